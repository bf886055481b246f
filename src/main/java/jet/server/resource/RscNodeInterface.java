/*
 * Read-side contract shared by configured and virtual resource nodes, covering naming, path lookup
 * and the file-type checks on top of the tree node behaviour.
 */
package jet.server.resource;

import guitools.tree.TreeNode;

public abstract interface RscNodeInterface extends TreeNode {
  public abstract boolean isJRptNode();
  public abstract String getRelativeName(RscNodeInterface rootNode);
  public abstract RscNodeInterface getSubNodeByName(String name);
  public abstract String getFullName();
  public abstract boolean isDirectory();
  public abstract String getName();
  public abstract String getRealPath();
  public abstract boolean isCatNode();
}
