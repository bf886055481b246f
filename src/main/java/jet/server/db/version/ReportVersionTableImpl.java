/*
 * Stores and reads report version rows, keyed by version number and resource ID, in a database
 * table whose nine columns are declared in the constructor. Column order there fixes the array
 * indexes that addRecord and updateRecord write by position and the names that the readers look
 * up. The constructor creates the table if it is absent, moves rows from the older table into it
 * and then seeds the id column. Report file paths are stored relative to the history directory,
 * and the instance lock serializes access.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.intf.version.ReportVersionTable;
import jet.server.log.ServiceLogger;

/**
 * 提供对REPORTVERSION表的访问
 *
 */

public class ReportVersionTableImpl extends TableImpl implements Table, ReportVersionTable {	
	//版本表的表名
	private static String tableName = "REPORTVERSION_2";
	//旧版本表的表名，启动时其记录迁移到新表
	private static String legacyTableName = "REPORTVERSION_1";
	
	//版本表的字段名
	private final static String [] columnNames = {
			"versionNumber",
			"versionName",
			"resourceID",
			"creator",
			"createTime",
			"modifier",
			"modifiedTime",
			"reportFile",
			"id"
		};

	/**
	 * 存储新版本的记录
	 * @param versionName 版本名
	 * @param resourceID 记录ID
	 * @param creator 创建者
	 * @param createdTime 创建时间
	 * @param modifier 修改者
	 * @param modifiedTime 修改时间
	 * @param reportFile 版本文件
	 * @return 版本号
	 */	
	public synchronized int addRecord(String versionName, int resourceID, 
		String creator, long createdTime, String modifier, long modifiedTime,
		String reportFile) {
		// Positions 0 to 8 follow the order in which the constructor appended the columns, so
		// reordering those appends changes which value lands in which column.
		FieldValue [] values = super.fields().values();

		// The number is computed and inserted under the same instance lock, so two addRecord calls
		// on this object cannot both get the same next number for one resource.
		int versionNumber = nextVersionNumber(resourceID);		
		values[0].setValue(new Integer(versionNumber));		
		values[1].setValue(versionName);
		values[2].setValue(new Integer(resourceID));
		values[3].setValue(creator);
		values[4].setValue(new Long(createdTime));
		values[5].setValue(modifier);
		values[6].setValue(new Long(modifiedTime));
		// A file under the history directory is stored without that prefix, so the row can still
		// be resolved after getHistDir changes.
		values[7].setValue(toRelativePath(reportFile, getHistDir()));
		values[8].setValue(new Integer(currentId()));

		try {
			super.insert(values);		
			return versionNumber;
		} catch(SQLException ex) {
			ServiceLogger.logError(ex);
			// A failed insert is logged and reported as -1, which no real version takes because
			// nextVersionNumber starts at 1.
			return -1;
		}
	}
	
	/**
	 * 删除一版本记录
	 * @param versionNumber 版本号
	 * @param resourceID 记录ID
	 */ 
	public synchronized boolean delRecord(int versionNumber, int resourceID) {
		String whereClause = new StringBuffer ("WHERE ").
		append(super.fields(0).getName()).append(" = ").
			append(versionNumber).append(" AND ").
			append(super.fields(2).getName()).append(" = ").
			append(resourceID).
			toString();
		try{
			// True only when at least one row matched both the version number and the resource.
			int tag = super.delete(whereClause);
			if(tag <= 0 )return false;
			else return true;
		}catch(SQLException ex){
			ServiceLogger.logError(ex);			
			return false;
		}
	}
	
	/**
	 * 返回最早一次记录版本表的记录
	 */ 
	public synchronized Object getEarliestVerRec(int resourceID){
		Number earliestVersionNumber = null;
		String whereClause = new StringBuffer().append( "WHERE " ).
		append(super.fields(2).getName()).
		append(" = ").
		append(resourceID).toString();
		try{
			// On a query error the value stays null, so a failure looks the same as a resource
			// with no versions.
			earliestVersionNumber= super.queryMinValue(columnNames[0], whereClause, true);
		}catch(SQLException ex){
			ServiceLogger.logError(ex);
		}
		if(earliestVersionNumber != null){
			// The minimum is read first and then fetched as a full row, which is two queries under
			// one lock.
			return getRecord(earliestVersionNumber.intValue(), resourceID);
		}
		//记录不存在
		return null;
	}

