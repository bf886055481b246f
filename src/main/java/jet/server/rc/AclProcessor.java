/*
 * Handles the realm administration actions for access control lists: listing, creating, renaming
 * and deleting ACLs, adding and removing their members, and viewing or setting each member's allow
 * and deny permissions. processEvent matches the incoming action name against the IDS_ constants
 * and calls one private handler. That handler reads request values, resolves the Realm and its
 * Acl, edits entries, and persists changes through UserDataToolkit.saveAclProperties. Handlers
 * then build the next page as one HTML string for writeResponse, or turn a lookup failure into a
 * message plus a return action for printMessage. Pages call back into this class by putting an
 * IDS_ name into a button name or link, so forms and handlers must agree on field names such as
 * realm, ACL, member, memberName and the numbered permission radios.
 */
package jet.server.rc;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.PermissionImpl;
import jet.server.userman.Permissions;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.User;
import jet.server.userman.UserDataToolkit;
import jet.util.MiscTools;

/**
 * The action names below are registered in the constructor and dispatched in processEvent. Pages
 * reach them as a submit button named "button" plus the name, or as a link whose path is the name
 * followed by query parameters. Renaming a constant's value changes every generated form and link
 * at once, but any page cached or bookmarked with the old value stops matching.
 */
public class AclProcessor extends ActionProcessor {
    /**
     * Sixteen action names in all; the constructor adds each one to the inherited actions list,
     * and processEvent compares them case-insensitively.
     */
    public static String IDS_LIST_ACL = "ListAcl";
    public static String IDS_NEW_ACL = "NewAcl";
    public static String IDS_ADD_ACL_MEMBER = "AddAclMember";
    public static String IDS_EDIT_ACL = "EditAcl";
    public static String IDS_REQUEST_NEW_ACL = "RequestNewAcl";
    public static String IDS_REQUEST_EDIT_ACL = "RequestEditAcl";
    public static String IDS_REMOVE_ACL = "RemoveAcl";
    public static String IDS_REMOVE_ACL_MEMBER = "RemoveAclMember";
    public static String IDS_REQUEST_REMOVE_ACL = "RequestRemoveAcl";
    public static String IDS_LIST_PERMISSION = "ListPermission";
    public static String IDS_ADD_PERMISSION = "AddPermission";
    public static String IDS_APPLY_PERMISSION = "ApplyPermission";
    public static String IDS_REQUEST_ADD_PERMISSION = "RequestAddPermission";
    public static String IDS_DELETE_PERMISSION = "DeletePermission";
    public static String IDS_REQUEST_EDIT_ACL_MEMBER = "EditAclMember";
    public static String IDS_REQUEST_EDIT_MEMBER_PERMISSION = "EditMemberPermission";

