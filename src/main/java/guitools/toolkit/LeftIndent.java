/*
 * Draws an indent marker made of a square pentagon with its point at the top and a rectangle below
 * it, shaded to look raised. While the marker is attached, its parent, which must be a
 * ParagraphRuler, gets its mouse and mouse-motion events. isUnionMotion tells whether a point lies
 * in the lower rectangle.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * The left indent marker of a ParagraphRuler.
 * Its mouse events are handled by the parent ruler.
 *@see  ParagraphRuler
 */

public class LeftIndent extends Component {

    public void addNotify() {
		super.addNotify();
		// The cast throws ClassCastException if the parent is not a ParagraphRuler.
		ParagraphRuler ruler = (ParagraphRuler)getParent();
		addMouseListener(ruler);
		addMouseMotionListener(ruler);
    }

    /**
     * Paint the component.
     */
    public void paint(Graphics g) {
		Polygon p = getPolygon();

		g.setColor(Color.lightGray);
		g.fillPolygon(p);

		g.setColor(Color.gray);
		// The points are 0 right shoulder, 1 bottom right, 2 bottom left, 3 left shoulder and 4
		// apex; the two slanted top edges are drawn gray.
		g.drawLine(p.xpoints[3], p.ypoints[3], p.xpoints[4], p.ypoints[4]);
		g.drawLine(p.xpoints[4], p.ypoints[4], p.xpoints[0], p.ypoints[0]);

		g.setColor(Color.black);
		for (int i = 0; i < 3; i++) {
	    	g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i+1], p.ypoints[i+1]);
		}

		g.setColor(Color.white);
		g.drawLine(p.xpoints[0]+1, p.ypoints[0], p.xpoints[1]+1, p.ypoints[1]+2);
		g.drawLine(p.xpoints[1]+1, p.ypoints[1]+1, p.xpoints[2]-2, p.ypoints[2]+1);

		g.setColor(Color.gray);
		g.drawLine(p.xpoints[2]-1, p.ypoints[2]+1, p.xpoints[3]-1, p.ypoints[3]-1);
		g.drawLine(p.xpoints[3]-1, p.ypoints[3],   p.xpoints[4],   p.ypoints[4]-1);

		// Paint the lower part of the marker.
		Rectangle rect = getBounds();
		--rect.width;
		--rect.height;

		rect.x = 0;
		// For 9x20 bounds the width becomes 8 and y becomes 7, one pixel above the pentagon's
		// bottom edge at 8, and the height becomes 11.
		rect.y = (rect.width - 1);

		rect.height = (rect.height - rect.width);

		g.setColor(Color.lightGray);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		g.setColor(Color.black);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);

		g.setColor(Color.white);
		++rect.x;
		++rect.y;
		--rect.width;
		rect.height = (rect.height + rect.y - 1);
		--rect.height;
		// Here rect.width and rect.height are used as end coordinates, not as sizes.
		g.drawLine(rect.x, rect.y, rect.width, rect.y);
		g.drawLine(rect.x, rect.y, rect.x, rect.height);

	}

    /**
     * Return the polygon of this component.
     */
    protected Polygon getPolygon() {
		Dimension dim = getSize();
		Polygon p = new Polygon();

		// With width 9 the middle is 4 and the pentagon fills an 8x8 square with its shoulders at
		// y 4.
		int middle = dim.width >> 1;

		--dim.width;
		dim.height = dim.width;

		int halfWidth = dim.width >> 1;
		int sideY = dim.height - halfWidth;

		p.addPoint(dim.width,  sideY);
		p.addPoint(dim.width,  dim.height);
		p.addPoint(0,          dim.height);
		p.addPoint(0,          sideY);
		p.addPoint(middle,     0);

		return p;
    }

    public void removeNotify() {
		ParagraphRuler ruler = (ParagraphRuler)getParent();
		removeMouseListener(ruler);
		removeMouseMotionListener(ruler);
		super.removeNotify();
    }

    /**
     * Returns wether the motion of this component is union.
    */
    public boolean isUnionMotion(int x, int y) {
		// True from y equal to the width downward, which is below the square pentagon area.
		if (y < (getSize()).width){
	    	return false;
		}else{
	    	return true;
		}
    }

}
