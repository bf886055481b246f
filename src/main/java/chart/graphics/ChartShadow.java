/*
 * Draws soft drop shadows by filling several one-pixel bands of black at low alpha, each stepped a
 * little from the last, so the layers build up a fade. drawArcShadow does this for pie slices and
 * drawBenchShadow for a quadrilateral given as corner points or a rectangle. drawShadow works from
 * corners shifted right and up, and drawLineShadow widens a segment into corners for
 * drawBenchShadow. The drawing methods set g's colour and leave it changed. The point-based
 * methods reuse one static GeneralPath and reset it before each layer.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/** 实现Chart的阴影模拟。<P>
* 以多层半透明的黑色路径叠加绘制阴影。
*/
public class ChartShadow
{
    /**
     * Pixel offsets of the point-based shadows. gap pulls in the first x of drawBenchShadow and
     * the first y of drawShadow.
     */
    public final static int SPACEX = 5, SPACEY = 5;
    public final static int gap = 4;
    /**
     * Scratch path shared by both drawBenchShadow overloads and drawShadow. It is reset before
     * every layer, so nothing carries between calls.
     */
    private static GeneralPath shadowPath = new GeneralPath();

	public static void drawArcShadow(Graphics2D g,double x,double y,double r,double ang1,double ang2)
	{
		
		// Each arc's extent is shortened by this many degrees.
		double vSpace = 1D;
		//阴影层数，按半径取值并限制在3到5之间
		double vDepth = r / 20D;
		Arc2D.Double ourArc = null ;
		Arc2D.Double larArc= null;
		Arc2D.Double smaArc= null;
		// The layer count is r/20 held to 3–5: r = 80 gives 4, r = 40 is raised to 3 and r = 200
		// is cut to 5. vDepth also enlarges the outermost arc by that many pixels.
		if (vDepth > 5)
			vDepth = 5;
		if (vDepth < 3)
			vDepth = 3;
	
		
		for(int i = 0 ; i < (int)vDepth; i++)
		{
			// Layer i is the band between arc boxes of size r+vDepth-i and one pixel smaller;
			// even-odd winding fills only that band. Both arcs take x, y as the top-left of their
			// box, with r as its width and height.
			ourArc = new Arc2D.Double(x,y,r + vDepth - i,r + vDepth - i, ang1,ang2 - vSpace,Arc2D.PIE);
			larArc = new Arc2D.Double(x,y,r + vDepth - (i + 1),r + vDepth - (i + 1),ang1,ang2 - vSpace,Arc2D.PIE);
			GeneralPath shadowPath = new GeneralPath(larArc);
			shadowPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
			shadowPath.append(ourArc,false);
			// The first layer uses alpha 0.1 and the rest 1/(layers-1): with 4 layers, 0.1 and
			// then three bands at 1/3.
			float shadowA = i == 0 ? 0.1f : 1f / ((int)vDepth-1);
			
		
			g.setColor(new Color(0f ,0f ,0f ,shadowA));
						

			g.fill(shadowPath);
			
		}
		
	}

    /**
     * Reads corners 0, 2 and 3, each shifted by SPACEX and SPACEY. point needs at least four rows
     * of two values.
     */
    public static void drawBenchShadow(Graphics2D g, float [][] point)
    {
    	for (int i=0;i<5;i++)
    	{
    			shadowPath.reset();
				// Each layer is an L-shaped one-pixel strip along the corner 0→3 and 3→2 edges,
				// stepped inward by i.
				shadowPath.moveTo(point[0][0] + SPACEX - gap, point[0][1] + SPACEY - i);
				shadowPath.lineTo(point[0][0] + SPACEX - gap, point[0][1] + SPACEY - i-1);
				shadowPath.lineTo(point[3][0] + SPACEX - i-1, point[3][1] + SPACEY - i-1 );
				shadowPath.lineTo(point[2][0] + SPACEX - i-1, point[2][1]  + SPACEY);
				shadowPath.lineTo(point[2][0] + SPACEX - i, point[2][1]  + SPACEY);
				shadowPath.lineTo(point[3][0] + SPACEX - i, point[3][1]  + SPACEY - i );
				shadowPath.closePath();

				// Alpha is 0.1 for the first layer, then 1/(7-i): 1/6, 1/5, 1/4 and 1/3, darkest
				// nearest the shape.
				float shadowA = 1f / (5 - i + 2);
				shadowA = i == 0 ? 0.1f : shadowA;
				g.setColor(new Color(0f ,0f ,0f,shadowA));
				g.fill(shadowPath);
    	}
    }
    
