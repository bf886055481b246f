package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.xml.model.ElementNode;

/**
 * Model for databse data source table or view
 * @see #getFullName()
 */
public class JetUHDSTable extends JetUResourceContainer implements JetUQueriable {

	public JetNumber maxRows = new JetNumber(this,"maxRows");
	public JetNumber maxDuration = new JetNumber(this,"maxDuration");
	/**
	 * Table|View full name in HDS
	 */
	public JetString fullName = new JetString(this,"FullName");
	//enable/disable attributes records
	/**
	 * @see #isAttrib
	 */
	public JetBoolean att = new JetBoolean(this,"Attributes",false);

	//logger
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(
			classForName("jet.universe.JetUHDSTable").getName()
			);

	/**
	 * Get table by resource name
	 * @param rs the resource table name
	 * @return the child table, or null if none matches
	 */
	public JetUHDSTable getTableByResourceName(String rs){
		// Only direct child tables are searched, ignoring case. The first match wins.
		Vector ts = getTables();
		for(int i=0;i<ts.size();i++){
			JetUHDSTable t = (JetUHDSTable)ts.elementAt(i);
			if(t.getResourceName().equalsIgnoreCase(rs))
				return t;
		}
		return null;
	}

	/**
	 * Get the table's real name
	 */
	public String getRealName(){
		String tname = getFullName();
		// With no delimiter, lastIndexOf gives -1, so +1 yields 0 and the whole full name is
		// returned.
		return tname.substring(tname.lastIndexOf(ElementNode.pathDelimer)+1);
	}

	/**
	 * Get one kind of mapping name for database
	 * @return Vector of mapping names
	 */
	public Vector getMappingNames(String pre,JetUHDSTable top,int num){
		StringBuffer errMsg = new StringBuffer();
		JetUDatabase database = getDatabase();
		Vector names = new Vector();
		// idx is shared by all iterations and never reset, so each name's search starts from the
		// last index taken.
		int idx = 0;
		for(int i=0;i<num;i++){
			String mName = pre+"_"+idx;
			// Names picked earlier in this loop are not registered with the database here, so the
			// contains check keeps them unique. Example: pre "m", num 3, "m_1" rejected, gives
			// m_0, m_2, m_3.
			while(!database.IsMappingNameOK(mName,errMsg) ||
				names.contains(mName))
			{
				idx++;
				mName = pre+"_"+idx;
			}
			names.addElement(mName);
		}
		return names;
	}

	/**
	 * Compose all fields and descendent tables' to a global hashtable
	 * @param fields the returned Hashtable after adding all of the fields, key is field's FullName
	 * @return the filled hashtable
	 * @see #getFullName()
	 */
	public Hashtable getAllFields(Hashtable fields) {
		// Columns are added before descending into sub-tables. A key met again later overwrites
		// the earlier entry.
		Enumeration tables = this.getTables().elements();
		Enumeration columns = this.getColumns().elements();
		while (columns.hasMoreElements()) {
			JetUHDSField column = (JetUHDSField) columns.nextElement();
			// Attribute columns get an "_Att" key suffix so they don't replace an ordinary column
			// with the same full name.
			if(column.isAttribute())
				fields.put(column.getFullName()+"_Att", column);
			else
				fields.put(column.getFullName(), column);
		}
		while (tables.hasMoreElements()) {
			JetUHDSTable table = (JetUHDSTable) tables.nextElement();
			// The recursion fills the same hashtable, which is also the return value.
			table.getAllFields(fields);
		}
		return fields;
	}

	/**
	 * Rest node's FullName's edit flag
	 */
	private void resetFullNameEditFlag(){
		// Called last in each constructor, after fullName has its initial value.
		this.fullName.setEditFlag(JetProperty.EDIT_FORBIDDEN);
	}

	/**
	 * Clone this root table's children entities to the root table
	 * @param root teh parent table
	 */
	public void cloneChildren(JetUHDSTable root){
		// Adds to root without removing its existing children. Sub-tables are copied through
		// cloneEntity, which recurses through cloneChildren, so the whole subtree is copied.
		Enumeration columns = this.getColumns().elements();
		while (columns.hasMoreElements()) {
			JetUHDSField column = (JetUHDSField) columns.nextElement();
			root.add(column.cloneEntity());
		}
		Enumeration tables = this.getTables().elements();
		while (tables.hasMoreElements()) {
			JetUHDSTable table = (JetUHDSTable) tables.nextElement();
			JetUHDSTable cloned = table.cloneEntity();
			root.add(cloned);
		}
	}

