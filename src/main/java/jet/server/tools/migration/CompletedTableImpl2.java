/*
 * Completed-task table over a JDBC connection, used by the migration to read one realm's
 * completed-task rows: newInstance opens it, getAllCompletedTaskRecordsVector reads it and close
 * releases it. The table name comes from the COMPLETE prefix, the realm and version 1, and the
 * constructor creates the table when it is missing. One static instance is kept: while it exists
 * newInstance returns it for any realm, and close clears it. Queries share the inherited statement
 * and SQL buffer under the object's lock. insertRecordRow, archiveRecord and deleteRecord do
 * nothing, so the add and remove methods write and delete no rows themselves, except that
 * removeAllCompletedTaskRecord calls the inherited delRecords.
 */
package jet.server.tools.migration;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.db.AbstractDataTable;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;

public class CompletedTableImpl2 extends AbstractDataTable implements CompletedTable {

	/**
	 * Version part of the table name, combined with the prefix and realm by makeTableName.
	 */
	public static final int version = 1;
	public static final String TABLE_PREFIX = "COMPLETE";

	private String tableName = null;

	private PreparedStatement insertStatement;

	private JRSchedulingService schedulingService = null;

	//rpt history archive directory
	private String historyDir = ".";

	/**
	 * Counted once at construction and set to 0 by removeAllCompletedTaskRecord; dataHandle
	 * compares it with maxRows.
	 */
	private int recordCount = 0;

	/**
	 * Static, so all instances share it. It is 3000 until an existing table is opened and 100000
	 * after that; it caps each listing query and is the threshold in dataHandle.
	 */
	private static int maxRows = 3000;

	/**
	 * The one live instance handed out by newInstance; close sets it back to null.
	 */
	private static CompletedTableImpl2 instance = null; 

	/**
	 * False when the constructor had to create the table because none existed.
	 */
	private boolean tableExists = true;
	
	/**
	 * When the table exists, prepares the 16-column insert and counts its rows. Otherwise it
	 * creates the table with an identity id and UNIQUE(id, RecordId), leaving insertStatement null
	 * and recordCount 0. A failure to prepare the insert is rethrown as RemoteException.
	 */
	private CompletedTableImpl2(String connectionString, String userName, String password, String realmName) throws RemoteException {
		super(connectionString, userName, password);

		this.insertStatement = null;
		tableName = super.makeTableName(TABLE_PREFIX, realmName, version);

		if (!super.isValidTable(tableName)) {
			tableExists = false;
			System.out.println("the CompletedTableImpl2 is not exist!");
			super.createTable(tableName, " id" + "\t\t\t\tINTEGER NOT NULL IDENTITY, "
				+ "RecordId\t\t\tVARCHAR(128) NOT NULL, " + "TaskId            VARCHAR(128) NOT NULL, "
				+ "TaskClass\t\t\tVARCHAR(256) NOT NULL, " + "CatFile           VARCHAR(256), "
				+ "RptFile           VARCHAR(256), " + "ParamFile         VARCHAR(256), "
				+ "ResultFile        VARCHAR(256), " + "Error\t\t\t\tVARCHAR(256), "
				+ "EngMsg\t\t\tVARCHAR(512), " + "Submitter\t\t\tVARCHAR(128), "
				+ "CompletedTime     BIGINT, " + "formatExists      BIGINT, "
				+ "formatSuccessful  BIGINT, " + "VersionId         INTEGER, "
				+ "LaunchType        INTEGER, " + "Successful        BIT, UNIQUE(id, RecordId)");
		}
		else {
			try {
				insertStatement =
					conn.prepareStatement(
						"INSERT INTO "
							+ tableName
							+ " (RecordId,TaskId,TaskClass,CatFile,RptFile,ParamFile,ResultFile, "
							+ "Error,EngMsg,Submitter,CompletedTime,formatExists,formatSuccessful, "
							+ "VersionId,LaunchType,Successful) "
							+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
			}
			catch (Exception ex) {
				throw new RemoteException("FailedConstructor", ex);
			}

			// Raised only for an existing table; because the field is static, the higher cap also
			// holds for later instances.
			maxRows = 100000;
			recordCount = super.getRecordsAmount(tableName, null);
		}
	}

	/**
	 * Rows are not written by this migration table; always returns null.
	 */
	private CompletedTaskRecordImpl insertRecordRow(CompletedTaskRecordImpl record) throws SQLException {
		return null;
	}

	/**
	 * Reads every row newest first, deletes the rows with delRecords and a null condition, then
	 * calls deleteRecord on each record it read. It returns true even when that per-record step
	 * fails, because those errors are only logged.
	 */
	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {
		CompletedTaskRecordImpl rd;
		Vector records = null;

		rd = null;

		synchronized (this) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM " + tableName + " ORDER BY ID DESC");
			try {
				// A max of 0 means no row limit in JDBC, so every row is read.
				records = queryRecords(sqlbuf.substring(0), 0);
			}
			catch (Exception ex) {
				throw new RemoteException("FailedSelectRecord", ex);
			}

			// Runs while the lock is still held, right after the read, so the later per-record
			// step works only on in-memory copies.
			super.delRecords(tableName, (String) null, true);
			recordCount = 0;
		}

		// small sets are deleted at once, larger ones on a background thread
		if (15 > records.size()) {
			try {
				for (int i = 0; i < records.size(); i++) {
					rd = (CompletedTaskRecordImpl) records.get(i);
					deleteRecord(rd);
				}
			}
			catch (Exception e) {
				super.logException(e);
			}
			finally {
				rd = null;
				records.clear();
				records = null;
			}
		}
		else {

			/**
			 * delete a segement of completed tasks
			 */
			class DeleteThread implements Runnable {

				private Vector records = null;

				private int startIndex = 0;

				private int endIndex = 0;

				/**
				 * @param records
				 * @param startIndex
				 * @param endIndex
				 */
				public DeleteThread(Vector records, int startIndex, int endIndex) {
					this.records = records;
					this.startIndex = startIndex;
					this.endIndex = endIndex;
				}

				/* (non-Javadoc)
				 * @see java.lang.Runnable#run()
				 */
				public void run() {
					CompletedTaskRecordImpl val = null;

					try {
						for (int j = startIndex; j < endIndex; j++) {
							val = (CompletedTaskRecordImpl) records.get(j);
							deleteRecord(val);
						}
					}
					catch (Exception e) {
						ServiceLogger.logError(e);
					}
					finally {
						val = null;
						records.clear();
						records = null;
					}
				}
			}

			// The whole range goes to a single thread, and the method returns without waiting for
			// it.
			new Thread(new DeleteThread(records, 0, records.size())).start();
		}

		return true;
	}

