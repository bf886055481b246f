package jet.server.db;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;

/**
 * This is jet's tracking database table for CompletedTaskRecord
 */
public class CompletedTableImplReal extends TableImpl implements Table, CompletedTable {

	/**
	 * Name of the current table layout. Rows found in the two older layouts below are copied into
	 * this table when it is built.
	 */
	private static String tableName = "COMPLETEDTABLE_3";

	// older table versions whose records are migrated into the current table
	private static String legacyTableBit = "COMPLETEDTABLE_1";
	private static String legacyTableInteger = "COMPLETEDTABLE_2";

	/**
	 * Column names for the table.
	 */
	private static final String[] columnNames =
		new String[] {
			"id",
			"RecordId",
			"TaskId",
			"TaskClass",
			"CatFile",
			"RptFile",
			"ParamFile",
			"ResultFile",
			"Error",
			"EngMsg",
			"Submitter",
			"CompletedTime",
			"formatExists",
			"formatSuccessful",
			"VersionId",
			"LaunchType",
			"isSuccessful",
			"TaskName"};

	/**
	 * Upper bound on stored rows. The constructor replaces it with ServerEnv's value only when
	 * that value is positive.
	 */
	private int maxRecordCount = 3000;
	/**
	 * In-memory row count, kept in step with inserts and deletes so the cap can be checked without
	 * a count query. It is reloaded from the database at the end of construction.
	 */
	private int recordCount = 0;

	private JRSchedulingService schedulingService = null;
	
	/**
	 * The directory that param file names are resolved against.
	 */
	private String historyDir = ".";
		
	/**
	 * Shared, reusable query buffer. Every method that fills it must hold this object's lock and
	 * clear it first, or clauses from two calls would be mixed.
	 */
	private StringBuffer queryBuffer = new StringBuffer();

	/**
	 * get CompletedTaskRecord by record id.
	 * @param completedRecordID completed record id
	 * @return the CompletedTaskRecord if exists, or null if not exists
	 * @throws RemoteException rmi exception
	 */
	public synchronized CompletedTaskRecord getCompletedTaskRecord(String completedRecordID)
		throws RemoteException {
		
		queryBuffer.delete(0, queryBuffer.length());
		queryBuffer.append(" WHERE ")
				   .append(fields(columnNames[1]).getName())
				   .append("=").append(adapter.formatValue(completedRecordID));
		
		try {			
			List records = getRecords(queryBuffer.toString());
			// Only the first matching row is returned, even when several rows share the record id.
			return (records.size() > 0) ? ((CompletedTaskRecord)records.remove(0)) : null;
		}catch(SQLException e) {
			// SQL failures reach remote callers wrapped in RemoteException, with the SQLException
			// as the cause.
			throw new RemoteException("",e);
		}
	}

	/**
	 * remove all CompletedTaskRecord.
	 * @return true if success
	 * @throws RemoteException rmi exception
	 */		
	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {
				
		boolean success = true;

		// An empty clause makes the delete apply to every row in the table.
		String sqlString = "";
		CompletedTaskRecordImpl currentRecord = null;

		// get all CompletedTaskRecords	
		Vector allCompletedTaskRecordsVector = getAllCompletedTaskRecordsVector();
 
		// delete it from the database		
		try {
			// The delete returns the affected row count, so an already empty table reports false.
			success = (super.delete(sqlString)>0)?true:false;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			success = false;
		}
				
		/*Delete the param file of each fetched record from the directory*/
		while(allCompletedTaskRecordsVector.size() > 0) {
			currentRecord = (CompletedTaskRecordImpl) allCompletedTaskRecordsVector.remove(0);
			deleteParamFile(currentRecord);
		}			
		// The counter is zeroed even when the delete failed.
		recordCount = 0;
		return success;
	}
	
	/**
	 * get CompletedTaskRecords by taskID.
	 * @param taskID the task id which want to find
	 * @return the CompletedTaskRecords vector
	 * @throws RemoteException rmi exception
	 */
	public synchronized Vector getCompletedTaskRecordsByTaskID(java.lang.String taskID) 
		throws RemoteException {
		
		queryBuffer.delete(0, queryBuffer.length());
		
		queryBuffer.append(" WHERE ")
				   .append(fields(columnNames[2]).getName())
				   .append("=").append(adapter.formatValue(taskID));
		// Highest id first, which means the most recently inserted rows come first.
		queryBuffer.append(" ORDER BY ")
				   .append(fields(columnNames[0]).getName())
				   .append(" DESC");
				   
		Vector result = null;
		 	
		try {			
			result = new Vector(getRecords(queryBuffer.toString()));
		}catch(SQLException e) {
			throw new RemoteException("",e);
		}
		
		return result;
	}
	
