package jet.server.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.log.ServiceLogger;

/**
 * A remote proxy that forwards calls to an object of the server.
 */
public interface RemoteObjectProxy extends java.rmi.Remote {
	void unregister(String name) throws RemoteException;

	Remote getRemoteObject(String name, Object authInfo) throws RemoteException;

	void register(String name, Remote object) throws RemoteException;
}
