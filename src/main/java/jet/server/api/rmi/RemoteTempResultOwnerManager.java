/*
 * Remote record of which user owns each job's temporary result: register, check and remove work on
 * jobUniqueID and user pairs, and removeOwnersIfTimeout pairs with setTimeout.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteTempResultOwnerManager extends Remote {
    public void registerOwner(String jobUniqueID, String user) throws RemoteException;

    public void setTimeout(long timeout) throws RemoteException;

    public void removeOwnersIfTimeout() throws RemoteException;

    public boolean isOwner(String jobUniqueID, String user) throws RemoteException;

    public void removeOwner(String jobUniqueID, String user) throws RemoteException;
}
