/*
 * Adapts a remote cluster service to the local ClusterService interface by forwarding each call
 * over RMI. Failures are handled in two ways. The getters for the local member, member, cluster
 * name and default balancer log the error and return null, and isAdminServerCrashed returns true.
 * Member registration, removal and the admin and all-member lookups log the error and throw a
 * ClusterException with the RemoteException as its cause. Load balancers are wrapped in each
 * direction: a remote balancer becomes a JRLoadBalancer, and a local one becomes a
 * JRRemoteLoadBalancer before it is sent.
 */
package jet.server.jrrmisvr.cluster;

import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrserver.rmi.cluster.JRRemoteLoadBalancer;

public class JRClusterService implements ClusterService
{
    /**
     * Assigned only by the constructor.
     */
    private RemoteClusterService remoteService = null;

    public Member getLocalMember()
    {
        try
        {
            return remoteService.getLocalMember();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }

        return null;
    }

    public LoadBalancer getDefaultLoadBalancer()
    {
        try
        {
            // A new wrapper is built on each call, so two calls return distinct objects.
            return new JRLoadBalancer(remoteService.getDefaultLoadBalancer());
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }

        return null;
    }

    public void setDefaultLoadBalancer(LoadBalancer balancer)
    {
        try
        {
            // The local balancer is wrapped so the remote side can call back into it. A failure is
            // only logged.
            remoteService.setDefaultLoadBalancer(new JRRemoteLoadBalancer(balancer));
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }
    }
            
    /**
     * Only this method is synchronized, so the others may run concurrently with it.
     */
    public synchronized Member getMember()
    {
        try
        {
            return remoteService.getMember();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }

        return null;
    }
    
    public JRClusterService(RemoteClusterService remoteService)
    {
        this.remoteService = remoteService;
    }

    public boolean isAdminServerCrashed()
    {
        try
        {
            return remoteService.isAdminServerCrashed();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            // An unreachable remote side is reported as a crashed admin server.
            return true;
        }
    }

    public String getClusterName()
    {
        try
        {
            return remoteService.getClusterName();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }

        return null;
    }

    public void removeLocalMember() throws ClusterException
    {
        try
        {
            remoteService.removeLocalMember();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            // The message is empty; the details are in the cause.
            throw new ClusterException("", re);
        }
    }

    public Member getAdminMember() throws ClusterException
    {
        try
        {
            return remoteService.getAdminMember();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new ClusterException("", re);
        }
    }

    public void registerLocalMember() throws ClusterException
    {
        try
        {
            remoteService.registerLocalMember();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new ClusterException("", re);
        }
    }

    public Member[] getAllMembers() throws ClusterException
    {
        try
        {
            return remoteService.getAllMembers();
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
            throw new ClusterException("", re);
        }
    }    
}
