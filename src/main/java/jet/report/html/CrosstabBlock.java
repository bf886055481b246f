/*
 * Lays out a crosstab as a bordered nested table. Grid cells collected with addGridBlock go into
 * groups sharing a unitY (rowGroups) and groups sharing a unitX (columnGroups). layoutGroups
 * derives each cell's grid position from its neighbours' spans, resizes the container and adds the
 * cells to its rows. addField reads each row's first cell, so fields can be placed only once the
 * rows are filled.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.io.PrintWriter;
import java.util.Vector;

class CrosstabBlock extends BlockContainer {
    Vector rowGroups;
    Vector columnGroups;

    /**
     * Wraps the inherited table in a cell carrying the crosstab's spans; the inherited write calls
     * this class's writeTableOpen, which gives the table a border and a fixed height.
     */
    void write(String margin, PrintWriter writer) {
        if (colSpan <= 0 || rowSpan <= 0) {
            return;
        }
        writer.print("\n" + margin);
        writer.print("<td colspan=" + colSpan + " rowspan=" + rowSpan + '>');
        super.write(margin + '\t', writer);
        writer.print("\n" + margin);
        writer.print("</td>");
    }

    void writeTableOpen(StringBuffer str) {
        str.append("<table cellspacing=0 cellpadding=0 border=1 align=\"center\"")
                .append(" width=")
                .append(Unit.convertUnitToPixel(unitWidth, resolution))
                .append(" height=").append(Unit.convertUnitToPixel(unitHeight, resolution))
                .append('>');
    }

    CrosstabBlock(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor,
                            int resolution) {
        super(unitX, unitY, unitWidth, unitHeight, bgcolor, resolution);
        rowGroups = new Vector();
        columnGroups = new Vector();
    }

    /**
     * Only FieldBlocks are handled, and they go into a cell rather than into the rows; the result
     * is always false, even when the field was placed.
     */
    boolean add(Block block) {
        if (block instanceof FieldBlock) {
            addField( (FieldBlock) block);
        }
        return false;
    }

    /**
     * Keeps rowGroups sorted by ascending unitY: scanning from the end, it returns the group whose
     * first cell has the same unitY, or inserts an empty group after the last group with a smaller
     * unitY. Every group must hold at least one cell, since element 0 is read.
     */
    Vector findColumnGroup(GridBlock block) {
        int i = rowGroups.size();
        while (--i >= 0) {
            Vector group = (Vector) rowGroups.elementAt(i);
            GridBlock other = (GridBlock) group.elementAt(0);
            if (block.unitY == other.unitY) {
                return group;
            }
            else if (block.unitY > other.unitY) {
                break;
            }
        }

        Vector group = new Vector();
        rowGroups.insertElementAt(group, i + 1);
        return group;
    }

    Vector findRowGroup(GridBlock block) {
        int i = columnGroups.size();
        while (--i >= 0) {
            Vector group = (Vector) columnGroups.elementAt(i);
            GridBlock other = (GridBlock) group.elementAt(0);
            if (block.unitX == other.unitX) {
                return group;
            }
            else if (block.unitX > other.unitX) {
                break;
            }
        }

        Vector group = new Vector();
        columnGroups.insertElementAt(group, i + 1);
        return group;
    }

    /**
     * Needs at least one group of each kind. A row's first cell starts after as many of the last
     * row's leading cells as the row has fewer cells than there are column groups. Example: with
     * four column groups, a row of two cells starts at x plus the colSpans of the last row's first
     * two cells.
     */
    void layoutGroups() {
        int rows = rowGroups.size();
        int columns = columnGroups.size();
        GridBlock block;

        Vector rowGroup = (Vector) rowGroups.elementAt(rows - 1);
        for (int row = rows; --row >= 0;) {
            int x = this.x;
            Vector group = (Vector) rowGroups.elementAt(row);
            for (int col = columns - group.size(); --col >= 0;) {
                x += ( (GridBlock) rowGroup.elementAt(col)).colSpan;
            }
            ( (GridBlock) group.elementAt(0)).x = x;
        }

        // Columns are placed the same way against the last column group, using rowSpans.
        Vector columnGroup = (Vector) columnGroups.elementAt(columns - 1);
        for (int col = columns; --col >= 0;) {
            int y = this.y;
            Vector group = (Vector) columnGroups.elementAt(col);
            for (int row = rows - group.size(); --row >= 0;) {
                y += ( (GridBlock) columnGroup.elementAt(row)).rowSpan;
            }
            ( (GridBlock) group.elementAt(0)).y = y;
        }

        for (int row = rows; --row >= 0;) {
            Vector group = (Vector) rowGroups.elementAt(row);
            for (int col = 0; col < group.size() - 1; col++) {
                block = (GridBlock) group.elementAt(col);
                ( (GridBlock) group.elementAt(col + 1)).x = block.x + block.colSpan;
            }
        }
        for (int col = columns; --col >= 0;) {
            Vector group = (Vector) columnGroups.elementAt(col);
            for (int row = 0; row < group.size() - 1; row++) {
                block = (GridBlock) group.elementAt(row);
                ( (GridBlock) group.elementAt(row + 1)).y = block.y + block.rowSpan;
            }
        }

        // The container's spans become the extent of the laid-out cells. Rows are removed from the
        // front or added at the end to match the new rowSpan before the cells are added.
        rowGroup = (Vector) rowGroups.elementAt(rows - 1);
        block = (GridBlock) rowGroup.elementAt(rowGroup.size() - 1);
        colSpan = block.x + block.colSpan - x;
        columnGroup = (Vector) columnGroups.elementAt(columns - 1);
        block = (GridBlock) columnGroup.elementAt(columnGroup.size() - 1);
        int rowSpan = block.y + block.rowSpan - y;
        if (rowSpan < this.rowSpan) {
            for (int i = this.rowSpan - rowSpan; --i >= 0;) {
                this.rows.removeElementAt(0);
            }
        }
        else if (rowSpan > this.rowSpan) {
            for (int i = rowSpan - this.rowSpan; --i >= 0;) {
                this.rows.addElement(new Vector());
            }
        }
        this.rowSpan = rowSpan;

        for (int g = rowGroups.size(); --g >= 0;) {
            Vector group = (Vector) rowGroups.elementAt(g);
            for (int i = group.size(); --i >= 0;) {
                // super.add is BlockContainer's add, because this class's add accepts only fields.
                super.add( (GridBlock) group.elementAt(i));
            }
        }
        rowGroups.removeAllElements();
        columnGroups.removeAllElements();
    }

    void addField(FieldBlock block) {
        // Two binary searches find the target cell in units: first the row, using each row's first
        // block's unitY and unitHeight, then the cell in that row, using unitX and unitWidth.
        // Example: with rows starting at unitY 0, 50 and 100, each 50 high, a field at 70 stops at
        // row 1.
        block.standalone = false;

        // binary search for the row, then for the cell holding the field
        int middle = 0;
        int top = 0;
        int row = 0;
        int bottom = rows.size();
        while (top < bottom) {
            row = (top + bottom) / 2;
            Vector v = (Vector) rows.elementAt(row);
            Block b = (Block) v.elementAt(0);
            if (block.unitY < b.unitY) {
                bottom = row;
            }
            else if (block.unitY < b.unitY + b.unitHeight) {
                break;
            }
            else {
                row++;
                top = row;
            }
        }
        Vector v = (Vector) rows.elementAt(row);
        top = 0;
        bottom = v.size();
        while (top < bottom) {
            middle = (top + bottom) / 2;
            Block b = (Block) v.elementAt(middle);
            if (block.unitX < b.unitX) {
                bottom = middle;
            }
            else if (block.unitX < b.unitX + b.unitWidth
                    || (block.unitX == b.unitX + b.unitWidth && middle == v.size() - 1)) {
                break;
            }
            else {
                middle++;
                top = middle;
            }
        }
        GridBlock g = (GridBlock) v.elementAt(middle);
        g.add(block);
    }

    void addGridBlock(GridBlock block) {
        add(block, findColumnGroup(block));
        Vector group = findRowGroup(block);
        int i = group.size();
        while (--i >= 0) {
            GridBlock other = (GridBlock) group.elementAt(i);
            if (block.y >= other.y) {
                break;
            }
        }
        group.insertElementAt(block, i + 1);
    }

}
