package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The HTML and script tree of the admin pages' menu, made from node paths.
 */
class JSTreeMakerTest {
	@Test
	void theLastFileOfAFolderBeforeATopFolderIsWritten() {
		Vector nodes = new Vector();
		// Folders /r, /r/x and /r/bb make three spans; p2.html is /r/x/a, the last file under /r/x
		// before /r/bb starts.
		String[] paths = { "/r", "/r/x", "/r/x/a", "/r/bb", "/r/bb/c" };
		for (int i = 0; i < paths.length; i++)
			nodes.addElement(new JSTreeNode(paths[i], "p" + i + ".html", "file.gif", "fileon.gif", "", null, null, "main"));
		String tree = new JSTreeMaker(nodes, "img/", false).getTree();
		assertTrue(tree.contains("<a href=\"p2.html\""), tree);
		// every folder's span is closed
		assertEquals(3, tree.split("</SPAN>", -1).length - 1, tree);
	}
}
