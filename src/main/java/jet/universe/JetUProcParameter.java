package jet.universe;

import jet.connect.DbColDesc;

/**
 * A parameter of a stored procedure. Its type is one of the codes registered in initialize().
 */
public class JetUProcParameter extends jet.universe.JetUResourceEntity implements toolkit.db.ParaInterface {

    public jet.controls.JetNumber index = new jet.controls.JetNumber(this, "Index");
    public jet.controls.JetString parameterName = new jet.controls.JetString(this, "ParameterName");
    public jet.controls.JetEnumeration type = new jet.controls.JetEnumeration(this, "Type"); // Can be IN, INOUT, OUT
    public jet.controls.JetNumber sqlType = new jet.controls.JetNumber(this, "SQLType");
    public jet.controls.JetString sqlTypeName = new jet.controls.JetString(this, "SQLTypeName");
    public jet.controls.JetNumber precision = new jet.controls.JetNumber(this, "Precision"); // Maximum column size
    public jet.controls.JetNumber length = new jet.controls.JetNumber(this, "Length"); // Buffer length
    public jet.controls.JetNumber scale = new jet.controls.JetNumber(this, "Scale");
    public jet.controls.JetNumber radix = new jet.controls.JetNumber(this, "Radix");
    public jet.controls.JetNumber nullable = new jet.controls.JetNumber(this, "Nullable");
    public jet.controls.JetString value = new jet.controls.JetString(this, "Value");

public JetUProcParameter() {
    super();
    // The type codes are registered before any set(). The other constructor sets type only after
    // initialize() has run.
    initialize();
}
/**
 * @param resourceName java.lang.String
 * @param queriableName java.lang.String
 * @param param toolkit.db.ProcParaInfo
 */
public JetUProcParameter(String resourceName, String queriableName, toolkit.db.ProcParaInfo param) {
    super(resourceName, queriableName);
    initialize();
    this.index.set(param.iIndex);
    this.parameterName.set(param.strName);
    this.type.set(new Integer(param.iType));
    this.sqlType.set(param.iSQLType);
    this.sqlTypeName.set(param.strSQLTypeName);
    this.precision.set(param.iPrecision);
    this.length.set(param.iLength);
    this.scale.set(param.iScale);
    this.radix.set(param.iRadix);
    this.nullable.set(param.iNullable);
    this.value.set(param.value);
}
/**
 * *******************************************
 * Common methods
 * *******************************************
 */
public int getIndex() {
    return index.get();
}
/**
 * JetUObject implementation.
 * Get the instance prefix of the parameter.
 * @return java.lang.String
 */
public String getInstancePrefix() {
    return "ProcdureParameter";
}
/**
 * Get the procedure which owns the parameter
 * @return jet.universe.JetUProcedure
 */
public jet.universe.JetUProcedure getProcedure() {
    // The parent, when present, must be a JetUProcedure or the cast fails.
    return (JetUProcedure) getParent();
}
/**
 * Get the procedure name which the parameter owned
 * @return java.lang.String
 */
public String getProcedureName() {
    JetUDBTreeNode prodedure = (JetUDBTreeNode) getProcedure();
    if ( prodedure != null){ // return resource name
        return prodedure.getResourceName ();
    }
    // Reached when the parameter has no parent.
    return null;
}
    public int getLength() {
        return length.get();
    }
    public int getNullable() {
    	return nullable.get();
    }
    /**
     * get name (non-resource)
     */
    public String getName() {
        return getParameterName();
    }
    public int getPrecision() {
        return precision.get();
    }
    public int getType() {
    	
    	return type.intValue();
    }
    public int getRadix() {
    	return radix.get();
    }
    public int getSQLType() {
    	return sqlType.get();
    }
    public int getScale() {
    	return scale.get();
    }
/**
 * Get the parameter name
 * @return java.lang.String
 */
public String getParameterName() { 
	
	return parameterName.get(); 
}
    public String getSQLTypeName() {
    	return sqlTypeName.get();
    }
    public String getValue() {
    	return value.get();
    }
    public void set(String newName){
    	parameterName.set(newName);
    }
    protected void initialize(){
    	// The codes are 1, 2 and 4, with INOUT as 2, not 1|4. The IN/OUT tests below therefore
    	// compare exact codes rather than bits.
    	type.add("IN", new Integer(1));
        type.add("INOUT", new Integer(2));
        type.add("OUT", new Integer(4));
    }
/**
 * Test if the two entity is similar to each other. It compares internal props of the entity
 * @return true if similar 
 */
public boolean isSimilar(JetUResourceEntity entity){
    // entity must be a JetUProcParameter. Beyond super's test, only index, name, type and SQL type
    // are compared; value and size properties are not.
    if (super.isSimilar(entity) &&
            this.index.equal(((JetUProcParameter)entity).index) &&
            this.parameterName.equal(((JetUProcParameter)entity).parameterName) &&
            this.type.equal(((JetUProcParameter)entity).type) &&
            this.sqlType.equal(((JetUProcParameter)entity).sqlType)
        ){
        return true;
    }else
        return false;
}
/**
 * Return if the parameter type is IN or INOUT type
 * @return boolean 
 */
public boolean isINParameter() {
    // Example: OUT (4) gives false here and true in isOUTParameter(); INOUT (2) gives true in
    // both.
    return type.intValue() == 1 || 
    				type.intValue() == 2;
}
/**
 * Return if the parameter type is INOUT or OUT type
 * @return boolean 
 */
public boolean isOUTParameter() {
    return type.intValue() == 4 || 
    				type.intValue() == 2;
}
    public void setLength(int len) {
        length.set(len);
    }
    public void setNullable(int nullable) {
    	this.nullable.set(nullable);
    }
    public void setIndex(int index) {
        this.index.set(index);
    }
    public void setPrecision(int val) {
    	precision.set(val);
    }
    public void setRadix(int val) {
    	radix.set(val);
    }
    public void setScale(int val) {
    	scale.set(val);
    }
    public void setSQLType(int sqltype) {
        this.sqlType.set(sqltype);
    }
    public void setSQLTypeName(String sqltypename) {
    	this.sqlTypeName.set(sqltypename);
    }
    public void setType(int type) {
    	this.type.set(new Integer(type));
    }
    public void setValue(String newValue) {
    	this.value.set(newValue);
    }
    public DbColDesc getColDesc() {
        // Always null: a parameter carries no column description.
        return null;
    }
    public String getDefinition() {
        return null;
    }
public java.lang.String toString() {
    return null;
}
}