    /**
     * Renders the permission editor reached from the Add or refresh buttons. Every realm user and
     * group appears in one select box, with groups shown in square brackets. Below it, each known
     * permission gets an allow/deny/none radio group preset from the selected member's current
     * entries. The member, realm and ACL come from request properties. Any lookup failure falls
     * through to the message at the end instead of a page.
     */
    private void showUserPermissions() throws IOException {
        String member = getPropertyIgnoreCase("member");
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        String msg = null, title = this.IDS_LIST_PERMISSION;
        try {
            Realm realm = Realm.get(realmName);
            Object preference;
            // The principal is resolved while holding the realm's monitor, so the user and group
            // tables are read under the same lock that the select-box loop below takes.
            synchronized(realm) {
                // With no member chosen yet, the first name returned by getUserNames becomes the
                // member, so the form opens on a real principal instead of an empty selection.
                if(member == null || member.length() == 0){
                    Enumeration e = realm.getUserNames();
                    member = (String)e.nextElement();
                }
                // A bracketed value names a group, and the brackets are stripped before lookup.
                // For example "[staff]" looks up group "staff", while "alice" looks up user
                // "alice". A missing name raises the NoSuchGroupException or NoSuchUserException
                // handled below.
                if (member.startsWith("[")) {
                    preference = realm.getGroup(member.substring(1, member.length() - 1));
                }
                else {
                    preference = realm.getUser(member);
                }
            }

            Acl acl = realm.getAcl(curAcl);
            Vector grantedPermissions = new Vector();
            Vector deniedPermissions = new Vector();
            synchronized(acl) {
                Enumeration _e = acl.entries();
                while(_e.hasMoreElements()){
                    AclEntryImpl entry = (AclEntryImpl)_e.nextElement();
                    // Entries are compared by reference, so an entry counts only if getPrincipal
                    // returns the very object the realm lookup above returned; an equal but
                    // separate principal object is skipped.
                    if(entry.getPrincipal() != preference){
                        continue;
                    }
                    Vector permissions = null;
                    // A negative entry contributes its permission names to the denied list and a
                    // positive one to the granted list. One principal can own both kinds of entry,
                    // and both are collected.
                    if(entry.isNegative()){
                        permissions = deniedPermissions;
                    }
                    else{
                        permissions = grantedPermissions;
                    }
                    Enumeration $e = entry.permissions();
                    while($e.hasMoreElements()){
                        PermissionImpl impl = (PermissionImpl)$e.nextElement();
                        permissions.addElement(impl.getName());
                    }
                }
            }
            String content = "";
            content += "<input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realmName) + "\">";
            content += "<input type=\"hidden\" name=\"ACL\" value=\"" + escapeHtml(curAcl) + "\">";
            content += " <table border=\"0\" width=\"100%\">";
            content += "  <tr>";
            content += "   <td width=\"43%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit User's Permissions</font></strong></td>";
            content += "   <td width=\"57%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: [" + escapeHtml(realmName) + "] &nbsp;";
            content += "   ACL: [" + escapeHtml(curAcl) + "]</font></small></td>";
            content += "  </tr>";
            content += " </table>";
            content += " <hr>";
            content += " <div align=\"center\"><center><table border=\"1\" width=\"94%\">";
            content += "  <tr>";
            
            content += "   <td width=\"100%\"><small><font face=\"Arial\"><strong>Note</strong>: <em>1. The members";
            content += "   enclosed in square blanckets &quot;[]&quot; are groups.<br>";
            content += "   &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 2. Click on Refresh image button to update";
            content += "   permissions according to the selected user/group.</em></font></small></td>";
            
            content += "  </tr>";
            content += " </table>";
            content += " </center></div><p>&nbsp;</p>";
            content += " <table border=\"0\" width=\"100%\" height=\"59\">";
            content += "  <tr>";
            content += "   <td width=\"27%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">Users";
            content += "   &amp; Groups:</font></small></u></td>";

            content += "   <td width=\"73%\" valign=\"top\" align=\"left\" height=\"1\"><select name=\"member\" size=\"5\">";
            // firstSelected marks the first option as selected when there is no member. Otherwise
            // the option whose value equals the member string is selected, so group options must
            // use the same bracketed form as the parse above.
            boolean firstSelected = (member == null ? true : false);
            synchronized(realm){
                Enumeration us = realm.getUserNames();
                while(us.hasMoreElements()){
                    String user = (String)us.nextElement();
                    String sel = (firstSelected || (member != null && member.equals(user)) ? "selected" : "");
                    content += "<option " + sel + " value=\"" + escapeHtml(user) + "\">" + escapeHtml(user) + "</option>";
                    firstSelected = false;
                }
                Enumeration gp = realm.getGroupNames();
                while(gp.hasMoreElements()){
                    // Groups are listed after users and wrapped as "[name]" so the value submitted
                    // back is recognised as a group by the bracket test near the top of this
                    // method and in updateMemberPermissions.
                    String user = new StringBuffer().append("[").append((String)gp.nextElement()).append("]").toString();
                    String sel = (firstSelected || (member != null && member.equals(user))? "selected" : "");
                    content += "<option " + sel + " value=\"" + escapeHtml(user) + "\">" + escapeHtml(user) + "</option>";
                    firstSelected = false;
                }
            }

            content += "   </select></td>";
            content += "  </tr>";
            content += "  <tr>";
            content += "   <td width=\"27%\" height=\"34\" align=\"left\" valign=\"bottom\"><u><small><font face=\"Arial\"><p";
            content += "   align=\"right\">Permissions:</font></small></u></td>";

            content += "   <td width=\"73%\" valign=\"bottom\" align=\"left\" height=\"34\">";
            // The refresh image is named after IDS_REQUEST_ADD_PERMISSION, the action that
            // processEvent routes back to this method, so clicking it redraws the radios for
            // whatever member is now selected.
            content += "    <input  type=\"image\" src=\"" + getImage("btnrefreshdn") + "\" name=\"image" + IDS_REQUEST_ADD_PERMISSION + "\" width=\"42\" height=\"42\" alt=\"btnrefreshdn.gif (1262 bytes)\">";
            content += "</td>";
            content += "  </tr>";
            
            
            // Radio groups are named by a counter, 0, 1, 2 and so on, in the order
            // Permissions.elements() yields. updateMemberPermissions reads them back with the same
            // counter over the same enumeration, so both rely on that order not changing between
            // the two requests.
            Enumeration perms = Permissions.elements();
            int id = 0;
            while(perms.hasMoreElements()){
                String permName = ((PermissionImpl)perms.nextElement()).getName();
                // 0 = allow, 1 = deny, 2 = none
                int permState = 0;
                // The state comes from membership in the two lists. A permission in neither list,
                // or in both, shows None (2). One only in denied shows Deny (1), and one only in
                // granted keeps the default Allow (0). For example, with granted {read} and denied
                // {read, write}, read shows None, write shows Deny and a third permission shows
                // None.
                if(grantedPermissions.contains(permName) == deniedPermissions.contains(permName)){
                    permState = 2;
                }
                else if(deniedPermissions.contains(permName)){
                    permState = 1;
                }
                content += "  <tr>";
                content += "   <td width=\"27%\" height=\"22\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">";
                content += permName + ":</font></small></u></td>";
                content += "   <td width=\"73%\" valign=\"top\" align=\"left\" height=\"22\">";
                content += "    <input type=\"radio\" name=\"" + id + "\" value=\"allow\" " + (permState == 0 ? "checked" : "")
                        + ">Allow&nbsp;&nbsp;&nbsp; ";
                content += "    <input type=\"radio\" name=\"" + id + "\" value=\"deny\" " + (permState == 1 ? "checked" : "")
                        + ">Deny &nbsp;&nbsp; ";
                content += "    <input type=\"radio\" name=\"" + id + "\" value=\"none\" " + (permState == 2 ? "checked" : "")
                        + ">None</td>";
                content += "  </tr>";
                id ++;
            }
            content += "  <tr>";
            content += "   <td width=\"27%\" height=\"39\" align=\"right\" valign=\"top\"></td>";
            content += "   <td width=\"73%\" valign=\"bottom\" align=\"left\" height=\"39\">";
            // Apply saves through updateMemberPermissions(true) and returns to this form. OK saves
            // through updateMemberPermissions(false) and goes to the member list. Cancel runs
            // IDS_LIST_PERMISSION, which is showPermissions.
            content += "   <input  type=\"submit\" value=\"Apply\" name=\"button" + IDS_APPLY_PERMISSION + "\">";
            content += "   <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_ADD_PERMISSION + "\">";
            content += "   <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_PERMISSION + "\"></td>";
            
            content += "  </tr>";
            content += " </table>";
            writeResponse(content);
        }
        catch(NoSuchRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(BadRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchAclException ex){
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" does not exist!").toString();
            title = IDS_LIST_ACL;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchUserException ex){
            // A missing user keeps the default title IDS_LIST_PERMISSION, so the message returns
            // to the permission list rather than to the realm or ACL lists chosen for the earlier
            // failures.
            msg = new StringBuffer().append("User ").append(member).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        catch(NoSuchGroupException ex){
            // The member still carries its brackets here, so they are cut off again to report the
            // bare group name.
            msg = new StringBuffer().append("Group ")
                .append(member.substring(1, member.length() - 1))
                .append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        // Only set when a lookup failed. The realm and ACL names are passed as name/value pairs so
        // the return action reopens with the same context.
        if(msg != null){
            String[] params = new String[4];
            params[0] = "realm";
            params[1] = realmName;
            params[2] = "ACL";
            params[3] = curAcl;
            printMessage(params, msg, title);
        }
    }
    
    /**
     * Adds a member to the ACL for each checked checkbox in the Add list built by showAclMembers.
     * The checkbox names carry the member, not their values. The realm and ACL are taken from raw
     * request parameters first and from request properties when absent. After saving, the member
     * page is redrawn.
     */
    private void addAclMembers() throws IOException {
        Enumeration params = request.getParameterNames();
        String realmName = request.getParameter("realm");
        if (realmName == null) {
            realmName = getPropertyIgnoreCase("realm");
        }
        // The acl value may arrive encoded with BaseHttpUtil.encodeEsc from the links built in
        // listAcls, so it is decoded before being used as an ACL name.
        String curAcl = BaseHttpUtil.decodeEsc(request.getParameter("acl"));
        if (curAcl == null) {
            curAcl = getPropertyIgnoreCase("acl");
        }
        String msg = null;

        try {
            AclImpl acl = (AclImpl) Realm.get(realmName).getAcl(curAcl);
            
            while(params.hasMoreElements()){
                // Checkbox names were built with BaseHttpUtil.encodeEsc in showAclMembers, so each
                // parameter name is decoded before its prefix and member name are read.
                String p = BaseHttpUtil.decodeEsc((String)params.nextElement());
                if(p.startsWith("add_")){
                    // parameter form: add_<Type>_<name>
                    String s = p.substring("add_".length());
                    // The text after the first underscore that follows "add_" is the member name,
                    // and the type is dropped. For example "add_User_john_doe" gives s =
                    // "User_john_doe" and member "john_doe", so underscores inside the name
                    // survive.
                    String member = s.substring(s.indexOf("_")+1);
                    // The new entry holds just the name and the realm name. It starts with no
                    // permissions, which are set later on the permission form.
                    AclEntryImpl entry = new AclEntryImpl(member);
                    entry.setRealmName(realmName);
                    // A null caller is passed; a NotOwnerException from addEntry aborts the
                    // remaining parameters and lands in the catch below.
                    acl.addEntry(null, entry);
                }
            }
            
            // A failed save only sets the message. The ACL in memory keeps the added entries, and
            // the member page is still rendered after the message.
            try {
                UserDataToolkit.saveAclProperties(acl);
            }
            catch (IOException ex) {
                msg = "Save ACL properties file failed!";
                ServiceLogger.logError(ex);
            }
            if (msg != null) {
                String[] params2 = new String[4];
                params2[0] = "realm";
                params2[1] = realmName;
                params2[2] = "ACL";
                params2[3] = curAcl;
                printMessage(params2, msg, this.action);
            }
            // show acl members.
            showAclMembers();
        }
        catch (NoSuchRealmException ex2) {
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            action = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex2);
        }
        catch (BadRealmException ex3) {
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            action = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex3);
        }
        catch (NoSuchAclException ex4) {
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" does not exist!").toString();
            action = IDS_LIST_ACL;
            ServiceLogger.logError(ex4);
        }
        catch (NotOwnerException ex5) {
            msg = new StringBuffer().append("NotOwnerException:").append(ex5).toString();
            ServiceLogger.logError(ex5);
        }
    }
    
    /**
     * Lists the ACL's members in one select box and the selected member's permissions in another.
     * Each permission is labelled "name(sign)", where sign is the localized allow or deny text.
     * The Delete button sends that label to removePermission, which splits it back apart.
     */
    private void showPermissions() throws IOException {
        String member = getPropertyIgnoreCase("member");
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        String msg = null, title = this.IDS_LIST_ACL;

        try {
            Realm realm = Realm.get(realmName);
            Acl acl = realm.getAcl(curAcl);
            Hashtable groupMembers = new Hashtable();
            Hashtable userMembers = new Hashtable();
            // Entries are gathered under the ACL's monitor, the same lock updateMemberPermissions
            // and removePermission hold while changing entries.
            synchronized(acl){
                Enumeration e = acl.entries();
                while(e.hasMoreElements()){
                    AclEntryImpl entry = (AclEntryImpl)e.nextElement();
                    Object preference = null;
                    // Entries without a principal are skipped. Any other exception from
                    // getPrincipal is logged and ends the method at once, so no page or message is
                    // written.
                    try{
                        preference = entry.getPrincipal();
                        if(preference == null){
                            continue;
                        }
                    }
                    catch(Exception ex){
                        ServiceLogger.logError(ex);
                        return;
                    }
                    // The sign text comes from the AclManagePanel dialog resources.
                    // removePermission rebuilds the deny text the same way to tell deny labels
                    // from allow labels, so both must use the same resource key.
                    String perSign = JSvrResource.getDlgText("AclManagePanel",
                        entry.isNegative() ? "deny" : "allow");
                    Vector permissions = null;
                    try{
                        // A principal counts as a user when the realm finds a user by its name.
                        // NoSuchUserException sends it to the group table instead. Each table maps
                        // a name to a Vector of labels, created on that name's first entry.
                        User u = realm.getUser(((Principal)preference).getName());
                        if(u != null){
                            if(!userMembers.containsKey(((Principal)preference).getName())){
                                userMembers.put(((Principal)preference).getName(), new Vector());
                            }
                            permissions = (Vector)userMembers.get(((Principal)preference).getName());
                        }
                    }
                    catch(NoSuchUserException ex){
                        // not a user, so the principal is a group
                        if(!groupMembers.containsKey(((Principal)preference).getName())){
                            groupMembers.put(((Principal)preference).getName(), new Vector());
                        }
                        permissions = (Vector)groupMembers.get(((Principal)preference).getName());
                    }
                    Enumeration $e = entry.permissions();
                    while($e.hasMoreElements()){
                        PermissionImpl perm = (PermissionImpl)$e.nextElement();
                        String p = perm.getName();
                        // Labels look like "read(X)", where X is the sign text. The permission
                        // name is the text before the first "(", which is how removePermission
                        // recovers it.
                        permissions.addElement(new StringBuffer().append(p).append("(").append(perSign).append(")").toString());
                    }
                }
            }
            String content = "";
            content += "<input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realmName) + "\">";
            content += "<input type=\"hidden\" name=\"ACL\" value=\"" + escapeHtml(curAcl) + "\">";
            content += " <table border=\"0\" width=\"100%\">";
            content += "  <tr>";
            content += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Permissions</font></strong></td>";
            content += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: [" + escapeHtml(realmName) + "] &nbsp;";
            content += "   ACL: [" + escapeHtml(curAcl) + "]</font></small></td>";
            content += "  </tr>";
            content += " </table>";
            content += " <hr>";
            content += " <div align=\"center\"><center><table border=\"1\" width=\"93%\">";
            content += "  <tr>";
            content += "   <td width=\"100%\"><font face=\"Arial\"><small><strong>Note</strong>: <em>1. The members";
            content += "   enclosed in square brackets &quot;[]&quot; are groups.</small><br>";
            content += "   <small>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 2. Click on Refresh image button to update";
            content += "   permissions list according to the selected user/group.</small></em></font></td>";
            content += "  </tr>";
            content += " </table>";
            content += " </center></div><p>&nbsp;</p>";
            content += " <table border=\"0\" width=\"100%\" height=\"60\">";
            content += "  <tr>";
            content += "   <td width=\"21%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">Users";
            content += "   &amp; Groups:</font></small></u></td>";
            content += "   <td width=\"79%\" valign=\"top\" align=\"left\" height=\"1\"><select name=\"member\" size=\"5\">";
            Vector sperms = null;
            // With no member parameter, the first option gets selected. Its labels then fill the
            // permission box. Users come first, in Hashtable key order, which is not sorted.
            boolean firstSelected = (member == null ? true : false);
            Enumeration users = userMembers.keys();
            while(users.hasMoreElements()){
                String user = (String)users.nextElement();
                String sel = (firstSelected || (member != null && member.equals(user)) ? "selected" : "");
                content += "<option " + sel + " value=\"" + escapeHtml(user) + "\">" + escapeHtml(user) + "</option>";
                firstSelected = false;
                // sperms ends up as the label Vector of the selected option, so the permission box
                // and the Delete button reflect only that member.
                if(sel.length() > 0){
                    sperms = (Vector)userMembers.get(user);
                }
            }
            users = groupMembers.keys();
            while(users.hasMoreElements()){
                String group = (String)users.nextElement();
                // Groups are displayed and matched in bracketed form, but their labels are fetched
                // with the bare group key.
                String user = new StringBuffer().append("[").append(group).append("]").toString();
                String sel = (firstSelected || (member != null && member.equals(user))? "selected" : "");
                content += "<option " + sel + " value=\"" + escapeHtml(user) + "\">" + escapeHtml(user) + "</option>";
                firstSelected = false;
                if(sel.length() > 0){
                    sperms = (Vector)groupMembers.get(group);
                }
            }
            content += "   </select></td>";
            content += "  </tr>";
            content += "  <tr>";
            content += "   <td width=\"21%\" height=\"37\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">Permissions";
            content += "   of The Selected User/Group:</font></small></u></td>";
            content += "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"37\"><select name=\"permission\" size=\"5\">";
            
            
            // The first label is preselected so that pressing Delete always submits a permission
            // value.
            if(sperms != null){
                for(int i = 0; i < sperms.size(); i ++){
                    String perm = (String)sperms.elementAt(i);
                    String selected = (i == 0 ? "selected" : "");
                    content += "<option " + selected + " value=\"" + perm + "\">" + perm + "</option>";
                }
            }

            content += "   </select></td>";
            content += "  </tr>";
            content += "  <tr>";
            content += "   <td width=\"21%\" height=\"37\"></td>";
            content += "   <td width=\"79%\" valign=\"bottom\" align=\"left\" height=\"37\">";
            content += "    <input  type=\"submit\" value=\" Refresh \" name=\"button" + IDS_LIST_PERMISSION + "\">";
            content += "    <input  type=\"submit\" value=\" Add \" name=\"button" + IDS_REQUEST_ADD_PERMISSION + "\">";
            // Delete is offered only when the selected member has at least one label; otherwise
            // removePermission would have no permission to split.
            if(sperms != null && sperms.size() > 0){
                content += "    <input  type=\"submit\" value=\"Delete\" name=\"button" + IDS_DELETE_PERMISSION + "\">";
            }
            content += "    <input  type=\"submit\" value=\"Close\" name=\"button" + IDS_LIST_ACL + "\">";
            content += "   </td>";
            content += "  </tr>";
            content += " </table>";

            writeResponse(content);
        }
        catch(NoSuchRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(BadRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchAclException ex){
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        if(msg != null){
            String[] params = new String[4];
            params[0] = "realm";
            params[1] = realmName;
            params[2] = "ACL";
            params[3] = curAcl;
            printMessage(params, msg, title);
        }
    }
    
    /**
     * Shows the allow/deny/none editor for one member, opened from a member row's Permissions
     * link. The member value has the form "Type_name"; on later submits the name also comes back
     * in the hidden memberName field. The radio layout matches showUserPermissions so
     * updateMemberPermissions can read either form.
     */
    private void showEditMemberPermissions() throws IOException {
        // The link from showAclMembers encodes the name with encodeEsc, so the member value is
        // decoded first; the request property is the fallback when the parameter is absent.
        String member = BaseHttpUtil.decodeEsc(request.getParameter("member"));
        if(member == null){
            member = getPropertyIgnoreCase("member");
        }
        // member form: <Type>_<name>
        String memberName = getPropertyIgnoreCase("memberName");
        if(memberName == null){
            // Without a memberName field, the name is everything after the first underscore and
            // the type is everything before it. For example "Group_dev_team" gives memberName
            // "dev_team" and memberType "Group".
            memberName = member.substring(member.indexOf("_")+1);
        }
        String memberType = member.substring(0, member.indexOf("_"));
        String realmName = request.getParameter("realm");
        if(realmName == null){
            realmName = getPropertyIgnoreCase("realm");
        }
        String curAcl = request.getParameter("acl");
        if(curAcl == null){
            curAcl = getPropertyIgnoreCase("acl");
        }
        String msg = null, title = this.IDS_LIST_PERMISSION;
        try {
            Realm realm = Realm.get(realmName);
            Object preference;
            synchronized(realm) {
                // Only a "User" prefix selects a user lookup; any other prefix, including the
                // "Unknow" type that showAclMembers can emit, is looked up as a group.
                if(member.startsWith("User")){
                    preference = realm.getUser(memberName);
                }
                else{
                    preference = realm.getGroup(memberName);
                }
            }
            Acl acl = realm.getAcl(curAcl);
            Vector grantedPermissions = new Vector();
            Vector deniedPermissions = new Vector();
            synchronized(acl) {
                Enumeration _e = acl.entries();
                while(_e.hasMoreElements()){
                    AclEntryImpl entry = (AclEntryImpl)_e.nextElement();
                    // Same reference comparison as in showUserPermissions: only entries whose
                    // principal is the exact object resolved above are counted.
                    if(entry.getPrincipal() != preference){
                        continue;
                    }
                    Vector permissions = null;
                    if(entry.isNegative()){
                        permissions = deniedPermissions;
                    }
                    else{
                        permissions = grantedPermissions;
                    }
                    Enumeration $e = entry.permissions();
                    while($e.hasMoreElements()){
                        PermissionImpl impl = (PermissionImpl)$e.nextElement();
                        permissions.addElement(impl.getName());
                    }
                }
            }
            String content = "";
            content += "<input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realmName) + "\">";
            // The hidden member and memberName fields carry the identity into the OK submit.
            // There, the presence of memberName tells updateMemberPermissions that the request
            // came from this form and not from the member select list.
            content += "<input type=\"hidden\" name=\"member\" value=\"" + escapeHtml(member) + "\">";
            content += "<input type=\"hidden\" name=\"memberName\" value=\"" + escapeHtml(memberName) + "\">";
            content += "<input type=\"hidden\" name=\"ACL\" value=\"" + escapeHtml(curAcl) + "\">";

            content += " <table border=\"0\" width=\"100%\">";
            content += "  <tr>";
            
            content += "   <td width=\"43%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; Edit User's Permissions</font></strong></td>";
            
            content += "   <td width=\"57%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: [" + escapeHtml(realmName) + "] &nbsp;";
            content += "   ACL: [" + escapeHtml(curAcl) + "]&nbsp; "+escapeHtml(memberType) +":["+ escapeHtml(memberName) + "]</font></small></td>";
            content += "  </tr>";
            content += " </table>";
            content += " <hr>";
            
            content += "<table>";
            
            Enumeration perms = Permissions.elements();
            int id = 0;
            while(perms.hasMoreElements()){
                String permName = ((PermissionImpl)perms.nextElement()).getName();
                // 0 = allow, 1 = deny, 2 = none
                int permState = 0;
                if(grantedPermissions.contains(permName) == deniedPermissions.contains(permName)){
                    permState = 2;
                }
                else if(deniedPermissions.contains(permName)){
                    permState = 1;
                }
                content += "  <tr>";
                content += "   <td width=\"27%\" height=\"22\" align=\"right\" valign=\"top\"><u><small><font face=\"Arial\">";
                content += permName + ":</font></small></u></td>";
                content += "   <td width=\"73%\" valign=\"top\" align=\"left\" height=\"22\">";
                content += "    <input type=\"radio\" name=\"" + id + "\" value=\"allow\" " + (permState == 0 ? "checked" : "")
                        + ">Allow&nbsp;&nbsp;&nbsp; ";
                content += "    <input type=\"radio\" name=\"" + id + "\" value=\"deny\" " + (permState == 1 ? "checked" : "")
                        + ">Deny &nbsp;&nbsp; ";
                content += "    <input type=\"radio\" name=\"" + id + "\" value=\"none\" " + (permState == 2 ? "checked" : "")
                        + ">None</td>";
                content += "  </tr>";
                id ++;
            }
            content += "  <tr>";
            content += "   <td width=\"27%\" height=\"39\" align=\"right\" valign=\"top\"></td>";
            content += "   <td width=\"73%\" valign=\"bottom\" align=\"left\" height=\"39\">";
            
            // OK runs updateMemberPermissions(false), which saves and then shows the ACL member
            // list. Cancel runs IDS_REQUEST_EDIT_ACL_MEMBER and returns to that list unchanged.
            content += "   <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_ADD_PERMISSION + "\">";
            
            content += "   <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_REQUEST_EDIT_ACL_MEMBER + "\"></td>";

            content += "  </tr>";
            content += " </table>";
            
            
            writeResponse(content);
        }
        catch(NoSuchRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(BadRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchAclException ex){
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" does not exist!").toString();
            title = IDS_LIST_ACL;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchUserException ex){
            msg = new StringBuffer().append("User ").append(memberName).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        catch(NoSuchGroupException ex){
            msg = new StringBuffer().append("Group ").append(memberName).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }

        if(msg != null){
            String[] params = new String[4];
            params[0] = "realm";
            params[1] = realmName;
            params[2] = "ACL";
            params[3] = curAcl;
            printMessage(params, msg, title);
        }
    }
    
    /**
     * Removes one permission label, chosen in showPermissions, from the selected member's allow or
     * deny entries. An entry left with no permissions is dropped from the ACL. Afterwards the ACL
     * is saved, the change is logged with the full permission listing, and the permission page is
     * redrawn.
     */
    private void removePermission() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        String member = getPropertyIgnoreCase("member");
        String permission = getPropertyIgnoreCase("permission");
        String msg = null, title = this.IDS_LIST_PERMISSION;
        String memberName = member;
        // A bracketed member is a group, so memberName loses the brackets; the original member
        // string is kept for the group test and for the error page parameters.
        if (member.startsWith("[")) {
            memberName = memberName.substring(1, memberName.length() - 1);
        }
        try {
            Realm pwre = Realm.get(realmName);
            Principal preference;
            synchronized(pwre){
                if (member.startsWith("[")) {
                    preference = pwre.getGroup(memberName);
                }
                else {
                    preference = pwre.getUser(memberName);
                }
            }
                
            // permission form: <name>(<allow|deny>)
            String permName = permission;
            // The label is cut at its first "(" to get the permission name. For example "write(X)"
            // gives "write". A label without "(" would make indexOf return -1 and substring throw.
            permName = permName.substring(0, permission.indexOf("("));
            boolean isNegative = false;
            // The entry kind is chosen by the label's ending: a label ending with the deny text
            // plus ")" targets negative entries, and any other label targets positive entries.
            if (permission.endsWith(new StringBuffer().append(JSvrResource.getDlgText("AclManagePanel", "deny")).append(")").toString())) {
                isNegative = true;
            }
        
            Acl acl = pwre.getAcl(curAcl);
            synchronized(acl){
                Enumeration e = acl.entries();
                while(e.hasMoreElements()){
                    AclEntryImpl entry = (AclEntryImpl)e.nextElement();
                    // Unlike the display methods, this match uses equals on the principal and also
                    // requires the same positive or negative kind, so an allow label never touches
                    // a deny entry.
                    if(entry.getPrincipal() != null && entry.getPrincipal().equals(preference) && entry.isNegative() == isNegative){
                        entry.removePermission(Permissions.getPermission(permName));
                        // When removing the permission empties the entry, the entry is removed as
                        // well, so no empty entries are left to be saved.
                        if (!entry.permissions().hasMoreElements()) {
                            acl.removeEntry(preference, entry);
                        }
                    }
                }
            }
            
            // save acl info to acl file.
            try{
                UserDataToolkit.saveAclProperties((AclImpl)acl);
            }
            catch(IOException ex){
                msg = "Save ACL properties file failed!";
                ServiceLogger.logError(ex);
            }
            
            logManageSuccessEvent(new StringBuffer().append("delete permission from ACL ").append(realmName).append(":").append(curAcl).append(System.getProperty("line.separator")).append(((AclImpl)acl).listPermissions()).toString());
            
            // The member property is unchanged, so the redrawn permission page reselects the same
            // member and shows the remaining labels.
            showPermissions();
        }
        catch(NoSuchRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(BadRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchAclException ex){
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" does not exist!").toString();
            title = IDS_LIST_ACL;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchUserException ex){
            msg = new StringBuffer().append("User ").append(memberName).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        catch(NoSuchGroupException ex){
            msg = new StringBuffer().append("Group ").append(memberName).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        catch(NotOwnerException ex){
            msg = new StringBuffer().append("NotOwnerException: ").append(ex).toString();
            ServiceLogger.logError(ex);
        }
        if(msg != null){
            // The member is passed back too, so the return page can reselect it.
            String[] params = new String[6];
            params[0] = "realm";
            params[1] = realmName;
            params[2] = "ACL";
            params[3] = curAcl;
            params[4] = "member";
            params[5] = member;
            printMessage(params, msg, title);
        }
    }
    
    /**
     * Renders the ACL table for a realm. Each row links to the member editor, and rows other than
     * the built-in ACLs also get a Delete link. A null realm name falls back to getCurEditRealm. A
     * bad realm sends the user home with a message.
     */
    private void listAcls(String realmName) throws IOException {
        String msg = null;
        if (realmName == null) {
            realmName = getCurEditRealm();
        }
        try {
            Realm realm = Realm.get(realmName);
            String content = "";
            content += "<html>";
            content += "<head>";
            content += "<title>ACL List</title>";
            content += "</head>";
            
            content += "<body>";
           
            
            content += "<table width=100% border=0>";
            content += "  <tbody>";
            content += "    <tr>";
            content += "      <td width=32%><strong><font face=Arial>&nbsp; ACL List</font></strong></td>";
            content += "      <td width=68%>";
            content += "        <p align=right><small><font face=Arial>Selected Realm: [" + escapeHtml(realmName) + "]</font></small></p>";
            content += "      </td>";
            content += "    </tr>";
            content += "  </tbody>";
            content += "</table>";

            content += "<hr>";
            // The create link passes the realm as a query parameter; showNewAclForm reads it back
            // with request.getParameter.
            content += "<p align=left><font face=Arial size=2>&nbsp;<a href=" + IDS_REQUEST_NEW_ACL + "?realm=" + escapeHtml(realmName) + "><img border=0 src="
                    + getImage("create") + " width=18 height=13>Create a new ACL</a></font></p>";
            content += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realmName) + "\">";
            content += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolordark=#C0C0C0 bordercolorlight=#C0C0C0>";
            Enumeration aclNames = realm.getAclNames();
            
            content += "<tr bgcolor=\"#5095ba\">";
            content += "    <td><font color=\"#FFFFFF\" size=2>&nbsp;<font face=\"Arial\"><strong>Name</strong></font></font></td>";
            content += "    <td width = \"40%\"><font color=\"#FFFFFF\" size=2>&nbsp;<font face=\"Arial\"><strong>Members</strong></font></font></td>";
            content += "    <td align=\"center\">&nbsp;</td>";
            content += "  </tr>";
            
            while (aclNames.hasMoreElements()) {
                String aclName = (String)aclNames.nextElement();
                content += "  <tr>";
                content += "    <td><font size=2 face=Arial>&nbsp;" + escapeHtml(aclName) + "</a></font></td>";
                // The ACL name is encodeEsc-encoded in links, and showAclMembers, addAclMembers
                // and removeAclMembers decode it on the way back.
                content += "    <td><font size=2 face=Arial>&nbsp;<a href=" + IDS_REQUEST_EDIT_ACL_MEMBER 
                        + "?realm=" + escapeHtml(realmName) + "&acl=" + BaseHttpUtil.encodeEsc(aclName) 
                        + ">ACL Members</a></font></td>";
                // the built-in ACLs cannot be deleted
                if (!(aclName.equalsIgnoreCase("adminAcl") || aclName.equalsIgnoreCase("rootAcl"))) {
                	// The name test ignores case, so any spelling of adminAcl or rootAcl gets no
                	// Delete cell.
                	content += "    <td width=50 align=center><font size=2 face=Arial><a href=" + IDS_REQUEST_REMOVE_ACL + "?realm=" 
                            + escapeHtml(realmName) + "&acl=" + BaseHttpUtil.encodeEsc(aclName) + ">Delete</a></font></td>";
                }
                content += "  </tr>";
            }
            content += "</table>";
            
            content += "</body>";
            
            content += "</html>";
            
            writeResponse(content);
        }
        catch(NoSuchRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        catch(BadRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            ServiceLogger.logError(ex);
        }
        if(msg != null){
            printMessage(msg, HomeProcessor.IDS_REQUEST_HOME);
        }
    }
    
    /**
     * Handles the OK button of the rename form: the ACL named by oldAcl is given the name in the
     * ACL field, saved, logged and the list redrawn. Blank names are rejected before the realm is
     * looked up.
     */
    private void createAcl() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        String oldAcl = getPropertyIgnoreCase("oldAcl");
        String msg = null, title = this.IDS_LIST_ACL;
        if(curAcl.trim().equals("")){
            msg = "ACL name cannot be blank!";
            title = this.IDS_LIST_ACL;
        }
        else{
            try {
                Realm realm = Realm.get(realmName);
                AclImpl obj = null;
                // Any failure while fetching or renaming, such as an unknown oldAcl, is printed
                // and leaves obj null. The save, log and list steps are then skipped.
                try{
                	obj = (AclImpl)realm.getAcl(oldAcl);
                	obj.setName(null, curAcl);
                }
                catch(Throwable ex){
                    ex.printStackTrace();
                }
                
                if(obj != null){
                    // save acl info to acl file.
                    try{
                        UserDataToolkit.saveAclProperties(obj);
                    }
                    catch(IOException ex){
                        msg = "Save ACL properties file failed!";
                        ServiceLogger.logError(ex);
                    }
                    logManageSuccessEvent(new StringBuffer().append("create ACL ").append(realm.getName()).append(":").append(curAcl).toString());
                    listAcls(realmName);
                }
            }
            catch(NoSuchRealmException ex){
                msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
                ServiceLogger.logError(ex);
            }
            catch(BadRealmException ex){
                msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
                ServiceLogger.logError(ex);
            }
        }
        if(msg != null){
            String[] params = new String[2];
            params[0] = "realm";
            params[1] = realmName;
            printMessage(params, msg, title);
        }
    }
    
    /**
     * Renders the rename form for an existing ACL. The variable aclName holds the escaped realm
     * parameter, and oldAclName holds the current ACL name. Both travel as hidden fields, and OK
     * submits IDS_EDIT_ACL, which createAcl handles.
     */
    private void showAclNameForm() throws IOException {
        String aclName = escapeHtml(request.getParameter("realm"));
        String oldAclName = escapeHtml(BaseHttpUtil.decodeEsc(request.getParameter("acl")));
        
        String content = "";
        content += "<input type=\"hidden\" name=\"realm\" value=\"" + aclName + "\">";
        content += "<input type=\"hidden\" name=\"oldAcl\" value=\"" + oldAclName + "\">";
        content += " <table border=\"0\" width=\"100%\">";
        content += "  <tr>";
        content += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; New ACL</font></strong></td>";
        content += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: [" + aclName + "]</font></small></td>";
        content += "  </tr>";
        content += " </table>";
        content += " <hr>";
        
        content += " <table border=\"0\" width=\"100%\" height=\"60\">";
        content += "  <tr>";
        content += "   <td width=\"14%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">ACL";
        content += "   Name:</font></small></u></td>";
        content += "   <td width=\"86%\" valign=\"top\" align=\"left\" height=\"1\">";
        // The value attribute is unquoted. escapeHtml turns spaces, '=' and quote characters into
        // character references, so the current name still fills exactly one attribute token.
        content += "   <input type=\"text\" name=\"ACL\" size=\"20\" value=" + oldAclName + "></td>";
        content += "  </tr>";
        content += "  <tr>";
        content += "   <td width=\"14%\" height=\"37\"></td>";
        content += "   <td width=\"86%\" valign=\"bottom\" align=\"left\" height=\"37\">";
        
        content += "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_EDIT_ACL + "\">";
        
        content += "    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_ACL + "\"></td>";
        content += "  </tr>";
        content += " </table>";
        writeResponse(content);
    }
    
    /**
     * Runs the base processing, then dispatches the action to one handler. Names are compared
     * ignoring case, and a name matching none of the branches produces no output here. The base
     * call comes first; the handlers read the inherited request and action members, not these
     * parameters.
     */
    public void processEvent(String action,
                             Properties config,
                             HttpServletRequest request,
                             HttpServletResponse response) throws IOException{
        super.processEvent(action, config, request, response);
        if(action.equalsIgnoreCase(IDS_LIST_ACL)){
            listAcls(null);
        }
        else if(action.equalsIgnoreCase(IDS_NEW_ACL)){
            createAclFromForm();
        }
        else if(action.equalsIgnoreCase(IDS_ADD_ACL_MEMBER)){
            addAclMembers();
        }
        else if(action.equalsIgnoreCase(IDS_EDIT_ACL)){
            createAcl();
        }
        else if(action.equalsIgnoreCase(IDS_REQUEST_NEW_ACL)){
            showNewAclForm();
        }
        else if(action.equalsIgnoreCase(IDS_REQUEST_EDIT_ACL)){
            showAclNameForm();
        }
        else if(action.equalsIgnoreCase(IDS_REMOVE_ACL)){
            removeAcl();
        }
        else if(action.equalsIgnoreCase(IDS_REMOVE_ACL_MEMBER)){
            removeAclMembers();
        }
        else if(action.equalsIgnoreCase(IDS_REQUEST_REMOVE_ACL)){
            confirmRemoveAcl();
        }
        else if(action.equalsIgnoreCase(IDS_LIST_PERMISSION)){
            showPermissions();
        }
        else if(action.equalsIgnoreCase(IDS_ADD_PERMISSION)){
            // OK and Apply both save through the same method. The flag only decides which page is
            // shown afterwards.
            updateMemberPermissions(false);//ok
        }
        else if(action.equalsIgnoreCase(IDS_APPLY_PERMISSION)){
            updateMemberPermissions(true);//apply.
        }
        else if(action.equalsIgnoreCase(IDS_REQUEST_ADD_PERMISSION)){
            showUserPermissions();
        }
        else if(action.equalsIgnoreCase(IDS_DELETE_PERMISSION)){
            removePermission();
        }
        else if(action.equalsIgnoreCase(IDS_REQUEST_EDIT_ACL_MEMBER)){
            showAclMembers();
        }
        else if(action.equalsIgnoreCase(IDS_REQUEST_EDIT_MEMBER_PERMISSION)){
            showEditMemberPermissions();
        }
    }
    
    /**
     * Asks for confirmation before deleting. rootAcl and adminAcl are refused outright with a
     * message returning to the ACL list. For other ACLs, the last array lists label and action
     * alternately: Yes goes to IDS_REMOVE_ACL and No goes to IDS_LIST_ACL.
     */
    private void confirmRemoveAcl() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        if (curAcl.equals("rootAcl") || curAcl.equals("adminAcl")) {
        	String msg = new StringBuffer().append("ACL ").append(curAcl).append(" cannot be deleted!").toString();
        	printMessage(new String[]{"realm", realmName}, msg, this.IDS_LIST_ACL);
        }
        else {
        	String msg = new StringBuffer().append("  Do you confirm to delete ACL \"").append(curAcl).append("\"?").toString();
        	printMessage(new String[]{"realm", realmName, "ACL", curAcl}, msg,
                new String[] { " " + "Yes" + " ", this.IDS_REMOVE_ACL, " " + "No" + " ", this.IDS_LIST_ACL });
        }
    }
    
    
    /**
     * Deletes an ACL unless some realm resource still names it. It scans resources first; the
     * first resource whose ACL name matches, ignoring case, sets the refusal message, logs a
     * failed event and stops the scan.
     */
    private void removeAcl() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        String msg = null, title = this.IDS_LIST_ACL;
        try {
            Realm realm = Realm.get(realmName);
            // an ACL still used by a resource cannot be deleted
            Enumeration resources = realm.getResources();
            while (resources.hasMoreElements()) {
                Resource res = (Resource)resources.nextElement();
                if (res.getAclName().equalsIgnoreCase(curAcl)) {
                    msg = JSvrResource.getMessage("SVR_46", (Object)curAcl);
                    logManageFailEvent(new StringBuffer().append("delete ACL ").append(realmName).append(":").append(curAcl).toString());
                    break;
                }
            }
            if (msg == null) {
                // The ACL is dropped from the realm before its stored data is deleted. A
                // NoSuchAclException from deleteAcl skips both the data deletion and the success
                // log.
                realm.deleteAcl(curAcl);
                UserDataToolkit.deleteAclData(realmName, curAcl);
                logManageSuccessEvent(new StringBuffer().append("delete ACL ").append(realmName).append(":").append(curAcl).toString());
                listAcls(realmName);
            }
        }
        catch(NoSuchRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(BadRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchAclException ex){
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" does not exist!").toString();
            ServiceLogger.logError(ex);
        }
        if(msg != null){
            String[] params = new String[2];
            params[0] = "realm";
            params[1] = realmName;
            printMessage(params, msg, title);
        }
    }
    
    /**
     * Escapes text for HTML output, including unquoted attributes. Besides & < > " and ', it
     * writes backtick, '=', space, tab, newline, carriage return and form feed as decimal
     * references. For example the value a b="c" becomes a&#32;b&#61;&quot;c&quot;. String.valueOf
     * turns null into the text "null", so a missing parameter prints that word instead of failing.
     */
    private static String escapeHtml(String s) {
        String str = String.valueOf(s);
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                case '`': case '=': case ' ': case '\t': case '\n': case '\r': case '\f':
                    sb.append("&#").append((int)c).append(';');
                    break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Registers all sixteen action names with the inherited actions list, so this processor is
     * offered every action that processEvent dispatches.
     */
    public AclProcessor() {
        super();
        actions.addElement(IDS_LIST_ACL);
        actions.addElement(IDS_NEW_ACL);
        actions.addElement(IDS_ADD_ACL_MEMBER);
        actions.addElement(IDS_EDIT_ACL);
        
        actions.addElement(IDS_REQUEST_NEW_ACL);
        actions.addElement(IDS_REQUEST_EDIT_ACL);
        actions.addElement(IDS_REMOVE_ACL);
        actions.addElement(IDS_REMOVE_ACL_MEMBER);
        actions.addElement(IDS_REQUEST_REMOVE_ACL);
        
        actions.addElement(IDS_LIST_PERMISSION);
        actions.addElement(IDS_ADD_PERMISSION);
        actions.addElement(IDS_APPLY_PERMISSION);
        actions.addElement(IDS_REQUEST_ADD_PERMISSION);
        actions.addElement(IDS_DELETE_PERMISSION);
        
        actions.addElement(IDS_REQUEST_EDIT_ACL_MEMBER);
        actions.addElement(IDS_REQUEST_EDIT_MEMBER_PERMISSION);
    }

    /**
     * Deletes ACL members checked in the member table. Each parameter "delete_<name>" is decoded,
     * and every entry whose principal name equals the name, ignoring case, is removed, both allow
     * and deny entries. The ACL is then saved and the member page redrawn. Any Throwable is only
     * logged, so no page is written for it.
     */
    private void removeAclMembers() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        // The ACL name may be encodeEsc-encoded from the member links, so it is decoded before
        // lookup.
        String curAcl = BaseHttpUtil.decodeEsc(getPropertyIgnoreCase("acl"));
        String msg = null;

        Enumeration params = request.getParameterNames();
        
        try{
            AclImpl acl = (AclImpl)Realm.get(realmName).getAcl(curAcl);
            
            while (params.hasMoreElements()) {
                String p = BaseHttpUtil.decodeEsc((String)params.nextElement());
                if (p.startsWith("delete_")) {
                    p = p.substring("delete_".length());
                }
                else {
                    continue;
                }
                Enumeration entries = acl.entries();
                while (entries.hasMoreElements()) {
                    AclEntry entry = (AclEntry)(entries.nextElement());
                    // The comparison ignores case, so a checked "delete_Alice" also removes
                    // entries for a principal named "alice".
                    if (entry.getPrincipal().getName().equalsIgnoreCase(p)) {
                        acl.removeEntry(null, entry);
                    }
                }
            }
            try {
                UserDataToolkit.saveAclProperties(acl);
            }
            catch (IOException ex) {
                msg = "Save ACL properties file failed!";
                ServiceLogger.logError(ex);
            }
            if (msg != null) {
                String[] params2 = new String[4];
                params2[0] = "realm";
                params2[1] = realmName;
                params2[2] = "ACL";
                params2[3] = curAcl;
                // A failed save prints a message that returns to the current action, and the
                // member page is still written after it.
                printMessage(params2, msg, action);  
            }
            showAclMembers();
        }
        catch(Throwable ex){
            ServiceLogger.logError(ex);
        }
    }
    
    /**
     * Renders the ACL member editor. The first table lists current members with delete checkboxes
     * and Permissions links. A toggled second table lists the realm's users and groups that are
     * not yet members, with add checkboxes. Realm and ACL come from raw parameters first, with
     * decoded request properties as the fallback.
     */
    private void showAclMembers() throws IOException {
        //List the name which is group or user.
        String realmName = request.getParameter("realm");
        String curAcl = request.getParameter("acl");
        if (realmName == null) {
            realmName = getPropertyIgnoreCase("realm");
        }
        if (curAcl == null) {
            curAcl = BaseHttpUtil.decodeEsc(getPropertyIgnoreCase("acl"));
        }
        String msg = null;
        try {
        	SharedPasswordRealm realm = (SharedPasswordRealm) Realm.get(realmName);
        	AclImpl acl = (AclImpl)realm.getAcl(curAcl);
            
            String content = "";
            
            // On load, init calls show once on non-layer browsers. The div's inline visibility
            // starts unset, so that first call hides the add list; each click on Add member then
            // toggles it.
            content += "<script>";
            content += "NS4 = (document.layers) ? 1 : 0;";
                        
            content += "function init(){";
            content += "    if (!NS4){";
            content += "        show();";
            content += "    }";
            content += "}";
                        
            content += "function show() {";
            content += "    if (allList.style.visibility == \"hidden\")";
            content += "        allList.style.visibility = \"visible\";";
            content += "    else ";
            content += "        allList.style.visibility = \"hidden\";";
            content += "}";
            
            content += "</script>";
            
            
            
            
            
            content += "<html>";
            content += "<head>";
            content += "<title>Edit Group Members</title>";
            content += "</head>";
            
            content += "<body onLoad=\"init()\">";
            
            
            content += "<table width=100% border=0>";
            content += "  <tbody>";
            content += "    <tr>";
            content += "      <td width=32%><strong><font face=Arial>Edit ACL Members</font></strong></td>";
            content += "      <td width=68%>";
            content += "        <p align=right><font face=Arial><small>Selected Realm:[" + escapeHtml(realmName) + "] &nbsp;ACL:[" + escapeHtml(curAcl) + "]</small></font></p>";
            content += "      </td>";
            content += "    </tr>";
            content += "  </tbody>";
            content += "</table>";
            
            content += "<hr>";
            content += "<p align=left><font face=Arial>Member list:</font></p>";
            
            
            
            content += "<form >";
            content += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
            
            
            
            content += "  <tr>";
            content += "    <td width=62 bgcolor=#5095ba align=center><font color=#FFFFFF face=Arial><b style=\"font-size=12px\">&nbsp;</b></font></td>";
            content += "    <td width=151 bgcolor=#5095ba><font color=#FFFFFF face=Arial><b style=\"font-size=12px\">&nbsp;Name</b></font></td>";
            content += "    <td width=172 bgcolor=#5095ba><font color=#FFFFFF face=Arial><b style=\"font-size=12px\">&nbsp;Type</b></font></td>";
            content += "    <td width=305 bgcolor=#5095ba>&nbsp;</td>";
            content += "  </tr>";
            Enumeration entries = acl.entries();
            // names of the principals already listed as members
            Vector vec = new Vector();
            
            while (entries.hasMoreElements()) {
                AclEntry entry = (AclEntry)entries.nextElement();
                
				if (entry.getPrincipal() == null) {
                	continue;
                }
                String p = entry.getPrincipal().getName();
                // A principal with both an allow and a deny entry is listed once. The names
                // collected in vec also keep existing members out of the add list below.
                if (vec.contains(p)) continue;
                vec.addElement(p);
                // The type is taken from the principal's class: User or Group, else "Unknow". It
                // goes into the Permissions link as the Type part of member=Type_name, which
                // showEditMemberPermissions splits at the first underscore.
                String type = "Unknow";
                Principal pp = entry.getPrincipal();
                if (pp instanceof User) {
                	type = "User";
                }
                else if (pp instanceof Group) {
                	type = "Group";
                }
                
                content += "  <tr>";
                content += "    <td width=62 align=center>";
                
                // The checkbox name carries the encoded principal name; removeAclMembers strips
                // "delete_" and decodes it, and the value ON is not read.
                content += "      <font face=Arial size=2><input type=checkbox name=delete_" + BaseHttpUtil.encodeEsc(p)
                        + " value=ON></font></td>";
                
                content += "    <td width=151><font face=Arial size=2>&nbsp;" + escapeHtml(p) + "</font></td>";
                content += "    <td width=172><font face=Arial size=2>&nbsp;" + type + "</font></td>";
                content += "    <td width=305><font face=Arial size=2>&nbsp;<a href="
                    + IDS_REQUEST_EDIT_MEMBER_PERMISSION + "?realm=" + escapeHtml(realmName)
                    + "&acl=" + BaseHttpUtil.encodeEsc(curAcl) + "&member=" + type + "_"
                    + BaseHttpUtil.encodeEsc(p) + ">Permissions</a></font></td>";
                content += "  </tr>";
            }
            
            content += "  <tr>";
            content += "    <td width=\"100%\" colspan=\"4\">";
            
            content += "      <p align=right><input type=submit value=Delete name=button" 
				+ IDS_REMOVE_ACL_MEMBER + "></td>";
            
            content += "  </tr>";
            
            content += "</table>";
            
            
            content += "<p align=left><a onclick=\"show()\"><font face=Arial size=2>&nbsp;<img border=0 src="
                + getImage("create") + " width=18 height=13>Add member</font></a></p>";
            content += "<div ID=allList>";
            
            
            // Hidden realm and acl fields let the Add submit reach addAclMembers with the same
            // ACL; the acl field is HTML-escaped, not encodeEsc-encoded.
            content += "<form >";
            content += " <input type=\"hidden\" name=\"realm\" value=\"" + escapeHtml(realmName) + "\">";
            content += " <input type=\"hidden\" name=\"acl\" value=\"" + escapeHtml(curAcl) + "\">";
            
            content += "<table border=1 width=100% bordercolor=#C0C0C0 cellspacing=0 cellpadding=0 bordercolorlight=#C0C0C0 bordercolordark=#C0C0C0>";
            
            content += "  <tr>";
            
            content += "    <td width=6% bgcolor=#5095ba><font color=#FFFFFF face=Arial><b>&nbsp;</b></font></td>";
            
            content += "    <td width=60% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Name</b></font></td>";
            
            content += "    <td width=34% bgcolor=#5095ba><font color=#FFFFFF face=Arial size=2><b>&nbsp;Type</b></font></td>";
            
            content += "  </tr>";
            
            Enumeration users = realm.getUsers();
            
            while (users.hasMoreElements()) {
                Principal user = (User)users.nextElement();
                // Users already listed as members are skipped by name. Each remaining user gets a
                // checkbox named "add_User_" plus its encoded name, which addAclMembers parses.
                if (vec.contains(user.getName())) continue;
                content += "  <tr>";
                
                content += "    <td width=6% align=center>";
                
                content += "      <font face=Arial size=2><input type=checkbox name=add_User_" + BaseHttpUtil.encodeEsc(user.getName()) + " value=ON></font></td>";
                
                content += "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml(user.getName()) + "</font></td>";
                
                content += "    <td width=34%><font face=Arial size=2>&nbsp;User</font></td>";
                
                content += "  </tr>";
            }
            
            Enumeration groups = realm.getGroups();
            while (groups.hasMoreElements()) {
                Principal user = (Group)groups.nextElement();
                // Groups use the same name check against vec and the "add_Group_" prefix.
                if (vec.contains(user.getName())) continue;
                content += "  <tr>";
                
                content += "    <td width=6% align=center>";
                
                content += "      <font face=Arial size=2><input type=checkbox name=add_Group_" + BaseHttpUtil.encodeEsc(user.getName()) + " value=ON></font></td>";
                
                content += "    <td width=60%><font face=Arial size=2>&nbsp;" + escapeHtml(user.getName()) + "</font></td>";
                content += "    <td width=34%><font face=Arial size=2>&nbsp;Group</font></td>";
                content += "  </tr>";
            }
            
            content += "  <tr><td width=\"100%\" colspan=\"3\">";
            
            content += "      <p align=right><input type=submit value=Add name=button" 
				+ IDS_ADD_ACL_MEMBER + ">";
            
            content += "  </td></tr>";
            
            content += "</table>";
            
            content += "</form>";
            
            content += "</div>";
            
            content += "</body>";
            
            content += "</html>";
            
            writeResponse(content);
        }
        catch (NoSuchRealmException ex2) {
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            ServiceLogger.logError(ex2);
        }
        catch (BadRealmException ex3) {
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            ServiceLogger.logError(ex3);
        }
        catch (NoSuchAclException ex4) {
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" is invalid!").toString();
            ServiceLogger.logError(ex4);
        }
        if (msg != null) {
            String[] params = new String[4];
            params[0] = "realm";
            params[1] = realmName;
            params[2] = "ACL";
            params[3] = curAcl;
            printMessage(params, msg, action);
        }
    }
    
    /**
     * Creates a new ACL from the New ACL form. The checks run in order: blank name, forbidden
     * characters, and an existing ACL of that name. Only when all pass is the ACL made, saved,
     * logged and the list redrawn; otherwise a message returns to the ACL list.
     */
    private void createAclFromForm() throws IOException {
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        String msg = null, title = this.IDS_LIST_ACL;
        // Any of these characters, including space, tab and newline, rejects the name. For example
        // "sales team" fails on the space, while "sales_team" passes because the underscore is not
        // in the set.
        String excludesChars = "!#$%^&*()<>[]=\\/|\"?. {}:;" + '\t' + "\n";
        if(curAcl.trim().equals("")){
            msg = "ACL name cannot be blank!";
            title = this.IDS_LIST_ACL;
        }
        else if (MiscTools.containChar(curAcl, excludesChars)) {
            msg = JSvrResource.getMessage("SVR_43", (Object)"\"!#$%^&*()<>[]=\\/|\"?. {}:;\"");
            title = this.IDS_LIST_ACL;
        }
        else{
            try {
                Realm realm = Realm.get(realmName);
                AclImpl obj = null;
                try{
                    // An existing name sets the message and leaves obj null, so nothing is created
                    // or saved.
                    if (realm.isAclExist(curAcl)) {
                        msg = new StringBuffer().append("ACL ").append(curAcl).append(" already exists!").toString();
                        title = this.IDS_LIST_ACL;
                    }
                    else {
                       // The ACL is made with a null owner argument.
                       obj = (AclImpl)realm.makeAcl(curAcl, null);
                    }
                }
                catch(Throwable ex){
                    // Any other failure while checking or making the ACL is printed and leaves obj
                    // null; with no message set, nothing further is written.
                    ex.printStackTrace();
                }
                
                if(obj != null){
                    // save acl info to acl file.
                    try{
                        UserDataToolkit.saveAclProperties(obj);
                    }
                    catch(IOException ex){
                        msg = "Save ACL properties file failed!";
                        ServiceLogger.logError(ex);
                    }
                    logManageSuccessEvent(new StringBuffer().append("create ACL ").append(realm.getName()).append(":").append(curAcl).toString());
                    listAcls(realmName);
                }
            }
            catch(NoSuchRealmException ex){
                msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
                ServiceLogger.logError(ex);
            }
            catch(BadRealmException ex){
                msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
                ServiceLogger.logError(ex);
            }
        }
        if(msg != null){
            String[] params = new String[2];
            params[0] = "realm";
            params[1] = realmName;
            printMessage(params, msg, title);
        }
    }
    
    /**
     * Renders the empty New ACL form. aclName holds the escaped realm parameter, carried in a
     * hidden field. OK submits IDS_NEW_ACL to createAclFromForm. The 32-character maxlength is
     * enforced only by the browser.
     */
    private void showNewAclForm() throws IOException {
        String aclName = escapeHtml(request.getParameter("realm"));
        
        String content = "";
        content += " <table border=\"0\" width=\"100%\">";
        content += "  <tr>";
        content += "   <td width=\"32%\"><strong><font face=\"Arial\">&nbsp;&nbsp;&nbsp; New ACL</font></strong></td>";
        content += "   <td width=\"68%\"><p align=\"right\"><small><font face=\"Arial\">Selected Realm: [" + aclName + "]</font></small></td>";
        content += "  </tr>";
        content += " </table>";
        content += " <hr>";
        
        content += " <table border=\"0\" width=\"100%\" height=\"60\">";
        content += "  <tr>";
        content += "   <td width=\"14%\" align=\"right\" valign=\"top\" height=\"1\"><u><small><font face=\"Arial\">ACL";
        content += "   Name:</font></small></u></td>";
        content += "   <td width=\"86%\" valign=\"top\" align=\"left\" height=\"1\">";
        content += " <input type=\"hidden\" name=\"realm\" value=\"" + aclName + "\">";
        content += "   <input type=\"text\" name=\"ACL\" size=\"20\" maxlength=\"32\"></td>";
        content += "  </tr>";
        content += "  <tr>";
        content += "   <td width=\"14%\" height=\"37\"></td>";
        content += "   <td width=\"86%\" valign=\"bottom\" align=\"left\" height=\"37\">";
        
        content += "    <input  type=\"submit\" value=\" OK \" name=\"button" + IDS_NEW_ACL + "\">";
        
        content += "    <input  type=\"submit\" value=\"Cancel\" name=\"button" + IDS_LIST_ACL + "\"></td>";
        content += "  </tr>";
        content += " </table>";
        writeResponse(content);
    }
    
    
    
    /**
     * Replaces a member's ACL entries with what the permission form submitted. Every entry whose
     * principal name matches, ignoring case, is removed. One positive entry is built from radios
     * set to allow and one negative entry from radios set to deny, and each is added only if it
     * has a permission. The ACL is then saved and logged, and a page chosen by the apply flag is
     * shown.
     */
    private void updateMemberPermissions(boolean apply) throws IOException {
        String member = getPropertyIgnoreCase("memberName");
        // The memberName field exists only on the form from showEditMemberPermissions. Its absence
        // means the request came from showUserPermissions, whose select value may be a bracketed
        // group name that is unwrapped here.
        boolean fromMemberList = (member == null);
        if(fromMemberList){
            member = getPropertyIgnoreCase("member");
            if(member != null && member.startsWith("[") && member.endsWith("]")){
                member = member.substring(1, member.length() - 1);
            }
        }
        String realmName = getPropertyIgnoreCase("realm");
        String curAcl = getPropertyIgnoreCase("ACL");
        String msg = null, title = this.IDS_LIST_PERMISSION;
        String n = member;
        try{
            Acl acl = Realm.get(realmName).getAcl(curAcl);
            synchronized(acl){
                Object obj = null;
                Enumeration entries = acl.entries();
                //remove acl entry of the named principal.
                while(entries.hasMoreElements()){
                    AclEntryImpl entry = (AclEntryImpl)entries.nextElement();
                    if(null == entry.getPrincipal()){
                        continue;
                    }
                    Principal pp = entry.getPrincipal();
                    // Matching ignores case and entry kind, so both allow and deny entries for the
                    // name are removed before the new ones are built.
                    if(pp.getName().equalsIgnoreCase(n)){
                        acl.removeEntry(null, entry);
                    }
                }
                //Granted Permissions!
                AclEntryImpl entry = new AclEntryImpl(n);
                // The new entries are built from the bare name and the realm name only; the user
                // or group type is not passed to them.
                entry.setRealmName(realmName);

                int permCount = 0;
                boolean emptyGrantedPermissions = true;
                Enumeration perms = Permissions.elements();
                while(perms.hasMoreElements()){
                    PermissionImpl perm = (PermissionImpl)perms.nextElement();
                    // Radio groups are read by their counter name in the same
                    // Permissions.elements() order used to render them. For example, with
                    // permissions read, write, delete and radios 0=allow, 1=deny, 2=none, the
                    // positive entry gets {read}, the negative entry gets {write}, and delete goes
                    // in neither.
                    if(getPropertyIgnoreCase("" + permCount).equals("allow")){
                        entry.addPermission(perm);
                        emptyGrantedPermissions = false;
                    }
                    permCount ++;
                }

                // Denied Permissions.
                AclEntryImpl nEntry = new AclEntryImpl(n);
                nEntry.setRealmName(realmName);
                // This flag marks the second entry as a deny entry; the separate counter cc walks
                // the radio names again from zero.
                nEntry.setNegativePermissions();
                boolean emptyDeniedPermissions = true;
                int cc = 0;
                Enumeration ee = Permissions.elements();
                while(ee.hasMoreElements()){
                    PermissionImpl p = (PermissionImpl)ee.nextElement();
                    if(getPropertyIgnoreCase("" + cc).equals("deny")){
                        nEntry.addPermission(p);
                        emptyDeniedPermissions = false;
                    }
                    cc ++;
                }
            
                
                if(emptyGrantedPermissions == false){
					// Empty entries are never added, so setting every radio to None leaves the
					// member with no entries and removes it from the ACL's member list.
					acl.addEntry(null, entry);
                }
                if(emptyDeniedPermissions == false){
					acl.addEntry(null, nEntry);
                }
            }
            
            // save new one to acl file.
            try{
                // The save runs after the ACL monitor is released; a failure only sets the
                // message, and the in-memory changes remain.
                UserDataToolkit.saveAclProperties((AclImpl)acl);
            }
            catch(IOException ex){
                msg = "Save ACL properties file failed!";
                ServiceLogger.logError(ex);
            }
            logManageSuccessEvent(new StringBuffer().append("add permission to ACL ").append(realmName).append(":").append(curAcl).append(System.getProperty("line.separator")).append(((AclImpl)acl).listPermissions()).toString());
            // Apply redraws the same editor the request came from, chosen by fromMemberList; OK
            // goes to the ACL member list.
            if(apply == true){
                if(fromMemberList){
                    showUserPermissions();
                }
                else{
                    showEditMemberPermissions();
                }
            }
            else{
                // Do not need apply, this is ok.
                showAclMembers();
            }
        }
        catch(NoSuchRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" does not exist!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(BadRealmException ex){
            msg = new StringBuffer().append("Realm ").append(realmName).append(" is invalid!").toString();
            title = RealmProcessor.IDS_LIST_REALM;
            ServiceLogger.logError(ex);
        }
        catch(NoSuchAclException ex){
            msg = new StringBuffer().append("ACL ").append(curAcl).append(" does not exist!").toString();
            title = IDS_LIST_ACL;
            ServiceLogger.logError(ex);
        }
        catch(NotOwnerException ex){
            msg = new StringBuffer().append("NotOwnerException:").append(ex).toString();
            ServiceLogger.logError(ex);
        }
        if(msg != null){
            String[] params = new String[4];
            params[0] = "realm";
            params[1] = realmName;
            params[2] = "ACL";
            params[3] = curAcl;
            printMessage(params, msg, title);
        }
    }

}
