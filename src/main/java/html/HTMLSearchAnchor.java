package html;

import java.awt.Point;

/**
 * A part of a page that can find a named anchor in itself.
 */
public interface HTMLSearchAnchor {
	/**
	 * The place of the anchor relative to this part, or null when it holds no such anchor.
	 */
	public Point searchAnchor(String name);
}
