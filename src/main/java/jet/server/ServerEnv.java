package jet.server;
import jet.ReportEnv;
import jet.server.api.UserMailList;
import jet.server.util.MIMETypeTable;
import jet.util.EnginePerformance;

/**
 * Static holder for server property key names, their defaults and the current settings. Most keys
 * come in pairs: a SVRPROP_ name and an OLD_SVRPROP_ name with a different string. Each string has
 * to match its entry exactly, so renaming one changes which entry is read.
 */
public class ServerEnv extends ReportEnv {
	/**
	 * Not final, so an assignment anywhere changes the identifier every later reader sees.
	 */
	public static String ID_SERVER = "$HttpServer$";
	public static String ID_ADMINSERVER = "$HttpAdminServer$";

	public static final String USER_FOLDER_PATH        = "/USERFOLDERPATH";
	/**
	 * Starts null and is private, so only this class can assign it.
	 */
	private static MIMETypeTable INFO = null;

	/**
	 * These have no initializer, so they are null until assigned, as are the paths set to null
	 * below. Readers have to allow for null.
	 */
	public static String    propertiesPath;
	public static String    realmsPath;
	public static String    logsPath;

	public static String htmlPath = null;
	public static String histPath = null;
	public static String tempPath = null;
	public static String dsoPath = null;

	public static String    resourceRootPath = null;
	private static String KeepAliveInitValue;
	public static EnginePerformance enginePerform = null;
	public static UserMailList mailList = null;

	/**
	 * Has no initializer, so it starts at 0, not at DEFAULT_PRIORITY (20) like the load-balancing
	 * priority fields below.
	 */
	private static int enginePriority;

	public static final String SYSPROP_PREFIX=                  "jreport.";

	public static final String SVRPROP_LANGUAGE                 = "server.language";
	public static final String SVRPROP_ADMIN_PROPFILE           = "server.admin.propfile";

	public static final String SVRPROP_REALM_ACTIVE             = "server.realm.active";
	public static final String SVRPROP_SECURITY                 = "server.security";
	public static final String SVRPROP_SESSION_TIMEOUT          = "server.session.timeout";
	public static final String SVRPROP_USEOLDMETHOD             = "httpserver.use_old_forward_method";
	public static final String OLD_SVRPROP_USEOLDMETHOD         = "server.useoldforwardmethod";

	public static final String SVRPROP_NAME                     = "httpserver.name";
	public static final String OLD_SVRPROP_NAME                 = "server.name";

	public static final String SVRPROP_SHUTDOWN_TIMEOUT         = "httpserver.shutdown.timeout";
	public static final String OLD_SVRPROP_SHUTDOWN_TIMEOUT     = "shutdown.timeout";

	public static final String SVRPROP_HTTPSERVER_TIMEOUT       = "httpserver.timeout";
	public static final String OLD_SVRPROP_HTTPSERVER_TIMEOUT   = "server.timeout";

	public static final String SVRPROP_HTTPSERVER_JSP_ENABLE    = "httpserver.jsp.enable";
	public static final String OLD_SVRPROP_HTTPSERVER_JSP_ENABLE= "server.jsp.enable";

	public static final String SVRPROP_HTTPSERVER_BACKLOG       ="httpserver.backlog";
	public static final String OLD_SVRPROP_HTTPSERVER_BACKLOG   ="server.backlog";

	public static final String SVRPROP_HTTPSERVER_PORT          ="httpserver.port";
	public static final String OLD_SVRPROP_HTTPSERVER_PORT      ="server.port";

	public static final String SVRPROP_HTTPSERVER_MAX_HANDLERS      ="httpserver.max.handlers";
	public static final String OLD_SVRPROP_HTTPSERVER_MAX_HANDLERS  ="server.max.handlers";

	public static final String SVRPROP_MAX_CONNECTIONS   = "httpserver.max.connections";
	public static final String OLD_SVRPROP_MAX_CONNECTIONS= "server.max.connections";

	public static final String SVRPROP_ADMIN_PORT               = "httpserver.admin.port";
	public static final String OLD_SVRPROP_ADMIN_PORT           = "server.admin.port";

	public static final String SVRPROP_HOST_ALL                 = "httpserver.host.all";
	public static final String OLD_SVRPROP_HOST_ALL             = "server.host.all";

