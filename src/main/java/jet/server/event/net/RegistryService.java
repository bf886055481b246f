/*
 * Binds remote objects by name in an RMI registry on localhost at a given port, creating the
 * registry if none answers, and records each name it binds so unregister can unbind it later.
 */
package jet.server.event.net;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

public final class RegistryService {
    private static Hashtable boundUrls = new Hashtable();

    private RegistryService() {
    }

    public synchronized static void unregister(String boundName) {
		String boundUrl = (String)boundUrls.remove(boundName);
		if (boundUrl == null)
			return;
		try {
			Naming.unbind(boundUrl);
		} catch (Exception ex) {
		}
	}

    public synchronized static String register(int port, String boundName, Remote remoteObj)
        throws RemoteException, MalformedURLException
    {
		StringBuffer sb = new StringBuffer();
		sb.append("rmi://localhost:").append(port).append("/").append(boundName);
		String url = sb.substring(0);
		LocateRegistry.getRegistry("localhost", port);
		try {
			// A name already bound is returned without rebinding or recording it; a
			// RemoteException means no registry answered, so one is created.
			Naming.lookup(url);
			return url;
		} catch (RemoteException re) {
			LocateRegistry.createRegistry(port);
		} catch (NotBoundException ne) {
			//ok
		}
		Naming.rebind(url, remoteObj);
		boundUrls.put(boundName, url);
		return url;
    }
}
