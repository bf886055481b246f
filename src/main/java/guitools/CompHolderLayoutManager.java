/*
 * Sizes every child of a CompHolder to the same rectangle inside its margins, so children overlap
 * and their visibility decides which one is seen. It reports the container's current size as both
 * minimum and preferred size, and keeps no per-component state.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

class CompHolderLayoutManager implements LayoutManager  {
	public Dimension minimumLayoutSize(Container parent){
		return parent.getSize();
	}
	public void removeLayoutComponent(Component parent){}
	public Dimension preferredLayoutSize(Container parent){
		return parent.getSize();
	}

	public void layoutContainer(Container parent){
		Component C[] = parent.getComponents();
		Dimension d = parent.getSize();
		// This cast limits the manager to CompHolder containers.
		int hmarg = ((CompHolder) parent).hMargin;
		int vmarg = ((CompHolder) parent).vMargin;

		// every component fills the area inside the margins, laid out last to first
		int i = C.length - 1;
		for (; i >= 0; i--) {
			// The width is d.width - 2*hmarg + 1: with width 100 and hmarg 2, each child spans x 2
			// through 98.
			C[i].setBounds(hmarg, vmarg,  d.width - 2 * hmarg + 1, d.height - 2 * vmarg + 1);
			C[i].invalidate();
			// validate lays out each child's own contents at its new size.
			C[i].validate();
		}
	}
	public void addLayoutComponent(String name, Component parent){
	}
}
