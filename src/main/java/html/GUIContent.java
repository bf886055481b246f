/*
 * Base for inline document elements that can carry a link and a named anchor. Mouse events go to
 * the Hyperlinkable listener. Press and release set the pressed flag that picks link colors in
 * getForeground. A click resolves href against the listener's base URL and reports it. Entering
 * and leaving show or clear the href as the prompt.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

public abstract class GUIContent extends Component implements HTMLSearchAnchor {
	boolean pressed;
	String href;
	String anchor;
	Hyperlinkable listener;												
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(GUIContent.class.getName());
	/**
	 * リンク先を設定
	 */
	public void setHRef(String href) {
		int index;
		// After the first '#', colons become semicolons when any follow it, e.g. "a.html#x:y"
		// becomes "a.html#x;y"; setAnchor changes anchor names the same way, so they still match.
		if (href != null && (index = href.indexOf('#')) != -1 && href.indexOf(':', index + 1) != -1) {
			this.href = href.substring(0, index);
			this.href += href.replace(':', ';').substring(index);
		} else this.href = href;
		// A null href leaves the cursor as it was.
		if (href != null) this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public GUIContent(Hyperlinkable listener) {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		this.listener = listener;
	}

	protected void processMouseEvent(MouseEvent event) {
		// Without a listener, as in GUIHRuler, only default processing runs.
		if (listener != null) {
			URL url;
			switch(event.getID()) {
				case MouseEvent.MOUSE_RELEASED:
					pressed = false;
					if (href != null) repaint();
					break;
				case MouseEvent.MOUSE_PRESSED:
					pressed = true;
					if (href != null) repaint();
					break;
				case MouseEvent.MOUSE_CLICKED:
					if (href != null) {
						try {
							// The listener is told only when the URL can be built; a malformed one
							// is logged instead.
							url = new URL(listener.getBase(), href);
							listener.hypervlink(href); 
							listener.hyperlink(url);
						} catch (MalformedURLException e) {
							if (logger.isErrorEnabled()) logger.error("", e);
						}
					}
					break;
				case MouseEvent.MOUSE_ENTERED:
					listener.showPrompt(href);
					break;
				case MouseEvent.MOUSE_EXITED:
					listener.showPrompt("");
					break;
			}
		}
		super.processMouseEvent(event);
	}
	/**
	 * アンカーを検索
	 */
	public Point searchAnchor(String name) {
		// Case is ignored here, unlike isAnchor; the location is in the parent's coordinates.
		if (anchor != null && name.equalsIgnoreCase(anchor)) return getLocation();
		return null;
	}
	public boolean isSourceAnchor() {
		if (href == null) return false;
		return true;
	}
	/**
	 * アンカーを設定
	 */
	public void setAnchor(String myAnchor) {
		anchor = myAnchor == null ? null : myAnchor.replace(':', ';');
	}

	protected abstract void dump(String head);
	public Color getForeground() {
		// A pressed link uses the listener's ALink color; otherwise the listener picks a color for
		// the href.
		if (href != null) return pressed ? listener.getALink() : listener.getLink(href);
		return super.getForeground();
	}
	public boolean isAnchor(String name) {
		if (anchor == null) return false;
		return anchor.equals(name);
	}
}
