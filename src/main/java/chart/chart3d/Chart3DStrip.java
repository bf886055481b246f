/*
 * Draws and outlines a chart element from the inherited vertex and tVertex arrays. Setter methods
 * lay out three-dimensional corner points: an eight-corner block, a three-to-five point surface,
 * or four-point quads. Drawing methods read the two-dimensional tVertex entries to build paths.
 * Block faces are chosen by a six-bit mask; each face is filled with the fill pattern and
 * optionally stroked with the pen, while stripToHtml and toHtml turn the same vertices into
 * outlines for clickable areas. Threshold drawing combines several blocks and coloured quads
 * stored one after another in tVertex; it must be preceded by setK and the array form of
 * setThresholdColor. The corners array and the path objects are scratch state that every call
 * overwrites.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

public class Chart3DStrip extends ChartBlock {

	ChartPenStyle penStyle;
	ChartFillPattern pattern;	
	/**
	 * Only stored and returned by setShownFaces and getShownFaces; nothing else in this class
	 * reads it.
	 */
	int shownFaces;
	/**
	 * Read by drawLine and drawSurfaceGrid to decide whether to stroke; drawB and drawAreaSurface
	 * take their own flag instead.
	 */
	boolean drawStroke = true;
	/**
	 * Integer scratch corners for stripToHtml, holding each face's four shifted points before
	 * location is added.
	 */
	int x[] = new int[4];
	int y[] = new int[4];

	/**
	 * Scratch corners shared by the face and area drawing methods; each call overwrites all four
	 * before building its path.
	 */
	Point2D.Float corners[] = new Point2D.Float[4];

	/**
	 * Scratch path reset at the start of each drawing method, so its contents are valid only until
	 * the next such call.
	 */
	GeneralPath path = new GeneralPath();
	/**
	 * Three counts set by setK that lay out threshold drawing in draw1 and draw2; with the default
	 * all-zero array those methods draw only the block at vertex 0.
	 */
	int faceCounts[] = new int[3];
	/**
	 * Used only by drawArea and drawArea1 for their four-vertex fills.
	 */
	GeneralPath areaPath = new GeneralPath();

	/**
	 * One colour per threshold area, indexed by area number in draw1 and draw2, so it needs at
	 * least as many entries as areas drawn.
	 */
	Color thresholdColors[];
    /**
     * Single colour applied by drawArea when not null, made transparent with threshold through
     * ChartColorPattern.transparent.
     */
    Color fillColor;
    float threshold;

    /**
     * Returned by surfaceToHtml and toHtml; both reset it, so a shape a caller holds changes on
     * the next call to either.
     */
    GeneralPath htmlPath= new GeneralPath();
    /**
     * Indexes into tVertex chosen by toHtml: extremes among vertices 0 to 3, and for the Back
     * fields among vertices 4 to 7.
     */
    private int minXBack, maxXBack, maxYBack, minXIndex, maxXIndex, minYTop;
    
	
	 
	/**Constructors*/
	 
	public Chart3DStrip(){
	
		// Every constructor allocates the four corner points because the drawing methods only
		// overwrite their fields.
		for (int i = 0; i <4; i++)
		corners[i] = new Point2D.Float();
		pattern = new ChartColorPattern("Red");
        penStyle = new ChartPenStyle("Solid Line");

	}	
	public Chart3DStrip(ChartFillPattern pattern, boolean draw, ChartPenStyle pen){
	
		for (int i = 0; i <4; i++)
		corners[i] = new Point2D.Float();
		this.pattern = pattern;
		drawStroke = draw;
		penStyle = pen;
	}	
	
	/**
	 * No pattern is set here, so the fills guarded by a null check are skipped until setPattern is
	 * called.
	 */
	public Chart3DStrip(boolean draw, ChartPenStyle pen){
	
		for (int i = 0; i <4; i++)
		corners[i] = new Point2D.Float();
		drawStroke = draw;
		penStyle = pen;
	}	
    /**Constructors finished*/


    /**Set the vertex for a line segment*/
    public void setLineVertex(float x1a, float x2a, float x3a, float y1a, float y2a,  
	 							 float y3a, float y12, float y13) {
		// Fresh eight-by-three and eight-by-two arrays are allocated before the eight vertices are
		// added.
		vertex = new float[8][3];
		tVertex = new float[8][2];
		// Vertices 0 to 3 form one quad: (x1a,x2a,x3a), (y1a,y2a,y3a), then both raised by y13 in
		// the third coordinate. Vertices 4 to 7 repeat them with y12 added to the second
		// coordinate, giving the block layout that the face cases of drawLine expect.
		addVertex(x1a, x2a, x3a);
		addVertex(y1a, y2a, y3a);
		addVertex(y1a, y2a, y3a+ y13);
		addVertex(x1a, x2a, x3a+ y13);

		addVertex(x1a, x2a +y12, x3a);
		addVertex(y1a, y2a +y12, y3a);
		addVertex(y1a, y2a +y12 , y3a+ y13);
		addVertex(x1a, x2a +y12, x3a+ y13);
    } //setLineVertex

   /**Set vertex for a line segment1*/
    public void setLineVertex1(float x1a, float x2a, float x3a, float y1a, 
									float y3a, float y13) {
		// Adds four vertices without reallocating the arrays: a quad starting at (x1a,x2a,x3a),
		// offset by y13 and y1a in the first two coordinates, with depth y3a along the third.
		addVertex(x1a, x2a, x3a);
		addVertex(x1a + y13, x2a + y1a, x3a);
		addVertex(x1a + y13 , x2a+ y1a , x3a+ y3a);
		addVertex(x1a, x2a, x3a+ y3a);

    } //setLineVertex1

    
     /**Draw baseline of a surface in 3D.
	  * @param g    Graphics2D 
	  * */
	public void drawSurfaceContour(Graphics2D g) {
		// Traces vertex 0, then 2, then 1 as an open polyline and only strokes it; no fill is
		// applied.
		path.reset();
		path.moveTo(tVertex[0][0],  tVertex[0][1]);
		path.lineTo(tVertex[2][0],  tVertex[2][1]);
		path.lineTo(tVertex[1][0],  tVertex[1][1]);
 		penStyle.draw(g, path);
    } //drawSurfaceContour 
	
	
	
	/**Returns the Shape of the surface which can be converted for creating clickable areas.*/
	public Shape surfaceToHtml() {
		// Vertex 0 is read first, so at least one vertex must be present.
		htmlPath.reset();
		htmlPath.moveTo(tVertex[0][0],  tVertex[0][1]);
		// Visits every vertex in order, so the outline has tVertex.length points plus a point back
		// at the start.
		for (int i= 1; i <  tVertex.length; ++i) {
		  htmlPath.lineTo(tVertex[i][0],  tVertex[i][1]);
          }
		htmlPath.lineTo(tVertex[0][0],  tVertex[0][1]);
		// The shared htmlPath field itself is returned.
		return htmlPath;  
	} //surfaceToHtml

	
	  
    /**Draw the faces selected by the bit pattern, filled and optionally stroked.
      * @param g   Graphics2D
      * @param bitpattern   int  one bit per face to draw
      * */
 	public void drawLine(Graphics2D g, int bitpattern) {

	   // Each of the six mask bits selects one face of the eight-vertex block laid out by
	   // setLineVertex. Bits are handled from 0 to 5, so later faces paint over earlier ones.
	   int start = 0;
	  
       // Only the low six bits matter: higher bits are ignored, and a zero mask draws nothing.
       for (int i =0; i< 6; i++) {
		  if (((bitpattern >> i) & 1) == 1) {
     	  start = 0;
	      path.reset();
		  // Face vertex indexes: bit 0 uses 1,2,6,5; bit 1 uses 0,3,7,4; bit 2 uses 4 to 7; bit 3
		  // uses 0 to 3; bit 4 uses 3,2,6,7; bit 5 uses 0,1,5,4. The post-increment or
		  // post-decrement inside a y read moves start on to the next corner.
		  switch (i) {

		  case 0:
		    {
			  // Example: start becomes 1 for corner 0, the y read bumps it to 2 for corner 1,
			  // adding 4 gives 6 for corner 2, and the post-decrement leaves 5 for corner 3.
			  start ++;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start--][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
			  break;
		    }

          case 1:
		    {
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start][1];
                		  
		      start +=3;
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				  
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start][1];
				
			  start -=3;
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
				
	          break;
		    }

	        case 2:
		    {
              start +=4;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start++][1];
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
             
		      break;
		    }

	        case 3:
		    {
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start++][1];
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
					
			  break;
		    }

           case 4:
		    {
			  start +=3;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start--][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				  
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
					  	  
			  break;
		    }

              case 5:
			{
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start--][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
				
			  break;
			}

		  }
 		  // The loop of corners returns to corner 0 to close the outline. The fill runs before the
 		  // stroke, so the outline is drawn on top of it.
 		  path.moveTo(corners[0].x,  corners[0].y);
		  path.lineTo(corners[1].x,  corners[1].y);
		  path.lineTo(corners[2].x,  corners[2].y);
		  path.lineTo(corners[3].x,  corners[3].y);
          path.lineTo(corners[0].x,  corners[0].y);
		  if (pattern != null)
        	  pattern.fill(g,path);
		  // Stroking here follows the drawStroke field set at construction.
		  if (drawStroke) 
                penStyle.draw(g,path);
              
     }
	}
}
	 

    /**Fills the faces selected by the bit pattern, starting at the given vertex offset.
      * @param g   Graphics2D
      * @param bitpattern   int
      * @param draw   boolean  whether to stroke the outline
      * @param bar    int
      */

    public void drawB(Graphics2D g, int bitpattern, boolean draw, int bar) {

	   // Uses the same six faces as drawLine, but every index is shifted by bar; for example, bit
	   // 3 with bar 8 uses vertices 8 to 11. draw1 and draw2 pass multiples of 4, so each bar
	   // names a block of eight vertices.
	   int start = 0;
	   for (int i =0; i< 6; i++) {
		  if (((bitpattern >> i) & 1) == 1) {
     	  // start is reset to bar for every face because each case moves it.
     	  start = bar;
	      path.reset();
		  switch (i) {

		  case 0:
		    {
			  start ++;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start--][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
			  break;
		    }

          case 1:
		    {
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start][1];
                		  
		      start +=3;
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				  
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start][1];
				
			  start -=3;
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
				
	          break;
		    }

	        case 2:
		    {
              start +=4;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start++][1];
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
             
		      break;
		    }

	        case 3:
		    {
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start++][1];
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
					
			  break;
		    }

           case 4:
		    {
			  start +=3;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start--][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				  
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
					  	  
			  break;
		    }

              case 5:
			{
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start--][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
				
			  break;
			}

		  }
		  
 		  path.moveTo(corners[0].x,  corners[0].y);
		  path.lineTo(corners[1].x,  corners[1].y);
		  path.lineTo(corners[2].x,  corners[2].y);
		  path.lineTo(corners[3].x,  corners[3].y);
          path.lineTo(corners[0].x,  corners[0].y);
		  if (pattern != null)
        	  pattern.fill(g,path);
		  // The draw argument, not drawStroke, decides stroking here.
		  if (draw) 
                penStyle.draw(g,path);
              
     }
	}
}
	 	/**Used for drawing surfaces ie. fill is necessary.
      * @param g   Graphics2D
      **/
	public void fillSurface(Graphics2D g) {
	        // tVertex.length is the polygon size, which the setSurfaceVertex overloads fix at 3, 4
	        // or 5; with zero or one vertex nothing is drawn.
	        int numpoints = tVertex.length;
		if (numpoints <=1) 
		return;
		path.reset();
		path.moveTo(tVertex[0][0], tVertex[0][1]);

		for (int i = 1; i < numpoints; ++i) 
		  path.lineTo(tVertex[i][0], tVertex[i][1]);
		path.lineTo(tVertex[0][0], tVertex[0][1]);
		path.closePath();
		// Only filled; no outline is stroked here.
		if (pattern != null)
			pattern.fill(g, path);
    } //fillSurface



    /**Returns the area enclosed by the first four vertices.
      */
    public Area areaSurface() {
		// Reads only vertices 0 to 3, so the array must hold at least four entries; any further
		// vertices are ignored.
		path.reset();
		path.moveTo(tVertex[0][0], tVertex[0][1]);
		  
		path.lineTo(tVertex[1][0], tVertex[1][1]);
		path.lineTo(tVertex[2][0], tVertex[2][1]);
		path.lineTo(tVertex[3][0], tVertex[3][1]);
		path.lineTo(tVertex[0][0], tVertex[0][1]);
		// Area builds its own geometry from the path, so the result stays valid after later calls
		// reset path.
		return new Area(path);
    } //areaSurface




    /**
     * Builds one coordinate string per face selected in bitpattern, in bit order from 0 to 5,
     * using the same face vertices as drawLine. Each string lists the four corners as x,y pairs
     * with location added, then repeats the first corner.
     */
    public Vector stripToHtml(int insetX, int insetY, Point location, int bitpattern) {
		Vector htmlPoly= new Vector();    
	     
	    int start = 0;
		StringBuffer xy = new StringBuffer(24);
	    // Each corner is pushed 5 pixels in a fixed direction: corners 0 and 3 by minus x and plus
	    // y, corners 1 and 2 by plus x and minus y.
	    int delta = 5;
	    for (int i =0; i< 6; i++) {
		  if (((bitpattern >> i) & 1) == 1) {
     	  start = 0;
		  switch (i) {

		  case 0:
		    {
			  start ++;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start--][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
			  break;
		    }

          case 1:
		    {
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start][1];
                		  
		      start +=3;
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				  
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start][1];
				
			  start -=3;
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
				
	          break;
		    }

	        case 2:
		    {
              start +=4;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start++][1];
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
             
		      break;
		    }

	        case 3:
		    {
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start++][1];
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
					
			  break;
		    }

           case 4:
		    {
			  start +=3;
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start--][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				  
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start++][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
					  	  
			  break;
		    }

              case 5:
			{
			  corners[0].x = tVertex[start][0];
			  corners[0].y = tVertex[start++][1];
			  corners[1].x = tVertex[start][0];
			  corners[1].y = tVertex[start][1];
				
			  start +=4;
			  corners[2].x = tVertex[start][0];
			  corners[2].y = tVertex[start--][1];
			  corners[3].x = tVertex[start][0];
			  corners[3].y = tVertex[start][1];
				
			  break;
			}

		  }
          
		  // The int cast binds before delta is subtracted, so the float coordinate is truncated
		  // first. Example: corner 0 at (10.7, 20.2) with location (100, 50) gives 10 - 5 + 100 =
		  // 105 and 20 + 5 + 50 = 75.
		  x[0] = (int) corners[0].x - delta;
		  y[0] = (int) corners[0].y + delta;
		  x[1] = (int) corners[1].x + delta;
		  y[1] = (int) corners[1].y - delta;
		  x[2] = (int) corners[2].x + delta;
		  y[2] = (int) corners[2].y - delta;
		  x[3] = (int) corners[3].x - delta;
		  y[3] = (int) corners[3].y + delta;
				  
		  // A comma follows every value of the four corners; the repeated first corner then closes
		  // the polygon with no trailing comma, for example 105,75,...,105,75.
		  for (int index = 0; index < 4; index++){
            xy.append(x[index] + location.x);
			xy.append(',');
			xy.append(y[index] + location.y);
			xy.append(',');
						 
		  }
		  xy.append(x[0] + location.x);
		  xy.append(',');
		  xy.append(y[0] + location.y);
		  htmlPoly.addElement(xy.toString());
          // The buffer is emptied after each string so that faces do not run together.
          xy.setLength(0);
              
        }
	}
	return htmlPoly;

     } //stripToHtml
	 

	 /**Returns the outline of the eight-vertex block, built from its extreme front and back vertices.
		*/
	 public Shape toHtml() {
    	
     	// Front extremes start at vertex 0 and back extremes at vertex 4, the first candidates of
     	// each group.
     	minXIndex = 0;
		maxXIndex= 0;
		minYTop= 0;

		minXBack = 4;
		maxXBack=  4;
     	maxYBack=  4;
     	// Each pass compares vertex i with the front picks and vertex i+4 with the back picks.
     	// Because of <= and >=, a later vertex wins ties; for example, front x values 3, 1, 1, 7
     	// give minXIndex 2 and maxXIndex 3.
     	for (int i = 0; i < 4; ++i) {
	
      	  minXIndex = (tVertex[i][0]<= tVertex[minXIndex][0]? i: minXIndex);
		  maxXIndex = (tVertex[i][0]>= tVertex[maxXIndex][0]? i: maxXIndex);
		  minYTop = (tVertex[i][1]<= tVertex[minYTop][1]? i: minYTop);
		   
          minXBack = (tVertex[i+4][0]<= tVertex[minXBack][0]? i+4: minXBack);
		  maxXBack = (tVertex[i+4][0]>= tVertex[maxXBack][0]? i+4: maxXBack);
		  maxYBack = (tVertex[i+4][1]>= tVertex[maxYBack][1]? i+4: maxYBack);
		    
		      
		}


        htmlPath.reset();
		// The outline runs from the minimum-x front vertex to the minimum-x back vertex, the
		// maximum-y back vertex, the maximum-x back vertex, the maximum-x front vertex and the
		// minimum-y front vertex, then back to the start.
		htmlPath.moveTo(tVertex[minXIndex][0], tVertex[minXIndex][1]);
		htmlPath.lineTo(tVertex[minXBack][0], tVertex[minXBack][1]);
		htmlPath.lineTo(tVertex[maxYBack][0], tVertex[maxYBack][1]);

		htmlPath.lineTo(tVertex[maxXBack][0], tVertex[maxXBack][1]);
		htmlPath.lineTo(tVertex[maxXIndex][0], tVertex[maxXIndex][1]);
		htmlPath.lineTo(tVertex[minYTop][0], tVertex[minYTop][1]);
		htmlPath.lineTo(tVertex[minXIndex][0], tVertex[minXIndex][1]);

		// The shared htmlPath is returned, and the next call to toHtml or surfaceToHtml resets it.
		return htmlPath;
        
    } // toHtml

     /**Sets the fill pattern.
      */
    public void setPattern(ChartFillPattern pattern) {
	    // Passing null turns off the pattern fill in every method that checks for it, while
	    // drawArea and drawArea1 still fill with the Graphics colour.
	    this.pattern = pattern;
    }	

    /**Returns the fill pattern*/
    public ChartFillPattern getPattern() {
	          return pattern;
    }