	/**
	 * Compare method.
	 * @param resource the compared resource
	 */
	public boolean isEqualChildren(JetUResourceContainer resource) {
		// This is not a symmetric equality test. It is true when every field and sub-table name of
		// this table also occurs in resource, and resource may have extra children.
		boolean ret = (resource instanceof JetUHDSTable);
		//compare fields
		if(ret){
			Vector container1 = ((JetUHDSTable) resource).getFields();
			Vector container2 = this.getFields();
			// The size test is only a shortcut, since a larger set of names here can never all be
			// found in resource.
			if (container1.size() >= container2.size()) {
				for (int i = 0; i < container2.size(); i++) {
					if (JetUDBTreeNode.findNodeByName(container1,
							(
							((JetUHDSField) container2.elementAt(i))
							.getResourceName()
							)) ==
						null) {
						ret = false;
						break;
					}
				}
			}else
				ret = false;
			//compare tables
			if(ret){
				Vector tcontainer1 = ((JetUHDSTable) resource).getTables();
				Vector tcontainer2 = this.getTables();
				if (tcontainer1.size() >= tcontainer2.size()) {
					for (int i = 0; i < tcontainer2.size(); i++) {
						if (JetUDBTreeNode.findNodeByName(tcontainer1,
								(
								((JetUHDSTable) tcontainer2.elementAt(i))
								.getResourceName()
								)) ==
							null) {
							ret = false;
							break;
						}
					}
				}else
					ret = false;
			}
		}
		return ret;
	}

	/**
	 * Get sql string
	 * @return sql string
	 */
	public String getSQLString() {
		return null;
	}

	/**
	 * Get one kind of mapping name for database
	 * @param top the table whose resource name prefixes the name, or null to use this table's
	 * @return mapping name
	 */
	public String getMappingName(String pre,JetUHDSTable top) {
		StringBuffer errMsg = new StringBuffer();
		JetUDatabase database = getDatabase();
		String mName = null;
		// Names are tried in order: pre (default "fw"), then "<resource>_<pre>", then that name
		// followed by 1, 2, ... with no separator. Example: "fw" and "orders_fw" taken gives
		// "orders_fw1".
		int idx = 1;
		if(pre == null)
			pre = "fw";
		mName = pre;
		if (!database.IsMappingNameOK(mName, errMsg)) {
			if (top != null)
				mName = top.getResourceName() + "_" + pre;
			else
				mName = getResourceName() + "_" + pre;
			if (!database.IsMappingNameOK(mName, errMsg)) {
				String preName = mName;
				mName = preName + idx;
				idx ++ ;
				while (!database.IsMappingNameOK(mName, errMsg)) {
					mName = preName + idx;
					idx++;
				}
			}
		}
		return mName;
	}

	/**
	 * Compare method.
	 * @param resource the compared resource
	 */
	public boolean isSimilar(JetUResourceContainer resource) {
		// && short-circuits, so the cast runs only after super.isSimilar has returned true.
		return super.isSimilar(resource)&&
		this.att.equal(((JetUHDSTable)resource).att);
	}

	/**
	 * Add one table to root
	 * @param table the new table
	 */
	public void addTable(JetUHDSTable table) {
		// The table is attached to this node before InitAfterCreate runs on it.
		add(table);
		table.InitAfterCreate();
	}

	/**
	 * Get field resource by resource name
	 * @param rs the field resource name
	 * @return the field resource, or null if none matches
	 */
	public JetUResourceEntity getFieldByResourceName(String rs){
		// Only direct children are searched, ignoring case. Fields of nested tables are not
		// searched.
		Vector children = getChildren();
		int csize = children.size();
		for(int i=0;i<csize;i++){
			JetObject item = (JetObject)children.elementAt(i); 
			if(! (item instanceof JetUHDSField)) continue;
			if(((JetUHDSField)item).getResourceName().equalsIgnoreCase(rs))
				return (JetUHDSField)item;
		}
		return null;
	}

