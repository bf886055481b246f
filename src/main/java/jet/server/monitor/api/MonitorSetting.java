/*
 * Read and write access to monitor settings: the refresh interval, plus limits on how many saved
 * reports are kept and for how long.
 */
package jet.server.monitor.api;

/**
 * The interface defines get monitor setting API functions.
 */
public interface MonitorSetting {
	public int getMonitorMaxNumberSaveReport();
	public void setMonitorMaxNumberSaveReport(int monitorMaxNumberSaveReport);
	public int getMonitorMaxMinuteSaveReport();
	public int getMonitorRefreshInterval();
	public void setMonitorRefreshInterval(int monitorRefreshInterval);
	public void setMonitorMaxTimeSaveReport(int monitorMaxTimeSaveReport);
}
