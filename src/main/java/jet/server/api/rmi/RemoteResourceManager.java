/*
 * RMI contract over a tree of folders, catalogs, reports, results and their versions. It also
 * covers users, roles, groups, permissions and server-side directories. Most methods take a user
 * name first. Properties travel as one Hashtable and permissions as an array of Hashtable. Most
 * mutating and version calls declare NoPrivilegeException and UnknownResource, while several
 * listings declare only RptServerException besides RemoteException.
 */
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

public interface RemoteResourceManager extends Remote
{
	public Vector getAllUsers(String username) throws java.rmi.RemoteException;
	/**
	 * An unknown role name is signalled through NoSuchRoleException, separately from
	 * RemoteException.
	 */
	public Vector getUsersByRole(String username,String roleName) throws java.rmi.RemoteException,NoSuchRoleException;
	public Vector getAllRoles(String username) throws java.rmi.RemoteException;
	/**
	 * Takes a realm next to the user name and declares NoSuchUserException.
	 */
	public Vector getRolesByUser(String userName,String userRealm) throws java.rmi.RemoteException,NoSuchUserException;
	/**
	 * Unlike createFolder, addFolder takes no separate name or permission array, so everything
	 * else must ride in the properties table. Both return a String and declare
	 * NodeExistsException.
	 */
	public String addFolder(String username,String parentPath,Hashtable properties) throws java.rmi.RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public String createFolder(String username,String parentPath,String name,Hashtable properties,Hashtable[] permissions) throws java.rmi.RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	/**
	 * The overload with an int version does not declare NodeExistsException, while the overload
	 * without a version does.
	 */
	public void setNodeProperties(String username,String nodePath,int version,Hashtable properties,Hashtable[] permissions) throws RemoteException,NoPrivilegeException,UnknownResource;
	public void setNodeProperties(String username,String nodePath,Hashtable properties,Hashtable[] permissions) throws RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public PathInfo getPathInfo(String username,String path) throws java.rmi.RemoteException,RptServerException;
	/**
	 * Takes no user name and declares only RemoteException.
	 */
	public String getRoot() throws java.rmi.RemoteException;
	/**
	 * These listing calls declare RptServerException. By contrast, getReportsInPath,
	 * getFoldersInPath and getResultsInPath declare NoPrivilegeException and UnknownResource
	 * instead.
	 */
	public Vector getSubpaths(String username,String folderAbsPath) throws java.rmi.RemoteException,RptServerException;
	public Vector getSubnodes(String username,String path) throws java.rmi.RemoteException,RptServerException;
	public Vector getReports(String username,String catalog) throws java.rmi.RemoteException,RptServerException;
	public Vector getReportsInPath(String username,String folder) throws java.rmi.RemoteException,NoPrivilegeException,UnknownResource;
	public Vector getFileSysFilesInPath(String username,String folder) throws java.rmi.RemoteException,RptServerException;
	public Vector getFileSysDirsInPath(String username,String folder) throws java.rmi.RemoteException,RptServerException;
	/**
	 * Returns the VersionRecord of the new result, with its settings passed in the properties
	 * table.
	 */
	public VersionRecord addResultInReport(String username,String reportPath,Hashtable properties) throws RemoteException,NoPrivilegeException,UnknownResource;
	public Vector getCatalogsInPath(String username,String folder) throws java.rmi.RemoteException,RptServerException;
	public Vector getSubpathsAndCatalogs(String username,String path) throws java.rmi.RemoteException,RptServerException;
	public Vector getFoldersInPath(String username,String folder) throws java.rmi.RemoteException,NoPrivilegeException,UnknownResource;
	public Vector getResultsInPath(String username, String folder)    throws RemoteException,NoPrivilegeException,UnknownResource;
	public void addResourcesToFolder(String username,String folderpath,String filepath,boolean contain_data,Hashtable properties,Hashtable[] permissions) throws RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	/**
	 * Version getters take an int version number together with a user and a path. The plural forms
	 * return a Vector of versions for a path.
	 */
	public ResultVersionRecord getResultVersion(String  username,String resultPath,int version) throws RemoteException,NoPrivilegeException,UnknownResource ; 
	/**
	 * Finds a result version by node ID alone, with no user name or path, unlike getResultVersion.
	 */
	public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws RemoteException,NoPrivilegeException,UnknownResource ;
	public ReportVersionRecord getReportVersion(String  username,String resPath,int versionNumber) throws RemoteException,NoPrivilegeException,UnknownResource ; 	
	public CatalogVersionRecord getCatalogVersion(String  username,String catalogPath,int versionNumber) throws RemoteException,NoPrivilegeException,UnknownResource ; 	
	public ResultVersionRecord getResultDocVersion(String  username,String docPath,int version) throws RemoteException,NoPrivilegeException,UnknownResource ; 	
	public Vector getResultVersions(String  username, String resultPath) throws RemoteException,NoPrivilegeException,UnknownResource ;	 
	public Vector getResultDocVersions(String  username, String resultPath) throws RemoteException,NoPrivilegeException,UnknownResource ;	
	public Vector getReportVersions(String  username, String resultPath) throws RemoteException,NoPrivilegeException,UnknownResource ;	 
	public Vector getCatalogVersions(String  username, String catalogPath) throws RemoteException,NoPrivilegeException,UnknownResource ;	 
	/**
	 * Takes only a node path and declares UnknownResource but not NoPrivilegeException.
	 */
	public int getLatestVersionNumber(String nodePath) throws java.rmi.RemoteException,UnknownResource;
	public void removeNode(String username,String path) throws java.rmi.RemoteException,NoPrivilegeException,UnknownResource;
	/**
	 * The version is passed as a String here, while the getters take an int. No user name is
	 * passed, and only NoPrivilegeException is declared besides RemoteException.
	 */
	public void removeVersion(String resPath,String version)  throws java.rmi.RemoteException,NoPrivilegeException;
	/**
	 * Permission is java.security.acl.Permission. The second overload adds an int resourceID
	 * between the path and the permission.
	 */
	public boolean checkPermission(String username,String resPath, Permission perm) throws java.rmi.RemoteException,NoSuchUserException, UnknownResource;
	public boolean checkPermission(String username, String resPath, int resourceID, Permission perm)  throws java.rmi.RemoteException,NoSuchUserException, UnknownResource;
	/**
	 * Maps a MIME type to an array of extensions. getMIMEType below takes a file name instead.
	 */
	public String[] getExtensions(String mimeType) throws  RemoteException;
	public void setResultVersionProperties(String username,String resultPath,int version,Hashtable properties) throws RemoteException,NoPrivilegeException,UnknownResource;
	/**
	 * setPermissions and getPermissions both take an int permType and a Hashtable array, so a
	 * table read from one has the shape the other accepts.
	 */
	public void setPermissions(String username,String nodePath,int permType, Hashtable[] permissions)  throws RemoteException,NoPrivilegeException,UnknownResource;
	/**
	 * Takes an int nodeType rather than a permType.
	 */
	public Hashtable[] getInheritedPermissions(String username,String path,int nodeType) throws RemoteException,NoPrivilegeException,UnknownResource;
	public String getHistFile(String path)  throws RemoteException;
	public Hashtable[] getPermissions(String username,String nodePath, int permType)  throws RemoteException,NoPrivilegeException,UnknownResource;	
  /**
   * Getter and setter pair for one int amount per result, keyed by user and result path.
   */
  public int getResultMaxVersionAmount(String username,String resultPath) throws  RemoteException,NoPrivilegeException,UnknownResource;
  public void setResultMaxVersionAmount(String username,String resultPath,int amount) throws  RemoteException,NoPrivilegeException,UnknownResource;	
	/**
	 * Both overloads return a VersionRecord. The second also passes a permission array, as
	 * createFolder does.
	 */
	public VersionRecord addResource(String username,String parentPath,Hashtable properties) throws  RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	public VersionRecord addResource(String username,String parentPath,Hashtable properties,Hashtable[] permissions) throws RemoteException,NoPrivilegeException,NodeExistsException,UnknownResource;
	/**
	 * These three take a group or user name with no calling user, and all declare
	 * NoSuchUserException, including the group lookup.
	 */
	public Vector getReferUsers(String groupName) throws RemoteException,NoSuchUserException;
	public Vector getReferRoles(String userName) throws RemoteException,NoSuchUserException;
	public Vector getReferGroups(String userName) throws RemoteException,NoSuchUserException;	
	/**
	 * These server-wide getters take no arguments and declare only RemoteException.
	 */
	public String getRealm() throws RemoteException;
	public String getRealmDir() throws RemoteException;
	public String getTempDir() throws RemoteException;
	public String getMIMEType(String filename) throws RemoteException;
	public String getSchedulePath() throws RemoteException;
	public String getHistDir() throws RemoteException;
	/**
	 * Resolves a node path for the given user and declares NoPrivilegeException and
	 * UnknownResource.
	 */
	public String getRealPathOfNode(String username,String nodePath) throws RemoteException,NoPrivilegeException,UnknownResource;
	public String refreshFolders(String userName) throws RemoteException;
	public boolean isAdminUser(String userName) throws RemoteException;
	
}
