/*
 * Implements a scrollable AWT grid made of GridBoxCol components. Leading fixed columns sit in
 * fixedColPanel and the rest sit in unfixedColPanel, alongside a parallel Vector of RowInformation
 * entries that holds each row's height and mark. Row edits change rowsInfor first and then repeat
 * the same change on every column, so row indexes stay aligned; curRow, topRow and the vertical
 * scrollbar are adjusted afterwards. Horizontal scrolling chooses curColIndex, the unfixed column
 * placed at x 0, and lays the others out around it, while vertical scrolling moves topRow and has
 * every column scroll its rows. The protected mouse methods take the column involved and use
 * mouseMode to run marking (1), moving (2) or resizing (3) from a mouse-down to the matching
 * mouse-up, and registered GridBoxListener objects hear of current-cell changes, marks and column
 * moves.
 */
package guitools.gridbox;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Listens to its own two scrollbars and to its own component events, both registered during
 * construction.
 */
public class GridBox extends Panel implements AdjustmentListener, ComponentListener {


	/**
	 * Sentinel for "no row / no column / no mouse mode", and also the index that makes insertRow
	 * append.
	 */
	public static final int NONE = -1;

	/**
	 * Width modes read by changeColWidth: T_SCROLLING lets a resize shift the following columns,
	 * while T_CONGRESSED makes the following columns give up or take the space.
	 */
	public static final int T_SCROLLING = 0;
	public static final int T_CONGRESSED = 100;

	/**
	 * Bit flag kept in statusFlags, which starts with this bit set; setStatus and isStatusSet
	 * combine and test it.
	 */
	public static int S_DRAW_GRID_IN_BLANK = 1;
	/**
	 * Static, so the count written by the two-argument constructor also applies to every GridBox
	 * built after it.
	 */
	protected static int DEFAULT_ROW_COUNT = 10;
	/**
	 * Height given to each RowInformation created by beforeInsertARow and insertRows; rows that
	 * already exist keep their height.
	 */
	protected int DEFAULT_ROW_HEIGHT = 17;
	protected static int DEFAULT_COL_WIDTH = 50;
	protected static int DEFAULT_TITLE_HEIGHT = 17;
	protected UnfixedColPanel unfixedColPanel = null;
	protected Panel fixedColPanel = null;
	protected java.awt.Scrollbar HScrollbar = null;
	protected java.awt.Scrollbar VScrollbar = null;

	/**
	 * One RowInformation per row, in row order; index i here and row i in every column describe
	 * the same row.
	 */
	protected Vector rowsInfor = new Vector(DEFAULT_ROW_COUNT);
	/**
	 * All columns in display order; the first fixedColCount entries are the fixed ones.
	 */
	protected Vector columns = new Vector(2);
	/**
	 * Integer row indexes selected through setCurCellMulti; setCurCell and setCurRow(NONE) empty
	 * it.
	 */
	protected Vector vSelectedRow = new Vector();

	private java.util.Vector listeners = new java.util.Vector();
	private GridBoxMan manager = null;
	/**
	 * x holds the offset computed by curColOffset; y is the vertical coordinate that cellPoint
	 * hands to every placed column.
	 */
	private java.awt.Point curPoint = new java.awt.Point(0, 0);
	private int titleHeight = DEFAULT_TITLE_HEIGHT;
	/**
	 * Index of the column anchored at x 0 by relayoutColumns, i.e. the horizontal scroll position;
	 * -1 until a column exists.
	 */
	private int curColIndex = -1;
	/**
	 * First scrolled row shown under the fixed rows; -1 while there are no rows.
	 */
	private int topRow = -1;
	private int curRow = -1;
	private int curColumn = -1;
	private int fixedColCount = 0;
	private int fixedRowCount = 0;
	private int widthMode = T_SCROLLING;
	private int statusFlags = S_DRAW_GRID_IN_BLANK;
	/**
	 * NONE when idle, 1 while marking, 2 while moving columns, 3 while resizing a column border.
	 */
	private int mouseMode = NONE;
	private GridBoxCol movingCol = null;
	/**
	 * resizingCol is the column whose width will change; resizeTargetCol is the column the red
	 * guide line is currently drawn in (null means unfixedColPanel), and resizeX is the line's x
	 * in that component's coordinates.
	 */
	private GridBoxCol resizingCol = null;
	private GridBoxCol resizeTargetCol = null;
	private int resizeX = 0;
	private boolean dragging = false;
	/**
	 * Last seen size, compared in componentResized so that layout work runs only for the dimension
	 * that changed.
	 */
	private int lastHeight = 0;
	private int lastWidth = 0;
	private boolean canResize = true;
	/**
	 * Cleared by the first paint, which scrolls the current column into view once.
	 */
	private boolean needsPaint = true;



	/**
	 * Counts how many columns, walking left from col - 1 down to the first unfixed column, fit
	 * fully inside the unfixed panel; a col outside the range starts at the last column. Example:
	 * unfixed widths 50, 60, 70 and a panel 120 wide with col = NONE: 70 fits (1), 70 + 60 = 130
	 * exceeds 120, so the result is 1. When the first column already overflows and start > 0, 1 is
	 * still returned, so a single too-wide column counts as one page.
	 */
	private int visibleColsFrom(int col) {
		int num = 0;
		int size = columns.size();
		int start = col - 1;
		int totalSize = 0;
		GridBoxCol checkCol = null;

		int width = unfixedWidth();

		if (start < 0 || start >= size) {
			start = size - 1;
		}

		for (int i = start; i >= fixedColCount; i--) {
			checkCol = (GridBoxCol) columns.elementAt(i);
			totalSize += checkCol.getSize().width;
			if (totalSize > width) {
				break;
			}
			num++;
		}

		if (start > 0 && num == 0) {
			num = 1;
		}

		return num;
	}


	/**
	 * Height left for rows below the column titles, excluding the horizontal scrollbar.
	 */
	protected int getRowsAreaHeight(){

		return getClientHeight() - titleHeight;

	}


