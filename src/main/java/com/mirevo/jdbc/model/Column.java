package com.mirevo.jdbc.model;

import com.mirevo.jdbc.model.wizard.TestTable;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
	This class is used to store the column mapping data from the real table to the
model object.
	@see Table 
	@see AbstractAccessingPath
	@see RootAccessingPath
	@see IndirectAccessingPath
	@see DirectAccessingPath
*/
public class Column implements ModelObject {
	/** column name/label */
	protected String colName;
	/** sql type of this column */
	protected int sqlType;
	/** Accessing path of this column */
	protected AbstractAccessingPath valuePath;
	/** Precision of this column */
	protected int precision;
	/** Scale of this column */
	protected int scale;
	/** Nullable of this column */
	protected int nullable;
	/** Whether this column is  currency type */
	protected boolean currency;
	/** parent table holds this column instance. */
	protected  Table parent;
/**
	Set the column name. 
	@param colName the name of this column.
*/
public void setColName(String colName)	{
	this.colName = colName;
}
/**
	Get the type of this column.
	@returns The sqlType of this column.*/
public int getSqlType()	{
	return sqlType;
}
/**
	Set the type of this column.
	@param Type the sqlType of this column.
*/
public void setSqlType(int Type)	{
	sqlType = Type;
}
	
/**
	Get the precision of this column.
	@returns The precison of this column.*/
public int getPrecision()	{
	return precision;
}
/**
	Set the precision of this column.
	@param prec the precision of this column.
*/
public void setPrecision(int prec)	{
	precision = prec;
}
/** 
	Set the value of currency of this column.
	@param b the value of currency of this column.
*/
public void setCurrency(boolean b){
	currency=b;
}

/** 
String representation of this column: the column name;
  @returns the name of this column
*/
public String toString(){
	// Returns the column name, which is null until it is set.
	return getColName();
}
/** 
	Set the parent table which holds this column.
	@param t: the table object that holds this column.
*/
public void setParent(Table t){
	parent=t;
}
  /**
   * The order must mirror write(): name, sql type, precision, scale, nullable, currency, then the
   * accessing path. The path is always read as a base AbstractAccessingPath.
   */
  public void read(ObjectInput anIn, int version)
		throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException	{
	colName = anIn.readUTF();
	sqlType = anIn.readInt();
	precision = anIn.readInt();
	scale = anIn.readInt();
	nullable = anIn.readInt();
	currency=anIn.readBoolean();
	valuePath = new AbstractAccessingPath();
	valuePath.read(anIn, version);
  }
  /** Get the information of this model to a xml node. */
  /** @param doc the XML document interface. */
  /** @returns the XML root element for this model object */
public Element getXMLNode(Document doc)	{
    Element ele = doc.createElement("Column");
    ele.setAttribute("ColumnName", colName);
    ele.setAttribute("SQLType", TypeTools.mapTypeToString(sqlType));
    ele.setAttribute("Precision", precision+"");
    ele.setAttribute("Scale", scale+"");
    // nullable is used as an index into TestTable.NULLABLE and must lie inside that array.
    ele.setAttribute("Nullable", TestTable.NULLABLE[nullable]);
    ele.setAttribute("Currency", currency+"");
    // valuePath must be set before this call, or it throws NullPointerException. write() has the
    // same rule.
    ele.appendChild(valuePath.getXMLNode(doc));
    return ele;
}
  public void setXMLNode(Element column)	{
    // Elements not accepted as "Column" leave this column unchanged.
    if (Table.requireElement(column, "Column") != null)	{
      NamedNodeMap atts=column.getAttributes();
      colName = Table.requireAttribute(atts, "ColumnName");
      sqlType = TypeTools.mapTypeToInt(Table.requireAttribute(atts, "SQLType"));
      // Precision and Scale must be decimal integers, or NumberFormatException is thrown.
      precision = Integer.parseInt(Table.requireAttribute(atts, "Precision"));
      scale = Integer.parseInt(Table.requireAttribute(atts, "Scale"));
      nullable = TestTable.getNullable(Table.requireAttribute(atts, "Nullable"));
      currency = new Boolean(Table.requireAttribute(atts, "Currency")).booleanValue();
      valuePath = Table.getPath(column);
    }
  }
/** 
The table that this column instance belongs to.
 @returns the parent table.
 */
public Table getParent(){
  return parent;
}

/**
	Constructor: doing nothing.
*/
public Column ()	{
}
/**
	Get the column's scale	
	@returns the column's scale.
	*/
public int getScale()	{
	return scale;
}
/** 
	Set scale:<CODE>sc</CODE> to this column*/
public void setScale(int sc){
	scale=sc;
}
/**
	Get the column's currency info	
	@returns whether this column is currency type.
	*/
public boolean isCurrency()	{
	return currency;
}

/** 
	Construct a new column with the specified params, used for wizard's support
	@param cName: the column name.
	@param sType: the SQL type.
	@param pre: the precision.
	@param sc: the scale
	@param nu: indicates whether null is permissible.
	@param cur: an indication of whether currency
*/
public Column (String cName, int sType, int pre, int sc, int  nu, boolean cur){
	// valuePath and parent stay null until they are set.
	colName=cName;
	sqlType=sType;
	precision=pre;
	scale=sc;
	nullable=nu;
	currency=cur;
}
/**
	Write the model data to a file.
	@param anOut the ObjectOutput to write this model's data to.
	@exception IOException throws due to Java
*/
public void write(ObjectOutput anOut)
		throws IOException	{
	// writeUTF throws NullPointerException on a null column name.
	anOut.writeUTF(colName);
	anOut.writeInt(sqlType);
	anOut.writeInt(precision);
	anOut.writeInt(scale);
	anOut.writeInt(nullable);
	anOut.writeBoolean(currency);
	valuePath.write(anOut);
}
	
/**
		Set the columns access path
		@param columnPath the path to access the data from the real database/business object.
	*/
public void setAccessingPath(AbstractAccessingPath columnPath){
	valuePath=columnPath;
}
/**
		Get the columns access path
		@returns a valuePath to access this column out of some real test database/business object
	*/
public AbstractAccessingPath getAccessingPath(){
	return valuePath;
}
/**
	Set nullable info to this field.
	@param nu: the data of how does this field accept null.
*/
public void setNullable(int nu){
	nullable=nu;
} 
/**
	Get nullable
	@returns  whether null is permissible?
*/
public int isNullable(){
	return nullable;
}
/**
	Get the data base column name
	@returns  real table's column.
*/
public String getColName(){
	return colName;
}
}
