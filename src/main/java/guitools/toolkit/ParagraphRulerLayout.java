package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;



/**
 * Fixed layout usable only for ParagraphRuler. Preferred and minimum sizes are zero, so the parent
 * decides the size.
 */
public class ParagraphRulerLayout implements LayoutManager
{

    public ParagraphRulerLayout()
    {
    }

    public void addLayoutComponent(String s, Component component)
    {
    }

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
        ParagraphRuler paragraphruler = (ParagraphRuler)container;
        Dimension dimension = container.getSize();
        Component component = paragraphruler.tabButton;
		Component component2 = paragraphruler.firstLineIndent;
        Component component3 = paragraphruler.leftIndent;
        Component component4 = paragraphruler.rightIndent;
        Component component5 = paragraphruler.tabRuler;
        Component component6 = paragraphruler.alignButton;
        // Starts from the current bounds, so fields not set here keep their values: the indent x
        // positions and the tab ruler's x and width.
        Rectangle rectangle = component.getBounds();
		Rectangle rectangle2 = component2.getBounds();
        Rectangle rectangle3 = component3.getBounds();
        Rectangle rectangle4 = component4.getBounds();
        Rectangle rectangle5 = component5.getBounds();
        Rectangle rectangle6 = component6.getBounds();
        rectangle.x = 1;
        rectangle.y = 1;
        // The tab button is square, the bar height minus a 1 px border on each side.
        rectangle.width = dimension.height - 2;
        rectangle.height = dimension.height - 2;
        rectangle5.y = 2;
        // Example with height 24: tab ruler y 2, h 17; first line indent y 2, 8x8; left indent y
        // 10, h 14; right indent y 10, 8x8.
        rectangle5.height = dimension.height - 7;
		rectangle2.y = 2;
		rectangle2.height = rectangle5.y + (rectangle5.height >> 1) - rectangle2.y;
		rectangle2.width = rectangle2.height;
		rectangle3.y = rectangle2.y + rectangle2.height;
		rectangle3.height = dimension.height - rectangle3.y;
		rectangle3.width = rectangle2.width;
		rectangle4.y = rectangle3.y;
		rectangle4.height = rectangle2.height;
		rectangle4.width = rectangle4.height;
        // The align button sits at the right edge with the tab button's size.
        rectangle6.x = dimension.width - rectangle.width - 1;
        rectangle6.y = 1;
        rectangle6.width = rectangle.width;
        rectangle6.height = rectangle6.width;
        component.setBounds(rectangle);
		component2.setBounds(rectangle2);
        component3.setBounds(rectangle3);
        component5.setBounds(rectangle5);
        component4.setBounds(rectangle4);
        component6.setBounds(rectangle6);
    }

    public void removeLayoutComponent(Component component)
    {
    }

}
