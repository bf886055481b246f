package html;

import guitools.toolkit.IntStack;

import java.awt.Point;

/**
 * A <code>TableInfo</code> object is used to derive any
 * values required to layout an HTML Table.
 */
public class TableInfo extends BlockInfo {

	HTMLTable table;
	IntStack columnWidths;
/**
 * Creates a new default <code>TableInfo</code> object.
 */
public TableInfo() {
}
/**
 * Creates a new <code>TableInfo</code> with specified properties.
 */
public TableInfo(String align, HTMLNode html, HTMLTable table) {
	super(align, html);
	this.table = table;
}
/**
 * Calculates the column widths of the table for the
 * specified maximum width.
 */
public void setTableWidth(int maxWidth) {
	String percentWidth = node.getProperty("width");
	if (percentWidth != null) {
		// A width without a trailing % replaces maxWidth as a pixel count. An unparsable value is
		// ignored, and a percentage leaves maxWidth unchanged.
		if (percentWidth.charAt(percentWidth.length() - 1) != '%') {
			try {
				maxWidth = Integer.parseInt(percentWidth);
			} catch (Exception e) {}
		}
	}
	// Column widths are read by column index, and the top of the stack is taken as the total table
	// width.
	columnWidths = table.width(maxWidth);
	availableWidth = columnWidths.peek();
	Point location = block.getLocation();
	int newX;
	if (align == null || align.isAlign(-65535)) {
		newX = location.x + (maxWidth - availableWidth) / 2;
	} else if (align.isAlign(-65536)) {
		newX = location.x;
	} else {
		newX = location.x + maxWidth - availableWidth;
	}	
	if (newX < location.x) {
		newX = location.x;
	}
	location.x = newX;
	block.setLocation (location);
}
/**
 * Returns the total width of the table.
 */
public int getTableWidth() {
	return columnWidths.peek();
}
}
