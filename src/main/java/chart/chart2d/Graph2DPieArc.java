package chart.chart2d;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class represents a single arc of a pie diagram.
 */

public class Graph2DPieArc {
	/** Shape of arc */
	private Shape arcShape;
	/** Pen style used to draw contour lines */
	private ChartPenStyle pen;
	/** This arc fill pattern */
	private ChartFillPattern pattern;
	/** Arc center (2D coordinate of the middle of the arc) */
	private Point2D.Double arcCenter;
	/** This arc radius */
	private double radius;
	/** This arc starting angle (in degree) */
	private double startAngle;
	/** This arc angle extent (in degree) */
	private double extent;
	/** If this arc has been initialized once by the constructor */
	private boolean initialized;
	/** Percentual radius used from parents radius */
	private double radiusPer;
	/** Percentual distance from the center of the pie */
	private double disper;
	/** If contour lines are drawn */
	private boolean contour;
	/** If shadow is drawn */
	private boolean shadow;
	/** This arc index */
	private int index;
	/** If this arc is representendas null item */
	private boolean null_;
	
	public void setDisper(double disper) {
		this.disper = disper;
	}
	public double getDisper() {
		return disper;
	}
	public void setArcextent(double extent) {
		this.extent = extent;
	}
	public double getArcextent() {
		return extent;
	}
	
	/**
	 * Constructor, creates an new arc.
	 * 
	 * @param pie arc diagram
	 * @param index index of this arc
	 */
	public Graph2DPieArc(Graph2DPie pie, int index) {
		this.pen = pie.getPen();
		pattern = pie.getPattern()[index];
		this.index = index;
		this.null_ = pie.isNull(index);
	
		// Extent is the gap to the next start angle, and the last arc runs to 360. E.g. angles
		// {0,90,200} give 90, 110 and 160.
		if (index < pie.getArccount()-1) {
			startAngle = pie.angle[index];

			extent = pie.angle[index+1]-pie.angle[index];

			// Gaps under half a degree count as empty.
			if (Math.round(pie.angle[index+1]-pie.angle[index])==0) {
				extent = 0;
			}
		} else {
			startAngle = pie.angle[index];

			extent = 360 - pie.angle[index];
	
			// A last arc (index above 0) starting near 0 is empty. If its start is exactly 0, the
			// next check turns it into a full circle.
			if (Math.round(startAngle)==0 && index > 0) {
				extent = 0;
			}
	
			if (Math.round(360-(360-extent)) == 0 && startAngle == 0)
				extent = 360;
		}
		// A negative extent from decreasing angles becomes 0.
		if (extent < Double.MIN_VALUE) {
			extent = 0;
		}
		// init runs before initialized is set, so it takes the first-time branch.
		init(pie);
		initialized = true;
	}
	
	/**
	 * Paint this arc.
	 * 
	 * @param g Graphics2D instance to use for drawing
	 */
	public void paint(Graphics2D g) {
		if (contour) {
			// A zero-extent arc that is not a null item still gets its contour drawn.
			if (extent == 0 && !null_) {
				pen.draw(g, arcShape);
			}
		}

		if (pattern != null && extent > 0){
			pattern.fill(g, arcShape);
		}
		if (contour && extent > 0) {
			pen.draw(g, arcShape);
		}	

		if (shadow && extent > 0) {
			// The shadow uses the arc's bounding square, with side 2*radius.
			ChartShadow.drawArcShadow(g, arcCenter.x-radius, arcCenter.y-radius, radius*2, startAngle, extent);
		}
	}
	
	public void setArcstart(double startAngle) {
		this.startAngle = startAngle;
	}

