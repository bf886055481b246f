package jet.server.jrrmisvr;

import java.rmi.RemoteException;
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
 * Adapts a RemoteResourceManager to the local ResourceManager interface. Every method forwards to
 * the remote object and handles RemoteException itself, so callers never see RMI failures
 * directly. Most methods log the failure and return a default (null, false or 0), so callers must
 * treat those values as a possible transport failure rather than a real answer from the server.
 */
public class JRResourceManager implements ResourceManager {
	/**
	 * Set only by the constructor and never reassigned; if it was given null, every method fails
	 * with NullPointerException, which is not caught here.
	 */
	private RemoteResourceManager remoteManager = null;

	/*
	 * @see ResourceManager#getResultDocVersion(String, String, int)
	 */
	public ResultVersionRecord getResultDocVersion(String userName,
		String nodePath, int specifiedVersion)
		throws NoPrivilegeException, UnknownResource {
		// Stays null when the remote call fails, so a null result can mean either "no such
		// version" or a lost connection.
		ResultVersionRecord ret = null;
		try {
			ret = remoteManager.getResultDocVersion(userName, nodePath, specifiedVersion);
		} catch (RemoteException e) {
			// Only RemoteException is caught; NoPrivilegeException and UnknownResource thrown by
			// the server pass through to the caller unchanged.
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#refreshFolders(String)
	 */
	public String refreshFolders(String password) {
		// A null return covers both a refused password and a failed remote call; the caller cannot
		// tell them apart.
		String ret = null;
		try {
			ret = remoteManager.refreshFolders(password);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getUsersByRole(String, String)
	 */
	public Vector getUsersByRole(String name, String role)
		throws NoSuchRoleException {
		Vector ret = null;
		try {
			ret = remoteManager.getUsersByRole(name, role);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#createFolder(String, String, String, Hashtable, Hashtable[])
	 */
	public String createFolder(String name, String path, String nodeType,
		Hashtable folder, Hashtable[] resources)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		// A null folder id after a failed call means the folder may or may not have been created
		// on the server.
		String ret = null;
		try {
			ret = remoteManager.createFolder(name, path, nodeType, folder, resources);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#isAdminUser(String)
	 */
	public boolean isAdminUser(String name) {
		// Fails closed: a remote failure reports the user as not an admin.
		boolean ret = false;
		try {
			ret = remoteManager.isAdminUser(name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getSubnodes(String, String)
	 */
	public Vector getSubnodes(String name, String path)
		throws RptServerException {
		// This method and the other listing methods that declare RptServerException rethrow
		// transport failures instead of returning null, so their callers can tell "empty" from
		// "unreachable".
		Vector ret = null;
		try {
			ret = remoteManager.getSubnodes(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// The empty message is deliberate; the RemoteException is kept as the cause, so its
			// detail is still available.
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getResultVersions(String, String)
	 */
	public Vector getResultVersions(String name, String path)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getResultVersions(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getResultVersion(String, String, int)
	 */
	public ResultVersionRecord getResultVersion(String name, String path,
		int specifiedVersion)
		throws NoPrivilegeException, UnknownResource {
		ResultVersionRecord ret = null;
		try {
			ret = remoteManager.getResultVersion(name, path, specifiedVersion);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#checkPermission(String, String, Permission)
	 */
	public boolean checkPermission(String name, String path, Permission perm)
		throws NoSuchUserException, UnknownResource {
		// Fails closed: a remote failure denies the permission rather than granting it.
		boolean ret = false;
		try {
			ret = remoteManager.checkPermission(name, path, perm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#checkPermission(String, String, int, Permission)
	 */
	public boolean checkPermission(String name, String path, int version,
		Permission perm)
		throws NoSuchUserException, UnknownResource {
		// Fails closed in the same way as the version-less overload.
		boolean ret = false;
		try {
			ret = remoteManager.checkPermission(name, path, version, perm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getHistFile(String)
	 */
	public String getHistFile(String role) {
		String ret = null;
		try {
			ret = remoteManager.getHistFile(role);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getTempDir()
	 */
	public String getTempDir() {
		String ret = null;
		try {
			ret = remoteManager.getTempDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getLatestVersionNumber(String)
	 */
	public int getLatestVersionNumber(String path)
		throws UnknownResource {
		// Returns 0 on a remote failure, so a caller can confuse an unreachable server with a
		// resource that has no versions.
		int ret = 0;
		try {
			ret = remoteManager.getLatestVersionNumber(path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReports(String, String)
	 */
	public Vector getReports(String name, String path)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getReports(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getRealmDir()
	 */
	public String getRealmDir() {
		String ret = null;
		try {
			ret = remoteManager.getRealmDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getHistDir()
	 */
	public String getHistDir() {
		String ret = null;
		try {
			ret = remoteManager.getHistDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getResultDocVersions(String, String)
	 */
	public Vector getResultDocVersions(String name, String path)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getResultDocVersions(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getAllRoles(String)
	 */
	public Vector getAllRoles(String role) {
		Vector ret = null;
		try {
			ret = remoteManager.getAllRoles(role);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getPermissions(String, String, int)
	 */
	public Hashtable[] getPermissions(String path, String privilege,
		int version)
		throws NoPrivilegeException, UnknownResource {
		// A null array on failure; callers that index into it without a check will throw
		// NullPointerException.
		Hashtable[] ret = null;
		try {
			ret = remoteManager.getPermissions(path, privilege, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#setPermissions(String, String, int, Hashtable[])
	 */
	public void setPermissions(String path, String role, int version,
		Hashtable[] permission)
		throws NoPrivilegeException, UnknownResource {
		// A void method: a remote failure is only logged, so the caller believes the permissions
		// were set even if they were not.
		try {
			remoteManager.setPermissions(path, role, version, permission);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#setNodeProperties(String, String, Hashtable, Hashtable[])
	 */
	public void setNodeProperties(String path, String name, Hashtable params,
		Hashtable[] para)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		// A failed update is logged and swallowed, so the caller gets no signal that the
		// properties were unchanged.
		try {
			remoteManager.setNodeProperties(path, name, params, para);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#setNodeProperties(String, String, int, Hashtable, Hashtable[])
	 */
	public void setNodeProperties(String path, String privileage,
		int version, Hashtable params, Hashtable[] para)
		throws NoPrivilegeException, UnknownResource {
		// Swallows transport failures like the other overload.
		try {
			remoteManager.setNodeProperties(path, privileage, version, params, para);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getAllUsers(String)
	 */
	public Vector getAllUsers(String user) {
		Vector vct = null;
		try {
			vct = remoteManager.getAllUsers(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return vct;
	}

	/*
	 * @see ResourceManager#getSubpaths(String, String)
	 */
	public Vector getSubpaths(String name, String path)
		throws RptServerException {
		Vector vct = null;
		try {
			vct = remoteManager.getSubpaths(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return vct;
	}

	/*
	 * @see ResourceManager#addResultInReport(String, String, Hashtable)
	 */
	public VersionRecord addResultInReport(String name, String id,
		Hashtable params)
		throws NoPrivilegeException, UnknownResource {
		VersionRecord ret = null;
		try {
			ret = remoteManager.addResultInReport(name, id, params);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addResourcesToFolder(String, String, String, boolean, Hashtable, Hashtable[])
	 */
	public void addResourcesToFolder(String name, String user, String role,
		boolean bool, Hashtable hashtable, Hashtable[] acl)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		// If the remote call fails, the resources may be partly added or not added at all, and the
		// caller is not told.
		try {
			remoteManager.addResourcesToFolder(name, user, role, bool, hashtable, acl);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getCatalogsInPath(String, String)
	 */
	public Vector getCatalogsInPath(String name, String path)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getCatalogsInPath(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getFileSysDirsInPath(String, String)
	 */
	public Vector getFileSysDirsInPath(String name, String path)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getFileSysDirsInPath(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReportsInPath(String, String)
	 */
	public Vector getReportsInPath(String name, String path)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getReportsInPath(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#setResultMaxVersionAmount(String, String, int)
	 */
	public void setResultMaxVersionAmount(String path, String nodes,
		int name)
		throws NoPrivilegeException, UnknownResource {
		// The int argument is forwarded as it stands; on a remote failure the old limit silently
		// remains in effect.
		try {
			remoteManager.setResultMaxVersionAmount(path, nodes, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getResultMaxVersionAmount(String, String)
	 */
	public int getResultMaxVersionAmount(String path, String name)
		throws NoPrivilegeException, UnknownResource {
		// 0 on a remote failure cannot be told apart from a real limit of 0.
		int ret = 0;
		try {
			ret = remoteManager.getResultMaxVersionAmount(path, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#removeNode(String, String)
	 */
	public void removeNode(String name, String node)
		throws NoPrivilegeException, UnknownResource {
		// A failed removal is only logged; the node may still exist afterwards.
		try {
			remoteManager.removeNode(name, node);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getSubpathsAndCatalogs(String, String)
	 */
	public Vector getSubpathsAndCatalogs(String name, String path)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getSubpathsAndCatalogs(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReferGroups(String)
	 */
	public Vector getReferGroups(String user)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			ret = remoteManager.getReferGroups(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/**
	 * Keeps the given stub as is; every later call depends on it.
	 */
	public JRResourceManager(RemoteResourceManager rrm){
		remoteManager = rrm;
	}

	/*
	 * @see ResourceManager#getReferRoles(String)
	 */
	public Vector getReferRoles(String user)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			ret = remoteManager.getReferRoles(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getRoot()
	 */
	public String getRoot() {
		String ret = null;
		try {
			ret = remoteManager.getRoot();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getResultVersionByNodeID(String)
	 */
	public ResultVersionRecord getResultVersionByNodeID(String nodeID)
		throws NoPrivilegeException, UnknownResource {
		ResultVersionRecord ret = null;
		try {
			ret = remoteManager.getResultVersionByNodeID(nodeID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getFileSysFilesInPath(String, String)
	 */
	public Vector getFileSysFilesInPath(String name, String path)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getFileSysFilesInPath(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getSchedulePath()
	 */
	public String getSchedulePath() {
		String ret = null;
		try {
			ret = remoteManager.getSchedulePath();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReferUsers(String)
	 */
	public Vector getReferUsers(String role)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			ret = remoteManager.getReferUsers(role);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getRealPathOfNode(String, String)
	 */
	public String getRealPathOfNode(String name, String rparams)
		throws NoPrivilegeException, UnknownResource {
		String ret = null;
		try {
			ret = remoteManager.getRealPathOfNode(name, rparams);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addFolder(String, String, Hashtable)
	 */
	public String addFolder(String name, String repositoryPath,
		Hashtable folder)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		// A null return can mean the remote call failed after the folder was created on the
		// server.
		String ret = null;
		try {
			ret = remoteManager.addFolder(name, repositoryPath, folder);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getRealm()
	 */
	public String getRealm() {
		String ret = null;
		try {
			ret = remoteManager.getRealm();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getExtensions(String)
	 */
	public String[] getExtensions(String mime) {
		String[] ret = null;
		try {
			ret = remoteManager.getExtensions(mime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getCatalogVersions(String, String)
	 */
	public Vector getCatalogVersions(String nodePath, String type)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getCatalogVersions(nodePath, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReportVersions(String, String)
	 */
	public Vector getReportVersions(String user, String path)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getReportVersions(user, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getCatalogVersion(String, String, int)
	 */
	public CatalogVersionRecord getCatalogVersion(String nodePath,
		String privilege, int version)
		throws NoPrivilegeException, UnknownResource {
		CatalogVersionRecord ret = null;
		try {
			ret = remoteManager.getCatalogVersion(nodePath, privilege, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReportVersion(String, String, int)
	 */
	public ReportVersionRecord getReportVersion(String user, String path,
		int specifiedVersion)
		throws NoPrivilegeException, UnknownResource {
		ReportVersionRecord ret = null;
		try {
			ret = remoteManager.getReportVersion(user, path, specifiedVersion);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addResource(String, String, Hashtable)
	 */
	public VersionRecord addResource(String user, String resPath,
		Hashtable contentAttributes)
		throws NoPrivilegeException, NodeExistsException,
		UnknownResource {
		// A null VersionRecord signals a transport failure; NodeExistsException still reaches the
		// caller from the server.
		VersionRecord ret = null;
		try {
			ret = remoteManager.addResource(user, resPath, contentAttributes);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addResource(String, String, Hashtable, Hashtable[])
	 */
	public VersionRecord addResource(String user, String resPath,
		Hashtable contentAttributes, Hashtable[] acl)
		throws NoPrivilegeException, NodeExistsException,
		UnknownResource {
		VersionRecord ret = null;
		try {
			ret = remoteManager.addResource(user, resPath, contentAttributes, acl);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#removeVersion(String, String)
	 */
	public void removeVersion(String userName, String path)
		throws NoPrivilegeException {
		// Swallows transport failures, so the version may still be present after this method
		// returns.
		try {
			remoteManager.removeVersion(userName, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getRolesByUser(String, String)
	 */
	public Vector getRolesByUser(String name, String role)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			ret = remoteManager.getRolesByUser(name, role);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getInheritedPermissions(String, String, int)
	 */
	public Hashtable[] getInheritedPermissions(String path, String name,
		int index)
		throws NoPrivilegeException, UnknownResource {
		Hashtable[] ret = null;
		try {
			ret = remoteManager.getInheritedPermissions(path, name, index);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#setResultVersionProperties(String, String, int, Hashtable)
	 */
	public void setResultVersionProperties(String nodePath, String mimeType,
		int version, Hashtable format)
		throws NoPrivilegeException, UnknownResource {
		// Swallows transport failures, so the caller is not told whether the properties were
		// applied.
		try {
			remoteManager.setResultVersionProperties(nodePath, mimeType, version, format);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getResultsInPath(String, String)
	 */
	public Vector getResultsInPath(String name, String path)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getResultsInPath(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getFoldersInPath(String, String)
	 */
	public Vector getFoldersInPath(String name, String path)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getFoldersInPath(name, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getPathInfo(String, String)
	 */
	public PathInfo getPathInfo(String path, String name)
		throws RptServerException {
		// Rethrows transport failures, so a null here comes only from the server's own answer.
		PathInfo pi = null;
		try {
			pi = remoteManager.getPathInfo(path, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return pi;
	}

	/*
	 * @see ResourceManager#getMIMEType(String)
	 */
	public String getMIMEType(String type) {
		String ret = null;
		try {
			ret = remoteManager.getMIMEType(type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

}
