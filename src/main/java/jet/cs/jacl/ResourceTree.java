package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

/**
 *  Used to specify the different Nodes (Items) of the hiearchy of the Tree
 * */
public class ResourceTree {
    /**
     * Node ids are unique keys in nodeMap; a second node with the same id replaces the first.
     */
    private ResourceNode rootNode=null;
    private Hashtable nodeMap = new Hashtable();
    private String treeId = "";
    public static final String ROOT = "RESOURCE_TREE_ROOT";

    /**
     *  The ResourceTree constructor.  Creates a tree with the given id and registers
     *  the given node as its root node.
     *
     *  @param treeId	The resource name of the tree.
     *  @param node		The root node of the tree.
     */
    public ResourceTree(String treeId, ResourceNode node) {
        this.rootNode = node;
        this.treeId = treeId;
        // Marking the root's parent as ROOT is what stops the upward JAcl search and blocks
        // removal of the root.
        this.rootNode.setParentNodeId(ROOT);
        String nodeId = node.getNodeId();
        // Registers the root so getNode can find it.
        if (!this.nodeMap.containsValue(node)) {
            registerNode(nodeId, node);
        }
    }

    public ResourceNode getNode(String nodeId) {
        if (this.nodeMap.containsKey(nodeId)) {
            return (ResourceNode) this.nodeMap.get(nodeId);
        }
        return null;
    }

    /**
     * Returns true without removing anything when the node is the root or has no parent id, so a
     * true result does not prove removal. The node leaves nodeMap only if its parent accepts the
     * removal. Its descendants stay in nodeMap.
     */
    public boolean removeNode(String nodeId) {
        boolean removed = true;
        ResourceNode n = getNode(nodeId);
        if (n == null)
            return false;
        String p = n.getNodeParentId();
        if (p == null || p.length() == 0 || p.equals(ResourceTree.ROOT))
            return removed;

        ResourceNode parent = getNode(p);
        if (parent != null) {
            removed = parent.removeChild(nodeId);
            if (removed == true) {
                nodeMap.remove(nodeId);
            }
        }
        return removed;
    }

    /**
     *  Returns the root node.
     *  @return The root node.
     */
    public ResourceNode getRoot() {
        return this.rootNode;
    }

    /**
     * Uses the nearest JAcl found on the node or its ancestors; with none, permission is denied.
     */
    public boolean checkPermission(String nodeId,Principal p,Permission perm) {
        Acl acl=getJAcl(nodeId,p);
        if (acl==null) return false;
        return acl.checkPermission(p,perm);
    }

    /**
     * Link errors while resolving the policy come back as null, the same as having no JAcl.
     */
    public JPermission getPolicyPermission(String nodeId,Principal p,String pName,int grantType) {
        JAcl acl = getJAcl(nodeId,p);
        if (acl==null) return null;
        try{
            return acl.getPolicyPermission(p,pName,grantType);
        }
        catch (JPermissionLinkException e){
            return null;
        }catch (JPolicyLinkException ex){
            return null;
        }
    }

    /**
     * Only detaches the child from its parent; nodeMap still maps the id, so getNode keeps
     * returning it.
     */
    public boolean removeNodeFromParent(String parentNodeId,String nodeId) {
        ResourceNode parent =  getNode(parentNodeId);
        if (parent!=null) return parent.removeChild(nodeId);	
        return false;
    }

    /**
     *  The addChildToParentNode method is used to insert a tree Node into an existing parent Node.
     *  @param parentNodeId	The id of the node to which the given child is added.
     *  @param node	The child to be added.
     *  @return ResourceNode	The child node object created.
     */
    public ResourceNode addChildToParentNode(String parentNodeId, ResourceNode node) {
        ResourceNode newChild = null;
        ResourceNode parent = this.getNode(parentNodeId);
        if (parent==null) return null;
        // The child returned by the parent is the one registered, which may differ from the
        // argument.
        newChild = parent.addChild(node);

        this.nodeMap.put(newChild.getNodeId(),newChild);
        return newChild;
    }


    private void registerNode(String nodeId, ResourceNode node) {
        this.nodeMap.put(nodeId, node);
    }


    /**
     * Adds the given node as a child of the root node.
     *
     * @param p	 The  ResourceNode The node to add
     */
    public ResourceNode addChild(ResourceNode p) {
        ResourceNode newChild = rootNode.addChild(p);
        registerNode(newChild.getNodeId(), newChild);
        return newChild;
    }

    public String getTreeId() {
        return treeId;
    }

    /**
     * Walks up parent ids until a node has a JAcl or the parent is ROOT. A parent id that is null
     * or not registered ends the walk with a NullPointerException or a null result. The principal
     * is passed along but not used in the lookup.
     */
    public JAcl getJAcl(String nodeId, Principal p){
        ResourceNode n = getNode(nodeId);
        if (n==null) return null;
        JAcl a = n.getJAcl();
        if (a!=null) return a;
        String parnodeId = n.getNodeParentId();
        if (parnodeId.equals(ROOT)) return null;
        return getJAcl(parnodeId, p);
    }

    public boolean rename(String nodeId, String newName) {
        ResourceNode n = getNode(nodeId);
        if (n==null) return false;
        n.rename(newName);
        return true;
    }
}
