/*
 * Generates and runs SQL text for a database dialect that wraps date literals in CDate(...) and
 * uses type names such as TEXT, LONG, BYTE and DOUBLE. Each public method assembles one statement
 * in a StringBuffer from Table, Field and FieldValue metadata and hands it to the inherited
 * execute, executeUpdate or executeQuery. Values are inlined as literals rather than bound as
 * parameters, through valueToString, which switches on the JDBC type and uses the inherited getID
 * for identity columns with no value. Column definitions for CREATE TABLE come from
 * buildColumnDefs, whose trailing comma createTable removes.
 */
package jet.server.db.adapter;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

final public class DBAccessdb extends DB implements DBAdapter
{
    /**
     * Renders the date with the default-locale toLocaleString, passes that text through the
     * inherited string formatter, and wraps the result in CDate(...); a null date becomes the bare
     * keyword NULL.
     */
    public String formatValue(java.sql.Date date) {
	return date == null ? "NULL" : "CDate(" + super.formatValue(date.toLocaleString()) + ")";
    }
	
    public String formatValue(java.sql.Time time) {
        return time == null ? "NULL" : "CDate(" + super.formatValue(time.toLocaleString()) + ")";
    }
    
    /**
     * Same pattern as the Date and Time overloads; all three land in the single DATE column type
     * that buildColumnDefs maps them to.
     */
    public String formatValue(java.sql.Timestamp timestamp) {
       return timestamp == null ? "NULL" : "CDate(" + super.formatValue(timestamp.toLocaleString()) + ")";
    }
	
    /**
     * Builds the comma-separated column list for CREATE TABLE: each field gives its name, mapped
     * type and optional NOT NULL, followed by PRIMARY KEY(...) and UNIQUE(...) clauses gathered
     * from the field flags. The result may end with a comma, which the caller strips.
     */
    private String buildColumnDefs(Field[] fields) {
	StringBuffer stringbuffer = new StringBuffer();
	Vector vector = new Vector();
	Vector uniqueNames = new Vector();
	String primaryKeyList = "";
	String uniqueList = "";
	for (int i = 0; i < fields.length; i++) {
	    Field field = fields[i];
	    stringbuffer.append(field.getName());
	    // JDBC types not listed here, such as SMALLINT, NUMERIC or LONGVARCHAR, append no type
	    // keyword at all, leaving just the column name.
	    switch (field.getJDBCType().dataType()) {
	    case Types.CHAR:
		stringbuffer.append(" TEXT");
		break;
	    case Types.BIT:
		stringbuffer.append(" INTEGER");
		break;
	    case Types.TINYINT:
		stringbuffer.append(" BYTE");
		break;
	    case Types.INTEGER:
		stringbuffer.append(" LONG");
		break;
	    case Types.BIGINT:
	    case Types.FLOAT:
	    case Types.DOUBLE:
		stringbuffer.append(" DOUBLE");
		break;
	    case Types.DECIMAL:
		stringbuffer.append(" DECIMAL");
		break;
	    case Types.VARCHAR: {
		// Sizes above 255 are clamped, so a VARCHAR field of size 1000 becomes TEXT(255).
		int size = field.getSize();
		if (size > 255)
		    size = 255;
		stringbuffer.append(" TEXT(").append(size).append(")");
		break;
	    }
	    case Types.TIMESTAMP:
	    case Types.TIME:
	    case Types.DATE:
		stringbuffer.append(" DATE");
	    }
	    if (field.isNotNull())
		stringbuffer.append(" NOT NULL");
	    if (field.isPrimaryKey())
		vector.add(field.getName());
	    // Every column definition ends with a comma, including the last one, so the constraint
	    // clauses can follow directly.
	    stringbuffer.append(",");
	    if (field.isUnique())
		uniqueNames.add(field.getName());
	}
	// Vector.equals compares element by element in order, so a unique list identical to the key
	// list, for example both [id], is dropped and only PRIMARY KEY(id) is emitted; the same names
	// in a different order still produce a separate UNIQUE clause.
	if (uniqueNames.size() != 0 && uniqueNames.equals(vector))
	    uniqueNames = new Vector();
	if (vector.size() != 0) {
	    for (int i = 0; i < vector.size(); i++) {
		String name = (String) vector.elementAt(i);
		primaryKeyList = primaryKeyList + name + ",";
	    }
	}
	if (uniqueNames.size() != 0) {
	    for (int i = 0; i < uniqueNames.size(); i++) {
		String name = (String) uniqueNames.elementAt(i);
		uniqueList = uniqueList + name + ",";
	    }
	}
	String primaryKeyColumns = primaryKeyList.trim();
	String uniqueColumns = uniqueList.trim();
	if (primaryKeyColumns.endsWith(","))
	    primaryKeyColumns = primaryKeyColumns.substring(0, primaryKeyColumns.length() - 1);
	if (uniqueColumns.endsWith(","))
	    uniqueColumns = uniqueColumns.substring(0, uniqueColumns.length() - 1);
	// The PRIMARY KEY clause ends with a comma but UNIQUE does not: with key column a alone the
	// text ends "PRIMARY KEY(a),", and with unique column b added it ends "PRIMARY KEY(a),
	// UNIQUE(b)".
	if ((primaryKeyColumns.trim()).length() != 0)
	    stringbuffer.append(" PRIMARY KEY(").append(primaryKeyColumns).append("),");
	if (uniqueColumns.length() != 0)
	    stringbuffer.append(" UNIQUE(").append(uniqueColumns).append(")");
	return stringbuffer.toString();
    }
	
	
    public boolean createTable(Table table) throws SQLException {
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append("CREATE TABLE ").append(table.getName());
	String str = buildColumnDefs(table.fields().toArray());
	// Removes the one trailing comma left by buildColumnDefs. A table with no fields gives an
	// empty string here, and charAt(-1) then throws StringIndexOutOfBoundsException.
	if (str.charAt(str.length() - 1) == ',')
	    str = str.substring(0, str.length() - 1);
	stringbuffer.append(" (").append(str).append(")");
	return super.execute(stringbuffer.substring(0));
    }
	
