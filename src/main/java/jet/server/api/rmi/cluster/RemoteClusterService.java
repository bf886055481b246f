/*
 * Remote view of a server cluster. It returns the local, admin and all members, the cluster name
 * and whether the admin server crashed. It also registers or removes the local member and reads or
 * replaces the default RemoteLoadBalancer.
 */
package jet.server.api.rmi.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

public interface RemoteClusterService extends Remote {
    public Member getMember() throws RemoteException;

    public Member getAdminMember() throws RemoteException, ClusterException;

    public Member getLocalMember() throws RemoteException;

    public Member[] getAllMembers() throws RemoteException, ClusterException;

    public RemoteLoadBalancer getDefaultLoadBalancer() throws RemoteException;

    public void setDefaultLoadBalancer(RemoteLoadBalancer loadBalancer) throws RemoteException;

    public boolean isAdminServerCrashed() throws RemoteException;

    public String getClusterName() throws RemoteException;

    public void registerLocalMember() throws RemoteException, ClusterException;

    public void removeLocalMember() throws RemoteException, ClusterException;
}
