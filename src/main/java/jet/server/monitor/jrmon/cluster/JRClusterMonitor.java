/*
 * Keeps the status of every cluster server in a table keyed "host:port" and refreshes it from both
 * polling and events. start fills the table from the predefined members, subscribes a
 * MonitorEventHandler for this monitor to the administration server's ClusterService events, then
 * starts a ClusterMonitorThread that calls update every interval. addServerStatus applies start,
 * close and crash events to the table. update asks monitorServer whether each server answers, and
 * when the administration address stops answering it marks that entry crashed and promotes the
 * first backup that reports itself as administrator, rewriting the MonitorEnv admin fields.
 */
package jet.server.monitor.jrmon.cluster;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.event.EventSubscriber;
import jet.server.monitor.event.MonitorEventHandler;
import jet.server.monitor.jrmon.JRMonitorServer;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.monitor.jrmon.log.MonitorLogger;

public class JRClusterMonitor implements ClusterMonitor {

	/**
	 * Milliseconds between update calls. The thread copies it once when start builds the thread,
	 * so setInterval after start only takes effect after restart; the two constructors without
	 * updateInterval leave it at 0, so sleeps last zero milliseconds.
	 */
	private int interval = 0;
	private int duration = 0;
	private ClusterMonitorThread monitorThread = null;
	/**
	 * Maps "host:port" (the same key format built in addServerStatus, getServerStatus and
	 * resolveClusterServers) to JRServerStatus entries shared with the update thread and the event
	 * handler.
	 */
	private Hashtable servers = null;
	private MonitorServer monitorServer = null;
	/**
	 * Static, so shared by all instances: set when the administration address is down and no
	 * backup has claimed the role, telling a later update to refetch the admin's remote monitor
	 * service once it answers again.
	 */
	private static boolean reconnectAdmin = false;

