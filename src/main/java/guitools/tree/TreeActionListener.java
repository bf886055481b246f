package guitools.tree;

import java.util.Vector;

/**
	Listens to the changes of a Tree.
	@see Tree
*/
public interface TreeActionListener
{
	public void nodesRemoved(Tree tree, Vector nodes);

	public void selectionChanged(Tree tree);

	public void currentChanged(Tree tree, TreeNode oldCurrent, TreeNode newCurrent);

	/**
	 * oldText is the text the node had before setText.
	 */
	public void textChanged(Tree tree, TreeNode node, String oldText);
}
