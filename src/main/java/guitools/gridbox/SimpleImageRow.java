/*
 * A grid row that paints an optional image over the column background, followed by a darker right
 * and bottom border.
 */
package guitools.gridbox;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

class SimpleImageRow extends GridBoxRow
{
	Image	image;

	SimpleImageRow( GridBoxCol col, Image image)
	{
		super( col);
		
		this.image = image;
	}
	
	/** This ( SimpleImageRow ) method paints this SimpleImageRow */
	public void paint( Graphics g )
	{
   		Point p = getLocation();
   		int height =  getHeight();
   		int width = getWidth();
		
		g.setColor( getColumn().getBackground() );
		g.fillRect( p.x, p.y, width-1, height-1 );

		// The image is drawn at its own size, 3 pixels right and 2 down from the row corner, with
		// no image observer.
		if (image != null)
	    	g.drawImage( image, p.x+3, p.y+2, null );

		g.setColor( getColumn().getBackground().darker() );
        g.drawLine( p.x+width-1, p.y, p.x+width-1, p.y+height-1 );
        g.drawLine( p.x, p.y+height-1, p.x+width-1, p.y+height-1 );
	}

	/**
	 * No repaint is triggered here, so the new image appears on the next paint.
	 */
	public void setImage(Image image)
	{
		this.image = image;
	}

	public Image getImage()
	{
		return image;
	}
}
