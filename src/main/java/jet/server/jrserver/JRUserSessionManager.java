/*
 * Tracks report-server user sessions. Login checks the user with the authenticator, or accepts an
 * externally authorized one. It then builds a JRUserSession through createSession and files it in
 * the active table, or in the waiting table when the over-limit flag is set; putSessions later
 * promotes sessions from the waiting table. Every table is keyed by session ID, and a side table
 * holds one extra object per session. A license cap from ReportEnv limits sessions: with multiple
 * logins enabled it is enforced through counters that logout decrements, otherwise by table size
 * after the user's earlier session is forced out. Logout also periodically asks the bound
 * preference managers to drop preferences of users who no longer hold an active session.
 */
package jet.server.jrserver;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import jet.JCliResource;
import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRUserSessionManager
  implements UserSessionManager
{
  /**
   * Session cap. The constructor replaces this default with ReportEnv.getUsers(), and
   * createSession treats a value of zero or below as no cap.
   */
  private int maxSessions = 5;

  /**
   * Sessions counted against the cap in multiple-login mode. Only createSession increments it, and
   * only below the cap; logout decrements it.
   */
  private int loggedInCount = 0;
  /**
   * Administrator sessions granted beyond the cap, at most 5. When an administrator logs out,
   * logout releases these before touching loggedInCount.
   */
  private int adminSessionCount = 0;

  /**
   * Active sessions keyed by session ID.
   */
  protected Hashtable htSessions = new Hashtable();

  /**
   * Sessions created with the over-limit flag, keyed by session ID. They stay here, uncounted,
   * until putSessions or logout moves them.
   */
  protected Hashtable htWaitSessions = new Hashtable();

  /**
   * Extra object per session ID, such as the HttpSession cast back in single-login mode; logout
   * removes the entry.
   */
  private Hashtable extObjects = new Hashtable();
  private Authenticator authenticator = null;
  private JRUserPreferenceManager userPrefManager = null;
  private JRUserDHTMLPreferenceManager dhtmlPrefManager = null;

  /**
   * Time in milliseconds of the last user-preference cleanup, or -1 until a manager is bound.
   */
  private long lastUserPrefCleanup = -1L;

  private long lastDhtmlPrefCleanup = -1L;
  /**
   * Checks since the last cleanup, shared by both preference managers; -1 until a manager is
   * bound.
   */
  private int cleanupCounter = -1;

  /**
   * Reused to build the force-termination message and cleared before each use.
   */
  private StringBuffer messageBuffer = new StringBuffer();

  /**
   * Linear scan of active sessions only; waiting sessions are not searched. Returns the first
   * match, or null.
   */
  private UserSession findSessionByUserID(String userID) {
    UserSession userSession = null;

    for (Enumeration e = this.htSessions.elements(); e.hasMoreElements(); ) {
      userSession = (UserSession)e.nextElement();
      if (userSession.getUserID().equals(userID))
        return userSession;
    }

    return null;
  }

  public boolean needSecurity() {
    return ServerEnv.needSecurity();
  }

  /**
   * Returns null for a null ID or for an ID with no stored object.
   */
  public Object getExtObj(String userSessionID)
  {
    Object return_obj = null;
    if (userSessionID != null)
      return_obj = this.extObjects.get(userSessionID);
    return return_obj;
  }

  public String toString() {
    return super.toString() + "[" + "maxSessions=" + this.maxSessions + ", " + "authenticator=" + this.authenticator + ", " + "Sessions=" + this.htSessions.toString() + "]";
  }

  /**
   * Normal login: the authenticator must accept the user, and the cap applies.
   */
  public UserSession login(String realm, String userID, String fullName, Object extObj)
    throws TooManyUsersException
  {
    return login(realm, userID, fullName, extObj, false, false);
  }

  /**
   * Skips the authenticator and passes true as the flag that JRUserSession receives as
   * dontRemoveSessionIfoverLoad.
   */
  public UserSession loginExternalAuthorized(String realm, String userID, Object extObj)
    throws TooManyUsersException {
    return login(realm, userID, null, extObj, true, false);
  }

  public void setAuthenticator(Authenticator authenticator) {
    this.authenticator = authenticator;
  }

  public Authenticator getAuthenticator() {
    return this.authenticator;
  }

  public JRUserSessionManager(Authenticator pAuth)
  {
    setAuthenticator(pAuth);

    this.maxSessions = ReportEnv.getUsers();

    int timeout = ServerEnv.getSessionTimeout();
    // Stores the configured timeout times 1000 in the static JRUserSession.TIMEOUT shared by all
    // sessions, e.g. 1800 becomes 1800000. A negative value becomes 0.
    setDefaultMaxInactiveInterval(timeout < 0 ? 0 : timeout * 1000);

    if (ServiceLogger.isLoggable(3, 1))
      ServiceLogger.logEvent("JRUserSessionManager.init@Concurrent Users= " + this.maxSessions, 1);
  }

  public UserSession login(String pRealm, String pUserID, String pFullName, Object extObj, boolean isExternalAuthorized)
    throws TooManyUsersException
  {
    return login(pRealm, pUserID, pFullName, extObj, isExternalAuthorized, false);
  }

  /**
   * If the authenticator rejects the user and security is needed, no session is created and null
   * is returned, but the user's preferences are still loaded. A TooManyUsersException from
   * createSession propagates before any preferences are loaded.
   */
  public UserSession login(String pRealm, String pUserID, String pFullName, Object extObj, boolean isExternalAuthorized, boolean tooManyUsersExceptionOverwriteEnable)
    throws TooManyUsersException
  {
    try
    {
      // Logging failures are printed and swallowed so that they cannot block the login.
      if (ServiceLogger.isLoggable(3, 2))
        ServiceLogger.logEvent("Before login(realm=" + pRealm + ", " + "userID=" + pUserID + ", " + "extObj=" + extObj + ", " + "isExternalAuthorized=" + isExternalAuthorized + ") - " + toString(), 2);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    UserSession newUserSession = null;

    // External authorization short-circuits the authenticator call.
    if ((isExternalAuthorized) || (this.authenticator.isValidUser(pRealm, pUserID, pFullName))) {
      newUserSession = createSession(pRealm, pUserID, pFullName, extObj, isExternalAuthorized, tooManyUsersExceptionOverwriteEnable);
    }
    else if (!needSecurity())
    {
      // without security an anonymous session is granted
      newUserSession = createSession(pRealm, "", "", null, false, false);
    }

    // Preferences are loaded for the requested user ID even when the anonymous session above was
    // granted instead.
    if (this.userPrefManager != null) {
      this.userPrefManager.loadPreference(pUserID);
    }

    if (this.dhtmlPrefManager != null) {
      this.dhtmlPrefManager.loadPreference(pUserID);
    }
    try
    {
      if (ServiceLogger.isLoggable(3, 2))
        ServiceLogger.logEvent("After login(realm=" + pRealm + ", " + "userID=" + pUserID + ", " + "extObj=" + extObj + ", " + "isExternalAuthorized=" + isExternalAuthorized + ") - " + toString(), 2);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }

    return newUserSession;
  }

  /**
   * Binding starts this manager's cleanup clock now and resets the shared counter.
   */
  public void bindingUserDHTMLPreferenceManager(JRUserDHTMLPreferenceManager prefManager)
  {
    this.dhtmlPrefManager = prefManager;
    this.lastDhtmlPrefCleanup = System.currentTimeMillis();
    this.cleanupCounter = 0;
  }

  public Enumeration getAllUserSessions() {
    return this.htSessions.elements();
  }

  /**
   * Promotes a waiting session to active when the active table is below maxSessions.
   * Hashtable.contains checks values, so the session object itself must be waiting. Counters are
   * not changed, and with maxSessions at zero or below nothing is promoted.
   */
  public void putSessions(UserSession userSession) {
    if ((this.htWaitSessions.contains(userSession)) && (this.htSessions.size() < this.maxSessions)) {
      this.htWaitSessions.remove(userSession.getID());
      this.htSessions.put(userSession.getID(), userSession);
      Object obj = getExtObj(userSession.getID());
      if (obj != null)
        this.extObjects.put(userSession.getID(), obj);
    }
  }

  public void setDefaultMaxInactiveInterval(int interval)
  {
    JRUserSession.TIMEOUT = interval;
  }

  public int getDefaultMaxInactiveInterval()
  {
    return JRUserSession.TIMEOUT;
  }

  /**
   * Distinct user IDs of active sessions, in first-seen order. Waiting sessions are left out, so
   * their users' preferences count as unused during cleanup.
   */
  private Enumeration getValidUserNames()
  {
    Vector nameVector = new Vector();
    Enumeration enu = this.htSessions.elements();
    while (enu.hasMoreElements()) {
      String userID = ((JRUserSession)enu.nextElement()).getUserID();
      if (!nameVector.contains(userID))
        nameVector.addElement(userID);
    }
    return nameVector.elements();
  }

  /**
   * Looks in active sessions first, then in waiting ones; returns null for a null or unknown ID.
   */
  public UserSession getUserSession(String userSessionID) {
    UserSession tmpSession = null;
    if (userSessionID != null) {
      tmpSession = (UserSession)this.htSessions.get(userSessionID);
      if (tmpSession != null) {
        return tmpSession;
      }
    }
    if (userSessionID != null) {
      tmpSession = (UserSession)this.htWaitSessions.get(userSessionID);
    }
    return tmpSession;
  }

  public void bindingUserPreferenceManager(JRUserPreferenceManager prefManager)
  {
    this.userPrefManager = prefManager;
    this.lastUserPrefCleanup = System.currentTimeMillis();
    this.cleanupCounter = 0;
  }

  /**
   * Creates and registers a session under one of two policies, chosen by
   * ServerEnv.isEnableMultipleLogin, and throws TooManyUsersException when the cap is reached.
   */
  private UserSession createSession(String pRealm, String pUserID, String pFullName, Object extObj, boolean dontRemoveSessionIfoverLoad, boolean tooManyUsersExceptionOverwriteEnable)
    throws TooManyUsersException {
    UserSession newUserSession = null;

    if (ServerEnv.isEnableMultipleLogin())
    {
      // Example: with maxSessions 10 and loggedInCount 10, an administrator holding 4 extra
      // sessions gets a fifth and a non-administrator is refused. The over-limit flag or a cap of
      // zero skips the check.
      if ((this.loggedInCount >= this.maxSessions) && (tooManyUsersExceptionOverwriteEnable != true) && (this.maxSessions > 0))
      {
        // administrators may open up to 5 sessions beyond the license limit
        if (!((this.loggedInCount >= this.maxSessions) &&
          (this.authenticator.isValidAdminUser(pRealm, pUserID, pFullName)) &&
          (this.adminSessionCount < 5))) {
          ServiceLogger.logError("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");

          System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");

          throw new TooManyUsersException(JCliResource.getMessage("CS_ERR_24"));
        }
      }

      newUserSession = new JRUserSession(pRealm, pUserID, dontRemoveSessionIfoverLoad);

      // With the over-limit flag the session goes to the waiting table without touching either
      // counter, and the limit message is logged every time.
      if (tooManyUsersExceptionOverwriteEnable == true) {
        this.htWaitSessions.put(newUserSession.getID(), newUserSession);

        ServiceLogger.logError("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");

        System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
      }
      else if (pUserID != null) {
        this.htSessions.put(newUserSession.getID(), newUserSession);
        // Beyond the cap only administrators get this far, so their sessions are counted
        // separately.
        if ((this.loggedInCount >= this.maxSessions) && (this.maxSessions > 0)) {
          if (this.authenticator.isValidAdminUser(pRealm, pUserID, pFullName)) {
            this.adminSessionCount += 1;
          }
        }
        else
          this.loggedInCount += 1;
      }
      if (extObj != null)
        this.extObjects.put(newUserSession.getID(), extObj);
    } else {
      // only one session per user: terminate the previous one
      UserSession oldSession = findSessionByUserID(pUserID);
      if (oldSession != null) {
        // The stored extra object is cast to HttpSession, so in this mode it must be one or null.
        // Its isUserSessionValid attribute is set to false before the old session is logged out.
        HttpSession httpSession = (HttpSession)getExtObj(oldSession.getID());
        if (httpSession != null) {
          httpSession.putValue("isUserSessionValid", "false");
        }

        this.messageBuffer.delete(0, this.messageBuffer.length());
        this.messageBuffer.append("Session force terminating (").append(" user:").append(oldSession.getRealm()).append("/").append(oldSession.getUserID()).append(",").append(" userSessionID:").append(oldSession.getID()).append(",").append(" httpSessionID:").append(httpSession == null ? "null" : httpSession.getId()).append(" )");

        ServiceLogger.logEvent(this.messageBuffer.substring(0));

        // Logging out first frees the old session's slot before the size check below.
        logout(oldSession);
      }

      // This mode counts table size rather than loggedInCount, and administrators get no extra
      // sessions.
      if ((this.htSessions.size() < this.maxSessions) || (this.maxSessions <= 0))
      {
        newUserSession = new JRUserSession(pRealm, pUserID, dontRemoveSessionIfoverLoad);
        this.htSessions.put(newUserSession.getID(), newUserSession);
        if (extObj != null) {
          this.extObjects.put(newUserSession.getID(), extObj);
        }
      }
      else
      {
        ServiceLogger.logError("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");

        System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");

        throw new TooManyUsersException(JCliResource.getMessage("CS_ERR_24"));
      }
    }
    return newUserSession;
  }

  public Enumeration getAllWaitUserSessions()
  {
    return this.htWaitSessions.elements();
  }

  /**
   * Removes the session from whichever table holds it, invalidates it, drops its security keys and
   * decrements the matching counter. A null session runs only the logging and cleanup steps.
   */
  public void logout(UserSession userSession)
  {
    try
    {
      if (ServiceLogger.isLoggable(3, 2))
        ServiceLogger.logEvent("Before logout(session=" + userSession + ") - " + toString(), 2);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    if (userSession != null) {
      this.extObjects.remove(userSession.getID());
      // contains checks values, so the session object is tested, not its ID.
      if (this.htWaitSessions.contains(userSession)) {
        this.htWaitSessions.remove(userSession.getID());
        userSession.invalidate();
      }
      else {
        this.htSessions.remove(userSession.getID());
        userSession.invalidate();
      }
      String userID = userSession.getUserID();
      // Removes the keys stored under the plain user ID and under the ID with "$password"
      // appended.
      SecurityServiceImpl.removeKey(userID + "$password");
      SecurityServiceImpl.removeKey(userID);

      String userRealm = userSession.getRealm();
      boolean adminFlag = false;
      try {
        // If the remote admin lookup fails, the error is logged and the user is treated as a
        // non-administrator.
        adminFlag = UserDataToolkit.securityAdapter.isAdminUser(userRealm, userID);
      } catch (RemoteException ex) {
        if (ServiceLogger.isLoggable(2, 3)) {
          ServiceLogger.logError(ex, 3);
        }
      }
      // An administrator's logout releases an over-cap admin slot first, and only then a regular
      // one.
      if (adminFlag) {
        if (this.adminSessionCount > 0)
          this.adminSessionCount -= 1;
        else
          this.loggedInCount -= 1;
      }
      else {
        this.loggedInCount -= 1;
      }
    }
    try {
      if (ServiceLogger.isLoggable(3, 2))
        ServiceLogger.logEvent("After logout(session=" + userSession + ") - " + toString(), 2);
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
    // drop preferences of users without a session every 30 minutes or after enough logouts
    if ((this.userPrefManager != null) && ((System.currentTimeMillis() - this.lastUserPrefCleanup > 1800000L) || (this.cleanupCounter++ > 50)))
    {
      // Because of short-circuit evaluation, the shared counter advances only while 30 minutes
      // (1800000 ms) have not passed. Counting from 0 it trips on its 52nd check, and with both
      // managers bound each logout checks it twice.
      this.userPrefManager.removePreferencesByValidUserNames(getValidUserNames());

      this.lastUserPrefCleanup = System.currentTimeMillis();
      this.cleanupCounter = 0;
    }

    // If the block above just reset the counter, this check sees 0 and runs only when 30 minutes
    // have passed since the last DHTML cleanup.
    if ((this.dhtmlPrefManager != null) && ((System.currentTimeMillis() - this.lastDhtmlPrefCleanup > 1800000L) || (this.cleanupCounter++ > 50)))
    {
      this.dhtmlPrefManager.removePreferencesByValidUserNames(getValidUserNames());

      this.lastDhtmlPrefCleanup = System.currentTimeMillis();
      this.cleanupCounter = 0;
    }
  }

  /**
   * True only when the ID names a waiting session.
   */
  public boolean isWait(String userSessionID)
  {
    UserSession tmpSession = null;

    if (userSessionID != null) {
      tmpSession = (UserSession)this.htWaitSessions.get(userSessionID);
      if (tmpSession == null)
        return false;
      else {
        return true;
      }
    }
    return false;
  }

  /**
   * Refreshes the session in either table; a null or unknown ID is ignored without an exception.
   */
  public void refreshLastAccessTime(String userSessionID)
    throws InvalidUserSessionException
  {
    UserSession tmpSession = null;

    if (userSessionID != null) {
      tmpSession = (UserSession)this.htSessions.get(userSessionID);

      if (tmpSession != null) {
        tmpSession.refreshLastAccessTime();
      }
    }

    if (userSessionID != null) {
      tmpSession = (UserSession)this.htWaitSessions.get(userSessionID);

      if (tmpSession != null)
        tmpSession.refreshLastAccessTime();
    }
  }
}