    public int insert(Table table, FieldValue[] fieldvalues)
	throws SQLException {
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append("INSERT INTO ").append(table.getName())
	    .append(" (");
	// Names and values are emitted by two loops over the same array, so the n-th name always pairs
	// with the n-th value; an empty array produces empty parentheses in both places.
	int count = fieldvalues.length;
	for (int index = 0; index < count; index++) {
	    stringbuffer.append(fieldvalues[index].getName());
	    if (index < count - 1)
		stringbuffer.append(",");
	}
	stringbuffer.append(") VALUES (");
	for (int index = 0; index < count; index++) {
	    valueToString(stringbuffer, table, fieldvalues[index]);
	    if (index < count - 1)
		stringbuffer.append(",");
	}
	stringbuffer.append(")");
	return super.executeUpdate(stringbuffer.substring(0));
    }

    /**
     * Prefixes a space to a non-empty clause and turns null or empty into nothing, so callers can
     * append an optional clause without checks. The clause must carry its own keyword: "WHERE a=1"
     * becomes " WHERE a=1".
     */
    private String add(String str) {
	if (str != null && str.length() > 0) {
	    StringBuffer stringbuffer = new StringBuffer();
	    stringbuffer.append(" ").append(str);
	    return stringbuffer.toString();
	}
	return "";
    }

    public Recordset select(Field[] fields, Table[] tables, String condition,
			    boolean distinct, int maxRows)
	throws SQLException {
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append("SELECT ").append(distinct ? "DISTINCT " : "");
	int fieldCount = fields.length;
	for (int index = 0; index < fieldCount; index++) {
	    Field field = fields[index];
	    // A calculation code outside these six appends nothing for the field, though the alias and
	    // comma logic below still runs.
	    switch (field.getCalculating()) {
	    case Field.CALC_NONE:
		stringbuffer.append(field.getFullyQualifiedName());
		break;
	    case Field.CALC_COUNT:
		stringbuffer.append("COUNT(")
		    .append(field.getFullyQualifiedName()).append(")");
		break;
	    case Field.CALC_SUM:
		stringbuffer.append("SUM(")
		    .append(field.getFullyQualifiedName()).append(")");
		break;
	    case Field.CALC_AVG:
		stringbuffer.append("AVG(")
		    .append(field.getFullyQualifiedName()).append(")");
		break;
	    case Field.CALC_MAX:
		stringbuffer.append("MAX(")
		    .append(field.getFullyQualifiedName()).append(")");
		break;
	    case Field.CALC_MIN:
		stringbuffer.append("MIN(")
		    .append(field.getFullyQualifiedName()).append(")");
		break;
	    }
	    // An alias is added only when the display name differs from the name: a SUM field named
	    // amount shown as total yields SUM(<qualified amount>) AS total.
	    if (!field.getDispName().equals(field.getName()))
		stringbuffer.append(" AS ").append(field.getDispName());
	    if (index < fieldCount - 1)
		stringbuffer.append(",");
	}
	stringbuffer.append(" FROM ");
	int tableCount = tables.length;
	for (int index = 0; index < tableCount; index++) {
	    stringbuffer.append(tables[index].getName());
	    if (index < tableCount - 1)
		stringbuffer.append(",");
	}
	stringbuffer.append(add(condition));
	// The condition sits right after the table list, and maxRows is passed through with the field
	// list to the inherited query execution.
	return super.executeQuery(fields, stringbuffer.substring(0), maxRows);
    }
	