	/**
	 * 找到表下面的对fltname指定的table
	 * @param fltname：字符串
	 * @return JetUHDSTable: 返回找到的table，大小写无关，如果没找到就返回空
	 */
	public JetUHDSTable findTablebyName(String fltname){
		Vector tbls = getTables();
		JetUHDSTable rtbl = null;
		int i;
		int flen;

		// Only the first dot splits. The rest of the path is resolved recursively in the matching
		// child. Example: "a.b.c" finds child "a", then looks up "b.c" within it.
		flen = fltname.indexOf(".");

		for (i = 0; i < tbls.size(); i++) {
			JetUHDSTable tl = (JetUHDSTable)tbls.elementAt(i);
			if(flen > -1){
				if(tl.getRealName().equalsIgnoreCase(fltname.substring(0,flen))){
					// The search stops at the first child whose real name matches the first
					// segment, even if the nested lookup returns null.
					rtbl = tl.findTablebyName(fltname.substring(flen+1));
					break;
				}
			}
			else
			{
				if(tl.getRealName().equalsIgnoreCase(fltname)){
					rtbl = tl;
					break;
				}
			}
		}
		return rtbl;
	}

	/**
	 * Get all the columns
	 * @return Vector of columns
	 * @see JetUHDSField
	 */
	public Vector getColumns() {
		// A new Vector is built on each call, in child order. Changing it does not change the
		// children.
		Vector columns = new Vector();
		Vector children = getChildren();
		Enumeration elements = children.elements();
		while (elements.hasMoreElements()) {
			JetObject object = (JetObject) elements.nextElement();
			if (object instanceof JetUHDSField)
				columns.add(object);
		}
		return columns;
	}

	/**
	 * Get sub tables
	 * @return Vector of sub tables
	 * @see JetUHDSTable
	 */
	public Vector getTables() {
		Vector tables = new Vector();
		Vector children = getChildren();
		Enumeration elements = children.elements();
		while (elements.hasMoreElements()) {
			JetObject object = (JetObject) elements.nextElement();
			if (object instanceof JetUHDSTable)
				tables.add(object);
		}
		return tables;
	}

	/**
	 * Get sub tables which are not sub attributes
	 * @return Vector of sub tables
	 * @see JetUHDSTable
	 */
	public Vector getNoAttribTables() {
		Vector tables = new Vector();
		Vector children = getChildren();
		Enumeration elements = children.elements();
		while (elements.hasMoreElements()) {
			JetObject object = (JetObject) elements.nextElement();
			if ((object instanceof JetUHDSTable)&&!((JetUHDSTable)object).isAttrib())
				tables.add(object);
		}
		return tables;
	}

	/**
	 * Is this hds is readonly when joined to database
	 * @return <code>0</code>
	 */
	public int getReadOnly() {
		return 0;
	}

	/**
	 * Checks that every database field, formula field and group-by field
	 * referenced by the formula is valid to query on this table.
	 * "Report" group-by entries are skipped.
	 */
	public boolean isFormulaValidToQuery(JetUFormula formula,JetUUniverse ver,String reportname)throws FormulaHasGrammarError,
		CannotFindFrmlRefFld {
			// Returns false at the first invalid reference. CannotFindEntity is rethrown as
			// CannotFindFrmlRefFld, naming this formula and the missing reference.
			Vector refDbFlds = formula.getRefDbFld();
			if (refDbFlds != null) {
				int size = refDbFlds.size();
				for (int i = 0; i < size; i++) {
					String resteString = (String) (refDbFlds.elementAt(i));
					try {
						if (! (isFieldValidToQuery(ver, resteString,reportname))) {
							return false;
						}
					}
					catch (CannotFindEntity es) {
						CannotFindFrmlRefFld errCausedBySub = new CannotFindFrmlRefFld(formula.getResourceName(),
							resteString);
						throw errCausedBySub;
					}
				}
			}
			Vector formuaVec = formula.getRefFormuFld();
			int size = formuaVec.size();
			for (int i = 0; i < size; i++) {
				String resteString = (String) (formuaVec.elementAt(i));
				try {
					if (! (isFieldValidToQuery(ver, resteString,reportname))) {
						return false;
					}
				}
				catch (CannotFindEntity es) {
					CannotFindFrmlRefFld errCausedBySub = new CannotFindFrmlRefFld(formula.getResourceName(),
						resteString);
					throw errCausedBySub;
				}
			}
			Vector groupByFlds=formula.getGroupByVector();
			size=groupByFlds.size();
			for(int i=0;i<size;i++){
				String resteString = (String) (groupByFlds.elementAt(i));
				try{
					if(resteString.equalsIgnoreCase("Report")) continue;
					if (! (isFieldValidToQuery(ver, resteString,reportname))){
						return false;
					}
				}catch (CannotFindEntity es) {
					CannotFindFrmlRefFld errCausedBySub = new CannotFindFrmlRefFld(formula.getResourceName(),
						resteString);
					throw errCausedBySub;
				}
			}
			return true;
		}


