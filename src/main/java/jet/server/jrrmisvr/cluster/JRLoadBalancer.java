/*
 * Lets local code call selectMember on a remote load balancer. A RemoteException is logged and
 * turns into a null result, so callers must treat null as no member chosen.
 */
package jet.server.jrrmisvr.cluster;

import java.rmi.RemoteException;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.cluster.RemoteLoadBalancer;
import jet.server.jrrmisvr.ServiceLogger;

public class JRLoadBalancer implements LoadBalancer
{
    /**
     * Assigned only by the constructor.
     */
    private RemoteLoadBalancer remoteBalancer = null;

    public Member selectMember(Member fromMember, Member[] toMembers)
    {
        try
        {
            return remoteBalancer.selectMember(fromMember, toMembers);
        }
        catch(RemoteException re)
        {
            ServiceLogger.logError(re);
        }

        return null;
    }

    public JRLoadBalancer(RemoteLoadBalancer remoteBalancer)
    {
        this.remoteBalancer = remoteBalancer;
    }
}
