/*
 * A serializable snapshot of a repository node for API callers, filled through setters by NodeImpl
 * and FolderImpl. The stored node type (1 folder, 2 file) and resource type (1 catalog, 2 report,
 * 3 result) drive the is* tests. getNodeType maps them to a different set of codes: 3 for a
 * folder, 0 for a report, 2 for a catalog and 1 for anything else. The real path and the
 * description never come back as null from their getters.
 */
package jet.server.jrc.resource;

import java.io.Serializable;

import jet.server.api.PathInfo;
import jet.server.api.RptServerException;

public class PathInfoImpl implements PathInfo, Serializable {

	private int nodeID;
	
	private String userID;
	
	private String path; //绝对路径
	
	private String name;
	
	private String parentPath;
	
	private String description;
	
	/**
	 * Starts empty, and setRealPath maps null to empty, so it is never null; isSelfContainReport
	 * relies on that.
	 */
	private String realPath = "";
	
	/**
	 * Stored code: 1 for a folder, 2 for a file. This is not the code getNodeType returns.
	 */
	private byte nodeType;
	
    /**
     * Only consulted when nodeType is 2: 1 means catalog, 2 report, 3 result.
     */
    private byte resourceType;
    
    private String[] fileInfo ;

    private int maxVersionAmount = 0;
    
    /**
     * -1 until setLatestVersionNumber is called.
     */
    private int versionNumber = -1;
    
    /**
     * Defaults to true, matching FolderImpl.isArchiveNewVersion when no archive policy applies.
     */
    private boolean archiveNewVersion = true;
    
    private boolean enableArchivePolicy = false;
    
    private boolean shared = false;
    
    boolean isDynamic = false;
    
    boolean enableDynamicResource = false;
	
	public PathInfoImpl() {
		
	}
    
	/**
	 * A prefix test, so it also matches the user folder itself; the path must be set before this
	 * is called.
	 */
	public boolean isInUserDir(){
		return this.path.startsWith("/USERFOLDERPATH");
	}
	
	public boolean isEnableArchivePolicy(){
		return this.enableArchivePolicy;
	}
	
	public boolean isCatalog() {
		
		if (nodeType == 2 && resourceType == 1)
			return true;
		
		return false;
	}
	
	public void setNodeType(byte nodeType) {
		this.nodeType = nodeType;		
	}
	
	public int getID() {
	    return nodeID;
	}
    
	public void setID(int id) {
	    nodeID = id;
	}
	
	/**
	 * Translates the stored codes. For example, nodeType 1 gives 3; nodeType 2 with resourceType 2
	 * gives 0; nodeType 2 with resourceType 3 gives 1; an unset nodeType of 0 also gives 1.
	 */
	public byte getNodeType() {
		if(isDir())
		    return 3;
		if(isReport())
		    return 0;
		if(isCatalog()){
			return 2;
		}
		return 1;
	}
	
	public void setIsDynamic(boolean dynamic){
		this.isDynamic = dynamic;
	}
	
	/**
	 * @return true
	 */
	public boolean isResourceNode() {
		return true;
	}
	
	
	public boolean isReport() {
		if (nodeType == 2) {        
			if(resourceType == 2){
				return true;
			}			
		}

		return false;
	}
	
	public void setResourceType(byte rt){
		resourceType = rt;
	}
	
	public void setEnableArchivePolicy(boolean enbAp){
		enableArchivePolicy = enbAp;
	}
	
	public void setShared(boolean shared)
	{
		this.shared = shared;
	}
	
	public void setArchiveNewVersion(boolean archiveNewVersion)
	{		
		this.archiveNewVersion = archiveNewVersion;
		
	}
	
	public void setEnableDynamicResource(boolean flag){
		this.enableDynamicResource = flag;
	}

	public int getLatestVersionNumber() {
		return versionNumber;
	}

	public void setLatestVersionNumber(int versionNum) {
		this.versionNumber = versionNum;
	}
	
	
    public void setMaxVersionAmount(int maxVerAmount){
        this.maxVersionAmount = maxVerAmount;
    }

    public int getMaxVersionAmount(){
        return maxVersionAmount;
    }
	
	public boolean isDir() {
		if (nodeType == 1) {
			return true;
		}
		
		return false;
	}
	
	public boolean isFile() {
		if (nodeType == 2) {
			return true;
		}
		
		return false;
	}
	
	public void setPath(String path) {
		this.path = path;		
	}

	public String getPath() {
		return path;
	}

	public boolean isOwner(String userName) {
		// True for the user's own folder and any path beneath it.
		String userDir = "/USERFOLDERPATH" + "/" + userName;
		// The slash after the name keeps /USERFOLDERPATH/ab from counting for user a.
		return path.equals(userDir) || path.startsWith(userDir + "/");
	}

	public String[] getFileInfo() throws RptServerException {
		return fileInfo;
	}

	public void setFileInfo(String[] fileInfo) {
		this.fileInfo = fileInfo;		
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID  = userID;		
	}

	/**
	 * True only for a report whose real path ends in .clx; catalogs, results and folders give
	 * false.
	 */
	public boolean isSelfContainReport() {
		if(isReport()){
			if(realPath.endsWith(".clx")){
				return true;
			}
			return false;
		}
		
		return false;
	}

	public boolean isArchiveNewVersion() {
		return archiveNewVersion;
	}
	public boolean isEnableDynamicResource(){
		return enableDynamicResource;
	}

	/**
	 * @return Returns the shared.
	 */
	public boolean isShared() {
		return shared;
	}
	

	public String getParentPath() {
		return parentPath;
	}

	/**
	 * A path of only whitespace is reported as empty.
	 */
	public String getRealPath() throws RptServerException {
		if(realPath != null && realPath.trim().length() != 0){
			return realPath;
		}
		return "";
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	/**
	 * @param realPath The realPath to set.
	 */
	public void setRealPath(String realPath) {
		this.realPath = realPath == null ? "" : realPath;
	}	
	
	public boolean isResult()
	{
		if (nodeType == 2) {        
			if(resourceType == 3){
				return true;
			}			
		}

		return false;
	}
    
	/**
	 * Calls isSelfContainReport, which reads realPath.
	 */
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(super.toString()).append('[')
				.append("nodeID=").append(nodeID)
				.append(", name=").append(name)
				.append(", path=").append(path)
				.append(", userID=").append(userID)
				.append(", realPath=").append(realPath)
				.append(", description=").append(description)
				.append(", nodeType=").append(nodeType)
				.append(", resourceType=").append(resourceType)
				.append(", selfContainReport=").append(isSelfContainReport())
				.append(", archiveNewVersion=").append(archiveNewVersion)
				.append(", maxVersionAmount=").append(maxVersionAmount)
				.append(", enableArchivePolicy=").append(enableArchivePolicy)
				.append(", shared=").append(shared)
				.append(']');
		
		return stringBuffer.toString();
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description == null ? "":description;
	}

	public void setDescription(String description) {
		// the text "null" clears the description
		if(description != null && description.equalsIgnoreCase("null")){
			this.description = null;
		}else{
			this.description = description;
		}
	}	
}
