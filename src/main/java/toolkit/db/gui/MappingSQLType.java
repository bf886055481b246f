/*
 * Translates between several ways of naming a column type: short labels such as "Currency",
 * java.sql.Types codes, Java type names, and rows of a fixed column-property table. Label and code
 * conversions run through if-chains and switches, while Java-name lookups go through two
 * hashtables filled in a static block. getColumnProperty(String) chains both, turning a Java type
 * name into a Types code and then into a row of iColProperty. mapColType normalizes codes outside
 * the usual set.
 */
package toolkit.db.gui;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Hashtable;

import jet.log.JRLogger;

public class MappingSQLType
{
	/**
	 * user can use the final string to set sql datatype
	 */
	public static final String TYPE_INTEGER = "Integer";

	public static final String TYPE_NUMBER = "Number";

	public static final String TYPE_STRING = "String";

	public static final String TYPE_DECIMAL = "Decimal";

	public static final String TYPE_CURRENCY = "Currency";

	public static final String TYPE_BOOLEAN = "Boolean";

	public static final String TYPE_DATE = "Date";

	public static final String TYPE_TIME = "Time";

	public static final String TYPE_DATETIME = "DateTime";

	public static final String TYPE_BINARY = "Binary";

	public static final String TYPE_NULL = "Null";

	/**
	 * Holds the same thirteen Java type names that are the keys of javaTypeToSqlType.
	 */
	static public final String[] strSQLType =
	{ "String", "java.math.BigDecimal", "boolean", "byte",
			"short", "int", "long", "float", "double",
			"java.io.InputStream", "java.sql.Date",
			"java.sql.Time", "java.sql.Timestamp" };

	static public final String strDefaultSQLType = "String";

	// column properties per type, indexed by the VARCHAR .. UNKNOWN constants below
	public static final int[][] iColProperty =
	{
	{ 254, 254, 0, 0 },
	{ 18, 20, 20, 10 },
	{ 1, 1, 0, 2 },
	{ 3, 1, 0, 10 },
	{ 5, 2, 0, 10 },
	{ 10, 4, 0, 10 },
	{ 19, 8, 0, 10 },
	{ 7, 4, 2, 10 },
	{ 15, 8, 2, 10 },
	{ -1, -1, 0, 0 },
	{ 8, 8, 0, 0 },
	{ 16, 16, 0, 10 },
	{ 23, 16, 3, 10 },
	{ 0, 0, 0, 0 } };

	/**
	 * These indexes follow the row order of iColProperty, from VARCHAR at row 0 to UNKNOWN at row
	 * 13.
	 */
	static final public int VARCHAR = 0;

	static final public int NUMERIC = 1;

	static final public int BIT = 2;

	static final public int TINYINT = 3;

	static final public int SMALLINT = 4;

	static final public int INTEGER = 5;

	static final public int BIGINT = 6;

	static final public int REAL = 7;

	static final public int DOUBLE = 8;

	static final public int LONGVARBINARY = 9;

	static final public int DATE = 10;

	static final public int TIME = 11;

	static final public int TIMESTAMP = 12;

	static final public int UNKNOWN = 13;

	/**
	 * Ordered so each name's index equals its ResultSetMetaData constant: NO_NULLS 0, NULLABLE 1,
	 * NULLABLE_UNKNOWN 2.
	 */
	static final public String[] strNullable =
	{ "NO_NULLS", "NULLABLE", "NULLABLE_UNKNOWN" };

	/**
	 * Matching is exact and case-sensitive, and a label not in the chain gives Types.OTHER. It is
	 * not a round trip with mapSQLTypeToString: "String" becomes LONGVARCHAR, "Number" becomes
	 * DOUBLE, yet NUMERIC also maps back to "Number".
	 */
	public static final int mapSQLTypeToInt(String sqlTypeString)
	{
		if (sqlTypeString.equals(TYPE_BOOLEAN))
			return Types.BIT;
		else if (sqlTypeString.equals(TYPE_INTEGER))
			return Types.INTEGER;
		else if (sqlTypeString.equals(TYPE_NUMBER))
			return Types.DOUBLE;
		else if (sqlTypeString.equals(TYPE_CURRENCY))
			return Types.DECIMAL;
		else if (sqlTypeString.equals(TYPE_STRING))
			return Types.LONGVARCHAR;
		else if (sqlTypeString.equals(TYPE_DATE))
			return Types.DATE;
		else if (sqlTypeString.equals(TYPE_TIME))
			return Types.TIME;
		else if (sqlTypeString.equals(TYPE_DATETIME))
			return Types.TIMESTAMP;
		else if (sqlTypeString.equals(TYPE_BINARY))
			return Types.LONGVARBINARY;
		else if (sqlTypeString.equals(TYPE_NULL))
			return Types.NULL;
		else
			return Types.OTHER;
	}

