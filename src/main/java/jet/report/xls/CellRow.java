/*
 * Same structure as CellCol with the keys swapped: insert keeps cells sorted by y, then by x
 * within one y. search folds a value into an existing cell at the same position when either merge
 * span is nonzero and then returns -1. add and insertAt do not check order.
 */
package jet.report.xls;

class CellRow {
    int count;
    Cell[] cells;
    int maxSpan;

	void clear() {
		if(count > 0) {
			while (count > 0)
			   cells[--count] = null;
		}
	}
	
	/**
	 * With (0,1),(2,1),(0,4) stored as (x,y) and new (1,1): index 2 has a larger y, index 1 has
	 * the same y with a larger x, and the inner loop stops at index 0 (x 0). The result is 1.
	 */
	int search(Cell obj) {
		int i = count; 
	    while (--i >= 0){
			if (obj.y == cells[i].y) {
			    if (obj.x < cells[i].x)
			       while(--i >= 0 && obj.y == cells[i].y && obj.x < cells[i].x);
			    // An exact match with both spans still 0 is not folded; the duplicate is inserted
			    // right after it.
			    if (i >= 0 && obj.y == cells[i].y && obj.x == cells[i].x) {
		            cells[i].mergeWidth = obj.mergeWidth > cells[i].mergeWidth ? obj.mergeWidth : cells[i].mergeWidth;
		            cells[i].mergeHeight = obj.mergeHeight > cells[i].mergeHeight ? obj.mergeHeight : cells[i].mergeHeight;
		            if (cells[i].mergeWidth != 0 || cells[i].mergeHeight != 0) {
						if (cells[i].value instanceof java.util.Vector) {
							java.util.Vector v = (java.util.Vector )cells[i].value;
							v.addElement(obj.value);
							cells[i].value = v;
						} else {
							java.util.Vector v = new java.util.Vector();
							v.addElement(cells[i].value);
							v.addElement(obj.value);
							cells[i].value = v;
							cells[i].type = 3;
						}
						return -1;
					}
				}
				break;
			} else if (cells[i].y < obj.y)
				break;
		}
		return i + 1; 
	}

	CellRow(int length) {
	    cells = new Cell[length];
	}

    void add(Cell obj) {
        if (count == cells.length) {
			Cell[] columns = new Cell[count + count];
			System.arraycopy(cells, 0, columns, 0, count);
			cells = columns;
        }
        cells[count++] = obj;
    }

	void insert(Cell obj) {
		if (count == cells.length) {
			Cell[] columns = new Cell[count + count];
			System.arraycopy(cells, 0, columns, 0, count);
			cells = columns;
		}
        // On -1 the cell was merged and count stays the same.
        int i = search(obj);
		if (i == 0) {
			System.arraycopy(cells, 0, cells, 1, count);
			cells[0] = obj;
			count++;
		} else if (i == count)
			cells[count++] = obj;
		else if (i != -1) {
			System.arraycopy(cells, i, cells, i + 1, count - i);
			cells[i] = obj;
            count++;
		}
	}

    /**
     * index must be between 0 and count; it is not checked.
     */
    void insertAt(Cell obj, int index) {
		if (count == cells.length) {
			Cell[] columns = new Cell[count + count];
			System.arraycopy(cells, 0, columns, 0, count);
			cells = columns;
		}
		if (index == count)
			cells[count++] = obj;
		else if (index == 0) {
			System.arraycopy(cells, 0, cells, 1, count);
			cells[0] = obj;
			count++;
		} else {
			System.arraycopy(cells, index, cells, index + 1, count - index);
			cells[index] = obj;
			count++;
		}
	}

	void setMaxSpan(int maxSpan){
		if (this.maxSpan < maxSpan) 
			this.maxSpan = maxSpan;
	}
	
	/**
	 * Indexes at or past count leave the array untouched.
	 */
	void delete(int first){
		if (count > first) {
			System.arraycopy(cells, first + 1, cells, first, count - first - 1);
			cells[count - 1] = null;
			count--;
		}
	}
}
