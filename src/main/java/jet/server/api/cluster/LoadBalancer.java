package jet.server.api.cluster;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import java.util.Vector;
import jet.server.log.ServiceLogger;
import java.util.Random;
import java.rmi.RemoteException;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Chooses the cluster member that runs the next report.
 */
public interface LoadBalancer {
	Member selectMember(Member _localMember, Member[] members);
}