    public int update(Table table, FieldValue[] fieldvalues, String str)
	throws SQLException {
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append("UPDATE ").append(table.getName()).append(" SET ");
	int count = fieldvalues.length;
	for (int index = 0; index < count; index++) {
	    FieldValue fieldvalue = fieldvalues[index];
	    stringbuffer.append(fieldvalue.getName()).append("=");
	    valueToString(stringbuffer, table, fieldvalue);
	    if (index < count - 1)
		stringbuffer.append(",");
	}
	// With a null or empty condition no WHERE clause is added, so every row of the table is
	// updated.
	stringbuffer.append(" ").append(add(str));
	return super.executeUpdate(stringbuffer.substring(0));
    }
	
    /**
     * Appends one SQL literal for the value to the shared buffer and also returns just the text it
     * appended, measured from the buffer length on entry.
     */
    protected String valueToString(StringBuffer stringbuffer, Table table,
				   FieldValue fieldvalue) throws SQLException {
	int start = stringbuffer.length();
	JDBCType jdbctype = fieldvalue.getJDBCType();
	Object obj = fieldvalue.getValue();
	// An identity column with no value gets the number returned by the inherited getID for that
	// field; a supplied value is written as is, without quoting.
	if (fieldvalue.isIdentity()) {
	    if (obj == null) {
		stringbuffer.append(getID(table, table.fields(fieldvalue.getName())));
	    } else
		stringbuffer.append(obj);
	} else {
	    switch (jdbctype.dataType()) {
	    case Types.LONGVARCHAR:
	    case Types.CHAR:
	    case Types.VARCHAR:
		stringbuffer.append(formatValue((String) obj));
		break;
	    case Types.BOOLEAN:
	    case Types.BIT:
		// The value must be a non-null Boolean; null here throws NullPointerException, unlike the
		// numeric and date branches.
		stringbuffer.append
		    (formatValue(((Boolean) obj).booleanValue()));
		break;
	    case Types.TINYINT:
	    case Types.BIGINT:
	    case Types.NUMERIC:
	    case Types.DECIMAL:
	    case Types.INTEGER:
	    case Types.SMALLINT:
	    case Types.FLOAT:
	    case Types.REAL:
	    case Types.DOUBLE:
		// Numeric values are written in their toString form; null becomes 0 instead of NULL.
		stringbuffer.append(obj == null ? "0" : obj);
		break;
	    case Types.TIMESTAMP:
		stringbuffer.append(formatValue((Timestamp) obj));
		break;
	    case Types.TIME:
		stringbuffer.append(formatValue((Time) obj));
		break;
	    case Types.DATE:
		stringbuffer.append(formatValue((Date) obj));
		break;
	    default:
		// Other types are written as a quoted string literal; String.valueOf turns a null into the
		// text null, so it is stored as that quoted word rather than SQL NULL.
		stringbuffer.append("'").append(quoteLiteral(String.valueOf(obj)))
		    .append("'");
		break;
	    }
	}
	return stringbuffer.substring(start);
    }
	
    /**
     * Doubles every single quote so the text can sit inside a single-quoted literal: O'Neil
     * becomes O''Neil.
     */
    private static String quoteLiteral(String str) {
	StringBuffer buffer = new StringBuffer(str.length());
	for (int i = 0; i < str.length(); i++) {
	    char c = str.charAt(i);
	    if (c == '\'')
		buffer.append('\'');
	    buffer.append(c);
	}
	return buffer.toString();
    }
	
    /**
     * A null or empty condition adds no clause, so every row is deleted.
     */
    public int delete(Table table, String str) throws SQLException {
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append("DELETE FROM ").append(table.getName())
	    .append(add(str));
	return super.executeUpdate(stringbuffer.substring(0));
    }
	
    public boolean dropTable(Table table) throws SQLException {
	// If a generator was set, deleteIdentity is called for the table before DROP TABLE runs, so it
	// happens even if the drop then fails.
	if (idGen != null)
	    idGen.deleteIdentity(table, null);
	StringBuffer stringbuffer = new StringBuffer();
	stringbuffer.append("DROP TABLE ").append(table.getName());
	return super.execute(stringbuffer.substring(0));
    }
}
