package jet.server.jrserver.rmi.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;

/**
 * Exports a LoadBalancer over RMI, so a remote cluster service can call back into it.
 */
public class JRRemoteLoadBalancer extends UnicastRemoteObject implements RemoteLoadBalancer {
	private LoadBalancer balancer = null;

	/**
	 * UnicastRemoteObject's constructor exports this object when it is built, so construction
	 * itself can throw a RemoteException.
	 */
	public JRRemoteLoadBalancer(LoadBalancer balancer) throws RemoteException {
		this.balancer = balancer;
	}

	public Member selectMember(Member fromMember, Member[] toMembers) throws RemoteException {
		return balancer.selectMember(fromMember, toMembers);
	}
}
