/*
 * Forwards OndemandReportManager calls one to one to a RemoteOndemandReportManager, passing user,
 * report and request ids through unchanged. A RemoteException is logged through ServiceLogger and
 * turned into a null result; for the void removal it is simply dropped after logging, so no remote
 * failure reaches the caller as an exception.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.OndemandReportManager;
import jet.server.api.OndemandReportRecord;
import jet.server.api.rmi.RemoteOndemandReportManager;

public class JROndemandReportManager implements OndemandReportManager {

	/**
	 * Assigned only by the constructor; every method calls it directly.
	 */
	private RemoteOndemandReportManager remoteManager = null;
	/**
	 * Constructor
	 * @param manager
	 */
	public JROndemandReportManager(RemoteOndemandReportManager manager)
	{
		remoteManager = manager;
    }
	/* (non-Javadoc)
	 * @see jet.server.api.OndemandReportManager#getOndemandReports(java.lang.String)
	 */
	public Vector getOndemandReports(String userId) {
		try {
			return remoteManager.getOndemandReports(userId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Null also comes back when the remote side itself returned null, so a null check cannot
		// tell a failed call from an empty answer.
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.OndemandReportManager#notifyOndemandCompleted(java.lang.String)
	 */
	public OndemandReportRecord notifyOndemandCompleted(String reportId) {
		try {
			return remoteManager.notifyOndemandCompleted(reportId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.OndemandReportManager#getOndemandReportRecord(java.lang.String)
	 */
	public OndemandReportRecord getOndemandReportRecord(String requestId) {
		try {
			return remoteManager.getOndemandReportRecord(requestId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/* (non-Javadoc)
	 * @see jet.server.api.OndemandReportManager#removeOndemandReport(java.lang.String, boolean)
	 */
	public void removeOndemandReport(String reportId,boolean delete) {
		try {
			// The delete flag is passed through as given; a remote failure leaves the caller no
			// sign that the removal did not happen.
			remoteManager.removeOndemandReport(reportId,delete);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
	}

}
