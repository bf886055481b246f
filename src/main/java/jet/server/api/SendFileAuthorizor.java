package jet.server.api;

import java.util.StringTokenizer;
import jet.server.api.SendFileAuthorizor;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

/**
 * Decides whether a user may be sent a file.
 */
public interface SendFileAuthorizor {
	boolean isAuthorized(java.lang.String user, java.lang.String pathInfo, HttpRptServer httpServerObj);
}
