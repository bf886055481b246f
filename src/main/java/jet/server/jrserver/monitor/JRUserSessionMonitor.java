package jet.server.jrserver.monitor;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * Lists, sorts and ends the user sessions of one server, and saves the session timeout to the
 * server properties file.
 */
public class JRUserSessionMonitor implements jet.server.api.monitor.UserSessionMonitor , SortCompareInterface {
	private RptServer server = null;
	private int[] sortOrder = new int[0];
	private ExProperties properties = new ExProperties();
	private String propFileName = ServerEnv.getServPropName();
	
	/**
	 * Constructor of JRUserSessionMonitor
	 * @param server A server object whose user sessions to be monitored
	 */
	public JRUserSessionMonitor(RptServer server) {
		this.server = server;
		try {
			// A failed load is only logged; the monitor still works, and a later save writes from
			// whatever was loaded.
			properties.load(propFileName);
		} catch (java.io.IOException e) {
			jet.server.log.ServiceLogger.logError(e);
		}
	}

	/**
	 * Get the http session maintained by the servlet engine according to the session id given
	 * @param sessionID The id of the user session whose corresponding http session to be gotten
	 * @return A http session
	 */
	public HttpSession getHttpSession(String sessionID) {
		UserSessionManager manager = server.getUserSessionManager();
		// Only this session manager type carries HTTP sessions; any other manager gives null.
		if (manager instanceof jet.server.jrserver.JRUserSessionManager) {
			Object obj = ((jet.server.jrserver.JRUserSessionManager)manager).getExtObj(sessionID);
			if (obj instanceof HttpSession)
				return (HttpSession)obj;
			else
				return null;
		}else{
			return null;
		}
	}

	/**
	 * Get a vector of all current user sessions of the server
	 * @return A vector of UserSession objects
	 */
	public Vector getAllUserSessions() {
		Vector sessions = new Vector();
		Enumeration enum1 = server.getUserSessionManager().getAllUserSessions();
		while (enum1.hasMoreElements())
			sessions.addElement(enum1.nextElement());
		return sessions;
	}
	
	/**
	 * Get a vector of all the user sessions of a given user
	 * @param userID The id of the user whose sessions to be listed
	 * @return A vector of UserSession objects
	 */
	public Vector getAllUserSessionsByUserID(String userID) {
		UserSession session;
		Vector sessions = new Vector();
		Vector allSessions = getAllUserSessions();
		for (int i = 0, size = allSessions.size(); i < size; i++) {
			session = (UserSession)allSessions.elementAt(i);
			// Session user IDs must be non-null; the match ignores case.
			if (session.getUserID().equalsIgnoreCase(userID))
				sessions.addElement(session);
		}
		return sessions;
	}
	
	/**
	 * Compare two user sessions according to the sort order
	 * @param s1 Session object 1
	 * @param s2 Session object 2
	 * @param order
	 * @return the value 0 if s1 is equal to s2; a value less than 0 if s1 is 
	 * less than s2; and a value greater than 0 if s1 is greater than s2 
	 */
	private int compareSessions(UserSession s1, UserSession s2, int order){
		// String keys compare case-insensitively. Session ID and user ID must be non-null.
		switch (order) {
			case 0 : // Sort by session id
				return s1.getID().toUpperCase().compareTo(s2.getID().toUpperCase());
			case 1 : // Sort by user id
				return s1.getUserID().toUpperCase().compareTo(s2.getUserID().toUpperCase());
			case 2 : // Sort by creation time
				long t1 = s1.getCreationTime(), t2 = s2.getCreationTime();
				if (t1 < t2)
					return -1;
				else if (t1 > t2)
					return 1;
				else
					return 0;
			case 3 : // Sort by last access time
				long t3 = s1.getLastAccessTime(), t4 = s2.getLastAccessTime();
				if (t3 < t4)
					return -1;
				else if (t3 > t4)
					return 1;
				else
					return 0;
			case 4 : // Sort by http session id
				// Sessions with no HTTP session sort as an empty ID, which places them first.
				String id1 = getHttpSession(s1.getID()) == null ? "" : getHttpSession(s1.getID()).getId();
				String id2 = getHttpSession(s2.getID()) == null ? "" : getHttpSession(s2.getID()).getId();
				return id1.toUpperCase().compareTo(id2.toUpperCase());
			case 5 : // Sort by authorization type
				String a1 = s1.isExternalAuthorized() ? "External" : "Internal";
				String a2 = s2.isExternalAuthorized() ? "External" : "Internal";
				return a1.toUpperCase().compareTo(a2.toUpperCase());
		}
		// An unknown order code always returns -1, so that column does not give a consistent
		// ordering.
		return -1;
	}

