/*
 * Exposes a local UserPreferenceManager over RMI under the RemoteUserPreferenceManager interface.
 * Reads and saves of default and per-user preferences are forwarded unchanged to the manager
 * passed to the constructor, and the IOException declared on the save calls reaches the client as
 * declared.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

public class JRRemoteUserDHTMLPreferenceManager extends UnicastRemoteObject
	implements RemoteUserPreferenceManager
{
	private UserPreferenceManager delegate = null;
	public Properties getDefaultUserPreference()
		throws RemoteException
	{
		return this.delegate.getDefaultUserPreference();
	}

	public Properties getUserPreference(String user)
		throws RemoteException
	{
		return this.delegate.getUserPreference(user);
	}

	public void saveDefaultUserPreference(Properties prop)
		throws RemoteException, IOException
	{
		this.delegate.saveDefaultUserPreference(prop);
	}

	public void saveUserPreference(String user, Properties prop)
		throws RemoteException, IOException
	{
		this.delegate.saveUserPreference(user, prop);
	}

	public boolean useDefaultUserPreference(String user)
		throws RemoteException
	{
		return this.delegate.useDefaultUserPreference(user);
	}

	/**
	 * The UnicastRemoteObject superclass exports the object during construction, which is why this
	 * constructor may throw RemoteException.
	 */
	public JRRemoteUserDHTMLPreferenceManager(UserPreferenceManager master)
		throws RemoteException
	{
		this.delegate = master;
	}	

}
