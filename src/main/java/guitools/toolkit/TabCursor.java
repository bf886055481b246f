/*
 * Paints the tab marker a TabRuler places on its ruler. It draws the same four glyph shapes as
 * TabButton, but scaled to the cursor's own size and without a border. The glyph is fixed at
 * construction by a TabButton state value and read back through getTabStatus.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * TabRuler需要用到的游标对象。
 */
@SuppressWarnings("serial")
public class TabCursor extends RulerCursor {
    /**
     * Holds a TabButton state constant; any other value makes paint draw nothing.
     */
    int tabStatus;

    public String toString() {
        return "TabCursor@" + hashCode();
    };

    public TabCursor(int tabStatus) {
        super(1);
        this.tabStatus = tabStatus;
    }

    public void paint(Graphics g) {
        Dimension s = getSize();
        // Turns width and height into last pixel indexes, so the coordinates below stay inside the
        // component.
        --s.width;
        --s.height;
        int x, y;

        switch (tabStatus) {
            case TabButton.LEFT:
                // Halving the width puts the stem near the middle: a 10-pixel cursor gives s.width
                // 9 and x = 4 - 1 = 3, with the foot running right to column 8.
                x = (s.width >> 1) - 1;
                y = 0;
                g.drawLine(x, y, x, s.height - 1);
                g.drawLine(x + 1, y, x + 1, s.height - 1);
                g.drawLine(x + 2, s.height - 1, s.width - 1, s.height - 1);
                g.drawLine(x + 2, s.height - 1 - 1, s.width - 1, s.height - 1 - 1);
                break;
            case TabButton.RIGHT:
                // One column right of center, so a 10-pixel cursor has its stem at columns 4 and 5
                // and the foot runs left to column 0.
                x = (s.width >> 1) + 1;
                y = 0;
                g.drawLine(x, y, x, s.height - 1);
                g.drawLine(x - 1, y, x - 1, s.height - 1);
                g.drawLine(x - 2, s.height - 1, 0, s.height - 1);
                g.drawLine(x - 2, s.height - 1 - 1, 0, s.height - 1 - 1);
                break;
            case TabButton.CENTER:
                x = 0;
                y = s.height - 1;
                g.drawLine(x, y, s.width - 1, y);
                g.drawLine(x, y - 1, s.width - 1, y - 1);
                x = s.width >> 1;
                y = 0;
                g.drawLine(x - 1, y + 1, x - 1, s.height - 1);
                g.drawLine(x, y, x, s.height - 1);
                g.drawLine(x + 1, y + 1, x + 1, s.height - 1);
                break;
            case TabButton.DOTALIGN:
                x = 0;
                y = s.height - 1;
                g.drawLine(x, y, s.width - 1, y);
                g.drawLine(x, y - 1, s.width - 1, y - 1);
                x = s.width >> 1;
                y = 0;
                g.drawLine(x - 1, y + 1, x - 1, s.height - 1);
                g.drawLine(x, y, x, s.height - 1);
                g.drawLine(x + 1, y + 1, x + 1, s.height - 1);
                // The dot sits four columns right of the stem, four to five pixels above the
                // bottom edge.
                g.drawLine(x + 4, s.height - 1 - 5, x + 4, s.height - 1 - 4);
                g.drawLine(x + 4, s.height - 1 - 5, x + 4, s.height - 1 - 4);
                break;
        }
    }

    public int getTabStatus() {
        return tabStatus;
    }

    public void attachment(int v) {
    }
}
