package guitools.gridbox;

import guitools.UIResource;

import java.awt.Font;
import java.awt.Scrollbar;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
SimpleListView is a list view with two columns which together
fill the width of the view.
*/
public class SimpleListView extends GridBox
					   implements ComponentListener
{
	PropColumn firstColumn;
	PropColumn secondColumn;

	/**
		Create a two-column list view.
		@param first the title of the first col
		@param second the title of the second column
	*/
	public SimpleListView( String first, String second)
	{
		super(0, 0);

		Font font = UIResource.getFont("Control Font");
		// One row is exactly one line of the control font.
		setDefaultRowHeight(getFontMetrics(font).getHeight());
		setType(100);
		// Resizes of the scrolling panel trigger the column refit in componentResized.
		unfixedColPanel.addComponentListener(this);
	
		// The four-argument constructor creates no editor, so these columns display text only.
		firstColumn = new PropColumn(this, first, null, false );
		firstColumn.setFont(font);
		secondColumn = new PropColumn(this, second, null, false );
		secondColumn.setFont(font);
		super.addColumn(firstColumn, -1);
		super.addColumn(secondColumn, -1);	
	}

	/**
		To inserting text to both lists at the same position <i>index</i>, all texts under
		this <i>index(e.g. the row at this index)</i> are auto move on step down after
		inserting in the normal condition.
		@param firstText the text which to be inserted to the first column.
		@param secondText the text which to be inserted to the second column.
		@param index the index(from 0)where to be inserted.
	*/
	public void insertTextsAt(String firstText, String secondText, int index)
	{
		// Locks are taken as rowsInfor, then first column, then second. setTextsAt uses the same
		// column order, so the two methods cannot deadlock each other.
		synchronized(rowsInfor) {
			// Row bookkeeping is prepared before both columns insert and updated after, keeping
			// both columns at the same row count.
			beforeInsertARow( index);

			synchronized(firstColumn) {
				synchronized(secondColumn) {
	
					firstColumn.insertText(firstText, index);
					secondColumn.insertText(secondText, index);
					if (isShowing()) {
						firstColumn.paintRows(true);
						secondColumn.paintRows(true);
					}
				}
			}
			afterRowNumberChanged();
		}
	}

	/**
		Set the mark style of the first list and the second list individually
		(false by default).
		@param firstMarkable mark style of the first list.
		@param secondMarkable mark style of the second list
	*/
	public void setMarkable(boolean firstMarkable, boolean secondMarkable)
	{
		firstColumn.setMarkable(firstMarkable);
		secondColumn.setMarkable(secondMarkable);
	}

	public void componentShown( ComponentEvent e)
	{		
	}
	
	public void componentResized( ComponentEvent e)
	{
		super.componentResized(e);

		if (e.getSource() == unfixedColPanel) {
			int panelWidth = unfixedColPanel.getSize().width;
			
			if (panelWidth > 0) {
				GridBoxCol	col0, col1;

				col0 = getColumn(0);
				col1 = getColumn(1);
				
				int	col0Width, col1Width;

				col0Width = col0.getWidth();
				col1Width = col1.getWidth();

				// The two columns must fill the panel exactly. If the first is as wide as the
				// panel, they split in half: 301 gives 150 and 151. If it is below its preferred
				// width, it takes that width when it fits, else they split in half. Otherwise the
				// second takes the rest: panel 400 and first 150 give second 250.
				if (col0Width + col1Width != panelWidth) { 
					int	col0WantedWidth;

					col0WantedWidth = col0.getPreferredWidth();
					
					if (col0Width >= panelWidth) {
						int	w = panelWidth / 2;
						changeColWidth(col0, w);
						changeColWidth(col1, panelWidth - w);
					}
					else if (col0Width < col0WantedWidth) {
						if (col0WantedWidth < panelWidth) {
							changeColWidth(col0, col0WantedWidth);
							changeColWidth(col1, panelWidth - col0WantedWidth);
						}
						else {
							int	w = panelWidth / 2;
							changeColWidth(col0, w);
							changeColWidth(col1, panelWidth - w);
						}
					}
					else {
						changeColWidth(col1, panelWidth - col0Width);
					}
				}
			}
		}
	}
	
	public void	componentHidden( ComponentEvent e)
	{
	}
	
	/**
		This GridBox doesn't support titlebar event.

		@param col the col which titlebar belongs to.
		@param x the position in x axis of this mouse click happened on, it
		used in calculating the x axix of map coordinate system in GridBox.
	*/
	public void mouseDownOnTitlebar(GridBoxCol col, int x)
	{
	}

	/**
		This GridBox only support the border resize event of the first column.

		@param col the col which the border belongs to.
		@param x the absolute x position when the mouse is down at.
		@param y the absolute y position when the mouse is down at.
	*/
	public void mouseDownOnBorder(GridBoxCol col, int x, int y)
	{
		// Only the first column's border can be dragged, since the second always takes the
		// remaining width.
		if (col == getColumn(0))
			super.mouseDownOnBorder(col, x, y);
	}

	public Font getFont(int colIndex, int rowIndex)
	{
		if (colIndex == 0)
			return firstColumn.getRowFont(rowIndex);
		else if (colIndex == 1)
			return secondColumn.getRowFont(rowIndex);
		else
			return null;
	}

	/**
		To place new text on list to replace the original text at the specified position.
		@param firstText the text to be added.
		@param secondText the text to be added.
		@param index the position where to place the text.
	*/
	public void setTextsAt(String firstText, String secondText, int index)
	{
		synchronized(firstColumn) {
			synchronized(secondColumn) {

				firstColumn.setRowText(firstText, index);
				secondColumn.setRowText(secondText, index);
			}
		}
	}

	protected void	addScrollbars()
	{
		// Only a vertical scrollbar is made, because the columns always fill the view's width.
		VScrollbar = new Scrollbar( Scrollbar.VERTICAL, 0, 0, 0, 0);
		VScrollbar.setSize(15, 100);
		VScrollbar.addAdjustmentListener( this );
		add(VScrollbar);
	}

	public String getTitle(int	index)
	{
		if (index == 0)
			return firstColumn.getTitle();
		else if (index == 1)
			return secondColumn.getTitle();
		else
			return null;
	}

	/**
		Set the text of title.
		@param title the text of title
		@param index the index(from 0) which the title belongs to.
	*/
	public void setTitle( String title, int	index)
	{
		if (index == 0)
			firstColumn.setTitle(title);
		else if (index == 1)
			secondColumn.setTitle(title);
	}

	public void mouseMoveOnBorder( GridBoxCol col )
	{
		if (col == getColumn(0))
			super.mouseMoveOnBorder(col);
	}

	/**
	 * A null font leaves that column's row unchanged.
	 */
	public void setFonts(Font firstFont, Font secondFont, int row)
	{
		if (firstFont != null)
			firstColumn.setRowFont(firstFont, row);
		if (secondFont != null)
			secondColumn.setRowFont(secondFont, row);
	}

	/**
		Get the text indexed by <i>colIndex</i> and   <i>rowIndex</i>.
		@param colIndex the column index which should be 0 indicating the firstColumn or 1  indicating the secondColumn. 
		@param rowIndex the row index.
		@return the text indexed by colIndex and rowIndex.
	*/
	public String getTextAt(int colIndex, int rowIndex)
	{
		// Other column indexes return null; a bad row index throws.
		if (colIndex == 0)
			return firstColumn.getText(rowIndex);
		else if (colIndex == 1)
			return secondColumn.getText(rowIndex);
		else
			return null;
	}

	public void	componentMoved(ComponentEvent event)
	{
	}
}
