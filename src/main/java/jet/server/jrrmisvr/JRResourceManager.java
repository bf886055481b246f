/*
 * Adapts a RemoteResourceManager stub to the local ResourceManager interface. Each method passes
 * its arguments unchanged to the stub method of the same name held in remoteManager, and returns
 * the stub's result. Only RemoteException is caught, so checked exceptions such as
 * NoPrivilegeException or UnknownResource pass from the stub to the caller untouched. After
 * logging a transport failure through ServiceLogger, the lookups that declare RptServerException
 * wrap the failure and throw it, and setPermissions throws a RuntimeException. Every other method
 * returns null, false or 0, or for void methods simply returns. The stub is set once by the
 * constructor and shared by all calls, and the class adds no locking of its own.
 */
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

public class JRResourceManager implements ResourceManager {
	/**
	 * Assigned only in the constructor. If a null stub is supplied, every forwarding call throws
	 * NullPointerException, and that exception escapes because only RemoteException is caught.
	 */
	private RemoteResourceManager remoteManager = null;

	/*
	 * @see ResourceManager#getResultDocVersion(String, String, int)
	 */
	public ResultVersionRecord getResultDocVersion(String username,
		String docPath, int version)
		throws NoPrivilegeException, UnknownResource {
		// Stays null only when the stub throws RemoteException. A NoPrivilegeException or
		// UnknownResource from the stub skips the return and reaches the caller directly.
		ResultVersionRecord ret = null;
		try {
			ret = remoteManager.getResultDocVersion(username, docPath, version);
		} catch (RemoteException e) {
			// After logging, control falls through to the return with ret still null. The caller
			// therefore sees a missing record, not an exception.
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#refreshFolders(String)
	 */
	public String refreshFolders(String userName) {
		// A null return covers both a refused userName and a failed remote call; the caller cannot
		// tell them apart.
		String ret = null;
		try {
			ret = remoteManager.refreshFolders(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getUsersByRole(String, String)
	 */
	public Vector getUsersByRole(String username, String roleName)
		throws NoSuchRoleException {
		// An unknown role reaches the caller as the stub's NoSuchRoleException. A null result here
		// comes either from the stub itself or from a transport failure.
		Vector ret = null;
		try {
			ret = remoteManager.getUsersByRole(username, roleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#createFolder(String, String, String, Hashtable, Hashtable[])
	 */
	public String createFolder(String username, String parentPath, String name,
		Hashtable properties, Hashtable[] permissions)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		// A null properties id after a failed call means the properties may or may not have been created
		// on the server.
		String ret = null;
		try {
			ret = remoteManager.createFolder(username, parentPath, name, properties, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#isAdminUser(String)
	 */
	public boolean isAdminUser(String userName) {
		// A transport failure leaves ret at false. The caller sees it exactly as it would see a
		// user without admin rights.
		boolean ret = false;
		try {
			ret = remoteManager.isAdminUser(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getSubnodes(String, String)
	 */
	public Vector getSubnodes(String username, String path)
		throws RptServerException {
		Vector ret = null;
		try {
			// A null result here can only come from the stub itself, because a failed call does
			// not fall through to the return.
			ret = remoteManager.getSubnodes(username, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Wrapping the RemoteException as the cause keeps the RMI error in the stack trace.
			// The RptServerException then replaces the null that most other lookups in this class
			// return.
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getResultVersions(String, String)
	 */
	public Vector getResultVersions(String username, String resultPath)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			// Returns null on a transport failure, unlike the folder listings that throw
			// RptServerException. Callers iterating the Vector must check for null first.
			ret = remoteManager.getResultVersions(username, resultPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getResultVersion(String, String, int)
	 */
	public ResultVersionRecord getResultVersion(String username, String resultPath,
		int version)
		throws NoPrivilegeException, UnknownResource {
		ResultVersionRecord ret = null;
		try {
			// Takes the same arguments as getResultDocVersion but calls a different stub method.
			// The two overloads are not interchangeable even though their fallback is the same
			// null.
			ret = remoteManager.getResultVersion(username, resultPath, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#checkPermission(String, String, Permission)
	 */
	public boolean checkPermission(String username, String resPath, Permission perm)
		throws NoSuchUserException, UnknownResource {
		// Only RemoteException is caught, so NoSuchUserException and UnknownResource still reach
		// the caller. A transport failure gives false, the same value as a denied permission.
		boolean ret = false;
		try {
			ret = remoteManager.checkPermission(username, resPath, perm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#checkPermission(String, String, int, Permission)
	 */
	public boolean checkPermission(String username, String resPath, int resourceID,
		Permission perm)
		throws NoSuchUserException, UnknownResource {
		// Fails closed in the same way as the resourceID-less overload.
		boolean ret = false;
		try {
			ret = remoteManager.checkPermission(username, resPath, resourceID, perm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getHistFile(String)
	 */
	public String getHistFile(String path) {
		// Only a path is sent, with no user name, so the stub is not asked to check the caller's
		// rights here.
		String ret = null;
		try {
			ret = remoteManager.getHistFile(path);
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
			// Nothing is cached. Each call asks the server again, so one failed call returning
			// null does not affect later calls.
			ret = remoteManager.getTempDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getLatestVersionNumber(String)
	 */
	public int getLatestVersionNumber(String nodePath)
		throws UnknownResource {
		// Returns 0 both when the server reports 0 and when the call fails. For example, a dropped
		// connection yields 0 with no exception.
		int ret = 0;
		try {
			ret = remoteManager.getLatestVersionNumber(nodePath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReports(String, String)
	 */
	public Vector getReports(String username, String catalog)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getReports(username, catalog);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// A failed listing throws instead of returning null, so a caller can tell an
			// unreachable server from a catalog with no reports.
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
			// Like the other directory getters, this takes no user name and returns null when the
			// call fails.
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
	public Vector getResultDocVersions(String username, String resultPath)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			// Returns null on a transport failure, matching getResultVersions but not the
			// RptServerException listings.
			ret = remoteManager.getResultDocVersions(username, resultPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getAllRoles(String)
	 */
	public Vector getAllRoles(String username) {
		Vector ret = null;
		try {
			// Only a transport failure is absorbed here, and no checked exception is declared. A
			// null result therefore means either the server returned null or the call failed.
			ret = remoteManager.getAllRoles(username);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getPermissions(String, String, int)
	 */
	public Hashtable[] getPermissions(String username, String nodePath,
		int permType)
		throws NoPrivilegeException, UnknownResource {
		Hashtable[] ret = null;
		try {
			// permType is forwarded without checks. A null array signals a failed call, while an
			// empty array can only come from the server.
			ret = remoteManager.getPermissions(username, nodePath, permType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#setPermissions(String, String, int, Hashtable[])
	 */
	public void setPermissions(String username, String nodePath, int permType,
		Hashtable[] permissions)
		throws NoPrivilegeException, UnknownResource {
		// A void method: a remote failure is logged and rethrown unchecked, as the interface
		// declares no transport failure, so the caller does not take the permissions as set.
		try {
			remoteManager.setPermissions(username, nodePath, permType, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Keeps the RemoteException's message and cause. It is the only place in this class
			// where a transport failure becomes an unchecked exception.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/*
	 * @see ResourceManager#setNodeProperties(String, String, Hashtable, Hashtable[])
	 */
	public void setNodeProperties(String username, String nodePath, Hashtable properties,
		Hashtable[] permissions)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			// Unlike setPermissions, a RemoteException here is only logged and the method returns
			// normally. The caller cannot tell whether the properties and permissions were stored.
			remoteManager.setNodeProperties(username, nodePath, properties, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#setNodeProperties(String, String, int, Hashtable, Hashtable[])
	 */
	public void setNodeProperties(String username, String nodePath,
		int version, Hashtable properties, Hashtable[] permissions)
		throws NoPrivilegeException, UnknownResource {
		try {
			// The version overload also swallows transport failures after logging. Unlike its
			// sibling, it declares no NodeExistsException.
			remoteManager.setNodeProperties(username, nodePath, version, properties, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getAllUsers(String)
	 */
	public Vector getAllUsers(String username) {
		Vector vct = null;
		try {
			// Returns null on failure, so the caller cannot tell an empty user list returned by
			// the server apart from no answer at all.
			vct = remoteManager.getAllUsers(username);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return vct;
	}

	/*
	 * @see ResourceManager#getSubpaths(String, String)
	 */
	public Vector getSubpaths(String username, String folderAbsPath)
		throws RptServerException {
		Vector vct = null;
		try {
			vct = remoteManager.getSubpaths(username, folderAbsPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Throws instead of returning null, consistent with getSubnodes and getPathInfo.
			throw new RptServerException("", e);
		}
		return vct;
	}

	/*
	 * @see ResourceManager#addResultInReport(String, String, Hashtable)
	 */
	public VersionRecord addResultInReport(String username, String reportPath,
		Hashtable properties)
		throws NoPrivilegeException, UnknownResource {
		VersionRecord ret = null;
		try {
			// A null VersionRecord after a failed call gives the caller no record of whether the
			// result was added on the server.
			ret = remoteManager.addResultInReport(username, reportPath, properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addResourcesToFolder(String, String, String, boolean, Hashtable, Hashtable[])
	 */
	public void addResourcesToFolder(String username, String folderpath, String filepath,
		boolean contain_data, Hashtable properties, Hashtable[] permissions)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			// contain_data, properties and permissions are forwarded as given. A transport failure
			// is logged only, so the resources may or may not have been added.
			remoteManager.addResourcesToFolder(username, folderpath, filepath, contain_data, properties, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getCatalogsInPath(String, String)
	 */
	public Vector getCatalogsInPath(String username, String folder)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getCatalogsInPath(username, folder);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Same wrapping as the other path listings. Together with getFileSysDirsInPath and
			// getFileSysFilesInPath, callers walking a folder can rely on an exception, not null,
			// for a failed call.
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getFileSysDirsInPath(String, String)
	 */
	public Vector getFileSysDirsInPath(String username, String folder)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getFileSysDirsInPath(username, folder);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReportsInPath(String, String)
	 */
	public Vector getReportsInPath(String username, String folder)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			// Despite its similarity to getCatalogsInPath, this listing returns null on a failed
			// call instead of throwing.
			ret = remoteManager.getReportsInPath(username, folder);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#setResultMaxVersionAmount(String, String, int)
	 */
	public void setResultMaxVersionAmount(String username, String resultPath,
		int amount)
		throws NoPrivilegeException, UnknownResource {
		try {
			// amount is not range-checked here. A value of 0 or a negative number goes to the
			// server unchanged, and a failed call is only logged.
			remoteManager.setResultMaxVersionAmount(username, resultPath, amount);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getResultMaxVersionAmount(String, String)
	 */
	public int getResultMaxVersionAmount(String username, String resultPath)
		throws NoPrivilegeException, UnknownResource {
		int ret = 0;
		try {
			// 0 is both the fallback after a failed call and a possible server answer, so the two
			// cannot be told apart.
			ret = remoteManager.getResultMaxVersionAmount(username, resultPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#removeNode(String, String)
	 */
	public void removeNode(String username, String path)
		throws NoPrivilegeException, UnknownResource {
		// A failed removal is only logged; the path may still exist afterwards.
		try {
			remoteManager.removeNode(username, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getSubpathsAndCatalogs(String, String)
	 */
	public Vector getSubpathsAndCatalogs(String username, String path)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getSubpathsAndCatalogs(username, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Throws like the other subpath listings, so a failed call never yields a partly built
			// or null Vector from this method.
			throw new RptServerException("", e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReferGroups(String)
	 */
	public Vector getReferGroups(String userName)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			// NoSuchUserException passes through from the stub. A null result means the transport
			// failed or the server returned null.
			ret = remoteManager.getReferGroups(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/**
	 * Stores the stub without checking it. This is the only assignment to remoteManager, so the
	 * object cannot be pointed at another stub later.
	 */
	public JRResourceManager(RemoteResourceManager rrm){
		remoteManager = rrm;
	}

	/*
	 * @see ResourceManager#getReferRoles(String)
	 */
	public Vector getReferRoles(String userName)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			ret = remoteManager.getReferRoles(userName);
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
			// Returns null when the call fails. Code that builds paths from the root must check
			// for that before concatenating.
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
			// Takes only a node ID and no user name, unlike getResultVersion, so no user is passed
			// to the stub for a privilege check.
			ret = remoteManager.getResultVersionByNodeID(nodeID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getFileSysFilesInPath(String, String)
	 */
	public Vector getFileSysFilesInPath(String username, String folder)
		throws RptServerException {
		Vector ret = null;
		try {
			ret = remoteManager.getFileSysFilesInPath(username, folder);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Wraps and throws, matching getFileSysDirsInPath.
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
	public Vector getReferUsers(String groupName)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			// The argument is a group name, yet the declared exception is NoSuchUserException,
			// passed through from the stub unchanged.
			ret = remoteManager.getReferUsers(groupName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getRealPathOfNode(String, String)
	 */
	public String getRealPathOfNode(String username, String nodePath)
		throws NoPrivilegeException, UnknownResource {
		String ret = null;
		try {
			// Returns null if the call fails, so a caller must check before using the value as a
			// file path.
			ret = remoteManager.getRealPathOfNode(username, nodePath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addFolder(String, String, Hashtable)
	 */
	public String addFolder(String username, String parentPath,
		Hashtable properties)
		throws NoPrivilegeException, NodeExistsException, UnknownResource {
		// A null return can mean the remote call failed after the properties was created on the
		// server.
		String ret = null;
		try {
			ret = remoteManager.addFolder(username, parentPath, properties);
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
	public String[] getExtensions(String mimeType) {
		String[] ret = null;
		try {
			// Returns a null array, not an empty one, when the call fails.
			ret = remoteManager.getExtensions(mimeType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getCatalogVersions(String, String)
	 */
	public Vector getCatalogVersions(String username, String catalogPath)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getCatalogVersions(username, catalogPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReportVersions(String, String)
	 */
	public Vector getReportVersions(String username, String resultPath)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			// The argument named resultPath is forwarded unchanged as the path for the stub's
			// getReportVersions.
			ret = remoteManager.getReportVersions(username, resultPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getCatalogVersion(String, String, int)
	 */
	public CatalogVersionRecord getCatalogVersion(String username,
		String catalogPath, int versionNumber)
		throws NoPrivilegeException, UnknownResource {
		CatalogVersionRecord ret = null;
		try {
			// versionNumber goes to the server as given. A transport failure and a missing version
			// the server reports as null both yield null here.
			ret = remoteManager.getCatalogVersion(username, catalogPath, versionNumber);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getReportVersion(String, String, int)
	 */
	public ReportVersionRecord getReportVersion(String username, String resPath,
		int versionNumber)
		throws NoPrivilegeException, UnknownResource {
		ReportVersionRecord ret = null;
		try {
			ret = remoteManager.getReportVersion(username, resPath, versionNumber);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addResource(String, String, Hashtable)
	 */
	public VersionRecord addResource(String username, String parentPath,
		Hashtable properties)
		throws NoPrivilegeException, NodeExistsException,
		UnknownResource {
		VersionRecord ret = null;
		try {
			// This overload sends no permissions. The four-argument overload below calls a
			// different stub method that also receives the permissions array.
			ret = remoteManager.addResource(username, parentPath, properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#addResource(String, String, Hashtable, Hashtable[])
	 */
	public VersionRecord addResource(String username, String parentPath,
		Hashtable properties, Hashtable[] permissions)
		throws NoPrivilegeException, NodeExistsException,
		UnknownResource {
		VersionRecord ret = null;
		try {
			// Same fallback as the three-argument overload: a failed call returns null, and the
			// resource may or may not exist on the server.
			ret = remoteManager.addResource(username, parentPath, properties, permissions);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#removeVersion(String, String)
	 */
	public void removeVersion(String resPath, String version)
		throws NoPrivilegeException {
		try {
			// No user name is passed and version is a String. A failed call is only logged, so the
			// version may still exist.
			remoteManager.removeVersion(resPath, version);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getRolesByUser(String, String)
	 */
	public Vector getRolesByUser(String userName, String userRealm)
		throws NoSuchUserException {
		Vector ret = null;
		try {
			ret = remoteManager.getRolesByUser(userName, userRealm);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getInheritedPermissions(String, String, int)
	 */
	public Hashtable[] getInheritedPermissions(String username, String path,
		int nodeType)
		throws NoPrivilegeException, UnknownResource {
		Hashtable[] ret = null;
		try {
			// The int here is named nodeType, while getPermissions names its int permType. Each is
			// forwarded to its own stub method unchanged.
			ret = remoteManager.getInheritedPermissions(username, path, nodeType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#setResultVersionProperties(String, String, int, Hashtable)
	 */
	public void setResultVersionProperties(String username, String resultPath,
		int version, Hashtable properties)
		throws NoPrivilegeException, UnknownResource {
		try {
			// A transport failure is logged and the method returns normally, so a caller cannot
			// confirm the properties were saved.
			remoteManager.setResultVersionProperties(username, resultPath, version, properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/*
	 * @see ResourceManager#getResultsInPath(String, String)
	 */
	public Vector getResultsInPath(String username, String folder)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			ret = remoteManager.getResultsInPath(username, folder);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getFoldersInPath(String, String)
	 */
	public Vector getFoldersInPath(String username, String folder)
		throws NoPrivilegeException, UnknownResource {
		Vector ret = null;
		try {
			// Returns null on failure, unlike getSubpaths, which throws for a similar folder
			// listing.
			ret = remoteManager.getFoldersInPath(username, folder);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

	/*
	 * @see ResourceManager#getPathInfo(String, String)
	 */
	public PathInfo getPathInfo(String username, String path)
		throws RptServerException {
		PathInfo pi = null;
		try {
			pi = remoteManager.getPathInfo(username, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// A PathInfo is never fabricated here. The caller gets either the server's object or
			// an RptServerException carrying the RemoteException.
			throw new RptServerException("", e);
		}
		return pi;
	}

	/*
	 * @see ResourceManager#getMIMEType(String)
	 */
	public String getMIMEType(String filename) {
		String ret = null;
		try {
			// Returns null on a transport failure, the same value a server may return for an
			// unrecognised file name.
			ret = remoteManager.getMIMEType(filename);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return ret;
	}

}
