/*
 * Lays out blocks on a grid and writes them as a nested HTML table. rows holds one vector per grid
 * row, sorted by column, and a block spanning several rows is stored in every row it covers; write
 * emits it only in its starting row, where its rowspan covers the rest. add checks new blocks with
 * overlaps, which trims collisions caused by rounding. normalize widens blocks across small gaps,
 * fills gaps with empty cells and merges matching plain cells downward. Blocks keep absolute grid
 * coordinates, which are compared against this container's x and y.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * This class represents a nested table containing Blocks.
 */
class BlockContainer extends Block {
    /**
     * each row: a Vector of Blocks
     */
    Vector rows;

    /**
     * Moves every block of inner into this container and empties inner's rows. Rows are walked
     * bottom-up and right to left, and a block is re-added only from its own starting row, so a
     * multi-row block is added once. A block that add rejects is still removed from inner and is
     * lost.
     */
    void absorb(BlockContainer inner) {
        if (inner == null) {
            return;
        }
        for (int y = inner.rowSpan; --y >= 0;) {
            Vector row = (Vector) inner.rows.elementAt(y);
            for (int x = row.size(); --x >= 0;) {
                Block block = (Block) row.elementAt(x);
                if (block.y == inner.y + y) {
                    add(block);
                }
                row.removeElementAt(x);
            }
        }
    }

    void write(String margin, PrintWriter writer) {
        if (colSpan <= 0 || rowSpan <= 0) {
            return;
        }
        StringBuffer str = new StringBuffer(512);
        appendIndent(str, margin);
        writeTableOpen(str);

        appendIndent(str, margin);
        // A zero-height first row with one GRID_PIXELS-wide cell per column fixes every column's
        // width. Its cells go three to a line, and the buffer is flushed once it reaches 512
        // characters.
        str.append("\t<tr>").append("<td width=0").append(" height=0></td>");
        String m = margin + "\t\t";
        for (int i = 0; i < colSpan; i++) {
            if (i % 3 == 0) {
                appendIndent(str, m);
            }
            str.append("<td width=").append(GRID_PIXELS).append(" height=0></td>");
            if (str.length() >= 512) {
                writer.print(str.toString());
                str.setLength(0);
            }
        }
        margin += '\t';
        m = margin + '\t';
        appendIndent(str, margin);
        str.append("</tr>");
        writer.print(str.toString());

        for (int i = 0; i < rows.size(); i++) {
            str.setLength(0);
            appendIndent(str, margin);
            // A zero-width leading cell of GRID_PIXELS height sets the row height even when no
            // block starts in this row.
            str.append("<tr><td width=0 height=").append(GRID_PIXELS).append("></td>");
            writer.print(str.toString());
            str.setLength(0);

            Vector row = (Vector) rows.elementAt(i);

            boolean singleRow = true;
            for (int x = 0; x < row.size(); x++) {
                Block block = (Block) row.elementAt(x);
                // Only blocks whose top row is this one are written. singleRow ends up true when
                // nothing was written, and then </tr> stays on the same line.
                if (block.y == y + i) {
                    block.write(m, writer);
                    singleRow = false;
                }
            }
            if (!singleRow) {
                writer.print("\n" + margin);
            }
            writer.print("</tr>");
        }
        // margin was deepened by one tab, so trimming it closes the table at the indent where it
        // was opened.
        writer.print("\n" + margin.substring(0, margin.length() - 1));
        writer.print("</table>");
    }

