/*
 * Grid cell that shows a column name. A marked row is filled with the active caption color and its
 * text is drawn in markedTextColor, otherwise in textColor; both are replaced by the background
 * color when the row belongs to a CheckCol that is not selectable. setText sets a repaint flag
 * only when the text really changes, needRepaint honours it for a valid row, and painted clears
 * it.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;

/**
 * Zeile der GridStringBox für den Spaltennamen
 * <p>
 * Klasse : ColumnNameRow
 * </p>
 */
public class ColumnNameRow extends GridBoxRow
{
	private String text=null;
	private Color textColor = Color.black;
	private Color markedTextColor = Color.white;
	/**
	 * Starts true so a new valid row is painted at least once.
	 */
	private boolean repaintPending = true;
	protected boolean needRepaint() 
	{
		int unused = 0;
		return (isValid()&&repaintPending) ?true:super.needRepaint();
	}

	public ColumnNameRow(GridBoxCol col, String text)
	{
		super(col);
		setText(text);
	}

	

	public void paint(Graphics g)
	{
		final Point location = getLocation();
		final int width = getWidth();
		final int height = getHeight();
		Color textCol = Color.black;
		boolean selectable = true;
		final GridBoxCol col = getColumn();
		if (col != null && col instanceof CheckCol)
		{
			selectable = ((CheckCol)col).isSelectable();
		}
		
		if (isMarked())
		{
			g.setColor(SystemColor.activeCaption);
			// The fill stops one pixel short so the border lines drawn next stay visible.
			g.fillRect(location.x, location.y, width-1, height-1);
			
		}
		g.setColor(textCol);
		g.drawLine(location.x, location.y+height-1, location.x+width-1, location.y+height-1);
		g.drawLine(location.x+width-1, location.y, location.x+width-1, location.y+height-1);
		if (text != null && text.length() !=0)
		{
			if (isMarked())
			{
				g.setColor(selectable?markedTextColor:PsqlTools.BACKGROUND);
			}
			else
			{
				g.setColor(selectable?textColor:PsqlTools.BACKGROUND);
			}
			g.setFont(PsqlTools.psqlFont);
			// Text starts 4 pixels in from the left, with its baseline 4 pixels above the bottom;
			// for example, height 20 at y 0 puts the baseline at 16.
			g.drawString(text,location.x+4, location.y+height-4);
		}
		painted();
	}
	
	public void setMarkedTextColor(Color color)
	{
		markedTextColor = color;
	}	
	
	public void setTextColor(Color color)
	{
		textColor = color;
	}
	public Color getTextColor()
	{
		return textColor;
	}


	protected void painted()
	{
		repaintPending = false;
		super.painted();
	}



	public String getText()
	{
		return text;
	}
	
	public void setText(String text)
	{
		// Null-safe comparison: null to null, or equal strings, leave the flag alone; any other
		// change, including to or from null, sets it.
		if(this.text == null || text == null )
		{
			if (this.text != text)
			{
				repaintPending = true;
			}
		}
		else 
		{
			if(!this.text.equals(text))
			{
				repaintPending = true;
			}
		}
		this.text = text;
	}
	
	

}
