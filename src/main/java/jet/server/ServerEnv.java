/*
 * Holds the report server's configuration as static state. It names each server property, under
 * its current key and often a legacy key. It loads the server properties file, or built-in
 * defaults when the file cannot be read, renames legacy keys, and repairs missing or malformed
 * values. Many results are copied into static fields that the getters return. check() drives
 * start-up: environment check, MIME types, home-relative folders, one load through getServerProps
 * and loadProps (guarded by propsLoaded), engine cache warm-up in cache, then a save. The fields
 * serverProps, properties, exists and serverProperties always refer to one ExProperties object, so
 * getters reading any of them throw a NullPointerException until loadProps, initEmptyServerProps
 * or checkDBEnv has run.
 */
package jet.server;

import guitools.MsgBox;
import guitools.toolkit.JDebug;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import jet.Env;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.jetc.util.JetCManager;
import jet.server.api.ResourceManager;
import jet.server.api.UserMailList;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRReportMember;
import jet.server.jrc.PredefinedServerList;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;
import jet.util.Base64Ex;
import jet.util.EnginePerformance;
import jet.util.HeadlessHelper;
import jet.util.LocaleUtil;
import server.servlet.http.HttpResponse;

/**
 * Every field and most methods are static. The exceptions are the two Hashtable fields
 * catalogsToBePreloaded and getCatalogsToBePreloaded and the methods loadLocaleData and getLocale.
 * An instance is made only as localeHolder, which getServerLocale creates so that loadLocaleData
 * can fill getCatalogsToBePreloaded with the locale table.
 */
public class ServerEnv extends ReportEnv {
	public static String ID_SERVER = "$HttpServer$";
	public static String ID_ADMINSERVER = "$HttpAdminServer$";

	public static final String USER_FOLDER_PATH        = "/USERFOLDERPATH";
	private static MIMETypeTable INFO = null;

	/**
	 * check and checkDBEnv set these to the properties, realm and logs folders under
	 * Env.originalHomePath, each ending in a separator. checkSharePaths later replaces
	 * propertiesPath when resource.share.properties.dir is set, and replaces realmsPath when
	 * resource.share.realm.dir names an existing folder.
	 */
	public static String    propertiesPath;
	public static String    realmsPath;
	public static String    logsPath;

	/**
	 * check gives htmlPath a public_html default only while it is still null, so a folder accepted
	 * earlier by setWebDir survives. histPath and tempPath stay null unless loadProps finds an
	 * existing shared history or temp folder; isSharedHistDir and isSharedTempDir test exactly
	 * that null.
	 */
	public static String htmlPath = null;
	public static String histPath = null;
	public static String tempPath = null;
	public static String dsoPath = null;

	/**
	 * Starts as the jreports folder under the home path, set by check and checkDBEnv. It becomes
	 * the canonical resource.root folder, with a trailing separator, once checkSharePaths finds
	 * that folder existing.
	 */
	public static String    resourceRootPath = null;
	private static String KeepAliveInitValue;
	/**
	 * The first cache call creates this as a JetCManager. clearMem calls methods on it without a
	 * null test, so clearMem must only run after cache has run.
	 */
	public static EnginePerformance enginePerform = null;
	public static UserMailList mailList = null;

	/**
	 * Index 0..4 when set through setInternalEnginePriority. loadProps stores engine.priority here
	 * as read (default 2) without that clamp. getEnginePriority turns the index into a value from
	 * 1 to 10.
	 */
	private static int enginePriority;

	public static final String SYSPROP_PREFIX=                  "jreport.";

	/**
	 * Most settings come as a pair: the current key and an OLD_ key with a legacy name. loadProps
	 * calls getOldProperties, whose modifyProp moves each listed legacy value under its current
	 * key, so the getters only need to read current keys.
	 */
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
	public static final String SVRPROP_SERVER_RMI_PORT			= "server.rmi.port";
	public static final String OLD_SVRPROP_SERVER_RMI_HOST		= "cluster.local.rmi.host";
	public static final String OLD_SVRPROP_SERVER_RMI_PORT		= "cluster.local.rmi.port";
	/**
	 * Same text as SVRPROP_SERVER_RMI_PORT, so this legacy name and the current local-port name
	 * refer to one and the same key.
	 */
	public static final String OLD_SVRPROP_CLUSTER_RMI_PORT		= "server.rmi.port";
	public static final String SVRPROP_CLUSTER_ADMIN_HOST       = "cluster.admin.rmi.host";
	public static final String OLD_SVRPROP_CLUSTER_ADMIN_HOST   = "cluster.admin.host";
	public static final String SVRPROP_CLUSTER_ADMIN_PORT       = "cluster.admin.rmi.port";
	/**
	 * In getClusterServerInfo, ensureHostAndPort and loadProps, 1129 is the default RMI port of an
	 * admin server, and also of the admin address a member connects to. 1130 is the default local
	 * RMI port of any other server. Those methods write the numbers as literals.
	 */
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

	static private int warningTime = DEFAULT_MONITOR_INTERVAL;

	public static final long DEFAULT_MONITOR_REFRESH_INTERVAL = 10000;
	/**
	 * loadProps replaces this with monitor.refresh.interval and leaves it unchanged if that read
	 * throws. getMonitorRefreshInterval returns it.
	 */
	static private long monitorRefreshInterval = DEFAULT_MONITOR_REFRESH_INTERVAL;

	public static final long DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL = 10000;
	/**
	 * clusterMonitorRefreshInterval keeps this default in the shown methods. loadProps writes
	 * monitor.cluster.refresh.interval into monitorClusterRefreshInterval.
	 */
	static private long clusterMonitorRefreshInterval = DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL;

	/**
	 * Milliseconds: 30*1000 = 30000. setPerformanceProps and loadProps write the same number for a
	 * missing monitor.overtime.running.
	 */
	public static final long DEFAULT_MONITOR_OVERTIME_RUNNING = 30*1000;//30 SECOND
	static private long monitorOvertimeRunning = DEFAULT_MONITOR_OVERTIME_RUNNING;

	public static final int DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT = 20;
	/**
	 * loadProps refreshes the three save-report counters below from the monitor.*.savereport keys,
	 * keeping the old value when a read throws.
	 */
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
	/**
	 * Read by hasNewWindowSameName, default false. loadDefProps writes "false" when a new file is
	 * created.
	 */
	public static final String SVRPROP_WEB_NEWWINDOW_SAME_NAME		= "web.newwindow.same_name";//open certain link in new window always use the same name 

	/**
	 * loadProps sets these six flags from the web.force_*_download_dialog keys; a missing or
	 * unreadable key gives false. hasForce is true when at least one of the six is true.
	 */
	public static boolean isForceExcel = false;
	public static boolean isForcePdf = false;
	public static boolean isForceRtf = false;
	public static boolean isForcePs = false;
	public static boolean isForceXml = false;
	public static boolean isForceText = false;
	public static boolean hasForce = false;

	public static final String SVRPROP_WEB_FORCE_EXCEL_DOWNLOAD_DIALOG	= "web.force_excel_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PDF_DOWNLOAD_DIALOG	= "web.force_pdf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_RTF_DOWNLOAD_DIALOG	= "web.force_rtf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PS_DOWNLOAD_DIALOG	= "web.force_ps_download_dialog";
	public static final String SVRPROP_WEB_FORCE_XML_DOWNLOAD_DIALOG	= "web.force_xml_download_dialog";
	public static final String SVRPROP_WEB_FORCE_TEXT_DOWNLOAD_DIALOG	= "web.force_text_download_dialog";

	/**
	 * getJSPWebAppName falls back to /servlet/sendfile for this key. updateServletPaths writes the
	 * request's context path followed by /sendfile.
	 */
	public static final String SVRPROP_JSP_WEBAPP_SENDFILE= "jsp.webapp.sendfile";//(true/false)

	/**
	 * Defaults for load balancing and commits. setPerformanceProps writes the same numbers as
	 * literals when a key is missing or malformed, except performance.commit.interval, which it
	 * sets to 30.
	 */
	public static final int DEFAULT_COMMIT_INTERVAL = 60;
	public static final int DEFAULT_LOCAL_CRITICAL_REPORTS = 3;//3 concurrent reports running locally
	public static final int DEFAULT_PRIORITY=20;
	public static final int DEFAULT_PERFORMANCE_PRIORITY=10;
	public static final int MIN_PERFORMANCE_PRIORITY=1;
	public static final int MAX_PERFORMANCE_PRIORITY=100;
	public static final int DEFAULT_LOADBALANCER_TYPE=0;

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

	/**
	 * setPerformanceProps copies this key into HttpResponse.KeepAliveInitValue. keepAlive() reads
	 * the property itself, default true.
	 */
	public static final String SVRPROP_CONNECTION_KEEPALIVE= "server.connection.keepalive";
	public static final String SCHEDULE_SHOULD_RUN		= "server.schedule_should_run";

	public static final String SVRPROP_HTTP_OUTPUT_ENCODING		= "server.http.output_encoding";


	public static final String PROP_OUTPUT_ENCODING		= "output_encoding";

	private static String dynamicClassDir=null;
	private static boolean httpIsSilverstream=false;

	public static final String SVRPROP_BROWSER_IE ="web.browser.IE";
	public static final String OLD_SVRPROP_BROWSER_IE ="server.browser.IE";

	public static final String SVRPROP_SERVER_MAIL_SENDSIZE     = "server.mail.send_size";
	/**
	 * loadProps replaces this with server.mail.send_size. getMailSendSize returns it as text.
	 */
	private static String mailSendSize = "2000";

	public static final String SVRPROP_SERVER_DYNAMIC_CLASS_DIR	= "server.dynamic.class.dir";
	
	private static String urlWebsite = null;
	public static final String SVRPROP_URL_WEBSITE    = "server.url.website";
	public static final String SVRPROP_URL_HELP  = "server.url.help";

	public static final String SVRPROP_GET_REMOTE_HOST="server.get_remote_host";
	public static boolean getRemoteHost=false;

	/**
	 * Value in seconds. loadProps multiplies it by 1000 into reportWaitTimeout, and
	 * getViewReportTimeout returns the raw seconds.
	 */
	public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT= "web.timeouts.report_wait";
	public static final int DEFAULT_WEB_TIMEOUTS_VIEW_REPORT= 170;
	/**
	 * Milliseconds: 170 seconds times 1000 = 170000. The value loadProps computes from the
	 * properties is kept in reportWaitTimeout.
	 */
	private static long webViewReportTimeout= DEFAULT_WEB_TIMEOUTS_VIEW_REPORT * 1000L;

	public static final String SVRPROP_TASK_DURATION_ENABLE		= "task.duration.enable";
	public static final boolean DEFAULT_TASK_DURATION_ENABLE		= false;	

	/**
	 * getTimeoutsCheckCycle reads task.duration.check_cycle with this default. loadDefProps also
	 * writes 30.
	 */
	public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE= "task.duration.check_cycle";
	public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE= 30;

	public static final int DEFAULT_MAX_CONNECTIONS = 1000;
	/**
	 * loadProps replaces maxConnections with httpserver.max.connections. It resets both the field
	 * and the property to 1000 when the value is missing, unreadable or not above zero.
	 */
	private static int maxConnections=DEFAULT_MAX_CONNECTIONS;
	public static boolean exeGC=true;

	private static String urlHelp=null;

	//web design servlet  path
	public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH = "web.design_servlet_path";
	public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH = "web_design_servlet_path";
	public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH = "/webreporting";
	/**
	 * loadProps fills designServletPath from web.design_servlet_path. getWebDesignServletPath,
	 * however, returns createNewFile, which updateServletPaths sets from the servlet context.
	 */
	private static String designServletPath=DEFAULT_WEB_DESIGN_SERVLET_PATH;

	//dhtml servlet path
	public static final String SVRPROP_WEB_DHTML_SERVLET_PATH = "web.dhtml_servlet_path";
	public static final String DEFAULT_WEB_DHTML_SERVLET_PATH = "/dhtml";
	/**
	 * loadProps fills this field. getDhtmlServletPath returns the customizeProps string field,
	 * which updateServletPaths sets to the context path plus /dhtml.
	 */
	private static String dhtmlServletPath = DEFAULT_WEB_DHTML_SERVLET_PATH;

	public static final String SVRPROP_WEB_DHTML_SERVLET_ENTRY_PATH = "web.dhtml_servlet_entry_path";
	public static final String DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH = "/jrdhtml";
	/**
	 * Returned by getDhtmlServletEntryPath. loadProps fills it from web.dhtml_servlet_entry_path,
	 * using /jrdhtml when that is blank, and updateServletPaths prefixes the request's context
	 * path.
	 */
	private static String dhtmlServletEntryPath = DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH;
	 
	//WebHelpServlet path
	public static final String SVRPROP_WEB_HELP_SERVLET_PATH = "web.help_servlet_path";
	public static final String DEFAULT_WEB_HELP_SERVLET_PATH = "/help";
	/**
	 * Returned by getHelpServletPath. loadProps fills it (blank gives /help) and
	 * updateServletPaths prefixes the context path.
	 */
	private static String helpServletPath = DEFAULT_WEB_HELP_SERVLET_PATH;

	//dhtml jsp path 
	public static final String SVRPROP_WEB_DHTML_JSP_PATH = "web.dhtml_jsp_path";
	public static final String DEFAULT_WEB_DHTML_JSP_PATH = "/dhtmljsp";
	/**
	 * loadProps fills this from web.dhtml_jsp_path. getDhtmlJspPath returns the delete field,
	 * which updateServletPaths sets.
	 */
	private static String dhtmlJspPath = DEFAULT_WEB_DHTML_JSP_PATH;

	//jreport servlet path
	public static final String SVRPROP_WEB_JREPORT_SERVLET_PATH = "web.jreport_servlet_path";
	public static final String DEFAULT_WEB_JREPORT_SERVLET_PATH = "/jrserver";
	/**
	 * Returned by getJRServletPath. loadProps fills it (blank gives /jrserver) and
	 * updateServletPaths prefixes the context path.
	 */
	private static String jreportServletPath = DEFAULT_WEB_JREPORT_SERVLET_PATH;

	/**
	 * getMaxReports reads this key, default 0, and getQueueSize uses it as the limit for users who
	 * are not special.
	 */
	public static final String SVRPROP_PERFOMANCE_MAX_REPORTS = "performance.max.reports";
	public static final String SVRPROP_PERFOMANCE_COMMIT_THREAD = "performance.commit.thread";
	
	private static boolean performanceCommitThread =false;
	private static boolean webUseOldInterface=true;
	
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_APPLET = "web.page.option.to_applet";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_HTML = "web.page.option.to_html";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_PDF = "web.page.option.to_pdf";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_TEXT = "web.page.option.to_text";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_EXCEL = "web.page.option.to_excel";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_PS = "web.page.option.to_ps";
	public static final String SVRPROP_WEB_PAGE_OPTION_TO_RTF = "web.page.option.to_rtf";

    public static final String SVRPROP_WEB_PAGE_OPTION_TO_XML = "web.page.option.to_xml";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_DHTML = "web.page.option.to_dhtml";
    public static final String SVRPROP_WEB_PAGE_OPTION_TASKLISTENER = "web.page.option.tasklistener";
    public static final String SVRPROP_WEB_PAGE_OPTION_ENCODING = "web.page.option.encoding";
    public static final String SVRPROP_WEB_PAGE_OPTION_DB = "web.page.option.db";
    public static final String SVRPROP_WEB_PAGE_OPTION_CONVERT_ENC = "web.page.option.convert.encoding";
    public static final String SVRPROP_WEB_PAGE_OPTION_STYLE_GROUP = "web.page.option.stylegroup";
    public static final String SVRPROP_WEB_PAGE_OPTION_USE_PERMISSION_DIALOG = "web.page.option.use_permission_dialog";
    public static final String SVRPROP_WEB_PAGE_OPTION_USE_RELATIVE_APP_URL = "web.page.option.use_relative_app_url";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_NORMAL = "web.page.option.applet.normal";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN11 = "web.page.option.applet.plugin11";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN12 = "web.page.option.applet.plugin12";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN13 = "web.page.option.applet.plugin13";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_POPUP = "web.page.option.value.applet.popup";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_TYPE = "web.page.option.value.applet.type";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_RESULT_TYPE = "web.page.option.value.result.type";

    public static final String OLD_SVRPROP_VERSION_OPTION_FROM_TEMP = "version.option.from.temp";
    public static final String SVRPROP_VERSION_OPTION_FROM_TEMP = "server.version.from.temp";
    /*
     * Defines max amount per version sub folder.
     */
    public static final String SVRPROP_VERSION_MAX_AMOUNT_PER_SUBFOLDER = "server.version.max_amount_per_subfolder";
    /**
     * getMaxVersionAmountPerSubfolder and getVersionFolderAmount fall back to these numbers when
     * the keys are absent. loadDefProps writes them into a new file.
     */
    public static final int DEFAULT_VERSION_MAX_AMOUNT_PER_SUBFOLDER = 3000;
    /*
     * Total amount of sub folders within every folder under version root dir.
     */
    public static final String SVRPROP_VERSION_SUBFOLDER_AMOUNT = "server.version.subfolder_amount";
    public static final int DEFAULT_VERSION_SUBFOLDER_AMOUNT = 100;

    private static boolean endsWithFlag = false;

    // limit of completed tasks recorded
    public static final String SVRPROP_COMPLETED_MAX_COUNT = "server.completed.max_count";
    /**
     * Returned as the fallback by getMaxCompletedRecordCount. A non-admin server takes the admin's
     * value in getClusterPropertiesFromAdminServer.
     */
    public static final int DEFAULT_COMPLETED_MAX_COUNT = 3000;

    public static final String SVRPROP_VERSION_SHOW_PARAM_CONTENTS = "server.version.show.paramcontents";
    public static final String SVRPROP_VERSION_RETAIN_PARAM_FILE = "server.version.retain.paramfile";
    public static final String SVRPROP_RESTORE_TASK_FROM_FILE = "server.restore.task";
    public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_NAME_WITH_POSTFIX = "web.page.option.show_name_with_postfix";
    public static final String SVRPROP_WEB_PAGE_OPTION_TITLE = "web.page.option.title";
    public static final String SVRPROP_CUSTOM_SECURITY_AUTHENTICATIONPROVIDER = "custom.security.AuthenticationProvider";
    public static final String SVRPROP_CUSTOM_SECURITY_AUTHORIZATIONPROVIDER = "custom.security.AuthorizationProvider";
    public static final String SVRPROP_MONITOR_SERVER_WEB_URL = "monitor.server.web.url";
    public static final String SVRPROP_WEB_PAGE_OPTION_PRESENTATION = "web.page.option.presentation";

    public static final String SVRPROP_ENABLE_MULTIPLE_LOGIN = "server.enableMultipleLogin";
    public static final String SVRPROP_PROFILING_ENABLE = "server.profiling.enable";
    public static final String SVRPROP_ENABLE_DYNAMIC_RESOURCE = "server.enableDynamicResource";

    public static final int DEFAULT_WEB_DESIGNER_STYLE_POOL_SIZE = 16;
    private static int stylePoolSize = DEFAULT_WEB_DESIGNER_STYLE_POOL_SIZE;
    public static final String SVRPROP_WEB_DESIGNER_STYLE_POOL_SIZE = "server.web.designer.style.pool.size";

    public static final String SVRPROP_MONITOR_LINK_ENABLE = "web.monitor.link.enable";
    public static final String SVRPROP_SECURITY_CONTEXT_FACTORY = "com.mirevo.securityContextFactory";

    private static boolean ignoreCaseFlag = true;

    public static final String SVRPROP_USE_URLHANDLER = "httpserver.check_jdk13_for_jasper";

    private static int defaultAmount = 100;
    public static final String SVRPROP_ONDEMAND_USERMAXRECORDS = "server.ondemandlist.user_max_records";

    public static final String SVRPROP_FONT_PATH = "server.font.path";

    /**
     * One of the four names for the loaded properties, together with serverProps, exists and
     * serverProperties. isRestoreFromFile, isEnableMonitorLink, getToRtf, getAdminPort,
     * isUseOldWebInterface, useThreadGroup and getHostName read through it.
     */
    private static ExProperties properties = null;

    private static boolean exiting = false;

    private static boolean loaded = false;

    private static boolean activeRmiPort = true;
    private static boolean activeRealm = false;
    private static String adminMember = null;
    private static String allByName = null;
    private static String allMembers = null;
    private static String backupPriority = null;
    private static PredefinedServerList predefinedServers = null;
    private static String byName, bytes;
    private static boolean cachedCatNames = false;
    private static boolean cachedRptNames = false;
    private static InetAddress[] localAddresses = null;
    /**
     * clearMem sets resourceManager and backupService to null. It also tears down and clears
     * clusterServ. initClusterServer creates backupService on a member and builds clusterServ.
     */
    public static ResourceManager resourceManager = null;
    public static JRBackupService backupService = null;
    public static JRClusterService clusterServ = null;
    public static long startTime = 0, endTime = 0;
    public static String realm = null, adminRealm = null;

