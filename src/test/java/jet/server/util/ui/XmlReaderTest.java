package jet.server.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The folder tree that the server hands to clients, written to XML and read back as records.
 */
class XmlReaderTest {
	@TempDir
	Path tmp;

	@Test
	void aWrittenTreeReadsBackEveryFolderWithItsPermissions() {
		UITree tree = new UITree("r", "r", "1", "/", "folder", "vrwd");
		tree.addChild("2", "a", "folder", "vr");
		tree.addChild("3", "b", "folder", "v");
		String file = tmp.resolve("tree.xml").toString();
		assertTrue(tree.toXML(file));
		XmlReader reader = new XmlReader(file);
		// The records land in reader.tree in tree order, root first, each holding its permissions
		// at index 3.
		reader.ReaderFile();
		Vector records = reader.tree;
		// The root and its two children make three records.
		assertEquals(3, records.size(), records.toString());
		assertEquals("vrwd", ((Vector) records.elementAt(0)).elementAt(3));
		assertEquals("vr", ((Vector) records.elementAt(1)).elementAt(3));
		assertEquals("v", ((Vector) records.elementAt(2)).elementAt(3));
	}
}