    public static void drawBenchShadow(Graphics2D g, Rectangle rec,float benchDepth)
    {
		// Corners are 0 bottom-left, 1 top-left, 2 top-right and 3 bottom-right, with y growing
		// downward.
		float [][] point = new float[4][2];		
		point[0][0] = rec.x; point[0][1] = rec.y + rec.height;
		point[1][0] = rec.x; point[1][1] = rec.y;
		point[2][0] = rec.x + rec.width; point[2][1] = rec.y;
		point[3][0] = rec.x + rec.width; point[3][1] = rec.y + rec.height;

    	// Draws (int)benchDepth - 1 strips offset by benchDepth, so a depth below 2 draws nothing.
    	// Alpha is 0.1 for the first strip and any strip more than 10 from the end, otherwise
    	// 1/((int)benchDepth - i): depth 5 gives 0.1, 1/4, 1/3 and 1/2.
    	for (int i=0;i<(int)benchDepth-1;i++)
    	{
    			shadowPath.reset();
				shadowPath.moveTo(point[0][0] + benchDepth  , point[0][1] + benchDepth - i);
				shadowPath.lineTo(point[0][0] + benchDepth  , point[0][1] + benchDepth  - i -1);
				shadowPath.lineTo(point[3][0]  + benchDepth  - i - 1  , point[3][1] + benchDepth - i - 1);
				shadowPath.lineTo(point[2][0]  + benchDepth  - i - 1  , point[2][1]  + benchDepth );
				shadowPath.lineTo(point[2][0]  + benchDepth  - i , point[2][1]  + benchDepth );
				shadowPath.lineTo(point[3][0]  + benchDepth  - i , point[3][1]  + benchDepth  - i);
				shadowPath.closePath();

				float shadowA = i==0||(int)benchDepth-i>10? 0.1F : 1F/((int)benchDepth-i);
				g.setColor(new Color(0f ,0f ,0f,shadowA));
				g.fill(shadowPath);
    	}
    }

    public static void drawAreaShadow()
    {

    }
    public static void drawShadow(Graphics2D g,float [][]point)
    {
		for(int i = 0;i < 5;i++)
		{
			shadowPath.reset();

			// Uses corners 1, 2 and 3 shifted right by SPACEX and up by SPACEY. Each layer is a
			// one-pixel strip along the corner 1→2 and 2→3 edges, stepped by i, with the same
			// alpha steps as the point-based drawBenchShadow.
			shadowPath.moveTo(point[1][0] + SPACEX - i, point[1][1] - SPACEY + gap);
			shadowPath.lineTo(point[1][0] + SPACEX - i - 1, point[1][1] - SPACEY + gap);
			shadowPath.lineTo(point[2][0] + SPACEX - i - 1, point[2][1] - SPACEY + i + 1);
			shadowPath.lineTo(point[3][0] + SPACEX, point[3][1] - SPACEY + i + 1);
			shadowPath.lineTo(point[3][0] + SPACEX, point[3][1]- SPACEY + i);
			shadowPath.lineTo(point[2][0] + SPACEX - i , point[2][1]-  SPACEY + i);
			shadowPath.closePath();

       		float shadowA = 1f / (5 - i + 2);
			shadowA = i == 0 ? 0.1f : shadowA;
			g.setColor(new Color(0f ,0f ,0f,shadowA));
			g.fill(shadowPath);
		}
    }
    public static void drawLineShadow(Graphics2D g, float [][]point, float lSpace)
    {
		// Widens the segment from point[0] to point[1] by lSpace/2 into four corners.
		// drawBenchShadow then draws from corners 0, 2 and 3.
		float [][] aPoint = new float[4][2];
		aPoint[0][0] = point[0][0] - lSpace/2; aPoint[0][1] = point[0][1] + lSpace/2;
		aPoint[1][0] = point[0][0] - lSpace/2; aPoint[1][1] = point[0][0] - lSpace/2;
		aPoint[2][0] = point[1][0] + lSpace/2; aPoint[2][1] = point[1][1] - lSpace/2;
		aPoint[3][0] = point[1][0] + lSpace/2; aPoint[3][1] = point[1][1] + lSpace/2;
		ChartShadow.drawBenchShadow(g,aPoint );
    }
}