/**Draw a complete strip with threshold filled colors*/

public void draw1(Graphics2D g, int bitpattern, boolean draw) {

	  // Area j, in colour thresholdColors[j], sits at vertex (faceCounts[1] + 2) * 4 + 4 * j, just
	  // after the blocks at bars 0, 4, ..., 4 * faceCounts[1]. This first loop draws areas 0 to
	  // faceCounts[2] - 1 before any block; with counts {5, 2, 1}, area 0 is at vertex 16.
	  for (int i = 0; i < faceCounts[2]; ++i)	{
	    g.setColor(ChartColorPattern.transparent(thresholdColors[i],threshold)); 
	    drawArea1(g, ((faceCounts[1] +1)*4) + ((i +1)* 4)); 
	  } //for i...


	  // Each of the first faceCounts[1] blocks is followed by area faceCounts[2] + i. With counts
	  // {5, 2, 1}: block 0, then the area at 20; then the block at bar 4 and the area at 24.
	  for (int i = 0; i < faceCounts[1]; ++i)	{
	    drawB(g, bitpattern, draw, (i*4)); 
			  
        // The colour is set after drawB and just before drawArea1, which fills with whatever
        // colour g currently holds.
        g.setColor(ChartColorPattern.transparent(thresholdColors[faceCounts[2] + i],threshold)); 
		drawArea1(g, ((faceCounts[1] +1)*4) + ((i + 1 + faceCounts[2])* 4)); 
	  } //for i...


	  // The last block, at bar 4 * faceCounts[1], has no paired area; with counts {5, 2, 1} it
	  // uses vertices 8 to 15.
	  drawB(g, bitpattern, draw, (4 * faceCounts[1]));

	  // The remaining areas are drawn only when faceCounts[0] exceeds the other two counts
	  // combined. Their offset reduces to the same formula; for example, area 3 with counts {5, 2,
	  // 1} is at (4 + 2 + 0 + 1) * 4 = 28.
	  if ((faceCounts[0] - faceCounts[1] - faceCounts[2])> 0) { 
		      
	    for (int i = 0; i < (faceCounts[0] - faceCounts[1] - faceCounts[2]); ++i)	{	   
	      g.setColor(ChartColorPattern.transparent(thresholdColors[faceCounts[1] + faceCounts[2] + i],threshold)); 
  		    
		  drawArea1(g, ((2*faceCounts[1]) + 2 + i + faceCounts[2]) * 4);
		} // for i...			  
	  } //if faceCounts
						      	     

  } //draw1


  /**  Draws a complete strip with threshold filled colors, in reverse order.
   */
  public void draw2(Graphics2D g, int bitpattern, boolean draw) {

	  // Draws the same areas and blocks as draw1 in reverse order: first the trailing areas from
	  // last to first, then the last block, then each paired area before its block, then the
	  // leading areas. So what draw1 paints last is painted first here.
	  if ((faceCounts[0] - faceCounts[1] - faceCounts[2])> 0) { 
		      
	  	for (int i = (faceCounts[0] - faceCounts[1] - faceCounts[2])-1; i>= 0; --i)	{	   
	     	g.setColor(ChartColorPattern.transparent(thresholdColors[i + faceCounts[1] + faceCounts[2]],threshold)); 
  		    
		  	drawArea1(g, ((2*faceCounts[1]) + 2 + i + faceCounts[2]) * 4);
		} // for i...			  
	  } //if faceCounts
						      	     
     drawB(g, bitpattern, draw, (4 * faceCounts[1]));

	  for (int i = (faceCounts[1]-1); i>= 0; --i)	{
		   g.setColor(ChartColorPattern.transparent(thresholdColors[faceCounts[2] + i],threshold)); 
		   drawArea1(g, ((faceCounts[1] +1)*4) + ((i + 1 + faceCounts[2])* 4)); 
			
		   drawB(g, bitpattern, draw, i*4); 
	  } //for i...

	  for (int i = (faceCounts[2]-1); i>= 0; --i)	{
		   g.setColor(ChartColorPattern.transparent(thresholdColors[i],threshold)); 
		   drawArea1(g, ((faceCounts[1] +1)*4) + ((i +1)* 4)); 
	  } //for i...

  } //draw2




  /**Sets which group of faces to be drawn.*/
  public void setShownFaces(int shownFaces) {
	this.shownFaces = shownFaces;
  } //setShownFaces

  /**Returns which group of faces to be drawn.*/
  public int getShownFaces() {
	return shownFaces;
  } //getShownFaces


 /**
  * Adds four vertices without reallocating the arrays: (x,y,z), then (x+z3, x2, z), then both
  * raised by z2 in the third coordinate. This is the four-at-a-time layout that drawArea and
  * drawArea1 read by offset.
  */
 public void setLineVertexForArea(float x, float y, float z,
									float x2, float z2, float z3) { 
           addVertex(x, y, z);
		   addVertex(x + z3, x2, z);
		   addVertex(x + z3, x2, z + z2);
		   addVertex(x, y, z + z2);
    } //setLineVertexForArea



   /**Fills the four vertices starting at location with the current color.*/
   public void drawArea1(Graphics2D g, int location) {
		// Vertices location to location+3 form the quad, so four entries must exist from location
		// on; location 16, for example, reads 16 to 19.
		int bar = location;
		corners[0].x = tVertex[bar][0];
		corners[0].y = tVertex[bar++][1];
		corners[1].x = tVertex[bar][0];
		corners[1].y = tVertex[bar++][1];
		corners[2].x = tVertex[bar][0];
		corners[2].y = tVertex[bar++][1];
		
		corners[3].x = tVertex[bar][0];
		corners[3].y = tVertex[bar][1];
		
		areaPath.reset();
		areaPath.moveTo(corners[0].x,  corners[0].y);
		areaPath.lineTo(corners[1].x,  corners[1].y);
		areaPath.lineTo(corners[2].x,  corners[2].y);
		areaPath.lineTo(corners[3].x,  corners[3].y);
        areaPath.lineTo(corners[0].x,  corners[0].y);
		// Fills with the current colour of g; draw1 and draw2 set it beforehand.
		g.fill(areaPath);
		
		
   } //drawArea1


	/**Sets the number of faces for threshold drawing */
  	public void setK(int faceCounts[]) {
		// The array is kept by reference, so later changes by the caller affect the next draw1 or
		// draw2; it needs at least three entries.
		this.faceCounts = faceCounts;
	} //setK


    /**Sets the three vertices of a triangular surface.
     */
    public void setSurfaceVertex(float x1, float y1, float z1,
					                float x2, float y2, float z2,
									float x3, float y3, float z3) {
    		
           // The arrays are sized to exactly three, so tVertex.length gives a triangle to
           // fillSurface, surfaceToHtml and drawSurfaceGrid.
           vertex = new float[3][3];
		   tVertex = new float[3][2];
		   addVertex(x1, y1, z1);
		   addVertex(x2, y2, z2);
		   addVertex(x3, y3, z3);
    } //setSurfaceVertex
	
	
	
	
	public void setSurfaceVertex(float x1, float y1, float z1,
					                float x2, float y2, float z2,
									float x3, float y3, float z3,
									float x4, float y4, float z4) {


		   // Sized to four, so fillSurface and surfaceToHtml trace a quadrilateral.
		   vertex = new float[4][3];
		   tVertex = new float[4][2];
                
		   addVertex(x1, y1, z1);
		   addVertex(x2, y2, z2);
 				
		   addVertex(x3, y3, z3);
		   addVertex(x4, y4, z4);
               
		                    
    } //setSurfaceVertex
	
	
	public void setSurfaceVertex(float x1, float y1, float z1,
					                float x2, float y2, float z2,
									float x3, float y3, float z3,
								    float x4, float y4, float z4,
									float x5, float y5, float z5) {


		   // Sized to five, so fillSurface and surfaceToHtml trace a five-point polygon.
		   vertex = new float[5][3];
		   tVertex = new float[5][2];
                
		   addVertex(x1, y1, z1);
		   addVertex(x2, y2, z2);
 				
		   addVertex(x3, y3, z3);
		   addVertex(x4, y4, z4);
		   addVertex(x5, y5, z5);
               
		                    
    } //setSurfaceVertex
	
	
	/**
	 * Every later stroke in this class goes through penStyle, so the new pen applies to all of
	 * them.
	 */
	public void setPen(ChartPenStyle pen) {
    	this.penStyle = pen;
    } //setPen
   
	   
   
   
   
   /*get the pen for this object*/
   public ChartPenStyle getPen() {
    	
    	return penStyle;
   } //getPen

  /**Sets the four vertices of an area surface from two points and a depth.*/
   public void setAreaSurfaceVertex(float x1, float y1, float z,
					                float x, float y, float z2,
									float depth) {


		   // Vertices 0 and 1 are the two given points; 2 and 3 repeat them pushed by depth along
		   // the third coordinate. They come in reverse order so that the four trace a loop.
		   vertex = new float[4][3];
		   tVertex = new float[4][2];
                
		   addVertex(x1, y1, z);
		   addVertex(x, y, z2);
		   addVertex(x, y, z2 + depth);
		   addVertex(x1, y1, z + depth);
		                    
    } //setAreaSurfaceVertex

	    /* Fills the four-vertex area surface and optionally strokes its outline. */
	  public void drawAreaSurface(Graphics2D g, boolean draw) { 
	  
	    // Reads only vertices 0 to 3, in the order set by setAreaSurfaceVertex.
	    path.reset();
		path.moveTo(tVertex[0][0],  tVertex[0][1]);
		path.lineTo(tVertex[1][0],  tVertex[1][1]);
		path.lineTo(tVertex[2][0],  tVertex[2][1]);
		
		path.lineTo(tVertex[3][0],  tVertex[3][1]);
		path.lineTo(tVertex[0][0],  tVertex[0][1]);


		 if (pattern != null)
		    pattern.fill(g, path);
				 
		 // Stroking follows the draw argument rather than drawStroke.
		 if (draw)
		    penStyle.draw(g, path);
              
		
    } //drawAreaSurface
	
	
	
	
	
	
	
    /**Fills the four vertices starting at location, in the threshold fill color if one is set.
      * @param g   Graphics2D
      * @param location    int
      */
	public void drawArea(Graphics2D g, int location) {
		int bar = location;
		// Without a fillColor, g keeps whatever colour it already has.
		if (fillColor != null)
		    g.setColor(ChartColorPattern.transparent(fillColor, threshold));
		corners[0].x = tVertex[bar][0];
		corners[0].y = tVertex[bar++][1];
		corners[1].x = tVertex[bar][0];
		corners[1].y = tVertex[bar++][1];
		corners[2].x = tVertex[bar][0];
		corners[2].y = tVertex[bar++][1];
		
		corners[3].x = tVertex[bar][0];
		corners[3].y = tVertex[bar][1];
		
		areaPath.reset();
		areaPath.moveTo(corners[0].x,  corners[0].y);
		areaPath.lineTo(corners[1].x,  corners[1].y);
		areaPath.lineTo(corners[2].x,  corners[2].y);
		areaPath.lineTo(corners[3].x,  corners[3].y);
        areaPath.lineTo(corners[0].x,  corners[0].y);
		g.fill(areaPath);
		
		
   } //drawArea
	
	
	

  /**Used for drawing surfaces; strokes the line between the first two vertices.
      * @param g   Graphics2D
      **/
	public void drawSurfaceGrid(Graphics2D g) {

      // Nothing is drawn for zero or one vertex.
      int numpoints = tVertex.length; 
	  if (numpoints <= 1) 
		return;
	  
	  // Only when drawStroke is set, and for any vertex count, one segment from vertex 0 to vertex
	  // 1 is stroked.
	  if (drawStroke) {
	    if (numpoints == 3) {
		  path.reset();
		  path.moveTo(tVertex[0][0],  tVertex[0][1]);
		  path.lineTo(tVertex[1][0],  tVertex[1][1]);
          penStyle.draw(g, path);
	     
          }

		else {

          path.reset();
		  path.moveTo(tVertex[0][0],  tVertex[0][1]);
	      path.lineTo(tVertex[1][0],  tVertex[1][1]);
          penStyle.draw(g, path);
		}
	  }
	} //drawSurfaceGrid
	
	 /**
	  * Sets the single colour and transparency level that drawArea uses.
	  */
	 public void setThresholdColor(Color revColor, float threshold)	{
		this.fillColor = revColor;
		this.threshold = threshold;
	} //setThresholdColor
	
	/**
	 * The array form feeds draw1 and draw2, and the given array is kept by reference. threshold is
	 * shared with the single-colour form, so whichever setter runs last decides it.
	 */
	public void setThresholdColor(Color thresholdColors[], float threshold)	{
		this.thresholdColors = new Color[thresholdColors.length];
		this.thresholdColors = thresholdColors;
		this.threshold = threshold;
	} //setThresholdColor

} //end class
