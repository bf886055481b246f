package jet.server.rc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;

public class ProtectProcessor extends ActionProcessor {

  public static String IDS_LIST_PROTECT    = "ListProtect";
  public static String IDS_NEW_PROTECT = "NewProtect";
  public static String IDS_EDIT_PROTECT = "EditProtect";
  public static String IDS_REQUEST_NEW_PROTECT = "RequestNewProtect";
  public static String IDS_REQUEST_EDIT_PROTECT = "RequestEditProtect";
  public static String IDS_REMOVE_PROTECT = "RemoveProtect";
  public static String IDS_REQUEST_REMOVE_PROTECT = "RequestRemoveProtect";

  private void editProtect(boolean add) throws IOException {
    String msg = null;
    String continuation = IDS_LIST_PROTECT;
    // The request parameter takes priority over the parsed properties, so the "?realm=" link from
    // listProtect selects the realm.
    String realm = ((ServletRequest) request).getParameter("realm");
    if (realm == null)
      realm = getPropertyIgnoreCase("realm");
    getPropertyIgnoreCase("type");
    String protection = add ? null : getPropertyIgnoreCase("protection");
    // Add mode always starts from "/" as the suggested path, because protection is null there.
    String path = "/";
    if (protection != null) {
      // The root and "<the server>" nodes cannot be renamed through this form. Setting msg skips
      // the form and shows the message instead.
      if (protection.equals("/") || protection.equals("<the server>"))
        msg = "This protection cannot be edited.  Please edit its ACL if needed.";
      else
        path = protection;
    } else
      path = "/";
    if (msg == null)
      try {
        Realm r = Realm.get(realm);
        Resource res = r.getResource(path);
        String protectionACL = null;
        String content = "";
        content += "<input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realm)
            + "\">";
        // In edit mode the path is shown as plain text, so it must also travel as a hidden field.
        // In add mode the visible text input supplies "path" instead.
        if (!add) {
          content += "<input type=\"hidden\" name=\"type\" value=\"path\">";
          content += "<input type=\"hidden\" name=\"path\" value=\"" + escapeHtml(path)
              + "\">";

        }
        content += " <table border=\"0\" width=\"100%\">";
        content += "  <tr>";
        content += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; "
            + (add ? "New Protection" : "Edit Protection") + "</font></strong></td>";
        content += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\"> Selected Realm: ["
            + escapeHtml(realm)
            + "]"
            + (add ? "" : " Resource Node: [" + escapeHtml(path) + "]")
            + "</font></small></td>";
        content += "  </tr>";
        content += " </table>";
        content += " <hr>";
        content += " <table border=\"0\" width=\"100%\" height=\"68\">";
        content += "  <tr>";
        content += "   <td width=\"21%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">Resource Node:</font></small></u></td>";
        content += "   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\"><small><font face=\"Arial\">";
        if (!add)
          content += escapeHtml(path);
        else 
          content += "    <input type=\"text\" name=\"path\" size=\"20\" value=\"" + escapeHtml(path) + "\">";
        
        content += "  </font></small></td>";
        content += "  </tr>";
        content += "  <tr>";
        content += "   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\"></td>";
        content += "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"37\"><small>";
        content += "   </small></td>";
        content += "  </tr>";
        // If no resource exists for the path, protectionACL stays null and no option is
        // preselected.
        if (res != null)
          protectionACL = res.getAclName();
       
        content += "  <tr>";
        content += "   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Protect ACL:</font></small></u></td>";
        content += "    <td width=\"79%\" valign=\"top\" align=\"left\" height=\"37\"><small><font face=\"Arial\">";
        content += "    <select name=\"acl1\" size=\"1\">";
        content += aclOptions(r, protectionACL);
        content += "   </select><br>";
        content += "   </font></small></td>";
        content += "  </tr>";
        content += "  <tr>";
        content += "   <td width=\"21%\" height=\"45\"></td>";
        content += "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"45\">";
        // OK is named after IDS_NEW_PROTECT in both add and edit mode, so either form is saved by
        // createProtect. That method creates the resource when it is missing and otherwise
        // replaces its ACL.
        content += "    <input  type=\"submit\" value=\" OK \" name=\"button"
            + IDS_NEW_PROTECT + "\">";
        content += "    <input  type=\"submit\" value=\"Cancel\" name=\"button"
            + IDS_LIST_PROTECT + "\"></td>";
        content += "  </tr>";
        content += " </table>";

        writeResponse(content);
      } catch (NoSuchRealmException e) {
        msg = "Realm " + escapeHtml(realm) + " does not exist!";
        continuation = RealmProcessor.IDS_LIST_REALM;
        ServiceLogger.logError(e);
      } catch (BadRealmException e) {
        msg = "Realm " + escapeHtml(realm) + " is invalid!";
        continuation = RealmProcessor.IDS_LIST_REALM;
        ServiceLogger.logError(e);
      }

    // This is reached when the node is not editable or the realm lookup failed. The message keeps
    // realm and protection so the next step still has them.
    if (msg != null)
      printMessage(new String[] { "realm", realm, "protection", protection},
          msg, continuation);
  }

