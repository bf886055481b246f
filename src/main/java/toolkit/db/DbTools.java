package toolkit.db;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for building SQL text: quoting of names, parameter names (@name) in text, SQL string
 * literals, and the defaults of a connection.
 */
public class DbTools {

	/** Quote put around names that need it, when the database gives none. */
	public static String sQuoteChar = "\"";
	/** Characters besides letters, digits and '_' that names may hold unquoted. */
	public static String sExtraNameChar = "";
	/** Words besides the SQL ones that must be quoted as names, separated by commas. */
	public static String strExtraKeywords = "";

	public static final String DEF_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEF_TIME_FORMAT = "HH:mm:ss";
	public static final String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Vertical offset that dialogs need on systems other than Windows. */
	public static final int unx = 5;

	/** The value that leaves the driver's transaction isolation as it is. */
	public static final int DEFAULT_ISOLATION = -333221;

	/** Names of the special fields, by the index isSpecialField returns. */
	private static final String[] specialFields = { "User" };

	/**
	 * Commas at both ends, so ",NAME," matches whole words only: ",SUM," is found, ",SU," is not.
	 */
	private static final String sqlKeywords =
		",ABSOLUTE,ACTION,ADD,ALL,ALLOCATE,ALTER,AND,ANY,ARE,AS,ASC,ASSERTION,AT,AUTHORIZATION,AVG,"
		+ "BEGIN,BETWEEN,BIT,BIT_LENGTH,BOTH,BY,CASCADE,CASCADED,CASE,CAST,CATALOG,CHAR,CHARACTER,"
		+ "CHAR_LENGTH,CHARACTER_LENGTH,CHECK,CLOSE,COALESCE,COLLATE,COLLATION,COLUMN,COMMIT,CONNECT,"
		+ "CONNECTION,CONSTRAINT,CONSTRAINTS,CONTINUE,CONVERT,CORRESPONDING,COUNT,CREATE,CROSS,CURRENT,"
		+ "CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP,CURRENT_USER,CURSOR,DATE,DAY,DEALLOCATE,DEC,"
		+ "DECIMAL,DECLARE,DEFAULT,DEFERRABLE,DEFERRED,DELETE,DESC,DESCRIBE,DESCRIPTOR,DIAGNOSTICS,"
		+ "DISCONNECT,DISTINCT,DOMAIN,DOUBLE,DROP,ELSE,END,END-EXEC,ESCAPE,EXCEPT,EXCEPTION,EXEC,"
		+ "EXECUTE,EXISTS,EXTERNAL,EXTRACT,FALSE,FETCH,FIRST,FLOAT,FOR,FOREIGN,FOUND,FROM,FULL,GET,"
		+ "GLOBAL,GO,GOTO,GRANT,GROUP,HAVING,HOUR,IDENTITY,IMMEDIATE,IN,INDICATOR,INITIALLY,INNER,"
		+ "INPUT,INSENSITIVE,INSERT,INT,INTEGER,INTERSECT,INTERVAL,INTO,IS,ISOLATION,JOIN,KEY,"
		+ "LANGUAGE,LAST,LEADING,LEFT,LEVEL,LIKE,LOCAL,LOWER,MATCH,MAX,MIN,MINUTE,MODULE,MONTH,NAMES,"
		+ "NATIONAL,NATURAL,NCHAR,NEXT,NO,NOT,NULL,NULLIF,NUMERIC,OCTET_LENGTH,OF,ON,ONLY,OPEN,"
		+ "OPTION,OR,ORDER,OUTER,OUTPUT,OVERLAPS,PAD,PARTIAL,POSITION,PRECISION,PREPARE,PRESERVE,"
		+ "PRIMARY,PRIOR,PRIVILEGES,PROCEDURE,PUBLIC,READ,REAL,REFERENCES,RELATIVE,RESTRICT,REVOKE,"
		+ "RIGHT,ROLLBACK,ROWS,SCHEMA,SCROLL,SECOND,SECTION,SELECT,SESSION,SESSION_USER,SET,SIZE,"
		+ "SMALLINT,SOME,SPACE,SQL,SQLCODE,SQLERROR,SQLSTATE,SUBSTRING,SUM,SYSTEM_USER,TABLE,"
		+ "TEMPORARY,THEN,TIME,TIMESTAMP,TIMEZONE_HOUR,TIMEZONE_MINUTE,TO,TRAILING,TRANSACTION,"
		+ "TRANSLATE,TRANSLATION,TRIM,TRUE,UNION,UNIQUE,UNKNOWN,UPDATE,UPPER,USAGE,USER,USING,VALUE,"
		+ "VALUES,VARCHAR,VARYING,VIEW,WHEN,WHENEVER,WHERE,WITH,WORK,WRITE,YEAR,ZONE,";

