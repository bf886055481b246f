/*
 * Lays out two components stacked vertically with a 6-pixel horizontal bar between them, or shows
 * one of them alone filling the container, depending on the PSQL view option. addLayoutComponent
 * fills a two-slot array, and layoutContainer does nothing until both slots are used. The bar's
 * position is kept in the public iSPBar fields. updateToDefault sets those fields and forces a
 * layout, layoutContainer reads them to size both panes, and paintSplitBar and isOnSplitBar draw
 * and hit-test the bar from the same values. The constructor's parent and the laid-out container
 * must both be PSQL instances, because the code casts them.
 */
package guitools.psql;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class SplitLayout implements LayoutManager {
    public static final int EXTRA_HEIGHT = 10;

    /**
     * Bar geometry: iSPBarYPos is an absolute y in the parent that already includes the top inset,
     * while paintSplitBar adds insets.left to iSPBarXPos. Each split layout resets iSPBarWidth to
     * the inner width.
     */
    public int iSPBarXPos = 0;
    public int iSPBarYPos = 0;
    public int iSPBarWidth = 0;

    /**
     * Number of filled slots in comps, kept within 0..2 by addLayoutComponent and
     * removeLayoutComponent.
     */
    int componentCount = 0;
    public Component comps[] = new Component[2];
    public PsqlSplitBar spBar;
    public Container ctnrParent;
    /**
     * Draws the bar as six one-pixel lines from iSPBarYPos to iSPBarYPos+5, shaded background,
     * bright, background twice, dark, then darker background. It returns on null graphics, which
     * getGraphics gives for a container that is not yet displayable.
     */
    public void paintSplitBar(Graphics gg) {
        if(gg == null) {
            return;
        }
        Insets insets = ctnrParent.getInsets();
        int xPos = iSPBarXPos + insets.left;
        gg.setColor(PsqlTools.BACKGROUND);
        gg.drawLine(xPos, iSPBarYPos, xPos+iSPBarWidth, iSPBarYPos);
        gg.setColor(PsqlTools.BRIGHT_BACKGROUND);
        gg.drawLine(xPos, iSPBarYPos + 1, xPos+iSPBarWidth, iSPBarYPos + 1);

        gg.setColor(PsqlTools.BACKGROUND);
        gg.drawLine(xPos, iSPBarYPos + 2, xPos+iSPBarWidth, iSPBarYPos + 2);
        gg.drawLine(xPos, iSPBarYPos + 3, xPos+iSPBarWidth, iSPBarYPos + 3);

        gg.setColor(PsqlTools.DARK_BACKGROUND);
        gg.drawLine(xPos, iSPBarYPos + 4, xPos+iSPBarWidth, iSPBarYPos + 4);

        gg.setColor(PsqlTools.BACKGROUND.darker());
        gg.drawLine(xPos, iSPBarYPos + 5, xPos+iSPBarWidth, iSPBarYPos + 5);
    }

    /**
     * Moves c toward the end by swapping it with each following slot, so the other component keeps
     * its order, then drops the last slot if it holds c. Example: removing A from [A,B] gives
     * [B,A] with count 1, leaving B in slot 0. A component that is not held leaves the count
     * unchanged.
     */
    public void removeLayoutComponent(Component c) {
        for(int i = 0; i < componentCount; i++) {
            // exchange positon
            if(c == comps[i] && componentCount > i+1) {
                comps[i] = comps[i+1];
                comps[i+1] = c;
            }
        }
        if(componentCount > 0 && comps[componentCount-1] == c) {
            componentCount--;
        }
    }
    public Dimension minimumLayoutSize(Container target) {
        return null;
    }
    public Dimension preferredLayoutSize(Container target) {
        return null;
    }
    public void layoutContainer(Container target) {
        Dimension dim = target.getSize();
        Insets insets = target.getInsets();
        Rectangle rect = null;

        // Nothing is placed until both slots are filled.
        if(componentCount == 2) {
            switch(((PSQL)target).getViewOption()) {
            // Any view option other than 1 or 2 gives the split view.
            default:
                if(target.isVisible() && spBar.isVisible()) {
                    spBar.setVisible(false);
                }
                if(target.isVisible() && spBar.isEnabled()) {
                    spBar.setEnabled(false);
                }
                // upper pane ends at the split bar, lower pane starts below the 6 pixel bar
                rect = new Rectangle(insets.left,insets.top, dim.width-insets.left-insets.right, iSPBarYPos - insets.top);
                // Example: height 300, top inset 20, bottom inset 0, bar at 206. The upper pane is
                // 186 high starting at y 20. The lower pane starts at 212 and is 300-(186+6+20)=88
                // high.
                Rectangle rect1 = new Rectangle(insets.left, insets.top + rect.height + 6, rect.width, dim.height-(rect.height + 6 + insets.top + insets.bottom));
                iSPBarWidth = rect.width;
                comps[0].setBounds(rect);
                comps[0].repaint();
                comps[1].setBounds(rect1);
                comps[1].repaint();
                // The bar is painted straight onto the parent's graphics, since spBar was just
                // hidden; spBar still receives the bar's bounds.
                paintSplitBar(ctnrParent.getGraphics());
                spBar.setBounds(iSPBarXPos + insets.left, iSPBarYPos, iSPBarWidth, 6);
                comps[0].setVisible(true);
                comps[1].setVisible(true);
                break;
            // Option 2 hides the upper pane and gives the lower one the whole inner area.
            case 2:
                spBar.setEnabled(false);
                spBar.setVisible(false);
                comps[0].setVisible(false);
                rect = new Rectangle(insets.left, insets.top, dim.width-insets.left-insets.right, dim.height-insets.top-insets.bottom);
                comps[1].setBounds(rect);
                comps[1].setVisible(true);
                break;
            // Option 1 does the reverse and shows only the upper pane.
            case 1:
                spBar.setEnabled(false);
                spBar.setVisible(false);
                comps[1].setVisible(false);
                rect = new Rectangle(insets.left, insets.top, dim.width-insets.left-insets.right, dim.height-insets.top-insets.bottom);
                comps[0].setBounds(rect);
                comps[0].setVisible(true);
                break;
            }
        }
    }

    /**
     * Bounds are inclusive, so seven rows (iSPBarYPos through +6) and iSPBarWidth+1 columns count
     * as the bar. x is compared with iSPBarXPos without the left inset that paintSplitBar adds.
     */
    public boolean isOnSplitBar(int x, int y) {
        Insets insets = ctnrParent.getInsets();

        if((x >= iSPBarXPos && x <= (iSPBarXPos+iSPBarWidth)) &&
           (y >= iSPBarYPos && y <= (iSPBarYPos + 6))) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only the first two non-null components and ignores any others; the name is not used.
     */
    public void addLayoutComponent(String name, Component comp) {
        if(componentCount < 2 && comp != null) {
            comps[componentCount] = comp;
            componentCount++;
        }
    }

    /**
     * Creates the split bar hidden and adds it to the parent, which the cast requires to be a
     * PSQL.
     */
    public SplitLayout(Container parent) {
        ctnrParent = parent;
        Dimension dim = ctnrParent.getSize();
        Insets insets = ctnrParent.getInsets();

        // Split pane bar
        spBar = new PsqlSplitBar((PSQL)ctnrParent);
        spBar.setVisible(false);
        ctnrParent.add(spBar);
    }

    /**
     * Puts the bar 94 pixels above the container's bottom edge and makes it as wide as the inner
     * area, then lays out again. In the split view this leaves the lower pane 94-6=88 pixels high,
     * minus the bottom inset.
     */
    public void updateToDefault() {
        Dimension dim = ctnrParent.getSize();
        Insets insets = ctnrParent.getInsets();

        final int DEF_HEIGHT = 94;
        iSPBarWidth = dim.width - insets.left - insets.right;

        iSPBarXPos = insets.left;
        iSPBarYPos = dim.height - DEF_HEIGHT;
        ctnrParent.doLayout();
    }
} // class SplitLayout
