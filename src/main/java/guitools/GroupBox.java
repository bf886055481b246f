package guitools;

import guitools.toolkit.CheckGroupBox;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * A frame around a group of controls with an optional title in its top edge: the etched groove
 * of CheckGroupBox (ETCHED), or a single line (PLAIN).
 */
public class GroupBox extends CheckGroupBox
{
	public static final int PLAIN = 1;
	public static final int ETCHED = 2;

	private int style = ETCHED;

	public GroupBox()
	{
		super();
	}

	public GroupBox(String label)
	{
		super(label);
	}

	public GroupBox(String label, int style)
	{
		super(label);
		this.style = style;
	}

	public int getStyle()
	{
		return style;
	}

	public void paint(Graphics g)
	{
		// Any style other than PLAIN uses the etched frame of CheckGroupBox.
		if (style != PLAIN) {
			super.paint(g);
			return;
		}
		Dimension dim = getSize();
		String label = getLabel();
		int top = 0;
		if (label != null && label.length() > 0) {
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			// The frame starts at half the text height, so the title sits across its top line.
			top = fm.getHeight() / 2;
			g.setColor(SystemColor.controlShadow);
			g.drawRect(0, top, dim.width - 1, dim.height - top - 1);
			g.setColor(getBackground());
			// Blanks the frame line behind the title from x 10 to 20 plus the text width. The text
			// starts at x 15, which leaves 5 pixels clear on each side.
			g.fillRect(10, top - 1, fm.stringWidth(label) + 10, 3);
			g.setColor(SystemColor.textText);
			g.drawString(label, 15, fm.getMaxAscent());
		} else {
			g.setColor(SystemColor.controlShadow);
			g.drawRect(0, 0, dim.width - 1, dim.height - 1);
		}
	}
}
