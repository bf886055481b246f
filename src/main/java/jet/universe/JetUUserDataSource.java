/*
 * Represents a user-defined data source in the universe tree. It holds the user class name, a
 * semicolon-delimited parameter string, a metadata flag and row and duration limits as JetObject
 * properties, and keeps its columns as JetUUDSField children. When built from a DataSourceInfo, it
 * keeps that info until InitAfterCreate generates the fields. Fields are built hierarchically
 * through a ColumnInfoTree, or flat with database-unique mapping names. Parameter formats go into
 * a JetUUDSParamFormatInfo child, and then the info is dropped. The isFormulaValidToQuery and
 * isFieldValidToQuery overloads call each other recursively to decide whether a formula or field
 * may be passed to this source's query.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.DynamicClassManager;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;

/**
 * <b>概要说明：</b><BR>
 * JetUUserDataSource 是User Defined DataSource的实体类
 * 
 * <b>功能描述：</b><BR>
 * 封装了代表独立UDS的功能
 * 
 * <b>使用示例：</b><BR>
 * 
 * 
 * <b>设计思想：</b><BR>
 * 无
 * 
 * <b>注意：</b><BR>
 * 无
 * 
 * 
 */
public class JetUUserDataSource extends JetUResourceContainer implements
		JetUQueriable {

	private static JRLogger log = (JRLogger) JRLogger.getLogger(JetUUserDataSource.class
			.getName());

	/**
	 * parameter中各参数之间的分隔符
	 */
	public final static String strParameterDelimiter = ";";

	/**
	 * Fully qualified user class name; isSimilar also requires two sources to share it.
	 */
	public JetString className = new JetString(this, "ClassName"); // user
																	// defined
																	// data
																	// source
																	// 完整的类名

	public JetString parameter = new JetString(this, "Parameter"); // udsparameter
																	// 用户udsparametr类传递参数

	public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetadata"); // 是否制定结果集的元数据信息

	/**
	 * Row and duration limits are stored as JetNumber properties; the int accessors only unwrap
	 * and wrap them.
	 */
	public JetNumber maxRows = new JetNumber(this, "maxRows");

	public JetNumber maxDuration = new JetNumber(this, "maxDuration");

	/**
	 * <p>
	 * maxDuration を返します。
	 * </p>
	 * 
	 * @return maxDuration
	 */
	public int getMaxDuration() {
		return maxDuration.get();
	}

	/**
	 * <p>
	 * maxDuration を設定します。
	 * </p>
	 */
	public void setMaxDuration(int i) {
		maxDuration.set(i);
	}

	/**
	 * Set only by the two info constructors; InitAfterCreate reads it to build fields and then
	 * sets it back to null.
	 */
	DataSourceInfo dataSourceInfo = null; // 创建时的数据源信息，InitAfterCreate中用来生成栏位

	/**
	 * Cached reference to the JetUUDSParamFormatInfo child, located by getNameFormatPair and
	 * replaced by setNameFormatPair.
	 */
	private JetUUDSParamFormatInfo paramFormatInfo; // 参数名称和对应的Format的容器

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	public JetUUserDataSource() {
	}

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * <p>
	 * 仅用于cloneEntity
	 * </p>
	 * 
	 * @param strName
	 *            UDS宣言名称
	 * @param strDesc
	 *            宣言文字列
	 */
	private JetUUserDataSource(String strName, String strDesc) {
		super(strName, strDesc);
	}

	public JetUUserDataSource(DataSourceInfo IsInfo) {
		super(IsInfo.getDSName(), IsInfo.getDescription());
		this.className.set(IsInfo.getClassName());
		this.parameter.set(IsInfo.getParameter());
		dataSourceInfo = IsInfo;

		setSpecifyMetaData(IsInfo.isSpecifyMetaData());
	}

	/**
	 * Copies name, description, class name and parameter like the constructor above, but does not
	 * copy the specify-metadata flag; the info is kept so InitAfterCreate can read its
	 * ColumnInfoTree.
	 */
	public JetUUserDataSource(EnhancedDataSourceInfo info) {
		super(info.getDSName(), info.getDescription());
		this.className.set(info.getClassName());
		this.parameter.set(info.getParameter());
		dataSourceInfo = info;
	}

	public int getMaxRows() {
		return maxRows.get();
	}

	public void setMaxRows(int iMaxRows) {
		maxRows.set(iMaxRows);
	}

	/**
	 * <B>动作说明：</B><BR>
	 * 创建后根据数据源信息生成栏位<BR>
	 * <B>功能描述：</B><BR>
	 * 只在有创建时的数据源信息时动作，完成后清除该信息
	 * 
	 */
	public void InitAfterCreate() {
		super.InitAfterCreate();
		if (dataSourceInfo == null) {
			// 宣言不是新建的
			return;
		}

		// The count comes from the flat column list in both branches, so in the tree branch the
		// tree must have a child for every index from 0 to size-1.
		Vector vColInfo = dataSourceInfo.getColumns();
		int size = vColInfo.size();
		JetUUDSField fld = null;
		ColumnInfo ip = null;
		String strMappingName = null;
		ColumnInfoTree rt = null;
		// 是HieirUDS
		if (dataSourceInfo instanceof EnhancedDataSourceInfo) {
			rt = ((EnhancedDataSourceInfo) dataSourceInfo)
					.getColumnInfoTree();
		}

		// Hierarchical sources take each field's mapping name, parent path, mapping index and
		// auto-group index from the tree node for column i.
		if (rt != null) {
			// 有结构信息
			ColumnInfoTree child = null;
			for (int i = 0; i < size; i++) {
				child = rt.getChildByColumnIndex(i);
				fld = new JetUUDSField(child.getColumnMappingName(),
						"", child.getParentString(),
						child.getColumnInfo());
				fld.setColMappingIndex(child.getMappingColumnIndex());
				fld.setAutoGroupIndex(child.getAutoGroupIndex());
				addColumn(fld);
			}

		} else {
			// Flat sources place every column at the root path and pass each name through
			// getMappingName, so two columns with a clashing name get distinct aliases.
			for (int i = 0; i < size; i++) {
				ip = (ColumnInfo) vColInfo.elementAt(i);
				// 必须格式化栏位名称
				strMappingName = getMappingName(ip.strName);
				fld = new JetUUDSField(strMappingName,
						"", ColumnInfoTree.strRoot, ip);
				addColumn(fld);
			}
		}

		// The format table is stored only when the info supplies one.
		if (dataSourceInfo.getParamNameFormatPair() != null)
			this.setNameFormatPair(dataSourceInfo.getParamNameFormatPair());
		// Clearing the info makes any later InitAfterCreate return early instead of adding the
		// columns a second time.
		dataSourceInfo = null;
	}

	public String getInstancePrefix() {
		return "UserDataSource";
	}

	/**
	 * 
	 * 取得Resource的属性表之引用
	 * 
	 * @return 参数名称和对应的Format的容器
	 */
	public Hashtable getNameFormatPair() {
		// Uses the cached child if present; otherwise it caches the first JetUUDSParamFormatInfo
		// found among the children.
		if (paramFormatInfo != null) {
			return paramFormatInfo.getNameFormatPair();
		}
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUUDSParamFormatInfo) {
				paramFormatInfo = (JetUUDSParamFormatInfo) children
						.elementAt(i);
				return paramFormatInfo.getNameFormatPair();
			}
		}

		// With no format child, a fresh empty table is returned; it is not attached, so entries
		// put into it are not kept.
		return new Hashtable();
	}

	/**
	 * <p>
	 * 设置参数Map的引用
	 * </p>
	 */
	public void setNameFormatPair(Hashtable paramFormat) {
		// Called for its side effect of filling paramFormatInfo, so an existing format child is
		// found and removed before the new one is added.
		getNameFormatPair();
		if (paramFormatInfo != null) {
			remove(paramFormatInfo);
		}
		paramFormatInfo = new JetUUDSParamFormatInfo();
		paramFormatInfo.setNameFormatPair(paramFormat);
		add(paramFormatInfo);
	}

	public void addColumn(JetUUDSField col) {
		// The field is added as a child before its own InitAfterCreate runs; both InitAfterCreate
		// and cloneEntity add fields through this method.
		this.add(col);
		col.InitAfterCreate();
	}

	public String getUDSClassName() {
		return className.get();
	}

	public void setUDSClassName(String strClassName) {
		className.set(strClassName);
	}

	public String getParameter() {
		return parameter.get();
	}

	public void setParameter(String strParameter) {
		parameter.set(strParameter);
	}

	public boolean isSimilar(JetUResourceContainer container) {
		// The cast runs only when the superclass check has passed, because && stops at the first
		// false.
		return super.isSimilar(container)
				&& className.equal(((JetUUserDataSource) container).className);
	}

	/**
	 * 返回当前UDS中所有的栏位
	 * 
	 * @return 所有JetUUDSField
	 */
	public Vector getColumns() {
		// Returns a new Vector holding only the JetUUDSField children, in child order; other
		// children, such as the format child, are skipped.
		Vector v = new Vector();
		Vector childs = this.getChildren();
		int size = childs.size();
		JetObject o = null;
		for (int i = 0; i < size; i++) {
			o = (JetObject) childs.elementAt(i);
			if (o instanceof JetUUDSField) {
				v.addElement(o);
			}
		}
		return v;
	}

	/**
	 * 根据资源名称(不区分大小写)返回栏位，找不到时返回null
	 * 
	 * @param strName
	 *            栏位的资源名称
	 * @return 对应的栏位
	 */
	public JetUResourceEntity getFieldByResourceName(String strName) {
		Vector childs = this.getChildren();
		int size = childs.size();
		JetObject o = null;
		for (int i = 0; i < size; i++) {
			o = (JetObject) childs.elementAt(i);
			if (o instanceof JetUUDSField
					&& ((JetUUDSField) o).getResourceName().equalsIgnoreCase(strName)) {
				return (JetUUDSField) o;
			}
		}
		return null;
	}

	/**
	 * 根据路径加栏位名称返回栏位，找不到时返回null
	 * 
	 * @param strPath
	 *            路径与栏位名称连接而成的字符串
	 * @return 对应的栏位
	 */
	public JetUUDSField getFieldByPathString(String strPath) {
		Vector columns = getColumns();
		int j = columns.size();
		JetUUDSField fld = null;
		for (int i = 0; i < j; i++) {
			fld = (JetUUDSField) columns.elementAt(i);
			// strPath must equal the field's path string followed directly by its field name,
			// compared case-sensitively.
			if ((fld.getPathString() + fld.getFldName()).equals(strPath)) {
				return fld;
			}
		}
		return null;
	}

	/**
	 * 将参数名称parameter中所有的"@"+strOldName的字符串换为"@"+strNewName
	 * 
	 * @param strOldName
	 *            以前的参数名称
	 * @param strNewName
	 *            新参数名称
	 * 
	 * @return 参数名称中原来是否有strOldName
	 */
	public boolean replaceParameterName(String strOldName, String strNewName) {
		// The parameter text is updated only when UniverseUtil.replaceString returns non-null, and
		// only that case is reported as true.
		String strParameterName = UniverseUtil.replaceString(parameter.get(),
				"@" + strOldName, "@"
						+ strNewName);
		if (strParameterName != null) {
			parameter.set(strParameterName);
			return true;
		}
		return false;
	}

	public Vector getFields() {
		return getColumns();
	}

	/**
	 * 返回当前UDS中所有autoGroup栏位的<B>英文名称</B>
	 * 
	 * @return 所有autoGroup栏位的英文名称
	 */
	public Vector getAutoGroupFields() {
		Vector v = new Vector();
		Vector childs = this.getChildren();
		int size = childs.size();
		Object o = null;
		JetUUDSField fld = null;
		for (int i = 0; i < size; i++) {
			o = childs.elementAt(i);
			if (o instanceof JetUUDSField) {
				fld = (JetUUDSField) o;
				// A field with auto-group index -1 is left out; resource names, not field objects,
				// are collected.
				if (fld.getAutoGroupIndex() != -1) {
					v.addElement(fld.getResourceName());
				}
			}
		}
		return v;
	}

	/**
	 * to get the user defined datasource class.
	 * 户定义的UDSクラスを取得します。
	 * 
	 * @param className
	 *            user defined datasource 完整的类名
	 * @throws ClassNotFoundException
	 * @return user defined datasource class
	 */
	public final synchronized static Class getUDSClass(String className)
			throws ClassNotFoundException {
		Class[] parameterTypes = null;
		// Delegates to the shared DynamicClassManager instance; being static and synchronized,
		// concurrent calls are serialised on this class.
		return DynamicClassManager.getInstance().getClass(className);
	}

	/**
	 * to parse the internal parameter to a String array.
	 * 
	 * @return A String array, each element is a separated parameter
	 */
	public String[] parseParameter() {
		String str[] = null;
		StringTokenizer st = null;
		Vector v = null;

		if (parameter != null) {
			// StringTokenizer skips empty tokens, so "a;;b;" yields {"a","b"}, and a parameter
			// with no tokens yields a zero-length array.
			st = new StringTokenizer(parameter.get(), strParameterDelimiter);
			v = new Vector();
			while (st.hasMoreTokens()) {
				v.addElement(st.nextToken());
			}
			int size = v.size();
			str = new String[size];
			for (int i = 0; i < size; i++) {
				str[i] = (String) v.elementAt(i);
			}
		}
		return str;
	}

	/**
	 * 取得此UserDataSource所在的JetUConnection
	 * 
	 * @return 此UserDataSource所在的JetUConnection
	 */
	public JetUConnection getConnection() {
		// Casts the parent, so the source must sit directly under a JetUConnection.
		return (JetUConnection) this.getParent();
	}

	public JetUUserDataSource cloneEntity() {
		// The clone receives cloned columns through addColumn, so each one runs InitAfterCreate.
		// It then gets a new format child built from this source's table, and finally
		// JetObject.copyProperties is applied to the clone and this source.
		JetUUserDataSource entity = new JetUUserDataSource(this
				.getResourceName(), this.getDesc());
		entity.setUDSClassName(this.getUDSClassName());
		entity.setParameter(this.getParameter());
		Vector vCols = getColumns();
		int size = vCols.size();
		for (int i = 0; i < size; i++) {
			entity.addColumn(((JetUUDSField) vCols.elementAt(i)).cloneEntity());
		}
		entity.setNameFormatPair(this.getNameFormatPair());
		JetObject.copyProperties(entity, this);
		return entity;
	}

	public int getReadOnly() {
		return 0;
	}

	/**
	 * <B>动作说明：</B><BR>
	 * 判断这个Formula是否可以做为Query的Where或是条件中的传送被定义的Formula
	 * <B>功能描述：</B><BR>
	 * 
	 * @param ufml
	 * @return
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 */
	public boolean isFormulaValidToQuery(JetUFormula ufml, JetUUniverse uni)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		return isFormulaValidToQuery(ufml, uni, "");
	}

	/**
	 * <B>动作说明：</B><BR>
	 * 判断这个Formula是否可以做为Query的Where或是条件中的传送被定义的Formula
	 * <B>功能描述：</B><BR>
	 * 
	 * @param ufml
	 *            要被判断的Formula
	 * @param uni
	 *            宣言
	 * @param strPath
	 *            应该查询的Path
	 * @return true:OK,false:不可以
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 */
	public boolean isFormulaValidToQuery(JetUFormula ufml, JetUUniverse uni,
			String strPath) throws FormulaHasGrammarError,
			CannotFindFrmlRefFld {
		// Each referenced database field must pass isFieldValidToQuery; the first failure returns
		// false without checking the rest.
		Vector vFld = ufml.getRefDbFld();
		int size;
		String name;
		if (vFld != null) {
			size = vFld.size();
			for (int i = 0; i < size; i++) {
				name = (String) vFld.elementAt(i);
				try {
					if (!isFieldValidToQuery(uni, name, strPath)) {
						return false;
					}
				} catch (CannotFindEntity ex) {
					// A failed lookup is rethrown naming both the formula and the missing
					// reference.
					throw new CannotFindFrmlRefFld(ufml.getResourceName(), name);
				}
			}
		}

		// Referenced formulas are checked the same way, which recurses back into
		// isFormulaValidToQuery through the entity overload.
		Vector vForm = ufml.getRefFormuFld();
		size = vForm.size();
		for (int i = 0; i < size; i++) {
			name = (String) vForm.elementAt(i);
			try {
				if (!isFieldValidToQuery(uni, name, strPath)) {
					return false;
				}
			} catch (CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(ufml.getResourceName(), name);
			}
		}

		// Group-by targets are checked too, except the report-level group named Report, matched in
		// any case.
		Vector groupByVector = ufml.getGroupByVector();
		int groupSize = groupByVector.size();
		for (int i = 0; i < groupSize; i++) {
			name = (String) groupByVector.elementAt(i);
			try {
				// 报表级分组不需检查
				if (!name.equalsIgnoreCase("Report")
						&& !isFieldValidToQuery(uni, name, strPath)) {
					return false;
				}
			} catch (CannotFindEntity ex) {
				throw new CannotFindFrmlRefFld(ufml.getResourceName(), name);
			}
		}

		return true;
	}

	/**
	 * <B>动作说明：</B><BR>
	 * 判断这个栏位是否可以做为Query的Where或是条件中的传送被定义的栏位
	 * <B>功能描述：</B><BR>
	 * 
	 * @param uni
	 *            宣言
	 * @param strFldName
	 *            要传送的栏位名称
	 * @return true:OK,false:不可以
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 * @throws CannotFindEntity
	 */
	public boolean isFieldValidToQuery(JetUUniverse uni, String strFldName)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld,
			CannotFindEntity {

		return isFieldValidToQuery(uni, strFldName, "");
	}

	/**
	 * <B>动作说明：</B><BR>
	 * 判断这个栏位是否可以做为Query的Where或是条件中的传送被定义的栏位
	 * <B>功能描述：</B><BR>
	 * 
	 * @param uni
	 *            宣言
	 * @param strFldName
	 *            要传送的栏位名称
	 * @param strPath
	 *            应该查询的Path
	 * @return true:OK,false:不可以
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 * @throws CannotFindEntity
	 */
	public boolean isFieldValidToQuery(JetUUniverse uni, String strFldName,
			String strPath) throws FormulaHasGrammarError,
			CannotFindFrmlRefFld, CannotFindEntity {
		// Resolves the name under this source's resource name and the given path; the overloads
		// without a path pass an empty string.
		JetUResourceEntity ure = uni.getResourceByName(strPath, this
				.getResourceName(), strFldName);
		if (ure == null) {
			// 该栏位不存在，抛出异常
			throw new CannotFindEntity(strFldName);
		}
		return isFieldValidToQuery(uni, ure, strPath);
	}

	/**
	 * <B>动作说明：</B><BR>
	 * 判断这个栏位是否可以做为Query的Where或是条件中的传送被定义的栏位
	 * <B>功能描述：</B><BR>
	 * 
	 * @param uni
	 *            宣言
	 * @param ure
	 *            JetUResourceEntity
	 * @return true:OK,false:不可以
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 * @throws CannotFindEntity
	 */
	public boolean isFieldValidToQuery(JetUUniverse uni, JetUResourceEntity ure)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld,
			CannotFindEntity {
		return isFieldValidToQuery(uni, ure, "");
	}

	/**
	 * <B>动作说明：</B><BR>
	 * 判断这个栏位是否可以做为Query的Where或是条件中的传送被定义的栏位
	 * <B>功能描述：</B><BR>
	 * 
	 * @param uni
	 *            宣言
	 * @param ure
	 *            JetUResourceEntity
	 * @param strPath
	 *            应该查询的Path
	 * @return true:OK,false:不可以
	 * @throws FormulaHasGrammarError
	 * @throws CannotFindFrmlRefFld
	 * @throws CannotFindEntity
	 */
	public boolean isFieldValidToQuery(JetUUniverse uni, JetUResourceEntity ure,
			String strPath) throws FormulaHasGrammarError,
			CannotFindFrmlRefFld, CannotFindEntity {
		boolean isValid = false;
		// Parameters are always accepted, and formulas are accepted when all their references are.
		// A UDS field is accepted only if it belongs to this very source, compared by identity,
		// and any other entity gives false.
		if (ure instanceof JetUParameter) {
			// 是Parameter，可以做为UDS的where参数
			isValid = true;
		} else if (ure instanceof JetUFormula) {
			isValid = this.isFormulaValidToQuery((JetUFormula) ure, uni,
					strPath);
		} else if (ure instanceof JetUQueriableField
				&& ure instanceof JetUUDSField) {
			isValid = ((JetUUDSField) ure).getUDS() == this;
		}

		return isValid;
	}

	/**
	 * <p>
	 * 当该User Defined DataSource是否存储数据库结构信息
	 * </p>
	 */
	public boolean isSpecifyMetaData() {
		return specifyMetaData.get();
	}

	public void setSpecifyMetaData(boolean flag) {
		specifyMetaData.set(flag);
	}

	public int getTransactionIsolation() {
		return -333221;
	}
	
	/**
	 * <p>
	 * 返回该UDS实体的资源名称。
	 * </p>
	 * @return UDS名称
	 */
	public String getUDSName() {
		return getResourceName();
	}

	/**
	 * <p>
	 * 返回ColMappingIndex与指定值相同的栏位。不存在的情况下返回NULL。
	 * </p>
	 * 
	 * @param index
	 *            栏位的ColMappingIndex
	 * @return 对应的JetUUDSField
	 */
	public JetUUDSField getFieldByMappingIndex(int index) {
		Vector columns = getColumns();
		int j = columns.size();
		JetUUDSField retCol = null;
		for (int i = 0; i < j; i++) {
			retCol = (JetUUDSField) columns.elementAt(i);
			// Returns the first field in child order whose mapping index matches.
			if (retCol.getColMappingIndex() == index) {
				return retCol;
			}
		}
		return null;
	}

	/**
	 * <p>
	 * UDS没有SQL语句，总是返回null。
	 * </p>
	 * 
	 * @return null
	 */
	public String getSQLString() {
		return null;
	}

	/**
	 * 返回该解析用的唯一的栏位名称。
	 * 
	 * @param strName
	 * @return
	 */
	public String getMappingName(String strName) {
		boolean ok;
		String strHead;
		int i;
		int nTry = 1;
		// Tries the plain name, then the resource name plus "_" plus the name, then that prefix
		// plus 1, 2 and so on until the database accepts it. For source Sales and column ID, with
		// ID and Sales_ID both taken, the result is Sales_ID1.
		JetUDatabase unv = getDatabase();
		StringBuffer sb = new StringBuffer();
		// 检查strAlias是否可用
		String strAlias = strName;
		ok = unv.IsMappingNameOK(strAlias, sb);

		// 若不可用则加上UDS名称作为前缀
		if (!ok) {
			strAlias = getResourceName() + "_" + strName;
			ok = unv.IsMappingNameOK(strAlias, sb);
		}

		// 仍不可用则加上序号再次检查
		strHead = strAlias;

		// nTry supplies the numeric suffix, and the loop ends only once IsMappingNameOK returns
		// true.
		for (i = 1; !ok; i++) {
			strAlias = strHead + nTry++;
			ok = unv.IsMappingNameOK(strAlias, sb);
		}
		return strAlias;
	}

}