	/**
	 * Archives and deletes the record with the given id.
	 * 
	 * @param ID
	 * @return
	 * @throws RemoteException
	 */
	public synchronized boolean removeRecord(String ID) throws RemoteException {
		// When no row has this id, rd is null and is passed on as is; the method returns true in
		// every case that does not throw.
		CompletedTaskRecordImpl rd = (CompletedTaskRecordImpl) getCompletedTaskRecord(ID);
		archiveRecord(rd);
		deleteRecord(rd);
		return true;
	}

	/**
	 * Removes the oldest record once the table holds more than maxRows records.
	 */
	public void dataHandle(Object eventObject) throws Exception {
		// The check is strictly greater than: with the cap of 100000, it takes 100001 counted
		// records to remove one.
		if (recordCount > maxRows) {
			removeOldest();
		}
	}

	private void archiveRecord(CompletedTaskRecordImpl reader) throws RemoteException {
	}

	void deleteRecord(CompletedTaskRecordImpl reader) {
	}

	/**
	 * archive and delete the completed task with the lowest id
	 */
	private void removeOldest() throws RemoteException, SQLException, Exception {

		ResultSet rs = null;
		synchronized (this) {
			sqlbuf.delete(0, sqlbuf.length());
			// The subquery selects the minimum id, so at most one row, the earliest identity
			// value, is read.
			sqlbuf.append("SELECT * FROM " + tableName + " WHERE ID IN(");
			sqlbuf.append("SELECT MIN(ID) FROM " + tableName + ")");

			rs = stmt.executeQuery(sqlbuf.substring(0));

			if (rs.next()) {
				CompletedTaskRecordImpl rd = readRecord(rs);
				archiveRecord(rd);

				deleteRecord(rd);
			}

			rs.close();
		}
	}

	/**
	 * Maps one row to a record. CompletedTime holds epoch milliseconds, and a NULL reads as 0,
	 * which is the epoch. The task name is always null because the table has no column for it.
	 */
	private CompletedTaskRecordImpl readRecord(ResultSet rs) throws SQLException {
		String taskId = rs.getString("TaskId");
		String catalogFile = rs.getString("CatFile");
		String reportFile = rs.getString("RptFile");
		String paramFile = rs.getString("ParamFile");
		String resultFile = rs.getString("ResultFile");
		Date completedTime = new Date(rs.getLong("CompletedTime"));
		String submitter = rs.getString("Submitter");

		boolean successful = rs.getBoolean("Successful");
		String errorMsg = rs.getString("Error");
		String taskClass = rs.getString("TaskClass");
		int versionId = rs.getInt("VersionId");
		String rdid = rs.getString("RecordID");
		int launchType = rs.getInt("LaunchType");
		String engMsg = rs.getString("EngMsg");

		long formatExists = rs.getLong("formatExists");
		long formatSuccessful = rs.getLong("formatSuccessful");
		CompletedTaskRecordImpl val =
			new CompletedTaskRecordImpl(
				taskId,
				catalogFile,
				reportFile,
				paramFile,
				resultFile,
				completedTime,
				submitter,
				successful,
				errorMsg,
				taskClass,
				versionId,
				rdid,
				launchType,
				engMsg,
				formatExists,
				formatSuccessful,
				null);
		return val;
	}

