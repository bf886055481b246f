/*
 * Stores and queries result versions of reports in the table DYNAMICRESULT_1, one row per version
 * of a report name. Each public query builds a WHERE clause as text, runs it through the inherited
 * query, count, min, max, update or delete calls, and turns each row into a ResultVersionRecord
 * with readRecord. addRecord takes its version number from nextVersionNumber, which keeps a
 * counter per name in memory, and its row id from nextId, which counts downwards. SQL errors are
 * logged and become -1, false, null, an empty record or an empty or partial Vector. Instances come
 * from newInstance, which returns null when construction fails.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.DBToolkit;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.log.ServiceLogger;

public class DynamicResultVersionTableImpl extends TableImpl implements Table, DynamicResultVersionTable
{
	/**
	 * The code indexes both columnNames and the FieldValue arrays from fields().values() by these
	 * constants, so their order must match columnNames and the order of the append calls in the
	 * constructor.
	 */
	private static final int FLD_ID = 0;
	private static final int FLD_REPORT_NAME = 1;
	private static final int FLD_VERSION_NUM = 2;
	private static final int FLD_CREATOR = 3;
	private static final int FLD_CREATED_TIME = 4;
	private static final int FLD_CATALOG_VER_NUM = 5;
	private static final int FLD_CATALOG_RES_NUM = 6;
	private static final int FLD_REPORT_VER_NUM = 7;
	private static final int FLD_REPORT_RES_NUM = 8;
	private static final int FLD_PARAM_FILE = 9;
	private static final int FLD_RESULT_FILE = 10;
	private static final int FLD_RESULT_FMTS = 11;
	private static final int FLD_LAUNCH_TYPE = 12;
	private static final int FLD_TASKID = 13;
	private static final int FLD_EXPIRATION_TIME = 14;
	private static final int FLD_EXPIRE = 15;
	private static final int FLD_EXPIRATION_METHOD = 16;
	private static final int FLD_REPORT_AMOUNT = 17;

	private static final String[] columnNames = 
	{
		"ID",
		"REPORTNAME",
		"VERSIONNUMBER",
		"CREATOR",
		"CREATEDTIME",
		"CATALOGVERNUM",
		"CATALOGRESNUM",
		"REPORTVERNUM",
		"REPORTRESNUM",
		"PARAMFILE",
		"RESULTFILE",
		"RESULTFMTS",
		"LAUNCHTYPE",
		"TASKID",
		"EXPIRATIONTIME",
		"EXPIRE",
		"EXPIRATIONMETHOD",
		"REPORTAMOUNT"
	};
	/**
	 * Maps a report name to the last version number handed out for it. nextVersionNumber fills it,
	 * and no delete method here changes it, so numbers keep rising after versions are deleted.
	 */
	private Hashtable versionCounters= new Hashtable();
	
	/**
	 * -1 means the smallest stored id has not been read yet; otherwise it holds the last id nextId
	 * returned.
	 */
	private int lastId = -1;

	/**
	 * Selects rows whose EXPIRATIONTIME is below the current time in milliseconds; the EXPIRE flag
	 * is not part of the condition. If the query fails, the rows read so far are returned.
	 */
	public Vector getExpiredVersions()
	{
		Vector versions = new Vector();
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(FLD_EXPIRATION_TIME).getName());
		condition.append("<").append(System.currentTimeMillis());
		Recordset rs = null;
		try
		{
			rs =  super.query(fields().toArray(), condition.toString(), true);
			while( rs.next())
			{
				ResultVersionRecord version = new ResultVersionRecord();
				version = readRecord(rs);
				versions.addElement(version);
			}
		} 
		catch( SQLException err) 
		{
			ServiceLogger.logError( err);
		}
		finally
		{
			try
			{
	            if (rs != null)
	            {
	            	rs.close();
	            	rs= null;
	            }	
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return versions;
	}

	
	/**
	 * Passing -1 makes deleteRecord leave out the version clause, so every row for the name is
	 * deleted; returns false when no row matched.
	 */
	public synchronized boolean deleteRecords( String versionName){
		
		return deleteRecord(versionName, -1);
		
	}
	
	/**
	 * The name is quoted through DBToolkit.encStringForSQL. There is no ORDER BY, so the rows come
	 * back in whatever order the database returns them.
	 */
	public synchronized Vector getAllRecords( String versionName){
		
		Vector versions = new Vector();
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(FLD_REPORT_NAME).getName());
		condition.append(" = ").append( DBToolkit.encStringForSQL(versionName));
		Recordset rs = null;
		try
		{
			rs =  super.query( fields().toArray(), condition.toString(), true);
			while( rs.next())
			{
				ResultVersionRecord version = new ResultVersionRecord();
				version = readRecord(rs);
				versions.addElement(version);
			}
		} 
		catch( SQLException err) 
		{
			ServiceLogger.logError( err);
		}
		finally
		{
			try
			{
	            if (rs != null)
	            {
	            	rs.close();
	            	rs= null;
	            }	
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return versions;
	}

	/**
	 * Counts the VERSIONNUMBER values of rows with this name. A failed query also returns 0, the
	 * same result as a name with no rows.
	 */
	public synchronized int getVersionAmount(String versionName)
	{
		int count = 0;
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(FLD_REPORT_NAME).getName());
		condition.append(" =").append(DBToolkit.encStringForSQL(versionName));

		try
		{
			count = super.queryCountValue(columnNames[FLD_VERSION_NUM], condition.toString(), true);
		}
		catch (SQLException e)
		{
			ServiceLogger.logError(e);
		}
		return count;
	}

	/**
	 * Looks up the smallest version number for the name, then fetches that row through getRecord.
	 * Returns null when the minimum query fails or gives null.
	 */
	public synchronized ResultVersionRecord getEarliestVerRec( String versionName){
		
		ResultVersionRecord rvRec = null;
		Number id = null;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append(super.fields(FLD_REPORT_NAME).getName()).append(" = ");
		sb.append(DBToolkit.encStringForSQL(versionName));
		try{
			id=  super.queryMinValue(columnNames[FLD_VERSION_NUM],sb.toString(), true);
		}catch( SQLException err) 
		{
            ServiceLogger.logError( err);
		}
		if(id != null )
            rvRec = getRecord(versionName, id.intValue() );
		return rvRec;
	}
	
	/**
	 * Private, so instances are made through newInstance.
	 */
	private DynamicResultVersionTableImpl( Database database) throws InstantiationException, SQLException
	{
		super( database, "DYNAMICRESULT_1");
		// Each append defines one column in FLD_* order; the VARCHAR columns are given size 128.
		super.append( new FieldImpl(getName(), columnNames[FLD_ID], JDBCType.INTEGER, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_REPORT_NAME], JDBCType.VARCHAR, 128, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_VERSION_NUM], JDBCType.INTEGER, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_CREATOR], JDBCType.VARCHAR, 128, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_CREATED_TIME], JDBCType.BIGINT, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_CATALOG_VER_NUM], JDBCType.INTEGER, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_CATALOG_RES_NUM], JDBCType.INTEGER, 0, 1, 0));
		
		super.append( new FieldImpl(getName(), columnNames[FLD_REPORT_VER_NUM], JDBCType.INTEGER, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_REPORT_RES_NUM], JDBCType.INTEGER, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_PARAM_FILE], JDBCType.VARCHAR, 128, 0, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_RESULT_FILE], JDBCType.VARCHAR, 128, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_RESULT_FMTS], JDBCType.BIGINT, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_LAUNCH_TYPE], JDBCType.INTEGER, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_TASKID], JDBCType.VARCHAR, 128, 0, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_EXPIRATION_TIME], JDBCType.BIGINT, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_EXPIRE], JDBCType.BIT, 0, 1, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_EXPIRATION_METHOD], JDBCType.INTEGER, 0, 0, 0));
		super.append( new FieldImpl(getName(), columnNames[FLD_REPORT_AMOUNT], JDBCType.INTEGER, 0, 0, 0));
		
		// The table is created only when the database does not yet list it. The table then
		// registers itself with the database, and the cast requires a DatabaseImpl.
		if( !database.tables().contains( super.getName()))
			adapter.createTable( this);

		((DatabaseImpl)database).append( this);
	}

	
	/**
	 * Returns the version number given to the new row, or -1 if the version query or the insert
	 * fails. Example: a name whose stored maximum is 4 gets 5, and the next call gets 6 without a
	 * query. The counter and lastId move before the insert, so a failed insert leaves that number
	 * and id unused.
	 */
	public synchronized int addRecord(String versionName, String creator, long createdTime, int catalogVerNum, int catalogResNum,
			int reprotVerNum, int reportResNum, String parmFile, String resFiles, long resFmts, int launchType,
			String taskID, long expireTime, boolean bExpire, int expireationMethod, int reportAmount)
	{
		// Every column is set below, so the whole row comes from the arguments and the two
		// generated numbers.
		FieldValue[] values = super.fields().values();
		
		int verNum = nextVersionNumber(versionName);
		if (verNum < 0)
			return -1;
		int ID = 0;
		
		ID = nextId();
		
		values[FLD_ID].setValue(new Integer(ID));
		values[FLD_REPORT_NAME].setValue( versionName);
		values[FLD_VERSION_NUM].setValue(new Integer(verNum));
		values[FLD_CREATOR].setValue( creator);
		values[FLD_CREATED_TIME].setValue(new Long(createdTime));
		values[FLD_CATALOG_VER_NUM].setValue(new Integer(catalogVerNum));
		values[FLD_CATALOG_RES_NUM].setValue(new Integer(catalogResNum));
		values[FLD_REPORT_VER_NUM].setValue(new Integer(reprotVerNum));
		values[FLD_REPORT_RES_NUM].setValue(new Integer(reportResNum));
		values[FLD_PARAM_FILE].setValue(parmFile);
		values[FLD_RESULT_FILE].setValue(resFiles);
		values[FLD_RESULT_FMTS].setValue(new Long(resFmts));
		values[FLD_LAUNCH_TYPE].setValue(new Integer(launchType));
		values[FLD_TASKID].setValue(taskID);
		values[FLD_EXPIRATION_TIME].setValue(new Long(expireTime));
		values[FLD_EXPIRE].setValue(new Boolean(bExpire));
		values[FLD_EXPIRATION_METHOD].setValue(new Integer(expireationMethod));
		values[FLD_REPORT_AMOUNT].setValue(new Integer(reportAmount));
		try{
			super.insert(values);
		} catch(SQLException err){
            ServiceLogger.logError(err);
            return -1;
		}
		
		return verNum;
		
	}
	
	/**
	 * Finds the row by version number and report name, then writes every column from the record,
	 * including ID and both key columns. Returns false when no row was changed or the update
	 * failed. An argument that is not a ResultVersionRecord throws ClassCastException.
	 */
	public synchronized boolean updateRecord( Object vRec){
		
		ResultVersionRecord rvRec = (ResultVersionRecord) vRec;
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(FLD_VERSION_NUM).getName()).append(" = ").append(rvRec.getVersionID());
		condition.append(" AND ").append(super.fields(FLD_REPORT_NAME).getName()).append(" = ").append(DBToolkit.encStringForSQL(rvRec.getVersionName()));
		FieldValue[] values = super.fields().values();
		
		values[FLD_ID].setValue(new Integer(rvRec.getResourceID()));
		values[FLD_REPORT_NAME].setValue( rvRec.getVersionName());
		values[FLD_VERSION_NUM].setValue(new Integer(rvRec.getVersionID()));
		values[FLD_CREATOR].setValue( rvRec.getCreator());
		values[FLD_CREATED_TIME].setValue(new Long(rvRec.getCreatedTime()));
		values[FLD_CATALOG_VER_NUM].setValue(new Integer(rvRec.getCatalogVerNum()));
		values[FLD_CATALOG_RES_NUM].setValue(new Integer(rvRec.getCatalogResNum()));
		values[FLD_REPORT_VER_NUM].setValue(new Integer(rvRec.getReportVerNum()));
		values[FLD_REPORT_RES_NUM].setValue(new Integer(rvRec.getReportResNum()));
		values[FLD_PARAM_FILE].setValue(rvRec.getParamFile());
		values[FLD_RESULT_FILE].setValue(rvRec.getResultFile());
		values[FLD_RESULT_FMTS].setValue(new Long(rvRec.getResultFmts()));
		values[FLD_LAUNCH_TYPE].setValue(new Integer(rvRec.getLaunchType()));
		values[FLD_TASKID].setValue(rvRec.getTaskID());
		values[FLD_EXPIRATION_TIME].setValue(new Long(rvRec.getExpirationTime()));
		values[FLD_EXPIRE].setValue(new Boolean(rvRec.getExpire()));
		values[FLD_EXPIRATION_METHOD].setValue(new Integer(rvRec.getExpireationMethod()));
		values[FLD_REPORT_AMOUNT].setValue(new Integer(rvRec.getReportAmount()));
		
		try{
			if( super.update( values, condition.toString()) <=0 )
				return false;
		}catch( SQLException err) 
		{
            ServiceLogger.logError( err);
            return false;
		}
		return true;
	}

	/**
	 * Returns the ID of the first row with this version number and name, or -1 if there is none or
	 * the query fails. Here the name is formatted through adapter.formatValue.
	 */
	public int getVersionRecordId(String versionName, int versionNumber)
	{
		int rowid = -1;

		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ").append( super.fields( FLD_VERSION_NUM ).getName()).append(" = ").append(versionNumber);
		sb.append(" AND ").append( super.fields( FLD_REPORT_NAME).getName()).append(" = ").append( adapter.formatValue( versionName));

		Recordset rs = null;
		
		try
		{
			rs = super.query(fields().toArray(), sb.toString(), true);
			if (rs.next())
			{ 
				rowid = rs.getInt(columnNames[FLD_ID]); 
			}
		}
		catch (SQLException err)
		{
			ServiceLogger.logError(err);
		}
		finally
		{
            try
			{
	            if (rs != null)
	            {
	            	rs.close();
	            	rs= null;
	            }	
            }
            catch(Exception e)
			{
	            ServiceLogger.logError(e);
            }
		}
		
		return rowid;
	}

	/**
	 * A negative versionNumber drops the version clause and deletes all rows for the name. Returns
	 * true only when the delete removed at least one row.
	 */
	public synchronized boolean deleteRecord(String versionName, int versionNumber)
	{
		int result = -1;
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ");
		sb.append( super.fields( FLD_REPORT_NAME).getName()).append(" = ").append( DBToolkit.encStringForSQL( versionName));
		if( versionNumber >= 0)
		{
			sb.append(" AND ").append( super.fields( FLD_VERSION_NUM ).getName()).append(" = ").append(versionNumber);
		}

		try{
			result = super.delete(sb.toString());
			
			if( result <= 0 )
				return false;
			
		}catch( SQLException err){
            ServiceLogger.logError( err);
            return false;
		}
			
		return true;
	}

	/**
	 * Returns an empty ResultVersionRecord, not null, when no row has this ID or the query fails.
	 */
	public ResultVersionRecord getRecordByID( int id)
	{
		ResultVersionRecord verObj = new ResultVersionRecord();
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(FLD_ID).getName()).append(" = ").append(id);
		Recordset rs = null;
		try{
			rs = super.query(fields().toArray(), condition.toString(), true);
			if(rs.next()){
				verObj = readRecord( rs);
			}
		} catch( SQLException err) {
            ServiceLogger.logError( err);
		}
		finally
		{
			try
			{
	            if (rs != null)
	            {
	            	rs.close();
	            	rs= null;
	            }	
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}

		
		return verObj;
	}

	/**
	 * Finds the smallest version number for the name and deletes the rows with it. Returns false
	 * when there are no rows or either step fails.
	 */
	public synchronized boolean delEarliestVersion( String versionName){
		
		Number id = null;
		boolean isSuccess=false;
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append(super.fields(FLD_REPORT_NAME).getName()).append(" = ").append(
				DBToolkit.encStringForSQL(versionName));
		try{			
			id = super.queryMinValue(columnNames[FLD_VERSION_NUM], condition.toString(), true);
			
		}catch( SQLException err){
            ServiceLogger.logError( err);
		}
		if(id!=null)
			isSuccess=deleteRecord(versionName,id.intValue());
		return isSuccess;
	}

	/**
	 * Returns null when the constructor throws SQLException or InstantiationException. The
	 * exception is logged only if the logger accepts ERROR at LEVEL_CONSIDERABLE.
	 */
	public static DynamicResultVersionTableImpl newInstance( Database database)
	{
		DynamicResultVersionTableImpl impl = null;
		try
		{
			impl = new DynamicResultVersionTableImpl( database);
		}
		catch( SQLException e)
		{
			if( ServiceLogger.isLoggable( ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
	        {
	                ServiceLogger.logError( e, ServiceLogger.LEVEL_CONSIDERABLE);
	        }
		}
		catch( InstantiationException e)
		{
			if( ServiceLogger.isLoggable( ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
	        {
	                ServiceLogger.logError( e, ServiceLogger.LEVEL_CONSIDERABLE);
	        }
		}
		return impl;
	}
	
	// ids are handed out downwards, starting below the smallest id in the table
	private synchronized int nextId(){
        // Holds the smallest stored id, despite its name.
        Number maxId = null ;
        if(lastId!=-1)
        	lastId--;
        else {
        	try{
        		maxId = super.queryMinValue(columnNames[FLD_ID],"", true);
        	}
        	catch(SQLException err)
        	{
        		ServiceLogger.logError(err);
        	}
        	// No rows, a minimum of -1 or Integer.MIN_VALUE all start the sequence at -2; the last
        	// case also keeps min - 1 from overflowing. Example: a smallest stored id of -7 gives
        	// -8, then -9 on the next call.
        	if( maxId == null || maxId.intValue() == -1 || maxId.intValue() <=Integer.MIN_VALUE)
        		lastId = -2;
        	else lastId = maxId.intValue()-1;
        }
		return lastId;
    }

	/**
	 * Reports that rows point at files outside the database; getExternalDataPath finds their
	 * directory.
	 */
	public boolean hasExternalData()
	{
		return true;
	}
	
	
	/**
	 * Deletes the earliest versions until the count is no larger than amount, and stops early if a
	 * delete fails. Example: 5 stored versions and amount 3 take two deletes. The method returns
	 * false in every case.
	 */
	public synchronized boolean adjustRecordsAmount( String reportPath, int amount)
	{
		int existAmount = getVersionAmount( reportPath);
		while( existAmount > amount)
		{
			// delete earliest records until the amount fits
			if( !delEarliestVersion( reportPath))
				break;
			// The count is decremented locally, not queried again after each delete.
			existAmount--;
		}

		return false;
	}
	
	/**
	 * Reads the row the Recordset is on now, so the caller must already have called next().
	 * REPORTNAME is copied into both the report name and the version name.
	 */
	private synchronized ResultVersionRecord readRecord(Recordset rs) throws SQLException
    {
		ResultVersionRecord version = new ResultVersionRecord();
		version.setResourceID(rs.getInt( columnNames[FLD_ID]));
		version.setReportName(rs.getString( columnNames[FLD_REPORT_NAME]));
		version.setVersionName(rs.getString( columnNames[FLD_REPORT_NAME]));

		version.setVersionID(rs.getInt(columnNames[FLD_VERSION_NUM]));
		version.setCreator(rs.getString(columnNames[FLD_CREATOR]));
		version.setCreatedTime(rs.getLong(columnNames[FLD_CREATED_TIME]));
		
		version.setCatalogVerNum(rs.getInt(columnNames[FLD_CATALOG_VER_NUM]));
		version.setCatalogResNum(rs.getInt(columnNames[FLD_CATALOG_RES_NUM]));
		version.setReprotVerNum(rs.getInt(columnNames[FLD_REPORT_VER_NUM]));
		version.setReportResNum(rs.getInt(columnNames[FLD_REPORT_RES_NUM]));
		
		version.setParamFile(rs.getString(columnNames[FLD_PARAM_FILE]));
		version.setResultFiles(rs.getString(columnNames[FLD_RESULT_FILE]));
		version.setResultFmts(rs.getLong(columnNames[FLD_RESULT_FMTS]));
		version.setLaunchType(rs.getInt(columnNames[FLD_LAUNCH_TYPE]));
		version.setTaskID(rs.getString(columnNames[FLD_TASKID]));
		
		version.setExpirationTime(rs.getLong(columnNames[FLD_EXPIRATION_TIME]));
		version.setExpire(rs.getBoolean(columnNames[FLD_EXPIRE]));
		version.setExpireationMethod(rs.getInt(columnNames[FLD_EXPIRATION_METHOD]));
		version.setReportAmount(rs.getInt(columnNames[FLD_REPORT_AMOUNT]));
		
		return version;
    }
	
	/**
	 * Takes the RESULTFILE value, cuts it at its last separator, and puts the history directory in
	 * front. Example, with separator "/": "a/b/out.pdf" and history "/h" give "/h/a/b".
	 */
	public String getExternalDataPath( FieldValue[] values)
	{
		String s = (String) values[FLD_RESULT_FILE].getValue();
		if(s!=null && s.length() != 0){
			int i = s.lastIndexOf(File.separator);
			// With no separator, or one only at index 0, the whole value is kept.
			if(i > 0) s = s.substring(0,i);                    
		}

		String histDir = getHistDir();
		// A separator is added only when the directory does not already end with one, so the
		// joined path never gets a doubled separator.
		if( !histDir.endsWith(File.separator)) histDir+=File.separator;
		s = histDir + s;

		return s;
	}
	
	
	
	/**
	 * Returns an empty ResultVersionRecord, not null, when no row matches or the query fails.
	 */
	public synchronized ResultVersionRecord getRecord( String versionName, int versionNumber){
		
		ResultVersionRecord verObj = new ResultVersionRecord();
		
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ");
		condition.append( super.fields( FLD_VERSION_NUM).getName()).append(" = ").append(versionNumber);
		condition.append(" AND ");
		condition.append( super.fields( FLD_REPORT_NAME).getName()).append(" = ").append( DBToolkit.encStringForSQL( versionName));

		Recordset rs = null;
		try{
			rs = super.query(fields().toArray(), condition.toString(), true);
			if( rs.next()){
				verObj = readRecord(rs);
			}
		} catch( SQLException err) {
            ServiceLogger.logError( err);
		}
		finally
		{
			try
			{
	            if (rs != null)
	            {
	            	rs.close();
	            	rs= null;
	            }	
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		
		return verObj;
	}
	
	/**
	 * Uses the history_dir system property, or else "history" under Env.homePath. A shared history
	 * directory from ServerEnv overrides both.
	 */
	private String getHistDir()
    {
        String hdir = System.getProperty("history_dir") != null? System.getProperty("history_dir") : 
        	Env.homePath + "history";
        if(  ServerEnv.isSharedHistDir())
	        hdir = ServerEnv.getSharedHistDir();
        
        return hdir;
    }
	
	/**
	 * Matches on the CATALOGRESNUM column, not CATALOGVERNUM, and returns every matching row.
	 */
	public Vector getRecordsByCatalog( int catalogNo)
	{
		Vector v = new Vector();
		StringBuffer condition = new StringBuffer();
		condition.append("WHERE ").append( super.fields( FLD_CATALOG_RES_NUM).getName());
		condition.append(" = ").append(catalogNo);
		Recordset rs = null;
		try
		{
			rs = super.query( fields().toArray(), condition.toString(), true);
			while( rs.next())
			{
				ResultVersionRecord version = new ResultVersionRecord();
				version = readRecord(rs);
				v.addElement(version);
			}
		} 
		catch( SQLException err) 
		{
			ServiceLogger.logError( err);
		}
		finally
		{
			try
			{
	            if (rs != null)
	            {
	            	rs.close();
	            	rs= null;
	            }	
			}
			catch(Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		return v;
	}
	
	/**
	 * Version numbers start at 1, or at the stored maximum plus 1 for a name first seen since
	 * startup. Examples: a maximum of 4 gives 5; no rows gives 1; a failed query gives -1 and
	 * caches nothing. After that, the cached counter is incremented without a query.
	 */
	private synchronized int nextVersionNumber(String reportName)
	{
		int i = 0;
		Integer count = (Integer) this.versionCounters.get(reportName);
		if(count != null)
		{
			i = count.intValue();
			i = i + 1;
			this.versionCounters.remove(reportName);
			this.versionCounters.put(reportName, new Integer(i));
		}
		else
		{
			Number number = null;
			StringBuffer sb = new StringBuffer();
			sb.append("WHERE ").append(super.fields(FLD_REPORT_NAME).getName()).append(" = ");
			sb.append(DBToolkit.encStringForSQL(reportName));
			try
			{
				number = super.queryMaxValue(columnNames[FLD_VERSION_NUM], sb.toString(), true);
			}
			catch (SQLException err)
			{
				ServiceLogger.logError(err);
				return -1;
			}
			// A stored maximum of zero or less is treated like no rows, so numbering starts at 1.
			if(number != null && number.intValue() > 0)
			{
				i = number.intValue();
				i = i + 1;
			}
			else
			{
				i = 1;
			}
			this.versionCounters.put(reportName, new Integer(i));
		}
		return i;
	}
}
