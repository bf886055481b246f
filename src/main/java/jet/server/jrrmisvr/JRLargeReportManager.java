/*
 * Adapts a remote large-report manager to the local LargeReportManager interface, passing record
 * lookup, removal, completion notice, error message lookup and the per-user listing to the wrapped
 * remote object. Each RemoteException is logged through ServiceLogger and swallowed. The value
 * methods then return null, and removeLargeReport returns as if it had succeeded, so callers get
 * no exception for transport failures.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.LargeReportManager;
import jet.server.api.LargeReportRecord;
import jet.server.api.rmi.RemoteLargeReportManager;

/**
 * JRLargeReportManager is a proxy to RemoteLargeReportManager. 
 */
public class JRLargeReportManager 
        implements LargeReportManager
{
    /**
     * Set once by the constructor and not checked for null.
     */
    private RemoteLargeReportManager remoteLargeReportManager = null;

    /**
     * Constructor.
     * 
     * @param remote RemoteLargeReportManager
     */
    public JRLargeReportManager( RemoteLargeReportManager remote )
    {
        remoteLargeReportManager = remote;
    }
    
    @Override
    public LargeReportRecord getLargeReportRecord( String reportID )
    {
        LargeReportRecord record = null;
        
        try
        {
            record = remoteLargeReportManager.getLargeReportRecord( reportID );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return record;
    }

    @Override
    public void removeLargeReport( String reportID, boolean deleteScheduledTasks )
    {
        try
        {
            // deleteScheduledTasks is passed through untouched; nothing here acts on it.
            remoteLargeReportManager.removeLargeReport( reportID, deleteScheduledTasks);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }

    @Override
    public LargeReportRecord notifyCompleted( String reportID )
    {
        LargeReportRecord record = null;
        
        try
        {
            // The record returned by the remote notification goes back to the caller; null means
            // either the remote side returned none or the call failed and was logged.
            record = remoteLargeReportManager.notifyCompleted( reportID );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return record;
    }

    @Override
    public String getErrorMessage( String largeReportID )
    {
        String msg = null;
        
        try
        {
            msg = remoteLargeReportManager.getErrorMessage( largeReportID );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return msg;
    }

    @Override
    public Vector getLargeReports( String userID )
    {
        Vector records = null;
        
        try
        {
            records = remoteLargeReportManager.getLargeReports( userID );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return records;
    }

}
