package guitools.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JResource;

/**
	Tree node that stands for a file or directory
*/
public class FileNode implements TreeNode
{
	// node images
	protected static Image dirExpandedImg = JResource.getImage("DirExpanded");
	protected static Image dirCollapsedImg = JResource.getImage("DirCollapsed");
	protected static Image fileImg = JResource.getImage("File");
	/**
	 * Component is abstract, so an empty anonymous subclass stands in for one.
	 */
	protected static final Component component = new Component(){};
	protected static final MediaTracker tracker = new MediaTracker(component);

	static public final int SORT_ASCE = 0;
	static public final int SORT_DESC = 1;

	/**
	   Children of node
	 */
	Vector subNodes = null;

	FileNode parent = null;

	/**
	   Text of this node
	 */
	String text;

	File file = null;

	/**
	   Icon of this node
	 */
	Image image;

	int sortType = SORT_ASCE;

	/**
	   Indicate the node is directory node or file node
	*/
	boolean dir = false;

	/**
	 * When this is false, the tree shows directories only: getSubNodes drops plain files, and the
	 * public constructor refuses a plain file.
	 */
	boolean withImage = true;
	
	/**
	   Get node'text
	   @return Node's text
	*/ 
	public String getText()
	{
		return text;
	}

	/**
	   Set node's text
	   @param text, string of the new text
	*/ 
	public void setText(String text)
	{
		// do nothing
	}

	/**
	 * Nodes cannot be renamed. setText ignores its input, and this method always rejects.
	 */
	public boolean isTextValid(String text)
	{
		return false;
	}
	/**
	   Create a node for an existing file or directory
	*/
	public FileNode(File f, boolean withImage) throws IOException
	{
		// The root must exist. Its text is the full canonical path, while child nodes show only
		// their bare name.
		if (f.exists())
		{
			this.withImage = withImage;
			this.file = f;
			// getCanonicalPath can throw IOException, and it propagates to the caller.
			this.text = file.getCanonicalPath();

			if (f.isDirectory())
			{
				image = dirCollapsedImg;
				dir = true;
			}
			else
			{
				if (withImage)
				{
					image = fileImg;
				}
				else
				{
					throw new IOException(JResource.getMessage("FileNode.IO1"));
				}
			}
		}
		else
			throw new IOException(JResource.getMessage("FileNode.IO2"));
	}
	
	/**
	   Create file node
	 */
	FileNode(FileNode parent, File path, String name, boolean withImage)
	{
		// Existence is not checked here. The names come from file.list() in getSubNodes.
		file = new File(path, name);
		text = name;
		this.parent = parent;
		this.withImage = withImage;

		if (file.isDirectory())
		{
			image = dirCollapsedImg;
			dir = true;
		}
		else
		{
			image = fileImg;
		}
	}

	public boolean isDir()
	{
		return dir;
	}

	/**
	   Indicate that this node have been deleted from the tree
	 */
	public void deleted() { }

	/**
	  get the item's full path
	  @return the path in name
	 */
	public String getFullPath()
	{
		try
		{
			return file.getCanonicalPath();
		}
		catch (IOException ne)
		{
			// Gives null when the canonical path cannot be resolved.
			return null;
		}
	}

	/**
	   Get font color. The default color is system color
	   @return The font color.
	   @see SystemColor.textText
	 */
	public Color getFontColor() { return SystemColor.textText; }

	/**
	   Is this node visible ?
	   @return Indicate weahter this node is visible
	 */
	public boolean isVisible() { return true; }

	/**
	   Editable returns whether this node is editable or not 
	   @return Return the editablity of this node
	 */
	public boolean isEditable() { return false; }

	/**
	   isSelectable returns whether the node is selectalbe
	   @return true if the node can be selected by user; otherwise false.
	 */
	public boolean isSelectable() { return true; }

	/**
	   Set the sort type
	 */
	public void setSortType(int type)
	{
		sortType = type;
	}

