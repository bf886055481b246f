/*
 * A remote view of one resource-tree node: its name, paths, owner user id, description and type
 * flags such as catalog, report, directory, file and shared. Each call is a separate RMI round
 * trip.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.RptServerException;

public interface RemotePathInfo
  extends Remote
{
  public abstract String getName()
    throws RemoteException;

  public abstract boolean isCatalog()
    throws RemoteException;

  /**
   * Only this method and getFileInfo also declare RptServerException, so callers must handle it
   * alongside RemoteException.
   */
  public abstract String getRealPath()
    throws RptServerException, RemoteException;

  public abstract boolean isSelfContainReport()
    throws RemoteException;

  public abstract boolean isResourceNode()
    throws RemoteException;

  public abstract boolean isReport()
    throws RemoteException;

  public abstract String getParentPath()
    throws RemoteException;

  public abstract boolean isDir()
    throws RemoteException;

  public abstract String getUserID()
    throws RemoteException;

  public abstract boolean isFile()
    throws RemoteException;

  public abstract boolean isShared()
    throws RemoteException;

  public abstract String getDescription()
    throws RemoteException;

  public abstract String getPath()
    throws RemoteException;

  public abstract String[] getFileInfo()
    throws RptServerException, RemoteException;
}
