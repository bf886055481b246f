package jet.server.api.monitor;

import jet.server.api.UserSessionManager;

/**
 * Single entry point to the monitor's tables, settings, sessions and statistics.
 */
public interface MonitorService{
	
	/**
	 * @param userID to set monitor userId
	 */
	public void setMonitorUser(String userID);
	
	/**
	 * @return get monitor userId
	 */
	public String getMonitorUser();
	
	/**
	 * @return report server monitor setting
	 */
	public MonitorSetting getMonitorSetting();
	
	/**
	 * @return all running reports
	 */
	public RunningReportTable getRunningReportTable();
	
	/**
	 * @return all finished reports
	 */
	public FinishedReportTable getFinishedReportTable();
	
	/**
	 * @return all current users
	 */
	public UserSessionManager getCurrentUserSessionTable();
	
	/**
	 * @return the monitor about user session
	 */
	public UserSessionMonitor getUserSessionMonitor();
	
	/**
	 * @return the monitor running statistics
	 */
	public CurrentMonitorStatistics getCurrentMonitorStatistics(); 
}