  public void processEvent(String continuation, Properties p,
      HttpServletRequest req, HttpServletResponse resp) throws IOException {
    // The superclass call runs first because the handlers below read request and properties
    // through inherited helpers. An unmatched continuation writes nothing.
    super.processEvent(continuation, p, req, resp);
    if (continuation.equalsIgnoreCase(IDS_LIST_PROTECT))
      listProtect();
    else if (continuation.equalsIgnoreCase(IDS_NEW_PROTECT))
      createProtect();
    else if (continuation.equalsIgnoreCase(IDS_EDIT_PROTECT))
      saveProtections();
    else if (continuation.equalsIgnoreCase(IDS_REQUEST_NEW_PROTECT))
      editProtect(true);
    else if (continuation.equalsIgnoreCase(IDS_REQUEST_EDIT_PROTECT))
      editProtect(false);
    else if (continuation.equalsIgnoreCase(IDS_REMOVE_PROTECT))
      removeProtect();
    else if (continuation.equalsIgnoreCase(IDS_REQUEST_REMOVE_PROTECT))
      requestRemoveProtect();
  }

  /**
   * These names are registered so that the surrounding dispatcher can route these continuations to
   * this processor.
   */
  public ProtectProcessor() {
    actions.addElement(IDS_LIST_PROTECT);
    actions.addElement(IDS_NEW_PROTECT);
    actions.addElement(IDS_EDIT_PROTECT);
    actions.addElement(IDS_REQUEST_NEW_PROTECT);
    actions.addElement(IDS_REQUEST_EDIT_PROTECT);
    actions.addElement(IDS_REMOVE_PROTECT);
    actions.addElement(IDS_REQUEST_REMOVE_PROTECT);
  }

  private String aclOptions(Realm r, String sel) throws BadRealmException {
    String content = "";
    Enumeration e = r.getAclNames();
    while (e.hasMoreElements()) {
      String acl = (String) e.nextElement();
      // Only an exact, case-sensitive match with the resource's current ACL is preselected.
      String selectHtml = (acl.equals(sel)) ? "selected" : "";
      content += "<option " + selectHtml + " value=\"" + escapeHtml(acl) + "\">" + escapeHtml(acl)
          + "</option>";
    }
    return content;
  }

