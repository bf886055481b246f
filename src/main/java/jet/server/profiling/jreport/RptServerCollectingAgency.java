package jet.server.profiling.jreport;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.Connector;
import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * Writes the context of every finished report task (the TaskContext events of the report server)
 * as one row into the TASKCONTEXT table of the profiling database. The keys of a context tell the
 * kind of their value: TS_ a time stamp and TC_ a time cost (milliseconds), VI_ a number and VS_
 * a text.
 */
public class RptServerCollectingAgency implements CollectingAgency {

	public static final String TABLE_NAME = "TASKCONTEXT";

	/** the columns of TASKCONTEXT, besides its ID */
	private static final String[][] COLUMNS = {
			{ "TS_TSK_SUBMIT", "TIMESTAMP" },
			{ "TS_ENG_START", "TIMESTAMP" },
			{ "TS_ENG_EXITS", "TIMESTAMP" },
			{ "TS_TSK_COMPLETE", "TIMESTAMP" },
			{ "TC_TSK_TOTAL", "BIGINT" },
			{ "TC_TSK_WAITED", "BIGINT" },
			{ "TC_TSK_OTHER", "BIGINT" },
			{ "TC_ENG_TOTAL", "BIGINT" },
			{ "TC_ENG_LOAD", "BIGINT" },
			{ "TC_ENG_EXPORT", "BIGINT" },
			{ "TC_ENG_OTHER", "BIGINT" },
			{ "VI_TSK_STATUS", "INTEGER" },
			{ "VI_TSK_TYPE", "INTEGER" },
			{ "VS_RPT_NAME", "VARCHAR(512)" } };

	private Database database = null;
	private Connector connector = null;
	private boolean alive = false;

	/**
	 * @param prop "database": the profiling database; "restore.profiling": a backup file to
	 *            restore the profiling database from first, if not empty.
	 */
	public void init(Properties prop) {
		Object db = prop.get("database");
		// The connector comes from DatabaseImpl. Without one, the agency never turns alive and
		// collects nothing.
		if (!(db instanceof DatabaseImpl)) {
			ServiceLogger.logError("No profiling database: task contexts are not collected.");
			return;
		}
		database = (Database) db;
		connector = ((DatabaseImpl) db).getConnector();
		try {
			createTable();
			// alive is set only once the table exists. A failed restore later still leaves the
			// agency alive.
			alive = true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return;
		}
		String restore = prop.getProperty("restore.profiling");
		if (restore != null && restore.trim().length() > 0) {
			try {
				if (database.restore(restore.trim()))
					ServiceLogger.logEvent("Profiling database is restored from " + restore.trim());
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
	}

	private void createTable() throws SQLException {
		Connection conn = connector.getConnection();
		try {
			DatabaseMetaData meta = conn.getMetaData();
			ResultSet rs = meta.getTables(null, null, TABLE_NAME, null);
			// When the table already exists, its columns are not compared with COLUMNS.
			boolean exists = rs.next();
			rs.close();
			if (exists)
				return;
			StringBuffer sql = new StringBuffer("CREATE TABLE ").append(TABLE_NAME)
					.append(" (ID INTEGER NOT NULL IDENTITY");
			for (int i = 0; i < COLUMNS.length; i++) {
				sql.append(", ").append(COLUMNS[i][0]).append(' ').append(COLUMNS[i][1]);
			}
			sql.append(')');
			Statement stmt = conn.createStatement();
			try {
				stmt.executeUpdate(sql.toString());
			} finally {
				stmt.close();
			}
		} finally {
			conn.close();
		}
	}

	private static int columnIndex(String name) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i][0].equals(name))
				return i;
		}
		// -1 marks a key that has no column.
		return -1;
	}

	/**
	 * Stores one task context; keys without a column are left out.
	 */
	public void collects(Hashtable hash) {
		if (!alive || hash == null)
			return;
		Vector columns = new Vector();
		Vector values = new Vector();
		for (Enumeration e = hash.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (!(key instanceof String))
				continue;
			// Keys are matched case-insensitively by upper-casing them.
			int index = columnIndex(((String) key).toUpperCase());
			if (index >= 0) {
				// columns and values are filled in step, so element i of each belongs together.
				columns.addElement(new Integer(index));
				values.addElement(hash.get(key));
			}
		}
		// A context with no known key writes no row.
		if (columns.size() == 0)
			return;

		StringBuffer sql = new StringBuffer("INSERT INTO ").append(TABLE_NAME).append(" (");
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				sql.append(", ");
				marks.append(", ");
			}
			sql.append(COLUMNS[((Integer) columns.elementAt(i)).intValue()][0]);
			marks.append('?');
		}
		// For example, TC_TSK_TOTAL and VS_RPT_NAME give INSERT INTO TASKCONTEXT (TC_TSK_TOTAL,
		// VS_RPT_NAME) VALUES (?, ?).
		sql.append(") VALUES (").append(marks).append(')');

		try {
			// Each row uses its own connection, which is closed afterwards.
			Connection conn = connector.getConnection();
			try {
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				try {
					for (int i = 0; i < columns.size(); i++) {
						setValue(ps, i + 1, COLUMNS[((Integer) columns.elementAt(i)).intValue()],
								values.elementAt(i));
					}
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			} finally {
				conn.close();
			}
		} catch (SQLException ex) {
			// A failed insert is only logged, and that task context is lost.
			ServiceLogger.logError(ex);
		}
	}

	private static void setValue(PreparedStatement ps, int index, String[] column, Object value)
			throws SQLException {
		String type = column[1];
		if (value == null) {
			// A null value is written as SQL NULL of the column's type.
			ps.setNull(index, type.equals("TIMESTAMP") ? Types.TIMESTAMP : type.equals("BIGINT") ? Types.BIGINT
					: type.equals("INTEGER") ? Types.INTEGER : Types.VARCHAR);
		} else if (type.equals("TIMESTAMP")) {
			// A time stamp must be a Number of milliseconds since the epoch.
			ps.setTimestamp(index, new Timestamp(((Number) value).longValue()));
		} else if (type.equals("BIGINT")) {
			ps.setLong(index, ((Number) value).longValue());
		} else if (type.equals("INTEGER")) {
			// intValue drops the high bits of a long.
			ps.setInt(index, ((Number) value).intValue());
		} else {
			// Any other value is stored as its toString in the VARCHAR(512) column.
			ps.setString(index, value.toString());
		}
	}

	public boolean isAlive() {
		return alive;
	}

	public void destroy() {
		// After destroy, collects does nothing. The database itself is not closed here.
		alive = false;
		connector = null;
		database = null;
	}
}
