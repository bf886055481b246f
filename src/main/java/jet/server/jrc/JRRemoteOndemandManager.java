package jet.server.jrc;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.OndemandReportRecord;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.log.ServiceLogger;

/**
 * The on-demand reports of the cluster, kept where the admin server runs: each report run on
 * demand is registered with its id, marked completed when it is done and removed when its user
 * is done with it (a temporary result then goes with it). The report managers of the servers
 * reach it over RMI.
 */
public class JRRemoteOndemandManager extends UnicastRemoteObject implements RemoteOndemandManager {
	/**
	 * The records are keyed by on-demand id. A Hashtable takes no null key, so registering with a
	 * null id throws NullPointerException.
	 */
	private Hashtable records = new Hashtable();
	private JRTaskManager taskManager = null;

	public JRRemoteOndemandManager() throws RemoteException {
	}

	public void setTaskManager(JRTaskManager taskManager) {
		this.taskManager = taskManager;
	}

	/**
	 * The records of the user; all of them for a null user.
	 */
	public synchronized Vector getOndemandReports(String userId) throws RemoteException {
		Vector v = new Vector();
		for (Enumeration e = records.elements(); e.hasMoreElements();) {
			OndemandReportRecord r = (OndemandReportRecord) e.nextElement();
			// A null user lists every record. Records with no user id never match a given user.
			if (userId == null || userId.equals(r.getUserID()))
				v.addElement(r);
		}
		return v;
	}

	public synchronized String registerOndemandReport(String ondemandID, String userID, String catalog,
			int catalogVersionNumber, String reportName, int reportVersionNumber, Properties parameters, String query,
			boolean tempResult, String resultName, String resultPath) throws RemoteException {
		JROndemandReportRecord r = new JROndemandReportRecord(ondemandID, userID, catalog, catalogVersionNumber,
				reportName, reportVersionNumber, parameters, query, tempResult, resultName, resultPath);
		// Registering an id again replaces the earlier record.
		records.put(ondemandID, r);
		return ondemandID;
	}

	/**
	 * As above, for a report run by the server at host and port of the cluster.
	 */
	public synchronized String registerOndemandReport(String ondemandID, String userID, String catalog,
			int catalogVersionNumber, String reportName, int reportVersionNumber, Properties parameters, String query,
			boolean tempResult, String resultName, String resultPath, String host, String port) throws RemoteException {
		// The other overload is called under the same reentrant lock. The get then finds the
		// record just put.
		registerOndemandReport(ondemandID, userID, catalog, catalogVersionNumber, reportName, reportVersionNumber,
				parameters, query, tempResult, resultName, resultPath);
		((JROndemandReportRecord) records.get(ondemandID)).setClusteredServer(host, port);
		return ondemandID;
	}

	public synchronized OndemandReportRecord getOndemandReportRecord(String reportId) throws RemoteException {
		// A null id gives null, because Hashtable.get would throw on it.
		return reportId == null ? null : (OndemandReportRecord) records.get(reportId);
	}

	public synchronized OndemandReportRecord notifyCompleted(String reportId) throws RemoteException {
		JROndemandReportRecord r = reportId == null ? null : (JROndemandReportRecord) records.get(reportId);
		// Completion is set only once. The duration runs from the start to the first call, and
		// later calls change nothing.
		if (r != null && !r.isCompleted()) {
			r.setDuration(System.currentTimeMillis() - r.getStartedTime());
			r.setCompleted();
		}
		return r;
	}

	/**
	 * Forgets the report; with removeResult its temporary result file is deleted too.
	 */
	public synchronized void removeOndemandReport(String reportId, boolean removeResult) throws RemoteException {
		// The record is removed in every case. The file is deleted only for a temporary result
		// with a task manager set.
		JROndemandReportRecord r = reportId == null ? null : (JROndemandReportRecord) records.remove(reportId);
		if (r == null || !removeResult || !r.isTempResult() || r.getResult() == null || taskManager == null)
			return;
		try {
			String dir = taskManager.getResourceManager().getTempDir();
			// Only the file name is kept, so "/x/y/r.pdf" is looked for as "r.pdf" in the temp
			// directory.
			File f = new File(dir, new File(r.getResult()).getName());
			// A file that is already gone is not an error.
			if (f.exists() && !f.delete())
				ServiceLogger.logError("Cannot delete the temporary result " + f);
		} catch (Exception e) {
			// Errors are logged here, not passed to the remote caller.
			ServiceLogger.logError(e);
		}
	}

	/**
	 * This overload is not synchronized itself. The one it calls is, and keeps the result file.
	 */
	public void removeOndemandReport(String reportId) throws RemoteException {
		removeOndemandReport(reportId, false);
	}

	public synchronized void setErrorMessage(String reportID, String errMsg) throws RemoteException {
		JROndemandReportRecord r = reportID == null ? null : (JROndemandReportRecord) records.get(reportID);
		if (r != null)
			r.setErrorMessage(errMsg);
	}
}
