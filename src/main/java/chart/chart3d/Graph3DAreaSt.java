/*
 * Builds and paints a 3D area chart in which each series is a ribbon of strips, one per pair of
 * neighbouring categories, with matching base strips at the origin line and optional threshold
 * bands and lines across each segment. init must run before transform, paint or any lookup: it
 * reads absolute data values, sorts up to two thresholds, sizes every strip from paper units and
 * classifies each threshold against each segment's end heights. transform projects all strips
 * through a matrix and rereads view bits from the paper's shown-face mask. Those bits set the
 * drawing order in paint and choose which end and side faces are used. The lookup methods test
 * points against 5-pixel boxes around projected strip vertices.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * This class is the area graph object for Chart3D.
 */
public class Graph3DAreaSt extends Chart3DObject {
	
	/**
	 * Data set.
	 */
	ChartDataSet dataSet;
    /**
     * Paper object.
     */
	Chart3DPaper paper;
	
	int[] intType;
	
     /**
      * Per series and segment, decides which of the top and base surfaces bottomCover adds first;
      * sized with one entry per gap between categories.
      */
     boolean[][] areaSurface;
     
    /**
     * Top strips of each series.
     */
    protected Chart3DStrip[][] strip;
    
    /**
     * Base strips of each series.
     */
    protected Chart3DStrip[][] bottom;

    /**
     * Pattern of chart fill.
     */
    protected ChartFillPattern[] pattern;
	
    /**
     * ChartCompass object.
     */
    protected ChartCompass compass;
    
    /**
     * Number of categories; below 2 no strip can join two points, so init, paint, transform and
     * the lookup methods return early.
     */
    int categoryCount;
    
    int seriesCount;
    
    /**
     * Whether outlines are drawn with the contour pen; read from properties in init and again in
     * paintInnerFace, and handed to every strip built in init.
     */
    boolean draw;    
    
   /**
    * Contour pen from properties, shared by all strips and used to outline end and side faces.
    */
   private ChartPenStyle drawArea;
    
    /**
     * Scratch path reused by the face painters and cover methods; each resets it first, so its
     * contents last only until the next such call.
     */
    GeneralPath drawAreaSurface;
    
    /**
     * Set from bit 5 of the shown-face mask; picks the long side (vertices 0 or 3) the side
     * profile follows, and which threshold band paint draws first and which last.
     */
    protected boolean outerAscending;
    
    /**
     * Cleared when bit 0 of the shown-face mask is set; picks the ribbon end that gets the end cap
     * and the order in which segments are painted.
     */
    protected boolean innerAscending;
    
    /**
     * Paper units as used here: index 0 is one segment's width, 1 scales data values to height, 2
     * is the depth that places strips and caps their thickness.
     */
    float unit[];
    
    Rectangle bounds=new Rectangle();
    
  /**
   * Absolute data values per series and category; null values become 0, so negative data is drawn
   * at the height of its magnitude.
   */
  float[][] absValues;
  
  /**
   * Per segment and threshold, three strips: indexes 0 and 1 are full-width bands with different
   * depth settings, index 2 holds the threshold line pieces counted in contourCounts.
   */
  protected Chart3DStrip[][][] areas;
  
  /**
   * Number of active thresholds, 0 to 2; init replaces this default from the properties, and
   * transform and paint loop over it.
   */
  int thresholdCount=2;
  
  /**
   * Active threshold values, sorted ascending in init.
   */
  float[] thresholdValues;
  
  /**
   * Per segment and threshold, counts of line pieces in four groups; paint reads piece indexes of
   * areas index 2 in the sequence group 3, group 1, group 0, group 2, so each group starts at the
   * sum of the counts before it.
   */
  int[][][] contourCounts;
  
  /**
   * Colors matching thresholdValues slot by slot.
   */
  Color[] thresholdColors;
  
  float fillTransparency;
    
