package jet.universe.resultfile;

import java.sql.Array;
import java.sql.ResultSet;
import java.util.Map;

import toolkit.db.gui.MappingSQLType;

/**
 * Minimal java.sql.Array over one object and an int type code; only getArray() and the two base
 * type methods return data.
 */
public class JArray implements Array{
	Object array=null;
	int		mappingIntToSQLType =0;
	
	
	
	
	public JArray()
	{

	}
	
	
	/**
	 * The int is returned unchanged by getBaseType and turned into a type name by getBaseTypeName.
	 */
	public JArray(Object arrayObj,int mappingIntToSQLType)
	{
		this.array	=arrayObj;
		this.mappingIntToSQLType=mappingIntToSQLType;
		
	}
	
	/**
	    * Returns the object held by this <code>Array</code> object.
	    * 
	    */	

	public Object getArray()
	{
		return array;
	}

	/**
	    * Not supported; always returns null.
	    * 
	    */
	public Object getArray(Map map)
	{
		return null;
	}

	/**
	    * Not supported; always returns null.
	    * 
	    */
	public Object getArray(long index, int count)
	{
		return null;
	}

	/**
	    * Not supported; always returns null.
	    * 
	    */
	public Object getArray(long index, int count, Map map)
	{
		return null;
	}

	/**
	    * Not supported; always returns null.
	    * 
	    */
	public ResultSet getResultSet()
	{
		return null;
	}

	/**
	    * Not supported; always returns null.
	    * 
	    */
	public ResultSet getResultSet(Map map)
	{
		return null;
	}

	/**
	    * Not supported; always returns null.
	    * 
	    */
	public ResultSet getResultSet(long index, int count)
	{
		return null;
	}

	/**
	    * Not supported; always returns null.
	    * 
	    */

	public ResultSet getResultSet(long index, int count, Map map)
	{
		return null;

	}

	/**
	    * Returns the type of object stores in this <code>JArray</code> object
	    * 
	    */
	public int getBaseType()
	{
		return mappingIntToSQLType;
		
	}

	
	
	/**
	    * Returns the SQL type name of the objects stored in this <code>JArray</code> object.
	    * 
	    */
	
	public String getBaseTypeName()
	{
		return MappingSQLType.mappingIntToSQLType(mappingIntToSQLType);
	}

	
	public void free()
	{
	}

}
