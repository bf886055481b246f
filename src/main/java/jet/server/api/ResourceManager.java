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
	public PathInfo getPathInfo(String path, String user) throws RptServerException;

		/**
		 * Add a folder to the parent path.
		 *
		 * @exception NodeExistsException folder has exists.
		 */
	public String addFolder(String parentPath, String folderName, Hashtable properties)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

		/**
		 * Add a new folder to the parent path.
		 */
	public String createFolder(String parentPath, String folderName, String userID, Hashtable properties, Hashtable[] toAddPermissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

		/**
		 * Return a content list of the nodes under a tree path.
     	 */
	public Vector getSubnodes(String path, String userID) throws RptServerException;

		/**
		 * Get all result versions under a result node.
		 */
	public Vector getResultVersions(String path, String userID) throws NoPrivilegeException, UnknownResource;

	/**
	 * Every path argument is a tree path rather than a file system path; use getRealPathOfNode to
	 * get the real location.
	 */
	public Vector getSubpaths(String path, String userID) throws RptServerException;

		/**
		 * Get all children folders under a folder.
		 */
	public Vector getFoldersInPath(String path, String userID) throws NoPrivilegeException, UnknownResource;

	public Vector getCatalogVersions(String path, String userID) throws NoPrivilegeException, UnknownResource;

	public Vector getReportsInPath(String path, String userID) throws NoPrivilegeException, UnknownResource;

	public Vector getReportVersions(String path, String userID) throws NoPrivilegeException, UnknownResource;

		/*
		 * return vectors of records whose path is "path"
		 */
	public Vector getResultsInPath(String path, String userID) throws NoPrivilegeException, UnknownResource;

	public Vector getCatalogsInPath(String path, String userID) throws RptServerException;

	public Vector getFileSysDirsInPath(String path, String userID) throws RptServerException;

	public Vector getFileSysFilesInPath(String path, String userID) throws RptServerException;

	public Vector getSubpathsAndCatalogs(String path, String userID) throws RptServerException;

	public Vector getReports(String path, String userID) throws RptServerException;

	/**
	 * Adds a result version under the report at the given real report path, with the supplied
	 * properties.
	 */
	public VersionRecord addResultInReport(String realReportPath, String userID, Hashtable properties)
			throws NoPrivilegeException, UnknownResource;

	public VersionRecord addResource(String folderPath, String userID, Hashtable properties)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

	/**
	 * toAddPermissions holds one Hashtable per permission entry to attach to the new node.
	 */
	public VersionRecord addResource(String folderPath, String userID, Hashtable properties, Hashtable[] toAddPermissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

	/**
	 * When recursively is true, subfolders of resourcePath are added too.
	 */
	public void addResourcesToFolder(String folderPath, String userID, String resourcePath, boolean recursively,
										Hashtable properties, Hashtable[] toAddPermissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;

	public void removeNode(String path, String userID) throws NoPrivilegeException, UnknownResource;

	public void removeVersion(String versionPath, String userID) throws NoPrivilegeException;

	public String getHistDir();

	/**
	 * The int-version overload checks access on one specific version of the node.
	 */
	public boolean checkPermission(String pathInfo, String userID, Permission access) throws NoSuchUserException, UnknownResource;
	public boolean checkPermission(String pathInfo, String userID, int version, Permission access) throws NoSuchUserException, UnknownResource;
	/**
	 * responseVersion selects which version's permissions are read or written.
	 */
	public Hashtable[] getPermissions(String pathInfo, String userID, int responseVersion)  throws NoPrivilegeException, UnknownResource;
	public Hashtable[] getInheritedPermissions(String pathInfo, String userID, int responseVersion)  throws NoPrivilegeException, UnknownResource;
	public void setPermissions(String pathInfo, String userID, int responseVersion, Hashtable[] permissions)
			throws NoPrivilegeException, UnknownResource;

	public void setNodeProperties(String path, String userID, Hashtable newProp, Hashtable[] newPermissions)
			throws NoPrivilegeException, UnknownResource, NodeExistsException;
	/**
	 * This overload targets one version, so it cannot raise NodeExistsException.
	 */
	public void setNodeProperties(String path, String userID, int responseVersion, Hashtable newProp, Hashtable[] newPermissions)
			throws NoPrivilegeException, UnknownResource;

	public void setResultVersionProperties(String pathInfo, String userID, int responseVersion, Hashtable newProp)
			throws NoPrivilegeException, UnknownResource;

	public String getTempDir();

	public ResultVersionRecord getResultVersionByNodeID(String resultID)
			throws NoPrivilegeException, UnknownResource;


	public ResultVersionRecord getResultVersion(String pathInfo, String userID, int version)
			throws NoPrivilegeException, UnknownResource;

	public CatalogVersionRecord getCatalogVersion(String pathInfo, String userID, int version)
			throws NoPrivilegeException, UnknownResource;

	public ReportVersionRecord getReportVersion(String pathInfo, String userID, int version)
			throws NoPrivilegeException, UnknownResource;

	public String getRealPathOfNode(String pathInfo, String userID)
			throws NoPrivilegeException, UnknownResource;

	/**
	 * Throws UnknownResource rather than returning a sentinel when the path is unknown.
	 */
	public int getLatestVersionNumber(String path) throws UnknownResource;

	/**
	 * Sets the maximum number of result versions kept for the path; reading it back also needs
	 * privilege.
	 */
	public void setResultMaxVersionAmount(String path, String userID, int amount)  throws NoPrivilegeException, UnknownResource;
	public int getResultMaxVersionAmount(String path, String userID)  throws NoPrivilegeException, UnknownResource;

	public String getRoot();

	public Vector getResultDocVersions(String pathInfo, String userID) throws NoPrivilegeException, UnknownResource;

	public ResultVersionRecord getResultDocVersion(String pathInfo, String userID, int version)
			throws NoPrivilegeException, UnknownResource;

	/**
	 * Maps a MIME type to its file extensions; getMIMEType does the reverse mapping for a file
	 * name.
	 */
	public String[] getExtensions(String mimeType);

	public String getHistFile(String mimeType);

	public String getSchedulePath();

	public String getMIMEType(String fileName);

	String refreshFolders(String path);
}
