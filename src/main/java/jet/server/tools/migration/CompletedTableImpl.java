/*
 * Stores records of completed tasks as a remote object that works in one of two modes, chosen by
 * the closed flag. With closed false (the two front constructors), the instance fronts a set of
 * subtable files listed by a TableIndexManager. Writes go to the current append subtable, which
 * rotateSubtable switches when full; reads walk every subtable; and the index maps each record id
 * to its subtable and names the oldest subtable for pruning. With closed true (the two single-file
 * constructors), the instance reads and writes one table file through a JDbConnection, and each
 * change marks it dirty and goes through scheduleCommit. Front-mode calls open single-file
 * instances through openSubtable, using the static baseDir and realm last assigned by a
 * constructor. init must run after construction to migrate the legacy file, compact, and turn on
 * setLastSuccess notices.
 */
package jet.server.tools.migration;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JDbWhere;
import jet.connect.jdbms.JResultSet;
import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;
import jet.server.db.CompletedRecord;
import jet.server.db.CompletedTable;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ROCompletedTaskRecord;
import jet.server.db.TableIndexManager;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CommitRunner;
import jet.server.schedule.Committer;
import jet.server.schedule.SchdTools;
import jet.util.DbValueComparer;
import jet.util.IntKeyHashtable;

public class CompletedTableImpl extends UnicastRemoteObject
		implements CompletedTable, Committer {

	/**
	 * In front mode this is always complete.jtb; in single-file mode it is the subtable file name,
	 * which getName returns and front mode compares against index table names.
	 */
	private String tableName = "";
	private JDbTableDesc tableDesc = null;
	private JDbConnection dbConnection = null;

	private IntKeyHashtable valueCache = new IntKeyHashtable();

	/**
	 * Passed unchanged to every subtable opened through openSubtable.
	 */
	private boolean indexEnabled = false;
	private int recordCount = 0;
	/**
	 * Stays -1 until touch first runs; touch sets it after a single-file commit and before an
	 * immediate commit in scheduleCommit.
	 */
	private long lastModify = -1L;
	/**
	 * False between a scheduled change and the commit that writes it; single-file commit skips the
	 * database commit while this is true.
	 */
	private boolean committed = true;

	/**
	 * Set by any write in single-file mode; disconnect rotates backup files only when it is set,
	 * so an unchanged table keeps its earlier .old copies.
	 */
	private boolean dirty = false;

	/**
	 * A mode flag rather than an open state: false for the front over many subtables, true for an
	 * instance bound to one table file through dbConnection. Most public methods branch on it.
	 */
	private boolean closed = false;
	/**
	 * Set by prepareFiles to the .bak, .old and .old2 siblings of the table file; disconnect turns
	 * .bak into .old and .old into .old2.
	 */
	private File backupFile = null;
	private File oldFile = null;
	private File oldFile2 = null;

	/**
	 * Scheduling service passed to init; addRecord reports each new record's success to it once
	 * init has finished.
	 */
	private JRSchedulingService connect = null;

	private TableIndexManager indexManager = null;

	/**
	 * Created by startCommitRunner only when ServerEnv asks for commits in a thread; null means
	 * scheduleCommit commits at once.
	 */
	private CommitRunner commitRunner = null;

	/**
	 * Name of the subtable new records go to. It can differ from currentSubtable's name after
	 * removeRecord swaps in another subtable; rotateSubtable checks for that and switches back.
	 */
	private String currentTableName = null;
	private CompletedTableImpl currentSubtable = null;
	/**
	 * Stays true until init completes, so records re-added during migration and compaction do not
	 * trigger setLastSuccess.
	 */
	private boolean notInitialized = true;

	/**
	 * Front-mode cap on indexed records, overwritten by both front constructors; addRecord uses it
	 * to batch pruning.
	 */
	private int maxIndexRecords = 3000; // max amount of index records

	/**
	 * Directory that report names are resolved against when report files are deleted;
	 * setHistoryDir should run first, because with a null parent File uses the name alone.
	 */
	private static String historyDir = null;

	/**
	 * Static, so every constructor that assigns baseDir or realm changes the directory used by all
	 * instances and by later openSubtable calls; connect and createTable both combine them into
	 * the table directory.
	 */
	private static String baseDir = "";
	private static String realm = "";
	
	/**
	 * Creates the runner at most once; while ServerEnv.isCommitInThread() is false it stays null
	 * and callers commit inline.
	 */
	private void startCommitRunner() {
		if (commitRunner == null && ServerEnv.isCommitInThread())
			commitRunner = new CommitRunner(this);
	}

	/** delete all records marked as delete
	* and rewrite all available records.
	*/
	private void compactRecords() {
		// The gap between stored and live index records counts entries still on disk after
		// deletion; at 450 or more the table is rebuilt. Example: 2000 real and 1500 available
		// gives 500, so compaction runs; 1900 and 1500 gives 400, so nothing happens.
		if (indexManager.getRealRecordCount()
				- indexManager.getAvailableRecordCount()
				>= 450)
			try {
				// All records are read into memory before anything is removed, because
				// removeAllRecords drops every subtable and clears the index.
				Vector vec = getAllCompletedTaskRecordsVector();
				// false keeps the report files on disk, since the same records are added back
				// right after.
				removeAllRecords(false);
				ROCompletedTaskRecord rec;
				for (int i = 0; i < vec.size(); i++) {
					rec = (ROCompletedTaskRecord) vec.elementAt(i);
					TaskSuccInfo taskSuccInfo =
							((JRTaskSuccessInfo) rec.getSuccessInfo()).getSuccessInfo();
					// Re-adding goes through front-mode addRecord, so records land in fresh append
					// subtables, get new index entries and can trigger deleteOldest when above
					// maxIndexRecords.
					addRecord(rec.getTaskID(),
							rec.getCatalogFile(),
							rec.getReportFile(),
							rec.getParamFile(),
							rec.getResults(),
							rec.getCompletedTime(),
							rec.getSubmitter(),
							rec.isSuccessful(),
							taskSuccInfo.getSuccInfo(),
							rec.getErrorMessage(),
							rec.getTaskClass(),
							Integer.valueOf(rec.getVersionID()).intValue(),
							rec.getCompletedRecordID(),
							rec.getLaunchType(),
							rec.getEngineStatus());
				}
				// One commit after all re-adds writes the current subtable and the index file.
				commit();
			} catch (Exception e) {
				// Failures are only logged, and init goes on with its next step.
				ServiceLogger.logError(e);
			}
	}

	/**
	 * Marks the table uncommitted first so isCommitted reports pending work; with a runner the
	 * commit is left to it, otherwise touch and commit run now.
	 */
	private void scheduleCommit() throws Exception {
		committed = false;
		startCommitRunner();
		if (commitRunner != null)
			commitRunner.notifyCommit();
		else {
			touch();
			commit();
		}
	}

	public synchronized Vector getCompletedTaskRecordsByReport(String aCatFile, String aRptFile)
			throws RemoteException {
		try {
			// Walks every subtable the index knows; the current subtable is reused rather than
			// opened twice, and others are opened for the call and closed after.
			if (!closed) {
				Vector allCompletedRecords = new Vector();
				Enumeration allTables = indexManager.getAllTableNames();
				while (allTables.hasMoreElements()) {
					String tabName = (String) allTables.nextElement();
					CompletedTableImpl ct = null;
					boolean toClose = false;
					if (tabName.equals(currentSubtable.getName()))
						ct = currentSubtable;
					else {
						ct = openSubtable(tabName);
						toClose = true;
					}
					Vector records = ct.getCompletedTaskRecordsByReport(aCatFile, aRptFile);
					// Each subtable's matches are appended last to first.
					for (int i = records.size() - 1; i > -1; i--)
						allCompletedRecords.addElement(records.elementAt(i));
					if (toClose)
						ct.close();
				}
				return allCompletedRecords;
			} else {
				Vector allCompletedRecords = new Vector();
				// Builds a two-term where over RptFile and CatFile, joined through
				// JDbWhere.addExpr.
				DbValueComparer comparerByReport = new DbValueComparer();
				comparerByReport.columnName = "RptFile";
				comparerByReport.value = new DbChar(aRptFile);
				comparerByReport.operator = 0;
				DbValueComparer comparerByCat = new DbValueComparer();
				comparerByCat.columnName = "CatFile";
				comparerByCat.value = new DbChar(aCatFile);
				comparerByCat.operator = 0;
				// where expression
				JDbWhere where = new JDbWhere();
				where.addExpr(comparerByReport,
						1,
						comparerByCat);
				JResultSet jrs = selectIndex(where);
				collectRecords(jrs, allCompletedRecords);
				return allCompletedRecords;
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown as a ServerException with an empty message,
			// keeping the cause.
			ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		}
	}

	public synchronized void addRecord(
			String aTaskID,
			String aCatalogFile,
			String aReportFile,
			String aParamFile,
			String results,
			Date aCompletedTime,
			String aSubmitter,
			boolean successful,
			long[] errorCode,
			String errorMessage,
			String aTaskClass,
			int aVersionID,
			String aRcdID,
			int launchType,
			String engStatus) throws RemoteException {
		if (!closed) {
			// Rotation runs first so the record goes to a subtable that is not full and matches
			// currentTableName, the name stored in the index just after.
			rotateSubtable();
			currentSubtable.addRecord(
					aTaskID,
					aCatalogFile,
					aReportFile,
					aParamFile,
					results,
					aCompletedTime,
					aSubmitter,
					successful,
					errorCode,
					errorMessage,
					aTaskClass,
					aVersionID,
					aRcdID,
					launchType,
					engStatus);

			try {
				indexManager.addIndex(aRcdID, currentTableName);
				if (maxIndexRecords > 0) {
					// Pruning waits until the excess reaches a tenth of the cap, then deletes the
					// whole excess. Example: with 3000, reaching 3300 gives toDel 300 ≥ 300 and
					// deletes 300; at 3299 toDel is 299 and nothing is deleted. A cap of zero or
					// less turns pruning off.
					int toDel = indexManager.getAvailableRecordCount() - maxIndexRecords;
					// let's delete all the oldest records at once
					if (toDel >= maxIndexRecords / 10)
						deleteOldest(toDel);
				}
			} catch (Exception ioe) {
				// Index and pruning errors are only logged; the record itself is already in the
				// subtable.
				ServiceLogger.logError(ioe);
			}

			// notInitialized stays true until init ends, so migration and compaction do not notify
			// the service.
			if (!notInitialized) {
				if (connect != null) {
					connect.setLastSuccess(aTaskID, successful);
				}
			}
		} else {
			try {
				// select(null) covers the whole table; insert positions it on a new row whose
				// value array is filled below.
				JResultSet jrs = dbConnection.select(null);
				jrs.insert();
				// CompletedRecord wraps the new row's values and setRecord sets the arguments into
				// them; the loop then copies each value into the row's own array, sized by the
				// result set, before update stores the row.
				CompletedRecord rec = new CompletedRecord(((Record) jrs).getValueArray());
				rec.setRecord(
						aTaskID,
						aCatalogFile,
						aReportFile,
						aParamFile,
						results,
						aCompletedTime,
						aSubmitter,
						successful,
						errorCode,
						errorMessage,
						aTaskClass,
						aVersionID,
						aRcdID,
						launchType,
						engStatus);
				DbValue[] values = rec.getValues();
				DbValue[] jrsValues = ((Record) jrs).getValueArray();
				for (int i = 0; i < jrsValues.length; i++)
					jrsValues[i] = values[i];
				((Record) jrs).update();
				// dirty makes disconnect rotate the backup files; scheduleCommit then commits now
				// or hands off to the runner.
				dirty = true;
				scheduleCommit();
			} catch (Exception e) {
				// Single-file write failures are logged, not thrown to the caller.
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Follows the same path as the fifteen-argument addRecord: front mode rotates, delegates to
	 * the current subtable, indexes and prunes; single-file mode writes a row and schedules a
	 * commit.
	 */
	public synchronized void addRecord(
			String aTaskID,
			String aCatalogFile,
			String aReportFile,
			String aParamFile,
			String results,
			Date aCompletedTime,
			String aSubmitter,
			boolean successful,
			long[] errorCode,
			String errorMessage,
			String aTaskClass,
			int aVersionID,
			String aRcdID,
			int launchType,
			String engStatus,
			String engMsg)
			throws RemoteException {
		if (!closed) {
			rotateSubtable();
			currentSubtable.addRecord(
					aTaskID,
					aCatalogFile,
					aReportFile,
					aParamFile,
					results,
					aCompletedTime,
					aSubmitter,
					successful,
					errorCode,
					errorMessage,
					aTaskClass,
					aVersionID,
					aRcdID,
					launchType,
					engStatus
			);

			try {
				indexManager.addIndex(aRcdID, currentTableName);
				if (maxIndexRecords > 0) {
					int toDel = indexManager.getAvailableRecordCount() - maxIndexRecords;
					// let's delete all the oldest records at once
					if (toDel >= maxIndexRecords / 10)
						deleteOldest(toDel);
				}
			} catch (Exception ioe) {
				ServiceLogger.logError(ioe);
			}

			if (!notInitialized) {
				if (connect != null) {
					connect.setLastSuccess(aTaskID, successful);
				}
			}
		} else {
			try {
				JResultSet jrs = dbConnection.select(null);
				jrs.insert();
				CompletedRecord rec = new CompletedRecord(((Record) jrs).getValueArray());
				rec.setRecord(
						aTaskID,
						aCatalogFile,
						aReportFile,
						aParamFile,
						results,
						aCompletedTime,
						aSubmitter,
						successful,
						errorCode,
						errorMessage,
						aTaskClass,
						aVersionID,
						aRcdID,
						launchType,
						engStatus);
				DbValue[] values = rec.getValues();
				DbValue[] jrsValues = ((Record) jrs).getValueArray();
				for (int i = 0; i < jrsValues.length; i++)
					jrsValues[i] = values[i];
				((Record) jrs).update();
				dirty = true;
				scheduleCommit();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	public synchronized boolean removeCompletedTaskRecord(String aTaskID)
			throws RemoteException {
		// removeRecord matches the argument as a record id, in the index and in the RecordId
		// column, not as a task id.
		return removeRecord(aTaskID);
	}

	/**
	 * make clones of the DbValues(because they can be updated,
	 * but not should be possible)
	 */
	private DbValue[] copyValues(DbValue[] dbvInputValues) {
		DbValue[] dbvReturn = null;
		// A null array gives null; otherwise every element is cloned, so each element must be
		// non-null.
		if (dbvInputValues != null) {
			dbvReturn = new DbValue[dbvInputValues.length];
			for (int i = 0; i < dbvInputValues.length; i++)
				dbvReturn[i] = (DbValue) dbvInputValues[i].clone();
			return dbvReturn;
		} else
			return dbvReturn;
	}

	/**
	 * Runs in single-file mode from close; the runner is stopped and the connection closed before
	 * backups are renamed.
	 */
	protected synchronized void disconnect() {
		try {
			if (commitRunner != null)
				commitRunner.stop();
			dbConnection.disconnect();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}

		// Backups rotate only after a changed table: .old moves to .old2, replacing any earlier
		// .old2, and the .bak made by prepareFiles at open becomes .old. Example: after two
		// changed sessions the first session's starting copy sits in .old2.
		if (dirty && backupFile != null && oldFile != null && backupFile.exists()) {
			try {
				if (oldFile.exists()) {
					if (oldFile2.exists())
						oldFile2.delete();
					oldFile.renameTo(oldFile2);
				}
				backupFile.renameTo(oldFile);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}
	}

	private void rotateSubtable() {
		String origName = currentSubtable.getName();
		// Switches when currentSubtable is not the append table (as after removeRecord) or the
		// append table is full; the old subtable is committed, with errors ignored, and closed
		// before the index's next append table is opened.
		if (!currentTableName.equals(origName)
				|| (currentTableName.equals(origName) && indexManager.appendTableFull())) {
			try {
				currentSubtable.commit();
			} catch (Exception e) {
			}
			currentSubtable.close();
			currentTableName = indexManager.getAppendTableName();
			currentSubtable = openSubtable(currentTableName);
		}
	}

	/**
	 * collect records from a jrs into vector
	 */
	private synchronized void collectRecords(JResultSet jrs, Vector vec) {
		// nextRecord returns -1 at the end; each row is cloned so returned records do not share
		// the result set's values.
		while (jrs.nextRecord() != -1) {
			DbValue[] jrsValues = ((Record) jrs).getValueArray();
			if (jrsValues != null)
				vec.addElement(new ROCompletedTaskRecord(copyValues(jrsValues)));
		}
	}

	private synchronized boolean prepareFiles(File realm, String tableName) {
		if (!realm.exists())
			realm.mkdirs();

		// Returns false only when the directory still does not exist or a new table file cannot be
		// written.
		if (realm.exists()) {
			File root = null;
			root = new File(realm.getPath(), tableName);
			backupFile = new File(realm.getPath(), tableName + ".bak");
			oldFile = new File(realm.getPath(), tableName + ".old");
			oldFile2 = new File(realm.getPath(), tableName + ".old2");
			// A new table file holds just two big-endian ints written by
			// RandomAccessFile.writeInt, eight bytes in all.
			if (!root.exists()) {
				//rtable don't exists, create it
				try {
					RandomAccessFile rtable = new RandomAccessFile(root, "rw");
					rtable.writeInt(8); // dummy header
					rtable.writeInt(0); // number of records
					rtable.close();
				} catch (IOException e) {
					ServiceLogger.logError(e);
					return false;
				}
			} else {
				// rtable exists
				try {
					// The .bak copy is made only when none exists, so it holds the file as first
					// opened since disconnect last renamed .bak away.
					if (!backupFile.exists())
						SchdTools.copyFile(root, backupFile);
				} catch (Throwable t) {
					ServiceLogger.logError(t);
				}
			}
			return true;
		}
		return false;
	}

	public Vector getCompletedTaskRecordsByUser(String usr) throws RemoteException {
		return null;
	}

	public static void setHistoryDir(String aHistoryDir) {
		historyDir = aHistoryDir;
	}

	public synchronized DbValue[] getRecordValues(String recId) throws Exception {
		// The subtable comes from the index and a fresh instance is always opened for it, even
		// when it is current, and closed in finally.
		if (!closed) {
			String subtable = indexManager.getTableNameById(recId);
			CompletedTableImpl tab = openSubtable(subtable);
			try {
				return tab.getRecordValues(recId);
			} finally {
				tab.close();
			}
		} else {
			DbValue[] result = null;
			// Matches the recordId column and returns cloned values of the first match, or null
			// when none matches.
			DbValueComparer comparer = new DbValueComparer();
			comparer.columnName = "recordId";
			comparer.value = new DbChar(recId);
			comparer.operator = 0;

			JDbWhere where = new JDbWhere();
			where.addExpr(comparer, 0, null);

			JResultSet jrs = selectIndex(where);
			if (jrs.nextRecord() != -1) {
				DbValue[] jrsValues = ((Record) jrs).getValueArray();
				if (jrsValues != null)
					result = copyValues(jrsValues);
			}
			return result;
		}
	}

	public String getName() {
		return tableName;
	}

	/**
	 * Deletes the report file under historyDir of a record's values, unless it has none (column 4
	 * null) or it is kept: for launch type 8 (column 13), for versioned results, and for the
	 * UpdateRptTask class (column 10).
	 */
	private static void deleteReportFile(DbValue[] jrsValues) {
		if (jrsValues[4] != null) { //check for column if report is null to avoid NullPointerException
			String repName = jrsValues[4].toString();
			File subtableRep = new File(historyDir, repName);
			// Values 15 and 16 are read as DbBigInt, so the row must use the upgraded layout from
			// createTable; they rebuild the success info whose hasToVersion decides whether the
			// file is kept.
			long formatExists = ((DbBigInt) (Object) jrsValues[15]).get();
			long formatSuccess = ((DbBigInt) (Object) jrsValues[16]).get();
			TaskSuccInfo succInfo = new TaskSuccInfo(formatExists, formatSuccess);
			TaskSuccessInfo jrsucc = new JRTaskSuccessInfo(succInfo);
			if (((DbInteger) (Object) jrsValues[13]).intValue() != 8 && !jrsucc.hasToVersion()
					&& !"jet.server.schedule.jrtasks.UpdateRptTask".equals(jrsValues[10].toString()))
				subtableRep.delete();
		}
	}

	/**
	 * Clearing the field lets the next scheduleCommit create a new runner.
	 */
	private void stopCommitRunner() {
		if (commitRunner != null) {
			commitRunner.stop();
			commitRunner = null;
		}
	}

	/**
	 * Deletes up to amount records, starting with the oldest subtable the index reports and moving
	 * on while more are needed; it stops early when no oldest subtable is named. Example: amount
	 * 300 with 200 rows in the oldest subtable deletes those 200, commits, then takes 100 from the
	 * next oldest one reported.
	 */
	private synchronized void deleteOldest(int amount) throws Exception {
		int deleted = 0;
		int tableRecordCount = 0;
		while (deleted < amount) {
			String oldestTable = indexManager.getOldestSubtableName();
			CompletedTableImpl subtable = null;
			if (oldestTable == null)
				break;
			if (oldestTable.equals(currentSubtable.getName())) {
				subtable = currentSubtable;
			} else
				subtable = openSubtable(oldestTable);
			JResultSet jrsSubtable = subtable.selectIndex(null);
			// All rows are selected and the cursor is set to the start, so deletion begins at the
			// first stored row.
			jrsSubtable.setCursor(0);
			int lastDel = deleted;
			while ((tableRecordCount = jrsSubtable.nextRecord()) != -1) {
				DbValue[] jrsValues = ((Record) jrsSubtable).getValueArray();
				// Value 12 holds the record id used as the index key.
				String subtableId = ((DbChar) jrsValues[12]).get();
				deleteReportFile(jrsValues);
				jrsSubtable.delete();
				indexManager.deleteIndex(subtableId);
				deleted++;
				if (deleted >= amount)
					break;
			}
			// Commits only when this subtable lost rows.
			if (deleted > lastDel)
				jrsSubtable.commit();
		}
	}

	public synchronized void commit() throws RemoteException {
		// Front mode commits the current subtable and then the index file; an index write failure
		// becomes a ServerException.
		if (!closed) {
			currentSubtable.commit();
			try {
				indexManager.commitIndexFile();
			} catch (IOException e) {
				ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
				throw new ServerException("", e);
			}
		} else {
			// The database commit is skipped when nothing is pending, but the runner is always
			// stopped, so a runner lives only until the next commit.
			if (!isCommitted()) {
				try {
					dbConnection.commit();
				} catch (SQLException e) {
					ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
					throw new ServerException("", e);
				}
				committed = true;
				touch();
			}
			stopCommitRunner();
		}
	}


	public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {
		try {
			// Deletes every record together with its report file, wrapping failures in
			// ServerException.
			return removeAllRecord();
		} catch (Exception e) {
			ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		}
	}

	public synchronized boolean removeRecord(String recID) throws RemoteException {
		try {
			if (!closed) {
				String subtable = indexManager.getTableNameById(recID);
				// A record id unknown to the index returns false without touching any file.
				if (subtable == null)
					return false;
				CompletedTableImpl deltab = null;
				boolean result = false;
				// A record in another subtable makes that subtable current, after the old one is
				// committed and closed; currentTableName is left unchanged, so the next
				// addRecord's rotateSubtable switches back to the append table.
				if (!subtable.equals(currentSubtable.getName())) {
					currentSubtable.commit();
					currentSubtable.close();
					deltab = openSubtable(subtable);
					currentSubtable = deltab;
				}
				result = currentSubtable.removeRecord(recID);
				// The index entry is removed even when the subtable reports no deletion.
				indexManager.deleteIndex(recID);
				return result;
			} else {
				// Finds the row by RecordId to delete its report file, then deletes all matching
				// rows through a second selection; this branch returns true whether or not a row
				// matched.
				DbValueComparer comparer = new DbValueComparer();
				comparer.columnName = "RecordId";
				comparer.value = new DbChar(recID);
				comparer.operator = 0;

				JDbWhere where = new JDbWhere();
				where.addExpr(comparer, 0, null);
				JResultSet jrs = selectIndex(where);

				DbValue[] jrsValues = ((Record) jrs).getValueArray();
				if ((jrs.nextRecord() != -1) && (jrsValues != null))
					deleteReportFile(jrsValues);
				DbValueComparer comparer1 = new DbValueComparer();
				comparer1.columnName = "RecordId";
				comparer1.value = new DbChar(recID);
				comparer1.operator = 0;

				JDbWhere where1 = new JDbWhere();
				where1.addExpr(comparer1, 0, null);
				selectIndex(where1).deleteAll();

				dirty = true;
				scheduleCommit();
				return true;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		}
	}

	private void migrateOldFile() {
		try {
			// Opens the legacy complete.jtb in single-file mode with the static baseDir and realm;
			// prepareFiles creates it empty when missing, and an empty file ends migration here.
			CompletedTableImpl ct = new CompletedTableImpl(false, "complete" + ".jtb");
			Vector allCompletedRecordsVector = ct.getAllCompletedTaskRecordsVector();
			ct.close();

			if (allCompletedRecordsVector.size() == 0)
				return;

			// The legacy file is copied to .OldVersion and deleted before re-adding, so a later
			// start finds it empty and skips migration.
			File oldFile = new File(baseDir + realm, "complete" + ".jtb");
			File backup = new File(baseDir + realm, "complete" + ".jtb" + ".OldVersion");
			SchdTools.copyFile(oldFile, backup);
			oldFile.delete();

			int total = allCompletedRecordsVector.size();
			int current = 0;
			for (int i = 0; i < allCompletedRecordsVector.size(); i++) {
				ROCompletedTaskRecord rec =
						(ROCompletedTaskRecord) allCompletedRecordsVector.elementAt(i);
				TaskSuccInfo taskSuccInfo =
						((JRTaskSuccessInfo) rec.getSuccessInfo()).getSuccessInfo();
				// Param and result paths are cut to file names; re-adding goes through front-mode
				// addRecord, so subtable rotation and pruning apply.
				addRecord(rec.getTaskID(),
						rec.getCatalogFile(),
						rec.getReportFile(),
						CSUtil.getFileNameOnly(rec.getParamFile()),
						CSUtil.getFileNameOnly(rec.getResults()),
						rec.getCompletedTime(),
						rec.getSubmitter(),
						rec.isSuccessful(),
						taskSuccInfo.getSuccInfo(),
						rec.getErrorMessage(),
						rec.getTaskClass(),
						Integer.valueOf(rec.getVersionID()).intValue(),
						rec.getCompletedRecordID(),
						rec.getLaunchType(),
						rec.getEngineStatus());
				current++;
				// Integer division. Example: 200 records print 0 after the first and 98 after the
				// 197th; 99 and 100 are never printed inside the loop, and 99 is printed once
				// after it.
				int percentage = current * 100 / total;
				if (percentage <= 98)
					System.out.print(
							JSvrResource.getMessage("SVR_81", (Object) String.valueOf(percentage)));
			}
			System.out.print(JSvrResource.getMessage("SVR_81", (Object) "99"));
			commit();

			System.out.println(JSvrResource.getMessage("SVR_82", (Object) "complete"));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public synchronized CompletedTaskRecord getCompletedTaskRecord(String aTaskID)
			throws RemoteException {
		try {
			CompletedTaskRecord result = null;
			// The argument is looked up as a record id: in the index in front mode, and in the
			// recordId column through getRecordValues in single-file mode. Null is returned when
			// nothing matches; a non-current subtable is opened just for the call.
			if (!closed) {
				String subtable = indexManager.getTableNameById(aTaskID);
				CompletedTableImpl tab = null;
				boolean toClose = false;
				if (subtable != null) {
					if (subtable.equals(currentSubtable.getName()))
						tab = currentSubtable;
					else {
						tab = openSubtable(subtable);
						toClose = true;
					}
					result = tab.getCompletedTaskRecord(aTaskID);
					if (toClose)
						tab.close();
				}
			} else {
				DbValue[] values = getRecordValues(aTaskID);
				if (values != null)
					result = new ROCompletedTaskRecord(values);
			}
			return result;
		} catch (Exception e) {
			ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		}
	}

	public synchronized Vector getCompletedTaskRecordsByTaskID(String taskId)
			throws RemoteException {
		try {
			if (!closed) {
				Vector allCompletedRecords = new Vector();
				Enumeration allTables = indexManager.getAllTableNames();
				while (allTables.hasMoreElements()) {
					String tabName = (String) allTables.nextElement();
					CompletedTableImpl ct = null;
					boolean toClose = false;
					if (tabName.equals(currentSubtable.getName()))
						ct = currentSubtable;
					else {
						ct = openSubtable(tabName);
						toClose = true;
					}
					Vector records = ct.getCompletedTaskRecordsByTaskID(taskId);
					for (int i = records.size() - 1; i > -1; i--)
						allCompletedRecords.addElement(records.elementAt(i));

					if (toClose)
						ct.close();
				}
				return allCompletedRecords;
			} else {
				// Matches the TaskId column and clones every matching row; front mode above
				// gathers the same from each subtable, last to first.
				Vector allCompletedRecords = new Vector();
				DbValueComparer comparer = new DbValueComparer();
				comparer.columnName = "TaskId";
				comparer.value = new DbChar(taskId);
				comparer.operator = 0;
				// create where expression
				JDbWhere where = new JDbWhere();
				where.addExpr(
						comparer,
						0,
						null);
				JResultSet jrs = selectIndex(where);
				collectRecords(jrs, allCompletedRecords);
				return allCompletedRecords;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		}
	}

	public synchronized void close() {
		// Front mode closes the current subtable and the index manager; single-file mode
		// disconnects, which may rotate backups.
		if (!closed) {
			currentSubtable.close();
			indexManager.close();
		} else {
			disconnect();
		}
	}

	public CompletedTableImpl(boolean indexEnabled, String baseDir, String realm) throws RemoteException {
		// Front constructor with an explicit directory: it sets the static baseDir and realm for
		// all instances and caps indexed records at 100000. The index manager must exist before
		// currentTableName is read; connect only prepares complete.jtb here, since dbConnection
		// opens only in single-file mode.
		this.tableName = "complete" + ".jtb";
		this.indexEnabled = indexEnabled;
		maxIndexRecords = 100000;
		CompletedTableImpl.baseDir = baseDir;
		CompletedTableImpl.realm = realm;
		try {
			indexManager = new TableIndexManager(baseDir + realm, "complete", ".jtb", 1350);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		createTable();
		connect();

		currentTableName = indexManager.getAppendTableName();
		currentSubtable = openSubtable(currentTableName);
	}

	public CompletedTableImpl(boolean indexEnabled) throws RemoteException {
		// Same front setup as the constructor above, but the directory, realm and cap come from
		// ServerEnv.
		this.tableName = "complete" + ".jtb";
		this.indexEnabled = indexEnabled;
		maxIndexRecords = ServerEnv.getMaxCompletedRecordCount();
		baseDir = ServerEnv.realmsPath;
		realm = ServerEnv.getActiveRealm();
		try {
			indexManager = new TableIndexManager(ServerEnv.realmsPath + ServerEnv.getActiveRealm(), "complete", ".jtb", 1350);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		createTable();
		connect();

		currentTableName = indexManager.getAppendTableName();
		currentSubtable = openSubtable(currentTableName);
	}

	public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException {
		try {
			if (!closed) {
				Vector allCompletedRecords = new Vector();
				Enumeration allTables = indexManager.getAllTableNames();
				while (allTables.hasMoreElements()) {
					String tabName = (String) allTables.nextElement();
					CompletedTableImpl ct = null;
					boolean toClose = false;
					if (tabName.equals(currentSubtable.getName()))
						ct = currentSubtable;
					else {
						ct = openSubtable(tabName);
						ct.baseDir = this.baseDir;
						ct.realm = this.realm;
						toClose = true;
					}
					Vector records = ct.getAllCompletedTaskRecordsVector();
					for (int i = records.size() - 1; i > -1; i--)
						allCompletedRecords.addElement(records.elementAt(i));
					if (toClose)
						ct.close();
				}
				return allCompletedRecords;
			} else {
				Vector allCompletedRecords = new Vector();
				// select(null) returns every row; a null result set gives an empty vector.
				JResultSet result = selectIndex(null); // all records
				if (result == null)
					return allCompletedRecords;
				while (result.nextRecord() != -1) {
					DbValue[] jrsValues = ((Record) result).getValueArray();
					if (jrsValues != null)
						allCompletedRecords.addElement(new ROCompletedTaskRecord(copyValues(jrsValues)));
				}
				return allCompletedRecords;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e, ServiceLogger.LEVEL_TRIVIAL);
			throw new ServerException("", e);
		}
	}

	// opens a single table file directly
	public CompletedTableImpl(boolean indexEnabled, String subtable) throws RemoteException {
		this.indexEnabled = indexEnabled;
		// Setting closed before createTable and connect makes connect open dbConnection on the
		// named file.
		closed = true;
		tableName = subtable;
		createTable();
		connect();
	}

	// opens a single table file directly in the given directory
	public CompletedTableImpl(boolean indexEnabled, String subtable, String baseDir, String realm) throws RemoteException {
		this.indexEnabled = indexEnabled;
		// Also overwrites the static baseDir and realm, so every instance now resolves files in
		// this directory.
		closed = true;
		tableName = subtable;
		CompletedTableImpl.baseDir = baseDir;
		CompletedTableImpl.realm = realm;
		createTable();
		connect();
	}

	public synchronized boolean isCommitted() {
		return committed;
	}

	public long getLastModify() {
		return lastModify;
	}

	/**
	 * Uses the static baseDir and realm; returns null if construction throws RemoteException.
	 */
	private CompletedTableImpl openSubtable(String subtableName) {
		CompletedTableImpl result = null;
		try {
			result = new CompletedTableImpl(indexEnabled, subtableName, baseDir, realm);
		} catch (RemoteException e) {
		}
		return result;
	}

	public synchronized boolean removeAllRecords(boolean deleteFiles) throws Exception {
		// Each subtable clears itself and deletes its own file in the single-file branch, so after
		// the loop the index is emptied and a fresh append subtable becomes current. A failing
		// subtable is logged and makes the result false without stopping the loop.
		if (!closed) {
			boolean result = true;
			Enumeration subtables = indexManager.getAllTableNames();
			while (subtables.hasMoreElements()) {
				boolean totalResult = false;
				String tableName = (String) subtables.nextElement();
				if (tableName.equals(currentSubtable.getName()))
					totalResult = currentSubtable.removeAllRecords(deleteFiles);
				else {
					CompletedTableImpl tab = openSubtable(tableName);
					totalResult = tab.removeAllRecords(deleteFiles);
				}
				if (!totalResult) {
					result = false;
					String msg = "delete all records in file: " + tableName + " failed!";
					ServiceLogger.logError(msg);
				}
			}
			indexManager.deleteAllIndexRecord();
			currentTableName = indexManager.getAppendTableName();
			currentSubtable = openSubtable(currentTableName);
			return result;
		} else {
			// Report files are deleted only when deleteFiles is true; compactRecords passes false
			// to keep them.
			if (deleteFiles) {
				DbValueComparer comparer = new DbValueComparer();
				comparer.columnName = "RecordId";
				comparer.value = new DbChar("0");
				comparer.operator = 1;

				JDbWhere where = new JDbWhere();
				where.addExpr(comparer, 0, null);
				JResultSet jrs = selectIndex(where);
				do {
					DbValue[] jrsValues = ((Record) jrs).getValueArray();
					if (jrsValues != null)
						deleteReportFile(jrsValues);
				} while (jrs.nextRecord() != -1);
			}
			// The table is committed and disconnected before its file is deleted; this branch
			// always returns true.
			commit();
			close();
			File delTable = new File(baseDir + realm, tableName);
			delTable.delete();
			return true;
		}
	}

	public synchronized Enumeration getAllCompletedTaskRecords() throws Exception {
		// Enumerates a newly built vector, so later table changes do not affect it.
		return getAllCompletedTaskRecordsVector().elements();
	}

	private synchronized JResultSet selectIndex(JDbWhere where) throws Exception {
		// A null where selects every row, which the all-record readers rely on.
		return dbConnection.select(where);
	}

	private synchronized void touch() {
		lastModify = System.currentTimeMillis();
	}

	public synchronized boolean removeAllRecord() throws Exception {
		return removeAllRecords(true);
	}

	public void init(JRSchedulingService jrSrv) {
		// The order matters: migration fills the subtables, compaction then counts leftover
		// deleted entries, and only afterwards are setLastSuccess notices turned on, so re-added
		// records do not report to the service.
		connect = jrSrv;
		migrateOldFile();
		compactRecords();
		notInitialized = false;
	}

	public synchronized Vector getAllDbValuesVector() throws Exception {
		// Like getAllCompletedTaskRecordsVector but returns cloned value arrays instead of record
		// wrappers; each subtable's arrays are appended last to first.
		if (!closed) {
			Vector allDbValues = new Vector();
			Enumeration subtables = indexManager.getAllTableNames();
			while (subtables.hasMoreElements()) {
				String subtable = (String) subtables.nextElement();
				CompletedTableImpl openTable = null;
				boolean toClose = false;
				if (subtable.equals(currentSubtable.getName()))
					openTable = currentSubtable;
				else {
					openTable = openSubtable(subtable);
					toClose = true;
				}
				Vector subtableValues = openTable.getAllDbValuesVector();
				for (int i = subtableValues.size() - 1; i > -1; i--)
					allDbValues.addElement(subtableValues.elementAt(i));
				if (toClose) {
					openTable.close();
				}
			}
			return allDbValues;
		} else {
			Vector allCompletedRecords = new Vector();
			JResultSet result = selectIndex(null); // all records
			if (result == null)
				return allCompletedRecords;
			while (result.nextRecord() != -1) {
				DbValue[] jrsValues = ((Record) result).getValueArray();
				if (jrsValues != null) {
					allCompletedRecords.addElement(copyValues(jrsValues));
				}
			}
			return allCompletedRecords;
		}
	}

	private void createTable() {
		try {
			// Describes the 14-column layout and the new layout, which adds formatExists and
			// formatSuccessful as columns 15 and 16, then creates the table; any error is only
			// logged.
			JDbTableDesc td = new JDbTableDesc((baseDir + realm), tableName, 15, 150, 3);
			// column layout before the upgrade
			td.setColumnDesc(1, "TaskId", 1, 50, 0, 0, false);
			td.setColumnDesc(2, "CatFile", 1, 255, 0, 1, false);
			td.setColumnDesc(3, "RptFile", 1, 255, 0, 1, false);
			td.setColumnDesc(4, "ParamFile", 1, 255, 0, 1, false);
			td.setColumnDesc(5, "ResultFile", 1, 255, 0, 1, false);
			td.setColumnDesc(6, "CompletedTime", 93, 23, 0, 0, false);
			td.setColumnDesc(7, "Submitter", 1, 50, 0, 0, false);
			td.setColumnDesc(8, "Successful", -7, 1, 0, 0, false);
			td.setColumnDesc(9, "Error", 1, 255, 0, 1, false);
			td.setColumnDesc(10, "TaskClass", 1, 255, 0, 0, false);
			td.setColumnDesc(11, "VersionId", 4, 0, 10, 1, false);
			td.setColumnDesc(12, "RecordId", 1, 70, 0, 0, false);
			td.setColumnDesc(13, "LaunchType", 4, 0, 10, 1, false);
			td.setColumnDesc(14, "EngMsg", 1, 510, 0, 1, false);
			// column layout after the upgrade
			td.setNewColDescs(17);
			td.setNewColumnDesc(1, "TaskId", 1, 50, 0, 0, false);
			td.setNewColumnDesc(2, "CatFile", 1, 255, 0, 1, false);
			td.setNewColumnDesc(3, "RptFile", 1, 255, 0, 1, false);
			td.setNewColumnDesc(4, "ParamFile", 1, 255, 0, 1, false);
			td.setNewColumnDesc(5, "ResultFile", 1, 255, 0, 1, false);
			td.setNewColumnDesc(6, "CompletedTime", 93, 23, 0, 0, false);
			td.setNewColumnDesc(7, "Submitter", 1, 50, 0, 0, false);
			td.setNewColumnDesc(8, "Successful", -7, 1, 0, 0, false);
			td.setNewColumnDesc(9, "Error", 1, 255, 0, 1, false);
			td.setNewColumnDesc(10, "TaskClass", 1, 255, 0, 0, false);
			td.setNewColumnDesc(11, "VersionId", 4, 0, 10, 1, false);
			td.setNewColumnDesc(12, "RecordId", 1, 70, 0, 0, false);
			td.setNewColumnDesc(13, "LaunchType", 4, 0, 10, 1, false);
			td.setNewColumnDesc(14, "EngMsg", 1, 510, 0, 1, false);
			td.setNewColumnDesc(15, "formatExists", -5, 0, 10, 1, false);
			td.setNewColumnDesc(16, "formatSuccessful", -5, 0, 10, 1, false);
			// Upgrade runs only while the file still has the old layout; deleteReportFile depends
			// on columns 15 and 16 existing.
			if (!td.isUpgraded())
				td.upgrade();
			JDbTables.createTable(td);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}
	}

	protected synchronized void connect() {
		try {
			// The directory is baseDir, with a separator added when missing, plus realm. Example:
			// baseDir data and realm r1 give data, a separator, then r1.
			String dirName = baseDir;
			if (!dirName.endsWith(File.separator))
				dirName = dirName + File.separator;
			File dirFile = new File(dirName + realm);
			prepareFiles(dirFile, tableName);
			// prepareFiles runs in both modes, but only single-file mode opens dbConnection; an
			// SQLException is logged and leaves dbConnection unset.
			if (closed)
				dbConnection = JDbConnection.connect(dirFile, tableName, 150, 3);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

}
