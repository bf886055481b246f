/*
 * Exposes a UserSessionManager to RMI clients, forwarding each call to the wrapped manager and
 * adapting types at the boundary. Session ids sent by clients are turned into UserSession objects
 * before logout and putSessions, and enumerations are copied into Vectors before return.
 * Authenticators are wrapped in JRAuthenticator on the way in and JRRemoteAuthenticator on the way
 * out, with the outgoing wrapper cached until the next setAuthenticator.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.rmi.RemoteAuthenticator;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.jrrmisvr.JRAuthenticator;
import jet.server.jrserver.JRUserSessionManager;

public class JRRemoteUserSessionManager
  extends UnicastRemoteObject
  implements RemoteUserSessionManager
{
  private UserSessionManager userSessionManager = null;
  /**
   * Holds the wrapper last returned by getAuthenticator; null means it must be rebuilt on the next
   * call.
   */
  private RemoteAuthenticator cachedAuthenticator = null;

  public boolean needSecurity() {
    return this.userSessionManager.needSecurity();
  }

  public UserSession login(String userName, String password, String address) throws RemoteException, TooManyUsersException {
    // The fourth argument of the manager's login is always null here, as in
    // loginExternalAuthorized.
    return this.userSessionManager.login(userName, password, address, null);
  }

  public UserSession login(String userName, String password, String address, boolean relogin, boolean wait) throws RemoteException, TooManyUsersException {
    // This overload needs the wrapped manager to be a JRUserSessionManager; any other
    // implementation fails with ClassCastException.
    return ((JRUserSessionManager)this.userSessionManager).login(userName, password, address, null, relogin, wait);
  }

  public void setAuthenticator(RemoteAuthenticator authenticator) throws RemoteException {
    this.userSessionManager.setAuthenticator(new JRAuthenticator(authenticator));
    // Clearing the cache makes the next getAuthenticator wrap the newly installed authenticator
    // instead of returning the old wrapper.
    this.cachedAuthenticator = null;
  }

  public RemoteAuthenticator getAuthenticator() throws RemoteException {
    if (this.cachedAuthenticator == null)
      this.cachedAuthenticator = new JRRemoteAuthenticator(this.userSessionManager.getAuthenticator()); 
    return this.cachedAuthenticator;
  }

  public UserSession loginExternalAuthorized(String userName, String address) throws RemoteException, TooManyUsersException {
    return this.userSessionManager.loginExternalAuthorized(userName, address, null);
  }

  public JRRemoteUserSessionManager(UserSessionManager manager) throws RemoteException {
    this.userSessionManager = manager;
  }

  public Vector getAllUserSessions() throws RemoteException {
    // Copies every remaining element of the enumeration into a new Vector, so an empty enumeration
    // yields an empty Vector rather than null.
    Vector vector = new Vector();
    Enumeration enumeration = this.userSessionManager.getAllUserSessions();
    while (enumeration.hasMoreElements())
      vector.add(enumeration.nextElement()); 
    return vector;
  }

  public void putSessions(String sessionId) {
    // The manager's putSessions takes a session object, so the id is looked up first; logout below
    // resolves its id the same way.
    UserSession userSession = this.userSessionManager.getUserSession(sessionId);
    this.userSessionManager.putSessions(userSession);
  }

  public void setDefaultMaxInactiveInterval(int interval) throws RemoteException {
    this.userSessionManager.setDefaultMaxInactiveInterval(interval);
  }

  public int getDefaultMaxInactiveInterval() throws RemoteException {
    return this.userSessionManager.getDefaultMaxInactiveInterval();
  }

  public UserSession getUserSession(String sessionId) throws RemoteException {
    return this.userSessionManager.getUserSession(sessionId);
  }

  public Vector getAllWaitUserSessions() throws RemoteException {
    Vector vector = new Vector();
    Enumeration enumeration = this.userSessionManager.getAllWaitUserSessions();
    while (enumeration.hasMoreElements())
      vector.add(enumeration.nextElement()); 
    return vector;
  }

  public void logout(String sessionId) throws RemoteException {
    UserSession userSession = this.userSessionManager.getUserSession(sessionId);
    this.userSessionManager.logout(userSession);
  }

  public boolean isWait(String sessionId) {
    return this.userSessionManager.isWait(sessionId);
  }

  public void refreshLastAccessTime(String sessionId) throws RemoteException, InvalidUserSessionException {
    this.userSessionManager.refreshLastAccessTime(sessionId);
  }
}
