/*
 * Declares what a component offers to a TPaintBoard: converting points and rectangles between
 * component and board coordinates, moving it in the stacking order, repainting, and setting or
 * reading an eraser flag.
 */
package guitools.toolkit;

import java.awt.Point;
import java.awt.Rectangle;

public abstract interface TransparentPeer {

	public void mapToBoard(Point p);

	public void bringToTop();

	public Rectangle mapToBoard(int x, int y, int w, int h);
	
	public void mapToBoard(Rectangle r);

	public void repaintImage();

	public void repaintImage(int x, int y, int w, int h);
	
	public boolean isFront();

	public void backward();

	public Point mapLocToBoard();

	public TPaintBoard getPaintBoard();

	public void setEraser(boolean e);

	public  Rectangle mapBoundsToBoard();

	public void toBack();

	public void toFront();

	public void forward();

	public boolean hasEraser();

	public Point mapToComp(int x, int y);

  public void mapToComp(Point p);

  public Rectangle mapToComp(int x, int y, int w, int h);

  public void mapToComp(Rectangle r);

  public boolean isBack();

  public Point mapToBoard(int x, int y);

  public void toZOrderPos(int pos);
}
