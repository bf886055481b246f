/*
 * Lays out a container that implements StdWindow, which it must, because the container is cast to
 * that type. Visible status bars are stacked upward from the bottom first. Docked, visible
 * toolbars are then placed in list order along the edge their attach code names, and each one
 * shrinks the remaining area. The client gets whatever is left.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class StdWinLayout implements LayoutManager
{
	public void addLayoutComponent(String name, Component comp)
	{
	}
	
	public void layoutContainer(Container comp)
	{
		StdWindow sw = (StdWindow)comp;
		Insets insets = comp.getInsets();
		Dimension size = comp.getSize();
		int sbHeight = Statusbar.getDefHeight();
		int left = insets.left;
		int top = insets.top;
		size.width -= (insets.left + insets.right);
		size.height -= (insets.top + insets.bottom);
	
		Component c;
		Rectangle r;
		// Each status bar takes Statusbar.getDefHeight() from the bottom: with an inner height of
		// 400 and a bar height of 20, the first bar goes at y=380 and the second at y=360.
		for (int i = 0; i < sw.getStatusbarCount(); i ++)
		{
			c = sw.getStatusbar(i);
			if (c.isVisible())
			{
				r = c.getBounds();
				r.x = left;
				r.y = top + size.height - sbHeight;
				r.width = size.width;
				r.height = sbHeight;
				size.height -= sbHeight;
				c.setBounds(r);
			}
		}

		int vbHeight, vbWidth, pos;
		Toolbar tb;
		for (int i = 0; i < sw.getToolbarCount(); i ++)
		{
			tb = sw.getToolbar(i);

			if (tb.floating || !tb.isVisible())
				continue;
			
			Dimension prefSize = tb.getPreferredSize();
			vbWidth = prefSize.width;
			vbHeight = prefSize.height;
			r = tb.getBounds();
			pos = tb.getAttach();

			// Earlier toolbars take the outer edge and later ones fit inside them; an attach value
			// outside 0 to 3 leaves the toolbar at its current bounds.
			switch (pos)
			{
				case 0: // top
					r.x = left;
					r.y = top;
					r.width = size.width;
					r.height = vbHeight;
					top += vbHeight;
					size.height -= vbHeight;
					break;
				
				case 2: // bottom
					r.x = left;
					r.y = top + size.height - vbHeight;
					r.width = size.width;
					r.height = vbHeight;
					size.height -= vbHeight;
					break;

				case 1: // left
					r.x = left;
					r.y = top;
					r.width = vbWidth;
					r.height = size.height;
					left += vbWidth;
					size.width -= vbWidth;
					break;

				case 3: // right
					r.x = left + size.width - vbWidth;
					r.y = top;
					r.width = vbWidth;
					r.height = size.height;
					size.width -= vbWidth;
					break;
			}

			tb.setBounds(r);
		}	// end of  for (int i = 0; i < sw.getToolbarCount(); i ++)	

		if ((c = sw.getClient()) != null)
		{
			c.setBounds(left, top, size.width, size.height);
		}
		
	}

	/**
	 * Both sizes are zero, so this layout never asks the parent for room; the container's own size
	 * decides every placement.
	 */
	public Dimension minimumLayoutSize(Container comp)
	{
		return new Dimension(0, 0);
	}

	public Dimension preferredLayoutSize(Container comp)
	{
		return new Dimension(0, 0);
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public String toString()
	{
		return getClass().getName();
	}
}
