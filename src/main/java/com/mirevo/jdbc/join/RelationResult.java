/*
 * Builds a join result whose rows are the left input's columns followed by the right input's
 * columns, or re-wraps a single input when there is no right side. The constructor merges the
 * table lists, concatenates the column descriptors, builds a label, and then creates a fresh
 * record model and buffer from those columns. appendJoinedRecord then copies one left row and an
 * optional right row into the model's current record and appends it to that buffer.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;

public class RelationResult extends Result {
  
  /**
   * With a null right input, the left table list and column array are reused as they are, and the
   * label only gains a trailing "." (for example "A" becomes "A."). Otherwise the label is "A+B"
   * and the columns are concatenated.
   */
  public RelationResult(Result left, Result right) {
    if (right != null) {
      relatedTables = mergeRelatedTables(left.relatedTables, right.relatedTables);
      columnDescs = addElements(left.columnDescs, right.columnDescs);
      label = new StringBuffer().append(left.label).append("+").append(right.label).toString();
    }
    else {
      relatedTables = left.relatedTables;
      columnDescs = left.columnDescs;
      label = new StringBuffer().append(left.label).append(".").toString();
    }
    // The buffer settings must be set before createModel, because createModel reads dbBufferInfo
    // to decide how the DbBuffer is constructed.
    setDbBufferInfo(left.dbBufferInfo);
    recordModel = createModel(columnDescs);
  }
  
  private IntVector mergeRelatedTables(IntVector leftTables,
      IntVector rightTable) {
    // The right tables are added to a clone of the left list rather than to the left input's own
    // list.
    IntVector relatedTables = (IntVector)leftTables.clone();
    relatedTables.addElements(rightTable, true);
    return relatedTables;
  }
  
  /**
   * Left values fill positions 0..l-1 and right values follow at l. For example, 3 left and 2
   * right values land at 0-2 and 3-4. When rvalues is null, the right-hand slots keep whatever the
   * current record already held.
   */
  void appendJoinedRecord(DbValue[] lvalues, DbValue[] rvalues) {
    Record rec = recordModel.currentRecord;
    DbValue[] to = rec.getValueArray();
    System.arraycopy(lvalues, 0, to, 0, lvalues.length);
    if (rvalues != null) {
      System.arraycopy(rvalues, 0, to, lvalues.length, rvalues.length);
    }
    buffer.addRecord(rec);
  }

  private ColumnDesc[] addElements(ColumnDesc[] left, ColumnDesc[] right) {
    int leftLen = left.length;
    int rightLen = right.length;
    // The result width is the sum of both widths, for example 3 + 2 = 5, with the right columns
    // starting at index leftLen.
    ColumnDesc[] columnDescs = new ColumnDesc[left.length + right.length];
    System.arraycopy(left, 0, columnDescs, 0, leftLen);
    System.arraycopy(right, 0, columnDescs, leftLen, rightLen);
    return columnDescs;
  }
}
