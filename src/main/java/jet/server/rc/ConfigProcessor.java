package jet.server.rc;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import jet.JSvrResource;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.userman.Realm;
import jet.server.userman.ldap.LdapConnection;
import jet.server.userman.ldap.LdapEnvironments;
import jet.server.userman.ldap.LdapToolkit;

public class ConfigProcessor extends ActionProcessor {

    //index
    public static String IDS_CONFIG_INDEX = "ConfigIndex";
    //request
    public static String IDS_REQUEST_CONFIG_SERVICE = "RequestConfigService";
    public static String IDS_REQUEST_CONFIG_LOG = "RequestConfigLog";
    public static String IDS_REQUEST_CONFIG_MAIL = "RequestConfigMail";
    public static String IDS_REQUEST_CONFIG_ADVANCE = "RequestConfigAdvance";
    public static String IDS_REQUEST_CONFIG_LDAP = "RequestConfigLdap";
    public static String IDS_REQUEST_CONFIG_LDAP_LOAD = "RequestConfigLdapLoad";
    public static String IDS_REQUEST_CONFIG_LDAP_IMPORT = "RequestConfigLdapImport";
    public static String IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM = "RequestConfigLdapImportConfirm";
    public static String IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM = "RequestConfigLdapSynchronizationCheckConfirm";
    //config
    public static String IDS_CONFIG_SERVICE = "ConfigService";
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
    public static String IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION = "LdapSynchronizationCheck";

    //layout
    public static String IDS_REQUEST_LEFTLAYOUT = "LeftLayout";
    public static String IDS_REQUEST_TOPLAYOUT = "TopLayout";
    public static String IDS_REQUEST_LEFTTOPLAYOUT = "LeftTopLayout";

    // Variables for Ldap

    private static String CompressMail = "";
    private static LdapEnvironments DefaultFormat = new LdapEnvironments();
    /**
     * Static, so every instance shares the environment from the most recent connection test.
     */
    private static LdapEnvironments IDS_LIST_ACL = new LdapEnvironments();
    private static int IDS_LIST_GROUP = 0;

    /**
     * Get an <code>HttpRptServer</code> object.
     */
    HttpRptServer IDS_LIST_PROTECT = HttpUtil.getHttpRptServer();
    /**
     * Get an <code>ConfigService</code> object.
     * @see jet.server.api.admin.cfg.ConfigService
     */
    ConfigService IDS_LIST_REALM = IDS_LIST_PROTECT.getAdminService().getConfigService();
    ConfigurationLDAPServer IDS_LIST_ROOT_RESOURCE = null;


    /**
     * Parallel to IDS_REQUEST_HOME and IDS_SET_DEFAULT_PREFERENCE: the same index names the same
     * log type in all three, so their order must match.
     */
    private String[] IDS_LIST_USER = {"access", "manage", "error", "event", "debug", "engine", "viaWebDesg", "viaWebCat"};
    private String[] IDS_REQUEST_HOME = {
        JSvrResource.getDlgText("LogConfigPanel", "access"),
        JSvrResource.getDlgText("LogConfigPanel", "manage"),
        JSvrResource.getDlgText("LogConfigPanel", "error"),
        JSvrResource.getDlgText("LogConfigPanel", "event"),
        JSvrResource.getDlgText("LogConfigPanel", "debug"),
        JSvrResource.getDlgText("LogConfigPanel", "engine"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebDesg"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebCat")
    };
    private String[] IDS_SET_DEFAULT_PREFERENCE = {
        JSvrResource.getDlgText("LogConfigPanel", "desc1"),
        JSvrResource.getDlgText("LogConfigPanel", "desc2"),
        JSvrResource.getDlgText("LogConfigPanel", "desc3"),
        JSvrResource.getDlgText("LogConfigPanel", "desc4"),
        JSvrResource.getDlgText("LogConfigPanel", "desc5"),
        JSvrResource.getDlgText("LogConfigPanel", "desc6"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebDesg"),
        JSvrResource.getDlgText("LogConfigPanel", "viaWebCat")
    };


    private String[] MyMailAddress = {           //destination  names
                JSvrResource.getDlgText("LogConfigPanel", "file"),
                JSvrResource.getDlgText("LogConfigPanel", "rolling_logfile"),
                JSvrResource.getDlgText("LogConfigPanel", "socket"),
                JSvrResource.getDlgText("LogConfigPanel", "stdout"),
                JSvrResource.getDlgText("LogConfigPanel", "stderr")
            };

    /**
     * Parallel to MyMailAddress: index i is the internal name of the destination whose display
     * text is at MyMailAddress[i].
     */
    private String[] logDestinations = { "file", "rolling_logfile", "socket", "stdout", "stderr"};
    /* Addresses of the local host, with the loopback address last */
    private static InetAddress[] SMTPServerIP;

    /**
     * Collect the addresses of the local host and append the loopback address.
     */
    static {
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            String hostAdd = localhost.getHostName();
            if (hostAdd == null) {              //set IP address to hostAddress
                hostAdd = localhost.getHostAddress();
            }
            SMTPServerIP = InetAddress.getAllByName(hostAdd);
        }
        catch (UnknownHostException unknown) {
            System.err.println("Unknown host address " + unknown.getMessage());
        }

        // The loopback address is looked up before the array is grown, so a failed lookup leaves
        // SMTPServerIP unchanged rather than ending in an empty slot.
        try {
            InetAddress loopbackAdd = InetAddress.getByName( "127.0.0.1" );
            InetAddress[] newAddr;
            if (SMTPServerIP != null) {


                newAddr = new InetAddress[SMTPServerIP.length + 1];
                System.arraycopy(SMTPServerIP, 0, newAddr, 0, SMTPServerIP.length);
                SMTPServerIP = newAddr;
            } else {
                newAddr = new InetAddress[1];
                SMTPServerIP = newAddr;
            }
            // On success the loopback address is always the last element, at index length - 1.
            SMTPServerIP[SMTPServerIP.length - 1] = loopbackAdd;
        } catch (UnknownHostException unknown) {
            System.err.println("Unknown loopback address " + unknown.getMessage());
        }
    }