    /**
     * Builds a box for every series and category: the bounding box of the point's projected top
     * vertices grown by 5 on each side. A point uses the start edge (vertices 0 and 3) of the
     * strip beginning there; the last point, which starts no strip, uses the end edge (vertices 1
     * and 2) of the strip before it. Y extent comes from one vertex, so each box is 10 high.
     */
    public Shape[][] getItemShapes(int series){

		if(categoryCount<2)
			return null;
    	
		Shape[][] shapes = new Shape[seriesCount][categoryCount];
		int[] return_value=new int[2];
		float size=5;

		float maxXt, maxYt, minXt, minYt;

		for(int i=0;i<seriesCount;i++){
    		for (int j=0;j<categoryCount;j++){
    			if (j==categoryCount-1){
    				minXt=Math.min(strip[i][j-1].tVertex[1][0], strip[i][j-1].tVertex[2][0]);
    				maxXt=Math.max(strip[i][j-1].tVertex[2][0], strip[i][j-1].tVertex[1][0]);
    				maxYt=Math.max(strip[i][j-1].tVertex[1][1], strip[i][j-1].tVertex[1][1]);
    				minYt=Math.min(strip[i][j-1].tVertex[1][1], strip[i][j-1].tVertex[1][1]);
    			}else{
    				minXt=Math.min(strip[i][j].tVertex[0][0], strip[i][j].tVertex[3][0]);
    				maxXt=Math.max(strip[i][j].tVertex[3][0], strip[i][j].tVertex[0][0]);
    				minYt=Math.min(strip[i][j].tVertex[0][1], strip[i][j].tVertex[0][1]);
    				maxYt=Math.max(strip[i][j].tVertex[0][1], strip[i][j].tVertex[0][1]);
    			}
    			shapes[i][j]=new GeneralPath();
    			((GeneralPath)shapes[i][j]).moveTo(minXt-size,maxYt+size);
    			((GeneralPath)shapes[i][j]).lineTo(maxXt+size,maxYt+size);
    			((GeneralPath)shapes[i][j]).lineTo(maxXt+size,minYt-size);
    			((GeneralPath)shapes[i][j]).lineTo(minXt-size,minYt-size);
    			((GeneralPath)shapes[i][j]).lineTo(minXt-size,maxYt+size);
    		}
    		
    	}
		return shapes;
		
	}
    
    /**
     * Returns {series, category} of the first point, series by series, whose box contains (x, y),
     * or null when none does or there are fewer than two categories. Points before the last use
     * inSide on their own strip; the last point is tested once per series, after its predecessor,
     * against the final strip's end edge.
     */
    public int[] search(int x,int y){
    
    	if(categoryCount<2)
			return null;
    	
		int[] return_value=new int[2];
		float size=5;
		float maxXt, maxYt, minXt, minYt;
		
		for(int i=0;i<seriesCount;i++){
    		for (int j=0;j<categoryCount-1;j++){
    			if(inSide(i, j, x, y)){
    				return_value[0]=i;
    				return_value[1]=j;
    				return return_value; 
    				}
    		
    			// The last category point is checked against the end of the last strip.
    			if(j==categoryCount-2){
    				minXt=strip[i][j].tVertex[1][0];
    				maxXt=strip[i][j].tVertex[2][0];
    				minYt=strip[i][j].tVertex[1][1];
    				maxYt=strip[i][j].tVertex[1][1]+size;
    				// X spans the end edge grown by 5; y runs from vertex 1's y minus 5 to plus
    				// 10, e.g. y 200 accepts 195 to 210.
    				if(x>=minXt-size && x<=maxXt+size && y<=Math.max(minYt+size, maxYt+size) && y>=Math.min(minYt-size, maxYt-size)){
        				return_value[0]=i;
        				return_value[1]=j+1;
        				return return_value;    				
    				}
    			}
    		}
    	}
    	return null;
    }
   
    public Shape getShapeBySeries(int series){
    	return null;
    }
	
    /**
     * Category indexes a strip, so it must be below categoryCount - 1; the last point has no strip
     * of its own.
     */
    public Shape getShapeByItem(int series,int category){
    	return strip[series][category].toHtml();
    }
    
    /**
     * Main constructors.
     * @param dataSet data set.
     * @param paper Paper object.
     */
    Graph3DAreaSt(ChartDataSet dataSet,
                   Chart3DPaper paper){
        super(dataSet, paper);
        this.dataSet=dataSet;
        this.intType=paper.getIntType();
        this.paper=paper;
        this.categoryCount=dataSet.getCategorySize();
        seriesCount=dataSet.getSeriesSize();
        // One fill pattern per series, indexed by series in the strips and face painters.
        this.pattern=paper.getChartPlatform().getFillPatternByArarry(0);

  	   // The property is a percentage, so 40 becomes 0.4.
  	   this.fillTransparency=paper.getProperties().getObject().getFillTransparent()/100.f;
    }

