package jet.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote proxy that forwards calls to an object of the server.
 */
public interface RemoteObjectProxy extends java.rmi.Remote {
	/**
	 * Each call runs on the server; a lost connection throws RemoteException.
	 */
	void unregister(String name) throws RemoteException;

	Remote getRemoteObject(String name, Object authInfo) throws RemoteException;

	void register(String name, Remote object) throws RemoteException;
}
