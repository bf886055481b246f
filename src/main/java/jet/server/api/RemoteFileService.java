/*
 * File operations on a remote host, with files named by path strings: existence, filtered listing,
 * stream reading and writing, copying in either direction, metadata and deletion. Metadata calls
 * declare RemoteException, while calls that move content or list declare IOException, which
 * RemoteException extends, so one IOException handler covers both. getRemoteHomePath and
 * getRemoteFileSeparator give the remote base path and separator for building paths.
 */
package jet.server.api;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

public interface RemoteFileService 
{
	boolean exists(String pathName) throws RemoteException;
	String getParent(String pathName) throws RemoteException;
	
	InputStream readFile(String fileName) throws IOException; 
	
	void writeFile(InputStream content, String fileName) throws IOException;
	
	String[] list(String pathName,String filter ) throws IOException;
	
	void copyFromRemote(String fileName,String outputDirectory) throws IOException; // copy fileName to outputDirectory

	/**
	 * deleteAfterCopy also removes the source once it is copied, so the copy becomes a move.
	 */
	void copyFromRemote(String fileName,String outputDirectory, boolean deleteAfterCopy) throws IOException; // copy fileName to outputDirectory
    
	long lastModified(String fileName) throws RemoteException; 

    String getRemoteHomePath() throws RemoteException; 
	
    boolean isDirectory(String fileName) throws RemoteException;
    
    String getRemoteFileSeparator() throws RemoteException;
    
    String getName(String fileName) throws RemoteException;      

    void copyToRemote(String srcName,String destName) throws IOException;
    
    /**
     * As with copyFromRemote, deleteAfterCopy removes srcName after it is copied.
     */
    void copyToRemote(String srcName,String destName, boolean deleteAfterCopy) throws IOException;
    
    boolean delete(String fileName) throws RemoteException; 
    
    long length(String fileName) throws RemoteException; 
}
