/*
 * Declares a read-only column, operator and value triple for filtering a table.
 */
package com.mirevo.interfaces.query;

public interface SimpleTableWhere {
    String getValue();

    String getOperator();

    String getColumn();
}
