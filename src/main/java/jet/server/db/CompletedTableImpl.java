package jet.server.db;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Database;
import jet.server.jrc.JRSchedulingService;

/**
 * This is the CompletedTable default Java impl, it is thread-safe.
 */

public class CompletedTableImpl extends UnicastRemoteObject implements CompletedTable {

	/** the completed table. */
	private CompletedTableImplReal delegate = null;

	/**
	 * get CompletedTaskRecord by record id.
	 * @param completedRecordID completed record id
	 * @return the CompletedTaskRecord if exists, or null if not exists
	 * @throws RemoteException rmi exception
	 */
	public synchronized CompletedTaskRecord getCompletedTaskRecord(String completedRecordID) 
			throws RemoteException {

		// Each wrapper method locks this object and then calls a synchronized method on the
		// delegate, which locks the delegate as well. Lock order is therefore always wrapper, then
		// delegate.
		return delegate.getCompletedTaskRecord(completedRecordID);
	}

	/**
	 * remove all CompletedTaskRecord.
	 * @return true if success
	 * @throws RemoteException rmi exception
	 */
	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {

		return delegate.removeAllCompletedTaskRecord();
	}

	/**
	 * get CompletedTaskRecords by taskID.
	 * @param taskID the task id which want to find
	 * @return the CompletedTaskRecords vector
	 * @throws RemoteException rmi exception
	 */
	public synchronized Vector getCompletedTaskRecordsByTaskID(java.lang.String taskID) 
			throws RemoteException {

		return delegate.getCompletedTaskRecordsByTaskID(taskID);
	}
	
	/** constructor. */
	private CompletedTableImpl(Database database) throws RemoteException {
		
		// All state and SQL work lives in the delegate. This class only adds its own lock around
		// each call.
		delegate = CompletedTableImplReal.newInstance(database);
	}
	
	/**
	 * public newInstance method. use this method to get CompletedTable instance. 
	 */
	public static CompletedTableImpl newInstance(Database database) throws RemoteException {
		
		// The constructor is private, so this factory is the only way to obtain an instance.
		return new CompletedTableImpl(database);
	}

	/**
	 * get CompletedTaskRecords by reportfile and catalogfile.
	 * @param catalogFile the catalog file path
	 * @param reportFile the report file path
	 * @throws RemoteException rmi exception
	 * @return the CompletedTaskRecords vector
	 */
	public synchronized Vector getCompletedTaskRecordsByReport(
		String catalogFile, String reportFile)
			throws RemoteException {

		return delegate.getCompletedTaskRecordsByReport(catalogFile, reportFile);
	}
	
	/**
		 * add a new CompletedTaskRecord with successInfo
		 * @param taskID task id
		 * @param catalogFile catalog file path
		 * @param reportFile report file path
		 * @param paramFile parameter file path
		 * @param taskClass task class name
		 * @param results result string
		 * @param completedTime completed time
		 * @param submitter submitter userID
		 * @param successful success or fail
		 * @param succInfo succ info
		 * @param errorMessage engine result message if exists
		 * @param versionID versionID
		 * @param completedRecordID completed table record id	 
		 */
	public synchronized void addRecord(
		String taskID,
		String catalogFile,
		String reportFile,
		String paramFile,
		String results,
		Date completedTime,
		String submitter,
		boolean successful,
		long succInfo[],
		String errorMessage,
		String taskClass,
		int versionID,
		String completedRecordID,
		int launchType,
		String engMessage)
		throws RemoteException {

		delegate.addRecord( taskID, catalogFile, reportFile,paramFile, results, completedTime,
				submitter,successful, succInfo, errorMessage, taskClass, versionID, completedRecordID, 
				launchType,engMessage);
	}

	/**
	 * add a new CompletedTaskRecord with successInfo
	 * @param taskID task id
	 * @param catalogFile catalog file path
	 * @param reportFile report file path
	 * @param paramFile parameter file path
	 * @param taskClass task class name
	 * @param results result string
	 * @param completedTime completed time
	 * @param submitter submitter userID
	 * @param successful success or fail
	 * @param succInfo succ info
	 * @param errorMessage engine result message if exists
	 * @param versionID versionID
	 * @param completedRecordID completed table record id	 
	 */
	public synchronized void addRecord(
		String taskID,
		String catalogFile,
		String reportFile,
		String paramFile,
		String results,
		Date completedTime,
		String submitter,
		boolean successful,
		long succInfo[],
		String errorMessage,
		String taskClass,
		int versionID,
		String completedRecordID,
		int launchType,
		String engMessage,
		String taskName)
		throws RemoteException {

		delegate.addRecord( taskID, catalogFile, reportFile,paramFile, results, completedTime,
				submitter,successful, succInfo, errorMessage, taskClass, versionID, completedRecordID, 
				launchType,engMessage,  taskName);
	}


