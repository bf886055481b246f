/*
 * Keeps one server's membership in a cluster whose servers are an admin, backups or plain nodes.
 * The constructor picks the role and port, and init then builds the local member and registers a
 * ClusterReceiver. The admin creates and registers the MemberManager and a load balancer, while
 * other servers look up the admin's MemberManager over RMI and retry if it is not ready. A thread
 * started by start() wakes about every 30 seconds: non-admin servers send a heartbeat to the
 * admin, re-link when the admin has restarted, and after repeated failures ask a backup server to
 * take over and send one notice mail. quit stops that thread and drops the shared references.
 */
package jet.server.jrc;

import java.net.SocketTimeoutException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusterReceiver;
import jet.server.intf.jrs.MemberManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.ServerUtil;

/**
 * Runnable because run is the monitoring loop that start() runs on its own thread.
 */
public class JRClusterService implements ClusterService, Runnable
{
	// 1 = admin server, 2 = backup server, 0 = node server
	private int role = 0;
	/**
	 * Admin host used together with backupService for every remote lookup in this class.
	 */
	private String masterHost = null;
	/**
	 * Registry port of the admin server; for the admin role it is also the local member's own
	 * port.
	 */
	private int backupService;
	/**
	 * For the admin role the constructor sets this to _backupService, so _nodePort is ignored
	 * there.
	 */
	private int nodePort;
	private String serverName = null;
	private JRClusterReceiver clusterReceiver = null;

	/**
	 * Set only by quit; run returns when it sees true after its sleep, so the thread can linger
	 * for up to 30 seconds.
	 */
	private boolean enableNotifyServerDown = false;
	/**
	 * Cleared after the first server-down mail is sent, so this instance sends at most one.
	 */
	private boolean mailPending = true;
	private JRReportMember localMember = null;
	private LoadBalancer loadBalancer = null;
	private MemberManager memberManager = null;
	/**
	 * When non-null, setAdminServerPrepared uses this list instead of the receiver's predefined
	 * members.
	 */
	private Member[] knownMembers = null;
	/**
	 * Counts consecutive failed heartbeats in run; any success resets it.
	 */
	private int failCount = 0;
	/**
	 * Compared with the admin's creation time to detect a restart; it stays 0 until
	 * setCreateAdminServerTime is called.
	 */
	private long createAdminServerTime = 0;

	public Member getLocalMember()
	{
		return localMember;
	}
	
	public LoadBalancer getDefaultLoadBalancer()
	{
		return loadBalancer;
	}

	public void setDefaultLoadBalancer(LoadBalancer loadBalancer1)
	{
		loadBalancer = loadBalancer1;
	}
	
	/**
	 * Asks the manager to choose a server for the local name, then resolves that name in the list
	 * fetched in the same call; on any remote failure or a null choice it returns localMember, and
	 * connection failures also trigger crash handling.
	 */
	public synchronized Member getMember()
	{
		Member[] members = new Member[0];
		String name = null;
		
		try {
			members = memberManager.getAllMembers();
			name = memberManager.selectMember(localMember.getServerName());
			
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException ex) {
			ServiceLogger.logError(ex);
			ServerEnv.dealAdminServerCrash();
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}
		
		if (name == null)
		{
			return localMember;
		}
		
		return getMember(name, members);
	}
	
	/**
	 * Linear search that returns the first member whose server name matches; name must be
	 * non-null, and no match gives localMember.
	 */
	public Member getMember(String name, Member[] members) 
	{
		for(int i = 0; i < members.length; i++)
		{
			if (name.equals(members[i].getServerName()))
			{
				return members[i];
			}
		}

		return localMember;
	}

	/**
	 * Example: bAdmin false, bBackup true and _nodePort 8888 give role 2 and nodePort 8888. init
	 * runs last and may block for about a minute while it waits for the admin.
	 */
	public JRClusterService(boolean bAdmin, boolean bBackup, String masterhost,			
			int _backupService, int _nodePort, String _serverName, ReportMember[] predefinedMembers, Member[] _knownMembers)
					throws ClusterException
	{
		if (bAdmin)
		{
			role = 1;
			nodePort = _backupService;
		}
		else
		{
			nodePort = _nodePort;
			
			if (bBackup)
			{
				role = 2;
			}			
		}

		masterHost = masterhost.trim();
		serverName = _serverName.trim();
		backupService = _backupService;
		knownMembers = _knownMembers;
		init(predefinedMembers);  
	}

