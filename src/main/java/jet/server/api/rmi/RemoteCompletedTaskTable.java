/*
 * Remote access to stored completed-task records. Records can be looked up by record ID, task ID,
 * user, catalog-report pair or all at once, and removed singly or all together. A separate commit
 * call is also declared. Each call can fail with RemoteException or RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.RptServerException;

public interface RemoteCompletedTaskTable extends Remote
{ 
	 public void commit() throws RemoteException,RptServerException; 
	 public boolean removeCompletedTaskRecord(String ID) throws RemoteException,RptServerException; 
 	 public boolean removeAllCompletedTaskRecord() throws RemoteException,RptServerException; 
 	 /**
 	  * Returns a Vector, so one task ID can map to several records, unlike the single record
 	  * fetched by ID.
 	  */
 	 public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RemoteException,RptServerException; 
 	 public Vector getCompletedTaskRecordsByUser(String userID) throws RemoteException,RptServerException; 
 	 public CompletedTaskRecord getCompletedTaskRecord(String ID) throws RemoteException,RptServerException; 
 	 public Vector getCompletedTaskRecordsByReport(String catalog,String report) throws RemoteException,RptServerException; 
 	 public Vector getAllCompletedTaskRecords() throws RemoteException,RptServerException;
}
