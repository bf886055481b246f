package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Abstract class for columns of a GridBox control.
 *
 */
public abstract class GridBoxCol extends Panel implements MouseMotionListener, MouseListener
{
    private GridBox    gridBox;      // GridBox control which has this column.
    /**
     * Row objects of this column, indexed by row id; every access from this class is made while
     * holding the GridBox's rowsInfor lock.
     */
    protected Vector   rows= new Vector(GridBox.DEFAULT_ROW_COUNT);
                                     // Defined as 'protected' to let
                                     // sub-classes access it directly.
    private String     title;        // Title of the column
    private Object     command;      // Command associated with the column.
    private int        titleHeight;  // Height of title bar of column
    private int        width;        // Width of column
    private Font       titleFont= new Font(UIResource.getFont("Control Font").getName(), 
                                           Font.BOLD, 
                                           UIResource.getFont("Control Font").getSize());

                                   // Font used in title of column.
    private Color  defaultColor= Color.white;   // Default color of column

    /**
     * Only stored and returned here; gotCurrent and lostCurrent are the hooks subclasses use to
     * react to highlighting.
     */
    private boolean   highLight= false;
    /**
     * Vertical scroll offset; only origin.y changes (in verticalScroll), and origin.x is the left
     * edge of the first fixed row.
     */
    private Point     origin= new Point(0, 0);

    /**
     * Snapshot taken by saveMarkStatus so restoreMarkStatus can undo a temporary change made
     * during multiple selection.
     */
    private boolean   markSaved= false;

    /**
     * Guards setFixed: while this is false, a fixed column stays fixed.
     */
    private boolean   unfixable = true;
    
    /**
     * Values of 32-bit are used as flags of column status:
     *
     * The lowest bits represent the following:
     * 31              3  2   1   0
     *  |--------------|--|--|---|---
     *                    |   |  |---> IS_MARKED
     *                    |   |------> IS_FIXED
     *
     * IS_MARKED indicates if all cells of column are marked or not.
     * IS_FIXED indicates if column is fixed in the left of GridBox
     * control or not.
     */
    private int statusFlags= 0;  // Status flags 


    /**
     * Constructs a GridBoxCol object.
     * Sub-classes must implement 'paintTitle' method, which paints title of a column.
     * @param gridBox Reference to gridbox UI which has this column.
     * @param title Title of column.
     * @param command Command associated with GridBoxCol object.
     */
    public GridBoxCol(GridBox gridBox, 
                      String title, 
                      Object command)
    {
        this.gridBox= gridBox;

        setLayout(null);

        // Width is cached so paint can compare it with the real size and refresh rows only when it
        // has changed.
        width=  gridBox.defaultColWidth();
           
        // Copies the title string; a null title throws NullPointerException here.
        this.title=  new String(title);
 
        titleHeight= gridBox.getTitleHeight();

        // Calls the Panel version because this class's own setSize overloads always throw.
        super.setSize(width, gridBox.getClientHeight());
        this.command= command;

        // Makes one row per entry of the GridBox row-height array; only the array length is used,
        // and a null array yields no rows.
        createRows(gridBox.getRowsHeight());

        addMouseListener(this);
        addMouseMotionListener(this);
    }// constructor

    /**
     * Ask sub-clss to implement it.
     */
    protected abstract void paintTitle();

    /**
     * Returns GridBox object which holds this column.
     */
    public GridBox getGridBox()
    { 
        return  gridBox;
    }

    /**
     * Renders column on a specified Graphics object.
     * @param g The Graphics context in which this component will be rendered.
     */
    public void paint(Graphics g)
    {
        // Lets the Panel paint first, then draws rows and title over it.
        super.paint(g);
      synchronized(gridBox.rowsInfor) {

        /**
         * Here we know that the width of this column is changed, it may be
         * caused by column resize, column addition or deletion.
         * We need to refresh all rows of current column.
         */
        Dimension size= getSize();
        // A width change can come from a resize, an added column or a removed column; rows must
        // update their widths before they are painted.
        if (size.width != width)
        {
            width= size.width;
            refreshRows();
        }

        paintRows(g, false);
        paintTitle();
    }} // paint

    /**
     * Returns index of the column in GridBox.
     * @return Index (0, ......) of the column.
     */
    public int getIndex()
    {
        return  gridBox.getColumnIndex(this);
    } // getIndex

    /**
     * Updates title height of column from GridBox.
     */
    public void updateTitleHeight()
    {
        titleHeight= gridBox.getTitleHeight();
      synchronized(gridBox.rowsInfor) {
        // Every row position is measured from titleHeight, so all rows from row 0 are laid out
        // again.
        layoutRows(0);
        repaint();
    }} // updateTitleHeight

    /**
     * Returns title height of column.
     * This does not mean the height of whole column, this may be of 0 value.
     */
    public int getTitleHeight()
    {
        return  titleHeight;
    }

