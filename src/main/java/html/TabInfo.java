package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

/**
 * A <code>TabInfo</code> object is used to derive any
 * values required to layout table cells.
 */
public class TabInfo extends BlockInfo {

	/**
	 * Horizontal gap between cells; it is added before every cell placed in a row.
	 */
	int cellSpacing;
	/**
	 * Running x position of the next cell in the current row; addTr resets it to the border width.
	 */
	int add;
/**
 * Creates and returns a table cell information
 * object, initialized for cell layout.
 */
public CellInfo getCellInfo(HTMLNode html) {
	// A missing rowspan or colspan counts as 1; a non-numeric value makes Integer.parseInt throw.
	String span = html.getProperty("rowspan");
	int numRows = span == null ? 1 : Integer.parseInt(span);
	span = html.getProperty("colspan");
	int numColumns = span == null ? 1 : Integer.parseInt(span);

	// Determine the number of vertically spanning cells that
	// may have been used to eliminate blank rows.  Use it to
	// decide what the current column/index of this cell is.

	Stack prev = (Stack)children.pop();
	int index = prev.size();
	if (!children.isEmpty()) {
		Vector current = (Stack)children.peek();
		// Cells from the previous row that still span downward (rowIndex above 1) are carried into
		// this row at the same column, with blank cells for their extra columns. This makes the
		// new cell land in the first free column.
		while (current.size() > index) {
			CellInfo value = (CellInfo)current.elementAt(index);
			if (value.rowIndex <= 1) break;
			index++;
			prev.push(value);
			value.rowIndex--;
			for (int i=1; i<value.colIndex; i++) {
				prev.push(new CellInfo());
				index++;
			}
			add += cellSpacing + value.availableWidth;
		}
	}

	// The current cell's width can now be determined.  Use
	// the width of all of the columns it spans.

	TableInfo tableBlock = (TableInfo)parent;
	// Each spanned column adds its width plus 2, with spacing between columns; widths 50 and 60
	// with spacing 4 give 52 + 4 + 62 = 118.
	int width = tableBlock.columnWidths.elementAt(index) + 2;
	for (int i=1; i<numColumns; i++) {
		width += cellSpacing + tableBlock.columnWidths.elementAt(i + index) + 2;
	}
	add += cellSpacing;

	// Create the information needed to layout a cell object, and
	// make it the current cell that content can be added to.

	String align = html.getProperty("align");
	if (align == null) {
		align = html.token == 358 ? "center" : "left";
	}
	CellInfo value = new CellInfo(align, html, ((GUITable)block).borderWidth > 0, width);
	value.parent = this;
	value.availableWidth = width;
	value.availableHeight = -1;
	value.rowIndex = numRows;
	value.colIndex = numColumns;
	value.padding = tableBlock.table.cellPadding;
	// The cell starts at the current bottom of the table, less the border width.
	value.block.setLocation(add, block.getSize().height - ((GUITable)block).borderWidth);
	block.add(value.block);
	prev.push(value);
	add += width;

	// If additional columns are spanned, push blank cells
	// so that spanning results in the correct layout.

	for (int i=1; i<numColumns; i++) {
		prev.push(new CellInfo());
	}
	String background = html.getProperty("bgcolor");
	// A cell without its own bgcolor takes the bgcolor of the node this object was created for.
	if (background == null) background = this.node.getProperty("bgcolor");
	if (background != null) {
		((GUICell)value.block).background = HTMLColor.getColor(background);
	}
	children.push(prev);
	return value;
}
/**
 * Moves to the next line in the current cell.  This is
 * done by calculating the max height of the current row.
 * Other cells on the same row have their heights adjusted
 * to match, so that they look good in the Table GUI.
 */
public boolean breakBlock() {
	if (children.isEmpty()) return false;
	Vector values = (Stack)children.peek();
	if (values.isEmpty()) return false;
	Dimension size = block.getSize();
	int height = 0, width = 0;

	// Only cells that end on this row (rowIndex 1) and start at or below the current bottom set
	// the row height; cells spanning further down do not.
	for (int i=0; i<values.size(); i++) {
		CellInfo value = (CellInfo)values.elementAt(i);
		if (value.rowIndex == 1) {
			Rectangle r = value.block.getBounds();
			if (height < r.height && 
				r.y >= size.height - ((GUITable)block).borderWidth) {
				height = r.height;
			}
		}
	}
	int h = height + size.height;
	// Every cell ending above the new bottom, carried spanning cells included, is stretched to it
	// so the row's cells line up.
	for (int i=0; i<values.size(); i++) {
		CellInfo value = (CellInfo)values.elementAt(i);
		Rectangle r = value.block.getBounds();
		if (r.y + r.height < h) {
			r.height = h - r.y;
			value.block.setSize(r.width, r.height);
		}
		if (width < r.x + r.width) width = r.x + r.width;
		value.updateContents();
	}
	if (width > size.width) size.width = width;
	// The table grows by the row height plus the spacing and the border width.
	block.setSize(size.width, h + cellSpacing + ((GUITable)block).borderWidth);
	return parent.breakBlock();
}
public BlockInfo addBlock(BlockInfo blockInfo) {
	new Exception(blockInfo.toString()).printStackTrace();
	return blockInfo;
}
/**
 * Starts a new table row, first filling up the cells
 * of the previous row.
 */
public void addTr() {
	// With a single row, pad it with blank cells up to the table's column count.
	if (children.size() == 1) {
		Stack prev = (Stack)children.peek();
		for (int i=prev.size(); i<((TableInfo)parent).table.columns; i++) {
			prev.push(new CellInfo());
		}
	} else if (children.size() > 1) {
		Stack prev = (Stack)children.pop();
		Vector current = (Stack)children.peek();
		// Otherwise pad the finished row to the length of the row above, carrying down cells that
		// still span and skipping the columns they cover.
		for (int i=prev.size(); i<current.size(); i++) {
			CellInfo value = (CellInfo)current.elementAt(i);
			if (value.rowIndex > 1) {
				prev.push(value);
				value.rowIndex--;
				for (int j=1; j<value.colIndex; j++) {
					prev.push(new CellInfo());
					i++;
				}
			} else {
				prev.push(new CellInfo());
			}
		}
		children.push(prev);
	}
	// The finished row is laid out before the empty new row is pushed.
	breakBlock();
	children.push(new Stack());
	add = ((GUITable)block).borderWidth;
}
/**
 * Creates a new default <code>TabInfo</code> object.
 */
public TabInfo () {
	this.availableHeight = -1;
}
/**
 * Creates a new <code>TabInfo</code> using the specified
 * border, cell padding and cell spacing.
 */
public TabInfo(HTMLNode html, int border, int padding, int spacing) {
	// The GUI table gets the spacing plus twice the border; border 1 and spacing 2 give 4.
	super (new GUITable (border, padding, spacing + border * 2), null, html);
	cellSpacing = spacing;
	this.availableHeight = -1;
}
}
