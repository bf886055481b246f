/*
 * Builds HSQLDB SQL text from the Table, Field and FieldValue models and runs it through the
 * execute, executeUpdate and executeQuery methods inherited from DB. createTable, insert, select,
 * update and delete each assemble one statement in a StringBuffer. Values become SQL literals in
 * valueToString, which dispatches on the JDBC type to the formatValue overloads. Identity columns
 * go through the inherited idGen and getID: createTable registers them, insert and update fetch a
 * generated id when no value is given, and dropTable removes the identity records before dropping
 * the table.
 */
package jet.server.db.adapter;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.db.core.TableImpl;
import jet.server.db.core.UniqueImpl;

/**
 * Provides access to a HSQLDB database
 */
public final class DBHsqldb extends DB implements DBAdapter {

	/**
	 * java.sql.Date.toString yields yyyy-mm-dd, which then goes through the String overload; null
	 * becomes the bare SQL keyword NULL, and Time and Timestamp below follow the same rule.
	 */
	public String formatValue(java.sql.Date date) {
		return date == null ? "NULL" : formatValue(date.toString());
	}

	public String formatValue(java.sql.Time time) {
		return time == null ? "NULL" : formatValue(time.toString());
	}

	public String formatValue(java.sql.Timestamp timestamp) {
		return timestamp == null ? "NULL" : formatValue(timestamp.toString());
	}

	public String formatValue(boolean bool) {
		if (bool)
			return "true";
		else
			return "false";
	}

	/**
	 * Masking with 0xff keeps negative bytes to two digits: (byte)-1 gives "FF", and 10 gives "A",
	 * padded to "0A".
	 */
	private String toHexByte(byte b) {
		String hex = Integer.toHexString((int) b & 0xff).toUpperCase();
		if (hex.length() < 2) {
			return "0" + hex;
		}
		return hex;
	}

	public boolean createTable(Table table) throws SQLException {
		final StringBuffer ddl = new StringBuffer();
		// CACHED is an HSQLDB table type whose rows are held on disk rather than fully in memory.
		ddl.append("CREATE CACHED TABLE ").append(table.getName()).append(" (");
		final Field[] fields = table.fields().toArray();
		for (int i = 0, count = fields.length; i < count; i++) {
			final Field field = fields[i];
			ddl.append(field.getName());
			JDBCType fldPrp = field.getJDBCType();
			ddl.append(" ").append(fldPrp.typeName());
			if (fldPrp.isVariationalSize()) {
				ddl.append("(").append(field.getSize()).append(")");
			}
			if (field.isNotNull()) {
				ddl.append(" NOT NULL");
			}
			if (field.isPrimaryKey()) {
				ddl.append(" PRIMARY KEY");
			}
			// The identity is registered with idGen while the DDL is still being built, before the
			// table exists.
			if (field.isIdentity()) {
				idGen.createIdentity(table, field);
			}
			if (i < count - 1) {
				ddl.append(",");
			}
			// Columns flagged unique are gathered into one group named UNQ_UNFORMED, created on
			// the table if missing, so the loop below emits them with any declared unique groups.
			if (field.isUnique()) {
				Unique unique = table.uniques("UNQ_UNFORMED");
				if (unique == null) {
					unique = new UniqueImpl(table, "UNQ_UNFORMED");
					((TableImpl) table).append(unique);
				}
				unique.append(field);
			}
		}

		// Each unique group is appended after the columns as ", UNIQUE(a,b)", e.g. a unique name
		// column gives "..., name VARCHAR(20), UNIQUE(name))".
		final Unique uniqueSet[] = table.uniques().toArray();
		for (int j = 0, uniqueCount = uniqueSet.length; j < uniqueCount; j++) {
			for (int i = 0, count = uniqueSet[j].fields().size(); i < count; i++) {
				if (i == 0) {
					ddl.append(",");
					ddl.append(" UNIQUE(");
				}
				ddl.append(uniqueSet[j].fields(i).getName());
				if (i < count - 1) {
					ddl.append(",");
				}
			}
			ddl.append(")");
		}
		ddl.append(")");
		return super.execute(ddl.substring(0));
	}

	public int insert(Table table, FieldValue[] fieldValues) throws SQLException {
		final StringBuffer ddl = new StringBuffer();
		ddl.append("INSERT INTO ").append(table.getName()).append(" (");
		// Column names and values are written in the same array order, so the two lists line up.
		for (int i = 0, count = fieldValues.length; i < count; i++) {
			ddl.append(fieldValues[i].getName());
			if (i < count - 1) {
				ddl.append(",");
			}
		}
		ddl.append(") VALUES (");
		for (int i = 0, count = fieldValues.length; i < count; i++) {
			valueToString(ddl, table, fieldValues[i]);
			if (i < count - 1) {
				ddl.append(",");
			}
		}
		ddl.append(")");
		return super.executeUpdate(ddl.substring(0));
	}

	/**
	 * The condition is inserted verbatim after a space, so it must carry its own keyword such as
	 * WHERE; a null or empty one adds nothing.
	 */
	private String append(String name) {
		if (name != null && name.length() > 0) {
			return new StringBuffer().append(" ").append(name).toString();
		}
		return "";
	}

