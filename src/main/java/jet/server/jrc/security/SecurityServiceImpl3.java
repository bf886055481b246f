/*
 * Handles authentication, admin status, passwords, audit state and permission checks by asking the
 * UserAuthenticator, always for the privilege URI fixed at construction. Permissions are passed as
 * the command string that JSPermissionImpl.getCmd gives for the Permission. User lists come from
 * the authenticator's name enumeration. Roles and groups are only name wrappers or empty lists.
 * getSecurityData wraps this service in SecurityDataImplForAPI, so admin callers listing users
 * through it see the authenticator's users.
 */
package jet.server.jrc.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.util.APIConst;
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
import jet.server.userman.UserAuthenticator;

/**
 * Security service that relies entirely on a UserAuthenticator.
 */
public class SecurityServiceImpl3 implements SecurityService {
	
	private UserAuthenticator userAuthenticator;
	private String privilegeUri;
	private ExSecurityData securityData;
	private UserFolderListener userFolderListener;
	
	/**
	 * The security data wrapper receives this service and calls back into it only later, so
	 * constructor order does not matter.
	 */
	public SecurityServiceImpl3(String prividUri, UserAuthenticator authenticator) {
		privilegeUri = prividUri;
		userAuthenticator = authenticator;
		securityData = new SecurityDataImplForAPI(this);
	}
	
	
    public int getDefaultAclID() {
        return 0;
    }

    public Role getRole(String name) throws NoSuchRoleException {
        return new RoleImpl(name);
    }

    /**
     * Looks up the stored password and hands it straight back to isValidAdminUser. Admin status is
     * therefore decided without the caller's own password, and it depends on getPassword returning
     * a value the authenticator accepts.
     */
    public boolean isAdminUser(String userName) {
    	String pwd = userAuthenticator.getPassword(this.privilegeUri,userName);
        return userAuthenticator.isValidAdminUser(privilegeUri,userName,pwd);
    }

    public User getUser(String name) throws NoSuchUserException {
        return new UserImpl(name);
    }

    /* (non-Javadoc)
	 * @see jet.server.intf.security.SecurityService#checkPermission(java.lang.String, int, java.lang.String, java.security.acl.Permission)
	 */
	public boolean checkPermission(String path, int version, String userName,
			Permission permission) {
	    // The same authenticator call is made whichever way the version test goes, so the version
	    // reaches the authenticator unchanged, including -1 from the node overload.
	    boolean ret;
	    if (version > 0) {
	        ret = userAuthenticator.isPermissionOk(privilegeUri, userName, path,version,JSPermissionImpl.getCmd(permission));
        }
        else {
            ret = userAuthenticator.isPermissionOk(privilegeUri, userName, path,version,JSPermissionImpl.getCmd(permission));
        }
        if(ServiceLogger.isLoggable(4, 3)) {
            ServiceLogger.logDebug("SecurityService.checkPermission, path=" + path + ", versionNumber=" + version + ", userName=" + 
                                    userName + ", permission=" + permission + ", ret: " + ret, 3);
        }
        return  ret;
    }

    /**
     * Version nodes (type 3) resolve to their parent's path and version number; other nodes use
     * their own path and -1. The work then goes to the path overload, which logs on its own. The
     * second log line prints the node's own path, which for a version node is not the parent path
     * actually checked.
     */
    public boolean checkPermission(Node node, String userName,
            Permission permission) {
        String path;
        int version = -1;
        // node type 3 is a version node; check against its parent path
        if (node.getNodeType() == 3) {
            path = node.getParent().getAbsolutePath();
            version = ((Version) node).getVersionNumber();
        }
        else {
            path = node.getAbsolutePath();
        }
        boolean ret = checkPermission(path, version, userName, permission);
        if(ServiceLogger.isLoggable(4, 3)) {
            ServiceLogger.logDebug("SecurityService.checkPermission, path=" + node.getAbsolutePath() + ", userName=" + 
                                    userName + ", permission=" + permission + ", ret: " + ret, 3);
        }
        return ret;
    }

