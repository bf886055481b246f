package jet.universe;

import jet.connect.DbColDesc;

/**
 * A column of a procedure. The parent, when present, is cast to JetUProcedure.
 */
public class JetUProcField extends jet.universe.JetUResourceField implements JetUDBField,JetUQueriableField {
    // Definition of the procedure column
    public jet.controls.JetNumber columnIndex; // Column index/number
    public jet.controls.JetString colName; // Column name
    public jet.controls.JetNumber sqlType; // SQL type
    public jet.controls.JetNumber precision; // column size/length
    public jet.controls.JetNumber length; // buffer length
    public jet.controls.JetNumber scale;
    public jet.controls.JetNumber radix;
    public jet.controls.JetNumber nullable;
    public jet.controls.JetBoolean array;
public JetUProcField(){
	super();
}
/**
 * Constructor used while constructing columns from procedure column info.
 */
public JetUProcField(String resName, String queriableName, toolkit.db.ProcColumnInfo colDesc) {
	// The properties must exist by now: they are created in init(), not at declaration. Length and
	// radix are not taken from colDesc and keep their defaults.
	super(resName, queriableName);
	this.columnIndex.set(colDesc.iIndex);
	this.colName.set(colDesc.strName);
	this.sqlType.set(colDesc.iSQLType);
	this.precision.set(colDesc.iPrecision);
	this.scale.set(colDesc.iScale);
	this.nullable.set(colDesc.iNullable);
	this.array.set(colDesc.bArray);
}
/**
 * Get column/field name.  JetUDBField implementation.
 * @return java.lang.String
 */
public String getFldName() { return colName.get(); }
/**
 * get columnIndex
 */
public int getColIndex() {
    return columnIndex.get();
}

/**
 * get the field description. JetUDBField implementation
 * @return jet.connect.DbColDesc
 */
public DbColDesc getColDesc() {
    // Length and radix do not go into the description.
    DbColDesc column = new DbColDesc(getFldName(), getSqlType(),  getPrecision(), getScale(), getNullable());
    column.setArray(getArray());
    //
    // Add the IEncodingPattern info, if necessary, to
    // case-sensitize the field.
    //
    addCaseSensitiveInfo(column);
    addEncodingPattern(column);
    //
    return column;
}
/**
 * @return java.lang.String
 */
public String getDefinition() {
    return null;
}
public int getLength() {
    return length.get();
}
public jet.universe.JetUQueriable getQueriable() {
    // Same cast as getProcedure(). A parent of any other class gives a ClassCastException.
    return (JetUQueriable)getProcedure();
}
/**
 * get the queriable name
 * jet.universe.JetUQueriableField interface implemenation.
 * @return java.lang.String
 */
public String getQueriableName() { 
    JetUDBTreeNode table = (JetUDBTreeNode)getProcedure();
    if (table != null) { // return resource name
        return table.getResourceName();
    }
    // Reached when the field has no parent.
    return null;
}
/**
 * *******************************************
 * Common methods for JetUProcField *
 * *******************************************
 */
public int getSqlType() {
    return sqlType.get() ;
}
/**
 * Return the table name, or null if none.  JetUQueriableField interface implementation.
 * @return java.lang.String
 */
public String getTableName() { 
    // Always null: a procedure field belongs to no table.
    return null; 
}
/**
 * Get the table view that the field belongs to, or null if none is connected.  JetUQueriableField implementation.
 * @return jet.universe.JetUTableView
 */
public JetUTableView getTable() { 
    return null; 
}
public boolean getArray(){
	return this.array.get();
}
/**
 * JetUObject implementation.
 * Get the instance prefix of the procedure field.
 * @return java.lang.String
 */
public String getInstancePrefix() {
    return "ProcedureField";
}
public int getNullable(){
    return nullable.get();
}
public JetUProcedure getProcedure(){
	return (JetUProcedure)getParent();
}
public int getPrecision() {
    return precision.get();
}
public int getRadix(){
	return this.radix.get();
}
public int getScale() {
    return scale.get();
}
public void setScale(int val) {
    scale.set(val);
}
/**
 * Creates the properties of the field and puts them into the General group.
 */
void init(){
    super.init();

    // The names given here are the keys used by addPropertyToGroup() below and must match them
    // exactly.
    colName = new jet.controls.JetString(this, "ColumnName");
    sqlType = new jet.controls.JetNumber(this, "SQLType");
    precision = new jet.controls.JetNumber(this, "Precision");
    scale = new jet.controls.JetNumber(this, "Scale");
    nullable = new jet.controls.JetNumber(this, "Nullable");
    columnIndex = new jet.controls.JetNumber(this, "ColumnIndex");
    radix = new jet.controls.JetNumber(this, "Radix");
    length = new jet.controls.JetNumber(this, "Length");
    array = new jet.controls.JetBoolean(this, "Array");
    
    this.addPropertyToGroup("ColumnName", "General");
    this.addPropertyToGroup("ColumnIndex", "General");
    this.addPropertyToGroup("SQLType", "General");
    this.addPropertyToGroup("Precision", "General");
    this.addPropertyToGroup("Scale", "General");
    this.addPropertyToGroup("Nullable", "General");
    this.addPropertyToGroup("Array", "General");
    
    this.addPropertyToGroup("Radix", "General");
    this.addPropertyToGroup("Length", "General");
}
/**
 * Test if the two entity is similar to each other. It compares internal props of the entity
 * @return true if similar 
 */
public boolean isSimilar(JetUResourceEntity entity){
    // entity must be a JetUProcField or the cast fails. Beyond super's test, only index, name and
    // SQL type are compared; precision, scale, nullability and the array flag are not.
    if (super.isSimilar(entity) &&
            this.columnIndex.equal(((JetUProcField)entity).columnIndex) &&
            this.colName.equal(((JetUProcField)entity).colName) &&
            this.sqlType.equal(((JetUProcField)entity).sqlType)
        ){
        return true;
    }else
        return false;
}
public void setArray(boolean bl){
	this.array.set(bl);
}
/**
 * Set column name for this field.
 * @param newName java.lang.String
 */
public void setFldName(java.lang.String newName) {
    this.colName.set(newName);
}
public void setLength(int len){
    this.length.set(len);
}
public void setNullable(int val) {
    nullable.set(val);
}
public void setRadix(int val) {
    radix.set(val);
}
public void setSqlType(int sqltype) {
    this.sqlType.set(sqltype) ;
}
public void setColIndex(int index) {
    columnIndex.set(index);
}
public void setPrecision(int len) {
    precision.set(len);
}
/**
 * return a string of format ProcField[resName|queriableName|fldName ]
 */
public java.lang.String toString() {
    // Example output: "ProcField[r|q|c ]". With no parent, the middle part reads "null".
    StringBuffer buff = new StringBuffer("ProcField[");
    buff.append(this.getResourceName()).append("|").
            append(this.getQueriableName()).append("|").
            append(this.getFldName()).append(" ]");
    return buff.toString();
}
}
