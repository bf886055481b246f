/*
 * Defines the integer type codes used by the formula layer and converts among codes, display
 * names, value classes and JDBC column types. Codes 0 to 11 are scalar types, 12 to 22 arrays, 23
 * to 30 ranges and 31 a security context, while 33 to 36 are variance codes that each stand for a
 * family of types. A static initializer loads one value class per code 0 to 31 into classByType
 * and builds the reverse map typeCodes from class to code, so every lookup here depends on that
 * table being filled. A class that cannot be loaded makes initialization of DataTypeDef fail.
 * makeData turns a code into a fresh value, isAssignableFrom decides which codes may stand in for
 * others, and SqlToFml maps java.sql.Types codes onto the scalar codes.
 */
package jet.formula;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

import org.apache.log4j.Category;

public class DataTypeDef extends DataType {
	/**
	 * array and range are boundary markers, not family members: array equals the IMAGE code 11 and
	 * range equals IMAGEARRAY 22, so each family starts at its marker plus 1, and isArray and
	 * isRange test with > and <= against them.
	 */
	public static final int array = 11;
	public static final int INTEGERARRAY = array+1;
	public static final int NUMBERARRAY = array+2;
	public static final int CURRENCYARRAY = array+3;
	public static final int BOOLEANARRAY = array+4;
	public static final int STRINGARRAY = array+5;
	public static final int DATEARRAY = array+6;
	public static final int TIMEARRAY = array+7;
	public static final int DATETIMEARRAY = array+8;
	public static final int BINARYARRAY = array+9;
	public static final int TEXTARRAY = array+10;
	public static final int IMAGEARRAY = array+11;
	public static final int range = 22;
	public static final int INTEGERRANGE = range+1;
	public static final int NUMBERRANGE = range+2;
	public static final int CURRENCYRANGE = range+3;
	public static final int BOOLEANRANGE = range+4;
	public static final int STRINGRANGE = range+5;
	public static final int DATERANGE = range+6;
	public static final int TIMERANGE = range+7;
	public static final int DATETIMERANGE = range+8;
	/**
	 * SECURITYCONTEXT is 31, above range, so isRange also reports true for it because that method
	 * only tests a lower bound.
	 */
	public static final int SECURITYCONTEXT = range+9;
	/**
	 * TOTALTYPE is 32, the count of concrete codes 0..31 and the length of classByType; typeNames
	 * and typeClass hold 32 entries as well.
	 */
	public static final int TOTALTYPE = SECURITYCONTEXT+1;

	/**
	 * Variance codes 33..36 lie past TOTALTYPE and have no slot in typeNames or classByType, so
	 * toString, toTypeString and DataTypeToClass throw on them and makeData returns null; they
	 * come only from the typeCodes entries for base classes and from isAssignableFrom.
	 */
	public static final int NUMVARIANCE = TOTALTYPE+1;
	public static final int TIMEVARIANCE = TOTALTYPE+2;
	public static final int ARYVARIANCE = TOTALTYPE+3;
	public static final int RNGVARIANCE = TOTALTYPE+4;

    /**
     * Indexed by type code, and each name keeps its surrounding single quotes, which toTypeString
     * strips.
     */
    private static final String[] typeNames = {
        "'UNKNOWN TYPE'", "'INTEGER'","'NUMBER'",     "'CURRENCY'",      "'BOOLEAN'",      "'STRING'",    "'DATE'",
        "'TIME'",         "'DATETIME'","'BINARY'",    "'LONGSTRING'",    "'IMAGE'",        "'INTEGERARRAY'",  // 12
        "'NUMBERARRAY'", "'CURRENCYARRAY'", "'BOOLEANARRAY'", "'STRINGARRAY'", "'DATEARRAY'", "'TIMEARRAY'", "'DATETIMEARRAY'", "'BINARYARRAY'", "'LONGSTRINGARRAY'", "'IMAGEARRAY'", // 22
        "'INTEGERRANGE'","'NUMBERRANGE'", "'CURRENCYRANGE'", "'BOOLEANRANGE'", "'STRINGRANGE'", "'DATERANGE'", "'TIMERANGE'", "'DATETIMERANGE'", "'SECURITYCONTEXT'" // 31
    };

