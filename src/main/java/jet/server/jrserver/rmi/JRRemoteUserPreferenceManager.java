/*
 * Exposes a UserPreferenceManager as an RMI remote object: each of the five remote methods
 * forwards its arguments unchanged to the wrapped manager and returns its result.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;

public class JRRemoteUserPreferenceManager
  extends UnicastRemoteObject
  implements RemoteUserPreferenceManager
{
  /**
   * Set once in the constructor; a null manager is accepted there but makes every later call fail
   * with NullPointerException.
   */
  private UserPreferenceManager userPreferenceManager = null;

  public void saveUserPreference(String userName, Properties properties) throws RemoteException, IOException {
    this.userPreferenceManager.saveUserPreference(userName, properties);
  }

  public Properties getDefaultUserPreference() throws RemoteException {
    return this.userPreferenceManager.getDefaultUserPreference();
  }

  public void saveDefaultUserPreference(Properties properties) throws RemoteException, IOException {
    this.userPreferenceManager.saveDefaultUserPreference(properties);
  }

  public boolean useDefaultUserPreference(String userName) throws RemoteException {
    return this.userPreferenceManager.useDefaultUserPreference(userName);
  }

  /**
   * The implicit UnicastRemoteObject superclass constructor exports this object when it is built,
   * which is why this constructor can throw RemoteException.
   */
  public JRRemoteUserPreferenceManager(UserPreferenceManager manager) throws RemoteException {
    this.userPreferenceManager = manager;
  }

  public Properties getUserPreference(String userName) throws RemoteException {
    return this.userPreferenceManager.getUserPreference(userName);
  }
}
