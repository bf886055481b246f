/*
 * Declares the remote operations on one open file that a client calls over RMI: reading, writing,
 * positioning, length and closing.
 */
package jet.server.profiling.net;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteFile extends Remote
{
	public void close() throws RemoteException;
	public byte[] read(int num) throws RemoteException;
	public void write(byte[] dat, int ofs, int size) throws RemoteException;
	public long getpos() throws RemoteException;
	public void seek(long offset) throws RemoteException;
	public long length() throws RemoteException;
}
