package jet.server;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.api.ResourceManager;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.PredefinedServerList;

/**
 * Server-wide environment. Almost all state here is static, so every instance and every thread in
 * the JVM shares it. Only catalogsToBePreloaded belongs to a single instance. The SVRPROP_
 * constants are the key names of server settings.
 */
public class ServerEnv extends ReportEnv {

    /**
     * These values are property key strings. The same strings appear again as literals in
     * clusterAdminHost, so keep the two in step.
     */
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

    /**
     * The older key name is kept beside its replacement below, and the static list includes both
     * strings.
     */
    public static final String OLD_SVRPROP_VERSION_OPTION_FROM_TEMP = "version.option.from.temp";
    public static final String SVRPROP_VERSION_OPTION_FROM_TEMP = "server.version.from.temp";
    /*
     * Defines max amount per version sub folder.
     */
    public static final String SVRPROP_VERSION_MAX_AMOUNT_PER_SUBFOLDER = "server.version.max_amount_per_subfolder";
    public static final int DEFAULT_VERSION_MAX_AMOUNT_PER_SUBFOLDER = 3000;
    /*
     * Total amount of sub folders within every folder under version root dir.
     */
    public static final String SVRPROP_VERSION_SUBFOLDER_AMOUNT = "server.version.subfolder_amount";
    public static final int DEFAULT_VERSION_SUBFOLDER_AMOUNT = 100;

    private static boolean endsWithFlag = false;

    // limit of completed tasks recorded
    public static final String SVRPROP_COMPLETED_MAX_COUNT = "server.completed.max_count";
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
    /**
     * Starts at the default of 16 rather than 0, so it holds a usable size even if
     * SVRPROP_WEB_DESIGNER_STYLE_POOL_SIZE is never read.
     */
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
     * Null until assigned, and isRestoreFromFile reads it without a null check.
     */
    private static ExProperties properties = null;

    private static boolean exiting = false;

    /**
     * Both flags start false when the class loads. Being static, they hold one state for the whole
     * JVM, not one per instance.
     */
    private static boolean loaded = false;

    private static boolean activeRmiPort = true;
    private static boolean activeRealm = false;
    private static String adminMember = null;
    private static String allByName = null;
    private static String allMembers = null;
    private static String backupPriority = null;
    /**
     * Null until assigned.
     */
    private static PredefinedServerList predefinedServers = null;
    private static String byName, bytes;
    private static boolean cachedCatNames = false;
    private static boolean cachedRptNames = false;
    /**
     * Null until the addresses are assigned.
     */
    private static InetAddress[] localAddresses = null;
    /**
     * These public static fields start as null and are not final, so any class can replace them.
     * Read them only after they have been set, or test for null first.
     */
    public static ResourceManager resourceManager = null;
    public static JRBackupService backupService = null;
    public static JRClusterService clusterServ = null;
    /**
     * Both start at 0 and are public and mutable. A reader cannot tell a timestamp set to 0 from
     * one never set.
     */
    public static long startTime = 0, endTime = 0;
    public static String realm = null, adminRealm = null;

    /**
     * This is the only instance field. Each ServerEnv object gets its own empty table, while all
     * other fields are shared through the class. Hashtable synchronizes each call, but a sequence
     * of calls is not atomic.
     */
    private Hashtable catalogsToBePreloaded = new Hashtable();
    /**
     * This is created when the class loads, so it starts empty rather than null. Being static, it
     * is shared by all instances.
     */
    private static Properties clusterProperties = new Properties();
    // names of the server properties
    private static Vector clusterAdminHost;
    static {
        // This list is filled once, when the class is initialised, so it is complete before any
        // static method here can run. Every entry is a string literal, not a reference to the
        // SVRPROP constants above. Changing a constant's value therefore leaves this list
        // untouched, and both places must be edited together: for example "web.page.option.to_xml"
        // here and SVRPROP_WEB_PAGE_OPTION_TO_XML above. Vector.add keeps duplicates, so a name
        // added twice is stored twice.
        clusterAdminHost = new Vector();
        clusterAdminHost.add("server.language");
        clusterAdminHost.add("server.admin.propfile");
        clusterAdminHost.add("server.realm.active");
        clusterAdminHost.add("server.security");
        clusterAdminHost.add("server.session.timeout");
        clusterAdminHost.add("httpserver.use_old_forward_method");
        clusterAdminHost.add("server.useoldforwardmethod");
        // Many settings are listed under two spellings, one right after the other, such as
        // "httpserver.port" and "server.port". Keep each pair together when adding or moving a
        // setting.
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
        // Both the older key from OLD_SVRPROP_VERSION_OPTION_FROM_TEMP and its replacement are
        // listed, matching the pair of constants declared above.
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
        
        // These entries repeat, in the same order, the values of the constants from
        // SVRPROP_ENABLE_MULTIPLE_LOGIN through SVRPROP_FONT_PATH. A new constant in that range
        // needs a matching literal here.
        clusterAdminHost.add("server.enableMultipleLogin");
        clusterAdminHost.add("server.profiling.enable");
        clusterAdminHost.add("server.enableDynamicResource");
        clusterAdminHost.add("server.web.designer.style.pool.size");
        clusterAdminHost.add("web.monitor.link.enable");
        clusterAdminHost.add("com.mirevo.securityContextFactory");
        clusterAdminHost.add("httpserver.check_jdk13_for_jasper");

        clusterAdminHost.add("server.ondemandlist.user_max_records");
        clusterAdminHost.add("server.font.path");

        // Each log channel adds the same eight keys in the same order: destination, file.filename,
        // formatclass, level, and four rolling_logfile keys (buffer, filename, flush, rollover).
        // There are six channels: access, debug, engine, error, event and manage, which makes 6 ×
        // 8 = 48 entries. A new channel needs all eight keys.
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

    /**
     * Holds 0, the Java default for int, until assigned.
     */
    private static int clusterAdminRMIPort;
    /**
     * False until set, so by default the cluster properties are not marked as coming from the
     * admin server.
     */
    private static boolean clusterPropertiesFromAdminServer = false;

    /**
     * Reads SVRPROP_RESTORE_TASK_FROM_FILE ("server.restore.task") from the shared properties.
     */
    public static boolean isRestoreFromFile() {
        // properties starts as null and this method does not check it. Calling it before
        // properties has been assigned throws NullPointerException. The literal false is passed as
        // the boolean fallback for this key.
        return properties.getProperty(SVRPROP_RESTORE_TASK_FROM_FILE, false);
    }
}
