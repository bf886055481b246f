/*
 * Runs a database stored procedure as a queriable source, reusing the query pipeline of
 * UQueryEngine. The procedure's parameters are split first: input parameters become ParamDesc
 * entries in paramsBuff, filled with prompt, value list and import-SQL settings from the universe
 * parameter of the same name, while output parameters are kept as ProcParaInfo objects in
 * outParams. When the DbProcedure is created, the buffered inputs that belong to this procedure
 * become ProcParaInfo values, the outputs are appended, and the whole list is handed over. Rows
 * come from the procedure's result set and are mapped back by column index; ordering and
 * server-side sub-links are not supported.
 */
package jet.universe.engine;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbProcedure;
import jet.connect.DbValue;
import jet.controls.JetVector;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.JdbcDatabase;

public class UProcedureEngine extends UQueryEngine {

	/**
	 * Resolved in setQuery by resource name; the parameter, field and column methods below all
	 * read it.
	 */
	protected JetUProcedure uProcedure;
	/**
	 * Rebuilt from scratch on each putParamToProcedure call, with inputs first and outputs after
	 * them.
	 */
	Vector procParams;
	DbProcedure dbProcedure;

	Hashtable outParams = new Hashtable(); //在hashtable里面放置输出参数

	/**
	 * Copies the parameter's stored properties into a ProcParaInfo, narrowing scale, radix and
	 * nullable to short. The first false stands where putParamToProcedure passes true for inputs,
	 * and the last false where it passes its computed null flag.
	 */
	protected void addOutParameter(String key, JetUProcParameter uPara) {
		outParams.put(key, new ProcParaInfo(uPara.index.get(), key, ((Integer) uPara.type.get()).intValue(),
				uPara.sqlType.get(), uPara.sqlTypeName.get(),
				uPara.precision.get(), uPara.length.get(), (short) uPara.scale.get(), (short) uPara.radix.get(),
				(short) uPara.nullable.get(),false, uPara.value.get(),false));
	}

	public String getSqlStatement() {
		return dbProcedure.getSqlStatement();
	}

	/**
	 * A failure while closing the result set is ignored so the procedure is still closed. The
	 * bStarted guard closes the procedure only after _getResultSet has run, and only once.
	 */
	public void end() throws SQLException {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}

