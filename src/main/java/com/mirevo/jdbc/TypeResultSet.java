package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

/**
 * One row per SQL type that the driver's objects can hold, in the JDBC
 * DatabaseMetaData.getTypeInfo layout named in columnNames. Rows are read forward only through
 * nextRecord.
 */
public class TypeResultSet
implements JResultSetable {
    private JMetaData metaData;
    /**
     * Column types in java.sql.Types numbers: 12 VARCHAR, 5 SMALLINT, 4 INTEGER, -7 BIT.
     */
    private static final String[] columnNames = new String[]{"TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX"};
    // SQL type of each result column, in the order of columnNames
    private static final int[] columnTypes = new int[]{12, 5, 4, 12, 12, 12, 5, -7, 5, -7, -7, -7, 12, 5, 5, 4, 4, 4};
    /** The types listed, one row each. */
    private static final int[] types = new int[]{Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL, Types.DOUBLE, Types.DECIMAL, Types.VARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.LONGVARBINARY};
    private ColumnDesc[] columnDescs;
    private int nextIndex;

    public TypeResultSet() {
        this.initColumns();
        this.metaData = new JMetaData(this.columnDescs);
    }

    public JMetaData getMetaData() throws SQLException {
        return this.metaData;
    }

    public int size() throws SQLException {
        // There is one row per entry of types, whatever has been read.
        return types.length;
    }

    public ColumnDesc[] getColDescs() throws SQLException {
        return this.columnDescs;
    }

    /**
     * Descriptors are fixed at construction, so the argument is ignored.
     */
    public void init(ColumnDesc[] columnDescArray) throws SQLException {
    }

    private void initColumns() {
        this.columnDescs = new ColumnDesc[columnNames.length];
        for (int i = 0; i < columnNames.length; ++i) {
            int precision = TypeTools.defaultPrecision(columnTypes[i]);
            int scale = TypeTools.defaultScale(columnTypes[i]);
            this.columnDescs[i] = new ColumnDesc(columnNames[i], columnTypes[i], precision, scale, 1, false, "examplesoft", "object", "sysType", false, false, false, true, false, true, false);
        }
    }

    public boolean nextRecord(DbValue[] dbValue) throws SQLException {
        if (this.nextIndex < this.size()) {
            // dbValue[15] and dbValue[16] (SQL_DATA_TYPE, SQL_DATETIME_SUB) are not set by this
            // method.
            int type = types[this.nextIndex];
            // Only VARCHAR takes quoted literals and is reported case-sensitive.
            boolean chars = type == Types.VARCHAR;
            ((DbChar)dbValue[0]).set(TypeTools.mapTypeToString(type));
            ((DbSmallInt)dbValue[1]).set((short)type);
            ((DbInteger)dbValue[2]).set(TypeTools.defaultPrecision(type));
            ((DbChar)dbValue[3]).set(chars ? "'" : "");
            ((DbChar)dbValue[4]).set(chars ? "'" : "");
            ((DbChar)dbValue[5]).set("");
            ((DbSmallInt)dbValue[6]).set((short)1);
            ((DbBit)dbValue[7]).set(chars);
            ((DbSmallInt)dbValue[8]).set((short)3);
            ((DbBit)dbValue[9]).set(false);
            ((DbBit)dbValue[10]).set(false);
            ((DbBit)dbValue[11]).set(false);
            ((DbChar)dbValue[12]).set(TypeTools.mapTypeToString(type));
            ((DbSmallInt)dbValue[13]).set((short)0);
            ((DbSmallInt)dbValue[14]).set((short)TypeTools.defaultScale(type));
            ((DbInteger)dbValue[17]).set(10);
            // NULLABLE 1 and SEARCHABLE 3 are DatabaseMetaData.typeNullable and typeSearchable;
            // the radix is decimal.
            ++this.nextIndex;
            return true;
        }
        return false;
    }

    /**
     * Rows can only be read in order through nextRecord.
     */
    public void getRecord(DbValue[] dbValue, int index) throws SQLException {
        throw new UnsupportedException();
    }
}
