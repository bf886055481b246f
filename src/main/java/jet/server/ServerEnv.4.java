package jet.server;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.util.HeadlessHelper;

public class ServerEnv extends ReportEnv {
    private static MIMETypeTable mimeTypeTable;
    public static String propertiesPath;
    public static String realmsPath;
    public static String resourceRootPath = null;
    private static String keepAliveInitValue;
    private static int counter;
    private static int warningLimit = 60;
    private static long shortInterval = 10000L;
    private static long longInterval = 30000L;
    public static boolean isForcePdf = false;
    private static String customizeProps = "/dhtml";
    private static boolean endsWithFlag = false;
    private static ExProperties serverProperties;
    private static boolean initialized = false;
    private static InetAddress[] localAddresses = null;
    private static Vector clusterAdminHosts = new Vector<>();
    private static int clusterAdminRmiPort;
    private static boolean loadClusterProperties;

    // Resolves the shared properties, realm and resource root directories; returns an error message, or null if all exist.
    private static String checkSharePaths() {
        String message = null;
        String s = serverProperties.getProperty("resource.share.properties.dir", "");
        if (s != null && s.length() != 0) {
            File file = new File(s);
            if (!file.exists()) {
                // The missing properties directory is created here, yet the error is still logged
                // and reported, so the caller sees a message even though the path becomes usable.
                file.mkdirs();
                ServiceLogger.logError(new StringBuffer().append("share properties dir ").append(s).append(" not exists!").toString());
                message = new StringBuffer().append("share properties path ").append(s).append(" not exists!").toString();
            }
            try {
                // The canonical form with a trailing separator keeps propertiesPath usable as a
                // prefix. If canonicalising fails, the raw setting is kept, and a separator is
                // added only when it lacks one.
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
            // Unlike the properties directory, a missing realm directory is not created, and
            // realmsPath keeps whatever value it already had.
            if (!file1.exists()) {
                ServiceLogger.logError(new StringBuffer().append("share realm dir ").append(s).append(" not exists!").toString());
                // Messages are appended with no separator between them, so several failures come
                // back as one run-on string.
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
        // This runs even when no realm setting was given, so realmsPath must already be set. Only
        // the last path level is created, because mkdir does not make parents.
        File file2 = new File(realmsPath);
        if (!file2.exists()) {
            file2.mkdir();
            try {
                realmsPath = (new StringBuffer()).append( file2.getCanonicalPath()).append(File.separator).toString();
            } catch (IOException ioexception2) {
                // The fallback uses s, which still holds the realm setting read above and may be
                // empty.
                realmsPath = s;
                if (!realmsPath.endsWith(File.separator)) {
                    realmsPath += File.separator;
                }
            }
        }
        // resource.root has the same rule as the realm directory: it must already exist, and
        // otherwise resourceRootPath stays as it was.
        s = serverProperties.getProperty("resource.root", "");
        if (s != null && s.length() != 0) {
            File file3 = new File(s);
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

    /**
     * No separator is inserted, so the result is Env.homePath directly followed by "template".
     */
    public static String getTemplatePath() {
        return (new StringBuffer()).append(Env.homePath).append("template").toString();
    }

    public static String getDhtmlServletPath() {
        return customizeProps;
    }

    /**
     * This is true only in a non-headless environment whose system property poperror equals
     * "true", ignoring case.
     */
    static boolean isHeadlessPopError() {
        return !HeadlessHelper.isHeadless() && "true".equalsIgnoreCase(System.getProperty("poperror"));
    }

    public static boolean isForcePdf() {
        return isForcePdf;
    }

    public static boolean hasAppletPlugin11() {
        return serverProperties.getProperty("web.page.option.applet.plugin11", true);
    }

    public static boolean hasTaskListener() {
        return serverProperties.getProperty("web.page.option.tasklistener", true);
    }

    public static String getHelpUrl() {
        return serverProperties.getProperty("server.url.help", "http://docs.example/kbase/server7.3/en/userguide/index.htm");
    }

    /**
     * With these keys removed, checkSharePaths skips all three setting blocks, but still creates
     * the default realmsPath directory if it is missing.
     */
    private static void clearShareDirProperties() {
        serverProperties.remove("resource.share.properties.dir");
        serverProperties.remove("resource.share.realm.dir");
        serverProperties.remove("resource.root");
    }

    /**
     * A host name that is missing or does not resolve is replaced with the local host name.
     * Resolving it may cause a DNS lookup.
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
        // Any value that parses as an int is kept as it is, including zero, negatives and values
        // outside the port range.
        if (s3 != null) {
            try {
                Integer.parseInt(s3);
                return;
            } catch (NumberFormatException e) {
                // A bad or missing port gets 1129 when flag is set and 1130 otherwise.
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
        // The limit defaults to 3000 when server.version.max_amount_per_subfolder is not set.
        return serverProperties.getProperty("server.version.max_amount_per_subfolder", 3000);
    }

    /**
     * Each pair gives the older key name first and the current one second; the current names
     * include the resource.* keys read by checkSharePaths.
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
     * initialized is set only after the cluster fetch returns, so if that call throws, the next
     * call runs the whole method again.
     */
    private static void init() {
        if (initialized) {
            return;
        }
        // The endsWith check stops the language folder from being appended twice to the shared
        // Env.helpPath.
        if (!Env.helpPath.endsWith(new StringBuffer().append(serverProperties.getProperty("server.language", "en"))
                .append(File.separator).toString())) {
            Env.helpPath += serverProperties.getProperty("server.language", "en") + File.separator;
        }
        if (ServiceLogger.isLoggable(4, 1)) {
            ServiceLogger.logDebug(new StringBuffer().append("ServerEnv.loadProps @ helpPath = ").append(Env.helpPath).toString());
        }
        // Only servers that are not the cluster admin pull cluster properties from the admin host
        // and RMI port.
        if (!isClusterAdminServer()) {
            getClusterPropertiesFromAdminServer(getClusterAdminHost(), CSUtil.parseInt(getClusterAdminRMIPort()));
        }
        initialized = true;
    }

    public static int getMaxCompletedRecordCount() {
        // The limit defaults to 3000 when server.completed.max_count is not set.
        return serverProperties.getProperty("server.completed.max_count", 3000);
    }

    /**
     * The failure is printed to stderr and then thrown, so startup stops even if the exception is
     * later swallowed.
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
}
