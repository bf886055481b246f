package jet.report.xls;

import java.util.Vector;

class Record {

    Vector columns = new Vector();

    // we need to keep the columns in order as we're going to enter them
    // into the biff stream sequentially.

    void insertColumn(Column col) {
	// Scans from the end and inserts after the last column with a smaller number, which keeps
	// ascending order. A duplicate number goes before existing equal entries. Appending in order
	// costs one comparison.
	int i = columns.size();

	while (--i >= 0) {
	    if (col.column > ((Column)columns.elementAt(i)).column) {
		columns.insertElementAt(col, i+1);
		return;
	    }
	}
	columns.insertElementAt(col, 0);
    }
}
