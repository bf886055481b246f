/*
 * Renders a report section. setProperty takes the background, height, bottom-line flag and start Y
 * offset from the template. paint draws the children and then an optional black bottom line, whose
 * width the enclosing subreport can limit through setWidth before painting.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportSection extends JReportContainer {

	boolean showBottomLine;
	int width = -1;
	int sectionHeight = -1;
	
	public void setProperty(PropertySetable prop) 
	{
		Color back = ((JRObjectResult)prop).getTemplate().getBackground((JRObjectResult)prop);		
		sectionHeight = ((JRObjectResult)prop).getTemplate().getHeight((JRObjectResult)prop);
		if( back!=null )
		{
			setBackground(back);
		}
		else
		{
			setBackground(Color.white);
		}
		// With no template colour the background is still set to white, but erasing is off, so the
		// section is painted transparent.
		setEraser(back!=null);
		yOffset = Unit.convertUnitToPixel(((DSContainer)prop).getStartYPos(),((JRObjectResult)prop).getResolution());
		showBottomLine = ((JRObjectResult)prop).getTemplate().getShowBottomLine((JRObjectResult)prop);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if( showBottomLine )
		{
			Dimension size = getSize();
			int w = size.width;
			// Example: a width of 300 set by the subreport on a 500-pixel-wide section gives a
			// line from x 0 to 299 on the last pixel row.
			if( width!=-1 )
			{
				w = width;
			}
			g.setColor(Color.black);
			g.drawLine(0,size.height-1,w-1,size.height-1);
		}
	}	
	
	int getSectionHeight() 
	{
		return sectionHeight;
	}
	void setWidth(int width)
	{
		this.width = width;
	}

}
