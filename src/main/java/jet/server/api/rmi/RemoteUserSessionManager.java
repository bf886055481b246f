/*
 * Remote interface for user sessions: it logs users in, with or without a password, and looks
 * sessions up, lists them, logs them out and refreshes their access time by session id or token.
 * The login overloads may throw TooManyUsersException, and setAuthenticator and getAuthenticator
 * read and replace a RemoteAuthenticator.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;

public interface RemoteUserSessionManager extends Remote {
    public boolean needSecurity() throws RemoteException;
    
    public UserSession login(String loginName, String password, String language)
        throws RemoteException, TooManyUsersException;
    
    /**
     * Adds validate and fromHttp flags to the three-argument login.
     */
    public UserSession login(String loginName, String password, String language,
        boolean validate, boolean fromHttp) throws RemoteException,
        TooManyUsersException;
    
    /**
     * Takes only a login name and language, with no password.
     */
    public UserSession loginExternalAuthorized(String loginName, String language)
        throws RemoteException, TooManyUsersException;
    
    public void setAuthenticator(RemoteAuthenticator authenticator) throws RemoteException;
    
    public RemoteAuthenticator getAuthenticator() throws RemoteException;
    
    public Vector getAllUserSessions() throws RemoteException;
    
    public void putSessions(String sessionID) throws RemoteException;
    
    public void setDefaultMaxInactiveInterval(int timeout) throws RemoteException;
    
    public int getDefaultMaxInactiveInterval() throws RemoteException;
    
    public UserSession getUserSession(String sessionID) throws RemoteException;
    
    public Vector getAllWaitUserSessions() throws RemoteException;
    
    public void logout(String sessionID) throws RemoteException;
    
    public boolean isWait(String sessionID) throws RemoteException;
    
    /**
     * The only method here that declares InvalidUserSessionException, and it takes a token rather
     * than a session ID.
     */
    public void refreshLastAccessTime(String token) throws RemoteException, InvalidUserSessionException;
}
