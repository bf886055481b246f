/*
 * Translates old named permissions into the new permission set and packs them into an integer
 * code. toNewPermissions matches each old PermissionImpl by name, ignoring case, through
 * checkOldPermissions and collects the matching JPermissionImpl values into a Vector.
 * turnPermissionsToCode maps each one to a JPrivilege and folds them into an int with
 * PermissionUtil.addPermissionToCode. Names with no mapping are dropped. The Vector returned is
 * the static selectedPermissions field, which each call replaces.
 */
package jet.server.tools.migration;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPrivilege;
import jet.server.jrc.security.PermissionUtil;
import jet.server.userman.PermissionImpl;

public class TurnToNewPermissions
{
    /**
     * Each toNewPermissions call assigns a new Vector, so a Vector returned earlier is not changed
     * by later calls.
     */
    static Vector selectedPermissions = new Vector();

    /**
     * Maps the seven JPermissionImpl constants one-to-one to JPrivilege values; any other
     * permission gives null.
     */
    private static JPrivilege toJPrivilege(Permission permission)
    {
        if (permission.equals(JPermissionImpl.VISIBLE))
        {
            return JPrivilege.VISIBLE;
        }
        else if (permission.equals(JPermissionImpl.READ))
        {
            return JPrivilege.READ;
        }
        else if (permission.equals(JPermissionImpl.WRITE))
        {
            return JPrivilege.WRITE;
        }
        else if (permission.equals(JPermissionImpl.EXECUTE))
        {
            return JPrivilege.EXECUTE;
        }
        else if (permission.equals(JPermissionImpl.SCHEDULE))
        {
            return JPrivilege.SCHEDULE;
        }
        else if (permission.equals(JPermissionImpl.DELETE))
        {
            return JPrivilege.DELETE;
        }
        else if (permission.equals(JPermissionImpl.GRANT))
        {
            return JPrivilege.GRANT;
        }

        return null;
    }

    /**
     * The first matching group wins. Example: "Run Report" or "View Result" gives EXECUTE, "Set
     * Version Amount" gives WRITE, and an unknown name gives null.
     */
    public static JPermissionImpl checkOldPermissions(PermissionImpl permission)
    {
        if (permission.getName().equalsIgnoreCase("Visible"))
        {
            return JPermissionImpl.VISIBLE;
        }
        else if (permission.getName().equalsIgnoreCase("Browse")
                 || permission.getName().equalsIgnoreCase("View Version")
                 || permission.getName().equalsIgnoreCase("Open Report")
                 || permission.getName().equalsIgnoreCase("Open Catalog"))
        {
            return JPermissionImpl.READ;
        }
        else if (permission.getName().equalsIgnoreCase("View Result")
                 || permission.getName().equalsIgnoreCase("Run Report"))
        {
            return JPermissionImpl.EXECUTE;
        }
        else if (permission.getName().equalsIgnoreCase("POST Schedule")
                 || permission.getName().equalsIgnoreCase("Stop Schedule")
                 || permission.getName().equalsIgnoreCase("Delete Schedule")
                 || permission.getName().equalsIgnoreCase(
                "Enable Schedule")
                 || permission.getName().equalsIgnoreCase(
                "Disable Schedule")
                 || permission.getName().equalsIgnoreCase(
                "Import Schedule From Script File")
                 || permission.getName().equalsIgnoreCase(
                "Export Schedule To Script File"))
        {
            return JPermissionImpl.SCHEDULE;
        }
        else if (permission.getName().equalsIgnoreCase("Delete Version")
                 || permission.getName().equalsIgnoreCase("Delete Catalog")
                 || permission.getName().equalsIgnoreCase("Delete Report"))
        {
            return JPermissionImpl.DELETE;
        }
        else if (permission.getName().equalsIgnoreCase("POST Catalog and Report")
                 || permission.getName().equalsIgnoreCase("POST Fonts")
                 || permission.getName().equalsIgnoreCase("Create Report")
                 || permission.getName().equalsIgnoreCase("Modify Report")
                 || permission.getName().equalsIgnoreCase("Modify Catalog")
                 || permission.getName().equalsIgnoreCase(
                "Set Version Amount"))
        {
            return JPermissionImpl.WRITE;
        }

        return null;
    }

    /**
     * Starts from 0 and folds in each permission, so an empty Vector yields 0.
     */
    public static int turnPermissionsToCode(Vector permissions)
    {
        int returnValue = 0;

        Enumeration newPermissions = permissions.elements();
        while (newPermissions.hasMoreElements())
        {
            returnValue = PermissionUtil.addPermissionToCode(returnValue, toJPrivilege((Permission) newPermissions.nextElement()));
        }

        return returnValue;
    }

    /**
     * Returns null for a null enumeration after resetting the shared Vector. When the source is
     * older than 5.9.0, "Browse" also adds VISIBLE before its READ. Example: [Browse, Run Report]
     * gives [VISIBLE, READ, EXECUTE] with the flag false, and [READ, EXECUTE] with it true.
     */
    public static Vector toNewPermissions(Enumeration selectedPermission, boolean isV590OrLat)
    {
        PermissionImpl permission = null;
        selectedPermissions = new Vector();
        JPermissionImpl jPermission = null;

        if (selectedPermission == null)
        {
            return null;
        }

        while (selectedPermission.hasMoreElements())
        {
            permission = (PermissionImpl) selectedPermission.nextElement();

            if (isV590OrLat) {
	            jPermission = checkOldPermissions(permission);
            } else {
            	if (permission.getName().equalsIgnoreCase("Browse")) {
            		// VISIBLE is added here without the contains check below, so input with both
            		// "Visible" and "Browse" lists VISIBLE twice.
            		selectedPermissions.add(JPermissionImpl.VISIBLE);
            	}
	            jPermission = checkOldPermissions(permission);
            }

            // Unmapped names (null) are dropped, and a permission reached by several old names is
            // kept once.
            if (jPermission != null && !selectedPermissions.contains(jPermission))
            {
                selectedPermissions.add(jPermission);
            }
        }

        return selectedPermissions;
    }
}