    /**
     * Returns font of title of column.
     */
    public Font getTitleFont()
    {
        return  titleFont;
    }

    /**
     * Sets new font for title of column.
     * @param titleFont Title font for column.
     */
    public void setTitleFont(Font titleFont)
    {
        this.titleFont= titleFont;
    }

    // Width of column changed, may due to column width resizing, column addition,
    // and column deletion.
    // In this case we need to refresh width of each row.
    private void refreshRows()
    {
        int count= rows.size();
        for (int i= 0; i < count; i++)
            ((GridBoxRow)rows.elementAt(i)).updateWidth();
    }//refreshRows

    /**
     * Returns width of this column.
     */
    public int getWidth()
    {
        return  width;
    } // getWidth

    /**
     * This method is called when whole column is marked as 'high light' enclosure.
     * Sub-classes should override it if needed.
     */
    protected void gotCurrent()
    {
    }

    /**
     * This method is called when 'high light' of whole column is discarded.
     * Sub-classes should override it if needed.
     */
    protected void lostCurrent()
    {
    }

    /**
     * Handle mouse down on GridBoxCol.
     */
    protected boolean mouseDown(MouseEvent me, 
                                int x, 
                                int y)
    {
        // Read before branching; they decide between multi-cell selection and plain selection of
        // the clicked cell.
        boolean shiftShown= me.isShiftDown(),
                ctrlShown=  me.isControlDown(),
                ret;

        // The border is tested first, so a press in the right border of the title bar starts a
        // resize rather than a title click.
        if ((ret= isOnBorder(x, y)))
            gridBox.mouseDownOnBorder(this, x, y);

        else if ((ret=isOnTitlebar(x, y)))
        {
            gridBox.mouseDownOnTitlebar(this, me.getModifiers());
            // Title click moves the current cell to this column while keeping the current row.
            gridBox.setCurCell(getIndex(), gridBox.getCurrentRow());
        }
        else
        {
            // May be null when the press is below the last row; with Shift or Ctrl the row index
            // -1 is still passed to setCurCellMulti.
            GridBoxRow row= getRowByPoint(x, y);
            /**
             * Here we set current cell according to plain mouse click or 
             * mouse click with CTRL key stroke or SHIFT key stroke.
             */
            if (shiftShown || ctrlShown)
                gridBox.setCurCellMulti(getIndex(), getRowIndex(row), shiftShown, ctrlShown);

            else if (row != null)
                /**
                 * We invoke GridBox to set current row when only plain mouse click.
                 */
                gridBox.setCurCell(getIndex(), getRowIndex(row));               
        }

        return ret;
    }// mouseDown

    /**
     * This method is for multiple rows selection.
     * If desired for any GridBoxCol sub-class, then implement it. Otherwise
     * nothing will be done here.
     * @param curRow Index of current row.
     * @param changed Flag indicated that if current row is changed when returned.
     */
    protected void updateCurRowMulti(int curRow, boolean changed)
    { synchronized(gridBox.rowsInfor) {
        GridBoxRow row= getRow(curRow);
        if (row != null)
            row.setCurrent(changed);
    }}//updateCurRowMulti

    /**
     * Checks whether a point is on column title bar or not.
     * @param x X-axis coordinate.
     * @param y Y-axis coordinate.
     * @return Value true if the point is on title bar of column.
     */
    public boolean isOnTitlebar(int x, int y)
    {
        // Strict bounds: y equal to 0 or to titleHeight is not on the title bar, and with a
        // titleHeight of 0 no point is.
        if ((y > 0) &&
            (y < titleHeight))
            return true;
        else
            return false;
    }

    /**
     * Checks whether a point is on the right border of column.
     * @param x X-axis coordinate.
     * @param y Y-axis coordinate.
     * @return Value true if the point is within the last 5 pixels of column width.
     */
    public boolean isOnBorder(int x, int y)
    {
        // Covers x from width-4 up to width, for example 96..100 when width is 100.
        if ((x > width - 5) &&
            (x <= width))
            return true;
        else
            return false;
    }

    /**
     * Returns index of the top visible row of GridBox.
     */
    protected int getTopRowIndex()
    {
        return  gridBox.getTopRowIndex();
    }

    /**
     * For the multiple-selection, we need to save mark status before
     * some manipulation.
     * @see guitools.gridbox.GridBoxCol#restoreMarkStatus
     */
    public void saveMarkStatus()
    {
        markSaved= isMarked();
    }// saveMarkStatus

    /**
     * Restores mark status, which is saved by saveMarkStatus method before  
     * some manipulation. This method is used to implement multiple-selection.
     * @see guitools.gridbox.GridBoxCol#saveMarkStatus
     */
    public void restoreMarkStatus()
    {
        // Calls setMark only on a real change, which avoids touching every row.
        if (markSaved != isMarked())
            setMark(markSaved);
    }//restoreMarkStatus


