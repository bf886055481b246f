/*
 * Runs a universe query against a user data source class named by the UDS, not against SQL.
 * initQuery instantiates that class, keeps it either as a JRUserDataSource or as a JRResultSet row
 * source, and gathers the parameter names it uses. createDbQuery then either substitutes parameter
 * values into the query text or wraps them as JRParameter objects. _getResultSet fetches rows
 * through whichever interface the source implements, and end releases them at most once per fetch.
 * updateColMap and isInRst share columnIndexes to match result columns to mapped fields.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.datasource.JRColDesc;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

public class UUDSEngine extends UQueryEngine {

/**
 * Resolved in setQuery from the universe by data source and query name.
 */
protected JetUUserDataSource uUDS;		

/**
 * Only one of userDataSource and rowSource is used for fetching; useRowSource records which kind
 * initQuery loaded.
 */
JRUserDataSource userDataSource = null;
	JRResultSet rowSource = null;
	boolean useRowSource = false;

/**
 * Built by putParameterToDataSource on the text path and passed to every non-enhanced source in
 * _getResultSet.
 */
String filledQueryText = null;
/**
 * Upper-cased parameter name to JRParameter; filled only when an enhanced source resolves
 * parameters itself.
 */
Hashtable paramValues = new Hashtable();
/**
 * Lower-cased result column name to its 1-based position. While empty, isInRst accepts every
 * column.
 */
Hashtable columnIndexes = new Hashtable();
private static JRLogger logger = 
			(JRLogger) JRLogger.getLogger(jet.universe.engine.UUDSEngine.class.getName());
private EngSInfo instanceInfo = null;
// true once the current result set has been released
boolean closed = false;
	
	public EngSInfo getInstance() {
		return instanceInfo;
	}

/**
 * Two paths. Row sources and plain sources get the UDS parameter text with each name replaced by a
 * value. Enhanced sources get a JRParameter per buffered ParamDesc instead.
 */
protected void putParameterToDataSource(){
	if (useRowSource || !(userDataSource instanceof JREnhancedUserDataSource)) {

	StringBuffer sbFilledParam = new StringBuffer();
	StringBuffer sbQueryText = new StringBuffer(uUDS.getParameter());
	StringBuffer sb = new StringBuffer();
	String sConn = null;

	Hashtable paramNameFormatPair = uUDS.getNameFormatPair();
	
	// Each call yields the next parameter name, and sb supplies the text written ahead of it. When
	// no name is left, sb is the tail and the loop ends.
	while(true){
		sConn = DbTools.getFirstParameterNameInString(sbQueryText,sb);
		
		if(sConn == null){
			sbFilledParam.append(sb);
			break;
		}

		// paramsBuff keys are upper-cased by putParamToBuf, so the lookup ignores the case used in
		// the text.
		ParamDesc paramDesc =(ParamDesc)paramsBuff.get(sConn.toUpperCase());
		if(paramDesc != null){

			sbFilledParam.append(sb);

			// The alternative format is keyed by the name as written. It is swapped into the
			// shared ParamDesc only while the display value is rendered, then restored at once.
			String sAlternativeFormat = (String)paramNameFormatPair.get(sConn);
			if(sAlternativeFormat != null){
				String sFormat = paramDesc.getFormat();
				paramDesc.setFormat(sAlternativeFormat);
				sbFilledParam.append(paramDesc.getDisplayValue(
						              paramDesc.getValue(), 
						              Locale.getDefault()));
				paramDesc.setFormat(sFormat);
			}else{
				sbFilledParam.append(paramDesc.getValue().toString());
			}
		}
		else{
			// For an unbuffered name, special field 0 is replaced with the report user name, or
			// with empty text when none is set. Any other name adds only its preceding text, and
			// the name itself is not written out.
			switch(DbTools.isSpecialField(sConn)){
				case 0:
					sbFilledParam.append(sb);
					sbFilledParam.append(rptUserName == null ? "" : rptUserName);
					break;
				default:
					sbFilledParam.append(sb);
					break;
			}
		}

	}

	filledQueryText = sbFilledParam.toString();
	}
	else{
	JRParameter jrParam = null;
	ParamDesc paramDesc = null;
	String key = null;

	// The source resolves names itself later, so each buffered parameter is wrapped unchanged
	// under its upper-case key.
	for (java.util.Enumeration e = this.paramsBuff.keys();
		e.hasMoreElements();) {
			key = (String)e.nextElement();
			paramDesc = (ParamDesc)this.paramsBuff.get(key);
			jrParam = new JRParameter(paramDesc);
			paramValues.put(key, jrParam);
		}
	}
}
	/**
	 * Returns an array indexed by result column (1-based). Each slot holds the sequence number of
	 * the matching mapped field in htDbFields enumeration order, or -1 when no field matches.
	 * Example: fields enumerate as name, price and the columns are ID, NAME, giving [_, -1, 1],
	 * and price takes number 2 with no slot.
	 */
	public int[] updateColMap(ResultSet res) throws SQLException 
	{
		int index = 0;
		int j = 1;
		ResultSetMetaData rsmd = null;
		int l_ColCountInRes = 0;
		JetUDBField mapField;

		int[] allFinalRst = null;
		rsmd = res.getMetaData();
		l_ColCountInRes = rsmd.getColumnCount();
		allFinalRst = new int[getTotalCols().size() + 1];
		for ( j = 1; j < allFinalRst.length; j++)
			allFinalRst[j] = -1;
	
		for (j = 1; j <= l_ColCountInRes; j++) {
			columnIndexes.put(rsmd.getColumnName(j).toLowerCase(), new Integer(j));
		}
		j = 1;

		// j advances for unmatched fields too, so each number stays the field's enumeration
		// position.
		for (java.util.Enumeration e = htDbFields.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			mapField = (JetUDBField) htDbFields.get(key);
			String fldName = mapField.getFldName().toLowerCase();
			if (columnIndexes.containsKey(fldName)) {
				allFinalRst[((Integer)columnIndexes.get(fldName)).intValue()] = j;
				j++;
			} 
			else j++;
		}

		return allFinalRst;
	}
	
	/**
	 * The closed flag stops a second release, and _getResultSet clears it for each new fetch.
	 */
	public void end()throws SQLException {
		if(!closed){
			if (!useRowSource)
					userDataSource.releaseResultSet();
			else
				 rowSource.close();
			closed = true;
		} 
	}

