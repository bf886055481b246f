/*
 * Lays out a Statusbar's visible cells in one row from left to right, 2 pixels apart and inset by
 * 2 when the bar has a border. It then stretches the first or the last cell, following the bar's
 * stretch setting, so that the row fills the width. Preferred and minimum sizes are both 0 by 0.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

public class StatusbarLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    /**
     * Calcuates the minimum size of the dimension=(0,0)
     * 
     * @return the minimum dimensions needed to lay out the subcomponents of the
     *         specified target container
     * @param target the component which needs to be laid out
     */
    public Dimension minimumLayoutSize(Container target) {
        return new Dimension(0, 0);

    }

    public void layoutContainer(Container target) {
        int count = target.getComponentCount();
        if (count > 0) {
            Statusbar statusbar = (Statusbar) target;
            Dimension size = target.getSize();
            int edge = statusbar.border;
            Vector vecRct = new Vector();
            // w is the running x position. After each cell it points past that cell plus the
            // 2-pixel gap.
            int w = edge == 0 ? 0 : 2;
            Rectangle rct = null;
            Component last = null;
            Component[] comps = target.getComponents();
            int i = 0;
            Component com = null;
            for (i = 0; i < count; ++i) { // place visible cells from left to right
                com = comps[i];
                if (com != null && com.isVisible()) {
                    last = com;
                    rct = com.getBounds();
                    rct.x = w;
                    w += rct.width + 2;
                    rct.y = edge == 0 ? 0 : 2;
                    // Cells fill the height minus the top and bottom inset, which is twice rct.y.
                    rct.height = size.height - (rct.y << 1);
                    vecRct.addElement(rct);

                }
            }
            // Example with border on, width 200 and cells 50 and 60 wide: the cells land at x 2
            // and 54, and w ends at 116, so offset is 84. LAST widens the second cell to 144.
            // FIRST widens the first to 134 and moves the second to x 138.
            if (w != size.width && last != null) { // adjust the rct of the
                                                    // stretched component.

                int offset = size.width - w;
                Component adtCom = statusbar.stretch == Statusbar.FIRST ? comps[0] : last;
                Rectangle adtRct = statusbar.stretch == Statusbar.FIRST ? (Rectangle) vecRct
                    .elementAt(0) : rct;
                adtRct.width += offset;
                // If shrinking would take the cell below its MsgCell minWidth, the width is
                // clamped to minWidth and offset grows, so the later cells move further right,
                // possibly past the edge.
                if (adtRct.width < ((MsgCell) adtCom).minWidth) {
                    offset += ((MsgCell) adtCom).minWidth - adtRct.width;
                    adtRct.width = ((MsgCell) adtCom).minWidth;
                }
                if (statusbar.stretch == Statusbar.FIRST)
                    for (int j = vecRct.size() - 1; j > 0; --j)
                        ((Rectangle) vecRct.elementAt(j)).x += offset;
            }

            int _j = 0;
            // Bounds are applied in the same order of visible cells in which they were collected.
            for (i = 0; i < count; ++i) { // apply the computed bounds
                com = comps[i];
                if (com != null && com.isVisible()) {
                    com.setBounds((Rectangle) vecRct.elementAt(_j++));
                }
            }
        }

    }

    public String toString() {
        return getClass().getName();
    }
}
