/*
 * Declares cluster watching: the host and port of one settable monitored member, a refresh
 * interval, and MemberMonitor lookup by a host-port pair or by a Member.
 */
package jet.server.api.monitor;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.MemberMonitor;

public interface ClusterMonitor{

	public String getMonitorMemberHost();
	public String getMonitorMemberPort();
	public long getClusterMonitorRefreshInterval();
	public void setMonitorMember(String host, String port);
	public MemberMonitor getMemberMonitor(String host, String port);
	public MemberMonitor getMemberMonitor(Member member);
}
