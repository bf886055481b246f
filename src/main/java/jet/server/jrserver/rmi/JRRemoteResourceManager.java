/*
 * Exposes a ResourceManager to RMI clients. Each remote method passes its arguments unchanged to
 * the wrapped manager and returns whatever that manager returns or throws. The manager is supplied
 * once through the constructor and is the only state. Nothing is cached, checked or translated
 * here, so folder, report, result, catalog, permission, user and role operations behave exactly as
 * the manager defines them. Return values such as Vector and Hashtable arrays go back to a remote
 * caller by RMI serialization, so everything the manager puts in them must be serializable for the
 * reply to succeed.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.RemoteResourceManager;

/**
 * Extending UnicastRemoteObject means the implicit super() call in the constructor exports each
 * instance, so it can accept remote calls once construction returns. No method here is
 * synchronized. RMI may run concurrent calls on separate threads, and they reach the wrapped
 * manager at the same time, so any locking is left to the manager.
 */
public class JRRemoteResourceManager extends UnicastRemoteObject implements RemoteResourceManager {

    /**
     * Target of every call, set once by the constructor. If a null manager is passed in, every
     * remote method fails with a NullPointerException instead of one of its declared exceptions.
     */
    private ResourceManager resourceManager = null;

    /**
     * The MIME lookup, the refresh and the directory getters take no privilege exceptions in their
     * signatures, so the only checked failure they can raise is RemoteException.
     */
    public String getMIMEType(String filename) throws RemoteException {
        return resourceManager.getMIMEType(filename);
    }
    
    public String refreshFolders(String userName) throws RemoteException {
        return resourceManager.refreshFolders(userName);
    }
    
    public Vector getUsersByRole(String username, String roleName) throws RemoteException, NoSuchRoleException {
        return resourceManager.getUsersByRole(username, roleName);
    }
    
    /**
     * When called over RMI, the properties table and permission array arrive as deserialized
     * copies of the client's objects. Any change the manager makes to them is therefore not seen
     * by the caller.
     */
    public String createFolder(String username, String parentPath, String name, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.createFolder(username, parentPath, name, properties, permissions);
    }
    
    public boolean isAdminUser(String userName) throws RemoteException {
        return resourceManager.isAdminUser(userName);
    }
    
    public Vector getSubnodes(String username, String path) throws RemoteException, RptServerException {
        return resourceManager.getSubnodes(username, path);
    }
    