    /**
     * Sets mark flag for whole column.
     */
    public void setMark(boolean mark)
    {
        // Bit 0 is IS_MARKED; the mask clears only that bit.
        if (mark)
            statusFlags= statusFlags | 0x01;
        else
            statusFlags= statusFlags & 0xFFFFFFFE;

      synchronized(gridBox.rowsInfor) {
        int count= rows.size();

        for (int i= 0; i < count; i++)
            ((GridBoxRow)rows.elementAt(i)).setVerticallyMarked(mark);
    }} // setMark

    /**
     * Returns the row whose vertical range (top, top+height] contains y, searching fixed rows
     * first and then the rows from the top visible row on; returns null above or on the title bar
     * or when there are no rows.
     */
    public GridBoxRow getRowByPoint(int x, int y)
    { synchronized(gridBox.rowsInfor) {

      // If the point is out of range of client of gridbox, return null.
      if (y <= titleHeight || rows.size() <= 0)
            return null;
       
      GridBoxRow row= null;
      Point rowPos= null;
      int highLimit, lowLimit, rid;

      int topRowIndex= getTopRowIndex();
      // Fixed rows stay on screen whatever the scroll position, so they are checked before the
      // scrolled rows.
      int fr= gridBox.getFixedRowCount();

      for (int i= 0; i < fr; i++)
      {
          rid= i;
          row= (GridBoxRow)rows.elementAt(rid);
          rowPos= row.getLocation();
          lowLimit= rowPos.y;
          highLimit= lowLimit + row.getHeight();
          // Top edge excluded and bottom edge included, so a y on the border between two rows
          // belongs to the upper row.
          if ((y > lowLimit) && (y <= highLimit))
          {
              return  row;
          }// if            
      }// for
        
      // A negative top row index means no scrolled rows are visible.
      if (topRowIndex >= 0)
      {
          int i= topRowIndex;
          for ( ; i < numberOfRows(); i++)
          {
              row= (GridBoxRow)rows.elementAt(i);
              rowPos= row.getLocation();
              lowLimit= rowPos.y;
              highLimit= lowLimit + row.getHeight();
              if ((y > lowLimit) && (y <= highLimit))
                  return  row;
          }// for

          return  null;
      }
      return null;
    }} // getRowByPoint

    /**
     * Handle 'mouse click' event on GridBoxCol.
     * Do nothing here.
     * Descendants need to override it if needed.
     */
    protected boolean mouseClick(MouseEvent me, int x, int y)
    {
        return false;
    }// mouseClick

    /**
     * Handle 'mouse up' event on GridBoxCol.
     */
    protected boolean mouseUp(MouseEvent me, int x, int y)
    {
        /**
         * Here we delegate the remaining work to GridBox.
         */
        return gridBox.mouseUp(this, me, x, y);
    }// mouseUp

    /**
     * Handles 'mouse enter' event on GridBoxCol.
     */
    protected  boolean mouseEnter(MouseEvent e, int x, int y)
    {
        // We just invoke GridBox.mouseEnter.
        gridBox.mouseEnter(this, e, x, y);
        return  true;
    }// mouseEnter

     public void mouseEntered(MouseEvent e) 
    {
        mouseEnter(e, e.getX(), e.getY());

    }// mouseEntered


    /**
     * Handle 'mouse exit' event on GridBoxCol.
     */
    protected  boolean mouseExit(MouseEvent e, int x, int y)
    {
        gridBox.mouseExit(this, e, x, y);
        return  true;
    }// mouseExit

    public void mouseExited(MouseEvent e) 
    {
        mouseExit(e, e.getX(), e.getY());
    }// mouseExited

    /**
     * Handles 'mouse click' event on GridBoxCol.
     */
    public void mouseClicked(MouseEvent me)
    {
        mouseClick(me, me.getX(), me.getY());
    }// mouseClicked

    /**
     * Handles 'mouse pressed' event on GridBoxCol.
     */
    public void mousePressed(MouseEvent me)
    {
        mouseDown(me, me.getX(), me.getY());
    }// mousePressed

    /**
     * Handles 'mouse released' event on GridBoxCol.
     */
    public void mouseReleased(MouseEvent me)
    {
        mouseUp(me, me.getX(), me.getY());
    }// mouseReleased

    /**
     * Handles 'mouse dragged' event on GridBoxCol.
     */
    public void mouseDragged(MouseEvent me)
    {
        gridBox.mouseDrag(this, me, me.getX(), me.getY());
    }// mouseDragged

    public void mouseMoved(MouseEvent me)
    {
        int x= me.getX(), y= me.getY();

        if (isOnBorder(x, y))
            gridBox.mouseMoveOnBorder(this);
        else
            gridBox.mouseMove(this, me, x, y);
    }// mouseMoved

