/*
 * Reads an SQL statement from a text file, strips its '--' line comments and collapses its
 * whitespace, then finds every name written after ':' or '@' (bare, or in double quotes) and
 * resolves it against the named universe database and its JDBC connection. parseStatement records
 * each resolved name as a PointEx span in a position list, with side tables mapping spans to
 * objects, objects to SQL text, and parameters to values. getResolvedStatement then rebuilds the
 * SQL by copying the text between spans and substituting each span's SQL, so parsing must fill the
 * tables before resolution. Loading runs the resolved SQL once to turn the result-set metadata
 * into StmtSelCol columns. Parameter names and parse messages are kept in static state that every
 * instance shares, and loading resets them.
 */
package jet.universe.psql;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.MappingSQLType;

public	class FileQuery
{
	/**
	 * Name under which this query is known; rename handling and nested-query references compare
	 * against it ignoring case.
	 */
	String	mappingName				= null;
	String	fileName				= null;
	/**
	 * File text after trimming but before comments are stripped and whitespace is collapsed;
	 * statement holds the stripped form that parsing scans.
	 */
	String	originalStatement		= null;
	String	statement				= null;
	/**
	 * Catalog to switch the JDBC connection to before the statement runs at load time.
	 */
	String	qualifier				= null;

	/**
	 * Result columns as StmtSelCol entries, filled from query metadata at load or from child
	 * objects in getFromJetObject.
	 */
	Vector	columns					= new Vector(8);

	/**
	 * Static, so every parse by any instance adds to the same list; loadFileQueryWithCatalog
	 * clears it before its own parse.
	 */
	static Vector		paramNames	= new Vector();
	/**
	 * Values are whatever RptPsqlQuery.getValueOfRptParameter returned, or a ParamDesc for
	 * parameters referenced by formulas; an existing entry is never overwritten during parsing.
	 */
	private	transient	Hashtable	paramValues		= new Hashtable(5);	// Hashtable(JetUParameter, ParamDesc)
	private transient	Hashtable	positionObjects = new Hashtable(5);	// Hashtable(PointEx, Object)
	private transient	Hashtable	objectSql		= new Hashtable(5);	// Hashtable(Object, String)
	private transient Hashtable	literals		= new Hashtable();	// Hashtable(PointEx, String)
	/**
	 * PointEx spans in the order the scan met them, so they ascend through the statement;
	 * resolution copies the text between consecutive spans and depends on that order.
	 */
	private	transient Vector	positions		= new Vector(2);
	private static	JetUUniverse	lastUniverse	= null;

	private static JRLogger	logger = (JRLogger)JRLogger.getLogger(FileQuery.class.getName());

	/**
	 * Messages raised by formula references during parsing; loading throws them as one
	 * newline-joined error when hasMessages is set.
	 */
	private static Vector	messages	= new Vector();
	private static boolean	hasMessages	= false;

	/**
	 * Passed as default_value when a caller gives none, so a special field of type 0 becomes an
	 * empty literal.
	 */
	private static String	emptyText = "";

	public FileQuery()
	{
	}

	/**
	 * Uses the tables of this instance, so parseStatement must run first; with no recorded spans
	 * or literals the statement comes back unchanged.
	 */
	public String getResolvedStatement(JetUUniverse universe, String dbName, JetUJDBCConnection con)
	{
		return getResolvedStatement(this.statement, this.paramValues, this.positionObjects,
			this.objectSql, this.literals, this.positions, universe, dbName, con, con.getSupportInfo(), null);
	}

	/**
	 * Parses into fresh local tables and resolves only when the parse recorded at least one name.
	 * The caller's paramValues table is filled in place when it is not null, so values computed
	 * here stay visible to the caller.
	 */
	public static String getResolvedStatement(String statement, Hashtable paramValues, JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo qtSuppInfo, SQLMapInfo sqlmapInfo)
	{
		Hashtable	myParamValues	 = (paramValues == null) ? new Hashtable() : paramValues;
		Hashtable	positionObjects  = new Hashtable();
		Hashtable	objectSql		 = new Hashtable();
		Hashtable	literals		 = new Hashtable();
		Vector		positions		 = new Vector();
		String		myStmt			 = statement;

		if(parseStatement(statement, myParamValues, positionObjects, objectSql, literals, positions, universe, dbName, con, qtSuppInfo, sqlmapInfo))
			myStmt = getResolvedStatement(statement, myParamValues, positionObjects,
				objectSql, literals, positions, universe, dbName, con, qtSuppInfo, sqlmapInfo);
		return myStmt;
	}

	public static String getResolvedStatement(String statement, Hashtable paramValues, Hashtable positionObjects, Hashtable objectSql, Vector positions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo qtSuppInfo, SQLMapInfo sqlmapInfo)
	{
		return getResolvedStatement(statement, paramValues, positionObjects, objectSql, null, positions, universe, dbName, con, qtSuppInfo, sqlmapInfo);
	}

