/*
 * Wraps a parsed report query (RptPsqlQuery) as a node in a database tree and keeps an ordered
 * list of query fields built from its visible selected columns. When a query is set, created or
 * loaded, InitQuery keeps a single where-formula child in step with the query's selection string
 * and then rebuilds the fields through InitQueryFields. setPsqlQuery also removes correlated and
 * computed-column fields from the database map table before that rebuild and adds the new ones
 * afterwards. Alias columns (those with a correlation name) are recorded in aliasColumnInfoList so
 * that a reapplied query keeps or uniquifies their mapping names. A family of isFieldValidToQuery
 * and isFormulaValidToQuery methods walks formula references recursively to decide what may be
 * used with this query. Many methods dereference psqlQuery, so it must be supplied by the
 * three-argument constructor, setPsqlQuery or InitAfterLoad, and clearMem releases it.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

public class JetUQuery extends JetUResourceContainer implements JetUQueriable,JetUCloneable {

	//Query Properties:
	public JetEnumeration transactionIsolation = new JetEnumeration(this,"TransactionIsolation");
	//Query Properties:Split mode: ReadOnly
	public JetEnumeration readOnly = new JetEnumeration(this,"ReadOnly");

	//Maximum rows
	public JetNumber		maxRows = new JetNumber(this, "maxRows");
	//Maximum duration
	public JetNumber		maxDuration = new JetNumber(this, "maxDuration");
	//Share this query
	public JetShare share = new JetShare(this,"Share",true);
	//query:Allow creation of SQL statements for queries
	public JetBoolean enableSQLStmtCreator = new JetBoolean(this,"EnableSQLStmtCreator",false);
	//query:Enable SQL created by Alphabetical Analyser
	public JetBoolean enableSQLNameAnalyser = new JetBoolean(this,"EnableSQLNameAnalyser",false);

	/**
	 * Per-query lookup table of resource entities; transient, so Java serialization skips it.
	 * getResourceByName searches it, and populateTable and clearTable compare other tables against
	 * it.
	 */
	transient protected UMapTable mapTable = new UMapTable();

	/**
	 * The query every SQL, field and where-formula operation reads; null until a constructor,
	 * setPsqlQuery or InitAfterLoad supplies it, and null again after clearMem.
	 */
	protected RptPsqlQuery psqlQuery = null;

	/**
	 * Ordered JetUQueryField list managed through _addField and _removeField; fields get this
	 * query as parent but are held here, not added as ordinary children.
	 */
	Vector queryFields = new Vector();

	public JetString pathName = new JetString(this,"pathName");

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUQuery.class.getName());

	//correlation name, table, column and mapping name of the aliased selected columns
	private AliasColumnInfoList aliasColumnInfoList = new AliasColumnInfoList();

/**
 * Get if the psql query has resolved.
 */
public boolean isResolvedOK() {
	// Delegates to psqlQuery, so this throws if no query has been set or after clearMem.
	return psqlQuery.isResolved();
}

public RptPsqlQuery getPsqlQuery() {
	return psqlQuery;
}

public void setPsqlQuery(RptPsqlQuery psqlQuery) {
	// Runs against the incoming query before the field is replaced, so alias columns recorded from
	// the previous query decide which mapping names are kept and which are made unique.
	applyAliasMappingNames(psqlQuery);

	this.psqlQuery = psqlQuery;
	this.psqlQuery.setMappingName(getResourceName());

	// The local variable hides the field: the database's map table is what gets cleared and
	// repopulated.
	UMapTable mapTable = getDatabase().getMapTable();

	// Must come before removeAllFields, because clearTable finds the correlated entries to drop by
	// walking the current field list.
	clearTable(mapTable);

	removeAllFields();
	// Rebuilds the where formula and the field list from the new query.
	InitQuery();

	objectModified();
	JetUUniverse.objectChanged(getUniverse(),this,1002);
	
	// Runs after InitQuery so the freshly built fields are the ones registered.
	populateTable(mapTable);
}

/**
 * Returns null when the query has no where-formula child.
 */
public String getWhereFormulaName() {
	JetUDBTreeNode node = getWhereFormula();
	return (node != null)
		? node.getResourceName()
		: null;
}

/**
 * Returns realName unchanged if the database accepts it, otherwise appends "_1", "_2", and so on
 * until IsMappingNameOK passes; for example, if AMOUNT and AMOUNT_1 are both rejected, the result
 * is AMOUNT_2. The loop has no bound, so it only ends once some suffixed name is accepted.
 */
private String getUniqueMappingName(String realName) {

	JetUDatabase database = getDatabase();
	String retName = realName;

	StringBuffer errMsg = new StringBuffer();
	boolean valid = database.IsMappingNameOK(retName, errMsg);
	if (!valid) {
		String nameBase = retName;
		int i = 1;
		while (!valid) {
			retName = nameBase + "_" + i;
			i++;
			valid = database.IsMappingNameOK(retName, errMsg);
		}
		return retName;
	}
	return retName;
}

/**
 * Compares SQL text only after the superclass check passes; the cast assumes other is a JetUQuery
 * at that point.
 */
public boolean isSimilar(JetUResourceContainer other) {
	boolean	ret = super.isSimilar(other);
	if ( ret )
		ret = GuiUtil.areEqual(getSQLString(),((JetUQuery) other).getSQLString());
	return ret;
}

/**
 * Creates a field for each selected column that is not hidden; removeField hides a column's select
 * entry, so removed fields are not recreated here.
 */
