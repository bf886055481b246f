/*
 * Paints a report line between two points given in the parent's coordinates. setProperty takes
 * colour, style and a pixel width converted at the object's resolution; setCoordinates stores the
 * ends and resizes the component to enclose them, so set the width before the coordinates.
 * paintShape shifts the ends by the component's location before drawing.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportLine extends  TComponent implements JRObjectRender, FigurePeer {
	int x1, y1, x2, y2;
	int lineWidth, lineStyle;
    
    public void setProperty(PropertySetable obj)
    {
		   setForeground(((JRObjectResult)obj).getTemplate().getLineColor((JRObjectResult)obj));
		   lineStyle = ((JRObjectResult)obj).getTemplate().getLineStyle((JRObjectResult)obj);
		   lineWidth = ((JRObjectResult)obj).getTemplate().getLineWidth((JRObjectResult)obj);
           lineWidth = Unit.convertUnitToPixel(lineWidth, ((JRObjectResult)obj).getResolution());
    }
    
    /**
     * Trong JReportLine, không quan tâm đến source
     */
    public void setProperty(PropertySetable obj, Record record)
    {
    	
    }

	public JReportLine() {
		setEraser(false);
	}

	public final void paintInterior(Graphics gc) {
	}

	/**
	 * The box spans both ends inclusively, so 10 to 50 gives width 41.
	 */
	private void updateBounds(){
		Rectangle rect = new Rectangle(
			x2<x1 ? x2 : x1,
			y2<y1 ? y2 : y1,
			x2>x1 ? x2-x1+1 : x1-x2+1,
			y2>y1 ? y2-y1+1 : y1-y2+1);
	
		// A line thinner than its width in one direction is widened to the full line width,
		// centred on it; a vertical line at x 10 with width 4 gets x 8 and width 4.
		if (lineWidth>1) {
			if (Math.abs(x2-x1)<lineWidth) {
				rect.x -= lineWidth/2;
				rect.width = lineWidth;
			}
			if (Math.abs(y2-y1)<lineWidth) {
				rect.y -= lineWidth/2;
				rect.height = lineWidth;
			}
		}
		setBounds(rect);
	}
	public final void paintShape(Graphics gc) {
		// coordinates are relative to this component's location
		Point loc = getLocation();
		Painter.drawLine(gc, x1-loc.x, y1-loc.y, x2-loc.x, y2-loc.y, getForeground(),
			lineWidth, lineStyle);
	}
	
	public void setCoordinates(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		updateBounds();
	}

}