	/**
	 * Walks the spans in order. For each span it copies the statement text from the previous
	 * span's end up to the character before the delimiter, then appends that span's SQL. Example:
	 * in "select * from t where a = :P1 " the span is x=26, y=29, so characters 0..25 are copied,
	 * the value of P1 is appended, and copying resumes at 29.
	 */
	public static String getResolvedStatement(String statement, Hashtable paramValues, Hashtable positionObjects, Hashtable objectSql, Hashtable literals, Vector positions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo qtSuppInfo, SQLMapInfo sqlmapInfo)
	{
		if (statement == null)
			return null;
		// Nothing was found to substitute.
		if (positions.size() <= 0 && (literals == null || literals.size() <= 0))
		{
			return statement;
		}

		// For a connection URL that DbTools.isMirevoObjProtocal accepts, names are left in the
		// text unresolved.
		if (DbTools.isMirevoObjProtocal(con.getURL()))
			return statement;

		Object value = null;
		StringBuffer buf = new StringBuffer();

		int	last = 0;
		int	size = positions.size();
		for (int i = 0; i < size; i++) {
			PointEx point = (PointEx)positions.elementAt(i);
			Object key = positionObjects.get(point);
			if (key != null) {
				// A parameter key normally has an entry in paramValues; other kinds of key have
				// none and fall through to the object branch below.
				value = paramValues.get(key);
				appendStringToBuffer(buf, statement, last, point.x - 1);
				if (value instanceof ParamDesc) {
					// point.I carries whether the name was written with ':' (true) or '@'.
					buf.append(RptPsqlQuery.getValueOfRptParameter(((ParamDesc)value).type, ((ParamDesc)value).getValue(), universe, con, point.I, qtSuppInfo));
				} else if (value instanceof String) {
					buf.append((String)value);
				} else {
					// The object is looked up again by span, so fields, tables and queries get
					// their SQL from objectSql or by recursion.
					value = positionObjects.get(point);
					if (value instanceof JetUFormula) {
						buf.append(RptPsqlQuery.getSqlStringOfFormula((JetUFormula)value, paramValues, universe, con, qtSuppInfo));
					} else if (value instanceof JetUField || value instanceof JetUFldQueryField ||
							   value instanceof JetUTableView) {
						buf.append(objectSql.get(value));
					} else if (value instanceof FileQuery) {
						// A nested query is resolved recursively and wrapped in parentheses so it
						// can stand where a table or subquery is expected.
						FileQuery fileQuery = (FileQuery)value;
						// the nested query shares its parameter values with this statement
						DbTools.updateHT(paramValues, fileQuery.getParameterValuePairs());
						buf.append("( " + FileQuery.getResolvedStatement(fileQuery.getStatement(), paramValues, universe, dbName, con, qtSuppInfo, sqlmapInfo) + " )");
					}
					else if (value instanceof RptPsqlQuery) {
						RptPsqlQuery	rptQuery	= (RptPsqlQuery)value;
						DbTools.updateHT(paramValues, rptQuery.getParameterValuePairs());
						buf.append("( " + rptQuery.getResolvedStatement() + " )");
					}
				}

			} else { // resolve the literals

				// A span with no object comes from a special field. If no literal was stored for
				// it, nothing is appended and the name text is simply dropped, because last still
				// moves past it.
				Object litValue = literals.get(point);
				if (litValue != null) {
					if (litValue instanceof DbDate || litValue instanceof DbTime) {
						appendStringToBuffer(buf, statement, last, point.x - 1);
						// Date and time literals go through the connection's date formatting;
						// other literals are quoted by DbTools.makeSqlString.
						buf.append(RptPsqlQuery.convertDateString(litValue.toString(), null, null, con.getSupportInfo()));
					} else {
						appendStringToBuffer(buf, statement, last, point.x - 1);
						buf.append(DbTools.makeSqlString((String)litValue));
					}
				}
			}
			// Copying resumes after the name, just past its closing quote for a quoted name.
			last = point.y;
		}
		// Copies the tail after the last span; when the last span ends at the end of the text,
		// start exceeds end and nothing is added.
		appendStringToBuffer(buf, statement, last, statement.length() - 1);
		String	ret = buf.toString();
		if (logger.isDebugEnabled()) {
			logger.debug("SQL\n" + ret);
		}

		return ret;
	}

	/**
	 * Same walk as the overload above, except that parameters take their text from namesFound. The
	 * matching parseStatement overload stores an empty string under each key, so unless the caller
	 * replaces those entries, every parameter is replaced by nothing.
	 */
	public static String getResolvedStatement(String statement, Hashtable paramValues, Hashtable positionObjects, Hashtable objectSql, Hashtable literals, Vector positions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo qtSuppInfo, SQLMapInfo sqlmapInfo,Hashtable namesFound)
		{
			if (statement == null)
				return null;
			if (positions.size() <= 0 && (literals == null || literals.size() <= 0))
			{
				return statement;
			}

			if (DbTools.isMirevoObjProtocal(con.getURL()))
				return statement;

			Object value = null;
			StringBuffer buf = new StringBuffer();

			int	last = 0;
			int	size = positions.size();
			for (int i = 0; i < size; i++) {
				PointEx point = (PointEx)positions.elementAt(i);
				Object key = positionObjects.get(point);
				if (key != null) {
					if(key instanceof JetUParameter) { // parameters take their value from namesFound, keyed by delimiter and name
						// The character at point.x is the delimiter itself, so the key is that
						// delimiter followed by the parameter's upper-case name, matching the keys
						// the parse overload writes.
						if(statement.charAt(point.x) == ':')
							value = namesFound.get(":" + ((JetUParameter) key).getResourceNameInUpperCase());
						else if(statement.charAt(point.x) == '@')
							value = namesFound.get("@" + ((JetUParameter) key).getResourceNameInUpperCase());
						else
							value = "";
					}
					else
						value = paramValues.get(key);

					appendStringToBuffer(buf, statement, last, point.x - 1);
					if (value instanceof ParamDesc) {
						buf.append(RptPsqlQuery.getValueOfRptParameter(((ParamDesc)value).type, ((ParamDesc)value).getValue(), universe, con, point.I, qtSuppInfo));
					} else if (value instanceof String) {
						buf.append((String)value);
					} else {
						value = positionObjects.get(point);
						if (value instanceof JetUFormula) {
							buf.append(RptPsqlQuery.getSqlStringOfFormula((JetUFormula)value, paramValues, universe, con, qtSuppInfo));
						} else if (value instanceof JetUField || value instanceof JetUFldQueryField ||
								   value instanceof JetUTableView) {
							buf.append(objectSql.get(value));
						} else if (value instanceof FileQuery) {
							FileQuery fileQuery = (FileQuery)value;
							// the nested query shares its parameter values with this statement
							DbTools.updateHT(paramValues, fileQuery.getParameterValuePairs());
							buf.append("( " + FileQuery.getResolvedStatement(fileQuery.getStatement(), paramValues, universe, dbName, con, qtSuppInfo, sqlmapInfo) + " )");
						}
						else if (value instanceof RptPsqlQuery) {
							RptPsqlQuery	rptQuery	= (RptPsqlQuery)value;
							DbTools.updateHT(paramValues, rptQuery.getParameterValuePairs());
							buf.append("( " + rptQuery.getResolvedStatement() + " )");
						}
					}

				} else { // resolve the literals

					Object litValue = literals.get(point);
					if (litValue != null) {
						if (litValue instanceof DbDate || litValue instanceof DbTime) {
							appendStringToBuffer(buf, statement, last, point.x - 1);
							buf.append(RptPsqlQuery.convertDateString(litValue.toString(), null, null, con.getSupportInfo()));
						} else {
							appendStringToBuffer(buf, statement, last, point.x - 1);
							buf.append(DbTools.makeSqlString((String)litValue));
						}
					}
				}
				last = point.y;
			}
			appendStringToBuffer(buf, statement, last, statement.length() - 1);
			String	ret = buf.toString();
			if (logger.isDebugEnabled()) {
				logger.debug("SQL\n" + ret);
			}

			return ret;
	}

	public String getMappingName() {
		return	mappingName;
	}

	/**
	 * Returns the first column whose name equals colName exactly (case-sensitive), or null when
	 * none matches or the list is null.
	 */
	public StmtSelCol getColumnByName(String colName) {

		StmtSelCol	ret	= null;
		int			n	= (columns == null) ? 0 : columns.size();
		for (int i = 0; i < n; i++) {
			StmtSelCol	column = (StmtSelCol)columns.elementAt(i);
			if (column.name.equals(colName)) {
				ret = column;
				break;
			}
		}
		return	ret;
	}

	public void putToJetObject(JetObject object) {
		if (object == null)
			return;
		if (object instanceof JetFileQuery)
			((JetFileQuery)object).init(this);
	}

