/*
 * Indexes grid boxes two ways: rows are keyed by y and kept sorted by x, and columns are keyed by
 * x and kept sorted by y. The same box object is placed in both indexes, so either direction can
 * be walked in coordinate order.
 */
package jet.report.rtf;

import java.util.Hashtable;
import java.util.Vector;

public class GridBoxes {
    /**
     * Both maps key an Integer coordinate to a Vector of GridBox, created on first use.
     */
    public Hashtable rowsByY = new Hashtable();
    Hashtable columnsByX = new Hashtable();
    
    public void add(GridBox newItem){
        Integer key = new Integer(newItem.y);
        Vector row = (Vector) rowsByY.get(key);
        if(row==null){
            row = new Vector();
            rowsByY.put(key,row);
        }
        
        int min=0;
        int max=row.size();
        int index=0;
        while(min < max){
            index = (min+max)/2;
            GridBox sample = (GridBox) row.elementAt(index);
            if(newItem.x < sample.x){
                max = index;
            }else if(newItem.x>sample.x){
                // The pre-increment moves the insertion point past the sample. For example, adding
                // x=30 to a row [10,20] checks index 1 (20), sets index and min to 2, ends the
                // loop and inserts at 2.
                min = ++index;
            }else{
                // On an equal x, index stays on the match and the new box goes before the existing
                // one. Duplicates are kept side by side, not replaced.
                break;
            }
        }
        row.insertElementAt(newItem,index);
        
        key = new Integer(newItem.x);
        Vector column = (Vector)columnsByX.get(key);
        if (column == null) {
            column = new Vector();
            columnsByX.put(key, column);
        }
        
        min = 0;
        max = column.size();
        index = 0;
        
        while(min < max) {
            index = (min + max) / 2;
            GridBox sample = (GridBox)column.elementAt(index);
            if(newItem.y < sample.y) {
                max = index;
            }else if (newItem.y > sample.y) {
                min = ++index;
            }else {
                break; // exists
            }
        }
        column.insertElementAt(newItem, index);
    }
}
