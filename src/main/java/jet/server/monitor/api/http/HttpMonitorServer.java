package jet.server.monitor.api.http;

import jet.server.monitor.api.MonitorServer;

/**
 * A monitor server that serves HTTP clients: it keeps their sessions in an
 * HttpUserSessionManager.
 */
public interface HttpMonitorServer extends MonitorServer {
	public HttpUserSessionManager getHttpUserSessionManager();

	public void setHttpUserSessionManager(HttpUserSessionManager manager);
}
