package chart.chart3d;

import java.awt.geom.Point2D;

/**
 * Helpers for drawing the projected boxes of 3D charts.
 */
public class Chart3DGraphicsUtil
{
	/**
	 * The four projected corners of a face of the box whose vertices start at row offset, with
	 * the face numbering of ChartCompass.
	 */
	public static Point2D.Float[] getFace(float[][] vertices, int offset, int face)
	{
		// face must be 0 to 5, and vertices needs rows offset to offset + 7. The corners come in
		// the order of FACES.
		int[] f = ChartCompass.FACES[face];
		Point2D.Float[] corners = new Point2D.Float[4];
		for (int i = 0; i < 4; i++)
			corners[i] = new Point2D.Float(vertices[offset + f[i]][0], vertices[offset + f[i]][1]);
		return corners;
	}
}
