/*
 * Serves report results over HTTP. service first checks login and permission, then hands GET and
 * POST to processRequest. processRequest copies the request parameters into a Properties and
 * dispatches on the trimmed command parameter. With no command, the path info is mapped by
 * resolveFile to a file in the temp, history or report resource area and streamed by sendFile.
 * Named commands fetch temp or history results, remove a temp result or export one, and any other
 * command runs a report or re-exports a history version through executeReport, which records the
 * user as owner of each temp result so deleteTempResult can check ownership later.
 */
package jet.server.servlets;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.cs.util.APIConst;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.TooManyUsersException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.log.ServiceLogger;

public class WebViewServlet extends HttpServlet
{
    /**
     * Context-relative page that result URIs point at; buildResultUri appends it straight after
     * the port, so it needs a leading slash. init replaces it with the rstPage init parameter when
     * that is set.
     */
    private String resultPage = "/mirevo/rsthtml.jsp";

    /**
     * Sends a 302 whose Location and Content-Location are both base, plus an HTML body with a link
     * for clients that do not follow the header; file is only the visible link text.
     */
    public void redirect(HttpServletRequest request, HttpServletResponse response, String base, String file) throws IOException
    {
        if (ServiceLogger.isLoggable(4, 3))
        {
            ServiceLogger.logDebug("webview base:" + base + " filename:" + file, 3);
        }
        
        int status = HttpServletResponse.SC_MOVED_TEMPORARILY;
        
        response.setStatus(status);        
        response.setHeader("Location", base);
        response.setHeader("Content-Location", base);

        ServletOutputStream out = response.getOutputStream();
        out.println("<html>");
        out.println("<head>");
        out.println("<title>Redirection Page</title>");        
        out.println("</head>");        
        out.println("<body>");
        out.println("<H1>Redirection Page</H1>");
        out.println("If this page appears, it means your browser does not support redirection. Please click the following address to redirect:");
        out.print("<A href=\"" + base + "\">");
        // getBytes() uses the platform default charset, so the link text is encoded with that
        // charset rather than one declared in the response.
        out.write(file.getBytes());
        out.println("</b></A>");
        out.println("</body>");
        out.println("</html>");
        out.close();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        processRequest(request, response);
    }

