/*
 * Declares a node in a tree of roles keyed by string node ID, holding children, a parent ID, a
 * depth level, a description and the Role it carries. Children are added as existing RoleNode
 * objects or built from a role name, built-in flag and parent ID.
 */
package jet.server.intf.security;

import java.util.Vector;

public interface RoleNode {

	public int getChildSize();

	public String getNodeId();

	public Vector getChildren();

	public RoleNode getChild(String nodeId);

	public boolean removeChild(String nodeId);

	public RoleNode addChild(RoleNode child);

	public RoleNode addChild(String roleName,
			boolean isBuiltin, String parentId);

	public String getNodeParentID();

	public void setNodeParentID(String parentInfo);

	public void setLevel(int level);

	public int getLevel();

	public boolean isBuildin();

	public RoleNode addExistNode(RoleNode node);

	public boolean removeChildFromThisNode(String parentID);

	public void setRole(Role role);

	public Role getRole();

	public String getDescription();

	public void setDescription(String description);

}