	/**
	 * Several codes collapse onto one label, e.g. TINYINT through BIGINT all give "Integer"; an
	 * unlisted code gives an empty string, not null.
	 */
	public static final String mapSQLTypeToString(int sqlType)
	{

		switch (sqlType)
		{
			case Types.BIT:
				return TYPE_BOOLEAN;

			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				return TYPE_INTEGER;

			case Types.NUMERIC:
				return TYPE_NUMBER;
			case Types.DECIMAL:
				return TYPE_CURRENCY;

			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return TYPE_NUMBER;

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				return TYPE_STRING;

			case Types.DATE:
				return TYPE_DATE;
			case Types.TIME:
				return TYPE_TIME;
			case Types.TIMESTAMP:
				return TYPE_DATETIME;

			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return TYPE_BINARY;

			case Types.NULL:
				return TYPE_NULL;

		}

		return "";

	}

	/**
	 * NUMERIC and DECIMAL share BigDecimal, and any code without its own case falls back to
	 * "String", the same as strDefaultSQLType.
	 */
	public static String mappingIntToSQLType(int sqlType)
	{
		switch (sqlType)
		{
			case Types.BIT:
				return "boolean";
			case Types.TINYINT:
				return "byte";
			case Types.SMALLINT:
				return "short";
			case Types.INTEGER:
				return "int";
			case Types.BIGINT:
				return "long";
			case Types.REAL:
				return "float";
			case Types.DOUBLE:
				return "double";
			case Types.NUMERIC:
			case Types.DECIMAL:
				return "java.math.BigDecimal";

			case Types.LONGVARBINARY:
				return "java.io.InputStream";
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				return "String";
			case Types.DATE:
				return "java.sql.Date";
			case Types.TIME:
				return "java.sql.Time";
			case Types.TIMESTAMP:
				return "java.sql.Timestamp";

			default:
				return "String";
		}
	}

	/**
	 * The listed standard codes fall through to the break and come back unchanged, the three
	 * negative codes are folded onto LONGVARCHAR, VARCHAR and CHAR, and any other code is logged
	 * as an error and returned as given.
	 */
	public static final int mapColType(int colType)
	{
		switch (colType)
		{
			case Types.VARCHAR:
			case Types.INTEGER:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.REAL:
			case Types.FLOAT:
			case Types.TIMESTAMP:
			case Types.DATE:
			case Types.TIME:
			case Types.BIGINT:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.NULL:
			case Types.BIT:

			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.ARRAY:
			case Types.BLOB:
			case Types.CLOB:
				break;

			// wide character codes map to their plain character types
			case -10:
				colType = Types.LONGVARCHAR;
				break;

			case -9:
				colType = Types.VARCHAR;
				break;

			case -8:
				colType = Types.CHAR;
				break;

			// ODBC 2.x date/time codes
			case 9:
			case 10:
			case 11:
				// Adding 82 moves 9, 10 and 11 to 91, 92 and 93, the java.sql.Types values of
				// DATE, TIME and TIMESTAMP.
				colType += 82;
				break;

			default:
				if (logger.isErrorEnabled())
					logger.error("MappingSQLType\n" + colType + " unknow type!");
				break;
		}

		return colType;
	}

