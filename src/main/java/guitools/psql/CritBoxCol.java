/*
 * A query-criteria column in a grid box, where row 0 is a table-name row, row 1 is an order/group
 * row, and rows 2 and up are editable text rows. Clicks on the two top rows toggle sort direction
 * or fire a "Replace Formula" event. Clicks on text rows make this cell current and open that
 * row's editor, and this column then listens to the editor so arrow keys move between cells. The
 * settingCurrent flag stops editor handling while mouseDown is moving the current cell itself.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainColumn;
import guitools.gridbox.TextRow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import toolkit.db.PsqlSelColumn;

public class CritBoxCol extends PlainColumn implements KeyListener
{
	/**
	 * Creator for rows built by addRows; when null, the column's command is cast to a creator
	 * instead.
	 */
	private GuiInputCreator inputCreator = null;
	/**
	 * True only inside mouseDown's cell change, so gotCurrent and updateCurRow skip opening
	 * editors that mouseDown opens itself afterwards.
	 */
	private boolean settingCurrent = false;
	private boolean hidden = true;
	/**
	 * Lets mouseMoved change the cursor only when the pointer enters or leaves the calc image, not
	 * on every move.
	 */
	private boolean handCursorSet = false;
	/**
	 * Separate from the command's psqlSelColumn; the constructor sets only this field,
	 * setPsqlSelColumn sets both.
	 */
	private PsqlSelColumn psqlColumn = null;

	/**
	 * Row 0 is written as the table-name row and any other index as a text row; an absent row is
	 * ignored.
	 */
	public void setTextToRow(int row, String text )
	{
		if( row == 0 )
		{
			TableNameRow tableNameRow = (TableNameRow)getRow(0);
			if( tableNameRow != null ){
				tableNameRow.setText(text);
			}
		}
		else
		{
			QbeTextRow qbeTextRow = (QbeTextRow)getRow(row);

			if( qbeTextRow != null ){
				qbeTextRow.setText(text);
			}
		}
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public CritBoxCol(GridBox list, PsqlSelColumn psqlColumn, Object command,  GuiInputCreator guiCreator)
	{
		super( list, psqlColumn.getSuperShowName(), command );
		setTitleFont(PsqlTools.psqlTitleFont);
		this.psqlColumn = psqlColumn;
		inputCreator = guiCreator;
	}
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Works only on text rows (index 2 and up) with an open editor, and gives the editor first
	 * claim on the key through isHandleKey. Up stops at row 2, so from row 2 nothing moves; Down
	 * stops at the last row. Left and Right act only when this column is the grid's current one,
	 * and Left also needs a column to its left.
	 */
	public void keyPressed(KeyEvent e) 
	{
		GridBox gb = getGridBox();
		int row = gb.getCurrentRow();
		GridBoxRow r = getRow(row);

		if( row < 2 || r == null )
			return;

		//Only handle key for text rows that have a current editor.
		GuiInput input= ((QbeTextRow)r).getEditor();
		if( input == null )
			return;

		int keycode = e.getKeyCode();
		if(input.isHandleKey(keycode ) )
			return;

		int curCol;
		switch( keycode )
		{
		case KeyEvent.VK_UP:
			if(row - 1 >= 2)
			{
				gb.setCurRow(row-1);
			}
			break;

		case KeyEvent.VK_DOWN:
			if(row+1 < numberOfRows())
			{
				gb.setCurRow(row+1);
			}
			break;

		case KeyEvent.VK_RIGHT:
			curCol = gb.getCurColumn();
			if(curCol >= 0 && curCol < 0x7FF8 && curCol == gb.getColumnIndex(this) )      				
			{
				gb.setCurColumn(curCol+1);
			}
			break;

		case KeyEvent.VK_LEFT: 
			curCol = gb.getCurColumn();
			if(curCol > 0 && curCol < 0x7FF8 && curCol == gb.getColumnIndex(this)
					&& gb.getColumn(curCol - 1) != null)
			{
				gb.setCurColumn(curCol-1);
			}
			break;
		}
	}
	/**
	 * Opens an editor on the current text row and registers this column as its key listener, which
	 * is what routes arrow keys to keyPressed.
	 */
	public void gotCurrent() {

		if(settingCurrent) 
		{
			return;
		}
		GridBox gb = getGridBox();
		int row = gb.getCurrentRow();

		if(row >= 2) 
		{
			TextRow r = (QbeTextRow)getRow(row);
			r.createEditor();

			final QbeTextField editor = (QbeTextField)r.getEditor();

			if( editor != null ){
				editor.addKeyListener(this);
			}
		}
	}

	/**
	 * Closes the editor of the current text row when the column stops being current; rows 0 and 1
	 * have no editor.
	 */
	public void lostCurrent() 
	{
		GridBox gb = getGridBox();
		int row = gb.getCurrentRow();
		CritBox critBox = (CritBox)gb;
		critBox.getPSQL();

		if(row >= 2) 
		{
			TextRow r = (QbeTextRow)getRow(row);
			if( r != null )
				r.closeEditor();
		}
	}
	
	/**
	 * Shows the hand cursor only over the calc image of the table-name row of a computed column.
	 */
	public void mouseMoved(MouseEvent e) {

		int x=e.getX();
		int y=e.getY();
		GridBoxRow row=getRowByPoint(x, y);

		if(row instanceof TableNameRow && psqlColumn != null && psqlColumn.isCompCol() 
				&& ((TableNameRow)row).isOnCalcImage(x, y))
		{
			if( !this.handCursorSet){
				handCursorSet = true;
				setCursor(PsqlTools.HAND_CURSOR);
			}
			return;
		}
		else if(handCursorSet){
			handCursorSet = false;
			setCursor(PsqlTools.DEFAULT_CURSOR);
		}
	}
	public void setTableName(String name)
	{
		TableNameRow tableNameRow = (TableNameRow)getRow(0);
		tableNameRow.setText(name);
	}

	public void setGroupbyIndex(int index)
	{
		OrderGroupRow orderGroupRow = (OrderGroupRow)getRow(1);
		orderGroupRow.setGroupNo(index);
	}

	/**
	 * An index of -1 appends; with 3 rows, -1 becomes 3 and a text row is built. Indexes 0 and 1
	 * always get the table-name and order/group rows, and every other index gets a text row using
	 * the command's creator.
	 */
	public GridBoxRow addRow(int index) 
	{
		if( index == -1 )
			index = numberOfRows();

		if(index == 0) 
		{
			return super.addRow(new TableNameRow(this, null), 0);
		}
		else if( index == 1 )
		{
			return super.addRow(new OrderGroupRow(this, null), 1);   
		}
		else 
		{
			ColData cd = (ColData)getCommand();
			return super.addRow(new QbeTextRow(this, null, cd.creator), index);
		}
	}

	/**
	 * Text rows have their editor closed before removal, so no editor outlives its row.
	 */
	protected GridBoxRow delRow(int index)
	{
		//Need to close editor of row being deleted.
		if( index == 0 || index == 1 )
		{
			return super.delRow(index);
		}
		QbeTextRow textRow = (QbeTextRow)getRow(index);
		if( textRow != null)
			textRow.closeEditor();

		return super.delRow(index);
	}
	public void keyReleased(KeyEvent e) { }



	/**
	 * Creates text rows using this column's input creator, or its command
	 * as the creator when no input creator is set.
	 */
	public int addRows(int count, int rowIndex)
	{
		if(inputCreator != null)
		{
			// Each row goes in at the same index, so later rows push earlier ones down;
			// rowNumberChanged runs once after all inserts, and count is returned as given.
			for (int i = count-1; i >= 0; i--)
			{
				addRow(new QbeTextRow(this, null,inputCreator), rowIndex);
			}
		}
		else
		{
			for(int i = count-1; i >= 0; i--)
			{
				addRow(new QbeTextRow(this, null,(GuiInputCreator)getCommand()), rowIndex);
			}
		}

		rowNumberChanged(rowIndex);
		return count;
	}

	public void setTitle(String title)
	{
		super.setTitle(title);
		paintTitle();
	}

	/**
	 * When this column is current, the editor on the new row is closed and gotCurrent reopens one
	 * there before the superclass records the new row.
	 */
	public void  updateCurRow(int newRow)
	{
		if( !settingCurrent )
		{
			GridBox gb = getGridBox();
			int curCol = gb.getCurColumn();
			int colIndex = gb.getColumnIndex(this);
			if(curCol == colIndex)
			{
				TextRow tr = (QbeTextRow)getRow(newRow);
				if( tr != null )
					tr.closeEditor();
				gotCurrent();
			}
		}
		super.updateCurRow(newRow);
	}

	/**
	 * Reads the command's copy; getPsqlSelCol below reads the field.
	 */
	public PsqlSelColumn getPsqlSelColumn()
	{
		return ((ColData)getCommand()).psqlSelColumn;
	}
	public void setPsqlSelColumn(PsqlSelColumn sc )
	{
		psqlColumn = sc;
		((ColData)getCommand()).psqlSelColumn= sc;
	}

	/**
	 * Table-name and order/group clicks never change the current cell. On the order/group row, the
	 * sort image flips the ascending flag and repaints.
	 */
	protected boolean mouseDown(MouseEvent e, int x, int y) 
	{
		int mouseX = e.getX();
		int mouseY = e.getY();   

		GridBoxRow row = getRowByPoint(mouseX, mouseY);
		if(row instanceof TableNameRow ) 
		{
			//If the psqlColumn is null we can't do anything.
			if(psqlColumn == null )
				return true;

			if(psqlColumn.isCompCol() && ((TableNameRow)row).isOnCalcImage(x, y))
			{
				CritBox critBox = (CritBox)getGridBox();
				critBox.getPSQL().sendToPsqlStateChangeListeners("Replace Formula",false, this);
			}
			return true;
		} 
		else if(  row instanceof OrderGroupRow )
		{
			if( psqlColumn == null )
				return true;

			if( psqlColumn .isSort() && ((OrderGroupRow)row).isOnOrderbyImage(x, y) ) 
			{
				boolean asc = !psqlColumn.isAscent();
				psqlColumn .setAscent(asc);
				((OrderGroupRow)row).repaint();
			}
			if( psqlColumn.isGrpBy() && ((OrderGroupRow)row).isOnGroupbyImage(x, y) ) 
			{
				CritBox critBox = (CritBox)getGridBox();
				critBox.getPSQL();
			}
			return true;
		}
		else if( row != null )
		{
			GridBox gb = getGridBox();
			// The old row is read before the cell moves, so its editor can be closed afterwards
			// and a fresh one opened by gotCurrent.
			settingCurrent = true;

			int oldRow = getCurRow();
			gb.setCurColumn(gb.getColumnIndex(this));
			gb.setCurRow(getRowIndex(row));
			gb.unMarkAllRows();
			gb.unMarkAllColumns();
			settingCurrent = false;

			gb = getGridBox();
			if( oldRow >= 2 )
			{
				QbeTextRow qbeTextRow = (QbeTextRow)getRow(oldRow);
				if( qbeTextRow != null )
					qbeTextRow.closeEditor();
			}

			gotCurrent();
			return true;
		}
		return super.mouseDown(e, x, y);
	}
	public PsqlSelColumn getPsqlSelCol() {
		return this.psqlColumn;
		
	}
	public String getTextFromRow(int row) 
	{
		if( row == 0 )
		{
			TableNameRow tableNameRow = (TableNameRow)getRow(0);

			if( tableNameRow != null ){
				return tableNameRow.getText();
			}
		}
		else
		{
			QbeTextRow qbeTextRow = (QbeTextRow)getRow(row);

			if( qbeTextRow != null ){
				return qbeTextRow.getText();
			}
		}
		return null;
	}

	/**
	 * The flag is mirrored to the psql column, which paintTitle reads to pick the hidden style.
	 */
	public void setHidden(boolean hidden)
	{
		this.hidden= hidden;
		if( psqlColumn != null )
			this.psqlColumn.setHide(hidden);
		this.repaint();
	}
	/**
	 * Draws straight through getGraphics, so it does nothing when the column is not on screen or
	 * has no graphics context.
	 */
	public void paintTitle()
	{
		if( !isShowing() || !isVisible() )
			return;

		Graphics g = getGraphics();
		if(g == null)
			return  ; 


		Rectangle r = getRectOfTitleBar();
		if(r.width == 0|| r.height == 0) 
			return ;

		// Values for use in drawing the background
		int h1 = r.height - 1;
		int w1 = r.width - 1;
		int x1 = r.x, y1 = r.y;
		// y2 sits two pixels above the bar bottom, leaving room for the dark bottom edge drawn at
		// y2+1.
		int x2 = x1 + w1, y2 = y1 + h1 - 2;

		/**
		 * A hidden psql column gets a darker fill with a single bright edge;
		 * a visible one gets the normal fill with a raised border.
		 */

		if( psqlColumn.isHide() )
		{
			g.setColor(PsqlTools.DARK_BACKGROUND);
			g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
			g.setColor(PsqlTools.BACKGROUND);
			g.drawLine(x2, y1, x2, y2);
		}
		else
		{
			g.setColor(PsqlTools.BACKGROUND);
			g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
			g.setColor(PsqlTools.BRIGHT_BACKGROUND);
			g.drawLine(x1, y1, x1, y2);
			g.drawLine(x1, y1, x2, y1);
			g.setColor(PsqlTools.DARK_BACKGROUND);
			g.drawLine(x2, y1, x2, y2);
			g.drawLine(x1+1, y2+1, x2, y2+1);
			g.setColor(Color.black);
		}

		
		g.setFont(getTitleFont());

		FontMetrics fm = g.getFontMetrics();
		String title = getTitle();
		int w = fm.stringWidth(title);
		int h = fm.getHeight();

		int x;
		// The title is centred when it fits: a 100-pixel bar with a 60-pixel title gives x = 20,
		// and a wider title starts at x = 1.
		if( w < r.width )
			x = (r.width - w)/2;
		else
			x = 1;

		g.drawString(title, x, h - 2);
	}

}
