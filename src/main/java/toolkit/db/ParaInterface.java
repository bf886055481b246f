/*
 * Describes one procedure parameter: its value, position, direction and SQL type codes, and
 * resource name.
 */
package toolkit.db;

public interface ParaInterface
{
    boolean isINParameter();

    String getValue();

    void setValue(String s);

    String getResourceName();

    void setResourceName(String s);

    int getIndex();

    int getRadix();

    String getName();

    int getType();

    int getSQLType();

    int getLength();

    String getSQLTypeName();

    /**
     * These direction codes equal the JDBC procedureColumnIn, InOut and Out values, so driver
     * codes can be compared with them directly.
     */
    public static final int ColumnIn = 1;
    public static final int ColumnInOut = 2;
    public static final int ColumnOut = 4;
}
