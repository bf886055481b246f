package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The limits on the number of result versions kept of a report, of one realm in the V5.2 system
 * tables.
 */
public interface VersionLimitTable extends Remote {

	/**
	 * All limits of the realm as VersionLimitRecord, oldest row first.
	 */
	public Vector getAllRecords() throws RemoteException;

	public void commit() throws RemoteException;
}