    public Vector getResultVersions(String username, String resultPath) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersions(username, resultPath);
    }
    
    /**
     * The version is an int here and in the catalog and report version lookups, while
     * removeVersion takes it as a String; each form is passed on exactly as received.
     */
    public ResultVersionRecord getResultVersion(String username, String resultPath, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersion(username, resultPath, version);
    }
    
    /**
     * The two checkPermission overloads differ only in the resourceID, which the second one passes
     * along with the path. Both leave the decision and the boolean outcome entirely to the
     * manager.
     */
    public boolean checkPermission(String username, String resPath, Permission perm) throws NoSuchUserException, UnknownResource, RemoteException {
        return resourceManager.checkPermission(username, resPath, perm);
    }
    
    public boolean checkPermission(String username, String resPath, int resourceID, Permission perm) throws NoSuchUserException, UnknownResource, RemoteException {
        return resourceManager.checkPermission(username, resPath, resourceID, perm);
    }
    
    public String getHistFile(String path) throws RemoteException {
        return resourceManager.getHistFile(path);
    }
    
    public String getTempDir() throws RemoteException {
        return resourceManager.getTempDir();
    }
    
    public int getLatestVersionNumber(String nodePath) throws RemoteException, UnknownResource {
        return resourceManager.getLatestVersionNumber(nodePath);
    }
    
    public Vector getReports(String username, String catalog) throws RemoteException, RptServerException {
        return resourceManager.getReports(username, catalog);
    }
    
    public String getRealmDir() throws RemoteException {
        return resourceManager.getRealmDir();
    }
    
    public String getHistDir() throws RemoteException {
        return resourceManager.getHistDir();
    }
    
    public Vector getResultDocVersions(String username, String resultPath) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultDocVersions(username, resultPath);
    }
    
    public Vector getAllRoles(String username) throws RemoteException {
        return resourceManager.getAllRoles(username);
    }
    
    /**
     * Returns the manager's array as it is. A remote client receives a copy, so editing it changes
     * nothing on the server until the array is sent back through setPermissions.
     */
    public Hashtable[] getPermissions(String username, String nodePath, int permType) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getPermissions(username, nodePath, permType);
    }
    
    public void setPermissions(String username, String nodePath, int permType, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setPermissions(username, nodePath, permType, permissions);
    }
    
    public void setNodeProperties(String username, String nodePath, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        resourceManager.setNodeProperties(username, nodePath, properties, permissions);
    }
    
    /**
     * Unlike the unversioned overload above, this one declares no NodeExistsException. By the
     * language's checked-exception rules, the manager's versioned form therefore cannot raise it
     * through here.
     */
    public void setNodeProperties(String username, String nodePath, int version, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setNodeProperties(username, nodePath, version, properties, permissions);
    }
    
    public Vector getAllUsers(String username) throws RemoteException {
        return resourceManager.getAllUsers(username);
    }
    
    public Vector getSubpaths(String username, String folderAbsPath) throws RemoteException, RptServerException {
        return resourceManager.getSubpaths(username, folderAbsPath);
    }
    
    /**
     * The VersionRecord built by the manager for the new result is what the client gets back,
     * serialized by value.
     */
    public VersionRecord addResultInReport(String username, String reportPath, Hashtable properties) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.addResultInReport(username, reportPath, properties);
    }
    
    public void addResourcesToFolder(String username, String folderpath, String filepath, boolean contain_data, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        resourceManager.addResourcesToFolder(username, folderpath, filepath, contain_data, properties, permissions);
    }
    
    public Vector getCatalogsInPath(String username, String folder) throws RemoteException, RptServerException {
        return resourceManager.getCatalogsInPath(username, folder);
    }
    
    public Vector getFileSysDirsInPath(String username, String folder) throws RemoteException, RptServerException {
        return resourceManager.getFileSysDirsInPath(username, folder);
    }
    
    public Vector getReportsInPath(String username, String folder) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportsInPath(username, folder);
    }
    
    /**
     * The amount is not range-checked in this layer, so a zero or negative value reaches the
     * manager unchanged.
     */
    public void setResultMaxVersionAmount(String username, String resultPath, int amount) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setResultMaxVersionAmount(username, resultPath, amount);
    }
    
    public int getResultMaxVersionAmount(String username, String resultPath) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultMaxVersionAmount(username, resultPath);
    }
    
    public void removeNode(String username, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.removeNode(username, path);
    }
    
    public Vector getSubpathsAndCatalogs(String username, String path) throws RemoteException, RptServerException {
        return resourceManager.getSubpathsAndCatalogs(username, path);
    }
    
    public Vector getReferGroups(String userName) throws RemoteException, NoSuchUserException {
        return resourceManager.getReferGroups(userName);
    }
    
    /**
     * The implicit UnicastRemoteObject constructor exports the object; if the export fails, the
     * declared RemoteException is thrown and no instance is produced.
     */
    public JRRemoteResourceManager(ResourceManager resourceManager) throws RemoteException {
        this.resourceManager = resourceManager;
    }
    
    public Vector getReferRoles(String userName) throws RemoteException, NoSuchUserException {
        return resourceManager.getReferRoles(userName);
    }
    
    public String getRoot() throws RemoteException {
        return resourceManager.getRoot();
    }
    
    /**
     * Looks up a result version by node ID alone; unlike the path-based version lookups, it takes
     * no user name to forward.
     */
    public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersionByNodeID(nodeID);
    }
    
    public Vector getFileSysFilesInPath(String username, String folder) throws RemoteException, RptServerException {
        return resourceManager.getFileSysFilesInPath(username, folder);
    }
    
    public String getSchedulePath() throws RemoteException {
        return resourceManager.getSchedulePath();
    }
    
    public Vector getReferUsers(String groupName) throws RemoteException, NoSuchUserException {
        return resourceManager.getReferUsers(groupName);
    }
    
    public String getRealPathOfNode(String username, String nodePath) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getRealPathOfNode(username, nodePath);
    }
    
    public String addFolder(String username, String parentPath, Hashtable properties) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.addFolder(username, parentPath, properties);
    }
    
    public String getRealm() throws RemoteException {
        return resourceManager.getRealm();
    }
    
    public String[] getExtensions(String mimeType) throws RemoteException {
        return resourceManager.getExtensions(mimeType);
    }
    
    public Vector getCatalogVersions(String username, String catalogPath) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getCatalogVersions(username, catalogPath);
    }
    
    public Vector getReportVersions(String username, String resultPath) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportVersions(username, resultPath);
    }
    
    public CatalogVersionRecord getCatalogVersion(String username, String catalogPath, int versionNumber) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getCatalogVersion(username, catalogPath, versionNumber);
    }
    
    public ReportVersionRecord getReportVersion(String username, String resPath, int versionNumber) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportVersion(username, resPath, versionNumber);
    }
    
    /**
     * Forwards to the manager's own three-argument addResource, not to the four-argument overload
     * below, so whatever happens when permissions are omitted is decided by the manager.
     */
    public VersionRecord addResource(String username, String parentPath, Hashtable properties) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.addResource(username, parentPath, properties);
    }
    
    public VersionRecord addResource(String username, String parentPath, Hashtable properties, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.addResource(username, parentPath, properties, permissions);
    }
    
    /**
     * Both the path and the version are plain strings, passed on without parsing, and no user name
     * is passed along.
     */
    public void removeVersion(String resPath, String version) throws RemoteException, NoPrivilegeException {
        resourceManager.removeVersion(resPath, version);
    }
    
    /**
     * Unlike getReferRoles, which takes only a user name, this call also carries the user's realm.
     */
    public Vector getRolesByUser(String userName, String userRealm) throws RemoteException, NoSuchUserException {
        return resourceManager.getRolesByUser(userName, userRealm);
    }
    
    /**
     * nodeType is forwarded as given; what the inherited permissions are and how they are resolved
     * is left to the manager.
     */
    public Hashtable[] getInheritedPermissions(String username, String path, int nodeType) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getInheritedPermissions(username, path, nodeType);
    }
    
    public void setResultVersionProperties(String username, String resultPath, int version, Hashtable properties) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setResultVersionProperties(username, resultPath, version, properties);
    }
    
    public Vector getResultsInPath(String username, String folder) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultsInPath(username, folder);
    }
    
    public Vector getFoldersInPath(String username, String folder) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getFoldersInPath(username, folder);
    }
    
    /**
     * Declares only the broad RptServerException besides RemoteException, so more specific
     * failures from the manager arrive as that type or a subtype.
     */
    public PathInfo getPathInfo(String username, String path) throws RemoteException, RptServerException {
        return resourceManager.getPathInfo(username, path);
    }
    
    public ResultVersionRecord getResultDocVersion(String username, String docPath, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultDocVersion(username, docPath, version);
    }
    
    
    
}
