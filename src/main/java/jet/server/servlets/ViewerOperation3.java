/*
 * Answers report-server HTTP commands. These delete completed tasks, resources and versions, save
 * node and version properties with expiry settings, return users, roles, permission checks,
 * printers, schedule files and parameter files, submit scheduled tasks and change passwords. Each
 * handler reads values from the parsed Parameters table by APIConst tag keys, calls the server
 * reached through the inherited servlet field, and replies with a short text or HTML body or an
 * error page sent by the servlet operation. Several handlers add or remove entries in Parameters
 * before handing it on, so the table also carries arguments to the resource manager. The class
 * keeps no state beyond that servlet reference.
 */
package jet.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.acl.Permission;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.DirFilter;
import jet.cs.secinfo.SecInfoXMLWriter;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.UserSession;
import jet.server.api.VersionRecord;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;

/**
 * Holds no fields of its own. Every handler takes the request, the response and the already parsed
 * parameters, and gets all server access through the servlet given to the constructor.
 */
public class ViewerOperation3 extends OperationBase {

  /**
   * The servlet goes to OperationBase, which keeps it as the servlet field that every handler
   * below reaches the server through.
   */
  public ViewerOperation3(JRServlet Servlet) {
    super(Servlet);
  }

  /**
   * Clears every completed task record at once. The access event is logged before the removal, so
   * it is recorded even when the removal then fails.
   */
  public void responseDelAllCompleted(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {

    if (ServiceLogger.isLoggable(0, 3)) {
      ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),
          servlet.getUser(Request), servlet.getSessionId(Request),
          "responseDelCompleted delete All:", 3);
    }