	/**
	 * Check if the first object should be exchanged with the second one
	 * in sorting the user sessions
	 * @param lastObj The first user session object to be compared
	 * @param currObj The second user session object to be compared
	 * @return True if lastObj is less than currObj by the sort order, false otherwise
	 */
	public boolean isExchangeSortOrder(Object lastObj, Object currObj) {
		// Sorts descending: returns true when lastObj is less than currObj on the first column
		// that differs. Only the first six entries of sortOrder are used.
		if (lastObj == null || currObj == null || !(lastObj instanceof UserSession))
			return false;
		UserSession s1 = (UserSession)lastObj, s2 = (UserSession)currObj;
		
		// An empty sortOrder, including the initial zero-length array, throws
		// ArrayIndexOutOfBoundsException here.
		if (compareSessions(s1,s2,sortOrder[0]) < 0)
			return true;
		else if (compareSessions(s1,s2,sortOrder[0]) == 0 && sortOrder.length > 1) {
			if (compareSessions(s1,s2,sortOrder[1]) < 0)
				return true;
			else if (compareSessions(s1,s2,sortOrder[1]) == 0 && sortOrder.length > 2) {
				if (compareSessions(s1,s2,sortOrder[2]) < 0)
					return true;
				else if (compareSessions(s1,s2,sortOrder[2]) == 0 && sortOrder.length > 3) {
					if (compareSessions(s1,s2,sortOrder[3]) < 0)
						return true;
					else if (compareSessions(s1,s2,sortOrder[3]) == 0 && sortOrder.length > 4) {
						if (compareSessions(s1,s2,sortOrder[4]) < 0)
							return true;
						else if (compareSessions(s1,s2,sortOrder[4]) == 0 && sortOrder.length > 5) {
							if (compareSessions(s1,s2,sortOrder[5]) < 0)
								return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public boolean isLessOrEqual(Object lastObject, Object currObject) {
		return false;
	}
    
	public boolean isLargerOrEqual(Object lastObject, Object currObject) {
		return false;
	}
	
	/**
	 * Get a vector of the user sessions sorted by sort order
	 * @param sessions An vector of UserSession objects to be sorted
	 * @param sortCol An array of sorting fields
	 * @return A vector of UserSession objects sorted
	 */
	public Vector getSortedUserSessions(Vector sessions, int[] sortCol) {
		// The sort columns are kept in a field read by isExchangeSortOrder, so concurrent sorts on
		// one monitor interfere with each other.
		sortOrder = sortCol;
		return MiniSort.sort(sessions, this);
	}

	/**
	 * Remove a user session given session id
	 * @param sessionID The id of the user session to be removed
	 */
	public void removeUserSessionBySessionID(String sessionID) {
		// The lookup result is passed straight to logout, so an unknown ID depends on how logout
		// handles null.
		server.getUserSessionManager().logout(server.getUserSessionManager().getUserSession(sessionID));
	}
	
	/**
	 * Remove all the user sessions of a given user
	 * @param userID The id of the user whose sessions to be removed
	 */
	public void removeUserSessionsByUserID(String userID) {
		UserSession session;
		Vector sessions = getAllUserSessionsByUserID(userID);
		for (int i = 0, size = sessions.size(); i < size; i++) {
			session = (UserSession)sessions.elementAt(i);
			server.getUserSessionManager().logout(session);
		}
	}

	/**
	 * Remove each of a given set of user sessions given by their session ids 
	 * @param sessionIDs An array of session id of the user sessions to be removed
	 */
	public void removeAllSelectedUserSessions(String[] sessionIDs) {
		// A null array throws. The IDs are logged out one by one in array order.
		for (int i = 0, size = sessionIDs.length; i < size; i++)
			server.getUserSessionManager().logout(server.getUserSessionManager().getUserSession(sessionIDs[i]));
	}

	/**
	 * Remove all current user sessions of the server
	 */
	public void removeAllUserSessions() {
		// Logs sessions out while iterating the manager's enumeration; whether removing during
		// iteration is allowed depends on that enumeration.
		Enumeration enum1 = server.getUserSessionManager().getAllUserSessions();
		while (enum1.hasMoreElements())
			server.getUserSessionManager().logout((UserSession)enum1.nextElement());
	}
	
	/**
	 * Get the session id of the http session associated with the session object given
	 * by its session ID
	 * @param sessionID The id of the user session whose corresponding http 
	 * session's id to be gotten
	 * @return The http session id 
	 */
	public String getHttpSessionID(String sessionID) {
		HttpSession hSession = getHttpSession(sessionID);
		if (hSession != null)
			return hSession.getId();
		else
			return null;
	}

	/**
	 * Set the timeout interval for user session to live
	 * @param sec The timeout value of the user session (in seconds)
	 */
	public void setSessionTimeout(int sec) {
		// The manager works in milliseconds, while the file stores seconds; for example, 30 s is
		// stored as 30000 ms. Very large values overflow int.
		server.getUserSessionManager().setDefaultMaxInactiveInterval(sec * 1000);
		properties.setProperty("server.session.timeout", sec);
		try {
			// A failed save is only logged, so the new timeout still applies in memory but may not
			// survive a restart.
			properties.save(propFileName, null);
		} catch (java.io.IOException e) {
			jet.server.log.ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Get the timeout interval for user session
	 * @return The timeout value of the user session
	 */
	public int getSessionTimeout() {
		// Integer division truncates any remainder under one second, for example 1500 ms reads
		// back as 1.
		return server.getUserSessionManager().getDefaultMaxInactiveInterval() / 1000;
	}
}