protected void InitQueryFields() {

	int i;

	Vector vc = psqlQuery.getSelColsVector();
	for (i = 0; i < vc.size(); i++) {
		PsqlSelColumn selCol = (PsqlSelColumn) vc.elementAt(i);
		if (!selCol.isHide()) {
			addField(selCol);
		}
	}
}

public String check() {
	return psqlQuery.check();
}

/**
 * Deletes fields from last to first and ignores any exception a delete throws, then clears the
 * enumerations, detaches and releases the query and releases the map table; later calls that use
 * psqlQuery or mapTable will fail.
 */
public void clearMem() {

	int i = queryFields.size();
	while (--i >= 0) {
		try {
			JetObject field = (JetObject) queryFields.elementAt(i);
			field.delete();
		} catch(Exception e) {
		}
	}
	queryFields.removeAllElements();

	transactionIsolation.removeAll();
	readOnly.removeAll();

	if (psqlQuery != null) {
		psqlQuery.setUniverse(null);
		psqlQuery.clearMem();
		psqlQuery = null;		//release memory
	}
	if (mapTable != null) {
		mapTable.clearMem();
		mapTable = null;		//release memory
	}
}

public int getReadOnly() {
	return readOnly.intValue();
}

public void setReadOnly(int value) {
	readOnly.set(new Integer(value));
}

/**
 * Detaches a field without touching its select column; removeAllFields uses this so the columns
 * stay visible for the next InitQueryFields.
 */
protected JetObject _removeField(JetUQueryField field) {
	objectModified();
	queryFields.removeElement(field);
	field.setParent(null);
	return field;
}

public JetUQueryField removeField(JetUQueryField field) {
	// Hiding the select column keeps the field from coming back when the fields are rebuilt.
	field.selColumn.setHide(true);
	_removeField(field);
	return field;
}

/**
 * Collects field resource names in list order, then appends the from- and to-column mapping names
 * of each join that are not already present, de-duplicated through the Hashtable. For example,
 * fields [A, B] with joins A->C and C->D give [A, B, C, D].
 */
public String[] getUsedFiled() {
	String[] FieldNames = new String[queryFields.size()];
	Hashtable ht = new Hashtable();
	int i = 0;
	int j = FieldNames.length;
	while (--j >= 0) {
		JetUQueryField fld = (JetUQueryField) queryFields.elementAt(j);
		String fldName = fld.getResourceName();
		FieldNames[j] = fldName;
		ht.put(fldName, fld);
	}

	String[] QueryJoinsNames = null;

	j = 0;
	int k = psqlQuery.vPsqlJoin.size();

	// Sized for the worst case of two new names per join; only the first j entries are copied out
	// below.
	QueryJoinsNames = new String[k + k]; //上限：每个join最多两个名字
	for (i = 0; i < k; i++) {
		PsqlJoin join = (PsqlJoin) psqlQuery.vPsqlJoin.elementAt(i);
		String s = join.getColumnFrom().mappingName;
		if (ht.get(s) == null) {
			QueryJoinsNames[j] = s;
			j++;
			ht.put(s, s);
		}
		s = join.getColumnTo().mappingName;
		if (ht.get(s) == null) {
			QueryJoinsNames[j] = s;
			j++;
			ht.put(s, s);
		}
	}

	// When no join adds a new name, the field-name array is returned as is.
	if (j > 0) {
		String[] kk = new String[FieldNames.length + j];
		System.arraycopy(FieldNames, 0, kk, 0, FieldNames.length);
		System.arraycopy(QueryJoinsNames, 0, kk, FieldNames.length, j);
		FieldNames = kk;
	}

	return FieldNames;
}

/**
 * Same shape as isSimilar: superclass equality first, then equality of the generated SQL strings.
 */
public boolean isEqual(JetUResourceContainer other) {
	boolean ret = super.isEqual(other);
	if ( ret )
		ret = GuiUtil.areEqual(getSQLString(), ((JetUQuery) other).getSQLString());
	return ret;
}

/**
 * Alias names are applied before InitQuery so the fields are created with the adjusted mapping
 * names.
 */
public void InitAfterCreate() {
	applyAliasMappingNames(psqlQuery);
	InitQuery();

	super.InitAfterCreate();
}

/**
 * Removes and returns the first JetUWhereFormula child, or returns null if there is none; only the
 * first one found is removed.
 */
public JetUWhereFormula deleteWhereFormula() {
	Vector vc = getChildren();
	int i = 0;
	int j = vc.size();
	for (i = 0; i < j; i++) {
		JetObject obj = (JetObject) vc.elementAt(i);
		if (obj instanceof JetUWhereFormula) {
			remove(i);
			return (JetUWhereFormula) obj;
		}
	}
	return null;
}

public JetUWhereFormula getWhereFormula() {
	Vector vc = getChildren();
	int i = 0;
	int j = vc.size();
	for (i = 0; i < j; i++) {
		JetObject obj = (JetObject) vc.elementAt(i);
		if (obj instanceof JetUWhereFormula) {
			return (JetUWhereFormula) obj;
		}
	}
	return null;
}

public String getInstancePrefix() {
	return "Query";
}

public int getMaxRows() {
	return maxRows.get();
}

/**
 * maxRows and maxDuration are stored as properties only; nothing in this class reads them apart
 * from the getters.
 */
public void setMaxRows(int rows) {
	maxRows.set(rows);
}

