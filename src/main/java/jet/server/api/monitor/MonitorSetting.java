package jet.server.api.monitor;

/**
 * Monitor configuration. The keep time is in minutes, while the refresh intervals and the run-time
 * limit are long values.
 */
public interface MonitorSetting{

  /**
   * @return the max of the number limit finished report
   */
  public int getMonitorMaxNumberSaveReport();
	
  /**
   * @param maxNumber set the max of the number limit finished report
   */
  public void setMonitorMaxNumberSaveReport(int maxNumber);
	
  /**
   * 
   * @return the max time to keep finished report (unit:min)
   */
  public int getMonitorMaxMinuteSaveReport();
	
  /**
   * 
   * @param maxMinute set the max time to keep finished report (unit: min)
   */
  public void setMonitorMaxMinuteSaveReport(int maxMinute);

  /**
   * 
   * @return The time limit to run a single report
   */
  public long getMonitorOverTimeRunning();
	
  /**
   * 
   * @param overTimeRunning Set the time limit to run a single report
   */
  public void setMonitorOverTimeRunning(long overTimeRunning);
	
  /**
   * 
   * @return Time distance between 2 refreshes
   */
  public long getMonitorRefreshInterval();
	
  /**
   * 
   * @param MonitorRefreshInterval Set time distance between 2 refreshes
   */
  public void setMonitorRefreshInterval(long MonitorRefreshInterval);
	
  /**
   * 
   * @return The number limit to save the finished reports in server 
   */
  public int getMonitorNumberSaveReport();
	
  /**
   * 
   * @param monitorNumberSaveReport Set the limited number to save the finished report
   */
  public void setMonitorNumberSaveReport(int monitorNumberSaveReport);
	
	
  /**
   * 
   * @return Time cluster refresh
   */
  public long getClusterMonitorRefreshInterval();
	
  /**
   * 
   * @param ClusterMonitorRefreshInterval Set time cluster refresh
   */
  public void setClusterMonitorRefreshInterval(long ClusterMonitorRefreshInterval);
}
