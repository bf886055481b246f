/*
 * Renders a report table container. setProperty takes the background and border flag from the
 * template and turns erasing on only when a colour is set. paint draws the children and then a
 * one-pixel black rectangle on the table's outermost pixels.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportTable extends JReportContainer {
	boolean showBorder;

	public void setProperty(PropertySetable prop) 
	{
		Color back = ((JRObjectResult)prop).getTemplate().getBackground((JRObjectResult)prop);		
		if( back!=null )
		{
			setBackground(back);
		}
		else
		{
			setBackground(Color.white);
		}
		setEraser(back!=null);
		showBorder = ((JRObjectResult)prop).getTemplate().getShowBorder((JRObjectResult)prop);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if( showBorder )
		{
			Dimension size = getSize();
			g.setColor(Color.black);
			g.drawRect(0,0,size.width-1,size.height-1);
		}		
	}
	
}
