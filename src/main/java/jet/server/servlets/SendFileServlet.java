/*
 * Serves report output files over HTTP. doGet and doPost both go to processRequest, which prunes
 * expired sessions, refreshes the caller's session, parses the parameters and checks login. It
 * then either dispatches a named command (temp-file download, temp-result removal, result file,
 * export, pipeline redirect, logout) or streams a file resolved from the path. Temporary results
 * are guarded by per-user ownership records in the report server's owner manager, and
 * responseExportResult registers the files it produces so that later fetches by the same user pass
 * isOwner. init must run first because it sets authScheme, convertedServletPath and
 * outputEncoding, which every request reads; defaultAuthorizor is created once and then reused
 * across requests.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.RemoteFileService;
import jet.server.api.RptServerException;
import jet.server.api.SendFileAuthorizor;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRSendFileAuthorizor;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * Web server uses servlet to get report result
 */
public class SendFileServlet extends HttpServlet
{
  /**
   * Scheme handed to sendUnauthorizedResponse when login fails; init normalizes it to "Digest",
   * "Basic", or the server-wide scheme from HttpUtil.
   */
  private String authScheme = null;
  /**
   * When true, getPathInfo escape-decodes the path info, and the HttpUtil query-base helpers
   * receive false, the negation of this flag.
   */
  private boolean convertedServletPath = false;
  /**
   * Encoding given to every JRStringBufferPrintWriter; it stays null unless init has proved it
   * usable by encoding a sample string with it.
   */
  private String outputEncoding = null;
  /**
   * Created lazily by resolveFile when no authorizor class is configured, then shared by all later
   * requests to this servlet instance.
   */
  private SendFileAuthorizor defaultAuthorizor = null;

  /**
   * Passes false to getSession so that looking up an id for logging never creates a new session;
   * null means the caller has none.
   */
  static private String getSessionId(HttpServletRequest req)
  {
    HttpSession session = req.getSession(false);
    if (session == null) return null;
    return session.getId();
  }

  /**
   * Each method that builds an HTML page writes through one of these writers and closes it to
   * finish the response.
   */
  private JRStringBufferPrintWriter createWriter(HttpServletResponse httprsp)
    throws IOException
  {
    return new JRStringBufferPrintWriter(httprsp, 
        httprsp.getOutputStream(), this.outputEncoding);
  }

  // Returns true if the file lies within the given base directory.
  private static boolean isInsideDir(String baseDir, File file)
    throws IOException
  {
    // Canonical paths resolve "." and ".." segments, so a name such as "../x" that climbs out of
    // the base no longer shares its prefix and the test fails.
    String base = new File(baseDir).getCanonicalPath();
    // The trailing separator stops a sibling from matching by prefix: with base "/tmp/rpt", the
    // file "/tmp/rptX/a" would pass without it but fails against "/tmp/rpt/".
    if (!base.endsWith(File.separator))
      base += File.separator;
    // The base directory itself yields false, because its canonical path lacks the separator
    // appended to base.
    return file.getCanonicalPath().startsWith(base);
  }

  // Escapes text for use inside HTML content and quoted attribute values.
  private static String escapeHtml(String text)
  {
    // Null passes straight through, so callers may escape values that may be absent without
    // checking first.
    if (text == null) return null;
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      // Only these five characters are replaced and all others are copied. Both quote kinds are
      // escaped, so the result is safe inside double- or single-quoted attributes as well as
      // element text.
      switch (c)
      {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * POST and GET share one handler, so every command and file fetch works by either method.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    processRequest(request, response);
  }

  public void responseOpenPipeLineHtml(HttpServletRequest request,
                                       HttpServletResponse response,
                                       Properties ht, HttpRptServer httpRptServer)
    throws Throwable
  {
    // The page number comes from "pgnum", and 0 is the default handed to CSUtil.parseInt.
    int page = CSUtil.parseInt((String) ht.get("pgnum"), 0);
    String path = getQueryPath(request, true);
    // Splits at the last slash. "/a/b/rpt.rst" gives rptFilename "rpt.rst" and path "/a/b/"; with
    // no slash, lastIndexOf is -1, so the whole string becomes the file name and path becomes "".
    String rptFilename = path.substring(path.lastIndexOf("/") + 1);
    path = path.substring(0, path.lastIndexOf("/") + 1);
    // The server maps the report name and page to a result file name, which is appended to the
    // directory part to build the redirect target.
    String resultFilename = httpRptServer.getFilenames(rptFilename, page);
    String result = path + resultFilename;

    JRStringBufferPrintWriter pw = createWriter(response);

    response.setContentType("text/html");
    // A 301 with Location (and Content-Location) redirects the client; the HTML body below is a
    // fallback link for clients that do not follow it.
    response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
    response.setHeader("Location", result);
    response.setHeader("Content-Location", result);
    pw.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
    pw.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") +
               "</H1>");
    pw.println(JSvrResource.getMessage("SLT_PG_126") + ":");
    // The target is escaped in both the href attribute and the link text, since it is built from
    // the request path.
    pw.println("<a href=\"" + escapeHtml(result) + "\">" + escapeHtml(result) +
               "</a></body></html>");

    pw.close();
  }

  private String getQueryPath(HttpServletRequest request, boolean digested)
    throws Exception
  {
    // digested selects getQueryBase over getQueryBaseNoPath; both receive the inverse of
    // convertedServletPath.
    if (digested)
      return HttpUtil.getQueryBase(request, !convertedServletPath);
    return HttpUtil.getQueryBaseNoPath(request, !convertedServletPath);
  }

