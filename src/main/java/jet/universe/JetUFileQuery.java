/*
 * Presents a query read from a file as a resource container under a connection, with one field
 * child for each result column of the wrapped FileQuery. InitFileQuery builds those fields, and
 * setFileQuery rebuilds them when the query is replaced. The query itself is persisted as a
 * JetFileQuery child: syncJetObject writes it, and InitAfterLoad turns it back into a FileQuery
 * and detaches it. The isFormulaValidToQuery and isFieldValidToQuery overloads call each other to
 * check that a formula's references resolve to parameters, formulas or fields of this query
 * instance.
 */
package jet.universe;

import java.sql.Connection;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;

import toolkit.db.StmtSelCol;

public class JetUFileQuery extends JetUResourceContainer implements JetUQueriable {

	/**
	 * Initialized together with readOnly before any constructor body runs, so initialize() can
	 * fill both enumerations.
	 */
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");

	/**
	 * The field is added before its own InitAfterCreate runs, so it is already a child of this
	 * query at that point.
	 */
	public void addField(JetUFileQueryField field) {
		add(field);
		field.InitAfterCreate();
	}
	/**
	 * Walks up two levels, query to connection to database, and throws ClassCastException if the
	 * connection's parent is not a JetUDatabase.
	 */
	public JetUDatabase getDatabase() {
		return (JetUDatabase)(this.getConnection().getParent());
	}
	/**
	 * Both enumerations start at "Default". For readOnly, 0 means default, 1 means read only and
	 * -1 means read write.
	 */
	protected void initialize(){
		// -333221 marks the "Default" isolation level
		transactionIsolation.add("Default", new Integer(-333221));
		transactionIsolation.add("None", new Integer(Connection.TRANSACTION_NONE));
		transactionIsolation.add("Read uncommitted", new Integer(Connection.TRANSACTION_READ_UNCOMMITTED));
		transactionIsolation.add("Read committed", new Integer(Connection.TRANSACTION_READ_COMMITTED));
		transactionIsolation.add("Repeatable read", new Integer(Connection.TRANSACTION_REPEATABLE_READ));
		transactionIsolation.add("Serializable", new Integer(Connection.TRANSACTION_SERIALIZABLE));
		transactionIsolation.set(new Integer(-333221));

		readOnly.add("Default", new Integer(0));
		readOnly.add("Read Only", new Integer(1));
		readOnly.add("Read Write", new Integer(-1));
		readOnly.set(new Integer(0));
	}

	/**
	 * Requires fileQuery to be set. Each column gets a name tried as table_column, for example
	 * "T_ID". If the database rejects it, the candidates become query name plus column: "Q_ID",
	 * then "Q_ID1", "Q_ID2" and so on, because suffix is updated only after each retry name is
	 * built. Column indexes passed to the fields are 1-based.
	 */
	public void InitFileQuery(){
		JetUDatabase db = getDatabase();
		Vector colDesces = fileQuery.getColumns();
		int count = colDesces.size();
		StringBuffer buf = new StringBuffer();
		String name = getResourceName();
		for(int i = 0; i < count; ++ i){
			StmtSelCol col = (StmtSelCol) colDesces.elementAt(i);
			
			String tName = col.getTableName();
			String cName = col.getName();
			String resourceName;
			if (tName == null || tName.equals("")) {
				resourceName = cName;
			} else {
				resourceName = tName + "_" + cName;
			}
			String suffix = "";
			int num = 1;
			while(!db.IsMappingNameOK(resourceName, buf)){
				resourceName = name + "_" + cName + suffix;
				suffix = String.valueOf(num++);
			}
			
			String description = "";
			JetUFileQueryField field = new JetUFileQueryField(resourceName, description, col, i+1);
			addField(field);
		}
	}
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");
	public JetString qualifier = new JetString(this, "Qualifier");

	/**
	 * Returns the child passed in rather than the superclass result.
	 */
	public JetObject add(JetObject child, int position) {
		super.add(child, position);
		return child;
	}
	public String getSQLString() {
		return fileQuery.getOriginalStatement();
	}

	/**
	 * Compares column names ignoring case and returns the first matching field, or null if none
	 * matches.
	 */
	public JetUFileQueryField getFieldByFieldName(String fldName) {
		Vector children = getChildren();
		int len = children.size();
		Object child;
		JetUFileQueryField field;

		for (int i=0; i<len; i++) {
			child = children.elementAt(i);
			if (child instanceof JetUFileQueryField && ((field=(JetUFileQueryField)child).getFldName()).equalsIgnoreCase(fldName))
				return field;
		}

		return null;
	}

	public boolean isSimilar(JetUResourceContainer container)
	{
		return super.isSimilar(container);
	}