protected void putParamInUDSToBuf() throws JRUserDataSourceException {
	putParamInUDSToBuf(false);
}
	
/**
 * With cacheAllParameters, names go into cacheExcludedParams instead of being buffered. Names come
 * from parsing the text, or from the source itself when it is enhanced.
 */
protected void putParamInUDSToBuf(boolean cacheAllParameters) throws JRUserDataSourceException {
	if (useRowSource || !(userDataSource instanceof JREnhancedUserDataSource)) {
			StringBuffer sbQueryText = new StringBuffer(uUDS.getParameter());
			String sConn = null;
					
			while(true){
				// Only the names are needed, so the preceding text is collected into a throwaway
				// buffer.
				sConn = DbTools.getFirstParameterNameInString(sbQueryText,new StringBuffer());
				if(sConn==null)
					break;
				if (cacheAllParameters)
					cacheExcludedParams.add(sConn.toUpperCase());
				else
					putParamToBuf(sConn);
			}
	}
	else {
		Vector params = ((JREnhancedUserDataSource)userDataSource).getParameterNames(uUDS.getParameter());
		String pname;
		int numOfParams = params.size();
		for (int i = 0; i < numOfParams; i++) {
			pname = (String)params.elementAt(i);
			if (cacheAllParameters)
				cacheExcludedParams.add(pname.toUpperCase());
			else
				putParamToBuf(pname);
		}
	}
}

	public UUDSEngine(JetUUniverse unvs,
			String database,
			String queryName,
			Vector fldNames,
			Vector fmlNames,
			Vector linkChain,
			boolean bIsQueriable) 
		throws CannotFindEntity,
			CannotFindFrmlRefFld,
			FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere,
			FormulaRingException,
			ParseFormulaFailedException,
			QueryWhereFormulaGrammarError,
			FldNotFoundInQuery,
			SubLinkError
{
		super(unvs, database, queryName, fldNames, fmlNames, linkChain, bIsQueriable);
		
		// Set after the superclass constructor so this engine is marked as user-data-source
		// backed.
		this.bUseUserDataSource = true;
}

protected void setQuery(String dataSourceName,String queryName){
		super.setQuery(dataSourceName,queryName);
		uUDS = (JetUUserDataSource)(unvs.getQueriableByResourceName(dataSourceName,queryName));
	}

/**
 * Special fields and names not resolving to a JetUParameter are ignored. A NORMAL desc bound to a
 * non-empty column becomes PSEUDO. Every other case, including one already PSEUDO, becomes NORMAL.
 */
protected void putParamToBuf(String paramName){
		if(DbTools.isSpecialField(paramName)!=-1)
			return;   //is not an user-defined parameter 

		JetUResourceEntity parame = 
				    unvs.getDatabase(dataSourceName).getResourceByName(paramName);

		if(parame==null || !(parame instanceof JetUParameter))
			return;
			
		ParamDesc paramDesc = ((JetUParameter)parame).getParamDesc();
		String ss = paramDesc.getColumn();
		if (paramDesc.getBeColumn() == ParamDesc.NORMAL && ss != null && ss.length()>0)
			paramDesc.setBeColumn(ParamDesc.PSEUDO);
		else
			paramDesc.setBeColumn(ParamDesc.NORMAL);
		
		this.paramsBuff.put(paramName.toUpperCase(),paramDesc);

}
/**
 * True only when the UDS does not fix its metadata and the result has fewer columns than the UDS
 * defines, for example 3 returned out of 5.
 */
