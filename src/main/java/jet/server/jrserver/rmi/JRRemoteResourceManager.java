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
 * Exports a ResourceManager over RMI; every remote method passes its arguments unchanged to the
 * wrapped manager and returns its result or lets its exception reach the caller.
 */
public class JRRemoteResourceManager extends UnicastRemoteObject implements RemoteResourceManager {

    /**
     * Set once by the constructor and never reassigned. A null argument there is not rejected, so
     * a null here only fails when a remote method first uses it.
     */
    private ResourceManager resourceManager = null;

    public String getMIMEType(String p1) throws RemoteException {
        return resourceManager.getMIMEType(p1);
    }
    
    public String refreshFolders(String p1) throws RemoteException {
        return resourceManager.refreshFolders(p1);
    }
    
    public Vector getUsersByRole(String p1, String p2) throws RemoteException, NoSuchRoleException {
        return resourceManager.getUsersByRole(p1, p2);
    }
    
    /**
     * Both Hashtable arguments are serialized by RMI, so changes the manager makes to them never
     * reach the caller's copies.
     */
    public String createFolder(String p1, String p2, String p3, Hashtable p4, Hashtable[] p5) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.createFolder(p1, p2, p3, p4, p5);
    }
    
    public boolean isAdminUser(String p1) throws RemoteException {
        return resourceManager.isAdminUser(p1);
    }
    
    public Vector getSubnodes(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getSubnodes(p1, p2);
    }
    
    public Vector getResultVersions(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersions(p1, p2);
    }
    
    public ResultVersionRecord getResultVersion(String p1, String p2, int p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersion(p1, p2, p3);
    }
    
    /**
     * Passes java.security.acl.Permission, so the caller must send a serializable Permission that
     * the server can load.
     */
    public boolean checkPermission(String p1, String p2, Permission perm) throws NoSuchUserException, UnknownResource, RemoteException {
        return resourceManager.checkPermission(p1, p2, perm);
    }
    
    /**
     * Same check as the three-argument form, with an extra int that is forwarded to the manager
     * unchanged.
     */
    public boolean checkPermission(String p1, String p2, int p3, Permission perm) throws NoSuchUserException, UnknownResource, RemoteException {
        return resourceManager.checkPermission(p1, p2, p3, perm);
    }
    
    public String getHistFile(String p1) throws RemoteException {
        return resourceManager.getHistFile(p1);
    }
    
    public String getTempDir() throws RemoteException {
        return resourceManager.getTempDir();
    }
    
    public int getLatestVersionNumber(String p1) throws RemoteException, UnknownResource {
        return resourceManager.getLatestVersionNumber(p1);
    }
    
    public Vector getReports(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getReports(p1, p2);
    }
    
    public String getRealmDir() throws RemoteException {
        return resourceManager.getRealmDir();
    }
    
    public String getHistDir() throws RemoteException {
        return resourceManager.getHistDir();
    }
    
    public Vector getResultDocVersions(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultDocVersions(p1, p2);
    }
    
    public Vector getAllRoles(String p1) throws RemoteException {
        return resourceManager.getAllRoles(p1);
    }
    
    public Hashtable[] getPermissions(String p1, String p2, int p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getPermissions(p1, p2, p3);
    }
    
    /**
     * The Hashtable array reaches the manager as a deserialized copy; the caller's array is not
     * changed by this call.
     */
    public void setPermissions(String p1, String p2, int p3, Hashtable[] p4) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setPermissions(p1, p2, p3, p4);
    }
    
    /**
     * Differs from the five-argument overload in that it declares NodeExistsException and takes no
     * int.
     */
    public void setNodeProperties(String p1, String p2, Hashtable p3, Hashtable[] p4) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        resourceManager.setNodeProperties(p1, p2, p3, p4);
    }
    
    public void setNodeProperties(String p1, String p2, int p3, Hashtable p4, Hashtable[] p5) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setNodeProperties(p1, p2, p3, p4, p5);
    }
    
    public Vector getAllUsers(String p1) throws RemoteException {
        return resourceManager.getAllUsers(p1);
    }
    
    public Vector getSubpaths(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getSubpaths(p1, p2);
    }
    
    public VersionRecord addResultInReport(String p1, String p2, Hashtable p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.addResultInReport(p1, p2, p3);
    }
    
    /**
     * The boolean is forwarded to the manager unchanged and is not read here.
     */
    public void addResourcesToFolder(String p1, String p2, String p3, boolean p4, Hashtable p5, Hashtable[] p6) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        resourceManager.addResourcesToFolder(p1, p2, p3, p4, p5, p6);
    }
    
    public Vector getCatalogsInPath(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getCatalogsInPath(p1, p2);
    }
    
    public Vector getFileSysDirsInPath(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getFileSysDirsInPath(p1, p2);
    }
    
    public Vector getReportsInPath(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportsInPath(p1, p2);
    }
    
    /**
     * Forwards the int unchanged; any range check is left to the manager.
     */
    public void setResultMaxVersionAmount(String p1, String p2, int p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setResultMaxVersionAmount(p1, p2, p3);
    }
    
    public int getResultMaxVersionAmount(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultMaxVersionAmount(p1, p2);
    }
    
    public void removeNode(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.removeNode(p1, p2);
    }
    
    public Vector getSubpathsAndCatalogs(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getSubpathsAndCatalogs(p1, p2);
    }
    
    public Vector getReferGroups(String p1) throws RemoteException, NoSuchUserException {
        return resourceManager.getReferGroups(p1);
    }
    
    /**
     * The UnicastRemoteObject super constructor runs before this assignment and exports the
     * object, which is why RemoteException is declared here; the field is assigned only after
     * export.
     */
    public JRRemoteResourceManager(ResourceManager resourceManager) throws RemoteException {
        this.resourceManager = resourceManager;
    }
    
    public Vector getReferRoles(String p1) throws RemoteException, NoSuchUserException {
        return resourceManager.getReferRoles(p1);
    }
    
    public String getRoot() throws RemoteException {
        return resourceManager.getRoot();
    }
    
    /**
     * Looks up a result version from a single string, unlike getResultVersion, which takes two
     * strings and an int.
     */
    public ResultVersionRecord getResultVersionByNodeID(String p1) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultVersionByNodeID(p1);
    }
    
    public Vector getFileSysFilesInPath(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getFileSysFilesInPath(p1, p2);
    }
    
    public String getSchedulePath() throws RemoteException {
        return resourceManager.getSchedulePath();
    }
    
    public Vector getReferUsers(String p1) throws RemoteException, NoSuchUserException {
        return resourceManager.getReferUsers(p1);
    }
    
    public String getRealPathOfNode(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getRealPathOfNode(p1, p2);
    }
    
    public String addFolder(String p1, String p2, Hashtable p3) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.addFolder(p1, p2, p3);
    }
    
    public String getRealm() throws RemoteException {
        return resourceManager.getRealm();
    }
    
    public String[] getExtensions(String p1) throws RemoteException {
        return resourceManager.getExtensions(p1);
    }
    
    public Vector getCatalogVersions(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getCatalogVersions(p1, p2);
    }
    
    public Vector getReportVersions(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportVersions(p1, p2);
    }
    
    public CatalogVersionRecord getCatalogVersion(String p1, String p2, int p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getCatalogVersion(p1, p2, p3);
    }
    
    public ReportVersionRecord getReportVersion(String p1, String p2, int p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getReportVersion(p1, p2, p3);
    }
    
    public VersionRecord addResource(String p1, String p2, Hashtable p3) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.addResource(p1, p2, p3);
    }
    
    public VersionRecord addResource(String p1, String p2, Hashtable p3, Hashtable[] p4) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
        return resourceManager.addResource(p1, p2, p3, p4);
    }
    
    /**
     * Declares only NoPrivilegeException, unlike most other node calls here, which also declare
     * UnknownResource.
     */
    public void removeVersion(String p1, String p2) throws RemoteException, NoPrivilegeException {
        resourceManager.removeVersion(p1, p2);
    }
    
    public Vector getRolesByUser(String p1, String p2) throws RemoteException, NoSuchUserException {
        return resourceManager.getRolesByUser(p1, p2);
    }
    
    public Hashtable[] getInheritedPermissions(String p1, String p2, int p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getInheritedPermissions(p1, p2, p3);
    }
    
    public void setResultVersionProperties(String p1, String p2, int p3, Hashtable p4) throws RemoteException, NoPrivilegeException, UnknownResource {
        resourceManager.setResultVersionProperties(p1, p2, p3, p4);
    }
    
    public Vector getResultsInPath(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultsInPath(p1, p2);
    }
    
    public Vector getFoldersInPath(String p1, String p2) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getFoldersInPath(p1, p2);
    }
    
    public PathInfo getPathInfo(String p1, String p2) throws RemoteException, RptServerException {
        return resourceManager.getPathInfo(p1, p2);
    }
    
    public ResultVersionRecord getResultDocVersion(String p1, String p2, int p3) throws RemoteException, NoPrivilegeException, UnknownResource {
        return resourceManager.getResultDocVersion(p1, p2, p3);
    }
    
    
    
}
