package jet.server.profiling.net;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The files of the server's file system, over RMI: the profiling client reads the profiling data
 * through it.
 */
public interface RemoteFileSystem extends Remote
{
	/**
	 * Both calls run on the server; a lost connection throws RemoteException.
	 */
	public boolean exists(String path) throws RemoteException;

	public RemoteFile open(String path, String mode) throws RemoteException;
}
