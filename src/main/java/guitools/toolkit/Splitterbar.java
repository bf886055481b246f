package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * Related component to SplitterContainer. It used to change the size/shape of
 * the <b>SplitterContainer</b>.
 * 
 * @see guitools.toolkit.SplitterContainer
 * 
 */

public class Splitterbar extends Component {

    /**
     * Default height and width of the component for change. The direction of it
     * same as the orientation.
     * 
     * @see guitools.toolkit.Splitterbar#reshape
     */
    final static public int WIDTHHEIGHT = 4;

    /**
     * Constant, indicated it sames as X-axis;
     * 
     * @see guitools.toolkit.Splitterbar#getOrientation
     */
    final static public int HORIZONTAL = 0;

    /**
     * Constant, indicated it sames as y-axis;
     * 
     * @see guitools.toolkit.Splitterbar#getOrientation
     */
    final static public int VERTICAL = 1;

    /**
     * HORIZONTAL or VERTICAL. Any other value leaves reshape unconstrained and makes paint draw
     * nothing.
     */
    int orientation;

    /**
     * Containers on the top/left side of this bar. These lists are kept by
     * SplitterContainer.attachSplitterbar.
     */
    Vector topLeftContainers = new Vector(1);

    Vector bottomRightContainers = new Vector(1);

    /**
     * The thickness is pinned to WIDTHHEIGHT, and setBounds routes through here too. For example,
     * a horizontal bar given 200x50 becomes 200x4.
     */
    public final void reshape(int x, int y, int width, int height) {
        if (orientation == HORIZONTAL)
            height = WIDTHHEIGHT;
        else if (orientation == VERTICAL) {
            width = WIDTHHEIGHT;
        }
        super.reshape(x, y, width, height);
    }

    public SplitterContainer getBottomRightSplitterContainer(int index) {

        // Returns null when empty. Otherwise the index is not range-checked.
        if (bottomRightContainers.size() > 0)
            return (SplitterContainer) bottomRightContainers.elementAt(index);

        return null;
    }

    public int getTopLeftSplitterContainerCount() {
        return topLeftContainers.size();
    }

    /**
     * Constructor of this item, Constructed with default H-Splitterbar.
     * 
     * @see guitools.toolkit.Splitterbar#HORIZONTAL
     * 
     */
    public Splitterbar() {
        this(HORIZONTAL);
    }

    /**
     * Constructor of this item, Constructed with H- or V-Splitterbar.
     * 
     * @param _orientation
     *            the direction of this component.
     * @see guitools.toolkit.Splitterbar#HORIZONTAL
     * @see guitools.toolkit.Splitterbar#VERTICAL
     * 
     */
    public Splitterbar(int _orientation) {
        this.orientation = _orientation;
        if (_orientation == HORIZONTAL) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        } else if (_orientation == VERTICAL) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        }
    }

    /**
     * Only inside an EditablePaintBoard does the bar register with the board and send its mouse
     * events there. removeNotify undoes this.
     */
    public void addNotify() {
        super.addNotify();
        Container parent = this.getParent();
        if (parent instanceof EditablePaintBoard) {
            EditablePaintBoard pb = (EditablePaintBoard) parent;
            pb.addSplitterbar(this);
            addMouseListener(pb);
            addMouseMotionListener(pb);
        }

    }

    /**
     * Dark lines on both long edges, then control and brighter lines stepping inward from the far
     * edge. For a 4-pixel bar this gives 0 dark, 1 bright, 2 control and 3 dark.
     */
    public void paint(Graphics g) {
        Dimension d = this.getSize();
        --d.width;
        --d.height;
        Color backgroundColor = SystemColor.control;
        if (orientation == HORIZONTAL) {
            g.setColor(backgroundColor.darker());
            g.drawLine(0, 0, d.width, 0);
            g.drawLine(0, d.height, d.width, d.height);
            g.setColor(backgroundColor);
            --d.height;
            g.drawLine(0, d.height, d.width, d.height);
            --d.height;
            g.setColor(backgroundColor.brighter());
            g.drawLine(0, d.height, d.width, d.height);
        } else if (orientation == VERTICAL) {
            g.setColor(backgroundColor.darker());
            g.drawLine(0, 0, 0, d.height);
            g.drawLine(d.width, 0, d.width, d.height);
            g.setColor(backgroundColor);
            d.width--;
            g.drawLine(d.width, 0, d.width, d.height);
            d.width--;
            g.setColor(backgroundColor.brighter());
            g.drawLine(d.width, 0, d.width, d.height);
        }

    }

    public SplitterContainer getTopLeftSplitterContainer(int index) {

        if (topLeftContainers.size() > 0)
            return (SplitterContainer) topLeftContainers.elementAt(index);

        return null;
    }

    public int getBottomRightSplitterContainerCount() {
        return this.bottomRightContainers.size();
    }

    public void removeNotify() {
        Container parent = this.getParent();
        if (parent instanceof EditablePaintBoard) {
            EditablePaintBoard pb = (EditablePaintBoard) parent;
            pb.removeSplitterbar(this);
            removeMouseListener(pb);
            removeMouseMotionListener(pb);
        }
        super.removeNotify();
    }

    /**
     * Get the direction of the <i> Splitterbar </i>.
     * 
     * @return orientation
     */
    public int getOrientation() {
        return this.orientation;
    }

}