	public static final String SVRPROP_HOST_NAME                = "httpserver.host.name";
	public static final String OLD_SVRPROP_HOST_NAME            = "server.host.name";

	public static final String SVRPROP_SERVLET_ADMIN_PROPFILE   ="httpserver.servlet.admin.propfile";
	public static final String OLD_SVRPROP_SERVLET_ADMIN_PROPFILE  ="servlet.admin.propfile";

	public static final String SVRPROP_SERVLET_PROPFILE         ="httpserver.servlet.propfile";
	public static final String OLD_SVRPROP_SERVLET_PROPFILE     ="servlet.propfile";

	public static final String SVRPROP_REDIRECT_FILE            = "httpserver.redirect.propfile";

	public static final String SVRPROP_RESOURCE_RESULT_LIFE     = "resource.result.life";
	public static final String OLD_SVRPROP_RESOURCE_RESULT_LIFE = "server.result.life";

	public static final String SVRPROP_RESOURCE_UNDEFINE_FREE   = "resource.undefine.free";
	public static final String OLD_SVRPROP_RESOURCE_UNDEFINE_FREE = "server.resource.undefine.free";

	public static final String SVRPROP_DEFAULT_PUBLIC_CATALOG   = "resource.default_public_catalog";
	public static final String OLD_SVRPROP_DEFAULT_PUBLIC_CATALOG = "server.default_public_catalog";

	public static final String SVRPROP_RESOURCE_ROOT            = "resource.root";
	public static final String OLD_SVRPROP_RESOURCE_ROOT        = "server.resource.root";
	public static final String SVRPROP_RESOURCE_REALM_DIR       = "resource.share.realm.dir";
	public static final String OLD_SVRPROP_RESOURCE_REALM_DIR   = "server.share.realm.dir";
	public static final String SVRPROP_RESOURCE_PROP_DIR        = "resource.share.properties.dir";
	public static final String OLD_SVRPROP_RESOURCE_PROP_DIR    = "server.share.properties.dir";
	public static final String SVRPROP_RESOURCE_HIST_DIR        = "resource.share.hist.dir";
	public static final String OLD_SVRPROP_RESOURCE_HIST_DIR    = "server.share.hist.dir";
	public static final String SVRPROP_RESOURCE_TEMP_DIR        = "resource.share.temp.dir";
	public static final String OLD_SVRPROP_RESOURCE_TEMP_DIR    = "server.share.temp.dir";

	public static final String SVRPROP_SERVER_RMI_HOST			= "server.rmi.host";
	/**
	 * Its OLD_ counterpart below uses a cluster.local prefix, while this same string is reused as
	 * OLD_SVRPROP_CLUSTER_RMI_PORT.
	 */
	public static final String SVRPROP_SERVER_RMI_PORT			= "server.rmi.port";
	public static final String OLD_SVRPROP_SERVER_RMI_HOST		= "cluster.local.rmi.host";
	public static final String OLD_SVRPROP_SERVER_RMI_PORT		= "cluster.local.rmi.port";
	/**
	 * Holds the same string as SVRPROP_SERVER_RMI_PORT, so a lookup through either constant reads
	 * the same entry. Editing one string separates them.
	 */
	public static final String OLD_SVRPROP_CLUSTER_RMI_PORT		= "server.rmi.port";
	public static final String SVRPROP_CLUSTER_ADMIN_HOST       = "cluster.admin.rmi.host";
	public static final String OLD_SVRPROP_CLUSTER_ADMIN_HOST   = "cluster.admin.host";
	public static final String SVRPROP_CLUSTER_ADMIN_PORT       = "cluster.admin.rmi.port";
	public static final int DEFAULT_CLUSTER_ADMIN_PORT  = 1129;
	public static final int DEFAULT_CLUSTER_LOCAL_PORT  = 1130;

	public static final String SVRPROP_RMISERVER_FIXED_PORT	    = "server.rmiserver.fixed_port";

