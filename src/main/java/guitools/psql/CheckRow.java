/*
 * Grid cell that draws a bottom and right border and, when checked, a small check mark, drawn in
 * the background color when its CheckCol is not selectable. setCheck stores the state, sets a
 * pending flag and asks the column to repaint; needRepaint reports the flag while the row is
 * valid, and painted clears it.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Zeile der GridStringBox für die Markierung der Spalten im PSQL-Dialog
 * <p>
 * Klasse : CheckRow
 * </p>
 */
public class CheckRow extends GridBoxRow
{
	protected boolean needRepaint() 
	{
		// A pending flag forces a repaint only for a valid row; otherwise the base class decides.
		return (isValid()&&repaintPending)?true:super.needRepaint();
	}
	private boolean repaintPending=false;
	
	public CheckRow(GridBoxCol col)
	{
		super(col);
	}
	
	
	private boolean checked = false;

	
	public boolean isChecked()
	{
		return checked;
	}	
	

	
	public void paint(Graphics g)
	{
		Point location = getLocation();
		final int maxX = location.x+getWidth()-1;
		final int maxY = location.y+getHeight()-1;
		
		// a solid line
		g.setColor(Color.black);
		g.drawLine(location.x,maxY, maxX, maxY);
		g.drawLine(maxX,location.y, maxX, maxY);
		if (checked)
		{
			final GridBoxCol col = getColumn();
			if (col != null && col instanceof CheckCol)
			{
				if (!((CheckCol)col).isSelectable())
					g.setColor(PsqlTools.BACKGROUND);
				else
					g.setColor(Color.black);
			}
			else
			{
				g.setColor(Color.black);
			}
			// a check mark
			final int mark1x = location.x + 4;
			final int mark2x = mark1x + 2;
			final int mark3x = mark2x + 4;
			final int mark1y = location.y + 6;
			final int mark2y = mark1y + 2;
			final int mark3y = mark2y + 1;
			final int mark4y = mark3y + 1;
			
			g.drawLine(mark1x, mark1y, mark2x, mark2y);
			g.drawLine(mark1x, mark1y+1, mark2x, mark3y);
			g.drawLine(mark1x, mark2y, mark2x, mark4y);
			g.drawLine(mark2x, mark2y, mark3x, mark1y-2);
			g.drawLine(mark2x, mark3y, mark3x, mark1y-1);
			g.drawLine(mark2x, mark4y, mark3x, mark1y);
		}
		painted();
	}
	
		public void setCheck(boolean check)
		{
			checked = check;
			repaintPending=true;
			// The repaint is requested on the whole column; the pending flag makes this row count
			// as needing a repaint.
			getColumn().repaint();
		}
		
	
		
		protected void painted()
		{
			repaintPending=false;
			super.painted();
		}
	


}