	public void refreshSubNodes()
	{

	}

	public int getSortType()
	{
		return sortType;
	}

	/**
	 * Both nodes must be FileNodes, or the cast throws. This node's sortType governs the order,
	 * not the sortType of the compared nodes.
	 */
	public int compare(TreeNode it1, TreeNode it2)
	{
		FileNode node1 = (FileNode)it1;
		FileNode node2 = (FileNode)it2;
		boolean iS1Dir = node1.isDir();
		boolean iS2Dir = node2.isDir();
		int result;

		// if one of the item is directory, let the directory
		// item upward
		if (iS1Dir != iS2Dir)
		{
			// In ascending order, directories come before files. In descending order the whole
			// order is reversed, so files come first.
			if (iS1Dir && sortType == SORT_ASCE || !iS1Dir && sortType != SORT_ASCE)
				result = -1;
			else
				result = 1;
		}
		else if (sortType == SORT_ASCE)
		{
			// Names are compared case-insensitively by upper-casing both sides.
			result = it1.getText().toUpperCase().compareTo(it2.getText().toUpperCase());
		}
		else
		{
			result = it2.getText().toUpperCase().compareTo(it1.getText().toUpperCase());
		}

		return result;
	}
		
	/**
	   needSort returns whether the sub nodes should be sorted
	   @return Always true.
	 */
	public boolean needSort() { return true; }
	
	/**
	   Get image
	   @return The image associated with this node
	 */
	public Image getImage() { return image; }
	
	/**
	   Get all sub nodes, listing the directory on first use
	   @return The node's all subnodes.
	   @see numberOfSubNodes
	 */
	public Vector getSubNodes()
	{
		// The directory is listed only on the first call. Later changes on disk are not seen,
		// because refreshSubNodes does nothing. Plain files return null here.
		if (subNodes == null && dir)
		{
			String[] children = file.list();
			// File.list() gives null when the directory cannot be read, and that is treated as an
			// empty directory.
			int childrenCount = children == null ? 0 : children.length;

			subNodes = new Vector(childrenCount);
			for (int i = 0; i < childrenCount; i++)
			{
				FileNode child = new FileNode(this, file, children[i], withImage);
				// Without images, plain files are left out.
				if (withImage || child.isDir())
					subNodes.addElement(child);
			}
		}

		return subNodes;
	}

	/**
		Return the number of the files under a node
	*/
	public int numberOfSubNodes()
	{
		// The dir check avoids calling size() on the null that getSubNodes returns for files.
		return dir ? getSubNodes().size() : 0;
	}
	
	/**
	   Get node of specified index
	   @param index The index of the node you wants to get
	   @return Return the index'th node
	 */
	public TreeNode getSubNode(int index)
	{
		// An index outside the list throws ArrayIndexOutOfBoundsException.
		return dir ? (TreeNode)getSubNodes().elementAt(index) : null;
	}

	/**
	   get the parent of the node
	   @return Return the node's parent node
	 */
	public TreeNode getParent() { return parent; }
	
	/**
	   According the nodes to return its index in the items
	   @return Return the index of sub node
	 */
	public int indexOfSubNode(TreeNode item)
	{
		return dir ? getSubNodes().indexOf(item) : -1;
	}
	
	/**
	   Find the sub node whose name matches, ignoring case
	   @param name The name to look for
	   @return Return the node matched the name
	*/
	public FileNode getSubDir(String name)
	{
		if (dir)
		{
			Vector nodes = getSubNodes();
			int count = nodes.size();

			for (int i = 0; i < count; i++)
			{
				FileNode node = (FileNode)nodes.elementAt(i);

				// The match ignores case and can also hit a plain file node. The first match is
				// returned, and a null name never matches.
				if (node.getText().equalsIgnoreCase(name))
					return node;
			}

			return null;
		}
		else
			return null;
	}

}
