package jet.server.db;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.Record;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JResultSet;
import jet.server.log.ServiceLogger;

/**
 * The result versions as kept in the file database before V5.2: the table "version", one
 * VersionRecord a row, its columns in the order of the VersionRecord column constants. With
 * version2 the table lies in the realm's folder, else in the properties folder (the first layout).
 */
public class VersionRecordContainer {
	/**
	 * The name is both the table and the file it lies in within dataDir.
	 */
	static String tableName = "version";

	private JDbConnection connection = null;
	private File dataDir = null;

	static {
		try {
			// Type codes are java.sql.Types values: 4 INTEGER, 1 CHAR, 93 TIMESTAMP, -7 BIT, -5
			// BIGINT. A failure here is only logged and the class still loads.
			JDbTableDesc desc = new JDbTableDesc(tableName, 14);
			desc.setColumnDesc(VersionRecord.VERSION_ID_COL, "VersionId", 4, 0, 10, 0, false);
			desc.setColumnDesc(VersionRecord.CATFILE_COL, "CatFile", 1, 255, 0, 0, false);
			desc.setColumnDesc(VersionRecord.RPTFILE_COL, "RptFile", 1, 255, 0, 0, false);
			desc.setColumnDesc(VersionRecord.PARAMFILE_COL, "ParamFile", 1, 255, 0, 1, false);
			desc.setColumnDesc(VersionRecord.RESULTFILE_COL, "ResultFile", 1, 255, 0, 0, false);
			desc.setColumnDesc(VersionRecord.CREATEDATE_COL, "CreateDate", 93, 19, 0, 0, false);
			desc.setColumnDesc(VersionRecord.SUBMITUSER_COL, "SubmitUser", 1, 255, 0, 0, false);
			desc.setColumnDesc(VersionRecord.EXPIRE_COL, "Expire", -7, 1, 0, 0, false);
			desc.setColumnDesc(VersionRecord.EXPIREDATE_COL, "ExpireDate", 93, 19, 0, 1, false);
			desc.setColumnDesc(VersionRecord.VERSION_NAME, "VersionName", 1, 255, 0, 1, false);
			desc.setColumnDesc(VersionRecord.LAUNCH_TYPE, "LaunchType", 4, 0, 10, 0, false);
			desc.setColumnDesc(VersionRecord.TASK_ID, "TaskId", 1, 255, 0, 1, false);
			desc.setColumnDesc(VersionRecord.RESULT_FORMATS, "ResultFormats", -5, 0, 10, 1, false);
			JDbTables.createTable(desc);
		}
		catch (Throwable th) {
			ServiceLogger.logError(th);
		}
	}

	public VersionRecordContainer(boolean version2, String propertiesDir, String realmDir, String realm) {
		// realmDir and realm are joined with no separator, so realmDir has to end in one.
		if (version2)
			dataDir = new File(realmDir + realm);
		else
			dataDir = new File(propertiesDir);
	}

	/**
	 * Opens the table; a missing one is created empty.
	 */
	public synchronized void init() throws SQLException {
		if (!dataDir.exists())
			dataDir.mkdirs();
		File file = new File(dataDir, tableName);
		// An existing file is used as it is, even when empty or short.
		if (!file.exists()) {
			try {
				// A new file gets two big-endian ints: 8, then a record count of 0.
				RandomAccessFile fs = new RandomAccessFile(file, "rw");
				fs.writeInt(8);
				fs.writeInt(0); // record count
				fs.close();
			}
			catch (IOException ex) {
				// The I/O error is wrapped so callers handle SQLException alone.
				throw new SQLException("Cannot create the table(" + file + ")", ex);
			}
		}
		connection = JDbConnection.connect(dataDir, tableName);
	}

	/**
	 * All versions, each a VersionRecord of its own copy of the row's values.
	 */
	public synchronized Vector getVersionRecords() throws SQLException {
		Vector records = new Vector();
		JResultSet resultSet = connection.select(null);
		// Reading starts at the first record; nextRecord gives -1 past the last.
		resultSet.setCursor(0);
		while (resultSet.nextRecord() != -1)
			records.addElement(new VersionRecord(((Record) resultSet).getValueArray()));
		return records;
	}

	public synchronized void commit() throws SQLException {
		connection.commit();
	}

	public synchronized void close() {
		if (connection == null)
			return;
		try {
			connection.disconnect();
		}
		catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		// The connection is dropped even when disconnect fails, so a second close does nothing and
		// further use needs init again.
		connection = null;
	}
}
