/*
 * Handles each monitor HTTP request by validating the path and then scanning the server's mapping
 * table: keys starting with "." match by file suffix, other keys match as path prefixes, and the
 * first matching entry's servlet serves the request. Hashtable enumeration order is unspecified,
 * so when several keys match, which servlet wins is not fixed. Requests that match no mapping are
 * served as static files from the web directory, but only when MonitorEnv reports JSP as enabled.
 */
package jet.server.monitor.standalone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.ServerUtil;

import server.servlet.http.HttpRequest;
import server.servlet.http.HttpResponse;
import server.servlet.http.HttpServerHandlerBase;
import server.servlet.http.MessageBytes;

/**
 * A server handler to run as a standalone server after optional initialization. <br>
 * <p/>
 * HttpServerHandler controls the HTTP protocol communication with a browser. The
 * user defines the HTTP server protocol module to execute the request, which is
 * called a servlet.
 */
public class HttpMonitorServerHandler extends HttpServerHandlerBase {


    protected HttpMonitorServerHandler(HttpMonitorServer server) {
        super(server);
    }

    /**
     * Service a client request.  It also serves as a dispatcher for user defined
     * servlets.
     *
     * @param request  a server request object
     * @param response a server response object
     */
    protected void service(HttpRequest request, HttpResponse response)
            throws ServletException, IOException {
        MessageBytes reqPath = request.getRequestPath();
        String filePath = parsePath(reqPath, request);
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
            ServiceLogger.logDebug("handler path:" + filePath, ServiceLogger.LEVEL_TRIVIAL);
        // A null result means the path is rejected; the request gets a 404 and no mapping is
        // consulted.
        String validPath = getValidPath(filePath);
        if (validPath == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND,
                    "The requested resource (" + reqPath.toString() + ") is not available.");
            return;
        }
        filePath = validPath;
        // The full path is the default servlet path; only prefix matches replace it with the key
        // below.
        request.setServletPath(filePath);
        boolean serve_servlet = false;
        // The mappings are loaded from bin/mapping.properties on the first call and kept
        // afterwards; keys and values are cast to String.
        Hashtable kvTab = ((HttpMonitorServer) server).getMappings();
        for (Enumeration all = kvTab.keys(); all.hasMoreElements();) {
            String key = (String) all.nextElement();
            String valueName = (String) kvTab.get(key);
            // Example: key ".jsp" matches "/a/b.jsp", while key "/servlet/x" matches
            // "/servlet/x/run" with servlet path "/servlet/x" and path info "/run".
            if (key.startsWith(".")) {
                if (!filePath.endsWith(key))
                    continue;
                Servlet value = ((HttpMonitorServer) server).getServlet(valueName);
                // A servlet that cannot be loaded ends the request with a 404; no other mapping is
                // tried.
                if (value == null) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND,
                            "Cannot load servlet " + valueName + " for serving request");
                    return;
                }
                value.service(request, response);
            } else {
                if (filePath.startsWith(key)) {
                    Servlet value = ((HttpMonitorServer) server).getServlet(valueName);
                    if (value == null) {
                        response.sendError(HttpServletResponse.SC_NOT_FOUND,
                                "Cannot load servlet " + valueName + " for serving request");
                        return;
                    }
                    request.setServletPath(key);
                    String pathInfo = filePath.substring(key.length());
                    // A trailing "" or "/" counts as no path info, so "/servlet/x/" yields null.
                    if (pathInfo.equals("") || pathInfo.equals("/"))
                        pathInfo = null;
                    request.setPathInfo(pathInfo);
                    value.service(request, response);
                } else
                    continue;
            }
            // Reached only after a servlet has run; the break keeps a second mapping from serving
            // the same request.
            serve_servlet = true;
            break;
        }
        if (serve_servlet)
            return;

        // With JSP disabled and no mapping matched, the method returns without writing any
        // response.
        if (MonitorEnv.isJspEnable())
            serveResource(request, response, filePath);
    }


    /**
     * Write a file to stream.
     * @param req      object of HttpServletRequest type
     * @param resp     object of HttpServletResponse type
     * @param filePath path of the file to write
     */
    private void serveResource(HttpServletRequest req, HttpServletResponse resp,
                               String filePath) throws IOException {
        if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
            ServiceLogger.logDebug("handler sending " + filePath, ServiceLogger.LEVEL_TRIVIAL);
        if (filePath == null || filePath.equals("") ||
                filePath.equals("/"))
            filePath = "/index.htm";
        String fileName = filePath;
        String suffix = "";
        // The suffix is everything after the last dot in the whole path, so "/dir.v1/file" gives
        // ".v1/file", and a dot at index 0 yields no suffix.
        int sep = fileName.lastIndexOf('.');
        if (sep > 0) {
            suffix = fileName.substring(sep);
        }
        resp.setContentType(MonitorEnv.getMimeTypeTable().getMimeType(suffix));

        try {
            File localfile = new File(server.getRealPath(filePath));
            if (localfile.isDirectory()) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND,
                        "File " + filePath + " not found!");
                return;
            }
            // Any failure in the directory or modification checks is only logged, and the file is
            // still sent.
            if (ServerUtil.isFileNotModified(localfile, req, resp))
                return;
        } catch (Throwable throwable) {
            ServiceLogger.logError(throwable);
        }
        // Status and output stream are set before the resource is opened, so a missing file still
        // ends with sendError.
        resp.setStatus(HttpServletResponse.SC_OK);
        OutputStream ostream = resp.getOutputStream();
        InputStream istream = server.getResourceAsStream(filePath);
        if (istream == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND,
                    "File " + filePath + " not found!");
            return;
        }
        // The content length is the stream's available() count taken before the copy starts.
        resp.setContentLength(istream.available());
        int i;
        byte[] buf = new byte[8192];
        try {
            // Copies in 8 KB chunks until read returns -1; a copy error is logged and both streams
            // are still closed.
            for (i = istream.read(buf); i > 0; i = istream.read(buf)) {
                ostream.write(buf, 0, i);
            }
        } catch (Throwable throwable) {
            ServiceLogger.logError(throwable);
        }
        istream.close();
        ostream.close();
    }
}
