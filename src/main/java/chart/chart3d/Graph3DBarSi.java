/*
 * Builds and draws a 3D bar chart in which every value of a series-by-category data set becomes a
 * ChartCube, optionally cut by up to two horizontal threshold planes. init reads the values and
 * threshold settings, then lays out each cube's vertices. transform applies a view matrix to all
 * cubes and re-reads orientation flags from bits of the paper's shown-face mask. paint and search
 * then walk the same [series][category] grid in opposite orders. init must run before transform,
 * paint, search or any shape query, because it allocates cubes, negative and values.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DBarSi extends Chart3DObject {
	ChartDataSet chartDataSet;
    Chart3DPaper paper;
    protected int[] grpIdx;
    protected int[][] barIdx;

    protected boolean contour;
    private ChartPenStyle contourPen;
    private ChartCompass compass;

    /**
     * One cube per bar, indexed [series][category] like negative and values; filled only by init.
     */
    ChartCube[][] cubes;
    boolean[][] negative;
	/**
	 * Six-bit visible-face mask for the cube currently being drawn or hit-tested, overwritten for
	 * each cube.
	 */
	int faceBits;
	protected ChartMatrix tempM = new ChartMatrix();
	
	private boolean sortFlag;
	/**
	 * Set from bit 0 of the shown-face mask (bit set means not reversed); decides which end of the
	 * grid paint and search start from.
	 */
	private boolean reversed;
    /**
     * Set from bit 3 of the shown-face mask; chooses which of the cube's two drawing routines
     * positive and negative bars use.
     */
    private boolean chartPlatformFlag;
    int[] intTypes;
	protected ChartMatrix matrix;	
    protected int col;
    protected int row;
    protected int numofTicks;
    protected ChartFillPattern[] pattern;
    float[] unit;
    float[][] values;
    /**
     * Number of active threshold planes, 0 to 2, chosen in init; after init thresholds is
     * ascending and thresholdColors is kept in step with it.
     */
    int thresholdCount = 2;
    float thresholds[] ;
    Color[] thresholdColors ;
	/**
	 * Fill opacity for threshold planes, from 0 to 1; the constructor replaces this default with
	 * the configured percentage.
	 */
	float transparency = 0.6f;
    
	/**
	 * Returns the outline of every bar, indexed [series][category], by calling getShapeByItem for
	 * each cell; needs init to have built the cubes.
	 */
	public Shape[][] getItemShapes(int series)
    {
    	Shape[][] shapes = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				shapes[i][j] = getShapeByItem(i, j);
			}
		}
		return shapes;
    }

    /**
     * Returns {series, category} of the first bar whose outline contains (x, y), or null when none
     * does. Cells are visited in the reverse of paint's order, so where bars overlap the one drawn
     * last, which sits on top, wins.
     */
    public int[] search(int x, int y) {
        int[] hit = new int[2];

    	for(int k=0; k<col; k++){
    		int colIndex = k;
    		if(reversed)
    			colIndex = col - k - 1;
    		for(int i=0; i<row; i++){
                int _i = i;
                if (reversed)
                    _i = row - i - 1;
                // Faces here come from the paper's global mask rather than per cube as in paint,
                // and are mirrored for negative bars before the hit test.
                faceBits = paper.getShownFace();
                if (negative[_i][colIndex])
                	reverseFaceBits();
        		if (cubes[_i][colIndex].inBar(_i, colIndex, x, y)) {
        			hit[0] = _i;
        			hit[1] = colIndex;
        			return hit;
        		}
    		}
    	}
    	return null;
    }

    public Shape getShapeByItem(int series, int category)
    {
    	return cubes[series][category].buildOutline();
    }
    
    /**
     * col is the category count and row the series count, which size every grid below. The
     * configured fill transparency is a percentage, so 60 becomes 0.6.
     */
    Graph3DBarSi(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
        chartDataSet = dataset;
        intTypes = paper.getIntType();
        this.paper = paper;
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        transparency = paper.getProperties().getObject().getFillTransparent() / 100.0f;
    }

    /**
     * Draws every bar back to front: when not reversed it starts from the last category and last
     * series, otherwise from the first.
     */
    public void paint(Graphics2D g2d) {
   		for(int k=0; k<col; k++){
    		int colIndex = k;
    		if(!reversed)
    			colIndex = col - k - 1;
    		for(int i=0; i<row; i++){
                int _i = i;
                if (!reversed)
                    _i = row - i - 1;

                // Visible faces are computed by the compass from this cube's transformed vertices;
                // since a negative bar extends the other way from its base, each pair of opposite
                // faces is swapped.
                this.faceBits = compass.shownFace(cubes[_i][colIndex].tVertex, 0);
                if (negative[_i][colIndex])
                	reverseFaceBits();

                // With one group per bar and axes not turned, the pattern follows the category;
                // otherwise it follows the series, as set in init. The pattern array must
                // therefore hold at least col or row entries respectively.
                if (dataset.getChartDataSetModel().isOneGroupForBar()&&!dataset.getChartDataSetModel().isTurnedXZ()) {
                    cubes[_i][colIndex].setPattern(pattern[colIndex]);
                }
                else 
                    cubes[_i][colIndex].setPattern(pattern[_i]);
                
                // When bit 3 is set, positive bars use drawInOrder and negative bars draw2;
                // otherwise the routines are swapped. The boolean passed is true only for
                // non-negative values.
                if (chartPlatformFlag) {
                	if (!negative[_i][colIndex]) {                
						cubes[_i][colIndex].drawInOrder(g2d, faceBits, contour,true,contourPen);
                	}	
                	else {
                		cubes[_i][colIndex].draw2(g2d, faceBits, contour,false,contourPen);
                	}
                }
                else {
                	if (!negative[_i][colIndex]) {                		                		
                		cubes[_i][colIndex].draw2(g2d, faceBits, contour,true,contourPen);
                	}	
                	else {
                		cubes[_i][colIndex].drawInOrder(g2d, faceBits, contour,false,contourPen);
                	}                	
                }
            }
        }
    }
    
    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

	void locate() {
    }
    
    /**
     * Mirrors bit 5 of the shown-face mask; a mask of 32 sets sortFlag.
     */
    private void updateSortFlag() {
        int state = paper.getShownFace();
        int faceState = state>>5&1;
        if (faceState == 1) {
            sortFlag = true;
        }
        else
            sortFlag = false;
    }
    
    /**
     * Mirrors bit 3 of the mask; a mask of 8 sets chartPlatformFlag, which swaps drawing routines
     * in paint.
     */
    private void updateChartPlatformFlag() {
        int state = paper.getShownFace();
        int faceState = (state>>3)&1;
        if (faceState == 1) {
            chartPlatformFlag = true;
        }
        else
            chartPlatformFlag = false;
    }

    /**
     * Moves every cube by the view matrix and refreshes its x unit, then re-reads the orientation
     * flags so the next paint or search uses the new view.
     */
    void transform(ChartMatrix matrix) {
        for (int i = 0; i < row; i++)
            for (int j = 0; j < col; j++) {
                cubes[i][j].transform(matrix);
                cubes[i][j].updateXUnit();
            }
        updateFlags();
    }
    
    // Swaps each pair of opposite face bits (0<->1, 2<->3, 4<->5)
    private void reverseFaceBits() {
    	// Example: faceBits 0b000101 (faces 0 and 2) becomes 0b001010 (faces 1 and 3). Bits are
    	// rebuilt from bit 5 down with a left shift after each except the last, so result bit k
    	// takes the old bit of its partner.
    	int[] bits = new int[6];
    	for(int k=0; k<6; k++)
    		bits[k] = (this.faceBits>>k)&1;
    	this.faceBits = 0;
    	for(int k=5; k>=0; k--){
    		int index;
    		if(k%2==0)
    			index = k + 1;
    		else
    			index = k - 1;
    		this.faceBits += bits[index];
    		if(k != 0)
    			this.faceBits <<= 1;
    	}
    }
 
	/**
	 * Always returns null; no series-wide shape is built.
	 */
	public Shape getShapeBySeries(int idx) {
		return null;
	}
            

    /**
     * All three flags read the same shown-face mask from the paper.
     */
    private void updateFlags(){
        updateReversedFlag();
        updateSortFlag();
        updateChartPlatformFlag();
    }

    /**
     * Builds all cubes. Each category occupies unit[0] along x, split into row+1 parts: each
     * series bar is one part wide and the spare part becomes half-part margins. Example:
     * unit[0]=90 and row=2 give length 30 and head 45, so in the first category series 0 spans x
     * 15–45 and series 1 spans 45–75.
     */
    public void init(){
        setCompass(paper.getCompass());
        contour = paper.getProperties().getObject().isContour();
        contourPen = properties.getContourPen();
        cubes = new ChartCube[row][col];
        values = new float[row][col];        
        negative = new boolean[row][col];
        unit = paper.getUnit();
        float length = unit[0] / (row + 1);
        float head = unit[0] - length * row + length / 2;
        // Bars are unit[2]/2 deep and centred on z=unit[2]: with u=unit[2], z=1.25u, so each bar
        // spans z 0.75u to 1.25u, while the threshold planes span 0 to 2u.
        float wide = unit[2] / 2;
        float current_w;
        float y = paper.getOriginY();
        float height;
        float z = unit[2] + wide / 2;
        float z1 = 0;
        
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
            	// The data set must be a Chart1DDataSet. A null value is drawn as a zero bar and
            	// marked as a null bar later; only values below zero are flagged negative.
            	Number obj = ((Chart1DDataSet) dataset).getValue(i, j);
            		
            	if (obj == null) {
            		values[i][j] = 0;
            	}
            	else {
            		values[i][j] = obj.floatValue();
                	if (values[i][j] < 0)
                		negative[i][j] = true;
            	}
            }
        }
        
        // Keeps up to two threshold lines depending on which are switched on; with neither, the
        // arrays are empty and the threshold loops below do nothing.
        if(paper.getProperties().getObject().isShowThresholdLine() && paper.getProperties().getObject().isShowThresholdLine2()){
        	thresholdCount = 2;
        	thresholds = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        	thresholds[0] = paper.getProperties().getObject().getThresholdValue();
        	thresholds[1] = paper.getProperties().getObject().getThresholdValue2();
        	thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
        	thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
        }else if(paper.getProperties().getObject().isShowThresholdLine()){
        	thresholdCount = 1;
        	thresholds = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        	thresholds[0] = paper.getProperties().getObject().getThresholdValue();
        	thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
        }else if(paper.getProperties().getObject().isShowThresholdLine2()){
        	thresholdCount = 1;
        	thresholds = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        	thresholds[0] = paper.getProperties().getObject().getThresholdValue2();
        	thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
        }else{
        	thresholdCount = 0;
        	thresholds = new float[thresholdCount];
        	thresholdColors = new Color[thresholdCount];
        }
   		
        // Sorts thresholds ascending and moves colours with them; for example 80 and 50 become 50
        // and 80 with their colours swapped.
        for(int i = 0;i<thresholdCount;i++){
        	float temp = 0.0f;
        	Color colorTemp = null;
        	for(int j = i;j<thresholdCount;j++){
        		if(thresholds[i]>thresholds[j]){
        			temp = thresholds[j];
        			thresholds[j] = thresholds[i];
        			thresholds[i] = temp;
        			colorTemp = thresholdColors[j];
        			thresholdColors[j] = thresholdColors[i];
        			thresholdColors[i] = colorTemp;
        		}
        	}
        }
        
        float[] thresholdLineWide = new float[thresholdCount];
        for(int j = 0;j<thresholdCount;j++){
        	// Thresholds are scaled by unit[1] and mapped to paper y like bar heights. Any nonzero
        	// result below 2, negatives included, is raised by 3, so 1.5 becomes 4.5.
        	thresholdLineWide[j] = paper.availableLength(thresholds[j] * unit[1]);
        	if(thresholdLineWide[j]<2&&thresholdLineWide[j]!=0)
        		thresholdLineWide[j]+=3;
        }
        
        for (int i = 0; i < row; i++) {
        	// current_h is the right edge of this series' bar in the first category and current_w
        	// its left edge; both advance one length per series and one unit[0] per category.
        	current_w = head - length;
            float current_h = head;
        	
			for(int k=0; k<i; k++){
        		current_h += length;
        		current_w += length;
        	}        	
            for (int j = 0; j < col; j++) {
            	cubes[i][j] = new ChartCube();
            	
            	// The cube's mode is the threshold count. Vertices go in a fixed order: four base
            	// corners, four per threshold strictly inside the bar, four top corners, then four
            	// per threshold for every threshold plane.
            	cubes[i][j].mode =  thresholdCount;
            	cubes[i][j].setPattern(pattern[i]);
            	        	
            	float tempY = values[i][j] * unit[1];
                height =paper.availableLength(tempY);
                float yValue = paper.availableOriginY(y);
                
                //数字开始和阀值的判断索引0-阀值的个数
                int[] nums = new int[3];
                // nums[0] holds the threshold count, nums[1] counts the thresholds the bar
                // crosses, and nums[2] counts those lying on or beyond its base, on the side away
                // from the bar.
                nums[0] = thresholdCount;
                
            	cubes[i][j].addVertex(current_h - length, yValue, z - wide);
       		cubes[i][j].addVertex(current_h, yValue, z - wide);
       		cubes[i][j].addVertex(current_h, yValue, z);
            	cubes[i][j].addVertex(current_h - length, yValue, z);
            	
            	// When the top is at or above the base, thresholds are visited ascending so the
            	// inner rings run from base to top; otherwise they are visited descending to keep
            	// that order.
            	if(yValue <= height){
            		for(int m = 0;m<thresholdCount;m++){
    	        		if(thresholdLineWide[m]<height && thresholdLineWide[m]>yValue){
                			cubes[i][j].addVertex(current_h - length, thresholdLineWide[m], z - wide);
                   		cubes[i][j].addVertex(current_h, thresholdLineWide[m], z - wide);
                   		cubes[i][j].addVertex(current_h, thresholdLineWide[m], z);
                        	cubes[i][j].addVertex(current_h - length, thresholdLineWide[m], z);
                        	nums[1]++;
    	        		}else if(thresholdLineWide[m] <= yValue){
    	        			nums[2]++;
    	        		}
    	        	}
            	}else{
            		for(int m = thresholdCount - 1;m>=0 ;m--){
    	        		if(thresholdLineWide[m]>height && thresholdLineWide[m]<yValue){
                			cubes[i][j].addVertex(current_h - length, thresholdLineWide[m], z - wide);
                   		cubes[i][j].addVertex(current_h, thresholdLineWide[m], z - wide);
                   		cubes[i][j].addVertex(current_h, thresholdLineWide[m], z);
                        	cubes[i][j].addVertex(current_h - length, thresholdLineWide[m], z);
                        	nums[1]++;
    	        		}else if(thresholdLineWide[m] >= yValue){
    	        			nums[2]++;
    	        		}
    	        	}
            	}
        		cubes[i][j].addVertex(current_h - length, height, z - wide);
        		cubes[i][j].addVertex(current_h, height, z - wide);
        		cubes[i][j].addVertex(current_h, height, z);
            	cubes[i][j].addVertex(current_h - length, height, z);
           	
            	float wideBottomX;
            	float wideTopX; 
            	// Threshold planes widen at the outer series so that together they cover the whole
            	// category slot. With unit[0]=90 and row=2, series 0's plane spans x 0–45 and
            	// series 1's spans 45–90, while middle series keep the bar width. A single series
            	// spans from half a length before its bar to half a length after it.
            	if(i == 0 || i == row - 1){
            		if(i == 0){
            			wideTopX = 3 * length / 2; 
            			wideBottomX = -length/2;
                    if(i == row - 1){
                    	wideBottomX = -length / 2;
                    	wideTopX = 2 * length;
                    }
            		}else{
            			wideTopX = 3 * length / 2;
                    	wideBottomX = 0;
            		}
            	}else{
                	wideTopX = length;
                	wideBottomX = 0;           		
            	}
            	
                 if(yValue <= height){
                	 for(int m = 0;m<thresholdCount;m++){
                		 cubes[i][j].addVertex(current_w + wideBottomX, thresholdLineWide[m], z1);
                		 cubes[i][j].addVertex(current_w + wideBottomX + wideTopX, thresholdLineWide[m], z1);
                		 cubes[i][j].addVertex(current_w + wideBottomX + wideTopX, thresholdLineWide[m], z1 + unit[2]*2);
                		 cubes[i][j].addVertex(current_w + wideBottomX, thresholdLineWide[m], z1 + unit[2]*2);
                	 }
                	 
                 }else{
                	 for(int m = thresholdCount - 1;m>=0 ; m--){
                		 cubes[i][j].addVertex(current_w + wideBottomX, thresholdLineWide[m], z1);
                		 cubes[i][j].addVertex(current_w + wideBottomX + wideTopX, thresholdLineWide[m], z1);
                		 cubes[i][j].addVertex(current_w + wideBottomX + wideTopX, thresholdLineWide[m], z1 + unit[2]*2);                		
                		 cubes[i][j].addVertex(current_w + wideBottomX, thresholdLineWide[m], z1 + unit[2]*2);
                	 }
                }
                
                
                cubes[i][j].setNumber(nums);
                
                // Threshold colours carry the fill transparency computed in the constructor.
                cubes[i][j].setThresholdColor(thresholdColors, transparency);
                
	              // Null values were stored as 0, so this flag is what tells the cube apart from a
	              // real zero.
	              if (((Chart1DDataSet) dataset).getValue(i,j) == null){
	            	  cubes[i][j].isNullValueBar(true);
	              }
                
                current_h += unit[0];
                current_w += unit[0];
            }
        }       
    }

    /**
     * Bit 0 of the shown-face mask clear means reversed; for example, mask 6 sets reversed and
     * mask 7 clears it.
     */
    private void updateReversedFlag() {
        int state = paper.getShownFace();
        int face = state & 1;
        if (face==1)
            reversed = false;
        else
            reversed = true;
    }
}