	/**
	 * get all CompletedTaskRecords
	 * @return the CompletedTaskRecords vector
	 * @throws RemoteException rmi exception
	 */	
	public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException {
		return delegate.getAllCompletedTaskRecordsVector();
	}

   /**
	* remove CompletedTaskRecord by recordid.
	* @param completedRecordID completed record id
	* @return true if success
	* @throws RemoteException rmi exception
	*/
   public synchronized boolean removeCompletedTaskRecord(String completedRecordID) 
	   throws RemoteException {

	   // This goes through removeRecord rather than the delegate directly. Both entry points
	   // therefore take the same locks and share one code path.
	   return removeRecord(completedRecordID);
   }  

	/**
	 * get table name.
	 */
	public String getTableName() {

		// Not synchronized. It returns a fixed name from the delegate and touches no shared state.
		return delegate.getTableName();
	}

	/**
	 * insert a complete recode to the table
	 * @param completedTaskRecord completed task record
	 * @throws RemoteException rmi exception
	 */
	public synchronized void insertRecord(CompletedTaskRecord completedTaskRecord)
		throws RemoteException {
			   		     		
		// The delegate turns the record into an addRecord call. That call may trim the oldest rows
		// once the record cap is exceeded.
		delegate.insertRecord(completedTaskRecord);   		   
	}
	
	/**
	 * 
	 * delete earliest version CompletedTask record.
	 * 
	 * @return		true if success.
	 */

	public synchronized boolean delEarliestVersion(){
		// Removes only the row with the smallest id, along with its param file. Returns false when
		// nothing was deleted.
		return delegate.delEarliestVersion();
	}

	/**
	 * set the sheduling service reference for driver thread.
	 * @param schedulingService sheduling service reference
	 */
	public void setSchedulingService(JRSchedulingService schedulingService) {
		
		// Not synchronized here. The delegate only stores the reference.
		delegate.setSchedulingService(schedulingService);
	}
   
	/**
	 * get CompletedTaskRecord by record id.
	 * @param recordid
	 * @return the CompletedTaskRecord if exists, or null if not exists
	 */
	public synchronized CompletedTaskRecord getCompletedTaskRecordById(int recordid) 
		throws RemoteException {

		return delegate.getCompletedTaskRecordById(recordid);
	}
	
	/**
	 * get CompletedTaskRecords by userid
	 * @param userid
	 * @return the CompletedTaskRecords vector
	 */
	public synchronized Vector getCompletedTaskRecordsByUser(
		String userid)
		throws RemoteException {

		return delegate.getCompletedTaskRecordsByUser(userid);
	}
	
	/**
	 * Sets the historyDir.
	 * @param historyDir The historyDir to set
	 */
	public void setHistoryDir(String historyDir) {
		
		// Not synchronized here. Param files of later deletions are resolved against whatever
		// directory is set at the time of deletion.
		delegate.setHistoryDir(historyDir);
	}
	
	/**
	 * commit method
	 */
	public void commit() throws RemoteException {}
	
	/**
	 * clear mem method
	 */
	public void clearMem() {
		
		// Clears only the delegate's scheduling service reference. No rows or files are removed.
		delegate.clearMem();
	}

	/**
	 * remove CompletedTaskRecord by record id.
	 * 
	 * @param completedRecordID completed record id
	 * @return true if success
	 * @exception RemoteException rmi exception
	 */

	public synchronized boolean removeRecord(String completedRecordID) throws RemoteException {
				
		// Removes every row whose record id matches. The delegate lowers its record counter by one
		// when the delete reports any rows.
		return delegate.removeRecord(completedRecordID);
	}

	/**
	 * 
	 * close the table reference.
	 * 
	 */

	public void close() {
		// Passed straight to the delegate, without taking this object's lock.
		delegate.close();
	}

	

}
