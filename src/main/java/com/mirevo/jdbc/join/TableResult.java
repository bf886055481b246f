/*
 * Produces rows for a single table, either from a JIterator of objects or from a DbBuffer. With an
 * iterator, each next() takes one object, and column values are read from it through each column's
 * accessing path. In lazy mode a column is read only when getValue or getCurRecord asks for it.
 * Otherwise next() loads every column, and in cleared mode it also appends the row to a buffer so
 * it can be read again after reStart. initBuffer picks the mode and must run before rows are read;
 * without an iterator, reading is left to Result.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.util.DataTools;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.util.IntVector;

public class TableResult extends Result {
  /**
   * This is the number of objects next() takes from the iterator. It comes from the constructor or
   * setSize, not from the iterator itself.
   */
  private int recordCount;

  private int recordsFetched = 0;

  private int columnCount;

  private int tableIndex;

  private JIterator iterator;

  private Object currentObject;

  private boolean cleared = false;

  /**
   * When true, columns are loaded from currentObject on demand instead of all at once in next().
   */
  private boolean lazy = false;

  /**
   * In lazy iterator mode, the whole row is loaded first so the returned array holds the current
   * object's values.
   */
  protected DbValue[] getCurRecord() {
    if (iterator != null && lazy) {
      loadAllValues();
    }
    return super.getCurRecord();
  }

  /**
   * Not cleared: a standalone DbValue array is built with no model or buffer, and lazy loading is
   * switched on. Cleared: createModel supplies the buffer and curRecord, and lazy is switched off
   * because rows must be loaded fully to be buffered.
   */
  protected void initBuffer(boolean cleared) {
    this.cleared = cleared;
    if (!cleared) {
      curRecord = new DbValue[columnCount];
      for (int i = 0; i < columnCount; i++) {
        curRecord[i] = DbValue.makeDbValue(columnDescs[i].createDbColDesc());
      }
      lazy = true;
    }
    else {
      recordModel = createModel(columnDescs);
      lazy = false;
    }
  }

  protected String debugStatus() {
    return super.debugStatus() + " " + (iterator != null ? "iter" : "");
  }

  /**
   * In non-cleared mode createModel never ran, so buffer can be null here.
   */
  protected void close() {
    if (buffer != null) {
      buffer.finish();
    }
  }

  /**
   * In lazy iterator mode, the cached DbValue is refilled from the current object on every call.
   * If loading fails, a warning is logged and the value already in the slot is returned.
   */
  protected DbValue getValue(int i) {
    DbValue val = curRecord[i];
    if (iterator != null && lazy) {
      try {
        loadValue(val, i);
      }
      catch (SQLException ex) {
        JDebug.WARNING(ex);
      }
    }
    else {
      val = super.getValue(i);
    }
    return val;

  }

  /**
   * If the path's first default value is null, the column index is stored there before executing,
   * so column 2 gets Integer 2. After that the slot is non-null and stays unchanged. Reflection
   * failures are rethrown as SQLException with the same message.
   */
  private void loadValue(DbValue val, int i) throws SQLException {
    Column cd = columnDescs[i];
    try {
      AbstractAccessingPath path = cd.getAccessingPath();
      Object[] defVal = path.getDefaultValues();
      if (defVal != null && defVal[0] == null) {
        defVal[0] = new Integer(i);
        path.setDefaultValues(defVal);
      }
      DataTools.setObject(val, path.deepExec(currentObject));
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
      throw new SQLException(e.getMessage());
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
      throw new SQLException(e.getMessage());
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
      throw new SQLException(e.getMessage());
    }
  }

  public String toString() {
    return super.toString() + (cleared ? " Catched" : "");
  }

  /**
   * The table index and label come from columns[0] alone, so the array must not be empty. The
   * result covers just that one table.
   */
  public TableResult(ColumnDesc[] columns, int size, JIterator iterator) {
    recordCount = size;
    this.iterator = iterator;
    ColumnDesc cd = columns[0];
    tableIndex = cd.getTableIndex();
    label = cd.getTableName();
    columnDescs = columns;
    columnCount = columns.length;
    tableIndex = tableIndex;
    relatedTables = new IntVector(1);
    relatedTables.addElement(tableIndex);
  }

  /**
   * Ignored in cleared mode, which always loads eagerly so rows can be buffered.
   */
  protected void setCmpOptimize(boolean cmpOpt) {
    if (!cleared) {
      lazy = cmpOpt;
    }
  }

  protected int size() {
    return recordCount;
  }

  /**
   * With recordCount 3, three calls return true and the fourth returns false without touching the
   * iterator. Non-lazy calls load every column, and cleared mode also buffers the row.
   */
  protected boolean next() {
    if (iterator != null) {
      if (recordsFetched < recordCount) {
        currentObject = iterator.next();
        recordsFetched++;
        if (!lazy) {
          loadAllValues();
          if (cleared) {
            buffer.addRecord(recordModel.currentRecord);
          }
        }
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return super.next();
    }
  }

  protected void setSize(int size) {
    recordCount = size;
  }

  /**
   * Only cleared mode has a model and buffer to free, so in other modes this does nothing.
   */
  protected void clear() {

    if (cleared) {
      super.clear();
    }
    
  }

  /**
   * With an iterator, the cursor is the number of objects taken so far.
   */
  protected int getCursor() {
    if (iterator != null) {
      return recordsFetched;
    }
    else {
      return super.getCursor();
    }
  }

  protected int getTableIndex() {
    return tableIndex;
  }

  /**
   * Dropping the iterator makes later next() and getCursor calls go through the buffer path in
   * Result.
   */
  protected void reStart() {
    if (iterator != null) {
      iterator = null;
      close();
      recordsFetched = -1;
    }
    else {
      super.reStart();
    }
  }

  /**
   * A failure on one column is logged, and the remaining columns are still loaded.
   */
  private void loadAllValues() {
    for (int i = 0; i < columnCount; i++) {
      try {
        loadValue(curRecord[i], i);
      }
      catch (SQLException ex) {
        JDebug.WARNING(ex);
      }
    }
  }

}
