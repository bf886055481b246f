package jet.server.api.http;

import jet.server.api.RptServer;

/**
 * A report server that serves HTTP clients: it keeps their sessions in an
 * HttpUserSessionManager.
 */
public interface HttpRptServer extends RptServer {
	HttpUserSessionManager getHttpUserSessionManager();

	/**
	 * Replaces the manager that keeps the HTTP sessions.
	 */
	void setHttpUserSessionManager(HttpUserSessionManager manager);
}
