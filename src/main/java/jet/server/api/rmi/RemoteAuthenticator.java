/*
 * RMI contract for credential, privilege and permission checks. Every call carries a path argument
 * and can throw RemoteException, because the implementation lives in another JVM.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public abstract interface RemoteAuthenticator extends Remote
{
    public abstract String changePassword(String srcUser, String oldPassword, String newPassword, String path, String port) throws RemoteException;
    public abstract boolean isValidAdminUser(String srcUser, String password, String path) throws RemoteException;
    public abstract boolean isPermissionOk(String sourceUserName, String targetUserName, String privilege, String path) throws RemoteException;
    /**
     * This overload checks against a target type and name with an int filter, instead of a target
     * user name and a privilege string.
     */
    public abstract boolean isPermissionOk(String sourceUserName, String targetType, String targetName, int filter, String path) throws RemoteException;
    public abstract boolean isValidUser(String userName, String password, String path) throws RemoteException;
    public abstract boolean checkPrivilege(String privilege, String operation, String path) throws RemoteException;
}
