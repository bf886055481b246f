package jet.server.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Takes the events of the server and hands them on to the subscribers whose filters accept them.
 * Events of priority 0 go before those of priority 1.
 */
public interface EventQueue extends Remote {
	/**
	 * PublishService turns any priority of 0 or less into 0, and every other value into 1.
	 */
	void postEvent(String topic, int type, Object data, int priority) throws RemoteException;
}
