/*
 * Describes one column of a hierarchical data source node. Its name, full path, format, SQL type,
 * precision, scale, nullability, currency, attribute and array flags are
 * JetString/JetNumber/JetBoolean properties created in init. The parent is a JetUHDSTable, and
 * getHDS climbs the parent chain to the enclosing JetUHierDataSource, which getQueriable and
 * getQueriableName report. getColDesc turns the stored properties into a DbColDesc, while
 * setPropValue and cloneEntity copy values between fields.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetUHDSField extends JetUResourceField
	implements JetUDBField, JetUQueriableField
{

	public jet.controls.JetString colName;
	public jet.controls.JetNumber sqlType;
	public jet.controls.JetNumber precision;
	public jet.controls.JetString format;
	public jet.controls.JetNumber scale;
	public jet.controls.JetNumber nullable;
	public jet.controls.JetBoolean currency;
	public jet.controls.JetBoolean array;
	public jet.controls.JetString fullName;
	public jet.controls.JetBoolean attribute;
	/**
	 * Selection state kept as a plain field outside the property objects; both constructor paths
	 * start it as true.
	 */
	private boolean select;
	public static final String ATTEXTENSION = "_Att";

	public JetUHDSField()
	{
		select = true;
	}

	public JetUHDSField(String name, String desc, String colName, String fullName, String format, int sqlType, int precision, int scale, int nullable, boolean currency, 
			boolean array)
	{
		// Same as the full constructor with attribute set to false.
		this(name, desc, colName, fullName, format, sqlType, precision, scale, nullable, currency, false, array);
	}

	public JetUHDSField(String name, String desc, String colName, String fullName, String format, int sqlType, int precision, int scale, int nullable, boolean currency, 
			boolean attribute, boolean array)
	{
		super(name, desc);
		select = true;
		this.colName.set(colName);
		this.sqlType.set(sqlType);
		this.precision.set(precision);
		this.scale.set(scale);
		this.nullable.set(nullable);
		this.currency.set(currency);
		this.format.set(format);
		this.attribute.set(attribute);
		this.fullName.set(fullName);
		this.array.set(array);
	}

	public jet.universe.JetUQueriable getQueriable()
	{
		return getHDS();
	}

	public String getParentName()
	{
		// Name of the directly enclosing table node, or null when the field is detached.
		jet.universe.JetUDBTreeNode jetudbtreenode = (JetUHDSTable)getParent();
		if(jetudbtreenode != null)
			return jetudbtreenode.getResourceName();
		else
			return null;
	}

	public jet.universe.JetUTableView getTable()
	{
		// Always null for these fields; getHDS is the lookup for the owning node.
		return null;
	}

	public jet.universe.JetUHDSTable getHDS()
	{
		// Returns the parent at once if it is itself a JetUHierDataSource, otherwise climbs the
		// ancestors until one is found. For example, a field in a table nested one level under a
		// source reaches that source on the first ancestor step.
		jet.universe.JetUHDSTable jetuhdstable = (JetUHDSTable)getParent();
		if(jetuhdstable != null)
		{
			if(jetuhdstable instanceof JetUHierDataSource)
				return jetuhdstable;
			// If the chain ends without a source, the loop leaves the variable null and null is
			// returned. Each ancestor must be a JetUHDSTable or the cast throws.
			for(; jetuhdstable != null; jetuhdstable = (JetUHDSTable)jetuhdstable.getParent())
				if(jetuhdstable instanceof JetUHierDataSource)
					return jetuhdstable;

		}
		return jetuhdstable;
	}

	public int getSqlType()
	{
		return sqlType.get();
	}

	public int getPrecision()
	{
		return precision.get();
	}

	public int getScale()
	{
		return scale.get();
	}

	public void setScale(int i)
	{
		scale.set(i);
	}

	public boolean isSelect()
	{
		return select;
	}

	public void setSelect(boolean flag)
	{
		select = flag;
	}

	public void setPrecision(int i)
	{
		precision.set(i);
	}

	public void setFormat(String s)
	{
		format.set(s);
	}

	public String getFormat()
	{
		return format.get();
	}

	public boolean isCurrency()
	{
		return currency.get();
	}

	public void setCurrency(boolean flag)
	{
		currency.set(flag);
	}

	public String getFldName()
	{
		return colName.get();
	}

	public void setFldName(String s)
	{
		colName.set(s);
	}

	public String getTableName()
	{
		// Always null; these fields report no table name.
		return null;
	}

	public String getQueriableName()
	{
		// Relies on getHDS returning either a JetUHierDataSource or null.
		jet.universe.JetUHierDataSource jetuhierdatasource = (JetUHierDataSource)getQueriable();
		if(jetuhierdatasource != null)
			return jetuhierdatasource.getResourceName();
		else
			return null;
	}

	public void setFullName(String s)
	{
		fullName.set(s);
	}

	public String getFullName()
	{
		return fullName.get();
	}

	public DbColDesc getColDesc()
	{
		// Column name, nullability and currency come straight from the stored properties, and the
		// array flag is carried over as well.
		DbColDesc dbcoldesc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable(), isCurrency());
		dbcoldesc.setArray(isArray());
		addCaseSensitiveInfo(dbcoldesc);
		addEncodingPattern(dbcoldesc);
		return dbcoldesc;
	}

	public String toString()
	{
		return (new StringBuffer()).append("HDS Column[").append(getResourceName()).append("|").append(getParentName()).append("|").append(getFldName()).append(" ]").toString();
	}

	public String getDefinition()
	{
		return null;
	}

	public boolean isSimilar(jet.universe.JetUResourceEntity jetuResourceEntity)
	{
		// Adds column name, array flag, SQL type and full name to the inherited comparison; the
		// argument must be a JetUHDSField.
		return super.isSimilar(jetuResourceEntity) && colName.equal(((JetUHDSField)jetuResourceEntity).colName) && array.equal(((JetUHDSField)jetuResourceEntity).array) && sqlType.equal(((JetUHDSField)jetuResourceEntity).sqlType) && fullName.equal(((JetUHDSField)jetuResourceEntity).fullName);
	}

	public void setArray(boolean flag)
	{
		array.set(flag);
	}

	public boolean isArray()
	{
		return array.get();
	}

	public void remove()
	{
		// Requires an attached field, since a null parent throws here.
		jet.universe.JetUHDSTable jetuhdstable = (JetUHDSTable)getParent();
		jetuhdstable.remove(this);
	}

	/**
	 * Copies every stored column value and the description from another field, but not its
	 * resource name or select flag.
	 */
	public void setPropValue(jet.universe.JetUHDSField jetuhdsfield)
	{
		colName.set(jetuhdsfield.getFldName());
		sqlType.set(jetuhdsfield.getSqlType());
		precision.set(jetuhdsfield.getPrecision());
		scale.set(jetuhdsfield.getScale());
		nullable.set(jetuhdsfield.getNullable());
		currency.set(jetuhdsfield.isCurrency());
		format.set(jetuhdsfield.getFormat());
		attribute.set(jetuhdsfield.isAttribute());
		fullName.set(jetuhdsfield.getFullName());
		array.set(jetuhdsfield.isArray());
		setDesc(jetuhdsfield.getDesc());
	}

	public jet.universe.JetUHDSField cloneEntity()
	{
		jet.universe.JetUHDSField jetuhdsfield = new JetUHDSField();
		// The new field receives this field's properties through copyProperties.
		jet.controls.JetObject.copyProperties(jetuhdsfield, this);
		return jetuhdsfield;
	}

	public int getNullable()
	{
		return nullable.get();
	}

	public void setNullable(int i)
	{
		nullable.set(i);
	}

	public void setSqlType(int i)
	{
		sqlType.set(i);
	}

	public void setAttribute(boolean flag)
	{
		attribute.set(flag);
	}

	public boolean isAttribute()
	{
		return attribute.get();
	}

	public String getInstancePrefix()
	{
		return "HDSField";
	}

	void init()
	{
		super.init();
		fullName = new JetString(this, "FullName");
		colName = new JetString(this, "ColumnName");
		format = new JetString(this, "HDSFormat");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
		currency = new JetBoolean(this, "Currency", false);
		attribute = new JetBoolean(this, "Attribute", false);
		array = new JetBoolean(this, "Array", false);
		// Full name is forbidden from editing as a property, while setFullName can still change it
		// in code.
		fullName.setEditFlag(JetProperty.EDIT_FORBIDDEN);
		addPropertyToGroup("FullName", "General");
		addPropertyToGroup("ColumnName", "General");
		addPropertyToGroup("HDSFormat", "General");
		addPropertyToGroup("SQLType", "General");
		addPropertyToGroup("Precision", "General");
		addPropertyToGroup("Scale", "General");
		addPropertyToGroup("Nullable", "General");
		addPropertyToGroup("Currency", "General");
		addPropertyToGroup("Array", "General");
	}
}
