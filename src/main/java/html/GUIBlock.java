/*
 * AWT container with no layout manager, so each child keeps the position set by the layout code.
 */
package html;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

public class GUIBlock extends Container implements HTMLToken, HTMLSearchAnchor {
	public GUIBlock() {
		setLayout(null);
	}
	public Point searchAnchor(String name) {
		int n = getComponentCount();
		Point p;
		Component cc;
		Component c[] = getComponents();
		for (int i = 0; i < n; i ++) {
			cc = c[i];
			if ((c[i]) != null && c[i] instanceof HTMLSearchAnchor) {
				p = ((HTMLSearchAnchor)cc).searchAnchor(name);
				if (p != null) {
					Point pp = cc.getLocation();
					// The first match is returned, moved from the child's coordinates into this
					// container's; null if none match.
					p.translate(pp.x, pp.y);
					return p;
				}
			}
		}
		return null;
	}
}
