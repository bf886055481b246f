/*
 * Exposes report-server monitoring and administration over RMI, with each remote method delegating
 * to the RptServer given to the constructor. That server supplies the resource manager, cluster
 * service, user-session monitor, admin service and on-demand report manager. Pool connections
 * reach clients as Properties whose "id" is minted here. getConnectionProperties rebuilds the
 * id-to-connection table on every call, and disconnect resolves ids only against that latest
 * table. Because the counter restarts each time, an id from an older listing can name a different
 * connection afterwards. When clustering is off, cluster-aware methods compare against this
 * server's own host and active RMI port.
 */
package jet.server.jrc;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.monitor.JRUserSessionMonitor;

public class JRRemoteMonitorService extends UnicastRemoteObject implements RemoteMonitorService {
	/**
	 * Filled only by getConnectionProperties, which replaces it with a fresh table on every call;
	 * read by disconnect.
	 */
	private Hashtable connectionsById = null; // connection id -> ConnectionInformation
	/**
	 * Restarted at 0 for each listing, so the ids within one listing run <address>_1, <address>_2,
	 * and so on.
	 */
	private int connectionSeq = 0; // connection id sequence counter.

	private RptServer rptServer = null;

	public String getActiveRealm() throws RemoteException {
		return rptServer.getResourceManager().getRealm();
	}

	/**
	 * Shuts down only when the system property named by CSUtil.TAG_IS_MY_SERVER is exactly "true",
	 * and host and port are not consulted. System.exit ends the whole JVM after rptServer.shutdown
	 * has run.
	 */
	public void stopServer(String host, int port) throws RemoteException {
		if ("true".equals(System.getProperty(CSUtil.TAG_IS_MY_SERVER))) {
			rptServer.shutdown();
			System.exit(0);
		}
	}

	public boolean isAdminServer() throws RemoteException {

		boolean isAdmin = false;

		// True if this JVM is configured as the cluster admin server, or if the cluster service
		// reports the local member equal to the admin member. Any exception, such as one from a
		// missing cluster service, leaves the answer false.
		try {
			isAdmin = ServerEnv.isClusterAdminServer() || rptServer.getClusterService().getLocalMember()
					.equals(rptServer.getClusterService().getAdminMember());
		} catch (ClusterException ce) {
		} catch (Exception e) {
		}

		return isAdmin;
	}

	public void stopTask(String taskid, int taskType) throws RemoteException {

		// Type 1 removes an on-demand report by id, passing true, and type 2 stops an active task;
		// any other type does nothing.
		if (taskType == 1) {
			rptServer.getOndemandReportManager().removeOndemandReport(taskid, true);
		} else if (taskType == 2) {
			rptServer.stopActiveTask(taskid);
		}
	}

	public boolean isStarting() throws RemoteException {
		// Reports true regardless of server state.
		return true;
	}

	/**
	 * Keeps the server reference that every method uses; the UnicastRemoteObject constructor
	 * exports this object on an anonymous port before this body runs.
	 */
	public JRRemoteMonitorService(RptServer rptServer) throws RemoteException {
		this.rptServer = rptServer;
	}

	public boolean isStarted(String host, int port) throws RemoteException {
		Member[] members = null;
		// A cluster lookup failure is printed and leaves members null, which sends control to the
		// local-address check below.
		try {
			if (isClusterEnable()) {
				members = rptServer.getClusterService().getAllMembers();
			}
		} catch (Exception f) {
			f.printStackTrace();
		}

		if (members != null) { // Cluster service has been enabled.
			for (int i = 0; i < members.length; i++) {
				// Ports are compared as strings, so port 1129 matches a member whose getPort() is
				// "1129" but not " 1129" or "01129".
				if (members[i].getHost().equals(host) && members[i].getPort().equals(String.valueOf(port))) {
					return true;
				}
			}
			return false; // If the host and port is not matched in all
							// Cluster members, rtrn false;
		} else { // If Cluster service has not been enabled, may be startup
					// now,
					// so return
			// true if the host and port is the same with this server host and
			// active port, otherwise return false.
			try {
				String localHost = InetAddress.getLocalHost().getHostAddress();
				int port2 = ServerEnv.getActiveRMIPort();
				if (host.equals(localHost) || host.equalsIgnoreCase("localhost")) {
					if (port == port2) {
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
	}

	public boolean isClusterEnable() throws RemoteException {
		return rptServer.isClusterEnable();
	}

	public String getClusterName() throws RemoteException {
		// Null when clustering is off.
		if (isClusterEnable()) {
			return rptServer.getClusterService().getClusterName();
		}
		return null;
	}

	public boolean isAdminUser(String realm, String user, String auth) throws RemoteException {
		return rptServer.getUserSessionManager().getAuthenticator().isValidAdminUser(realm, user, auth);
	}

	/**
	 * Looks the user up in the named security service; a missing user is printed and yields null.
	 */
	public String getPassword(String securityName, String user) throws RemoteException {
		try {
			return UserDataToolkit.getSecurityService(securityName).getUser(user).getPassword();
		} catch (NoSuchUserException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Vector getAllUserSessions() throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getAllUserSessions();
	}

	public void disconnect(String connId) throws RemoteException {
		// Ids come from the most recent getConnectionProperties call; an unknown id is ignored.
		ConnectionInformation ci = (ConnectionInformation) connectionsById.get(connId);
		if (ci != null) {
			this.rptServer.getAdminService().getConnectionPoolManager().disconnect(ci);
		}
	}

	public Vector getUserSessionsByUser(String userID) throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getAllUserSessionsByUserID(userID);
	}

	private String nextConnectionId() {
		// Builds "<monitor bind address>_<n>" with n pre-incremented, so the first id of a listing
		// ends in _1.
		return new StringBuffer().append(ServerEnv.getMonitorBindAddress()).append("_").append(++connectionSeq)
				.toString();
	}

	public Vector getSortedUserSessions(Vector sessions, int[] sortKeys) throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getSortedUserSessions(sessions, sortKeys);
	}

	public void removeUserSessionBySessionID(String sessionID) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeUserSessionBySessionID(sessionID);
	}

	public void removeUserSessionsByUserID(String userID) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeUserSessionsByUserID(userID);
	}

	public void removeAllUserSessions() throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeAllUserSessions();
	}