    /**
     * Not supported; column width must be changed through GridBox.
     * @param width New width for this column
     * @param height New height for this column.
     */
    public void setSize(int width, int height)
    {
        // Column size must stay in step with the GridBox; changes go through GridBox, which calls
        // updateWidth or updateHeight.
        throw  new Error("Call GridBox.changeColWidth() instead.");
    }

    /**
     * Calculates preferred width of column.
     * We need width of rows when 'pack' method of GridBox control is called.
     * @return Max preferred width of the current column.
     */
    public int getPreferredWidth()
    { synchronized(gridBox.rowsInfor) {
        // Returns 0 when the column has no rows.
        int count= rows.size(), w, maxWidth= 0;
        GridBoxRow row;
        for (int i= 0; i < count; i++)
        {
            row= (GridBoxRow)rows.elementAt(i);
            w= row.getPreferredWidth();
            if (maxWidth < w)
                maxWidth= w;
        }// for
        return  maxWidth;
         
    }}// getPreferredWidth

    /**
     * Not supported; column width must be changed through GridBox.
     * @param d New dimension for this column.
     */
    public void setSize(Dimension d)
    {
        throw  new Error("Call GridBox.changeColWidth() instead.");
    }

    /**
     * Updates size of column according to the size of the GridBox UI.
     * Note that the height of the column is changed only.
     */
    public void updateHeight()
    {
        int h= gridBox.getClientHeight();

        // Keeps the current width and calls the Panel version, since this class's setSize throws.
        super.setSize(getSize().width, h);
    }// updateHeight

    /**
     * Updates width of column.
     * This method is invoked by GridBox class.
     * We use this method when we don't use setSize method of GridBox to update
     * width of column.
     */
    public void updateWidth(int w)
    {
        super.setSize(w, getSize().height);
        // The cached width is set together with the real size, so the next paint does not call
        // refreshRows again.
        width= w;
        synchronized(gridBox.rowsInfor) {
            int count= rows.size();
            for (int i= 0; i < count; i++)
                ((GridBoxRow)rows.elementAt(i)).updateWidth();
        }
    }// updateWidth

    /**
     * Determine if column could lost current before switching current cell
     * to another cell located at 'rid'.   
     * @param rid Expected row where we desire to move current cell to.
     */
    boolean canLoseCurrentAt(int rid)
    {
        // A row id with no row (out of range) never blocks the move.
        GridBoxRow row= getRow(rid);
        if (row != null)
            return  row.canLostCurrent();
        else
            return  true;
    }// canLoseCurrentAt

    void setFixed(boolean fixed)
    {
        // Bit 1 is IS_FIXED. A false argument clears it only when the column is allowed to be
        // unfixed; a true argument on an already fixed column leaves it set.
        if (fixed && (!isFixed()))
            statusFlags |= 0x02;
        else if (!fixed && canUnfixed())
            statusFlags &= 0x0FFFFFFFD;
    }// setFixed

    /**
     * Checks whether current column is fixed or not..
     */
    public boolean isFixed()
    {
        return  ((statusFlags & 0x02) != 0) ? true : false;
    }

    /**
     * Returns current row id.
     */
    public int getCurRow()
    {
        return  getGridBox().getCurrentRow();
    }

    /**
     * Returns flag which indicates whether column is marked as
     * 'high-light' or not.
     */
    public boolean isHighLight()
    {
        return  highLight;
    }

    /**
     * This method is to mark all cells in the specified row.
     * @param row Id of the row which is to be marked/unmarked.
     * @param mark Boolean flag. If true then mark off cells.
     *             If false then clear marks.
     */
    protected void markRow(int row, boolean mark)
    { synchronized(gridBox.rowsInfor) {
        GridBoxRow theRow= getRow(row);
        if (theRow != null)
        {
            theRow.setHorizontallyMarked(mark);
            theRow.update();
        }
    }}// markRow


    public void gotMessage(GridBoxColMsg msg)
    {
    }

    /**
     * This method clears background of rows related to current column.
     * If parameter 'rect' supplied by caller is empty then we will clear
     * all background area of rows.
     * If 'rect' is not empty and it's value is calculated by caller, then we will
     * clear it only.
     * @param g Graphics object in which clear operations will happen.
     * @param rect Rectangle related to which background will be cleared.
     * @see #paintRows
     */
    protected void clearRowsBackground(Graphics g, Rectangle rect)
    {
        if (g != null)
        {
            g.setColor(getBackground());
            if (rect != null)
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            else
            {
                Dimension size= getSize();
                g.fillRect(0, titleHeight, size.width, size.height-titleHeight);
            }
        }
    }// clearRowsBackground

    /**
     * Returns rectangle area of title of current column .
     */
    protected Rectangle getRectOfTitleBar()
    {
        // Uses the cached width, which may differ from getSize() until the next paint.
        return  new Rectangle(0, 0, width, titleHeight);
    }

