/*
 * Declares a filter entry built from a column, an operator and a value, with a where clause and a
 * predicate array beside them.
 */
package com.mirevo.interfaces.query;

public interface SecurityFilterInfo {
    String getColumn();

    boolean setValue(String value);

    String getValue();

    String[] getPredicate();

    String getWhereClause();

    boolean setWhereClause(String where);

    boolean setOperator(String operator);

    String getOperator();

    boolean setColumn(String column);
}
