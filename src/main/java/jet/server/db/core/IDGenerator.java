package jet.server.db.core;

import java.sql.SQLException;

import jet.server.api.db.Field;
import jet.server.api.db.Table;

/**
 * <p>
 * IDENTITY产生接口。<br>
 * <br>
 * 
 */
public interface IDGenerator extends Table
{
    /**
     * Name of the table that stores one row per identity key.
     */
    public static final String TABLE_NAME = "TBL_IDGENRATOR_MIREVO";

    /**
     * 产生一个新的ID
     * 
     * @param table
     *            所在的表
     * @param field
     *            所在的字段
     * @return 新的ID
     */
    public abstract int getID(Table table, Field field) throws SQLException;

    /**
     * 登记一个IDENTITY
     * 
     * @param table
     *            所在的表
     * @param field
     *            所在的字段
     */
    public abstract void createIdentity(Table table, Field field)
	    throws java.sql.SQLException;

    /**
     * 设置某个ID的起始值。<br>
     * <br>
     * 
     * @param table
     *            所在的表
     * @param field
     *            所在的字段
     * @param initvalue
     *            初始值
     */
    public abstract void setID(Table table, Field field, int initvalue)
	    throws java.sql.SQLException;

    /**
     * 注销某个IDENTITY
     * 
     * @param table
     *            所在的表
     * @param field
     *            所在的字段，可以为null，此时取该表中第一个自增字段
     */

    public abstract void deleteIdentity(Table table, Field field)
	    throws java.sql.SQLException;

}
