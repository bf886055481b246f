/*
 * Describes one table column (owning table name, JDBC type, length, a bit set of constraint flags
 * and a display name) and builds value holders for it. Each holder made by createFieldValue is an
 * inner object tied to this field, so it uses the field's current JDBC type and length whenever a
 * value is stored or fetched through getValue. Non-character values are coerced by the static
 * convertObject toward a java.sql.Types code. Character columns are instead turned into strings
 * and cut to the field length on store. The typed getters run convertObject a second time toward
 * their own target type.
 */
package jet.server.db.core;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;

/**
 * <p>
 * JDBC数据字段的封装
 * </p>
 * 
 */
public final class FieldImpl extends AbstractDBObject implements Field,
	Cloneable
{
    /**
     * Kept in step with tableName by setParentTable; setTableName changes tableName alone and
     * leaves this reference as it is.
     */
    private Table parentTable;
    private JDBCType jdbcType;
    private String tableName;
    /**
     * Null until setDispName is called; while null, getDispName falls back to the field name.
     */
    private String dispName;
    /**
     * Character values longer than this are truncated in FieldValueImpl.setValue; 0 means no
     * limit.
     */
    private int size = 0;
    /**
     * 字段标志位：1 非空，2 自增，4 唯一，8 主键
     */
    private int flags = 0;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private int calculating = 0;

    /**
     * Compared with compareTo, so a BigDecimal zero of any scale, such as 0.00, converts to false
     * for BIT.
     */
    private static final BigDecimal ZERO = new BigDecimal("0");

    /**
     * 缺省方式创建
     */
    protected FieldImpl()
    {
    }

    /**
     * 根据字段名创建
     * 
     * @param name
     *            字段名称
     */
    public FieldImpl(String name)
    {
	// Each constructor that takes a name passes it through getUCName, as setFieldName does, so
	// names stay in one form.
	super(getUCName(name));
    }

    /**
     * 所有参数都由你决定
     * 
     * @param tabName
     *            表名
     * @param name
     *            字段名
     * @param type
     *            字段类型
     * @param size
     *            字段长度
     * @param flag
     *            字段标志位
     * @param calct
     *            计算标志
     */
    public FieldImpl(String tabName, String name, JDBCType type, int size,
	    int flag, int calct)
    {
	super(getUCName(name));
	// Only the table name is recorded here; parentTable stays null with this constructor.
	this.setTableName(tabName);
	jdbcType = type;
	this.size = size;
	flags = flag;
	calculating = calct;
    }

    /**
     * 构造函数
     * 
     * @param name
     *            字段名
     * @param type
     *            字段类型
     * @param size
     *            字段长度
     * @param calct
     *            计算标志
     */
    public FieldImpl(String name, JDBCType type, int size, int calct)
    {
	super(getUCName(name));

	// No table name or flags are set here; they stay null and 0 until set later.
	jdbcType = type;
	this.size = size;
	calculating = calct;
    }

    /**
     * 构造函数
     * 
     * @param parent
     *            所在的表
     * @param fieldName
     *            字段名
     * @param ty
     *            字段的JDBC类型
     * @param ize
     *            字段的长度
     * @param fs
     *            字段标志位
     * @param calct
     *            计算标志
     */
    public FieldImpl(Table parent, String fieldName, JDBCType ty, int ize,
	    int fs, int calct)
    {
	super(getUCName(fieldName));

	// Sets both parentTable and tableName, so parent must not be null.
	this.setParentTable(parent); // 父表及表名

	jdbcType = ty;
	size = ize;
	flags = fs;
	calculating = calct;
    }

    /**
     * Indexed by a 4-bit value to give its lower-case hex digit.
     */
    private static final char[] hexDigits =
    {
	'0',
	'1',
	'2',
	'3',
	'4',
	'5',
	'6',
	'7',
	'8',
	'9',
	'a',
	'b',
	'c',
	'd',
	'e',
	'f' };

    /**
     * 字节数组转换成字符串
     * 
     * @param b
     *            字节数组
     * @return 字符串
     */
    public static String byteToHex(byte[] b)
    {
	// A null array throws NullPointerException here.
	final int length = b.length;
	StringBuffer strb = new StringBuffer(length * 2);

	for (int i = 0; i < length; i++)
	{
	    // Masking with 0xFF turns a negative byte into 0..255, so each byte gives exactly two
	    // digits: {0x1F, (byte)0xA0} gives "1f" then "a0", i.e. "1fa0".
	    final int iValue = b[i] & 0xFF;
	    strb.append(hexDigits[(iValue >> 4) & 0x0F]);
	    strb.append(hexDigits[iValue & 0x0F]);
	}

	return strb.toString();
    }

    /*
     * 返回父表对象
     */
    public Table getParentTable()
    {
	return parentTable;
    }

    /**
     * 返回表名
     * 
     * @return 表名
     */
    public String getTableName()
    {
	return tableName;
    }

    /**
     * 设置父表对象
     */
    public void setParentTable(Table aParent)
    {
	parentTable = aParent;
	this.tableName = parentTable.getName();
    }

    /**
     * 设置字段的所属的父表的表名
     * 
     * @param tabName
     *            父表的表名
     */
    public void setTableName(String tabName)
    {
	this.tableName = tabName;
    }

    /**
     * 返回该字段的SQL数据类型
     * 
     * @return SQL 的数据类型
     */
    public JDBCType getJDBCType()
    {
	return jdbcType;
    }

    /*
     * 字段是否唯一
     */
    public boolean isUnique()
    {
	// Bit 4 of flags; the bits are independent, so flags 9 (primary key plus not null) gives false
	// here.
	if ((flags & 4) == 0)
	    return false;
	else
	    return true;
    }

    /**
     * 创建一个字段值对象
     * 
     * @return 值对象
     * @see jet.server.api.db.FieldValue
     */
    public FieldValue createFieldValue()
    {
	// The holder is bound to this field instance, so later setType or setSize calls change how
	// existing holders convert and truncate.
	return new FieldValueImpl(this.getName());
    }

    /**
     * 是否为非空
     */
    public void setNotNull(boolean v)
    {
	// Only sets bit 1; false leaves an earlier not-null mark in place.
	if (v)
	    flags |= 1;
    }

    public boolean isNotNull()
    {
	if ((flags & 1) == 0)
	    return false;
	else
	    return true;
    }

    /*
     * 返回字段的显示名称
     */
    public String getDispName()
    {
	if (dispName == null)
	    return getName();
	else
	    return dispName;
    }

    /*
     * 字段的大小
     */
    public int getSize()
    {
	return size;
    }

    /*
     * 字段是否为主键
     */
    public boolean isPrimaryKey()
    {
	if ((flags & 8) == 0)
	    return false;
	else
	    return true;
    }

    /**
     * 返回字段的全限定名称
     */
    public String getFullyQualifiedName()
    {
	StringBuffer strbuf = new StringBuffer();
	// A null table name is appended as the text null, giving for example null.ID.
	strbuf.append(getTableName()).append(".").append(getName());

	return strbuf.substring(0);
    }

    /**
     * 设置显示字段
     * 
     * @param name
     *            显示字串
     */
    public void setDispName(String name)
    {
	// The display name goes through getUCName like the field name.
	dispName = getUCName(name);
    }

    /**
     * 字段大小
     * 
     * @param size
     *            字段大小
     */
    public void setSize(int size)
    {
	this.size = size;
    }

    /**
     * 设置类型
     * 
     * @param type
     *            SQL类型
     */
    public void setType(JDBCType type)
    {
	jdbcType = type;
    }

    /**
     * 是否为自增字段
     * 
     * @param isIdentity
     *            是否是自增字段
     */
    public void setIdentity(boolean isIdentity)
    {
	// As with setNotNull, false does not clear bit 2.
	if (isIdentity)
	    flags |= 2;
    }

    /**
     * 把对象转换为指定的SQL类型
     * 
     * @param obj
     *            对象
     * @param sqlType
     *            SQL类型
     * @throws NumberFormatException
     *             如果转化到数值类型失败
     * @return 转换后的对象
     */
    public final static Object convertObject(Object obj, int sqlType)
	    throws NumberFormatException
    {
	boolean flag;

	// Null comes back as null for every target type, before the switch is reached.
	if (obj == null)
	    return null;

	switch (sqlType)
	{

	// Non-zero numbers become true; strings become true only for "true" in any letter case, so "1"
	// gives false; other types drop to the end unchanged.
	case Types.BIT: {
	    if (obj instanceof Boolean)
		return obj;
	    else if (obj instanceof Byte)
	    {
		flag = (((Byte) obj).byteValue() != 0);
		return new Boolean(flag);
	    }
	    else if (obj instanceof String)
		return new Boolean(((String) obj));
	    else if (obj instanceof Integer || obj instanceof Long)
	    {
		flag = (((Number) obj).longValue() != 0);
		return new Boolean(flag);
	    }
	    else if (obj instanceof Double)
	    {
		flag = (((Double) obj).doubleValue() != 0);
		return new Boolean(flag);
	    }
	    else if (obj instanceof BigDecimal)
	    {
		flag = (((BigDecimal) obj).compareTo(ZERO) != 0);
		return new Boolean(flag);
	    }
	    break;
	}

	case Types.TINYINT: {
	    int value;

	    // Strings are parsed to Integer first, so "abc" throws NumberFormatException.
	    if (obj instanceof String)
		obj = new Integer((String) obj);

	    if (obj instanceof Integer || obj instanceof Long)
	    {
		value = ((Number) obj).intValue();

		if (Byte.MAX_VALUE >= value && value >= Byte.MIN_VALUE)
		    return obj;
		else
		    throw new NumberFormatException();
	    }
	    else if (obj instanceof Byte)
	    {
		return new Integer(((Number) obj).intValue());
	    }
	    else if (obj instanceof Float || obj instanceof Double)
	    {
		value = ((Number) obj).intValue();

		if (Short.MAX_VALUE >= value && value >= Short.MIN_VALUE)
		    return new Integer(((Number) obj).intValue());
		else
		    throw new NumberFormatException();
	    }
	    break;
	}

	case Types.BIGINT: {
	    long value;

	    // Strings are parsed with new Long, so "12x" throws NumberFormatException; Float and
	    // Double are truncated toward zero, 7.9 giving 7.
	    if (obj instanceof Long)
		return obj;
	    else if (obj instanceof String)
		return new Long((String) obj);
	    else if (obj instanceof Integer)
		return new Long(((Integer) obj).longValue());
	    else if (obj instanceof Float || obj instanceof Double)
	    {
		value = ((Number) obj).longValue();

		if (Long.MAX_VALUE >= value && value >= Long.MIN_VALUE)
		    return new Long(((Number) obj).longValue());
		else
		    throw new NumberFormatException();
	    }
	    break;
	}

	case Types.TIMESTAMP: {
	    // Date and Time become a Timestamp with the same millisecond value; anything else falls
	    // through to the binary case, where only byte[] matches and other objects come back
	    // unchanged.
	    if (obj instanceof Date)
		return new Timestamp(((Date) obj).getTime());
	    if (obj instanceof Time)
		return new Timestamp(((Time) obj).getTime());
	}
	// 其余情况继续按二进制类型处理

	case Types.VARBINARY:
	case Types.BINARY:
	case Types.LONGVARBINARY: {
	    if (obj instanceof byte[])
		return obj;
	    break;
	}

	case Types.CHAR:
	case Types.VARCHAR:
	case Types.LONGVARCHAR: {
	    // byte[] becomes lower-case hex, two characters per byte, through byteToHex.
	    if (obj instanceof String)
		return obj;
	    else if (obj instanceof byte[])
		return byteToHex((byte[]) obj);
	    break;
	}

	case Types.NULL:
	    // This target always yields null, whatever the input.
	    return null;

	case Types.NUMERIC:
	case Types.DECIMAL: {
	    if (obj instanceof BigDecimal)
		return obj;
	    break;
	}

	case Types.INTEGER: {
	    long value;

	    if (obj instanceof String)
		return new Integer((String) obj);
	    if (obj instanceof Integer)
		return obj;

	    // Long, Float and Double are first read as long, so 3.9 becomes 3 and passes, while
	    // 3000000000L is outside int range and throws NumberFormatException.
	    if (obj instanceof Long || obj instanceof Float
		    || obj instanceof Double)
	    {
		value = ((Number) obj).longValue();

		if (Integer.MAX_VALUE >= value && value >= Integer.MIN_VALUE)
		    return new Integer(((Number) obj).intValue());
		else
		    throw new NumberFormatException();
	    }
	    break;
	}

	case Types.SMALLINT: {
	    int value;

	    // A String such as "70000" parses to an Integer but then fails the short range check and
	    // throws NumberFormatException; Byte and Short widen to Integer.
	    if (obj instanceof String)
		obj = new Integer((String) obj);

	    if (obj instanceof Integer || obj instanceof Long)
	    {
		value = ((Number) obj).intValue();

		if (Short.MAX_VALUE >= value && value >= Short.MIN_VALUE)
		    return obj;
		else
		    throw new NumberFormatException();
	    }
	    else if ((obj instanceof Byte) || (obj instanceof Short))
	    {
		return new Integer(((Number) obj).intValue());
	    }
	    else if (obj instanceof Float || obj instanceof Double)
	    {
		value = ((Number) obj).intValue();

		if (Short.MAX_VALUE >= value && value >= Short.MIN_VALUE)
		    return new Integer(((Number) obj).intValue());
		else
		    throw new NumberFormatException();
	    }
	    break;
	}

	case Types.FLOAT:
	case Types.REAL:
	case Types.DOUBLE: {
	    // Any Number becomes a Double via doubleValue, so Integer 5 gives 5.0; strings are parsed
	    // and throw on bad text.
	    if (obj instanceof Double)
		return obj;
	    else if (obj instanceof String)
		return new Double((String) obj);
	    else if (obj instanceof Number)
		return new Double(((Number) obj).doubleValue());
	    break;
	}

	case Types.DATE: {
	    // A Timestamp becomes a Date with the same milliseconds, time of day included.
	    if (obj instanceof Timestamp)
		return new Date(((Timestamp) obj).getTime());
	    if (obj instanceof Date)
		return obj;
	    break;
	}

	case Types.TIME: {
	    if (obj instanceof Timestamp)
		return new Time(((Timestamp) obj).getTime());
	    if (obj instanceof Date)
		return new Time(0);
	    if (obj instanceof Time)
		return obj;
	    break;
	}

	case Types.OTHER:
	    // Both branches end by returning obj unchanged.
	    if (!(obj instanceof String))
		return obj;
	    break;

	default:
	    break;
	}

	// Inputs that no case matches, and unlisted type codes, come back unchanged, so callers
	// casting the result can meet a ClassCastException.
	return obj;
    }

    public int getCalculating()
    {
	return calculating;
    }

    public void setCalculating(int calculating)
    {
	this.calculating = calculating;
    }

    /**
     * 设置字段名，主要是处理大小写
     * 
     * @param name
     *            字段名
     */
    public void setFieldName(String name)
    {
	super.setName(getUCName(name));
    }

    /**
     * 字段对应的值对象
     * 
     */
    private final class FieldValueImpl extends AbstractDBObject implements
	    FieldValue
    {
	/**
	 * 所属的字段对象
	 */
	final FieldImpl owner;

	/**
	 * Holds the stored value: already converted for non-character types, or a possibly truncated
	 * String for character types.
	 */
	private Object value;

	/**
	 * 构造函数
	 * 
	 * @param name
	 *            字段名
	 */
	public FieldValueImpl(String name)
	{
	    super(getUCName(name));

	    owner = FieldImpl.this;
	}

	/**
	 * 取得字符串值，注意该类型主要是类型和字段长度的转换
	 * 
	 * @return 字符串
	 */
	public String getString()
	{
	    // Goes through getValue, so the text reflects conversion by the field's current type.
	    Object obj = this.getValue();
	    if (obj == null)
		return null;

	    return obj.toString();
	}

	/**
	 * 表的名称。<br>
	 * <br>
	 * 
	 * @return 表对象名称
	 * @see jet.server.api.db.DBObject#getName
	 */
	public String getTableName()
	{
	    return owner.getTableName();
	}

	/**
	 * 转换并返回该字段对应的值，可能其类型和实际形式不同，如char(2)则转换为String
	 * 
	 * @return 值对象
	 */
	public Object getValue()
	{
	    // Conversion runs on every read with the owner's type at that moment, not the type in
	    // force when the value was set.
	    return convertObject(value, this.getJDBCType().dataType());
	}

	/**
	 * 设置字段对应的值
	 * 
	 * @param v
	 *            值对象
	 * @exception NumberFormatException
	 *                如果转换失败
	 */
	public void setValue(Object v)
	{
	    // Character columns skip convertObject: the value becomes a String cut to the field size,
	    // e.g. size 4 stores "ABCDEF" as "ABCD"; other types are converted and may throw
	    // NumberFormatException, e.g. "abc" for an INTEGER column.
	    int dataType = this.getJDBCType().dataType();
	    if ((dataType != Types.VARCHAR) && (dataType != Types.CHAR)
		    && (dataType != Types.LONGVARCHAR))
	    {
		value = convertObject(v, this.getJDBCType().dataType());
	    }
	    else
	    {
		int size = owner.getSize();
		if (v == null)
		    value = null;
		else
		{
		    String st = null;
		    // Objects other than String and byte[] are stored by their string form in character columns.
		    if (v instanceof String)
			st = (String) v;
		    else if (v instanceof byte[])
			st = byteToHex((byte[]) v);
		    else
			st = v.toString();

		    if ((size != 0) && (st != null) && (st.length() > size))
		    {
			value = st.substring(0, size);
		    }
		    else
			value = st;
		}
	    }
	}

	/**
	 * 转换成字符串表示
	 * 
	 * @return 该字段的值
	 */
	public String toString()
	{
	    // Uses the raw stored value; a null value gives "null".
	    return String.valueOf(value);
	}

	/**
	 * 按整型取得字段值
	 * 
	 * @return 整型
	 */
	public int getInt()
	{
	    // Two conversions run: first to the column type in getValue, then to INTEGER, so a VARCHAR
	    // holding "42" yields 42 and a null value yields 0; a non-Number left unchanged, such as a
	    // Date, fails the cast.
	    Object obj = convertObject(this.getValue(), Types.INTEGER);
	    if (obj == null)
		return 0;
	    else
		return ((Number) obj).intValue();
	}

	/**
	 * 取得短整型
	 * 
	 * @return 短整型
	 */
	public short getShort()
	{
	    // Goes through the SMALLINT rules, so a Double 1e6 is outside short range and throws
	    // NumberFormatException.
	    Object obj = convertObject(this.getValue(), Types.SMALLINT);
	    if (obj == null)
		return 0;
	    else
		return ((Number) obj).shortValue();
	}

	/**
	 * 取得单精度值
	 * 
	 * @return 单精度值
	 */
	public float getFloat()
	{
	    // REAL turns any Number into a Double before it is narrowed to float.
	    Object obj = convertObject(this.getValue(), Types.REAL);
	    if (obj == null)
		return (float) 0.0;
	    else
		return ((Number) obj).floatValue();
	}

	/**
	 * 取得双精度值
	 * 
	 * @return 双精度值
	 */
	public double getDouble()
	{
	    Object obj = convertObject(this.getValue(), Types.DOUBLE);
	    if (obj == null)
		return 0.0;
	    else
		return ((Number) obj).doubleValue();
	}

	/**
	 * 取得布尔值
	 * 
	 * @return 布尔值
	 */
	public boolean getBoolean()
	{
	    // Uses the BIT rules, so Integer 0 gives false and the string "yes" gives false.
	    Object obj = convertObject(this.getValue(), Types.BIT);
	    if (obj == null)
		return false;
	    else
		return ((Boolean) obj).booleanValue();
	}

	/**
	 * 取得长整型
	 * 
	 * @return 长整型
	 */
	public long getLong()
	{
	    Object obj = convertObject(this.getValue(), Types.BIGINT);
	    if (obj == null)
		return 0;
	    else
		return ((Number) obj).longValue();
	}

	/**
	 * 取得字节
	 * 
	 * @return 字节
	 */
	public byte getByte()
	{
	    // Checks against the short range, then byteValue keeps the low 8 bits: 300 passes the
	    // check and returns 44.
	    Object obj = convertObject(this.getValue(), Types.SMALLINT);
	    if (obj == null)
		return 0;
	    else
		return ((Number) obj).byteValue();
	}

	/**
	 * 返回BLOB值
	 * 
	 * @return BLOB
	 */
	public byte[] getBytes()
	{
	    Object obj = this.getValue();
	    if (obj == null)
		return null;

	    if (obj instanceof byte[])
		return (byte[]) obj;
	    else if (obj instanceof String)
		return ((String) obj).getBytes();
	    else
		return (byte[]) convertObject(this.getValue(), Types.BINARY);

	}

	/**
	 * 返回日期型
	 * 
	 * @return 日期
	 */
	public Date getDate()
	{
	    return (Date) convertObject(this.getValue(), Types.DATE);
	}

	/**
	 * 返回时间型
	 * 
	 * @return 时间
	 */
	public Time getTime()
	{
	    return (Time) convertObject(this.getValue(), Types.TIME);
	}

	/**
	 * 时间戳
	 * 
	 * @return 时间戳
	 */
	public Timestamp getTimestamp()
	{
	    return (Timestamp) convertObject(this.getValue(), Types.TIMESTAMP);
	}

	/*
	 * 返回所在表的SQL类型
	 */
	public JDBCType getJDBCType()
	{
	    // Delegates to the owner, so holders follow any later setType on the field.
	    return owner.getJDBCType();
	}

	@Override
	public boolean isIdentity()
	{
	    return owner.isIdentity();
	}
    }

    public boolean isIdentity()
    {
	// Bit 2 of flags, set through setIdentity or the constructor flags.
	if ((flags & 2) == 0)
	    return false;
	else
	    return true;
    }

    public Field createClone()
    {
	FieldImpl f = null;
	try
	{
	    f = (FieldImpl) this.clone();
	}
	catch (CloneNotSupportedException e)
	{
	    // On CloneNotSupportedException the trace is printed and null is returned.
	    e.printStackTrace();
	}

	return f;
    }
}