    /**
     * Short class names laid out in the same order as the codes 0..31.
     */
    public static final String typeClass[] = {
        "fDbField",     "DbBigInt",      "DbDouble",      "fCurrency",     "DbBit",          "DbChar",
        "DbDate",       "DbTime",        "DbTimestamp",   "DbBinary",      "fText",          "fImage",          // 11
        "fIntArray",    "fNumArray",     "fCurArray",     "fBoolArray",    "fStrArray",      "fDateArray",      "fTimeArray", "fDateTimeArray", "fBinaryArray", "fTextArray", "fImageArray",
        "fIntRange",    "fNumRange",     "fCurRange",     "fBoolRange",    "fStrRange",      "fDateRange",      "fTimeRange", "fDateTimeRange", "DbSecurityContext"
    };

    /**
     * Filled by the static block below; the index is the type code.
     */
    private static Class classByType[] = new Class[TOTALTYPE];

    /**
     * Reverse of classByType plus four base classes mapped to variance codes; keys match by exact
     * Class, so a subclass not registered here is not found.
     */
    private static  Hashtable typeCodes;

    private static JRLogger log = (JRLogger) JRLogger.getLogger(DataTypeDef.class.getName());
    /**
     * Resolved eagerly during class initialization, so a missing class makes loading DataTypeDef
     * fail.
     */
    private static Class fDbFieldClass = classForName("jet.formula.fDbField");
    

    /**
     * type is the target and from the source: (3, 1) is true because an integer fits currency, (1,
     * 3) is false, (NUMVARIANCE, 2) is true, and target 0 accepts any source. Codes with no case
     * of their own, such as strings, arrays and ranges, fall to exact equality, so (5, 5) is true
     * and (5, 10) false.
     */
    public static boolean isAssignableFrom(int type, int from) {
    	switch(type) { // to
		  case 0: // unknown type
			  return true;
		  case 2: // number
		  case 1: // integer
			  switch(from) { // from
			  case 1:
			  case 2:
				  return true;
			  }
			  return false;
		  case 3: // currency
			  switch(from) { // from
			  case 1:
			  case 2:
			  case 3:
				  return true;
			  }
			  return false;
		  case NUMVARIANCE:
			  switch(from) { // from
			  case 1:
			  case 2:
			  case 3:
				  return true;
			  }
			  return false;
		  case TIMEVARIANCE:
			  switch(from) { // from
			  case 6: // date
			  case 7: // time
			  case 8: // datetime
				  return true;
			  }
			  return false;
		  // ARYVARIANCE accepts codes 12..22, and RNGVARIANCE accepts any code above 22 through
		  // isRange.
		  case ARYVARIANCE:
			  return isArray(from);
		  case RNGVARIANCE:
			  return isRange(from);
		  }
		  return from == type;
	  }

