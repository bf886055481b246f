/*
 * Contract for a node's view of its cluster: local, admin and all members, the cluster name,
 * admin-crash status and a default load balancer; registering, removing and member lookups may
 * throw ClusterException.
 */
package jet.server.api.cluster;

public interface ClusterService {
    public abstract Member getLocalMember();

    public abstract LoadBalancer getDefaultLoadBalancer();

    public abstract void setDefaultLoadBalancer(LoadBalancer loadbalancer);

    public abstract Member getMember();

    public abstract boolean isAdminServerCrashed();

    public abstract String getClusterName();

    public abstract void removeLocalMember() throws ClusterException;

    public abstract Member getAdminMember() throws ClusterException;

    public abstract void registerLocalMember() throws ClusterException;

    public abstract Member[] getAllMembers() throws ClusterException;
}
