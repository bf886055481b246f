/*
 * Adapts a remote authenticator to the local Authenticator interface by passing each user,
 * privilege, permission and password check to the wrapped remote object with its arguments
 * unchanged. Each RemoteException is logged through ServiceLogger and turned into a plain return
 * value, so callers never see a transport failure: the boolean checks answer false and the
 * password change answers null.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.Authenticator;
import jet.server.api.rmi.RemoteAuthenticator;

/**
 * JRAuthenticator is a proxy to RemoteAuthenticator
 */
public class JRAuthenticator  
    implements Authenticator
{
    /**
     * Set once by the constructor and never reassigned; a null reference makes each method throw
     * NullPointerException, which the RemoteException handlers do not catch.
     */
    private RemoteAuthenticator remoteAuthenticator = null;
    
    /**
     * Constructor
     * 
     * @param remote RemoteAuthenticator
     */
    public JRAuthenticator( RemoteAuthenticator remote )
    {
        remoteAuthenticator = remote;
    }
    
    @Override        
    public boolean checkPrivilege(
            String userName, 
            String domain, 
        final String rights)
    {
        try
        {
            return remoteAuthenticator.checkPrivilege( userName, domain, rights );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            
            // A lost connection is reported as "no privilege", so an unreachable remote side
            // denies the check rather than passing it.
            return false;
        }
    }

    @Override
    public String changePassword(
            String domain, 
        final String userName, 
        final String oldPassword, 
        final String newPassword, 
        final String strategyParam)
    {
        try
        {
            return remoteAuthenticator.changePassword( domain, userName, oldPassword, newPassword, strategyParam );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            
            // Null is the only sign of failure the caller gets; the cause is only in the log.
            return null;
        }
    }

    @Override
    public boolean isPermissionOk(
            String domain,
            String userName,
            String resourceName,
            int permType,
        final String features)
    {
        try
        {
            return remoteAuthenticator.isPermissionOk(domain, userName, resourceName, permType, features);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            
            return false;
        }
    }    
    
    /**
     * Same as the overload above but without permType; it reaches the remote four-argument
     * isPermissionOk, so which form runs is fixed at compile time by whether the caller passes an
     * int.
     */
    @Override
    public boolean isPermissionOk(
            String domain,
            String userName,
            String resourceName,
        final String features)
    {
        try
        {
            return remoteAuthenticator.isPermissionOk(domain, userName, resourceName, features);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            
            return false;
        }
    }        

    @Override
    public boolean isValidAdminUser(
            String domain, 
        final String userName, 
        final String password)
    {
        try
        {
            return remoteAuthenticator.isValidAdminUser( domain, userName, password );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            
            return false;
        }
    }

    @Override
    public boolean isValidUser(
            String domain,
            String userName,
        final String credentials)
    {
        try
        {
            return this.remoteAuthenticator.isValidUser(domain, userName, credentials);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            
            return false;
        }
    } 
}
