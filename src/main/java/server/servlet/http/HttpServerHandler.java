/*
 * Serves each HTTP request on the main port. After path validation, admin paths get 403 naming the
 * admin port. Then HttpServer's mapping table picks the servlet, and unmatched requests go either
 * to the JRServlet or to sendFile. sendFile answers directory, parent-segment and script-like
 * paths with 404, stops early on a not-modified check, and otherwise streams the resource with its
 * MIME type.
 */
package server.servlet.http;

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
import javax.servlet.http.HttpSession;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class HttpServerHandler extends HttpServerHandlerBase
{
private String jspPath = null;
private String dhtmlPath = null;
/**
 * Caches the JRServlet's JSP path, so the server's JRServlet must already be loaded when a handler
 * is created.
 */
protected HttpServerHandler(HttpServer server) {
    super(server);
    this.jspPath = server.getJrServlet().getJspPath();
    this.dhtmlPath = "/dhtmljsp";
  }

  protected void service(HttpRequest req, HttpResponse res)
    throws ServletException, IOException
  {
	boolean isJspPath;
	boolean isHandled;
	Enumeration m;
	String path, key, val;
	Hashtable ht;
    MessageBytes mb = req.getRequestPath();
    path = parsePath(mb, req);

    if (ServiceLogger.isLoggable(4, 3)) {
      ServiceLogger.logDebug("handler path:" + path, 3);
    }
    // A null from getValidPath gets 404 with the raw request path in the message.
    if ((path = getValidPath(path)) == null) {
      res.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource (" + mb.toString() + ") is not available.");

      return;
    }

    String servletPath = path;
    req.setServletPath(servletPath);
    if ((servletPath.startsWith("/jradmin")) || (servletPath.startsWith("/admin")))
    {
      res.sendError(HttpServletResponse.SC_FORBIDDEN, "Please use http admin server port " + this.server.adminport + " to access it!");
    }
    else
    {
      isJspPath = false;
      isHandled = false;

      ht = ((HttpServer)this.server).getMappings();
      m = ht.keys();

      // Hashtable order is unspecified, so when several keys match one path, which servlet runs is
      // not fixed. The first match ends the loop.
      while (m.hasMoreElements())
      {
        key = (String)m.nextElement();

        val = (String)ht.get(key);

        // Keys starting with '.' are extension mappings matched against the end of the path, as
        // ".jsp" for "/a/b.jsp". The servlet path stays the full path and no path info is set.
        if (key.startsWith("."))
        {
          if (!servletPath.endsWith(key))
            continue;
          Servlet servlet = ((HttpServer)this.server).getServlet(val);
          if (servlet == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet " + val + " for serving request");

            return;
          }
          servlet.service(req, res);
          isHandled = true;
          break;
        }
        // Prefix keys never match paths under the DHTML prefix. While keys are skipped, a path
        // under the JSP or DHTML prefix is flagged for file serving; with an empty mapping table
        // the flag stays false.
        if ((!servletPath.startsWith(key)) || (servletPath.startsWith(this.dhtmlPath)))
        {

          if ((servletPath != null) && (
            (servletPath.startsWith(this.jspPath)) || (servletPath.startsWith(this.dhtmlPath))))
          {
            isJspPath = true;
          }continue;
        }
        Servlet servlet = ((HttpServer)this.server).getServlet(val);
        if (servlet == null) {
          res.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet " + val + " for serving request");

          return;
        }
        // For key "/servlet/report" and path "/servlet/report/run", the servlet path becomes the
        // key and the path info "/run". A remainder of "" or "/" gives null path info.
        req.setServletPath(key);
        
        String pathInfo = servletPath.substring(key.length());
        if (pathInfo.equals("")) {
          pathInfo = null;
        }
        else if (pathInfo.equals("/")) {
          pathInfo = null;
        }
        req.setPathInfo(pathInfo);
        servlet.service(req, res);
        isHandled = true;
        break;
      }

      if (!isHandled)
      {
        // With JSP disabled, non-JSP paths go to the JRServlet, and nothing is sent if it is
        // absent. JSP paths, and every unmapped path when JSP is enabled, are served as files.
        if ((!ServerEnv.isJspEnable()) && (!isJspPath))
        {
          Servlet servlet = ((HttpServer)this.server).getJrServlet();
          if (servlet != null)
            servlet.service(req, res);
        }
        else {
          sendFile(req, res, servletPath);
        }
      }
    }
  }

  /**
   * Splits on '/' or '\\' and matches whole segments only, so "/a/../b" is true and "/a..b" is
   * false.
   */
  private static boolean containsParentSegment(String path)
  {
    String[] segments = path.split("[/\\\\]");
    for (int i = 0; i < segments.length; i++) {
      if (segments[i].equals("..")) {
        return true;
      }
    }
    return false;
  }

  private void sendFile(HttpServletRequest req, HttpServletResponse res, String path) throws IOException
  {
    if (ServiceLogger.isLoggable(4, 3)) {
      ServiceLogger.logDebug("handler sending " + path, 3);
    }
    if ((path == null) || (path.equals("")) || (path.equals("/")))
    {
      path = "/index.htm";
    }
    String filePath = path;
    String fileExt = "";
    // The extension starts at the last dot when that dot is not at index 0, e.g. ".htm" for
    // "/index.htm". With no dot, the empty extension selects the MIME type.
    int pos = filePath.lastIndexOf('.');
    if (pos > 0)
    {
      fileExt = filePath.substring(pos);
    }
    res.setContentType(ServerEnv.getMimeTypeTable().getMimeType(fileExt));
    try {
      if ((path.endsWith("/")) || (path.endsWith(File.separator)) || (containsParentSegment(path)) || (path.endsWith(".jsp.bak")))
      {
        res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
        return;
      }
      if ((path.indexOf("<" + "script" + ">") > 0) || (path.indexOf("javascript:") > 0)) {
        res.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
        return;
      }
      File file = new File(this.server.getRealPath(path));
      if (file.isDirectory()) {
        res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
        return;
      }
      // On true the method stops here, logging the path with 304 when access logging is enabled.
      if (ServerUtil.isFileNotModified(file, req, res))
      {
        if (ServiceLogger.isLoggable(0, 2)){
          HttpSession session = req.getSession(false);
          String sid = session == null ? null : session.getId();
          ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), req.getRemoteUser(), sid, "Response file:" + path + " 304", 2);
        }

        return;
      }
    }
    catch (Throwable th)
    {
      // A throwable from these checks is logged and the file is then streamed.
      ServiceLogger.logError(th);
    }
    res.setStatus(HttpServletResponse.SC_OK);
    OutputStream out = res.getOutputStream();
    InputStream in = this.server.getResourceAsStream(path);

    if (in == null)
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
      return;
    }
    // The content length comes from available() on the opened stream, and the copy uses 8 KB reads
    // until read returns 0 or -1.
    res.setContentLength(in.available());
    byte[] buf = new byte[8192];

    try {
      for (int count = in.read(buf); count > 0; count = in.read(buf))
        out.write(buf, 0, count);
    }
    catch (Throwable e)
    {
      ServiceLogger.logError(e);
    }
    in.close();
    out.close();

    if (ServiceLogger.isLoggable(0, 2)){
      HttpSession session = req.getSession(false);
      String sid = session == null ? null : session.getId();
      ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), req.getRemoteUser(), sid, "Response file:" + path, 2);
    }
  }
}
