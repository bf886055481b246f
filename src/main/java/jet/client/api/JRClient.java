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

    private static final String userAgent = CSUtil.USER_AGENT_JRCLIENT_API;

    static JRAuth defaultAuthenticator = new JRAuth();

    static JRClient instance;

    /**
     * Static initializers run in textual order, so authInfos and the fields declared below still
     * hold their default values (null or false) while this block runs. Code reached from here,
     * such as the JRAuth or JRClient constructor, must not depend on them.
     */
    static
    {
        // The authenticator is installed process-wide once, when the class loads, before the
        // shared instance is created.
        Authenticator.setDefault(defaultAuthenticator);
        instance = new JRClient();
    }

    final static Hashtable authInfos = new Hashtable(8);

    static String authKey = null;

    static String lastUser = null;

    static String user = "";

    static String password = "";

    static String catalogName = "";

    static String proxyPassword = "";
    
    private static boolean checkPrivilege = false;
    
    private static boolean deleteResource = false;
    
    private static boolean deleteAllCompleted = false;    
    
    private static boolean keepAlive = true;

    private static boolean noLoginDialog = false;

    /**
     * Each step has its own catch, so a failed task registration or environment check is only
     * logged as a warning. The second step still runs, and loading the class does not fail.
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
        	Env.checkEnv(null);            
        }
        catch(Throwable e)
        {
            JDebug.WARNING(e);            
        }
    }

    /**
     * Both wait checks read the same "wait" header. A missing header counts as "not waiting", and
     * only an exact, case-sensitive match returns true.
     */
    private static boolean isWaitingForUser(URLConnection conn) {
      String waitUser = conn.getHeaderField("wait");
      if(waitUser == null) return false;

      if(waitUser.equals("waituser")) return true;
      else return false;
    }

    private static boolean isWaitingForReport(URLConnection conn) {
      String waitReport = conn.getHeaderField("wait");
      if(waitReport == null) return false;

      if(waitReport.equals("waitreport")) return true;
      else return false;
    }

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
        // Null arguments are normalised before the query is built, so reportPath is sent as an
        // empty value rather than the text "null".
        if(params == null) params = new Properties();
        if(reportPath == null) reportPath = "";

        // The id is escaped on its own first, and then the whole query is escaped again with the
        // same character list as the other commands.
        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(
                "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_DEL_RST_VER + "&" + CSUtil.TAG_VERSION_ID + "=" + CSUtil.replWithEsc(id) + "&" + CSUtil.TAG_REPORT + "=" + reportPath,
                ".=_-|;&<>$/:?\""));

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
        // Stays false when the response body is empty.
        boolean has = false;

        URLConnection urc = openCommandConnection(owner, url, CSUtil.replWithEsc("?" + APIConst.TAG_CMD + "=" + APIConst.CMD_CHECK_PERMISSION
                + "&" + APIConst.TAG_USER + "=" + userId + "&" + APIConst.TAG_PATH + "=" + path + "&" + APIConst.TAG_PERMISSION_VALUES + "=" + permValues,
                ".=_-|;&<>$/:?\""));

        // The status is checked before the body is read, so an error response is never parsed as a
        // boolean.
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        String line = null;
        // The close inside the try covers the normal path. The finally repeats it for the
        // exception path and ignores a second close.
        try
        {
            if((line = bir.readLine()) != null)
            {
                has = CSUtil.getBoolean(line);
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
        // Passes 0 as the timeout to the four-argument overload.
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
        Hashtable cmdParam = withCommand(null, CSUtil.CMD_GET_TEMP_RESULT);
        cmdParam.put(CSUtil.TAG_FILE, tmpFile);

        urc = openTaskConnection(owner, jrServlet, cmdParam);

        APIUtil.checkResponseOK(urc);

        // The caller owns the returned stream and must close it. This method does not close the
        // connection.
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
        // The request is sent only when params names a report. Without one the method returns
        // false and no server call is made.
        if(params == null) return false;

        Object report = params.get(CSUtil.TAG_REPORT);
        Object catalog = params.get(CSUtil.TAG_CATALOG);
        Object rptVer = params.get(CSUtil.TAG_RPT_VERSION);
        Object catVer = params.get(CSUtil.TAG_CAT_VERSION);

        if(report == null) return false;

        // Only the optional parameters that are present are appended. For example, report "a" with
        // no versions sends only the command and the report.
        StringBuffer buf = new StringBuffer();
        buf.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_CAN_EXPORT_DHTML_RESULT);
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
        // False is the fallback when the body has no readable first line.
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
        // A null or blank report returns -1 without contacting the server. -1 is also the fallback
        // when the reply is not a number.
        if((report == null) || (report.trim().length() == 0)) return -1;

        StringBuffer buf = new StringBuffer();
        buf.append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_LATEST_VERSION_NUMBER);
        buf.append("&").append(CSUtil.TAG_PATH).append("=").append((String) report);

        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(buf.toString(), ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);
        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        String line = null;
        line = bir.readLine();
        bir.close();
        close(urc);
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
        URLConnection urc = openCommandConnection(owner, url, new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_CATALOG_OF_REPORT).toString());
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        // The reply holds one "tag=value" line per field. The first prefix that matches wins, and
        // any other line is ignored. A field with no line stays null in the returned
        // ResourcePathInfo.
        String[] tags =
        {
            new StringBuffer().append(CSUtil.TAG_JRSERVLET_PATH).append("=").toString(),
            new StringBuffer().append(CSUtil.TAG_PATH).append("=").toString(),
            new StringBuffer().append(CSUtil.TAG_CATALOG).append("=").toString(),
            new StringBuffer().append(CSUtil.TAG_REPORT).append("=").toString(),
        };

        String line = null;
        String jrServletPath = null, path2 = null, catPath = null, report = null;

        int total = urc.getContentLength();
        // A positive Content-Length means the body is read line by line to the end of the stream.
        if(total > 0)
        {
            while((line = bir.readLine()) != null)
            {
                if(line.startsWith(tags[0]))
                {
                    // For example, a line made of the servlet-path tag, "=" and "/jr" yields
                    // "/jr".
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
            while(read < total)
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
        // jrServlet is rebound to the node URL, so each NodeInfo is built against the parent
        // node's URL, not the bare servlet.
        jrServlet = APIUtil.addURLPath(jrServlet, path);

        // The path is URL-escaped on its own before the whole query goes through replWithEsc.
        String fileName = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_SUBNODES).append("&").append(CSUtil.TAG_PATH).append("=").append(CSUtil.escapeURLPath(path)).toString();
        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(fileName, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        String line = null;
        Vector vector = new Vector();
        Hashtable params = null;
        try
        {
            // The first line is the node count. A missing or non-numeric line makes
            // Integer.parseInt throw NumberFormatException.
            int total = Integer.parseInt(bir.readLine());
            int count = 0;
            // Each node takes two lines: a query line and an extra query line merged into the same
            // table. readLine runs before the count test, so one line past the last node is
            // consumed and dropped.
            while(((line = bir.readLine()) != null) && (count < total))
            {
                params = CSUtil.parseQuery(line);
                line = bir.readLine();
                if(line != null) params.putAll(CSUtil.parseQuery(line));
                vector.addElement(toNodeInfo(jrServlet, params));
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
        String url = APIUtil.addURLPath(jrServlet, path);

        String cmd = url + "?" + CSUtil.TAG_CMD + "=" + CSUtil.CMD_GET_NODE_INFO;

        URL server = new URL(cmd);
        URLConnection urc = null;
        BufferedReader bir;
        String line;
        Hashtable params;
        // Two lines are expected, the node query and then the extra attributes. The extra
        // attributes overwrite keys of the same name.
        try
        {
            urc = openConnection(owner, server);

            APIUtil.checkResponseOK(urc);
            bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));

            line = bir.readLine();
            params = CSUtil.parseQuery(line);
            //read extra
            line = bir.readLine();
            params.putAll(CSUtil.parseQuery(line));

            ninfo = toNodeInfo(jrServlet, params);
        }
        finally
        {
            // A failure while closing is only logged, so it cannot replace the returned NodeInfo
            // or an exception already in flight.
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

        NodeInfo ninfo = getNodeInfo(owner, jrServlet, catalog);
        // When the path names a catalog, its last segment is cut off so the listing runs on the
        // folder that contains it. For example, "/ace/hr/R100" becomes "/ace/hr".
        if((ninfo != null) && ninfo.isCatalog())
        {
            int index = catalog.lastIndexOf("/");
            catalog = catalog.substring(0, index);
        }

        String url = APIUtil.addURLPath(jrServlet, catalog);
        String cmd = new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_CAT_RPTS).append("&").append(CSUtil.TAG_PATH).append("=").append(catalog).toString();

        URLConnection urc = openCommandConnection(owner, url, CSUtil.replWithEsc(cmd, ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = null;
        try
        {
            bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));

            // The first line is the report count. Zero or a negative count leaves the empty Vector
            // created above.
            int totalReport = Integer.parseInt(bir.readLine());
            if(totalReport > 0)
            {
                vector = new Vector(totalReport);

                int index1, index2;
                String xmlLine;
                // The extra 1 skips the "=" after the node-name tag.
                int strLen = APIConst.TAG_NODE_NAME.length() + 1;
                int i = 0;
                // i is not advanced, so every remaining line is read
                while((i < totalReport) && ((xmlLine = bir.readLine()) != null))
                {
                    index1 = xmlLine.indexOf(new StringBuffer().append(APIConst.TAG_NODE_NAME).append("=").toString());
                    index2 = xmlLine.indexOf(new StringBuffer().append("&").append(APIConst.TAG_NODE_SHARE).toString());

                    // Trailing slashes are removed so that the join below puts exactly one "/"
                    // between catalog and name. For example, "/ace/hr//" with name R1 gives
                    // "/ace/hr/R1".
                    while(catalog.endsWith("/"))
                    { // remove all ending '/' in catalog
                        catalog = catalog.substring(0, catalog.length() - 1);
                    }

                    // The name is the text between the node-name tag's "=" and "&" followed by the
                    // share tag. A line that lacks either marker adds nothing.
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
     * path is a plain prefix: each file name is appended to it directly, so a folder path needs
     * its trailing separator. The method returns path plus the first listed name, or null when the
     * list is empty.
     */
    public static String downloadResultFiles(Frame owner, String servlet, String reportPath, String rstVersion, String report, String path)
            throws MalformedURLException, IOException, JRResponseException, TimeoutException
    {
        String name = null;
        String report0 = path;
        String filePath = null;

        String[] files = listResultFiles(owner, servlet, reportPath, rstVersion, report);
        for(int i = 0,total = files.length;i < total;i++)
        {
            name = files[i];
            filePath = path + name;
            // Every name is checked before its download starts. A name that resolves outside the
            // folder, such as "../x", raises IOException before that file is written, but files
            // already downloaded stay.
            checkWithinFolder(path, filePath, name);
            downloadResultFile(owner, servlet, reportPath, rstVersion, name, filePath);
        }

        return files.length < 1 ? null : (report0 + files[0]);
    }

    /**
     * Throws IOException unless filePath resolves, after canonicalisation, to a location inside
     * the folder given by path.
     */
    private static void checkWithinFolder(String path, String filePath, String name) throws IOException
    {
        // Appending "x" and taking the parent gives the folder of the prefix, whether or not path
        // ends with a separator. Both "/tmp/out/" and "/tmp/out/rst_" give "/tmp/out".
        File dir = new File(path + "x").getAbsoluteFile().getParentFile();
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/tmp/outer/a" from passing as being
        // inside "/tmp/out".
        if(!base.endsWith(File.separator)) base += File.separator;
        // Canonical paths resolve "..", "." and symbolic links, so the prefix test compares real
        // locations.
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
        // vOff is 0, so this OR leaves levels unchanged. The flags combine bitwise, for example
        // vDebug | vError = 5.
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
        URLConnection urc = openCommandConnection(owner, jrServlet, CSUtil.replWithEsc(
                new StringBuffer().append("?").append(CSUtil.TAG_CMD).append("=").append(CSUtil.CMD_GET_ALL_USERS)
                .append("&").append(CSUtil.TAG_UID).append("=").append(catalogUser).toString(), ".=_-|;&<>$/:?\""));
        APIUtil.checkResponseOK(urc);

        BufferedReader bir = null;
        String line = null;

        StringBuffer userList = new StringBuffer();

        // All lines are joined with no separator. The list is expected in the form "[a, b]", and
        // the bracket strip below needs at least those two characters.
        bir = new BufferedReader(new InputStreamReader(urc.getInputStream()));
        try
        {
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
                while(read < total)
                {
                    line = bir.readLine();
                    if(line == null) break;

                    userList.append(line);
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

        // Names are split on commas and trimmed, so "[a, b]" gives "a" and "b". StringTokenizer
        // skips empty tokens, so "a,,b" still gives two names, and "[]" gives an empty Vector.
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
        // This flag is static and shared by every caller in the process.
        JRClient.keepAlive = keepAlive;
    }


}
