/*
 * Serves the administration pages for server configuration: it writes HTML forms for service, log,
 * mail, advanced and LDAP settings and checks and stores the values posted back. processEvent gets
 * each action name and calls one show method, which writes a form, or one save, test, query or
 * import method, which acts on the posted fields. Form submit buttons are named "button" plus the
 * next action's name, so each page leads to the handler that reads it. The LDAP pages share static
 * LdapEnvironments objects, and loadLdapSettings resets them before each use so form values are
 * laid over fresh server settings. Service and advanced settings are written to the server
 * properties file and only apply at the next start; log, mail and LDAP settings go through their
 * own toolkits.
 */
package jet.server.rc;

import guitools.toolkit.JDebug;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.report.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLog;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.server.userman.ldap.LdapConnection;
import jet.server.userman.ldap.LdapEnvironments;
import jet.server.userman.ldap.LdapToolkit;
import jet.server.util.JSTreeMaker;
import jet.server.util.JSTreeNode;




/**
 * A request handler built on ActionProcessor, whose inherited members are used throughout:
 * request, referer, isMyServer, the actions vector, getPropertyIgnoreCase for posted fields, and
 * printMessage and writeResponse for output. One instance can serve many requests, and several
 * fields are static and therefore shared by every instance.
 */
public class ConfigProcessor extends ActionProcessor {

    //index
    public static String IDS_CONFIG_INDEX = "ConfigIndex";
    //request
    public static String IDS_REQUEST_CONFIG_SERVICE = "RequestConfigService";
    /**
     * These values are the action names the constructor registers and processEvent compares
     * without regard to case. Some are also written literally elsewhere: showNavigationTree builds
     * links such as referer + "RequestConfigLog", and the LDAP result pages link to
     * "RequestConfigLdap". A changed value therefore has to be changed in those literals too.
     */
    public static String IDS_REQUEST_CONFIG_LOG = "RequestConfigLog";
    public static String IDS_REQUEST_CONFIG_MAIL = "RequestConfigMail";
    public static String IDS_REQUEST_CONFIG_ADVANCE = "RequestConfigAdvance";
    public static String IDS_REQUEST_CONFIG_LDAP = "RequestConfigLdap";
    public static String IDS_REQUEST_CONFIG_LDAP_LOAD = "RequestConfigLdapLoad";
    public static String IDS_REQUEST_CONFIG_LDAP_IMPORT = "RequestConfigLdapImport";
    public static String IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM = "RequestConfigLdapImportConfirm";
    /**
     * This action runs checkSynchronization, which first removes vanished principals from the
     * realm's groups and then lists what the toolkit reports. Its Delete All button posts
     * IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION.
     */
    public static String IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM = "RequestConfigLdapSynchronizationCheckConfirm";
    //config
    public static String IDS_CONFIG_SERVICE = "ConfigService";
    /**
     * The values in this group come from the OK, Save, Test and Query buttons of the forms, and
     * processEvent routes them to the methods that read the posted fields and save or query. The
     * Request values above only render pages.
     */
    public static String IDS_CONFIG_LOG = "ConfigLog";
    public static String IDS_CONFIG_MAIL = "ConfigMail";
    public static String IDS_CONFIG_ADVANCE = "ConfigAdvance";
    public static String IDS_CONFIG_LDAP = "ConfigLdap";
    public static String IDS_CONFIG_LDAP_GET_ALL_USER = "ConfigLdapGetAllUser";
    public static String IDS_CONFIG_LDAP_REMOVE_ALL_USER = "ConfigLdapRemoveAllUser";
    public static String IDS_CONFIG_LDAP_IMPORT = "ConfigLdapImport";
    public static String IDS_CONFIG_LDAP_TESTCONNECTION = "ConfigLdapTestConnection";
    public static String IDS_CONFIG_LDAP_USERQUERY = "ConfigLdapUserQuery";
    public static String IDS_CONFIG_LDAP_GROUPQUERY = "ConfigLdapGroupQuery";
    /**
     * Dispatched to checkLdapSynchronization. That method calls the same toolkit check as the
     * listing page, but with its second argument set to true.
     */
    public static String IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION = "LdapSynchronizationCheck";

    //layout
    public static String IDS_REQUEST_LEFTLAYOUT = "LeftLayout";
    /**
     * The three frame actions. LeftLayout writes the navigation tree, TopLayout the user banner
     * and LeftTopLayout the logo image.
     */
    public static String IDS_REQUEST_TOPLAYOUT = "TopLayout";
    public static String IDS_REQUEST_LEFTTOPLAYOUT = "LeftTopLayout";

    // Variables for Ldap

    private static String rememberPasswordChecked = "";
    /**
     * Static, so every instance and request uses the same object. loadLdapSettings replaces it
     * with a fresh LdapEnvironments, and queryDirectory then writes the posted keys into it before
     * connecting.
     */
    private static LdapEnvironments ldapDefaults = new LdapEnvironments();
    /**
     * Working copy for the LDAP form. testLdapConnection fills it from the posted fields and
     * connects with it, and showLdapConfig resets it and applies a chosen preset.
     */
    private static LdapEnvironments formLdapEnvironments = new LdapEnvironments();
    /**
     * Cache for getPort, where 0 means not yet read from ServerEnv. saveServiceConfig overwrites
     * it through setPort, so the service form then shows the newly saved port. Being static, the
     * value lasts as long as the class is loaded.
     */
    private static int serverPort = 0;

    /**
     * Get an <code>HttpRptServer</code> object.
     */
    HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
    /**
     * Get an <code>ConfigService</code> object.
     * @see jet.server.api.admin.cfg.ConfigService
     */
    ConfigService adminConfigService = httpRptServer.getAdminService().getConfigService();
    ConfigurationLDAPServer ldapServerSettings = null;


    /**
     * Parallel to logTypeLabels and logTypeDescriptions: the same index names the same
     * log type in all three, so their order must match.
     */
    private String[] logNames = {"access", "manage", "error", "event", "debug", "engine", "dump"};
    /**
     * Display texts for the log types, read from the LogConfigPanel resources. showLogConfig
     * writes one option per entry, using the entry's index as the option value.
     */
    private String[] logTypeLabels = {
        JSvrResource.getDlgText("LogConfigPanel", "access"),
        JSvrResource.getDlgText("LogConfigPanel", "manage"),
        JSvrResource.getDlgText("LogConfigPanel", "error"),
        JSvrResource.getDlgText("LogConfigPanel", "event"),
        JSvrResource.getDlgText("LogConfigPanel", "debug"),
        JSvrResource.getDlgText("LogConfigPanel", "engine"),
        JSvrResource.getDlgText("LogConfigPanel", "dump")
    };
    /**
     * showLogConfig indexes this array with the posted type, so it needs as many entries as
     * logTypeLabels. A type index past its end throws ArrayIndexOutOfBoundsException.
     */
    private String[] logTypeDescriptions = {
        JSvrResource.getDlgText("LogConfigPanel", "desc1"),
        JSvrResource.getDlgText("LogConfigPanel", "desc2"),
        JSvrResource.getDlgText("LogConfigPanel", "desc3"),
        JSvrResource.getDlgText("LogConfigPanel", "desc4"),
        JSvrResource.getDlgText("LogConfigPanel", "desc5"),
        JSvrResource.getDlgText("LogConfigPanel", "desc6"),
        JSvrResource.getDlgText("LogConfigPanel", "desc9")
    };


    /**
     * Besides being parallel to logDestinations, this order fixes the numbered branches in
     * showLogConfig and saveLogConfig. There, 0 is a plain file, 1 a rolling file, 2 a socket, and
     * 3 and 4 the standard streams, so reordering entries means renumbering those branches.
     */
    private String[] logDestinationLabels = {           //destination  names
                JSvrResource.getDlgText("LogConfigPanel", "file"),
                JSvrResource.getDlgText("LogConfigPanel", "rolling_logfile"),
                JSvrResource.getDlgText("LogConfigPanel", "socket"),
                JSvrResource.getDlgText("LogConfigPanel", "stdout"),
                JSvrResource.getDlgText("LogConfigPanel", "stderr")
            };

    /**
     * Parallel to logDestinationLabels: index i is the internal name of the destination whose display
     * text is at logDestinationLabels[i].
     */
    private String[] logDestinations = { "file", "rolling_logfile", "socket", "stdout", "stderr"};
    /* Addresses of the local host, with the loopback address last */
    private static InetAddress[] localAddresses;

    /**
     * Collect the addresses of the local host and append the loopback address.
     */
    static {
        // A failure here only prints a message. localAddresses then stays null and the second
        // block below starts a one-slot array.
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            String hostAdd = localhost.getHostName();
            // If no host name is available, the textual address is used instead, so getAllByName
            // below still gets something to resolve.
            if (hostAdd == null) {              //set IP address to hostAddress
                hostAdd = localhost.getHostAddress();
            }
            // Resolving the name returns every address registered for this host, not only the one
            // getLocalHost picked. isLocalHost can then accept any of them.
            localAddresses = InetAddress.getAllByName(hostAdd);
        }
        catch (UnknownHostException unknown) {
            System.err.println("Unknown host address " + unknown.getMessage());
        }

        // The loopback address is looked up before the array is grown, so a failed lookup leaves
        // localAddresses unchanged rather than ending in an empty slot.
        try {
            // Resolving an IP literal does not need a name lookup, so this normally succeeds even
            // when the host name above could not be resolved.
            InetAddress loopbackAdd = InetAddress.getByName( "127.0.0.1" );
            InetAddress[] newAddr;
            if (localAddresses != null) {


                // The array is grown by one and the existing addresses are copied in order. For
                // example, two host addresses give a new array of length 3 whose slots 0 and 1 are
                // copies.
                newAddr = new InetAddress[localAddresses.length + 1];
                System.arraycopy(localAddresses, 0, newAddr, 0, localAddresses.length);
                localAddresses = newAddr;
            } else {
                // If the host lookup failed, the array holds only the loopback address.
                newAddr = new InetAddress[1];
                localAddresses = newAddr;
            }
            // The last slot is always the one just added. In the three-slot example it is slot 2.
            localAddresses[localAddresses.length - 1] = loopbackAdd;
        } catch (UnknownHostException unknown) {
            System.err.println("Unknown loopback address " + unknown.getMessage());
        }
    }

    /**
     * Check the synchronization of the active realm with the LDAP server.
     */
    private void checkLdapSynchronization() throws IOException {
        // Returns early with a message when LDAP support is off, so nothing below touches the LDAP
        // server.
        if (!LdapToolkit.isLdapEnable()) {
            printMessage("LDAP support is disabled.", HomeProcessor.IDS_REQUEST_HOME);
            return;
        }
        // A null message at the end selects the success text. Either realm exception sets it, and
        // the exception text is added as a paragraph.
        String message = null;
        try {
            Realm realm = Realm.get(ServerEnv.getActiveRealm());
            // The result of the check is not used here; the page reports only success or the realm
            // error. checkSynchronization calls the same method with false and lists what it
            // returns.
            LdapToolkit.checkSynchronization(realm,true);

        } catch (BadRealmException e) {
            message = message + "<p> " + e + "</p>";
        } catch (NoSuchRealmException e) {
            message = message + "<p> " + e + "</p>";
        }
        printMessage(message == null ? "Synchronization check OK!" : message, HomeProcessor.IDS_REQUEST_HOME);

    }

