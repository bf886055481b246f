package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.event.util.ActiveQueue;

/**
 * The remote end through which events enter the router.
 */
public interface InputChannel extends java.rmi.Remote {
	void put(Object arg) throws RemoteException;
}
