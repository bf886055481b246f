/*
 * Defines the privileges as a closed set of shared instances, each pairing a string name with an
 * integer permission code that the getters return unchanged. The constructor is private, so code
 * outside the class can only use the eight constants, and since equals is not overridden they
 * compare by reference.
 */
package jet.cs.jacl;

public class JPrivilege {

    public final static String P_VISIBLE = "visible";             
    public final static String P_READ = "read";
    public final static String P_WRITE = "write";
    public final static String P_EXECUTE = "execute";
    public final static String P_SCHEDULE = "schedule";
    public final static String P_DELETE = "delete";
    public final static String P_GRANT = "grant";
    public final static String P_DEPLOY_REPORT = "DeployReport";

    public final static int P_VISIBLE_INT = 0;
    public final static int P_READ_INT = 1;
    public final static int P_WRITE_INT = 2;
    public final static int P_EXECUTE_INT = 3;
    public final static int P_SCHEDULE_INT = 4;
    public final static int P_DELETE_INT = 5;
    public final static int P_GRANT_INT = 6;
    public final static int P_DEPLOY_REPORT_INT = 1;

    /**
     * Each constant takes its code and its name from the matching entries of the two groups of
     * values above.
     */
    public static final JPrivilege VISIBLE = new JPrivilege (P_VISIBLE_INT, P_VISIBLE);
    public static final JPrivilege READ = new JPrivilege (P_READ_INT, P_READ);
    public static final JPrivilege WRITE = new JPrivilege (P_WRITE_INT, P_WRITE);
    public static final JPrivilege EXECUTE = new JPrivilege (P_EXECUTE_INT, P_EXECUTE);
    public static final JPrivilege SCHEDULE = new JPrivilege (P_SCHEDULE_INT, P_SCHEDULE);
    public static final JPrivilege DELETE = new JPrivilege (P_DELETE_INT, P_DELETE);
    public static final JPrivilege GRANT = new JPrivilege (P_GRANT_INT, P_GRANT);
    public static final JPrivilege DEPLOY_REPORT = new JPrivilege (P_DEPLOY_REPORT_INT, P_DEPLOY_REPORT);


    /**
     * These starting values are always replaced by the constructor, the only place either field is
     * set.
     */
    private String name = "";

    private int permissionCode = 0;

    private JPrivilege (int code, String name) {
        this.permissionCode = code;
        this.name = name;
    }

    public int getPermissionCode() {
        return permissionCode;
    }

    public String getName() {
        return name;
    }
}