//################################################################
//########################## CONFIG ##############################
//################################################################

    /**
     * Config Mail Server.
     *
     */
    private void saveMailConfig() throws IOException {
        // Reads the mail form fields into a Properties object, saves it through SchdTools only
        // when the port is valid, and answers with a message that links back to the mail form.
        String pushedURL = "";
        String message = null;

        Properties mailConfig = new Properties();
        // getPropertyIgnoreCase may return null for a missing field. Properties.put throws
        // NullPointerException on a null value, so every field read here must be in the post.
        mailConfig.put("smtp.server", getPropertyIgnoreCase("smtp"));
        mailConfig.put("mailbox", getPropertyIgnoreCase("mailbox"));

        int port = 0;
        // The mail form names this field "Port". The lookup ignores case, so "port" finds it.
        String portInString = getPropertyIgnoreCase("port");
        try{
            // A missing or non-numeric value throws, and the catch sets the error message. The
            // port then stays 0 and nothing is saved.
            port = Integer.parseInt(portInString);
        } catch (Exception e) {
            message = "Port value must be a positive integer value";
        }
        // Values of 0 and above pass this check. For example, "-5" sets the message and "0" does
        // not.
        if(port < 0) {
            message = "Port value must be a positive integer value";
        }
        // The port is stored in the Properties even after an error, but those Properties are only
        // saved when message is still null.
        mailConfig.put("smtp.server.port", port + "");
        mailConfig.put("default.format", getPropertyIgnoreCase("format"));
        // Browsers leave out unchecked checkboxes, so the flag is true exactly when the "compress"
        // field was posted.
        mailConfig.put("compress.mail", (new Boolean(getPropertyIgnoreCase("compress") != null)).toString());
        // the page does not show the maximum mail size: it keeps its current value
        mailConfig.put(mailconfig.TAG_MAXMAILSIZE, String.valueOf(mailconfig.maxMailSize));

            // Save and apply happen only when validation left no message. Any exception is logged
            // and shown as the page text.
            if (message == null) {
                try {
                    // saveMailConfig writes the settings, and its return value is handed to
                    // setMailConfig so the running scheduler uses them.
                    SchdTools.setMailConfig(SchdTools.saveMailConfig(mailConfig));
                } catch (Exception e) {
                    e.printStackTrace();
                    ServiceLogger.logError(e);
                    message = e.toString();
                    JDebug.WARNING(e);
                }
            }


        // The reply always links back to the mail form, whether it reports success or an error.
        pushedURL = IDS_REQUEST_CONFIG_MAIL;

        printMessage(message==null?"Configuration has been changed!":message, pushedURL);
    }

    /**
     * Test the connection to the LDAP server with the submitted settings and validate them.
     */
    private void testLdapConnection() throws IOException {
        // Builds a connection environment from the posted fields, tries to connect, restores the
        // saved settings, and writes a result page. Port and password checks are reported only
        // when the connection succeeded.
        String response;
        loadLdapSettings();
        // loadLdapSettings runs first so the clone starts from fresh server settings, not from
        // what an earlier request left in the shared statics.
        formLdapEnvironments = (LdapEnvironments) ldapDefaults.clone();
        String message = null;
        boolean isMistake = false;
        // The clone is cleared before the posted values are set.
        formLdapEnvironments.clear();
        formLdapEnvironments.setProperty("ldaprealm.url", getPropertyIgnoreCase("txLdapUrl"));
        formLdapEnvironments.setProperty("ldaprealm.port", getPropertyIgnoreCase("txPort"));
        formLdapEnvironments.setProperty("ldaprealm.root", getPropertyIgnoreCase("txRoot"));
        formLdapEnvironments.setProperty("ldaprealm.principal", getPropertyIgnoreCase("txManagerName"));
        formLdapEnvironments.setProperty("ldaprealm.credential", getPropertyIgnoreCase("txPassword"));
        formLdapEnvironments.setProperty("ldaprealm.authentication", getPropertyIgnoreCase("cbbEncryptionType"));
        // An absent checkbox sets "false" and "ON" sets "true". Any other posted value leaves the
        // ssl key unset.
        if (getPropertyIgnoreCase("chbSSL") == null) {
            formLdapEnvironments.setProperty("ldaprealm.ssl", "false");
        } else if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON")) {
            formLdapEnvironments.setProperty("ldaprealm.ssl", "true");
        }
        // The properties set above are turned into the connection environment here, so this call
        // must come after every setProperty and before reconnect.
        formLdapEnvironments.buildEnvironments();
        int portNum;
        int encryptedPortNum;
        // Both ports are parsed before the connection attempt. They are only checked in the
        // connected branch below.
        portNum = APIUtil.parseInt(getPropertyIgnoreCase("txPort"));
        encryptedPortNum = APIUtil.parseInt(getPropertyIgnoreCase("txEncryptedPort"));
        LdapConnection testLdapConn = new LdapConnection();
        // The connection is tried with the form values before any field is validated. A refused
        // connection therefore gets the failure page with no field errors.
        boolean connected = testLdapConn.reconnect(formLdapEnvironments);
        // the server's connection is back on the saved settings, as after a query
        LdapToolkit.refreshLdapSettings();
        // The URL is escaped before it is placed in the page because it comes straight from the
        // posted form.
        if (!connected) {
            response = "\n<p><font face=\"Arial\"><small>&nbsp;Connection to LDAP Server: <b>"
                    + escapeHtml(formLdapEnvironments.getProperty("ldaprealm.url")) + "</b> failed!\n</p>";
            response += "<p><font face=\"Arial\"><small>&nbsp;Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
        } else {
            // A blank port is reported as missing. Otherwise the parsed value must lie within 1 to
            // 65535; for example, "70000" gives the range message.
            if ((getPropertyIgnoreCase("txPort") == null) || getPropertyIgnoreCase("txPort").trim().length() == 0) {
                isMistake = true;
                message = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should not be null.</p>";
            } else if (portNum < 1 || portNum > 65535) {
                isMistake = true;
                message = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should be integer between 1 and 65535.</p>";
            }
            // The encrypted port is optional: it is checked only when a non-blank value was
            // posted. The empty if-branch is the accepted case, and the else adds the range
            // message.
            if (!(getPropertyIgnoreCase("txEncryptedPort") == null) && (getPropertyIgnoreCase(
                    "txEncryptedPort").trim().length() != 0)) {
                if (!(encryptedPortNum < 1 || encryptedPortNum > 65535)) {

                } else {
                    isMistake = true;
                    if (!(message == null) && (message.trim().length() != 0)) {
                        message += "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                    } else {
                        message = "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                    }
                }
            }
            // With the "simple" type (any case), an empty password is an error. Messages pile up,
            // so a bad encrypted port and an empty password give two paragraphs.
            if ((getPropertyIgnoreCase("txPassword").equals("") && (getPropertyIgnoreCase("cbbEncryptionType").equalsIgnoreCase("Simple")))) {
                isMistake = true;
                if (!(message == null) && (message.trim().length() != 0)) {
                    message += "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                } else {
                    message = "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                }
            }
            // This is the error page. The success branch just below replaces it when no check
            // failed.
            response = message + "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
            // The success page is written only when the connection worked and isMistake is still
            // false.
            if (!isMistake) {
                response = "<p>&nbsp;<font face=\"Arial\">Connection to LDAP Server: <b>"
                        + escapeHtml(formLdapEnvironments.getProperty("ldaprealm.url"))
                        + "</b> succeed!</p>";
                response += "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
            }
        }
        // The page is written directly, without printMessage's frame, so it carries its own Back
        // link.
        writeResponse(response);
    }

    /**
     * Encode plain text for inclusion in HTML output.
     */
    private static String escapeHtml(String text) {
        // A null argument returns null. If the caller concatenates the result into HTML, Java
        // writes the text "null".
        if (text == null) {
            return null;
        }
        // The initial capacity is only a starting size, and the buffer grows as entities are
        // expanded. For example, "a<b" (3 chars) becomes "a&lt;b" (6 chars).
        StringBuffer sb = new StringBuffer(text.length());
        // Each of the five characters special in HTML text and quoted attributes is replaced by an
        // entity; every other character is copied. For example, a"b becomes a&quot;b.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        // Java picks this overload for arguments declared as String. The Object overload below
        // handles the rest.
        return sb.toString();
    }

    /**
     * Reassigned by loadLdapSettings, which points ldapDefaults at the same object, so changes
     * through either name affect both.
     */
    private static LdapEnvironments defaultLdapEnvironments = new LdapEnvironments();
    /**
     * saveLdapConfig's working copy. It is refilled from the posted form each time and saved only
     * when validation passes.
     */
    private static LdapEnvironments ldapEnvironments = new LdapEnvironments();

    /**
     * Writes the advanced settings form. Which rows appear depends on cluster role and on
     * isMyServer, and saveAdvancedConfig reads the same field names back.
     */
    private void showAdvancedConfig() throws java.io.IOException {   
        String strResponse = "";
        strResponse += "<form method=\"POST\">";
        strResponse += " <table border=\"0\" width=\"100%\">";
        strResponse += "  <tr>";
        strResponse += "   <td width=\"100%\"><strong><font face=\"Arial\">Advanced Configuration</font></strong></td>";
        strResponse += "  </tr>";
        strResponse += " </table>";
        strResponse += " <hr>";
        strResponse += " <table border=\"0\" width=\"100%\" height=\"179\">";
        RptServer rptServer = HttpUtil.getHttpRptServer();
        // Security, publishing and schedule options are shown only when clustering is off or this
        // member is the admin. Otherwise the fields are not posted and saveAdvancedConfig reads
        // them as unchecked.
        if (!rptServer.isClusterEnable()
                || rptServer.getClusterService().getLocalMember().isAdmin())
        {
            strResponse += "  <tr>";
            strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
            strResponse += "   <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
            // The box means "No Security Check", so it is ticked when needSecurity() is false.
            strResponse += "    <input type=\"checkbox\" name=\"security\" value=\"ON\" " + (ServerEnv.needSecurity() == true ? "" : "checked") + ">No Security Check</font></small></td>";
            strResponse += "  </tr>";
            // The JSP option and the admin port field appear only when isMyServer is set.
            // saveAdvancedConfig checks the same flag before reading adminPort.
            if (isMyServer) {
                strResponse += "  <tr>";
                strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
                strResponse += "   <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
                strResponse += "    <input type=\"checkbox\" name=\"jsp\" value=\"ON\" " +(ServerEnv.isJspEnable() ? "checked" : "")+ ">JSP enable</font></small></td>";
                strResponse += "  </tr>";
            }
            strResponse += "  <tr>";
            strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
            strResponse += "   <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
            strResponse += "    <input type=\"checkbox\" name=\"publishTempToVersion\" value=\"ON\" " +(ServerEnv.isPublishTempToVersion() ? "checked" : "")+ ">Enable publish to version system</font></small></td>";
            strResponse += "  </tr>";
            strResponse += "  <tr>";
            strResponse += "    <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
            strResponse += "    <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
            strResponse += "      <input type=\"checkbox\" name=\"schdShouldRun\" value=\"ON\" " +(ServerEnv.shouldSchedule() ? "checked" : "")+ ">schedule should run if time has passed during the system crashing</font></small></td>";
            strResponse += "  </tr>";
        }
        strResponse += "  <tr>";
        strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">User Session Timeout:</font></small></u></td>";
        strResponse += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        // The timeouts and result life are shown in seconds, as held by ServerEnv.
        // saveAdvancedConfig writes back whole numbers that must be greater than zero.
        strResponse += "    <input type=\"text\" name=\"sessionTimeout\" size=\"6\" value=\""+ServerEnv.getSessionTimeout()+"\"><small><font face=\"Arial\">(s)</font></small></td>";
        strResponse += "  </tr>";        
        strResponse += "  <tr>";
        strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">View Report Timeout:</font></small></u></td>";
        strResponse += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        strResponse += "    <input type=\"text\" name=\"viewReportTimeout\" size=\"6\" value=\""+ServerEnv.getViewReportTimeout()+"\"><small><font face=\"Arial\">(s)</font></small></td>";
        strResponse += "  </tr>";        
        if (isMyServer) { 
            strResponse += "  <tr>"; 
            strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"21\"><u><small><font face=\"Arial\">Administration Port :</font></small></u></td>"; 
            strResponse += "   <td width=\"82%\" height=\"21\" valign=\"top\">"; 
            strResponse += "    <input type=\"text\" name=\"adminPort\" size=\"6\" value=\""+ServerEnv.getAdminPort()+"\"></td>"; 
            strResponse += "  </tr>";
        }
        strResponse += "  <tr>";
        strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Report Result Life:</font></small></u></td>";
        strResponse += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        strResponse += "    <input type=\"text\" name=\"resultLife\" size=\"6\" value=\""+ServerEnv.getResultLife()+"\"><small><font face=\"Arial\">(s)</font></small></td>";
        strResponse += "  </tr>";
        strResponse += "  <tr>";
        strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Engine Priority:</font></small></u></td>";
        strResponse += "   <td width=\"82%\" height=\"25\" valign=\"top\">";
        strResponse += "    <select name=\"enginePriority\" size=\"1\">";
        // Only values 0 to 4 mark an option as selected. Any other stored priority leaves none
        // selected, and the browser shows the first.
        int i = ServerEnv.getInternalEnginePriority();
        strResponse += "      <option "+ ((i == 0)?"selected":"") +" value=\"0\">Lowest Priority</option>";
        strResponse += "      <option "+ ((i == 1)?"selected":"") +" value=\"1\">Low Priority</option>";
        strResponse += "      <option "+ ((i == 2)?"selected":"") +" value=\"2\">Normal Priority</option>";
        strResponse += "      <option "+ ((i == 3)?"selected":"") +" value=\"3\">High Priority</option>";
        strResponse += "      <option "+ ((i == 4)?"selected":"") +" value=\"4\">Highest Priority</option>";
        strResponse += "    </select></td>";
        strResponse += "  </tr>";
        strResponse += "  <tr>";
        strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"24\"></td>";
        strResponse += "   <td width=\"82%\" valign=\"bottom\" height=\"24\">";
        // The button name makes processEvent call saveAdvancedConfig when the form is posted.
        strResponse += "    <input  type=\"submit\" value=\" OK \" name=\"button"+IDS_CONFIG_ADVANCE+"\"></td>";
        strResponse += "  </tr>";
        strResponse += " </table>";
        strResponse += "</form>";
        writeResponse(strResponse);
    }
    
    /**
     * Validates the advanced form, writes the properties file only if something differs from
     * ServerEnv, and reports that the change applies at the next start.
     */
    private void saveAdvancedConfig() throws java.io.IOException {
        String ret = null;
        int adminPort = 8889;
        // Only a server for which isMyServer is set takes the admin port from the form. Otherwise
        // the current admin port is kept and the field is not read.
        if (isMyServer) {
            String str = getPropertyIgnoreCase("adminPort"); 
            try {
                adminPort = Integer.parseInt(str);
                // 0xffff is 65535, so the accepted range is 1 to 65535. A value outside it jumps
                // to the catch like a parse failure.
                if (adminPort <= 0 || adminPort > 0xffff) {
                    throw new Exception();                  
                }
            }
            catch (Exception e) {
                ret = JSvrResource.getMessage("SVR_1", (Object) str);
            }
            // The admin port may not equal the service port. This check runs after the range check
            // and replaces its message.
            if (adminPort == ServerEnv.getPort()) {
                ret = JSvrResource.getMessage("SVR_66");
            }
        }
        else {
            adminPort = ServerEnv.getAdminPort();
        }
        // Each default below is only kept when parsing fails, and a parse failure also sets ret,
        // so these defaults are never saved. The checks do not stop at the first error, and ret
        // ends up holding the last failure found.
        int sessionTimeout = 180;
        String str = getPropertyIgnoreCase("sessionTimeout"); 
        try {
            sessionTimeout = Integer.parseInt(str);
            if (sessionTimeout <=0) {
                ret = JSvrResource.getMessage("SVR_68");
            }
        }
        catch (Exception ex) {
            ret = JSvrResource.getMessage("SVR_9", (Object) str); 
        }
        // Result life must also be positive; for example, "0" sets the SVR_70 message.
        int resultLife = 86400;
        str = getPropertyIgnoreCase("resultLife"); 
        try {
            resultLife = Integer.parseInt(str);
            if (resultLife <=0) {
                ret = JSvrResource.getMessage("SVR_70");
            }
        }
        catch (Exception ex) {
            ret = JSvrResource.getMessage("SVR_9", (Object) str); 
        }
        // A missing or bad priority falls back to 0 without an error, so that default can be
        // saved.
        str = getPropertyIgnoreCase("enginePriority"); 
        int enginePriority = 0;
        try {
            enginePriority = Integer.parseInt(str);
        }
        catch (Exception ex) {
        }
        
        // Checkbox presence gives each flag. Fields hidden by showAdvancedConfig's cluster and
        // isMyServer conditions come back false.
        boolean noSecurity = getPropertyIgnoreCase("security") != null;
        boolean jspEnabled = getPropertyIgnoreCase("jsp") != null;
        boolean schdShouldRun = getPropertyIgnoreCase("schdShouldRun") != null;
        boolean publishTempToVersion = getPropertyIgnoreCase("publishTempToVersion") != null;
        // Same rules as session timeout: must parse and be greater than zero.
        int viewReportTimeout = 170;
        str = getPropertyIgnoreCase("viewReportTimeout"); 
        try {
            viewReportTimeout = Integer.parseInt(str);
            if (viewReportTimeout <=0) {
                ret = JSvrResource.getMessage("SVR_72");
            }
        }
        catch (Exception ex) {
            ret = JSvrResource.getMessage("SVR_9", (Object) str); 
        }
        
        if (ret == null && (adminPort != ServerEnv.getAdminPort() || sessionTimeout != ServerEnv.getSessionTimeout()
            || resultLife != ServerEnv.getResultLife()
            || noSecurity == ServerEnv.needSecurity() 
            || enginePriority != ServerEnv.getInternalEnginePriority() 
            || jspEnabled != ServerEnv.isJspEnable()
            || publishTempToVersion != ServerEnv.isPublishTempToVersion()
            || viewReportTimeout != ServerEnv.getViewReportTimeout()
            || schdShouldRun != ServerEnv.shouldSchedule()))
        {
            // The existing file is loaded first, so keys this form does not handle are kept when
            // it is saved.
            ExProperties props = new ExProperties();
            try {
                props.load(ServerEnv.getServPropName());
                props.setProperty("httpserver.admin.port", adminPort);
                props.setProperty("server.session.timeout", sessionTimeout);
                props.setProperty("resource.result.life", resultLife);
                // The file holds the positive form, so the "No Security Check" flag is inverted
                // here.
                props.setProperty("server.security", !noSecurity);
                props.setProperty("httpserver.jsp.enable", jspEnabled);
                props.setProperty("engine.priority", enginePriority);
                props.setProperty("server.schedule_should_run", schdShouldRun);
                props.setProperty("server.version.from.temp", publishTempToVersion);
                props.setProperty("web.timeouts.report_wait", viewReportTimeout);
                // Only the file changes; the running values in ServerEnv stay as they were until
                // the next start, as the message says.
                props.save(ServerEnv.getServPropName(), null);
                logManageSuccessEvent("admin port:"+adminPort+" no security check:" + noSecurity);
                if (isMyServer) {
                    // The array holds label and action pairs: " Yes " goes to Shutdown, " No "
                    // goes home. Only a server for which isMyServer is set is offered the
                    // shutdown.
                    printMessage("The change will take effect the next time "+ JSvrResource.getMessage("SERVERNAME") + " starts up.  Do you want to shutdown the server?",
                            new String[] {" Yes ", "Shutdown"," No ", HomeProcessor.IDS_REQUEST_HOME});
                 
                }
                else {
                    printMessage("The change will take effect the next time "+ JSvrResource.getMessage("SERVERNAME") + " starts up.", IDS_REQUEST_CONFIG_ADVANCE);
                }
                // Returns so that the generic message at the end is not written after this one.
                return;
            }
            catch (IOException ex) {
                // A failed load or save puts the I/O message into ret, which is shown below;
                // nothing was changed in that case.
                ret = JSvrResource.getMessage("SVR_6", (Object) ex.getMessage());
                ServiceLogger.logError(ex);
            }
        }
        // Reached on a validation error, a save failure, or when nothing differed.
        printMessage((ret==null) ? "Nothing changed." :ret, IDS_REQUEST_CONFIG_ADVANCE);
    }
    
    
    /**
     * Validates the submitted LDAP settings; if they are valid, saves them and
     * pushes the new LDAP configuration to the backup admin members of the cluster.
     */
    private void saveLdapConfig() throws java.io.IOException {
        // Reloads the settings and works on a clone, so the shared defaults stay as loaded while
        // the form values are applied and checked.
        loadLdapSettings();
        ldapEnvironments = (LdapEnvironments) (defaultLdapEnvironments.clone());        
        String strRet = null;
        int state = 0, i,j;
        int port, encryptedPort;
        
        //*******************************************************************
        // Modify new properties in properties file
        //*******************************************************************
        ldapEnvironments.clear();
        
        // Each posted field goes to its ldaprealm key. Unlike queryLdapUsers, null values are
        // passed to setProperty as they are.
        ldapEnvironments.setProperty("ldaprealm.url",getPropertyIgnoreCase("txLdapUrl"));
        ldapEnvironments.setProperty("ldaprealm.port",getPropertyIgnoreCase("txPort")); 

        ldapEnvironments.setProperty("ldaprealm.root",getPropertyIgnoreCase("txRoot")); 
        ldapEnvironments.setProperty("ldaprealm.principal",getPropertyIgnoreCase("txManagerName")); 

        ldapEnvironments.setProperty("ldaprealm.credential",getPropertyIgnoreCase("txPassword"));
        ldapEnvironments.setProperty("ldaprealm.authentication",getPropertyIgnoreCase("cbbEncryptionType"));
        // Same SSL rule as testLdapConnection: absent gives "false", "ON" gives "true", anything
        // else leaves the key unset.
        if (getPropertyIgnoreCase("chbSSL") == null)
            ldapEnvironments.setProperty("ldaprealm.ssl","false");
        else if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON"))
            ldapEnvironments.setProperty("ldaprealm.ssl","true");
        
        // LDAP support is switched on or off by the checkbox. An absent box writes "false".
        if (getPropertyIgnoreCase("chbEnableSupport") == null)
        {
            ldapEnvironments.setProperty("ldaprealm.enable_ldap_support","false");
            i = 0;
        }
        else if (getPropertyIgnoreCase("chbEnableSupport").equalsIgnoreCase("ON"))
        {
            ldapEnvironments.setProperty("ldaprealm.enable_ldap_support","true");
            i = 1;
        }

        // The schema keys match those set by the presets in showLdapConfig and sent by the query
        // methods, so a preset loaded into the form is saved under the same names.
        ldapEnvironments.setProperty("ldaprealm.scheme.user.user_id",getPropertyIgnoreCase("txUserID")); 
        ldapEnvironments.setProperty("ldaprealm.scheme.user.common_name",getPropertyIgnoreCase("txUserCN")); 
        ldapEnvironments.setProperty("ldaprealm.scheme.user.password",getPropertyIgnoreCase("txUserPassword"));
        ldapEnvironments.setProperty("ldaprealm.scheme.user.distinguish_name",getPropertyIgnoreCase("txUserDN")); 
        ldapEnvironments.setProperty("ldaprealm.scheme.user.search_filter",getPropertyIgnoreCase("txUserFilter")); 

        ldapEnvironments.setProperty("ldaprealm.scheme.group.common_name",getPropertyIgnoreCase("txGroupCN")); 
        ldapEnvironments.setProperty("ldaprealm.scheme.group.member_type",getPropertyIgnoreCase("txGroupMemberType")); 
        ldapEnvironments.setProperty("ldaprealm.scheme.group.distinguish_name",getPropertyIgnoreCase("txGroupDN")); 
        ldapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",getPropertyIgnoreCase("txGroupFilter")); 
        ldapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",getPropertyIgnoreCase("txAdminGroup")); 


        //*****************************************************************
        // Finishing setting the new properties, check them 
        //*****************************************************************
        ldapEnvironments.setComments("");
        // The properties are built and comments cleared before the checks below. Nothing is
        // written to disk until saveProperties.
        ldapEnvironments.buildProperties();
        
        // Parsed before validation, as in testLdapConnection. The blank and range checks below
        // decide whether these numbers are used.
        port = APIUtil.parseInt(getPropertyIgnoreCase("txPort"));
        encryptedPort = APIUtil.parseInt(getPropertyIgnoreCase("txEncryptedPort"));

        boolean error = false;

        // The port rules match testLdapConnection's. Blank means missing; otherwise 1 to 65535.
        if (getPropertyIgnoreCase("txPort") == null || getPropertyIgnoreCase("txPort").trim().length() == 0)
        {
            error = true;
            strRet = "";
            strRet = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should not be null.</p>";
        }
        else if (port < 1 || port > 65535)
        {
            error = true;
            strRet = "";
            strRet = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should be integer between 1 and 65535.</p>";
        }
        
        // The encrypted port is checked only if posted and non-blank. A failure is appended to an
        // existing message.
        if (!(getPropertyIgnoreCase("txEncryptedPort") == null
                || getPropertyIgnoreCase("txEncryptedPort").trim().length() == 0))
        {
            if (encryptedPort < 1 || encryptedPort > 65535)
            {
                error = true;
                if (strRet == null || strRet.trim().length() == 0)
                    strRet = "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                else
                    strRet += "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
            }
        }
        // With the simple type (any case), an empty manager password is rejected.
        if (getPropertyIgnoreCase("txPassword").equals("") && getPropertyIgnoreCase("cbbEncryptionType").equalsIgnoreCase("Simple"))
        {
            error = true;
            if (strRet == null || strRet.trim().length() == 0)
                strRet = "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
            else
                strRet += "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
        }

        // Every error branch has already set strRet, so appending here never starts from null.
        if (error)
            strRet += "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
        
        //*****************************************************************
        // Finishing checking the new properties, if all correct 
        // then save LDAP setting and update the backup admin members
        //*****************************************************************
        if (strRet == null ) {
            // Save, then refresh the running settings, then run the active realm's restart step.
            // Each call depends on the previous one having happened.
            ldapEnvironments.saveProperties();
            LdapToolkit.refreshLdapSettings();
            // Runs for the realm named by ServerEnv.getActiveRealm().
            LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());
            
            // update other members' LDAP configuration
            ClusterService service = HttpUtil.getHttpRptServer().getClusterService();
            // Skipped when there is no cluster service. A failed member list is logged and leaves
            // members null, so the loop does nothing.
            if (service != null)
            {
                Member[] members = null;
                try 
                {
                    members = service.getAllMembers();
                }
                catch (ClusterException e)
                {
                    ServiceLogger.logError(e, 3);
                }
                Member eachMember ;
                // The null test in the loop condition covers the case where getAllMembers threw.
                for (int k=0; members != null && k<members.length; k++)
                {
                    eachMember = members[k];
                    // Only backup admin members receive the new LDAP configuration.
                    if (eachMember.isBackupAdmin())
                    {
                        try 
                        {
                            // The member's port is a string parsed here. A bad port or a remote
                            // failure is caught per member, logged, and does not stop the
                            // remaining members.
                            MemberMonitor mm = (MemberMonitor) RemoteObjectFactory.getRemoteObject(eachMember.getHost(), Integer.parseInt(eachMember.getPort()), "MemberMonitor");
                            mm.setLdapConfig(ServerEnv.getLdapConfig());
                        }
                        catch (Exception ex)
                        {
                            ServiceLogger.logError(ex, 3);
                        }
                    }
                }
            }
            // Success returns at once. The error path below writes the collected messages and the
            // Back link.
            printMessage("Configuration has been changed!", HomeProcessor.IDS_REQUEST_HOME);
            return;
        }
        else
        writeResponse(strRet);
    }

	private void showLdapConfig() throws IOException {

		String output = "";
		String option = "";
		// Set by the Load Settings button. A plain page request leaves it null, and
		// formLdapEnvironments is left as it is.
		String selectindex = getPropertyIgnoreCase("cbbDefaultSetting");
		int defaultIndex = 0;

		// The branches below match the option labels of the select written further down, ignoring
		// case.
		if (selectindex != null) {
			// Start from ldapDefaults before the chosen preset overwrites its scheme keys. A
			// label that matches no branch below leaves this reset copy in place, with
			// defaultIndex still 0.
			formLdapEnvironments = (LdapEnvironments) ldapDefaults.clone();

			// Each preset branch sets the same ten scheme keys (five user, five group) to fixed
			// attribute names and filters, and clears the admin group. defaultIndex must equal the
			// preset's position in the select below, counting "Current Settings" as 0.
			if (selectindex.equalsIgnoreCase("iPlanet Directory Server")) {
				// iPlanet Directory Server Properties
				defaultIndex = 2;// iPlanet Directory Server
				// User
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=people");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.user.search_filter",
						"(&(uid=*)(objectclass=person))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofuniquenames))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("Microsoft site Server")) {
				// Microsoft site Server Properties
				defaultIndex = 3;// Microsoft site Server
				// User
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=Members");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=member))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.user_id", "cn");

				// Group
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=mgroup))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("Novell Directory Server")) {
				// Novell Directory Server Properties
				defaultIndex = 1;// Novell Directory Server
				// User
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=people");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=person))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofuniquenames))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("OpenLDAP Directory Server")) {
				// OpenLDAP Directory Server Properties
				defaultIndex = 4;
				// User
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "ou=members");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(uid=*)(objectclass=person))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "ou=groups");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofuniquenames))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
						"uniqueMember");
			} else if (selectindex.equalsIgnoreCase("Win2000 Active Directory")) {
				// Win2000 Active Directory Properties
				defaultIndex = 5;
				// User
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=person))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.user_id",
						"sAMAccountName");

				// Group
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=group))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
						"member");
			} else if (selectindex.equalsIgnoreCase("Lotus Domino on NT")) {
				// Lotus Domino on NT Properties
				defaultIndex = 6;
				// User
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.common_name",
						"cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.user.distinguish_name", "");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.search_filter",
						"(&(cn=*)(objectclass=person))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.password",
						"userPassword");
				formLdapEnvironments.setProperty("ldaprealm.scheme.user.user_id", "uid");

				// Group
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.admin_group",
						"");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.common_name", "cn");
				formLdapEnvironments.setProperty(
						"ldaprealm.scheme.group.distinguish_name", "");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.search_filter",
						"(&(cn=*)(objectclass=groupofnames))");
				formLdapEnvironments.setProperty("ldaprealm.scheme.group.member_type",
						"member");
			} else if (selectindex.equalsIgnoreCase("Current Settings")) {
				// "Current Settings" discards the preset values instead of cloning ldapDefaults.
				defaultIndex = 0;
				// This branch keeps index 0, the same as an unmatched label.
				formLdapEnvironments = new LdapEnvironments();
			}
		}
		// The page script saves the form fields in cookies when a button is pressed and puts them
		// back on the next page load. That way a Test or Query round trip returns to a filled
		// form.
		output += " <script language=javaScript > \t\n";
		output += " <!-- \t\n";
		// Removes only leading spaces, which is what cookie pieces have after the split on ";".
		output += " function trim(str) { \t\n";
		output += "     if (str == null) { return null } \t\n";
		output += "     while (str.substring(0,1) == \" \") { \t\n";
		output += "         str=str.substring(1,str.length); \t\n";
		output += "     } \t\n";
		output += "     return str; \t\n";
		output += " } \t\n";
		// Writes four cookies: "load" holding load#true or load#false, and "ldap", "user" and
		// "group", each a "%"-separated list of name#value pairs. For example,
		// ldap=EnableSupport#true%ldapUrl#... . The name argument is overwritten inside.
		output += " function setCookies(name,load) { \t\n";
		output += "     var cookieStr ; \t\n";
		output += "     if (load) { \t\n";
		output += "         document.cookie = \"load=load#true\"; \t\n";
		output += "     } else { \t\n";
		output += "         document.cookie = \"load=load#false\"; \t\n";
		output += "     } \t\n";
		output += "     cookieStr=\"\"; name=\"ldap\"; \t\n";
		output += "         cookieStr += \"EnableSupport#\"+document.forms[0].chbEnableSupport.checked+\"%\"; \t\n";
		output += "         cookieStr += \"ldapUrl#\"+document.forms[0].txLdapUrl.value+\"%\"; \t\n";
		output += "         cookieStr += \"Port#\"+document.forms[0].txPort.value+\"%\"; \t\n";
		output += "     cookieStr += \"EncryptedPort#\"+document.forms[0].txEncryptedPort.value+\"%\"; \t\n";
		output += "     cookieStr += \"Root#\"+document.forms[0].txRoot.value+\"%\"; \t\n";
		output += "     cookieStr += \"ManagerName#\"+document.forms[0].txManagerName.value+\"%\"; \t\n";
		output += "     cookieStr += \"EncryptionType#\"+document.forms[0].cbbEncryptionType.value+\"%\"; \t\n";
		output += "     cookieStr += \"FirstAuthentication#\"+document.forms[0].cbbFirstAuthentication.value; \t\n";
		output += "     document.cookie = name+\"=\"+cookieStr; \t\n";
		output += "         cookieStr = \"\";  name = \"user\"; \t\n";
		output += "         cookieStr += \"UserID#\"+document.forms[0].txUserID.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserCN#\"+document.forms[0].txUserCN.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserPassword#\"+document.forms[0].txUserPassword.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserDN#\"+document.forms[0].txUserDN.value+\"%\";     \t\n";
		output += "         cookieStr += \"UserFilter#\"+document.forms[0].txUserFilter.value;     \t\n";
		output += "     document.cookie = name+\"=\"+cookieStr;     \t\n";
		output += "     cookieStr = \"\";  name = \"group\";     \t\n";
		output += "     cookieStr += \"GroupCN#\"+document.forms[0].txGroupCN.value+\"%\";      \t\n";
		output += "         cookieStr += \"GroupMemberType#\"+document.forms[0].txGroupMemberType.value+\"%\"; \t\n";
		output += "         cookieStr += \"GroupDN#\"+document.forms[0].txGroupDN.value+\"%\"; \t\n";
		output += "         cookieStr += \"GroupFilter#\"+document.forms[0].txGroupFilter.value+\"%\"; \t\n";
		output += "         cookieStr += \"AdminGroup#\"+document.forms[0].txAdminGroup.value; \t\n";
		output += "     document.cookie = name+\"=\"+cookieStr;         \t\n";
		output += " } \t\n";
		// Collects the four cookie bodies, joins them with "%", splits them into name#value pairs
		// and returns the value of the first pair with the wanted name. For example, the load
		// cookie's "load#true" gives "true" for the name "load".
		output += " function getCookies(name) { \t\n";
		output += "     var cookieStr = document.cookie.split(\";\"); \t\n";
		output += "     var ldapStr ; \t\n";
		output += "     var userStr ; \t\n";
		output += "     var groupStr; \t\n";
		output += "     var tempStr; \t\n";
		output += "     var arrStr; \t\n";
		output += "     var cPair; \t\n";
		output += "     var cName; \t\n";
		output += "     var cValue; \t\n";
		output += "     var loadStr; \t\n";
		output += "     for (i=0; i<cookieStr.length; i++) { \t\n";
		output += "         tempStr =  trim(cookieStr[i]); \t\n";
		output += "         if ((tempStr.substring(0,5)) == \"ldap=\") { \t\n";
		output += "             ldapStr = tempStr.substring(5,tempStr.length) ;       \t\n";
		output += "         } else if ((tempStr.substring(0,5)) == \"user=\" ) { \t\n";
		output += "             userStr = tempStr.substring(5,tempStr.length) ; \t\n";
		output += "         } else if ((tempStr.substring(0,6)) == \"group=\" ) { \t\n";
		output += "             groupStr = tempStr.substring(6,tempStr.length) ;     \t\n";
		output += "         } else if ((tempStr.substring(0,5)) == \"load=\") { \t\n";
		output += "             loadStr =  tempStr.substring(5,tempStr.length) ; \t\n";
		output += "         }      \t\n";
		output += "     }     \t\n";
		// Cookies that were never set make their variable undefined, which joins as the text
		// "undefined". That piece has no "#", so it matches no field name.
		output += "     arrStr = (loadStr+\"%\"+ldapStr+\"%\"+userStr+\"%\"+groupStr).split(\"%\"); \t\n";
		output += "     for (j=0; j<arrStr.length; j++) { \t\n";
		output += "         cPair = arrStr[j].split(\"#\"); \t\n";
		output += "         cName = trim(cPair[0]); \t\n";
		output += "         cValue = trim(cPair[1]); \t\n";
		output += "         if (cName == name) { \t\n";
		output += "             return cValue; \t\n";
		output += "         } \t\n";
		output += "     } \t\n";
		output += "     return null; \t\n";
		output += " } \t\n";
		// Fills fields from cookies unless the last button was Load Settings, which stored
		// load=true. That keeps a just-loaded preset from being overwritten by older values.
		output += " function putCookies() { \t\n";
		output += "     var cStr;     \t\n";
		output += "     if (getCookies(\"load\") != \"true\") { \t\n";
		output += "     cStr = getCookies(\"EnableSupport\"); \t\n";
		// For the checkboxes, only the exact strings "true" and "false" change the state.
		output += "     if (cStr == \"true\") document.forms[0].chbEnableSupport.checked = true; \t\n";
		output += "     if (cStr == \"false\") document.forms[0].chbEnableSupport.checked = false; \t\n";
		output += "     cStr = getCookies(\"UserAuthentication\"); \t\n";
		output += "     if (cStr == \"true\") document.forms[0].chbUserAuthentication.checked = true; \t\n";
		output += "     if (cStr == \"false\") document.forms[0].chbUserAuthentication.checked = false; \t\n";
		output += "     cStr = getCookies(\"ldapUrl\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txLdapUrl.value = cStr; \t\n";
		output += "     cStr = getCookies(\"Port\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txPort.value = cStr; \t\n";
		output += "     cStr = getCookies(\"EncryptedPort\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txEncryptedPort.value = cStr; \t\n";
		output += "     cStr = getCookies(\"Root\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txRoot.value = cStr; \t\n";
		output += "     cStr = getCookies(\"ManagerName\"); \t\n";
		output += "     if (cStr != null) document.forms[0].txManagerName.value = cStr; \t\n";
		output += "     cStr = getCookies(\"EncryptionType\"); \t\n";
		output += "     if (cStr != null) document.forms[0].cbbEncryptionType.value = cStr; \t\n";
		output += "     cStr = getCookies(\"FirstAuthentication\"); \t\n";
		output += "     if (cStr != null) document.forms[0].cbbFirstAuthentication.value = cStr; \t\n";
		output += "       cStr = getCookies(\"UserID\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserID.value = cStr; \t\n";
		output += "       cStr = getCookies(\"UserCN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserCN.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"UserPassword\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserPassword.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"UserDN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserDN.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"UserFilter\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txUserFilter.value = cStr;      \t\n";
		output += "       cStr = getCookies(\"GroupCN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupCN.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"GroupMemberType\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupMemberType.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"GroupDN\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupDN.value = cStr;      \t\n";
		output += "       cStr = getCookies(\"GroupFilter\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txGroupFilter.value = cStr;     \t\n";
		output += "       cStr = getCookies(\"AdminGroup\"); \t\n";
		output += "       if (cStr != null) document.forms[0].txAdminGroup.value = cStr;     \t\n";
		output += "     }  \t\n";
		output += "     } \t\n";
		output += " //--> \t\n";
		output += " </script> \t\n";
		// The form has no action attribute, so it posts back to the same URL. The button names
		// decide the handler.
		output += "<form method=\"POST\" >";
		output += "<p><font face=\"Arial\"><b>&nbsp;LDAP Support Configuration</b></font></p>";
		output += "<p>&nbsp;<u><small><font face=\"Arial\">Select LDAP Server:</font></small></u>";

		// The select's name matches what this method reads as selectindex. Each option's value is
		// the label the branches above compare against.
		output += "    <select size=\"1\" name=\"cbbDefaultSetting\">";

		output += "        <option value=\"Current Settings\""
				+ (defaultIndex == 0 ? "selected" : "") + ">"
				+ "Current Settings" + "</option>";

		output += "        <option value=\"Novell Directory Server\""
				+ (defaultIndex == 1 ? "selected" : "") + ">"
				+ "Novell Directory Server" + "</option>";

		output += "        <option value=\"iPlanet Directory Server\""
				+ (defaultIndex == 2 ? "selected" : "") + ">"
				+ "iPlanet Directory Server" + "</option>";

		output += "        <option value=\"Microsoft site Server\""
				+ (defaultIndex == 3 ? "selected" : "") + ">"
				+ "Microsoft site Server" + "</option>";

		output += "        <option value=\"OpenLDAP Directory Server\""
				+ (defaultIndex == 4 ? "selected" : "") + ">"
				+ "OpenLDAP Directory Server" + "</option>";

		output += "        <option value=\"Win2000 Active Directory\""
				+ (defaultIndex == 5 ? "selected" : "") + ">"
				+ "Win2000 Active Directory" + "</option>";
		output += "        <option value=\"Lotus Domino on NT\""
				+ (defaultIndex == 6 ? "selected" : "") + ">"
				+ "Lotus Domino on NT" + "</option>";
		output += "    </select>";

		// Posts back to this same method with the preset choice. The onclick stores load=true so
		// putCookies leaves the loaded values in place.
		output += "         <input type=\"submit\" value=\"Load Settings\" name=\"button"
				+ IDS_REQUEST_CONFIG_LDAP
				+ "\"  onclick=setCookies(\"load\",true)>&nbsp;</p>";

		output += "         <input type=\"hidden\" name=\"isload\" >";

		output += "<hr>";
		output += "<table border=\"0\" width=\"500\" align=\"center\">";
		output += "  <tr>";
		output += "     <td width=\"500\" align=\"right\" colspan=\"2\" bgcolor=\"#5095ba\">";
		output += "      <p align=\"center\"><font face=\"Arial\"><b><font color=\"#FFFFFF\">Server Configuration</font></b></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"></td>";
		String enable = "";
		// The checkbox is ticked when the stored flag is "true" in any case.
		if (LdapEnvironments.getProperty("ldaprealm.enable_ldap_support")
				.equalsIgnoreCase("true"))
			enable = "checked";
		output += "    <td width=\"289\" align=\"left\"><input type=\"checkbox\" name=\"chbEnableSupport\" "
				+ enable + "><u><small><font face=\"Arial\">Enable LDAP Support</small></u></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">LDAP URL:</small></u></td>";
		output += "    <td width=\"289\" align=\"left\">";
		// Every stored value is passed through escapeHtml before going into a value attribute, so
		// quotes and angle brackets in the settings cannot break the tag.
		String url = LdapEnvironments.getProperty("ldaprealm.url");
		output += "        <p align=\"left\"><input type=\"text\" name=\"txLdapUrl\" size=\"39\" value=\""
				+ escapeHtml(url) + "\"></p>";

		output += "    </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">LDAP Server Port:</small></u></td>";
		String port = LdapEnvironments.getProperty("ldaprealm.port");
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txPort\" size=\"16\" value=\""
				+ escapeHtml(port) + "\" ></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Encrypted Port:</small></u></small></td>";
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txEncryptedPort\" size=\"16\" value=\""
				+ escapeHtml(port) + "\"></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Root Entry:</small></u></td>";
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txRoot\" size=\"39\" value=\""
				+ escapeHtml(LdapEnvironments.getProperty("ldaprealm.root")) + "\"></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Directory Manager DN:</small></u></td>";
		String password = LdapEnvironments.getProperty("ldaprealm.principal");
		output += "    <td width=\"289\" align=\"left\"><input type=\"text\" name=\"txManagerName\" size=\"39\" value=\""
				+ escapeHtml(password) + "\"></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Password:</small></u></td>";
		String pwd = "";
		// The session holds a password only if Remember Password was ticked on an earlier post
		// (see rememberPassword). In that case the field is filled and the box ticked again.
		if (this.request.getSession().getValue("password") != null) {
			pwd = this.request.getSession().getValue("password").toString();
			// This static field is written on every render before it is used, so the value left by
			// another request does not show through.
			rememberPasswordChecked = "checked";
		} else
			rememberPasswordChecked = "";
		output += "    <td width=\"289\" align=\"left\"><input type=\"password\" name=\"txPassword\" size=\"16\" value=\""
				+ escapeHtml(pwd) + "\">";
		output += "    <input type=\"checkbox\" name=\"chbRememberPsw\" "
				+ rememberPasswordChecked
				+ "><u><small><font face=\"Arial\">Remember Password</font></small></u></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Encryption Type:</small></u></td>";
		output += "    <td width=\"289\" align=\"left\"><select size=\"1\" name=\"cbbEncryptionType\">";
		String enc = LdapEnvironments.getProperty("ldaprealm.authentication");
		// If the stored type is neither "simple" nor "none", no option is marked and the browser
		// shows the first.
		output += "        <option value=\"simple\""
				+ (enc.equalsIgnoreCase("simple") ? "selected" : "")
				+ ">simple</option>";
		output += "        <option value=\"none\""
				+ (enc.equalsIgnoreCase("none") ? "selected" : "")
				+ ">none</option>";
		output += "      </select></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\"><u><small><font face=\"Arial\">Prior Check to the Users of:</small></u></td>";
		// This select is written with no options. The cookie script still saves and restores its
		// value.
		output += "    <td width=\"289\" align=\"left\"><select size=\"1\" name=\"cbbFirstAuthentication\">";
		output += "      </select></td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		// Test Connection posts to testLdapConnection and stores the ldap cookie with load=false,
		// so the fields come back on return.
		output += "      <input type=\"submit\" value=\"Test Connection\" name=\"button"
				+ IDS_CONFIG_LDAP_TESTCONNECTION
				+ "\" onclick=setCookies(\"ldap\",false)  >";

		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\" bgcolor=\"#5095ba\">";
		output += "      <font color=\"#FFFFFF\"><font face=\"Arial\"><b>User Schema</b></font> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">UserID Attribute Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";

		String userid = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.user_id");
		output += "      <input type=\"text\" name=\"txUserID\" size=\"26\" value=\""
				+ escapeHtml(userid) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">User Common Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String usercn = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.common_name");
		output += "      <input type=\"text\" name=\"txUserCN\" size=\"26\" value=\""
				+ escapeHtml(usercn) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">User Password:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String userpwd = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.password");
		output += "      <input type=\"text\" name=\"txUserPassword\" size=\"26\" value=\""
				+ escapeHtml(userpwd) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Distinguished Name:</small></u> </td>";

		output += "    <td width=\"289\" align=\"left\">";
		String dn = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.distinguish_name");
		output += "      <input type=\"text\" name=\"txUserDN\" size=\"26\" value=\""
				+ escapeHtml(dn) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Filter:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String filter = LdapEnvironments
				.getProperty("ldaprealm.scheme.user.search_filter");
		output += "      <input type=\"text\" name=\"txUserFilter\" size=\"42\" value=\""
				+ escapeHtml(filter) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		// User Query and Group Query post to the query methods, which send the user and group
		// schema fields along with the connection fields.
		output += "      <input style = \"width = 100\" type=\"submit\" value=\"User Query\" name=\"button"
				+ IDS_CONFIG_LDAP_USERQUERY
				+ "\"  onclick=setCookies(\"user\",false)  >";
		output += "  </tr>";

		output += "  <tr>";
		output += "    <td width=\"500\" align=\"center\" colspan=\"2\" bgcolor=\"#5095ba\">";
		output += "      <b><font face=\"Arial\"><font color=\"#FFFFFF\">Group Schema</font></b> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <u><small><font face=\"Arial\">Group Common Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String groupcn = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.common_name");
		output += "      <input type=\"text\" name=\"txGroupCN\" size=\"26\" value=\""
				+ escapeHtml(groupcn) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Group Member Type:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String gmt = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.member_type");
		output += "      <input type=\"text\" name=\"txGroupMemberType\" size=\"26\" value=\""
				+ escapeHtml(gmt) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Distinguished Name:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String group = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.distinguish_name");
		output += "      <input type=\"text\" name=\"txGroupDN\" size=\"26\" value=\""
				+ escapeHtml(group) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Filter:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String gf = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.search_filter");
		output += "      <input type=\"text\" name=\"txGroupFilter\" size=\"42\" value=\""
				+ escapeHtml(gf) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"180\" align=\"right\">";
		output += "      <p align=\"right\"><u><small><font face=\"Arial\">Admin Group:</small></u> </td>";
		output += "    <td width=\"289\" align=\"left\">";
		String ag = LdapEnvironments
				.getProperty("ldaprealm.scheme.group.admin_group");
		output += "      <input type=\"text\" name=\"txAdminGroup\" size=\"26\" value=\""
				+ escapeHtml(ag) + "\"> </td>";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"right\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		output += "      <input style = \"width = 100\" type=\"submit\" value=\"Group Query\" name=\"button"
				+ IDS_CONFIG_LDAP_GROUPQUERY
				+ "\"  onclick=setCookies(\"group\",false) >";
		output += "  </tr>";
		output += "  <tr>";
		output += "    <td width=\"500\" align=\"right\" colspan=\"2\">";
		output += "      <p align=\"right\">";
		// Save posts to saveLdapConfig, which validates and stores everything on this form.
		output += "      <input style = \"width = 50\" type=\"submit\" value=\"Save\" name=\"button"
				+ IDS_CONFIG_LDAP + "\"></td>";
		output += "  </tr>";
		output += "</table>";

		// This script runs after the form fields above exist, since putCookies reaches them
		// through document.forms[0].
		output += " <script language=javascript>\t\n";
		output += " <!--\t\n";
		output += " putCookies();\t\n";
		output += " -->\t\n";
		output += " </script>\t\n";
		output += "</form>";

		writeResponse(output);
	}

    /**
     * Entry point for every registered action. The superclass runs first, then the remembered
     * password is updated, then exactly one handler runs.
     */
    public void processEvent(String action, Properties properties, HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        // Runs before anything below reads posted properties or the request.
        super.processEvent(action, properties, request, response);
        // Every button of the LDAP support form sends its password: kept in the session when
        // Remember Password is ticked.
        if (getPropertyIgnoreCase("txPassword") != null)
            rememberPassword();
        // Some tests are joined with else and some are not. Because every action value differs
        // from the others even ignoring case, at most one handler runs for a given action.
        if(action.equalsIgnoreCase(IDS_CONFIG_INDEX))
            showConfigIndex();
        else
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_SERVICE))
            writeServiceConfig();
        else
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LOG))
            showLogConfig();
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_MAIL))
            showMailConfig();
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_ADVANCE))
            showAdvancedConfig();
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP))
            showLdapConfig();
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_IMPORT))
            confirmLdapImport();
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM))
            showExistingEntries();
        // This else joins the synchronization confirm test with the service save test and the log
        // save test that follow.
        if(action.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM))
            checkSynchronization();
        else
        if(action.equalsIgnoreCase(IDS_CONFIG_SERVICE))
            saveServiceConfig();
        else
        if(action.equalsIgnoreCase(IDS_CONFIG_LOG))
            saveLogConfig();
        if(action.equalsIgnoreCase(IDS_CONFIG_MAIL))
            saveMailConfig();
        if(action.equalsIgnoreCase(IDS_CONFIG_ADVANCE))
            saveAdvancedConfig();
        if(action.equalsIgnoreCase(IDS_CONFIG_LDAP))
            saveLdapConfig();
        if(action.equalsIgnoreCase(IDS_CONFIG_LDAP_IMPORT))
            importLdapUsers();
        if(action.equalsIgnoreCase(IDS_CONFIG_LDAP_TESTCONNECTION))
            testLdapConnection();
        if(action.equalsIgnoreCase(IDS_CONFIG_LDAP_USERQUERY))
            queryLdapUsers();
        if(action.equalsIgnoreCase(IDS_CONFIG_LDAP_GROUPQUERY))
            queryLdapGroups();
        if(action.equalsIgnoreCase(IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION))
            checkLdapSynchronization();
        // The three frame actions draw the navigation tree, the user banner and the logo frame.
        if(action.equalsIgnoreCase(IDS_REQUEST_LEFTLAYOUT))
            showNavigationTree();
        if(action.equalsIgnoreCase(IDS_REQUEST_TOPLAYOUT))
            showUserBanner();
        if(action.equalsIgnoreCase(IDS_REQUEST_LEFTTOPLAYOUT))
            showLogInfo();
    }

    // Writes the navigation tree of the left frame for the local server.
    private void showNavigationTree()
        throws IOException
    {
        // Builds the left frame's tree. Which branches it contains depends on cluster role and on
        // isMyServer.
        String html = "";
        RptServer httprptserver = HttpUtil.getHttpRptServer();
        Member localmember = null;
        // Without clustering, localmember stays null. The label then has no role suffix, and the
        // checks below treat that case like the admin case.
        if(httprptserver.isClusterEnable())
            localmember = httprptserver.getClusterService().getLocalMember();
        String role = null;
        // The role shown is Admin for the admin member, Backup for a backup admin, and Slave for
        // any other clustered member.
        if(localmember == null)
            role = null;
        else
        if(localmember.isAdmin())
            role = "Admin Server";
        else
        if(localmember.isBackupAdmin())
            role = "Backup Server";
        else
            role = "Slave Server";
        html = html + "<style type=\"text/css\">";
        html = html + "<!--";
        html = html + "span {";
        html = html + "    font-family: Arial;";
        html = html + "    font-size: 12px;";
        html = html + "    text-decoration: none;";
        html = html + "    font-weight: bold;";
        html = html + "}";
        html = html + "-->";
        html = html + "</style>";
        html = html + "<br><br>";
        html = html + "    <body bgcolor=\"#d0d0c9\">";
        html = html + "  <br><br>";
        Vector nodes = new Vector();
        String serverName = null;
        // Without a cluster member, the root node uses the local host name. A failed lookup throws
        // UnknownHostException, an IOException, out of this method.
        if(localmember == null)
            serverName = InetAddress.getLocalHost().getHostName();
        else
            serverName = localmember.getServerName();
        // The root node's display text adds the role, as in "host (Admin Server)". Its name is the
        // plain serverName that every path below starts with.
        nodes.addElement(new JSTreeNode(serverName, "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), serverName + (role != null ? " (" + role + ")" : ""), null, null, null));
        // Every path starts with serverName, the root node's name, which is also what getTree is given at
        // the end.
        nodes.addElement(new JSTreeNode(serverName + "/Home", HomeProcessor.IDS_REQUEST_HOME, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        nodes.addElement(new JSTreeNode(serverName + "/Configuration", "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), "", null, null, null));
        nodes.addElement(new JSTreeNode(serverName + "/Configuration/Service", referer + "RequestConfigService", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        nodes.addElement(new JSTreeNode(serverName + "/Configuration/Log", referer + "RequestConfigLog", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        // Mail and LDAP links appear only without clustering or on the admin member, matching the
        // conditions showAdvancedConfig and writeServiceConfig use.
        if(localmember == null || localmember.isAdmin())
            nodes.addElement(new JSTreeNode(serverName + "/Configuration/Mail", referer + "RequestConfigMail", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        nodes.addElement(new JSTreeNode(serverName + "/Configuration/Advanced", referer + "RequestConfigAdvance", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        if(localmember == null || localmember.isAdmin())
        {
            nodes.addElement(new JSTreeNode(serverName + "/Configuration/LDAP", "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), "", null, null, null));
            nodes.addElement(new JSTreeNode(serverName + "/Configuration/LDAP/Support", referer + "RequestConfigLdap", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Configuration/LDAP/Import", referer + "RequestConfigLdapImport", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Configuration/LDAP/Synchronize", referer + "RequestConfigLdapSynchronizationCheckConfirm", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        }
        nodes.addElement(new JSTreeNode(serverName + "/Preference Setting", PreferenceSettingProcessor.IDS_SET_DEFAULT_PREFERENCE, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        // Resource and security pages are also limited to unclustered servers or the admin member.
        if(!httprptserver.isClusterEnable() || localmember.isAdmin())
        {
            nodes.addElement(new JSTreeNode(serverName + "/Resource", ResourceProcessor.IDS_LIST_ROOT_RESOURCE, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Security", "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), "", null, null, null));
            nodes.addElement(new JSTreeNode(serverName + "/Security/Realm", RealmProcessor.IDS_LIST_REALM, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Security/User", UserProcessor.IDS_LIST_USER, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Security/Group", GroupProcessor.IDS_LIST_GROUP, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Security/Protection", ProtectProcessor.IDS_LIST_PROTECT, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Security/Acl", AclProcessor.IDS_LIST_ACL, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        }
        // Restart and Shut down are offered only when isMyServer is set.
        if(isMyServer)
        {
            nodes.addElement(new JSTreeNode(serverName + "/Restart", referer + "RequestRestart", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            nodes.addElement(new JSTreeNode(serverName + "/Shut down", referer + "RequestShutdown", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        }
        nodes.addElement(new JSTreeNode(serverName + "/Garbage Collection", referer + "gc", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        nodes.addElement(new JSTreeNode(serverName + "/Logout", referer + "Logout", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        nodes.addElement(new JSTreeNode(serverName + "/Help", referer + "help/userguide/rmguide.htm", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        nodes.addElement(new JSTreeNode(serverName + "/Tech Support", "mailto:" + JSvrResource.getMessage("SUPPORTMAIL"), getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        // The nodes are rendered in the order added, with upper-casing turned off.
        JSTreeMaker jstreemaker = new JSTreeMaker(nodes, getImage(null), false);
        jstreemaker.setOverUppercase(false);
        html = html + jstreemaker.getTree(serverName + "");
        html = html + "  </small></body></body>";
        writeResponse(html);
    }

    // Tells whether the given host resolves to one of the local host addresses.
    private boolean isLocalHost(String host)
    {
        // Resolves the host and compares it with the addresses gathered in the static block. That
        // list always ends with the loopback address when it could be resolved.
        try
        {
            InetAddress address = InetAddress.getByName(host);
            // Expects localAddresses to be set; the loop returns true at the first address that
            // compares equal.
            for(int i = 0; i < localAddresses.length; i++)
                if(address.equals(localAddresses[i]))
                    return true;

        }
        catch(UnknownHostException _ex) { }
        // Also reached when nothing in localAddresses matches.
        return false;
    }

    /**
     * Adds each action name to the inherited actions vector. processEvent holds the branches that
     * compare against them.
     */
    public ConfigProcessor()
    {
        actions.addElement(IDS_CONFIG_INDEX);
        actions.addElement(IDS_REQUEST_CONFIG_SERVICE);
        actions.addElement(IDS_REQUEST_CONFIG_LOG);
        actions.addElement(IDS_REQUEST_CONFIG_MAIL);
        actions.addElement(IDS_REQUEST_CONFIG_ADVANCE);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP_IMPORT);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM);
        actions.addElement(IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM);
        actions.addElement(IDS_CONFIG_SERVICE);
        actions.addElement(IDS_CONFIG_LOG);
        actions.addElement(IDS_CONFIG_MAIL);
        actions.addElement(IDS_CONFIG_ADVANCE);
        actions.addElement(IDS_CONFIG_LDAP);
        actions.addElement(IDS_CONFIG_LDAP_GET_ALL_USER);
        actions.addElement(IDS_CONFIG_LDAP_REMOVE_ALL_USER);
        actions.addElement(IDS_CONFIG_LDAP_IMPORT);
        actions.addElement(IDS_CONFIG_LDAP_TESTCONNECTION);
        actions.addElement(IDS_CONFIG_LDAP_USERQUERY);
        actions.addElement(IDS_CONFIG_LDAP_GROUPQUERY);
        actions.addElement(IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION);
        actions.addElement(IDS_REQUEST_LEFTLAYOUT);
        actions.addElement(IDS_REQUEST_TOPLAYOUT);
        actions.addElement(IDS_REQUEST_LEFTTOPLAYOUT);
    }
	/**
	 * Imports LDAP users and groups into the active realm. Users listed by listEncryptedUser need
	 * new passwords first, so the method either writes a password form or, once every field pair
	 * has been posted and matches, saves everything.
	 */
	private void importLdapUsers() throws IOException
	{
		String html = "";
		

		boolean bHasUserToConfirm = true;
		SharedPasswordRealm r = null;
		Vector vUsers = null;
		Vector vGroups = null;
		Vector vEncryptedUsers = null;
		String sPW = null;
		String sConfirm = null;
		UserImpl user = null;

		try
		{
			r = (SharedPasswordRealm) Realm.get(ServerEnv.getActiveRealm());
		}
		catch (NoSuchRealmException ex)
		{
			ServiceLogger.logError(ex);
		}
		catch (BadRealmException ex)
		{
			ServiceLogger.logError(ex);
		}

		// getGroups returns an array of vectors. Only element 0 is used for the empty check; the
		// whole array is passed to saveRoles below.
		vUsers = LdapToolkit.getUsers();

		vGroups = LdapToolkit.getGroups()[0];

		// The import stops only when both lists are null. An empty but non-null vector does not
		// stop it.
		if (vUsers == null && vGroups == null)
			//Nothing to import, abort
		{
			printMessage("No Any user/group can be imported!", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}

		// These users get a password form. When this returns null, the loop is skipped and
		// bHasUserToConfirm stays true, so the import goes ahead directly.
		vEncryptedUsers = LdapToolkit.listEncryptedUser(vUsers);

		Vector vIdsConfirmNotSame = new Vector();
		Vector vIdsEmptyPassWord = new Vector();
		int nSize = 0;
		if (vEncryptedUsers != null) //be sure all password fields got been processed
		{
			nSize = vEncryptedUsers.size();

			for (int i = 0; i < nSize; i++)
			{
				String sName = ((UserImpl) vEncryptedUsers.elementAt(i)).getName();
				sPW = getPropertyIgnoreCase("pw_" + sName);
				// On the first visit no pw_ field exists, so the loop stops at the first user and
				// the form below is written.
				if (sPW == null)
				{
					bHasUserToConfirm = false;
					break;
				}
				else
					bHasUserToConfirm = true;

				sConfirm = getPropertyIgnoreCase("confirmPw_" + sName);
				// Mismatched pairs are collected and their users' passwords are not set. The form
				// then shows those rows in red with both fields empty.
				if (!sPW.equals(sConfirm))
				{
					vIdsConfirmNotSame.addElement(sName);
					continue;
				}
				// Empty passwords that match their confirmation are collected and still applied.
				if (sPW.equals(""))
					vIdsEmptyPassWord.addElement(sName);

				// A realm failure while setting the password is logged, and the loop moves on to
				// the next user.
				try
				{
					//set auth info
					((UserImpl) vEncryptedUsers.elementAt(i)).setAuthInfo(sPW);
				}
				catch (BadRealmException ex)
				{
					ServiceLogger.logError(ex);
				}
			}
		}

		// The import runs only when every listed user's fields were posted and every pair matched.
		// For example, with users a and b and b's pair different, the form is shown again.
		boolean bNoNeedFillPW = vIdsConfirmNotSame.isEmpty() && bHasUserToConfirm;

		// The form is built only when there are users to confirm and something is missing or
		// wrong.
		if (!bNoNeedFillPW && vEncryptedUsers != null) //now gen html
		{
			html += "<font face=\"Arial\"><p>&nbsp;<b>Import LDAP users and Groups</b></p>";

			html += "&nbsp;<font face=\"Arial\"><small>Please create new passwords for those users.";

			html += "<form method=\"POST\" >";

			html += "<p>&nbsp;<input type=\"submit\" value=\"OK\" name=\"button"+IDS_CONFIG_LDAP_IMPORT+"\">";

			html += "<hr>";

			html += "<table border=0 width=406 align=center height=49>";

			html += "  <tr>";
			html += "   <td width=129 bgcolor=#5095ba height=20>";
			html += "     <p align=center><b><font color=#FFFFFF face=\"Arial\">Name</font></b></p>";
			html += "   </td>";
			html += "   <td width=261 bgcolor=#5095ba height=20 colspan=2>";
			html += "     <p align=center><font color=#FFFFFF face=\"Arial\"><b>Password</b></font></p>";
			html += "   </td>";
			html += "  </tr>";

			// keeps the last value when the stored one cannot be read
			String sPass = sPW;

			String sBgcolor = "";
			String sWarnColor = "bgcolor=#FF0000";

			for (int i = 0; i < vEncryptedUsers.size(); i++)
			{
				// Even rows have no background and odd rows are grey. A mismatched row uses the
				// red color instead.
				if (i % 2 == 0)
					sBgcolor = "";
				else
					sBgcolor = "bgcolor=#C0C0C0";

				user = (UserImpl) vEncryptedUsers.elementAt(i);

				if (vIdsConfirmNotSame.contains(user.getName()))
	            {
		            sBgcolor = sWarnColor;
			        sPass = "";
	            }
		        else
				{
					try
					{
						sPass = (String) user.getAuthInfo();
						// A stored value starting with "{" is not echoed into the form; the field
						// is left empty instead.
						if (sPass.startsWith("{"))
							sPass = "";
					}
					catch (NoSuchUserException ex)
					{
						ServiceLogger.logError(ex);
					}
				}

				html += "  <tr>";
				html += "    <td width=129 height=21 align=center rowspan=2 " + sBgcolor + "><font face=\"Arial\"><small>" + escapeHtml(user.getName()) + "</td>";
				html += "    <td width=80 height=11 align=center " + sBgcolor + ">";
				html += "        <p align=right><font face=\"Arial\"><small><u>New:</u> &nbsp;&nbsp; <u> </u> ";
				html += "    </td>";
				html += "    <td width=181 height=11 align=center " + sBgcolor + ">";
				// These field names are what the loop above reads on the next post: pw_ and
				// confirmPw_ followed by the user name.
				html += "          <p align=left><font face=\"Arial\"><small><input type=password name=\"pw_" + escapeHtml(user.getName()) + "\" value=\"" + escapeHtml(sPass) + "\" size=23></p>";
				html += "    </td>";
				html += "  </tr>";
				html += "  <tr>";
				html += "    <td width=80 height=10 align=center " + sBgcolor + ">";
				html += "        <p align=right><font face=\"Arial\"><small><u>Confirm:</u> &nbsp;&nbsp; <u> </u> ";
				html += "    </td>";
				html += "    <td width=181 height=10 align=center " + sBgcolor + ">";
				html += "    <p align=left><font face=\"Arial\"><small><input type=password name=\"confirmPw_" + escapeHtml(user.getName()) + "\" value=\"" + escapeHtml(sPass) + "\" size=23>";
				html += "    </td>";
				html += "  </tr>";
			}

			html += "</table>";

			html += "</form>";
		}

		// Plain users are saved first, then the users with new passwords, then the groups, and
		// finally the realm restart step. bIsImport is true during these calls.
		if (bNoNeedFillPW) //now, let's go with Import
		{
			LdapToolkit.bIsImport = true;
			if (vUsers != null)
				LdapToolkit.saveUsers(vUsers, true);

			if (vEncryptedUsers != null)
				LdapToolkit.saveUsers(vEncryptedUsers, true);

			// Checks the element-0 vector read earlier, then calls getGroups again and passes the
			// full array to saveRoles.
			if (vGroups != null)
				LdapToolkit.saveRoles(LdapToolkit.getGroups(), true);

			LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());
			LdapToolkit.bIsImport = false;

			// The import path ends with a message linking home. Otherwise the password form is
			// written.
			printMessage("Import finished!", HomeProcessor.IDS_REQUEST_HOME);
		}
		else
			writeResponse(html);
	}

	/**
	 * Asks how to import. The select's options have no value attribute, so the browser posts the
	 * option text, which showExistingEntries compares.
	 */
	private void confirmLdapImport() throws IOException
	{
        if (! LdapToolkit.isLdapEnable())
        {
		printMessage("LDAP support is disabled.", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}

		String html = "";

		html += "<script>";
		html += "    function doBack() {";
		html += "        window.location = \"javascript:history.back(1)\"";
		html += "    }";
		html += "</script>";

		html += "<p>&nbsp;<font face=\"Arial\"><b>Import LDAP users and Groups</b></p>";

		html += "&nbsp;<small>Import All LDAP users and groups?</small></font>";

		html += "<form method=\"POST\" >";

  		html += "  <p>&nbsp;<select size=1 name=cbbImportType>";

		html += "    <option>" + "Overwrite all existing users or groups" + "</option>";
		html += "    <option selected>" + "Ask before overwrite" + "</option>";

		html += "  </select></p>";

		// Import All posts to showExistingEntries with the chosen import type.
		html += "<p>&nbsp;<input style = \"width = 80\" type=\"submit\" value=\"Import All\" name=\"button"+IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM+"\">";
		html += "     &nbsp;<input style = \"width = 80\" type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";

		html += "</form>";

		html += "<hr>";

		writeResponse(html);
	}

	/**
	 * Called from processEvent whenever a txPassword field is posted. A ticked Remember Password
	 * keeps the password, an empty string if absent, in the session; otherwise the stored one is
	 * removed.
	 */
	private void rememberPassword()
	{
		String password = getPropertyIgnoreCase("txPassword");
		if (password == null)
			password = "";
		if (getPropertyIgnoreCase("chbRememberPsw") != null)
			request.getSession().putValue("password", password);
		else
			request.getSession().removeValue("password");
	}

	/**
	 * Handles arguments not declared as String. String.valueOf turns null into the text "null",
	 * which is then escaped like any other text.
	 */
	private static String escapeHtml(Object o)
	{
		String s = String.valueOf(o);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the logo frame from the image path returned for "jinfo".
	 */
	private void showLogInfo() throws IOException
	{
		String html = "";
		String p = getImage("jinfo");
		// Takes everything before the first ".gif" and appends ".jpg"; for example, img/jinfo.gif
		// becomes img/jinfo.jpg. A path without ".gif" makes indexOf return -1 and substring
		// throw.
		String value = p.substring(0, p.indexOf(".gif")) + ".jpg";

		html += "  <body bgcolor=#5095ba>";

		html += "  <img src=\"" + value + "\" border=0 style=\"position:absolute; left:0; top:0\">";

		html += "  </body>";

		writeResponse(html);
	}

	/**
	 * Writes the top banner with the user's name, escaped before output.
	 */
	private void showUserBanner() throws IOException
	{
		String html = "";
		// The container's authenticated user is used first. If there is none, the name stored in
		// the session under "rcUser" is used.
		String user = request.getRemoteUser();
		if (user == null)
		{
			// In the servlet API, getSession() with no argument creates a session rather than
			// returning null.
			if (request.getSession() != null)
				user = request.getSession().getValue("rcUser").toString();
		}

		html += "<body bgcolor=#d0d0c9>";

		html += "<table width=\"100%\" border=\"0\" bgcolor=\"#000000\">";

		html += "  <tr>";
		html += "    <td><font face=\"Arial\" color=\"#FFFFFF\" style=\"font-size:12px\" >&nbsp;&nbsp;&nbsp;User : ";
		html += escapeHtml(user);
		html += "</font></td>";
		html += "  </tr>";

		html += "</table>";

		html += "</body>";

		writeResponse(html);
	}

	/**
	 * Second step of the import. It lists existing users or groups for an "ask" import, or goes
	 * straight to importLdapUsers for an "overwrite all" import.
	 */
	private void showExistingEntries() throws IOException
	{
		// Posted by this page's own Refresh button. The first arrival from confirmLdapImport
		// brings cbbImportType instead.
		String sType = getPropertyIgnoreCase("cbbShowType");
		String html = "";
		boolean bDoReplaceAll = true;
		int iSelectType = 0; //0: user, 1: group
		Enumeration eUsers = null, eGroups = null;

		// A realm error leaves both enumerations null, and the check below then reports a
		// connection error.
		try
		{
			Vector vUsers = LdapToolkit.listExsitedUsers(ServerEnv.getActiveRealm());
			Vector vGroups = LdapToolkit.listExsitedGroups(ServerEnv.getActiveRealm());
			eUsers = vUsers == null ? null : vUsers.elements();
			eGroups = vGroups == null ? null : vGroups.elements();
		}
		catch (BadRealmException ex)
		{
			ServiceLogger.logError(ex);
			;
		}

		//If LDAP Connection error, exit this method!
		if (eUsers == null || eGroups == null)
		{
			printMessage("LDAP Connection error. Please check your settings.", HomeProcessor.IDS_REQUEST_HOME);
			return;
		}

		// The option texts from confirmLdapImport are compared here, ignoring case. The overwrite
		// choice hands the whole request to importLdapUsers.
		if (getPropertyIgnoreCase("cbbImportType") != null)
		{
			if (getPropertyIgnoreCase("cbbImportType").equalsIgnoreCase("Ask before overwrite"))
				bDoReplaceAll = false;
			else
				if (getPropertyIgnoreCase("cbbImportType").equalsIgnoreCase("Overwrite all existing users or groups")) {
					importLdapUsers(); // writes the answer
					return;
				}
		}

		// A Refresh post has cbbShowType but no cbbImportType, so the list is shown again for the
		// chosen kind. If neither field is posted, bDoReplaceAll stays true and the page written
		// is empty.
		if (sType != null) //This action from cb of user(s)/group(s)
		{
			bDoReplaceAll = false;

			if (sType.equalsIgnoreCase("User(s)"))
				iSelectType = 0;
			else
				if (sType.equalsIgnoreCase("Group(s)"))
					iSelectType = 1;
		}

		if (!bDoReplaceAll)
			//Show exist entries for confirm
		{
			html += "<script>";
			html += "    function doBack() {";
			html += "        window.location = \"javascript:history.back(1)\"";
			html += "    }";
			html += "</script>";

			html += "<p>&nbsp;<font face=\"Arial\"><b>Import LDAP users and Groups</b></p>";

			html += "<p>&nbsp;<font face=\"Arial\"><small>Following users and groups already exist, overwrite them all?</small></font></p>";

			html += "<form method=\"POST\" >";
			// Yes posts to importLdapUsers; Cancel goes back in browser history.
			html += "<p>&nbsp;<input style = \"width = 70\" type=\"submit\" value=\"Yes\" name=\"button"+IDS_CONFIG_LDAP_IMPORT+"\">";
			html += "&nbsp;<input style = \"width = 70\" type=\"button\" value=\"Cancel\" name=\"button1\" onclick = \"doBack()\"></p>";

			html += "<hr>";
			html += "  <p>&nbsp;<select size=1 name=cbbShowType>";
			html += "    <option " + (iSelectType == 0 ? "selected" : "") + ">" + "User(s)" + "</option>";
			html += "    <option " + (iSelectType == 1 ? "selected" : "") + ">" + "Group(s)" + "</option>";

			html += "  </select>";

		// Refresh posts back to this method with cbbShowType, so the list switches between users
		// and groups.
		html += "  &nbsp;<input type=\"submit\" value=\"Refresh\" name=\"button"+IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM+"\"></p>";

			html += "</form>";

			// Only the chosen list is written. The other enumeration is left unread.
			if (iSelectType == 0)
			{
				if (!eUsers.hasMoreElements())
					html += "<font face=\"Arial\"><small>" + "<p>&nbsp;No users exists.</p>";
				else
				{
					html += "<table border=0 align=center width=419 height=13>";

					html += "  <tr>";
					html += "    <td width=129 bgcolor=#5095ba align=center>";
					html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Name</b></font></td>";
					html += "    <td width=276 bgcolor=#5095ba align=center>";
					html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Fullname</b></font></td>";
					html += "  </tr>";

					UserImpl user;
					// Each user's name and full name are escaped before going into the table.
					if (eUsers != null)
						while (eUsers.hasMoreElements())
						{
							user = (UserImpl) eUsers.nextElement();

							html += "  <tr>";
							html += "    <td width=129 align=left><font face=\"Arial\"><small>" + escapeHtml(user.getName()) + "</td>";
							html += "    <td width=276 align=left><font face=\"Arial\"><small>" + escapeHtml(user.getFullname()) + "</td>";
							html += "  </tr>";
						}
				}
				html += "</table>";
			}
			else
				if (iSelectType == 1)
				{
					if (!eGroups.hasMoreElements())
						html += "<font face=\"Arial\"><small>" + "<p>&nbsp;No groups exists.</p>";
					else
					{
						html += "<table border=0 align=center width=419 >";

						html += "  <tr>";
						html += "    <td width=129 bgcolor=#5095ba align=center>";
						html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Name</b></font></td>";
						html += "    <td width=276 bgcolor=#5095ba align=center>";
						html += "      <p align=center><font color=#FFFFFF><font face=\"Arial\"><b>Description</b></font></td>";
						html += "  </tr>";

						GroupImpl group;
						if (eGroups != null)
							while (eGroups.hasMoreElements())
							{
								group = (GroupImpl) eGroups.nextElement();

								html += "  <tr>";
								html += "    <td width=129 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getName()) + "</td>";
								html += "    <td width=276 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getDescription()) + "</td>";
								html += "  </tr>";
							}
					}
					html += "</table>";
				}
		}

		writeResponse(html);
	}
    private static int groupIndex = 0;
    
    HttpRptServer httpServer = HttpUtil.getHttpRptServer(); 
    /**
     * The admin configuration service that getLdapServerConfig reads.
     */
    ConfigService configService = httpServer.getAdminService().getConfigService();    
    
    /**
     * Cached LDAP server configuration, loaded on first use by getLdapServerConfig().
     */
    ConfigurationLDAPServer ldapServerConfig = null;

    /**
     * Removes principals that disappeared from the LDAP server, then writes the
     * synchronization check page.
     *@exception IOException
     */
    private void checkSynchronization() throws IOException {
        // Cleans group memberships in the active realm, runs the realm restart step, then lists
        // the ACL entries the LDAP check reports, with a Delete All button that posts to
        // checkLdapSynchronization.
        if (!LdapToolkit.isLdapEnable()) {
            printMessage("LDAP support is disabled.", HomeProcessor.IDS_REQUEST_HOME);
            return;
        }

        try {
            // remove the principals which have been removed from LDAP server
        	SharedPasswordRealm realm = (SharedPasswordRealm)Realm.get(ServerEnv.getActiveRealm());
            // Only groups of the active realm are walked. Any exception in this block is logged
            // and the listing below still runs.
            Enumeration enumeration = realm.getGroups();
            while (enumeration.hasMoreElements()) {
                GroupImpl group = (GroupImpl)enumeration.nextElement();

                // Each name the group reports as disappeared is removed from that group. Whether
                // it is removed as a user or as a group depends on how the realm answers the
                // existence checks.
                Enumeration groupEnum = group.listDisappearedPrincipal();
                while (groupEnum.hasMoreElements()) {
                    String name = (String)groupEnum.nextElement();
                    // The checks use realm.isUserExist and realm.isGroupExist on the name.
                    if (realm.isUserExist(name)) {
                    	if (!realm.isGroupExist(name)) {
                    		group.removeMember(new GroupImpl(name));
                    	}
                    } else {
                        group.removeMember(new UserImpl(name));
                    }
                }
                // Groups whose LDAP flag is false are written to disk; a write failure is logged
                // for that group only.
                try {
                    // save changes to disk
                    if (!group.getLdapFlag()) {
                        UserDataToolkit.saveGroupProperties(group);                          
                    }
                } catch(IOException e) {
                    ServiceLogger.logError(e);
                }
            }
        } catch(Exception e) {
            // One catch covers the realm lookup and the whole loop, so a failure stops the cleanup
            // at that group.
            ServiceLogger.logError(e);
        }
        
        // Runs before the check, so the check sees the realm after cleanup.
        LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());
        Enumeration enumeration = null;
        String message = "";
        String errorMsg = "";

        try {
            // A realm exception leaves the enumeration null, and the table below then has only its
            // header row.
            enumeration = LdapToolkit.checkSynchronization(Realm.get(ServerEnv.getActiveRealm()), false);
        }
        catch (BadRealmException e) {
            errorMsg += "<p> " + e + "</p>";
        }
        catch (NoSuchRealmException e) {
            errorMsg += "<p> " + e + "</p>";
        }

        message += "<script>";
        message += "    function doBack() {";
        message += "        window.location = \"javascript:history.back(1)\"";
        message += "    }";
        message += "</script>";
        message += "<p>&nbsp;<font face=\"Arial\"><b> Synchronization Check</b></font></p>";
        message += "&nbsp;<font face=\"Arial\"><small>The following users or/and ACLs are no longer in use, delete?</small></font>";
        message += "<form method=\"POST\" >";
        message += "<p>&nbsp;<input style = \"width = 80\" type=\"submit\" value=\"Delete All\" name=\"button" + IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION + "\">";
        message += "     &nbsp;<input style = \"width = 80\" type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
        message += "</form>";
        message += "<hr>";
        message += "<table align=center border=0 width=\"418\">";
        message += "  <tr>";
        message += "    <td width=187 bgcolor=#5095ba>";
        message += "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>ACL</b></font></td>";
        message += "    <td width=219 bgcolor=#5095ba>";
        message += "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Principal</b></font></td>";
        message += "  </tr>";

        String member;
        StringTokenizer stringTokenizer;
        // each entry is "ACL;principal"
        for (; enumeration != null && enumeration.hasMoreElements();) {
            member = (String)enumeration.nextElement();
            // Each element must hold two ";"-separated tokens. For example, "acl1;bob" gives the
            // cells acl1 and bob. An element without ";" makes the second nextElement throw
            // NoSuchElementException.
            stringTokenizer = new StringTokenizer(member, ";");

            message += "  <tr>";
            message += "    <td align=center width=187><font face=\"Arial\"><small>"
                + stringTokenizer.nextElement()
                + "</td>";
            message += "    <td align=center width=219><font face=\"Arial\"><small>"
                + stringTokenizer.nextElement()
                + "</td>";
            message += "  </tr>";
        }
        message += "</table>";

        writeResponse(message);
    }

  
    
    /**
     * Reloads the server's LDAP settings into the defaults that the LDAP forms start from.
     */
    private void loadLdapSettings() {
        // Both statics point at the same new object afterwards, so properties queryDirectory sets
        // through ldapDefaults are also seen through defaultLdapEnvironments.
        defaultLdapEnvironments = new LdapEnvironments();
        ldapDefaults = defaultLdapEnvironments;
    }

    /**
     * The users ([0]) or the groups (as LdapConnection.getGroups) that the LDAP server answers
     * with the saved settings overlaid by a query's (the form's ldaprealm keys); the saved
     * settings and the server's connection are back afterwards.
     */
    private Vector[] queryDirectory(Hashtable ht, boolean users) {
        // Each posted key replaces the loaded value, and keys not in the table keep the loaded
        // value. Hashtable refuses null values, so callers must post every field they put in.
        for (Enumeration e = ht.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            ldapDefaults.setProperty(key, (String) ht.get(key));
        }
        // The overlaid properties must be rebuilt into the environment before the connection is
        // created from it.
        ldapDefaults.buildEnvironments();
        LdapConnection connection = new LdapConnection(ldapDefaults);
        // For users the one vector is wrapped as element 0. For groups the array from getGroups is
        // returned as it is, and it may be null.
        Vector[] result = users ? new Vector[] { connection.getUsers() } : connection.getGroups();
        // Called after the query so the server's connection uses the saved settings again.
        LdapToolkit.refreshLdapSettings();
        return result;
    }

    /**
	 * @return the LDAP server configuration, loaded once and then cached
	 */
	private ConfigurationLDAPServer getLdapServerConfig() {
		// Loaded on first call and kept for this instance's lifetime. Nothing resets the cache, so
		// later changes made through configService are not reloaded here.
		if (ldapServerConfig == null) {
			ldapServerConfig = configService.getConfigurationLDAPServer();
		}
		return ldapServerConfig;
	}

    /**
     * Write the HTML for service configuration dialog.
     * @exception IOException
     */
    private void writeServiceConfig() throws IOException {
        // Writes the service form. saveServiceConfig reads back port, maxHandler, maxConnection,
        // timeout, activeRealm, serviceAddress and addressValue.
        String message = "";

        message += "<form method=\"POST\">";
        message += " <table border=\"0\" width=\"100%\">";
        message += "  <tr>";
        message += "   <td width=\"100%\"><strong><font face=\"Arial\">Service Configuration</font></strong></td>";
        message += "  </tr>";
        message += " </table>";
        message += " <hr>";
        message += " <table border=\"0\" width=\"100%\" height=\"178\">";
        message += "  <tr>";
        message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"1\"><u><small><font face=\"Arial\">Port:</font></small></u></td>";
        message += "   <td width=\"82%\" height=\"1\"><small><font face=\"Arial\">";
        // getPort shows the cached port, which after a save is the newly saved value, not
        // necessarily the port in use.
        message += "    <input type=\"text\" name=\"port\" size=\"20\" value=\"" + getPort() +  "\"></font></small></td>";
        message += "  </tr>";
        message += "  <tr>";
        message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Maximum number of handlers:</font></small></u></td>";
        message += "   <td width=\"82%\" height=\"25\"><small><font face=\"Arial\">";
        message += "   <input type=\"text\" name=\"maxHandler\" size=\"20\" value=\"" + ServerEnv.getMaxHandlers() + "\"></font></small></td>";
        message += "  </tr>";
        message += "  <tr>";
        message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Maximum number of connections:</font></small></u></td>";
        message += "   <td width=\"82%\" height=\"25\"><small><font face=\"Arial\">";
        message += "   <input type=\"text\" name=\"maxConnection\" size=\"20\" value=\"" + ServerEnv.getMaxConnections() + "\"></font></small></td>";
        message += "  </tr>";
        message += "  <tr>";
        message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"21\"><u><small><font face=\"Arial\">Connection Timeout(s):</font></small></u></td>";
        message += "   <td width=\"82%\" height=\"21\"><small><font face=\"Arial\">";
        message += "    <input type=\"text\" name=\"timeout\" size=\"20\" value=\"" + ServerEnv.getTimeout() + "\"></font></small></td>";
        message += "  </tr>";
        //show the active realm if we are not in the cluster mode
        //OR if we are the admin node in the cluster
        RptServer server = HttpUtil.getHttpRptServer();
        // The realm choice appears only without clustering or on the admin member. Otherwise the
        // field is missing and saveServiceConfig keeps the current active realm.
        if (!server.isClusterEnable() || server.getClusterService().getLocalMember().isAdmin()) {
            message += "  <tr>";
            message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"29\"><u><small><font face=\"Arial\">Active Realm:</font></small></u></td>";
            message += "   <td width=\"82%\" height=\"29\" valign=\"top\" align=\"left\">";
            message += "    <select name=\"activeRealm\" size=\"1\">";

            String activeRealm = ServerEnv.getActiveRealm();

            // Locks on Realm.class while the realm names are enumerated, using Realm.class as the
            // monitor.
            synchronized (Realm.class) {
                for (Enumeration enumeration = UserDataToolkit.getRealmNames(); enumeration.hasMoreElements(); ) {
                    String realmName = (String)enumeration.nextElement();
                    message += "<option "
                        + (activeRealm.equals(realmName) ? "selected" : "")
                        + " value=\""
                        + realmName
                        + "\">"
                        + realmName
                        + "</option>";
                }
            }

            message += "    </select></td>";
            message += "  </tr>";
        }
        // Radio value "all" selects all addresses. Any other value makes saveServiceConfig check
        // the addressValue text.
        boolean useAllHosts = ServerEnv.useAllHosts();
        message += "  <tr>";
        message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"44\"><u><small><font face=\"Arial\">Provide Service on:</font></small></u></td>";
        message += "   <td width=\"82%\" height=\"44\"><small><font face=\"Arial\">";
        message += "    <input type=\"radio\" value=\"all\" " + (useAllHosts ? "checked" : "") + " name=\"serviceAddress\">All Network Addresses<br>";
        message += "    <input type=\"radio\" value=\"value\" " + (useAllHosts ? "" : "checked") + " name=\"serviceAddress\">Network Address at: ";
        message += "    <input type=\"text\" name=\"addressValue\" size=\"23\" value=\"" + ServerEnv.getHostName() + "\"></font></small></td>";
        message += "  </tr>";
        message += "  <tr>";
        message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"40\"><u><small><font face=\"Arial\">Active";
        message += "   host addresses</font></small></u>:</td>";
        message += "   <td width=\"82%\" valign=\"bottom\" height=\"40\">";
        message += "    <select name=\"hosts\" size=\"3\">";

        // The host address list is for display only; its option values are just indexes, and
        // saveServiceConfig does not read the "hosts" field.
        InetAddress[] addresses = ServerEnv.getHostAddrs();
        String address;
        for (int i = 0; i < addresses.length; i++) {
            address = addresses[i].toString();
            message += "<option value=\"" + i + "\">" + address + "</option>";
        }
        message += "    </select></td>";
        message += "  </tr>";

        message += "  <tr>";
        message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"32\"></td>";
        message += "   <td width=\"82%\" valign=\"bottom\" height=\"32\">";
        // OK posts to saveServiceConfig.
        message += "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_CONFIG_SERVICE + "\"></td>";
        message += "  </tr>";

        message += "  <tr>";
        message += "    <td width=\"100%\" valign=\"top\" align=\"left\" height=\"125\" colspan=\"2\"><font face=\"Arial\"><small><strong>Note</strong>:";
        message += "    </small><br>";
        message += "    <small>1. The number \"Max number of connections\" should be bigger than the number \"Max number of handlers\". ";
        message += "    Otherwise, \"Max number of handlers\" will not have effect.</small><br>";
        message += "    <small>2. Changes to these will not take effect until next time server starts.</small></font></td>";
        message += "  </tr>";

        message += " </table>";
        message += "</form>";

        writeResponse(message);
    }

    /**
     * Save service configuration
     * @exception IOException
     */
    private void saveServiceConfig() throws IOException {
        //port
        String errorMsg = null;
        // The checks run in sequence and each later one is skipped once errorMsg is set, so the
        // first error is the one reported. The defaults only survive when nothing is saved.
        int port = 8888;
        String portStr = getPropertyIgnoreCase("port");
        try {
            port = Integer.parseInt(portStr);
            // The accepted range is 1 to 65535. The posted text is escaped before it goes into the
            // message.
            if (port <= 0 || port > 65535)
                throw new Exception();
        }
        catch (Exception e) {
            errorMsg = JSvrResource.getMessage("SVR_1", (Object) escapeHtml(portStr));
        }
        
        // This runs even after a parse error and replaces that message when the value equals the
        // admin port.
        if (port == ServerEnv.getAdminPort())
            errorMsg = JSvrResource.getMessage("SVR_66");
        // The cached port shown by writeServiceConfig is updated as soon as the port passes, even
        // if a later field fails.
        if (errorMsg == null)
            setPort(port);

        //timeout
        int timeout = 10000;
        if (errorMsg == null) {
            String timeoutStr = getPropertyIgnoreCase("timeout");
            try {
                // Timeout, handler and connection counts accept 0 and up. A negative or
                // non-numeric value gives that field's own message.
                timeout = Integer.parseInt(timeoutStr);
                if (timeout < 0)
                    throw new Exception();
            }
            catch (Exception e) {
                errorMsg = JSvrResource.getMessage("SVR_2", (Object) escapeHtml(timeoutStr));
            }
        }

        //maxHandler
        int maxHandlers = 50;
        if (errorMsg == null) {
            String maxHandlersStr = getPropertyIgnoreCase("maxHandler");
            try {
                maxHandlers = Integer.parseInt(maxHandlersStr);
                if (maxHandlers < 0)
                    throw new Exception();
            }
            catch (Exception e) {
                errorMsg = JSvrResource.getMessage("SVR_3", (Object) escapeHtml(maxHandlersStr));
            }
        }

        //maxConnection
        int maxConnections = 1000;
        if (errorMsg == null) {
            String maxConnectionsStr = getPropertyIgnoreCase("maxConnection");
            try {
                maxConnections = Integer.parseInt(maxConnectionsStr);
                if (maxConnections < 0)
                    throw new Exception();
            }
            catch (Exception e) {
                errorMsg = JSvrResource.getMessage("SVR_71", (Object) escapeHtml(maxConnectionsStr));
            }
        }

        // The serviceAddress radio is always part of the form; "all" turns off the address check
        // below.
        boolean allHosts = getPropertyIgnoreCase("serviceAddress").equals("all");

        String hostName = getPropertyIgnoreCase("addressValue");
        // An empty address is an error. "*" is accepted as it stands; otherwise every token must
        // be a local address.
        if (errorMsg == null && !allHosts) {
            if (hostName == null || hostName.equals(""))
                errorMsg = JSvrResource.getMessage("SVR_5") ;
            else {
                hostName = hostName.trim();
                if (!hostName.equals("*")) {
                    StringTokenizer tokenizer = new StringTokenizer(hostName, " \t;");
                    while (tokenizer.hasMoreTokens()) {
                        String host = tokenizer.nextToken();
                        // A failing token replaces any earlier one in the message, so the last bad
                        // token is reported.
                        if (!isLocalHost(host))
                            errorMsg = "Not a valid local address: " + escapeHtml(host);
                    }
                }
            }
        }

        if (errorMsg == null) {
            String activeRealm = getPropertyIgnoreCase("activeRealm");
            if (activeRealm == null)
                activeRealm = ServerEnv.getActiveRealm();
            // The file is written only when a value differs from what ServerEnv holds now.
            if (port != ServerEnv.getPort() ||
                maxHandlers != ServerEnv.getMaxHandlers() ||
                maxConnections != ServerEnv.getMaxConnections() ||
                timeout != ServerEnv.getTimeout() ||
                !activeRealm.equals(ServerEnv.getActiveRealm()) ||
                allHosts != ServerEnv.useAllHosts() ||
                !hostName.equals(ServerEnv.getHostName()))
            {
                // Loads the existing file so that other keys are kept, then overwrites the service
                // keys and saves.
                ExProperties properties = new ExProperties();
                try {
                    properties.load(ServerEnv.getServPropName());
                    properties.setProperty("httpserver.port", port);
                    properties.setProperty("httpserver.max.handlers", maxHandlers);
                    properties.setProperty("httpserver.max.connections", maxConnections);
                    properties.setProperty("httpserver.timeout", timeout);
                    properties.setProperty("server.realm.active", activeRealm);
                    properties.setProperty("httpserver.host.all", allHosts);
                    // With all hosts on, the host name key is not written and keeps whatever the
                    // file already had.
                    if (!allHosts)
                        properties.setProperty("httpserver.host.name", hostName);

                    properties.save(ServerEnv.getServPropName(), null);
                    logManageSuccessEvent("Service config changed");
                    // Only a server for which isMyServer is set is offered a restart; others get a
                    // plain notice.
                    if (ActionProcessor.isMyServer) {
                        printMessage("The change will take effect the next time " + JSvrResource.getMessage("SERVERNAME") + " starts up.  Do you want to restart the server?",
                            new String[] {" Yes ", "Restart", " No ", HomeProcessor.IDS_REQUEST_HOME});
                    } else {
                        printMessage("The change will take effect the next time " + JSvrResource.getMessage("SERVERNAME") + " starts up.", IDS_REQUEST_CONFIG_SERVICE);
                    }

                    return;
                }
                catch (IOException e) {
                    errorMsg = JSvrResource.getMessage("SVR_6", (Object) e.getMessage());
                    ServiceLogger.logError(e);
                }
            }
        }
        // Reached on a validation error, a save failure, or when nothing differed.
        printMessage(errorMsg == null ? "Nothing changed." : errorMsg, IDS_REQUEST_CONFIG_SERVICE);
    }

    /*
    *  Write log configuration form
    */
    private void showLogConfig() throws IOException {
        // gets log type selected by user
        int oldtype = 0;
        // Writes the log form. The type select chooses which log is shown, the logTo select
        // chooses which destination's fields appear, and each needs a Refresh post.
        boolean refresh = false;

        String tmp = getPropertyIgnoreCase("type");
        String oldtypestr = getPropertyIgnoreCase("oldtype");
        // The hidden oldtype holds the type the last page showed. A changed type, or a first
        // visit, sets refresh, and the destination then comes from the log's stored setting
        // instead of the posted logTo.
        if (oldtypestr != null && tmp != null && oldtypestr.equals(tmp)) {
            refresh = false;  //log type no change
        }else refresh = true;

        try {
            // A missing or non-numeric type leaves 0. A number past the end of the arrays throws
            // when logTypeDescriptions is indexed below.
            if (tmp != null) oldtype = Integer.parseInt(tmp);
        }
        catch (NumberFormatException e) { }

        // writes the log configuration form
        String output = "";

        output += "<form method=\"POST\">";
        // Records the type this page shows, so the next post can tell whether the type select
        // changed.
        output += "<input type=\"hidden\" name=\"oldtype\" value=\"" + oldtype + "\">";

        output += " <table border=\"0\" width=\"100%\">";
        output += "  <tr>";
        output += "   <td width=\"100%\"><strong><font face=\"Arial\">Log Configuration</font></strong></td>";
        output += "  </tr>";
        output += " </table>";

        output += " <hr>";
        output += " <table border=\"0\" width=\"100%\" height=\"256\">";
        output += "  <tr>";
        output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"1\"><u><small><font face=\"Arial\">Log";
        output += "   Type:</font></small></u></td>";
        output += "   <td width=\"82%\" height=\"1\">";
        output += "   <select name=\"type\" size=\"1\">";
        for (int i = 0; i < logTypeLabels.length; i++) {
            String selected = (oldtype == i) ? "selected" : "";
            output += "<option " + selected + " value=\"" + i + "\">" + logTypeLabels[i] + "</option>";
        }

        output += "   </select>";
        output += "    <input  type=\"submit\" value=\"Refresh\" name=\"button" + IDS_REQUEST_CONFIG_LOG + "\">";
        output += "   </td>";
        output += "  </tr>";
        output += "  <tr>";
        output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Description:</font></small></u></td>";
        output += "   <td width=\"82%\" height=\"25\"><small><font face=\"Arial\">"
              + logTypeDescriptions[oldtype]
              + "</font></small></td>";
        output += "  </tr>";
        output += "  <tr>";
        output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Log";
        output += "   Level:</font></small></u></td>";
        output += "   <td width=\"82%\" height=\"25\">";
        output += "    <select name=\"level\" size=\"1\">";

        // The log is fetched by its internal name from logNames, at the same index as the label.
        ServiceLog log = ServiceLogger.getLog(logNames[oldtype]);
        int oldLevel = log.getLevel();
        output += "        <option " + ( (0 == oldLevel) ? "selected" :  "") +" value=\"0\">" + JSvrResource.getDlgText("LogConfigPanel", "level0") + "</option>";
        output += "        <option " + ( (1 == oldLevel) ? "selected" :  "") +" value=\"1\">" + JSvrResource.getDlgText("LogConfigPanel", "level1") + "</option>";
        output += "        <option " + ( (2 == oldLevel) ? "selected" :  "") +" value=\"2\">" + JSvrResource.getDlgText("LogConfigPanel", "level2") + "</option>";
        output += "        <option " + ( (3 == oldLevel) ? "selected" :  "") +" value=\"3\">" + JSvrResource.getDlgText("LogConfigPanel", "level3") + "</option>";

        output += "    </select></td>";
        output += "  </tr>";
        output += "  <tr>";
        output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"21\"><u><small>"
              + "<font face=\"Arial\">Log";
        output += "   to:</font></small></u></td>";
        output += "   <td width=\"82%\" height=\"21\">";
        output += "    <select name=\"logTo\" size=\"1\">";
        String dest = log.getDestination();
        // When only the destination changed, the posted logTo index picks it. For example, type 2
        // kept and logTo 1 shows the rolling file fields for log 2.
        if (refresh == false) {
            String destStr = getPropertyIgnoreCase("logTo");
            try {
                // Only NumberFormatException is caught. An index past the end of logDestinations
                // throws out of this method.
                if (destStr != null) dest = logDestinations[Integer.parseInt(destStr)];
            }
            catch (NumberFormatException e) { }
        }
        // index stays 0 when the destination matches none of the names, so the plain file fields
        // are shown.
        int index = 0;
        for (int i = 0; i < logDestinations.length; i++) {
            boolean selected = dest.equals(logDestinations[i]);
            output += "<option " + (selected? "selected" : "") + " value=\"" + i + "\">" + logDestinationLabels[i] + "</option>";
            if (selected) index = i;
        }
        output += "    </select>";
        output += "    <input  type=\"submit\" value=\"Refresh\" name=\"button"+ IDS_REQUEST_CONFIG_LOG + "\">";
        output += "    </td>";
        output += "  </tr>";

        // dest is set to the selected name so the getters below read that destination's settings.
        dest = logDestinations[index];

        if (index==0) {
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"28\"><u><small><font face=\"Arial\">File";
            output += "   Name:</font></small></u></td>";
            output += "   <td width=\"82%\" height=\"28\" valign=\"top\">";
            output += "    <input type=\"text\" name=\"file\" size=\"20\" value=\"" + log.getFileName(dest) + "\"></td>";

            output += "  </tr>";
        }
        else if (index==1) {
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"28\"><u><small><font face=\"Arial\">File";
            output += "   Name:</font></small></u></td>";
            output += "   <td width=\"82%\" height=\"28\" valign=\"top\">";
            output += "    <input type=\"text\" name=\"file\" size=\"20\" value=\"" + log.getFileName(dest) + "\"></td>";
            output += "  </tr>";
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"17\"><u><small><font face=\"Arial\">Roller";
            output += "   File Size:</font></small></u></td>";
            output += "   <td width=\"82%\" valign=\"bottom\" height=\"17\">";
            // Sizes are shown in kilobytes; saveLogConfig multiplies by 1024 again. For example,
            // 20480 bytes shows as 20.
            output += "    <input type=\"text\" name=\"rolloverSize\" size=\"20\" value=\"" + (log.getRolloverSize(dest)/1024) + "\"></td>";
            output += "  </tr>";
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"30\"><u><small><font face=\"Arial\">Buffer";
            output += "   Size:</font></small></u></td>";
            output += "   <td width=\"82%\" valign=\"top\" height=\"30\">";
            output += "    <input type=\"text\" name=\"bufferSize\" size=\"20\" value=\"" + (log.getBufferSize(dest)/1024) + "\"></td>";
            output += "  </tr>";
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Flush";
            output += "   Time:</font></small></u></td>";
            output += "   <td width=\"82%\" valign=\"top\" height=\"25\">";
            output += "    <input type=\"text\" name=\"flushTime\" size=\"20\" value=\"" + log.getFlushTime(dest)+"\"></td>";
            output += "  </tr>";
        }
        else if (index == 2) {
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"28\"><u><small><font face=\"Arial\">Host:</font></small></u></td>";
            output += "   <td width=\"82%\" height=\"28\" valign=\"top\">";
            output += "    <input type=\"text\" name=\"host\" size=\"20\" value=\"" + log.getHost(dest) + "\"></td>";
            output += "  </tr>";
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"17\"><u><small><font face=\"Arial\">Port:</font></small></u></td>";
            output += "   <td width=\"82%\" valign=\"bottom\" height=\"17\">";
            output += "    <input type=\"text\" name=\"port\" size=\"20\" value=\"" + log.getPort(dest) + "\"></td>";
            output += "  </tr>";
        }
        else if (index==3) {
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"28\"></td>";
            output += "   <td width=\"82%\" height=\"28\" valign=\"top\"><small><font face=\"Arial\">Write log information";
            output += "   to standard out.</font></small></td>";
            output += "  </tr>";
        }
        else if (index==4) {
            output += "  <tr>";
            output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"28\"></td>";
            output += "   <td width=\"82%\" height=\"28\" valign=\"top\"><small><font face=\"Arial\">Write log information";
            output += "   to standard error.</font></small></td>";
            output += "  </tr>";
        }

        output += "  <tr>";
        output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"41\"></td>";
        output += "   <td width=\"82%\" valign=\"bottom\" height=\"41\">";
        // OK posts to saveLogConfig with the type, level, logTo and the destination fields shown.
        output += "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_CONFIG_LOG + "\"></td>";
        output += "  </tr>";
        output += "  <tr>";
        output += "    <td width=\"100%\" valign=\"top\" align=\"left\" height=\"125\" colspan=\"2\"><font face=\"Arial\"><small><strong>Note</strong>:";
        output += "    </small><br>";
        output += "    <small>1. Logging is time-consuming, especially the debug log. it is recommended to";
        output += "    set the debug log only when error occurs.</small><br>";
        output += "    <small>2. After selecting <em>Log Type</em>, you need to click refresh button. </small><br>";
        output += "    <small>3. After selecting <em>Log to</em>, you need to click refresh button. </small></font></td>";
        output += "  </tr>";
        output += " </table>";
        output += "</form>";
        writeResponse(output);
    }

    /*
    *  Save a log configuration
    */
    private void saveLogConfig() throws IOException {
        // Applies the posted settings to one log, checks each destination field, then always saves
        // that log's properties. Some setters run before any check, and a failed field leaves that
        // setting as it was.
        String errMsg = null;
        int type = 0;
        int value = 0;
        try {
            type = Integer.parseInt(getPropertyIgnoreCase("type"));
        }
        catch (Exception ignore) {	}

        // A missing or bad type selects log 0.
        ServiceLog log = ServiceLogger.getLog(logNames[type]);
        try {
            value = Integer.parseInt(getPropertyIgnoreCase("logTo"));
        }
        catch (Exception ignore) {	}
        // The destination is set before any field is checked, and a bad logTo selects destination
        // 0.
        log.setDestination(logDestinations[value]);

        // gets log level from user specified; falls back to the log type index
        int level = type;
        try {
            level = Integer.parseInt(getPropertyIgnoreCase("level"));
        }
        catch (Exception ignore) {	}
        // The level is applied with no range check.
        log.setLevel(level);

        // Destination 0 is the plain file; only its name is needed.
        if (value==0) {
            String filename = getPropertyIgnoreCase("file");
            if (filename == null || filename.trim().length()==0) {
                errMsg = JSvrResource.getMessage("SVR_7");
            }else log.setFileName(filename);
        }
        else if (value == 1) {
            String filename = getPropertyIgnoreCase("file");
            if (filename == null || filename.trim().length()==0) {
                errMsg = JSvrResource.getMessage("SVR_7");
            }
            if (errMsg == null) log.setFileName(filename);

            String fileSize = getPropertyIgnoreCase("rolloverSize");
            // Sizes arrive in kilobytes and are multiplied by 1024; the minimum is 10240 bytes.
            // For example, "5" gives 5120 and an error, "20" gives 20480 and is set.
            int size = 10 * 1024;
            try {
                size = Integer.parseInt(fileSize);
                size *= 1024;
                // An error in any earlier field also blocks later setters, because each one checks
                // the shared errMsg.
                if (size < 10 * 1024) {
                    errMsg = JSvrResource.getMessage("SVR_8", "" + (10 * 1024));
                }
            }catch (Exception e) {
                errMsg = JSvrResource.getMessage("SVR_9", fileSize);
            }
            if (errMsg == null) log.setRolloverSize(size);

            fileSize = getPropertyIgnoreCase("bufferSize");
            size = 10 * 1024;
            try {
                size = Integer.parseInt(fileSize);
                size *= 1024;
                if (size < 10 * 1024) {
                    errMsg = JSvrResource.getMessage("SVR_10", "" + (10 * 1024));
                }
            }catch (Exception e) {
                errMsg = JSvrResource.getMessage("SVR_11", fileSize);
            }
            // The buffer size follows the same kilobyte rule and minimum as the rollover size.
            if (errMsg == null)
            log.setBufferSize(size);

            // The flush time is not scaled and must be at least 10000.
            size = 10 * 1000;
            fileSize = getPropertyIgnoreCase("flushTime");
            try {
                size = Integer.parseInt(fileSize);
                if (size < 10 * 1000) {
                    errMsg = JSvrResource.getMessage("SVR_12", "" + (10 * 1000));
                }
            }catch (Exception e) {
                errMsg = JSvrResource.getMessage("SVR_9", fileSize);
            }
            if (errMsg == null) log.setFlushTime(size);
        }else if (value==2) {
            // Destination 2 needs a host and a port from 1 to 65535. The host is set before the
            // port is checked.
            String host = getPropertyIgnoreCase("host");
            int port = 80;
            if (host == null || host.trim().length()==0) {
                errMsg = JSvrResource.getMessage("SVR_13");
            }
            if (errMsg == null)
                log.setHost(host);

            // The socket form names this field "port". The default of 80 is never set, because a
            // parse failure also sets errMsg.
            String s = getPropertyIgnoreCase("port");
            try {
                port = Integer.parseInt(s);
                if (port <= 0 || port > 65535) {
                    errMsg = JSvrResource.getMessage("SVR_14");
                }
            }catch (Exception e) {
                errMsg = JSvrResource.getMessage("SVR_9", s);
            }
            if (errMsg == null) log.setPort(port);
        }
        try {
            // Saves even when errMsg is set, so the destination, level and any setter that already
            // ran are written to the file.
            log.saveProperties(ServerEnv.getServPropName(), null);
        }
        catch (IOException ignore) {
            errMsg = "Save file server.properties failed!";
            ServiceLogger.logError(ignore);
        }

        // The message and the manage log entry both depend on errMsg; a failed save is reported
        // but not logged as success.
        printMessage(errMsg == null? "Configuration has been changed!": errMsg, IDS_REQUEST_CONFIG_LOG);

        if (errMsg == null)
            logManageSuccessEvent("Log config changed");
    }


	/**
	 * Runs a user search with the posted connection and user schema fields over fresh server
	 * settings, then lists the users found, or a not-found page with a Cancel link.
	 */
	private void queryLdapUsers() throws IOException {
		StringBuffer sb = new StringBuffer();
		String html = "";
		sb.append(html);
		// Resets the shared defaults so keys left over from an earlier query do not leak into this
		// one.
		loadLdapSettings();

		// Hashtable.put throws NullPointerException on a null value, so every field read here must
		// be in the post. The LDAP form always sends them.
		Hashtable ht = new Hashtable();
		ht.put("ldaprealm.url", this.getPropertyIgnoreCase("txLdapUrl"));
		ht.put("ldaprealm.port", this.getPropertyIgnoreCase("txPort"));
		ht.put("ldaprealm.root", this.getPropertyIgnoreCase("txRoot"));
		ht.put("ldaprealm.authentication", this
				.getPropertyIgnoreCase("cbbEncryptionType"));

		// With authentication "none", the manager DN and password are not sent, and the loaded
		// values for those keys stay in place.
		if (!this.getPropertyIgnoreCase("cbbEncryptionType").equalsIgnoreCase(
				"none")) {
			ht.put("ldaprealm.principal", this
					.getPropertyIgnoreCase("txManagerName"));
			ht.put("ldaprealm.credential", this
					.getPropertyIgnoreCase("txPassword"));
		}

		// The SSL rule is the same as in the save and test methods.
		if (this.getPropertyIgnoreCase("chbSSL") == null)
			ht.put("ldaprealm.ssl", "false");
		else {
			if (this.getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON"))
				ht.put("ldaprealm.ssl", "true");
		}

		ht.put("ldaprealm.scheme.user.distinguish_name", this
				.getPropertyIgnoreCase("txUserDN"));
		ht.put("ldaprealm.scheme.user.common_name", this
				.getPropertyIgnoreCase("txUserCN"));
		ht.put("ldaprealm.scheme.user.user_id", this
				.getPropertyIgnoreCase("txUserID"));
		ht.put("ldaprealm.scheme.user.password", this
				.getPropertyIgnoreCase("txUserPassword"));
		ht.put("ldaprealm.scheme.user.search_filter", this
				.getPropertyIgnoreCase("txUserFilter"));

		Vector vc = new Vector();
		// Element 0 holds the users vector; null means no answer, which gives the not-found page.
		vc = queryDirectory(ht, true)[0];

		// The not-found page links back to the LDAP form, where the cookie script restores the
		// fields.
		if (vc == null) {
			String str = "";
			sb.append(str);
			str = "<p>&nbsp;<font face=\"Arial\"><small><font face=\"Arial\">No any user found. Please check your settings.</font></p>";
			sb.append(str);

			str = "&nbsp;<font face=\"Arial\"><small><a href=\"RequestConfigLdap\">Cancel</a></p>";
			sb.append(str);

			this.writeResponse(sb.toString());

			return;
		}

		String str = "";
		sb.append(str);
		str = "<script>";
		sb.append(str);

		str = "    function doBack() {";
		sb.append(str);

		// Back also goes to the LDAP form, so the cookies saved when the query was sent refill it.
		str = "        window.location = \"RequestConfigLdap\"";
		sb.append(str);

		str = "    }";
		sb.append(str);

		str = "</script>";
		sb.append(str);

		

		str = "<p>&nbsp;<font face=\"Arial\"><b> LDAP User Query Result</b></font></p>";
		sb.append(str);
		str = "     &nbsp;<input type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
		sb.append(str);
		str = "<hr>";
		sb.append(str);

		// table
		str = "<table align=center border=0 width=418>";
		sb.append(str);
		str = "  <tr>";
		sb.append(str);
		str = "    <td width=187 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>User ID</b></font></td>";
		sb.append(str);
		str = "    <td width=219 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Full name</b></font></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		// Tracks names already written, using equals. For example, two entries named bob produce
		// one row, from the first entry.
		Vector strCatch = new Vector();

		for (int i = 0; i < vc.size(); i++) {
			UserImpl user = (UserImpl) vc.elementAt(i);
			if (!strCatch.contains(user.getName())) {
				strCatch.addElement(user.getName());
				str = "  <tr>";
				sb.append(str);
				str = "    <td width=187 align=left><font face=\"Arial\"><small>"
						+ escapeHtml(user.getName()) + "</td>";
				sb.append(str);
				str = "    <td width=219 align=left><font face=\"Arial\"><small>"
						+ escapeHtml(user.getFullname()) + "</td>";
				sb.append(str);
				str = "  </tr>";
				sb.append(str);
			}

		}
		str = "</table>";
		sb.append(str);
		this.writeResponse(sb.toString());
	}

	

	/**
	 * Runs a group search with all posted connection, user and group schema fields and lists the
	 * groups found. Unlike the user query, the manager DN and password are always sent, and rows
	 * are not de-duplicated.
	 */
	private void queryLdapGroups() throws IOException {
		StringBuffer sb = new StringBuffer();
		loadLdapSettings();
		String html = "";
		sb.append(html);

		Hashtable ht = new Hashtable();
		ht.put("ldaprealm.url", this.getPropertyIgnoreCase("txLdapUrl"));
		ht.put("ldaprealm.port", this.getPropertyIgnoreCase("txPort"));
		ht.put("ldaprealm.root", this.getPropertyIgnoreCase("txRoot"));

		// Sent whatever the authentication type.
		ht.put("ldaprealm.principal", this.getPropertyIgnoreCase("txManagerName"));
		ht.put("ldaprealm.credential", this.getPropertyIgnoreCase("txPassword"));

		ht.put("ldaprealm.authentication", this.getPropertyIgnoreCase("cbbEncryptionType"));
		
		if (this.getPropertyIgnoreCase("chbSSL") == null)
			ht.put("ldaprealm.ssl", "false");
		else {
			if (this.getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON"))
				ht.put("ldaprealm.ssl", "true");
		}

		ht.put("ldaprealm.scheme.user.distinguish_name", this.getPropertyIgnoreCase("txUserDN"));
		ht.put("ldaprealm.scheme.user.common_name", this.getPropertyIgnoreCase("txUserCN"));
		ht.put("ldaprealm.scheme.user.user_id", this.getPropertyIgnoreCase("txUserID"));
		ht.put("ldaprealm.scheme.user.password", this.getPropertyIgnoreCase("txUserPassword"));
		ht.put("ldaprealm.scheme.user.search_filter", this.getPropertyIgnoreCase("txUserFilter"));
		
		ht.put("ldaprealm.scheme.group.common_name", this.getPropertyIgnoreCase("txGroupCN"));
		ht.put("ldaprealm.scheme.group.member_type", this.getPropertyIgnoreCase("txGroupMemberType"));
		ht.put("ldaprealm.scheme.group.distinguish_name", this.getPropertyIgnoreCase("txGroupDN"));
		ht.put("ldaprealm.scheme.group.search_filter", this.getPropertyIgnoreCase("txGroupFilter"));
		ht.put("ldaprealm.scheme.group.admin_group", this.getPropertyIgnoreCase("txAdminGroup"));
		
		Vector vc = new Vector();
		// A null array or a null element 0 both lead to the not-found page.
		Vector[] groups = queryDirectory(ht, false);
		vc = groups == null ? null : groups[0];

		if (vc == null) {
			String str = "";
			sb.append(str);
			str = "<p>&nbsp;<font face=\"Arial\"><small><font face=\"Arial\">No any group found. Please check your settings.</font></p>";
			sb.append(str);

			str = "&nbsp;<font face=\"Arial\"><small><a href=\"RequestConfigLdap\">Cancel</a></p>";
			sb.append(str);
			this.writeResponse(sb.toString());
			return;
		}

		String str = "";
		sb.append(str);
		str = "<script>";
		sb.append(str);

		str = "    function doBack() {";
		sb.append(str);

		str = "        window.location = \"RequestConfigLdap\"";
		sb.append(str);

		str = "    }";
		sb.append(str);

		str = "</script>";
		sb.append(str);

		

		str = "<p>&nbsp;<font face=\"Arial\"><b> LDAP Group Query Result</b></font></p>";
		sb.append(str);
		str = "     &nbsp;<input type=\"button\" value=\"Back\" name=\"button1\" onclick = \"doBack()\"></p>";
		sb.append(str);
		str = "<hr>";
		sb.append(str);

		// table
		str = "<table align=center border=0 width=574>";
		sb.append(str);
		str = "  <tr>";
		sb.append(str);
		str = "    <td width=156 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Group Name</b></font></td>";
		sb.append(str);
		str = "    <td width=406 bgcolor=#5095ba align=left>";
		sb.append(str);
		str = "      <p align=center><font face=\"Arial\"><font color=#FFFFFF><b>Description</b></font></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		// Each group's name and description are escaped before going into the table.
		for (int i = 0; i < vc.size(); i++) {
			GroupImpl group = (GroupImpl) vc.elementAt(i);
			str = "  <tr>";
			sb.append(str);
			str = "    <td width=156 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getName()) + "</td>";
			sb.append(str);
			str = "    <td width=406 align=left><font face=\"Arial\"><small>" + escapeHtml(group.getDescription()) + "</td>";
			sb.append(str);
			str = "  </tr>";
			sb.append(str);
		}
		str = "</table>";
		sb.append(str);
		this.writeResponse(sb.toString());

	}

	/**
	 * A small form with three buttons, one for each of the Service, Log and Mail pages.
	 */
	private void showConfigIndex() throws IOException {
		StringBuffer sb = new StringBuffer();
		String str = "";
		sb.append(str);

		str = "<form method=\"POST\">";
		sb.append(str);

		str = "  <h3>Configuration</h3>";
		sb.append(str);

		str = "  <input type=\"submit\" value=\"Service\" name=\"button"+ IDS_REQUEST_CONFIG_SERVICE + "\">";
		sb.append(str);
		str = "  <input type=\"submit\" value=\"Log\" name=\"button"+ IDS_REQUEST_CONFIG_LOG + "\">";
		sb.append(str);
		str = "  <input type=\"submit\" value=\"Mail\" name=\"button"+ IDS_REQUEST_CONFIG_MAIL + "\">";
		sb.append(str);

		str = "</form>";
		sb.append(str);

		this.writeResponse(sb.toString());
	}

	/**
	 * Writes the mail form. Each value comes from the saved mail settings and falls back to the
	 * mailconfig statics when it is missing.
	 */
	private void showMailConfig() throws IOException {
		StringBuffer sb = new StringBuffer();
		Properties p = null;
		// If loading fails, the error is logged and an empty Properties is used, so every field
		// shows its fallback.
		try {
			p = SchdTools.loadMailConfig();

		} catch (Exception e) {
			p = new Properties();
			ServiceLogger.logError(e);	
		}

		String str = "";
		sb.append(str);

		str = "<form method=\"POST\">";
		sb.append(str);

		// table 1
		str = " <table border=\"0\" width=\"100%\">";
		sb.append(str);
		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"100%\"><strong><font face=\"Arial\">Mail Configuration</font></strong></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		str = " </table>";
		sb.append(str);

		str = " <hr>";
		sb.append(str);

		// table2
		str = " <table border=\"0\" width=\"100%\" height=\"179\">";
		sb.append(str);

		// server
		String server = p.getProperty("smtp.server");
		// A missing server falls back to mailconfig.SMTPServerIP, or to an empty string when that
		// is null too.
		if (server == null) {
			if (mailconfig.SMTPServerIP == null)
				server = "";
			else
				server = mailconfig.SMTPServerIP;
		}

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"><u><small><font face=\"Arial\">SMTP";
		sb.append(str);
		str = "   Server:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"1\" valign=\"top\">";
		sb.append(str);
		str = "    <input type=\"text\" name=\"smtp\" size=\"20\" value=\""+ escapeHtml(server) + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		// A missing port falls back to mailconfig.SMTPServerPort.
		String port = p.getProperty("smtp.server.port");
		if (port == null) {
			port = String.valueOf(mailconfig.SMTPServerPort);
		}

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">SMTP";
		sb.append(str);
		str = "   Server Port:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"25\" valign=\"top\">";
		sb.append(str);
		// Named "Port"; saveMailConfig finds it through the case-insensitive lookup of "port".
		str = "    <input type=\"text\" name=\"Port\" size=\"20\" value=\""	+ escapeHtml(port) + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		String box = p.getProperty("mailbox");
		if (box == null) {
			if (mailconfig.MyMailAddress == null)
				box = "";
			else
				box = mailconfig.MyMailAddress;
		}

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Mail";
		sb.append(str);
		str = "   Box:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"25\" valign=\"top\">";
		sb.append(str);
		str = "    <input type=\"text\" name=\"mailbox\" size=\"20\" value=\""+ escapeHtml(box) + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"21\"><u><small><font face=\"Arial\">Default";
		sb.append(str);
		str = "   Mail Format:</font></small></u></td>";
		sb.append(str);
		str = "   <td width=\"82%\" height=\"21\" valign=\"top\">";
		sb.append(str);
		str = "    <select name=\"format\" size=\"1\">";
		sb.append(str);

		// A missing or bad format falls back to mailconfig.DefaultFormat. The number is an index
		// into mailconfig.mailformat, which also lists the options.
		int format = CSUtil.parseInt(p.getProperty("default.format"),
				mailconfig.DefaultFormat);

		for (int i = 0; i < mailconfig.mailformat.length; i++) {
			sb.append("<option ").append(format == i ? "selected" : "").append(
					" value=\"").append(i).append("\">").append(
					mailconfig.mailformat[i]).append("</option>");
		}
		str = "    </select></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		// A missing compress setting falls back to mailconfig.CompressMail.
		boolean compress = CSUtil.getBoolean(p.getProperty("compress.mail"),
				mailconfig.CompressMail);

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
		sb.append(str);
		str = "   <td width=\"82%\" valign=\"top\" height=\"1\"><small><font face=\"Arial\">";
		sb.append(str);
		str = "    <input type=\"checkbox\" name=\"compress\" value=\"ON\" "
					+ (compress ? "checked" : "")
					+ ">Java Archive Compress</font></small></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);

		str = "  <tr>";
		sb.append(str);
		str = "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"24\"></td>";
		sb.append(str);
		str = "   <td width=\"82%\" valign=\"bottom\" height=\"24\">";
		sb.append(str);
		// OK posts to saveMailConfig.
		str = "    <input  type=\"submit\" value=\" OK \" name=\"button"
				+ IDS_CONFIG_MAIL + "\"></td>";
		sb.append(str);
		str = "  </tr>";
		sb.append(str);
		str = " </table>";
		sb.append(str);

		// end form
		str = "</form>";
		sb.append(str);

		this.writeResponse(sb.toString());

	}

	/**
	 * Reads ServerEnv.getPort() once and then returns the static cache. After setPort the saved
	 * port is returned, for example 9090 while the server still runs on 8888, for as long as the
	 * class stays loaded.
	 */
	private int getPort() {
		if (serverPort == 0) {
			serverPort = ServerEnv.getPort();
		}
		return serverPort;
	}

	/**
	 * Only saveServiceConfig calls this, once the port passes its checks. A later value of 0 would
	 * make getPort read ServerEnv again.
	 */
	private void setPort(int port) {
		serverPort = port;
	}
}
