/*
 * Implements java.sql.Array over a Java array filled by parsing a Vector of strings. baseType
 * picks both the element class and the parse rule, and an optional Format replaces the default
 * parsing for most types. baseType must be set, in the constructor or through setBaseType, before
 * setValue, because createArray reads it when allocating. Only getArray(), getBaseType,
 * getBaseTypeName and getLength return data; the other getArray and getResultSet overloads return
 * null.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class ArrayImpl implements Array {
	/**
	 * JDBC type code from java.sql.Types, VARCHAR by default, so a no-argument instance yields a
	 * String array.
	 */
	int baseType = Types.VARCHAR;
	/**
	 * Optional parser. For DATE, TIME and TIMESTAMP it must be a SimpleDateFormat, or the cast in
	 * setValue fails.
	 */
	Format format = null;
	Object array = null;
	int length = 0;

	/**
	 * Every element must be a String. On an empty vector, length becomes 0 and the array field
	 * keeps its previous value. A parse failure propagates and leaves the array partly filled. For
	 * a type with no case here, createArray returns null and no element is stored.
	 */
	public void setValue(Vector value)throws ParseException,NumberFormatException{
		length = value.size();
		if (length > 0) {
			array = createArray();
		}
		Object valObj;
		for (int i = 0;i < value.size();i ++ ) {
			valObj = value.elementAt(i);
			String val = (String)valObj;
			switch (baseType) {
			case Types.BIT:
				((boolean[]) array)[i] =  (new Boolean(val)).booleanValue();                 
				break;
			case Types.TINYINT:
				((byte[])array)[i] = Byte.parseByte(val);
				break;
			case Types.SMALLINT:
				((short[])array)[i] = (format == null) ? Short.parseShort(val) : ((Number)format.parseObject(val)).shortValue();
				break;
			case Types.INTEGER:
				((int [])array)[i] = (format == null) ? Integer.parseInt(val) : ((Number)format.parseObject(val)).intValue();
				break;
			case Types.BIGINT:
				((long[])array)[i] = (format == null) ? Long.parseLong(val) : ((Number)format.parseObject(val)).longValue();
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				((BigDecimal[])array)[i] = (format == null) ? new BigDecimal(val) : new BigDecimal(((Number)format.parseObject(val)).toString());
				break;
			case Types.FLOAT:
			case Types.REAL:
				Number num = (format == null) ? Float.valueOf(val) : (Number)format.parseObject(val);
				((float[])array)[i] = num.floatValue();
				break;
			case Types.DOUBLE:
				Number nb = (format == null) ? Double.valueOf(val) : (Number)format.parseObject(val);
				((double[])array)[i] = nb.doubleValue();
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				((String[])array)[i] = val;
				break;
			case Types.DATE:
				// Without a format, a SimpleDateFormat with the default pattern for the default
				// locale is used, so the input must match that pattern.
				Date dt1 = (format == null) ? new SimpleDateFormat().parse(val) : ((SimpleDateFormat)format).parse(val);
				((java.sql.Date[])array)[i] = new java.sql.Date(dt1.getTime());
				break;
			case Types.TIME:
				Date dt2 = (format == null) ? new SimpleDateFormat().parse(val) : ((SimpleDateFormat)format).parse(val);
				((Time[])array)[i] = new Time(dt2.getTime());
				break;
			case Types.TIMESTAMP:
				Date dt3 = (format == null) ? new SimpleDateFormat().parse(val) : ((SimpleDateFormat)format).parse(val);
				((Timestamp[])array)[i] = new Timestamp(dt3.getTime());
				break;
			}
		}
	}

	public ArrayImpl() {
	}

	public ArrayImpl(int baseType,Format format) {
		this.baseType = baseType;
		this.format = format;
	}


	public Object getArray() throws SQLException {
		return array;
	}

	public Object getArray(Map map) throws SQLException {
		return null;
	}

	public Object getArray(long index,int count) throws SQLException {
		return null;
	}

	public Object getArray(long index,int count,Map map) throws SQLException {
		return null;
	}

	public ResultSet getResultSet() throws SQLException {
		return null;
	}

	public ResultSet getResultSet(Map map) throws SQLException {
		return null;
	}

	public ResultSet getResultSet(long index,int count) throws SQLException {
		return null;
	}

	public ResultSet getResultSet(long index,int count,Map map) throws SQLException {
		return null;
	}

	public int getBaseType() throws SQLException {
		return baseType;
	}

	public void setBaseType(int baseType) throws SQLException {
		this.baseType = baseType;
	}

	/**
	 * The element class must match the casts in setValue for the same type. Any unlisted type,
	 * such as ARRAY, returns null.
	 */
	private Object createArray() {
		switch (baseType) {
		case Types.BIT:
			return new boolean[length];
		case Types.TINYINT:
			return new byte[length];
		case Types.SMALLINT:
			return new short[length];
		case Types.INTEGER:
			return new int[length];
		case Types.BIGINT:
			return new long[length];
		case Types.DECIMAL:
		case Types.NUMERIC:
			return new BigDecimal[length];
		case Types.FLOAT:
		case Types.REAL:
			return new float[length];
		case Types.DOUBLE:
			return new double[length];
		case Types.DATE:
			return new java.sql.Date[length];
		case Types.TIME:
			return new Time[length];
		case Types.TIMESTAMP:
			return new Timestamp[length];
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return new String[length];
		}
		return null;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Type codes not listed below, including ones setValue cannot fill, report "VARCHAR"; ARRAY is
	 * named here even though createArray has no case for it.
	 */
	public String getBaseTypeName() throws SQLException {
		String result="VARCHAR";
		switch(baseType) {
		case Types.ARRAY:
			result = "ARRAY";
			break;
		case Types.BIT:
			result = "BIT";
			break;
		case Types.BIGINT:
			result = "BIGINT";
			break;
		case Types.CHAR:
			result = "CHAR";
			break;
		case Types.TINYINT:
			result = "TINYINT";
			break;
		case Types.DATE:
			result = "DATE";
			break;
		case Types.DECIMAL:
			result = "DECIMAL";
			break;
		case Types.DOUBLE:
			result = "DOUBLE";
			break;
		case Types.FLOAT:
			result = "FLOAT";
			break;
		case Types.NUMERIC:
			result = "NUMERIC";
			break;
		case Types.INTEGER:
			result = "INTEGER";
			break;
		case Types.LONGVARCHAR:
			result = "LONGVARCHAR";
			break;
		case Types.REAL:
			result = "REAL";
			break;
		case Types.SMALLINT:
			result = "SMALLINT";
			break;
		case Types.TIME:
			result = "TIME";
			break;
		case Types.TIMESTAMP:
			result = "TIMESTAMP";
			break;
		}
		return result;
	}

    // JDBC 4 and later methods, which this class does not offer.
    public void free() throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
