/*
 * Serves every HTTP request of the report server as one servlet. init copies servlet init
 * parameters into system properties, builds the server environment, takes the shared HttpRptServer
 * and reads page options, then creates the viewer, web and operation handlers. service logs the
 * request, refreshes the user session and hands off to doGet or doPost. doGet and url-encoded
 * posts go through handleRequest, which parses parameters, checks login and sends commands to
 * WebHandler, ViewerHandler or ServletOperation; other posts deploy files, fonts, style groups or
 * multipart uploads. Requests get a failure page until isInitSuccess is set, and get 503 while
 * serverRunning is false.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.Env;
import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.datasource.JRExternalQueryRunner;
import jet.logoResource;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.ExternalQueriableManager;
import jet.server.util.FormData;
import jet.server.util.MultiPartFormData;
import jet.server.util.ZipTools;

/**
 * One instance holds the report server, the options read at init and the three handlers, and every
 * request thread uses them. Only templateCache is static, so it is shared by all instances in the
 * JVM.
 */
public class JRServlet extends HttpServlet {

  public static final String CODEBASE_PATH = "/C-O-D-E-B-A-S-E";
  /**
   * Header name whose value service replaces with a placeholder when it dumps request headers to
   * the access log, so cookie values are not written out.
   */
  public static final String TAG_COOKIE = "Cookie";
  /**
   * Set from the isConvertedServletPath init parameter. When true, getPathInfo unescapes the path,
   * and the base-URL helpers pass the negated flag to HttpUtil.
   */
  private boolean convertedServletPath = false;

  /**
   * Taken from HttpUtil after HttpUtil.initEnv in init; every request uses it for sessions,
   * authentication, resources and logging realm lookups.
   */
  private HttpRptServer rptServer = null;
  /**
   * True when the context attribute ServerEnv.ID_SERVER has a class name ending in ".HttpServer".
   * It turns on readPostQuery, skips unescaping in getQueryString, and stops init from copying the
   * debug and log init parameters into system properties.
   */
  private boolean isMyServer = false;
  /**
   * After init this holds "Digest", "Basic" or HttpUtil's default, and is passed to
   * sendUnauthorizedResponse whenever a login check fails.
   */
  private String authScheme = null;
  private String codebase = null;
  /**
   * Canonical path of an existing non-directory file named by default_doc, or null when the
   * parameter is blank, missing or points nowhere usable.
   */
  private String defaultDocument = null;

  /**
   * Read from ServerEnv.needSecurity at init and returned by isSecure; when false, upload
   * permission checks are skipped and getUser returns "" without looking up a session.
   */
  private boolean needSecurity = true;
  /**
   * When true, url-encoded POST bodies are read line by line into the query string; when false,
   * handleRequest gets "" and falls back to request parameters.
   */
  private boolean readPostQuery = false;
  /**
   * Stays null unless the output_encoding init parameter names a charset that String.getBytes
   * accepts; getWriter passes it to every response writer.
   */
  private String outputEncoding = null;
  private String engineEncoding = null;
  /**
   * Directory that receives the body of application/x-jreport-deploy-file posts; set from outside
   * through setDeployTempDir.
   */
  private String deployTempDir = null;
  /**
   * Set true at the end of a successful init and by restart, false by stop. handleRequest answers
   * 503 while it is false, and service skips the session lookup after the response.
   */
  private boolean serverRunning = false;

  private JRExternalQueryRunner externalQueriable = null;
  String archiveNewVersionLog = "JReport.log";
  int authUid = 0;


  /**
   * Output and page options; all start true and are overwritten from ServerEnv in init. If one
   * getter throws, the ones after it keep these defaults.
   */
  private boolean toApplet = true;
  private boolean toHtml = true;
  private boolean toPdf = true;
  private boolean toText = true;
  private boolean toExcel = true;
  private boolean toPs = true;
  private boolean toRtf = true;
  private boolean toXml = true;
  private boolean toDhtml = true;

  private boolean convertEncOption = true;
  private boolean styleGroupOption = true;
  private boolean encodingOption = true;
  private boolean dbOption = true;
  private boolean taskListenerOption = true;
  private boolean appletNormal = true;
  private boolean applet11 = true;
  private boolean applet12 = true;
  private boolean applet13 = true;
  private boolean appletPopup = true;
  /**
   * Selects the applet page template in getToAppletTmpl: 2 and 3 choose the plug-in templates and
   * any other value chooses toApplet.tpl. It is overwritten from ServerEnv.getAppletType in init.
   */
  private int appletType = 3;

  private int resultType = 1;
  private boolean titleOption = true;
  private boolean presentationOption = true;
  private boolean presentationOptionFlag = false;

  /**
   * Passed to request.getSession in service, so when true each request gets a container session
   * before it is handled.
   */
  private boolean sessionAlways = true;

  /**
   * The three handlers are built at the very end of init, after its try block, so they exist even
   * when initialisation failed; doGet and doPost need servletOperation to print the failure page.
   */
  private ViewerHandler viewerHandler = null;
  private WebHandler webHandler = null;
  private ServletOperation servletOperation = null;
  /**
   * Set only when init reaches the end of its main try without an exception escaping; doGet and
   * doPost refuse all work until then.
   */
  protected boolean isInitSuccess = false;
  /**
   * Counts entries into init past the environment build; printInitFailMsg uses zero versus
   * non-zero to choose its message.
   */
  private int initFlag = 0;
  /**
   * Maps a template file name to its parsed Token array. Entries are added only after a complete
   * parse and never removed, so a changed template file is not reread while the JVM runs.
   */
  private static Hashtable templateCache = new Hashtable();

  public JRServlet() {
  }

  /**
   * Passes false to getSession, so a request without a container session gets null and no session
   * is created as a side effect of logging.
   */
  public String getSessionId(HttpServletRequest request) {

    HttpSession session = request.getSession(false);
    if (session == null) {
      return null;
    } else {
      return session.getId();
    }
  }


  /*Create a print writer of JRServlet for responding with an html result
   */
  public JRStringBufferPrintWriter getWriter(HttpServletResponse response) throws java.io.IOException {
    // Every HTML or text body this servlet writes goes through this writer over the raw output
    // stream, so output_encoding applies to all of them.
    return new JRStringBufferPrintWriter(response, response.getOutputStream(), outputEncoding);
  }