	/**
	 * Only the first JetFileQuery child is used. Removing it leaves only fields in the child list
	 * before the superclass finishes loading.
	 */
	public void InitAfterLoad() {
		Vector children = getChildren();
		int len = children.size();
		JetObject child;
		JetFileQuery fileQ;

		for (int i=0; i<len; i++) {
			child = (JetObject)children.elementAt(i);
			if (child instanceof JetFileQuery) {
				fileQ = (JetFileQuery)child;
				fileQuery = new FileQuery();
				fileQuery.getFromJetObject(fileQ);
				remove(child);
				break;
			}
		}
		super.InitAfterLoad();
	}
	/**
	 * The reverse of InitAfterLoad. It drops persisted query nodes and appends a freshly built
	 * one. The qualifier is pushed into fileQuery before putToJetObject, so the stored node
	 * carries the current qualifier.
	 */
	void syncJetObject(){
		Vector children = (Vector)getChildren().clone();
		int count = children.size();
		for(int i = 0; i < count; ++ i){
			JetObject obj = (JetObject) children.elementAt(i);
			if(obj instanceof JetFileQuery) {
				remove(i);
			}
		}
		
		JetObject jetObj = fileQuery.createJetObject();
		fileQuery.setQualifier(qualifier.get());
		fileQuery.putToJetObject(jetObj);
		add(jetObj);
	}

	/**
	 * Same lookup as getFieldByFieldName, but matches the resource name ignoring case.
	 */
	public JetUResourceEntity getFieldByResourceName(String name) {
		Vector children = getChildren();
		int len = children.size();
		Object child;
		JetUFileQueryField field;

		for (int i=0; i<len; i++) {
			child = children.elementAt(i);
			if (child instanceof JetUFileQueryField && ((field=(JetUFileQueryField)child).getResourceName()).equalsIgnoreCase(name))
				return field;
		}

		return null;
	}

	/**
	 * Any exception raised while emptying the enumerations is ignored.
	 */
	public void clearMem() {
		fileQuery = null;
		try {
			transactionIsolation.removeAll();
			readOnly.removeAll();
		} catch (Exception e) {}
	}

