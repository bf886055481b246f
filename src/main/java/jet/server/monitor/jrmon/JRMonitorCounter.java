/*
 * Exposes monitoring counters over RMI. Each method asks the shared MonitorService for its current
 * task, database or user monitor, casts it to the JR implementation and returns one int from it.
 * Because the class extends UnicastRemoteObject, constructing it exports the object for remote
 * calls.
 */
package jet.server.monitor.jrmon;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.monitor.api.MonitorCounter;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.jrmon.database.JRDatabaseMonitor;
import jet.server.monitor.jrmon.task.JRTaskMonitor;
import jet.server.monitor.jrmon.user.JRUserMonitor;

public class JRMonitorCounter extends UnicastRemoteObject implements
		MonitorCounter {

	/**
	 * Read on every call, so the counters reflect whichever monitors the service holds at that
	 * moment.
	 */
	private MonitorService monitorService = null;

	/**
	 * The UnicastRemoteObject constructor exports this object, which is why it can throw
	 * RemoteException.
	 */
	public JRMonitorCounter(MonitorService monitorService) throws RemoteException {
		this.monitorService = monitorService;
	}

	public int getAvgProcessTimeByRpt() throws RemoteException {
		// The casts require the service's monitors to be the JR implementations; any other type
		// makes the call throw ClassCastException.
		return ((JRTaskMonitor) monitorService.getTaskMonitor())
				.getAvgProcessTimeByRpt();
	}

	public int getAvgRptNumsSubmittedByUser() throws RemoteException {
		// The remote name getAvgRptNumsSubmittedByUser maps to the monitor's
		// getAvgSubmitRptNumsByUser.
		return ((JRTaskMonitor) monitorService.getTaskMonitor())
				.getAvgSubmitRptNumsByUser();
	}

	public int getAvgWaitTimeByRpt() throws RemoteException {
		return ((JRTaskMonitor) monitorService.getTaskMonitor())
				.getAvgWaitTimeByRpt();
	}

	public int getCurrentConnectionNums() throws RemoteException {
		// The only counter taken from the database monitor.
		return ((JRDatabaseMonitor) monitorService.getDatabaseMonitor())
				.getCurrentConnectionNums();
	}

	public int getFinishedRptNums() throws RemoteException {
		return ((JRTaskMonitor) monitorService.getTaskMonitor())
				.getFinishedRptNums();
	}

	public int getFinishedRptPages() throws RemoteException {
		return ((JRTaskMonitor) monitorService.getTaskMonitor())
				.getFinishedRptPages();
	}

	public int getRunningRptNums() throws RemoteException {
		return ((JRTaskMonitor) monitorService.getTaskMonitor())
				.getRunningRptNums();
	}

	public int getValidUserSessionNums() throws RemoteException {
		// The only counter taken from the user monitor.
		return ((JRUserMonitor) monitorService.getUserMonitor())
				.getValidUserSessionNums();
	}

	public int getWaitingRptNums() throws RemoteException {
		return ((JRTaskMonitor) monitorService.getTaskMonitor())
				.getWaitingRptNums();
	}
}
