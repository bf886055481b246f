/*
 * Static helpers that translate between java.sql.Types codes, short type names such as "Integer",
 * and Java classes, and that give a default precision and scale per SQL type. mapClassToSQLType
 * uses getParamType to turn array classes into names like "byte[]". getClass uses loadClass to
 * resolve primitive names. mapTypeToClass fills a set of static Class caches on first use through
 * classForName. The mappings are not exact inverses: CHAR goes to "String", which comes back as
 * VARCHAR, and LONGVARBINARY maps to the class String while byte[] maps to LONGVARBINARY.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Array;
import java.sql.SQLException;

public class TypeTools {

    /**
     * Returns 5 decimal places for DECIMAL and NUMERIC and 0 for every other code.
     */
    public static final int defaultScale (int type) {
	int	dp = 0;

	switch (type) {
	  case java.sql.Types.DECIMAL:
	  case java.sql.Types.NUMERIC:
	    dp = 5;
	    break;
	  
	}

	return dp;
    }

    /**
     * Resolves a class name that may carry "[" marks for array dimensions. Only the text before
     * the first "[" names the element type, and the loop counts nothing but further "[" marks, so
     * "int[][]" and "int[5][]" both give int[][].
     */
    public static final Class getClass (String type) throws ClassNotFoundException {
	Class clazz = null;
	String baseName = null;
	int index = type.indexOf ("[");
	if ( index != -1 ) {
	    baseName = type.substring (0, index);
	
	    type = type.substring (index + 1);
	    int count = 1;
	    // Counts the remaining "[" marks; for "int[][]" the text after the first mark is "][]",
	    // which holds one more, so count ends at 2.
	    while ( (index = type.indexOf ("[")) != -1 ) {
		count++;
		type = type.substring (index + 1);
	    }

	    // loadClass is needed here because Class.forName cannot resolve primitive names such as
	    // "int".
	    clazz = loadClass (baseName);
	    // one empty dimension per "[" found
	    clazz = Array.newInstance (clazz, new int [count]).getClass ();
	}
	else
	    clazz = loadClass (type);

	return clazz;
    }
    /**
     * Gives the short type name that mapTypeToInt reads back. REAL and FLOAT share "Float",
     * LONGVARBINARY gives "LongVarChar", and unlisted codes such as OTHER give "Unknow".
     */
    public static final String mapTypeToString (int type) {
	String result = "Unknow";
	switch (type) {
	  case java.sql.Types.CHAR:
	  case java.sql.Types.VARCHAR:
	    result = "String";
	    break;
	  case java.sql.Types.DECIMAL:
	  case java.sql.Types.NUMERIC:
	    result = "Decimal";
	    break;
	  case java.sql.Types.BIT:
	    result = "Boolean";
	    break;
	  case java.sql.Types.TINYINT:
	    result = "Byte";
	    break;
	  case java.sql.Types.SMALLINT:
	    result = "Short";
	    break;
	  case java.sql.Types.INTEGER:
	    result = "Integer";
	    break;
	  case java.sql.Types.BIGINT:
	    result = "Long";
	    break;
	  case java.sql.Types.REAL:
	  case java.sql.Types.FLOAT:
	    result = "Float";
	    break;
	  case java.sql.Types.DOUBLE:
	    result = "Double";
	    break;
	  case java.sql.Types.LONGVARBINARY:
	    result = "LongVarChar";
	    break;
	  case java.sql.Types.DATE:
	    result = "Date";
	    break;
	  case java.sql.Types.TIME:
	    result = "Time";
	    break;
	  case java.sql.Types.TIMESTAMP:
	    result = "Timestamp";
	}

	return result;
    }


	/**
	 * Case-insensitive inverse of mapTypeToString. Any unmatched name, "Unknow" included, falls
	 * back to VARCHAR, and a null name throws NullPointerException. Example: "float" gives FLOAT,
	 * not REAL.
	 */
	public static final int mapTypeToInt (String type) {
		int result = java.sql.Types.VARCHAR;
		if ( type.equalsIgnoreCase ("String") )
			result = java.sql.Types.VARCHAR;
		else if ( type.equalsIgnoreCase ("Decimal") )
			result = java.sql.Types.DECIMAL;
		else if ( type.equalsIgnoreCase ("Boolean") )
			result = java.sql.Types.BIT;
		else if ( type.equalsIgnoreCase ("Byte") )
			result = java.sql.Types.TINYINT;
		else if ( type.equalsIgnoreCase ("Short") )
			result = java.sql.Types.SMALLINT;
		else if ( type.equalsIgnoreCase ("Integer") )
			result = java.sql.Types.INTEGER;
		else if ( type.equalsIgnoreCase ("Long") )
			result = java.sql.Types.BIGINT;
		else if ( type.equalsIgnoreCase ("Float") )
			result = java.sql.Types.FLOAT;
		else if ( type.equalsIgnoreCase ("Double") )
			result = java.sql.Types.DOUBLE;
	 	else if ( type.equalsIgnoreCase ("LongVarChar") ) 
			result = java.sql.Types.LONGVARBINARY;
		else if ( type.equalsIgnoreCase ("Date") )
			result = java.sql.Types.DATE;
		else if ( type.equalsIgnoreCase ("Time") )
			result = java.sql.Types.TIME;
		else if ( type.equalsIgnoreCase ("Timestamp") )
			result = java.sql.Types.TIMESTAMP;	

		return result;
	}



    /**
     * CHAR and VARCHAR default to 255, DECIMAL and NUMERIC to 10 digits, and everything else to 0;
     * together with defaultScale, a DECIMAL defaults to 10 digits with 5 after the point.
     */
    public static final int defaultPrecision (int type) {
	int	prec = 0;

	switch (type) {
	 case java.sql.Types.CHAR:
	 case java.sql.Types.VARCHAR:
	    prec = 255;
	    break;
	 case java.sql.Types.DECIMAL:
	 case java.sql.Types.NUMERIC:
	    prec = 10;
	    break;
	}

	return prec;
    }

    /**
     * Classes that mapTypeToClass looks up on first use and reuses afterwards; null means not yet
     * loaded.
     */
    private static Class objectClass	= null;
    private static Class bigDecimalClass= null;
    private static Class stringClass	= null;
    private static Class sqlDateClass	= null;
    private static Class sqlTimeClass	= null;
    private static Class sqlTimestampClass = null;

    /**
     * Compares the name from getParamType, so wrappers and primitives map alike and byte[] is
     * matched by its readable name rather than "[B". Float and float become REAL and BigDecimal
     * becomes NUMERIC; any other class, other arrays included, gives OTHER.
     */
    public static final int mapClassToSQLType (Class clazz) {
	String paramType = getParamType(clazz);
	int result = java.sql.Types.OTHER;

	if ( paramType.equals ("java.lang.String") )
	    result = java.sql.Types.VARCHAR;
	else if ( paramType.equals ("java.math.BigDecimal") )
	    result = java.sql.Types.NUMERIC;
	else if ( paramType.equals ("java.lang.Boolean") )
	    result = java.sql.Types.BIT;
	else if ( paramType.equals ("java.lang.Short") )
	    result = java.sql.Types.SMALLINT;
	else if ( paramType.equals ("java.lang.Integer") )
	    result = java.sql.Types.INTEGER;
	else if ( paramType.equals ("java.lang.Long") )
	    result = java.sql.Types.BIGINT;
	else if ( paramType.equals ("java.lang.Float") )
	    result = java.sql.Types.REAL;
	else if ( paramType.equals ("java.lang.Double") )
	    result = java.sql.Types.DOUBLE;
	else if ( paramType.equals ("java.lang.Byte") )
	    result = java.sql.Types.TINYINT;
	else if ( paramType.equals ("boolean") )
	    result = java.sql.Types.BIT;
	else if ( paramType.equals ("byte") )
	    result = java.sql.Types.TINYINT;
	else if ( paramType.equals ("short") )
	    result = java.sql.Types.SMALLINT;
	else if ( paramType.equals ("int") )
	    result = java.sql.Types.INTEGER;
	else if ( paramType.equals ("long") )
	    result = java.sql.Types.BIGINT;
	else if ( paramType.equals ("float") )
	    result = java.sql.Types.REAL;
	else if ( paramType.equals ("double") )
	    result = java.sql.Types.DOUBLE;	
	else if ( paramType.equals ("byte[]") )
	    result = java.sql.Types.LONGVARBINARY;
	else if ( paramType.equals ("java.sql.Date") )
	    result = java.sql.Types.DATE;
	else if ( paramType.equals ("java.sql.Time") )
	    result = java.sql.Types.TIME;
	else if ( paramType.equals ("java.sql.Timestamp") )
	    result = java.sql.Types.TIMESTAMP;

	return result;
    }

    /**
     * Starts from Object, so any code not listed, such as OTHER or LONGVARCHAR, yields Object. BIT
     * and the integer and floating codes give primitive classes, while text, LONGVARBINARY,
     * decimal and date codes give object classes. A failed lookup surfaces as NoClassDefFoundError
     * from classForName.
     */
    public static final Class mapTypeToClass (int sqlType) throws SQLException {
	Class clazz = null;

	if ( objectClass != null )
	    clazz = objectClass;
	else {
	    clazz = classForName ("java.lang.Object");
	    objectClass = clazz;
	}

	switch (sqlType) {
	  case java.sql.Types.BIT:
	    clazz = boolean.class;
	    break;
	  case java.sql.Types.CHAR:
	  case java.sql.Types.VARCHAR:
	  case java.sql.Types.LONGVARBINARY:
	    // The assignment inside the conditional both stores the cache and yields the class.
	    clazz = (stringClass != null)? stringClass : (stringClass = classForName ("java.lang.String"));
	    break;
	  case java.sql.Types.DECIMAL:
	  case java.sql.Types.NUMERIC:
	    clazz = (bigDecimalClass != null)? bigDecimalClass : (bigDecimalClass = classForName ("java.math.BigDecimal"));
	    break;
	  case java.sql.Types.TINYINT:
	    clazz = byte.class;
	    break;
	  case java.sql.Types.SMALLINT:
	    clazz = short.class;
	    break;
	  case java.sql.Types.INTEGER:
	    clazz = int.class;
	    break;
	  case java.sql.Types.BIGINT:
	    clazz = long.class;
	    break;
	  case java.sql.Types.REAL:
	  case java.sql.Types.FLOAT:
	    clazz = float.class;
	    break;
	  case java.sql.Types.DOUBLE:
	    clazz = double.class;
	    break;
	  case java.sql.Types.DATE:
	    clazz = (sqlDateClass != null)? sqlDateClass : (sqlDateClass = classForName ("java.sql.Date"));
	    break;
	  case java.sql.Types.TIME:
	    clazz = (sqlTimeClass != null)? sqlTimeClass : (sqlTimeClass = classForName ("java.sql.Time"));
	    break;
	  case java.sql.Types.TIMESTAMP:
	    clazz = (sqlTimestampClass != null)? sqlTimestampClass : (sqlTimestampClass = classForName ("java.sql.Timestamp"));
	    break;
	}

	return clazz;
    }

    /**
     * Builds a source-style name: for int[][].class, getName gives "[[I", the loop unwraps two
     * levels to "int", and the result is "int[][]". Non-array classes keep their getName
     * unchanged, e.g. "java.lang.String"; a null class throws NullPointerException.
     */
    public static final String getParamType (Class clazz) {
	String paramType = clazz.getName();
	Class compClass = clazz;
	String compType = null;
	int dim = 0;
	while ( compClass != null && compClass.isArray() ) {
	    compClass = compClass.getComponentType ();
	    compType = compClass.getName ();
	    dim++;
	}

	if ( dim != 0 ) {
	    paramType = compType;
	    for (int i = 0; i < dim; i++)
		paramType += "[]";
	}

	return paramType;
    }


	 /**
	  * Primitive names are matched first because Class.forName only loads reference types; every
	  * other name goes to Class.forName and may throw ClassNotFoundException.
	  */
	 private static final Class loadClass (String type) throws ClassNotFoundException {
		Class result = null;
		
		if (type.equals ("int")) {
		  result = int.class;
		} else if (type.equals ("short")) {
		  result = short.class;
		} else if (type.equals ("float")) {
		  result = float.class;
		} else if (type.equals ("long")) {
		  result = long.class;
		} else if (type.equals ("byte")) {
		  result = byte.class;
		} else if (type.equals ("boolean")) {
		  result = boolean.class;
		} else if (type.equals ("double")) {
		  result = double.class;
		} else {		
		  Class clazz = Class.forName (type);
		  result = clazz;			
		}


		return result;
	 }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so
     * mapTypeToClass needs no catch for it.
     */
    private static Class classForName (String name) {
	Class clazz = null;

	try {
	    clazz = Class.forName (name);
	} catch (ClassNotFoundException cnfe) {
	   throw new NoClassDefFoundError(cnfe.getMessage());	   	   
	}

	return clazz;
    }
}