	/**constructor*/
	private CompletedTableImplReal(Database database) throws InstantiationException, RemoteException, SQLException  {
		
		super((DatabaseImpl)database, tableName);

		// The append order must match the columnNames indices. addRecord fills values by position,
		// and getRecords reads them back by these same names.
		super.append(new FieldImpl(getName(), columnNames[0], JDBCType.INTEGER, 0, 3, 0));
		super.append(new FieldImpl(getName(), columnNames[1], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[2], JDBCType.VARCHAR, 128, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[3], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[4], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[5], JDBCType.VARCHAR, 256, 0, 0));		
		super.append(new FieldImpl(getName(), columnNames[6], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[7], JDBCType.VARCHAR, 512, 0, 0));		
		super.append(new FieldImpl(getName(), columnNames[8], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[9], JDBCType.VARCHAR, 512, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[10], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[11], JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[12], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[13], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[14], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[15], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[16], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[17], JDBCType.VARCHAR, 128, 0, 0));
		
		// The table is only created when it is missing. An existing table keeps its rows and is
		// not altered.
		if(!database.tables().contains(super.getName()))
			adapter.createTable(this);
				
		((DatabaseImpl)database).append(this);
		
		try {
			// Old rows go through insertRecord, so they get ids in this table and are counted.
			// During this step the cap is still the default 3000, because ServerEnv's value is
			// applied only later.
			if(database.tables().contains(legacyTableBit)) {// if old table exists
				// get old records
				Vector old = getAllRecordsFromOldTable(legacyTableBit, database);													
				if(old != null && old.size() > 0) {
					for(int i=0; i<old.size(); i++)						
						//insert records to new table
						insertRecord((CompletedTaskRecord)old.elementAt(i));
				}				
				/*drop old table*/
				Table oldTable = database.tables(legacyTableBit);
				// The old table is dropped only after all of its rows have been read and inserted.
				adapter.dropTable(oldTable);
				((DatabaseImpl)database).remove(oldTable);
			}
			if(database.tables().contains(legacyTableInteger)) {// if old table exists
				// get old records
				Vector old = getAllRecordsFromOldTable(legacyTableInteger, database);													
				if(old != null && old.size() > 0) {
					for(int i=0; i<old.size(); i++)						
						//insert records to new table
						insertRecord((CompletedTaskRecord)old.elementAt(i));
				}				
				/*drop old table*/
				Table oldTable = database.tables(legacyTableInteger);
				adapter.dropTable(oldTable);
				((DatabaseImpl)database).remove(oldTable);
			}

			// An empty table gives -1, so the next id starts at 0. With a maximum of 41, the next
			// id is 42.
			int maxID = getMaxId();
			if (maxID == Integer.MIN_VALUE)
				maxID = -1;
			adapter.setID(this, fields(columnNames[0]), maxID + 1);			
		}catch(SQLException sqle) {
			ServiceLogger.logError(sqle);						
		}

		if(ServerEnv.getMaxCompletedRecordCount()>0) {
			maxRecordCount = ServerEnv.getMaxCompletedRecordCount();
		}

		// get the recordcount
		recordCount = getRecordAmount();
		
		// Trims the oldest rows if the stored count already exceeds the cap, for example after
		// lowering the configured maximum.
		if(recordCount > maxRecordCount) // reduce the records
			adjustCompletedRecordAmount();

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
			
		// A report path starting with "/" is used as it is. Any other report path is joined to the
		// catalog's directory, e.g. catalog "/a/b/x.cat" and report "r.cls" give "/a/b/r.cls". A
		// catalog path without "/" leaves the report unchanged.
		boolean reportFileIsUNC = (reportFile != null && reportFile.startsWith("/"));
		// a relative report file is resolved against the catalog file's directory
		String tmpReportFile = (reportFile != null && !reportFileIsUNC && catalogFile != null) ? new StringBuffer().append((catalogFile.substring(0, catalogFile.lastIndexOf("/")+1))).append(reportFile).toString() : reportFile;
		
		queryBuffer.delete(0, queryBuffer.length());
		
		queryBuffer.append(" WHERE ")
				   .append(fields(columnNames[4]).getName())
				   .append("=").append(adapter.formatValue(catalogFile));
		queryBuffer.append(" AND ")		   
				   .append(fields(columnNames[5]).getName())
				   .append("=").append(adapter.formatValue(tmpReportFile));
		queryBuffer.append(" ORDER BY ")
				   .append(fields(columnNames[0]).getName())
				   .append(" DESC");
			
		Vector result = null;
			
		try {			
			result = new Vector(getRecords(queryBuffer.toString()));
		}catch(SQLException e) {
			throw new RemoteException("",e);
		}
			
		return result;
	}
	
