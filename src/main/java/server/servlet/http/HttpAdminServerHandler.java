/*
 * Routes each admin-server request by its validated path: two reserved prefixes get a 403,
 * /jradmin paths go to the admin server's servlet, .jsp paths go to the jspservlet of the server
 * it wraps, and everything else goes to serveStaticFile. serveStaticFile maps the path to a file
 * under the server's real path and skips the body when the client's copy is current. Otherwise it
 * streams the resource with a MIME type chosen from the file extension.
 */
package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpServletResponse;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * Handles requests on the admin server: the admin servlet, JSP pages and
 * static resources.
 */
public class HttpAdminServerHandler extends HttpServerHandlerBase {
    protected HttpAdminServerHandler(HttpAdminServer parent) {
        super(parent);
    }

    protected void service(HttpRequest req, HttpResponse res)
            throws ServletException, IOException {
        MessageBytes mb = req.getRequestPath();
        // getValidPath returns null for a rejected path, and the 404 message then echoes the raw
        // request bytes rather than the parsed path.
        String path = parsePath(mb, req);
        path = getValidPath(path);
        if (path == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource (" + mb.toString() + ") is not available.");
            return;
        }

        req.setServletPath(path);

        // Requests with these prefixes are refused here, and the client is pointed at the port
        // held in server.port.
        if (path.startsWith("/mirevo") || path.startsWith("/adhoc")) {
            res.sendError(HttpServletResponse.SC_FORBIDDEN, "Please use http server port " + server.port + " to access it!");
            return;
        }

        boolean served = false;

        if (path.startsWith("/jradmin")) {
            // The rest of the path becomes path info: /jradmin/report gives /report, while
            // /jradmin and /jradmin/ give null.
            req.setServletPath("/jradmin");

            String p = path.substring("/jradmin".length());
            if (p.equals("") || p.equals("/")) {
                p = null;
            }

            req.setPathInfo(p);

            HttpServlet servlet = ((HttpAdminServer)server).getRcServlet();
            if (servlet != null) {
                servlet.service(req, res);
            } else {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load jrservlet for serving request");
            }
            // This is set even when the servlet is missing, because the 404 has already been sent
            // and no static lookup may follow.
            served = true;
        } else if (path.endsWith(".jsp")) {
            // JSP pages are run by the jspservlet registered on the wrapped server, not by the
            // admin server itself.
            Servlet servlet = ((HttpServerBase)((HttpAdminServer)server).getServer()).getServlet("jspservlet");
            if (servlet != null) {
                servlet.service(req, res);
                served = true;
            } else {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet jspservlet for serving request");
                return;
            }
        }

        if (served == false) {
            this.serveStaticFile(req, res, path);
        }
    }

    private void serveStaticFile(HttpRequest req, HttpResponse res, String path) throws IOException {
        if (ServiceLogger.isLoggable(4, 3)) {
            ServiceLogger.logDebug("admin handler sending " + path, 3);
        }

        // An empty or root path serves the admin selection page.
        if (path == null || path.equals("") || path.equals("/")) {
            path = "/admin/select.htm";
        }

        String fname = path;
        String ext = "";
        int k = fname.lastIndexOf('.');
        // The check k > 0 ignores a dot at index 0. For example, /admin/app.css yields .css, and a
        // path without a dot looks up an empty extension.
        if (k > 0) {
            ext = fname.substring(k);
        }

        String ctype = ServerEnv.getMimeTypeTable().getMimeType(ext);
        res.setContentType(ctype);

        boolean cached = false;

        try {
            // Paths ending in a separator, paths starting with /.. and backup copies of JSP pages
            // are all answered as not found.
            if (path.endsWith("/") || path.endsWith(File.separator) || path.startsWith("/..") || path.endsWith(".jsp.bak")) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
                return;
            } else if (path.indexOf("<script>") > 0 || path.indexOf("javascript:") > 0) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
                return;
            }

            File file = new File(server.getRealPath(path));

            if (file.isDirectory()) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
                return;
            }

            // When the client's copy is current, the method only writes an access-log entry marked
            // 304 and then returns.
            cached = ServerUtil.isFileNotModified(file, req, res);

            if (cached) {
                if (ServiceLogger.isLoggable(0, 2)) {
                    HttpSession session = req.getSession(false);
                    String sessionId = (session == null) ? null: session.getId();

                    ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(),
                            req.getRemoteUser(),
                            sessionId,
                            "_Response file:" + path + " 304",
                            2);
                }
                return;
            }
        } catch (Throwable ex) {
            // A failure in these checks is logged, and serving goes on with a 200 response.
            ServiceLogger.logError(ex);
        }

        res.setStatus(HttpServletResponse.SC_OK);

        OutputStream ostream = res.getOutputStream();
        InputStream in = server.getResourceAsStream(path);
        if (in == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");

            return;
        }

        res.setContentLength(in.available());
        byte[] buffer = new byte[8192];

        try {
            // Copies the resource in 8192-byte chunks until read returns 0 or -1. A copy error is
            // logged, and both streams are still closed afterwards.
            int cnt = in.read(buffer);
            while (cnt > 0) {
                ostream.write(buffer, 0, cnt);
                cnt = in.read(buffer);
            }
        } catch (Throwable ex) {
            ServiceLogger.logError(ex);
        }

        in.close();
        ostream.close();

        if (ServiceLogger.isLoggable(0, 2)) {
            HttpSession session = req.getSession(false);
            String sessionId = (session == null) ? null: session.getId();

            ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(),
                    req.getRemoteUser(),
                    sessionId,
                    "_Response file:" + path,
                    2);
        }
    }
}
