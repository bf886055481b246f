package jet.server.jrc.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.cs.util.APIConst;
import jet.server.api.PathInfo;
import jet.server.db.resource.NodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

/**
 * Base node backed by a NodeRecord; the owner name is kept here, while FolderImpl reads it from
 * its record instead.
 */
public abstract class NodeImpl implements Node {

	private NodeRecord nodeRecord;

	/**
	 * 绝对路径
	 */
	private String absolutePath = "";

	private Acl acl = null;

	private Node parent = null;
	
	private boolean root = false;
	
	private String ownerName = null;

	/**
	 * @return unique id of a node.
	 */
	public int getID() {
		return nodeRecord.getID();
	}

	/**
	 * @return node type.
	 */
	public byte getNodeType() {
		return nodeRecord.getNodeType();
	}

	/**
	 * @return aclid of this node.
	 */
	public int getAclID() {
		return nodeRecord.getAclID();
	}

	/**
	 * @return id of node's parent.
	 */
	public int getParentID() {
		return nodeRecord.getParentID();
	}

	/**
	 * change node's name to name.
	 * @param name
	 * @return always false.
	 */
	public boolean rename(String name, User u) {
		nodeRecord.setName(name);
		return false;
	}
	
	public void rename(String name) {
		nodeRecord.setName(name);
	}
	
	protected void setNodeType(byte nodeType){
		nodeRecord.setNodeType(nodeType);
	}
	
	/**
	 * set aclID with aclID,ignore original aclID value.
	 * @param aclID
	 */
	public void setAclID(int aclID) {
		nodeRecord.setAclID(aclID);
	}

	/**
	 * remove the acl for this node.
	 */
	public boolean removeAcl(User u) {
		acl = null;
		return true;
	}

	/**
	 * 
	 * @param user
	 * @return true if user is valid administrator of this kind of node.
	 */
	protected boolean isValidAdminUser(User user){
		return false ;
	}
	
	/**
	 * check whether user has the specified permission on this node.
	 * Administrators and the creator always have it; otherwise the node's own acl
	 * decides, or the parent's if the node has none.
	 * @param user
	 * @param permission permission that want to check.
	 * @return true if user has specified permission to this node.
	 */
	public boolean checkPermission(User user, Permission permission) {
		// Without an acl and without a parent, as on a root, only administrators and the creator pass.
		if(isValidAdminUser(user)||(nodeRecord.getCreatorName() != null && nodeRecord.getCreatorName().equals(user.getName()))){
			return true;
		}
		if(acl != null)
			return acl.checkPermission(user, permission);
		else if(parent != null)
			return parent.checkPermission(user, permission);
		else
			return false;
	}

	/**
	 * set an acl for node. null value will clear the acl.
	 * 
	 * @param acl new acl.
	 * @return true.
	 */
	public boolean setAcl(Acl acl, User u) {
		this.acl = acl;
		return true;
	}

	/**
	 * @return this node's own acl, or null.
	 */
	public Acl getAcl() {
		return acl;
	}

	/**
	 * return true if o has the same id as this nodeImpl.
	 * @param o
	 */
	public boolean equals( Object o) {
		NodeImpl node = (NodeImpl)o;
		if(getID()!=node.getID()) return false;
		return true;
	}
	
	public PathInfo toPathInfo(String userID){
		return null;
	}
	
	public String toString() {
		return "record=" + nodeRecord + ", absolutePath=" + absolutePath
				+ ", acl=" + acl ;
	}
	
	public String getName(){
		return nodeRecord.getName();
	}

	public String getDescription(){
		return nodeRecord.getDescription();
	}

	public String getCreatorName() {
		return nodeRecord.getCreatorName();
	}

	public boolean isRoot() {
		return root;
	}
	
	public boolean isOwnerOrCreator(String userName){
		if((getOwnerName() != null && getOwnerName().equals(userName)) ||
				(nodeRecord.getCreatorName() != null && nodeRecord.getCreatorName().equals(userName))){
			return true;
		}else{
			return false;
		}
	}
	

	
	/**
	 * An acl ID of -1 marks a node with no acl assigned yet.
	 */
	public NodeImpl(String absolutePath){
		this.absolutePath = absolutePath;
		nodeRecord = new NodeRecord();
		nodeRecord.setAclID(-1);	
	}
	
	public NodeImpl(NodeRecord record){
		this.nodeRecord = record;
		
		// A dynamic node is never treated as root, even with parent ID -1.
		if(!record.isDynamic()){
			root = record.getParentID() == -1;
		}
		if(root){
			// A root becomes its own parent, so the -1 marker is lost after construction.
			record.setParentID(record.getID());
			//if the node is root of the repository, it's name is meaningless.
			if(record.getName().length() != 0){
				record.setName("");
			}
		}
	}
	/**
	 * Later calls that read the record throw NullPointerException.
	 */
	public void remove() {
		nodeRecord = null;
		acl = null;
	}
	
	public String getOwnerName()
	{
		return ownerName;
	}
	
	public void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}
	
	public void setDescription(String description){
		nodeRecord.setDescription(description);
	}
	
	public long getCreateTime(){
		return  nodeRecord.getCreateTime().getTime();
	}
	
	
	public String getAbsolutePath(){
		return absolutePath;
	}
	
	public void setAbsolutePath(String path){
		absolutePath = path;
	}
	
	public Node getParent() {
		return parent;
	}
	
	public abstract boolean setProperties(Hashtable props);
	
	public boolean setNodeProperties(Hashtable props){

		String name = (String)props.get(APIConst.TAG_NODE_NAME);
		String description = (String)props.get(APIConst.TAG_NODE_DESC);
		boolean isChanged = false;
		if(name != null && name.trim().length() > 0){
			String targetStr = name.trim();
			// The comparison ignores case because folder keys are upper-cased; a change of case
			// alone is not applied.
			if(!targetStr.equalsIgnoreCase(nodeRecord.getName())){
				isChanged = true;
				Node parentNode = parent;
				// Throws NullPointerException when the node has no parent, as on a root.
				if(parentNode.getNodeType() == 1){
					((FolderImpl)parentNode).replaceChildName(nodeRecord.getName(), targetStr);
				}
				nodeRecord.setName(targetStr);
			}
		}
		if(description != null){
			// Case-only description changes are ignored.
			if(nodeRecord.getDescription() == null || !description.equalsIgnoreCase(nodeRecord.getDescription())){
				isChanged = true;
				nodeRecord.setDescription(description);
			}
		}
		return isChanged;
	}
	
	public boolean isDynamic() {
		return nodeRecord.isDynamic();
	}
	
	public PathInfoImpl getPathInfo(String userID) {
		PathInfoImpl pathInfoImpl = new PathInfoImpl();
		
		pathInfoImpl.setID(nodeRecord.getID());
		pathInfoImpl.setDescription(nodeRecord.getDescription());
		pathInfoImpl.setName(nodeRecord.getName());
		pathInfoImpl.setNodeType(nodeRecord.getNodeType());
		pathInfoImpl.setPath(getAbsolutePath());
		pathInfoImpl.setParentPath(parent == null ? null : parent.getAbsolutePath());
		pathInfoImpl.setUserID(userID);
		pathInfoImpl.setIsDynamic(isDynamic());
		
		return pathInfoImpl;
	}

	/**
	 * Passing null throws NullPointerException unless this node already has an owner.
	 */
	public void setParent(Node parent){
		this.parent = parent;
		// inherit the owner from the parent if none is set
		if(this.getOwnerName() == null){
			this.setOwnerName(parent.getOwnerName());
		}
	}
}
