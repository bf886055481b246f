/*
 * Forwards each authentication and permission check unchanged to UserDataToolkit.securityAdapter.
 * It turns a RemoteException into a fallback result instead of an exception: null from
 * changePassword and false from every boolean check. The failure is logged only when
 * ServiceLogger.isLoggable(2, 3) is true.
 */
package jet.server.jrserver;

import java.rmi.RemoteException;

import jet.server.api.Authenticator;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRAuthenticator implements Authenticator 
{
	/**
	 * A null return can mean either that the remote call failed or that the adapter itself
	 * returned null.
	 */
	public String changePassword(String userName, String oldPassword, String newPassword, String domain, String remark)
	{
		try 
		{
			return UserDataToolkit.securityAdapter.changePassword(userName, oldPassword, newPassword, domain, remark);
		} 
		catch (RemoteException re) 
		{
			if( (ServiceLogger.isLoggable(2, 3)) )
				ServiceLogger.logError(re, 3);
		}
		return null;
	}
	
	public boolean isValidAdminUser(String userName, String password, String ticket)
	{
		try 
		{
			return UserDataToolkit.securityAdapter.isValidAdminUser(userName, password, ticket);
		} 
		catch (RemoteException re) 
		{
			if( (ServiceLogger.isLoggable(2, 3)) )
				ServiceLogger.logError(re, 3);
		}
		return false;
	}

	
	/**
	 * Delegates to the five-argument overload with -1 as refType.
	 */
	public boolean isPermissionOk(String roleName, String container,
								  String resourceURL, String permission) 
	{
		return isPermissionOk(roleName, container, resourceURL, -1, permission);
	}
	
	/**
	 * A remote failure yields false, so a lost connection denies the permission rather than
	 * granting it.
	 */
	public boolean isPermissionOk(String roleName, String container,
			  					  String resourceURL, int refType, String permission) 
	{
		try 
		{
			return UserDataToolkit.securityAdapter.isPermissionOk(roleName, container, resourceURL, refType, permission);
		} 
		catch (RemoteException re) 
		{
			if( (ServiceLogger.isLoggable(2, 3)) )
				ServiceLogger.logError(re, 3);
		}
		return false;
	}

	
	public boolean isValidUser(String userName, String password, String ticket) 
	{
		try 
		{
			return UserDataToolkit.securityAdapter.isValidUser(userName, password, ticket);
		} 
		catch (RemoteException re) 
		{
			if( (ServiceLogger.isLoggable(2, 3)) )
				ServiceLogger.logError(re, 3);
		}
		return false;
	}

	
	/**
	 * As with the other checks, a RemoteException is logged and reported as a failed check.
	 */
	public boolean checkPrivilege(String userID, String roleName,String privilege)
	{
		try 
		{
			return UserDataToolkit.securityAdapter.checkPrivilege(userID, roleName, privilege);
		} 
		catch (RemoteException re) 
		{
			if( (ServiceLogger.isLoggable(2, 3)) )
				ServiceLogger.logError(re, 3);
		}
		return false;
	}

}
