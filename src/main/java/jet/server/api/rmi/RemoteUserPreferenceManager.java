/*
 * Remote store of per-user preferences held as Properties, with a default set beside them. The
 * getters read by user name or the default, the save methods may also fail with IOException, and
 * useDefaultUserPreference answers a boolean for one user.
 */
package jet.server.api.rmi;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

public interface RemoteUserPreferenceManager extends Remote {
    public Properties getUserPreference(String username) throws RemoteException;

    public Properties getDefaultUserPreference() throws RemoteException;

    public void saveUserPreference(String username, Properties properties)
            throws RemoteException, IOException;

    public void saveDefaultUserPreference(Properties properties)
            throws RemoteException, IOException;

    public boolean useDefaultUserPreference(String username) throws RemoteException;
}