	public static final String SVRPROP_CLUSTER_ADMIN            = "cluster.server.admin";
	public static final String SVRPROP_CLUSTER_BACKUP           = "cluster.server.backup";
	public static final String SVRPROP_CLUSTER_ONLY_ACCEPT_PREDEFINED  = "cluster.only_accept_predefined_server";
	public static final String SVRPROP_CLUSTER_UPDATE_REPORTS_IMMEDIATELY = "cluster.update_concurrent_reports_immediately";
	public static final String SVRPROP_CLUSTER_SEND_CONCURRENT_REPORTS = "cluster.send_concurrent_reports";
	public static final String SVRPROP_CLUSTER_ENABLE_NOTIFY_SERVER_DOWN = "cluster.enable_notify_server_down";
	public static final String SVRPROP_CLUSTER_NOTIFY_SERVER_DOWN_ADDRESS = "cluster.notify_server_down_address";

	public static final String SVRPROP_SERVER_RMISERVER_ENABLE	= "server.rmiserver.enable";
	public static final String SVRPROP_SERVER_RMIMONITOR_ENABLE = "server.rmimonitor.enable";
	public static final String SVRPROP_AUTH_FILE_DIR= "server.rmi.auth_file";
	public static final String SVRPROP_MONITOR_SERVER_LOG_PATH	= "monitor.server.log.path";

	public static final String SVRPROP_ENGINE_DEFAULT_LANGUAGE	= "engine.default_language";
	public static final String OLD_SVRPROP_ENGINE_DEFAULT_LANGUAGE  = "server.engine.default.language";

	public static final String SVRPROP_ENGINE_DEFAULT_ENCODING	= "engine.default_encoding";
	public static final String OLD_SVRPROP_ENGINE_DEFAULT_ENCODING	= "server.engine.default.encoding";

	public static final String SVRPROP_ENGINE_PRIORITY = "engine.priority";
	public static final String OLD_SVRPROP_ENGINE_PRIORITY = "server.engine.priority";

	public static final String SVRPROP_ENGINE_SINGLE_THREAD	= "engine.single_thread";
	public static final String OLD_SVRPROP_ENGINE_SINGLE_THREAD	= "server.engine.single_thread";

	//LoadBalancer
	public static final String SVRPROP_LOADBALANCER_CUSTOM_CLASS	= "loadbalance.custom_class";
	public static final String SVRPROP_LOADBALANCER_TYPE= "loadbalance.type";
	public static final String OLD_SVRPROP_LOADBALANCER_TYPE    = "server.loadbalancer.type";
	/**
	 * "loadbalance" is also the leading part of the other loadbalance. keys, but it is still an
	 * entry of its own.
	 */
	public static final String SVRPROP_LOADBALANCE			= "loadbalance";
	public static final String OLD_SVRPROP_LOADBALANCE      = "server.report.loadbalance";
	public static final String SVRPROP_LOCAL_PRIORITY=        "loadbalance.local.priority";
	public static final String OLD_SVRPROP_LOCAL_PRIORITY=    "server.local.priority";
	public static final String SVRPROP_ADMIN_PRIORITY=        "loadbalance.admin.priority";
	public static final String OLD_SVRPROP_ADMIN_PRIORITY=    "server.admin.priority";
	public static final String SVRPROP_NONADMIN_PRIORITY=     "loadbalance.nonadmin.priority";
	public static final String OLD_SVRPROP_NONADMIN_PRIORITY= "server.nonadmin.priority";
	public static final String SVRPROP_PERFORMANCE_PRIORITY=  "loadbalance.performance.priority";
	public static final String OLD_SVRPROP_PERFORMANCE_PRIORITY= "server.performance.priority";
	public static final String SVRPROP_LOCAL_CRITICAL_REPORTS="loadbalance.local.critical.reports";
	public static final String OLD_SVRPROP_LOCAL_CRITICAL_REPORTS="server.local.critical.reports";
	public static final String SVRPROP_REMOTE_CRITICAL_REPORTS="loadbalance.remote.critical.reports";
	public static final String OLD_SVRPROP_REMOTE_CRITICAL_REPORTS="server.remote.critical.reports";

	public static final String SVRPROP_PERFOMANCE_MONITOR_THREAD    = "monitor.thread";
	public static final String OLD_SVRPROP_PERFOMANCE_MONITOR_THREAD= "performance.monitor.thread";
	public static final String SVRPROP_MONITOR_INTERVAL    			= "monitor.interval";
	public static final String OLD_SVRPROP_MONITOR_INTERVAL= "performance.monitor.interval";

