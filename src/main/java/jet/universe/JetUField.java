/*
 * Describes one database column as a universe field, with column name, SQL type, precision, scale,
 * nullable, currency and array flag held as property objects created in init() and shown under
 * "General". A field is built from a DbColDesc or from raw values, and getColDesc turns it back
 * into one. Connection and table names come from the parent table view, and renaming first tells
 * the universe editor.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetUField extends JetUResourceField implements JetUDBField {
    public JetString  colName;
    public JetNumber  sqlType;
    public JetNumber  precision;
    public JetNumber  scale;
    public JetNumber   nullable;
    public JetNumber   currency;
    public JetBoolean  array;

    public JetUField(){}
    /**
     * Same as the full constructor, with the array flag set to false.
     */
    public JetUField(String name, String desc, String colName, int sqlType, int precision, int scale, int nullable){
        this(name, desc, colName, sqlType, precision, scale, nullable, false);
    }
    /**
     * Calls set on each property right after super(name, desc), so it depends on init() having
     * already created them.
     */
    public JetUField(String name, String desc, String colName, int sqlType, int precision, int scale, int nullable, boolean isArray){
        super(name, desc);
        this.colName.set(colName);
        this.sqlType.set(sqlType);
        this.precision.set(precision);
        this.scale.set(scale);
        this.nullable.set(nullable);
        this.array.set(isArray);
    }
    /**
     * Copies the column values from the descriptor; currency is not read from it and keeps its
     * default.
     */
    public JetUField(String name, String desc, DbColDesc colDesc){
        super(name, desc);
        this.colName.set(colDesc.getColName());
        this.sqlType.set(colDesc.getSqlType());
        this.precision.set(colDesc.getPrecision());
        this.scale.set(colDesc.getScale());
        this.nullable.set(colDesc.getNullable());
        this.array.set(colDesc.isArray());
    }
    public String getInstancePrefix(){
        return "UField";
    }
    /**
     * Builds a new field from this field's resource name, description and a fresh column
     * descriptor.
     */
    public JetUField createNew(){
        return new JetUField(getResourceName(), getDesc(), getColDesc());
    }
    /**
     * Adds to the inherited check a match on SQL type and column name. res is cast to JetUField,
     * so passing any other kind of resource throws.
     */
    public boolean isSimilar(JetUResourceEntity res){
        return super.isSimilar(res)&&
        sqlType.equal(((JetUField)res).sqlType)&&
          colName.equal(((JetUField)res).colName);
    }
    public String toString(){
        return getClass().getName()+"@"+Integer.toHexString(hashCode())+" ["+
        getConnectionName()+"|"+
        getTableName()+"|"+
        colName.get()+"|"+
        sqlType.get()+"|"+
        precision.get()+"|"+
        scale.get()+"|"+
        array.get()+"|"+
        " ]";
    }
    public int getPrecision(){
        return precision.get();
    }
    public void setPrecision(int precision){
        this.precision.set(precision);
    }
    public int getScale(){
        return scale.get();
    }
    public void setScale(int scale){
        this.scale.set(scale);
    }
    public int getSqlType(){
        return sqlType.get();
    }
    public void setSqlType(int sqlType){
        this.sqlType.set(sqlType);
    }
    public String getFldName(){
        return colName.get();
    }
    public void setFldName(String name){
        colName.set(name);
    }
    public boolean getArray(){
        return array.get();
    }
    public void setArray(boolean value){
        array.set(value);
    }
    /**
     * The editor is given the old name, read through getResourceName(), before super stores the
     * new one, and only when an editor exists and the parent is a table view. getDatabase() and
     * its universe must be non-null here.
     */
    public void setResourceName(String name){
        JetUDatabase database = getDatabase();
        UniverseEditor editor = database.getUniverse().editor;
        if(editor!=null && getParent() instanceof JetUTableView)
        editor.updateFieldNames(getTableName(), getResourceName(), name, database.getResourceName());
        super.setResourceName(name);
    }
    public int getNullable(){
        return nullable.get();
    }
    public void setNullable(int b ){
        nullable.set(b);
    }
    /**
     * A missing connection or table shows up as "null" in the result, for example "null.ORDERS".
     */
    public String getFullTabName(){
        return getConnectionName()+"."+getTableName();
    }
    public String getConnectionName(){
        JetUDBTreeNode connection = getConnection();
        if(connection!=null) return connection.getResourceName();
        else return null;
    }
    /**
     * The parent is cast directly, so a parent that is not a JetUTableView throws.
     */
    public JetUTableView getTable(){
        return (JetUTableView)getParent();
    }
    public String getTableName(){
        JetUDBTreeNode table=getTable();
        if(table!=null) return table.getResourceName();
        else return null;
    }
    public JetUConnection getConnection(){
        JetUTableView table = getTable();
        if(table!=null) return table.getConnection();
        else return null;
    }
    /**
     * Builds a fresh descriptor each call. Currency is set only when its number is above 0, and
     * inherited helpers add the case-sensitivity and encoding details.
     */
    public DbColDesc getColDesc(){
        DbColDesc colDesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
        if(currency.get()>0) colDesc.setCurrency(true);
        colDesc.setArray(getArray());
        addCaseSensitiveInfo(colDesc);
        addEncodingPattern(colDesc);
        return colDesc;
    }
    /**
     * Gives connection, table and column joined by dots, for example "conn1.ORDERS.ID".
     */
    public String get3PartName(){
        return getConnectionName()+"."+getTableName()+"."+getFldName();
    }
    /**
     * Joins table and column with an underscore, for example "ORDERS_ID".
     */
    protected String getDefaultMapingName(){
        return getTableName()+"_"+getFldName();
    }
    public String getDefinition(){
        return "real name: "+getConnectionName()+"."+getTableName()+"."+getFldName();
    }
    /**
     * Creates the column properties after the inherited ones and puts each in the "General" group.
     */
    void init(){
        super.init();
        colName=new JetString (this,"ColumnName");
        sqlType=new JetNumber (this,"SQLType");
        precision=new JetNumber (this,"Precision");
        scale=new JetNumber (this,"Scale");
        nullable=new JetNumber (this,"Nullable");
        currency=new JetNumber (this,"Currency");
        array=new JetBoolean (this,"Array");


        addPropertyToGroup("ColumnName", "General");
        addPropertyToGroup("SQLType", "General");
        addPropertyToGroup("Precision", "General");
        addPropertyToGroup("Scale", "General");
        addPropertyToGroup("Nullable", "General");
        addPropertyToGroup("Currency", "General");
        addPropertyToGroup("Array", "General");
    }
}
