/*
 * Runs a report query whose statement comes from a universe file query resource. setQuery looks up
 * that resource and keeps the FileQuery from getCopy. createDbQuery then builds the database
 * wrapper and sets a statement that setFileQueryStatement resolves after refreshing parameter
 * values from paramsBuff. Parameters are found by parsing the statement, and each one is either
 * recorded as a cache exclusion or put into the parameter buffer. Ordering is not supported, and
 * every mapped field must belong to this file query.
 */
package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;

import toolkit.db.gui.JdbcDatabase;

public class UFileQueryEngine extends UQueryEngine {
    protected JetUFileQuery uFileQuery;
    protected FileQuery fileQuery;
    /**
     * Pairs keyed by JetUParameter from the parsed statement; putParamToFileQueryBuf overwrites
     * their values with ParamDesc entries from paramsBuff.
     */
    protected Hashtable htPsqlParamPair = null;

    
    private static java.lang.Class uFileQueryEngineClass;
    /**
     * Resolves the class by name once and keeps it in the static field to get the logger name.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(((uFileQueryEngineClass != null) ? uFileQueryEngineClass : (uFileQueryEngineClass = loadClass("jet.universe.engine.UFileQueryEngine"))).getName());
	public UFileQueryEngine(JetUUniverse unvs, String strQueryName, String rptPath, Vector includes, Vector excludes, Vector exceptQryParams, boolean cachable) throws  CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError,FldNotFoundInQuery, SubLinkError{
        super(unvs, strQueryName, rptPath, includes, excludes, exceptQryParams, cachable);
    }

		public UFileQueryEngine(JetUUniverse unvs, String strQueryName, String rptPath, Vector includes, Vector excludes, Vector miscFldNames, Vector exceptQryParams, boolean cachable)  throws  CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError,FldNotFoundInQuery, SubLinkError {
			super(unvs, strQueryName, rptPath, includes, excludes, miscFldNames, exceptQryParams, cachable);
    }

	protected void setQuery(String rptPath, String strQueryName) {
		super.setQuery( rptPath, strQueryName);
        uFileQuery = (JetUFileQuery)unvs.getQueriableByResourceName(rptPath, strQueryName);
        // Later parsing and parameter replacement act on the object returned by getCopy.
        fileQuery = uFileQuery.getFileQuery().getCopy();
    }

		// FileQuery 不支持 ORDER BY
    public boolean supportOrderBy() {
        // Returns false, and setOrderBy below ignores its arguments.
        return false;
    }

    protected void setFileQueryStatement() {
        // Runs first so the pair values come from the current paramsBuff when the statement is
        // resolved.
        putParamToFileQueryBuf();
				dbQuery.setSqlStatement(fileQuery.getResolvedStatement(unvs, dataSourceName, jCnnt));
        dbQuery.setRawSqlStatement(fileQuery.getStatement());
        dbQuery.setDbCatalogName(fileQuery.getQualifier());
    }

	protected void putParamInFileQueryToBuf() {
		putParamInFileQueryToBuf(false);
	}

	protected void putParamInFileQueryToBuf(boolean isJustGetParamNames) {
			// Parsing must come before getParameterValuePairs, whose keys are the parameters found
			// in the statement.
			fileQuery.parseStatement(unvs, dataSourceName, jCnnt, rptUserName);
			// 假如 SQL 中不含参数,就不需要继续下去
			htPsqlParamPair = fileQuery.getParameterValuePairs();		// 这里获得的是根据SQL语句转换而来的参数对
			final int psqlParamCount = htPsqlParamPair.size();
			if (psqlParamCount == 0)
					return;
			java.util.Enumeration e = htPsqlParamPair.keys();
			while (e.hasMoreElements()) {
					final JetUParameter parameter = (JetUParameter)e.nextElement();
					final String resourceName = parameter.getResourceNameInUpperCase();
					// With true, only upper-case resource names go into cacheExcludedParams; with
					// false, each parameter is handed to putParameter.
					if (isJustGetParamNames) {
							cacheExcludedParams.add(resourceName);
					} else {
							// 取得参数
							putParameter(resourceName, parameter);
					}
			}
	}

	public void updateSubLink(Vector usedLinks) {
		super.updateSubLink(usedLinks);
		// The statement is rebuilt only when parameter links exist, so values from the sub-link
		// reach the query.
		if(paramLinks.isEmpty() == false) {
			setFileQueryStatement();
		}
	}

	protected Vector getTotalCols() {
			return uFileQuery.getFields();
	}

		protected void setUserDefinedSqlString()  {

		}

		public JRColDesc[] getColDescs() {
			Vector vecBoFields = uFileQuery.getFields();
				int fieldCount = vecBoFields.size();
				// Sized one larger because column indexes are used 1-based: slot 0 stays null, and
				// a field with index fieldCount fills the last slot.
				JRColDesc[] result = new JRColDesc[fieldCount+1];
				for (int c = 0; c < fieldCount; c++)
				{	JetUFileQueryField boFileQueryField = (JetUFileQueryField)vecBoFields.elementAt(c) ;
					int colidx = boFileQueryField.getColIndex() ;
					DbColDesc desc = boFileQueryField.getColDesc();
					String resourceName = boFileQueryField.getResourceName();
					result[colidx] = new JRColDesc(resourceName, desc.getSqlType(), desc.getPrecision(), desc.getScale(), desc.getNullable());
				}
				return result;
		}

	public void setOrderBy(Vector sortnames, Vector ascending) {
			// 不支持 orderby
	}

    /**
     * Turns a missing class into NoClassDefFoundError carrying the original message.
     */
    private static java.lang.Class loadClass(java.lang.String className) {
		try {
			return java.lang.Class.forName(className);
		} catch(java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
    }
	/**
	 * Each field the parent mapped must be a file query field of this very query, compared by
	 * identity; the first other field throws FldNotFoundInQuery.
	 */
	protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
			super.initMappingFields();
			Enumeration enm = htDbFields.keys();
			while(enm.hasMoreElements()) {
					Object strFieldName = enm.nextElement();
					JetUDBField dbField = (JetUDBField)htDbFields.get(strFieldName);
					if (dbField instanceof JetUFileQueryField) {
						JetUFileQuery ufq = ((JetUFileQueryField)dbField).getFileQuery();
						if (ufq == uFileQuery)
							continue;
					}
				throw new FldNotFoundInQuery(strQueryName, (String)strFieldName);
			}
	}

