package jet.server.jrserver.rmi.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;
import jet.server.jrrmisvr.cluster.JRLoadBalancer;

/**
 * Exports a ClusterService over RMI. Load balancers cross in wrappers: the local balancer goes out
 * as a JRRemoteLoadBalancer, a remote one comes in as a JRLoadBalancer.
 */
public class JRRemoteClusterService extends UnicastRemoteObject implements RemoteClusterService {
	private ClusterService clusterService = null;

	public JRRemoteClusterService(ClusterService clusterService) throws RemoteException {
		this.clusterService = clusterService;
	}

	public Member getMember() throws RemoteException {
		return clusterService.getMember();
	}

	public Member getAdminMember() throws RemoteException, ClusterException {
		return clusterService.getAdminMember();
	}

	public Member getLocalMember() throws RemoteException {
		return clusterService.getLocalMember();
	}

	public Member[] getAllMembers() throws RemoteException, ClusterException {
		return clusterService.getAllMembers();
	}

	public RemoteLoadBalancer getDefaultLoadBalancer() throws RemoteException {
		LoadBalancer balancer = clusterService.getDefaultLoadBalancer();
		// A null balancer stays null rather than being wrapped. Each call exports a new wrapper.
		return balancer == null ? null : new JRRemoteLoadBalancer(balancer);
	}

	public void setDefaultLoadBalancer(RemoteLoadBalancer loadBalancer) throws RemoteException {
		// An incoming remote balancer is wrapped so the local service can call it; null is passed
		// on unwrapped.
		clusterService.setDefaultLoadBalancer(loadBalancer == null ? null : new JRLoadBalancer(loadBalancer));
	}

	public boolean isAdminServerCrashed() throws RemoteException {
		return clusterService.isAdminServerCrashed();
	}

	public String getClusterName() throws RemoteException {
		return clusterService.getClusterName();
	}

	public void registerLocalMember() throws RemoteException, ClusterException {
		clusterService.registerLocalMember();
	}

	public void removeLocalMember() throws RemoteException, ClusterException {
		clusterService.removeLocalMember();
	}
}