	/**
		 * add a new CompletedTaskRecord with successInfo
		 * @param taskID task id
		 * @param catalogFile catalog file path
		 * @param reportFile report file path
		 * @param paramFile parameter file path
		 * @param results result string
		 * @param completedTime completed time
		 * @param submitter submitter userID
		 * @param successful success or fail
		 * @param succInfo succ info
		 * @param errorMessage engine result message if exists
		 * @param taskClass task class name
		 * @param versionID versionID
		 * @param completedRecordID completed table record id	 
		 */
	public synchronized void addRecord(
		String taskID,
		String catalogFile,
		String reportFile,
		String paramFile,
		String results,
		java.util.Date completedTime,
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

		// This overload stores a null task name.
		addRecord(
			taskID,
			catalogFile,
			reportFile,
			paramFile,
			results,
			completedTime,
			submitter,
			successful,
			succInfo,
			errorMessage,
			taskClass,
			versionID,
			completedRecordID,
			launchType,
			engMessage,
			null);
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

			// Values are set by position and must follow the column order from the constructor.
			// Index 0, the id, is not set here.
			FieldValue[] fieldValues = super.fields().values();
			
			fieldValues[1].setValue(completedRecordID);
			fieldValues[2].setValue(taskID);
			fieldValues[3].setValue(taskClass);
			fieldValues[4].setValue(catalogFile);
			fieldValues[5].setValue(reportFile);
	     	fieldValues[6].setValue(paramFile);
			fieldValues[7].setValue(results);
			fieldValues[8].setValue(errorMessage);
			fieldValues[9].setValue(engMessage);
			fieldValues[10].setValue(submitter);
			// completedTime must be non-null. It is stored as milliseconds since the epoch.
			fieldValues[11].setValue(new Long(completedTime.getTime()));
			// A non-null succInfo must hold at least two entries. A null array stores 0 in both
			// columns.
			fieldValues[12].setValue(new Long((succInfo==null)?0:succInfo[0]));
			fieldValues[13].setValue(new Long((succInfo==null)?0:succInfo[1]));
			fieldValues[14].setValue(new Integer(versionID));
			fieldValues[15].setValue(new Integer(launchType));
			fieldValues[16].setValue(new Boolean(successful));				
			fieldValues[17].setValue(taskName);
			
			try {
				super.insert(fieldValues);
			}catch(SQLException e) {
				throw new RemoteException("",e);
			}

		// Reached only after a successful insert, since an SQL error leaves the method earlier.
		// The cap is then enforced by removing the oldest rows.
		recordCount++;
		adjustCompletedRecordAmount();
	}


	/**
	 * get all CompletedTaskRecords
	 * @return the CompletedTaskRecords vector
	 * @throws RemoteException rmi exception
	 */	
	public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException {
		
		Vector result = null;
		 	
		try {			
			// Uses the literal column name "ID" rather than fields(), so it relies on the database
			// matching names without regard to case.
			result = new Vector(getRecords(" ORDER BY ID DESC"));
		}catch(SQLException e) {
			throw new RemoteException("",e);
		}
		
		return result;
	}

	/**
	 * remove CompletedTaskRecord by recordid.
	 * @param completedRecordID completed record id
	 * @return true if success
	 * @throws RemoteException rmi exception
	 */
	public synchronized boolean removeCompletedTaskRecord(String completedRecordID) throws RemoteException {
				
		return removeRecord(completedRecordID);
	}
		
	/**
	 * public adjust completed record amount method
	 */
	public synchronized void adjustCompletedRecordAmount() {

		// Each pass depends on delEarliestVersion lowering recordCount. Only a successful delete
		// does that.
		while(recordCount>maxRecordCount){
			if(!delEarliestVersion()) break;
		}
	}
		
