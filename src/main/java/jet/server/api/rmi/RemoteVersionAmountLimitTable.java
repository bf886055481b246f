package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.RptServerException;

/**
 * The version amount limits of a report server, over RMI.
 */
public interface RemoteVersionAmountLimitTable extends Remote {
	/**
	 * Same operations as VersionAmountLimitTable; each one can also fail with RemoteException when
	 * the RMI call fails.
	 */
	int getVersionAmount(String folderName, String resourceID, String resourceType) throws RemoteException, RptServerException;

	void setVersionAmount(String folderName, String resourceID, String resourceType, int amount) throws RemoteException, RptServerException;

	void disableVersionAmount(String folderName, String resourceID, String resourceType) throws RemoteException, RptServerException;

	void commit() throws RemoteException, RptServerException;
}
