/*
 * RMI-exported service through which the admin pushes the active member list and its start time,
 * and through which promotion of this server to admin is requested and carried out. startUpgrading
 * wakes the promote thread, and upgradeToAdminServer rebuilds the admin server and reports the
 * outcome by log and mail. setRptServer must run before the other methods do any work: it supplies
 * the report server and, when promotion is enabled, starts the promote thread. Until then
 * startUpgrading throws and the crash and restart checks answer false. ConnectAdminServerThread
 * calls rebuildRemoteServices on the admin's service, passing its own host and port.
 */
package jet.server.jrc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * This class provides these main services:
 *
 * (1) refresh change of cluster members when any server is promoted or demoted
 * (to or from a backup admin server).
 *
 * (2) when admin server is crashed, backup server promote to admin server
 */
public class JRBackupService extends UnicastRemoteObject implements
        BackupService {

	private JRRptServer rptServer = null;

	/**
	 * Last member list pushed by the admin; it stays null until the first refresh.
	 */
	private Member[] activeMembers = null;

	private PromoteThread promoteThread = null;

	/**
	 * Admin start time from the last refresh, also forwarded to the cluster service.
	 */
	private long adminServerCreateTime = 0;

	/**
	 * Fixed at construction; it decides whether setRptServer creates and starts a promote thread.
	 */
	private boolean promoteEnabled = false;

	public void setRptServer(JRRptServer s) {
		this.rptServer = s;

		if (promoteEnabled) {
			promoteThread = new PromoteThread(this);
			promoteThread.setPriority(Thread.MAX_PRIORITY);
			promoteThread.start();
		}
	}

	/**
	 * Renders the full stack trace into a string so it can go into the failure mail body.
	 */
	private String stackTraceToString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public synchronized void startUpgrading() throws RemoteException {

		// The thread exists only when promotion was enabled and setRptServer has run, so any other
		// server rejects the request with a ServerException returned to the remote caller.
		if ((rptServer == null) || promoteThread == null) {
			throw new ServerException(
					"Can not promoted to admin server: invalid backup server!");
		}

		promoteThread.notifyPromote();

	}

	public JRBackupService(boolean promoteEnabled) throws RemoteException {
		this.promoteEnabled = promoteEnabled;
	}

	/**
	 * Delegates to the cluster service, cast to JRClusterService, and answers false until
	 * setRptServer has run.
	 */
	public boolean isAdminServerRestarted()
    {
        if(rptServer != null)
     		return ((JRClusterService)rptServer.getClusterService()).isAdminServerRestarted();
        else
            return false;
    }

	public boolean isAdminServerCrashed()
    {
        if(rptServer != null)
		  return ((JRClusterService)rptServer.getClusterService()).isAdminServerCrashed();
        else
            return false;
    }

	/**
	 * Used by promote thread
	 */
	public Member[] getActiveMembers() {
		return this.activeMembers;
	}

	/**
	 * Refresh changes of server status in the cluster by the admin server
	 */
	public void refreshActiveMembers(Member[] active,
                                     long startTime) throws RemoteException {
		// Requires setRptServer to have run, because the start time is forwarded to the report
		// server's cluster service.
		this.activeMembers = active;
		this.adminServerCreateTime = startTime;

		((JRClusterService)rptServer.getClusterService()).setCreateAdminServerTime(this.adminServerCreateTime);
	}

	/**
	 * Create admin member and admin server.
	 */
	public synchronized void upgradeToAdminServer() {
        // Declared outside the try so that the catch block can put the server name into the
        // failure mail.
        Member localMember = null;

        try
		{
            localMember = rptServer.getClusterService().getLocalMember();
       		// The success message, the optional mail and the event log follow only if the rebuild
       		// returns without throwing.
       		rptServer.rebuildAdminServer();
            System.out.println(JSvrResource.getMessage("SVR_83"));

            if (ServerEnv.enableNotifyServerDown())
            {
                // A failed notification mail is only logged and does not count as a failed
                // promotion.
                try
                {
                    ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(),
                                              null,
                                              null,
                                              JSvrResource.getMessage("SVR_89", (Object) localMember.getServerName()),
                                              JSvrResource.getMessage("SVR_90",
                                                            new String[]{localMember.getServerName(),new Date() + ""}),
                                              null);
                }
                catch(Exception e)
                {
                    if (ServiceLogger.isLoggable(2, 2))
                    {
                        ServiceLogger.logError(e, 2);
                    }
                }
            }
            ServiceLogger.logEvent(JSvrResource.getMessage("SVR_83"));
        }
		catch(Throwable e)
		{
            // Any Throwable from the rebuild, errors included, lands here. A warning mail with the
            // stack trace goes to the server-down address whether or not notification is enabled,
            // and then the throwable is logged.
            try
            {
                StringBuffer subject = new StringBuffer();
                subject.append("Warning: The original admin server of JReport cluster is down and the backup server - ").
                        append(localMember.getServerName()).append(" has failed to promote to the admin server.");
                // The subject is copied out before the buffer is cleared and reused for the body.
                String str = subject.substring(0);
                subject.delete(0, subject.length());
                subject.append("The original admin server of JReport cluster is down and backup server - ").
                        append(localMember.getServerName()).append(" has failed to promote to the admin server.\n").
						append("Exception thrown:\n").append(stackTraceToString(e)).
						append("\n\n").
						append("JReport cluster administrator sent from backup server of JReport cluster - ").append(localMember.getServerName()).
                        append("\n").
                        append(new Date());
                ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(),
                                          null,
                                          null,
                                          str,
                                          subject.substring(0),
                                          null);
			}
            catch (Exception e1)
			{
                ServiceLogger.logError(e, 2);
			}
			ServiceLogger.logError(e);
		}
	}

	public synchronized void rebuildRemoteServices(String adminHost,
                                                   int adminPort)
            throws RemoteException
    {
		// The server is rebuilt only when the cluster service reports that the admin crashed or
		// restarted; otherwise the call does nothing. A failure is logged and wrapped in a
		// ServerException with an empty message, so the remote caller receives the cause.
		try
		{
            if ((isAdminServerCrashed() || isAdminServerRestarted()) && (rptServer != null))
            {
       	        rptServer.rebuildClusteredServer(adminHost, adminPort);
                ServiceLogger.logEvent("rebuild JRRptServer for reconnected admin server ["+adminHost+":"+adminPort+"]  successfully1");
            }
        }
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new ServerException("",e);
		}
	}
}
