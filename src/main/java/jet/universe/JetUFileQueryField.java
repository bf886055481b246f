/*
 * Represents one result column of a file query as a resource field. The column's name, SQL type,
 * precision, scale, nullability, array flag and 1-based index are kept in Jet properties created
 * in init(). The parent JetUFileQuery supplies the connection, the query name and the default
 * mapping name. getColDesc rebuilds a DbColDesc from those properties.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.StmtSelCol;

public class JetUFileQueryField extends JetUResourceField implements JetUDBField, JetUQueriableField {
	/**
	 * These properties are assigned in init(), not at declaration.
	 */
	public JetString colName;
	public JetNumber sqlType;
	public JetNumber	precision;
	public JetNumber	scale;
	public JetNumber	nullable;
	public JetBoolean array;
	public JetNumber columnIndex;

	
	public int getSqlType(){return sqlType.get();}
	public void setSqlType(int type){sqlType.set(type);}
	public int getPrecision(){return precision.get();}
	public void setPrecision(int precision){this.precision.set(precision);}

	public String getConnectionName()
	{
		JetUDBTreeNode con = getConnection();
		return con!=null ? con.getResourceName() : null;
	}
	/**
	 * If the field has no parent, the connection and query names print as "null".
	 */
	public String toString() {
		return "Field[" + getConnectionName() + "|" + getFileQueryName() + "|" + colName.get() + "|" + sqlType.get() + "|" + precision.get() + "|" + scale.get() + "|" + array.get() + "|" + " ]";
	}
	public JetUFileQueryField(){}

	/**
	 * Copies the column metadata into properties. The StmtSelCol is also kept in a plain field
	 * that is not a Jet property.
	 */
	public JetUFileQueryField(String resourceName, String description, StmtSelCol col, int colIndex) {
		super(resourceName, description);
		this.column = col;
		this.colName.set(col.getName());
		this.sqlType.set(col.getType());
		this.precision.set(col.getPrecision());
		this.scale.set(col.getScale());
		this.nullable.set(col.getNullable());
		this.columnIndex.set(colIndex);
		this.array.set(col.array);
	}

	public String getInstancePrefix() {
		return "FileQueryField";
	}
	/**
	 * This field has no backing table, so getTableName and getTable both return null.
	 */
	public String getTableName(){
		return null;
	}
	public JetUQueriable getQueriable() {
		return (JetUQueriable)getFileQuery();
	}
	public int getScale() {
		return scale.get();
	}
	public void setScale(int sc) {
		this.scale.set(sc);
	}

	/**
	 * Also compares column name, index and SQL type. The argument is cast, so any other entity
	 * type throws.
	 */
	public boolean isSimilar(JetUResourceEntity file)
	{
		return super.isSimilar(file) &&
			colName.equal(   ((JetUFileQueryField)file).colName   ) &&
			columnIndex.equal(   ((JetUFileQueryField)file).columnIndex   ) && 
			sqlType.equal(((JetUFileQueryField) file).sqlType);
	}

	public String getFldName() { return colName.get(); }
	public String getQueriableName(){
		return getFileQueryName();
	}
	public void setFldName(String fldName) { this.colName.set(fldName); }
	public boolean getArray() {
		return this.array.get();
	}
	public void setArray(boolean array) { this.array.set(array); }
	public String getFileQueryName()
	{
		JetUDBTreeNode fileQuery = getFileQuery();
		return fileQuery!=null ? fileQuery.getResourceName() : null;
	}
	/**
	 * The parent must be a JetUFileQuery; any other parent throws ClassCastException.
	 */
	public JetUFileQuery getFileQuery()
	{
		return (JetUFileQuery)this.getParent();
	}

	public int getNullable() {
		return nullable.get();
	}
	public void setNullable(int nullable) {
		this.nullable.set(nullable);
	}

	public int getColIndex() {
		return columnIndex.get();
	}
	public void setColIndex(int index) {
		this.columnIndex.set(index);
	}

	/**
	 * Built from the stored properties, not from the column object, which only the four-argument
	 * constructor sets.
	 */
	public DbColDesc getColDesc() {
		DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		colDesc.setArray(this.getArray());
		addCaseSensitiveInfo(colDesc);
		addEncodingPattern(colDesc);
		return colDesc;
	}
	public JetUConnection getConnection()
	{
		JetUFileQuery query = this.getFileQuery();
		return query!=null ? query.getConnection() : null;
	}
	/**
	 * For query "Q" and column "ID" this gives "Q_ID".
	 */
	protected String getDefaultMapingName(){
		return this.getFileQueryName()+"_"+this.getFldName();
	}
	public String getDefinition() {
		return "real name: " + this.getConnectionName() + "." + this.getFileQueryName() + "." + this.getFldName();
	}
	/**
	 * Creates each property and lists it under the "General" group.
	 */
	void init() {
		super.init();
		colName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
		array = new JetBoolean(this, "Array");
		columnIndex = new JetNumber(this, "ColumnIndex");
		
		addPropertyToGroup("ColumnName", "General");
		addPropertyToGroup("ColumnIndex", "General");
		addPropertyToGroup("SQLType", "General");
		addPropertyToGroup("Precision", "General");
		addPropertyToGroup("Scale", "General");
		addPropertyToGroup("Nullable", "General");
		addPropertyToGroup("Array", "General");
	}

	StmtSelCol column;
	public JetUTableView getTable() {
		return null;
	}
}