    /**
     * This method paints rows of current column in a given Graphics object.
     * @param g Graphics in which the rows will be drawn.
     * @param clearBefore Flag to indicate if clear background of rows before rendering.
     * @see #clearRowsBackground
     */
    protected void paintRows(Graphics g, boolean clearBefore)
    {
      if (g != null)
      {
          Rectangle clipRect= null;
          // The clip bounds decide which rows intersect the dirty area and must be redrawn.
          Shape clipShape= g.getClip();
          if (clipShape != null)
              clipRect= clipShape.getBounds();

          // Get size of GridBoxCol control.
          Dimension size= getSize();
          GridBoxRow lastRow= null, row;

          // Get row id of first visible row
          int tid= getTopRowIndex();
          // Row budget shared by fixed and scrolled rows; for example 10 on screen with 2 fixed
          // rows leaves 8 rows from the top row index.
          int numberRows= gridBox.numberOfRowsOnScreen(false);
          int count= 0;

        synchronized(gridBox.rowsInfor) {
          if (count < numberRows)
          {
              int i;
              int fr= gridBox.getFixedRowCount();

              for (i= 0; (count < numberRows) && (i < fr); i++, count++)
              {
                  row= paintRowAt(i, g, clearBefore, clipRect);
                  if (row != null)
                      lastRow= row;
              }// for

              // Runs until the budget is used up even after the last row; paintRowAt returns null
              // past the end, so lastRow keeps the last real row.
              for (i= tid; count < numberRows; i++, count++)
              {
                  row= paintRowAt(i, g, clearBefore, clipRect);
                  if (row != null)
                      lastRow= row;
              } // for
          }// if

          /**
           * Used to handle negative offset value of GridBox.
           */
          if (clearBefore && 
              (lastRow == null || getRowIndex(lastRow) == (rows.size()-1)))
          {
              /**
               * Note that its height is 'last row' related.
               */
              Rectangle rect= null;
              if (lastRow != null)
              {
                  Point pos= lastRow.getLocation();
                  int fill_y=  pos.y+ lastRow.getHeight();
                  // From the bottom of the last row to the bottom of the column, for example a row
                  // at y 180 with height 20 in a 300 pixel column clears y 200..299.
                  rect= new Rectangle(0, fill_y, size.width, size.height-fill_y);
              }

              clearRowsBackground(g,  rect);
          }
        }//synchronized

      }//if
    } //paintRows

    /**
     * Paints rows of current column in its own Graphics object.
     * @param clearBefore Flag to indicate if clear background of rows before rendering.
     */
    protected void paintRows(boolean clearBefore)
    {
        // getGraphics may return null when the column is not displayable; paintRows then does
        // nothing. This Graphics is not disposed here.
        paintRows(getGraphics(), clearBefore);
    }// paintRows


    /**
     * Handle 'lose current' message of current column.
     * @param rid Row which loses focus.
     */
    protected void focusedRowChanged(int rid)
    { synchronized(gridBox.rowsInfor) {
        // The current row reported by GridBox is treated as the row gaining focus and rid as the
        // row losing it.
        int oldRow= getCurRow();
        if (oldRow == rid)
            return;

        GridBoxRow bRow= getRow(rid);
        GridBoxRow eRow= getRow(oldRow);
        if (bRow != null)
            bRow.lostFocus();
        if (eRow != null)
            eRow.gotFocus();
 
    }}//focusedRowChanged

    /**
     * Attaches a row to current column at the position denoted by 'rid'.
     * After this operation, the row is just added to column, but not visible.
     * The real position of the row is determined at next relayout of column.
     * @param row Row which will be attached to current column.
     * @param rid Position of row to be added, start from 0
     * @return GridBoxRow which is appended to column.
     */
    protected GridBoxRow insertRow(GridBoxRow row, int rid)
    {
        // A negative rid appends the row at the end. A rid greater than the row count makes
        // insertElementAt throw.
        if (rid < 0)
        {
            rows.addElement(row);
            rid= rows.indexOf(row);
        }// if
        else
            rows.insertElementAt(row, rid);

        return row;
    }// insertRow

    /**
     * Attaches a row to current column at the position denoted by 'rid'.
     * This method is similar to insertRow, but it is for runtime. So an
     * additional task is carried out in this method -- update height of the newly
     * added row.
     * @param row Row which will be attached to current column.
     * @param rid Position of row to be added, start from 0
     * @return GridBoxRow which is appended to column.
     */
    protected GridBoxRow attachRow(GridBoxRow row, int rid)
    { synchronized(gridBox.rowsInfor) {
        insertRow(row, rid);
        // Runs after the insert, because the row's height comes from GridBox using the row's
        // index.
        row.updateHeight();

        return row;
    }}// attachRow

