/*
 * Horizontal rule with no listener. When shaded it is a solid gray bar; otherwise it is an outline
 * with a gray top edge and light gray sides and bottom.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUIHRuler extends GUIContent {
	boolean shaded;

	public GUIHRuler() {
		super(null);
	}
	
	public void paint(Graphics g) {
		Dimension d = this.getSize();
		if (shaded) {
			g.setColor(Color.gray);
			g.fillRect(0, 0, d.width, d.height);
		} else {
			// Shrinking by one keeps the right and bottom lines inside the bounds.
			d.width --;
			d.height --;
			g.setColor(Color.lightGray);
			g.drawLine(0, 1, 0, d.height - 1);
			g.drawLine(d.width, 1, d.width, d.height - 1);
			g.drawLine(0, d.height, d.width, d.height);
			g.setColor(Color.gray);
			g.drawLine(0, 0, d.width, 0);
		}
	}

	protected void dump(String head) {
		System.out.println(head + this);
	}
}
