/*
 * Lays out a ResourceEditor as three full-height columns: a tree holder, a split bar and an editor
 * holder. On the first layout, and whenever the bar's right edge would pass the container's width,
 * layoutPanels resets the split to a third of the width. Otherwise the columns keep their widths,
 * and only their heights and the editor holder's right edge follow the container. As the bar's
 * listener, barMoved re-fits both holders around the bar's new position, and canMoveBar keeps the
 * bar inside the editor.
 */
package jet.server.gui;

import guitools.Movingbar;
import guitools.MovingbarListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

class RscLayout implements LayoutManager,MovingbarListener {
	private boolean firstLayout = true;

	private ResourceEditor editor = null;

	public Dimension minimumLayoutSize(Container parent) {
		return null;
	}

	RscLayout(ResourceEditor editor) {
		this.editor = editor;
	}

	public void barMoved(Movingbar bar) {
		Point pos = bar.getLocation();
		Dimension size = bar.getSize();
		Dimension ssize = editor.getSize();
		// The tree is resized to end exactly at the bar's left edge, and the editor holder starts
		// at the bar's right edge and fills the remaining width.
		editor.treeHolder.setSize(pos.x, editor.treeHolder.getSize().height);
		editor.treeHolder.invalidate();
		editor.treeHolder.validate();

		editor.editorHolder.setBounds(pos.x + size.width, 0, ssize.width - pos.x
				- size.width, ssize.height);
		editor.editorHolder.invalidate();
		editor.editorHolder.validate();
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return null;
	}

	public void layoutContainer(Container target) {
		Dimension ssize = editor.getSize();

		if (firstLayout) {
			layoutPanels();
			firstLayout = false;
		} else {
			Point pos = editor.splitBar.getLocation();
			Dimension size = editor.splitBar.getSize();

			// A bar lying past the right edge (for example after the window shrinks) means the
			// current split no longer fits, so the default thirds are restored.
			if (pos.x + editor.splitBar.getSize().width > ssize.width)
				layoutPanels();
			else {
				editor.splitBar.setSize(editor.splitBar.getSize().width, ssize.height);
				editor.treeHolder
						.setSize(editor.treeHolder.getSize().width, ssize.height);
				editor.editorHolder.setSize(ssize.width
						- editor.editorHolder.getLocation().x, ssize.height);
			}
		}
	}

	/**
	 * Accepts x from 1 up to width minus bar width; for example, width 600 with a 6-pixel bar
	 * allows 1 to 594.
	 */
	public boolean canMoveBar(int x, int y) {
		Dimension size = editor.getSize();

		if (x > 0
				&& x <= size.width - editor.splitBar.getSize().width)
			return true;
		else
			return false;
	}

	private void layoutPanels() {
		Dimension ssize = editor.getSize();
		Dimension sizeBar = editor.splitBar.getSize();
		int barWidth = sizeBar.width;
		// Example: width 900 with a 6-pixel bar gives the tree 0 to 300, the bar at 300, and the
		// editor at 306 with width 594.
		int nWidthC = ssize.width / 3;
		int nWidthI = nWidthC;

		int nWidthZ = ssize.width - (nWidthI + barWidth);
		editor.treeHolder.setBounds(0, 0, nWidthI, ssize.height);
		editor.editorHolder.setBounds(nWidthI + barWidth, 0, nWidthZ, ssize.height);
		editor.splitBar.setBounds(nWidthI, 0, barWidth, ssize.height);
	}

	public void addLayoutComponent(String name, Component comp) {
	}
}
