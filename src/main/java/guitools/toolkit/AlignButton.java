/*
 * A small AWT component that steps through four alignment states when clicked and paints an icon
 * of six horizontal lines for the current state. Each click advances align, repaints, and passes
 * the new value to the AlignListener.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class AlignButton extends Component implements MouseListener {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int JUSTIFY = 3;
	public static final int STATES = 4;

	public void mouseClicked(MouseEvent evt) {
		// JUSTIFY (3) plus one gives 4, and the modulo wraps it back to LEFT (0).
		align++;
		align %= STATES;
		repaint();
		if (alignListener != null)
			alignListener.alignChanged(align);
	}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt){}
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}


	public AlignButton() {
		setBackground(Color.lightGray);
		addMouseListener(this);
	}

	public void paint(Graphics g) {
		Rectangle rect = getBounds();
		g.setColor(getBackground());
		g.fillRect(0, 0, rect.width, rect.height);
		rect.x = 2;
		rect.y = 2;
		rect.width -= 6;
		rect.height -= 6;

		g.setColor(Color.gray);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);
		g.setColor(Color.white);
		g.drawRect(++rect.x, ++rect.y, rect.width, rect.height);

		g.setColor(getForeground());
		rect.width--;
		rect.height--;
		// Centers the six lines, drawn 2 pixels apart. For a 30-pixel-high component, rect.y is 3
		// and rect.height is 23, so y = 3 + round(4.5) + 2 = 10 and the lines fall at 10 through
		// 20.
		int y = rect.y +
			Math.round((float)(rect.height - rect.y - 11) / 2) + 2;
		int i;
		switch (align) {
			case LEFT:
				int x = rect.x + 3;
				for (i = 0; i < 6; ++i, y += 2) {
					int width = i % 2 == 0 ? rect.width : rect.width - 2;
					// The third argument of drawLine is an end x coordinate, not a length.
					g.drawLine(x, y, width, y);
				}
				break;
			case CENTER:
				for (i = 0; i < 6; ++i, y += 2) {
					int xx = i % 2 == 0 ? rect.x + 3 : rect.x + 5;
					int width = i % 2 == 0 ? rect.width : rect.width - 2;
					g.drawLine(xx, y, width, y);
				}
				break;
			case RIGHT:
				int width = rect.width;
				for (i = 0; i < 6; ++i, y += 2) {
					int xx = i % 2 == 0 ? rect.x + 3 : rect.x + 5;
					g.drawLine(xx, y, width, y);
				}
				break;
			case JUSTIFY:
				x = rect.x + 3;
				for (i = 0; i < 6; ++i, y += 2)
					g.drawLine(x, y, rect.width, y);
				break;
		}
	}
	public int getAlign() {
		return align;
	}

	public void setAlign(int val) {
		// Out-of-range and unchanged values are ignored, and unlike a click this does not notify
		// the listener.
		if ((align != val) && !(val < 0 || val >= STATES)){
			align = val;
			repaint();
		}
	}

	public void setAlignListener(AlignListener listener) {
		alignListener = listener;
	}

	int align = LEFT;
	AlignListener alignListener = null;
}
