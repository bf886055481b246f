package jet.server.gui;

import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.JSvrResource;

/**
 * Server side directory entry used by SvrOpenDirDlg
 */
class DirNode implements TreeNode
{
	private Vector children = null;
	private DirNode parent = null;
	private String text = null;
	private boolean inited = false;
	private boolean dir = false;
	private boolean hasChildren = false;
	private SvrOpenDirDlg dialog = null;
	
	/**
	 * Single constructor
	 */
	public DirNode(SvrOpenDirDlg dialog, String text, 
				   boolean isDir, boolean hasSubDir)
	{
		this.dialog = dialog;
		this.text = text;
		dir = isDir;
		hasChildren = hasSubDir;
	}

	/**
	 * Implements TreeNode
	 */
	public String getText()
	{
		return text;
	}
	
	/**
	 * Implements TreeNode
	 */
	public boolean isSelectable()
	{
		return dir;
	}
	
	/**
	 * Implements TreeNode
	 */
	public boolean setHasChild(boolean hasChild)
	{
		// Returns true only when the value actually changed.
		if (hasChildren != hasChild)
		{
			hasChildren = hasChild;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Implements TreeNode
	 */
	public void refreshSubNodes()
	{
		if (!inited)
		{
			try
			{
				// Each entry ends with three flag characters: the dir flag at n-3, the
				// has-children flag at n-2, and a last one that is ignored. For example
				// "reports110" gives name "reports", a directory with children. An entry shorter
				// than three characters throws.
				Vector vResult = dialog.loadSubpaths(this);
				int nCount = vResult == null ? 0 : vResult.size();
				DirNode subnode = null;
				
				for (int i = 0; i < nCount; i ++)
				{
					String tmp = (String)vResult.elementAt(i);
					int n = tmp.length();
					boolean isDir = tmp.charAt(n-3) == '1';
					boolean hasChildren = tmp.charAt(n-2) == '1';
					subnode = new DirNode(dialog, tmp.substring(0, n-3),// name
								isDir , // dir or file
								hasChildren);// has children

					addSubNode(subnode);
				}
				// Set only after every entry has loaded. On an exception it stays false so the
				// next call loads again, while nodes already added stay in place.
				inited = true;
			}
			catch (Exception e)
			{
				dialog.showError(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Implements TreeNode
	 */
	public DirNode getNodeByText(String text)
	{
		int n = children == null ? 0 : children.size();
		DirNode ret = null;
		DirNode subnode = null;
		
		for (int i=0; i<n; i++)
		{
			subnode = (DirNode)children.elementAt(i);
			if (subnode.getText().equals(text))
			{
				ret = subnode;
				break;
			}
		}
		
		return ret;
	}

	/**
	 * Implements TreeNode
	 */
	public int indexOfSubNode(TreeNode node)
	{
		if (children != null)
			return children.indexOf(node);
		else
			return -1;
	}
	
	/**
	 * Implements TreeNode
	 */
	public TreeNode getSubNode(int index)
	{
		return children == null ? null: (TreeNode)children.elementAt(index);
	}
	
	public TreeNode getParent()
	{
		return parent;
	}

	/**
	 * Implements TreeNode
	 */
	public boolean isTextValid(String text)
	{
		return false;
	}

	public void setParent(DirNode parent)
	{
		this.parent = parent;
	}
	
	/**
	 * Return TRUE if it is folder
	 */
	public boolean isDir()
	{
		return dir;
	}

	/**
	 * Return full name
	 */
	public String getFullName()
	{
		// Walks up to the root. The root's text is prepended with no separator, so root "/" with
		// child "reports" and node "a" gives "/reports/a".
		StringBuffer sb = new StringBuffer(text);
		DirNode p = parent;
		while (p != null)
		{
			if (p.getParent() != null)
				sb.insert(0, '/');
			sb.insert(0, p.getText());
			p = p.parent;
		}
		return new String(sb);
	}

	/**
	 * User will not be able to modify
	 */
	public boolean isEditable()
	{
		return false;
	}

	/**
	 * No actions
	 */
	public void deleted()
	{
		
	}
	
	/**
	 * Remove from group
	 */
	public void removeSubNode(DirNode subnode)
	{
		if (children != null)
			children.removeElement(subnode);
		
		// The parent link is cleared even when the node was not in the list.
		subnode.setParent(null);
	}
	
	/**
	 * Implements TreeNode
	 */
	public Color getFontColor()
	{
		return UIResource.getColor("Text Color");
	}
	
	/**
	 * Implements TreeNode
	 */
	public boolean isVisible()
	{
		return true;
	}
	
	/**
	 * Compare two siblings, return <0, 0, >0 in the same way as traditional strcmp()
	 * function
	 */
	public int compare(TreeNode n1, TreeNode n2)
	{
		// Orders siblings by insertion order, and a node not in the list counts as -1. Needs
		// children to be non-null.
		return children.indexOf(n1) - children.indexOf(n2);
	}

	/**
	 * If it is changed, return TRUE
	 */
	public boolean setIsDir(boolean dir)
	{
		if (this.dir != dir)
		{
			this.dir = dir;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Implements TreeNode; the text is not changeable
	 */
	public void setText(String text)
	{
	}
	
	/**
	 * Implements TreeNode
	 */
	public Image getImage()
	{
		if (dir)
		{
			return JSvrResource.getImage("dir");
		}
		else
		{
			return JSvrResource.getImage("RptRsc");
		}
	}
	
	/**
	 * For comparing nodes
	 */
	public boolean needSort()
	{
		return true;
	}

	/**
	 * Implements TreeNode
	 */
	public Vector getSubNodes()
	{
		return children;
	}
	
	/**
	 * Implements TreeNode
	 */
	public int numberOfSubNodes()
	{
		return children == null ? 0 : children.size();
	}
	
	/**
	 * Implements TreeNode
	 */
	public boolean hasChildren()
	{
		return hasChildren;
	}
	
	/**
	 * Implements TreeNode
	 */
	public boolean isInited()
	{
		return inited;
	}

	/**
	 * Implements TreeNode
	 */
	public boolean setUninited()
	{
		// Clearing the children and the flag makes the next refreshSubNodes reload from the
		// dialog.
		if (inited)
		{
			if (children != null)
				children .removeAllElements();
			
			inited = false;
			return true;
		}
		return false;
	}
	
	/**
	 * Method specific to DirNode
	 * @param subnode DirNode
	 */
	public void addSubNode(DirNode subnode)
	{
		if (children == null)
			children = new Vector(1);

		subnode.setParent(this);
		children.addElement(subnode);
	}
}
