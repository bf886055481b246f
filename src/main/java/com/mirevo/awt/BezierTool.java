package com.mirevo.awt;

import java.awt.Graphics;

/**
 * BezierTool: a useful tool for drawing a Bezier curve. The main methods
 * of the object are test points; get polygon and draw.
 */
public class BezierTool {

    /**
     * To draw a bezier curve
     * @param bezierDegree
     * @param testPointCount
     * @param bezierControlPoints
     * @param g
     */
    public static final void draw( int bezierDegree 
				, int testPointCount
				, double[] bezierControlPoints
				, Graphics g
	){
    	// res[0] holds the x samples and res[1] the y samples; consecutive samples are joined by
    	// straight lines.
    	double[][] res=BezierPoints(bezierDegree,testPointCount,bezierControlPoints);
    	for (int i = 1; i < testPointCount; i++) {
            g.drawLine(
                (int)Math.round(res[0][i-1]),(int)Math.round(res[1][i-1]),
                (int)Math.round(res[0][i  ]),(int)Math.round(res[1][i  ])
            );
        }
        if (testPointCount > 0) {
            g.drawLine(
                (int)Math.round(res[0][testPointCount-1]),(int)Math.round(res[1][testPointCount-1]),
                (int)Math.round(bezierControlPoints[bezierDegree*2]),(int)Math.round(bezierControlPoints[bezierDegree*2+1])
            );
        }
    }

    //============================================================================
    // Accuracy
    //============================================================================
    /**
     * Returns how many points is total to draw a Bezier curve accurately from given the info.
     *
     * @param bezierDegree
     * @param testPointCount
     * @param bezierControlPoints
     * @return int
     */
    public static final int testPoints( int bezierDegree
				    , int testPointCount
    				    , double[] bezierControlPoints
	){
	// Returns the requested count unchanged; the degree and control points are not inspected.
	return testPointCount;
    }


    //============================================================================
    // Geometry gotta be filled 
    //============================================================================
    public static final ExPolygon getPolygon( JShape path
    	    				    , Graphics g
    	    				    , int bezierPointCount
	){
    	double[] newCtrlPts = new double [8];
    	double[] ctrlPts = new double [8];
    	double[] lastPt = { -Double.MAX_VALUE, -Double.MAX_VALUE}; // seems to be the way its being compare in the loop at bottom
    	double[] currPt = {-Double.MAX_VALUE, -Double.MAX_VALUE};
    	ExPolygon polygon = new ExPolygon();
    	// ExPolygon.g is static, so this setting applies to every ExPolygon, not only the one
    	// returned.
    	if(g instanceof JGraphics)
    		ExPolygon.g = ((JGraphics)g).getImpl();
    	else
    		ExPolygon.g = g;

    	ExPolygon subPolygon = null;
    
    	JShapeIterator it = path.getIterator();

    	// 1: WIND_NON_ZERO
    	if (path.getWindingRule() == 1) {
    	    throw new RuntimeException("Cannot support WindingRule WIND_NON_ZERO");
    	}
        	
    	// Read here only so the type can go into the error message below.
    	int type = it.currentSegment(ctrlPts);

    	// 0: SEG_MOVETO
    	if (it.currentSegment(ctrlPts) != 0) {
    	    throw new RuntimeException("First segment type is not SEG_MOVETO but " + type);
    	}

    	// init the boundaries befor proceeding
    	currPt[0] = - Double.MAX_VALUE;
    	currPt[1] = - Double.MAX_VALUE;

    	// A subpath is moved into polygon as soon as a segment ends at its moveto point (lastPt),
    	// or on SEG_CLOSE.
    	while (!it.isDone()) {
    	    type = it.currentSegment(ctrlPts);
    	    switch (type) {
    		case 0: // SEG_MOVETO
    		    if (subPolygon != null) {
    			polygon.add(subPolygon);
    			subPolygon = null;             	// LOD - mem optimization
    		    }
    		    lastPt[0] = ctrlPts[0];
    		    lastPt[1] = ctrlPts[1];
    		    currPt[0] = ctrlPts[0];
    		    currPt[1] = ctrlPts[1];
    		    break;
    		case 1: // SEG_LINETO
    		    // The moveto point is added only when the first drawing segment arrives, so a lone
    		    // moveto yields no subpolygon.
    		    if (subPolygon == null) {
    			subPolygon = new ExPolygon();
    			subPolygon.addPoint(lastPt[0], lastPt[1]);
    		    }
    		    subPolygon.addPoint(ctrlPts[0], ctrlPts[1]);
    		    currPt[0] = ctrlPts[0];
    		    currPt[1] = ctrlPts[1];
    		    if (lastPt[0] == currPt[0] && lastPt[1] == currPt[1]) {
    			polygon.add(subPolygon);
    			subPolygon = null;          	// LOD - mem optimization
    		    }
    		    break;
    		case 2: // SEG_QUADTO
    		    if (subPolygon == null) {
    			subPolygon = new ExPolygon();
    			subPolygon.addPoint(lastPt[0], lastPt[1]);
    		    }
    		    // Degree-2 control points are the current point followed by the segment's two
    		    // points, using 6 of the 8 slots.
    		    newCtrlPts[0] = currPt[0];
    		    newCtrlPts[1] = currPt[1];
    		    for (int i = 0; i < 4; i++) {
    			newCtrlPts[i+2] = ctrlPts[i];
    		    }
    		    int numPts = testPoints(2, bezierPointCount, newCtrlPts);
    		    double[][] interPts = BezierPoints(2, numPts, newCtrlPts);
    		    for (int i = 0; i < numPts; i++) {
    			subPolygon.addPoint(interPts[0][i], interPts[1][i]);
    		    }
    		    // Samples cover t in [0,1) only, so the segment end point is added explicitly.
    		    subPolygon.addPoint(ctrlPts[2], ctrlPts[3]);
    		    currPt[0] = ctrlPts[2];
    		    currPt[1] = ctrlPts[3];
    		    if (lastPt[0] == currPt[0] && lastPt[1] == currPt[1]) {
    			polygon.add(subPolygon);
    			subPolygon = null; // LOD - mem optimization
    		    }
    		    break;
    		case 3: // SEG_CUBICTO
    		    if (subPolygon == null) {
    			subPolygon = new ExPolygon();
    			subPolygon.addPoint(lastPt[0], lastPt[1]);
    		    }
    		    // The cubic case fills all 8 slots: the current point plus the segment's three
    		    // points.
    		    newCtrlPts[0] = currPt[0];
    		    newCtrlPts[1] = currPt[1];
    		    for (int i = 0; i < 6; i++) {
    			newCtrlPts[i+2] = ctrlPts[i];
    		    }
    		    numPts = testPoints(3, bezierPointCount, newCtrlPts);
    		    interPts = BezierPoints(3, numPts, newCtrlPts);
    		    for (int i = 0; i < numPts; i++) {
    			subPolygon.addPoint(interPts[0][i], interPts[1][i]);
    		    }
    		    subPolygon.addPoint(ctrlPts[4], ctrlPts[5]);
    		    currPt[0] = ctrlPts[4];
    		    currPt[1] = ctrlPts[5];
    		    if (lastPt[0] == currPt[0] && lastPt[1] == currPt[1]) {
    			polygon.add(subPolygon);
    			subPolygon = null; 	// LOD - mem optimization
    		    }
    		    break;
    		case 4: // SEG_CLOSE
    		    if (subPolygon != null) {
    			polygon.add(subPolygon);
    			subPolygon = null; 		// LOD - mem optimization?
    		    }
    		    // Reset so the next segment cannot match the start of the subpath just closed.
    		    lastPt[0] = - Double.MAX_VALUE;
    		    lastPt[1] = - Double.MAX_VALUE;
    		    currPt[0] = - Double.MAX_VALUE;
    		    currPt[1] = - Double.MAX_VALUE;
    		    break;
    		default:
    		    throw new RuntimeException("Unknown segment type " + type);
    	    }
    	    it.next();
    	}

    	// A last subpath left open is still added.
    	if (subPolygon != null) {
    	    polygon.add(subPolygon);
    	}
    	polygon.unfold();
    	return polygon;
        }


