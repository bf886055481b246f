/*
 * Declares the service that owns the resource tree, loaded through initTree or loadDefaultTree,
 * both of which declare SQLException. It serves node lookups by ID or path, per-user listings of
 * subfolders, resources, versions and children, and additions and removals done for a user ID.
 * getNodeByID and getNodeByPath each have two forms, and only the form taking a user ID declares
 * NoPrivilegeException. The SecurityService it returns handles the user-level side of permission
 * checks.
 */
package jet.server.intf.resource;

import java.security.acl.Permission;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.jrc.JRSchedulingService;
import jet.server.util.ui.UITree;

public interface ResourceTreeManager
{
	void initTree( ) throws SQLException;

	UITree getUITree( );

	UITree getUITreeByUser( String userID );

	Node getNodeByID( int resourceID );

	Node getNodeByID( int resourceID, String userID ) throws NoPrivilegeException;

	Node getNodeByPath( String path ) throws UnknownResource;

	Node getNodeByPath( String path, String userID ) throws NoPrivilegeException, UnknownResource;

	void quit( );

	boolean checkPermission( Node node, User user, Permission permission );

	/**
	 * The forms that take a user name resolve the user and node from strings, so they declare
	 * NoSuchUserException and UnknownResource; the Node-and-User form above declares neither.
	 */
	boolean checkPermission( String userID, String path, Permission permission )
			throws NoSuchUserException, UnknownResource;

	boolean checkPermission( String userName, int resourceID, String abPath, Permission permission )
			throws NoSuchUserException, UnknownResource;

	SecurityService getSecurityService( );

	void loadDefaultTree( ) throws SQLException, NoPrivilegeException;

	void setSchedulingService( JRSchedulingService schedulingService );


	Vector getSubFolders( Folder folder, String userID ) throws NoPrivilegeException;

	Vector getResources( Folder folder, String userID ) throws NoPrivilegeException;

	Vector getVersions( Resource resource, String userID ) throws NoPrivilegeException;

	Vector getChildren( Folder folder, String userID ) throws NoPrivilegeException;

	Version getVersion( String userID, int resourceID, String path, boolean inActive ) throws NoPrivilegeException;

	Version getVersion( String userID, int resourceID, String path ) throws NoPrivilegeException;

	Folder addSubFolder( Folder parentFolder, Hashtable props, String userID ) throws NoPrivilegeException, NodeExistsException;

	void setNodeProperties( Node node, Hashtable props, Hashtable[] acls, String userID ) throws NoPrivilegeException, NodeExistsException;

	/**
	 * Creates the resource and returns its first Version, carrying attachment as the entity; a
	 * resource of that name already there gets attachment as its new Version.
	 */
	Version addResource( Folder parentFolder, Hashtable props, ResourceInfo attachment, String userID ) throws NoPrivilegeException, NodeExistsException;

	/**
	 * Unlike addResource, this attaches under a Resource rather than a Folder and declares no
	 * NodeExistsException.
	 */
	Version addResult( Resource resultParent, Hashtable props, ResourceInfo sri, String userID ) throws NoPrivilegeException;

	/**
	 * The Hashtable[] permissions have the same type that SecurityService.setPermissions takes, as
	 * do the acls passed to setNodeProperties.
	 */
	Version addVersion( Resource r, ResourceInfo sri, String userID, Hashtable[] permissions, String newName ) throws NoPrivilegeException;

	void removeChild( Folder folder, Node node, String userID ) throws NoPrivilegeException;

	/**
	 * This removes by version ID alone, whereas Resource.removeVersion takes a version number and
	 * a User.
	 */
	void removeVersion( int versionID, String userID ) throws NoPrivilegeException;

	/**
	 * No user is passed and no exception is declared, so a privilege check is not part of this
	 * method's contract.
	 */
	void setMaxVersionAmount( Resource resource, int maxAmount );
}
