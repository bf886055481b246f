package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.util.Vector;

/**
	A plain TreeNode that holds an image, a text, a user object and its sub
	nodes. Sub nodes keep the order they are inserted in.
*/
public class SimpleTreeNode implements TreeNode
{
	protected Image image;
	protected String text;
	protected Object data;
	protected SimpleTreeNode parent = null;
	/**
	 * Null until the first insert. numberOfSubNodes and indexOfSubNode treat null as no sub nodes.
	 * getSubNodes hands out this Vector itself, or null.
	 */
	protected Vector subNodes = null;

	protected boolean editable = false;
	protected boolean selectable = true;
	protected boolean visible = true;
	protected Color fontColor = null;

	public SimpleTreeNode(Image image, String text)
	{
		this(image, text, null);
	}

	public SimpleTreeNode(Image image, String text, Object data)
	{
		this.image = image;
		this.text = text;
		this.data = data;
	}

	public String getText() { return text; }

	public void setText(String text) { this.text = text; }

	public boolean isTextValid(String text)
	{
		// A text of only blanks is not valid.
		return text != null && text.trim().length() > 0;
	}

	public void deleted() { }

	public Color getFontColor()
	{
		// With no color set, the system text color is given, so this never returns null.
		return fontColor != null ? fontColor : SystemColor.textText;
	}

	public void setFontColor(Color c) { fontColor = c; }

	public boolean isVisible() { return visible; }

	public void setVisible(boolean visible) { this.visible = visible; }

	public boolean isEditable() { return editable; }

	public void setEditable(boolean editable) { this.editable = editable; }

	public boolean isSelectable() { return selectable; }

	public void setSelectable(boolean selectable) { this.selectable = selectable; }

	public void refreshSubNodes() { }

	/**
	   Compares the texts of the nodes
	 */
	public int compare(TreeNode it1, TreeNode it2)
	{
		String s1 = it1.getText(), s2 = it2.getText();
		// A null text sorts before any other. Two null texts are equal.
		if (s1 == null)
			return s2 == null ? 0 : -1;
		if (s2 == null)
			return 1;
		return s1.compareTo(s2);
	}

	public boolean needSort() { return false; }

	public Image getImage() { return image; }

	public void setImage(Image image) { this.image = image; }

	public Object getData() { return data; }

	public void setData(Object data) { this.data = data; }

	public Vector getSubNodes() { return subNodes; }

	public int numberOfSubNodes()
	{
		return subNodes == null ? 0 : subNodes.size();
	}

	public TreeNode getSubNode(int index)
	{
		// Throws when there are no sub nodes yet or the index is out of range.
		return (TreeNode)subNodes.elementAt(index);
	}

	public TreeNode getParent() { return parent; }

	public void setParent(SimpleTreeNode parent) { this.parent = parent; }

	public int indexOfSubNode(TreeNode node)
	{
		return subNodes == null ? -1 : subNodes.indexOf(node);
	}

	/**
	   Insert a sub node at index, or append it if index is -1
	 */
	public void insert(SimpleTreeNode node, int index)
	{
		if (subNodes == null)
			subNodes = new Vector();
		// An index at or past the end also appends.
		if (index == -1 || index >= subNodes.size())
			subNodes.addElement(node);
		else
			subNodes.insertElementAt(node, index);
		// Only the link to this parent is set here. A former parent still lists the node unless
		// delete was called on it.
		node.parent = this;
	}

	/**
	   Remove a sub node
	   @return true if the node was a sub node of this
	 */
	public boolean delete(SimpleTreeNode node)
	{
		if (subNodes == null || !subNodes.removeElement(node))
			return false;
		node.parent = null;
		// deleted is called only for a node that was found, and after its parent link is cleared.
		node.deleted();
		return true;
	}

	public String toString() { return text; }
}