		if (dbProcedure != null && bStarted) {
			bStarted = false;
			dbProcedure.close();
		}
	}

	protected void putParamInProcedureToBuf() {
		putParamInProcedureToBuf(false);
	}

	/**
	 * With bOnlyParamName true, only the upper-cased names go into cacheExcludedParams and nothing
	 * is buffered, though outParams is still cleared.
	 */
	protected void putParamInProcedureToBuf(boolean bOnlyParamName) {
		Vector vecParams = uProcedure.getParameters();

		outParams.clear();

		int paraCount = vecParams.size();
		Object value = null;
		for (int i = 0; i < paraCount; i++) {
			JetUProcParameter uPara = (JetUProcParameter) vecParams
					.elementAt(i);
			String key = uPara.getResourceName().toUpperCase();
			if (bOnlyParamName) {
				cacheExcludedParams.add(key);
				continue;
			}
			// Inputs go through putParameter, which ignores keys already buffered. Any parameter
			// that isIN does not accept is handled as an output.
			if (uPara.isINParameter()) {
				putParameter(key, uPara);
			} else {
				addOutParameter(key, uPara);
			}
		}
	}

	public UProcedureEngine(JetUUniverse unvs, String strDataSource,
			String strProcedureName, Vector similars, Vector links,
			Vector orders, boolean bNeedDuplicates
	)
	throws CannotFindEntity, // 找不到实体
	CannotFindFrmlRefFld, // 公式引用了无效的字段 
	FormulaHasGrammarError, // 公式语法错误 
	CannotUseGlobalVarInFrmlWhere, // 在公式过滤中不能使用全局变量 
	FormulaRingException, // 发现循环引用 
	ParseFormulaFailedException, // 分析公式时出现语法错误 
	QueryWhereFormulaGrammarError, // 査询的过滤中的内容非法,可能是Where或公式有语法错误 
	FldNotFoundInQuery, //在查询中找不到字段或参数
	SubLinkError {

		super(unvs, strDataSource, strProcedureName, similars, links, orders,
				bNeedDuplicates
				);

	}

	/**
	 * Later methods dereference uProcedure without a null check, so this lookup must succeed
	 * before they run.
	 */
	protected void setQuery(String strDatabaseId, String strQueryName) {
		super.setQuery(strDatabaseId, strQueryName);
		uProcedure = (JetUProcedure) unvs.getQueriableByResourceName(
				strDatabaseId, strQueryName);
	}

	/**
	 * Turns buffered ParamDesc values into ProcParaInfo objects for the procedure and passes them
	 * on if the DbProcedure already exists.
	 */
	protected void putParamToProcedure() {
		procParams = new Vector();
		// 从匹配的参数中筛选出过程的参数
		Enumeration keys = paramsBuff.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			JetUProcParameter uParam = uProcedure
			.getParameterByResourceName(key);
			// paramsBuff can also hold parameters that putParameter pulled in as references; those
			// that are not parameters of this procedure are skipped.
			if (uParam == null) {
				continue;
			}
			ParamDesc pDesc = (ParamDesc) paramsBuff.get(key);
			Object value = null;
			DbValue dbValue = pDesc.getValue();
			int fmlType = uParam.getSQLType();
			String strParam = "";
			// Date, time and timestamp values become text in the connection's matching format.
			// These branches cast the value to DbDateTime.
			switch (fmlType) {
			case Types.TIMESTAMP:
				value = ((DbDateTime) dbValue).toFormatString(jCnnt
						.getTimestampFormat());
				strParam = value.toString();
				break;
			case Types.TIME:
				value = ((DbDateTime) dbValue).toFormatString(jCnnt
						.getTimeFormat());
				strParam = value.toString();
				break;
			case Types.DATE:
				value = ((DbDateTime) dbValue).toFormatString(jCnnt
						.getDateFormat());
				strParam = value.toString();
				break;
			default:
				value = dbValue;
				strParam = dbValue.toString();
				break;
			}

			int sort = 0;
			// Both a SQL null and empty text count as null, so a value whose toString is "" is
			// sent with the null flag set.
			boolean isnull =(dbValue.isNull()||dbValue.toString().length()<1);

			// 获取参数,这里是输入参数
			ProcParaInfo procParam = new ProcParaInfo(uParam.getIndex(), uParam
					.getParameterName(), uParam.getType(), uParam.getSQLType(),
					uParam.getSQLTypeName(), uParam.getPrecision(), uParam
					.getLength(), (short)uParam.getScale(), (short)uParam
					.getRadix(), (short)uParam.getNullable(),true, strParam,isnull);
			// add :输入参数
			procParams.addElement(procParam);
		}

		// 加入输出参数
		Enumeration outs = outParams.keys();
		// Outputs come after every input. Hashtable order is not defined, so they are not sorted
		// among themselves; each carries its own index.
		while (outs.hasMoreElements()) {
			String key = (String) outs.nextElement();
			procParams.addElement(outParams.get(key));
		}
		// Before createDbQuery has run, dbProcedure is null and the list is only kept;
		// createDbQuery calls this again once the procedure exists.
		if (dbProcedure != null)
			dbProcedure.setParameter(procParams);
	}

	public boolean supportOrderBy() {
		return false;
	}

	/**
	 * Setting bStarted first lets end() close the procedure.
	 */
	protected void _getResultSet() throws SQLException, ClassNotFoundException,
	ParameterFormatInvalid {
		bStarted = true;
		rs = dbProcedure.getResultSet();
	}

	/**
	 * The parameter list is rebuilt only when paramLinks has entries; otherwise the procedure
	 * keeps its current values.
	 */
	public void updateSubLink(Vector param) {
		super.updateSubLink(param);
		// 重新根据参数形成查询语句
		if (!paramLinks.isEmpty()) {
			// 重新生成
			putParamToProcedure();
		}
	}

	protected Vector getTotalCols() {
		return uProcedure.getFields();
	}

	// 在过程中,如果在全局的超连接与系统的过滤器不支持
	protected void setUserDefinedSqlString() {

	}

	/**
	 * Each descriptor is stored at its field's column index in an array one longer than the field
	 * count. With three fields indexed 1 to 3 the array has length 4 and slot 0 stays null.
	 */
	public JRColDesc[] getColDescs() {
		Vector vecCols = uProcedure.getFields();
		int colCount = vecCols.size();
		Object obj = null;
		JRColDesc[] colDescs = new JRColDesc[colCount + 1];

		for (int i = 0; i < colCount; i++) {
			JetUProcField uCol = (JetUProcField) vecCols.elementAt(i);
			int colIndex = uCol.getColIndex();
			DbColDesc dbCol = uCol.getColDesc();
			String strResName = uCol.getResourceName();
			colDescs[colIndex] = new JRColDesc(strResName, dbCol.getSqlType(),
					dbCol.getPrecision(), dbCol.getScale(), dbCol.getNullable());
		}
		return colDescs;
	}

	public void setOrderBy(Vector sort, Vector order) {
		// 过程不支持排序
	}

	private static Class uProcedureEngineClass = null;

	/**
	 * A missing class becomes a NoClassDefFoundError, so the static logger setup cannot fail with
	 * a checked exception.
	 */
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static JRLogger logger =  (JRLogger)JRLogger.getLogger(((uProcedureEngineClass != null) ? uProcedureEngineClass : (uProcedureEngineClass = loadClass("jet.universe.engine.UProcedureEngine"))).getName());

	/**
	 * Builds the prompt and value descriptor for one input parameter. A key already in paramsBuff
	 * returns at once, which also ends the recursion below when parameters refer to each other.
	 */
	protected void putParameter(String key, JetUProcParameter jup) {
		if (paramsBuff.containsKey(key)) {
			return;
		}
		Vector vecLim = null;
		Vector vecVals = null;
		JetUParameter jpTrue = null;

		// The universe parameter with the same name may be absent; any failure leaves jpTrue null
		// and the defaults below are used.
		try {
			//			由于子查询中的引用参数，可能没有将方体中的参数引入方体，这样取到的参数可能为null
			jpTrue = (JetUParameter)jup.getUniverse().getMaterialByName(
					dataSourceName, key);

		} catch (Exception e) {
		}
		String strFormat = null;
		String strPrompt = "";
		Object objValue = null;
		if (jpTrue != null) {
			strFormat = jpTrue.getFormat();
			strPrompt = jpTrue.getPrompt();
			// An empty prompt is replaced by a resource message built from the parameter's index,
			// procedure name and SQL type name.
			if (strPrompt.length() <= 0) {
				strPrompt = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
						new String[] { String.valueOf(jup.getIndex()),
						jup.getProcedureName(), jup.getSQLTypeName()
						});
			}

			vecLim = jpTrue.getLimit();
			vecVals = jpTrue.getValues();
		} else {
			strPrompt = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
					new String[] { String.valueOf(jup.getIndex()),
					jup.getProcedureName(), jup.getSQLTypeName()
					});
		}
		if (vecVals == null) {
			vecVals = new Vector(2);
		}
		// The procedure parameter's own value is added to the value list once, so it is not
		// duplicated when it is already there.
		objValue = jup.getValue();
		if (!vecVals.contains(objValue)) {
			vecVals.addElement(objValue);
		}

		// The SQL type is mapped to a formula type and given as a type name. Both numeric
		// arguments are -1.
		ParamDesc pDesc = new ParamDesc(jup.getResourceName(), DataTypeDef
				.toTypeString(DataTypeDef.SqlToFml(jup.getSQLType(), false)),
				strPrompt, vecLim, vecVals, strFormat, -1, -1);
		
		Object value = null;
		String strImpSQL = "";// 引入SQL
		String strSQLCol = "";
		JetUParameter jupRefer = null;
		if (jpTrue instanceof JetUParameter) {
			jupRefer = jpTrue;
			strImpSQL = jupRefer.getParamDesc().getImportSql();

			strSQLCol = jupRefer.getParamDesc().getColumn();
			// Parameters that this one refers to are buffered too, under upper-cased names, unless
			// the name is already a mapping field.
			if (jupRefer.isReferPara()) {
				Hashtable htpara = new Hashtable();
				jupRefer.getAllReferP(unvs, dataSourceName, strQueryName,
						htpara);
				Enumeration edu = htpara.keys();
				while (edu.hasMoreElements()) {
					String strKey = (String) edu.nextElement();
					if(!mappingFlds.contains(strKey.toUpperCase())) 
					putParameter(strKey.toUpperCase(),
							(JetUParameter) htpara.get(strKey));
				}
			}

		}
		// 是否是引入SQL,否则不是
		if (jpTrue == null
				||
				strImpSQL.equals("") && strSQLCol.equals("")
				&&
				(jpTrue.getProperties().get("ImportSql") == null
				||
				(jpTrue.getProperties().get("ImportSql")).toString().trim()
				.length() <= 0))
		{
			// The plain case: no universe parameter, or one with no import SQL, no column and a
			// missing or blank ImportSql property.
			pDesc.setBeColumn(ParamDesc.NORMAL);//非引入SQL获取列

		} else {
			// Otherwise the values come from import SQL: data source, trimmed ImportSql text,
			// columns, distinct flag, format and referred parameters are copied from the universe
			// parameter.
			pDesc.setDataSource(jpTrue.getDatabase().getResourceName());
			pDesc.setImportSql(jpTrue.getProperties().get("ImportSql")
					.toString().trim());
			pDesc.setBeColumn(ParamDesc.PSEUDO);
			pDesc.setColumn(jpTrue.column.get());
			pDesc.setColumns(jpTrue.columns.get());
			pDesc.setDistinct(jpTrue.distinct.get());
			pDesc.setFormat(jpTrue.getFormat());
			pDesc.setImportParams(((JetVector)jpTrue.getProperties().
					get("ReferParams")).get());
		}
		paramsBuff.put(key, pDesc);
	}

	/**
	 * Every mapped field has to be a procedure field of this same procedure, or FldNotFoundInQuery
	 * names the query and the field.
	 */
	protected void initMappingFields() throws CannotFindEntity,
	CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
		super.initMappingFields();
		Enumeration uFields = htDbFields.keys();
		while (uFields.hasMoreElements()) {
			Object key = uFields.nextElement();
			JetUDBField uDbField = (JetUDBField) htDbFields.get(key);
			if (!(uDbField instanceof JetUProcField)) {
				throw new FldNotFoundInQuery(strQueryName, (String) key);
			}
			if (((JetUProcField) uDbField).getProcedure() != uProcedure) {
				throw new FldNotFoundInQuery(strQueryName, (String) key);
			}
		}

	}

	/**
	 * aiDbFieldsBackIndex maps each procedure column index to the field's 1-based position in
	 * vecDbFields, and -1 means the column is unused. With four columns and mapped fields at
	 * indexes 2 and 4, entries 1 to 4 hold -1, then 1 and 2 in enumeration order, then -1.
	 * Formulas are refreshed even when no procedure exists.
	 */
	protected void prepareBuffers() {
		if (dbProcedure != null) {
			int i, k;
			int fieldCount = uProcedure.getFields().size();
			int iFieldIndex = 1;
			vecDbFields = new Vector(htDbFields.size() + 1);
			aiDbFieldsBackIndex = new int[fieldCount + 1];
			for (i = 1; i < fieldCount + 1; i++) {
				aiDbFieldsBackIndex[i] = -1;
			}
			Enumeration keys = htDbFields.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				JetUProcField uDbField = (JetUProcField) htDbFields.get(key);
				k = uDbField.getColIndex();
				vecDbFields.addElement(key);
				aiDbFieldsBackIndex[k] = iFieldIndex;
				iFieldIndex++;
			}
		}
		vecFormulas = fmlsContainer.getFormulas();
	}

	/**
	 * The constructor gets procParams as it stands at that moment; putParamToProcedure then
	 * rebuilds the list and sets it on the new procedure.
	 */
	protected void createDbQuery() {
		JdbcDatabase dbBase = createJdbcDatabase(uProcedure
				.getTransactionIsolation(), uProcedure.getReadOnly());
		dbProcedure = new DbProcedure(dbBase, uProcedure.getQualifier(),
				uProcedure.getOwner(),
				uProcedure.getProcedureName(), procParams, jCnnt
				.getQualifiedNamePattern(), jCnnt
				);
		dbProcedure.getSupportInfo(getSupportInfo());

		putParamToProcedure();
	}

	public boolean supportServerSubLink() {
		return false;
	}

	// 只收集过程参数的名字
	void initParamNamesInQry() {
		// Only the names are collected here, so nothing is buffered.
		putParamInProcedureToBuf(true);
	}

	protected void initQuery() {
		putParamInProcedureToBuf();
	}
}
