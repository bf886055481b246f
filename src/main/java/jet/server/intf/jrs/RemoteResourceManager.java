/*
 * Remote access to a report server's resource tree: folders, catalogs, reports and results under
 * paths, with their versions, properties and permissions, plus users, roles, MIME types and server
 * directories. Most calls take the acting username first and a node path second, and properties
 * and permissions travel as a Hashtable or a Hashtable array. Every argument and result is
 * serialized across RMI, so changes the server makes to a passed Hashtable or Vector are not seen
 * by the caller. Several names are overloaded with different argument orders, so each overload's
 * parameter list must be checked.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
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
import jet.server.util.ui.UITree;

public interface RemoteResourceManager
  extends Remote
{
  public abstract String getRoot()
    throws RemoteException;

  /**
   * Maps a MIME type to file extensions; getMIMEType takes a file name instead.
   */
  public abstract String[] getExtensions(String mimeType)
    throws RemoteException;

  /**
   * Four-argument overload further down adds an int resource id.
   */
  public abstract boolean checkPermission(String username, String resPath, Permission perm)
    throws RemoteException, NoSuchUserException, UnknownResource;

  /**
   * Declares NoSuchUserException even though its argument is a group name.
   */
  public abstract Vector getReferUsers(String groupName)
    throws RemoteException, NoSuchUserException;

  public abstract Vector getAllUsers(String username)
    throws RemoteException;

  public abstract Vector getReferGroups(String userName)
    throws RemoteException, NoSuchUserException;

  public abstract String getMIMEType(String filename)
    throws RemoteException;

  /**
   * Unlike getReferRoles, this also takes the user's realm.
   */
  public abstract Vector getRolesByUser(String userName, String userRealm)
    throws RemoteException, NoSuchUserException;

  public abstract Vector getReferRoles(String userName)
    throws RemoteException, NoSuchUserException;

  public abstract Vector getAllRoles(String username)
    throws RemoteException;

  public abstract Vector getUsersByRole(String username, String roleName)
    throws NoSuchRoleException, RemoteException;

  public abstract boolean isAdminUser(String userName)
    throws RemoteException;

  /**
   * The listing calls here differ in what they declare: getFoldersInPath, getReportsInPath and
   * getResultsInPath declare NoPrivilegeException and UnknownResource, while the others declare
   * RptServerException.
   */
  public abstract Vector getSubpathsAndCatalogs(String username, String path)
    throws RemoteException, RptServerException;

  public abstract Vector getSubpaths(String username, String folderAbsPath)
    throws RemoteException, RptServerException;

  public abstract Vector getFileSysDirsInPath(String username, String folder)
    throws RemoteException, RptServerException;

  public abstract Vector getFoldersInPath(String username, String folder)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getCatalogsInPath(String username, String folder)
    throws RemoteException, RptServerException;

  public abstract Vector getReportsInPath(String username, String folder)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getResultsInPath(String username, String folder)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getFileSysFilesInPath(String username, String folder)
    throws RemoteException, RptServerException;

  public abstract Vector getSubnodes(String username, String path)
    throws RemoteException, RptServerException;

  /**
   * Takes a path string named pathInfo, not a PathInfo object; getPathInfo returns the object
   * form.
   */
  public abstract String getRealPath(String username, String pathInfo)
    throws RemoteException, RptServerException;

  /**
   * Where getRealPath declares RptServerException, this declares NoPrivilegeException and
   * UnknownResource.
   */
  public abstract String getRealPathOfNode(String username, String nodePath)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract String getTempDir()
    throws RemoteException;

  public abstract String getRealmDir()
    throws RemoteException;

  public abstract String getSchedulePath()
    throws RemoteException;

  public abstract String getHistDir()
    throws RemoteException;

  public abstract String getFontPath()
    throws RemoteException;

  public abstract PathInfo getPathInfo(String username, String path)
    throws RemoteException, RptServerException;

  public abstract boolean isShared(String username, String pathInfo)
    throws RemoteException, RptServerException;

  /**
   * Adds a realm between the username and the path, which the two-argument form does not take.
   */
  public abstract boolean isShared(String username, String realm, String pathInfo)
    throws RemoteException, RptServerException;

  public abstract String getHomePath()
    throws RemoteException;

  public abstract String getArchivePath(String userId)
    throws RemoteException;

  /**
   * Overloads getArchivePath(userId) with a user and password pair.
   */
  public abstract String getArchivePath(String user, String pass)
    throws RemoteException;

  public abstract boolean deleteArchivePath(String path)
    throws RemoteException;

  public abstract Vector getReports(String username, String catalog)
    throws RemoteException, RptServerException;

  /**
   * The first getRptRealPath takes the username and then the path, the next takes the path first
   * and then a userId and realm, and the third adds an int result version.
   */
  public abstract String getRptRealPath(String username, String absolutePath)
    throws RemoteException, RptServerException, UnknownResource;

  public abstract String getRptRealPath(String path, String userId, String realm)
    throws RemoteException, RptServerException;

  /**
   * Declares plain Exception, so callers must catch Exception and not just RemoteException.
   */
  public abstract String getRptRealPath(String username, String absolutePath, int resultVersion)
    throws RemoteException, Exception;

  /**
   * Returns one version record; getResultDocVersions returns a Vector for the path instead.
   */
  public abstract ResultVersionRecord getResultDocVersion(String username, String docPath, int version)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getResultDocVersions(String username, String resultPath)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * Each Hashtable holds one permission entry for the given permType. getInheritedPermissions
   * returns those that come from parent nodes.
   */
  public abstract Hashtable[] getPermissions(String username, String nodePath, int permType)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * The int here is named nodeType, unlike the permType taken by getPermissions.
   */
  public abstract Hashtable[] getInheritedPermissions(String username, String path, int nodeType)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * Replaces the permissions of that permType with the given array.
   */
  public abstract void setPermissions(String username, String nodePath, int permType, Hashtable[] permissions)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * Takes the user as the last argument rather than the first, along with temp and history
   * directory strings and a Properties of parameters.
   */
  public abstract void publishResultToVersion(String catalog, String report, String resultFile, String tempDir, String histDir, Properties params, String user)
    throws RemoteException, UnknownResource, NoPrivilegeException;

  public abstract Vector getResultVersions(String username, String resultPath)
    throws NoPrivilegeException, RemoteException, UnknownResource;

  /**
   * Changing a Hashtable obtained from an earlier call has no effect on the server; only a call
   * such as this one sends properties.
   */
  public abstract void setResultVersionProperties(String username, String resultPath, int version, Hashtable properties)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * This overload also takes a permission array, which the three-argument addResource lacks; both
   * return a VersionRecord.
   */
  public abstract VersionRecord addResource(String username, String parentPath, Hashtable properties, Hashtable[] permissions)
          throws RemoteException, NoPrivilegeException, UnknownResource, NodeExistsException;
  
  public abstract VersionRecord addResultInReport(String username, String reportPath, Hashtable properties)
          throws RemoteException, NoPrivilegeException, UnknownResource;
  
  /**
   * Paired with setResultMaxVersionAmount, which takes the same username and resultPath plus the
   * int amount.
   */
  public abstract int getResultMaxVersionAmount(String username, String resultPath)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract void setResultMaxVersionAmount(String username, String resultPath, int amount)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getCatalogVersions(String username, String catalogPath)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract CatalogVersionRecord getCatalogVersion(String username, String catalogPath, int versionNumber)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * The path parameter is named resultPath here even though this lists report versions;
   * getReportVersion names it resPath.
   */
  public abstract Vector getReportVersions(String username, String resultPath)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract ReportVersionRecord getReportVersion(String username, String resPath, int versionNumber)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getRptRefResource(String username, String rptPath)
    throws RemoteException, RptServerException, UnknownResource;

  public abstract void removeNode(String username, String path)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * Takes no username, unlike removeNode, and does not declare UnknownResource.
   */
  public abstract void removeVersion(String resPath, int version)
    throws RemoteException, NoPrivilegeException;

  /**
   * Only this unversioned overload declares NodeExistsException; the versioned one below does not.
   */
  public abstract void setNodeProperties(String username, String nodePath, Hashtable properties, Hashtable[] permissions)
    throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

  public abstract void setNodeProperties(String username, String nodePath, int version, Hashtable properties, Hashtable[] permissions)
    throws RemoteException, NoPrivilegeException, UnknownResource;
  
  public abstract String getRealm() throws RemoteException;

  /**
   * A third getRealPath overload that takes a docPath and an int version, and declares
   * NoPrivilegeException besides RemoteException.
   */
  public abstract String getRealPath(String username, String docPath, int version)
  throws RemoteException, NoPrivilegeException;

  public abstract VersionRecord addResource(String username, String parentPath, Hashtable properties)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  /**
   * addFolder returns a String, while createFolder also takes a name and permissions; both declare
   * NodeExistsException.
   */
  public abstract String addFolder(String username, String parentPath, Hashtable properties)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  public abstract void addResourcesToFolder(String username, String folderpath, String filepath, boolean contain_data, Hashtable properties, Hashtable[] permissions)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  public abstract String createFolder(String username, String parentPath, String name, Hashtable properties, Hashtable[] permissions)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  /**
   * Returns a UITree, the only UI type returned here, and declares only RemoteException.
   */
  public abstract UITree refreshFolders(String userName)
      throws RemoteException;

  /**
   * Both invalid-dynamic-node calls declare NoPrivilegeException and take the username; the delete
   * call also takes a Vector of node ids, which is serialized to the server.
   */
  public abstract Vector getAllInvalidDynamicNodes(String username)
          throws NoPrivilegeException, RemoteException;
  
  public abstract void deleteInvalidDynamicNodes(String username, Vector nodeIDs)
          throws NoPrivilegeException, RemoteException;

  /**
   * Takes only a node path with no username, and declares UnknownResource.
   */
  public abstract int getLatestVersinNumber(String nodePath)
          throws UnknownResource,
          RemoteException;

  /**
   * Adds an int resource id to the three-argument checkPermission.
   */
  public abstract boolean checkPermission(String username, int resourceID, String resPath, Permission perm)
      throws RemoteException, NoSuchUserException, UnknownResource;

  /**
   * Looks up by node id alone, whereas getResultVersion below takes a username, a path and a
   * version.
   */
  public abstract ResultVersionRecord getResultVersionByNodeID(String nodeID)
      throws NoPrivilegeException, RemoteException, UnknownResource ;
  
  public abstract ResultVersionRecord getResultVersion(String username, String resultPath, int version)
      throws NoPrivilegeException, RemoteException, UnknownResource;
}
