/*
 * Draws a ruler cursor: a five-sided marker whose tip points at a "hot point" along the ruler's
 * axis, and lets it be hit-tested and moved. The parent is always cast to Ruler, and its
 * orientation (0 horizontal, 1 vertical) decides whether width or height is the axis. getHotPoint
 * computes the tip offset lazily. getPosition adds it to the cursor's location to give a ruler
 * coordinate. setHotPoint moves the tip and reports the old and new positions to the ruler.
 * getPolygon builds the shape used by both paint and contains, and its point order is what
 * drawCursor relies on.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class RulerCursor extends Component {
    /**
     * Attachment values that getPolygon and RulerLayout branch on; any other value matches no
     * branch in getPolygon and yields an empty polygon.
     */
    public final static int TOPLEFT = 0;
    public final static int BOTTOMRIGHT = 1;

    // Variables **************************************************

    private int attachment = TOPLEFT;
    /**
     * Tip offset in pixels from the cursor's left or top edge along the ruler axis; -1 means not
     * yet computed, and getHotPoint fills it in on first use.
     */
    private int addPoint = -1;

    // Operations **************************************************

    public void setAttachment(int attachment) {
        // Only a real change does anything, so repeated calls with the same value cost no
        // relayout.
        if (this.attachment != attachment) {
            Container parent = getParent();

            this.attachment = attachment;
            
            if (parent!=null) {
                 // The parent is laid out again because RulerLayout places each cursor at the
                 // top/left or bottom/right half according to its attachment; with no parent only
                 // the field changes.
                 parent.doLayout();
            }
        }
    }

    public int getAttachment() {
        return attachment;
    }

    /**
     * The new offset must lie in [0, size) along the axis. With no Ruler parent, or an orientation
     * other than 0 or 1, size stays 0 and every call is ignored, as is a call repeating the
     * current value. For a horizontal cursor 11 wide, 0..10 are accepted and 11 is not.
     */
    public void setHotPoint(int hotPoint) {
        Dimension dsize = getSize();
        Ruler ruler = (Ruler) getParent();
        int size = 0;

        if (ruler != null) {
            // Ruler orientation: 0 is horizontal, 1 is vertical
            int orientation = ruler.getOrientation();

            if (orientation == 0) {
                size = dsize.width;
            }
            else if (orientation == 1) {
                size = dsize.height;
            }
        }
        
        if ((addPoint != hotPoint) && (hotPoint >= 0) && (hotPoint < size)) {
            if (ruler != null) {
                // Called before addPoint changes, so the ruler receives the old position;
                // dragCursor and overDragCursor below receive the new one.
                ruler.prepareDragCursor(this, getPosition());
            }
            
            addPoint = hotPoint;

            if (ruler != null) {
                ruler.dragCursor(this, getPosition());
                ruler.overDragCursor(this, getPosition());
            }
        }
    }

    public int getHotPoint() {
        // Defaults to the middle of the axis, e.g. width 11 gives 5. Once set it is kept even if
        // the size later changes. Without a Ruler parent it stays -1.
        if (addPoint < 0) {
            Dimension dsize = getSize();
            Ruler ruler = (Ruler) getParent();

            if (ruler != null) {
                int orientation = ruler.getOrientation();

                if (orientation == 0) {
                    addPoint = dsize.width/2;
                }
                else if (orientation == 1) {
                    addPoint = dsize.height/2;
                }
            }
        }
        
        return addPoint;
    }

    public RulerCursor() {
        this(TOPLEFT);
    }

    public RulerCursor(int att) {
        attachment = att;
    }

    /**
     * Nothing is drawn until the cursor sits inside a Ruler, since the shape depends on the
     * ruler's orientation.
     */
    public void paint(Graphics g) {
        Ruler ruler = (Ruler) getParent();

        if (ruler != null) {
            int orientation = ruler.getOrientation();
            
            drawCursor(g, getPolygon(orientation), orientation);
        }
    }

    // Implementation **************************************************
    
    public boolean contains(int x, int y) {
        // Hidden cursors never report a hit. Inside a Ruler, hits follow the cursor's polygon
        // rather than its bounding box, so the empty corners beside the tip are not hits.
        boolean ret = false;
        
        if (isVisible()) {
            Ruler ruler = (Ruler) getParent();

            if (ruler != null) {
                ret = getPolygon(ruler.getOrientation()).contains(x, y);
            }
            else {
                Dimension size = getSize();
                
                ret = (x >= 0) && (x < size.width) &&
                      (y >= 0) && (y < size.height);
            }
        }
        
        return ret;
    }

    /**
     * Ruler coordinate of the tip: e.g. a horizontal cursor at x=40 with hot point 5 gives 45.
     */
    public int getPosition() {
        Point at = getLocation();
        Ruler ruler = (Ruler) getParent();

        if (ruler != null) {
            int orientation = ruler.getOrientation();

            if (orientation == 0) {
                return at.x+getHotPoint();
            }
            else if (orientation == 1) {
                return at.y+getHotPoint();
            }
        }

        // Without a Ruler parent, or for an unknown orientation, the x axis is used.
        return at.x+getHotPoint();
    }

    /**
     * Returns five points whenever orientation is 0 or 1 and attachment is TOPLEFT or BOTTOMRIGHT.
     * Points 0 to 3 are the body rectangle and point 4 is the tip at the hot point on the edge
     * facing the ruler's other half.
     */
    protected Polygon getPolygon(int orientation) {
        int apt = getHotPoint();
        Polygon ret = new Polygon();
        Dimension size = getSize();
        // Reduced by one so the far edges land on the last pixel column and row rather than one
        // past them.
        size.width--;
        size.height--;

        if (orientation == 0) {
            // Body depth equals half the width. For size 11x10 (10x9 after the decrement), hSize
            // is 5 and the TOPLEFT points are (0,5),(0,0),(10,0),(10,5),(apt,9).
            int hSize = size.width/2;

            if (attachment == TOPLEFT) {
                ret.addPoint(0, hSize);
                ret.addPoint(0, 0);
                ret.addPoint(size.width, 0);
                ret.addPoint(size.width, hSize);
                ret.addPoint(apt, size.height);
            }
            else if (attachment == BOTTOMRIGHT) {
                // Body starts hSize above the bottom edge; for the same 11x10 cursor sss is 9-5=4,
                // so the body spans y 4..9 and the tip is at (apt,0).
                int sss = size.height - hSize;

                ret.addPoint(size.width, sss);
                ret.addPoint(size.width, size.height);
                ret.addPoint(0, size.height);
                ret.addPoint(0, sss);
                ret.addPoint(apt, 0);
            }
        }
        else if (orientation == 1) {
            int hSize = size.height/2;

            if (attachment == TOPLEFT) {
                ret.addPoint(hSize, size.height);
                ret.addPoint(0, size.height);
                ret.addPoint(0, 0);
                ret.addPoint(hSize, 0);
                ret.addPoint(size.width, apt);
            }
            else if (attachment == BOTTOMRIGHT) {
                int sss = size.width - hSize;

                ret.addPoint(sss, 0);
                ret.addPoint(size.width, 0);
                ret.addPoint(size.width, size.height);
                ret.addPoint(sss, size.height);
                ret.addPoint(0, apt);
            }
        }

        return ret;
    }

    /**
     * Indexes points 0 to 4 of drawn, so it needs the five-point polygon that getPolygon builds.
     */
    protected void drawCursor(Graphics g, Polygon drawn, int orientation) {

        // Render the inner area of the cursor
        
        g.setColor(Color.lightGray);
        g.fillPolygon(drawn);
        
        // Render the side line
        
        g.setColor(Color.gray);
        // The two edges meeting at the tip (points 3-4-0) are drawn gray.
        g.drawLine(drawn.xpoints[3], drawn.ypoints[3], drawn.xpoints[4], drawn.ypoints[4]);
        g.drawLine(drawn.xpoints[4], drawn.ypoints[4], drawn.xpoints[0], drawn.ypoints[0]);

        // Render the cursor outline

        g.setColor(Color.black);

        // Black outline covers only the three body edges 0-1, 1-2 and 2-3; the tip edges keep the
        // gray from above.
        for (int i = 0; i < 3; i++) {
            g.drawLine(drawn.xpoints[i], drawn.ypoints[i], drawn.xpoints[i+1], drawn.ypoints[i+1]);
        }

        // draw the highlight

        if (orientation == 0) {
            if (attachment == TOPLEFT) {
                g.setColor(Color.white);
                g.drawLine(drawn.xpoints[0]+1, drawn.ypoints[0], drawn.xpoints[1]+1, drawn.ypoints[1]+2);
                g.drawLine(drawn.xpoints[1]+1, drawn.ypoints[1]+1, drawn.xpoints[2]-2, drawn.ypoints[2]+1);

                g.setColor(Color.gray);
                g.drawLine(drawn.xpoints[2]-1, drawn.ypoints[2]+1, drawn.xpoints[3]-1, drawn.ypoints[3]-1);
                g.drawLine(drawn.xpoints[3]-1, drawn.ypoints[3], drawn.xpoints[4], drawn.ypoints[4]-1);
            }
            else if (attachment == BOTTOMRIGHT) {
                g.setColor(Color.white);
                g.drawLine(drawn.xpoints[4], drawn.ypoints[4]+1, drawn.xpoints[3]+1, drawn.ypoints[3]);
                g.drawLine(drawn.xpoints[3]+1, drawn.ypoints[3]+1, drawn.xpoints[2]+1, drawn.ypoints[2]-1);

                g.setColor(Color.gray);
                g.drawLine(drawn.xpoints[2]+2, drawn.ypoints[2]-1, drawn.xpoints[1]-1, drawn.ypoints[1]-1);
                g.drawLine(drawn.xpoints[0]-1, drawn.ypoints[0], drawn.xpoints[1]-1, drawn.ypoints[1]-2);
            }
        }
        else if (orientation == 1) {
            if (attachment == TOPLEFT) {
                g.setColor(Color.white);
                g.drawLine(drawn.xpoints[2]+1, drawn.ypoints[2]-1, drawn.xpoints[1]+1, drawn.ypoints[1]+1);
                g.drawLine(drawn.xpoints[2]+2, drawn.ypoints[2]+1, drawn.xpoints[3], drawn.ypoints[3]+1);

                g.setColor(Color.gray);
                g.drawLine(drawn.xpoints[1]+2, drawn.ypoints[1]-1, drawn.xpoints[0]-1, drawn.ypoints[0]-1);
                g.drawLine(drawn.xpoints[0], drawn.ypoints[0]-1, drawn.xpoints[4]-1, drawn.ypoints[4]);
            }
            else if (attachment == BOTTOMRIGHT) {
                g.setColor(Color.white);
                g.drawLine(drawn.xpoints[4]+1, drawn.ypoints[4], drawn.xpoints[0], drawn.ypoints[0]+1);
                g.drawLine(drawn.xpoints[0]+2, drawn.ypoints[0]+1, drawn.xpoints[1]-2, drawn.ypoints[1]+1);

                g.setColor(Color.gray);
                g.drawLine(drawn.xpoints[1]-1, drawn.ypoints[1]+1, drawn.xpoints[2]-1, drawn.ypoints[2]-1);
                g.drawLine(drawn.xpoints[3], drawn.ypoints[3]-1, drawn.xpoints[2]-1, drawn.ypoints[2]-1);
            }
        }
    }
}