	/**
	 * The index of the special field of that name (without its '@'), or -1.
	 */
	public static int isSpecialField(String name) {
		if (name == null)
			return -1;
		// "@user" and "user" both give 0, the index of "User".
		if (name.startsWith("@"))
			name = name.substring(1);
		for (int i = 0; i < specialFields.length; i++)
			if (specialFields[i].equalsIgnoreCase(name))
				return i;
		return -1;
	}

	private static boolean isNameChar(char c, String extraNameChar) {
		// Character.isLetterOrDigit takes letters and digits of any script, not just ASCII.
		return Character.isLetterOrDigit(c) || c == '_'
			|| (extraNameChar != null && extraNameChar.indexOf(c) != -1);
	}

	private static boolean isKeyword(String name, String extraKeywords) {
		// "select" becomes ",SELECT,", which the list holds.
		String up = "," + name.toUpperCase() + ",";
		if (sqlKeywords.indexOf(up) != -1)
			return true;
		if (extraKeywords != null && extraKeywords.length() != 0) {
			// Extra words are split on commas and spaces and matched ignoring case.
			StringTokenizer st = new StringTokenizer(extraKeywords, ", ");
			while (st.hasMoreTokens())
				if (st.nextToken().equalsIgnoreCase(name))
					return true;
		}
		return false;
	}

	/**
	 * The name as it must stand in SQL text: put in quotes when it is empty of name characters,
	 * starts with a digit, holds other characters or is a keyword. A name already in quotes, or no
	 * quote character, leaves it as it is.
	 */
	public static String quotedWhenNeed(String name, String extraNameChar, String quoteChar, String extraKeywords) {
		// A null or empty name, or a blank quote character, returns the name unchanged.
		if (name == null || name.length() == 0 || quoteChar == null || quoteChar.trim().length() == 0)
			return name;
		String q = quoteChar.trim();
		char open = q.charAt(0);
		// Two chars give different ends: "[]" quotes as [name]; one char is used at both ends.
		char close = q.length() > 1 ? q.charAt(1) : open;
		// The length check keeps a lone quote char from passing as a quoted name.
		if (name.charAt(0) == open && name.charAt(name.length() - 1) == close && name.length() > 1)
			return name;
		// A leading digit forces quotes: 2010sales becomes "2010sales".
		boolean need = Character.isDigit(name.charAt(0));
		for (int i = 0; !need && i < name.length(); i++)
			if (!isNameChar(name.charAt(i), extraNameChar))
				need = true;
		// Keywords are checked only for names made of name characters alone.
		if (!need)
			need = isKeyword(name, extraKeywords);
		if (!need)
			return name;
		return new StringBuffer().append(open).append(name).append(close).toString();
	}

	public static String quotedWhenNeed(String name) {
		return quotedWhenNeed(name, sExtraNameChar, sQuoteChar, strExtraKeywords);
	}

