package jet.server.rc;

import java.io.IOException;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.log.ServiceLog;
import jet.server.log.ServiceLogger;

public class ConfigProcessor extends ActionProcessor {
    public static String IDS_REQUEST_CONFIG_LOG = "RequestConfigLog";
    public static String IDS_CONFIG_LOG = "ConfigLog";

    //LDAP CONFIGSERVER
    ConfigurationLDAPServer IDS_LIST_ROOT_RESOURCE = null;

    // log names, indexed by the log type chosen in the form
    private String[] IDS_LIST_USER = {"access","manage", "error", "event", "debug", "engine","viaWebDesg","viaWebCat"};

    // log destinations, indexed by the "logTo" value chosen in the form
    private String[] logDestinations = {"file", "rolling_logfile", "socket", "stdout", "stderr"};

    /*
    *  Write log configuration form
    */
    private void IDS_LIST_ROOT_RESOURCE() throws IOException {
        // gets log type selected by user
        int oldtype = 0;
        boolean refresh = false;

        String tmp = getPropertyIgnoreCase("type");
        String oldtypestr = getPropertyIgnoreCase("oldtype");
        if (oldtypestr != null && tmp != null && oldtypestr.equals(tmp)) {
            refresh = false;  //log type no change
        }else refresh = true;

        try {
            if (tmp != null) oldtype = Integer.parseInt(tmp);
        }
        catch (NumberFormatException e) { }

        // writes the log configuration form
        String output = "";

        output += "<form method=\"POST\">";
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
        for (int i = 0; i < IDS_REQUEST_HOME.length; i++) {
            String selected = (oldtype == i) ? "selected" : "";
            output += "<option " + selected + " value=\"" + i + "\">" + IDS_REQUEST_HOME[i] + "</option>";
        }

        output += "   </select>";
        output += "    <input  type=\"submit\" value=\"Refresh\" name=\"button" + IDS_REQUEST_CONFIG_LOG + "\">";
        output += "   </td>";
        output += "  </tr>";
        output += "  <tr>";
        output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Description:</font></small></u></td>";
        output += "   <td width=\"82%\" height=\"25\"><small><font face=\"Arial\">"
              + IDS_SET_DEFAULT_PREFERENCE[oldtype]
              + "</font></small></td>";
        output += "  </tr>";
        output += "  <tr>";
        output += "   <td width=\"30%\" valign=\"top\" align=\"right\" height=\"25\"><u><small><font face=\"Arial\">Log";
        output += "   Level:</font></small></u></td>";
        output += "   <td width=\"82%\" height=\"25\">";
        output += "    <select name=\"level\" size=\"1\">";

        ServiceLog log = ServiceLogger.getLog(IDS_LIST_USER[oldtype]);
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
        if (refresh == false) {
            String destStr = getPropertyIgnoreCase("logTo");
            try {
                if (destStr != null) dest = logDestinations[Integer.parseInt(destStr)];
            }
            catch (NumberFormatException e) { }
        }
        int index = 0;
        for (int i = 0; i < logDestinations.length; i++) {
            boolean selected = dest.equals(logDestinations[i]);
            output += "<option " + (selected? "selected" : "") + " value=\"" + i + "\">" + MyMailAddress[i] + "</option>";
            if (selected) index = i;
        }
        output += "    </select>";
        output += "    <input  type=\"submit\" value=\"Refresh\" name=\"button"+ IDS_REQUEST_CONFIG_LOG + "\">";
        output += "    </td>";
        output += "  </tr>";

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
    private void IDS_LIST_USER() throws IOException {
        String errMsg = null;
        int type = 0;
        int value = 0;
        try {
            type = Integer.parseInt(getPropertyIgnoreCase("type"));
        }
        catch (Exception ignore) {	}

        ServiceLog log = ServiceLogger.getLog(IDS_LIST_USER[type]);
        try {
            value = Integer.parseInt(getPropertyIgnoreCase("logTo"));
        }
        catch (Exception ignore) {	}
        log.setDestination(logDestinations[value]);

        // gets log level from user specified; falls back to the log type index
        int level = type;
        try {
            level = Integer.parseInt(getPropertyIgnoreCase("level"));
        }
        catch (Exception ignore) {	}
        log.setLevel(level);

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
            int size = 10 * 1024;
            try {
                size = Integer.parseInt(fileSize);
                size *= 1024;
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
            if (errMsg == null)
            log.setBufferSize(size);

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
            String host = getPropertyIgnoreCase("host");
            int port = 80;
            if (host == null || host.trim().length()==0) {
                errMsg = JSvrResource.getMessage("SVR_13");
            }
            if (errMsg == null)
                log.setHost(host);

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
            log.saveProperties(ServerEnv.getServPropName(), null);
        }
        catch (IOException ignore) {
            errMsg = "Save file server.properties failed!";
            ServiceLogger.logError(ignore);
        }

        printMessage(errMsg == null? "Configuration has been changed!": errMsg, IDS_REQUEST_CONFIG_LOG);

        if (errMsg == null)
            logManageSuccessEvent("Log config changed");
    }
}
