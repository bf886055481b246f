/*
 * JMX management view of a cluster: its name, whether clustering is enabled, the predefined
 * members and their statuses, and status lookup or stopping of one server by host and port.
 */
package jet.server.monitor.api.jmx.mbeans;

import jet.server.api.cluster.Member;
import jet.server.monitor.api.ServerStatus;

/**
 * The interface defines get cluster runtime mbean API functions.
 */

public interface ClusterRuntimeMBean {
	public String getClusterName();
	public ServerStatus[] getPredefinedServerStatus();
	public ServerStatus getServerStatus(String host, int port);
	public void stopServer(String host, int port);
	public Member[] getPredefinedServers();
	public boolean isClusterEnable();
}
