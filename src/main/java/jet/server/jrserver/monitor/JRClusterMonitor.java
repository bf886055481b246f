/*
 * Tells monitoring code which cluster member to watch and how to reach it. The watched host and
 * port default lazily to the local member from JRClusterService whenever they are null or blank,
 * until setMonitorMember supplies others. getMemberMonitor looks up the remote object named
 * MemberMonitor at a given host and port.
 */
package jet.server.jrserver.monitor;

import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRClusterMonitor implements ClusterMonitor {

	private JRClusterService clusterService = null;

	private String memberPort = null, memberHost = null;

	public String getMonitorMemberHost() {
		if (memberHost == null || memberHost.trim().length() < 1)
			memberHost = clusterService.getLocalMember().getHost();
		return memberHost;
	}

	public JRClusterMonitor(JRClusterService clusterService) {
		this.clusterService = clusterService;
	}

	public String getMonitorMemberPort() {
		if (memberPort == null || memberPort.trim().length() < 1)
			memberPort = clusterService.getLocalMember().getPort();
		return memberPort;
	}

	public long getClusterMonitorRefreshInterval() {
		return ServerEnv.getClusterMonitorRefreshInterval();
	}

	public void setMonitorMember(String host, String port) {
		memberPort = port;
		memberHost = host;
	}

	public MemberMonitor getMemberMonitor(String host, String port) {
		MemberMonitor mm = null;
		try {
			// A non-numeric port or any lookup failure is logged and yields null, so callers must
			// check the result.
			mm = (MemberMonitor) RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port),
					"MemberMonitor");
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}

		return mm;
	}

	public MemberMonitor getMemberMonitor(Member member) {
		return getMemberMonitor(member.getHost(), member.getPort());
	}

}
