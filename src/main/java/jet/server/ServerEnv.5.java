package jet.server;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.intf.jrs.MemberManager;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRReportMember;
import jet.server.jrc.PredefinedServerList;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.util.Base64Ex;

import server.servlet.http.HttpResponse;

/**
 * Server-wide settings held entirely in static fields, so every caller in the process shares one
 * serverProps and one view of the backup-server state. Nothing here is synchronized.
 */
public class ServerEnv extends ReportEnv {
    private static long defaultElementCount = 10000;
    private static int localCriticalReports = 3;
    /**
     * Report server properties.
     */
    private static ExProperties serverProps;
    /**
     * Cleared once an active backup server has been found.
     */
    private static boolean useDefaultRmiPort = true;
    /**
     * Set once an active backup server has been found.
     */
    private static boolean activeRealm = false;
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
    /**
     * Predefined cluster servers, read from the "server.list" file
     */
    private static PredefinedServerList predefinedServers = null;
    public static String adminRealm = null;
    private static Vector adminHostCandidates = new Vector();
    private static int clusterAdminRmiPort;
    private static boolean clusterPropsFromAdmin;
    /**
     * set some performance properties.
     *
     * @param props A ExProperties object which used to save value of performance properties.
     */
    private static void setPerformanceProps(ExProperties props) {
        // Read once here and copied into the HttpResponse static. Changing the property later does
        // not update HttpResponse.
        boolean keepalive = props.getProperty("server.connection.keepalive", true);
        if (ServiceLogger.isLoggable(4, 3))
            ServiceLogger.logDebug("ServerEnv::" + "server.connection.keepalive" + "=" + keepalive, 3);
        HttpResponse.KeepAliveInitValue = keepalive;
        if (ServiceLogger.isLoggable(4, 1))
            ServiceLogger.logDebug("ServerEnv.setPerformanceProps @ Enter ...");

        // An integer key is kept only if Integer.parseInt accepts it. The parse just checks the
        // text; the stored value is not rewritten. For example, "15" stays, while "15 " or "abc"
        // is replaced with 10.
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

        // A boolean key is kept if, after trimming, it equals "true" or "false" ignoring case.
        // Only the comparison uses the trimmed text, so " TRUE " is stored unchanged. Any other
        // text is replaced with the default.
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
                // This default matches the initial localCriticalReports value of 3.
                props.setProperty("loadbalance.local.critical.reports", 3);
            }
        }
        else
            props.setProperty("loadbalance.local.critical.reports", 3);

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

        // These millisecond keys are checked with APIUtil.parseLong. With the defaults, 10000 is
        // 10 seconds and 30000 is 30 seconds.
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

        strValue = props.getProperty("performance.max.reports");
        if (strValue != null) {
            try {
                Integer.parseInt(strValue);

            } catch (NumberFormatException e) {
                props.setProperty("performance.max.reports", 0);
            }
        }
        else {
            // When the key is absent, strValue is set to "0" so the log line below prints the
            // default instead of null. When the key is present, strValue keeps the raw text, even
            // if that text failed to parse and was replaced.
            strValue = "0";
            props.setProperty("performance.max.reports", 0);
        }

        // Unlike the other debug lines, this one is written without an isLoggable check.
        ServiceLogger.logDebug("Queue Overflow Report is " + isSpecialUser());
        if (isSpecialUser() && ServiceLogger.isLoggable(4, 1)) {
             ServiceLogger.logDebug("The user is Special user and the max Reports size is "+JRTask.getMaxReports());
             // strValue here is still the performance.max.reports text, not the value JRTask
             // reports.
             ServiceLogger.logDebug("The user is Special user and the queue size is "+strValue);
        }


        // A non-blank LDAP credential is Base64-encoded and wrapped as "{encode:...}". A value
        // that already starts with "{encode:" and ends with "}" is left alone, so running this
        // method again does not encode it twice. A null or all-whitespace credential is left as it
        // is.
        strValue = (String) props.get("ldaprealm.credential");
        if (strValue != null && strValue.trim().length() > 0 &&
           (!strValue.startsWith("{encode:") || !strValue.endsWith("}"))) {
            byte[] b = Base64Ex.encode(strValue);
            String s1 = "";
            // The encoded bytes become a String using the URL encoding from CSUtil when one is
            // set, otherwise "8859_1" (ISO-8859-1). If that charset is not supported, the platform
            // default is used.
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

        if (props.getProperty("server.invalidate_httpsession_when_logout") == null) {
            props.setProperty("server.invalidate_httpsession_when_logout", true);
        }

        if (props.getProperty("httpserver.redirect.propfile") == null) {
            props.setProperty("httpserver.redirect.propfile", Env.originalHomePath + "bin" + File.separator + "redirect.properties");
        }

        // The defaults differ by case. A missing key becomes true, but a value that is neither
        // "true" nor "false" becomes false.
        strValue = props.getProperty("server.enableMultipleLogin");
        if (strValue != null) {
            strValue =  strValue.trim();
            if (!strValue.equalsIgnoreCase("true") && !strValue.equalsIgnoreCase("false"))
                props.setProperty("server.enableMultipleLogin", false);
        }
        else
            props.setProperty("server.enableMultipleLogin", true);

        // Same split as above: missing means true, unrecognised text means false.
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
        serverProps = new ExProperties();
    }
    
    
    /**
     * Defaults to true when the key is absent.
     */
    public static boolean hasDbOption() {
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
        String reporthome = Env.homePath;
        // Env.homePath may lack a trailing separator. Without this check, "bin" would be glued
        // onto the last directory name.
        if (!reporthome.endsWith(File.separator))
            reporthome += File.separator;
        String path = reporthome + "bin";
        try {
            predefinedServers = new PredefinedServerList(path, "server.list");
            if (!predefinedServers.isEmpty()) {
                // The admin host and RMI port are synchronised into the list before it is
                // searched.
                predefinedServers.synchronizeAdminServer(getClusterAdminHost(), getClusterAdminRMIPort());
                JRReportMember[] servers = predefinedServers.getServerList();
                for (int i = 0; i < servers.length; i++) {
                    if (servers[i].getBackupPriority() > 0) {
                        try {
                            String address = "//" + servers[i].getHost() + ":"
                             + servers[i].getPort() + "/" + "MemberManager";
                            MemberManager mm = (MemberManager) RemoteObjectFactory.getRemoteObject(
                             servers[i].getHost(), Integer.parseInt(servers[i].getPort()), "MemberManager");

                            // The result is ignored. The call only proves that the remote server
                            // responds; any failure falls to the inner catch, and that server is
                            // skipped.
                            mm.getAdminMember();//make sure adminserver is active
                            backupHost = servers[i].getHost();
                            // The old port is saved before it is overwritten, so the port that was
                            // in use before this backup was found stays available.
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
                // With an empty server.list, the admin server registers itself as the only member
                // and the file is written back. Errors from loading or saving the list are logged,
                // not thrown.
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
        return serverProps.getProperty("web.page.option.presentation", true);
    }
    
    /**
     * True when at least one of the output-format getters returns true.
     */
    public static boolean hasPresentation() {
        return getToApplet() || getToHtml() || getToPdf() || getToText() ||
        	   getToExcel() || getToPs() || getToRtf() || getToXML();
    }
    
    /**
     * Returns the static field. Nothing shown here updates it from
     * loadbalance.local.critical.reports.
     */
    public static int getLocalCriticalReports() {
        return localCriticalReports;
    }
    /**
     * enable task duration detect
     * @return duration detect
     */
    public static boolean isEnableTaskDuration() {
        // Defaults to false when the key is absent, matching the value set in loadDefProps.
        return serverProps.getProperty("task.duration.enable", false);
    }
    
    /**
     * cluster only accept predefined server
     * @return only accept 
     */
    public static boolean onlyAcceptPredefinedServer(){
    	// Defaults to false when the key is absent.
    	return serverProps.getProperty("cluster.only_accept_predefined_server", false);
    }
    
    /**
     * This method used to set default properties to serverProps
     * @see jet.server.ServerEnv#serverProps
     */
    protected static void loadDefProps() {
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
        // Falls back to "." when reporthome is not set, and a trailing separator is added before
        // "bin" is appended.
        String reporthome = System.getProperty("reporthome", ".");
        if(!reporthome.endsWith(File.separator))
        	reporthome += File.separator;
        serverProps.setProperty("httpserver.servlet.propfile", reporthome + "bin" + File.separator + "servlet.properties");                             //servlet.properties
        serverProps.setProperty("httpserver.servlet.admin.propfile", reporthome + "bin" + File.separator + "admin.properties");
        serverProps.setProperty("server.admin.propfile", reporthome + "bin" + File.separator + "rc.properties");//rc.properties
        serverProps.setProperty("server.language", "en");
        serverProps.setProperty("httpserver.redirect.propfile", reporthome + "bin" + File.separator + "redirect.properties");
        // The default public catalog is the Access tutorial if that file exists under jreports,
        // otherwise the oojdbc demo catalog.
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
        // Cluster keys get defaults only when a cluster licence is present. Without one they stay
        // unset, and their readers fall back to their own defaults.
        if (hasClusterLicense()) {
            serverProps.setProperty("cluster.server.admin", "true");         //cluster.server.admin
            serverProps.setProperty("cluster.server.backup", "false");       //cluster.server.backup
            // The RMI port is stored as text.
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
     * Copies a fixed set of cluster-wide settings from the admin server's MemberMonitor into the
     * local serverProps. Each key falls back to the given default when the admin does not have it.
     */
    public static void getClusterPropertiesFromAdminServer(String host, int port) {
        try {
            MemberMonitor admin = (MemberMonitor) RemoteObjectFactory.getRemoteObject(host,
                                                                                       port,
                                                                                       "MemberMonitor");

            // Any remote or lookup failure is logged and swallowed. Settings copied before the
            // failure stay in place, so serverProps can end up partly updated.
            ExProperties props = admin.getCommonProps();
            serverProps.setProperty("server.realm.active",props.getProperty("server.realm.active"));
            serverProps.setProperty("server.security",props.getProperty("server.security", true));
            serverProps.setProperty("httpserver.jsp.enable", props.getProperty("httpserver.jsp.enable", true));
            serverProps.setProperty("server.version.from.temp",props.getProperty("server.version.from.temp",false));
            serverProps.setProperty("server.completed.max_count",props.getProperty("server.completed.max_count",3000));
            serverProps.setProperty("cluster.send_concurrent_reports",props.getProperty("cluster.send_concurrent_reports",true));
            serverProps.setProperty("cluster.enable_notify_server_down",props.getProperty("cluster.enable_notify_server_down",false));
            serverProps.setProperty("cluster.notify_server_down_address",props.getProperty("cluster.notify_server_down_address",""));

            // The mail configuration is copied on every server, not only on backups.
            SchdTools.saveMailConfig(admin.getMailConfig());
            // LDAP settings are copied only on a cluster backup server. Every entry in the admin's
            // table is put into serverProps unchanged, replacing any local value for the same key.
            if(isClusterBackupServer()){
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
}
