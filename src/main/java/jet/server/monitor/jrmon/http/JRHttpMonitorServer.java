package jet.server.monitor.jrmon.http;

import jet.server.monitor.api.http.HttpMonitorServer;
import jet.server.monitor.api.http.HttpUserSessionManager;
import jet.server.monitor.jrmon.JRMonitorServer;
import jet.server.monitor.jrmon.JRUserSessionManager;

/**
 * HttpMonitorServer interface implemented: the monitor server whose user sessions are kept for
 * HTTP requests.
 */
public class JRHttpMonitorServer extends JRMonitorServer implements HttpMonitorServer {

	public HttpUserSessionManager getHttpUserSessionManager() {
		// The first call makes a JRUserSessionManager. Later calls return that same manager until
		// it is replaced.
		if (getUserSessionManager() == null) {
			setHttpUserSessionManager(new JRUserSessionManager());
		}
		return (HttpUserSessionManager) getUserSessionManager();
	}

	public void setHttpUserSessionManager(HttpUserSessionManager manager) {
		setUserSessionManager(manager);
	}
}