	/**
	 * Despite the parameter name, statement is a file path. The file is read in chunks of up to
	 * 4096 chars until read returns no more, then trimmed and stripped. A missing or unreadable
	 * file leaves every field unchanged, because both exceptions are caught silently.
	 */
	public void update(String statement) {

		String text = null;
		try {
			InputStreamReader	r			= new FileReader(statement);
			int					skip		= 0;
			int					gulps		= 4 * 1024;
			StringBuffer		sqlText		= new StringBuffer();
			char[]				text_buf	= new char[gulps];

			for (int chars = 0; (chars = r.read(text_buf, skip, gulps)) > 0; ) {
				sqlText.append(text_buf, 0, chars);
			}
			r.close();
			text = sqlText.toString().trim();
			originalStatement = text;
			fileName = statement;
			qualifier = qualifier;
			text = removeString(text);
			this.statement = text;
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		}
	}

	/**
	 * Fills this instance's tables so the instance getResolvedStatement can substitute;
	 * prepareFileQuery calls it for nested queries.
	 */
	public boolean parseStatement(JetUUniverse universe, String dbName, JetUJDBCConnection con) {

		return parseStatement(statement, paramValues, positionObjects, objectSql, literals, positions, universe, dbName, con, con.getSupportInfo(), null, emptyText);
	}

	// default_value is used for dropped special fields
	public boolean parseStatement(JetUUniverse universe, String dbName, JetUJDBCConnection con, String default_value) {

		return parseStatement(statement, paramValues, positionObjects, objectSql, literals, positions, universe, dbName, con, con.getSupportInfo(), null, default_value);
	}

	/**
	 * Overloads that fill in null literals and/or emptyText as the default; without a literals
	 * table, special fields are neither recorded nor substituted.
	 */
	public static boolean parseStatement(String thisStmt, Hashtable thisParamValues, Hashtable thisPositionObjects, Hashtable thisObjectSql, Vector thisPositions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo supportInfo, SQLMapInfo mapInfo)
	{
		return parseStatement(thisStmt, thisParamValues, thisPositionObjects, thisObjectSql, null, thisPositions, universe, dbName, con, supportInfo, mapInfo, emptyText);
	}

	public static boolean parseStatement(String thisStmt, Hashtable thisParamValues, Hashtable thisPositionObjects, Hashtable thisObjectSql, Vector thisPositions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo supportInfo, SQLMapInfo mapInfo, String default_value)
	{
		return parseStatement(thisStmt, thisParamValues, thisPositionObjects, thisObjectSql, null, thisPositions, universe, dbName, con, supportInfo, mapInfo, default_value);
	}

	public static boolean parseStatement(String thisStmt, Hashtable thisParamValues, Hashtable thisPositionObjects, Hashtable thisObjectSql, Hashtable literals, Vector thisPositions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo supportInfo, SQLMapInfo mapInfo)
	{
		return parseStatement(thisStmt, thisParamValues, thisPositionObjects, thisObjectSql, literals, thisPositions, universe, dbName, con, supportInfo, mapInfo, emptyText);
	}