/**
 * Keeps the query's mapping name equal to the resource name whenever a query is present.
 */
public void setResourceName(String name) {
	super.setResourceName(name);
	if (psqlQuery != null) {
		psqlQuery.setMappingName(name);
	}
}

//由数据库参与产生query field mapping name
public String getDefaultQueryFieldName(PsqlSelColumn selCol) {
	return getDefaultQueryFieldName(getDatabase(), selCol);
}

public JetUResourceEntity getResourceByName(String name) {
	// Looks the name up upper-cased in this query's own map table, not the database's.
	return mapTable.getResourceByName(name.toUpperCase());
}

/**
 * Case-insensitive match on the formula name of formula fields only; a null name returns null.
 */
public JetUFmlQueryField getFmlFieldByFmlName(String fmlName){
	if (fmlName == null)
		return null;
	Vector vFields = getFields();
	int nums = vFields.size();
	for (int k = 0; k < nums; k++) {
		JetUQueryField qfield = (JetUQueryField) vFields.elementAt(k);
		if (qfield instanceof JetUFmlQueryField) {
			if (fmlName.equalsIgnoreCase(
				((JetUFmlQueryField) qfield).getFomulaName()))
				return (JetUFmlQueryField) qfield;
		}
	}
	return null;
}

/**
 * Formula and computed columns use the column's own name. Other columns resolve the database field
 * from the connection name, table mapping name and column name, and take that field's resource
 * name. When the table has a correlation name, that name and "_" are prefixed, so correlation T1
 * and field Amount give T1_Amount.
 */
public static String getDefaultQueryFieldName(JetUDatabase database, PsqlSelColumn selCol) {

	String mappingName = null;
	JetUDBTreeNode jetObject = null;

	if (selCol instanceof RptPsqlFormulaColumn) {
		mappingName = selCol.getName();
	} else if (selCol.isCompCol()){
		mappingName = selCol.getName();
	} else {
		PsqlTable psqlTable = selCol.getPsqlTable();
		JetUConnection jetConnection = (JetUConnection) (psqlTable.getDataObj());
		String conName = jetConnection.getResourceName();
		String tableName = psqlTable.getMappingName();
		String fldDBName = selCol.getName();

		jetObject = database.GetFieldByRealName(conName, tableName, fldDBName);
		if (psqlTable.getCorrelationName() != null)
			mappingName = psqlTable.getNameCorr() + "_" + jetObject.getResourceName();
		else
			mappingName = jetObject.getResourceName();
	}
	return mappingName;
}

/**
 * Renames every field whose resource name matches ignoring case, then asks the query to rename
 * too; returns true if either side changed. replaceFieldName below does the field part only.
 */
public boolean replaceFldName(String oldName, String newName) {
	Vector fields = getFields();
	int len = (fields == null) ? 0 : fields.size();
	int i = 0;
	boolean ret = false;
	while (i < len) {
		JetUQueryField jetUField =
			(JetUQueryField) fields.elementAt(i++);
		if (jetUField.getResourceName().equalsIgnoreCase(oldName)) {
			jetUField.setResourceName(newName);
			ret = true;
		}
	}
	if (psqlQuery.replaceFldName(oldName, newName))
		ret = true;
	return ret;
}

/**
 * Only field-based query fields carry a table name; formula and computed fields are skipped before
 * the query is asked to rename as well.
 */
public boolean replaceTabName(String oldName, String newName) {
	boolean ret = false;
	Vector fields = getFields();
	int len = (fields == null) ? 0 : fields.size();
	int i = 0;
	while (i < len) {
		JetUQueriableField jetUField =
			(JetUQueriableField) fields.elementAt(i++);
		if (jetUField instanceof JetUFldQueryField)
			if (((JetUFldQueryField) jetUField).getTableName().equalsIgnoreCase(
				oldName)) {
				((JetUFldQueryField) jetUField).setTableName(newName);
				ret = true;
			}
	}
	if (psqlQuery.replaceTabName(oldName, newName))
		ret = true;
	return ret;
}

public String getUsername() {
	return psqlQuery.getUsername();
}

public void setUsername(String value) {
	psqlQuery.setUsername(value);
}

/**
 * Picks the first free name in the series "Copy of X", "Copy (2) of X", "Copy (3) of X", and so
 * on; iCursor is pre-incremented, so the first numbered copy is 2. The new query is built from a
 * copy of the psql query.
 */
public JetUDBTreeNode copy() {
	JetUDatabase database = getDatabase();
	String sPrefix = "Copy of ";
	String sQueryName = getResourceName();
	String sTarget = sPrefix + sQueryName;
	int iCursor = 1;

	while (database.IsQueryNameExist(sTarget)) {
		++iCursor;
		sTarget =
			"Copy (" + String.valueOf(iCursor) + ") of " + sQueryName;
	}

	RptPsqlQuery psqlQuery0 = getPsqlQuery();
	psqlQuery0 = psqlQuery0.getCopy();

	JetUQuery ret = new JetUQuery(sTarget, psqlQuery0);
	copyProperties(ret, this);
	// Applied after copyProperties, so the copy ends with the chosen target name whatever
	// copyProperties carries over.
	ret.setResourceName(sTarget);
	return ret;
}

public Vector getFormulas() {
	Vector fields = getFields();
	Vector formulas = new Vector();
	int len = fields.size();
	for (int i = 0; i < len; i++) {
		JetUQueryField qf = (JetUQueryField) fields.elementAt(i);
		if (qf instanceof JetUFmlQueryField) {
			formulas.addElement(qf);
		}
	}
	return formulas;
}