	public static final String SVRPROP_MONITOR_REFRESH_INTERVAL	= "monitor.refresh.interval";
	public static final String OLD_SVRPROP_MONITOR_REFRESH_INTERVAL= "performance.monitor.refresh.interval";

	public static final String SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL	= "monitor.cluster.refresh.interval";
	public static final String OLD_SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL="performance.cluster.monitor.refresh.interval";
                                                                                                                
	public static final String SVRPROP_MONITOR_OVERTIME_RUNNING	= "monitor.overtime.running";
	public static final String OLD_SVRPROP_MONITOR_OVERTIME_RUNNING= "performance.monitor.overtime.running";
	public static final String SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT	= "monitor.maxminute.savereport";
	public static final String OLD_SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT	= "performance.monitor.maxminute.savereport";
	public static final String SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT	= "monitor.maxnumber.savereport";
	public static final String OLD_SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT	= "performance.monitor.maxnumber.savereport";
	public static final int DEFAULT_MONITOR_INTERVAL = 60;

	public static final String SVRPROP_MONITOR_NUMBER_SAVEREPORT	= "monitor.number.savereport";
	public static final String OLD_SVRPROP_MONITOR_NUMBER_SAVEREPORT	= "performance.monitor.number.savereport";

	/**
	 * Starts at DEFAULT_MONITOR_INTERVAL, which is 60.
	 */
	static private int warningTime = DEFAULT_MONITOR_INTERVAL;

	public static final long DEFAULT_MONITOR_REFRESH_INTERVAL = 10000;
	static private long monitorRefreshInterval = DEFAULT_MONITOR_REFRESH_INTERVAL;

	public static final long DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL = 10000;
	static private long clusterMonitorRefreshInterval = DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL;

	public static final long DEFAULT_MONITOR_OVERTIME_RUNNING = 30*1000;//30 SECOND
	static private long monitorOvertimeRunning = DEFAULT_MONITOR_OVERTIME_RUNNING;

	public static final int DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT = 20;
	static private int monitorMaxNumberSaveReport = DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT;

	public static final int DEFAULT_MONITOR_NUMBER_SAVEREPORT = 2;
	static private int monitorNumberSaveReport = DEFAULT_MONITOR_NUMBER_SAVEREPORT;

	public static final int DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT = 2;
	static private int monitorMaxMinuteSaveReport = DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT;

	public static final String SVRPROP_EXE_GC					= "performance.exe_gc";
	public static final String OLD_SVRPROP_EXE_GC				= "server.exe_gc";

	public static final String SVRPROP_HTML_PIPELINE				= "performance.html.pipeline";
	public static final String OLD_SVRPROP_HTML_PIPELINE				= "server.html.pipeline";

	public static final String SVRPROP_PERFOMANCE_MAXCATCACHE = "performance.catpoolsize";
	public static final String SVRPROP_PERFOMANCE_CACHECAT="performance.cachecat";
	public static final String SVRPROP_PERFOMANCE_MAXRPTCACHE = "performance.rptpoolsize";
	public static final String SVRPROP_PERFOMANCE_CACHERPT = "performance.cacherpt";

	public static final String SVRPROP_COMMIT_INTERVAL		    = "performance.commit.interval";

	public static final String SVRPROP_PERFOMANCE_PRELOADEDCATS="performance.preloadedcats";
	public static final String SVRPROP_PERFOMANCE_PRELOADEDRPTS="performance.preloadedrpts";
	public static final String SVRPROP_PERFOMANCE_PRELOADCATCLS="performance.preloadcatcls";
	public static final String SVRPROP_PERFOMANCE_PRELOADRPTCLS="performance.preloadrptcls";
	public static final String SVRPROP_PERFOMANCE_PRELOADENGINECLS="performance.preloadenginecls";
	public static final String SVRPROP_PERFOMANCE_PRELOADDSOCLS = "performance.preloaddsocls";

	public static final String SVRPROP_PERFOMANCE_LOADFONT     = "performance.loadfont";

	public static final String SVRPROP_WEB_USEROLDINTERFACE		= "web.useoldwebinterface";
	public static final String OLD_SVRPROP_WEB_USEROLDINTERFACE		= "server.useoldwebinterface";

