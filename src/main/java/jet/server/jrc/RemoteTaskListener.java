/*
 * Remote callback through which a running report task signals start, finish, exit, engine
 * messages, export progress and faults, thread exceptions and stop requests; any call may fail
 * with RemoteException.
 */
package jet.server.jrc;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote listener notified of report task events.
 *  
 */
public interface RemoteTaskListener extends Remote{

	public void ThreadException(String ThrdName, Throwable thrd) throws RemoteException;

	public void exit() throws RemoteException;

	public void finished() throws RemoteException;

	public void engineMassage(String clsname) throws RemoteException;

	public void started() throws RemoteException;
	
	public void exportRefreshed(int progress) throws RemoteException;
	
	public void stopReport() throws RemoteException;
	
	public void exportFault(Throwable thrd) throws RemoteException;
}
