/*
 * A single text row of a PropColumn, which paints its text and hands editing to the column. When
 * the row gains focus, it asks the column to show the editor if editing is allowed: the row's own
 * mark decides this once setMarked has been called, and otherwise the column's editable flag does.
 * When the row loses focus, the column commits the editor text. The row stays current only if the
 * column's canLeaveRow check allows it. Font, color and text changes repaint the row through
 * update().
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

class PropRow extends GridBoxRow
{
	String 	text = null ;
	Font 	font = null;
	Color	textColor = UIResource.getColor("Text Color");
	boolean	markOverridden = false;
	boolean	marked = false;

	protected void		gotFocus()
	{	
		PropColumn	col = (PropColumn)getColumn();
		boolean		startEditing;

		// Once setMarked has run, the row's mark replaces the column's editable flag, and nothing
		// here clears that override.
		if (markOverridden)
			startEditing = marked;
		else
			startEditing = col.editable;

		if (startEditing == false)
			return;

		col.startEditing(this);
	}

	/**
	 * commitText does nothing unless this row is the one currently being edited.
	 */
	protected void		lostFocus()
	{	
		((PropColumn)getColumn()).commitText(this);
	}

	public PropRow(GridBoxCol col, String text)
	{
		super(col);

		this.text = text;
	}
	
	/** Paints this row */
	public void paint(Graphics g)
	{
		PropColumn	col = (PropColumn)getColumn();
   		Point	p = getLocation();
   		int		width =  getWidth();
   		int		height = getHeight();
		Color	borderColor = col.getBackground().darker();
		
		boolean	selected = getiStatus() == 1;
	
		if(selected) {
			g.setColor( UIResource.getColor("Background of Hightlited Text"));
			g.fillRect( p.x, p.y, width-1, height-1 );
		}

		g.setColor( borderColor );
        g.drawLine( p.x, p.y+height-1, p.x+width-1, p.y+height-1 );
        g.drawLine( p.x+width-1, p.y, p.x+width-1, p.y+height-1 );
		
		if (text != null && text.length() != 0){
			if(selected)
				g.setColor( UIResource.getColor("Highlited Text Color"));
			else
				g.setColor( textColor );

			if (font != null)
				g.setFont(font);

			FontMetrics fm = g.getFontMetrics();
			
			// Text is drawn only if the row is at least one font line tall, 4 pixels in, with its
			// baseline one descent above the bottom edge.
			if (height >= fm.getHeight() )
    			g.drawString( text, p.x+4, p.y+height-fm.getDescent() );
    	
			// Restores the column font, so a row font does not carry over to later painting on the
			// same Graphics.
			g.setFont( getColumn().getFont());
		}

        painted();  // Tell the system manager "We are not dirty now."
	}

	void setMarked( boolean marked)
	{
		this.marked = marked;
		this.markOverridden = true;	// Current no unmarkOverridden
	}

	/**
	 * With a null font, paint keeps the Graphics' current font and getRowFont falls back to the
	 * column font.
	 */
	void setFont(Font font)
	{
		if (this.font != font) {
			this.font = font;

			update();
		}
	}

	Font getFont2()
	{
		return font;
	}

	void setTextColor(Color c)
	{
		textColor = c;
		
		update();
	}

    protected void		currentStatusChanged()
	{
		update();
	}

	/**
	 * An editable column lets the row go only when no row is being edited, or when this row's
	 * edited text passes the validator.
	 */
	protected boolean	canLostCurrent()
	{
		PropColumn	col = (PropColumn)getColumn();

		if (col.editable)
			return col.canLeaveRow(this);
		else
			return true;
	}

	String getText()
	{
		return text;
	}

	void setText(String newText)
	{
		// The second test compares references, so any different String object replaces the text
		// and repaints, even with equal content. Only the same reference, including null to null,
		// is skipped.
		if ((text != null && newText != null && text.equals(newText) == false) ||
			 text != newText ) {

			this.text = newText;
			update();
		}
	}
}
