/*
 * Splits security decisions between two providers: authentication (valid user, admin status,
 * password change) goes to the AuthenticationProvider, and permission and privilege checks go to
 * the AuthorizationProvider. Each call to either provider passes the privilege URI fixed at
 * construction. Users, roles and groups are not stored here: getUser, getRole and getGroup wrap
 * the given name, the list queries return empty Vectors, and the ACL methods return null or -1 or
 * do nothing. getSecurityData returns a SecurityDataImplForAPI wrapped around this service, so
 * even admin callers get empty lists through it.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Version;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.log.ServiceLogger;

public class SecurityServiceImpl2 implements SecurityService {

   private String privilegeUri;
   private ExSecurityData securityData;

   private AuthenticationProvider authenticationProvider;
   private AuthorizationProvider authorizationProvider;
   private UserFolderListener userFolderListener;

   /**
    * The security data wrapper is created last and receives this service. It only calls back into
    * the service later, so the call order inside the constructor does not matter.
    */
   public SecurityServiceImpl2(String type, AuthenticationProvider aathenticationProvider, AuthorizationProvider authorizationProvider) {
       privilegeUri=type;
      authenticationProvider=aathenticationProvider;
      this.authorizationProvider=authorizationProvider;
      securityData = new SecurityDataImplForAPI(this);
    }

    public int getDefaultAclID() {
         return 0;
    }

    /**
     * Never throws: any name, including one that does not exist, yields a role object.
     */
    public Role getRole(String name) throws NoSuchRoleException {
        return new RoleImpl(name);
    }
    public Vector getUsersByRole(String rolename) throws NoSuchRoleException {
        return new Vector(0);
    }

    /**
     * The answer comes entirely from the authentication provider for this service's privilege URI.
     */
    public boolean isAdminUser(String userName) {
        return authenticationProvider.isAdminUser(privilegeUri,userName);
    }

    public User getUser(String name) throws NoSuchUserException {
        return new UserImpl(name);
    }

    /**
     * Passes the path and version through unchanged. The debug line is built only when level 4
     * logging is enabled, so string building costs nothing otherwise.
     */
    public boolean checkPermission(String path, int version, String userName,
                                   Permission permission) {

            boolean ret=authorizationProvider.isPermissionOk(privilegeUri,userName,path,version,permission);
            if(ServiceLogger.isLoggable(4, 3)) {
                ServiceLogger.logDebug("SecurityService.checkPermission, path=" + path + ", versionNumber=" + version + ", userName=" + 
                                        userName + ", permission=" + permission + ", ret: " + ret, 3);
            }
            return ret;
    }

    /**
     * Version nodes (type 3) are checked against their parent's path together with their own
     * version number. All other nodes use their own path with version -1. For example, version 5
     * under a parent at "/x" results in isPermissionOk(uri, user, "/x", 5, permission).
     */
    public boolean checkPermission(Node node, String userName,
                                   Permission permission) {
        boolean ret;
        int version = -1;
        boolean isversion = false;
        // node type 3 is a version node
        if (node.getNodeType() == 3) {
            isversion = true;
        }
        // The cast to Version is safe only because node type 3 was tested just above.
        if (isversion) {
                version = ( (Version) node).getVersionNumber();
            ret=authorizationProvider.isPermissionOk(privilegeUri,userName,node.getParent().getAbsolutePath(), version,
                                          permission);
                    if(ServiceLogger.isLoggable(4, 3)) 
                    ServiceLogger.logDebug("SecurityService.checkPermission, path=" + node.getParent().getAbsolutePath() + ", userName=" + 
                                    userName + ", permission=" + permission + ", ret: " + ret, 3);
        }
        else{
                ret=authorizationProvider.isPermissionOk(privilegeUri,userName,node.getAbsolutePath(), version,permission);
                if(ServiceLogger.isLoggable(4, 3)) {
                ServiceLogger.logDebug("SecurityService.checkPermission, path=" + node.getAbsolutePath() + ", userName=" + 
                                        userName + ", permission=" + permission + ", ret: " + ret, 3);
                }
        }

        return ret;
    }

    public ExSecurityData getSecurityData() {
        return securityData;
    }

    public boolean isValidUser(String userName, String password) {
        return authenticationProvider.isValidUser(privilegeUri,userName,password);
    }

    public Vector getGroupsNameByUser(String userName) throws
               NoSuchUserException {
        return new Vector(0);
    }

    /**
     * The parameter privilege_uri is the privilege being asked about, not the field privilegeUri.
     * Both are passed, with the field first and the user name last.
     */
    public boolean checkPrivilege(String privilege_uri, String userName) {
        return authorizationProvider.checkPrivilege(privilegeUri,privilege_uri,userName);
    }

    public Vector getAllRoles() {
         return new Vector(0);
    }

    public Group getGroup(String name) throws NoSuchGroupException {
         return new GroupImpl(name);
    }

    /**
     * Permissions are not kept here. getPermissions returns null, and setPermissions below returns
     * -1 without touching the node.
     */
    public Hashtable[] getPermissions(Node node) throws NoSuchAclException,
                NotOwnerException {
            return null;
    }

    public int setPermissions(Node node, String userName, Hashtable[] aclEntries) throws
                NoSuchAclException, NotOwnerException, AclExistException {
        return -1;
    }

    public Vector getAllUsers() {
        return new Vector(0);
    }

    public Vector getRolesNameByUser(String userName) throws
            NoSuchUserException {
        return new Vector(0);
    }

    public Vector getUsersNameByGroup(String groupName) throws
            NoSuchGroupException {
        return new Vector(0);
    }

    public boolean getAuditState(String folderPath, int packageType, boolean bAuditor) throws
            NoSuchUserException {
        return false;
    }

    public Vector getReferGroups(String userName) throws NoSuchUserException {
          return new Vector(0);
    }

    /**
     * There are two modes. When isAdminValidate is false, the caller may act only on their own
     * account: adminName must equal userName, the credentials must be valid, and the account must
     * be an admin. When it is true, the adminName credentials must be valid and belong to an
     * admin. Failures return a localized message string. On success, the provider's string result
     * is returned.
     */
    public String changePassword(boolean isAdminValidate,
                                 String adminName,
                                 String adminPassword,
                                 String userName,
                                 String userPassword)
            throws NoSuchUserException {
        if (!isAdminValidate) {
           // Because || short-circuits, a name mismatch returns before the credentials are
           // checked. A null adminName throws NullPointerException at the equals call.
           if(!adminName.equals(userName)||!isValidUser(adminName, adminPassword)|| !(isAdminUser(adminName))){
                 return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS");
           }
        } else {
            if (!isValidUser(adminName, adminPassword) || !isAdminUser(adminName)) {
                return JSvrResource.getMessage("SECURITY_ERR_28_NOT_ADMIN");
            }
        }
        // Argument order to the provider is admin name, target user, admin password, then new
        // password.
        return authenticationProvider.changePassword(privilegeUri,adminName, userName, adminPassword, userPassword);
    }
   /**
    * Replaces any earlier listener. Nothing in this class reads the stored value.
    */
   public void addUserFolderListener(UserFolderListener listener) {
       userFolderListener=listener;
   }

    public String getPassword(String userName) throws NoSuchUserException {
          return null;
    }

    public Vector getReferRoles(String userName) throws NoSuchUserException {
          return new Vector(0);
    }

    public Vector getAllUsersName() {
          return new Vector();
    }

    public Vector getAllGroupsName() {
          return new Vector(0);
    }

    public Vector getReferUsers(String groupName) throws NoSuchUserException {
           return new Vector(0);
    }

    public Vector getUsersNameByRole(String roleName) throws NoSuchRoleException {
           return new Vector(0);
    }

    public void clearPermissions(Node node) {

    }

    public Vector getRolesByUser(String userName) throws NoSuchUserException {
           return new Vector(0);
    }

    /**
     * No account ever counts as expired here.
     */
    public boolean isExpired(String userName) {
         return false;
    }

    public Vector getAllGroups() {
         return new Vector(0);
    }

    public Vector getAllRolesName() {
         return new Vector(0);
    }
}
