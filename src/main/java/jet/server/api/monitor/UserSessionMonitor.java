package jet.server.api.monitor;

import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Query and removal of HTTP user sessions, grouped by user or by session id.
 */
public abstract interface UserSessionMonitor{

  /**
    * Remove all UserSession associated with user.
    * @param userID The user to which the UserSession associated.
    */
  public abstract void removeUserSessionsByUserID(String userID);
	
  /**
   * if the user session has given session id, return the user session object.
   * @param sessionId session Id
   * @return HttpSession
   */	
  public abstract HttpSession getHttpSession(String sessionId);

  /**
    * Return all UserSession associated with user.
    * @param userID The user to which the UserSession associated.
    */
  public abstract Vector getAllUserSessionsByUserID(String userID);
		
  /**
    * Return all UserSession.
    * @return Vector The return result of getting all user session objects.
    */
  public abstract Vector getAllUserSessions();
	
  /**
    * The migrate method to support different sorters
    * @param userSessions all user session
    * @param sortParams how to sort the list<BR><BR>
    *                   <LI>sortParams[0]: 0 - ascend by user name, otherwise descend</LI>
    *                   <LI>sortParams[1]: 0 - ascend by session create time
    *                                      1 - ascend by session accessed time,
    *                                      otherwise descend</LI>
    * @return sorted user session
    */
  public abstract Vector getSortedUserSessions(Vector userSessions, int[] sortParams);

  /**Remove the session attached with sessionid*/
  public abstract void removeUserSessionBySessionID(String sessionID);
		
  /**Remove all user's session*/
  public abstract void removeAllUserSessions();

  /**
    * Removes all UserSession associated with sessions specified in the userSessionId array.
    * @param userSessionId The object to which the sessionId associated.
    */
  public abstract void removeAllSelectedUserSessions(String[] userSessionId);
		
  /**Return the session timeout value (by minutes)*/
  public abstract int getSessionTimeout();
	
  /**Set the session timeout value (by minutes) */
  public abstract void setSessionTimeout(int minutes);
}
