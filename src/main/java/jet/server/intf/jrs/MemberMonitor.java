/*
 * Remote monitoring and administration view of one member. It returns the running and finished
 * report tables and current statistics, and it exposes the monitor settings. It also runs test
 * reports, reads the database, mail and LDAP settings, and can stop the server. Every method
 * declares RemoteException, so any call can fail in transport.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.api.RptServerException;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;

/**
 * <code>MemberMonitor</code>
 * 
 */
public interface MemberMonitor extends Remote {
	public RunningReportTable getRunningReportTable() throws RemoteException;

	public FinishedReportTable getFinishedReportTable() throws RemoteException;

	public void deleteOndemandReport( String taskId ) throws RemoteException;

	public CurrentMonitorStatistics getCurrentMonitorStatistics() throws RemoteException;

	/**
	 * Both counts come back in one int array, so a monitor gets them in a single remote round
	 * trip.
	 */
	public int[] getActiveAndWaiting() throws RemoteException;

	public long getMonitorRefreshInterval() throws RemoteException;

	public long getMonitorOverTimeRunning() throws RemoteException;

	public int getMonitorMaxMinuteSaveReport() throws RemoteException;
	
	/**
	 * Can fail in transport with RemoteException or in the report server with RptServerException.
	 * The properties arrive on the server as a serialized copy.
	 */
	public long runTestReport( Properties properties ) throws RemoteException, RptServerException;
	
	public Properties getDatabaseInfo(String driver, String url) throws RemoteException;
	
	public Properties getMailConfig() throws RemoteException;
	
	public Properties getLdapConfig() throws RemoteException;
	
	/**
	 * The Hashtable is serialized across RMI, so changes the caller makes to its table afterwards
	 * do not reach the server unless it calls again.
	 */
	public void setLdapConfig(Hashtable config) throws RemoteException;
	
	public int getMonitorMaxNumberSaveReport() throws RemoteException;

	public void broadcastDefaultPreference() throws RemoteException;

	public void stopServer() throws RemoteException;
	
	public int getConcurrentReports() throws RemoteException;

	public void removePipelineFilenames( String runtimeId ) throws RemoteException;
	
	public ExProperties getCommonProps() throws RemoteException;
	
	public String getRemoteRealmsPath() throws RemoteException;
}
