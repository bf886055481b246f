/*
 * Presents a table's column definitions as rows in the JDBC column-metadata layout. The
 * constructor takes the ColumnDesc Vector from a TableDefination, builds one fixed descriptor per
 * output column from columnNames and columnTypes, and wraps them in JMetaData. nextRecord then
 * works as a forward-only cursor: each call writes one defined column into the caller's DbValue
 * array, and it returns false once every defined column has been read.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

public class ColumnDefResultSet
implements JResultSetable {
    private JMetaData metaData;
    /**
     * Position i pairs with columnTypes[i] and with slot i of the DbValue array that nextRecord
     * fills.
     */
    private static final String[] columnNames = new String[]{"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE"};
    // SQL type of each result column, in the order of columnNames
    private static final int[] columnTypes = new int[]{12, 12, 12, 12, 5, 12, 4, 5, 4, 4, 4, 12, 12, 4, 4, 4, 4, 12};
    private ColumnDesc[] columnDescs;
    /**
     * Each entry gives one output row; a null Vector gives zero rows through size().
     */
    private Vector definedColumns;
    /**
     * Starts at 0 and is never reset, so an instance's rows can be read only once.
     */
    private int nextIndex;

    public ColumnDefResultSet(TableDefination tableDefination) {
        this.definedColumns = tableDefination.getColumns();
        this.initColumns();
        this.metaData = new JMetaData(this.columnDescs);
    }

    public JMetaData getMetaData() throws SQLException {
        return this.metaData;
    }

    public int size() throws SQLException {
        int n = 0;
        if (this.definedColumns != null) {
            n = this.definedColumns.size();
        }
        return n;
    }

    public ColumnDesc[] getColDescs() throws SQLException {
        return this.columnDescs;
    }

    public void init(ColumnDesc[] columnDescArray) throws SQLException {
    }

    private void initColumns() {
        this.columnDescs = new ColumnDesc[columnNames.length];
        for (int i = 0; i < columnNames.length; ++i) {
            // No entry in columnTypes is 2, so currency is false for every output column.
            boolean currency = columnTypes[i] == 2;
            int precision = TypeTools.defaultPrecision(columnTypes[i]);
            int scale = TypeTools.defaultScale(columnTypes[i]);
            // Every output column is nullable, read-only and signed, and is reported under schema
            // examplesoft, catalog object and table sysTab.
            this.columnDescs[i] = new ColumnDesc(columnNames[i], columnTypes[i], precision, scale, 1, currency, "examplesoft", "object", "sysTab", false, false, false, true, false, true, false);
        }
    }

    public boolean nextRecord(DbValue[] dbValue) throws SQLException {
        if (this.nextIndex < this.size()) {
            // Slot 7 and slots 12 to 17 are left untouched. Each cast must match the caller's
            // object for that slot; for example, slot 4 must be a DbSmallInt because
            // columnTypes[4] is 5.
            ColumnDesc columnDesc = (ColumnDesc)this.definedColumns.elementAt(this.nextIndex);
            ((DbChar)dbValue[0]).set("examplesoft");
            ((DbChar)dbValue[1]).set("object");
            ((DbChar)dbValue[2]).set(columnDesc.getTableName());
            ((DbChar)dbValue[3]).set(columnDesc.getColName());
            ((DbSmallInt)dbValue[4]).set((short)columnDesc.getSqlType());
            ((DbChar)dbValue[5]).set(TypeTools.mapTypeToString(columnDesc.getSqlType()));
            ((DbInteger)dbValue[6]).set(columnDesc.getPrecision());
            ((DbInteger)dbValue[8]).set(columnDesc.getScale());
            ((DbInteger)dbValue[9]).set(10);
            ((DbInteger)dbValue[10]).set(columnDesc.isNullable());
            ((DbChar)dbValue[11]).set("examplesoft object column");
            ++this.nextIndex;
            return true;
        }
        return false;
    }

    public void getRecord(DbValue[] dbValue, int index) throws SQLException {
        // Rows can be read only forward, through nextRecord.
        throw new UnsupportedException();
    }
}
