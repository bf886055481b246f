/*
 * Builds and maintains the database query for a universe query described by a psql query
 * definition, on top of the general UQueryEngine. setQuery loads the universe query, takes a copy
 * of its RptPsqlQuery and its where formula. createDbQuery turns the psql tables, fields, computed
 * columns, joins and unions into a DbQuery and assembles its WHERE clause from the psql where
 * string plus server sub-link and security conditions. prepareBuffers lays out the column order
 * that getColDescs, getSelectColNames and updateColMap rely on, and setSubLinks/updateSubLink
 * rebuild the where clause when links change. When the query enables the SQL statement creator,
 * the statement text comes from a SQLStmtCreator instead.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbCompCol;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.HDSWhereParser;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.PointEx;
import jet.universe.psql.QueryInfoBuilder;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.RecordFilter;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.sql.CritNode;

public class UPsqlQueryEngine extends UQueryEngine{
	
	/**
	 * Universe query resolved by setQuery; most methods dereference it or psqlQuery, so setQuery
	 * must run first.
	 */
	protected   JetUQuery uQuery;
	/**
	 * Copy obtained through getCopy in setQuery; all where preparation, parameter lookup and SQL
	 * map info in this engine run against it.
	 */
	protected   RptPsqlQuery psqlQuery;
	/**
	 * Query-level where formula; when present it joins the local where formulas and makes
	 * haveLocalWhere return true.
	 */
	protected   JetUWhereFormula fmlWhere;
	
	/**
	 * fakeTables and dbTables share keys built in createDbQuery as qualifier + owner + table key;
	 * dbTables holds the DbTableLink objects given to the DbQuery, fakeTables the UFakeTable
	 * column lists prepareBuffers reads; dbCompCols maps a computed field key to its DbCompCol.
	 */
	protected   Hashtable   fakeTables = null,
			                      dbTables = null,
			                      dbCompCols = null;
	/**
	 * UFakeColumn entries for computed columns in the order they were found; prepareBuffers places
	 * them after every table column.
	 */
	protected Vector compColumns = null;
	/**
	 * Refilled from psqlQuery each time putParamToPsqlBuf or putParamInPsqlToBuf runs.
	 */
	protected   Hashtable htPsqlParamPair = null;//Key->JetUParameter Value->ParamDesc
	/**
	 * Set by setPSQLQueryWhere only when bResolveRpt is false, then merged by setWhereClause.
	 */
	protected   String strPSQLQueryWhere = null;	//psql 查询中where部分	
	/**
	 * Built by setServerSubLink and wrapped in parentheses when setWhereClause joins it to the
	 * psql where.
	 */
	protected   String strSubLinkWhere = null; // SubLink中where部分
	/**
	 * Raw counterparts used when bResolveRpt is true; setRawWhereClause merges them the same way.
	 */
	protected   String strRawPSQLQueryWhere = null;
	protected   String strRawSubLinkWhere = null;
	/**
	 * Filled by analyseSqlNames and handed to psqlQuery, the DbQuery and JoinsImpl; stays null
	 * when no name analyser runs.
	 */
	private SQLMapInfo sqlMapInfo = null;
	/**
	 * Server part of the parsed security criteria from setSecPolicy; setServerSubLink appends its
	 * condition string.
	 */
	protected   CritNode sNode;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(UPsqlQueryEngine.class.getName());
	/**
	 * Built lazily by ensureQueryInfo together with sqlStmtCreator and reused afterwards.
	 */
	private QueryInfo queryInfo = null;
	private SQLStmtCreator sqlStmtCreator = null;
	
	/**
	 * Splits the security policies into a local part, applied to records through a RecordFilter,
	 * and a server part kept in sNode for the SQL where; nothing beyond the superclass happens
	 * until setQuery has supplied psqlQuery.
	 */
	public  void setSecPolicy(Vector secs){
		super.setSecPolicy(secs);	
		if (psqlQuery != null) {
			Hashtable specFields = new Hashtable();
			RptPsqlNameFinder rpnf = new RptPsqlNameFinder(this.psqlQuery);
			// The parser gets 0 in single-thread universes and 10000 otherwise, and resolves names
			// against the psql query.
			HDSWhereParser parser = new HDSWhereParser(unvs.getSingleThread() ? 0 : 10000, secs);
			CritNode cnode = parser.parse(rpnf);
			// 获得本地的安全策略数据
			this.strLocalSecurity = cnode.getLocalNode().getFormulaString();
			// A blank local condition leaves secFilter as it was; otherwise every mapping name in
			// it is classified.
			if (!StringTools.nullOrAllSpaces(strLocalSecurity)) {
				this.mpNames = DbTools.getMappingNamesInRawSql(strLocalSecurity);
				for (int i=0; i < this.mpNames.size(); i ++) {
					String mpname = (String) mpNames.elementAt(i);
					// A result of -1 marks an ordinary column whose SQL type the filter needs; 0
					// maps to the report user name; any other special value is not recorded.
					int specField = DbTools.isSpecialField(mpname);
					if (specField == -1) {
						// 取得mpname所代表的字段类型
						DbColDesc dbcol = unvs.getSQLType(this.dataSourceName, this.strQueryName, mpname);
						this.htMPNameDescPairs.put(mpname, dbcol);
					} else if (specField == 0) {
						specFields.put(new Integer(specField), this.rptUserName);
					}
				}
				// With a connection the filter parses date, timestamp and time literals with that
				// connection's formats.
				if (this.jCnnt != null) {
					secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs, 
						       this.jCnnt.getDateFormat(),
						       this.jCnnt.getTimestampFormat(),
						       this.jCnnt.getTimeFormat());
				} else {
					secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs);
				}
				secFilter.setSpecFields(specFields);					
				secFilter.setParameters(paramsBuff);
			}
			// The server node is kept only when server sub-links are supported, which excludes
			// user-defined statements.
			if (this.supportServerSubLink())
				this.sNode = cnode.getServerNode();
		}
	}	
	
	@Override
	protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError{
		super.putFormulasInLocalWhereToBuffer();
		if(this.fmlWhere != null){
			if(!this.fmlWhere.isParsedOK())
				throw new QueryWhereFormulaGrammarError(this.uQuery.getResourceName());
			this.fmlsInLocalWhere.putFormula(this.fmlWhere.getResourceName(), this.fmlWhere);
		}
	}
	
	
	/**
	 * Order matters: group and SQL parameters are registered before analyseSqlNames, which reads
	 * paramsBuff to build ParameterInfo values, and before super.initialize.
	 */
	public void initialize() throws CannotFindEntity,CannotFindFrmlRefFld ,FormulaHasGrammarError ,CannotUseGlobalVarInFrmlWhere,FormulaRingException ,ParseFormulaFailedException,QueryWhereFormulaGrammarError,FldNotFoundInQuery,SubLinkError,LoadUserDataSourceException {
		//在initialize前先initParameters
		initGroupParameters();
		
		initSqlParameters();
		
		// Name analysis only runs when the statement creator is off, so the creator takes
		// precedence when both flags are set.
		if (!uQuery.enableSQLStmtCreator.get() && uQuery.enableSQLNameAnalyser.get()) {
			analyseSqlNames();
			psqlQuery.setSQLMapInfo(sqlMapInfo);
		}
		
		super.initialize();
		
	}
	
	/**
	 * Writes into the parameter pairs returned by psqlQuery the ParamDesc held in paramsBuff under
	 * each parameter's upper-case name, so formatting of the where string sees current values.
	 */
	protected   void putParamToPsqlBuf(){
		this.htPsqlParamPair = this.psqlQuery.getParameterValuePairs();
		Enumeration  e = htPsqlParamPair.keys();
		while ( e.hasMoreElements() ){
			JetUResourceEntity  pd_key = (JetUParameter) e.nextElement();
			ParamDesc  pd = (ParamDesc) this.paramsBuff.get(pd_key.getResourceNameInUpperCase());
			htPsqlParamPair.put(pd_key, pd);
		}
	}
	/**
	 * Resolves the universe query, copies its psql definition and takes its where formula; later
	 * steps mutate only the copy.
	 */
	protected   void setQuery(String resourceName,String strQueryName){
		super.setQuery(resourceName, strQueryName);
		this.uQuery = unvs.GetQueryByResourceName(resourceName, strQueryName);
		this.psqlQuery = this.uQuery.getPsqlQuery().getCopy();
		this.fmlWhere = this.uQuery.getWhereFormula();
	}
	
    /**
     * Returns the compiled report formula of the query where formula, or null when the query has
     * none.
     */
    public  JetRptFormula getRptFormulaWhere(){
    	if(this.fmlWhere != null)
    	  return this.fmlWhere.getRptFormula();
    	return null;
    }
    
    /**
     * Produces the psql where text: parameter values are pushed in, formula where clauses
     * resolved, then the clause string prepared.
     */
    protected   void setPSQLQueryWhere(){
		//先将参数放进去
		putParamToPsqlBuf();
		psqlQuery.resolveFormulaWhere(paramsBuff);
		// paramsBuff is passed only when the query ignores predicates whose parameter is null, so
		// that preparation can see which values are null.
		if(psqlQuery.isIgnorePredicateIfParamIsNull()){			
			psqlQuery.prepareWhereClauseString(paramsBuff,false);
		}else{
			psqlQuery.prepareWhereClauseString(null,false);
		}
		// 处理完公式后重新组装WHERE字符串，将参数值放入psqlQuery中
		if (psqlQuery.getRepreparedStatus()) {
			putParamToPsqlBuf();
		}
		// Only one of the two where fields is refreshed per call, selected by bResolveRpt.
		if (this.bResolveRpt)
			this.strRawPSQLQueryWhere = psqlQuery.getRawWhereClauseString(false, true);
		else
			this.strPSQLQueryWhere = psqlQuery.getWhereClauseString(false);
    }
    
    /**
     * Returns the resource name of the where formula, not its text.
     */
    public  String getFormulaWhere(){
    	if(this.fmlWhere != null)
    		return this.fmlWhere.getResourceName();
    	return null;
    }

    public RptPsqlQuery getPsqlQuery() {
    	return this.psqlQuery;
    }
    
    /**
     * Ignores the result set: any non-empty user-defined statement is reported as changed
     * metadata, otherwise false.
     */
    public boolean metaChanged(ResultSet rs) throws SQLException{
    	if (!this.psqlQuery.getUserDefinedQueryStmt().equals("")) return true;
    	return false;
    }
    
    /**
     * getColDescs is 1-based with slot 0 unused, so names shift down one; four descriptors yield
     * three names. Null when there are no descriptors.
     */
    public  String[] getSelectColNames(){
    	JRColDesc[] cds = this.getColDescs();
    	if (cds != null) {
    		String[] cols = new String[cds.length - 1];
    		for (int i = 1; i < cds.length; i++) {
    			cols[i - 1] = cds[i].getColName();
    		}
    		return cols;
    	}
    	return null;
    }
    
    public  String getInnerJoinCnd(){
    	return this.psqlQuery.getInnerJoinCnd();
    }
  
    public  String getWhereCnd(){
    	return this.psqlQuery.getWhereCnd();
    }
    
    /**
     * Case-insensitive name match against every formula in the HashVector.
     */
    boolean hasFormulaNamed(HashVector formulas, JetRptFormula fmla){
    	String name = fmla.getName();
    	Enumeration e = formulas.Elements();
    	while(e.hasMoreElements()){
    		JetRptFormula tempfmla = (JetRptFormula)e.nextElement();
    		if(tempfmla.getName().equalsIgnoreCase(name))
    			return true;
    	}
    	return false;
    }
    
    public void setSubLinks(Vector subLinks){
    	// Returns early when both link lists are null, or both are non-null with the same size;
    	// only sizes are compared, not contents.
    	if ((this.subLinks != null && subLinks != null && this.subLinks.size() == subLinks.size()) || (this.subLinks == null && subLinks == null))
    		return;
    	super.setSubLinks(subLinks);
    	   // Without a built DbQuery only the superclass state is updated; otherwise buffers,
    	   // server sub-link and where clause are rebuilt in that order.
    	   if (this.dbQuery == null) return;
    	   	   
		   prepareBuffers();
		   setServerSubLink();
		   setWhereClause();
    }
	
	protected   void initMappingFields() throws CannotFindEntity, 										     CannotFindFrmlRefFld, 		  FormulaHasGrammarError, FldNotFoundInQuery{
		// After the superclass maps fields, every mapped field must be a query field or universe
		// field, else FldNotFoundInQuery names the query and the key.
		super.initMappingFields();
		Enumeration fields = this.htDbFields.keys();
		while (fields.hasMoreElements()) {
			Object key = fields.nextElement();
			JetUDBField  field = (JetUDBField) this.htDbFields.get(key);
			if (!(field instanceof JetUQueryField || field instanceof JetUField)) {
				throw new FldNotFoundInQuery(this.strQueryName, (String)key);
			}
		}
	}
	
	/**
	 * Drops query and buffer references; local where collections are cleared before being
	 * released.
	 */
	public   void clearMem(){
		super.clearMem();	
		uQuery = null;
		psqlQuery = null;
		fmlWhere = null;
		if(this.htDbFieldsInLocalWhere != null)
		  this.htDbFieldsInLocalWhere.clear();
		this.htDbFieldsInLocalWhere = null;
		this.fmlsInLocalWhere = null;
		if(this.vecFormulasInLocalWhere != null){
			this.vecFormulasInLocalWhere.clear();
		}
		this.vecFormulasInLocalWhere = null;
		this.fakeTables = null;
		this.dbTables = null;
		this.dbCompCols = null;		
		this.compColumns = null;
	}
	
	
	
	/**
	 * Applies strWherePortion as the replaced where, forces a reparse and prepare, then registers
	 * each parameter found in the resulting where.
	 */
	protected   void initQuery(){
		this.psqlQuery.setReplacedWhere(this.strWherePortion);
		this.psqlQuery.setReparse();
		this.psqlQuery.prepareWhereClauseString(false);
        putParamInPsqlToBuf();
	}
	
	/**
	 * Rebuilds strSubLinkWhere from scratch from server links, then either report row-level
	 * security or the server security node. Server link conditions are joined with " and "; a link
	 * whose value is null is skipped when the query ignores predicates on null parameters. A link
	 * whose column does not resolve to a JetUDBField in this query adds nothing.
	 */
	protected   void setServerSubLink() {
		int iSize = serverLinks.size();
		boolean  bFirstCond = true;
		this.strSubLinkWhere = "";
		for(int i=0;i<iSize;i++){
			DbValueComparer dpc = (DbValueComparer) serverLinks.elementAt(i);
    		if (!this.psqlQuery.isIgnorePredicateIfParamIsNull() || !dpc.value.isNull()) {
				String fld_key = dpc.columnName;
				JetUResourceEntity fld =  unvs.getResourceByName(dataSourceName , this.strQueryName,  fld_key );
				if(fld instanceof JetUDBField){
				    String qfldName = this.getQaulifiedName(fld_key);
				    if(!bFirstCond)
					  this.strSubLinkWhere = this.strSubLinkWhere.concat(" and ");
				    else
					  bFirstCond = false;
				    // Computed columns are compared through their expression with mapping names
				    // resolved; the lookup in dbCompCols uses the qualified name and falls back to
				    // that name when nothing is found.
				    if (!(fld instanceof JetUCompColQueryField)) {
					  this.strSubLinkWhere = this.strSubLinkWhere.
					                            concat(qfldName + dpc.getOperString() + this.getDbValueString(psqlQuery, dpc.value));
				    } else {
					  DbCompCol dbCompCol = (DbCompCol) this.dbCompCols.get(qfldName);
					  if (dbCompCol != null) {
						String expr = this.psqlQuery.resolveMappingNames(dbCompCol.getExpression());
						this.strSubLinkWhere = this.strSubLinkWhere.concat(expr + dpc.getOperString() + this.getDbValueString(psqlQuery, dpc.value));					    
					  } else  {
						this.strSubLinkWhere = this.strSubLinkWhere.concat(qfldName + dpc.getOperString() + this.getDbValueString(psqlQuery, dpc.value));
					  }
				    }
				}
			}
		}		
		// With report row-level security the security conditions are OR-ed inside one
		// parenthesised group joined to the link part by " and ": links L1 and securities S1, S2
		// give "L1 and ( S1 or S2 ) ", and without links " ( S1 or S2 ) ". The method then
		// returns, so sNode is not applied in this case.
		if (hasReportRLS) {
			int iSize2 = serverSecurity.size();
			boolean nb = true;
		    for(int i=0;i<iSize2;i++){
			  DbValueComparer dpc = (DbValueComparer) serverSecurity.elementAt(i);
			  String fld_key = dpc.columnName;
			  JetUResourceEntity fld =  unvs.getResourceByName(dataSourceName , this.strQueryName,  fld_key );
						if(fld instanceof JetUDBField){
						    String qfldName = this.getQaulifiedName(fld_key);
						    if(bFirstCond)
							{
							bFirstCond = false;
							 this.strSubLinkWhere = this.strSubLinkWhere.concat(" ( ");
							 nb = false;
							} else {
								if (!nb)
									this.strSubLinkWhere = this.strSubLinkWhere.concat(" or ");
								else 
									{
									nb = false;
									 this.strSubLinkWhere = this.strSubLinkWhere.concat(" and ( ");
									}
							}
						    
						    if (!(fld instanceof JetUCompColQueryField)) {
							  // Date-time values are concatenated without spaces around the
							  // operator; other values get a space on each side.
							  if ((dpc.value instanceof DbDateTime)) {
									this.strSubLinkWhere = this.strSubLinkWhere.
						                            concat(qfldName + dpc.getOperString() + this.getDbValueString(psqlQuery, dpc.value));
							  } else
								  this.strSubLinkWhere = this.strSubLinkWhere.concat( qfldName +" "+ dpc.getOperString() + " " + this.getDbValueString(psqlQuery, dpc.value)); 
						    } else {
							  DbCompCol dbCompCol = (DbCompCol) this.dbCompCols.get(qfldName);
							  if (dbCompCol != null) {
								String expr = this.psqlQuery.resolveMappingNames(dbCompCol.getExpression());
								if ((dpc.value instanceof DbDateTime))
									this.strSubLinkWhere = this.strSubLinkWhere.concat(expr+dpc.getOperString()+this.getDbValueString(psqlQuery, dpc.value));
								else	
								    this.strSubLinkWhere = this.strSubLinkWhere.concat(expr +" "+ dpc.getOperString() + " " + this.getDbValueString(psqlQuery, dpc.value)); 				    
							  } else  {
								if ((dpc.value instanceof DbDateTime))
									this.strSubLinkWhere = this.strSubLinkWhere.
				                            concat(qfldName + dpc.getOperString() + this.getDbValueString(psqlQuery, dpc.value));
								else
								 this.strSubLinkWhere = this.strSubLinkWhere.concat(qfldName +" "+ dpc.getOperString() + " " + this.getDbValueString(psqlQuery, dpc.value)); 
							  }
						   } 
						}			  
		      }
     		  // nb stays true when no security field resolved, so no group was opened and nothing
     		  // needs closing.
     		  if (!nb)
				 this.strSubLinkWhere = this.strSubLinkWhere.concat(" ) ");
      	 return;     
		}
		// The server security node is appended as "( cond )", joined with " and " when link
		// conditions already exist.
		if (this.sNode != null) {
			String rlsStr = this.sNode.getConditionString();
			if (!StringTools.nullOrAllSpaces(rlsStr)) {
				if (!bFirstCond)
					this.strSubLinkWhere = this.strSubLinkWhere.concat(" and ");
				else
					bFirstCond = false;
				this.strSubLinkWhere = this.strSubLinkWhere.concat("( " + rlsStr + " )");
			}
		}
	}
	
	/**
	 * Returns an array indexed by result set column (1-based) holding the 1-based position of the
	 * matching select field, or -1 when none matched; slot 0 stays 0. Each select field claims the
	 * first unclaimed result column that fits, so with select fields A, B and result columns B, A
	 * the map is [0, 2, 1].
	 */
	public   int[] updateColMap(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int[] colMap = new int[rsmd.getColumnCount()+1];
		for(int i=1;i<colMap.length;i++) {
			colMap[i] = -1;
		}
		String[] selectFlds = this.getSelectColNames();
		int phase = this.jCnnt.getQualifiedNamePattern();
		for (int i = 1; i < selectFlds.length + 1; i ++) {
			String col_key = selectFlds[i-1];
			String tblName = null;
			String schemaName = null;
			String catalogName = null;
			String dbColName = null;
			JetUField field = null;
			boolean isCompColQF = false;
			// The field is taken from the selected fields first and from fields used only by the
			// local where otherwise.
			JetUQueryField qf = (JetUQueryField)(htDbFields.get(col_key) == null ? htDbFieldsInLocalWhere.get(col_key) : htDbFields.get(col_key) );
			if (qf instanceof JetUCompColQueryField) {
				dbColName = qf.colName.get();
				isCompColQF = true;
			} else {
				// Looking the name up without the query name finds a universe field, which
				// supplies table, owner and qualifier for stricter matching; a null result means a
				// query-only field, matched by column name alone.
				JetUResourceEntity fld =  unvs.getResourceByName(dataSourceName , null,  col_key);
				if  (fld != null) {
					field = (JetUField)fld;
					dbColName = field.colName.get();
					JetUTableView tv = field.getTable();
					tblName = tv.tableName.get();
					schemaName = tv.owner.get();
					catalogName = tv.qualifier.get();
				} else {
					isCompColQF = true;
					JetUFldQueryField uField = (JetUFldQueryField)unvs.getResourceByName(dataSourceName, this.strQueryName, col_key);
					dbColName = uField.colName.get();
				}
			}
			boolean matched = false;
			for (int j = 1; j < colMap.length; j++) {
				if(colMap[j] != -1) continue;//已经标记过
				matched = false;
				if (isCompColQF) {
					if (dbColName.equalsIgnoreCase(rsmd.getColumnName(j))) {
						colMap[j] = i; //通过比较列名进行匹配
						matched = true;
						break;
					}
				} else {
					// A blank table, schema or catalog from the driver counts as a match; schema
					// is checked when the qualified name pattern is 1 or more, catalog only when
					// it is 2.
					String _tblName = rsmd.getTableName(j);
					matched = (dbColName.equalsIgnoreCase(rsmd.getColumnName(j))
							       && (_tblName == null || _tblName.trim().length() < 1 || tblName.equalsIgnoreCase(_tblName)) );
					if (matched && phase >= 1) {
						String _schemaName = rsmd.getSchemaName(j);
						matched = matched && (_schemaName == null || _schemaName.trim().length() < 1 || schemaName.equalsIgnoreCase(_schemaName));
					}
					if (matched && phase == 2) {
						String _catalogName = rsmd.getCatalogName(j);
						matched = matched && (_catalogName == null || _catalogName.trim().length() < 1 || catalogName.equalsIgnoreCase(_catalogName));
					}
					if ( matched )  {//通过比较列名及所属表名进行匹配
						colMap[j] = i;
						break;
					}
				}
			}
		}
		return colMap;
	}
	
	/**
	 * Both constructors delegate to the superclass with the given report parameters, server links,
	 * security and resolve flag.
	 */
	public   UPsqlQueryEngine(JetUUniverse  unvs,String resourceName,String strQueryName,Vector rptParams,Vector rptServerLinks,Vector rptServerSecurity,boolean resolveRpt) throws CannotFindEntity , CannotFindFrmlRefFld , FormulaHasGrammarError , CannotUseGlobalVarInFrmlWhere , FormulaRingException , ParseFormulaFailedException,QueryWhereFormulaGrammarError ,FldNotFoundInQuery,SubLinkError {
		super(unvs,resourceName,strQueryName,rptParams,rptServerLinks,rptServerSecurity, resolveRpt);
	}
	
	public   UPsqlQueryEngine(JetUUniverse  unvs,String resourceName,String strQueryName,Vector rptParams,Vector rptServerLinks,Vector rptServerSecurity,Vector rptSubLinks,boolean resolveRpt) throws CannotFindEntity , CannotFindFrmlRefFld , FormulaHasGrammarError , CannotUseGlobalVarInFrmlWhere , FormulaRingException , ParseFormulaFailedException,QueryWhereFormulaGrammarError ,FldNotFoundInQuery,SubLinkError {
		super(unvs,resourceName,strQueryName,rptParams,rptServerLinks,rptServerSecurity,rptSubLinks, resolveRpt);
	}
	
	/**
	 * Ordering is disabled whenever the query uses a user-defined statement, even if the
	 * superclass allows it.
	 */
	public   boolean supportOrderBy() {
		if (super.supportOrderBy()) {
			return this.psqlQuery.getUserDefinedQueryStmt().equals("");
		}
		return false;
	}
	
	/**
	 * Joins raw psql where W and raw sub-link where S as "W and (S)"; only S when W is null or
	 * empty, W alone when S is null or empty, null when both are null.
	 */
	protected void setRawWhereClause() {
		String rawWhere = null;
		if (this.strRawPSQLQueryWhere != null) rawWhere = this.strRawPSQLQueryWhere;
		if (this.strRawSubLinkWhere != null && !this.strRawSubLinkWhere.equals("")) {
			if (this.strRawPSQLQueryWhere != null && !this.strRawPSQLQueryWhere.equals("")) {
				rawWhere = rawWhere + " and (" + this.strRawSubLinkWhere + ")";
			} else {
				rawWhere = this.strRawSubLinkWhere;
			}
		}
		this.dbQuery.setRawWhereClause(rawWhere);
	}
	
	/**
	 * Replaces parameter and formula references in a user-defined statement with SQL text and
	 * stores the result on the DbQuery; an empty statement leaves the DbQuery untouched. Support
	 * info comes from the first connection of the universe database.
	 */
	private void resolveUserDefinedQueryStmt() {
		String stmt = this.psqlQuery.getUserDefinedQueryStmt();
		if (!stmt.equals("")) {
			stmt = FileQuery.removeString(stmt);
			Hashtable pointers = new Hashtable(5);
			Hashtable pointersInfoList = new Hashtable(5);
			Hashtable pointersInfoDesc = new Hashtable(5);
			Hashtable pointersNameInfo = new Hashtable();
			Vector pointEx = new Vector(2);
			JetUJDBCConnection con =(JetUJDBCConnection)this.unvs.getDatabase().getConnections().elementAt(0);
			JetUJdbcSupportInfo supportInfo = con.getSupportInfo();
			Hashtable replacedNameValues = new Hashtable();
			// When parsing fails, the statement after removeString is still stored unresolved.
			if (FileQuery.parseStatement(stmt, pointers, pointersInfoList, pointersInfoDesc, pointersNameInfo, pointEx, 
										 this.unvs, this.dataSourceName, con, supportInfo, null, this.rptUserName, replacedNameValues)) {
				
				for (int i = 0; i < pointEx.size(); i++) {
					PointEx p = (PointEx)pointEx.elementAt(i);
					Object target = pointersInfoList.get(p);
					if (target instanceof JetUParameter) {
						// 取JetUParameter对应的参数值
						ParamDesc desc = (ParamDesc)this.paramsBuff.get(((JetUParameter)target).getResourceNameInUpperCase());
						// Parameter text is built from the value in paramsBuff under the
						// upper-case name; the pointer's raw-replace flag is passed through.
						String value = RptPsqlQuery.getValueOfRptParameter(desc.type, desc.getValue(), 
							unvs, con, p.isRawReplce(), supportInfo);
						pointers.put(target, value);
						Object o = null;
						// p.x is the pointer's offset in the statement; a ':' or '@' there marks a
						// named reference, whose replacement is updated only if the parser already
						// recorded that name.
						if (stmt.charAt(p.x) == ':') {
							String name = ":" + ((JetUParameter)target).getResourceNameInUpperCase();
							if (replacedNameValues.containsKey(name)) {
								replacedNameValues.put(name, value);
							}
						} else if (stmt.charAt(p.x) == '@') {
							String name = "@" + ((JetUParameter)target).getResourceNameInUpperCase();
							if (replacedNameValues.containsKey(name)) {
								replacedNameValues.put(name, value);
							}
						}
					} else if (target instanceof JetUFormula) {
						// 取JetUFormula中所含JetUParameter对应的参数值
						Vector refParams = ((JetUFormula)target).getRefParamFld();
						Hashtable param_values = new Hashtable();
						for (int pI = 0; pI < refParams.size(); pI++) {
							String parameterName = (String)refParams.elementAt(pI);
							param_values.put(parameterName, (ParamDesc)this.paramsBuff.get(parameterName));
						}
						pointers.put(target, RptPsqlQuery.getSqlStringOfFormula((JetUFormula)target, param_values, this.unvs, con, supportInfo));
					}
				}
				stmt = FileQuery.getResolvedStatement(stmt, pointers, pointersInfoList, pointersInfoDesc, 
									pointersNameInfo, pointEx, this.unvs, this.dataSourceName, con, supportInfo, null, replacedNameValues);
			}			
			
			this.dbQuery.setUserDefinedQueryStmt(stmt);
		}
	}
	
	
	/**
	 * Same merge as setRawWhereClause for the resolved strings: "W and (S)", S alone when W is
	 * null or empty, W alone when S is empty.
	 */
	protected   void setWhereClause() {
		String where = null;
		if (this.strPSQLQueryWhere != null) 
			where = this.strPSQLQueryWhere;
		if (this.strSubLinkWhere != null && !this.strSubLinkWhere.equals("")) {
			if (this.strPSQLQueryWhere != null && !this.strPSQLQueryWhere.equals("")) {
				where = where + " and (" + this.strSubLinkWhere + ")";
			} else {
				where = this.strSubLinkWhere;
			}
		}
		this.dbQuery.setWhereClause(where);
	}
	
	/**
	 * Passes the user support info to the psql query only when both exist.
	 */
	protected void setUserSupportInfoRptPsql() {
		JetUJdbcSupportInfo sp = getUserSupportInfo();
		if(this.psqlQuery != null && sp != null){
		  this.psqlQuery.setUserSupportInfo(sp);	
		}
	}
	
	/**
	 * Registers the parameters of the statement creator, or else of the name analyser, under
	 * upper-case names; the creator flag is checked first.
	 */
	private void initSqlParameters() {
		if (this.uQuery.enableSQLStmtCreator.get()) {
			JetUParameter[] params = unvs.getSQLStmtCreatorParams(dataSourceName);
			if (params != null) {
				for (int i = 0; i < params.length; i ++) {
					if (params[i] != null) {
						putParameter(params[i].getResourceNameInUpperCase(), params[i]);//Key是参数的name的大写，Value是JetUParameter
					}
				}
				return;
			}
		} else if (uQuery.enableSQLNameAnalyser.get()) {
			JetUParameter[] params = unvs.getSQLNameAnalyserParams();
			if (params != null) {
				for (int i = 0; i < params.length; i ++) {
					if (params[i] != null) {
						putParameter(params[i].getResourceNameInUpperCase(), params[i]);//Key是参数的name的大写，Value是JetUParameter
					}
				}
				return;
			}
		}
	}
	
	/**
	 * With the creator enabled, generates the statement from QueryInfo and marks the DbQuery as
	 * user-created; when no creator can be made, the DbQuery is left as it was.
	 */
	protected void setUserDefinedSqlString() {
		if (uQuery.enableSQLStmtCreator.get()) {
			ensureQueryInfo();
			if (queryInfo != null) {
				String stmt = sqlStmtCreator.getSQLStmt(queryInfo);
				dbQuery.setSqlStatement(stmt);
				dbQuery.setUserCreatedQuery(true);
			}
		}
	}
	
	/**
	 * The creator and QueryInfo are each built at most once; QueryInfo is created from this engine
	 * only after a creator exists.
	 */
	private void ensureQueryInfo() {
		if (sqlStmtCreator == null) {
			sqlStmtCreator = unvs.createSQLStmtCreator(dataSourceName);
		}
		if (sqlStmtCreator != null && queryInfo == null) {
			queryInfo = QueryInfoBuilder.buildQueryInfo(this);
		}
	}
	
	/**
	 * Character values go through convertStringString, date, time and timestamp values are
	 * formatted with the connection's format for their kind and then converted for the connection;
	 * any other value uses toString. Date-time values need jCnnt.
	 */
	public  String getDbValueString(RptPsqlQuery psqlQuery,DbValue da){
		String str =da.toString();
		if (da instanceof DbChar)
			str=RptPsqlQuery.convertStringString(str);
		else if (da instanceof DbDateTime) {
			if (da instanceof DbDate)
				str=((DbDateTime)da).toFormatString(jCnnt.getDateFormat());
			else if (da instanceof DbTime)
				str=((DbDateTime)da).toFormatString(jCnnt.getTimeFormat());
			else if (da instanceof DbTimestamp)
				str=((DbDateTime)da).toFormatString(jCnnt.getTimestampFormat());
			str=RptPsqlQuery.convertDateString(str, this.unvs, this.jCnnt, psqlQuery.getSupportInfo());
		}				
	    return str;
	}
	
	/**
	 * For creator-built statements the cached QueryInfo is patched with the new sub-links and the
	 * statement regenerated, skipping the psql path; this applies only when a creator was already
	 * created.
	 */
	public  void updateSubLink(Vector rptSubLinks){
		// 若是自定义创建的语句
		if (uQuery.enableSQLStmtCreator.get() && this.sqlStmtCreator != null) {
			ensureQueryInfo();
			QueryInfoBuilder.updateSubLinks(queryInfo, rptSubLinks);
			String stmt = this.sqlStmtCreator.getSQLStmt(queryInfo);
			this.dbQuery.setSqlStatement(stmt);
			this.dbQuery.setUserCreatedQuery(true);
			return;
		}
		super.updateSubLink(rptSubLinks);
		
		// Each part is rebuilt only when its inputs exist: server links refresh the sub-link
		// where, parameter links the psql where, and either one the final where clause; the
		// user-defined statement is always re-resolved.
		if(this.dbQuery == null)
		   return;
		if (!this.serverLinks.isEmpty())
			setServerSubLink();
		if (!this.paramLinks.isEmpty())
			setPSQLQueryWhere();
		if (!this.serverLinks.isEmpty() || !this.paramLinks.isEmpty())
			setWhereClause();
		resolveUserDefinedQueryStmt();
	}
	
	/**
	 * The query's own field list is used as the set of all columns.
	 */
	protected   Vector getTotalCols() {
        return this.uQuery.getFields();
	}

    /**
     * Returns 1-based descriptors with slot 0 unused, one per selected and local-where field. Slot
     * i takes its name from vecDbFields when aiDbFieldsBackIndex[i] is set, else from
     * vecDbFieldsInLocalWhere, both back indexes being 1-based; types, precision, scale and
     * nullability come from the universe's SQL type lookup.
     */
    public   JRColDesc[] getColDescs()
    {
        int size = 0;
		if (this.vecDbFields != null)
			size += this.vecDbFields.size();
		if(haveLocalWhere())		
		  size += this.vecDbFieldsInLocalWhere.size();
        if (size > 0) {
            JRColDesc[] cols = new JRColDesc[size + 1];
            for (int i = 1; i <= size; i ++) {
            	String curFld;
				if (this.aiDbFieldsBackIndex[i] != -1)
					curFld = (String)this.vecDbFields.elementAt(this.aiDbFieldsBackIndex[i] - 1);
				else
					curFld = (String)this.vecDbFieldsInLocalWhere.elementAt(this.aiDbFieldsInLocalWhereBackIndex[i] - 1);
                DbColDesc dbCol = unvs.getSQLType(dataSourceName, this.strQueryName, curFld);
                cols[i] = new JRColDesc(curFld,
                                     dbCol.getSqlType(),
                                     dbCol.getPrecision(),
                                     dbCol.getScale(),
                                     dbCol.getNullable());       
            }
            return (cols);
        }
        return (null);
    }
    
    /**
     * Assigns every column a 1-based slot: table columns first, walking dbTables keys as
     * createDbQuery does when appending tables, then computed columns. For table T with A
     * selected, B used only by the local where, and computed C selected, vecDbFields is [A, C],
     * vecDbFieldsInLocalWhere is [B], aiDbFieldsBackIndex is [_, 1, -1, 2] and the local index [_,
     * -1, 1, -1].
     */
    protected   void prepareBuffers() {
		if (this.dbQuery != null && !this.psqlQuery.hasUnion()) {
			// istc counts every column of every table plus computed columns, giving the length of
			// both back-index arrays.
			int i = 0, istc = 0;
			Enumeration  ete = this.dbTables.keys();
			while (ete.hasMoreElements()) {
				Object curKey = ete.nextElement();
				UFakeTable ut = (UFakeTable)this.fakeTables.get(curKey);
				istc += ut.columns.size();
			}
			if(this.compColumns != null)
			   istc += this.compColumns.size();

			this.vecDbFields = new Vector(this.htDbFields.size() + 1);
			this.aiDbFieldsBackIndex = new int[istc + 1];
			for (int j = 1; j < istc + 1; j++) {
				this.aiDbFieldsBackIndex[j] = -1;
			}
			if(this.htDbFieldsInLocalWhere != null){
				this.vecDbFieldsInLocalWhere = new Vector(this.htDbFieldsInLocalWhere.size() + 1);
				this.aiDbFieldsInLocalWhereBackIndex = new int[istc + 1];
				for (int j = 1; j < istc + 1; j++) {
					this.aiDbFieldsInLocalWhereBackIndex[j] = -1;
				}
			}

			i = 1;
			int db_i = 1;
			int wFlds_i = 1;
			ete = this.dbTables.keys();
			while (ete.hasMoreElements()) {
				Object curKey = ete.nextElement();
				Vector tmpCols = ((UFakeTable)this.fakeTables.get(curKey)).columns;
				int ic = tmpCols.size();
 				for (int j = 0; j < ic; j ++, i ++) {
					UFakeColumn  ucol = (UFakeColumn)tmpCols.elementAt(j);
					if (ucol.fldInWhere) { // 在公式Where里出现的字段，放入对应的buffer
						// Without a local-where table, a where-only column gets no entry in either
						// vector and its slot keeps -1 in both arrays.
						if(this.htDbFieldsInLocalWhere != null){
							this.vecDbFieldsInLocalWhere.addElement(ucol.name);
							this.aiDbFieldsInLocalWhereBackIndex[i] = wFlds_i;
							wFlds_i ++;
						}
					} else {
						this.vecDbFields.addElement(ucol.name);
						this.aiDbFieldsBackIndex[i] = db_i;
						db_i ++;
					}
				}
			}
			
			// computed columns
			if(this.compColumns != null){
				int ic = compColumns.size();
				for(int j=0;j<ic;j++,i++){
					UFakeColumn ucol = (UFakeColumn)compColumns.elementAt(j);
					if (ucol.fldInWhere) { // 在公式Where里出现的字段，放入对应的buffer
						if(this.htDbFieldsInLocalWhere != null){
							this.vecDbFieldsInLocalWhere.addElement(ucol.name);
							this.aiDbFieldsInLocalWhereBackIndex[i] = wFlds_i;
							wFlds_i ++;
						}
					} else {
						this.vecDbFields.addElement(ucol.name);
						this.aiDbFieldsBackIndex[i] = db_i;
						db_i ++;
					}	
				}
			}
		} else if (this.dbQuery != null) {
			Vector cols = this.psqlQuery.vSelCols;
			int cols_size = cols.size();
			this.vecDbFields = new Vector(cols_size + 1);
			this.aiDbFieldsBackIndex = new int[cols_size + 1];			
			for (int j=0; j < cols_size; j++) {
				this.vecDbFields.addElement(((PsqlSelColumn)cols.elementAt(j)).getMappingName().toUpperCase());
				this.aiDbFieldsBackIndex[j] = j;
			}
			this.aiDbFieldsBackIndex[cols_size] = cols_size;
		}

		super.prepareBuffers(); 
		
		// The where formula is registered with the formula container after the superclass has
		// prepared its buffers.
		if(this.fmlWhere != null)
			this.fmlsContainer.setFormulaWhere(this.fmlWhere.getResourceName(),this.fmlWhere);
	}
	
    /**
     * Builds the DbQuery: tables, field links, computed columns, joins, where clause and unions.
     * When no field is selected or used by the local where, it returns before creating anything.
     */
    protected   void createDbQuery() throws FldNotFoundInQuery {
		JetUJdbcSupportInfo info = this.getSupportInfo();
		// Left quote comes from the extra name character and right quote from the quote character
		// of the support info; both go to every table link and the joins.
		String leftQuote = info.getExtraNameChar();
		String rightQuote = info.getQuoteChar();
		String reserveWords = info.getExtraKeywords();

        if (this.htDbFields.isEmpty() && (this.htDbFieldsInLocalWhere == null || this.htDbFieldsInLocalWhere.isEmpty()))
            return;

        JdbcDatabase db = this.createJdbcDatabase(this.uQuery.getTransactionIsolation(),
        		this.uQuery.getReadOnly());
        
        this.dbQuery = new DbQuery(db, leftQuote, rightQuote, reserveWords);
        this.dbQuery.setQuery(this.uQuery);
        this.dbQuery.setQlfOpt(this.jCnnt.getQualifiedNamePattern());
        this.dbQuery.setDistinct(this.psqlQuery.isDistinct());
        this.dbQuery.setSQLMapInfo(sqlMapInfo);
        
        resolveUserDefinedQueryStmt();
        
        // get needed DB objects (tables, fields, links) 
        Vector tables = this.psqlQuery.getPsqlTablesVector();
        int tsize = tables.size();
        this.fakeTables = new Hashtable();
        this.dbTables = new Hashtable();
        for (int i = 0; i < tsize; i ++) {
        	PsqlTable t = (PsqlTable)tables.elementAt(i);
        	String tableName = t.getName();
        	String tbKey = t.getNameCorr();
        	DbTableLink tLink = new DbTableLink( t.getQualifier(), t.getOwner(), tableName,
        			t.getCorrelationName(), t.getMappingName(), leftQuote, rightQuote, reserveWords);
        	// Keys join qualifier, owner and correlation key; fields are looked up with the same
        	// prefix and then by bare table name.
        	this.dbTables.put(t.getQualifier() + t.getOwner() + tbKey, tLink);
        	this.fakeTables.put(t.getQualifier() + t.getOwner() + tbKey, new UFakeTable(tableName));
        }
        
        Enumeration fields = this.htDbFields.keys();
        while (fields.hasMoreElements()) {
        	String fld_key = (String) fields.nextElement();
            JetUDBField  field = (JetUDBField) this.htDbFields.get(fld_key);
    		String realtbname;
    		String qlf = "";    		
			String columnName = field.getFldName();
			// computed columns
			if(field instanceof JetUCompColQueryField){
				if(this.dbCompCols == null || this.compColumns == null){
					this.dbCompCols = new Hashtable();
					this.compColumns = new Vector();
				}
				DbCompCol  dbCol =  new DbCompCol(columnName,((JetUCompColQueryField)field).getExpression());
				this.dbCompCols.put(fld_key, dbCol);
				this.compColumns.addElement((new UFakeColumn( fld_key, false)));
				continue;
			}
			// Query fields locate their table by alias and their own qualifier prefix, universe
			// fields by table name with qualifier + owner; other field types use the bare table
			// name with an empty prefix.
			if(field instanceof JetUFldQueryField){
				realtbname = ((JetUFldQueryField)field).getTableAlias();
				qlf = ((JetUFldQueryField)field).getQlf();
			}
			else if (field instanceof JetUField) {
			  realtbname = ((JetUField)field).getTableName();
			  JetUTableView jetuitv = ((JetUField)field).getTable();
			  qlf = jetuitv.getQualifier() + jetuitv.getOwner();
			}
			else
			  realtbname = field.getTableName();
			
	        DbTableLink tLink = (DbTableLink) this.dbTables.get(qlf + realtbname);					
	        if (tLink == null) {
	        	tLink = (DbTableLink)this.dbTables.get(realtbname);
	        }
	        // A selected field whose table is not in the psql query gets no column link and no
	        // fake column.
	        if ( tLink != null) {
				DbColumnLink dbCol = new DbColumnLink(fld_key,
														columnName);
				tLink.appendColumn(dbCol);
	        }
	        if(this.fakeTables.get(qlf + realtbname) != null){
	        	UFakeTable ufaket = (UFakeTable) this.fakeTables.get(qlf + realtbname);
	        	ufaket.addColumn(fld_key, false);	        	
	        }
			
		}
        fields = null;
		
        // Repeats the field loop for columns used only by the local where, flagging them true;
        // these assume their table exists.
        if(this.htDbFieldsInLocalWhere != null){
			// a copy of above
			fields = this.htDbFieldsInLocalWhere.keys();
			while (fields.hasMoreElements()) {
				String fld_key = (String) fields.nextElement();
				JetUDBField  field = (JetUDBField) this.htDbFieldsInLocalWhere.get(fld_key);
				String realtbname;
				String qlf = "";
				String columnName = field.getFldName();
				// computed columns
				if(field instanceof JetUCompColQueryField){
					if(this.dbCompCols == null || this.compColumns == null){
						this.dbCompCols = new Hashtable();
						this.compColumns = new Vector();
					}
					DbCompCol  dbCol =  new DbCompCol(columnName,((JetUCompColQueryField)field).getExpression());
					this.dbCompCols.put(fld_key, dbCol);
					this.compColumns.addElement((new UFakeColumn( fld_key, true)));
					continue;
				}
				if(field instanceof JetUFldQueryField) {
					realtbname = ((JetUFldQueryField)field).getTableAlias();				
					qlf = ((JetUFldQueryField)field).getQlf();
				} else  if (field instanceof JetUField) {
					realtbname = ((JetUField)field).getTableName();
					JetUTableView jetuitv = ((JetUField)field).getTable();
					qlf = jetuitv.getQualifier() + jetuitv.getOwner();
				} else
					realtbname = field.getTableName();
					
				DbTableLink tLink = (DbTableLink) this.dbTables.get(qlf + realtbname);
				if (tLink == null) {
					tLink = (DbTableLink)this.dbTables.get(realtbname);
				}
				DbColumnLink dbCol = new DbColumnLink(fld_key,columnName);
				tLink.appendColumn(dbCol);
				UFakeTable ufaket =   (UFakeTable) this.fakeTables.get(qlf + realtbname);
				ufaket.addColumn(fld_key,true);        
			}
        }
		// The psql where is prepared before the where clause is set further down, so
		// strPSQLQueryWhere is current.
		this.setPSQLQueryWhere();

        
		Enumeration tbEnum = this.dbTables.keys();
		while ( tbEnum.hasMoreElements() ) {
			Object key = tbEnum.nextElement();
			this.dbQuery.appendTable( (DbTableLink)this.dbTables.get(key));
		}
		
		// computed columns
        if(this.compColumns != null && this.dbCompCols != null){
			int ic = this.compColumns.size();
			for(int i=0;i<ic;i++){
				UFakeColumn ucol = (UFakeColumn) this.compColumns.elementAt(i);
				DbCompCol dbCol =  (DbCompCol)this.dbCompCols.get(ucol.name);
				this.dbQuery.appendTable(dbCol);
				// Mapping names in the expression are resolved after the DbCompCol has been added
				// to the DbQuery.
				dbCol.setExpression(this.psqlQuery.resolveMappingNames(dbCol.getExpression()));
			}
        }
		int size, i;
		Vector joins = this.psqlQuery.getPsqlJoinsVector();
		JoinsImpl joinsImpl = new JoinsImpl();
		joinsImpl.setDbQuery(this.dbQuery);
		joinsImpl.setSupportInfo(leftQuote,rightQuote,reserveWords);
		joinsImpl.setSQLMapInfo(sqlMapInfo);
		this.dbQuery.setJoinsIntf(joinsImpl);
        for (i = 0, size = joins.size(); i < size; i ++) {
            PsqlJoin join =(PsqlJoin) joins.elementAt(i);
			// Only outer joins and self joins are handed to JoinsImpl.
			if (join.isOuterJoin() || join.isSelfJoin()) {
				joinsImpl.addPsqlJoin(join);
			}
        }
        this.dbQuery.setObjParams(this.psqlQuery.getObjDrvParams());

        // The sub-link where is built when any server link, server security entry or server
        // security node exists.
        if (!this.serverLinks.isEmpty() || !this.serverSecurity.isEmpty()
				|| this.sNode != null) {
            this.setServerSubLink();
        }
        if(this.bResolveRpt && this.rptServerLinks != null && !this.rptServerLinks.isEmpty()) {
     	   this.setRawServerSubLink();
        }
        if(this.bResolveRpt) {
     	   this.setRawWhereClause();
        } else {
           this.setWhereClause();
        }
        
        // The replaced where is cleared once the where clause has been produced.
        this.psqlQuery.setReplacedWhere(null);
		this.dbQuery.setWhereFilter(this.psqlQuery.getSimpleTableWhere());
		this.dbQuery.setJoinInfo(this.psqlQuery.getPsqlJoinsVector());
		this.dbQuery.setDbBufferInfo(this.dbBufferInfo);
		Vector unionVec = this.psqlQuery.getUnionVector();
		int uVecSize = unionVec.size();
		if (uVecSize > 0) {
			PsqlUnion pUnion = null;
			JetUQuery jetQuery = null;
			RptPsqlQuery unionPsqlQuery = null;
			StringBuffer unionSql = new StringBuffer(128);
			String curUnionSql = null;
			// Union query names that do not resolve are skipped; each resolved one is copied,
			// marked modified and its where resolved with this engine's parameters.
			for (i = 0; i < uVecSize; i ++) {
				pUnion = (PsqlUnion)unionVec.elementAt(i);
				jetQuery = this.unvs.GetQueryByResourceName(this.dataSourceName, pUnion.getUnionQuery());					
                if ( jetQuery != null ) {
                    unionPsqlQuery = jetQuery.getPsqlQuery().getCopy();
                    unionPsqlQuery.setModified();
                    //先将参数放进去
                    putParamToPsqlBuf();
                    unionPsqlQuery.resolveFormulaWhere(this.paramsBuff);
                    unionPsqlQuery.prepareWhereClauseString(false);
                    if (this.bResolveRpt) {
                    	curUnionSql = unionPsqlQuery.getUnionQueryString(false, unionPsqlQuery.getRawWhereClauseString(false, true));
                    } else {
                    	curUnionSql = unionPsqlQuery.getUnionQueryString(false, unionPsqlQuery.getWhereClauseString(false));                	
                    }
                    // Two unions, the second one ALL, produce " UNION sql1 UNION  ALL sql2".
                    unionSql.append(" UNION ").append(pUnion.isUnionAll() ? " ALL " : "").append(curUnionSql);
                }
			}
			this.dbQuery.setUnion(unionSql.toString());
		}
	}
    
    /**
     * Opposite direction of putParamToPsqlBuf: each parameter referenced by the psql where is
     * registered with the engine under its upper-case name.
     */
    protected   void putParamInPsqlToBuf(){
		this.htPsqlParamPair = this.psqlQuery.getParameterValuePairs();
		Enumeration  e = htPsqlParamPair.keys();
		while ( e.hasMoreElements() ){
			JetUParameter  p = (JetUParameter) e.nextElement();
			this.putParameter(p.getResourceNameInUpperCase(), p);
		}
    }

    /**
     * Server sub-links are refused whenever a user-defined statement is present, even if the
     * superclass allows them.
     */
    public   boolean supportServerSubLink() {
    	if (super.supportServerSubLink()) {
    		return this.psqlQuery.getUserDefinedQueryStmt().equals("");
    	}
    	return false;
    }

	protected   void setRawServerSubLink() {
		int iSize = this.rptServerLinks.size();
		boolean  bFirstCond = true;
		this.strRawSubLinkWhere = "";
		for(int i=0;i<iSize;i++){
			JetRptSubLink rlink = (JetRptSubLink) this.rptServerLinks.elementAt(i);						
			String fld_key = rlink.sNSubColumn;
			JetUResourceEntity fld =  unvs.getResourceByName(dataSourceName , this.strQueryName,  fld_key );
			if (fld instanceof JetUDBField){
				if(!bFirstCond)
					this.strRawSubLinkWhere = this.strRawSubLinkWhere.concat(" and ");
				else
					bFirstCond = false;
				String qfldName = this.getQaulifiedName(fld_key);
				// the operator is mirrored because the sub column stands on the left side
			    String op = rlink.sNOperator;
			    if (op.equals("<=")) {
			    	op = ">=";
			    } else if (op.equals(">=")) {
			    	op = "<=";
			    } else if (op.equals(">")) {
			    	op = "<";
			    } else if (op.equals("<")) {
			    	op = ">";
			    }
			    String mainColMarked = rlink.sNMainColumn;
			    // A main column name containing a space is wrapped in double quotes, for example
			    // @"Order Date".
			    if (mainColMarked.indexOf(" ") != -1)
			    	mainColMarked = '"' + mainColMarked + '"';
				this.strRawSubLinkWhere = this.strRawSubLinkWhere.concat(qfldName + op + "@" + mainColMarked);
			}
		}
	}

	/**
	 * Works on a throwaway copy so the engine's psql query keeps its state, and adds every
	 * parameter in the prepared where to cacheExcludedParams by upper-case name.
	 */
	void initParamNamesInQry() {		
		RptPsqlQuery ppq = this.psqlQuery.getCopy();
		ppq.setReplacedWhere(this.strWherePortion);
		ppq.setReparse();
		ppq.prepareWhereClauseString(false);
		Hashtable htPsqlParamPair = ppq.getParameterValuePairs();
		Enumeration  e = htPsqlParamPair.keys();
		while ( e.hasMoreElements() ){
			JetUParameter p = (JetUParameter) e.nextElement();
			this.cacheExcludedParams.add(p.getResourceNameInUpperCase());			
		}
	}

	/**
	 * The analyser fills the SQL map info using the qualified name pattern and the current value
	 * of each parameter in paramsBuff; without an analyser sqlMapInfo stays null.
	 */
	private void analyseSqlNames() {
		SQLNameAnalyser analyser = this.unvs.createSQLNameAnalyser(this.dataSourceName);
		if (analyser != null && this.uQuery.enableSQLNameAnalyser.get()) {
			this.sqlMapInfo = this.psqlQuery.createSQLMapInfo();
			sqlMapInfo.setQlfOpt(this.jCnnt.getQualifiedNamePattern());

			ParameterInfo[] info = new ParameterInfo[paramsBuff.size()];
			int i = 0;
			Enumeration e = this.paramsBuff.elements();
			while (e.hasMoreElements()) {
				ParamDesc pd = (ParamDesc)e.nextElement();
				info[i ++] = new ParameterInfo(pd.name, pd.type, pd.value);
			}
			analyser.getSQLMapInfo(sqlMapInfo, info);
		}
	}
	/**
	 * A query where formula counts as a local where even when the superclass has none.
	 */
	public boolean haveLocalWhere(){
		return (super.haveLocalWhere() || this.fmlWhere != null);
	}

	/**
	 * Maps each psql where formula to its SQL text, leaving out formulas whose name matches a
	 * local where formula case-insensitively; with no local where formulas every formula is kept.
	 */
	public  Hashtable  getCanbeSqlFormulaWhere() {
		Hashtable canbeSqlFormulaWheres = new Hashtable();
		HashVector formulasInLocalWhere = this.getFormulasInLocalWhere();
		Hashtable formulaValuePairs = this.psqlQuery.getFormulaValuePairs();
		Enumeration e = formulaValuePairs.keys();
		while(e.hasMoreElements()){
			JetUFormula fml = (JetUFormula)e.nextElement();
			JetRptFormula rptFml = fml.getRptFormula();
			String fmlSql = (String)formulaValuePairs.get(fml);
			if(formulasInLocalWhere != null){
				if(!hasFormulaNamed(formulasInLocalWhere,rptFml))
					canbeSqlFormulaWheres.put(fml, fmlSql);
			}
			else
				canbeSqlFormulaWheres.put(fml, fmlSql);
		}
		return canbeSqlFormulaWheres;
	}

}
