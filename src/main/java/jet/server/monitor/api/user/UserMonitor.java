/*
 * Monitor for user sessions that lists them for one user or for everyone, sorts a given Vector of
 * sessions by an array of sort types, removes sessions by session ID, by user or in bulk, and
 * reads or changes the session timeout.
 */
package jet.server.monitor.api.user;

import java.util.Vector;

import jet.server.monitor.api.Monitor;

public interface UserMonitor extends Monitor {

	public Vector getUserSessionsByUser(String currentUser);

	public Vector getAllUserSessions();

	public Vector getSortedUserSessions(Vector sessions, int sortType[]);

	public void removeUserSessionBySessionID(String sessionID);

	public void removeUserSessionsByUserID(String userId);

	public void removeAllUserSessions();

	public String getHttpSessionID(String sessionID);

	public void removeAllSelectedUserSessions(String sessionIDs[]);

	public int getSessionTimeout();

	public void setSessionTimeout(int newSessionTimeout);
}
