package com.mirevo.interfaces.query;

/**
 * A filter held by a user or role: a column, an operator and a value, plus a where clause string.
 */
public interface SecurityFilterInfo {
    String getColumn();

    boolean setValue(String paramString);

    String getValue();

    String[] getPredicate();

    String getWhereClause();

    boolean setWhereClause(String paramString);

    boolean setOperator(String paramString);

    String getOperator();

    boolean setColumn(String paramString);
}
