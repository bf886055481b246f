/*
 * Draws a text object that may be split over several parts, together with its border and shadow.
 * setProperty marks the part as first when its start Y position is zero, and as last when the
 * result is finished. It also reads the border colour, width and side lines, converting widths to
 * pixels at the result's resolution. paint draws the border and background first and then the
 * children on top.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportTextObject extends JReportContainer
	implements PainterConstants
{
	Color border;
    int borderWidth;
    boolean startPart;
    int leftLine;
    boolean lastPart;
    int rightLine;
	boolean shadow;
	int shadowWidth;
	Color shadowColor;
	/**
	 * These stay 0 unless this is the first or last part, so inner parts of a split object get no
	 * top or bottom line.
	 */
	int bottomLine = 0;
	int topLine = 0;
	
	public void setProperty(PropertySetable prop) 
	{
		super.setProperty(prop);
		startPart = ((DSTextObj)prop).getStartYPos()==0;
		lastPart = ((DSTextObj)prop).isFinish();
		border = ((JRObjectResult)prop).getTemplate().getBorderColor((JRObjectResult)prop);
		borderWidth = ((JRObjectResult)prop).getTemplate().getBorderWidth((JRObjectResult)prop);

		borderWidth = Unit.convertUnitToPixel(borderWidth,((JRObjectResult)prop).getResolution());
		// the top line only on the first part, the bottom line only on the last part
		if (startPart)
			topLine = ((JRObjectResult)prop).getTemplate().getTopLine((JRObjectResult)prop);
	    if (lastPart) 
	    	bottomLine = ((JRObjectResult)prop).getTemplate().getBottomLine((JRObjectResult)prop);
		leftLine = ((JRObjectResult)prop).getTemplate().getLeftLine((JRObjectResult)prop);
		rightLine = ((JRObjectResult)prop).getTemplate().getRightLine((JRObjectResult)prop);
		shadow = ((JRObjectResult)prop).getTemplate().getShadow((JRObjectResult)prop);
		shadowColor = ((JRObjectResult)prop).getTemplate().getShadowColor((JRObjectResult)prop);
		// The shadow width is always the default constant, converted to pixels, and is not read
		// from the template.
		shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH,((JRObjectResult)prop).getResolution());
	}
	
	public void paint(Graphics g)
	{
	        Painter.drawBorder(g, getSize(), hasEraser()?getBackground():null,
				       border, borderWidth,
				       topLine, bottomLine, 
		    		   leftLine, rightLine, (shadow && lastPart), 
		    		   shadow,(shadow && lastPart), startPart,
				       shadowColor,shadowWidth);
		super.paint(g);
	}
}