    /**
     * Attaches a row to current column and re-layouts rows from its position on.
     * @param row Row which will be attached to current column.
     * @param rid Position of row to be added, start from 0
     * @return GridBoxRow which is appended to column.
     */
    protected GridBoxRow addRow(GridBoxRow row, int rid)
    { synchronized(gridBox.rowsInfor) {
        attachRow(row, rid);
        // Uses the row's real index, which is the end of the list when it was appended with a
        // negative rid.
        rowNumberChanged(getRowIndex(row));

        return row;
    }}// addRow

    /**
     * Detach a row having index equal to 'rid' from current column.
     * Note that 'rid' is index related and its value start from 0;
     * @param rid Id of row to be detached from column.
     * @return Row detached from column.
     */
    protected GridBoxRow removeRowAt(int rid)
    {
        GridBoxRow row= null;
        // rid must be in range; elementAt throws for an invalid index. Layout is not updated here.
        row= (GridBoxRow)rows.elementAt(rid);
        rows.removeElementAt(rid);

        return  row;
    }// removeRowAt

    /**
     * Removes a row related to specified row id.
     * After removing, rows from the removed position on are re-layouted.
     * @param rid Id of row to be removed (startsfrom 0)
     * @return Removed row.
     */
    protected GridBoxRow delRow(int rid)
    {
        GridBoxRow row;

        synchronized(gridBox.rowsInfor) {
            row= removeRowAt(rid);
            rowNumberChanged(rid);
        }// synchronized

        return  row;
    }// delRow

    /**
     * Removes a row from current column.
     * After this operation, the row is just removed from the column.
     * The real row is determined at next relayout of column. That is,
     * all rows after the interested row id must be shifted up one space
     * if any desired.
     * @param row Row to be removed
     * @return Removed row.
     */
    protected GridBoxRow removeRow(GridBoxRow row)
    {
        // Assumes the row belongs to this column; otherwise the index is -1 and removeRowAt
        // throws.
        return  removeRowAt(getRowIndex(row));
    }// removeRow

    /**
     * Removes a given row of current column.
     * After deleting row, let current column last a new relayout. 
     * @param row Row to be removed.
     */
    protected GridBoxRow delRow(GridBoxRow row)
    {
        return  delRow(getRowIndex(row));
    }// delRow

    /**
     * Removes all rows of current column.
     */
    protected void delAllRows()
    {
        // Neither takes the rowsInfor lock nor lays out the rows again.
        rows.removeAllElements();
    }// delAllRow

    /**
     * Removes rows from index 'from' to index 'to' (both included).
     * @param from Index of first row to be removed.
     * @param to Index of last row to be removed.
     */
    protected void delRows(int from, int to)
    {
        if (from <= to)
        synchronized(gridBox.rowsInfor) {
            // Removes from the highest index down so that the lower indices are not shifted during
            // the loop.
            for (int i= to; i >= from; i--)
                removeRow((GridBoxRow)rows.elementAt(i));

            rowNumberChanged(from);
        }
    }// delRows

    /**
     * Removes marked rows from current column.
     */
    protected void delMarkedRows()
    {
        synchronized(gridBox.rowsInfor) {
            // fid starts at count, so when nothing is marked the layout from count touches no row.
            int count= rows.size(), fid= count;
            GridBoxRow row;
            // Scanning downward keeps the lower indices valid and leaves fid at the lowest removed
            // index.
            for (int i= count-1; i >= 0; i--)
            {
                row= (GridBoxRow)rows.elementAt(i);
                if (row.isHorizontalMarked())
                {
                    removeRow(row);
                    fid= i;
                }
            }// for

            /**
             * Rearrange rows starting at the first removed position.
             */
            rowNumberChanged(fid);
        }//synchronized
    }// delMarkedRows

    /**
     * Moves marked rows so that they are placed before a given row.
     * @param target Index of the row before which marked rows are placed.
     * @param startedRow First row to be re-layouted.
     */
    protected void moveMarkedRowsBefore(int target, int startedRow)
    {
        synchronized(gridBox.rowsInfor) {
            Vector marked= getMarkedRows();
            // The target row is taken as an object before the removals, because its index changes
            // as marked rows are taken out. If the target itself is marked it is removed too, and
            // indexOf then returns -1, which appends.
            GridBoxRow targetRow= (GridBoxRow)rows.elementAt(target);

            int count= marked.size();
            for (int i= 0; i < count; i++)
                removeRow((GridBoxRow)marked.elementAt(i));

            count= marked.size();
            for (int i= 0; i < count; i++)
                attachRow((GridBoxRow)marked.elementAt(i), rows.indexOf(targetRow));

            layoutRows(startedRow);
        }
    }// moveMarkedRowsBefore

    /**
     * Creates one row at the end of column for each entry of the given array.
     * @param rowIds Array whose length is the number of rows to be created.
     */
    protected void createRows(int[] rowIds)
    { 
        synchronized(gridBox.rowsInfor) {
            if (rowIds != null) 
            {  
                for (int i=0, max=rowIds.length; i < max; i++)
                    addRow(-1);
            }
        }
    }


