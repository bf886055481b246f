package jet.server.monitor.jrmon.database;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.log.MonitorLogger;

/**
 * This is the impl class for database connection monitoring: it asks the report server for its
 * open connections and keeps the last answer for when the server can't be reached.
 */
public class JRDatabaseMonitor implements DatabaseMonitor {

	private MonitorService monitorService = null;
	private int interval = 10000;
	private int duration = 1000 * 60 * 10;
	private boolean started = false;
	/**
	 * Starts empty and is never null, so callers can always take its length.
	 */
	private Properties[] connections = new Properties[0];

	public JRDatabaseMonitor(MonitorService monitorService) {
		this.monitorService = monitorService;
		// The interval is copied once, so later changes to the service's default do not reach this
		// monitor.
		this.interval = monitorService.getDefaultInterval();
	}

	public MonitorService getMonitorService() {
		return monitorService;
	}

	private RemoteMonitorService getRemoteMonitorService() {
		return ((JRMonitorService) monitorService).getRemoteMonitorService();
	}

	/**
	 * One Properties object per open connection of the report server (id, User, URL ...).
	 */
	public Properties[] getConnectionProperties() {
		// Each call makes one remote call. When that fails, the last list is returned.
		update();
		return connections;
	}

	/**
	 * Closes the connection with the given id, as given in getConnectionProperties.
	 */
	public void disconnect(String connectionName) {
		try {
			RemoteMonitorService service = getRemoteMonitorService();
			if (service != null) {
				service.disconnect(connectionName);
			}
		} catch (RemoteException e) {
			MonitorLogger.log(e);
		}
	}

	public int getCurrentConnectionNums() {
		// Makes a fresh remote call every time.
		return getConnectionProperties().length;
	}

	public void start() {
		started = true;
		update();
	}

	public void restart() {
		stop();
		start();
	}

	public void stop() {
		// Only clears the flag. update and getConnectionProperties still reach the server after
		// stop.
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Reads the connections from the report server; on failure the last ones are kept.
	 */
	public void update() {
		try {
			RemoteMonitorService service = getRemoteMonitorService();
			// A null service means the server can't be reached, so the last list is kept.
			if (service != null) {
				Properties[] props = service.getConnectionProperties();
				// A null answer counts as no connections.
				connections = props != null ? props : new Properties[0];
			}
		} catch (RemoteException e) {
			MonitorLogger.log(e);
		}
	}

	public void setInterval(int s) {
		this.interval = s;
	}

	public int getInterval() {
		return interval;
	}

	/**
	 * JRMonitorService passes milliseconds here.
	 */
	public void setDuration(int mins) {
		this.duration = mins;
	}

	public int getDuration() {
		return duration;
	}
}