	/**
	 * 返回最新一次记录的版本表的记录
	 */ 	
	public synchronized Object getLatestVerRec(int resourceID){
		Number latestVersionNumber = null;
		String whereClause = new StringBuffer().append( "WHERE " ).
		append(super.fields(2).getName()).
		append(" = ").
		append(resourceID).toString();
		try{
			// Same pattern as getEarliestVerRec, using the highest version number of the resource
			// instead of the lowest.
			latestVersionNumber= super.queryMaxValue(columnNames[0], whereClause, true);
		}catch(SQLException ex){
			ServiceLogger.logError(ex);
		}
		
		if(latestVersionNumber != null){
			return getRecord(latestVersionNumber.intValue(), resourceID);
		}
		//记录不存在
		return null;
	}	
	
	/**
	 * 更新version描述记录
	 */ 
	public synchronized boolean updateRecord(Object object) {
		ReportVersionRecord record = (ReportVersionRecord)object;
		String whereClause = new StringBuffer(" WHERE ").
		append(super.fields(0).getName()).append(" = ").
			append(record.getVersionID()).append(" AND ").
			append(super.fields(2).getName()).append(" = ").
			append(record.getResourceID()).
			toString();
		// Every value except the last, the id column, is copied, so an update rewrites eight
		// columns and leaves the row's id unchanged.
		FieldValue [] temp = super.fields().values();
		FieldValue [] fieldValues = new FieldValue[temp.length - 1];
		for (int i=0; i<temp.length-1; i++){
		  fieldValues[i] = temp[i];
		}
		// The version number and resource are written back with the same values the WHERE clause
		// selects on, so the row keeps its key.
		fieldValues[0].setValue(new Integer(record.getVersionID()));
		fieldValues[1].setValue(record.getVersionName());
		fieldValues[2].setValue(new Integer(record.getResourceID()));
		fieldValues[3].setValue(record.getCreator());
		fieldValues[4].setValue(new Long(record.getCreatedTime()));
		fieldValues[5].setValue(record.getModifier());
		fieldValues[6].setValue(new Long(record.getModifiedTime()));
		fieldValues[7].setValue(toRelativePath(record.getReportFile(), getHistDir()));

		try{
			int tag = super.update(fieldValues, whereClause);
			if(tag <= 0)return false;
			else return true;
		}catch(SQLException ex){
			ServiceLogger.logError(ex);
			return false;
		}
	}
	
	/**
	 * 删除version表中最早一次记录
	 */ 
	public synchronized boolean delEarliestVersion(int resourceID){
		Number earliestVersionNumber = null;
		String whereClause = new StringBuffer().append( "WHERE " ).
		append(super.fields(2).getName()).
		append(" = ").
		append(resourceID).toString();
		try{
			earliestVersionNumber= super.queryMinValue(columnNames[0], whereClause, true);
		}catch(SQLException ex){
			ServiceLogger.logError(ex);
		}
		if(earliestVersionNumber != null){
			// Reuses delRecord, so the result is false when nothing was deleted as well as when
			// the query failed.
			return delRecord(earliestVersionNumber.intValue(), resourceID);
		}
		//记录不存在
		return false;
	}	
	
