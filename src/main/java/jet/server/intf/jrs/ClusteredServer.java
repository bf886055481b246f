/*
 * Local wiring point for a clustered server. The task manager and the scheduling, data and cluster
 * services each have a getter and a setter, so they can be set after construction. The backup
 * service has only a getter here.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ClusterService;

/**
 * <code>ClusteredServer</code>
 * 
 */
public interface ClusteredServer {
	public TaskManager getTaskManager();

	public void setTaskManager( TaskManager tmManager );

	public SchedulingService getSchedulingService();

	public void setSchedulingService( SchedulingService schService );

	public DataService getDataService();

	public void setDataService( DataService dataService );

	public ClusterService getClusterService();

	public void setClusterService( ClusterService clusterService );

	public BackupService getBackupService();
}
