/*
 * Declares the HTTP side of user session management. It finds the user and session for a servlet
 * request and sends the unauthorized response for an auth type and realm. It covers MD5-based
 * login, login and admin-login checks that can throw TooManyUsersException or
 * TooManyTimesException, removal of expired sessions, and logout. An HttpExternalAuthorized can be
 * set on it and read back.
 */
package jet.server.api.http;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;

public interface HttpUserSessionManager extends UserSessionManager {
	public abstract String getUser(HttpServletRequest httpRequest);

	public abstract void sendUnauthorizedResponse(
			HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, String authType, String realm)
			throws IOException;

	/**
	 * The MD5 login takes the values named by its parameters instead of a plain password, and the
	 * session is typed as Object, so any session object can be passed.
	 */
	public abstract UserSession loginMD5(String realm, String md5ID, String md5PWD,
			String md5Nonce, String md5URI, String method, Object session)
			throws TooManyUsersException;
	
	public abstract void setHttpExternalAuthorized(HttpExternalAuthorized httpEAuthorized);
	public abstract HttpExternalAuthorized getHttpExternalAuthorized();
	
	/**
	 * Same parameters as the other loginMD5, plus a flag for an external login.
	 */
	public abstract UserSession loginMD5(String realm, String md5ID, String md5PWD,
			String md5Nonce, String md5URI, String method, Object session, boolean isExternalLogin)
			throws TooManyUsersException;
	
	public abstract boolean checkAdminLogin(HttpServletRequest request, String realm,
			Properties properties) throws TooManyUsersException,
			TooManyTimesException, IOException;

	public abstract void removeExpiredUserSessions(
			HttpServletRequest request);

	public abstract UserSession getUserSession(
			HttpServletRequest request);

	public abstract boolean checkLogin(HttpServletRequest httpRequest,
			String realm, Properties properties) throws TooManyUsersException,
			TooManyTimesException, IOException;

	public abstract void logout(HttpServletRequest httpRequest);
}
