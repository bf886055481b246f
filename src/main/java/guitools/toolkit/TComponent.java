/*
 * A lightweight component that finds and caches its nearest TPaintBoard ancestor. It converts
 * coordinates between its own space and the board's by adding or subtracting the locations of
 * every container between them. It reorders itself among its parent's children, treating index 0
 * as front and the last index as back. It also asks the board to repaint the area it covers
 * through prepareRepaintImage.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class TComponent extends Component implements TransparentPeer
{
	protected boolean eraser;
	protected TPaintBoard tpb;

	/**
	 * Adds this component's location and each ancestor's location until the cached board is
	 * reached, so the board must be an ancestor. Example: point (1,1) in a component at (5,5),
	 * inside a container at (10,20) on the board, becomes (16,26).
	 */
	public void mapToBoard(Point p)
	{
		Component c = this.getParent();
		Point loc = this.getLocation();
		p.translate(loc.x, loc.y);

		while (c != tpb)
		{
			loc = c.getLocation();
			p.translate(loc.x, loc.y);
			c = c.getParent();
		}
	}

	/**
	 * Moves this to the front of its parent, then repeats upward through each parent that is also
	 * a TransparentPeer.
	 */
	public void bringToTop()
	{
		Container parent = this.getParent();

		if (parent != null)
		{
			parent.add(this, 0);
			if (parent instanceof TransparentPeer)
				((TransparentPeer)parent).bringToTop();
		}
	}

	public Rectangle mapToBoard(int x, int y, int w, int h)
	{
		Rectangle rt = new Rectangle(x, y, w, h);
		mapToBoard(rt);
		return rt;
	}

	public void mapToBoard(Rectangle rt)
	{
		Point pt = mapToBoard(rt.x, rt.y);
		rt.setLocation(pt.x, pt.y);
	}

	public void repaintImage()
	{
		Dimension size = this.getSize();
		this.repaintImage(0, 0, size.width, size.height);
	}

	/**
	 * The request is clipped to this component's own area in local coordinates, then moved to
	 * board coordinates before the board is told; nothing happens while no board is cached.
	 */
	public void repaintImage(int x, int y, int w, int h)
	{
		if (tpb != null)
		{
			Rectangle rt = this.getBounds();
			rt.setLocation(0, 0);
			rt = rt.intersection(new Rectangle(x, y, w, h));
			mapToBoard(rt);
			tpb.prepareRepaintImage(rt);
		}
	}

	public boolean isFront()
	{
		Container c = this.getParent();

		if (c == null)
			return false;
		else
			return (c.getComponent(0) == this);
	}

	/**
	 * Shared counter that gives each instance a distinct name such as TComponent0, TComponent1.
	 */
	private static int instanceCount = 0;

	public TComponent()
	{
		eraser = true;
		this.setName("TComponent"+(instanceCount++));
	}

	/**
	 * The board is cached before the peer is created and cleared again in removeNotify, so mapping
	 * and repainting follow the current parent chain.
	 */
	public void addNotify()
	{
		this.tpb = getPaintBoard();
		super.addNotify();
	}

	public void backward()
	{
		Container c = this.getParent();

		if (c != null && !isBack())
			c.add(this, indexOfAtParent() + 1);
	}

	public Point mapLocToBoard()
	{
		return mapToBoard(0, 0);
	}

	public void toZOrderPos(int idx)
	{
		Container c = this.getParent();
		if (c != null)
			c.add(this, idx);
	}

	/**
	 * Searches upward only while nothing is cached; returns null when no ancestor is a
	 * TPaintBoard.
	 */
	public TPaintBoard getPaintBoard()
	{
		if (tpb == null)
		{
			Component c = this.getParent();
			while ((c != null) && !(c instanceof TPaintBoard))
				c = c.getParent();
			tpb = (TPaintBoard)c;
		}
		return tpb;
	}

	public void setEraser(boolean flag)
	{
		if (eraser != flag)
		{
			eraser = flag;
			repaint();
		}
	}

	public Rectangle mapBoundsToBoard()
	{
		Point p = this.mapLocToBoard();
		Dimension d = this.getSize();
		return new Rectangle(p.x, p.y, d.width, d.height);
	}

	public void toBack()
	{
		Container c = this.getParent();

		if ((c != null) && !isBack())
			c.add(this);
	}

	public void toFront()
	{
		Container c = this.getParent();

		if ((c != null) && !isFront())
			c.add(this, 0);
	}

	protected int indexOfAtParent()
	{
		Container c = this.getParent();

		if (c != null)
		{
			for (int i = c.getComponentCount() - 1; i >= 0; i--)
			{
				if (c.getComponent(i) == this)
					return i;
			}
			return -1;
		}
		else
			return -1;
	}

	public void forward()
	{
		Container c = this.getParent();

		if ((c != null) && !isFront())
			c.add(this, indexOfAtParent() - 1);
	}

	public boolean hasEraser()
	{
		return eraser;
	}

	public Point mapToComp(int x, int y)
	{
		Point p = new Point(x, y);
		mapToComp(p);
		return p;
	}

	public void mapToComp(Point p)
	{
		Component c = this.getParent();
		Point loc = this.getLocation();
		p.translate(-loc.x, -loc.y);

		while (c != tpb)
		{
			loc = c.getLocation();
			p.translate(-loc.x, -loc.y);
			c = c.getParent();
		}
	}

	public Rectangle mapToComp(int x, int y, int w, int h)
	{
		Rectangle rt = new Rectangle(x, y, w, h);
		mapToComp(rt);
		return rt;
	}

	public void mapToComp(Rectangle rt)
	{
		Point pt = mapToComp(rt.x, rt.y);
		rt.setLocation(pt.x, pt.y);
	}

	public boolean isBack()
	{
		Container c = this.getParent();

		if (c == null)
			return false;
		else
			return (c.getComponent(c.getComponentCount() - 1) == this);
	}

	public void removeNotify()
	{
		super.removeNotify();
		tpb = null;
	}

	public Point mapToBoard(int x, int y)
	{
		Point p = new Point(x, y);
		mapToBoard(p);
		return p;
	}
}
