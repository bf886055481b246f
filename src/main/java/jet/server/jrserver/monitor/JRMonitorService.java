/*
 * Gives monitoring clients one entry point. The user-session table, the finished and running
 * report tables and the current statistics all come straight from the JRRptServer passed in. The
 * service itself owns a JRMonitorSetting and a JRUserSessionMonitor. The setting object is created
 * in a field initializer holding a reference to this service, which it later uses to reach the
 * finished report table. The monitor user name is only stored and returned.
 */
package jet.server.jrserver.monitor;

import jet.server.api.UserSessionManager;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.MonitorSetting;
import jet.server.api.monitor.RunningReportTable;
import jet.server.api.monitor.UserSessionMonitor;
import jet.server.jrserver.JRRptServer;

/**
 * 监控服务器端函数访问接口
 */
public class JRMonitorService implements MonitorService {

	/**
	 * 全局监控模块的实现者
	 */
	private JRRptServer rptServer = null;

	/**
	 * 监控用户
	 */
	private String monitorUser = null;

	/**
	 * 监控配置信息
	 */
	private MonitorSetting monitorSetting = new JRMonitorSetting(this);

	/**
	 * 用户session监控信息
	 */
	private UserSessionMonitor userSessionMonitor = null;

	/**
	 * 返回用户session列表，不需要用户权限
	 */
	public UserSessionManager getCurrentUserSessionTable() {
		return rptServer.getCurrentUserSessionTable();

	}

	public MonitorSetting getMonitorSetting() {
		return monitorSetting;
	}

	public JRMonitorService(JRRptServer rptServer) {
		this.rptServer = rptServer;
		// Built once per service over the same server, so every caller of getUserSessionMonitor
		// shares this instance.
		userSessionMonitor = new JRUserSessionMonitor(rptServer);
	}

	public UserSessionMonitor getUserSessionMonitor() {
		return userSessionMonitor;
	}

	/**
	 * 返回当前状态的统计量表，不需要用户权限
	 */
	public CurrentMonitorStatistics getCurrentMonitorStatistics() {
		return rptServer.getCurrentMonitorStatistics();

	}

	/**
	 * 设置监控的用户名
	 */
	public void setMonitorUser(String monitorUser) {
		this.monitorUser = monitorUser;
	}

	public String getMonitorUser() {
		return monitorUser;
	}

	/**
	 * 返回已运行报表列表，不需要用户权限
	 */
	public FinishedReportTable getFinishedReportTable() {
		return rptServer.getFinishedReportTable();

	}

	/**
	 * 返回正在运行报表列表，不需要用户权限
	 */
	public RunningReportTable getRunningReportTable() {
		// Only this getter checks for a missing server; it returns null rather than calling
		// through when none was given.
		if (rptServer != null)
			return rptServer.getRunningReportTable();
		else
			return null;
	}

}
