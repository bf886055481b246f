package jet.server.api;

import jet.server.api.http.HttpRptServer;

/**
 * Decides whether a user may be sent a file.
 */
public interface SendFileAuthorizor {
	/**
	 * pathInfo names the file asked for; true lets it be sent to user.
	 */
	boolean isAuthorized(java.lang.String user, java.lang.String pathInfo, HttpRptServer httpServerObj);
}
