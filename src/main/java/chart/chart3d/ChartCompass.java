package chart.chart3d;

/**
 * Tells the orientation of the 3D scene after the paper's transform: which faces of a box face
 * the viewer, which of two faces is turned more to the viewer, and how far the scene must be
 * pushed back to fit the paper.
 * <p>
 * Boxes follow the vertex layout of the walls and cubes: vertices 0 to 3 go around the lower
 * rectangle, 4 to 7 repeat them above. Face 0 is 1-2-6-5, 1 is 0-3-7-4, 2 is 4-5-6-7, 3 is
 * 0-1-2-3, 4 is 3-2-6-7 and 5 is 0-1-5-4, so faces 2i and 2i+1 are opposite. Bit i of a face mask
 * stands for face i.
 */
public class ChartCompass
{
	/**
	 * The vertex indices of each face.
	 */
	static final int[][] FACES = {
		{1, 2, 6, 5}, {0, 3, 7, 4}, {4, 5, 6, 7}, {0, 1, 2, 3}, {3, 2, 6, 7}, {0, 1, 5, 4}
	};

	/**
	 * +1 where the vertices of the face go counter-clockwise seen from outside the box (in a
	 * right-handed model space), -1 where they go clockwise.
	 */
	static final int[] ORIENT = {-1, 1, -1, 1, 1, -1};

	private int chartType;

	/**
	 * The reference box, which spans twice the given half lengths.
	 */
	private ChartBlock box = new ChartBlock();

	/**
	 * The box in view space (x, y, z), before the perspective step.
	 */
	private float[][] viewVertex = new float[8][3];

	/**
	 * -1 when the transform mirrors the scene, else 1.
	 */
	private int handedness = 1;

	private ChartMatrix matrix;

	public ChartCompass(float halfX, float halfY, float halfZ, int chartType)
	{
		this.chartType = chartType;
		// The box starts at the origin and is not centred: it spans 0 to 2 * half on each axis.
		float x = halfX * 2, y = halfY * 2, z = halfZ * 2;
		box.addVertex(0, 0, 0);
		box.addVertex(x, 0, 0);
		box.addVertex(x, 0, z);
		box.addVertex(0, 0, z);
		box.addVertex(0, y, 0);
		box.addVertex(x, y, 0);
		box.addVertex(x, y, z);
		box.addVertex(0, y, z);
	}

	public int getChartType()
	{
		return chartType;
	}

	/**
	 * Takes the transform of the scene.
	 */
	public void transform(ChartMatrix m)
	{
		matrix = m;
		box.transform(m);
		// The view space vertices are kept for their z, which adjustDistance uses.
		m.transform2(box.vertex, viewVertex, 8);
		// Determinant of the 3x3 part of the transform. A negative one mirrors the scene and
		// reverses the projected winding of every face, so handedness flips the sign tests.
		float det = m.m00 * (m.m11 * m.m22 - m.m12 * m.m21)
			- m.m01 * (m.m10 * m.m22 - m.m12 * m.m20)
			+ m.m02 * (m.m10 * m.m21 - m.m11 * m.m20);
		handedness = det < 0 ? -1 : 1;
	}

	/**
	 * Twice the signed area of the projected face, positive when its vertices go counter-clockwise.
	 */
	private static float area(float[][] v, int offset, int face)
	{
		// Shoelace sum. The square (0,0) (1,0) (1,1) (0,1) gives 2.
		int[] f = FACES[face];
		float a = 0;
		for (int i = 0; i < 4; i++) {
			float[] p = v[offset + f[i]];
			float[] q = v[offset + f[(i + 1) % 4]];
			a += p[0] * q[1] - q[0] * p[1];
		}
		return a;
	}

	/**
	 * The mask of the faces of the box whose projected vertices start at row offset that face the
	 * viewer. A face seen edge on is not shown.
	 */
	public int shownFace(float[][] tVertex, int offset)
	{
		// Too few rows for a box gives an empty mask.
		if (tVertex == null || tVertex.length < offset + 8)
			return 0;
		int mask = 0;
		for (int i = 0; i < 6; i++) {
			// The test is strictly greater than 0, so a face with zero projected area is left out.
			if (area(tVertex, offset, i) * ORIENT[i] * handedness > 0)
				mask |= 1 << i;
		}
		return mask;
	}

	/**
	 * Of the two faces of the reference box, the one turned more to the viewer: the shown face
	 * with the larger projected area.
	 */
	public int max(int face1, int face2)
	{
		if (box.tVertex == null)
			return face1;
		// The areas are signed, so a face turned away counts as negative and a shown face beats
		// it. On a tie face1 is returned.
		float a1 = area(box.tVertex, 0, face1) * ORIENT[face1] * handedness;
		float a2 = area(box.tVertex, 0, face2) * ORIENT[face2] * handedness;
		return a2 > a1 ? face2 : face1;
	}

	/**
	 * How much farther the scene must be pushed back so that the projected reference box fits
	 * between the given right, left, bottom and top bounds; 0 when it fits.
	 */
	public float adjustDistance(float right, float left, float bottom, float top)
	{
		if (box.tVertex == null || matrix == null)
			return 0;
		float cx = (right + left) / 2, cy = (bottom + top) / 2;
		// A zero width or height skips the test on that axis.
		float hw = Math.abs(right - left) / 2, hh = Math.abs(bottom - top) / 2;
		// ratio is how far the farthest projected corner reaches from the centre, relative to the
		// half size of the bounds. Above 1 means the box sticks out.
		float ratio = 0, nearest = -Float.MAX_VALUE;
		for (int i = 0; i < 8; i++) {
			float dx = Math.abs(box.tVertex[i][0] - cx);
			float dy = Math.abs(box.tVertex[i][1] - cy);
			if (hw > 0)
				ratio = Math.max(ratio, dx / hw);
			if (hh > 0)
				ratio = Math.max(ratio, dy / hh);
			// The largest view z is taken as the vertex nearest to the viewer.
			nearest = Math.max(nearest, viewVertex[i][2]);
		}
		float gap = matrix.viewDistance - nearest;
		if (ratio <= 1 || gap <= 0 || Float.isNaN(ratio) || Float.isInfinite(ratio))
			return 0;
		// The push grows with how far the box sticks out. ratio 1.5 with a gap of 40 gives 20.
		return (ratio - 1) * gap;
	}
}
