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

/**
 * Every parameter and return value, such as PathInfo, UITree and the version records, must be
 * Serializable or Remote to pass through RMI. Permission comes from java.security.acl, which was
 * removed in Java 14, so this interface only compiles on earlier JDKs.
 */
public interface RemoteResourceManager
  extends Remote
{
  public abstract String getRoot()
    throws RemoteException;

  public abstract String[] getExtensions(String type)
    throws RemoteException;

  /**
   * Four-argument overload further down adds an int type.
   */
  public abstract boolean checkPermission(String path, String userId, Permission permission)
    throws RemoteException, NoSuchUserException, UnknownResource;

  public abstract Vector getReferUsers(String userId)
    throws RemoteException, NoSuchUserException;

  public abstract Vector getAllUsers(String realm)
    throws RemoteException;

  public abstract Vector getReferGroups(String userId)
    throws RemoteException, NoSuchUserException;

  public abstract String getMIMEType(String fileName)
    throws RemoteException;

  public abstract Vector getRolesByUser(String realm, String userId)
    throws RemoteException, NoSuchUserException;

  public abstract Vector getReferRoles(String userId)
    throws RemoteException, NoSuchUserException;

  public abstract Vector getAllRoles(String realm)
    throws RemoteException;

  public abstract Vector getUsersByRole(String role, String realm)
    throws NoSuchRoleException, RemoteException;

  public abstract boolean isAdminUser(String userId)
    throws RemoteException;

  /**
   * Vector results here are raw. Element types are set by the implementation, not this interface.
   */
  public abstract Vector getSubpathsAndCatalogs(String path, String userId)
    throws RemoteException, RptServerException;

  public abstract Vector getSubpaths(String path, String userId)
    throws RemoteException, RptServerException;

  public abstract Vector getFileSysDirsInPath(String path, String userId)
    throws RemoteException, RptServerException;

  public abstract Vector getFoldersInPath(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getCatalogsInPath(String path, String userId)
    throws RemoteException, RptServerException;

  public abstract Vector getReportsInPath(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getResultsInPath(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getFileSysFilesInPath(String path, String userId)
    throws RemoteException, RptServerException;

  public abstract Vector getSubnodes(String path, String userId)
    throws RemoteException, RptServerException;

  /**
   * Throws RptServerException, while the int overload further down declares only
   * NoPrivilegeException.
   */
  public abstract String getRealPath(String path, String userId)
    throws RemoteException, RptServerException;

  public abstract String getRealPathOfNode(String path, String userId)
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

  public abstract PathInfo getPathInfo(String path, String userId)
    throws RemoteException, RptServerException;

  /**
   * Without a realm argument. The overload below takes the realm explicitly.
   */
  public abstract boolean isShared(String path, String userId)
    throws RemoteException, RptServerException;

  public abstract boolean isShared(String path, String userId, String realm)
    throws RemoteException, RptServerException;

  public abstract String getHomePath()
    throws RemoteException;

  public abstract String getArchivePath(String userId)
    throws RemoteException;

  /**
   * A one-argument overload takes a user id, while this one takes a user and a password.
   */
  public abstract String getArchivePath(String user, String pass)
    throws RemoteException;

  public abstract boolean deleteArchivePath(String path)
    throws RemoteException;

  public abstract Vector getReports(String path, String userId)
    throws RemoteException, RptServerException;

  /**
   * Overloads differ in their third argument: none, a String realm, or an int. The int form
   * declares plain Exception, so callers must catch Exception.
   */
  public abstract String getRptRealPath(String path, String userId)
    throws RemoteException, RptServerException, UnknownResource;

  public abstract String getRptRealPath(String path, String userId, String realm)
    throws RemoteException, RptServerException;

  public abstract String getRptRealPath(String reportPath, String user, int letter)
    throws RemoteException, Exception;

  public abstract ResultVersionRecord getResultDocVersion(String path, String userId, int version)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getResultDocVersions(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * Each Hashtable holds one permission entry for the given version. getInheritedPermissions
   * returns those that come from parent nodes.
   */
  public abstract Hashtable[] getPermissions(String path, String user, int version)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Hashtable[] getInheritedPermissions(String path, String user, int version)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * Replaces the permissions of that version with the given array.
   */
  public abstract void setPermissions(String path, String user, int version, Hashtable[] permissions)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract void publishResultToVersion(String path, String user, String resultName, String taskID, String taskInstID, Properties props, String description)
    throws RemoteException, UnknownResource, NoPrivilegeException;

  public abstract Vector getResultVersions(String path, String userId)
    throws NoPrivilegeException, RemoteException, UnknownResource;

  public abstract void setResultVersionProperties(String path, String userId, int version, Hashtable props)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * The overload without the Hashtable array adds a resource without setting permissions.
   */
  public abstract VersionRecord addResource(String parentPath, String userId, Hashtable prop, Hashtable[] hash)
          throws RemoteException, NoPrivilegeException, UnknownResource, NodeExistsException;
  
  public abstract VersionRecord addResultInReport(String reportPath, String userId, Hashtable prop)
          throws RemoteException, NoPrivilegeException, UnknownResource;
  
  /**
   * The setter below changes the limit that this getter reports.
   */
  public abstract int getResultMaxVersionAmount(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract void setResultMaxVersionAmount(String path, String user, int amount)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getCatalogVersions(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract CatalogVersionRecord getCatalogVersion(String path, String user, int version)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getReportVersions(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract ReportVersionRecord getReportVersion(String path, String user, int version)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  public abstract Vector getRptRefResource(String path, String userId)
    throws RemoteException, RptServerException, UnknownResource;

  public abstract void removeNode(String path, String userId)
    throws RemoteException, NoPrivilegeException, UnknownResource;

  /**
   * Takes no user id, unlike the other version operations.
   */
  public abstract void removeVersion(String path, int version)
    throws RemoteException, NoPrivilegeException;

  public abstract void setNodeProperties(String path, String userId, Hashtable props, Hashtable[] perms)
    throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

  /**
   * Unlike the overload without a version, this one does not declare NodeExistsException.
   */
  public abstract void setNodeProperties(String path, String userId, int ver, Hashtable props, Hashtable[] perms)
    throws RemoteException, NoPrivilegeException, UnknownResource;
  
  public abstract String getRealm() throws RemoteException;

  public abstract String getRealPath(String fileName, String userName, int letter)
  throws RemoteException, NoPrivilegeException;

  public abstract VersionRecord addResource(String parentPath, String userId, Hashtable prop)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  public abstract String addFolder(String parentID, String name, Hashtable prop)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  public abstract void addResourcesToFolder(String folder, String realm, String user, boolean paramBoolean, Hashtable prop, Hashtable[] permissions)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  public abstract String createFolder(String nodePath, String name, String realm, Hashtable props, Hashtable[] permissions)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;
  public abstract UITree refreshFolders(String nodePath)
      throws RemoteException;

  /**
   * Returns the nodes that deleteInvalidDynamicNodes later takes as a Vector of node paths.
   */
  public abstract Vector getAllInvalidDynamicNodes(String userId)
          throws NoPrivilegeException, RemoteException;
  
  public abstract void deleteInvalidDynamicNodes(String userId, Vector nodePath)
          throws NoPrivilegeException, RemoteException;

  /**
   * The method name keeps the spelling "Versin". Callers must use it exactly as written.
   */
  public abstract int getLatestVersinNumber(String path)
          throws UnknownResource,
          RemoteException;

  /**
   * Adds an int type to the three-argument checkPermission.
   */
  public abstract boolean checkPermission(String path, int type, String userId, Permission perm)
      throws RemoteException, NoSuchUserException, UnknownResource;

  public abstract ResultVersionRecord getResultVersionByNodeID(String path)
      throws NoPrivilegeException, RemoteException, UnknownResource ;
  
  public abstract ResultVersionRecord getResultVersion(String path, String userId, int type)
      throws NoPrivilegeException, RemoteException, UnknownResource;
}
