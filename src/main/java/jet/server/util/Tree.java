/*
 * Holds an optional root TreeNode and delegates the preorder listing to it, returning an empty
 * Vector when no root is set.
 */
package jet.server.util;

import java.util.Vector;

public class Tree 
{
	private TreeNode root; // root node, possibly null

	public Tree()
	{

	}

	public Tree( TreeNode root )
	{
		setRoot( root );
	}

	public TreeNode getRoot()
	{
		return root;
	}

	public void setRoot( TreeNode root )
	{
		this.root = root;
	}

	public Vector heightPriorList( )
	{
		if ( root == null )
		{
			return new Vector( 1 );
		}
		else
		{
			return root.heightPriorList();
		}
	}
}	// public class Tree
