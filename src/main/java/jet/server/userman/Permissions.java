package jet.server.userman;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * An enumeration of the defined permission types
 * 
 */
public class Permissions
{
	/** Permission to browse nodes */
	public static final String	P_BROWSER			= "Browse";

	/** POST Catalog and Report */
	public static final String	P_CAT_RPT_POST	= "POST Catalog and Report";

	/** Deploy font */
	public static final String	P_FONT_POST			= "POST Fonts";

	/** permission: run Report */
	public static final String	P_RPT_RUN			= "Run Report";

	/** permission: view Result */
	public static final String	P_RST_VIEW			= "View Result";

	/** permission: submit schedule */
	public static final String	P_SKD_POST			= "POST Schedule";

	/** permission: Stop schedule */
	public static final String	P_SKD_STOP			= "Stop Schedule";

	/** permission: Delete schedule */
	public static final String	P_SKD_DELETE		= "Delete Schedule";

	/** permission: Enable Schedule */
	public static final String	P_SKD_ENABLE		= "Enable Schedule";

	/** permission: Disable Schedule */
	public static final String	P_SKD_DISABLE		= "Disable Schedule";

	/**
	 * permission: Delete Version
	 */
	public static final String	P_VER_DELETE		= "Delete Version";

	/** permission: view Version */
	public static final String	P_VER_VIEW			= "View Version";

	/** permission: open Report */
	public static final String	P_RPT_OPEN			= "Open Report";

	/** permission: create Report */
	public static final String	P_RPT_CREATE		= "Create Report";

	/** permission: modify Report */
	public static final String	P_RPT_MODIFY		= "Modify Report";

	/** permission: delete Report */
	public static final String	P_RPT_DELETE		= "Delete Report";

	/** permission: open Catalog */
	public static final String	P_CAT_OPEN			= "Open Catalog";

	/**
	 * permission: modify Catalog
	 */
	public static final String	P_CAT_MODIFY		= "Modify Catalog";

	/**
	 * permission: delete Catalog
	 */
	public static final String	P_CAT_DELETE		= "Delete Catalog";

	/**
	 * permission: set version amount
	 */
	public static final String	P_VER_AMOUNT_SET	= "Set Version Amount";

	/**
	 * permission: export Schedule to script file
	 */
	public static final String	P_SKD_EXPORT		= "Export Schedule To Script File";

	/**
	 * permission: import Schedule from script file
	 */
	public static final String	P_SKD_IMPORT		= "Import Schedule From Script File";

	/**
	 * The name of the explicit node visibility permission. Its command key is "node_visible", not
	 * this string.
	 */
	public static final String	P_NODE_VISIBLE		= "Visible";

	/* all defined permissions, in order */
	private static Vector				PERMISSIONS	= new Vector();
	/* map a command with a set of permissions */
	private static Hashtable			CMD_PERMISSIONS;