	public JRClusterMonitor() {
		servers = new Hashtable();
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void stop() {
		monitorThread.stopRun();
	}

	public void addServerStatus(int eventType, Properties properties) {
		ServerStatus targetObj = null;

		String host = properties.getProperty("serverHost");
		String port = properties.getProperty("serverPort");

		String key = new StringBuffer().append(host).append(":")
				.append(port).toString();

		// Event types are 0 for start, 1 for close and 2 for crash. The zero-based serverType
		// property gets 1 added to line up with the JRServerStatus codes: "0" becomes ADMIN_SERVER
		// (1) and "2" becomes SLAVE_SERVER (3).
		switch (eventType) {
			case 0 :
				/*
				 * When the server is started, it may restart
				 */
				targetObj = (ServerStatus) servers.get(key);

				// A restarted known server keeps its original start time; only a new entry reads
				// the startTime property.
				if (targetObj != null) {
					/*
					 * Current server exists, so just reset status 
					 */
					((JRServerStatus) targetObj).setStatus(
							JRServerStatus.SERVER_STARTED);
					((JRServerStatus) targetObj)
							.setType(
									Integer.parseInt(
											properties.getProperty(
													"serverType"))
											+ 1);
					((JRServerStatus) targetObj).setClosedTime(-1);//means it unknown
				} else {
					/*
					 * Add a new server into server list
					 */
					targetObj = new JRServerStatus(
							properties.getProperty("serverName"),
							properties.getProperty("serverHost"),
							Integer.parseInt(properties.getProperty(
									"serverPort")),
							Integer.parseInt(properties.getProperty(
									"serverType")) + 1);
					((JRServerStatus) targetObj).setStartTime(
							Long.parseLong(
									properties.getProperty("startTime")));
					((JRServerStatus) targetObj).setStatus(
							JRServerStatus.SERVER_STARTED);
					servers.put(key, targetObj);
				}
				break;

			// Status is left as started, so the next update that finds the server not answering
			// marks it shut and replaces this close time with its own clock reading.
			case 1 :
				/*
				 * Server closed, so reset time when it stopped
				 */
				targetObj = (ServerStatus) servers.get(key);
				((JRServerStatus) targetObj).setClosedTime(
						Long.parseLong(
								properties.getProperty("closeTime")));

				break;
			// Like a close, but the crash reason is recorded as well; the status change also comes
			// later from update.
			case 2 :
				targetObj = (ServerStatus) servers.get(key);
				((JRServerStatus) targetObj).setClosedTime(
						Long.parseLong(
								properties.getProperty("closeTime")));
				((JRServerStatus) targetObj).setReason(
						properties.getProperty("crashReason"));
				break;
			default :
				MonitorLogger.log(new StringBuffer()
						.append("JRClusterMonitor, L245. Don't support ")
						.append("this server type: ").append(eventType)
						.toString());
				break;
		}
	}

	/**
	 * Compares type labels, so an entry whose type is 0 (label "") matches neither this nor the
	 * backup filter.
	 */
	public Vector getAllSlaveServers() {
		Vector v = new Vector();

		ServerStatus targetObj = null;
		Enumeration en = servers.elements();

		while (en.hasMoreElements()) {
			targetObj = (ServerStatus) en.nextElement();

			if (targetObj.getType().equals(
					JRServerStatus.Server_Type[JRServerStatus.SLAVE_SERVER])) {
				v.addElement(targetObj);
			}
		}

		return v;
	}

	/**
	 * Returns true whether or not start has run.
	 */
	public boolean isStarted() {
		return true;
	}

	public JRClusterMonitor(MonitorServer hander) {
		this();
		monitorServer = hander;
	}

	public JRClusterMonitor(MonitorServer hander, int updateInterval) {
		this(hander);
		interval = updateInterval;
	}

	/**
	 * Return all servers' status
	 */
	public Vector getAllServerStatus() {
		// The returned Vector is a new list, but it holds the same status objects the table holds.
		Vector v = new Vector();

		Enumeration elms = servers.elements();

		while (elms.hasMoreElements()) {
			v.addElement(elms.nextElement());
		}

		return v;
	}

	/**
	 * Refresh the status of all known servers and, when the
	 * Administration Server is gone, look for a Backup Server
	 * that has taken over
	 */
	public void update() {
		JRServerStatus serverStatus = null;
		String host = null;
		int port = -1;

		Enumeration elms = servers.elements();

		while (elms.hasMoreElements()) {
			serverStatus = (JRServerStatus) elms.nextElement();
			host = serverStatus.getHost();
			port = serverStatus.getPort();

			if (monitorServer.isStarting(host, port)) {
				// Running status now
				if (!serverStatus.isStarted()) {
					serverStatus.setStatus(JRServerStatus.SERVER_STARTED);
					serverStatus.setStartTime(System.currentTimeMillis());
					serverStatus.setClosedTime(-1);
				}
				// Runs on every tick while the server answers, not only when it comes back.
				monitorServer.getMonitorService(host, port);
			} else if (serverStatus.isStarted()) {
				// Server has shut down
				serverStatus.setStatus(JRServerStatus.SERVER_SHUT);
				// Only a change from started to not answering reaches this branch, so the service
				// is stopped and deleted once per shutdown.
				serverStatus.setClosedTime(System.currentTimeMillis());
				((JRMonitorServer) monitorServer).stopMonitorService(host, port);
				((JRMonitorServer) monitorServer).deleteRemoteMonitorService(
						host, port);
			}
		}
		// MonitorEnv.adminHost and adminPort may already point at a promoted backup from an
		// earlier tick.
		if (!monitorServer.isStarting(MonitorEnv.adminHost, MonitorEnv.adminPort)) {
			/*
			 *  When Administration Server crashed , if selects a Backup
			 *  Server as Administration server
			 */
			MonitorEnv.adminRemoteMonService = null;
			reconnectAdmin = true;
			String tgtHost = null;
			int tgtPort = -1;

			JRServerStatus adminServer = (JRServerStatus) getAdminServer();

			// Only the first tick after the crash changes the entry; on later ticks it is no
			// longer started.
			if (adminServer.isStarted()) {
				// Tell the world AdminServer crashed
				System.out.println("modify admin server's status");
				adminServer.setStatus(JRServerStatus.SERVER_CRASHED);
				adminServer.setClosedTime(System.currentTimeMillis());
				adminServer.setReason("Admin Server crashed!");
			}

			((JRMonitorServer) monitorServer).deleteRemoteMonitorService(
					MonitorEnv.adminHost, MonitorEnv.adminPort);
			RemoteMonitorService r = null;
			// Backups are tried in the table's enumeration order, and the scan stops at the first
			// one that reports isAdminServer.
			Vector v = getAllBackupServers();
			int i = 0;
			int n = v.size();
			while (i < n) {
				serverStatus = (JRServerStatus) v.elementAt(i);
				tgtHost = serverStatus.getHost();
				tgtPort = serverStatus.getPort();
				try {
					r = ((JRMonitorServer) monitorServer).getRemoteMonitorService(
							tgtHost, tgtPort);
				} catch (Exception e) {
				}
				try {
					// Finding a new administrator clears reconnectAdmin, so the reconnect branch
					// does not run for it.
					if (r != null && r.isAdminServer()) {
						reconnectAdmin = false;
						/*
						 * Current Backup Server should control this cluster now
						 */
						// Replace Administration Server now
						adminServer.setType(JRServerStatus.BACKUP_SERVER);
						MonitorEnv.adminHost = tgtHost;
						MonitorEnv.adminPort = tgtPort;
						MonitorEnv.adminRemoteMonService = r;
						// Remove this Backup Server from Backup Server List now
						serverStatus = (JRServerStatus) v.elementAt(i);
						serverStatus.setType(JRServerStatus.ADMIN_SERVER);
						break;
					}
				} catch (RemoteException e) {
					MonitorLogger.log(new StringBuffer()
							.append("Backup Server [").append(tgtHost)
							.append(":").append(tgtPort)
							.append("] is closed now!").toString());
				}
				i++;
			}
		} else if (reconnectAdmin) {
			try {
				MonitorEnv.adminRemoteMonService = ((JRMonitorServer) monitorServer).getRemoteMonitorService(
						MonitorEnv.adminHost,
						MonitorEnv.adminPort);
			} catch (Exception ex) {
				MonitorLogger.log(ex);
			}
			reconnectAdmin = false;
		}
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public Vector getAllBackupServers() {
		Vector v = new Vector();

		ServerStatus targetObj = null;
		Enumeration en = servers.elements();

		while (en.hasMoreElements()) {
			targetObj = (ServerStatus) en.nextElement();

			if (targetObj.getType().equals(
					JRServerStatus.Server_Type[JRServerStatus.BACKUP_SERVER])) {
				v.addElement(targetObj);
			}
		}

		return v;
	}

	public int getInterval() {
		return interval;
	}

	public void start() {
		// The thread is built first so that it reads the interval now. The table is filled before
		// subscribing, and the loop starts last.
		monitorThread = new ClusterMonitorThread(this);
		resolveClusterServers();
		createSubscribers("ClusterService", -1);
		monitorThread.start();
	}

	public void restart() {
		// stopRun only sets the flag, so the old thread can finish its sleep and run one more
		// update alongside the new one.
		monitorThread.stopRun();
		start();
	}

	/**
	 * Return the status of the server specified by host/port,
	 * adding it from the predefined servers when it is not known yet
	 */
	public ServerStatus getServerStatus(String host, int port) {
		// If no entry exists and the table already holds as many entries as there are predefined
		// members, null is returned without scanning.
		String key = new StringBuffer().append(host).append(":").append(port)
				.toString();
		JRServerStatus targetObj = (JRServerStatus) servers.get(key);

		if (targetObj == null) {
			Member[] lists = monitorServer.getPredefinedServers();
			if (lists.length == servers.size()) {
				return targetObj;
			}

			int i = 0;
			String targetHost = null;
			String tmp = null;
			int targetPort = -1;
			for (; i < lists.length; i++) {
				targetHost = lists[i].getHost();
				tmp = lists[i].getPort();
				targetPort = -1;

				// A null or blank port leaves -1, which never equals a real port.
				if (tmp != null) {
					if (tmp.trim().length() > 0) {
						targetPort = Integer.parseInt(tmp);
					}
				}

				if (host.equals(targetHost) && (port == targetPort)) {

					int serverType = -1;
					int priority = lists[i].getBackupPriority();

					// A priority of -1 means slave and 0 means administrator; any other value,
					// such as 2, means backup.
					if (priority == -1) {
						serverType = JRServerStatus.SLAVE_SERVER;
					} else if (priority == 0) {
						serverType = JRServerStatus.ADMIN_SERVER;
					} else {
						serverType = JRServerStatus.BACKUP_SERVER;
					}

					targetObj = new JRServerStatus(
							lists[i].getServerName(),
							host, port, serverType);

					// Only a server that answers now gets started status, with the current time as
					// its start time.
					if (monitorServer.isStarting(host, port)) {
						targetObj.setStatus(JRServerStatus.SERVER_STARTED);
						targetObj.setStartTime(System.currentTimeMillis());
					}

					servers.put(new StringBuffer().append(host).append(":")
							.append(port).toString(), targetObj);
				}
			}
		}

		return targetObj;
	}

	/**
	 * Return Administration server's status now
	 */
	public ServerStatus getAdminServer() {

		ServerStatus status = null;

		Enumeration en = servers.elements();
		while (en.hasMoreElements()) {
			status = (ServerStatus) en.nextElement();
			if (status.getType().equals(
					JRServerStatus.Server_Type[
							JRServerStatus.ADMIN_SERVER])) {
				break;
			}
			status = null;
		}

		return status;
	}

	/**
	 * Subscribe to the events of the given service on the
	 * Administration Server; a negative event type enables all events
	 */
	public void createSubscribers(String serviceName, int eventType) {

		// Subscribers are cached under "host:port_serviceName" for the current administration
		// address and are reused on later calls.
		String host = MonitorEnv.adminHost;
		int port = MonitorEnv.adminPort;
		Subscriber subscriber = EventSubscriber.getEventSubscriber()
				.getSubscriber(new StringBuffer().append(host).append(":")
						.append(port).append("_").append(serviceName)
						.toString());

		if (subscriber == null) {
			subscriber
					= EventSubscriber.getEventService().createSubscriber(
							host, port, new MonitorEventHandler(this));

			EventSubscriber.getEventSubscriber().addSubscriber(
					new StringBuffer().append(host).append(":").append(port)
							.append("_").append(serviceName).toString(),
					subscriber);
		}

		Selector selector = new SelectorImpl(serviceName, 3);

		// A negative eventType, as start passes (-1), enables every event of the service.
		if (eventType >= 0) {
			selector.enable(eventType);
		} else {
			selector.enableAll();
		}

		// A new selector is added on each call, even to a reused subscriber, so each restart adds
		// one more.
		subscriber.addSelector(selector);

		// Activation failures are only logged, so start still starts the monitor thread.
		try {
			subscriber.activate();
			subscriber.update();
		} catch (Exception e) {
			MonitorLogger.log(e);
		}
	}

	/**
	 * Resolve all cluster servers
	 */
	public void resolveClusterServers() {

		Member[] members = monitorServer.getPredefinedServers();

		String serverName = null;
		String targetHost = null;
		int targetPort = -1;
		int serverType = -1;

		String key = null;

		int priority = -1;
		JRServerStatus targetObj = null;

		for (int i = 0; i < members.length; i++) {
			serverName = members[i].getServerName();
			targetHost = members[i].getHost();
			// Unlike getServerStatus, a blank or non-numeric port throws NumberFormatException
			// here and out of start.
			targetPort = Integer.parseInt(members[i].getPort());

			priority = members[i].getBackupPriority();

			if (priority == -1) {
				serverType = JRServerStatus.SLAVE_SERVER;
			} else if (priority == 0) {
				serverType = JRServerStatus.ADMIN_SERVER;
			} else {
				serverType = JRServerStatus.BACKUP_SERVER;
			}

			targetObj = new JRServerStatus(serverName, targetHost, targetPort,
					serverType);

			if (monitorServer.isStarted(targetHost, targetPort)) {
				targetObj.setStatus(JRServerStatus.SERVER_STARTED);
				targetObj.setStartTime(System.currentTimeMillis());
			}

			key = new StringBuffer().append(targetHost).append(":").append(
					targetPort).toString();

			// Replaces any entry with the same key, so a restart drops the recorded times, reasons
			// and types of known servers.
			servers.put(key, targetObj);
		}
	}

	public int getDuration() {
		return duration;
	}
}
