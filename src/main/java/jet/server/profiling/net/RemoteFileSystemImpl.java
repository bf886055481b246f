/*
 * Exposes the host's file system to remote callers: exists checks a path, and open wraps the file
 * in a new exported RemoteFileImpl.
 */
package jet.server.profiling.net;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteFileSystemImpl 
	extends UnicastRemoteObject 
	implements RemoteFileSystem
{

	public boolean exists(String f) throws RemoteException
	{
		return new File(f).exists();
	}
	public RemoteFile open(String path, String mode) throws RemoteException
	{
		// Each call opens its own file, which stays open until the client calls close on the
		// result.
		return new RemoteFileImpl(path,mode);
	}
	public RemoteFileSystemImpl() throws RemoteException
	{
		super();
	}
}
