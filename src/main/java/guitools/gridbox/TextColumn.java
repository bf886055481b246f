package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A grid box column that displays its texts in rows and lets them be edited.
 */
public class TextColumn extends GridBoxCol implements TextRowEdInitializer
{

	GuiInputCreator inputCreator = null;
	ValueChangeListener valueChangeListener;
	ActionListener actionListener;
	private TextRowEdInitializer editorInitializer = null;
	private TextColCell clickedRow = null;

	/**
	 * Modify text at specified row in this column.
	 * 
	 * @param row
	 *            this is the row of text to be modified
	 * @param text
	 *            this is the new text
	 */
	public void setText(int row, String text)
	{

		// getRow may return null for an out-of-range row; this method does not check it, unlike
		// setInputCreator and getText. The cell is repainted at once so the new text shows without
		// waiting for a full repaint.
		TextColCell rows = (TextColCell) getRow(row);

		((TextRow) rows).setText(text);
		rows.paint(getGraphics());

	}

	/**
	 * Remove text at a given row in this column.
	 * 
	 * @param row
	 *            row number where text is to be removed from.
	 */
	public void removeText(int row)
	{

		// The command vector holds one text per row, in row order, so its indices match row
		// numbers; an out-of-range row leaves it unchanged.
		Vector v = (Vector) getCommand();

		if (row >= 0 && row < v.size())
			v.removeElementAt(row);
	}

	/**
	 * Remove all the text in this column.
	 */
	public void removeAllText()
	{

		((Vector) getCommand()).removeAllElements();
	}

	/**
	 * Control whether a button should be displayed in a row. There is a
	 * TextRow for each row of text in a TextColumn.
	 * 
	 * @param abut
	 *            the ActionListener to use if the button is used
	 */
	public void setShowButton(int row, boolean showButton, ActionListener abut)
	{

		TextColCell rows = (TextColCell) getRow(row);
		rows.setShowButton(showButton, abut);
	}

	/** Create a TextColumn in gridbox */
	public TextColumn(GridBox grid, String title, Vector texts)
	{

		super(grid, title, texts);
	}

	/** Set the alpha input creator for this column. */
	public void setInputCreator(GuiInputCreator creator)
	{
		inputCreator = creator;
	}

	/**
	 * Set the input creator for the TextRow at a specified row.
	 * 
	 * @param row
	 *            row number
	 * @param creator
	 *            the input creator, set it to null to remove it
	 */
	public void setInputCreator(int row, GuiInputCreator creator)
	{
		// A null row (out of range) is ignored, so callers may pass any index.
		TextRow rowCell = (TextColCell) getRow(row);

		if (rowCell == null)
			return;
		rowCell.setEditorCreator(creator);
	}

	/** Get the alpha input creator of this column. */
	public GuiInputCreator getInputCreator()
	{
		return inputCreator;
	}

	protected boolean mouseUp(MouseEvent event, int x, int y)
	{
		// The superclass runs first so the current row is settled before an editor opens on the
		// row remembered by mouseDown.
		super.mouseUp(event, x, y);

		// A popup-trigger release opens no editor; clickedRow is cleared after use so one press
		// opens at most one editor.
		if (!event.isPopupTrigger() && clickedRow != null)
		{
			((TextRow) clickedRow).createEditor();
			clickedRow = null;
		}

		return true;
	}

	/*
	 * Add a text item in this column. The text is added in the specified insert
	 * position or at the end if insert position is out of range.
	 * 
	 * @param insertAt
	 *            row number to insert at
	 * @param text
	 *            text to insert
	 */
	public void addText(int insertAt, String text)
	{

		Vector v = (Vector) getCommand();

		// Any index outside 0..size-1, including size itself or a negative value, appends. For
		// example, with 3 texts, addText(5, "x") puts "x" at index 3.
		if (insertAt >= 0 && insertAt < v.size())
			v.insertElementAt(text, insertAt);
		else
			v.addElement(text);
	}

	/**
	 * Remove all rows in this column. Text associated with each row is removed
	 * too.
	 */
	protected void delAllRows()
	{

		// in case the current row is showing editor component, hide it
		GridBoxRow rows = getRow(getCurRow());

		if (rows != null && rows instanceof TextColCell)
		{
			((TextColCell) rows).showButton(false);

			// The open editor is discarded without saving because its row and text are about to be
			// removed.
			if (!((TextColCell) rows).isEditorClosed())
			{
				((TextColCell) rows).closeEditorWithoutSave();
			}
		}

		// Rows are deleted before the texts, so the editor is gone before its backing vector is
		// cleared.
		super.delAllRows();
		removeAllText();
	}

	/** Remove the action listener */
	public void removeActionListener(ActionListener abut)
	{
		actionListener = AWTEventMulticaster.remove(actionListener, abut);
	}

	/**
	 * Add a row to this text column.
	 * 
	 * @param row
	 *            row number
	 * @return the new row
	 */
	public GridBoxRow addRow(int row)
	{

		Vector v = (Vector) getCommand();
		int rows = numberOfRows();
		String text = null;
		int items = v.size();

		// The new row takes its initial text from the vector at its target index, or at the end
		// index when appending. For example, with 2 rows and 4 texts, appending uses text 2. With
		// no matching text the row starts with null.
		if (row >= 0 && row < rows)
		{
			if (row < items)
			{
				text = (String) v.elementAt(row);
			}
		}
		// append row at end
		else if (rows < items)
		{
			text = (String) v.elementAt(rows);
		}

		TextRow r = new TextColCell(this, text, inputCreator);

		r.setValueChangeListener(valueChangeListener);
		// The column initializes every row's editor and forwards the call to its own
		// editorInitializer, which may be set later.
		r.setEditorInitializer(this);

		return super.addRow(r, row);
	}

