package jet.server.monitor.jrmon.intf;

import java.util.Vector;

import jet.server.monitor.api.Monitor;
import jet.server.monitor.api.ServerStatus;

/**
 * discribe the extend function over ServerMonitor for JR and other engine which 
 * can be in the cluster mode
 */
public interface ClusterMonitor extends Monitor {
	
	/**
	 * return Vector[ServerStatus] all slave server
	 * 
	 * @return
	 */
	public Vector getAllSlaveServers();
	
	/**
	 * Returns a Vector of ServerStatus covering every server in the cluster, not only the slaves
	 * or only the backups.
	 */
	public Vector getAllServerStatus();
	
	/**
	 * return Vector[ServerStatus] all backupserver
	 * 
	 * @return
	 */
	public Vector getAllBackupServers();
	
	/**
	 * return ServerStatus for given host and port
	 * 
	 * @return
	 */
	public ServerStatus getServerStatus(String host, int port);
	
	/**
	 * return admin server status
	 * 
	 * @return
	 */
	public ServerStatus getAdminServer();
	
	/**
	 * re-resolve server
	 *
	 */
	public void resolveClusterServers();

}
