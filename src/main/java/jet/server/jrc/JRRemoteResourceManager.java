/*
 * Serves remote clients, as an RMI object, operations on a tree of folders and versioned
 * resources: creating and importing folders and resources, listing children, reading and changing
 * versions, properties and permissions, and resolving real file-system paths. Many methods follow
 * one pattern. They look up a node by path and user through the ResourceTreeManagerImpl given at
 * construction, check its node type (type 1 is cast to Folder and type 2 to Resource) and its
 * resource type, then delegate and turn the answer into PathInfo objects or version records. User,
 * role and group queries go to the tree manager's security service, and archive and version work
 * goes to its version service. Listing calls backed by RptResourceManager return encoded name
 * strings, which filterPathInfos decodes and filters for visibility. Paths starting with
 * /USERFOLDERPATH take a separate, file-system-only route in the listing methods.
 */
package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.Realm;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.util.RefResource;
import jet.server.util.ui.UITree;
import jet.util.WildcardMatcher;

/**
 * No method shown writes these fields after construction. Every public call takes the caller's
 * user name and resolves its nodes again, so no per-call state is kept between calls.
 */
public class JRRemoteResourceManager extends UnicastRemoteObject implements RemoteResourceManager {
	private RptResourceManager rptResourceManager = null;
	/**
	 * Base directory for remote uploads in addResourcesToFolder. The upload folder name is
	 * appended with no separator, so a value of "/tmp/jr/" and a time of 1000 give
	 * "/tmp/jr/upload1000".
	 */
	private String tempDir = null;
	private String histDir = null;
	private ResourceTreeManagerImpl resourceTreeManager = null;
	/**
	 * Taken from the tree manager in the constructor, so it is the same service that
	 * getArchivePath and deleteArchivePath reach through resourceTreeManager;
	 * publishResultToVersion calls it directly.
	 */
	private VersionService versionService = null;
	/**
	 * Resolved by name in the constructor and read by getRealm, which getSchedulePath uses to
	 * build the realm-specific directory; if Realm.get throws, the error is logged and this stays
	 * null.
	 */
	private Realm realm = null;

	/**
	 * Creates a named subfolder under parentPath and returns its absolute path. It returns null
	 * when the name is null, when a real path is given but absent on disk, when the parent is not
	 * a folder, or when the tree manager adds nothing. properties must be non-null because it is
	 * read before any other check.
	 */
	public String createFolder(String username, String parentPath, String name, Hashtable properties,
			Hashtable[] permissions) throws NoPrivilegeException, NodeExistsException, UnknownResource,
			RemoteException {
		if (name == null)
			return null;

		// A real-path tag that is present and non-empty must name an existing file or directory;
		// an empty string is treated like no tag at all.
		String filepath = (String) properties.get(APIConst.TAG_NODE_REAL_PATH);
		if (filepath != null && filepath.length() > 0) {
			if (!(new File(filepath)).exists())
				return null;
		}

		// The caller's table is changed in place, so the name and any permission tables travel to
		// addSubFolder inside the same properties object.
		properties.put(APIConst.TAG_NODE_NAME, name);
		if (permissions != null)
			properties.put(APIConst.TAG_PERMISSION_VALUES, permissions);
		Node fatherNode = resourceTreeManager.getNodeByPath(parentPath, username);
		if (fatherNode.getNodeType() != 1)
			return null;
		// Style files named by the deploy-style-directory tag are saved before the folder node is
		// added, so they are already in place when the folder exists.
		ResourceToolkit.saveStyleFiles((String) properties.get(APIConst.TAG_DEPLOY_LOCAL_STYLE_DIR));
		Node node = resourceTreeManager.addSubFolder((Folder) fatherNode, properties, username);
		return node != null ? node.getAbsolutePath() : null;
	}

	/**
	 * Lists the visible children of a folder as PathInfo objects built for this user. It returns
	 * null when the path resolves to something other than a folder.
	 */
	public Vector getSubnodes(String username, String path) throws RptServerException {
		try {
			Node node = resourceTreeManager.getNodeByPath(path, username);
			Vector children = null;
			if (node != null && node.getNodeType() == 1)
				children = resourceTreeManager.getChildren((Folder) node, username);
			else
				return null;

			int len = children.size();
			Vector ret = new Vector(len);
			for (int i = 0; i < len; i++) {
				Node pathinfo = (Node) children.elementAt(i);
				ret.add(pathinfo.toPathInfo(username));
			}

			return ret;
		} catch (Exception exc) {
			throw new RptServerException(exc.getMessage(), exc);
		}
	}

	/**
	 * Flattens the array of vectors that RefResource returns for a report into one vector, keeping
	 * only String elements. Null vectors and other element types are skipped, and a null array
	 * gives an empty vector. Errors are logged before being wrapped.
	 */
	public Vector getRptRefResource(String username, String rptPath) throws RptServerException, RemoteException {
		try {
			Vector[] resFiles = RefResource.getRptFiles(rptPath);
			Vector vec = new Vector();
			if (resFiles != null) {
				for (int k = 0; k < resFiles.length; k++) {
					Vector cur = resFiles[k];
					if (cur != null) {
						for (int i = 0; i < cur.size(); i++) {
							Object obj = cur.elementAt(i);
							if (obj instanceof String) {
								vec.addElement((String) obj);
							}
						}
					}
				}
			}
			return vec;
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
			throw new RptServerException(exc.getMessage(), exc);
		}
	}

