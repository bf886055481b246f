/*
 * Represents nested polygons with double coordinates as a tree. Each ExPolygon holds its own point
 * list and a Vector of children lying inside it, so an instance with no points can act as a root
 * whose children are outer polygons, whose children are holes, and so on. read parses lines of x,y
 * pairs and inserts each polygon through add, which places it by containment using compare, a test
 * on crossings of a horizontal line through the top of the shared bounds. unfold then turns nested
 * levels into plain polygons through splitOutline, collectPolygons, buildPolygon and splitPolygon,
 * all driven by the junction arrays that crossings produces. Drawing, filling, zoom and offset
 * methods recurse over the children, while bounds and roundDir are cached lazily and cleared or
 * shifted by the methods that rewrite points.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ExPolygon, extended polygon, which can draw graph with holes. There are two
 * general rules for the points of this polygon.<br>
 * <br>
 * 1) Outer part and holes part are always clockwise and anti clockwise. The
 * drawn graph is the union of the area enclosed by the outer part, and the
 * complement of the areas enclosed by the holes<br>
 * <br>
 * 2) The hole must be fully contained by its out part, and holes must be
 * disjoint with eack other.<br>
 */
public class ExPolygon implements Cloneable {
	/**
	 * Used both as a compare type for crossings and as the direction value stored in junction slot
	 * 7, where 1 means the segment runs toward smaller y.
	 */
	public static final int UPWARDS = 1;

	public static final int HORIZONTAL = 0;

	public static final int DOWNWARDS = -1;

	/**
	 * Value getRoundDir reports when the leftmost segment leaving the top of the bounds runs
	 * toward smaller y.
	 */
	public static final int CLOCKWISE = 1;

	public static final int ANTICLOCKWISE = -1;

	/**
	 * Only the first npoints entries of xpoints and ypoints are valid; entries beyond that are
	 * spare capacity, which addPoint doubles when the arrays are full.
	 */
	public int npoints = 0;

	public double[] xpoints = new double[4];

	public double[] ypoints = new double[4];

	/** Bounds of this poly cache */
	protected Rect2D bounds = null;

	/** Inner polys, go down recursively */
	protected Vector children;

	/** Direction of this poly, CLOCKWISE or ANTICLOCKWISE, outer is always clockwise.
     Valid only when npoints>2. */
	protected int roundDir = 0;

	/**
	 * When true, add checks each inserted polygon with verify, and with verifyInterserction
	 * against every child it is compared with, printing any findings.
	 */
	public static boolean VERIFY = false;

	static int debugLevel = 0;

	public static Graphics g;

	public ExPolygon() {
	}

	/**
	 * Cast needed because children is a raw Vector whose elements are ExPolygon.
	 */
	private final ExPolygon getChild(int index) {
		return (ExPolygon) children.elementAt(index);
	}

	/**
	 * Exact three-way comparison with no tolerance; crossings uses it to record segment direction
	 * in slot 7.
	 */
	private static final int compareDoubles(double d1, double d2) {
		if (d1 == d2)
			return 0;
		else
			return d1 > d2 ? 1 : -1;
	}

	/**
	 * Each value is rounded on its own, so x 0.5 with width 0.5 draws from 1 with width 1, ending
	 * at 2 rather than at the rounded edge 1.
	 */
	public static void drawRect(Graphics g, double x, double y, double width, double height) {
		g.drawRect((int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height));
	}

	/**
	 * Split <code>outline</code> into two parts by <code>hole</code>
	 * 
	 * @param outline
	 * @param hole
	 * @return the polys made between the hole and the outline, or null if none
	 */
	private static ExPolygon[] splitPolygon(ExPolygon outline, ExPolygon hole) {
		// Rotate hole's points to start at its first junction on the top line
		hole.adjust(hole.crossings(hole.getBounds().y, 8, DOWNWARDS)[0]);
		// Reuse [8] to hold the matched outline seg number.
		double[][] allJuncs = hole.crossings(hole.getBounds().y, 9, DOWNWARDS);
		// With the hole rotated to start at its first top junction, each junction of the hole on
		// its top line is matched to an outline segment; slot 8 holds that segment number, or -1
		// while unmatched.
		int nJunc = allJuncs.length;
		for (int i = 0; i < nJunc; i++)
			allJuncs[i][8] = -1;
		// Search outline segments for the junctions of hole
		int matched = 0;
		// Outline segments are scanned from last to first. A junction matches when it sits on the
		// segment's start point, or lies on a horizontal segment at the same y with x1 <= jx < x2.
		// Each junction keeps the first match found.
		for (int i = outline.npoints - 2; i >= 0; i--) {
			double x1 = outline.xpoints[i], y1 = outline.ypoints[i];
			double x2 = outline.xpoints[i + 1], y2 = outline.ypoints[i + 1];
			for (int j = 0; j < nJunc; j++) {
				// If finished, break
				if (matched >= nJunc)
					break;
				// Skip marked ones
				double[] juncVal = allJuncs[j];
				if (juncVal[8] >= 0)
					continue;
				double jx = juncVal[4], jy = juncVal[5];
				// if junction matches at segment start, then do match
				if ((x1 == jx && y1 == jy)
				// if junction falls in segment, then do match
						|| (y1 == y2 && y1 == jy && x1 <= jx && jx < x2)) {
					// Mark cur seg num in [8].
					juncVal[8] = i;
					// matched counts the junctions that have a segment, so the inner loop stops
					// once all of them do.
					matched++;
				}
			}
		}
		// Create empty buffers first
		double[] nxpoints = new double[(outline.npoints + hole.npoints) * 2];
		// Each buffer holds twice the combined point count of both polygons.
		double[] nypoints = new double[(outline.npoints + hole.npoints) * 2];
		int nnpoints = 0;
		// Create groups made by hole if any
		int nGroup = (nJunc - 2) / 2;
		// Junctions 0 and nJunc-1 bound the part merged back into outline, and each inner pair
		// (1,2), (3,4) and so on closes off a separate piece. For example 6 junctions give (6-2)/2
		// = 2 pieces, while 2 or 3 junctions give none and null is returned.
		ExPolygon[] polys = null;
		if (nGroup > 0) {
			polys = new ExPolygon[nGroup];
			for (int i = 0; i < nGroup; i++) {
				double[] juncStart = allJuncs[2 * i + 1], juncEnd = allJuncs[(i + 1) * 2];
				int snum1 = (int) Math.round(juncEnd[8]), snum2 = (int) Math
						.round(juncStart[8]);
				int snum3 = (int) Math.round(juncEnd[6]) + 1, snum4 = (int) Math
						.round(juncStart[6]);
				nnpoints = 0;
				// Each piece walks the hole backwards from the end junction's segment to the start
				// junction's segment, then follows the outline forward between the two matched
				// outline segments.
				for (int j = snum3; j >= snum4; j--) {
					nxpoints[nnpoints] = hole.xpoints[j];
					nypoints[nnpoints++] = hole.ypoints[j];
				}
				for (int j = snum2 + 1; j <= snum1; j++) {
					nxpoints[nnpoints] = outline.xpoints[j];
					nypoints[nnpoints++] = outline.ypoints[j];
				}
				// The end junction point is appended only when outline vertex snum2 is at a
				// different position.
				if (outline.xpoints[snum2] != juncEnd[4]
						|| outline.ypoints[snum2] != juncEnd[5]) {
					nxpoints[nnpoints] = juncEnd[4];
					nypoints[nnpoints++] = juncEnd[5];
				}
				ExPolygon poly = new ExPolygon();
				poly.replace(nxpoints, nypoints, nnpoints);
				polys[i] = poly;
			}
		}
		// Now collect rests
		double[] juncStart = allJuncs[0], juncEnd = allJuncs[nJunc - 1];
		// The remaining polygon takes the outline up to the last junction's segment, then the hole
		// walked backwards between the first and last junctions, then the outline after the first
		// junction's segment. It replaces outline in place and is closed.
		int snum1 = (int) Math.round(juncStart[8]) + 1, snum2 = (int) Math
				.round(juncEnd[8]);
		int snum3 = (int) Math.round(juncStart[6]) + 1, snum4 = (int) Math
				.round(juncEnd[6]);
		for (int i = 0; i < snum2; i++) {
			nxpoints[nnpoints] = outline.xpoints[i];
			nypoints[nnpoints++] = outline.ypoints[i];
		}
		if (outline.xpoints[snum2] != juncStart[4]
				|| outline.ypoints[snum2] != juncStart[5]) {
			nxpoints[nnpoints] = outline.xpoints[snum2];
			nypoints[nnpoints++] = outline.ypoints[snum2];
		}
		for (int i = snum3; i >= snum4; i--) {
			nxpoints[nnpoints] = hole.xpoints[i];
			nypoints[nnpoints++] = hole.ypoints[i];
		}
		for (int i = snum1; i < outline.npoints; i++) {
			nxpoints[nnpoints] = outline.xpoints[i];
			nypoints[nnpoints++] = outline.ypoints[i];
		}
		// replace clears the bounds cache and marks the points CLOCKWISE, so outline's cached
		// state follows the new points.
		outline.replace(nxpoints, nypoints, nnpoints);
		outline.closePath();
		return polys;
	}