    /**
     * Either runs a fresh report (no history-file parameter) or works from a stored history
     * version, then answers according to the result type: a redirect to the result page, a
     * redirect to the file under /result/, or the file bytes themselves.
     */
    private void executeReport(HttpServletRequest request, HttpServletResponse response, Properties props) throws IOException
    {
        try
        {            
            // Because props holds every request parameter, this is true exactly when the request
            // carries no history-file parameter.
            boolean newRst = props.get(APIConst.TAG_HIST_FILE) == null;
            RptServer server = HttpUtil.getHttpRptServer();
            String user = HttpUtil.getUser(request);
            String resultVersion = null;
            String resultFile = null;
            // 0 is passed as the second argument to getResultType; result type 0 is the case that
            // redirects to resultPage.
            int resultType = BaseHttpUtil.getResultType(request.getParameter(APIConst.TAG_RESULT_TYPE), 0);
            if (newRst)
            {
                String cat = request.getParameter(APIConst.TAG_CATALOG);
                String rptName = request.getParameter(APIConst.TAG_REPORT);
                
                if (ServiceLogger.isLoggable(4, 3))
                {
                    ServiceLogger.logDebug("webview cat:" + cat + " rptName:" + rptName, 3);
                }
                
                // The client address and the full request URL are handed to the report server
                // inside props along with the original parameters.
                props.put(APIConst.TAG_REMOTE_ADDR, request.getRemoteAddr());
                props.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(request).toString());
                resultFile = server.runReport(user, cat, rptName, props);
                if (ServiceLogger.isLoggable(4, 3))
                {
                    ServiceLogger.logDebug("webview rst:" + resultFile, 3);
                }
            }
            else
            {
                resultVersion = request.getParameter(APIConst.TAG_HIST_FILE);
                if (resultVersion == null)
                {
                    response.sendError(response.SC_NOT_FOUND, "The result version file was not specified!");
                    return;
                }
                // getHistDir ends with a separator, so a version name such as "a/v1.rst" becomes a
                // child path of the history directory.
                File test = new File(getHistDir() + resultVersion);
                if (ServiceLogger.isLoggable(4, 3))
                {
                    ServiceLogger.logDebug("webview rstf:" + test, 3);
                }
                // The version must resolve canonically inside the history directory, exist and be
                // a regular file; anything else is reported as 404.
                if (!isWithin(getHistDir(), test) || !test.exists() || test.isDirectory())
                {
                    response.sendError(response.SC_NOT_FOUND, "Not found the file " + resultVersion);
                    return;
                }
                
                // For type 0 a history version is shown in place: the page gets the version file
                // name with tempResult=false and no export is run.
                if (resultType == 0)
                {
                    // redirect
                    String base = buildResultUri(request, test, newRst);
                    redirect(request, response, base, resultPage);
                    return;
                }
                
                props.put(APIConst.TAG_REMOTE_ADDR, request.getRemoteAddr());
                props.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(request).toString());
                               
                // For the other types the stored version is converted into one output file, which
                // is then handled like a freshly run result below.
                resultFile = server.exportResultToOneFormat(user, getHistDir() + resultVersion, props);
            }
            if (resultFile == null)
            {
                response.sendError(response.SC_NOT_ACCEPTABLE, "result file is null!");
            }
            else
            {
                // Registering the user as owner under the key derived from the file name lets
                // deleteTempResult later verify that the same user asks for removal.
                File srcFile = new File(resultFile);
                // register the temp result owner
                server.getTempResultOwnerManager().registerOwner(user, 
                    BaseHttpUtil.getTempResultKey(srcFile.getName()));
                switch (resultType)
                {                    
                    case 0 :
                    {                  
                        String base = buildResultUri(request, srcFile, newRst);
                        redirect(request, response, base, resultPage);
                        break;
                    }
                    // Types 1 to 6 all redirect to the /result/ path on this server, which a later
                    // GET serves through resolveFile from the temp directory.
                    case 1 :
                    case 2 :
                    case 3 :
                    case 4 :
                    case 5 :
                    case 6 :
                    {                        
                        // redirect
                        String base = HttpUtil.getBaseNoPath(request, false) 
                            + "/result/" + srcFile.getName();
                        redirect(request, response, base, srcFile.getName());
                        break;
                    }
                    default :
                    {                        
                        // The result is looked up again by name in the temp directory; when
                        // resolveFile returns null, nothing more is written to the response here.
                        File file = resolveFile(request, "/result/" + srcFile.getName());
                        if (file != null)
                        {
                            sendFile(request, response, file);            
                        }
                    }
                    
                }
            }
        }
        catch (Throwable t)
        {
            ServiceLogger.logError(t);
            response.sendError(response.SC_INTERNAL_SERVER_ERROR, 
                t.getMessage());
        }
    }

    /**
     * Builds an absolute URL to resultPage from the request's scheme, host and port, with a query
     * naming the result file, whether it is a temp result, and the applet type, catalog and report
     * from the request. The file name, catalog and report pass through encodeEsc.
     */
    private String buildResultUri(HttpServletRequest request, File file,
        boolean newRst)
    {
        String param = "jrs.filename=" + BaseHttpUtil.encodeEsc(file.getName()) + "&tempResult=" + newRst + "&"
            + APIConst.TAG_APPLET_TYPE + "="
            + request.getParameter(APIConst.TAG_APPLET_TYPE) + "&"
            + APIConst.TAG_CATALOG + "=" 
            + BaseHttpUtil.encodeEsc(request.getParameter(APIConst.TAG_CATALOG)) + "&"
            + APIConst.TAG_REPORT + "=" 
            + BaseHttpUtil.encodeEsc(request.getParameter(APIConst.TAG_REPORT));
        
        String frameApplet =  request.getParameter(APIConst.TAG_FRAMEAPPLET);
        // The frame-applet parameter is added only when the request carries it.
        if (frameApplet != null)
        {
            param += "&" + APIConst.TAG_FRAMEAPPLET + "=" 
                + frameApplet;
        }
        
        String base = request.getScheme() + "://" 
            + request.getServerName() + ":" 
            + request.getServerPort() + resultPage + "?" + param;
        if (ServiceLogger.isLoggable(4, 3))
        {
            ServiceLogger.logDebug("webview uri:" + base, 3);
        }
        return base;
    }
    
    /**
     * Exports an existing result file and replies with the exported file list as one query-string
     * line. The source is taken, in this order, from the file parameter (a path that must lie in
     * the temp or history directory), the temp-file parameter (relative to the temp directory) or
     * the history-file parameter (relative to the history directory).
     */
    public void responseExportResult(HttpServletRequest request, HttpServletResponse response, Properties props) throws IOException
    {
        try
        {
            RptServer server = HttpUtil.getHttpRptServer();
            String user = HttpUtil.getUser(request);        
            String file = (String)props.get(APIConst.TAG_FILE);
            
            File fileObj = null;        
            
            if (file != null)
            {
                fileObj = new File(file);
                // An absolute file parameter passes if it is inside either directory; it fails
                // only when it is outside both.
                if (!isWithin(getTempDir(), fileObj) && !isWithin(getHistDir(), fileObj))
                {
                    response.sendError(response.SC_NOT_FOUND, file + " not found!");
                    return;
                }
            }
            else
            {
                file = (String)props.get(APIConst.TAG_TEMP_FILE);
                if (file != null)
                {
                    fileObj = new File(getTempDir() + file);
                    if (!isWithin(getTempDir(), fileObj))
                    {
                        response.sendError(response.SC_NOT_FOUND, file + " not found!");
                        return;
                    }
                }
                else
                {
                    file = (String)props.get(APIConst.TAG_HIST_FILE);
                    if (file != null)
                    {
                        fileObj = new File(getHistDir() + file);
                        if (!isWithin(getHistDir(), fileObj))
                        {
                            response.sendError(response.SC_NOT_FOUND, file + " not found!");
                            return;
                        }
                    }
                }
            }
            
            // This also covers a request with none of the three parameters, where fileObj stays
            // null.
            if (fileObj == null || !fileObj.exists())
            {
                response.sendError(response.SC_NOT_FOUND, fileObj + " not found!");
                return;
            }
            
            // The user id is placed into props only when one is known.
            if (user != null)
            {
                props.put(APIConst.TAG_UID, user);
            }
            props.put(APIConst.TAG_REMOTE_ADDR, request.getRemoteAddr());
            props.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(request).toString());              
            
            // The server receives the canonical path, so forms like "dir/../x" are already
            // collapsed.
            ExportedFileList list = server.exportResult(user, fileObj.getCanonicalPath(), props);
            if (list != null)
            {
                response.setStatus(response.SC_OK);
                ServletOutputStream printer = response.getOutputStream();
                
                printer.println(list.toHttpQueryString());
                printer.close();
            }
            else
            {
                // A null list from the server is answered with 406 and the request URI as the
                // message.
                response.sendError(response.SC_NOT_ACCEPTABLE, request.getRequestURI());
            }
        }
        catch (Throwable t)
        {
            ServiceLogger.logError(t);
            response.sendError(response.SC_INTERNAL_SERVER_ERROR, 
                t.getMessage());
        }        
    }

    /**
     * Drops the user's ownership record for the temp result and deletes the file only if the user
     * was its owner and it lies inside the temp directory. The reply is OK even when nothing was
     * deleted.
     */
    private void deleteTempResult(HttpServletRequest request, HttpServletResponse response, Properties props)
        throws IOException
    {
        String file = (String) props.get(APIConst.TAG_FILE);
        // Ownership has to be read before removeOwner runs on the next line, because afterwards
        // the record is gone.
        boolean owner = HttpUtil.getHttpRptServer().getTempResultOwnerManager().isOwner(
            HttpUtil.getUser(request), BaseHttpUtil.getTempResultKey(file));
        HttpUtil.getHttpRptServer().getTempResultOwnerManager().removeOwner(
            HttpUtil.getUser(request), BaseHttpUtil.getTempResultKey(file));
        if (file != null)
        {
            try
            {
                File tmp = new File(getTempDir() + file);
                if (owner && isWithin(getTempDir(), tmp))
                {
                    tmp.delete();
                }
            }
            catch (Throwable t)
            {
                // A failed deletion is only logged; the OK reply below is still sent.
                ServiceLogger.logError(t);
            }
        }
        BaseHttpUtil.sendMessage(request, response, 
            HttpServletResponse.SC_OK, "OK!");
    }

    /**
     * Streams a file named relative to the temp directory; a missing name gives 406, and a path
     * outside the directory or a missing file gives 404.
     */
    private void sendTempResult(HttpServletRequest request, HttpServletResponse response, Hashtable params) throws IOException
    {
        String resultFile = (String) params.get(APIConst.TAG_FILE);
        if (resultFile == null)
        {
            response.sendError(response.SC_NOT_ACCEPTABLE, "The result file was not specified!");
            return;
        }

        File file = new File(getTempDir() + resultFile);
        if (!isWithin(getTempDir(), file) || !file.exists())
        {
            response.sendError(response.SC_NOT_FOUND, resultFile + " not found!");
            return;
        }

        sendFile(request, response, file);
    }

    /**
     * Same as sendTempResult, but the name is relative to the history directory.
     */
    private void sendHistResult(HttpServletRequest request, HttpServletResponse response, Hashtable params)
        throws IOException
    {
        String resultFile = (String) params.get(APIConst.TAG_FILE);
        if (resultFile == null)
        {
            response.sendError(response.SC_NOT_ACCEPTABLE, "The result file was not specified!");
            return;
        }

        File file = new File(getHistDir() + resultFile);
        if (!isWithin(getHistDir(), file) || !file.exists())
        {
            response.sendError(response.SC_NOT_FOUND, resultFile + " not found!");
            return;
        }

        sendFile(request, response, file);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test.
     * The added separator stops sibling names from matching: with dir "/data/tmp", "/data/tmpx/a"
     * fails the prefix "/data/tmp/". The directory itself also returns false.
     */
    static boolean isWithin(String dir, File file) throws IOException
    {
        String base = new File(dir).getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * The trailing separator lets callers build child paths by plain concatenation, e.g.
     * "/data/tmp" + "r1.pdf" becomes "/data/tmp/r1.pdf".
     */
    private String getTempDir()
    {
        String tmp = HttpUtil.getHttpRptServer().getResourceManager().getTempDir();
        if (!tmp.endsWith(File.separator))
        {
            tmp = tmp + File.separator;
        }
        return tmp;
    }
    
    /**
     * Login and permission are checked before the HttpServlet dispatch to doGet or doPost. When
     * either check returns false, nothing more is written here.
     */
    public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
    {
        try
        {
            if (!HttpUtil.checkLogin(req, resp))
            {
                return;
            }
                        
            if (!HttpUtil.checkPermission(req))
            {                
                return;
            }			
        }
        catch (TooManyUsersException e)
        {
            resp.sendError(resp.SC_NOT_ACCEPTABLE, "Too many users!");
            return;
        }
        catch (TooManyTimesException e)
        {
            resp.sendError(resp.SC_NOT_ACCEPTABLE, "Too many times!");
            return;
        }
        catch (NoRemoteServerException e)
        {
            resp.sendError(resp.SC_NOT_ACCEPTABLE, e.getMessage());
            return;
        }

        super.service(req, resp);
    }
    
    private void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        try
        {            
            // All parameters become properties, so the command and its arguments are read from one
            // map; each name and value is also written through JDebug.INFO.
            Properties props = new Properties();
            Enumeration enumeration = request.getParameterNames();
            while (enumeration.hasMoreElements())
            {
                String name = (String) enumeration.nextElement();
                String value = request.getParameter(name);
                JDebug.INFO(name + "=" + value);
                props.put(name, value);
            }

            String rptCommand = (String) props.get(APIConst.TAG_CMD);
            if (rptCommand != null)
            {
                // The command is normalized here and still compared case-insensitively below.
                rptCommand = rptCommand.trim().toLowerCase();
            }
            
            // Without a command, the request path itself names the file to serve, e.g.
            // "/result/r1.pdf" or "/history/v1.rst".
            if (rptCommand == null)
            {
                File file = resolveFile(request, request.getPathInfo());
                if (file == null)
                {                    
                    response.sendError(response.SC_NOT_FOUND, "Cannot find file:" + request.getPathInfo());
                    return;
                }
                sendFile(request, response, file);
            }
            else
            {                
                if (rptCommand.equalsIgnoreCase(APIConst.CMD_GET_TEMP_RESULT))
                {
                    sendTempResult(request, response, props);
                    return;
                }

                if (rptCommand.equalsIgnoreCase(APIConst.CMD_GET_VER_RESULT))
                {
                    sendHistResult(request, response, props);
                    return;
                }

                if (rptCommand.equalsIgnoreCase(APIConst.CMD_REMOVE_TEMP_RESULT))
                {
                    deleteTempResult(request, response, props);
                    return;
                }

                if (rptCommand.equalsIgnoreCase(APIConst.CMD_EXPORT_RESULT))
                {
                    responseExportResult(request, response, props);
                    return;
                }

                // Any command that matches none of the four named ones runs or re-exports a
                // report.
                executeReport(request, response, props);
            }		
        }
        catch (Throwable t)
        {
            ServiceLogger.logError(t);
            response.sendError(response.SC_INTERNAL_SERVER_ERROR, 
                t.getMessage());
        }
    }    
    
    /**
     * Same trailing-separator rule as getTempDir, applied to the history directory.
     */
    private String getHistDir()
    {
        String tmp = 
            HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
        if (!tmp.endsWith(File.separator))
        {
            tmp += File.separator;
        }
        return tmp;
    }

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        String rstPage = getInitParameter("rstPage");
        if (rstPage != null)
        {
            resultPage = rstPage;
        }
        if (ServiceLogger.isLoggable(4, 3))
        {
            ServiceLogger.logDebug("webview rstPage:" + resultPage, 3);
        }
    }

    /**
     * Logs the path info and then handles the request exactly as doPost does.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        String path = req.getPathInfo();        
        if (ServiceLogger.isLoggable(4, 3))
        {
            ServiceLogger.logDebug("webview path:" + path, 3);
        }
        
        processRequest(req, resp);
    }
    
    /**
     * Writes the file with a MIME type looked up by its extension and a Content-Length of the file
     * size, then logs an access event naming the user, the session id if a session already exists,
     * and the canonical path.
     */
    private void sendFile(HttpServletRequest request, HttpServletResponse response, File file) 
        throws IOException
    {
        if (ServiceLogger.isLoggable(4, 3))
        {
            ServiceLogger.logDebug("webview sending " + file, 3);
        }
        RptServer server = HttpUtil.getHttpRptServer();
        String fileName = file.getName();
        String ext = "";
        // The extension keeps its dot ("out.pdf" gives ".pdf"). index > 0 means a name that starts
        // with its only dot, like ".cfg", gets an empty extension.
        int index = fileName.lastIndexOf('.');
        if (index > 0)
        {
            ext= fileName.substring(index);
        }
        String contentType =
            server.getResourceManager().getMIMEType(ext);
        response.setStatus(response.SC_OK);
        response.setContentType(contentType);  
        // The length is cast to int, so this header is only correct for files under 2 GB.
        response.setContentLength((int) file.length());
        OutputStream servletOut = response.getOutputStream();	
        FileInputStream fileIn = new FileInputStream(file);

        byte[] buffer = new byte[8 * 1024];
        try
        {
            int len;
            // Copies in 8 KB blocks; a read or write error is logged and the streams are still
            // closed below.
            while ((len = fileIn.read(buffer)) > 0)
            {
                servletOut.write(buffer, 0, len);
            }
        }
        catch (Throwable t)
        {
            ServiceLogger.logError(t);
        }
        fileIn.close();
        servletOut.close();
        
        if (ServiceLogger.isLoggable(0, 2))
        {
            // getSession(false) avoids creating a session just for logging.
            HttpSession session = request.getSession(false);
            String sessionId = session == null ? null : session.getId();
            ServiceLogger.logAccessSuccessEvent(
                server.getResourceManager().getRealm(), 
                HttpUtil.getUser(request), sessionId, 
                "Response file:" + file.getCanonicalPath(), 2);
        }
    }

    // Maps a request path (/result/, /history/, /report/ or /catalog/) to an existing file, or null
    private File resolveFile(HttpServletRequest req, String path)
    {
        if (ServiceLogger.isLoggable(4, 3))
        {
            ServiceLogger.logDebug("webview pathInfo:" + path, 3);
        }
        
        RptServer rptServer = HttpUtil.getHttpRptServer();
        String realName = null;
        String baseDir = null;
        // "/result/" is 8 characters, so substring(8) leaves the part after it: "/result/a/b.pdf"
        // maps to tempDir + "a" + separator + "b.pdf". Slashes are first turned into the platform
        // separator.
        if (path.startsWith("/result/"))
        {            
            String tmp = path.replace('/', File.separatorChar);
            baseDir = getTempDir();
            realName = baseDir + tmp.substring(8);
        }
        else if (path.startsWith("/history/"))
        {            
            // "/history/" is 9 characters, so substring(9) keeps only the relative name under the
            // history directory.
            String tmp = path.replace('/', File.separatorChar);
            baseDir = getHistDir();
            realName = baseDir + tmp.substring(9);
        }
        else if (path.startsWith("/report/")
            || path.startsWith("/catalog/"))
        {
            try
            {
                // the leading slash of the resource path is kept
                path = path.substring(
                    path.startsWith("/report/") 
                    ? 7 
                    : 8); 
                // These paths are resolved per user by the resource manager, and baseDir stays
                // null, so the containment check below is not applied to them.
                realName = rptServer.getResourceManager().getPathInfo(
                    HttpUtil.getUser(req), path).getRealPath();
                
                if (ServiceLogger.isLoggable(4, 3))
                {
                    ServiceLogger.logDebug("webview path:" + path + " realpath:" + 
                        realName, 3);
                }
            }
            catch (RptServerException e)
            {
                ServiceLogger.logError(e);
                // A lookup failure is logged and treated as not found.
                return null;
            }
        }
        else
        {
            return null;
        }

        File file = new File(realName);
        if (ServiceLogger.isLoggable(4, 3))
        {
            ServiceLogger.logDebug("webview file:" + file, 3);
        }
        // Temp and history paths must resolve inside their base directory; an IOException during
        // canonicalization also yields null.
        if (baseDir != null)
        {
            try
            {
                if (!isWithin(baseDir, file))
                {
                    return null;
                }
            }
            catch (IOException e)
            {
                ServiceLogger.logError(e);
                return null;
            }
        }
        // Only existing regular files are returned; directories count as not found.
        if (!file.exists() || file.isDirectory())
        {
            return null;
        }
        else
        {
            return file;
        }
    }
}
