/*
 * Remote object that answers security queries by forwarding each one to a SecurityService, looked
 * up on every call by channel name. Role, user and group lookups and listings go instead to the
 * shared security data from UserDataToolkit. It keeps no state of its own. Where the service
 * throws NoSuchUserException, the error is logged only if ServiceLogger.isLoggable(2, 2) holds,
 * and the caller gets false or null instead of an exception.
 */
package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;

public class SecurityAdapterImpl extends UnicastRemoteObject implements
        SecurityAdapter {

    public boolean getAuditState(String channelName, String user, int type,
            boolean flag) throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        // An unknown user yields false whatever flag was passed.
        try {
            return service.getAuditState(user, type, flag);
        } catch (NoSuchUserException e) {
            if (ServiceLogger.isLoggable(2, 2)) {
				ServiceLogger.logError(e, 2);
			}
            return false;
        }

    }

    /**
     * The UnicastRemoteObject constructor exports this object for RMI, which is why this
     * constructor can throw RemoteException.
     */
    public SecurityAdapterImpl() throws RemoteException {
    }

    public BaseRole getRole(String strRole) throws RemoteException {
        return UserDataToolkit.getSecurityData().getRole(strRole);
    }

    public String changePassword(String channelName, String userName, String oldPwd, String newPwd, String confirmPwd) throws RemoteException {
        SecurityService service = UserDataToolkit.getSecurityService(channelName);
        try {
            // Admin status is looked up first and passed along, and the new password is passed
            // ahead of the old one; an unknown user gives null.
            boolean bIsAdmin = service.isAdminUser(userName);
            return service.changePassword(bIsAdmin, userName, newPwd, oldPwd,
                    confirmPwd);
        } catch (NoSuchUserException e) {
            if (ServiceLogger.isLoggable(2, 2)) {
				ServiceLogger.logError(e, 2);
			}
            return null;
        }
    }

    public boolean isValidAdminUser(String channelName, String userName,
            String pwd) throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        // Through && short-circuiting, the admin check runs only when the user name and password
        // are valid.
        return service.isValidUser(userName, pwd)
                && service.isAdminUser(userName);
    }

    public boolean isAdminUser(String channelName, String userName)
            throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        return service.isAdminUser(userName);
    }

    public String getPassword(String channelName, String userName)
            throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        try {
            return service.getPassword(userName);
        } catch (NoSuchUserException e) {
            if (ServiceLogger.isLoggable(2, 2)) {
					ServiceLogger.logError(e, 2);
				}
            return null;
        }
    }

    public BaseUser getUser(String userName) throws RemoteException {
        return UserDataToolkit.getSecurityData().getUser(userName);
    }

    public boolean isPermissionOk(String channelName, String userName,
            String className, int accessType, String permissionCmds)
            throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        Permission permission;
        // Every permission parsed from permissionCmds must pass. The first failure returns false
        // without checking the rest, and an empty list gives true.
        Vector permissions = JSPermissionImpl.parseCmds(permissionCmds);
        for (int i = 0; i < permissions.size(); i++) {
            permission = (Permission) permissions.elementAt(i);
            if (!service.checkPermission(className, accessType, userName,
                    permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean isValidUser(String channelName, String userName,
            String pwdpwd) throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        return service.isValidUser(userName, pwdpwd);
    }

    public boolean checkPrivilege(String channelName, String userName,
            String rolename) {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        return service.checkPrivilege(userName, rolename);
    }

    public Vector getUserNames(String channelName) throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        return service.getAllUsersName();
    }

    public BaseGroup getGroup(String groupName) throws RemoteException {
        return UserDataToolkit.getSecurityData().getGroup(groupName);
    }

    /**
     * These listings hand the channel name to the shared security data instead of going through
     * the channel's service.
     */
    public Vector getAllRoles(String channelName) throws RemoteException {
        return UserDataToolkit.getSecurityData().getAllRoles(channelName);
    }

    public Vector getAllUsers(String channelName) throws RemoteException {
        return UserDataToolkit.getSecurityData().getAllUsers(channelName);
    }

    public Vector getAllGroups(String channelName) throws RemoteException {
        return UserDataToolkit.getSecurityData().getAllGroups(channelName);
    }

    public boolean checkExpire(String channelName, String userName)
            throws RemoteException {
        SecurityService service = UserDataToolkit
                .getSecurityService(channelName);
        return service.isExpired(userName);
    }
}
