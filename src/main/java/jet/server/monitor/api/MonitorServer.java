/*
 * Controls a monitor server as a whole. It covers the lifecycle through init, start, restart with
 * a new configuration and shutdown, along with settings and the user session manager. Per-server
 * access, keyed by host and port, gives status, monitor services and stopping; clustered setups
 * add a cluster name and predefined members.
 */
package jet.server.monitor.api;

import java.util.Properties;

import jet.server.api.cluster.Member;

/**
 * The interface defines monitor server API functions.
 */
public interface MonitorServer {
	public MonitorSetting getMonitorSettings();
	public void shutdown();
	public void start();
	public MonitorService getMonitorService(String host, int port);
	public boolean isCluster();
	public UserSessionManager getUserSessionManager();
	public void setUserSessionManager(UserSessionManager manager);
	public Member[] getPredefinedServers();
	public void init(Properties config);
	public void restart(Properties newConfiguration);	
	public String getClusterName();
	public boolean isStarted();
	public ServerStatus getServerStatus(String host, int port);
	public boolean isStarted(String host, int port);
	public boolean isStarting(String host, int port);
	public void stopServer(String host, int port);
}