	private int visibleColCount() {
		// Counts backwards from the last column, i.e. how many trailing columns make up the final
		// page.
		return visibleColsFrom(NONE);
	}
	/**
	 * curRow and topRow are adjusted before the entry is removed, so they still point at the same
	 * rows afterwards; setCurRow(NONE) can be refused by the current column or the manager. An
	 * out-of-range row leaves all columns untouched.
	 */
	public void delRow(int row) {
		synchronized(rowsInfor) {
			if (row == curRow) {
				setCurRow(NONE);
			} else if (row < curRow) {
				curRow--;
			}

			if (row < topRow) {
				setTopRow(topRow - 1);
			}
			if (removeRowInfo(row)) {
				synchronized(columns) {
					GridBoxCol col = null;
					int colCount = columns.size();
					for (int i = 0; i < colCount; i++) {
						col = (GridBoxCol) columns.elementAt(i);
						col.delRow(row);

						if (isShowing()) {
							col.paintRows(true);
						}
					}
				}
				// Deleting the top row can leave empty space at the bottom, so topRow is pulled
				// back to the largest value that still fills the view.
				if (row == topRow) {
					int maxTopRow = getMaxTopRow();
					if (maxTopRow != -1 && topRow > maxTopRow) {
						setTopRow(maxTopRow);
						updateVScrollbar();
						refreshAfterScroll();
					} else {
						updateVScrollbar();
					}
				} else {
					updateVScrollbar();
				}
			}
		}
	}
	/**
	 * Every row in the inclusive range, in either order, takes the mark state that row from had
	 * before the loop. Example: from = 7 (marked), to = 3 marks rows 3 to 7.
	 */
	public void markRowsBetween(int from, int to) {

		int start, end;
		if (from < to) {
			start = from;
			end = to;
		} else {
			start = to;
			end = from;
		}
		synchronized(rowsInfor) {
			boolean markStatus = ((RowInformation) rowsInfor.elementAt(from)).isMarked();
			for (int i = start; i <= end; i++) {
				markRow(i, markStatus);
			}
		}
	}
	private int unfixedWidth() {
		return unfixedColPanel.getSize().width;
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the rows.
	 */
	protected RowInformation getRowInfo(int row){
		return (RowInformation)rowsInfor.elementAt(row);


	}

/**
 * Sets or clears the given bits in statusFlags, leaving the other bits as they are.
 */
public void setStatus(int status, boolean valid) {
	if (valid) {
		statusFlags = statusFlags | status;
	} else {
		statusFlags = statusFlags & ~status;
	}
}
	/**
	 * Each column must create its own cell for the new row; a column whose addRow returns null
	 * stops the insert with an Error after rowsInfor has already grown. NONE appends the row.
	 */
	public void insertRow(int rowIndex) {
		synchronized(rowsInfor) {
			beforeInsertARow(rowIndex);
			synchronized(columns) {
				GridBoxCol col = null;
				int colCount = columns.size();

				for (int i = 0; i < colCount; i++) {
					col = (GridBoxCol) columns.elementAt(i);
					if (col.addRow(rowIndex) == null) {
						throw new Error("You must add a cell to column " + i + " at " + rowIndex);
					}

					if (isShowing()) {
						col.paintRows(true);
					}
				}
			}
			afterRowNumberChanged();
		}
	}
	public int getCurrentRow() {
		return curRow;
	}
	/**
	 * Fixed columns are never marked, and nothing is repainted when the mark already has the
	 * requested value.
	 */
	public void markColumn(GridBoxCol col, boolean mark) {
		if (col.isMarked() == mark || col.isFixed()) {
			return;
		}
		col.setMark(mark);
		col.repaint();
	}
	public void markColumn(int col, boolean mark) {
		GridBoxCol gbCol = getColumn(col);
		if (gbCol != null) {
			markColumn(gbCol, mark);
		}
	}
	/**
	 * Walks upward from the last row, adding heights to the title and fixed-row heights, and
	 * returns the first index at which the total exceeds the client height; 0 when every row fits,
	 * NONE when there are no rows or titles and fixed rows already fill the view. Example: client
	 * 100, title 17, ten rows of 17 and no fixed rows: 17 + 5 * 17 = 102 > 100 at row 5, so 5 is
	 * returned.
	 */
	protected int getMaxTopRow() {
		int maxTopRow = NONE;
		int clientHeight, rowHeights;

		synchronized(rowsInfor) {
			clientHeight = getClientHeight();
			int rowCount = rowsInfor.size();
			rowHeights = getTitleHeight() + getTotalHightOfFixedRows();
			if (rowCount > 0 && rowHeights < clientHeight) {
				maxTopRow = 0;
				for (int i = rowCount - 1; i >= 0; i--) {
					rowHeights += getRowInfo(i).getHeight();
					if (rowHeights > clientHeight) {
						maxTopRow = i;
						break;
					}
				}
			}
		}
		return maxTopRow;
	}
	private void relayoutFrom(int fromCol) {
		relayoutColumns(fromCol);
		updateHScrollbar();
		updateVScrollbar();
	}
	/**
	 * The column goes to the end of the fixed block, index fixedColCount, and is re-parented to
	 * fixedColPanel before the count grows; fixCol has already set its fixed flag.
	 */
	private void moveColToFixed(GridBoxCol col) {
		columns.removeElement(col);
		columns.insertElementAt(col, fixedColCount);
		unfixedColPanel.remove(col);
		fixedColPanel.add(col);

		fixedColCount++;
		relayoutColumns(fixedColCount - 1);
	}
	/**
	 * After the count shrinks, addColumn re-inserts the column as the first unfixed column and
	 * adds it to unfixedColPanel, and then the layout is redone from its former index.
	 */
	private void moveColToUnfixed(GridBoxCol col) {
		int oldIndex = columns.indexOf(col);
		columns.removeElementAt(oldIndex);
		fixedColPanel.remove(col);

		fixedColCount--;
		addColumn(col, fixedColCount);
		relayoutColumns(oldIndex);

	}
	/**
	 * Enters move mode; mouseEnterForMoving and mouseUp continue from movingCol.
	 */
	protected void prepareForMoving(GridBoxCol col) {
		mouseMode = 2;
		col.drawInsertFlag();
		movingCol = col;
	}
	/**
	 * -1 for null or for a column not in this grid.
	 */
	public int getColumnIndex(GridBoxCol col) {
		if (col != null) {
			return columns.indexOf(col);
		}
		return -1;
	}
	/**
	 * A valid index becomes the scroll anchor; an invalid one keeps the old anchor but still
	 * recomputes curPoint.x, and only an empty grid resets it to -1.
	 */
	private void setCurColIndex(int newIndex) {
		if (newIndex < numberOfColumns() && newIndex >= 0) {
			curColIndex = newIndex;
			curPoint.x = curColOffset();
		} else if (numberOfColumns() > 0) {
			curPoint.x = curColOffset();
		} else {
			curColIndex = -1;
		}
	}
	/**
	 * Clicking the current row again clears curRow and curColumn without notifying anyone and
	 * selects that row, or deselects it in ctrl mode. Otherwise the current row joins the
	 * selection, and the loop leaves startRow at the largest and endRow at the smallest selected
	 * index.
	 */
	public void setCurCellMulti(int toCol, int toRow, boolean isMultiSelMode, boolean isCtrlSelMode) {
		int startRow = NONE;
		int endRow = NONE;

		if (curRow == toRow) {
			curRow = NONE;
			curColumn = NONE;
			if (isCtrlSelMode) {
				_setCurRowMulti(toRow, false);
			} else {
				_setCurRowMulti(toRow, true);
			}
			return;
		}

		if (curRow >= 0 && !vSelectedRow.contains(new Integer(curRow))) {
			vSelectedRow.addElement(new Integer(curRow));
		}

		if (vSelectedRow.size() > 0) {
			startRow = ((Integer) vSelectedRow.elementAt(0)).intValue();
			endRow = ((Integer) vSelectedRow.elementAt(0)).intValue();
		}

		for (int i = 0; i < vSelectedRow.size(); i++) {
			if (startRow < ((Integer) vSelectedRow.elementAt(i)).intValue()) {
				startRow = ((Integer) vSelectedRow.elementAt(i)).intValue();
			}
			if (endRow > ((Integer) vSelectedRow.elementAt(i)).intValue()) {
				endRow = ((Integer) vSelectedRow.elementAt(i)).intValue();
			}
		}

		// Ctrl mode toggles toRow in and out of the selection.
		if (isCtrlSelMode) {
			if (vSelectedRow.contains(new Integer(toRow))) {
				vSelectedRow.removeElement(new Integer(toRow));
				_setCurRowMulti(toRow, false);
			} else {
				vSelectedRow.addElement(new Integer(toRow));
				_setCurRowMulti(toRow, true);
			}
		}

		// Shift mode extends from the selection's edges. Example: selection {3, 4, 5}: toRow 8
		// adds 6 to 8, toRow 1 adds 1 and 2, toRow 4 removes 5. An empty selection just selects
		// toRow.
		if (isMultiSelMode) {
			if (startRow == -1) {
				vSelectedRow.addElement(new Integer(toRow));
				_setCurRowMulti(toRow, true);
			} else {
				if (toRow > startRow) {
					for (int i = startRow + 1; i <= toRow; i++) {
						vSelectedRow.addElement(new Integer(i));
						_setCurRowMulti(i, true);
					}
				} else if (toRow < endRow) {
					for (int i = toRow; i < endRow; i++) {
						vSelectedRow.addElement(new Integer(i));
						_setCurRowMulti(i, true);
					}
				} else {
					for (int i = toRow + 1; i <= startRow; i++) {
						vSelectedRow.removeElement(new Integer(i));
						_setCurRowMulti(i, false);
					}
				}
			}
		}
	}
/**
 * Ends any drag. In move mode, movingCol is the column last entered, not the col argument, and
 * marked columns move before it only when it is unmarked itself. Returns true when a move or a
 * resize was completed.
 */
protected boolean mouseUp(GridBoxCol col, java.awt.event.MouseEvent e, int x, int y) {
	boolean btBlankFlag = false;

	dragging = false;
	if (mouseMode == 2) {
		movingCol.repaint();
		if (!movingCol.isMarked()) {
			moveMarkedColsBefore(movingCol);
			int num = listeners.size();
			for (int i = 0; i < num; i++) {
				((GridBoxListener) listeners.elementAt(i)).columnsMoved(this);
			}
			btBlankFlag = true;
		}
		movingCol = null;
	} else if (mouseMode == 3) {
		mouseUpForResizing();
		btBlankFlag = true;
	}
	mouseMode = NONE;
	return btBlankFlag;
}
	/**
	 * rowsInfor is emptied before the columns, and the visible columns scroll back to 0 before
	 * repainting.
	 */
	public void delAllRows() {
		synchronized(rowsInfor) {
			boolean visible = isShowing();
			rowsInfor.removeAllElements();

			synchronized(columns) {
				GridBoxCol col = null;
				int colCount = columns.size();
				for (int i = 0; i < colCount; i++) {
					col = (GridBoxCol) columns.elementAt(i);
					col.delAllRows();
					if (visible) {
						col.verticalScroll(0);
						col.paintRows(true);
					}
				}
			}
			setTopRow(NONE);
			setCurRow(NONE);
			updateVScrollbar();
		}
	}
	/**
	 * Rows are walked from the bottom up, so removing one never shifts an index still to be
	 * visited. visible records whether any removed row was on screen, which decides whether the
	 * columns are repainted.
	 */
	public void delMarkedRows() {
		synchronized(rowsInfor) {
			boolean visible = false;
			int rowCount = rowsInfor.size();
			RowInformation temp = null;
			for (int k = rowCount - 1; k >= 0; k--) {
				temp = (RowInformation) rowsInfor.elementAt(k);
				if (temp.isMarked()) {
					if (!visible && isRowOnScreen(k, false)) {
						visible = true;
					}
					if (k == curRow) {
						setCurRow(NONE);
					} else if (k < curRow) {
						curRow--;
					}
					if (k < topRow) {
						setTopRow(topRow - 1);
					}
					rowsInfor.removeElement(temp);
				}
			}

			synchronized(columns) {
				GridBoxCol col = null;
				int colCount = columns.size();
				for (int i = 0; i < colCount; i++) {
					col = (GridBoxCol) columns.elementAt(i);
					col.delMarkedRows();
				}
			}
			int maxTopRow = getMaxTopRow();
			if (maxTopRow != -1 && topRow > maxTopRow) {
				setTopRow(maxTopRow);
				updateVScrollbar();
				refreshAfterScroll();
			} else {
				if (isShowing() && visible) {
					updateColumns();
				}
				updateVScrollbar();
			}
		}
	}
	/**
	 * Rows move one at a time, so each index in rows is read against the order left by the earlier
	 * moves; a toRow outside the rows skips everything.
	 */
	public void moveRows(int[] rows, int toRow) {
		synchronized(rowsInfor) {
			if (toRow >= 0 && toRow < rowsInfor.size()) {
				for (int i = 0; i < rows.length; i++) {
					moveRow(rows[i], toRow);
				}
				synchronized(columns) {
					updateColumns();
				}
			}
		}
	}
	public void unMarkAllRows() {
		synchronized(rowsInfor) {
			for (int k = 0; k < rowsInfor.size(); k++) {
				if (((RowInformation) rowsInfor.elementAt(k)).isMarked()) {
					markRow(k, false);
				}
			}
		}
	}



	/**
	 * Sums the heights of rows 0 to fixedRowCount - 1; fixedRowCount must not exceed the row count
	 * or elementAt throws.
	 */
	protected int getTotalHightOfFixedRows(){

		int totalHeight = 0;

		synchronized(rowsInfor) {

			for(int i=0;i<this.fixedRowCount;i++){

				totalHeight+=getRowInfo(i).getHeight();

			}

		}

		return totalHeight;


	}


/**
 * A release in the empty panel area is handled like a release over a column, with no column, and
 * always reports as handled.
 */
protected boolean mouseUp(UnfixedColPanel panel, java.awt.event.MouseEvent e, int x, int y) {
	mouseUp((GridBoxCol) null, e, x, y);
	return true;
}
/**
 * The resize cursor is set only when resizing is allowed and is not already shown.
 */
protected void mouseMoveOnBorder(GridBoxCol col) {

	if (!canResize) {
		return;
	}
	Cursor cr = col.getCursor();
	if (cr == null || cr.getType() != Cursor.W_RESIZE_CURSOR) {
		col.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
	}
}
/**
 * Scrollbars here count rows or columns, not pixels. A scrollbar is disabled when nothing is
 * visible or everything fits (maximum - visible <= 0). The block increment keeps one unit of
 * overlap: visible 10 with unit 1 gives 9. Values are written only when maximum, value or visible
 * amount changed.
 */
protected void updateScrollbar(int value, int vacreage, int maximum, Scrollbar scrollbar) {

	int min = 0;
	if (vacreage <= 0 || maximum - vacreage <= 0) {
		if (scrollbar.isEnabled()) {
			scrollbar.setEnabled(false);
		}
		return;
	}
	if (!scrollbar.isEnabled()) {
		scrollbar.setEnabled(true);
	}
	int increase = scrollbar.getUnitIncrement();

	int blockIncrement = vacreage > increase ? vacreage - increase : vacreage;

	if (!scrollbar.isEnabled()) {
		scrollbar.setEnabled(true);
		scrollbar.setValues(value, vacreage, min, maximum);
		scrollbar.setBlockIncrement(blockIncrement);
	} else {
		if (maximum != scrollbar.getMaximum() || value != scrollbar.getValue() || vacreage != scrollbar.getVisibleAmount()) {
			scrollbar.setValues(value, vacreage, min, maximum);
			scrollbar.setBlockIncrement(blockIncrement);
		}
	}
}
	/**
	 * Stretches the horizontal scrollbar from its x to the left edge of the vertical scrollbar.
	 */
	private void sizeHScrollbar() {
		if (HScrollbar == null) {
			return;
		}
		HScrollbar.setSize(getSize().width - VScrollbar.getSize().width - HScrollbar.getLocation().x, HScrollbar.getSize().height);
	}
	public int getTitleHeight() {
		return titleHeight;
	}
	/**
	 * Columns are told to re-fit only when the height actually changes.
	 */
	public void setTitleHeight(int height) {
		if (titleHeight != height) {
			titleHeight = height;
			synchronized(columns) {
				GridBoxCol col;
				int count = columns.size();
				for (int i = 0; i < count; i++) {
					col = (GridBoxCol) columns.elementAt(i);
					col.updateTitleHeight();
				}
			}
		}
	}

	/**
	 * null rather than an empty array when there are no rows.
	 */
	public int[] getRowsHeight() {
		synchronized(rowsInfor) {
			int rowCount = rowsInfor.size();
			if (rowCount == 0) {
				return null;
			}
			int[] rowsHeight = new int[rowCount];
			RowInformation info = null;
			for (int i = 0; i < rowCount; i++) {
				info = (RowInformation) rowsInfor.elementAt(i);
				rowsHeight[i] = info.getHeight();
			}
			return rowsHeight;
		}
	}

	/**
	 * Full panel height minus the horizontal scrollbar, which covers the titles and the rows.
	 */
	protected int getClientHeight() {
		int height = getSize().height;
		if (HScrollbar != null) {
			height -= HScrollbar.getSize().height;
		}
		return height;
	}
	private void layoutPanels() {
		int cheight = getClientHeight();

		fixedColPanel.setSize(fixedColPanel.getSize().width, cheight);
		unfixedColPanel.setSize(unfixedColPanel.getSize().width, cheight);
	}

	/**
	 * The null layout leaves all placement to this class. Scrollbars are added first so that
	 * getClientHeight and getClientWidth can subtract their sizes, and setBackground comes last
	 * because the override below needs both panels to exist.
	 */
	private void initComponents() {
		setLayout(null);
		addScrollbars();

		int cheight = getClientHeight();
		fixedColPanel = new Panel();
		fixedColPanel.setBounds(0, 0, 0, cheight);
		fixedColPanel.setLayout(null);
		add(fixedColPanel);

		unfixedColPanel = new UnfixedColPanel(this);
		unfixedColPanel.setLayout(null);
		unfixedColPanel.setBounds(0, 0, getClientWidth(), cheight);
		add(unfixedColPanel);

		addComponentListener(this);
		setBackground(SystemColor.window);
	}
	// Location at which the column with the given index is placed, derived from its neighbour.
	private Point cellPoint(int colIndex) {
		// The first fixed column and the scroll anchor sit at x 0. Other fixed columns, and
		// columns right of the anchor, start at their left neighbour's right edge; for a column
		// left of the anchor, the point is its right neighbour's location shifted left by that
		// neighbour's width. Returns null when the neighbour does not exist.
		Point pt = null;
		Component col = null;

		if (colIndex == 0 && colIndex < fixedColCount) {
			pt = new Point(0, curPoint.y);
		} else if (colIndex == curColIndex) {
			pt = new Point(0, curPoint.y);
		} else if (colIndex < fixedColCount) {
			col = getColumn(colIndex - 1);
			if (col != null) {
				pt = col.getLocation();
				pt.x += col.getSize().width;
			}
		} else if (colIndex < curColIndex) {
			col = getColumn(colIndex + 1);
			if (col != null) {
				pt = col.getLocation();
				pt.x -= col.getSize().width;
			}
		} else {
			col = getColumn(colIndex - 1);
			if (col != null) {
				pt = col.getLocation();
				pt.x += col.getSize().width;
			}
		}
		return pt;
	}
	public void unMarkAllColumns() {
		synchronized(columns) {
			for (int k = 0; k < columns.size(); k++) {
				if (((GridBoxCol) columns.elementAt(k)).isMarked()) {
					markColumn(k, false);
				}
			}
		}
	}
	/**
	 * Only fixed columns whose canUnfixed allows it are moved; panel widths and the scrollbar's
	 * start then follow the new fixed width.
	 */
	public void unfixCol(GridBoxCol col) {
		if (!col.isFixed() || !col.canUnfixed()) {
			return;
		}
		moveColToUnfixed(col);
		col.setFixed(false);
		layoutColPanels();
		positionHScrollbar();
		updateHScrollbar();

	}
	/**
	 * mouseX is relative to the resizing column. Past its right edge, the column under the pointer
	 * is found and x is converted into that column's coordinates. Example: column at 100 with
	 * width 50, mouseX 80, next column at 150 with width 60: findColAt returns the next column and
	 * newMoveX = 80 - 50 = 30. Past the last column, x becomes unfixedColPanel coordinates.
	 */
	protected void mouseDragForResizing(GridBoxCol col, int mouseX, int mouseY) {
		if (col == null || mouseX <= 0) {
			return;
		}
		int width = col.getSize().width;
		if (mouseX <= width) {
			mouseMoveForResizing(col, mouseX, mouseY);
		} else {
			GridBoxCol pastMouseCol = findColAt(col, mouseX);
			int newMoveX = 0;
			if (pastMouseCol != null) {
				newMoveX = mouseX - (pastMouseCol.getLocation().x - col.getLocation().x);
			} else {
				newMoveX = col.getLocation().x + mouseX;
			}
			mouseMoveForResizing(pastMouseCol, newMoveX, mouseY);
		}
	}
	/**
	 * Out-of-range indexes append. Otherwise the array is inserted back to front at the same
	 * index, so it keeps its order: [A, B] at 2 inserts B, then A before it. The components are
	 * added to unfixedColPanel after the layout pass.
	 */
	public GridBoxCol[] addColumns(GridBoxCol[] cols, int index) {
		synchronized(columns) {
			int num = cols.length;

			if (index < 0 || index >= columns.size()) {
				index = columns.size();
				for (int i = 0; i < num; i++) {
					columns.addElement(cols[i]);
				}
			} else {
				for (int i = num - 1; i >= 0; i--) {
					columns.insertElementAt(cols[i], index);
				}
			}
			if (curColIndex == NONE) {
				setCurColIndex(index);
			}
			relayoutColumns(index);
			for (int i = 0; i < num; i++) {
				unfixedColPanel.add(cols[i]);
			}
			updateHScrollbar();
			synchronized(rowsInfor) {
				updateVScrollbar();
			}
		}
		return cols;
	}
	/**
	 * maxCol tracks the smallest removed index to relayout from, or fixedColCount if the scroll
	 * anchor's column goes. Each index is looked up just before removal because earlier removals
	 * shift later ones.
	 */
	public void delColumns(GridBoxCol[] cols) {

		if (cols == null || cols.length <= 0) {
			return;
		}
		synchronized(columns) {

			GridBoxCol col = null;
			GridBoxCol currentCol = getColumn(curColIndex);
			GridBoxCol respondCurHeaderCol = getColumn(curColumn);
			int colNum = cols.length;
			int maxCol = colNum;
			int colIndex;

			for (int i = 0; i < colNum; i++) {
				col = cols[i];
				if (col == currentCol) {
					maxCol = fixedColCount;
				}

				if (col == respondCurHeaderCol) {
					curColumn = NONE;
				}
				colIndex = getColumnIndex(col);
				removeColAt(colIndex);
				if (colIndex < maxCol) {
					maxCol = colIndex;
				}
			}
			// Re-resolves the current column by identity, so it shifts down when earlier columns
			// went and becomes -1 if it was removed itself.
			curColumn = getColumnIndex(respondCurHeaderCol);

			// Keeps the anchor no further right than the last full page, relaying out every
			// unfixed column when it moves.
			int colScroll = maxScrollCol();
			if (curColIndex >= colScroll) {
				setCurColIndex(colScroll);
				maxCol = fixedColCount;
			}
			relayoutFrom(maxCol);
		}
	}
	/**
	 * Repaints every column's rows without changing layout.
	 */
	public void updateColumns() {

		int numCols = columns.size();
		GridBoxCol col = null;
		for (int i = 0; i < numCols; i++) {
			col = (GridBoxCol) columns.elementAt(i);
			col.paintRows(true);
		}
	}
	/**
	 * x distance between the anchor column and the first unfixed column at their current
	 * locations; 0 when there is no anchor.
	 */
	private int curColOffset() {
		int offset = 0;
		if (curColIndex != -1) {
			GridBoxCol cur = getColumn(curColIndex);
			GridBoxCol left = getColumn(fixedColCount);
			offset = cur.getLocation().x - left.getLocation().x;
		}
		return offset;
	}
	public void delMarkedCols() {
		synchronized(columns) {
			Vector marked = getMarkedColumns();
			int delNum = marked.size();
			if (delNum > 0) {
				GridBoxCol[] markedCols = new GridBoxCol[delNum];
				marked.copyInto(markedCols);
				delColumns(markedCols);
			}
		}
	}
	/**
	 * Each listed column is moved to colindex in turn; columns not in the grid are skipped, and
	 * moveCol refuses fixed positions.
	 */
	public void moveCols(Vector cols, int colindex) {
		synchronized(columns) {
			if (colindex < 0 || colindex >= columns.size()) {
				return;
			}

			Object curCol = null;
			int oldIndex, newIndex;

			int size = cols.size();
			for (int j = 0; j < size; j++) {
				curCol = cols.elementAt(j);
				oldIndex = columns.indexOf(curCol);

				newIndex = columns.indexOf(cols.elementAt(j));

				if (oldIndex == -1) {
					continue;
				}

				moveCol(oldIndex, colindex);
			}
		}
	}
	/**
	 * The manager, when set, can veto every change of the current cell through canCellLostCurrent.
	 */
	public void setManager(GridBoxMan m) {
		manager = m;
	}
	private int leftColIndex(int rightIndex) {
		return rightIndex - visibleColsFrom(rightIndex);
	}
	/**
	 * The current column is asked first, then the multi-selection is cleared, then the manager is
	 * asked; the selection therefore stays cleared even when the manager or the range checks stop
	 * the move.
	 */
	public void setCurCell(int newCol, int newRow) {
		int oldCol = getCurColumn();
		int oldRow = getCurrentRow();

		if (oldCol != -1) {
			GridBoxCol col = getColumn(oldCol);
			if (!col.canLoseCurrentAt(oldRow)) {
				return;
			}
		}

		for (int i = 0; i < vSelectedRow.size(); i++) {
			_setCurRowMulti(((Integer) vSelectedRow.elementAt(i)).intValue(), false);
		}
		vSelectedRow.removeAllElements();
		if (manager != null && !manager.canCellLostCurrent(getCurColumn(), getCurrentRow())) {
			return;
		}

		if (newRow < 0 || newRow >= numberOfRows()) {
			return;
		}
		if (newCol < 0 || newCol >= numberOfColumns()) {
			return;
		}

		// Both helpers return the previous index, so newCurCol is the column being left and
		// oldHeader the one becoming current; focus and current state move from the first to the
		// second.
		int o_col = _setCurColumn(newCol);
		int o_row = _setCurRow(newRow);

		if (o_col == curColumn && o_row == curRow) {
			return;
		}

		GridBoxCol newCurCol = getColumn(o_col);

		if (newCurCol != null) {
			GridBoxRow oldFocuseRow = newCurCol.getRow(o_row);
			if (oldFocuseRow != null) {
				oldFocuseRow.lostFocus();
			}
		}

		GridBoxCol oldHeader = getColumn(curColumn);

		if (oldHeader != null) {
			GridBoxRow curFocuseRow = oldHeader.getRow(curRow);
			if (curFocuseRow != null) {
				curFocuseRow.gotFocus();
			}
		}

		if (newCurCol != oldHeader) {
			if (newCurCol != null) {
				newCurCol.lostCurrent();
			}

			if (oldHeader != null) {
				oldHeader.gotCurrent();
			}
		}

		// Listeners hear only of row changes; a column-only move does not notify them.
		if (o_row != curRow) {
			int num = listeners.size();
			GridBoxListener listener = null;

			for (int i = 0; i < num; i++) {
				listener = (GridBoxListener) listeners.elementAt(i);
				listener.currentChanged(this);
			}
		}
	}
	/**
	 * NONE also empties vSelectedRow, before either veto can stop the change. When the row really
	 * changes, the current column gets focusedRowChanged with the previous row and every listener
	 * gets currentChanged.
	 */
	public void setCurRow(int row) {
	int header = getCurColumn();

	int oldRow = getCurrentRow();

	if (row == NONE && vSelectedRow.size() > 0) {
		vSelectedRow.removeAllElements();
	}

	if (header != NONE) {
		GridBoxCol col = getColumn(header);

		if (!col.canLoseCurrentAt(oldRow)) {
			return;
		}
	}

	if (manager != null && !manager.canCellLostCurrent(header, oldRow)) {
		return;
	}

	int index = _setCurRow(row);

	if (curRow != index) {
		GridBoxCol col = getColumn(getCurColumn());
		if (col != null) {
			col.focusedRowChanged(index);
		}

		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			GridBoxListener listener = (GridBoxListener) listeners.elementAt(i);
			listener.currentChanged(this);
		}
	}
}
	/**
	 * Scrolls the target into view first when showing, and turns any out-of-range target into -1.
	 * Each column gets the previous row so it can repaint it; the return value is that previous
	 * row, or curRow when nothing changed.
	 */
	protected int _setCurRow(int pRow) {
		if (curRow != pRow) {
			if (pRow != -1 && isShowing()) {
				scrollRowToScreen(pRow);
			}
			int index = curRow;
			if (pRow >= 0 && pRow < numberOfRows()) {
				curRow = pRow;
			} else {
				curRow = -1;
			}

			synchronized(columns) {
				int rowCount = columns.size();
				GridBoxCol col = null;

				for (int i = 0; i < rowCount; i++) {
					col = (GridBoxCol) columns.elementAt(i);
					col.updateCurRow(index);
				}
			}
			return index;
		}
		return curRow;
	}
	/**
	 * The entry is removed and then inserted at newRow in the shortened list; each column repeats
	 * the same move so cells stay aligned.
	 */
	private void moveRow(int oldRow, int newRow) {
		synchronized(rowsInfor) {
			if (oldRow != newRow) {
				Object rowInfor = null;
				rowInfor = rowsInfor.elementAt(oldRow);
				rowsInfor.removeElementAt(oldRow);
				rowsInfor.insertElementAt(rowInfor, newRow);
				synchronized(columns) {
					int numCols = columns.size();
					GridBoxCol col = null;
					for (int i = 0; i < numCols; i++) {
						col = (GridBoxCol) columns.elementAt(i);
						col.moveRow(oldRow, newRow);
					}
				}
			}
		}
	}
/**
 * Scrollbar values count only scrollable rows or columns, so the fixed count is added to get an
 * absolute index. A value within one window of the maximum is clamped to the last page. Example:
 * maximum 20, visible 5, 2 fixed rows, value 17: 20 - 17 = 3 < 5, so topRow becomes 20 - 5 + 2 =
 * 17; value 10 gives 12.
 */
public void adjustmentValueChanged(AdjustmentEvent e) {

	Adjustable value;
	int imax, i2;
	int newPos;
	value = e.getAdjustable();
	int v = e.getValue();
	if (value.getOrientation() == Adjustable.VERTICAL) {


		int window = VScrollbar.getVisibleAmount();
		imax = VScrollbar.getMaximum();
		i2 = imax - v;
		if (i2 < window) {
			newPos = imax - window + fixedRowCount;
		} else {
			newPos = v + fixedRowCount;
		}
		if (newPos != topRow) {
			setTopRow(newPos);
			refreshAfterScroll();
		}

	} else {


		int window = HScrollbar.getVisibleAmount();
		imax = HScrollbar.getMaximum();
		i2 = imax - v;
		if (i2 < window) {
			newPos = imax - window + fixedColCount;
		} else {
			newPos = v + fixedColCount;
		}
		if (newPos != curColIndex) {
			setCurColIndex(newPos);
			refreshFixedCols();
		}

	}



	// Only when the java.version property is exactly "1.1.3" is the event value written back to
	// the scrollbar.
	if (System.getProperty("java.version").equals("1.1.3")) {
		java.awt.Adjustable adj = e.getAdjustable();
		adj.setValue(e.getValue());
	}
}
/**
 * Propagated because both panels cover most of this panel.
 */
public void setBackground(Color c) {
	super.setBackground(c);
	unfixedColPanel.setBackground(c);
	fixedColPanel.setBackground(c);
}
/**
 * Runs at the end of insertRow.
 */
protected void afterRowNumberChanged() {

	updateVScrollbar();



}
public GridBox() {

	initComponents();
	initRows();
}
/**
 * A negative row count keeps the current static default, and a height of 0 or less keeps the
 * per-instance default.
 */
public GridBox(int initRows, int initRowHeight) {
	initComponents();
	if (initRows >= 0) {
		DEFAULT_ROW_COUNT = initRows;
	}
	if (initRowHeight > 0) {
		setDefaultRowHeight(initRowHeight);
	}
	initRows();
}
/**
 * Any scroll is undone first; then topRow moves to the first non-fixed row, or becomes -1 when
 * every row is fixed.
 */
public void setFixedRowCount(int count) {
	this.fixedRowCount = count;
	if (topRow > 0) {
		setTopRow(0);
		refreshAfterScroll();
	}

	synchronized(rowsInfor) {
		if (topRow < count) {
			if (count < numberOfRows()) {
				setTopRow(count);
			} else {
				setTopRow(-1);
			}
		}
		updateVScrollbar();
	}
}
public int getFixedRowCount() {
	return this.fixedRowCount;
}
	/**
	 * Calls componentResized on every paint, so size changes are picked up even without a resize
	 * event; it only acts when the size differs. The black line separates the rows from the strip
	 * under the fixed columns, left of the horizontal scrollbar.
	 */
	public void paint(Graphics g) {
		componentResized(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
		int cy;

		if (needsPaint) {
			scrollToCurCol();
			needsPaint = false;
		}

		if (HScrollbar != null) {
			g.setColor(Color.black);
			cy = getClientHeight();
			g.drawLine(0, cy, HScrollbar.getLocation().x, cy);
		}
	}
	/**
	 * Each listener is handed the row and mark state through its own GridBox_markedRow, which is
	 * started once built.
	 */
	private void notifyRowMarked(int row, boolean isMark) {
		synchronized(listeners) {
			int size = (listeners == null) ? 0 : listeners.size();
			for (int i = 0; i < size; i++) {
				GridBox_markedRow action = new GridBox_markedRow(this, (GridBoxListener) listeners.elementAt(i), row, isMark);
				action.start();
			}
		}
	}
	public int getCurColumn() {
		return curColumn;
	}
	/**
	 * Same veto order as setCurRow. index is the previous column, so newCurHeader loses current
	 * state and the column at curColumn gains it; an invalid colIndex changes nothing.
	 */
	public void setCurColumn(int colIndex) {
		int header = getCurColumn();

		int rownumber = getCurrentRow();
		if (header != NONE) {
			GridBoxCol col = getColumn(header);
			if (!col.canLoseCurrentAt(rownumber)) {
				return;
			}
		}

		if (manager != null && !manager.canCellLostCurrent(header, rownumber)) {
			return;
		}

		int index = _setCurColumn(colIndex);

		if (index != curColumn) {
			GridBoxCol newCurHeader = getColumn(index);

			if (newCurHeader != null) {
				newCurHeader.lostCurrent();
			}

			GridBoxCol oldCurHeader = getColumn(curColumn);
			oldCurHeader.gotCurrent();
		}

	}
	/**
	 * Only a valid, different index is taken, after scrolling it into view when showing; returns
	 * the previous index, or curColumn when nothing changed.
	 */
	protected int _setCurColumn(int newIndex) {
		if (curColumn != newIndex && newIndex >= 0 && newIndex < columns.size()) {
			if (isShowing()) {
				scrollColToScreen(newIndex);
			}

			int index = curColumn;
			curColumn = newIndex;
			return index;
		}

		return curColumn;
	}
	/**
	 * Adds widths from col rightwards until they pass mouseX, which is measured from col's left
	 * edge. Example: widths 50 then 60 with mouseX 80 give the second column (110 > 80). null when
	 * mouseX lies past the last column.
	 */
	private GridBoxCol findColAt(GridBoxCol col, int mouseX) {

		int nCol = numberOfColumns();
		int num = getColumnIndex(col);

		GridBoxCol result = null;
		int diff = 0;
		GridBoxCol tmpCol = null;
		for (int i = num; i < nCol; i++) {
			tmpCol = getColumn(i);
			diff = diff + tmpCol.getSize().width;
			if (diff > mouseX) {
				result = tmpCol;
				break;
			}
		}

		return result;

	}
	/**
	 * The array is as long as the whole row count; marked indexes fill the front and the rest stay
	 * 0. Example: 5 rows with rows 1 and 3 marked give {1, 3, 0, 0, 0}.
	 */
	public int[] getMarkedRowIndexes() {
		synchronized(rowsInfor) {
			int row = rowsInfor.size();
			int markRowIndex = 0;
			RowInformation temp = null;
			int[] index = new int[row];
			for (int k = 0; k < row; k++) {
				temp = (RowInformation) rowsInfor.elementAt(k);
				if (temp.isMarked()) {
					index[markRowIndex++] = k;
				}
			}
			return index;
		}

	}
	/**
	 * A negative index appends; an index beyond the end makes insertElementAt throw. The first
	 * column added becomes the scroll anchor.
	 */
	public GridBoxCol addColumn(GridBoxCol col, int index) {
		synchronized(columns) {
			if (index < 0) {
				columns.addElement(col);
				index = columns.indexOf(col);
			} else {
				columns.insertElementAt(col, index);
			}
			if (curColIndex == NONE) {
				setCurColIndex(index);
			}
			relayoutColumns(index);
			unfixedColPanel.add(col);
			updateHScrollbar();
			synchronized(rowsInfor) {
				updateVScrollbar();
			}
		}
		return col;

	}
	/**
	 * The anchor is pulled back when the scroll position passes the last full page; curColumn is
	 * then shifted down, or cleared if its column was removed or is now out of range.
	 */
	public GridBoxCol delColumn(int index) {
		GridBoxCol col = null;
		synchronized(columns) {
			col = removeColAt(index);
			if (index == curColIndex) {
				int maxScroll = maxScrollCol();
				if (index > maxScroll) {
					setCurColIndex(maxScroll);
					relayoutFrom(fixedColCount);
				} else {
					relayoutFrom(index);
				}
			} else {
				int maxScroll = maxScrollCol();
				if (curColIndex >= maxScroll) {
					setCurColIndex(maxScroll);
					relayoutFrom(fixedColCount);
				} else {
					relayoutFrom(index);
				}
			}

			if (index < curColumn) {
				curColumn--;
			} else if (index == curColumn) {
				curColumn = NONE;
			} else {
				if (curColumn >= columns.size()) {
					curColumn = NONE;
				}
			}
		}
		return col;
	}
	/**
	 * null for an out-of-range index; only unfixedColPanel is told to drop the component.
	 */
	private GridBoxCol removeColAt(int index) {
		GridBoxCol col = null;
		if (index >= 0 && index < columns.size()) {
			col = (GridBoxCol) columns.elementAt(index);
			columns.removeElement(col);
			unfixedColPanel.remove(col);
		}
		return col;
	}
	/**
	 * Sums leading columns while their fixed flag is set, stopping at the first unfixed one.
	 */
	private int fixedColsWidth() {
		int colSize = 0;
		GridBoxCol col;
		int colCount = columns.size();
		for (int i = 0; i < colCount; i++) {
			col = (GridBoxCol) columns.elementAt(i);
			if (!col.isFixed()) {
				break;
			}
			colSize += col.getSize().width;
		}
		return colSize;
	}
	/**
	 * Largest useful anchor: the index where the last page of full columns starts. Example: 8
	 * columns with the last 3 fitting gives 5; -1 when every column is fixed.
	 */
	private int maxScrollCol() {
		int numCols = columns.size();


		if (fixedColCount == numCols) {
			return -1;
		}

		return numCols - visibleColCount();
	}
	public void setCanResizeColumn(boolean b) {
		canResize = b;
	}
	/**
	 * The vertical bar is 15 wide and the horizontal bar 15 tall; componentResized gives them
	 * their lengths.
	 */
	protected void addScrollbars() {

		VScrollbar = new Scrollbar(Adjustable.VERTICAL, 0, 0, 0, 0);
		VScrollbar.setSize(15, 0);
		VScrollbar.addAdjustmentListener(this);
		add(VScrollbar);


		HScrollbar = new Scrollbar(Adjustable.HORIZONTAL, 0, 0, 0, 0);
		HScrollbar.setSize(0, 15);
		HScrollbar.addAdjustmentListener(this);
		add(HScrollbar);


	}
	protected void mouseEnterForMarking(GridBoxCol enterCol) {
	}
	/**
	 * Used once by paint, when isShowing is true, so the current column that _setCurColumn could
	 * not scroll to earlier is brought into view.
	 */
	private void scrollToCurCol() {
		if (curColumn != -1) {
			scrollColToScreen(curColumn);
		}
	}
	/**
	 * Out-of-range indexes append.
	 */
	private void insertRowInfo(RowInformation rowInfo, int index) {
		if (index < 0 || index >= rowsInfor.size()) {
			rowsInfor.addElement(rowInfo);
			index = -1;
		} else {
			rowsInfor.insertElementAt(rowInfo, index);
		}
	}
	/**
	 * y is the sum of the heights above row in content coordinates, ignoring fixed rows and
	 * scrolling. Example: heights 17, 20, 17 give y 37 for row 2; null for an invalid row.
	 */
	protected java.awt.Point getAbsoluteRowPos(int row) {
		java.awt.Point pt = null;

		synchronized(rowsInfor) {

			int rowNum = rowsInfor.size();
			int top = 0;

			if (row >= 0 && row < rowNum) {
				for (int i = 0; i < row; i++) {
					top = top + ((RowInformation) rowsInfor.elementAt(i)).getHeight();
				}
				pt = new java.awt.Point(0, top);
			}
		}
		return pt;
	}
	public void componentMoved(ComponentEvent e) {
	}
/**
 * dragging lets mouseEnter and mouseMove tell drags from plain moves.
 */
protected void mouseDrag(GridBoxCol col, java.awt.event.MouseEvent e, int x, int y) {

	dragging = true;

	if (mouseMode == 3) {
		mouseDragForResizing(col, x, y);
	}
}
	public int numberOfRows() {
		return rowsInfor.size();
	}
	/**
	 * Duplicates are ignored.
	 */
	public void addListener(GridBoxListener l) {
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}
protected void mouseEnter(GridBoxCol col, MouseEvent e, int x, int y) {

	if (!dragging) {
		return;
	}

	if (mouseMode == 1) {
		mouseEnterForMarking(col);
	} else if (mouseMode == 2) {
		mouseEnterForMoving(col);
	}
}
	/**
	 * Each column scrolls so that topRow's content y sits at its top; with no top row it scrolls
	 * to 0.
	 */
	private void refreshAfterScroll() {
		Point pt = getAbsoluteRowPos(topRow);
		int y = (pt == null) ? 0 : pt.y;
		int numCols = columns.size();
		GridBoxCol col = null;

		for (int i = 0; i < numCols; i++) {
			col = (GridBoxCol) columns.elementAt(i);
			col.verticalScroll(y);
		}
		unfixedColPanel.repaint();
	}
public void componentShown(ComponentEvent e) {
}
	/**
	 * Relaying out from fixedColCount repositions every unfixed column around the new anchor.
	 */
	private void refreshFixedCols() {
		if (HScrollbar == null) {
			return;
		}

		relayoutColumns(fixedColCount);

		return;
	}




/**
 * Events from other components are ignored. A height change resizes panels, scrollbars and column
 * heights, then clamps topRow so no blank space remains below the last row. A width change moves
 * the vertical bar to the right edge; the first time the width leaves 0, both panels are sized
 * from the fixed columns.
 */
public void componentResized(ComponentEvent e) {
	if (e.getComponent() != this) {
		return;
	}

	Dimension thisSize = getSize();
	if (lastHeight != thisSize.height) {
		lastHeight = thisSize.height;
		layoutPanels();
		positionHScrollbar();
		sizeVScrollbarHeight();
		refreshHeights();

		int maxTopRow = getMaxTopRow();
		if (maxTopRow != -1 && maxTopRow < topRow) {
			setTopRow(maxTopRow);
			updateVScrollbar();
			refreshAfterScroll();
		} else {
			updateVScrollbar();
		}
	}
	if (lastWidth != thisSize.width) {
		int orgWidth = lastWidth;
		lastWidth = thisSize.width;
		positionVScrollbar();
		sizeHScrollbar();

		if (orgWidth == 0) {
			layoutColPanels();
		}

		layoutUnfixedPanel();
		updateHScrollbar();
	}
}
	/**
	 * change is the distance from the dragged column's left edge to the release line. In
	 * T_SCROLLING it goes to updateWidth and the following columns are shifted.
	 */
	public void changeColWidth(GridBoxCol curDragColumn, int change) {
		synchronized(columns) {
			if (widthMode == T_SCROLLING) {
				curDragColumn.updateWidth(change);
				relayoutColumns(getColumnIndex(curDragColumn) + 1);
				curDragColumn.repaint();
				if (curDragColumn.isFixed()) {
					layoutColPanels();
				}
				updateHScrollbar();
			} else if (widthMode == T_CONGRESSED) {
				GridBoxCol pastMouseCol = findColAt(curDragColumn, change);

				int newColWidth = 0;
				int adddiff = Math.abs(change - curDragColumn.getSize().width);

				int curDragIndex = getColumnIndex(curDragColumn);
				int numCol = numberOfColumns();

				curDragColumn.updateWidth(change);

				Point curDragPt = curDragColumn.getLocation();

				Point tmpPoint = new Point(curDragPt.x + change, curDragPt.y);

				GridBoxCol tmpCol;
				if (pastMouseCol != curDragColumn) {
					if (pastMouseCol == null) {
						for (int k = curDragIndex + 1; k < numCol; k++) {
							tmpCol = getColumn(k);
							tmpCol.setLocation(tmpPoint.x, tmpPoint.y);
							tmpCol.updateWidth(0);
						}
					} else {
						newColWidth = pastMouseCol.getSize().width - (change - (pastMouseCol.getLocation().x - curDragPt.x));
						int oldMoveColIndex = getColumnIndex(pastMouseCol);
						for (int k = curDragIndex + 1; k < oldMoveColIndex; k++) {
							tmpCol = getColumn(k);
							tmpCol.updateWidth(0);
							tmpCol.setLocation(tmpPoint.x, tmpPoint.y);
						}

						pastMouseCol.updateWidth(newColWidth);
						pastMouseCol.setLocation(tmpPoint.x, tmpPoint.y);
						pastMouseCol.repaint();
					}
				} else {
					if (curDragIndex < numCol - 1) {
						tmpCol = getColumn(curDragIndex + 1);
						int originW = tmpCol.getSize().width + adddiff;

						tmpCol.setLocation(tmpPoint.x, tmpPoint.y);
						tmpCol.updateWidth(originW);
						tmpCol.repaint();
					}
				}
			}
		}
	}
	public void changeColWidth(int col, int change) {
		GridBoxCol gbCol = getColumn(col);
		if (gbCol != null) {
			changeColWidth(gbCol, change);
		}

	}
	/**
	 * The row at to must not be marked itself, since it must still be found by indexOf after the
	 * marked rows are removed. Reinserting each marked row before it keeps their order: A then B
	 * give A, B, to.
	 */
	public void moveMarkedRowsBefore(int to) {
		synchronized(rowsInfor) {
			Vector markedRows = getMarkedRows();
			int minIndex = 0;
			RowInformation markRow = (RowInformation) rowsInfor.elementAt(to);
			int num = markedRows.size();
			for (int i = 0; i < num; i++) {
				Object tmp = markedRows.elementAt(i);
				int index = rowsInfor.indexOf(tmp);
				if (index < minIndex) {
					minIndex = index;
				}
				rowsInfor.removeElementAt(index);
			}
			if (to < minIndex) {
				minIndex = to;
			}
			int numRows = markedRows.size();
			for (int i = 0; i < numRows; i++) {
				Object tmp = markedRows.elementAt(i);
				rowsInfor.insertElementAt(tmp, rowsInfor.indexOf(markRow));
			}
			synchronized(columns) {
				int rowCount = columns.size();
				for (int i = 0; i < rowCount; i++) {
					GridBoxCol col = (GridBoxCol) columns.elementAt(i);
					col.moveMarkedRowsBefore(to, minIndex);
				}
				updateColumns();
			}
		}
	}
	/**
	 * Mirrors moveMarkedRowsBefore for unfixed marked columns; the target must be unfixed and
	 * unmarked, which mouseUp checks before calling.
	 */
	public void moveMarkedColsBefore(GridBoxCol col) {
		if (col.isFixed()) {
			return;
		}
		synchronized(columns) {
			Vector markedCols = getMarkedColumns();

			int minIndex = 0;
			int colIndex = 0;
			GridBoxCol tmpCol;
			int colCount = markedCols.size();
			for (int i = 0; i < colCount; i++) {
				tmpCol = (GridBoxCol) markedCols.elementAt(i);
				if (tmpCol.isFixed()) {
					continue;
				}
				colIndex = columns.indexOf(tmpCol);
				if (colIndex < minIndex) {
					minIndex = colIndex;
				}
				columns.removeElementAt(colIndex);
			}
			colIndex = columns.indexOf(col);
			if (colIndex < minIndex) {
				minIndex = colIndex;
			}

			colCount = markedCols.size();
			for (int i = 0; i < colCount; i++) {
				tmpCol = (GridBoxCol) markedCols.elementAt(i);
				if (tmpCol.isFixed()) {
					continue;
				}
				columns.insertElementAt(tmpCol, columns.indexOf(col));
			}
			relayoutColumns(minIndex);
		}
	}
	/**
	 * The unfixed panel takes the client width left over after the fixed panel.
	 */
	private void layoutUnfixedPanel() {
		unfixedColPanel.setSize(getClientWidth() - fixedColPanel.getSize().width, unfixedColPanel.getSize().height);
	}
	/**
	 * Ignored while another mouse mode runs. A marked column with bit value 2 clear in buttons
	 * starts a move, or nothing if it is fixed; every other press toggles the column's mark.
	 */
	protected void mouseDownOnTitlebar(GridBoxCol col, int buttons) {
		if (mouseMode != NONE) {
			return;
		}

		boolean drag = col.isMarked();

		if (drag && ((buttons & 2) == 0)) {
			if (!col.isFixed()) {
				prepareForMoving(col);
			}
			return;
		}

		prepareForMarking(col, buttons);
	}
	/**
	 * Borders of fixed columns never start a resize.
	 */
	protected void mouseDownOnBorder(GridBoxCol col, int mouseX, int mouseY) {
		if (mouseMode != NONE) {
			return;
		}
		if (col.isFixed()) {
			return;
		}
		prepareForResizing(col, mouseX, mouseY);
	}
	private void sizeVScrollbarHeight() {
		int height = getSize().height;
		if (HScrollbar != null) {
			height -= HScrollbar.getSize().height;
		}

		VScrollbar.setSize(VScrollbar.getSize().width, height);
	}
	/**
	 * The first row ever makes topRow the first non-fixed row; inserting at or above curRow, or
	 * above topRow, shifts that index down so it keeps naming the same row. NONE appends without
	 * shifting.
	 */
	protected void beforeInsertARow(int rowIndex) {

		insertRowInfo(new RowInformation(DEFAULT_ROW_HEIGHT), rowIndex);

		if (topRow == -1) {
			setTopRow(fixedRowCount);
		}

		if (rowIndex != -1 && rowIndex <= curRow) {
			curRow++;
		}
		if (rowIndex != NONE && rowIndex < topRow) {
			setTopRow(topRow + 1);
		}
	}
	public int getUnfixedColCount() {

		return columns.size() - fixedColCount;
	}
	/**
	 * Counts fixed rows, then rows from topRow, that fit fully below the titles; with ajust false,
	 * one partly visible row is added. Example: client 100, title 17, rows of 17: 17 + 4 * 17 = 85
	 * and the fifth reaches 102, so 4, or 5 with ajust false.
	 */
	public int numberOfRowsOnScreen(boolean ajust) {

		int num = 0;
		synchronized(rowsInfor) {

			int rowCount = rowsInfor.size();
			if (rowCount == 0) {
				return 0;
			}
			int cHeight = getClientHeight();
			int headerHeight = getTitleHeight();

			if (headerHeight >= cHeight) {
				return 0;
			}
			int rowHeight = 0;

			int i = 0;
			rowHeight += headerHeight;

			while (i < fixedRowCount) {
				rowHeight += ((RowInformation) rowsInfor.elementAt(i++)).getHeight();
				if (rowHeight > cHeight) {
					break;
				}
				num++;
			}

			if (rowHeight < cHeight && topRow != -1) {
				i = topRow;
				while (i < rowCount) {
					rowHeight += ((RowInformation) rowsInfor.elementAt(i++)).getHeight();
					if (rowHeight > cHeight) {
						break;
					}
					num++;
				}
			}

			if (!ajust && rowHeight > cHeight) {
				num++;
			}
		}
		return num;

	}
	/**
	 * Columns left of x 0 are scrolled out and skipped. A column crossing the right edge counts
	 * only when ajust is false, and counting stops at the first column not fully visible when
	 * ajust is true.
	 */
	public int numberOfColsOnScreen(boolean ajust) {
		Point loc = null;
		GridBoxCol col = null;
		int right = unfixedWidth();

		int count = 0;

		synchronized(columns) {

			int numCol = columns.size();

			for (int i = fixedColCount; i < numCol; i++) {
				col = (GridBoxCol) columns.elementAt(i);
				loc = col.getLocation();
				if (loc.x < 0) {
					continue;
				}
				if (col.getSize().width + loc.x <= right) {
					count++;
				} else {
					if (ajust || loc.x >= right) {
						return count;
					} else {
						count++;
					}
				}
			}
		}
		return count;

	}
	/**
	 * Ignores out-of-range rows and unchanged marks, so listeners only hear of real changes.
	 */
	public void markRow(int row, boolean isMark) {
		synchronized(rowsInfor) {
			if (row < 0 || row >= rowsInfor.size()) {
				return;
			}

			RowInformation temp = (RowInformation) rowsInfor.elementAt(row);
			if (temp.isMarked() == isMark) {
				return;
			}
			temp.setMark(isMark);
			synchronized(columns) {
				int colCount = columns.size();
				for (int i = 0; i < colCount; i++) {
					GridBoxCol col = (GridBoxCol) columns.elementAt(i);
					col.markRow(row, isMark);
				}
			}

			notifyRowMarked(row, isMark);
		}
	}
	private void refreshRowHeights(int row) {

		GridBoxCol col = null;
		synchronized(columns) {
			int colCount = columns.size();
			for (int i = 0; i < colCount; i++) {
				col = (GridBoxCol) columns.elementAt(i);
				col.updateRowHeight(row);
				if (isShowing()) {
					col.paintRows(true);
				}
			}
		}
	}
	public int numberOfColumns() {
		return columns.size();
	}
	/**
	 * The anchor column is pinned at x 0; a change among the fixed columns relays out the fixed
	 * ones from fromCol and then both sides of the anchor. Otherwise only the side that contains
	 * fromCol is redone. Needs a valid curColIndex whenever columns exist.
	 */
	private void relayoutColumns(int fromCol) {
		int size = columns.size();
		Point pt = null;


		if (size <= 0) {
			return;
		}

		GridBoxCol curCol = (GridBoxCol) columns.elementAt(curColIndex);

		curCol.setLocation(0, 0);

		if (fromCol < fixedColCount) {
			if (fromCol < 0) {
				fromCol = 0;
			}
			placeColumns(fromCol, fixedColCount - 1);
			placeColumnsLeft(fixedColCount, curColIndex - 1);
			placeColumns(curColIndex + 1, columns.size() - 1);
		} else if (fromCol == curColIndex) {
			placeColumns(fromCol + 1, columns.size() - 1);
		} else {
			if (fromCol > curColIndex) {
				placeColumns(fromCol, columns.size() - 1);
			} else if (fromCol < curColIndex) {
				placeColumnsLeft(fromCol, curColIndex - 1);
				placeColumns(curColIndex + 1, columns.size() - 1);
			}
		}
	}
protected void mouseExit(GridBoxCol col, MouseEvent e, int x, int y) {
}
/**
 * Enters marking mode and toggles the pressed column's mark.
 */
protected void prepareForMarking(GridBoxCol col, int buttons) {

	mouseMode = 1;
	markColumn(col, !col.isMarked());

}
/**
 * Draws the first red guide line in the pressed column, or across unfixedColPanel when col is
 * null.
 */
protected void prepareForResizing(GridBoxCol col, int x, int y) {
	if (!canResize) {
		return;
	}
	mouseMode = 3;
	resizingCol = col;
	resizeTargetCol = col;
	resizeX = x;
	if (col == null) {
		unfixedColPanel.drawXORLine(Color.red, x, 0, x, getClientHeight());
	} else {
		col.drawXORLine(Color.red, x, 0, x, col.getSize().height);
	}
}
	/**
	 * The previous line is drawn again at the same coordinates before the new one. A column left
	 * of resizingCol is ignored, so the line never moves into earlier columns; null means x is in
	 * unfixedColPanel coordinates.
	 */
	protected void mouseMoveForResizing(GridBoxCol newResize, int x, int y) {

		if (newResize != null) {

			if (getColumnIndex(newResize) >= getColumnIndex(resizingCol)) {
				if (resizeTargetCol != null) {
					resizeTargetCol.drawXORLine(Color.red, resizeX, 0, resizeX, resizeTargetCol.getSize().height);
				} else {
					unfixedColPanel.drawXORLine(Color.red, resizeX, 0, resizeX, getClientHeight());
				}
				newResize.drawXORLine(Color.red, x, 0, x, newResize.getSize().height);
				resizeTargetCol = newResize;
				resizeX = x;
			}
		} else {
			if (resizeTargetCol != null) {
				resizeTargetCol.drawXORLine(Color.red, resizeX, 0, resizeX, resizeTargetCol.getSize().height);
			} else {
				unfixedColPanel.drawXORLine(Color.red, resizeX, 0, resizeX, getClientHeight());
			}
			unfixedColPanel.drawXORLine(Color.red, x, 0, x, getClientHeight());
			resizeTargetCol = null;
			resizeX = x;
		}
	}
	/**
	 * Places columns left to right, each at its left neighbour's point plus that neighbour's
	 * width.
	 */
	private void placeColumns(int from, int to) {
		for (int i = from; i <= to; i++) {
			Component col = (GridBoxCol) columns.elementAt(i);
			if (i >= 1) {
				Point pt = cellPoint(i - 1);
				col.setLocation(pt.x + ((GridBoxCol) columns.elementAt(i - 1)).getWidth(), pt.y);
			} else {
				Point pt = cellPoint(0);
				col.setLocation(pt.x, pt.y);
			}
		}
	}
	/**
	 * Places columns right to left, each ending where cellPoint puts its right neighbour.
	 */
	private void placeColumnsLeft(int from, int to) {
		for (int i = to; i >= from; i--) {
			Point pt = cellPoint(i + 1);
			GridBoxCol col = (GridBoxCol) columns.elementAt(i);
			col.setLocation(pt.x - col.getWidth(), pt.y);
		}
	}
	/**
	 * Unmarks every row outside the inclusive range between from and to, in either order.
	 */
	public void unMarkRowsOutOf(int from, int to) {

		int start, end;
		if (from < to) {
			start = from;
			end = to;
		} else {
			start = to;
			end = from;
		}
		synchronized(rowsInfor) {
			for (int i = 0; i < start; i++) {
				markRow(i, false);
			}
			int totalRowNumber = rowsInfor.size();
			for (int i = end + 1; i < totalRowNumber; i++) {
				markRow(i, false);
			}
		}
	}
	private boolean removeRowInfo(int index) {
		if (index < 0 || index >= rowsInfor.size()) {
			return false;
		}

		rowsInfor.removeElementAt(index);
		return true;
	}
	public GridBoxCol getColumn(int index) {

		if (index < 0 || index >= columns.size()) {
			return null;
		}
		return (GridBoxCol) columns.elementAt(index);
	}
/**
 * During a resize drag the line follows the pointer; any non-default cursor, such as the border's
 * resize cursor, is reset.
 */
protected void mouseMove(GridBoxCol col, MouseEvent e, int x, int y) {

	if (dragging && mouseMode == 3) {
		mouseMoveForResizing(col, x, y);
	}

	Cursor cr = col.getCursor();
	if (cr != null && cr.getType() != Cursor.DEFAULT_CURSOR) {
		col.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
/**
 * Handles resize drags only to the right of the last column's right edge and reports whether it
 * did.
 */
protected boolean mouseMove(UnfixedColPanel panel, MouseEvent e, int x, int y) {

	if (!dragging || mouseMode != 3) {
		return false;
	}

	GridBoxCol col = getColumn(columns.size() - 1);
	if (col != null && col.getLocation().x + col.getWidth() < x) {
		mouseMoveForResizing(null, x, y);
		return true;
	} else {
		return false;
	}

}
	public boolean CanResizeColumn() {
		return canResize;
	}
	/**
	 * Fixed rows are measured from the top of the row area, scrolled rows from topRow after the
	 * fixed rows; rows above topRow never count. A row counts when its bottom edge is inside the
	 * area, or, when isPartTouched is false, its top edge. Example: area 83, rows of 17, topRow 0:
	 * row 4 ends at 85, so only its top at 68 makes it count.
	 */
	public boolean isRowOnScreen(int row, boolean isPartTouched) {
		boolean isOnScreen = false;
		if (!isShowing()) {
			return isOnScreen;
		}
		synchronized(rowsInfor) {
			if (row < 0 || row >= rowsInfor.size()) {
				return isOnScreen;
			}

			int clientHeight = getRowsAreaHeight();
			int rowPlace = 0;
			if (row < fixedRowCount) {
				rowPlace = rowsHeightBetween(0, row);
				if (rowPlace < clientHeight) {
					isOnScreen = true;
				} else if (!isPartTouched && rowPlace - getRowInfo(row).getHeight() < clientHeight) {
					isOnScreen = true;
				}
			} else if (row >= topRow) {
				int totalHeight = getTotalHightOfFixedRows() + rowsHeightBetween(topRow, row);
				if (totalHeight < clientHeight) {
					isOnScreen = true;
				} else if (!isPartTouched && totalHeight - getRowInfo(row).getHeight() < clientHeight) {
					isOnScreen = true;
				}
			}
		}
		return isOnScreen;
	}

	public void componentHidden(ComponentEvent e) {

	}

protected int getTopRowIndex() {

	return topRow;

}

/**
 * Repainting the previous target clears its insert flag before the new one is drawn.
 */
protected void mouseEnterForMoving(GridBoxCol col) {
	if (movingCol != null) {
		movingCol.repaint();
	}
	col.drawInsertFlag();
	movingCol = col;
}
	/**
	 * Only assigns; callers run refreshAfterScroll and updateVScrollbar themselves.
	 */
	private void setTopRow(int row) {
		topRow = row;
	}
	protected void _setCurRowMulti(int i, boolean flag) {
		synchronized(columns) {
			int size = columns.size();
			GridBoxCol col = null;
			for (int k = 0; k < size; k++) {
				col = (GridBoxCol) columns.elementAt(k);
				col.updateCurRowMulti(i, flag);
			}
		}
	}
	public boolean delRows(int start, int end) {
		return delRows(start, end, true);
	}
	/**
	 * Returns false for an empty or out-of-range span. Rows go from end down to start so indexes
	 * stay valid, curRow and topRow shift as in delRow, and topRow is clamped afterwards.
	 */
	public boolean delRows(int start, int end, boolean fireEvent) {
		synchronized(rowsInfor) {
			if (start > end || start < 0 || end >= rowsInfor.size()) {
				return false;
			}

			RowInformation temp = null;

			for (int k = end; k >= start; k--) {
				temp = (RowInformation) rowsInfor.elementAt(k);
				if (k == curRow) {
					setCurRow(NONE);
				} else if (k < curRow) {
					curRow--;
				}

				if (k < topRow) {
					setTopRow(topRow - 1);
				}
				rowsInfor.removeElement(temp);
			}
			synchronized(columns) {
				int colNum = columns.size();
				for (int i = 0; i < colNum; i++) {
					GridBoxCol col = (GridBoxCol) columns.elementAt(i);
					col.delRows(start, end);
				}
			}
			int maxTopRow = getMaxTopRow();
			if (maxTopRow != -1 && topRow > maxTopRow) {
				setTopRow(maxTopRow);
				updateVScrollbar();
				refreshAfterScroll();
			} else {
				if (isShowing()) {
					updateColumns();
				}
				updateVScrollbar();
			}
		}
		return true;
	}
	public void setType(int type) {
		if (widthMode != type) {
			widthMode = type;
		}
	}
public synchronized void removeListener(GridBoxListener l) {
	if (listeners.contains(l)) {
		listeners.removeElement(l);
	}
}
	/**
	 * Starts the bar right of the fixed columns so it only scrolls the unfixed area.
	 */
	private void positionHScrollbar() {
		if (HScrollbar == null) {
			return;
		}
		HScrollbar.setLocation(fixedColsWidth(), getSize().height - HScrollbar.getSize().height);
		sizeHScrollbar();
	}
	private void positionVScrollbar() {
		VScrollbar.setLocation(getSize().width - VScrollbar.getSize().width, 0);
	}
	/**
	 * True when any of the given bits is set.
	 */
	public boolean isStatusSet(int status) {
		if ((statusFlags & status) == 0) {
			return false;
		} else {
			return true;
		}
	}
	public int defaultColWidth() {
		return DEFAULT_COL_WIDTH;
	}
	protected int getClientWidth() {
		return getSize().width - VScrollbar.getSize().width;
	}
	/**
	 * The fixed panel is exactly as wide as the fixed columns, and the unfixed panel takes the
	 * rest of the client width.
	 */
	private void layoutColPanels() {
		int fWidth = fixedColsWidth();
		fixedColPanel.setSize(fWidth, fixedColPanel.getSize().height);
		unfixedColPanel.setBounds(fWidth, 0, getClientWidth() - fWidth, unfixedColPanel.getSize().height);
	}
	/**
	 * Works in scrollable rows. Example: 30 rows, 2 fixed, 12 fully on screen, topRow 5: value 3,
	 * visible 10, maximum 28.
	 */
	protected void updateVScrollbar() {
		if ((numberOfRows() - fixedRowCount) > 0) {
			int visibleRow = numberOfRowsOnScreen(true) - fixedRowCount;
			int max = numberOfRows() - fixedRowCount;
			updateScrollbar(topRow - fixedRowCount, visibleRow, max, VScrollbar);
		} else {
			VScrollbar.setEnabled(false);
		}
	}
	/**
	 * A column too wide to fit fully still counts as one visible column when an anchor exists, so
	 * the bar keeps a usable thumb.
	 */
	protected void updateHScrollbar() {
		if (HScrollbar == null) {
			return;
		}
		int vacreage = numberOfColsOnScreen(true);
		int unFixedColCount = getUnfixedColCount();

		if (vacreage == 0) {
			if (curColIndex >= 0) {
				vacreage = 1;
			}
		}

		updateScrollbar(curColIndex - fixedColCount, vacreage, unFixedColCount, HScrollbar);

	}
	public int getDefaultRowHeight() {
		return DEFAULT_ROW_HEIGHT;
	}
	/**
	 * Only rows created afterwards use the new height.
	 */
	public void setDefaultRowHeight(int heightP) {
		DEFAULT_ROW_HEIGHT = heightP;
	}

	public int getRowHeight(int index){

		return ((RowInformation)rowsInfor.elementAt(index)).getHeight();


	}

  /**
   * An invalid index throws from elementAt; columns re-fit the row and the scrollbar is
   * recomputed.
   */
  public void changeRowHeight(int index, int h)
  {
  	synchronized (rowsInfor)
  	{
  			RowInformation rowinfo= (RowInformation)rowsInfor.elementAt(index);
			rowinfo.setHeight(h);
			refreshRowHeights(index);
			updateVScrollbar();
	  }

  }
	/**
	 * Returns the field itself, so callers see later selection changes.
	 */
	public Vector getSelectedRow() {
		return vSelectedRow;
	}
/**
 * A non-fixed row above topRow becomes topRow; a row beyond the last full slot becomes the last
 * full row. Example: 2 fixed rows, topRow 2, 6 rows on screen, row 7: 7 - 2 + 2 >= 6, so topRow
 * becomes 7 + 2 - 6 + 1 = 4 and rows 4 to 7 show.
 */
public void scrollRowToScreen(int row) {

	if (row == NONE) {
		return;
	}
	int numb = 0;

	if (row < topRow && row >= fixedRowCount) {
		setTopRow(row);
		refreshAfterScroll();
		updateVScrollbar();
	} else {

		numb = numberOfRowsOnScreen(true);
		if (row - topRow + fixedRowCount >= numb) {
			setTopRow(row + fixedRowCount - numb + 1);
			refreshAfterScroll();
			updateVScrollbar();
		}
	}
}

/**
 * A column left of the anchor becomes the anchor; one past the visible columns, partly shown ones
 * included, becomes the rightmost visible column through leftColIndex.
 */
public void scrollColToScreen(int col) {

	if (col < 0 || col >= columns.size()) {
		return;
	}

	if (col < curColIndex) {
		setCurColIndex(col);
		refreshFixedCols();
		updateHScrollbar();
	} else {
		int max = numberOfColsOnScreen(false);
		if (curColIndex + max <= col) {
			setCurColIndex(leftColIndex(col + 1));
			refreshFixedCols();
			updateHScrollbar();
		}
	}
}
	/**
	 * If the column's new index equals the anchor, the anchor is clamped to the last full page.
	 */
	public void fixCol(GridBoxCol col) {

		if (col.isFixed()) {
			return;
		}
		synchronized(columns) {
			col.setFixed(true);
			moveColToFixed(col);

			int index = getColumnIndex(col);
			if (index == curColIndex) {
				int maxScroll = maxScrollCol();
				if (curColIndex > maxScroll) {
					setCurColIndex(maxScroll);
				}
			}
			layoutColPanels();
			positionHScrollbar();
			updateHScrollbar();
		}
	}
	/**
	 * Neither end may be a fixed position; layout is redone from the lower of the two indexes.
	 */
	protected void moveCol(int oldIndex, int newIndex) {
		if (oldIndex == newIndex || newIndex < fixedColCount || oldIndex < fixedColCount) {
			return;
		}
		synchronized(columns) {
			Object col = columns.elementAt(oldIndex);

			columns.removeElementAt(oldIndex);
			columns.insertElementAt(col, newIndex);
			relayoutColumns(oldIndex < newIndex ? oldIndex : newIndex);
		}

	}
	/**
	 * The final guide line is erased and change is measured from the resizing column's left edge.
	 * With a target column it is the widths from resizingCol up to the target plus resizeX;
	 * otherwise resizeX minus the column's x in unfixedColPanel.
	 */
	protected void mouseUpForResizing() {

		int change;


	if (resizeTargetCol != null) {
		int sum = 0;
		resizeTargetCol.drawXORLine(Color.red, resizeX, 0, resizeX, resizeTargetCol.getSize().height);

			int from = getColumnIndex(resizingCol);
			int to = getColumnIndex(resizeTargetCol);

			for (int i = from; i < to; i++) {
				sum += getColumn(i).getSize().width;
			}

			sum += resizeX;

			change = sum;
		} else {
			unfixedColPanel.drawXORLine(Color.red, resizeX, 0, resizeX, getClientHeight());
			change = resizeX - resizingCol.getLocation().x;
		}

		changeColWidth(resizingCol, change);

		if (resizeTargetCol != null) {
			Cursor cr = resizeTargetCol.getCursor();
			if (cr != null && cr.getType() != Cursor.DEFAULT_CURSOR) {
				resizeTargetCol.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}

		resizingCol = null;
		resizeTargetCol = null;
	}
	/**
	 * Out-of-range positions append; topRow shifts by rows when the insert lands at or above it.
	 * Each column must report exactly rows new cells, or an Error is thrown.
	 */
	public void insertRows(int rows, int row) {
		int value;

		synchronized(rowsInfor) {
			for (value = 0; value < rows; value++) {
				insertRowInfo(new RowInformation(DEFAULT_ROW_HEIGHT), row);
			}

			if (topRow == -1) {
				setTopRow(0);
			} else if (row != -1 && row <= topRow) {
				setTopRow(topRow + rows);
			}

			synchronized(columns) {
				int colCount = columns.size();
				GridBoxCol col = null;
				for (int i = 0; i < colCount; i++) {
					col = (GridBoxCol) columns.elementAt(i);

					if (col.addRows(rows, row) != rows) {
						throw new Error("You must add " + rows + " rows to column " + i + " at " + row);
					}

					if (isShowing()) {
						col.paintRows(true);
					}
				}
			}

			updateVScrollbar();
		}
		invalidate();
	}
	public void markRows(int[] rows, boolean mark) {
		synchronized(rowsInfor) {
			int num = rows.length;
			for (int i = 0; i < num; i++) {
				markRow(rows[i], mark);
			}
		}
	}
	/**
	 * Holds the RowInformation objects, not indexes.
	 */
	protected Vector getMarkedRows() {
		Vector markedRows = new Vector();
		synchronized(rowsInfor) {
			int totalRow = rowsInfor.size();
			RowInformation temp = null;
			for (int k = 0; k < totalRow; k++) {
				temp = (RowInformation) rowsInfor.elementAt(k);
				if (temp.isMarked()) {
					markedRows.addElement(temp);
				}
			}
			return markedRows;
		}
	}
	// Total height of the rows from start to end, both included.
	private int rowsHeightBetween(int start, int end) {
		// An Error is thrown for a reversed or out-of-range span. Example: heights 17, 20, 17 with
		// (0, 1) give 37.
		int sum = 0;
		if (start < 0 || start >= rowsInfor.size() ||
			end < 0 || end >= rowsInfor.size() || start > end) {
			throw new Error("The start row index or the end row index is invalid for the current grid box.  Or the end index is not larger than the start index.");
		}
		for (int i = start; i <= end; i++) {
			sum = sum + ((RowInformation) rowsInfor.elementAt(i)).getHeight();
		}
		return sum;
	}
	/**
	 * During construction no columns exist yet, so only RowInformation entries are created.
	 */
	private void initRows() {
		int rowCount = DEFAULT_ROW_COUNT;
		for (int i = 0; i < rowCount; i++) {
			insertRow(NONE);
		}
	}
	public Vector getMarkedColumns() {
		Vector markedCols = new Vector();
		synchronized(columns) {
			int numCols = columns.size();
			GridBoxCol col = null;
			for (int i = 0; i < numCols; i++) {
				col = (GridBoxCol) columns.elementAt(i);
				if (col.isMarked()) {
					markedCols.addElement(col);
				}
			}
			return markedCols;
		}
	}
	public void markColumns(int[] indexes, boolean flag) {
		Vector columns = new Vector();
		int length = indexes.length;
		synchronized(this.columns) {
			int size = this.columns.size();
			for (int i = 0; i < length; i++) {
				markColumn(indexes[i], flag);
			}
		}
	}
	/**
	 * Passes the state on to both scrollbars and every column.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		HScrollbar.setEnabled(enabled);
		VScrollbar.setEnabled(enabled);

		synchronized(columns) {
			int size = columns.size();
			for (int i = 0; i < size; i++) {
				((Component) columns.elementAt(i)).setEnabled(enabled);
			}
		}
	}
	/**
	 * Has every column re-fit to the panel height after a resize.
	 */
	private void refreshHeights() {
		int colCount = columns.size();
		for (int i = 0; i < colCount; i++) {
			((GridBoxCol) columns.elementAt(i)).updateHeight();
		}
	}
}