    // maps a java.sql.Types code to an index into typeNames
    public final static int SqlToFml(int tp, boolean isCurr)
    {
        // isCurr only affects integer and floating kinds, turning them into 3; for example
        // Types.DECIMAL gives 2, or 3 when isCurr is true, while Types.DATE gives 6 either way.
        switch (tp) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                if(isCurr) {
                    return 3;
                } else {
                    return 1;
                }
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                if(isCurr) {
                    return 3;
                } else {
                    return 2;
                }
            case Types.BIT:
                return 4;
            case Types.CHAR:
            case Types.VARCHAR:
                return 5;
            case Types.TIMESTAMP:
                return 8;
            case Types.DATE:
                return 6;
            case Types.TIME:
                return 7;
            case Types.LONGVARBINARY:
            // The literal codes 2004 and 2005 are grouped with LONGVARBINARY (11) and LONGVARCHAR
            // (10).
            case 2004:
                return 11;
            case Types.VARBINARY:
            case Types.BINARY:
                return 9;
            case Types.LONGVARCHAR:
            case 2005:
                return 10;
            // Any SQL type not listed above maps to 0, the unknown code.
            default: return 0;
        }
    }


    /**
     * The two branches cover every int, so the result equals type <= 11; 0 and negative values
     * count as basic, while arrays, ranges and variance codes do not.
     */
    public final static boolean isBasic(int type) {
        boolean res=false;
        if(type>DataTypeDef.array) {
            res=false;
        } else if(type<=DataTypeDef.array) {
            res=true;
        }
        return res;
    }


    /**
     * Returns the quoted form, so toString(1) gives 'INTEGER' with quotes; codes outside 0..31
     * throw ArrayIndexOutOfBoundsException.
     */
    public static String toString(int type) {
        return typeNames[type];
    }
    public static String toTypeString(int type) {
    	// Drops the first and last character, turning 'DATETIME' into DATETIME.
    	return typeNames[type].substring(1, typeNames[type].length() - 1);
    }

    /**
     * Code 0 yields the DbValue class; codes 32 and above are out of bounds.
     */
    public static Class DataTypeToClass(int type) {
        return classByType[type];
    }
    /**
     * Only a lower bound is tested, so the result is true for 23..30 and also for 31 and 33..36.
     */
    final static public boolean isRange(int type) {
        return (type>DataTypeDef.range);
    }
    /**
     * 0 counts as a variance along with 33..36, matching isAssignableFrom, where target 0 accepts
     * any source.
     */
    final static public boolean isVariance(int type) {
    	switch(type) {
    	case 0:
    	case NUMVARIANCE:
    	case ARYVARIANCE:
    	case RNGVARIANCE:
    	case TIMEVARIANCE:
    		return true;
    	}
        return false;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, which makeData's catch of
     * Exception does not handle and which, raised from the static block, aborts class
     * initialization.
     */
    private static java.lang.Class classForName(java.lang.String name) {
        try {
            return java.lang.Class.forName(	name);
        }
        catch(java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Cache fields start as null, so each conditional in the static block loads its class on the
	 * first pass and stores it here.
	 */
	private static Class dbValueClass;
	private static Class dbBigIntClass;
	private static Class dbDoubleClass;
	private static Class fCurrencyClass;
	private static Class dbBitClass;
	private static Class dbCharClass;
	private static Class dbDateClass;
	private static Class dbTimeClass;
	private static Class dbTimestampClass;
	private static Class dbBinaryClass;
	private static Class fTextClass;
	private static Class fImageClass;
	private static Class fIntArrayClass;
	private static Class fNumArrayClass;
	private static Class fCurArrayClass;
	private static Class fBoolArrayClass;
	private static Class fStrArrayClass;
	private static Class fDateArrayClass;
	private static Class fTimeArrayClass;
	private static Class fDateTimeArrayClass;
	private static Class fBinaryArrayClass;
	private static Class fTextArrayClass;
	private static Class fImageArrayClass;
	private static Class fIntRangeClass;
	private static Class fNumRangeClass;
	private static Class fCurRangeClass;
	private static Class fBoolRangeClass;
	private static Class fStrRangeClass;
	private static Class fDateRangeClass;
	private static Class fTimeRangeClass;
	private static Class fDateTimeRangeClass;
	private static Class dbSecurityContextClass;
	private static Class dbNumberClass;
	private static Class dbDateTimeClass;
	private static Class fArrayClass;
	private static Class fRangeClass;

	static {
		// Indices must follow the type codes exactly, because makeData, DataTypeToClass and
		// ClassToDataType all index or key by this order.
		classByType[0] = dbValueClass != null ? dbValueClass : (dbValueClass = classForName("jet.connect.DbValue"));
		classByType[1] = dbBigIntClass != null ? dbBigIntClass : (dbBigIntClass = classForName("jet.connect.DbBigInt"));
		classByType[2] = dbDoubleClass != null ? dbDoubleClass : (dbDoubleClass = classForName("jet.connect.DbDouble"));
		classByType[3] = fCurrencyClass != null ? fCurrencyClass : (fCurrencyClass = classForName("jet.formula.fCurrency"));
		classByType[4] = dbBitClass != null ? dbBitClass : (dbBitClass = classForName("jet.connect.DbBit"));
		classByType[5] = dbCharClass != null ? dbCharClass : (dbCharClass = classForName("jet.connect.DbChar"));
		classByType[6] = dbDateClass != null ? dbDateClass : (dbDateClass = classForName("jet.connect.DbDate"));
		classByType[7] = dbTimeClass != null ? dbTimeClass : (dbTimeClass = classForName("jet.connect.DbTime"));
		classByType[8] = dbTimestampClass != null ? dbTimestampClass : (dbTimestampClass = classForName("jet.connect.DbTimestamp"));
		classByType[9] = dbBinaryClass != null ? dbBinaryClass : (dbBinaryClass = classForName("jet.connect.DbBinary"));
		classByType[10] = fTextClass != null ? fTextClass : (fTextClass = classForName("jet.formula.fText"));
		classByType[11] = fImageClass != null ? fImageClass : (fImageClass = classForName("jet.formula.fImage"));
		classByType[12] = fIntArrayClass != null ? fIntArrayClass : (fIntArrayClass = classForName("jet.formula.fIntArray"));
		classByType[13] = fNumArrayClass != null ? fNumArrayClass : (fNumArrayClass = classForName("jet.formula.fNumArray"));
		classByType[14] = fCurArrayClass != null ? fCurArrayClass : (fCurArrayClass = classForName("jet.formula.fCurArray"));
		classByType[15] = fBoolArrayClass != null ? fBoolArrayClass : (fBoolArrayClass = classForName("jet.formula.fBoolArray"));
		classByType[16] = fStrArrayClass != null ? fStrArrayClass : (fStrArrayClass = classForName("jet.formula.fStrArray"));
		classByType[17] = fDateArrayClass != null ? fDateArrayClass : (fDateArrayClass = classForName("jet.formula.fDateArray"));
		classByType[18] = fTimeArrayClass != null ? fTimeArrayClass : (fTimeArrayClass = classForName("jet.formula.fTimeArray"));
		classByType[19] = fDateTimeArrayClass != null ? fDateTimeArrayClass : (fDateTimeArrayClass = classForName("jet.formula.fDateTimeArray"));
		classByType[20] = fBinaryArrayClass != null ? fBinaryArrayClass : (fBinaryArrayClass = classForName("jet.formula.fBinaryArray"));
		classByType[21] = fTextArrayClass != null ? fTextArrayClass : (fTextArrayClass = classForName("jet.formula.fTextArray"));
		classByType[22] = fImageArrayClass != null ? fImageArrayClass : (fImageArrayClass = classForName("jet.formula.fImageArray"));
		classByType[23] = fIntRangeClass != null ? fIntRangeClass : (fIntRangeClass = classForName("jet.formula.fIntRange"));
		classByType[24] = fNumRangeClass != null ? fNumRangeClass : (fNumRangeClass = classForName("jet.formula.fNumRange"));
		classByType[25] = fCurRangeClass != null ? fCurRangeClass : (fCurRangeClass = classForName("jet.formula.fCurRange"));
		classByType[26] = fBoolRangeClass != null ? fBoolRangeClass : (fBoolRangeClass = classForName("jet.formula.fBoolRange"));
		classByType[27] = fStrRangeClass != null ? fStrRangeClass : (fStrRangeClass = classForName("jet.formula.fStrRange"));
		classByType[28] = fDateRangeClass != null ? fDateRangeClass : (fDateRangeClass = classForName("jet.formula.fDateRange"));
		classByType[29] = fTimeRangeClass != null ? fTimeRangeClass : (fTimeRangeClass = classForName("jet.formula.fTimeRange"));
		classByType[30] = fDateTimeRangeClass != null ? fDateTimeRangeClass : (fDateTimeRangeClass = classForName("jet.formula.fDateTimeRange"));
		classByType[31] = dbSecurityContextClass != null ? dbSecurityContextClass : (dbSecurityContextClass = classForName("jet.connect.DbSecurityContext"));

	    // 50 is only the initial capacity; the map ends with 32 class entries plus 4 variance
	    // entries.
	    typeCodes = new Hashtable(50);

	    // Relies on every slot of classByType being set above, since Hashtable.put throws
	    // NullPointerException on a null key.
	    for(int i=0; i< classByType.length; i++) {
	        typeCodes.put(classByType[i], new Integer(i));
	    }

	    // abstract base classes map to the variance codes
	    typeCodes.put(dbNumberClass != null ? dbNumberClass : (dbNumberClass = classForName("jet.connect.DbNumber")), new Integer(NUMVARIANCE));
	    // As with DbNumber giving 33, DbDateTime gives 34, fArray 35 and fRange 36 through
	    // ClassToDataType.
	    typeCodes.put(dbDateTimeClass != null ? dbDateTimeClass : (dbDateTimeClass = classForName("jet.connect.DbDateTime")), new Integer(TIMEVARIANCE));
	    typeCodes.put(fArrayClass != null ? fArrayClass : (fArrayClass = classForName("jet.formula.fArray")), new Integer(ARYVARIANCE));
	    typeCodes.put(fRangeClass != null ? fRangeClass : (fRangeClass = classForName("jet.formula.fRange")), new Integer(RNGVARIANCE));
	}
	
	/**
	 * Codes 0..11 get a column description from DataType.toDbColDesc(type, -1, -1), and codes
	 * 1..11 are constructed directly with it. Code 0 and codes 12..31 go through the no-argument
	 * constructor of classByType[type], so the description built for 0 is not passed on.
	 */
	public static DbValue makeData(int type) {
        try {
            DbColDesc desc =  null;
            if(isBasic(type)) {
                desc = DataType.toDbColDesc(type, -1, -1);
            }
            switch(type) {
                case 1:  return (new DbBigInt(desc));
                case 2:  return (new DbDouble(desc));
                case 3:  return (new fCurrency(desc));
                case 4:  return (new DbBit(desc));
                case 5:  return (new DbChar(desc));
                case 6:  return (new DbDate(desc));
                case 7:  return (new DbTime(desc));
                case 8:  return (new DbTimestamp(desc));
                case 9:  return (new DbBinary(desc));
                case 10: return (new fText(desc));
                case 11: return (new fImage(desc));
            }
            return (DbValue)(classByType[type]).newInstance();
        }
        catch(Exception e) {
        	// Any Exception, such as ArrayIndexOutOfBoundsException for a variance code like 33 or
        	// a failed newInstance, is logged at error level and turns into a null return, so
        	// callers must check for null.
        	if(log.isErrorEnabled()) ((Category) log).error("", e);
        }
        return null;
    }

	final static public boolean isArray(int type) {
	    // Bounds are 12..22 inclusive: 11 (image) is excluded and 22 (image array) included.
	    return (type>DataTypeDef.array && type<=DataTypeDef.range);
	}

	/**
	 * Looks up the exact class: the DbChar class gives 5 and fRange gives 36, while a class with
	 * no entry makes get return null and intValue throw NullPointerException.
	 */
	public static int ClassToDataType(Class clazz) throws Exception {
		Integer type = (Integer)typeCodes.get(clazz);
		return type.intValue();
	}

}
