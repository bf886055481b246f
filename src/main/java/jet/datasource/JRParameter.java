package jet.datasource;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fCurrency;

/**
 * Holds one named, typed parameter: an integer type code, the value object and its text form. One
 * constructor takes the three directly; the other converts a ParamDesc by matching its type name
 * to a code and unwrapping its DbValue into a plain Java object. dataTypeToHVDataType maps codes
 * back to the same type names, and the VALUE_CLASS_ constants name a Java class for each code.
 */
public class JRParameter {
	public Object getValue() {
		return oValue;
	}

	/**
	 * Leaves sValue as it was, so getStringValue keeps returning the text captured when the object
	 * was built.
	 */
	public void setValue(Object oValue) {
		this.oValue = oValue;
	}

	public JRParameter(String strName, int iType, Object oValue) {
		this.strName = strName;
		this.iType = iType;
		this.oValue = oValue;
		// A null oValue throws NullPointerException here, because the text form is taken at once.
		sValue = this.oValue.toString();
	}

	public JRParameter(ParamDesc pd) {
		// The name is upper-cased, so a ParamDesc named "region" gives "REGION".
		strName = pd.getName().toUpperCase();
		String sType = pd.getType();
		DbValue dbValue = pd.getValue();
		// The text is taken from the DbValue before any conversion, so it is set even when no type
		// branch below matches.
		sValue = dbValue.toString();
		// Type names match case-insensitively, and each branch casts the DbValue to that type's
		// class, so a mismatched value throws ClassCastException. A name that matches no branch
		// leaves iType 0 and oValue null.
		if (sType.equalsIgnoreCase("Integer")) {
			iType = TYPE_INTEGER;
			// Integers widen to Long and numbers to Double, in line with VALUE_CLASS_INTEGER and
			// VALUE_CLASS_NUMBER. For example, an "Integer" parameter holding 42 gives iType 1 and
			// a Long 42.
			oValue = new Long(((DbBigInt) dbValue).get());
		} else if (sType.equalsIgnoreCase("Number")) {
			iType = TYPE_NUMBER;
			oValue = new Double(((DbDouble) dbValue).get());
		} else if (sType.equalsIgnoreCase("String")) {
			iType = TYPE_STRING;
			oValue = ((DbChar) dbValue).get();
		} else if (sType.equalsIgnoreCase("Currency")) {
			iType = TYPE_CURRENCY;
			oValue = ((fCurrency) dbValue).get();
		} else if (sType.equalsIgnoreCase("Boolean")) {
			iType = TYPE_BOOLEAN;
			oValue = new Boolean(((DbBit) dbValue).get());
		} else if (sType.equalsIgnoreCase("Date")) {
			iType = TYPE_DATE;
			oValue = ((DbDate) dbValue).getDate();
		} else if (sType.equalsIgnoreCase("Time")) {
			iType = TYPE_TIME;
			oValue = ((DbTime) dbValue).getTime();
		} else if (sType.equalsIgnoreCase("DateTime")) {
			iType = TYPE_DATETIME;
			oValue = ((DbTimestamp) dbValue).getTimestamp();
		}
	}

	/**
	 * Inverse of the constructor's name matching: it turns a type code back into its type name.
	 */
	public static String dataTypeToHVDataType(int iType) {
		switch (iType) {
		// Unknown codes break out to the final return, and TYPE_STRING has no case of its own, so
		// both give "String". For example, 5 and 99 each return "String".
		default:
			break;

		case TYPE_INTEGER:
			return "Integer";

		case TYPE_NUMBER:
			return "Number";

		case TYPE_CURRENCY:
			return "Currency";

		case TYPE_BOOLEAN:
			return "Boolean";

		case TYPE_DATE:
			return "Date";

		case TYPE_TIME:
			return "Time";

		case TYPE_DATETIME:
			return "DateTime";
		}
		return "String";
	}

	public String getStringValue() {
		return sValue;
	}

	/**
	 * Converts the checked ClassNotFoundException into an Error, so the method can run inside
	 * static field initializers.
	 */
	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public String getName() {
		return strName;
	}

	public void setName(String strName) {
		this.strName = strName;
	}

	public int getType() {
		return iType;
	}

	public void setType(int iType) {
		this.iType = iType;
	}

	/**
	 * Static fields initialize in textual order, so each cache is still null when its VALUE_CLASS_
	 * initializer runs. Every constant is therefore loaded once through loadClass, and the cache
	 * then holds the same Class object.
	 */
	private static Class cachedLongClass;
	private static Class cachedDoubleClass;
	private static Class cachedStringClass;
	private static Class cachedBigDecimalClass;
	private static Class cachedBooleanClass;
	private static Class cachedSqlDateClass;
	private static Class cachedSqlTimeClass;
	private static Class cachedSqlTimestampClass;
	public static final Class VALUE_CLASS_INTEGER = cachedLongClass != null ? cachedLongClass
			: (cachedLongClass = loadClass("java.lang.Long"));
	public static final Class VALUE_CLASS_NUMBER = cachedDoubleClass != null ? cachedDoubleClass
			: (cachedDoubleClass = loadClass("java.lang.Double"));
	public static final Class VALUE_CLASS_STRING = cachedStringClass != null ? cachedStringClass
			: (cachedStringClass = loadClass("java.lang.String"));
	public static final Class VALUE_CLASS_CURRENCY = cachedBigDecimalClass != null ? cachedBigDecimalClass
			: (cachedBigDecimalClass = loadClass("java.math.BigDecimal"));
	public static final Class VALUE_CLASS_BOOLEAN = cachedBooleanClass != null ? cachedBooleanClass
			: (cachedBooleanClass = loadClass("java.lang.Boolean"));
	public static final Class VALUE_CLASS_DATE = cachedSqlDateClass != null ? cachedSqlDateClass
			: (cachedSqlDateClass = loadClass("java.sql.Date"));
	public static final Class VALUE_CLASS_TIME = cachedSqlTimeClass != null ? cachedSqlTimeClass
			: (cachedSqlTimeClass = loadClass("java.sql.Time"));
	public static final Class VALUE_CLASS_DATETIME = cachedSqlTimestampClass != null ? cachedSqlTimestampClass
			: (cachedSqlTimestampClass = loadClass("java.sql.Timestamp"));
	/**
	 * Codes are not in name order: TYPE_CURRENCY is 3 and TYPE_STRING is 5.
	 */
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_NUMBER = 2;
	public static final int TYPE_STRING = 5;
	public static final int TYPE_CURRENCY = 3;
	public static final int TYPE_BOOLEAN = 4;
	public static final int TYPE_DATE = 6;
	public static final int TYPE_TIME = 7;
	public static final int TYPE_DATETIME = 8;
	/**
	 * These are the spellings the constructor matches and dataTypeToHVDataType returns, although
	 * both use string literals rather than these constants.
	 */
	protected static final String TYPE_NAME_INTEGER = "Integer";
	protected static final String TYPE_NAME_NUMBER = "Number";
	protected static final String TYPE_NAME_STRING = "String";
	protected static final String TYPE_NAME_CURRENCY = "Currency";
	protected static final String TYPE_NAME_BOOLEAN = "Boolean";
	protected static final String TYPE_NAME_DATE = "Date";
	protected static final String TYPE_NAME_TIME = "Time";
	protected static final String TYPE_NAME_DATETIME = "DateTime";
	/**
	 * These fields are public and set independently, so changing one directly or through a setter
	 * does not update the others.
	 */
	public String strName;
	public int iType;
	public Object oValue;
	public String sValue;

}
