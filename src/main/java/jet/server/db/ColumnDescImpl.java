/*
 * Plain holder for one column's description: name, int type, precision, and the nullable, key,
 * identity and unique flags, filled by the constructor and changed through setters.
 */
package jet.server.db;

public class ColumnDescImpl{
	private String colName=null;
	private int colType=-1;
	private int colPrecision=-1;
	private boolean nullable=true;
	private boolean key=false;
	private boolean generated=false;
	private String defaultValue=null;
	private boolean identity=false;
	private boolean unique=false;
	
	
	public void setColName(String string) {
		colName = string;
	}

	public int getColType(){
		return colType;
	}
	public void setColType(int colType){
		this.colType=colType;
	}
	
	/**
	 * The accessor names spell it Precesion; they read and write the colPrecision field.
	 */
	public int getColPrecesion(){
		return colPrecision;
	}
	public void setColPrecesion(int precesion){
		this.colPrecision=precesion;
	}
	
	public boolean isIdentity(){
		return identity;
	}
	
	public ColumnDescImpl(String colName,int colType,int colPrecision,
			boolean isNullable,boolean key,boolean identity,boolean unique){
		this.colName=colName;
		this.colType=colType;
		this.colPrecision=colPrecision;
		this.nullable=isNullable;
		this.key=key;
		this.identity=identity;
		this.unique=unique;
	}
	
	public boolean isUnique() {
		return unique;
	}
	

	/**
	 * Returns the nullable flag, which says whether the column allows nulls, not whether some
	 * value is null; setColNull writes the same flag.
	 */
	public boolean isNull() {
		return nullable;
	}
	
	public void setColNull(boolean isNull){
		this.nullable=isNull;
	}
	public boolean isKey() {
		return key;
	}
	
	public void setColKey(boolean isKey){
		this.key=isKey;
	}
	public void setIdentity(boolean isIdentity){
		this.identity=isIdentity;
	}


	public String getColName() {
		return colName;
	}

}
