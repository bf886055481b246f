/*
 * Makes one remote call on its own thread: it looks up the admin member's backup service over RMI
 * and asks it to rebuild its remote services against this server's host and port. Any failure,
 * including an unparsable port string or an unreachable admin, is only logged at the configured
 * level, so the starter of the thread gets no result back.
 */
package jet.server.jrc;

import jet.cs.CSUtil;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

class ConnectAdminServerThread extends Thread
{
    private Member localMember = null;

    private Member adminMember = null;

    public ConnectAdminServerThread(Member localMember, Member adminMember)
    {
        this.localMember = localMember;
        this.adminMember = adminMember;
    }

    public void run()
    {
        BackupService backupService = null;
        int port;
        try
        {
			port = CSUtil.parseInt(adminMember.getPort());
            backupService = (BackupService)RemoteObjectFactory.getRemoteObject(adminMember.getHost(),
                                                                               port,
                                                                               ClusterConst.backupService);
			// The port is parsed a second time because the lookup needed the admin's port, while
			// the call must report the local member's port.
			port = CSUtil.parseInt(localMember.getPort());
            backupService.rebuildRemoteServices(localMember.getHost(), port);
        }
        catch (Exception e)
        {
            if (ServiceLogger.isLoggable(2, 2))
            {
                ServiceLogger.logError(e, 2);
            }
        }
    }
}
