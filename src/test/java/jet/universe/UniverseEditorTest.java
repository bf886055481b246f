package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UniverseEditorTest {
	@TempDir
	Path tmp;

	@Test
	void aPathWithARingIsFilteredToTheRouteBetweenTheSelectedTables() throws Exception {
		JetUPath path = new JetUPath();
		// A, B and C form a ring through the join C-A; D hangs off C. With A and D selected the
		// kept route is AB BC CD, so the ring's closing join C-A is dropped.
		String[][] joins = {{"A", "B"}, {"B", "C"}, {"C", "A"}, {"C", "D"}};
		for (int i = 0; i < joins.length; i++) {
			JetUPrejoin j = new JetUPrejoin();
			j.tableFrom.set(joins[i][0]);
			j.columnFrom.set("ID");
			j.tableTo.set(joins[i][1]);
			j.columnTo.set("ID");
			j.operator.set("=");
			path.add(j);
		}
		Vector tabs = new Vector();
		tabs.addElement("A");
		tabs.addElement("D");
		UniverseEditor ed = new UniverseEditor(JetUUniverse.BuildDefaultUniverse(tmp.resolve("e.cat").toString()));
		StringBuffer s = new StringBuffer();
		Vector kept = ed.filterUPath(path, tabs).getChildren();
		for (int i = 0; i < kept.size(); i++)
			s.append(((JetUPrejoin) kept.elementAt(i)).tableFrom.get()).append(((JetUPrejoin) kept.elementAt(i)).tableTo.get()).append(' ');
		assertEquals("AB BC CD ", s.toString());
	}
}
