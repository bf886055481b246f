package jet.server.jrserver;

import guitools.toolkit.JDebug;

import java.io.File;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.util.APIConst;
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
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.TaskCancellationException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.RunningReportTable;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusteredServer;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JREngineManager;
import jet.server.jrc.JRMemberMonitor;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrc.JRRemoteMonitorService;
import jet.server.jrc.JRRemoteOndemandManager;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.admin.JRAdminService;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrrmisvr.JRReportServerRMIWrapper;
import jet.server.jrserver.monitor.JRClusterMonitor;
import jet.server.jrserver.monitor.JRCurrentMonitorStatistics;
import jet.server.jrserver.monitor.JRMonitorService;
import jet.server.jrserver.rmi.JRRemoteRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.userman.ldap.LdapToolkit;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHtmlAPI;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.JHelpService;
import jet.web.dhtml.SimpleDHtmlAPI;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Reference implementation of RptServer. The report server is assembled
 * from cluster, data, scheduling, task and resource services.
 */

public class JRRptServer implements ClusteredServer, RptServer, SortCompareInterface, ServerEnv {

	protected JRClusterService clusterServ = null; // Cluster Service
	protected JRMemberMonitor memberMonitor = null;
	protected JRDataService dataServ = null; // Data Service
	protected SchedulingService schdServ = null; // Scheduling Service
	protected TaskManager taskMan = null; // Task Manager
	protected SimpleDHtmlAPI dhtmlService = null; // DHtmlAPI service
	protected HelpAPI helpService = null;
	protected RemoteFileAccess remoteFileAccess = null;		//Remote File Service
	private ResourceTreeManagerImpl resourceTreeManager = null;	//Resource Tree Manager
	private JROndemandReportManager ondemandReportManager = null; // OndemandReport Manager

	protected JRResourceManager rscMan = null; // Resource Manager
	private UserSessionManager sessionManager = null; // UserSessionManager
	protected TempResultOwnerManager ownerMan = null; // Temp Result Owner	Manager
	private JRUserPreferenceManager userPreferenceManager = null; // PBPageViewer
																		// Window
																		// Setting
	private JRUserDHTMLPreferenceManager userDHTMLPreferenceManager = null;	//PBDHTMLViewer Window Setting
	private boolean started = false;

	protected JRMonitorService serMon = null; //Monitor Service
	private JRClusterMonitor clusterMonitor = null;

	protected boolean isAdmin = false; 					// whether this server is the cluster admin server
	private JRBackupService backupService = null;
	private JRAdminService adminService = null;
		
	private RemoteResourceManager remoteResourceManager = null;
	
	private String dynamicClassDir = null;
	
	/*
	 * @see jet.server.api.RptServer#getHelpService()
	 */
	public HelpAPI getHelpService()
	{
		return helpService;
	}
	
	/*
	 * @see jet.server.api.RptServer#getBackupService()
	 */
	public BackupService getBackupService()
	{
		return backupService;
	}
	
