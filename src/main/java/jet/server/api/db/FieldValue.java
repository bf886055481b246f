package jet.server.api.db;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Typed value of one field. The typed getters convert the stored object returned by getValue.
 */
public interface FieldValue extends DBObject {
    /**
     * 是否自动增值。
     * 
     * @return true：是 false：否
     */
    public abstract boolean isIdentity();

    /**
     * 取值的数据类型。
     * 
     * @return 值的数据类型
     */
    public abstract JDBCType getJDBCType();

    /**
     * 取值的时间值。
     * 
     * @return 值的时间值
     */
    public abstract Timestamp getTimestamp();

    /**
     * 取值的所属的表。
     * 
     * @return 所属的表
     */
    public abstract String getTableName();

    /**
     * 取值。
     * 
     * @return 值
     */
    public abstract Object getValue();

    /**
     * 设置值。
     * 
     * @param obj
     *            值
     */
    public abstract void setValue(Object obj);

    /**
     * 以字节方式取值。
     * 
     * @return 字节
     */
    public abstract byte getByte();

    /**
     * 以字节数组的方式读取值。
     * 
     * @return 字节数组
     */
    public abstract byte[] getBytes();

    /**
     * 以Short的方式取值。
     * 
     * @return Short
     */
    public abstract short getShort();

    /**
     * 以Int的方式取值。
     * 
     * @return Int
     */
    public abstract int getInt();

    /**
     * 以Long的方式取值。
     * 
     * @return Long
     */
    public abstract long getLong();

    /**
     * 以Float的方式取值。
     * 
     * @return Float
     */
    public abstract float getFloat();

    /**
     * 以Double的方式取值。
     * 
     * @return Double
     */
    public abstract double getDouble();

    /**
     * 以String的方式取值。
     * 
     * @return String
     */
    public abstract String getString();

    /**
     * 以Boolean的方式取值。
     * 
     * @return Boolean
     */
    public abstract boolean getBoolean();

    /**
     * 以Date的方式取值。
     * 
     * @return Date
     */
    public abstract Date getDate();

    /**
     * 以Time的方式取值。
     * 
     * @return Time
     */
    public abstract Time getTime();
}