  /*Check permission for this request
   *@param realm realm of the user;
   *@param userId user;
   *@param path JR path;
   *@param versionNumber version number, -1 for none;
   *@param cmd COMMAND for JRServlet use
   */
  private boolean checkPermission(String realm, String userId, String path, int versionNumber, String cmd) {

    // A version number of -1 means no version was given, so the authenticator overload without a
    // version is used; handleRequest passes -1 when the request has no version parameter.
    if (versionNumber == -1) {
      return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userId, path, cmd);
    } else {
      return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userId, path, versionNumber, cmd);
    }

  }

  /**
   * Check for User wait in queue
   */
  private boolean isUserWaiting(HttpServletRequest request) {
    // Returns false when the request has no user session, so a request without a session is never
    // reported as waiting.
    UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
    if (session == null) {
      return false;
    } else {
      return rptServer.getHttpUserSessionManager().isWait(session.getID());
    }
  }

  /**
   * Writes a minimal 500 HTML page and logs the message. A zero initFlag means init failed before
   * it was counted, for example in super.init or the environment build, and selects the second
   * message.
   */
  protected void printInitFailMsg(HttpServletResponse resp) throws IOException{
    String msg,title;
    StringBuffer endTag = new StringBuffer();
    if(initFlag > 0){
     msg = JSvrResource.getMessage("SLT_ERR_1");
    }
    else{
     msg = JSvrResource.getMessage("SLT_ERR_2");
    }
    // The status is set before the writer is opened so it goes out with the headers; the heading
    // below repeats the same 500.
    resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    resp.setContentType("text/html");
    JRStringBufferPrintWriter w = getWriter(resp);
    w.println("<html>");
    w.println("<head>");
    w.println("<title>" + JSvrResource.getMessage("SLT_PG_1") + "</title>");
    w.println("</head>");
    w.println("<body>");
    w.println("<small><font face=\"Arial\">");

    title = "<h1>" + 500 + " " + JSvrResource.getMessage("SLT_PG_1") + "</h1><p>";
    w.println(title);
    w.println(msg);
    w.println("<p>");
    endTag.append("</font></small>");
    w.println(endTag.toString());
    w.println("</body>");
    w.println("</html>");
    w.close();
    ServiceLogger.logError(msg);
  }

  public HttpRptServer getHttpRptServer() {
    return rptServer;
  }

  public String getCodebase() {
    return codebase;
  }

  /**
   * Only the request is used; the response and parameter table are ignored, so callers write their
   * own reply.
   */
  public void logout(HttpServletRequest req, HttpServletResponse resp, Hashtable ht) throws Exception {
    rptServer.getHttpUserSessionManager().logout(req);
  }

  /**
   * Query strings are unescaped here only under other containers and only when non-empty; under
   * the server's own HTTP server the raw query is returned.
   */
  public String getQueryString(HttpServletRequest request) throws Exception {
    String query = request.getQueryString();
    if (!isMyServer) {
      if (query != null && query.length() != 0) {
        query = BaseHttpUtil.decodeEsc(query);
      }
    }
    return query;
  }

  /**
   * Returns the applet page template as a Token array, choosing the file from appletType and
   * whether User-Agent contains "MSIE". Text between two '$' characters, with both dollars
   * included, is looked up in ServletUtil.tokenType; text outside them becomes a type-0 token with
   * its value. For "a$X$b" the result is (0,"a"), (type of "$X$", null), (0,"b"). On any error a
   * 500 is sent and null returned, so callers must treat null as already answered. The method is
   * synchronized, so the cache check, the file parse and the cache put run under one lock.
   */
  public synchronized Token[] getToAppletTmpl(HttpServletRequest request, HttpServletResponse response, int appletType) throws IOException {

    String brower = request.getHeader("User-Agent");
    boolean isIE = brower == null ? false : (brower.indexOf("MSIE") >= 0);
    String tmpl = null;
    Token[] toks;
    switch (appletType) {
      case 2:
        tmpl = isIE ? "toPlugIn12_IE.tpl" : "toPlugIn12_NS.tpl";
        break;
      case 3:
        tmpl = isIE ? "toPlugIn13_IE.tpl" : "toPlugIn13_NS.tpl";
        break;
      default:
        tmpl = "toApplet.tpl";
        break;
    }
    toks = (Token[]) templateCache.get(tmpl);
    if (toks != null) {
      return toks;
    }

    // The home path is joined to "lib" without a separator, so it must already end with one;
    // templates are read from lib/pages under the home path.
    String fileName = rptServer.getServerEnv().getHomePath() + "lib" + File.separator + "pages" + File.separator + tmpl;

    File file = new File(fileName);
    if (!file.exists() || !file.isFile()) {
      servletOperation.sendError(request, response, 500, JSvrResource.getMessage("SLT_ERR_30", file), null);
      return null;
    }
    Vector vt = new Vector();
    try {

      // Bytes are read one at a time and cast to char, so each byte becomes one character and
      // multi-byte text in a template is split into separate characters.
      FilterInputStream fis = new DataInputStream(new FileInputStream(file));
      int r;
      StringBuffer currTok = new StringBuffer();
      do {
        switch (r = fis.read()) {
          case '$':
            // Literal text collected so far is stored before the placeholder starts, so literal
            // and placeholder tokens keep the file's order.
            if (currTok.length() > 0) {
              vt.addElement(new Token(0, currTok.toString()));
              currTok.setLength(0);
            }
            currTok.append((char) r);
            // Everything up to the next '$' or end of file belongs to the placeholder name.
            while (((r = fis.read()) != -1) && r != '$') {
              currTok.append((char) r);
            }
            // An opening '$' with no closing one makes the whole template fail; the IOException is
            // caught below and turned into a 500.
            if (r == -1) //Only $
             {
              throw new IOException(JSvrResource.getMessage("SLT_ERR_31", (Object) currTok.toString()));
            } else {
              currTok.append((char) r);
              String str = currTok.toString();
              // The lookup key includes both dollar signs, so tokenType must be keyed as "$NAME$".
              // An unknown name throws, and nothing is cached.
              Integer in = (Integer) ServletUtil.tokenType.get(str);
              if (in == null) {
                throw new IOException(JSvrResource.getMessage("SLT_ERR_32", in));
              }

              // Placeholder tokens carry only their type; their value stays null.
              vt.addElement(new Token(in.intValue(), null));

              currTok.setLength(0);

            }
            break;
          case -1:
            // The text left at end of file is always added, even when empty, so a file ending in
            // "$X$" gets a trailing (0,"") token.
            if (currTok != null) {
              vt.addElement(new Token(0, currTok.toString()));
            }
            fis.close();
            break;
          default:

            currTok.append((char) r);
            break;
        }
      } while (r != -1);

    } catch (IOException e) {
      // A failed read or unknown placeholder is logged and reported as 500, and the cache is left
      // untouched, so the next request parses the file again.
      ServiceLogger.logError("Cannot read template file '" + file, 1);
      servletOperation.sendError(request, response, 500, JSvrResource.getMessage("SLT_ERR_33", new String[]{file.toString(), e.getMessage()}), null);
      return null;
    }
    // The vector is copied into an array before caching, so readers of templateCache get a
    // fixed-size array.
    toks = new Token[vt.size()];
    vt.copyInto(toks);
    templateCache.put(tmpl, toks);
    return toks;


  }

  /**
   * Chooses a branch by request content type: url-encoded forms go to handleRequest, three deploy
   * types save the body as a file, multipart uploads are imported as a folder, and anything else
   * gets 406. Deploy branches answer 200 with "rc=1", or "rc=0" plus "em=" and the message, in the
   * body, so clients must read the body rather than the status.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    String queryString = null;
    InputStream in = null;

    try {
      // Until init has completed, every POST gets the init failure page and nothing else is done.
      if (!isInitSuccess) {
        servletOperation.printInitFailMsg(response);
        return;
      }

      if (ServiceLogger.isLoggable(0, 3)) {
        ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), "do Post got Request URI: " + request.getRequestURI() + " \nFrom: " + request.getRemoteAddr() + "(" + request.getRemoteHost() + ")", 3);
      }
      String pathInfo = getPathInfo(request); /* Get path if any */
      queryString = "";
      String contentType = request.getContentType();
      // A POST without a Content-Type cannot be routed and is refused with 406.
      if (contentType == null) {
        servletOperation.sendError(request, response, 406, JSvrResource.getMessage("SLT_ERR_3") + contentType, null);

      } else if (contentType.split(";")[0].trim().equals("application/x-www-form-urlencoded")) {

        // With readPostQuery on, the body becomes the query string. queryString keeps the latest
        // line read, and the loop stops at the first line containing "Submit_Btn", so form text
        // after that line is ignored.
        if (readPostQuery) {
          BufferedReader reader = null;
          // When CSUtil has no URL encoding set, the reader uses the platform default charset.
          if (CSUtil.getUrlEncoding() == null) {
            reader = new BufferedReader(
                new InputStreamReader(request.getInputStream()));
          } else {
            reader = new BufferedReader(new InputStreamReader(request.getInputStream(), CSUtil.getUrlEncoding()));
          }
          String line;
          while ((line = reader.readLine()) != null) {
            queryString = line;
            if (line.indexOf("Submit_Btn=Submit") >= 0 || line.indexOf("Submit_Btn") >= 0) {
              break;
            }
          }
          reader.close();
        }
        // The boolean false tells handleRequest this is a POST; an empty queryString makes it read
        // the request parameters instead.
        handleRequest(pathInfo, queryString, false, request, response);

      } else if (contentType.equals("application/x-jreport-deploy-file")) {
        if (pathInfo == null || pathInfo.length() == 0) {
          pathInfo = "/";
        }

        // queryString is still "" on this branch, so these properties come from that empty string
        // and not from the URL query.
        Properties ht = BaseHttpUtil.parseQuery(queryString);
        if (!rptServer.getHttpUserSessionManager().checkLogin(request,
            rptServer.getResourceManager().getRealm(), ht)) {
          rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
              request, response, authScheme,
              rptServer.getResourceManager().getRealm());
          return;
        }
        if (ServiceLogger.isLoggable(0, 3)) {
          ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), "post file", 3);
        }
        // With security on, the session user needs CMD_POST_CAT_AND_RPT permission on the request
        // path before anything is stored.
        if (isSecure()) {
          UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
          String uid = session.getUserID();
          boolean isOk = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
              session.getRealm(),
              session.getUserID(),
              pathInfo,
              APIConst.CMD_POST_CAT_AND_RPT);
          if (!isOk) {
            servletOperation.sendError(request, response,
                403,
                JSvrResource.getMessage("SLT_ERR_4") + pathInfo, ht);
            return;
          }
        }
        String errMsg = null;

        in = request.getInputStream();
        try {
          // Only the last name of the path is kept: "/a/b/rpt.cat" is saved as "rpt.cat" in
          // deployTempDir.
          File rawFile = new File(pathInfo);
          ServletUtil._saveFile(in, request.getContentLength(), rawFile.getName(), deployTempDir);
        } catch (Throwable t) {
          errMsg = t.getMessage();
        }

        response.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter w = getWriter(response);
        if (errMsg != null) {
          w.println("rc" + "=" + 0);
          w.println("em" + "=" + errMsg);

        } else {
          w.println("rc" + "=" + 1);
        }
        w.close();
        return;
      } else if (contentType.equals("application/x-jreport-deploy-font")) {
        if (pathInfo == null || pathInfo.length() == 0) {
          pathInfo = "/";
        }

        Properties ht = BaseHttpUtil.parseQuery(queryString);
        if (!rptServer.getHttpUserSessionManager().checkLogin(request,
            rptServer.getResourceManager().getRealm(), ht)) {
          rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
              request, response, authScheme,
              rptServer.getResourceManager().getRealm());
          return;
        }
        if (ServiceLogger.isLoggable(0, 3)) {
          ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), "post font", 3);
        }
        if (isSecure()) {
          UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
          String uid = session.getUserID();
          boolean isOk = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
              session.getRealm(),
              session.getUserID(),
              pathInfo,
              APIConst.CMD_POST_FONT);
          if (!isOk) {
            servletOperation.sendError(request, response, 403,
                JSvrResource.getMessage("SLT_ERR_4") + pathInfo, ht);
            return;
          }
        }

        String errMsg = null;

        in = request.getInputStream();
        // strip a leading "/" from the path
        String path = pathInfo.startsWith("/") ? pathInfo.substring(1) : pathInfo;
        // The fonts go to the directory Env reports. If it is missing or not a directory, nothing
        // is written and SLT_ERR_5 is returned in the body.
        File fontPath = new File(getFontPath());

        if (fontPath.exists() && fontPath.isDirectory()) {
          try {
            // The leading '/' is removed before this check, so a path like "/../x.ttf" resolves
            // outside the font directory and is refused before any byte is written.
            if (!isInsideDir(fontPath, path)) {
              throw new IOException(JSvrResource.getMessage("SLT_ERR_4") + pathInfo);
            }
            // The canonical font directory is passed, so the saved name resolves the same way
            // isInsideDir checked it.
            ServletUtil._saveFile(in, request.getContentLength(), path, fontPath.getCanonicalPath());
          } catch (Throwable t) {
            errMsg = t.getMessage();
          }
        } else {
          errMsg = JSvrResource.getMessage("SLT_ERR_5");
        }

        response.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter w = getWriter(response);
        if (errMsg != null) {
          w.println("rc" + "=" + 0);
          w.println("em" + "=" + errMsg);
        } else {
          w.println("rc" + "=" + 1);
        }
        w.close();
        return;
      } else if (contentType.equals("application/x-jreport-deploy-stylegroup")) {
        if (pathInfo == null || pathInfo.length() == 0) {
          pathInfo = "/";
        }

        Properties ht = BaseHttpUtil.parseQuery(queryString);
        if (!rptServer.getHttpUserSessionManager().checkLogin(request,
            rptServer.getResourceManager().getRealm(), ht)) {
          rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
              request, response, authScheme,
              rptServer.getResourceManager().getRealm());
          return;
        }
        if (ServiceLogger.isLoggable(0, 3)) {
          ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), "post style group", 3);
        }
        if (isSecure()) {
          UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
          String uid = session.getUserID();
          boolean isOk = rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
              session.getRealm(),
              session.getUserID(),
              pathInfo,
              APIConst.CMD_POST_STYLE_GROUP);
          if (!isOk) {
            servletOperation.sendError(request, response, 403,
                JSvrResource.getMessage("SLT_ERR_4") + pathInfo, ht);
            return;
          }
        }

        String errMsg = null;

        in = request.getInputStream();
        // strip a leading "/" from the path
        String path = pathInfo.startsWith("/") ? pathInfo.substring(1) : pathInfo;
        // Style groups go under the "template" directory of the server home, with the same
        // containment check as fonts.
        File templatePath = new File(rptServer.getServerEnv().getHomePath(), "template");

        if (templatePath.exists() && templatePath.isDirectory()) {
          try {
            if (!isInsideDir(templatePath, path)) {
              throw new IOException(JSvrResource.getMessage("SLT_ERR_4") + pathInfo);
            }
            ServletUtil._saveFile(in, request.getContentLength(), path, templatePath.getCanonicalPath());
          } catch (Throwable t) {
            errMsg = t.getMessage();
          }
        } else {
          // A missing template directory is reported in the body with its own message, and nothing
          // is written.
          errMsg = JSvrResource.getMessage("SLT_ERR_84");
        }

        response.setStatus(HttpServletResponse.SC_OK);
        JRStringBufferPrintWriter w = getWriter(response);
        if (errMsg != null) {
          w.println("rc" + "=" + 0);
          w.println("em" + "=" + errMsg);
        } else {
          w.println("rc" + "=" + 1);
        }
        w.close();
        return;
      } else if (contentType.indexOf("multipart/form-data") >= 0) {
        // Requests from the report client are handed to the viewer handler before the login check
        // on this branch, and that handler answers them fully.
        if (BaseHttpUtil.isJRClient(request, null)) {
          viewerHandler.responseUploadFile(request, response, null);
          return;
        }

        Properties ht = BaseHttpUtil.parseQuery(queryString);
        if (!rptServer.getHttpUserSessionManager().checkLogin(request,
            rptServer.getResourceManager().getRealm(), ht)) {
          rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
              request, response, authScheme,
              rptServer.getResourceManager().getRealm());
          return;
        }

        String splitFlag = null;
        // The boundary is everything after "boundary=" to the end of the header:
        // "multipart/form-data; boundary=1242" gives "1242". Without a boundary nothing is read
        // and no response body is written.
        String tmp = contentType.substring(contentType.indexOf("multipart/form-data"));
        int flagStart = tmp.indexOf("boundary=");
        //multipart/form-data;boundary=1242
        if (flagStart >= 0) {
          splitFlag = tmp.substring(flagStart + "boundary=".length());
          in = request.getInputStream();
          // Each upload gets its own directory, named "upload" plus the current time in
          // milliseconds, under the resource manager's temp dir; a separator is added when
          // missing.
          String dir = rptServer.getResourceManager().getTempDir();
          if (dir != null && !dir.endsWith(File.separator)) {
            dir += File.separator;
          }
          dir = dir + "upload" + System.currentTimeMillis();
          File f = new File(dir);
          if (!f.exists()) {
            f.mkdir();
          }
          String uploadDir = dir;
          dir = dir + File.separator;
          // The parser writes the uploaded parts into dir. The file names it reports are used
          // below as paths to unpack and delete, so they must point into that directory.
          MultiPartFormData formData = new MultiPartFormData(in, dir, splitFlag);

          Vector vP = formData.getUploadedFiles();
          String[] fileNames = null;
          Vector vFileNames = new Vector();
          if (vP != null) {
            fileNames = new String[vP.size()];
            for (int i = 0; i < vP.size(); i++) {
              fileNames[i] = ((FormData) vP.elementAt(i)).getFilename();
              vFileNames.add(fileNames[i]);
            }
          }

          // Ordinary form fields become the import properties; fields with no name, an empty name
          // or null content are skipped.
          vP = formData.getOtherFormData();
          String[] ps = null;
          // Declared as Hashtable over a Properties instance so that non-string values, such as
          // the permission tables, can be stored in it.
          Hashtable props = new Properties();
          if (vP != null) {
            ps = new String[vP.size()];
            for (int i = 0; i < ps.length; i++) {
              FormData fd = ((FormData) vP.elementAt(i));
              if (fd.getName() != null && fd.getName().length() > 0 && fd.getContent() != null) {
                props.put(fd.getName(), fd.getContent());
              }
            }
          }

          boolean isUntarFolder = false;
          if (fileNames != null) {
            for (int i = 0; i < fileNames.length; i++) {
              String fileName = fileNames[i];
              // TAG_NODE_REAL_PATH is overwritten for each uploaded file, so with several files
              // the last one's path or folder is what is imported.
              props.put(APIConst.TAG_NODE_REAL_PATH, fileNames[i]);

              // An archive is recognised only by its name ending; other files are imported as they
              // are.
              if (fileName.endsWith(".zip")
                  || fileName.endsWith(".tar")
                  || fileName.endsWith(".jar")
                  || fileName.endsWith(".tgz")
                  || fileName.endsWith(".tar.gz")
                  || fileName.endsWith(".tar.zip")
                  || fileName.endsWith(".gzip")) {

                String tarFileName = null;
                // The suffix is removed by its length: 7 for ".tar.gz", 8 for ".tar.zip", 5 for
                // ".gzip" and 4 for ".zip", ".tar", ".jar" and ".tgz". "/tmp/upload1/rpts.tar.gz"
                // becomes the folder "/tmp/upload1/rpts".
                if (fileName.endsWith(".tar.gz")) {
                  tarFileName = fileName.substring(0, fileName.length() - 7);
                } else if (fileName.endsWith(".tar.zip")) {
                  tarFileName = fileName.substring(0, fileName.length() - 8);
                } else if (fileName.endsWith(".gzip")) {
                  tarFileName = fileName.substring(0, fileName.length() - 5);
                } else {
                  tarFileName = fileName.substring(0, fileName.length() - 4);
                }
                String folder = tarFileName;
                tarFileName = tarFileName.substring(tarFileName.lastIndexOf(File.separator) + 1, tarFileName.length());
                File ff = new File(folder);
                ff.mkdir();
                // The archive is unpacked into a folder next to it and then deleted, and the
                // import points at that folder. isUntarFolder then tells the resource manager the
                // folder arrives with contents.
                ZipTools.unzip(fileNames[i], folder + File.separator, true);

                File z = new File(fileNames[i]);
                if (z.exists()) {
                  z.delete();
                }
                props.put(APIConst.TAG_NODE_REAL_PATH, folder);
                isUntarFolder = true;

              }
            }
          }

          String newPath = String.valueOf(3);
          // The uid posted in the form is used only when security is off; with security on it is
          // replaced by the session user.
          String authUid = (String) props.get(APIConst.TAG_AUTH_UID);
          if (isSecure()) {
            authUid = getUser(request);
          }
          // TAG_PATH names the folder that receives the imported node; it is also used to build
          // the path sent back to the page.
          String destFolder = (String) props.get(APIConst.TAG_PATH);
          props.put(APIConst.TAG_FOLDER_WITH_CONTENTS, String.valueOf(isUntarFolder));
          // Permission tables built from the upload properties for that uid; when non-null they go
          // to addFolder under TAG_PERMISSION_VALUES.
          Hashtable[] perValues

              = servletOperation.savePropPermission(
              authUid, props);

          // When the archive-new-version flag is true, TAG_NEED_MAXVERSION is dropped from the
          // properties before the import.
          if (APIUtil.getBoolean((String) props.get(APIConst.TAG_ARCHIVE_NEW_VERSION), false)) {
            props.remove(APIConst.TAG_NEED_MAXVERSION);
          }
          if (newPath != null) {
            JRStringBufferPrintWriter w = getWriter(response);
            if (perValues != null) {
              props.put(APIConst.TAG_PERMISSION_VALUES, perValues);
            }

            try {

              // This flag is set on every upload import before addFolder is called.
              props.put(APIConst.TAG_NODE_IMPORT_NO_REAL_PATH, "true");
              // A non-null result means the node was added. The script then calls
              // parent.newFolder_display with the escaped folder, child name and full path. The
              // join avoids a double slash: folder "/" and child "x" give "/x", while "/a" gives
              // "/a/x".
              if (rptServer.getResourceManager().addFolder(authUid, destFolder, props) != null) {
                w.println("The resource has been deployed successfully.");
                String childName = (String) props.get(APIConst.TAG_NODE_NAME);
                String path = "";
                if (!destFolder.equals("/")) {
                  path = destFolder + "/" + childName;
                } else {
                  path = destFolder + childName;
                }
                w.println("<script language='JavaScript' type='text/javaScript'>");
                w.println("parent.newFolder_display('" + BaseHttpUtil.encodeEsc(destFolder) + "', '" + ServletUtil.escapeJs(childName) + "', '" + BaseHttpUtil.encodeEsc(path) + "');");
                w.println("</script>");
              } else {
                ServiceLogger.logError("add folder failed because invalid resource name: " + props.get(APIConst.TAG_NODE_NAME));
                w.println("The resource has not been deployed.");
              }
            } catch (NoPrivilegeException ex) {
              w.print("Access Denied! " + destFolder);
            } catch (Exception ex) {
              ServiceLogger.logError(ex);
              w.println("The resource has not been deployed.");
            }
            w.close();
          }
          try {
            // The upload directory is removed after the reply is written. A SecurityException here
            // leads to sendError after the writer has already been closed.
            CSUtil.deleteUploadedFiles(uploadDir);
          } catch (SecurityException e) {
            servletOperation.sendError(request, response, 500, e.getMessage(), null);

            ServiceLogger.logError(e);
          }
          // The parser and the request stream are released only at the end of the boundary branch.
          formData.destroy();
          in.close();

        }
      } else {
        servletOperation.sendError(request, response, 406, JSvrResource.getMessage("SLT_ERR_6") + contentType, null);
      }

    } catch (NoPrivilegeException npe) {
      servletOperation.sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4"), null);
    } catch (RptServerException gse) {
      if (gse.getOriginalThrowable() instanceof NoPrivilegeException) {
        servletOperation.sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4"), null);
      } else {
        servletOperation.sendError(request, response, 500, gse.getMessage(), null);
        ServiceLogger.logError(gse);
      }
    } catch (TooManyUsersException te) {
      servletOperation.sendError(request, response, 406, te.getMessage(), null);
      ServiceLogger.logError(te);
    } catch (TooManyReportsException te) {

      if (rptServer.isRunningQueue()) {
        try {
          // The wait page gets the same queryString that was being handled, so the request can be
          // sent again when the queue frees up; a failure while building the page is dropped.
          servletOperation.generateWaitInQueue(request, response, false, queryString);
        } catch (Exception ex) {
        }
      } else {
        servletOperation.sendError(request, response, 500, te.getMessage(), null);
        ServiceLogger.logError(te);
      }
    } catch (TooManyTimesException tt) {
      servletOperation.sendError(request, response, 500, tt.getMessage(), null);
      ServiceLogger.logError(tt);
    } catch (IOException ioe) {
      servletOperation.sendError(request, response, 500, ioe, null);
      ServiceLogger.logError(ioe);
      // After the 500 is sent, IOExceptions are rethrown so the container also sees them; all
      // other throwables end here.
      throw ioe;
    } catch (Throwable e) {
      servletOperation.sendError(request, response, 500, e, null);
      ServiceLogger.logError(e);
    }

  }

  public String getFontPath() {
    return Env.getFontPath();
  }

  /**
   * Both paths are made canonical, so "..", "." and symbolic links are resolved before comparing.
   * The base gets a trailing separator so that a sibling such as "/srv/fonts2" does not pass for
   * base "/srv/fonts". An empty name resolves to the base itself and is rejected.
   */
  private static boolean isInsideDir(File baseDir, String name) throws IOException {
    String basePath = baseDir.getCanonicalPath();
    String target = new File(basePath, name).getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    return target.startsWith(prefix);
  }

  public int getInitflag() {
    return initFlag;
  }

  /**
   * Stops the server and destroys the servlet.
   */
  public void destroy() {
    ServiceLogger.logEvent("JRServlet destroy...", 1);
    try {
      stop();
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }
    try {
      super.destroy();
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }
    ServiceLogger.logEvent("JRServlet destroied!", 1);
  }

  public void setDeployTempDir(String path) {
    deployTempDir = path;
  }

  /**
   * Every character in del is a delimiter, and empty pieces are skipped: "a,,b" with "," gives [a,
   * b]. A null string gives null rather than an empty vector.
   */
  public static Vector getElements(String str, String del) {
    if (str == null) {
      return null;
    }
    StringTokenizer st = new StringTokenizer(str, del);
    Vector v = new Vector();
    while (st.hasMoreElements()) {
      v.addElement(st.nextElement());
    }
    return v;
  }

  public String getDeployTempDir() {
    return deployTempDir;
  }

  /**
   * Always false, whatever the arguments.
   */
  public boolean isExchangeSortOrder(Object o1, Object o2) {
    return false;
  }

  public ServletOperation getServletOperation() {
    return servletOperation;
  }

  /** Writes the HTML page header **/
  private void writePageHeader(HttpServletRequest request, JRStringBufferPrintWriter w, String title) throws Exception {
    // The header is only the opening markup from writeHtmlStart; the caller writes the body and
    // the closing tags.
    writeHtmlStart(request, w, title);
  }

  public void init(ServletConfig config) throws ServletException {

    String para;
    try {
      super.init(config);
      ServletContext context = config.getServletContext();
      // The ServletContext is stored in the shared ServerEnvBuilder.servEnv properties before
      // prepare and build, so the environment can read it while it is built; the same properties
      // go to HttpUtil.initEnv later.
      Properties properties=ServerEnvBuilder.servEnv;
      properties.put("jreport.context",context);
      ServerEnvBuilder.prepare(properties);
      ServerEnvBuilder.build(properties);

      // Counted after the environment build, so printInitFailMsg can tell a failure before this
      // point from one after it. A repeated call returns early here only when that log level is
      // enabled.
      initFlag++;
      if (initFlag > 1 && ServiceLogger.isLoggable(3, 1)) {
        ServiceLogger.logEvent("Reentering JRServlet.initialize :" + initFlag, 1);
        return;
      }

      String logFileProp = "logFile";
      String logFile2Prop = "logfile";
      String allLogProp = "logall";
      String allLog2Prop = "logAll";

      String JRHOME = "reporthome";
      String siRoot = "install.root";

      // The report home is set from init parameters only when it is known neither from Env nor
      // from the install.root system property. "reporthome" is preferred, then "install.root", and
      // the value is stored as the "reporthome" system property.
      if (Env.getReportHome() == null && System.getProperty(siRoot) == null) { //For backward compatibility
        para = JRHOME;
        String dir = (this).getInitParameter(para);
        if (dir == null) {
          dir = (this).getInitParameter(siRoot);
        }
        if (dir != null) {
          System.getProperties().put(JRHOME, dir);
        }
      }
      // A servprop_file init parameter is copied into the system property of the same name,
      // overwriting any value already there.
      para = (this).getInitParameter("servprop_file");
      if (para != null) {
        System.getProperties().put("servprop_file", para);
      }

      try {
        Object jreportServer = context.getAttribute(ServerEnv.ID_SERVER);
        // Any failure while inspecting the context attribute is logged and leaves isMyServer
        // false.
        isMyServer = jreportServer == null ? false : jreportServer.getClass().getName().endsWith(".HttpServer");
        System.getProperties().put(CSUtil.TAG_IS_MY_SERVER, isMyServer ? "true" : " false");
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }

      if (ServiceLogger.isLoggable(3, 3)) {
        ServiceLogger.logEvent("isMyServer=" + isMyServer, 3);
      }

      if (isMyServer) {
        readPostQuery = true;
      }

      try {
        // Only under other containers: each debug or log init parameter, in either spelling, is
        // copied into a system property, and only when neither spelling is already set, so values
        // given on the command line win.
        if (!isMyServer) {
          String vErrorFlag = "vError";
          para = (this).getInitParameter(vErrorFlag);
          if (para == null) {
            para = (this).getInitParameter("verror");
          }
          if (para != null && System.getProperty(vErrorFlag) == null && System.getProperty("verror") == null) {
            System.getProperties().put(vErrorFlag, para);
          }

          String vDebugFlag = "vDebug";
          para = (this).getInitParameter(vDebugFlag);
          if (para == null) {
            para = (this).getInitParameter("vdebug");
          }
          if (para != null && System.getProperty(vDebugFlag) == null && System.getProperty("vdebug") == null) {
            System.getProperties().put(vDebugFlag, para);
          }

          para = (this).getInitParameter(logFileProp);
          if (para == null) {
            para = (this).getInitParameter(logFile2Prop);
          }
          if (para != null && para.length() > 0 && System.getProperty(logFileProp) == null && System.getProperty(logFile2Prop) == null) {
            System.getProperties().put(logFileProp, para);
          }

          para = (this).getInitParameter(allLogProp);
          if (para == null) {
            para = (this).getInitParameter(allLog2Prop);
          }
          if (para != null && para.length() > 0 && System.getProperty(allLogProp) == null && System.getProperty(allLog2Prop) == null) {
            System.getProperties().put(allLogProp, para);
          }

        }
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }

      // temp_dir is preferred over jrs.dir.temp; values are trimmed and blank ones ignored, and
      // the result is always stored under jrs.dir.temp.
      try {
        String temp_dir = "temp_dir";
        String sysTempRoot = "jrs.dir.temp";

        para = (this).getInitParameter(temp_dir);
        if (para != null && para.trim().length() > 0) {
          System.getProperties().put(sysTempRoot, para.trim());
        } else {
          para = (this).getInitParameter(sysTempRoot);
          if (para != null && para.trim().length() > 0) {
            System.getProperties().put(sysTempRoot, para.trim());
          }
        }
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }

      // History directory, resolved the same way as the temp directory: history_dir first, then
      // jrs.dir.history, trimmed and stored under jrs.dir.history.
      try {
        String history_dir = "history_dir";
        String sysHistoryRoot = "jrs.dir.history";

        para = (this).getInitParameter(history_dir);
        if (para != null && para.trim().length() > 0) {
          System.getProperties().put(sysHistoryRoot, para.trim());
        } else {
          para = (this).getInitParameter(sysHistoryRoot);
          if (para != null && para.trim().length() > 0) {
            System.getProperties().put(sysHistoryRoot, para.trim());
          }
        }
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }

      // Runs after the system properties above are set, so the server environment can see them;
      // rptServer is valid only after this call.
      HttpUtil.initEnv(properties);
      rptServer = HttpUtil.getHttpRptServer();
      engineEncoding = ServerEnv.getEngineDefaultEncoding();

      // Digest and Basic are matched without regard to case and stored in canonical spelling. Any
      // other value, or no parameter, falls back to HttpUtil's scheme and then to Basic with an
      // error logged.
      authScheme = (this).getInitParameter("auth_scheme");
      if (authScheme != null) {
        authScheme = authScheme.trim();
        if (authScheme.equalsIgnoreCase("Digest")) {
          authScheme = "Digest";
        } else if (authScheme.equalsIgnoreCase("Basic")) {
          authScheme = "Basic";
        } else {
          authScheme = HttpUtil.getAuthScheme();
          if (authScheme == null) {
            authScheme = "Basic";
            ServiceLogger.logError("Not specified auth_scheme! Use the default auth_scheme: " + authScheme);
          }
        }
      } else {
        authScheme = HttpUtil.getAuthScheme();
        if (authScheme == null) {
          authScheme = "Basic";
          ServiceLogger.logError("Not specified auth_scheme! Use the default auth_scheme: " + authScheme);
        }
      }

      defaultDocument = (this).getInitParameter("default_doc");

      if (defaultDocument != null) {
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet @ JRServlet.initialize: defaultDoc= " + defaultDocument, 3);
        }
        // A blank default_doc counts as none; otherwise the file must exist and not be a
        // directory, or the setting is dropped.
        if (defaultDocument.trim().length() == 0) {
          defaultDocument = null;
        } else {
          try {
            File defaultDocFile = new File(defaultDocument);
            if (defaultDocFile.exists() && (defaultDocFile.isDirectory() == false)) {
              defaultDocument = defaultDocFile.getCanonicalPath();
            } else {
              ServiceLogger.logDebug("JRServlet @ Inexistent defaultDoc=" + defaultDocument);
              defaultDocument = null;
            }
          } catch (IOException e) {
            defaultDocument = null;
            ServiceLogger.logError(e);
          }
        }
      }

      if (ServiceLogger.isLoggable(4, 3)) {
        ServiceLogger.logDebug("JRServlet @ defaultDoc=" + defaultDocument, 3);
      }

      // With no codebase parameter, it defaults to the lib directory under the home path. It is
      // kept only if it exists and is not a plain file, and is then made canonical; otherwise it
      // becomes null.
      codebase = this.getInitParameter("codebase");
      if (codebase == null || codebase.length() == 0) {
        codebase = rptServer.getServerEnv().getHomePath() + "lib";
      }
      if (ServiceLogger.isLoggable(4, 3)) {
        ServiceLogger.logDebug("JRServlet @JRServlet.initialize: codebase=" + codebase, 3);
      }

      try {
        File codebaseFile = new File(codebase);
        if (codebaseFile.exists() && (codebaseFile.isFile() == false)) {
          codebase = codebaseFile.getCanonicalPath();
        } else {
          ServiceLogger.logError("Inexistent codebase=" + codebase);
          codebase = null;
        }
      } catch (IOException e) {
        ServiceLogger.logError(e);
        ServiceLogger.logError("Error in checking codebase=" + codebase);
        codebase = null;
      }

      try {
        // If reading the security setting throws, needSecurity keeps its default of true.
        needSecurity = ServerEnv.needSecurity();
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }

      String caseForPathInfo = this.getInitParameter("isConvertedServletPath");
      if (caseForPathInfo != null && caseForPathInfo.equalsIgnoreCase("true")) {
        convertedServletPath = true;
      }

      // read_post_query overrides the isMyServer default only for the values "true" and "false",
      // in any case; any other value leaves it as it was.
      String pQuery = this.getInitParameter("read_post_query");
      if (pQuery != null) {
        if (pQuery.equalsIgnoreCase("true")) {
          readPostQuery = true;
        } else if (pQuery.equalsIgnoreCase("false")) {
          readPostQuery = false;
        }
      }

      para = this.getInitParameter("output_encoding");
      if (para != null && para.length() > 0) {
        // Encoding a one-character string checks that the charset name is supported; an
        // unsupported name throws, is logged and leaves outputEncoding null.
        try {
          "1".getBytes(para);
          outputEncoding = para;
        } catch (Throwable e) {
          ServiceLogger.logError(e);
          ServiceLogger.logError("Invalid outputEncoding=" + para);
        }
      }

      // All page options are read in one try, so an exception from one getter leaves that option
      // and all later ones at their defaults, while init still completes.
      try {
        toApplet = ServerEnv.getToApplet();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_applet" + "=" + toApplet, 3);
        }
        toHtml = ServerEnv.getToHtml();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_html" + "=" + toHtml, 3);
        }
        toPdf = ServerEnv.getToPdf();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_pdf" + "=" + toPdf, 3);
        }
        toText = ServerEnv.getToText();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_text" + "=" + toText, 3);
        }
        toExcel = ServerEnv.getToExcel();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_excel" + "=" + toExcel, 3);
        }
        toPs = ServerEnv.getToPs();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_ps" + "=" + toPs, 3);
        }
        toRtf = ServerEnv.getToRtf();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_rtf" + "=" + toRtf, 3);
        }
        toXml = ServerEnv.getToXML();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_xml" + "=" + toXml, 3);
        }
        toDhtml = ServerEnv.getToDHTML();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.to_dhtml" + "=" + toDhtml, 3);
        }
        titleOption = ServerEnv.hasTitle();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.title" + "=" + titleOption, 3);
        }
        presentationOption = ServerEnv.hasPresentation();
        presentationOptionFlag = ServerEnv.hasPresentationOption();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.presentation" + "=" + presentationOption, 3);
        }
        encodingOption = ServerEnv.hasEncoding();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.encoding" + "=" + encodingOption, 3);
        }
        convertEncOption = ServerEnv.hasConvertEncOption();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.convert.encoding" + "=" + convertEncOption, 3);
        }
        styleGroupOption = ServerEnv.hasStyleGroupOption();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.stylegroup" + "=" + styleGroupOption, 3);
        }
        dbOption = ServerEnv.hasDbOption();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.db" + "=" + dbOption, 3);
        }
        taskListenerOption=ServerEnv.hasTaskListener();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.tasklistener" + "=" + taskListenerOption, 3);
        }
        // appletNormal is read from the same ServerEnv getter as toApplet.
        appletNormal = ServerEnv.getToApplet();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.applet.normal" + "=" + appletNormal, 3);
        }
        applet11 = ServerEnv.hasAppletPlugin11();

        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.applet.plugin11" + "=" + applet11, 3);
        }
        applet12 = ServerEnv.hasAppletPlugin12();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.applet.plugin12" + "=" + applet12, 3);
        }
        applet13 = ServerEnv.hasAppletPlugin13();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.applet.plugin13" + "=" + applet13, 3);
        }
        appletPopup = ServerEnv.getAppletPopup();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.value.applet.popup" + "=" + appletPopup, 3);
        }
        appletType = ServerEnv.getAppletType();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.value.applet.type" + "=" + appletType, 3);
        }
        resultType = ServerEnv.getResultType();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "web.page.option.value.result.type" + "=" + resultType, 3);
        }
        // The commit interval and thread-group setting are read here only to be logged; nothing in
        // this class keeps them.
        int commitInterval = ServerEnv.getCommitInterval();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "performance.commit.interval" + "=" + commitInterval, 3);
        }
        boolean isThreadGroup = ServerEnv.useThreadGroup();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "server.schedule.use_thread_group" + "=" + isThreadGroup, 3);
        }
        sessionAlways = ServerEnv.useSessionAlways();
        if (ServiceLogger.isLoggable(4, 3)) {
          ServiceLogger.logDebug("JRServlet::" + "server.session.always" + "=" + sessionAlways, 3);
        }
      } catch (Throwable e) {
        ServiceLogger.logError(e);
      }

      // Reached only when nothing escaped the main try. Until then doGet and doPost answer with
      // the failure page and handleRequest answers 503.
      isInitSuccess = true;
      serverRunning = true;
    } catch (ServletException e) {
      ServiceLogger.logError(e);
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }

    if (ServiceLogger.isLoggable(3, 1)) {
      ServiceLogger.logEvent("JRServlet initialed \r\n\t" + "realm: " + rptServer.getResourceManager().getRealm() +
          "\r\n\t" + "default document: " + defaultDocument + "\r\n\t" + "codebase: " + codebase +
          "\r\n\t" + "auth_scheme: " + authScheme + "\r\n\t" + "is " +
          logoResource.CompanyName + " HTTPServer: " + isMyServer + "\r\n\t" + "is Converted Servlet Path: " + convertedServletPath +
          "\r\n\t" + "read_post_query: " + readPostQuery + "\r\n\t" + "output_encoding" + ": " + outputEncoding + "\r\n\t" +
          "need security: " + needSecurity, 1);
    }

    // These run after the catch blocks, so they are created whether or not init succeeded.
    viewerHandler = new ViewerHandler(this);
    webHandler = new WebHandler(this);
    servletOperation=new ServletOperation(this);
  }

  /**
   * Handles GET requests.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    String queryString = null;

    try {
      // Before init completes, every GET gets the init failure page and nothing else is done.
      if (!isInitSuccess) {
        servletOperation.printInitFailMsg(response);
        return;
      }
      if (ServiceLogger.isLoggable(3, 3)) {
        ServiceLogger.logEvent("do Get, Request URI: " + request.getRequestURI() + " \nFrom: " + request.getRemoteAddr() + "(" + request.getRemoteHost() + ")", 3);
      }
      // The raw query string is passed on without the unescaping that getQueryString applies under
      // other containers; the boolean true marks the request as a GET.
      queryString = request.getQueryString();
      handleRequest(getPathInfo(request), queryString, true, request, response);
    } catch (NoPrivilegeException npe) {
      servletOperation.sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4"), null);
    } catch (RptServerException gse) {
      if (gse.getOriginalThrowable() instanceof NoPrivilegeException) {
        servletOperation.sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4"), null);
      } else {
        servletOperation.sendError(request, response, 500, gse.getMessage(), null);
        ServiceLogger.logError(gse);
      }
    } catch (TooManyUsersException te) {
      servletOperation.sendError(request, response, 406, te.getMessage(), null);
      ServiceLogger.logError(te);
    } catch (TooManyReportsException te) {
      // Too many reports shows the wait-in-queue page only while the server's queue runs;
      // otherwise it is a 500 like the cases below.
      if (rptServer.isRunningQueue()) {
        try {
          servletOperation.generateWaitInQueue(request, response, false, queryString);
        } catch (Exception e) {
          ServiceLogger.logError(e);
        }
      } else {
        servletOperation.sendError(request, response, 500, te.getMessage(), null);
        ServiceLogger.logError(te);
      }
    } catch (TooManyTimesException tt) {
      servletOperation.sendError(request, response, 500, tt.getMessage(), null);
      ServiceLogger.logError(tt);
    } catch (IOException ioe) {
      servletOperation.sendError(request, response, 500, ioe, null);
      ServiceLogger.logError(ioe);
      // IOExceptions are rethrown after the 500 is sent; Exception, Error and other Throwable are
      // each answered with a 500 and logged without rethrowing.
      throw ioe;
    } catch (Exception e) {
      servletOperation.sendError(request, response, 500, e, null);
      ServiceLogger.logError(e);
    } catch (Error e) {
      servletOperation.sendError(request, response, 500, e, null);
      ServiceLogger.logError(e);
    }catch(Throwable e){
      servletOperation.sendError(request, response, 500, e, null);
      ServiceLogger.logError(e);
    }
  }

  /**
   * These overloads funnel into the six-argument sendError, one passing a message and the other an
   * exception.
   */
  protected void sendError(HttpServletRequest request, HttpServletResponse response, int code, String msg, Hashtable ht) {
    sendError(request, response, code, msg, null, ht);
  }

  protected void sendError(HttpServletRequest request, HttpServletResponse response, int code, Throwable excep, Hashtable ht) {
    sendError(request, response, code, null, excep, ht);
  }


  public PathInfo getRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable props) throws Exception {

    // Resolves the report for the request's own path; see the four-argument overload for the
    // checks and the null result.
    return getRptPathInfo(request, response, props, getPathInfo(request));
  }

  public boolean isSecure() {
    return needSecurity;
  }


  /**
   * Builds the message, then answers in one of three ways. The report client gets the status and
   * the escaped message in a header with an empty body. A browser gets an HTML page for code 200
   * or the container's error page otherwise. Every non-200 code is also logged as a failed access
   * when that log level is on.
   */
  protected void sendError(HttpServletRequest request, HttpServletResponse response,
      int code, String msg, Throwable excep, Hashtable ht) {
    if (msg == null) {
      msg = "";
    }
    if (excep != null) {
      // msg is never null here, so any exception always adds the label and then its full stack
      // trace.
      if (msg != null) {
        msg += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
      }
      msg += APIUtil.getStackTraceString(excep);
    }
    if (BaseHttpUtil.isJRClient(request, ht)) {
      response.setStatus(code);
      response.setHeader("JRS-MESSAGE", BaseHttpUtil.encodeEsc(msg));
      response.setContentLength(0);
    } else {
      try {
        // Code 200 is used for errors shown as a normal page, such as the "_vti_" refusal in
        // handleRequest; the container error page would not show this formatted text.
        if (code == 200) {
          response.setStatus(code);
          response.setContentType("text/html");
          JRStringBufferPrintWriter w = getWriter(response);

          writePageHeader(request, w, JSvrResource.getMessage("SLT_ERR_66"));

          w.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
          w.println(msg);
          w.println("</pre></body>");

          StringBuffer endTag = new StringBuffer();
          endTag.append("</html>");

          w.println(endTag.toString());
          w.close();
        } else {
          response.sendError(code, msg);
        }
      } catch (Throwable e1) {
        ServiceLogger.logError(e1);
      }
    }
    if (code != 200) {
      if (ServiceLogger.isLoggable(0, 2)) {
        String user = null;
        try {
          // getUser may itself fail, for example when the session lookup throws; the failure is
          // logged and the access is logged with a null user.
          user = getUser(request);
        } catch (Throwable e) {
          ServiceLogger.logError(e);
        }
        ServiceLogger.logAccessFailEvent(rptServer.getResourceManager().getRealm(), user, getSessionId(request), code + " " + msg, 2);
      }
    }
  }


  protected void sendError(HttpServletRequest request, HttpServletResponse response,
      int code, Hashtable ht) {
    // The table is used only to decide whether the report client is asking; such clients get "HTTP
    // " plus the code as the message, browsers get none, and null is passed on instead of the
    // table.
    sendError(request, response, code,
        (BaseHttpUtil.isJRClient(request, ht) ? "HTTP " + code : null), null);
  }

  /**
   * After this, handleRequest refuses every request with 503 until restart sets serverRunning
   * again.
   */
  public void stop() {
    try {
      ServiceLogger.logEvent("JRServlet stop...", 1);
      HttpUtil.shutdownServer();
      serverRunning = false;
      ServiceLogger.logEvent("JRServlet stopped!", 1);
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }
  }

  public String getPathInfo(HttpServletRequest request) throws Exception {

    // A missing or empty servlet path info becomes "/", so callers always get a non-empty path;
    // escapes are decoded only when convertedServletPath is set.
    String ret = request.getPathInfo();
    if (ret == null || ret.length() == 0) {
      ret = "/";
    } else if (convertedServletPath) {
      ret = BaseHttpUtil.decodeEsc(ret);
    }
    return ret;
  }

  public String getServletInfo() {
    return "JRServlet 1.1";
  }

  /**
   * Resolves path for the request user, or for TAG_UID when the properties carry one. A report
   * whose catalog has a real path but which has none itself gives SLT_ERR_19, and a non-report
   * gives SLT_ERR_20. Either error sends 404 and returns null, so callers must stop on null
   * because the response is already written. When the catalog has no real path either, a report
   * without a real path is still returned.
   */
  public PathInfo getRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable props, String path)
      throws Exception {

    String eMsg = null;
    String realm = getUser(request);
    String authUid = (String) props.get(APIConst.TAG_UID);
    // The variable named realm holds a user id: the session user, replaced by the uid from the
    // properties when one is present.
    if (authUid != null && realm != authUid) {
      realm = authUid;
    }

    PathInfo info = rptServer.getResourceManager().getPathInfo(realm, path);

    if (info.isReport()) {
      String rptName = info.getName();
      String catPath = info.getParentPath();
      String catReal = rptServer.getResourceManager().getPathInfo(realm, catPath).getRealPath();
      String rptReal = info.getRealPath();
      if (catReal != null) {
        if (rptReal == null) {
          eMsg = JSvrResource.getMessage("SLT_ERR_19", new String[]{rptName, catPath});
        }
      }

    } else {
      eMsg = JSvrResource.getMessage("SLT_ERR_20", (Object) path);
    }
    if (eMsg != null) {
      servletOperation.sendError(request, response, 404, eMsg, props);
      if (ServiceLogger.isLoggable(0, 1)) {
        ServiceLogger.logAccessFailEvent(getRealm(), realm, this.getSessionId(request), eMsg, 1);
      }
      return null;
    } else {
      return info;
    }
  }


  /**
   * Writes only the opening html, head, title and body markup; callers write the rest of the page
   * and the closing tags.
   */
  private void writeHtmlStart(HttpServletRequest request, JRStringBufferPrintWriter w, String pageTitle) throws Exception {

    String theBase = getBaseQ(request, false);
    w.println("<html>");
    w.println("<head>");
    w.println("<title>" + pageTitle + "</title>");
    w.println("</head>");
    w.println("<body>");
  }

  public String getUser(HttpServletRequest request) throws Exception {
    String realm = null;
    // The user is looked up only when security is on; with security off, or without a session, the
    // result is "" and never null.
    if (isSecure()) {
      UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
      if (session != null) {
        realm = session.getUserID();
      }
    }
    if (realm == null) {
      return "";
    } else {
      return realm;
    }
  }

  public String getBaseFullURL(HttpServletRequest request) {
    StringBuffer outPath = new StringBuffer();
    outPath.append(request.getScheme());
    outPath.append("://");
    outPath.append(request.getServerName());
    outPath.append(":");
    outPath.append(request.getServerPort());
    outPath.append(HttpUtil.getQueryBase(request, !convertedServletPath));
    return outPath.toString();
  }

  /**
   * The flag is negated for HttpUtil, as in getBaseQ and getBaseFullURL; withPathInfo chooses
   * whether the request path is part of the base.
   */
  public String getBase(HttpServletRequest request, boolean withPathInfo) throws Exception {
    if (withPathInfo) {
      return HttpUtil.getBase(request, !convertedServletPath);
    } else {
      return HttpUtil.getBaseNoPath(request, !convertedServletPath);
    }
  }

  public static String getRemoteHost(HttpServletRequest request) {
    // Returns null when host lookup is turned off in ServerEnv; otherwise it falls back to the
    // address when the host name is blank, and an exception leaves whatever was found so far.
    if (!ServerEnv.getRemoteHost) {
      return null;
    }

    String host = null;
    try {
      host = request.getRemoteHost();
      if (host == null || host.trim().length() == 0) {
        host = request.getRemoteAddr();
      }
    } catch (Exception ex) {
    }
    return host;
  }


  public boolean isLessOrEqual(Object das1, Object das2) {
    return false;
  }

  /**
   * Restarts through HttpUtil and lets handleRequest serve again; a failure is logged and
   * serverRunning is left as it was.
   */
  public void restart() {

    try {
      ServiceLogger.logEvent("JRServlet restart...", 1);
      HttpUtil.restartServer();
      serverRunning = true;
      ServiceLogger.logEvent("JRServlet restarted!", 1);
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }

  }

  public String getHistFile(String histCode) {
    return rptServer.getResourceManager().getHistFile(histCode);
  }

  public String getTempDir() {
    return rptServer.getResourceManager().getTempDir();
  }

  /**
   * Returns the fixed name "font", which is separate from the directory that getFontPath reports.
   */
  public String getFontDir() {
    return "font";
  }

  public String getHistDir() {
    return rptServer.getResourceManager().getHistDir();
  }

  public String getRealmDir() throws RemoteException {
    return rptServer.getResourceManager().getRealmDir();
  }


  /**
   * Resolves the request path for the current user and returns null when the resource has no real
   * path on disk.
   */
  public File getFile(HttpServletRequest request
  ) throws Exception {
    File ret = null;

    PathInfo info = rptServer.getResourceManager().getPathInfo(getUser(request), getPathInfo(request));
    String realPath = info.getRealPath();

    if (realPath != null) {
      ret = new File(realPath);
    }
    return ret;
  }

  /**
   * Also registers the runner with ExternalQueriableManager, so scheduled tasks can reach it
   * beyond this servlet.
   */
  public void setExternalQueriable(JRExternalQueryRunner r) {
    externalQueriable = r;
    ExternalQueriableManager.put(r);
  }

  public JRExternalQueryRunner getExternalQueriable() {
    return externalQueriable;
  }

  public String getBaseQ(HttpServletRequest request, boolean withPathInfo) throws Exception {
    if (withPathInfo) {
      return HttpUtil.getQueryBase(request, !convertedServletPath);
    } else {
      return HttpUtil.getQueryBaseNoPath(request, !convertedServletPath);
    }
  }

  public String getDefaultDocument() {
    return defaultDocument;
  }

  /**
   * Handles the commands that need no path permission check, after login has been checked. Returns
   * false when cmd is null or matches none, and handleRequest then goes on to the wait-command and
   * path handling. The build-number command is compared with case-sensitive equals, unlike the
   * others.
   */
  private boolean dispatchCommand(String cmd, Properties ht, boolean isGet, HttpServletRequest request, HttpServletResponse response) throws Throwable {

    boolean processed = true;
    if (cmd != null) {
      if (cmd.equalsIgnoreCase(APIConst.CMD_MAIN_FRAME)) {
        webHandler.responseMainFrame(request, response);
      } else if (cmd.equalsIgnoreCase(APIConst.CMD_LOGOUT)) {
        servletOperation.responseLogout(request, response, ht);
      } else if (cmd.equalsIgnoreCase(APIConst.CMD_GET_DHTML_PAGE)) {
        webHandler.responseGetDhtmlPage(request, response, ht);
      } else if (cmd.equals(APIConst.CMD_BUILDNUMBER)) {
        servletOperation.returnBuildNumber(request, response, ht);
      } else if (cmd.equalsIgnoreCase(APIConst.CMD_IS_WAIT_USER)) {
        returnIsWaitUser(request, response);
      } else {
        processed = false;
      }
    } else {
      processed = false;
    }
    return processed;
  }

  /**
   * Like getRptPathInfo but ignores the catalog: any report without a real path gives SLT_ERR_19.
   * Errors send 404 and return null.
   */
  public PathInfo getNewRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable props, String path)
      throws Exception {

    String eMsg = null;
    String realm = getUser(request);
    String authUid = (String) props.get(APIConst.TAG_UID);
    if (authUid != null && realm != authUid) {
      realm = authUid;
    }
    PathInfo info = rptServer.getResourceManager().getPathInfo(realm, path);
    if (info.isReport()) {
      String rptName = info.getName();
      String rptReal = info.getRealPath();
      if (rptReal == null) {
        eMsg = JSvrResource.getMessage("SLT_ERR_19", new String[]{rptName});
      }

    } else {
      eMsg = JSvrResource.getMessage("SLT_ERR_20", (Object) path);
    }
    if (eMsg != null) {
      servletOperation.sendError(request, response, 404, eMsg, props);
      if (ServiceLogger.isLoggable(0, 1)) {
        ServiceLogger.logAccessFailEvent(getRealm(), realm, this.getSessionId(request), eMsg, 1);
      }
      return null;
    } else {
      return info;
    }

  }


  public PathInfo getNewRptPathInfo(HttpServletRequest request, HttpServletResponse response, Hashtable props)
      throws Exception {

    // Uses the request's own path, with the same 404-and-null contract as the four-argument
    // overload.
    return getNewRptPathInfo(request, response, props, getPathInfo(request));
  }

  /**
   * The message of getNewRptPathInfo when the report of the request is not a published report
   * (an unknown path included), or when its catalog is an unknown path, else null.
   */
  public String checkCatRpt(HttpServletRequest request, HttpServletResponse response, Hashtable ht
  ) throws Exception {

    String ret = null;
    String rpt = (String) ht.get(APIConst.TAG_REPORT);
    if (rpt != null) {
      PathInfo info = null;
      // A lookup failure for the report is logged at debug level and treated as "not a report",
      // which gives SLT_ERR_20.
      try {
        info = rptServer.getResourceManager().getPathInfo(getUser(request), rpt);
      } catch (RptServerException e) {
        ServiceLogger.logDebug(e.getMessage(), 3);
      }
      if (info == null || !info.isReport()) {
        ret = JSvrResource.getMessage("SLT_ERR_20", (Object) rpt);
      } else if (info.getRealPath() == null) {
        ret = JSvrResource.getMessage("SLT_ERR_19", new String[]{info.getName(), (String) ht.get(APIConst.TAG_CATALOG)});
      }
    }
    String cat = (String) ht.get(APIConst.TAG_CATALOG);
    // The catalog is checked only when the report passed; it counts as unknown only if resolving
    // it throws RptServerException.
    if (ret == null && cat != null) {
      try {
        rptServer.getResourceManager().getPathInfo(getUser(request), cat);
      } catch (RptServerException e) {
        ret = JSvrResource.getMessage("SLT_ERR_20", (Object) cat);
      }
    }
    return ret;
  }

  public String getRealm() throws RemoteException {
    return rptServer.getResourceManager().getRealm();
  }

  /**
   * Wraps every request. It updates servlet paths, optionally dumps request headers, removes
   * expired user sessions and refreshes the session's access time before and after the HTTP method
   * handler, and afterwards logs the response headers when the response class supports it.
   * Failures in this bookkeeping are logged and do not stop the request, except ServletException
   * and IOException from the dump, which are rethrown.
   */
  public void service(ServletRequest req, ServletResponse resp) throws ServletException, java.io.IOException {
    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) resp;
    //----- log begin
    Class clazz = response.getClass();
    String methodname = null;
    Method m_setLogging = null;
    Method m_getLog = null;
    Method m_finish = null;
    String checkAuto = this.getServletContext().getInitParameter("autoDetectServletPath");
    // When the autoDetectServletPath context parameter is absent or "true", servlet paths and
    // redirect properties are refreshed from each request, so they follow the path the container
    // actually maps.
    if (checkAuto == null || checkAuto.equals("true")) {
      HttpUtil.updateServletPaths(this.getServletContext(), request);
      webHandler.updateRedirectProps(this.getServletContext(), request);
    }
    try {
      if (ServiceLogger.isLoggable(0, 3)) {

        String line = System.getProperty("line.separator") + "\t";
        StringBuffer header = new StringBuffer("Requset dump:");
        header.append(line).append(request.getMethod()).
            append(' ').append(request.getRequestURI()).
            append(' ').append(request.getProtocol());

        // Authorization and Cookie headers are replaced by placeholders, so credentials and
        // cookies do not reach the access log.
        for (Enumeration e = request.getHeaderNames(); e.hasMoreElements(); ) {
          String name = (String) e.nextElement();
          String value = request.getHeader(name);
          if (name.equalsIgnoreCase("Authorization")) {
            header.append(line).append(name).append(":(username and password)");
          } else if (name.equalsIgnoreCase(TAG_COOKIE)) {
            header.append(line).append(name).append(":(cookies)");
          } else {
            header.append(line).append(name).append(":").append(value);
          }
        }
        header.append(line);
        header.append(line).append("(Content length:").append(request.getContentLength()).append(")");

        ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), "Receive request from " + request.getRemoteAddr() + "(" + request.getRemoteHost() + ")" + " remote user=" + request.getRemoteUser(), 3);
        ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), header.toString(), 3);

        // Only for a response class with this exact name are its setLogging, getLog and finish
        // methods looked up by reflection, and logging is turned on so the response headers can be
        // read back afterwards.
        if (clazz.getName().equals("server.servlet.http.HttpResponse")) {
          methodname = "setLogging";
          m_setLogging = clazz.getMethod(methodname, new Class[]{boolean.class});
          methodname = "getLog";
          m_getLog = clazz.getMethod(methodname, new Class[0]);
          methodname = "finish";
          m_finish = clazz.getMethod(methodname, new Class[0]);
          m_setLogging.invoke(response, new Object[]{Boolean.TRUE});
        }
      }

    } catch (ServletException e) {
      ServiceLogger.logError(e);
      throw e;
    } catch (java.io.IOException e) {
      ServiceLogger.logError(e);
      throw e;
    } catch (InvocationTargetException ite) {
      ServiceLogger.logError(ite);
      ServiceLogger.logError(ite.getTargetException());
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }
    //----- log end
    try{
      // Expired user sessions are removed before the request is handled, so this request cannot
      // pick up a session that has already timed out.
      rptServer.getHttpUserSessionManager().removeExpiredUserSessions(request);
    }catch(Throwable t){
      ServiceLogger.logError(t);
    }
    try{
      // Refreshing the access time before handling keeps a long request from timing out its own
      // session.
      UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
      if(session!=null){
        session.refreshLastAccessTime();
      }
    }catch(Throwable t){
      ServiceLogger.logError(t);
    }
    // getSession creates the session first when sessions are always required
    if (request.getSession(sessionAlways) != null) {
      super.service(req, resp);
    } else {
      super.service(req, resp);
    }

    try{
      // After stop the server's session manager is not used, so the lookup is skipped while
      // serverRunning is false.
      UserSession session = serverRunning ? rptServer.getHttpUserSessionManager().getUserSession(request) : null;
      if(session!=null){
        session.refreshLastAccessTime();
      }
    }catch(Throwable t){
      ServiceLogger.logError(t);
    }
    try {
      if (ServiceLogger.isLoggable(0, 3)) {
        ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), "Responded to " + request.getRemoteAddr() + "(" + request.getRemoteHost() + ")" + " remote user=" + request.getRemoteUser(), 3);
        if (clazz.getName().equals("server.servlet.http.HttpResponse")) {
          methodname = "finish";
          // finish must be called before getLog, so the captured bytes hold the complete response
          // head.
          m_finish.invoke(response, new Object[0]);
          methodname = "getLog";
          byte[] bytes = (byte[]) m_getLog.invoke(response, new Object[0]);

          // The captured response is decoded as ISO-8859-1 and read up to the first empty line,
          // which ends the headers; "(Contents...)" stands in for the body in the log.
          BufferedReader textLog = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), "8859_1"));
          String line = System.getProperty("line.separator") + "\t";
          String textLine = "";
          String lineTemp;
          while ((lineTemp = textLog.readLine()) != null) {
            textLine += line + lineTemp;
            if (lineTemp.length() == 0) {
              textLine += line + "(Contents...)";
              break;
            }
          }
          ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), this.getSessionId(request), textLine, 3);
        }
      }
    } catch (InvocationTargetException ite) {
      ServiceLogger.logError(ite);
      ServiceLogger.logError(ite.getTargetException());
    } catch (Throwable e) {
      ServiceLogger.logError(e);
    }
    //----- dump end
  }

  /**
   * Answers "isWaitUser=true" only when the user's session is waiting in the queue and
   * ServerEnv.isSpecialUser is true; every other case answers false with status 200.
   */
  public void returnIsWaitUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
    String msg = null;
    if (isUserWaiting(request)) {
      if (ServerEnv.isSpecialUser()) {
        msg = "isWaitUser=true";
      } else {
        msg = "isWaitUser=false";
      }
    } else {
      msg = "isWaitUser=false";
    }
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentLength(msg.length());
    JRStringBufferPrintWriter w = getWriter(response);
    w.println(msg);
    w.close();
  }

  /**
   * Runs the main request flow. It parses parameters, works out the command, offers
   * unauthenticated special paths, checks login and refuses "_vti_" paths, then tries the direct
   * commands, resolves wait commands and special paths, and finally sends the command to the
   * viewer handler (with a path permission check) or the web handler.
   */
  private void handleRequest(String pathInfo, String queryString0, boolean isGet, HttpServletRequest request, HttpServletResponse response) throws Throwable {

    // a report server stopped by jrs.stop serves no request
    if (!serverRunning) {
      servletOperation.sendError(request, response, HttpServletResponse.SC_SERVICE_UNAVAILABLE, JSvrResource.getMessage("SLT_ERR_54"), null);
      return;
    }
    String path = pathInfo;
    if (path == null || path.length() == 0) {
      path = "/";
    }
    Properties ht;
    String qryStr = queryString0;

    // An empty query string means the parameters come from the request itself, which covers
    // url-encoded POST bodies when readPostQuery is off.
    if (qryStr == null || qryStr.length() == 0) {

      ht = BaseHttpUtil.getParameters(request);
    } else
    {
      // Query strings that CSUtil reports as encoded are parsed with decoding; others are parsed
      // as they are.
      if (!CSUtil.isEncoding(qryStr)) {
        ht = CSUtil.parseQueryWithoutEncoding(qryStr);
      } else {
        ht = CSUtil.parseQuery(qryStr);
      }
    }

    String cmd = (String) ht.get(APIConst.TAG_CMD);
    // A missing or unparsable version number becomes -1, which selects the version-less permission
    // check.
    int versionNo = CSUtil.parseInt((String)ht.get(APIConst.TAG_VERSION_NUMBER), -1);
    // A "cmd" parameter, when present, overrides the TAG_CMD value; the result is trimmed and
    // lowercased, so later comparisons see lowercase text.
    String cmdBack = (String) ht.get("cmd");
    if (cmdBack != null) {
      cmd = cmdBack;
    }
    if (cmd != null) {
      cmd = cmd.trim().toLowerCase();
    }

    if (ServiceLogger.isLoggable(3, 3)) {
      ServiceLogger.logEvent("cmd=" + cmd + " path=" + path + " qry=" + qryStr + " ht=" + ht, 3);
    }

    // Only requests without a command may be answered for special paths before login; if the web
    // handler answers one, nothing else runs.
    if (cmd == null || cmd.length() == 0) {
      if (webHandler.responseUnauthSpecialPaths(path, ht, request, response)) {
        return;
      }
    }

    // A failed login gets the authentication challenge, except for logout, which just gets 200 so
    // logging out without a valid login does not prompt for credentials.
    if (!(rptServer.getHttpUserSessionManager().checkLogin(request,
                                                           rptServer.getResourceManager().getRealm(), ht))) {
      if (cmd == null || !cmd.equals(APIConst.CMD_LOGOUT)) {
        rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(
            request, response, authScheme,
            rptServer.getResourceManager().getRealm());
      } else {
        response.setStatus(HttpServletResponse.SC_OK);
      }
      return;
    }

    // Any path containing "_vti_" is refused with an error page sent with status 200, after login.
    if(path.indexOf("_vti_")>-1){
      servletOperation.sendError(request,response, 200, JSvrResource.getMessage("SLT_ERR_42")+"!",ht);
    return;

    }

    // The path, raw query and path-conversion flag are stored in the parameter table so the
    // handlers can rebuild URLs from it.
    ht.put("web_handler_path", path);
    if (queryString0 != null) {
      ht.put("web_handler_query", queryString0);
    }
    ht.put("isConvertedServletPath", String.valueOf(this.convertedServletPath));
    if(dispatchCommand(cmd, ht, isGet, request, response))return;

    //-----------
    if (cmd != null && (cmd.equalsIgnoreCase(APIConst.CMD_WAIT_USER) || cmd.equalsIgnoreCase(APIConst.CMD_WAIT_REPORT))) {
      cmd = (String) ht.get(APIConst.TAG_CMD + "1");
      if (cmd == null) {
        if (BaseHttpUtil.isJRClient(request, ht)) {
          servletOperation.sendError(request,response, 403, JCliResource.getMessage("CS_MSG_152"),null);
        } else {
          servletOperation.sendErrorNoRetcodeMessage(request,response, 200, JCliResource.getMessage("CS_MSG_152"), null,null);
        }
        return;
      } else {
        ht.put(APIConst.TAG_CMD, cmd);
      }
    }

    boolean handled = false;
    // Special paths are tried only when there is no command; with a command this step is skipped.
    if(cmd != null && cmd.length() != 0){
    }else if ((handled= webHandler.responseSpecialPaths(path, ht, request, response))){
      return;
    }

    // The permission path is TAG_PATH, else the catalog's parent, else the report's parent, else
    // the request path. Catalog "/a/b/c.cat" gives "/a/b", and both "/c.cat" and "c.cat" give "",
    // because the slash index is clamped at zero.
    String destpath = (String) ht.get(APIConst.TAG_PATH);
    if (destpath == null || destpath.length() == 0) {
      String catalog = (String) ht.get(APIConst.TAG_CATALOG);
      if (catalog != null && catalog.length() > 0) {
        destpath = catalog.substring(0, Math.max(catalog.lastIndexOf("/"), 0));
      } else {
        String report = (String) ht.get(APIConst.TAG_REPORT);
        if (report != null && report.length() > 0) {
          destpath = report.substring(0, Math.max(report.lastIndexOf("/"), 0));
        } else {
          destpath = path;
        }
      }
    }

    // For the report client, the root path is mapped to the user's own folder, "/USERFOLDERPATH/"
    // plus the user id. The command, or the HTTP method when there is none, must be permitted on
    // the path before the viewer handler runs.
    if (BaseHttpUtil.isJRClient(request, ht)) {
      UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
      if (destpath.equalsIgnoreCase("/")) {
        destpath = "/USERFOLDERPATH/" + session.getUserID();
      }

      if (!checkPermission(session.getRealm(), session.getUserID(), destpath, versionNo, (cmd == null ? request.getMethod() : cmd))) {
        // This calls the servlet's own sendError, which for the report client puts the message in
        // a header.
        sendError(request, response, 403, JSvrResource.getMessage("SLT_ERR_4") + destpath, ht);
        return;
      }

      viewerHandler.doCommand(cmd, ht, isGet, request, response);
    }
    else{
      // Browser requests go to the web handler without the path permission check made here for the
      // report client.
      webHandler.doCommand(cmd, ht, isGet, request, response);
    }
    // After each handled request, temporary result owners that have timed out are removed, but
    // only while the server is running.
    if (serverRunning)
      rptServer.getTempResultOwnerManager().removeOwnersIfTimeout();
  }

  public WebHandler getWebHandler() {
    return webHandler;
  }

  public String getJspPath() {
    // Reads the JSP path from the web handler's redirect properties, which service refreshes per
    // request when servlet path auto-detection is on; it is null when the key is absent.
    return (String) webHandler.redirectProps.get("jsp_path");
  }

  /**
   * One piece of a parsed template: type 0 with the literal text, or a placeholder type from
   * ServletUtil.tokenType with a null value.
   */
  class Token {

    int type;
    String value;

    public Token(int type, String val) {
      this.type = type;
      this.value = val;
    }
  }

  /**
   * Always false, whatever the arguments.
   */
  public boolean isLargerOrEqual(Object das1, Object das2) {
    return false;
  }

  /**
   * Returns the applet type read at init, or 3 if it was never read.
   */
  public int getAppletType() {
    return appletType;
  }
}
