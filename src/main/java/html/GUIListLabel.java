/*
 * List marker component, 40 pixels wide and one text line high. It draws a 7-pixel marker near its
 * right edge in the foreground color.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class GUIListLabel extends GUIContent {
	int markerStyle;
	public GUIListLabel(Hyperlinkable listener, Font font, int markerStyle) {
		super(listener);
		setFont(font);
		this.markerStyle = markerStyle;
	}
	
	public void paint(Graphics g) {
		Rectangle rc = this.getBounds();
		// E.g. width 40 and height 15 put the marker at x 24 and y (15-7)/2+1 = 5.
		rc.x = rc.width - rc.height - 1;
		rc.y = (rc.height - (rc.width = 7)) / 2 + 1;
		rc.height = rc.width;
		g.setColor(getForeground());
		// Style 5 is a filled circle, 6 a filled square, 7 a hollow circle; other styles draw
		// nothing.
		switch(markerStyle) { 
			case 5:
				g.fillOval(rc.x, rc.y, rc.width, rc.height);
				break;
			case 6:
				g.fillRect(rc.x, rc.y, rc.width, rc.height);
				break;
			case 7:
				g.drawOval(rc.x, rc.y, rc.width, rc.height);
				break;
		}
	}
	
	protected void dump(String head) {
		System.out.println(head + this);
	}

	public Dimension getPreferredSize() {
		Dimension d = new Dimension();
		Font font = this.getFont();
		if (font != null) {
			// The size stays zero until a font is set.
			FontMetrics fm = getToolkit().getFontMetrics(font);
			d.width = 40; 
			d.height = fm.getAscent() + fm.getDescent();
		}
		return d;
	}
}
