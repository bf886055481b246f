/*
 * Growable array of cells that insert keeps sorted by x, then by y within one x; add and insertAt
 * skip that ordering. insert asks search for the slot, and search may instead fold the new value
 * into an existing cell at the same x and y, returning -1. Each adder doubles the array when full,
 * and maxSpan only grows.
 */
package jet.report.xls;

class CellCol {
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
	 * Scans backward from the last cell. With (1,1),(1,3),(2,0) and new (1,2): index 2 has a
	 * larger x, index 1 has the same x with a larger y, and the inner loop steps back to index 0
	 * (y 1). There is no exact match, so it returns 1.
	 */
	int search(Cell obj) {
	   
		int i = count; 
	    while (--i >= 0){
           
			if (obj.x == cells[i].x) {
				if (obj.y < cells[i].y)
			        while(--i >= 0 && obj.x == cells[i].x && obj.y < cells[i].y);
				if (i >= 0 && obj.x == cells[i].x && obj.y == cells[i].y) {
				        // On an exact match each span becomes the larger of old and new; if both
				        // stay 0, nothing is folded and the new cell goes just after the existing
				        // one. Otherwise the value is appended to the existing Vector, or both
				        // values are wrapped in a new Vector with type 3.
				        cells[i].mergeWidth = obj.mergeWidth > cells[i].mergeWidth ? obj.mergeWidth : cells[i].mergeWidth;
				        cells[i].mergeHeight = obj.mergeHeight > cells[i].mergeHeight ? obj.mergeHeight : cells[i].mergeHeight;
				        if (cells[i].mergeWidth != 0 || cells[i].mergeHeight != 0) {
							if (cells[i].value instanceof java.util.Vector) {
								java.util.Vector v = (java.util.Vector )cells[i].value;
								v.addElement(obj.value);
								cells[i].value=v;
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
			} else if (cells[i].x < obj.x)
				break;
		}
		return i + 1; 
	}

	CellCol(int length){
	    cells = new Cell[length];
	}

    /**
     * add cell
     */
    void add(Cell obj){
        if (count == cells.length) {
			Cell[] columns = new Cell[count + count];
			System.arraycopy(cells, 0, columns, 0, count);
			cells = columns;
        }
        cells[count++] = obj;
    }
	/**
	 * insert, keeping cells sorted by x and then y
	 */
	void insert(Cell obj){
		if (count == cells.length) {
			Cell[] columns = new Cell[count + count];
			System.arraycopy(cells, 0, columns, 0, count);
			cells = columns;
		}
        // -1 means the value was merged, so no branch runs and count is unchanged, though the
        // array may already have doubled.
        int i=search(obj);
        if (i == 0) {
            System.arraycopy(cells, 0, cells, 1, count);
            cells[0] = obj;
            count++;
        } else if (i == count) 
            cells[count++] = obj;
        else if(i != -1){
            System.arraycopy(cells, i, cells, i + 1, count - i);
            cells[i] = obj;
            count++;
        }
    }

    /**
     * index is not checked and must lie between 0 and count.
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
	/**
	 * set cell max span
	 */
	void setMaxSpan(int maxSpan){
		if (this.maxSpan < maxSpan) 
			this.maxSpan = maxSpan;
	}
	/**
	 * deleting
	 */
	void delete(int first){
		// Shifts later cells left over index first; an index at or past count is ignored.
		if (count > first) {
			System.arraycopy(cells, first + 1, cells, first, count - first - 1);
			cells[count - 1] = null;
			count--;
		}
	}
}
