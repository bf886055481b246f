package jet.server.api.db;

/**
 * Column definition. The attribute constants are bit flags that combine with OR, and the CALC_
 * constants pick an aggregate.
 */
public interface Field extends DBObject {
    public static final int DefaultAttributes = 0;

    /**
     * For example NotNull | PrimaryKey gives 9.
     */
    public static final int NotNull = 1;
    public static final int Identity = 2;
    public static final int Unique = 4;
    public static final int PrimaryKey = 8;

    /**
     * Values passed to setCalculating by DBManager: 1 count, 4 max, 5 min.
     */
    public static final int CALC_NONE = 0;
    public static final int CALC_COUNT = 1;
    public static final int CALC_SUM = 2;
    public static final int CALC_AVG = 3;
    public static final int CALC_MAX = 4;
    public static final int CALC_MIN = 5;

    /**
     * 是否自动增值。
     * 
     * @return 自动增值否
     */
    public abstract boolean isIdentity();

    /**
     * 创建一个字段的备份。
     * 
     * @return 字段备份
     */
    public abstract Field createClone();

    /**
     * 是否不能为空值。
     * 
     * @return 是否不能为空值
     */
    public abstract boolean isNotNull();

    /**
     * 取字段要显示时的名称。
     * 
     * @return 要显示的字段名
     */
    public abstract String getDispName();

    /**
     * 此字段所在的表。
     * 
     * @return 所在的表
     */
    public abstract Table getParentTable();

    /**
     * 此字段所在的表的名称。
     * 
     * @return 所在表的名称
     */
    public abstract String getTableName();

    /**
     * 字段的值属于哪种数据类型。
     * 
     * @return 此字段所属数据类型
     */
    public abstract JDBCType getJDBCType();

    /**
     * 是否是唯一性字段。
     * 
     * @return 是否是唯一性字段
     */
    public abstract boolean isUnique();

    /**
     * 得到字段的长度。
     * 
     * @return 字段的长度
     */
    public abstract int getSize();

    /**
     * 创建一个新的FieldValue对象。
     * 
     * @return 创建的FieldValue对象实例
     */
    public abstract FieldValue createFieldValue();

    /**
     * 是否是主键。
     * 
     * @return true：是 false：否
     */
    public abstract boolean isPrimaryKey();

    /**
     * 取该字段的全名。
     * 
     * @return 字段全名
     */
    public abstract String getFullyQualifiedName();

    /**
     * get default calculate mode of field 
     * @return one of the CALC_ constants
     */
    public abstract int getCalculating();
}
