/*
 * Draws small marker shapes centred on a pixel position, the kind placed at data points of a line
 * chart. drawNode picks a helper by a style code, and each helper fills a polygon, oval or
 * rectangle, or strokes a few short lines, sized by the margin fields. Drawing uses whatever color
 * and stroke the Graphics already carries; the pen, pattern, size and stored position of an
 * instance are not read while drawing, and the constructors and setters only fill in that stored
 * state.
 */
package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics;

public class Graph2DLineNode
{
	/**
	 * Style codes passed to drawNode as its last argument; NONE draws nothing, and any value
	 * outside 0 to 13 draws nothing and prints a message to standard error.
	 */
	public static final int	RECTANGLE       = 0;

	public static final int	DIAMOND         = 1;

	public static final int	TRIANGLEUP      = 2;

	public static final int	TRIANGLEDOWN    = 3;

	public static final int	TRIANGLELEFT    = 4;

	public static final int	TRIANGLERIGHT   = 5;

	public static final int	CIRCLE          = 6;

	public static final int	CROSS1          = 7;

	public static final int	CROSS2          = 8;

	public static final int	NONE            = 9;

	public static final int	STAR1           = 10;

	public static final int	STAR2           = 11;

	public static final int	ARROW           = 12;

	public static final int	ARROW1          = 13;
	
	public static final int DEFAULT_SIZE    = 3;
	
	public static final int DEFAULT_STYLE   = 1;

	public static final int	MAX_SIZE        = 14;

	public static final Color DEFAULT_COLOR = Color.black;

	/**
	 * Display names indexed by style code, from RECTANGLE at 0 to STAR2 at 11; the array has 12
	 * entries, so codes 12 and 13 fall outside it.
	 */
	public static final String[] styleNames =
	                                         { "Rectangle", "Diamond", "Triangle Up", "Triangle Down",
	                                     "Triangle Left", "Triangle Right", "Circle", "Cross1", "Cross2", "None", "Star1",
	                                     "Star2" };

	/**
	 * Position set by the constructors that take coordinates; drawNode takes its own coordinates
	 * instead of reading these.
	 */
	protected int	x, y;

	protected int	style	= NONE;

	protected int	size;

	protected int	maxSize = -1;

	/**
	 * Pixel half-extents for the shape helpers: margin1 for the rectangle offset, the flat side of
	 * left and right triangles, star diagonals and the arrow, margin2 for most other arms and
	 * tips, margin3 for the tall side of left and right triangles.
	 */
	protected int	margin1 = 4, margin2 = 5, margin3 = 7;

	protected ChartPenStyle pen;

	protected ChartFillPattern pattern;

	/**
	 * With the default margins at (100, 50) the corners are (96, 43) and (96, 57) and the tip is
	 * (105, 50).
	 */
	private void drawTriangleRight(Graphics n, int i, int j)
	{
		int xPoints[] = new int[3];
		int yPoints[] = new int[3];
		xPoints[0] = i - margin1;
		yPoints[0] = j - margin3;
		xPoints[1] = i - margin1;
		yPoints[1] = j + margin3;
		xPoints[2] = i + margin2;
		yPoints[2] = j;
		n.fillPolygon(xPoints, yPoints, 3);
	}

	/**
	 * A vertical stroke reaching margin2 above and below plus two diagonals reaching margin1 each
	 * way, giving a six-armed star.
	 */
	private void drawStar1(Graphics n, int i, int j)
	{
		int verticalX1 = i;
		int verticalX2 = i;
		int risingX1 = i - margin1;
		int risingX2 = i + margin1;
		int fallingX1 = i - margin1;
		int fallingX2 = i + margin1;
		int verticalY1 = j - margin2;
		int verticalY2 = j + margin2;
		int risingY1 = j + margin1;
		int risingY2 = j - margin1;
		int fallingY1 = j - margin1;
		int fallingY2 = j + margin1;
		n.drawLine(verticalX1,verticalY1,verticalX2,verticalY2);
		n.drawLine(risingX1,risingY1,risingX2,risingY2);
		n.drawLine(fallingX1,fallingY1,fallingX2,fallingY2);
	}

	public Graph2DLineNode()
	{
		pen = new ChartPenStyle("Solid Line");
		pattern = new ChartColorPattern(DEFAULT_COLOR);
	}

	public Graph2DLineNode(int i, int j)
	{
		this();
		x = i;
		y = j;
	}

	public Graph2DLineNode(int i, int j, int k)
	{
		this(i,j);
		style = k;
	}