	/**
	 * Scans left to right. Each ':' or '@' starts a name, either quoted ("..." up to the next
	 * quote, spaces allowed) or an identifier. Every name found goes to resolveQueryName, which
	 * records a span when it can resolve it. Returns true when at least one name resolved.
	 */
	public static boolean parseStatement(String thisStmt, Hashtable thisParamValues, Hashtable thisPositionObjects, Hashtable thisObjectSql, Hashtable literals, Vector thisPositions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo supportInfo, SQLMapInfo mapInfo, String default_value)
	{
		// Only the span tables are reset; paramValues, objectSql and literals keep earlier
		// entries, so a parameter value set before is reused.
		thisPositionObjects.clear();
		thisPositions.removeAllElements();

		// A null universe or connection means nothing can be resolved, so the statement is
		// reported as having no names.
		if (thisStmt == null || universe == null || con == null) {
			return false;
		}
		int				size = thisStmt.length();
		StringBuffer	buf  = new StringBuffer();
		// One PointEx is reused while scanning; a copy is passed on each time, so stored spans are
		// not changed by later matches.
		PointEx			p	 = new PointEx();
		char			c	 = 0;
		boolean			ret  = false;

		for (int i = 0; i < size; i++) {
			c = thisStmt.charAt(i);
			switch (c) {
			case ':':
			case '@':
				char delim = c;
				p.x = i;
				if (++i < size) {
					c = thisStmt.charAt(i);
					buf.setLength(0);
					// For a quoted name the span runs from the delimiter to just past the closing
					// quote. Without a closing quote the loop runs to the end of the text and
					// nothing is recorded.
					if (c == '"') {
						i++;

						while (i < size) {
							c = thisStmt.charAt(i);
							if (c == '"') {
								p.y = i + 1;
								if (resolveFileQueryName(buf.toString(), new PointEx(p), thisParamValues, thisPositionObjects, thisObjectSql, thisPositions,
									universe, dbName, con, (delim == ':'), supportInfo, mapInfo, default_value))
								{
									ret = true;
								}
								break;
							}
							buf.append(c);
							i++;
						}
					} else {
						// Example: ":Amount1 >" collects "Amount1" and stops at the space, giving
						// p.y as that space's index; ":1a" collects nothing because a digit cannot
						// start the name.
						int	start = i;

						// an identifier: letters, digits and '_', not starting with a digit
						while (true) {
							if (!(i == start && c >= '0' && c <= '9') &&
									((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
									(c == '_') || (c >= '0' && c <= '9')))
							{
								buf.append(c);
							} else {
								break;
							}
							if (++i >= size)
								break;
							c = thisStmt.charAt(i);
						}
						// An empty name, such as a lone ':' or one followed by a non-name
						// character, is skipped and stays in the text.
						if (buf.length() > 0) {
							p.y = i;
							if (resolveQueryName(buf.toString(), new PointEx(p), thisParamValues, thisPositionObjects, thisObjectSql, literals, thisPositions,
								universe, dbName, con, (delim == ':'), supportInfo, mapInfo, default_value))
							{
								ret = true;
							}
						}
					}
				}
			}
		}
		return ret;
	}

	// Also records each resolved name, prefixed with its delimiter, in namesFound.
	public static boolean parseStatement(String thisStmt, Hashtable thisParamValues, Hashtable thisPositionObjects, Hashtable thisObjectSql, Hashtable literals, Vector thisPositions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, JetUJdbcSupportInfo supportInfo, SQLMapInfo mapInfo, String default_value,Hashtable namesFound)
	{
		thisPositionObjects.clear();
		thisPositions.removeAllElements();

		if (thisStmt == null || universe == null || con == null) {
			return false;
		}
		int				size = thisStmt.length();
		StringBuffer	buf  = new StringBuffer();
		PointEx			p	 = new PointEx();
		char			c	 = 0;
		boolean			ret  = false;

		// Same scan as the overload above, with the two delimiters handled in separate cases. Each
		// resolved name is also recorded in namesFound as delimiter plus upper-case name, with an
		// empty string as its value.
		for (int i = 0; i < size; i++) {
			c = thisStmt.charAt(i);
			switch (c) {
			case ':':
				char delim = c;
				p.x = i;
				if (++i < size) {
					c = thisStmt.charAt(i);
					buf.setLength(0);
					if (c == '"') {
						i++;

						while (i < size) {
							c = thisStmt.charAt(i);
							if (c == '"') {
								p.y = i + 1;
								if (resolveFileQueryName(buf.toString(), new PointEx(p), thisParamValues, thisPositionObjects, thisObjectSql, thisPositions,
									universe, dbName, con, (delim == ':'), supportInfo, mapInfo, default_value))
								{
									ret = true;
									// The key is built from the scanned text in upper case, so
									// ":amount" and ":AMOUNT" share one entry.
									namesFound.put(":"	+ buf.toString().toUpperCase(),"");
								}
								break;
							}
							buf.append(c);
							i++;
						}
					} else {
						int	start = i;

						// an identifier: letters, digits and '_', not starting with a digit
						while (true) {
							if (!(i == start && c >= '0' && c <= '9') &&
									((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
									(c == '_') || (c >= '0' && c <= '9')))
							{
								buf.append(c);
							} else {
								break;
							}
							if (++i >= size)
								break;
							c = thisStmt.charAt(i);
						}
						if (buf.length() > 0) {
							p.y = i;
							if (resolveQueryName(buf.toString(), new PointEx(p), thisParamValues, thisPositionObjects, thisObjectSql, literals, thisPositions,
								universe, dbName, con, (delim == ':'), supportInfo, mapInfo, default_value))
							{
								ret = true;
								namesFound.put(":"	+ buf.toString().toUpperCase(),"");
							}
						}
					}
				}
				break;
			case '@':
				char delim2 = c;
				p.x = i;
				if (++i < size) {
					c = thisStmt.charAt(i);
					buf.setLength(0);
					if (c == '"') {
						i++;

						while (i < size) {
							c = thisStmt.charAt(i);
							if (c == '"') {
								p.y = i + 1;
								if (resolveFileQueryName(buf.toString(), new PointEx(p), thisParamValues, thisPositionObjects, thisObjectSql, thisPositions,
									universe, dbName, con, (delim2 == ':'), supportInfo, mapInfo, default_value))
								{
									ret = true;
									namesFound.put("@"	+ buf.toString().toUpperCase(),"");
								}
								break;
							}
							buf.append(c);
							i++;
						}
					} else {
						int	start = i;

						// an identifier: letters, digits and '_', not starting with a digit
						while (true) {
							if (!(i == start && c >= '0' && c <= '9') &&
									((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
									(c == '_') || (c >= '0' && c <= '9')))
							{
								buf.append(c);
							} else {
								break;
							}
							if (++i >= size)
								break;
							c = thisStmt.charAt(i);
						}
						if (buf.length() > 0) {
							p.y = i;
							if (resolveQueryName(buf.toString(), new PointEx(p), thisParamValues, thisPositionObjects, thisObjectSql, literals, thisPositions,
								universe, dbName, con, (delim2 == ':'), supportInfo, mapInfo, default_value))
							{
								ret = true;
								namesFound.put("@"	+ buf.toString().toUpperCase(),"");
							}
						}
					}
				}
			}
			
		}
		return ret;
	}

	/**
	 * Quoted names resolve like bare ones, except that no literals table is passed, so a quoted
	 * special field is not recorded.
	 */
	private static boolean resolveFileQueryName(String str, PointEx pnt, Hashtable tparamValues, Hashtable tpositionObjects, Hashtable tobjectSql, Vector tpositions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, boolean delim, JetUJdbcSupportInfo supportInfo, SQLMapInfo mapInfo, String default_value)
	{
		return resolveQueryName(str, pnt, tparamValues, tpositionObjects, tobjectSql, null, tpositions,
			universe, dbName, con, delim, supportInfo, mapInfo, default_value);
	}

	/**
	 * Tries, in order: special field, resource of the universe database, table or view of the
	 * connection, universe query, file query of the connection. The first match records the span
	 * and its SQL. Returns false when nothing matches, and the name then stays in the text as
	 * written.
	 */
	private static boolean resolveQueryName(String str, PointEx pnt, Hashtable tparamValues, Hashtable tpositionObjects, Hashtable tobjectSql, Hashtable literals, Vector tpositions,
		JetUUniverse universe, String dbName, JetUJDBCConnection con, boolean delim, JetUJdbcSupportInfo supportInfo, SQLMapInfo mapInfo, String default_value)
	{
		// Qualification pattern and naming characters for the target database; supportInfo takes
		// precedence over the connection's own support info.
		int		schemafiier= con.getQualifiedNamePattern();
		String	extraChar  = "";
		String	quoteChar  = "\"";
		String	extraWords = "";

		if (supportInfo != null)
		{
			extraChar  = supportInfo.getExtraNameChar();
			quoteChar  = supportInfo.getQuoteChar();
			extraWords = supportInfo.getExtraKeywords();
		}
		else
			if (con != null)
			{
				extraChar  = con.getSupportInfo().getExtraNameChar();
				quoteChar  = con.getSupportInfo().getQuoteChar();
				extraWords = con.getSupportInfo().getExtraKeywords();
			}

		boolean				ret = false;
		// Records the delimiter on the span; resolution passes it on when formatting a parameter
		// value.
		pnt.I = delim;
		JetUDBTreeNode res = universe.getDatabase(dbName).getResourceByName(str);
		int	specialFieldType=DbTools.isSpecialField(str);
		// Special fields are checked before the resource lookup, so a special-field name wins even
		// when a resource of that name exists.
		if (specialFieldType!=-1)
		{
			if (literals != null)
			{
				switch(specialFieldType){
				// Only type 0 stores a literal; other special-field types get a span with no
				// literal, and their text is removed at resolution.
				case 0:
					// the default value stands in for the special field
					literals.put(pnt, ((default_value != null)? default_value:new String("")) );
					break;
				}
				tpositions.addElement(pnt);
				ret = true;
			}
		} else if (res != null) {
			if (res instanceof JetUParameter) {
				if (!paramNames.contains(str))
					paramNames.addElement(str);
				JetUParameter	param = (JetUParameter)res;
				// The first value computed for a parameter is kept, so a value already placed in
				// tparamValues by the caller or by a nested query is not recomputed.
				if (tparamValues.get(param) == null) {
					tparamValues.put(param, RptPsqlQuery.getValueOfRptParameter(param.type.get(), param.getValue(), universe, con, delim, supportInfo));
				}
				tpositionObjects.put(pnt, param);
				tpositions.addElement(pnt);
				ret = true;
			} else if (res instanceof JetUFormula) {
				// A formula gets an empty objectSql entry; its SQL is produced at resolution time
				// by RptPsqlQuery.getSqlStringOfFormula.
				tobjectSql.put(res, "");
				tpositionObjects.put(pnt, res);
				tpositions.addElement(pnt);
				// only constant formulas without field references can be used here
				if(((JetUFormula)res).isConstant()){
					if(((JetUFormula)res).getRefFormuFld().size()>0){
						String	message=JResource.getMessage("CAT_113",res.getResourceName());
						messages.add(message);
						hasMessages=true;
					}
				}else{
					String	message=JResource.getMessage("CAT_114",res.getResourceName());
					messages.add(message);
					hasMessages=true;
				}
				// Parameters referenced by the formula are registered with their ParamDesc so
				// resolving the formula can find their values.
				Vector	refParams=((JetUFormula)res).getRefParamFld();
				for(int i=0;i<refParams.size();i++){
					String	refParamName=(String)refParams.elementAt(i);
					JetUParameter param=(JetUParameter)universe.getDatabase(dbName).getResourceByName(refParamName);
					if (!paramNames.contains(refParamName))
						paramNames.addElement(refParamName);
					if (tparamValues.get(param) == null) {
						tparamValues.put(param, param.getParamDesc());
					}
				}
				return true;
			} else if (res instanceof JetUField) {
				// A field becomes the qualified table name plus "." plus the quoted column name,
				// or just the quoted column when it has no table.
				JetUField fld = (JetUField)res;
				JetUTableView fromTbl = fld.getTable();
				String sql;
				if (fromTbl != null) {
					sql = PsqlTable.getQaulifiedName(schemafiier,
							fromTbl.getQualifier(), fromTbl.getOwner(),
							fromTbl.getTableName(), fromTbl.getResourceName(),
							extraChar, quoteChar, extraWords, mapInfo);
					sql += "." + PsqlColumn.getQuotedName(fld.getFldName(), fld.getResourceName(), extraChar, quoteChar, extraWords, mapInfo);
				} else {
					sql = PsqlColumn.getQuotedName(fld.getFldName(), fld.getResourceName(), extraChar, quoteChar, extraWords, mapInfo);
				}
				tobjectSql.put(res, sql);
				tpositionObjects.put(pnt, res);
				tpositions.addElement(pnt);
				ret = true;
			} else if (res instanceof JetUFldQueryField) {
				JetUFldQueryField fqfld = (JetUFldQueryField)res;
				String sql;
				PsqlSelColumn selColumn=fqfld.getPsqlSelColumn();
				if(selColumn!=null){
					// a computed column is resolved as an expression
					if(selColumn.isCompCol()){
						String	fluffed = selColumn.getExpressionOfCompCol();
						fluffed = FileQuery.getResolvedStatement(fluffed, tparamValues, universe, dbName, con, supportInfo, mapInfo);
						sql=fluffed;
					}else {
						PsqlTable		ptab	= selColumn.getPsqlTable();
						if(ptab!=null){
							sql = ptab.getQaulifiedNameCorr(schemafiier, extraChar, quoteChar, extraWords, mapInfo); 
							sql += "." + selColumn.getQuotedName(extraChar, quoteChar, extraWords, mapInfo);
						}else{
						JetUTableView fromTbl=fqfld.getTable();
						sql = PsqlTable.getQaulifiedName(schemafiier,
							fromTbl.getQualifier(), fromTbl.getOwner(),
							fromTbl.getTableName(), fromTbl.getResourceName(),
							extraChar, quoteChar, extraWords, mapInfo);
						sql += "." + PsqlColumn.getQuotedName(fqfld.getFldName(), fqfld.getResourceName(), extraChar, quoteChar, extraWords, mapInfo);
						}
					}
				}else{
					JetUTableView fromTbl=fqfld.getTable();
					sql = PsqlTable.getQaulifiedName(schemafiier,
						fromTbl.getQualifier(), fromTbl.getOwner(),
						fromTbl.getTableName(), fromTbl.getResourceName(),
						extraChar, quoteChar, extraWords, mapInfo);
					sql += "." + PsqlColumn.getQuotedName(fqfld.getFldName(), fqfld.getResourceName(), extraChar, quoteChar, extraWords, mapInfo);
				}
				tobjectSql.put(res, sql);
				tpositionObjects.put(pnt, res);
				tpositions.addElement(pnt);
				ret = true;
			}
		} else {
			// Names that are not resources are looked up as tables or views of the connection.
			// This path uses the qualified-name call without the naming-character arguments.
			JetUTableView	tab = con.GetTableOrViewByResourceName(str);
				if (tab != null )
				{
					tobjectSql.put(tab,  PsqlTable.getQaulifiedName(schemafiier,
							tab.getQualifier(), tab.getOwner(),
							tab.getTableName(),tab.getResourceName(),
							mapInfo));
					tpositionObjects.put(pnt, tab);
					tpositions.addElement(pnt);
					ret = true;
				}
				else
				{
					JetUQuery	query = universe.getDatabase(dbName).GetQueryByResourceName(str);

					if (query == null) {
						JetUFileQuery	fquery = con.GetFileQueryByResourceName(str);

						if (fquery != null) {
							FileQuery	fq = fquery.getFileQuery();
							// merge the nested query's parameters and positions into these tables
							prepareFileQuery(fq, tparamValues, tpositionObjects, universe, dbName, con);

							// Concatenating with "" turns a null mapping name into "null" instead
							// of storing null in the Hashtable, which would throw.
							tobjectSql.put(fq, fq.getMappingName() + "");
							tpositionObjects.put(pnt, fq);
							tpositions.addElement(pnt);
							ret = true;
						}
					} else {
						RptPsqlQuery	rptQuery = query.getPsqlQuery();
						// Reparses the report query's where clause and copies its parameter and
						// span tables into these, as prepareFileQuery does for file queries.
						preparePsqlQuery(rptQuery, tparamValues, tpositionObjects);

						tobjectSql.put(rptQuery, rptQuery.getMappingName() + "");
						tpositionObjects.put(pnt, rptQuery);
						tpositions.addElement(pnt);
						ret = true;
					}
				}
		}
		return ret;
	}

	/**
	 * Renames, ignoring case, a parameter, field, table, formula or query referenced by this
	 * statement. It updates the parameter's ParamDesc name together with the resource name, so
	 * parameter values and span objects agree with the new name.
	 */
	public void update(String oldValue, String newValue) {
		// update the ParamDesc name.
		Enumeration keys = paramValues.keys();
		while (keys.hasMoreElements()) {
			JetUParameter paramObj = (JetUParameter)keys.nextElement();
			if (paramObj.getResourceName().equalsIgnoreCase(oldValue)) {
				ParamDesc	pd = paramObj.getParamDesc();
				// The parameter's ParamDesc is renamed and set back so the parameter and its
				// descriptor carry the same name.
				pd.name = newValue;
				paramObj.setParameter(pd);
				paramObj.setResourceName(newValue);
				Object value = paramValues.get(paramObj);
				if (value instanceof ParamDesc) {
					((ParamDesc)value).name = newValue;
				}
				// The entry is removed and put back under the renamed key.
				paramValues.remove(paramObj);
				paramValues.put(paramObj, value);
			}
		}
		// The flag is reset after each key so only matched entries are reinserted.
		boolean	changed = false;// update the objectSql object.
		keys = objectSql.keys();
		while (keys.hasMoreElements()) {
			Object	obj = keys.nextElement();
			if (obj instanceof JetUResourceEntity) {
				JetUResourceEntity	entity = (JetUResourceEntity)obj;
				if (entity.getResourceName().equalsIgnoreCase(oldValue)) {
					entity.setResourceName(newValue);
					obj = entity;
					changed = true;
				}
			} else if (obj instanceof RptPsqlQuery) {
				RptPsqlQuery	query = (RptPsqlQuery)obj;
				if (query.getMappingName().equalsIgnoreCase(oldValue)) {
					query.setMappingName(newValue);
					obj = query;
					changed = true;
				}
			}
			if (changed) {
				Object value = objectSql.get(obj);
				objectSql.remove(obj);
				objectSql.put(obj, value);
				changed = false;
			}
		}
		// update the positionObjects object.
		keys = positionObjects.keys();
		changed = false;
		while (keys.hasMoreElements()) {
			Object	key		= keys.nextElement();
			Object	obj = positionObjects.get(key);
			if (obj instanceof JetUParameter) {
				JetUParameter	paramObj = (JetUParameter)obj;
				if (paramObj.getResourceName().equalsIgnoreCase(oldValue)) {
					ParamDesc	pd = paramObj.getParamDesc();
					pd.name = newValue;
					paramObj.setParameter(pd);
					paramObj.setResourceName(newValue);
					changed = true;
				}
			} else if (obj instanceof JetUField || obj instanceof JetUFldQueryField ||
					obj instanceof JetUTableView || obj instanceof JetUFormula) {
				JetUResourceEntity	entity = (JetUResourceEntity)obj;
				if (entity.getResourceName().equalsIgnoreCase(oldValue)) {
					entity.setResourceName(newValue);
					changed = true;
				}

			} else if (obj instanceof FileQuery) {
				FileQuery	query = (FileQuery)obj;
				if (query.mappingName.equalsIgnoreCase(oldValue)) {
					query.mappingName = newValue;
					obj = query;
					changed = true;
				}
			} else if (obj instanceof RptPsqlQuery) {
				RptPsqlQuery	query = (RptPsqlQuery)obj;
				if (query.getMappingName().equalsIgnoreCase(oldValue)) {
					query.setMappingName(newValue);
					obj = query;
					changed = true;
				}
			}
			// The span key itself is unchanged; reinsertion rebinds it to the renamed object.
			if (changed) {
				positionObjects.remove(key);
				positionObjects.put(key, obj);
				changed = false;
			}
		}
	}

	/**
	 * Snapshot of the static list, so it holds names collected by every parse since the last load
	 * cleared it, not only this instance's names.
	 */
	public String[] getParamNames() {

		String[] names = new String [paramNames.size()];
		for (int i = 0; i < paramNames.size(); i++) {
			names[i] = (String)paramNames.elementAt(i);
		}
		return	names;
	}

	public Vector getColumns() {

		return	columns;
	}

	public Hashtable getParameterObjectPairs() {

		return	positionObjects;
	}

	private static FileQuery loadFileQuery(String statement, JetUUniverse universe, String dbName)
		throws BadFileQueryException
	{
		return loadFileQueryWithCatalog(statement, universe, dbName, null);
	}

	/**
	 * Reads the file, resolves its names, runs the result once on the first connection of the
	 * database and builds the column list from the result-set metadata. Any failure ends in a
	 * BadFileQueryException carrying the most specific message available, starting from the
	 * generic CAT_81.
	 */
	private static FileQuery loadFileQueryWithCatalog(String statement, JetUUniverse universe, String dbName, String qualifier)
		throws BadFileQueryException
	{
		// Static, so it records the universe of the most recent load by any instance.
		lastUniverse = universe;
		String message = JResource.getMessage("CAT_81");
		String text = null;
		FileQuery	fileQuery = null;
		JetUJDBCConnection con = null;
		try {
			InputStreamReader	r			= new FileReader(statement);
			int					skip		= 0;
			int					gulps		= 4 * 1024;
			StringBuffer		sqlText		= new StringBuffer();
			char[]				text_buf	= new char[gulps];

			for (int chars = 0; (chars = r.read(text_buf, skip, gulps)) > 0; ) {
				sqlText.append(text_buf, 0, chars);
			}
			r.close();
			text = sqlText.toString().trim();

			// The database must have at least one connection; the first one is used.
			Vector connections = universe.getDatabase(dbName).getConnections();
			if (connections.size() == 0) {
				throw new BadFileQueryException(JResource.getMessage("CAT_82"));
			}
			con = (JetUJDBCConnection)connections.elementAt(0);
			// Recorded before parsing so the connection can be opened later only if it was not
			// already open.
			boolean	connected = con.isConnecting();

			fileQuery = new FileQuery();
			fileQuery.fileName = statement;
			fileQuery.qualifier = qualifier;
			fileQuery.originalStatement = text;
			// The stripped text is stored, and the parse below works on it; originalStatement
			// keeps the file text as read.
			text = FileQuery.removeString(text);
			fileQuery.statement = text;

			// Static parse state is cleared here so messages and parameter names reflect this load
			// only.
			hasMessages = false;
			messages.clear();
			paramNames.removeAllElements();
			// Resolution happens only when the parse found at least one name; the resolved text is
			// what gets executed, while fileQuery.statement keeps the unresolved form.
			if(parseStatement(text, fileQuery.paramValues, fileQuery.positionObjects, fileQuery.objectSql, fileQuery.literals, fileQuery.positions, universe, dbName, con, con.getSupportInfo(), null)) {
				text = FileQuery.getResolvedStatement(text, fileQuery.paramValues, fileQuery.positionObjects, fileQuery.objectSql, fileQuery.literals, fileQuery.positions, universe, dbName, con, con.getSupportInfo(), null);
			}

			// messages collected while parsing abort the import
			if(hasMessages){
				String	message1="";
				for(int i=0;i<messages.size();i++){
					if(i>0)
						message1+="\n";
					message1+=(String)messages.elementAt(i);
				}
				throw new Exception(message1);
			}

			if (logger.isDebugEnabled()) {
				logger.debug("SQL_Imported\n****"+text+"****");
			}

			// Parsing has to come first: it only uses the connection's naming rules, while running
			// the query needs it open.
			if (!connected)
				con.connect();

			Connection conn = con.getConnection();
			// The catalog is switched only when it differs, ignoring case, and a failure to switch
			// is ignored, so the query then runs in the current catalog.
			if(qualifier!= null && !qualifier.equalsIgnoreCase(conn.getCatalog()) ){
				try{
					conn.setCatalog(qualifier);
				}catch(Exception ex){
				}
			}

			DatabaseMetaData	metaData = conn.getMetaData();
			Object				parms[]	 = null;
			Object				obuf[]	 = null;
			Statement			stmt	= conn.createStatement();
			// The statement is really executed, so a query that returns many rows is fully run
			// just to read its column metadata.
			ResultSet			results	= stmt.executeQuery(text);
			ResultSetMetaData	mdata	= results.getMetaData();
			int columncount = mdata.getColumnCount();
			String			newSQL	 = null;
			Vector			orgCols	 = new Vector();
			int				index	 = 0;
			int				col, colLen;

			String	catalog	  = null;
			String	schema	  = null;
			String	tableName = null;
			String	name = null;
			int	sqlType = Types.OTHER;
			String	typeName= null;
			int		scale	= 0;
			int		prec	= 0;

			// JDBC column indexes start at 1.
			for (col = 1; col <= columncount; col++) {
				colLen	= mdata.getColumnDisplaySize(col);
				try {
					prec = mdata.getPrecision(col);
				}
				catch (NumberFormatException ex) {
					prec = colLen;
				}
				scale	= mdata.getScale(col);

				// Drivers that fail on catalog, schema or table name leave all three null instead
				// of aborting.
				try {
					catalog = mdata.getCatalogName(col);
					schema = mdata.getSchemaName(col);
					tableName	= mdata.getTableName(col);
				}
				catch (Exception ex) {
					catalog = null;
					schema = null;
					tableName = null;
				}
					try {
						sqlType = mdata.getColumnType(col);
						typeName = mdata.getColumnTypeName(col);
						name = mdata.getColumnName(col);
					}
					catch (Exception ex) {}

				// HSQL may report no precision or scale
				if(metaData.getDatabaseProductName().toUpperCase().indexOf("HSQL")!= -1)
				{
					// With no precision from HSQL, BIT and BOOLEAN get 1 and every other type gets
					// 100; numeric types with scale 0 or less get scale 10.
					if(prec<=0)
					{
						if(sqlType==Types.BIT || sqlType==Types.BOOLEAN){
							prec=1;
						}else{
							prec=100;
						}
					}
					if ((sqlType==Types.NUMERIC || sqlType==Types.DOUBLE || sqlType==Types.DECIMAL ||
						 sqlType==Types.FLOAT || sqlType==Types.REAL) && scale<=0)
					{
						scale = 10;
					}
				}

				// map Oracle NUMBER columns to DOUBLE or DECIMAL
				if(metaData.getDatabaseProductName().toUpperCase().indexOf("ORACLE")!= -1 &&
					sqlType == Types.NUMERIC)
				{
					// Oracle NUMERIC is mapped on scale. Scale -127 becomes DOUBLE with scale 0;
					// scale 0 with precision 0 becomes DOUBLE with precision 126; any other case
					// becomes DECIMAL. Example: NUMBER(10,2) gives DECIMAL, precision 10, scale 2.
					if(scale == -127)
					{
						sqlType = Types.DOUBLE;
						typeName = "DOUBLE";
						scale = 0;
					}
					else if(scale==0)
					{
						if(prec == 0){
							sqlType=Types.DOUBLE;
							typeName = "DOUBLE";
							prec = 126;
						}else{
							sqlType=Types.DECIMAL;
							typeName = "DECIMAL";					}
					}
					else
					{
						sqlType=Types.DECIMAL;
						typeName = "DECIMAL";
					}
				}

				// fall back to the display size when no precision is reported
				if (prec <= 0 && colLen>0) {
					// Example: a column reporting precision 0 and display size 20 gets precision
					// 20.
					prec = colLen;

					if (logger.isDebugEnabled()) {
						String [] args = new String [] {name, tableName, String.valueOf(colLen)};
						logger.debug("FileQuery.create() - " + statement + "\n" + JResource.getMessage("PSQL_PRECISION_IS_0", args));
					}
				}

				// a negative scale is treated as 0
				if (scale < 0) {
					// This also catches negative scales left by any driver, other than the Oracle
					// -127 case already handled.
					if (logger.isDebugEnabled()) {
						String [] args = new String [] {name, tableName, String.valueOf(scale)};
						logger.debug("FileQuery.create() - " + statement + "\n" + JResource.getMessage("PSQL_SCALE_LESS_THAN_0", args));
					}

					scale = 0;
				}

				boolean isArrayString = false;

			    // for arrays, the base type is read from the first row
			    if (sqlType == Types.ARRAY) {
					isArrayString = true;
					// Reading the base type advances the cursor; with no rows the type stays
					// ARRAY.
					if (results.next()) {
						java.sql.Array tstColValue = results.getArray(col);
						sqlType = tstColValue.getBaseType();
					}
				}

				// The mapped SQL type and the adjusted precision and scale are stored; precision
				// is given for both size arguments.
				StmtSelCol	column = new StmtSelCol(catalog,
													schema,
													tableName,
													name,
													MappingSQLType.mapColType(sqlType),
													typeName,
													prec,
													prec,
													scale,
													10,
													mdata.isNullable(col),
													null,
													isArrayString);
				orgCols.addElement(column);

			}

			// On success the connection is closed here whether or not it was open on entry; close
			// failures are ignored.
			try {
				results.close();
				stmt.close();
				con.disconnect();

			} catch (Exception x) {
			}
			// Columns are assigned only after every column was read, so a failure leaves the query
			// null rather than partly built.
			fileQuery.columns = orgCols;
		} catch (FileNotFoundException ex) {
			if (logger.isDebugEnabled()) {
				logger.debug("SQL\n"+ text);
				if (logger.isErrorEnabled())
					logger.error("", ex);
			}
			// A missing file gets its own message naming the path.
			fileQuery = null;
			message = JResource.getMessage("CAT_57", statement);
		} catch (Exception ex) {
			if (logger.isDebugEnabled()) {
				logger.debug("SQL\n" + text);
				if (logger.isErrorEnabled())
					logger.error("", ex);
			}
			fileQuery = null;
			// Any other failure, including the joined parse messages, becomes the message of the
			// BadFileQueryException thrown below.
			if (ex instanceof ClassNotFoundException) {
				message = "Class " + ex.getMessage() + " not found.";
			} else {
				message = ex.getMessage();
			}
		} finally {
			// On the failure paths an open connection is closed too.
			try {
				if (con != null && con.isConnecting())
					con.disconnect();
			} catch(SQLException e){
			}

		}
		if(fileQuery == null)
			throw new BadFileQueryException(message);

		return fileQuery;
	}

	/**
	 * Parses a nested file query with its own tables, then copies its parameter values and span
	 * objects into the caller's tables. Any exception is swallowed, so an unresolvable nested
	 * query adds nothing.
	 */
	public static void prepareFileQuery(FileQuery fileQuery, Hashtable tparamValues, Hashtable tpositionObjects,
										JetUUniverse universe, String dbName, JetUJDBCConnection con)
	{
		try {
			fileQuery.parseStatement(universe, dbName, con);

			DbTools.copyHT(fileQuery.getParameterValuePairs(), tparamValues);
			DbTools.copyHT(fileQuery.getParameterObjectPairs(), tpositionObjects);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Restores fields from a JetFileQuery and appends the column children to the current column
	 * list; the object's memory is cleared afterwards.
	 */
	public void getFromJetObject(JetObject object) {

		if (object == null)
			return;
		if (object instanceof JetFileQuery) {
			JetFileQuery	o = (JetFileQuery)object;
			mappingName			= o.mappingName.get();
			fileName			= o.file.get();
			statement			= o.stmt.get();
			originalStatement	= o.origStmt.get();
			// an empty original statement falls back to the statement
			if (originalStatement.trim().length() == 0) {
				// A blank stored original statement is replaced with the statement, so
				// getOriginalStatement is not blank whenever the statement has text.
				originalStatement = statement;
			}
			qualifier			= o.qualifier.get();
			Vector	children = o.getChildren();
			int		n		 = children.size();
			for (int i = 0; i < n; i++) {
				JetObject child = (JetObject)children.elementAt(i);
				if (child instanceof JetStmtSelCol) {
					StmtSelCol	column = ((JetStmtSelCol)child).makeStmtSelCol();
					columns.addElement(column);
				}
			}

			((JetFileQuery)object).clearMem();
		}
	}

	public String getQualifier(){
		return qualifier;
	}

	public	void setQualifier(String value)
	{
		qualifier=value;
	}

	public Hashtable getParameterValuePairs() {

		return	paramValues;
	}

	/**
	 * Removes temp repeatedly until indexOf finds no occurrence, so occurrences formed by earlier
	 * removals go too. Example: removeString("aabb", "ab") gives "ab" and then "".
	 */
	public static String removeString(String text, String temp){
		int pos = text.indexOf(temp);
		int lenTxt = text.length();

		while(pos!=-1){
			String text1, text2;
			text1 = text.substring(0, pos);
			text2 = text.substring(pos+temp.length(),lenTxt);
			text = text1+text2;
			pos = text.indexOf(temp);
			lenTxt = text.length();
		}
		return text;
	}

	/**
	 * Strips line comments, then rejoins every whitespace-separated token with one trailing space.
	 * Example: "select a -- note\nfrom t" becomes "select a from t ", ending in a space.
	 */
	public static String removeString(String text){
		// Newlines are returned as tokens, so each comment cut stops at the end of its own line.
		StringTokenizer	st = new StringTokenizer(text,"\n",true);
		StringBuffer sb = new StringBuffer();

		while( st.hasMoreTokens()){
			String aLine = st.nextToken();
			// strip '--' line comments
			int index=aLine.indexOf("--");
			// Everything from the first "--" on a line is removed, wherever it appears on that
			// line.
			if (index>-1){
				if (index==0)
					aLine="";
				else
					aLine=aLine.substring(0,index);
			}
			sb.append(aLine);
		}

		// collapse whitespace into single spaces
		String aLine=sb.toString();
		st = new StringTokenizer(aLine);
		sb = new StringBuffer();
		while( st.hasMoreTokens()){
			 sb.append(st.nextToken()+" ");
		}

		return sb.toString();
	}

	/**
	 * The side tables are shallow Hashtable and Vector clones, so the copy shares the parameter,
	 * span and value objects with this query; each column is copied through StmtSelCol.getCopy.
	 */
	public FileQuery getCopy() {

		FileQuery	copy = new FileQuery();

		copy.mappingName		= this.mappingName;

		copy.fileName			= fileName;
		copy.statement			= statement;
		copy.originalStatement			= originalStatement;
		copy.qualifier			= qualifier;
		copy.paramValues		= (Hashtable)paramValues.clone();
		copy.objectSql			= (Hashtable)objectSql.clone();
		copy.literals			= (Hashtable)literals.clone();
		copy.positionObjects	= (Hashtable)positionObjects.clone();
		copy.positions			= (Vector)positions.clone();

		int	n = columns.size();
		for (int i = 0; i < n; i++) {
			StmtSelCol	column = (StmtSelCol)columns.elementAt(i);
			if (column!=null)
				copy.columns.addElement(column.getCopy(null));
		}

		return	copy;
	}

	/**
	 * Copies text[start..end] inclusive; when start exceeds end nothing is appended.
	 */
	public static void appendStringToBuffer(StringBuffer bufAll, String text, int start, int end) {

		for (int i = start; i <= end; i++) {
			bufAll.append(text.charAt(i));
		}
	}

	public JetObject createJetObject() {

		return	new JetFileQuery();
	}

	public String getStatement() {
		return	statement;
	}

	/**
	 * Uses an empty database name.
	 */
	public static FileQuery createFileQuery(String statement, JetUUniverse universe) throws BadFileQueryException
	{
		return createFileQuery(statement, universe, "");
	}

	public static FileQuery createFileQuery(String statement, JetUUniverse universe, String dbName)
		throws BadFileQueryException
	{
		return loadFileQuery(statement, universe, dbName);
	}

	public static FileQuery createFileQuery(String statement, JetUUniverse universe, String dbName, String qualifier)
		throws BadFileQueryException
	{
		return loadFileQueryWithCatalog(statement, universe, dbName, qualifier);
	}

	public String getOriginalStatement(){
		return originalStatement;
	}

	/**
	 * Sets both forms to the same text, so nothing is stripped and any '--' comments stay in the
	 * parsed statement.
	 */
	public void setStatement(String stmt){
		this.originalStatement = stmt;
		this.statement = stmt;
	}

	// Psql version of preparation
	public static void preparePsqlQuery(RptPsqlQuery rptQuery, Hashtable tparamValues, Hashtable tpositionObjects)
	{
			// The report query is reparsed and its where clause rebuilt before its tables are
			// copied, so the copied values are current.
			rptQuery.setReparse();
			rptQuery.prepareWhereClauseString(false);

			DbTools.copyHT(rptQuery.getParameterValuePairs(), tparamValues);
			DbTools.copyHT(rptQuery.getParameterObjectPairs(), tpositionObjects);
	}

	/**
	 * Path of the file the statement was read from, as passed when loading or updating.
	 */
	public String getFileName(){
		return this.fileName;
	}
}