  /**
   * Escapes the five characters that are special in HTML text and quoted attribute values, so
   * "a<b" becomes "a&lt;b". Null returns null, which concatenates as the text "null".
   */
  private static String escapeHtml(String s) {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '&': sb.append("&amp;"); break;
      case '"': sb.append("&quot;"); break;
      case '\'': sb.append("&#39;"); break;
      default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private void saveProtections() throws IOException {
    String msg = null;
    String continuation = IDS_LIST_PROTECT;
    String realm = getPropertyIgnoreCase("realm");
    String path = null;
    try {
      Realm r = Realm.get(realm);
      // every "select_<path>" parameter carries the ACL chosen for that path
      for (Enumeration e = ((ServletRequest) request).getParameterNames(); e.hasMoreElements();) {
        String paramName = (String) e.nextElement();
        if (!paramName.startsWith("select_"))
          continue;
        // Whatever follows the "select_" prefix is used as the resource path. listProtect writes
        // that name HTML-escaped, and the browser decodes the entity before submitting, so the
        // path arrives unescaped.
        path = paramName.substring("select_".length());
        String acl = ((ServletRequest) request).getParameter(paramName);
        // Locking the realm keeps the lookup, create and setAcl steps together against other code
        // that locks the same realm. Without it, two saves could both find no resource and both
        // create one.
        synchronized (r) {
          Resource res = r.getResource(path);
          if (res != null)
            res.setAcl(acl);
          else {
            // makeResource does not return the new resource, so it is looked up again by the same
            // path before its ACL is set.
            r.makeResource(path, 0);
            r.getResource(path).setAcl(acl);
          }
        }
      }
      // The cast requires a SharedPasswordRealm. Any other Realm type throws ClassCastException,
      // which none of the catch clauses below handle.
      UserDataToolkit.saveResourceProperties((SharedPasswordRealm) r);
      // path holds only the last "select_" parameter seen, so a save that touches several rows
      // logs a single path. It stays null if no parameter matched.
      logManageSuccessEvent("protect " + realm + ":" + path);
      listProtect();
    } catch (NoSuchRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " does not exist!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    } catch (BadRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " is invalid!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    } catch (IOException e) {
      msg = "Save protection properties failed!";
      ServiceLogger.logError(e);
    }
    if (msg != null) {
      printMessage(new String[] { "realm", realm }, msg, continuation);
    }
  }

  private void listProtect() throws IOException {
    String msg = null;
    String continuation = HomeProcessor.IDS_REQUEST_HOME;
    String realm = getCurEditRealm();
    try {
      Realm r = Realm.get(realm);
      Enumeration e = r.getAclNames();
      // The ACL names are copied once because the same list is rendered into every row's select.
      // Re-enumerating the realm for each row would repeat that work.
      Vector acls = new Vector();
      while (e.hasMoreElements()) {
        String acl = (String) e.nextElement();
        acls.addElement(acl);
      }

      String content = "";
      content += "<head>";
      content += "<title>Protection List</title>";
      content += "</head>";
      content += "<body>";
      content += "<table width=100% border=0>";
      content += "  <tbody>";
      content += "    <tr>";
      content += "      <td width=43%><strong><font face=Arial>Protection List</font></strong></td>";
      content += "      <td width=57%>";
      content += "        <p align=right><font face=Arial><small>Selected Realm: ["
          + escapeHtml(realm) + "]</small></font></p>";
      content += "      </td>";
      content += "    </tr>";
      content += "  </tbody>";
      content += "</table>";
      content += "<hr>";
      content += "<p align=left><font face=Arial size=2>&nbsp;<a href=\""
          + IDS_REQUEST_NEW_PROTECT + "?realm=" + escapeHtml(realm)
          + "\"><img border=0 src=" + getImage("create")
          + " width=18 height=13>Create a new protection</a></font></p>";
      content += "<form>";
      content += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realm)
          + "\">";
      content += " <table border=1 width=100% align=\"center\" bordercolordark=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolor=#C0C0C0>";
      content += "  <tr>";
      content += "    <td width=41% bgcolor=#5095ba><b style=\"font-size=12px\">&nbsp;<font face=Arial color=#FFFFFF>Resource Node</font></b></td>";
      content += "    <td width=38% bgcolor=#5095ba><font face=Arial color=#FFFFFF><b style=\"font-size=12px\">&nbsp;Protection ACL</b></font></td>";
      content += "    <td width=6% bgcolor=#5095ba align=center>&nbsp;</td>";
      content += "  </tr>";

      Enumeration e2 = r.getResources();
      while (e2.hasMoreElements()) {

        Resource res = (Resource) e2.nextElement();
        String path = res.getName();
        String originalPath = path;
        String protectionACL = res.getAclName();
        if (path.startsWith("<"))
          path = "&lt;" + path.substring(1, path.length() - 1) + "&gt;";
        String displayPath = escapeHtml(originalPath);
        content += "  <tr>";
        content += "    <td width=41%><font size=2 face=Arial>&nbsp;" + displayPath
            + "</font></td>";
        // The select name carries the resource path back to saveProtections, which strips the
        // "select_" prefix to recover it.
        content += "    <td width=38%><font size=2 face=Arial>&nbsp;<select size=1 name=\"select_"
            + displayPath
            + "\" STYLE=\"font-size:11px; font-family:arial; height:27; width:365\">";

        // The options have no value attribute, so the browser submits the option text, which is
        // the ACL name. A match is found case-insensitively, unlike aclOptions.
        for (int i = 0; i < acls.size(); i++) {
          String selectPhase = "";
          if (((String) acls.get(i)).equalsIgnoreCase(protectionACL))
            selectPhase = "selected";
          content += "        <option " + selectPhase + ">" + escapeHtml((String) acls.get(i))
              + "</option>";
        }
        content += "      </select></font></td>";
        // The root "/" and "<the server>" resources never get a Delete link. requestRemoveProtect
        // enforces the same rule for any name that begins with "<".
        if (!originalPath.equalsIgnoreCase("/")
            && !originalPath.equalsIgnoreCase("<the server>"))
          content += "    <td width=6% align=center><a href=\""
              + IDS_REMOVE_PROTECT + "?realm=" + escapeHtml(realm) + "&resource="
              + escapeHtml(BaseHttpUtil.encodeEsc(path)) + "\"><font face=Arial size=2>Delete</font></td>";
        content += "  </tr>";

      }
      content += "  <tr>";
      content += "    <td width=100% colspan=3>";
      content += "      <p align=right><input type=submit value=OK name=button"
          + IDS_EDIT_PROTECT + ">&nbsp;&nbsp; </td>";
      content += "  </tr>";
      content += "</table>";
      content += "</form>";
      content += "</body>";

      writeResponse(content);
    } catch (NoSuchRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " does not exist!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    } catch (BadRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " is invalid!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    }

    if (msg != null) {
      printMessage(new String[] { "realm", realm }, msg, continuation);
    }
  }

