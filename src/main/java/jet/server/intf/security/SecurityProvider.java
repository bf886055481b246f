package jet.server.intf.security;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Vector;

import jet.cs.jacl.JAcl;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.jrc.security.AclManager;
import jet.server.jrc.security.GroupExistsException;
import jet.server.jrc.security.RoleExistsException;
import jet.server.jrc.security.RoleManager;
import jet.server.jrc.security.UserExistException;
import jet.server.jrc.security.UserManager;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPUser;

/**
 * Declares the provider behind user, group and role administration, LDAP imports, ACL access and
 * privilege assignment, all addressed by name. Mutators return a String rather than void, while
 * queries return Vectors or counts. Each method declares the NoSuch...Exception for every kind of
 * name it takes, and removals that can be refused add InUseException. It also exposes the ACL,
 * role and user managers.
 */
public interface SecurityProvider
{
	/**
	 * The child role comes first here, matching the order used by addSubRoleToRole.
	 */
	String removeRoleFromParentRole( String roleName, String parentRoleName ) throws NoSuchRoleException;

	/**
	 * Here the group comes before the sub-group, but addSubGroupToGroup takes the sub-group first,
	 * so passing arguments in the add order targets the reversed relation.
	 */
	String removeSubGroupFromGroup( String groupName, String subGroupName ) throws NoSuchGroupException;

	Vector getSubGroupsByGroup( String groupName ) throws NoSuchGroupException;

	String getPassword( String userName ) throws NoSuchUserException;

	Vector getSubUsersByRole( String roleName ) throws NoSuchRoleException;

	/**
	 * Besides the user name this takes a resource string, and it can be refused with
	 * InUseException.
	 */
	String removeUser( String userName, String resource ) throws NoSuchUserException, InUseException;

	AclManager getAclManager( );

	JAcl getExtendAcl( ) throws NoSuchAclException;

	JAcl getDefaultAcl( ) throws NoSuchAclException;

	/**
	 * Besides NoSuchAclException, this can throw java.security.acl.NotOwnerException, which
	 * SecurityService.getPermissions also declares.
	 */
	JAcl getAclByID( int id ) throws NoSuchAclException, NotOwnerException;

	/**
	 * The three InherRelation removals report only a boolean and declare no checked exception,
	 * unlike the other by-name methods here.
	 */
	boolean removeUserInherRelation( String userName );

	boolean removeGroupInherRelation( String groupName );

	boolean removeRoleInherRelation( String roleName );

	Vector getSubRolesByRole( String roleName ) throws NoSuchRoleException;

	/**
	 * The five booleans are positional (audit1, succ, audit2, fail, noAudit) and share one type,
	 * so a swapped call still compiles.
	 */
	String updataEvent( String user, boolean audit1, boolean succ, boolean audit2, boolean fail, boolean noAudit ) throws NoSuchUserException;

	boolean isExpired( String user );

	/**
	 * LDAP groups and users are added one at a time, each with a selected flag.
	 */
	String addLDAPGroup( LDAPGroup group, boolean selected );

	Vector getImportedLDAPUserNames( );

	Vector getImportedLDAPGroupNames( );

	Vector getImportedLDAPRoleNames( );

	/**
	 * This takes ten positional arguments, three of them booleans (isNever, disabled, isenabled),
	 * so a misordered call still compiles.
	 */
	String updateAttributes( String name, String password, String fullName, String email, boolean isNever, int authType, Date date, boolean disabled, int mlength, boolean isenabled ) throws NoSuchUserException;

	String addLDAPUser( LDAPUser user, boolean selected );

	Vector getImportedLDAPGroups( );

	Vector getImportedLDAPRoles( );

	Vector getImportedLDAPUsers( );

	/**
	 * The privileged-principal methods take a byte userType to say which kind of principal the
	 * names refer to.
	 */
	void addPrivilegedPrincipal( String privilegeName, Vector userNames, byte userType );

	Vector getPrivilegedPrincipals( byte userType, String userName );

	void setPrincipalPrivileges( Principal principal, Vector privilegeNames );

	String removePrivilegedPrincipals( String privilegeName, Vector userNames, byte userType );

	Vector getPrincipalPrivileges( Principal principal );

	/**
	 * This takes thirteen parameters, with dates and booleans in fixed positions; the only checked
	 * failure it declares is UserExistException.
	 */
	String addNewUser( String userName, String password, String fullName, String email, String passwordHint, Date createTime,
			String domain, boolean isNever, int authType, Date expiredTime, boolean disabled, int minPSLength, boolean passwordNullable )
			throws UserExistException;

	String addNewGroup( String name, String description ) throws GroupExistsException;

	String removeUserFromGroup( String userName, String groupName ) throws NoSuchUserException, NoSuchGroupException;

	/**
	 * addSubUserToRole and addUserToParentRole both take the user then the role, and both declare
	 * the same two exceptions.
	 */
	String addSubUserToRole( String subUserName, String roleName ) throws NoSuchRoleException, NoSuchUserException;

	String addSubGroupToGroup( String subgroup, String group ) throws NoSuchGroupException;

	/**
	 * Here the group comes before the role, whereas removeGroupFromRole takes the role first.
	 */
	String addGroupToRole( String groupName, String roleName ) throws NoSuchGroupException, NoSuchRoleException;

	String addUserToParentRole( String userName, String roleName ) throws NoSuchRoleException, NoSuchUserException;

	String addNewRole( String name, String des ) throws RoleExistsException;

	Vector getRolesByGroup( String groupName ) throws NoSuchGroupException;

	Vector getGroupsByRole( String roleName ) throws NoSuchRoleException;

	String addSubRoleToRole( String childRole, String parentRole ) throws NoSuchRoleException;

	String removeGroupFromRole( String roleName, String groupName ) throws NoSuchGroupException, NoSuchRoleException;

	String removeUserFromParentRole( String userName, String roleName ) throws NoSuchRoleException, NoSuchUserException;

	RoleManager getRoleManager( );

	UserManager getUserManager( );

	String addUserToGroup( String userName, String groupName ) throws NoSuchGroupException, NoSuchUserException;

	String removeGroup( String name ) throws InUseException, NoSuchGroupException;

	Vector getUsersByGroup( String groupName ) throws NoSuchGroupException;

	Vector getSubUsersNameByRole( String roleName ) throws NoSuchRoleException;

	Vector getParentRolesByUser( String userName ) throws NoSuchUserException;

	int getUserParentRolesCount( String userName ) throws NoSuchUserException;

	String removeRole( String roleName ) throws NoSuchRoleException, InUseException;

	int getRoleSubMembersCount( String roleName ) throws NoSuchRoleException;

	Vector getGroupsByUser( String userName ) throws NoSuchUserException;
}
