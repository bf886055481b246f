/*
 * Presents the remote CompletedTable through the CompletedTaskTable interface. Every method has
 * the same error handling. ConnectException and ConnectIOException are logged and passed to
 * ServerEnv.dealAdminServerCrash, after which the method returns null or false, or simply returns
 * in the case of commit. Any other RemoteException is logged and rethrown as RptServerException
 * carrying its message and cause. The ResourceManager is used only to decide whether a user sees
 * every record.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.db.CompletedTable;
import jet.server.log.ServiceLogger;

public class JRCompletedTaskTable implements CompletedTaskTable
{
	private CompletedTable completedTable = null;

	private ResourceManager resourceManager = null;
	
	/**
	 * The two connection catches must come before RemoteException because both subclass it; in the
	 * other order they would be unreachable and fail to compile.
	 */
	public CompletedTaskRecord getCompletedTaskRecord(String completedRecordID)
			throws RptServerException
	{
		Object values = null;
		try 
		{
			return this.completedTable.getCompletedTaskRecord(completedRecordID);
		} 
		catch (ConnectException ce) 
		{
			// A connection failure triggers crash handling instead of an exception, so the caller
			// gets a null result.
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException re) 
		{
			// Any remote failure other than a lost connection reaches the caller wrapped with the
			// original message and cause.
			ServiceLogger.logError(re);
			throw new RptServerException( re.getMessage(), re);
		}
		// Reached only after a connection failure has been handled.
		return null;
	}

	/**
	 * Returns null after a connection failure and a Vector from the table otherwise.
	 */
	public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RptServerException
	{
		try 
		{
			return this.completedTable.getCompletedTaskRecordsByTaskID(taskID);
		} 
		catch (ConnectException ce) 
		{
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException re) 
		{
			ServiceLogger.logError(re);
			throw new RptServerException( re.getMessage(), re);
		}
		return null;
		
	}
	
	/**
	 * resourceManager is needed only by getCompletedTaskRecordsByUser.
	 */
	public JRCompletedTaskTable(final CompletedTable completedTable, ResourceManager resourceManager )
	{
		this.completedTable = completedTable;
		this.resourceManager = resourceManager;
	}

	
	/**
	 * Both taskID and report are passed to the table unchanged, and the table does the filtering.
	 */
	public Vector getCompletedTaskRecordsByReport(final String taskID, final String report)
			throws RptServerException
	{
		try 
		{
			return completedTable.getCompletedTaskRecordsByReport(taskID, report);
		} 
		catch (ConnectException ce) 
		{
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException re) 
		{
			ServiceLogger.logError(re);
			throw new RptServerException( re.getMessage(), re);
		}
		return null;
		
	}

	/**
	 * A false result can come either from the table or from a handled connection failure.
	 */
	public boolean removeCompletedTaskRecord(String completedRecordID)
			throws RptServerException 
	{
		try 
		{
			return completedTable.removeCompletedTaskRecord(completedRecordID);
		} 
		catch (ConnectException ce) 
		{
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch (RemoteException re) 
		{
			ServiceLogger.logError(re);
			throw new RptServerException( re.getMessage(), re);
		}
		return false;
	}

	
	/**
	 * Turns the table's Vector into an Enumeration via elements(). The result is null after a
	 * connection failure.
	 */
	public Enumeration getAllCompletedTaskRecords() throws RptServerException 
	{
		try
		{
			return this.completedTable.getAllCompletedTaskRecordsVector().elements();
		}
		catch (ConnectException ce) 
		{
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch ( RemoteException re ) 
		{
			ServiceLogger.logError( re );
			throw new RptServerException( re.getMessage(), re);
		}
		return null;
	}

	
	public Vector getCompletedTaskRecordsByUser(String userID)
											throws RptServerException 
	{
		try
		{
			// Admin users get every completed record; other users get only the records the table
			// matches to their userID. Any RemoteException from isAdminUser goes through the same
			// catches.
			if (this.resourceManager.isAdminUser(userID))
			{
				return this.completedTable.getAllCompletedTaskRecordsVector();
			}
			else
			{
				return this.completedTable.getCompletedTaskRecordsByUser(userID);
			}
		}
		catch (ConnectException ce) 
		{
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch ( RemoteException re ) 
		{
			ServiceLogger.logError( re );
			throw new RptServerException( re.getMessage(), re);
		}
		return null;
	}

		
	/**
	 * After a connection failure this returns normally once crash handling has run, so the caller
	 * cannot tell that the commit failed.
	 */
	public void commit() throws RptServerException 
	{
		try
		{
			this.completedTable.commit();
		}
		catch (ConnectException ce) 
		{
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch ( RemoteException re ) 
		{
			ServiceLogger.logError( re );
			throw new RptServerException( re.getMessage(), re);
		}
	}

	/**
	 * False is returned both when the table reports false and after a connection failure.
	 */
	public boolean removeAllCompletedTaskRecord() throws RptServerException 
	{
		try
		{
			return this.completedTable.removeAllCompletedTaskRecord();
		}
		catch (ConnectException ce) 
		{
			ServiceLogger.logError(ce);
			ServerEnv.dealAdminServerCrash();
		}
		catch (ConnectIOException cie) 
		{
			ServiceLogger.logError(cie);
			ServerEnv.dealAdminServerCrash();
		}
		catch ( RemoteException re ) 
		{
			ServiceLogger.logError( re );
			throw new RptServerException( re.getMessage(), re);
		}
		return false;
	}

}
