package chart.chart2d;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Class which implements some pie functionality. This class is used from the
 * instance of the class Graph2DPies.
 */

public class Graph2DPie {
	/** Pattern to fill arcs */
	private ChartFillPattern[] patterns;
	/** Pen to draw arcs */
	private ChartPenStyle pen;
	/** Drawn point of the diagram arc (pie center) */
	private Point2D.Double piecenter;
	/** Number of single arcs which are drawn */
	private int arcCount;
	/** Radius of the pie */
	private double radius;
	/** Array with instances of the class Graph2DPieArc for every diagram arc */
	protected Graph2DPieArc[] arcs;//array enumerated by category
	/** Array of arc start value (in degrees) for every diagram arc */
	protected double[] angle;
	/** Index of the currently selected arc */
	private int selectedArc;
	/** Range limiting how far an arc may be dragged from the pie center */
	private double range;
	/** Shapes of drawn arcs */
	private Shape[] itemShapes;
	/** If shadow is drawn */
	private boolean shadow;
	/** If contour lines are drawn */
	private boolean contour;
	/** Boolean array for null values */
	private boolean[][] nullItems;
	/** Index of this pie */
	private int pieIndex;
	
	/**
	 * Returns a copy, so callers and arcs that start at this point cannot move the pie center by
	 * changing it.
	 */
	public Point2D.Double getPiecenter() {
		return new Point2D.Double(piecenter.x,piecenter.y);
	}
	
	public void setPiecenter(Point2D.Double piecenter) {
		this.piecenter = piecenter;
	}
	public double getRange() {
		return range;
	}
	public void setRange(double range) {
		this.range = range;
	}
	public boolean isShadow() {
		return shadow;
	}
	public void serPen(ChartPenStyle pen) {
		this.pen = pen;
	}
	/**
	 * Drag selected arc (change position).
	 * 
	 * @param x1 mouse position before drag
	 * @param y1 mouse position before drag
	 * @param x2 mouse position after drag
	 * @param y2 mouse position after drag
	 */
	public void dragselectArc(double x1,double y1,double x2,double y2) {
		// Clamps the move so the arc center stays between the pie center and 0.7*range-radius from
		// it; e.g. range 200 and radius 50 allow at most 90.
		double dist = getM(arcs[selectedArc],x1,y1,x2,y2);
		if ((piecenter.distance(arcs[selectedArc].getArccenter())+dist) >= (0.7*range)-radius) {
			//maximum boundary reached 
			dist = 0.7*range-radius-piecenter.distance(arcs[selectedArc].getArccenter());
		}
		
		if ((piecenter.distance(arcs[selectedArc].getArccenter())+dist) <= 0) {
			//minimun boundary reached 
			dist = -piecenter.distance(arcs[selectedArc].getArccenter());
		}
		//do not change radius of arcs, change arc position
		double xkoord = arcs[selectedArc].getArccenter().x+dist*Math.cos((arcs[selectedArc].getArcstart()+arcs[selectedArc].getArcextent()/2.)*Math.PI/180);
		double ykoord = arcs[selectedArc].getArccenter().y-dist*Math.sin((arcs[selectedArc].getArcstart()+arcs[selectedArc].getArcextent()/2.)*Math.PI/180);
		
		// Only the position changes; the arc is reset to the full pie radius.
		arcs[selectedArc].setRadius(radius);
		arcs[selectedArc].setRadiusper(1.);
		arcs[selectedArc].setArccenter(new Point2D.Double(xkoord,ykoord));
		// Stored as a fraction of the pie radius, so init can place the arc again after the radius
		// changes.
		arcs[selectedArc].setDisper(arcs[selectedArc].getArccenter().distance(piecenter)/radius);
	}
		
	/**
	 * Creates the pie and an instance of the class {@link Graph2DPieArc} for every category.
	 * 
	 * @param pies parent <code>Graph2DPies</code> instance
	 * @param pieIndex index of this pie
	 * @param angle array with angles where to start drawing arcs
	 * @param selectedArc index of the selected arc
	 */
	public Graph2DPie(Graph2DPies pies, int pieIndex, double[] angle, int selectedArc) {
		// The arrays and angles must be set before init, because init creates the arcs, and they
		// read them through this pie.
		this.nullItems = pies.isNull();
		this.pieIndex = pieIndex;
		arcCount = angle.length;
		
		itemShapes = new Shape[arcCount];
	
		this.selectedArc = selectedArc;
		this.angle = angle;
		piecenter = pies.piecenters[pieIndex];
		arcs = new Graph2DPieArc[arcCount];
		init(pies, pieIndex);
	}
    
