package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class JoinInfosTest {
	@Test
	void theJoinsOfTheGivenPathAreUsedToJoinTheTables() {
		JetUPath path = new JetUPath();
		JetUPrejoin pj = new JetUPrejoin();
		pj.tableFrom.set("A");
		pj.columnFrom.set("ID");
		pj.tableTo.set("B");
		pj.columnTo.set("ID");
		pj.operator.set("=");
		path.add(pj);
		Vector tables = new Vector();
		tables.addElement("A");
		tables.addElement("B");
		// No joins are known and none given, so the path is the only place the A to B join can
		// come from.
		JetUPrejoin[][] found = new JoinInfos(new Vector()).getPreJoins(new Vector(), tables, path);
		assertEquals(1, found.length);
		assertEquals("B", found[0][0].tableTo.get());
	}
}
