/*
 * Lays out a TopableContainer window: the checkbox sits along the bottom, 10 pixels in from the
 * left inset, and the hosted component fills the space above it.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * TopableContainer's layout manager.
  */
class TopableContainerLayout implements LayoutManager {
	TopableContainer container;

	public TopableContainerLayout(TopableContainer cont) {
		container = cont;
	}

	public void removeLayoutComponent(Component name) {
	}

	public Dimension minimumLayoutSize(Container a) {
		return null;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public Dimension preferredLayoutSize(Container a) {
		return null;
	}

	public void layoutContainer(Container parent) {
		Dimension d = parent.getSize();
		Insets inset = parent.getInsets();
		final int hOffset = 0;
		Dimension cd = container.alwaysOnTopCheckbox.getSize();

		int buttonHeight = cd.height;
		int left = 10 + inset.left;
		// e.g. size 300x200, insets top 20, left 5, right 5, bottom 5, checkbox height 18: top =
		// 177, component at (5,20) sized 290x157, checkbox at (15,177).
		int top = d.height - inset.bottom - hOffset - buttonHeight;
		int componentHeight = top - inset.top;

		((Component) container.component).setBounds(inset.left, inset.top,
				d.width - inset.left - inset.right, componentHeight);
		container.alwaysOnTopCheckbox.setBounds(left, top, cd.width,
				buttonHeight);
	}
}
