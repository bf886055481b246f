/*
 * A panel that can draw a raised or sunken 3D border around itself, while FLAT draws none. paint
 * draws the border before the children, and setExterior redraws it at once.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;

public class Controlbar extends Panel {

	Controlbar() {this(FLAT);}

	Controlbar(int be) {
		setBackground(SystemColor.control);
		border = be;
	}
	public static final int FLAT = 0;
	public static final int RAISED = 1;
	public static final int SUNK = 2;

	public void paint(Graphics g) {
		if (border != 0) {
			Dimension size = getSize();
			g.setColor(getBackground());
			g.draw3DRect(0, 0, size.width - 1, size.height - 1, (border == RAISED));
		}
		super.paint(g);
	}
	public int getBorderStyle() {
		return border;
	}
	public void setExterior(int val) {
		// Values outside FLAT to SUNK, or equal to the current style, are ignored.
		if (val < 0 || val > 2 || border == val) {
			return;
		}
		border = val;
		Graphics g = getGraphics();
		if (g == null) {
			return;
		}
		try {
			Dimension size = getSize();
			--size.width;
			--size.height;
			g.setColor(SystemColor.control);
			if (border != FLAT) {
				g.draw3DRect(0, 0, size.width, size.height,
					border == RAISED);
			} else {
				// A plain rectangle in the control color covers the previous 3D edge.
				g.drawRect(0, 0, size.width, size.height);
			}
		} finally {
			g.dispose();
		}
	}
	public int getExterior() {
		return border;
	}
	protected int border;
}
