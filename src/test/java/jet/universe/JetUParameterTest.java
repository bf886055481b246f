package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JetUParameterTest {
	@TempDir
	Path tmp;

	private static void refersTo(JetUParameter p, String name) {
		ParamDesc d = p.getParamDesc();
		Vector v = new Vector();
		v.addElement(name);
		d.setImportParams(v);
		p.setParameter(d);
	}

	@Test
	void parametersThatReferToEachOtherAreEachCollectedOnce() {
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse(tmp.resolve("p.cat").toString());
		JetUParameter a = new JetUParameter("pA", "", "A?", "String", "x");
		JetUParameter b = new JetUParameter("pB", "", "B?", "String", "y");
		u.getDatabase().addParameter(a);
		u.getDatabase().addParameter(b);
		refersTo(a, "pB");
		refersTo(b, "pA");
		Hashtable res = new Hashtable();
		a.getAllReferP(u, null, null, res);
		assertEquals(b, res.get("pB"));
		assertEquals(a, res.get("pA"));
		assertEquals(2, res.size());
	}

	@Test
	void aNewDefaultValueReplacesTheOneChosenByIndex() {
		Vector values = new Vector();
		values.addElement("a");
		values.addElement("b");
		JetUParameter p = new JetUParameter("pA", "", "String", "A?", new Vector(), values, "", -1, 0);
		p.setDefaultValue("c");
		assertEquals("c", p.getDefaultValue());
	}
}