	/**
	 * get the amount of records in the database	 
	 */
	public synchronized int getRecordAmount() {

		int amount = 0;    
		try {
			// Counts the rows with a RecordId value. On an SQL error this returns 0.
			amount = super.queryCountValue(columnNames[1], "", true);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}		
				
		return amount;
	}

	/**
	 * insert a complete recode to the table
	 * @param completedTaskRecord completed task record
	 * @throws RemoteException rmi exception
	 */
	public synchronized void insertRecord(CompletedTaskRecord completedTaskRecord)
		throws RemoteException {
			   		     		
		// The record's success info must be a JRTaskSuccessInfo. Its version id must also parse as
		// an int, or a ClassCastException or NumberFormatException is thrown.
		long[] succInfo = ((JRTaskSuccessInfo)completedTaskRecord.getSuccessInfo()).getSuccessInfo().getSuccInfo();

		addRecord(completedTaskRecord.getTaskID(), completedTaskRecord.getCatalogFile(), 
							completedTaskRecord.getReportFile(), completedTaskRecord.getParamFile(), 
							completedTaskRecord.getResults(), completedTaskRecord.getCompletedTime(), 
							completedTaskRecord.getSubmitter(), completedTaskRecord.isSuccessful(), 
							succInfo, completedTaskRecord.getErrorMessage(), 
							completedTaskRecord.getTaskClass(), 
							Integer.parseInt(completedTaskRecord.getVersionID()),
							completedTaskRecord.getCompletedRecordID(),
							completedTaskRecord.getLaunchType(),
							completedTaskRecord.getEngineStatus(),
							completedTaskRecord.getTaskName());

		  		   
	}
	
	/**
	 * get table name.
	 */
	public String getTableName() {

		return tableName;
	}

	/**
	 * public newInstance method. use this method to get CompletedTable instance. 
	 */
	public static CompletedTableImplReal newInstance(Database database) 
		throws RemoteException {
		
		CompletedTableImplReal CompletedTable = null;

		try {
			// Returns null when construction fails with an SQL or instantiation error. Those
			// errors are logged only when LEVEL_CONSIDERABLE error logging is enabled.
			CompletedTable = new CompletedTableImplReal(database);
		}catch(java.sql.SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
					ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}catch(java.lang.InstantiationException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
					ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}

		return CompletedTable;
	}
		

