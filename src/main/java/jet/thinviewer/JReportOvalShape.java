/*
 * Paints an oval filling the component. paintInterior fills it with the background colour, if
 * there is one, and paintShape draws only its outline, through Painter2D when the Graphics
 * supports 2D and otherwise through Painter with the border width cast to int.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.Painter2D;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.JavaEnv;

public class JReportOvalShape extends JReportGTBox
{
	public void paintInterior(Graphics g)
	{
		if( background!=null )
		{
		Dimension s = getSize();
		Painter.drawOval(g,0,0,s.width,s.height,background,borderColor,0,0);
		}
	}
	
	public void paintShape(Graphics g)
	{
		Dimension s = getSize();
		
		if( JavaEnv.is2D(g) )
		{
			Painter2D.drawOval(g,0,0,s.width,s.height,null,borderColor,borderWidth,borderStyle);
		}
		else
		{
			Painter.drawOval(g,0,0,s.width,s.height,null,borderColor,(int)borderWidth,borderStyle);
		}
	}

}
