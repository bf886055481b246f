/*
 * Holds a fixed, class-wide table that links server commands to the permissions they need and
 * links each primitive permission back to one command. The static initializer fills all three
 * collections once when the class loads, and nothing here changes them afterwards. parseCmds
 * answers which permissions a command requires, getCmd gives the command that stands for a
 * permission, and getPermission finds a primitive permission by its name. elements and size expose
 * the ordered list of the seven primitive permissions.
 */
package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPrivilege;
import jet.cs.util.APIConst;

public class JSPermissionImpl extends JPermissionImpl {
    /**
     * Static, so every instance and every caller shares the same list; its order (VISIBLE first,
     * GRANT last) is the order seen by elements and by the scan in getPermission.
     */
    private static Vector permissions = new Vector();
    // command -> Vector of permissions required for it
    private static Hashtable cmdPermissions = null;
    // permission -> representative command
    private static Hashtable permissionCmds = null;

    /**
     * Passes privilege, action and policy straight to JPermissionImpl; the static tables are not
     * touched.
     */
    public JSPermissionImpl( JPrivilege name, int action,JPolicy policy ) {
      super( name, action,policy );
    }

    static{
        permissions.addElement(JPermissionImpl.VISIBLE);
        permissions.addElement(JPermissionImpl.READ);
        permissions.addElement(JPermissionImpl.WRITE);
        permissions.addElement(JPermissionImpl.EXECUTE);
        permissions.addElement(JPermissionImpl.SCHEDULE);
        permissions.addElement(JPermissionImpl.DELETE);
        permissions.addElement(JPermissionImpl.GRANT);

        cmdPermissions = new Hashtable();
        permissionCmds = new Hashtable();

        // Each of these seven commands is also put in cmdPermissions below with a vector holding
        // the same permission, so parseCmds(getCmd(READ)) gives back a vector containing READ.
        permissionCmds.put(JPermissionImpl.VISIBLE, APIConst.CMD_VISIBLE);
        permissionCmds.put(JPermissionImpl.READ, CSUtil.CMD_GET_CAT_RPTS);
        permissionCmds.put(JPermissionImpl.WRITE, CSUtil.CMD_TESTING_BEFORE_DEPLYCAT);
        permissionCmds.put(JPermissionImpl.EXECUTE, CSUtil.CMD_EXPORT_RESULT);
        permissionCmds.put(JPermissionImpl.SCHEDULE, CSUtil.CMD_SUBMIT_SCHEDULE);
        permissionCmds.put(JPermissionImpl.DELETE, CSUtil.CMD_DEL_RPT_VER);
        permissionCmds.put(JPermissionImpl.GRANT, APIConst.CMD_GRANT);


        // One Vector is built per permission and shared by every command put with it, so all
        // commands in a group point at the same object; a change made through a vector returned by
        // parseCmds would show for every command in that group.
        Vector vect = null;
        vect = new Vector();
        vect.addElement(JPermissionImpl.VISIBLE);
        cmdPermissions.put(APIConst.CMD_VISIBLE, vect);

        vect = new Vector();
        vect.addElement(JPermissionImpl.READ);
        cmdPermissions.put(CSUtil.CMD_GET_CAT_RPTS, vect);
        cmdPermissions.put(CSUtil.CMD_GET_CAT_RPTS_NEW, vect);
        cmdPermissions.put(CSUtil.CMD_GET_SCHEDULES, vect);
        cmdPermissions.put(CSUtil.CMD_GET_COMPLETED, vect);
        cmdPermissions.put(CSUtil.CMD_GET_ACTIVE, vect);
        cmdPermissions.put(CSUtil.CMD_GET_NODE_REFER_INFO, vect);
        cmdPermissions.put(CSUtil.CMD_GET_NODE_INFO, vect);
        cmdPermissions.put(CSUtil.CMD_GET_SUBNODES, vect);
        cmdPermissions.put(CSUtil.CMD_GET_SUBFILEDIRS, vect);
        cmdPermissions.put(CSUtil.CMD_GET_REALPATH, vect);
        cmdPermissions.put(CSUtil.CMD_GET_RPTREALPATH, vect);
        cmdPermissions.put(CSUtil.CMD_GET_SERVLET_PATH, vect);
        cmdPermissions.put(CSUtil.CMD_REMOVE_BASENAME, vect);
        cmdPermissions.put(CSUtil.CMD_GET_LARGE_REPORTS, vect);
        cmdPermissions.put(CSUtil.CMD_GET_ACTIVE_PARAM, vect);
        cmdPermissions.put(CSUtil.CMD_OPEN_REPORT, vect);
        cmdPermissions.put(CSUtil.CMD_OPEN_CATALOG, vect);

        cmdPermissions.put(CSUtil.CMD_GET_RESULT_VERSIONS, vect);
        cmdPermissions.put(CSUtil.CMD_GET_VER_RESULT, vect);
        cmdPermissions.put(CSUtil.CMD_VIEW_RST_VER, vect);
        cmdPermissions.put(CSUtil.CMD_VIEW_DEF_VER, vect);
        cmdPermissions.put(CSUtil.CMD_GET_VER_RESULT_PAGE, vect);
        cmdPermissions.put(CSUtil.CMD_GET_VER_PARAM, vect);
        cmdPermissions.put(CSUtil.CMD_GET_CATALOG_VERSIONS, vect);
        cmdPermissions.put(CSUtil.CMD_GET_REPORT_VERSIONS, vect);
        cmdPermissions.put(CSUtil.CMD_GET_RESULT_DOC_VERSIONS, vect);

        vect = new Vector();
        vect.addElement(JPermissionImpl.WRITE);
        cmdPermissions.put(CSUtil.CMD_TESTING_BEFORE_DEPLYCAT, vect);
        cmdPermissions.put(CSUtil.CMD_POST_CAT_AND_RPT, vect);
        cmdPermissions.put(CSUtil.CMD_TESTING_BEFORE_DEPLYFONT, vect);
        cmdPermissions.put(CSUtil.CMD_POST_FONT, vect);
        cmdPermissions.put(CSUtil.CMD_CREATE_REPORT, vect);
        cmdPermissions.put(CSUtil.CMD_MODIFY_REPORT, vect);
        cmdPermissions.put(CSUtil.CMD_MODIFY_CATALOG, vect);
        cmdPermissions.put(CSUtil.CMD_SUBMIT_MAXVERSION, vect);
        cmdPermissions.put(CSUtil.CMD_IMPORT_RESOURCE, vect);


        vect = new Vector();
        vect.addElement(JPermissionImpl.EXECUTE);
        cmdPermissions.put(CSUtil.CMD_EXPORT_RESULT, vect);
        cmdPermissions.put(CSUtil.CMD_GET_TEMP_RESULT, vect);
        cmdPermissions.put(CSUtil.CMD_WAIT_TEMP_RESULT, vect);
        cmdPermissions.put(CSUtil.CMD_REMOVE_TEMP_RESULT, vect);
        cmdPermissions.put(CSUtil.CMD_WEB_VIEW, vect);
        cmdPermissions.put(CSUtil.CMD_RUN_AND_VIEW, vect);
        cmdPermissions.put(CSUtil.CMD_TRY_VIEW, vect);
        cmdPermissions.put(CSUtil.CMD_GET_RPT_DESC_PAGE, vect);
        cmdPermissions.put(CSUtil.CMD_GET_RPT_PARAM_PAGE, vect);
        cmdPermissions.put(CSUtil.CMD_IS_TEMP_RESULT_READY, vect);
        cmdPermissions.put(CSUtil.CMD_PUBLISHTO_VERSION, vect);

        vect = new Vector();
        vect.addElement(JPermissionImpl.SCHEDULE);
        cmdPermissions.put(CSUtil.CMD_SUBMIT_SCHEDULE, vect);
        cmdPermissions.put(CSUtil.CMD_SUBMIT_SCHEDULE_PAGE, vect);
        cmdPermissions.put(CSUtil.CMD_GET_NEW_SCHEDULE_PAGE, vect);
        cmdPermissions.put(CSUtil.CMD_GET_EDIT_SCHEDULE_PAGE, vect);
        cmdPermissions.put(CSUtil.CMD_STOP_TASK, vect);
        cmdPermissions.put(CSUtil.CMD_DEL_SCHEDULE, vect);
        cmdPermissions.put(CSUtil.CMD_DEL_COMPLETED, vect);
        cmdPermissions.put(CSUtil.CMD_DEL_ALL_COMPLETED, vect);
        cmdPermissions.put(CSUtil.CMD_ENABLE_SCHEDULE, vect);
        cmdPermissions.put(CSUtil.CMD_DISABLE_SCHEDULE, vect);
        cmdPermissions.put(CSUtil.CMD_EXPORT_SCHEDULE_TO_SCRIPT_FILE, vect);
        cmdPermissions.put(CSUtil.CMD_IMPORT_SCHEDULE_FROM_SCRIPT_FILE, vect);
        cmdPermissions.put(CSUtil.CMD_IMPORT_SCHEDULE_FROM_SCRIPT_FILE_SUBMIT, vect);

        vect = new Vector();
        vect.addElement(JPermissionImpl.DELETE);
        cmdPermissions.put(CSUtil.CMD_DEL_RPT_VER, vect);
        cmdPermissions.put(CSUtil.CMD_DELETE_REPORT, vect);
        cmdPermissions.put(CSUtil.CMD_DELETE_CATALOG, vect);

        vect = new Vector();
        vect.addElement(JPermissionImpl.GRANT);
        cmdPermissions.put(APIConst.CMD_GRANT, vect);

        // DEPLOY_REPORT gets a command entry here only; it is not in permissions or
        // permissionCmds, so elements, size, getCmd and getPermission do not include it.
        vect = new Vector();
        vect.addElement(JPermissionImpl.DEPLOY_REPORT);
        cmdPermissions.put(CSUtil.PRIVILEGE_DEPLOY_REPORT, vect);

    }