	protected void prepareBuffers() {
		if (dbQuery != null) {
			// The back-index arrays are sized to the field count plus one and filled with -1, so
			// an unused column index maps to -1 and a used one to its 1-based position in
			// vecDbFields. For example, fields with colIndex 4 and then 2 give back-index[4]=1 and
			// back-index[2]=2.
			int iDbFieldMax = uFileQuery.getFields().size();
			int fldIdx = 1;
			vecDbFields = new Vector(htDbFields.size()+1);
			aiDbFieldsBackIndex = new int[iDbFieldMax + 1];
			for (int i=1; i < iDbFieldMax+1; i++)
				aiDbFieldsBackIndex[i] = -1;
			Enumeration enm = htDbFields.keys();
			while(enm.hasMoreElements()) {
				Object strFieldName = enm.nextElement();
				JetUFileQueryField dbField = (JetUFileQueryField)htDbFields.get(strFieldName);
				int nIdx = dbField.getColIndex() ;
				vecDbFields.addElement(strFieldName);
				aiDbFieldsBackIndex[nIdx] = fldIdx++;
			}
			
			
			// The same mapping is built for fields in the local where, but only when that table
			// exists.
			if(htDbFieldsInLocalWhere != null) {
				int localWhereFldIdx = 1;
				vecDbFieldsInLocalWhere = new Vector(htDbFieldsInLocalWhere.size() + 1);
				aiDbFieldsInLocalWhereBackIndex = new int[iDbFieldMax + 1];
				for(int i = 1; i < iDbFieldMax + 1; i++) {
					aiDbFieldsInLocalWhereBackIndex[i] = -1;
				}
				enm = htDbFieldsInLocalWhere.keys();
				while(enm.hasMoreElements()) {
					Object strFieldName = enm.nextElement();
					JetUFileQueryField dbField = (JetUFileQueryField)htDbFieldsInLocalWhere.get(strFieldName);
					int nIdx = dbField.getColIndex() ;
					vecDbFieldsInLocalWhere.addElement(strFieldName);
					aiDbFieldsInLocalWhereBackIndex[nIdx] = localWhereFldIdx ++;
				}
			}
		}
		
		
    vecFormulas = fmlsContainer.getFormulas();
	}

	protected void createDbQuery() throws FldNotFoundInQuery {
		// Transaction isolation and the read-only setting come from the file query resource, and
		// the quoting rules come from getSupportInfo.
		JdbcDatabase jdbcDatabase = createJdbcDatabase(uFileQuery.getTransactionIsolation(), uFileQuery.getReadOnly());
        JetUJdbcSupportInfo info = getSupportInfo();
			dbQuery = new DbQuery(jdbcDatabase, info.getExtraNameChar(), info.getQuoteChar(), info.getExtraKeywords());
			// Setup the sql statement
      dbQuery.setFileQueryId();
			// The statement is filled in right after the query is created and marked by
			// setFileQueryId.
			setFileQueryStatement();
	}

		protected void putParamToFileQueryBuf() {
			htPsqlParamPair = fileQuery.getParameterValuePairs();		// 这里获得的是根据SQL语句转换而来的参数对,参数的值就一定需要在paramsBuff中查找
			final int psqlParamCount = htPsqlParamPair.size();
			if (psqlParamCount == 0)
					return;
			java.util.Enumeration e = htPsqlParamPair.keys();
			while (e.hasMoreElements()) {
					final JetUResourceEntity param = (JetUParameter)e.nextElement();
					// 取得参数
					// 这里必须从 paramsBuff 也就是从SubLink 更新参数取值
					final ParamDesc desc = (ParamDesc)paramsBuff.get(param.getResourceNameInUpperCase());
					htPsqlParamPair.put(param, desc);		// replace the old value by the new value
			}
		}

	public boolean supportServerSubLink() {
		return false;
	}
		void initParamNamesInQry() {
			// Collects names only, so parameters become cache exclusions instead of being put.
			putParamInFileQueryToBuf(true);
		}
		
		/**
		 * Parses the statement and puts each parameter it finds through putParameter.
		 */
		protected void initQuery() {
			putParamInFileQueryToBuf();
	}	

}
