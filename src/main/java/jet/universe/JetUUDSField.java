/*
 * Describes one column of a user data source and stores its SQL metadata as named properties,
 * which init creates and groups under General. The parent data source supplies the class and
 * queriable names. getColDesc rebuilds a DbColDesc from the stored values. This field has no
 * table, table name or definition, so those methods return null.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;

public class JetUUDSField extends JetUResourceField implements JetUDBField, JetUQueriableField
{
	public JetNumber			columnIndex;
	public JetNumber			columnMappingIndex;
	public JetString			colName;
	public JetString			pathString;
	public JetNumber			sqlType;
	public JetNumber			precision;
	public JetNumber			length;
	public JetNumber			scale;
	public JetNumber			radix;
	public JetNumber			nullable;
	public JetBoolean			array;
	public JetNumber			autoGroupIndex;
                
	/**
	 * Returns the parent data source's resource name, or null when there is no parent.
	 */
	public String getClassName()
	{
		JetUDBTreeNode pUDS = getUDS();
		if (pUDS != null)
			return pUDS.getResourceName();
		else
			return null;
	}
	
	public void setSqlType(int sqlType)
	{
		this.sqlType.set(sqlType);
	}
	
	public int getPrecision()
	{
		return precision.get();
	}
	
	public void setPrecision(int precision)
	{
		this.precision.set(precision);
	}

	/**
	 * The parent must be a JetUUserDataSource, or the cast throws ClassCastException; a null
	 * parent yields null.
	 */
	public JetUUserDataSource getUDS()
	{
		return (JetUUserDataSource)getParent();
	}
	
	public int getColMappingIndex()
	{
		return columnMappingIndex.get();
	}
	
	public void setColMappingIndex(int i)
	{
		columnMappingIndex.set(i);
	}
	
	public String getTableName() 
	{
		return null;
	}
	
	/**
	 * Adds column index, column name and SQL type to the superclass check; the casts run only
	 * after super.isSimilar returns true.
	 */
	public boolean isSimilar(JetUResourceEntity obj)
	{
		return super.isSimilar(obj) &&
		columnIndex.equal(((JetUUDSField)obj).columnIndex) &&
		colName.equal(((JetUUDSField)obj).colName) &&
		sqlType.equal(((JetUUDSField)obj).sqlType);
	}

	public boolean getArray()
	{
		return array.get();
	}
	
	public void setArray(boolean b)
	{
		array.set(b);
	}

	public int getNullable()
	{
		return nullable.get();
	}
	
	public void setNullable(int i)
	{
		nullable.set(i);
	}
	
	public String getPathString()
	{
		return pathString.get();
	}
	
	public void setPathString(String s)
	{
		pathString.set(s);
	}
	
	public int getLength()
	{
		return length.get();
	}
	
	public void setLength(int i)
	{
		length.set(i);
	}
	
	public JetUTableView getTable()
	{
		return null;
	}
	
	public String toString()
	{
		return new StringBuffer().append("UDS Column[") 
			.append(getResourceName()).append("|")
			.append(getClassName()).append("|")
			.append(getFldName()).append(" ]").toString();
	}
        
	/**
	 * pathString starts at the column tree root, and autoGroupIndex starts at -1.
	 */
	public JetUUDSField()
	{
		pathString.set(ColumnInfoTree.strRoot);
		autoGroupIndex.set(-1);
	}
	
	/**
	 * Copies the column metadata from col, stores the class name as the path string and sets
	 * autoGroupIndex to -1.
	 */
	public JetUUDSField (String name, String desc, String classname, ColumnInfo col)
	{		
		super (name, desc);		
		columnIndex.set(col.iIndex);
		pathString.set(classname);
		colName.set(col.strName);
		sqlType.set(col.iSQLType);
		precision.set(col.iPrecision);
		length.set(col.iLength);
		scale.set(col.iScale);
		radix.set(col.iRadix);
		nullable.set(col.iNullable);
		autoGroupIndex.set(-1);
		array.set(col.bArray);
	}	
	public String getInstancePrefix()
	{
		return "UDSField";
	}
	public JetUQueriable getQueriable() 
	{
		return getUDS();
	}
	
	public int getScale()
	{
		return scale.get();
	}
	
	public void setScale(int i)
	{
		scale.set(i);
	}
	
	public String getFldName() 
	{
		return colName.get();
	}
	
	/**
	 * Gives the same value as getClassName: the parent's resource name, or null.
	 */
	public String getQueriableName() 
	{
		JetUDBTreeNode pUDS = getUDS();
		if (pUDS != null)
			return pUDS.getResourceName();
		else
			return null;
	}
	
	public void setFldName (String fldName)
	{
		colName.set(fldName);
	}
	
	public int getRadix()
	{
		return radix.get();
	}

	public void setRadix(int i)
	{
		radix.set(i);
	}
	
	public int getAutoGroupIndex()
	{
		return autoGroupIndex.get();
	}
	
	public void setAutoGroupIndex(int i)
	{
		autoGroupIndex.set(i);
	}
	
	public int getColIndex()
	{
		return columnIndex.get();
	}
	
	public void setColIndex(int i)
	{
		columnIndex.set(i);		
	}
	
	/**
	 * Builds a new descriptor from name, SQL type, precision, scale and nullability, then adds the
	 * array flag and the case-sensitivity and encoding details through the inherited helpers.
	 */
	public DbColDesc getColDesc()
	{
		DbColDesc col = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
		col.setArray(getArray());
		addCaseSensitiveInfo(col);
		addEncodingPattern(col);
		return col;
	}
	
	public String getDefinition()
	{
		return null;
	}
	
	/**
	 * Starts from a no-argument instance and overwrites its properties with this field's values
	 * through copyProperties.
	 */
	public JetUUDSField cloneEntity()
	{
		JetUUDSField col = new JetUUDSField();
		copyProperties(col, this);
		return col;	
	}
	
	/**
	 * The constructors call set on these properties, so they depend on each one having been
	 * created here; each is also registered in the General property group.
	 */
	void init()
	{
		super.init();
		columnMappingIndex = new JetNumber(this,"ColumnMappingIndex");
		pathString = new JetString(this, "PathString");
		length = new JetNumber(this, "Length");
		radix = new JetNumber(this, "Radix");
		autoGroupIndex = new JetNumber(this, "AutoGroupIndex");
		colName = new JetString(this,"ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
		array = new JetBoolean(this, "Array");
		columnIndex = new JetNumber(this, "ColumnIndex");		
		addPropertyToGroup("ColumnName", "General");
		addPropertyToGroup("ColumnIndex", "General");
		addPropertyToGroup("ColumnMappingIndex", "General");
		addPropertyToGroup("SQLType", "General");
		addPropertyToGroup("Precision", "General");
		addPropertyToGroup("Scale", "General");
		addPropertyToGroup("Nullable", "General");
		addPropertyToGroup("Array", "General");
		addPropertyToGroup("PathString", "General");
		addPropertyToGroup("Length", "General");
		addPropertyToGroup("Radix", "General");
		addPropertyToGroup("AutoGroupIndex", "General");
	}

	public int getSqlType() {
		return sqlType.get();
	}
}
