/*
 * Draws an arc shape whose start and sweep angles come from the item's template; the inherited
 * property setup runs first. The interior fills only when a background exists, and the outline
 * uses Java 2D drawing with float border width when the Graphics supports it, otherwise the
 * integer painter.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.Painter2D;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.JavaEnv;
import jet.util.PropertySetable;

/**
 * This class represents the arc render
 *
 */
public class JReportArcShape extends JReportGTBox {
	int startAngle;
	int arcAngle;
	
	public void setProperty(PropertySetable dsItem) {
		super.setProperty(dsItem);

		startAngle = ((JRObjectResult)dsItem).getTemplate().getStartAngle(
			(JRObjectResult) dsItem);
		arcAngle = ((JRObjectResult)dsItem).getTemplate().getArcAngle(
			(JRObjectResult) dsItem);
	}

	public void paintInterior(Graphics g){
    	// No background means the interior is left unpainted, so the area stays transparent.
    	if(background == null) return;
    	Dimension d = getSize();
    	Painter.drawArc(g, 0, 0, d.width, d.height, background, borderColor, 0, 0,
    		startAngle, arcAngle);
    }

	public void paintShape(Graphics g){
    	Dimension d = getSize();
    	if(JavaEnv.is2D(g)) Painter2D.drawArc(g, 0.0f, 0.0f, d.width, d.height, null, borderColor,
    		borderWidth, borderStyle, startAngle, arcAngle);
    	else Painter.drawArc(g, 0, 0, d.width, d.height, null, borderColor,
    		(int)borderWidth, borderStyle, startAngle, arcAngle);
    }
}