    /**
     * does the real work of painting the surface
     * @param g the Graphics context for painting
     */
    public void paint(Graphics2D g) {

		if(categoryCount<2)
			return;
		
    	// Top strips come from the last series only, the same series whose end heights init keeps
    	// for threshold classification.
    	int yIndex=seriesCount-1;
    	int a;
    	// First pass over segments in inner order: one threshold band, then threshold lines, base
    	// and top surfaces in an order set by bit 3 of the shown-face mask.
    	for (int i=0;i<categoryCount-1;i++){
			a=i;
			if(!this.innerAscending){
				// Reverses the order, e.g. with 5 categories i = 0 gives segment 3.
				a=categoryCount-i-1-1;
			}
    		for (int z=0;z<thresholdCount;z++){
            	// Band 1 is drawn here when outerAscending is false and band 0 in the last pass;
            	// the two swap when it is true.
            	if(!outerAscending){
            		areas[a][z][1].drawArea(g,0);
            	}else{  		
            		areas[a][z][0].drawArea(g,0);
            	}   
    		}
            // With bit 3 set, groups 2 and 3 come before base and top, then groups 1 and 0; the
            // other branch runs the same steps in exactly reverse order.
            if(((paper.getShownFace()>>3)&1)==1){
        		for (int z=0;z<thresholdCount;z++){
        			for (int n=0;n<contourCounts[a][z][2];n++){
        				// Group 2 starts after groups 3, 1 and 0.
        				areas[a][z][2].drawArea(g,n+contourCounts[a][z][0]+contourCounts[a][z][1]+contourCounts[a][z][3]);
        			}
                	for (int n=0;n<contourCounts[a][z][3];n++){
    					areas[a][z][2].drawArea(g,n);
    				}
    			}
                bottom[0][a].drawAreaSurface(g,draw);
                strip[yIndex][a].drawAreaSurface(g,draw);
        		for (int z=0;z<thresholdCount;z++){
                	for (int n=0;n<contourCounts[a][z][1];n++){
        					areas[a][z][2].drawArea(g,n+contourCounts[a][z][3]);
                	}
                	for (int n=0;n<contourCounts[a][z][0];n++){
    					areas[a][z][2].drawArea(g,n+contourCounts[a][z][1]+contourCounts[a][z][3]);
                	}
        		}
            }else{
        		for (int z=0;z<thresholdCount;z++){
                	for (int n=0;n<contourCounts[a][z][0];n++){
    					areas[a][z][2].drawArea(g,n+contourCounts[a][z][1]+contourCounts[a][z][3]);
                	}
                	for (int n=0;n<contourCounts[a][z][1];n++){
    					areas[a][z][2].drawArea(g,n+contourCounts[a][z][3]);
                	}
            	}
                strip[yIndex][a].drawAreaSurface(g,draw);
                bottom[0][a].drawAreaSurface(g,draw);
        		for (int z=0;z<thresholdCount;z++){
                	for (int n=0;n<contourCounts[a][z][3];n++){
    					areas[a][z][2].drawArea(g,n);
                	}
                	for (int n=0;n<contourCounts[a][z][2];n++){
    					areas[a][z][2].drawArea(g,n+contourCounts[a][z][1]+contourCounts[a][z][0]+contourCounts[a][z][3]);
                	}
            	}
            }
    	}

    	// End and side faces of every series, last series first, drawn after all segment surfaces.
    	for(int i=seriesCount-1;i>=0;i--){
            paintInnerFace(g,i);
            paintOuterFace(g,i);
        }
    	
    	// Last pass draws the other threshold band over everything painted before.
    	for (int i=0;i<categoryCount-1;i++){
			a=i;
			if(!this.innerAscending){
				a=categoryCount-1-i-1;
			}
    		for (int z=0;z<thresholdCount;z++){
            	if(!outerAscending){
            		areas[a][z][0].drawArea(g,0);
            	}else{
            		areas[a][z][1].drawArea(g,0);
            	}        		
    		}
    	}
    }

    /**
     * Set compass.
     * @param compass compass
     */
    public void setCompass(ChartCompass compass){
        this.compass=compass;
    }
    
