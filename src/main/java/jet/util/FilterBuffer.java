/*
 * Collects the records of a source buffer that pass a filter into a result buffer, then remaps
 * group record indexes to it. Each successful compare() reads the matched record by its index from
 * the source into one reusable Record, appends it to the result and notes the old-to-new index.
 * updataGroup later applies that mapping and clears it.
 */
package jet.util;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.groupengine.Group;
import jet.groupengine.LeafGroup;

import util.Node;

public class FilterBuffer implements FilterBufferInfo {
  Node filterNode;

  /**
   * source buffer the matching records are read from.
   */
  DbBuffer addRecord;

  /**
   * buffer receiving the matching records.
   */
  DbBuffer clear;

  /**
   * Record model of the result buffer; the two-argument constructor makes it a clone of the source
   * model.
   */
  DbRecordModel clone;

  /**
   * maps a source record index to its index in the result buffer.
   */
  IntKeyHashtable compare = new IntKeyHashtable();

  /**
   * A single Record reused as the read target for every match before it is appended.
   */
  Record compareTree;

  public FilterBuffer(Node filterNode, DbBuffer addRecord, DbBuffer clear) {
    this.filterNode = filterNode;
    this.addRecord = addRecord;
    this.addRecord.restart();
    this.clear = clear;
    this.clone = clear.getRecordModel();
    compareTree = clone.createRecord();
  }

  public FilterBuffer(Node filterNode, DbBuffer addRecord) {
    this.filterNode = filterNode;
    this.addRecord = addRecord;
    this.addRecord.restart();
    clone = (DbRecordModel) addRecord.getRecordModel().clone();
    compareTree = clone.createRecord();
    clear = new DbBuffer(clone);
    clear.setRecPerPage(addRecord.getRecordPerPage());
  }

  public boolean updataGroup(Group g) {
    boolean isFiltered = compare.size() != 0;
    if (isFiltered) {
      Vector lgList = g.getCurLGList().getLeafGroups();
      for (int i = 0; i < lgList.size(); i++) {
        IntVector indexList = ((LeafGroup) lgList.elementAt(i)).getRecordIndexs();
        // Walks backwards so that removing entry k does not shift entries not yet visited; each
        // old index is replaced by its new one or dropped, e.g. [2,5,7] with 5→0 and 7→1 becomes
        // [0,1].
        for (int k = indexList.size(); --k >= 0;) {
          int c = indexList.elementAt(k);
          Integer newIndex = (Integer) compare.get(c);
          indexList.removeElementAt(k);
          if (newIndex != null) {
            indexList.insertElementAt(newIndex, k); // add new index
          }
        }
      }
      // Clearing the mapping makes a second call return false without touching any groups.
      compare.clear();
    }
    return isFiltered;
  }

  public boolean compare(Record compareRecord) throws SQLException {
    boolean ret;
    if (filterNode instanceof Condition)
      ret = ((Condition) filterNode).compare(compareRecord);
    else
      ret = ((LogicNode) filterNode).compareTree(compareRecord);
    if (ret) {
      int pos = compareRecord.getRecordIndex();
      addRecord.setReadCursor(pos);
      addRecord.nextRecord(compareTree);
      clear.addRecord(compareTree);
      compare.put(pos, new Integer(clear.getCurrentEnd() - 1));
    }
    return ret;
  }

  public DbBuffer getRetBuffer() {
    return clear;
  }

}
