/*
 * Lays out a ScrollPanel by sizing and placing its horizontal scrollbar, its vertical scrollbar
 * and the corner piece between them, then passes the panel to the panel's own layoutManager for
 * the content. The scrollbar maximums stand for the content size. Bits 1 and 2 of barFlags turn
 * the horizontal and vertical bars on, and bits 4 and 8 make each one appear only when the content
 * overflows. Preferred and minimum sizes are both 0 by 0.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Scrollbar;

public class ScrollPanelLayout implements LayoutManager {
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public String toString() {
        return getClass().getName();
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent) {
        ScrollPanel pan = (ScrollPanel) parent;
        Scrollbar hbar = pan.hScrollbar;
        Scrollbar vbar = pan.vScrollbar;
        Component corner = pan.corner;

        Rectangle hbounds = hbar.getBounds();
        Rectangle vbounds = vbar.getBounds();
        Rectangle cbounds = corner.getBounds();
        // Content size, taken from the scrollbar maximums, is compared against the panel size to
        // decide whether a bar is needed.
        Dimension maxSize = new Dimension(hbar.getMaximum(), vbar.getMaximum());
        Dimension size = pan.getSize();

        int barFlags = pan.barFlags;
        // width taken by the vertical scrollbar
        int vbarWidth = (barFlags & 2) != 0
                ? (barFlags & 8) == 0 ? vbounds.width
                : maxSize.height > size.height ? vbounds.width : 0
                : 0;
        // height taken by the horizontal scrollbar
        int newaperheight = (barFlags & 1) != 0
                ? (barFlags & 4) == 0 ? hbounds.height
                : maxSize.width <= size.width && maxSize.width <= size.width - vbarWidth + 1 ? 0 : hbounds.height
                : 0;
        // recheck the vertical scrollbar once the horizontal one is known
        int newaperwidth = (barFlags & 2) != 0 && (barFlags & 8) != 0
                ? maxSize.height > size.height - newaperheight + 1 ? vbounds.width : vbarWidth
                : vbarWidth;
        // Example with all four bits set, a 300x200 panel, 500x150 content and 16-pixel bars:
        // vbarWidth is 0 and newaperheight is 16. The recheck gives 150 > 185 false, so
        // newaperwidth stays 0 and the view becomes 300x184.
        size.width -= newaperwidth;
        size.height -= newaperheight;

        // A bar is shown only if there is room for it, meaning the view is still taller than the
        // horizontal bar.
        if ((((barFlags & 4) == 0)
                || (maxSize.width > size.width))
                && (size.height > hbar.getSize().height)) {
            hbar.setVisible(true);
            // Visible amount and block step both equal the view width, so one block scroll moves a
            // full view.
            hbar.setVisibleAmount(size.width);
            hbar.setBlockIncrement(size.width);
            // Re-applies the current position after the visible amount changed; a hidden bar
            // instead resets it to 0.
            pan.setValue(0, pan.getValue(0));
        } else {
            pan.setValue(0, 0);
            hbar.setVisible(false);

        }

        if ((((barFlags & 8) == 0)
                || (maxSize.height > size.height))
                && (size.width > vbar.getSize().width)) {
            vbar.setVisible(true);

            vbar.setVisibleAmount(size.height);
            vbar.setBlockIncrement(size.height);

            pan.setValue(1, pan.getValue(1));
        } else {
            pan.setValue(1, 0);
            vbar.setVisible(false);
        }

        corner.setVisible(hbar.isVisible() && vbar.isVisible());

        // Bounds are set even for hidden bars: the corner sits at the view's bottom-right, the
        // horizontal bar below the view and the vertical bar to its right.
        cbounds.setBounds(size.width, size.height, vbounds.width,
                hbounds.height);
        hbounds.setBounds(0, size.height, size.width, hbounds.height);
        vbounds.setBounds(size.width, 0, vbounds.width, size.height);

        corner.setBounds(cbounds);
        hbar.setBounds(hbounds);
        vbar.setBounds(vbounds);

        if (pan.layoutManager != null) {
            pan.layoutManager.layoutContainer(parent);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }
}