    /**
     * Fills the end face of a series.
     * @param g graphic object
     * @param x series index
     */
    protected void paintInnerFace(Graphics2D g,int x) {
    	
		// Quad between top and base strip at one ribbon end: the first strip's start edge when
		// innerAscending is false, else the last strip's end edge.
		int index=strip[x].length-1;
		drawAreaSurface.reset();
		if(!innerAscending){
			drawAreaSurface.moveTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
			drawAreaSurface.lineTo(strip[x][0].tVertex[0][0],strip[x][0].tVertex[0][1]);
			drawAreaSurface.lineTo(strip[x][0].tVertex[3][0],strip[x][0].tVertex[3][1]);
			drawAreaSurface.lineTo(bottom[x][0].tVertex[3][0],bottom[x][0].tVertex[3][1]);
			drawAreaSurface.lineTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
		}else{
			drawAreaSurface.moveTo(bottom[x][index].tVertex[1][0],bottom[x][index].tVertex[1][1]);
			drawAreaSurface.lineTo(strip[x][index].tVertex[1][0],strip[x][index].tVertex[1][1]);
			drawAreaSurface.lineTo(strip[x][index].tVertex[2][0],strip[x][index].tVertex[2][1]);
			drawAreaSurface.lineTo(bottom[x][index].tVertex[2][0],bottom[x][index].tVertex[2][1]);
			drawAreaSurface.lineTo(bottom[x][index].tVertex[1][0],bottom[x][index].tVertex[1][1]);
		}
	       if(pattern[x]!=null)
	            pattern[x].fill(g,drawAreaSurface);

	       // Rereads draw from properties; paintOuterFace, called right after this in paint, uses
	       // the value.
	       draw=paper.getProperties().getObject().isContour();
	       
	       if(draw) {
	    	   drawArea.draw(g,drawAreaSurface);	    	   
	       }
   }
    
    void locate() {
    	
    }
    
    /**
     * Reads bit 5 of the shown-face mask; updateFaces calls it after each transform.
     */
    private void updateOuterAscending() {
        if (((paper.getShownFace()>>5)&1) == 1) {
            outerAscending = true;
        } else {
            outerAscending = false;
        }
    }
    
    /**
     * Tests whether a point lies near the top of a strip.
     * @param s Series index
     * @param c Category index
     * @param x x coordinate
     * @param y y coordinate
     * @return True is included otherwise false.
     */
    public boolean inSide(int s,int c, int x, int y){
		// X runs from vertex 0's x minus 5 to vertex 3's x plus 5; y from vertex 0's y minus 5 to
		// plus 10, e.g. y 200 accepts 195 to 210.
		float size=5;
		float minXt, maxXt, minYt, maxYt;
		minXt=strip[s][c].tVertex[0][0];
		maxXt=strip[s][c].tVertex[3][0];
		minYt=strip[s][c].tVertex[0][1];
		maxYt=strip[s][c].tVertex[0][1]+size;
		if(x>=minXt-size && x<=maxXt+size && y<=Math.max(maxYt+size, minYt-size) && y>=Math.min(maxYt+size, minYt-size)){
			return true;
		}else{
			return false;
		}
	}

    /**
     * Returns as an Area the side profile paintOuterFace paints for series x: from the base start,
     * along the top vertices (0 or 3 by outerAscending) of every strip, to the last strip's end,
     * down to the base and back.
     */
    protected Area outerFaceCover(int x) {
                  
	int index=strip[x].length-1;
		
		   drawAreaSurface.reset();
			if(!outerAscending){
				drawAreaSurface.moveTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
			for (int i=0;i<=index;i++)
				drawAreaSurface.lineTo(strip[x][i].tVertex[0][0],strip[x][i].tVertex[0][1]);
			drawAreaSurface.lineTo(strip[x][index].tVertex[1][0],strip[x][index].tVertex[1][1]);
				drawAreaSurface.lineTo(bottom[x][index].tVertex[1][0],bottom[x][index].tVertex[1][1]);
				drawAreaSurface.lineTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
		}else{
			drawAreaSurface.moveTo(bottom[x][0].tVertex[3][0],bottom[x][0].tVertex[3][1]);
			for (int i=0;i<=index;i++)
				drawAreaSurface.lineTo(strip[x][i].tVertex[3][0],strip[x][i].tVertex[3][1]);
			drawAreaSurface.lineTo(strip[x][index].tVertex[2][0],strip[x][index].tVertex[2][1]);
				drawAreaSurface.lineTo(bottom[x][index].tVertex[2][0],bottom[x][index].tVertex[2][1]);
				drawAreaSurface.lineTo(bottom[x][0].tVertex[3][0],bottom[x][0].tVertex[3][1]);
		}

	return new Area(drawAreaSurface);
}