	/*
	 * Removes the text belonging to the deleted row too.
	 */
	protected GridBoxRow delRow(int rowNum)
	{

		GridBoxRow row = super.delRow(rowNum);

		// The text is removed only when a row was actually deleted, which keeps texts and rows in
		// step.
		if (row != null)
			removeText(rowNum);

		return row;
	}

	/**
	 * Add a bunch of rows to this column. Add at the end of list if insertAt
	 * is -1, otherwise insert starting at the specified position.
	 * 
	 * @param num
	 *            how many rows to add
	 * @param insertAt
	 *            insert postion. If is -1, append otherwise insert at insertAt
	 * @return number of rows really add
	 */
	public int addRows(int num, int insertAt)
	{

		// The loop runs num times. When inserting, insertAt is advanced each time, so the new rows
		// keep their order starting at the original position. The returned count is always num.
		for (int i = num - 1; i >= 0; i--)
		{
			addRow(insertAt);

			if (insertAt != -1)
				insertAt++;
		}

		return num;
	}

	/**
	 * Close editor for current row.
	 */
	public void closeEditor()
	{
		// The grid's current row is used, not this column's, so this closes the editor only in
		// this column's cell on that row.
		int row = getGridBox().getCurrentRow();
		TextRow r;

		if (row >= 0)
		{
			r = (TextColCell) getRow(row);

			if (r != null)
				r.closeEditor();
		}
	}

	public void initEditor(GuiInputCreator creator, int col, int row)
	{

		if (editorInitializer != null)
		{
			editorInitializer.initEditor(creator, col, row);
		}
	}

	/** Set the value change listener */
	public void setValueChangeListener(ValueChangeListener listener)
	{
		valueChangeListener = listener;
	}

	/** Add a listener for ActionEvent */
	public void addActionListener(ActionListener listener)
	{
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	/** Return all the texts in a vector */
	public Vector getTexts()
	{

		int rows = numberOfRows();

		// This returns null, not an empty vector, when there are no rows. Texts are read from the
		// rows, so open editors are saved first.
		if (rows > 0)
		{
			Vector v = new Vector(rows);

			for (int i = 0; i < rows; i++)
			{
				v.addElement(((TextColCell) getRow(i)).getText());
			}

			return v;
		} else
			return null;
	}

	protected boolean mouseDown(MouseEvent event, int x, int y)
	{

		boolean onBorder = isOnBorder(x, y);

		GridBox gb = getGridBox();
		// if on tab, change current col to this one and we are done.
		if (isOnTitlebar(x, y) && !onBorder)
		{

			gb.setCurCell(getIndex(), gb.getCurrentRow());

			return true;
		}

		super.mouseDown(event, x, y);

		// A click on the border does not arm an editor, so resizing a column never starts an edit.
		if (!onBorder)
			clickedRow = (TextColCell) getRow(gb.getCurrentRow());

		return true;
	}

	/**
	 * Set a TextRowEdInitializer for this column. One initializer only. The
	 * objects sets in the call is used for all the rows in this column.
	 */
	public void setEditorInitializer(TextRowEdInitializer init)
	{
		editorInitializer = init;
	}

	/** Remove valueChanged listener */
	public void removeValueChangeListener()
	{
		valueChangeListener = null;
	}

	protected boolean mouseClick(MouseEvent event, int x, int y)
	{

		// fire event if row is double clicked
		if (event.getClickCount() > 1 && actionListener != null)
		{

			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		}

		return true;
	}

	protected void paintTitle()
	{

		Color bg = UIResource.getColor("Control Background");
		Color shadow = bg.darker();
		Color bright = bg.brighter();
		Color black = Color.black;
		Graphics g = getGraphics();
		Rectangle r = getRectOfTitleBar();

		// An empty title bar rectangle is skipped, so nothing is drawn while the column has no
		// title area.
		if (r.width == 0 || r.height == 0)
			return;

		g.setColor(shadow);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

		g.setColor(bg);
		g.fillRect(r.x, r.y, r.width - 1, r.height - 1);

		// draw border
		g.setColor(bright);

		int minX = r.x;
		int minY = r.y;
		// Note the naming: maxX holds the bottom y and maxY holds the right x. A marked column
		// gets bottom and right highlights, which looks pressed; otherwise it gets top and left
		// highlights.
		int maxX = r.y + r.height - 2;
		int maxY = r.x + r.width - 2;

		if (isMarked())
		{
			g.drawLine(minX, maxX, maxY, maxX);
			g.drawLine(maxY, minY, maxY, maxX);

		} else
		{
			g.drawLine(minX, minY, minX, maxX);
			g.drawLine(minX, minY, maxY, minY);
		}

		// print title string

		g.setColor(black);
		g.setFont(getTitleFont());

		FontMetrics metrics = g.getFontMetrics();
		String title = getTitle();
		int w = metrics.stringWidth(title);
		int h = metrics.getHeight();

		if (isEnabled())
		{
			// The baseline is the font height minus the descent, so the text sits inside the top h
			// pixels.
			g.drawString(title, 3, h - metrics.getDescent());
		} else
		{

			int offset = 1;
			int dstx = 3;
			int dsty = h - metrics.getDescent();

			g.setColor(bg.brighter());
			g.drawString(title, dstx, dsty);

			// draw shadow under it
			g.setColor(bg.darker());
			// A disabled title is drawn twice, bright and then dark, 1 pixel up and left, giving
			// an engraved look.
			g.drawString(title, dstx - offset, dsty - offset);
		}
	}

	/** Get the text inside a row */
	public String getText(int row)
	{

		TextRow rows = (TextColCell) getRow(row);

		return rows == null ? null : rows.getText();
	}
}
// end of class