	public Recordset select(Field[] fields, Table[] table, String cnd, boolean distinct, int flags)
			throws SQLException {
		final StringBuffer ddl = new StringBuffer();
		ddl.append("SELECT ").append(distinct ? "DISTINCT " : "");

		for (int i = 0, count = fields.length; i < count; i++) {
			Field field = fields[i];
			// 0: plain column, 1-5: aggregate functions
			switch (field.getCalculating()) {
			case Field.CALC_NONE:
				ddl.append(field.getFullyQualifiedName());
				break;
			case Field.CALC_COUNT:
				ddl.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
				break;
			case Field.CALC_SUM:
				ddl.append("SUM(").append(field.getFullyQualifiedName()).append(")");
				break;
			case Field.CALC_AVG:
				ddl.append("AVG(").append(field.getFullyQualifiedName()).append(")");
				break;
			case Field.CALC_MAX:
				ddl.append("MAX(").append(field.getFullyQualifiedName()).append(")");
				break;
			case Field.CALC_MIN:
				ddl.append("MIN(").append(field.getFullyQualifiedName()).append(")");
				break;
			}
			// An alias is added only when the display name differs, e.g. display "Total" on field
			// "amount" with CALC_SUM gives "SUM(...) AS Total".
			if (!field.getDispName().equals(field.getName())) {
				ddl.append(" AS ").append(field.getDispName());
			}
			if (i < count - 1) {
				ddl.append(",");
			}
		}
		ddl.append(" FROM ");
		// Tables are listed comma-separated; any join condition has to come in cnd.
		for (int i = 0, count = table.length; i < count; i++) {
			ddl.append(table[i].getName());
			if (i < count - 1) {
				ddl.append(",");
			}
		}
		ddl.append(append(cnd));
		// The field array goes along so executeQuery can relate result columns to the requested
		// fields.
		return super.executeQuery(fields, ddl.substring(0), flags);
	}

	public int update(Table table, FieldValue[] fieldValues, String cnd) throws SQLException {
		final StringBuffer ddl = new StringBuffer();
		ddl.append("UPDATE ").append(table.getName()).append(" SET ");
		for (int i = 0, count = fieldValues.length; i < count; i++) {
			FieldValue fv = fieldValues[i];
			ddl.append(fv.getName()).append("=");
			valueToString(ddl, table, fv);
			if (i < count - 1) {
				ddl.append(",");
			}
		}
		// An empty condition leaves the UPDATE without a WHERE clause, so it applies to every row;
		// delete below behaves the same.
		ddl.append(" ").append(append(cnd));
		return super.executeUpdate(ddl.substring(0));
	}

	protected String valueToString(final StringBuffer s, final Table table,
			final FieldValue fieldValue) throws SQLException {
		// The literal is appended to the caller's buffer, and only the part added here is
		// returned, found from the starting length.
		int start = s.length();
		JDBCType fieldProperty = fieldValue.getJDBCType();
		Object valObj = fieldValue.getValue();
		if (fieldValue.isIdentity()) {
			// A null identity value gets a newly generated id from getID; a given value is written
			// unchanged.
			if (valObj == null) {
				s.append(getID(table, table.fields(fieldValue.getName())));
			} else {
				s.append(valObj);
			}
		} else {
			switch (fieldProperty.dataType()) {
			case java.sql.Types.BOOLEAN:
			case java.sql.Types.BIT:
				s.append(formatValue(((Boolean) valObj).booleanValue()));
				break;
			case java.sql.Types.SMALLINT:
			case java.sql.Types.TINYINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.BIGINT:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
				// A null numeric value is written as 0 rather than NULL.
				s.append(valObj == null ? "0" : valObj);
				break;
			case java.sql.Types.BINARY:
			case java.sql.Types.LONGVARBINARY:
			case java.sql.Types.VARBINARY:
				// Binary values become a quoted hex string, e.g. bytes 0x0A and 0xFF give '0AFF'.
				s.append("'");
				byte[] bytes = (byte[]) valObj;
				for (int i = 0; i < bytes.length; i++) {
					s.append(toHexByte(bytes[i]));
				}
				s.append("'");
				break;
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.LONGVARCHAR:
				s.append(formatValue(((String) valObj)));
				break;
			case java.sql.Types.DATE:
				s.append(formatValue(((java.sql.Date) valObj)));
				break;
			case java.sql.Types.TIME:
				s.append(formatValue(((java.sql.Time) valObj)));
				break;
			case java.sql.Types.TIMESTAMP:
				s.append(formatValue(((java.sql.Timestamp) valObj)));
				break;
			default:
				s.append(formatValue(String.valueOf(valObj)));
			}
		}
		return s.substring(start);
	}

	public int delete(Table table, String cnd) throws SQLException {
		final StringBuffer ddl = new StringBuffer();
		ddl.append("DELETE FROM ").append(table.getName()).append(append(cnd));
		return super.executeUpdate(ddl.substring(0));
	}

	public boolean dropTable(Table table) throws SQLException {
		if (idGen != null) {
			idGen.deleteIdentity(table, null);
		}
		final StringBuffer ddl = new StringBuffer();
		// HSQLDB accepts IF EXISTS after the table name, so dropping a missing table does not
		// fail.
		ddl.append("DROP TABLE ").append(table.getName()).append(" IF EXISTS");
		return super.execute(ddl.substring(0));
	}

	public String getDefaultSchema(String user, DatabaseMetaData dmdt) {
		// No default schema is used for HSQLDB, whatever the user or metadata.
		return null;
	}
}
