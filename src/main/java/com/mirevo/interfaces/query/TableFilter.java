package com.mirevo.interfaces.query;

/**
 * Sets the selected, sort and full column names, plus simple where conditions. Each setter reports
 * success as a boolean.
 */
public interface TableFilter {
    boolean setSelectedColumn(String[] paramArrayOfString);

    boolean setSortByColumn(String paramString);

    boolean setSimpleTableWhere(SimpleTableWhere[] paramArrayOfSimpleTableWhere);

    boolean setAllColumns(String[] paramArrayOfString);
}
