/*
 * Paints a report column in three steps: a background fill when the template gives a background
 * colour, then the child components, then, if the template enables it, a one-pixel black line on
 * the right edge.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * <code>JReportColumn</code> renders a report column
 *
 */

//------------------------------------------------------------------
public class JReportColumn extends JReportContainer {

	//--------------------------------------------------------------
	// members
	//--------------------------------------------------------------

	//是否显示边框
	boolean showBorder;

	//--------------------------------------------------------------
	// functions
	//--------------------------------------------------------------
	/**
	 * set column property
	 * 
	 * @param prop	a object with PropertySetable interface
	 */
	public void setProperty(PropertySetable prop) {
		// With no template colour, the background is set to white but the eraser stays off, so
		// paint does no fill.
		Color bgColor =((JRObjectResult)prop).getTemplate().getBackground(((JRObjectResult)prop));
		if (bgColor != null) {
			setBackground(bgColor);
		} else {
			setBackground(Color.white);
		}
		setEraser(bgColor != null);
	
		showBorder = ((JRObjectResult)prop).getTemplate().getShowBorder(((JRObjectResult)prop));
	}
	
//--------------------------------------------------------------
/**
 * paint a column
 * 
 * @param g The <code>Graphic</code> instance
 */		
public void paint(Graphics g)
{
	Dimension size = getSize();	
	if (hasEraser()) 
	{
		g.setColor(getBackground());
		g.fillRect(0,0,size.width,size.height);
	}

	// Children are drawn after the fill and before the border, so the border line lies on top of
	// them.
	super.paint(g);


	if(showBorder)
	{
		// Width is reduced by one so that the line falls on the last pixel column inside the
		// column; a width of 100 draws at x=99, from y 0 to height-1.
		size.width--;
		g.setColor(Color.black);
		g.drawLine(size.width, 0, size.width, size.height - 1);		
	}
}
}
