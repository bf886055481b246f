package jet.server.db;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import jet.server.log.ServiceLogger;

/**
 * Base of the V5.2 system tables: plain JDBC on the HSQLDB database "systable" of the properties
 * folder, one table a realm, named prefix_realm_version. The subclasses build their SQL in sqlbuf
 * and run it on stmt while they hold their own lock. Changes stay open until commit, or until
 * checkDoCommit is asked to commit, and close commits what is left.
 */
public abstract class AbstractDataTable {

	private static final String DRIVER = "org.hsqldb.jdbcDriver";

	protected Connection conn = null;

	protected Statement stmt = null;

	protected StringBuffer sqlbuf = new StringBuffer();

	protected AbstractDataTable(String connectionString, String userName, String password)
		throws RemoteException {
		try {
			// Loads the HSQLDB driver so that DriverManager can find it for the connection string.
			Class.forName(DRIVER);
			conn = DriverManager.getConnection(connectionString, userName, password);
			// With auto-commit off, statements gather in one transaction until commit,
			// checkDoCommit(true) or close.
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
		}
		catch (Exception ex) {
			// Any failure, a missing driver or a failed connection, is raised as RemoteException
			// carrying its cause.
			throw new RemoteException("FailedConnect", ex);
		}
	}

	/**
	 * The table of one realm: "COMPLETE", "sales", 1 give COMPLETE_sales_1.
	 */
	protected String makeTableName(String prefix, String realmName, int version) {
		return prefix + "_" + realmName + "_" + version;
	}

	/**
	 * Whether the database holds the table; HSQLDB keeps unquoted names in upper case.
	 */
	protected boolean isValidTable(String tableName) {
		try {
			DatabaseMetaData md = conn.getMetaData();
			// Tried as given, then in upper case; the first match wins.
			String[] names = { tableName, tableName.toUpperCase() };
			for (int i = 0; i < names.length; i++) {
				ResultSet rs = md.getTables(null, null, names[i], null);
				try {
					if (rs.next())
						return true;
				}
				finally {
					// Closed even when the method returns from inside the loop.
					rs.close();
				}
			}
		}
		catch (SQLException e) {
			logException(e);
		}
		return false;
	}

	/**
	 * Creates the table from its column definitions (the text between the brackets of CREATE
	 * TABLE) and commits it.
	 */
	protected boolean createTable(String tableName, String columns) {
		try {
			// columns is put in as it stands; in HSQLDB a CACHED table keeps only part of its rows
			// in memory.
			stmt.executeUpdate("CREATE CACHED TABLE " + tableName + " (" + columns + ")");
			// The new table is committed at once, not left pending with other changes.
			conn.commit();
			return true;
		}
		catch (SQLException e) {
			logException(e);
			return false;
		}
	}

	private static String sqlWhere(String where) {
		if (where == null || where.trim().length() == 0)
			return "";
		String w = where.trim();
		// A condition is accepted with or without a leading WHERE: "ID=1" and "WHERE ID=1" both
		// give " WHERE ID=1".
		return w.toUpperCase().startsWith("WHERE") ? " " + w : " WHERE " + w;
	}

	/**
	 * The number of rows that meet the condition (null for all); 0 when the count fails.
	 */
	protected int getRecordsAmount(String tableName, String where) {
		try {
			ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + tableName + sqlWhere(where));
			try {
				// No row counts as 0, just as a failure does, so callers cannot tell the two
				// apart.
				return rs.next() ? rs.getInt(1) : 0;
			}
			finally {
				rs.close();
			}
		}
		catch (SQLException e) {
			logException(e);
			return 0;
		}
	}

	/**
	 * Deletes the rows that meet the condition (null for all).
	 */
	protected boolean delRecords(String tableName, String where, boolean docommit) {
		try {
			stmt.executeUpdate("DELETE FROM " + tableName + sqlWhere(where));
			// With docommit false, the delete stays pending until the next commit or close.
			checkDoCommit(docommit);
			return true;
		}
		catch (SQLException e) {
			logException(e);
			return false;
		}
	}

	protected void logException(Exception e) {
		ServiceLogger.logError(e);
	}

	protected void checkDoCommit(boolean docommit) {
		if (docommit) {
			try {
				conn.commit();
			}
			catch (SQLException e) {
				// A failed commit is only logged, so delRecords still returns true.
				logException(e);
			}
		}
	}

	public void commit() throws RemoteException {
		try {
			conn.commit();
		}
		catch (SQLException e) {
			// Unlike checkDoCommit, a failed commit is raised to the caller.
			throw new RemoteException("FailedCommit", e);
		}
	}

	/**
	 * Commits what is left and closes the statement and the connection.
	 */
	public void close() {
		try {
			if (stmt != null)
				stmt.close();
			// Pending changes are committed before the connection closes.
			if (!conn.isClosed()) {
				conn.commit();
				conn.close();
			}
		}
		catch (SQLException e) {
			logException(e);
		}
	}
}
