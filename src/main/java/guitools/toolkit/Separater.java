/*
 * Paints a toolbar divider only when showLine is set: a shadow line with a highlight line one
 * pixel beside it.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

class Separater extends Component {
    boolean showLine;

    public Separater(boolean showLine) {
        this.showLine = showLine;
    }

    public void paint(Graphics g) {
        if (showLine) {
            Dimension d = this.getSize();
            --d.width;
            --d.height;
            // The parent must be a Toolbar or the cast throws. A vertical toolbar gets a line
            // across the middle, and a horizontal one gets a line down the middle.
            boolean isVertical = ((Toolbar) this.getParent()).isVertical();
            int x, y, x1, y1;
            if (isVertical) {
                x = 0;
                x1 = d.width;
                y = y1 = d.height / 2;
            } else {
                y = 0;
                y1 = d.height;
                x = x1 = d.width / 2;
            }
            g.setColor(SystemColor.controlShadow);
            g.drawLine(x, y, x1, y1);
            g.setColor(SystemColor.controlLtHighlight);
            // Stepping one pixel down or right puts the highlight beside the shadow line.
            if (isVertical)
                y1 = ++y;
            else
                x1 = ++x;
            g.drawLine(x, y, x1, y1);
        }

    }
}