    /**
     * Check the synchronization of the active realm with the LDAP server.
     */
    private void CompressMail() throws IOException {
        String message = null;
        try {
            Realm realm = Realm.get(ServerEnv.getActiveRealm());
            LdapToolkit.checkSynchronization(realm,true);

        } catch (BadRealmException e) {
            message = message + "<p> " + e + "</p>";
        } catch (NoSuchRealmException e) {
            message = message + "<p> " + e + "</p>";
        }
        // A null message means neither realm exception was thrown.
        printMessage(message == null ? "Synchronization check OK!" : message, HomeProcessor.IDS_REQUEST_HOME);

    }

//################################################################
//########################## CONFIG ##############################
//################################################################

    /**
     * Config Mail Server.
     *
     */
    private void DefaultFormat() throws IOException {
        String pushedURL = "";
        String message = null;

        Properties mailConfig = new Properties();
        mailConfig.put("smtp.server", getPropertyIgnoreCase("smtp"));
        mailConfig.put("mailbox", getPropertyIgnoreCase("mailbox"));

        int port = 0;
        String portInString = getPropertyIgnoreCase("port");
        try{
            // A missing or non-numeric port throws here and leaves port at 0. The later check only
            // rejects negatives, so 0 passes it.
            port = Integer.parseInt(portInString);
        } catch (Exception e) {
            message = "Port value must be a positive integer value";
        }
        if(port < 0) {
            message = "Port value must be a positive integer value";
        }
        mailConfig.put("smtp.server.port", port + "");
        mailConfig.put("default.format", getPropertyIgnoreCase("format"));
        // The flag is "true" whenever the compress parameter is present at all, whatever its
        // value, so "off" still gives "true".
        mailConfig.put("compress.mail", (new Boolean(getPropertyIgnoreCase("compress") != null)).toString());

            // The configuration is saved only when no validation message was set. A save failure
            // becomes the message shown to the user.
            if (message == null) {
                try {
                    SchdTools.setMailConfig(SchdTools.saveMailConfig(mailConfig));
                } catch (Exception e) {
                    e.printStackTrace();
                    ServiceLogger.logError(e);
                    message = e.toString();
                    JDebug.WARNING(e);
                }
            }


        pushedURL = IDS_REQUEST_CONFIG_MAIL;

        printMessage(message==null?"Configuration has been changed!":message, pushedURL);
    }

