package com.mirevo.awt;

/**
 * A path of move, line, quad and cubic segments (types 0 to 3) kept in plain arrays, for
 * graphics that have no Java 2D; JShapeIterator walks it. Close adds a line back to the start of
 * the current subpath.
 */
public class JShape implements JShapeble {
	/**
	 * 0 is even-odd, 1 is non-zero, as in java.awt.geom.GeneralPath.
	 */
	int windingRule = 0;
	/**
	 * Segment types and their coordinates. add doubles each array when it fills, and only the
	 * first segmentCount and coordCount entries hold data.
	 */
	int[] segmentTypes = new int[16];
	int segmentCount = 0;
	double[] coords = new double[32];
	int coordCount = 0;
	/**
	 * Start of the current subpath, set by moveTo, that closePath draws back to.
	 */
	private double startX, startY;

	private void add(int type, double[] values) {
		if (segmentCount == segmentTypes.length) {
			int[] t = new int[segmentTypes.length * 2];
			System.arraycopy(segmentTypes, 0, t, 0, segmentCount);
			segmentTypes = t;
		}
		if (coordCount + values.length > coords.length) {
			// The new array is at least large enough for the values being added.
			double[] c = new double[Math.max(coords.length * 2, coordCount + values.length)];
			System.arraycopy(coords, 0, c, 0, coordCount);
			coords = c;
		}
		segmentTypes[segmentCount++] = type;
		System.arraycopy(values, 0, coords, coordCount, values.length);
		coordCount += values.length;
	}

	public void setWindingRule(int rule) {
		windingRule = rule;
	}

	public int getWindingRule() {
		return windingRule;
	}

	public void moveTo(float x, float y) {
		startX = x;
		startY = y;
		add(0, new double[] {x, y});
	}

	public void lineTo(float x, float y) {
		add(1, new double[] {x, y});
	}

	public void quadTo(float x1, float y1, float x2, float y2) {
		add(2, new double[] {x1, y1, x2, y2});
	}

	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		add(3, new double[] {x1, y1, x2, y2, x3, y3});
	}

	public void closePath() {
		// A closed subpath is stored as a plain line (type 1) to its start, so iterators never see
		// a separate close segment.
		add(1, new double[] {startX, startY});
	}

	public JShapeIterator getIterator() {
		return new JShapeIterator(this);
	}
}
