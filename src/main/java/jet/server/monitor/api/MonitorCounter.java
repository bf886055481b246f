/*
 * RMI remote interface through which report-server statistics are read as ints: page and report
 * counts, waiting and running reports, connections, valid sessions, and average wait and process
 * times. Every call may throw RemoteException.
 */
package jet.server.monitor.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface defines monitor counter API functions.
 */
public interface MonitorCounter extends Remote {
	public int getFinishedRptPages()
			 throws RemoteException;
	public int getWaitingRptNums()
			 throws RemoteException;
	public int getCurrentConnectionNums()
			 throws RemoteException;
	/**
	 * Averages come back as int, so any fractional part cannot be carried.
	 */
	public int getAvgRptNumsSubmittedByUser()
			 throws RemoteException;
	public int getAvgWaitTimeByRpt()
			 throws RemoteException;
	public int getValidUserSessionNums()
			 throws RemoteException;
	public int getRunningRptNums()
			 throws RemoteException;
	public int getAvgProcessTimeByRpt()
			 throws RemoteException;
	public int getFinishedRptNums()
			 throws RemoteException;
}
