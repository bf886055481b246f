package jet.server.rc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.api.RptServer;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.userman.ldap.LdapEnvironments;
import jet.server.util.JSTreeMaker;
import jet.server.util.JSTreeNode;

public class ConfigProcessor extends ActionProcessor
{

    public void processEvent(String as, Properties properties, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse)
        throws IOException
    {
        // The base class handles every event before any handler below runs.
        super.processEvent(as, properties, httpservletrequest, httpservletresponse);
        // Action names are compared ignoring case, so "leftlayout" is handled the same as
        // "LeftLayout".
        if(as.equalsIgnoreCase(IDS_CONFIG_INDEX))
            IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM();
        else
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_SERVICE))
            IDS_LIST_GROUP();
        else
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_LOG))
            IDS_LIST_ROOT_RESOURCE();
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_MAIL))
            IDS_REQUEST_CONFIG_LDAP_IMPORT();
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_ADVANCE))
            IDS_CONFIG_INDEX();
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP))
            IDS_CONFIG_LDAP_GET_ALL_USER();
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_IMPORT))
            IDS_CONFIG_LDAP_TESTCONNECTION();
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM))
            IDS_CONFIG_SERVICE();
        if(as.equalsIgnoreCase(IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM))
            IDS_LIST_ACL();
        else
        if(as.equalsIgnoreCase(IDS_CONFIG_SERVICE))
            IDS_LIST_PROTECT();
        else
        if(as.equalsIgnoreCase(IDS_CONFIG_LOG))
            IDS_LIST_USER();
        if(as.equalsIgnoreCase(IDS_CONFIG_MAIL))
            DefaultFormat();
        if(as.equalsIgnoreCase(IDS_CONFIG_ADVANCE))
            IDS_CONFIG_LDAP();
        if(as.equalsIgnoreCase(IDS_CONFIG_LDAP))
            IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION();
        if(as.equalsIgnoreCase(IDS_CONFIG_LDAP_IMPORT))
            IDS_CONFIG_LDAP_REMOVE_ALL_USER();
        if(as.equalsIgnoreCase(IDS_CONFIG_LDAP_TESTCONNECTION))
            IDS_CONFIG_ADVANCE();
        if(as.equalsIgnoreCase(IDS_CONFIG_LDAP_USERQUERY))
            IDS_REQUEST_CONFIG_ADVANCE();
        if(as.equalsIgnoreCase(IDS_CONFIG_LDAP_GROUPQUERY))
            IDS_REQUEST_CONFIG_LDAP();
        if(as.equalsIgnoreCase(IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION))
            CompressMail();
        if(as.equalsIgnoreCase(IDS_CONFIG_ADVANCE))
            IDS_CONFIG_LDAP();
        if(as.equalsIgnoreCase(IDS_REQUEST_LEFTLAYOUT))
            IDS_CONFIG_LDAP_GROUPQUERY();
        if(as.equalsIgnoreCase(IDS_REQUEST_TOPLAYOUT))
            IDS_CONFIG_LOG();
        if(as.equalsIgnoreCase(IDS_REQUEST_LEFTTOPLAYOUT))
            IDS_CONFIG_MAIL();
    }

    // Writes the navigation tree of the left frame for the local server.
    private void IDS_CONFIG_LDAP_GROUPQUERY()
        throws IOException
    {
        String s1 = "";
        // A null cluster member below means clustering is off; the server name then comes from the
        // local host name.
        RptServer httprptserver = HttpUtil.getHttpRptServer();
        Member localmember = null;
        if(httprptserver.isClusterEnable())
            localmember = httprptserver.getClusterService().getLocalMember();
        String s3 = null;
        // The role label follows the member's flags in this order, so a member that is both admin
        // and backup admin is labelled "Admin Server".
        if(localmember == null)
            s3 = null;
        else
        if(localmember.isAdmin())
            s3 = "Admin Server";
        else
        if(localmember.isBackupAdmin())
            s3 = "Backup Server";
        else
            s3 = "Slave Server";
        s1 = s1 + "<style type=\"text/css\">";
        s1 = s1 + "<!--";
        s1 = s1 + "span {";
        s1 = s1 + "    font-family: Arial;";
        s1 = s1 + "    font-size: 12px;";
        s1 = s1 + "    text-decoration: none;";
        s1 = s1 + "    font-weight: bold;";
        s1 = s1 + "}";
        s1 = s1 + "-->";
        s1 = s1 + "</style>";
        s1 = s1 + "<br><br>";
        s1 = s1 + "    <body bgcolor=\"#d0d0c9\">";
        s1 = s1 + "  <br><br>";
        Vector vector = new Vector();
        String s4 = null;
        // InetAddress.getLocalHost can throw UnknownHostException, which is an IOException and
        // leaves this method without writing a response.
        if(localmember == null)
            s4 = InetAddress.getLocalHost().getHostName();
        else
            s4 = localmember.getServerName();
        // The root label appends the role when one is known, e.g. "host1 (Backup Server)"; with
        // clustering off it is just "host1".
        vector.addElement(new JSTreeNode(s4, "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), s4 + (s3 != null ? " (" + s3 + ")" : ""), null, null, null));
        // Every path starts with s4, the root node's name, which is also what getTree is given at
        // the end.
        vector.addElement(new JSTreeNode(s4 + "/Home", HomeProcessor.IDS_REQUEST_HOME, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        // Folder nodes get an empty link and no target frame; leaf nodes open in the frame named
        // "main".
        vector.addElement(new JSTreeNode(s4 + "/Configuration", "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), "", null, null, null));
        // The literal action names in these links equal the values of IDS_REQUEST_CONFIG_SERVICE,
        // _LOG, _MAIL, _ADVANCE, _LDAP, _LDAP_IMPORT and _LDAP_CHECKSYNCHRONIZATION_CONFIRM, so
        // renaming one of those values means changing the link text too.
        vector.addElement(new JSTreeNode(s4 + "/Configuration/Service", referer + "RequestConfigService", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        vector.addElement(new JSTreeNode(s4 + "/Configuration/Log", referer + "RequestConfigLog", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        // Mail settings appear only with clustering off or on the admin member.
        if(localmember == null || localmember.isAdmin())
            vector.addElement(new JSTreeNode(s4 + "/Configuration/Mail", referer + "RequestConfigMail", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        vector.addElement(new JSTreeNode(s4 + "/Configuration/Advanced", referer + "RequestConfigAdvance", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        // The LDAP folder and its three pages follow the same rule as the Mail entry.
        if(localmember == null || localmember.isAdmin())
        {
            vector.addElement(new JSTreeNode(s4 + "/Configuration/LDAP", "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), "", null, null, null));
            vector.addElement(new JSTreeNode(s4 + "/Configuration/LDAP/Support", referer + "RequestConfigLdap", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Configuration/LDAP/Import", referer + "RequestConfigLdapImport", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Configuration/LDAP/Synchronize", referer + "RequestConfigLdapSynchronizationCheckConfirm", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        }
        vector.addElement(new JSTreeNode(s4 + "/Preference Setting", PreferenceSettingProcessor.IDS_SET_DEFAULT_PREFERENCE, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        // Resource and Security pages appear only with clustering off or on the admin member.
        if(!httprptserver.isClusterEnable() || localmember.isAdmin())
        {
            vector.addElement(new JSTreeNode(s4 + "/Resource", ResourceProcessor.IDS_LIST_ROOT_RESOURCE, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Security", "", getImage("menu_folder_closed.gif"), getImage("menu_folder_opened.gif"), "", null, null, null));
            vector.addElement(new JSTreeNode(s4 + "/Security/Realm", RealmProcessor.IDS_LIST_REALM, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Security/User", UserProcessor.IDS_LIST_USER, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Security/Group", GroupProcessor.IDS_LIST_GROUP, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Security/Protection", ProtectProcessor.IDS_LIST_PROTECT, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Security/Acl", AclProcessor.IDS_LIST_ACL, getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        }
        // Restart and Shut down appear only when isMyServer is set.
        if(isMyServer)
        {
            vector.addElement(new JSTreeNode(s4 + "/Restart", referer + "RequestRestart", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
            vector.addElement(new JSTreeNode(s4 + "/Shut down", referer + "RequestShutdown", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        }
        vector.addElement(new JSTreeNode(s4 + "/Garbage Collection", referer + "gc", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        vector.addElement(new JSTreeNode(s4 + "/Logout", referer + "Logout", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        vector.addElement(new JSTreeNode(s4 + "/Help", referer + "help/userguide/rmguide.htm", getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        vector.addElement(new JSTreeNode(s4 + "/Tech Support", "mailto:" + JSvrResource.getMessage("SUPPORTMAIL"), getImage("file.gif"), getImage("fileon.gif"), "", null, null, "main"));
        JSTreeMaker jstreemaker = new JSTreeMaker(vector, getImage(null), false);
        // Tree labels keep their case.
        jstreemaker.setOverUppercase(false);
        s1 = s1 + jstreemaker.getTree(s4 + "");
        s1 = s1 + "  </small></body></body>";
        writeResponse(s1);
    }

    // Tells whether the given host resolves to one of the known SMTP server addresses.
    private boolean IDS_CONFIG_LDAP_IMPORT(String s)
    {
        try
        {
            // Resolving the name may do a DNS lookup; a name that does not resolve counts as no
            // match.
            InetAddress inetaddress = InetAddress.getByName(s);
            // Expects SMTPServerIP to be set; the loop returns true at the first address that
            // compares equal.
            for(int i = 0; i < SMTPServerIP.length; i++)
                if(inetaddress.equals(SMTPServerIP[i]))
                    return true;

        }
        catch(UnknownHostException _ex) { }
        // Also reached when nothing in SMTPServerIP matches.
        return false;
    }

    /**
     * Registers the action names this processor answers to; each one is dispatched in
     * processEvent.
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
	 * These values are the action names sent by the pages and compared ignoring case in
	 * processEvent. The fields are static and not final, so one assignment changes them for every
	 * instance.
	 */
	public static String IDS_CONFIG_INDEX = "ConfigIndex";
	public static String IDS_REQUEST_CONFIG_SERVICE = "RequestConfigService";
	public static String IDS_REQUEST_CONFIG_LOG = "RequestConfigLog";
	public static String IDS_REQUEST_CONFIG_MAIL = "RequestConfigMail";
	public static String IDS_REQUEST_CONFIG_ADVANCE = "RequestConfigAdvance";
	public static String IDS_REQUEST_CONFIG_LDAP = "RequestConfigLdap";
	public static String IDS_REQUEST_CONFIG_LDAP_IMPORT = "RequestConfigLdapImport";
	public static String IDS_REQUEST_CONFIG_LDAP_IMPORT_CONFIRM = "RequestConfigLdapImportConfirm";
	public static String IDS_REQUEST_CONFIG_LDAP_CHECKSYNCHRONIZATION_CONFIRM = "RequestConfigLdapSynchronizationCheckConfirm";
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
	public static String IDS_REQUEST_LEFTLAYOUT = "LeftLayout";
	public static String IDS_REQUEST_TOPLAYOUT = "TopLayout";
	public static String IDS_REQUEST_LEFTTOPLAYOUT = "LeftTopLayout";
	private String IDS_LIST_USER[] = {
				"access", "manage", "error", "event", "debug", "engine", "viaWebDesg", "viaWebCat"
			};
	/**
	 * These static fields are shared by every ConfigProcessor instance.
	 */
	private static LdapEnvironments DefaultFormat = new LdapEnvironments();
	private static LdapEnvironments IDS_LIST_ACL = new LdapEnvironments();
	private static String CompressMail = "";
	private static int IDS_LIST_GROUP = 0;
	/**
	 * Filled once per instance, when the processor is constructed.
	 */
	HttpRptServer IDS_LIST_PROTECT = HttpUtil.getHttpRptServer();
	ConfigurationLDAPServer IDS_LIST_ROOT_RESOURCE = null;
	private static InetAddress SMTPServerIP[];

}
