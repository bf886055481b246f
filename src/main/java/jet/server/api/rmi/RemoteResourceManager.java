package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;

/**
 * Remote resource tree and security API. Most calls take node ids or paths, and fail with
 * NoPrivilegeException or UnknownResource.
 */
public interface RemoteResourceManager extends Remote
{
	public Vector getAllUsers(String path) throws java.rmi.RemoteException;
	public Vector getUsersByRole(String roleName,String path) throws java.rmi.RemoteException,NoSuchRoleException;
	public Vector getAllRoles(String path) throws java.rmi.RemoteException;
	public Vector getRolesByUser(String userName,String path) throws java.rmi.RemoteException,NoSuchUserException;
	public String addFolder(String nodeID,String folderName,Hashtable attr) throws java.rmi.RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public String createFolder(String root,String roleName,String folderName,Hashtable attr,Hashtable[] rolePermissions) throws java.rmi.RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public void setNodeProperties(String rootID,String attrName,int setType,Hashtable attr,Hashtable[] rolePermissions) throws RemoteException,NoPrivilegeException,UnknownResource;
	public void setNodeProperties(String nodeID,String folderName,Hashtable attr,Hashtable[] rolePermissions) throws RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public PathInfo getPathInfo(String nodeID,String format) throws java.rmi.RemoteException,RptServerException;
	public String getRoot() throws java.rmi.RemoteException;
	public Vector getSubpaths(String nodeID,String format) throws java.rmi.RemoteException,RptServerException;
	public Vector getSubnodes(String nodeID,String format) throws java.rmi.RemoteException,RptServerException;
	public Vector getReports(String nodeID,String format) throws java.rmi.RemoteException,RptServerException;
	public Vector getReportsInPath(String nodeID,String attrName) throws java.rmi.RemoteException,NoPrivilegeException,UnknownResource;
	public Vector getFileSysFilesInPath(String nodeID,String attrName) throws java.rmi.RemoteException,RptServerException;
	public Vector getFileSysDirsInPath(String nodeID,String attrName) throws java.rmi.RemoteException,RptServerException;
	public VersionRecord addResultInReport(String report_id,String path,Hashtable attr) throws RemoteException,NoPrivilegeException,UnknownResource;
	public Vector getCatalogsInPath(String nodeID,String attrName) throws java.rmi.RemoteException,RptServerException;
	public Vector getSubpathsAndCatalogs(String nodeID,String attrName) throws java.rmi.RemoteException,RptServerException;
	public Vector getFoldersInPath(String path,String attrName) throws java.rmi.RemoteException,NoPrivilegeException,UnknownResource;
	public Vector getResultsInPath(String nodeID, String attrName)    throws RemoteException,NoPrivilegeException,UnknownResource;
	public void addResourcesToFolder(String rootID,String path,String folderName,boolean report,Hashtable attrs,Hashtable[] rolePermissions) throws RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public ResultVersionRecord getResultVersion(String  nodeID,String verID,int verNumber) throws RemoteException,NoPrivilegeException,UnknownResource ; 
	public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws RemoteException,NoPrivilegeException,UnknownResource ;
	public ReportVersionRecord getReportVersion(String  nodeID,String verID,int verNumber) throws RemoteException,NoPrivilegeException,UnknownResource ; 	
	public CatalogVersionRecord getCatalogVersion(String  nodeID,String verID,int verNumber) throws RemoteException,NoPrivilegeException,UnknownResource ; 	
	public ResultVersionRecord getResultDocVersion(String  nodeID,String verID,int verNumber) throws RemoteException,NoPrivilegeException,UnknownResource ; 	
	public Vector getResultVersions(String  nodeID, String verID) throws RemoteException,NoPrivilegeException,UnknownResource ;	 
	public Vector getResultDocVersions(String  nodeID, String verID) throws RemoteException,NoPrivilegeException,UnknownResource ;	
	public Vector getReportVersions(String  nodeID, String verID) throws RemoteException,NoPrivilegeException,UnknownResource ;	 
	public Vector getCatalogVersions(String  nodeID, String verID) throws RemoteException,NoPrivilegeException,UnknownResource ;	 
	public int getLatestVersionNumber(String report_id) throws java.rmi.RemoteException,UnknownResource;
	public void removeNode(String userID,String node_id) throws java.rmi.RemoteException,NoPrivilegeException,UnknownResource;
	public void removeVersion(String userID,String versionID)  throws java.rmi.RemoteException,NoPrivilegeException;
	/**
	 * There are two permission checks; the second narrows the check to a node type.
	 */
	public boolean checkPermission(String userID,String path, Permission perm) throws java.rmi.RemoteException,NoSuchUserException, UnknownResource;
	public boolean checkPermission(String userID, String path, int type, Permission perm)  throws java.rmi.RemoteException,NoSuchUserException, UnknownResource;
	public String[] getExtensions(String roleName) throws  RemoteException;
	public void setResultVersionProperties(String userID,String verID,int verNumber,Hashtable attr) throws RemoteException,NoPrivilegeException,UnknownResource;
	public void setPermissions(String userID,String node,int type, Hashtable[] permits)  throws RemoteException,NoPrivilegeException,UnknownResource;
	public Hashtable[] getInheritedPermissions(String node,String roleName,int type) throws RemoteException,NoPrivilegeException,UnknownResource;
	public String getHistFile(String reportObjID)  throws RemoteException;
	public Hashtable[] getPermissions(String userID,String node, int type)  throws RemoteException,NoPrivilegeException,UnknownResource;	
  /**
   * The maximum version amount limits how many result versions are kept under a path.
   */
  public int getResultMaxVersionAmount(String path,String attrName) throws  RemoteException,NoPrivilegeException,UnknownResource;
  public void setResultMaxVersionAmount(String path,String attrName,int maxVersionAmount) throws  RemoteException,NoPrivilegeException,UnknownResource;	
	public VersionRecord addResource(String parentID,String userID,Hashtable attrs) throws  RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public VersionRecord addResource(String parentID,String userID,Hashtable attrs,Hashtable[] permits) throws RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public Vector getReferUsers(String resID) throws RemoteException,NoSuchUserException;
	public Vector getReferRoles(String resID) throws RemoteException,NoSuchUserException;
	public Vector getReferGroups(String resID) throws RemoteException,NoSuchUserException;	
	public String getRealm() throws RemoteException;
	public String getRealmDir() throws RemoteException;
	public String getTempDir() throws RemoteException;
	public String getMIMEType(String extension) throws RemoteException;
	public String getSchedulePath() throws RemoteException;
	public String getHistDir() throws RemoteException;
	public String getRealPathOfNode(String userID,String nodeID) throws RemoteException,NoPrivilegeException,UnknownResource;
	public String refreshFolders(String userID) throws RemoteException;
	public boolean isAdminUser(String userID) throws RemoteException;
	
}
