/*
 * Coordinates monitoring of servers addressed as "host:port". It caches remote monitor service
 * stubs per address and keeps one local monitor service per server, plus a cluster monitor that
 * tracks server status. Cluster-wide queries (name, predefined members, clustering flag, whether a
 * server is started) all go through the stub stored under the admin server's address, which init
 * seeds. init must run before start or any lookup, because it creates the maps; restart and
 * shutdown tear down through stopMonitoring, which clears both flags so a later init rebuilds
 * state.
 */
package jet.server.monitor.jrmon;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.MonitorSetting;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.UserSessionManager;
import jet.server.monitor.event.EventSubscriber;
import jet.server.monitor.jrmon.cluster.JRClusterMonitor;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.monitor.jrmon.log.MonitorLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRMonitorServer
		implements MonitorServer {

	private Hashtable serviceMap = null; //保存所有服务器上监控服务实例的容器
	private Hashtable remoteServiceMap = null; //保存所有服务器上远程监控服务实例的容器
	private Vector bindCounterNames = null;
	private UserSessionManager userSessionManager = null;
	/**
	 * Guards init so repeated calls keep the existing maps; only stopMonitoring clears it.
	 */
	private boolean initialized = false;
	private boolean started = false;
	private ClusterMonitor clusterMonitor = null;
	private MonitorSetting monitorSettings = null;

	public JRMonitorServer() {
	}

	public void stopServer(String host, int port) {
		RemoteMonitorService remoteMonitorService;
		try {
			remoteMonitorService = getRemoteMonitorService(host, port);
			// The remote service is asked to stop its own server; a RemoteException here is
			// ignored while any other failure is logged.
			remoteMonitorService.stopServer(host, port);
		}
		catch (RemoteException ex) {
			//忽略远程调用异常.
		}
		catch (Exception ex) {
			MonitorLogger.log(ex);
		}
		// A server that still reports it is starting after the stop request gets a warning on
		// stderr and in the log.
		if (isStarting(host, port)) {
			System.err.println("You can't stop the Server: " + host + ":" +
							   port + " now!");
			MonitorLogger.log("You can't stop the Server: " + host + ":" +
							  port + " now!");
		}
	}

	/**
	 * 清空和该服务器有关的远程对象.
	 * @param host String
	 * @param port int
	 */
	public void deleteRemoteMonitorService(String host, int port) {
		// Dropping the cached stub makes the next getRemoteMonitorService fetch a fresh one.
		remoteServiceMap.remove(host + ":" + port);
	}

	public boolean isStarting(String host, int port) {
		boolean result = false;
		// Any failure, in the lookup or in the remote call, leaves the result false, so an
		// unreachable server counts as not starting.
		try {
			RemoteMonitorService remoteMonitorService = getRemoteMonitorService(
					host, port);
			if (remoteMonitorService != null) {
				result = remoteMonitorService.isStarting();
			}
		}
		catch (Exception ex) {
		}
		return result;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isStarted(String host, int port) {
		boolean result = false;
		try {
			// If no admin stub is cached, the cast-and-call throws NullPointerException, which is
			// caught like a remote failure, logged as the admin server being closed, and gives
			// false.
			result = ( (RemoteMonitorService) remoteServiceMap.get(MonitorEnv.getAdminAddress())).isStarted(host, port);
		}
		catch (Exception ex) {
			MonitorLogger.log("Admin Server [" + MonitorEnv.adminHost + ":" +
							  MonitorEnv.adminPort + "] is closed now!");
		}
		return result;
	}

	public String getClusterName() {
		String clusterName = null;
		try {
			clusterName = ( (RemoteMonitorService) remoteServiceMap.get(MonitorEnv.
					getAdminAddress())).getClusterName();
		}
		catch (Exception ex) {
			MonitorLogger.log("Admin Server [" + MonitorEnv.adminHost + ":" +
							  MonitorEnv.adminPort + "] is closed now!");
		}
		return clusterName;
	}

	public RemoteMonitorService getRemoteMonitorService(String host, int port) throws
			Exception {
		// On a cache miss a stub is fetched through RemoteObjectFactory under the configured
		// service name. It is cached only if non-null, so a failed lookup is retried on the next
		// call. Factory exceptions reach the caller.
		RemoteMonitorService remoteMonitorService = ( (RemoteMonitorService)
				remoteServiceMap.get(host + ":" + port));
		if (remoteMonitorService == null) {
			remoteMonitorService = (RemoteMonitorService)
									RemoteObjectFactory.getRemoteObject(host,
					port,
					MonitorEnv.getRemoteMonitorServiceName());
			if (remoteMonitorService != null) {
				remoteServiceMap.put(host + ":" + port, remoteMonitorService);
			}
		}
		return remoteMonitorService;
	}

	public ClusterMonitor getClusterMonitor() {
		return clusterMonitor;
	}

	public MonitorSetting getMonitorSettings() {
		return monitorSettings;
	}

	public void start() {
		// A session manager supplied earlier through setUserSessionManager is kept.
		if (userSessionManager == null) {
			userSessionManager = new JRUserSessionManager();
		}
		started = true;
		// Each call builds a new cluster monitor and replaces the previous reference.
		startClusterMonitor();
	}

	public void restart(Properties properties) {
		if (started) {
			// stopMonitoring clears initialized, which is what lets the following init rebuild the
			// maps instead of returning early.
			stopMonitoring();
		}
		init(properties);
		start();
	}

	public ServerStatus getServerStatus(String host, int port) {
		// clusterMonitor stays null until start, so calling this earlier throws
		// NullPointerException.
		return clusterMonitor.getServerStatus(host, port);
	}

	/**
	 * 如果参数“host:port”对应的服务器正在启动且没有监控服务实例,则初始化该服务器的监控服务实例并启动.
	 * 如果该服务器正在启动，但该服务器上的监控服务实例已经停止，则启动该服务器上的监控服务实例.
	 * @param host String
	 * @param port int
	 * @return MonitorService
	 */
	public MonitorService getMonitorService(String host, int port) {
		// A server that is not starting gets back whatever is cached, possibly null. Only a
		// starting server gets a new service created, or a stopped one restarted.
		MonitorService monitorService = (MonitorService) serviceMap.get(host +
				":" + port);
		//如果该服务器正在启动,则初始化该服务器的监控服务实例并启动其所有监控服务.
		if (isStarting(host, port)) {
			if (monitorService == null) {
				monitorService = (MonitorService) new JRMonitorService(this,
						host, port);
				serviceMap.put(host + ":" + port, monitorService);
				monitorService.startAll();
			}
			else if ( ( (JRMonitorService) monitorService).isStoped()) {
				//如果该服务器上的监控服务已经停止,则重新启动其所有监控服务.
				monitorService.startAll();
			}
		}
		return monitorService;
	}

	public void appendBindCounterName(String name) {
		// bindCounterNames is created in init, so appending before init throws
		// NullPointerException.
		bindCounterNames.addElement(name);
	}

	public boolean isCluster() {
		boolean result = false;
		try {
			result = ( (RemoteMonitorService) remoteServiceMap.get(MonitorEnv.
					getAdminAddress())).isClusterEnable();
		}
		catch (Exception ex) {
			MonitorLogger.log("Admin Server [" + MonitorEnv.adminHost + ":" +
							  MonitorEnv.adminPort + "] is closed now!");
		}
		return result;
	}
	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	/**
	 * @param usm UserSessionManager
	 */
	public void setUserSessionManager(UserSessionManager usm){
		this.userSessionManager = usm;
	}
	
	public Member[] getPredefinedServers() {
		Member[] members = null;
		try {
			members = ( (RemoteMonitorService) remoteServiceMap.get(MonitorEnv.
					getAdminAddress())).getPredefinedServers();
		}
		catch (Exception ex) {
			MonitorLogger.log("Admin Server [" + MonitorEnv.adminHost + ":" +
							  MonitorEnv.adminPort + "] is closed now!");
			// On failure an empty array is returned instead of null, so callers can iterate
			// safely.
			members = new Member[0];
		}
		return members;
	}

	/**
	 * 实现对监控的初始化.
	 * @param properties Properties
	 */
	public void init(Properties properties) {
		if (initialized) {
			return;
		}
		//初始化服务器监控服务容器.
		serviceMap = new java.util.Hashtable();
		//初始化要绑定的监控项列表
		bindCounterNames = new java.util.Vector();
		//初始化远程监控服务对象列表
		remoteServiceMap = new java.util.Hashtable();
		// Seeding the admin stub lets the admin-routed queries work without a remote lookup.
		remoteServiceMap.put(MonitorEnv.getAdminAddress(),
							 MonitorEnv.adminRemoteMonService);
		//实例化设置类
		monitorSettings = new JRMonitorSetting();
		//设置初始化完成标志
		initialized = true;
	}

	public void stopMonitorService(String host, int port) {
		MonitorService monitorService = (MonitorService) serviceMap.get(host +
				":" + port);
		// Unknown addresses are ignored. A stopped service stays in the map, so getMonitorService
		// can restart it later through its isStoped check.
		if (monitorService != null) {
			monitorService.stopAll();
		}
	}

	//启动集群监控器.
	private void startClusterMonitor() {
		clusterMonitor = new JRClusterMonitor(this);
		clusterMonitor.setInterval(2000);
		// 10 * 60 * 1000 evaluates to 600000, three hundred times the 2000 interval.
		clusterMonitor.setDuration(10 * 60 * 1000);
		clusterMonitor.start();
	}

	//关闭所有监控服务和集群监控器,使用内部HTTP服务器时退出系统.
	public void shutdown() {
		stopMonitoring();
		// The JVM is exited, with status 1, only when the internal HTTP server is in use.
		if (MonitorEnv.isInternalHttpServer()) {
			System.exit(1);
		}
	}

	// shutdown without the exit, which restart uses.
	private void stopMonitoring() {
		started = false;
		// Clearing initialized lets the next init create new maps.
		initialized = false;
		MonitorService monitorService = null;
		// Services are stopped but not removed here; the map is replaced on the next init.
		Enumeration e = serviceMap.elements();
		while (e.hasMoreElements()) {
			monitorService = (MonitorService) e.nextElement();
			monitorService.stopAll();
		}
		// clusterMonitor is null if start never ran, so this throws NullPointerException; restart
		// avoids that by checking started first.
		clusterMonitor.stop();
		EventSubscriber.getEventSubscriber().deleteAllSubscribers(); //删除所有已注册的订阅者
	}
}
