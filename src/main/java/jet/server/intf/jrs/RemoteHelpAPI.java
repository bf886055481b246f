/*
 * Returns a file's contents over RMI, either as chars through copyText or as raw bytes through
 * copyOctet.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteHelpAPI
  extends Remote
{
  public abstract char[] copyText(String path)
    throws IOException, RemoteException;

  public abstract byte[] copyOctet(String path)
    throws IOException, RemoteException;
}
