/*
 * An in-memory folder node in the repository tree. It wraps a FolderRecord that holds the owner,
 * the real path and the archive settings, and it keeps its children in a Hashtable keyed by name.
 * Keys are upper-cased, so lookup, add, remove and rename of children ignore case. The exception
 * is the folder whose absolute path is /USERFOLDERPATH, where names are used exactly as given.
 * setAbsolutePath switches that mode, so it must run before children are stored; otherwise keys
 * stored under one mode won't be found under the other. setProperties copies a property table into
 * the record, toPathInfo copies the record out, and checkPermission admits only the owner or an
 * administrator.
 */
package jet.server.jrc.resource;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.db.resource.FolderRecord;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

public class FolderImpl extends NodeImpl implements Folder {

	/**
	 * Cleared by remove, so the methods that read the record must not be used after a remove.
	 */
	private FolderRecord folderRecord;
	
	/**
	 * Maps childKey(name) to a Node.
	 */
	private Hashtable children ;
	
	/**
	 * True only for folders built by the no-argument constructor, which wraps a blank
	 * FolderRecord.
	 */
	private boolean fakeFolder = false;
	
	/**
	 * Set by setAbsolutePath when it sees /USERFOLDERPATH, and never cleared; while set, child
	 * keys are the names exactly as given.
	 */
	private boolean userFolder = false;
	
	public FolderImpl(){
		this(new FolderRecord());
		fakeFolder = true;
	}
	
	/**
	 * Shares the record with NodeImpl, which marks a non-dynamic record as root when its parent ID
	 * is -1.
	 */
	public FolderImpl(FolderRecord record){
		super(record);
		this.folderRecord = record;
		children = new Hashtable();
	}
	
	/**
	 * This constructor starts the folder with an empty record and no children.
	 */
	public FolderImpl(String absolutePath){
		super(absolutePath);
		// Type 1 is the folder code: NodeImpl.setNodeProperties tests for it before casting a
		// parent to FolderImpl, and PathInfoImpl.isDir tests for it too.
		setNodeType((byte) 1);
		folderRecord = new FolderRecord();
		children = new Hashtable();
	}
	
	public String getOwnerName()
	{
		return folderRecord.getOwnerName();
	}
	
	/**
	 * Empties the child map before NodeImpl.remove drops the node record and the acl; the child
	 * nodes themselves are not removed.
	 */
	public void remove(){
		folderRecord = null;
		children.clear();
		super.remove();
	}

	/**
	 * get child by name. Names are kept in upper case, except in the user folder root.
	 * @param childPath
	 */
	public Node getChild(String childPath)  {
		return (Node)children.get(childKey(childPath));
	}

	/**
	 * The key a child is kept under: the name in upper case, except in the user folder root,
	 * where lookups are case-sensitive and use the name exactly as added.
	 */
	private String childKey(String name) {
		return userFolder ? name : name.toUpperCase();
	}
	
	public boolean isFakeFolder() {
		return fakeFolder;
	}
	
	public String toString(){
		return new StringBuffer()
				.append("FolderImpl@").append(this.hashCode())
				.append("[").append(super.toString())
				.append(", childNum=").append(children.size())
				.append(", isRoot=").append(isRoot())
				.append("]")
				.toString() ;
	}
	
	/**
	 * The permission argument is ignored. Only the owner named in the folder record, or an
	 * administrator, passes; the creator and any acl are not consulted, so a folder with no owner
	 * admits administrators only.
	 */
	public boolean checkPermission( User user, Permission permission) {
		String ownerName = getOwnerName() ;
		if((ownerName ==null || !ownerName.equals(user.getName()))
				&& !isValidAdminUser(user)){	//if none of these conditions are true, return false;
			return false;
		}
		return true;
	}
	
	
	public void setMaxVersionAmount(int maxVer){
		folderRecord.setMaxVersionAmount(maxVer);
	}
	
	/**
	 * Returns the stored limit only while new versions are archived. For example, with the archive
	 * policy on and archiving off, the result is 0 whatever the record holds.
	 */
	public int getMaxVersionAmount(){
		if(isArchiveNewVersion()){
			return folderRecord.getMaxVersionAmount();
		}
		return 0;
	}
	
	
	/**
	 * Checks the path after NodeImpl has stored it; only an exact match of /USERFOLDERPATH turns
	 * on case-sensitive keys.
	 */
	public void setAbsolutePath( String absolutePath) {
		super.setAbsolutePath(absolutePath);
		if(getAbsolutePath().equals("/USERFOLDERPATH")){
			userFolder = true;
		}
	}
	
	public void setEnableDynamicResource(boolean flag){
		folderRecord.setEnalbeDynamicResource(flag);
	}
	
	

	/**
	 * The user is ignored; no permission check is made.
	 */
	public void addChild(Node node, User user) {
		addChild(node);
	}
	
	public void addChild(Node child) {
		// contains compares against the stored values with equals, which NodeImpl bases on node
		// ID. A node whose ID matches an existing child is therefore skipped, while a node with a
		// new ID under an existing key replaces that entry.
		if(children.contains(child))
			return ;
		children.put(childKey(child.getName()), child);
	}

	/**
	 * Copies the children into a new Vector, so callers can change the result without touching the
	 * map. The user is ignored, and unlike getChildren() this method is not synchronized.
	 */
	public Vector getChildren(User user) {
		Vector childList = new Vector();
		Enumeration elements = children.elements();
		while(elements.hasMoreElements()){
			childList.addElement(elements.nextElement());
		}
		return childList;
	}

