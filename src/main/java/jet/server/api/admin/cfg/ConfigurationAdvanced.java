/*
 * Exposes server-wide tuning switches as get/set pairs, covering sessions, security checks, engine
 * language and priority, scheduling, the admin port and completed-record retention, plus a
 * loadProperties call to fill them.
 */
package jet.server.api.admin.cfg;

public interface ConfigurationAdvanced {
	int getTaskDurationCheckPeriod();
	void setTaskDurationCheckPeriod(int value);
	/**
	 * The two timeout setters name their parameter seconds, while setReportResultLife takes a long
	 * whose unit the signature leaves open.
	 */
	void setUserSessionTimeout(int seconds);
	int getUserSessionTimeout();
	void setEnableDynamicResource(boolean enabled);
	void setConnectionKeepAlive(boolean enabled);
	boolean getConnectionKeepAlive();
	void setEnableJSP(boolean enabled);
	void setReportResultLife(long l);
	long getReportResultLife();
	boolean getEnableJSP();
	void setEngineDefaultLanguage(String lanuageCode);
	String getEngineDefaultLanguage();
	void setEnableSecurityCheck(boolean enabled);
	boolean getEnableSecurityCheck();
	/**
	 * Multiple-login, dynamic-resource and task-duration flags are read with is-prefixed getters,
	 * while the other boolean flags here use get-prefixed ones.
	 */
	boolean isEnableMultipleLogin();

	void loadProperties();
	void setViewReportTimeout(int seconds);
	int getViewReportTimeout();
	void setScheduleShouldRun(boolean should);
	boolean getScheduleShouldRun();
	void setEnableMultipleLogin(boolean enabled);
	void setAdminPort(int port);
	int getAdminPort();
	void setEnablePublishTempToVersion(boolean enabled);
	void setEnginePriority(int value);
	int getEnginePriority();
	boolean getEnablePublishTempToVersion();
	boolean isEnableDynamicResource();
	void setEnableTaskDuration(boolean enabled);
	void setMaxCompletedRecordCount(int value);
	int getMaxCompletedRecordCount();

	boolean isEnableTaskDuration();
}