    /**
     * Creates new row for column. Sub-classes must override this method,
     * it may implement different type of row.
     * @param rowId Id of new row
     */
    public abstract GridBoxRow addRow(int rowId);

    /**
     * Adds new rows to a given column.
     * @param rid Id of the row where rows are inserted.
     * @param count Number of rows to be added.
     */
    public abstract int addRows(int rid, int count);

    
    /**
     * Paints rows of current column. This method is called when user scrolls
     * scroll bar.
     * @param oy New vertical origin of rows.
     * @see #layoutRows
     */
    protected void verticalScroll(int oy)
    { synchronized(gridBox.rowsInfor) {
        origin.y= oy;
        // Fixed rows do not scroll, so layout starts at the first non-fixed row.
        layoutRows(gridBox.getFixedRowCount());
        Graphics g= getGraphics();
        if (g != null)
        {
           // The whole row area is cleared because every scrolled row has moved.
           clearRowsBackground(g, null);
           paintRows(false);
           g.dispose();
        }// if
    }}// verticalScroll


    protected void   rowNumberChanged(int startedRow)
    {
        layoutRows(startedRow);
    }// rowNumberChanged

    /**
     * Draws a insert position flag.
     * This method is invoked when drag operation proceeds.
     */
    protected  void  drawInsertFlag()
    {
        // Assumes the column is displayable; a null Graphics here throws NullPointerException.
        Graphics g= getGraphics();

        g.setColor(Color.black);
        g.fillRect(0,0, 5, getSize().height);

        g.dispose();

        return;
    }// drawInsertFlag

    protected void moveRow(int src, int target)
    {
        if (src != target)
        synchronized(gridBox.rowsInfor) {    
            Object row= rows.elementAt(src);
            removeRow((GridBoxRow)row);
            attachRow((GridBoxRow)row, target);
            // Every row between the two positions has moved, so layout starts at the smaller
            // index.
            layoutRows(src<target? src : target);
        }
    }// moveRow

    // Sets location and validity of rows from 'base' on.
    private void layoutRows(int base)
    {
        int count= rows.size();
        Point pos= null;
        GridBoxRow row=  null;

        if (base < 0)
            base= 0;

        for (int i= base; i < count; i++)
        {
            // Each position depends on the location of the row before it, so rows must be laid out
            // in increasing order.
            pos= rowPosition(i);
            row= (GridBoxRow)rows.elementAt(i);
            if (pos != null)
            {
                row.setLocation(pos.x, pos.y);
                // Rows without a position, those above the top visible row, are marked invalid,
                // and isOnScreen reports them as off screen.
                row.setValid(true);
            }// if

            else
                row.setValid(false);

        }// for
    }// layoutRows

    private GridBoxRow paintRowAt(int rid, 
                                  Graphics g, 
                                  boolean clearBefore,
                                  Rectangle clip)
    {
        GridBoxRow row= getRow(rid);
        if (row != null)
        {
            Rectangle b= row.getBounds();
            boolean show= false;
            // With no clip, only rows that report needRepaint are painted.
            if (clip != null)
            {
                Rectangle intersection= b.intersection(clip);
                if ((intersection.width != 0) && (intersection.height != 0))
                    show= true;
            }// if

            if (show || row.needRepaint())
            {
                if (clearBefore)
                    row.clearBackground(g);

                row.paint(g);
            }
        }
        return  row;
    }// paintRowAt

    /**
     * Determines the position of a row, given its row id.
     * @param rid Row id
     * @return Position of the row, or null if it is not laid out.
     */
    private Point rowPosition(int rid)
    {
        Point pt= null;
        GridBoxRow row;
        int fr= gridBox.getFixedRowCount();
        int i0= getTopRowIndex();

        if (rid < fr)
        {
            // The first fixed row sits directly under the title bar.
            if (rid == 0)   
                pt = new Point(origin.x, titleHeight);
            else
            {
                row= getRow(rid-1);
                if (row != null)
                {
                    pt= row.getLocation();
                    pt.y += row.getHeight();
                }// if
            }// else
        }// if

        else if (rid == i0)
        {
            // The first scrolled row is placed where GridBox puts row fr, shifted down by the
            // title height.
            pt = gridBox.getAbsoluteRowPos(fr);
            pt.y += titleHeight;
        }

        else if (rid > i0)
        {
            row= getRow(rid-1);
            if (row != null)
            {
                pt= row.getLocation();
                pt.y+= row.getHeight();
            }// if           
        }
        // Null for a scrolled row above the top visible row.
        return  pt;
    }// rowPosition

    
    /**
     * Returns row height of a given row from GridBox.
     * @return Height of specified row.
     */
    public int getRowHeight(GridBoxRow row)
    {
        return  gridBox.getRowHeight(getRowIndex(row));
    }