	/**
	 * Keys are the Java type names from strSQLType; values are boxed Types codes.
	 */
	static Hashtable javaTypeToSqlType = new Hashtable();
	/**
	 * Maps each strNullable name back to its ResultSetMetaData code.
	 */
	static Hashtable nullableCodes = new Hashtable();
	static
	{

		javaTypeToSqlType.put("boolean", new Integer(java.sql.Types.BIT));
		javaTypeToSqlType.put("byte", new Integer(java.sql.Types.TINYINT));
		javaTypeToSqlType.put("short", new Integer(java.sql.Types.SMALLINT));
		javaTypeToSqlType.put("int", new Integer(java.sql.Types.INTEGER));
		javaTypeToSqlType.put("long", new Integer(java.sql.Types.BIGINT));
		javaTypeToSqlType.put("float", new Integer(java.sql.Types.REAL));
		javaTypeToSqlType.put("double", new Integer(java.sql.Types.DOUBLE));
		javaTypeToSqlType.put("java.math.BigDecimal", new Integer(java.sql.Types.NUMERIC));
		javaTypeToSqlType.put("String", new Integer(java.sql.Types.VARCHAR));
		javaTypeToSqlType.put("java.sql.Date", new Integer(java.sql.Types.DATE));
		javaTypeToSqlType.put("java.sql.Time", new Integer(java.sql.Types.TIME));
		javaTypeToSqlType.put("java.sql.Timestamp", new Integer(java.sql.Types.TIMESTAMP));
		javaTypeToSqlType.put("java.io.InputStream", new Integer(java.sql.Types.LONGVARBINARY));

		nullableCodes.put(strNullable[ResultSetMetaData.columnNoNulls], new Integer(ResultSetMetaData.columnNoNulls));
		nullableCodes.put(strNullable[ResultSetMetaData.columnNullable], new Integer(ResultSetMetaData.columnNullable));
		nullableCodes.put(strNullable[ResultSetMetaData.columnNullableUnknown], new Integer(ResultSetMetaData.columnNullableUnknown));

	}
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(MappingSQLType.class.getName());

	/**
	 * Example: "String" maps to Types.VARCHAR and then to the VARCHAR row; a name missing from
	 * javaTypeToSqlType throws before any row is chosen.
	 */
	public static int[] getColumnProperty(String sJavaType)
	{
		return getColumnProperty(mappingSQLTypeToInt(sJavaType));
	}

	/**
	 * DECIMAL and NUMERIC share the NUMERIC row, and any other code, such as CHAR or FLOAT, gets
	 * the UNKNOWN row. The row returned is the table's own array, not a copy, so writing into it
	 * changes what later callers see.
	 */
	public static int[] getColumnProperty(int iType)
	{
		switch (iType)
		{
			case Types.BIT:
				return (iColProperty[BIT]);
			case Types.TINYINT:
				return (iColProperty[TINYINT]);
			case Types.SMALLINT:
				return (iColProperty[SMALLINT]);
			case Types.INTEGER:
				return (iColProperty[INTEGER]);
			case Types.BIGINT:
				return (iColProperty[BIGINT]);
			case Types.REAL:
				return (iColProperty[REAL]);
			case Types.DOUBLE:
				return (iColProperty[DOUBLE]);
			case Types.DECIMAL:
			case Types.NUMERIC:
				return (iColProperty[NUMERIC]);

			case Types.LONGVARBINARY:
				return (iColProperty[LONGVARBINARY]);
			case Types.VARCHAR:
				return (iColProperty[VARCHAR]);
			case Types.DATE:
				return (iColProperty[DATE]);
			case Types.TIME:
				return (iColProperty[TIME]);
			case Types.TIMESTAMP:
				return (iColProperty[TIMESTAMP]);
			default:
				return (iColProperty[UNKNOWN]);
		}
	}

	/**
	 * The Hashtable result is unboxed directly, so a name that is not a key makes get return null
	 * and the call throws NullPointerException; a null name also throws.
	 */
	public static int mappingSQLTypeToInt(String javaType)
	{
		return ((Integer)javaTypeToSqlType.get(javaType)).intValue();

	}
	/**
	 * Same lookup as mappingSQLTypeToInt over the nullability names; e.g. "NULLABLE" returns 1,
	 * and an unknown name throws NullPointerException.
	 */
	public static int mappingNullableType(String nullableTypeName)
	{
		return ((Integer)nullableCodes.get(nullableTypeName)).intValue();

	}

}
