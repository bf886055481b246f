package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The heavyweight panel that the lightweight TComponents and TContainers are drawn on. It draws
 * them through an image of its own size, so they do not flicker, and it can draw any area of
 * itself again (drawArea), which transparent components use for what lies under them.
 * Its children are placed at the scroll offset (scrolls) and keep their sizes. Painting can be
 * held back while the contents change (lockUpdate, unlockUpdate).
 */
public class TPaintBoard extends Container
{
	/**
	 * Offscreen image of the board's size. It is made again when the size changes and dropped in
	 * removeNotify.
	 */
	private Image buffer = null;
	/**
	 * Nesting depth of lockUpdate. While it is above 0, painting only sets pendingRepaint.
	 */
	private int lockCount = 0;
	private boolean pendingRepaint = false;
	/**
	 * This is replaced, never changed in place. getClientAreaOffsets hands out copies, and the
	 * layout reads it.
	 */
	private Point offset = new Point(0, 0);
	private Vector repaintImageListeners = new Vector();

	public TPaintBoard()
	{
		setLayout(new BoardLayout());
	}

	/**
	 * Puts every child at the scroll offset; a child with no size gets its preferred size.
	 */
	private class BoardLayout implements LayoutManager
	{
		public void addLayoutComponent(String name, Component comp)
		{
		}

		public void removeLayoutComponent(Component comp)
		{
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			Dimension d = new Dimension(0, 0);
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Dimension c = parent.getComponent(i).getPreferredSize();
				d.width = Math.max(d.width, c.width);
				d.height = Math.max(d.height, c.height);
			}
			return d;
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			return new Dimension(0, 0);
		}

		public void layoutContainer(Container parent)
		{
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				Dimension d = c.getSize();
				// A child that has a size keeps it. Only a child without a size gets its preferred
				// size.
				if (d.width <= 0 || d.height <= 0)
					d = c.getPreferredSize();
				c.setBounds(offset.x, offset.y, d.width, d.height);
			}
		}
	}

	/**
	 * Moves the contents so that their top left corner is at x, y (0 or less when scrolled).
	 */
	public void scrolls(int x, int y)
	{
		offset = new Point(x, y);
		// Moves the children at once instead of waiting for the layout, which places them at the
		// same offset.
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setLocation(x, y);
		if (lockCount == 0)
			repaint();
		else
			pendingRepaint = true;
	}

	/**
	 * Where the contents are placed, as set by scrolls.
	 */
	public Point getClientAreaOffsets()
	{
		return new Point(offset);
	}

	/**
	 * Holds back painting until the matching unlockUpdate; calls may nest.
	 */
	public synchronized void lockUpdate()
	{
		lockCount++;
	}

	/**
	 * Ends a lockUpdate; the last one repaints what was asked for meanwhile.
	 */
	public void unlockUpdate()
	{
		boolean paintNow;
		synchronized (this) {
			// An unmatched unlock leaves the count at 0 instead of driving it below.
			if (lockCount > 0)
				lockCount--;
			paintNow = lockCount == 0 && pendingRepaint;
			if (paintNow)
				pendingRepaint = false;
		}
		// The repaint is asked for after the board's monitor is released.
		if (paintNow)
			repaint();
	}

	public synchronized boolean isUpdateLocked()
	{
		return lockCount > 0;
	}

	/**
	 * Asks for the area (in board coordinates) to be drawn again.
	 */
	public void prepareRepaintImage(Rectangle rt)
	{
		if (rt == null || rt.isEmpty())
			return;
		synchronized (this) {
			// While locked, only the need is noted. The last unlockUpdate then repaints the whole
			// board, not just rt.
			if (lockCount > 0) {
				pendingRepaint = true;
				return;
			}
		}
		repaint(rt.x, rt.y, rt.width, rt.height);
	}

	public void addRepaintImageListener(RepaintImageListener l)
	{
		if (!repaintImageListeners.contains(l))
			repaintImageListeners.addElement(l);
	}

	public void removeRepaintImageListener(RepaintImageListener l)
	{
		repaintImageListeners.removeElement(l);
	}

	/**
	 * Draws the background and the children into g.
	 */
	private void paintContents(Graphics g)
	{
		Rectangle clip = g.getClipBounds();
		Dimension d = getSize();
		if (clip == null)
			clip = new Rectangle(0, 0, d.width, d.height);
		// Only the clip is filled, so a partial draw leaves the rest of g untouched.
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		super.paint(g);
	}

	/**
	 * Draws the area r of the board (in board coordinates) into g, with the top left corner of
	 * the area at 0, 0 of g.
	 */
	public void drawArea(Graphics g, Rectangle r)
	{
		Graphics ga = g.create();
		try {
			// The shift and clip put area r at 0, 0 of g, and nothing outside r is drawn.
			ga.translate(-r.x, -r.y);
			ga.clipRect(r.x, r.y, r.width, r.height);
			paintContents(ga);
		} finally {
			ga.dispose();
		}
	}

	public void update(Graphics g)
	{
		// Skips the clearing of the default update. paint covers the clip itself, so clearing
		// first would only flicker.
		paint(g);
	}

	public void paint(Graphics g)
	{
		synchronized (this) {
			if (lockCount > 0) {
				pendingRepaint = true;
				return;
			}
		}
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0)
			return;
		// The buffer is made again only when the size changes.
		if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height) {
			if (buffer != null)
				buffer.flush();
			buffer = createImage(d.width, d.height);
		}
		// createImage gives null while the board is not displayable. The board is then drawn
		// straight into g.
		if (buffer == null) {
			paintContents(g);
			return;
		}
		// A copy, so a listener may add or remove listeners from inside its callback.
		Vector listeners = (Vector) repaintImageListeners.clone();
		for (int i = 0; i < listeners.size(); i++)
			((RepaintImageListener) listeners.elementAt(i)).beforeDrawImage();
		Graphics bg = buffer.getGraphics();
		try {
			Rectangle clip = g.getClipBounds();
			// Only the clipped area is drawn into the buffer. The rest keeps what was drawn
			// before, and the whole buffer is then copied to g.
			if (clip != null)
				bg.setClip(clip);
			paintContents(bg);
		} finally {
			bg.dispose();
		}
		g.drawImage(buffer, 0, 0, null);
		for (int i = 0; i < listeners.size(); i++)
			((RepaintImageListener) listeners.elementAt(i)).afterDrawImage();
	}

	public void removeNotify()
	{
		super.removeNotify();
		if (buffer != null) {
			// The image is freed along with the peer. The next paint makes a new one.
			buffer.flush();
			buffer = null;
		}
	}
}
