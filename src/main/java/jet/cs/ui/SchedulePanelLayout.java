/*
 * Places a ScheduleListPanel's New, Edit and Delete buttons as a centered row near its bottom
 * edge, using DialogLayout's setLayoutSize and setShape before delegating to the superclass. The
 * container passed to layoutContainer is cast to ScheduleListPanel.
 */
package jet.cs.ui;

import guitools.DialogLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

/************************************************************************/
/*																		*/
/*	CSUI Component														*/
/*																		*/
/************************************************************************/
/**
 * @exclude
 */

class SchedulePanelLayout extends DialogLayout {
    public SchedulePanelLayout(Container parent) {
         super(parent.getSize());
     }

    public Dimension preferredLayoutSize(Container parent) {
         // Preferred size is the parent's current size.
         return parent.getSize();
     }


    public void layoutContainer(Container parent) {
         ScheduleListPanel panel = (ScheduleListPanel) parent;
         Dimension d = panel.getSize();

         // 2-pixel inset: a 400x300 panel gives 396x296. The row is 170 wide, starts at x
         // (396-170)/2 = 113 and sits at y 296-22+5 = 279, with buttons at x 113, 173 and 233.
         Rectangle parentRect = new Rectangle( 2, 2, d.width-4, d.height-4 );

         setLayoutSize( parentRect.width, parentRect.height );

         int width = parentRect.width;
         int height = parentRect.height;

         final int buttonHeight = 12;
         final int buttonWidth = 50;

         int x, y;

         final int betweenSpace = 10; // space between buttons

         final int height1 = buttonHeight + 10;
         final int width1 = 3*buttonWidth + betweenSpace * 2;       // buttons' width plus spaces between buttons.

         y = height - height1 + 5;
         x = (width - width1) / 2;

         // new button
         setShape( panel.btnNew, x, y, buttonWidth, buttonHeight);

         // edit button..
         x = x + buttonWidth + betweenSpace;
         setShape( panel.btnEdit, x, y, buttonWidth, buttonHeight);

         // delete button
         x = x + buttonWidth + betweenSpace;
         setShape( panel.btnDelete, x, y, buttonWidth, buttonHeight);

         super.layoutContainer( parent );
     }
}
