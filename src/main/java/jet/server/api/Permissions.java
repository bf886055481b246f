/*
 * Catalog of permission names: String labels for node, catalog, schedule, version and report
 * actions, and Permission objects taken from JPermissionImpl. elements() fills a shared Vector on
 * its first call and returns an Enumeration over it. The class holds no instance state, so the
 * public constructor only calls Object's constructor.
 */
package jet.server.api;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;

public class Permissions
{

	 /**
	  * Holds all seven grantable permissions and is filled lazily on first use of elements().
	  */
	 private static Vector allPermissions;

	/**
	 * Constructor for Permissions.
	 */
	public Permissions()
	{
		super();
	}
	/**
	 * Each call returns a new Enumeration over the same shared Vector, always in the order
	 * VISIBLE, READ, WRITE, EXECUTE, SCHEDULE, DELETE, GRANT.
	 */
	static public Enumeration elements()
	{
		// The null test makes the Vector get filled only once. The Permission fields it adds are
		// set during class initialization, which completes before any outside call to this static
		// method, so none of the seven entries is null.
		if (allPermissions==null)
		{
			allPermissions = new Vector();
	  		allPermissions.add(P_VISIBLE);
	  		allPermissions.add(P_READ);
	  		allPermissions.add(P_WRITE);
	  		allPermissions.add(P_EXECUTE);
	  		allPermissions.add(P_SCHEDULE);
	  		allPermissions.add(P_DELETE);
	  		allPermissions.add(P_GRANT);
  	    }
		return allPermissions.elements();
	}

	// node permission
	public static final String P_BROWSER                = "Browse";
	/**
	 * These String constants are labels apart from the Permission objects below, and no code here
	 * maps one to the other.
	 */
	public static final String P_NODE_VISIBLE           = "Visible";

	// catalog permission
	public static final String P_CAT_RPT_POST     = "POST Catalog and Report";
	public static final String P_FONT_POST		= "POST Fonts";
	public static final String P_RPT_RUN          = "Run Report";
	public static final String P_RST_VIEW         = "View Result";

	// schedule permsision
	public static final String P_SKD_POST         = "POST Schedule";
	public static final String P_SKD_STOP		  = "Stop Schedule";
	public static final String P_SKD_DELETE	      = "Delete Schedule";
	public static final String P_SKD_ENABLE       = "Enable Schedule";
	public static final String P_SKD_DISABLE      = "Disable Schedule";
	public static final String P_SKD_EXPORT       = "Export Schedule To Script File";
	public static final String P_SKD_IMPORT       = "Import Schedule From Script File";

	// version permission
	public static final String P_VER_DELETE		  = "Delete Version";
	public static final String P_VER_VIEW		  = "View Version";
	public static final String P_VER_AMOUNT_SET	  = "Set Version Amount";

	// report permission
    public static final String P_RPT_OPEN         = "Open Report";
    public static final String P_RPT_CREATE       = "Create Report";
    public static final String P_RPT_MODIFY       = "Modify Report";
    public static final String P_RPT_DELETE       = "Delete Report";

	// catalog permission
    public static final String P_CAT_OPEN         = "Open Catalog";
    public static final String P_CAT_MODIFY       = "Modify Catalog";
    public static final String P_CAT_DELETE       = "Delete Catalog";


  /**
   * Each field holds the very object JPermissionImpl exposes, so Permissions.P_READ and
   * JPermissionImpl.READ are the same reference.
   */
  public static final Permission P_VISIBLE = JPermissionImpl.VISIBLE;
  public static final Permission P_READ    = JPermissionImpl.READ;
  public static final Permission P_WRITE   = JPermissionImpl.WRITE;
  public static final Permission P_EXECUTE = JPermissionImpl.EXECUTE;
  public static final Permission P_SCHEDULE = JPermissionImpl.SCHEDULE;
  public static final Permission P_DELETE  = JPermissionImpl.DELETE;
  public static final Permission P_GRANT   = JPermissionImpl.GRANT;
  /**
   * Declared with the others but not added by elements(), so enumerating gives seven permissions,
   * not eight.
   */
  public static final Permission P_DEPLOY_REPORT   = JPermissionImpl.DEPLOY_REPORT;
}