    //============================================================================
    // BEZIERTOOL private area methods
    //============================================================================

    private static final double BezierPoints(
	int bezierDegree,
	double[]x, // this x are contol points x1, x1, x2, x3.. for given degree
	double t
    ){

	double h;
	// u is a working copy, so x is left unchanged.
	double[] u=new double[bezierDegree+1];

	h=1-t;

	for (int i=0;i<=bezierDegree;i++){
	    u[i] = x[i];
	}
	// this iteration evaluates the curve of the given degree at t
	// (de Casteljau)
	for( int i=1; i<=bezierDegree; i++ ) {
	    for( int j=0; j<=bezierDegree-i; j++ ){
		// For degree 2, x={0,10,20}, t=0.5: the first pass gives {5,15}, the second gives 10.
		u[j] = h*u[j] + t*u[j+1];
	    }
	}

	return u[0];
    }
    /**
     * This function  returns in result the corresponding points for each step (point)
     * until testPointCount points are computed.
     */
    static final void sampleBezier(int bezierDegree, int testPointCount, double[] bezierControlPoints, double[] result ){
	// Calculate the curve coordinate for every point in the bezier path
	double step=(1.0/testPointCount), t=0.0;
	// t starts at 0 and steps by 1/testPointCount, never reaching 1; e.g. 4 points give t=0, 0.25,
	// 0.5, 0.75. result must hold at least testPointCount values.
	for( int i=0; i<testPointCount; i++ ){
	    result[i] = BezierPoints(bezierDegree, bezierControlPoints, t);
	    t += step;
	}
    }   
    /**
     * p holds interleaved x,y pairs, (bezierDegree+1)*2 values, e.g. 8 for a cubic; returns x
     * samples in row 0 and y samples in row 1.
     */
    public static final double[][] BezierPoints(int bezierDegree, int testPointCount, double[] p) 
    {
        double[][] res=new double[2][testPointCount];
        double[] x=new double[bezierDegree+1]; // 3 for quadratic, 4 for cubic....
        int j=0;
        for (int c=0; c<2; c++){     // This will split the points sequence (x,y pairs) into x points and y points. 
    	    for (int i=c;i<(bezierDegree+1)*2;i+=2){
                x[j++]=p[i];
                }
            // Reset so the y pass refills x from index 0.
            j=0;
                 //uses the x and y points of the p lists.
                 sampleBezier(bezierDegree, testPointCount, x, res[c]);
                }
        return res;    
    }
 }