/**
 * True if a formula field already refers to the same formula name, ignoring case.
 */
public boolean isThereSameFieldInQuery(JetUFmlQueryField qField) {
	Vector fields = getFields();
	int len = fields.size();
	boolean ret = false;
	for (int i = 0; i < len; i++) {
		JetUQueryField jetField = (JetUQueryField) fields.elementAt(i);
		if (jetField instanceof JetUFmlQueryField)
			if (((JetUFmlQueryField) jetField).getFomulaName().equalsIgnoreCase(
				qField.getFomulaName())) {
				ret = true;
				break;
			}
	}
	return ret;
}

public boolean isFieldValidToQuery(JetUUniverse universe, String fldName)
	throws
		FormulaHasGrammarError,
		CannotFindFrmlRefFld,
		CannotFindEntity {
	// Unscoped lookup by this query's name and the field name; a miss throws CannotFindEntity,
	// which formula validation turns into CannotFindFrmlRefFld.
	JetUResourceEntity refEntity = universe.getResourceByName(getResourceName(), fldName);
	if (refEntity == null) {
		throw new CannotFindEntity(fldName);
	}
	return isFieldValidToQuery(universe, refEntity);
}

public boolean isFieldValidToQuery(JetUUniverse universe, String fldName, String queryName)
	throws
	FormulaHasGrammarError,
	CannotFindFrmlRefFld,
	CannotFindEntity {

	// Scoped lookup first; if it misses, a global lookup is used only when it yields a parameter,
	// and any other entity counts as not found.
	JetUResourceEntity refEntity = universe.getResourceByName(queryName, getResourceName(), fldName);
	if (refEntity == null) {
		//缺省查找普通对象。
		refEntity = universe.getAnyResourceByName(fldName);
		if (refEntity != null) {
			if (!(refEntity instanceof JetUParameter)) {
				refEntity = null;
			}
		}
	}
	if (refEntity == null) {
		throw new CannotFindEntity(fldName);
	}
	return isFieldValidToQuery(universe, refEntity, queryName);
}

/**
 * Parameters are always valid. Formulas are valid only if all their references are. A query field
 * is valid only if its owning query has this query's name, ignoring case, and a formula field must
 * also have a findable, valid formula. Any other entity type gives false.
 */
public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity refEntity)
	throws
		FormulaHasGrammarError,
		CannotFindFrmlRefFld,
		CannotFindEntity {
	boolean ret = false;
	if (refEntity instanceof JetUParameter) {
		ret = true;
	} else if (refEntity instanceof JetUFormula) {
		return isFormulaValidToQuery((JetUFormula) refEntity, universe);
	} else if (refEntity instanceof JetUQueryField) {
		if (refEntity instanceof JetUFldQueryField) {
			JetUFldQueryField fld = (JetUFldQueryField) refEntity;
			ret = fld.getQuery().getResourceName().equalsIgnoreCase(this.getResourceName());
		} else if (refEntity instanceof JetUCompColQueryField) {
			JetUCompColQueryField ccol = (JetUCompColQueryField) refEntity;
			ret = ccol.getQuery().getResourceName().equalsIgnoreCase(this.getResourceName());
		} else if (refEntity instanceof JetUFmlQueryField) {
			JetUFmlQueryField fml = (JetUFmlQueryField) refEntity;
			ret = fml.getQuery().getResourceName().equalsIgnoreCase(this.getResourceName());
			if (ret) {
				String fomulaName = refEntity.getResourceName();
				// The formula is looked up by the field's resource name, which becomes the error
				// name if it is missing.
				JetUResourceEntity formulaField =
					universe.getResourceByName(fomulaName);
				if (formulaField == null) {
					throw new CannotFindEntity(fomulaName);
				} else {
					ret =
						isFormulaValidToQuery(
							(JetUFormula) formulaField,
							universe);
				}
			}
		}
	}
	return ret;
}

/**
 * Same rules as the two-argument form, but formulas are looked up with getMaterialByName under
 * queryName and validated with that name.
 */
public boolean isFieldValidToQuery(JetUUniverse universe,
	JetUResourceEntity refEntity, String queryName)
	throws
		FormulaHasGrammarError,
		CannotFindFrmlRefFld,
		CannotFindEntity {
	boolean ret = false;
	if (refEntity instanceof JetUParameter) {
		ret = true;
	} else if (refEntity instanceof JetUFormula) {
		return isFormulaValidToQuery((JetUFormula) refEntity, universe, queryName);
	} else if (refEntity instanceof JetUQueryField) {
		if (refEntity instanceof JetUFldQueryField) {
			JetUFldQueryField fld = (JetUFldQueryField) refEntity;
			ret = fld.getQuery().getResourceName().equalsIgnoreCase(this.getResourceName());
		} else if (refEntity instanceof JetUCompColQueryField) {
			JetUCompColQueryField ccol = (JetUCompColQueryField) refEntity;
			ret = ccol.getQuery().getResourceName().equalsIgnoreCase(this.getResourceName());
		} else if (refEntity instanceof JetUFmlQueryField) {
			JetUFmlQueryField fml = (JetUFmlQueryField) refEntity;
			ret = fml.getQuery().getResourceName().equalsIgnoreCase(this.getResourceName());
			if (ret) {
				String fomulaName = refEntity.getResourceName();
				JetUResourceEntity formulaField =
					universe.getMaterialByName(queryName,fomulaName);
				if (formulaField == null) {
					throw new CannotFindEntity(fomulaName);
				} else {
					ret =
						isFormulaValidToQuery(
							(JetUFormula) formulaField,
							universe,queryName);
				}
			}
		}
	}
	return ret;
}