	/* initialize the vector PERMISSIONS */
	static
	{
		// The order of these additions is the order elements() and getPermission() see. It differs
		// from the order of the constants above; Visible comes second here.
		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_BROWSER));

		//Add explicit node visible permission
		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_NODE_VISIBLE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_RPT_RUN));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_RST_VIEW));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_SKD_POST));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_SKD_STOP));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_SKD_DELETE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_SKD_ENABLE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_SKD_DISABLE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_SKD_EXPORT));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_SKD_IMPORT));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_VER_DELETE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_VER_VIEW));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_CAT_RPT_POST));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_FONT_POST));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_RPT_OPEN));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_RPT_CREATE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_RPT_MODIFY));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_RPT_DELETE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_CAT_OPEN));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_CAT_MODIFY));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_CAT_DELETE));

		PERMISSIONS.addElement(new PermissionImpl(
				Permissions.P_VER_AMOUNT_SET));
	}

	/* initialize the hashtable CMD_PERMISSIONS */
	static
	{
		// Hashtable rejects null keys and values with a NullPointerException, so a null command
		// constant would make class initialization fail. Putting a key twice keeps only the later
		// group.
		CMD_PERMISSIONS = new Hashtable();

		/* The following commands require the browse permission */
		Vector temp = new Vector();
		// This single Vector is stored under every command below until temp is reassigned, so
		// adding a name to it would add that requirement to all of them.
		temp.addElement(Permissions.P_BROWSER);

		// basic
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_CAT_RPTS, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_CAT_RPTS_NEW, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_SCHEDULES, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_COMPLETED, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_ACTIVE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_NODE_REFER_INFO, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_NODE_INFO, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_SUBNODES, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_SUBFILEDIRS, temp);

		CMD_PERMISSIONS.put(CSUtil.CMD_GET_REALPATH, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_RPTREALPATH, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_SERVLET_PATH, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_REMOVE_BASENAME, temp);

		//Used by Large Report Browser
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_LARGE_REPORTS, temp);
		//used for getting active category's parameters
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_ACTIVE_PARAM, temp);

		// RST_VIEW
		temp = new Vector();
		// This is a separate Vector from the run group below, so a viewer without Run Report can
		// still reach these result commands.
		temp.addElement(Permissions.P_RST_VIEW);

		CMD_PERMISSIONS.put(CSUtil.CMD_EXPORT_RESULT, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_TEMP_RESULT, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_WAIT_TEMP_RESULT, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_REMOVE_TEMP_RESULT, temp);

		// RPT_RUN
		temp = new Vector();
		// Commands in this group need both names, Run Report and View Result, not just the first.
		temp.addElement(Permissions.P_RPT_RUN);
		temp.addElement(Permissions.P_RST_VIEW);

		CMD_PERMISSIONS.put(CSUtil.CMD_WEB_VIEW, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_RUN_AND_VIEW, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_TRY_VIEW, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_RPT_DESC_PAGE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_RPT_PARAM_PAGE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_IS_TEMP_RESULT_READY, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_PUBLISHTO_VERSION, temp);

		// Schedule
		temp = new Vector();
		// The new, edit and submit schedule pages all share this one permission.
		temp.addElement(Permissions.P_SKD_POST);

		CMD_PERMISSIONS.put(CSUtil.CMD_SUBMIT_SCHEDULE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_SUBMIT_SCHEDULE_PAGE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_NEW_SCHEDULE_PAGE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_EDIT_SCHEDULE_PAGE, temp);

		// Stop
		temp = new Vector();
		temp.addElement(Permissions.P_SKD_STOP);

		CMD_PERMISSIONS.put(CSUtil.CMD_STOP_TASK, temp);

		// Delete
		temp = new Vector();
		temp.addElement(Permissions.P_SKD_DELETE);

		// Deleting completed tasks, including all of them at once, is covered by the same Delete
		// Schedule permission as deleting a schedule.
		CMD_PERMISSIONS.put(CSUtil.CMD_DEL_SCHEDULE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_DEL_COMPLETED, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_DEL_ALL_COMPLETED, temp);

		// Enable
		temp = new Vector();
		temp.addElement(Permissions.P_SKD_ENABLE);

		CMD_PERMISSIONS.put(CSUtil.CMD_ENABLE_SCHEDULE, temp);

		// Disable
		temp = new Vector();
		temp.addElement(Permissions.P_SKD_DISABLE);

		CMD_PERMISSIONS.put(CSUtil.CMD_DISABLE_SCHEDULE, temp);

		// Export Schedule To Script
		temp = new Vector();
		temp.addElement(Permissions.P_SKD_EXPORT);

		CMD_PERMISSIONS.put(CSUtil.CMD_EXPORT_SCHEDULE_TO_SCRIPT_FILE, temp);

		// Import Schedule From Script
		temp = new Vector();
		temp.addElement(Permissions.P_SKD_IMPORT);

		CMD_PERMISSIONS
				.put(CSUtil.CMD_IMPORT_SCHEDULE_FROM_SCRIPT_FILE, temp);
		CMD_PERMISSIONS.put(
				CSUtil.CMD_IMPORT_SCHEDULE_FROM_SCRIPT_FILE_SUBMIT, temp);

		//Explicit node visible permission check command
		temp = new Vector();
		temp.addElement(Permissions.P_NODE_VISIBLE);
		// This key is a literal, not a CSUtil constant, so it is only found when the command text
		// matches "node_visible" exactly.
		CMD_PERMISSIONS.put("node_visible", temp);

		// Version
		temp = new Vector();
		temp.addElement(Permissions.P_VER_VIEW);

		CMD_PERMISSIONS.put(CSUtil.CMD_GET_RESULT_VERSIONS, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_VER_RESULT, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_VIEW_RST_VER, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_VIEW_DEF_VER, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_VER_RESULT_PAGE, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_GET_VER_PARAM, temp);

		// Delete version
		temp = new Vector();
		temp.addElement(Permissions.P_VER_DELETE);

		CMD_PERMISSIONS.put(CSUtil.CMD_DEL_RPT_VER, temp);

		//Catalog and Reports Deployment
		temp = new Vector();
		temp.addElement(Permissions.P_CAT_RPT_POST);
		// The pre-deployment test command needs the same permission as the catalog and report post
		// itself.
		CMD_PERMISSIONS.put(CSUtil.CMD_TESTING_BEFORE_DEPLYCAT, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_POST_CAT_AND_RPT, temp);

		//Font Deployment
		temp = new Vector();
		temp.addElement(Permissions.P_FONT_POST);
		// The font test command likewise shares the Post Fonts permission.
		CMD_PERMISSIONS.put(CSUtil.CMD_TESTING_BEFORE_DEPLYFONT, temp);
		CMD_PERMISSIONS.put(CSUtil.CMD_POST_FONT, temp);

		//Open Report
		temp = new Vector();
		temp.addElement(Permissions.P_RPT_OPEN);
		CMD_PERMISSIONS.put(CSUtil.CMD_OPEN_REPORT, temp);

		//Create Report
		temp = new Vector();
		temp.addElement(Permissions.P_RPT_CREATE);
		CMD_PERMISSIONS.put(CSUtil.CMD_CREATE_REPORT, temp);

		//Modify Report
		temp = new Vector();
		temp.addElement(Permissions.P_RPT_MODIFY);
		CMD_PERMISSIONS.put(CSUtil.CMD_MODIFY_REPORT, temp);

		//Delete Report
		temp = new Vector();
		temp.addElement(Permissions.P_RPT_DELETE);
		CMD_PERMISSIONS.put(CSUtil.CMD_DELETE_REPORT, temp);

		//Open Catalog
		temp = new Vector();
		temp.addElement(Permissions.P_CAT_OPEN);
		CMD_PERMISSIONS.put(CSUtil.CMD_OPEN_CATALOG, temp);

		//Modify Catalog
		temp = new Vector();
		temp.addElement(Permissions.P_CAT_MODIFY);
		CMD_PERMISSIONS.put(CSUtil.CMD_MODIFY_CATALOG, temp);

		//Delete Catalog
		temp = new Vector();
		temp.addElement(Permissions.P_CAT_DELETE);
		CMD_PERMISSIONS.put(CSUtil.CMD_DELETE_CATALOG, temp);

		//Set Version Amount
		temp = new Vector();
		temp.addElement(Permissions.P_VER_AMOUNT_SET);
		// The max-version submit command is the only command that needs Set Version Amount.
		CMD_PERMISSIONS.put(CSUtil.CMD_SUBMIT_MAXVERSION, temp);
	}

	/**
	 * Returns (in order) all defined permissions.
	 */
	public static Enumeration elements()
	{
		// This enumerates the live Vector, not a copy.
		return PERMISSIONS.elements();
	}

	/**
	 * Size of the permission set
	 */
	public static int size()
	{
		// With the entries added above, this is 23, one for each name constant.
		return PERMISSIONS.size();
	}

	/**
	 * Get the permission names required by the command, or null if the
	 * command is unknown.
	 */
	public static Vector parseCmds(String cmd)
	{
		if (null == cmd)
		{
			// A new empty Vector is built on each call, so a caller may modify it without touching
			// the table.
			return new Vector();
		}
		else
		{
			// The Vector returned here is the same instance stored in the table and shared by
			// every command in its group, so changing it changes the requirements of all those
			// commands. An unknown command gives null, while a null command gives an empty Vector.
			return (Vector)CMD_PERMISSIONS.get(cmd);
		}
	} // parseCmds()

	/**
	 * get the permission object by its name, or null if that name does not
	 * exist.
	 */
	public static PermissionImpl getPermission(String name)
	{
		if (null != name)
		{
			// This is a linear, case-sensitive scan. If two entries had the same name, the earlier
			// one in the Vector would win.
			for (int i = 0; i < PERMISSIONS.size(); i++)
			{
				PermissionImpl p = (PermissionImpl)PERMISSIONS.elementAt(i);

				if (p.getName().equals(name))
				{
					return p;
				}
			}

			return null;
		}
		else
		{
			return null;
		}
	} // getPermission()
} // Permissions
