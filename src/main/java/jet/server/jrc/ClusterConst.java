package jet.server.jrc;

/**
 * Names under which cluster services are bound for remote lookup, member role codes, and cluster
 * property keys. Members look each other's services up by these strings, so a rename must reach
 * every member.
 */
public class ClusterConst {

    public final static String memberManagerName = "MemberManager";
    public final static String memberMonitorName = "MemberMonitor";
    public final static String userMailListBase = "UserMailList";
    public final static String versionControllerName = "VersionController";
    public final static String completedTableName = "CompletedTable";
    public final static String versionAmountTableName = "VersionAmountTable";

    /**
     * ConnectAdminServerThread looks this name up on the admin member to reach its BackupService.
     */
    public final static String backupService = "BackupService";

    /**
     * cluster admin server side receiver (potential backup server side sender)
     * binding service for remote tasks service.
     */
    public final static String clusterReceiverName = "ClusterReceiver";

    /**
     * binding service for remote task manager service.
     */
    public final static String taskManagerName = "TaskManager";

    /**
     * binding service for remote scheduling service.
     */
    public final static String schedulingServiceName = "SchedulingService";

    /**
     * binding service for remote report manager service.
     */
    public final static String viewReportManagerName = "ViewReportManager";

    /**
     * binding service for remote temp result owner manager.
     */
    public final static String ownerManagerName = "TempResultOwnerManager";

    /**
     * binding service for remote engine manager service.
     */
    public final static String engineManagerName = "EngineManager";

    /**
     * binding service for remote resource manager service.
     */
    public final static String resourceManagerName = "ResourceManager";

    /**
     * binding service for load balancer.
     */
    public final static String loadBalancerName = "LoadBalancer";

    /**
     * binding service for remote file source service.
     */
    public final static String remoteFileServiceName = "RemoteFileService";

    /**
     * binding service for remote NLS Manager service.
     */
    public final static String nlsManagerName = "NLSManager";


    /**
     * Report member
     */
    public final static int REPORT_MEMBER = 0;

    /**
     * Admin member
     */
    public final static int ADMIN_MEMBER = 1;

    /**
     * Backup admin member
     */
    public final static int BACKUP_ADMIN_MEMBER = 2;

    /**
     * Property keys for this member's name, host, RMI port and backup priority.
     */
    public static final String TAG_SERVER_NAME = "jrs.cluster.server.name";

    public static final String TAG_SERVER_HOST = "jrs.cluster.server.host";

    public static final String TAG_SERVER_RMI_PORT = "jrs.cluster.server.rmi.port";

    public static final String TAG_SERVER_BACKUP_PRIORITY = "jrs.cluster.server.backup.priority";

    public final static int CLUSTER_SEND_HEARTBEAT_INTERVAL = 30000;

}