	/**
	 * Unlike the other constructors this one does not chain to the no-argument one, so pen and
	 * pattern stay null and the position stays at 0, 0.
	 */
	public Graph2DLineNode(int k)
	{
		style = k;
	}

	/**
	 * Replaces the default pen and pattern after the chained constructors have set them.
	 */
	public Graph2DLineNode(int i, int j, int k, ChartPenStyle chartpenstyle, ChartFillPattern chartfillPattern)
	{
		this(i,j,k);
		pen = chartpenstyle;
		pattern = chartfillPattern;
	}

	/**
	 * i and j are the marker centre in device pixels and k is a style code; the instance's own
	 * style and position are not used.
	 */
	public void drawNode(Graphics n, int i, int j, int k)
	{
		new ChartPenStyle("Solid Line").setPenColor(new ChartColorPattern());
		switch (k)
		{
		case RECTANGLE:
			fillRect(n,i,j);
			break;
		case DIAMOND:
			drawDiamond(n,i,j);
			break;
		case TRIANGLEUP:
			drawTriangleUp(n,i,j);
			break;
		case TRIANGLEDOWN:
			drawTriangleDown(n,i,j);
			break;
		case TRIANGLELEFT:
			drawTriangleLeft(n,i,j);
			break;
		case TRIANGLERIGHT:
			drawTriangleRight(n,i,j);
			break;
		case CIRCLE:
			drawCircle(n,i,j);
			break;
		case CROSS1:
			drawCross1(n,i,j);
			break;
		case CROSS2:
			drawCross2(n,i,j);
			break;
		case NONE:
			return;
		case STAR1:
			drawStar1(n,i,j);
			break;
		case STAR2:
			drawStar2(n,i,j);
			break;
		case ARROW1:
			drawArrow1(n,i,j);
			break;
		case ARROW:
			drawArrow(n,i,j);
			break;
		// Unknown codes are reported and nothing is drawn.
		default:
			System.err.println((new StringBuffer()).append("Invalid line node style ").append(k).toString());
			break;
		}
	}

	/**
	 * The apex at j - margin2 lies above the centre because AWT y grows downward; the base sits
	 * margin2 below.
	 */
	private void drawTriangleUp(Graphics n, int i, int j)
	{
		int xPoints[] = new int[3];
		int yPoints[] = new int[3];
		xPoints[0] = i - margin2;
		yPoints[0] = j + margin2;
		xPoints[1] = i + margin2;
		yPoints[1] = j + margin2;
		xPoints[2] = i;
		yPoints[2] = j - margin2;
		n.fillPolygon(xPoints, yPoints, 3);
	}

	/**
	 * Mirror of drawTriangleRight: the flat side is margin1 to the right and the tip margin2 to
	 * the left.
	 */
	private void drawTriangleLeft(Graphics n, int i, int j)
	{
		int xPoints[] = new int[3];
		int yPoints[] = new int[3];
		xPoints[0] = i + margin1;
		yPoints[0] = j - margin3;
		xPoints[1] = i + margin1;
		yPoints[1] = j + margin3;
		xPoints[2] = i - margin2;
		yPoints[2] = j;
		n.fillPolygon(xPoints, yPoints, 3);
	}

	public void setFillPattern(ChartFillPattern chartfillPattern)
	{
		pattern = chartfillPattern;
	}

	private void drawCross1(Graphics n, int i, int j)
	{
		int horizontalX1 = i - margin2;
		int horizontalX2 = i + margin2;
		int verticalX1 = i;
		int verticalX2 = i;
		int horizontalY1 = j;
		int horizontalY2 = j;
		int verticalY1 = j - margin2;
		int verticalY2 = j + margin2;
		n.drawLine(horizontalX1,horizontalY1,horizontalX2,horizontalY2);
		n.drawLine(verticalX1,verticalY1,verticalX2,verticalY2);
	}

	/**
	 * Base margin2 above the centre and tip margin2 below, the reverse of drawTriangleUp.
	 */
	private void drawTriangleDown(Graphics n, int i, int j)
	{
		int xPoints[] = new int[3];
		int yPoints[] = new int[3];
		xPoints[0] = i - margin2;
		yPoints[0] = j - margin2;
		xPoints[1] = i + margin2;
		yPoints[1] = j - margin2;
		xPoints[2] = i;
		yPoints[2] = j + margin2;
		n.fillPolygon(xPoints, yPoints, 3);
	}