    /**
     * Projects every top and base strip and all three threshold pieces per segment and threshold,
     * then rereads both direction flags so they follow the latest view; init must have built the
     * arrays.
     */
    void transform(ChartMatrix matrix) {
    	
		if(categoryCount<2)
			return;
    	
        for(int i=0;i<seriesCount;i++){
        	if(strip[i]!=null){
        		for (int j=0;j<strip[i].length;j++){
                	strip[i][j].transform(matrix);
                	bottom[i][j].transform(matrix);
        		}
        	}
        }
        
        for (int j=0;j<categoryCount-1;j++){
        		for (int z=0;z<thresholdCount;z++){
    				for (int y=0;y<3;y++){
                    	areas[j][z][y].transform(matrix);
    				}
           	}
        }
        
        updateFaces();
        
    }

    /**
     * Area of the same end cap paintInnerFace fills, chosen by innerAscending.
     */
    protected Area innerFaceCover(int x) {
      	
		int index=strip[x].length-1;
    			drawAreaSurface.reset();
    			if(!innerAscending){
    				drawAreaSurface.moveTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
    				drawAreaSurface.lineTo(strip[x][0].tVertex[0][0],strip[x][0].tVertex[0][1]);
    				drawAreaSurface.lineTo(strip[x][0].tVertex[3][0],strip[x][0].tVertex[3][1]);
    				drawAreaSurface.lineTo(bottom[x][0].tVertex[3][0],bottom[x][0].tVertex[3][1]);
    				drawAreaSurface.lineTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
    			}else{
    				drawAreaSurface.moveTo(bottom[x][index].tVertex[1][0],bottom[x][index].tVertex[1][1]);
    				drawAreaSurface.lineTo(strip[x][index].tVertex[1][0],strip[x][index].tVertex[1][1]);
    				drawAreaSurface.lineTo(strip[x][index].tVertex[2][0],strip[x][index].tVertex[2][1]);
    				drawAreaSurface.lineTo(bottom[x][index].tVertex[2][0],bottom[x][index].tVertex[2][1]);
    				drawAreaSurface.lineTo(bottom[x][index].tVertex[1][0],bottom[x][index].tVertex[1][1]);
    			}
    		
    			return new Area(drawAreaSurface);
    }

	/**
	 * Union of every top and base strip surface of series a, visited in inner order; bit 3 of the
	 * shown-face mask and areaSurface pick which of each pair is added first.
	 */
	protected Area bottomCover(int a) {
		Area rv=new Area();
		int c;
		for(int i=0;i<strip[a].length;i++){
			c=i;
			if(!innerAscending){
				c=strip[a].length-i-1;
			}
			
			  if(((paper.getShownFace()>>3)&1)==1){
				  if(areaSurface[a][c]){
					  rv.add(strip[a][c].areaSurface());
					  rv.add(bottom[a][c].areaSurface());
				  }else{
					  rv.add(bottom[a][c].areaSurface());
					  rv.add(strip[a][c].areaSurface());
				  }					  
			  }else{
				  if(areaSurface[a][c]){
					  rv.add(bottom[a][c].areaSurface());
					  rv.add(strip[a][c].areaSurface());
				  }else{
					  rv.add(strip[a][c].areaSurface());
					  rv.add(bottom[a][c].areaSurface());
				  }					  
			  }
		}
	return rv;
	}