    public int getTransactionIsolation()
    {
        return -333221;
    }

    public int getMaxDuration()
    {
        return maxDuration.get();
    }

    public void setMaxDuration(int duration)
    {
        maxDuration.set(duration);
    }

    /**
     * 通过HDS下全路径名得到HDS的字段
     * @param fullName 字段的全路径名
     * @return 找到的字段，没找到就返回空
     */
    public JetUHDSField getFieldByPathString(String fullName){
        // This is an exact, case-sensitive match on the full name, over direct columns only,
        // unlike the other lookups here.
        Vector cvec = getColumns();
        int csize = cvec.size();
        JetUHDSField retfield = null;
        for(int i=0;i<csize;i++){
            JetUHDSField field = (JetUHDSField)cvec.elementAt(i);
            if(field.getFullName().equals(fullName)){
                retfield = field;
                break;
            }
        }
        return retfield;
    }

	/**
	 * Constructor of the JetUHDSTable
	 */
	public JetUHDSTable() {
		resetFullNameEditFlag();
	}

	public JetUHDSTable(String tname,String name) {
		this(tname,name,"");
	}

	public JetUHDSTable(String tname,String name,String full) {
		super(tname,name);
		this.fullName.set(full);
		resetFullNameEditFlag();
	}

	public JetUHDSTable(ElementNode table) {
		this(table.getName(),"");
		// The full name is the element's full path, and desc is left empty.
		this.fullName.set(ElementNode.getFullPath(table));
		resetFullNameEditFlag();
	}

	/**
	 * Gets the maxRows of the JetUHDSTable
	 * @return The maxRows value
	 */
	public int getMaxRows() {
		return maxRows.get();
	}

	/**
	 * Sets the maxRows of the JetUHDSTable
	 * @param maxRows The new maxRows value
	 */
	public void setMaxRows(int maxRows) {
		this.maxRows.set(maxRows);
	}

	/**
	 * @see JetUHDSTable#att
	 */
	public boolean isAttrib() {
		return att.get();
	}

	/**
	 * Returns the resource name
	 */
	public String toString() {
		return getResourceName();
	}

	/**
	 * prefix for table instance
	 */
	public String getInstancePrefix() {
		return "HDSTable";
	}

	/**
	 * Sets the fullName of the JetUHDSTable
	 * @param fn The new fullName value
	 */
	public void setFullName(String fn) {
		this.fullName.set(fn);
	}

	/**
	 * Gets the fullName of the JetUHDSTable
	 * @return The fullName value
	 */
	public String getFullName() {
		return this.fullName.get();
	}


	/**
	 * add column to root
	 * @param column the new column
	 */
	public void addColumn(JetUHDSField column) {
		add(column);
		column.InitAfterCreate();
	}

	/**
	 * Get fields (only columns - implementation of JetUQueriable)
	 */
	public Vector getFields() {
		return getColumns();
	}

	/**
	 * Get pkfields (if any) - implementation of JetUQueriable
	 */
	public Vector getAutoGroupFields() {
		return null;
	}

	/**
	 * @see JetUResourceContainer#hasSibling
	 */
	public boolean hasSibling() {
		JetUHDSTable parent = (JetUHDSTable) getParent();
		if (parent == null)return false;
		// Only the parent's sub-tables are counted, this one included, so true needs at least two.
		if (parent.getTables().size() <= 1)return false;
		else return true;
	}

	/**
	 * classForName
	 */
	private static Class classForName(String embeddedTableName)
	{
		try
		{
			// Turns the checked exception into an Error so the call can run in a static field
			// initializer.
			return Class.forName(embeddedTableName);
		}
		catch (ClassNotFoundException cfe)
		{
			throw new NoClassDefFoundError(cfe.getMessage());
		}
	}

