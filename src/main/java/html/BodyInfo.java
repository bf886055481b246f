/*
 * Root block of a document. It wraps a GUIBody for the listener with a fixed width, unbounded
 * height (-1) and left alignment, and keeps an 8-pixel margin around its children. Its breakBlock
 * ends the upward walk begun in BlockInfo and reports whether the body grew.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;

public class BodyInfo extends BlockInfo {
	public static final int HMARGIN = 8, VMARGIN = 8;
	String title;
	public BodyInfo(Hyperlinkable listener, int width, HTMLNode node) {
		super(new GUIBody(listener), "left", node);
		availableWidth = width;
		availableHeight = -1;
		block.setSize(width, 0);
	}
	public boolean breakBlock() {
		boolean changed = false;
		if (!children.isEmpty()) {
			Dimension size = block.getSize();
			Rectangle rect = ((BlockInfo)children.peek()).block.getBounds();
			int val;
			// The new height is the last child's bottom plus VMARGIN when that is larger, e.g. a
			// child at y 8 with height 30 gives 46.
			if (size.height < (val = rect.y + rect.height + VMARGIN)) {
				size.height = val;
				changed = true;
			}
			if (size.width < (val = rect.x + rect.width + HMARGIN)) {
				size.width = val;
				changed = true;
			}
			block.setSize(size);
		}
		return changed;
	}
	/**
	 * @see html.BlockInfo#updateInfo(html.BlockInfo, int)
	 */
	public void updateInfo(BlockInfo child, int rem) {
		Dimension size = block.getSize();
		if (!children.isEmpty() && children.indexOf(child) != 0) size.height += rem;
		else size.height = VMARGIN;
		child.block.setLocation(HMARGIN, size.height);
		// Both side margins are taken off, e.g. width 600 gives children 584.
		child.availableWidth = this.availableWidth - HMARGIN * 2;
		child.availableHeight = this.availableHeight;
		if (child.align == null) child.align = this.align;
	}
}