	/**
	 * delete earliest version CompletedTaskRecord method.
	 */
	public synchronized boolean delEarliestVersion(){

		boolean success = false;		// boolean var for checking deletion
						
		CompletedTaskRecordImpl currentRecord = null;
		queryBuffer.delete(0, queryBuffer.length());
		
		// The smallest id is taken to be the oldest record, since ids grow by insertion order.
		queryBuffer.append(" WHERE ID IN(").append("SELECT MIN(ID) FROM ").append(getName()).append(")");
		
		try {	
			List records = getRecords(queryBuffer.toString());
			
			if(records.size() > 0) {			
				currentRecord = (CompletedTaskRecordImpl) records.remove(0);
				
				// The param file is removed before the row. It stays removed even if the row
				// delete then fails.
				deleteParamFile(currentRecord);
				
				queryBuffer.delete(0, queryBuffer.length());

				queryBuffer.append(" WHERE ")
						   .append(fields(columnNames[1]).getName())
						   .append("=").append(adapter.formatValue(currentRecord.completedRecordID));
						
				success = (super.delete(queryBuffer.toString())>0)?true:false;
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		if(success) recordCount--;

		return success;
	}

	/**
	 * set the sheduling service reference for driver thread.
	 * @param schedulingService sheduling service reference
	 */
	public void setSchedulingService(JRSchedulingService schedulingService) {
		
		this.schedulingService = schedulingService;
	}

	private List getRecords(String extend) throws SQLException {
		
		List result = new ArrayList();
		Recordset recordset = null;

		try {			
			// extend is appended after the generated SELECT, so it may hold a WHERE and/or ORDER
			// BY clause.
			recordset = super.query(fields().toArray(), extend, false);
							    				
			while (recordset.next()) {
				CompletedTaskRecordImpl record = new CompletedTaskRecordImpl();
												
				record.id = recordset.getInt(columnNames[0]);				
				record.completedRecordID = recordset.getString(columnNames[1]);
				record.taskID = recordset.getString(columnNames[2]);
				record.taskClass = recordset.getString(columnNames[3]);
				record.catalogFile = recordset.getString(columnNames[4]);
				record.reportFile = recordset.getString(columnNames[5]);
				record.paramFile = recordset.getString(columnNames[6]);
				record.results = recordset.getString(columnNames[7]);
				record.errorMessage = recordset.getString(columnNames[8]);
				record.engineStatus = recordset.getString(columnNames[9]);
				record.submitter = recordset.getString(columnNames[10]);
						
				long cmtValue = recordset.getLong(columnNames[11]);
				// The stored value is milliseconds since the epoch, matching what addRecord
				// writes.
				record.completedTime = new java.util.Date(cmtValue);
				
				record.formatExists = recordset.getLong(columnNames[12]);
				record.formatSuccessful = recordset.getLong(columnNames[13]);
				record.versionID = recordset.getInt(columnNames[14]);
				record.launchType = recordset.getInt(columnNames[15]);						
				record.successful = recordset.getBoolean(columnNames[16]);
				record.taskName = recordset.getString(columnNames[17]);
				
				result.add(record);
			}			
			return result;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			throw e;
		}finally {
			// The recordset is closed on every path, including when an error is rethrown.
			if(recordset != null)
				recordset.close();
		}
	}

	public synchronized Vector getAllRecordsFromOldTable(
		String table, Database database)
		throws RemoteException {

		Vector vec = new Vector();
		Table oldTable = database.tables(table);
		Recordset recordset = null;
		CompletedTaskRecord record = null;

		try {			
			// Older layouts store the success flag in a column named "Successful". Only the _2
			// layout has a TaskName column.
			recordset = oldTable.query(oldTable.fields().toArray(), "", true);
							    				
			while (recordset.next()) {
				record = new CompletedTaskRecordImpl();
												
				((CompletedTaskRecordImpl)record).id = recordset.getInt(columnNames[0]);				
				((CompletedTaskRecordImpl)record).completedRecordID = recordset.getString(columnNames[1]);
				((CompletedTaskRecordImpl)record).taskID = recordset.getString(columnNames[2]);
				((CompletedTaskRecordImpl)record).taskClass = recordset.getString(columnNames[3]);
				((CompletedTaskRecordImpl)record).catalogFile = recordset.getString(columnNames[4]);
				((CompletedTaskRecordImpl)record).reportFile = recordset.getString(columnNames[5]);
				((CompletedTaskRecordImpl)record).paramFile = recordset.getString(columnNames[6]);
				((CompletedTaskRecordImpl)record).results = recordset.getString(columnNames[7]);
				((CompletedTaskRecordImpl)record).errorMessage = recordset.getString(columnNames[8]);
				((CompletedTaskRecordImpl)record).engineStatus = recordset.getString(columnNames[9]);
				((CompletedTaskRecordImpl)record).submitter = recordset.getString(columnNames[10]);
						
				long cmtValue = recordset.getLong(columnNames[11]);
				((CompletedTaskRecordImpl)record).completedTime = new java.util.Date(cmtValue);
				
				((CompletedTaskRecordImpl)record).formatExists = recordset.getLong(columnNames[12]);
				((CompletedTaskRecordImpl)record).formatSuccessful = recordset.getLong(columnNames[13]);
				((CompletedTaskRecordImpl)record).versionID = recordset.getInt(columnNames[14]);											
				((CompletedTaskRecordImpl)record).launchType = recordset.getInt(columnNames[15]);
				((CompletedTaskRecordImpl)record).successful = recordset.getBoolean("Successful");
				
				if(table.equalsIgnoreCase(legacyTableInteger)) {
					((CompletedTaskRecordImpl)record).taskName = recordset.getString(columnNames[17]);
				}				
				
				vec.addElement(record);
			}			

		} catch (SQLException e) {
			// Read errors are logged and thrown, so no partial set of rows is returned or
			// migrated.
			ServiceLogger.logError(e);
			throw new RemoteException("",e);
		}
		finally {		
			try {								
				if(recordset != null)
					recordset.close();
				recordset = null;
			}
			catch(Exception e) {
				ServiceLogger.logError(e);
			}		
		}
		return vec;
	}

	/**
	 * get CompletedTaskRecord by record id.
	 * @param recordid
	 * @return the CompletedTaskRecord if exists, or null if not exists
	 */
	public synchronized CompletedTaskRecord getCompletedTaskRecordById(int recordid) 
		throws RemoteException {

		queryBuffer.delete(0, queryBuffer.length());
		queryBuffer.append(" WHERE ")
				   .append(fields(columnNames[0]).getName())
				   .append("=").append(recordid);
			
		try {			
			List records = getRecords(queryBuffer.toString());
			return (records.size() > 0) ? ((CompletedTaskRecord)records.remove(0)) : null;
		}catch(SQLException e) {
			throw new RemoteException("",e);
		}
	}

	/**
	 * get CompletedTaskRecords by userid
	 * @param userid
	 * @return the CompletedTaskRecords vector
	 */
	public synchronized Vector getCompletedTaskRecordsByUser(
		String userid)
		throws RemoteException {

		queryBuffer.delete(0, queryBuffer.length());
		
		queryBuffer.append(" WHERE ")
				   .append(fields(columnNames[10]).getName())
				   .append("=").append(adapter.formatValue(userid));
		// Ordered by completion time, newest first, not by id.
		queryBuffer.append(" ORDER BY ")
				   .append(fields(columnNames[11]).getName())
				   .append(" DESC");
			
		Vector result = null;
			
		try {			
			result = new Vector(getRecords(queryBuffer.toString()));
		}catch(SQLException e) {
			throw new RemoteException("",e);
		}
			
		return result;		
	}
	
	/** deletes the param file of a record from the history dir.
	 * @param record the record whose param file is to be deleted
	 */
	private void deleteParamFile(CompletedTaskRecordImpl record) {
		//Finds the file and deletes it.
		try {
			if(record == null) return;
			String paramFile = record.getParamFile();
			// An empty name, or launch type 8, keeps the file. A null name throws, and the catch
			// below logs it.
			if(paramFile.length()> 0 && ((CompletedTaskRecord)record).getLaunchType() != 8) {
	  			File file = new File(historyDir, paramFile);				
				// Only files that resolve inside historyDir are deleted, so a name like "../x"
				// that leads outside is left alone.
				if (!isInsideDir(new File(historyDir == null ? "" : historyDir), file)) {
					return;
				}
				//The param files of repeating version tasks should be kept.
				if (!((CompletedTaskRecord)record).getSuccessInfo().hasToVersion()) {
					// The result of File.delete is not checked, so a file that cannot be removed
					// goes unreported.
					file.delete();
				}
			}
		}
		catch(Exception e) {
			ServiceLogger.logError(e);
		}
	}
 
	/**
	 * checks whether a file lies within the given directory.
	 * @param dir the directory
	 * @param file the file
	 * @return true if the file is located below the directory
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/h/dir2" from matching the directory
		// "/h/dir".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
 
	/**
	 * Sets the historyDir.
	 * @param historyDir The historyDir to set
	 */
	public void setHistoryDir(String historyDir) {
		
		this.historyDir = historyDir;
	}
	
	/**
	 * fetch the ID max value from the database and return.
	 * @return the database table maximum ID value
	 */    
	private synchronized int getMaxId() {

		Number number = null;
		try {
			// A null number, meaning an empty table or an error, is reported as -1.
			number = super.queryMaxValue(columnNames[0], null, true);
		}catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		if (number == null)
			return -1;
		
		return number.intValue();
	}
	
	/**
	 * commit method
	 */
	public void commit() throws RemoteException {}
	
	/**
	 * clear mem method
	 */
	public void clearMem() {
		
		this.schedulingService = null;
	}

	/**
	 * remove CompletedTaskRecord by record id.
	 * 
	 * @param completedRecordID completed record id
	 * @return true if success
	 * @exception RemoteException rmi exception
	 */

	public synchronized boolean removeRecord(String completedRecordID) throws RemoteException {
		
		boolean success = false;
		
		queryBuffer.delete(0, queryBuffer.length());		
		queryBuffer.append(" WHERE ")
			   .append(fields(columnNames[1]).getName())
			   .append("=").append(adapter.formatValue(completedRecordID));

		try {			
			// The row is read before it is deleted so its param file can be found. The same WHERE
			// clause is then reused for the delete.
			List records = getRecords(queryBuffer.toString());
			
			if(records.size() > 0)
				deleteParamFile((CompletedTaskRecordImpl)records.remove(0));
				
			success = (super.delete(queryBuffer.toString())>0)?true:false;				
		
		}catch(SQLException e) {
			throw new RemoteException("",e);
		}			

		// The counter drops by one even if the delete removed several rows that share the record
		// id.
		if(success) recordCount--;
		return success;
	}


}