    /**
     * Test the connection to the LDAP server with the submitted settings and validate them.
     */
    private void IDS_CONFIG_ADVANCE() throws IOException {
        String response;
        IDS_CONFIG_LDAP_USERQUERY();
        // The clone is cleared at once, so only the type carries over. The result holds just the
        // properties set from the form below.
        IDS_LIST_ACL = (LdapEnvironments) DefaultFormat.clone();
        String message = null;
        boolean isMistake = false;
        IDS_LIST_ACL.clear();
        IDS_LIST_ACL.setProperty("ldaprealm.url", getPropertyIgnoreCase("txLdapUrl"));
        IDS_LIST_ACL.setProperty("ldaprealm.port", getPropertyIgnoreCase("txPort"));
        IDS_LIST_ACL.setProperty("ldaprealm.root", getPropertyIgnoreCase("txRoot"));
        IDS_LIST_ACL.setProperty("ldaprealm.principal", getPropertyIgnoreCase("txManagerName"));
        IDS_LIST_ACL.setProperty("ldaprealm.credential", getPropertyIgnoreCase("txPassword"));
        IDS_LIST_ACL.setProperty("ldaprealm.authentication", getPropertyIgnoreCase("cbbEncryptionType"));
        // A missing checkbox gives "false" and "ON" gives "true". Any other value leaves
        // ldaprealm.ssl unset, because the environment was just cleared.
        if (getPropertyIgnoreCase("chbSSL") == null) {
            IDS_LIST_ACL.setProperty("ldaprealm.ssl", "false");
        } else if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON")) {
            IDS_LIST_ACL.setProperty("ldaprealm.ssl", "true");
        }
        // This must run after every setProperty call and before reconnect, so the connection uses
        // the submitted values.
        IDS_LIST_ACL.buildEnvironments();
        int portNum;
        int encryptedPortNum;
        portNum = APIUtil.parseInt(getPropertyIgnoreCase("txPort"));
        encryptedPortNum = APIUtil.parseInt(getPropertyIgnoreCase("txEncryptedPort"));
        LdapConnection testLdapConn = new LdapConnection();
        if (!testLdapConn.reconnect(IDS_LIST_ACL)) {
            response = "\n<p><font face=\"Arial\"><small>&nbsp;Connection to LDAP Server: <b>"
                    + escapeHtml(IDS_LIST_ACL.getProperty("ldaprealm.url")) + "</b> failed!\n</p>";
            response += "<p><font face=\"Arial\"><small>&nbsp;Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
        } else {
            // The port checks run only after the connection succeeds. A failed connection reports
            // just the failure, never a field error.
            if ((getPropertyIgnoreCase("txPort") == null) || getPropertyIgnoreCase("txPort").trim().length() == 0) {
                isMistake = true;
                message = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should not be null.</p>";
            } else if (portNum < 1 || portNum > 65535) {
                isMistake = true;
                message = "<p><font face=\"Arial\">&nbsp;LDAP Server Port should be integer between 1 and 65535.</p>";
            }
            // The encrypted port is optional. It is range-checked only when a non-blank value was
            // given.
            if (!(getPropertyIgnoreCase("txEncryptedPort") == null) && (getPropertyIgnoreCase(
                    "txEncryptedPort").trim().length() != 0)) {
                if (!(encryptedPortNum < 1 || encryptedPortNum > 65535)) {

                } else {
                    isMistake = true;
                    // Messages accumulate, so several problems are all reported in one page.
                    if (!(message == null) && (message.trim().length() != 0)) {
                        message += "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                    } else {
                        message = "<p><font face=\"Arial\">&nbsp;LDAP Encrypted Port should be integer between 1 and 65535.</p>";
                    }
                }
            }
            if ((getPropertyIgnoreCase("txPassword").equals("") && (getPropertyIgnoreCase("cbbEncryptionType").equalsIgnoreCase("Simple")))) {
                isMistake = true;
                if (!(message == null) && (message.trim().length() != 0)) {
                    message += "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                } else {
                    message = "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
                }
            }
            // This error page is kept only if a check failed. Otherwise it is replaced by the
            // success text below.
            response = message + "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
            if (!isMistake) {
                response = "<p>&nbsp;<font face=\"Arial\">Connection to LDAP Server: <b>"
                        + escapeHtml(IDS_LIST_ACL.getProperty("ldaprealm.url"))
                        + "</b> succeed!</p>";
                response += "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
            }
        }
        writeResponse(response);
    }

    /**
     * Encode plain text for inclusion in HTML output.
     */
    private static String escapeHtml(String text) {
        // A null input gives null, not an empty string. Concatenating that result prints "null".
        if (text == null) {
            return null;
        }
        // The initial capacity is only a starting size, and the buffer grows as entities are
        // expanded. For example, "a<b" (3 chars) becomes "a&lt;b" (6 chars).
        StringBuffer sb = new StringBuffer(text.length());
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
        return sb.toString();
    }
}