public boolean metaChanged(ResultSet res) throws SQLException
{
	ResultSetMetaData rsmd;
	
	if (res == null)
		return false;
	rsmd = res.getMetaData();
	if (!uUDS.specifyMetaData.get()) {
		if (rsmd == null)
			return false;
	}
	else
		return false;
	if (rsmd.getColumnCount() < getTotalCols().size())
		return true;
	else
		return false;
}

public boolean supportOrderBy() {
	return false;
}

/**
 * Uses the column name of the last JetRptDBField the column refers to. Returns false only when a
 * column map exists and lacks the mapped field's name.
 */
public boolean isInRst(JetRptColumn rptColumn) {
	JetUDBField mapField = null;
	String dbResName = null;

	JetObject[] refers = rptColumn.refers.get();
	for (int i = 0; i < refers.length; i++) {
		if (refers[i] instanceof JetRptDBField) {
			dbResName = ((JetRptDBField) refers[i]).sNColumnName;

		}
	}
	if (dbResName != null) {
		mapField = (JetUDBField) htDbFields.get(dbResName);
	}

	if (mapField != null) {
		String fldName = mapField.getFldName().toLowerCase();
		if (columnIndexes.size() > 0) {
			if (columnIndexes.containsKey(fldName))
				return true;
			else
				return false;
		} 
		else 
			return true;
	}

	return true;
}

	/**
	 * Row sources get column descriptions and parsed parameters. Enhanced sources get the raw
	 * parameter text with paramValues. The others get filledQueryText, so createDbQuery must have
	 * run first.
	 */
	protected void _getResultSet()throws SQLException,
							ClassNotFoundException,
							ParameterFormatInvalid
	{
		if (useRowSource) {
			String[] params = uUDS.parseParameter();
			JRColDesc[] colDescs = getColDescs();
			rowSource.initialize(colDescs, params);
			rs = rowSource;
		}
		else if (userDataSource instanceof JRSecurityUserDataSource && (secCxt != null))
			rs = ((JRSecurityUserDataSource)userDataSource).getResultSet(secCxt, filledQueryText);
		else if (userDataSource instanceof JREnhancedUserDataSource)
			rs = ((JREnhancedUserDataSource)userDataSource).getResultSet(uUDS.getParameter(), paramValues, true);
		else if(userDataSource instanceof JRUserInstanceDataSource)
			rs = ((JRUserInstanceDataSource)userDataSource).getResultSet(filledQueryText);
		else
			rs = userDataSource.getResultSet(filledQueryText);
		
		// A fresh result set exists, so end must release it again.
		closed = false;
	}

	/**
	 * Changed sub links can change parameter values, so the query text or JRParameters are
	 * rebuilt.
	 */
	public void updateSubLink(Vector vecAllLinks){
		super.updateSubLink(vecAllLinks);
		if (!paramLinks.isEmpty())
			putParameterToDataSource();
	}
	
	public Vector getTotalCols(){
		return uUDS.getFields();
	}
	
	protected void setUserDefinedSqlString() {
		//userdefined,do nothing
	}
	
	/**
	 * Returns a 1-based array with slot 0 left null, holding one description per selected field.
	 * Each name is taken through the back index, falling back to the local-where back index where
	 * the first is -1. SQL type, precision, scale and nullability are looked up in the universe.
	 * Returns null when no field is selected.
	 */
	public JRColDesc[] getColDescs() {
		DbColDesc desc;		
		String fldName;
		
		prepareBuffers();
		int sqlCol = 0;
		if (vecDbFields != null) sqlCol += vecDbFields.size();
		if (haveLocalWhere()) sqlCol += vecDbFieldsInLocalWhere.size();
		if (sqlCol > 0)
		{
			JRColDesc[] colDescs = new JRColDesc[sqlCol + 1];
			
			for (int i = 1; i <= sqlCol; i++)
			{
				if (aiDbFieldsBackIndex[i] != -1) {
					fldName = (String)vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
				}
				else {
					fldName = (String)vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
				}
				desc = unvs.getSQLType(dataSourceName, strQueryName, fldName);
				colDescs[i] = new JRColDesc(fldName, desc.getSqlType(), 
						desc.getPrecision(), desc.getScale(), desc.getNullable());
			}
			
			return colDescs;
		}
		
		return null;
	}
	
	public void setOrderBy(Vector orderByFlds, Vector sortStyle) {
		// not support for user data source
	}
	
	/**
	 * Every mapped field must be a JetUUDSField belonging to this very UDS. The first that is not
	 * raises FldNotFoundInQuery.
	 */
	protected void initMappingFields() throws CannotFindEntity,
												CannotFindFrmlRefFld,
												FormulaHasGrammarError,
												FldNotFoundInQuery
	{
		super.initMappingFields();
		for (java.util.Enumeration e = htDbFields.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			JetUDBField mapField = (JetUDBField)htDbFields.get(key);
			if (mapField instanceof JetUUDSField) {
				if (((JetUUDSField)mapField).getUDS() == uUDS)
					continue;
			} 
			throw new FldNotFoundInQuery(strQueryName, (String)key);
		}				
	}	
	
	/**
	 * Filled only after a source is loaded. aiDbFieldsBackIndex maps a UDS column position to the
	 * field's 1-based place in vecDbFields, with -1 for unused positions. Example, outside cache
	 * mode: fields at columns 4 then 2 give back[4]=1 and back[2]=2.
	 */
	protected void prepareBuffers()
	{
		if(userDataSource != null || rowSource != null)
		{
			int iTotalColNum = uUDS.getFields().size();
			int iCount = 1;
			vecDbFields = new Vector(htDbFields.size() + 1);
			aiDbFieldsBackIndex = new int[iTotalColNum + 1];
			for (int i = 1; i < iTotalColNum + 1; i++)
				aiDbFieldsBackIndex[i] = -1;
				
			// In cache mode positions are sequential by enumeration order, matching the numbering
			// in updateColMap, rather than the fields' own column indexes.
			if (bUseCacheQuery)
			{
				int j = 1;
				for (java.util.Enumeration e = htDbFields.keys(); e.hasMoreElements();)
				{
					Object key = e.nextElement();
					JetUDBField mapField = (JetUDBField)htDbFields.get(key);
					vecDbFields.addElement(key);
					aiDbFieldsBackIndex[j++] = iCount++;
				}				
			}
			else
			{
				for (java.util.Enumeration e = htDbFields.keys(); e.hasMoreElements();)
				{
					Object key = e.nextElement();
					int index = ((JetUUDSField)htDbFields.get(key)).getColIndex();
					vecDbFields.addElement(key);
					aiDbFieldsBackIndex[index] = iCount++;
				}		
			}
		}
		// Formulas are refreshed even when no source is loaded.
		vecFormulas = fmlsContainer.getFormulas();

	}
	
	protected void createDbQuery()
		throws JRUserDataSourceException, LoadUserDataSourceException, JRResultSetException
	{
		// No query is built for a user data source; only parameter values are prepared.
		putParameterToDataSource();
	}
	
	/** whether support server sub link */
	public boolean supportServerSubLink() {
		return false;
	}


	void initParamNamesInQry() throws LoadUserDataSourceException {

		initQuery();

	}
	
	protected void initQuery() throws LoadUserDataSourceException {
		this.initQuery(false);
	}
	
	/**
	 * Load failures map to codes 1, 2 and 3 for class not found, instantiation and access. A class
	 * implementing neither interface leaves both sources null. Instance info is passed on load, so
	 * setInstance must come first.
	 */
	protected void initQuery(boolean cacheAllParameters) throws LoadUserDataSourceException {
		String id = uUDS.getUDSClassName();
		Object udsObj;
		try {
			udsObj = JetUUserDataSource.getUDSClass(id).newInstance();
			if (udsObj instanceof JRUserDataSource) {
				userDataSource = (JRUserDataSource)udsObj;
				useRowSource = false;
				if(userDataSource instanceof JRUserInstanceDataSource)
					((JRUserInstanceDataSource)userDataSource).setInstance(instanceInfo);
			}
			else if (udsObj instanceof JRResultSet) {
				rowSource = (JRResultSet)udsObj;
				useRowSource = true;
			}
		} catch (ClassNotFoundException e) {
			throw new LoadUserDataSourceException(1, id);
		} catch (InstantiationException e) {
			throw new LoadUserDataSourceException(2, id);
		} catch (IllegalAccessException e) {
			throw new LoadUserDataSourceException(3, id);
		}
		
		try {
			if (cacheAllParameters) 
				putParamInUDSToBuf(true);
			else
				putParamInUDSToBuf();	
		} catch (jet.datasource.JRUserDataSourceException e) {
			// Parameter collection failures are reported with code 3 as well.
			throw new LoadUserDataSourceException(3,
							"Can not load the parameter to a Properties object.");
		}
		
	}
	
	/**
	 * Local where conditions come from local links; they add columns in getColDescs.
	 */
	public boolean haveLocalWhere() {
		return !localLinks.isEmpty();
	}
	
	public void setInstance(EngSInfo inst) {
		instanceInfo = inst;
	}
}
