package jet.server.monitor.api.http;

import javax.servlet.http.HttpServletRequest;

import jet.server.monitor.jrmon.MonitorEnv;

/**
 * Http monitor utility class.
 */
public class HttpMonitorUtil {

    /**
     * Name of the HTTP Basic authentication scheme.
     */
    public static final String AUTH_SCHEME_BASIC = "Basic";

    /**
     * Get Http Monitor Server
     */
    public static HttpMonitorServer getHttpMonitorServer() {
        // Every method here only delegates to MonitorEnv, so behaviour depends on MonitorEnv
        // having been initialized through initMon.
        return MonitorEnv.getHttpMonitorServer();
    }

    public static String getActiveRealm() {
        return MonitorEnv.getActiveRealm();
    }

    /**
     * Shutdown monitor server.
     */
    public static void shutdownMonitorServer() {
        MonitorEnv.shutdownMonitorServer();
    }

    /**
     * Get admin server start flag, if it's started then return true, else return false.
     */
    public static boolean isAdminServerStarted(){
        return MonitorEnv.isAdminServerStarted();
    }

    public static String getMonitorServerRMIPort() {
        // Converts the numeric RMI port to text for display.
        return String.valueOf(MonitorEnv.getMonitorServerRMIPort());
    }

    /**
     * Get user from request.
     */
    public static String getUser(HttpServletRequest request) {
        return MonitorEnv.getUser(request);
    }

    /**
     * Get monitor server host name.
     */
    public static String getMonitorServerHostName() {
        return MonitorEnv.getMonitorServerHostName();
    }

    public static boolean isInternalHttpServer() {
        // Reports whether the monitor runs on its own internal HTTP server.
        return MonitorEnv.isInternalHttpServer();
    }

    public static String encodeEsc(String s) {
        // Delegates escaping of text to MonitorEnv.
        return MonitorEnv.encodeEsc(s);
    }

    public static String getMonitorCounterName() {
        return MonitorEnv.getMonitorCounterName();
    }
}
