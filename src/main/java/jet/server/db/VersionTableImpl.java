package jet.server.db;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * The V5.2 result version table of one realm, RESULTVERSION_realm_1 in the system tables. A
 * missing table is created empty.
 */
public class VersionTableImpl extends AbstractDataTable implements VersionTable {

	public static final int version = 1;
	public static final String TABLE_PREFIX = "RESULTVERSION";

	private String tableName = null;

	private VersionTableImpl(String connectionString, String userName, String password, String realmName)
		throws RemoteException {
		super(connectionString, userName, password);
		// The name holds the version, so changing it points at a new, empty table.
		tableName = makeTableName(TABLE_PREFIX, realmName, version);
		if (!isValidTable(tableName)) {
			// Times are kept as BIGINT milliseconds, as readDate reads them. An existing table is
			// not altered.
			createTable(tableName, "id\t\t\t\tINTEGER NOT NULL IDENTITY, "
				+ "VersionId         INTEGER NOT NULL, " + "VersionName       VARCHAR(256), "
				+ "CatFile           VARCHAR(256) NOT NULL, " + "RptFile           VARCHAR(256) NOT NULL, "
				+ "ParamFile         VARCHAR(256), " + "ResultFile        VARCHAR(256), "
				+ "TaskId            VARCHAR(128), " + "Submitter\t\t\tVARCHAR(128), "
				+ "ResultFormats     BIGINT, " + "CreatedTime       BIGINT, "
				+ "ExpirationTime    BIGINT, " + "LaunchType        INTEGER, " + "Expire            BIT");
		}
	}

	public static VersionTableImpl newInstance(
		String connectionString,
		String userName,
		String password,
		String realmName)
		throws RemoteException {
		return new VersionTableImpl(connectionString, userName, password, realmName);
	}

	/**
	 * A time column that is NULL gives null, which the record turns into its default.
	 */
	private static Date readDate(ResultSet rs, String column) throws SQLException {
		// getLong gives 0 for NULL, so wasNull must follow it straight away to tell NULL (null)
		// from a stored 0 (the 1970 epoch).
		long time = rs.getLong(column);
		return rs.wasNull() ? null : new Date(time);
	}

	private ResultVersionRecordImpl readRecord(ResultSet rs) throws SQLException {
		ResultVersionRecordImpl rd =
			new ResultVersionRecordImpl(
				rs.getString("VersionName"),
				rs.getString("CatFile"),
				rs.getString("RptFile"),
				rs.getString("ParamFile"),
				rs.getString("ResultFile"),
				rs.getString("TaskId"),
				rs.getString("Submitter"),
				rs.getLong("ResultFormats"),
				readDate(rs, "CreatedTime"),
				readDate(rs, "ExpirationTime"),
				rs.getInt("LaunchType"),
				rs.getBoolean("Expire"),
				-1,
				-1);
		// the stored ids, not the ones the constructor makes
		rd.id = rs.getInt("id");
		rd.versionID = rs.getInt("VersionId");
		return rd;
	}

	public synchronized Vector getAllRecords() throws RemoteException {
		Vector result = new Vector();
		sqlbuf.delete(0, sqlbuf.length());
		// Identity ids grow with each insert, so this gives the oldest row first.
		sqlbuf.append("SELECT * FROM " + tableName + " ORDER BY ID");
		try {
			ResultSet rs = stmt.executeQuery(sqlbuf.substring(0));
			try {
				while (rs.next())
					result.add(readRecord(rs));
			}
			finally {
				rs.close();
			}
		}
		catch (SQLException ex) {
			// SQL failures reach the remote caller as a RemoteException that keeps the cause.
			throw new RemoteException("FailedSelectRecord", ex);
		}
		return result;
	}
}
