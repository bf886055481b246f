package jet.server.db;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The V5.2 version limit table of one realm, VERSIONLIMIT_realm_1 in the system tables. A
 * missing table is created empty.
 */
public class VersionLimitTableImpl extends AbstractDataTable implements VersionLimitTable {

	public static final int version = 1;
	public static final String TABLE_PREFIX = "VERSIONLIMIT";

	private String tableName = null;

	private VersionLimitTableImpl(String connectionString, String userName, String password, String realmName)
		throws RemoteException {
		super(connectionString, userName, password);
		// The name holds the version, so a new version reads a table of another name and leaves
		// the rows of the old one behind.
		tableName = makeTableName(TABLE_PREFIX, realmName, version);
		if (!isValidTable(tableName)) {
			// The table is created only when it is missing. An existing table keeps its columns,
			// so changes here reach new tables only.
			createTable(tableName, "id\t\t\t\tINTEGER NOT NULL IDENTITY, "
				+ "CatFile           VARCHAR(256) NOT NULL, " + "RptFile           VARCHAR(256) NOT NULL, "
				+ "Submitter\t\t\tVARCHAR(128), " + "MaxAmount         INTEGER NOT NULL");
		}
	}

	public static VersionLimitTableImpl newInstance(
		String connectionString,
		String userName,
		String password,
		String realmName)
		throws RemoteException {
		return new VersionLimitTableImpl(connectionString, userName, password, realmName);
	}

	public synchronized Vector getAllRecords() throws RemoteException {
		Vector result = new Vector();
		// sqlbuf and stmt are shared fields; the method is synchronized and empties the buffer
		// before building.
		sqlbuf.delete(0, sqlbuf.length());
		// Identity ids grow with each insert, so ordering by ID gives the oldest row first, as the
		// interface promises.
		sqlbuf.append("SELECT * FROM " + tableName + " ORDER BY ID");
		try {
			ResultSet rs = stmt.executeQuery(sqlbuf.substring(0));
			try {
				while (rs.next())
					result.add(new VersionLimitRecordImpl(
						rs.getInt("id"),
						rs.getString("CatFile"),
						rs.getString("RptFile"),
						rs.getString("Submitter"),
						rs.getInt("MaxAmount")));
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
