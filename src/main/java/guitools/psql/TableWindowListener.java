/*
 * Receives the grid events that TableWindow forwards. draggedItem passes the source window and
 * droppedItem the target window. mousePressedinWindow reports a press on a window or its gaining
 * focus, and the other methods repeat the grid callback's arguments.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

public interface TableWindowListener {
    public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql lst);
    public void draggedItem(MouseEvent me, int row, int col, GridBoxRow griditem, TableWindow fromWin);
    public void droppedItem(MouseEvent me, int row, int col, GridBoxRow griditem, TableWindow toWin);
    public void clickedItem(int row, int col, GridBoxRow griditem);
    public void pressedItem(MouseEvent me, int row, int col, GridBoxRow griditem);

    public void mousePressedinWindow(TableWindow tblwin);
    public void releasedItem(MouseEvent me, int row, int line, GridBoxCol grittem);
}
