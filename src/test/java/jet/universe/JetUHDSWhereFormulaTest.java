package jet.universe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class JetUHDSWhereFormulaTest {
	@Test
	void anItemWithAnEmptyMiddlePartIsReadBackInItsPlaces() {
		Vector group = new Vector();
		// Four parts with the second empty; read back, the empty part must keep its place and not
		// shift y and and.
		group.addElement(new String[] {"x", "", "y", "and"});
		Vector conds = new Vector();
		conds.addElement(group);
		JetUHDSWhereFormula f = new JetUHDSWhereFormula("W", "", "", conds);
		Vector back = f.getConditions();
		assertEquals(1, back.size());
		assertArrayEquals(new String[] {"x", "", "y", "and"}, (String[]) ((Vector) back.elementAt(0)).elementAt(0));
	}
}
