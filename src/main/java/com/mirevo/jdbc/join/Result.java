/*
 * Base type for an intermediate join result: a label, the table indexes it covers, its column
 * descriptors, and a DbBuffer read through a DbRecordModel whose current record's values are
 * exposed as curRecord. Subclasses set columnDescs and any buffer settings, then call createModel,
 * which installs recordModel, buffer and curRecord together. next() pulls the following buffered
 * row into the current record, and getCmpCol/getCmpCol2 read the one or two comparison columns
 * chosen through setCmpColumn. Equality and hashing are based on the label.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import guitools.toolkit.JDebug;

import java.sql.SQLException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.util.IntVector;

public abstract class Result {
  String label;

  IntVector relatedTables;

  ColumnDesc[] columnDescs;

  DbBuffer buffer;

  DbValue[] curRecord;

  DbRecordModel recordModel;

  /**
   * -1 means no comparison column has been chosen. A column that setCmpColumn cannot find is also
   * stored as -1.
   */
  private int cmpColumn1Index = -1;

  private int cmpColumn2Index = -1;

  /**
   * When null, createModel uses the plain DbBuffer constructor. Otherwise element 0 == 1 gives the
   * boolean argument, and elements 1 and 2 are passed through.
   */
  int[] dbBufferInfo = null;

  protected DbValue[] getCurRecord() {
    return curRecord;
  }

  /**
   * The first call fills comparison slot 1 and returns true. The second fills slot 2 and returns
   * false, and a third trips the assertion. Because a column that is not found stores -1, slot 1
   * then still counts as unset.
   */
  protected boolean setCmpColumn(ColumnDesc cd) {
    int cmpColumnIndex = indexOfColumn(columnDescs, cd);
    if (cmpColumn1Index == -1) {
      cmpColumn1Index = cmpColumnIndex;
      return true;
    }
    else {
      JDebug.ASSERT(cmpColumn2Index == -1,
          "Can not set Campare Column more than twice !" + this);
      cmpColumn2Index = cmpColumnIndex;
      return false;
    }
  }

  /**
   * A match requires both the table index and the column index to be equal. The first matching
   * position is returned, and -1 means no match.
   */
  static int indexOfColumn(ColumnDesc[] cds, ColumnDesc cd) {
    int index = -1;
    for (int i = 0; i < cds.length; i++) {
      if (cds[i].getTableIndex() == cd.getTableIndex()
          && cds[i].getColumnIndex() == cd.getColumnIndex()) {
        index = i;
        break;
      }
    }
    return index;
  }

  protected IntVector getRelatedTable() {
    return relatedTables;
  }

  protected void close() {
    buffer.finish();
  }

  protected String debugStatus() {
    return label + " " + getCursor() + JDebug.ary(" CRecord", curRecord);
  }

  protected DbValue getCmpCol() {
    return getValue(cmpColumn1Index);
  }

  protected DbValue getValue(int i) {
    return curRecord[i];
  }

  /**
   * Besides returning the model, this replaces recordModel, buffer and curRecord as a side effect,
   * so any rows buffered earlier are no longer reachable through this object.
   */
  protected DbRecordModel createModel(ColumnDesc[] cds) {
    int colLen = cds.length;
    DbColDesc[] desc = new DbColDesc[colLen];
    for (int i = 0; i < colLen; i++) {
      desc[i] = cds[i].createDbColDesc();
    }
    DbRecordModel model = (recordModel = new DbRecordModel(desc,
        (Groupable)null));
    if (dbBufferInfo == null) {
      buffer = new DbBuffer(model);
    }
    else {
      buffer = new DbBuffer(dbBufferInfo[0] == 1, model, 0, dbBufferInfo[1],
          dbBufferInfo[2]);
    }
    buffer.setNeedWaitFetch(false);
    // curRecord is taken from the model's current record, so the getValue/getCmpCol reads see the
    // row that next() loads.
    curRecord = model.currentRecord.getValueArray();
    return model;
  }

  public String toString() {
    String str = label + getRelatedTable() + " s:" + size() + " c:" +
        cmpColumn1Index;
    if (cmpColumn2Index != -1) {
      str += " , " + cmpColumn2Index;
    }
    return str;
  }

  public int hashCode() {
    return label.hashCode();
  }

  protected DbValue getCmpCol2() {
    return getValue(cmpColumn2Index);
  }

  protected int size() {
    return buffer.countRecords();
  }

  /**
   * Two results are equal when their labels match and either both buffers are null or the buffers
   * are equal. A null buffer on only one side makes them unequal.
   */
  public boolean equals(Result obj) {
    boolean result = obj != null && label.equals(obj.label);
    if (result) {
      if (buffer == null || obj.buffer == null) {
        result = (buffer == null && obj.buffer == null);
      }
      else {
        result = buffer.equals(obj.buffer);
      }

    }
    return result;
  }

  /**
   * Any SQLException from the buffer is treated as the end of the rows and reported as false, not
   * rethrown.
   */
  protected boolean next() {
    try {
      Record rec = recordModel.currentRecord;
      buffer.nextRecord(rec);
      curRecord = rec.getValueArray();
      return true;
    }
    catch (SQLException ee) {
      return false;
    }
  }

  /**
   * This repositions the shared current record, so the record that next() walks through changes as
   * well.
   */
  protected DbValue[] getRecord(int index) {
    setCurrent(index);
    return recordModel.currentRecord.getValueArray();
  }

  /**
   * curRecord is nulled, so getValue must not be called again until the model is rebuilt.
   */
  protected void clear() {
    buffer.clearMem();
    recordModel.clear();
    curRecord = null;
  }

  public String debugBuffer() {
    if (buffer != null) {
      return " Buffer Info  End: " + buffer.getCurrentEnd() + " cursor: " +
          buffer.getReadCursor() + " finished: " + buffer.finished();
    }
    return " NULL buffer";
  }

  /**
   * The index is set first and refresh is called after it, so the record's values are reloaded for
   * that row.
   */
  protected void setCurrent(int i) {
    recordModel.currentRecord.setRecordIndex(i);
    recordModel.currentRecord.refresh(true);
  }

  protected int getCursor() {
    return buffer.getReadCursor();
  }

  protected void setDbBufferInfo(int[] info) {
    dbBufferInfo = info;
  }

  protected ColumnDesc[] getColumnDescs() {
    return columnDescs;
  }

  protected void reStart() {
    buffer.restart();
  }

}