	/**
	 * Sets both direction flags from the current shown-face mask.
	 */
	private void updateFaces(){
    	updateInnerAscending();    
    	updateOuterAscending();
	}

@Override
public void init() {

	drawAreaSurface=new GeneralPath();
	
    draw=paper.getProperties().getObject().isContour();    
	drawArea=properties.getContourPen();

	if(this.categoryCount<2)
		return;
    	
	setCompass(paper.getCompass());
	
	// One strip per gap between neighbouring categories, so 5 categories give 4 strips per series.
	strip=new Chart3DStrip[seriesCount][categoryCount-1];
	bottom=new Chart3DStrip[seriesCount][categoryCount-1];
	areas=new Chart3DStrip[categoryCount-1][thresholdCount][3];
	// Fresh array, so group 3, which the loop below never resets, starts at 0.
	contourCounts=new int[categoryCount-1][thresholdCount][4];
	unit=paper.getUnit();
	
	// Strip thickness is 20, capped at the depth unit; footSeam centres it, e.g. depth 30 gives
	// thickness 20 and footSeam 20.
	float thickness= 20;
	
	if(thickness>unit[2]){
		thickness=unit[2];
	}
	
	float zero=0;
	float originY=paper.getOriginY();
	float categoryUnit=unit[0];
	float seriesUnit=zero;
	float footSeam=unit[2]-thickness/2;

	    absValues=new float[seriesCount][categoryCount];
	    
	    areaSurface=new boolean[seriesCount][categoryCount-1];
	    
	    for(int i=0;i<seriesCount;i++){
	    	for (int j=0;j<categoryCount;j++){
	    	// Requires a Chart1DDataSet; a null value counts as 0.
	    	Number n=((Chart1DDataSet)dataSet).getValue(i, j);
	    	float absValue;
	    	if(n==null){
	    		absValue=0;
	    	}else{
	    		absValue=Math.abs(n.floatValue());
	    	}
	    	absValues[i][j]=absValue;
	    	}
	    }
	
		   //note:property for threshold line
		  if(paper.getProperties().getObject().isShowThresholdLine()){
			   	   // The two threshold flags give 2, 1 or 0 thresholds; with only the second flag
			   	   // set, its value and color go in slot 0.
			   	   if (paper.getProperties().getObject().isShowThresholdLine2()){
		   thresholdCount=2;
		   thresholdValues=new float[thresholdCount];
		   thresholdColors=new Color[thresholdCount];
		   thresholdValues[0]=paper.getProperties().getObject().getThresholdValue();
		   thresholdValues[1]=paper.getProperties().getObject().getThresholdValue2();
		   thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor();
		   thresholdColors[1]=paper.getProperties().getObject().getThresholdLineColor2();

		   }else{
				   thresholdCount=1;
				   thresholdValues=new float[thresholdCount];
				   thresholdColors=new Color[thresholdCount];
				   thresholdValues[0]=paper.getProperties().getObject().getThresholdValue();
				   thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor();
		   }
			  }else{
				  if (paper.getProperties().getObject().isShowThresholdLine2()){
				   thresholdCount=1;
				   thresholdValues=new float[thresholdCount];
				   thresholdColors=new Color[thresholdCount];
				   thresholdValues[0]=paper.getProperties().getObject().getThresholdValue2();
				   thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor2();
				  }else{
					  thresholdCount=0;
					   thresholdValues=new float[thresholdCount];
					   thresholdColors=new Color[thresholdCount];
				  }
		   }
		   
		  float alike;

		  // Sort thresholds ascending, keeping their colors in step.
		  for (int z=0;z<thresholdCount;z++){
			  // Swap sort into ascending order; colors swap with values so each keeps its color,
			  // e.g. 80 and 30 become 30 and 80.
			  alike=0;
			  for(int y=z;y<thresholdCount;y++){
				  if(thresholdValues[z]>thresholdValues[y]){
					  alike=thresholdValues[y];
					  thresholdValues[y]=thresholdValues[z];
					  thresholdValues[z]=alike;
					  Color keepVarColor=thresholdColors[y];
					  thresholdColors[y]=thresholdColors[z];
					  thresholdColors[z]=keepVarColor;
				  }
			  }
		  }
		  
		  float[] thresholdPos=new float[thresholdCount];
		   
		   //note:threshold lines
		   for (int z=0;z<thresholdCount;z++){
		   // Threshold converted to screen length like a data height; a nonzero result below 2 is
		   // raised by 3, e.g. 1.5 becomes 4.5.
		   thresholdPos[z]=paper.availableLength((thresholdValues[z])*unit[1]);
		   if(thresholdPos[z]<2 && thresholdPos[z]!=0){
				thresholdPos[z]=thresholdPos[z]+3;
			   }
		   }
		   
		  //note:threshold areas
		  
		   float midDepth=0;
		   
		   float s=0;
		   
		   float t=0;
		   
		   float u=0;
		   
		   float q=0;
		   
		   float r=0;
		   
		   // A segment's two end heights; each series overwrites them, so after the loop they hold
		   // the last series, the one paint draws on top.
		   float[][] tmpThresholdPos=new float[categoryCount-1][2];

		   for (int i=0;i<categoryCount-1;i++){
			   tmpThresholdPos[i][0]=0;
			   tmpThresholdPos[i][1]=0;
		   }
	
		for (int i=0;i<seriesCount;i++) {
			
			float footSeamEnd=footSeam;
			
			for (int j=0;j<categoryCount-1;j++){
				
            	float cY=absValues[i][j]*unit[1];
            	
            	float cYNext=absValues[i][j+1]*unit[1];

            	// Strip j spans x from j to j+1 segment widths, e.g. width 40 and j 2 give 80 to
            	// 120; seriesUnit carries the end to the next strip and resets per series.
            	float tmpX=seriesUnit+categoryUnit;
            	
            	strip[i][j]=new Chart3DStrip(pattern[i],draw,drawArea);
            	strip[i][j].setAreaSurfaceVertex(seriesUnit, paper.availableLength(cY), footSeam, tmpX, paper.availableLength(cYNext), footSeamEnd, thickness);
            	        	
            	bottom[i][j]=new Chart3DStrip(pattern[i],draw,drawArea);
            	// Base strip at the origin line across the same span.
            	bottom[i][j].setAreaSurfaceVertex(seriesUnit, paper.availableOriginY(originY), footSeam, tmpX, paper.availableOriginY(originY), footSeamEnd, thickness);
               	seriesUnit=tmpX;
               	
               	   tmpThresholdPos[j][0]=cY;
                   tmpThresholdPos[j][1]=cYNext;
                }
            seriesUnit=zero;
            	}       	       
	    
       for (int i=0;i<categoryCount-1;i++){
       	
       	float startHeight=paper.availableLength(tmpThresholdPos[i][0]);
        	
       	float endHeight=paper.availableLength(tmpThresholdPos[i][1]);
       	
       	// Three pieces per threshold, sharing the first series' pattern and the threshold's color
       	// with fillTransparency.
       	for (int j=0;j<thresholdCount;j++){
       	
	       	contourCounts[i][j][0]=0;
	       	
	       	contourCounts[i][j][1]=0;
	    
	       	contourCounts[i][j][2]=0;

           	 areas[i][j][0]=new Chart3DStrip(pattern[0],draw,drawArea);
           	 
           	areas[i][j][1]=new Chart3DStrip(pattern[0],draw,drawArea);

           	areas[i][j][2]=new Chart3DStrip(pattern[0],draw,drawArea);
           	
           	 areas[i][j][0].setThresholdColor(thresholdColors[j],fillTransparency);
           	 
           	areas[i][j][1].setThresholdColor(thresholdColors[j],fillTransparency);

           	areas[i][j][2].setThresholdColor(thresholdColors[j],fillTransparency);

		}
       	
       	// Falling segment crossed by the threshold: the line runs from the crossing to the segment
       	// end, e.g. start 100, end 50, threshold 75, width 40, i 2 give fraction 0.5, start x 100,
       	// length 20. It counts in group 1 above originY; otherwise a full-width line in group 3
       	// only when the end is at or below originY.
       	for (int j=0;j<thresholdCount;j++){
           	if(thresholdPos[j]<=startHeight && thresholdPos[j]>endHeight){
           		if(thresholdPos[j]>originY){
           			 areas[i][j][2].setLineVertex1(i*unit[0]+(thresholdPos[j]-startHeight)/(endHeight-startHeight)*unit[0], thresholdPos[j], unit[2]-thickness/2, s, thickness,unit[0]-(thresholdPos[j]-startHeight)/(endHeight-startHeight)*unit[0]);	
       			contourCounts[i][j][1]++;	
       		}else{
       			if(endHeight<=originY){
       				 areas[i][j][2].setLineVertex1(unit[0]*i, thresholdPos[j], unit[2]-thickness/2, s, thickness,unit[0]);	
               			contourCounts[i][j][3]++;
       			}
       		}
           	}else if(thresholdPos[j]>startHeight && thresholdPos[j]<=endHeight){
           		if(thresholdPos[j]>originY){
          			 areas[i][j][2].setLineVertex1(unit[0]*i, thresholdPos[j], unit[2]-thickness/2, s, thickness,(thresholdPos[j]-startHeight)/(endHeight-startHeight)*unit[0]);	
          			contourCounts[i][j][1]++;	

           		}else{
           			if(startHeight<=originY){
             				 areas[i][j][2].setLineVertex1(unit[0]*i, thresholdPos[j], unit[2]-thickness/2, s, thickness,unit[0]);	
            			   contourCounts[i][j][3]++;
                	}
           		}
           	}
       	}
       	
       	// A threshold past both end heights and originY, or equal to both ends, gets a full-width
       	// line in group 0; these cases exclude the ones above, so each threshold adds at most one
       	// line per segment.
       	for (int j=0;j<thresholdCount;j++){
           	if(thresholdPos[j]>startHeight && thresholdPos[j]>endHeight && thresholdPos[j]>originY){
           		 areas[i][j][2].setLineVertex1(unit[0]*i, thresholdPos[j], unit[2]-thickness/2, s, thickness,unit[0]);	
       			contourCounts[i][j][0]++;	
           	}else if(thresholdPos[j]==startHeight && thresholdPos[j]==endHeight){
              		 areas[i][j][2].setLineVertex1(unit[0]*i, thresholdPos[j], unit[2]-thickness/2, s, thickness,unit[0]);	
           			contourCounts[i][j][0]++;	
           	}
     	}
       	
       	// Full-width bands at the threshold for both depth settings, set for every threshold
       	// whatever the crossing test found.
       	for (int j=0;j<thresholdCount;j++){
       	 areas[i][j][0].setLineVertex1(unit[0]*i, thresholdPos[j],s, s, unit[2]-thickness/2, unit[0]);	
       	 areas[i][j][1].setLineVertex1(unit[0]*i, thresholdPos[j], unit[2]+thickness/2, s, unit[2]-thickness/2, unit[0]);	
       	}
       	
       }
}