    private Hashtable catalogsToBePreloaded = new Hashtable();
    private static Properties clusterProperties = new Properties();
    // names of the server properties
    private static Vector clusterAdminHost;
    static {
        // isServerPropertyKey answers true only for names listed here. The list repeats the text
        // of the SVRPROP_ and OLD_SVRPROP_ constants instead of referring to them, so renaming a
        // constant leaves this list unchanged. A new server key must be added here by hand.
        clusterAdminHost = new Vector();
        clusterAdminHost.add("server.language");
        clusterAdminHost.add("server.admin.propfile");
        clusterAdminHost.add("server.realm.active");
        clusterAdminHost.add("server.security");
        clusterAdminHost.add("server.session.timeout");
        clusterAdminHost.add("httpserver.use_old_forward_method");
        clusterAdminHost.add("server.useoldforwardmethod");
        clusterAdminHost.add("httpserver.name");
        clusterAdminHost.add("server.name");
        clusterAdminHost.add("httpserver.shutdown.timeout");
        clusterAdminHost.add("shutdown.timeout");
        clusterAdminHost.add("httpserver.timeout");
        clusterAdminHost.add("server.timeout");
        clusterAdminHost.add("httpserver.jsp.enable");
        clusterAdminHost.add("server.jsp.enable");
        clusterAdminHost.add("httpserver.backlog");
        clusterAdminHost.add("server.backlog");
        clusterAdminHost.add("httpserver.port");
        clusterAdminHost.add("server.port");
        clusterAdminHost.add("httpserver.max.handlers");
        clusterAdminHost.add("server.max.handlers");
        clusterAdminHost.add("httpserver.max.connections");
        clusterAdminHost.add("server.max.connections");
        clusterAdminHost.add("httpserver.admin.port");
        clusterAdminHost.add("server.admin.port");
        clusterAdminHost.add("httpserver.host.all");
        clusterAdminHost.add("server.host.all");
        clusterAdminHost.add("httpserver.host.name");
        clusterAdminHost.add("server.host.name");
        clusterAdminHost.add("httpserver.servlet.admin.propfile");
        clusterAdminHost.add("servlet.admin.propfile");
        clusterAdminHost.add("httpserver.servlet.propfile");
        clusterAdminHost.add("servlet.propfile");
        clusterAdminHost.add("httpserver.redirect.propfile");
        clusterAdminHost.add("resource.result.life");
        clusterAdminHost.add("server.result.life");
        clusterAdminHost.add("resource.undefine.free");
        clusterAdminHost.add("server.resource.undefine.free");
        clusterAdminHost.add("resource.default_public_catalog");
        clusterAdminHost.add("server.default_public_catalog");
        clusterAdminHost.add("resource.root");
        clusterAdminHost.add("server.resource.root");
        clusterAdminHost.add("resource.share.realm.dir");
        clusterAdminHost.add("server.share.realm.dir");
        clusterAdminHost.add("resource.share.properties.dir");
        clusterAdminHost.add("server.share.properties.dir");
        clusterAdminHost.add("resource.share.hist.dir");
        clusterAdminHost.add("server.share.hist.dir");
        clusterAdminHost.add("resource.share.temp.dir");
        clusterAdminHost.add("server.share.temp.dir");
        clusterAdminHost.add("cluster.local.rmi.host");
        clusterAdminHost.add("cluster.local.rmi.port");
        clusterAdminHost.add("server.rmi.host");
        clusterAdminHost.add("server.rmi.port");
        clusterAdminHost.add("cluster.admin.rmi.host");
        clusterAdminHost.add("cluster.admin.host");
        clusterAdminHost.add("cluster.admin.rmi.port");
        clusterAdminHost.add("cluster.server.admin");
        clusterAdminHost.add("cluster.server.backup");
        clusterAdminHost.add("cluster.only_accept_predefined_server");
        clusterAdminHost.add("cluster.update_concurrent_reports_immediately");
        clusterAdminHost.add("cluster.send_concurrent_reports");
        clusterAdminHost.add("cluster.enable_notify_server_down");
        clusterAdminHost.add("cluster.notify_server_down_address");
        clusterAdminHost.add("server.rmiserver.enable");
        clusterAdminHost.add("server.rmimonitor.enable");
        clusterAdminHost.add("monitor.server.log.path");
        clusterAdminHost.add("engine.default_language");
        clusterAdminHost.add("server.engine.default.language");
        clusterAdminHost.add("engine.default_encoding");
        clusterAdminHost.add("server.engine.default.encoding");
        clusterAdminHost.add("engine.priority");
        clusterAdminHost.add("server.engine.priority");
        clusterAdminHost.add("engine.single_thread");
        clusterAdminHost.add("server.engine.single_thread");
        clusterAdminHost.add("loadbalance.custom_class");
        clusterAdminHost.add("loadbalance.type");
        clusterAdminHost.add("server.loadbalancer.type");
        clusterAdminHost.add("loadbalance");
        clusterAdminHost.add("server.report.loadbalance");
        clusterAdminHost.add("loadbalance.local.priority");
        clusterAdminHost.add("server.local.priority");
        clusterAdminHost.add("loadbalance.admin.priority");
        clusterAdminHost.add("server.admin.priority");
        clusterAdminHost.add("loadbalance.nonadmin.priority");
        clusterAdminHost.add("server.nonadmin.priority");
        clusterAdminHost.add("loadbalance.performance.priority");
        clusterAdminHost.add("server.performance.priority");
        clusterAdminHost.add("loadbalance.local.critical.reports");
        clusterAdminHost.add("server.local.critical.reports");
        clusterAdminHost.add("loadbalance.remote.critical.reports");
        clusterAdminHost.add("server.remote.critical.reports");
        clusterAdminHost.add("monitor.thread");
        clusterAdminHost.add("performance.monitor.thread");
        clusterAdminHost.add("monitor.interval");
        clusterAdminHost.add("performance.monitor.interval");
        clusterAdminHost.add("monitor.refresh.interval");
        clusterAdminHost.add("performance.monitor.refresh.interval");
        clusterAdminHost.add("monitor.cluster.refresh.interval");
        clusterAdminHost.add("performance.cluster.monitor.refresh.interval");
        clusterAdminHost.add("monitor.overtime.running");
        clusterAdminHost.add("performance.monitor.overtime.running");
        clusterAdminHost.add("monitor.maxminute.savereport");
        clusterAdminHost.add("performance.monitor.maxminute.savereport");
        clusterAdminHost.add("monitor.maxnumber.savereport");
        clusterAdminHost.add("performance.monitor.maxnumber.savereport");
        clusterAdminHost.add("monitor.number.savereport");
        clusterAdminHost.add("performance.monitor.number.savereport");
        clusterAdminHost.add("performance.exe_gc");
        clusterAdminHost.add("server.exe_gc");
        clusterAdminHost.add("performance.html.pipeline");
        clusterAdminHost.add("server.html.pipeline");
        clusterAdminHost.add("performance.catpoolsize");
        clusterAdminHost.add("performance.cachecat");
        clusterAdminHost.add("performance.rptpoolsize");
        clusterAdminHost.add("performance.cacherpt");
        clusterAdminHost.add("performance.commit.interval");
        clusterAdminHost.add("performance.preloadedcats");
        clusterAdminHost.add("performance.preloadedrpts");
        clusterAdminHost.add("performance.preloadcatcls");
        clusterAdminHost.add("performance.preloadrptcls");
        clusterAdminHost.add("performance.preloadenginecls");
        clusterAdminHost.add("performance.preloaddsocls");
        clusterAdminHost.add("performance.loadfont");
        clusterAdminHost.add("web.useoldwebinterface");
        clusterAdminHost.add("server.useoldwebinterface");
        clusterAdminHost.add("web.ie.login.use_new_realm_name");
        clusterAdminHost.add("web.force_excel_download_dialog");
        clusterAdminHost.add("web.force_pdf_download_dialog");
        clusterAdminHost.add("web.force_rtf_download_dialog");
        clusterAdminHost.add("web.force_ps_download_dialog");
        clusterAdminHost.add("web.force_xml_download_dialog");
        clusterAdminHost.add("web.force_text_download_dialog");
        clusterAdminHost.add("jsp.webapp.sendfile");
        clusterAdminHost.add("server.schedule.use_thread_group");
        clusterAdminHost.add("server.http.is_silverstream");
        clusterAdminHost.add("server.invalidate_httpsession_when_logout");
        clusterAdminHost.add("server.session.always");
        clusterAdminHost.add("server.connection.keepalive");
        clusterAdminHost.add("server.schedule_should_run");
        clusterAdminHost.add("server.http.output_encoding");
        clusterAdminHost.add("web.browser.IE");
        clusterAdminHost.add("server.browser.IE");
        clusterAdminHost.add("server.mail.send_size");
        clusterAdminHost.add("server.dynamic.class.dir");
        clusterAdminHost.add("server.url.website");
        clusterAdminHost.add("server.url.help");
        clusterAdminHost.add("server.get_remote_host");
        clusterAdminHost.add("web.timeouts.report_wait");
        clusterAdminHost.add("web.design_servlet_path");
        clusterAdminHost.add("web_design_servlet_path");
        clusterAdminHost.add("web.dhtml_servlet_path");
        clusterAdminHost.add("web.dhtml_servlet_entry_path");
        clusterAdminHost.add("web.help_servlet_path");
        clusterAdminHost.add("web.dhtml_jsp_path");
        clusterAdminHost.add("web.jreport_servlet_path");
        clusterAdminHost.add("performance.max.reports");
        clusterAdminHost.add("performance.commit.thread");
        clusterAdminHost.add("web.page.option.to_applet");
        clusterAdminHost.add("web.page.option.to_html");
        clusterAdminHost.add("web.page.option.to_pdf");
        clusterAdminHost.add("web.page.option.to_text");
        clusterAdminHost.add("web.page.option.to_excel");
        clusterAdminHost.add("web.page.option.to_ps");
        clusterAdminHost.add("web.page.option.to_rtf");
        clusterAdminHost.add("web.page.option.to_xml");
        clusterAdminHost.add("web.page.option.to_dhtml");
        clusterAdminHost.add("web.page.option.tasklistener");
        clusterAdminHost.add("web.page.option.encoding");
        clusterAdminHost.add("web.page.option.db");
        clusterAdminHost.add("web.page.option.convert.encoding");
        clusterAdminHost.add("web.page.option.stylegroup");
        clusterAdminHost.add("web.page.option.use_relative_app_url");
        clusterAdminHost.add("web.page.option.applet.normal");
        clusterAdminHost.add("web.page.option.applet.plugin11");
        clusterAdminHost.add("web.page.option.applet.plugin12");
        clusterAdminHost.add("web.page.option.applet.plugin13");
        clusterAdminHost.add("web.page.option.value.applet.popup");
        clusterAdminHost.add("web.page.option.value.applet.type");
        clusterAdminHost.add("web.page.option.value.result.type");
        clusterAdminHost.add("version.option.from.temp");
        clusterAdminHost.add("server.version.from.temp");
        clusterAdminHost.add("server.version.max_amount_per_subfolder");
        clusterAdminHost.add("server.version.subfolder_amount");
        clusterAdminHost.add("server.completed.max_count");
        clusterAdminHost.add("server.version.show.paramcontents");
        clusterAdminHost.add("server.version.retain.paramfile");
        clusterAdminHost.add("server.restore.task");
        clusterAdminHost.add("web.page.option.show_name_with_postfix");
        clusterAdminHost.add("web.page.option.title");
        clusterAdminHost.add("web.page.option.presentation");
        clusterAdminHost.add("custom.security.AuthenticationProvider");
        clusterAdminHost.add("custom.security.AuthorizationProvider");
        clusterAdminHost.add("monitor.server.web.url");
        
        clusterAdminHost.add("server.enableMultipleLogin");
        clusterAdminHost.add("server.profiling.enable");
        clusterAdminHost.add("server.enableDynamicResource");
        clusterAdminHost.add("server.web.designer.style.pool.size");
        clusterAdminHost.add("web.monitor.link.enable");
        clusterAdminHost.add("com.mirevo.securityContextFactory");
        clusterAdminHost.add("httpserver.check_jdk13_for_jasper");

        clusterAdminHost.add("server.ondemandlist.user_max_records");
        clusterAdminHost.add("server.font.path");

        // Eight settings follow for each of the six loggers: access, debug, engine, error, event
        // and manage. cacheCatalogs forces the destination and level of the same six.
        clusterAdminHost.add("log.access.destination");
        clusterAdminHost.add("log.access.file.filename");
        clusterAdminHost.add("log.access.formatclass");
        clusterAdminHost.add("log.access.level");
        clusterAdminHost.add("log.access.rolling_logfile.buffer");
        clusterAdminHost.add("log.access.rolling_logfile.filename");
        clusterAdminHost.add("log.access.rolling_logfile.flush");
        clusterAdminHost.add("log.access.rolling_logfile.rollover");

        clusterAdminHost.add("log.debug.destination");
        clusterAdminHost.add("log.debug.file.filename");
        clusterAdminHost.add("log.debug.formatclass");
        clusterAdminHost.add("log.debug.level");
        clusterAdminHost.add("log.debug.rolling_logfile.buffer");
        clusterAdminHost.add("log.debug.rolling_logfile.filename");
        clusterAdminHost.add("log.debug.rolling_logfile.flush");
        clusterAdminHost.add("log.debug.rolling_logfile.rollover");

        clusterAdminHost.add("log.engine.destination");
        clusterAdminHost.add("log.engine.file.filename");
        clusterAdminHost.add("log.engine.formatclass");
        clusterAdminHost.add("log.engine.level");
        clusterAdminHost.add("log.engine.rolling_logfile.buffer");
        clusterAdminHost.add("log.engine.rolling_logfile.filename");
        clusterAdminHost.add("log.engine.rolling_logfile.flush");
        clusterAdminHost.add("log.engine.rolling_logfile.rollover");

        clusterAdminHost.add("log.error.destination");
        clusterAdminHost.add("log.error.file.filename");
        clusterAdminHost.add("log.error.formatclass");
        clusterAdminHost.add("log.error.level");
        clusterAdminHost.add("log.error.rolling_logfile.buffer");
        clusterAdminHost.add("log.error.rolling_logfile.filename");
        clusterAdminHost.add("log.error.rolling_logfile.flush");
        clusterAdminHost.add("log.error.rolling_logfile.rollover");

        clusterAdminHost.add("log.event.destination");
        clusterAdminHost.add("log.event.file.filename");
        clusterAdminHost.add("log.event.formatclass");
        clusterAdminHost.add("log.event.level");
        clusterAdminHost.add("log.event.rolling_logfile.buffer");
        clusterAdminHost.add("log.event.rolling_logfile.filename");
        clusterAdminHost.add("log.event.rolling_logfile.flush");
        clusterAdminHost.add("log.event.rolling_logfile.rollover");

        clusterAdminHost.add("log.manage.destination");
        clusterAdminHost.add("log.manage.file.filename");
        clusterAdminHost.add("log.manage.formatclass");
        clusterAdminHost.add("log.manage.level");
        clusterAdminHost.add("log.manage.rolling_logfile.buffer");
        clusterAdminHost.add("log.manage.rolling_logfile.filename");
        clusterAdminHost.add("log.manage.rolling_logfile.flush");
        clusterAdminHost.add("log.manage.rolling_logfile.rollover");
    }

    private static int clusterAdminRMIPort;
    private static boolean clusterPropertiesFromAdminServer = false;

    /**
     * Reads through properties, so it throws a NullPointerException until the properties are
     * loaded. A missing server.restore.task gives false.
     */
    public static boolean isRestoreFromFile() {
        return properties.getProperty(SVRPROP_RESTORE_TASK_FROM_FILE, false);
    }

	/**
	 * The predefined server list from checkBackupServer; it is the same object as
	 * predefinedServers and predefinedServerList. initClusterServer hands its entries to the
	 * cluster service, and clearMem clears this reference only.
	 */
	private static PredefinedServerList getBoolean = null;

    /**
     * getMonitorInterval returns this field.
     */
    private static int WARNING = 60;
	private static int buildResourceAndSecurity = 2;

	private static int cache = 2;
	private static int cacheLoadedCatalogs = 20;
	private static boolean clearMem = false;

	/** 默认公共目录名 */
	private static String createInstance = null;
	/**
	 * createNewFile and delete are what getWebDesignServletPath and getDhtmlJspPath return.
	 * updateServletPaths replaces them with the request's context path plus /webreporting or
	 * /dhtmljsp, e.g. /app/webreporting.
	 */
	private static String createNewFile = "/webreporting";
	private static String delete = "/dhtmljsp";

	private static boolean encode = true;
	private static boolean endsWith = false;

	/**
	 * Refers to the same object as serverProps once loadProps, initEmptyServerProps or checkDBEnv
	 * has run. getClusterServerInfo and many getters read through this name.
	 */
	private static ExProperties exists;
	private static boolean exit =false;
	/**
	 * Set only by setRestart. getClusterServerInfo prints it as isRestart in its debug line.
	 */
	private static boolean get = false;
	/** 是否为集群管理服务器 */
	private static boolean getActiveRMIPort = true;
	/** 是否为集群备份服务器 */
	private static boolean getActiveRealm = false;
	/**
	 * Working values of getClusterServerInfo. getAdminMember is the local RMI host, getAllByName
	 * and getAllMembers are the admin host and port, and getBackupPriority is the local RMI port.
	 * The method copies them to localRMIHost, adminMember, allMembers and backupPriority, which
	 * the public getters read.
	 */
	private static String getAdminMember = null;
	private static String getAllByName = null;
	private static String getAllMembers = null;
	private static String getBackupPriority = null;

	private static boolean getCachedCatNames = false;
	
	/**
	 * cache sets this on its first call, and every later cache call returns at once.
	 */
	private static boolean getCachedRptNames =false;

	/**
	 * Last result of getHostAddrs. It is returned unchanged when the local host lookup fails or
	 * when httpserver.host.name holds no tokens.
	 */
	private static InetAddress[] getCanonicalPath = null;
	/**
	 * Locale table filled by loadLocaleData. A lowercase key such as zh_tw maps to its Locale, and
	 * en_us is always present after a load.
	 */
	private Hashtable getCatalogsToBePreloaded =new Hashtable();

	private static Vector getClusterAdminHost =new Vector();	
	private static int getClusterAdminRMIPort;


