/*
 * Serves one file on the host to remote callers by wrapping a RandomAccessFile opened in the
 * constructor with the given path and mode. Every operation delegates to that file and rewraps any
 * IOException as a RemoteException with the cause attached, so callers only ever see the remote
 * failure type. The file position is shared state: read and write start at it and move it, while
 * seek sets it and getpos reports it.
 */
package jet.server.profiling.net;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteFileImpl
	extends UnicastRemoteObject 
	implements RemoteFile
{
	private String path = null;
	private String mode = null;
	
	private RandomAccessFile file = null;
	
	public void close() throws RemoteException 
	{
		// If the file isn't closed when done it may prevent re-opening.
		try{
			file.close();
		}
		catch(IOException e){
			throw new RemoteException("",e);
		}
	}
	/**
	 * Protected, so instances are created within this package, as open in RemoteFileSystemImpl
	 * does; a file that cannot be opened surfaces as a RemoteException.
	 */
	protected RemoteFileImpl(String path, String mode)  throws RemoteException
	{
		try{
			file = new RandomAccessFile(path,mode);
		}
		catch(FileNotFoundException e){
			throw new RemoteException("",e);
		}
		
		this.path = path;
		this.mode = mode;
	}
	public byte[] read(int num) throws RemoteException
	{
		byte d[] = null;
		// Bytes left from the current position; for example, length 100, position 90 and num 32
		// give av 10 and a 10-byte array.
		long av = length()-getpos();
		if(av > num)
			d = new byte[num];
		else
		{
			// only the remaining bytes; av fits in an int here
			d = new byte[(int)av];
		}
		
		try{
			file.read(d);
		}
		catch(IOException e){
			throw new RemoteException("",e);
		}
		
		return d;
		
		
	}	
	public void write(byte[] dat, int ofs, int num) throws RemoteException
	{
		try{
			file.write(dat,ofs,num);
		}
		catch(IOException e){
			throw new RemoteException("",e);
		}
	}
	public long getpos() throws RemoteException
	{
		try{
			return file.getFilePointer();
		}
		catch(IOException e){
			throw new RemoteException("",e);
		}
	}
	public void seek(long pos) throws RemoteException
	{
		try{
			file.seek(pos);
		}
		catch(IOException e){
			throw new RemoteException("",e);
		}
	}
	public long length() throws RemoteException
	{
		try{
			return file.length();
		}
		catch(IOException e){
			throw new RemoteException("",e);
		}
	}
}