  /**
   * Writes a Yes/No form that posts back to this servlet with the wait-user command, the current
   * path and isWait. processRequest answers the No button (B2) with a logout page and, for Yes,
   * restores the path from the hidden field.
   */
  public void generateWaitInQueue(HttpServletRequest req,
                                  HttpServletResponse httprsp)
    throws Exception
  {
    httprsp.setStatus(HttpServletResponse.SC_OK);
    String cmd = APIConst.CMD_WAIT_USER;
    String title = JCliResource.getMessage(
        "CS_MSG_147");
    JRStringBufferPrintWriter pw = createWriter(httprsp);
    // Uses the decoded path info (or "/" when absent), so the Yes branch in processRequest resumes
    // with the same path.
    String queryBase = getPathInfo(req);
    httprsp.setContentType("text/html");

    writeHtmlHeader(req, pw, title);
    pw.println("<font face=\"Arial\"><small>");
    pw.println("<form method=\"POST\" action=\"\\servlet\\sendfile\\\">");
    pw.println(
        "<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">");
    pw.println("<tr bgcolor=\"#000000\"><td align=\"left\"><b><font color=\"#ECECEC\">" +
               title + "</b></td></tr>");
    pw.println("</table>");
    pw.print("<input type=hidden name=" + APIConst.TAG_CMD +
             " value=\"" + cmd + "\">");
    // Escaped because the value comes from the request path and sits inside a quoted attribute.
    pw.print("<input type=hidden name=path value=\"" + escapeHtml(queryBase) + "\">");
    pw.print("<input type=hidden name=\"isWait\" value=\"true\">");
    pw.println(
        "<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">");
    pw.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
    pw.println("</form>");
    pw.println("</small></font>");
    pw.println("</body>");
    pw.println("</html>");
    pw.close();
  }

  /**
   * Writes the head and opening body tag. If processRequest earlier stored a "left" parameter in
   * the session, the body gets an onunload handler that points the parent's left frame back at
   * that location.
   */
  private void writeHtmlHead(HttpServletRequest req, JRStringBufferPrintWriter pw,
                             String title)
    throws Exception
  {
    pw.println("<html>");
    pw.println("<head>");
    pw.println("<title>" + title +
               "</title>");
    pw.println("</head>");
    // getSession(false) keeps page rendering from creating a session; with no session the plain
    // body tag is written.
    HttpSession session = req.getSession(false);
    String leftFrameLocation = session == null ? null :
        (String) session.getAttribute("jet.server.servlets.SendFileServlet.left");
    if (leftFrameLocation == null)
      pw.println("<body >");
    else
      pw.println("<body onunload=parent.leftframe.location=\"" + ServletUtil.escapeJs(leftFrameLocation) +
                 "\">");
  }

  /**
   * Picks the source file from the first parameter present: TAG_FILE (mapped by checkRealPath),
   * TAG_TEMP_FILE (owner-checked, inside TempDir) or TAG_HIST_FILE (inside HistDir, no page
   * security). It adds caller details to ht, runs exportResult, registers the produced files as
   * owned by the user, and replies with the export list as a query string.
   */
  public void responseExportResult(HttpServletRequest request,
                                   HttpServletResponse response,
                                   Properties ht, HttpRptServer httpRptServer)
    throws Throwable
  {
    File rstFile = null;
    // The user id is needed early for the temp-file ownership check and is read again before
    // export.
    String uid = HttpUtil.getUser(request);
    // get the result file path or temp file name or hist file name
    String fileName = (String) ht.get(APIConst.TAG_FILE);
    if (fileName != null)
    {
      JRResourceManager rsc = (JRResourceManager)
                              httpRptServer.getResourceManager();
      try
      {
        // A checkRealPath failure is only logged; rstFile stays null and the request ends with 404
        // below.
        rstFile = new File(rsc.checkRealPath(fileName));
      }
      catch (Exception ex)
      {
        ServiceLogger.logError(ex);
      }
    }
    else
    {
      fileName = (String) ht.get(APIConst.TAG_TEMP_FILE);
      if (fileName != null)
      {
        String tempResultKey = fileName;
        // Unless TAG_CHECK_FULLNAME parses true (default false), the owner key is derived through
        // getTempResultKey; with it set, the raw name is the key.
        if (!APIUtil.getBoolean((String) ht.get(APIConst.TAG_CHECK_FULLNAME),
                                false))
          tempResultKey = BaseHttpUtil.getTempResultKey(fileName);
        if (!httpRptServer.getTempResultOwnerManager().
            isOwner(uid, tempResultKey))
        {
          BaseHttpUtil.sendMessage(request, response,
                               HttpServletResponse.SC_FORBIDDEN,
                               JSvrResource.getMessage("SLT_ERR_56", (Object) fileName));
          return;
        }
        //  The file resides in TempDir.
        String tempDir = httpRptServer.getResourceManager().getTempDir();
        // The name is appended directly to the temp directory string; if the result resolves
        // outside that directory, rstFile stays null and the 404 below is sent.
        File tempFile = new File(tempDir + fileName);
        if (isInsideDir(tempDir, tempFile))
          rstFile = tempFile;
      }
      else
      {
        fileName = (String) ht.get(APIConst.TAG_HIST_FILE);
        if (fileName != null)
        {
          // History files with page security are refused with 500 before any path is built.
          if (JRRptServer.hasPageSecurity(fileName))
          {
            BaseHttpUtil.sendMessage(request, response,
                                 HttpServletResponse.
                                 SC_INTERNAL_SERVER_ERROR,
                                 JCliResource.getMessage(
                "CS_MSG_140"));
            return;
          }
          //  The file resides in HistDir.
          String histDir = httpRptServer.getResourceManager().getHistDir();
          // Same containment rule as the temp case, applied to HistDir.
          File histFile = new File(histDir + fileName);
          if (isInsideDir(histDir, histFile))
            rstFile = histFile;
        }
      }
    }

    // One 404 covers every failure above: no file parameter, failed path mapping, a name escaping
    // its directory, or a file that does not exist.
    if (rstFile == null || !rstFile.exists())
    {
      BaseHttpUtil.sendMessage(request, response,
                           HttpServletResponse.SC_NOT_FOUND,
                           HttpUtil.getBase(request, true));
      return;
    }

    // ht is modified in place: user id, remote host, remote address and request URL are added so
    // exportResult receives them with the original parameters.
    uid = HttpUtil.getUser(request);
    if (uid != null)
      ht.put(APIConst.TAG_UID, uid);

    String value = ((ServletRequest) request).getRemoteHost();
    if (value != null)
      ht.put(APIConst.TAG_REMOTE_HOST, value);

    ht.put(APIConst.TAG_REMOTE_ADDR,
           ((ServletRequest) request).getRemoteAddr());

    ht.put(APIConst.TAG_REQUEST_URL,
           HttpUtils.getRequestURL(request).toString());

    // The canonical path is passed, so the exporter sees the resolved location rather than a name
    // with relative segments.
    ExportedFileList efList = httpRptServer.exportResult(uid,
        rstFile.getCanonicalPath(), ht);

    // Ownership keys must match later lookups. RST, text, Excel and PostScript names are keyed by
    // getTempResultKey of their base name, while HTML, PDF, RTF and XML list entries are
    // registered by bare base name. Null entries are skipped.
    if (efList != null)
    {
      //  Register temporary files as the owner.
      String rstFilename = efList.getRSTFilename();
      if (rstFilename != null)
      {
        // Only the base name is kept: "/tmp/rpt/abc.rst" gives "abc.rst" before the key is
        // derived.
        String tempFilename = new File(rstFilename).getName();
        httpRptServer.getTempResultOwnerManager().
            registerOwner(uid,
                          BaseHttpUtil.getTempResultKey(tempFilename));
      }
      // Each HTML page of the export gets its own record, so every page can be fetched separately
      // by the same user.
      Vector lst = efList.getHTMLFilenameList();
      if (lst != null)
      {
        int size = lst.size();
        for (int i = 0; i < size; ++i)
        {
          String filename = (String) lst.elementAt(i);
          if (filename != null)
          {
            String tempFilename = new File(filename).getName();
            httpRptServer.getTempResultOwnerManager().
                registerOwner(uid, tempFilename);
          }
        }
      }
      // PDF names come as a list, like HTML, and are registered one by one.
      lst = efList.getPDFFilename();
      if (lst != null)
      {
        int size = lst.size();
        for (int i = 0; i < size; ++i)
        {
          String filename = (String) lst.elementAt(i);
          if (filename != null)
          {
            String tempFilename = new File(filename).getName();
            httpRptServer.getTempResultOwnerManager().
                registerOwner(uid, tempFilename);
          }
        }
      }
      String textFilename = efList.getTEXTFilename();
      if (textFilename != null)
      {
        String tempFilename = new File(textFilename).getName();
        httpRptServer.getTempResultOwnerManager().
            registerOwner(uid,
                          BaseHttpUtil.getTempResultKey(tempFilename));
      }
      String excelFilename = efList.getExcelFilename();
      if (excelFilename != null)
      {
        String tempFilename = new File(excelFilename).getName();
        httpRptServer.getTempResultOwnerManager().
            registerOwner(uid,
                          BaseHttpUtil.getTempResultKey(tempFilename));
      }
      String psFilename = efList.getPSFilename();
      if (psFilename != null)
      {
        String tempFilename = new File(psFilename).getName();
        httpRptServer.getTempResultOwnerManager().
            registerOwner(uid,
                          BaseHttpUtil.getTempResultKey(tempFilename));
      }
      // RTF list entries are registered without key derivation, the same as HTML and PDF.
      lst = efList.getRTFFilenameList();
      if (lst != null)
      {
        int size = lst.size();
        for (int i = 0; i < size; ++i)
        {
          String filename = (String) lst.elementAt(i);
          if (filename != null)
          {
            String tempFilename = new File(filename).getName();
            httpRptServer.getTempResultOwnerManager().
                registerOwner(uid, tempFilename);
          }
        }
      }
      // XML list entries are registered the same way as RTF.
      lst = efList.getXMLFilenameList();
      if (lst != null)
      {
        int size = lst.size();
        for (int i = 0; i < size; ++i)
        {
          String filename = (String) lst.elementAt(i);
          if (filename != null)
          {
            String tempFilename = new File(filename).getName();
            httpRptServer.getTempResultOwnerManager().
                registerOwner(uid, tempFilename);
          }
        }
      }
      // The body is a single line from toHttpQueryString; fileName is reused to hold it so the
      // access log below can quote it.
      response.setStatus(HttpServletResponse.SC_OK);
      JRStringBufferPrintWriter httpWriter = createWriter(response);
      fileName = efList.toHttpQueryString();
      httpWriter.println(fileName);
      httpWriter.close();
      // Success is logged only when the logger accepts this level, so the realm and user lookups
      // are skipped otherwise.
      if (ServiceLogger.isLoggable(0, 3))
        ServiceLogger.logAccessSuccessEvent(
            httpRptServer.getResourceManager().getRealm(),
            HttpUtil.getUser(request),
            getSessionId(request),
            "Responded export list " + fileName,
            3);
    }
    else
      BaseHttpUtil.sendMessage(request, response,
                           HttpServletResponse.SC_NOT_ACCEPTABLE,
                           request.getRequestURI());
  }

  /**
   * Replies 200 with the message in the JRS-MESSAGE header (escaped by replWithEsc) and in a small
   * HTML page. Any failure is logged and not thrown, so callers can return right after calling it.
   * A null message is treated as empty.
   */
  private static void sendLogoutPage(HttpServletRequest request,
                                     HttpServletResponse response,
                                     String message)
  {
    if (message == null) message = "";

    response.setStatus(HttpServletResponse.SC_OK);
    // The header is set before the output stream is obtained and written, since headers cannot
    // change once the response is committed.
    response.setHeader("JRS-MESSAGE",
                       CSUtil.replWithEsc(message));
    try
    {
      ServletOutputStream out = response.getOutputStream();
      response.setContentType("text/html");
      out.println("<html>");
      out.println("<head>");
      out.println("<title>" + JSvrResource.getMessage("SLT_ERR_66") + "</title>");
      out.println("</head>");
      out.println("<body>");
      // The message is written raw, as bytes in the platform default charset, unlike the escaped
      // header copy.
      out.write(message.getBytes());
      out.println();
      out.println("</body>");
      out.println("</html>");
    }
    catch (Throwable ex)
    {
      ServiceLogger.logError(ex);
    }
  }

  /**
   * Ends the server-side login session first, then confirms with a 200 message.
   */
  private void handleLogout(HttpServletRequest request,
                            HttpServletResponse response,
                            Hashtable ht,
                            HttpRptServer httpRptServer)
    throws Exception
  {
    logout(request, response, ht, httpRptServer);
    BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_OK,
                         JSvrResource.getMessage("SLT_ERR_53"));
  }

  /**
   * Matches the lowercased command against the supported commands. processRequest returns right
   * after this call, so a command that matches none gets no body from this servlet.
   */
  private void dispatchCommand(String cmd,
                               Properties ht,
                               HttpServletRequest request,
                               HttpServletResponse response,
                               HttpRptServer httpRptServer)
    throws Throwable
  {
    if (cmd.equalsIgnoreCase(APIConst.CMD_GET_TEMP_RESULT))
    {
      // The temp file name comes from TAG_FILE; a null name gets a 404 inside sendTempFile.
      String fileName = (String) ht.get(APIConst.TAG_FILE);
      sendTempFile(request, response, fileName, ht, httpRptServer);
    }
    else if (cmd.equalsIgnoreCase(APIConst.CMD_REMOVE_TEMP_RESULT))
      removeTempResult(request, response, ht, httpRptServer);
    else if (cmd.equalsIgnoreCase(APIConst.CMD_GET_VER_RESULT))
      sendResultFile(request, response, ht, httpRptServer);
    else if (cmd.equalsIgnoreCase(APIConst.CMD_EXPORT_RESULT))
      responseExportResult(request, response, ht, httpRptServer);
    else if (cmd.equalsIgnoreCase(APIConst.CMD_OPEN_PIPELINE_HTML))
      responseOpenPipeLineHtml(request, response, ht, httpRptServer);
    else if (cmd.equalsIgnoreCase(APIConst.CMD_LOGOUT))
      handleLogout(request, response, ht, httpRptServer);
  }

  /**
   * Sends one file from TempDir, or a subdirectory named by the html/pdf/rtf/xml temp-dir
   * parameters. Ownership is checked unless the name is chart.jar, which may fall back to the
   * server's lib directory. Clients recognized by isJRClient get processPartialRequest; others get
   * the whole file.
   */
  private void sendTempFile(HttpServletRequest request,
                            HttpServletResponse response,
                            String fileName,
                            Hashtable ht,
                            HttpRptServer httpRptServer)
    throws Exception
  {
    if (fileName == null)
    {
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND,
                               JSvrResource.getMessage("SLT_ERR_43"));
      return;
    }

    // Names ending in ".html" (any case) are sent as text/html right after the containment check,
    // skipping the existence check and client-specific handling below.
    boolean isFragment = fileName.toLowerCase().endsWith(".html");
    // Set for the name chart.jar, compared ignoring case and surrounding spaces; that name skips
    // the ownership check and may be served from lib.
    boolean isChartJar = false;

    //  try to send the file under TempDir or lib/chart.jar
    if (!fileName.trim().equalsIgnoreCase("chart.jar"))
    {
      // The owner key follows the same TAG_CHECK_FULLNAME rule as in responseExportResult.
      String tempResultKey = fileName;
      if (!APIUtil.getBoolean((String) ht.get(APIConst.TAG_CHECK_FULLNAME),
                              false))
        tempResultKey = BaseHttpUtil.getTempResultKey(fileName);
      if (!httpRptServer.getTempResultOwnerManager().
          isOwner(HttpUtil.getUser(request), tempResultKey))
      {
        BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_FORBIDDEN,
                                 JSvrResource.getMessage("SLT_ERR_45",
            (Object) fileName));
        return;
      }
    }
    else
      isChartJar = true;