	/**
	 * Settles this server's cluster role and RMI addresses. It first repairs the cluster keys in
	 * exists, then fills host and port keys through ensureHostAndPort. The admin address comes
	 * either from the jrs.admin.server system property or from cluster.admin.rmi.host and
	 * cluster.admin.rmi.port. The results go to the static role fields, and an admin then calls
	 * checkBackupServer. ensureHostAndPort edits serverProperties, which is the same object as
	 * exists.
	 */
	private static void getClusterServerInfo() {
		// Read before any key is repaired. When it is set and not blank, it overrides the admin
		// address from the file, and the server is not an admin.
		String tmpProp = System.getProperty("jrs.admin.server");

		String clusterAdminS4Prop = exists.getProperty("cluster.server.admin");
		String clusterAdminS4 = "true";
		// A missing key, or trimmed text other than true or false in any case, is stored back as
		// true.
		if (clusterAdminS4Prop != null) {
			clusterAdminS4 = clusterAdminS4Prop.trim();
			if (!(clusterAdminS4.equalsIgnoreCase("true") || clusterAdminS4.equalsIgnoreCase("false"))) {
				exists.setProperty("cluster.server.admin", "true");
			}
		} else {
			exists.setProperty("cluster.server.admin", "true");
		}
		boolean bClusterAdminS4 = exists.getProperty("cluster.server.admin", true);

		// cluster.server.backup follows the same rule with false as the replacement.
		String clusterStartBackupServerS4Prop = exists.getProperty("cluster.server.backup");
		if (clusterStartBackupServerS4Prop != null) {
			String clusterStartBackupServerS4 = clusterStartBackupServerS4Prop.trim();
				if (!(clusterStartBackupServerS4.equalsIgnoreCase("true") || clusterStartBackupServerS4.equalsIgnoreCase("false"))) {
					exists.setProperty("cluster.server.backup", "false");
			}
		} else {
			exists.setProperty("cluster.server.backup", "false");
		}

		boolean bStartBackupServerS4 = exists.getProperty("cluster.server.backup", false);
		// An admin fills only its own host and port, with 1129 as the port default. A member fills
		// its own pair with 1130 and the admin pair with 1129. Example: a member with no keys ends
		// with server.rmi.port=1130 and cluster.admin.rmi.port=1129.
		if (clusterAdminS4.equalsIgnoreCase("true")) {
			ensureHostAndPort("server.rmi.host", "server.rmi.port", true);
		} else {
			ensureHostAndPort("server.rmi.host", "server.rmi.port", false);
			ensureHostAndPort("cluster.admin.rmi.host", "cluster.admin.rmi.port", true);
		}
		// the local RMI host, also the admin host of an admin server that names no other
		getAdminMember = exists.getProperty("server.rmi.host");
		fallbackAdminHost = getAdminMember;

		String clusterAdminRmiHost = exists.getProperty("cluster.admin.rmi.host");
		String clusterAdminRmiPort = exists.getProperty("cluster.admin.rmi.port");

		// ensureHostAndPort has just applied the same rule to this key. A missing or non-numeric
		// local port becomes the role default, e.g. abc on a member becomes 1130.
		String clusterLoaclRmiPort = exists.getProperty("server.rmi.port");
		if (clusterLoaclRmiPort != null) {
			try {
				Integer.parseInt(clusterLoaclRmiPort);
			} catch (NumberFormatException e) {
				if (clusterAdminS4.equalsIgnoreCase("true")) {
					clusterLoaclRmiPort = String.valueOf(1129);
				} else {
					clusterLoaclRmiPort = String.valueOf(1130);
				}
				exists.setProperty("server.rmi.port", clusterLoaclRmiPort);
			}
		} else {
			if (clusterAdminS4.equalsIgnoreCase("true")) {
				clusterLoaclRmiPort = String.valueOf(1129);
			} else {
				clusterLoaclRmiPort = String.valueOf(1130);
			}
			exists.setProperty("server.rmi.port", clusterLoaclRmiPort);
		}
		// The repaired local port text becomes getBackupPriority, which getServerRMIPort and
		// getActiveRMIPort later expose through backupPriority.
		getBackupPriority = exists.getProperty("server.rmi.port");

		// server.rmiserver.fixed_port must parse as an integer. Other text becomes "0", and a
		// missing key is set to 0 through the int overload.
		String serverRmiServerFixedPort = exists.getProperty("server.rmiserver.fixed_port");
		if (serverRmiServerFixedPort != null) {
			try {
				Integer.parseInt(serverRmiServerFixedPort);
			} catch (NumberFormatException e) {
				exists.setProperty("server.rmiserver.fixed_port", "0");
			}
		} else {
			exists.setProperty("server.rmiserver.fixed_port", 0);
		}

		// A missing or malformed cluster.send_concurrent_reports becomes true. A missing or
		// malformed cluster.update_concurrent_reports_immediately becomes false.
		String sendConByThread = exists.getProperty("cluster.send_concurrent_reports");
		if (sendConByThread != null) {
			String tmp = sendConByThread.trim();
			if (!(tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("false"))) {
				exists.setProperty("cluster.send_concurrent_reports", "true");
			}
		} else {
			exists.setProperty("cluster.send_concurrent_reports", "true");
		}

		String sendConImmediately = exists.getProperty("cluster.update_concurrent_reports_immediately");
		if (sendConImmediately != null) {
			String tmp = sendConImmediately.trim();
			if (!(tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("false"))) {
				exists.setProperty("cluster.update_concurrent_reports_immediately", "false");
			}
		} else {
			exists.setProperty("cluster.update_concurrent_reports_immediately", "false");
		}


		// Forms of jrs.admin.server: 9000 means localhost:9000, and adminhost alone means
		// adminhost:1129 once the name resolves. adminhost:9000 is split at the first colon, :9000
		// gives localhost, and adminhost: gives port 1129. An unresolvable host or a non-numeric
		// port throws a RuntimeException, which stops start-up.
		if (tmpProp != null && tmpProp.trim().length() != 0) {
			String ownHost = null;
			String ownPort = null;
			int index = tmpProp.indexOf(":");
			if (index == -1) {
				// only port specified?
				try {
					Integer.parseInt(tmpProp);
					ownHost = "localhost";
					ownPort = tmpProp;
				} catch (NumberFormatException e) {
					// only host specified, so resolve it to check and use the default port.
					try {
						InetAddress.getByName(tmpProp);
						ownHost = tmpProp;
						ownPort = String.valueOf(1129);
					} catch (UnknownHostException ue) {
						throw new RuntimeException("Illegal parameter jrs.admin.server value \"" + tmpProp + "\", cant start JREntServer!");
					}
				}
			} else {
				ownHost = tmpProp.substring(0, index);
				ownPort = tmpProp.substring(index + 1);
			}

			if (ownHost.length() != 0) {
				try {
					InetAddress.getByName(ownHost);
				} catch (UnknownHostException ue) {
					throw new RuntimeException("Illegal parameter \"adminhost\" value \"" + tmpProp + "\", cant start JREntServer!");
				}
			} else {
				ownHost = "localhost";
			}

			if (ownPort.trim().length() != 0) {
				try {
					Integer.parseInt(ownPort);
				} catch (NumberFormatException e) {
					throw new RuntimeException("Illegal parameter \"adminrmiport\" value \"" + tmpProp + "\", cant start JREntServer!");
				}
			} else {
				ownPort = String.valueOf(1129);
			}

			getAllByName = ownHost;
			getAllMembers = ownPort;

			// A server given the admin address on the command line is not an admin here. If its
			// file still marks it admin, its local port value becomes the file's
			// cluster.admin.rmi.port, and its backup role follows cluster.server.backup.
			getActiveRMIPort = false;
			if (bClusterAdminS4) {
				getBackupPriority = clusterAdminRmiPort;
				if (exists.getProperty("cluster.server.backup", false)) {
					getActiveRealm = true;
				}else {
					getActiveRealm = false;
				}
			}
		} else {

			// Without the system property, the roles come from cluster.server.admin and
			// cluster.server.backup and the admin address from the file. On an admin these keys
			// may be null, because ensureHostAndPort did not fill them. getClusterAdminHost and
			// getClusterAdminRMIPort then fall back to the local host and port.
			getAllByName =clusterAdminRmiHost;
			getAllMembers =clusterAdminRmiPort;

			getActiveRMIPort =bClusterAdminS4;
			getActiveRealm =bStartBackupServerS4 ;
			
			if (getActiveRMIPort == false && getActiveRealm == true && exists.getProperty("cluster.server.backup", false) == false) {
				getActiveRealm =false;
			} 
		}
		// The debug line shows the settled roles and addresses under their legacy key names.
		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("Check properties for cluster, isRestart=" + get + ", cluster.server.admin=" + getActiveRMIPort + ", cluster.server.backup=" + getActiveRealm + ", cluster.admin.host=" + getAllByName + ", cluster.admin.rmi.port=" + getAllMembers + ", cluster.local.rmi.host=" + getAdminMember + ", cluster.local.rmi.port=" + getBackupPriority);
		}
		// hand the derived roles and addresses on to the fields the getters read
		clusterAdminServer = getActiveRMIPort;
		clusterBackupServer = getActiveRealm;
		adminMember = getAllByName;
		allMembers = getAllMembers;
		localRMIHost = getAdminMember;
		backupPriority = getBackupPriority;
		// Only an admin server loads the predefined server list and looks for an active backup
		// server.
		if (clusterAdminServer) {
			checkBackupServer();
		}
	}


	public static boolean isUseNewRealmName() {
		// A missing key gives false. loadProps writes "false" when the key is missing or blank.
		return exists.getProperty("web.ie.login.use_new_realm_name", false); 
	}

	/**
	 * 获得默认公共目录名
	 */
	public static String getDefaultPublicCatalog() {
		// Null until loadProps has run. Afterwards it holds resource.default_public_catalog, or
		// /AccessDemo/Tutorial.cat when that lookup returns null.
		return defaultPublicCatalog;
	}

	/**
	 * Returns the local host's IP address as text, not its name. When the lookup fails, the stack
	 * trace is printed and localhost is returned. ensureHostAndPort and getMonitorBindAddress use
	 * it.
	 */
	public static String getLocalHostName() {
		String publicServer = null;
		try {
			publicServer = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ue) {
			ue.printStackTrace();
		}
		if (publicServer == null) {
			publicServer = "localhost";
		}
		return publicServer;
	}
	
	public static boolean isUseOldForwardMethod()
	{
		// A missing key gives false. getOldProperties moves a legacy server.useoldforwardmethod
		// value here first.
		return exists.getProperty("httpserver.use_old_forward_method", false); 
	}

	/**
	 * Empties the current properties object in place, so any caller still holding that
	 * ExProperties sees it empty. Clearing propsLoaded lets loadProps run again, and it repeats
	 * its whole sequence, including the services, the RMI factory and the workspaces.
	 */
	public static void reloadServEnv() throws Exception {
		exit =false;
		exists.clear(); 
		propsLoaded = false;
		loadProps();		
	}

	public static boolean getClusterBackupServerInEnv() {
		// Returns the stored setting, not the settled role: isClusterBackupServer reports the role
		// that getClusterServerInfo derived.
		return exists.getProperty("cluster.server.backup", false);
	}


	/**
	 * A missing key gives 1800, which is also the value loadDefProps writes.
	 */
	public static int getSessionTimeout() {
		return exists.getProperty("server.session.timeout", 1800);
	}
	
	/**
	 * A missing key gives 500; loadDefProps writes the same value.
	 */
	public static int getTimeout() {
		return exists.getProperty("httpserver.timeout",500);
	}

	/**
	 * A missing key gives 0, as in loadDefProps.
	 */
	public static int getShutdownTimeout(){
		return exists.getProperty("httpserver.shutdown.timeout",0);
	}

	/**
	 * 清除Envserver相关的内容
	 */
	public static void clearMem()
	{
		// Tears down what start-up created, in this order: publish and profiling services, the
		// cluster service (then dropped), the resource, backup and predefined-list references, the
		// RMI objects through RemoteObjectFactory.quit, cached reports and catalogs, and the
		// connectors. enginePerform must be set, or the uncache calls throw a
		// NullPointerException.
		PublishService publishService = PublishService.getInstance();
		if(publishService!=null)
		{
			publishService.destroy();			
		}
		
		ProfilingServiceImpl profilingService = ProfilingServiceImpl.getInstance();
		if(profilingService != null)
		{
			profilingService.destroy();
		}
        
        if (clusterServ !=null) {
			clusterServ.clearMem();
			clusterServ =null;
        }
		
		resourceManager = null;
        backupService = null;
        getBoolean = null;

		RemoteObjectFactory.quit();

		// The names are taken from the cache manager itself, so every report and catalog it holds
		// is released, not only the preloaded ones.
		Vector reportNames = enginePerform.getCachedRptNames();
		enginePerform.uncacheReports(reportNames);
		Vector catNames = enginePerform.getCachedCatNames();
		enginePerform.uncacheCatalogs(catNames);
		ConnectorManager.destroy();
		exit = false;
		getCachedCatNames =false;
		endsWith = false;
	}

	public static boolean getToExcel() {
		// A missing key gives true; loadDefProps also writes "true".
		return exists.getProperty("web.page.option.to_excel", true);
	}

	public static int getMonitorNumberSaveReport() {
		// Set by loadProps from monitor.number.savereport; a read failure keeps the previous
		// value.
		return monitorNumberSaveReport;
	}


	public static int getTimeoutsCheckCycle() {
		// A missing key gives 30, the same value loadDefProps writes.
		return exists.getProperty("task.duration.check_cycle", 30);
	}

	/**
	 * Builds the engine cache manager and warms it from the performance.* keys: pool sizes,
	 * whether loaded catalogs and reports stay cached, class and font preloading, and the catalogs
	 * and reports named in performance.preloadedcats and performance.preloadedrpts. Load errors
	 * are logged and printed, not thrown.
	 */
	public static void cache(ExProperties props) {
		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Enter ... " + getCachedRptNames);
		}
		if (getCachedRptNames) {
			return;
		}
		// The flag is set before any work, so a failure partway through still blocks a second run.
		getCachedRptNames =true;

		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.check @ Before new JetCManager");
		}
		enginePerform = new JetCManager();
		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.check @ After new JetCManager");
		}
		// Defaults to 10. setPerformanceProps has already replaced non-numeric text with 10 before
		// check calls this method.
		int catSize = props.getProperty("performance.catpoolsize", 10);
		JDebug.INFO("catalog cache size = " + catSize);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ catalog cache size = " + catSize, 3);
		}		
		enginePerform.setCatCacheSize(catSize);
		
		boolean cacheCat = props.getProperty("performance.cachecat", true);
		JDebug.INFO("cache catalog loaded..." + cacheCat);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ cache catalog loaded..." + cacheCat, 3);
		}		
		enginePerform.cacheLoadedCatalogs(cacheCat);
		
		int rptSize = props.getProperty("performance.rptpoolsize", 10);
		JDebug.INFO("report cache size..." + rptSize);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ report cache size..." + rptSize, 3);
		}		
		enginePerform.setRptCacheSize(rptSize);

		boolean cacheRpt = props.getProperty("performance.cacherpt", true);
		JDebug.INFO("cache report loaded..." + cacheRpt);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ cache report loaded..." + cacheRpt, 3);
		}		
		enginePerform.cacheLoadedReports(cacheRpt);

		boolean loadCatCls = props.getProperty("performance.preloadcatcls", true);
		JDebug.INFO("Cache CATALOG used classes..." + loadCatCls);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache CATALOG used classes..." + loadCatCls, 3);
		}
		// Each preload flag defaults to true here. Class loading happens only for flags that are
		// true, and each step prints what it loads to standard output.
		if (loadCatCls) {
			System.out.println("Loading catalog referred java classes...");
			enginePerform.cacheCatalogRefClass();
		}

		boolean loadRptCls = props.getProperty("performance.preloadrptcls", true);
		JDebug.INFO("Cache REPORT used classes..." + loadRptCls);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache REPORT used classes..." + loadRptCls, 3);
		}		
		if (loadRptCls) {
			System.out.println("Loading report referred java classes...");
			enginePerform.cacheReportRefClass();
		}

		boolean loadEngineCls = props.getProperty("performance.preloadenginecls", true);
		JDebug.INFO("Cache ENGINE used classes..." + loadEngineCls);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache ENGINE used classes..." + loadEngineCls, 3);
		}		
		if (loadEngineCls) {
			System.out.println("Loading engine referred java classes...");
			enginePerform.cacheEngineRefClass();
		}

		boolean loadFont = props.getProperty("performance.loadfont", true);
		JDebug.INFO("Cache fonts..." + loadFont);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache fonts..." + loadFont, 3);
		}		
		if (loadFont) {
			System.out.println("Loading fonts...");
			enginePerform.loadFonts();
		}

		// preCats is null when performance.preloadedcats is absent. count is then 0, and both the
		// trim loop and the catalog load are skipped.
		Vector preCats = getCatalogsToBePreloaded(props);
		int count = (preCats == null ? 0 : preCats.size());
		int uncCount = count - catSize;
		StringBuffer buf = new StringBuffer();
		JDebug.INFO("Catalogs to be cached..." + preCats);
		if (ServiceLogger.isLoggable(4, 3)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Cache fonts..." + loadFont, 3);
		}		
		// drop the catalogs beyond the cache size from the end of the list
		while (uncCount > 0) {
			// The list is cut from its end down to the pool size. Example: with 12 names and a
			// pool of 10, c12 and then c11 are removed and reported as c12,c11. removeElement
			// drops the first equal entry, so a repeated name loses an earlier copy while the list
			// still shrinks by one.
			Object obj = preCats.elementAt(count - 1);
			preCats.removeElement(obj);
			buf.append((String) obj);
			uncCount--;
			if (uncCount > 0) {
				buf.append(",");
			}
			count--;
		}
		// The dropped names go under SERVERENV_CACHEERROR1 to both the debug output and the error
		// log.
		if (buf.length() > 0) {
			JDebug.INFO(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()));
			ServiceLogger.logError(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()), 2);
		}

		JDebug.INFO("Catalogs to be cached at last..." + preCats);

		if (count > 0) {
			System.out.println("Loading catalogs...");
			// cacheCatalogs returns a table of name to Exception for the catalogs that failed.
			// Each failure is appended as name:message with no separator between entries, then
			// printed and logged.
			Hashtable errors = enginePerform.cacheCatalogs(preCats);
			int errorCount = errors == null ? 0 : errors.size();
			if (errorCount > 0) {
				buf.setLength(0);
				buf.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
				Enumeration enu = errors.keys();
				while (enu.hasMoreElements()) {
					Object obj = enu.nextElement();
					buf.append((String) obj + ":" + ((Exception) errors.get(obj)).getMessage());
				}

				System.out.println(buf.toString());
				ServiceLogger.logError(buf.toString(), 2);
			}
		}

		// The default here is an empty string, so a missing key gives an empty Vector rather than
		// null, and count stays 0.
		Vector preRpts = getReportsToBePreloaded(props);
		count = preRpts == null ? 0 : preRpts.size();
		uncCount = count - rptSize;
		buf.setLength(0);
		JDebug.INFO("Reports to be cached..." + preRpts);
		// drop the reports beyond the cache size from the end of the list
		while (uncCount > 0) {
			Object obj = preRpts.elementAt(count - 1);
			preRpts.removeElement(obj);
			buf.append((String)obj);
			uncCount--;
			if (uncCount > 0) {
				buf.append(",");
			}
			count--;
		}
		
		if (buf.length() > 0) {
			JDebug.INFO(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()));
			ServiceLogger.logError(JSvrResource.getMessage("SERVERENV_CACHEERROR1", (Object) buf.toString()), 2);
		}

		JDebug.INFO("Reports to be cached at last..." + preRpts);
		if (count > 0) {
			System.out.println("Loading reports...");
			buf.setLength(0);
			// Report failures are only logged, unlike catalog failures, which are also printed.
			Hashtable errors = enginePerform.cacheReports(preRpts);
			int errorCount = errors == null ? 0 : errors.size();
			if (errorCount > 0) {
				buf.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
				Enumeration enu = errors.keys();
				while (enu.hasMoreElements()) {
					Object obj = enu.nextElement();
					buf.append((String)obj + ":" + ((Exception)errors.get(obj)).getMessage());
				}
				ServiceLogger.logError(buf.toString(), 2);
			}
		}

		if (ServiceLogger.isLoggable(4, 1)) {
			ServiceLogger.logDebug("ServerEnv.cache @ Leave ... ");
		}
	}

	/**
	 * get the ip address from httpserver.host.name property. 
	 * @return if * , then all addresses of the local host  
	 */
	public static InetAddress[] getHostAddrs() {
		String hostName = exists.getProperty("httpserver.host.name");
		if (useAllHosts() || (hostName == null) || hostName.equals("*")) {
			String tmp = "*";
			try {
				InetAddress localHostAddress = InetAddress.getLocalHost();
				String localHostName = localHostAddress.getHostName();
				if (localHostName == null) {
					localHostName = localHostAddress.getHostAddress();
				}
				// The local host name is resolved back to all its addresses. If that throws, the
				// previous result in getCanonicalPath is returned.
				getCanonicalPath = InetAddress.getAllByName(localHostName);
			} catch (UnknownHostException ue) {
				JDebug.INFO("Unknown host address " + ue.getMessage());
			}
		} else {
			StringTokenizer tk = new StringTokenizer(hostName, " ");
			Vector hostVector = new Vector();
			while (tk.hasMoreElements()) {
				String tmp = tk.nextToken();
				try {
					InetAddress pref = InetAddress.getByName(tmp);
					if (!hostVector.contains(pref)) {
						hostVector.addElement(pref);
					}
				} catch (UnknownHostException ue) {
					JDebug.INFO("Unknown host address " + tmp);
				}
				// The array is rebuilt after each token, so it always holds the names resolved so
				// far.
				getCanonicalPath = new InetAddress[hostVector.size()];
				hostVector.copyInto(getCanonicalPath);
			}
		}
		return getCanonicalPath;
	}

		/**
		 * Starts this server's part of the cluster once the role fields are set. A member creates
		 * a JRBackupService and registers it as BackupService. Every server then builds a new
		 * JRClusterService from the admin address, local RMI port and host, the predefined
		 * servers, and the members of any earlier service. A RuntimeException is logged and
		 * rethrown as SVR_76 naming the admin address, e.g. [hostA:1129]; other exceptions are
		 * only logged.
		 */
		private static void initClusterServer() {
			boolean isAdmin = isClusterAdminServer();
	
	
			String adminHost = getClusterAdminHost();
			int adminPort = CSUtil.parseInt(getClusterAdminRMIPort());
			String adminURL = adminHost + ":" + adminPort;
	
			int localRmiPort = CSUtil.parseInt(getServerRMIPort());
				try {
					if (!isAdmin) {
						backupService = new JRBackupService(isClusterBackupServer());
						RemoteObjectFactory.register("BackupService", backupService);
					}
	
						Member[] clusterServers = null;
						ReportMember[] reportServers = null;
						// Members known to an earlier cluster service are carried into the new
						// one, so rebuilding the service does not forget them.
						if (clusterServ != null) {
							clusterServers = clusterServ.getAllMembers();
							reportServers = clusterServ.getPredefinedMembers();
						}					
		
						// The list loaded by checkBackupServer wins. Without it, the predefined
						// members of the earlier service are passed on, and they are null on a
						// first start.
						clusterServ = new JRClusterService(isAdmin, isClusterBackupServer(), adminHost, adminPort, localRmiPort, getAdminMember, (getBoolean == null ? reportServers : getBoolean.getServerList()), clusterServers);
	
				} catch (Exception e) {
					ServiceLogger.logError(e);
					if (e instanceof RuntimeException) {
						throw new RuntimeException(JSvrResource.getMessage("SVR_76", (Object) ("[" + adminURL + "]")));
					}
				}
		}
	
		public static boolean getToApplet() {
			// A missing key gives true; loadDefProps writes "true".
			return exists.getProperty("web.page.option.to_applet", true);
		}
	
		public static String getWebDesignServletPath() {
			return createNewFile;
		}
	
		public static String getDhtmlJspPath() {
			return delete;
		}
	
		/**
		 * Moves a legacy key to its current name. Example: with only server.port=80,
		 * httpserver.port becomes 80 and server.port is removed. When both keys exist, the legacy
		 * one is dropped and the current value is kept. A missing legacy key changes nothing.
		 */
		public static void modifyProp(String oldKey,String newKey){
			String value =exists.getProperty(oldKey);
			if ((exists.getProperty(newKey) !=null) && (value !=null) ) {
				exists.remove(oldKey);
			}else if (value !=null) {
				exists.setProperty(newKey ,value);
				exists.remove(oldKey);
			}
		}
	
		public static String getSharedTempDir(){
			// Null unless loadProps found the shared temp folder, which must exist.
			return tempPath;
		}
	
		/**
		 * Negative numbers are read as 0, so isTest(-3) checks test.for.tester.0. A missing key
		 * gives false.
		 */
		public static boolean isTest(int num) {
			if (num<0) {
				num =0;
			}
			return exists.getProperty("test.for.tester." + num,false);
		}
	
		public static boolean getEngineSingleThread() {
			// loadProps sets singleThread from engine.single_thread, default true, and uses true
			// again if the read throws.
			return singleThread;
		}
    /**
     * Filled by loadMimeTypes, either from bin/content-type.properties or from the built-in
     * default table; getMimeTypeTable returns it.
     */
    private static MIMETypeTable mimeTypeTable;
    private static String keepAliveInitValue;
    private static int counter;
    private static int warningLimit = 60;
    private static long shortInterval = 10000L;
    private static long longInterval = 30000L;
    /**
     * Returned by getDhtmlServletPath, and updateServletPaths sets it to the context path plus
     * /dhtml. It is not the Hashtable of the same name that updateServletPaths reads from
     * ServerEnvBuilder.
     */
    private static String customizeProps = "/dhtml";
    private static ExProperties serverProperties;
    /**
     * Makes init run only once per process; reloadServEnv and recheck do not reset it.
     */
    private static boolean initialized = false;
    private static Vector clusterAdminHosts = new Vector<>();
    private static int clusterAdminRmiPort;
    private static boolean loadClusterProperties;

    // Resolves the shared properties, realm and resource root directories; returns an error message, or null if all exist.
    private static String checkSharePaths() {
        // Each problem adds to the returned message. loadProps ignores the message, while
        // changReporthome throws it.
        String message = null;
        String s = serverProperties.getProperty("resource.share.properties.dir", "");
        if (s != null && s.length() != 0) {
            File file = new File(s);
            // A missing shared properties folder is created with mkdirs yet still reported.
            // propertiesPath is set to it either way.
            if (!file.exists()) {
                file.mkdirs();
                ServiceLogger.logError(new StringBuffer().append("share properties dir ").append(s).append(" not exists!").toString());
                message = new StringBuffer().append("share properties path ").append(s).append(" not exists!").toString();
            }
            try {
                // Paths are stored canonical with a trailing separator. If canonicalization fails,
                // the configured text is kept and a separator is appended when it lacks one.
                ServerEnv.propertiesPath = (new StringBuffer()).append( file.getCanonicalPath()).append(File.separator).toString();
            } catch (IOException ioexception) {
                ServerEnv.propertiesPath = s;
                if (!ServerEnv.propertiesPath.endsWith(File.separator)) {
                    ServerEnv.propertiesPath += File.separator;
                }
            }
            if (ServiceLogger.isLoggable(4, 1)) {
                ServiceLogger.logDebug(new StringBuffer().append("ServerEnv.share properteis ").append(s).toString());
            }
        }
        s = serverProperties.getProperty("resource.share.realm.dir", "");
        if (s != null && s.length() != 0) {
            File file1 = new File(s);
            // A missing shared realm folder is not created here, and realmsPath keeps its earlier
            // value.
            if (!file1.exists()) {
                ServiceLogger.logError(new StringBuffer().append("share realm dir ").append(s).append(" not exists!").toString());
                // Messages are joined with no separator, and any earlier message stays at the
                // start of the text.
                message = new StringBuffer().append(message == null ? "" : message).append("share realm path ").append(s).append(" not exists!").toString();
            } else {
                try {
                    ServerEnv.realmsPath = (new StringBuffer()).append( file1.getCanonicalPath()).append(File.separator).toString();
                } catch (IOException ioexception1) {
                    ServerEnv.realmsPath = s;
                    if (!ServerEnv.realmsPath.endsWith(File.separator)) {
                        ServerEnv.realmsPath += File.separator;
                    }
                }
                if (ServiceLogger.isLoggable(4, 1)) {
                    ServiceLogger.logDebug(new StringBuffer().append("ServerEnv.share realm ").append(s).toString());
                }
            }
        }
        // realmsPath, whether the home realm folder or the shared one, is created here if missing.
        // mkdir makes only the last level. If canonicalization fails, the fallback is the
        // resource.share.realm.dir text.
        File file2 = new File(realmsPath);
        if (!file2.exists()) {
            file2.mkdir();
            try {
                realmsPath = (new StringBuffer()).append( file2.getCanonicalPath()).append(File.separator).toString();
            } catch (IOException ioexception2) {
                realmsPath = s;
                if (!realmsPath.endsWith(File.separator)) {
                    realmsPath += File.separator;
                }
            }
        }
        s = serverProperties.getProperty("resource.root", "");
        if (s != null && s.length() != 0) {
            File file3 = new File(s);
            // A missing resource root is reported, and resourceRootPath keeps its home jreports
            // value.
            if (!file3.exists()) {
                ServiceLogger.logError(new StringBuffer().append("resource root dir ").append(s).append(" not exists!").toString());
                message = new StringBuffer().append(message == null ? "" : message).append("Resource path ").append(s).append(" not exists!").toString();
            } else {
                try {
                    resourceRootPath = (new StringBuffer()).append( file3.getCanonicalPath()).append(File.separator).toString();
                } catch (IOException ioexception3) {
                    resourceRootPath = s;
                    if (!resourceRootPath.endsWith(File.separator)) {
                        resourceRootPath += File.separator;
                    }
                }
                if (ServiceLogger.isLoggable(4, 1)) {
                    ServiceLogger.logDebug(new StringBuffer().append("ServerEnv.resource root path ").append(s).toString());
                }
            }
        }
        return message;
    }

    public static String getTemplatePath() {
        // No separator is inserted, so this names a template folder under the home path only when
        // Env.homePath ends with a separator.
        return (new StringBuffer()).append(Env.homePath).append("template").toString();
    }

    public static String getDhtmlServletPath() {
        // Returns the customizeProps string field: /dhtml until updateServletPaths sets it to the
        // context path plus /dhtml.
        return customizeProps;
    }

    static boolean isHeadlessPopError() {
        // An error dialog is wanted only when a display is available and the poperror system
        // property is true in any case.
        return !HeadlessHelper.isHeadless() && "true".equalsIgnoreCase(System.getProperty("poperror"));
    }

    public static boolean isForcePdf() {
        return isForcePdf;
    }

    public static boolean hasAppletPlugin11() {
        // The applet option getters default to true when their key is missing.
        return serverProperties.getProperty("web.page.option.applet.plugin11", true);
    }

    public static boolean hasTaskListener() {
        return serverProperties.getProperty("web.page.option.tasklistener", true);
    }

    public static String getHelpUrl() {
        return serverProperties.getProperty("server.url.help", "http://docs.example/kbase/server7.3/en/userguide/index.htm");
    }

    /**
     * Removes the three shared-folder keys from the live properties. The path fields already
     * resolved from them keep their values.
     */
    private static void clearShareDirProperties() {
        serverProperties.remove("resource.share.properties.dir");
        serverProperties.remove("resource.share.realm.dir");
        serverProperties.remove("resource.root");
    }

    /**
     * Repairs a host and port pair in serverProperties. A missing or unresolvable host becomes
     * this machine's IP from getLocalHostName. A missing or non-numeric port becomes 1129 when
     * flag is true and 1130 otherwise. Example: host nohost and port x with flag false give the
     * local IP and 1130. A valid port returns at once.
     */
    private static void ensureHostAndPort(String s0, String s1, boolean flag) {
        String s = serverProperties.getProperty(s0);
        if (s != null) {
            try {
                InetAddress.getByName(s);
            } catch (UnknownHostException e) {
                serverProperties.setProperty(s0, getLocalHostName());
            }
        } else {
            serverProperties.setProperty(s0, getLocalHostName());
        }
        String s3 = serverProperties.getProperty(s1);
        if (s3 != null) {
            try {
                Integer.parseInt(s3);
                return;
            } catch (NumberFormatException e) {
                if (flag) {
                    serverProperties.setProperty(s1, String.valueOf(1129));
                } else {
                    serverProperties.setProperty(s1, String.valueOf(1130));
                }
            }
            return;
        }
        if (flag) {
            serverProperties.setProperty(s1, String.valueOf(1129));
        } else {
            serverProperties.setProperty(s1, String.valueOf(1130));
        }
    }

    public static int getMaxVersionAmountPerSubfolder() {
        // A missing key gives 3000, as written by loadDefProps.
        return serverProperties.getProperty("server.version.max_amount_per_subfolder", 3000);
    }

    /**
     * Renames legacy keys through modifyProp. loadProps runs this just after reading the file and
     * then saves, so the file on disk is rewritten with current names. Only the pairs listed here
     * are renamed; a new legacy key needs its own line.
     */
    public static void getOldProperties() {
        modifyProp("server.backlog", "httpserver.backlog");
        modifyProp("version.option.from.temp", "server.version.from.temp");
        modifyProp("server.name", "httpserver.name");
        modifyProp("server.port", "httpserver.port");
        modifyProp("shutdown.timeout", "httpserver.shutdown.timeout");
        modifyProp("server.max.handlers", "httpserver.max.handlers");
        modifyProp("server.max.connections", "httpserver.max.connections");
        modifyProp("server.admin.port", "httpserver.admin.port");
        modifyProp("server.host.all", "httpserver.host.all");
        modifyProp("server.host.name", "httpserver.host.name");
        modifyProp("servlet.propfile", "httpserver.servlet.propfile");
        modifyProp("servlet.admin.propfile", "httpserver.servlet.admin.propfile");
        modifyProp("server.useoldforwardmethod", "httpserver.use_old_forward_method");
        modifyProp("server.jsp.enable", "httpserver.jsp.enable");
        modifyProp("server.timeout", "httpserver.timeout");
        modifyProp("server.result.life", "resource.result.life");
        modifyProp("server.resource.undefine.free", "resource.undefine.free");
        modifyProp("server.default_public_catalog", "resource.default_public_catalog");
        modifyProp("server.resource.root", "resource.root");
        modifyProp("server.share.realm.dir", "resource.share.realm.dir");
        modifyProp("server.share.properties.dir", "resource.share.properties.dir");
        modifyProp("server.share.hist.dir", "resource.share.hist.dir");
        modifyProp("server.share.temp.dir", "resource.share.temp.dir");
        modifyProp("cluster.local.rmi.port", "server.rmi.port");
        modifyProp("cluster.local.rmi.host", "server.rmi.host");
        modifyProp("cluster.admin.host", "cluster.admin.rmi.host");
        modifyProp("server.engine.single_thread", "engine.single_thread");
        modifyProp("server.engine.default.language", "engine.default_language");
        modifyProp("server.engine.default.encoding", "engine.default_encoding");
        modifyProp("server.engine.priority", "engine.priority");
        modifyProp("server.loadbalancer.type", "loadbalance.type");
        modifyProp("server.report.loadbalance", "loadbalance");
        modifyProp("server.local.priority", "loadbalance.local.priority");
        modifyProp("server.admin.priority", "loadbalance.admin.priority");
        modifyProp("server.nonadmin.priority", "loadbalance.nonadmin.priority");
        modifyProp("server.performance.priority", "loadbalance.performance.priority");
        modifyProp("server.local.critical.reports", "loadbalance.local.critical.reports");
        modifyProp("performance.monitor.interval", "monitor.interval");
        modifyProp("performance.monitor.thread", "monitor.thread");
        modifyProp("performance.monitor.refresh.interval", "monitor.refresh.interval");
        modifyProp("performance.cluster.monitor.refresh.interval", "monitor.cluster.refresh.interval");
        modifyProp("performance.monitor.overtime.running", "monitor.overtime.running");
        modifyProp("performance.monitor.maxminute.savereport", "monitor.maxminute.savereport");
        modifyProp("performance.monitor.number.savereport", "monitor.number.savereport");
        modifyProp("performance.monitor.maxnumber.savereport", "monitor.maxnumber.savereport");
        modifyProp("server.exe_gc", "performance.exe_gc");
        modifyProp("server.html.pipeline", "performance.html.pipeline");
        modifyProp("server.browser.IE", "web.browser.IE");
        modifyProp("server.useoldwebinterface", "web.useoldwebinterface");
        modifyProp("web_design_servlet_path", "web.design_servlet_path");
    }

    /**
     * Finishes start-up once per process, after loadProps has resolved the shared folders. It
     * appends the server.language folder to Env.helpPath, e.g. language de adds de plus a
     * separator. On a non-admin server it also copies the shared settings from the admin over RMI.
     */
    private static void init() {
        if (initialized) {
            return;
        }
        // The endsWith test keeps the language folder from being added a second time when
        // Env.helpPath already ends with it.
        if (!Env.helpPath.endsWith(new StringBuffer().append(serverProperties.getProperty("server.language", "en"))
                .append(File.separator).toString())) {
            Env.helpPath += serverProperties.getProperty("server.language", "en") + File.separator;
        }
        if (ServiceLogger.isLoggable(4, 1)) {
            ServiceLogger.logDebug(new StringBuffer().append("ServerEnv.loadProps @ helpPath = ").append(Env.helpPath).toString());
        }
        if (!isClusterAdminServer()) {
            getClusterPropertiesFromAdminServer(getClusterAdminHost(), CSUtil.parseInt(getClusterAdminRMIPort()));
        }
        initialized = true;
    }

    public static int getMaxCompletedRecordCount() {
        // A missing key gives 3000; a member takes the admin's value in
        // getClusterPropertiesFromAdminServer.
        return serverProperties.getProperty("server.completed.max_count", 3000);
    }

    /**
     * Throws when HeadlessHelper reports the AWT environment unusable. The message, also printed
     * to standard error, gives the headless flag and the VM version and vendor.
     */
    private static void checkGraphicsEnv() {
        if (!HeadlessHelper.isAWTEnvOK()) {
            String s1 = "Graphics ENV testing has failed. The Server is going to exit. Please check your configuration and retry.";
            s1 = (new StringBuffer()).append(s1).append("\n\tThe System property[java.awt.headless]=").append( HeadlessHelper.isHeadless()).toString();
            s1 = (new StringBuffer()).append(s1).append("\n\tThe Java VM version : ").append( System.getProperty("java.vm.version", "")).toString();
            s1 = (new StringBuffer()).append(s1).append("\n\tThe Java VM  vendor : ").append( System.getProperty("java.vm.vendor", "")).toString();
            System.err.println(s1);
            throw new RuntimeException(s1);
        }
    }

    public static boolean hasAppletNormal() {
        return serverProperties.getProperty("web.page.option.applet.normal", true);
    }
    private static long defaultElementCount = 10000;
    /**
     * Report server properties.
     */
    private static ExProperties serverProps;
    /**
     * Cleared once an active backup server has been found.
     */
    private static boolean useDefaultRmiPort = true;
    /**
     * backup host
     */
    private static String backupHost = null;
    /**
     * backup host port
     */
    private static String backupPort = null;
    /**
     * backup host port before the current backup server was found.
     */
    private static String previousBackupPort = null;
    private static Vector adminHostCandidates = new Vector();
    private static boolean clusterPropsFromAdmin;
    /**
     * set some performance properties.
     *
     * @param props A ExProperties object which used to save value of performance properties.
     */
    private static void setPerformanceProps(ExProperties props) {
        // Copies server.connection.keepalive into the HTTP response class, then repairs keys in
        // props in place. Missing or non-parsing numeric keys get defaults, e.g.
        // loadbalance.type=abc becomes 0. Boolean keys that are not true or false get one. The
        // LDAP credential is wrapped and several web keys get defaults. props is the shared
        // object, so all aliases see the changes and the next save writes them.
        boolean keepalive = props.getProperty("server.connection.keepalive", true);
        if (ServiceLogger.isLoggable(4, 3))
            ServiceLogger.logDebug("ServerEnv::" + "server.connection.keepalive" + "=" + keepalive, 3);
        HttpResponse.KeepAliveInitValue = keepalive;
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv.setPerformanceProps @ Enter ...");

        // A catalog pool size that is missing or does not parse as an integer becomes 10.
        String strValue = props.getProperty("performance.catpoolsize");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("performance.catpoolsize", 10);
            }
        }
        else
            props.setProperty("performance.catpoolsize", 10);

        strValue = props.getProperty("performance.cachecat");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("performance.cachecat", true);
        }
        else
            props.setProperty("performance.cachecat", true);

        strValue = props.getProperty("performance.catpoolsize");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("performance.catpoolsize", 10);
            }
        }
        else
            props.setProperty("performance.catpoolsize", 10);

        strValue = props.getProperty("performance.cacherpt");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("performance.cacherpt", true);
        }
        else
            props.setProperty("performance.cacherpt", true);

        strValue = props.getProperty("performance.preloadcatcls");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("performance.preloadcatcls", true);
        }
        else
            props.setProperty("performance.preloadcatcls", true);

        strValue = props.getProperty("performance.preloadrptcls");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("performance.preloadrptcls", true);
        }
        else
            props.setProperty("performance.preloadrptcls", true);

        strValue = props.getProperty("performance.preloadenginecls");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.getProperty("performance.preloadenginecls", true);
        }
        else
            props.getProperty("performance.preloadenginecls", true);

        strValue = props.getProperty("performance.loadfont");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.getProperty("performance.loadfont", false);
        }
        else
            props.getProperty("performance.loadfont", false);

        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv.setPerformanceProps @ Leave ...");

        // A missing or malformed performance.commit.thread becomes false, and a bad
        // performance.commit.interval becomes 30.
        strValue = props.getProperty("performance.commit.thread");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false")) {
                props.setProperty("performance.commit.thread", false);
            }
        }
        else
            props.setProperty("performance.commit.thread", false);

        strValue = props.getProperty("performance.commit.interval");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("performance.commit.interval", 30);
            }
        }
        else
            props.setProperty("performance.commit.interval", 30);

        // The three priority keys default to 20 and the performance priority to 10. Only parsing
        // is checked here; loadProps enforces the 1..100 range of the performance priority.
        strValue = props.getProperty("loadbalance.local.priority");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("loadbalance.local.priority", 20);
            }
        }
        else
            props.setProperty("loadbalance.local.priority", 20);

        strValue = props.getProperty("loadbalance.nonadmin.priority");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("loadbalance.nonadmin.priority", 20);
            }
        }
        else
            props.setProperty("loadbalance.nonadmin.priority", 20);

        strValue = props.getProperty("loadbalance.admin.priority");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("loadbalance.admin.priority", 20);
            }
        }
        else
            props.setProperty("loadbalance.admin.priority", 20);

        strValue = props.getProperty("loadbalance.performance.priority");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("loadbalance.performance.priority", 10);
            }
        }
        else
            props.setProperty("loadbalance.performance.priority", 10);

        strValue = props.getProperty("loadbalance");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("loadbalance", "true");
        }
        else
            props.setProperty("loadbalance", "true");

        strValue = props.getProperty("loadbalance.type");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("loadbalance.type", 0);
            }
        }
        else
            props.setProperty("loadbalance.type", 0);

        strValue = props.getProperty("loadbalance.local.critical.reports");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("loadbalance.local.critical.reports", 3);
            }
        }
        else
            props.setProperty("loadbalance.local.critical.reports", 3);

        // A missing or non-numeric monitor.interval becomes 30 here.
        strValue = props.getProperty("monitor.interval");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("monitor.interval", 30);
            }
        }
        else {
            strValue = "30";
            props.setProperty("monitor.interval", 30);
        }

        // Interval keys are parsed as long values. A bad or missing refresh interval becomes
        // 10000. The overtime limit becomes 30000, the 30*1000 milliseconds of
        // DEFAULT_MONITOR_OVERTIME_RUNNING.
        strValue = props.getProperty("monitor.cluster.refresh.interval");
        if (strValue != null) {
            try {
                APIUtil.parseLong(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("monitor.cluster.refresh.interval", 10000);
            }
        }
        else {
            strValue = "10*1000";
            props.setProperty("monitor.cluster.refresh.interval", 10000);
        }

        strValue = props.getProperty("monitor.refresh.interval");
        if (strValue != null) {
            try {
                APIUtil.parseLong(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("monitor.refresh.interval", 10000);
            }
        }
        else {
            strValue = "10*1000";
            props.setProperty("monitor.refresh.interval", 10000);
        }

        strValue = props.getProperty("monitor.overtime.running");
        if (strValue != null) {
            try {
                APIUtil.parseLong(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("monitor.overtime.running", 30000);
            }
        }
        else {
            strValue = "30*1000";
            props.setProperty("monitor.overtime.running", 30000);
        }

        // A missing or bad monitor.maxnumber.savereport becomes 20 and monitor.number.savereport
        // becomes 3. monitor.maxminute.savereport becomes 2 even though strValue is set to "3".
        strValue = props.getProperty("monitor.maxnumber.savereport");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("monitor.maxnumber.savereport", 20);
            }
        }
        else {
            strValue = "20";
            props.setProperty("monitor.maxnumber.savereport", 20);
        }

        strValue = props.getProperty("monitor.number.savereport");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("monitor.number.savereport", 3);
            }
        }
        else {
            strValue = "3";
            props.setProperty("monitor.number.savereport", 3);
        }

        strValue = props.getProperty("monitor.maxminute.savereport");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                props.setProperty("monitor.maxminute.savereport", 2);
            }
        }
        else {
            strValue = "3";
            props.setProperty("monitor.maxminute.savereport", 2);
        }

        // performance.max.reports defaults to 0. getQueueSize reads it through getMaxReports as
        // the limit for users who are not special.
        strValue = props.getProperty("performance.max.reports");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);

            } catch (NumberFormatException e) {
                props.setProperty("performance.max.reports", 0);
            }
        }
        else {
            strValue = "0";
            props.setProperty("performance.max.reports", 0);
        }

        // At this point strValue holds the performance.max.reports text, or "0" when the key was
        // missing.
        ServiceLogger.logDebug("Queue Overflow Report is " + isSpecialUser());
        if (isSpecialUser() && ServiceLogger.isLoggable(4, 1)) {
             ServiceLogger.logDebug("The user is Special user and the max Reports size is "+JRTask.getMaxReports());
             ServiceLogger.logDebug("The user is Special user and the queue size is "+strValue);
        }


        // A non-blank credential not already wrapped as {encode:...} is Base64-encoded. It becomes
        // text in the URL encoding (8859_1 when none is set, the platform charset if that fails)
        // and is stored back wrapped. The next save therefore writes the wrapped form, which
        // getLdapConfig unwraps.
        strValue = (String) props.get("ldaprealm.credential");
        if (strValue != null && strValue.trim().length() > 0 &&
           (!strValue.startsWith("{encode:") || !strValue.endsWith("}"))) {
            byte[] b = Base64Ex.encode(strValue);
            String s1 = "";
            try {
                if(CSUtil.getUrlEncoding() != null)
                    s1 = new String(b, CSUtil.getUrlEncoding());
                else
                    s1 = new String(b, "8859_1");
            } catch (UnsupportedEncodingException ue) {
                s1 = new String(b);
            }
            props.setProperty("ldaprealm.credential", "{encode:" + s1 +"}");
        }

        strValue = props.getProperty("web.page.option.show_name_with_postfix");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("web.page.option.show_name_with_postfix", true);
        }
        else
            props.setProperty("web.page.option.show_name_with_postfix", true);

        // These two keys are filled only when absent, and an existing value is not checked.
        if (props.getProperty("server.invalidate_httpsession_when_logout") == null) {
            props.setProperty("server.invalidate_httpsession_when_logout", true);
        }

        if (props.getProperty("httpserver.redirect.propfile") == null) {
            props.setProperty("httpserver.redirect.propfile", Env.originalHomePath + "bin" + File.separator + "redirect.properties");
        }

        // An unrecognised value becomes false, while a missing key becomes true.
        // web.monitor.link.enable below follows the same rule.
        strValue = props.getProperty("server.enableMultipleLogin");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("server.enableMultipleLogin", false);
        }
        else
            props.setProperty("server.enableMultipleLogin", true);

        strValue = props.getProperty("web.monitor.link.enable");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("web.monitor.link.enable", false);
        }
        else
            props.setProperty("web.monitor.link.enable", true);
      }
    /**
     * init an empty properties object
     */
    public static void initEmptyServerProps() {
        // All four aliases get one empty object, so every getter answers with its built-in default
        // and nothing is read from or written to disk.
        serverProps = properties = exists = serverProperties = new ExProperties();
        // getServerProps hands these out instead of loading the report server's settings
        propsLoaded = true;
    }
    
    
    public static boolean hasDbOption() {
    	// Both option getters default to true; loadDefProps writes "true" for each.
    	return serverProps.getProperty("web.page.option.db", true);
    }
    
    public static boolean hasConvertEncOption() {
    	return serverProps.getProperty("web.page.option.convert.encoding", true);
    }
    
    /**
     * Looks for an active backup server among the predefined cluster servers,
     * or registers the admin server when no server is predefined.
     */
    private static void checkBackupServer() {
        // The list is read from the bin folder under Env.homePath, with a separator added when the
        // home path lacks one.
        String reporthome = Env.homePath;
        if (!reporthome.endsWith(File.separator))
            reporthome += File.separator;
        String path = reporthome + "bin";
        try {
            // one list under the names its readers use (the cluster service, getPredefinedServerList)
            getBoolean = predefinedServerList = predefinedServers = new PredefinedServerList(path, "server.list");
            // With servers listed, the admin entry is first brought in line with the current admin
            // address. Entries with a backup priority above 0 are then tried in list order. The
            // first whose MemberManager answers getAdminMember becomes the backup, with backupHost
            // and backupPort set and the previous port kept, and the search stops. Unreachable
            // entries are skipped without logging.
            if (!predefinedServers.isEmpty()) {
                predefinedServers.synchronizeAdminServer(getClusterAdminHost(), getClusterAdminRMIPort());
                JRReportMember[] servers = predefinedServers.getServerList();
                for (int i = 0; i < servers.length; i++) {
                    if (servers[i].getBackupPriority() > 0) {
                        try {
                            String address = "//" + servers[i].getHost() + ":"
                             + servers[i].getPort() + "/" + "MemberManager";
                            MemberManager mm = (MemberManager) RemoteObjectFactory.getRemoteObject(
                             servers[i].getHost(), Integer.parseInt(servers[i].getPort()), "MemberManager");

                            mm.getAdminMember();//make sure adminserver is active
                            backupHost = servers[i].getHost();
                            previousBackupPort = backupPort;
                            backupPort = servers[i].getPort();
                            useDefaultRmiPort = false;
                            activeRealm = true;
                            return;
                        } catch (Exception ex) {
                        }
                    }
                }//end for
            }
            else {//When there is no server nodes registered ,register admin itself
                // An empty list gets the admin itself as its only entry and is saved, so members
                // added later join a list that already names the admin.
                predefinedServers.add(new JRReportMember(getClusterAdminHost(), getClusterAdminRMIPort()));
                predefinedServers.save();
            }
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }
    /**
     * Check whether enable presentation option
     * @return presentation option
     */
    public static boolean hasPresentationOption() {
        // A missing key gives true.
        return serverProps.getProperty("web.page.option.presentation", true);
    }
    
    public static boolean hasPresentation() {
        // True when at least one of the eight formats applet, html, pdf, text, excel, ps, rtf and
        // xml is enabled. DHTML is not counted.
        return getToApplet() || getToHtml() || getToPdf() || getToText() ||
        	   getToExcel() || getToPs() || getToRtf() || getToXML();
    }
    
    public static int getLocalCriticalReports() {
        // loadProps sets this from loadbalance.local.critical.reports, default 3, and keeps 3 if
        // the read throws.
        return loadbalanceCriticalReports;
    }
    /**
     * enable task duration detect
     * @return duration detect
     */
    public static boolean isEnableTaskDuration() {
        // A missing task.duration.enable gives false; loadDefProps writes false.
        return serverProps.getProperty("task.duration.enable", false);
    }
    
    /**
     * cluster only accept predefined server
     * @return only accept 
     */
    public static boolean onlyAcceptPredefinedServer(){
    	// A missing key gives false, so any server may join unless this is set.
    	return serverProps.getProperty("cluster.only_accept_predefined_server", false);
    }
    
    /**
     * This method used to set default properties to serverProps
     * @see jet.server.ServerEnv#serverProps
     */
    protected static void loadDefProps() {
        // loadProps uses this when the properties file cannot be read. It writes into serverProps,
        // which loadProps has just made a fresh object. The values reach disk with the next
        // saveServerProps, which check calls after loading.
        serverProps.setProperty("httpserver.port", 8888);                                                   //HttpServer.port
        serverProps.setProperty("httpserver.admin.port", 8889);                                             //HttpServer.adminport
        serverProps.setProperty("httpserver.backlog", 50);                                                  //HttpServer.backlog
        serverProps.setProperty("server.session.timeout", 1800);                                            //HttpSession Timeout
        serverProps.setProperty("resource.result.life", 86400);                                             //Resource.result_life
        serverProps.setProperty("httpserver.timeout", 500);                                                 //HttpServer.timeout
        serverProps.setProperty("httpserver.shutdown.timeout", 0);                                          //HttpServer.ShutdownTimeout
        serverProps.setProperty("server.url.website", "http://www.reportvendor.example");                    //Website url
        serverProps.setProperty("server.url.help", "http://www.reportvendor.example/kbase/server7.3/en/userguide/index.htm");                              //Help url
        serverProps.setProperty("web.newwindow.same_name", "false");                                        //web.newwindow.same_name
        serverProps.setProperty("httpserver.name", "JREntServer/1.1");                                      //HttpServer.name
        serverProps.setProperty("httpserver.max.handlers", 50);                                             //HttpServer.maxhandler
        serverProps.setProperty("server.mail.send_size", "2000");
        serverProps.setProperty("server.dynamic.class.dir", System.getProperty("reporthome") + File.separator + "dynamicclasses");//dynamic parameter dir
        serverProps.setProperty("httpserver.check_jdk13_for_jasper", true);
        serverProps.setProperty("server.ondemandlist.user_max_records", 100);
        serverProps.setProperty("server.realm.active", "defaultRealm");
        serverProps.setProperty("httpserver.host.all", "true");
        // reporthome defaults to the current folder here and is given a trailing separator before
        // the bin file paths are built.
        String reporthome = System.getProperty("reporthome", ".");
        if(!reporthome.endsWith(File.separator))
        	reporthome += File.separator;
        serverProps.setProperty("httpserver.servlet.propfile", reporthome + "bin" + File.separator + "servlet.properties");                             //servlet.properties
        serverProps.setProperty("httpserver.servlet.admin.propfile", reporthome + "bin" + File.separator + "admin.properties");
        serverProps.setProperty("server.admin.propfile", reporthome + "bin" + File.separator + "rc.properties");//rc.properties
        serverProps.setProperty("server.language", "en");
        serverProps.setProperty("httpserver.redirect.propfile", reporthome + "bin" + File.separator + "redirect.properties");
        // The default public catalog depends on which demo catalog is installed. The Tutorial
        // catalog is used when its file exists under jreports; otherwise the other demo catalog
        // path is used.
        if(new File(System.getProperty("reporthome") + "/jreports" + "/AccessDemo/Tutorial.cat").exists())
        	serverProps.setProperty("resource.default_public_catalog", "/AccessDemo/Tutorial.cat");
        else
        	serverProps.setProperty("resource.default_public_catalog", "/oojdbcDemo/SunVMDemo.cat");
        serverProps.setProperty("log.access.file.filename", "access.log");
        serverProps.setProperty("log.manage.file.filename", "manage.log");      //manage log file name
        serverProps.setProperty("log.error.file.filename", "error.log");      //error log file name
        serverProps.setProperty("log.event.file.filename", "event.log");        //event log file name
        serverProps.setProperty("log.engine.file.filename", "performance.log");              //engine log file name
        serverProps.setProperty("server.version.from.temp", "false");
        serverProps.setProperty("server.version.max_amount_per_subfolder", 3000);
        serverProps.setProperty("server.version.subfolder_amount", 100);
        serverProps.setProperty("server.completed.max_count", 3000);
        serverProps.setProperty("server.version.show.paramcontents", "false");                                //Display parameters contents
        serverProps.setProperty("server.version.retain.paramfile", "false");
        serverProps.setProperty("task.duration.enable", false);
        serverProps.setProperty("task.duration.check_cycle", 30);
        serverProps.setProperty("web.page.option.show_name_with_postfix", "true");
        serverProps.setProperty("performance.html.pipeline", "false");  //performance.html.pipeline
        serverProps.setProperty("server.restore.task", "false");
        serverProps.setProperty("web.page.option.to_applet", "true");
        serverProps.setProperty("web.page.option.to_html", "true");
        serverProps.setProperty("web.page.option.to_pdf", "true");
        serverProps.setProperty("web.page.option.to_text", "true");
        serverProps.setProperty("web.page.option.to_excel", "true");
        serverProps.setProperty("web.page.option.to_ps", "true");
        serverProps.setProperty("web.page.option.to_rtf", "true");
        serverProps.setProperty("web.page.option.to_xml", "true");
        serverProps.setProperty("web.page.option.to_dhtml", "true");
        serverProps.setProperty("web.page.option.encoding", "true");
        serverProps.setProperty("web.page.option.db", "true");
        serverProps.setProperty("web.page.option.convert.encoding", "true");
        serverProps.setProperty("web.page.option.stylegroup", "true");
        serverProps.setProperty("web.page.option.use_permission_dialog", "false");
        serverProps.setProperty("web.page.option.tasklistener", "true");
        serverProps.setProperty("web.page.option.use_relative_app_url", "false");
        serverProps.setProperty("web.ie.login.use_new_realm_name", "false");
        // Cluster defaults are written only when the license allows clustered servers. The server
        // then starts as admin, not backup, on RMI port 1129, with load balancing and
        // concurrent-report sending on.
        if (hasClusterLicense()) {
            serverProps.setProperty("cluster.server.admin", "true");         //cluster.server.admin
            serverProps.setProperty("cluster.server.backup", "false");       //cluster.server.backup
            serverProps.setProperty("server.rmi.port", String.valueOf(1129));   //server.rmi.port
            serverProps.setProperty("loadbalance", true);
            serverProps.setProperty("cluster.send_concurrent_reports",true);
            serverProps.setProperty("cluster.update_concurrent_reports_immediately",false);
            serverProps.setProperty("cluster.enable_notify_server_down",false);
            serverProps.setProperty("cluster.notify_server_down_address","");
        }
        serverProps.setProperty("server.rmiserver.enable", "false");
        serverProps.setProperty("server.rmimonitor.enable", "true");
        serverProps.setProperty("monitor.server.web.url", "http://localhost:8848/monitor/index.jsp");
        serverProps.setProperty("server.enableDynamicResource", "false");

    }
    /**
     * Copies the settings the admin shares with its members. These are active realm, security,
     * JSP, version-from-temp, completed count and the cluster notification keys, with the listed
     * defaults where the admin lacks a key. The mail configuration is saved locally, and a backup
     * server also takes every LDAP entry. Any failure, including an unreachable admin, is logged;
     * values copied before it stay.
     */
    public static void getClusterPropertiesFromAdminServer(String host, int port) {
        try {
            MemberMonitor admin = (MemberMonitor) RemoteObjectFactory.getRemoteObject(host,
                                                                                       port,
                                                                                       "MemberMonitor");

            ExProperties props = admin.getCommonProps();
            serverProps.setProperty("server.realm.active",props.getProperty("server.realm.active"));
            serverProps.setProperty("server.security",props.getProperty("server.security", true));
            serverProps.setProperty("httpserver.jsp.enable", props.getProperty("httpserver.jsp.enable", true));
            serverProps.setProperty("server.version.from.temp",props.getProperty("server.version.from.temp",false));
            serverProps.setProperty("server.completed.max_count",props.getProperty("server.completed.max_count",3000));
            serverProps.setProperty("cluster.send_concurrent_reports",props.getProperty("cluster.send_concurrent_reports",true));
            serverProps.setProperty("cluster.enable_notify_server_down",props.getProperty("cluster.enable_notify_server_down",false));
            serverProps.setProperty("cluster.notify_server_down_address",props.getProperty("cluster.notify_server_down_address",""));

            SchdTools.saveMailConfig(admin.getMailConfig());
            if(isClusterBackupServer()){
                // A backup server may take over as admin, so it also stores the admin's LDAP
                // settings as raw entries in its own properties.
                Hashtable ht = admin.getLdapConfig();
                Enumeration e = ht.keys();
                while (e.hasMoreElements()){
                    String key = (String)e.nextElement();
                    serverProps.put(key,ht.get(key));
                }
            }
        }catch(Exception e) {
            ServiceLogger.logError(e);
        }
    }

	private static String keepAliveSetting;

	private static long monitorInterval = 10000;

	private static long monitorOverTimeRunning = 30000;

	private static int resourceSecurityMode = 2;
	private static int nonadminPriority = 20;
	private static String jrServletPath = "/jrserver";
	private static boolean checked = false;

	private static int ondemandUserMaxRecords = 100;

	/**
	 * 用于决定是否已经加载过该属性文件
	 */
	private static boolean propsLoaded = false;

	/**
	 * 该Server是否为Cluster管理者
	 */
	private static boolean clusterAdminServer = true;

	/**
	 * Set by getClusterServerInfo; isClusterBackupServer returns it.
	 */
	private static boolean clusterBackupServer = false;

	/**
	 * Set by getClusterServerInfo to the repaired server.rmi.host value; getLocalRMIHost returns
	 * it.
	 */
	private static String localRMIHost = null;
	/**
	 * Set by checkBackupServer on an admin server, and otherwise null; getPredefinedServerList
	 * returns it.
	 */
	private static PredefinedServerList predefinedServerList = null;
	/**
	 * Set by setLogName. setEngineLogProps reads it, so a name set after loading reaches the
	 * engine only when setEngineLogProps runs again.
	 */
	private static String logFileName;

	private static String installPublicReportsRealPath;

	/**
	 * Set by loadProps only on a server without a cluster license that enables the RMI server or
	 * monitor, to the repaired server.rmi.port.
	 */
	private static String rmiPort;

	/**
	 * 是否无效http session
	 */
	public static boolean invalidateHttpSessionWhenLogout()
	{
		// setPerformanceProps writes true when the key is missing, so the default here matters
		// only before normalisation.
		return serverProps.getProperty("server.invalidate_httpsession_when_logout", true);
	}

	public static int getLocalPriority()
	{
		// loadProps sets the three load-balance priorities from their keys with default 20,
		// keeping 20 if a read throws.
		return loadbalanceLocalPriority;
	}

	public static int getNonadminPriority()
	{
		return loadbalanceNonAdminPriority;
	}

	public static boolean isForceRtf()
	{
		return isForceRtf;
	}

	public static int getMaxHandlers()
	{
		// A missing httpserver.max.handlers gives 50, as written by loadDefProps.
		return serverProps.getProperty("httpserver.max.handlers", 50);
	}

	public static int getActiveRMIPort()
	{
		// Parses backupPriority, the local RMI port text settled by getClusterServerInfo, with
		// 1130 as the default. loadProps passes the result to RemoteObjectFactory.init.
		return CSUtil.parseInt(backupPriority, 1130);
	}

	public static long getClusterMonitorRefreshInterval()
	{
		return clusterMonitorRefreshInterval;
	}

	public static int getMonitorMaxNumberSaveReport()
	{
		return monitorMaxNumberSaveReport;
	}

	public static String getClusterAdminRMIPort()
	{
		// An admin is reached on its own local RMI port, and a member uses the admin port held in
		// allMembers. Example: an admin whose server.rmi.port is 1129 returns "1129".
		if (clusterAdminServer)
		{
			return backupPriority;
		}
		return allMembers;
	}

	/**
	 * 获取报表引擎默认编码
	 */
	public static String getEngineDefaultEncoding()
	{
		// An encoding is returned only if the JVM accepts it for getBytes. An empty key gives
		// null, and an unsupported name such as abc also gives null after a warning.
		String encoding = serverProps.getProperty("engine.default_encoding", "");
		if (encoding != null && encoding.length() > 0)
		{
			//验证一下
			try
			{
				"0".getBytes(encoding);

				return encoding;
			}
			catch (Throwable t)
			{
				JDebug.WARNING(t);
			}
		}

		return null;
	}

	public static boolean hasEncoding()
	{
		return serverProps.getProperty("web.page.option.encoding", true);
	}

	public static String getNotifyServerDownAddress()
	{
		// A missing key gives an empty string; a member takes the admin's value in
		// getClusterPropertiesFromAdminServer.
		return serverProps.getProperty("cluster.notify_server_down_address", "");
	}

	public static String getRMIServerFixedPort()
	{
		// Returned as text. Both getClusterServerInfo and loadProps make sure it parses as an
		// integer, using 0 otherwise.
		return serverProps.getProperty("server.rmiserver.fixed_port", "0");
	}

	public static boolean isLoadBalance()
	{
		// A missing key gives true; setPerformanceProps writes "true" for a missing or malformed
		// value.
		return serverProps.getProperty("loadbalance", true);
	}

	public static boolean hasAppletPlugin12()
	{
		return serverProps.getProperty("web.page.option.applet.plugin12", true);
	}

	public static boolean useSessionAlways()
	{
		return serverProps.getProperty("server.session.always", true);
	}

	public static String getDynamicClassDir()
	{
		// Null until loadProps runs. Then it holds server.dynamic.class.dir, or the dynamicclasses
		// folder under the original home path when that key is absent.
		return dynamicClassDir;
	}

	public static boolean useAllHosts()
	{
		// A missing key gives true. getHostAddrs then binds to every local address regardless of
		// httpserver.host.name.
		return serverProps.getProperty("httpserver.host.all", true);
	}

	public static String getJSPWebAppName(String appName)
	{
		// Maps a web-app name to its configured path for jsp.webapp.sendfile,
		// monitor.server.web.url, jsp.webapp.dhtml, jsp.webapp.help and jsp.webapp.dhtmljsp. Any
		// other name gives an empty string, and a null name throws a NullPointerException.
		if (appName.equals("jsp.webapp.sendfile"))
			return serverProps.getProperty("jsp.webapp.sendfile", "/servlet/sendfile");
		else if (appName.equals("monitor.server.web.url"))
			return serverProps.getProperty("monitor.server.web.url", "http://localhost:8848/monitor/index.jsp");
		else if (appName.equals("jsp.webapp.dhtml"))
			return serverProps.getProperty("web.dhtml_servlet_path", "/dhtml");
		else if (appName.equals("jsp.webapp.dhtml"))
			return serverProps.getProperty("web.dhtml_servlet_entry_path", "/jrdhtml");
		else if (appName.equals("jsp.webapp.help"))
			return serverProps.getProperty("web.help_servlet_path", "/help");
		else if (appName.equals("jsp.webapp.dhtmljsp"))
			return serverProps.getProperty("web.dhtml_jsp_path", "/dhtmljsp");
		else
			return "";
	}

	public static String getServPropName()
	{
		// A servprop_file system property names the file directly. Otherwise the file is
		// bin/server.properties under Env.homePath, e.g. /opt/rs gives
		// /opt/rs/bin/server.properties. saveServerProps and saveLdapConfiguration write to the
		// same name.
		String homePath = Env.homePath;
		String fileName = System.getProperty("servprop_file");
		if (fileName != null)
		{
			if (ServiceLogger.isLoggable(4, 1))
			{
				ServiceLogger.logDebug("The propServer 's file is " + fileName);
			}
			return fileName;
		}

		//如果命令里没有指定属性文件
		if (!homePath.endsWith(File.separator))
		{
			homePath = homePath + File.separator;
		}
		return homePath + "bin" + File.separator + "server.properties";
	}

	private static Vector splitToVector(String value)
	{
		// Splits on commas with StringTokenizer, which drops empty pieces but does not trim.
		// a.cat,,b.cat gives two names, while a.cat, b.cat keeps the leading space in the second
		// name.
		Vector s = new Vector(0);
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreElements())
		{
			s.addElement(st.nextElement());
		}
		return s;

	}

	public static boolean isSharedHistDir()
	{
		// histPath is set only when loadProps found an existing resource.share.hist.dir.
		if (histPath == null)
			return false;

		return true;
	}

	public static String getRemoteMonitorServiceName()
	{
		return "RemoteMonitorService";
	}

	public static boolean hasAppletPlugin13()
	{
		return serverProps.getProperty("web.page.option.applet.plugin13", true);
	}

	public static boolean hasTitle()
	{
		return serverProps.getProperty("web.page.option.title", true);
	}

	public static boolean isRetainVersionParamFile()
	{
		return serverProps.getProperty("server.version.retain.paramfile", false);
	}

	private static void logEnvironment()
	{
		// Logs a single event text: the version line, then every system property whose key
		// contains neither .separator nor .vendor, each on its own tab-indented line.
		String OP = System.getProperty("line.separator") + "\t";

		String info = app + " Version " + 7 + "." + 3 + "." + 0 + " (Build " + 732
				+ ")" + (updates == 0 ? "" : "; Update: " + updates) + (servicepack == 0 ? "" : "; Service Pack : " + servicepack);

		Properties p = System.getProperties();
		Enumeration pro = p.propertyNames();

		while (pro.hasMoreElements())
		{
			String key = (String) pro.nextElement();
			if (key.indexOf(".separator") >= 0 || key.indexOf(".vendor") >= 0)
			{
				continue;
			}
			info += OP + key + ": " + p.get(key);
		}
		ServiceLogger.logEvent(info);
	}

	public static boolean isSilverStream()
	{
		// A missing key gives false.
		return serverProps.getProperty("server.http.is_silverstream", false);
	}

	/**
	 * Load mime types from file
	 */
	private static void loadMimeTypes()
	{
		// Reads bin/content-type.properties under Env.homePath. A missing file is replaced by the
		// default table, which is also written to that path so later starts can read it. Any other
		// read error uses the default table without writing it. Failures while closing are only
		// logged.
		String mimeFile = Env.homePath + "bin" + File.separator + "content-type.properties";
		try
		{
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(mimeFile);
				mimeTypeTable = new MIMETypeTable(in);
			}
			catch (FileNotFoundException fnf)
			{
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();

				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(mimeFile);
					mimeTypeTable.save(out);
				}
				catch (IOException ioe)
				{
					ServiceLogger.logError(ioe);
				}

				if (out != null)
					out.close();
			}
			catch (IOException ioe)
			{
				System.err.println("Failed on loading content-type file " + mimeFile + ". Default mime type table will be created.");
				ServiceLogger.logError("Failed on loading content-type file " + mimeFile
						+ ". Default mime type table will be created.");
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
			}

			if (in != null)
				in.close();
		}
		catch (IOException ioe)
		{
			ServiceLogger.logError(ioe);
		}
	}

	public static boolean isRMIMonitorEnable()
	{
		// A missing key gives true; loadDefProps writes "true". Together with isRMIServerEnable
		// and the license, it decides needsResourceAndSecurity.
		return serverProps.getProperty("server.rmimonitor.enable", true);
	}

	public static void changReporthome()
	{
		// Re-resolves the shared properties, realm and resource folders. Any missing one turns the
		// collected message into a RuntimeException, though the folders that do exist have already
		// been applied.
		String error = checkSharePaths();

		if (error != null)
		{
			throw new RuntimeException(error);
		}
	}

	public static int getInternalEnginePriority()
	{
		return enginePriority;
	}

	/**
	 * Clamps the index to 0..4, e.g. 7 becomes 4 and -1 becomes 0, so getEnginePriority never
	 * reaches its default branch through this path.
	 */
	public static void setInternalEnginePriority(int priority)
	{
		if (priority < 0)
		{
			priority = 0;
		}
		if (priority > 4)
		{
			priority = 4;
		}

		enginePriority = priority;
	}

	public static int getOndemandUserMaxRecords()
	{
		// loadProps sets userMaxRecords from server.ondemandlist.user_max_records, default 100.
		return userMaxRecords;
	}

	public static int getViewReportTimeout()
	{
		// Returns the raw seconds, 170 when absent. getReportWaitTimeouts instead returns the
		// milliseconds that loadProps derived.
		int timeout = serverProps.getProperty("web.timeouts.report_wait", 170);
		return timeout;
	}

	public static String getLocalRMIHost()
	{
		return localRMIHost;
	}

	/**
	 * 获取是否生成PS
	 */
	public static boolean getToPs()
	{
		return serverProps.getProperty("web.page.option.to_ps", true);
	}

	public static int getMonitorMaxMinuteSaveReport()
	{
		return monitorMaxMinuteSaveReport;
	}

	public static String getShareRealmDirectory()
	{
		// Returns the setting as written. The resolved, canonical folder is in realmsPath.
		return serverProps.getProperty("resource.share.realm.dir", "");
	}

	public static String getInstallPublicReportsRealPath()
	{
		return installPublicReportsRealPath;
	}

	public static String getJRServletPath()
	{
		return jreportServletPath;
	}

	public static String getDhtmlServletEntryPath()
	{
		return dhtmlServletEntryPath;
	}

	public static String getHelpServletPath()
	{
		return helpServletPath;
	}

	public static String getMonitorBindAddress()
	{
		return getLocalHostName() + ":" + ServerEnv.getActiveRMIPort();
	}

	/**
	 * 获取是否生成Text
	 */
	public static boolean getToText()
	{
		return serverProps.getProperty("web.page.option.to_text", true);
	}

	public static boolean keepAlive()
	{
		return serverProps.getProperty("server.connection.keepalive", true);
	}

	/**
	 * 该方法用于判断该server是否处理定时调度
	 */
	public static boolean shouldSchedule()
	{
		// A missing key gives true.
		return serverProps.getProperty("server.schedule_should_run", true);
	}

	/**
	 * 返回服务器当前所指向的Realm名
	 */
	public static String getActiveRealm()
	{
		// loadProps writes the validated realm back to this key; on an admin, an unknown realm has
		// already been replaced by the first known one.
		return serverProps.getProperty("server.realm.active", "defaultRealm");
	}
	/**
	 * 得到applet的type
	 */
	public static int getAppletType()
	{
		// A missing key gives 3.
		return serverProps.getProperty("web.page.option.value.applet.type", 3);
	}

	public static PredefinedServerList getPredefinedServerList()
	{
		return predefinedServerList;
	}

	/**
	 * 获取是否生成XML
	 */
	public static boolean getToXML()
	{
		return serverProps.getProperty("web.page.option.to_xml", true);
	}

	/**
	 * 获取ldap认证参数
	 */
	public static ExProperties getLdapConfig()
	{
		// Copies each non-blank ldaprealm.* setting into a new object and leaves blank or missing
		// keys out. The credential is the exception: when set, it is always added, in decoded
		// form.
		String s = null;
		ExProperties props = new ExProperties();

		s = (String) serverProps.get("ldaprealm.enable_ldap_support");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.enable_ldap_support", (String) serverProps.get("ldaprealm.enable_ldap_support"));

		s = (String) serverProps.get("ldaprealm.url");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.url", s);

		s = (String) serverProps.get("ldaprealm.port");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.port", s);

		s = (String) serverProps.get("ldaprealm.root");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.root", s);

		s = (String) serverProps.get("ldaprealm.authentication");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.authentication", s);

		s = (String) serverProps.get("ldaprealm.principal");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.principal", s);

		s = (String) serverProps.get("ldaprealm.credential");
		if (s != null && s.trim().length() > 0)
		{
			// Drops the first eight characters and the last one, which unwraps {encode:abc} to
			// abc; the ENCODED( prefix has the same length. If decoding throws, the credential is
			// added as an empty string.
			String scopy = s.substring("ENCODED(".length(), s.length() - 1);
			//解码
			String t = "";
			try
			{
				byte[] encoded = Base64Ex.decode(scopy);
				try
				{
					//使用URL编码
					if (CSUtil.getUrlEncoding() != null)
					{
						t = new String(encoded, CSUtil.getUrlEncoding());
					}
					else
					{
						t = new String(encoded, "8859_1");
					}
				}
				catch (UnsupportedEncodingException e)
				{
				}
			}
			catch (IOException e) // 解码失败
			{
			}
			props.setProperty("ldaprealm.credential", t);
		}

		s = (String) serverProps.get("ldaprealm.ssl");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.ssl", s);

		s = (String) serverProps.get("ldaprealm.running_mode");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.running_mode", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.user_id");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.user_id", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.common_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.common_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.distinguish_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.distinguish_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.password");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.password", s);

		s = (String) serverProps.get("ldaprealm.scheme.user.search_filter");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.user.search_filter", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.common_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.common_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.distinguish_name");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.distinguish_name", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.search_filter");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.search_filter", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.member_type");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.member_type", s);

		s = (String) serverProps.get("ldaprealm.scheme.group.admin_group");
		if (s != null && s.trim().length() > 0)
			props.setProperty("ldaprealm.scheme.group.admin_group", s);

		return props;
	}

	public static boolean isForcePs()
	{
		return isForcePs;
	}

	/**是否构造ResourceServer和SecurityServer*/
	private static boolean needsResourceAndSecurity()
	{
		// True with a cluster license or when the RMI server or RMI monitor is enabled. loadProps
		// then repairs server.rmi.host and the fixed port, and initialises RemoteObjectFactory on
		// the local RMI port.
		return hasClusterLicense() || isRMIServerEnable() || isRMIMonitorEnable();
	}

	public static EventQueue getEventQueue()
	{
		// Needs the PublishService instance that loadProps creates; before that, getInstance may
		// give nothing to call.
		return PublishService.getInstance().getEventQueue();
	}

	public static boolean isUndefinedResourceFree()
	{
		return serverProps.getProperty("resource.undefine.free", true);
	}

	/**
	 * 该Server是否为Cluster的管理者
	 */
	public static boolean isClusterAdminServer()
	{
		// true before any load. getClusterServerInfo replaces it with the settled role, and
		// setClusterAdminServer sets it again.
		return clusterAdminServer;
	}

	public static boolean isClusterBackupServer()
	{
		return clusterBackupServer;
	}

	public static boolean hasClusterLicense()
	{
		// Any non-zero clustering-server count from ReportEnv counts as a cluster license.
		if (ReportEnv.getClusteringServers() == 0)
			return false;
		else
			return true;
	}

	public static int getMaxConnections()
	{
		return maxConnections;
	}

	/** Locale table read from bin/locale.properties; see loadLocaleData and getLocale. */
	private static ServerEnv localeHolder = null;

	/**
	 * Loads what the environment check and its error messages need: the server message bundle
	 * (so the check can report in the user's language).
	 */
	private static synchronized void loadResource() {
		try {
			JSvrResource.getMessage("SVR_76", (Object) "");
		} catch (Throwable t) {
			JDebug.WARNING(t);
		}
	}

	/**
	 * The locale for a lowercase key such as "zh_tw" (en_us when unknown). The table of
	 * bin/locale.properties is read on first use, after the check has set Env.binPath.
	 */
	public static synchronized Locale getServerLocale(String key) {
		// The holder and its table are built on the first call only, so later edits to
		// locale.properties are not seen. A null key is treated as en_us.
		if (localeHolder == null) {
			localeHolder = new ServerEnv();
			localeHolder.loadLocaleData();
		}
		return localeHolder.getLocale(key == null ? "en_us" : key.toLowerCase());
	}

	/**
	 * Runs the start-up sequence once. If any step throws, checked stays false, and the next call
	 * starts again from the top.
	 */
	public static void check() throws Exception
	{
		//如果已经被检查过就退出
		if (checked)
			return;

		loadResource();

		String appPath = Env.getReportHome();

		// results[0] must equal the value computed from the hash code of status. Any other code
		// means the environment check failed, and results[1] holds the message that is shown,
		// printed and thrown.
		Object status = new Object();

		Object[] results = ReportEnv.checkEnv(status, appPath, 1);
		int code = ((Integer) results[0]).intValue();
		//校验环境检查的返回码
		if (code != status.hashCode() % 126342217 + 126344669)
		{
			if (isHeadlessPopError())
			{
				// A frame is created and shown once to own the error dialog. Later failures reuse
				// it through ReportEnv.frame.
				if (ReportEnv.frame == null)
				{
					ReportEnv.frame = new Frame();
					ReportEnv.frame.show();
				}

				MsgBox.promptError(ReportEnv.frame, (String) results[1]);
			}
			System.err.println(((String) results[1]));
			throw new RuntimeException((String) results[1]);
		}

		loadMimeTypes();

		// Home-relative defaults for the data folders are set before loading, so loadProps and
		// checkSharePaths can replace them with shared folders.
		String logPropsPath = Env.originalHomePath;
		if (!logPropsPath.endsWith(File.separator))
			logPropsPath = logPropsPath + File.separator;
		propertiesPath = logPropsPath + "properties" + File.separator;
		realmsPath = logPropsPath + "realm" + File.separator;
		resourceRootPath = logPropsPath + "jreports" + File.separator;
		logsPath = logPropsPath + "logs" + File.separator;
		if (htmlPath == null)
		{
			htmlPath = logPropsPath + "public_html" + File.separator;
		}
		// Loads through loadProps when not yet loaded. The following setPerformanceProps call
		// repeats the normalisation that loadProps already applied.
		serverProps = getServerProps();

		setPerformanceProps(serverProps);
		// cache reads its pool sizes and preload lists from the loaded properties, so it must
		// follow the load. The save afterwards writes out repairs and defaults, and creates the
		// file when defaults were used.
		cache(serverProps);
		//在检查时也把property写出保存
		saveServerProps();

		//设置checked为真
		checked = true;
	}

	public static void recheck() throws Exception
	{
		// Repeats the environment check without a home path, then reloads the properties and their
		// derived fields by clearing propsLoaded. The MIME types, folders and caches from check
		// are kept.
		Object status = new Object();

		Object[] results = ReportEnv.checkEnv(status, null, 1);
		int code = ((Integer) results[0]).intValue();
		//校验环境检查的返回码
		if (code != status.hashCode() % 126342217 + 126344669)
		{
			if (isHeadlessPopError())
			{
				if (ReportEnv.frame == null)
				{
					ReportEnv.frame = new Frame();
					ReportEnv.frame.show();
				}
				MsgBox.promptError(ReportEnv.frame, (String) results[1]);
			}
			System.err.println(((String) results[1]));
			throw new RuntimeException((String) results[1]);
		}

		propsLoaded = false;
		serverProps = getServerProps();
		setPerformanceProps(serverProps);
	}

	/**
	 * 获取服务程序属性
	 */
	public static ExProperties getServerProps() throws Exception
	{
		//如果没有加载过属性文件则加载
		if (!propsLoaded)
		{
			// A load that returns early leaves propsLoaded false, so the next call loads again.
			ServerEnv.loadProps();
		}

		return serverProps;
	}

	/**
	 * 初始化引擎的日志属性。
	 * @throws Exception 无法初始化报表引擎的log4j属性文件时抛出
	 */
	public static void setEngineLogProps() throws Exception
	{
		// Builds the engine log settings as [file name, format, layout] and passes them, with the
		// append flag, to JREngine. The settings file comes from log4j.engine.filename or else
		// bin/LogConfig.properties under the original home path, and that choice is recorded in
		// the properties.
		String propsfile = serverProps.getProperty("log4j.engine.filename");

		if (propsfile == null || propsfile.trim().length() == 0)
		{
			propsfile = Env.originalHomePath + "bin" + File.separator + "LogConfig.properties";
			serverProps.setProperty("log4j.engine.filename", propsfile);
		}

		String props[] = new String[3];

		props[0] = logFileName;

		boolean isAppend = false;

		File engineLog4jFile = new File(propsfile);
		// A missing settings file is created with format text, a default layout and append=true,
		// and those values are used. Failing to write it is only logged.
		if (!engineLog4jFile.exists())
		{
			props[1] = "text";
			props[2] = "====%-5p %d %n%C - %m%n%n";
			isAppend = true;

			//write default log4j properties to the file
			PrintStream out = null;
			try
			{
				engineLog4jFile.createNewFile();
				out = new PrintStream(new FileOutputStream(engineLog4jFile));
				out.println("filename=" + (logFileName == null ? "" : logFileName));
				out.println("format=" + props[1]);
				out.println("layout=" + props[2]);
				out.println("append=" + isAppend);
			}
			catch (Exception e)
			{
				ServiceLogger.logError("Failed to write default log4j properties to file '" + propsfile + "'",
						3);
				ServiceLogger.logError(e, 3);
			}
			finally
			{
				if (out != null)
					out.close();
			}

		}
		else
		{
			// An existing file supplies format, layout and append; append is true only for the
			// text true in any case. Any read error becomes an Exception naming the file, which
			// loadProps logs.
			Properties engineProps = new Properties();
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(engineLog4jFile);
				engineProps.load(in);
				props[1] = engineProps.getProperty("format");
				props[2] = engineProps.getProperty("layout");
				isAppend = "true".equalsIgnoreCase(engineProps.getProperty("append"));
			}
			catch (Exception e)
			{ //cannot initialize log4j props from given file
				throw new Exception("Failed to initialize Engine's log4j properties from the file '" + propsfile + "'");
			}
			finally
			{
				if (in != null)
					in.close();
			}
		}

		//如果为空的的话，转为null
		if (props[0] != null && props[0].trim().length() == 0)
		{
			// A blank file name reaches the engine as null.
			props[0] = null;
		}
		JREngine.setLogInfo(props, isAppend);
	}

	private static void saveServerProps()
	{
		try
		{
			// Writes the whole properties object to the file named by getServPropName, with no
			// comment. Any failure, even an Error, is logged and swallowed.
			serverProps.save(getServPropName(), null);
		}
		catch (Throwable t)
		{
			ServiceLogger.logError("Could not save server propfile due to '" + t.getMessage() + "'");
			ServiceLogger.logError(t);
		}
	}

	public static long getMonitorOverTimeRunning()
	{
		// loadProps sets monitorOvertimeRunning from monitor.overtime.running, default 30000,
		// keeping the old value if the read throws.
		return monitorOvertimeRunning;
	}

	public static boolean updateReportsImmediately()
	{
		// A missing key gives false.
		return serverProps.getProperty("cluster.update_concurrent_reports_immediately", false);
	}

	/**
	 * 获取共享Property的路径
	 */
	public static String getSharePropertyDirectory()
	{
		// Returns the setting as written. The resolved folder is in propertiesPath.
		return serverProps.getProperty("resource.share.properties.dir", "");
	}

	/**
	 * 获取Http服务端口
	 */
	public static int getPort()
	{
		// A missing key gives 8888, as written by loadDefProps.
		return serverProps.getProperty("httpserver.port", 8888);
	}

	public static String getServerRMIPort()
	{
		// The local RMI port as text, null until getClusterServerInfo has run.
		return backupPriority;
	}

	public static String getResourceRoot()
	{
		return resourceRootPath;
	}
	private static long add = 10000;
	private static long append = 30000;
	private static int cacheCatalogRefClass = 3;
	private static int cacheCatalogs = 20;
	private static int cacheEngineRefClass = 20;
	private static int cacheReportRefClass = 0;
	/**
	 * Holds the last answer of getCustomLoadBalancer.
	 */
	private static String cacheReports = null;
	private static int checkEnv = 60;
	/**
	 * Engine default language, filled by loadProps and by getEngineDefaultLanguage.
	 */
	private static String checkIntegrality = null;
	/**
	 * Output encoding accepted by getOutputEncoding, or null when none was accepted.
	 */
	private static String clear = null;
	private static String close = "2000";
	private static long containsKey = 170000;
	private static String databases = "/jrdhtml";
	private static String decode = "/help";
	private static String destroy = "/jrserver";
	private static boolean elementAt = false;

	private static int equals = 16;

	private static boolean equalsIgnoreCase = true;
	private static int err = 100;

	private static String getByName;

	/**
	 * Set by cacheCatalogRefClass from server.publicReportsRealPath, and null when that file could
	 * not be read.
	 */
	private static String getBytes;

	/**
	 * Default servlet path suffixes, filled on the first updateServletPaths call.
	 */
	private static Properties getClass = new Properties();
	
	/**
	 * Rebuilds the locale table from locale.properties in Env.binPath. Each line is lowercased and
	 * split at its first underscore: zh_TW gives key zh_tw and the Locale for language zh and
	 * country TW, since the constructor uppercases the country. Lines without an underscore after
	 * the first character are ignored, and the first copy of a key wins. en_us is added when
	 * missing.
	 */
	public void loadLocaleData() {		
		String traceLo = Env.binPath;
		if (!traceLo.endsWith(File.separator)) {
			traceLo = traceLo + File.separator;
		}
		traceLo = traceLo + "locale.properties";		
		// The table is cleared first, so lines removed from the file also disappear on a reload.
		getCatalogsToBePreloaded.clear();
		
		File pro = new File(traceLo);						
		if(pro.exists() && !pro.isDirectory()) {
			try {								
				LineNumberReader in = new LineNumberReader(new FileReader(pro));
				String str;
				int i = 0;
				while ((str = in.readLine()) != null ) {
					String[] s = new String[2];
					str = str.toLowerCase();
					if(getCatalogsToBePreloaded.get(str) == null) {						
						s = null;						
						Locale l = null;
						i = str.indexOf("_");
						if(i> 0) {
							s = new String[2];
							s[0] = str.substring(0,i);
							s[1] = str.substring(i+1);
							l = new Locale(s[0], s[1]);
							getCatalogsToBePreloaded.put(str, l);
						}						
					}
				}
			}
			catch(FileNotFoundException fnfe) {
				ServiceLogger.logError("RcServlet File " + traceLo + " not found!");
				JDebug.INFO("File " + traceLo + " not found!");
			}
			catch(IOException ioe) {
				ServiceLogger.logError("RcServlet Reading file " + traceLo + " failed!");
				JDebug.INFO("Reading file " + traceLo + " failed!");
			}
		}
		if(getCatalogsToBePreloaded.get("en_us") == null) {
			getCatalogsToBePreloaded.put("en_us", new Locale("en","US"));
		}
	}
	

	/**
	 * Computes the output encoding once, guarded by the clearMem flag. It uses
	 * server.http.output_encoding or, when that is blank, the output_encoding system property, and
	 * keeps it only if the JVM can encode with it. The flag is set before that test, so an
	 * unsupported name such as abc leaves the result null for the rest of the run.
	 */
	public static String getOutputEncoding()
	{
		if (!clearMem)
		{
			String s = null;
			try
			{
				s = exists.getProperty("server.http.output_encoding", "");
				if (s == null)
				{
					// A null lookup stores an empty value, so the key appears in the saved file.
					exists.setProperty("server.http.output_encoding", "");
				}
				clearMem = true;

				if (s == null || s.trim().length() == 0)
				{
					s = System.getProperty("output_encoding");
				}
			}
			catch (Throwable t)
			{
			}

			if (s != null && s.length() > 0)
			{
				// only keep the encoding if the JVM supports it
				try
				{
					"a".getBytes(s);
					clear = s;
				}
				catch (Throwable t)
				{
				}
			}

			if (ServiceLogger.isLoggable(4, 1))
			{
				ServiceLogger.logDebug("ServerEnv::" + "server.http.output_encoding" + "=" + clear, 1);
			}
		}
		return clear;
	}

	public static boolean isShowNameWithPostfix()
	{
		// setPerformanceProps writes true when this key is missing or malformed.
		return exists.getProperty("web.page.option.show_name_with_postfix", true);
	}

	public static void setRestart() {
		get = true;
	}
	
	public Locale getLocale(String key) {
		// Unknown keys, including mixed-case keys the caller did not lowercase, fall back to the
		// en_us entry.
		if(getCatalogsToBePreloaded.get(key) == null) {
			return (Locale)getCatalogsToBePreloaded.get("en_us");
		}
		else {
			return (Locale)getCatalogsToBePreloaded.get(key);
		}
	}

	public static void setWebDir(String htmlDir) {
		// Only an existing folder is accepted, and it is stored with a trailing separator.
		// Anything else leaves htmlPath as it was.
		File htmlAliasDir = new File(htmlDir);
		if (htmlAliasDir.isDirectory() && htmlAliasDir.exists()) {
			htmlPath = htmlDir;
			if (!htmlPath.endsWith(File.separator)) {
				htmlPath = htmlPath + File.separator;
			}
		}
	}

	public static boolean useRelativeAppUrl() {
		return exists.getProperty("web.page.option.use_relative_app_url", false);
	}

	public static String getWebSiteUrl() {
		return exists.getProperty("server.url.website", "http://www.reportvendor.example");
	}

	public static String getClusterWeightPropName() {
		String path = Env.homePath;
		// bin/clusterWeight.properties under Env.homePath, with a separator added when the home
		// path lacks one.
		if(!path.endsWith(File.separator))
			path = path + File.separator;
		return path + "bin"
				+ File.separator + "clusterWeight.properties";
	}

	public static void setLogName(String log) {
		logFileName = log;
	}

	public static boolean hasNewWindowSameName() {
		return exists.getProperty("web.newwindow.same_name", false);
	}
	
	public static boolean isShowVersionParamContents() {
		return exists.getProperty("server.version.show.paramcontents", false);
	}

	public static boolean showingDescriptionOnOldWebPage() {
		// A missing key gives true; loadDefProps does not write this key.
		return exists.getProperty("web.page.option.showingDescriptionOnOldWebInterface", true);
	}

	public static long getResultLife() {
		// Default 24*60*60 = 86400, the same number loadDefProps writes.
		return exists.getProperty("resource.result.life", 24 * 60 * 60);
	}

	public static String getCustomAuthenticationProvider() {
		// Null when the key is absent; getCustomAuthorizationProvider works the same way.
		return exists.getProperty("custom.security.AuthenticationProvider");
	}

	/**
	 * if "true" html format option in view mode will be seen
	 */
	public static boolean getToHtml() {
		return exists.getProperty("web.page.option.to_html", true);
	}

	public static String getCustomAuthorizationProvider() {
		return exists.getProperty("custom.security.AuthorizationProvider");
	}
	
	public static boolean hasStyleGroupOption() {
		return exists.getProperty("web.page.option.stylegroup", true);
	}

	public static boolean enableNotifyServerDown() {
		return exists.getProperty("cluster.enable_notify_server_down", false);
	}
	
	public static boolean isEnableDynamicResource() {
		return exists.getProperty("server.enableDynamicResource", false);
	}
	public static int getMaxReports() {
		// A missing key gives 0, which is also the value setPerformanceProps writes for bad or
		// missing text.
		return exists.getProperty("performance.max.reports", 0);
	}

	/**
	 * Without a cluster service the answer is false, and a member follows
	 * cluster.send_concurrent_reports. An admin follows that key only when the custom balancer
	 * class equals the default balancer's class. Otherwise load-balancer type 1 gives false and
	 * any other type true, e.g. type 0 with no custom class gives true.
	 */
	public static boolean mustSendConcurrentReports() {
		if (clusterServ != null) {
			boolean sendConcurrentReports = exists.getProperty("cluster.send_concurrent_reports", true);
			if (ServerEnv.isClusterAdminServer()) {
				String customLoadBalancer = ServerEnv.getCustomLoadBalancer();
				if (customLoadBalancer != null && 
						customLoadBalancer.equals(clusterServ.getDefaultLoadBalancer().getClass().getName())) {
					return sendConcurrentReports;
				} else {
					if (ServerEnv.getLoadBalancerType() == 1) {
						return false;
					} else {
						return true;
					}
				}
			} else {
				return sendConcurrentReports;
			}
		} else {
			return false;
		}
	}

	public static int getMonitorInterval() {
		// Returns the WARNING field, 60. The monitor.interval value that loadProps reads is stored
		// in monitorInterval.
		return WARNING;
	}

	public static long getMonitorRefreshInterval() {
		return monitorRefreshInterval;
	}

	public static boolean isRMIServerEnable() {
		// A missing key gives false; loadDefProps writes "false".
		return exists.getProperty("server.rmiserver.enable", false);
	}

	public static MIMETypeTable getMimeTypeTable() {
		return mimeTypeTable;
	}

	public static void saveForDefault() {
		// Writes the current properties through saveServerProps with the same error handling:
		// failures are logged, not thrown.
		saveServerProps();
	}

	public static boolean getUseURLHandler() {
		// loadProps sets checkJdk13ForJasper from httpserver.check_jdk13_for_jasper, default true.
		return checkJdk13ForJasper;
	}

	public static boolean isPublishTempToVersion(String fileExtension) {
		// In html pipeline mode, an extension ending in html or htm, such as report.html, is not
		// published from temp to version. Every other case, including a null extension, follows
		// server.version.from.temp.
		if (fileExtension != null && ServerEnv.isPipeline() && (fileExtension.endsWith("html") || fileExtension.endsWith("htm"))) {
			return false;
		} else {
			return ServerEnv.isPublishTempToVersion();
		}
	}

	
	public static boolean isPublishTempToVersion() {
		return exists.getProperty("server.version.from.temp", false);
	}
	
	public static boolean isForceXml() {
		return isForceXml;
	}

	public static boolean needSecurity() {
		// A missing key gives true; a member takes the admin's server.security value in
		// getClusterPropertiesFromAdminServer.
		return exists.getProperty("server.security", true);
	}

	public static int getAdminPriority() {
		// loadProps sets this from loadbalance.admin.priority, default 20.
		return loadbalanceAdminPriority;
	}

	public static boolean getAppletPopup() {
		return exists.getProperty("web.page.option.value.applet.popup", true);
	}

	public static void dealAdminServerCrash() {
		try {
			// Waits 3 seconds; an interrupt just ends the wait early. It then calls
			// notifyPromoteAdminServer only if the backup service still sees the admin crashed and
			// not restarted. backupService and clusterServ must both be set, as they are on a
			// member after initClusterServer.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
		}
		if (ServerEnv.backupService.isAdminServerCrashed()
				&& !ServerEnv.backupService.isAdminServerRestarted()) {
			ServerEnv.clusterServ.notifyPromoteAdminServer();
		} 
	}

	public static Vector getCatalogsToBePreloaded(ExProperties servProps) {
		// Null when performance.preloadedcats is absent; cache checks for that null.
		String cats = servProps.getProperty("performance.preloadedcats", null);

		if (cats != null) {
			return ServerEnv.splitToVector(cats);
		} else {
			return null;
		}
	}
	
	public static Vector getReportsToBePreloaded(ExProperties servProps) 
	{
		// The default here is an empty string, so a missing key yields an empty Vector and the
		// null branch is not reached through a missing key.
		String rpts = servProps.getProperty("performance.preloadedrpts", "");

		if (rpts != null) {
			return ServerEnv.splitToVector(rpts);
		} else {
			return null;
		}
	}
	

	// reads the one-time install.server.properties file, applies its settings and deletes it
	private static void cacheCatalogRefClass() {
		// Skipped entirely in database maintenance mode. The file is deleted only after it loads
		// without error; an exception leaves it in place and sets getBytes to null.
		if (CSUtil.getBoolean(System.getProperty("dbmaintain"), false)) {
			return;
		}
		String path = Env.homePath;
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		String fullName = path + "bin" + File.separator + "install.server.properties"; 
		try {
			CreateDefExProperties prop  = new CreateDefExProperties(false);
			prop.load(fullName);
			if (prop.containsKey("server.enableDynamicResource")) {
				exists.setProperty("server.enableDynamicResource",
						String.valueOf(prop.getProperty("server.enableDynamicResource", false)));
			}
			getBytes = prop.getProperty("server.publicReportsRealPath", null);
			File sfile = new File(fullName);
			sfile.delete();
		} catch (Exception e) {
			getBytes = null;
		}
	}

	public static boolean isForceText() {
		return isForceText;
	}

	public static String getCustomLoadBalancer() {
		try {
			// The loadbalance.custom_class system property wins over the file. The value is read
			// again on each call and left in cacheReports.
			cacheReports = System.getProperty("loadbalance.custom_class");
			if (cacheReports == null || cacheReports.trim().length() == 0)
			{
				cacheReports = exists.getProperty("loadbalance.custom_class");
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return cacheReports;
	}

	public static boolean isPipeline() {
		// A missing key gives false; loadDefProps writes "false".
		return exists.getProperty("performance.html.pipeline", false);
	}
	
	public static boolean isForceExcel() {

		return isForceExcel;
	}

	public static boolean getToDHTML() {
		return exists.getProperty("web.page.option.to_dhtml", true);
	}

	public static String getShareTempDirectory() {
		// Both share-folder getters return the setting as written; the resolved folders are in
		// tempPath and histPath.
		return exists.getProperty("resource.share.temp.dir", "");
	}
	
	public static String getShareHistoryDirectory() {
		return exists.getProperty("resource.share.hist.dir", "");
	}
	
	public static boolean isSharedTempDir() {
		if (tempPath == null)
			return false;
		return true;
	}
	
	public static String getSharedHistDir() {
		return histPath;
	}

	public static boolean isSpecialUser() {
		// The special-user flag from ReportEnv. getQueueSize and setPerformanceProps use it to
		// choose the queue limit and its debug output.
		return ReportEnv.bQueueID();
	}

	public static int getResultType() {
		return exists.getProperty("web.page.option.value.result.type", 1);
	}

	public static String getEngineDefaultLanguage() {
		// A blank language falls back to the default locale's id, which is then kept for later
		// calls.
		if (checkIntegrality == null || checkIntegrality.length() == 0) {
			checkIntegrality = LocaleUtil.getLocaleId(Locale.getDefault()); 
		}
		return checkIntegrality;
	}

	public static void setEngineDefaultLanguage(String defaultLang) {
		// A null argument resets the language to the default locale's id instead of clearing it.
		if (defaultLang == null) {
			checkIntegrality = LocaleUtil.getLocaleId(Locale.getDefault());
		} else {
			checkIntegrality = defaultLang;
		}
	}

	public static int getLoadBalancerType() {
		try {
			// Read again on each call; a failure gives 0.
			cacheReportRefClass = exists.getProperty("loadbalance.type", 0);
		} catch (Throwable e) {
			cacheReportRefClass = 0;
		}
		return cacheReportRefClass;
	}
	
	// sets every log to file output at level 3, with default file names where none is set
	private static void cacheCatalogs() {
		// Destinations and levels are always overwritten, while a file name that is already set is
		// kept.
		exists.setProperty("log.debug.destination", "file");
		if (exists.get("log.debug.file.filename") == null) {
			exists.setProperty("log.debug.file.filename", "debug.log");
		}
		exists.setProperty("log.debug.level", 3);
		exists.setProperty("log.access.destination", "file");
		if (exists.get("log.access.file.filename") == null) {
			exists.setProperty("log.access.file.filename", "access.log");
		}
		exists.setProperty("log.access.level", 3);
		exists.setProperty("log.event.destination", "file");
		if (exists.get("log.event.file.filename") == null) {
			exists.setProperty("log.event.file.filename", "event.log");
		}
		exists.setProperty("log.event.level", 3);
		exists.setProperty("log.error.destination", "file");
		if (exists.get("log.error.file.filename") == null) {
			exists.setProperty("log.error.file.filename", "error.log");
		}
		exists.setProperty("log.error.level", 3);
		exists.setProperty("log.engine.destination", "file");
		if (exists.get("log.engine.file.filename") == null) {
			exists.setProperty("log.engine.file.filename", "performance.log");
		}
		exists.setProperty("log.engine.level", 3);
		exists.setProperty("log.manage.destination", "file");
		if (exists.get("log.manage.file.filename") == null) {
			exists.setProperty("log.manage.file.filename", "manage.log");
		}
		exists.setProperty("log.manage.level", 3);
	}

	public static boolean usePermissionDialog() {
		// A missing key gives true here, while loadDefProps writes "false" into a new file.
		return exists.getProperty("web.page.option.use_permission_dialog", true);
	}

	public static long getReportWaitTimeouts() {
		// Milliseconds set by loadProps: web.timeouts.report_wait seconds times 1000, or 170000.
		return reportWaitTimeout;
	}
	
	public static boolean isCommitInThread() {
		// A commit interval of 0 or less turns threaded commits off whatever
		// performance.commit.thread says.
		if (getCommitInterval() <= 0)
			return false;
		return commitThread;
	}

	public static boolean isUsingIE() {
		return exists.getProperty("web.browser.IE", true);
	}
	
	public static String getClusterResourceRoot() {
		// Returns resource.root as written; the resolved folder is in resourceRootPath.
		return exists.getProperty("resource.root", "");
	}
	
	public static boolean isEnableMultipleLogin() {
		return exists.getProperty("server.enableMultipleLogin", true);
	}
	

	public static void checkDBEnv()
	{
		String homeFile = Env.getReportHome();
		Object target = new Object();
		// the environment check answers with a value derived from the target's hash code
		Object[] result = ReportEnv.checkEnv(target, homeFile, 1);
		if (((Integer) result[0]).intValue() != (target.hashCode() % 126342217 + 126344669)) {
			System.err.println(result[1]);
			throw new RuntimeException((String) result[1]);
		}
		
		// Unlike check, this only sets the home-relative folders and loads the properties. It
		// skips MIME types, cache and save, and a load failure is logged rather than thrown.
		String propPath = Env.originalHomePath;
		if (!propPath.endsWith(File.separator)) {
			propPath = propPath + File.separator;            
		}
		propertiesPath = propPath + "properties" + File.separator;
		realmsPath = propPath + "realm" + File.separator;	
		resourceRootPath = propPath + "jreports" + File.separator;
		logsPath = propPath + "logs" + File.separator;
		if (htmlPath == null) {
			htmlPath = propPath + "public_html" + File.separator;
		}
		
		try {
			// exists ends up as the same object getServerProps returns.
			exists = ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		
	}
	
	public static boolean getToPdf() {
		return exists.getProperty("web.page.option.to_pdf", true);
	}
	
	public static boolean isJspEnable() {
		return exists.getProperty("httpserver.jsp.enable", true);
	}
	

	public static boolean hasForce() {
		return hasForce;
	}

	public static void saveLdapConfiguration(ExProperties realm) {
		exists.setProperty("ldaprealm.enable_ldap_support", realm.getProperty("ldaprealm.enable_ldap_support",""));
		exists.setProperty("ldaprealm.url", realm.getProperty("ldaprealm.url",""));
		exists.setProperty("ldaprealm.port", realm.getProperty("ldaprealm.port",""));
		exists.setProperty("ldaprealm.root", realm.getProperty("ldaprealm.root",""));
		// Every missing key is written as an empty string.
		exists.setProperty("ldaprealm.authentication", realm.getProperty("ldaprealm.authentication",""));
		exists.setProperty("ldaprealm.principal", realm.getProperty("ldaprealm.principal",""));
		// The credential is stored Base64-encoded and wrapped as {encode:...}, the form that
		// getLdapConfig unwraps. An empty credential is still written in wrapped form.
		String credential = realm.getProperty("ldaprealm.credential","");
		byte[] baString = Base64Ex.encode(credential);
		String tmp = null;
		try {
			if (CSUtil.getUrlEncoding() != null)
				tmp = new String(baString, CSUtil.getUrlEncoding());
			else
				tmp = new String(baString, "8859_1");
		} catch (UnsupportedEncodingException e) {
			tmp = new String(baString);
		}
		credential = tmp;			
		exists.setProperty("ldaprealm.credential", "{encode:" + credential + "}");
		exists.setProperty("ldaprealm.ssl", realm.getProperty("ldaprealm.ssl",""));
		exists.setProperty("ldaprealm.running_mode", realm.getProperty("ldaprealm.running_mode",""));
		exists.setProperty("ldaprealm.scheme.user.user_id", realm.getProperty("ldaprealm.scheme.user.user_id",""));
		exists.setProperty("ldaprealm.scheme.user.common_name", realm.getProperty("ldaprealm.scheme.user.common_name",""));
		exists.setProperty("ldaprealm.scheme.user.distinguish_name", realm.getProperty("ldaprealm.scheme.user.distinguish_name",""));
		exists.setProperty("ldaprealm.scheme.user.password", realm.getProperty("ldaprealm.scheme.user.password",""));
		exists.setProperty("ldaprealm.scheme.user.search_filter", realm.getProperty("ldaprealm.scheme.user.search_filter",""));
		exists.setProperty("ldaprealm.scheme.group.common_name", realm.getProperty("ldaprealm.scheme.group.common_name",""));
		exists.setProperty("ldaprealm.scheme.group.distinguish_name", realm.getProperty("ldaprealm.scheme.group.distinguish_name",""));
		exists.setProperty("ldaprealm.scheme.group.search_filter", realm.getProperty("ldaprealm.scheme.group.search_filter",""));
		exists.setProperty("ldaprealm.scheme.group.member_type", realm.getProperty("ldaprealm.scheme.group.member_type",""));
		exists.setProperty("ldaprealm.scheme.group.admin_group", realm.getProperty("ldaprealm.scheme.group.admin_group",""));	
		try {
			// If saving fails, the error is only logged and the in-memory settings stay changed.
			// Only the LDAP keys are written; the file keeps the others, such as those saved there
			// for the next start.
			exists.saveKeys(ServerEnv.getServPropName(), "ldaprealm.", "comment");
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public static int getVersionFolderAmount()
	{
		// A missing key gives 100, as written by loadDefProps.
		return exists.getProperty("server.version.subfolder_amount", 100);
	}
	
	public static int getCommitInterval() {
		// loadProps sets commitInterval from performance.commit.interval, default 60, and uses 30
		// if that read throws.
		return commitInterval;
	}
	
	// logs a server setting at debug level
	private static void cacheEngineRefClass(String key, String value, int type) {
		if (ServiceLogger.isLoggable(4, type)) {
			ServiceLogger.logDebug("ServerEnv::" + key + "=" + value, type);
		}
	}

	/**
	 * Prefixes each servlet path with the request's context path, updates the matching static
	 * field and saves the file. Example: context /app makes web.dhtml_servlet_path /app/dhtml.
	 * Keys present in ServerEnvBuilder.customizeProps are skipped with a note on standard error,
	 * so customised paths survive. The sendfile key changes only the property.
	 */
	public static void updateServletPaths(HttpServletRequest request) {
		// The default suffix table is filled on the first call and reused afterwards.
		if(getClass.isEmpty()) {
			getClass.put("jsp.webapp.sendfile", "/sendfile");
			getClass.put("web.design_servlet_path", "/webreporting");
			getClass.put("web.dhtml_servlet_path", "/dhtml");
			getClass.put("web.dhtml_servlet_entry_path", "/jrdhtml");
			getClass.put("web.dhtml_jsp_path","/dhtmljsp");
			getClass.put("web.help_servlet_path", "/help");
			getClass.put("web.jreport_servlet_path", "/jrserver");
		}
		
		String contextPath = request.getContextPath();
		Hashtable customizeProps = ServerEnvBuilder.customizeProps;
		Enumeration enum1 = getClass.keys();
		while (enum1.hasMoreElements()) {
			String key = (String) enum1.nextElement();
			if (customizeProps.containsKey(key)) {
				System.err.println("customizeProps contains key=" + key);
				continue;
			}
			exists.setProperty(key, contextPath + getClass.getProperty(key));
			if (key.equals("web.design_servlet_path")) {
				createNewFile = contextPath + "/webreporting";
			} else if (key.equals("web.dhtml_servlet_path")) {
				ServerEnv.customizeProps = contextPath + "/dhtml";
			} else if (key.equals("web.dhtml_servlet_entry_path")) {
				dhtmlServletEntryPath = contextPath + "/jrdhtml";
			} else if (key.equals("web.dhtml_jsp_path")) {
				delete = contextPath + "/dhtmljsp";
			} else if (key.equals("web.help_servlet_path")) {
				helpServletPath = contextPath + "/help";
			} else if (key.equals("web.jreport_servlet_path")) {
				jreportServletPath = contextPath + "/jrserver";
			}
		}
		saveServerProps();
	}
	
	/**
	 * Makes this server the admin. The port that getClusterAdminRMIPort reports becomes the local
	 * RMI port, and the backup flag is left as it was.
	 */
	public static void setClusterAdminServer() {
		clusterAdminServer = true;
		allMembers = backupPriority;
	}

	public static String getMailSendSize() {
		// Text of server.mail.send_size, "2000" until loadProps replaces it.
		return mailSendSize;
	}
    private static long monitorClusterRefreshInterval = 10000L;
    /**
     * Load-balance values that loadProps reads from the properties. Their getters return these
     * fields, so they reflect the last load.
     */
    private static int loadbalanceCriticalReports = 3;
    private static int loadbalanceLocalPriority = 20;
    private static int loadbalanceNonAdminPriority = 20;
    private static int loadbalanceAdminPriority = 20;
    private static int loadbalancePerformancePriority = 10;
    private static int loadbalanceType = 0;
    private static String loadbalanceCustomClass = null;
    private static long reportWaitTimeout = 170000L;
    private static String defaultPublicCatalog = null;
    private static boolean commitThread = false;
    private static boolean singleThread = true;
    private static boolean extendedMode = false;
    private static int designerStylePoolSize = 16;
    private static boolean checkJdk13ForJasper = true;
    private static int userMaxRecords = 100;
    /**
     * When true on an admin, loadProps initialises predefinedServerList in the license branch
     * instead of calling getClusterServerInfo there.
     */
    private static boolean usePredefinedServerList = false;
    private static boolean defaultMode = true;
    private static boolean customMode = false;
    private static String rmiHost = null;
    private static String serverName;
    private static Vector clusterMembers = new Vector<>();

    /**
     * Loads the server properties once and sets up RMI, clustering, workspaces,
     * shared directories and the web and monitor settings.
     */
    private static void loadProps() throws Exception
    {
        if (propsLoaded)
            return;
        // The file named by getServPropName is read into a fresh CreateDefExProperties shared by
        // all four aliases. Legacy keys are renamed, and the file is rewritten at once.
        String servPropName = getServPropName();
        try
        {
            serverProps = properties = exists = serverProperties = new CreateDefExProperties(true);
            serverProperties.load(servPropName);
            getOldProperties();
            saveServerProps();
        }
        catch(IOException e)
        {
            // Any IOException while reading, such as a missing file, switches to built-in defaults
            // in the same fresh object.
            JDebug.INFO("Creating server.properties file " + servPropName + "...");
            System.out.println("Creating server.properties file " + servPropName + "...");
            loadDefProps();
        }
        // Normalisation runs before any value is read below.
        setPerformanceProps(serverProperties);

        // a system property overrides the font path of server.properties
        String fontPath = System.getProperties().containsKey("jreport.server.font.path")
            ? System.getProperty("jreport.server.font.path")
            : serverProperties.getProperty("server.font.path");
        try
        {
            // A font path is used only when it names an existing folder; any error here is
            // ignored.
            if (fontPath != null && fontPath.trim().length() != 0)
            {
                if (!fontPath.endsWith(File.separator))
                    fontPath = fontPath + File.separator;
                File fontDir = new File(fontPath);
                if (fontDir.exists() && fontDir.isDirectory())
                    Env.setFontPath(fontPath);
            }
        }
        catch(Exception e)
        {
        }

        // Any logall value other than false switches the service logger to debug before it is set
        // up from the properties.
        String logAll = System.getProperty("logall");
        if (logAll != null && !logAll.equalsIgnoreCase("false"))
            ServiceLogger.setDebug();
        ServiceLogger.init(serverProperties);
        try
        {
            // Engine log problems are logged and do not stop the load.
            setEngineLogProps();
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e, 3);
        }

        String authFile = serverProperties.getProperty("server.rmi.auth_file");
        if (authFile != null && authFile.trim().length() != 0)
            RemoteObjectFactory.setAuthFile(authFile);
        // A missing server.rmi.host becomes localhost. An unresolvable one is reported but kept.
        if (needsResourceAndSecurity())
        {
            rmiHost = serverProperties.getProperty("server.rmi.host");
            if (rmiHost != null)
            {
                try
                {
                    InetAddress.getByName(rmiHost);
                }
                catch(UnknownHostException e)
                {
                    System.out.println("The IP bundled on the server.rmi.host is invalid.");
                    ServiceLogger.logError(e);
                }
            }
            else
            {
                rmiHost = "localhost";
                serverProperties.setProperty("server.rmi.host", rmiHost);
            }
            String fixedPort = serverProperties.getProperty("server.rmiserver.fixed_port");
            if (fixedPort != null)
            {
                try
                {
                    Integer.parseInt(fixedPort);
                }
                catch(NumberFormatException e)
                {
                    serverProperties.setProperty("server.rmiserver.fixed_port", "0");
                }
            }
            else
            {
                serverProperties.setProperty("server.rmiserver.fixed_port", 0);
            }
        }

        // With a cluster license, RMI auth info is read from the home path. The role and addresses
        // then come from getClusterServerInfo, unless an admin uses the predefined server list.
        if (hasClusterLicense())
        {
            RemoteObjectFactory.initAuthInfo(Env.homePath);
            if (usePredefinedServerList && isClusterAdminServer())
            {
                if (predefinedServerList != null)
                {
                    try
                    {
                        predefinedServerList.init();
                    }
                    catch(IOException e)
                    {
                        ServiceLogger.logError(e, 3);
                    }
                }
            }
            else
            {
                getClusterServerInfo();
            }
        }
        else if (isRMIServerEnable() || isRMIMonitorEnable())
        {
            // an invalid or missing port falls back to the default port of the server type
            String port = serverProperties.getProperty("server.rmi.port");
            if (port != null)
            {
                try
                {
                    Integer.parseInt(port);
                }
                catch(NumberFormatException e)
                {
                    if (isClusterAdminServer())
                        serverProperties.setProperty("server.rmi.port", String.valueOf(1129));
                    else
                        serverProperties.setProperty("server.rmi.port", String.valueOf(1130));
                }
            }
            else if (isClusterAdminServer())
            {
                serverProperties.setProperty("server.rmi.port", String.valueOf(1129));
            }
            else
            {
                serverProperties.setProperty("server.rmi.port", String.valueOf(1130));
            }
            // rmiPort keeps the repaired port text.
            rmiPort = serverProperties.getProperty("server.rmi.port");
        }

        if (!isClusterAdminServer() && !isClusterBackupServer())
            getClusterServerInfo();
        else
            getClusterServerInfo();
        // The RMI factory uses the local RMI port from getActiveRMIPort, which is 1130 when none
        // was settled.
        if (needsResourceAndSecurity())
            RemoteObjectFactory.init(getActiveRMIPort(), Env.homePath);

        boolean monitorEnabled = serverProperties.getProperty("server.rmimonitor.enable", true);
        // A publish service is always created, but it is registered with the manager only when the
        // RMI monitor is enabled.
        PublishService service = PublishService.newInstance();
        if (monitorEnabled)
            service.registerToManager();

        String dbConfig = "/" + Env.homePath + "bin" + File.separator + "dbconfig.xml";
        Properties workspaceProps = new Properties();
        Properties servEnv = ServerEnvBuilder.servEnv;
        workspaceProps.setProperty("active.workspace", getActiveRealm());
        // Standalone, admin and backup servers point systables at jreport.datasource.systables
        // from ServerEnvBuilder.servEnv, or else at that file URL. A plain member gets no
        // systables entry. Profiling follows the same rule when enabled.
        if (!hasClusterLicense() || isClusterAdminServer() || isClusterBackupServer())
        {
            String systables = servEnv.getProperty("jreport.datasource.systables");
            if (systables == null || systables.trim().length() == 0)
                systables = "file://" + dbConfig;
            workspaceProps.setProperty("datasource.systables", systables);
        }
        boolean profilingEnabled = serverProperties.getProperty("server.profiling.enable", false);
        if (profilingEnabled)
        {
            String profiling = servEnv.getProperty("jreport.datasource.profiling");
            if (profiling == null || profiling.trim().length() == 0)
                profiling = "file://" + dbConfig;
            workspaceProps.setProperty("datasource.profiling", profiling);
        }
        try
        {
            // Failing to create the workspaces ends the JVM with status -1.
            WorkspaceManager.createInstance(workspaceProps);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            ServiceLogger.logError(e);
            System.exit(-1);
        }

        // a backup server takes the systables settings from the cluster admin server
        if (isClusterBackupServer())
        {
            try
            {
                // The admin's systables settings are fetched over RMI. A missing local workspace
                // or systables database is created first.
                String realm = getActiveRealm();
                Properties databaseInfo = ((MemberMonitor)RemoteObjectFactory.getRemoteObject(getClusterAdminHost(),
                    CSUtil.parseInt(getClusterAdminRMIPort()), "MemberMonitor")).getDatabaseInfo(realm, "systables");
                WorkspaceManager manager = WorkspaceManager.getInstance();
                Workspace workspace = manager.workspaces(realm);
                if (workspace == null)
                {
                    workspace = new WorkspaceImpl(realm);
                    manager.append(workspace);
                }
                Database database = workspace.databases("systables");
                if (database == null)
                {
                    database = new DatabaseImpl(workspace, "systables");
                    ((WorkspaceImpl)workspace).append(database);
                }
                // The admin's classpath and configFile entries are not copied.
                databaseInfo.remove("classpath");
                databaseInfo.remove("configFile");
                String driver = databaseInfo.getProperty("driver");
                String url = databaseInfo.getProperty("url");
                // For the hsqldb driver the classpath becomes this install's lib/hsqldb.jar.
                // Unless the URL names a database server (jdbc:hsqldb:hsql:), the database file is
                // looked up by name in propertiesPath, e.g. jdbc:hsqldb:/data/props/systables
                // becomes jdbc:hsqldb: plus propertiesPath plus systables. propertiesPath is still
                // the home properties folder here, because checkSharePaths runs later.
                if ("org.hsqldb.jdbcDriver".equals(driver))
                {
                    database.setProperty("classpath",
                        System.getProperty("reporthome") + File.separator + "lib" + File.separator + "hsqldb.jar");
                    if (!url.startsWith("jdbc:hsqldb:hsql:"))
                    {
                        // a file database is looked up in the local properties directory
                        databaseInfo.remove("url");
                        String dbPath = url.substring("jdbc:hsqldb:".length());
                        String dbName = dbPath.substring(new File(dbPath).getParent().length() + 1);
                        database.setProperty("url", "jdbc:hsqldb:" + propertiesPath + dbName);
                    }
                }
                // For the adapter driver class named here, the classpath is cleared.
                if ("jet.server.db.adapter.AccessDriver".equals(driver))
                    database.setProperty("classpath", null);
                // The remaining admin settings overwrite local ones. For a file database the url
                // was removed above, so the local url survives.
                database.getProperties().putAll(databaseInfo);
                manager.saveConfig();
            }
            catch(Throwable e)
            {
                ServiceLogger.logError(e);
            }
        }

        if (profilingEnabled)
        {
            ProfilingServiceImpl profilingService = ProfilingServiceImpl.newInstance();
            if (monitorEnabled)
                profilingService.registerToManager();
        }

        // a database maintenance run stops here
        if (!isClusterAdminServer())
        {
            boolean dbMaintain = CSUtil.getBoolean(System.getProperty("dbmaintain"), false);
            System.getProperty("restore.systables");
            // Only a non-admin server stops early: when dbmaintain is set together with
            // restore.systables or backup.systables, or when dbmaintain.profiling is set.
            // propsLoaded then stays false.
            if (dbMaintain && (System.getProperty("restore.systables") != null || System.getProperty("backup.systables") != null))
                return;
            if (CSUtil.getBoolean(System.getProperty("dbmaintain.profiling"), false))
                return;
        }

        // Without a cluster license only an admin may start; a member throws here.
        if (hasClusterLicense())
            initClusterServer();
        else if (!isClusterAdminServer())
            throw new RuntimeException("This server can't run as a clustered server.\n\r Please contact your JReport sales to get the special license key for clustered server.");
        // Missing shared folders are logged inside checkSharePaths; its message is not used here.
        checkSharePaths();

        // A shared history folder is used only if it exists, stored canonical with a trailing
        // separator. A missing one is logged, and histPath keeps its value.
        String shareHistDir = serverProperties.getProperty("resource.share.hist.dir", "");
        if (shareHistDir != null && shareHistDir.length() != 0)
        {
            File file = new File(shareHistDir);
            if (!file.exists())
            {
                ServiceLogger.logError("share history dir " + shareHistDir + " not exists!");
            }
            else
            {
                try
                {
                    histPath = file.getCanonicalPath() + File.separator;
                }
                catch(IOException e)
                {
                    histPath = shareHistDir;
                    if (!histPath.endsWith(File.separator))
                        histPath = histPath + File.separator;
                }
                if (ServiceLogger.isLoggable(4, 1))
                    ServiceLogger.logDebug("ServerEnv.share hist path " + shareHistDir);
            }
        }

        // The shared temp folder follows the same rule for tempPath.
        String shareTempDir = serverProperties.getProperty("resource.share.temp.dir", "");
        if (shareTempDir != null && shareTempDir.length() != 0)
        {
            File file = new File(shareTempDir);
            if (!file.exists())
            {
                ServiceLogger.logError("share temp dir " + shareTempDir + " not exists!");
            }
            else
            {
                try
                {
                    tempPath = file.getCanonicalPath() + File.separator;
                }
                catch(IOException e)
                {
                    tempPath = shareTempDir;
                    if (!tempPath.endsWith(File.separator))
                        tempPath = tempPath + File.separator;
                }
                if (ServiceLogger.isLoggable(4, 1))
                    ServiceLogger.logDebug("ServerEnv.share temp " + shareTempDir);
            }
        }

        // init runs after the shared folders are resolved and before the realms are built; on a
        // member it copies the admin's settings.
        init();

        String activeRealm = serverProperties.getProperty("server.realm.active");
        File realmsDir = new File(realmsPath);
        if (!realmsDir.exists())
            realmsDir.mkdirs();
        // Returns the realm names known to this server. An admin replaces a missing or unknown
        // active realm with the first name, e.g. X not among [defaultRealm] becomes defaultRealm.
        // A member keeps its value, which init may have copied from the admin.
        Vector realms = UserDataToolkit.buildResourceAndSecurity(isClusterAdminServer(), getClusterAdminHost(),
            CSUtil.parseInt(getClusterAdminRMIPort()), true);
        if (isClusterAdminServer())
        {
            if (activeRealm != null)
            {
                if (!realms.contains(activeRealm))
                {
                    JDebug.INFO("\nInvalid realm name " + activeRealm + ".  Use first realm as active realm.");
                    activeRealm = (String)realms.elementAt(0);
                }
            }
            else
            {
                activeRealm = (String)realms.elementAt(0);
            }
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv.loadProps @ activeRealm = " + activeRealm);
        serverProperties.setProperty("server.realm.active", activeRealm);

        // engine.priority is stored as read (default 2) without the 0..4 clamp; getEnginePriority
        // maps an out-of-range index to 5.
        enginePriority = serverProperties.getProperty("engine.priority", 2);
        checkIntegrality = serverProperties.getProperty("engine.default_language", "");
        mailSendSize = serverProperties.getProperty("server.mail.send_size", "");
        if (mailSendSize == null)
        {
            serverProperties.setProperty("server.mail.send_size", "2000");
            mailSendSize = "2000";
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::server.mail.send_size=" + mailSendSize, 1);
        dynamicClassDir = serverProperties.getProperty("server.dynamic.class.dir");
        if (dynamicClassDir == null)
        {
            dynamicClassDir = Env.originalHomePath + "dynamicclasses";
            serverProperties.setProperty("server.dynamic.class.dir", dynamicClassDir);
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::server.dynamic.class.dir=" + dynamicClassDir, 1);
        getRemoteHost = serverProperties.getProperty("server.get_remote_host", false);
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::server.get_remote_host=" + getRemoteHost, 1);
        // A null lookup falls back to /AccessDemo/Tutorial.cat, which is also written back.
        defaultPublicCatalog = serverProperties.getProperty("resource.default_public_catalog", "");
        if (defaultPublicCatalog == null)
        {
            serverProperties.setProperty("resource.default_public_catalog", "/AccessDemo/Tutorial.cat");
            defaultPublicCatalog = "/AccessDemo/Tutorial.cat";
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::resource.default_public_catalog=" + defaultPublicCatalog, 1);

        checkJdk13ForJasper = serverProperties.getProperty("httpserver.check_jdk13_for_jasper", true);
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::httpserver.check_jdk13_for_jasper=" + checkJdk13ForJasper, 1);

        userMaxRecords = serverProperties.getProperty("server.ondemandlist.user_max_records", 100);
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::server.ondemandlist.user_max_records=" + userMaxRecords, 1);

        try
        {
            // The setting is in seconds: 60 gives 60000 ms. A missing key reads as -1, and a
            // failure also sets -1. Both reset the field to 170 seconds, 170000 ms, and write 170
            // back.
            reportWaitTimeout = serverProperties.getProperty("web.timeouts.report_wait", -1L) * 1000L;
        }
        catch(Throwable t)
        {
            reportWaitTimeout = -1L;
        }
        if (reportWaitTimeout < 0L)
        {
            reportWaitTimeout = 170000L;
            serverProperties.setProperty("web.timeouts.report_wait", 170);
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::web.timeouts.report_wait=" + reportWaitTimeout / 1000L + "seconds", 1);

        try
        {
            // A missing, unreadable or non-positive value becomes 1000 and is written back.
            maxConnections = serverProperties.getProperty("httpserver.max.connections", -1);
        }
        catch(Throwable t)
        {
            maxConnections = -1;
        }
        if (maxConnections <= 0)
        {
            maxConnections = 1000;
            serverProperties.setProperty("httpserver.max.connections", 1000);
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::httpserver.max.connections=" + maxConnections, 1);

        try
        {
            commitThread = serverProperties.getProperty("performance.commit.thread", false);
        }
        catch(Throwable t)
        {
            commitThread = false;
        }
        try
        {
            // Default 60; a read failure uses 30 instead.
            commitInterval = serverProperties.getProperty("performance.commit.interval", 60);
        }
        catch(Throwable t)
        {
            commitInterval = 30;
        }
        try
        {
            designerStylePoolSize = serverProperties.getProperty("server.web.designer.style.pool.size", 16);
        }
        catch(Throwable t)
        {
            designerStylePoolSize = 16;
        }
        try
        {
            isForceExcel = serverProperties.getProperty("web.force_excel_download_dialog", false);
        }
        catch(Throwable t)
        {
            isForceExcel = false;
        }
        try
        {
            isForcePdf = serverProperties.getProperty("web.force_pdf_download_dialog", false);
        }
        catch(Throwable t)
        {
            isForcePdf = false;
        }
        try
        {
            isForceRtf = serverProperties.getProperty("web.force_rtf_download_dialog", false);
        }
        catch(Throwable t)
        {
            isForceRtf = false;
        }
        try
        {
            isForcePs = serverProperties.getProperty("web.force_ps_download_dialog", false);
        }
        catch(Throwable t)
        {
            isForcePs = false;
        }
        try
        {
            isForceXml = serverProperties.getProperty("web.force_xml_download_dialog", false);
        }
        catch(Throwable t)
        {
            isForceXml = false;
        }
        try
        {
            isForceText = serverProperties.getProperty("web.force_text_download_dialog", false);
        }
        catch(Throwable t)
        {
            isForceText = false;
        }
        // hasForce summarises the six download-dialog flags.
        hasForce = isForceExcel || isForcePdf || isForceRtf || isForcePs || isForceXml || isForceText;

        try
        {
            // Must lie in 1..100; e.g. 150 or 0 becomes 10 and is written back.
            loadbalancePerformancePriority = serverProperties.getProperty("loadbalance.performance.priority", 10);
            if (loadbalancePerformancePriority < 1 || loadbalancePerformancePriority > 100)
            {
                loadbalancePerformancePriority = 10;
                serverProperties.setProperty("loadbalance.performance.priority", 10);
            }
        }
        catch(Throwable t)
        {
            loadbalancePerformancePriority = 10;
        }
        try
        {
            loadbalanceAdminPriority = serverProperties.getProperty("loadbalance.admin.priority", 20);
        }
        catch(Throwable t)
        {
            loadbalanceAdminPriority = 20;
        }
        try
        {
            loadbalanceNonAdminPriority = serverProperties.getProperty("loadbalance.nonadmin.priority", 20);
        }
        catch(Throwable t)
        {
            loadbalanceNonAdminPriority = 20;
        }
        try
        {
            loadbalanceLocalPriority = serverProperties.getProperty("loadbalance.local.priority", 20);
        }
        catch(Throwable t)
        {
            loadbalanceLocalPriority = 20;
        }
        try
        {
            loadbalanceCriticalReports = serverProperties.getProperty("loadbalance.local.critical.reports", 3);
        }
        catch(Throwable t)
        {
            loadbalanceCriticalReports = 3;
        }
        try
        {
            loadbalanceType = serverProperties.getProperty("loadbalance.type", 0);
        }
        catch(Throwable t)
        {
            loadbalanceType = 0;
        }
        try
        {
            loadbalanceCustomClass = serverProperties.getProperty("loadbalance.custom_class");
        }
        catch(Throwable t){}

        try
        {
            // Each monitor value keeps its previous content when its read throws.
            monitorInterval = serverProperties.getProperty("monitor.interval", 60);
        }
        catch(Throwable t){}
        try
        {
            monitorRefreshInterval = serverProperties.getProperty("monitor.refresh.interval", 10000L);
        }
        catch(Throwable t){}
        try
        {
            monitorClusterRefreshInterval = serverProperties.getProperty("monitor.cluster.refresh.interval", 10000L);
        }
        catch(Throwable t){}
        try
        {
            monitorOvertimeRunning = serverProperties.getProperty("monitor.overtime.running", 30000L);
        }
        catch(Throwable t){}
        try
        {
            monitorNumberSaveReport = serverProperties.getProperty("monitor.number.savereport", 2);
        }
        catch(Throwable t){}
        try
        {
            monitorMaxNumberSaveReport = serverProperties.getProperty("monitor.maxnumber.savereport", 20);
        }
        catch(Throwable t){}
        try
        {
            monitorMaxMinuteSaveReport = serverProperties.getProperty("monitor.maxminute.savereport", 2);
        }
        catch(Throwable t){}
        try
        {
            singleThread = serverProperties.getProperty("engine.single_thread", true);
        }
        catch(Throwable t)
        {
            singleThread = true;
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::engine.single_thread=" + singleThread, 1);

        int i = 0;
        boolean htmlPipeline;
        try
        {
            htmlPipeline = serverProperties.getProperty("performance.html.pipeline", false);
        }
        catch(Throwable t)
        {
            htmlPipeline = false;
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::performance.html.pipeline=" + htmlPipeline, 1);

        // A missing performance.exe_gc gives true.
        exeGC = serverProperties.getProperty("performance.exe_gc", true);
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::performance.exe_gc=" + exeGC, 1);

        // Computes the output encoding once; later reloads reuse the first result.
        getOutputEncoding();

        // Each servlet path that is missing or blank is reset to its default and written back.
        designServletPath = serverProperties.getProperty("web.design_servlet_path");
        if (designServletPath == null || designServletPath.trim().length() == 0)
        {
            designServletPath = "/webreporting";
            serverProperties.setProperty("web.design_servlet_path", "/webreporting");
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::web.design_servlet_path=" + designServletPath, 1);

        dhtmlServletPath = serverProperties.getProperty("web.dhtml_servlet_path");
        if (dhtmlServletPath == null || dhtmlServletPath.trim().length() == 0)
        {
            dhtmlServletPath = "/dhtml";
            serverProperties.setProperty("web.dhtml_servlet_path", "/dhtml");
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::web.dhtml_servlet_path=" + dhtmlServletPath, 1);

        dhtmlServletEntryPath = serverProperties.getProperty("web.dhtml_servlet_entry_path");
        if (dhtmlServletEntryPath == null || dhtmlServletEntryPath.trim().length() == 0)
        {
            dhtmlServletEntryPath = "/jrdhtml";
            serverProperties.setProperty("web.dhtml_servlet_entry_path", "/jrdhtml");
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::web.dhtml_servlet_entry_path=" + dhtmlServletEntryPath, 1);

        helpServletPath = serverProperties.getProperty("web.help_servlet_path");
        if (helpServletPath == null || helpServletPath.trim().length() == 0)
        {
            helpServletPath = "/help";
            serverProperties.setProperty("web.help_servlet_path", "/help");
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::web.help_servlet_path=" + helpServletPath, 1);

        dhtmlJspPath = serverProperties.getProperty("web.dhtml_jsp_path");
        if (dhtmlJspPath == null || dhtmlJspPath.trim().length() == 0)
        {
            dhtmlJspPath = "/dhtmljsp";
            serverProperties.setProperty("web.dhtml_jsp_path", "/dhtmljsp");
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::web.dhtml_jsp_path=" + dhtmlJspPath, 1);

        jreportServletPath = serverProperties.getProperty("web.jreport_servlet_path");
        if (jreportServletPath == null || jreportServletPath.trim().length() == 0)
        {
            jreportServletPath = "/jrserver";
            serverProperties.setProperty("web.jreport_servlet_path", "/jrserver");
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::web.jreport_servlet_path=" + jreportServletPath, 1);

        cacheEngineRefClass("jsp.webapp.sendfile", serverProperties.getProperty("jsp.webapp.sendfile", "/servlet/sendfile"), 1);

        // A missing or blank web.ie.login.use_new_realm_name is written as false.
        String ie = serverProperties.getProperty("web.ie.login.use_new_realm_name");
        if (ie == null || ie.trim().length() == 0)
        {
            serverProperties.setProperty("web.ie.login.use_new_realm_name", "false");
        }

        // The security context factory system property is set from the file only when the JVM was
        // not started with one.
        if (System.getProperty("com.mirevo.securityContextFactory") == null)
        {
            String value = serverProperties.getProperty("com.mirevo.securityContextFactory");
            if (value != null)
                System.setProperty("com.mirevo.securityContextFactory", value);
        }

        // A true check.systables in ServerEnvBuilder.servEnv makes a standalone or admin server
        // check systables integrity and reload the resource trees. The flag is then removed from
        // both servEnv and the system properties, so it acts only once.
        String checkSystables = servEnv.getProperty("check.systables");
        boolean check = checkSystables != null && "true".equals(checkSystables);
        if ((!hasClusterLicense() || isClusterAdminServer()) && check)
        {
            try
            {
                DBManager.checkIntegrality("systables");
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

            UserDataToolkit.reloadAllResourceTree();
        }

        servEnv.remove("check.systables");
        System.getProperties().remove("check.systables");

        getTimeoutsCheckCycle();
        // Set only at the very end. An exception or early return above leaves the properties
        // marked unloaded, and the next getServerProps call loads again.
        propsLoaded = true;
    }
    public static boolean isEnableMonitorLink() {
        boolean value;
        // A missing key gives true; setPerformanceProps writes false for an unrecognised value and
        // true for a missing one.
        value = properties.getProperty("web.monitor.link.enable", true);
        return value;
    }
    
    public static boolean getToRtf() {
        boolean value;
        value = properties.getProperty("web.page.option.to_rtf", true);
        return value;
    }
    
    public static int getAdminPort() {
        // A missing httpserver.admin.port gives 8889, as written by loadDefProps.
        int port = properties.getProperty("httpserver.admin.port", 8889);
        return port;
    }
    
    public static boolean isUseOldWebInterface() {
        // A missing key gives false; getOldProperties moves server.useoldwebinterface here first.
        boolean val = properties.getProperty("web.useoldwebinterface", false);
        return val;
    }

    private static int cacheLoadedReports = 10;
    /**
     * Local RMI host recorded by getClusterServerInfo. getClusterAdminHost returns it when no
     * admin host is known.
     */
    private static String  fallbackAdminHost = null;
    
    private static int cachedQueueSize;
    private static boolean queueSizeCalculated;
    
    /**
     * Maps the index to 1..10: 0 gives 1, 1 gives 3, 2 gives 5, 3 gives 8 (Math.round(7.5f) rounds
     * up) and 4 gives 10. Any other value, such as an unclamped engine.priority of 9, gives 5.
     */
    public static int getEnginePriority() {
        switch (enginePriority) {
        case 0: return 1;
        case 1: return Math.round(3.0F);
        case 2: return 5;
        case 3: return Math.round(7.5f);
        case 4: return 10;
        default: return 5;
        }
    }

    public static int getPerformancePriority() {
        // loadProps sets this from loadbalance.performance.priority and keeps it in 1..100, using
        // 10 otherwise.
        return loadbalancePerformancePriority;
    }
    
    public static boolean useThreadGroup() {
        // A missing key gives true.
        return properties.getProperty("server.schedule.use_thread_group", true);
    }
    
    /**
     * adminMember is the admin host from getClusterServerInfo. When it is null, as on an admin
     * whose file names no admin host, the local RMI host kept in fallbackAdminHost is returned.
     * activeRmiPort starts true.
     */
    public static String getClusterAdminHost() {
        if (activeRmiPort) {
            if (adminMember == null) return fallbackAdminHost;
            else return adminMember;
        } else {
            return fallbackAdminHost;
        }
    }
    
    /**
     * Computed once and then cached for the process, even across reloads. A special user gets
     * JRTask's maximum when positive, else -1. Any other user gets JRTask's positive maximum if it
     * is below performance.max.reports, and performance.max.reports otherwise. Example: 5 and 10
     * give 5, 0 and 10 give 10, and 20 and 10 give 10.
     */
    public static int getQueueSize() {
        if (queueSizeCalculated) {
            return cachedQueueSize;
        }
        
        boolean specialUser = isSpecialUser();
        int maxReports = JRTask.getMaxReports();
        int basicReports = getMaxReports();
        if (specialUser) {
            cachedQueueSize = (maxReports>0) ? maxReports : -1;
        } else {
            if (maxReports>0 && maxReports < basicReports) {
            	cachedQueueSize = maxReports;
            } else {
            	cachedQueueSize = basicReports;
            }
        }
        if (ServiceLogger.isLoggable(4, 1)) {
            ServiceLogger.logDebug("===== isSpecialUser="+specialUser+" MaxReports="+maxReports+" queueSize="+cachedQueueSize);
        }
        return cachedQueueSize;
    }
    
    /**
     * True only for names in the static clusterAdminHost list. Vector.contains compares with
     * equals, so the test is case-sensitive.
     */
    public static boolean isServerPropertyKey(Object key) {
        if (clusterAdminHost.contains(key)) return true;
        else 
            return false;
    }
    
    /**
     * 获取主机名称
     */
    public static String getHostName() {
        // A missing key gives *, which getHostAddrs treats as every address of the local host.
        return properties.getProperty("httpserver.host.name", "*");
    }
}
