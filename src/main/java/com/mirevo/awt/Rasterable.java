package com.mirevo.awt;

/**
 * A Graphics that fills polygons given in fractional coordinates without rounding them first.
 */
public interface Rasterable {
	/**
	 * Point i is (xPoints[i], yPoints[i]) for i below nPoints.
	 */
	public void fillPolygon(double[] xPoints, double[] yPoints, int nPoints);
}