	/**
	 * Four-point arrowhead pointing up: with margin1 of 4 at (100, 50) the points are (92, 58),
	 * tip (100, 42), (108, 58) and a notch at (100, 51).
	 */
	private void drawArrow(Graphics n, int i, int j)
	{
		int xPoints[] = new int[4];
		int yPoints[] = new int[4];
		xPoints[0] = i - 2 * margin1;
		yPoints[0] = j + 2 * margin1;
		xPoints[1] = i;
		yPoints[1] = j - 2 * margin1;
		xPoints[2] = i + 2 * margin1;
		yPoints[2] = j + 2 * margin1;
		xPoints[3] = i;
		yPoints[3] = j + 1;
		n.fillPolygon(xPoints, yPoints, 4);
	}

	/**
	 * Fixed 8-pixel diameter; the bounding box starts margin2 left of and above the centre, so at
	 * x 100 with the default of 5 it spans 95 to 103.
	 */
	private void drawCircle(Graphics n, int i, int j)
	{
		n.fillOval(i - margin2, j - margin2, 8, 8);
	}

	private void fillRect(Graphics n, int i, int j)
	{
		n.fillRect(i - margin1, j - margin1, 6, 6);
	}

	/**
	 * Only values from 0 to MAX_SIZE inclusive are stored; any other value leaves size unchanged.
	 */
	public void setSize(int k)
	{
		if (k < 0 || k > MAX_SIZE)
		{
			k = DEFAULT_SIZE;
		}
		else
		{
			size = k;
		}
	}

	/**
	 * Corners lie margin2 to the left, above, to the right and below the centre.
	 */
	private void drawDiamond(Graphics n, int i, int j)
	{
		int xPoints[] = new int[4];
		int yPoints[] = new int[4];
		xPoints[0] = i - margin2;
		yPoints[0] = j;
		xPoints[1] = i;
		yPoints[1] = j - margin2;
		xPoints[2] = i + margin2;
		yPoints[2] = j;
		xPoints[3] = i;
		yPoints[3] = j + margin2;
		n.fillPolygon(xPoints, yPoints, 4);
	}

	/**
	 * Base 2 * margin2 below the centre and apex 2 * margin2 above, so 20 pixels high and 10 wide
	 * with the default margin.
	 */
	private void drawArrow1(Graphics n, int i, int j)
	{
		int xPoints[] = new int[3];
		int yPoints[] = new int[3];
		xPoints[0] = i - margin2;
		yPoints[0] = j + 2 * margin2;
		xPoints[1] = i + margin2;
		yPoints[1] = j + 2 * margin2;
		xPoints[2] = i;
		yPoints[2] = j - 2 * margin2;
		n.fillPolygon(xPoints, yPoints, 3);
	}

	/**
	 * drawStar1 plus a horizontal stroke of half-length margin2, giving eight arms.
	 */
	private void drawStar2(Graphics n, int i, int j)
	{
		int horizontalX1 = i - margin2;
		int horizontalX2 = i + margin2;
		int verticalX1 = i;
		int verticalX2 = i;
		int risingX1 = i - margin1;
		int risingX2 = i + margin1;
		int fallingX1 = i - margin1;
		int fallingX2 = i + margin1;
		int horizontalY1 = j;
		int horizontalY2 = j;
		int verticalY1 = j - margin2;
		int verticalY2 = j + margin2;
		int risingY1 = j + margin1;
		int risingY2 = j - margin1;
		int fallingY1 = j - margin1;
		int fallingY2 = j + margin1;
		n.drawLine(horizontalX1,horizontalY1,horizontalX2,horizontalY2);
		n.drawLine(verticalX1,verticalY1,verticalX2,verticalY2);
		n.drawLine(risingX1,risingY1,risingX2,risingY2);
		n.drawLine(fallingX1,fallingY1,fallingX2,fallingY2);
	}

	/**
	 * Two diagonals reaching margin2 each way, forming an X.
	 */
	private void drawCross2(Graphics n, int i, int j)
	{
		int risingX1 = i - margin2;
		int risingX2 = i + margin2;
		int fallingX1 = i - margin2;
		int fallingX2 = i + margin2;
		int risingY1 = j + margin2;
		int risingY2 = j - margin2;
		int fallingY1 = j - margin2;
		int fallingY2 = j + margin2;
		n.drawLine(risingX1,risingY1,risingX2,risingY2);
		n.drawLine(fallingX1,fallingY1,fallingX2,fallingY2);
	}

	public void setPenStyle(ChartPenStyle chartpenstyle)
	{
		pen = chartpenstyle;
	}
}
