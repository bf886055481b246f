package guitools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A split bar that the user drags to resize the panels beside it. A VERTICAL bar moves left and
 * right, a HORIZONTAL one up and down. Each listener must allow a new place (canMoveBar); the
 * bar follows the mouse while it is dragged and the listeners are told when it is dropped.
 */
public class Movingbar extends Canvas implements MouseListener, MouseMotionListener
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private MovingbarPainter painter;
	private int orientation;
	private Vector listeners = new Vector(1);
	private Point dragStart = null;
	private Point startLocation = null;
	private int offset = 0;
	private boolean moved = false;

	public Movingbar(MovingbarPainter painter, int orientation)
	{
		this.painter = painter;
		this.orientation = orientation;
		setBackground(UIResource.getColor("Control Background"));
		setCursor(Cursor.getPredefinedCursor(orientation == VERTICAL ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public int getOrientation()
	{
		return orientation;
	}

	public void addListener(MovingbarListener l)
	{
		// A listener is held only once, so it is asked and told once per drag.
		if (!listeners.contains(l))
			listeners.addElement(l);
	}

	public void removeListener(MovingbarListener l)
	{
		listeners.removeElement(l);
	}

	private boolean canMove(int x, int y)
	{
		// Any single listener can refuse the new place.
		for (int i = 0; i < listeners.size(); i++)
			if (!((MovingbarListener) listeners.elementAt(i)).canMoveBar(x, y))
				return false;
		return true;
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		Color bg = getBackground();
		if (bg != null) {
			g.setColor(bg.brighter());
			if (orientation == VERTICAL)
				g.drawLine(0, 0, 0, d.height - 1);
			else
				g.drawLine(0, 0, d.width - 1, 0);
			g.setColor(bg.darker());
			if (orientation == VERTICAL)
				g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
			else
				g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		}
		if (painter != null)
			painter.paint(this, g, offset);
	}

	public void mousePressed(MouseEvent e)
	{
		// A disabled bar starts no drag, so the drags and releases that follow are ignored.
		if (!isEnabled())
			return;
		Point loc = getLocation();
		// Kept in parent coordinates, because event coordinates are relative to the bar and the
		// bar moves under the mouse.
		dragStart = new Point(loc.x + e.getX(), loc.y + e.getY());
		startLocation = loc;
		offset = 0;
		moved = false;
	}

	public void mouseDragged(MouseEvent e)
	{
		if (dragStart == null)
			return;
		Point loc = getLocation();
		int px = loc.x + e.getX(), py = loc.y + e.getY();
		int nx = startLocation.x, ny = startLocation.y;
		if (orientation == VERTICAL) {
			// Only the axis of the orientation changes. With the bar at x 100, a press at parent x
			// 105 and a drag to 125 give an offset of 20 and a new x of 120.
			offset = px - dragStart.x;
			nx += offset;
		} else {
			offset = py - dragStart.y;
			ny += offset;
		}
		// A refused place keeps the last allowed one, and the drag goes on from there.
		if ((nx != loc.x || ny != loc.y) && canMove(nx, ny)) {
			setLocation(nx, ny);
			moved = true;
			repaint();
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (dragStart == null)
			return;
		dragStart = null;
		offset = 0;
		// Listeners hear only of drags that moved the bar, not of plain clicks.
		if (moved) {
			moved = false;
			// Copied, so a listener may add or remove listeners during barMoved.
			Vector v = (Vector) listeners.clone();
			for (int i = 0; i < v.size(); i++)
				((MovingbarListener) v.elementAt(i)).barMoved(this);
		}
		repaint();
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}
}
