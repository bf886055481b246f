package jet.server.api.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

/**
 * 数据库对象
 */
public interface Database extends DBObject {
	/**
	 * 检查外部存放的数据完整性。
	 * 
	 * @param set
	 *            需要检查的集合
	 * @throws SQLException
	 *             任何可能产生的错误。
	 */
	public abstract void checkIntegrality(Map set) throws SQLException;

    /**
     * 导出数据库到目标文件
     *
     * @param path
     *            目标文件路径
     * @return true：备份成功
     */
    public abstract boolean backup(String path) throws SQLException, IOException;

    /**
     * 从文件恢复数据库
     *
     * @param path
     *            备份文件路径
     */
    public abstract boolean restore(String path) throws SQLException, IOException;

    /**
     * 从数据文件加载生成表
     * @param table Table
     * @param path String
     */
    public abstract boolean importsTable(Table table, String path) throws SQLException, IOException;

    /**
     * Both string parameters are forwarded unchanged by DBManager.cutdownTable.
     */
    public abstract boolean cutdownTable(Table table, String sql, String path) throws SQLException, IOException;

    /**
     * 取所有表的集合。
     * 
     * @return 表的集合
     */
    public abstract Tables tables();

    /**
     * 得到该数据库属于哪个workspace。
     * 
     * @return 返回工作区
     */
    public abstract Workspace getWorkspace();

    /**
     * 根据索引号，取得表。
     * 
     * @param i
     *            索引号
     * @return 相应的表
     */
    public abstract Table tables(int i);

    /**
     * 根据表名取得表。
     * 
     * @param s
     *            表名
     * @return 指定的表
     */
    public abstract Table tables(String s);

    /**
     * 是否打开了数据库。
     * 
     * @return true：是 false：否
     */
    public abstract boolean isOpened();
}
