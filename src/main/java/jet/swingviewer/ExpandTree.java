/*
 * Expands JTree rows from the top, as many as one less than the number of nodes in the given
 * node's subtree.
 */
package jet.swingviewer;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExpandTree
{
	public ExpandTree()
	{
	}
	public static void expandTree(JTree tree,DefaultMutableTreeNode treeNode)
	{
		int i=-1;
    for (Enumeration enumb = treeNode.depthFirstEnumeration(); enumb.hasMoreElements();)
    {
   		enumb.nextElement();
   		i++;
   	}
    // i ends one below the node count, so 4 nodes give i = 3 and rows 0 to 2 are expanded.
    for(int k =0; k < i;k++)
    {
    	tree.expandRow(k);
    }
	}
}
