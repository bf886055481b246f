package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

/**
 * Exports a VersionAmountLimitTable over RMI. Every method is synchronized on this wrapper.
 */
public class JRRemoteVersionAmountLimitTable extends UnicastRemoteObject implements RemoteVersionAmountLimitTable {
	/**
	 * RMI may run calls on several threads. Synchronizing on the wrapper lets one call reach the
	 * table at a time, so a commit never overlaps a change made through this wrapper.
	 */
	private VersionAmountLimitTable table = null;

	public JRRemoteVersionAmountLimitTable(VersionAmountLimitTable table) throws RemoteException {
		this.table = table;
	}

	public synchronized int getVersionAmount(String folderName, String resourceID, String resourceType) throws RemoteException, RptServerException {
		return table.getVersionAmount(folderName, resourceID, resourceType);
	}

	public synchronized void setVersionAmount(String folderName, String resourceID, String resourceType, int amount) throws RemoteException, RptServerException {
		table.setVersionAmount(folderName, resourceID, resourceType, amount);
	}

	public synchronized void disableVersionAmount(String folderName, String resourceID, String resourceType) throws RemoteException, RptServerException {
		table.disableVersionAmount(folderName, resourceID, resourceType);
	}

	public synchronized void commit() throws RemoteException, RptServerException {
		table.commit();
	}
}
