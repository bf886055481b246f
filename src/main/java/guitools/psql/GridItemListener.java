/*
 * Declares callbacks through which an implementer hears of scroll adjustments in a grid list and
 * of items pressed, dragged, dropped, clicked or released at a column and row.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

public interface GridItemListener 
{
    public void adjustmentChanged(AdjustmentEvent evt, SGGridListForPsql source);
    public void droppedItem(MouseEvent evt, int col, int row, GridBoxRow source) ;
    public void draggedItem(MouseEvent evt, int col, int row, GridBoxRow source) ;
    /**
     * Only the click callback carries no MouseEvent.
     */
    public void clickedItem(int col, int row, GridBoxRow source);

    public void pressedItem(MouseEvent evt, int col, int row, GridBoxRow source);
    /**
     * Release names a GridBoxCol as its source, not a GridBoxRow.
     */
    public void releasedItem(MouseEvent evt, int col, int row, GridBoxCol source);
    
}