    /**
     * Tests block against every stored block. Where the grid overlap comes only from rounding, one
     * of the two blocks is trimmed by a column or row and the test is repeated; true means a real
     * overlap remains. Both block and stored blocks may be changed whatever the result.
     */
    boolean overlaps(Block block) {
        int right = block.x + block.colSpan;
        int bottom = block.y + block.rowSpan;
        for (int y = rows.size(); --y >= 0;) {
            Vector row = (Vector) rows.elementAt(y);
            for (int x = row.size(); --x >= 0;) {
                final Block other = (Block) row.elementAt(x);
                if (right <= other.x || bottom <= other.y
                        || block.x >= other.x + other.colSpan || block.y >= other.y + other.rowSpan) {
                    continue;
                }
                // block starts left of other, yet in pixels it ends at or before other's start, so
                // they collide only through rounding. If other.unitX lies in the upper half of its
                // grid cell, other moves one column right and loses one column; otherwise block
                // loses its last column. Example: block on columns 2 to 4 and other from column 4
                // gives block columns 2 to 3, or other starting at 5.
                if (right > other.x && block.x < other.x
                        && Unit.convertUnitToPixel(other.unitX, resolution) >= Unit.convertUnitToPixel(block.unitX, resolution) + Unit.convertUnitToPixel(block.unitWidth, resolution)
                        ) {
                    //layout by unit
                    if ((other.unitX % Unit.GRID) >= HALF_GRID) {
                        other.x++;
                        other.colSpan--;
                    }
                    else {
                        block.colSpan--;
                    }
                }
                // The same test runs vertically with block above other: either other moves down a
                // row or block loses its last row.
                if (bottom > other.y && block.y < other.y
                        && Unit.convertUnitToPixel(other.unitY, resolution) >= Unit.convertUnitToPixel(block.unitY, resolution) + Unit.convertUnitToPixel(block.unitHeight, resolution)
                        ) {
                    //layout by unit
                    if ((other.unitY % Unit.GRID) >= HALF_GRID) {
                        ( (Vector) rows.elementAt(other.y - this.y)).removeElement(other);
                        // other was first removed from its old top row, because after moving down
                        // it no longer covers that row.
                        other.y++;
                        other.rowSpan--;
                    }
                    else {
                        block.rowSpan--;
                    }
                }

                // Mirror cases with other left of or above block: here block's own start decides
                // whether block moves over or other is cut short.
                if (other.x + other.colSpan > block.x && other.x < block.x
                        && Unit.convertUnitToPixel(block.unitX, resolution) >= Unit.convertUnitToPixel(other.unitX, resolution) + Unit.convertUnitToPixel(other.unitWidth, resolution)
                        ) {
                    //layout by unit
                    if ((block.unitX % Unit.GRID) >= HALF_GRID) {
                        block.x++;
                        block.colSpan--;
                    }
                    else {
                        other.colSpan--;
                    }
                }
                if (other.y + other.rowSpan > block.y && other.y < block.y
                        && Unit.convertUnitToPixel(block.unitY, resolution) >= Unit.convertUnitToPixel(other.unitY, resolution) + Unit.convertUnitToPixel(other.unitHeight, resolution)
                        ) {
                    //layout by unit
                    if ((block.unitY % Unit.GRID) >= HALF_GRID) {
                        block.y++;
                        block.rowSpan--;
                    }
                    else {
                        ( (Vector) rows.elementAt(other.y - this.y + other.rowSpan - 1)).removeElement(other);
                        // other leaves its bottom row before shrinking, so the row lists stay in
                        // line with its new rowSpan.
                        other.rowSpan--;
                    }
                }

                // The edges are recomputed because the trims above may have changed block's spans.
                right = block.x + block.colSpan;
                bottom = block.y + block.rowSpan;
                if (right > other.x && bottom > other.y
                        && block.x < other.x + other.colSpan && block.y < other.y + other.rowSpan
                        ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The width is the unit width converted to pixels at this container's resolution;
     * CrosstabBlock overrides this to change the attributes.
     */
    void writeTableOpen(StringBuffer str) {
        str.append("<table cellspacing=0 cellpadding=0 border=0 align=\"center\"")
                .append(" width=").append(Unit.convertUnitToPixel(unitWidth, resolution))
                .append('>');
    }

    /**
     * Rewrites the row lists in four passes: it widens blocks across small gaps, gives the
     * spanners' areas their colour, fills gaps with empty cells, and merges matching plain cells
     * downward. spanners is passed unchanged into every nested container.
     */
    void normalize(Stack spanners) {
        for (int row = rows.size(); --row >= 0;) {
            int prevX = x;
            int prevUnitX=unitX;
            Vector v = (Vector) rows.elementAt(row);
            for (int i = v.size(); --i >= 0;) {
                Block block = (Block) v.elementAt(i);
                int space = prevX - (block.x + block.colSpan);
                // The gap to the right-hand neighbour is closed only when, in units, it is at most
                // half a grid, meaning it came from rounding and not from real spacing.
                if (space > 0 && prevUnitX-(block.unitX+block.unitWidth)<=HALF_GRID) {
                    block.colSpan += space;
                }
                prevX = block.x;
                prevUnitX=block.unitX;
                if (block instanceof BlockContainer) {
                    ( (BlockContainer) block).normalize(spanners);
                }
            }
        }
        // Within each row a spanner covers, blocks are walked right to left from the spanner's
        // right edge, and each gap is filled with a one-row Block in the spanner's colour.
        for (int i = 0; i < spanners.size(); i++) {
            BlockContainer spanner = (BlockContainer) spanners.elementAt(i);
            int right = spanner.x + spanner.colSpan;
            int bottom = spanner.y + spanner.rowSpan;
            for (int row = spanner.rowSpan; --row >= 0;) {
                int prevX = right;
                if (spanner.y + row >= rows.size()) {
                    continue;
                }
                Vector v = (Vector) rows.elementAt(spanner.y + row);
                for (int j = v.size(); --j >= 0;) {
                    Block block = (Block) v.elementAt(j);
                    int rightx = block.x + block.colSpan;
                    if (block.x >= right || rightx <= spanner.x) {
                        continue;
                    }
                    int space = prevX - rightx;
                    if (space > 0) {
                        v.insertElementAt(new Block(gridToUnits(prevX - space), gridToUnits(spanner.y + row),
                                                    gridToUnits(space), gridToUnits(1), spanner.bgColor, resolution),
                                          j + 1);
                    }
                    // A block lying wholly inside the spanner that has no colour of its own takes
                    // the spanner's colour.
                    if (block.bgColor == null &&
                        block.x >= spanner.x && block.y >= spanner.y && rightx <= right &&
                        block.y + block.rowSpan <= bottom) {
                        block.bgColor = spanner.bgColor;
                    }

                    prevX = block.x;
                    // The walk ends at a block that starts at or before the spanner's left edge.
                    // Any gap left between that edge and the last block seen is filled after the
                    // loop.
                    if (block.x <= spanner.x) {
                        break;
                    }
                }
                if (prevX > spanner.x) {
                    add(new Block(gridToUnits(spanner.x), gridToUnits(spanner.y + row),
                                  gridToUnits(prevX - spanner.x), gridToUnits(1), spanner.bgColor, resolution),
                        spanner.y + row);
                }
            }
        }
        for (int row = rows.size(); --row >= 0;) {
            int prevX = x;
            Vector v = (Vector) rows.elementAt(row);
            for (int i = v.size(); --i >= 0;) {
                Block block = (Block) v.elementAt(i);
                int rightx = block.x + block.colSpan;
                int space = prevX - rightx;
                // A gap between neighbours gets an empty one-row Block in the container's
                // background, inserted after the left block so the row stays sorted.
                if (space > 0) {
                    v.insertElementAt(new Block(gridToUnits(rightx), gridToUnits(y + row),
                                                gridToUnits(space), gridToUnits(1), bgColor, resolution), i + 1);
                }
                prevX = block.x;
            }
            // An empty row gets one filler starting at x whose width is colSpan minus x; otherwise
            // the gap before the leftmost block is filled.
            if (v.isEmpty()) {
                prevX = colSpan;
            }
            if (prevX > x) {
                v.insertElementAt(new Block(gridToUnits(x), gridToUnits(y + row),
                                            gridToUnits(prevX - x), gridToUnits(1), bgColor, resolution), 0);
            }
        }

        try {
            Class base = Class.forName("jet.report.html.Block");
            for (int row = 0; row < rows.size() - 1; row++) {
                Vector v = (Vector) rows.elementAt(row);
                Vector v2 = (Vector) rows.elementAt(row + 1);
                next: for (int i = v.size(); --i >= 0;) {
                    Block b = (Block) v.elementAt(i);
                    // isAssignableFrom(base) is true only when the class is exactly Block, because
                    // Block's only superclass is Object, so subclasses are never merged.
                    if (b.getClass().isAssignableFrom(base)) {
                        for (int j = v2.size(); --j >= 0;) {
                            Block b2 = (Block) v2.elementAt(j);
                            if (b == b2) {
                                continue;
                            }
                            if (b2.getClass().isAssignableFrom(base)) {
                                if (b2.x == b.x && b2.colSpan == b.colSpan) {
                                    // Plain cells in consecutive rows with the same column, width
                                    // and background (both null or equal strings) are merged: b
                                    // grows by a row and replaces b2 in the lower row, so b can
                                    // keep growing on the next row pair. Example: fillers at
                                    // column 3, width 2, in rows 5 and 6 become one cell with
                                    // rowspan 2.
                                    if (b2.bgColor == b.bgColor ||
                                        (b2.bgColor != null && b.bgColor != null) &&
                                        b2.bgColor.equals(b.bgColor)) {
                                        b.rowSpan++;
                                        v2.setElementAt(b, j);
                                        continue next;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (ClassNotFoundException cnf) {
            if (logger.isErrorEnabled()) {
                ((Category) logger).error("", cnf);
            }
        }
    }

    BlockContainer(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor, int resolution) {
        super(unitX, unitY, unitWidth, unitHeight, bgcolor, resolution);
        rows = new Vector(rowSpan);
        for (int i = rowSpan; --i >= 0;) {
            rows.addElement(new Vector());
        }
    }

    /**
     * A block is accepted only if its top-left cell lies inside this container. Its spans are
     * first clipped to the right and bottom edges, which changes the block even when it is then
     * rejected for overlapping. An accepted block goes into every row it covers.
     */
    boolean add(Block block) {
        if (block.x >= x && block.x < x + colSpan && block.y >= y && block.y < y + rowSpan) {
            int right = x + colSpan;
            if (block.x + block.colSpan > right) {
                block.colSpan = right - block.x;
            }
            int bottom = y + rowSpan;
            if (block.y + block.rowSpan > bottom) {
                block.rowSpan = bottom - block.y;
            }
            if (!overlaps(block)) {
                for (int row = block.rowSpan; --row >= 0;) {
                    add(block, block.y - y + row);
                }
                return true;
            }
        }
        return false;
    }

    void add(Block block, int index) {
        add(block, (Vector) rows.elementAt(index));
    }

    /**
     * Scanning from the end, the block is inserted after the last block whose column is not
     * greater than its own, which keeps the row sorted by x with ties in arrival order.
     */
    void add(Block block, Vector v) {
        int i = v.size();
        while (--i >= 0) {
            Block other = (Block) v.elementAt(i);
            if (block.x >= other.x) {
                break;
            }
        }
        v.insertElementAt(block, i + 1);
    }

    /**
     * Loads a class.
     *
     * @param name the fully qualified class name.
     * @return the loaded class.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * loggerClass has no initializer, so the value assigned inside this initializer is not reset
     * afterwards, even though loggerClass is declared later.
     */
    private static JRLogger logger =
            (JRLogger) JRLogger.getLogger( (BlockContainer.loggerClass != null
                                            ? BlockContainer.loggerClass
                                            : (BlockContainer.loggerClass = loadClass("jet.report.html.BlockContainer"))).getName());

    private static Class loggerClass;

}
