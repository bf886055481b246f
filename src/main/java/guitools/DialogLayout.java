/*
 * Lays out a container by placing each registered component at a rectangle given in dialog units.
 * One horizontal unit is a quarter of the font's average character width, and one vertical unit is
 * an eighth of the line height. Shapes are kept in a table keyed by component and are copied on
 * the way in and on the way out, so a caller's rectangle never aliases the stored one. The
 * preferred size is the whole layout size scaled the same way. Components with no shape are not
 * moved.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

public class DialogLayout implements LayoutManager {
	private Hashtable shapes = new Hashtable();
	private int layoutWidth;
	private int layoutHeight;

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
	public DialogLayout(int width, int height) {
		setLayoutSize(width, height);
	}
	public DialogLayout(Dimension size) {
		this(size.width, size.height);
	}
	public void setShape(Component comp,int x,int y,int width,int height) {
		shapes.put(comp, new Rectangle(x, y, width, height));
	}
	public void setShape(Component comp, Rectangle shape) {
		shapes.put(comp, new Rectangle(shape));
	}
	public Rectangle getShape(Component comp) {
		Rectangle r = (Rectangle)shapes.get(comp);
		if (r != null) {
			return new Rectangle(r);
		}
		return null;
	}
	public void removeLayoutComponent(Component comp){
	}
	/**
	 * Scales in place, and each product is truncated when cast to int. With an average width of 6
	 * and a line height of 16, the shape (8, 16, 40, 16) becomes (12, 32, 60, 32).
	 */
	private void scaleRectangle(Rectangle r ,float width, float height) {
		r.x = (int)(r.x * width/4);
		r.y = (int)(r.y * height /8);
		r.width = (int)(r.width * width/4);
		r.height = (int)(r.height * height/8);

	}
	/**
	 * With no font there are no metrics to scale by, so the container's current size is returned.
	 * The scaled size leaves out the container insets.
	 */
	public Dimension preferredLayoutSize(Container parent){
		if (parent.getFont() !=null) {
			Rectangle r = new Rectangle(0,0,layoutWidth, layoutHeight);
			scaleRectangle(r ,
							averageCharWidth(parent),
							lineHeight(parent)
						  );
			return new Dimension(r.width, r.height);
		}
		return parent.getSize();
	}
	public void setLayoutSize(int width,int height) {
		layoutWidth = width;
		layoutHeight = height;
	}
	public void layoutContainer(Container parent){
		int count = parent.getComponentCount();
		if(count>0){
			float averageWidth = averageCharWidth(parent);
			float height = lineHeight(parent);
			Insets insets = parent.getInsets();
			Rectangle r = new Rectangle();

			for(int i =0;i < count;i++) {
				Component comp = parent.getComponent(i);
				Rectangle shape = (Rectangle)shapes.get(comp);
				if(shape != null) {
					r.x = shape.x;
					r.y = shape.y;
					r.height= shape.height;
					r.width= shape.width;

					scaleRectangle( r, averageWidth, height);

					// Scaled positions are measured from inside the container's border, which is
					// why the insets are added here.
					comp.setBounds(r.x+insets.left,r.y+insets.top,
								   r.width,r.height);
				}
			}
		}
	}

	public Dimension getLayoutSize() {
		return new Dimension(layoutWidth,layoutHeight);
	}

	public Dimension preferredLayoutSize(Container parent, Component comp){
		if (parent.getFont() !=null) {
			Rectangle r = getShape(comp);
			scaleRectangle(r, averageCharWidth(parent), lineHeight(parent));
			return new Dimension(r.width, r.height);
		}
		return comp.getSize();
	}

	/**
	 * The result is never less than 12/5 of the average character width. For example, an ascent
	 * plus descent of 14 with an average width of 7 gives max(14, 16.8) = 16.8.
	 */
	private float lineHeight(Container parent) {
		FontMetrics fm = parent.getFontMetrics(parent.getFont());
		return Math.max((float)fm.getMaxAscent()+fm.getMaxDescent(),
								averageCharWidth(parent)*12/5);
	}
	public void addLayoutComponent(String name, Component  comp ) {
	}
	/**
	 * Divides the pixel width of the 62 letters and digits by their count.
	 */
	private float averageCharWidth(Container parent) {
		return (float)parent.getFontMetrics(parent.getFont()).stringWidth(
				"abcdefghijklmnopqrstuvwxyz" +
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789") /
				("abcdefghijklmnopqrstuvwxyz" +
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789").length();
	}
}
