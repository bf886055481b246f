package jet.server;
import java.util.Vector;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTask;

public class ServerEnv extends ReportEnv {
    public static boolean isEnableMonitorLink() {
        boolean value;
        value = properties.getProperty("web.monitor.link.enable", true);
        return value;
    }
    
    public static boolean getToRtf() {
        boolean value;
        value = properties.getProperty("web.page.option.to_rtf", true);
        return value;
    }
    
    public static int getAdminPort() {
        int port = properties.getProperty("httpserver.admin.port", 8889);
        return port;
    }
    
    public static boolean isUseOldWebInterface() {
        boolean val = properties.getProperty("web.useoldwebinterface", false);
        return val;
    }

    private static int enginePriority;

    private static int cacheLoadedReports = 10;

    private static ExProperties properties;
    
    private static boolean activeRmiPort = true;
    private static String  adminMember = null;
    private static String  fallbackAdminHost = null;
    private static Vector  clusterAdminHosts = new Vector<>();
    
    private static int cachedQueueSize;
    private static boolean queueSizeCalculated;
    
    public static int getEnginePriority() {
        // Levels 0 to 4 map to thread priorities 1, 3, 5, 8 and 10, and any other level gets 5.
        switch (enginePriority) {
        case 0: return 1;
        case 1: return Math.round(3.0F);
        case 2: return 5;
        // Math.round rounds half up, so 7.5 becomes 8.
        case 3: return Math.round(7.5f);
        case 4: return 10;
        default: return 5;
        }
    }

    public static int getPerformancePriority() {
        return cacheLoadedReports;
    }
    
    public static boolean useThreadGroup() {
        return properties.getProperty("server.schedule.use_thread_group", true);
    }
    
    public static String getClusterAdminHost() {
        // The fallback host is used whenever the RMI port is inactive or no admin member is set.
        if (activeRmiPort) {
            if (adminMember == null) return fallbackAdminHost;
            else return adminMember;
        } else {
            return fallbackAdminHost;
        }
    }
    
    public static int getQueueSize() {
        if (queueSizeCalculated) {
            return cachedQueueSize;
        }
        
        boolean specialUser = isSpecialUser();
        int maxReports = JRTask.getMaxReports();
        int basicReports = getMaxReports();
        if (specialUser) {
            // A special user is capped only by the task limit: a positive JRTask maximum is used
            // as is, otherwise -1 is returned.
            cachedQueueSize = (maxReports>0) ? maxReports : -1;
        } else {
            // Other users get the smaller limit, and a non-positive task maximum counts as unset.
            // For example, a task maximum of 3 with a base of 10 gives 3, and 0 with a base of 10
            // gives 10.
            if (maxReports>0 && maxReports < basicReports) {
            	cachedQueueSize = maxReports;
            } else {
            	cachedQueueSize = basicReports;
            }
        }
        if (ServiceLogger.isLoggable(4, 1)) {
            ServiceLogger.logDebug("===== isSpecialUser="+specialUser+" MaxReports="+maxReports+" queueSize="+cachedQueueSize);
        }
        return cachedQueueSize;
    }
    
    public static boolean isServerPropertyKey(Object key) {
        if (clusterAdminHosts.contains(key)) return true;
        else 
            return false;
    }
    
    /**
     * 获取主机名称
     */
    public static String getHostName() {
        return properties.getProperty("httpserver.host.name", "*");
    }
}