    // Default location is TempDir plus the name. Each temp-dir parameter present replaces it, and
    // they are applied in order html, pdf, rtf, xml, so the last one given wins: with both pdf and
    // xml set, the xml subdirectory is used.
    File file = new File(httpRptServer.getResourceManager().getTempDir() +
                         fileName);

    String htmlTempDir = (String) ht.get(CSUtil.TAG_HTML_TEMP_DIR);
    if (htmlTempDir != null)
      file = new File(httpRptServer.getResourceManager().getTempDir() + htmlTempDir +
          File.separator + fileName);
    String pdfTempDir = (String) ht.get(CSUtil.TAG_PDF_TEMP_DIR);
    if (pdfTempDir != null)
      file = new File(httpRptServer.getResourceManager().getTempDir() + pdfTempDir +
                      File.separator + fileName);
    String rtfTempDir = (String) ht.get(CSUtil.TAG_RTF_TEMP_DIR);
    if (rtfTempDir != null)
      file = new File(httpRptServer.getResourceManager().getTempDir() + rtfTempDir +
                      File.separator + fileName);
    String xmlTempDir = (String) ht.get(CSUtil.TAG_XML_TEMP_DIR);
    if (xmlTempDir != null)
      file = new File(httpRptServer.getResourceManager().getTempDir() + xmlTempDir +
                     File.separator + fileName);