	/**
	 * Values closer than 0.00001 count as equal, so 1.000004 against 1.0 gives 0 while 1.0001
	 * against 1.0 gives 1. A NaN operand also yields 0, because neither ordered test holds.
	 */
	private static final int compareWithTolerance(double dd1, double dd2) {
		if (Math.abs(dd1 - dd2) < 0.00001)
			return 0;
		else if (dd1 > dd2)
			return 1;
		else if (dd1 < dd2)
			return -1;
		else
			return 0;
	}

	/**
	 * Builds a new Rect2D from the min and max of the first numPoints coordinates. getBounds calls
	 * it only when there is at least one point.
	 */
	private void updateBounds(double[] xPoints, double[] yPoints, double numPoints) {
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int j = 0; j < numPoints; j++) {
			double x = xPoints[j];
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			double y = yPoints[j];
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		this.bounds = new Rect2D(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Appends a vertex while keeping repeated points and straight axis-aligned runs out of the
	 * list. A point equal to the last one is dropped, and a point that continues a vertical or
	 * horizontal run moves the last vertex instead of adding one. For example, after (0,0),(0,5),
	 * adding (0,9) leaves two points with the last at (0,9).
	 */
	public void addPoint(double x, double y) {
		// Overlap point, won't add
		if (npoints >= 1 && (x == xpoints[npoints - 1]
				&& y == ypoints[npoints - 1]))
			return;
		if (npoints >= 2) {
			// If segment line overlap, replace
			if (xpoints[npoints - 2] == xpoints[npoints - 1]
					&& x == xpoints[npoints - 1]) {
				xpoints[npoints - 1] = x;
				ypoints[npoints - 1] = y;
				return;
			}
			if (ypoints[npoints - 2] == ypoints[npoints - 1]
					&& y == ypoints[npoints - 1]) {
				if (compareWithTolerance(ypoints[npoints - 2], ypoints[npoints - 1])
						== compareWithTolerance(ypoints[npoints - 1], y)) {
					xpoints[npoints - 1] = x;
					ypoints[npoints - 1] = y;
					return;
				} else
					throw new RuntimeException("Overlap segs");
			}
		}
		// Capacity doubles when full, so from 4 the arrays grow to 8, 16 and so on.
		if (npoints == xpoints.length) {
			double[] nxpoints = new double[npoints * 2];
			System.arraycopy(xpoints, 0, nxpoints, 0, npoints);
			xpoints = nxpoints;
			double[] nypoints = new double[npoints * 2];
			System.arraycopy(ypoints, 0, nypoints, 0, npoints);
			ypoints = nypoints;
		}
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;
		// The cached bounds are grown only if present; when absent, getBounds later recomputes
		// them from all points.
		if (this.bounds != null)
			extendBounds(x, y);
	}

	/**
	 * Orders two segments that start from junction points: first by start x within tolerance, then
	 * by direction. For segments with the same vertical direction, the cross-product test compares
	 * dx/dy, and multiplying by the sign of y2-y1 keeps the left-to-right order for either
	 * direction. Example from (5,0): against (5,0)-(7,2), the segment to (3,2) gives -4 versus 4,
	 * times 1, so -1 and it sorts first.
	 */
	private static int compareSegments(double x1, double y1, double x2, double y2,
			double x3, double y3, double x4, double y4) {
		int compareX;
		if ((compareX = compareWithTolerance(x1, x3)) != 0)
			return compareX;
		return compareWithTolerance((x2 - x1) * (y4 - y3), (y2 - y1) * (x4 - x3)) *
				compareWithTolerance(y2, y1);
	}

	private static int compareSegmentArrays(double[] seg1, double[] seg2) {
		return compareSegments(seg1[0], seg1[1], seg1[2], seg1[3], seg2[0],
				seg2[1], seg2[2], seg2[3]);
	}

	/**
	 * Draws an edge between each pair of consecutive points, plus a closing edge back to the first
	 * point when the list is not already closed. Fewer than two points draw nothing.
	 */
	public void drawOutline(Graphics g, double xOffset, double yOffset, boolean drawLastLine) {
		if (npoints <= 1)
			return;
		double lastX = xpoints[0];
		double lastY = ypoints[0];
		double firstX = lastX;
		double firstY = lastY;
		for (int i = 1; i < npoints; i++) {
			double currentX = xpoints[i];
			double currentY = ypoints[i];
			drawLine(g, xOffset + lastX, yOffset + lastY, xOffset + currentX,
					yOffset + currentY);
			lastX = currentX;
			lastY = currentY;
		}
		double currentX = xpoints[0];
		double currentY = ypoints[0];
		if ((lastX != currentX || lastY != currentY))
			drawLine(g, xOffset + lastX, yOffset + lastY, xOffset + currentX,
					yOffset + currentY);
	}

	public static void drawLine(Graphics g, double x1, double y1, double x2,
			double y2) {
		g.drawLine((int) Math.round(x1), (int) Math.round(y1),
				(int) Math.round(x2), (int) Math.round(y2));
	}

	/**
	 * Inserts poly into the containment tree below this node. Polygons with fewer than 3 points
	 * are ignored, and the rest are closed first. Children are scanned from the end so that
	 * removals keep the lower indices valid. A child that poly contains is moved under poly,
	 * recursively. A child that contains poly takes it over through its own add, which ends the
	 * search. If neither holds for any child, poly becomes a new child here.
	 */
	public void add(ExPolygon poly) {
		if (poly.npoints < 3)
			return;
		if (children == null)
			children = new Vector();
		poly.closePath();
		if (VERIFY)
			poly.verify();
		for (int searched = children.size() - 1; searched >= 0; searched--) {
			ExPolygon searchedPoly = getChild(searched);
			if (VERIFY)
				poly.verifyInterserction(searchedPoly);
			int compare = poly.compareTo(searchedPoly);
			if (compare > 0) {
				children.removeElementAt(searched);
				// recurse for searchedPoly, it may contain more contained
				//     polys.
				poly.add(searchedPoly);
			} else if (compare < 0) {
				searchedPoly.add(poly);
				return;
			}
		}
		children.addElement(poly);
	}
	

    /**
     * Reads one polygon per line, skipping blank lines and lines starting with '#' or ';'. Tokens
     * split on spaces, commas and underscores are taken as x,y pairs, which accepts the "x_y,"
     * form save writes. Nesting is rebuilt by add from containment alone, so indentation in the
     * file plays no part. Returns a root with no points of its own, or null after printing an
     * IOException. An odd count of numbers or a non-numeric token on a line throws out of the
     * method instead.
     */
    public static ExPolygon read(String filePath) {
      try {
    	DataInputStream reader = new DataInputStream(
    			new FileInputStream(filePath));
        String line;
        ExPolygon outerPoly = new ExPolygon();
        while ((line = reader.readLine()) != null) {
          String trimmed = line.trim();
          // Skip null, and comments starting with '#' or ';'
          if (trimmed.length() == 0 || trimmed.startsWith("#") || 
                  trimmed.startsWith(";")) {
            continue;
          }
          ExPolygon poly = new ExPolygon();
          StringTokenizer st = new StringTokenizer(trimmed, " ,_");
          while (st.hasMoreTokens()) 
        	  poly.addPoint(
        			  new Double(st.nextToken()).doubleValue(), 
                      new Double(st.nextToken()).doubleValue());
          outerPoly.add(poly);
        }
        reader.close();
        return outerPoly;
      } catch (IOException e) {
    	e.printStackTrace();
      }
      return null;
    }

	public static void drawString(Graphics g, String text, double x, double y) {
		g.drawString(text, (int) Math.round(x), (int) Math.round(y));
	}

	/**
	 * Fills this outline, then each child, last child first, all with the colour currently set on
	 * g. A child is therefore painted over its parent rather than cut out; dump(Graphics, int,
	 * int) changes the colour per depth.
	 */
	public void fill(Graphics g, double xOffset, double yOffset) {
		fillOutline(g, xOffset, yOffset);
		if (children != null) {
			for (int i = children.size() - 1; i >= 0; i--) {
				getChild(i).fill(g, xOffset, yOffset);
			}
		}
	}

	/**
	 * Copies the first nnpoints values from the buffers, growing the arrays only when they are too
	 * small, and clears the bounds cache. roundDir is set to CLOCKWISE directly, not computed from
	 * the points.
	 */
	private void replace(double[] nxpoints, double[] nypoints, int nnpoints) {
		if (xpoints.length < nnpoints) {
			xpoints = new double[nnpoints];
			ypoints = new double[nnpoints];
		}
		System.arraycopy(nxpoints, 0, xpoints, 0, nnpoints);
		System.arraycopy(nypoints, 0, ypoints, 0, nnpoints);
		npoints = nnpoints;
		bounds = null;
		roundDir = CLOCKWISE;
	}

	/**
	 * Adjust this poly to resolve overlap seg problem with inner polys. If
	 * there are no overlap at the touching area, don't adjust.
	 * 
	 * @param touched
	 */
	private void adjust(double[] touched) {
		// Rotates this polygon to start and end at the junction point touched[4,5] and run
		// clockwise, inserting the junction as a vertex; touched uses the crossings layout.
		// Example: a clockwise square A,B,C,D,A touched inside B-C at J loses its closing A, gets
		// newnpoints = 4 + 2 = 6, and becomes J,C,D,A,B,J.
		double x1 = touched[0], y1 = touched[1];
		double x2 = touched[2], y2 = touched[3];
		double jx = touched[4], jy = touched[5];
		int sxn = (int) Math.round(touched[6]), syn = (int) Math
				.round(touched[7]);
		int round = getRoundDir();
		boolean touchOnX1 = 
			(jx == x1 && jy == y1), 
        touchOnX2 = 
        	(jx == x2 && jy == y2);
		// Same with bottom segment, just leave it
		if (touchOnX1 && sxn == 0 && round == CLOCKWISE)
			return;
		// Adjust. Remove last point emulating dup points
		if (xpoints[npoints - 1] == xpoints[0]
				&& ypoints[npoints - 1] == ypoints[0])
			npoints--;
		// A junction on a segment end is already a vertex, so only the closing copy is added. A
		// junction inside a segment needs both the leading and the closing copy.
		int newnpoints = npoints + ((touchOnX1 || touchOnX2) ? 1 : 2);
		double[] nxpoints = new double[newnpoints], nypoints = new double[newnpoints];
		nxpoints[0] = jx;
		nypoints[0] = jy;
		nxpoints[newnpoints - 1] = jx;
		nypoints[newnpoints - 1] = jy;
		// For an anticlockwise polygon the points are copied in reverse from the touched segment,
		// which rotates and reverses the order at once. When the junction is the segment start,
		// the previous segment is used, so the reversed walk ends on the junction vertex.
		if (round != CLOCKWISE) {
			if (touchOnX1) {
				int sno = sxn;
				sxn = sno == 0 ? npoints - 1 : sno - 1;
				double segX1 = xpoints[sxn], segY1 = ypoints[sxn];
				double segX2 = xpoints[sxn + 1], segY2 = ypoints[sxn + 1];
            }
            int k = 1;
			for (int i = sxn; i >= 0; i--) {
				nxpoints[k] = xpoints[i];
				nypoints[k++] = ypoints[i];
			}
			for (int i = npoints - 1; i > sxn; i--) {
				nxpoints[k] = xpoints[i];
				nypoints[k++] = ypoints[i];
			}
		} else {
			// When the junction is the segment end, the next segment is used, so the copied run
			// starts just after the junction vertex.
			if (touchOnX2) {
				int sno = sxn;
				sxn = sno == npoints - 1 ? 0 : sno + 1;
				double segX1 = xpoints[sxn], segY1 = ypoints[sxn];
				double segX2 = xpoints[sxn + 1], segY2 = ypoints[sxn + 1];
            }
            // The copies fill positions 1 through npoints. When newnpoints is npoints + 1, the
            // last copied vertex lands in the closing slot, and that vertex is the junction
            // itself.
            System.arraycopy(xpoints, sxn + 1, nxpoints, 1, npoints - sxn - 1);
			System.arraycopy(ypoints, sxn + 1, nypoints, 1, npoints - sxn - 1);
			System.arraycopy(xpoints, 0, nxpoints, npoints - sxn, sxn + 1);
			System.arraycopy(ypoints, 0, nypoints, npoints - sxn, sxn + 1);
		}
		npoints = newnpoints;
		xpoints = nxpoints;
		ypoints = nypoints;
		// Both branches leave the points clockwise. The inserted junction lies on an existing
		// edge, so the cached bounds stay valid.
		roundDir = CLOCKWISE;
	}

	/**
	 * Zoom in/out
	 * 
	 * @param ratio
	 */
	public void zoom(double ratio) {
		// Scales every coordinate about the origin and clears both caches, then scales the
		// children the same way.
		for (int i = 0; i < npoints; i++) {
			xpoints[i] *= ratio;
			ypoints[i] *= ratio;
			bounds = null;
			roundDir = 0;
		}
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			getChild(i).zoom(ratio);
		}
	}

	/**
	 * Does this poly contain <code>poly</code> ? See {@link #compare}.
	 * 
	 * @param poly
	 * @return 1 if this poly contains <code>poly</code>, -1 if it is
	 *         contained by <code>poly</code>, 0 otherwise
	 */
	public int compareTo(ExPolygon poly) {
		return compare(this, poly);
	}

	/**
	 * Compare two junctions. A non-negative <code>compareType</code> compares
	 * the values at that index; -1 and -2 compare by junction x first, then by
	 * the slope of the segment part on one side of the junction.
	 */
	private static final int compareByType(double[] t1, double[] t2, int compareType) {
		if (compareType >= 0) {
			return compareWithTolerance(t1[compareType], t2[compareType]);
		}
		switch (compareType) {
			case DOWNWARDS:
			case -2:
				double x1 = t1[4];
				double x2 = t2[4];
				// x values that differ by less than the tolerance still return 0 here.
				if (x1 != x2)
					return compareWithTolerance(x1, x2);
				// For -1, the tie-breaking segment runs from the junction to its endpoint with
				// smaller y; for -2, to the endpoint with larger y. Slot 7 tells which endpoint
				// that is. Horizontal segments never reach here, because crossings skips them.
				double[] seg1 = null, seg2 = null;
				if (compareType == DOWNWARDS) {
					seg1 = (t1[7] == 1) ? new double[] { t1[4], t1[5], t1[2],
							t1[3] } : new double[] { t1[4], t1[5], t1[0],
							t1[1] };
					seg2 = (t2[7] == 1) ? new double[] { t2[4], t2[5], t2[2],
							t2[3] } : new double[] { t2[4], t2[5], t2[0],
							t2[1] };
				} else if (compareType == DOWNWARDS - 1) {
					seg1 = (t1[7] == 1) ? new double[] { t1[4], t1[5], t1[0],
							t1[1] } : new double[] { t1[4], t1[5], t1[2],
							t1[3] };
					seg2 = (t2[7] == 1) ? new double[] { t2[4], t2[5], t2[0],
							t2[1] } : new double[] { t2[4], t2[5], t2[2],
							t2[3] };
				} 
				else {
					throw new RuntimeException("unsupport type " + compareType);
				}
				return compareSegmentArrays(seg1, seg2);
			default:
				throw new RuntimeException("Unsupport compareTo type " + compareType);
		}
	}

	/**
	 * Compare 2 polys by their junctions with the top line of their common
	 * bounds. Returns 1 if poly1 contains poly2, -1 if poly2 contains poly1,
	 * 0 otherwise.
	 */
	public static int compare(ExPolygon poly1, ExPolygon poly2) {
		// Only the line at the top of the common bounds is examined. If the bounds do not overlap
		// with positive width and height, the result is 0.
		Rect2D common = poly1.getBounds().intersection(poly2.getBounds());
		if (common.width <= 0 || common.height <= 0)
			return 0;
		double y = common.y;
		double[][] juncs1 = poly1.crossings(y, 9, DOWNWARDS);
		double[][] juncs2 = poly2.crossings(y, 9, DOWNWARDS);
		int nCross1 = juncs1.length, nCross2 = juncs2.length;
		// Slot 8 tags each junction with its polygon, 1 or 2, before both lists are merged and
		// sorted by x.
		for (int i = 0; i < nCross1; i++)
			juncs1[i][8] = 1;
		for (int i = 0; i < nCross2; i++)
			juncs2[i][8] = 2;
		int nall = nCross1 + nCross2;
		double[][] allJuncs = new double[nall][];
		System.arraycopy(juncs1, 0, allJuncs, 0, nCross1);
		System.arraycopy(juncs2, 0, allJuncs, nCross1, nCross2);
		sort(allJuncs, DOWNWARDS - 1);
		// If the leftmost and rightmost junctions come from different polygons, neither encloses
		// the other.
		double[] first = allJuncs[0], last = allJuncs[nall - 1];
		// Case that different polys are disjoined
		if (first[8] != last[8])
			return 0;
		double flag = first[8];
		// startNo becomes the index of the first junction from the other polygon. An even count of
		// junctions before it means that polygon starts outside the first one.
		int startNo = 1;
		for (; allJuncs[startNo][8] == flag && startNo < nall - 1; startNo++)
			;
		if (startNo % 2 == 0)
			return 0;
		// Example: squares spanning x 0..10 and x 2..4, with the second's top as the line. The
		// sorted junctions are 0(1), 2(2), 4(2), 10(1), startNo is 1, and comparing 2 with 1 gives
		// 1.
		return compareWithTolerance(allJuncs[startNo][8], flag);
	}

	/**
	 * Writes the tree as text, depth first, one line per polygon as x_y pairs each followed by a
	 * comma. A failure to open the file is printed, not thrown. Level -1 makes the root's own line
	 * empty and leaves the root's children unindented.
	 */
	public void save(String filePath) {
		try {
			PrintStream outStream = new PrintStream(new FileOutputStream(filePath));
			this.save(outStream, -1);
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void save(PrintStream out, int level)
			throws IOException {
		// Each polygon is indented three spaces per level. A polygon without points still writes
		// an empty line, which read skips.
		if (npoints > 0) {
			for (int i = 0; i < level; i++)
				out.print("   ");
			for (int i = 0; i < npoints; i++)
				out.print("" + xpoints[i] + "_" + ypoints[i] + ",");
		}
		out.println();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++)
			getChild(i).save(out, level + 1);
	}

	/**
	 * Build the poly of crossing point
	 * 
	 * @param junctions
	 *            junctions[][0][1] is starting point, [2][3] is ending, [4][5]
	 *            is current crossing point of Y, [6] is starting segment no of
	 *            outer poly.
	 * @param compareType
	 * @return the new poly
	 */
	private ExPolygon buildPolygon(double[][] junctions, int compareType) {
		// Builds a closed polygon from junction pairs, start then end. For each pair it goes from
		// the start junction point along this polygon's vertices, from the one after its segment
		// up to the start of the end junction's segment, then to the end junction point. Points
		// equal to the previous one are not added twice, and addPoint also merges straight runs.
		// For DOWNWARDS the piece first gets the vertex after the last junction's segment.
		ExPolygon newpoly = new ExPolygon();
		int nJuncs = junctions.length;
		if (compareType == DOWNWARDS) {
			int index = (int) junctions[nJuncs - 1][6];
			newpoly.addPoint(xpoints[index + 1], ypoints[index + 1]);
		}
		for (int i = 0; i < nJuncs; i += 2) {
			double[] juncStart = junctions[i];
			int seg = (int) juncStart[6];
			newpoly.addPoint(juncStart[4], juncStart[5]);
			if (juncStart[4] != xpoints[seg + 1]
					|| juncStart[5] != ypoints[seg + 1])
				newpoly.addPoint(xpoints[seg + 1], ypoints[seg + 1]);
			double[] juncEnd = junctions[i + 1];
			int endSeg = (int) juncEnd[6];
			for (int j = seg + 2; j <= endSeg; j++)
				newpoly.addPoint(xpoints[j], ypoints[j]);
			if (juncEnd[4] != xpoints[endSeg] || juncEnd[5] != ypoints[endSeg])
				newpoly.addPoint(juncEnd[4], juncEnd[5]);
		}
		newpoly.closePath();
		return newpoly;
	}

	/**
	 * Move this poly and its inner polys by (-offsetX, -offsetY).
	 * 
	 * @param offsetX
	 * @param offsetY
	 */
	public void adjust(double offsetX, double offsetY) {
		// Shifts every point, and the cached bounds if any, by the negated offsets, then all
		// children. A translation leaves roundDir unchanged.
		for (int i = 0; i < npoints; i++) {
			xpoints[i] -= offsetX;
			ypoints[i] -= offsetY;
		}
		if (this.bounds != null) {
			bounds.x -= offsetX;
			bounds.y -= offsetY;
		}
		if (children == null || children.size() == 0)
			return;
		for (int i = 0; i < children.size(); i++) {
			getChild(i).adjust(offsetX, offsetY);
		}
		return;
	}

	public int getRoundDir() {
		// With two or fewer points the stored value is returned as it is, which stays 0 unless
		// replace or adjust set it.
		if (roundDir != 0 || npoints <= 2)
			return roundDir;
		// Example: the square (0,0),(10,0),(10,10),(0,10),(0,0) at y 0 has junctions at x 0 on
		// segment 3 with direction 1, and at x 10 on segment 1 with direction -1. The leftmost has
		// 1, so the square is CLOCKWISE.
		double[][] juncs = crossingPair(getBounds().y, 8, DOWNWARDS);
		roundDir = (int) Math.round(juncs[0][7]);
		return roundDir;
	}

	/**
	 * Adjust position so that the top-left of bounding box of outerpart will
	 * start at (0,0).
	 * 
	 * @return The offset to be adjusted
	 */
	public double[] adjust() {
		// The rectangle is duplicated before shifting because adjust(double, double) moves the
		// children's cached bounds, which b may be. Without the copy, the returned offset could
		// read the shifted values.
		Rect2D b = getOutlineRect().dup();
		adjust(b.x, b.y);
		return new double[] { b.x, b.y };
	}

	/**
	 * Get bounding box of this poly's points
	 * 
	 * @return the bounds, or null if there are no points
	 */
	public Rect2D getBounds() {
		// The cached rectangle itself is returned, so changing it changes this polygon's cache.
		if (bounds == null) {
			if (npoints == 0)
				return null;
			updateBounds(xpoints, ypoints, npoints);
		}
		return this.bounds;
	}

	/**
	 * Split this poly with the horizontal line <code>y</code>.
	 * 
	 * @return ExPolygon[]
	 */
	private ExPolygon[] splitOutline(double y, int junctionCompareType) {
		// Adjust first
		adjust(crossings(y, 8, junctionCompareType)[0]);
		// After adjust the polygon starts on the line, and junctions are recomputed because the
		// point indices changed. The 11 slots are used as follows: 8 is the position in x order, 9
		// the position in segment order, and 10 a use counter that starts at 0 for
		// collectPolygons.
		double[][] junctions = crossings(y, 11, junctionCompareType
				);
		int nJuncs = junctions.length;
		double[][] fromJuncToIndex = new double[nJuncs][];
		// Keep junctions in x order, store that index to [8]
		for (int i = 0; i < nJuncs; i++) {
			fromJuncToIndex[i] = junctions[i];
			fromJuncToIndex[i][8] = i;
		}
		double[][] configuredJuncs = new double[nJuncs][];
		// configuredJuncs holds the same arrays as fromJuncToIndex, so slot 9 written here is
		// visible through both orderings.
		for (int i = 0; i < nJuncs; i++) {
			configuredJuncs[i] = junctions[i];
		}
		// Now sort into seg order
		sort(configuredJuncs, 6);
		// Store the seg order index to [9]
		for (int i = 0; i < nJuncs; i++)
			configuredJuncs[i][9] = i;
		return collectPolygons(junctionCompareType, fromJuncToIndex, 
				configuredJuncs, nJuncs);
	}

	/**
	 * Exact comparison; at least one point is required.
	 */
	private boolean isClosed() {
		return xpoints[npoints - 1] == xpoints[0]
				&& ypoints[npoints - 1] == ypoints[0];
	}

	/**
	 * Change this poly and its inner polys to plain polys. Returns if the poly
	 * is already plain poly.
	 */
	public void unfold() {
		// Each child that has children of its own is cut along the top y of its highest
		// grandchild, into pieces above the line (UPWARDS) and below it (DOWNWARDS). The first
		// piece takes the child's place and the rest are appended. Because i is not advanced after
		// a cut and the loop rereads children.size(), the pieces are examined again, and any piece
		// that received grandchildren is cut in turn.
		if (children == null || children.size() == 0)
			return;
		for (int i = 0; i < children.size();) {
			ExPolygon inner = getChild(i);
			Vector grandsons = inner.children;
			if (grandsons == null || grandsons.size() == 0) {
				i++;
				continue;
			}
			int grandsonCount = grandsons.size();
			// The cut runs through the top of the highest grandchild, so that grandchild's top
			// lies on the line the downward pieces start from.
			double leastGrandsonY = Double.MAX_VALUE;
			for (int j = 0; j < grandsonCount; j++) {
				leastGrandsonY = Math.min(
						leastGrandsonY, ((ExPolygon) grandsons.elementAt(j)).getBounds().y);	    		
	        }
			//  Compute splitted outline
			ExPolygon[] splittedUpward = inner.splitOutline(
					leastGrandsonY, UPWARDS);
			ExPolygon[] splittedDownward = inner.splitOutline(
					leastGrandsonY, DOWNWARDS);
			int nn1 = splittedUpward.length, nn2 = splittedDownward.length;
			// Replace inner by the first split part, append the rest
			if (nn1 > 0)
				children.setElementAt(splittedUpward[0], i);
			else
				children.setElementAt(splittedDownward[0], i);
			for (int j = 1; j < nn1; j++) {
				children.addElement(splittedUpward[j]);
			}
			// With no upward pieces, the first downward piece has already replaced the child, so
			// it is skipped here.
			for (int j = nn1 > 0 ? 0 : 1; j < nn2; j++) {
				children.addElement(splittedDownward[j]);
			}
			// Now split grandsons
			for (int j = 0; j < nn2 && grandsons.size() > 0; j++) {
				ExPolygon grandpoly = splittedDownward[j];
				for (int k = grandsons.size() - 1; k >= 0; k--) {
					ExPolygon grandson = (ExPolygon) grandsons.elementAt(k);
					// Each grandchild contained in a downward piece is taken out of the old
					// child's list. One whose top is on the piece's top edge is cut out of the
					// piece by splitPolygon, and its own children become direct children here. One
					// lower down is moved under the piece, to be handled on a later pass.
					if (grandpoly.compareTo(grandson) > 0) {
						// Split this grandson poly
						// if the grandson poly and grandpoly touches at 
						// top edge
						if (compareWithTolerance(grandpoly.getBounds().y, grandson.getBounds().y) == 0) {
							Vector greattraps = grandson.children;
							if (greattraps != null) {
								for (int l = 0; l < greattraps.size(); l++) {
									children.addElement((ExPolygon) greattraps.elementAt(l));
	        	                }
							}
							// splitPolygon reshapes grandpoly in place and returns any further
							// pieces the hole closes off, or null.
							ExPolygon[] oldHoles = splitPolygon(grandpoly, grandson);

							// Added to be split newly
							if (oldHoles != null)
								for (int l = 0; l < oldHoles.length; l++) {
									children.addElement(oldHoles[l]);
								}
						}
						// if the other polygon is inside grandpoly, then
						//    move it into grandpoly.children
						else {
							if (grandpoly.children == null) {
								grandpoly.children = new Vector();
							}
							grandpoly.children.addElement(grandson);
						}
						grandsons.removeElementAt(k);
					}
				}
			}
		}
		// Remove redundant points in the polygons created.
		int nchildren = children.size();
		for (int i = 0; i < nchildren; i++) {
			getChild(i).removeRedundantPoints();
		}
	}

	public static void fillRect(Graphics g, double x, double y, double width,
			double height) {
		g.fillRect((int) Math.round(x), (int) Math.round(y),
				(int) Math.round(width), (int) Math.round(height));
	}

	/**
	 * Builds one line of debug text with identity, point count, direction, bounds and points
	 * truncated to integers. getRoundDir may compute and cache the direction here, and a value
	 * still at 0 is shown as ACLK.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName()).append("@").append(hashCode());
		sb.append("{n=").append(npoints).append(" ");
		sb.append("round=").append(getRoundDir() == CLOCKWISE ? "CLK" : "ACLK").append(" ");
		Rect2D b = this.getBounds();
		if (b != null) {
			sb.append("bounds ").append(b.x + "_" + b.y + "_" + b.width + "_" + b.height + " ");
		}
		for (int i = 0; i < npoints; i++) {
			sb.append(" ");
			sb.append((int) xpoints[i]).append("_").append((int) ypoints[i]);
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * When g is a JGraphics, its getImpl() result is drawn on instead. A Rasterable target gets
	 * exact double coordinates. Otherwise points and offsets are rounded separately and then
	 * added, so x 0.6 with offset 0.6 lands at 2 rather than at the rounded sum 1.
	 */
	public void fillOutline(Graphics g, double xOffset, double yOffset) {
		if (npoints < 2)
			return;
		if (g instanceof JGraphics) g = 
			((JGraphics) g).getImpl();
		// If it is Rasterable, fill directly and return
		if (g instanceof Rasterable) {
			double[] nxpoints = new double[npoints], nypoints = 
				new double[npoints];
			for (int i = 0; i < npoints; i++) {
				nxpoints[i] = (xpoints[i] + xOffset);
				nypoints[i] = (ypoints[i] + yOffset);
			}
			((Rasterable) g).fillPolygon(nxpoints, nypoints, npoints);
			return;
		}
		// Otherwise, convert to integer polygon and fill
		int[] nxpoints = new int[npoints], nypoints = new int[npoints];
		for (int i = 0; i < npoints; i++) {
			nxpoints[i] = (int) Math.round(xpoints[i]) + (int) Math.round(xOffset);
			nypoints[i] = (int) Math.round(ypoints[i]) + (int) Math.round(yOffset);
		}
		g.fillPolygon(nxpoints, nypoints, npoints);
	}

	public void draw(Graphics g, double xOffset, double yOffset) {
		draw(g, xOffset, yOffset, false);
	}

	/**
	 * outlineOnly is passed to drawOutline as drawLastLine at every level.
	 */
	public void draw(Graphics g, double xOffset, double yOffset, boolean outlineOnly) {
		drawOutline(g, xOffset, yOffset, outlineOnly);
		if (children != null) {
			for (int i = children.size() - 1; i >= 0; i--) {
				getChild(i).draw(g, xOffset, yOffset, outlineOnly);
			}
		}
	}

	/**
	 * Check this poly for broken rules and dump the errors found
	 */
	public void verify() {
		// Reports fewer than 3 points, an unclosed list, consecutive duplicate points, and
		// single-point crossings between segments at least three apart, leaving out the last
		// segment. Collinear overlaps, which getLineJunc returns as null, are not counted. The
		// cached bounds and roundDir are recomputed and compared, and on a mismatch the old value
		// is put back. Findings and a stack trace showing the caller go to System.err, while dump
		// writes the polygon to standard output.
		int n = this.npoints;
		double[] xs = this.xpoints;
		double[] ys = this.ypoints;
		StringBuffer error = new StringBuffer();
		if (n <= 2)
			error.append("Points are less than 3\n");
		if (!isClosed())
			error.append("Unclosed\n");
		for (int i = 0; i < n - 1; i++) {
			if (xs[i] == xs[i + 1] && ys[i] == ys[i + 1])
				error.append("Dup points are at " + i + " " + xs[i] + "_" + ys[i] + "\n");
		}
		for (int i = 0; i < n - 2; i++) {
			if (xs[i] == xs[i + 1] && xs[i + 1] == xs[i + 2]
					&& compareWithTolerance(xs[i], xs[i + 1]) != compareWithTolerance(xs[i + 1], xs[i + 2]))
				error.append("Overlap segs at X, pos " + i + " " + xs[i] + "_" + ys[i] + " " + xs[i + 1]
						+ "_" + ys[i + 1] + " " + xs[i + 2] + "_" + ys[i + 2] + "\n");
			if (ys[i] == ys[i + 1] && ys[i + 1] == ys[i + 2]
					&& compareWithTolerance(ys[i], ys[i + 1]) != compareWithTolerance(ys[i + 1], ys[i + 2]))
				error.append("Overlap segs at Y, pos " + i + " " + xs[i] + "_" + ys[i] + " " + xs[i + 1]
						+ "_" + ys[i + 1] + " " + xs[i + 2] + "_" + ys[i + 2] + "\n");
		}
		for (int i = 0; i < n - 3; i++) {
			for (int j = i + 3; j < n - 2; j++) {
				double[][] juncs = getLineJunc(xs[i], ys[i], xs[i + 1], ys[i + 1], xs[j], ys[j],
						xs[j + 1], ys[j + 1]);
				if (juncs != null && juncs.length == 1)
					error.append("intersects seg " + i + " and " + j + ", " + xs[i] + "_" + ys[i] + "_"
							+ xs[i + 1] + "_" + ys[i + 1] + " " + xs[j] + "_" + ys[j] + "_" + xs[j + 1]
							+ "_" + ys[j + 1] + ", junc:" + juncs[0][0] + "_" + juncs[0][1]);
			}
		}
		if (this.bounds != null) {
			Rect2D oldBounds = this.bounds;
			this.bounds = null;
			if (!oldBounds.equals(getBounds())) {
				error.append("Exprired bounds, org " + oldBounds + ", new " + getBounds() + "\n");
				this.bounds = oldBounds;
			}
		}
		if (this.roundDir != 0) {
			int oldRoundDir = this.roundDir;
			this.roundDir = 0;
			if (oldRoundDir != getRoundDir()) {
				error.append("Exprired roundDir, org " + oldRoundDir + ", new " + this.roundDir + "\n");
				this.roundDir = oldRoundDir;
			}
		}
		if (error.length() > 0) {
			System.err.println("*** Verify polygon ***");
			this.dump(1);
			System.err.println("Found Following errors:");
			System.err.print(error.toString());
			new Exception().printStackTrace();
			System.err.println("**********************");
		}
	}

	/**
	 * Sorts the whole array. points[0] is read before any length check, so the array must not be
	 * empty.
	 */
	private static final void sort(double[][] points, int compareType) {
		sort(points, 0, points.length - 1, compareType);
	}

	/**
	 * Stooge sort on from..to inclusive: swap the ends if they are out of order, then sort the
	 * first two thirds, the last two thirds, and the first two thirds again. Ranges of two or
	 * fewer stop after the swap. For 3 elements step is 1, giving the ranges 0..1, 1..2 and 0..1.
	 */
	public static final void sort(double[][] points, int from, int to, 
			int compareType) {
		if (compareByType(points[from], points[to], compareType) > 0) {
			double[] tmp = points[from];
			points[from] = points[to];
			points[to] = tmp;
		}
		if (from + 1 >= to)
			return;
		int step = (to - from + 1) / 3;
		sort(points, from, to - step, compareType);
		sort(points, from + step, to, compareType);
		sort(points, from, to - step, compareType);
	}

	/**
	 * Extend bounds by (x,y)
	 * 
	 * @param x
	 * @param y
	 */
	private void extendBounds(double x, double y) {
		// Grows the cached rectangle to include (x, y); bounds must be non-null. Example: x 2 with
		// width 3 and a new x 0 gives x 0, width 5; from the same start, a new x 7 also gives
		// width 5.
		if (x < bounds.x) {
			bounds.width += bounds.x - x;
			bounds.x = x;
		} else {
			bounds.width = Math.max(bounds.width, x
					- bounds.x);
		}
		if (y < bounds.y) {
			bounds.height += bounds.y - y;
			bounds.y = y;
		} else {
			bounds.height = Math.max(bounds.height, y
					- bounds.y);
		}
	}

	public static double[][] getLineJunc(double[] t1, double[] t2) {
		return getLineJunc(t1[0], t1[1], t1[2], t1[3], t2[0], t2[1], t2[2], t2[3]);
	}

	/**
	 * Get junction of two segments
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 * @param x4
	 * @param y4
	 * @return double[][] 1 junction found, its junc[0][0,1];<br>
	 *         null for infinite junctions; Length=0 for no juncion.
	 */
	public static double[][] getLineJunc(double x1, double y1, double x2, double y2,
			double x3, double y3, double x4, double y4) {
		// When only the first segment is vertical, the segments are swapped, so the
		// slope-intercept form below always comes from a non-vertical segment.
		if (x1 == x2) {
			if (x3 == x4) {
				if (x1 == x3)
					return null;
				else
					return new double[0][];
			} else {
				double tmp = x1;
				x1 = x3;
				x3 = tmp;
				tmp = x2;
				x2 = x4;
				x4 = tmp;
				tmp = y1;
				y1 = y3;
				y3 = tmp;
				tmp = y2;
				y2 = y4;
				y4 = tmp;
			}
		}
		double k1 = (y2 - y1) / (x2 - x1), b1 = y1 - k1 * x1;
		double jx;
		if (x3 == x4)
			jx = x3;
		else {
			double k2 = (y4 - y3) / (x4 - x3), b2 = y3 - k2 * x3;
			// Equal slopes with equal intercepts mean collinear lines, which return null even if
			// the segments do not overlap; different intercepts give no junction.
			if (k2 == k1) {
				if (b2 == b1)
					return null;
				else
					return new double[0][];
			}
			// Example: (0,0)-(4,4) with (0,4)-(4,0) gives k1 1, b1 0, k2 -1, b2 4, so jx =
			// (0-4)/(-2) = 2 and jy = 2, returned as {{2, 2}}.
			jx = (b1 - b2) / (k2 - k1);
		}
		// Get junction y
		double jy = k1 * jx + b1;

		// Two segments only overlap at edges
		if (((compareWithTolerance(x1, jx) == 0 && compareWithTolerance(y1, jy) == 0)
				|| (compareWithTolerance(x2, jx) == 0 && compareWithTolerance(y2, jy) == 0))
				|| ((compareWithTolerance(x3, jx) == 0 && compareWithTolerance(y3, jy) == 0) || 
					(compareWithTolerance(x4, jx) == 0 && compareWithTolerance(y4, jy) == 0)))
			return new double[0][];
		// A junction within tolerance of any endpoint has already returned no junction, so
		// touching at the ends never counts. Here the point must lie between both ends of both
		// segments on each axis; an axis with zero extent compares 0 on both sides and passes.
		if ((compareWithTolerance(x1, jx) == compareWithTolerance(jx, x2)) 
		  && (compareWithTolerance(y1, jy) == compareWithTolerance(jy, y2))
		  && (compareWithTolerance(x3, jx) == compareWithTolerance(jx, x4))
		  && (compareWithTolerance(y3, jy) == compareWithTolerance(jy, y4))) {
			double[][] junctions = 
				{{jx, jy}};
			return junctions;
        } else
			return new double[0][];
	}

	/**
	 * Close this ExPolygon
	 */
	public void closePath() {
		// The closing point goes through addPoint. If it continues the last segment in a straight
		// axis-aligned line, it moves the last vertex instead of adding one.
		if (npoints > 1 && (xpoints[npoints - 1] != xpoints[0] || ypoints[npoints -
				1] != ypoints[0]))
			addPoint(xpoints[0], ypoints[0]);
	}

	/**
	 * Groups junction pairs into pieces on one side of the line. Starting from each unused
	 * junction in x order, from the left for UPWARDS and from the right for DOWNWARDS, its partner
	 * is the next junction in segment order, so no recorded crossing lies between them along the
	 * outline. When other x positions lie between the pair, the pairs starting there are
	 * collected, stepping through x positions until a pair ends next to the starting junction.
	 * Slot 10 counts uses, and used junctions are skipped as starts. Each collected list becomes
	 * one polygon through buildPolygon.
	 */
	private ExPolygon[] collectPolygons(int compareType, 
			double[][] fromJuncToIndex,
			double[][] configuredJuncs, int nJuncs) {
		Vector union = new Vector();
		Vector collector = new Vector();
		if (compareType == UPWARDS) {
			for (int firstNo = 0; firstNo < nJuncs; firstNo++) {
				if ((int) fromJuncToIndex[firstNo][10] != 0)
					continue;
				collector.setSize(0);
				double[] juncStart = fromJuncToIndex[firstNo];
				double[] juncEnd = configuredJuncs[(int) juncStart[9] + 1];
				juncStart[10]++;
				juncEnd[10]++;
				collector.addElement(juncStart);
				collector.addElement(juncEnd);
				int segEndIndex = (int) juncEnd[8], segStartIndex = (int) juncStart[8];
				if (segEndIndex - segStartIndex >= 2) {
					int startCollect = segEndIndex - 1;
					while (true) {
						double[] juncStart1 = fromJuncToIndex[startCollect];
						double[] juncEnd1 = configuredJuncs[(int) juncStart1[9] + 1];
						int segStartIndex1 = (int) juncEnd1[8];
						collector.addElement(juncStart1);
						collector.addElement(juncEnd1);
						juncStart1[10]++;
						juncEnd1[10]++;
						if (segStartIndex1 - segStartIndex == 1)
							break;
						startCollect = (int) juncEnd1[8] - 1;
					}
				}
				double[][] allJuncs = new double[collector.size()][];
				collector.copyInto(allJuncs);
				union.addElement(buildPolygon(allJuncs, compareType));
			}
		} 
		else { // DOWNWARDS
			for (int firstNo = nJuncs - 1; firstNo >= 0; firstNo--) {
				if ((int)fromJuncToIndex[firstNo][10] != 0)
					continue;
				collector.setSize(0);
				double[] juncStart = fromJuncToIndex[firstNo];
				double[] juncEnd = configuredJuncs[(int)juncStart[9] + 1];
				int segEndIndex = (int) juncStart[8];
				int segStartIndex = (int) juncEnd[8];
				if (segEndIndex - segStartIndex >= 2) {
					int startCollect = segStartIndex + 1;
					while (true) {
						double[] juncStart1 = fromJuncToIndex[startCollect];
						double[] juncEnd1 = configuredJuncs[(int) 
						   juncStart1[9] + 1];
						int segEndIndex1 = (int) juncEnd1[8];
						collector.addElement(juncStart1);
						collector.addElement(juncEnd1);
						juncStart1[10]++;
						juncEnd1[10]++;
						if (segEndIndex - (int) juncEnd1[8] == 1)
							break;
						startCollect = segEndIndex1 + 1;
					}
				}
				// For DOWNWARDS the starting pair is added after the enclosed ones, so it is last
				// in the list; buildPolygon reads its first vertex from that last junction.
				collector.addElement(juncStart);
				collector.addElement(juncEnd);
				juncStart[10]++;
				juncEnd[10]++;
				double[][] allJuncs = new double[collector.size()][];
				collector.copyInto(allJuncs);
				union.addElement(buildPolygon(allJuncs, compareType));
			}
    	}
		ExPolygon[] polys = new ExPolygon[union.size()];
    	union.copyInto(polys);
    	return polys;
    }
	
	/**
	 * Compute crossing junctions of the segments of this poly with the
	 * horizontal line Y.
	 * 
	 * @param y
	 * @param junctionSize
	 *            Size of final result junction
	 * @param junctionCompareType
	 *            DOWNWARDS(-1) also takes segments whose lower y equals Y;
	 *            UPWARDS(1) also takes segments whose higher y equals Y;
	 *            otherwise only segments crossing Y strictly
	 * @return double[][] sorted by junction x, each item contains
	 *         double[0,1] for seg start; double[2,3] for seg end;
	 *         double[4,5] for junction; double[6] for seg number;
	 *         double[7] for seg direction. null if there are none.
	 */
	private double[][] crossings(double y, int junctionSize,
			int junctionCompareType) {
		// Segments run from point i-1 to point i, so the closing edge counts only if the list is
		// closed. A DOWNWARDS line at the bottom, or an UPWARDS line at the top, returns null at
		// once. Example: the square (0,0),(10,0),(10,10),(0,10),(0,0) at y 0 with DOWNWARDS gives
		// junctions for segments 3 and 1, at x 0 and x 10.
		Rect2D bounds = getBounds();
		if (y < bounds.y || y > bounds.y + bounds.height)
			return null;
		if (junctionCompareType == DOWNWARDS && y == bounds.y + bounds.height)
			return null;
		if ((junctionCompareType == UPWARDS && y == bounds.y))
			return null;
		Vector vec = new Vector();
		double previousX = xpoints[0], previousY = 
			ypoints[0];
		for (int i = 1; i < npoints; i++) {
			double cx = xpoints[i], cy = ypoints[i];
			double maxY = Math.max(previousY, cy), 
				minY = Math.min(previousY,
					cy);
			// Horizontal segments are skipped
			if (minY != maxY && ((minY < y && y < maxY)||
				   (junctionCompareType == DOWNWARDS && minY == y) || 
				   ( junctionCompareType == UPWARDS && maxY == y))) {
				double[] result = new double[junctionSize];
				result[0] = previousX;
				result[1] = previousY;
				result[2] = cx;
				result[3] = cy;
				result[4] = interpolateX(new double[] {
						previousX, previousY, cx, cy },
						y);
				result[5] = y;
				// Segment number
				result[6] = i - 1;
				// Slot 7 is 1 when the segment runs toward smaller y and -1 when it runs toward
				// larger y; horizontal segments never get here.
				result[7] = compareDoubles(previousY, cy);
				vec.addElement(result);
			}
			previousX = cx;
			previousY = cy;
		}
		if (vec.size() == 0)
			return null;
		// Ties at the same x, as at a shared vertex, are broken by the slope of each segment's
		// part toward smaller y for UPWARDS (type -1) and toward larger y for DOWNWARDS (type -2).
		double[][] junctions = new double[vec.size()][];
		vec.copyInto(junctions);
		 // Sort by junction x
		sort(junctions, junctionCompareType == UPWARDS ? 
			    DOWNWARDS : DOWNWARDS - 1);
		return junctions;
	}

	/**
	 * Prints to standard output with coordinates truncated to integers.
	 */
	public static void dump(double[] junction) {
		dump(junction, System.out, false);
	}

	/**
	 * Linear interpolation of x at height y: segment (0,0)-(10,20) at y 5 gives 0 + 10 * 5 / 20 =
	 * 2.5. The segment must not be horizontal, and crossings ensures that.
	 */
	private double interpolateX(double[] seg, double y) {
		return seg[0] + (seg[2] - seg[0]) * (y - seg[1]) / (seg[3] - seg[1]);
	}

	/**
	 * Leftmost and rightmost junctions in sort order; with a single junction, both entries are the
	 * same array.
	 */
	private double[][] crossingPair(double y, int junctionSize, int junctionCompareType) {
		double[][] junctions = crossings(y, junctionSize, junctionCompareType);
		return new double[][] { junctions[0],
				junctions[junctions.length - 1] };
	}

	/**
	 * Verify all segments of this poly has no intersection with
	 * <code>poly</code>
	 * 
	 * @param poly
	 */
	public boolean verifyInterserction(ExPolygon poly) {
		// Compares each segment of this polygon with each segment of poly and reports every pair
		// crossing at a single point away from the endpoints. Collinear overlaps and contact at
		// endpoints pass. Returns true when nothing was found.
		StringBuffer error = new StringBuffer();
		for (int i = 0; i < this.npoints - 1; i++) {
			double sx1 = xpoints[i], sy1 
			= ypoints[i], sx2 = xpoints[i + 1], sy2 = ypoints[i + 1];
			for (int j = 0; j < poly.npoints - 1; j++) {
				double[][] juncs = getLineJunc(sx1, sy1, sx2, sy2, poly.
						xpoints[j], 
					poly.ypoints[j], poly.xpoints[j + 1], poly.ypoints[j + 1]);
				if (juncs != null && juncs.length > 0) {
					error.append("this seg " + sx1 + "_" + sy1 + "_" + sx2
							+ "_" + sy2 + " intersects with other " + poly.xpoints[j] + "_"
							+ poly.ypoints[j] + "_" + poly.xpoints[j + 1] + "_" + poly.ypoints[j + 1] + "\n");
				}
			}
		}
		if (error.length() == 0)
			return true;
		System.err.println("*** Verify intersection ***");
		this.dump(1);
		poly.dump(1);
		System.err.println("Found following errors");
		System.err.print(error);
		new Exception().printStackTrace(System.err);
		System.err.println("***************************");
		return false;
	}

	/**
	 * Dump a array of changable junction
	 * 
	 * @param junction
	 * @param printStream
	 */
	public static void dump(double[] junction, PrintStream printStream, boolean fixed) {
		// The fixed form prints coordinates as doubles, the other truncates them to integers; the
		// segment number is printed as a double in both.
		if (fixed) {
			printStream.print("seg:" + junction[0] + "_" + junction[1] + "_" +
							junction[2] + "_" + junction[3] + " junc:" + junction[4] + "_" +
							junction[5] + " segnum:" + junction[6] +
							((int) junction[7] == 1 ? " UP" : 
								((int) junction[7] == -1 ? " DOWN" : 
								((int) junction[7] == 0 ? " HORI" : " UNKNOWN DIR " + junction[7])))
					);
		} else
			printStream.print("seg:" + (int) junction[0] + "_" +
							(int) junction[1] + "_" + (int) junction[2] + "_" +
							(int) junction[3] + " junc:" + (int) junction[4] + "_" +
							(int) junction[5] + " segnum:" + junction[6] +
							((int) junction[7] == 1 ? " UP" : 
								((int) junction[7] == -1 ? " DOWN" : 
								((int) junction[7] == 0 ? " HORI" : " UNKNOWN DIR " + junction[7])))
					);
		// Junctions from splitOutline have 11 slots, and slots 8 to 10 are printed under the names
		// of their roles there. Shorter arrays print any slots from 8 up by index.
		if (junction.length <= 10)
			for (int i = 8; i < junction.length; i++)
				printStream.print(" " + i + ":" + junction[i]);
		else {
			printStream.print(" xodr:" + (int) junction[8]);
			printStream.print(" segodr:" + (int) junction[9]);
			printStream.print(" touched:" + (int) junction[10]);
		}
		printStream.println();
	}

/**
 * Deep copy: the point arrays are new and exactly npoints long, the caches are carried over, and
 * children are duplicated recursively, so the copy's tree holds no ExPolygon of this one.
 */
public ExPolygon dup() {
    ExPolygon poly = new ExPolygon();    
    int n = npoints;
    poly.xpoints = new double[n];poly.ypoints = new double[n];
    System.arraycopy(xpoints, 0,poly.xpoints, 0, n);
    System.arraycopy(ypoints, 0,poly.ypoints, 0, n);
    poly.npoints = n;
    poly.roundDir = this.roundDir;
    if (bounds != null)
        poly.bounds = bounds.dup();
    if (children != null) {
        int children_size = children.size();
        Vector dups = new Vector(children_size);
        for (int i = 0; i < children_size; i++) {
            dups.addElement(((ExPolygon) children.
                    elementAt(i)).dup());
        }
        poly.children = dups;
    }
    return poly;
  }

  /**
   * Dump to stdout, primitives for debug
   * 
   * @param level
   */
  public void dump(int level) {
    // Prints the tree to standard output, one polygon per line, indented two spaces per level and
    // prefixed with its level.
    dump(level, true);
  }

  /**
   * Dump to stdout, primitives for debug
   * 
   * @param level
   */
  public void dump(int level, boolean verbose) {
    // verbose prints toString, otherwise only the hash code; children are printed verbosely in
    // either case.
    for (int i = 0; i < level; i++)
      System.out.print("  ");
    System.out.print("" + level + ": ");
    if (verbose)
      System.out.println(this);
    else
      System.out.println(this.hashCode());
    if (children == null)
      return;
    for (int i = 0; i < children.size(); i++) {
      getChild(i).dump(level + 1);
    }
  }
    
    /**
     * One colour per nesting depth, indexed from the root at 0.
     */
    private static final Color[] depthColors = {
    	Color.white, 
    	Color.black, 
    	Color.blue, 
    	Color.red, 
    	Color.green, 
    	Color.yellow};

    public void dump(Graphics g, int xOffset, int yOffset) {
        dump(g, xOffset, yOffset,0);
    }

    /**
     * Each level first fills itself and all its descendants in its own colour, then the children
     * repaint their areas in the next colour, so each depth ends up shown in its own colour.
     */
    private void dump(Graphics g, int xOffset, int yOffset, int level) {
    	g.setColor(depthColors[level]);
    	fill(g, xOffset, yOffset);
        if (children == null)
            return;
        for (int i = 0; i < children.size(); i++) {
            getChild(i).dump(g, xOffset, yOffset, level + 1);
        }
    }

    /**
     * Removes the middle one of any three consecutive points that share an x or a y, shifting the
     * tail left by one. Scanning from the end means a removal never moves an index still to be
     * visited. Example: (0,0),(5,0),(9,0) loses (5,0).
     */
    private void removeRedundantPoints() {
    	double[] nxpoints = xpoints;
        double[] nypoints = ypoints;
        for (int i = npoints - 3; i >= 0; i--) {
          // Remove redundant points for X
          if ((nxpoints[i] == nxpoints[i + 1] && nxpoints[i + 1] == 
          	nxpoints[i + 2] && compareWithTolerance(
            nxpoints[i], nxpoints[i + 1]) == compareWithTolerance(nxpoints[i + 1],
              nxpoints[i + 2])) || (nypoints[i] == nypoints[i + 1] && 
                        nypoints[i + 1] == nypoints[i + 2] && 
                        compareWithTolerance(nypoints[i],
              nypoints[i + 1]) == compareWithTolerance(nypoints[i + 1], 
              nypoints[i + 2]))) {
            // Moves points i+2 to npoints-1 down one place, overwriting point i+1.
            System.arraycopy(xpoints, i + 2, xpoints, i + 1, npoints - i - 2);
            System.arraycopy(ypoints, i + 2, ypoints, i + 1, npoints - i - 2);
            npoints--;
          }
        }
      }
    

	/**
	 * Combines the bounds of all direct children with union. A node without children throws, so
	 * this applies to nodes that have children, such as the root returned by read.
	 */
	public Rect2D getOutlineRect() {
		if (children == null || children.size() == 0)
			throw new RuntimeException("Null ExPolygon");
		Rect2D b = getChild(0).getBounds();
		for (int i = 1; i < children.size(); i++) 
			b = b.union(getChild(i).getBounds());
		return b;
	}
}
