package jet.universe.psql;

import com.mirevo.jdbc.model.ParameterDesc;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.SQLTraveler;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	private final int defaultPos = 2;

	private transient boolean queryLoaded = false;

	private transient JetUUniverse universe = null;

	private transient JetUJDBCConnection connection = null;

	private transient String connectionName = null;

	private transient String serverCondition = "";

	private transient boolean userNameFlag = false;

	private transient boolean elementAdded = false;

	private transient boolean fieldEntityAdded = false;

	/**
	 * Vector of queries being merged
	 */
	private transient Vector mergedFieldQueries = new Vector(2);

	/**
	 * Map of JetUParameter object->ParamDesc
	 */
	private transient Hashtable paramDescs = new Hashtable(5);

	/**
	 * Formula parameters; values that are JetUParameter objects get resolved through connect()
	 */
	private transient Hashtable formulaParams = new Hashtable(5);

	private transient Hashtable classCache = null;

	private transient Hashtable clearMap = null;

	private transient Vector memVector = null;

	private transient Vector cloneVector = null;

	private transient Vector connectVector = null;

	private transient CritNode dateCrit = null;
	private transient CritNode stringCrit = null;

	private transient String disconnectStr = null;

	private transient String parseErrors = null;

	/** extra name characters used when quoting identifiers, taken from the connection's support info. **/
	private String strExtraNameChar = DbTools.sExtraNameChar;

	/** quote character used when quoting identifiers, taken from the connection's support info. **/
	private String strQuoteChar = DbTools.sQuoteChar;

	/** extra keywords that need quoting, taken from the connection's support info. **/
	private String strExtraKeywords = DbTools.strExtraKeywords;

	private transient Hashtable drvParams = new Hashtable();

	String dataSourceName = "";

	private String rptUserName;

	private String joinCnd = null;
	private String whereCnd = null;

	private transient Vector errors = null;

	private transient Vector constFormulas = null;

	private transient Vector queries = null;

	private transient Vector extraWhere = null;

	private transient boolean isDistinct = false;
	
	private transient JetUConnection jetConnection = null;

	/**
	 * Adds a select column for the given universe field, adding the field's table when it is not yet in the query.
	 */
	public PsqlSelColumn addUFieldEntity(JetUField fld, String strTblName, String correlationName) {
		// Returns null without changing the query when the field, its connection or its table
		// cannot be found.
		if (fld == null) {
			return null;
		}

		JetUDatabase m_db = getDatabase();
		JetUConnection uconn = (JetUConnection) m_db.getConnectionByResourceName(fld.getConnectionName());
		if (uconn == null) {
			return null;
		}
		JetUJDBCConnection connection =(JetUJDBCConnection)uconn;
		JetUTableView uTbl = connection.GetTableOrViewByResourceName(fld.getTable().getResourceName());
		if (uTbl == null) {
			return null;
		}
		connectionName = connection.getResourceName();
		this.connection = connection;
		PsqlTable theTable = null;
		String strQualifier = uTbl.getQualifier();
		String strOwner = uTbl.getOwner();
		// An existing table with the same qualifier, owner, name and correlation name is reused,
		// so the table is listed once.
		theTable = PsqlTable.getTableByName(vTables,
			strQualifier,
			strOwner,
			uTbl.getResourceName(),
			correlationName,
			true);
		if (theTable == null) {
			theTable = RptPsqlTools.UTableToPsqlTable(uTbl, isShowMappingName());

			if (theTable != null) {
				if (correlationName != null) {
					theTable.setCorrelationName(correlationName);
				}
				// If conversion yields null, the table is not added and the column below gets a
				// null table.
				vTables.addElement(theTable);
			}
		}
		PsqlSelColumn column =
			new PsqlSelColumn(
				theTable,
				fld.getFldName(),
				fld.getSqlType(),
				null,
				fld.getPrecision(),
				fld.getPrecision(),
				fld.getScale(),
				10,
				fld.getNullable(),
				null,
				fld.getArray());
		column.table = theTable;
		vSelCols.addElement(column);
		// Forces the next getServerSideCondition call to rebuild the where clause.
		userNameFlag = true;
		column.setSuperMappingName(fld.getResourceName());
		return column;
	}

	/**
	 * Adds a select column for the given column of the given table.
	 */
	public PsqlSelColumn addUFieldEntity(PsqlTable table, PsqlColumn col) {

		PsqlSelColumn column =
			new PsqlSelColumn(
				table,
				col.getName(),
				col.getType(),
				null,
				col.getPrecision(),
				col.getPrecision(),
				col.getScale(),
				10,
				col.getNullable(),
				null,
				col.getArray());
		column.setSuperMappingName(col.getMappingName());
		column.table = table;
		vSelCols.addElement(column);
		userNameFlag = true;
		return column;
	}

	public JetUDatabase getDatabase() {
		// A null data source name uses the universe's default database.
		if (dataSourceName == null) {
			return universe.getDatabase();
		} else {
			return universe.getDatabase(dataSourceName);
		}
	}

	/**
	 * Builds the SELECT statement from the select list, the joined and non-joined tables and the server-side
	 * condition.
	 */
	public String getResolvedStatement() {
		// Quoting settings come from the current connection's support info. Without a connection,
		// the previous values, initially the DbTools defaults, stay in use.
		connection = getUJDBCConnection();
		if (connection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		String sndString = getServerSideCondition();

		JoinsImpl join = new JoinsImpl();
		join.setDbQuery(this);
		join.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
		Vector joins = this.getPsqlJoinsVector();
		int jc = joins.size();
		PsqlJoin join1 = null;
		if (jc > 0) {
			// only outer joins and self joins go into the joined tables
			for (int i = 0; i < jc; i++) {
				join1 = (PsqlJoin) joins.elementAt(i);
				if (join1.isOuterJoin() || join1.isSelfJoin())
					join.addPsqlJoin(join1);
			}
		}

		String joinedTables = join.getJoinedTables();
		String non_JoinedTables = join.getNon_JoinedTables();

		StringBuffer sb = new StringBuffer("SELECT ");
		if (isDistinct())
			sb.append("DISTINCT ");

		sb.append(getSelectList(false));

		sb.append(" FROM ").append(non_JoinedTables);
		if (joinedTables.length() > 0) {
			// The comma is written only when both table lists are non-empty.
			if (non_JoinedTables.length() > 0)
				sb.append(",");
			sb.append(joinedTables);
		}

		if (sndString != null && sndString.length() > 0) {
			sb.append(" WHERE ").append(sndString);
		}

		return sb.toString();

	}

	// clears the tables, columns, joins and conditions of this query
	private void resetQuery() {
		resetJoinState(vTables, errors);

		resetJoinState(vSelCols, constFormulas);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();

		resetJoinState(vPsqlJoin, queries);

		resetJoinState(vSCGrps, extraWhere);

		sAndExpression = null;
		vAndExpression.removeAllElements();

		sHavingExpression = null;
		vHavingExpression.removeAllElements();

		vUnion.removeAllElements();
		sExtWhere = null;
		sReplWhere = null;
		altWhereClause = null;
		userDefinedQueryStmt = "";

		// The DISTINCT flag parsed by setQuantifier survives the reset.
		bDistinct = isDistinct;
		disconnectStr = null;
	}

	public void setExtendedWhere(String where) {
		userNameFlag = true;
		// Both flags are set so that the next getServerSideCondition call rebuilds the condition.
		elementAdded = false;
		super.setExtendedWhere(where);
	}

	public String getRawWhereClauseString(boolean newLine) {
		return getRawWhereClauseString(newLine, false);
	}

	public String getRawWhereClauseString(boolean newLine, boolean expandQueries) {
		connection = getUJDBCConnection();
		if (connection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		StringBuffer buf = new StringBuffer("");
		buf.setLength(0);

		int nConds = 0;
		boolean boSupport = isMirevoObjProtocal();
		String strCond =
			getJoinString(
				newLine,
				connection == null ? 0 : connection.getQualifiedNamePattern(),
				strExtraNameChar,
				strQuoteChar,
				strExtraKeywords,
				boSupport,
				null);

		// the join condition is kept apart from the where condition
		if (!StringTools.nullOrAllSpaces(strCond)) {
			buf.append("(");
			buf.append(strCond);
			buf.append(")");
		}
		joinCnd = buf.toString().trim();
		buf.setLength(0);

		if (!StringTools.nullOrAllSpaces(sAndExpression)) {
			// nConds counts the conditions already written, so only the second and later ones get
			// a leading AND.
			if (nConds != 0) {
				if (newLine) {
					buf.append("\n");
				}
				buf.append(" AND ");

			}

			++nConds;
			buf.append("(");
			buf.append(sAndExpression);
			buf.append(")");
		}
		
		if (vSCGrps != null) {
			strCond = getStringOfSearchConditionGroups();
			if (!StringTools.nullOrAllSpaces(strCond)) {
				if (nConds != 0) {
					if (newLine) {
						buf.append("\n");
					}
					buf.append(" AND ");
	
				}
				
				++nConds;
				buf.append("(");
				buf.append(strCond);
				buf.append(")");
			}
		}
		
		strCond = buildPosCondition(null, newLine);
		if (!StringTools.nullOrAllSpaces(strCond)) {
			if (nConds != 0) {
				if (newLine) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			++nConds;
			buf.append("(");
			buf.append(strCond);
			buf.append(")");
		}

		whereCnd = buf.toString().trim();
		// Query names are expanded in the where part only; the join part is never expanded.
		if (expandQueries && whereCnd.length() > 0) {
			whereCnd = expandQueries(whereCnd, newLine);
		}

		// When only one of the two parts is non-empty, it is returned alone, without a connecting
		// AND.
		if (joinCnd.length() == 0) {
			return whereCnd;
		}
		if (whereCnd.length() == 0) {
			return joinCnd;
		}
		StringBuffer ret = new StringBuffer();
		ret.append(joinCnd);

		ret.append(newLine ? "\n" : "").append(" AND ").append(whereCnd);

		return ret.toString();
	}

	public static String convertDateString(
		String str,
		JetUUniverse universe,
		JetUJDBCConnection connection,
		JetUJdbcSupportInfo supportInfo) {
		int nDBType = isWhichDB(supportInfo);
		String strRet = null;
		switch (nDBType) {
			// database types that take date literals through cdate()
			case 2 :
			case 4 :
				{
					// Single quotes inside the value are doubled, so it's becomes 'it''s'.
					strRet = new StringBuffer("cdate('").append(escapeQuotes(str)).append("')").toString();
					break;
				}
			default :
				strRet = new StringBuffer("'").append(escapeQuotes(str)).append("'").toString();
		}
		return strRet;

	}

	private static String escapeQuotes(String str) {
		// Null input stays null.
		return str == null ? null : str.replace("'", "''");
	}

	public String convertDateString(String str) {
		return convertDateString(str, universe, connection, getSupportInfo());
	}

	public static String convertStringString(String str) {
		return DbTools.makeSqlString(str);
	}

	/** 
	 * This method replace a part of a string with a new string between the range of [nStartPos, nEndPos-1]
	 * 
	 */
	private String replaceRange(String origin, int nStartPos, int nEndPos, String replStr) {
		StringBuffer sb = new StringBuffer();
		sb.append(origin.substring(0, nStartPos));
		// The replacement is always wrapped as "( ... )". For example, "x IN Q1 OR y" with the
		// range [5, 7) and "SELECT 1" gives "x IN ( SELECT 1 ) OR y".
		sb.append(new StringBuffer().append("( ").append(replStr).append(" )").toString());
		sb.append(origin.substring(nEndPos));
		return sb.toString();
	}

	private void propagateFormulas() {
		//resolve formula values
		Enumeration key = formulaParams.keys();
		Object keyElement;
		Object oFormula;
		while (key.hasMoreElements()) {
			keyElement = key.nextElement();
			oFormula = formulaParams.get(keyElement);

			if (oFormula != null && oFormula instanceof JetUParameter) {
				// Only formula parameters whose value is a JetUParameter are connected. The
				// ParamDesc passed may be null when none is mapped.
				connect(keyElement, paramDescs.get(oFormula), (JetUParameter) oFormula);
			}
		}
		//end resolve formula values

		//resolve formula values of union queries
		int unionSize = vUnion.size();
		if (unionSize > 0) {
			PsqlUnion aUnion = null;
			JetUQuery aUQuery = null;
			RptPsqlQuery aQuery = null;
			Hashtable unionParams;
			Hashtable unq_paramDescs;
			for (int i = 0; i < unionSize; i++) {
				aUnion = (PsqlUnion) vUnion.elementAt(i);
				// Union queries are looked up by name in the same data source, and names that are
				// not found are skipped.
				aUQuery = universe.GetQueryByResourceName(dataSourceName, aUnion.getUnionQuery());
				if (aUQuery != null) {
					aQuery = aUQuery.getPsqlQuery();
					unionParams = aQuery.formulaParams;
					key = unionParams.keys();
					while (key.hasMoreElements()) {
						keyElement = key.nextElement();
						// Only keys the union query already holds are overwritten with this
						// query's values; no new keys are added to it.
						unionParams.put(keyElement, formulaParams.get(keyElement));
					}
					unq_paramDescs = aQuery.paramDescs;
					key = unq_paramDescs.keys();
					while (key.hasMoreElements()) {
						keyElement = key.nextElement();
						unq_paramDescs.put(keyElement, paramDescs.get(keyElement));
					}
					// The union query resolves its own formulas and unions in turn, so nested
					// unions are handled recursively.
					aQuery.propagateFormulas();
				}
			}
		}
		//end resolve formula values of union queries
	}
	
	public int getQlfOpt() {		
		if (this.connection == null) {
			// With no connection the pattern is 0, the same value getRawWhereClauseString uses.
			return 0;
		}
		return this.connection.getQualifiedNamePattern();		
	}

	/**
	* This method resolves the SET QUANTIFIER clause of the query.
	*
	* @param quantifier  the ASTSetQuantifier object to resolve the set quantifier clause.
	* @exception  ReloadQueryException
	*/
	private final void setQuantifier(ASTSetQuantifier quantifier) throws ReloadQueryException {
		String qt = quantifier.getQuantifier();

		// The quantifier is matched case-insensitively. Only DISTINCT is accepted; ALL and any
		// other value abort the reload.
		if (qt.equalsIgnoreCase("DISTINCT"))
			isDistinct = true;
		else if (qt.equalsIgnoreCase("ALL"))
			throw (new ReloadQueryException("Do not support ALL quantifier!"));
		else
			throw (new ReloadQueryException("Unexpected specifier '" + qt + "' in SET QUANTIFIER clause!"));
	}

	public void clearMergedQueries() {
		mergedFieldQueries.removeAllElements();
	}

	public String getParseErrors() {
		return parseErrors;
	}

	private String expandQueries(String where, boolean containsAreturn) {
		String stmt = where;
		SQLTraveler.Position p;
		Enumeration queries = SQLTraveler.find(stmt).elements();
		String query;
		JetUQueriable aq;
		while (queries.hasMoreElements()) {
			p = (SQLTraveler.Position) queries.nextElement();
			query = stmt.substring(p.start, p.end);
			aq = universe.getQueriableByResourceName(dataSourceName, query);
			// Names that do not resolve to a JetUQuery are left in the text unchanged.
			if (aq != null && aq instanceof JetUQuery) {
				where = ((JetUQuery) aq).getSQLString();
				int ls = stmt.lastIndexOf(p.leader, p.start);
				// Replacement starts at the last occurrence of the leader before the name and ends
				// after the name. When the name is followed by a double quote, the end moves one
				// further so the closing quote goes too.
				stmt = replaceRange(stmt, ls, (stmt.charAt(p.end) == '"' ? p.end + 1 : p.end), where);
			}
		}
		return stmt;
	}

	/**
	 * Maps each driver parameter key to a vector of ParameterDesc built from the resolved parameter values.
	 */
	public Hashtable getObjDrvParams() {
		Hashtable returnValue = new Hashtable();
		Object key;
		Object[] reader;

		Vector params;
		Object parm;
		JetUParameter p;
		ParamDesc pd;
		String pKey;

		key = null;
		reader = null;
		p = null;
		pd = null;

		Enumeration drvKeys = drvParams.keys();
		while (drvKeys.hasMoreElements()) {
			key = drvKeys.nextElement();
			pKey = (String) key;

			reader = (Object[]) drvParams.get(key);

			params = new Vector(3);
			for (int i = 0; i < reader.length; i++) {
				// Each reader entry is an array holding the JetUParameter at index 0 and the
				// driver parameter name at index 1.
				p = (JetUParameter) ((Object[]) reader[i])[0];
				parm = paramDescs.get(p);
				// Only parameters that have a ParamDesc contribute a value.
				if (parm instanceof ParamDesc) {
					pd = (ParamDesc) parm;
					params.addElement(new ParameterDesc((String) ((Object[]) reader[i])[1], -1, pd.getValue()));
				}

			}

			// Keys with no resolved parameter are left out of the result.
			if (params.size() > 0)
				returnValue.put(key, params);
		}

		return (returnValue);
	}

	public PsqlTable getTableByUTable(JetUTableView uTbl) {
		if (uTbl != null) {
			return PsqlTable.getTableByName(
				vTables,
				uTbl.getQualifier(),
				uTbl.getOwner(),
				uTbl.getResourceName(),
				true);
		}
		return null;
	}

	public JetUConnection getUConnection() {
		return connection;
	}

	public void setUConnection(JetUJDBCConnection con) {
		this.connection = con;
	}

	public String getServerSideCondition() {
		// The where clause is rebuilt only when a column or extended where was added since
		// (userNameFlag) or elementAdded is false. Otherwise the stored serverCondition is
		// returned as is.
		if (userNameFlag || !elementAdded) {
			getWhereClauseString(false);
		}
		return serverCondition;
	}

	private String formulaToSql(JetUFormula formula, SqlwNode node) {
		connection = getUJDBCConnection();
		if (connection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		if (null != formula && formula.isConstant()) {
			JetRptFormula fcFormula = formula.createJetRptFormula();
			try {
				JavaFormula forms = universe.loadJavaFormula(this.dataSourceName);
				forms.__sys__USERNAME.set(this.rptUserName);
				Hashtable h = new Hashtable(paramDescs.size());
				ParamDesc pd;
				for (Iterator itr = paramDescs.values().iterator(); itr.hasNext();) {
					pd = (ParamDesc) itr.next();
					// Parameter values are keyed by upper-case name. Two names differing only in
					// case collide, and whichever is read last wins.
					h.put(pd.getName().toUpperCase(), pd.getValue());
				}
				forms.params = h;

				forms.setCurrentExecutingFormula(fcFormula);
				DbValue cfc = fcFormula.execConstFML(forms);
				String formulaDataTypeStr = DataTypeDef.toString(fcFormula.formulainfo.formulatype.getDataType());
				// Exactly one leading and one trailing single quote are stripped, so "'String'"
				// becomes "String".
				if (formulaDataTypeStr.startsWith("'")) {
					formulaDataTypeStr = formulaDataTypeStr.substring(1, formulaDataTypeStr.length());
				}
				if (formulaDataTypeStr.endsWith("'")) {
					formulaDataTypeStr = formulaDataTypeStr.substring(0, formulaDataTypeStr.length() - 1);
				}

				return getValueOfRptParameter(
					formulaDataTypeStr,
					cfc,
					universe,
					connection,
					false,
					getSupportInfo());
			} catch (Throwable e24) {
				if (log.isErrorEnabled())
					log.error("", e24);
			}
		}

		String result = null;
		if (node == null || universe == null) {
			return result;
		}

		String valueStr = null;
		String opStr = null;
		JetUResourceEntity entity = null;
		String tableName = null;
		String entityName = null;
		//check operate symbol
		int dataType = formula.formulainfo.formulatype.getDataType();
		switch (node.getAttr()) {
			case 0 : //+
				// For data type 5, the connection's concatenation operator replaces " + ".
				if (dataType == 5)
					opStr = getConcatOP(getSupportInfo());
				else
					opStr = " + ";
				break;
			case 1 : //-
				opStr = " - ";
				break;
			case 2 : //*
				opStr = " * ";
				break;
			case 3 : // /
				opStr = " / ";
				break;
			case 6 : //<
				opStr = " < ";
				break;
			case 7 : //>
				opStr = " > ";
				break;
			case 8 : //=
				opStr = " = ";
				break;
			case 9 : //<=
				opStr = " <= ";
				break;
			case 10 : //>=
				opStr = " >= ";
				break;
			case 11 : //!=
				opStr = " <> ";
				break;
			case 12 : //AND
				opStr = " AND ";
				break;
			case 13 : //OR
				opStr = " OR ";
				break;
			case 14 :
				// NOT uses only the right child. For example, "(a = 1)" becomes "( NOT ((a =
				// 1)))". A null child makes the whole NOT null.
				String temp = formulaToSql(formula, node.getRchild());
				if (temp != null) {
					temp = new StringBuffer().append("(").append(" NOT ").append("(").append(temp).append("))").toString();
				}
				return temp;
			case 20 :
				// The literal text is returned unquoted.
				valueStr = node.getValue();
				return valueStr;
			case 21 :
				entity = getDatabase().getResourceByName(node.getValue());
				if (entity != null) {
					if (entity instanceof JetUFldQueryField) {
						JetUFldQueryField field = (JetUFldQueryField) entity;
						tableName = field.getTable().getTableName();
						entityName = field.getFldName();
					} else if (entity instanceof JetUField) {
						JetUField field = (JetUField) entity;
						tableName = field.getTable().getTableName();
						entityName = field.getFldName();
					} else if (entity instanceof JetUParameter) {
						JetUParameter param = (JetUParameter) entity;
						String valueParam = param.getResourceName();
						if (valueParam != null) {
							// A value held in paramDescs takes precedence over the parameter's own
							// value and type.
							Object paramValue = paramDescs.get(param);
							if (paramValue instanceof ParamDesc) {
								return getValueOfRptParameter(
									((ParamDesc) paramValue).type,
									((ParamDesc) paramValue).getValue(),
									universe,
									connection,
									false,
									getSupportInfo());
							} else {
								return getValueOfRptParameter(
									param.type.get(),
									param.getValue(),
									universe,
									connection,
									false,
									getSupportInfo());
							}
						} else {
							return "@" + (DbTools.quotedWhenNeed(valueParam, strExtraNameChar, strQuoteChar, strExtraKeywords));
						}
					}
					else if (entity instanceof JetUFormula) {
						JetUFormula _formula = (JetUFormula) entity;
						SqlwNode subNode = null;
						try {
							// A referenced formula without a SQL where tree yields null.
							// Otherwise, that formula is translated with its own tree.
							subNode = _formula.getSqlWhere();
						} catch (Exception t) {
							return null;
						}
						return formulaToSql(_formula, subNode);
					}

					// The output is table.field, with each part quoted only when needed.
					if (tableName != null && entityName != null) {
						return new StringBuffer().append(DbTools.quotedWhenNeed( tableName, strExtraNameChar, strQuoteChar, strExtraKeywords))
							.append(".")
							.append(DbTools.quotedWhenNeed( entityName, strExtraNameChar, strQuoteChar, strExtraKeywords))
							.toString();
					}
				}
				return null;
			default :
				return null;
		}
		//end check operation symbol
		String leftStr = formulaToSql(formula, node.getLchild());
		String rightStr = formulaToSql(formula, node.getRchild());
		// A null side makes the whole node null, and this propagates up to the root.
		if (leftStr != null && rightStr != null) {
			// The right operand is written before the operator and the left operand after it.
			// Swapping them would reverse "-", "/", "<" and the other order-sensitive operators.
			String temp = new StringBuffer().append("(").append(rightStr).append(opStr).append(leftStr).append(")").toString();
			return temp;
		}
		return null;
	}

	public static String getSqlStringOfNode(
		JetUFormula formula,
		SqlwNode node,
		Hashtable jetKeyFormulas,
		JetUUniverse universe,
		JetUJDBCConnection connection,
		JetUJdbcSupportInfo supportInfo) {
		return getSqlStringOfNode(formula, node, jetKeyFormulas, universe, connection, supportInfo, "");
	}

}
