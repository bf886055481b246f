/*
 * A one-line text cell. Its paint method fills the row with highlight colors when it is the
 * current row of a highlighted column, and with the column background otherwise. It then draws the
 * text held by TextRow and a darker right and bottom border.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
TextColCell
<p>This is a cell displayed as: AAA <br>
The text can be displayed/edited as one line normal Text.
*/
class TextColCell extends TextRow
{
	TextColCell(GridBoxCol col, String text, GuiInputCreator installed)
	{
		super(col, text, installed);
	}

	/** Paints this cell */
	public void paint( Graphics g )
	{
		// With no Graphics, painting is skipped.
		if (g == null)
			return;

		Color colLine, colText;
		Point p = getLocation();
   		int width = getWidth();
   		int height = getHeight();

		colLine = ((GridBoxRow)this).getColumn().getBackground().darker();

		if (((GridBoxRow)this).isCurrent() && ((GridBoxRow)this).getColumn().isHighLight()) {
			g.setColor( UIResource.getColor("Background of Hightlited Text") );
			// The fill covers the full width and height, and the border lines below then overdraw
			// the last pixel column and row.
			g.fillRect( p.x, p.y, width, height );
			colText = UIResource.getColor("Highlited Text Color");
		}
		else {
			g.setColor( ((GridBoxRow)this).getColumn().getBackground() );
			g.fillRect( p.x, p.y, width, height );
			colText = UIResource.getColor("Text Color");
		}
		g.setColor( colText );

		if (super.strText != null && super.strText.length() != 0) {
			g.getFontMetrics();
			// The text sits at fixed offsets, 4 pixels from the left and 5 above the bottom,
			// whatever the font's size.
			int	offset = 4;
			int descent = 5;
		
	    	g.drawString( super.strText,
							 p.x+offset, p.y+height-descent );
		}
		
		g.setColor( colLine );
		g.drawLine( p.x+width-1, p.y, p.x+width-1, p.y+height-1 );
		g.drawLine( p.x, p.y+height-1, p.x+width-1, p.y+height-1 );
	}
}