    // The containment test runs after any override, so a subdirectory parameter that climbs out of
    // TempDir also ends in 404.
    if (!isInsideDir(httpRptServer.getResourceManager().getTempDir(), file))
    {
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND,
                               JSvrResource.getMessage("SLT_ERR_29",
                                                       (Object) fileName));
      return;
    }

    if (isFragment)
    {
      response.setContentType("text/html");
      HttpUtil.sendFile(request, response, file);
      return;
    }

    // A missing file is a 404 unless it is chart.jar, which is then looked up as homePath + "lib"
    // + separator + name.
    if (!file.exists())
    {
      if (!isChartJar)
      {
        BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND,
                                 JSvrResource.getMessage("SLT_ERR_29",
                                                         (Object) fileName));
        return;
      }

      String tmp = httpRptServer.getServerEnv().getHomePath() + "lib" +
          File.separator;
      file = new File(tmp, fileName);
      if (!file.exists())
      {
        BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND,
                                 JSvrResource.getMessage("SLT_ERR_29",
                                                         (Object) fileName));
        return;
      }
    }

    // isJRClient looks at both the request and the parameters; such clients get
    // processPartialRequest with ht, and other callers get the full file.
    if (BaseHttpUtil.isJRClient(request, ht))
    {
      HttpUtil.processPartialRequest(request, response,
                                     file, ht);
      return;
    }

    HttpUtil.sendFile(request, response, file);
  }

  /**
   * Forgets the caller's ownership of a temp result and deletes the file if the caller owned it
   * and it lies inside TempDir. The reply is always 200 "OK!", whether or not anything was
   * deleted.
   */
  private void removeTempResult(HttpServletRequest request,
                                HttpServletResponse response,
                                Properties ht, HttpRptServer httpRptServer)
  throws IOException
  {
    String fileName = (String) ht.get(APIConst.TAG_FILE);
    // Ownership is read before removeOwner runs, because removal clears the record the delete
    // decision depends on.
    boolean owner = httpRptServer.getTempResultOwnerManager().
        isOwner(HttpUtil.getUser(request),
                BaseHttpUtil.getTempResultKey(fileName));
    httpRptServer.getTempResultOwnerManager().
        removeOwner(HttpUtil.getUser(request),
                    BaseHttpUtil.getTempResultKey(fileName));
    if (fileName != null && fileName.length() > 0)
    {
      try
      {
        String tempDir = httpRptServer.getResourceManager().getTempDir();
        File file = new File(tempDir + fileName);
        // The return value of delete is ignored, and any exception is logged, so a failed delete
        // still gets the OK reply.
        if (owner && isInsideDir(tempDir, file))
          file.delete();
      }
      catch (Throwable ex)
      {
        ServiceLogger.logError(ex);
      }
    }

    BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_OK, "OK!");
  }

  /**
   * Maps TAG_FILE through checkRealPath and sends that file. A missing parameter gives 406, a
   * failed mapping or missing file gives 404, and a file with page security gives 500.
   */
  private void sendResultFile(HttpServletRequest request, HttpServletResponse response, Hashtable ht,
                 HttpRptServer httpRptServer) throws IOException
  {
    String resultFilename = (String) ht.get(APIConst.TAG_FILE);
    if (resultFilename == null)
    {
      //  The result file was not specified!
      BaseHttpUtil.sendMessage(
          request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,
          "The result file was not specified!");
      return;
    }
    JRResourceManager rsc = (JRResourceManager)
                            httpRptServer.getResourceManager();
    try
    {
      // On failure resultFilename keeps the raw parameter, which is what the 404 message below
      // quotes.
      resultFilename = rsc.checkRealPath(resultFilename);
    }
    catch (Exception ex)
    {
      ServiceLogger.logError(ex);
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND,
                           resultFilename + " not found!");
      return;
    }
    File file = new File(resultFilename);
    if (!file.exists())
    {
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND,
                           resultFilename + " not found!");
      return;
    }
    // Checked after existence, so an absent file reports 404 even if it would also be
    // page-protected.
    if (JRRptServer.hasPageSecurity(file.getPath()))
    {
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           JCliResource.getMessage(
              "CS_MSG_140"));
      return;
    }
    HttpUtil.sendFile(request, response, file);
  }

  /**
   * Main flow: ensure the report server exists, prune and refresh sessions, read parameters,
   * handle the wait-user form, enforce login, then either check permission and dispatch a command,
   * or resolve and stream a file (remotely or locally). Each exception type is turned into a 500
   * reply in the catch blocks at the end.
   */
  private void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    HttpRptServer httpRptServer = HttpUtil.getHttpRptServer();
    // With no report server yet, the environment is initialized from the JVM system properties and
    // the server is fetched again.
    if (httpRptServer == null)
    {
      HttpUtil.initEnv(System.getProperties());
      httpRptServer = HttpUtil.getHttpRptServer();
    }

    String pathInfo = request.getPathInfo();
    // The expired-session sweep is skipped when there is no path info and for the javax.print
    // service-provider resource path, and its failures are only logged.
    if (pathInfo != null &&
        !pathInfo.equals("/META-INF/services/javax.print.PrintServiceLookup"))
    {
      try
      {
        httpRptServer.getHttpUserSessionManager().
            removeExpiredUserSessions(request);
      }
      catch (Throwable th)
      {
        ServiceLogger.logError(th);
      }
    }

    try
    {
      // Refreshing the access time after the sweep keeps an active caller's session from expiring;
      // errors here do not stop the request.
      UserSession user = httpRptServer.getHttpUserSessionManager().
                         getUserSession(request);
      if (user != null)
        user.refreshLastAccessTime();
    }
    catch (Throwable th)
    {
      ServiceLogger.logError(th);
    }

    try
    {
      // request parameters
      String path = getPathInfo(request);
      // The command is trimmed and lowercased, e.g. " ExportResult " becomes "exportresult"; later
      // comparisons also ignore case.
      Properties ht = BaseHttpUtil.getParameters(request);
      String cmd = (String) ht.get(APIConst.TAG_CMD);
      if (cmd != null)
        cmd = cmd.trim().toLowerCase();
      if (ServiceLogger.isLoggable(3, 3))
        ServiceLogger.logEvent("SendFileServlet::cmd=" + cmd + " path=" +
                               path + " ht=" + ht, 3);
      // For the wait-user form, No (B2 present) ends with a logout page before any login check;
      // Yes replaces path with the hidden "path" field so the original request path is used from
      // here on.
      if (cmd != null && cmd.equalsIgnoreCase(APIConst.CMD_WAIT_USER))
      {
        if ( (String)ht.get("B2") != null)
        {
          sendLogoutPage(request, response,
                         JCliResource.getMessage(
              "CS_MSG_151"));
          return;
        }
        else
          path = (String) ht.get("path");
      }
      // A "left" parameter is stored in the session, creating one if needed, so that writeHtmlHead
      // later adds the onunload handler.
      if ( (String) ht.get("left") != null)
        request.getSession().setAttribute("jet.server.servlets.SendFileServlet.left",
                                          (String) ht.get("left"));

      // Every command and file fetch below requires checkLogin to pass for the configured realm;
      // otherwise a challenge in authScheme is sent.
      if (!(httpRptServer.getHttpUserSessionManager().
                        checkLogin(request, httpRptServer.getResourceManager().getRealm(), ht)))
      {
        httpRptServer.getHttpUserSessionManager().
            sendUnauthorizedResponse(request, response, authScheme,
                                     httpRptServer.getResourceManager().getRealm());
        return;
      }

      // A Yes submission that passes login is answered with a second logout-page message rather
      // than carrying on to a file.
      if (cmd != null && cmd.equalsIgnoreCase(APIConst.CMD_WAIT_USER))
      {
        sendLogoutPage(request, response,
                       JCliResource.getMessage(
              "CS_MSG_152"));
        return;
      }
      if (cmd != null && cmd.length() > 0)
      {
        // check permission
        UserSession us = httpRptServer.getHttpUserSessionManager().
                         getUserSession(request);
        if (!httpRptServer.getHttpUserSessionManager().getAuthenticator().
            isPermissionOk(us.getRealm(), us.getUserID(), path, cmd))
        {
          BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_FORBIDDEN,
              JSvrResource.getMessage("SLT_ERR_4") + path);
          return;
        }
        dispatchCommand(cmd, ht, request, response, httpRptServer);
        return;
      }

      // Remote mode reads bytes through the RemoteFileService; local mode resolves and streams a
      // file from disk here.
      if (HttpUtil.isRemoteServer())
        sendRemoteFile(request, response, path, ht, httpRptServer);
      else
      {
        if (ServiceLogger.isLoggable(4, 3))
          ServiceLogger.logDebug("sendfile path:" + path, 3);
        // resolve the real file path for this access
        File file = resolveFile(request, response, path, ht, httpRptServer);
        if (ServiceLogger.isLoggable(4, 3))
          ServiceLogger.logDebug("sendfile file:" + file, 3);
        if (file == null)
        {
          BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_NOT_FOUND,
                                   path + "not found!");
          return;
        }
        // Page security is checked again on the resolved file, whatever prefix led to it.
        if (JRRptServer.hasPageSecurity(file.getPath()))
        {
          BaseHttpUtil.sendMessage(request, response,
                                   HttpServletResponse.
                                   SC_INTERNAL_SERVER_ERROR,
                                   JCliResource.getMessage(
              "CS_MSG_140"));
          return;
        }

        // get the resource filename below the result directory
        String resource = path;
        int i = resource.toLowerCase().indexOf("/result/");
        if (i >= 0)
          resource = resource.substring(i + "/result/".length());

        // get the mime type
        String fileName = file.getName();
        String suffix = "";
        // The suffix keeps the dot and needs p > 0: "a.pdf" gives ".pdf", while ".profile" and
        // "README" give "" for the MIME lookup.
        int p = fileName.lastIndexOf('.');
        if (p > 0)
          suffix = fileName.substring(p);
        String content = httpRptServer.getResourceManager().
            getMIMEType(suffix);
        if (ServiceLogger.isLoggable(4, 3))
          ServiceLogger.logDebug("sendfile mime:" + content, 3);
        // response head
        response.setContentType(content);

        try
        {
          // When ServerUtil reports the file as not modified, nothing more is written here; errors
          // in that check are logged and the full file is sent.
          if (ServerUtil.isFileNotModified(file, request, response))
            return;
        }
        catch (Throwable ex)
        {
          ServiceLogger.logError(ex);
        }

        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentLength( (int) file.length());

        // With forcing enabled, the end of the MIME type selects which force flag applies; the
        // first matching branch adds an attachment disposition, e.g. "application/pdf" ends with
        // "pdf" and uses isForcePdf.
        if (ServerEnv.hasForce())
        {
          if (content.toLowerCase().endsWith("excel") && ServerEnv.isForceExcel())
            response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
          else if (content.toLowerCase().endsWith("pdf") && ServerEnv.isForcePdf())
            response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
          else if (content.toLowerCase().endsWith("rtf") && ServerEnv.isForceRtf())
            response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
          else if (content.toLowerCase().endsWith("postscript") && ServerEnv.isForcePs())
            response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
          else if (content.toLowerCase().endsWith("xml") && ServerEnv.isForceXml())
            response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
          else if (content.toLowerCase().endsWith("plain") && ServerEnv.isForceText())
            response.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
        }
        // send the file response
        HttpSession session = request.getSession(false);
        OutputStream ostream = response.getOutputStream();
        FileInputStream fis = new FileInputStream(file);
        // Copies in 64 KiB chunks until read returns -1.
        byte buf[] = new byte[65536];
        // A read or write failure midway is logged, the partial response stands, and both streams
        // are still closed below.
        try
        {
          i = fis.read(buf);
          while (i >= 0)
          {
            ostream.write(buf, 0, i);
            i = fis.read(buf);
          }
        }
        catch (Throwable ex)
        {
          ServiceLogger.logError(ex);
        }
        fis.close();
        ostream.close();
        // The session captured before streaming supplies the id for the access log entry.
        if (ServiceLogger.isLoggable(0, 2))
          ServiceLogger.logAccessSuccessEvent(httpRptServer.
              getResourceManager().getRealm(),
                                          HttpUtil.getUser(request),
              session == null ? null : session.getId(),
                                          "Response file:" +
                                          file.getCanonicalPath(), 2);
      }
    }
    catch (TooManyUsersException ex)
    {
      // Too many users: 500 with the exception's message, then logged; the request ends normally.
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           ex.getMessage());
      ServiceLogger.logError(ex);
    }
    catch (TooManyTimesException ex)
    {
      // Too many repeats: handled the same way as too many users.
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           ex.getMessage());
      ServiceLogger.logError(ex);
    }
    catch (IOException ex)
    {
      // I/O failures get a 500 attempt and are then rethrown, so the container sees them; other
      // throwables below are reported and swallowed.
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           ex);
      ServiceLogger.logError(ex);
      throw ex;
    }
    catch (Throwable ex)
    {
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           ex);
      ServiceLogger.logError(ex);
    }
  }

  /**
   * Thin wrapper over writeHtmlHead that is used by generateWaitInQueue.
   */
  private void writeHtmlHeader(HttpServletRequest request,
                                 JRStringBufferPrintWriter pw,
                                 String title)
    throws Exception
  {
    writeHtmlHead(request, pw, title);
  }

  /**
   * Reads the init parameters isConvertedServletPath, output_encoding and auth_scheme. Every
   * exception is logged rather than rethrown, so the servlet still starts with whatever fields
   * were set before the failure.
   */
  public void init(ServletConfig config)
    throws ServletException
  {
    try
    {
      // super.init stores the config, which getInitParameter relies on below.
      super.init(config);

      //  Whether the servlet path has been converted.
      String x = getInitParameter("isConvertedServletPath");
      // Only "true" (any case) turns path conversion on; anything else leaves it false.
      if (x != null && x.equalsIgnoreCase("true"))
        convertedServletPath = true;
      // get the output encoding
      String encoding =
          getInitParameter("output_encoding");
      if (encoding != null && encoding.length() > 0)
      {
        try
        {
          // Encoding a sample string validates the name; an unsupported encoding throws, leaving
          // outputEncoding null so writers fall back to their default.
          String str = "1";
          str.getBytes(encoding);
          outputEncoding = encoding;
        }
        catch (Throwable ex)
        {
          ServiceLogger.logError(ex);
          ServiceLogger.logError("SendFileServlet: Invalid outputEncoding=" + outputEncoding);
        }
      }

      // "Digest" or "Basic" in any case is normalized to that spelling. Any other value, or no
      // value, takes HttpUtil.getAuthScheme(), and when that is null too, "Basic" is used and an
      // error is logged.
      authScheme = getInitParameter("auth_scheme");
      if (authScheme != null)
      {
        authScheme = authScheme.trim();
        if (authScheme.equalsIgnoreCase("Digest"))
          authScheme = "Digest";
        else if (authScheme.equalsIgnoreCase("Basic"))
          authScheme = "Basic";
        else
        {
          authScheme = HttpUtil.getAuthScheme();
          if (authScheme == null)
          {
            authScheme = "Basic";
            ServiceLogger.logError("Not specified auth_scheme! Use the default auth_scheme: " +
                                 authScheme);
          }
        }
      }
      else
      {
        authScheme = HttpUtil.getAuthScheme();
        if (authScheme == null)
        {
          authScheme = "Basic";
          ServiceLogger.logError("Not specified auth_scheme! Use the default auth_scheme: " +
                                 authScheme);
        }
      }
    }
    catch (ServletException ex)
    {
      ServiceLogger.logError(ex);
    }
    catch (Throwable ex)
    {
      ServiceLogger.logError(ex);
    }
    // Logs the effective settings once at startup so the chosen scheme, conversion flag and
    // encoding can be checked.
    if (ServiceLogger.isLoggable(3, 1))
    {
      ServiceLogger.logEvent(
          "SendFileServlet initialed \r\n\tauth_scheme: " +
          authScheme +
          "\r\n\tis Converted Servlet Path: " + convertedServletPath +
          "\r\n\t" + "output_encoding" + ": " +
          outputEncoding, 1);
    }
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException {
    processRequest(request, response);
  }

  /**
   * Only the request is used; the session manager ends the login tied to it, and the response and
   * ht arguments are ignored.
   */
  private void logout(HttpServletRequest request, HttpServletResponse response, Hashtable ht, HttpRptServer httpRptServer) throws Exception
  {
    httpRptServer.getHttpUserSessionManager().logout(request);
  }

  /**
   * Null or empty path info becomes "/". Otherwise, when the servlet path is converted, escapes
   * are decoded with decodeEsc.
   */
  private String getPathInfo(HttpServletRequest request)
    throws IOException
  {
    String path = request.getPathInfo();
    if (path == null || path.length() == 0)
      path = "/";
    else if (convertedServletPath)
      path = BaseHttpUtil.decodeEsc(path);
    return path;
  }

  /**
   * For a path under /result/: whether the user owns the temporary result it names (chart.jar
   * is anyone's). If not, the request is answered with 403 and false is returned.
   */
  private static boolean mayReadResult(HttpServletRequest request, HttpServletResponse response,
                                       String path, HttpRptServer httpRptServer)
  {
    // Any path ending in chart.jar passes. Otherwise the owner key is built from the part after
    // "/result/" (8 characters), e.g. "/result/abc.rst" is checked with the key for "abc.rst".
    if (path.endsWith("chart.jar") ||
        httpRptServer.getTempResultOwnerManager().
        isOwner(HttpUtil.getUser(request),
                BaseHttpUtil.getTempResultKey(path.substring("/result/".length()))))
      return true;
    // On denial the 403 is already sent here, so callers just return without writing more.
    BaseHttpUtil.sendMessage(request, response,
                         HttpServletResponse.SC_FORBIDDEN,
                         JSvrResource.getMessage("SLT_ERR_45",
        (Object) path));
    return false;
  }

  /**
   * Chooses the target by parameter precedence: TAG_TEMP_FILE becomes "/result/name",
   * TAG_HIST_FILE becomes "/history/name", then TAG_FILE, then "file", else the given path. It
   * maps the prefix to a real directory, consults a SendFileAuthorizor, and returns an existing
   * non-directory file, chart.jar from lib, or null.
   */
  private File resolveFile(HttpServletRequest request, HttpServletResponse response, String path, Properties ht,
                 HttpRptServer httpRptServer)
  {
    // look for the name of the temp file
    String temp = (String) ht.get(APIConst.TAG_TEMP_FILE);
    if (temp != null && temp.length() != 0)
      path = "/result/" + temp;
    else
    {
      // history report
      temp = (String) ht.get(APIConst.TAG_HIST_FILE);
      if (temp != null && temp.length() != 0)
        path = "/history/" + temp;
      else
      {
        //  look for the name of the rst,pdf,html file
        temp = (String) ht.get(APIConst.TAG_FILE);
        if (temp != null && temp.length() != 0)
          path = temp;
        else
        {
          temp = (String) ht.get("file");
          if (temp != null && temp.length() >= 0)
            path = temp;
        }
      }
    }

    // "/result/" is 8 characters, so "/result/sub/a.html" becomes TempDir + separator + "sub" +
    // separator + "a.html" after ownership is confirmed.
    if (path.startsWith("/result/"))
    {
      // check the permission of this file
      if (!mayReadResult(request, response, path, httpRptServer))
        return null;

      String tmp = httpRptServer.getResourceManager().getTempDir();
      if (!tmp.endsWith(File.separator))
        tmp += File.separator;
      // Separators are swapped before cutting the prefix; the replacement keeps the length, so
      // offset 8 still marks the end of the prefix.
      path = path.replace('/', File.separatorChar);
      path = tmp + path.substring(8);
    }
    else if (path.startsWith("/history/"))
    {
      String tmp = httpRptServer.getResourceManager().getHistDir();
      if (!tmp.endsWith(File.separator))
        tmp += File.separator;
      path = path.replace('/', File.separatorChar);
      // "/history/" is 9 characters, so "/history/x.rst" maps to HistDir + "x.rst"; page-protected
      // history files are answered with 500 and give null.
      path = tmp + path.substring(9);
      if (JRRptServer.hasPageSecurity(path))
      {
        BaseHttpUtil.sendMessage(request, response,
                             HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                             JCliResource.getMessage(
            "CS_MSG_140"));
        return null;
      }
    }
    else if (path.startsWith("/lib/"))
    {
      String tmp = httpRptServer.getServerEnv().getHomePath();
      if (!tmp.endsWith(File.separator))
        tmp += File.separator;
      path = path.replace('/', File.separatorChar);
      // Only the leading slash is dropped, so "/lib/chart.jar" becomes homePath + "lib" +
      // separator + "chart.jar".
      path = tmp + path.substring(1);
    }
    else if (path.startsWith("/javascripts/"))
    {
      String tmp = httpRptServer.getServerEnv().getHomePath();
      if (!tmp.endsWith(File.separator))
        tmp += File.separator;
      path = path.replace('/', File.separatorChar);
      // Same mapping as /lib/: "/javascripts/a.js" resolves under homePath as "javascripts" +
      // separator + "a.js".
      path = tmp + path.substring(1);
    }
    else if (path.startsWith("/report/") || path.startsWith("/catalog/"))
    {
      try
      {
        // The cut keeps the leading slash: "/report/a/b.cls" (cut at 7) and "/catalog/a/b.cat"
        // (cut at 8) both yield "/a/..." for the per-user lookup.
        String file = path.substring(path.startsWith("/report/") ? 7 : 8);
        path = httpRptServer.getResourceManager().
            getPathInfo(HttpUtil.getUser(request), file).getRealPath();
        if (ServiceLogger.isLoggable(4, 3))
          ServiceLogger.logDebug("sendfile path:" + file + " realpath:" + path, 3);
      }
      catch (RptServerException ex)
      {
        ServiceLogger.logError(ex);
        return null;
      }
    }
    else if (path == null)
    {
      try
      {
        path = httpRptServer.getResourceManager().
            getPathInfo(HttpUtil.getUser(request), request.getPathInfo()).getRealPath();
      }
      catch (RptServerException ex)
      {
        ServiceLogger.logError(ex);
        return null;
      }
    }

    if (ServiceLogger.isLoggable(4, 3))
      ServiceLogger.logDebug("sendfile pathInfo:" + path, 3);

    // If the system property com.mirevo.sendfileAuth names a class, a new instance is created by
    // reflection on every call, with a JRSendFileAuthorizor used when that fails; otherwise the
    // shared defaultAuthorizor is used.
    SendFileAuthorizor authorizor = null;
    if (System.getProperty("com.mirevo.sendfileAuth") != null)
    {
      try
      {
        authorizor = (SendFileAuthorizor)
                     Class.forName(System.getProperty(
            "com.mirevo.sendfileAuth")).newInstance();
      }
      catch (Throwable ex)
      {
        authorizor = new JRSendFileAuthorizor();
        ServiceLogger.logError(ex);
      }
    }
    else
    {
      if (defaultAuthorizor == null)
        defaultAuthorizor = new JRSendFileAuthorizor();
      authorizor = defaultAuthorizor;
    }
    // A denied path returns null, except for one certificate file name checked by its ending,
    // which continues as if allowed.
    if (!authorizor.isAuthorized(HttpUtil.getUser(request), path, httpRptServer))
    {
      if (ServiceLogger.isLoggable(4, 3))
        ServiceLogger.logDebug("sendfile pathInfo after authorization:" + path + "  user:" + HttpUtil.getUser(request), 3);
      if (!path.endsWith("mirevo.cer"))
        return null;
    }
    else
    {
      if (ServiceLogger.isLoggable(4, 3))
        ServiceLogger.logDebug("sendfile pathInfo after authorization:" + path + "  user:" + HttpUtil.getUser(request), 3);
    }

    File file = new File(path);
    // Directories are never returned; a missing chart.jar anywhere is looked up in homePath's lib
    // directory before giving up with null.
    if (file.exists() && !file.isDirectory())
      return file;
    String fileName = file.getName();
    String lib_chart_jar = "chart.jar";
    if (fileName.equalsIgnoreCase(lib_chart_jar))
    {
      String tmp = httpRptServer.getServerEnv().getHomePath() + "lib" +
          File.separator;
      File chart_jar = new File(tmp, fileName);
      if (chart_jar.exists())
        return chart_jar;
    }
    return null;
  }

  /**
   * Streams a file through the RemoteFileService. With path info, "/result/" paths are
   * owner-checked and mapped to TempDir, "/history/" paths are mapped to HistDir and screened for
   * page security, and any other path is used as given. Without path info, resolveFile picks the
   * file. Local separators are then converted to the remote one.
   */
  private void sendRemoteFile(HttpServletRequest request,
                                  HttpServletResponse response,
                                  String path, Properties ht,
                HttpRptServer httpRptServer)
    throws IOException
  {
    RemoteFileService remote = HttpUtil.getRemoteFileService();
    String filename = "";
    if (request.getPathInfo() != null)
    {
      if (path.startsWith("/result/"))
      {
        if (!mayReadResult(request, response, path, httpRptServer))
          return;
        String tmp = httpRptServer.getResourceManager().getTempDir();
        if (!tmp.endsWith(File.separator))
          tmp += File.separator;
        path = path.replace('/', File.separatorChar);
        path = tmp + path.substring(8);
      }
      else if (path.startsWith("/history/"))
      {
        String tmp = httpRptServer.getResourceManager().getHistDir();
        if (!tmp.endsWith(File.separator))
          tmp += File.separator;
        path = path.replace('/', File.separatorChar);
        // History paths have their separators converted to the remote one before the HistDir
        // prefix is added.
        path = path.replace(File.separatorChar,
                              remote.getRemoteFileSeparator().charAt(0));
        path = tmp + path.substring(9);
        if (JRRptServer.hasPageSecurity(path))
        {
          BaseHttpUtil.sendMessage(request, response,
                               HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               JCliResource.getMessage(
                "CS_MSG_140"));
          return;
        }
      }
      filename = path;
    }
    else
    {
      File file = resolveFile(request, response, path, ht, httpRptServer);
      filename = file.getPath();
    }
    // Only the first character of the remote separator is used when converting local separators.
    filename = filename.replace(File.separatorChar,
                                  remote.getRemoteFileSeparator().charAt(0));
    InputStream inputStream;
    try
    {
      long totalSize = 0;
      byte buf[] = new byte[65536];
      OutputStream os = null;
      // The remote length is read first and becomes the Content-Length header.
      long l = remote.length(filename);
      inputStream = remote.readFile(filename);
      String type = null;
      int i = filename.lastIndexOf('.');
      if (i > 0)
      {
        // The extension is lowercased for the MIME lookup, and a blank mapping falls back to
        // application/octet-stream.
        String ext = filename.substring(i).toLowerCase();
        type = HttpUtil.getHttpRptServer().
            getResourceManager().getMIMEType(ext);
        if (type == null || type.trim().length() == 0)
          type = "application/octet-stream";
      }
      response.setStatus(HttpServletResponse.SC_OK);
      response.setContentType(type);
      response.setContentLength( (int) l);
      os = response.getOutputStream();
      // Zero-byte reads are skipped and the loop ends only when read returns -1.
      int k = inputStream.read(buf, 0, buf.length);
      while (k >= 0)
      {
        if (k > 0)
          os.write(buf, 0, k);
        k = inputStream.read(buf, 0, buf.length);
      }
      inputStream.close();
      os.flush();
      os.close();
    }
    catch (Exception ex)
    {
      // Any failure while opening or copying is logged and answered with a 500 message.
      ServiceLogger.logError(ex);
      BaseHttpUtil.sendMessage(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                           ex);
    }
  }
}