	public String getHttpSessionID(String userName) throws RemoteException {
		// The cast assumes the session monitor is a JRUserSessionMonitor; any other implementation
		// throws ClassCastException here.
		return ((JRUserSessionMonitor) rptServer.getMonitorService().getUserSessionMonitor())
				.getHttpSessionID(userName);
	}

	public Properties[] getConnectionProperties() throws RemoteException {
		// Reset before listing so that ids restart at _1 and map only to connections in this
		// snapshot.
		connectionsById = new Hashtable();
		connectionSeq = 0;

		Properties[] properties = null;

		ConnectionInformation[] cis = this.rptServer.getAdminService().getConnectionPoolManager().getConnections();
		// A null pool result yields an empty array rather than null.
		properties = new Properties[cis != null ? cis.length : 0];
		for (int i = 0; cis != null && i < cis.length; i++) {
			String connId = nextConnectionId();
			connectionsById.put(connId, cis[i]);

			properties[i] = new Properties();
			properties[i].put("id", connId);
			// An empty user name is stored as a single space.
			properties[i].put("User", cis[i].getUser().length() == 0 ? " " : cis[i].getUser());
			properties[i].put("URL", cis[i].getUrl());

			// in seconds
			properties[i].put("Expiring_Time", String.valueOf(cis[i].getExpire() / 1000));
			// Millisecond values are divided by 1000 with truncation, so a 90500 ms idle expiry is
			// reported as "90".
			properties[i].put("Idle_Expiring_Time", String.valueOf(cis[i].getIdleExpire() / 1000));
			properties[i].put("Maximal_Connection_Count", String.valueOf(cis[i].getMaxCount()));
			properties[i].put("Maximal_Share_Count", String.valueOf(cis[i].getShare()));
			properties[i].put("Attempt", String.valueOf(cis[i].getAttempt()));
			properties[i].put("Interval", String.valueOf(cis[i].getInterval()));

			// in seconds
			properties[i].put("Last_User_Connecting_Time", String.valueOf(cis[i].getStartTime() / 1000));

			// in second
			properties[i].put("Current_Idle_Time", String.valueOf(cis[i].getIdleTime() / 1000));
			// The current share count is taken from the connection's lock number.
			properties[i].put("Current_Share_Count", String.valueOf(cis[i].getLockNumber()));
		}
		return properties;
	}

	public Member[] getPredefinedServers() throws RemoteException {
		Member[] admins = null;
		// Predefined servers are asked of the cluster admin service only when clustering is on and
		// this JVM is the cluster admin server.
		if (isClusterEnable() && ServerEnv.isClusterAdminServer()) {
			admins = rptServer.getAdminService().getClusterAdminService().getPredefinedServers();

		}

		// Otherwise, or if that call returned null, a one-element array describing this server's
		// RMI host and active port is returned. If building that member fails, the single element
		// stays null.
		if (admins == null) {
			admins = new Member[1];
			try {
				admins[0] = new JRReportMember(ServerEnv.getLocalRMIHost(),
						String.valueOf(ServerEnv.getActiveRMIPort()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return admins;
	}

	public void removeAllSelectedUserSessions(String[] sessionsID) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeAllSelectedUserSessions(sessionsID);
	}

	public void setSessionTimeout(int timeout) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().setSessionTimeout(timeout);
	}

	public int getSessionTimeout() throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getSessionTimeout();
	}

	@Override
	public long getServerCurrentTime() throws RemoteException {
		// Milliseconds since the epoch, taken from the server's clock.
		return System.currentTimeMillis();
	}
}