	public int getReadOnly() {
		return readOnly.intValue();
	}
	public void setReadOnly(int _readOnly) {
		readOnly.set(new Integer(_readOnly));
	}
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe) throws FormulaHasGrammarError,CannotFindFrmlRefFld{
		return isFormulaValidToQuery(formula, universe, "");
	}

	/**
	 * Checks three reference lists in turn: database field refs (skipped when null), formula refs
	 * and group-by refs. The first invalid reference returns false. A reference that cannot be
	 * resolved is rethrown as CannotFindFrmlRefFld naming the formula and the reference. Formula
	 * references recurse through isFieldValidToQuery, so nested formulas are checked to any depth.
	 */
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String corrName) throws FormulaHasGrammarError,CannotFindFrmlRefFld{
		String ref;
		boolean isOk = true;

		Vector vref = formula.getRefDbFld();
		if(vref!=null){
			int len = vref.size();
			for(int i=0; i<len; i++){
				ref = (String)(vref.elementAt(i));
				try {
					isOk = isFieldValidToQuery(universe, ref, corrName);
				} catch(CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(formula.getResourceName(), ref);
				}
				if(!isOk) {
					return false;
				}
			}
		}
		vref = formula.getRefFormuFld();
		for(int i=0, len=vref.size(); i<len; i++){
			ref = (String)(vref.elementAt(i));
			try {
				isOk = isFieldValidToQuery(universe, ref, corrName);
			} catch(CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), ref);
			}
			if(!isOk) {
				return false;
			}
		}

		vref = formula.getGroupByVector();
		for(int i=0, len=vref.size(); i<len; i++){
			ref = (String)(vref.elementAt(i));
			try {
				// The group-by target "Report" is accepted without a lookup.
				isOk = (ref.equalsIgnoreCase("Report") || this.isFieldValidToQuery(universe, ref, corrName));
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), ref);
			}
			if (!isOk) {
				return false;
			}
		}

		return true;
	}
	public JetUFileQueryField removeField(JetUFileQueryField field) {
		remove(field);
		return field;
	}

	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}

	public int getMaxDuration() {
		return maxDuration.get();
	}

	public void setTransactionIsolation(int value) {
		transactionIsolation.set(new Integer(value));
	}

	public void setMaxDuration(int value) {
		maxDuration.set(value);
	}

	/**
	 * Besides the superclass checks, the SQL text must match ignoring case. The argument is cast,
	 * so any other container type throws.
	 */
	public boolean isEqual(JetUResourceContainer file) {
		return super.isEqual(file)&&((JetUFileQuery)file).getSQLString().equalsIgnoreCase(this.getSQLString());
	}

	/**
	 * Null until a constructor, InitAfterLoad or setFileQuery assigns it; clearMem resets it to
	 * null.
	 */
	FileQuery fileQuery=null;

	public JetUFileQuery() {
		initialize();
	}

	public JetUFileQuery(String name, String desc, FileQuery fileQuery) {
		this(name, desc, fileQuery, fileQuery.getQualifier());
	}
	/**
	 * No fields are built here; they are created later by InitAfterCreate through InitFileQuery.
	 */
	public JetUFileQuery(String name, String desc, FileQuery fileQuery, String qualifier) {
		super(name, desc);
		initialize();
		this.fileQuery = fileQuery;
		this.qualifier.set(qualifier);
	}
	public void InitAfterCreate() {
		super.InitAfterCreate();
		InitFileQuery();
	}
	public int getMaxRows() {
		return maxRows.get();
	}
	public void setMaxRows(int value) {
		maxRows.set(value);
	}
	/**
	 * Calls InitAfterCreate again on every field child.
	 */
	public void initAfterAdd() {
				Vector allChildren = getChildren();
				int len = allChildren.size();
				for (int i=0; i<len; i++)
					  if (allChildren.elementAt(i) instanceof  JetUFileQueryField)
							((JetUFileQueryField)allChildren.elementAt(i)).InitAfterCreate();
	}

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUFileQuery.class.getName());

	public String getInstancePrefix() {
		return "UFileQuery";
	}

	public String getQualifier(){return qualifier.toString();}
	public void setQualifier(String name){qualifier.set(name);}

	/**
	 * Returns a new vector holding only the field children, in child order.
	 */
	public Vector getFields() {
		Vector fields = new Vector();
		Vector children = getChildren();
		int count = children.size();
		JetObject child;
		for (int i = 0; i < count; i++)
		{
			child = (JetObject)children.elementAt(i);
			if (child instanceof JetUFileQueryField)
				fields.addElement(child);
		}
		return fields;
	}
	public Vector getAutoGroupFields() {
		return null;
	}
	/**
	 * Iterates a snapshot from getFields, so removing children does not disturb the loop.
	 */
	protected void removeAllFields() {
		Vector fields = getFields();
		JetUFileQueryField field;
		int count = fields.size();
		for(int i=0; i<count; ++i){
			field = (JetUFileQueryField)fields.elementAt(i);
			remove(field);
		}
	}

	public String getUserSQLString() {
		return fileQuery.getOriginalStatement();
	}
	public FileQuery getFileQuery() {
		return fileQuery;
	}

	/**
	 * The copied query starts with no fields. Each existing field is recreated with its resource
	 * name and column index and bound to the same-named column of the copied FileQuery. Its
	 * properties are copied after it is added, and container properties are copied last. The
	 * qualifier the constructor takes from the FileQuery is then overwritten with this query's
	 * qualifier.
	 */
	public JetUFileQuery getCopy() {
		FileQuery fileQuery = this.fileQuery.getCopy();
		JetUFileQuery fileQ = new JetUFileQuery(getResourceName(), getDesc(), fileQuery);
		if (qualifier!=null) fileQ.qualifier.set(qualifier.get());

		Vector fields = getFields();
		int count = fields!=null ? fields.size() : 0;
		JetUFileQueryField fld;
		JetUFileQueryField fldTemp;
		for (int i=0; i<count; i++) {
			fldTemp = (JetUFileQueryField)fields.elementAt(i);
			fld = new JetUFileQueryField(fldTemp.getResourceName(), fldTemp.getDesc(), fileQuery.getColumnByName(fldTemp.getFldName()) , fldTemp.getColIndex());
			fileQ.addField(fld);
			fldTemp.copyProperties(fld, fldTemp);
		}
		copyProperties(fileQ, this);

		return fileQ;
	}

	/**
	 * Marks the query modified, swaps the query, discards every old field, builds new fields from
	 * the new columns and only then notifies the universe.
	 */
	public void setFileQuery(FileQuery fileQuery) {
		objectModified();
		this.fileQuery = fileQuery;
		removeAllFields();
		InitFileQuery();
		JetUUniverse.objectChanged(getUniverse(), this, 1002);
	}

    public JetUConnection getConnection() {
    	return (JetUConnection)getParent();
    }
    
    public boolean isFieldValidToQuery(JetUUniverse universe, String fldName) throws FormulaHasGrammarError,CannotFindFrmlRefFld, CannotFindEntity {
	    	return isFieldValidToQuery(universe, fldName, "");
	    }
    /**
     * Resolves the name within this query, scoped by the correlation name. An unknown name throws
     * CannotFindEntity instead of returning false.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, String fldName, String corrName) throws FormulaHasGrammarError,CannotFindFrmlRefFld, CannotFindEntity {
	    	JetUResourceEntity entity = universe.getResourceByName(corrName, getResourceName(), fldName);
			if(entity==null){
				throw new CannotFindEntity(fldName);
			}
			
	    	return isFieldValidToQuery(universe, entity, corrName);
    }

    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError,CannotFindFrmlRefFld, CannotFindEntity {
	    	return isFieldValidToQuery(universe, entity, "");
    }
    /**
     * Parameters always pass and formulas are checked recursively. A file query field passes only
     * if its parent is this very instance. Any other entity fails.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String corrName) throws FormulaHasGrammarError,CannotFindFrmlRefFld, CannotFindEntity {
		boolean isOk = false;
		if(entity instanceof JetUParameter){
			isOk = true;
		} else if(entity instanceof JetUFormula){
			isOk = isFormulaValidToQuery((JetUFormula)entity, universe, corrName);
		} else if(entity instanceof JetUQueriableField && entity instanceof JetUFileQueryField){
	    	JetUFileQueryField field = (JetUFileQueryField) entity;
			isOk = field.getFileQuery()==this;
		}
    	return isOk;
    }
}
