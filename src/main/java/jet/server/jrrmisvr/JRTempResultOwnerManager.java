/*
 * Forwards temp-result ownership calls (register, check, remove, timeout) to a
 * RemoteTempResultOwnerManager; JRRptServer builds one on the first successful
 * getTempResultOwnerManager. Every RemoteException is logged and swallowed, so void calls give no
 * sign of failure and isOwner reports false.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

public class JRTempResultOwnerManager implements TempResultOwnerManager {
	/**
	 * Remote stub given to the constructor and used by every method.
	 */
	private RemoteTempResultOwnerManager remoteManager = null;

	public JRTempResultOwnerManager(RemoteTempResultOwnerManager rmi) {
		remoteManager = rmi;
	}
	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#isOwner(java.lang.String, java.lang.String)
	 */
	public boolean isOwner(String tempid, String usrId) {
		try {
			// A failed call returns false, the same answer as "not the owner".
			return remoteManager.isOwner(tempid, usrId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#removeOwner(java.lang.String, java.lang.String)
	 */
	public void removeOwner(String tempid, String usrId) {
		try {
			remoteManager.removeOwner(tempid, usrId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#removeOwnersIfTimeout()
	 */
	public void removeOwnersIfTimeout() {
		try {
			remoteManager.removeOwnersIfTimeout();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#registerOwner(java.lang.String, java.lang.String)
	 */
	public void registerOwner(String tempid, String usrId) {
		try {
			remoteManager.registerOwner(tempid, usrId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.server.api.TempResultOwnerManager#setTimeout(long)
	 */
	public void setTimeout(long milliseconds) {
		try {
			// The timeout in milliseconds is handed over unchanged; a failure is only logged.
			remoteManager.setTimeout(milliseconds);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

}
