/*
 * Image element that can be a link and shows a tooltip and prompt on hover. Entering and moving
 * send the pointer's screen position to showTip, and leaving hides the tip and clears the prompt.
 * GUIContent then handles the link events. Painting scales the image inside the border and padding
 * and draws borderWidth nested rectangles in the foreground color.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class GUIImage extends GUIContent {
	int width, height;
	int horizontalPad, verticalPad;
	int borderWidth;
	String prompt;
	String tip;
	Image image;
	HTMLAlign align;
	public GUIImage(Hyperlinkable listener, String prompt, String tip, Image img) {
		super(listener);
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		this.prompt = prompt;
		// The tooltip falls back to the prompt.
		this.tip = tip == null ? prompt: tip;
		this.image = img;
	}
	
	protected void processMouseEvent(MouseEvent event) {
		Point p;
		switch(event.getID()) {
			case MouseEvent.MOUSE_ENTERED:
				// getLocationOnScreen throws IllegalComponentStateException when the component is
				// not showing.
				if (isShowing()) {
					p = getLocationOnScreen();
					listener.showTip(event.getX() + p.x, event.getY() + p.y, tip);
					listener.showPrompt(prompt);
				}
				break;
			case MouseEvent.MOUSE_EXITED:
				listener.hideTip();
				listener.showPrompt("");
				break;
		}
		// Calling super afterwards means its showPrompt(href) on enter follows the call made here.
		super.processMouseEvent(event);
	}
	
	public void paint(Graphics g) {
		Dimension d = getSize();
		int hpad = borderWidth + horizontalPad, vpad = borderWidth + verticalPad;
		if (image == null) g.drawRect(0, 0, d.width, d.height);
		else g.drawImage(image, hpad, vpad, d.width - (hpad << 1), d.height - (vpad << 1), this);
		g.setColor(this.getForeground());
		hpad = horizontalPad;
		vpad = verticalPad;
		d.width -= horizontalPad;
		d.height -= verticalPad;
		// Each ring lies one pixel inside the previous one, starting at the padding offset.
		for (int i = 0; i < borderWidth; i ++)
			g.drawRect(hpad + i, vpad + i, d.width - (i << 1), d.height - (i << 1));
	}
	
	protected void processMouseMotionEvent(MouseEvent event) {
		Point p;
		switch(event.getID()) {
			case MouseEvent.MOUSE_MOVED:
				if (isShowing()) {
					p = getLocationOnScreen();
					listener.showTip(event.getX() + p.x, event.getY() + p.y, tip);
				}
				break;
		}
		super.processMouseMotionEvent(event);
	}
	protected void dump(String head) {
		System.out.println(head + this);
	}
	public Dimension getPreferredSize() {
		Dimension d = new Dimension(width, height);
		// A width or height of 0 or less uses the image's own size plus one border and padding;
		// Image.getWidth returns -1 while the size is not yet known.
		if (width <= 0 && image != null) {
			d.width = image.getWidth(this) + borderWidth + horizontalPad;
		}
		if (height <= 0 && image != null) {
			d.height = image.getHeight(this) + borderWidth + verticalPad;
		}
		return d;
	}
}
