/*
 * Table container with a fixed starting size. It paints its children first, then a bevel border
 * borderWidth pixels thick: light gray top and left lines, gray bottom and right lines, each ring
 * one pixel inside the last.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUITable extends GUIBlock {
	int borderWidth;

	public GUITable(int border, int width, int height) {
		super();
		borderWidth = border;
		this.setSize(width, height);
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (borderWidth != 0) {
			Dimension size = getSize();
			// Shrinking by one keeps the outer ring inside the bounds.
			size.width --;
			size.height --;
			g.setColor(Color.lightGray);
			for (int i = 0; i < borderWidth; i ++) {
				g.drawLine(i, i, size.width - i - 1, i);
				g.drawLine(i, i + 1, i, size.height - i);
			}
			g.setColor(Color.gray);
			for (int i = 0; i < borderWidth; i ++) {
				g.drawLine(i + 1, size.height - i, size.width - i, size.height - i);
				g.drawLine(size.width - i, i, size.width - i, size.height - i);
			}
		} 
	}
}
