/*
 * JMX view for listing and removing user sessions (all, by user ID or by session ID), mapping a
 * session ID to its HTTP session ID, and reading or setting the session timeout.
 */
package jet.server.monitor.api.jmx.mbeans;

import jet.server.api.UserSession;

/**
 * The interface defines get user session runtime mbean API functions.
 */
public interface UserSessionRuntimeMBean {
	/**
	 * These are jet.server.api.UserSession objects, not the monitor API's UserSession type.
	 */
	public UserSession[] getAllUserSessions();
	public UserSession[] getUserSessionsByUser(String userID);
	public String getHttpSessionID(String sessionID);
	public int getSessionTimeout();
	public void removeAllUserSessions();
	public void removeUserSessionsByUserID(String userID);
	public void removeUserSessionBySessionID(String sessionID);
	public void setSessionTimeout(int setSessionTimeout);
}
