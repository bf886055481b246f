/*
 * Fetches the values of one universe field, plus any companion fields, from the field's JDBC data
 * source and returns them as an array of Vectors, one per column. Index 0 always holds the main
 * field. The Vector-based overloads and the ParamDesc overload turn on formatting of index 0,
 * while the String[] overloads leave it off unless asked. Every overload resolves connection
 * details and then calls the fourteen-argument getResultSet. That method either queries the
 * field's table or runs the ParamDesc's import SQL after FileQuery resolves its parameters. The
 * conFormat flag is set with setConFormat before fetching and is read during formatting.
 */
package jet.universe;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbColumnLink;
import jet.connect.DbDecimal;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.psql.FileQuery;

import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

/**
 * This class allows to take all the values for an object of a universe and to check the values
 */
public class DataCollection
	{
	/**
	 * When true and no custom format is passed, the connection's date, time or timestamp format is
	 * used for DATE, TIME and TIMESTAMP fields, and other fields keep their raw strings.
	 */
	private boolean conFormat = false;

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(jet.universe.DataCollection.class.getName());

	/**
	 * Formats a raw value according to its type, using the custom format if one is given
	 * and the locale's default format otherwise.
	 */
	private String formatValue(String str, Locale loc, String type, String customFormat)
	{
		String result = "";
		// A null value comes back as an empty string, not null.
		if (str != null && str != "")
		{
			if (type.equals ("Currency"))
			{
				// DbDecimal parses the string, and its value field is what gets formatted.
				DbDecimal currencyVal= new DbDecimal();
				currencyVal.setValue (str);
				result= customFormat != ""
					? new DecimalFormat (customFormat).format (currencyVal.value)
					: NumberFormat.getCurrencyInstance (loc).format (currencyVal.value);
			}
			else if (type.equals ("Integer"))
			{
				// new Long throws NumberFormatException for a value such as "3.5", so Integer
				// fields must hold whole numbers.
				long l = new Long (str).longValue();
				result= customFormat != ""
					? new DecimalFormat (customFormat).format (l)
					: NumberFormat.getNumberInstance (loc).format (l);				
			}			
			else if (type.equals ("Number"))
			{
				double val = (Double.valueOf(str)).doubleValue();
				result= customFormat != ""
					? new DecimalFormat (customFormat).format (val)
					: NumberFormat.getNumberInstance (loc).format (val);
			}
			else if (type.equals ("Date")||type.equals ("Time")||type.equals("DateTime"))
			{
				DateFormat formatter = null;
				// A custom pattern is applied with the JVM default locale. The loc argument is
				// used only when no pattern is given.
				if (customFormat!= "") formatter= new SimpleDateFormat(customFormat);
				SimpleDateFormat parser;
	
				if(type.equals("DateTime")) {
					// These parse masks match the ones fetchResultSet uses to write date columns,
					// so values it fetched can be parsed back here.
					parser = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
					if(customFormat== "") formatter= DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT , loc);
					// Only the DateTime branch sets the formatter's time zone explicitly.
					formatter.setTimeZone(TimeZone.getDefault()); 
				}
				else if(type.equals("Date")) {
					parser = new SimpleDateFormat ("yyyy-MM-dd");
					if(customFormat== "") formatter= DateFormat.getDateInstance (DateFormat.SHORT , loc);
				}
				else {
					parser = new SimpleDateFormat ("HH:mm:ss");
					if(customFormat== "") formatter= DateFormat.getTimeInstance (DateFormat.SHORT , loc);
				}
				try {
					java.util.Date date = parser.parse (str);
					result= formatter.format (date);
				}
				catch (ParseException ex) {
					// A value that does not match the mask, such as "2024/01/05" for a Date, is
					// returned as is.
					result = str;
				}
			}	
			else if (type.equals("String")) {
				if (customFormat== "") {
					result= str;
				}
				else {
					try {
						// The custom format is read as a charset name here. The value is encoded
						// in the platform encoding and decoded with that charset, and an unknown
						// charset leaves it unchanged.
						result= new String(str.getBytes(System.getProperty("file.encoding")), customFormat);
					} catch (UnsupportedEncodingException ex1) {
						result= str;
					}
				}
			}
			else if (type.equals("Boolean")) 
			{
				if(customFormat== "")
					result= str;
				else {
					// custom format is "trueText/falseText"
					final int i = customFormat.indexOf("/");
					String trueStr;
					String falseStr;
					if (i != -1) {
						trueStr = customFormat.substring(0, i);
						falseStr = customFormat.substring(i + 1);
					}
					else {
						trueStr = customFormat;
						falseStr = "false";
					}
					// Boolean parsing is case-insensitive, so "TRUE" maps to trueStr, while "1" or
					// "yes" map to falseStr.
					result= ((new Boolean(str)).booleanValue()) ? trueStr : falseStr;
				}
			}
			else
				result= str;
		}
		return result;
	}

	/**
	 * Enables using the connection's date and time formats when no custom format is given.
	 */

	public void setConFormat(boolean flag)
		{
			// Must be called before getResultSet to take effect, because the flag is read only at
			// the end of the fetch.
			conFormat = flag;
		}
		
	/**
	 * @param universe
	 * @param dbName
	 * @param materialName
	 * @param columnName
	 * @return Vector[]
	 * @throws SQLException, ClassNotFoundException
	 */
	public Vector[] getResultSet (
		JetUUniverse universe,
		String dbName,
		String materialName,
		Vector columnName)
		throws SQLException, ClassNotFoundException
	{
		// Defaults to non-distinct values and no custom format.
		return this.getResultSet (universe, dbName, materialName, columnName, false);
	}

	/*
	 * @param   universe    the universe from which getting the data collection
	 * @param   dbName      the database of the object
	 * @param   materialName      the name of the object
	 * @param   columnName  the name of other object
	 * @param   distinct  specify if we take the distinct data 
	 * @return  Vector[] the data collection
	 */
	public Vector[] getResultSet (
		JetUUniverse universe,
		String dbName,
		String materialName,
		Vector columnName,
		boolean distinct)
		throws SQLException, ClassNotFoundException
	{
		return this.getResultSet(universe, dbName, materialName, columnName, distinct, "");
		
	}
	
	/**
	 * Builds a fresh JdbcDatabase from the connection's URL, user, password and driver, then goes
	 * through the Vector-array path, which formats the main column.
	 */
	public Vector[] getResultSet (
			JetUUniverse universe,
			String dbName,
			String materialName,
			Vector columnName,
			boolean distinct,
			String customFormat)
			throws SQLException, ClassNotFoundException
			{
					JetUJDBCConnection conn;
					conn =
						(JetUJDBCConnection) universe.getDatabase(dbName).getConnection();

					JdbcDatabase database =
						new JdbcDatabase(
							conn.getURL(),
							conn.getUID(),
							conn.getPSWD(),
							conn.getJdbcDriver());
					JetUJdbcSupportInfo supportInfo = conn.getSupportInfo();
					return getResultSet (
						database, supportInfo.getExtraNameChar(), supportInfo.getExtraKeywords(),
						supportInfo.getQuoteChar(), conn.getQualifiedNamePattern(),
						universe, dbName, materialName, columnName, distinct,customFormat);
		}

	/**
	 * Same as the previous overload, but reuses the caller's JdbcDatabase instead of opening a new
	 * one from the connection details.
	 */
	public Vector[] getResultSet (
		JetUUniverse universe,
		JdbcDatabase database,
		String dbName,
		String materialName,
		Vector columnName,
		boolean distinct,
		String customFormat)
		throws SQLException, ClassNotFoundException
	{
			JetUJDBCConnection conn;
			conn =
				(JetUJDBCConnection) universe.getDatabase(dbName).getConnection();

			JetUJdbcSupportInfo supportInfo = conn.getSupportInfo();
			return getResultSet (
				database, supportInfo.getExtraNameChar(), supportInfo.getExtraKeywords(),
				supportInfo.getQuoteChar(), conn.getQualifiedNamePattern(),
				universe, dbName, materialName, columnName, distinct,customFormat);
}
	/*
         * @param   database          the database to take data
         * @param   extraNameChar  characters for which the column's name will be between quotes
         * @param   extraKeywords  keywords for which the column's name will be between quotes
         * @param   quoteChar          character used for the quotes
         * @param   qualifiedNamePattern  patterns composed of three characters
         *    most 's' represents the schema, 'c' represents the Catalog,and 't' represents the table
         * @param   universe    the universe from which getting the data collection
         * @param   dbName      the database of the object
         * @param   materialName      the name of the object
         * @param   columnName  the name of other object
	 * @param   customFormat  specify format parameters
         * @return  Vector[] the data collection
         */
	public Vector[] getResultSet(
        	            JdbcDatabase database,
        	            String extraNameChar,
        	            String extraKeywords,
        	            String quoteChar,
        	            int qualifiedNamePattern,
        	            JetUUniverse universe,
			    String dbName,
			    String materialName,
			    Vector columnName,
			    boolean distinct,
			    String customFormat) throws SQLException, ClassNotFoundException {
		int l;
		// A null Vector gives zero companion columns, so only the main field is fetched.
		String[] columns = new String[columnName == null ? 0 : columnName.size()];
		// Copies from the last index down to 0, which keeps the same order as the Vector.
		for (l=columns.length;--l >= 0;) {
			columns[l] = (String) columnName.elementAt(l);
		}
		// Passes conv as true, so Vector-based callers always get index 0 formatted.
		return fetchResultSet(database, extraNameChar, extraKeywords, quoteChar, qualifiedNamePattern, universe, dbName, materialName, columns, distinct, customFormat, true);
	}
	/**
	 * @param   universe    the universe from which getting the data collection
	 * @param   dbName      the database of the object
	 * @param   materialName      the name of the object
	 * @param   columnName  the name of other object
	 * @return  Vector[] the data collection
	 */
	public Vector[] getResultSet (
		JetUUniverse universe,
		String dbName,
		String materialName,
		String[] columnName)
		throws SQLException, ClassNotFoundException
	{
		return this.getResultSet(universe, dbName, materialName, columnName, false);
	}
	
	
	/*
	 * @param   universe    the universe from which getting the data collection
	 * @param   dbName      the database of the object
	 * @param   materialName      the name of the object
	 * @param   columnName  the name of other object
	 * @param   distinct option
	 * @return  Vector[] the data collection
	 */
	public Vector[] getResultSet (
		JetUUniverse universe,
		String dbName,
		String materialName,
		String[] columnName,
		boolean distinct)
		throws SQLException, ClassNotFoundException
	{
		return this.getResultSet(universe, dbName, materialName, columnName, distinct, "");
	}
	
	public Vector[] getResultSet (
			JetUUniverse universe,
			String dbName,
			String materialName,
			String[] columnName,
			boolean distinct,
			String customFormat)
		throws SQLException, ClassNotFoundException
	{
			// String[] callers get raw values by default (conv false) unless they use the next
			// overload.
			return this.getResultSet(universe, dbName, materialName, columnName, distinct, customFormat, false);
	}
	
	public Vector[] getResultSet (
			JetUUniverse universe,
			String dbName,
			String materialName,
			String[] columnName,
			boolean distinct,
			String customFormat, 
			boolean conv)
			throws SQLException, ClassNotFoundException
		{
				JetUJDBCConnection conn;
				conn =
					(JetUJDBCConnection) universe.getDatabase(dbName).getConnection();

				JdbcDatabase database =
					new JdbcDatabase(
						conn.getURL(),
						conn.getUID(),
						conn.getPSWD(),
						conn.getJdbcDriver());
				JetUJdbcSupportInfo supportInfo = conn.getSupportInfo();
				return fetchResultSet (
					database, supportInfo.getExtraNameChar(), supportInfo.getExtraKeywords(),
					supportInfo.getQuoteChar(), conn.getQualifiedNamePattern(),
					universe, dbName, materialName, columnName, distinct,customFormat, conv);
			}

	/**
	 * The ParamDesc supplies everything: its data source is the database, its column is the main
	 * field, and its extra columns, distinct flag and format are passed on. Formatting is turned
	 * on. Its import SQL, if present, replaces the table query.
	 */
	public Vector[] getResultSet(JetUUniverse universe, ParamDesc pd, Hashtable initParams) throws SQLException, ClassNotFoundException {
		String dbName = pd.getDataSource();
		JetUJDBCConnection conn = (JetUJDBCConnection) universe.getDatabase(dbName).getConnection();

		JdbcDatabase db = new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver());
		JetUJdbcSupportInfo supportInfo = conn.getSupportInfo();
		String extraNameChar = supportInfo.getExtraNameChar();
		String extraKeywords = supportInfo.getExtraKeywords();
		String quoteChar = supportInfo.getQuoteChar();
		int qualifiedNamePattern = conn.getQualifiedNamePattern();

		String materialName = pd.getColumn();
		Vector columnNames = pd.getColumns();
		String[] columns = new String[columnNames == null ? 0 : columnNames.size()];
		int l;
		for (l=columns.length;--l >= 0;) {
			columns[l] = (String) columnNames.elementAt(l);
		}
		return getResultSet(db, extraNameChar, extraKeywords, quoteChar, qualifiedNamePattern, universe, dbName,
		        materialName, columns, pd.isDistinct(), pd.getFormat(), true, pd, initParams);
	}

	private Vector[] fetchResultSet(
        JdbcDatabase database,
        String extraNameChar,
        String extraKeywords,
        String quoteChar,
        int qualifiedNamePattern,
        JetUUniverse universe,
		String dbName,
		String materialName,
		String[] columnName,
		boolean distinct,
		String customFormat,
		boolean conv) throws SQLException, ClassNotFoundException {
		// A null ParamDesc means there is no import SQL, so the query is always built from the
		// field's table.
		return getResultSet(database, extraNameChar, extraKeywords, quoteChar, qualifiedNamePattern, universe, dbName, materialName,
	            columnName, distinct, customFormat, conv, null, null);
	}

	public Vector[] getResultSet(JdbcDatabase database, String extraNameChar, String extraKeywords,
	        String quoteChar, int qualifiedNamePattern, JetUUniverse universe, String dbName, String materialName, String[] columnName,
	        boolean distinct, String customFormat, boolean conv, ParamDesc pd, Hashtable initParams) throws SQLException, ClassNotFoundException {

		// The import path is taken only when the ParamDesc has non-blank import SQL.
		// Whitespace-only SQL counts as absent.
		String importSql = pd == null ? null : pd.getImportSql();
		boolean bImport = importSql == null ? false : (importSql.trim().length() > 0);

		if (columnName == null) {
			columnName= new String[0];
		} //end of if

		// One Vector per column, main field first. Example: columns {"A","B"} gives three Vectors,
		// where index 0 comes from JDBC column 1 and index 2 from JDBC column 3.
		Vector vData[]= new Vector[columnName.length + 1];
		JetUField uField= (JetUField) universe.getMaterialByName(dbName, materialName);
		JetUTableView tv= uField.getTable();
		String colType = MappingSQLType.mapSQLTypeToString(uField.getSqlType());
		String mask = null;
		DateFormat formatter = null;
		// Only the main field's date-type values are normalised to these fixed masks. Companion
		// columns are read with getString.
		if(colType.equals("Date")) mask = "yyyy-MM-dd";
		else if(colType.equals("DateTime")) mask = "yyyy-MM-dd HH:mm:ss";
		else if(colType.equals("Time")) mask = "HH:mm:ss";
		if(mask != null) formatter= new SimpleDateFormat(mask);

		// A Currency field whose currency setting is zero or less is treated as a plain Number
		// when formatting.
		if (colType.equals ("Currency") && uField.currency.get () <= 0)
			colType = "Number";
			
		int i;
		DbQuery dbQuery = new DbQuery(database,extraNameChar,quoteChar,extraKeywords);
		if(bImport == false) {
			dbQuery.setQlfOpt(qualifiedNamePattern);
			dbQuery.setDistinct(distinct);
			String tableName= tv.tableName.get();
			DbTableLink table= new DbTableLink(tv.qualifier.get(), tv.owner.get(), tableName, null,
											   tv.getResourceName(),extraNameChar,quoteChar,extraKeywords);
			// The main field is appended first so it becomes JDBC column 1. Each alias is the
			// upper-cased field name.
			table.appendColumn(new DbColumnLink(uField.name.get().toUpperCase(), uField.colName.get()));

			JetUField uColumn;
			for (i= 0; i < columnName.length; i++) {
					// Each companion name must resolve to a field in the same database, in order,
					// to keep its column position.
					uColumn= (JetUField) universe.getMaterialByName(dbName, columnName[i]);
					table.appendColumn(new DbColumnLink(uColumn.name.get().toUpperCase(),
														uColumn.colName.get()));
			} //end of for ()

			for (i = vData.length; --i >= 0;) {
				vData[i] = new Vector(16);
			}
     		dbQuery.appendTable(table);
		} else {
			// In import mode the SQL's own select list decides the columns. Only the first
			// columnName.length+1 are read, by position.
			dbQuery.setSqlStatement(resolveStatement(importSql, pd, universe, initParams, distinct));
			dbQuery.setFileQueryId();
			for (i = vData.length; --i >= 0;) {
				vData[i] = new Vector(16);
			}
		}

		ResultSet rSet= dbQuery.getResultSet();
		Date dData= null;
		Time tData= null;
		Timestamp tsData= null;
		String strDate= null;

		while (rSet.next ()) {
			i= vData.length;
			// Walks the columns from last to first. Index 0 gets typed date handling, and the
			// others are read as strings.
			while (--i >= 0) {
				if (i != 0) {
					vData[i].addElement (rSet.getString (i + 1));
				} //end of if ()
				else {
					strDate= null;
					if(colType.equals("Date")) {
						dData= rSet.getDate(i + 1);
						// A SQL NULL date is stored as null, not as an empty string.
						if(dData != null) strDate= formatter.format(dData);
					}
					else if(colType.equals("DateTime")) {
						tsData= rSet.getTimestamp(i + 1);
						if(tsData != null) strDate= formatter.format(tsData);
					}
					else if(colType.equals("Time")) {
						tData= rSet.getTime(i + 1);
						if(tData != null) strDate= formatter.format(tData);
					}
					else {
						strDate= rSet.getString(i + 1);
					}
					vData[i].addElement(strDate);
				} //end of else
			} //end of while ()
		} //end of while ()

		// The query is closed after every row has been copied, so the returned Vectors do not
		// depend on the ResultSet.
		dbQuery.close();

		// This replaces an empty custom format with the connection's format only for DATE, TIME
		// and TIMESTAMP fields. Other types keep the empty format.
		if(conFormat && customFormat== "")
		{
				switch (uField.getSqlType ())
				{
				// DATE
				case Types.DATE:
					customFormat= (((JetUJDBCConnection) universe.getDatabase(dbName).getConnection()).getDateFormat ());
					break;
				
				// TIME
				case Types.TIME:
					customFormat= (((JetUJDBCConnection) universe.getDatabase(dbName).getConnection()).getTimeFormat ());
					break;
				
				// TIMESTAMP
				case Types.TIMESTAMP:
					customFormat= (((JetUJDBCConnection) universe.getDatabase(dbName).getConnection()).getTimestampFormat ());
					break;
				}
		}
		if(conv)
		{
			Locale loc = Locale.getDefault();
			Vector v = new Vector();
			String str;
			Enumeration dataEnum = vData[0].elements();
			while(dataEnum.hasMoreElements())
			{
				str = (String)dataEnum.nextElement();
				// If the empty format is still in place under conFormat, raw strings are kept and
				// formatValue is skipped.
				if(conFormat && customFormat=="")
					v.addElement(str);
				else
					v.addElement(formatValue(str, loc, colType, customFormat));
			}
			// Only the main column is replaced with its formatted copy. Companion columns keep
			// their raw strings.
			vData[0] = v;
			// With no companion columns, the result is widened to two entries that both point to
			// the same formatted Vector. This lets callers read index 1 as the display column.
			if (vData.length == 1)
			{
				Vector[] vData_final= new Vector[2];
				vData_final[0]= vData[0];
				vData_final[1]= vData[0];
				vData= vData_final;
			}
		}
		return vData;
	}

	private String resolveStatement(String importSql, ParamDesc pd, JetUUniverse universe, Hashtable inputParams, boolean doDistinct) {
		// The database comes from the ParamDesc's data source, not from the dbName passed to the
		// caller.
		JetUDatabase db = universe.getDatabase(pd.getDataSource());
		JetUJDBCConnection conn = null;
		Hashtable paramsMapping = new Hashtable(5);
		Hashtable queryMapping = new Hashtable(5);
		Vector classProperties = new Vector(2);
		Hashtable initParams = new Hashtable(5);
		Vector importParams = pd.getImportParams();
		// If the ParamDesc lists no import parameters, they are found by parsing the SQL itself.
		if (importParams.isEmpty()) {
			importParams = collectImportParams(importSql, universe, db);
		}
		int length = importParams.size();
		// If there is no database or no parameters, the SQL is used unresolved, apart from the
		// optional DISTINCT.
		if (db != null && length > 0) {
			conn = (JetUJDBCConnection) db.getConnection();
			JetUParameter rp;
			String paramName;
			for (int i=0; i<length; i++) {
				paramName = (String) importParams.get(i);
				// The name is looked up first in the database's own resources and then anywhere in
				// the universe.
				rp = (JetUParameter) db.getResourceByName(paramName);
				if (rp == null) {
					rp = (JetUParameter) universe.getAnyResourceByName(paramName);
					if (rp instanceof JetUParameter) {
						rp = (JetUParameter) rp;
					}
				}
				if (rp != null && inputParams != null && inputParams.get(paramName.toUpperCase()) != null) {
					// Input parameters are looked up by the upper-cased name and stored under the
					// resolved JetUParameter. A name with no entry is skipped.
					initParams.put(rp, (ParamDesc) inputParams.get(paramName.toUpperCase()));
				}
			}
			// The statement is rewritten only when FileQuery reports that parsing succeeded.
			// Otherwise the raw import SQL is kept.
			if (FileQuery.parseStatement(importSql, initParams, paramsMapping, queryMapping, classProperties,
	                universe, db.getResourceName(), conn, conn.getSupportInfo(), null)) {
				importSql = FileQuery.getResolvedStatement(importSql, initParams, paramsMapping, queryMapping, classProperties,
						universe, db.getResourceName(), conn, conn.getSupportInfo(), null);
			}
		}
		if (doDistinct) {
			return distinctSql(importSql);
		} else {
			return importSql;
		}
	}
	
	/**
	 * Parses the SQL with empty mappings only to learn which parameters it refers to. The names
	 * are read from the JetUParameter keys that parsing places in paramsMapping.
	 */
	private Vector collectImportParams(String importSql, JetUUniverse universe, JetUDatabase db) {
		Vector importParams = new Vector();
		JetUJDBCConnection conn = null;
		Hashtable paramsMapping = new Hashtable(5);
		Hashtable queryMapping = new Hashtable(5);
		Hashtable parserCacheMapping = new Hashtable(5);
		Hashtable initParams = new Hashtable();
		Vector classProperties = new Vector(2);
		if (db != null) {
			conn = (JetUJDBCConnection) db.getConnection();
		}
		// If the database or its connection is missing, or parsing fails, an empty list is
		// returned.
		if (db != null && conn != null && FileQuery.parseStatement(importSql, paramsMapping, queryMapping, parserCacheMapping,
                initParams, classProperties, universe, db.getResourceName(), conn, conn.getSupportInfo(), null)) {
			for (Enumeration en = paramsMapping.keys(); en.hasMoreElements();) {
				importParams.addElement(((JetUParameter) en.nextElement()).getParamDesc().name);
			}
		}
		return importParams;
	}
	
	// turns "SELECT ..." into "SELECT DISTINCT ..." unless it already is distinct
	private String distinctSql(String importSql) {
		// Drops the first six characters, which are expected to be the SELECT keyword. Example:
		// "SELECT name FROM t" becomes " name FROM t", and its next eight non-blank characters
		// "name FRO" are checked.
		String str = importSql.trim().substring(6);
		String str1 = str.trim().substring(0, 8);
		// A query that already starts with SELECT DISTINCT, in any case, is returned as is.
		// Otherwise DISTINCT is inserted after SELECT.
		if (str1.toUpperCase().equals("DISTINCT")) {
			return importSql;
		} else {
			return "SELECT DISTINCT " + str;
		}
	}

	}
