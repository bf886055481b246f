/*
 * Declares setters for the selected, sort and full column lists and SimpleTableWhere conditions.
 */
package com.mirevo.interfaces.query;

public interface TableFilter {
    boolean setSelectedColumn(String[] columns);

    boolean setSortByColumn(String column);

    boolean setSimpleTableWhere(SimpleTableWhere[] wheres);

    boolean setAllColumns(String[] columns);
}
