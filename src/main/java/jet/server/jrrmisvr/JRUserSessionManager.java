/*
 * Adapts a remote session manager to the local UserSessionManager interface by forwarding each
 * call over RMI. A RemoteException is logged and then becomes a fallback return value, an
 * unchecked RuntimeException, or an InvalidUserSessionException, depending on the method.
 * Alongside the remote state it keeps two local tables keyed by session ID: one holds the caller's
 * extObj and the other holds the time of the last login or refresh. The login methods fill both
 * tables, logout clears both, and refreshLastAccessTime updates only the time. Every method
 * dereferences the remote manager passed to the constructor.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.Authenticator;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrserver.rmi.JRRemoteAuthenticator;

public class JRUserSessionManager implements UserSessionManager
{
    /**
     * Assigned only by the constructor; a null value here makes every method fail with a
     * NullPointerException.
     */
    private RemoteUserSessionManager remoteSessionManager = null;
    /**
     * Cache filled lazily by getAuthenticator; setAuthenticator sends its argument to the remote
     * side and does not assign this field.
     */
    protected Authenticator authenticator = null;
    /**
     * Session ID to the extObj given at login. Hashtable rejects null keys and values, so a
     * tracked login needs a non-null extObj.
     */
    protected Hashtable htHttpSessions = new Hashtable(4);
    /**
     * Session ID to a Long of System.currentTimeMillis() at login or at the last refresh. For
     * example, a login at 1000 followed by a refresh at 5000 makes getLastAccessTime return 5000.
     */
    protected Hashtable htSessions = new Hashtable(4);

    public boolean needSecurity()
    {
        try
        {
            return remoteSessionManager.needSecurity();
        }
        catch (RemoteException re)
        {
            // An unreachable remote side counts as requiring security, so callers take the
            // stricter path.
            ServiceLogger.logError(re);
            return true;
        }
    }

    protected Object getExtObj(String sessionId)
    {
        Object extObj = null;

        // Hashtable.get throws on a null key, so a null ID returns null instead. An unknown ID
        // also returns null.
        if ( sessionId != null )
            extObj = htHttpSessions.get(sessionId);

        return extObj;
    }

    public UserSession login(String userName, String password, String authenType, Object extObj) throws TooManyUsersException
    {
        try
        {
            UserSession session = null;
            // With security off, the password and authentication type are sent as empty strings,
            // so only the user name matters.
            if ( !needSecurity() )
            session = remoteSessionManager.login(userName, "", "");
            else
                session = remoteSessionManager.login(userName, password, authenType);
            // This asks the remote side again. When security is off, the session is not tracked
            // locally and getLastAccessTime returns 0 for it.
            if( (session != null) && (needSecurity()) )
            {
                htHttpSessions.put(session.getID(), extObj);
                htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
            }
            return session;
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            // Only the message survives in the unchecked exception. A TooManyUsersException from
            // the remote call propagates unchanged.
            throw new RuntimeException(re.getMessage());
        }
    }
    
    public UserSession loginExternalAuthorized(String userName, String authenType, Object extObj) throws TooManyUsersException 
    {
    
        try
        {
            UserSession session = remoteSessionManager.loginExternalAuthorized(userName, authenType);
            // Unlike the login methods, this tracks the session whether or not security is on.
            if(session != null)
            {
                htHttpSessions.put(session.getID(), extObj);
                htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
            }
            return session;
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new RuntimeException(re.getMessage());
        }
    }
    
    
    public void setAuthenticator(Authenticator authenticator)
    {
        try
        {
            // The local authenticator is wrapped so the remote side can call back into it. A
            // failure is only logged.
            remoteSessionManager.setAuthenticator(new JRRemoteAuthenticator(authenticator));
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);       
        }
    }
    
    public Authenticator getAuthenticator()
    {
        try
        {
            // On a RemoteException the field stays null, so this returns null until a lookup
            // succeeds.
            if (authenticator == null)
            authenticator = new JRAuthenticator(remoteSessionManager.getAuthenticator());
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return authenticator;
    }


    public JRUserSessionManager(RemoteUserSessionManager remoteSessionManager)
    {
    this.remoteSessionManager = remoteSessionManager;
    }


    
    public UserSession login(String userName, String password, String authenType, Object extObj, boolean logoff, boolean wait) throws TooManyUsersException
    {
        try
        {
            UserSession session = null;
            // With security off, logoff and wait are forced to false and the credentials are
            // blanked, as in the four-argument login.
            if ( !needSecurity() )
            session = remoteSessionManager.login(userName, "", "", false, false);
            else
                session = remoteSessionManager.login(userName, password, authenType, logoff, wait);
            if( (session != null) && (needSecurity()) )
            {
                htHttpSessions.put(session.getID(), extObj);
        htSessions.put(session.getID(), new Long(System.currentTimeMillis()));
            }
            return session;
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new RuntimeException(re.getMessage());
        }
    }

    public Enumeration getAllUserSessions()
    {
    try
    {
            // Returns null on failure, so callers must check before iterating.
            return remoteSessionManager.getAllUserSessions().elements(); 
    }
    catch(RemoteException re)
    {
    ServiceLogger.logError(re);
        }
        return null;
    }

    public void putSessions(UserSession session)
    {
        try
    {
    String sessionId = session.getID();       
            remoteSessionManager.putSessions(sessionId);
            
            // An extObj is re-put only when one is already recorded under this ID, so an untracked
            // session gains no entry here.
            Object extObj = getExtObj(session.getID());
            if (extObj != null)
            htHttpSessions.put(sessionId, extObj);
    }
    catch(RemoteException re)
    {
    ServiceLogger.logError(re);
        }
    }


    public void setDefaultMaxInactiveInterval(int maxInactiveInterval)
    {
        try
    {
            remoteSessionManager.setDefaultMaxInactiveInterval(maxInactiveInterval);       
    }
    catch(RemoteException re)
    {
    ServiceLogger.logError(re);
        }
    }

    public int getDefaultMaxInactiveInterval()
    {
        try
    {
            return remoteSessionManager.getDefaultMaxInactiveInterval();       
    }
    catch(RemoteException re)
    {
    ServiceLogger.logError(re);
        }
        // 0 is returned when the remote call fails.
        return 0;
    }

    public UserSession getUserSession(String sessionId)
    {
        try
        {
            return remoteSessionManager.getUserSession(sessionId);
        }     
        catch(RemoteException re)
        {
        ServiceLogger.logError(re);
        }
        // Returns null when the remote call fails.
        return null;
    }

    protected long getLastAccessTime(String sessionId)
    {
        // This returns 0 for an ID with no entry, such as a session logged in with security off or
        // one already logged out. The ID must not be null.
        Long nTime = (Long)htSessions.get(sessionId);
        if(nTime != null)
            return nTime.longValue();
        return 0;
    }

    /**
     * Returns null on failure, like getAllUserSessions.
     */
    public Enumeration getAllWaitUserSessions() {
try
{
        return remoteSessionManager.getAllWaitUserSessions().elements(); 
}
catch(RemoteException re)
{
ServiceLogger.logError(re);
    }
    return null;
    }
    

    public void logout(UserSession session) {
        try
        {
            String sessionId = session.getID();       
            remoteSessionManager.logout(sessionId);       
            // The local entries are removed only after the remote logout returns. If the remote
            // logout throws, both tables keep the session.
            htHttpSessions.remove(sessionId);
            htSessions.remove(sessionId);
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }            
    }

    public boolean isWait(String sessionId) {
try
{
return remoteSessionManager.isWait(sessionId);  
}
catch(RemoteException re)
{
ServiceLogger.logError(re);
    }
        // false is returned when the remote call fails.
        return false;
    }

    public void refreshLastAccessTime(String sessionId)
        throws InvalidUserSessionException {
        try
        {
            remoteSessionManager.refreshLastAccessTime(sessionId);
            // The local time is stamped only after the remote side accepts the refresh. A remote
            // failure is reported as an invalid session.
            htSessions.put(sessionId, new Long(System.currentTimeMillis()));
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new InvalidUserSessionException(re.getMessage());
        }
    }
}
