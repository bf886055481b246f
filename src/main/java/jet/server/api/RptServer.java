/*
 * Main entry point of the report server: lifecycle (init, start, restart, shutdown), report runs,
 * control of scheduled and active tasks, script files, export and versioning of results, and
 * accessors for the tables, managers and services the server holds. Each report run method returns
 * a String, and isTempResultReady and waitTempResultReady let a caller poll or block until a named
 * temp result is ready. Tables for completed tasks, result versions and version limits, and
 * managers for resources, preferences, sessions, large and on-demand reports, are obtained from
 * here.
 */
package jet.server.api;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.SimpleDHtmlAPI;

public interface RptServer
{
	/**
	 * The temp result owner manager and the UserSessionManager are the only two components with
	 * setters here, so both can be replaced after construction.
	 */
	TempResultOwnerManager getTempResultOwnerManager();
	void setTempResultOwnerManager(TempResultOwnerManager tempResultOwnerManager);

	/**
	 * init receives the startup Properties, while restart takes its own set.
	 */
	void init(java.util.Properties startupParams);
	Properties getScheduledTask(String taskID);
	boolean isScriptFileExist(String fileName);
	String[] getScriptsList();
	ServerEnv getServerEnv();
	boolean saveScriptToFile(String script, String scriptName);
	String loadScriptFromFile(String fileName);
	void delScriptFile(String fileName);


	boolean isTempResultReady(String resultName) throws RptServerException;
	/**
	 * Blocks until the named temp result is ready and can end early with InterruptedException;
	 * isTempResultReady checks without blocking and may throw RptServerException instead.
	 */
	String waitTempResultReady(String resultName) throws InterruptedException ;
	String getFilenames(String pipelineName, int pageNumber);
	boolean isHtmlPipeLine(String pipelineName);

	/**
	 * All three run methods can refuse a run with TooManyReportsException as well as fail with
	 * RptServerException.
	 */
	String runReport(String userName, String catalogName, String reportName, Properties properties)
	 									throws RptServerException,TooManyReportsException;
	/**
	 * timeOut bounds how long the run may take.
	 */
	String runReportWithTimeouts(String userName, String catalogName, String reportName,
								 Properties properties, long timeOut)
			throws RptServerException, TooManyReportsException;
	String runReportNotWaitResult(String userName, String catalogName, String reportName, Properties properties)
										throws RptServerException,TooManyReportsException;
	/**
	 * Returns a long rather than a String and takes all its input from props.
	 */
	long runTestReport(Properties props) throws RptServerException;

	void dumpEnginesInfo();
	void start();
	void restart(Properties startProps);
	void shutdown();
	boolean isStarted();

	/**
	 * Enabling or disabling one task returns a boolean, while the batch forms over arrays of task
	 * IDs take the acting user's ID and return a String.
	 */
	boolean enableScheduledTask(String scheduleName);
	boolean disableScheduledTask(String scheduleName);
	String copySchedules(String[] taskIDs, String targetUserID);
	String enableSchedules(String[] taskIDs, String userID);
	String disableSchedules(String[] taskIDs, String userID);
	String deleteSchedules(String[] taskIDs, String userID);
	boolean removeScheduledTask(String taskID);
	Vector getScheduledTasksByUser(String userName);
	Vector getScheduledTasks();
	String saveScheduledToScriptFile(String[] taskIDs);

	Vector getActiveTasks();
	Vector getActiveTasksByUser(String userName);
	/**
	 * stopActiveTaskByUser adds a user name to the stop request, and both return a boolean.
	 */
	boolean stopActiveTask(String taskID);
	boolean stopActiveTaskByUser(String taskID, String userName);

	/**
	 * Both take a user ID and a Properties bundle describing the task and may throw
	 * RptServerException.
	 */
	String submitScheduledTask(String userID, Properties params) throws RptServerException;
	String runTask(String userID, Properties params) throws RptServerException;

	boolean isClusterEnable();
	boolean canAutoRefresh(String pipelineName);
	boolean isRunningQueue();
	ClusterMonitor getClusterMonitor();


	ClusterService getClusterService();
	MonitorService getMonitorService();

	/**
	 * Schedules are loaded from and saved to files, and append chooses whether saveScheduledToFile
	 * adds to an existing file.
	 */
	String loadScheduledFromFile(String fileName);
	String saveScheduledToFile(String[] names, String fileName, boolean append);

	void setRefreshed(String pipelineName, boolean refreshed);

	UserSessionManager getUserSessionManager();
	void setUserSessionManager(UserSessionManager usm);

	Vector getPrinters();
    Hashtable getMediaTray();
	/**
	 * exportResult returns an ExportedFileList naming files in several formats, while
	 * exportResultToOneFormat returns a single String.
	 */
	void publishResultToVersion(String resultFileName, Properties params) throws RptServerException ;
	ExportedFileList exportResult(String userID, String resultFile,
				Properties info) throws RptServerException;
	String exportResultToOneFormat(String userID, String resultFile, Properties info)
				throws RptServerException;

	/**
	 * Sets the JDBC URL, database user, password and driver class used for one user and catalog.
	 */
	void setJDBCConnection(String userID, String catalog, String jdbcURL, String dbUser,
								String dbPassword, String jdbcDriver)
			throws RptServerException;

	CompletedTaskTable getCompletedTaskTable();
	ResultVersionTable getResultVersionTable();

	VersionAmountLimitTable getVersionAmountLimitTable();

	/**
	 * get report infomation for the latest versions of the catalog and report.
	 */
	ReportInfo getReportInfo(String user, String catalog, String report);
	/**
	 * catalogVersion and reportVersion select the versions; the three-argument overload uses the
	 * latest ones.
	 */
	ReportInfo getReportInfo(String user, String catalog, int catalogVersion, String report, int reportVersion);
	/**
	 * Adds jdbcInfo Properties to the lookup by catalog and report version.
	 */
	ReportInfo getReportInfo(String user, String catalog, int catalogVersion, String report, int reportVersion, Properties jdbcInfo);

	ResourceManager getResourceManager();

	UserPreferenceManager getUserPreferenceManager();

	LargeReportManager getLargeReportManager();
	OndemandReportManager getOndemandReportManager();

	UserPreferenceManager getUserDHTMLPreferenceManager();
	SimpleDHtmlAPI getSimpleDHtmlService();
	AdminService getAdminService();
	HelpAPI getHelpService();
}
