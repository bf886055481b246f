/*
 * Maps display strings to JDBC codes for column nullability and SQL types by looking them up in
 * fixed arrays. getNullable turns a label into its array index, which equals the DatabaseMetaData
 * constants columnNoNulls, columnNullable and columnNullableUnknown (0, 1, 2). getSQLType and
 * getSQLTypeName find a name or a java.sql.Types code in one array and return the entry at the
 * same index in the other, falling back to VARCHAR.
 */
package com.mirevo.jdbc.model.wizard;

import java.sql.DatabaseMetaData;
import java.sql.Types;

import javax.swing.JTable;

public class TestTable extends JTable {

    /**
     * Order matters: each label's position is the DatabaseMetaData code getNullable returns for
     * it.
     */
    static public final String[] NULLABLE = {
        "No Nulls",
        "Nullable",
        "Nullable Unknown"
    };

    static public final int getNullable(String nullable) {
        for (int i = NULLABLE.length - 1; i >= 0; i--) {
            if (NULLABLE[i].equals(nullable)) {
                return i;
            }
        }
        // An unknown or null label is treated as nullable.
        return DatabaseMetaData.columnNullable;
    }

    /**
     * Must stay parallel to TYPES: entry i here is the Types code for name i there, so a new type
     * goes into both at the same index.
     */
    static public final int[] SQLTYPES = {
        Types.BIT,
        Types.TINYINT,
        Types.SMALLINT,
        Types.INTEGER,
        Types.BIGINT,
        Types.FLOAT,
        Types.REAL,
        Types.DOUBLE,
        Types.NUMERIC,
        Types.DECIMAL,
        Types.CHAR,
        Types.VARCHAR,
        Types.LONGVARCHAR,
        Types.DATE,
        Types.TIME,
        Types.TIMESTAMP
    };

    static public final String[] TYPES = {
        "BIT",
        "TINYINT",
        "SMALLINT",
        "INTEGER",
        "BIGINT",
        "FLOAT",
        "REAL",
        "DOUBLE",
        "NUMERIC",
        "DECIMAL",
        "CHAR",
        "VARCHAR",
        "LONGVARCHAR",
        "DATE",
        "TIME",
        "TIMESTAMP"
    };

    /**
     * Example: "DECIMAL" is found at index 9 and yields Types.DECIMAL, while an unlisted name such
     * as "BLOB", or null, yields Types.VARCHAR.
     */
    static public final int getSQLType(String type) {
        for (int i = TYPES.length - 1; i>=0 ; i--) {
            if (TYPES[i].equals(type)) return SQLTYPES[i];
        }
        return Types.VARCHAR;
    }

    static public final String getSQLTypeName(int type) {
        for (int i = SQLTYPES.length - 1; i >= 0; i--) {
            if (SQLTYPES[i] == type) {
                return TYPES[i];
            }
        }
        return "VARCHAR";
    }
}
