/*
 * Holds one box's position, size, column and row spans, x and y margins and background colour; the
 * constructor sets everything except the background, which stays null until it is set.
 */
package jet.report.html;

import java.awt.Color;

class BoxInfo {
    int x, y, width, height;
    int colSpan, rowSpan;
    int marginX, marginY;
    Color background;

    public void setBackground(Color color) {
        background = color;
    }

    public Color getBackground() {
        return background;
    }

    BoxInfo(int x, int y, int width, int height, int colSpan, int rowSpan, int marginX, int marginY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
        this.marginX = marginX;
        this.marginY = marginY;
    }
}
