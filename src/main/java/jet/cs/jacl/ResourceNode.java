package jet.cs.jacl;

import java.util.Vector;

/**
 * A node in a resource tree, addressed by id and linked to its parent by parent id; a node with no
 * own JAcl inherits one from its ancestors.
 */
public interface ResourceNode {
    public String getNodeName();
    public String getNodeId();
    public String getNodeParentId();
    public void rename(String name);
    public boolean removeChild(String nodeId);
    public Vector getChildren();
    public void setParentNodeId(String nodeId);
    public void setJAcl(JAcl acl);
    public JAcl getJAcl();

    public ResourceNode getChild(String nodeId);

    /**
     * Adds the given node as a child of this node.
     *
     * @param node -- ResourceNode The node to add
     * @return  the child node that was added
     */
    public ResourceNode addChild(ResourceNode node);
    /**
     * The tree does not set the level; callers keep it consistent with depth.
     */
    public int getLevel();
    public void setLevel(int level);
    public String getNodeType();
}
