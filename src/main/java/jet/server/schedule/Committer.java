package jet.server.schedule;

import java.rmi.RemoteException;

/**
 * Commits the records it is handed to the system tables.
 */
public interface Committer {
	/**
	 * Implementations may throw RemoteException, so callers must handle a remote failure.
	 */
	void commit() throws RemoteException;
}