	public static final String SVRPROP_WEB_LOGIN_USENEWREALMNAME		= "web.ie.login.use_new_realm_name";
	public static final String SVRPROP_WEB_NEWWINDOW_SAME_NAME		= "web.newwindow.same_name";//open certain link in new window always use the same name 

	/**
	 * All six start false. They pair by name with the web.force_*_download_dialog keys below.
	 */
	public static boolean isForceExcel = false;
	public static boolean isForcePdf = false;
	public static boolean isForceRtf = false;
	public static boolean isForcePs = false;
	public static boolean isForceXml = false;
	public static boolean isForceText = false;
	/**
	 * hasForce is stored on its own rather than computed from the six flags above, so code that
	 * sets one of them has to update it as well.
	 */
	public static boolean hasForce = false;

	public static final String SVRPROP_WEB_FORCE_EXCEL_DOWNLOAD_DIALOG	= "web.force_excel_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PDF_DOWNLOAD_DIALOG	= "web.force_pdf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_RTF_DOWNLOAD_DIALOG	= "web.force_rtf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PS_DOWNLOAD_DIALOG	= "web.force_ps_download_dialog";
	public static final String SVRPROP_WEB_FORCE_XML_DOWNLOAD_DIALOG	= "web.force_xml_download_dialog";
	public static final String SVRPROP_WEB_FORCE_TEXT_DOWNLOAD_DIALOG	= "web.force_text_download_dialog";

	public static final String SVRPROP_JSP_WEBAPP_SENDFILE= "jsp.webapp.sendfile";//(true/false)

	public static final int DEFAULT_COMMIT_INTERVAL = 60;
	public static final int DEFAULT_LOCAL_CRITICAL_REPORTS = 3;//3 concurrent reports running locally
	public static final int DEFAULT_PRIORITY=20;
	public static final int DEFAULT_PERFORMANCE_PRIORITY=10;
	/**
	 * Bounds for the performance priority. The default of 10 lies within 1 to 100.
	 */
	public static final int MIN_PERFORMANCE_PRIORITY=1;
	public static final int MAX_PERFORMANCE_PRIORITY=100;
	public static final int DEFAULT_LOADBALANCER_TYPE=0;

/**
 * These start values repeat the DEFAULT_ constants above as literals: 3, 20, 20, 20, 10, 0, and 60
 * for commitInterval. Changing a DEFAULT_ constant does not change them, so both places have to be
 * edited together.
 */
private static int   localCriticalReports=3;
private static int   localPriority=20;
private static int   adminPriority=20;
private static int   nonAdminPriority=20;
private static int   performancePriority=10;
private static int   loadBalancerType=0;
private static String loadBalancerCustomClass=null;

private static int   commitInterval=60;
	
	public static final String SVRPROP_SCHEDULE_USE_THREADGROUP= "server.schedule.use_thread_group";
	public static final String SVRPROP_HTTP_IS_SS			= "server.http.is_silverstream";
	public static final String SVRPROP_INVALIDATE_HTTPSESSION_WHEN_LOGOUT	= "server.invalidate_httpsession_when_logout";
	public static final String SVRPROP_SESSION_ALWAYS		= "server.session.always";
	private static String       httpOutputEncoding=null;

	public static final String SVRPROP_CONNECTION_KEEPALIVE= "server.connection.keepalive";
	public static final String SCHEDULE_SHOULD_RUN		= "server.schedule_should_run";

	public static final String SVRPROP_HTTP_OUTPUT_ENCODING		= "server.http.output_encoding";


	/**
	 * Unlike SVRPROP_HTTP_OUTPUT_ENCODING, this key has no "server.http." prefix, so the two name
	 * separate entries.
	 */
	public static final String PROP_OUTPUT_ENCODING		= "output_encoding";

	private static String dynamicClassDir=null;
	private static boolean httpIsSilverstream=false;

	public static final String SVRPROP_BROWSER_IE ="web.browser.IE";
	public static final String OLD_SVRPROP_BROWSER_IE ="server.browser.IE";

	public static final String SVRPROP_SERVER_MAIL_SENDSIZE     = "server.mail.send_size";
	/**
	 * Held as the string "2000", not as an int.
	 */
	private static String mailSendSize = "2000";

	public static final String SVRPROP_SERVER_DYNAMIC_CLASS_DIR	= "server.dynamic.class.dir";
	
