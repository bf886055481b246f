/*
 * Creates UserSession objects by login, either with a password or as already externally
 * authorized, and both paths can throw TooManyUsersException. Sessions are then found by ID,
 * listed, refreshed and logged out. An Authenticator is held through a getter and setter, along
 * with a default max inactive interval. Waiting sessions have their own listing and an isWait
 * check by session ID.
 */
package jet.server.api;

import java.util.Enumeration;

public interface UserSessionManager {

	public abstract boolean needSecurity();

	public abstract UserSession login(String username, String password,
			String realm, Object externalUserObject) throws TooManyUsersException;

	public abstract UserSession loginExternalAuthorized(String userID,
			String realm, Object externalUser) throws TooManyUsersException;

	public abstract void setAuthenticator(Authenticator authenticator);

	public abstract Authenticator getAuthenticator();

	public abstract Enumeration getAllUserSessions();

	public abstract void putSessions(UserSession us);

	public abstract void setDefaultMaxInactiveInterval(int defaultMaxInterval);

	public abstract int getDefaultMaxInactiveInterval();

	public abstract UserSession getUserSession(String sessionID);

	public abstract Enumeration getAllWaitUserSessions();

	public abstract void logout(UserSession session);

	public abstract boolean isWait(String sessionID);

	public abstract void refreshLastAccessTime(String sessionID)
			throws InvalidUserSessionException;

}