    /**
     * Enumerates the live static list, giving the seven primitive permissions in the order they
     * were added.
     */
    public static Enumeration elements() {
        return permissions.elements();
    }

    /**
     * Returns 7 after the static initializer has run.
     */
    public static int size() {
        return permissions.size();
    }

    /**
     * Returns the permissions a command requires: a fresh empty Vector for a null command, a new
     * empty Vector for an unknown command, and otherwise the shared stored vector, for example
     * CMD_OPEN_REPORT gives the vector holding READ.
     */
    public static Vector parseCmds(String cmd) {
        if (cmd == null)
            return new Vector();
        Vector vect = (Vector) cmdPermissions.get(cmd);
        if (vect == null) {
            vect = new Vector(0);
        }
        return vect;
    }

    /**
     * Reverse lookup; any permission not among the seven keys, such as DEPLOY_REPORT, yields null,
     * and a null action makes Hashtable.get throw NullPointerException.
     */
    public static String getCmd(java.security.acl.Permission action) {
        return (String) permissionCmds.get(action);
    }

    /**
     * Get the appropriate Permission instance for the named
     * "primitive" permission.  The set of permissions is:
     * visible, read, write, execute, schedule, delete, and grant.
     *
     * @param name Action or Operation name.
     */
    public static JSPermissionImpl getPermission(String name) {
        // A null name returns null at once; otherwise the list is scanned in order and the first
        // permission whose getName equals the name exactly, case included, is returned.
        if (name != null) {
            for (int i = 0; i < permissions.size(); i++) {
                JSPermissionImpl perm = (JSPermissionImpl) permissions.elementAt(i);
                if (perm.getName().equals(name)) {
                    return perm;
                }
            }
            // Reached when no primitive permission has that name.
            return null;
        } else {
            return null;
        }
    }
}
