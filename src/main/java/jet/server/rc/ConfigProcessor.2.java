package jet.server.rc;

import java.io.IOException;

import jet.JSvrResource;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.userman.ldap.LdapEnvironments;
import jet.server.userman.ldap.LdapToolkit;

/**
 * Admin-console handler for the advanced settings page and the LDAP settings page. The IDS_
 * strings are the action names used in links, buttons and message targets.
 */
public class ConfigProcessor extends ActionProcessor {
    public static String IDS_CONFIG_INDEX = "ConfigIndex"; 
    public static String IDS_REQUEST_CONFIG_ADVANCE = "RequestConfigAdvance";
    public static String IDS_CONFIG_ADVANCE = "ConfigAdvance";
    public static String IDS_CONFIG_LDAP = "ConfigLdap";
    public static String IDS_CONFIG_LDAP_USERQUERY = "ConfigLdapUserQuery";
    public static String IDS_CONFIG_LDAP_CHECKSYNCHRONIZATION = "LdapSynchronizationCheck";

    /**
     * Static, so every request and instance shares these. The defaults act as the template that
     * saveLdapConfig clones.
     */
    private static LdapEnvironments defaultLdapEnvironments = new LdapEnvironments();
    /**
     * Replaced on every LDAP save, even when validation then rejects the input, so it can hold
     * settings that were never written.
     */
    private static LdapEnvironments ldapEnvironments = new LdapEnvironments();

