/*
 * Extends UserSessionManager with operations driven by an HTTP request. It finds or logs out the
 * session tied to a request, checks a request against a desired user ID, and prunes expired
 * sessions. It also logs in from MD5 credentials and writes an unauthorized response.
 */
package jet.server.monitor.api.http;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.UserSessionManager;

/**
 * The interface defines Http user session API functions.
 */
public interface HttpUserSessionManager extends UserSessionManager {

	public void logout(HttpServletRequest request);
	public boolean checkLogin(HttpServletRequest request, String desiredUserID, Properties prop) throws IOException, InvalidUserSessionException;
	public UserSession getUserSession(HttpServletRequest request);
	public void removeExpiredUserSessions(HttpServletRequest request);
    /**
     * The parameters name, realm, nonce, nc, cnonce and response match the fields of HTTP Digest
     * authentication, which is based on MD5.
     */
    public UserSession loginMD5(String name, String realm, String nonce,
                                String nc, String cnonce, String response) throws
        InvalidUserSessionException;
    public void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String name, String message) throws IOException;

}