	public synchronized Vector getChildren() {
		Vector childList = new Vector();
		Enumeration elements = children.elements();
		while(elements.hasMoreElements()){
			childList.addElement(elements.nextElement());
		}
		return childList;
	}

	/**
	 * Uses the upper-cased key, except in the user folder root, where the name is used as added.
	 */
	public boolean removeChild(Node child, User user) throws NoPrivilegeException {
		return removeChild(child);
	}

	/**
	 * Looks the child up by its current name, so a node renamed without replaceChildName is no
	 * longer found and false is returned.
	 */
	public boolean removeChild(Node child) {
		String key = childKey(child.getName());
		if(children.containsKey(key)){
			children.remove(key);
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Starts from NodeImpl.getPathInfo for the ID, name, paths and user, then adds the record's
	 * settings. It reads the record directly, so archiveNewVersion and maxVersionAmount are the
	 * raw stored values, not the results of isArchiveNewVersion and getMaxVersionAmount.
	 */
	public PathInfo toPathInfo(String userID){
		PathInfoImpl pathInfo = super.getPathInfo(userID) ;

		pathInfo.setRealPath(folderRecord.getRealPath());	//TODO 目录应该统一用realPath还是用parentPath？
		pathInfo.setArchiveNewVersion(folderRecord.isArchiveNewVersion());
		pathInfo.setMaxVersionAmount(folderRecord.getMaxVersionAmount());
		pathInfo.setEnableArchivePolicy(folderRecord.isEnableArchivePolicy());
		pathInfo.setShared(isShared());
		pathInfo.setEnableDynamicResource(folderRecord.isEnableDynamicResource());
		
		return pathInfo ;
	}
	
	
	public boolean hasChild(String path){
		// Upper-cases the name, except in the user folder root, where it is used as added.
		return children.containsKey(childKey(path));
	}
	
	/**
	 * Moves the entry from the old key to the new one. NodeImpl.setNodeProperties calls this
	 * before it renames the record. Nothing changes if no child has the old name.
	 */
	public void replaceChildName(String oldName, String newName){
		Object oldV = children.remove(childKey(oldName));
		if(oldV != null){
			children.put(childKey(newName), oldV);
		}
	}

	public void setOwnerName(String owner){
		folderRecord.setOwnerName(owner);
	}

	/**
	 * Each value is parsed with a default of 0 or false. If any value differs from the record, all
	 * six are written, and the method returns whether a write happened.
	 */
	public boolean setProperties(Hashtable prop){
		int versionNum = CSUtil.parseInt((String)prop.get(CSUtil.TAG_MAXVERSION),0);
		boolean archive = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_ARCHIVE_NEW_VERSION),false);
		String realPath = (String)prop.get(CSUtil.TAG_NODE_REAL_PATH);
		boolean enableArchivePolicy = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_ENABLE_ARCHIVE_POLICY), false);
		boolean shared = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_NODE_SHARE), false);
		boolean enableDynamicResource = CSUtil.getBoolean((String)prop.get(CSUtil.TAG_ENABLE_DYNAMIC_RESOURCE),false);
		
		boolean isChanged = false;
		// The real path is compared by reference, so an equal but distinct string still counts as
		// a change.
		if(versionNum != folderRecord.getMaxVersionAmount() ||
				archive != folderRecord.isArchiveNewVersion() ||
				realPath != folderRecord.getRealPath() ||
				enableArchivePolicy != folderRecord.isEnableArchivePolicy() ||
				shared != folderRecord.isShared() ||
				enableDynamicResource != folderRecord.isEnableDynamicResource()){
			isChanged = true;
			folderRecord.setMaxVersionAmount(versionNum);
			folderRecord.setArchiveNewVersion(archive);
			folderRecord.setRealPath(realPath);
			folderRecord.setEnableArchivePolicy(enableArchivePolicy);
			folderRecord.setShared(shared);
			folderRecord.setEnalbeDynamicResource(enableDynamicResource);
		}
		
		return isChanged;
	}
	
	/**
	 * With the archive policy off, every version is archived; only when the policy is on does the
	 * stored flag decide.
	 */
	public boolean isArchiveNewVersion(){
		if(isEnableArchivePolicy()){
			return folderRecord.isArchiveNewVersion();
		}
		return true;
	}
	
	public boolean isEnableDynamicResource(){
		return folderRecord.isEnableDynamicResource();
	}
	
	
	/**
	 * all children except the user folder root.
	 */
	public Vector getPublicChildren() {
		// This local Vector shadows the children field, which is reached through this.children.
		Vector children = new Vector();
		
		// Drops the leading slash to get the child name; it is then upper-cased to match the
		// stored key.
		String userPath = "/USERFOLDERPATH".substring(1);
		for (Enumeration keys = this.children.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (!key.equals(userPath.toUpperCase())) {
				children.addElement(this.children.get(key));
			}
		}
		return children;
	}
	
	public boolean isShared(){
		return folderRecord.isShared();
	}
	
	public boolean isEnableArchivePolicy() {
		return folderRecord.isEnableArchivePolicy();
	}
	
	public String getRealPath()
	{
		return folderRecord.getRealPath();
	}
	
	public void setRealPath(String realPath)
	{
		this.folderRecord.setRealPath(realPath) ;
	}
	
	public void setShared(boolean shared){
		this.folderRecord.setShared(shared) ;
	}
	
}