	public double getArcstart() {
		return startAngle;
	}
	public Shape getItemShape() {
		return arcShape;
	}
	/**
	 * Paint selection marks for this arc.
	 * 
	 * @param g Graphics2D object to use for paint
	 */
	public void selectpaint(Graphics2D g) {
		//punkt in der Mitte
		double winkel = startAngle+extent/2.;
		g.setPaint(Color.black);
		g.draw(new Rectangle2D.Double(arcCenter.x-1.3,arcCenter.y-1.3,2.6,2.6));

		double xpos = arcCenter.x + radius * Math.cos(startAngle*Math.PI/180);
		double ypos = arcCenter.y - radius * Math.sin(startAngle*Math.PI/180);
		g.draw(new Rectangle2D.Double(xpos-1.3,ypos-1.3,2.6,2.6));

		xpos = arcCenter.x + radius * Math.cos((startAngle+extent)*Math.PI/180);
		ypos = arcCenter.y - radius * Math.sin((startAngle+extent)*Math.PI/180);
		g.draw(new Rectangle2D.Double(xpos-1.3,ypos-1.3,2.6,2.6));
	
		xpos = arcCenter.x + radius * Math.cos(winkel*Math.PI/180);
		ypos = arcCenter.y - radius * Math.sin(winkel*Math.PI/180);
		g.draw(new Rectangle2D.Double(xpos-1.3,ypos-1.3,2.6,2.6));
	
		// A full circle has no radial edges, so the halfway marks are skipped.
		if (startAngle == 0 && extent == 360) return;
	
		xpos = arcCenter.x + radius * Math.cos(startAngle*Math.PI/180)/2;
		ypos = arcCenter.y - radius * Math.sin(startAngle*Math.PI/180)/2;
		g.draw(new Rectangle2D.Double(xpos-1.3,ypos-1.3,2.6,2.6));
	
		xpos = arcCenter.x + radius * Math.cos((startAngle+extent)*Math.PI/180)/2;
		ypos = arcCenter.y - radius * Math.sin((startAngle+extent)*Math.PI/180)/2;
		g.draw(new Rectangle2D.Double(xpos-1.3,ypos-1.3,2.6,2.6));
	}
	/**
	 * Return if point (x,y) is in this arc.
	 * 
	 * @param x position
	 * @param y position
	 * 
	 * @return if point (x,y) is in this arc
	 */
	public boolean pointinArc(double x,double y) {
		double distancecenter;
		distancecenter = arcCenter.distance(x,y);
		
		// angle of the point around the arc center in degrees (0..360)
		double winkel;
		// Screen y grows downward, so points at or above the center get 0..180 and points below
		// get 180..360.
		if (y <= arcCenter.y) {
			winkel = Math.acos((x-arcCenter.x)/distancecenter)*180/Math.PI;
		} else {
			winkel = 360-Math.acos((x-arcCenter.x)/distancecenter)*180/Math.PI;
		}
		
		// A point exactly at the center gives NaN, so it is never inside. The angle range is
		// half-open.
		boolean isinarc = false; 
		isinarc = distancecenter <= radius;	
		isinarc = isinarc & winkel >= startAngle;	
		isinarc = isinarc & winkel < startAngle+extent;	

		return isinarc;
	}
	
	public void setPattern(ChartFillPattern pattern) {
		this.pattern = pattern;
	}
	
	public void setRadiusper(double radiusPer) {
		this.radiusPer = radiusPer;
	}
	public double getRadiusper() {
		return radiusPer;
	}
	
	public void setRadius(double radius) {
		this.radius = radius;
	}
	/**
	 * Get this arc's radius.
	 * 
	 * @return this arc's radius
	 */
	public double getRadius() {
		return radius;
	}
	
	public void setArccenter(Point2D.Double arcCenter) {
		this.arcCenter = arcCenter;
	}
	public Point2D.Double getArccenter() {
		return arcCenter;
	}
	
	/**
	 * Init this arc from parents attributes.
	 * 
	 * @param pie parent instance
	 */
	public void init(Graph2DPie pie) {
		if (!initialized) { 
			// The first init places the arc at the pie center with the full radius, which gives
			// radiusPer 1 and disper 0.
			radius = pie.getRadius();

			arcCenter = pie.getPiecenter();
	
			radiusPer = radius/pie.getRadius();
			disper = arcCenter.distance(pie.getPiecenter())/pie.getRadius();
		} else {
			// Later inits rescale from the stored fractions; e.g. pie radius 50, radiusPer 0.8 and
			// disper 0.2 give radius 40 at 10 from the center.
			radius = pie.getRadius()*radiusPer;
			radiusPer = radius/pie.getRadius();
	
			double winkel = startAngle+extent/2.;
			double xpos = pie.getPiecenter().x + pie.getRadius()*disper* Math.cos(winkel*Math.PI/180);
			double ypos = pie.getPiecenter().y - pie.getRadius()*disper* Math.sin(winkel*Math.PI/180);

			arcCenter = new Point2D.Double(xpos,ypos);
			disper = arcCenter.distance(pie.getPiecenter())/pie.getRadius();
		}
		
		
		// OPEN avoids a radial line from the center on a full circle.
		if (extent >= 360) {
			arcShape = new java.awt.geom.Arc2D.Double(arcCenter.x-radius,arcCenter.y-radius,radius*2,radius*2,startAngle,extent,Arc2D.OPEN);
		} else {
			arcShape = new java.awt.geom.Arc2D.Double(arcCenter.x-radius,arcCenter.y-radius,radius*2,radius*2,startAngle,extent,Arc2D.PIE);
		}
		this.shadow = pie.isShadow();
		this.contour = pie.isContour();
	}
}
