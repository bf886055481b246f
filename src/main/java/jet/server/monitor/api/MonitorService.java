/*
 * One monitored server, identified by host and port. It hands out user, task and database
 * monitors, starts or stops them together, and holds the default interval and duration.
 */
package jet.server.monitor.api;

import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.user.UserMonitor;

/**
 * The interface defines monitor service API functions.
 */
public interface MonitorService {
	public int getDefaultDuration();
	public UserMonitor getUserMonitor();
	public String getHost();
	public void setDefaultInterval(int defInterval);
	public int getDefaultInterval();
	public  TaskMonitor getTaskMonitor();
	public DatabaseMonitor getDatabaseMonitor();
	public void startAll();
	public void stopAll();
	public int getPort();
	public void setDefaultDuration(int defDuration);
}
