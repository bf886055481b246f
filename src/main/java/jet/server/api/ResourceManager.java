package jet.server.api;

import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;

/**
 * Proxy API for UI Server to access the resource repository.
 *
 */
public interface ResourceManager {

	    //
	    // admin methods
	    //

	    /**
	     * Is the user is security admin.
	     * @param userName
	     */
	    public boolean isAdminUser(String userName);

	    /**
	      * current realm.
	      */
	public String getRealm();

	/**
	 * Calls take a userID, and the privilege checks run against that user.
	 */
	public String getRealmDir();

	    /**
	      * Get all roles or all roles in a catalog.
	      *@param catalog If not null,get all roles in the catalog.
	      */
	public Vector getAllRoles(String catalog);

	    /**
	      * Get all users.
	      */
	public Vector getAllUsers(String catalog);

	    /**
	      * Get all users of a role.
	      * @param role
	      * @param catalog
	      */
	public Vector getUsersByRole(String role, String catalog) throws NoSuchRoleException;

	    /**
	      * Get all roles of a user.
	      * @param userID
	      * @param catalog
	      */
	public Vector getRolesByUser(String userID, String catalog) throws NoSuchUserException;

	/**
	 * These return the roles, users and groups referenced by the given catalog path.
	 */
	public Vector getReferRoles(String catalogPath) throws NoSuchUserException;
	public Vector getReferUsers(String catalogPath) throws NoSuchUserException;
	public Vector getReferGroups(String catalogPath) throws NoSuchUserException;


	    //
	    // framework methods
	    //

		/**
		 * Get information of a tree path.
		 */
	public PathInfo getPathInfo(String username, String path) throws RptServerException;

		/**
		 * Add a folder to the parent path.
		 *
		 * @exception NodeExistsException folder has exists.
		 */
	public String addFolder(String username, String parentPath, Hashtable properties)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

		/**
		 * Add a new folder to the parent path.
		 */
	public String createFolder(String username, String parentPath, String name, Hashtable properties, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

		/**
		 * Return a content list of the nodes under a tree path.
     	 */
	public Vector getSubnodes(String username, String path) throws RptServerException;

		/**
		 * Get all result versions under a result node.
		 */
	public Vector getResultVersions(String username, String resultPath) throws NoPrivilegeException, UnknownResource;

	/**
	 * Every path argument is a tree path rather than a file system path; use getRealPathOfNode to
	 * get the real location.
	 */
	public Vector getSubpaths(String username, String folderAbsPath) throws RptServerException;

		/**
		 * Get all children folders under a folder.
		 */
	public Vector getFoldersInPath(String username, String folder) throws NoPrivilegeException, UnknownResource;

	public Vector getCatalogVersions(String username, String catalogPath) throws NoPrivilegeException, UnknownResource;

	public Vector getReportsInPath(String username, String folder) throws NoPrivilegeException, UnknownResource;

	public Vector getReportVersions(String username, String resultPath) throws NoPrivilegeException, UnknownResource;

		/*
		 * return vectors of records whose path is "folder"
		 */
	public Vector getResultsInPath(String username, String folder) throws NoPrivilegeException, UnknownResource;

	public Vector getCatalogsInPath(String username, String folder) throws RptServerException;

	public Vector getFileSysDirsInPath(String username, String folder) throws RptServerException;

	public Vector getFileSysFilesInPath(String username, String folder) throws RptServerException;

	public Vector getSubpathsAndCatalogs(String username, String path) throws RptServerException;

	public Vector getReports(String username, String catalog) throws RptServerException;

	/**
	 * Adds a result version under the report at the given real report path, with the supplied
	 * properties.
	 */
	public VersionRecord addResultInReport(String username, String reportPath, Hashtable properties)
			throws NoPrivilegeException, UnknownResource;

	public VersionRecord addResource(String username, String parentPath, Hashtable properties)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

	/**
	 * permissions holds one Hashtable per permission entry to attach to the new node.
	 */
	public VersionRecord addResource(String username, String parentPath, Hashtable properties, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

	/**
	 * Imports the resources found under filepath into the folder at folderpath.
	 */
	public void addResourcesToFolder(String username, String folderpath, String filepath, boolean contain_data,
										Hashtable properties, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

	public void removeNode(String username, String path) throws NoPrivilegeException, UnknownResource;

	public void removeVersion(String resPath, String version) throws NoPrivilegeException;

	public String getHistDir();

	/**
	 * The int overload looks the node up by its resource id first and by resPath only if none is found.
	 */
	public boolean checkPermission(String username, String resPath, Permission perm) throws NoSuchUserException, UnknownResource;
	public boolean checkPermission(String username, String resPath, int resourceID, Permission perm) throws NoSuchUserException, UnknownResource;
	/**
	 * A permType of 1 reads or writes the permissions of a resource's result rather than of the resource.
	 */
	public Hashtable[] getPermissions(String username, String nodePath, int permType)  throws NoPrivilegeException, UnknownResource;
	public Hashtable[] getInheritedPermissions(String username, String path, int nodeType)  throws NoPrivilegeException, UnknownResource;
	public void setPermissions(String username, String nodePath, int permType, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource;

	public void setNodeProperties(String username, String nodePath, Hashtable properties, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;
	/**
	 * This overload targets one version, so it cannot raise NodeExistsException.
	 */
	public void setNodeProperties(String username, String nodePath, int version, Hashtable properties, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource;

	public void setResultVersionProperties(String username, String resultPath, int version, Hashtable properties)
			throws NoPrivilegeException, UnknownResource;

	public String getTempDir();

	public ResultVersionRecord getResultVersionByNodeID(String nodeID)
			throws NoPrivilegeException, UnknownResource;


	public ResultVersionRecord getResultVersion(String username, String resultPath, int version)
			throws NoPrivilegeException, UnknownResource;

	public CatalogVersionRecord getCatalogVersion(String username, String catalogPath, int versionNumber)
			throws NoPrivilegeException, UnknownResource;

	public ReportVersionRecord getReportVersion(String username, String resPath, int versionNumber)
			throws NoPrivilegeException, UnknownResource;

	public String getRealPathOfNode(String username, String nodePath)
			throws NoPrivilegeException, UnknownResource;

	/**
	 * Throws UnknownResource rather than returning a sentinel when the path is unknown.
	 */
	public int getLatestVersionNumber(String nodePath) throws UnknownResource;

	/**
	 * Sets the maximum number of result versions kept for the path; reading it back also needs
	 * privilege.
	 */
	public void setResultMaxVersionAmount(String username, String resultPath, int amount)  throws NoPrivilegeException, UnknownResource;
	public int getResultMaxVersionAmount(String username, String resultPath)  throws NoPrivilegeException, UnknownResource;

	public String getRoot();

	public Vector getResultDocVersions(String username, String resultPath) throws NoPrivilegeException, UnknownResource;

	public ResultVersionRecord getResultDocVersion(String username, String docPath, int version)
			throws NoPrivilegeException, UnknownResource;

	/**
	 * Maps a MIME type to its file extensions; getMIMEType does the reverse mapping for a file
	 * name.
	 */
	public String[] getExtensions(String mimeType);

	public String getHistFile(String path);

	public String getSchedulePath();

	public String getMIMEType(String filename);

	String refreshFolders(String userName);
}
