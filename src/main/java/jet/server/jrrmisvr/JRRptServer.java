/*
 * Presents a remote report server as a local RptServer and ServerEnv by forwarding each call to
 * the RemoteRptServer stub passed to the constructor. A RemoteException is handled in one of two
 * ways. Methods that declare RptServerException log it and rethrow it wrapped with an empty
 * message, while the rest log it and return null, false or 0. Getters for managers and tables wrap
 * the remote object in a local JR adapter and keep it in a field, so the remote lookup happens
 * once after the first success and is retried while the field is still null. init, start and
 * restart do nothing, and the user session manager lives only on this side.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.CompletedTaskTable;
import jet.server.api.ExportedFileList;
import jet.server.api.LargeReportManager;
import jet.server.api.OndemandReportManager;
import jet.server.api.ReportInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSessionManager;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.WebPageOptions;
import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.jrrmisvr.cluster.JRClusterService;
import jet.server.jrserver.rmi.JRRemoteTempResultOwnerManager;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.SimpleDHtmlAPI;

public class JRRptServer implements RptServer, ServerEnv {
	/**
	 * RMI stub used by every forwarding method; it is assigned only by the constructor, and if it
	 * is null each call fails with NullPointerException, which the RemoteException handlers do not
	 * catch.
	 */
	private RemoteRptServer remoteServer = null;
	/**
	 * This and the adapter fields below start null and are filled by their getters; a field stays
	 * null after a failed remote lookup, so the next getter call tries again.
	 */
	private TempResultOwnerManager tempResultOwnerManager = null;
	private LargeReportManager largeReportManager = null;
	private ResourceManager resourceManager = null;
	/**
	 * Never filled from the remote server; it holds only what setUserSessionManager stored.
	 */
	private UserSessionManager userSessionManager = null;
	private ResultVersionTable resultVersionTable = null;
	private CompletedTaskTable completedTaskTable = null;
	private VersionAmountLimitTable versionAmountLimitTable = null;
	private ClusterService clusterService = null;
	private UserPreferenceManager userPreferenceManager = null;
	private UserPreferenceManager userDHTMLPreferenceManager = null;
	private OndemandReportManager ondemandReportManager = null;
	private SimpleDHtmlAPI simpleDHtmlAPI = null;
	private HelpAPI helpAPI = null;
	/**
	 * @see jet.server.api.RptServer#saveScheduledToScriptFile(String[])
	 */
	public String saveScheduledToScriptFile(String[] schedules) {
		// On RemoteException the error is logged and null is returned, so a null result here means
		// the remote call failed.
		try {
			return remoteServer.saveScheduledToScriptFile(schedules);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The remote admin service is returned as received, with no local adapter and no caching; null
	 * means the call failed.
	 */
	@Override
	public AdminService getAdminService() {
		try {
			return remoteServer.getAdminService();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getScheduledTasks()
	 */
	public Vector getScheduledTasks() {
		// A failed call yields null rather than an empty Vector, so callers must check for null
		// before iterating.
		try {
			return remoteServer.getScheduledTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#init(Properties)
	 */
	public void init(Properties prop) {
	}

	/**
	 * @see jet.server.api.RptServer#loadScheduledFromFile(String)
	 */
	public String loadScheduledFromFile(String filename) {
		try {
			return remoteServer.loadScheduledFromFile(filename);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#isScriptFileExist(String)
	 */
	public boolean isScriptFileExist(String filename) {
		try {
			// false is returned both when the remote server reports no such file and when the call
			// itself fails; the two cases cannot be told apart here.
			return remoteServer.isScriptFileExist(filename);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#isHtmlPipeLine(String)
	 */
	public boolean isHtmlPipeLine(String pipelineName) {
		try {
			return remoteServer.isHtmlPipeLine(pipelineName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#setJDBCConnection(String, String, String, String, String, String)
	 */
	public void setJDBCConnection(String userID, String catalog, String jdbcURL, String dbUser, String dbPassword, String jdbcDriver)
	throws RptServerException {
		// Unlike the null-returning forwards, a connection failure reaches the caller as
		// RptServerException with an empty message and the RemoteException as its cause.
		try {
			remoteServer.setJDBCConnection(userID, catalog, jdbcURL, dbUser, dbPassword, jdbcDriver);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}

	}

	/**
	 * @see jet.server.api.RptServer#publishResultToVersion(String, Properties)
	 */
	public void publishResultToVersion(String combineName, Properties parameters)
	throws RptServerException {
		try {
			remoteServer.publishResultToVersion(combineName, parameters);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#submitScheduledTask(String, Properties)
	 */
	public String submitScheduledTask(String userID, Properties params)
	throws RptServerException {
		try {
			return remoteServer.submitScheduledTask(userID, params);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#isRunningQueue()
	 */
	public boolean isRunningQueue() {
		try {
			return remoteServer.isRunningQueue();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#getVersionAmountLimitTable()
	 */
	public VersionAmountLimitTable getVersionAmountLimitTable() {
		try {
			// Built once from the remote table; if the remote getter throws, the field stays null,
			// null is returned, and the next call retries.
			if (versionAmountLimitTable == null)
				versionAmountLimitTable = new JRVersionAmountLimitTable(remoteServer
						.getVersionAmountLimitTable());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return versionAmountLimitTable;
	}

	/**
	 * @see jet.server.api.RptServer#getBuildNumber()
	 */
	public int getBuildNumber(){
		// 0 is returned when the remote call fails.
		try {
			return remoteServer.getBuildNumber();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}
	/**
	 * @see jet.server.api.RptServer#getReportInfo(String, String, String)
	 */
	public ReportInfo getReportInfo(String user, String catalog,
			String report) {
		try {
			// Each call wraps the remote result in a new JRReportInfo; nothing is cached, and null
			// is returned on failure.
			return new JRReportInfo(remoteServer.getReportInfo(user, catalog, report));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getReportInfo(String, String, int, String, int)
	 */
	public ReportInfo getReportInfo(String user, String catalog,
			int catalogVersion, String report, int reportVersion) {
		try {
			return new JRReportInfo(remoteServer.getReportInfo(user, catalog,
					catalogVersion, report, reportVersion));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getReportInfo(String, String, int, String, int, Properties)
	 */
	public ReportInfo getReportInfo(String user, String catalog,
			int catalogVersion, String report, int reportVersion,
			Properties jdbcInfo) {
		try {
			// Reads the four connection overrides; a null jdbcInfo argument throws
			// NullPointerException here, outside the RemoteException handler.
			String jdbcUrl = (String) jdbcInfo.get("jrs.jdbc_url");
			String driver = (String) jdbcInfo.get("jrs.jdbc_driver");
			String dbUser = (String) jdbcInfo.get("jrs.db_user");
			String dbPswd = (String) jdbcInfo.get("jrs.db_pswd");
			// Only when all four keys are absent is the plain wrapper used; a single key present,
			// such as only "jrs.db_user", selects the override constructor with the other three as
			// null. catalogVersion and reportVersion are passed on as in the five-argument form; the
			// remaining properties are not.
			if (jdbcUrl == null && dbPswd == null && dbUser == null && driver == null) {
				return new JRReportInfo(remoteServer.getReportInfo(user, catalog,
						catalogVersion, report, reportVersion));
			} else {
				return new JRReportInfo(remoteServer.getReportInfo(user, catalog,
						catalogVersion, report, reportVersion), jdbcUrl, driver, dbUser, dbPswd);
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Reached only after a RemoteException from either branch above.
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#deleteSchedules(String[], String)
	 */
	public String deleteSchedules(String[] taskids, String userID) {
		try {
			return remoteServer.deleteSchedules(taskids, userID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getWebPageOptions()
	 */
	public WebPageOptions getWebPageOptions() {
		try {
			return remoteServer.getWebPageOptions();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getMediaTray()
	 */
	public Hashtable getMediaTray() {
		try {
			return remoteServer.getMediaTray();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getTempResultOwnerManager()
	 */
	public TempResultOwnerManager getTempResultOwnerManager() {
		try {
			// Example: a first call whose remote lookup fails logs the error and returns null; a
			// later call finds the field still null and asks again, and once one succeeds the same
			// adapter is returned on every later call.
			if (null == tempResultOwnerManager)
				tempResultOwnerManager = new JRTempResultOwnerManager(remoteServer
						.getTempResultOwnerManager());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return tempResultOwnerManager;
	}

	/**
	 * @see jet.server.api.RptServer#getLargeReportManager()
	 */
	public LargeReportManager getLargeReportManager() {
		try {
			if (largeReportManager == null) {
				largeReportManager = new JRLargeReportManager(remoteServer.getLargeReportManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return largeReportManager;
	}

	/**
	 * @see jet.server.api.RptServer#setTempResultOwnerManager(TempResultOwnerManager)
	 */
	public void setTempResultOwnerManager(TempResultOwnerManager mgr) {
		try {
			// The local manager is wrapped in JRRemoteTempResultOwnerManager, and that wrapper is
			// what the remote server receives; the cached tempResultOwnerManager field is left as
			// it was, so getTempResultOwnerManager keeps returning any adapter it built earlier.
			remoteServer.setTempResultOwnerManager(new JRRemoteTempResultOwnerManager(mgr));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#getActiveTasksByUser(String)
	 */
	public Vector getActiveTasksByUser(String usrid) {
		try {
			// The Vector comes from the remote server; null on failure.
			return remoteServer.getActiveTasksByUser(usrid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getUserPreferenceManager()
	 */
	public UserPreferenceManager getUserPreferenceManager() {
		try {
			if (userPreferenceManager == null) {
				userPreferenceManager = new JRUserPreferenceManager(remoteServer
						.getUserPreferenceManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return userPreferenceManager;
	}

	/**
	 * @see jet.server.api.RptServer#exportResultToOneFormat(String, String, Properties)
	 */
	public String exportResultToOneFormat(String userID, String resultFile,
			Properties prop) throws RptServerException {
		try {
			return remoteServer.exportResultToOneFormat(userID, resultFile, prop);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#saveScriptToFile(String, String)
	 */
	public boolean saveScriptToFile(String script, String scriptName) {
		try {
			return remoteServer.saveScriptToFile(script, scriptName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#getScriptsList()
	 */
	public String[] getScriptsList() {
		try {
			return remoteServer.getScriptsList();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#setRefreshed(String, boolean)
	 */
	public void setRefreshed(String pipelineName, boolean refresh) {
		try {
			remoteServer.setRefreshed(pipelineName, refresh);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#getClusterMonitor()
	 */
	public ClusterMonitor getClusterMonitor() {
		try {
			// Returned without a local adapter, unlike getClusterService, which wraps its remote
			// object.
			return remoteServer.getClusterMonitor();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getActiveTasks()
	 */
	public Vector getActiveTasks() {
		try {
			return remoteServer.getActiveTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#runTask(String, Properties)
	 */
	public String runTask(String userID, Properties params)
	throws RptServerException {
		try {
			return remoteServer.runTask(userID, params);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#getScheduledTask(String)
	 */
	public Properties getScheduledTask(String taskId) {
		try {
			return remoteServer.getScheduledTask(taskId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getServerEnv()
	 */
	public ServerEnv getServerEnv() {
		// The same object serves as both server and environment, so no remote call is made.
		return this;
	}

	/**
	 * @see jet.server.api.RptServer#enableScheduledTask(String)
	 */
	public boolean enableScheduledTask(String taskid) {
		try {
			return remoteServer.enableScheduledTask(taskid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#disableScheduledTask(String)
	 */
	public boolean disableScheduledTask(String taskid) {
		try {
			return remoteServer.disableScheduledTask(taskid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#exportResult(String, String, Properties)
	 */
	public ExportedFileList exportResult(String userID, String resultFile, Properties parameters)
	throws RptServerException {
		try {
			return remoteServer.exportResult(userID, resultFile, parameters);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#copySchedules(String[], String)
	 */
	public String copySchedules(String[] taskids, String userID) {
		try {
			return remoteServer.copySchedules(taskids, userID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#enableSchedules(String[], String)
	 */
	public String enableSchedules(String[] taskids, String userID) {
		try {
			return remoteServer.enableSchedules(taskids, userID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#disableSchedules(String[], String)
	 */
	public String disableSchedules(String[] taskids, String userID) {
		try {
			return remoteServer.disableSchedules(taskids, userID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#removeScheduledTask(String)
	 */
	public boolean removeScheduledTask(String taskid) {
		try {
			return remoteServer.removeScheduledTask(taskid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#isTempResultReady(String)
	 */
	public boolean isTempResultReady(String tempid)
	throws RptServerException {
		try {
			// A failed call throws RptServerException instead of returning false, so "not ready
			// yet" and "could not ask" stay distinct for the caller.
			return remoteServer.isTempResultReady(tempid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#waitTempResultReady(String)
	 */
	public String waitTempResultReady(String tempid)
	throws InterruptedException {
		try {
			// A RemoteException becomes an InterruptedException carrying only its message, so
			// callers see connection failures through the same exception they use for an
			// interrupted wait.
			return remoteServer.waitTempResultReady(tempid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new InterruptedException(e.getMessage());
		}
	}

	/**
	 * @see jet.server.api.RptServer#getResourceManager()
	 */
	public ResourceManager getResourceManager() {
		try {
			if (resourceManager == null) {
				resourceManager = new JRResourceManager(remoteServer.getResourceManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return resourceManager;
	}

	/**
	 * @see jet.server.api.RptServer#stopActiveTaskByUser(String, String)
	 */
	public boolean stopActiveTaskByUser(String taskID, String userName) {
		try {
			return remoteServer.stopActiveTaskByUser(taskID, userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#getFilenames(String, int)
	 */
	public String getFilenames(String pipelineName, int pageNumber) {
		try {
			// pageNumber is passed on unchanged; null is returned if the call fails.
			return remoteServer.getFilenames(pipelineName, pageNumber);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getSimpleDHtmlService()
	 */
	public SimpleDHtmlAPI getSimpleDHtmlService() {
		try {
			if (simpleDHtmlAPI == null) {
				simpleDHtmlAPI = new JRSimpleDHtmlAPI(remoteServer.getSimpleDHtmlService());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return simpleDHtmlAPI;
	}

	/**
	 * @see jet.server.api.RptServer#getOndemandReportManager()
	 */
	public OndemandReportManager getOndemandReportManager() {
		try {
			// Unlike the other manager getters, this builds a new JROndemandReportManager on every
			// call and keeps none.
			return new JROndemandReportManager(remoteServer.getOndemandReportManager());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getHomePath()
	 */
	public String getHomePath() {
		try {
			return remoteServer.getHomePath();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#start()
	 */
	public void start() {
	}

	/**
	 * @see jet.server.api.RptServer#restart(Properties)
	 */
	public void restart(Properties properties) {
	}

	/**
	 * @see jet.server.api.RptServer#getScheduledTasksByUser(String)
	 */
	public Vector getScheduledTasksByUser(String userid) {
		try {
			return remoteServer.getScheduledTasksByUser(userid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#saveScheduledToFile(String[], String, boolean)
	 */
	public String saveScheduledToFile(String[] schedules, String filename, boolean append) {
		try {
			return remoteServer.saveScheduledToFile(schedules, filename, append);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getUserDHTMLPreferenceManager()
	 */
	public UserPreferenceManager getUserDHTMLPreferenceManager() {
		try {
			// Kept in its own field and adapter class, separate from userPreferenceManager, and
			// cached in the same way.
			if (userDHTMLPreferenceManager == null) {
				userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(remoteServer
						.getUserDHTMLPreferenceManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return userDHTMLPreferenceManager;
	}

	/**
	 * @see jet.server.api.RptServer#getDynamicClassDir()
	 */
	public String getDynamicClassDir() {
		try {
			return remoteServer.getDynamicClassDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#runReportWithTimeouts(String, String, String, Properties, long)
	 */
	public String runReportWithTimeouts(String userName, String catalogName,
			String reportName, Properties properties, long timeOut)
	throws RptServerException, TooManyReportsException {
		try {
			// timeOut is passed through unchanged; TooManyReportsException from the remote call
			// reaches the caller as is, while a RemoteException is wrapped in RptServerException.
			return remoteServer.runReportWithTimeouts(userName, catalogName, reportName,
					properties, timeOut);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#loadScriptFromFile(String)
	 */
	public String loadScriptFromFile(String filename) {
		try {
			return remoteServer.loadScriptFromFile(filename);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#getResultVersionTable()
	 */
	public ResultVersionTable getResultVersionTable() {
		try {
			if (resultVersionTable == null) {
				resultVersionTable = new JRResultVersionTable(remoteServer.getResultVersionTable());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return resultVersionTable;
	}

	/**
	 * @see jet.server.api.RptServer#shutdown()
	 */
	public void shutdown() {
		try {
			// A shutdown request that cannot reach the remote server is only logged; the caller is
			// not told.
			remoteServer.shutdown();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#delScriptFile(String)
	 */
	public void delScriptFile(String filename) {
		try {
			remoteServer.delScriptFile(filename);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#stopActiveTask(String)
	 */
	public boolean stopActiveTask(String taskid) {
		try {
			return remoteServer.stopActiveTask(taskid);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 构造方法
	 * @param server - RemoteServer 对象，远程服务对象
	 */
	public JRRptServer(RemoteRptServer server) {
		// Only stores the stub; no remote call happens until a method is used.
		remoteServer = server;
	}

	/**
	 * @see jet.server.api.RptServer#isStarted()
	 */
	public boolean isStarted() {
		// Reports false regardless of the remote server's state.
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#dumpEnginesInfo()
	 */
	public void dumpEnginesInfo() {
		try {
			remoteServer.dumpEnginesInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#runReportNotWaitResult(String, String, String, Properties)
	 */
	public String runReportNotWaitResult(String userName, String catalogName, String reportName, Properties properties)
	throws RptServerException, TooManyReportsException {
		try {
			return remoteServer.runReportNotWaitResult(userName , catalogName, reportName, properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#getCompletedTaskTable()
	 */
	public CompletedTaskTable getCompletedTaskTable() {
		try {
			if (completedTaskTable == null) {
				completedTaskTable = new JRCompletedTaskTable(remoteServer.getCompletedTaskTable());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return completedTaskTable;
	}

	/**
	 * @see jet.server.api.RptServer#isClusterEnable()
	 */
	public boolean isClusterEnable() {
		try {
			// false on failure, which getClusterService treats the same as clustering being
			// disabled.
			return remoteServer.isClusterEnable();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#getPrinters()
	 */
	public Vector getPrinters() {
		try {
			return remoteServer.getPrinters();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#runReport(String, String, String, Properties)
	 */
	public String runReport(String userName, String catalogName, String reportName,
			Properties properties) throws RptServerException, TooManyReportsException {
		try {
			return remoteServer.runReport(userName, catalogName, reportName, properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#runTestReport(Properties)
	 */
	public long runTestReport(Properties parameters)
	throws RptServerException {
		try {
			return remoteServer.runTestReport(parameters);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/**
	 * @see jet.server.api.RptServer#getClusterService()
	 */
	public ClusterService getClusterService() {
		try {
			// isClusterEnable is evaluated first, so every call makes that remote check, even
			// after clusterService is cached. Example: if clustering is disabled, or the check
			// fails and returns false, the field stays null and null is returned without calling
			// getClusterService. If clustering is enabled on the first call, the field is filled.
			if (isClusterEnable() && (clusterService == null)) {
				clusterService = new JRClusterService(remoteServer.getClusterService());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return clusterService;
	}

	/**
	 * @see jet.server.api.RptServer#getMonitorService()
	 */
	public MonitorService getMonitorService() {
		try {
			// Monitor service forwarded as received; null on failure.
			return remoteServer.getMonitorService();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Purely local: returns null until setUserSessionManager has been called, and the remote
	 * server is never asked.
	 */
	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	public void setUserSessionManager(UserSessionManager m) {
		this.userSessionManager = m;
	}

	/**
	 * @see jet.server.api.RptServer#canAutoRefresh(String)
	 */
	public boolean canAutoRefresh(String pipelineName) {
		try {
			return remoteServer.canAutoRefresh(pipelineName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#getHelpService()
	 */
	public HelpAPI getHelpService() {
		try {
			// The help service adapter is cached after the first success, like the other wrapped
			// services.
			if (helpAPI == null) {
				helpAPI = new JRHelpAPI(remoteServer.getHelpService());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return helpAPI;
	}
}
