package jet.server.monitor.jrmon;

import jet.server.monitor.api.MonitorSetting;

/**
 * The monitor server's settings, kept by MonitorEnv in the monitor's server.properties.
 */
public class JRMonitorSetting implements MonitorSetting {

	public int getMonitorMaxNumberSaveReport() {
		return MonitorEnv.getMaxNumberSaveReport();
	}

	/**
	 * Writes through to MonitorEnv, so every JRMonitorSetting sees the new value.
	 */
	public void setMonitorMaxNumberSaveReport(int monitorMaxNumberSaveReport) {
		MonitorEnv.setMaxNumberSaveReport(monitorMaxNumberSaveReport);
	}

	/**
	 * In minutes.
	 */
	public int getMonitorMaxMinuteSaveReport() {
		return MonitorEnv.getMaxTimeSaveReport();
	}

	/**
	 * In minutes. JRMonitorService reads this value only in its constructor.
	 */
	public void setMonitorMaxTimeSaveReport(int monitorMaxTimeSaveReport) {
		MonitorEnv.setMaxTimeSaveReport(monitorMaxTimeSaveReport);
	}

	/**
	 * In milliseconds.
	 */
	public int getMonitorRefreshInterval() {
		return MonitorEnv.getDefaultRefreshInterval();
	}

	public void setMonitorRefreshInterval(int monitorRefreshInterval) {
		MonitorEnv.setDefaultRefreshInterval(monitorRefreshInterval);
	}
}
