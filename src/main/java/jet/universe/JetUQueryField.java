/*
 * Describes one result column of a query as a resource entity: column name, SQL type, precision,
 * scale, nullability and an array flag, each held in a property object. The parent is taken to be
 * a JetUQuery, through which the field reaches the queriable name and the map table. When built
 * from a PsqlSelColumn, it copies that column's metadata and keeps the column, and setResourceName
 * keeps the column's mapping name in step with the resource name. getColDesc turns the stored
 * metadata into a DbColDesc; subclasses supply getDefaultMapingName.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

public abstract class JetUQueryField extends JetUResourceEntity	implements JetUQueriableField {
	public JetString colName=new JetString(this, "ColumnName");
	public JetNumber sqlType=new JetNumber(this, "SQLType");
    public JetNumber precision=new JetNumber(this, "Precision");
	public JetNumber scale=new JetNumber(this, "Scale");
	public JetNumber nullable=new JetNumber(this, "Nullable");
    public JetBoolean array=new JetBoolean(this, "Array");
	/**
	 * Set only by the PsqlSelColumn constructor; isNotResolved and setResourceName need it
	 * non-null.
	 */
	PsqlSelColumn selColumn;
	public JetUQueryField() {
	}


	public JetUQueryField(String Name, String DispName, String qryName, int qrySQLType, int qryPrecision,int qryScale,int qryNullable,boolean bArray) {
		super(Name, DispName);
		colName.set(qryName); 
		sqlType.set(qrySQLType);
		precision.set(qryPrecision);
		scale.set(qryScale); 
        nullable.set(qryNullable); 
        array.set(bArray);
	}

	/**
	 * Same as the full constructor with the array flag false.
	 */
	public JetUQueryField(String Name, String DispName, String qryName, int qrySQLType, int qryPrecision,int qryScale,int qryNullable) {
        this(Name, DispName, qryName, qrySQLType, qryPrecision, qryScale, qryNullable,false);
    }
	
    public abstract String getDefaultMapingName();
	/**
	 * A null parent yields null; a parent that is not a JetUQuery makes the cast throw.
	 */
	public JetUQuery getQuery() {
		return (JetUQuery)getParent();
	}
	public JetUQueriable getQueriable() {
		return getQuery();
	}
	/**
	 * Null when the field has no parent query.
	 */
	public String getQueryName() {
		JetUDBTreeNode node=getQuery();
		if(node!=null) {
			return node.getResourceName();
		}
		return null;
	}
	public String getQueriableName() {
		JetUQueriable queriable=getQueriable();
		if(queriable!=null) {
			return queriable.getResourceName();
		}
		return null;
	}
	public UMapTable getMapTable() {
		JetUQuery qry = getQuery();
		if (qry != null) {
			return qry.getMapTable();
		}
		return null;
	}

	/**
	 * For query Q and column ID this gives "real name: Q.ID".
	 */
	public String getDefinition() {
		return "real name: " + getQueryName() + "." + getFldName();
	}
	public String getFldName() {
		return colName.get();
	}
	public int getNullable() {
		return nullable.get();
	}
	/**
	 * Builds a new DbColDesc on each call from the stored metadata, then adds the array flag and
	 * the inherited case-sensitivity and encoding information.
	 */
	public DbColDesc getColDesc()
	{
		DbColDesc retColDesc = new DbColDesc(getFldName (),getSqlType(),getPrecision(),getScale(),getNullable());
        retColDesc.setArray(this.getArray());
        addCaseSensitiveInfo(retColDesc);
        addEncodingPattern(retColDesc);
		return retColDesc;
    }
    public PsqlSelColumn getPsqlSelColumn() {
		return selColumn;
	}
	public int getScale() {
		return scale.get();
	}

	public int getSqlType() {
		return sqlType.get();
	}

    public boolean getArray()
    {
        return array.get();
    }
    
    public void setArray(boolean bArray)
    {
        array.set(bArray);
    }
    public boolean isNotResolved() {
		return selColumn.isNotResolved();
	}
	/**
	 * Besides the superclass test, both fields need equal SQL types and column names; rsc must be
	 * a JetUQueryField or the cast throws.
	 */
	public boolean isSimilar(JetUResourceEntity rsc) {
		return super.isSimilar(rsc) && sqlType.equal(((JetUQueryField)rsc).sqlType) && colName.equal(((JetUQueryField) rsc).colName);
	}
	public void setFldName(String s) {
		colName.set(s);
	}
	public void setNullable(int _nullable) {
		nullable.set(_nullable);
	}
	public void setPrecision(int p) {
		precision.set(p);
	}
	/**
	 * The selected column's mapping name is updated right after the resource name, so the two stay
	 * equal.
	 */
	public void setResourceName(String resourceName) {
		super.setResourceName(resourceName);
		selColumn.setMappingName(resourceName);
	}
	public void setScale(int s) {
		scale.set(s);
	}
	public void setSqlType(int st) {
		sqlType.set(st);
	}
	public String toString() {
		return getClass().getName() + '@'
				+ Integer.toHexString(this.hashCode()) + '['
				+ getResourceName()+ '|' + colName.get() + '|' 
				+ sqlType.get() + '|' + precision.get() + '|' 
				+ scale.get() + '|'
				+ array.get() + '|' + " ]";
	}
	/**
	 * resourceName becomes both this entity's resource name and the column's mapping name, while
	 * mapName fills the second superclass slot that the other constructors fill with the display
	 * name.
	 */
	public JetUQueryField(String resourceName,String mapName, PsqlSelColumn colSel) {
		super(resourceName,mapName);
		selColumn=colSel;
		colName.set(colSel.getName()); 
		sqlType.set((colSel.getType())); 
		precision.set(colSel.getPrecision()); 
		scale.set(colSel.getScale());  
		nullable.set(colSel.getNullable()); 
		array.set(colSel.getArray());
		colSel.setMappingName(resourceName);
	}
	public int getPrecision() {
		return precision.get();
	}
}
