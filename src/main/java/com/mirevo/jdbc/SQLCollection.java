package com.mirevo.jdbc;

import java.lang.reflect.Array;
import java.math.BigDecimal;

import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

/**
 * Rows read by column: columns[i] is the array of the values of column i + 1 (an array of the
 * column's type, as the XML reader builds it), and rowCount the number of rows. The iterator gives
 * one Row per row, whose getters take the 1-based column number as a ResultSet's do. A column
 * shorter than rowCount reads as null past its end.
 */
public class SQLCollection implements JCollection {
    private int rowCount;
    private Object[] columns;

    public SQLCollection(int rowCount, Object[] columns) {
        this.rowCount = rowCount;
        // A null array gives no columns; rowCount stays as given.
        this.columns = columns == null ? new Object[0] : columns;
    }

    /**
     * Takes another Object[] of column arrays; the row count becomes that of its longest column.
     */
    public void setCollection(Object collection) {
        // Null columns are skipped when counting, and they read as null.
        columns = (Object[]) collection;
        rowCount = 0;
        for (int i = 0; i < columns.length; i++)
            if (columns[i] != null && Array.getLength(columns[i]) > rowCount)
                rowCount = Array.getLength(columns[i]);
    }

    public int size() {
        return rowCount;
    }

    public JIterator getIterator() {
        return new JIterator() {
            // A 0-based row index. next does not check hasNext.
            int row = 0;

            public boolean hasNext() {
                return row < rowCount;
            }

            public Object next() {
                return new Row(row++);
            }
        };
    }

    /**
     * One row of the collection.
     */
    public class Row {
        private int row;

        Row(int row) {
            this.row = row;
        }

        public Object getObject(int column) {
            // column is 1-based. Column 0, or one past columns.length, throws
            // ArrayIndexOutOfBoundsException.
            Object values = columns[column - 1];
            if (values == null || row >= Array.getLength(values))
                return null;
            return Array.get(values, row);
        }

        public String getString(int column) {
            Object o = getObject(column);
            return o == null ? null : o.toString();
        }

        /**
         * Null reads as 0. Any other non-Number is parsed from its trimmed text, and text that is
         * not a number throws NumberFormatException.
         */
        private Number number(int column) {
            Object o = getObject(column);
            if (o instanceof Number)
                return (Number) o;
            if (o == null)
                return new Integer(0);
            return new BigDecimal(o.toString().trim());
        }

        public boolean getBoolean(int column) {
            Object o = getObject(column);
            if (o instanceof Boolean)
                return ((Boolean) o).booleanValue();
            // True only for the text "true" in any case; null is false.
            return o != null && Boolean.valueOf(o.toString().trim()).booleanValue();
        }

        public byte getByte(int column) {
            // Narrowing wraps, e.g. 300 reads as the byte 44.
            return number(column).byteValue();
        }

        public short getShort(int column) {
            return number(column).shortValue();
        }

        public int getInt(int column) {
            return number(column).intValue();
        }

        public long getLong(int column) {
            return number(column).longValue();
        }

        public float getFloat(int column) {
            return number(column).floatValue();
        }

        public double getDouble(int column) {
            return number(column).doubleValue();
        }

        public BigDecimal getBigDecimal(int column) {
            Object o = getObject(column);
            // Unlike the numeric getters, null stays null here instead of becoming 0.
            if (o == null || o instanceof BigDecimal)
                return (BigDecimal) o;
            return new BigDecimal(o.toString().trim());
        }

        public java.util.Date getDate(int column) {
            // A value that is not a Date throws ClassCastException.
            return (java.util.Date) getObject(column);
        }
    }
}
