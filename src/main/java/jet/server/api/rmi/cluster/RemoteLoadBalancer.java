package jet.server.api.rmi.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.Member;

/**
 * A load balancer of the cluster, over RMI.
 */
public interface RemoteLoadBalancer extends Remote {
	/**
	 * The RMI form of LoadBalancer.selectMember; fromMember takes the place of the local member.
	 */
	Member selectMember(Member fromMember, Member[] toMembers) throws RemoteException;
}
