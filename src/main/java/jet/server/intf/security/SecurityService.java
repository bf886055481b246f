/*
 * Declares the security facade that ResourceTreeManager.getSecurityService returns. It covers
 * user, group and role lookup and listing, validity, admin, expiry, privilege and audit checks,
 * passwords, per-node permission tables and the default ACL ID. It also registers
 * UserFolderListeners. Users, groups and roles are each listed in two forms, one of them carrying
 * Name in the method name.
 */
package jet.server.intf.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.resource.Node;
import jet.server.jrc.security.AclExistException;

public interface SecurityService {

	boolean isExpired(String user);
	
	ExSecurityData getSecurityData();
	
	boolean getAuditState(String operator, int eventType, boolean realm) throws NoSuchUserException;	
	
	String getPassword(String name) throws NoSuchUserException;
	
	String changePassword(boolean adminReset, String userName, String oldPwd , String newPwd, String reason) throws NoSuchUserException;

	void clearPermissions( Node node);
	
	Group getGroup(String name) throws NoSuchGroupException;
	
	User getUser(String name) throws NoSuchUserException;

	
	Vector getUsersNameByRole(String roleName)
	throws NoSuchRoleException;
	
	Vector getGroupsNameByUser(String userName)
	throws NoSuchUserException;

	Vector getAllUsers();
	
	Vector getAllUsersName();
		
	Vector getAllGroups();
	
	Vector getAllGroupsName();

	Vector getAllRoles();
	
	Vector getAllRolesName();
	
	Vector getUsersNameByGroup(String groupName)
		throws NoSuchGroupException;
	
	Vector getRolesNameByUser(String userName)
		throws NoSuchUserException;

	Vector getReferUsers(String userName)
		throws NoSuchUserException; 
	
	Vector getReferGroups(String userName)
		throws NoSuchUserException; 

	Vector getReferRoles(String userName)
		throws NoSuchUserException; 		
	
	boolean isValidUser(String user, String password);

	boolean isAdminUser(String userName);

	boolean checkPrivilege(String user, String privilege);

	/**
	 * Neither checkPermission form here declares a checked exception, unlike the name-based checks
	 * on ResourceTreeManager.
	 */
	boolean checkPermission( Node node, String userID, Permission permission );

	Role getRole(String name) throws NoSuchRoleException;

	/**
	 * A registered listener exposes addUserFolder and removeUserFolder, each taking a name and a
	 * path.
	 */
	void addUserFolderListener( UserFolderListener UserFolderListener);

	boolean checkPermission( String userName, int resourceId, String relativePath, Permission permission);

	/**
	 * This takes permission tables in the Hashtable[] shape that getPermissions returns and
	 * reports an int. It can also fail with AclExistException, which getPermissions does not
	 * declare.
	 */
	int setPermissions(Node node, String userName, Hashtable[] permissions)throws NoSuchAclException, NotOwnerException, AclExistException;

	Hashtable[] getPermissions(Node node)throws NoSuchAclException, NotOwnerException;
	
	int getDefaultAclID();
	
}
