package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.formula.SqlwNode;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.util.HashVector;

import org.apache.log4j.Category;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	private transient boolean queryResolved = false;
	private transient JetUUniverse universe = null;
	// connection 信息
	private transient JetUJDBCConnection connection = null;
	private transient String connectionName = null;
	private transient boolean supportInfoSet = false;
	private transient boolean supportInfoChanged = false;
	// 已联接的查询
	private transient Vector linkedQueries = new Vector<RptPsqlQuery>(2);
	private transient Hashtable formulas = new Hashtable<JetUFormula, SqlwNode>(5);
	// formula sql string hashtable<JetUFormula,String>
	private transient Hashtable formulasByName = new Hashtable<JetUFormula, String>(5);
	private transient Hashtable formulaEntities = new Hashtable<JetUFormula, RptPsqlFormulaColumn>(5);
	private transient Hashtable appendMap = null;
	private transient Hashtable unionAllMap = null;
	private transient Hashtable charMap = null;
	private transient Hashtable classMap = null;
	private transient Vector cloneList = null;
	// 条件节点,用于collectTableWhere
	private transient CritNode containsCrit = null;
	private transient CritNode containsKeyCrit = null;
	private transient CritNode convertDateCrit = null;
	private transient CritNode andExpressionCrit = null;
	private transient CritNode formulaCrit = null;
	private transient String elementName = null;
	// 用于simpleTableWhere
	private transient Hashtable tableWhereMap = new Hashtable();
	private boolean bGotSTW = false;
	String dataSourceName = "";
	// 指向当前连接的JetUJdbcSupportInfo对象
	protected JetUJdbcSupportInfo userSupportInfo = null;
	private String rptUserName;
	private transient HashVector formatColumns = null;
	private transient int formulaCounter = 0;
	private void replaceContents(Vector dest, Vector src) {
		if (dest != null)
			dest.removeAllElements();
		else
			dest = new Vector();
		for (int i = 0; i < src.size(); i++) {
			dest.addElement(src.elementAt(i));
		}
	}
	/**
	 * @param formula JetUFormula
	 * @return RptPsqlFormulaColumn
	 */
	public RptPsqlFormulaColumn addUFormula(JetUFormula formula) {
		if (formula == null)
			return null;
		JetUFormula psqlFormula = formula;
		// Returns null when the formula is null or already has a column in vSelCols; otherwise a
		// new formula column is added.
		RptPsqlFormulaColumn theCol = formula != null ? RptPsqlTools.getPsqlFmlCol(vSelCols, psqlFormula) : null;
		return (formula == null || (formula != null && theCol != null)) ? null : addUFormulaEntity(psqlFormula);
	}
	/**
	 * Caches the SQL where string of each JetUFormula object; an empty string
	 * when there is none.
	 */
	public void getSqlWhereOfFormula(Hashtable ht) {
		SqlwNode node = null;
		// Putting a value for an existing key does not change the key set, so updating during this
		// enumeration is allowed.
		for (Enumeration enum0 = formulasByName.keys(); enum0.hasMoreElements();) {
			JetUFormula fml = (JetUFormula) enum0.nextElement();
			if (fml != null) {
				if (fml.isConstant()) {
					String wst = getSqlStringOfNode(fml, node, ht, this.universe, this.connection, getSupportInfo(), this.rptUserName);
					formulasByName.put(fml, wst == null ? "" : wst);
				}
				else {
					// A formula whose getSqlWhere() throws is logged and keeps its previous cached
					// string.
					try {
						node = fml.getSqlWhere();
					} catch (Exception e) { // Doesn't use the
						// formula
						if (log.isErrorEnabled()) {
							((Category) log).error("", e);
						}
						continue;
					}
					String wst = getSqlStringOfNode(fml, node, ht, this.universe, this.connection, getSupportInfo(), this.rptUserName);
					formulasByName.put(fml, wst == null ? "" : wst);
				}
			}
		}
	}
	/**
	 * Caches the SQL where string of each JetUFormula object; an empty string
	 * when there is none.
	 */
	public void getSqlWhereOfFormula() {
		SqlwNode node = null;
		String where = null;
		for (Enumeration enum0 = formulasByName.keys(); enum0.hasMoreElements();) {
			JetUFormula fml = (JetUFormula) enum0.nextElement();
			if (fml == null)
				continue;
			try {
				node = fml.getSqlWhere();
			} catch (Exception e) { // Doesn't use the formula
				if (log.isErrorEnabled()) {
					((Category) log).error("", e);
				}
				continue;
			}
			where = (fml == null ? null : getSqlWhereStringOfFormula(fml, node));
			// A missing where string is stored as "", because a Hashtable cannot hold null values.
			formulasByName.put(fml, where == null ? "" : where);
		}
	}
	/**
	 * 目的是得到由公式列(RptPsqlFormulaColumn)所引用到的选中列(PsqlSelColumn)
	 * @return Vector
	 */
	public Vector getRefSelColsOfFmlCols() {
		// Columns referenced by several formula columns appear once per reference; no
		// de-duplication is done.
		Vector Cols = new Vector();
		int count = vSelCols.size();
		PsqlSelColumn column = null;
		for (int i = 0; i < count; i++) {
			column = (PsqlSelColumn) vSelCols.elementAt(i);
			if (column instanceof RptPsqlFormulaColumn)
				collectFormulaColumnRefs((RptPsqlFormulaColumn) column, Cols);
		}
		return Cols;
	}
	private void collectFormulaColumnRefs(PsqlSelColumn col, Vector vt) {
		if (col == null || vt == null)
			return;
		if (col instanceof RptPsqlFormulaColumn) {
			RptPsqlFormulaColumn fmlCol = (RptPsqlFormulaColumn) col;
			// the formula column refer to the selected columns
			Vector refCols = new Vector();
			RptPsqlTools.getColumnsOfFormula(universe, fmlCol.getUFormulaEntity(), refCols);
			PsqlSelColumn psqlFormulaCol = null;
			JetUResourceEntity refer = null;
			JetUField field = null;
			String columnName = null;
			for (int i = 0, count = refCols == null ? 0 : refCols.size(); i < count; i++) {
				columnName = (String) refCols.elementAt(i);
				if (columnName == null)
					continue;
				// 得到对应的JetUField对象
				refer = getDatabase().getResourceByName(columnName);
				if (refer == null || !(refer instanceof JetUField))
					continue;
				// find PsqlSelColumn by referColumn
				field = (JetUField) refer;
				psqlFormulaCol = PsqlSelColumn.getSelColByDBColumnName(vSelCols, field.getTable().getTableName() + "." + field.getFldName());
				if (psqlFormulaCol != null)
					vt.addElement(psqlFormulaCol);
			}
		}
	}
	public boolean replaceTabName(String tabName, String sTableName) {
		boolean bOK = false;
		// 处理表
		Vector psqlTables = getPsqlTables();
		// Table mapping names and column table names are compared case-insensitively, and every
		// match is renamed. The result is true if anything changed.
		for (int i = 0, count = psqlTables == null ? 0 : psqlTables.size(); i < count; i++) {
			PsqlTable table = (PsqlTable) psqlTables.elementAt(i);
			if (table.getMappingName().equalsIgnoreCase(tabName)) {
				// 找到指定的旧表,将其进行更换
				table.setMappingName(sTableName);
				bOK = true;
			}
		}
		// 处理SelColums
		for (int i = 0, count = vSelCols == null ? 0 : vSelCols.size(); i < count; i++) {
			PsqlSelColumn psqlColumn = (PsqlSelColumn) vSelCols.elementAt(i);
			if (psqlColumn.sTableName.equalsIgnoreCase(tabName)) {
				// 在PsqlSelColumn中找到指定的旧表,将其进行更换
				psqlColumn.sTableName = sTableName;
				bOK = true;
			}
		}
		return bOK;
	}
	public boolean replaceFldName(String oldName, String newName) {
		// Names are resolved before renaming, so all parts below see resolved names.
		if (!queryResolved)
			resolveAll();
		boolean bOK = false;
		String rtnVal = null;
		// -1 sExtWhere并替换它,如果OK,则bOK=true
		if (sExtWhere != null) {
			rtnVal = UniverseUtil.replaceName(sExtWhere, oldName, newName);
			// 如果rtnVal==null则为没有替换,否则进行更新
			if (rtnVal != null) {
				bOK = true;
				sExtWhere = rtnVal;
			}
			// 尝试参数
			rtnVal = UniverseUtil.replaceParamName(sExtWhere, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sExtWhere = rtnVal;
			}
		}
		// 遍历所有部位,有需要的更新,通过rtnVal=Util.replace()取得更新值
		// -2 sReplaceWhere
		if (sReplWhere != null) {
			rtnVal = UniverseUtil.replaceName(sReplWhere, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sReplWhere = rtnVal;
			}
			rtnVal = UniverseUtil.replaceParamName(sReplWhere, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sReplWhere = rtnVal;
			}
		}
		// -3 Tables
		PsqlColumn psqlColumn = null;
		for (int i = 0, count = vTables == null ? 0 : vTables.size(); i < count; i++) {
			// find the columns
			Vector cols = ((PsqlTable) vTables.elementAt(i)).getColumns();
			for (int j = 0, count1 = cols == null ? 0 : cols.size(); j < count1; j++) {
				psqlColumn = (PsqlColumn) cols.elementAt(j);
				if (psqlColumn.getMappingName().equalsIgnoreCase(oldName)) {
					psqlColumn.setMappingName(newName);
					bOK = true;
				}
			}
		}
		// -4 sAndExpression
		if (sAndExpression != null) {
			rtnVal = UniverseUtil.replaceName(sAndExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sAndExpression = rtnVal;
			}
			rtnVal = UniverseUtil.replaceParamName(sAndExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sAndExpression = rtnVal;
			}
		}
		// -5 vAndExpression
		for (int i = (vAndExpression == null ? 0 : vAndExpression.size()) - 1; i >= 0; i--) {
			String expre = (String) vAndExpression.elementAt(i);
			rtnVal = UniverseUtil.replaceName(expre, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				vAndExpression.removeElement(expre);
				expre = UniverseUtil.replaceParamName(rtnVal, oldName, newName);
				if (expre != null)
					vAndExpression.insertElementAt(expre, i);
				else
					vAndExpression.insertElementAt(rtnVal, i);
			}
			else {
				rtnVal = UniverseUtil.replaceParamName(expre, oldName, newName);
				if (rtnVal != null) {
					vAndExpression.removeElement(expre);
					vAndExpression.insertElementAt(rtnVal, i);
					bOK = true;
				}
			}
		}
		// 6. sHavingExpression
		if (sHavingExpression != null) {
			rtnVal = UniverseUtil.replaceName(sHavingExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sHavingExpression = rtnVal;
			}
			rtnVal = UniverseUtil.replaceParamName(sHavingExpression, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				sHavingExpression = rtnVal;
			}
		}
		// 7.vHavingExpression
		for (int i = 0, count = vHavingExpression == null ? 0 : vHavingExpression.size(); i < count; i++) {
			String expre = (String) vHavingExpression.elementAt(i);
			rtnVal = UniverseUtil.replaceName(expre, oldName, newName);
			if (rtnVal != null) {
				bOK = true;
				vHavingExpression.removeElement(expre);
				expre = UniverseUtil.replaceParamName(rtnVal, oldName, newName);
				if (expre != null)
					vHavingExpression.insertElementAt(expre, i);
				else
					vHavingExpression.insertElementAt(rtnVal, i);
			}
			else {
				rtnVal = UniverseUtil.replaceParamName(expre, oldName, newName);
				if (rtnVal != null) {
					bOK = true;
					vHavingExpression.removeElement(expre);
					vHavingExpression.insertElementAt(rtnVal, i);
				}
			}
		}
		// 8.selCols
		PsqlSelColumn column = null;
		for (int i = 0, count = vSelCols == null ? 0 : vSelCols.size(); i < count; i++) {
			column = (PsqlSelColumn) vSelCols.elementAt(i);
			// no table specified for PsqlSelColumn
			if (column.getSuperMappingName() == null) {
				// FormulaColumn
				if (column instanceof RptPsqlFormulaColumn) {
					RptPsqlFormulaColumn fmlCol = (RptPsqlFormulaColumn) column;
					fmlCol.setUFormulaEntity((JetUFormula) connection.getDatabase().getResourceByName(newName));
					column.setSuperMappingName(newName);
					column.setName(newName);
				}
				// Computed column
				else if (column.isCompCol() && column.getMappingName().equalsIgnoreCase(oldName))
					column.mappingName = newName;
			}
			else {
				if (column.getSuperMappingName().equalsIgnoreCase(oldName)) {
					column.setSuperMappingName(newName);
					bOK = true;
				}
			}
			// 更改条件列表中的内容
			Vector condsVec = column.getConditionsVector();
			String oldCond = null;
			String newCond = null;
			// Conditions are walked from last to first. Each changed condition is put back at its
			// original position. f marks whether this condition changed.
			for (int j = 0, count1 = condsVec == null ? 0 : condsVec.size(), f; j < count1; j++) {
				f = 0;
				oldCond = (String) condsVec.elementAt(count1 - 1 - j);
				if (oldCond != null) {
					// 替换形如 ...,oldname.xxx... or ...,oldname,... or
					// ...,xxx.oldname,...的中的
					rtnVal = UniverseUtil.replaceName(oldCond, oldName, newName);
					if (rtnVal != null) {
						bOK = true;
						f = 1;
						newCond = rtnVal;
					}
					else {
						newCond = oldCond;
					}
					// 尝试替换条件中的参数
					rtnVal = UniverseUtil.replaceParamName(newCond, oldName, newName);
					if (rtnVal != null) {
						bOK = true;
						f = 1;
						newCond = rtnVal;
					}
				}
				else {
					newCond = oldCond;
				}
				if (f == 1) {
					condsVec.removeElementAt(count1 - 1 - j);
					condsVec.insertElementAt(newCond, count1 - 1 - j);
				}
			}
		}
		return bOK;
	}
	public String getDataSourceName() {
		return dataSourceName;
	}
	private void collectTableWhere() {
		// The flag is set before collecting, and the map is cleared and then rebuilt from scratch
		// on each call.
		bGotSTW = true;
		Vector v = new Vector();
		tableWhereMap.clear();
		// 通过条件节点进行填充
		if (altWhereClause != null) {
			if (formulaCrit != null)
				formulaCrit.getSTW(v);
		}
		else if (sReplWhere == null) {
			if (containsCrit != null)
				containsCrit.getSTW(v);
			if (convertDateCrit != null)
				convertDateCrit.getSTW(v);
			if (containsKeyCrit != null)
				containsKeyCrit.getSTW(v);
		}
		else {
			if (andExpressionCrit != null)
				andExpressionCrit.getSTW(v);
		}
		// 把得到的tablewhere信息转换成以每张表为key的vector表格映射
		int cnt = v.size();
		String colName = null;
		Object[] ob = null;
		MappingName mn = null;
		Vector vv = null;
		String tableName;
		// Each collected entry is an Object[] of {MappingName, String, String}. The two strings
		// are passed to SimpleTableWhereImpl after the column name. Entries whose table or column
		// cannot be resolved are dropped.
		for (int i = 0; i < cnt; i++) {
			colName = null;
			tableName = null;
			ob = (Object[]) v.elementAt(i);
			mn = (MappingName) ob[0];
			if (mn instanceof ColumnReference) {
				tableName = SqlTools.removeQuotes(((ColumnReference) mn).tab);
				colName = SqlTools.removeQuotes(((ColumnReference) mn).col);
			}
			else if (mn.obj != null) {
				if (mn.obj instanceof JetUField) {
					tableName = ((JetUField) mn.obj).getTableName();
					colName = ((JetUField) mn.obj).getFldName();
				}
				else if (mn.obj instanceof JetUFldQueryField) {
					PsqlSelColumn p = ((JetUFldQueryField) mn.obj).getPsqlSelColumn();
					if (p != null) {
						tableName = p.getTableName();
						colName = p.getName();
					}
				}
			}
			if (tableName == null || colName == null)
				continue;
			vv = (Vector) tableWhereMap.get(tableName);
			if (vv == null) {
				vv = new Vector();
				tableWhereMap.put(tableName, vv);
			}
			vv.addElement(new SimpleTableWhereImpl(colName, // column name
					(String) ob[1],
					(String) ob[2]));
		}
		// 把tableWhereMap中的vector转换成array
		Hashtable h = new Hashtable();
		Vector vt = null;
		SimpleTableWhereImpl[] simpTW = null;
		Object key = null;
		for (Enumeration enu = tableWhereMap.keys(); enu.hasMoreElements();) {
			key = enu.nextElement();
			vt = (Vector) tableWhereMap.get(key);
			cnt = vt.size();
			simpTW = new SimpleTableWhereImpl[cnt];
			for (int i = 0; i < cnt; i++)
				simpTW[i] = (SimpleTableWhereImpl) vt.elementAt(i);
			h.put(key, simpTW);
		}
		tableWhereMap = h;
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try/catch.
	 */
	private static Class forName(String cl) {
		try {
			return Class.forName(cl);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	/**
	 * 设置当前数据使用指定的用户相关connection信息
	 */
	public void setUserSupportInfo(JetUJdbcSupportInfo userInfo) {
		// Marks the support info as explicitly set and not yet changed.
		userSupportInfo = userInfo;
		this.supportInfoSet = true;
		this.supportInfoChanged = false;
	}
	private final void addUnqualifiedColumn(ASTDerivedColumn node) {
		PsqlSelColumn column = new PsqlSelColumn();
		String name = node.getAliasName();
		// An unaliased expression gets a generated name "Field0", "Field1" and so on. The counter
		// is never reset, and names already present in formatColumns (keys upper-cased) are
		// skipped. formatColumns must be non-null here.
		if (name == null) {
			// A column must have an alias name
			name = "Field" + (formulaCounter++);
			while (formatColumns.get(name.toUpperCase()) != null)
				name = "Field" + (formulaCounter++);
		}
		column.setName(name);
		column.setMappingName(name);
		column.setExpressionOfCompCol(node.getExpression());
		column.setCompCol(true); // expression column
		boolean isAggrColumn = PsqlSelColumn.isAggrExpression(column.getExpressionOfCompCol());
		column.setAggregateColumn(isAggrColumn);
		formatColumns.put(column.getMappingName().toUpperCase(), column);
	}
	private final PsqlColumn findColumn(PsqlTable table, ASTColumnReferenceAbstract node) throws ReloadQueryException {
		String columnName = null;
		PsqlColumn col = null;
		if (node instanceof ASTColumnReference) {
			columnName = node.getColumnName();
		}
		else if (node instanceof ASTJRColumnReference) {
			// 经过处理后得到的纯列名
			columnName = ((ASTJRColumnReference) node).getColumnName();
			JetUField field = (JetUField) this.getDatabase().getResourceByName(mappingName, columnName);
			columnName = field.getFldName();
		}
		else if (node instanceof ASTLocalColumnReference) {
			throw new ReloadQueryException("Do not support local column reference!");
		}
		else
			throw new ReloadQueryException("Unexpected node: '" + node.getClass().getName() + "'! ");
		// find column in table
		PsqlColumn column = null;
		Vector columns = table.getColumns();
		// Column names are matched case-insensitively, and the first match wins.
		for (int j = 0, count = columns.size(); j < count; j++) {
			column = (PsqlColumn) columns.elementAt(j);
			if (column.getName(null).equalsIgnoreCase(columnName)) {
				col = column;
				break;
			}
		}
		if (col == null)
			throw new ReloadQueryException("Can not find column '" + node.getColumnName() + "' in table '" + table.getName() + "'!");
		return col;
	}
	/**
	 * @param query RptPsqlQuery
	 * @return boolean
	 */
	public boolean merge(RptPsqlQuery query) {
		return mergeQuery(query, true, false);
	}
	/**
	 * 合并指定的查询到当前查询对象中
	 * @param query RptPsqlQuery
	 * @param filter boolean 已关联时是否放弃合并
	 * @param mergeAll boolean 是否不过滤重复的选中列
	 * @return boolean
	 */
	private boolean mergeQuery(RptPsqlQuery query, boolean filter, boolean mergeAll) {
		if (query == null || query == this)
			return false;
		if (!queryResolved)
			resolveAll();
		// When filter is true, an already linked query is not merged again. Otherwise the link is
		// recorded before merging, so a later merge() of the same query returns false.
		if (isLinkedQuery(query)) {
			if (filter)
				return false;
		}
		else { // query建立联系,this,query
			linkedQueries.addElement(query);
		}
		int begin = 0, end = 0;
		PsqlJoin psqlJoin = null;
		// Work on a copy so that tables, columns and joins added below are never shared with the
		// merged query's own objects.
		RptPsqlQuery anotherQuery = query.getCopy();
		// 合并表
		Vector tab = anotherQuery.getPsqlTablesVector();
		for (int i = 0, count = tab.size(); i < count; i++) {
			PsqlTable table = (PsqlTable) tab.elementAt(i);
			if (PsqlTable.getTableByTable(vTables, table) == null) {
				this.vTables.addElement(table.getCopy());
			}
		}
		// 合并所有选中列
		Vector vt = anotherQuery.getSelColsVector();
		for (int i = 0, count = vt.size(); i < count; i++) {
			PsqlSelColumn another = (PsqlSelColumn) vt.elementAt(i);
			// Unless mergeAll is set, a column counts as a duplicate when its "TABLE.COLUMN" key
			// is already selected here, and it is skipped.
			if (!mergeAll) {
				if (PsqlSelColumn.getSelColByDBColumnName(vSelCols, another.getTableName() + "." + another.getName()) != null) // 已经存在了
				continue;
			}
			PsqlSelColumn column = null;
			if (another instanceof RptPsqlFormulaColumn)
				column = ((RptPsqlFormulaColumn) another).getFmlColumnCopy(vTables);
			else {
				// 在上面已经完成了表的合并，所以表的关系不能改变
				column = ((PsqlSelColumn) vt.elementAt(i)).getCopy(vTables);
				column.table = PsqlTable.getTableByTable(vTables, column.getPsqlTable());
			}
			// 清除映射名称
			column.setMappingName(null);
			vSelCols.addElement(column);
		}
		// 合并表间关联
		vt = anotherQuery.getPsqlJoinsVector();
		for (int i = 0, count = vt.size(); i < count; i++) {
			psqlJoin = ((PsqlJoin) vt.elementAt(i)).getCopy();
			vPsqlJoin.addElement(psqlJoin);
			// 表联接信息更新到当前查询下
			PsqlTable tableFrom = PsqlTable.getTableByTable(vTables, psqlJoin.getTableFrom());
			int index = vTables.indexOf(tableFrom);
			if (index >= 0) // 表已经存在
			psqlJoin.setIndexOfTableFrom(index);
			psqlJoin.setTableFrom(tableFrom);
			psqlJoin.setColumnFrom(tableFrom.getColumnByName(psqlJoin.getColumnFrom().getName()));
			PsqlTable tableTo = PsqlTable.getTableByTable(vTables, psqlJoin.getTableTo());
			index = vTables.indexOf(tableTo);
			if (index >= 0) // 表已经存在
			psqlJoin.setIndexOfTableTo(index);
			psqlJoin.setTableTo(tableTo);
			psqlJoin.setColumnTo(tableTo.getColumnByName(psqlJoin.getColumnTo().getName()));
		}
		// 合并过滤条件中的vAndExpression
		vt = anotherQuery.getAndExpressionVector();
		String exp = null;
		StringBuffer sb = null;
		if (vAndExpression.size() > 0 && vt.size() > 0) {
			exp = (String) vt.elementAt(0);
			if (exp != null)
				if (exp.length() == 0)
					sb = new StringBuffer("and");
				else
					sb = new StringBuffer("and ").append(exp);
			else
				sb = new StringBuffer("and");
		}
		for (int i = 0, count = vt.size(); i < count; i++) {
			vAndExpression.addElement(vt.elementAt(i));
		}
		// 沿用被合并查询的连接
		if (connectionName == null || connectionName.length() == 0) {
			connectionName = anotherQuery.getConnectionName();
			connection = anotherQuery.getUJDBCConnection();
		}
		this.supportInfoSet = true;
		return true;
	}
}