    /**
     * Returns row height of a given row index from GridBox.
     * @return Height of specified row.
     */
    public int getRowHeight(int rid)
    {
        return  gridBox.getRowHeight(rid);
    }

    /**
     * Determines whether a given row is on screen.
     */
    public boolean isOnScreen(GridBoxRow row)
    {
        if (!row.isValid())
            return  false;

        Point pos= row.getLocation();
        // A row counts as on screen when its top edge lies between the title bar and the column
        // bottom, even if it is partly cut off.
        if ((pos.y >= titleHeight) &&
            (pos.y < getSize().height))
            return  true;

        else return false;
    }// isOnScreen

    /**
     * Gets row with specified index.
     * @param rid Row id.
     */
    public GridBoxRow getRow(int rid)
    {
        if  (rid < 0 || rid >= rows.size())
            return  null;
        
        return (GridBoxRow)rows.elementAt(rid);
    }// getRow

    public Vector getMarkedRows()
    {
        Vector retVec= new Vector();
        GridBoxRow row;
        synchronized(gridBox.rowsInfor) {
            for (int i= 0, count= rows.size(); i < count; i++)
            {
                row= (GridBoxRow)rows.elementAt(i);
                    if (row.isHorizontalMarked())
                        retVec.addElement(row);
            }
        }
    
    return  retVec;
    } //getMarkedRows

         
    /**
     * Returns index of a given row.
     * @param row The interested row.
     * @return Index of row, returns -1 if row not a child of column.
     */
    public int getRowIndex(GridBoxRow row)
    {
        // The contains check lets a foreign or null row return -1 instead of an index.
        if (row == null || !rows.contains(row))
            return  -1;
        else
            return  rows.indexOf(row);
    }// getRowIndex

    public void setUnfixbility(boolean flag)
    {
        unfixable= flag;
    }

    /**
     * Returns whether current column is able to be unfixed or not.
     * @return Value true if current column is unfixable, otherwise false.
     */
    public boolean canUnfixed()
    {
        return  unfixable;
    }


    public void setHighLight(boolean highLight)
    {
        this.highLight= highLight;
    }// setHighLight

    /**
     * Returns number of rows of current column.
     * @return number of rows.
     */
    public int numberOfRows()
    {
        return  rows.size();
    }// numberOfRows
    
    /**
     * Updates height of a row, and re-layouts rows from it on.
     * @param startRow First row to be updated.
     */
    protected void updateRowHeight(int startRow)
    { synchronized(gridBox.rowsInfor) {
        GridBoxRow row= getRow(startRow);
        if (row != null)
            row.updateHeight();

        layoutRows(startRow);
    }}// updateRowHeight

    protected void updateCurRow(int old)
    { synchronized(gridBox.rowsInfor) {
        int curRow= gridBox.getCurrentRow();
        GridBoxRow oldR= getRow(old);
        GridBoxRow newR= getRow(curRow);
        if (oldR != null)
            oldR.setCurrent(false);
        if (newR != null)
            newR.setCurrent(true);
    }}// updateCurRow

    public String getTitle()
    {
        return  title;
    }// getTitle

    public void setTitle(String title)
    {
        this.title= title;
         if (isShowing() && isVisible())
            paintTitle();
    }// setTitle

         
    /**
     * Sets command object of current column.
     * @param command Object
     */
    public void setCommand(Object command)
    {
        this.command= command;
    }//setCommand

    public Object getCommand()
    {
        return  command;
    }

    /**
     * Returns the row whose command equals the given one.
     */
    public GridBoxRow getRowByCommand(Object command)
    {
        // A null command never matches, even rows whose command is also null.
        if (command == null)
            return  null;

        GridBoxRow rid= null;
        Object cc= null;
        synchronized(gridBox.rowsInfor) {
            int count= rows.size();
            for (int i= 0; i < count; i++)
            {
                rid= (GridBoxRow)rows.elementAt(i);
                cc= rid.getCommand();
                // Returns the first row in index order whose command equals the given one.
                if ((cc != null) && (cc.equals(command)))
                    return  rid;
            }// for
            return  null;
        }
    } //getRowByCommand

    public boolean isMarked()
    {
        return  ((statusFlags & 0x01) != 0) ? true : false;
    }// isMarked

    protected void drawXORLine(Color color,
                               int x,
                               int y,
                               int toX,
                               int toY)
    {
        Graphics g= getGraphics();
        if (g != null)
        {
            // A SystemColor is turned into a plain Color with the same RGB before being used as
            // the XOR color.
            if (color instanceof SystemColor)
                color= new Color(color.getRGB());
            g.setXORMode(color);
            // Drawing the same line again in XOR mode erases it, which is how this line is
            // removed.
            g.drawLine(x, y, toX, toY);
            g.setPaintMode();
        }// if
    }// drawXORLine
}// end of GridBoxCol class
