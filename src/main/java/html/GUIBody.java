/*
 * Root component of a rendered document. It paints its background, then its children. Mouse press,
 * drag and release become selection requests on the host, with the press point as one end and the
 * current point as the other.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class GUIBody extends GUIBlock {
	int pressX, pressY;
	Hyperlinkable host;
	public GUIBody(Hyperlinkable host) {
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		this.host = host;
	}
	public void paint(Graphics g) {
		Dimension d = this.getSize();
		g.setColor(this.getBackground());
		g.fillRect(0, 0, d.width, d.height);
		super.paint(g);
	}
	protected void processMouseEvent(MouseEvent event) {
		switch(event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				pressX = event.getX();
				pressY = event.getY();
				// A press starts a zero-length selection at the press point; drags and the release
				// extend it from there.
				host.select(pressX, pressY, pressX, pressY);
				break;
			case MouseEvent.MOUSE_RELEASED:
				host.select(pressX, pressY, event.getX(), event.getY());
				break;
		}
		// Calling super keeps normal dispatch to registered mouse listeners.
		super.processMouseEvent(event);
	}
	protected void processMouseMotionEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
			host.select(pressX, pressY, event.getX(), event.getY());
		}
		super.processMouseMotionEvent(event);
	}
}
