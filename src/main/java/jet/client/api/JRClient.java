/*
 * Static HTTP client for a report server servlet. Most public methods build a "?cmd=..." query,
 * open it through openCommandConnection or openQueryConnection (which lead to connectWithAuth and
 * connect), check the status with APIUtil.checkResponseOK, and then either parse the body line by
 * line or hand the stream back to the caller. All state is static and shared by every caller: the
 * current user, password and auth key, the SSL and POST switches, and authInfos, which holds an
 * AuthInfo only while a connection is being made. Report paths are first resolved by the private
 * CMD_CHECK_PERMISSION. Exports go to JReportClientRunner through chains of overloads that fill in
 * default values.
 */
package jet.client.api;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.util.APIConst;
import jet.net2.Authenticator;
import guitools.MsgBox;
import java.io.OutputStreamWriter;
import java.security.Provider;
import java.security.Security;
import java.util.Locale;
import jet.JCliResource;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.ui.ParamsDialog;
import jet.cs.ui.ParamsTookit;
import jet.cs.Param;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import javax.swing.JOptionPane;
import jet.util.Base64;
import java.util.Date;
import java.io.BufferedWriter;
import java.net.ProtocolException;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.PrintStream;
import jet.client.api.misc.ScriptFileSubmitView;
import jet.util.EncodingSupport;

/**
 * <p>JRClient sends commands to a report server servlet over HTTP and reads back
 * the responses. Among other things it can:</p>
 *  
 * <ul>
 * <li> Delete a result version. </li>
 * <li> Delete a resource on the server.</li>
 * <li> Check the permissions of a user. </li>
 * <li> Read a temp result. </li>
 * <li> Obtain the reports of a specified catalog. </li>
 * <li> Get node information and the list of users.</li>
 * </ul>
 */
public class JRClient
{
    /**
     * Verbose off.
     */
    public static final int vOff = 0;

    /**
     * Verbose log info.
     */
    public static final int vDebug = 0x1;

    /**
     * Verbose error info.
     */
    public static final int vError = 0x4;

    /**
     * Holds the same CSUtil constant as USER_AGENT further down. setUserAgent reads USER_AGENT,
     * not this field, when it builds the header value.
     */
    private static final String userAgent = CSUtil.USER_AGENT_JRCLIENT_API;

    /**
     * This instance is installed as the process-wide default jet.net2 Authenticator by the static
     * block below. It is a separate JRAuth object from jrAuth and auth, which are created further
     * down.
     */
    static JRAuth defaultAuthenticator = new JRAuth();

    static JRClient instance;

    /**
     * Static initializers run in textual order. The authenticator is therefore installed and the
     * shared instance created before authInfos, the credential fields and the task registrations
     * below are initialized.
     */
    static
    {
        Authenticator.setDefault(defaultAuthenticator);
        instance = new JRClient();
    }

    /**
     * Maps a URLConnection to the AuthInfo (owner frame and flags) of the call that opened it.
     * connectWithAuth puts the entry just before connect and removes it right after, so an entry
     * exists only during that call. The key is the exact connection object. Hashtable makes each
     * put and remove synchronized.
     */
    final static Hashtable authInfos = new Hashtable(8);

    /**
     * Key passed to removeAuthInfoFromCache when logging out. clear sets it back to null.
     */
    static String authKey = null;

    static String lastUser = null;

    /**
     * Requesting user ID. setUser maps null to an empty string. login with a name logs out first
     * only when this holds a non-empty value. clear resets it to empty.
     */
    static String user = "";

    /**
     * Stored by setPassword, which maps null to an empty string, and reset to empty by clear.
     */
    static String password = "";

    /**
     * Written by setProxyUser. A null catalog is stored as an empty string.
     */
    static String catalogName = "";

    static String proxyPassword = "";
    
    private static boolean checkPrivilege = false;
    
    private static boolean deleteResource = false;
    
    private static boolean deleteAllCompleted = false;    
    
    /**
     * Only read and written through getKeepAlive and setKeepAlive in this class.
     */
    private static boolean keepAlive = true;

    /**
     * Caller's request to suppress the login dialog. It is set through setNoLoginDialog and read
     * through isNoLoginDialog.
     */
    private static boolean noLoginDialog = false;