	/**
	 * Bit 0 of the shown-face mask clears innerAscending.
	 */
	private void updateInnerAscending() {
		if ((paper.getShownFace()&1) == 1) {
			innerAscending = false;
		} else {
			innerAscending = true;
		}
	}

/**
 * Fills and outlines the side profile of series x, the same path outerFaceCover returns; uses draw
 * as last set, which paintInnerFace refreshes just before in paint.
 */
protected void paintOuterFace(Graphics2D g,int x) {
	
	int index=strip[x].length-1;
	drawAreaSurface.reset();
	if(!outerAscending){
		drawAreaSurface.moveTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
		for (int i=0;i<=index;i++)
			drawAreaSurface.lineTo(strip[x][i].tVertex[0][0],strip[x][i].tVertex[0][1]);
		drawAreaSurface.lineTo(strip[x][index].tVertex[1][0],strip[x][index].tVertex[1][1]);
		drawAreaSurface.lineTo(bottom[x][index].tVertex[1][0],bottom[x][index].tVertex[1][1]);
		drawAreaSurface.lineTo(bottom[x][0].tVertex[0][0],bottom[x][0].tVertex[0][1]);
	}else{
		drawAreaSurface.moveTo(bottom[x][0].tVertex[3][0],bottom[x][0].tVertex[3][1]);
		for (int i=0;i<=index;i++)
			drawAreaSurface.lineTo(strip[x][i].tVertex[3][0],strip[x][i].tVertex[3][1]);
		drawAreaSurface.lineTo(strip[x][index].tVertex[2][0],strip[x][index].tVertex[2][1]);
		drawAreaSurface.lineTo(bottom[x][index].tVertex[2][0],bottom[x][index].tVertex[2][1]);
		drawAreaSurface.lineTo(bottom[x][0].tVertex[3][0],bottom[x][0].tVertex[3][1]);
	}
	
	if(pattern[x]!=null)
			pattern[x].fill(g, drawAreaSurface);

	if(draw) {
		drawArea.draw(g, drawAreaSurface);
	}
}

    }