    public ExSecurityData getSecurityData() {
        return securityData;
    }
    
    /**
     * Returns the authenticator's stored password for the name. This method never throws
     * NoSuchUserException itself.
     */
    public String getPassword(String userName) throws NoSuchUserException {
        return userAuthenticator.getPassword(privilegeUri,userName);
    }

    public boolean isValidUser(String userName, String password) {
        return userAuthenticator.isValidUser(privilegeUri,userName,password);
    }

    public Vector getGroupsNameByUser(String userName) throws
               NoSuchUserException {
        return new Vector(0);
    }

    /**
     * Uses the authenticator's four-argument isPermissionOk with these values in order: the
     * service's privilege URI, the first parameter, the constant APIConst.PRIVILEGE_URI, and the
     * requested privilege.
     */
    public boolean checkPrivilege(String scheme, String privilege_uri) {
        return userAuthenticator.isPermissionOk(privilegeUri, scheme, 
                APIConst.PRIVILEGE_URI, privilege_uri);
    }

    public Vector getAllRoles() {
         return new Vector(0);
    }

    public Group getGroup(String name) throws NoSuchGroupException {
         return new GroupImpl(name);
    }

    public Hashtable[] getPermissions(Node node) throws NoSuchAclException,
                NotOwnerException {
            return null;
    }

    public int setPermissions(Node node, String userName, Hashtable[] aclEntries) throws
                NoSuchAclException, NotOwnerException, AclExistException {
        return -1;
    }

    /**
     * Builds one UserImpl per enumerated name, in enumeration order. A non-String element throws
     * ClassCastException at the cast.
     */
    public Vector getAllUsers() {
        Vector vector=new Vector();
    	Enumeration enu = userAuthenticator.getUserNames(privilegeUri);
    	while(enu.hasMoreElements()){
    		vector.addElement(new UserImpl((String)enu.nextElement()));
    	}
        return vector;
    }

    public Vector getRolesNameByUser(String userName) throws
            NoSuchUserException {
        return new Vector(0);
    }

    public Vector getUsersNameByGroup(String groupName) throws
            NoSuchGroupException {
        return new Vector(0);
    }

    /**
     * Passes the folder path, package type and auditor flag straight to the authenticator.
     */
    public boolean getAuditState(String folderPath, int packageType, boolean bAuditor) throws
            NoSuchUserException {
        return userAuthenticator.getAuditState(this.privilegeUri, folderPath, packageType, bAuditor);
    }

    public Vector getReferGroups(String userName) throws NoSuchUserException {
        return new Vector(0);
    }

    /**
     * Returns the raw enumerated names, unwrapped and uncast, unlike getAllUsers.
     */
    public Vector getAllUsersName()
    {
        Vector userNames = new Vector();
        Enumeration enumNames = userAuthenticator.getUserNames(this.privilegeUri);
        while (enumNames.hasMoreElements())
            userNames.addElement(enumNames.nextElement());
        return userNames;
    }

    public Vector getAllGroupsName()
    {
        return new Vector(0);
    }

    public Vector getReferRoles(String userName)
        throws NoSuchUserException
    {
        return new Vector(0);
    }

    /**
     * isAdminValidate is ignored, and no checks are made here. The authenticator receives both
     * accounts' names and passwords and decides, and its message string is returned as is.
     */
    public String changePassword(boolean isAdminValidate, String adminName,
                                 String adminPassword,
                                 String userName, String userPassword)
        throws NoSuchUserException
    {
        return userAuthenticator.changePassword(privilegeUri,adminName, userName, adminPassword, userPassword);
    }

    /**
     * The listener is only stored, replacing any earlier one.
     */
    public void addUserFolderListener(UserFolderListener listener)
    {
        this.userFolderListener = listener;
    }

    public Vector getReferUsers(String groupName) throws NoSuchUserException {
        return new Vector(0);
    }

    public Vector getUsersNameByRole(String roleName) throws NoSuchRoleException {
        return new Vector(0);
    }

    public void clearPermissions(Node node) {
        
    }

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
