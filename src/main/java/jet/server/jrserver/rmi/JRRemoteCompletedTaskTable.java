package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCompletedTaskTable;

/**
 * JRRemoteCompletedTaskTable provides an complete interface for remote
 * CompletedTaskTable service. This class exports itself on the network and release its work
 * to the real CompletedTaskTable service, providing users on remote host the
 * ability of locally  like access on the CompletedTaskTable
 */


public class JRRemoteCompletedTaskTable extends UnicastRemoteObject implements RemoteCompletedTaskTable
{
	/**
	 * Set once by the constructor; every remote method forwards to it.
	 */
	private CompletedTaskTable table = null;
	public JRRemoteCompletedTaskTable( CompletedTaskTable argTable ) throws RemoteException
	{
		// Exporting happens in the superclass constructor, before the table field is assigned.
		super();
		table = argTable;
	}

	/**
	 * Remove all available tasks from the task table
	 *
	 * @return <b>true</b> if the removing works OK.
	 * <b>false</b> if there is an unknow error cause the remove fail
	 */
	public boolean removeAllCompletedTaskRecord( )
		throws RemoteException, RptServerException {
		// Returns false rather than throwing when the removal fails for an unknown reason.
		return table.removeAllCompletedTaskRecord( );
	}
	/**
	 * Get all tasks identified by the task unique identifier
	 * @param param the identifier
	 * @return all the tasks whose ids are equal to the given identifier
	 * @throws RptServerException stands for any errors encountered when fetching tasks
	 * @throws RemoteException stands for any errors encountred when fetching tasks for remote paractice
	 */
	public Vector getCompletedTaskRecordsByTaskID( String param )
		throws RemoteException, RptServerException {
		return table.getCompletedTaskRecordsByTaskID( param );
	}

	/**
	 * Get the completed tasks for the specified report and user
	 * @param file the report to query
	 * @param user the ID of the user to query
	 * @return the matching completed tasks
	 * @throws RptServerException stands for any errors encountred when fetching tasks
	 * @throws RemoteException stands for any errors encountred when fetching tasks for remote paractice
	 */
	public Vector getCompletedTaskRecordsByReport(
		String file, String user )
		throws RemoteException, RptServerException {
		return table.getCompletedTaskRecordsByReport( file, user );
	}
	/**
	 * Remove a specified completed task from the task table
	 *
	 * @param id
	 * 			Task id that reference to the task in database
	 * @return <b>true</b> if the removing worked OK.
	 * <b>false</b> if there was an unknown error that caused the remove operation to fail
	 */
	public boolean removeCompletedTaskRecord( String id )
		throws RemoteException, RptServerException {
		return table.removeCompletedTaskRecord( id );
	}
	/**
	 * Get task table for all tasks
	 * @return all tasks in database 
	 */
	
	public Vector getAllCompletedTaskRecords()
		throws RemoteException, RptServerException 	{
		// The enumeration returned by the table cannot be sent over RMI, so its elements are
		// copied into a serializable Vector; an empty table yields an empty Vector.
		Vector v = new Vector( );
		Enumeration enu = table.getAllCompletedTaskRecords( );
		while( enu.hasMoreElements( ) )
		{
			// Each element is sent to the remote caller, so it must be serializable for the result
			// to marshal.
			v.addElement( enu.nextElement( ) );

		}
		return v;
	}
	/**
	 * Get all tasks for the specified user
	 *
	 * @param user
	 * 			  the specified user
	 * @return all tasks the specified user have made
	 */

	public Vector getCompletedTaskRecordsByUser( String user )
		throws RemoteException, RptServerException 	{
		return table.getCompletedTaskRecordsByUser( user );
	}
	/**
	 * Commit all changes made on the task table.
	 */
	public void commit( ) 
		throws RemoteException, RptServerException 	{
		// Changes made through the remove methods are not described here as final until commit is
		// called.
		table.commit( );
	}

	/**
	 * Get a specified completed task
	 *
	 * @param recId
	 * 			Task id that reference to the task in database
	 * @return the CompletedTaskRecord object that has the specified id
	 */
	public CompletedTaskRecord getCompletedTaskRecord( String recId )
		throws RemoteException, RptServerException 
	{
		return table.getCompletedTaskRecord( recId );
	}
}
