package jet.server.api.http;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;

public interface HttpUserSessionManager extends UserSessionManager {
	public abstract String getUser(HttpServletRequest httpservletrequest);

	public abstract void sendUnauthorizedResponse(
			HttpServletRequest httpservletrequest,
			HttpServletResponse httpservletresponse, String s, String s1)
			throws IOException;

	public abstract UserSession loginMD5(String s, String s1, String s2,
			String s3, String s4, String s5, Object obj)
			throws TooManyUsersException;
	
	public abstract void setHttpExternalAuthorized(HttpExternalAuthorized httpEAuthorized);
	public abstract HttpExternalAuthorized getHttpExternalAuthorized();
	
	public abstract UserSession loginMD5(String s, String s1, String s2,
			String s3, String s4, String s5, Object obj, boolean isExternalLogin)
			throws TooManyUsersException;
	
	public abstract boolean checkAdminLogin(HttpServletRequest httpservletrequest, String s,
			Properties properties) throws TooManyUsersException,
			TooManyTimesException, IOException;

	public abstract void removeExpiredUserSessions(
			HttpServletRequest httpservletrequest);

	public abstract UserSession getUserSession(
			HttpServletRequest httpservletrequest);

	public abstract boolean checkLogin(HttpServletRequest httpservletrequest,
			String s, Properties properties) throws TooManyUsersException,
			TooManyTimesException, IOException;

	public abstract void logout(HttpServletRequest httpservletrequest);
}
