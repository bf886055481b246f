package guitools.tree;

import java.awt.event.MouseEvent;

/**
	Listens to the mouse on the nodes of a Tree.
	@see Tree
*/
public interface TreeMouseListener
{
	/**
	 * node is the node the mouse event happened on.
	 */
	public void mouseClicked(Tree tree, TreeNode node, MouseEvent e);

	public void mousePressed(Tree tree, TreeNode node, MouseEvent e);

	public void mouseReleased(Tree tree, TreeNode node, MouseEvent e);
}
