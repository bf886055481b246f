package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbColDesc;
import toolkit.db.gui.MappingSQLType;

/**
 * A table or view of a database (catalog, schema, name and table type) and its columns, read
 * from the driver's metadata by getColumns(Connection).
 */
public class TableInfo {
	private String qualifierName;
	private String ownerName;
	private String tableName;
	private int tableType;
	private Vector columns = new Vector();

	public TableInfo(String qualifierName, String ownerName, String tableName, int tableType) {
		this.qualifierName = qualifierName;
		this.ownerName = ownerName;
		this.tableName = tableName;
		this.tableType = tableType;
	}

	public String getQualifierName() {
		return qualifierName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getTableName() {
		return tableName;
	}

	public int getTableType() {
		return tableType;
	}

	/**
	 * The columns read by getColumns(Connection), one DbColDesc each in column order.
	 */
	public Vector getColumns() {
		return columns;
	}

	/**
	 * Reads the columns of the table from the connection's metadata.
	 */
	public Vector getColumns(Connection con) throws SQLException {
		// Each call makes a new Vector, so one returned earlier keeps the old columns.
		columns = new Vector();
		DatabaseMetaData md = con.getMetaData();
		// In JDBC an empty catalog or schema matches only objects with none, while null leaves it
		// out of the search. The table name is a pattern, so "_" or "%" in it may match other
		// tables.
		ResultSet rs = md.getColumns(emptyToNull(qualifierName), emptyToNull(ownerName), tableName, "%");
		try {
			while (rs.next()) {
				// JDBC getColumns columns: 4 COLUMN_NAME, 5 DATA_TYPE, 7 COLUMN_SIZE, 9
				// DECIMAL_DIGITS, 11 NULLABLE.
				String name = rs.getString(4);
				int type = MappingSQLType.mapColType(rs.getInt(5));
				int precision = rs.getInt(7);
				// getInt gives 0 for SQL NULL, as DECIMAL_DIGITS is for types without a scale.
				int scale = rs.getInt(9);
				int nullable = rs.getInt(11);
				columns.addElement(new DbColDesc(name, type, precision, scale, nullable));
			}
		} finally {
			// The result set is closed even when reading a row fails.
			rs.close();
		}
		return columns;
	}

	private static String emptyToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}
}
