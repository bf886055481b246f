/*
 * Paints a report box: setProperty copies the background, border colour, border style and border
 * width from the template, converting the width to pixels at the object's resolution.
 * paintInterior fills the background only when one is set, and setEraser follows that same
 * condition; paintShape draws the border alone, through the 2D painter with the fractional width
 * when the Graphics supports it and otherwise with the width truncated to an int, so 1.5 becomes
 * 1.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.Painter2D;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.JavaEnv;
import jet.util.PropertySetable;

public class JReportGTBox extends TComponent implements JRObjectRender, FigurePeer{
	Color borderColor;
	Color background;
	float borderWidth;
	int borderStyle;
    
    public void setProperty(PropertySetable obj)
    {
    	background = ((JRObjectResult)obj).getTemplate().getBackground((JRObjectResult)obj);
    	borderColor = ((JRObjectResult)obj).getTemplate().getBorderColor((JRObjectResult)obj);
    	borderWidth = ((JRObjectResult)obj).getTemplate().getBorderWidth((JRObjectResult)obj);
        borderWidth = Unit.convertUnitToPixel(borderWidth, ((JRObjectResult)obj).getResolution());
    	borderStyle = ((JRObjectResult)obj).getTemplate().getBorderStyle((JRObjectResult)obj);
    	setEraser(background != null);
    }
    
    /**
     * Trong JReportGTBox, không quan tâm đến source
     */
    public void setProperty(PropertySetable obj, Record record)
    {
    	
    }

	public void paintInterior(Graphics gc) {
		if (background != null) {
			Dimension dim = getSize();
			Painter.drawBox(gc, 0, 0, dim.width, dim.height, background, borderColor, 0, 0);
		}
	}

	public void paintShape(Graphics gc) {
		Dimension dim = getSize();

		if(JavaEnv.is2D(gc)){
			Painter2D.drawBox(gc, 0, 0, dim.width, dim.height, null, borderColor, borderWidth, borderStyle);
		}
		else{
			Painter.drawBox(gc, 0, 0, dim.width, dim.height, null, borderColor, (int)borderWidth, borderStyle);
		}
	}
}