/**
 * Fields are built only when resolution against the universe succeeds, so an unresolved query
 * leaves the field list as it was.
 */
void resolveAndInitFields() {
	psqlQuery.resolveAll(getDatabase().getUniverse());
	if (psqlQuery.isResolved()) {
		InitQueryFields();
	}
}

/**
 * True when a field-based query field has the same three-part name, ignoring case.
 */
public boolean isThereSameFieldInQuery(JetUField jetUField) {
	if (getSameFieldInQuery(jetUField) == null)
		return false;
	else
		return true;
}

public boolean isThereSameFieldInQuery(JetUFldQueryField jetQUField) {
	if (getSameFieldInQuery(jetQUField) == null)
		return false;
	else
		return true;
}

/**
 * Identity or equals match against the field list, not a name comparison.
 */
public boolean isQueryFieldInQuery(JetUQueryField jetQueryField) {
	return getFields().contains(jetQueryField);
}

public UMapTable getMapTable() {
	return this.mapTable;
}

/**
 * Matches formula fields whose formula name equals the formula's resource name, ignoring case.
 */
public boolean isThereSameFieldInQuery(JetUFormula jetFormula) {
	Vector fields = getFields();
	int len = fields.size();
	boolean ret = false;
	for (int i = 0; i < len; i++) {
		JetUQueryField queryField = (JetUQueryField) fields.elementAt(i);
		if (queryField instanceof JetUFmlQueryField)
			if ((
				(JetUFmlQueryField) queryField)
					.getFomulaName()
					.equalsIgnoreCase(
					jetFormula.getResourceName())) {
				ret = true;
				break;
			}
	}
	return ret;

}

/**
 * Synchronized add: a field already owned by this query is returned without being added twice, a
 * field owned elsewhere is removed from that parent first, and index -1 appends. A null field is
 * returned without any change.
 */
protected synchronized JetObject _addField(JetUQueryField field, int index) {
	if (field != null) {
		JetContainable p = field.getParent();
		if (p != null) {
			if (p == this) {
				return field;
			}
			p.remove(field);
		}
		if (index == -1) {
			queryFields.addElement(field);
		}
		else {
			queryFields.insertElementAt(field, index);
		}
		field.setParent(this);
		objectModified();
	}
	return field;
}

/**
 * The column's mapping name wins; the database-derived default is used only when it is null.
 */
public void addField(PsqlSelColumn selCol) {
	String mappingName = selCol.getMappingName();
	if (mappingName == null) {
		mappingName = getDefaultQueryFieldName(selCol);
	}

	JetUQueryField field = null;
	if (selCol instanceof RptPsqlFormulaColumn) {
		field = new JetUFmlQueryField(mappingName, "", selCol);
		JetUDatabase database = getDatabase();
		// Type, precision, scale and nullability are copied from the database formula's column
		// description when both exist; otherwise the field keeps its constructor defaults.
		JetUFormula jetUFormula = database.getFormulaByResourceName(selCol.getName());
		if (jetUFormula != null) {
			DbColDesc colDesc = jetUFormula.getColDesc();
			if (colDesc != null) {
				field.setSqlType(colDesc.getSqlType());
				field.setPrecision(colDesc.getPrecision());
				field.setScale(colDesc.getScale());
				field.setNullable(colDesc.getNullable());
			}
		}
	} else if (selCol.isCompCol()){
		field = new JetUCompColQueryField(mappingName, "", selCol);
	} else {
		// Plain table columns keep their connection, table mapping name, correlation name and
		// display name so that three-part names and table renames can be resolved later.
		PsqlTable psqlTbl = selCol.getPsqlTable();
		String mapTableName = psqlTbl.getMappingName();
		String tblCorrName = psqlTbl.getNameCorr();
		String tblDBName = psqlTbl.getShowName(true);
		JetUConnection queryConn = (JetUConnection) psqlTbl.getDataObj();

		field =
			new JetUFldQueryField(
				mappingName,
				"",
				selCol,
				queryConn,
				mapTableName,
				tblCorrName,
				tblDBName);
	}
	addField(field);
}

public void addField(JetUQueryField field) {
	// InitAfterCreate runs even when _addField found the field already in this query.
	_addField(field, -1);
	field.InitAfterCreate();
}

/**
 * Registers computed-column fields and field-based fields with a non-blank correlation name; other
 * fields are not put in the table.
 */
private void addCorrFieldsToTable(UMapTable mapTable) {

	Vector vFields = getFields();
	JetObject field = null;
	int i = 0;

	for (i = 0; i < vFields.size(); i++) {
		field = (JetObject) vFields.elementAt(i);
		if (field instanceof JetUCompColQueryField) {
			mapTable.addElement((JetUResourceEntity) field);
		} else if (field instanceof JetUFldQueryField) {
			JetUFldQueryField fldField = (JetUFldQueryField) field;
			if (fldField.getCorrName() != null)
				if (fldField.getCorrName().trim().length() > 0)
					mapTable.addElement(fldField);
		}
	}

}

