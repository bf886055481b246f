/*
 * Adapts a RemoteResultVersionTable stub to the local ResultVersionTable interface, forwarding
 * each call with its arguments unchanged. Every method is synchronized on the wrapper instance, so
 * calls through one wrapper, including commit, run one at a time. Each RemoteException is logged
 * through ServiceLogger and rethrown as RptServerException with the remote error as cause. As a
 * result, no method hands back a default value after a transport failure.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

public class JRResultVersionTable implements ResultVersionTable{


	/*
	 * @see ResultVersionTable#getResultVersionRecordsByCatalogReport(String, String, String)
	 */
	public synchronized Vector getResultVersionRecordsByCatalogReport(
		String catalogName,
		String reportName,
		String filter)
		throws RptServerException {
		Vector v = null;
		try {
			// filter is passed through without checks. On failure, the throw below skips the
			// return, so v is returned only after a successful call.
			v = remoteTable.getResultVersionRecordsByCatalogReport(catalogName, reportName, filter);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return v;
	}

	/*
	 * @see ResultVersionTable#getVersion(String)
	 */
	public synchronized ResultVersionRecord getVersion(String versionID)
		throws RptServerException {
		ResultVersionRecord rvr = null;
		try {
			rvr = remoteTable.getVersion(versionID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return rvr;
	}

	/*
	 * @see ResultVersionTable#getResultVersionRecords(String, String)
	 */
	public synchronized Vector getResultVersionRecords(String catalog, String report)
		throws RptServerException {
		Vector v = null;
		try {
			v = remoteTable.getResultVersionRecords(catalog, report);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return v;
	}

	/*
	 * @see ResultVersionTable#getResultVersionRecords(String, String, String)
	 */
	public synchronized Vector getResultVersionRecords(String catalog,
		String report,
		String languageID)
		throws RptServerException {
		Vector v = null;
		try {
			// Overloads are told apart by argument count: three strings mean catalog, report and
			// language. The four-string overload below adds owner as its first argument.
			v = remoteTable.getResultVersionRecords(catalog, report, languageID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return v;
	}

	/*
	 * @see ResultVersionTable#getResultVersionRecords(String, String, String, String)
	 */
	public synchronized Vector getResultVersionRecords(String owner,
		String catalog,
		String report,
		String lang)
		throws RptServerException {
		Vector v = null;
		try {
			v = remoteTable.getResultVersionRecords(owner, catalog, report, lang);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
		return v;
	}

	/*
	 * @see ResultVersionTable#removeVersion(String)
	 */
	public synchronized void removeVersion(String versionID)
		throws RptServerException {
		try {
			// A failed removal surfaces as RptServerException, so the caller knows the versionID
			// may not have been removed.
			remoteTable.removeVersion(versionID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}

	/*
	 * @see ResultVersionTable#commit()
	 */
	public synchronized void commit() throws RptServerException {
		try {
			// Shares the instance lock with every reader here, so a commit waits for any call
			// already running on this wrapper to finish.
			remoteTable.commit();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}
	/**
	 * Declared after the methods but assigned only in the constructor. Every method reads it while
	 * holding the instance lock.
	 */
	private RemoteResultVersionTable remoteTable = null;
	public JRResultVersionTable(RemoteResultVersionTable r){
		remoteTable = r;
	}
}
