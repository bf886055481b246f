package jet.server;
import guitools.toolkit.JDebug;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.PredefinedServerList;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;

/**
 * Server-wide settings held in static fields and filled by loadProps from server.properties. The
 * field initializers are the values in effect before loadProps runs, and many of them are also the
 * fallbacks used when a property cannot be read.
 */
public class ServerEnv extends ReportEnv
{
    public static String ID_SERVER = "$HttpServer$";
    public static String ID_ADMINSERVER = "$HttpAdminServer$";
    private static MIMETypeTable mimeTypeTable;
    public static String propertiesPath;
    public static String realmsPath;
    public static String histPath = null;
    public static String tempPath = null;
    private static String activeRealm;
    private static int enginePriority;
    private static int monitorInterval = 60;
    private static long monitorRefreshInterval = 10000L;
    private static long monitorClusterRefreshInterval = 10000L;
    private static long monitorOvertimeRunning = 30000L;
    private static int monitorMaxNumberSaveReport = 20;
    private static int monitorNumberSaveReport = 2;
    private static int monitorMaxMinuteSaveReport = 2;
    public static boolean isForceExcel = false;
    public static boolean isForcePdf = false;
    public static boolean isForceRtf = false;
    public static boolean isForcePs = false;
    public static boolean isForceXml = false;
    public static boolean isForceText = false;
    public static boolean hasForce = false;
    private static int loadbalanceCriticalReports = 3;
    private static int loadbalanceLocalPriority = 20;
    private static int loadbalanceNonAdminPriority = 20;
    private static int loadbalanceAdminPriority = 20;
    private static int loadbalancePerformancePriority = 10;
    private static int loadbalanceType = 0;
    private static String loadbalanceCustomClass = null;
    private static int commitInterval = 60;
    private static String defaultLanguage = null;
    private static String mailSendSize = "2000";
    private static String dynamicClassDir = null;
    public static boolean getRemoteHost = false;
    /**
     * Milliseconds. The web.timeouts.report_wait property is given in seconds, so the default of
     * 170000 stands for 170 seconds.
     */
    private static long reportWaitTimeout = 170000L;
    private static int maxConnections = 1000;
    public static boolean exeGC = true;
    private static String defaultPublicCatalog = null;
    private static String designServletPath = "/webreporting";
    private static String dhtmlServletPath = "/dhtml";
    private static String dhtmlServletEntryPath = "/jrdhtml";
    private static String helpServletPath = "/help";
    private static String dhtmlJspPath = "/dhtmljsp";
    private static String jreportServletPath = "/jrserver";
    private static boolean commitThread = false;
    private static boolean singleThread = true;
    private static boolean extendedMode = false;
    private static int designerStylePoolSize = 16;
    private static boolean checkJdk13ForJasper = true;
    private static int userMaxRecords = 100;
    private static ExProperties serverProperties;
    /**
     * Set only as the last step of loadProps. An early return or an exception leaves it false, so
     * a later call runs the whole load again.
     */
    private static boolean propsLoaded = false;
    private static boolean usePredefinedServerList = false;
    private static boolean defaultMode = true;
    private static boolean customMode = false;
    private static String rmiHost = null;
    private static String rmiPort = null;
    private static PredefinedServerList predefinedServerList = null;
    private static String serverName;
    private static InetAddress[] localAddresses = null;
    private static Vector clusterMembers = new Vector<>();
    private static int clusterAdminRmiPort;

    /**
     * Loads the server properties once and sets up RMI, clustering, workspaces,
     * shared directories and the web and monitor settings.
     */
    private static void loadProps() throws Exception
    {
        if (propsLoaded)
            return;
        // If the file cannot be read, loadDefProps supplies the defaults. In that case
        // getOldProperties and cache are skipped.
        String servPropName = getServPropName();
        try
        {
            serverProperties = new CreateDefExProperties(true);
            serverProperties.load(servPropName);
            getOldProperties();
            cache();
        }
        catch(IOException e)
        {
            JDebug.INFO("Creating server.properties file " + servPropName + "...");
            System.out.println("Creating server.properties file " + servPropName + "...");
            loadDefProps();
        }
        // Runs whether the properties were loaded from the file or from the defaults.
        initCacheSettings();

        // a system property overrides the font path of server.properties
        String fontPath = System.getProperties().containsKey("jreport.server.font.path")
            ? System.getProperty("jreport.server.font.path")
            : serverProperties.getProperty("server.font.path");
        try
        {
            // A blank path is ignored. A trailing separator is added so Env gets a directory path,
            // for example "/opt/fonts" becomes "/opt/fonts/". The font path is set only if that
            // directory exists, and any error is swallowed so a bad font path never stops startup.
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

        String logAll = System.getProperty("logall");
        // Any value other than "false", in any letter case, turns full logging on.
        if (logAll != null && !logAll.equalsIgnoreCase("false"))
            enableLogAll();
        // The service logger is set up from the loaded properties here; messages before this point
        // go to JDebug and standard output. A failure in the engine log setup is logged at level 3
        // and startup continues.
        ServiceLogger.init(serverProperties);
        try
        {
            setEngineLogProps();
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e, 3);
        }

        String authFile = serverProperties.getProperty("server.rmi.auth_file");
        if (authFile != null && authFile.trim().length() != 0)
            RemoteObjectFactory.setAuthFile(authFile);
        // The RMI host is only checked. An unresolvable host is reported but kept, and startup
        // goes on. A missing host becomes "localhost" and is written back.
        if (isRMIRequired())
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
            // A non-numeric fixed port is replaced by "0", and a missing one is also set to 0.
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

        // With a cluster license, the predefined server list is used only on a cluster admin
        // server that has it enabled. Every other licensed server joins as a cluster member.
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
                initClusterMember();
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
            // Only this branch assigns rmiPort here: 1129 for a cluster admin server, 1130
            // otherwise, when the configured port is missing or not a number.
            rmiPort = serverProperties.getProperty("server.rmi.port");
        }

