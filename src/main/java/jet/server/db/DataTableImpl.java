package jet.server.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import jet.server.log.ServiceLogger;

/**
 * The tables of one database through plain SQL over a JDBC connection. Values and conditions
 * come in as SQL text (values already quoted, conditions as "WHERE ..."); changes are committed
 * when the caller asks for it.
 */
public class DataTableImpl implements DataTable {
	private Connection conn;
	/**
	 * One buffer serves every caller: cleanedBuffer empties and hands back this same object, so
	 * whatever a caller built in it is lost on the next call.
	 */
	private StringBuffer buffer = new StringBuffer();

	public DataTableImpl(Connection conn) throws SQLException {
		this.conn = conn;
		// With auto-commit off, changes stay pending until commit or close; updates made with
		// docommit false add up in one transaction.
		conn.setAutoCommit(false);
	}

	public void close() {
		try {
			if (!conn.isClosed()) {
				// Closing commits first, so pending changes made without docommit are kept, not
				// dropped.
				conn.commit();
				conn.close();
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The statement is closed even when it fails. A commit happens only after success; a failure
	 * is logged and gives false, with no rollback here.
	 */
	private boolean update(String sql, boolean docommit) {
		try {
			Statement st = conn.createStatement();
			try {
				st.executeUpdate(sql);
			} finally {
				st.close();
			}
			checkDoCommit(docommit);
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public StringBuffer cleanedBuffer() {
		buffer.setLength(0);
		return buffer;
	}

	/**
	 * The condition as a WHERE clause with a leading space; "" for none.
	 */
	public String sqlWhere(String where) {
		if (where == null || where.trim().length() == 0)
			return "";
		String w = where.trim();
		// The check ignores case: "where a=1" gives " where a=1", and "a=1" gives " WHERE a=1".
		return w.toUpperCase().startsWith("WHERE") ? " " + w : " WHERE " + w;
	}

	public boolean hasTable(String tableName) throws SQLException {
		DatabaseMetaData md = conn.getMetaData();
		// The name is tried as given, then in upper and in lower case, because the metadata lookup
		// matches the case the name is stored in. The first hit wins.
		String[] names = { tableName, tableName.toUpperCase(), tableName.toLowerCase() };
		for (int i = 0; i < names.length; i++) {
			ResultSet rs = md.getTables(null, null, names[i], null);
			try {
				if (rs.next())
					return true;
			} finally {
				rs.close();
			}
		}
		return false;
	}

	/**
	 * Unlisted types fall back to VARCHAR. A precision of 0 or less gives VARCHAR(255) or CHAR(1).
	 */
	private static String typeName(ColumnDescImpl c) {
		int p = c.getColPrecesion();
		switch (c.getColType()) {
		case Types.VARCHAR: return "VARCHAR(" + (p > 0 ? p : 255) + ")";
		case Types.CHAR: return "CHAR(" + (p > 0 ? p : 1) + ")";
		case Types.LONGVARCHAR: return "LONGVARCHAR";
		case Types.INTEGER: return "INTEGER";
		case Types.SMALLINT: return "SMALLINT";
		case Types.TINYINT: return "TINYINT";
		case Types.BIGINT: return "BIGINT";
		case Types.BIT:
		case Types.BOOLEAN: return "BIT";
		case Types.DOUBLE:
		case Types.FLOAT: return "DOUBLE";
		case Types.REAL: return "REAL";
		case Types.DECIMAL:
		case Types.NUMERIC: return "DECIMAL";
		case Types.DATE: return "DATE";
		case Types.TIME: return "TIME";
		case Types.TIMESTAMP: return "TIMESTAMP";
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY: return "LONGVARBINARY";
		default: return "VARCHAR(" + (p > 0 ? p : 255) + ")";
		}
	}

	public boolean createTable(String tableName, ColumnDescImpl[] columns) {
		StringBuffer sb = new StringBuffer("CREATE CACHED TABLE ").append(tableName).append(" (");
		StringBuffer keys = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			ColumnDescImpl c = columns[i];
			if (i > 0)
				sb.append(", ");
			// An identity column is always INTEGER NOT NULL IDENTITY, whatever type or nullability
			// its description gives.
			sb.append(c.getColName()).append(' ').append(c.isIdentity() ? "INTEGER" : typeName(c));
			if (!c.isNull() || c.isIdentity())
				sb.append(" NOT NULL");
			// the unique flag (set on the old security tables' boolean builtin column too) is no
			// column constraint: HSQLDB takes none after NOT NULL
			if (c.isIdentity())
				sb.append(" IDENTITY");
			// Key columns are joined in column order; keys A and B give ", PRIMARY KEY (A,B)".
			// Identity columns are kept out of this list.
			if (c.isKey() && !c.isIdentity())
				keys.append(keys.length() == 0 ? "" : ",").append(c.getColName());
		}
		if (keys.length() > 0)
			sb.append(", PRIMARY KEY (").append(keys).append(')');
		sb.append(')');
		return update(sb.toString(), true);
	}

	public boolean dropTable(String tableName) {
		return update("DROP TABLE " + tableName, true);
	}

	public boolean createView(String tableName, String viewName, String fieldNames, String where) {
		return update("CREATE VIEW " + viewName + " AS SELECT " + fieldNames + " FROM " + tableName + sqlWhere(where), true);
	}

	public boolean dropView(String viewName) {
		return update("DROP VIEW " + viewName, true);
	}

	/**
	 * Inserts a row; the values are SQL literals, null for NULL.
	 */
	public boolean addRecord(String tableName, String[] columns, String[] values, boolean docommit) {
		StringBuffer sb = new StringBuffer("INSERT INTO ").append(tableName).append(" (");
		for (int i = 0; i < columns.length; i++)
			sb.append(i > 0 ? "," : "").append(columns[i]);
		sb.append(") VALUES (");
		// Columns and values pair up by position, so both arrays need the same length and order.
		for (int i = 0; i < values.length; i++)
			sb.append(i > 0 ? "," : "").append(values[i] == null ? "NULL" : values[i]);
		sb.append(')');
		return update(sb.toString(), docommit);
	}

	public boolean updRecord(String tableName, String[] columns, String[] values, String where, boolean docommit) {
		StringBuffer sb = new StringBuffer("UPDATE ").append(tableName).append(" SET ");
		for (int i = 0; i < columns.length; i++)
			sb.append(i > 0 ? "," : "").append(columns[i]).append('=').append(values[i] == null ? "NULL" : values[i]);
		// An empty or null condition updates every row.
		sb.append(sqlWhere(where));
		return update(sb.toString(), docommit);
	}

	/**
	 * Deletes the rows that meet the condition.
	 */
	public boolean delRecord(String tableName, String where, boolean docommit) {
		// An empty or null condition deletes every row.
		return update("DELETE FROM " + tableName + sqlWhere(where), docommit);
	}

	private int intQuery(String sql) {
		try {
			Statement st = conn.createStatement();
			try {
				ResultSet rs = st.executeQuery(sql);
				// NULL reads as 0 with getInt, so an empty table's MIN or MAX, a missing row and a
				// failed query all give 0.
				return rs.next() ? rs.getInt(1) : 0;
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getRecordAmount(String tableName, String fieldName, String where) {
		// A null field counts all rows.
		return intQuery("SELECT COUNT(" + (fieldName == null ? "*" : fieldName) + ") FROM " + tableName + sqlWhere(where));
	}

	public int getMinFieldValue(String tableName, String fieldName, String where) {
		return intQuery("SELECT MIN(" + fieldName + ") FROM " + tableName + sqlWhere(where));
	}

	public int getMaxFieldValue(String tableName, String fieldName, String where) {
		return intQuery("SELECT MAX(" + fieldName + ") FROM " + tableName + sqlWhere(where));
	}

	/**
	 * The rows of the columns (comma-separated) that meet the condition; the statement stays
	 * open with the result set. Null when the query fails.
	 */
	public ResultSet getResultSet(String tableName, String fieldNames, String where, boolean returnResultEvenEmpty) {
		return execQuery("SELECT " + fieldNames + " FROM " + tableName + sqlWhere(where));
	}

	public ResultSet execQuery(String sql) {
		try {
			return conn.createStatement().executeQuery(sql);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * A failed commit is only logged; the caller still sees the update as done.
	 */
	public void checkDoCommit(boolean docommit) {
		if (docommit)
			commit();
	}

	public boolean commit() {
		try {
			conn.commit();
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
}
