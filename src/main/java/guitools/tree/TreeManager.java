package guitools.tree;

import java.awt.Image;
import java.util.Vector;

/**
	Lets the owner of a Tree decide on the visibility, text, images and
	deletion of its nodes. The short answers are 1 (yes), 0 (no) or -1 (let
	the node decide).
	@see Tree
*/
public interface TreeManager
{
	/**
	 * Each short answer is 1 (yes), 0 (no) or -1. The answer -1 leaves the choice to the node's
	 * own method, such as isVisible.
	 */
	public short isVisible(Tree tree, TreeNode node);

	public short hasVisibleSubNodes(Tree tree, TreeNode node);

	public short isTextValid(Tree tree, TreeNode node, String text);

	/**
	   @return the image of the node, or null to use the node's own image
	 */
	public Image getNodeImage(Tree tree, TreeNode node);

	public boolean isReadOnly(Tree tree);

	/**
	   Ask whether the nodes may be deleted
	   @return the nodes that may be deleted
	 */
	public Vector askToDelItems(Tree tree, Vector nodes);
}
