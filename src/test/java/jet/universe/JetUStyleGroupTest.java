package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Path;

import jet.Env;
import jet.controls.JetObject;
import jet.export.style.StyleLoader;
import jet.export.style.StyleToXSD;
import jet.export.xml.XMLToObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JetUStyleGroupTest {
	@TempDir
	Path tmp;
	/**
	 * Read when the test object is made, before the test changes it, so tearDown can restore it.
	 */
	private String oldTemplate = Env.templatePath;

	@AfterEach
	void tearDown() {
		Env.templatePath = oldTemplate;
		// Loaded groups are held in a static table; clearing it keeps one test's styles out of
		// another.
		StyleLoader.loadedGroups.clear();
	}

	@Test
	void aStyleTakenFromAReportObjectIsSavedAndLoadedBack() throws Exception {
		Env.templatePath = tmp.toString() + File.separator;
		JetUStyleGroup root = new JetUStyleGroup("StyleGroups", "root");
		JetUStyleGroup grp = root.addStyleGroup(new JetUStyleGroup("Blue", "blue styles"));
		JetObject label = XMLToObject.createObject(XMLToObject.getTag("Label"));
		// A value set on the source object, so reading it back shows the style kept the object's
		// properties.
		label.nameToProperty("Sortable").set("true");
		grp.addStyle(label, "Title", "Label", "a title");

		new StyleToXSD(root, tmp.resolve("styles.cat").toString());
		// Cleared so the loader below reads the file just written, not the groups still held.
		StyleLoader.loadedGroups.clear();

		JetUStyleGroup back = new StyleLoader(tmp.resolve("styles").toString()).getRoot().getGroupByName("Blue");
		assertNotNull(back);
		JetUStyleNode title = back.getStyleByName("Title");
		assertNotNull(title);
		assertEquals("Label", title.getType());
		assertEquals("true", String.valueOf(title.getObjProperties().get("Sortable")));
		// the source's hidden binding is no part of the style
		assertNull(title.getObjProperties().get("Bind"));
	}
}
