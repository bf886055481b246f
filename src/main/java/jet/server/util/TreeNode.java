/*
 * A named tree node with an ordered child Vector, a parent link and an arbitrary data object.
 * addChild sets the child's parent link, which getLevel follows upward to count depth, while
 * heightPriorList walks the subtree downward.
 */
package jet.server.util;

import java.util.Stack;
import java.util.Vector;

public class TreeNode
{
	private Vector children;
	private TreeNode parent;
	private String name;
	private Object data = null;
 	// Handy constructor for creating nodes:
	public TreeNode()
	{
	    this( "" );
	}

	public TreeNode( String name )
	{
	    children = new Vector();
	    setName( name );
	}

	public TreeNode getParent()
	{
	    return parent;
	}

	public void setData( Object data )
	{
	    this.data = data;
	}

	public Object getData()
	{
	    return data;
	}

	public int getChildCount()
	{
	    return children.size();
	}

	public Vector getChildren()
	{
	    return children;
	}

	/**
	 * Builds a preorder, depth-first list with an explicit stack; children are pushed last to
	 * first so that the first child is popped next. For A with children B and C, where B has child
	 * D, the result is A, B, D, C.
	 */
	public Vector heightPriorList()
	{
		Vector heightPriorList = new Vector();
		Stack treeNodeStack = new Stack();
		treeNodeStack.push( this );
		while ( !treeNodeStack.isEmpty() )
		{
			TreeNode node = (TreeNode )treeNodeStack.pop();
			heightPriorList.addElement( node );

			if ( !node.isLeaf() )
			{
				Vector children = node.getChildren();
				for ( int current=children.size()-1; current>=0; current-- )
				{
					treeNodeStack.push( (TreeNode )children.elementAt(current) );
				}
			}
		}

		return heightPriorList;
	}

	public TreeNode getChildAt( int i )
	{
	    return ( TreeNode ) children.elementAt( i ); 
	}

	public int getIndex( TreeNode node )
	{
	    return children.indexOf( node );
	}

	public boolean isLeaf()
	{
	    if ( children.size() != 0)
			return false;
	    else 
			return true;
	}

	public void addChild( TreeNode node )
	{
	    children.addElement( node );
	    node.parent = this;
	}

	public void removeChild( TreeNode node)
	{
		children.removeElement( node );
	}

	public boolean isChild( TreeNode node )
	{
		return children.contains( node );
	}

	public String getName() 
	{
		return name;
	}

	public void setName( String name )
	{
	    if ( name == null )
	    {
			// A null name is stored as an empty string, so getName never returns null.
			name = "";
	    }
	    this.name = name;
	}

	/**
	 * Computes and returns the depth of this node.  Returns 0 for the
	 * root node, 1 for its children, etc.
	 */
	public int getLevel()
	{
	    int level = 0;

	    TreeNode node = getParent();

	    // Increment level while there are parents
	    while ( node != null )
	    {
			level++;

			node = node.getParent();
	    }
	    return level;
	}
}