        if (!isClusterAdminServer() && !isClusterBackupServer())
            initMemberServer();
        else
            getClusterServerInfo();
        if (isRMIRequired())
            RemoteObjectFactory.init(getActiveRMIPort(), Env.homePath);

        // The publish service is always created, but it is registered with the manager only when
        // the RMI monitor is enabled, which is the default.
        boolean monitorEnabled = serverProperties.getProperty("server.rmimonitor.enable", true);
        PublishService service = PublishService.newInstance();
        if (monitorEnabled)
            service.registerToManager();

        String dbConfig = "/" + Env.homePath + "bin" + File.separator + "dbconfig.xml";
        Properties workspaceProps = new Properties();
        Properties servEnv = ServerEnvBuilder.servEnv;
        workspaceProps.setProperty("active.workspace", getActiveRealm());
        // The systables datasource is set only for unlicensed, admin and backup servers; a plain
        // cluster member gets none here. A blank jreport.datasource.systables falls back to the
        // dbconfig.xml file URL.
        if (!hasClusterLicense() || isClusterAdminServer() || isClusterBackupServer())
        {
            String systables = servEnv.getProperty("jreport.datasource.systables");
            if (systables == null || systables.trim().length() == 0)
                systables = "file://" + dbConfig;
            workspaceProps.setProperty("datasource.systables", systables);
        }
        // Profiling is off by default. When it is on, its datasource uses the same dbconfig.xml
        // fallback.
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
            // A workspace manager that cannot be created is fatal: the error is printed and
            // logged, and the process exits with -1.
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
                String realm = serverProperties.getProperty("server.realm.active");
                // The settings are fetched over RMI from the MemberMonitor of the cluster admin
                // server. Any failure here is logged, and the backup keeps its local
                // configuration.
                Properties databaseInfo = ((MemberMonitor)RemoteObjectFactory.getRemoteObject(getClusterAdminHost(),
                    CSUtil.parseInt(getClusterAdminRMIPort()), "MemberMonitor")).getDatabaseInfo(realm, "systables");
                WorkspaceManager manager = WorkspaceManager.getInstance();
                Workspace workspace = manager.workspaces(realm);
                // A missing workspace or systables database is created and appended so the fetched
                // settings have a place to go.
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
                databaseInfo.remove("classpath");
                String driver = databaseInfo.getProperty("driver");
                String url = databaseInfo.getProperty("url");
                if ("org.hsqldb.jdbcDriver".equals(driver))
                {
                    database.setProperty("classpath",
                        System.getProperty("reporthome") + File.separator + "lib" + File.separator + "hsqldb.jar");
                    // A URL that does not start with jdbc:hsqldb:hsql: is rewritten to keep only
                    // the file name under propertiesPath. For example, "jdbc:hsqldb:/data/db/sys"
                    // gives dbPath "/data/db/sys". The parent "/data/db" has length 8, so the name
                    // starts at index 9 and is "sys". The dbPath must contain a directory part.
                    if (!url.startsWith("jdbc:hsqldb:hsql:"))
                    {
                        // a file database is looked up in the local properties directory
                        databaseInfo.remove("url");
                        String dbPath = url.substring("jdbc:hsqldb:".length());
                        String dbName = dbPath.substring(new File(dbPath).getParent().length() + 1);
                        database.setProperty("url", "jdbc:hsqldb:" + propertiesPath + dbName);
                    }
                }
                if ("jet.server.db.adapter.AccessDriver".equals(driver))
                    database.setProperty("classpath", null);
                // Writes the adjusted systables settings to the workspace configuration.
                manager.saveConfig();
            }
            catch(Throwable e)
            {
                ServiceLogger.logError(e);
            }
        }

        // The profiling service exists only when profiling is enabled, and it is registered only
        // when the monitor is enabled as well.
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
            // dbmaintain stops here only together with restore.systables or backup.systables,
            // while dbmaintain.profiling stops on its own. Both returns leave propsLoaded false.
            if (dbMaintain && (System.getProperty("restore.systables") != null || System.getProperty("backup.systables") != null))
                return;
            if (CSUtil.getBoolean(System.getProperty("dbmaintain.profiling"), false))
                return;
        }

        // Without a cluster license, only a server for which isClusterAdminServer() is true may go
        // on; any other server throws here.
        if (hasClusterLicense())
            initClusterServer();
        else if (!isClusterAdminServer())
            throw new RuntimeException("This server can't run as a clustered server.\n\r Please contact your JReport sales to get the special license key for clustered server.");
        initExternalPaths();

        // An empty value means no shared history directory. A directory that does not exist is
        // logged and histPath stays null. Otherwise the canonical path is used, and if that fails
        // the raw path, always ending in a separator.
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

        // Same rules as the shared history directory, applied to tempPath.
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

        init();

        activeRealm = serverProperties.getProperty("server.realm.active");
        File realmsDir = new File(realmsPath);
        if (!realmsDir.exists())
            realmsDir.mkdirs();
        // On a cluster admin server, a missing or unknown active realm falls back to the first
        // realm returned, so that list must not be empty. Other servers keep the configured value.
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

        enginePriority = serverProperties.getProperty("engine.priority", 2);
        defaultLanguage = serverProperties.getProperty("engine.default_language", "");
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
            // Based on originalHomePath rather than homePath, and written back so later reads of
            // the properties see the same directory.
            dynamicClassDir = Env.originalHomePath + "dynamicclasses";
            serverProperties.setProperty("server.dynamic.class.dir", dynamicClassDir);
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::server.dynamic.class.dir=" + dynamicClassDir, 1);
        getRemoteHost = serverProperties.getProperty("server.get_remote_host", false);
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::server.get_remote_host=" + getRemoteHost, 1);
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
            // Converted from seconds to milliseconds, so 60 gives 60000. A missing key gives -1,
            // and any negative value is replaced by 170 seconds, which is written back. Zero is
            // kept.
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
            maxConnections = serverProperties.getProperty("httpserver.max.connections", -1);
        }
        catch(Throwable t)
        {
            maxConnections = -1;
        }
        // Zero, a negative value or an unreadable value becomes 1000 connections, which is written
        // back.
        if (maxConnections <= 0)
        {
            maxConnections = 1000;
            serverProperties.setProperty("httpserver.max.connections", 1000);
        }
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::httpserver.max.connections=" + maxConnections, 1);

        // Each setting is read in its own try, so one malformed value resets only that setting.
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
            commitInterval = serverProperties.getProperty("performance.commit.interval", 60);
        }
        catch(Throwable t)
        {
            // A read error gives 30 here, while a missing key gives 60.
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
        // Must follow all six reads above. It is true if any format forces the download dialog.
        hasForce = isForceExcel || isForcePdf || isForceRtf || isForcePs || isForceXml || isForceText;

        try
        {
            loadbalancePerformancePriority = serverProperties.getProperty("loadbalance.performance.priority", 10);
            // Only the performance priority is limited to 1..100; a value outside that range is
            // reset to 10 and written back. The other priorities are not range-checked.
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

        // The monitor settings keep their field defaults when a read fails, because these catch
        // blocks do nothing.
        try
        {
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

        exeGC = serverProperties.getProperty("performance.exe_gc", true);
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv::performance.exe_gc=" + exeGC, 1);

        getOutputEncoding();

        designServletPath = serverProperties.getProperty("web.design_servlet_path");
        // Blank servlet paths are replaced by their defaults and written back, so the fields and
        // serverProperties always agree.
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

        cachePathProperty("jsp.webapp.sendfile", serverProperties.getProperty("jsp.webapp.sendfile", "/servlet/sendfile"), 1);

        String ie = serverProperties.getProperty("web.ie.login.use_new_realm_name");
        if (ie == null || ie.trim().length() == 0)
        {
            // A blank value is stored as "false".
            serverProperties.setProperty("web.ie.login.use_new_realm_name", "false");
        }

        // A system property set at launch takes precedence. The server.properties value is copied
        // only when no system property is present.
        if (System.getProperty("com.mirevo.securityContextFactory") == null)
        {
            String value = serverProperties.getProperty("com.mirevo.securityContextFactory");
            if (value != null)
                System.setProperty("com.mirevo.securityContextFactory", value);
        }

        String checkSystables = servEnv.getProperty("check.systables");
        // The check runs only when the value is exactly "true", with case mattering, and only on
        // unlicensed or cluster admin servers. A failed check is printed, and the resource tree is
        // reloaded anyway.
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

        // The flag is removed from both places so that a later load in the same process does not
        // repeat the check.
        servEnv.remove("check.systables");
        System.getProperties().remove("check.systables");

        getTimeoutsCheckCycle();
        // Set last, so only a load that ran to the end counts as done.
        propsLoaded = true;
    }
}