/**
 * The parent is assumed to be a JetUDatabase; the cast fails otherwise.
 */
public JetUDatabase getDatabase() {
	return (JetUDatabase) getParent();
}

protected void initialize() {
	// Values 0, 1, 2, 4 and 8 match the JDBC Connection transaction-isolation constants; the
	// "Default" entry uses its own value, which is also the initial selection.
	transactionIsolation.add("Default",new Integer(-333221));
	transactionIsolation.add("None",new Integer(0));
	transactionIsolation.add("Read uncommitted",new Integer(1));
	transactionIsolation.add("Read committed",new Integer(2));
	transactionIsolation.add("Repeatable read",new Integer(4));
	transactionIsolation.add("Serializable",new Integer(8));
	transactionIsolation.set(new Integer(-333221));
	// readOnly uses 0 for default, 1 for read-only and -1 for read-write, starting at default.
	readOnly.add("Default",new Integer(0));
	readOnly.add("Read Only",new Integer(1));
	readOnly.add("Read Write",new Integer(-1));
	readOnly.set(new Integer(0));
	// The analyser flag gets the INTERNAL edit flag.
	enableSQLNameAnalyser.setEditFlag(JetProperty.INTERNAL);
}

/**
 * Mirror of addCorrFieldsToTable; it must see the same field list that was added, so it runs
 * before fields are removed.
 */
private void removeCorrFieldsFromTable(UMapTable mapTable) {

	Vector vFields = getFields();
	int i = 0;
	int nSize = vFields.size();
	JetObject field = null;

	for (i = 0; i < nSize; i++) {
		field = (JetObject) vFields.elementAt(i);
		if (field instanceof JetUCompColQueryField) {
			mapTable.removeElement((JetUResourceEntity) field);
		} else if (field instanceof JetUFldQueryField) {
			JetUFldQueryField fldField = (JetUFldQueryField) field;
			if (fldField.getCorrName() != null)
				if (fldField.getCorrName().trim().length() > 0)
					mapTable.removeElement(fldField);
		}
	}

}

/**
 * Records correlation name, table name, column name and mapping name for each selected column with
 * a non-empty correlation name; columns without one are ignored.
 */
private void collectAliasColumns(RptPsqlQuery jetRptPsqlQuery) {

	Vector vSelCols = jetRptPsqlQuery.vSelCols;
	int i;
	PsqlSelColumn psqlSelCol;
	for (i = 0; i < vSelCols.size(); i++) {
		psqlSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
		String sCorrName = psqlSelCol.corr;
		if (sCorrName != null && sCorrName.length() != 0) {
			String tblDBName = psqlSelCol.sTableName;
			aliasColumnInfoList.addItem(
				psqlSelCol.corr,
				tblDBName,
				psqlSelCol.getName(),
				psqlSelCol.mappingName);
		}
	}

}

/**
 * return data base fields, exclude formula fields.
 * return exist data base fields of the query
 */
public Vector getDBFields() {
	// Keeps every non-formula field, so computed-column fields are included.
	Vector v = new Vector();
	int len = queryFields.size();
	for (int i = 0; i < len; i++) {
		JetUQueryField field = (JetUQueryField) queryFields.elementAt(i);
		if (!(field instanceof JetUFmlQueryField)) {
			v.addElement(field);
		}
	}
	return v;
}

/**
 * For each alias column: a name already recorded (same correlation, table and column) is kept only
 * when it equals the current mapping name ignoring case, taking the recorded spelling. A differing
 * recorded name leaves the column's name alone, and an unrecorded column gets a database-unique
 * name.
 */
private void applyAliasMappingNames(RptPsqlQuery jetRptPsqlQuery) {
	Vector vSelecteds = jetRptPsqlQuery.vSelCols;
	int i;
	PsqlSelColumn psqlSelCol;
	for (i = 0; i < vSelecteds.size(); i++) {
		psqlSelCol = (PsqlSelColumn) vSelecteds.elementAt(i);
		String sCorrName = psqlSelCol.corr;
		if (sCorrName != null && sCorrName.length() != 0) {
			String tblDBName = psqlSelCol.sTableName;
			String newMappingName =
				aliasColumnInfoList.getColumnMappingName(
					sCorrName,
					tblDBName,
					psqlSelCol.name);
			if (newMappingName != null) {
				if (newMappingName.equalsIgnoreCase(psqlSelCol.mappingName)) { //打开重名对象，重复倒入重名对象（可能是重名字段查找，定义，关联关系），保留新的字段属性。
					psqlSelCol.mappingName = newMappingName;
				}
			} else { //getUniqueMappingName(原名来自数据库)
				psqlSelCol.mappingName = getUniqueMappingName(psqlSelCol.mappingName);
			}
		}
	}

	// The list is then rebuilt from the query held in the psqlQuery field, not from the argument.
	aliasColumnInfoList.clear();
	collectAliasColumns(psqlQuery);
}

public JetObject add(JetObject object, int index) {
	super.add(object, index);
	return object;
}

/**
 * The where clause is prepared before the raw string is read, and both isSimilar and isEqual
 * compare this result.
 */
public String getSQLString() {
	psqlQuery.prepareWhereClauseString(false);
	return psqlQuery.getRawQueryString(true);
}

/**
 * Rebuilds psqlQuery from the first persisted JetRptPsqlQuery child, binding it to the database's
 * universe and name and restoring the saved path name; alias columns are collected only after the
 * superclass finishes loading.
 */
