/*
 * Extends Column with the catalog, schema and table names and the JDBC-style flags
 * (auto-increment, case sensitivity, writability, searchability, signedness) that describe a
 * result column, plus mutable index slots and a discard mark. Equality looks only at the column
 * name. createDbColDesc projects the Column fields into a jet.connect DbColDesc. deepDup rebuilds
 * a descriptor from the constructor fields and gives it its own copy of valuePath.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;

import jet.connect.DbColDesc;

public class ColumnDesc
extends Column {
    String catalogName;
    String schemaName;
    String tableName;
    boolean autoIncrement;
    boolean caseSensitive;
    boolean definitelyWritable;
    boolean readOnly;
    boolean searchable;
    boolean signed;
    boolean writable;
    /**
     * The three index fields stay at -1 until their setters assign them.
     */
    int columnIndex = -1;
    int tableIndex = -1;
    int tmpColumnIndex = -1;
    /**
     * Defaults to false and changes only through setDiscard.
     */
    boolean discard;

    public String getSchemaName() {
        return this.schemaName;
    }

    public String getCatalogName() {
        return this.catalogName;
    }

    public boolean isDefinitelyWritable() {
        return this.definitelyWritable;
    }

    public boolean isSigned() {
        return this.signed;
    }

    /**
     * Sets only colName; the fields declared in this class keep Java defaults, and the index
     * fields stay at -1.
     */
    public ColumnDesc(String colName) {
        this.colName = colName;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Takes schema before catalog, and assigns neither colName nor the other Column fields.
     */
    public ColumnDesc(String schemaName, String catalogName, String tableName, boolean autoIncrement, boolean caseSensitive, boolean definitelyWritable, boolean readOnly, boolean searchable, boolean signed, boolean writable) {
        this.schemaName = schemaName;
        this.catalogName = catalogName;
        this.tableName = tableName;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.definitelyWritable = definitelyWritable;
        this.readOnly = readOnly;
        this.searchable = searchable;
        this.signed = signed;
        this.writable = writable;
    }

    /**
     * Passes the first six arguments to Column, then stores the rest in the same order as the
     * shorter constructor.
     */
    public ColumnDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency, String schemaName, String catalogName, String tableName, boolean autoIncrement, boolean caseSensitive, boolean definitelyWritable, boolean readOnly, boolean searchable, boolean signed, boolean writable) {
        super(colName, sqlType, precision, scale, nullable, currency);
        this.schemaName = schemaName;
        this.catalogName = catalogName;
        this.tableName = tableName;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.definitelyWritable = definitelyWritable;
        this.readOnly = readOnly;
        this.searchable = searchable;
        this.signed = signed;
        this.writable = writable;
    }

    public void setDiscard(boolean discard) {
        this.discard = discard;
    }

    public String getTableName() {
        return this.tableName;
    }

    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }

    public boolean isDiscard() {
        return this.discard;
    }

    /**
     * Carries only the six Column fields; the table, schema and catalog names and the flags are
     * left out.
     */
    public DbColDesc createDbColDesc() {
        return new DbColDesc(this.colName, this.sqlType, this.precision, this.scale, this.nullable, this.currency);
    }

    public boolean isAutoIncrement() {
        return this.autoIncrement;
    }

    /**
     * Two descriptors with the same colName are equal even when their tables differ; a null
     * colName on the argument raises NullPointerException.
     */
    public boolean equals(Object obj) {
        boolean bl = false;
        if (obj != null && obj instanceof ColumnDesc) {
            bl = ((ColumnDesc)obj).colName.equals(this.colName);
        }
        return bl;
    }

    public boolean isSearchable() {
        return this.searchable;
    }

    public boolean isWritable() {
        return this.writable;
    }

    public final void setTmpColumnIndex(int tmpColumnIndex) {
        this.tmpColumnIndex = tmpColumnIndex;
    }

    public final int getTmpColumnIndex() {
        return this.tmpColumnIndex;
    }

    /**
     * The clone gets its index fields back at -1 and discard back at false, because those are not
     * constructor arguments. valuePath must be non-null, because its deepDup fills the fresh
     * AbstractAccessingPath.
     */
    public ColumnDesc deepDup() {
        ColumnDesc cloneColumnDesc = new ColumnDesc(this.colName, this.sqlType, this.precision, this.scale, this.nullable, this.currency, this.schemaName, this.catalogName, this.tableName, this.autoIncrement, this.caseSensitive, this.definitelyWritable, this.readOnly, this.searchable, this.signed, this.writable);
        AbstractAccessingPath cloneValuePath = new AbstractAccessingPath();
        this.valuePath.deepDup(cloneValuePath);
        cloneColumnDesc.valuePath = cloneValuePath;
        return cloneColumnDesc;
    }

    public final void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public final int getColumnIndex() {
        return this.columnIndex;
    }

    public final void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }

    public final int getTableIndex() {
        return this.tableIndex;
    }
}