	/**
	 * cloneEntity JetUHDSTable
	 */
	public JetUHDSTable cloneEntity(){
		JetUHDSTable clonedObject = new JetUHDSTable(this.getResourceName(),this.getDesc());
		clonedObject.setMaxRows(this.getMaxRows());
		clonedObject.setMaxDuration(getMaxDuration());
		clonedObject.setFullName(this.getFullName());
		// Children are cloned after maxRows, maxDuration and fullName have been set.
		cloneChildren(clonedObject);
		JetObject.copyProperties(clonedObject, this);
		return clonedObject;
	}

	/**
	 * To decide if the named field is valid to query on this table
	 * The entity belongs to one of the table's fields or it is a parameter
	 * @return valid
	 * @param un the universe
	 * @param fieldName the field name
	 */
	public boolean isFieldValidToQuery(JetUUniverse un, String fieldName) throws FormulaHasGrammarError,
		CannotFindFrmlRefFld,
	CannotFindEntity{
		return isFieldValidToQuery(un,fieldName,"");
	}

	/**
	 * To decide if the named field in an given report is valid to query on this table
	 * The entity belongs to the table's field or it is a parameter
	 * @return valid
	 * @param un the universe
	 * @param fieldName the field name
	 * @param reportName the report name
	 */
	public boolean isFieldValidToQuery(JetUUniverse un, String fieldName,String reportName) throws FormulaHasGrammarError,
		CannotFindFrmlRefFld,
		CannotFindEntity {
			// The lookup is scoped by report and this table's resource name. On a miss, only a
			// universe-wide parameter of that name is accepted.
			JetUResourceEntity rentity = un.getResourceByName(reportName,getResourceName(),fieldName);
			if(rentity==null){
				JetUResourceEntity otherEntity=un.getAnyResourceByName(fieldName);
				if(otherEntity==null || (!(otherEntity instanceof JetUParameter)))
					rentity=null;
				else
					rentity=otherEntity;
			}
			if (rentity == null) {
				throw new CannotFindEntity(fieldName);
			}
			return isFieldValidToQuery(un, rentity,reportName);
		}

	/**
	 * To decide if the entity is valid to query on this table
	 * The entity belongs to the table's field or it is a parameter
	 * @return valid
	 * @param un the universe
	 * @param entity the entity
	 */
	public boolean isFieldValidToQuery(JetUUniverse un,JetUResourceEntity entity) throws FormulaHasGrammarError,
		CannotFindFrmlRefFld,
	CannotFindEntity{
		return isFieldValidToQuery(un,entity,"");
	}

	/**
	 * To decide if the entity is valid to query on this table
	 * The entity belongs to the table's field or it is a parameter
	 * @return valid
	 * @param un the universe
	 * @param fieldEntity the entity
	 * @param reportName the report name
	 */
	public boolean isFieldValidToQuery(JetUUniverse un, JetUResourceEntity fieldEntity,String reportName) throws
		FormulaHasGrammarError,
		CannotFindFrmlRefFld,
		CannotFindEntity {
			boolean result = false;
			if (fieldEntity instanceof JetUParameter) {
				result = true;
			}
			else if (fieldEntity instanceof JetUFormula) {
				// A formula is valid only if every field it refers to is, checked recursively.
				result = isFormulaValidToQuery( (JetUFormula) fieldEntity, un,reportName);
			}
			else if (fieldEntity instanceof JetUHDSField) {
				// This is an identity test, so fields of sub-tables or other tables don't qualify.
				// Entity types other than parameter, formula and HDS field give false.
				result=((JetUHDSField)fieldEntity).getHDS()==this;
			}
			return result;
		}

	/**
	 * @return JetUHDSTable
	 */
	public JetUHDSTable getHDSRoot() {
		// Walks up the parents to the nearest JetUHierDataSource, this one included. Returns null
		// if none is found.
		if(this instanceof JetUHierDataSource){
			return this;
		}
		JetUHDSTable tmpCon=(JetUHDSTable)(getParent());
		while(!(tmpCon==null)){
			if(tmpCon instanceof JetUHierDataSource){
				return tmpCon;
			}else{
				tmpCon=(JetUHDSTable)tmpCon.getParent();
			}
		}
		return tmpCon;
	}

}
