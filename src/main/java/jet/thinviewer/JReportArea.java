/*
 * Renders an area shape (polygon, ellipse or rectangle) with optional fill and boundary, then
 * paints its children on top. setProperty converts the stored geometry to pixels, rescales polygon
 * points and boundary width when the declared bounds differ from the shape's own size by more than
 * 3%, and paint draws the fill, then the boundary, then the children.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import jet.datastream.DSArea;
import jet.log.JRLogger;
import jet.util.PropertySetable;

import util.RenderToolkit;

/**
 * This class represents the area render
 *
 */
public class JReportArea extends JReportContainer implements PainterConstants{
	/**
	 * A source value of -1 leaves this null, and paint then skips the fill.
	 */
	Color fillColor = null;
	Color boundaryColor = null;
	int shapeType, boundaryWidth, boundaryStyle;

	/**
	 * Polygon vertices in pixels, filled only for shape type 3; pointCount is their length.
	 */
	int xPoints[];
	int yPoints[];
	int pointCount;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportArea.class.getName());
    
    /**
     * Sets data source for render according to the dsItem.
     * @param dsItem  The source object.
     * @see jet.util.PropertySetable
     */
	public void setProperty(PropertySetable dsItem) {
		super.setProperty(dsItem);

		DSArea dsArea = (DSArea) dsItem;
		Rectangle b = dsArea.getBounds();
		double factor = 1.0;
		shapeType = dsArea.getShapeType();

		boundaryStyle = dsArea.getBoundaryStyle();
		
		int points[][] = ((DSArea) dsItem).getPolygon();
		int t;

		t = dsArea.getFillColor();
		fillColor = (t != -1) ? new Color(t) : null;
		
		t = dsArea.getBoundaryColor();
		boundaryColor = (t != -1) ? new Color(t) : null;
		
		boundaryWidth = dsArea.getBoundaryWidth();


		if (shapeType == 3) { // polygon
			pointCount = points.length;
			xPoints = new int[pointCount];
			yPoints = new int[pointCount];
			for (int i = 0 ; i < pointCount ; i++) {
				xPoints[i] = Unit.convertUnitToPixel(points[i][0]);
				yPoints[i] = Unit.convertUnitToPixel(points[i][1]);
			}	
			
			Polygon real_polygon = new Polygon(xPoints, yPoints, pointCount);
			Rectangle real_rect = real_polygon.getBounds();
			
			// Scale between the declared bounds width and the polygon's own pixel width, e.g. 210
			// / 200 = 1.05.
			double rate = ((double) b.width) / real_rect.width;
			
			// Points are rescaled only beyond 3%; with rate 1.05 a vertex at x 100 becomes
			// round(105.0) = 105.
			if (Math.abs(rate - 1.0) > 0.03) {
				// 这里已经很可能出现精度损失
				for (int i = 0 ; i < pointCount ; i++) {
					xPoints[i] = (int)Math.round(xPoints[i] * rate);
					yPoints[i] = (int)Math.round(yPoints[i] * rate);
				}
			}
			
			factor = rate;
		} else {
			// Non-polygon shapes read their size from the comma-separated Coordinates property;
			// only its third value is used here.
			String octet = (String) dsArea.getPropertyByName("Coordinates").getObject();
			int t_points[] = parseCoordinates(octet);
			if (shapeType == 2) { // ellipse
				// Ellipse: the third coordinate is doubled before dividing, e.g. bounds width 200
				// and value 100 give rate 1.0, so the width is unchanged.
				double rate = ((double) b.width) / (t_points[2] * 2);
				factor = rate;
			} else { // rectangle
				double rate = ((double) b.width) / (t_points[2]);
				factor = rate;
			}
		}
		
		if (Math.abs(factor - 1.0) > 0.03) {
			// Boundary width follows the same 3% rule, e.g. width 4 with factor 1.2 becomes
			// round(4.8) = 5.
			boundaryWidth = (int)Math.round(boundaryWidth * factor);
		}
	}

    public void paint(Graphics g) {
		Dimension d = getSize();
		
		if (fillColor != null) {
			g.setColor(fillColor);
			if (shapeType == 3) {
				g.fillPolygon(xPoints, yPoints, pointCount);
			} else if (shapeType == 2) {
				g.fillOval(0, 0, d.width , d.height);
			} else { // rectangle
				// Fill covers one pixel less than the size on each axis for rectangles, while the
				// oval uses the full size.
				g.fillRect(0, 0, d.width - 1, d.height - 1);
			}
		}
		
		// The boundary is drawn only when width is positive, a color is set and the style is
		// nonzero.
		if (boundaryWidth > 0 && boundaryColor != null && boundaryStyle != 0) {
			if (shapeType == 3) {
				for (int i = 0 ; i < (pointCount - 1) ; i++) {
					RenderToolkit.drawLine(g, xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1], boundaryColor,
									boundaryWidth, boundaryStyle);
				}
				
				// Joins the last vertex back to the first to close the outline.
				RenderToolkit.drawLine(g, xPoints[0], yPoints[0], xPoints[pointCount - 1], yPoints[pointCount - 1],
								boundaryColor, boundaryWidth, boundaryStyle);			
			} else if (shapeType == 2) {
				RenderToolkit.drawOval(g, 0.0f, 0.0f, d.width , d.height, null, boundaryColor,
									boundaryWidth, boundaryStyle);
			} else { // rectangle
				RenderToolkit.drawBox(g, 0.0f, 0.0f, d.width - 1, d.height - 1, null, boundaryColor,
									boundaryWidth, boundaryStyle);
			}
		}
		
		// Children paint after the shape so they sit above the fill and boundary.
		super.paint(g);
	}
	
	int[] parseCoordinates(String coordinates) {
		StringTokenizer st = new StringTokenizer(coordinates, new String(","));
		int nTokens = st.countTokens();
		int result[] = new int[nTokens];
		
		try{
			for (int i = 0 ; i < nTokens ; i++) {
				String strToken = st.nextToken();
				// Each token is trimmed, parsed as an integer and converted to pixels.
				result[i] = Unit.convertUnitToPixel((new Integer(strToken.trim())).intValue());
			}
			
			return result;
		} catch (NumberFormatException nfex) {
			if (logger.isErrorEnabled()) {
                logger.error("", nfex);
            }
		}
		
		return result;
	}

}
