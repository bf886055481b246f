package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Draws smooth curves through device points: the curve of a scatter series, or the mean line.
 * Style 2 draws a quadratic curve that runs through the middles of the segments, style 3 a cubic
 * curve through every point.
 */
public class Graph2DScatterCurve {

	/**
	 * Set for bench charts, whose points run along the device y axis.
	 */
	boolean isBench;
	/**
	 * The number of points of tpoint1 to use; 0 or less uses all of them.
	 */
	int col;
	/**
	 * The device points for paint.
	 */
	float[][] tpoint1;

	/**
	 * Reused by every draw and reset before each curve.
	 */
	private GeneralPath path = new GeneralPath();

	Graph2DScatterCurve() {
	}

	/**
	 * Draws the curve through tpoint1 in the given style.
	 */
	void paint(Graphics2D g, int style) {
		if (tpoint1 == null)
			return;
		// A col outside 1 to tpoint1.length uses all the points.
		int n = col > 0 && col <= tpoint1.length ? col : tpoint1.length;
		float[][] pts = new float[n][];
		for (int i = 0; i < n; i++)
			pts[i] = tpoint1[i];
		if (style == 2)
			drawQuadCurve(g, pts);
		else
			drawCurve(g, pts);
	}

	/**
	 * Draws a cubic curve through all the points (Catmull-Rom tangents). Two points give a line;
	 * fewer draw nothing.
	 */
	void drawCurve(Graphics2D g, float[][] pts) {
		int n = pts.length;
		if (n < 2)
			return;
		path.reset();
		path.moveTo(pts[0][0], pts[0][1]);
		for (int i = 0; i < n - 1; i++) {
			// At the ends a point stands in for its missing neighbour, so the end tangents come
			// from one segment only.
			float[] p0 = pts[i > 0 ? i - 1 : i];
			float[] p1 = pts[i];
			float[] p2 = pts[i + 1];
			float[] p3 = pts[i + 2 < n ? i + 2 : i + 1];
			// Bezier control points lie a sixth of the neighbour difference from each end, the
			// cubic form of the Catmull-Rom tangents.
			path.curveTo(p1[0] + (p2[0] - p0[0]) / 6, p1[1] + (p2[1] - p0[1]) / 6,
				p2[0] - (p3[0] - p1[0]) / 6, p2[1] - (p3[1] - p1[1]) / 6,
				p2[0], p2[1]);
		}
		g.draw(path);
	}

	/**
	 * Draws quadratic pieces between the middles of the segments, with the points as control
	 * points; the ends run to the first and last point.
	 */
	void drawQuadCurve(Graphics2D g, float[][] pts) {
		int n = pts.length;
		if (n < 2)
			return;
		path.reset();
		path.moveTo(pts[0][0], pts[0][1]);
		if (n == 2) {
			path.lineTo(pts[1][0], pts[1][1]);
		} else {
			// For (0,0), (10,10) and (20,0): a line to (5,5), a quad through (10,10) to (15,5),
			// then a line to (20,0).
			path.lineTo((pts[0][0] + pts[1][0]) / 2, (pts[0][1] + pts[1][1]) / 2);
			for (int i = 1; i < n - 1; i++)
				path.quadTo(pts[i][0], pts[i][1], (pts[i][0] + pts[i + 1][0]) / 2, (pts[i][1] + pts[i + 1][1]) / 2);
			path.lineTo(pts[n - 1][0], pts[n - 1][1]);
		}
		g.draw(path);
	}
}
