/*
 * Remote file operations where each call names its file by a path string: byte reads at a
 * position, writes from a buffer slice, and file-system queries and changes such as existence,
 * size, listing, mkdir and delete. These are RMI methods, so each declares RemoteException or its
 * superclass IOException, and arrays and strings are copied between client and server rather than
 * shared.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteFileAccess
  extends Remote
{
  /**
   * The position is a long but the length is an int, so one read call can return at most
   * Integer.MAX_VALUE bytes.
   */
  public abstract byte[] read(long position, int length, String path)
    throws IOException;

  /**
   * The whole buffer is serialized over RMI even when offset and length select only part of it.
   */
  public abstract void write(byte[] buffer, int offset, int length, String path)
    throws IOException;

  public abstract int openForRead(String path)
    throws IOException;

  public abstract void openForWrite(String path)
    throws IOException;

  public abstract boolean exists(String path)
    throws RemoteException;

  public abstract long length(String path)
    throws RemoteException;

  public abstract long lastModified(String path)
    throws RemoteException;

  public abstract String getName(String path)
    throws RemoteException;

  public abstract String getParent(String path)
    throws RemoteException;

  public abstract String remoteHomePath()
    throws RemoteException;

  public abstract boolean isDirectory(String path)
    throws RemoteException;

  public abstract String getFileSeparator()
    throws RemoteException;

  public abstract boolean mkdir(String path)
    throws RemoteException;

  public abstract boolean delete(String path)
    throws RemoteException;

  public abstract String[] list(String path, String filter)
    throws RemoteException;

  public abstract boolean setLastModified(String path, long time)
    throws RemoteException;

  public abstract void close()
    throws IOException;
}
