/*
 * Remote interface of the router: createAgent registers a filter and a channel and returns an
 * integer key, which the update, enable, disable and destroy calls take as their position
 * argument; echo returns a string.
 */
package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.event.Filter;

public interface RouterService extends Remote {
    static final String UUID = "d1957da4-976f-4bf9-b242-93f3cd72d239";

    int createAgent(Filter filter, InputChannel channel) throws RemoteException;
    void updateAgent(int position, Filter filter) throws RemoteException;
    void destroyAgent(int position) throws RemoteException;
    String echo() throws RemoteException;
    void enableAgent(int position) throws RemoteException;
    void disableAgent(int position) throws RemoteException;
}