	/**
	 * Finds the first parameter name (@name, or @"name" in quotes) in src. The text before it goes
	 * into text, and src keeps what follows it. With no parameter left, text gets all of src, src
	 * is emptied and null is returned. Text in single quotes is not searched.
	 */
	public static String getFirstParameterNameInString(StringBuffer src, StringBuffer text) {
		text.setLength(0);
		String s = src.toString();
		int len = s.length();
		boolean inString = false;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// Each single quote flips the state, so a doubled quote inside a literal ('it''s')
			// flips twice and stays inside.
			if (c == '\'') {
				inString = !inString;
				continue;
			}
			// An '@' as the last char stays in the text.
			if (inString || c != '@' || i + 1 >= len)
				continue;
			int start = i + 1;
			int end;
			String name;
			if (s.charAt(start) == '"') {
				end = s.indexOf('"', start + 1);
				// An '@"' with no closing quote is kept as text and the search goes on.
				if (end == -1)
					continue;
				name = s.substring(start + 1, end);
				// Past the closing quote, so src resumes after it.
				end++;
			} else {
				end = start;
				while (end < len && isNameChar(s.charAt(end), sExtraNameChar))
					end++;
				// An '@' followed by no name char, as in "a @ b", is kept as text.
				if (end == start)
					continue;
				name = s.substring(start, end);
			}
			// "x = @p and y" returns "p", with text "x = " and src " and y".
			text.append(s.substring(0, i));
			src.setLength(0);
			src.append(s.substring(end));
			return name;
		}
		text.append(s);
		src.setLength(0);
		return null;
	}

	/**
	 * The mapping names (@name) used in the SQL text, each once, in order.
	 */
	public static Vector getMappingNamesInRawSql(String sql) {
		Vector names = new Vector();
		if (sql == null)
			return names;
		StringBuffer src = new StringBuffer(sql);
		StringBuffer text = new StringBuffer();
		String name;
		// Ends once src is used up; the text between names is not kept.
		while ((name = getFirstParameterNameInString(src, text)) != null)
			if (!names.contains(name))
				names.addElement(name);
		return names;
	}

	/**
	 * The text as an SQL string literal: in single quotes, with single quotes doubled.
	 */
	public static String makeSqlString(String s) {
		// Null gives the unquoted keyword NULL; O'Brien gives 'O''Brien'.
		if (s == null)
			return "NULL";
		StringBuffer sb = new StringBuffer("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.append('\'').toString();
	}

	/**
	 * Puts every entry of from into to, replacing entries of the same key.
	 */
	public static void updateHT(Hashtable to, Hashtable from) {
		// Either one null does nothing.
		if (to == null || from == null)
			return;
		for (Enumeration e = from.keys(); e.hasMoreElements(); ) {
			Object k = e.nextElement();
			to.put(k, from.get(k));
		}
	}

	/**
	 * Makes to a copy of from: to is emptied, then gets every entry of from.
	 */
	public static void copyHT(Hashtable from, Hashtable to) {
		// A null from leaves to empty.
		if (to == null)
			return;
		to.clear();
		updateHT(to, from);
	}

	public static boolean hasTheStringInVector(String s, Vector v) {
		if (v == null)
			return false;
		for (int i = 0; i < v.size(); i++)
			if (isStringSame(s, (String)v.elementAt(i)))
				return true;
		return false;
	}

	/**
	 * True when both are the same ignoring case; two nulls are the same.
	 */
	public static boolean isStringSame(String a, String b) {
		// Null equals only null; "" and null differ here.
		if (a == null || b == null)
			return a == b;
		return a.equalsIgnoreCase(b);
	}

	/**
	 * As isStringSame, but a null and an empty string are the same too.
	 */
	public static boolean isStringSameNull(String a, String b) {
		if (a == null)
			a = "";
		if (b == null)
			b = "";
		return a.equalsIgnoreCase(b);
	}

	/**
	 * True for the URL of the object JDBC driver (com.mirevo.jdbc.obj.ObjectDriver).
	 */
	public static boolean isMirevoObjProtocal(String url) {
		return url != null && url.toLowerCase().startsWith("jdbc:mirevo:object");
	}

	/**
	 * The operator as a formula writes it: SQL's "<>" is "!=".
	 */
	public static String toFmlOperator(String op) {
		if (op == null)
			return null;
		String prefix = "";
		String o = op.trim();
		// The "(+)" prefix is kept: "(+) <>" gives "(+)!=".
		if (o.startsWith("(+)")) {
			prefix = "(+)";
			o = o.substring(3).trim();
		}
		// "=" gives "==", as a formula tests equality with "==".
		if (o.equals("<>"))
			o = "!=";
		else if (o.equals("="))
			o = "==";
		return prefix + o;
	}

	/**
	 * The comparison operator that holds with its sides swapped: "<" gives ">".
	 */
	public static String getReversedOperator(String op) {
		if (op == null)
			return null;
		String o = op.trim();
		if (o.equals("<"))
			return ">";
		if (o.equals(">"))
			return "<";
		if (o.equals("<="))
			return ">=";
		if (o.equals(">="))
			return "<=";
		if (o.equals("*="))
			return "=*";
		if (o.equals("=*"))
			return "*=";
		// Operators whose sides swap freely ("=", "<>") and unknown ones come back trimmed.
		return o;
	}

	public static void printSQLExceptionMessage(SQLException e) {
		// Goes through the whole chain of next exceptions.
		while (e != null) {
			System.err.println("SQLState: " + e.getSQLState());
			System.err.println("Message:  " + e.getMessage());
			System.err.println("Vendor:   " + e.getErrorCode());
			e = e.getNextException();
		}
	}

	/**
	 * The isolation level to use: the query's when it sets one, else the connection's.
	 */
	public static int mergeTransactionIsolation(int connection, int query) {
		// Connection 2, query DEFAULT_ISOLATION gives 2; query 8 gives 8.
		return query != DEFAULT_ISOLATION ? query : connection;
	}

	/**
	 * The read-only setting to use: the query's when it sets one (not 0), else the connection's.
	 */
	public static int mergeReadOnly(int connection, int query) {
		// 0 means the query leaves it unset.
		return query != 0 ? query : connection;
	}

	public static boolean isWindows() {
		String os = System.getProperty("os.name");
		// The test ignores case and needs "windows" at the start.
		return os != null && os.toLowerCase().startsWith("windows");
	}

	/**
	 * The kind of database by its product name: 1 SQL Server or Sybase, 2 Access, 3 Oracle,
	 * 4 Excel, 5 DB2, 6 Informix, 0 any other.
	 */
	public static int isWhichDB(String databaseName) {
		if (databaseName == null)
			return 0;
		String n = databaseName.toUpperCase();
		// Tests run in this order and the first match wins, so "SQL SERVER" gives 1.
		if (n.indexOf("SQL SERVER") != -1 || n.indexOf("SQLSERVER") != -1 || n.indexOf("SYBASE") != -1)
			return 1;
		if (n.indexOf("ACCESS") != -1)
			return 2;
		if (n.indexOf("ORACLE") != -1)
			return 3;
		if (n.indexOf("EXCEL") != -1)
			return 4;
		if (n.indexOf("DB2") != -1)
			return 5;
		if (n.indexOf("INFORMIX") != -1)
			return 6;
		return 0;
	}

	/**
	 * True when a selected column is a computed column.
	 */
	public static boolean hasCompCols(Vector selCols) {
		if (selCols == null)
			return false;
		for (int i = 0; i < selCols.size(); i++) {
			Object o = selCols.elementAt(i);
			// Elements of other classes are skipped.
			if (o instanceof PsqlSelColumn && ((PsqlSelColumn)o).isCompCol())
				return true;
		}
		return false;
	}

	/**
	 * Joins the conditions of the list, four entries each (logic, left, operator, right), into
	 * one expression; the logic of the first condition is left out.
	 */
	public static String convertToAndExpressionString(Vector v) {
		if (v == null)
			return null;
		StringBuffer sb = new StringBuffer();
		// Elements left over after the last whole group of four are ignored:
		// "AND","a","=","1","OR","b",">","2" gives "a = 1 OR b > 2".
		for (int i = 0; i + 3 < v.size(); i += 4) {
			if (i != 0)
				sb.append(' ').append(v.elementAt(i)).append(' ');
			sb.append(v.elementAt(i + 1)).append(' ').append(v.elementAt(i + 2)).append(' ').append(v.elementAt(i + 3));
		}
		return sb.toString();
	}

	/**
	 * A new Vector with the elements of a, then those of b.
	 */
	public static Vector concatVectors(Vector a, Vector b) {
		Vector v = new Vector();
		if (a != null)
			v.addAll(a);
		if (b != null)
			v.addAll(b);
		return v;
	}

	/**
	 * True when the text can stand unquoted as an SQL name: it starts with a letter and holds
	 * only letters, digits, '_' and the characters of option.
	 */
	public static boolean canCastAsSQLIdentifier(String identifier, String option) {
		// The first char must be a letter: "_x" and "1x" fail.
		if (identifier == null || identifier.length() == 0 || !Character.isLetter(identifier.charAt(0)))
			return false;
		// option holds the extra chars allowed after the first.
		for (int i = 1; i < identifier.length(); i++)
			if (!isNameChar(identifier.charAt(i), option))
				return false;
		return true;
	}
}
