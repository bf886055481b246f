/*
 * Exposes a local TempResultOwnerManager over RMI by forwarding each of its five calls, unchanged,
 * to the manager given to the constructor.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

public class JRRemoteTempResultOwnerManager extends UnicastRemoteObject implements  RemoteTempResultOwnerManager {
	private TempResultOwnerManager	delegate = null;
	
	/**
	 * Exporting happens in the implicit UnicastRemoteObject constructor, hence the
	 * RemoteException. master is stored without a null check, so a null makes every later call
	 * throw NullPointerException.
	 */
	public JRRemoteTempResultOwnerManager(TempResultOwnerManager master) throws RemoteException {
		this.delegate = master;
				
	}
	
	public boolean isOwner(String tempResultName, String userName)
		throws java.rmi.RemoteException
	{
		return this.delegate.isOwner(tempResultName, userName);
	}
	public void removeOwner(String tempResultName, String userName)
		throws java.rmi.RemoteException
	{
		this.delegate.removeOwner(tempResultName, userName);
	}
	public void registerOwner(String tempResultName, String userName)
		throws java.rmi.RemoteException
	{
		this.delegate.registerOwner(tempResultName, userName);
	}

	public void removeOwnersIfTimeout()
		throws java.rmi.RemoteException
	{
		this.delegate.removeOwnersIfTimeout();		
	}

	public void setTimeout(long timeout) throws RemoteException
	{
		this.delegate.setTimeout(timeout);
	}	
}
