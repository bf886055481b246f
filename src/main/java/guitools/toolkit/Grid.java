package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Grid alignment for layout editing. The int forms return new aligned values; the Point, Dimension
 * and Rectangle forms align the passed object in place.
 */
public interface Grid
{
	public void
	alignChildrenBounds();

	public boolean
	isVisibleGrid();

	/**
	 * Returns the grid-aligned point for x and y.
	 */
	public Point
	alignPoint(int	x, int y);

	public void
	paintGrid(Graphics g);

	public boolean
	isSnapGrid();

	/**
	 *
	 *@param	p	To alignment point;
	 *				When calling, the method must save original point to p at first;
	 *				When receiving aligned point, the method continues to go with aligned point;
	 */
	public void
	alignPoint(Point p);

	/**
	 * Returns the grid-aligned size for width and height.
	 */
	public Dimension
	alignSize(int width, int height);

	/**
	 *
	 *@param	size	To alignment size;
	 *				When calling, the method must save original size to size at first;
	 *				When receiving aligned size, the method continues to go with aligned size;
	 */
	public void
	alignSize(Dimension size);

	/**
	 * Do bounds alignment for resizeing
	 *@param	x	To alignment x;
	 *				When calling, the method must save original x to x at first;
	 *				When receiving aligned bounds, the method continues to go with aligned bounds;
	 *@param	y	Similar to x;
	 *@param	width	Similar to x
	 *@param	height	Similar to x
	 */
	public Rectangle
	alignRect(int x, int y, int width, int height);

	/**
	 * Do bounds alignment for resizeing
	 *@param	bounds	To alignment bounds;
	 *				When calling, the method must save original bounds to bounds at first;
	 *				When receiving aligned bounds, the method continues to go with aligned bounds;
	 */
	public void
	alignRect(Rectangle bounds);
}