	/**
	 * Returns one version record of the result attached to a report-type resource (resource type
	 * 2). It returns null when the node is missing, is not a resource, has another resource type,
	 * has no result, or has no such version.
	 */
	public ResultVersionRecord getResultVersion(String username, String resultPath, int version)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		Node node = resourceTreeManager.getNodeByPath(resultPath, username);
		if (node == null || node.getNodeType() != 2)
			return null;
		Resource resource = (Resource) node;
		if (resource.getResourceType() != 2 || resource.getResult() == null)
			return null;
		Version ver = null;
		// Static resources look their result version up by the result's absolute path, while
		// dynamic ones pass the result node itself, because a dynamic result is not addressed
		// through the tree path.
		if (!resource.isDynamic())
			ver = resourceTreeManager.getVersion(resource.getResult().getAbsolutePath(), version, username);
		else
			ver = resourceTreeManager.getVersion(resource.getResult(), version, username);
		Object record = null;
		if (ver != null)
			record = ver.toVersionRecord(resourceTreeManager, username);
		return (ResultVersionRecord) record;
	}

	public boolean checkPermission(String username, String resPath, Permission perm)
			throws NoSuchUserException, UnknownResource, RemoteException {
		return resourceTreeManager.checkPermission(username, resPath, perm);
	}

	public boolean checkPermission(String username, int resourceID, String resPath, Permission perm)
			throws NoSuchUserException, UnknownResource, RemoteException {
		return resourceTreeManager.checkPermission(username, resourceID, resPath, perm);
	}

	public void publishResultToVersion(String catalog, String report, String resultFile, String tempDir,
			String histDir, Properties params, String user) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		// The property table produced by the version service is handed straight to
		// addResultInReport under the same user and report. The tempDir and histDir parameters
		// hide the fields of the same names, so the caller's directories are used, not this
		// object's.
		addResultInReport(user, report, versionService.publishResultToVersion(catalog, report, resultFile,
				tempDir, histDir, params, user));
	}

	/**
	 * Lists the reports in a catalog. For /USERFOLDERPATH catalogs it scans the catalog's real
	 * directory for .cls files and returns one path info per file, or an empty vector when none is
	 * found. Other catalogs are listed by RptResourceManager and passed through filterPathInfos in
	 * report_sub mode, which strips one trailing character per entry.
	 */
	public Vector getReports(String username, String catalog) throws RptServerException {
		Vector reports = null;
		try {
			if (catalog != null && catalog.startsWith("/USERFOLDERPATH")) {
				Vector paths = new Vector(8);
				String userPath = getRealPath(username, catalog);
				if (userPath != null) {
					int i = userPath.lastIndexOf("/");
					int j = userPath.lastIndexOf(File.separator);
					if (i > j)
						j = i;

					if (j >= 0)
						userPath = userPath.substring(0, j);

					File tmpFile = new File(userPath);
					String[] fileNames = tmpFile.list(new WildcardMatcher("*.cls", true, 2));
					if (fileNames != null && fileNames.length > 0) {
						for (int k = 0; k < fileNames.length; k++)
							paths.addElement(new JRRemotePathInfo(username, catalog + (catalog.endsWith("/") ? "" : "/")
									+ fileNames[k], rptResourceManager));
						return paths;
					}
					return paths;
				}
				return paths;
			}
			reports = rptResourceManager.getReports(username, catalog);
		} catch (Exception exc) {
			throw new RptServerException(exc.getMessage(), exc);
		}
		return filterPathInfos(username, catalog, reports, false, false, false, true);
	}

	public Vector getResultDocVersions(String username, String resultPath) throws NoPrivilegeException,
			UnknownResource, RemoteException {
		return getVersions(username, resultPath, (byte) 3);
	}

	public Vector getAllRoles(String username) throws RemoteException {
		return resourceTreeManager.getSecurityService().getAllRolesName();
	}

	public Hashtable[] getPermissions(String username, String nodePath, int permType) throws NoPrivilegeException,
			UnknownResource, RemoteException {
		return resourceTreeManager.getPermissions(nodePath, permType, username);
	}

	public void setPermissions(String username, String nodePath, int permType, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		resourceTreeManager.setPermissions(nodePath, permType, permissions, username);
	}

	public Vector getAllUsers(String username) throws RemoteException {
		return resourceTreeManager.getSecurityService().getAllUsersName();
	}

	/**
	 * Attaches a new result version to a report-type resource from the given properties and
	 * returns its record. It returns null when the node is not a resource of type 2 or when
	 * ResourceToolkit cannot build a ResourceInfo from the properties.
	 */
	public VersionRecord addResultInReport(String username, String reportPath, Hashtable properties)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		Node node = resourceTreeManager.getNodeByPath(reportPath, username);
		if (node == null || node.getNodeType() != 2 || ((Resource) node).getResourceType() != 2)
			return null;
		ResourceInfo info = ResourceToolkit.createResourceInfo(properties, username, resourceTreeManager);
		if (info != null) {
			Version version = resourceTreeManager.addResult((Resource) node, properties, info, username);
			return (VersionRecord) version.toVersionRecord(resourceTreeManager, username);
		}
		return null;
	}

	/**
	 * Catalogs are the type-1 resources directly in the folder. Lookup and permission errors are
	 * wrapped as RptServerException, unlike getReportsInPath, which lets them through unchanged.
	 */
	public Vector getCatalogsInPath(String username, String folder) throws RptServerException {
		try {
			return getResourcePathInfos(username, folder, (byte) 1);
		} catch (Exception exc) {
			throw new RptServerException(exc.getMessage(), exc);
		}
	}

	public Vector getFileSysDirsInPath(String username, String folder) throws RptServerException {
		// User-folder paths have no file-system subdirectories to list here, so a fresh empty
		// vector is returned without consulting RptResourceManager.
		if (folder != null && folder.startsWith("/USERFOLDERPATH"))
			return new Vector(1);
		Vector files = null;
		try {
			files = rptResourceManager.getSubpathsAndFileSysDirs(username, folder);
		} catch (Exception exc) {
			throw new RptServerException(exc.getMessage(), exc);
		}
		// fsdir mode keeps only entries whose second-to-last character is '1'.
		return filterPathInfos(username, folder, files, true, false, false, false);
	}

	public String getFontPath() {
		return Env.getFontPath();
	}

	public Vector getReportsInPath(String username, String folder) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		return getResourcePathInfos(username, folder, (byte) 2);
	}

	public boolean deleteArchivePath(String reportPath) throws RemoteException {
		return resourceTreeManager.getVersionService().getVersionFolderManager().deleteArchivePath(reportPath, true);
	}

	public Vector getReferGroups(String userName) throws NoSuchUserException, RemoteException {
		return resourceTreeManager.getSecurityService().getReferGroups(userName);
	}

	/**
	 * Merges the folder's subfolders and catalogs into one vector, with folders first and catalogs
	 * after, in each source's own order. A null list from either side, when the path is not a
	 * folder, adds nothing.
	 */
	public Vector getSubpathsAndCatalogs(String username, String path) throws RptServerException, RemoteException {
		Vector path1 = null;
		try {
			path1 = getFoldersInPath(username, path);
		} catch (Exception exc) {
			throw new RptServerException(exc.getMessage(), exc);
		}
		Vector path2 = getCatalogsInPath(username, path);
		Vector result = new Vector();
		if (path1 != null)
			for (int i = 0; i < path1.size(); i++)
				result.addElement(path1.elementAt(i));

		if (path2 != null)
			for (int i = 0; i < path2.size(); i++)
				result.addElement(path2.elementAt(i));
		return result;
	}

	/**
	 * Finds the disk file named by the properties and splits it into parent directory and file
	 * name, for use by addResource when it imports contents. Node type 0 reads the report tag and
	 * node type 2 reads the catalog tag. A missing or unparsable type, any other type, or a file
	 * that does not exist yields null.
	 */
	private String[] resolvePathParts(Hashtable properties) {
		String path = null;
		byte type = (byte) CSUtil.parseInt((String) properties.get(APIConst.TAG_NODE_TYPE), -1);
		if (type == -1)
			return null;
		switch (type) {
		case 0:
			path = (String) properties.get(APIConst.TAG_REPORT);
			break;

		case 2:
			path = (String) properties.get(APIConst.TAG_CATALOG);
			break;

		default:
			return null;
		}
		File file = new File(path);
		if (file.exists()) {
			String[] parts = new String[2];
			parts[0] = file.getParent();
			parts[1] = file.getName();
			return parts;
		} else {
			return null;
		}
	}

	public String getRoot() {
		return ServerEnv.getResourceRoot();
	}

	public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		return resourceTreeManager.getResultVersionRecord(nodeID);
	}

	/**
	 * Turns raw listing entries into JRRemotePathInfo objects that the user may see. The first
	 * true flag picks the decoding mode: file_fsdir, then file_catalog, then file_files, then
	 * report_sub, else the default. Each mode strips a fixed number of trailing characters to get
	 * the name, checks the node_visible permission in the active realm, and in most modes also
	 * tests a suffix character. Null or empty input returns null rather than an empty vector.
	 */
	private Vector filterPathInfos(String username, String folder, Vector paths, boolean file_fsdir, boolean file_catalog,
			boolean file_files, boolean report_sub) throws RptServerException {
		Vector result = null;
		int size = paths == null ? 0 : paths.size();
		HttpRptServer rptServer = HttpUtil.getHttpRptServer();
		// The active realm is fetched once per call and reused for every entry's permission check.
		String realm = rptServer.getAdminService().getSecurityAdminService().getActiveRealm();
		if (size > 0) {
			result = new Vector(size);
			try {
				String entryName, filename;
				int count;
				// each entry carries a short type suffix after its name
				for (int k = 0; k < size; k++) {
					entryName = (String) paths.elementAt(k);
					count = entryName.length();
					if (file_fsdir) {
						// Example: folder "/r" and entry "sales110" give count 8 and filename
						// "/r/sales". charAt(6) is '1', so the entry is kept if it is visible.
						filename = folder + (folder.endsWith("/") ? "" : "/") + entryName.substring(0, count - 3);
						if (rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, username,
								filename, "node_visible"))
							if (entryName.charAt(count - 1 - 1) == '1')
								result.addElement(new JRRemotePathInfo(username, filename, rptResourceManager));
					} else {
						if (file_catalog) {
							filename = folder + (folder.endsWith("/") ? "" : "/") + entryName.substring(0, count - 3);
							if (rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm,
									username, filename, "node_visible"))
								if (entryName.charAt(count - 1 - 1) == '1')
									result.addElement(new JRRemotePathInfo(username, filename, rptResourceManager));
						} else if (file_files) {
							// Example: entry "logo.gif02" strips two characters to "logo.gif" and
							// is kept because charAt(count - 2) is '2'.
							filename = folder + (folder.endsWith("/") ? "" : "/") + entryName.substring(0, count - 2);
							if (rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm,
									username, filename, "node_visible"))
								if (entryName.charAt(count - 1 - 1) == '2')
									result.addElement(new JRRemotePathInfo(username, filename, rptResourceManager));
						} else if (report_sub) {
							// report_sub strips only one character and applies no suffix test, so
							// visibility alone decides.
							filename = folder + (folder.endsWith("/") ? "" : "/") + entryName.substring(0, count - 1);
							if (rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm,
									username, filename, "node_visible"))
								result.addElement(new JRRemotePathInfo(username, filename, rptResourceManager));
						} else {
							filename = folder + (folder.endsWith("/") ? "" : "/") + entryName.substring(0, count - 3);
							if (rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm,
									username, filename, "node_visible"))
								if (entryName.endsWith("120")) {
									result.addElement(new JRRemotePathInfo(username, folder, rptResourceManager, true));
								} else {
									result.addElement(new JRRemotePathInfo(username, filename, rptResourceManager));
								}
						}
					}
				}
			} catch (Exception exc) {
				throw new RptServerException(exc.getMessage(), exc);
			}
		}
		return result;
	}

	/**
	 * Lists file-system files under the folder through RptResourceManager in file_files mode;
	 * /USERFOLDERPATH folders give an empty vector.
	 */
	public Vector getFileSysFilesInPath(String username, String folder) throws RptServerException {
		if (folder != null && folder.startsWith("/USERFOLDERPATH"))
			return new Vector(1);
		Vector files = null;
		try {
			files = rptResourceManager.getSubRscRefFileOrDir(username, folder);
		} catch (Exception exc) {
			throw new RptServerException(exc.getMessage(), exc);
		}
		return filterPathInfos(username, folder, files, false, false, true, false);
	}

	/**
	 * Builds the path realmsPath + realm name + "schedule", each part separated by CSUtil.fileSep,
	 * with a trailing separator. It creates the last directory if it is missing; mkdir makes only
	 * that one level and its result is ignored.
	 */
	public String getSchedulePath() {
		String rootPath = ServerEnv.realmsPath;
		if (!rootPath.endsWith(CSUtil.fileSep))
			rootPath += CSUtil.fileSep;
		rootPath += getRealm();

		String schedulePath = rootPath + CSUtil.fileSep + "schedule" + CSUtil.fileSep;
		File file = new File(schedulePath);
		if (!file.exists())
			file.mkdir();
		return schedulePath;
	}

	public String getArchivePath(String userId) {
		return resourceTreeManager.getVersionService().getArchivePath(userId);
	}

	public String getArchivePath(String reportPath, String name) throws RemoteException {
		return resourceTreeManager.getVersionService().getVersionFolderManager().getArchivePath(reportPath, name);
	}

	/**
	 * Adds a folder under parentPath and may import disk contents into it, returning the folder's
	 * absolute path or null. The two "only" flags switch from creating a new folder to importing
	 * into the parent itself, which then takes the place of the new folder.
	 */
	public String addFolder(String username, String parentPath, Hashtable properties) throws NoPrivilegeException,
			NodeExistsException, UnknownResource, RemoteException {
		Node parentNode = resourceTreeManager.getNodeByPath(parentPath, username);
		Folder newFolder = null;
		if (parentNode.getNodeType() != 1)
			return null;
		// The deploy-from-file tag wins over the node real-path tag as the source directory.
		String realpath = (String) properties.get(APIConst.TAG_DEPLOY_FROM_FILE);
		if (realpath == null)
			realpath = (String) properties.get(APIConst.TAG_NODE_REAL_PATH);
		String foldername = (String) properties.get(APIConst.TAG_NODE_NAME);
		boolean folderOnly = CSUtil.getBoolean((String) properties.get(APIConst.TAG_ONLY_DEPLOY_FILES_AND_SUBFOLDERS),
				false);
		boolean filesOnly = CSUtil.getBoolean((String) properties.get(APIConst.TAG_ONLY_DEPLOY_FILES), false);
		// A folder name is required and validated only when a new folder will be created; in
		// either "only" mode it is ignored.
		if (!folderOnly && !filesOnly) {
			if (foldername == null || foldername.trim().length() == 0 || !CSUtil.isValidNodeName(foldername))
				throw new UnknownResource("Unknown folder name " + foldername);
		}
		// An empty real path means no import source. A non-empty one must be an existing
		// directory, otherwise nothing is created and null is returned.
		if (realpath == null || realpath.trim().length() == 0) {
		} else {
			File file = new File(realpath);
			if (!file.exists() || !file.isDirectory())
				return null;
		}
		if (!folderOnly && !filesOnly)
			newFolder = resourceTreeManager.addSubFolder((Folder) parentNode, properties, username);
		else
			newFolder = (Folder) parentNode;
		if (newFolder != null) {
			// Import runs when the with-contents flag or either "only" flag is set and a source
			// directory exists. filesOnly is passed through so the toolkit can limit what it
			// imports.
			if (CSUtil.getBoolean((String) properties.get(APIConst.TAG_FOLDER_WITH_CONTENTS), false) || folderOnly
					|| filesOnly)
				if (!(realpath == null || realpath.trim().length() == 0))
					ResourceToolkit.importResources(
							new File(realpath),
							newFolder,
							true,
							true,
							CSUtil.getBoolean((String) properties.get(APIConst.TAG_NODE_IMPORT_NO_REAL_PATH), false),
							resourceTreeManager, username, filesOnly, properties);
			return newFolder.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Applies properties to one version of a report's result, found the same way as in
	 * getResultVersion. It does nothing when the node, result or version cannot be found.
	 */
	public void setResultVersionProperties(String username, String resultPath, int version, Hashtable properties)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		Node node = resourceTreeManager.getNodeByPath(resultPath, username);
		if (node == null || node.getNodeType() != 2)
			return;
		Resource resource = (Resource) node;
		if (resource.getResourceType() != 2 || resource.getResult() == null)
			return;
		Version ver = null;
		if (!resource.isDynamic()) {
			ver = resourceTreeManager.getVersion(resource.getResult().getAbsolutePath(), version, username);
		} else {
			ver = resourceTreeManager.getVersion(resource.getResult(), version, username);
		}

		if (ver != null) {
			try {
				resourceTreeManager.setNodeProperties(ver, properties, null, username);
			} catch (jet.server.api.exception.NodeExistsException e) {
				// setNodeProperties can report a name clash, which this method's signature does
				// not declare, so it is rethrown as RemoteException with an empty message and the
				// original cause.
				throw new RemoteException("", e);
			}
		}
	}

	public CatalogVersionRecord getCatalogVersion(String username, String catalogPath, int versionNumber)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		return (CatalogVersionRecord) getVersionRecord(username, catalogPath, versionNumber, (byte) 1);
	}

	public ReportVersionRecord getReportVersion(String username, String resPath, int versionNumber)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		return (ReportVersionRecord) getVersionRecord(username, resPath, versionNumber, (byte) 2);
	}

	/**
	 * Creates a resource in the parent folder from the properties and returns the first version's
	 * record. It returns null when the parent is not a folder or no ResourceInfo can be built, and
	 * throws UnknownResource when the name is blank or invalid.
	 */
	public VersionRecord addResource(String username, String parentPath, Hashtable properties)
			throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException {
		Node parentNode = resourceTreeManager.getNodeByPath(parentPath, username);
		if (parentNode == null || parentNode.getNodeType() != 1)
			return null;
		String resourceName = (String) properties.get(APIConst.TAG_NODE_NAME);
		if (resourceName == null || resourceName.trim().length() == 0 || !CSUtil.isValidNodeName(resourceName))
			throw new UnknownResource("Unknown resource name " + resourceName);

		Folder newFolder = (Folder) parentNode;
		ResourceInfo info = ResourceToolkit.createResourceInfo(properties, username, resourceTreeManager);
		if (info != null) {
			Version version = resourceTreeManager.addResource(newFolder, properties, info, username);
			// With the with-contents flag set, the disk file named by the node's report or catalog
			// tag is imported into the parent folder. When resolvePathParts finds no such file,
			// this step is skipped.
			if (CSUtil.getBoolean((String) properties.get(APIConst.TAG_FOLDER_WITH_CONTENTS), false)) {
				String[] parts = resolvePathParts(properties);
				if (parts != null)
					ResourceToolkit.importResources(new File(parts[0]), newFolder, parts[1], resourceTreeManager,
							username);
			}
			return (VersionRecord) version.toVersionRecord(resourceTreeManager, username);
		} else {
			return null;
		}
	}

	/**
	 * Stores any permission tables into the caller's properties and then follows the same steps as
	 * the three-argument addResource.
	 */
	public VersionRecord addResource(String username, String parentPath, Hashtable properties, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException {
		if (permissions != null)
			properties.put(APIConst.TAG_PERMISSION_VALUES, permissions);

		Node parentNode = resourceTreeManager.getNodeByPath(parentPath, username);
		if (parentNode == null || parentNode.getNodeType() != 1)
			return null;
		String resourceName = (String) properties.get(APIConst.TAG_NODE_NAME);
		if (resourceName == null || resourceName.trim().length() == 0 || !CSUtil.isValidNodeName(resourceName))
			throw new UnknownResource("Unknown resource name " + resourceName);

		Folder newFolder = (Folder) parentNode;
		ResourceInfo info = ResourceToolkit.createResourceInfo(properties, username, resourceTreeManager);
		if (info != null) {
			Version version = resourceTreeManager.addResource(newFolder, properties, info, username);
			if (CSUtil.getBoolean((String) properties.get(APIConst.TAG_FOLDER_WITH_CONTENTS), false)) {
				String[] parts = resolvePathParts(properties);
				if (parts != null)
					ResourceToolkit.importResources(new File(parts[0]), newFolder, parts[1], resourceTreeManager,
							username);
			}
			return (VersionRecord) version.toVersionRecord(resourceTreeManager, username);
		} else {
			return null;
		}
	}

	/**
	 * Version -1 is refused before any lookup is made; all other numbers go to the tree manager
	 * unchecked.
	 */
	public void removeVersion(String resPath, int version) throws NoPrivilegeException, RemoteException {
		if (version == -1) {
			throw new NoPrivilegeException("Can't remove resources from realpath");
		}
		resourceTreeManager.removeVersion(version, resPath);
	}

	public Vector getAllInvalidDynamicNodes(String username) throws NoPrivilegeException, RemoteException {
		return resourceTreeManager.getAllInvalidDynamicNodes(username);
	}

	public void deleteInvalidDynamicNodes(String username, Vector nodeIDs) throws NoPrivilegeException, RemoteException {
		resourceTreeManager.deleteInvalidDynamicNodes(username, nodeIDs);
	}

	/**
	 * Any failure, including a path with no node, surfaces as RptServerException with an empty
	 * message and the cause attached. isShared and the getRealPath variants built on this method
	 * share that behaviour.
	 */
	public PathInfo getPathInfo(String username, String path) throws RptServerException {
		PathInfo info = null;
		try {
			info = resourceTreeManager.getNodeByPath(path, username).toPathInfo(username);
		} catch (Exception exc) {
			throw new RptServerException("", exc);
		}
		return info;
	}

	public ResultVersionRecord getResultDocVersion(String username, String docPath, int version)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		return (ResultVersionRecord) getVersionRecord(username, docPath, version, (byte) 3);
	}

	public UITree refreshFolders(String userName) throws RemoteException {
		return resourceTreeManager.getUITreeByUser(userName);
	}

	public Vector getUsersByRole(String username, String roleName) throws NoSuchRoleException, RemoteException {
		return resourceTreeManager.getSecurityService().getUsersNameByRole(roleName);
	}

	public boolean isAdminUser(String userName) throws RemoteException {
		return resourceTreeManager.getSecurityService().isAdminUser(userName);
	}

	public RptResourceManager getRptResourceManager() {
		return rptResourceManager;
	}

	/**
	 * Returns the version records of a report's attached result, or null when the node is not a
	 * type-2 resource or has no result yet.
	 */
	public Vector getResultVersions(String username, String resultPath) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		Vector vec = null;
		Node node = resourceTreeManager.getNodeByPath(resultPath, username);
		if (node != null && node.getNodeType() == 2) {
			Resource resource = (Resource) node;
			if (resource.getResourceType() == 2 && resource.getResult() != null)
				vec = toVersionRecords(username, resource.getResult());
		}
		return vec;
	}

	/**
	 * Shared by the report, catalog and result-document version lists. It returns null unless the
	 * node is a resource whose type equals resType, and otherwise returns the records of that
	 * resource itself, not of an attached result.
	 */
	private Vector getVersions(String username, String resultPath, byte resType) throws NoPrivilegeException,
			UnknownResource, RemoteException {
		Vector vec = null;
		Node node = resourceTreeManager.getNodeByPath(resultPath, username);
		if (node != null && node.getNodeType() == 2) {
			Resource resource = (Resource) node;
			if (resource.getResourceType() == resType)
				vec = toVersionRecords(username, (Resource) node);
		}
		return vec;
	}

	/**
	 * Guarantees a trailing separator on the home path; a null home path is returned as null.
	 */
	public String getHomePath() {
		String homedir = Env.homePath;
		if (homedir != null && !homedir.endsWith(CSUtil.fileSep))
			homedir += CSUtil.fileSep;
		return homedir;
	}

	/**
	 * Returns PathInfo objects for the folder's resources whose resource type equals resType (1
	 * catalogs, 2 reports, 3 results, going by the public callers). It returns null when the path
	 * is not a folder.
	 */
	private Vector getResourcePathInfos(String username, String folder, byte resType) throws NoPrivilegeException,
			UnknownResource {
		Node node = resourceTreeManager.getNodeByPath(folder, username);
		Vector ret = null;
		if (node != null && node.getNodeType() == 1) {
			Vector children = resourceTreeManager.getResources((Folder) node, username);
			int size = children.size();
			ret = new Vector(size);
			for (int i = 0; i < size; i++) {
				Resource resource = (Resource) children.elementAt(i);
				if (resource.getResourceType() == resType)
					ret.add(resource.toPathInfo(username));
			}
		}
		return ret;
	}

	public String getTempDir() {
		return tempDir;
	}

	public String getRealmDir() {
		return ServerEnv.realmsPath;
	}

	public String getHistDir() {
		return histDir;
	}

	public void setNodeProperties(String username, String nodePath, Hashtable properties, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException {
		Node node = resourceTreeManager.getNodeByPath(nodePath, username);
		resourceTreeManager.setNodeProperties(node, properties, permissions, username);
	}

	/**
	 * Version 0 means the node itself. For dynamic resources the node is also used whatever the
	 * version number, since their versions are not looked up by path here.
	 */
	public void setNodeProperties(String username, String nodePath, int version, Hashtable properties,
			Hashtable[] permissions) throws NoPrivilegeException, UnknownResource, RemoteException {
		Node node = resourceTreeManager.getNodeByPath(nodePath, username);
		// a static resource with a given version is set on that version's node
		if (node.getNodeType() == 2 && version != 0) {
			if (!node.isDynamic()) {
				node = resourceTreeManager.getVersion(nodePath, version, username);
			}
		}
		try {
			resourceTreeManager.setNodeProperties(node, properties, permissions, username);
		} catch (jet.server.api.exception.NodeExistsException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Default filterPathInfos mode: three trailing characters are stripped, and an entry ending
	 * "120" maps to the folder itself.
	 */
	public Vector getSubpaths(String username, String folderAbsPath) throws RptServerException {
		Vector paths = null;
		if (folderAbsPath != null && folderAbsPath.startsWith("/USERFOLDERPATH"))
			return new Vector(1);
		try {
			paths = rptResourceManager.getSubpathsAndFileSysDirs(username, folderAbsPath);
		} catch (Exception exc) {
			throw new RptServerException(exc.getMessage(), exc);
		}
		return filterPathInfos(username, folderAbsPath, paths, false, false, false, false);
	}

	/**
	 * Imports the resources found under filepath into the folder at folderpath. When a cluster
	 * license is present, the caller's host and port in properties decide whether the file is
	 * local; if it is not, the tree is first copied from that member into a temporary upload
	 * directory, imported from there, and then deleted. With no cluster license the file is always
	 * treated as local.
	 */
	public void addResourcesToFolder(String username, String folderpath, String filepath, boolean contain_data,
			Hashtable properties, Hashtable[] permissions) throws NoPrivilegeException, NodeExistsException,
			UnknownResource, RemoteException {

		boolean isLocal = false;
		String remoteHost = null;
		String remotePort = null;
		if (ServerEnv.hasClusterLicense()) {
			HttpRptServer rptServer = HttpUtil.getHttpRptServer();
			Member localMember = rptServer.getClusterService().getLocalMember();
			remoteHost = (String) properties.get("jrs.remote_host");
			remotePort = (String) properties.get("jrs.remote_port");
			// The host and port tags are required under a cluster license; a missing tag throws
			// NullPointerException here.
			if (remoteHost.equals(localMember.getHost()) && remotePort.equals(localMember.getPort())) {
				isLocal = true;
			}
		} else {
			isLocal = true;
		}

		Node parentNode = resourceTreeManager.getNodeByPath(folderpath, username);
		// Permissions are stored into the caller's properties even when the call then returns
		// early because filepath is empty.
		if (permissions != null)
			properties.put(APIConst.TAG_PERMISSION_VALUES, permissions);

		if (filepath == null || filepath.trim().length() == 0) {
			return;
		}

		if (isLocal) {
			if (parentNode.getNodeType() != 1) {
				return;
			}

			Folder newFolder = (Folder) parentNode;

			if (newFolder != null) {
				ResourceToolkit
						.importResources(new File(filepath), newFolder, true, true, true, resourceTreeManager,
								username, !contain_data, properties);
			}
		} else {
			JRRemoteFileService fileService = null;
			File tmptempDir = null;
			// The current time in milliseconds makes the upload directory name distinct for each
			// call, as long as two calls do not start in the same millisecond.
			String tempPath = tempDir + "upload" + System.currentTimeMillis();
			try {
				fileService = new JRRemoteFileService(remoteHost, Integer.parseInt(remotePort));
				fileService.copyFromRemote(filepath, tempPath);
			} catch (Exception exc) {
				throw new RemoteException("", exc);
			}

			// add tmp Path style and font dir
			properties.put("jrs.deploy_local_font_dir", tempPath + File.separator + "font");
			properties.put("jrs.deploy_local_style_dir", tempPath + File.separator + "template");
			properties.put("jrs.deploy_from_file", tempPath);

			tmptempDir = new File(tempPath);
			if (parentNode.getNodeType() == 1) {
				Folder newFolder = (Folder) parentNode;

				if (newFolder != null) {
					ResourceToolkit.importResources(tmptempDir, newFolder, true, true, true, resourceTreeManager,
							username, !contain_data, properties);
				}
			}
			// The temporary copy is removed once the import returns normally.
			CSUtil.deleteFolderTree(tmptempDir);
		}
	}

	/**
	 * Sets how many result versions a report keeps. Dynamic reports store the limit in the tree
	 * manager, a static report without a result gets a new result created with that limit, and
	 * otherwise the limit is set on the existing result. Non-report nodes are ignored.
	 */
	public void setResultMaxVersionAmount(String username, String resultPath, int amount) throws NoPrivilegeException,
			UnknownResource, RemoteException {
		Node node = resourceTreeManager.getNodeByPath(resultPath, username);
		if (node != null && node.getNodeType() == 2) {
			Resource resource = (Resource) node;
			if (resource.getResourceType() == 2) {
				if (resource.isDynamic())
					resourceTreeManager.setDynamicResultMaxVersionAmount(resource, amount);
				else {
					Resource result = resource.getResult();
					if (result == null)
						resourceTreeManager.addResult(resource, amount, username);
					else
						resourceTreeManager.setMaxVersionAmount(result, amount);
				}
			}
		}
	}

	/**
	 * Returns 0 when the node is not a report resource or has no result. Otherwise the limit comes
	 * from the static result, or, for dynamic reports, from the tree manager keyed by the report's
	 * absolute path.
	 */
	public int getResultMaxVersionAmount(String username, String resultPath) throws NoPrivilegeException,
			UnknownResource, RemoteException {
		int amount = 0;
		Node node = resourceTreeManager.getNodeByPath(resultPath, username);
		if (node != null && node.getNodeType() == 2) {
			Resource resource = (Resource) node;
			if (resource.getResourceType() == 2 && resource.getResult() != null) {
				if (!resource.isDynamic())
					amount = resource.getResult().getMaxVersionAmount();
				else
					amount = resourceTreeManager.getDynamicResultMaxVersionAmount(resource.getAbsolutePath());
			}
		}
		return amount;
	}

	/**
	 * Removes a non-dynamic node from its parent folder. After a folder is removed the user's
	 * folder tree is rebuilt; the rebuilt tree is not returned to the caller.
	 */
	public void removeNode(String username, String path) throws NoPrivilegeException, UnknownResource, RemoteException {
		Node node = resourceTreeManager.getNodeByPath(path, username);
		if (node.isDynamic())
			throw new NoPrivilegeException("Can't remove resources from realpath");
		if (node != null) {
			Node parentNode = node.getParent();
			if (parentNode.getNodeType() == 1) {
				resourceTreeManager.removeChild((Folder) parentNode, node, username);
				if (node.getNodeType() == 1)
					refreshFolders(username);
			}
		}
	}

	/**
	 * Copies the directories and tree manager and takes the version service from the tree manager
	 * before resolving the realm, so a failed realm lookup still leaves the rest usable. The
	 * failure is logged only when the logger accepts that level.
	 */
	public JRRemoteResourceManager(String realmName, String tempdir, String histDir,
			ResourceTreeManagerImpl resourceTreeManager) throws RemoteException {

		this.tempDir = tempdir;
		this.histDir = histDir;

		this.resourceTreeManager = resourceTreeManager;
		versionService = resourceTreeManager.getVersionService();

		try {
			realm = Realm.get(realmName);
		} catch (Exception e) {
			if (ServiceLogger.isLoggable(2, 2))
				ServiceLogger.logError(e, 2);
		}
	}

	/**
	 * Looks the node up without a user name. It returns -1 for anything that is not a resource
	 * node.
	 */
	public int getLatestVersinNumber(String nodePath) throws RemoteException, UnknownResource {
		Node node = resourceTreeManager.getNodeByPath(nodePath);
		int ver = -1;
		if (node.getNodeType() == 2) {
			ver = ((Resource) node).getLatestVersionNumber();
		}
		return ver;
	}

	public Vector getReferRoles(String userName) throws NoSuchUserException, RemoteException {
		return resourceTreeManager.getSecurityService().getReferRoles(userName);
	}

	/**
	 * Converts every version the tree manager lists for the resource and user into a record,
	 * keeping the same order.
	 */
	private Vector toVersionRecords(String username, Resource resource) throws NoPrivilegeException {
		Vector vec = null;
		vec = resourceTreeManager.getVersions(resource, username);
		int size = vec.size();
		Vector result = new Vector(size);
		for (int i = 0; i < vec.size(); i++) {
			Version version = (Version) vec.elementAt(i);
			result.addElement(version.toVersionRecord(resourceTreeManager, username));
		}

		return result;
	}

	public Vector getReferUsers(String groupName) throws NoSuchUserException, RemoteException {
		return resourceTreeManager.getSecurityService().getReferUsers(groupName);
	}

	/**
	 * Folders report their real path and resources their real directory. A missing node or any
	 * other node type throws UnknownResource.
	 */
	public String getRealPathOfNode(String username, String nodePath) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		Node node = resourceTreeManager.getNodeByPath(nodePath, username);
		if (node == null)
			throw new UnknownResource("unknown resource path: " + nodePath);
		switch (node.getNodeType()) {
		case 1:
			return ((Folder) node).getRealPath();
		case 2:
			return ((Resource) node).getRealDir();
		}
		throw new UnknownResource("unknown resource path: " + nodePath);
	}

	/**
	 * Common lookup for the single-version getters. It returns null when the node is absent, is
	 * not a resource, has a different resource type, or has no version with that number; callers
	 * cast the result to the record class for their type.
	 */
	private Object getVersionRecord(String username, String nodePath, int versionNumber, byte resourceType)
			throws NoPrivilegeException, UnknownResource, RemoteException {
		Object record = null;

		Node node = resourceTreeManager.getNodeByPath(nodePath, username);
		if (node != null && node.getNodeType() == 2
				&& ((Resource) node).getResourceType() == resourceType) {
			Version version = resourceTreeManager.getVersion(nodePath, versionNumber, username);
			if (version != null)
				record = version.toVersionRecord(resourceTreeManager, username);
		}

		return record;
	}

	public String getRealm() {
		return realm.getName();
	}

	public String[] getExtensions(String mimeType) {
		return ServerEnv.getMimeTypeTable().getExts(mimeType);
	}

	public Vector getCatalogVersions(String username, String catalogPath) throws NoPrivilegeException,
			UnknownResource, RemoteException {
		return getVersions(username, catalogPath, (byte) 1);
	}

	public Vector getReportVersions(String username, String resultPath) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		return getVersions(username, resultPath, (byte) 2);
	}

	public Vector getRolesByUser(String userName, String userRealm) throws NoSuchUserException, RemoteException {
		return resourceTreeManager.getSecurityService().getRolesNameByUser(userName);
	}

	/**
	 * Finds the nearest permission tables for a path. A positive nodeType first tries the path's
	 * own permissions. nodeType 0 starts at the parent, walking upward until one is found or the
	 * root is reached, where null is returned; negative values return null.
	 */
	public Hashtable[] getInheritedPermissions(String username, String path, int nodeType) throws NoPrivilegeException,
			UnknownResource, RemoteException {
		if (path == null || path.trim().equals("/"))
			return null;
		Hashtable[] perms = null;
		String parent = null;
		if (nodeType > 0) {
			perms = getPermissions(username, path, 0);
			if (perms == null)
				return getInheritedPermissions(username, path, 0);
			else
				return perms;
		} else if (nodeType == 0) {
			// Example: "/a/b" with nodeType 0 checks "/a". If nothing is set there, the recursion
			// checks "/", and the call after that sees "/" and returns null.
			parent = path.substring(0, path.lastIndexOf("/"));
			if (parent.length() == 0)
				parent = "/";
			perms = getPermissions(username, parent, 0);
			if (perms == null)
				return getInheritedPermissions(username, parent, 0);
			else
				return perms;
		} else
			return null;
	}

	public boolean isShared(String username, String realm, String pathInfo) throws RptServerException {
		return getPathInfo(username, pathInfo).isShared();
	}

	public boolean isShared(String username, String pathInfo) throws RptServerException {
		return getPathInfo(username, pathInfo).isShared();
	}

	/**
	 * For a report resource, returns the real path from the record of the given version; other
	 * node types give null.
	 */
	public String getRptRealPath(String username, String absolutePath, int resultVersion) throws Exception,
			RemoteException {
		Node node = resourceTreeManager.getNodeByPath(absolutePath, username);
		if (node.getNodeType() == 2 && ((Resource) node).getResourceType() == 2) {
			ReportVersionRecord version = (ReportVersionRecord) resourceTreeManager
					.getVersion(absolutePath, resultVersion, username).toVersionRecord(resourceTreeManager, username);
			return version.getRealPath();
		}
		return null;
	}

	public String getRealPath(String username, String pathInfo) throws RptServerException, RemoteException {
		return getPathInfo(username, pathInfo).getRealPath();
	}

	public String getRptRealPath(String username, String realm, String absolutePath) throws RptServerException,
			RemoteException {
		return getPathInfo(username, absolutePath).getRealPath();
	}

	public Vector getResultsInPath(String username, String folder) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		return getResourcePathInfos(username, folder, (byte) 3);
	}

	/**
	 * Returns PathInfo objects for the folder's direct subfolders only, or null when the path is
	 * not a folder.
	 */
	public Vector getFoldersInPath(String username, String folder) throws NoPrivilegeException, UnknownResource,
			RemoteException {
		Node node = resourceTreeManager.getNodeByPath(folder, username);
		Vector ret = null;
		if (node != null && node.getNodeType() == 1) {
			Vector children = resourceTreeManager.getSubFolders((Folder) node, username);
			int size = children.size();
			ret = new Vector(size);
			for (int i = 0; i < size; i++) {
				Node pi = (Node) children.elementAt(i);
				ret.add(pi.toPathInfo(username));
			}
		}
		return ret;
	}

	public String getRptRealPath(String username, String absolutePath) throws RptServerException, RemoteException {
		return getPathInfo(username, absolutePath).getRealPath();
	}

	/**
	 * A version below 1 means the current file, resolved through getPathInfo; a lookup failure
	 * there is logged and null is returned. Otherwise the real path comes from that version's
	 * entity, or null when the version is absent.
	 */
	public String getRealPath(String username, String docPath, int version) throws NoPrivilegeException,
			RemoteException {
		if (version < 1) {
			try {
				return getRealPath(username, docPath);
			} catch (RptServerException e) {
				if (ServiceLogger.isLoggable(2, 3))
					ServiceLogger.logError(e, 3);
				return null;
			}
		}
		Version v = resourceTreeManager.getVersion(docPath, version, username);
		if (v != null)
			return v.getEntity().getRealPath();
		else
			return null;
	}

	public String getMIMEType(String filename) {
		return ServerEnv.getMimeTypeTable().getMimeType(filename);
	}

}
