/*
 * Looks up mail addresses within a realm over RMI: a single address for one user, or a Vector for
 * all users or for a group.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface RemoteMailListBase extends Remote
{
  public abstract String getMailAddress(String user, String realm)
  throws RemoteException;

  public abstract Vector getAllMailAddresses(String realm)
      throws RemoteException;

  public abstract Vector getGroupMailAddresses(String group, String realm)
  throws RemoteException;
}
