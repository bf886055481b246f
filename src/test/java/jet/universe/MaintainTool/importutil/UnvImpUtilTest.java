package jet.universe.MaintainTool.importutil;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;

class UnvImpUtilTest {
	/**
	 * A row of ARRAYSIZE slots holding only a one-parameter list at PARAM; the other slots stay
	 * null.
	 */
	private static Object[] row(String param) {
		Object[] r = new Object[UnvImpUtil.ARRAYSIZE];
		Vector v = new Vector();
		v.addElement(new JetUParameter(param, "", "", "String", "x"));
		r[UnvImpUtil.PARAM] = v;
		return r;
	}

	@Test
	void eachDatabaseOfTheNewCatalogGetsTheObjectsCollectedForIt() {
		JetUUniverse src = JetUUniverse.BuildDefaultUniverse();
		src.addDatabase("A");
		src.addDatabase("B");
		Vector names = new Vector();
		names.addElement("A");
		names.addElement("B");
		// Rows go to databases by position: the first row to A, the second to B.
		JetUUniverse made = new UnvImpUtil().generateNewUnv(null, src, new Object[][] {row("PA"), row("PB")}, "", names, false);
		JetUDatabase b = made.getDatabase("B");
		assertNotNull(b.getParameterByResourceName("PB"));
		// PA belongs to A's row, so B must not get it as well.
		assertNull(b.getParameterByResourceName("PA"));
	}
}
