package jet.server.api.db;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Cursor over query results. LINKED and CACHED are the values getSetType returns.
 */
public interface Recordset {
    public static final int LINKED = 1;
    public static final int CACHED = 2;

    /**
     * 得到所有字段的值。
     * 
     * @return 字段值的集合
     */
    public abstract FieldValue[] fields();

    /**
     * 根据索引，得到当前记录的字段的值。
     * 
     * @param i 字段索引
     * @return 字段的值
     */
    public abstract FieldValue fields(int i);

    /**
     * 根据字段名称，得到当前纪录的字段值。
     * 
     * @param s 字段名称
     * @return 对应字段的值
     */
    public abstract FieldValue fields(String s);

    /**
     * 按值类型得到此行中指定列的值。
     * 
     * @param i 当前记录行中的第i个字段的值。
     * 
     * @return 字段的值
     */
    public abstract String getString(int i) throws SQLException;

    /**
     * 按值类型得到此行中指定列的值。
     * 
     * @param s 字段的名称
     * 
     * @return 字段的值
     */
    public abstract String getString(String s) throws SQLException;

    /**
     * The typed getters take a zero-based column index, as DBManager reads columns 0 to 2, or a
     * column name.
     */
    public abstract Time getTime(int i) throws SQLException;

    public abstract Time getTime(String s) throws SQLException;

    public abstract float getFloat(int i) throws SQLException;

    public abstract float getFloat(String s) throws SQLException;

    /**
     * DBManager reads MIN and MAX timestamp columns through this getter as epoch milliseconds.
     */
    public abstract long getLong(int i) throws SQLException;

    public abstract long getLong(String s) throws SQLException;

    /**
     * 取该记录的列数。
     * 
     * @return 列数
     */
    public abstract int columns();

    public abstract byte[] getBytes(int i) throws SQLException;

    public abstract byte[] getBytes(String s) throws SQLException;

    public abstract short getShort(int i) throws SQLException;

    public abstract short getShort(String s) throws SQLException;

    public abstract Timestamp getTimestamp(int i) throws SQLException;

    public abstract Timestamp getTimestamp(String s) throws SQLException;

    /**
     * 关闭Recordset，释放资源。
     * 
     */
    public abstract void close();

    /**
     * 得到指定索引字段的值。
     * 
     * @param i 索引
     * @return 字段的值(Object)
     */
    public abstract Object getValue(int i);

    /**
     * 得到指定字段名字段的值。
     * 
     * @param s 字段名称
     * @return 字段的值(Object)
     */
    public abstract Object getValue(String s);

    /**
     * 按值类型得到此行中指定列的值。
     * 
     * @param i 当前记录行中的第i个字段的值。
     * 
     * @return 字段的值
     */
    public abstract int getInt(int i) throws SQLException;

    /**
     * 按值类型得到此行中指定列的值。
     * 
     * @param s 字段的名称
     * 
     * @return 字段的值
     */
    public abstract int getInt(String s) throws SQLException;

    /**
     * 取得指定列当前的日期值。
     * 
     * @param i 字段索引
     * @return 指定列的日期值
     */
    public abstract Date getDate(int i) throws SQLException;

    /**
     * 取得指定列当前的日期值。
     * 
     * @param s 字段名称
     * @return 指定列的日期值
     */
    public abstract Date getDate(String s) throws SQLException;

    /**
     * 返回此Recordset 中的记录行数。
     * 
     * @return Recordset 中的行数
     */
    public abstract int rows();

    /**
     * 取得此 Recordset 对象的类型,返回值可以是 LINKED或 CACHED。
     * 
     * @return 返回此 Recordset 的类型
     */
    public abstract int getSetType();

    /**
     * 将指针移到第一行。
     * 
     * @return 结果
     */
    public abstract boolean first();

    /**
     * 获得boolean类型。
     * 
     * @param i Recordset的行内索引
     * @return
     * @throws SQLException
     */
    public abstract boolean getBoolean(int i) throws SQLException;

    /**
     * 获得boolean类型。
     * 
     * @param columnName 字段名
     * @return
     * @throws SQLException
     */
    public abstract boolean getBoolean(String columnName) throws SQLException;

    /**
     * 获得字节。
     * 
     * @param i Recordset的行内索引
     * @return
     * @throws SQLException
     */
    public abstract byte getByte(int i) throws SQLException;

    /**
     * 获得字节。
     * 
     * @param columnName 字段名
     * @return
     * @throws SQLException
     */
    public abstract byte getByte(String columnName) throws SQLException;

    /**
     * 将指针从当前位置向下移一行。
     * 
     * @return 结果
     */
    public abstract boolean next();

    public abstract void delete();

    /** 
     * 获得双精度浮点数
     * @param columnIndex Recordset的行内索引
     * @return 指定的列字段值
     */
    public abstract double getDouble(int columnIndex) throws SQLException;

    /** 
     * 获得双精度浮点数
     * @param columnName 字段名  
     * @return 指定的列字段值
     */
    public abstract double getDouble(String columnName) throws SQLException;
}
