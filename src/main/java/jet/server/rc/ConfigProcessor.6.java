package jet.server.rc;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;

import jet.JSvrResource;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.server.userman.ldap.LdapEnvironments;
import jet.server.userman.ldap.LdapToolkit;

public class ConfigProcessor extends ActionProcessor {

    //actions
    public static String IDS_REQUEST_CONFIG_SERVICE = "RequestConfigService";
    public static String IDS_CONFIG_SERVICE = "ConfigService";
    public static String IDS_CONFIG_LDAP_IMPORT = "ConfigLdapImport";
    public static String IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION = "LdapSynchronizationCheck";

    private static LdapEnvironments ldapEnvironments = new LdapEnvironments();
    private static int groupIndex = 0;
    
    HttpRptServer httpServer = HttpUtil.getHttpRptServer(); 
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
        if (!LdapToolkit.isLdapEnable()) {
            printMessage("LDAP support is disabled.", HomeProcessor.IDS_REQUEST_HOME);
            return;
        }

        try {
            // remove the principals which have been removed from LDAP server
        	SharedPasswordRealm realm = (SharedPasswordRealm)Realm.get(ServerEnv.getActiveRealm());
            Enumeration enumeration = realm.getGroups();
            while (enumeration.hasMoreElements()) {
                GroupImpl group = (GroupImpl)enumeration.nextElement();

                Enumeration groupEnum = group.listDisappearedPrincipal();
                while (groupEnum.hasMoreElements()) {
                    String name = (String)groupEnum.nextElement();
                    if (realm.isUserExist(name)) {
                    	if (!realm.isGroupExist(name)) {
                    		group.removeMember(new GroupImpl(name));
                    	}
                    } else {
                        group.removeMember(new UserImpl(name));
                    }
                }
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
            ServiceLogger.logError(e);
        }
        
        LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());
        Enumeration enumeration = null;
        String message = "";
        String errorMsg = "";

        try {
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
	 * @return the LDAP server configuration, loaded once and then cached
	 */
	private ConfigurationLDAPServer getLdapServerConfig() {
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
        if (!server.isClusterEnable() || server.getClusterService().getLocalMember().isAdmin()) {
            message += "  <tr>";
            message += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"29\"><u><small><font face=\"Arial\">Active Realm:</font></small></u></td>";
            message += "   <td width=\"82%\" height=\"29\" valign=\"top\" align=\"left\">";
            message += "    <select name=\"activeRealm\" size=\"1\">";

            String activeRealm = ServerEnv.getActiveRealm();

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
        int port = 8888;
        String portStr = getPropertyIgnoreCase("port");
        try {
            port = Integer.parseInt(portStr);
            if (port <= 0 || port > 65535)
                throw new Exception();
        }
        catch (Exception e) {
            errorMsg = JSvrResource.getMessage("SVR_1", (Object) escapeHtml(portStr));
        }
        
        if (port == ServerEnv.getAdminPort())
            errorMsg = JSvrResource.getMessage("SVR_66");
        if (errorMsg == null)
            setPort(port);

        //timeout
        int timeout = 10000;
        if (errorMsg == null) {
            String timeoutStr = getPropertyIgnoreCase("timeout");
            try {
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

        boolean allHosts = getPropertyIgnoreCase("serviceAddress").equals("all");

        String hostName = getPropertyIgnoreCase("addressValue");
        if (errorMsg == null && !allHosts) {
            if (hostName == null || hostName.equals(""))
                errorMsg = JSvrResource.getMessage("SVR_5") ;
            else {
                hostName = hostName.trim();
                if (!hostName.equals("*")) {
                    StringTokenizer tokenizer = new StringTokenizer(hostName, " \t;");
                    while (tokenizer.hasMoreTokens()) {
                        String host = tokenizer.nextToken();
                        if (!isValidLocalAddress(host))
                            errorMsg = "Not a valid local address: " + escapeHtml(host);
                    }
                }
            }
        }

        if (errorMsg == null) {
            String activeRealm = getPropertyIgnoreCase("activeRealm");
            if (port != ServerEnv.getPort() ||
                maxHandlers != ServerEnv.getMaxHandlers() ||
                maxConnections != ServerEnv.getMaxConnections() ||
                timeout != ServerEnv.getTimeout() ||
                !activeRealm.equals(ServerEnv.getActiveRealm()) ||
                allHosts != ServerEnv.useAllHosts() ||
                !hostName.equals(ServerEnv.getHostName()))
            {
                ExProperties properties = new ExProperties();
                try {
                    properties.load(ServerEnv.getServPropName());
                    properties.setProperty("httpserver.port", port);
                    properties.setProperty("httpserver.max.handlers", maxHandlers);
                    properties.setProperty("httpserver.max.connections", maxConnections);
                    properties.setProperty("httpserver.timeout", timeout);
                    properties.setProperty("server.realm.active", activeRealm);
                    properties.setProperty("httpserver.host.all", allHosts);
                    if (!allHosts)
                        properties.setProperty("httpserver.host.name", hostName);

                    properties.save(ServerEnv.getServPropName(), null);
                    logManageSuccessEvent("Service config changed");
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
        printMessage(errorMsg == null ? "Nothing changed." : errorMsg, IDS_REQUEST_CONFIG_SERVICE);
    }

    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '&': buffer.append("&amp;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }


}