	/**
	 * Paint all arcs of this pie.
	 * 
	 * @param g Graphics2D instance to use for drawing
	 */
	public void paint(Graphics2D g) {
		// Selection marks follow their own arc, so arcs with a higher index paint over them where
		// they overlap.
		for (int i = 0; i < arcCount; i++)
	     {
	         arcs[i].paint(g);
	     
	     	if(i == selectedArc){
	     		arcs[i].selectpaint(g);
	     	}
	     }
	}

	/** 
 	 * Drag selected pie, changing the size of the single arcs and moving them accordingly.
 	 * 
	 * @param x1 mouse position before drag
	 * @param y1 mouse position before drag
	 * @param x2 mouse position after drag
	 * @param y2 mouse position after drag
	 */
	public void dragselectPie(double x1,double y1,double x2,double y2) {
		// (x1,y1) must lie in some arc, otherwise the index stays -1 and the access below throws.
		// When arcs overlap, the last match wins.
		int selectedarc =-1;
		for(int i=0;i<arcs.length;i++) {
			if(arcs[i].pointinArc(x1,y1))
				selectedarc = i;
		}
		double dist = getM(arcs[selectedarc],x1,y1,x2,y2);
		for(int i=0;i<arcs.length;i++) {
			double r;
			// Dragging outward shrinks arcs; e.g. radius 100, arc radius 100, dist 25 gives r =
			// 100*100/125 = 80. The result is capped at the pie radius.
			if (dist > arcs[i].getRadius()-radius)
				r = arcs[i].getRadius()*radius/(radius+dist);
			else
				r = radius;
			if (r >= radius)
				r = radius;
	
			//change size of arcs and position of each arc
			double xkoord = piecenter.x+radius*Math.cos((arcs[i].getArcstart()+arcs[i].getArcextent()/2.)*Math.PI/180);
			double ykoord = piecenter.y-radius*Math.sin((arcs[i].getArcstart()+arcs[i].getArcextent()/2.)*Math.PI/180);

			double scalex = xkoord-r*Math.cos((arcs[i].getArcstart()+arcs[i].getArcextent()/2.)*Math.PI/180);
			double scaley = ykoord+r*Math.sin((arcs[i].getArcstart()+arcs[i].getArcextent()/2.)*Math.PI/180);
			Point2D.Double arccenter = new Point2D.Double(scalex,scaley);
			arcs[i].setArccenter(arccenter);
			arcs[i].setRadius(r);
			arcs[i].setRadiusper(r/radius);
			arcs[i].setDisper(arcs[i].getArccenter().distance(piecenter)/radius);
		}
	}
	/**
	 * Get number of drawn arcs of this diagram
	 * 
	 * @return number of arcs
	 */
	public int getArccount() {
		return arcCount;
	}
	
	public Shape getItemShape(int index) {
		return itemShapes[index];
	}
	
	/**
	 * Paint a mark at the outer middle of every non-empty arc of this diagram.
	 * 
	 * @param g Graphics2D instance to use for drawing
	 */
	public void selectpaint(Graphics2D g) {
		for(int i=0;i<arcCount;i++) {
			// Arcs whose extent rounds to zero get no mark.
			if (Math.round(arcs[i].getArcextent()) != 0) {
				double winkel = arcs[i].getArcstart()+arcs[i].getArcextent()/2.;
				double xpos = arcs[i].getArccenter().x+arcs[i].getRadius()*Math.cos(winkel*Math.PI/180.);
				double ypos = arcs[i].getArccenter().y-arcs[i].getRadius()*Math.sin(winkel*Math.PI/180.);

				g.setPaint(Color.black);
				// A 2.6 by 2.6 square centered on the point.
				g.draw(new Rectangle2D.Double(xpos-1.3,ypos-1.3,2.6,2.6));
			}
		}
	}
	
