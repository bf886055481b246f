/*
 * Reads and writes monitoring limits and intervals. Each getter prefers the value held in
 * runtimeProperties and falls back to ServerEnv when that value is missing or blank. Each setter
 * loads the server property file named by ServerEnv.getServPropName, writes its key, saves the
 * file and records the value in runtimeProperties. The finished-report count and keep-time setters
 * also push the new value into the live finished report table through JRMonitorService. Any
 * exception in a setter is logged and swallowed, so the caller gets no sign of failure.
 */
package jet.server.jrserver.monitor;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.monitor.MonitorSetting;
import jet.server.log.ServiceLogger;

/**
 * 监控需要的设置的存取
 */
public class JRMonitorSetting implements MonitorSetting {
	private ExProperties extProperties = new ExProperties();

	/**
	 * Only the setters below write this, always as String.valueOf of a number, so the parse calls
	 * in the getters get well-formed text. It starts empty, so each getter returns the ServerEnv
	 * value until its own setter has run on this instance.
	 */
	private Properties runtimeProperties = new Properties();

	JRMonitorService monitorService = null;

	public JRMonitorSetting(JRMonitorService monitorService) {
		this.monitorService = monitorService;
	}

	/**
	 * 返回最大保存报表数 monitor.maxnumber.savereport
	 * 
	 * @return int
	 */
	public int getMonitorMaxNumberSaveReport() {
		// Example: after setMonitorMaxNumberSaveReport(200) this returns 200; before any set, it
		// returns ServerEnv.getMonitorMaxNumberSaveReport().
		String strVal = (String) runtimeProperties
				.get("monitor.maxnumber.savereport");
		if (strVal == null || strVal.trim().length() <= 0)
			return ServerEnv.getMonitorMaxNumberSaveReport();
		else
			return Integer.parseInt(strVal);
	}

	/**
	 * 设置最大保存报表数 monitor.maxnumber.savereport
	 */
	public void setMonitorMaxNumberSaveReport(int MaxNumberSaveReport) {
		// Unlike setMonitorNumberSaveReport, this setter does not touch the finished report table;
		// it only stores the monitor.maxnumber.savereport value.
		try {
			extProperties.load(ServerEnv.getServPropName());
			extProperties.setProperty("monitor.maxnumber.savereport",
					MaxNumberSaveReport);
			extProperties.save(ServerEnv.getServPropName(), null);
			// The runtime value is recorded only after the save returns, so a failed load or save
			// leaves the getter on its old value.
			runtimeProperties.put("monitor.maxnumber.savereport", String
					.valueOf(MaxNumberSaveReport));
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * 返回监控集群服务器端的时间间隔 monitor.cluster.refresh.interval
	 * 
	 * @return long
	 */
	public long getClusterMonitorRefreshInterval() {
		String strVal = (String) runtimeProperties
				.get("monitor.cluster.refresh.interval");
		if (strVal == null || strVal.trim().length() <= 0)
			return ServerEnv.getClusterMonitorRefreshInterval();
		else
			return APIUtil.parseLong(strVal);
	}

	/**
	 * 设置监控集群服务器端的时间间隔 monitor.cluster.refresh.interval
	 */
	public void setClusterMonitorRefreshInterval(long refreshInterval) {
		try {
			extProperties.load(ServerEnv.getServPropName());
			extProperties.setProperty("monitor.cluster.refresh.interval",
					refreshInterval);
			// Here the runtime value is set before saving, so it changes even if the save then
			// fails.
			runtimeProperties.put("monitor.cluster.refresh.interval", String
					.valueOf(refreshInterval));
			extProperties.save(ServerEnv.getServPropName(), null);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * 返回已完成报表的最长保存分钟数 monitor.maxminute.savereport
	 * 
	 * @return int
	 */
	public int getMonitorMaxMinuteSaveReport() {
		String strVal = (String) runtimeProperties
				.get("monitor.maxminute.savereport");
		if (strVal == null || strVal.trim().length() <= 0)
			return ServerEnv.getMonitorMaxMinuteSaveReport();
		else
			return Integer.parseInt(strVal);

	}

	/**
	 * 设置已完成报表的最长保存分钟数 monitor.maxminute.savereport
	 */
	public void setMonitorMaxMinuteSaveReport(int maxminute) {
		try {
			extProperties.load(ServerEnv.getServPropName());
			extProperties.setProperty("monitor.maxminute.savereport", Integer
					.toString(maxminute));
			// The live table's keep time is updated before the save, so it changes even if saving
			// fails. Minutes become milliseconds; for example, 10 gives 600000.
			monitorService.getFinishedReportTable().setMaxKeepTime(
					(long) maxminute * 60 * 1000);
			extProperties.save(ServerEnv.getServPropName(), null);
			runtimeProperties.put("monitor.maxminute.savereport", String
					.valueOf(maxminute));
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * 返回报表运行超时的时间 monitor.overtime.running
	 * 
	 * @return long
	 */
	public long getMonitorOverTimeRunning() {
		String strVal = (String) runtimeProperties
				.get("monitor.overtime.running");
		if (strVal == null || strVal.trim().length() <= 0)
			return ServerEnv.getMonitorOverTimeRunning();
		else
			return APIUtil.parseLong(strVal);
	}

	/**
	 * 设置报表运行超时的时间 monitor.overtime.running
	 */
	public void setMonitorOverTimeRunning(long millionSecond) {
		try {
			extProperties.load(ServerEnv.getServPropName());
			extProperties.setProperty("monitor.overtime.running",
					millionSecond);
			extProperties.save(ServerEnv.getServPropName(), null);
			runtimeProperties.put("monitor.overtime.running", String
					.valueOf(millionSecond));
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * 返回监控服务器端的时间间隔 monitor.refresh.interval
	 * 
	 * @return long
	 */
	public long getMonitorRefreshInterval() {
		String strVal = (String) runtimeProperties
				.get("monitor.refresh.interval");
		if (strVal == null || strVal.trim().length() <= 0)
			return ServerEnv.getMonitorRefreshInterval();
		else
			return APIUtil.parseLong(strVal);
	}

	/**
	 * 设置监控服务器端的时间间隔
	 */
	public void setMonitorRefreshInterval(long refreshInterval) {
		try {
			extProperties.load(ServerEnv.getServPropName());
			extProperties.setProperty("monitor.refresh.interval",
					refreshInterval);
			extProperties.save(ServerEnv.getServPropName(), null);
			runtimeProperties.put("monitor.refresh.interval", String
					.valueOf(refreshInterval));
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * 返回已完成报表最大保留数目 monitor.number.savereport
	 * 
	 * @return int
	 */
	public int getMonitorNumberSaveReport() {
		String strVal = (String) runtimeProperties
				.get("monitor.number.savereport");
		if (strVal == null || strVal.trim().length() <= 0)
			return ServerEnv.getMonitorNumberSaveReport();
		else
			return Integer.parseInt(strVal);
	}

	/**
	 * 设置已完成报表最大保留数目
	 */
	public void setMonitorNumberSaveReport(int reportNumber) {
		try {
			extProperties.load(ServerEnv.getServPropName());
			extProperties.setProperty("monitor.number.savereport",
					reportNumber);

			// As in the keep-time setter, the live table's count limit changes before the save.
			// The table reloads its limits from ServerEnv on each registration, so this value
			// lasts only until the next report is registered.
			monitorService.getFinishedReportTable().setMaxSaveNumber(
					reportNumber);
			extProperties.save(ServerEnv.getServPropName(), null);
			runtimeProperties.put("monitor.number.savereport", String
					.valueOf(reportNumber));
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

}
