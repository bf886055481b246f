/*
 * Paints a rounded rectangle over the component, with the corner size taken from the template.
 * paintInterior fills it when a background exists, passing a zero border width. paintShape strokes
 * only the outline, through Painter2D for 2D graphics or through Painter otherwise.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.Painter2D;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.JavaEnv;
import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox
{
	int cornerFactor;
	public void setProperty(PropertySetable prop) 
	{
		super.setProperty(prop);
		cornerFactor =  ((JRObjectResult)prop).getTemplate().getCornerFactor((JRObjectResult)prop);
		// Converted with the one-argument form, which takes no resolution from the result.
		cornerFactor = Unit.convertUnitToPixel(cornerFactor);	
	}	

	public void paintInterior(Graphics g)
	{
		if( background!=null )
		{
			Dimension s = getSize();
			Painter.drawRoundBox(g,0,0,s.width,s.height,background,borderColor,0,0, cornerFactor);
		}
	}
	
	public void paintShape(Graphics g)
	{
		Dimension s = getSize();
		
		if( JavaEnv.is2D(g) )
		{
			Painter2D.drawRoundBox(g,0,0,s.width,s.height,null,borderColor,borderWidth,borderStyle, cornerFactor);
		}
		else
		{
			Painter.drawRoundBox(g,0,0,s.width,s.height,null,borderColor,(int)borderWidth,borderStyle, cornerFactor);
		}
	}	
	
}
