package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;

/**
 * One row per table definition, in the JDBC DatabaseMetaData.getTables layout named in
 * columnNames. Rows are read forward only through nextRecord.
 */
public class TableDefResultSet
implements JResultSetable {
    private JMetaData metaData;
    private static final String[] columnNames = new String[]{"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS"};
    // SQL type of each result column, in the order of columnNames
    private static final int[] columnTypes = new int[]{12, 12, 12, 12, 12};
    private ColumnDesc[] columnDescs;
    private Vector tableDefs;
    /**
     * The next row to give. It only grows, so the rows can be read once.
     */
    private int nextIndex;

    public TableDefResultSet(Vector tableDefs) {
        this.tableDefs = tableDefs;
        this.initColumns();
        this.metaData = new JMetaData(this.columnDescs);
    }

    public JMetaData getMetaData() throws SQLException {
        return this.metaData;
    }

    public int size() throws SQLException {
        // Null tableDefs means there are no rows.
        return this.tableDefs == null ? 0 : this.tableDefs.size();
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
            // Each column gets the default precision and scale of its type (12, VARCHAR, in
            // java.sql.Types).
            int precision = TypeTools.defaultPrecision(columnTypes[i]);
            int scale = TypeTools.defaultScale(columnTypes[i]);
            this.columnDescs[i] = new ColumnDesc(columnNames[i], columnTypes[i], precision, scale, 1, false, "examplesoft", "object", "sysTab", false, false, false, true, false, true, false);
        }
    }

    public boolean nextRecord(DbValue[] dbValue) throws SQLException {
        if (this.nextIndex < this.size()) {
            // dbValue holds one DbChar per entry of columnNames, in that order. REMARKS receives
            // the table's class name.
            TableDefination table = (TableDefination)this.tableDefs.elementAt(this.nextIndex);
            ((DbChar)dbValue[0]).set("examplesoft");
            ((DbChar)dbValue[1]).set("object");
            ((DbChar)dbValue[2]).set(table.getTableName());
            ((DbChar)dbValue[3]).set("TABLE");
            ((DbChar)dbValue[4]).set(table.getClassName());
            // Advanced only after a row is filled, so a failing cast leaves the index on that row.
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