	// /////////////////////////////////// Scheduling Service
	// ///////////////////////////
	/**
	 * Using for Task Scheduling Center.
	 * 
	 * @return Vector with all scheduled tasks. Each scheduled task is a
	 *         Properties instance.
	 */
	public Vector getScheduledTasks() {
		try {
			Vector tasks = schdServ.getScheduledTasks();
			// The sort happens in place on the Vector returned by the scheduling service. The
			// catches return null, never an empty Vector, so callers must check for null.
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Using for Task Scheduling
	 * 
	 * @param lstSchName
	 *            , List of schedules which are to be exported to script.
	 */
	public String saveScheduledToScriptFile(String[] lstSchName) {
		try {
			return schdServ.saveScheduledToScriptFile(lstSchName);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Using for Task Scheduling
	 * 
	 * @param filename
	 *            , import script
	 */
	public boolean isScriptFileExist(String filename) {
		try {
			return schdServ.isScriptFileExist(filename);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * @param filename
	 *            , import script
	 */
	public String loadScheduledFromFile(String filename) {
		try {
			return schdServ.loadScheduledFromFile(filename);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Exports the result set to postscript format according to the specified
	 * properties.
	 * 
	 * @param resultId
	 *            The unique name of the result set to be send.
	 * @param filename
	 *            The full address of the postscript file to be produced.
	 * @param properties
	 *            The properties to describe the postscript file to be exported.
	 *            If it is null, the default is all pages in the result set
	 * @return @throws
	 *         RptServerException
	 */
	public String exportResultToPS(String resultId, String filename,
			Properties properties) throws RptServerException {
		if (properties == null) {
			properties = new Properties();
		}
		// Each export wrapper differs only in this result type code. When the caller passes
		// properties, they are modified in place.
		properties.put(APIConst.TAG_RESULT_TYPE, String.valueOf(5));
		return exportResultToOneFormat(resultId, filename, properties);
	}

	/**
	 * Determines whether the task can use HtmlPipeLine.
	 * 
	 * @param pipelineName
	 *            the HTML file name the pipeline is registered under.
	 */
	public boolean isHtmlPipeLine(String pipelineName) {
		return ((JRTaskManager) taskMan).isHtmlPipeLine(pipelineName);
	}

	/**
	 * When connection's type or driver is not suitable, server to create
	 * connection MAP by connection's URL, user and password.
	 * 
	 * @param userID
	 *            the user for whom the catalog path is resolved
	 * @param catalog
	 *            the catalog whose connection is set
	 * @param jdbcURL
	 *            URL
	 * @param dbUser
	 *            user
	 * @param dbPassword
	 *            password
	 * @param jdbcDriver
	 *            driver
	 */
	public void setJDBCConnection(String userID, String catalog,
			String jdbcURL, String dbUser, String dbPassword, String jdbcDriver) throws RptServerException {
		try {
			JRTUtil.setJDBCConnection(userID, catalog,
					jdbcURL, dbUser, dbPassword, jdbcDriver, rscMan);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e.getMessage(), e);
		}
	}

	/**
	 * Publishes a single temporary result to a stable, numbered version kept on
	 * the server.
	 * 
	 * @param resultFileName
	 *            The temporary result, as the run handed it out
	 * @param prop
	 *            The properties of the run: its user, catalog and report
	 * @exception RptServerException
	 *                if any error occurs.
	 */
	public void publishResultToVersion(String resultFileName, Properties prop)
			throws RptServerException {
		String user = (String) prop.get(APIConst.TAG_UID);
		// Parse catalog,report name when user is entered report name only.
		String catalog = (String) prop.get(APIConst.TAG_CATALOG);
		String report = (String) prop.get(APIConst.TAG_REPORT);
		if (report != null && catalog != null) {
			// Relative report names are resolved against the catalog's folder. For example,
			// catalog "/x/c.cat" and report "r.cls" give "/x/r.cls". The resolved value is written
			// back into prop.
			if (!report.startsWith("/")) {
				report = catalog.substring(0, catalog.lastIndexOf("/") + 1)
						+ report;
				prop.setProperty(APIConst.TAG_REPORT, report);
			}
		}
		Properties params = null;
		String tag_param = APIConst.TAG_PARAM_PREFIX;
		int tag_param_len = tag_param.length();
		// Parameters are collected only when a parameter file entry exists; otherwise params stays
		// null. Keys with the parameter prefix are copied with the prefix removed, and keys or
		// values that are not Strings are skipped.
		if (prop.get(APIConst.TAG_PARAM_FILE) != null) {
			String paramfile = null;
			String paramname = null;
			params = new Properties();
			Enumeration keys = prop.keys();
			while (keys.hasMoreElements()) {
				Object obj = keys.nextElement();
				if (!(obj instanceof String))
					continue;
				String key = (String) obj;
				if (key.startsWith(tag_param)) {
					Object obj1 = prop.get(key);
					if (!(obj1 instanceof String))
						continue;
					String value = (String) obj1;
					if (value != null) {
						key = key.substring(tag_param_len);
						params.put(key, value);
					}
				}
			}
		}
		String histDir = rscMan.getHistDir();
		String tempDir = rscMan.getTempDir();
		try {
			rscMan.publishResultToVersion(catalog, report,
					resultFileName, tempDir, histDir, params, user);
		} catch (NoPrivilegeException ex) {
			throw new RptServerException(ex.toString(), ex);
		} catch (UnknownResource ex) {
			throw new RptServerException(ex.toString(), ex);
		}
	}

	/**
	 * Submits a scheduled task with the specified properties.
	 * 
	 * @param userID,
	 *            the user who submits the scheduled task
	 * @param taskProp
	 *            properties of the scheduled task
	 * @return the result returned by the scheduling service, or null if the
	 *         admin server cannot be reached
	 */
	public String submitScheduledTask(String userID, Properties taskProp)
			throws RptServerException {
		// Parse catalog,report name when user is entered report name only.
		try {
			// The clone keeps the report rewrite from changing the caller's Properties.
			Properties taskProps = (Properties) taskProp.clone();
			String report = (String) taskProps.get(APIConst.TAG_REPORT);
			// A catalog with no slash yields pos -1, so the report stays as given. A missing
			// catalog throws NullPointerException, which is not caught here.
			if (report != null && report.lastIndexOf("/") < 0) {
				String catalog = (String) taskProps.get(APIConst.TAG_CATALOG);
				int pos = catalog.lastIndexOf("/");
				report = catalog.substring(0, pos + 1) + report;
				taskProps.put(APIConst.TAG_REPORT, report);
			}

			return schdServ.submitScheduledTask(userID, taskProps);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			throw new RptServerException(ex.getMessage(), ex);
		}
	}

	/**
	 * This is a feature interface to judge whether the queue strategy mechanism
	 * is used after clustering.
	 * 
	 * @return true: is running; false: non-running
	 */
	public boolean isRunningQueue() {
		return ((JRTaskManager) taskMan).isRunningQueue();
	}

	/**
	 * Exports the result set a temporary result set to a server-side storage
	 * place according to the named RST format.
	 * 
	 * @param resultId
	 *            The unique name of the result set to be exported.
	 * @param filename
	 *            The full address of the RST file to be produced.
	 * @param properties
	 *            The properties to describe the RST file to be exported. If it
	 *            is null, the default is all pages in the result set
	 * @return @throws
	 *         RptServerException
	 */
	public String exportResultToRST(String resultId, String filename,
			Properties properties) throws RptServerException {
		if (properties == null) {
			properties = new Properties();
		}
		properties.put(APIConst.TAG_RESULT_TYPE, String.valueOf(0));
		return exportResultToOneFormat(resultId, filename, properties);
	}

	/**
	 * Returns the version amount limit table of the report server.
	 * 
	 * @return A VersionAmountLimitTable instance
	 */
	public VersionAmountLimitTable getVersionAmountLimitTable() {
		return new JRVersionAmountLimitTable2(this);
	}

	/**
	 * Returns the build buildNumber of the report server.
	 * 
	 * @return the build buildNumber of the report server
	 */
	public int getBuildNumber() {
		// Fixed build number reported to clients.
		return 732;
	}

	/**
	 * Returns the RptMonitorResultInfo instance that corresponds to the
	 * specified user name and report name. The returned instance is used to
	 * product a corresponding statistics grid.
	 * 
	 * @param user
	 *            The name of the user whose account information is to be
	 *            retrieved.
	 * @param catalog
	 *            The name of the catalog file
	 * @param report
	 *            The name of the report file
	 * @return an RptMonitorResultInfo instance
	 */
	public ReportInfo getReportInfo(String user, String catalog, String report) {
		// When either version lookup fails, both versions that were not yet read stay at -1.
		if (report != null && !report.startsWith("/") && catalog != null) {
			int pos = catalog.lastIndexOf("/");
			report = catalog.substring(0, pos + 1) + report;
		}
		// -1 marks a version that could not be resolved.
		int catalogversion = -1;
		int reportversion = -1;
		try {
			catalogversion = rscMan.getLatestVersionNumber(catalog);
			reportversion = rscMan.getLatestVersionNumber(report);
		} catch (UnknownResource ex) {
			ServiceLogger.logError(ex);
		}
		return new JRReportInfo(user, catalog, catalogversion, report,
				reportversion, rscMan);
	}

	/**
	 * Returns the RptMonitorResultInfo instance that corresponds to the
	 * specified user name and reportName version. the returned instance is used
	 * to product a corresponding statistics grid.
	 * 
	 * @param user
	 * @param catalog
	 * @param catalogVersion
	 * @param report
	 * @param reportVersion
	 * @return An RptMonitorResultInfo instance
	 */
	public ReportInfo getReportInfo(String user, String catalog,
			int catalogVersion, String report, int reportVersion) {
		return new JRReportInfo(user, catalog, catalogVersion, report,
				reportVersion, rscMan);
	}

	/**
	 * Returns the RptMonitorResultInfo instance that corresponds to the
	 * specified user name and reportName version. the returned instance is used
	 * to product a corresponding statistics grid.
	 * 
	 * @param user
	 * @param catalog
	 * @param catalogVersion
	 * @param report
	 * @param reportVersion
	 * @param jdbcInfo
	 * @return An RptMonitorResultInfo instance
	 */
	public ReportInfo getReportInfo(String user, String catalog,
			int catalogVersion, String report, int reportVersion,
			Properties jdbcInfo) {
		JRReportInfo info = new JRReportInfo(user, catalog, catalogVersion,
				report, reportVersion, rscMan);
		// jdbcInfo must be non-null. Missing keys simply set null connection fields.
		String url = (String) jdbcInfo.get(APIConst.TAG_JDBC_URL);
		String driver = (String) jdbcInfo.get(APIConst.TAG_JDBC_DRIVER);
		String dbuser = (String) jdbcInfo.get(APIConst.TAG_DB_USER);
		String dbpsw = (String) jdbcInfo.get(APIConst.TAG_DB_PSWD);
		info.setConnectionPSW(dbpsw);
		info.setConnectionUser(dbuser);
		info.setConnectionDriver(driver);
		info.setConnectionURL(url);
		return info;
	}

	/**
	 * Exports the result set to a TXT file with the specified properties.
	 * 
	 * @param resultId
	 *            The unique name of the result set to be exported.
	 * @param filename
	 *            The full address of the TXT file to be produced.
	 * @param properties
	 *            The properties to describe the TXT file to be exported. If it
	 *            is null, the default is all pages in the result set
	 * @return The full TXT file name of the exported file @throws
	 *         RptServerException
	 */
	public String exportResultToTEXT(String resultId, String filename,
			Properties properties) throws RptServerException {
		if (properties == null) {
			properties = new Properties();
		}
		properties.put(APIConst.TAG_RESULT_TYPE, String.valueOf(3));
		return exportResultToOneFormat(resultId, filename, properties);
	}

	/**
	 * This is a interface to rebuild admin server.
	 */
	public synchronized void rebuildAdminServer() throws Exception {
		// The admin host and port are read from the current local member before clusterServ is
		// replaced below.
		String adminHost = getClusterService().getLocalMember().getHost();
		int adminPort = CSUtil.parseInt(getClusterService().getLocalMember().getPort());

		// This must be set before the new cluster service and data service are built, because both
		// take isAdmin.
		isAdmin = true;

		jet.server.ServerEnv.changReporthome();
		String reportHome = Env.homePath;
		if (!reportHome.endsWith(File.separator)) {
			reportHome += File.separator;
		}

		/**
		 * if use shared tempDir, get tempDir from the resource manager, else
		 * use local tempDir
		 */
		String tempDir = null;
		if (jet.server.ServerEnv.isSharedTempDir()) {
			tempDir = rscMan.getTempDir();
		} else {
			tempDir = reportHome + "temp" + File.separator;
		}

		String histDir = null;
		if (jet.server.ServerEnv.isSharedHistDir()) {
			histDir = rscMan.getHistDir();
		} else {
			histDir = reportHome + "history" + File.separator;
		}

		// Predefined members are captured before quit so that the new admin cluster service can
		// recover them. backupService must still be non-null at this point, because it is released
		// further down.
		ReportMember recoverMembers[] = clusterServ.getPredefinedMembers();
		clusterServ.quit();
		clusterServ = new JRClusterService(isAdmin, false, adminHost, adminPort,
				adminPort, jet.server.ServerEnv.getLocalRMIHost(),
				recoverMembers, backupService.getActiveMembers());

		UserDataToolkit.buildResourceAndSecurity(true, adminHost, adminPort,
				false);
		String activeRealm = jet.server.ServerEnv.getActiveRealm();
		dataServ = UserDataToolkit.getDataService(activeRealm);
		dataServ.setAdmin(isAdmin, adminHost, adminPort);
		UserDataToolkit.getSecurityService(activeRealm);
		resourceTreeManager = UserDataToolkit.getResourceManager(activeRealm);

		// register a new remote resourceManager
		RemoteResourceManager remoteManager = null;
		remoteManager = new JRRemoteResourceManager(
				jet.server.ServerEnv.getActiveRealm(), tempDir, histDir,
				resourceTreeManager);
		// The remote ResourceManager is registered before rscMan wraps it, so remote members
		// resolve the same object that the local manager uses.
		RemoteObjectFactory.register("ResourceManager", remoteManager);
		rscMan = new JRResourceManager(tempDir, histDir, remoteManager);
		rscMan.setAdmin(isAdmin);
		RemoteOndemandManager ondemadManager = null;
		ondemadManager = new JRRemoteOndemandManager();
		RemoteObjectFactory.register("OndemandReportManager",
				ondemadManager);
		String exportIp = null;
		String enginePort = null;
		if (isClusterEnable()) {
			Member localMember = clusterServ.getLocalMember();
			exportIp = localMember.getHost();
			enginePort = localMember.getPort();
		} else {
			exportIp = InetAddress.getLocalHost().getHostAddress();
		}
		ondemandReportManager = new JROndemandReportManager(ondemadManager,
				true, exportIp, -1);

		taskMan = new JRTaskManager(rscMan, clusterServ,
				ondemandReportManager);
		((JRRemoteOndemandManager) ondemadManager).setTaskManager(((JRTaskManager) taskMan));
		schdServ = new JRSchedulingService(taskMan, rscMan);
		dataServ.setSchdulingService((JRSchedulingService) schdServ, rscMan);
		resourceTreeManager.setSchedulingService((JRSchedulingService) schdServ);
		
		RemoteObjectFactory.register("SchedulingService",schdServ);
		((JRTaskManager) taskMan).setDataService(dataServ);
		this.ownerMan = new JRTempResultOwnerManager();
		JREngineManager engMan = new JREngineManager(
				((JRTaskManager) taskMan), rscMan, exportIp, enginePort);
		RemoteObjectFactory.register("EngineManager", engMan);

		this.adminService = new JRAdminService(this);
		
		// start clusterMonitor.
		clusterMonitor = new JRClusterMonitor(clusterServ);

		((JRSchedulingService) schdServ).start();
		((JRTaskManager) taskMan).start();

		LdapToolkit.runAtServerStart();

		// A promoted admin no longer serves as a backup, so its registration and the shared static
		// reference are both cleared.
		RemoteObjectFactory.unregister("BackupService");// release backupservice
														// resource
		backupService = null;
		jet.server.ServerEnv.backupService = backupService;// release backupservice
															// resource
		jet.server.ServerEnv.clusterServ = clusterServ;
		jet.server.ServerEnv.setClusterAdminServer();
		// This is flagged only after all admin services are registered, so members see a fully
		// prepared admin.
		clusterServ.setAdminServerPrepared();

		if (jet.server.ServerEnv.isRMIServerEnable()) {
            JRReportServerRMIWrapper report_server = new JRReportServerRMIWrapper(this);
            JRRemoteRptServer report_server_bsh = new JRRemoteRptServer(this);
            RemoteObjectFactory.register("JReportServerRMIWrapper", report_server, true);
			RemoteObjectFactory.register("RemoteRptServer", report_server_bsh);
		}

		String realmpath = jet.server.ServerEnv.realmsPath;
		// Preference managers are rebound to the admin's realm files through the remote file
		// service.
		userPreferenceManager = new JRUserPreferenceManager(realmpath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(adminHost, adminPort));
		((JRUserSessionManager) sessionManager)
				.bindingUserPreferenceManager(userPreferenceManager);

		userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(realmpath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(adminHost, adminPort));
		((JRUserSessionManager) sessionManager)
				.bindingUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
		((DHtmlAPI) dhtmlService).setResourceManager(rscMan);
	}

	/**
	 * Delete many schedules that are specified by String Array.
	 * 
	 * @param lstSchName
	 *            , List of schedules which are to be deleted.
	 * @param userID
	 *            , The user whose permission is checked for each schedule.
	 * 
	 * @return String with errors.
	 */
	public String deleteSchedules(String[] lstSchName, String userID) {
		try {
			return schdServ.deleteSchedules(lstSchName, userID);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	public WebPageOptions getWebPageOptions() {
		return new JRWebPageOptions();
	}

	/**
	 * The map goes from printer name to that printer's media trays. A printer whose attributes
	 * fail is logged and omitted.
	 */
	public java.util.Hashtable getMediaTray() {
		java.util.Hashtable tray = new java.util.Hashtable();
		Vector pinters = getPrinters();
		for (int i = 0; i < pinters.size(); ++i) {
			String pinter = (String) pinters.elementAt(i);
			try {
			tray.put(pinter, jet.bean.JREngine.getAllMediaTray(pinter));
			} catch (jet.swingviewer.print.NoSuchPrintAttributeException ex) {
				ServiceLogger.logError(ex);
			}
		}
		return tray;
	}

	/**
	 * Non-Remote or null objects are ignored. The force flag unexports even while calls are in
	 * progress, and an object that was never exported is only logged.
	 */
	private void unexportRemote(Object remoteObj) {
		ServiceLogger.logDebug("JRRptServer.unexportRemote: " + remoteObj);
		
		if (remoteObj == null || !(remoteObj instanceof Remote)) {
			return;
		}
		
		try {
			UnicastRemoteObject.unexportObject((Remote)remoteObj, true);
		} catch (NoSuchObjectException nsee) {
			// the object is not exported
			ServiceLogger.logDebug("NoSuchObjectException, Object not export: " + remoteObj);
		}
	}
	/**
	 * Clear Memory
	 */
	public void clearMem() {

		// schdServ is local only on the admin. On members it is a stub from the admin and is not
		// unexported here.
		if (isAdmin) {
			unexportRemote(schdServ);	// unexport schdService
			schdServ = null;
		}

		if (this.isClusterEnable()) {
			adminService = null;
			clusterServ.clearMem();
			clusterServ = null;
			memberMonitor = null;
			clusterMonitor = null;
			
			// On the admin, backupService was already nulled during rebuild, or never set.
			if(!isAdmin)
			{
				backupService = null;
			}
		}
		unexportRemote(remoteResourceManager);	// unexport remoteResourceManager
		remoteResourceManager = null;
		
		taskMan = null;

		if (dataServ != null) {
			dataServ.quit();
			dataServ = null;
		}

		rscMan = null;
		sessionManager = null;
		ownerMan = null;

		userPreferenceManager = null;
		userDHTMLPreferenceManager = null;

		serMon = null;
		clusterMonitor = null;

		
		unexportRemote(remoteFileAccess);	// unexport remoteFileAccess
		remoteFileAccess = null;

		ondemandReportManager = null;
		jet.server.ServerEnv.clearMem();

		isAdmin = false;
		// dhtmlService must be non-null here, or this throws a NullPointerException.
		dhtmlService.destroy();
		dhtmlService = null;

		helpService = null;
		JHelpService.shutdownServer();
		
		UserDataToolkit.shutdownServer();		
	}

	/**
	 * Gets the TempResultOwnerManager instance.
	 * 
	 * @return return
	 */
	public TempResultOwnerManager getTempResultOwnerManager() {
		return ownerMan;
	}

	public LargeReportManager getLargeReportManager()
	{
		return ondemandReportManager;
	}
	
	/**
	 * Set the TempResultOwnerManager Instance.
	 * 
	 * @param manager
	 */
	public void setTempResultOwnerManager(TempResultOwnerManager manager) {
		this.ownerMan = manager;
	}

	/**
	 * For Task Scheduling Center.
	 * 
	 * @return Vector with all Active scheduled tasks. Each scheduled task is a
	 *         Properties instance.
	 */
	public Vector getActiveTasksByUser(String userName) {
		try {
			Vector tasks = schdServ.getActiveScheduledTasksByUser(userName);
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Returns the instance of UserPreferenceManager interface which manages all
	 * userPreference profile. The instance is used to manage the
	 * current user's pbPreference profile file.
	 * 
	 * @return UserPreferenceManager Instance
	 */
	public UserPreferenceManager getUserPreferenceManager() {
		return userPreferenceManager;
	}

	/**
	 * Exports the result set to a file with the specified format and properties
	 * which means whether export all pages or asigned pages, whether export the
	 * JS script in the grid.
	 * 
	 * @param userID
	 *            The user the export is done for.
	 * @param resultFile
	 *            The full path of the result file to be exported.
	 * @param properties
	 *            The properties to describe the file to be exported. @throws
	 *            RptServerException
	 */
	public String exportResultToOneFormat(String userID, String resultFile,
			Properties properties) throws RptServerException {
		return taskMan.exportResultToOneFormat(userID, resultFile, properties);
	}

	/**
	 * Exports the result set to the specified Excel file according to the
	 * specified properties.
	 * 
	 * @param resultId
	 *            The unique name of the result set to be exported.
	 * @param filename
	 *            The full address of the Excel file to be produced.
	 * @param properties
	 *            The properties to describe the Excel file to be exported. If
	 *            it is null, the default is all pages in the result set
	 * @return @throws
	 *         RptServerException
	 */
	public String exportResultToExcel(String resultId, String filename,
			Properties properties) throws RptServerException {
		if (properties == null) {
			properties = new Properties();
		}
		properties.put(APIConst.TAG_RESULT_TYPE, String.valueOf(4));
		return exportResultToOneFormat(resultId, filename, properties);
	}

	/**
	 * @param script
	 *            @param scriptName @return boolean
	 */
	public boolean saveScriptToFile(String script, String scriptName) {
		try {
			return schdServ.saveScriptToFile(script, scriptName);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Exports the result set to the specified PDF file according to the
	 * specified properties.
	 * 
	 * @param resultId
	 *            The unique name of the result set to be exported.
	 * @param filename
	 *            The full address of the PDF file to be produced.
	 * @param properties
	 *            The properties to describe the PDF file to be exported. If it
	 *            is null, the default is all pages in the result set
	 * @return @throws
	 *         RptServerException
	 */
	public String exportResultToPDF(String resultId, String filename,
			Properties properties) throws RptServerException {
		if (properties == null) {
			properties = new Properties();
		}
		properties.put(APIConst.TAG_RESULT_TYPE, String.valueOf(2));
		return exportResultToOneFormat(resultId, filename, properties);
	}

	public String[] getScriptsList() {
		try {
			return schdServ.getScriptsList();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return new String[0];
		}
	}

	/**
	 * Set the refresh state of a completed planned task whose execution status
	 * is success.
	 * 
	 * @param pipelineName
	 *            the HTML file name the pipeline is registered under
	 * @param refreshed
	 *            the state of a completed planned task
	 */
	public void setRefreshed(String pipelineName, boolean refreshed) {
		((JRTaskManager) taskMan).setRefreshed(pipelineName, refreshed);
	}

	/**
	 * Get cluster monitor.
	 */
	public ClusterMonitor getClusterMonitor() {
		return clusterMonitor;
	}

	/**
	 * @param userName
	 * @return Return current user resource root path.
	 */
	public String getUserhomePath(String userName) {
		return jet.server.ServerEnv.realmsPath
				+ this.rscMan.getRealm() // current realm
				+ File.separator + userName + File.separator;
	}

	/**
	 * Returns the current Monitor statistics, or null if no report has
	 * finished.
	 */
	public CurrentMonitorStatistics getCurrentMonitorStatistics() {
		if (getFinishedReportTable() != null) {
			if (getFinishedReportTable().getFinishedReports().size() > 0) {
				return new JRCurrentMonitorStatistics(getFinishedReportTable()
						.getFinishedReports(), 0, 0);
			}
			return null;
		}
		return null;
	}

	/**
	 * For Task Scheduling Center.
	 * 
	 * @return Vector with all Active scheduled tasks. Each scheduled task is a
	 *         Properties instance.
	 */
	public Vector getActiveTasks() {
		try {
			Vector tasks = schdServ.getActiveScheduledTasks();
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Comparator for MiniSort. It returns true when obj1 sorts before obj2, comparing task ids
	 * without regard to case. Null arguments never swap. CustomTaskIntf ids are assumed non-null,
	 * while Hashtable ids that are null compare as empty strings.
	 */
	public boolean isExchangeSortOrder(Object obj1, Object obj2) {
		if (obj1 == null || obj2 == null)
			return false;
		if (obj1 instanceof CustomTaskIntf) {
			String s1 = ((CustomTaskIntf) obj1).getId();
			s1 = s1.toUpperCase();
			String s2 = ((CustomTaskIntf) obj2).getId();
			// obj2 is cast to the same type as obj1, so a Vector that mixes element types throws
			// ClassCastException here.
			if (s1.compareTo(s2.toUpperCase()) < 0)
				return true;
		} else if (obj1 instanceof Hashtable) {
			String s1 = (String) ((Hashtable) obj1).get(APIConst.TAG_TASK_ID);
			if (s1 == null)
				s1 = "";
			s1 = s1.toUpperCase();
			String s2 = (String) ((Hashtable) obj2).get(APIConst.TAG_TASK_ID);
			if (s2 == null)
				s2 = "";
			s2 = s2.toUpperCase();
			if (s1.compareTo(s2) < 0)
				return true;
		}
		return false;
	}

	/**
	 * Executes the report task with the specified properties.
	 * 
	 * @param userID
	 *            The user the task runs for
	 * @param properties
	 *            The property information of the report task
	 * @return @throws
	 *         RptServerException
	 */
	public String runTask(String userID, Properties properties)
			throws RptServerException {
		try {
			// Parse catalog,report name when user is entered report name only.
			String report = (String) properties.get(APIConst.TAG_REPORT);
			// Only a report with no slash is qualified. A missing report or a missing catalog
			// throws NullPointerException, which the catch below wraps in RptServerException.
			if (report.lastIndexOf("/") < 0) {
				String catalog = (String) properties.get(APIConst.TAG_CATALOG);
				int pos = catalog.lastIndexOf("/");
				// The catalog's folder, including its trailing slash, is prefixed. For example,
				// catalog "/a/b.cat" and report "r.cls" give "/a/r.cls". A catalog with no slash
				// gives pos -1, so the report is left unqualified.
				report = catalog.substring(0, pos + 1) + report;
				properties.put(APIConst.TAG_REPORT, report);
			}
			// publishing needs this property.
			properties.put(APIConst.TAG_CMD, APIConst.CMD_RUN_TASK);
			return taskMan.runTask(userID, properties);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			throw new RptServerException(t.getMessage(), t);
		}
	}

	/**
	 * Initializes the report server environment with the specified properties.
	 * 
	 * @param properties
	 *            The environment setting information
	 */
	public synchronized void init(Properties properties) {
		// Falls back to JVM system properties, which are then read for the jrs.dir.* keys below.
		if (properties == null)
			properties = System.getProperties();
		// check whether the engine version is compatible
		try {
			jet.server.ServerEnv.check();
		} catch (RuntimeException re) {
			ServiceLogger.logError(re);
			// RuntimeExceptions from the compatibility check abort init. Any other Throwable is
			// only logged.
			throw re;
		} catch (Throwable ex) { // others is ok
			// If the logger itself fails, stdout is used so the error is not lost.
			try {
				JDebug.WARNING(ex); // OPTION:for debug, just print info
				ServiceLogger.logError(ex);
			} catch (Throwable tx) {
				System.out.println((new java.util.Date()).toString()
						+ " ================= Error in JRRptServer.init():"
						+ "\nInput parameter - " + properties
						+ "\nThe first Throwable -\n" + ex
						+ "\nThe second Throwable -\n" + tx);
				JDebug.WARNING(tx);
			}
		}
		String reportHome = Env.homePath;
		if (reportHome != null && !reportHome.endsWith(CSUtil.fileSep))
			reportHome += CSUtil.fileSep;
		if (ServiceLogger.isLoggable(4, 3))
			ServiceLogger.logDebug("JRRptServer @ reportHome=" + reportHome, 3);
		if (ServiceLogger.isLoggable(3, 1))
			ServiceLogger.logEvent("Entering JRRptServer.initialize ...", 1);
		try {
			JRTask.updateMaxReports();
			if (ServiceLogger.isLoggable(3, 1)) {
				String msg = "JRRptServer.init@Concurrent Reports= " + JRTask.getMaxReports();
				ServiceLogger.logEvent(msg, 1);
			}
			// Result life is converted from seconds to milliseconds.
			SchdTools.TIMEOUT = jet.server.ServerEnv.getResultLife() * 1000L;
		} catch (Throwable ex) {
			try {
				JDebug.WARNING(ex); // OPTION:for debug, just print info
				ServiceLogger.logError(ex);
			} catch (Throwable tx) {
				System.out.println((new java.util.Date()).toString()
						+ " ================= Error in JRRptServer.init():"
						+ "\nInput parameter - " + properties
						+ "\nThe first Throwable -\n" + ex
						+ "\nThe second Throwable -\n" + tx);
				JDebug.WARNING(tx);
			}
		}

		// active realm begin
		String activeRealm = jet.server.ServerEnv.getActiveRealm();
		if (activeRealm == null)
			activeRealm = "defaultRealm";
		if (ServiceLogger.isLoggable(4, 3))
			ServiceLogger.logDebug("JRRptServer @ report.activeRealm:"
					+ activeRealm, 3);

		// HttpSession time out begin
		int timeOut = jet.server.ServerEnv.getSessionTimeout();
		// timeOut = -1 if not set
		timeOut = (timeOut < 0) ? 0 : (timeOut * 1000);
		JRUserSession.TIMEOUT = timeOut;
		// HttpSession time out end

		String tempDir = null;
		// Only a clustered server uses the shared temp dir. A relative configured path is resolved
		// against report home.
		if (isClusterEnable() && jet.server.ServerEnv.isSharedTempDir()) {
			tempDir = jet.server.ServerEnv.getSharedTempDir();
			if (ServiceLogger.isLoggable(4, 3))
				ServiceLogger.logDebug("JRRptServer @ tempDir=" + tempDir, 3);
		} else {
			tempDir = properties.getProperty("jrs.dir.temp");
			if (ServiceLogger.isLoggable(4, 3))
				ServiceLogger.logDebug("JRRptServer @ tempDir=" + tempDir, 3);
			if (tempDir == null) {
				tempDir = Env.temporaryPath;
			} else if (!new File(tempDir).isAbsolute()) {
				tempDir = reportHome + tempDir;
			}
		}
		if (ServiceLogger.isLoggable(4, 3))
			ServiceLogger.logDebug(
					"JRRptServer @ JRServlet.initialize: tempDir= " + tempDir,
					3);
		try {
			File tempDirFile = new File(tempDir);
			if (!tempDirFile.exists()) {
				if (ServiceLogger.isLoggable(3, 3))
					ServiceLogger.logEvent("Create tempDir " + tempDir, 3);
				if (ServiceLogger.isLoggable(4, 3))
					ServiceLogger.logDebug(
							"JRRptServer @ Inexistent Server tempDir \""
									+ tempDir + "\"", 3);
				try {
					if (!tempDirFile.mkdirs()) {
						String logMsg = "Inexistent temporary path \""
								+ tempDir + "\" and cannot create it!";
						ServiceLogger.logError(logMsg);
					}
				} catch (Exception e2) {
					String logMsg = "Inexistent temporary path \"" + tempDir
							+ "\" and cannot create it!\n";
					ServiceLogger.logError(logMsg);
				}
			}
			// The canonical path with a trailing separator is what the resource managers receive.
			// On failure, tempDir keeps its uncanonicalized form.
			tempDir = tempDirFile.getCanonicalPath() + CSUtil.fileSep;
			if (ServiceLogger.isLoggable(4, 3))
				ServiceLogger.logDebug("JRRptServer @ tempDir=" + tempDir, 3);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}

		String histDir = null;
		if (isClusterEnable() && jet.server.ServerEnv.isSharedHistDir()) {
			histDir = jet.server.ServerEnv.getSharedHistDir();
		} else {
			histDir = properties.getProperty("jrs.dir.history");
			if (histDir == null) {
				histDir = reportHome + "history";
			} else if (!new File(histDir).isAbsolute()) {
				histDir = reportHome + histDir;
			}
		}
		if (ServiceLogger.isLoggable(4, 3))
			ServiceLogger
					.logDebug("JRRptServer @ JRRptServer.initialize: histDir= "
							+ histDir, 3);

		try {
			File histDirFile = new File(histDir);
			if (!histDirFile.exists()) {
				if (ServiceLogger.isLoggable(3, 3))
					ServiceLogger.logEvent("Create history_dir " + histDir, 3);
				if (ServiceLogger.isLoggable(4, 3))
					ServiceLogger.logDebug(
							"JRRptServer @ Inexistent Server histDir \""
									+ histDir + "\"", 3);
				try {
					if (!histDirFile.mkdirs()) {
						String s = "Inexistent history path \"" + histDir
								+ "\" and cannot create it!";
						ServiceLogger.logError(s);
					}
				} catch (Exception e2) {
					String s = "Inexistent history path \"" + histDir
							+ "\" and cannot create it!\n";
					ServiceLogger.logError(s);
				}
			}
			histDir = histDirFile.getCanonicalPath() + CSUtil.fileSep;
			if (ServiceLogger.isLoggable(4, 3))
				ServiceLogger.logDebug("JRRptServer @ history_dir=" + histDir, 3);

			// log file support.
			String logFileName = null;
			int debugLevel = JDebug.getDebugLevel();
			boolean flagLog = false;
			String logFlag = System.getProperty("logall");
			// Any value other than "false" enables full logging: both debug bits, with the log at
			// reportHome/logs/report.log.
			if (logFlag != null && !logFlag.equalsIgnoreCase("false")) {
				flagLog = true;
				logFileName = reportHome + "logs" + File.separator
						+ "report.log";
				debugLevel |= 4 | 1;
				ServiceLogger.setDebug();
			}
			// Without logall, each flag is honored in either letter case and the log file name
			// comes from logFile. That name is not applied here, since setLogName runs only when
			// flagLog is set.
			if (!flagLog) {
				String dbg = System.getProperty("vError");
				if (dbg == null) {
					dbg = System.getProperty("verror");
				}
				if (dbg != null && dbg.equalsIgnoreCase("true")) {
					debugLevel |= 4;
				}

				dbg = System.getProperty("vDebug");
				if (dbg == null) {
					dbg = System.getProperty("vdebug");
				}
				if (dbg != null && dbg.equalsIgnoreCase("true")) {
					debugLevel |= 1;
				}
				
				logFileName = System.getProperty("logFile");
				if (logFileName == null) {
					logFileName = System.getProperty("logfile");
				}
			}
			if (flagLog) {
				jet.server.ServerEnv.setLogName(logFileName);
				jet.server.ServerEnv.setEngineLogProps();
			}
			JDebug.setDebugLevel(debugLevel);
		} catch (Throwable ex) {
			try {
				JDebug.WARNING(ex); // OPTION:for debug, just print info
				ServiceLogger.logError(ex);
			} catch (Throwable tx) {
				System.out.println((new java.util.Date()).toString()
						+ " ================= Error in JRRptServer.init():"
						+ "\nInput parameter - " + properties
						+ "\nThe first Throwable -\n" + ex
						+ "\nThe second Throwable -\n" + tx);
				JDebug.WARNING(tx);
			}
		}

		serMon = new JRMonitorService(this);

		dynamicClassDir = properties.getProperty("server.dynamic.class.dir");
		if (dynamicClassDir == null) {
			dynamicClassDir = System.getProperty("server.dynamic.class.dir");
		}
		if (dynamicClassDir == null) {
			dynamicClassDir = jet.server.ServerEnv.getDynamicClassDir();
		}
		// The default "dynamicclasses" is relative and is not prefixed with report home, unlike
		// configured relative values.
		if (dynamicClassDir == null) {
			dynamicClassDir = "dynamicclasses";
		} else if (!new File(dynamicClassDir).isAbsolute()) {
			dynamicClassDir = reportHome + dynamicClassDir;
		}
		if (ServiceLogger.isLoggable(4, 3))
			ServiceLogger.logDebug(
					"JRRptServer @ JRRptServer.initialize: dynamicClassDir= "
							+ dynamicClassDir, 3);
		File dynamicClassDirFile = new File(dynamicClassDir);
		if (!dynamicClassDirFile.exists()) {
			if (ServiceLogger.isLoggable(3, 3))
				ServiceLogger.logEvent("Create dynamicClassDir "
						+ dynamicClassDir, 3);
			if (ServiceLogger.isLoggable(4, 3))
				ServiceLogger.logDebug(
						"JRRptServer @ Inexistent Server dynamicClassDir \""
								+ dynamicClassDir + "\"", 3);
			try {
				if (!dynamicClassDirFile.mkdirs()) {
					String s = "Inexistent dynamic class path \""
							+ dynamicClassDir + "\" and cannot create it!";
					ServiceLogger.logError(s);
				}
			} catch (Exception e2) {
				String s = "Inexistent dynamic class path \"" + dynamicClassDir
						+ "\" and cannot create it!\n";
				ServiceLogger.logError(s);
			}
		}

		try {
			// Admin status decides which services are created locally and which are looked up from
			// the admin below.
			isAdmin = jet.server.ServerEnv.isClusterAdminServer();
			String adminHost = null;
			int adminPort = -1;
			int serverPort = -1;
			if (isClusterEnable()) {
				adminHost = jet.server.ServerEnv.getClusterAdminHost();
				adminPort = CSUtil.parseInt(jet.server.ServerEnv
						.getClusterAdminRMIPort());
				serverPort = CSUtil.parseInt(jet.server.ServerEnv
						.getServerRMIPort());
				if (!isAdmin) {
					// Members take the backup service and cluster service prepared in the static
					// environment before init.
					backupService = jet.server.ServerEnv.backupService;
					backupService.setRptServer(this);
				}
				this.clusterServ = jet.server.ServerEnv.clusterServ;
				memberMonitor = new JRMemberMonitor(this);
				RemoteObjectFactory.register("MemberMonitor", memberMonitor);
			}

			String activeRealm2 = jet.server.ServerEnv.getActiveRealm();

			// Only the admin owns the realm's resource tree. Members receive its stubs through
			// RemoteObjectFactory.
			if (isAdmin) {
				dataServ = UserDataToolkit
						.getDataService(activeRealm2);
			} else {
				dataServ = new JRDataService();
			}

			dataServ.setAdmin(isAdmin, adminHost, adminPort);

			if (isAdmin) {
				UserDataToolkit.getSecurityService(activeRealm2);
				resourceTreeManager = UserDataToolkit.getResourceManager(activeRealm2);				
				// This uses activeRealm from above, which may be the "defaultRealm" fallback
				// rather than activeRealm2.
				remoteResourceManager = new JRRemoteResourceManager(
						activeRealm,
						tempDir, histDir, resourceTreeManager);
			}
			if (isClusterEnable()) {
				if (isAdmin) {
					RemoteObjectFactory.register("ResourceManager",remoteResourceManager);
				} else {
					// Without clustering a non-admin has no remote manager, so rscMan gets null.
					remoteResourceManager = (RemoteResourceManager)RemoteObjectFactory.getRemoteObject(adminHost,adminPort, "ResourceManager");
				}
			}

			RemoteOndemandManager ondemadManager = null;
			if (isAdmin) {
				ondemadManager = new JRRemoteOndemandManager();
			}
			if (isClusterEnable()) {
				if (isAdmin) {
					RemoteObjectFactory.register("OndemandReportManager",
							ondemadManager);
				} else {
					ondemadManager = (RemoteOndemandManager) RemoteObjectFactory
							.getRemoteObject(adminHost, adminPort,
									"OndemandReportManager");
				}
			}

			String exportIp = null;
			String enginePort = null;
			if (isClusterEnable()) {
				Member localMember = clusterServ.getLocalMember();
				exportIp = localMember.getHost();
				enginePort = localMember.getPort();
			} else {
				exportIp = InetAddress.getLocalHost().getHostAddress();
			}
			ondemandReportManager = new JROndemandReportManager(ondemadManager,
					isAdmin, exportIp, serverPort);

			rscMan = new JRResourceManager(tempDir, histDir, remoteResourceManager);
			rscMan.setAdmin(isAdmin);

			taskMan = new JRTaskManager(rscMan, clusterServ,ondemandReportManager);
			// Only the admin builds the scheduler. On a member schdServ is still null when passed
			// to the data service, and is replaced afterward by the admin's stub.
			if (isAdmin) {
				((JRRemoteOndemandManager) ondemadManager)
						.setTaskManager((JRTaskManager) taskMan);
				schdServ = new JRSchedulingService(taskMan, rscMan);
				resourceTreeManager.setSchedulingService((JRSchedulingService)schdServ);
			}
			dataServ.setSchdulingService(
					(JRSchedulingService) schdServ, rscMan);
			if (isClusterEnable()) {
				if (isAdmin) {
					RemoteObjectFactory.register("SchedulingService",schdServ);
				} else {
					schdServ = (SchedulingService) RemoteObjectFactory
							.getRemoteObject(adminHost, adminPort,
									"SchedulingService");
					JRRemoteFileService remoteFs = new JRRemoteFileService(adminHost, adminPort);
					rscMan.setAdminRemotefs(remoteFs);
				}
			}

			((JRTaskManager) taskMan).setDataService(dataServ);
			this.ownerMan = new JRTempResultOwnerManager();
			JREngineManager engMan = new JREngineManager(
					((JRTaskManager) taskMan), rscMan, exportIp, enginePort);
			if (isClusterEnable()) {
				RemoteObjectFactory.register("EngineManager", engMan);
				// remoteFileAccess exists only when clustered. It is registered in the next block.
				remoteFileAccess = new JRRemoteFileAccess();
			}

			if (isClusterEnable()) {
				RemoteObjectFactory.register("RemoteFileService",
						remoteFileAccess);
				if (isAdmin)
					clusterMonitor = new JRClusterMonitor(clusterServ);
			}

			this.adminService = new JRAdminService(this);
			((JRTaskManager) taskMan)
					.setConnectionInfoProvider((ConnectionInfoProvider) adminService
							.getConnectionInfoProviderService());

			// Any failure above is logged, not thrown, so the server may be left partly
			// initialized. Later calls can hit null services.
			dhtmlService = DHTMLService.getDHtmlAPI();
			helpService = JHelpService.getHelpAPI();
			
		} catch (Throwable ex) {
			try {
				ServiceLogger.logError(ex);
				JDebug.WARNING(ex); // OPTION:for debug, just print info
			} catch (Throwable tx) {
				System.out.println((new java.util.Date()).toString()
						+ " ================= Error in JRRptServer.init():"
						+ "\nInput parameter - " + properties
						+ "\nThe first Throwable -\n" + ex
						+ "\nThe second Throwable -\n" + tx);
				JDebug.WARNING(tx);
			}
		}
	}

	/**
	 * Returns the properties of the scheduled task.
	 * 
	 * @param taskName
	 *            The unique name of the task
	 * @return
	 */
	public Properties getScheduledTask(String taskName) {
		try {
			return schdServ.getScheduledTask(taskName);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}
		return null;
	}

	/**
	 * Returns the instance of ServerEnv interface which includes methods to
	 * retrieve or set server-side environment preferences.
	 * 
	 * @return ServerEnv instance
	 */
	public ServerEnv getServerEnv() {
		return this;
	}

	/**
	 * Enables a disabled scheduled task with the specified task name.
	 * 
	 * @param taskName
	 *            The name of the scheduled task.
	 * @return whether the task was enabled
	 */
	public boolean enableScheduledTask(String taskName) {
		try {
			return schdServ.enableScheduledTask(taskName);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Disables the scheduled task with the specified task name.
	 * 
	 * @param taskName
	 *            The name of the scheduled task.
	 * @return whether the task was disabled
	 */
	public boolean disableScheduledTask(String taskName) {
		try {
			return schdServ.disableScheduledTask(taskName);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Export one Result to the formats that the properties select.
	 * 
	 * @param userID
	 *            The user the export is done for
	 * @param resultFile
	 *            The full path of the result file to be exported
	 * @param properties
	 *            the properties
	 * @return exported file list.
	 * @throws RptServerException
	 */
	public ExportedFileList exportResult(String userID,
			String resultFile, Properties properties)
			throws RptServerException {
		return taskMan.exportResult(userID, resultFile,
				properties);
	}

	public RunningReportTable getRunningReportTable() {
		// Returns null when the task manager has no running monitor.
		if (((JRTaskManager) taskMan).getMonitorRunning() == null) {
			return null;
		} else {
			return ((JRTaskManager) taskMan).getMonitorRunning()
					.getRunningReportTable();
		}
	}

	public FinishedReportTable getFinishedReportTable() {
		if (((JRTaskManager) taskMan).getMonitorRunning() == null) {
			return null;
		} else {
			return ((JRTaskManager) taskMan).getMonitorRunning()
					.getFinishedReportTable();
		}
	}

	/**
	 * Split admin server from cluster servers.
	 * 
	 * @param adminHost,the host of admin server
	 * @param adminPort,the port of admin server
	 * @throws Exception
	 */
	public synchronized void rebuildClusteredServer(String adminHost,
			int adminPort) throws Exception {
		int serverPort = CSUtil.parseInt(jet.server.ServerEnv
				.getServerRMIPort());
		// The old cluster service must quit before a new non-admin one is created against the new
		// admin.
		this.clusterServ.quit();
		this.clusterServ = new JRClusterService(false,
				jet.server.ServerEnv.isClusterBackupServer(), adminHost,
				adminPort, serverPort, jet.server.ServerEnv.getLocalRMIHost(),
				null, null);

		// Directories are taken from the old rscMan before it is replaced.
		String tempDir = this.rscMan.getTempDir();
		String histDir = this.rscMan.getHistDir();

		jet.server.ServerEnv.getClusterPropertiesFromAdminServer(adminHost,
				adminPort);

		RemoteResourceManager remoteResourceManager = (RemoteResourceManager) RemoteObjectFactory
				.getRemoteObject(adminHost, adminPort, "ResourceManager");
		rscMan = new JRResourceManager(tempDir, histDir, remoteResourceManager);
		rscMan.setAdmin(isAdmin);

		RemoteOndemandManager ondemandManager = (RemoteOndemandManager) RemoteObjectFactory
				.getRemoteObject(adminHost, adminPort,
						"OndemandReportManager");

		String exportIp = null;
		String enginePort = null;
		if (isClusterEnable()) {
			Member localMember = clusterServ.getLocalMember();
			exportIp = localMember.getHost();
			enginePort = localMember.getPort();
		} else {
			exportIp = InetAddress.getLocalHost().getHostAddress();
		}
		ondemandReportManager = new JROndemandReportManager(ondemandManager,
				false, exportIp, serverPort);

		((JRTaskManager) taskMan).quit();
		taskMan = new JRTaskManager(rscMan, clusterServ,
				ondemandReportManager);
		schdServ = (SchedulingService) RemoteObjectFactory.getRemoteObject(
				adminHost, adminPort, "SchedulingService");

		JRRemoteFileService remoteFs = new JRRemoteFileService(adminHost, adminPort);
		rscMan.setAdminRemotefs(remoteFs);
		// Members pass no scheduling service, because scheduling lives on the admin.
		dataServ = new JRDataService(isAdmin, adminHost, adminPort);
		dataServ.setSchdulingService(null, rscMan);
		((JRTaskManager) taskMan).setDataService(dataServ);
		this.ownerMan = new JRTempResultOwnerManager();

		JREngineManager engMan = new JREngineManager(
				((JRTaskManager) taskMan), rscMan, exportIp, enginePort);
		RemoteObjectFactory.register("EngineManager", engMan);

		((JRTaskManager) taskMan).start();

		// reset reourceManager
		UserDataToolkit.buildResourceAndSecurity(false, adminHost, adminPort,
				false);

		jet.server.ServerEnv.clusterServ = this.clusterServ;
		// Registration comes after the services are in place, so the admin can reach them.
		clusterServ.registerLocalMember();			

		if (jet.server.ServerEnv.isRMIServerEnable()) {// register report server
            JRReportServerRMIWrapper report_server = new JRReportServerRMIWrapper(this);
            JRRemoteRptServer report_server_bsh = new JRRemoteRptServer(this);
            RemoteObjectFactory.register("JReportServerRMIWrapper", report_server, true);
			RemoteObjectFactory.register("RemoteRptServer", report_server_bsh);
		}

		MemberMonitor memberMonitor = (MemberMonitor) RemoteObjectFactory
				.getRemoteObject(adminHost, adminPort, "MemberMonitor");
		// Realm files live on the admin, so their path is taken from its MemberMonitor.
		String realmpath = memberMonitor.getRemoteRealmsPath();

		userPreferenceManager = new JRUserPreferenceManager(realmpath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(adminHost, adminPort));
		((JRUserSessionManager) sessionManager)
				.bindingUserPreferenceManager(userPreferenceManager);

		userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(realmpath
				+ jet.server.ServerEnv.getActiveRealm(),
				new JRRemoteFileService(adminHost, adminPort));
		((JRUserSessionManager) sessionManager)
				.bindingUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
		((DHtmlAPI) dhtmlService).setResourceManager(rscMan);
	}

	/**
	 * Copy scheduled tasks.
	 */
	public String copySchedules(String[] lstSchName, String userID) {
		try {
			return schdServ.copySchedules(lstSchName, userID);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Enable many schedules that are specified by String Array.
	 * 
	 * @param lstSchName
	 *            , List of schedules which are to be enabled.
	 * @param userID
	 *            , The user whose permission is checked for each schedule.
	 * 
	 * @return String with errors.
	 */
	public String enableSchedules(String[] lstSchName, String userID) {
		try {
			return schdServ.enableSchedules(lstSchName, userID);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Disable many schedules that are specified by String Array.
	 * 
	 * @param lstSchName
	 *            , List of schedules which are to be disabled.
	 * @param userID
	 *            , The user whose permission is checked for each schedule.
	 * 
	 * @return String with errors.
	 */
	public String disableSchedules(String[] lstSchName, String userID) {
		try {
			return schdServ.disableSchedules(lstSchName, userID);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Removes the scheduled task with the specified task name.
	 * 
	 * @param taskName
	 *            The name of the scheduled task.
	 * @return removed
	 */
	public boolean removeScheduledTask(String taskName) {
		try {
			return schdServ.removeScheduledTask(taskName);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Tests if the temp result is ready. Returns true if it is ready, and
	 * returns false otherwise.
	 * 
	 * @param resultId
	 *            The name of the temp report saved in server cache.
	 * @return a boolean value @throws RptServerException
	 */
	public boolean isTempResultReady(String resultId)
			throws RptServerException {
		if (taskMan == null) // shut down (a restart) while the request waited
			throw new RptServerException(jet.JSvrResource.getMessage("SLT_ERR_54"));
		// A ready result that carries a run error is reported as an exception rather than as true.
		boolean r = taskMan.isTempResultReady(resultId);
		if (r) {
			String errMsg = ((JRTaskManager) taskMan)
					.getRunRptErrMsg(resultId);
			if (errMsg != null) {
				throw new RptServerException(errMsg);
			}
		}
		return r;
	}

	/**
	 * Waits for the temporary result ready. Note the current thread will be in
	 * waiting state and the user needs to call this method in multi-threads
	 * environment.
	 * 
	 * @param resultId
	 *            The name of the temporary result
	 * @return the temp result id
	 */
	public String waitTempResultReady(String resultId)
			throws InterruptedException {
		return taskMan.waitTempResultReady(resultId);
	}

	/**
	 * Returns task manager instance.
	 */
	public TaskManager getTaskManager() {
		return taskMan;
	}

	/**
	 * Set the specified task manager instance.
	 */

	public void setTaskManager(TaskManager manager) {
		this.taskMan = manager;
	}

	/**
	 * Returns the ResourceManager instance.
	 */
	public ResourceManager getResourceManager() {
		return rscMan;
	}

	/**
	 * Returns the scheduling service.
	 * 
	 * @return
	 */
	public SchedulingService getSchedulingService() {
		return schdServ;

	}

	/**
	 * Sets the Scheduling Service.
	 * 
	 * @param schdService
	 */
	public void setSchedulingService(SchedulingService schdService) {
		this.schdServ = schdService;
	}

	/**
	 * Returns the data service.
	 * 
	 * @return
	 */
	public DataService getDataService() {
		return dataServ;
	}

	/**
	 * Sets the DataService.
	 * 
	 * @param dataService
	 */
	public void setDataService(DataService dataService) {
		this.dataServ = (JRDataService) dataService;
	}

	/**
	 * Stops a running task of a user.
	 * 
	 * @param taskID
	 *            The actually generated task name of a running task
	 * @return whether the task was stopped
	 */
	public boolean stopActiveTaskByUser(String taskID, String userName) {
		try {
			return schdServ.stopActiveScheduledTaskByUser(taskID, userName);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}
	/**
	 * Returns the file names of a result.
	 */
	public String getFilenames(String pipelineName, int pageNumber) {
		return ((JRTaskManager) taskMan).getFilenames(pipelineName, pageNumber);
	}

	/**
	 * Returns call interface instance of SimpleDHtmlAPI.
	 */
	public SimpleDHtmlAPI getSimpleDHtmlService() {
		return dhtmlService;
	}

	public OndemandReportManager getOndemandReportManager() {
		return ondemandReportManager;
	}

	/**
	 * Always false; only isExchangeSortOrder is used for ordering.
	 */
	public boolean isLessOrEqual(Object obj1, Object obj2) {
		return false;
	}

	/**
	 * Returns the report home path ending with a file separator.
	 */
	public String getHomePath() {
		String reportHome = Env.homePath;
		if (reportHome != null && !reportHome.endsWith(CSUtil.fileSep))
			reportHome += CSUtil.fileSep;
		return reportHome;
	}

	/**
	 * start server
	 */
	public void start() {
		try {

			// The session manager is kept across restarts once created.
			if (sessionManager == null) {
				sessionManager = new JRUserSessionManager(
						new JRAuthenticator());
			}

			String realmpath = null;
			// A member asks the admin for the realms path, so the admin must already be reachable
			// at start.
			realmpath = isAdmin ? jet.server.ServerEnv.realmsPath
					: ((MemberMonitor) RemoteObjectFactory.getRemoteObject(
							jet.server.ServerEnv.getClusterAdminHost(),
							CSUtil.parseInt(jet.server.ServerEnv
									.getClusterAdminRMIPort()),
							"MemberMonitor")).getRemoteRealmsPath();
			if (this.userPreferenceManager == null) {
				userPreferenceManager = new JRUserPreferenceManager(realmpath,
						jet.server.ServerEnv.getActiveRealm());
				((JRUserSessionManager) sessionManager)
						.bindingUserPreferenceManager(userPreferenceManager);
				((DHtmlAPI) dhtmlService).setUserPreferenceManager(userPreferenceManager);
			}

			if (this.userDHTMLPreferenceManager == null) {
				userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(
						realmpath, jet.server.ServerEnv.getActiveRealm());
				((JRUserSessionManager) sessionManager)
						.bindingUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
				((DHtmlAPI) dhtmlService).setUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
			}

			// Only the admin runs a local scheduler. The task manager gets schdServ, which is a
			// remote stub on members.
			if (isAdmin)
				((JRSchedulingService) schdServ).start();
			((JRTaskManager) taskMan).start();

			((JRTaskManager) taskMan).setSchedulingService(schdServ);

			if (isClusterEnable()) {
				if (isAdmin) {
					clusterServ.setAdminServerPrepared();

					LdapToolkit.runAtServerStart();
				} else {
					clusterServ.registerLocalMember();
				}
			} else {
				LdapToolkit.runAtServerStart();
			}

			// register RemoteFileAccess engine
			if (!isClusterEnable() && jet.server.ServerEnv.isRMIServerEnable()) {
				RemoteFileAccess remoteFileAccess = new JRRemoteFileAccess();
				RemoteObjectFactory.register("RemoteFileService",
						remoteFileAccess);
			}
			if (jet.server.ServerEnv.isRMIServerEnable()) {// register report
                JRReportServerRMIWrapper report_server = new JRReportServerRMIWrapper(this);
                JRRemoteRptServer report_server_bsh = new JRRemoteRptServer(this);
                RemoteObjectFactory.register("JReportServerRMIWrapper", report_server,true);
				RemoteObjectFactory.register("RemoteRptServer", report_server_bsh);
			}

			if (jet.server.ServerEnv.isRMIMonitorEnable()) {
				JRRemoteMonitorService remoteService;
				remoteService = new JRRemoteMonitorService(this);
				RemoteObjectFactory.register(jet.server.ServerEnv
						.getRemoteMonitorServiceName(), remoteService);
			}
			// This is set only when every step succeeded. After a failure, shutdown() returns
			// immediately.
			started = true;
			ServiceLogger.logEvent("JRRptServer started!",
					1);
		} catch (Throwable ex) {
			try {
				JDebug.WARNING(ex); // OPTION:for debug, just print info
				ServiceLogger.logError(ex);
			} catch (Throwable tx) {
				System.out
						.println((new java.util.Date()).toString()
								+ " ================= Error in JRRptServer.start():"
								+ "\nThe first Throwable -\n"
								+ ex
								+ "\nThe second Throwable -\n" + tx);
				JDebug.WARNING(tx);
			}
		}
	}

	/**
	 * Restarts the server, shutting it down first if it is started. The shutdown clears the
	 * environment (realms, resources, RMI objects), which is checked and loaded again before init,
	 * as the HTTP server's restart does.
	 */
	public void restart(Properties properties) {
		// An init or start that did not complete leaves started false, so shutdown is skipped and
		// init runs over the old fields.
		if (this.started) {
			this.shutdown();
		}
		try {
			jet.server.ServerEnv.recheck();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return;
		}
		this.init(properties);
		this.start();
	}

	/**
	 * For Task Scheduling Center.
	 * 
	 * @return Vector with all scheduled tasks. Each scheduled task is a
	 *         Properties instance.
	 */
	public Vector getScheduledTasksByUser(String userName) {
		try {
			Vector tasks = schdServ.getScheduledTasksByUser(userName);
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	/**
	 * Using for Task Scheduling
	 * 
	 * @param lstSchName
	 *            , List of schedules which are to be exported to script.
	 * @param filename
	 *            , export script
	 */
	public String saveScheduledToFile(String[] lstSchName, String filename,
			boolean isSerialize) {
		try {
			return schdServ.saveScheduledToFile(lstSchName, filename,
					isSerialize);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return null;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	public UserPreferenceManager getUserDHTMLPreferenceManager() {
		return userDHTMLPreferenceManager;
	}

	/**
	 * Returns Dynamic Class Directory.
	 */
	public String getDynamicClassDir() {
		return dynamicClassDir;
	}

	/**
	 * Executes the report task and returns its result id; on timeout the
	 * result name carried by the timeout exception is returned.
	 * 
	 * @param userName
	 *            USER NAME
	 * @param catalogName
	 *            CATALOG NAME
	 * @param reportName
	 *            REPORT NAME
	 * @param properties
	 *            REPORT PROPERTIES
	 * @param timeOut
	 *            time out
	 * @return result id
	 */
	public String runReportWithTimeouts(String userName, String catalogName,
			String reportName, Properties properties, long timeOut)
			throws RptServerException, TooManyReportsException {
		// Parse catalog,report name when user is entered report name only.

		if (reportName.lastIndexOf("/") < 0) {
			int pos = catalogName.lastIndexOf("/");
			reportName = catalogName.substring(0, pos + 1) + reportName;
		}

		String reportId = null;
		try {
			reportId = taskMan.runReportWithTimeouts(userName,
					catalogName, reportName, properties, timeOut);
		} catch (JRRunReportTimeoutException ex) {
			// A timeout is not an error. The result name is returned so that the caller can poll
			// for it.
			reportId = ex.getResultName();
		} catch (TaskCancellationException ex) {
			throw ex;
		} catch (TooManyReportsException ex) {
			throw ex;
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			// ThreadDeath is rethrown unwrapped so the thread can terminate.
			if (t instanceof ThreadDeath) {
				throw (ThreadDeath) t;
			}
			throw new RptServerException(t.getMessage(), t);
		}
		return reportId;
	}

	/**
	 * Exports the result set to a HTML file with the specified properties.
	 * 
	 * @param resultId
	 *            The unique name of the result set to be exported.
	 * @param filename
	 *            The full address of the HTML file to be produced.
	 * @param properties
	 *            The properties to describe the HTML file to be exported. If it
	 *            is null, the default is all pages in the result set
	 * @return @throws
	 *         RptServerException
	 */
	public String exportResultToHTML(String resultId, String filename,
			Properties properties) throws RptServerException {
		if (properties == null) {
			properties = new Properties();
		}
		properties.put(APIConst.TAG_RESULT_TYPE, String.valueOf(1));
		return exportResultToOneFormat(resultId, filename, properties);
	}

	/**
	 * @param filename
	 */
	public String loadScriptFromFile(String filename) {
		try {
			return schdServ.loadScriptFromFile(filename);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			// A failed load returns an empty string, not null.
			return "";
		}

	}

	/**
	 * Returns the RptMonitorResultTable to retrieve result version information.
	 * 
	 * @return An RptMonitorResultTable instance
	 */
	public ResultVersionTable getResultVersionTable() {
		return new JRResultVersionTable2(this);
	}

	/**
	 * Shutdown the operation of the whole server.
	 */
	public void shutdown() {
		try {
			// Only a started server shuts down, so repeat calls do nothing.
			if (!started) {
				return;
			}
			ServiceLogger.logEvent("JRRptServer stop...",
					1);

			started = false;
			// On members schdServ is a stub and is not stopped here.
			if (isAdmin)
				((JRSchedulingService) schdServ).quit();

			((JRTaskManager) taskMan).quit();

			resourceTreeManager = null;

			UserDataToolkit.clearMem();

			if (this.isClusterEnable()) {
				// The member leaves the cluster before its cluster service quits.
				clusterServ.removeLocalMember();
				clusterServ.quit();
			}
			ConnectionsBroker.closeAllCachedConnections();
			ServiceLogger.logEvent("JRRptServer stopped!",
					1);

			// clear Mem
			clearMem();
		} catch (Throwable ex) {
			try {
				JDebug.WARNING(ex); // OPTION:for debug, just print info
				ServiceLogger.logError(ex);
			} catch (Throwable tx) {
				System.out
						.println((new java.util.Date()).toString()
								+ " ================= Error in JRRptServer.shutdown():"
								+ "\nThe first Throwable -\n"
								+ ex
								+ "\nThe second Throwable -\n" + tx);
				JDebug.WARNING(tx);
			}
		}
	}

	/**
	 * @param filename
	 */
	public void delScriptFile(String filename) {
		try {
			schdServ.delScriptFile(filename);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * @return UserSessionManager instance
	 */
	public UserSessionManager getCurrentUserSessionTable() {
		return sessionManager;
	}

	/**
	 * Stops a running task according to the running task ID.
	 * 
	 * @param taskName
	 *            The actually generated task name of a running task
	 * @return whether the task was stopped
	 */
	public boolean stopActiveTask(String taskName) {
		try {
			return schdServ.stopActiveScheduledTask(taskName);
		} catch (ConnectException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (ConnectIOException ce) {
			ServiceLogger.logError(ce);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	/**
	 * Returns whether the server has been started.
	 * 
	 * @return
	 */
	public boolean isStarted() {

		return started;
	}

	/**
	 * Dumps engine information.
	 */
	public void dumpEnginesInfo() {
		((JRTaskManager) taskMan).dumpEnginesInfo();
	}

	/**
	 * Executes the report task asynchronously and just return its result id,
	 * which can be used to poll its status and obtain the finished report.
	 * 
	 * @param userName
	 *            USER NAME
	 * @param catalogName
	 *            CATALOG NAME
	 * @param reportName
	 *            REPORT NAME
	 * @param properties
	 *            REPORT PROPERTIES
	 * @return the unique result id which can used to retrieve report results
	 */
	public String runReportNotWaitResult(String userName, String catalogName,
			String reportName, Properties properties)
			throws RptServerException, TooManyReportsException {

		// Parse catalog,report name when user is entered report name only.

		if (reportName.lastIndexOf("/") < 0) {
			// Only the report path is rewritten. catalogName is passed through unchanged.
			int pos = catalogName.lastIndexOf("/");
			reportName = catalogName.substring(0, pos + 1) + reportName;
		}

		try {
			return taskMan.runReportNotWaitResult(
					userName, catalogName, reportName, properties);
		} catch (TooManyReportsException ex) {
			throw ex;
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			throw new RptServerException(t.getMessage(), t);
		}
	}

	/**
	 * get TaskTable Info from DataService
	 */
	public CompletedTaskTable getCompletedTaskTable() {
		return dataServ.getCompletedTaskTable();
	}

	/**
	 * Judges whether the cluster module is on or off according to license.
	 */
	public boolean isClusterEnable() {
		// Clustering follows the license, not a configuration switch.
		return jet.server.ServerEnv.hasClusterLicense();
	}

	/**
	 * Return concurrent report count.
	 */
	public int getConCurrentReports() {
		int number = 0;
		// Returns 0 before init or after clearMem.
		if (taskMan != null) {
			number = ((JRTaskManager) taskMan).getConCurrentReports();
		}
		return number;
	}

	/**
	 * Return printer names.
	 */
	public Vector getPrinters() {
		return JREngine.getAllPrinters(Env.homePath);
	}

	/**
	 * Executes the report task on the task
	 * 
	 * @param userName
	 *            The user who runs the report
	 * @param properties
	 *            The property information of the report task
	 * @return @throws
	 *         RptServerException
	 */
	public String runReport(String userName, String catalogName,
			String reportName, Properties properties)
			throws RptServerException, TooManyReportsException {
		// Parse catalog,report name when user is entered report name only.
		if (reportName.lastIndexOf("/") < 0) {
			int pos = catalogName.lastIndexOf("/");
			reportName = catalogName.substring(0, pos + 1) + reportName;
		}
		try {
			return taskMan.runReport(userName, catalogName,
					reportName, properties);
		} catch (TooManyReportsException ex) {
			throw ex;
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			throw new RptServerException(t.getMessage(), t);
		}

	}

	/**
	 * Runs test report task for simulator.
	 * 
	 * @param properties
	 * @return the elapsed time for simulator's start point
	 * @throws RptServerException
	 */
	public long runTestReport(Properties properties) throws RptServerException {
		try {
			String reportName = (String) properties
					.get(APIConst.TAG_REPORT);
			// Same resolution as runTask. A missing report or catalog ends in a wrapped
			// NullPointerException.
			if (reportName.lastIndexOf("/") < 0) {
				String catalog = (String) properties
						.get(APIConst.TAG_CATALOG);
				int pos = catalog.lastIndexOf("/");
				reportName = catalog.substring(0, pos + 1) + reportName;
				properties.put(APIConst.TAG_REPORT, reportName);
			}
			return taskMan.runTestReport(properties);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			throw new RptServerException(t.getMessage(), t);
		}
	}

	/**
	 * Returns the cluster service.
	 */
	public ClusterService getClusterService() {
		return clusterServ;
	}

	/**
	 * Set ClusterServcie.
	 */
	public void setClusterService(ClusterService mClusterService) {
		this.clusterServ = (JRClusterService) mClusterService;
	}

	/**
	 * Get Monitor Service.
	 */
	public MonitorService getMonitorService() {
		return this.serMon;
	}

	/**
	 * Returns the UserSessionManager instance which manages all userSession
	 * profile.
	 * 
	 * @return UserSessionManager Instance
	 */
	public UserSessionManager getUserSessionManager() {
		return this.sessionManager;
	}

	/**
	 * Sets the UserSessionManager instance.
	 */
	public void setUserSessionManager(
			UserSessionManager mUserSessionManager) {
		this.sessionManager = mUserSessionManager;
	}

	/**
	 * Determines if a task can be auto refreshed for chart template.
	 * 
	 * @param pipelineName
	 *            the HTML file name the pipeline is registered under
	 */
	public boolean canAutoRefresh(String pipelineName) {
		return ((JRTaskManager) taskMan).canAutoRefresh(pipelineName);
	}

	public static boolean hasPageSecurity(String fileName) {
		// A report has page security when a ".pgn" file with the same base name sits beside it.
		String pageSecurityFile = CSUtil.removeExtName(fileName) + ".pgn";
		File fs = new File(pageSecurityFile);
		return fs.exists();
	}
	
	/**
	 * Always returns false.
	 */
	public boolean isLargerOrEqual(Object obj1, Object obj2) {
		return false;
	}

	/**
	 * @return the adminService
	 */
	public AdminService getAdminService() {
		return adminService;
	}
	
	
}
