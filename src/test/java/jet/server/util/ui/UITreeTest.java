package jet.server.util.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The folder tree that the server hands to clients, its nodes looked up by id.
 */
class UITreeTest {
	@Test
	void removingAFolderRemovesItsSubfolders() {
		UITree tree = new UITree("r", "r", "1", "/", "folder", "vrwd");
		tree.addChild("2", "a", "folder", "vrwd");
		tree.addChildToParentNode("2", "3", "b", "folder", "vrwd");
		// Node 3 sits under 2, so removing 2 from the root (id 1) takes 3 with it.
		assertTrue(tree.removeNode("1", "2"));
		assertNull(tree.getNode("3"));
		// the id is free again
		assertNotNull(tree.addChild("3", "b", "folder", "vrwd"));
	}
}
