/*
 * Positions an EditorPanel's child panels with fixed 8-pixel margins: the value and reachable
 * panels share one rectangle at the top, the tip label sits just below it, and two rows are pinned
 * to the bottom. For example, a 400 by 300 panel with rowHeight 25 and panel height 100 gives
 * width 384, the tip label at y 108, the bottom row at y 267 and the up/down row at y 224.
 */
package jet.server.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.LayoutManager;

/**
 * The layout object for EditorPanel
 */
class EdPanelLayout implements LayoutManager
{
	/**
	 * Cached from the tip label's font on the first layout and not recomputed afterwards.
	 */
	private int fontHeight = -1;
	
	/**
	 * Implements LayoutManager
	 */
	public Dimension minimumLayoutSize (Container parent)
	{
		return null;
	}
	/**
	 * Implements LayoutManager
	 */
	public void removeLayoutComponent (Component c)
	{
	}
	/**
	 * Implements LayoutManager
	 */
	public Dimension preferredLayoutSize (Container parent)
	{
		return null;
	}
	/**
	 * Implements LayoutManager
	 */
	public void layoutContainer (Container target)
	{
		EditorPanel panel = (EditorPanel)target;
		Dimension size = panel.getSize();
		int width = size.width - 2 * 8;
		
		if (fontHeight == -1)
		{
			FontMetrics fm = panel.tipLabel.getFontMetrics(panel.tipLabel.getFont());
			fontHeight = fm.getHeight();
		}
		
		int h0 = panel.getPanelHeight();
		int y1 = 8 + h0;
		int y0 = size.height - panel.rowHeight - 8;
		
		panel.valuePanel.setBounds(8, 8, width, h0);
		panel.valuePanel.invalidate();
		panel.valuePanel.validate();
		panel.reachablePanel.setBounds(8, 8, width, h0);
		panel.reachablePanel.invalidate();
		panel.reachablePanel.validate();
		panel.tipLabel.setBounds(8, y1, width, fontHeight);
		panel.upDownPanel.setBounds(8, y0 - panel.rowHeight - 18, width, panel.rowHeight);
		panel.upDownPanel.invalidate();
		panel.upDownPanel.validate();
		panel.bottomPanel.setBounds(8, y0, width, panel.rowHeight);
		panel.bottomPanel.invalidate();
		panel.bottomPanel.validate();
	}
	/**
	 * Implements LayoutManager
	 */
	public void addLayoutComponent (String name, Component c)
	{
	}
}
