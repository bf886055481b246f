package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
	A node of a Tree. The node holds its text, image and sub nodes; the Tree
	and its TreeView ask it how to show it.
	@see Tree
	@see TreeManager
*/
public interface TreeNode
{
	/**
	   Get the text shown for this node
	 */
	public String getText();

	/**
	   Set the text of this node, after the user edited it
	 */
	public void setText(String text);

	/**
	   Check whether the text is valid as the new text of the node
	 */
	public boolean isTextValid(String text);

	/**
	   Called when the node is deleted from the tree
	 */
	public void deleted();

	/**
	 * The text color. TreeViewItem uses the view's foreground when this gives null.
	 */
	public Color getFontColor();

	/**
	 * Whether the node is shown. A TreeManager answer of 1 or 0 decides instead.
	 */
	public boolean isVisible();

	public boolean isEditable();

	public boolean isSelectable();

	/**
	   Rebuild the sub nodes of this node
	 */
	public void refreshSubNodes();

	/**
	   Compare two sub nodes of this node for sorting
	   @return negative, 0 or positive as it1 is before, same as or after it2
	 */
	public int compare(TreeNode it1, TreeNode it2);

	/**
	   Whether the sub nodes should be sorted with compare
	 */
	public boolean needSort();

	public Image getImage();

	/**
	   @return the sub nodes, may be null
	 */
	public Vector getSubNodes();

	public int numberOfSubNodes();

	public TreeNode getSubNode(int index);

	public TreeNode getParent();

	/**
	 * Gives -1 when node is not a sub node of this one, as SimpleTreeNode does.
	 */
	public int indexOfSubNode(TreeNode node);
}
