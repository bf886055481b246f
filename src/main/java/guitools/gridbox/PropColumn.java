package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**

A column of property rows.

By default, it is not editable.

<br>

The column can be made editable by the <i>PropColumn(GridBox box, String
title, Object data, boolean markable, boolean editable)</i> constructor,
which adds a text field editor.

<br>
@see PropRow
*/
public class PropColumn extends GridBoxCol
				   implements FocusListener,
							  KeyListener {
	/**
	 * Default is true; SimpleListView passes false for both of its columns.
	 */
	boolean markable  = true;
	boolean editable  = false;
	boolean readOnly  = false;
	/**
	 * Non-null only when the five-argument constructor is given editable true.
	 */
	TextField editor = null;
	/**
	 * The row the editor currently overlays; null while no edit is in progress.
	 */
	PropRow	editingRow = null;

	PropRowValidationChecker textValidator = null;

	Vector	textChangedListeners = new Vector();

	/**
	 * Set just before the editor is hidden on purpose, so the focus-lost event that hiding
	 * triggers does not run finishEditing a second time.
	 */
	private boolean	ignoreFocusLost = false;

	/**
		Remove one listener.
		@param l the listener to be removed.
	*/
	public void removeTextChangedListener(PropRowTextChangedListener l)
	{
		// Adding and removing lock the vector; add ignores a listener that is already registered.
		synchronized(textChangedListeners) {
			if (textChangedListeners.contains(l))
				textChangedListeners.removeElement(l);
		}
	}

	/**
	 * Keeps the editor over its row after scrolling; it stays hidden while the row reports not
	 * valid and reappears once it does.
	 */
	protected void verticalScroll( int amount)
	{
		super.verticalScroll(amount);

		if (editingRow != null) {
			if (editingRow.isValid()) {
				Point p = editingRow.getLocation();

				editor.setBounds(p.x, p.y, editingRow.getWidth(), editingRow.getHeight());
				if (editor.isVisible() == false)
					editor.setVisible(true);
			}
			else {
				if (editor.isVisible())
					editor.setVisible(false);
			}
		}
	}

	/**
		Commit the text on editor, and finish editing process.
	 */
	private void finishEditing( )
	{
		// Text that fails validation is discarded rather than kept, since focus is already gone.
		if (editingRow != null) {
			if (canLeaveRow(editingRow))
				commitText(editingRow);
			else
				refreshRows();
		}
	}

	void insertText(String text, int index)
	{
	
		addRow(new PropRow(this, text), index);
	}

	/**
		This (KeyListener interface) method is invoked after the user presses one key on the text editor.
		@param e the KeyEvent
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getComponent() == editor) {
			int code = e.getKeyCode();
	
			// Escape drops the typed text, and Enter commits only if the validator accepts it.
			if (code == KeyEvent.VK_ESCAPE)
				refreshRows();
			else if (code == KeyEvent.VK_ENTER)
				commitEditor();  
			else if (code == KeyEvent.VK_TAB) {
				if (e.isShiftDown()) {  
					// Shift+Tab moves to the previous row and beeps on the first one; Tab moves
					// down and beeps on the last.
					int n = getRowIndex(editingRow);
	
					if (n > 0) {
						n--;
						getGridBox().setCurCell( getIndex(), n);
					}
					else
						Toolkit.getDefaultToolkit().beep();
				}
				else {
					int n = getRowIndex(editingRow);   
	
					if (n < (numberOfRows() - 1)) {
						n++;
						getGridBox().setCurCell( getIndex(), n);
					}                                                       
					else
						Toolkit.getDefaultToolkit().beep();
				}
				// Consumed so the field does not also pass Tab on as focus traversal.
				e.consume();
			}
		}
	}

	/**
	 * Adds nothing and returns null; rows come in through insertText.
	 */
	public GridBoxRow addRow( int where)
	{
		return null;
	}

	void setRowColor(Color c, int index)
	{
		PropRow row = (PropRow)getRow(index);

		if (row != null) {
			row.setTextColor( c);
		}
	}

	/**
	 * Adds nothing and returns -1.
	 */
	public int addRows( int after, int number)
	{
		return -1;
	}

	/**
	 * Acts only on the row being edited. A read-only column keeps the old text but still closes
	 * the editor. Listeners receive old and new text even when they are equal.
	 */
	void commitText(PropRow row)
	{
		if (editingRow == row) {
	
			if (readOnly == false) {  // edit
				String	newText = editor.getText();
				String	oldText = row.getText();

				editingRow.setText(newText);

				int size = textChangedListeners.size();

				for (int i=0; i<size; i++) {
					PropRowTextChangedListener	l;

					l = (PropRowTextChangedListener)textChangedListeners.elementAt(i);
					l.textChanged(this, getIndex(), getRowIndex(editingRow),  oldText,  newText);
				}
			}
	
			refreshRows();
		}
	}

	/**
	 * Ends editing without committing. The flag is set before hiding so the resulting focusLost is
	 * ignored.
	 */
	private void refreshRows()
	{
		ignoreFocusLost = true;
		editingRow = null;
		editor.setVisible(false);
	}

	/**
	 * Returns -1 for a missing row or one without an explicit mark, 1 if marked, 0 if unmarked.
	 */
	int getMarkState(int index)
	{
		PropRow row = (PropRow)getRow(index);

		if (row == null)
			return -1;
		else {
			if (row.markOverridden) {
				if (row.marked)
					return 1;
				else
					return 0;
			}
			else
				return -1;
		}
	}

	boolean isEditable()
	{
		return editable;
	}

	void setRowText(String text, int index)
	{
		PropRow row = (PropRow)getRow(index);

		if (row != null)
			row.setText(text);
	}

	/**
		Makes the editor read-only if ro is true; edited text is then
		not committed (by default is false).
	*/
	public void setReadOnly( boolean ro)
	{
		readOnly = ro;
	}

	/** Paints the title bar of this column.
	 */
	protected void paintTitle( )
	{
		Color		backColor = UIResource.getColor("Control Background");
		Color		outsideColor = backColor.darker();
		Color		insideColor = backColor.brighter();
		Color		textColor = Color.black;
		Graphics	g = getGraphics();
		Rectangle	r = getRectOfTitleBar();


		if (r.width == 0 || r.height == 0)
			return;

		g.setColor( outsideColor);
		g.drawRect( r.x, r.y, r.width-1, r.height-1);

		g.setColor( backColor);
		g.fillRect( r.x, r.y, r.width-1, r.height-1);

		g.setColor( insideColor);
		int x1,    y1, x2, y2;
		x1 = r.x;
		y1 = r.y;
		y2 = r.y+r.height-2;
		x2 = r.x+r.width-2;

		// A marked title gets its light edges at bottom and right, so it looks pressed in;
		// otherwise they are at top and left, so it looks raised.
		if (isMarked()) {
			g.drawLine( x1,y2, x2,y2 );
			g.drawLine( x2,y1, x2,y2 );
		}
		else {
			g.drawLine( x1,y1, x1,y2 );
			g.drawLine( x1,y1, x2,y1 );
		}

		g.setColor( textColor );
		g.setFont( getTitleFont() );

		FontMetrics	fm = g.getFontMetrics();
		String	strText;

		strText = getTitle();
    	int textWidth = fm.stringWidth( strText );
    	int textHeight = fm.getHeight();
    	
		// Centred when narrower than the bar, else drawn from x 0; a bar 100 wide with 40-pixel
		// text gives x 30.
		if (isEnabled()) {
	    	g.drawString( strText,
    			         (textWidth < r.width)? ((r.width-textWidth)/2 ) : 0,
    					  textHeight - fm.getDescent() );
		}
		else {
			// A disabled title looks engraved: a light copy, then a dark copy one pixel up and
			// left.
			int	offset = 1;
			int	x = (textWidth + offset < r.width)?
    			         ((r.width-textWidth)/2 ) : 0;
			int y = textHeight - fm.getDescent();
    			   
			g.setColor(backColor.brighter());
    		g.drawString( strText, x, y );
			g.setColor(backColor.darker());
    		g.drawString( strText, x - offset, y - offset );
		}
	} 

	/**
	 * Index of the first row whose text equals the argument, or -1.
	 */
	int indexOfText(String text)
	{
		int			size = rows.size();

		for (int i=0; i<size; i++) {
			PropRow row = (PropRow)rows.elementAt(i);

			if (row.getText().equals(text))
				return i;
		}

		return -1;
	}

	/**
		Set the validation checker for text typed by user.  <br>
		@see PropRowValidationChecker
	 */
	public void setTextValidationChecker(PropRowValidationChecker checker)
	{
		textValidator = checker;
	}

	/**
	 * Rejected text leaves the editor open with what the user typed.
	 */
	private void commitEditor()
	{
		boolean	valid;
		if (textValidator == null)
			valid = true;
		else {
			valid = textValidator.isValid(this, getIndex(), getRowIndex(editingRow), editor.getText());
		}

		if (valid) {  
			String	oldText = editingRow.getText();
			String newText = editor.getText();

			editingRow.setText( newText);

			int size = textChangedListeners.size();

			for (int i=0; i<size; i++) {
				PropRowTextChangedListener	l;

				l = (PropRowTextChangedListener)textChangedListeners.elementAt(i);
				l.textChanged(this, getIndex(), getRowIndex(editingRow),  oldText,  newText);
			}
    		
			refreshRows();
		}
	}

	public PropColumn(GridBox box, String title, Object data, boolean markable)
	{
		super(box, title, data);
	
		this.markable = markable;

		FontMetrics	fm = getFontMetrics(getTitleFont());

		// Initial width is the title width plus 20 pixels, so a 60-pixel title gives 80.
		updateWidth(fm.stringWidth(title) + 20);
	}

	public void keyTyped(KeyEvent e) {
	}

	public PropColumn(GridBox box, String title, Object data, boolean markable, boolean editable)
	{
		super(box, title, data);
	
		this.markable = markable;
		this.editable = editable;

		// The editor starts hidden and is a child of this column, so it can be placed over a row.
		if (editable) {
			editor = new TextField();
			editor.setFont(UIResource.getFont("Control Font"));
			editor.setVisible(false);
			editor.addKeyListener(this);
			editor.addFocusListener(this);
			add(editor);
		}

		FontMetrics	fm = getFontMetrics(getTitleFont());

		updateWidth(fm.stringWidth(title) + 20);
	}

	/**
	 * True when nothing is being edited, or when the edited row's text passes the validator. False
	 * for any other row while an edit is open.
	 */
	boolean canLeaveRow(PropRow row)
	{
		if (editingRow == row) {
			boolean	valid;
   
			if (textValidator == null)
				valid = true;
			else {
				valid = textValidator.isValid(this, getIndex(), getRowIndex(editingRow), editor.getText());
			}
   
			if (valid)
				return true;
		}
		else if (editingRow == null)
			return true;

		return false;
	}

	void startEditing(PropRow row)
	{
		if (editingRow != row)
			showEditor(row);
	}

	/**
	 * Select-all means typing replaces the whole text. A read-only column makes the field
	 * non-editable, and it is never made editable again here.
	 */
	private void showEditor(PropRow row)
	{
		Point	rowPos = row.getLocation();

		editor.setBounds(rowPos.x, rowPos.y, row.getWidth(), row.getHeight());
		editor.setText(row.getText());
		
		if (readOnly)
			editor.setEditable(false);
	
		if (editor.isVisible() == false)
			editor.setVisible(true);
		editor.requestFocus();               
		editor.selectAll();
	
		editingRow = row;
	}

	boolean setRowMarked(int rowIndex, boolean mark)
	{
		boolean able = false;		
		PropRow row = (PropRow)getRow(rowIndex);

		if (row != null) {
			row.setMarked(mark);
		}

		return able;
	}

	/**
	 * Only the current row is repainted, and only while the column is showing.
	 */
	void setMarkable( boolean markable)
	{
		if (this.markable != markable) {
			this.markable = markable;

	 		if (isShowing()) {
				PropRow row = (PropRow)getRow(getCurRow());
				
	 	   		if (row != null)
	 	   			row.update();
			}
		}
	}

	/**
		Add one listener to this column, it will be invoked when a text of
		row is changed.
		@param l the listener.
	*/
	public void addTextChangedListener(PropRowTextChangedListener l)
	{
		synchronized(textChangedListeners) {
			if (textChangedListeners.contains(l) == false)
				textChangedListeners.addElement(l);
		}
	}

	/**
		This (FocusListener interface) method is invoked after the text
		editor loses focus.
		@param e the FocusEvent.
	*/
	public void focusLost(FocusEvent e)
	{
		// Any focus-lost event clears the flag afterwards, so it suppresses only one event.
		if (e.getComponent() == editor) {
			if (ignoreFocusLost == false) {
				finishEditing();
			}
		}

		ignoreFocusLost = false;
	}

	void setRowFont(Font font, int index)
	{
		PropRow row = (PropRow)getRow(index);

		if (row != null)
			row.setFont(font);
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Null for a missing row; falls back to the column font when the row has none.
	 */
	Font getRowFont(int index)
	{
		PropRow row = (PropRow)getRow(index);
		Font f = null;

		if (row != null) {
			f = row.getFont2();
			if (f == null)
				f = getFont();
		}
		return f;
	}

	/** Starts editing the clicked row if it is the current cell and can be edited.
		Shift or control clicks hide the editor.
	*/
	protected boolean mouseDown(MouseEvent e, int x, int y)
	{
		super.mouseDown(e, x, y);

		if (e.isShiftDown() || e.isControlDown()) {
			if (editor != null)
				editor.setVisible(false);
			return true;
		}

		GridBoxRow originalEditingPlainRow = getRowByPoint( x, y);

		if (originalEditingPlainRow != null) {

			boolean markedOrEditable;
			PropRow r = (PropRow)originalEditingPlainRow;

			// An explicit row mark takes precedence over the column's editable flag.
			if (r.markOverridden)
				markedOrEditable = r.marked;
			else
				markedOrEditable = editable;

			if (markedOrEditable) {
			
				GridBox	box = this.getGridBox();

				// Editing starts only when the clicked row is already the current cell, so one
				// click selects and a further click edits.
				if (editingRow == null) { // not editing

					if (box.getCurColumn() == this.getIndex() &&
						box.getCurrentRow() == getRowIndex(originalEditingPlainRow)) {

						startEditing((PropRow)originalEditingPlainRow);
					}
				}
			}
		}

		return true;
	}

	public void focusGained(FocusEvent e)
	{
	}

	/**
		Get the content of row indexed by <i>index</i> the returned value is
		pure text.
		@param index the index(started at 0) of the row that is needed.
		@return the text of the row.
	*/
	public String getText(int index)
	{
		// An out-of-range index throws ArrayIndexOutOfBoundsException from the Vector.
		return ((PropRow)rows.elementAt(index)).getText();
	}

}