  private void removeProtect() throws IOException {
    String msg = null;
    String continuation = IDS_LIST_PROTECT;
    String realm = getPropertyIgnoreCase("realm");
    String path = getPropertyIgnoreCase("protection");
    try {
      Realm r = Realm.get(realm);
      // The resource is removed in memory first and then persisted. If the save fails, the
      // in-memory deletion is not undone.
      r.deleteResource(path);
      UserDataToolkit.saveResourceProperties((SharedPasswordRealm) r);
      logManageSuccessEvent("unprotect " + realm + ":" + path);
      // After a successful change the updated list is rendered directly, so no message page is
      // shown.
      listProtect();
    } catch (NoSuchRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " does not exist!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    } catch (BadRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " is invalid!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    } catch (IOException e) {
      msg = "Save protection properties failed!";
      ServiceLogger.logError(e);
    }
    if (msg != null) {
      printMessage(new String[] { "realm", realm }, msg, continuation);
    }
  }

  private void requestRemoveProtect() throws IOException {
    String realm = getPropertyIgnoreCase("realm");
    String protection = getPropertyIgnoreCase("protection");
    // The root and any node whose name starts with "<" cannot be removed, so the user is sent back
    // to the list instead of being asked to confirm.
    if (protection.equals("/") || protection.startsWith("<")) {
      String msg = "Cannot delete protection: " + escapeHtml(protection);
      printMessage(new String[] { "realm", realm }, msg, IDS_LIST_PROTECT);
    } else {
      String question = "Do you confirm to release the protection of "
          + escapeHtml(protection) + "?";
      // The Yes/No pairs are button label and continuation; removeProtect reads "protection".
      printMessage(new String[] { "realm", realm, "protection", protection },
          question, new String[] { " Yes ", IDS_REMOVE_PROTECT, " No ",
              IDS_LIST_PROTECT });
    }
  }

  private void createProtect() throws IOException {
    String msg = null;
    String continuation = IDS_LIST_PROTECT;
    String realm = getPropertyIgnoreCase("realm");
    String path = getPropertyIgnoreCase("path");
    String acl = getPropertyIgnoreCase("acl1");
    try {
      Realm r = Realm.get(realm);
      // This uses the same create-or-update sequence as saveProtections, under the same lock on
      // the realm.
      synchronized (r) {
        Resource res = r.getResource(path);
        if (res != null)
          res.setAcl(acl);
        else {
          r.makeResource(path, 0);
          r.getResource(path).setAcl(acl);
        }
      }
      UserDataToolkit.saveResourceProperties((SharedPasswordRealm) r);
      logManageSuccessEvent("protect " + realm + ":" + path);
      listProtect();
    } catch (NoSuchRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " does not exist!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    } catch (BadRealmException e) {
      msg = "Realm " + escapeHtml(realm) + " is invalid!";
      continuation = RealmProcessor.IDS_LIST_REALM;
      ServiceLogger.logError(e);
    } catch (IOException e) {
      msg = "Save protection properties failed!";
      ServiceLogger.logError(e);
    }
    if (msg != null) {
      printMessage(new String[] { "realm", realm }, msg, continuation);
    }
  }
}