	/**
	 * 建立version描述表的实例化类
	 */ 
	public static ReportVersionTableImpl newInstance(Database database) {
		try {
			return new ReportVersionTableImpl(database);
		} catch (SQLException ex) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(ex, ServiceLogger.LEVEL_CONSIDERABLE);
		} catch(InstantiationException ex) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
				ServiceLogger.logError(ex, ServiceLogger.LEVEL_CONSIDERABLE);
		}
		// Callers receive null when the table could not be built, and the exception is logged only
		// if that log level is enabled.
		return null;
	}

		/**
	 * 构造函数，将表中字段加入到表中，如果表名不存在在，在数据库中创建该表，
	 * 并将该表加入到数据库中。 
	 * @param database 数据库
	 */
	private ReportVersionTableImpl(Database database)
		throws InstantiationException, SQLException {
		// The appends below must run before createTable, because the table is created from the
		// fields already attached to this object.
		super(database, tableName);
		super.append(new FieldImpl(getName(), columnNames[0],
			JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[1],
			JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[2],
			JDBCType.INTEGER, 0, 5, 0));
		super.append(new FieldImpl(getName(), columnNames[3],
			JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[4],
			JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[5],
			JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(getName(), columnNames[6],
			JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[7],
			JDBCType.VARCHAR, 128, 1, 0));
		super.append(new FieldImpl(getName(), columnNames[8],
			JDBCType.BIGINT, 0, 7, 0));

		if (!database.tables().contains(super.getName()))
			adapter.createTable(this);
		((DatabaseImpl)database).append(this);
		
		// Migration runs only while the older table still exists; it is dropped afterwards, so
		// later starts skip this block.
		try {
			if (database.tables().contains(legacyTableName)) {
				Table legacyTable = database.tables(legacyTableName);
				migrateRecords(legacyTable);
				adapter.dropTable(legacyTable);
				((DatabaseImpl)database).remove(legacyTable);
			}
			// The id sequence resumes after the highest stored id, including migrated rows. With
			// ids up to 41 the next is 42, and an empty table passes -1 + 1 = 0.
			adapter.setID(this, fields(columnNames[8]), maxId()+1);
		} catch (SQLException e) {
			// A migration or seeding error is only logged, so the instance is still built and
			// registered.
			ServiceLogger.logError(e);
		}
	}

	private synchronized int currentId() {
		try {
			return adapter.getID(this, fields(columnNames[8]));    	
		} catch(SQLException ex) {
			ServiceLogger.logError(ex);
			// On error 1 is returned, so rows inserted during a failure all receive id 1.
			return 1;
		}
	}
	
	public boolean hasExternalData() {
		return true;
		
	}
    /**
     * With '/' as separator, base "/h/history" and path "/h/history/12/a.cls" give "12/a.cls". A
     * path outside the base is returned unchanged.
     */
    private String toRelativePath(String fullPath, String baseDir) {
        String baseDirStr = baseDir.endsWith(File.separator) ? baseDir : baseDir+File.separator;
        if (fullPath.startsWith(baseDirStr)) {
            return fullPath.substring(baseDirStr.length());
        }
        return fullPath;
    }
	public String getExternalDataPath( FieldValue[] values ) {
		// Reads the report file column, which holds the relative path written by addRecord,
		// updateRecord or migration.
		String fileName = (String)values[7].getValue();
		
		if (fileName!=null && fileName.length()!=0) {
			int pos = fileName.lastIndexOf(File.separator);
			// Keeps only the directory part, so "12/a.cls" becomes "12". A name with no separator,
			// or one whose only separator is at position 0, is kept whole.
			if (pos > 0) {fileName = fileName.substring(0, pos);}		    
		}
		
		String histDir = getHistDir();
		if (!histDir.endsWith(File.separator)) {histDir += File.separator;}
		return histDir + fileName;
    }
    
    /**
     *   获取一种一次指定资源号的某版本记录
     */
    public synchronized Object getRecord(int versionNumber, int resourceID) {
		// The record is created before the query, so a missing row or a failed query returns an
		// empty record rather than null.
		ReportVersionRecord record = new ReportVersionRecord();

		String whereClause = new StringBuffer().append("WHERE ").
			append(super.fields(0).getName()).append(" = ").
			append(versionNumber).append(" AND ").
			append(super.fields(2).getName()).append(" = ").
			append(resourceID).toString();
		Recordset rs = null;
		try {
			rs = super.query(fields().toArray(), whereClause, true);
			
			if (rs.next()) {
				record.setVersionID(rs.getInt(columnNames[0]));
				record.setVersionName(rs.getString(columnNames[1]));
				record.setResourceID(rs.getInt(columnNames[2]));
				record.setCreator(rs.getString(columnNames[3]));
				record.setCreatedTime(rs.getLong(columnNames[4]));
				record.setModifier(rs.getString(columnNames[5]));
				record.setModifiedTime(rs.getLong(columnNames[6]));
				// The file is returned in its stored, relative form; getExternalDataPath is what
				// joins it to the history directory.
				record.setReportFile(rs.getString(columnNames[7]));
			}	
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return record;

    }

    private void migrateRecords(Table legacy) throws SQLException {
    	// All rows of the older table are read with no WHERE clause, and each row's fields are
    	// inserted directly into this table.
    	Recordset rs = legacy.query( legacy.fields().toArray(), null, false);
    	while (rs.next()) {
    		String fileName = rs.fields(columnNames[7]).getString();
    		// Paths are relativized before insert, so migrated rows have the same form as rows
    		// written by addRecord.
    		rs.fields(columnNames[7]).setValue(toRelativePath(fileName, getHistDir()));
    		super.insert(rs.fields());
    	}
    	rs.close();
    }
    
	/**
	 * 取当前数据表中版本记录的最大id。
	 * 
	 * @return int 最大id，无记录时为-1
	 */
	private synchronized int maxId() {
		Number maxVal = null;
		try {
			maxVal = super.queryMaxValue(columnNames[8], null, true);
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		}
		// -1 covers both an empty table and a failed query.
		return (maxVal == null) ? -1 : maxVal.intValue();
	}

	/**
	 * 取得历史文件目录，启用共享目录时返回共享的路径
	 * 
	 * @return String 历史文件目录
	 */
	private String getHistDir(){
		// The history_dir system property takes precedence over the home path default, and an
		// enabled shared directory overrides both.
		String histogramDir = System.getProperty("history_dir")!=null? 
				System.getProperty("history_dir") : 
				Env.homePath+"history";
		return ServerEnv.isSharedHistDir()?ServerEnv.getSharedHistDir():histogramDir;	
	}
	/**
	 * 删除某一资源的所有版本记录
	 */
	public synchronized boolean delRecords( int resourceID ) {
		String whereClause = new StringBuffer().
			append("WHERE ").
			append(super.fields(2).getName()).
			append(" = ").
			append(resourceID).toString();

		try {
			// Removes every version of the resource in one statement. False means no rows existed
			// or the delete failed.
			int tag = super.delete(whereClause);
			if(tag <= 0 )return false;
			else return true;
		} catch(SQLException ex){
			ServiceLogger.logError(ex);			
			return false;
		}
	}
	/**
	 * 取得下一个版本号
	 * @param resourceID 记录ID
	 * @return 当前最大版本号加1，无记录时为1
	 */
	private synchronized int nextVersionNumber(int resourceID) {
		Number vn = null;
		String whereClause = new StringBuffer().append( "WHERE " ).
			append(super.fields(2).getName()).
			append(" = ").
			append(resourceID).toString();

		try {
			vn = super.queryMaxValue(columnNames[0], whereClause, true);
		} catch (SQLException ex){
			ServiceLogger.logError(ex);
		}

		// With versions 1, 2 and 5 the maximum is 5, giving 6. No rows, a failed query or a
		// maximum of 0 or less all give 1.
		if (vn!=null && vn.intValue() > 0) {
			return vn.intValue()+1;
		} else {
			return 1;
		}
	}

	/**
	 * 取得一个report的所有的版本号
	 */
	public synchronized Vector getVersionNumbers(int resourceID) {
		Vector result = new Vector();
		String whereClause = new StringBuffer().append( "WHERE " ).
			append(super.fields(2).getName()).
			append(" = ").
			append(resourceID).toString();

		Recordset rs = null;
		try {
			// Only the version number column is selected, and values are collected in the order
			// the recordset returns them.
			rs = super.query(new Field[] {fields(columnNames[0])}, whereClause, true);
			
			while (rs.next()) {
				result.addElement(new Integer(rs.getInt(columnNames[0])));
			}	
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
			
		} finally {
			try {
				rs.close();
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return result;
	}

	/**
	 * 从版本表中读取所有的属于某一个report的记录，
	 * 返回一个向量。
	 */ 
	public synchronized Vector getAllRecords(int resourceID){
		Vector records = new Vector();
		String whereClause = new StringBuffer().append( "WHERE " ).
			append(super.fields(2).getName()).
			append(" = ").
			append(resourceID).
			toString();

		Recordset rs = null;

		try {
			// Each matching row becomes its own record. No matches or a query error leave the
			// vector empty.
			rs = super.query(fields().toArray(), whereClause, true);
			
			while (rs.next()){
				ReportVersionRecord record = new ReportVersionRecord();
				record.setVersionID(rs.getInt(columnNames[0]));
				record.setVersionName(rs.getString(columnNames[1]));
				record.setResourceID(rs.getInt(columnNames[2]));
				record.setCreator(rs.getString(columnNames[3]));
				record.setCreatedTime(rs.getLong(columnNames[4]));
				record.setModifier(rs.getString(columnNames[5]));
				record.setModifiedTime(rs.getLong(columnNames[6]));
				record.setReportFile(rs.getString(columnNames[7]));
				records.addElement(record);
			}
		} catch (SQLException ex) {
			ServiceLogger.logError(ex);
		} finally {
			try {
				if (rs!=null) rs.close();
				rs = null;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		return records;
	}

	/**
	 * Java locks are reentrant, so calling the synchronized getVersionNumbers while holding this
	 * lock does not block.
	 */
	public synchronized int getVersionAmount(int resourceID) {
		// Counts the version rows of this resource, so versions 1, 2 and 3 give 3; none gives 0.
		return getVersionNumbers(resourceID).size();
	}	
}