public void InitAfterLoad() {

	Vector vObjects = getChildren();
	if (vObjects == null)
		return;

	int i;
	int nSize = vObjects.size();
	JetObject jetObject = null;

	for (i = 0; i < nSize; i++) {
		jetObject = (JetObject) vObjects.elementAt(i);
		if (jetObject instanceof JetRptPsqlQuery) {
			JetRptPsqlQuery jetRptPsqlQuery = (JetRptPsqlQuery) jetObject;
			psqlQuery = new RptPsqlQuery();
			JetUDatabase jetDb = getDatabase();
			psqlQuery.setUniverse(jetDb.getUniverse(),jetDb.getResourceName());
			psqlQuery.getFromJetObject(jetRptPsqlQuery);
			psqlQuery.setPathName(pathName.get());
			break;
		}
	}
	super.InitAfterLoad();
	collectAliasColumns(psqlQuery);

}

/**
 * The formula is added as a child before InitAfterCreate runs on it.
 */
public JetUWhereFormula createWhereFormula(String name, String expression) {
	JetUWhereFormula formula = new JetUWhereFormula(name, "", expression);
	add(formula);
	formula.InitAfterCreate();
	return formula;
}

//remove old psql object then add the current psqlQuery
void syncPsqlChildObject() {

	// The loop runs over a copy of the children while removing from the live list, then a freshly
	// built query object is added as a child.
	Vector vc = (Vector) getChildren().clone();
	int i;
	int j = vc.size();
	JetObject obj;

	for (i = 0; i < j; i++) {
		obj = (JetObject) vc.elementAt(i);
		if (obj instanceof JetRptPsqlQuery) {
			remove(i);
		}
	}
	add(psqlQuery.createJetObject());

}

/**
 * Searches only queryFields, matching resource names ignoring case; returns null when nothing
 * matches.
 */
public JetUResourceEntity getFieldByResourceName(String fieldName) {
	int nFieldsCount = queryFields.size();
	JetUQueryField field = null;
	int i;
	for (i = 0; i < nFieldsCount; i++) {
		field = (JetUQueryField) queryFields.elementAt(i);
		if (field.getResourceName().equalsIgnoreCase(fieldName))
			return field;
	}

	return null;
}

/**
 * Considers field-based query fields only and compares three-part names ignoring case.
 */
public JetUFldQueryField getQueryFieldBy3PartName(String name) {
	Vector vc = getFields();
	int i = 0;
	int len = vc.size();
	JetUQueryField field = null;
	for (i = 0; i < len; i++) {
		field = (JetUQueryField) vc.elementAt(i);
		if (field instanceof JetUFldQueryField) {
			if (name.equalsIgnoreCase(
				(((JetUFldQueryField) field).get3PartName())))
				return (JetUFldQueryField) field;
		}
	}
	return null;
}

/********************************************************************
 *  Consistency algorithm:	Replace Query Where Formula,
 *							Update Query Fields
 ********************************************************************/
protected void InitQuery() {
	// The where clause is prepared before the selection string is read. A non-empty string creates
	// "~WhereFormula@" plus the query name or updates a differing expression, an empty string
	// deletes any existing where formula, and only an actual change sets where_changed.
	boolean where_changed = false;
	psqlQuery.getParameterValuePairs();
	psqlQuery.prepareWhereClauseString(false);
	String queryWhere = psqlQuery.getFormulaSelectionString();
	pathName.set(psqlQuery.getPathName());
	if (!queryWhere.equals("")) {
		String formulaName = null;
		JetUWhereFormula formula = getWhereFormula();
		if (formula == null
			|| !(queryWhere.equals(formula.getExpression()))) {
			if (formula == null) {
				formulaName = "~WhereFormula@" + getResourceName();
				formula = createWhereFormula(formulaName, queryWhere);
			} else {
				formula.setExpression(queryWhere);
			}
			where_changed = true;
		}
	} else {
		if (getWhereFormula() != null) {
			deleteWhereFormula();
			where_changed = true;
		}
	}

	//where formula changed: parse the database formulas again
	if (where_changed) {
		try {
			getDatabase().parseFormulas(false);
		} catch (ParseFormulaFailedException e) {
		}
	}

	InitQueryFields(); //psqlQuery
}

public JetUFldQueryField getSameFieldInQuery(JetUField jetUField) {
	return getQueryFieldBy3PartName(jetUField.get3PartName());
}

public JetUFldQueryField getSameFieldInQuery(JetUFldQueryField jetQUField) {
	String name = jetQUField.get3PartName();
	return getQueryFieldBy3PartName(name);
}

/**
 * Get whether the formula is valid to query just now.
 */
public boolean isFormulaValidToQuery(JetUFormula formula)
	throws FormulaHasGrammarError, CannotFindFrmlRefFld {
	JetUUniverse universe = getUniverse();
	return isFormulaValidToQuery(formula,universe);
}

/**
 * Checks the formula's referenced database fields (skipped when that list is null), then
 * referenced formulas, then group-by fields except "Report" in any case. The first invalid
 * reference returns false, and a missing one becomes CannotFindFrmlRefFld naming this formula and
 * the reference.
 */
