/*
 * Adapts a remote completed-task table to the local CompletedTaskTable interface: each lookup,
 * each removal and the commit call are passed to the wrapped remote object with the same
 * arguments. Failures are not turned into default values; a RemoteException is logged through
 * ServiceLogger and then rethrown as an RptServerException that carries the original as its cause.
 * Callers therefore learn of transport failures through the declared checked exception.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCompletedTaskTable;

/**
 * JRCompletedTaskTable is a proxy to RemoteCompletedTaskTable.
 */
public class JRCompletedTaskTable 
        implements CompletedTaskTable
{
    /**
     * Assigned once in the constructor; every method reads it without a null check.
     */
    private RemoteCompletedTaskTable remoteCompletedTaskTable = null;
    
    /**
     * Constructor.
     * 
     * @param remote RemoteCompletedTaskTable
     */
    public JRCompletedTaskTable( RemoteCompletedTaskTable remote )
    {
        remoteCompletedTaskTable = remote;
    }
    
    @Override
    public CompletedTaskRecord getCompletedTaskRecord( String completedTaskID )
            throws RptServerException
    {
        CompletedTaskRecord completedTaskRecord = null;
        
        try
        {
            completedTaskRecord = remoteCompletedTaskTable.getCompletedTaskRecord(completedTaskID);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            // The message is empty, so the remote failure is available only through getCause();
            // logging first keeps a record even if the caller drops the exception.
            throw new RptServerException( "", e );  // TODO: RMI error code
        }
        
        // Whatever the remote call returned, null included, is passed back unchanged.
        return completedTaskRecord;
    }

    @Override
    public Vector getCompletedTaskRecordsByTaskID( String taskID )
            throws RptServerException
    {
        Vector taskRecords = null;
        
        try
        {
            taskRecords = remoteCompletedTaskTable.getCompletedTaskRecordsByTaskID(taskID);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            throw new RptServerException( "", e );  // TODO: RMI error code
        }
        
        return taskRecords;
    }

    @Override
    public Vector getCompletedTaskRecordsByReport( String reportName, String reportID )
            throws RptServerException
    {
        Vector records = null;
        
        try
        {
            records = remoteCompletedTaskTable.getCompletedTaskRecordsByReport( reportName, reportID );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            throw new RptServerException( "", e );  // TODO: RMI error code
        }
        
        return records;
    }

    @Override
    public boolean removeCompletedTaskRecord( String id )
            throws RptServerException
    {
        boolean result = false;
        
        try
        {
            // The remote boolean is returned as is; on failure the exception replaces it, so the
            // initial false never stands for a transport error.
            result = remoteCompletedTaskTable.removeCompletedTaskRecord( id );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            throw new RptServerException( "", e );  // TODO: RMI error code
        }
        
        return result;
    }

    @Override
    public Enumeration getAllCompletedTaskRecords()
            throws RptServerException
    {
        Vector records = null;
        
        try
        {
            records = remoteCompletedTaskTable.getAllCompletedTaskRecords();
            
            // The Vector from the remote side is handed out only as an Enumeration over its
            // elements, built inside the try so the conversion runs only after a successful call.
            return records.elements();
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            throw new RptServerException( "", e );  // TODO: RMI error code
        }
    }

    @Override
    public Vector getCompletedTaskRecordsByUser( String userID )
            throws RptServerException
    {
        Vector records = null;
        
        try
        {
            records = remoteCompletedTaskTable.getCompletedTaskRecordsByUser( userID );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
            throw new RptServerException( "", e );  // TODO: RMI error code
        }
        
        return records;
    }
    
    @Override
    public void commit(  )
    		throws RptServerException
    {
    	try 
    	{
			// Sends commit with no arguments; a transport failure during it surfaces here as
			// RptServerException.
			remoteCompletedTaskTable.commit();
		} 
    	catch (RemoteException e) 
		{
    		ServiceLogger.logError(e);
    		throw new RptServerException("", e); // TODO: RMI error code
		}
    }

    @Override
	public boolean removeAllCompletedTaskRecord() throws RptServerException 
	{
		try
		{
			// Returns the remote boolean directly from inside the try, so no local default value
			// is needed.
			return remoteCompletedTaskTable.removeAllCompletedTaskRecord();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException("", e);
		}
	}
}
