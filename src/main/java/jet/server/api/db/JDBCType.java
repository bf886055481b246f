/*
 * Typed wrapper for java.sql.Types codes. A static initializer reflects over every declared field
 * of java.sql.Types to build name-to-code, code-to-name and code-to-instance maps. Public
 * constants supply fixed instances for common types. Instances compare by numeric code, hash by
 * type name and print as name:code.
 */
package jet.server.api.db;

import java.sql.Types;
import java.util.HashMap;

/**
 * JDBC数据类型表示类。
 * 这些类别分别是java.sql.Types 中所定义的类型。
 * 
 * @see java.sql.Types
 */
public final class JDBCType {
	/**
	 * The java.sql.Types code, set only by the private constructor.
	 */
	private int dataType;

	/**
	 * These maps are filled by the static block below; their declarations must stay above it,
	 * because static initializers run in textual order and the block would otherwise find them
	 * null.
	 */
	private static HashMap typeNameByCode = new HashMap();
	private static HashMap codeByName = new HashMap();
	private static HashMap instanceByCode = new HashMap();

	static {
		try {
			java.lang.reflect.Field[] field = Class.forName("java.sql.Types")
					.getDeclaredFields();

			for (int i = 0; i < field.length; i++) {
				String typeName = field[i].getName();
				// The fields are static, so the argument to getInt is ignored. The catch sits
				// outside the loop, so one failing field stops the fill and the maps keep only the
				// entries read so far.
				Integer code = new Integer(field[i].getInt(field[i]));

				typeNameByCode.put(code, typeName);
				codeByName.put(typeName, code);
				instanceByCode.put(code, new JDBCType(code.intValue()));
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/**
	 * 获得类型编号对应的类型名称。
	 * 
	 * @param dataType
	 *            类型编号
	 * @return 类型名称
	 */
	public static final String toString(int dataType) {
		// Returns null for a code that is not in the map.
		return (String) typeNameByCode.get(new Integer(dataType));
	}

	/**
	 * 判断是否支持该类型编号。
	 * 
	 * @param dataType
	 *            类型编号
	 * @return 支持则true,否则false
	 */
	public static final boolean isSupported(int dataType) {
		return typeNameByCode.containsKey(new Integer(dataType));
	}

	/**
	 * 得到指定类型名称的类型编号。
	 * 
	 * @return 类型编号
	 */
	public static final int toInteger(String typeName) {
		// An unknown name makes the map return null and intValue throw NullPointerException, so
		// check isSupported(String) first.
		return ((Integer) codeByName.get(typeName)).intValue();
	}

	/**
	 * 判断是否支持该类型名称。
	 * 
	 * @param typeName
	 *            类型名称
	 * @return 支持则true,否则false
	 */
	public static final boolean isSupported(String typeName) {
		return codeByName.containsKey(typeName);
	}

	/**
	 * 取字段类的实例。
	 * 
	 * @param dataType
	 *            字段类别的编号
	 * @return 返回实例
	 */
	public static final JDBCType getJDBCType(int dataType) {
		// The map holds instances separate from the public constants, e.g. getJDBCType(Types.BIT)
		// equals BIT but is not the same object, so compare with equals rather than ==.
		return (JDBCType) instanceByCode.get(new Integer(dataType));
	}

	/**
	 * 指示字段类型是BIT。
	 * 
	 */
	final public static JDBCType BIT = new JDBCType(Types.BIT);

	/**
	 * 指示字段类型是TINYINT。
	 * 
	 */
	final public static JDBCType TINYINT = new JDBCType(Types.TINYINT);

	/**
	 * 指示字段类型是SMALLINT。
	 * 
	 */
	final public static JDBCType SMALLINT = new JDBCType(Types.SMALLINT);

	/**
	 * 指示字段类型是INTEGER。
	 * 
	 */
	final public static JDBCType INTEGER = new JDBCType(Types.INTEGER);

	/**
	 * 指示字段类型是BIGINT。
	 * 
	 */
	final public static JDBCType BIGINT = new JDBCType(Types.BIGINT);

	/**
	 * 指示字段类型是FLOAT。
	 * 
	 */
	final public static JDBCType FLOAT = new JDBCType(Types.FLOAT);

	/**
	 * 指示字段类型是REAL。
	 * 
	 */
	final public static JDBCType REAL = new JDBCType(Types.REAL);

	/**
	 * 指示字段类型是DOUBLE。
	 * 
	 */
	final public static JDBCType DOUBLE = new JDBCType(Types.DOUBLE);

	/**
	 * 指示字段类型是NUMERIC。
	 */
	final public static JDBCType NUMERIC = new JDBCType(Types.NUMERIC);

	/**
	 * 指示字段类型是DECIMAL。
	 */
	final public static JDBCType DECIMAL = new JDBCType(Types.DECIMAL);

	/**
	 * 指示字段类型是CHAR。
	 */
	final public static JDBCType CHAR = new JDBCType(Types.CHAR);

	/**
	 * 指示字段类型是VARCHAR。
	 */
	final public static JDBCType VARCHAR = new JDBCType(Types.VARCHAR);

	/**
	 * 指示字段类型是LONGVARCHAR。
	 */
	final public static JDBCType LONGVARCHAR = new JDBCType(Types.LONGVARCHAR);

	/**
	 * 指示字段类型是DATE。
	 */
	final public static JDBCType DATE = new JDBCType(Types.DATE);

	/**
	 * 指示字段类型是TIME。
	 */
	final public static JDBCType TIME = new JDBCType(Types.TIME);

	/**
	 * 指示字段类型是TIMESTAMP。
	 */
	final public static JDBCType TIMESTAMP = new JDBCType(Types.TIMESTAMP);

	/**
	 * 指示字段类型是BINARY。
	 */
	final public static JDBCType BINARY = new JDBCType(Types.BINARY);

	/**
	 * 指示字段类型是VARBINARY。
	 */
	final public static JDBCType VARBINARY = new JDBCType(Types.VARBINARY);

	/**
	 * 指示字段类型是LONGVARBINARY。
	 */
	final public static JDBCType LONGVARBINARY = new JDBCType(
			Types.LONGVARBINARY);

	/**
	 * 指示字段类型是NULL。
	 */
	final public static JDBCType NULL = new JDBCType(Types.NULL);

	/**
	 * 指示字段类型是OTHER。
	 */
	final public static JDBCType OTHER = new JDBCType(Types.OTHER);

	/**
	 * 指示字段类型是JAVA_OBJECT。
	 */
	final public static JDBCType JAVA_OBJECT = new JDBCType(
			Types.JAVA_OBJECT);

	/**
	 * 指示字段类型是DISTINCT。
	 */
	final public static JDBCType DISTINCT = new JDBCType(Types.DISTINCT);

	/**
	 * 指示字段类型是STRUCT。
	 */
	final public static JDBCType STRUCT = new JDBCType(Types.STRUCT);

	/**
	 * 指示字段类型是ARRAY。
	 */
	final public static JDBCType ARRAY = new JDBCType(Types.ARRAY);

	/**
	 * 指示字段类型是BLOB。
	 */
	final public static JDBCType BLOB = new JDBCType(Types.BLOB);

	/**
	 * 指示字段类型是CLOB。
	 */
	final public static JDBCType CLOB = new JDBCType(Types.CLOB);

	/**
	 * 指示字段类型是REF。
	 */
	final public static JDBCType REF = new JDBCType(Types.REF);

	/**
	 * 指示字段类型是DATALINK。
	 */
	final public static JDBCType DATALINK = new JDBCType(Types.DATALINK);

	/**
	 * 指示字段类型是BOOLEAN。
	 */
	final public static JDBCType BOOLEAN = new JDBCType(Types.BOOLEAN);

	/**
	 * Private, so every instance is made inside this class.
	 */
	private JDBCType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Two instances are equal exactly when their type codes match.
	 */
	public boolean equals(Object o) {
		if (o instanceof JDBCType) {
			if (this.dataType != ((JDBCType) o).dataType) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Equal codes map to the same name, so this hash agrees with equals.
	 */
	public int hashCode() {
		return typeName().hashCode();
	}

	/**
	 * E.g. VARCHAR prints as VARCHAR:12.
	 */
	public String toString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(typeName()).append(":").append(dataType());

		return stringbuffer.substring(0);
	}

	/**
	 * 判断是否长度是可变的。
	 * 
	 * @return true：长度可变 false：长度不可变
	 */
	public boolean isVariationalSize() {
		// True for CHAR, VARCHAR, LONGVARCHAR, BINARY, VARBINARY and LONGVARBINARY; every other
		// code falls through to false.
		boolean result = false;
		switch (dataType) {
		case Types.VARBINARY:
		case Types.VARCHAR:
		case Types.LONGVARBINARY:
		case Types.LONGVARCHAR:
		case Types.BINARY:
		case Types.CHAR:
			result = true;
		}
		return result;
	}

	/**
	 * 获得类型名称。
	 * 
	 * @return 类型名称
	 */
	public String typeName() {
		return toString(dataType);
	}

	/**
	 * 获得类型编号。
	 * 
	 * @return 类型编号
	 */
	final public int dataType() {
		return dataType;
	}
}
