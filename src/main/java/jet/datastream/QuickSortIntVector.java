/*
 * Holds record indices and lets a quicksort compare them by the value of one column, swapping
 * indices rather than rows.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;

/**
 * Sortable vector of record indices, compared by the value of one column.
 */
class QuickSortIntVector extends IntVector implements QuickSortableVector {

    Record record = null;
    DbColDesc colDesc = null;

    /**
     * Points the shared record cursor at the stored index, reloads it and clones the cell, so the
     * returned value stays valid after the cursor moves on.
     */
    public QuickSortableNode nodeAt(int i) {
        record.setRecordIndex(elementAt(i));
        record.refresh(true);
        return (DbValue) record.getCell(colDesc).clone();
    }

    public boolean sortComplete(int firstUnsorted, int lastUnsorted) {
        return true;
    }

    QuickSortIntVector(int capacity, Record record, DbColDesc colDesc) {
        super(capacity);
        this.record = record;
        this.colDesc = colDesc;
    }

    public void swap(int i, int j) {
        int a = elementAt(i);
        int b = elementAt(j);
        setElementAt(a, j);
        setElementAt(b, i);
    }
}