    /**
     * Renders the advanced settings form. On a cluster, the security, JSP, publish and schedule
     * options appear only on the admin member.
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
        if (!rptServer.isClusterEnable()
                || rptServer.getClusterService().getLocalMember().isAdmin())
        {
            strResponse += "  <tr>";
            strResponse += "   <td width=\"30%\" valign=\"middle\" align=\"right\" height=\"1\"></td>";
            strResponse += "   <td width=\"82%\" height=\"1\" valign=\"top\"><small><font face=\"Arial\">";
            // Inverted on purpose: the box reads "No Security Check", so it is checked when
            // security is not needed.
            strResponse += "    <input type=\"checkbox\" name=\"security\" value=\"ON\" " + (ServerEnv.needSecurity() == true ? "" : "checked") + ">No Security Check</font></small></td>";
            strResponse += "  </tr>";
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
        // Only values 0 to 4 match an option. Any other value leaves no option marked selected.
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
        // The submit name is "button" plus the action id, e.g. "buttonConfigAdvance".
        strResponse += "    <input  type=\"submit\" value=\" OK \" name=\"button"+IDS_CONFIG_ADVANCE+"\"></td>";
        strResponse += "  </tr>";
        strResponse += " </table>";
        strResponse += "</form>";
        writeResponse(strResponse);
    }
    
    /**
     * Validates the posted advanced settings and writes them to the server properties file only if
     * at least one differs from the running value. Saved values take effect only after a restart.
     */
    private void saveAdvancedConfig() throws java.io.IOException {
        String ret = null;
        int adminPort = 8889;
        if (isMyServer) {
            String str = getPropertyIgnoreCase("adminPort"); 
            try {
                adminPort = Integer.parseInt(str);
                // The admin port must be in 1..65535 (0xffff). A non-number keeps the default
                // 8889, but ret is still set, so nothing is saved.
                if (adminPort <= 0 || adminPort > 0xffff) {
                    throw new Exception();                  
                }
            }
            catch (Exception e) {
                ret = JSvrResource.getMessage("SVR_1", (Object) str);
            }
            // The admin port may not equal the main server port.
            if (adminPort == ServerEnv.getPort()) {
                ret = JSvrResource.getMessage("SVR_66");
            }
        }
        else {
            // The admin port field is not shown here, so keep the current value and it never
            // counts as a change.
            adminPort = ServerEnv.getAdminPort();
        }
        int sessionTimeout = 180;
        String str = getPropertyIgnoreCase("sessionTimeout"); 
        try {
            sessionTimeout = Integer.parseInt(str);
            // Each failed check overwrites ret, so only the last error is shown. Any error at all
            // blocks the save.
            if (sessionTimeout <=0) {
                ret = JSvrResource.getMessage("SVR_68");
            }
        }
        catch (Exception ex) {
            ret = JSvrResource.getMessage("SVR_9", (Object) str); 
        }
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
        str = getPropertyIgnoreCase("enginePriority"); 
        int enginePriority = 0;
        try {
            // A missing or non-numeric priority falls back to 0 (lowest) without any message.
            enginePriority = Integer.parseInt(str);
        }
        catch (Exception ex) {
        }
        
        // Browsers omit unchecked checkboxes, so a present parameter means on and null means off.
        boolean noSecurity = getPropertyIgnoreCase("security") != null;
        boolean jspEnabled = getPropertyIgnoreCase("jsp") != null;
        boolean schdShouldRun = getPropertyIgnoreCase("schdShouldRun") != null;
        boolean publishTempToVersion = getPropertyIgnoreCase("publishTempToVersion") != null;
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
            ExProperties props = new ExProperties();
            try {
                // Loads the existing file first so keys not edited on this page are kept when it
                // is saved.
                props.load(ServerEnv.getServPropName());
                props.setProperty("httpserver.admin.port", adminPort);
                props.setProperty("server.session.timeout", sessionTimeout);
                props.setProperty("resource.result.life", resultLife);
                // Stored as "server.security", the inverse of the checkbox.
                props.setProperty("server.security", !noSecurity);
                props.setProperty("httpserver.jsp.enable", jspEnabled);
                props.setProperty("engine.priority", enginePriority);
                props.setProperty("server.schedule_should_run", schdShouldRun);
                props.setProperty("server.version.from.temp", publishTempToVersion);
                props.setProperty("web.timeouts.report_wait", viewReportTimeout);
                props.save(ServerEnv.getServPropName(), null);
                // Only the admin port and the security flag are recorded in the log entry.
                logManageSuccessEvent("admin port:"+adminPort+" no security check:" + noSecurity);
                if (isMyServer) {
                    // Shutdown is offered only for isMyServer. Otherwise the message just returns
                    // to this page.
                    printMessage("The change will take effect the next time "+ JSvrResource.getMessage("SERVERNAME") + " starts up.  Do you want to shutdown the server?",
                            new String[] {" Yes ", "Shutdown"," No ", HomeProcessor.IDS_REQUEST_HOME});
                 
                }
                else {
                    printMessage("The change will take effect the next time "+ JSvrResource.getMessage("SERVERNAME") + " starts up.", IDS_REQUEST_CONFIG_ADVANCE);
                }
                // Skips the final message. A failed save falls through and shows the SVR_6 error
                // instead.
                return;
            }
            catch (IOException ex) {
                ret = JSvrResource.getMessage("SVR_6", (Object) ex.getMessage());
                ServiceLogger.logError(ex);
            }
        }
        // A null ret here means no value differed from the running settings.
        printMessage((ret==null) ? "Nothing changed." :ret, IDS_REQUEST_CONFIG_ADVANCE);
    }    
    
    /**
     * Validates the submitted LDAP settings; if they are valid, saves them and
     * pushes the new LDAP configuration to the backup admin members of the cluster.
     */
    private void saveLdapConfig() throws java.io.IOException {
        // Rebuilds the LDAP settings from the form only, starting from an emptied clone of the
        // defaults.
        loadLdapSettings();
        // The clone is cleared right after, so no earlier value survives into the new settings.
        ldapEnvironments = (LdapEnvironments) (defaultLdapEnvironments.clone());        
        String strRet = null;
        int state = 0, i,j;
        int port, encryptedPort;
        
        //*******************************************************************
        // Modify new properties in properties file
        //*******************************************************************
        ldapEnvironments.clear();
        
        ldapEnvironments.setProperty("ldaprealm.url",getPropertyIgnoreCase("txLdapUrl"));
        ldapEnvironments.setProperty("ldaprealm.port",getPropertyIgnoreCase("txPort")); 

        ldapEnvironments.setProperty("ldaprealm.root",getPropertyIgnoreCase("txRoot")); 
        ldapEnvironments.setProperty("ldaprealm.principal",getPropertyIgnoreCase("txManagerName")); 

        ldapEnvironments.setProperty("ldaprealm.credential",getPropertyIgnoreCase("txPassword"));
        ldapEnvironments.setProperty("ldaprealm.authentication",getPropertyIgnoreCase("cbbEncryptionType"));
        // Absent means "false" and "ON" means "true". Any other value leaves the key unset after
        // the clear. The same applies to enable support below.
        if (getPropertyIgnoreCase("chbSSL") == null)
            ldapEnvironments.setProperty("ldaprealm.ssl","false");
        else if (getPropertyIgnoreCase("chbSSL").equalsIgnoreCase("ON"))
            ldapEnvironments.setProperty("ldaprealm.ssl","true");
        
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
        // Built before validation. Nothing reaches storage until saveProperties on success.
        ldapEnvironments.buildProperties();
        
        port = APIUtil.parseInt(getPropertyIgnoreCase("txPort"));
        encryptedPort = APIUtil.parseInt(getPropertyIgnoreCase("txEncryptedPort"));

        boolean error = false;

        // A blank port is reported on its own. The range check runs only when a port was given.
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
        
        // The encrypted port is optional. Its range is checked only when a value was submitted.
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
        // Simple authentication needs a non-empty password. "Simple" is matched
        // case-insensitively.
        if (getPropertyIgnoreCase("txPassword").equals("") && getPropertyIgnoreCase("cbbEncryptionType").equalsIgnoreCase("Simple"))
        {
            error = true;
            if (strRet == null || strRet.trim().length() == 0)
                strRet = "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
            else
                strRet += "<p><font face=\"Arial\">&nbsp;If your encryption type is simple, password can't be null.</p>";
        }

        // Errors accumulate, so several messages can show at once. error is set only together with
        // strRet, so the back link is appended to real text.
        if (error)
            strRet += "<p>&nbsp;<font face=\"Arial\"><small>Click <a href=\"RequestConfigLdap\">Back</a> to try again</p>";
        
        //*****************************************************************
        // Finishing checking the new properties, if all correct 
        // then save LDAP setting and update the backup admin members
        //*****************************************************************
        if (strRet == null ) {
            // Order matters: save the file, refresh the in-memory settings, then restart the
            // active realm with them.
            ldapEnvironments.saveProperties();
            LdapToolkit.refreshLdapSettings();
            LdapToolkit.runAtServerRestart(ServerEnv.getActiveRealm());
            
            // update other members' LDAP configuration
            ClusterService service = HttpUtil.getHttpRptServer().getClusterService();
            // A null service means no cluster, so there is nobody to notify.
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
                for (int k=0; k<members.length; k++)
                {
                    eachMember = members[k];
                    // Only backup admin members receive the new settings.
                    if (eachMember.isBackupAdmin())
                    {
                        try 
                        {
                            // The member port is stored as a string and parsed here. The remote
                            // object is looked up by the name "MemberMonitor".
                            MemberMonitor mm = (MemberMonitor) RemoteObjectFactory.getRemoteObject(eachMember.getHost(), Integer.parseInt(eachMember.getPort()), "MemberMonitor");
                            // Sends ServerEnv's LDAP config, which already reflects the refresh
                            // above. If one member fails, it is logged and the loop moves on to
                            // the rest.
                            mm.setLdapConfig(ServerEnv.getLdapConfig());
                        }
                        catch (Exception ex)
                        {
                            ServiceLogger.logError(ex, 3);
                        }
                    }
                }
            }
            printMessage("Configuration has been changed!", HomeProcessor.IDS_REQUEST_HOME);
            return;
        }
        else
        writeResponse(strRet);
    }
}
