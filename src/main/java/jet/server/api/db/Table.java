package jet.server.api.db;

import java.sql.SQLException;
import java.util.List;

/**
 * Table handle giving column access, aggregate queries and record changes. Condition strings are
 * used as where clauses.
 */
public interface Table extends DBObject {
	/**
	 * 取该表所在的数据库。
	 * 
	 * @return 所在的数据库
	 */
	public abstract Database getDatabase();

	/**
	 * 取该表的所有字段的集合。
	 * 
	 * @return 字段的集合
	 */
	public abstract Fields fields();

	/**
	 * 根据索引得到该表中的某个字段。
	 * 
	 * @param i
	 *            字段索引
	 * @return 指定字段
	 */
	public abstract Field fields(int i);

	/**
	 * 根据字段名称得到该表中的某个字段。
	 * 
	 * @param s
	 *            字段名
	 * @return 指定的字段
	 */
	public abstract Field fields(String s);

	/**
	 * 统计该表的某个字段的个数。
	 * 
	 * @param field
	 *            字段
	 * @param condition
	 *            where子句
	 * @param sync
	 *            是否是即时的
	 * @throws SQLException
	 *             各种可能的异常
	 */
	public abstract int queryCountValue(String field, String condition,
			boolean sync) throws SQLException;

	/**
	 * 向此表插入一条纪录。
	 * 
	 * @param afieldvalue
	 *            一条纪录
	 * @return 插入记录的个数
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract int insert(FieldValue[] afieldvalue) throws SQLException;

	/**
	 * 向此表插入一系列的纪录。
	 * 
	 * @param values
	 *            一系列的纪录
	 * @return 插入记录的个数
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract int insert(List values) throws SQLException;

	/**
	 * 统计此表所有纪录某个字段的最小值。
	 * 
	 * @param field
	 *            字段
	 * @param condition
	 *            where子句
	 * @param sync
	 *            是否是即时的
	 * @return 最小值
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	Number queryMinValue(String field, String condition, boolean sync)
			throws SQLException;

	/**
	 * 统计此表所有纪录某个字段的最大值。
	 * 
	 * @param field
	 *            字段
	 * @param condition
	 *            where子句
	 * @param sync
	 *            是否是即时的
	 * @return 最大值
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract Number queryMaxValue(String field, String condition,
			boolean sync) throws SQLException;

	/**
	 * 更新此表所有字段的值。
	 * 
	 * @param fields
	 *            字段
	 * @param condition
	 *            where子句
	 * @return 更新记录的条数
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract int update(FieldValue[] fields, String condition)
			throws SQLException;

	/**
	 * True when some records keep data outside the database, at the path getExternalDataPath
	 * returns.
	 */
	public abstract boolean hasExternalData();

	/**
	 * 取指定纪录的外部数据路径。
	 * 
	 * @param afieldvalue
	 *            纪录的字段值
	 */
	public abstract String getExternalDataPath(FieldValue afieldvalue[]);

	public abstract Uniques uniques();

	public abstract Unique uniques(int i);

	public abstract Unique uniques(String s);

	/**
	 * 统计此表所有纪录某个字段的和。
	 * 
	 * @param field
	 *            字段
	 * @param condition
	 *            where子句
	 * @param sync
	 *            是否是即时的
	 * @return 和
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract Number querySumValue(String field, String condition,
			boolean sync) throws SQLException;

	/**
	 * 统计此表所有纪录某个字段的平均值。
	 * 
	 * @param field
	 *            字段
	 * @param condition
	 *            where子句
	 * @param sync
	 *            是否是即时的
	 * @return 平均值
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract Number queryAvgValue(String field, String condition,
			boolean sync) throws SQLException;

	/**
	 * 删除此表满足条件的纪录。
	 * 
	 * @param condition
	 *            where子句
	 */
	public abstract int delete(String condition) throws SQLException;

	/**
	 * 删除此表对应主键的纪录。
	 * 
	 * @param values
	 *            包含主键信息的FieldValue[]
	 * @return 删除的数据记录数
	 */
	public abstract int delete(FieldValue[] values) throws SQLException;

	/**
	 * 查询并得到记录。
	 * 
	 * @param fields
	 *            要查找的字段。
	 * @param condition
	 *            where子句
	 * @param isLinked
	 *            是否为实时数据
	 * @return Recordset 返回的记录集
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract Recordset query(Field fields[], String condition,
			boolean isLinked) throws SQLException;

	/**
	 * 查询并得到记录。
	 * 
	 * @param fields
	 *            要查找的字段。
	 * @param condition
	 *            where子句
	 * @param isLinked
	 *            是否为实时数据
	 * @param streamSizeParam
	 *            流大小参数
	 * @return Recordset 返回的记录集
	 * @throws SQLException
	 *             任何可能抛出的异常
	 */
	public abstract Recordset query(Field fields[], String condition,
			boolean isLinked, int streamSizeParam) throws SQLException;
}