public boolean isFormulaValidToQuery(JetUFormula formula,JetUUniverse universe)
	throws FormulaHasGrammarError, CannotFindFrmlRefFld {
	Vector vRefDbFld = formula.getRefDbFld();
	if (vRefDbFld != null) {
		int i = 0;
		int len = vRefDbFld.size();
		while (i < len) {
			String fldName = (String) vRefDbFld.elementAt(i++);
			try {
				if (!(isFieldValidToQuery(universe,fldName)))
					return false;
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fldName);
			}
		}
	}
	Vector vRefFrmlFld = formula.getRefFormuFld();
	int i = 0;
	int len = vRefFrmlFld.size();
	while (i < len) {
		String frmlName = (String) vRefFrmlFld.elementAt(i++);
		try {
			if (!(isFieldValidToQuery(universe,frmlName)))
				return false;
		} catch (CannotFindEntity e) {
			throw new CannotFindFrmlRefFld(formula.getResourceName(), frmlName);
		}
	}
	Vector endGrpFld = formula.getGroupByVector();
	i = 0;
	len = endGrpFld.size();
	while (i < len) {
		String endGrpFldName = (String) endGrpFld.elementAt(i++);
		try {
			if (!endGrpFldName.equalsIgnoreCase("Report")) {
				if (!(isFieldValidToQuery(universe,endGrpFldName)))
					return false;
			}
		} catch (CannotFindEntity e) {
			throw new CannotFindFrmlRefFld(formula.getResourceName(), endGrpFldName);
		}
	}
	return true;
}

/**
 * Always registers into the given table; only when that table's hashCode equals this query's own
 * map table are the fields also registered in the database's table.
 */
void populateTable(UMapTable table) {
	addCorrFieldsToTable(table);
	if (table.hashCode() == mapTable.hashCode())
		addCorrFieldsToTable(getDatabase().mapTable);
}

/**
 * Same hashCode rule as populateTable, for removal.
 */
void clearTable(UMapTable table) {
	removeCorrFieldsFromTable(table);
	if (table.hashCode() == mapTable.hashCode())
		removeCorrFieldsFromTable(getDatabase().mapTable);
}

/**
 * Same three passes as the two-argument form, but every reference is checked with the
 * queryName-scoped isFieldValidToQuery.
 */
public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String queryName)
	throws FormulaHasGrammarError, CannotFindFrmlRefFld {
	Vector vRefDbFld = formula.getRefDbFld();
	if (vRefDbFld != null) {
		int i = 0;
		int len = vRefDbFld.size();
		while (i < len) {
			String fldName = (String) vRefDbFld.elementAt(i++);
			try {
				if (!(isFieldValidToQuery(universe, fldName ,queryName)))
					return false;
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fldName);
			}
		}
	}
	Vector vRefFrmlFld = formula.getRefFormuFld();
	int i = 0;
	int len = vRefFrmlFld.size();
	while (i < len) {
		String frmlName = (String) vRefFrmlFld.elementAt(i++);
		try {
			if (!(isFieldValidToQuery(universe, frmlName, queryName)))
				return false;
		} catch (CannotFindEntity e) {
			throw new CannotFindFrmlRefFld(formula.getResourceName(), frmlName);
		}
	}
	Vector endGrpFld = formula.getGroupByVector();
	i = 0;
	len = endGrpFld.size();
	while (i < len) {
		String endGrpFldName = (String) endGrpFld.elementAt(i++);
		try {
			if (!endGrpFldName.equalsIgnoreCase("Report")) {
				if (!(isFieldValidToQuery(universe, endGrpFldName, queryName)))
					return false;
			}
		} catch (CannotFindEntity e) {
			throw new CannotFindFrmlRefFld(formula.getResourceName(), endGrpFldName);
		}
	}
	return true;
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
 * These two constructors leave psqlQuery null, so one must be supplied before the query is used.
 */
public JetUQuery() {
	initialize();
}
public JetUQuery(String resourceName, String description) {
	super(resourceName, description);
	initialize();
}

/**
 * The mapping name and path name are taken in here, but no fields are built until InitAfterCreate
 * or setPsqlQuery runs.
 */
public JetUQuery(String resourceName, RptPsqlQuery psqlQuery) {
	super(resourceName, "");
	initialize();

	this.psqlQuery = psqlQuery;
	this.psqlQuery.setMappingName(resourceName);
	pathName.set(psqlQuery.getPathName());
}

public String getPassword() {
	return psqlQuery.getPassword();
}
public void setPassword(String value) {
	psqlQuery.setPassword(value);
}

/**
 * Returns the live list, not a copy, so callers that change it change this query.
 */
public Vector getFields() {
	return queryFields;
}

public Vector getAutoGroupFields() {
	return null;
}

/**
 * Iterates a clone because _removeField removes from the live list; select columns stay visible.
 */
protected void removeAllFields() {
	Vector fields = (Vector) getFields().clone();
	int i = 0;
	int len = fields.size();
	while (i < len) {
		JetUQueryField jetUField = (JetUQueryField) fields.elementAt(i++);
		_removeField(jetUField);
	}
}

/**
 * Like replaceFldName, but only renames fields and leaves the psql query untouched.
 */
public boolean replaceFieldName(String oldMappingName, String newMappingName) {
	Vector fields = getFields();
	int len = (fields == null) ? 0 : fields.size();
	int i = 0;
	boolean ret = false;
	while (i < len) {
		JetUQueryField jetUField =
			(JetUQueryField) fields.elementAt(i++);
		if (jetUField.getResourceName().equalsIgnoreCase(oldMappingName)) {
			jetUField.setResourceName(newMappingName);
			ret = true;
		}
	}
	return ret;
}
}