	/**
	 * Probes the admin by calling getAdminMember. A ConnectIOException caused by a socket timeout
	 * is only logged and does not count as a crash; any other failure does.
	 */
	public boolean isAdminServerCrashed()
	{
		boolean b = false;
		MemberManager m = null;
		try
		{
			m = (MemberManager) RemoteObjectFactory.getRemoteObject(masterHost,
					backupService, "MemberManager");
			// do a invoke to test
			m.getAdminMember();
		}
		catch (ConnectIOException e)
		{
			if (e.getCause() instanceof SocketTimeoutException)
			{
				ServiceLogger.logError(e, 3);
			}
			else
				b = true;
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e, 3);
			b = true;
		}
		
		return b;
	}

	/**
	 * Any failure returns false, so an unreachable admin is never reported as restarted here.
	 */
	public boolean isAdminServerRestarted()
	{
		boolean b = false;
		MemberManager m = null;
		try
		{
			m = (MemberManager) RemoteObjectFactory.getRemoteObject(masterHost,
					backupService, "MemberManager");
			
			if (createAdminServerTime != m.getCreateAdminServerTime())
			{
				b = true;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		
		return b;
	}
	
	public String getClusterName()
	{
		return "JReport Cluster";
	}
	
	public void setCreateAdminServerTime(long t)
	{
		this.createAdminServerTime = t;
	}

	public void removeLocalMember() throws ClusterException
	{
		try
		{
			memberManager.removeMember(localMember);
			if (ServiceLogger
					.isLoggable(4, 3))
			{
				ServiceLogger.logDebug("removed local member " + localMember,
						3);
			}
		}
		catch (RemoteException ex)
		{
			ServiceLogger.logError(ex);
			throw new ClusterException(ex.getMessage());
		}
	}
	
	/**
	 * After this, methods that dereference localMember or memberManager can no longer be used.
	 */
	public void quit()
	{
		enableNotifyServerDown = true;
		clearMem();
	}

	/**
	 * Start monitoring members in the cluster.
	 */
	public void start()
	{
		Thread t = new Thread(this);
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	public MemberManager getMemberManager()
	{
		return memberManager;
	}

	/**
	 * Contacts the member's own MemberMonitor at its host, using its port string parsed as a
	 * number.
	 */
	public int getConcurrentReports(Member m) throws Exception
	{
		MemberMonitor r = null;
		r = (MemberMonitor) RemoteObjectFactory.getRemoteObject(m.getHost(), 
				CSUtil.parseInt(m.getPort()), "MemberMonitor");
		return r.getConcurrentReports();
	}

	/**
	 * Connection failures run crash handling and return null; other remote errors become
	 * ClusterException.
	 */
	public Member getAdminMember() throws ClusterException
	{
		try
		{
			if (this.localMember.isAdmin())
			{
				return localMember;
			}
			else
			{
				return this.memberManager.getAdminMember();
			}
		}
		catch (ConnectException ex)
		{
			ServiceLogger.logError(ex);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch (ConnectIOException ex)
		{
			ServiceLogger.logError(ex);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch (RemoteException ex)
		{
			ServiceLogger.logError(ex);
			throw new ClusterException(ex.getMessage());
		}
	}
	
	/**
	 * Only non-admin servers start monitoring here; the admin's thread starts in
	 * setAdminServerPrepared.
	 */
	public void registerLocalMember() throws ClusterException
	{
		try
		{
			memberManager.registerMember(localMember);
			if (ServiceLogger
					.isLoggable(4, 3))
			{
				ServiceLogger.logDebug("registered local member " + localMember,
						3);
			}
			if (role != 1)
				start();
		}
		catch (RemoteException ex)
		{
			ServiceLogger.logError(ex);
			throw new ClusterException(ex.getMessage());
		}
	}
	
	public JRClusterReceiver getClusterReceiver()
	{
		return clusterReceiver;
	}

	public Member[] getAllMembers() throws ClusterException
	{
		try
		{
			return memberManager.getAllMembers();
		}
		catch (ConnectException ex)
		{
			ServiceLogger.logError(ex);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch (ConnectIOException ex)
		{
			ServiceLogger.logError(ex);
			ServerEnv.dealAdminServerCrash();
			return null;
		}
		catch (RemoteException ex)
		{
			ServiceLogger.logError(ex);
			throw new ClusterException(ex.getMessage());
		}
	}

	public void run()
	{
		while (true)
		{
			try
			{
				// Sleeps before each check, so the first heartbeat comes about 30 seconds after
				// start; interrupts are ignored.
				Thread.sleep(30000);
			}
			catch (InterruptedException ex)
			{
			}

			if (enableNotifyServerDown)
				return;

			if (!localMember.isAdmin())
			{
				try
				{
					// It is working fine if no exception is thrown.
					ClusterReceiver c = (ClusterReceiver) RemoteObjectFactory.getRemoteObject(masterHost,
							backupService, "ClusterReceiver");
					
					// A normal heartbeat goes out only while the admin's creation time is
					// unchanged; otherwise the remote services are rebuilt against the same host
					// and port.
					if (!isAdminServerRestarted())
					{
						c.receive(localMember);
					}
					else
					{
						// The admin server was restarted
						System.out.println(JSvrResource.getMessage("SVR_85")); //$NON-NLS-1$
						if (ServiceLogger.isLoggable(3, 2))
						{
							ServiceLogger.logEvent(JSvrResource.getMessage("SVR_85"), 2); //$NON-NLS-1$
						}
						//reinitialize
						ServerEnv.backupService.rebuildRemoteServices(masterHost, backupService);
					}
					
					failCount = 0;
				}
				catch (Exception ex01)
				{
					// The post-increment compares 0, 1, 2, 3 on failures one to four, so the
					// fourth consecutive failure triggers promotion and then resets the count.
					if (failCount++ >= 3)
					{
						System.out.println(JSvrResource.getMessage("SVR_84")); //$NON-NLS-1$
						if (ServiceLogger.isLoggable(3, 2))
						{
							ServiceLogger.logEvent(JSvrResource.getMessage("SVR_84"), 2); //$NON-NLS-1$
						}
						
						notifyPromoteAdminServer();
						failCount = 0;
					}
				}
			}
			else
			{
				try
				{
					// The admin only calls its own manager, discards the result and logs any
					// error.
					memberManager.getAllMembers();
				}
				catch (Exception ex01)
				{
					if (ServiceLogger.isLoggable(2,
							3))
					{
						ServiceLogger.logError(ex01, 3);
					}
				}
			}
		}
	}
	
	/**
	 * The receiver is registered before the local member is built, and canAcceptMember may replace
	 * localMember with the manager's version.
	 */
	private void init(ReportMember[] predefinedMembers) throws ClusterException
	{
		if (masterHost != null)
		{
			try
			{
				String svr = masterHost + ":" + backupService;
				clusterReceiver = new JRClusterReceiver(predefinedMembers);
				RemoteObjectFactory.register("ClusterReceiver",	clusterReceiver);
				// The port string is backupService for the admin and nodePort otherwise; a node
				// with nodePort 8888 gets "8888".
				localMember = new JRReportMember(role, ServerEnv.getQueueSize(), serverName, 
						String.valueOf((role == 1 ? backupService
								: nodePort)));
				
				if (role == 1)
				{
					memberManager = new JRMemberManager(clusterReceiver);
					localMember = (JRReportMember) memberManager.
							canAcceptMember(localMember);
					
					// creating and registering the MemberManager
					RemoteObjectFactory.register("MemberManager", memberManager);
					// Load balancer service
					loadBalancer = getLoadBanlancer();
					((JRMemberManager)memberManager).setLoadBalancer(loadBalancer);
				}
				else // node or backup server
				{
					System.out.println(JSvrResource.getMessage("SVR_74", 
							"[" + svr + "]")); //$NON-NLS-1$ //$NON-NLS-2$
					ServiceLogger.logEvent(
							JSvrResource.getMessage("SVR_74", "[" + svr + "]")); //$NON-NLS-1$ //$NON-NLS-2$
					
					// Look up the MemberManager in Admin Server.
					try
					{
						// An admin that is reachable but not yet prepared is treated as a failure,
						// so it enters the retry path.
						memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(masterHost,
								backupService, "MemberManager");
						if (!(memberManager.isAdminServerPrepared()))
						{
							throw new Exception("not prepared"); //$NON-NLS-1$
						}
					}
					catch (Exception ex2)
					{
						// Up to 10 attempts 6 seconds apart, about one minute, printing the
						// attempt number. Even after a successful retry, the final lookup below
						// runs again and decides the outcome.
						int count = 0;
						while (count < 10)
						{
							try
							{
								Thread.sleep(6000);
								System.out.print(JSvrResource.getMessage("SVR_77", String.valueOf(count)));
								memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(masterHost,
										backupService, "MemberManager");
								if (memberManager.isAdminServerPrepared())
								{
									break;
								}
							}
							catch (Exception ex1)
							{
							}
							count++;
						}
						try
						{
							// for the last try
							memberManager = (MemberManager) RemoteObjectFactory.getRemoteObject(masterHost,
									backupService, "MemberManager");
							if (!memberManager.isAdminServerPrepared())
							{
								throw new Exception("not prepared"); //$NON-NLS-1$
							}
						}
						catch (Exception ex1)
						{
							System.err.println(JSvrResource.getMessage("SVR_76", "[" + svr + "]")); //$NON-NLS-1$ //$NON-NLS-2$
							// Failure here is a RuntimeException rather than ClusterException, so
							// callers catching only ClusterException will not see it.
							throw new RuntimeException(JSvrResource.getMessage("SVR_76",
									"[" + svr + "]")); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					// provide local member's port to the member manager which's been just looked up
					localMember = (JRReportMember) memberManager.
							canAcceptMember(localMember);
					
					// A null result means the admin refused this member.
					if (localMember == null)
					{
						throw new RuntimeException(
							"Connection refused by admin server");
					}

					// The server on node machine was connected with Admin Server
					System.out.println(JSvrResource.getMessage("SVR_75", 
							"[" + svr + "]")); //$NON-NLS-1$ //$NON-NLS-2$
					ServiceLogger.logEvent(
							JSvrResource.getMessage("SVR_75", "[" + svr + "]")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			catch (java.net.UnknownHostException ex1)
			{
				// Lookup failures become ClusterException; a RemoteException from the steps above
				// becomes "can not build".
				throw new ClusterException(
						"Can not create ClusterService, no IP address for the host could be found.");
			}
			catch (java.rmi.RemoteException ex2)
			{
				throw new ClusterException(
						"Can not create ClusterService, can not build.");
			}

			// Only the admin registers itself during construction; non-admin servers are not
			// registered here.
			if (role == 1)
			{
				registerLocalMember();
			}
		}
		else
			throw new ClusterException(
					"Can't create ClusterService with null master host.");
	}

	public ReportMember[] getPredefinedMembers()
	{
		return clusterReceiver.getPredefinedMembers();
	}	
	
	/**
	 * A custom class must have a public no-argument constructor and implement LoadBalancer. Any
	 * Throwable, such as a missing class or a failed cast, is logged and leads to the built-in
	 * choice.
	 */
	public LoadBalancer getLoadBanlancer() throws RemoteException
	{
		int type;
		LoadBalancer lb = null;
		try
		{
			String customLBClassName = ServerEnv.getCustomLoadBalancer();
			if (customLBClassName != null && customLBClassName.trim().length() > 0)
			{
				Class clazz = Class.forName(customLBClassName);
				Object obj = clazz.newInstance();
				lb = (LoadBalancer)obj;
				ServiceLogger.logEvent("Use the custom load balancer: "
				+ customLBClassName);
			}
		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
			ServiceLogger.logEvent("Error in load the custom load balancer! Use the default load balancer. " + e);
		}
		
		if (lb == null)
		{
			type = ServerEnv.getLoadBalancerType();
			ServiceLogger.logEvent("The cluster server's loadBalancer type is:" + type, 2);
			// Types 0 to 3 map to the four built-in balancers; any other value falls back to
			// JRLoadBalancer with a logged warning.
			switch (type)
			{
				case 0:
					lb = new JRLoadBalancer();
					break;
				case 1:
					lb = new JRRoundLoadBalancer(this);
					break;
				case 2:
					lb = new JRWeightLoadBalancer();
					break;
				case 3:
					lb = new JRRandomLoadBalancer(this);
					break;				
				default:
					lb = new JRLoadBalancer();
					ServiceLogger.logEvent("Unknown load balancer type: " + type + "! Use the default load balancer.");
					break;
			}
		}
		
		return lb;
	}
	
	/**
	 * The cast means this works only on the admin, whose manager is a JRMemberManager. A
	 * ConnectAdminServerThread is started for each listed member except the local one, and then
	 * monitoring starts.
	 */
	public void setAdminServerPrepared()
	{
		((JRMemberManager) memberManager).setAdminServerPrepared();
		//try to connect to each predefined node servers
		Member[] members = null;
		if (knownMembers != null)
		{
			members = knownMembers;
		}
		else
		{
			members = getPredefinedMembers();
		}
		Member m = null;
		for (int i = 0; i < members.length; i++)
		{
			m = members[i];
			if (!m.equals(localMember))
			{
				new ConnectAdminServerThread(localMember, m).start();
			}
		}
		
		if (ServiceLogger
				.isLoggable(4, 3))
		{
			ServiceLogger.logDebug(
					"Admin server " + localMember
							+ " prepared to accept connection.",
					3);
		}
		
		start();
	}
	
	/**
	 * Returns early only when the admin answers and has not restarted; a crash or a restart both
	 * continue to promotion.
	 */
	public void notifyPromoteAdminServer()
	{
		if (!isAdminServerCrashed())
		{
			if (!isAdminServerRestarted())
				return;
		}
		
		ReportMember[] realMembers = clusterReceiver.
				getPredefinedBackupServers();
		//select the first priority backup server
		BackupService b;
		int i = 0;
		if (realMembers != null)
		{
			// Tries backup servers in list order and stops at the first one that accepts
			// startUpgrading. If BackupService is not bound but a MemberManager is, that host
			// already acts as admin and the search stops there.
			while (i < realMembers.length)
			{
				try
				{
					b = (BackupService) RemoteObjectFactory.getRemoteObject(realMembers[i].getHost(), Integer.parseInt(realMembers[i].getPort()),
							"BackupService");
					//send notification to the backup server
					b.startUpgrading();
					// get one
					break;
				}
				catch (NotBoundException ey)
				{
					try
					{
						RemoteObjectFactory.getRemoteObject(realMembers[i].getHost(),
								Integer.parseInt(realMembers[i].getPort()),
								"MemberManager");
						break;
					}
					catch (Exception ey2) 
					{
					}
				}
				catch (Exception ey)
				{
					if (ServiceLogger.isLoggable(2, 3))
					{
						ServiceLogger.logError(ey, 3);
					}
				}
				i++;
			}
		}	

		// With a null list, i stays 0, so length is never read. Example: with three backups and
		// none reachable, i is 3 and mail is sent; if the second accepts, i is 1 and no mail is
		// sent; if the first accepts, i is 0 and mail is still sent.
		if ((i == 0 || i >= realMembers.length) && mailPending
				&& ServerEnv.enableNotifyServerDown())
		{
			try
			{
				ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null,
						JSvrResource.getMessage("SVR_91", (Object) localMember.getServerName()),
						JSvrResource.getMessage("SVR_92", (Object[]) new String[] { localMember.getServerName(), "" + new Date()}),
						null);
				mailPending = false;
			}
			catch (Exception e)
			{
				if (ServiceLogger.isLoggable(2,
						2))
				{
					ServiceLogger.logError(e, 2);
				}
			}
		}
	}
	
	/**
	 * Called by quit; leaves the role, host and port fields set.
	 */
	public void clearMem()
	{
		clusterReceiver = null;
		localMember = null;
		loadBalancer = null;
		memberManager = null;
		knownMembers = null;
	}
	
	public String getAdminAddress()
	{
		// A masterHost of "a" and a backupService of 5000 give "a:5000".
		return masterHost + ":" + backupService;
	}
}
