package jet.server.monitor.jrmon;

import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.event.EventSubscriber;
import jet.server.monitor.event.EventType;
import jet.server.monitor.event.MonitorEventHandler;
import jet.server.monitor.jrmon.database.JRDatabaseMonitor;
import jet.server.monitor.jrmon.log.MonitorLogger;
import jet.server.monitor.jrmon.task.JRTaskMonitor;
import jet.server.monitor.jrmon.user.JRUserMonitor;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The monitor service of one report server, addressed by its host and RMI port: it holds the
 * user, task and database monitors of that server, takes the server's task events and binds the
 * server's MonitorCounter for the charts.
 */
public class JRMonitorService implements MonitorService {

	private JRMonitorServer monitorServer = null;
	private String host = null;
	private int port = -1;
	private int defaultInterval = MonitorEnv.DEFAULT_REFRESH_INTERVAL;
	/**
	 * The save time is kept in minutes and turned into milliseconds here, for example 10 minutes
	 * gives 600000.
	 */
	private int defaultDuration = MonitorEnv.DEFAULT_MAX_REPORT_SAVE_TIME * 60 * 1000;
	private JRUserMonitor userMonitor = null;
	private JRTaskMonitor taskMonitor = null;
	private JRDatabaseMonitor databaseMonitor = null;
	private boolean stoped = true;
	private boolean startedOnce = false;

	public JRMonitorService(JRMonitorServer monitorServer, String host, int port) {
		this.monitorServer = monitorServer;
		this.host = host;
		this.port = port;
		// The current settings replace the defaults set on the fields.
		defaultInterval = MonitorEnv.getDefaultRefreshInterval();
		defaultDuration = MonitorEnv.getMaxTimeSaveReport() * 60 * 1000;
		// JRDatabaseMonitor reads the default interval from this service when it is made, so
		// defaultInterval must be set before this point.
		userMonitor = new JRUserMonitor(this);
		taskMonitor = new JRTaskMonitor(this);
		databaseMonitor = new JRDatabaseMonitor(this);
		// The duration is in milliseconds, even though the monitors' setDuration takes a parameter
		// named mins.
		userMonitor.setDuration(defaultDuration);
		taskMonitor.setDuration(defaultDuration);
		databaseMonitor.setDuration(defaultDuration);
	}

	public JRMonitorServer getJRMonitorServer() {
		return monitorServer;
	}

	/**
	 * @return the remote monitor service of this server, null when it can't be reached.
	 */
	public RemoteMonitorService getRemoteMonitorService() {
		try {
			return monitorServer.getRemoteMonitorService(host, port);
		} catch (Exception e) {
			MonitorLogger.log(e);
			// a dead reference is dropped, so the next call looks it up again
			monitorServer.deleteRemoteMonitorService(host, port);
			return null;
		}
	}

	public boolean isStoped() {
		return stoped;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public UserMonitor getUserMonitor() {
		return userMonitor;
	}

	public TaskMonitor getTaskMonitor() {
		return taskMonitor;
	}

	public DatabaseMonitor getDatabaseMonitor() {
		return databaseMonitor;
	}

	public int getDefaultInterval() {
		return defaultInterval;
	}

	public void setDefaultInterval(int defInterval) {
		this.defaultInterval = defInterval;
	}

	public int getDefaultDuration() {
		return defaultDuration;
	}

	public void setDefaultDuration(int defDuration) {
		this.defaultDuration = defDuration;
	}

	/**
	 * Starts the three monitors, subscribes to the server's task events and binds the server's
	 * MonitorCounter. A service that was stopped before starts again from empty task tables.
	 */
	public synchronized void startAll() {
		// Starting a running service does nothing.
		if (!stoped) {
			return;
		}
		// MonitorCounter is bound only on the first start. A later start calls restart on the
		// monitors instead of start.
		if (startedOnce) {
			userMonitor.restart();
			taskMonitor.restart();
			databaseMonitor.restart();
		} else {
			userMonitor.start();
			taskMonitor.start();
			databaseMonitor.start();
			bindMonitorCounter();
			startedOnce = true;
		}
		// The subscription is made on every start, because stopAll deletes the subscriber.
		subscribeTasks();
		stoped = false;
	}

	/**
	 * Stops the three monitors and the task events of this server.
	 */
	public synchronized void stopAll() {
		if (stoped) {
			return;
		}
		stoped = true;
		if (userMonitor.isStarted()) {
			userMonitor.stop();
		}
		if (taskMonitor.isStarted()) {
			taskMonitor.stop();
		}
		databaseMonitor.stop();
		// This is the same key that subscribeTasks registered under, so the next start creates a
		// fresh subscriber.
		EventSubscriber.getEventSubscriber().deleteSubscribers(getSubscriberKey());
	}

	private String getSubscriberKey() {
		// For example, host "srv" and port 1129 give "srv:1129_" followed by the task topic.
		return new StringBuffer().append(host).append(":").append(port).append("_")
				.append(EventType.TASK_TOPIC).toString();
	}

	/**
	 * The task monitor is fed by the TaskManager events of this server.
	 */
	private void subscribeTasks() {
		String key = getSubscriberKey();
		Subscriber subscriber = EventSubscriber.getEventSubscriber().getSubscriber(key);
		// An existing subscriber under this key is reused, so no second one is added.
		if (subscriber == null) {
			subscriber = EventSubscriber.getEventService().createSubscriber(host, port,
					new MonitorEventHandler(this));
			Selector selector = new SelectorImpl(EventType.TASK_TOPIC, EventType.ALL_TASK_TYPE);
			selector.enableAll();
			subscriber.addSelector(selector);
			EventSubscriber.getEventSubscriber().addSubscriber(key, subscriber);
		}
		// Failures here are only logged. The service still counts as started.
		try {
			subscriber.activate();
			subscriber.update();
		} catch (Exception e) {
			MonitorLogger.log(e);
		}
	}

	/**
	 * Binds this server's counters under the name that ServerRuntime and the chart applet look up.
	 */
	private void bindMonitorCounter() {
		// For example, host "srv" and port 1129 give the counter name followed by "_srv_1129".
		String name = MonitorEnv.getMonitorCounterName() + "_" + host + "_" + port;
		try {
			RemoteObjectFactory.register(name, new JRMonitorCounter(this));
			// The name is recorded with the monitor server only after it is registered without
			// error.
			monitorServer.appendBindCounterName(name);
		} catch (Exception e) {
			MonitorLogger.log(e);
		}
	}
}