	/**
	 * Doubles single quotes so a value can be placed inside an SQL string literal.
	 */
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien. Null stays null, and concatenation then turns it
		// into the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns null before newInstance has run or after close.
	 */
	public static CompletedTable getCompletedTable() {
		return instance;
	}

	public static CompletedTableImpl2 newInstance(
		String connectionString,
		String userName,
		String password,
		String realmName)
		throws RemoteException {
		// Once an instance exists, the arguments are ignored: a second realm gets the first
		// realm's table until close runs.
		if (instance == null)
			instance = new CompletedTableImpl2(connectionString, userName, password,realmName);

		return instance;
	}

	protected void finalize() {
		close();
	}

	public void close() {
		try {
			// Cleared first, so newInstance builds a new table next time even if closing the
			// statement or connection throws; those exceptions are swallowed.
			instance = null;
			if (insertStatement != null)
				insertStatement.close();
			super.close();
		}
		catch (Exception ex) {
		}
	}

	public void setSchedulingService(JRSchedulingService tmp) {
		this.schedulingService = tmp;
	}

	private Vector queryRecords(String sql, int max) throws SQLException {
		Vector result = new Vector();
		// The limit stays set on the shared statement for later queries; 0 removes it.
		stmt.setMaxRows(max);
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next())
			result.add(readRecord(rs));

		try {
			rs.close();
		}
		catch (Exception e) {
		}

