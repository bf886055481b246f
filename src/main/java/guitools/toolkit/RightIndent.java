/*
 * Draws the right-indent marker as a five-point shape, a rectangular base with a peak at its top
 * centre. When it gains a native peer it registers its parent ParagraphRuler for mouse and motion
 * events, and it removes that registration when the peer goes, so the parent's drag handlers see
 * it as the event source. It must be added to a ParagraphRuler, or the casts fail.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;



public class RightIndent extends Component
{
        public void addNotify() {
    		super.addNotify();
    		ParagraphRuler pr = (ParagraphRuler)getParent();
    		addMouseListener(pr);
    		addMouseMotionListener(pr);
        }
        public void removeNotify() {
    		ParagraphRuler pr = (ParagraphRuler)getParent();
    		removeMouseListener(pr);
    		removeMouseMotionListener(pr);
    		super.removeNotify();
        }
        public void paint(Graphics graphics) {
	    Polygon polygon = getPolygon();
        graphics.setColor(Color.lightGray);
        graphics.fillPolygon(polygon);
        graphics.setColor(Color.gray);
        // The two peak edges are drawn gray and the right side, bottom and left side black, then
        // white and gray lines offset by a pixel or two from the outline are added.
        graphics.drawLine(polygon.xpoints[3], polygon.ypoints[3], polygon.xpoints[4], polygon.ypoints[4]);
        graphics.drawLine(polygon.xpoints[4], polygon.ypoints[4], polygon.xpoints[0], polygon.ypoints[0]);
        graphics.setColor(Color.black);
        for(int i = 0; i < 3; i++)
            graphics.drawLine(polygon.xpoints[i], polygon.ypoints[i], polygon.xpoints[i + 1], polygon.ypoints[i + 1]);

        graphics.setColor(Color.white);
        graphics.drawLine(polygon.xpoints[0] + 1, polygon.ypoints[0], polygon.xpoints[1] + 1, polygon.ypoints[1] + 2);
        graphics.drawLine(polygon.xpoints[1] + 1, polygon.ypoints[1] + 1, polygon.xpoints[2] - 2, polygon.ypoints[2] + 1);
        graphics.setColor(Color.gray);
        graphics.drawLine(polygon.xpoints[2] - 1, polygon.ypoints[2] + 1, polygon.xpoints[3] - 1, polygon.ypoints[3] - 1);
        graphics.drawLine(polygon.xpoints[3] - 1, polygon.ypoints[3], polygon.xpoints[4], polygon.ypoints[4] - 1);
	    }
	    /**
	     * For a 10 by 10 marker the points are (9,5), (9,9), (0,9), (0,5) and (5,0): the peak is
	     * at half the width and the base begins below it by half the inner width.
	     */
	    protected Polygon getPolygon() {
	        Dimension dimension = getSize();
	        Polygon polygon = new Polygon();
	        int i = dimension.width >> 1;
	        dimension.width--;
	        dimension.height--;
	        int j = dimension.width >> 1;
	        int k = dimension.height - j;
	        polygon.addPoint(dimension.width, k);
	        polygon.addPoint(dimension.width, dimension.height);
	        polygon.addPoint(0, dimension.height);
	        polygon.addPoint(0, k);
	        polygon.addPoint(i, 0);
	        return polygon;
	    }

}