    /**
     * Registers six task types with CustomTaskManager by key and class name, then runs
     * Env.checkEnv. Each of the two steps has its own catch, so a failure is logged as a warning
     * and class loading still completes. A failing registration skips the registrations after it
     * in the same try.
     */
    static
    {
        try
        {
            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_UPDATE, "jet.server.schedule.jrtasks.UpdateRptTask", null);
            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_DISK, "jet.server.schedule.jrtasks.PublishToDiskTask", null);
            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_MAIL, "jet.server.schedule.jrtasks.SendJRMailTask", null);
            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_PRINT, "jet.server.schedule.jrtasks.PrintRptTask", null);
            CustomTaskManager.registerCustomTask(APIConst.P_TASK_PUBLISH, "jet.server.schedule.jrtasks.PublishRptTask", null);
            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_VALUE_TRIGGER, "jet.server.schedule.jrtasks.ValueTriggerTask", null);
        }
        catch(Throwable t)
        {
            JDebug.WARNING(t);
        }

        try
        {
        	// Passing null lets Env use its own defaults; any Throwable, including a linkage
        	// error, only becomes a warning.
        	Env.checkEnv(null);            
        }
        catch(Throwable e)
        {
            JDebug.WARNING(e);            
        }
    }

    /**
     * The server marks a paused request with a "wait" response header. This method reports whether
     * that header is exactly "waituser". A missing header gives false. Reading a header makes the
     * connection fetch its response headers if it has not done so yet.
     */
    private static boolean isWaitingForUser(URLConnection conn) {
      String waitUser = conn.getHeaderField("wait");
      if(waitUser == null) return false;

      if(waitUser.equals("waituser")) return true;
      else return false;
    }

    /**
     * Same check for the header value "waitreport". connectWithAuth uses both checks to decide
     * whether to show the waiting dialog and which message it shows.
     */
    private static boolean isWaitingForReport(URLConnection conn) {
      String waitReport = conn.getHeaderField("wait");
      if(waitReport == null) return false;

      if(waitReport.equals("waitreport")) return true;
      else return false;
    }

    /**
     * Only reports the flag stored by setNoLoginDialog.
     */
    public  static boolean isNoLoginDialog() 
    {
        return noLoginDialog;
    }



    /**
     * delete the specified version by version id
     * @param owner any component
     * @param jrServlet the instance of the report servlet
     * @param id the version id to be removed.
     * @param reportPath the report path affected
     * @param params the request parameters,can be null
     * @throws MalformedURLException failed to generate URL based on jrServlet
     * @throws IOException failed read inputstream from connection
     * @throws JRResponseException response error
     */
    public static void deleteRstVersion(Frame owner, String jrServlet, String id, String reportPath, Properties params)
            throws MalformedURLException, IOException, JRResponseException
    {
        // A null params becomes an empty Properties, and a null reportPath is sent as an empty
        // value after the report tag.
        if(params == null) params = new Properties();
        if(reportPath == null) reportPath = "";

        // The version id is escaped on its own first. The whole query is then passed through
        // CSUtil.replWithEsc with the character list used by most commands in this class.
        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(
                "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_RST_VER + "&" + CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(id) + "&" + CSUtil.TAG_REPORT + "=" + reportPath,
                ".=_-|;&<>$/:?\""));

        // checkResponseOK throws JRResponseException on an error status, so close runs only after
        // a successful answer. The body is never read.
        APIUtil.checkResponseOK(urc);
        close(urc);
    }

    /**
    * Remove resource-report,catalog or dir from server.
    * @param owner any component
    * @param jrServlet the instance of the report servlet
    * @param path the path of report,catalog or dir need to be removed
    * @throws MalformedURLException failed to generate URL based on jrServlet
    * @throws IOException failed read inputstream from connection
    * @throws JRResponseException response error
    */
    public static void removeResource(Frame owner, String jrServlet, String path)
            throws MalformedURLException, IOException, JRResponseException
    {
        // A null path is sent as the path tag with no value, and the whole query is escaped once
        // with the shared character list.
        if(path == null) path = "";
        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(
                "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DELETE_RESOURCE + "&" + CSUtil.TAG_PATH + "=" + path, ".=_-|;&<>$/:?\""));

        APIUtil.checkResponseOK(urc);
        close(urc);
    }

    /**
    * Check if permission values specified user had
    * @param owner any component
    * @param url the path of report eg.JRServlet/123/456/report1 ,or catalog eg.JRServlet/123/456
    * @param userId user id
    * @param path path of report or catalog
    * @param permValues permission values
    * @return return true,user effectively have the permission values;otherwise no.
    * @throws IOException failed read inputstream from connection
    * @throws JRResponseException response error
    */
    public static boolean checkPermission(Frame owner, String url, String userId, String path, String permValues) throws IOException, JRResponseException
    {
        // Stays false unless the first response line parses as true, so an empty body answers
        // false.
        boolean has = false;

        // userId, path and permValues are joined unescaped and the whole query is passed through
        // replWithEsc once.
        URLConnection urc = openCommandConnection(owner, url, CSUtil.replWithEsc("?" + APIConst.TAG_CMD + "=" + APIConst.CMD_CHECK_PERMISSION
                + "&" + APIConst.TAG_USER + "=" + userId + "&" + APIConst.TAG_PATH + "=" + path + "&" + APIConst.TAG_PERMISSION_VALUES + "=" + permValues,
                ".=_-|;&<>$/:?\""));

        APIUtil.checkResponseOK(urc);

        // Reads with the platform default charset, like every other reader in this class.
        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        String line = null;
        try
        {
            // Only the first line matters; any further lines are left unread when the reader
            // closes.
            if((line = bir.readLine()) != null)
            {
                has = CSUtil.getBoolean(line);
            }
            // The reader is closed here and again in finally. Closing a closed BufferedReader has
            // no effect, and the finally also covers the case where readLine throws.
            bir.close();
        }
        finally
        {
            if(bir != null)
            {
                try
                {
                    bir.close();
                }
                catch(Exception ex){}
            }
        }
        return has;
    }

    /**
     * Get InputStream of temp result
     * @param owner any component
     * @param jrServlet the instance of the report servlet
     * @param tmpFile result file name
     * @return return the result's InputStream
     * @throws MalformedURLException failed to generate URL based on jrServlet
     * @throws IOException failed read inputstream from connection
     * @throws JRResponseException response error
     * @throws TimeoutException while waiting for temp result reaches timeout.
     */
    public static InputStream getTempResultInputStream(Frame owner, String jrServlet, String tmpFile)
            throws MalformedURLException, IOException, JRResponseException, TimeoutException
    {
        // A timeout of 0 makes waitTempResultReady poll without a time limit, so this call can
        // block until the server reports the file ready.
        return getTempResultInputStream(owner, jrServlet, tmpFile, 0);
    }

    /**
     * Get InputStream of temp result
     * @param owner any component
     * @param jrServlet the instance of the report servlet
     * @param tmpFile result file name
     * @param timeout specify a timeout value for this request
     * @return return the result's InputStream
     * @throws MalformedURLException failed to generate URL based on jrServlet
     * @throws IOException failed read inputstream from connection
     * @throws JRResponseException response error
     * @throws TimeoutException while waiting for temp result reaches timeout.
     */
    public static InputStream getTempResultInputStream(Frame owner, String jrServlet, String tmpFile, int timeout)
            throws MalformedURLException, IOException, JRResponseException, TimeoutException
    {
        //wait until the temp result is ready
        waitTempResultReady(owner, jrServlet, tmpFile, timeout);

        URLConnection urc = null;
        // The wait comes first, so the fetch is sent only after isTempResultReady has seen an
        // answer other than 202. The file name goes into the command table, and makeQuery builds
        // the query from it.
        Hashtable cmdParam = putCommand(null, CSUtil.CMD_GET_TEMP_RESULT);
        cmdParam.put(CSUtil.TAG_FILE, tmpFile);

        urc = openQueryConnection(owner, jrServlet, cmdParam);

        APIUtil.checkResponseOK(urc);

        // The stream is returned open. The caller must read and close it, and the connection is
        // not passed to close here.
        return urc.getInputStream();
    }        

    /**
     * Judge if specifed result can be exported dynamically
     * @param owner any component
     * @param jrServlet the instance of the report servlet
     * @param params the request parameters; if null, false is returned
     * @return return true if specifed result can be exported dynamically
     * @throws MalformedURLException failed to generate URL based on jrServlet
     * @throws IOException failed read inputstream from connection
     * @throws JRResponseException response error
     */
    public static boolean canExportDhtmlResult(Frame owner, String jrServlet, Hashtable params)
            throws MalformedURLException, IOException, JRResponseException
    {
        // No request is made when params or its report entry is missing. Both cases return false.
        if(params == null) return false;

        Object report = params.get(CSUtil.TAG_REPORT);
        Object catalog = params.get(CSUtil.TAG_CATALOG);
        Object rptVer = params.get(CSUtil.TAG_RPT_VERSION);
        Object catVer = params.get(CSUtil.TAG_CAT_VERSION);

        if(report == null) return false;

        StringBuffer buf = new StringBuffer();
        buf.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_CAN_EXPORT_DHTML_RESULT);
        // report is non-null at this point. Catalog and the two versions are added only when
        // present. Each value is cast to String, so a non-String entry throws ClassCastException.
        if(report != null) buf.append("&").append(CSUtil.TAG_REPORT).append("=").append((String) report);
        if(catalog != null) buf.append("&").append(CSUtil.TAG_CATALOG).append("=").append((String) catalog);
        if(rptVer != null) buf.append("&").append(CSUtil.TAG_RPT_VERSION).append("=").append((String) rptVer);
        if(catVer != null) buf.append("&").append(CSUtil.TAG_CAT_VERSION).append("=").append((String) catVer);

        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(buf.toString(), ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);
        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        String line = null;
        line = bir.readLine();
        bir.close();
        close(urc);
        // A missing or unparsable first line gives false through the default argument of
        // CSUtil.getBoolean.
        return CSUtil.getBoolean(line, false);
    }

    /**
      * Get latest version number for specified report.
      * @param owner any component
      * @param jrServlet the instance of the report servlet
      * @param report the specified report to get latest version of generated result
      * @return return the latest version number
      * @throws MalformedURLException failed to generate URL based on jrServlet
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      */
    public static int getLatestVersionNumber(Frame owner, String jrServlet, String report)
            throws MalformedURLException, IOException, JRResponseException
    {
        // A null or blank report returns -1 without contacting the server, which is the same value
        // used for an unparsable answer.
        if((report == null) || (report.trim().length() == 0)) return -1;

        StringBuffer buf = new StringBuffer();
        buf.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_LATEST_VERSION_NUMBER);
        buf.append("&").append(CSUtil.TAG_PATH).append("=").append(report);

        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(buf.toString(), ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);
        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        String line = null;
        line = bir.readLine();
        bir.close();
        close(urc);
        // The first line is parsed as an int with -1 as the fallback. For example "7" gives 7,
        // while an empty line or null gives -1.
        return CSUtil.parseInt(line, -1);
    }

    /**
      * Return the path information used by this servlet.
      * @param owner any component
      * @param url the path of report,catalog or dir
      * @return the servlet path, path, catalog and report of the resource
      * @throws MalformedURLException failed to generate URL based on jrServlet
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      */
    public static ResourcePathInfo getResourcePathInfo(Frame owner, String url)
            throws MalformedURLException, IOException, JRResponseException
    {
        // The command is sent to the URL of the resource itself, and no path argument is added.
        // The servlet derives the servlet path, folder, catalog and report from that URL.
        URLConnection urc = openCommandConnection(owner, url, new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_CATALOG_OF_REPORT).toString());
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        // Each response line has the form tag=value. Each prefix is the tag plus '=', and the
        // value is the rest of the line. For example, with a report tag of "report", the line
        // "report=/a/r.cls" yields "/a/r.cls". Lines with no known prefix are skipped, and a
        // repeated tag keeps its last value.
        String[] tags =
        {
            new StringBuffer().append(CSUtil.TAG_JRSERVLET_PATH).append("=").toString(),
            new StringBuffer().append(CSUtil.TAG_PATH).append("=").toString(),
            new StringBuffer().append(CSUtil.TAG_CATALOG).append("=").toString(),
            new StringBuffer().append(CSUtil.TAG_REPORT).append("=").toString(),
        };

        String line = null;
        String jrServletPath = null, path2 = null, catPath = null, report = null;

        // With a positive Content-Length both branches read to the end of the stream. Otherwise
        // each line counts as its length plus 2 for CRLF: -1 (unknown) reads to the end, and
        // exactly 0 satisfies neither loop condition, so nothing is read.
        int total = urc.getContentLength();
        if(total > 0)
        {
            while((line = bir.readLine()) != null)
            {
                if(line.startsWith(tags[0]))
                {
                    jrServletPath = line.substring(tags[0].length());
                }
                else if(line.startsWith(tags[1]))
                {
                    path2 = line.substring(tags[1].length());
                }
                else if(line.startsWith(tags[2]))
                {
                    catPath = line.substring(tags[2].length());
                }
                else if(line.startsWith(tags[3]))
                {
                    report = line.substring(tags[3].length());
                }
            }
        }
        else
        {
            int read = 0;
            while(total < 0 || read < total)
            {
                line = bir.readLine();
                if(line == null) break;

                if(line.startsWith(tags[0]))
                {
                    jrServletPath = line.substring(tags[0].length());
                }
                else if(line.startsWith(tags[1]))
                {
                    path2 = line.substring(tags[1].length());
                }
                else if(line.startsWith(tags[2]))
                {
                    catPath = line.substring(tags[2].length());
                }
                else if(line.startsWith(tags[3]))
                {
                    report = line.substring(tags[3].length());
                }
                read += line.length() + 2;
            }
        }

        close(urc);
        // Tags that are absent from the answer stay null in the returned ResourcePathInfo.
        return new ResourcePathInfo(jrServletPath, path2, catPath, report);
    }

    /**
      * Get subnodes of the parent node.
      * @param owner specified application Component,can't be null
      * @param jrServlet the servlet url,like as http://127.0.0.1:8080/jetty/jasperserver
      * @param path parent node path,like as /ace/hr/sales
      * @return Vector of NodeInfo for all child nodes of the parent node
      * @throws MalformedURLException failed to generate URL based on jrServlet
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      * @see NodeInfo
      */
    public static Vector getSubNodesInfo(Frame owner, String jrServlet, String path)
            throws MalformedURLException, IOException, JRResponseException
    {
        // The node path is appended to the servlet URL and also sent, escaped, in the query. The
        // extended URL is the base stored in every NodeInfo built below.
        jrServlet = APIUtil.addURLPath(jrServlet, path);

        String fileName = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_SUBNODES).append("&").append(CSUtil.TAG_PATH).append("=").append(CSUtil.escapeURLPath(path)).toString();
        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(fileName, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        String line = null;
        Vector vector = new Vector();
        Hashtable params = null;
        try
        {
            // The first line is the node count. A non-numeric or missing line throws out of this
            // method after the finally block closes the reader.
            int total = Integer.parseInt(bir.readLine());
            int count = 0;
            while(((line = bir.readLine()) != null) && (count < total))
            {
                params = CSUtil.parseQuery(line);
                line = bir.readLine();
                if(line != null) params.putAll(CSUtil.parseQuery(line));
                // CMD_DEL_SCHEDULE turns the merged key/value table into one NodeInfo whose path
                // is the extended servlet URL.
                vector.addElement(CMD_DEL_SCHEDULE(jrServlet, params));
                count++;
            }
        }
        finally
        {
            if(bir != null)
            {
                try
                {
                    bir.close();
                }
                catch(Exception ex)
                {}
            }
        }
        return vector;
    }

    /**
      * Get node info.
      * @param owner specified application Component,can't be null
      * @param jrServlet the servlet url,like as http://127.0.0.1:8080/jetty/jasperserver
      * @param path node path,can be report,catalog or dir
      * @return NodeInfo
      * @throws MalformedURLException failed to generate URL based on jrServlet
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      * @see NodeInfo
      */
    public static NodeInfo getNodeInfo(Frame owner, String jrServlet, String path)
            throws MalformedURLException, IOException, JRResponseException
    {

        NodeInfo ninfo = null;
        // Unlike most commands, this URL is built by plain concatenation and opened through
        // openConnection(Frame, URL), so neither the path nor the query passes through
        // replWithEsc.
        String url = APIUtil.addURLPath(jrServlet, path);

        String cmd = url + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_NODE_INFO;

        URL server = new URL(cmd);
        URLConnection urc = null;
        BufferedReader bir;
        String line;
        Hashtable params;
        try
        {
            urc = openConnection(owner, server);

            APIUtil.checkResponseOK(urc);
            bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));

            // The first line carries the node's properties and the second line the extra ones.
            // putAll lets a key on the second line override the first.
            line = bir.readLine();
            params = CSUtil.parseQuery(line);
            //read extra
            line = bir.readLine();
            params.putAll(CSUtil.parseQuery(line));

            ninfo = CMD_DEL_SCHEDULE(jrServlet, params);
        }
        finally
        {
            // close runs whether parsing succeeded or threw. Its own failures are only logged, so
            // they cannot replace the original exception.
            if(urc != null)
            {
                try
                {
                    close(urc);
                }
                catch(Throwable e)
                {
                    JDebug.WARNING(e);
                }
            }
        }
        // ninfo is non-null when the method returns normally, because every failure above throws.
        return ninfo;
    }

    /**
      * Get current report array information in catalog.
      * @param owner specified application Component,can't be null
      * @param jrServlet the servlet url,like as http://127.0.0.1:8080/jetty/jasperserver
      * @param catalog the catalog,can not be null
      * @return Vector of the path info of each report in catalog like as /ace/hr/R100/R1 ;  if there is no report, the Vector is empty
      * @throws MalformedURLException failed to generate URL based on jrServlet
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      * @see NodeInfo
      */
    public static Vector getReports(Frame owner, String jrServlet, String catalog)
            throws MalformedURLException, IOException, JRResponseException
    {
        Vector vector = new Vector();

        // This first request decides the folder. If catalog names a catalog node, its last path
        // segment (the catalog file) is cut so the list request targets the enclosing folder. For
        // example, "/ace/hr/hr.cat" becomes "/ace/hr".
        NodeInfo ninfo = getNodeInfo(owner, jrServlet, catalog);
        if((ninfo != null) && ninfo.isCatalog())
        {
            int index = catalog.lastIndexOf("/");
            catalog = catalog.substring(0, index);
        }

        String url = APIUtil.addURLPath(jrServlet, catalog);
        // The folder is both appended to the URL and sent under the path tag, then the query is
        // escaped with the shared list.
        String cmd = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_CAT_RPTS).append("&").append(CSUtil.TAG_PATH).append("=").append(catalog).toString();

        URLConnection urc = openCommandConnection(owner, url, CSUtil.replWithEsc(cmd, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = null;
        try
        {
            bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));

            // The first line is the report count. A count of 0 or less returns the empty Vector
            // created at the top.
            int totalReport = Integer.parseInt(bir.readLine());
            if(totalReport > 0)
            {
                vector = new Vector(totalReport);

                int index1, index2;
                String xmlLine;
                // Length of the name tag plus one for the '=' that follows it, used to skip past
                // "tag=" to the name.
                int strLen = APIConst.TAG_NODE_NAME.length() + 1;
                int i = 0;
                // i is not advanced, so every remaining line is read
                while((i < totalReport) && ((xmlLine = bir.readLine()) != null))
                {
                    // Each line is a query string. The report name is the text between "nameTag="
                    // and the following "&shareTag", so a line missing either marker is skipped.
                    // For example, with tags n and s, "n=R1&s=false" gives "R1", stored as
                    // "/ace/hr/R1".
                    index1 = xmlLine.indexOf(new StringBuffer().append(APIConst.TAG_NODE_NAME).append("=").toString());
                    index2 = xmlLine.indexOf(new StringBuffer().append("&").append(APIConst.TAG_NODE_SHARE).toString());

                    // Trailing slashes are removed so that exactly one '/' joins the folder and
                    // the report name.
                    while(catalog.endsWith("/"))
                    { // remove all ending '/' in catalog
                        catalog = catalog.substring(0, catalog.length() - 1);
                    }

                    if((index1 != -1) && (index2 != -1))
                    {
                        xmlLine = catalog + "/" + xmlLine.substring(index1 + strLen, index2);
                        vector.addElement(xmlLine);
                    }
                }
            }
            bir.close();
        }
        finally
        {
            if(bir != null)
            {
                try
                {
                    bir.close();
                }
                catch(Exception ex)
                {}
            }
        }
        return vector;
    }

    /**
     * Lists the result files of a report version (report is passed through as the result type),
     * then downloads each one to path + name. path is a file-name prefix, not necessarily a
     * folder: "/out/" stores "/out/a.html", while "/out/r_" stores "/out/r_a.html". Returns path
     * plus the first listed name, or null when the server lists nothing.
     */
    public static String downloadResultFiles(Frame owner, String servlet, String reportPath, String rstVersion, String report, String path)
            throws MalformedURLException, IOException, JRResponseException, TimeoutException
    {
        String name = null;
        String report0 = path;
        String filePath = null;

        // getFileListOfType returns null for a non-string type with a count of 0 or less, so this
        // return is how "no results" is reported.
        String[] files = getFileListOfType(owner, servlet, reportPath, rstVersion, report);
        if(files == null) return null;
        for(int i = 0,total = files.length;i < total;i++)
        {
            name = files[i];
            filePath = path + name;
            // Each target is checked before its download. A name that leads outside the folder
            // stops the loop with IOException, and any files already written stay on disk.
            checkWithinFolder(path, filePath, name);
            // The file name itself is sent as the result type of the download, so each request
            // fetches exactly the listed file.
            downloadResult(owner, servlet, reportPath, rstVersion, name, filePath);
        }

        // For html, gif, jpg and jar getFileListOfType can return an empty array, which also gives
        // null here.
        return files.length < 1 ? null : (report0 + files[0]);
    }

    /**
     * Confirms that filePath stays under the folder path points into. Appending "x" and taking the
     * parent gives that folder whether path ends with a separator or with a name prefix. For
     * example, with path "/out/" and name "../etc/p", base is "/out/" and target is "/etc/p", so
     * IOException is thrown. The name "a.pdf" gives "/out/a.pdf" and passes.
     */
    private static void checkWithinFolder(String path, String filePath, String name) throws IOException
    {
        File dir = new File(path + "x").getAbsoluteFile().getParentFile();
        // Canonical paths resolve "..", "." and symbolic links, so a link inside the folder that
        // points outside is also rejected.
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/outer/x" from matching the base "/out".
        if(!base.endsWith(File.separator)) base += File.separator;
        String target = new File(filePath).getCanonicalPath();
        if(!target.startsWith(base))
            throw new IOException("Invalid result file name: " + name);
    }

    /**
       * Set the showed information,for debugging.
       * @param levels debug level
       * @see #vOff
       * @see #vDebug
       * @see #vError
       */
    public static void setShowInfoLevel(int levels)
    {
        // OR-ing with vOff, which is 0, leaves levels unchanged. The value goes to
        // JDebug.setDebugLevel as it is, so vDebug | vError passes 5.
        levels |= JRClient.vOff;
        JDebug.setDebugLevel(levels);
    }

    /**
      * valid only in direct link mode,get a user list
      * @param owner specified application Component,can't be null
      * @param jrServlet the servlet url,like as http://127.0.0.1:8080/jetty/jasperserver
      * @param catalogUser the catalog user name
      * @return user list
      * @throws MalformedURLException failed to generate URL based on jrServlet
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      */
    public static Vector getAllUsers(Frame owner, String jrServlet, String catalogUser)
            throws MalformedURLException, IOException, JRResponseException
    {
        // catalogUser is sent under the UID tag, and the whole query is escaped once with the
        // shared character list.
        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(
                new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_ALL_USERS)
                .append("&").append(CSUtil.TAG_UID).append("=").append(catalogUser).toString(), ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = null;
        String line = null;

        StringBuffer userList = new StringBuffer();

        bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        try
        {
            // A positive length and an unknown length (-1) both read to the end of the stream.
            // Each line is appended with no separator, so the list arrives as one bracketed text
            // such as "[a, b]".
            int total = urc.getContentLength();
            if(total > 0)
            {
                while((line = bir.readLine()) != null)
                {
                    userList.append(line);
                }
            }
            else
            {
                int read = 0;
                while(total < 0 || read < total)
                {
                    line = bir.readLine();
                    if(line == null) break;

                    userList.append(line);
                    // Each line counts as its length plus 2 for the CRLF that readLine removed.
                    read += line.length() + 2;
                }
            }
        }
        finally
        {
            if(bir != null)
            {
                try
                {
                    bir.close();
                }
                catch(Exception ex){}
            }
        }

        // strip the enclosing brackets of the list
        line = userList.substring(1, userList.length() - 1);

        // The remaining text is split on commas and each piece trimmed. For example "[u1, u2]"
        // gives u1 and u2, and an empty inner text gives an empty Vector.
        Vector vector = new Vector();
        if((line != null) && (line.length() > 0))
        {
            StringTokenizer tk = new StringTokenizer(line, ",", false);
            while(tk.hasMoreTokens())
            {
                vector.addElement(tk.nextToken().trim());
            }
        }

        return vector;
    }

    /**
      * direct link mode: return the catalog of the given report, like as ace/hr
      * @param owner specified application Component,can't be null
      * @param report the url of the report
      * @return catalog
      * @throws MalformedURLException failed to generate URL based on report
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      */
    public static String getCatalogOfReport(Frame owner, String report)
            throws MalformedURLException, IOException, JRResponseException
    {
        // Both helpers make a full path-info request and keep only one field of the answer.
        return getResourcePathInfo(owner, report).getCatalog();
    }

    /**
      * direct link mode: return the servlet path of the given report
      * @param owner specified application Component,can't be null
      * @param report the url of the report
      * @return servlet path
      * @throws MalformedURLException failed to generate URL based on report
      * @throws IOException failed read inputstream from connection
      * @throws JRResponseException response error
      */
    public static String getServletPath(Frame owner, String report)
            throws MalformedURLException, IOException, JRResponseException
    {
        return getResourcePathInfo(owner, report).getServletPath();
    }

    /**
      * whether connections are kept alive
      * @return return true if keep alive,otherwise return false
      * @see #setKeepAlive(boolean)
      */
    public static boolean getKeepAlive()
    {
        return keepAlive;
    }

    /**
      * set whether connections are kept alive
      * @param keepAlive pass true if keep alive,otherwise false
      * @see #getKeepAlive()
      */
    public static void setKeepAlive(boolean keepAlive)
    {
        JRClient.keepAlive = keepAlive;
    }

    static JRClient CMD_CHECK_PERMISSION;

    /**
     * SSL switch. setSSL writes it, getSSL returns it, and getProxyPort uses it to choose between
     * the https and http proxy port properties.
     */
    private static boolean CMD_CHECK_PRIVILEGE;

    private static boolean CMD_DELETE_RESOURCE;

    private static boolean CMD_DEL_ALL_COMPLETED;

    private static boolean CMD_DEL_COMPLETED;


    /**
     * Fills catalog and report in props from the server's view of serverURL when they are blank,
     * then normalizes them. Returns null, with props unchanged, when the catalog is missing, "/",
     * or does not end in ".cat" after one trailing slash is cut. A bare report name is put under
     * the catalog's folder: catalog "/sales/s.cat" with report "r1.cls" gives "/sales/r1.cls",
     * while "/x/r1.cls" is kept.
     */
    private static ResourcePathInfo CMD_CHECK_PERMISSION(Frame frame,
            String serverURL, java.util.Hashtable props)
            throws MalformedURLException, IOException, JRResponseException {
        // The request is always made, even when props already holds both values, and any exception
        // it throws aborts every caller.
        ResourcePathInfo resourcePathInfo = JRClient.getResourcePathInfo(frame,
                serverURL);
        String catalog = (String) props.get(APIConst.TAG_CATALOG);
        if (catalog == null || catalog.trim().length() == 0) {
            // trim only decides blankness; a non-blank value is kept with its spaces.
            catalog = resourcePathInfo.getCatalog();
        }
        String report = (String) props.get(APIConst.TAG_REPORT);
        if (report == null || report.trim().length() == 0) {
            report = resourcePathInfo.getReport();
        }
        if (catalog == null || catalog.equals("/")) {
        } else {
            if (catalog.endsWith("/")) {
                catalog = catalog.substring(0, catalog.length() - 1);
            }
            // Cuts exactly one trailing slash, so "/a/s.cat/" still qualifies but "/a/s.cat//"
            // does not.
            if (!catalog.endsWith(".cat")) {
                return null;
            }
            if (catalog != null) {
                // The normalized catalog is written back under CSUtil.TAG_CATALOG, replacing any
                // value the caller gave.
                props.put(CSUtil.TAG_CATALOG, catalog);
            }
            if (report != null) {
                if (report.indexOf("/") < 0) {
                    // The folder is everything up to and including the catalog's last '/'.
                    props.put(CSUtil.TAG_REPORT, catalog.substring(0, catalog.lastIndexOf("/") + 1) + report);
                } else {
                    props.put(CSUtil.TAG_REPORT, report);
                }
            }
            return resourcePathInfo;
        }
        return null;
    }


    /**
     * Parses a parameter-value string against the parameter descriptions by delegating to
     * CSUtil.parseParamValues. getParamValues uses it when default values are supplied.
     */
    private static java.util.Hashtable CMD_CHECK_PRIVILEGE(String values, Vector descs)
            throws ParseParamValuesException {
        return CSUtil.parseParamValues(values, descs);
    }


    /**
     * Start of an overload chain with no locale and no report table; the five-argument version
     * does the work.
     */
    public static Vector getParamVector(Frame frame, String serverURL,
            String values) throws ParseParamValuesException,
            ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        return getParamVector(frame, serverURL, values, (Locale) null);
    }


    public static Vector getParamVector(Frame frame, String serverURL,
            String values, Locale loc) throws ParseParamValuesException,
            ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        return getParamVector(frame, serverURL, values, loc, null);
    }


    /**
     * Gets parameter values as a Vector. The report path in props is normalized first, then the
     * descriptions are fetched. With no parameters an empty Vector comes back. With values null a
     * modal ParamsDialog asks the user; otherwise values is parsed against the descriptions with
     * no dialog. props is created when null and is changed in place.
     */
    public static Vector getParamVector(Frame frame, String serverURL,
            String values, Locale loc, java.util.Hashtable props)
            throws ParseParamValuesException, ParamCanceledException,
            MalformedURLException, IOException, JRResponseException {
        Vector paramDescs = null;
        Vector descAndGrpCols[] = null;
        Vector groupCols = null;
        Vector paramVector = null;
        if (props == null) {
            props = new java.util.Hashtable();
        }
        // The return value is ignored here. The call matters because it writes the normalized
        // catalog and report into props, which getParamDescAndGrpCols then reads.
        CMD_CHECK_PERMISSION(frame, serverURL, props);
        descAndGrpCols = getParamDescAndGrpCols(frame, serverURL, props);
        if (descAndGrpCols != null) {
            // Index 0 holds the parameter descriptions and index 2 the group columns. Index 1 is
            // not read here.
            paramDescs = descAndGrpCols[0];
            groupCols = descAndGrpCols[2];
        }
        if ((paramDescs == null ? 0 : paramDescs.size()) > 0) {
            if (values == null) {
                String reportTitle = null;
                try {
                    // The dialog title is element 1 of the parsed report URL. Any failure leaves
                    // it null, which is shown as an empty title.
                    reportTitle = APIUtil.parseReportURL(serverURL)[1];
                } catch (Exception e) {
                }
                // ParamsTookit keeps the server URL and a parameter engine between setServerURL
                // and removeParamEngine, so these calls stay in this order around the dialog. The
                // descriptions are fetched again through ParamsTookit for the dialog.
                ParamsTookit.setServerURL(serverURL);
                paramDescs = ParamsTookit.getReportParams(serverURL, props);
                // A temporary Frame parents the dialog when none was given and is disposed
                // afterwards. The dialog is built modal (true), so its constructor returns only
                // after the user closes it.
                Frame paramsFrame = frame == null ? new Frame() : frame;
                ParamsDialog paramsDlg = new ParamsDialog(paramsFrame,
                        reportTitle == null ? "" : reportTitle, paramDescs,
                        groupCols, true, loc == null ? Locale.getDefault()
                                : loc);
                ParamsTookit.removeParamEngine();
                if (frame == null) {
                    paramsFrame.dispose();
                }
                // Cancel becomes a ParamCanceledException that carries the dialog, so the caller
                // can still inspect it.
                if (paramsDlg.isCanceled()) {
                    throw new ParamCanceledException(JCliResource
                            .getMessage("CLI_ERR_3"), paramsDlg);
                }
                paramVector = paramsDlg.getParamsVector();
            } else {
                // Non-null values skip every dialog step, including the ParamsTookit setup.
                paramVector = CSUtil.parseParamValuesToVector(values, paramDescs);
            }
        }
        // A null result becomes an empty Vector with capacity 1, so callers never receive null.
        if (paramVector == null) {
            return new Vector(1);
        } else {
            return paramVector;
        }
    }


    public static Vector getParamVector(Frame frame, String serverURL)
            throws ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        return getParamVector(frame, serverURL, (Locale) null);
    }


    /**
     * This variant does no path normalization: the URL is used as given and ParamsTookit gets no
     * report table. It always shows the dialog when the report has parameters.
     */
    public static Vector getParamVector(Frame frame, String serverURL, Locale loc)
            throws ParamCanceledException, MalformedURLException, IOException,
            JRResponseException {
        Vector paramDescs = null;
        Vector descAndGrpCols[] = null;
        Vector groupCols = null;
        Vector paramVector = null;
        descAndGrpCols = getParamDescAndGrpCols(frame, serverURL);
        if (descAndGrpCols != null) {
            paramDescs = descAndGrpCols[0];
            groupCols = descAndGrpCols[2];
        }
        if ((paramDescs == null ? 0 : paramDescs.size()) > 0) {
            String reportTitle = null;
            try {
                reportTitle = APIUtil.parseReportURL(serverURL)[1];
            } catch (Exception e) {
            }
            ParamsTookit.setServerURL(serverURL);
            paramDescs = ParamsTookit.getReportParams(serverURL, null);
            Frame paramsFrame = frame == null ? new Frame() : frame;
            ParamsDialog paramsDlg = new ParamsDialog(paramsFrame,
                    reportTitle == null ? "" : reportTitle, paramDescs,
                    groupCols, true, loc == null ? Locale.getDefault() : loc);
            ParamsTookit.removeParamEngine();
            if (frame == null) {
                paramsFrame.dispose();
            }
            if (paramsDlg.isCanceled()) {
                throw new ParamCanceledException(JCliResource
                        .getMessage("CLI_ERR_3"), paramsDlg);
            }
            paramVector = paramsDlg.getParamsVector();
        }
        if (paramVector == null) {
            return new Vector(1);
        } else {
            return paramVector;
        }
    }


    /* Exports the schedule tasks to a file on the server */
    public static void exportTasks(String serverURL, String fileName,
            String data) throws MalformedURLException, IOException,
            JRResponseException {
        // The server URL is formatted, any query after '?' is dropped, and the export command is
        // appended. data is escaped with replWithEsc, while fileName is appended unescaped.
        serverURL = APIUtil.formatServerURL(serverURL);
        int arg = serverURL.indexOf("?");
        if (arg > 0) {
            serverURL = serverURL.substring(0, arg);
        }
        StringBuffer _commandURL = new StringBuffer(serverURL);
        _commandURL.append("?").append(CSUtil.TAG_CMD).append("=");
        _commandURL.append(CSUtil.CMD_EXPORT_SCHEDULE_TO_FILE);
        _commandURL.append("&exportfile=").append(fileName);
        _commandURL.append("&d1=").append(CSUtil.replWithEsc(data));
        URL commandURL = new URL(_commandURL.toString());
        // The connection is opened with no owner frame and directCall true, so any wait dialog
        // gets a temporary Frame.
        URLConnection conn = connectWithAuth(null, getConnection(commandURL), true, true);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }


    public static Hashtable getVersionProperties(Frame frame, String serverUrl,
            Hashtable props) throws IOException, JRResponseException {
        BufferedReader reader = null;
        Hashtable retVal = new Hashtable();
        String cmd = null;
        Hashtable infoTable = null;
        String tmpStr;
        // type selects the command: 0 or 4 asks for the report version, 1 for the result version,
        // and 2 or 3 for the result document version. Any other value leaves cmd null.
        int type = CSUtil.parseInt((String) props.get("type"));
        if (type == 0 || type == 4) {
            cmd = APIConst.CMD_GET_RPT_VER_PROP;
        } else if (type == 1) {
            cmd = APIConst.CMD_GET_RST_VER_PROP;
        } else if (type == 2 || type == 3) {
            cmd = APIConst.CMD_GET_RSTDOC_VER_PROP;
        }
        // The whole props table becomes the query, including the "type" entry itself.
        String query = APIUtil.makeQuery(props);

        URLConnection connection = openCommandConnection(frame, serverUrl, "?"
                + APIConst.TAG_CMD + "=" + cmd + "&" + query);
        APIUtil.checkResponseOK(connection);
        reader = new BufferedReader(new InputStreamReader(connection
                .getInputStream()));
        try {
            String line;
            // Only the first line is used. It is a query string that holds the user and role
            // permission lists.
            if ((line = reader.readLine()) != null) {
                infoTable = CSUtil.parseQuery(line);
                tmpStr = (String) infoTable.get("USER_PERMISSION");
                // A value wrapped in braces loses them before parsing. For example "{a=[x]}"
                // becomes "a=[x]".
                if (tmpStr != null && tmpStr.startsWith("{")
                        && tmpStr.endsWith("}")) {
                    tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                }
                // Each permission table uses its own name prefix, so user and role keys cannot
                // collide. A missing entry gives an empty table.
                retVal.put("USER_PERMISSION", parsePermissions(
                        APIConst.TAG_USER_PERMISSION, tmpStr));
                tmpStr = (String) infoTable.get("ROLE_PERMISSION");
                if (tmpStr != null && tmpStr.startsWith("{")
                        && tmpStr.endsWith("}")) {
                    tmpStr = tmpStr.substring(1, tmpStr.length() - 1);
                }
                retVal.put("ROLE_PERMISSION", parsePermissions(
                        APIConst.TAG_ROLE_PERMISSION, tmpStr));
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        // Holds exactly the two tables put above, or is empty when the body was empty.
        return retVal;
    }


    public static void deleteCatVersion(Frame frame, String serverUrl,
            String verId, String verLabel, Properties props)
            throws MalformedURLException, IOException, JRResponseException {
        if (props == null)
            props = new Properties();

        if (verLabel == null) {
            verLabel = "";
        }
        // verLabel is sent under the catalog tag, and a null label is sent empty. verId is escaped
        // on its own before the whole query is escaped.
        URLConnection connection = openCommandConnection(frame, serverUrl, CSUtil
                .replWithEsc("?" + CSUtil.TAG_CMD + "="
                        + CSUtil.CMD_DEL_CAT_VER + "&" + CSUtil.TAG_VERSION_ID
                        + "=" + CSUtil.replWithEsc(verId) + "&"
                        + CSUtil.TAG_CATALOG + "=" + verLabel, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(connection);
        close(connection);
    }


    /**
     * Maps type to a save command and rewrites props in place so the server finds the target under
     * the path tag. Types 0 and 1 drop the result entry and use the report as the path, and type 1
     * also adds resultInReportProp=true. Types 2 and 3 drop the report and use the result. The
     * modified props is then sent whole.
     */
    public static void saveVersionProperties(Frame frame, String serverUrl,
            Hashtable props) throws IOException, JRResponseException {
        String cmd = null;
        int type = CSUtil.parseInt((String) props.get("type"));
        if (type == 0) {
            cmd = APIConst.CMD_SAVE_RPT_VER_PROP;
            props.remove(APIConst.TAG_RESULT);
            String reportTitle = (String) props.get(APIConst.TAG_REPORT);
            props.put(APIConst.TAG_PATH, reportTitle);
        } else if (type == 1) {
            cmd = APIConst.CMD_SAVE_RST_VER_PROP;
            props.remove(APIConst.TAG_RESULT);
            String reportTitle = (String) props.get(APIConst.TAG_REPORT);
            props.put("resultInReportProp", "true");
            props.put(APIConst.TAG_PATH, reportTitle);
        } else if (type == 2 || type == 3) {
            cmd = APIConst.CMD_SAVE_RSTDOC_VER_PROP;
            props.remove(APIConst.TAG_REPORT);
            String reportTitle = (String) props.get(APIConst.TAG_RESULT);
            props.put(APIConst.TAG_PATH, reportTitle);
        }
        String query = APIUtil.makeQuery(props);

        URLConnection connection = openCommandConnection(frame, serverUrl, "?"
                + APIConst.TAG_CMD + "=" + cmd + "&" + query);
        APIUtil.checkResponseOK(connection);
        close(connection);
    }


    /**
     * Sends the folder-files command with no path. The response stream is returned open for the
     * caller to read and close.
     */
    public static InputStream getSelectedFolderComment(Frame frame,
            String serverUrl) throws IOException, JRResponseException {
        Hashtable realCmdTable = null;
        realCmdTable = putCommand(null, CSUtil.CMD_GET_FOLDER_FILES);
        URLConnection connection = openQueryConnection(frame, serverUrl, realCmdTable);
        APIUtil.checkResponseOK(connection);
        return connection.getInputStream();
    }


    private static String CMD_DELETE_RESOURCE(String head, String queryStatement) {
        return new StringBuffer().append(head).append(queryStatement).toString();
    }


    public static boolean getSSL() {
        return CMD_CHECK_PRIVILEGE;
    }


    /**
     * Changes the SSL switch only when it differs from the current value. Enabling loads a
     * provider class by name, registers it with Security, and sets java.protocol.handler.pkgs. The
     * switch is stored before these steps, so getSSL reports the requested value even when this
     * method returns false. Disabling only clears the switch.
     */
    public static boolean setSSL(boolean bEnabled) {
        boolean succ = true;
        if (CMD_CHECK_PRIVILEGE != bEnabled) {
            CMD_CHECK_PRIVILEGE = bEnabled;
            if (bEnabled) {
                try {

                    Security.addProvider((Provider) Class.forName(
                            "com.sun.net.ssl.internal.ssl.Provider")
                            .newInstance());
                    Properties systemProps = System.getProperties();
                    // The property is replaced, not extended, so any handler package list set
                    // before is overwritten.
                    systemProps.put("java.protocol.handler.pkgs",
                            "com.sun.net.ssl.internal.www.protocol");
                    System.setProperties(systemProps);

                } catch (ClassNotFoundException cnfe) {
                    // A missing provider class shows an error box on a new Frame. The two
                    // reflection failures below are printed to standard output. All three return
                    // false.
                    MsgBox.promptError(new Frame(), JCliResource
                            .getMessage("CS_MSG_182"));
                    succ = false;
                } catch (InstantiationException ie) {
                    System.out.println(ie.getMessage());
                    succ = false;
                } catch (IllegalAccessException iae) {
                    System.out.println(iae.getMessage());
                    succ = false;
                }
            }
        }
        return succ;
    }


    /**
     * Deletes the temporary result files on servers.
     * 
     * @param url
     * @param tempFiles
     */
    public static void deleteTempResult(Frame frame, String url,
            String tempFiles) {
        URLConnection conn = null;
        try {
            StringBuffer cmdUrl = new StringBuffer();
            // tempFiles is escaped as one value, so a caller-built list keeps its separators
            // inside that value.
            cmdUrl.append("?").append(CSUtil.TAG_CMD).append("=")
                    .append(CSUtil.CMD_REMOVE_TEMP_RESULT).append("&").append(
                            CSUtil.TAG_FILE).append("=").append(
                            CSUtil.replWithEsc(tempFiles));
            URL cmd = new URL(CMD_DELETE_RESOURCE(url, cmdUrl.toString()));
            URLConnection c = getConnection(cmd);
            // directCall is true, and the connection is closed in finally even when the status
            // check throws.
            conn = connectWithAuth(frame, c, true, true);
            APIUtil.checkResponseOK(conn);
        } catch (Throwable t) {
            JDebug.WARNING(t);
        } finally {
            if (conn != null) {
                try {
                    close(conn);
                } catch (Throwable t) {
                    JDebug.WARNING(t);
                }
            }
        }
    }


    /**
     * Connects the URL, writing the given data to it if there is any.
     * 
     * @param conn
     * @throws IOException
     */

    private static void connect(URLConnection conn, String out)
            throws IOException {

        // The User-Agent is set first because request headers cannot change once the output stream
        // has been opened.
        setUserAgent(conn);
        // A non-empty body turns the request into one with output. The writer uses the platform
        // default charset and must be closed so the body is complete before the response is read.
        if (out != null && out.length() > 0) {
            conn.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(conn
                    .getOutputStream());
            writer.write(out);
            writer.close();
        }

        // Reading a header makes the connection send the request and receive the status and
        // headers, so the later wait-header checks and checkResponseOK see them.
        conn.getHeaderField(0);

        // Hook called after the connection is made. Its body is empty, so it currently adds no
        // behavior.
        CMD_DEL_ALL_COMPLETED(conn);

    }


    // Called once a connection has been made; does nothing.
    private static void CMD_DEL_ALL_COMPLETED(URLConnection conn) {
    }


    /**
     * Returns the printers defined in the server.
     * 
     * @param serverUrl
     * @return the parsed printer list.
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getPrintersOfServer(Frame frame, String serverUrl)
            throws MalformedURLException, IOException, JRResponseException {
        Hashtable realCmdTable = null;
        // The command table holds only the command tag. openQueryConnection turns it into
        // "?cmd=..." via makeQuery.
        realCmdTable = putCommand(null, CSUtil.CMD_GET_PRINTERS);
        URLConnection connection = openQueryConnection(frame, serverUrl, realCmdTable);

        APIUtil.checkResponseOK(connection);
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
        try {
            String line;
            // Lines count as their length plus 2 for CRLF. With an unknown length (-1) reading
            // continues to the end of the stream, and with a length of 0 nothing is read.
            int n = connection.getContentLength();
            int size = 0;
            while ((n < 0 || (size < n))
                    && (line = reader.readLine()) != null) {
                size += line.length() + 2;// \r\n
                sb.append(line);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
                ;
            }
        }
        // The joined lines are parsed as one URL-encoded list into a Vector.
        return CSUtil.parseURLEncodedStringToVector(sb.toString());
    }


    /**
     * Exports a version result to the given destination.
     * 
     * @return the failed flags of the exports
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean fixedRow, boolean changePageOrient)
            throws MalformedURLException, IOException, JRResponseException {
        // Fills the options this overload lacks (removeEmptyRows false, maxEmptyRows -1,
        // pdfIntermediateImage true, verbose true), then continues down the overload chain to the
        // full version.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, false, -1, fixedRow, changePageOrient,
                true, true);
    }


    /**
     * Builds the URL that fetches a stored version result: serverUrl, '?', the command tag with
     * CMD_GET_VER_RESULT, then the file tag with versionFile escaped. Every version export passes
     * its file through here.
     */
    public static String makeViewVersionURL(String serverUrl, String versionFile) {
        StringBuffer cmdUrl = new StringBuffer();
        cmdUrl.append(serverUrl).append("?").append(CSUtil.TAG_CMD).append("=")
                .append(CSUtil.CMD_GET_VER_RESULT).append("&").append(
                        CSUtil.TAG_FILE).append("=").append(
                        CSUtil.replWithEsc(versionFile));
        return cmdUrl.toString();
    }


    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean fixedRow) throws MalformedURLException,
            IOException, JRResponseException {
        // Adds removeEmptyRows false, maxEmptyRows -1, changePageOrient true and
        // pdfIntermediateImage true. The overload it reaches then sets verbose to false.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, false, -1, fixedRow, true, true);
    }


    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean removeEmptyRows, int maxEmptyRows, boolean fixedRow,
            boolean changePageOrient, boolean pdfIntermediateImage,
            boolean verbose) throws MalformedURLException,
            IOException, JRResponseException {
        // Adds scaleToFit false before startPage, and keepOpen false and terminateOnError false at
        // the end, which reaches the full overload.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                false, startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, removeEmptyRows, maxEmptyRows, fixedRow, changePageOrient,
                pdfIntermediateImage, verbose, false, false);
    }


    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean removeEmptyRows, int maxEmptyRows, boolean fixedRow,
            boolean changePageOrient, boolean pdfIntermediateImage)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds verbose false and goes to the overload with a verbose argument.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, removeEmptyRows, maxEmptyRows, fixedRow, changePageOrient,
                pdfIntermediateImage, false);
    }


    public static boolean[] exportVersionResult(String serverUrl,
            String fileSource, String formatString,
            String fileDest, String fileName, String userName, String password,
            String locale, String useCustomFontset, String noOfPages,
            boolean includeHeader, boolean includeFooter, char csvDelimeter,
            boolean csvIsContext, boolean useCurFormat, boolean autoAdjust,
            boolean autoWrap, boolean zipOutput, boolean exportOption,
            int pageSize, boolean landscape, boolean genPrintable,
            int startPage, int endPage, boolean includeHiddenCols,
            boolean includeHiddenRows, boolean includeGraphs,
            boolean removeEmptyRows, int maxEmptyRows, boolean fixedRow,
            boolean changePageOrient, boolean pdfIntermediateImage,
            boolean verbose, boolean keepOpen)
            throws MalformedURLException, IOException, JRResponseException {
        // Adds scaleToFit false and terminateOnError false.
        return exportVersionResult(serverUrl, fileSource,
                formatString, fileDest, fileName, userName, password, locale,
                useCustomFontset, noOfPages, includeHeader, includeFooter,
                csvDelimeter, csvIsContext, useCurFormat, autoAdjust, autoWrap,
                zipOutput, exportOption, pageSize, landscape, genPrintable,
                false, startPage, endPage, includeHiddenCols, includeHiddenRows,
                includeGraphs, removeEmptyRows, maxEmptyRows, fixedRow,
                changePageOrient, pdfIntermediateImage, verbose, keepOpen, false);
    }

    
    public static boolean[] exportVersionResult(String serverUrl,
						   String fileSource, String formatString,
						   String fileDest, String fileName, String userName,
						   String password, String locale,
						   String useCustomFontset, String noOfPages,
						   boolean includeHeader, boolean includeFooter,
						   char csvDelimeter, boolean csvIsContext,
						   boolean useCurFormat, boolean autoAdjust,
						   boolean autoWrap, boolean zipOutput,
						   boolean exportOption, int pageSize, boolean landscape,
						   boolean genPrintable, boolean scaleToFit, int startPage,
						   int endPage,  boolean includeHiddenCols,
						   boolean includeHiddenRows, boolean includeGraphs,
						   boolean removeEmptyRows,int  maxEmptyRows,
						   boolean fixedRow,
						   boolean changePageOrient,boolean pdfIntermediateImage,
						   boolean verbose,boolean keepOpen,boolean terminateOnError
						   ) throws MalformedURLException,
								       IOException, JRResponseException {
	// Builds the export list from the version view URL and all options, passing the separator char
	// as a one-character string.
	Vector exportParams = JReportClientRunner.getExportList(makeViewVersionURL(serverUrl,fileSource),formatString, fileDest, fileName, userName,
                                                   password, locale, useCustomFontset, noOfPages,
                                                   includeHeader, includeFooter, String.valueOf(csvDelimeter),
                                                   csvIsContext, useCurFormat, autoAdjust,
                                                   autoWrap, zipOutput, exportOption, pageSize, landscape,
                                                   genPrintable,scaleToFit,startPage,endPage,
                                                   includeHiddenCols,includeHiddenRows,includeGraphs,removeEmptyRows, maxEmptyRows,
                                                   fixedRow,changePageOrient,pdfIntermediateImage,
                                                   verbose,keepOpen,terminateOnError
                                                   );
	// The failure flags are read from the list before download runs, and the list is removed
	// afterwards, so the same list object must be used for all three calls.
	boolean[] exportFailedIDs = JReportClientRunner.getExportFailedIDs(exportParams);
	JReportClientRunner.download(exportParams);
	JReportClientRunner.removeExportList(exportParams);
	return exportFailedIDs;
    }

	/**
	 * A concrete link to User-Agent header.
	 */
	private static final String USER_AGENT = CSUtil.USER_AGENT_JRCLIENT_API;

	
	/**
	 * Authorization information of the current session.
	 * @see jet.client.api.JRAuth
	 */
	static JRAuth jrAuth = new JRAuth();

	
	/**
	 * Set to true by setUser and not reset by clear.
	 */
	private static boolean userChanged;

	
	private static boolean catVersionDeleted;

	private static boolean completedDeleted;

	
	/**
	 * Sends action 2 through executeCatalogVersionCommand, which deletes a completed entry by its
	 * id.
	 */
	public static void deleteCompleted(Frame owner, String app, String token) throws MalformedURLException, IOException, JRResponseException {
		executeCatalogVersionCommand(owner, app, 2, token);
	}


    /**
     * Every request built here carries this User-Agent: a fixed viewer name and version, the
     * USER_AGENT constant, and the suffix "/1.11".
     */
    private static void setUserAgent(URLConnection connection) {
        connection.setRequestProperty("User-Agent",
			new StringBuffer().append("JRViewer").append("/1.00 ")
			.append(USER_AGENT).append("/").append("1.11").toString());
    }

	
	/**
	 * Exports a report version to the local disk and returns the flags of the failed exports.
	 */
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final String locale, final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx, final int htmlExportTarget, 
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution, final boolean isHtmlBlankIfNaN, final int forceFitToPage,
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight) 	throws MalformedURLException, IOException, JRResponseException 
	{
		boolean[] failedIDs = null;
		// The view URL comes from makeViewVersionURL with catalog as the version file.
		// dataOnlyType is passed as a one-character string. The list, flags, download and removal
		// follow the same order as the other export overloads.
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF, encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget, isRemovingImagesFromHtml, isHtmlHighResolution, 
				isHtmlBlankIfNaN, forceFitToPage, forceAlphaFormat, isFullFormatHtml, exportGroupSeparator, exportGroupBorder, isCenteringHorizontally,
				fixedQuality, isTextLineBreaksAsOneLine, insertPageBreaks, convertLineChart, bypassEmptyCell, isAutofitColumnHeight);
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}

	
	/**
	 * Delegates to Param.parseParamDescStream. getParamDescAndGrpCols calls it with a null command
	 * table, and its callers read element 0 as descriptions and element 2 as group columns.
	 */
	private static Vector[] parseParamDescriptions(BufferedReader in, Hashtable cmd) throws IOException {
		return Param.parseParamDescStream(in, cmd);
	}

	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx, final int htmlExportTarget, final boolean isRemovingImagesFromHtml) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		// Fills the eight newer options: isHtmlHighResolution false, forceFitToPage -1,
		// forceAlphaFormat -1, the group separator, group border and centering flags false,
		// isSmartGrid false, and fixedQuality -1.
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,parameters,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,isHidingOverflowedText,isExpRangeNumbersAsNumericTypeInXlsx,
			htmlExportTarget,isRemovingImagesFromHtml,false,-1,-1,false,false,false,false,-1);
	}

	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers,final String parameters,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,final boolean isRemovingImagesFromHtml,
		final boolean isHtmlHighResolution,final int forceFitToPage, final int forceAlphaFormat, final boolean exportGroupSeparator,
		final boolean exportGroupBorder, final boolean isCenteringHorizontally) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		// Adds isSmartGrid false and fixedQuality -1.
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,parameters,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,isHidingOverflowedText,isExpRangeNumbersAsNumericTypeInXlsx,
			htmlExportTarget,isRemovingImagesFromHtml,isHtmlHighResolution,forceFitToPage,forceAlphaFormat,
			exportGroupSeparator,exportGroupBorder,isCenteringHorizontally,false,-1);
	}

	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers,final String parameters,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,final boolean isRemovingImagesFromHtml,
		final boolean isHtmlHighResolution,final int forceFitToPage, final int forceAlphaFormat, final boolean exportGroupSeparator,
		final boolean exportGroupBorder,final boolean isCenteringHorizontally, final boolean isSmartGrid, final int fixedQuality) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		// Passes locale null, isHtmlBlankIfNaN false and isFullFormatHtml false. The five trailing
		// options get false, false, true, true, false, in the order: text line breaks, page
		// breaks, line chart conversion, empty-cell bypass, column autofit.
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,parameters,null,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,isHidingOverflowedText,isExpRangeNumbersAsNumericTypeInXlsx,
			htmlExportTarget,isRemovingImagesFromHtml,isHtmlHighResolution,false,forceFitToPage,forceAlphaFormat,false,
			exportGroupSeparator,exportGroupBorder,isCenteringHorizontally,fixedQuality,
			false,false,true,true,false);
	}

	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL) 	
		throws MalformedURLException, IOException, JRResponseException 
	{
		// Passes parameters null. The remaining options get false, 0 for htmlExportTarget, and -1
		// for forceFitToPage, forceAlphaFormat and fixedQuality.
		return exportVersionResult(
			app,catalog,folder,user,password,outputFormat,outputFileName,pageNumbers,null,
			isPrintPageBorder,isRetainMasterPage,dataOnlyType,chartAnimation,
			xDrawing,xSERIES_as_HREF,encodingURL,false,false,0,
			false,false,-1,-1,false,false,false,false,-1);
	}

	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final String locale, final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution,final boolean isHtmlBlankIfNaN,final int forceFitToPage, 
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight,
		final boolean isHtmlLabelOnBottom,final boolean isHtmlTagIgnorable,
		final int layoutModel, final String exportGroup, final boolean noFooterIfContain)
	throws MalformedURLException, IOException, JRResponseException
	{
		boolean[] failedIDs = null;
		// Same flow as the shorter full overload, with the HTML label, tag, layout, export group
		// and footer options added to the list.
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF,  encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget,
				isRemovingImagesFromHtml, isHtmlHighResolution,isHtmlBlankIfNaN,forceFitToPage, forceAlphaFormat, isFullFormatHtml,
				exportGroupSeparator, exportGroupBorder, isCenteringHorizontally, fixedQuality, insertPageBreaks, convertLineChart,
				bypassEmptyCell, isAutofitColumnHeight, isHtmlLabelOnBottom, isHtmlTagIgnorable, layoutModel, exportGroup, noFooterIfContain);
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}

	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, 
		final String parameters, final String locale,
		final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution,final boolean isHtmlBlankIfNaN,final int forceFitToPage, 
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight,
		final boolean isHtmlLabelOnBottom,final boolean isHtmlTagIgnorable,final int layoutModel, final String exportGroup, final boolean noFooterIfContain,
		final boolean isAporsetOptimize,final boolean isUseLabelInHTML, final int htmlFullFormatOption)
	throws MalformedURLException, IOException, JRResponseException
	{
		boolean[] failedIDs = null;
		// Adds the optimization, label and full-format HTML options to the same
		// list-download-remove flow.
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF,  encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget,
				isRemovingImagesFromHtml, isHtmlHighResolution,isHtmlBlankIfNaN,forceFitToPage, forceAlphaFormat, isFullFormatHtml,
				exportGroupSeparator, exportGroupBorder, isCenteringHorizontally, fixedQuality, insertPageBreaks, convertLineChart,
				bypassEmptyCell, isAutofitColumnHeight, isHtmlLabelOnBottom, isHtmlTagIgnorable, layoutModel, exportGroup, noFooterIfContain,
				isAporsetOptimize, isUseLabelInHTML, htmlFullFormatOption);
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}

	
	public static boolean[] exportVersionResult(final String app, final String catalog, final String folder, final String user,
		final String password, final String outputFormat, final String outputFileName, final String pageNumbers, final String parameters,
		final String locale, final boolean isPrintPageBorder, final boolean isRetainMasterPage, final char dataOnlyType,
		final boolean chartAnimation, final boolean xDrawing, final boolean xSERIES_as_HREF, final boolean encodingURL, final boolean isHidingOverflowedText,
		final boolean isExpRangeNumbersAsNumericTypeInXlsx,final int htmlExportTarget,
		final boolean isRemovingImagesFromHtml, final boolean isHtmlHighResolution,final boolean isHtmlBlankIfNaN,final int forceFitToPage, 
		final int forceAlphaFormat, final boolean isFullFormatHtml, final boolean exportGroupSeparator, final boolean exportGroupBorder,
		final boolean isCenteringHorizontally, final int fixedQuality, final boolean isTextLineBreaksAsOneLine, final boolean insertPageBreaks,
		final boolean convertLineChart, final boolean bypassEmptyCell, final boolean isAutofitColumnHeight,
		final boolean isHtmlLabelOnBottom,final boolean isHtmlTagIgnorable,final int layoutModel, final String exportGroup, final boolean noFooterIfContain,
		final boolean isAporsetOptimize,final boolean isUseLabelInHTML, final int htmlFullFormatOption, final boolean collapsingGroup, 
        final int initialColumnWidth, final boolean wrappingTextInHTML, final boolean pageIndependent,
        final boolean alternatePageHeaderAndFooterByPageNumber)
	throws MalformedURLException, IOException, JRResponseException
	{
		boolean[] failedIDs = null;
		// The extra trailing null goes to JReportClientRunner.getExportList as its last argument.
		Vector v = JReportClientRunner.getExportList(makeViewVersionURL(app, catalog), folder, user, password,
				outputFormat, outputFileName, pageNumbers, parameters, locale, isPrintPageBorder, isRetainMasterPage,
				String.valueOf(dataOnlyType), chartAnimation, xDrawing, xSERIES_as_HREF,  encodingURL, isHidingOverflowedText,
				isExpRangeNumbersAsNumericTypeInXlsx, htmlExportTarget,
				isRemovingImagesFromHtml, isHtmlHighResolution,isHtmlBlankIfNaN,forceFitToPage, forceAlphaFormat, isFullFormatHtml,
				exportGroupSeparator, exportGroupBorder, isCenteringHorizontally, fixedQuality, insertPageBreaks, convertLineChart,
				bypassEmptyCell, isAutofitColumnHeight, isHtmlLabelOnBottom, isHtmlTagIgnorable, layoutModel, exportGroup, noFooterIfContain,
				isAporsetOptimize, isUseLabelInHTML, htmlFullFormatOption, collapsingGroup, initialColumnWidth, wrappingTextInHTML,
				pageIndependent, alternatePageHeaderAndFooterByPageNumber, null);
		failedIDs = JReportClientRunner.getExportFailedIDs(v);
		JReportClientRunner.download(v);
		JReportClientRunner.removeExportList(v);
		return failedIDs;
	}

	
	/**
	 * Checks whether the generated temporary output file is ready or not.
	 */
	public static boolean isTempResultReady(final Frame owner, String app, String fname) throws MalformedURLException, IOException, JRResponseException {
		boolean isReady = false;
		URLConnection connection = null;
		// The file name goes into the command table, so makeQuery builds and encodes the query.
		Hashtable cmd = putCommand(null, CSUtil.CMD_IS_TEMP_RESULT_READY);
		cmd.put(CSUtil.TAG_FILE, fname);
		connection = openQueryConnection(owner, app, cmd);

		// 202 Accepted means the file is not ready yet. Any other status is checked, so an error
		// status throws instead of returning false.
		if (APIUtil.getResponseCode(connection) == 202) {
			// If SC_ACCEPTED is sent, tempory file is not generated yet
			close(connection);
		} else {
			APIUtil.checkResponseOK(connection);
			close(connection);
			isReady = true;
		}
		return isReady;
	}

	
	/** Returns requesting user ID.
	 */
	public static String getUser() {
		return user;
	}

	
	/** Specifies/changes requesting user ID.
	 */
	public static void setUser(String user) {
		JRClient.user = user;
		// Null becomes an empty string, so getUser never returns null after this call.
		if(user==null)	JRClient.user = "";
		userChanged = true;
	}

	
	/**
	 * Waits until the generated temporary output file is transfered to the Web server.
	 * If it is not ready, this method sleeps for 0.5 sec and retries to connect to the
	 * server. If timeout-in-millis got elapsed, this method throws an exception.
	 */
	public static void waitTempResultReady(final Frame owner, String app, String fname) throws MalformedURLException,
		IOException, JRResponseException, TimeoutException {
		waitTempResultReady(owner, app, fname, 0);
	}


	/**
	 * Waits until the generated temporary output file is transfered to the Web server.
	 * If it is not ready, this method sleeps for 0.5 sec and retries to connect to the
	 * server. If timeout-in-millis got elapsed, this method throws an exception.
	 */
	public static void waitTempResultReady(final Frame owner, String app, String fname, int timeout_ms)
		throws MalformedURLException, IOException, JRResponseException, TimeoutException
	{
		// Each loop asks the server, sleeps 500 ms, then compares the elapsed time. With
		// timeout_ms 1200 up to three sleeps can pass, so the call can run somewhat longer than
		// the timeout. A value of 0 or less never times out. An interrupted sleep is printed and
		// polling continues.
		long st_time = System.currentTimeMillis();
		do {
			if (isTempResultReady(owner, app, fname)) {
				return;
			} else {
				try {
					Thread.sleep(500);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (timeout_ms > 0 && System.currentTimeMillis() - st_time > timeout_ms) {
				throw new TimeoutException(JCliResource.getMessage("CLI_ERR_4"));
			}
		} while (true);
	}

	
	/**
	 * Turns a permission list into flags keyed name$grantee.permission. For example, with name N,
	 * "u1=[JPermission[read : -1], JPermission[write : -1]]" gives N$u1.read and N$u1.write, both
	 * "true". Entries are split at "]]," and each list at commas inside its brackets. Any token
	 * that is not one of the seven exact forms is ignored. A parse exception is logged and the
	 * flags gathered so far are returned.
	 */
	private static Hashtable parsePermissions(String name, String permStr) {
		
		Hashtable permissions = new Hashtable();
		try{
			// A null or blank input returns the empty table without parsing.
			if( permStr == null || permStr.trim().length() == 0 )return permissions;
			// The added comma lets the last entry end with "]]," like the others.
			permStr = permStr + ",";
			
			int endIdx = permStr.indexOf("]],");
			if( endIdx < 0 ) endIdx = permStr.length();
			// Adding 2 keeps the two closing brackets in permPart. The next substring then skips
			// the comma that follows them.
			if( endIdx > 0 ) endIdx = endIdx + 2;
			
			String permPart = permStr.substring( 0, endIdx ).trim();
			permStr = permStr.substring( endIdx > 0 ? endIdx + 1 : endIdx );
			
			while( permPart != null && permPart.length() > 0 ) {	
							
				int equalIdx = permPart.indexOf( "=" );
				// forName is the grantee text before the first '=' in the entry.
				String forName = permPart.substring(0,equalIdx);
				String permsStr = permPart.substring(equalIdx+1).trim();
				// Drops the outer brackets of the list, leaving comma-separated tokens such as
				// "JPermission[read : -1]".
				permsStr = permsStr.substring(1,permsStr.length()-1 );

				StringTokenizer permTokens = new StringTokenizer( permsStr, ",");
				while( permTokens.hasMoreTokens() ) {
					String temp = permTokens.nextToken().trim();
					
					// Matching is exact after trim, so a different number after the colon or a
					// different spacing does not set a flag.
					if( temp.equals("JPermission[read : -1]") )
						permissions.put( name + "$" + forName +  "." + "read", "true" );
					else if( temp.equals("JPermission[write : -1]") )
						permissions.put( name + "$" + forName +  "." + "write", "true" );					
					else if( temp.equals("JPermission[delete : -1]") )
						permissions.put( name + "$" + forName +  "." + "delete", "true" );
					else if( temp.equals("JPermission[visible : -1]") )
						permissions.put( name + "$" + forName +  "." + "visible", "true" );
					else if( temp.equals("JPermission[execute : -1]") )
						permissions.put( name + "$" + forName +  "." + "execute", "true" );
					else if( temp.equals("JPermission[schedule : -1]") )
						permissions.put( name + "$" + forName +  "." + "schedule", "true" );
					else if( temp.equals("JPermission[grant : -1]") )
						permissions.put( name + "$" + forName +  "." + "grant", "true" );
				}
								
				// Same split as before the loop. Once the text is empty endIdx stays 0, permPart
				// becomes empty, and the loop ends.
				endIdx = permStr.indexOf("]],");
				if( endIdx < 0 ) endIdx = permStr.length();
				if( endIdx > 0 ) endIdx = endIdx + 2;
				
				permPart = permStr.substring( 0, endIdx ).trim();
				permStr = permStr.substring( endIdx > 0 ? endIdx + 1 : endIdx );
			
			}
		}catch( Exception ex ){ JDebug.WARNING(ex);  ex.printStackTrace();		
		}
		return permissions;
	}

	
	/**
	 * Returns whether the server reports the given user as an admin user.
	 */
	public static boolean isAdminUser(final Frame owner, String app, String user) throws IOException, JRResponseException {
		String cmd = new StringBuffer().append("?").append(APIConst.TAG_CMD).append("=").append(
			APIConst.CMD_IS_ADMIN_USER).append("&").append(APIConst.TAG_USER).append("=").append(user).toString();
		// user is joined unescaped, and the whole query is passed once through replWithEsc with
		// the shared list.
		cmd = CSUtil.replWithEsc(cmd, ".=_-|;&<>$/:?\"");
		URLConnection connection = openCommandConnection(owner, app, cmd);
		APIUtil.checkResponseOK(connection);
		boolean ret = false;
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		String line = null;
		try {
			// The first line parsed as a boolean is the answer. An empty body answers false.
			if ((line = in.readLine()) != null) {
				ret = CSUtil.getBoolean(line);
			}
			in.close();
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception ie) {}
			}
		}
		return ret;
	}

	/**
	 * Enables this client to be able to communicate with the specified server.
	 */
	public static void connect(final Frame owner, final String host, final int port, final String contextAndServlet,
		final boolean useSSL, String user, String passwd) 	
		throws MalformedURLException, IOException, JRResponseException
	{
		// A null or blank host fails fast with IllegalArgumentException before any state changes.
		if(host==null || host.trim().length()==0) {
			throw new IllegalArgumentException(JCliResource.getMessage("CLI_ERR_100_HOSTISNULL"));
		}
		// SSL is switched before the URL is built, and the scheme below follows useSSL.
		setSSL(useSSL);
		String protocol = "http";
		if (useSSL) {
			protocol = "https";
		}
		String uri = (contextAndServlet == null) ? "" : contextAndServlet;
		if (!uri.startsWith("/")) {
			uri = new StringBuffer().append("/").append(uri).toString();
		}
			
		URL url = new URL(protocol, host, port, uri);
		// With a user name the call logs out any stored user and logs in with the new credentials.
		// Without one it logs in with the stored credentials.
		if(user!=null && !user.equals("")) {
			login(owner, url.toString(), user, passwd);
		} else {
			login(owner, url.toString());
		}
	}

	
	public static Vector getScheduled(final Frame owner, String app)
		throws MalformedURLException, IOException, JRResponseException
	{
		// Type 0 asks for schedules and returns one parsed query table per response line.
		return CMD_GET_FOLDER_FILES(owner, app, 0);	
	}

	
	public static void enableScheduled(final Frame owner, String app, String taskId) 
		throws MalformedURLException, IOException, JRResponseException
	{
		// The task id is escaped, and the server URL is formatted by APIUtil before the query is
		// attached.
		String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_ENABLE_SCHEDULE +  "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(taskId);		
		URLConnection connection = openCommandConnection(owner, APIUtil.formatServerURL(app), query);
		APIUtil.checkResponseOK(connection);
		close(connection);
	}

	
	public static void disableScheduled(final Frame owner, String app, String taskId)
		throws MalformedURLException, IOException, JRResponseException
	{
		// Same request shape as enableScheduled, with the disable command.
		String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DISABLE_SCHEDULE +  "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(taskId);		
		URLConnection connection = openCommandConnection(owner, APIUtil.formatServerURL(app), query);
		APIUtil.checkResponseOK(connection);
		close(connection);
	}

	
	/**
	 * Returns the jrAuth instance, not the default authenticator installed by the static block.
	 */
	protected static JRAuth getJRAuth() {
		return jrAuth;
	}

	
	public static Vector getAvailableLanguages(final Frame owner, String app)
		throws MalformedURLException, IOException, JRResponseException
	{
		return getAvailableLanguages(owner, app, null);
	}

	
	public static Vector getAvailableLanguages(final Frame owner, String app, String catalog)
		throws MalformedURLException, IOException, JRResponseException
	{
		return getAvailableLanguages(owner, app, catalog, null);
	}

	
	public static Vector getAvailableLanguages(final Frame owner, String app, String catalog, Hashtable pars)
		throws MalformedURLException, IOException, JRResponseException
	{
		// pars is non-null after this line, so the command is always built. CMD_CHECK_PERMISSION
		// fills the catalog and report from the URL when they are absent.
		if(pars==null) pars = new Hashtable();
		CMD_CHECK_PERMISSION(owner, app, pars);
		
		String folder = null;
		String report = null;
		String catVersion = null;
		String rptVersion = null;
		
		StringBuffer command = new StringBuffer();
		if(pars!=null) {
			command.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_RPT_LANGUAGES);
			// The catalog argument is sent under the UID tag, while the catalog from pars goes
			// under the catalog tag.
			if(catalog!=null) 	command.append("&").append(CSUtil.TAG_UID).append("=").append(catalog);
			
			folder = (String) pars.get(CSUtil.TAG_CATALOG);
			if (folder != null) {
				command.append("&").append(CSUtil.TAG_CATALOG).append("=").append(folder);
			}
			report = (String) pars.get(CSUtil.TAG_REPORT);
			if (report != null) {
				command.append("&").append(CSUtil.TAG_REPORT).append("=").append(report);
			}
			catVersion = (String) pars.get(CSUtil.TAG_CAT_VERSION);
			if (catVersion != null) {
				command.append("&").append(CSUtil.TAG_CAT_VERSION).append("=").append(catVersion);
			}
			rptVersion = (String) pars.get(CSUtil.TAG_RPT_VERSION);
			if (rptVersion != null) {
				command.append("&").append(CSUtil.TAG_RPT_VERSION).append("=").append(rptVersion);
			}
		}
		URLConnection connection = openCommandConnection(owner, app, CSUtil.replWithEsc(command.toString(),
			".=_-|;&<>$/:?\""));
		// The same StringBuffer is emptied and reused to collect the response.
		command.delete(0, command.length());
		
		APIUtil.checkResponseOK(connection);

		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		int size = connection.getContentLength();
		String line = null;
		try {
			if(size>0) {
				while((line = in.readLine())!=null) {
					command.append(line);
				}
			} else {
				int cnt = 0;
				while(cnt<size && (line = in.readLine())!=null) {
					command.append(line);
					cnt += line.length()+2;	// to take into account of the line feeder code.
				}
			}
		} finally {
			if(in!=null) {
				try { in.close(); } catch(Exception ie) {}
			}
		}
		// The collected text is parsed as one URL-encoded list into a Vector of language entries.
		return CSUtil.parseURLEncodedStringToVector(command.toString());
	}

    /**
     * Set to true by setPassword and not reset by clear.
     */
    private static boolean passwordSet;

    private static boolean sessionFlag;


    /**
     * Asks the server whether user holds the given permission values. The first response line
     * parsed as a boolean is the answer, and it is false when the body is empty.
     */
    public static boolean checkPrivilege(Frame parent,
                                         String serverName,
                                         String user,
                                         String permissionValues) throws IOException, JRResponseException
    {
        boolean result = false;

        URLConnection connection = openCommandConnection(parent,
              serverName,
              CSUtil.replWithEsc("?" + APIConst.TAG_CMD + "=" + APIConst.CMD_CHECK_PRIVILEGE + "&" +
              APIConst.TAG_USER + "=" + user + "&" +
              APIConst.TAG_PERMISSION_VALUES + "=" + permissionValues, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(connection);

        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String s = null;

        try
        {
            if ((s = in.readLine()) != null)
            {
                result = CSUtil.getBoolean(s);
            }
            in.close();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        return result;
    }


   public static String sendCmdRunAndView(Frame parent, String server, Hashtable settings)
         throws MalformedURLException, IOException, JRResponseException
   {
      // Start of the Hashtable overload chain. Each step adds one null or default option until the
      // 16-argument version, which builds the request.
      return sendCmdRunAndView(parent, server, settings, null, null);
   }


   public static String sendCmdRunAndView(Frame parent, String server, Hashtable settings, String catalog, String report)
         throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, null, null);
   }


   public static String sendCmdRunAndView(Frame parent, String server, Hashtable settings, String catalog, String report, String catVer, String rptVer)
         throws MalformedURLException, IOException, JRResponseException
   {
      // Adds docType null; Java picks the Hashtable variant because settings is declared as
      // Hashtable.
      return sendCmdRunAndView(parent, server, settings, catalog, report, null, catVer, rptVer);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer, rptVer, null, null);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, null, null, jdbcUrl, exportType);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Adds runOnServer false.
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, false, jdbcUrl, exportType);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, runOnServer, jdbcUrl, exportType, null);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Adds jdbcDriver null.
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, runOnServer, jdbcUrl, null, exportType, reportLocaleId);
   }


   public static void deleteVersion(Frame parent,
                                    String server,
                                    String ver,
                                    Properties settings) throws MalformedURLException, IOException,
         JRResponseException
   {
      // Deletes a result version with no report path. settings is passed on as deleteRstVersion's
      // params.
      deleteRstVersion(parent, server, ver, null, settings);
   }


   public static void deleteRptVersion(Frame parent, String server, String ver, String rptName)
         throws MalformedURLException, IOException, JRResponseException
   {
      if (rptName == null)
      {
         rptName = "";
      }
      // Unlike the five-argument variant, the request is not passed through replWithEsc after the
      // version id is escaped. A null rptName is sent empty.
      String request = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_RPT_VER + "&" +
         CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(ver) + "&" + CSUtil.TAG_REPORT + "=" + rptName;
      URLConnection connection = openCommandConnection(parent, server, request);
      APIUtil.checkResponseOK(connection);
      close(connection);
   }


   public static void deleteRptVersion(Frame parent,
                                       String server,
                                       String ver,
                                       String rptName,
                                       Properties settings)
           throws MalformedURLException, IOException, JRResponseException
   {
      if (settings == null)
      {
         settings = new Properties();
      }
      if (rptName == null)
      {
         rptName = "";
      }
      String request = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_RPT_VER + "&" +
            CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(ver) + "&" + CSUtil.TAG_REPORT + "=" + rptName;

      URLConnection connection = openCommandConnection(parent, server,
            CSUtil.replWithEsc(request, ".=_-|;&<>$/:?\""));
      APIUtil.checkResponseOK(connection);
      close(connection);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable settings,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Adds readEncoding null, which reaches the version that builds the request.
      return sendCmdRunAndView(parent, server, settings, catalog, report, docType, catVer,
            rptVer, dbUid, dbPwd, runOnServer, jdbcUrl, jdbcDriver, exportType, null, reportLocaleId);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          Hashtable params,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String readEncoding,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      // The caller's table is cloned, so the tags added here do not leak back. A non-empty table
      // also sets the param-file flag to "true".
      Hashtable paramCopy = params == null ? new Hashtable() : (Hashtable) params.clone();

      if (params != null && params.size() > 0)
      {
         paramCopy.put(CSUtil.TAG_PARAM_FILE, "true");
      }

      // Only the catalog, report, versions, database credentials and JDBC URL and driver are added
      // to the request; see addRunParams.
      addRunParams(paramCopy, catalog, report, docType, catVer, rptVer, dbUid, dbPwd,
            runOnServer, jdbcUrl, jdbcDriver, exportType, readEncoding, reportLocaleId);

      return sendCmdRunAndViewEx(parent, server, paramCopy);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Start of the String chain. The parameter values string travels under the param-values tag
      // instead of a table, and each overload fills one default until the 16-argument version.
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            null, null);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            null, null, jdbcUrl, exportType);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, false, jdbcUrl, exportType);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, runOnServer, jdbcUrl, exportType, null);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, runOnServer, jdbcUrl, null, exportType, reportLocaleId);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      return sendCmdRunAndView(parent, server, paramValues, catalog, report, docType, catVer, rptVer,
            dbUid, dbPwd, runOnServer, jdbcUrl, jdbcDriver, exportType, null, reportLocaleId);
   }


   public static String sendCmdRunAndView(Frame parent,
                                          String server,
                                          String paramValues,
                                          String catalog,
                                          String report,
                                          String docType,
                                          String catVer,
                                          String rptVer,
                                          String dbUid,
                                          String dbPwd,
                                          boolean runOnServer,
                                          String jdbcUrl,
                                          String jdbcDriver,
                                          String exportType,
                                          String readEncoding,
                                          String reportLocaleId)
           throws MalformedURLException, IOException, JRResponseException
   {
      Hashtable params = new Hashtable();

      // A null or empty values string adds no parameter tag, so the server receives only the run
      // options.
      if (paramValues != null && paramValues.length() > 0)
      {
         params.put(CSUtil.TAG_PARAM_VALUES, paramValues);
      }
      addRunParams(params, catalog, report, docType, catVer, rptVer, dbUid, dbPwd,
            runOnServer, jdbcUrl, jdbcDriver, exportType, readEncoding, reportLocaleId);
      return sendCmdRunAndViewEx(parent, server, params);
   }


   /**
    * Downloads a report result and writes it to the given file.
    */
   private static void downloadResult(Frame parent,
                                      String server,
                                      String rptName,
                                      String rptVer,
                                      String exportType,
                                      String exportFile)
           throws MalformedURLException, IOException, JRResponseException, TimeoutException
   {
      Hashtable params = null;

      // Fetches one result file of a report version: rptVer goes under the version-number tag and
      // exportType under the result tag.
      params = putCommand(null, CSUtil.CMD_GET_RPT_ANY_RST);
      params.put(CSUtil.TAG_REPORT, rptName);
      params.put(APIConst.TAG_VERSION_NUMBER, rptVer);
      params.put(CSUtil.TAG_RESULT, exportType);

      URLConnection connection = openQueryConnection(parent, server, params);
      APIUtil.checkResponseOK(connection);

      InputStream datain = connection.getInputStream();
      try
      {
         byte[] data;
         int len = -1;
         int loop = 0;
         // FileOutputStream creates or truncates exportFile. A failure to open it is caught below
         // like any other error.
         FileOutputStream dataout = new FileOutputStream(exportFile);

         // Uses 65535-byte chunks. The loop ends when read returns -1 at the end of the stream,
         // and also on a read of 0 bytes.
         data = new byte[65535];
         while ((len = datain.read(data)) > 0)
         {
            dataout.write(data, 0, len);
         }
         dataout.flush();
         dataout.close();
      }
      catch (Exception ex)
      {
         // Any read or write error is logged and shown in a modal error dialog, not thrown, so
         // downloadResultFiles goes on to the next file.
         JDebug.WARNING(ex);
         JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
      // For jet.net2 connections close closes the input stream that was just drained.
      close(connection);
   }


   public static InputStream getParamDescStream(Frame parent, String server)
         throws MalformedURLException, IOException, JRResponseException
   {
      return getParamDescStream(parent, server, null);
   }


   /**
    * @param parent  Parent of the dialog.
    * @param server  URL of the server side.
    * @param rptInfo report information, may be null.
    * @return InputStream all the data are read from this stream.
    */
   public static InputStream getParamDescStream(Frame parent, String server, Hashtable rptInfo)
         throws MalformedURLException, IOException, JRResponseException
   {
      String catalog;
      String rptPath;
      String catVer;
      String rptVer;
      String jdbcUrl;
      String dbUid;
      String dbPwd;
      Hashtable params = null;
      URLConnection connection;

      // A blank catalog or report is taken from the path of server, as the other report queries
      // do.
      if (rptInfo == null)
      {
         rptInfo = new Hashtable();
      }
      // Writes the normalized catalog and report into rptInfo itself, so the caller's table
      // changes too.
      CMD_CHECK_PERMISSION(parent, server, rptInfo);
      catalog = (String) rptInfo.get(CSUtil.TAG_CATALOG);
      rptPath = (String) rptInfo.get(CSUtil.TAG_REPORT);
      catVer = (String) rptInfo.get(CSUtil.TAG_CAT_VERSION);
      rptVer = (String) rptInfo.get(CSUtil.TAG_RPT_VERSION);
      jdbcUrl = (String) rptInfo.get(CSUtil.TAG_JDBC_URL);
      dbUid = (String) rptInfo.get(CSUtil.TAG_DB_USER);
      dbPwd = (String) rptInfo.get(CSUtil.TAG_DB_PSWD);

      // Each entry is sent only when present; where rptInfo and the path of server name no
      // catalog or report, the bare command is sent.
      params = putCommand(null, CSUtil.CMD_GET_RPT_PARAMS);
      if (catalog != null)
      {
         params.put(CSUtil.TAG_CATALOG, catalog);
      }
      if (rptPath != null)
      {
         params.put(CSUtil.TAG_REPORT, rptPath);
      }
      if (catVer != null)
      {
         params.put(CSUtil.TAG_CAT_VERSION, catVer);
      }
      if (rptVer != null)
      {
         params.put(CSUtil.TAG_RPT_VERSION, rptVer);
      }
      if (jdbcUrl != null)
      {
         params.put(APIConst.TAG_JDBC_URL, jdbcUrl);
      }
      if (dbUid != null)
      {
         params.put(APIConst.TAG_DB_USER, dbUid);
      }
      if (dbPwd != null)
      {
         params.put(APIConst.TAG_DB_PSWD, dbPwd);
      }
      // rptInfo is non-null here. The driver is read under the CSUtil tag and sent under the
      // APIConst tag, like the other JDBC values.
      String jdbcDriver = rptInfo == null ? null : (String) rptInfo.get(CSUtil.TAG_JDBC_DRIVER);
      if (jdbcDriver != null)
      {
         params.put(APIConst.TAG_JDBC_DRIVER, jdbcDriver);
      }

      connection = openQueryConnection(parent, server, params);
      APIUtil.checkResponseOK(connection);

      // The description stream is returned open. getParamDescAndGrpCols wraps and closes it.
      return connection.getInputStream();
   }


   /**
    * Walks the given folder recursively and sends each file found to the server.
    * When no root folder is given, it is first created on the server.
    *
    * @param folder the folder to walk.
    */
   private static String importFolder(Frame parent,
                                      String user,
                                      String folder,
                                      Hashtable settings,
                                      String parentPath,
                                      String rootFolder)
           throws IOException, JRResponseException
   {
      System.gc();

      Vector fileList = null;

      // Only the top-level call, which has no rootFolder, asks the server to create the upload
      // folder. The reply's second line becomes rootFolder for the whole recursion, and its first
      // line is returned as the deploy key. Recursive calls pass rootFolder and return null.
      if (rootFolder == null || rootFolder.trim().length() == 0)
      {
         fileList = sendDeployUploadCommand("CreateFolder", user, null, null, null);
         if (fileList != null)
         {
            rootFolder = (String) fileList.get(1);
         }
      }

      if (rootFolder != null)
      {
         String rootPath = rootFolder;
         File dir = new File(folder);
         // A missing folder uploads nothing, but the key from CreateFolder is still returned.
         if (dir != null && dir.exists())
         {
            // list the files and directories within current directory
            File[] files = dir.listFiles();
            String tempfolder;
            // Relative paths inside the upload start at the platform separator and grow by one
            // segment per level. For example, with '/', a folder holding sub/a.cls sends
            // "/sub/a.cls".
            if (parentPath == null || parentPath.trim().length() == 0)
            {
               parentPath = File.separator;
            }
            tempfolder = parentPath.trim();
            for (int i = 0; i < files.length; i++)
            {
               File file = files[i];
               // appendPath avoids doubling the separator when tempfolder already ends with it.
               String temppath = appendPath(tempfolder, file.getName(), File.separator);
               if (file.isDirectory())
               {
                  // Recursion keeps the same rootFolder, so every file lands under the one server
                  // folder made at the top.
                  importFolder(parent, user, file.getPath(), settings, temppath, rootFolder);
               }
               else // it's a file
               {
                  // Each file is sent by itself under its relative path. user is the URL the
                  // upload is posted to.
                  sendDeployUploadCommand("ReadFile", user, file, temppath, rootPath);
               }
            }
         }
      }
      if (fileList == null)
      {
         return null;
      }
      else
      {
         return (String) fileList.get(0);
      }
   }


   public static boolean[] exportTempResult(String jdbcUrl,
                                            String user,
                                            String password,
                                            String query,
                                            String header,
                                            String odbcFileName,
                                            String exportFileType,
                                            String dsnKeyWords,
                                            String dsnCmdRule,
                                            boolean useTmpFile,
                                            boolean keepTmpFile,
                                            char outputSeparator,
                                            boolean outputHeader,
                                            boolean outputQuote,
                                            boolean addDelimiters,
                                            boolean trimContent,
                                            boolean filterEmptyRecords,
                                            boolean transposeResult,
                                            int varHeaderLength,
                                            boolean varHeaderVertical,
                                            boolean appendFile,
                                            int fontSize,
                                            int varWidth,
                                            boolean columnAutoWidth,
                                            boolean landScape,
                                            boolean splitFile)
           throws MalformedURLException, IOException, JRResponseException
   {
      // Delegates to the 28-argument exportTempResult whose parameter types match position by
      // position, adding false and 20 as its last two values.
      return exportTempResult(jdbcUrl, user, password, query, header, odbcFileName,
            exportFileType, dsnKeyWords, dsnCmdRule, useTmpFile,
            keepTmpFile, outputSeparator, outputHeader, outputQuote, addDelimiters,
            trimContent, filterEmptyRecords, transposeResult, varHeaderLength,
            varHeaderVertical, appendFile, fontSize, varWidth,
            columnAutoWidth, landScape, splitFile, false, 20);
   }


   /**
    * Sets the password.
    *
    * @param newPwd new password.
    */
   public static void setPassword(String newPwd)
   {
      password = newPwd;
      if (newPwd == null)
      {
         password = "";
      }
      // Marks that a password was set explicitly.
      passwordSet = true;
   }


   /**
    * Changes a password for a user.
    *
    * @param parent        parent of the dialog.
    * @param server        the URL of the Server.
    * @param user          the user id.
    * @param oldPassword   the old password.
    * @param newPassword   the new password.
    * @param confirmNewPwd the confirm password.
    */
   public static void changePassword(Frame parent,
                                     String server,
                                     String user,
                                     String oldPassword,
                                     String newPassword,
                                     String confirmNewPwd)
         throws MalformedURLException, IOException, JRResponseException
   {
      // Logs in first with the stored credentials, so a session exists before the change request.
      login(parent, server);
      // Each of the four values is Base64 encoded, scrambled by CMD_GET_FILE_LIST_OF_THIS_TYPE,
      // and then escaped before it goes into the form text.
      String conParam = CSUtil.TAG_CMD + "=" + CSUtil.CMD_CHANGE_PASSWORD + "&" +
              CSUtil.TAG_UID + "=" + CSUtil.replWithEsc(CMD_GET_FILE_LIST_OF_THIS_TYPE(new String(Base64.encode(user)))) + "&" +
              CSUtil.TAG_PASSWORD + "=" + CSUtil.replWithEsc(CMD_GET_FILE_LIST_OF_THIS_TYPE(new String(Base64.encode(oldPassword)))) + "&" +
              CSUtil.TAG_NEW_PASSWORD + "=" + CSUtil.replWithEsc(CMD_GET_FILE_LIST_OF_THIS_TYPE(new String(Base64.encode(newPassword)))) + "&" +
              CSUtil.TAG_CONFIRM_NEW_PASSWORD + "=" + CSUtil.replWithEsc(CMD_GET_FILE_LIST_OF_THIS_TYPE(new String(Base64.encode(confirmNewPwd))));
      URLConnection connection;
      String urlAddress = APIUtil.formatServerURL(server);
      URL destURL = new URL(urlAddress);
      connection = getConnection(destURL);
      // HTTP connections send the form as a POST body, so the values are not in the URL. Any other
      // connection type falls back to a GET command query with the same text.
      if (connection instanceof HttpURLConnection)
      {
         HttpURLConnection hConn = (HttpURLConnection) connection;
         hConn.setRequestMethod("POST");
         hConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         setUserAgent(hConn);
         // This communication will be post.
         hConn.setDoOutput(true);
         OutputStreamWriter out = new OutputStreamWriter(hConn.getOutputStream());
         out.write(conParam);
         out.close();
      }
      else
      {
         connection = openCommandConnection(parent, APIUtil.formatServerURL(server),
                 new StringBuffer().append("?").append(conParam).toString());
      }
      // Forces the request to be sent and the headers to be read, as connect does, before the
      // status check.
      connection.getHeaderField(0);
      CMD_DEL_ALL_COMPLETED(connection);
      APIUtil.checkResponseOK(connection);
      close(connection);
      // set password if this is for current user.
      if (user.equals(getUser()))
      {
         // The stored password is updated only when the changed account is the current user.
         setPassword(newPassword);
      }
   }


   /**
    * Parses one version line. The line must start with the ID marker, and the four fixed markers
    * that follow must each come after the previous one, or null is returned. When the result-types
    * tag is absent, the expiry method runs to the end of the line and the types value is null.
    */
   private static VersionRecord parseVersionRecord(String ver)
   {
      if (ver == null)
      {
         return null;
      }
      VersionRecord verRcd = null;
      if (!(ver.startsWith("/?vEriD?/")))
      {
         return null;
      }
      int rst_start = ver.indexOf("/?vERrT?/");
      int dt_start = ver.indexOf("/?vERdT?/");
      int dtstr_start = ver.indexOf("/?vERdTsTr?/");
      int pm_start = ver.indexOf("/?vERpM?/");
      int num_start = ver.indexOf(APIConst.TAG_VERSION_NUMBER);
      int time_start = ver.indexOf(APIConst.TAG_EXPIRED_TIME);
      int method_start = ver.indexOf(APIConst.TAG_EXPIRE_METHOD);
      int type_start = ver.indexOf(APIConst.TAG_RPT_RST_TYPES);
      int start = "/?vEriD?/".length();
      // For example, a line whose result marker sits right after the ID marker has an empty ID and
      // fails rst_start <= start, so it returns null.
      if (rst_start <= start || dt_start <= rst_start || dtstr_start <= dt_start
              || pm_start <= dtstr_start)
      {
         return null;
      }
      // The result-types tag is searched for with indexOf, so the first occurrence anywhere in the
      // line decides which branch runs.
      if (type_start > 0)
      {
         // VersionRecord's constructor order differs from the text order. The segment after the
         // fourth marker goes third, ahead of the two segments that sit between the second, third
         // and fourth markers, and the expiry method goes ahead of the expiry time. Reordering
         // these arguments silently swaps fields.
         verRcd = new VersionRecord(ver.substring(start, rst_start),
                 ver.substring(rst_start + "/?vERrT?/".length(), dt_start),
                 ver.substring(pm_start + "/?vERpM?/".length(), num_start),
                 ver.substring(dt_start + "/?vERdT?/".length(), dtstr_start),
                 ver.substring(dtstr_start + "/?vERdTsTr?/".length(), pm_start),
                 ver.substring(num_start + APIConst.TAG_VERSION_NUMBER.length(), time_start),
                 ver.substring(method_start + APIConst.TAG_EXPIRE_METHOD.length(), type_start),
                 ver.substring(time_start + APIConst.TAG_EXPIRED_TIME.length(), method_start),
                 ver.substring(type_start + APIConst.TAG_RPT_RST_TYPES.length()));
      }
      else
      {
         verRcd = new VersionRecord(ver.substring(start, rst_start),
                 ver.substring(rst_start + "/?vERrT?/".length(), dt_start),
                 ver.substring(pm_start + "/?vERpM?/".length(), num_start),
                 ver.substring(dt_start + "/?vERdT?/".length(), dtstr_start),
                 ver.substring(dtstr_start + "/?vERdTsTr?/".length(), pm_start),
                 ver.substring(num_start + APIConst.TAG_VERSION_NUMBER.length(), time_start),
                 ver.substring(method_start + APIConst.TAG_EXPIRE_METHOD.length()),
                 ver.substring(time_start + APIConst.TAG_EXPIRED_TIME.length(), method_start),
                 null);
      }

      return verRcd;
   }


    /**
	 * Returns the referred roles from the server.
     *
     * @param frame      the Frame that will be parent of the dialog
     * @param serverURL  a String of the server address
     * @param uid		 A String that contains the user ID
     *
     * @return a vector of the roles
     */
	public static Vector getReferRoles(Frame frame, String serverURL, String uid ) throws MalformedURLException, IOException, JRResponseException {
		// uid is sent under the UID tag. The list comes back as one bracketed, comma-separated
		// text.
		URLConnection urlConnection = openCommandConnection(frame, serverURL, CSUtil.replWithEsc("?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_REFER_ROLES
				+ "&" + CSUtil.TAG_UID + "=" + uid, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(urlConnection);
		StringBuffer text = new StringBuffer();
		
		BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		String line = null;
		try {
			long contentLength = urlConnection.getContentLength();
			if (contentLength < 0) {
				// length unknown: read up to the end of the stream
				while ((line = in.readLine()) != null) {
					text.append(line);
				}
			} else {
				// With a known length, lines count as their length plus 2 for CRLF until the count
				// reaches it. For example, a length of 20 with a 16-character first line stops
				// after that line.
				for(int i = 0; i < contentLength && (line = in.readLine()) != null; i += line.length() + 2) { 
					text.append(line);	
				} 
			}	
		    
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		
		// strip the enclosing brackets of the list
		String item = text.substring(1, text.length() - 1);
		// After the brackets are stripped, "[r1, r2]" gives r1 and r2, and an empty inner text
		// gives an empty Vector.
		Vector rolesVector = new Vector();
		if(null != item && item.length() > 0){
			StringTokenizer caTokenizer = new StringTokenizer(item, ",", false);
			String token = null;
			while(caTokenizer.hasMoreTokens()){
				token = caTokenizer.nextToken().trim();		
				rolesVector.addElement(token);
			}
				
			return rolesVector;
		}else{
			return rolesVector;
		}
	}


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT) throws MalformedURLException, IOException, JRResponseException {
            // Passes password null, then fitPageWidthPDF false, isExpSearchCondition false,
            // isPackageMultiFiles true and plainHtml false.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid, null,
                    isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce, hyperlink,
                    xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage, endPage,
                    excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                    firstHeaderVisibilityPPT, false, false, true, false);
    }


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML) throws MalformedURLException, IOException, JRResponseException {
            // Adds editable false, start and end page -1, the three Excel/PPT flags and
            // pptScaleMode false, and firstHeaderVisibilityPPT -1.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                    isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce, hyperlink,
                    xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, false, -1, -1, false, false, false,
                    false, -1);
    }


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink) 
            throws MalformedURLException, IOException, JRResponseException {
            // Adds userid null, xlsBackgroundImage false, isIncludeParameter false, xlsBorders 0
            // and svgInHTML false.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, null,
                    isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce, hyperlink,
                    false, false, 0, false);
    }


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition) 
        throws MalformedURLException, IOException, JRResponseException {        
            // Adds pptScaleMode false and firstHeaderVisibilityPPT -1, and sets both
            // isPackageMultiFiles and plainHtml to true.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                    password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                    hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                    endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, false, -1,
                    fitPageWidthPDF, isExpSearchCondition, true, true);
        }


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean fitPageWidthPDF) 
        throws MalformedURLException, IOException, JRResponseException {        
            // Adds pptScaleMode false and firstHeaderVisibilityPPT -1, and sets
            // isExpSearchCondition and isPackageMultiFiles to true.
            return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                    password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                    hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                    endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, false, -1,
                    fitPageWidthPDF, true, true);
        }


	/**
     * Sets timeout value to socket in second.
     * 
     * @param timeout timeout value of socket in second for communicating
     * with JR server
     */
    public static void setSocketTimeout(int timeout)
    {
        // Seconds are converted to milliseconds for jet.net2.URL, which holds one process-wide
        // value. For example 30 becomes 30000.
        jet.net2.URL.setSoTimeout(1000 * timeout);
    }

    
    /**
     * Gets timeout value of socket in second.
     * 
     * @return timeout value of socket in second for communicating with 
     * JR server
     */
    public static int getSocketTimeout()
    {
        // Integer division truncates, so 1500 ms reads back as 1.
        return jet.net2.URL.getSoTimeout() / 1000;
    }

    
    /**
	 * Returns whether the current user has permission to export the report.
     *
     * @param frame      the Frame that will be parent of the dialog
     * @param serverUrl  a String of the server address
     * @param catalog	 A String that indicates which catalog the report resides in
     * @param report	 A String that indicates the report you want to export
     *
     * @return the permission of current user
     */
    public static boolean hasPermissionOk(Frame frame, String serverUrl, String catalog, String report)
            throws MalformedURLException, IOException, JRResponseException 
    {   
        String tag = null;
    	Hashtable cateReports = null;

		// putCommand creates the table because cateReports is null. Catalog and report are added
		// unchecked, so a null catalog or report makes Hashtable.put throw NullPointerException.
		cateReports = putCommand(cateReports, CSUtil.CMD_EXPORT_PERMISSION_IS);
    	cateReports.put(CSUtil.TAG_CATALOG, catalog);
    	cateReports.put(CSUtil.TAG_REPORT, report);
    	
        URLConnection urlConnection = openQueryConnection(frame, serverUrl, cateReports);
        APIUtil.checkResponseOK(urlConnection);
        
        // read results from the connection; the last line holds the answer
        BufferedReader in = new BufferedReader(new 
            InputStreamReader(urlConnection.getInputStream()));
        String inputLine ;
        // Reads every line up to the content length (each counted as its length plus 2), or to the
        // end when the length is unknown. Only the last line is kept and parsed, and the answer is
        // false when there is none.
        long contentLength = urlConnection.getContentLength();
        long nowReadLen = 0;
        while ((contentLength < 0 || nowReadLen < contentLength)
     		&& (inputLine = in.readLine()) != null) {
     		nowReadLen += inputLine.length() + 2;
     		tag = inputLine;
        }       
        
        close(urlConnection);
        return CSUtil.getBoolean(tag, false);
	}


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml)
            throws MalformedURLException, IOException, JRResponseException {        
                // Adds ignoreSwapFailure false.
                return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                        password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                        hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                        endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                        firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles,
                        plainHtml, false);
    }


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles)
            throws MalformedURLException, IOException, JRResponseException {        
                // Adds plainHtml false.
                return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                        password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                        hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, startPage,
                        endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                        firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, false);
    }

	
	/** 
	 * Gets the active parameter values string from the server.
	 * 
	 * @param frame the Frame that will be parent of the dialog
	 * @param serverUrl a String of the server address
	 * @param paramFile the parameter file
	 * @param taskId the task ID
	 * @return value string
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	protected static String getActiveParamValuesString(Frame frame, String serverUrl, String paramFile, String taskId)
	        throws MalformedURLException, IOException, JRResponseException  {
	        // Both the task id and the parameter file are escaped. The whole response text is
	        // returned with each line followed by "\n".
	        String getUrl = 
	            CMD_DELETE_RESOURCE(serverUrl, "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_ACTIVE_PARAM + "&" +
	                    CSUtil.TAG_TASK_ID + "=" +  CSUtil.replWithEsc(taskId) + "&" + CSUtil.TAG_PARAM_FILE + "=" + CSUtil.replWithEsc(paramFile));
	        
	        return readResponseText(frame, getUrl);
	    }


    /**
	 * <p>Sets the HTTP and HTTPS proxy system properties.</p>
	 * 
     * @param proxyHostIn the host of the proxy
     * @param proxyPortIn the port of the proxy
     * @exception Exception if the port is not a number between 1 and 65535
     */
	public static void setProxy(String proxyHostIn, String proxyPortIn) throws Exception {
        // A null host or port becomes empty after trim, and an empty port skips validation.
        // Otherwise the port must parse to 1..65535: "8080" passes, while "0", "70000" or "abc"
        // throw an Exception whose message comes from CLI_ERR_2 with the raw port.
        String proxyHost = (proxyHostIn == null ? "" : proxyHostIn.trim());
        String proxyPort = (proxyPortIn == null ? "" : proxyPortIn.trim());
        if (proxyPort.length() != 0) {
            try {
                int i = Integer.parseInt(proxyPort);
                if (i <= 0 || i > 65535) {
                    // The Throwable only jumps to the catch below, so bad values and parse
                    // failures share one error path.
                    throw new Throwable();
                }
            } catch (Throwable tb) {
                throw new Exception(JCliResource.getMessage("CLI_ERR_2", proxyPortIn));
            }
        }
        // The same host and port go into both the http and https properties. Empty values are
        // stored as empty strings and replace earlier settings.
        Properties props = java.lang.System.getProperties();
        props.put("http.proxyHost", proxyHost);
        props.put("http.proxyPort", proxyPort);
        props.put("https.proxyHost", proxyHost);
        props.put("https.proxyPort", proxyPort);
        java.lang.System.setProperties(props);
    }


    /**
     * Exports a temporary report result, using default values for the options not given.
     *
     * @return an array with one flag per export format, true where that export failed
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure)
            throws MalformedURLException, IOException, JRResponseException {        
                // Adds asHtmlCanvas false before startPage and isOnePageSheet false at the end.
                return exportTempResult(serverURL, servletPath, catalog, report, dir, fileName, formats, locale, userid,
                        password, isHTMLEnabled, isExpCondition, separator, gotoView, enableToc, isAllPageCachedOnce,
                        hyperlink, xlsBackgroundImage, isIncludeParameter, xlsBorders, svgInHTML, editable, false,
                        startPage, endPage, excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                        firstHeaderVisibilityPPT,
                        fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                        false);
    }


    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet)
            throws MalformedURLException, IOException, JRResponseException {        
        // The view URL comes from makeViewTempResultURL with servletPath passed as its wait tag.
        // The separator char becomes a one-character string.
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, plainHtml,
                ignoreSwapFailure, isOnePageSheet);
    
        // The failure flags are read before download, and the list is removed afterwards.
        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);   
        JReportClientRunner.removeExportList(list);             
            
        return result;                 
    }

 

    /**
     * Builds the node information from the properties of a node entry.
     */
    private static NodeInfo CMD_DEL_SCHEDULE(String path, Hashtable properties) {
        // Builds a NodeInfo from one node's key/value table. The name is unescaped; the share,
        // self, subnode and dynamic flags are parsed as booleans (dynamic defaults to false); the
        // type is narrowed to a byte; and lastModifiedTime is read as milliseconds for a Date.
        return new NodeInfo(path, CSUtil.convertEscapes((String) properties.get(APIConst.TAG_NODE_NAME)),
                (String) properties.get(APIConst.TAG_NODE_DESC),
                CSUtil.getBoolean((String) properties.get(APIConst.TAG_NODE_SHARE)),
                (byte) CSUtil.parseInt((String) properties.get(APIConst.TAG_NODE_TYPE)),
                CSUtil.getBoolean((String) properties.get("isSelf")),
                CSUtil.getBoolean((String) properties.get("hasSubnodes")),
                new Date(CSUtil.parseLong((String) properties.get("lastModifiedTime"))),
                CSUtil.getBoolean((String) properties.get("isDynamic"), false));
    }


    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure)
            throws MalformedURLException, IOException, JRResponseException {        
        // Same flow as the 36-argument version, without isOnePageSheet.
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, fitPageWidthPDF, isExpSearchCondition, isPackageMultiFiles, plainHtml,
                ignoreSwapFailure);
    
        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);   
        JReportClientRunner.removeExportList(list);             
            
        return result;                 
    }

 

	/**
	 * Runs the report with the command table and returns where the result lives. 201 Created is
	 * accepted without checkResponseOK, and any other status is checked.
	 */
	private static String runReport(Frame frame, String viewUrl, Hashtable ht)
	        throws MalformedURLException, IOException, JRResponseException {         
		URLConnection urlConnection = openQueryConnection(frame, viewUrl, ht);
		String rptLocation = null;
	    if (APIUtil.getResponseCode(urlConnection) != java.net.HttpURLConnection.HTTP_CREATED) {
			APIUtil.checkResponseOK(urlConnection);
	    }

	    // The location normally comes from the Content-Location header. If that is absent and the
	    // connection has content, the body is scanned instead.
	    rptLocation = urlConnection.getHeaderField("Content-Location");

	    if(rptLocation == null && urlConnection.getContent() != null){
			// no header: look for the location in the response body
			BufferedReader in = new BufferedReader(new
				InputStreamReader(urlConnection.getInputStream()));
			String inputLine ;

			String contentLocationHeader = "Content-Location";
			int cLHeaderLength = contentLocationHeader.length();
			int cLHeaderIndex;
			long contentLength = urlConnection.getContentLength();
			long nowReadLen = 0;
			while ((contentLength < 0 || nowReadLen < contentLength)
					&& (inputLine = in.readLine()) != null) {
				nowReadLen += inputLine.length() + 2;
				// The value is the text after the first "Content-Location" on a line, unescaped,
				// with a trailing "\">" cut as in an HTML meta tag. Scanning stops at the first
				// match. For example, a line ending in "Content-Location/r1?id=5\">" gives
				// "/r1?id=5".
				if ((cLHeaderIndex = inputLine.indexOf( contentLocationHeader)) >= 0) {
					rptLocation = CSUtil.convertEscapes(inputLine.substring(cLHeaderIndex + cLHeaderLength));
					if(rptLocation.endsWith("\">")){
						rptLocation = rptLocation.substring(0, rptLocation.length() - 2);
					}
					break;
				}
			}
	    }
		// null is returned when neither the header nor the body gives a location.
		close(urlConnection);
		return rptLocation;
	}


    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet,
        boolean enablePivotAnalyze,
        int scaleRate,
        String inputStreamFiles,
        boolean includeCellProperty)
            throws MalformedURLException, IOException, JRResponseException {
        // Same flow, with the pivot, scale, input-stream and cell-property options appended.
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                isOnePageSheet, enablePivotAnalyze, scaleRate, inputStreamFiles, includeCellProperty);

        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);
        JReportClientRunner.removeExportList(list);

        return result;
    }


    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet,
        boolean enablePivotAnalyze,
        int scaleRate,
        String inputStreamFiles,
        boolean includeCellProperty,
        boolean convertCheckboxDropdownSlicer,
        boolean firstPageWithHeaderExcel,
        int firstHeaderVisibilityExcel)
            throws MalformedURLException, IOException, JRResponseException {
        // Same flow, with the Excel slicer and first-header options appended.
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                isOnePageSheet, enablePivotAnalyze, scaleRate, inputStreamFiles, includeCellProperty,
                convertCheckboxDropdownSlicer, firstPageWithHeaderExcel, firstHeaderVisibilityExcel);

        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);
        JReportClientRunner.removeExportList(list);

        return result;
    }


    /**
     * <p>Exports a temporary report result through the server and downloads the exported files.</p>
     *
     * @return Returns an array indicating the export result.
     * If any file is unsuccessfully exported, the value of the related position is set to true; otherwise false.
     * @throws MalformedURLException the URL has an incorrect format
     * @throws IOException the error communicating with the JReport server
     * @throws JRResponseException the error response from JReport server
     */
    public static boolean[] exportTempResult(
        String serverURL,
        String servletPath,
        String catalog,
        String report,
        String dir,
        String fileName,
        String formats,
        String locale,
        String userid,
        String password,
        boolean isHTMLEnabled,
        boolean isExpCondition,
        char separator,
        boolean gotoView,
        boolean enableToc,
        boolean isAllPageCachedOnce,
        boolean hyperlink,
        boolean xlsBackgroundImage,
        boolean isIncludeParameter,
        int xlsBorders,
        boolean svgInHTML,
        boolean editable,
        boolean asHtmlCanvas,
        int startPage,
        int endPage,
        boolean excelToImgAndPpt,
        boolean toExcelForceMultiSheets,
        boolean isAdjustColumnsWidth,
        boolean pptScaleMode,
        int firstHeaderVisibilityPPT,
        boolean fitPageWidthPDF,
        boolean isExpSearchCondition,
        boolean isPackageMultiFiles,
        boolean plainHtml,
        boolean ignoreSwapFailure,
        boolean isOnePageSheet,
        boolean enablePivotAnalyze,
        int scaleRate,
        String inputStreamFiles,
        boolean includeCellProperty,
        boolean convertCheckboxDropdownSlicer,
        boolean firstPageWithHeaderExcel,
        int firstHeaderVisibilityExcel,
        boolean multiBlocPages,
        int imageResolution,
        boolean drawDefaultBackground,
        boolean pptAsImage,
        boolean exportVisiableSheet)
        throws MalformedURLException, IOException, JRResponseException{
        // A null is appended as getExportList's last argument.
        Vector list = JReportClientRunner.getExportList(makeViewTempResultURL(serverURL, servletPath), catalog, report,
                dir, fileName, formats, locale, userid, password, isHTMLEnabled, isExpCondition,
                String.valueOf(separator), gotoView, enableToc, isAllPageCachedOnce, hyperlink, xlsBackgroundImage,
                isIncludeParameter, xlsBorders, svgInHTML, editable, asHtmlCanvas, startPage, endPage,
                excelToImgAndPpt, toExcelForceMultiSheets, isAdjustColumnsWidth, pptScaleMode,
                firstHeaderVisibilityPPT, isExpSearchCondition, isPackageMultiFiles, plainHtml, ignoreSwapFailure,
                isOnePageSheet, enablePivotAnalyze, scaleRate, inputStreamFiles, includeCellProperty,
                convertCheckboxDropdownSlicer, firstPageWithHeaderExcel, firstHeaderVisibilityExcel, multiBlocPages,
                imageResolution, drawDefaultBackground, pptAsImage, exportVisiableSheet, null);

        boolean[] result = JReportClientRunner.getExportFailedIDs(list);
        JReportClientRunner.download(list);
        JReportClientRunner.removeExportList(list);

        return result;
    }


    /**
	 * Returns the report versions from server.
     *
     * @param frame      the Frame that will be parent of the dialog
     * @param serverURL  a String of the server address
     * @param path		 A String that indicates the path of a report.
     *
     * @return a vector of VersionRecord
     */
	public static Vector getReportVersions(Frame frame, String serverURL, String path)throws MalformedURLException, IOException, JRResponseException {

		// path is sent under both the path and report tags, and a null path is sent empty.
		Vector items = new Vector();
		if(path == null){
			path = "";
		}

    	String urlParams = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_REPORT_VERSIONS + "&"
    			+ CSUtil.TAG_PATH + "=" + path + "&" + CSUtil.TAG_REPORT + "=" + path;
		
		BufferedReader dataInputStream = null;
		try {
			URLConnection urlConnection = openCommandConnection(frame, serverURL, CSUtil.replWithEsc(urlParams, ".=_-|;&<>$/:?\""));
			APIUtil.checkResponseOK(urlConnection);
			
			dataInputStream = new BufferedReader(new 
				InputStreamReader(urlConnection.getInputStream()));

			// the first line holds the number of version records that follow
			String inputLine = null;
			// The first line is the record count. Lines that fail parseVersionRecord are skipped
			// and a short body stops early, so the Vector may hold fewer than count records.
			int count = Integer.parseInt(dataInputStream.readLine());
			for(int i = 0; i < count; i++) {
				inputLine = dataInputStream.readLine();
				if(inputLine == null){
					break;
				}
				VersionRecord versionRecord = parseVersionRecord(inputLine);
				if(versionRecord != null){
					items.addElement(versionRecord);
				}
			}
			dataInputStream.close();
		} finally {
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (Exception e) {
				}
			}
		}   
		return items;
     }

	/**
	 * Set to true by setProxyUser.
	 */
	private static boolean proxyUserSet;


	/**
	 * Toggled by useGetAsDefaultMethod and usePostAsDefaultMethod and reported by
	 * ifUsePostAsDefaultMethod. getConnection and connectWithAuth read the separate usePost field.
	 */
	private static boolean postAsDefault;


	/**
	 * Returns the versions of the given catalog.
	 *
	 * @param serverUrl the URL of the server
	 * @param catalog the name of the catalog; null is treated as an empty name
	 *
	 * @return Vector      A vector of VersionRecord; empty if the versions could not be read.
	 */
	public static Vector getCatalogVersions(Frame parent, String serverUrl, String catalog) throws MalformedURLException, IOException, JRResponseException
	{
		// Any Exception, including a non-numeric count or an error status, is logged, and the
		// records read so far are returned. Only Errors can leave this method.
		Vector rstVec = new Vector();
		if (catalog == null)
		{
			catalog = "";
		}

		String desc = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_CATALOG_VERSIONS + "&" + CSUtil.TAG_CATALOG + "=" + catalog;
		desc = CSUtil.replWithEsc(desc, ".=_-|;&<>$/:?\"");

		BufferedReader in = null;
		try
		{
			URLConnection conn = openCommandConnection(parent, serverUrl, desc);
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionNumber = in.readLine();
			String aLine;

			VersionRecord rst = null;
			int len = Integer.parseInt(versionNumber);

			for (int i = 0; i < len; i++)
			{
				aLine = in.readLine();

				if (aLine == null)
					break;

				rst = parseVersionRecord(aLine);

				if (rst != null)
				{
					rstVec.addElement(rst);
				}
			}
			in.close();

			return rstVec;
		}
		catch (Exception ex)
		{
			JDebug.WARNING(ex);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		return rstVec;
	}


	public static String makeViewTempResultURL(String serverURL, String waitTag)
	{
		try
		{
			Hashtable htab = new Hashtable();
			ResourcePathInfo pi = CMD_CHECK_PERMISSION(null, serverURL, htab);

			if (pi != null)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(serverURL.substring(0, serverURL.indexOf(pi.getServletPath()))).append(pi.getServletPath());

				Object obj = htab.get(CSUtil.TAG_REPORT);

				if (obj != null)
				{
					sb.append(obj.toString());
				}

				serverURL = sb.toString();
			}
		}
		catch (Exception e)
		{}

		// waitTag is escaped and sent as the file to wait for.
		return serverURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_WAIT_TEMP_RESULT + "&" + CSUtil.TAG_FILE + "=" + CSUtil.replWithEsc(waitTag);
	}


	/**
	 * Resets the session credentials. logout calls this in finally, so they are cleared even when
	 * the logout request fails.
	 */
	private static void clear()
	{
		authKey = null;
		user = "";
		password = "";
	}


	/**
	 * Appends path to serverUrl, inserting the separator unless serverUrl already ends with it.
	 */
	private static String appendPath(String serverUrl, String path, String encode)
	{
		// For example ("/a", "b", "/") and ("/a/", "b", "/") both give "/a/b".
		if (serverUrl.endsWith(encode))
		{
			return serverUrl + path;
		}

		return serverUrl + encode + path;
	}


	/**
	 * Returns the real path of the specified node in the repository.
	 *
	 * @param	 server the URL of the server.
	 * @param	 name the name of the node whose real path is needed.
	 * @param	 versionNumber the version of the node.
	 * @param	 resourceType the type of the node.
	 *
	 * @return	String the first line of the server's answer.
	 *
	 */
	public static String getRealPath(Frame parent, String server, String name, int versionNumber, int resourceType) throws IOException, JRResponseException
	{
		// The version number and resource type are sent as decimal strings. Only the first line of
		// the answer is returned, or null for an empty body.
		Hashtable htab = new Hashtable();
		htab.put(APIConst.TAG_CMD, APIConst.CMD_GET_REAL_PATH);
		htab.put(APIConst.TAG_NODE_NAME, name);
		htab.put(APIConst.TAG_VERSION_NUMBER, String.valueOf(versionNumber));
		htab.put(APIConst.TAG_NODE_TYPE, String.valueOf(resourceType));

		URLConnection conn = openQueryConnection(parent, server, htab);
		APIUtil.checkResponseOK(conn);

		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String line = null;
		line = reader.readLine();

		close(conn);

		return line;
	}


	/**
	 * Returns the parameter descriptions of the report at the given URL.
	 *
	 * @param server URL of the report on the server
	 * @param pars extra query parameters; may be null
	 *
	 * @return Vector: the descriptions, or an empty vector if there are none.
	 */
	public static Vector getParamDescVct(Frame parent, String server, Hashtable pars) throws MalformedURLException, IOException,
			JRResponseException
	{
		if (pars == null)
		{
			pars = new Hashtable();
		}

		// Normalizes catalog and report into pars; getParamDescAndGrpCols then runs the same
		// normalization again on the filled table.
		CMD_CHECK_PERMISSION(parent, server, pars);

		Vector vct = null;

		Vector[] rst = getParamDescAndGrpCols(parent, server, pars);

		if (rst != null)
		{
			vct = rst[0];
		}

		// A report without descriptions gives an empty Vector, never null.
		if (vct == null)
			return new Vector();

		return vct;
	}


	/**
	 * Return true if post is set as default method
	 *
	 * @return  boolean       Post is set as default method
	 */
	public static boolean ifUsePostAsDefaultMethod()
	{
		return postAsDefault;
	}


	/**
	 * Use get as default method.
	 *
	 */
	public static void useGetAsDefaultMethod()
	{
		postAsDefault = false;
	}


	/**
	 * Use post as default method.
	 *
	 */
	public static void usePostAsDefaultMethod()
	{
		postAsDefault = true;
	}


	/**
	 * Imports the tasks in a file. If the operation fails, a JRResponseException is thrown.
	 *
	 * @param server the URL of the server
	 * @param deployFile the file which contains the tasks to import
	 */
	public static void importTasks(String server, String deployFile) throws MalformedURLException, IOException, JRResponseException
	{
		// Same shape as exportTasks: the formatted URL without its query plus the import command.
		// deployFile is appended unescaped.
		server = APIUtil.formatServerURL(server);
		int javax;

		if ((javax = server.indexOf("?")) > 0)
		{
			server = server.substring(0, javax);
		}

		URL url = new URL(server + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_IMPORT_SCHEDULE_FROM_FILE + "&importfile="
				+ deployFile);
		URLConnection conn = getConnection(url);

		conn = connectWithAuth(null, conn, true, true);
		APIUtil.checkResponseOK(conn);

		close(conn);
	}


	public static Vector getParamDescVct(Frame parent, String serverURL) throws MalformedURLException, IOException, JRResponseException 
	{
		return getParamDescVct(parent, serverURL, null);
	}


	/**
	 * Parses a node's properties from a query string.
	 */
	private static NodeProp parseNodeProp(String resProp)
	{
		// Builds a NodeProp from one query line. The constructor receives, in order, the values
		// under TAG_REPORT, TAG_NODE_TYPE, TAG_NODE_DESC and TAG_NODE_REAL_PATH, the two archive
		// flags, the max version (-1 when absent), the define-permission flag, the unescaped user
		// and role permission tables, the share flag and the dynamic-resource flag. A null line
		// gives null.
		NodeProp res = null;

		if (resProp != null)
		{
			Hashtable htab = CSUtil.parseQuery(resProp);
			String reposFolder = (String) htab.get(APIConst.TAG_REPORT);
			String desc = (String) htab.get(APIConst.TAG_NODE_TYPE);
			String createTime = (String) htab.get(APIConst.TAG_NODE_DESC);
			String modifyTime = (String) htab.get(APIConst.TAG_NODE_REAL_PATH);
			boolean isArchive = CSUtil.getBoolean((String) htab.get(APIConst.TAG_ENABLE_ARCHIVE_POLICY), false);
			boolean typeId = CSUtil.getBoolean((String) htab.get(APIConst.TAG_ARCHIVE_NEW_VERSION), false);
			int realPath = CSUtil.parseInt((String) htab.get(APIConst.TAG_MAXVERSION), -1);
			boolean viewerOk = CSUtil.getBoolean((String) htab.get(APIConst.TAG_DEFINE_PERMISSION), false);
			Hashtable userPermission = CSUtil.parseQuery(CSUtil.convertEscapes((String) htab.get("USER_PERMISSION")));
			Hashtable rolePermission = CSUtil.parseQuery(CSUtil.convertEscapes((String) htab.get("ROLE_PERMISSION")));
			boolean canWriteParam = CSUtil.getBoolean((String) htab.get(APIConst.TAG_NODE_SHARE), false);
			boolean culture = CSUtil.getBoolean((String) htab.get(APIConst.TAG_ENABLE_DYNAMIC_RESOURCE), false);
			res = new NodeProp(reposFolder, desc, createTime, modifyTime, isArchive, typeId, realPath, viewerOk, userPermission, rolePermission, canWriteParam,
					culture);
		}

		return res;
	}


	/**
	 * Prepares deploy settings and posts them. Local deploys and blank source paths skip the
	 * upload. For node types 0 and 2 the source becomes the parent folder of the given file, so
	 * that whole folder is uploaded. Type 3 uploads only when one of the three folder-content
	 * flags is true. The deploy key from the upload is added to param before the post.
	 */
	private static void deployResource(Frame parent, String server, Hashtable param) throws IOException,
			JRResponseException
	{
		boolean isDeployLocally = CSUtil.getBoolean((String) param.get(APIConst.TAG_IS_DEPLOY_LOCALLY), false);

		String deployFile = (String) param.get(APIConst.TAG_DEPLOY_FROM_FILE);
		int typeId = CSUtil.parseInt((String) param.get(APIConst.TAG_NODE_TYPE));
		boolean isDeployFoldersWithContents = CSUtil.getBoolean(
				(String) param.get(APIConst.TAG_FOLDER_WITH_CONTENTS), true);
		boolean isDeployOnlySubfolders = CSUtil.getBoolean((String) param.get(APIConst.TAG_ONLY_DEPLOY_FILES_AND_SUBFOLDERS), false);
		boolean isDeployOnlyFiles = CSUtil.getBoolean((String) param.get(APIConst.TAG_ONLY_DEPLOY_FILES), false);

		if (typeId == 0 || typeId == 2)
		{
			File file = new File(deployFile);
			deployFile = file.getParentFile().getPath();
		}

		if (!isDeployLocally && deployFile != null && deployFile != null && deployFile.trim().length() > 0)
		{
			if (typeId != 3 || (isDeployFoldersWithContents || isDeployOnlySubfolders || isDeployOnlyFiles))
			{
				// server is passed in importFolder's user slot, and sendDeployUploadCommand opens
				// that string as the upload URL.
				String deployKey = importFolder(parent, server, deployFile, param, "", null);
				param.put(APIConst.TAG_DEPLOY_KEY, deployKey);
			}
		}

		// Sends the client's file separator, the same one used to build the relative paths during
		// the upload.
		param.put("FileSeparator", File.separator);
		// the server reads a folder's missing flag as false; it is sent as decided above
		if (typeId == 3)
			param.put(APIConst.TAG_FOLDER_WITH_CONTENTS, String.valueOf(isDeployFoldersWithContents));
		param.put(APIConst.TAG_CMD, APIConst.CMD_IMPORT_RESOURCE);
		param.put(CSUtil.TAG_IS_PLAIN, "true");

		// An explicit advance flag is kept, and a missing one becomes "false".
		if (param.get(CSUtil.IS_ADVANCE_DEPLOY) == null)
		{
			param.put(CSUtil.IS_ADVANCE_DEPLOY, "false");
		}

		// Always a POST with a form-encoded body built from every param entry. The command is also
		// set as a request header.
		HttpURLConnection conn = (HttpURLConnection) new jet.net2.URL(new URL(server)).openConnection();
		conn.setRequestMethod("POST");
		setUserAgent(conn);

		conn.setRequestProperty(APIConst.TAG_CMD, APIConst.CMD_IMPORT_RESOURCE);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setDoOutput(true);

		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
		out.write(CSUtil.makeNoHeadQuery(param));
		out.close();

		APIUtil.checkResponseOK(conn);

		close(conn);
	}


	/**
	 * Deploys a resource to the server using the settings in pars.
	 * If the operation fails, a JRResponseException is thrown.
	 *
	 * @param server the URL of the server
	 * @param pars the deploy settings
	 */
	public static void deploy(Frame parent, String server, Hashtable pars) throws IOException, JRResponseException
	{
		// Overwrites the advance flag with "false" and then calls deployResource, which changes
		// pars in place.
		pars.put(CSUtil.IS_ADVANCE_DEPLOY, "false");
		deployResource(parent, server, pars);
	}


	/**
	 * Opens a connection to log onto the server with the user and password
	 * set before.
	 *
	 * @param server the URL of the server
	 */
	public static void login(Frame parent, String server) throws MalformedURLException, IOException, JRResponseException
	{
		String rightServerURL = null;

		// Query text after '?' is dropped, then the login command is appended.
		if (server != null && server.trim().length() > 0)
		{
			rightServerURL = APIUtil.formatServerURL(server);
			int javax;

			if ((javax = rightServerURL.indexOf("?")) > 0)
			{
				rightServerURL = rightServerURL.substring(0, javax);
			}
		}

		// The stored credentials are not sent in the query; authentication goes through the
		// connection and its registered AuthInfo.
		URLConnection conn = openConnection(parent, rightServerURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_LOGIN);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}


	/**
	 * Logs out the current user if there is one, sets the given user and
	 * password and logs onto the server.
	 *
	 */
	public static void login(Frame parent, String server, String name, String password) throws MalformedURLException, IOException,
			JRResponseException
	{
		// Logs out only when a user is stored. Logout errors are logged and the login continues.
		if (user == null || user.equals(""))
		{
			
		}
		else
		{
			try
			{
				logout(server);
			}
			catch (Exception e)
			{
			       JDebug.WARNING(e);	
			}
		}

		// The new credentials are stored before the login request so that request uses them.
		setUser(name);
		setPassword(password);

		login(parent, server);
	}


	/**
	 * Opens a connection to the server URL with the given command query appended.
	 */
	private static URLConnection openCommandConnection(Frame parent, String server, String desc) throws MalformedURLException,
			IOException
	{
		// desc must start with '?', because openConnection escapes only the part before it.
		desc = CMD_DELETE_RESOURCE(server, desc);
		return openConnection(parent, desc);
	}


	/**
	 * Opens a connection to the server with the given command parameters.
	 */
	private static URLConnection openQueryConnection(Frame parent, String server, Hashtable cmd) throws MalformedURLException,
			IOException
	{
		// makeQuery turns the table into the query string, so key order follows Hashtable
		// iteration.
		return openCommandConnection(parent, server, CSUtil.makeQuery(cmd));
	}


	/**
	 * Sets jdbc connection.
	 *
	 * @param jdbcURL the URL of JDBC; ignored if null or empty
	 * @param jdbcUser the user of JDBC; ignored if null
	 * @param jdbcPswd the password of JDBC; ignored if null
	 * @param jdbcDriver the driver of JDBC; ignored if null or empty
	 */
	public static void setJDBCConnection(Frame parent, String server, String jdbcURL, String jdbcUser, String jdbcPswd,
			String jdbcDriver) throws MalformedURLException, IOException, JRResponseException
	{
		// The URL and driver are sent only when non-empty. The user and password are sent whenever
		// non-null, so an empty password is still sent.
		Hashtable pairs = putCommand(null, CSUtil.CMD_SET_JDBC_CONNECTION);

		if (jdbcURL != null && jdbcURL.length() > 0)
		{
			pairs.put(CSUtil.TAG_JDBC_URL, jdbcURL);
		}

		if (jdbcDriver != null && jdbcDriver.length() > 0)
		{
			pairs.put(CSUtil.TAG_JDBC_DRIVER, jdbcDriver);
		}

		if (jdbcUser != null)
		{
			pairs.put(CSUtil.TAG_DB_USER, jdbcUser);
		}

		if (jdbcPswd != null)
		{
			pairs.put(CSUtil.TAG_DB_PSWD, jdbcPswd);
		}

		URLConnection conn = openQueryConnection(parent, server, pairs);
		APIUtil.checkResponseOK(conn);
		close(conn);
	}


	/**
	 *  Retrieves all the roles the specified user has .
	 */
	public static Vector getAllRoles(Frame parent, String server, String userType) throws MalformedURLException, IOException,
			JRResponseException
	{
		String desc = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_ALL_ROLES + "&" + CSUtil.TAG_UID + "=" + userType;

		desc = CSUtil.replWithEsc(desc, ".=_-|;&<>$/:?\"");

		URLConnection conn = openCommandConnection(parent, server, desc);

		APIUtil.checkResponseOK(conn);

		BufferedReader in = null;
		StringBuffer sb = new StringBuffer();
		in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String aLine = null;
		try
		{
			// A length of 0 or less reads to the end of the stream. A positive length stops once
			// the counted bytes (line length plus 2) reach it.
			final int len = conn.getContentLength();

			// without a known length read to the end, else read up to the length
			if (len <= 0)
			{
				while ((aLine = in.readLine()) != null)
				{
					sb.append(aLine);
				}
			}
			else
			{
				for (int i = 0; i < len; )
				{
					aLine = in.readLine();

					if (aLine == null)
						break;

					sb.append(aLine);
					i += aLine.length() + 2;
				}
			}
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{}
			}
		}

		// strip the enclosing brackets of the list
		String zip = sb.substring(1, sb.length() - 1);
		Vector userVct = new Vector();

		if (zip != null && zip.length() > 0)
		{
			// Splits the inner text on commas and trims each piece. For example "[admin, user]"
			// gives admin and user.
			StringTokenizer st = new StringTokenizer(zip, ",", false); //$NON-NLS-1$
			String eachUser = null;

			while (st.hasMoreTokens())
			{
				eachUser = st.nextToken();
				userVct.addElement(eachUser.trim());
			}
		}

		return userVct;
	}


	/**
	 * Same format as the other version lists, but for result documents: path goes under the path
	 * and result tags, and errors propagate instead of being logged.
	 */
	public static Vector getResultDocVersions(Frame parent, String server, String path) throws MalformedURLException,
			IOException, JRResponseException
	{
		Vector rstVec = new Vector();
		if (path == null)
		{
			path = "";
		}

		String desc = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_RESULT_DOC_VERSIONS + "&" + CSUtil.TAG_PATH + "="
				+ path + "&" + CSUtil.TAG_RESULT + "=" + path;
		desc = CSUtil.replWithEsc(desc, ".=_-|;&<>$/:?\"");

		BufferedReader in = null;
		try
		{
			URLConnection conn = openCommandConnection(parent, server, desc);
			APIUtil.checkResponseOK(conn);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String versionNumber = in.readLine();
			String aLine;

			int len = Integer.parseInt(versionNumber);

            VersionRecord rst = null;
			for (int i = 0; i < len; i++)
			{
				aLine = in.readLine();
				if (aLine == null)
					break;
				
				rst = parseVersionRecord(aLine);
				if(rst != null)
				{
					rstVec.addElement(rst);	
				}
			}

			in.close();

			return rstVec;
		}
		finally
		{

			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}


	/**
	 * Logs the current user out of the server and clears the stored
	 * authentication key, user and password.
	 *
	 * @param server the URL of the server
	 */
	public static void logout(String server) throws MalformedURLException, IOException, JRResponseException
	{
		server = APIUtil.formatServerURL(server);
		int javax;

		if ((javax = server.indexOf("?")) > 0)
		{
			server = server.substring(0, javax);
		}

		String desc = server + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_LOGOUT;

		try
		{
			// The connection is opened with no owner frame and directCall true.
			URLConnection conn = connectWithAuth(null, getConnection(new URL(desc)), true, true);
			APIUtil.checkResponseOK(conn);

			// Only jet.net2 connections keep an auth cache. The stored key is removed from it
			// before clear sets authKey to null.
			if (conn instanceof jet.net2.www.protocol.http.HttpURLConnection)
			{
				((jet.net2.www.protocol.http.HttpURLConnection) conn).removeAuthInfoFromCache(authKey);
			}
			close(conn);
		}
		finally
		{
			clear();
		}
	}


	/**
	 * Asks for the result files of the latest version (-1) of fileID with type fileType, waiting
	 * up to waitTime ms. Returns true when any name comes back.
	 */
	public static boolean hasResultFiles(Frame parent, String server, String fileID, String fileType, String waitTime, String waitInterval)
			throws MalformedURLException, IOException, JRResponseException, TimeoutException
	{
		String[] names = getResultFileNames(parent, server, fileID, fileType, waitTime);

		if (names == null)
		{
			return false;
		}

		return true;
	}


	/**
	 * The names of the fileType result files of the latest version of report fileID. The server
	 * is asked once a second until it lists some or waitTime (milliseconds) has passed; null when
	 * it lists none.
	 */
	private static String[] getResultFileNames(Frame parent, String server, String fileID, String fileType, String waitTime)
			throws MalformedURLException, IOException, JRResponseException, TimeoutException
	{
		// A missing or non-numeric waitTime gives 0, so the server is asked once. With "2500" the
		// list is requested at about 0, 1, 2 and 3 seconds, then null is returned.
		long end = System.currentTimeMillis() + CSUtil.parseLong(waitTime, 0);
		while (true)
		{
			String[] names = getFileListOfType(parent, server, fileID, "-1", fileType);
			if (names != null && names.length > 0)
			{
				return names;
			}
			if (System.currentTimeMillis() >= end)
			{
				return null;
			}
			try
			{
				// An interrupt ends the wait with null.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				return null;
			}
		}
	}


	public static String getCurrentUser(Frame parent, String server)
	{
		String currentUser = null;
		try
		{
			// The given URL is used without APIUtil.formatServerURL; only the text after '?' is
			// dropped.
			String rightURL = server;

			int javax;
			if ((javax = rightURL.indexOf("?")) > 0)
			{
				rightURL = rightURL.substring(0, javax);
			}

			String desc = rightURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_CURRENT_USER;
			URLConnection conn = openConnection(parent, desc);

			APIUtil.checkResponseOK(conn);

			// The user comes from a response header, so the body is never read, and any failure is
			// printed and gives null.
			currentUser = conn.getHeaderField(CSUtil.TAG_CURRENT_USER);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JRResponseException e)
		{
			e.printStackTrace();
		}

		return currentUser;
	}


	public static void setProxyUser(String catalog)
	{
		catalogName = catalog;

		if (catalog == null)
		{
			catalogName = "";
		}

		// Set to true by setProxyUser.
		proxyUserSet = true;
	}


	/**
	 * Returns true only when the first response line contains "isWaitUser=true". An empty body
	 * gives false.
	 */
	public static boolean isWaitUser(String server) throws MalformedURLException, IOException, JRResponseException
	{
		String rightServerURL = APIUtil.formatServerURL(server);
		int javax;

		if ((javax = rightServerURL.indexOf("?")) > 0)
		{
			rightServerURL = rightServerURL.substring(0, javax);
		}

		String desc = rightServerURL + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_IS_WAIT_USER;

		URLConnection conn = connectWithAuth(null, getConnection(new URL(desc)), true, true);

		APIUtil.checkResponseOK(conn);

		BufferedReader in = null;

		in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String aLine = in.readLine();

		if (aLine == null)
		{
			return false;
		}
		else
		{
			if (aLine.indexOf("isWaitUser=true") >= 0)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * A third JRAuth instance, separate from defaultAuthenticator and jrAuth.
	 */
	static JRAuth auth = new JRAuth();

	private static boolean flag;

	/**
	 * When true, getConnection makes every HTTP request a POST and connectWithAuth moves the query
	 * into the body.
	 */
	private static boolean usePost;

	
	public static boolean[] exportTempResultEx(String serverUrl, String reportName, Hashtable requestInfo, boolean keepLocalFiles) throws MalformedURLException, IOException, JRResponseException
	{
		// Each option is read from requestInfo as a string, with the defaults shown below when
		// absent. keepLocalFiles is passed in the slot that exportVersionResultEx uses for
		// isMultiVersion.
		String urlStr = makeViewTempResultURL(serverUrl, reportName);
        String js = (String)requestInfo.get(APIConst.TAG_RST);
		String html = (String)requestInfo.get(APIConst.TAG_HTML);
        String pdf = (String)requestInfo.get(APIConst.TAG_PDF);
        String txt = (String)requestInfo.get(APIConst.TAG_TEXT);
        String excel = (String)requestInfo.get(APIConst.TAG_EXCEL);
        String ps = (String)requestInfo.get(APIConst.TAG_PS);
        String rtf = (String)requestInfo.get(APIConst.TAG_RTF);
        String xml = (String)requestInfo.get(APIConst.TAG_XML);
		
        // The defaults are true for normal text, multi-files, hyperlinks, page bar, XML only-data
        // and Windows text. They are 20 for PDF image compression, -1 for char width, char height
        // and HTML resolution, and 0 for browser, word wrap and overflow.
        boolean isNormalText = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_NORMAL_TEXT), true);
        boolean isRepeat = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_REPEAT), false);
        String delimiter = (String)requestInfo.get(APIConst.TAG_DELIMITER);
        boolean isMultiFiles = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_MULTI_FILES), true);
        boolean isChartApplet = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_CHART_APPLET), false);
        boolean hasLink = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HAS_HYPERLINK), true);
        boolean hasPageBar = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HAS_PAGE_NUMBER), true);
        boolean useTable = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_USE_TABLE), false);

        // For HTML
        boolean relativeFontSize = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_RELATIVE_FONT_SIZE), false);
        int webBrowser = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_WEB_BROWSER), 0);
        boolean drillDown = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_DRILLDOWN), false);
        boolean noMargin = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_HTML), false);
        boolean isDhtmlHtml = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_DHTML), false);
        int sheetCol = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_CHAR_WIDTH), -1);
        int sheetRow = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_CHAR_HEIGHT), -1);

        // For PDF
        boolean noMarginPDF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_PDF), false);

        // For PS
        boolean noMarginPS = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_PS), false);

        // For RTF
        boolean noMarginRTF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_NO_MARGIN_RTF), false);

        // For PDF
        boolean isPrintModePDF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_PRINT_MODE_PDF), false);
        int compressImgPDF = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_COMPRESS_IMAGE_PDF), 20);
        
        boolean xmlMultiFiles = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_XML_MULTI_FILES), false);
        
        boolean isOnlyData = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_ONLY_DATA), true);
        boolean isQuoteMark = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_QUOTEMARK), false);
        boolean hasHeadFoot = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HASHEADFOOT), false);
        
        boolean transparent = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_GIF_TRANSPARENT_PDF), false);
        boolean isTxtCompress = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_TXT_COMPRESS), false);
        int wrapExcel = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_WORDWRAP_EXCEL), 0);
        String xsdFile = (String)requestInfo.get(APIConst.TAG_XSDFILE);
        boolean excel2000 = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_EXCEL2000), false);
        
        boolean isPDFToc = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_TOC_PDF), false);
        boolean isDrillDownPDF = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_DRILLDOWN_PDF), false);
        
        // For HTML resolution export
        int dpi = CSUtil.parseInt((String)requestInfo.get(APIConst.TAG_HTML_RESOLUTION), -1);
        boolean driver = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_TXT_WINDOWS), true);
        // Decide Overflow 
        int overflow = CSUtil.parseInt((String)requestInfo.get( APIConst.TAG_TEXT_OVERFLOW), 0);
        
        boolean hasShapes = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_HAS_SHAPES), false);
        boolean isCSV = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_CSV), false);
        boolean isTAB = CSUtil.getBoolean((String)requestInfo.get(APIConst.TAG_IS_TAB), false);
        Vector vect = JReportClientRunner.getExportList(urlStr, js, html, pdf, txt, excel, ps, rtf, xml,
				isNormalText, isRepeat, delimiter, isMultiFiles, isChartApplet,
				hasLink, hasPageBar, useTable, relativeFontSize, webBrowser, drillDown, noMargin, isDhtmlHtml, sheetCol, sheetRow,
				noMarginPDF, noMarginPS, noMarginRTF, isPrintModePDF, compressImgPDF,
                isOnlyData, isQuoteMark, hasHeadFoot, transparent,
                isTxtCompress, keepLocalFiles, wrapExcel, xsdFile,
				excel2000, isPDFToc, isDrillDownPDF, dpi,
				driver, overflow, hasShapes, isCSV, isTAB, null);
	
		// The failure flags are read before download, and the list is removed afterwards.
		boolean[] failed = JReportClientRunner.getExportFailedIDs(vect);
		JReportClientRunner.download(vect);
		JReportClientRunner.removeExportList(vect);
		return failed;
	}

	
	protected static String getScheduleParamValuesString(Frame ownerFrame, String servletURL, String taskName) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_SCHD_PARAM).append("&")
		.append(CSUtil.TAG_TASK_ID).append("=").append(CSUtil.replWithEsc(taskName));

		// The task name is escaped, and the whole response text is returned line by line.
		return readResponseText(ownerFrame, CMD_DELETE_RESOURCE(servletURL, query.toString()));
	}

	
	/**
	 * Opens the URL, checks the status and returns the body with each line ending in "\n". A known
	 * length stops once the counted bytes (line length plus 2) reach it, -1 reads to the end, and
	 * 0 reads nothing.
	 */
	private static String readResponseText(Frame ownerFrame, String str) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer result = new StringBuffer();
		URLConnection conn = openConnection(ownerFrame, str);
		
		APIUtil.checkResponseOK(conn);
		
		BufferedReader isReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		int contentLength = conn.getContentLength();

		int totalBytesRead = 0;
		String oneLine = null;
		while(contentLength < 0 || totalBytesRead < contentLength)
		{
			if( (oneLine = isReader.readLine()) == null )
				break;

			// two bytes for \r\n, plus string length
			totalBytesRead += oneLine.length() + 2;

			result.append(oneLine);
			result.append("\n");
		}

		isReader.close();

		return result.toString();
	}

	
	/**
	 * Action 0 sends the delete-schedule command for taskName.
	 */
	public static void deleteScheduled(Frame ownerFrame, String servletURL, String taskName) throws MalformedURLException, IOException, JRResponseException
	{
		executeCatalogVersionCommand(ownerFrame, servletURL, 0, taskName);
	}


    /**
     * Puts "true" in the advance flag and node type 3 into table, then calls deploy with the same
     * table.
     */
    public static void advancedDeploy(Frame frame, String servletURL, Hashtable table) throws IOException, JRResponseException
    {
        table.put(CSUtil.IS_ADVANCE_DEPLOY, "true");
        table.put(APIConst.TAG_NODE_TYPE, String.valueOf(3));
        deploy(frame, servletURL, table);
    }

    
	/**
	 * Asks for the result file names of one report version and type. The first line is a count.
	 * For html, gif, jpg and jar, or for counts above 1, an array of that size is filled line by
	 * line. A count of 1 gives a one-element array, and anything else gives null. For example, pdf
	 * with count 0 gives null, while html with count 0 gives an empty array.
	 */
	private static String[] getFileListOfType(Frame ownerFrame, String servletURL, String tReport, String tVersion, String possibleYtype) throws IOException, JRResponseException
	{
		String result[] = null;
		Hashtable ht = putCommand(null, CSUtil.CMD_GET_FILE_LIST_OF_THIS_TYPE);
		ht.put(CSUtil.TAG_REPORT, tReport);
		ht.put(APIConst.TAG_VERSION_NUMBER, tVersion);
		ht.put(CSUtil.TAG_RESULT_TYPE, possibleYtype);
		
		URLConnection conn = openQueryConnection(ownerFrame, servletURL, ht);
		APIUtil.checkResponseOK(conn);

		// The type comparison ignores case, so "HTML" and "html" take the same path.
		boolean servletReturnsAString = false;
		if ((possibleYtype.equalsIgnoreCase("html")) || (possibleYtype.equalsIgnoreCase("gif")) || (possibleYtype.equalsIgnoreCase("jpg")) ||
				(possibleYtype.equalsIgnoreCase("jar")))
			servletReturnsAString = true;

		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String line = null;
		try
		{
			line = is.readLine();
		}
		catch(IOException ex)
		{
			JDebug.WARNING(ex);
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		int retrieved = Integer.parseInt(line);

		if ((retrieved > 1) || (servletReturnsAString))
		{
			result = new String[retrieved];
			for(int i = 0; i < retrieved; ++i)
			{
				try
				{
					result[i] = is.readLine();
				}
				catch(IOException e)
				{
					JDebug.WARNING(e);
					JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if (retrieved == 1)
		{
			result = new String[1];
			result[0] = is.readLine();
		}

		close(conn);
		return result;
	}


	/**
	 * urlStr must contain '?'. Only the part before it is escaped with replWithEsc, and the query
	 * is appended unchanged.
	 */
	public static URLConnection openConnection(Frame ownerFrame, String urlStr) throws MalformedURLException, IOException
	{
		int index = urlStr.indexOf("?");
		urlStr = CSUtil.replWithEsc(urlStr.substring(0, index), ".=_-|;&<>$/:?\"")+urlStr.substring(index);
		return openConnection(ownerFrame, new URL(urlStr));
	}

	
	public static URLConnection openConnection(Frame ownerFrame, URL serverURL) throws IOException
	{
		return openConnection(ownerFrame, getConnection(serverURL));
	}

	
	public static URLConnection openConnection(Frame ownerFrame, URLConnection connection) throws IOException
	{
		return openConnection(ownerFrame, connection, true);
	}

	
	/**
	 * locatedInEclipse is stored in the AuthInfo. directCall false marks calls that come through
	 * openConnection rather than the direct command helpers.
	 */
	public static URLConnection openConnection(Frame ownerFrame, URLConnection connection, boolean locatedInEclipse) throws IOException
	{
		return connectWithAuth(ownerFrame, connection, locatedInEclipse, false);
	}


	private static void prepareConnection(URLConnection connection)
	{
	}

	
	/**
	 * Opens connection and handles the server's wait protocol. With usePost and a POST request,
	 * the query moves into the body of a fresh connection to the bare URL. The AuthInfo is
	 * registered only while connect runs. If the response asks to wait for a user or a report, a
	 * dialog asks whether to wait: on OK (0) the body lines are posted back with isWait=true
	 * added, otherwise an error box is shown and the first connection is returned.
	 */
	private static URLConnection connectWithAuth(Frame ownerFrame, URLConnection connection, boolean locatedInEclipse, boolean directCall)
		throws IOException
    {
    	URLConnection tempConnection = connection;

		String contentStr = null;
    	String url = null;
    	
    	if(usePost && connection instanceof HttpURLConnection 
    			&& "POST".equalsIgnoreCase(((HttpURLConnection)connection).getRequestMethod()))
    	{
	    	// Move the query string of the URL into the POST body.
	    	url = ((HttpURLConnection)connection).getURL().toString();
	    	int index = url.indexOf("?");
	    	if(index>0)
	    	{
	    		String str = url.substring(0, index);
	    		HttpURLConnection postConnection = (HttpURLConnection)new jet.net2.URL( new URL(str) ).openConnection();
	    		postConnection.setRequestMethod("POST");
	    		setUserAgent(postConnection);
	    		postConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
	    		contentStr = url.substring(index+1);
	    		tempConnection = postConnection;
	    	}
    	}

		// The AuthInfo holds the owner frame and flags under this exact connection object, so it
		// must be put before connect and removed after it.
		authInfos.put(tempConnection, new AuthInfo(ownerFrame, locatedInEclipse, directCall));

    	connect(tempConnection, contentStr);

    	authInfos.remove(tempConnection);

		if ((isWaitingForUser(tempConnection)) || (isWaitingForReport(tempConnection)))
        {
            int retCode;
            String url1;

            if (isWaitingForUser(tempConnection))
                url = JCliResource.getMessage("CS_MSG_147");
            else
                url = JCliResource.getMessage("CS_MSG_148");

            // A temporary Frame is made when there is no owner and is disposed once the MsgBox has
            // returned.
            Window owner = ownerFrame == null ? new Frame() : ownerFrame;
            MsgBox msgBox = new MsgBox(owner, JCliResource.getMessage("CS_MSG_158"), url,
                    1);
            if (ownerFrame == null)
            {
                owner.dispose();
            }
            retCode = msgBox.getRetCode();
            if (retCode == 0)
            {
                // The wait page is read from the original connection, not tempConnection. Its
                // lines are joined with '&': "a=1" and "b=2" give "a=1&b=2&isWait=true". When
                // isWait=true is already present, only the trailing '&' is removed.
                BufferedReader instream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;

                contentStr = "";
                url1 = connection.getURL().toString();
                // The resend goes to the URL without its query, so all values travel in the POST
                // body.
                url1 = url1.substring(0, url1.indexOf('?'));

                while ((line = instream.readLine()) != null)
                {
                    contentStr += (line + "&");
                }

                if (contentStr.indexOf("isWait=true") >= 0)
                {
                    contentStr = contentStr.substring(0, contentStr.length() - 1);
                }
                else
                {
                    contentStr += "isWait=true";
                }
                connection = getConnection(new URL(url1));

                tempConnection = connection;

                if (connection instanceof HttpURLConnection)
                {
                    ((HttpURLConnection) connection).setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    tempConnection = connection;
                }

                // The resent request is not registered in authInfos, unlike the first one.
                connect(tempConnection, contentStr);

                return tempConnection;
            }
            else
            {
                owner = ownerFrame == null ? new Frame() : ownerFrame;
                if (isWaitingForUser(tempConnection))
                {
                    MsgBox.promptError(owner, JCliResource.getMessage("CS_MSG_149"));
                }
                else
                {
                    MsgBox.promptError(owner, JCliResource.getMessage("CS_MSG_150"));
                }
                
                if (ownerFrame == null)
                {
                    owner.dispose();
                }

                return tempConnection;
            }
        }
        else
        {
            return tempConnection;
        }
    }


	/**
	 * Wraps the URL in jet.net2.URL so that its connection classes are used, sets the User-Agent,
	 * and switches HTTP connections to POST when usePost is set.
	 */
	public static URLConnection getConnection(URL serverURL) throws IOException
	{
		URLConnection conn = new jet.net2.URL( serverURL ).openConnection();
		if(conn!=null)
            setUserAgent(conn);

		if(usePost && conn instanceof HttpURLConnection)
		{
			((HttpURLConnection)conn).setRequestMethod( "POST" );
		}
		return conn;
	}


	/**
	 * The task settings are appended to the submit command as a query. Only the first response
	 * line is returned, or null for an empty body. The query is not passed through replWithEsc
	 * here.
	 */
	public static String submitTask(Frame ownerFrame, String servletURL, Hashtable postData) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_SUBMIT_SCHEDULE).append("&");
		query.append(CSUtil.makeNoHeadQuery(postData));

		URLConnection conn = openCommandConnection(ownerFrame, servletURL, query.toString());

		APIUtil.checkResponseOK(conn);
		
		String result = null;

		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		int contentLength = conn.getContentLength();
		int totalBytesRead = 0;
		String line = "";

		// Only the first line of the response is used.
		if(contentLength < 0 || totalBytesRead < contentLength)
		{
			line = is.readLine();
			if (line != null)
			{
				totalBytesRead += line.length() + 2;
				result = line;
			}
		}

		close(conn);

		return result;
	}


	public static String runTask(Frame ownerFrame, String servletURL, Hashtable postData) throws MalformedURLException, IOException, JRResponseException
	{
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_RUN_TASK).append("&");
		query.append(CSUtil.makeNoHeadQuery(postData));

		// Same as submitTask with the run-task command, except that the servlet URL is formatted
		// first.
		URLConnection conn = openCommandConnection(ownerFrame, APIUtil.formatServerURL(servletURL), query.toString());

		APIUtil.checkResponseOK(conn);
		
		String result = null;
		
		BufferedReader is = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		int contentLength = conn.getContentLength();
		int totalBytesRead = 0;
		String line = "";

		// Only the first line of the response is used.
		if(contentLength < 0 || totalBytesRead < contentLength)
		{
			line = is.readLine();
			if (line != null)
			{
				totalBytesRead += line.length() + 2;
				result = line;
			}
		}

		close(conn);

		return result;
	}

	
	public static void deleteAllCompleted(Frame ownerFrame, String servletURL) throws MalformedURLException, IOException, JRResponseException
	{
		String str = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_ALL_COMPLETED;
		// The servlet URL is formatted before the bare command is appended.
		URLConnection conn = openCommandConnection(ownerFrame, APIUtil.formatServerURL(servletURL), str);

		APIUtil.checkResponseOK(conn);

		close(conn);
	}

	// Support folders of repository.
	public static InputStream getFoldersInputStream(Frame ownerFrame, String serverURL) throws MalformedURLException, IOException, JRResponseException, TimeoutException
	{
		// The command table holds only the folder-refresh command. The stream is returned open for
		// the caller.
		Hashtable hash = putCommand(null, CSUtil.CMD_REFRESH_FOLDERS);
		URLConnection conn = openQueryConnection(ownerFrame, serverURL, hash);
		APIUtil.checkResponseOK(conn);
		
		return conn.getInputStream();
	}


	/**
	 * Posts one deploy upload step, using ticket as the URL. CreateFolder sends only the command
	 * header and returns the first two response lines. ReadFile sends the file zipped as one entry
	 * named filterName, with zipName appended to the command header, and returns null. Any other
	 * command only closes the connection. A null command returns null.
	 */
	private static Vector sendDeployUploadCommand(String strCmd, String ticket, File userfile, String filterName, String zipName)
				throws IOException
	{
		if(strCmd==null)
			return null;

		System.gc();

		// Post method
		HttpURLConnection con = (HttpURLConnection)new jet.net2.URL( new URL(ticket) ).openConnection();
		con.setRequestMethod( "POST" );
		setUserAgent(con);
		
		// The boundary is a run of dashes plus the current time in hex. The header uses it without
		// its first two dashes.
		String boundary = "-----------------------------"
								+ Long.toHexString(System.currentTimeMillis());
		con.setRequestProperty("Content-Type",
								"multipart/form-data; boundary=" + boundary.substring(2));

		con.setDoOutput(true);
		strCmd = strCmd.trim();
		if(strCmd.equalsIgnoreCase("CreateFolder"))
		{
			con.setRequestProperty("DeployUploadCmd", strCmd);

			// Reading the input sends the request. No body is written even though output is
			// enabled.
			BufferedReader is = new BufferedReader(new InputStreamReader(con.getInputStream()));
			Vector retVal = new Vector();
			retVal.add(0, is.readLine());
			retVal.add(1, is.readLine());

			is.close();

			return retVal;
		}
		else if(strCmd.equalsIgnoreCase("ReadFile"))
		{
			// check filter name
			if(filterName==null)
			{
				filterName = File.separator;
			}

			// set header
			con.setRequestProperty("DeployUploadCmd", strCmd + zipName);

			// send file
			FileInputStream fis = new FileInputStream( userfile );
			BufferedInputStream bis	= new BufferedInputStream( fis );
			byte[] bytes = new byte[ 1024 ];
			int ret = 0;

			// The entry name is the relative path built by importFolder, for example "/sub/a.cls".
			ZipEntry zipEntry = new ZipEntry(filterName);
			ZipOutputStream zipOs = new ZipOutputStream(con.getOutputStream());
			zipOs.putNextEntry(zipEntry);
			
			// Copies in 1024-byte chunks until read returns -1. Closing the ZipOutputStream
			// finishes the archive and closes the connection's output.
			while( (ret=bis.read(bytes, 0, 1024) )>=0 )
			{
				zipOs.write( bytes, 0, ret );
			}

			zipOs.close();
			bis.close();
			fis.close();
		}

		close(con);

		return null;
	}

	
	public static Vector getSubFileDirInfo(Frame ownerFrame, String serverURL, String nodeID) throws MalformedURLException, IOException, JRResponseException
	{
		return getSubNodesInfo(ownerFrame, serverURL, nodeID);
	}

	
	public static NodeInfo getNodeReferInfo(Frame ownerFrame, String serverURL, String nodeID) throws MalformedURLException, IOException, JRResponseException
	{
		return getNodeInfo(ownerFrame, serverURL, nodeID);
	}

	
	public static void deleteRstDocVersion(Frame ownerFrame, String servletURL, String versionID, String targetPath) throws MalformedURLException, IOException, JRResponseException
	{
		// versionID and targetPath are appended raw, and the whole query is passed through
		// replWithEsc once. A null targetPath is sent empty.
		if(targetPath == null) targetPath = "";
		StringBuffer query = new StringBuffer();
		query.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_DEL_RSTDOC_VER);
		query.append("&").append(CSUtil.TAG_VERSION_ID).append("=").append(versionID);
		query.append("&").append(CSUtil.TAG_RESULT).append("=").append(targetPath);
		
		URLConnection conn = openCommandConnection(ownerFrame, servletURL, CSUtil.replWithEsc(query.toString(), ".=_-|;&<>$/:?\""));

		APIUtil.checkResponseOK(conn);

		close(conn);
	}

   /**
    * getProxyHost reads this to choose between the https and http proxy host properties.
    */
   private static boolean useHttps;

   private static boolean proxyPasswordSet;


    /**
     * 向Server发送任务相关命令：删除计划任务、停止任务或删除已完成的任务。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param action 命令类型：0 删除计划任务，1 停止任务，2 删除已完成的任务
     * @param value 任务ID
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    private static void executeCatalogVersionCommand(Frame frame, String serverUrl
		    														 , int action, String value)
        throws MalformedURLException, IOException, JRResponseException
    {
    	// Action 0 deletes a schedule and action 1 stops a task, both by task id. Action 2 deletes
    	// a completed entry by id. Any other action sends the command tag with no value. The value
    	// is escaped in each case.
    	String url = "?" + CSUtil.TAG_CMD + "=";
    	switch(action){
    	case 0: //Delete schedule
    		url += CSUtil.CMD_DEL_SCHEDULE + "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(value);
    		break;
    	case 1: //Stop Task
    		url += CSUtil.CMD_STOP_TASK + "&" + CSUtil.TAG_TASK_ID + "=" + CSUtil.replWithEsc(value);
    		break;
    	case 2:
    		url += CSUtil.CMD_DEL_COMPLETED + "&" + CSUtil.TAG_ID + "=" + CSUtil.replWithEsc(value);
    		break;
    	}
    	// The server URL is formatted before the command is attached, as in the other task
    	// commands.
    	URLConnection conn = openCommandConnection(frame, APIUtil.formatServerURL(serverUrl), url);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * 取得布尔名称列表。
     * @param frame
     * @param serverUrl
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getBooleanNames(Frame frame, String serverUrl)
    	throws MalformedURLException, IOException, JRResponseException
    {
    	return getBooleanNames(frame, serverUrl, null);
    }


    /**
     * 取得布尔名称列表。
     * 从Hashtable中取catalog、报表及其版本参数加入请求。
     * @param frame
     * @param serverUrl
     * @param hash
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getBooleanNames(Frame frame, String serverUrl, Hashtable hash)
    	throws MalformedURLException, IOException, JRResponseException    {
    	// Builds the command table, then copies the normalized catalog, report and both versions
    	// into it.
    	Hashtable params = putCommand(null, CSUtil.CMD_GET_BOOLEAN_NAMES);
    	// A blank catalog or report is taken from the path of serverUrl, as the other report
    	// queries do.
    	if(hash == null) hash = new Hashtable();
    	CMD_CHECK_PERMISSION(frame, serverUrl, hash);

    	if(hash != null){
    		String catalog = (String) hash.get(CSUtil.TAG_CATALOG);
    		if(catalog != null)
    			params.put(CSUtil.TAG_CATALOG, catalog);
    		String report = (String) hash.get(CSUtil.TAG_REPORT);
    		if(report != null)
    			params.put(CSUtil.TAG_REPORT, report);
    		String catVersion = (String) hash.get(CSUtil.TAG_CAT_VERSION);
    		if(catVersion != null)
    			params.put(CSUtil.TAG_CAT_VERSION, catVersion);
    		String rptVersion = (String) hash.get(CSUtil.TAG_RPT_VERSION);
    		if(rptVersion != null)
    			params.put(CSUtil.TAG_RPT_VERSION, rptVersion);
    		}

    	URLConnection conn = openQueryConnection(frame, serverUrl, params);
        APIUtil.checkResponseOK(conn);
        // Lines count as their length plus 2 up to the Content-Length, or are read to the end when
        // it is -1. They are joined without a separator and parsed as one URL-encoded list.
        int contLen = conn.getContentLength();
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line = null;
        int tot = 0;
        try {
            while((contLen < 0 || tot < contLen) && (line = reader.readLine()) != null) {
                tot += line.length() + 2;
                sb.append(line);
            }
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) { }
            }
        }
    	return CSUtil.parseURLEncodedStringToVector(sb.toString());
    }

    /**
     * Adds cmd under the command tag, creating the table when hash is null. A null cmd leaves the
     * table as it is. For example putCommand(null, "x") gives a one-entry table mapping the
     * command tag to "x".
     */
    private static Hashtable putCommand(Hashtable hash, String cmd){
    	if(hash == null)hash = new Hashtable();
    	if(cmd!=null)
    		hash.put(CSUtil.TAG_CMD, cmd);
    	return hash;
    }

    public static void setProxyPassword(String pass){
    	proxyPassword = pass;
    	// Null is stored as an empty string, and proxyPasswordSet records that a value was given.
    	if(pass==null)proxyPassword = "";
    	proxyPasswordSet = true;
    }

    /**
     * 取一个版本的参数值字串。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param versionId 版本ID
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    protected static String getVersionParamValuesString(Frame frame, String serverUrl, String versionId)
    	throws MalformedURLException, IOException, JRResponseException {
    	// The version id is escaped, and the whole body of the answer is returned.
    	String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_VER_PARAM
    		+ "&" + CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(versionId);
    	return readResponseText(frame, CMD_DELETE_RESOURCE(serverUrl, query));
    }

    /**
     * 取一个结果版本的参数值字串。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param versionId 版本ID
     * @param rptName 报表名
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    protected static String getVersionParamValuesString(Frame frame, String serverUrl, String versionId
    													 , String rptName)
    	throws MalformedURLException, IOException, JRResponseException {
    	// Asks for a result version. The result-type tag carries the literal value of
    	// CSUtil.TAG_RESULT, and rptName is appended unescaped.
    	String query = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_VER_PARAM
    		+ "&" + CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(versionId)
    		+ "&" + CSUtil.TAG_RESULT_TYPE + "=" + CSUtil.TAG_RESULT
    		+ "&" + CSUtil.TAG_REPORT + "=" + rptName;
    	return readResponseText(frame, CMD_DELETE_RESOURCE(serverUrl, query));
    }

    /**
     * 用Hashtable中的参数取版本的参数值字串。hash为null时返回null。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param hash 请求参数
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    protected static String getVersionParamValuesString(Frame frame, String serverUrl, Hashtable hash)
        throws MalformedURLException, IOException, JRResponseException
    {
    	// The command is written into the caller's hash before it becomes the query.
    	if(hash == null)return null;
        hash.put(CSUtil.TAG_CMD, CSUtil.CMD_GET_VER_PARAM);
    	String query = CSUtil.makeQuery(hash);
    	return readResponseText(frame, CMD_DELETE_RESOURCE(serverUrl, query));
    }

    /**
     * 取一个报表的所有结果的版本
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getResultVersions(Frame frame, String serverUrl)
    	throws MalformedURLException, IOException, JRResponseException {
    	// Makes two requests: path info for the URL, then the version list for its path.
    	ResourcePathInfo rpi = getResourcePathInfo(frame, serverUrl);
    	return getResultVersions(frame, serverUrl, rpi.getPathInfo());
    }

    /**
     * 取代理服务器的主机名。
     * @return
     */
    public static String getProxyHost(){
    	String host;
    	if(useHttps)
    		host = System.getProperty("https.proxyHost");
    	else
    		host = System.getProperty("http.proxyHost");
    	return host;
    }

    /**
     * 取一个报表的所有结果的版本
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param nodeId 报表路径
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static Vector getResultVersions(Frame frame, String serverUrl, String nodeId)
        throws MalformedURLException, IOException, JRResponseException
    {
        Vector vec = new Vector();
        if(nodeId == null)nodeId = "";
        String query =
        	"?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_RESULT_VERSIONS
        	+ "&" + CSUtil.TAG_PATH + "=" + nodeId
        	+ "&" + CSUtil.TAG_REPORT + "=" + nodeId;
        BufferedReader reader = null;
        try {
            // The escape list here also contains a backslash, unlike the other commands.
            URLConnection conn = openCommandConnection(frame, serverUrl, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\"\\"));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            // The first line is the count. Lines that fail parseVersionRecord are skipped.
            int count = Integer.parseInt(line);
            for(int i = 0; i < count; i ++) {
                line = reader.readLine();
                if(line == null) {
                    break;
                }
                VersionRecord vr = parseVersionRecord(line);
                if(vr != null) {
                    vec.addElement(vr);
                }
            }
            reader.close();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) { }
            }
        }
        return vec;
    }

    /**
     * 调整调试信息日志的打印。
     * @param filePath 文件路径
     * @return
     */
    public static boolean setLogFile(String filePath)
    {
    	// null sends debug output to System.out. An empty string uses the default log name in the
    	// working folder. A path ending in a backslash gets that default name appended: "C:\logs\"
    	// becomes "C:\logs\" plus the name. Only '\' is checked, so "/tmp/" is opened as given. An
    	// open failure is logged and returns false.
    	boolean isOk = true;
    	if(filePath == null){
    		JDebug.setPrintStream(System.out);
    		return isOk;
    	}
    	if(filePath.equals(""))filePath = "JReport.log";
    	else {
    		int pos = filePath.lastIndexOf("\\");
    		String fileName = filePath.substring(pos+1, filePath.length());
    		if(fileName.equals(""))filePath = filePath.substring(0, pos) + "\\" + "JReport.log";
    	}
    	try {
			JDebug.setPrintStream(new PrintStream(new FileOutputStream(filePath)));
		} catch (IOException e) {
			isOk = false;
			JDebug.WARNING(e);
		}
		return isOk;
    }

    /**
     * 保存一个资源节点的属性的更改。
     * @param frame
     * @param serverUrl
     * @param hashVal
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static void saveResourceProp(Frame frame, String serverUrl, Hashtable hashVal)
        throws MalformedURLException, IOException, JRResponseException {
    	// The command is written into the caller's table (created when null), and the whole table
    	// is sent as the query.
    	if(hashVal == null)hashVal = new Hashtable();
        hashVal.put(CSUtil.TAG_CMD, CSUtil.CMD_SAVE_NODE_PROP);
    	URLConnection conn = openQueryConnection(frame, serverUrl, hashVal);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

	/**显示参数值提示对话框，返回Hashtable
	 * @param frame
	 * @param serverUrl
	 * @return
	 * @throws ParseParamValuesException
	 * @throws ParamCanceledException
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static Hashtable getParamValues(Frame frame, String serverUrl)
		throws ParseParamValuesException,
			ParamCanceledException,
			MalformedURLException,
			IOException,
			JRResponseException {
		return getParamValues(frame, serverUrl, null);
	}


	/**如果是动态参数，则显示参数值提示对话框，返回Hastable
	 * @param frame 主窗口
	 * @param serverUrl Server参数
	 * @param defValues 已设定的参数
	 * @return Hashtable
	 * @throws ParseParamValuesException
	 * @throws ParamCanceledException
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static Hashtable getParamValues(Frame frame
							, String serverUrl
							, String defValues)
		throws ParseParamValuesException,
			ParamCanceledException,
			MalformedURLException,
			IOException,
			JRResponseException {
		return getParamValues(frame, serverUrl, defValues, null);
	}

	public static Hashtable getParamValues(Frame frame
			, String serverUrl
			, String defValues
			, Locale locale)
		throws ParseParamValuesException
		, ParamCanceledException
		, MalformedURLException
		, IOException
		, JRResponseException {
		return getParamValues(frame, serverUrl, defValues, locale, null);
	}

	/**
	 * Returns parameter values as a Hashtable, or null when the report has none. Catalog and
	 * report in rptHash are normalized first. With defValues null a modal dialog asks the user.
	 * Otherwise defValues is parsed against the descriptions by CMD_CHECK_PRIVILEGE without a
	 * dialog.
	 */
	public static Hashtable getParamValues(Frame frame
			, String serverUrl
			, String defValues
			, Locale locale
			, Hashtable rptHash)
		throws ParseParamValuesException
		, ParamCanceledException
		, MalformedURLException
		, IOException
		, JRResponseException {
		Hashtable paramValues = null;
		Vector vec = null, bolNames = null, colVec = null;
		//Check to see if user has permission to view the report
		if(rptHash == null)
			rptHash = new Hashtable();
		CMD_CHECK_PERMISSION(frame, serverUrl, rptHash);
		Vector[] vecs = getParamDescAndGrpCols(frame, serverUrl, rptHash);
		if(vecs != null){
			// Index 0 holds the descriptions and index 2 the group columns for the dialog. Index 1
			// is read but not used here.
			vec = vecs[0];
			bolNames = vecs[1];
			colVec = vecs[2];
		}
		int paramCount = (vec == null?0:vec.size());
		if(paramCount > 0){
			if (defValues == null) {
				// The normalized report path is the dialog title. A missing one shows as an empty
				// title.
				String rptName = (String) rptHash.get(CSUtil.TAG_REPORT);
				ParamsTookit.setServerURL(serverUrl);
				Vector vec1 = ParamsTookit.getReportParams(serverUrl, rptHash);
				Frame _frame = (frame == null?new Frame():frame);
				ParamsDialog dialog = new ParamsDialog(_frame
					, (rptName == null?"":rptName), vec1, colVec, true,
					(locale == null?Locale.getDefault():locale));
				// removeParamEngine follows the dialog, pairing with setServerURL above. The
				// temporary Frame is disposed before the cancel check.
				ParamsTookit.removeParamEngine();
				if(frame == null) _frame.dispose();
				if (dialog.isCanceled())
					throw new ParamCanceledException(
						JCliResource.getMessage("CLI_ERR_3"), dialog);
				else
					paramValues = dialog.getParamValues();
			} else {
				paramValues = CMD_CHECK_PRIVILEGE(defValues, vec);
			}
		}//end of if(paramcount > 0)
		return paramValues;
	}

	/**
	 * The run options of sendCmdRunAndView under the tags that the server's run reads: the catalog
	 * and report, their versions, the database user and password, the JDBC URL and driver; each
	 * one only when it is given.
	 */
	private static void addRunParams(Hashtable params, String catalog, String report, String docType,
			String catVer, String rptVer, String dbUid, String dbPwd, boolean runOnServer, String jdbcUrl,
			String jdbcDriver, String exportType, String readEncoding, String reportLocaleId)
	{
		// Pairs each tag with its value by index, so the two arrays must stay in the same order.
		// Null values are skipped, while empty strings are sent.
		String[] tags = {CSUtil.TAG_CATALOG, CSUtil.TAG_REPORT, CSUtil.TAG_CAT_VERSION, CSUtil.TAG_RPT_VERSION,
				CSUtil.TAG_DB_USER, CSUtil.TAG_DB_PSWD, CSUtil.TAG_JDBC_URL, CSUtil.TAG_JDBC_DRIVER};
		String[] values = {catalog, report, catVer, rptVer, dbUid, dbPwd, jdbcUrl, jdbcDriver};
		for (int i = 0; i < tags.length; i++)
			if (values[i] != null)
				params.put(tags[i], values[i]);
	}

	/**
	 * Only non-empty wp and namedWp are sent. The JDBC support flag is always sent as "true" or
	 * "false". The task listener flag and class go together, and only for a non-empty class.
	 */
	private static void putReportParams(Hashtable params,  String wp, String namedWp, String wc
			, String dbUser, String dbPswd, String jdbcURL
			, String jdbcDriverName, boolean getJDBCInfo
			, String language, String country, String encoding
			, String styleGroup, String taskListenerClass)
		throws MalformedURLException, IOException, JRResponseException{
		if(wp != null && wp.length() > 0) params.put(CSUtil.TAG_WP, wp);
		if(namedWp != null && namedWp.length() > 0)
			params.put(CSUtil.TAG_NAMED_WP, namedWp);
		if(wc != null)
			params.put(CSUtil.TAG_WC, wc);
		if(dbUser != null)
			params.put(CSUtil.TAG_DB_USER, dbUser);
		if(dbPswd != null)
			params.put(CSUtil.TAG_DB_PSWD, dbPswd);
		if(jdbcURL != null)
			params.put(CSUtil.TAG_JDBC_URL, jdbcURL);
		if (jdbcDriverName != null)
			params.put(CSUtil.TAG_JDBC_DRIVER, jdbcDriverName);
		params.put(CSUtil.TAG_JDBC_GET_SUPPORT_INFO, String.valueOf(getJDBCInfo));
		if (language != null)
			params.put(CSUtil.TAG_REPORT_LANGUAGE, language);
		if (country != null)
			params.put(CSUtil.TAG_REPORT_COUNTRY, country);
		if (encoding != null)
			params.put(CSUtil.TAG_REPORT_ENCODING, encoding);
		if (styleGroup != null)
			params.put(CSUtil.TAG_STYLE_GROUP, styleGroup);
		if(taskListenerClass != null && taskListenerClass.length() != 0){
			params.put(CSUtil.TAG_HAS_TASK_LISTENER, String.valueOf(true));
			params.put(CSUtil.TAG_TASK_LISTENER_CLASS, taskListenerClass);
		}
	}

	/**判断当前连接的Server上是否存在给定的catalog
	 * @param frame 主窗口
	 * @param serverName
	 * @param catalogName
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	public static boolean isCatalogExits(Frame frame,String serverName,String catalogName )
		throws MalformedURLException, IOException, JRResponseException{
		// A null server logs a message and returns false without a request.
		if(serverName==null) {
            JDebug.INFO("Please input invlid host, when you call UiKit.isCatalogExits()");
            return false;
        }
		NodeInfo ni;
		// A JRResponseException is taken to mean no such node and gives false. Other I/O errors
		// propagate. The answer is true only for a catalog node.
		try {
			ni = getNodeInfo(frame, serverName, catalogName);
		} catch (JRResponseException e) {
			// the server knows no node of that path
			return false;
		}
		return ni.isCatalog();
	}

    /**设置结果的最大值。
	 * @param frame 主窗口
	 * @param serverUrl    服务器地址
	 * @param isFlag       设置最大值开关，true/false
	 * @param maxDay       最大值
	 * @throws MalformedURLException
	 */
    public static void setResultMaxVersionLimit(Frame frame, String serverUrl, boolean isFlag,int maxDay)
            throws MalformedURLException, JRResponseException {
	// The switch and the limit are sent as "true"/"false" and as decimal text.
	String url = "?" + CSUtil.TAG_CMD + "="
					+ CSUtil.CMD_SUBMIT_MAXVERSION
					+ "&" + CSUtil.TAG_NEED_MAXVERSION + "="
					+ String.valueOf(isFlag)
					+ "&" + CSUtil.TAG_MAXVERSION + "="
					+ String.valueOf(maxDay);
	URLConnection conn = null;
	try {
		conn = openCommandConnection(frame, serverUrl, CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
	} catch (MalformedURLException e){
		throw e;
	} catch (JRResponseException e){
		throw e;
	} catch (Throwable t){
		JDebug.WARNING(t);
	} finally {
		if (conn != null){
			try { close(conn); } catch (Throwable t) {JDebug.WARNING(t);}
		}
	}
    }

    /**获取当前结果的最大值。
     * @param frame 主窗口
     * @param serverUrl    服务器地址
     * @param userID       用户ID
     * @return     最大值，int
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static int getResultMaxVersionLimit(Frame frame,String serverUrl,String userID)
            throws MalformedURLException, IOException, JRResponseException {
        int maxV = 0;
        String cmd = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_MAXVERSION;
        String url = cmd + "&" + CSUtil.TAG_UID + "=" + userID;
        BufferedReader reader = null;
        try {
            URLConnection conn = openCommandConnection(frame, serverUrl,
                CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // The first line is parsed as an int with 0 as the fallback. The rest of the body is
            // read and discarded before close.
            String line = reader.readLine();
            if(line != null) {
                maxV = CSUtil.parseInt(line, 0);
            }else{
            	maxV = 0;
            }
            while((line = reader.readLine()) != null){}
            reader.close();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) {  }
            }
        }
        return maxV;
    }

    /**设置结果的最大值。
	 * @param frame 主窗口
	 * @param serverUrl    服务器地址
	 * @param isFlag   设置最大值开关，true/false
	 * @param maxDay   最大值
	 * @throws MalformedURLException
	 */
    public static void setMaxVersionLimit(Frame frame, String serverUrl, boolean isFlag,int maxDay)
            throws MalformedURLException, JRResponseException {
	setResultMaxVersionLimit(frame, serverUrl, isFlag, maxDay);
    }

    /**设置结果的最大值。
	 * @param frame 主窗口
	 * @param serverUrl    服务器地址
	 * @param isFlag       设置最大值开关，true/false
	 * @param maxDay       最大值
	 * @param params       Hash类型参数
	 * @throws MalformedURLException
	 */
    public static void setResultMaxVersionLimit(Frame frame, String serverUrl, boolean isFlag
    											, int maxDay, Hashtable params)
            throws MalformedURLException, JRResponseException {
	// params must be non-null. Its path is appended only when present.
	String path = (String)params.get(CSUtil.TAG_PATH);
	String url = "?" + CSUtil.TAG_CMD + "="
					+ CSUtil.CMD_SUBMIT_MAXVERSION
					+ "&" + CSUtil.TAG_NEED_MAXVERSION + "="
					+ String.valueOf(isFlag)
					+ "&" + CSUtil.TAG_MAXVERSION + "="
					+ String.valueOf(maxDay);
	if(path != null)
		url += "&" + CSUtil.TAG_PATH + "=" + path;
	URLConnection conn = null;
	try {
		conn = openCommandConnection(frame, serverUrl, CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(conn);
	} catch (MalformedURLException e){
		throw e;
	} catch (JRResponseException e){
		throw e;
	} catch (Throwable t){
		JDebug.WARNING(t);
	} finally {
		if (conn != null){
			try { close(conn); } catch (Throwable t){JDebug.WARNING(t);}
		}
	}
    }

    /**获取当前结果的最大值。
     * @param frame 主窗口
     * @param serverUrl    服务器地址
     * @param userID       用户ID
     * @return     最大值，int
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static int getMaxVersionLimit(Frame frame,String serverUrl,String userID)
            throws MalformedURLException, IOException, JRResponseException {
        return getResultMaxVersionLimit(frame, serverUrl, userID);
    }

    /**获取当前结果的最大值。
     * @param frame 主窗口
     * @param serverUrl    服务器地址
     * @param userID       用户ID
     * @param params       Hash类型参数
     * @return int
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static int getResultMaxVersionLimit(Frame frame,String serverUrl,String userID
    											, Hashtable params)
            throws MalformedURLException, IOException, JRResponseException {
        int maxV = 0;
        String path = (String)params.get(CSUtil.TAG_PATH);
        String cmd = "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_MAXVERSION;
        String url = cmd + "&" + CSUtil.TAG_UID + "=" + userID;
        // The path from params is appended even when it is null.
        url += "&" + CSUtil.TAG_PATH + "=" + path;
        BufferedReader reader = null;
        try {
            URLConnection conn = openCommandConnection(frame, serverUrl,
                CSUtil.replWithEsc(url, ".=_-|;&<>$/:?\""));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            if(line != null) {
                maxV = CSUtil.parseInt(line, 0);
            }
            while((line = reader.readLine()) != null){}
            reader.close();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) {  }
            }
        }
        return maxV;
    }

    /**
     * 取一个资源节点的属性。
     * @param frame 主窗口
     * @param serverUrl Server参数
     * @param nodeId 节点路径
     * @return
     * @throws MalformedURLException
     * @throws IOException
     * @throws JRResponseException
     */
    public static NodeProp getNodeProperties(Frame frame, String serverUrl, String nodeId)
        throws MalformedURLException, IOException, JRResponseException
    {
        // Any failure is printed and logged, and the result is null.
        NodeProp np = null;
        Vector vec = new Vector();
        if(nodeId == null)nodeId = "";
        String query =
        	"?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_NODE_PROP
        	+ "&" + CSUtil.TAG_PATH + "=" + nodeId;
        BufferedReader reader = null;
        try {
            URLConnection conn = openCommandConnection(frame, serverUrl, CSUtil.replWithEsc(query, ".=_-|;&<>$/:?\""));
            APIUtil.checkResponseOK(conn);
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = reader.readLine();
            np = parseNodeProp(line);
            reader.close();
        } catch(Exception e) {
        	e.printStackTrace();
        	JDebug.WARNING(e);
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) { }
            }
        }
        return np;
    }

    /**
     * Marks the table as a run-and-view request with the view task class and result type 0,
     * changing it in place.
     */
    private static Hashtable buildRunAndViewParams(Hashtable hash){
    	hash = putCommand(hash, CSUtil.CMD_RUN_AND_VIEW);
    	hash.put(CSUtil.TAG_TASK_CLASS, "jet.server.schedule.jrtasks.ViewRptTask");
    	hash.put(CSUtil.TAG_RESULT_TYPE, String.valueOf(0));
    	return hash;
    }

	/**指定是否显示登陆对话框，false显示登陆对话; true不显示登陆对话框.
	 * @param noLoginDialog Telling to show LogonDialog or not.
	 */
	public static void setNoLoginDialog(boolean noLoginDialog)
	{
		JRClient.noLoginDialog = noLoginDialog;
	}

	
	/**
	 * Type 1 turns each response line into an Active.
	 */
	public static Vector getActive(Frame parentFrame, String url) throws MalformedURLException, IOException, JRResponseException {
		return CMD_GET_FOLDER_FILES(parentFrame, url, 1);
		
	}

	
	public static void stopActive(Frame parentFrame, String url, String activeID) throws MalformedURLException, IOException, JRResponseException {
		executeCatalogVersionCommand(parentFrame, url, 1, activeID);		
	}



	/**
	 * Closes quietly. A jet.net2 HTTP connection has its input stream closed, a standard
	 * HttpURLConnection is disconnected, and other types are left alone. Every Throwable is
	 * swallowed, so this can run in finally blocks.
	 */
	public static void close(URLConnection con) {
		try {
			if (con instanceof jet.net2.www.protocol.http.HttpURLConnection) {
				InputStream io = con.getInputStream();
				io.close();
			} else if (con instanceof HttpURLConnection) {
				((HttpURLConnection) con).disconnect();
			}
		} catch (Throwable e) {}
	}


	private static boolean CMD_DEL_CAT_VER;


	/**
	 * The first line parsed as a boolean is the answer, false for an empty body.
	 */
	public static boolean isEnableDuration(Frame parentFrame, String baseURL) throws IOException, JRResponseException {
		String URL = new StringBuffer().append(APIConst.TAG_CMD).append("=").append(APIConst.CMD_IS_ENABLE_DURATION).toString();
		URLConnection con = openCommandConnection(parentFrame, baseURL, CSUtil.replWithEsc(new StringBuffer().append("?").append(URL).toString(),".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(con);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		try{
			String line;
			boolean enable = false;
			if((line = reader.readLine()) != null){
				enable = CSUtil.getBoolean(line);
			}
			reader.close();
			return enable;
		}finally{
			if(reader != null ){
				try{
					reader.close();
				}
				catch(Exception ex){}
			}
		}
	}

	
	/**
	 * params is used directly, not copied, so the normalized tags and run-and-view settings end up
	 * in the caller's table. When the path resolves, the URL becomes prefix + servlet path +
	 * report before the run.
	 */
	public static String sendCmdRunAndViewEx(Frame parentFrame, String url, Hashtable params) throws MalformedURLException, IOException, JRResponseException {
		Hashtable info = params == null ? new Hashtable() : params;
		ResourcePathInfo rpInfo = CMD_CHECK_PERMISSION(parentFrame, url, info);
		if (rpInfo != null) {
			url = url.substring(0, url.indexOf(rpInfo.getServletPath())) + rpInfo.getServletPath() + info.get(CSUtil.TAG_REPORT);
		}
		Hashtable ht = buildRunAndViewParams(info);
		return runReport(parentFrame, url, ht);
	}

	
	/**
	 * Reverses the text, then swaps each even index i with its mirror j while i < j. For example
	 * "abcdef" reverses to "fedcba"; swapping 0 and 5 gives "aedcbf", index 1 is skipped, and
	 * swapping 2 and 3 gives "aecdbf".
	 */
	private static String CMD_GET_FILE_LIST_OF_THIS_TYPE(String inFile) {
		StringBuffer sb = new StringBuffer(inFile).reverse();
		for (int i = 0, j = sb.length() - 1; i < j; i++, j--) {
			if (i % 2 == 0) {
				char ch = 0;
				ch = sb.charAt(i);
				sb.setCharAt(i, sb.charAt(j));
				sb.setCharAt(j, ch);
			}
		}

		return sb.toString();
	}


	/**
	 * just import the schedule task.
	 * @param file 
	 * @param outMsgFile
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	public static String importScriptTask(File file, String outMsgFile) throws MalformedURLException, IOException, JRResponseException {
		// A path that is not a regular file gives a message string, not an exception. Otherwise a
		// ScriptFileSubmitView is created with the file, the stored user and outMsgFile, and its
		// output message is returned.
		ScriptFileSubmitView u = null;
		if (file.isFile()) {
			u = new ScriptFileSubmitView(file, getUser(), outMsgFile);
			return u.getOutMessage();
		}
		return new StringBuffer().append("no this file: ").append(file.toString()).toString();
	}


	public static Vector getCompleted(Frame parentFrame, String url) throws MalformedURLException, IOException, JRResponseException {
		return CMD_GET_FOLDER_FILES(parentFrame, url, 2);
	}


	/**
	 * Shared reader for schedules (0), active tasks (1) and completed tasks (2). Each response
	 * line is a query string that becomes a Hashtable, an Active or a Completed. Lines count as
	 * their length plus 2 up to the Content-Length, or are read to the end when it is -1.
	 */
	private static Vector CMD_GET_FOLDER_FILES(Frame parentFrame, String url, int type) throws MalformedURLException, IOException, JRResponseException {
		Vector v = new Vector();
		String query = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").toString();
		switch (type) {
			case 0 :
				query = new StringBuffer().append(query).append(CSUtil.CMD_GET_SCHEDULES).toString();
				break;
			case 1 :
				query = new StringBuffer().append(query).append(CSUtil.CMD_GET_ACTIVE).toString();
				break;
			case 2 :
				query = new StringBuffer().append(query).append(CSUtil.CMD_GET_COMPLETED).toString();
				break;
			default :
				break;
		}
		URLConnection con = openCommandConnection(parentFrame, url, query);
		APIUtil.checkResponseOK(con);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String line = null;
		int total = con.getContentLength(), leng = 0;
		while ((total < 0 || leng < total) && (line = reader.readLine()) != null) {
			leng += (line.length() + 2);
			switch (type) {
				case 0 :
					v.addElement(CSUtil.parseQuery(line));
					break;
				case 1 :
					v.addElement(new Active(CSUtil.parseQuery(line)));
					break;
				case 2 :
					v.addElement(new Completed(CSUtil.parseQuery(line)));
			}
		}
		close(con);
		return v;
	}


	/**
	 * The answer comes in a response header, not in the body.
	 */
	public static String getJDKVersionOfServer(Frame frame, String url) throws MalformedURLException, IOException, JRResponseException {
		Hashtable ht = putCommand(null, CSUtil.CMD_GET_JDKVERION);
		URLConnection con = null;
		con = openQueryConnection(frame, url, ht);
		APIUtil.checkResponseOK(con);
		return con.getHeaderField(CSUtil.TAG_JDKVERION);
	}


	public static Vector getScheduleFiles(Frame frame, String url) throws MalformedURLException, IOException, JRResponseException {
		Vector result = null;
		String query = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_SCHEDULE_FILES).toString();
		String rUrl = new StringBuffer().append(url).append(query).toString();
		// Builds a URL only so that a malformed one fails early with MalformedURLException.
		new URL(rUrl);
		URLConnection con = null;
		con = openConnection(frame, rUrl);
		APIUtil.checkResponseOK(con);
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			// The first line is the count. A count of 0 or less returns null instead of an empty
			// Vector.
			int size = Integer.parseInt(reader.readLine());
			String file = null;
			if (size > 0) {
				result = new Vector(size);
				// the counter is not advanced, so every remaining line is read
				for (int i = 0; i < size && (file = reader.readLine()) != null; ) {
					result.addElement(file);
				}
			}
			reader.close();
		}finally{
			if(reader != null){
				try{
					reader.close();
				}catch(Exception ex){}
			}
		}
		return result;
	}


	/**
	 * uid goes under the UID tag. The reply is one bracketed, comma-separated list.
	 */
	public static Vector getReferUsers(Frame frame, String baseURL, String uid) throws MalformedURLException, IOException, JRResponseException {
		URLConnection con = openCommandConnection(frame, baseURL, CSUtil.replWithEsc(new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_REFER_USERS).append("&").append(CSUtil.TAG_UID).append("=").append(uid).toString(),".=_-|;&<>$/:?\""));
		APIUtil.checkResponseOK(con);
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String s = null;
		try{
			int length = con.getContentLength();
			String line = null;
			if (length > 0) {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} else {
				for (int i = 0; i < length && (line = reader.readLine()) != null; i += line.length() + 2) {
					sb.append(line);
				}
			}
		}finally{
			if( reader != null ){
				try{
					reader.close();
				}
				catch(Exception ex){}
			}
		}
		s = sb.substring(1, sb.length() - 1);
		Vector v = new Vector();
		if (s != null && s.length() > 0) {
			StringTokenizer st = new StringTokenizer(s, ",", false);
			String token = null;
			while (st.hasMoreTokens()) {
				token = st.nextToken().trim();
				v.addElement(token);				
			}
			return v;
		}
		return v;
	}


	public static Vector[] getParamDescAndGrpCols(Frame parentFrame, String url) throws MalformedURLException, IOException, JRResponseException {
		return getParamDescAndGrpCols(parentFrame,url,null);
	}


	/**
	 * Normalizes catalog and report into info (a new table when null), rewrites the URL to prefix
	 * + servlet path + report, then fetches and parses the description stream. The result is null
	 * only when no stream comes back.
	 */
	public static Vector[] getParamDescAndGrpCols(Frame parentFrame, String url, Hashtable info) throws MalformedURLException, IOException, JRResponseException {
		Vector[] result = null;
		Hashtable tempInfo = info == null ? new Hashtable() : info;
		ResourcePathInfo rpInfo = CMD_CHECK_PERMISSION(parentFrame, url, tempInfo);
		if (rpInfo != null) {
			url = url.substring(0, url.indexOf(rpInfo.getServletPath())) + rpInfo.getServletPath() + tempInfo.get(CSUtil.TAG_REPORT);
		}
		InputStream reader = getParamDescStream(parentFrame, url, tempInfo);
		if(reader != null){
			BufferedReader in = new BufferedReader(new InputStreamReader(reader));
			result = parseParamDescriptions(in, null);
			in.close();
		}
		return result;
	}


	/**
	 * Follows the SSL switch set by setSSL, while getProxyHost follows useHttps.
	 */
	public static String getProxyPort() {
		if (CMD_CHECK_PRIVILEGE) {
			return System.getProperty("https.proxyPort");
		} else {
			return System.getProperty("http.proxyPort");
		}
	}


	/**
	 * Export the specified result with the specified export types.
	 * @param baseURL
	 * @param resultFileName
	 * @param exportTypes
	 * @param isMultiVersion
	 * @return the failed flags of the export list.
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws JRResponseException
	 */
	public static boolean[] exportVersionResultEx(String baseURL, String resultFileName, Hashtable exportTypes, boolean isMultiVersion) throws MalformedURLException, IOException, JRResponseException {
		// Each export path and option is read from exportTypes as a string, with defaults when
		// absent. Normal text, multi-files, hyperlink, page number, XML only-data and Windows text
		// default to true. Char size and HTML resolution default to -1, and image compression to
		// 20.
		String baseUrl = makeViewVersionURL(baseURL, resultFileName);

		String rstFilePath = (String) exportTypes.get(APIConst.TAG_RST);

		String htmlFilePath =	(String) exportTypes.get(APIConst.TAG_HTML); 
		String pdfFilePath =	(String) exportTypes.get(APIConst.TAG_PDF); 
		String txtFilePath =	(String) exportTypes.get(APIConst.TAG_TEXT); 
		String excelFilePath =	(String) exportTypes.get(APIConst.TAG_EXCEL); 
		String psFilePath =		(String) exportTypes.get(APIConst.TAG_PS); 
		String rtfFilePath =	(String) exportTypes.get(APIConst.TAG_RTF); 
		String xmlFilePath =	(String) exportTypes.get(APIConst.TAG_XML); 

		boolean isNormalText = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_NORMAL_TEXT),true); 
		boolean isRepeatColumn = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_REPEAT),false);  
		String delimiter =  (String)exportTypes.get(APIConst.TAG_DELIMITER);  
		boolean isMultiFiles = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_MULTI_FILES),true); 
		boolean isChartApplet = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_CHART_APPLET),false);   

		boolean isHyperlink =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HAS_HYPERLINK),true); 
		boolean isPageNumber =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HAS_PAGE_NUMBER),true); 
		boolean isUseTable =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_USE_TABLE),false); 
		boolean isRelFontSize =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_RELATIVE_FONT_SIZE),false); 
		int	 IEorNetscape =			CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_WEB_BROWSER),0);  
		boolean isDrillDown =		CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_DRILLDOWN),false);  
		boolean isNoMarginHtml =	CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_HTML),false);  
		boolean isDhtml =			CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_DHTML),false);  

		int charWidth = 	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_CHAR_WIDTH),-1); 
		int charHeight = 	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_CHAR_HEIGHT),-1); 
		boolean isNoMarginPdf = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_PDF),false); 
		boolean isNoMarginPs =  CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_PS),false); 
		boolean isNoMarginRtf = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_NO_MARGIN_RTF),false); 
		boolean isPrintMode =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_PRINT_MODE_PDF),false); 
		int compressImage = 	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_COMPRESS_IMAGE_PDF),20); 
		
		boolean xmlMultiFiles = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_XML_MULTI_FILES),false); 
		boolean xmlOnlydata =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_ONLY_DATA),true); 
		boolean isQuotemark =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_QUOTEMARK),false); 
		boolean isHasHeadFoot =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HASHEADFOOT),false);  

		boolean isGifTransparent =   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_GIF_TRANSPARENT_PDF),false); // gif 透明
		boolean isTxtCompress =   	 CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_TXT_COMPRESS),false);        // 文本压缩
		int isExcelWordWrap = 		 CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_WORDWRAP_EXCEL),0);      // Excel是否折行
		String xsdFileName =	 		  (String)exportTypes.get(APIConst.TAG_XSDFILE);      			// xsd文件名
		boolean isExcelFormat2000=   CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_EXCEL2000),false);  	// Excel格式
		boolean isTOC_pdf = 				 CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_TOC_PDF),false); 		// PDF的目录
		boolean isDrillDown_pdf       = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_DRILLDOWN_PDF),false);
		int htmlResolution = 		 CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_HTML_RESOLUTION),-1);
		boolean isTxtWindows		 = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_TXT_WINDOWS),true);
		int textOverflow		 =	CSUtil.parseInt((String)exportTypes.get(APIConst.TAG_TEXT_OVERFLOW),0);
		boolean isEnableShape		= CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_HAS_SHAPES), false);
		boolean isCsv				   = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_CSV), false);
		boolean isTab				   = CSUtil.getBoolean((String)exportTypes.get(APIConst.TAG_IS_TAB),false);
		String userPassword = (String)exportTypes.get(APIConst.TAG_PASSWORD_PDF);
	
		// isMultiVersion fills the slot that exportTempResultEx uses for keepLocalFiles. The PDF
		// password is the last argument.
		Vector exportList = JReportClientRunner.getExportList(
				baseUrl,
				rstFilePath,
				htmlFilePath,
				pdfFilePath,
				txtFilePath,
				excelFilePath,
				psFilePath,
				rtfFilePath,
				xmlFilePath,
				isNormalText,
				isRepeatColumn,
				String.valueOf(delimiter),
				isMultiFiles,
				isChartApplet,
				isHyperlink,
				isPageNumber,
				isUseTable,
				isRelFontSize,
				IEorNetscape,
				isDrillDown,
				isNoMarginHtml,
				isDhtml,

				charWidth,
				charHeight,
				isNoMarginPdf,
				isNoMarginPs,
				isNoMarginRtf,
				isPrintMode,
				compressImage,
				
				xmlOnlydata,
				isQuotemark,
				isHasHeadFoot,
				isGifTransparent,	
				isTxtCompress, 
				isMultiVersion, 
				isExcelWordWrap,
				xsdFileName, 
				isExcelFormat2000,
				isTOC_pdf, 
				isDrillDown_pdf,
				htmlResolution,
				isTxtWindows,
				textOverflow,
				isEnableShape,
				isCsv,
				isTab,
				userPassword);

		// The failure flags are read before download, and the list is removed afterwards.
		boolean[] created = JReportClientRunner.getExportFailedIDs(exportList);

		JReportClientRunner.download(exportList);

		//remove all the export list.
		JReportClientRunner.removeExportList(exportList);		

		return created;
	}


	public static Vector getStyleGroupDisplayNames(Frame frame, String baseURL, String user) throws MalformedURLException, IOException, JRResponseException {
		return getStyleGroupDisplayNames(frame,baseURL,user,null);
	}

	
	/**
	 * Same request pattern as getAvailableLanguages with the style-group command: user under UID,
	 * then catalog, report and versions when present.
	 */
	public static Vector getStyleGroupDisplayNames(Frame frame, String baseURL, String user, Hashtable info) throws MalformedURLException, IOException, JRResponseException {
		if(info == null){
			info = new Hashtable();
		}
		// Only the effect on info is needed here: the normalized catalog and report are written
		// into it for the query.
		ResourcePathInfo  rPathInfo = CMD_CHECK_PERMISSION(frame,baseURL,info);
		
		
		StringBuffer url = new StringBuffer();
		// add cmd
		if(info != null){
			String catalog = null;
			String report = null;
			String catVersion = null;
			String rptVersion = null;

			url.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_RPT_STYLE_GROUPS);
			
			// add userId
			if(user != null){
				url.append("&").append(CSUtil.TAG_UID).append("=").append(user);
			}
			
			// add catalog name
			catalog = (String)info.get(CSUtil.TAG_CATALOG);
			if(catalog != null){
				url.append("&").append(CSUtil.TAG_CATALOG).append("=").append(catalog);
			}
			
			// add report name
			report = (String)info.get(CSUtil.TAG_REPORT);
			if(report != null){
				url.append("&").append(CSUtil.TAG_REPORT).append("=").append(report);
			}

			// add cat version
			catVersion = (String)info.get(CSUtil.TAG_CAT_VERSION);
			if(catVersion != null){
				url.append("&").append(CSUtil.TAG_CAT_VERSION).append("=").append(catVersion);
			}

			// add report version
			rptVersion = (String)info.get(CSUtil.TAG_RPT_VERSION);
			if(rptVersion != null){
				url.append("&").append(CSUtil.TAG_RPT_VERSION).append("=").append(rptVersion);
			}
			
		}
		URLConnection con = openCommandConnection(frame, baseURL, CSUtil.replWithEsc(url.toString(),".=_-|;&<>$/:?\""));
		
		APIUtil.checkResponseOK(con);// check, if error happen will throw exception
		
		// get the content
		url.delete(0, url.length()); // url store the vector string
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		try{
			String line;
			int length = con.getContentLength();
			if (length > 0) {
				while ((line = in.readLine()) != null) {
					url.append(line);
				}
			} else {
				for (int i = 0; i < length && (line = in.readLine()) != null; i += line.length() + 2) {
					url.append(line);
				}
			}
		}finally{
			if(in != null ){
				try{
					in.close();
				}
				catch(Exception ex){}
			}
		}
		
		return CSUtil.parseURLEncodedStringToVector(url.toString());
	}

	
	/**
	 * whether the report still has pagesecurity
	 * 
	 * @param baseURL the server side's URL of the server;
	 * @return true if the server reports page security
	 */
	public static boolean hasPageSecurity(Frame parentFrame, String baseURL) throws MalformedURLException, IOException, JRResponseException{
		return hasPageSecurity(parentFrame,baseURL,null,null);
	}


	/**
	 * whether the report still has pagesecurity
	 * 
	 * @param baseURL the server side's URL of the server;
	 * @return true if the server reports page security
	 */
	public static boolean hasPageSecurity(Frame parentFrame, String baseURL, String reportName, String catalogName) throws MalformedURLException, IOException, JRResponseException{
		Hashtable ht = null;
		// Catalog and report are put before normalization, so given values are kept and blank ones
		// are replaced from the URL.
		ht = putCommand(null,CSUtil.CMD_HAS_PAGE_SECURITY);
		if(catalogName != null) ht.put(CSUtil.TAG_CATALOG, catalogName);
		if(reportName != null) ht.put(CSUtil.TAG_REPORT, reportName);
		// A blank catalog or report is taken from the path of baseURL, as the other report
		// queries do.
		CMD_CHECK_PERMISSION(parentFrame, baseURL, ht);

		String line = null;
		String lastLine = null;
		int len = 0, size;
		URLConnection con = openQueryConnection(parentFrame, baseURL,ht);
		APIUtil.checkResponseOK(con);
		BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
		size = con.getContentLength();
		// Reads up to the Content-Length, or to the end when it is unknown. The last line decides
		// the answer, which is false when there are no lines.
		while((size<0 || len<size) && (line = reader.readLine()) != null){
			len += (line.length() + 2);
			lastLine = line;
		}
		close(con);
		return CSUtil.getBoolean(lastLine,false);
	}

	
	
	/**
	 * get the encoding names supported.
	 * 
	 * @return an string array containing all the supported encoding.
	 */
	public static String[] getSupportedEncodingNames(){
		// The encoding list comes from EncodingSupport, and no server request is made.
		return EncodingSupport.getSupportedEncodingNames();
	}
}