		return result;
	}

	public synchronized void addRecord(
		String taskId,
		String catalogFile,
		String reportFile,
		String paramFile,
		String resultFile,
		Date completedTime,
		String submitter,
		boolean successful,
		long[] succInfo,
		String errorMessage,
		String taskClass,
		int versionId,
		String recordId,
		int launchType,
		String engineMessage,
		String taskName)
		throws RemoteException {
		// The scheduling service, if one is set, is told the task's last outcome before the record
		// is built.
		if (schedulingService != null)
			schedulingService.setLastSuccess(taskId, successful);

		// formatExists and formatSuccessful come from succInfo[0] and succInfo[1], or 0 when
		// succInfo is null, so a non-null array needs at least two entries.
		CompletedTaskRecordImpl rd =
			new CompletedTaskRecordImpl(
				taskId,
				catalogFile,
				reportFile,
				paramFile,
				resultFile,
				completedTime,
				submitter,
				successful,
				errorMessage,
				taskClass,
				versionId,
				recordId,
				launchType,
				engineMessage,
				succInfo == null ? 0L : succInfo[0],
				succInfo == null ? 0L : succInfo[1],
				taskName);

		try {
			// insertRecordRow writes nothing here; the only effect is the commit check.
			insertRecordRow(rd);
			super.checkDoCommit(false);
		}
		catch (SQLException e) {
			throw new RemoteException("FailedInsertRecord", e);
		}
	}

	/**
	 * Same steps as the other addRecord, but with no task name.
	 */
	public synchronized void addRecord(
			String taskId,
			String catalogFile,
			String reportFile,
			String paramFile,
			String resultFile,
			Date completedTime,
			String submitter,
			boolean successful,
			long[] succInfo,
			String errorMessage,
			String taskClass,
			int versionId,
			String recordId,
			int launchType,
			String engineMessage)
		throws RemoteException {
		if (schedulingService != null)
			schedulingService.setLastSuccess(taskId, successful);

		CompletedTaskRecordImpl rd =
			new CompletedTaskRecordImpl(
				taskId,
				catalogFile,
				reportFile,
				paramFile,
				resultFile,
				completedTime,
				submitter,
				successful,
				errorMessage,
				taskClass,
				versionId,
				recordId,
				launchType,
				engineMessage,
				succInfo == null ? 0L : succInfo[0],
				succInfo == null ? 0L : succInfo[1],
				null);

		try {
			insertRecordRow(rd);
			super.checkDoCommit(false);
		}
		catch (SQLException e) {
			throw new RemoteException("FailedInsertRecord", e);
		}
	}

	/**
	 * Does not notify the scheduling service. The version id must parse as an int, otherwise
	 * Integer.parseInt throws NumberFormatException.
	 */
	public void insertRecord(CompletedTaskRecord src) throws RemoteException {
		long[] tmpSuccInfo = ((JRTaskSuccessInfo)src.getSuccessInfo()).getSuccessInfo().getSuccInfo();
		
		CompletedTaskRecordImpl rd =
			new CompletedTaskRecordImpl(
				src.getTaskID(),
				src.getCatalogFile(),
				src.getReportFile(),
				src.getParamFile(),
				src.getResults(),
				src.getCompletedTime(),
				src.getSubmitter(),
				src.isSuccessful(),
				src.getErrorMessage(),
				src.getTaskClass(),
				Integer.parseInt(src.getVersionID()),
				src.getCompletedRecordID(),
				src.getLaunchType(),
				src.getEngineStatus(),
				tmpSuccInfo == null ? 0 : tmpSuccInfo[0],
				tmpSuccInfo == null ? 0 : tmpSuccInfo[1], 
				src.getTaskName());

		try {
			insertRecordRow(rd);
			super.checkDoCommit(false);
		}
		catch (SQLException e) {
			throw new RemoteException("FailedInsertRecord", e);
		}
	}

	/**
	 * Returns the first row with this RecordId, or null when none matches. Any failure is wrapped
	 * in RemoteException.
	 */
	public CompletedTaskRecord getCompletedTaskRecord(String recordId) throws RemoteException {

		CompletedTaskRecordImpl rd;
		ResultSet rs;

		rd = null;
		rs = null;

		synchronized (this) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM " + tableName);
			sqlbuf.append(" WHERE RecordId='" + escapeSql(recordId) + "'");
			try {
				rs = stmt.executeQuery(sqlbuf.substring(0));
				if (rs.next())
					rd = readRecord(rs);
			}
			catch (Exception ex) {
				throw new RemoteException("FailedSelectRecord", ex);

			}
			finally {
				try {
					rs.close();
				}
				catch (Exception e) {
				}
				rs = null;
			}
		}

		return rd;
	}


	/**
	 * Rows for one catalog and report pair, highest id first, capped at maxRows.
	 */
	public Vector getCompletedTaskRecordsByReport(String catalogFile, String reportFile)
		throws RemoteException {
		synchronized (this) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM " + tableName);
			sqlbuf.append(" WHERE CatFile='" + escapeSql(catalogFile) + "'");
			sqlbuf.append(" AND RptFile='" + escapeSql(reportFile) + "'");
			sqlbuf.append(" ORDER BY ID DESC");
			try {
				return queryRecords(sqlbuf.substring(0), maxRows);
			}
			catch (Exception e) {
				throw new RemoteException("FailedSelectRecord", e);
			}
		}
	}

	/**
	 * Always returns null, not an empty vector.
	 */
	public Vector getCompletedTaskRecordsByUser(String user) throws RemoteException {
		return null;
	}

	/**
	 * @return Returns the table name.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * 获取CompletedTable表中所有记录的集合,java.util.Vector
	 * 
	 * @see jet.server.db.CompletedTable#getAllCompletedTaskRecordsVector()
	 */
	public Vector getAllCompletedTaskRecordsVector() throws RemoteException {
		synchronized (this) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM " + tableName + " ORDER BY ID DESC");
			try {
				return queryRecords(sqlbuf.substring(0), maxRows);
			}
			catch (Exception ex) {
				throw new RemoteException("FailedSelectRecord", ex);
			}
		}
	}

	/**
	 * 按给定的TaskId查询多条记录,返回java.util.Vector
	 * 
	 * @see jet.server.db.CompletedTable#getCompletedTaskRecordsByTaskID(String)
	 */
	public Vector getCompletedTaskRecordsByTaskID(String recordid) throws RemoteException {
		synchronized (this) {
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM "+tableName +" WHERE TaskId='");
			sqlbuf.append(escapeSql(recordid)+"'");
			sqlbuf.append(" ORDER BY ID DESC");
			try {
				return queryRecords(sqlbuf.substring(0), maxRows);
			}
			catch (Exception e) {
				throw new RemoteException("FailedSelectRecord", e);
			}
		}
	}

	/**
	 * 按给定的RECORDID删除一条记录
	 * 
	 * @see jet.server.db.CompletedTable#removeCompletedTaskRecord(String)
	 */
	public boolean removeCompletedTaskRecord(String recordId) throws RemoteException {
		return removeRecord(recordId);
	}

	/**
	 * @param historyDir the historyDir to set
	 */
	public void setHistoryDir(String historyDir) {
		this.historyDir = historyDir;
	}

	public boolean isExist() {
		return this.tableExists;
	}

}
