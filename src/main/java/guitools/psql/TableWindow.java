/*
 * A frame inside a TableViewer that lists one table's columns in a grid with a check column, from
 * which the user builds the query's selected columns. Ticking a row creates a PsqlSelColumn and
 * hands it to the viewer, unticking a row deletes it, and row 1 ticks or unticks every column at
 * once. Pressing with row index 2 marks one grid row and records the window in the viewer's
 * markedWindows, and setMenuState enables the join column menu once more than one window is
 * marked. Grid events are forwarded to the registered TableWindowListeners. setPsqlTable creates
 * the grid, so it must run before setBounds, paint or any grid event.
 */
package guitools.psql;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class TableWindow extends GeneralWindow
    implements GridItemListener,
               FocusListener,
               SortCompareInterface {
    /**
     * Created by setPsqlTable with one more row than the table has columns.
     */
    SGGridListForPsql gridList;
    PsqlTable psqlTable;
    int deltaX;
    int deltaY;
    Rectangle rect = new Rectangle();

    String title;
    /**
     * TableWindowListener objects, notified in order of registration.
     */
    Vector listeners;
    TableViewer viewer;
    /**
     * When false, clicks in the check column change nothing. setCanSelect sets this flag together
     * with the grid's selectable flag.
     */
    private boolean checkAll = true;

    // compared by isExchangeSortOrder
    Vector selectedWindows = null;

    /**
     * Returns the middle of the window's right edge if some column's show name equals columnName,
     * and null otherwise. Example: bounds (10,20,120,130) give the point (130,85). columnName must
     * be non-null, since equals is called on it.
     */
    public Point getFromJoinPoint(String columnName) {
        Vector vp = new Vector();
        vp = gridList.getAllColumns();
        Point p = new Point();

        Rectangle rect = this.getBounds();

        p.x = rect.width + rect.x;
        p.y = rect.height/2 + rect.y;

        int len = gridList.getColumnsCount();
        int i;
        for(i=0; i<len; i++) {
            if(columnName.equals(((PsqlColumn)vp.elementAt(i)).getShowName())){
                break;
            }
        }
        if(i<len) {
            rect =  this.getBounds();
            p.x = rect.width + rect.x;
            p.y = rect.height/2 + rect.y;
        }
        else {
            p = null;
        }
        return p;
    }
    public void setMenuState() {
        boolean enable = false;
        if(viewer.markedWindows.size() > 1) {
            enable = true;
        }
        viewer.getPsql().sendToPsqlStateChangeListeners("JoinColumnMenu", enable, null);
    }
    /**
     * Only column 1 with checkAll set changes the selection. The tick is toggled first, so each
     * branch below reads the new state. Listeners are told of every click, in any column.
     */
    public void clickedItem(int columnIndex, int rowIndex, GridBoxRow gridRow) {
        if(columnIndex == 1) {
            if(checkAll) {
                gridList.setCheck(rowIndex, !gridList.getCheck(rowIndex));
                if(rowIndex == 1) {
                    // allRow is checked or not checked
                    Vector vectCheckedColumns = gridList.checkAll(rowIndex);
                    // check all
                    if(gridList.getCheck(rowIndex)) {
                        // Each column returned by checkAll becomes a PsqlSelColumn with the
                        // table's show-mapping flag and the column's mapping name, and is added
                        // with false. Afterwards the criteria box's current column moves to the
                        // last selected column.
                        int len = vectCheckedColumns.size();
                        if(len > 0) {
                            PsqlSelColumn[] asc = new PsqlSelColumn[len];
                            for(int i=0; i<len; i++) {
                                PsqlColumn ccc = (PsqlColumn)vectCheckedColumns.elementAt(i);
                                PsqlSelColumn psc = new PsqlSelColumn(
                                    psqlTable, ccc.name, ccc.type, ccc.type_name, ccc.precision, ccc.length,
                                    ccc.scale, ccc.radix, ccc.nullable, ccc.remarks);
                                psc.setShowMappingName(psqlTable.isShowMappingName());
                                // set super mapping name
                                psc.setSuperMappingName(ccc.getMappingName());
                                //callback
                                viewer.addASelectedColumn(psc, false);
                            }
                            viewer.getPsql().getQbe().getCritBox().
                                setCurColumn(viewer.getPsql().getPsqlSelColumnsVector().size()-1);
                        }
                    }
                    else if(!gridList.getCheck(rowIndex)) {
                        // remove
                        viewer.deleteAllSelColumnsOfTable(psqlTable);
                    }
                }
                else if((rowIndex != 1) && gridList.getCheck(rowIndex)) { // add one
                    gridList.allRowsChecked(rowIndex);

                    // the object of checked row
                    PsqlColumn ccc = gridList.getPsqlColumnByARow(rowIndex);
                    // A single ticked row builds its PsqlSelColumn the same way as the all-row
                    // branch, but passes true when adding it.
                    PsqlSelColumn psc = new PsqlSelColumn(
                        psqlTable, ccc.name, ccc.type, ccc.type_name, ccc.precision, ccc.length,
                        ccc.scale, ccc.radix, ccc.nullable, ccc.remarks);
                    psc.setShowMappingName(psqlTable.isShowMappingName());
                    // set super mapping name
                    psc.setSuperMappingName(ccc.getMappingName());

                    viewer.addASelectedColumn(psc, true);
                }
                else if((rowIndex != 1) && !gridList.getCheck(rowIndex)) { // delete one
                    gridList.allRowsChecked(rowIndex);
                    // The selected column to delete is looked up in the viewer by this window and
                    // the row's text.
                    String title = gridList.getRowText(rowIndex);
                    PsqlSelColumn psqlSelColumn = viewer.getPsqlSelColumnByTableWindowAndName(this, title);
                    viewer.delASelelectedColumn(psqlSelColumn);
                }
            } // add or delete from TableViewer
        } // if is on check column
        // let window listeners notified
        if(!listeners.isEmpty()) {
            int len = listeners.size();
            int i;
            for(i=0; i<len; i++){
                ((TableWindowListener)listeners.elementAt(i)).clickedItem(columnIndex, rowIndex, gridRow);
            }
        }
    }
    /**
     * Switches the title and grid rows between mapping names and plain names. The table keeps the
     * flag, so columns added later by clickedItem copy it.
     */
    public void showMappingName(boolean bln) {
        psqlTable.setShowMappingName(bln);
        setTitle(psqlTable.getShowName(bln));
        gridList.showMappingName(bln);
    }

    public void setCanSelect(boolean checkAll) {
        this.checkAll = checkAll;
        gridList.setSelectable(checkAll);
    }

    public boolean hasRowSelected() {
        return gridList.hasRowChecked();
    }
    // callback function of SortCompareInterface interface
    public boolean isLessOrEqual(Object obj1, Object obj2) {
        return false;
    }
    public boolean isLargerOrEqual(Object obj1, Object obj2) {
        return false;
    }

    /**
     * Asks for an exchange when obj1's selectedWindows is larger than obj2's. Both arguments must
     * be TableWindows with non-null selectedWindows; a null argument gives false.
     */
    public boolean isExchangeSortOrder(Object obj1, Object obj2) {
        if(obj1 == null || obj2 == null) {
            return false;
        }
        else if(((TableWindow)obj1).selectedWindows.size() > ((TableWindow)obj2).selectedWindows.size()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the title in this.title as well as passing it to the frame, and toString reads it back
     * through getTitle.
     */
    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }
    public void setDeltaXY(int x, int y) {
        deltaX = x;
        deltaY = y;
    }

    public void addTableWindowListener(TableWindowListener li) {
        listeners.addElement(li);
    }

    public Vector getColumns() {
        Vector v = null;
        if(psqlTable != null) {
            v = psqlTable.getColumns();
        }
        return v;
    }

    /**
     * Places the grid 6 pixels from the left and 22 from the top, 12 pixels narrower and 28
     * shorter than the window; sizes under 4 become 0. Example: a 120x130 window gives a 108x102
     * grid. gridList must already exist, so setPsqlTable comes first.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        Rectangle r = super.getBounds();
        int w = r.width-8-4;
        int h = r.height - 16 - 8 - 4;
        gridList.setBounds(6, 22, w<4?0:w, h<4?0:h);

        gridList.repaint();
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public void releasedItem(MouseEvent me, int row, int line, GridBoxCol grittem) {
        int len = listeners.size();
        for(int i=0; i<len; i++) {
            ((TableWindowListener)listeners.elementAt(i)).releasedItem(me, row, line, grittem);
        }

    }

    public PsqlTable getPsqlTable() {
        return psqlTable;
    }
    public int getDeltaY() {
        return deltaY;
    }

    /**
     * A null table clears psqlTable but keeps any earlier grid. A non-null table gets a new grid
     * with one row per column plus one, registers this window as its item listener, and sizes it
     * like setBounds, assuming 120x130 while the window has no size; each such call adds another
     * grid.
     */
    public void setPsqlTable(PsqlTable table) {
        psqlTable = table;
        if(table != null) {
            gridList = new SGGridListForPsql(this, table.getColumns().size() + 1);
            gridList.addGridItemListener(this);

            gridList.setBackground(UIResource.getColor("Window Background"));
            Dimension dim = getSize();
            if(dim.width == 0 || dim.height == 0) {
                dim.width = 120;
                dim.height = 130;
            }
            gridList.setBounds(6, 22, dim.width-8-4, dim.height - 16 - 8 - 4);
            add(gridList);
        }
    }
    public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql lst) {
        int len = listeners.size();
        for(int i=0; i<len; i++) {
            ((TableWindowListener)listeners.elementAt(i)).adjustmentChanged(e, lst);
        }
    }
    /**
     * Listeners hear of the press before the frame handles it.
     */
    public void mousePressed(MouseEvent ev) {
        notifyMousePressed();
        super.mousePressed(ev);
    }
    /**
     * Forwards with this window as the drag source.
     */
    public void draggedItem(MouseEvent me, int row, int col, GridBoxRow griditem) {
        gridList.getItem(row, col);
        int len = listeners.size();
        for(int i=0; i<len; i++) {
            ((TableWindowListener)listeners.elementAt(i)).draggedItem(me, row, col, griditem, this);
        }
    }
    /**
     * Forwards with this window as the drop target.
     */
    public void droppedItem(MouseEvent me, int row, int col, GridBoxRow gritem) {
        int len = listeners.size();
        for(int i=0; i<len; i++) {
            ((TableWindowListener)listeners.elementAt(i)).droppedItem(me, row, col, gritem, this);
        }
    }

    /**
     * The parent must be a TableViewer, since it is cast and kept as viewer for the selection and
     * marking calls.
     */
    TableWindow(Container parent, String title) {
        super(parent, title);
        viewer = (TableViewer)parent;
        this.title = title;
        listeners = new Vector();
        addFocusListener(this);
    }

    /**
     * Returns the window's top-left corner; columnName does not affect the result.
     */
    public Point getToJoinPoint(String columnName) {
        Point p = new Point();

        Rectangle rect = this.getBounds();
        p.x = rect.x;
        p.y = rect.y;

        return p;
    }

    /**
     * Draws a sunken frame around the grid. Dark and darker lines run along the top and left, two
     * pixels and one pixel outside the grid, and a bright line runs along the bottom and right.
     * The buttons and grid are then repainted before the frame's own paint.
     */
    public void paint(Graphics g) {
        Rectangle rect1 = gridList.getBounds();
        g.setColor(PsqlTools.DARK_BACKGROUND);
        g.drawLine(rect1.x - 2 , rect1.y - 2,
                   rect1.x + rect1.width, rect1.y - 2);

        g.drawLine(rect1.x - 2 , rect1.y - 2,
                   rect1.x - 2, rect1.y + rect1.height);

        g.setColor(PsqlTools.BACKGROUND.darker());
        g.drawLine(rect1.x - 1 , rect1.y - 1,
                   rect1.x + rect1.width - 1, rect1.y - 1);

        g.drawLine(rect1.x - 1 , rect1.y - 1,
                   rect1.x - 1, rect1.y + rect1.height - 1);
        g.setColor(PsqlTools.BRIGHT_BACKGROUND);
        g.drawLine(rect1.x - 2 , rect1.y + rect1.height + 1,
                   rect1.x + rect1.width + 1, rect1.y + rect1.height + 1);
        g.drawLine(rect1.x + rect1.width + 1 , rect1.y - 2,
                   rect1.x + rect1.width + 1, rect1.y + rect1.height + 1);
        // need to repaint
        minButton.repaint();
        maxButton.repaint();
        gridList.repaint();
        super.paint(g);
    }

    public String toString() {
        return getTitle();
    }
    /**
     * Sets the tick on the row for sc's column, found by name. A missing table, column or row
     * leaves the grid unchanged. Unlike clickedItem, it makes no call on the viewer.
     */
    public void checkColumn(PsqlSelColumn sc, boolean bln) {
        if(psqlTable == null) {
            return;
        }
        PsqlColumn col = psqlTable.getColumnByName(((PsqlColumn)sc).getName());
        if(col == null) {
            return;
        }
        // get the row index of the column selected
        int row = gridList.getRowIndexOfPsqlColumn(col);
        if(row >= 0) {
            gridList.setCheck(row, bln);
        }
    }

    public int getDeltaX() {
        return deltaX;
    }
    public void focusLost(FocusEvent fe) {
    }
    /**
     * Gaining focus is reported to listeners the same way as a mouse press.
     */
    public void focusGained(FocusEvent fe) {
        notifyMousePressed();
    }
    private void notifyMousePressed() {
        int len = listeners.size();
        for(int i=0; i<len; i++) {
            ((TableWindowListener)listeners.elementAt(i)).mousePressedinWindow(this);
        }
    }

    public SGGridListForPsql getGridList() {
        return gridList;
    }

    /**
     * Row index 2 handles marking. Column 1 unmarks grid row 0, and an already selected column is
     * unmarked. Otherwise the first other selected row is unmarked and column col is marked.
     * markRow takes col-1 while isARowSelected takes col, and every change updates markedWindows
     * and the join menu.
     */
    public void pressedItem(MouseEvent ev, int row, int col, GridBoxRow griditem) {
        // check if is the mark item
        if(row == 2) {
            if(col == 1) {
                gridList.markRow(col-1, false);
                viewer.markedWindows.removeElement(this);
                setMenuState();
            }
            else if(gridList.isARowSelected(col)) { // to mark or unmark ONE
                gridList.markRow(col-1, false);
                viewer.markedWindows.removeElement(this);
                setMenuState();
            }
            else if(!gridList.isARowSelected(col)) { // to mark or unmark ONE
                for(int i=1; i<=gridList.numberOfRows(); i++){
                    if(i!=col && gridList.isARowSelected(i)) {
                        // unmark the other selection
                        gridList.markRow(i-1, false);
                        viewer.markedWindows.removeElement(this);
                        setMenuState();
                        break;
                    }
                }
                gridList.markRow(col-1, true);
                viewer.markedWindows.addElement(this);
                setMenuState();
            }
        }
        // Listeners hear of the press only when griditem is the grid's item at row and col.
        if(griditem.equals(gridList.getItem(row,col))) {
            int len = listeners.size();
            int i;
            for(i=0; i<len; i++){
                ((TableWindowListener)listeners.elementAt(i)).pressedItem(ev, row, col, griditem);
            }
        }
    }
} // class TableWindow
