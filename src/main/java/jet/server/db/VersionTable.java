package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The result versions of one realm in the V5.2 system tables.
 */
public interface VersionTable extends Remote {

	/**
	 * All versions of the realm as ResultVersionRecord, oldest row first.
	 */
	public Vector getAllRecords() throws RemoteException;

	public void commit() throws RemoteException;
}