    // A false result ends the request with status 500 and a message page, and nothing more is
    // done.
    if (!servlet.getHttpRptServer().getCompletedTaskTable().removeAllCompletedTaskRecord()) {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          JSvrResource.getMessage("SLT_ERR_51"), Parameters);
      return;
    }

    // Success, and no message
    Response.setStatus(HttpServletResponse.SC_OK);
    // A zero-length body with status 200 is the whole success reply; no text is written.
    Response.setContentLength(0);
  }

  /**
   * Removes one completed task record named by TAG_ID. A missing id skips the removal without an
   * error, and the access event is still logged with "null" as the id. No status or body is set
   * here.
   */
  public void responseDelCompleted(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {

    String Id = (String) Parameters.get(APIConst.TAG_ID);

    if (Id != null) {
      servlet.getHttpRptServer().getCompletedTaskTable().removeCompletedTaskRecord(Id);
    }

    if (ServiceLogger.isLoggable(0, 3)) {
      ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),
          servlet.getUser(Request), servlet.getSessionId(Request),
          "responseDelCompleted delete id:" + Id , 3);
    }
  }

  /**
   * Removes the resource node at the decoded TAG_PATH for the session user and prints a one-line
   * success text as HTML. Status and content type are set before the removal is tried.
   */
  public void responseDeleteRes(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    String User = HttpUtil.getUser(Request);
    // Called for its effect only; its return value is not used.
    servlet.getBaseQ(Request, true);
    // The path arrives escaped and is decoded before it reaches the resource manager, which gets
    // it exactly as decoded.
    String Catalog = BaseHttpUtil.decodeEsc((String) Parameters.get(APIConst.TAG_PATH));
    Response.setStatus(HttpServletResponse.SC_OK);

    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    final String TYPE_HTML = "text/html";
    Response.setContentType(TYPE_HTML);

    String r = "The resource node has been removed successfully.";
    String delNodeName = (String) Parameters.get("delNodeName");
    String page_style = (String) Parameters.get(APIConst.TAG_PAGE_STYLE);

    try {
      // The success line is printed only after removeNode returns. No privilege and an unknown
      // resource are logged and rethrown, so the caller's handling decides that reply. Other
      // exceptions pass through without being logged here.
      servlet.getHttpRptServer().getResourceManager().removeNode(User, Catalog);
      pw.println(r);
    } catch (NoPrivilegeException e) {
      ServiceLogger.logError(e);
      throw e;
    } catch (UnknownResource ur) {
      ServiceLogger.logError(ur);
      throw ur;
    }

    pw.close();
  }

  /**
   * Works in two modes chosen by proptype. Import mode adds a folder or resource under TAG_PATH.
   * Any other value saves properties of the existing node at TAG_PATH. Expiry settings are checked
   * and trimmed first, and each bad value ends the request with a 406 page.
   */
  public void responseSaveNodeProp(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    Response.setStatus(HttpServletResponse.SC_OK);

    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    final String TYPE_HTML = "text/html";
    Response.setContentType(TYPE_HTML);

    String proptype = (String)Parameters.get("proptype");
    // Import mode needs a usable node name before anything else is done.
    if(proptype != null && proptype.equals(APIConst.CMD_IMPORT_RESOURCE))
    {
      String nodeName = (String)Parameters.get(APIConst.TAG_NODE_NAME);
      // An empty, blank or invalid name returns at once, with status 200 already set and an empty
      // body.
      if(nodeName == null || nodeName.trim().length() == 0 || (!APIUtil.isValidNodeName(nodeName)))
        return;
    }

    String User = HttpUtil.getUser(Request);

    int NodeType = -1;
    Vector vSec = null;

    // The remote host is stored in Parameters so the resource manager receives it with the other
    // properties.
    String ip = Request.getRemoteHost();

    if (ip != null)
      Parameters.put(APIConst.TAG_REMOTE_HOST, ip);

    Hashtable permissions[] = null;

    String sDefPerm = (String) Parameters.get(APIConst.TAG_DEFINE_PERMISSION);
    // Permission tables are built only when TAG_DEFINE_PERMISSION parses as true. Otherwise
    // permissions stays null and null is what is passed on.
    if (APIUtil.getBoolean(sDefPerm, false))
      permissions = servlet.getServletOperation().savePropPermission(User, Parameters);

    // The caller's address and full request URL travel downstream inside Parameters.
    Parameters.put(APIConst.TAG_REMOTE_ADDR, Request.getRemoteAddr());
    Parameters.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(Request).toString());

    String cmd = (String) Parameters.get(APIConst.TAG_CMD);
    String catalog = null;
    String targetName = (String) Parameters.get(APIConst.TAG_PATH);

    // When a new version is being archived, the max-version request is dropped, so it is not
    // applied here.
    if(APIUtil.getBoolean((String) Parameters.get(APIConst.TAG_ARCHIVE_NEW_VERSION), false))
    {
        Parameters.remove(APIConst.TAG_NEED_MAXVERSION);
    }

    // With expiry off, all four expiry keys are removed so none of them is saved. With expiry on,
    // the method value chooses the form: 0 means a number of days, 1 means a calendar date. Any
    // other value, including a missing one (it parses to -1), leaves the keys as sent.
    if (!APIUtil.getBoolean((String) Parameters.get(APIConst.TAG_NEED_EXPIRE), false))
    {
      Parameters.remove(APIConst.TAG_EXPIRE_DAYS);
      Parameters.remove(APIConst.TAG_EXPIRE_YEAR);
      Parameters.remove(APIConst.TAG_EXPIRE_MONTH);
      Parameters.remove(APIConst.TAG_EXPIRE_DATE);
    }
    else
    {
      int expFlag = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_METHOD), -1);
      if (expFlag == 0)
      {
        String days = (String) Parameters.get(APIConst.TAG_EXPIRE_DAYS);
        // A missing or blank day count is rejected with 406.
        if (days == null || days.trim().length() <= 0)
        {
          servlet.getServletOperation().sendPathError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE,
                    "You must input the expire days!", null);
          return;
        }
        else
        {
          // parseInt falls back to -1, so "abc" and "-3" are both rejected; "0" passes.
          int day = APIUtil.parseInt(days, -1);
          if(day < 0)
          {
            servlet.getServletOperation().sendPathError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_PG_280"), null);
            return;
          }
        }
        // Only the days form is kept, so the date fields cannot reach the manager alongside it.
        Parameters.remove(APIConst.TAG_EXPIRE_YEAR);
        Parameters.remove(APIConst.TAG_EXPIRE_MONTH);
        Parameters.remove(APIConst.TAG_EXPIRE_DATE);
      }
      else if (expFlag == 1)
      {
        long now = System.currentTimeMillis();
        int year = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_YEAR), 0);
        int month = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_MONTH), 0);
        int date = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_DATE), 0);
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
        // year Y, month M, day D becomes Date(Y-1900, M-1, D) at local midnight. A missing year
        // parses to 0 and gives a date far in the past, which the check below always rejects.
        Date newDate = new Date(year - 1900, month - 1, date);
        long expTime = newDate.getTime();
        // Because the time is midnight at the start of the chosen day, choosing the current day is
        // already rejected as expired.
        if (expTime <= now)
        {
          servlet.getServletOperation().sendPathError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE, "The result expired time you input is expired!", null);
          return ;
        }
        // Only the date form is kept, so a stale day count is not saved next to it.
        Parameters.remove(APIConst.TAG_EXPIRE_DAYS);
      }
    }
    // Import mode: a new node is added under targetName.
    if(proptype != null && proptype.equals(APIConst.CMD_IMPORT_RESOURCE))
    {
      String nodeType = (String)Parameters.get(APIConst.TAG_NODE_TYPE);
      // without a node type nothing is added
      if(nodeType != null)
      {
        // In import mode the permission tables are passed inside Parameters, not as a separate
        // argument as in the save branch.
        if(permissions != null)
          Parameters.put(APIConst.TAG_PERMISSION_VALUES, permissions);
        // A node type of "3" adds a folder; every other type is added as a resource.
        if(nodeType.equals(String.valueOf(3)))
        {
          try
          {
            if(servlet.getHttpRptServer().getResourceManager().addFolder(User, targetName, Parameters) != null)
            {
              String key = "";
              String folderName = (String)Parameters.get(APIConst.TAG_NODE_NAME);
              key = targetName.equals("/") ? targetName + folderName : targetName + "/" + folderName;
            }
          }
          catch(NoPrivilegeException e)
          {
            // no privilege: the folder is not added
          }
          catch(Exception e){ServiceLogger.logError(e);
          }
        }else
        {
          // Type "0" moves TAG_NODE_REAL_PATH to TAG_REPORT, and any other non-folder type moves
          // it to TAG_CATALOG. Hashtable.remove returns the old value, so the path is moved, not
          // copied.
          if(nodeType.equals(String.valueOf(0)))
            Parameters.put(APIConst.TAG_REPORT, Parameters.remove(APIConst.TAG_NODE_REAL_PATH));
          else
            Parameters.put(APIConst.TAG_CATALOG, Parameters.remove(APIConst.TAG_NODE_REAL_PATH));
          try{
            // A missing privilege is ignored and other failures are only logged. Either way the
            // reply is still status 200.
            servlet.getHttpRptServer().getResourceManager().addResource(User, targetName, Parameters);
          }catch(NoPrivilegeException e){
            // no privilege: the resource is not added
          }catch(Exception e){ServiceLogger.logError(e);
          }
        }
      }
    }else    // save new properties for an existing resource
    {
      try{
          // Saves the submitted properties, with the permission tables, which may be null, on the
          // existing node.
          servlet.getHttpRptServer().getResourceManager().setNodeProperties(User,targetName,Parameters,permissions);
          String typeStr = (String)Parameters.get("internaltype");
          String nodeName = (String)Parameters.get(APIConst.TAG_NODE_NAME);
          if(typeStr != null && typeStr.equals("folder") && nodeName != null && nodeName.length() != 0)
          {
            int lastPos = targetName.lastIndexOf("/");
            String newPath = targetName.substring(0, lastPos + 1);
            newPath = newPath + nodeName;
            String newCatalog = targetName.substring(0,lastPos);
          }
      }catch(NoPrivilegeException e){
          // no privilege: the properties are not saved
      }catch(Exception e){ServiceLogger.logError(e);
      }
    }
    // No text is printed in any branch after the checks, so the reply is status 200 with an empty
    // HTML body.
    pw.close();
  }

  /**
   * Saves properties of one version of a report, result, result document or catalog. TAG_CMD
   * chooses which parameter names the target, and TAG_VERSION_NUMBER picks the version. The
   * outcome is printed as a one-line text.
   */
  public void responseSaveVerionProp(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    Response.setStatus(HttpServletResponse.SC_OK);

    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    final String TYPE_HTML = "text/html";
    Response.setContentType(TYPE_HTML);

    String User = HttpUtil.getUser(Request);

    int NodeType = -1;
    Vector vSec = null;
    String versionNumber = (String) Parameters.get(APIConst.TAG_VERSION_NUMBER);
    // The flag is read and then removed, so it is not saved as one of the version's properties.
    boolean isResultInReport = CSUtil.getBoolean((String) Parameters.get("resultInReportProp"), false);
    Parameters.remove("resultInReportProp");

    String ip = Request.getRemoteHost();

    if (ip != null)
      Parameters.put(APIConst.TAG_REMOTE_HOST, ip);

    String cmd = (String) Parameters.get(APIConst.TAG_CMD);

    Hashtable permissions[] = null;

    // Permission tables are built only for commands other than CMD_SAVE_RST_VER_PROP. A null
    // command skips them too.
    if (cmd != null && !cmd.equals(APIConst.CMD_SAVE_RST_VER_PROP)) {
      String sDefPerm = (String) Parameters.get(APIConst.TAG_DEFINE_PERMISSION);
      if (APIUtil.getBoolean(sDefPerm, false))
        permissions = servlet.getServletOperation().savePropPermission(User, Parameters);
    }

    Parameters.put(APIConst.TAG_REMOTE_ADDR, Request.getRemoteAddr());
    Parameters.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(Request).toString());

    String msg = "The properties have been saved successfully.";
    String catalog = (String) Parameters.get(APIConst.TAG_CATALOG);
    String report = (String) Parameters.get(APIConst.TAG_REPORT);
    String result = (String) Parameters.get(APIConst.TAG_RESULT);
    String targetName = "";
    // Report and result version commands both target the report path, result documents target
    // TAG_RESULT and catalogs target TAG_CATALOG. A null or unknown command leaves the empty
    // string as target.
    if(cmd != null)
    {
        if(cmd.equals(APIConst.CMD_SAVE_RPT_VER_PROP))
        {
          targetName = report;
        }
        else if(cmd.equals(APIConst.CMD_SAVE_RST_VER_PROP))
        {
          targetName = report;
        }
        else if(cmd.equals(APIConst.CMD_SAVE_RSTDOC_VER_PROP))
        {
          targetName = result;
        } else if( cmd.equals( APIConst.CMD_SAVE_CAT_VER_PROP))
        {
          targetName = catalog;
        }
    }

    // The same expiry rules as in responseSaveNodeProp: drop all keys when off, keep only days for
    // method 0, keep only the date for method 1, and reject blank, negative or past values with
    // 406.
    if (!APIUtil.getBoolean((String) Parameters.get(APIConst.TAG_NEED_EXPIRE), false))
    {
      Parameters.remove(APIConst.TAG_EXPIRE_DAYS);
      Parameters.remove(APIConst.TAG_EXPIRE_YEAR);
      Parameters.remove(APIConst.TAG_EXPIRE_MONTH);
      Parameters.remove(APIConst.TAG_EXPIRE_DATE);
    }
    else
    {
      int expFlag = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_METHOD), -1);
      if (expFlag == 0)
      {
        String days = (String) Parameters.get(APIConst.TAG_EXPIRE_DAYS);
        if (days == null || days.trim().length() <= 0)
        {
          servlet.getServletOperation().sendPathError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE,
                    "You must input the expire days!", null);
          return;
        }
        else
        {
          int day = APIUtil.parseInt(days, -1);
          if(day < 0)
          {
            servlet.getServletOperation().sendPathError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_PG_280"), null);
            return;
          }
        }
        Parameters.remove(APIConst.TAG_EXPIRE_YEAR);
        Parameters.remove(APIConst.TAG_EXPIRE_MONTH);
        Parameters.remove(APIConst.TAG_EXPIRE_DATE);
      }
      else if (expFlag == 1)
      {
        long now = System.currentTimeMillis();
        int year = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_YEAR), 0);
        int month = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_MONTH), 0);
        int date = APIUtil.parseInt((String) Parameters.get(APIConst.TAG_EXPIRE_DATE), 0);
        Date newDate = new Date(year - 1900, month - 1, date);
        long expTime = newDate.getTime();
        if (expTime <= now)
        {
          servlet.getServletOperation().sendPathError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE, "The result expired time you input is expired!", null);
          return ;
        }
        Parameters.remove(APIConst.TAG_EXPIRE_DAYS);
      }
    }

    try
    {
      // A result version inside a report is saved through setResultVersionProperties, which takes
      // no permission tables. A missing or non-numeric version number falls back to version 1 in
      // both calls.
      if(isResultInReport)
      {
        servlet.getHttpRptServer().getResourceManager().setResultVersionProperties(User, targetName,APIUtil.parseInt(versionNumber,1),Parameters);
      }
      else
      {
        servlet.getHttpRptServer().getResourceManager().setNodeProperties(User, targetName, APIUtil.parseInt(versionNumber, 1),Parameters,permissions);
      }
      pw.println(msg);
    }catch(NoPrivilegeException e){
      // Uses print, not println, so the denial text ends without a line break, and it names the
      // target and the raw version string.
      pw.print("Access Denied! " + targetName + ":" + versionNumber);
    }catch(Exception e){ServiceLogger.logError(e);
      pw.println("The properties have not been saved.");
    }
    pw.close();
  }

  /**
   * Sets the JDBC URL, database user, password and driver for a catalog on behalf of the session
   * user. A blank TAG_CATALOG falls back to the request's path info.
   */
  public void responseSetJDBCConnection(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    String catalog = (String) Parameters.get(APIConst.TAG_CATALOG);

    if (catalog == null || catalog.trim().length() == 0)
      catalog = servlet.getPathInfo(Request);

    servlet.getHttpRptServer().setJDBCConnection(servlet.getUser(Request),
        catalog,
        (String) Parameters.get(APIConst.TAG_JDBC_URL),
        (String) Parameters.get(APIConst.TAG_DB_USER),
        (String) Parameters.get(APIConst.TAG_DB_PSWD),
        (String) Parameters.get(APIConst.TAG_JDBC_DRIVER));

    // sendError is used with status 200 here, to send the confirmation message page rather than an
    // error.
    servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_42"), Parameters);
  }

  /**
   * Returns the users, roles and groups of the current realm as XML, for logged-in admin users
   * only. A missing login and a non-admin user both get 401, and any null list gets 500.
   */
  public void responseGetSecurityInfo(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    SecurityAdminService securityAdminService = HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService();

    String curRealm = securityAdminService.getCurRealm();
    // should be logged in
    String userID = HttpUtil.getUser(Request);
    if (userID == null) {
      Response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      return;
    }
    if (!securityAdminService.isAdminUser(userID)) {
      Response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      return;
    }
    Vector users = securityAdminService.getAllUser(curRealm, userID);
    Vector roles = securityAdminService.getAllRoles(curRealm, userID);
    Vector groups = securityAdminService.getAllGroups(curRealm, userID);

    if(users == null || roles == null || groups == null)
    {
      Response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }

    // The writer receives the three lists in the order users, roles, groups.
    SecInfoXMLWriter writer = new SecInfoXMLWriter(new Vector[]{users, roles, groups});

    // Writes through the response's own writer, not servlet.getWriter as the other handlers do,
    // and sets no content type.
    PrintWriter out = Response.getWriter();
    writer.writeXMLToWriter(out);
    out.close();
  }

  /**
   * Checks the user named by the TAG_USER parameter, not the session user, and prints "true" or
   * "false".
   */
  public void responseIsAdminUser(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {

    String user = (String)Parameters.get(APIConst.TAG_USER);
    boolean isAdminUser = servlet.getHttpRptServer().getResourceManager().isAdminUser(user);

    Response.setStatus(HttpServletResponse.SC_OK);

    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    pw.println(String.valueOf(isAdminUser));
    pw.close();
  }

  /**
   * This and the next three handlers ask the resource manager on behalf of the session user. Each
   * prints the Vector's toString form, such as "[admin, guest]", on one line.
   */
  public void responseGetAllUsers(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    String User = HttpUtil.getUser(Request);
    Vector allUsers = servlet.getHttpRptServer().getResourceManager().getAllUsers(User);
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);
    pw.println(allUsers.toString());
    pw.close();
  }
  public void responseGetAllRoles(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    String User = HttpUtil.getUser(Request);
    Vector allRoles = servlet.getHttpRptServer().getResourceManager().getAllRoles(User);
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);
    pw.println(allRoles.toString());
    pw.close();
  }
  public void responseGetReferUsers(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    String User = HttpUtil.getUser(Request);
    Vector referUsers = servlet.getHttpRptServer().getResourceManager().getReferUsers(User);
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);
    pw.println(referUsers.toString());
    pw.close();
  }
  public void responseGetReferRoles(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    String User = HttpUtil.getUser(Request);
    Vector referRoles = servlet.getHttpRptServer().getResourceManager().getReferRoles(User);
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);
    pw.println(referRoles.toString());
    pw.close();
  }
  /**
   * Finds the scheduled task by TAG_TASK_ID, reads the parameter file path stored with it and
   * sends that file as text/plain. A missing id, a missing path entry and a missing file each get
   * 404 with their own message.
   */
  public void responseGetSchdParam(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    //fetch the param file and return the content.
    String taskId = (String)Parameters.get(APIConst.TAG_TASK_ID);
    if(taskId == null)
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_52"), Parameters);
      return;
    }
    Hashtable h = servlet.getHttpRptServer().getScheduledTask(taskId);
    String paramFile = (String)h.get(APIConst.TAG_PARAM_FILE);
    if(paramFile == null)
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_49"), Parameters);
      return;
    }
    File f = new File(paramFile);
    if(!f.exists())
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_50", (Object) paramFile), Parameters);
      return;
    }
    // The file is sent before the access event is logged, so the log records only files that were
    // found.
    servlet.getServletOperation().sendFileWithMime(Request, Response, f, "text/plain");

    if(ServiceLogger.isLoggable(0, 3))
      ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm()
          ,servlet.getUser(Request)
          ,servlet.getSessionId(Request),
          "responseGetSchdParam file=" + paramFile
          , 3);
  }

  /**
   * Sends an active task's parameter file. Unlike the scheduled case, the path comes from the
   * request itself and must resolve inside the history directory. Example: history dir "/h/" and
   * file "t1/p.txt" give "/h/t1/p.txt"; file "../x" gives "/h/../x", which resolves to "/x" and is
   * refused.
   */
  public void responseGetActiveParam(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    //fetch the param file and return the content.
    String taskId = (String)Parameters.get(APIConst.TAG_TASK_ID);
    if(taskId == null)
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_52"), Parameters);
      return;
    }
    String paramFile = (String)Parameters.get(APIConst.TAG_PARAM_FILE);
    if(paramFile == null)
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_49"), Parameters);
      return;
    }
    String histDir = servlet.getHttpRptServer().getResourceManager().getHistDir();
    // indexOf looks for the history directory anywhere in the path, not only at its start. A path
    // containing it is used as given, and isInsideDir still decides.
    int pos = paramFile.indexOf(histDir);
        if (pos < 0)
      paramFile = histDir + paramFile;
    File f = new File(paramFile);
    // isInsideDir runs first and || stops early, so a path outside the directory is never tested
    // for existence and gets the same 404 as a missing file.
    if(!isInsideDir(f, histDir) || !f.exists())
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_50", (Object) paramFile), Parameters);
      return;
    }
    servlet.getServletOperation().sendFileWithMime(Request, Response, f, "text/plain");

    if(ServiceLogger.isLoggable(0, 3))
      ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm()
          ,servlet.getUser(Request)
          ,servlet.getSessionId(Request),
          "responseGetSchdParam file=" + paramFile
          , 3);
  }

  /**
   * Canonical paths resolve ".", ".." and symbolic links before they are compared. The prefix
   * always ends in a separator, so with base "/h" the path "/h2/x" is outside and "/h/x" is
   * inside. The directory itself counts as inside. IOException from canonicalisation is passed to
   * the caller.
   */
  private static boolean isInsideDir(File f, String dir) throws IOException {
    String base = new File(dir).getCanonicalPath();
    String path = f.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  /**
   * Finds a version by TAG_VERSION_ID among the versions of a result document (TAG_RESULT) or of a
   * report's results (TAG_REPORT), and sends its parameter file as text/plain. The stored name is
   * turned into a file path by servlet.getHistFile.
   */
  public void responseGetVerParam(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    //fetch the param file and return the content.
    String User = HttpUtil.getUser(Request);
    String id = (String)Parameters.get(APIConst.TAG_VERSION_ID);
    String catalog = (String)Parameters.get(APIConst.TAG_CATALOG);
    String report = (String)Parameters.get(APIConst.TAG_REPORT);
    String result = (String)Parameters.get(APIConst.TAG_RESULT);
    if(id == null)    // the version ID is needed to find the version
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_47"), Parameters);
      return;
    }else
    {
      String resultType = (String)Parameters.get(CSUtil.TAG_RESULT_TYPE);
      // A missing result type counts as an empty one, which selects report result versions. Any
      // other unknown type leaves the list empty, and the reply is the 404 for a missing parameter
      // file.
      if(resultType == null)
        resultType = "";
      Vector versions = new Vector();
      if(resultType.equals(CSUtil.TAG_RESULT_DOC))
      {
        versions = servlet.getHttpRptServer().getResourceManager().getResultDocVersions(User,result);
      }else if(resultType.equals(CSUtil.TAG_RESULT) || resultType.length() == 0)
      {
        versions = servlet.getHttpRptServer().getResourceManager().getResultVersions(User,report);
      }
      String paramFile = null;
      // A null list from the manager is treated as empty, so the loop is skipped and the
      // missing-file reply follows.
      int count = versions == null ? 0 : versions.size();
      for(int i = 0; i < count; i++)
      {
        ResultVersionRecord versionInfo = (ResultVersionRecord)versions.elementAt(i);
        // The first version whose id matches supplies the file; later entries are not checked.
        if(id.equals(versionInfo.getVersionID()))
        {
          paramFile = versionInfo.getParamFile();
          break;
        }
      }
      if(paramFile == null || paramFile.length() == 0)    // a version of a report without parameters has none
      {
        servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_49"), Parameters);
        return;
      }
      String histFile = servlet.getHistFile(paramFile);
      File f = new File(histFile);
      if(!f.exists())
      {
        servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_50", (Object) histFile), Parameters);
        return;
      }
      servlet.getServletOperation().sendFileWithMime(Request, Response, f, "text/plain");
      if(ServiceLogger.isLoggable(0, 3))
        ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm()
            ,servlet.getUser(Request)
            ,servlet.getSessionId(Request),
            "responseGetVerParam file=" + histFile
            , 3);
    }
  }

  /**
   * Prints the printer list as one URL-encoded line built by APIUtil. No printers, or an empty
   * encoded string, gives an empty body with status 200.
   */
  public void responseGetPrinters(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    Vector printers = servlet.getHttpRptServer().getPrinters();
    Response.setStatus(HttpServletResponse.SC_OK);

    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    final String TYPE_TEXT = "text/plain";
    Response.setContentType(TYPE_TEXT);

    if (printers != null) {
      String strPrinters = APIUtil.VectorToURLEncodedString(printers);
      if (strPrinters != null && strPrinters.length() > 0)
        pw.println(strPrinters);
    }

    pw.close();
  }

  /**
   * Submits a scheduled task built from Parameters, which here is a Properties object. The session
   * user, remote host, caller address and request URL are added first. A report name without a
   * leading "/" is resolved against the catalog's directory.
   */
  public void responseSubmitSchd(HttpServletRequest Request, HttpServletResponse Response, Properties Parameters) throws Exception {
    String User = servlet.getUser(Request);
    Parameters.put(APIConst.TAG_UID, User);

    String rhost = JRServlet.getRemoteHost(Request);
    if (rhost != null)
      Parameters.put(APIConst.TAG_REMOTE_HOST, rhost);

    //get the values from parameters.
    String Catalog = (String)Parameters.get(APIConst.TAG_CATALOG);
    String Report = (String)Parameters.get(APIConst.TAG_REPORT);
    if(Report == null) {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_47"), Parameters);
      return;
    }
    // With catalog "/a/b/c.cat" and report "r.cls", the report becomes "/a/b/r.cls". A catalog
    // with no "/" gives lastIndexOf -1, an empty prefix, and the report unchanged.
    if(!Report.startsWith("/"))
      Report = Catalog.substring(0,Catalog.lastIndexOf("/") + 1) + Report;
    Parameters.put(APIConst.TAG_REPORT,Report);

    //modify the max version if need.
    String needMaxversion = (String)Parameters.get(APIConst.TAG_NEED_MAXVERSION);
    if(APIUtil.getBoolean(needMaxversion,false))
    {
      // Called for its effect only; the table it returns is not used.
      servlet.getHttpRptServer().getVersionAmountLimitTable();
      int oldMaxVersion = servlet.getHttpRptServer().getResourceManager().getResultMaxVersionAmount(User,Report);
      String newMaxVersion = (String)Parameters.get(APIConst.TAG_MAXVERSION);
      // A missing or non-numeric limit parses to 0. The limit is written only when it differs from
      // the current one, and both write branches call the same setter, so 0 is stored like any
      // other value.
      int newMax = APIUtil.parseInt(newMaxVersion,0);
      if (newMax == oldMaxVersion) {
        // nothing to do
      } else if (newMax == 0) {
        servlet.getHttpRptServer().getResourceManager().setResultMaxVersionAmount(User,Report,newMax);
      } else {
        servlet.getHttpRptServer().getResourceManager().setResultMaxVersionAmount(User,Report,newMax);
      }
    }

    Parameters.put(APIConst.TAG_REMOTE_ADDR, Request.getRemoteAddr());
    Parameters.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(Request).toString());

    String NewTaskId = servlet.getHttpRptServer().submitScheduledTask(User, Parameters);

    if(ServiceLogger.isLoggable(0, 3))
        ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm()
            ,servlet.getUser(Request)
            ,servlet.getSessionId(Request),
            "Submit Task:" + Parameters + " --- new Task Id:" + NewTaskId
            , 3);
    // A null id from submitScheduledTask means the task was not accepted, and the reply is a 406
    // page.
    if (NewTaskId == null)
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_ERR_61"), Parameters);
    else
    {
      // client API callers get the task id back.
      if (BaseHttpUtil.isClientAPI(Request, Parameters))
      {
        // Client API callers get the bare task id as the body, while other callers get a message
        // page that includes the id, both with status 200.
        Response.setStatus(HttpServletResponse.SC_OK);
        //return the new Task Id.
        JRStringBufferPrintWriter pw = servlet.getWriter(Response);
        pw.println(NewTaskId);
        pw.close();
      }
      else
        servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_26", (Object) NewTaskId), Parameters);
    }
  }

  /**
   * Answers whether the user named by TAG_USER holds one permission on TAG_PATH, printed as "true"
   * or "false". The permission name in TAG_PERMISSION_VALUES is matched against seven tags.
   */
  public void responseCheckPermission(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception{
    String userId = (String)Parameters.get(APIConst.TAG_USER);
    String path = (String)Parameters.get(APIConst.TAG_PATH);
    String type = (String)Parameters.get(APIConst.TAG_PERMISSION_VALUES);
    //change string type into Permission type.
    Permission p = null;
    if(type.equals(APIConst.TAG_GRANT))
      p = Permissions.P_GRANT;
    else if(type.equals(APIConst.TAG_EXECUTE))
      p = Permissions.P_EXECUTE;
    else if(type.equals(APIConst.TAG_READ))
      p = Permissions.P_READ;
    else if(type.equals(APIConst.TAG_WRITE))
      p = Permissions.P_WRITE;
    else if(type.equals(APIConst.TAG_DELETE))
      p = Permissions.P_DELETE;
    else if(type.equals(APIConst.TAG_VISIBLE))
      p = Permissions.P_VISIBLE;
    else if(type.equals(APIConst.TAG_SCHEDULE))
      p = Permissions.P_SCHEDULE;
    // A name that matches none of the tags leaves p null, and that null is what checkPermission
    // receives.
    boolean hasIt = servlet.getHttpRptServer().getResourceManager().checkPermission(userId,path,p);
    //return
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);
    pw.println(String.valueOf(hasIt));
    pw.close();
  }

  /**
   * Answers whether the session user may submit a schedule for the report, checked with the
   * submit-schedule command against the joined catalog and report path.
   */
  public void responseExportPermissionIs(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    String User = servlet.getUser(Request);
    String Realm = servlet.getHttpRptServer().getResourceManager().getRealm();
    String cmd = CSUtil.CMD_SUBMIT_SCHEDULE;
    String catalog = (String)Parameters.get(CSUtil.TAG_CATALOG);
    // A slash is added only when missing, so catalog "/a" and catalog "/a/" with report "r.cls"
    // both give "/a/r.cls".
    if(!catalog.endsWith("/"))
      catalog += "/";
    String path = catalog + (String)Parameters.get(CSUtil.TAG_REPORT);

    boolean isok = servlet.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(Realm, User, path, cmd);

    //send the result to the client.
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    final String TYPE_TEXT = "text/plain";
    Response.setContentType(TYPE_TEXT);

    pw.println(String.valueOf(isok));
    pw.close();
  }

  /**
   * The access event is logged before the attempt, whatever the outcome.
   */
  public void changePassword(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception{
    //change the password of current user.
    if(ServiceLogger.isLoggable(0, 3))
        ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm()
            ,servlet.getUser(Request)
            ,servlet.getSessionId(Request),
            "changePassword"
            , 3);

    String msg = BaseHttpUtil.changePassword(
        servlet.getHttpRptServer().getUserSessionManager().getAuthenticator(),
        servlet.getHttpRptServer().getResourceManager().getRealm(),
        servlet.getUser(Request),
        BaseHttpUtil.isJRClient(Request, Parameters),
        Parameters);
    // A non-null message from BaseHttpUtil.changePassword is the failure text and goes out with
    // 406. A null message means success and sends the confirmation page with status 200.
    if(msg != null)
    {
        servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE, msg, Parameters);
    }else
    {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_64"), Parameters);
    }
  }

  /**
   * Lists the schedule directory through DirFilter("sch"). It prints the count of names on the
   * first line, then one name per line.
   */
  public void responseGetSchdFiles(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception{
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);
    String path = servlet.getHttpRptServer().getResourceManager().getSchedulePath();
    File f = new File(path);
    String[] s = f.list(new DirFilter("sch"));
    pw.println(s.length);
    for(int i = 0; i < s.length; i++)
      pw.println(s[i]);
    pw.close();
  }

  /**
   * Resolves the request's path info as a catalog, joined with TAG_REPORT when given, into its
   * real path and prints that path. The status is always 200. Errors come back as a line that
   * starts with the marker, so the client tells them from a path by its first characters.
   */
  public void returnRptRealPath(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {

    String Error = null;
    String Catalog = servlet.getPathInfo(Request);
    String Report = (String)Parameters.get(APIConst.TAG_REPORT);

    String realPath = null;
    PathInfo pathInfo = null;
    try {
        // Without a report parameter the catalog path itself is resolved.
        pathInfo = servlet.getHttpRptServer().getResourceManager().getPathInfo(servlet.getUser(Request), (Report == null? Catalog : CSUtil.addUrlPaths(Catalog, Report)));
      realPath = pathInfo.getRealPath();
      // A resolved node with no real path is reported as an error line that includes the node's
      // path.
      if (realPath == null)
      {
        Error = JSvrResource.getMessage("SLT_ERR_40", (Object) pathInfo.getPath());
      }
    } catch (RptServerException e) {
      // Server exceptions become the error line; other exceptions pass to the caller.
      Error = e.getMessage();
    }

    Response.setStatus(HttpServletResponse.SC_OK);

    String prefix = "/?e?/";   // tag of error message

    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    if (Error != null)
    {
      pw.print(prefix);
      pw.print(Error);
      pw.println();
    }
    else
    {
      pw.print(realPath);
      pw.println();
    }

    pw.close();
  }

  /**
   * Prints "true" or "false" for whether the report in the catalog has page security. checkCatRpt
   * returns error text or null, and error text ends the request with 406 before the report is
   * read.
   */
  public void responseHasPageSecurity(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    // check whether report in secure catalog
    String Error = servlet.checkCatRpt(Request, Response, Parameters);
    String catalog = (String)Parameters.get(APIConst.TAG_CATALOG);
    String report = (String)Parameters.get(APIConst.TAG_REPORT);

    if(Error != null) {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_ACCEPTABLE, Error, Parameters);
      return;
    }

    boolean hasPageSecurity = servlet.getHttpRptServer().getReportInfo(servlet.getUser(Request), catalog, report).hasPageSecurity();

    //send the result to the client.
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    final String TYPE_TEXT = "text/plain";
    Response.setContentType(TYPE_TEXT);

    pw.println(String.valueOf(hasPageSecurity));
    pw.close();
  }

  /**
   * Prints the result version limit for a report. A negative value tells the client that the
   * session user may not submit a new limit. Example: limit 5 without permission prints -5; limit
   * 0 prints -999, because -0 would still read as 0.
   */
  public void returnMaxVersion(HttpServletRequest Request, HttpServletResponse Response, Hashtable Parameters) throws Exception {
    //get param user and fullReportName.
        String User = Parameters.get(APIConst.TAG_UID).toString().trim();
    String fullReportName = (String)Parameters.get(APIConst.TAG_PATH);
    // Without TAG_PATH, the request's path info names the report.
    if(fullReportName == null)
      fullReportName = servlet.getPathInfo(Request);
    if(ServiceLogger.isLoggable(0, 3))
        ServiceLogger.logAccessSuccessEvent(servlet.getRealm()
            , User
            , servlet.getSessionId(Request),
            "get version amount limit of report, full report name..." + fullReportName
            , 3);

    int rtn = servlet.getHttpRptServer().getResourceManager().getResultMaxVersionAmount(User, fullReportName);

    //change the return result if current user have no submit maxversion permission.
    UserSession userSession = servlet.getHttpRptServer().getHttpUserSessionManager().getUserSession(Request);
    boolean ok = servlet.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                        userSession.getRealm(),
                        userSession.getUserID(),
                        fullReportName,
                        APIConst.CMD_SUBMIT_MAXVERSION);
    if(!ok)
    {
      if(rtn == 0)
        rtn = -999;
      else
        rtn = -rtn;
    }

    //send the result to the client.
    Response.setStatus(HttpServletResponse.SC_OK);
    JRStringBufferPrintWriter pw = servlet.getWriter(Response);

    final String TYPE_TEXT = "text/plain";
    Response.setContentType(TYPE_TEXT);

    pw.print(String.valueOf(rtn));
    pw.println();
    pw.close();
  }

  /**
   * Deletes one version: TAG_VERSION_ID names it, and the resource is TAG_REPORT (result and
   * report versions), TAG_CATALOG (catalog versions) or TAG_RESULT (result document versions).
   */
  public void responseDelVersion(HttpServletRequest Request, HttpServletResponse Response, Properties Parameters) throws Exception {
    String User = HttpUtil.getUser(Request);
    String id = (String) Parameters.get(APIConst.TAG_VERSION_ID);
    String cmd = (String) Parameters.get(APIConst.TAG_CMD);
    // The command decides which parameter names the resource: TAG_CATALOG for catalog versions and
    // TAG_RESULT for result document versions. Each command falls back to TAG_REPORT and then
    // TAG_PATH. equalsIgnoreCase is called on the constant, so a null command simply matches
    // nothing.
    String path = null;
    if (APIConst.CMD_DEL_CAT_VER.equalsIgnoreCase(cmd))
      path = (String) Parameters.get(APIConst.TAG_CATALOG);
    else if (APIConst.CMD_DEL_RSTDOC_VER.equalsIgnoreCase(cmd))
      path = (String) Parameters.get(APIConst.TAG_RESULT);
    if (path == null)
      path = (String) Parameters.get(APIConst.TAG_REPORT);
    if (path == null)
      path = (String) Parameters.get(APIConst.TAG_PATH);
    // Both an id and some path must be present, even though an empty path is allowed.
    if (id == null || path == null) {
      servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_47"), Parameters);
      return;
    }
    // The path is decoded before it is compared with the manager's version lists.
    path = BaseHttpUtil.decodeEsc(path);
    // The version must be one of the named resource's; an empty path (JRClient.deleteVersion)
    // names none, and the version is then found by its id alone.
    if (path.length() > 0) {
      ResourceManager manager = servlet.getHttpRptServer().getResourceManager();
      Vector versions;
      // The command picks which kind of version list to search. Any command not matched falls to
      // result versions.
      if (APIConst.CMD_DEL_CAT_VER.equalsIgnoreCase(cmd))
        versions = manager.getCatalogVersions(User, path);
      else if (APIConst.CMD_DEL_RSTDOC_VER.equalsIgnoreCase(cmd))
        versions = manager.getResultDocVersions(User, path);
      else if (APIConst.CMD_DEL_RPT_VER.equalsIgnoreCase(cmd))
        versions = manager.getReportVersions(User, path);
      else
        versions = manager.getResultVersions(User, path);
      boolean own = false;
      // Scans the whole list and sets own if any entry's id equals the requested id. A null list
      // leaves own false, and the request is refused with 404.
      for (int i = 0; versions != null && i < versions.size(); i++)
        own |= id.equals(((VersionRecord) versions.elementAt(i)).getVersionID());
      if (!own) {
        servlet.getServletOperation().sendError(Request, Response, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_47"), Parameters);
        return;
      }
    }
    // The version is removed by its id alone; the path served only for the ownership check above.
    servlet.getHttpRptServer().getResourceManager().removeVersion(User, id);
    if (ServiceLogger.isLoggable(0, 3))
      ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),
          User, servlet.getSessionId(Request), "responseDelVersion " + path + " id=" + id, 3);
    Response.setStatus(HttpServletResponse.SC_OK);
    // Success is an empty body with status 200.
    Response.setContentLength(0);
  }
}
