/*
 * Base table cell for the HTML grid layout. The constructor keeps position and size in report
 * units and derives the grid column, row and spans from them, and write emits an empty cell with
 * those spans.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.io.PrintWriter;

class Block {
    int x, y, colSpan, rowSpan;
    String bgColor;
    int unitX, unitY, unitWidth, unitHeight, resolution = 96;

    void write(String margin, PrintWriter writer) {
        // A span rounds to zero when the size is under half a grid, so such a block writes
        // nothing.
        if (colSpan <= 0 || rowSpan <= 0) {
            return;
        }
        StringBuffer str = new StringBuffer(128);
        appendIndent(str, margin);
        str.append("<td colspan=").append(colSpan).append(" rowspan=").append(rowSpan);
        if (bgColor != null) {
            str.append(" bgcolor=\"").append(bgColor).append('"');
        }
        str.append("><p id=\"space\">&nbsp;</p></td>");
        writer.print(str.toString());
    }

    static final int HALF_GRID = Unit.GRID / 2;
    static final int GRID_PIXELS = Unit.convertUnitToPixel(Unit.GRID);

    static int unitsToGrid(int units) {
        return units / Unit.GRID;
    }

    static int gridToUnits(int grid) {
        return grid * Unit.GRID;
    }

    Block(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor, int resolution) {
        this.unitX = unitX;
        this.unitY = unitY;
        this.unitWidth = unitWidth;
        this.unitHeight = unitHeight;
        this.bgColor = bgcolor;
        this.resolution = resolution;
        // The position truncates but the size rounds: with a grid of G units, a block at 2.5G that
        // is 2.5G wide lands on column 2 with colspan 3.
        x = unitsToGrid(unitX);
        y = unitsToGrid(unitY);
        colSpan = roundToGrid(unitWidth);
        rowSpan = roundToGrid(unitHeight);
    }

    static int roundToGrid(int units) {
        return (int) Math.round((double) units / Unit.GRID);
    }

    void appendIndent(StringBuffer str, String margin) {
        str.append('\n').append(margin);
    }

}
