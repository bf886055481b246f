package guitools.toolkit;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * The button part of a GifChoice: a GifButton that shows the label of the selected item beside
 * its image, unless the label is hidden, and holds the item's values.
 */
public class GifTextButton extends GifButton
{
	String label = null;
	boolean labelVisible = true;

	/**
	 * The values of the selected item.
	 */
	public Object primaryValue;
	public Object secondaryValue;

	public GifTextButton()
	{
		super();
	}

	public void setLabel(String label)
	{
		this.label = label;
		repaint();
	}

	public String getLabel()
	{
		return label;
	}

	public boolean isLabelVisible()
	{
		return labelVisible;
	}

	public void setLabelVisible(boolean visible)
	{
		labelVisible = visible;
		repaint();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		Dimension size = getSize();
		// Nothing is drawn for a hidden or null label, or when the button has no width.
		if (!labelVisible || label == null || size.width <= 0)
			return;
		// The text starts 3 pixels in, 1 more while pressed, plus the image width and a 5 pixel
		// gap: a 16 pixel image gives 24.
		int istart = 3 + (down ? 1 : 0) + (images != null && images[ENABLE] != null ? images[ENABLE].getWidth(this) + 5 : 0);
		// Leaves 3 pixels above and below and 4 on the right; disabled text uses the inactive
		// caption colour.
		Painter.drawText(g, new Rectangle(istart, 3, size.width - istart - 4, size.height - 6), label, getFont(),
			isEnabled() ? getForeground() : SystemColor.inactiveCaption, false, false, false, 4);
	}
}
