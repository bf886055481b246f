/*
 * Table cell component with a fixed width and a starting height of 0. It fills its background when
 * one is set, paints its children, then optionally a bevel: gray top and left edges, light gray
 * bottom and right.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUICell extends GUIBlock {
	boolean bordered;
	Color background;
	/**
	 * 枠あり
	 */
	public GUICell(boolean border, int width) {
		super();
		setSize(width, 0);
		this.bordered = border;
	}
	public void paint(Graphics g) {
		Dimension s = getSize();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, s.width, s.height);
		}
		super.paint(g);
		if (bordered) {
			// Shrinking by one keeps the right and bottom lines inside the bounds.
			s.width --;
			s.height --;
			g.setColor(Color.gray);
			g.drawLine(0, 0, s.width - 1, 0);
			g.drawLine(0, 1, 0, s.height);
			g.setColor(Color.lightGray);
			g.drawLine(1, s.height, s.width, s.height);
			g.drawLine(s.width, 0, s.width, s.height);
		}
	}
}
