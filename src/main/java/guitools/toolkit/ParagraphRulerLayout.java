/*
 * Lays out a ParagraphRuler from its own height: square tab and alignment buttons at the two ends,
 * the tab ruler across the top, the first-line marker above the left-indent marker, and the
 * right-indent marker beside them. Only vertical placement and sizes are assigned; each child's x
 * and the ruler's width are kept from its current bounds, so positions set through ParagraphRuler
 * survive a relayout. The children are read from the ruler's fields, so the add and remove hooks
 * do nothing.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;



public class ParagraphRulerLayout implements LayoutManager
{

    public ParagraphRulerLayout()
    {
    }

    public void addLayoutComponent(String name, Component component)
    {
    }

    /**
     * Reports no size of its own; the ruler takes whatever size its parent gives it.
     */
    public Dimension preferredLayoutSize(Container container)
    {
        return new Dimension(0, 0);
    }

    public Dimension minimumLayoutSize(Container container)
    {
        return new Dimension(0, 0);
    }

    public String toString()
    {
        return getClass().getName();
    }

    public void layoutContainer(Container container)
    {
        // The container must be a ParagraphRuler, or this cast fails.
        ParagraphRuler paragraphruler = (ParagraphRuler)container;
        Dimension size = container.getSize();
        Component tabButton = paragraphruler.tabButton;
		Component firstLineIndent = paragraphruler.firstLineIndent;
        Component leftIndent = paragraphruler.leftIndent;
        Component rightIndent = paragraphruler.rightIndent;
        Component tabRuler = paragraphruler.tabRuler;
        Component alignButton = paragraphruler.alignButton;
        Rectangle tabButtonBounds = tabButton.getBounds();
		Rectangle firstLineBounds = firstLineIndent.getBounds();
        Rectangle leftBounds = leftIndent.getBounds();
        Rectangle rightBounds = rightIndent.getBounds();
        Rectangle rulerBounds = tabRuler.getBounds();
        Rectangle alignBounds = alignButton.getBounds();
        tabButtonBounds.x = 1;
        tabButtonBounds.y = 1;
        // Both buttons are squares two pixels shorter than the ruler, so a height of 27 gives 25
        // by 25.
        tabButtonBounds.width = size.height - 2;
        tabButtonBounds.height = size.height - 2;
        rulerBounds.y = 2;
        rulerBounds.height = size.height - 7;
		firstLineBounds.y = 2;
		// The first-line marker fills the top half of the tab ruler: with height 27 the ruler is
		// 20 tall at y 2, so the marker is 10 by 10; the left marker then starts at y 12 and is 15
		// tall.
		firstLineBounds.height = rulerBounds.y + (rulerBounds.height >> 1) - firstLineBounds.y;
		firstLineBounds.width = firstLineBounds.height;
		leftBounds.y = firstLineBounds.y + firstLineBounds.height;
		leftBounds.height = size.height - leftBounds.y;
		leftBounds.width = firstLineBounds.width;
		rightBounds.y = leftBounds.y;
		rightBounds.height = firstLineBounds.height;
		rightBounds.width = rightBounds.height;
        // The alignment button sits flush with the right edge, one pixel in.
        alignBounds.x = size.width - tabButtonBounds.width - 1;
        alignBounds.y = 1;
        alignBounds.width = tabButtonBounds.width;
        alignBounds.height = alignBounds.width;
        tabButton.setBounds(tabButtonBounds);
		firstLineIndent.setBounds(firstLineBounds);
        leftIndent.setBounds(leftBounds);
        tabRuler.setBounds(rulerBounds);
        rightIndent.setBounds(rightBounds);
        alignButton.setBounds(alignBounds);
    }

    public void removeLayoutComponent(Component component)
    {
    }

}