	/** 
	 * Get pen used the get contour of a pie.
	 * 
	 * @return Pen used the get contour of a pie
	 */
	public ChartPenStyle getPen() {
		return pen;
	}
	
	/**
	 * Calculate distance between points (x1,y1) and (x2,y2) in the direction of the gradient of the arc radius.
	 * 
	 * @param arc arc whose middle direction is used
	 * @param x1 mouse position before drag
	 * @param y1 mouse position before drag
	 * @param x2 mouse position after drag
	 * @param y2 mouse position after drag
	 * 
	 * @return signed distance between points (x1,y1) and (x2,y2)
	 */
	public double getM(Graph2DPieArc arc,double x1,double y1,double x2,double y2) {
		// Both mouse points are projected onto the line through the pie center along this arc's
		// bisector. dist is the length between the projections.
		double winkel = arc.getArcstart()+arc.getArcextent()/2.;
		//coordiantes if arc would not be scaled 
		double xpos = piecenter.x + radius * Math.cos(winkel*Math.PI/180);
		double ypos = piecenter.y - radius * Math.sin(winkel*Math.PI/180);

		double x_1,x_2,y_1,y_2;
		double dist;
		// The bisector is within half a unit of vertical or horizontal, so only one coordinate
		// counts. This also avoids dividing by zero in the slope.
		if (Math.round(piecenter.x - xpos) == 0) {
			 x_1 = piecenter.x;
			 y_1 = y1;
	
			 x_2 = piecenter.x;
			 y_2 = y2;
	
			 dist = Math.abs(y2-y1);
		} else if (Math.round(piecenter.y - ypos) == 0) {
			 x_1 = x1;
			 y_1 = piecenter.y;
	
			 x_2 = x2;
			 y_2 = piecenter.y;
	
			 dist = x2-x1;
		} else {
			// m is the slope perpendicular to the bisector. Each point's line with slope m is
			// intersected with the bisector.
			double m = -(xpos-piecenter.x)/(ypos-piecenter.y);
			double c = y1-m*x1;
			x_1 = (piecenter.x-m*c+m*piecenter.y)/(m*m+1);
			y_1 = m*x_1+c;

			c = y2-m*x2;
			x_2 = (piecenter.x-m*c+m*piecenter.y)/(m*m+1);
			y_2 = m*x_2+c;

			dist = Point2D.distance(x_1,y_1,x_2,y_2);
		}
		// A y change toward the center's y, or no y change, makes the distance negative.
		if ((y_2-y_1)*(piecenter.y-y_1) >= 0) {
			dist = -dist;
		}
	
		return dist;
	}
	
	public int getSelectedArc() {
		return selectedArc;
	}
	public void setSelectedArc(int selectedArc) {
		this.selectedArc = selectedArc;
	}
	public ChartFillPattern[] getPattern() {
		return patterns;
	}
	public boolean isContour() {
		return contour;
	}
	
	public boolean isNull(int index) {
		// Indexed first by pie, then by arc.
		return nullItems[pieIndex][index];
	}
	
	/**
	 * Get radius of this pie.
	 * 
	 * @return radius of this pie
	 */
	public double getRadius() {
		return radius;
	}
	/**
	 * Set radius of this pie.
	 * 
	 * @param radius radius to set
	 */
	public void setRadius(double radius) {
		this.radius = radius;
	}
	
	/**
	 * Arcs that already exist keep their own scale and offset and are only rebuilt. Arcs that
	 * don't exist yet are created.
	 */
	public void init(Graph2DPies pies, int pieIndex) {
		// Settings are read before the arc loop, because arcs read pen, patterns, radius and
		// center through this pie's getters.
		this.contour = pies.isContour();
		this.shadow = pies.isShadow();
		piecenter = pies.piecenters[pieIndex];
		range = pies.range;
		radius = pies.radius;
		patterns = pies.getCategoryPattern();
		pen = pies.getPen();
		for(int i=0;i<angle.length;i++) {
			if (arcs[i] == null) {
				arcs[i] = new Graph2DPieArc(this, i);
			} else {
				arcs[i].init(this);
			}
		}
	
		// Shapes are collected after every arc's init has replaced its shape.
		for(int i=0;i<angle.length;i++) {
			itemShapes[i] = arcs[i].getItemShape();
		}
	}
}
