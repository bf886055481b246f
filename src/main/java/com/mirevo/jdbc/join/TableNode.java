/*
 * Wraps one column of one table, copying its table index, column index and names from a
 * ColumnDesc. Columns from other nodes of the same table can be attached to a node. addIfSameTable
 * collects those in a Vector, and getRefColumns turns the collection into an array the first time
 * it is asked for.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.util.Vector;

public class TableNode {
  int tableIndex = -1;

  int columnIndex = -1;

  ColumnDesc columnDesc;

  String tableName;

  String colName;

  ColumnDesc[] refColumns;

  private Vector refColumnList;

  /**
   * The array is built once and cached, so columns added after the first call here do not appear
   * in it. It returns null when no column was ever added.
   */
  public ColumnDesc[] getRefColumns() {
    if (refColumns == null && refColumnList != null) {
      int size = refColumnList.size();
      refColumns = new ColumnDesc[size];
      for (int i = 0; i < size; i++) {
        refColumns[i] = (ColumnDesc)refColumnList.elementAt(i);
      }
    }
    return refColumns;
  }

  public String toString() {
    return tableName + "." + colName + columnDesc.getSqlType();
  }

  public TableNode(ColumnDesc columnDesc) {
    tableIndex = columnDesc.getTableIndex();
    columnIndex = columnDesc.getColumnIndex();
    this.columnDesc = columnDesc;
    tableName = columnDesc.getTableName();
    colName = columnDesc.getColName();
  }

  /**
   * Only the table index is compared, so two different columns of one table count as the same
   * table.
   */
  boolean isSameTable(TableNode table) {
    return tableIndex == table.tableIndex;
  }

  /**
   * Returns true only when the other node belongs to the same table and its column was appended.
   * Duplicates are accepted.
   */
  boolean addIfSameTable(TableNode table) {
    if (isSameTable(table)) {
      return addElement(table.columnDesc);
    }
    else {
      return false;
    }
  }

  /**
   * Always returns true. The first call creates the list with capacity 3.
   */
  private boolean addElement(ColumnDesc columnDesc) {
    if (refColumnList == null) {
      refColumnList = new Vector(3);
      refColumnList.addElement(columnDesc);
      return true;
    }
    else {
      refColumnList.addElement(columnDesc);
      return true;
    }
  }

  public String debug() {
    String debugInfo = toString();
    if (refColumnList != null) {
      debugInfo += "refCols:" + refColumnList;
    }
    return debugInfo;
  }

  /**
   * The copy is rebuilt from the same ColumnDesc alone, so collected reference columns are not
   * carried over.
   */
  public Object clone() {
    return new TableNode(columnDesc);
  }

}
