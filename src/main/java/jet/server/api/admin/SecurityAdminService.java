package jet.server.api.admin;

import java.security.acl.NotOwnerException;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.Role;
import jet.server.jrc.security.RoleExistsException;
import jet.server.jrc.security.UserExistException;

/**
 * Service contract for administering realms, users, groups, roles, ACLs and protections. Most
 * mutating calls take the acting operator as the first argument and report their outcome as a
 * String instead of returning void. A few methods break that argument order: getAllRoleNames and
 * changePassword take operator last, and getCombinedAclName takes aclName before realmName. Check
 * the exact signature before calling, because swapping two String arguments still compiles.
 * Several operations also come in two overloads, one realm-wide without an operator and one
 * per-ACL with operator and aclName (privileged roles, users and groups, and role or user
 * privileges). The lookup failures a caller must handle are declared per method and differ between
 * overloads.
 */
public interface SecurityAdminService
{
     /**
      * Returns the server's own Group type from jet.server.intf.security, unlike getGroup further
      * down, which returns java.security.acl.Group for the same realm and group names. Pick the
      * overload by the type the caller needs, since the two are not interchangeable. This lookup
      * also records the operator, while getGroup does not take one.
      */
     public jet.server.intf.security.Group getGroupByName( String operator, String realmName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;
     
     /**
      * Paired with setCurRealm. getActiveRealm below is a separate accessor with no setter in this
      * interface. Do not assume the two realms are the same value, or that setting the current
      * realm changes the active one.
      */
     public java.lang.String getCurRealm();
     
     /**
     * @param curRealm java.lang.String
     */
     public void setCurRealm(String curRealm);
     
     /**
      * Read-only here. Nothing in this interface sets the active realm, so it is independent of
      * setCurRealm as far as this contract shows.
      */
     public java.lang.String getActiveRealm();
     
     /**
     * @param realmName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String removeRealm( String operator, java.lang.String realmName );
     
     /**
     * @param realmName java.lang.String
     * @param aclName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String removeAcl( String operator, String realmName, String aclName ) throws NoSuchRealmException, BadRealmException, NoSuchAclException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public java.lang.String getUserEmail( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param isAuditManageFail boolean
     * @param userName java.lang.String
     */
     public java.lang.String setAuditManageFail( String operator, String realmName, boolean isAuditManageFail, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, java.io.IOException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public java.lang.String getUserFullname( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @return int
     */
     public int getUserPasswordExpireTime( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public java.lang.String getUserDescription( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * Remove a protection from specified Acl.
     *
     * @param realmName The realm's name.
     * @param protectionName The protection.
     */
     public java.lang.String removeProtection( String operator, String realmName, String protectionName ) throws NoSuchRealmException, BadRealmException, java.io.IOException;
     
     /**
     * @return int
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     */
     public int getRoleMemberCount( String realmName, String roleName ) throws NoSuchRealmException, BadRealmException , NoSuchRoleException ; 
     
     /**
     * @param realmName
     * @param rr
     */
     public void addPrivilegedRoles( String realmName, java.util.Vector rr );
     
     /**
     * @param rr java.util.Vector
     * @param realmName java.lang.String
     */
     public java.lang.String addPrivilegedRoles( String operator, String realmName, String aclName, java.util.Vector rr ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException ;
     
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @return java.security.acl.Group
     */
     public java.security.acl.Group getGroup( String realmName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;
     
     /**
     * @param groupName java.lang.String
     * @param realmName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getUsersByGroup( String operator, String realmName, String groupName ) throws NoSuchGroupException, NoSuchRealmException, BadRealmException ;
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @param userName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String addMemberIntoGroup( String operator, String realmName, String groupName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, java.io.IOException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param groupName java.lang.String
     */
     public java.lang.String removeMemberFromGroup( String operator, String realmName, String groupName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, java.io.IOException;
     
     /**
     * Grant permissions to specified group in the acl.
     *
     * @param realmName java.lang.String
     * @param aclName java.lang.String
     * @param permissions java.util.Vector
     * @param grant boolean              GRANT or REVOKE
     * @param memberName java.lang.String     Group name, User name or Parent name.
     */
     public java.lang.String setMemberPermissions( String operator, java.lang.String realmName, java.lang.String aclName, java.util.Vector permissions, boolean grant, java.lang.String memberName ) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, java.io.IOException;
     
     /**
     * @param realmName java.lang.String
     * @param isNoAudit boolean
     * @param userName java.lang.String
     */
     public java.lang.String setNoAudit( String operator, String realmName, boolean isNoAudit, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, java.io.IOException;
     
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getAllRoles( String operator, String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @param roleDescription java.lang.String
     * @return java.lang.String
     */
     public java.lang.String addRole( String operator, String realmName, String roleName, String roleDescription, String owner ) throws NoSuchRealmException, BadRealmException, RoleExistsException;
     /**
      * Overload of the five-argument addRole without the owner argument. It declares the same
      * exceptions, including RoleExistsException when the role name is already taken in the realm.
      * Use the five-argument form when the role's owner must be recorded explicitly.
      */
     public java.lang.String addRole( String operator, String realmName, String roleName, String roleDescription ) throws NoSuchRealmException, BadRealmException, RoleExistsException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param parentRoleName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String removeUserFromParentRole( String operator, String realmName, String userName, String parentRoleName ) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getAllUser( String operator, String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param maxPasswordDays int
     * @return java.lang.String
     */
     public java.lang.String addRealm( String operator, String realmName, int maxPasswordDays ) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, NoSuchUserException, InUseException;
     
     /**
     * @param userName   String  user's name.
     * @param realmName  String  realm's name.
     * @return java.util.Vector  an empty object is returned when there is no parent roles.
     */
     public java.util.Vector getParentRolesByUser( String operator, String realmName, String userName ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @param operator   String  an administrator who create this role.
     * @param realmName  String  realm's name.
     * @param userName  String  user's name.
     * @param parentRoleName String  parent role's name.
     * @throw NoSuchUserException if the user is not exist.
     * @throw NoSuchRealmException if the realm is not exist.
     */
     public java.lang.String removeParentRolesFromUser( String operator, String realmName, String userName, String parentRoleName ) throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException;
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getProtections( String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param isAuditManageSuccess boolean
     * @param userName java.lang.String
     */
     public java.lang.String setAuditManageSuccess( String operator, String realmName, boolean isAuditManageSuccess, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, java.io.IOException;
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String removeGroup( String operator, String realmName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param groupName java.lang.String
     */
     public java.lang.String addUserIntoGroup( String operator, String realmName, String groupName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param groupName java.lang.String
     */
     public java.lang.String removeUserFromGroup( String operator, String realmName, String groupName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException;
     
     /**
     * @param groupName java.lang.String
     * @param realmName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getSubGroupsByGroup( String operator, String realmName, String groupName ) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;
     
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getSubUsersNameByRole( String operator, String realmName, String roleName ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     /**
     * @param subRoleName java.lang.String
     * @param parentRoleName java.lang.String
     * @param realmName java.lang.String
     */
     public java.lang.String addSubRoleToRole( String operator, String realmName, String parentRoleName, String subRoleName ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName
     * @param rp
     */
     public void setRolePrivileges( String realmName, java.util.Vector rp );
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @param rolePrivileges java.util.Vector
     */
     public java.lang.String setRolePrivileges( String operator, String realmName, String roleName, java.util.Vector rolePrivileges ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     /**
     * @return java.util.Vector
     * @param realmName java.lang.String
     */
     public java.util.Vector getRolePrivileges( String realmName );
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getRolePrivileges( String operator, String realmName, String roleName ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     /**
     * Remove privileged groups from specified Object. Object can be Acl or Realm.
     * In realm mode, only AddUser, AddGroup, EditUser and EditGroup are valid
     * privileges. That means, only AddUser and EditUser can accept groups be
     * editted by other group. Also only AddGroup and EditGroup can accept groups
     * be editted by other group.
     * When in Acl mode, all privileges are valid.
     *
     * @param parentName The parent's name.
     * @param editedGroups The list of groups need to be editted by other group.
     */
     public java.lang.String removePrivilegedGroups( String operator, String realmName, String parentName, java.util.Vector editedGroups ) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param aclName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String addAcl( String operator, String realmName, String aclName ) throws NoSuchRealmException, BadRealmException, java.io.IOException;
     
     /**
     * @return boolean
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public boolean isAuditManageFail( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * Set a protection to specified Acl.
     *
     * @param operator The one who have the privilege "AddProtection".
     * @param realmName
     * @param protectionName
     * @param aclName
     */
     public java.lang.String addProtection( String operator, String realmName, String protectionName, String aclName ) throws NoSuchRealmException, BadRealmException, java.io.IOException;
     
     
     /**
     * @return int
     */
     public int getUserParentRolesCount( String realmName, String userName ) throws NoSuchUserException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param isAuditFileAccessFail boolean
     * @param userName java.lang.String
     */
     public java.lang.String setAuditFileAccessFail( String operator, String realmName, boolean isAuditFileAccessFail, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, java.io.IOException;
     
     /**
     * @return boolean
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public boolean isUserPasswordNeverExpire( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getSubRolesByRole( String operator, String realmName, String roleName ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     /**
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getAllRealmNames();
     
     /**
     * @return java.util.Vector
     */
     public java.util.Vector getAllRoleNames( String realmName, String operator ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName
     * @return java.util.Vector
     */
     public java.util.Vector getPrivilegedRoles( java.lang.String realmName );
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getPrivilegedRoles( String operator, String realmName, String aclName ) throws NoSuchRealmException;
     
     /**
     * @return boolean
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public boolean isNoAudit( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return int
     */
     public int getUserPasswordMinLength( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return boolean
     */
     public boolean isUserPasswordPermitBlank( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param realmName
     * @return java.util.Vector
     */
     public java.util.Vector getPrivilegedUsers( java.lang.String realmName );
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getPrivilegedUsers( String operator, String realmName, String aclName ) throws NoSuchRealmException;
     
     /**
     * @return boolean
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public boolean isAuditManageSuccess( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getGroupsByRole( String operator, String realmName, String roleName ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     /**
     * Get all users that have the specified role.
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getAllUserNamesByRole( String operator, String realmName, String roleName ) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return jet.server.intf.security.User
     */
     public jet.server.intf.security.User getUser( String operator, String realmName, String userName ) throws NoSuchUserException, NoSuchRealmException;
     
     
     /**
     * @param realmName java.lang.String
     * @param fullName java.lang.String
     * @param description java.lang.String
     * @param isUserPasswordNeverExpire boolean
     * @param passwordMinLength int
     * @param isUserAccountDisable boolean
     * @param userName java.lang.String
     * @param passwordExpires int
     * @param permitBlank boolean
     * @return java.lang.String
     */
     public java.lang.String editUser( String operator, String realmName, String userName, String fullName, String description, boolean isUserPasswordNeverExpire, int passwordExpires, boolean permitBlank, int passwordMinLength, boolean isUserAccountDisable, String email ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, java.io.IOException;
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getGroupsByUser( String operator, String realmName, String userName ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return jet.server.intf.security.Role
     */
     public Role getRole( String operator,String realmName, String roleName ) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @param parentRoleName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String removeRoleFromParentRole( String operator, String realmName, String roleName, String parentRoleName ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @param userName java.lang.String
     */
     public java.lang.String addSubUserToRole( String operator, String realmName, String roleName, String userName ) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String addGroup( String operator, String realmName, String groupName, String groupDescription ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException, java.io.IOException;
     
     /**
     * @param groupName java.lang.String
     * @param parentGroupName java.lang.String
     * @param realmName java.lang.String
     */
     public java.lang.String addSubGroupIntoGroup( String operator, String realmName, String parentGroupName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;
     
     /**
     * @param groupName java.lang.String
     * @param parentGroupName java.lang.String
     * @param realmName java.lang.String
     */
     public java.lang.String removeSubGroupFromGroup( String operator, String realmName,  String parentGroupName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;
     
     /**
     * Get all roles that have the specified Group.
     * @param groupName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getRolesByGroup( String operator, String realmName, String groupName ) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;
     
     /**
     * @param userName java.lang.String
     * @return boolean
     */
     public boolean isAdminUser( java.lang.String userName );
     
     /**
     * @return java.lang.String
     * @param parentName java.lang.String
     * @param editedGroups java.util.Vector
     * @param realmName java.lang.String
     */
     public java.lang.String addPrivilegedGroups( String operator, String realmName, String parentName, java.util.Vector editedGroups ) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String removeUser( String operator, String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException;
     
     /**
     * @param realmName
     * @param privileges
     */
     public void setUserPrivileges( String realmName, java.util.Vector privileges );
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param privileges java.util.Vector
     * @return java.lang.String
     */
     public java.lang.String setUserPrivileges( String operator, String realmName, String userName, java.util.Vector privileges ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @param privileges java.util.Vector
     * @return java.lang.String
     */
     public java.lang.String setGroupPrivileges( String operator, String realmName, String groupName, java.util.Vector privileges ) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;
     
     /**
     * @return java.util.Vector
     * @param realmName java.lang.String
     */
     public java.util.Vector getUserPrivileges( String realmName );
     
     /**
     * @param userName java.lang.String
     * @param aclName java.lang.String
     * @param realmName java.lang.String
     */
     public java.lang.String addMemberIntoAcl( String operator, String realmName, String aclName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, java.io.IOException;
     
     /**
     * @param userName java.lang.String
     * @param aclName java.lang.String
     * @param realmName java.lang.String
     */ 
     public java.lang.String removeMemberFromAcl( String operator, String realmName, String aclName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, java.io.IOException;
     
     /**
     * @param realmName java.lang.String
     * @param aclName java.lang.String
     * @return java.security.acl.Acl
     */
     public java.security.acl.Acl getAcl( String realmName, String aclName ) throws NoSuchRealmException, BadRealmException, NoSuchAclException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getUserPrivileges( String operator, String realmName, String userName ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getGroupPrivileges( String operator, String realmName, String groupName ) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;
     
     /**
     * @return boolean
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public boolean isAuditFileAccessFail( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param protectionName java.lang.String
     * @param realmName       java.lang.String
     * @param aclName java.lang.String
     */
     public java.lang.String editProtection( String operator, String realmName, String protectionName, String aclName ) throws NoSuchRealmException, BadRealmException, NoSuchAclException;
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @return int
     */
     public int getGroupMemberCount( java.lang.String realmName, java.lang.String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;
     
     /**
     * @return int
     */
     public int getUserParentGroupsCount( String realmName, String userName ) throws NoSuchRealmException, NoSuchUserException;
     
     /**
     * @return boolean
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public boolean isUserAccountDisable( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param very_old_password java.lang.String
     * @param very_new_password java.lang.String
     * @return java.lang.String
     */
     public java.lang.String changePassword( String realmName, String userName, String very_old_password, String very_new_password, String operator ) throws NoSuchRealmException , BadRealmException , NoSuchUserException ;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getReferRoles( String realmName, String userName ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @param realmName
     * @param rr
     */
     public java.lang.String removePrivilegedRoles( java.lang.String realmName, java.util.Vector rr );
     
     /**
     * @param rr java.util.Vector
     * @param realmName java.lang.String
     */     
     public java.lang.String removePrivilegedRoles( String operator, String realmName, String aclName, java.util.Vector rr ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException ;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getReferUsers( String realmName, String userName ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @param realmName
     * @param users
     */
     public java.lang.String removePrivilegedUsers( java.lang.String realmName, java.util.Vector users );
     
     /**
     * @param realmName
     * @param aclName
     * @param users
     */
     public java.lang.String removePrivilegedUsers( String operator, String realmName, String aclName, java.util.Vector users ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param isAuditFileAccessSuccess boolean
     * @param userName java.lang.String
     */
     public java.lang.String setAuditFileAccessSuccess( String operator, String realmName, boolean isAuditFileAccessSuccess, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, java.io.IOException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String addGroupIntoRole( String operator, String realmName, String roleName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException;
     
     /**
     * @param realmName java.lang.String
     * @param parentRoleName java.lang.String
     * @param groupName java.lang.String
     */
     public java.lang.String removeGroupFromRole( String operator, String realmName, String parentRoleName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException;
     
     /**
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param roleName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String addUserIntoRole( String operator, String realmName, String roleName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, NoSuchRoleException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @param userName java.lang.String
     */
     public java.lang.String removeUserFromRole( String operator, String realmName, String roleName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchRoleException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getAllGroupNames( String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getAllUserNames( String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param groupName java.lang.String
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getAllUserNames( String realmName, String groupName ) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;
     
     /**
     * @return java.lang.String
     * @param realmName java.lang.String
     * @param userName java.lang.String
     * @param fullName java.lang.String
     * @param description java.lang.String
     * @param password java.lang.String
     * @param passwordMinLength int
     * @param passwordExpires int
     * @param isUserAccountDisable boolean
     * @param isUserPasswordNeverExpire boolean
     * @param permitBlank boolean
     */
     public java.lang.String addUser( String operator, String realmName, String userName, String password, String fullName, String description, boolean isUserPasswordNeverExpire, int passwordExpires, boolean permitBlank, int passwordMinLength, boolean isUserAccountDisable, String email ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, java.io.IOException;
     /**
      * Second addUser overload. It inserts a source string after description, drops the email
      * argument and declares only NoSuchRealmException and UserExistException. Callers therefore
      * see a duplicate user as UserExistException here, rather than the InUseException or
      * IOException the other overload declares. It also does not declare BadRealmException. The
      * positional boolean and int arguments (never-expire flag, expiry, permit-blank, minimum
      * length, disabled flag) keep the same order as the other overload, but every later argument
      * shifts by one because of source. A call converted between the two overloads must be
      * rechecked argument by argument.
      */
     public java.lang.String addUser( String operator, String realmName, String userName, String password, String fullName, String description, String source, boolean isUserPasswordNeverExpire, int passwordExpires, boolean permitBlank, int passwordMinLength, boolean isUserAccountDisable ) throws NoSuchRealmException, UserExistException;
     
     /**
     * @param realmName java.lang.String
     * @param fullName java.lang.String
     * @param description java.lang.String
     * @param userName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String  editLDAPUser( String operator, String realmName, String userName, String fullName, String description, String email ) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, java.io.IOException;
     
     /**
     * @param operator   String  an administrator who create this role.
     * @param realmName  String  realm's name.
     * @param roleName  String  role's name.
     * @param parentRoleName String  parent role's name.
     * @throw NoSuchUserException if the role is not exist.
     * @throw NoSuchRealmException if the realm is not exist.
     */
     public java.lang.String addNewParentRolesToUser( String operator, String realmName, String roleName, String parentRoleName ) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException;
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getAclNames( String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String removeRole( String operator, String realmName, String roleName ) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;
     
     /**
     * @return java.util.Vector
     */
     public java.util.Vector getSubUsersByRole( String operator, String realmName, String roleName ) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;
     
     
     /**
     * @param realmName
     * @param users
     */
     public void addPrivilegedUsers( java.lang.String realmName, java.util.Vector users );
     
     /**
     * @param realmName java.lang.String
     * @return java.util.Enumeration
     */
     public java.util.Enumeration getAllGroups( String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param realmName java.lang.String
     * @param roleName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getAllGroups( String realmName, String roleName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * Get all acls in realm.
     * @param realmName java.lang.String
     */
     public java.util.Enumeration getAcls( String realmName ) throws NoSuchRealmException, BadRealmException;
     
     /**
     * @param operator
     * @param realmName
     * @param aclName
     * @param users
     */
     public java.lang.String addPrivilegedUsers( String operator, String realmName, String aclName, java.util.Vector users ) throws NoSuchUserException, NoSuchRealmException;
     
     /**
     * @return boolean
     * @param realmName java.lang.String
     * @param userName java.lang.String
     */
     public boolean isAuditFileAccessSuccess( String realmName, String userName ) throws NoSuchRealmException, BadRealmException, NoSuchUserException;
     
     /**
     * @param realmName java.lang.String
     * @param aclName java.lang.String
     * @return java.util.Vector
     */
     public java.util.Vector getPrivilegedGroups( String operator, String realmName, String aclName ) throws NoSuchRealmException;
     
     /**
     * @param aclName  java.lang.String
     * @param realmName java.lang.String
     * @return java.lang.String
     */
     public java.lang.String getCombinedAclName( String aclName, String realmName ) throws NoSuchRealmException, BadRealmException;
     
}
