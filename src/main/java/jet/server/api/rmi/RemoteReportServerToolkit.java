package jet.server.api.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.api.RemoteFileService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpRptServer;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrrmisvr.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;

/**
 * This class handles remote report services in a cluster.
 *
 */
public final class RemoteReportServerToolkit
{
    private static Hashtable httpServers = new Hashtable(2);
    private static Hashtable remoteServers = new Hashtable(2);
    private static Hashtable remoteFileServices = new Hashtable(2);
    private static Member[] members = null;
    private static HttpRptServer adminServer = null;
    
    /**
     * Runs once, before any lookup in this class, so every remote object fetched here sees the
     * auth info set up first.
     */
    static
    {
        RemoteObjectFactory.initAuthInfo("");
    }
    
    /**
     * Gets a remote file service.
     * 
     * @param hostIp           The IP address of the remote host.
     * @param portStr          The port number of the remote host.
     * @return                 A <code>RemoteFileService</code> object
     *                         that has been registered on the remote host. 
     */
    public static RemoteFileService getRemoteFileService(String hostIp, String portStr)
    {
        // The cache key is "host-port" in upper case. For example, "myhost" and "8888" give
        // "MYHOST-8888", so host names that differ only in case share one entry.
        String key = new StringBuffer()
                .append(hostIp)
                .append("-")
                .append(portStr)
                .toString()
                .toUpperCase();
        
        RemoteFileService remoteFileService = (RemoteFileService)remoteFileServices.get(key);
        
        if (remoteFileService != null)
        {
            try
            {
                // Cheap remote call used as a liveness probe. When it fails, the stale stub is
                // dropped and a fresh service is built below.
                remoteFileService.getRemoteHomePath();
                return remoteFileService;
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                remoteFileServices.remove(key);
            }
        }
        
        try
        {
            // A non-numeric port throws NumberFormatException here. It is caught below, and the
            // method then returns null.
            JRRemoteFileService result = new JRRemoteFileService(hostIp, Integer
                    .parseInt(portStr));
            remoteFileServices.put(key, result);
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
        
    /**
     * Gets a remote report server.
     * To monitor the cluster, report servers must be registered on the 
     * admin host of the cluster.
     * 
     * @see #getRemoteRptServer(String, String)
     * @see #getRemoteWrappedRptServer(String, String)
     * @see #destroyRemoteFileService(String, String)
     * 
     * @param hostIp            The IP address of the remote host.
     * @param portStr           The port number of the remote host.
     * @return                  A <code>HttpRptServer</code> instance
     *                          that runs as a servlet on the remote host. 
     */
    public static HttpRptServer getRemoteWrappedAdminServer (String hostIp, String portStr) {
        return getRemoteWrappedAdminServer(hostIp, portStr, System.getProperty("user.dir"));
    }
    
    /**
     * Gets a remote report server.
     * To monitor the cluster, report servers must be registered on the 
     * admin host of the cluster.
     * 
     * @see #getRemoteRptServer(String, String)
     * @see #getRemoteWrappedRptServer(String, String, String)
     * @see #destroyRemoteFileService(String, String)
     * 
     * @param hostIp            The IP address of the remote host.
     * @param portStr           The port number of the remote host.
     * @param logDir            The directory of log.
     * @return                  A <code>HttpRptServer</code> instance
     *                          that runs as a servlet on the remote host. 
     */
    public static HttpRptServer getRemoteWrappedAdminServer (String hostIp, String portStr, String logDir) {
        // The admin server is resolved only once from the given host. It is kept only if that host
        // is cluster-enabled and is the admin member; otherwise it stays null and the next call
        // tries again.
        if (adminServer == null) {
            try {
                RemoteRptServer remoteRptServer 
                        = (RemoteRptServer)RemoteObjectFactory.getRemoteObject(hostIp, Integer.parseInt(portStr), "RemoteRptServer");
                if (remoteRptServer.isClusterEnable()) {
                    ClusterService clusterService = new jet.server.jrrmisvr.cluster.JRClusterService(remoteRptServer.getClusterService());
                    if (clusterService.getLocalMember().isAdmin()) {
                        adminServer = getRemoteWrappedRptServer(hostIp, portStr, logDir);
                        
                        ReportServerRMIWrapper wrapper 
                                = (ReportServerRMIWrapper)RemoteObjectFactory.getRemoteObject(hostIp,
                                    Integer.parseInt(portStr),
                                    "JReportServerRMIWrapper");
                        // Records the predefined cluster members, which findAdminServer later
                        // searches for a replacement admin.
                        members = wrapper.getPredefinedServers();
                    }
                }
            }
            catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        else {
            // On later calls the cached host is checked again. If it no longer reports itself as
            // admin, or cannot be reached, a new admin is looked up among the members, and the
            // result may be null.
            if (!isAdminMember()) {
                adminServer = findAdminServer();
            }
        }
        return adminServer;
    }
    
    /**
     * Tries the members in ascending backup priority, skipping negative priorities. For example,
     * priorities {2, -1, 0} are tried in the order 0 then 2. The first one that reports itself as
     * admin wins; null is returned if none does.
     */
    private static HttpRptServer findAdminServer() {
        HttpRptServer result = null;
        if (members != null) {
            boolean flag = true;
            int level = -1;
            int lastLevel = -1;
            while (flag) {
                // Each pass takes the smallest priority strictly above the previous pass's
                // priority. Members with equal priority are therefore skipped after the first such
                // member is chosen.
                lastLevel = level;
                int index = 0;
                level = -1;
                int size = members.length;
                
                for (int i = 0; i < size; i++) {
                    int curLevel = members[i].getBackupPriority();
                    if (curLevel >= 0 && curLevel > lastLevel) {
                        if (level == -1 || curLevel < level) {
                            level = curLevel;
                            index = i;
                        }
                    }
                }
                
                if (level == -1) { // no more registered admin
                    flag = false;
                }
                else {
                    try {
                        String hostIp = members[index].getHost();
                        String portStr = members[index].getPort();
                        
                        RemoteRptServer server = (RemoteRptServer)RemoteObjectFactory.getRemoteObject(hostIp, Integer.parseInt(portStr), "RemoteRptServer");
                        if (server.getClusterService().getLocalMember().isAdmin()) {
                            // Uses the two-argument overload, so the log directory is user.dir
                            // rather than the one passed to the caller.
                            return RemoteReportServerToolkit.getRemoteWrappedRptServer(hostIp, portStr);
                        }
                    }
                    catch (Exception e) {
                        ServiceLogger.logError(e);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Gets a remote report server.
     * 
     * @see #getRemoteWrappedAdminServer(String, String)
     * @see #getRemoteRptServer(String, String)
     * @see #destroyRemoteFileService(String, String)
     * 
     * @param hostIp           The IP address of the remote host.
     * @param portStr          The port number of the remote host.
     * @return                 The <code>HttpRptServer</code> instance
     *                         that runs as a servlet on the remote host. 
     */
    public static HttpRptServer getRemoteWrappedRptServer(String hostIp, String portStr) {
        return getRemoteWrappedRptServer(hostIp, portStr, System.getProperty("user.dir"));
    }
    
    /**
     * Gets a remote report server.
     * 
     * @see #getRemoteWrappedAdminServer(String, String, String)
     * @see #getRemoteRptServer(String, String)
     * @see #destroyRemoteFileService(String, String)
     * 
     * @param hostIp           The IP address of the remote host.
     * @param portStr          The port number of the remote host.
     * @param logDir           The directory of log.
     * @return                 The <code>HttpRptServer</code> instance
     *                         that runs as a servlet on the remote host. 
     */
    public static HttpRptServer getRemoteWrappedRptServer(String hostIp, String portStr, String logDir)
    {
        String key = new StringBuffer()
            .append(hostIp)
            .append("-")
            .append(portStr)
            .toString()
            .toUpperCase();
        
        HttpRptServer result = (HttpRptServer) httpServers.get(key);
        if (result != null) {
            // A cached wrapper is reused only while its underlying server reports started.
            // Otherwise a new wrapper is built. A RemoteException clears both caches for this key.
            RemoteRptServer server = (RemoteRptServer) remoteServers.get(key);
            if (server != null) {
                try {
                    if (server.isStarted()) {
                        return result;
                    }
                }
                catch (RemoteException e) {
                    remoteServers.remove(key);
                    httpServers.remove(key);
                }
            }
        }
        
        RemoteRptServer rptServer = getRemoteRptServer(hostIp, portStr);
        if (rptServer != null) {
            try {
                // The logger is initialized again with logDir each time a new wrapper is created.
                // An IOException is only printed, and the wrapper is still returned.
                ServiceLogger.init(logDir);
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
            JRHttpRptServer httpServer = new JRHttpRptServer(rptServer, hostIp, portStr);
            httpServers.put(key, httpServer);
            return httpServer;
        }
        else {
            return null;
        }
    }

    /**
     * Gets a remote report server.
     * 
     * @see #getRemoteWrappedAdminServer(String, String)
     * @see #getRemoteWrappedRptServer(String, String)
     * @see #destroyRemoteFileService(String, String)
     * 
     * @param hostIp               The IP address of the remote host.
     * @param portStr              The port number of the remote host.
     * @return                     The <code>RemoteRptServer</code> instance
     *                             on the remote host.
     */
    public static RemoteRptServer getRemoteRptServer(String hostIp, String portStr) {
        String key = new StringBuffer()
                .append(hostIp)
                .append("-")
                .append(portStr)
                .toString()
                .toUpperCase();
        RemoteRptServer result = (RemoteRptServer) remoteServers.get(key);
        if (result != null) {
            try {
                if (result.isStarted()) {
                    return result;
                }
            }
            catch (RemoteException e){
                remoteServers.remove(key);
            }
        }
        
        try {
            result = (RemoteRptServer)RemoteObjectFactory.getRemoteObject(hostIp, Integer.parseInt(portStr), "RemoteRptServer");
            remoteServers.put(key, result);
            // A new remote stub makes any wrapper cached for this key stale, so that wrapper is
            // evicted and gets rebuilt around the new stub.
            if (httpServers.get(key) != null) {
                httpServers.remove(key);
            }
        
            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * This method must be called only when adminServer is non-null. Any failure, including an
     * unreachable server, counts as not admin.
     */
    private static boolean isAdminMember() {
        boolean result = false;
        
        try {
            ClusterService clusterService = adminServer.getClusterService();
            if (clusterService != null)
            {
                Member localMember = clusterService.getLocalMember();
                if (localMember != null && localMember.isAdmin()) { 
                    result = true;
                }
            }
        }
        catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * Destroys a remote file service.
     * 
     * @see #getRemoteFileService(String, String)
     * 
     * @param hostIp            The IP address of the remote host.
     * @param portStr           The port number of the remote host.
     * @return                  Returns <code>false</code> if
     *                          the remote file service is not registered on
     *                          the remote host, otherwise returns
     *                          <code>true</code>.
     */
    public static boolean destroyRemoteFileService(String hostIp, String portStr)
    {
        // Removal only touches the local cache entry. Nothing is sent to the remote host.
        String key = new StringBuffer()
                .append(hostIp)
                .append("-")
                .append(portStr)
                .toString()
                .toUpperCase();
        
        RemoteFileService remoteFileService = (RemoteFileService)remoteFileServices.get(key);
        
        if (remoteFileService == null)
        {
            return false;
        }
        else
        {
            remoteFileServices.remove(key);
            return true;
        }
    }
}
