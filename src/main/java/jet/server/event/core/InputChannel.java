package jet.server.event.core;

import java.rmi.RemoteException;

/**
 * The remote end through which events enter the router.
 */
public interface InputChannel extends java.rmi.Remote {
	/**
	 * Called over RMI, so arg must be passable to a remote object.
	 */
	void put(Object arg) throws RemoteException;
}
