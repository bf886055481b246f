package jet.udo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The user defined objects that the engine registers from the report home's lib/udo.ini
 * (JREngine): the shipped file names classes that exist.
 */
class UDOManagerTest {
	@Test
	void theShippedUdoIniRegistersLoadableObjects() throws Exception {
		// The path is relative to the working directory, so the test runs from the project root.
		UDOManager.RegisterUDO(Paths.get("src/main/resources/reporthome/lib/udo.ini").toString());
		String[] names = {"JBrowser", "JHyperLink"};
		for (int i = 0; i < names.length; i++) {
			UDODesc d = UDOManager.getUDO(names[i]);
			assertNotNull(d, names[i]);
			assertEquals(names[i], d.getName());
			// Every class the description names must be loadable; false keeps their static code
			// from running.
			String[] classes = {d.getTemplate(), d.getJRObjectResultCreator(), d.getRenderObject(), d.getResultObject()};
			for (int k = 0; k < classes.length; k++)
				assertNotNull(Class.forName(classes[k], false, UDOManagerTest.class.getClassLoader()), classes[k]);
		}
		// a name registered again keeps its first description
		assertFalse(UDOManager.RegisterUDO(new UDODesc("JBrowser", "x", null, "x", "x", "x")));
		// The first registration's template is still the one held after the refused second call.
		assertEquals("jet.udos.JBrowserTmpl", UDOManager.getUDO("JBrowser").getTemplate());
	}
}