	private static String urlWebsite = null;
	public static final String SVRPROP_URL_WEBSITE    = "server.url.website";
	public static final String SVRPROP_URL_HELP  = "server.url.help";

	public static final String SVRPROP_GET_REMOTE_HOST="server.get_remote_host";
	public static boolean getRemoteHost=false;

	public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT= "web.timeouts.report_wait";
	public static final int DEFAULT_WEB_TIMEOUTS_VIEW_REPORT= 170;
	/**
	 * The default is scaled by 1000 before storing: 170 * 1000L = 170000. The long literal keeps
	 * the product in long arithmetic. An int product would overflow once the first factor went
	 * above 2147483.
	 */
	private static long webViewReportTimeout= DEFAULT_WEB_TIMEOUTS_VIEW_REPORT * 1000L;

	public static final String SVRPROP_TASK_DURATION_ENABLE		= "task.duration.enable";
	public static final boolean DEFAULT_TASK_DURATION_ENABLE		= false;	

	public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE= "task.duration.check_cycle";
	public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE= 30;

	public static final int DEFAULT_MAX_CONNECTIONS = 1000;
	/**
	 * Starts at DEFAULT_MAX_CONNECTIONS, which is 1000.
	 */
	private static int maxConnections=DEFAULT_MAX_CONNECTIONS;
	/**
	 * Starts true, unlike most boolean fields in this class.
	 */
	public static boolean exeGC=true;

	private static String urlHelp=null;

	//web design servlet  path
	public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH = "web.design_servlet_path";
	/**
	 * The old key uses an underscore where the new one has a dot, so "web_design_servlet_path" and
	 * "web.design_servlet_path" are separate entries.
	 */
	public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH = "web_design_servlet_path";
	public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH = "/webreporting";
	/**
	 * Each servlet and JSP path field below starts at its DEFAULT_ value, and all those defaults
	 * begin with a slash.
	 */
	private static String designServletPath=DEFAULT_WEB_DESIGN_SERVLET_PATH;

	//dhtml servlet path
	public static final String SVRPROP_WEB_DHTML_SERVLET_PATH = "web.dhtml_servlet_path";
	public static final String DEFAULT_WEB_DHTML_SERVLET_PATH = "/dhtml";
	private static String dhtmlServletPath = DEFAULT_WEB_DHTML_SERVLET_PATH;

	public static final String SVRPROP_WEB_DHTML_SERVLET_ENTRY_PATH = "web.dhtml_servlet_entry_path";
	public static final String DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH = "/jrdhtml";
	private static String dhtmlServletEntryPath = DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH;
	 
	//WebHelpServlet path
	public static final String SVRPROP_WEB_HELP_SERVLET_PATH = "web.help_servlet_path";
	public static final String DEFAULT_WEB_HELP_SERVLET_PATH = "/help";
	private static String helpServletPath = DEFAULT_WEB_HELP_SERVLET_PATH;

	//dhtml jsp path 
	public static final String SVRPROP_WEB_DHTML_JSP_PATH = "web.dhtml_jsp_path";
	public static final String DEFAULT_WEB_DHTML_JSP_PATH = "/dhtmljsp";
	private static String dhtmlJspPath = DEFAULT_WEB_DHTML_JSP_PATH;

	//jreport servlet path
	public static final String SVRPROP_WEB_JREPORT_SERVLET_PATH = "web.jreport_servlet_path";
	public static final String DEFAULT_WEB_JREPORT_SERVLET_PATH = "/jrserver";
	private static String jreportServletPath = DEFAULT_WEB_JREPORT_SERVLET_PATH;

	public static final String SVRPROP_PERFOMANCE_MAX_REPORTS = "performance.max.reports";
	public static final String SVRPROP_PERFOMANCE_COMMIT_THREAD = "performance.commit.thread";
	
	private static boolean performanceCommitThread =false;
	/**
	 * Starts true, while performanceCommitThread above starts false.
	 */
	private static boolean webUseOldInterface=true;
	
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_APPLET = "web.page.option.to_applet";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_HTML = "web.page.option.to_html";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_PDF = "web.page.option.to_pdf";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_TEXT = "web.page.option.to_text";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_EXCEL = "web.page.option.to_excel";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_PS = "web.page.option.to_ps";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_RTF = "web.page.option.to_rtf";
}
