/*
 * Walks a forest of TreeNode roots in preorder, returning one node per call to nextTreeNode. The
 * constructors load the root list and point current at its first root. nextTreeNode returns
 * current and then moves it to its first subnode; failing that, to the next sibling of the nearest
 * ancestor that has one; failing that, to the next root. The walk ends when current becomes null,
 * which hasMoreNodes reports. For roots A and B, where A has subnodes A1 and A2, the calls return
 * A, A1, A2, B.
 */
package guitools.tree;

import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class TreePreorderTraversal {

  private int                index   = -1;
  private TreeNode           current = null;
  private Vector             nodes   = null;

  private static JRLogger    logger  = (JRLogger) JRLogger.getLogger((TreePreorderTraversal.traversalClass != null
                                                              ? TreePreorderTraversal.traversalClass
                                                              : (TreePreorderTraversal.traversalClass = loadClass("guitools.tree.TreePreorderTraversal")))
                                                              .getName());

  private static final Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  private static Class traversalClass;

  public TreePreorderTraversal(TreeNode node)
  {
    nodes = new Vector(1, 0);
    nodes.addElement(node);
    updateCurrent();
  }

  public TreePreorderTraversal(Vector pNodes)
  {
    // The caller's vector is kept as it is, so later changes to it change which roots are visited.
    nodes = pNodes;
    updateCurrent();
  }

  private void updateCurrent()
  {
    // With a null or empty list, current stays null and index stays -1, so the walk is already
    // finished.
    if (nodes != null && nodes.size() > 0) {
      index = 0;
      current = (TreeNode) nodes.elementAt(index);
    }
  }

  public TreeNode nextTreeNode()
  {
    if (current == null) {
      return null;
    }

    TreeNode result = current;

    if (current.numberOfSubNodes() > 0) {
      current = current.getSubNode(0);
    }
    else {
      // A leaf was reached, so climb toward the root, trying at each level the sibling after the
      // subtree just finished.
      TreeNode node = current.getParent(),
              lastNode = current;
      while (node != null) {
        int i = node.indexOfSubNode(lastNode);
        if (logger.isErrorEnabled() && i == -1) {
          ((Category) logger).error("");
        }
        if (i + 1 < node.numberOfSubNodes()) {
          current = node.getSubNode(i + 1);
          break;
        }
        lastNode = node;
        node = node.getParent();
      }
      if (node == null) {
        if (index + 1 < nodes.size()) {
          current = (TreeNode) nodes.elementAt(++index);
        }
        else {
          current = null;
        }
      }
    }
    return result;
  }

  public boolean hasMoreNodes()
  {
    if (current == null) {
      return false;
    }
    return true;
  }
}
