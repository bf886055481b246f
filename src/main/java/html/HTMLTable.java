/*
 * Lays out an HTML table in two phases: while the content is read, rows are built as stacks of
 * FieldInfo cells, and afterwards the column widths are worked out. newTr opens each row and
 * addFieldInfo appends each cell to it. Both pad the previous cell to its colspan and carry
 * rowspan cells down from the row above. layoutColumns then folds every cell into one ColumnInfo
 * per column and spreads multi-column cells over the columns they span. width turns the column
 * limits into real pixel widths, with the table total pushed last.
 */
package html;

import guitools.toolkit.IntStack;

import java.util.Stack;
import java.util.Vector;

 public class HTMLTable extends HTMLNode {
	int columns, maxWidth, minWidth, fixedWidth;
	int cellSpacing, cellPadding, border;

	Stack rows = new Stack();
	Stack columnInfos = new Stack();
	HTMLNode tableNode;
	/**
	 * Reads the table's own attributes. With no attribute, cell spacing defaults to 2 and padding
	 * and border default to 0. A bare border attribute whose value is the word itself counts as 1.
	 */
	void readTableAttributes() {
		String num = getProperty("cellspacing"); 
		cellSpacing = num == null ? 2 : Integer.parseInt(num);
		num = getProperty("cellpadding"); 
		cellPadding  = num == null ? 0 : Integer.parseInt(num);
		num = getProperty("border"); 
		border = num == null ? 0 : num.equals("border") ? 1 : Integer.parseInt(num);
	}
	/**
	 * Must run after the last cell is added, because it closes the final row the same way newTr
	 * does before it measures the columns.
	 */
	void layoutColumns(HTMLNode table) {
		tableNode = table;
		if (!rows.isEmpty()) {
			Stack row = (Stack)rows.peek();
			if (!row.isEmpty()) {
				FieldInfo data = (FieldInfo)row.peek();
				if (data.node != null) {
					data.readSpans();
					for (int isp = 1; isp < data.colspan; isp++)
						row.push(new FieldInfo());
				}
			}
			int scolumns = row.size();
			if (columns < scolumns)
				columns = scolumns;
			// Pushes `columns` new ColumnInfo entries every time it runs, so a second call would
			// leave the earlier entries at the front of the stack.
			for (int isp = 0; isp < columns; isp++)
				columnInfos.push(new ColumnInfo());
			for (int ir = rows.size(); --ir >= 0; ) {
				Stack ro = (Stack)rows.elementAt(ir);
				for (int is = ro.size(); --is >= 0; ) {
					FieldInfo data = (FieldInfo)ro.elementAt(is);
					ColumnInfo column = (ColumnInfo)columnInfos.elementAt(is);
					// A cell spanning one column widens that column directly. A wider cell is
					// queued on its first column and handled in the next pass.
					if (data.colspan == 1)
						column.updateWidths(data.width, data.height, data.getFixedWidth(), data.getWidthPercent());
					else if (data.colspan > 1)
						column.addCell(new ColumnInfo(data.width, data.height, data.getFixedWidth(), data.getWidthPercent(), data.colspan));
				}
			}
			// spread the widths of cells spanning several columns over those columns
			for (int ic = columns; --ic >= 0; ) {
				ColumnInfo column = (ColumnInfo)columnInfos.elementAt(ic);
				if (column.pendingCells != null)
					for (int jc = 0; jc < column.pendingCells.size(); jc++) {
						// The summed widths of the spanned columns include the gap between each
						// pair: cellSpacing plus 1.
						int sminWidth = column.minWidth, smaxWidth = column.maxWidth;
						ColumnInfo cell = (ColumnInfo)column.pendingCells.elementAt(jc);
						for (int ii = 1; ii < cell.cellCount && ii < columns; ii++) {
							ColumnInfo colsp = (ColumnInfo)columnInfos.elementAt(ic + ii);
							sminWidth += cellSpacing + 1 + colsp.minWidth;
							smaxWidth += cellSpacing + 1 + colsp.maxWidth;
						}
						if (cell.minWidth > sminWidth) {
							// For example, a 3-column cell needing minimum 100 over columns
							// summing 70 gives (100-70)/3 = 10 extra to each column. Any remainder
							// of the division is not handed out.
							int width = (cell.minWidth - sminWidth) / cell.cellCount;
							// A column whose min equals its max has a fixed width, so its max
							// grows with its min to keep it fixed.
							if (column.minWidth == column.maxWidth) {
								column.maxWidth += width;
								smaxWidth += width;
							}
							column.minWidth += width;
							for (int ii = 1; ii < cell.cellCount && ii < columns; ii++) {
								ColumnInfo colsp = (ColumnInfo)columnInfos.elementAt(ic + ii);
								if (colsp.minWidth == colsp.maxWidth) {
									colsp.maxWidth += width;
									smaxWidth += width;
								}
								colsp.minWidth += width;
							}
						} else
							if (cell.minWidth < sminWidth) {
								if (cell.minWidth == cell.maxWidth)
									cell.maxWidth = sminWidth;
								cell.minWidth = sminWidth;
							}
						if (cell.maxWidth > smaxWidth) {
							int width = (cell.maxWidth - smaxWidth) / cell.cellCount;
							column.maxWidth += width;
							for (int ii = 1; ii < cell.cellCount; ii++) {
								ColumnInfo colsp = (ColumnInfo)columnInfos.elementAt(ic + ii);
								colsp.maxWidth += width;
							}
						} else
							if (cell.maxWidth < smaxWidth)
								cell.maxWidth = smaxWidth;
					}
			}
		}
		// Width taken by borders and spacing. For example, border 1, cellSpacing 2 and 3 columns
		// give 2 + 4*4 - 2 = 16.
		minWidth = border * 2 + (2 + cellSpacing) * (columns + 1) - 2;
		maxWidth = minWidth;
		fixedWidth = minWidth;
		for (int ic = 0; ic < columns; ic++) {
			ColumnInfo column = (ColumnInfo)columnInfos.elementAt(ic);
			minWidth += column.minWidth;
			maxWidth += column.maxWidth;
			// Only columns with min equal to max add to fixedWidth.
			fixedWidth += column.minWidth == column.maxWidth ? column.minWidth : 0;
		}
	}

	/**
	 * Lets content already measured inside the last cell of the current row enlarge that cell.
	 */
	public void updateCellWidth(int minWidth, int maxWidth) {
		if (!rows.isEmpty()) {
			Vector row = (Stack)rows.peek();
			if (!row.isEmpty()) {
				FieldInfo data = (FieldInfo)row.elementAt(row.size() - 1);
				data.ensureSize(minWidth, maxWidth);
			}
		}
	}

	public HTMLTable(HTMLNode parent) {
		super(343, parent);
	}
	/**
	 * Adds the cell's padding to both sides, then puts the cell on the current row. Expects newTr
	 * to have pushed a row first, since the row is popped from `rows`.
	 */
	public void addFieldInfo(FieldInfo field) {
		field.padding = cellPadding;
		field.width += cellPadding * 2;
		field.height += cellPadding * 2;
		Stack row = (Stack)rows.pop();
		if (!row.isEmpty()) {
			FieldInfo data = (FieldInfo)row.peek();
			if (data.node != null) {
				data.readSpans();
				for (int isp = 1; isp < data.colspan; isp++)
					row.push(new FieldInfo());
			}
		}
		// Cells from the row above that still have rowspan left, and sit at or after this row's
		// current length, are copied down. Each uses up one row of its span and gets colspan-1
		// blank fillers. The copying stops at the first cell that does not extend down.
		if (!rows.isEmpty()) {
			int sofs = row.size();
			Vector row1 = (Stack)rows.peek();
			while (row1.size() > sofs) {
				FieldInfo data = (FieldInfo)row1.elementAt(sofs);
				if (data.rowspan > 1) {
					sofs++;
					row.push(data);
					--data.rowspan;
					for (int isp = 1; isp < data.colspan; isp++, sofs++)
						row.push(new FieldInfo());
				} else
					break;
			}
		}
		rows.push(row);
		row.push(field);
	}
	/**
	 * A percent width is taken of the given minWidth. For example, "50%" with 600 gives 300, and a
	 * plain number is used as is. Non-positive results keep minWidth. The result has one width per
	 * column and then the total, including the border and spacing sum also used in layoutColumns.
	 */
	public IntStack width(int minWidth) {
		IntStack widths = new IntStack();
		String wid = getProperty("width");
		if (wid != null) {
			int width = wid.charAt(wid.length() - 1) == '%' ? 
				(int)(minWidth * Integer.parseInt(wid.substring(0, wid.length() - 1)) / 100.0) : Integer.parseInt(wid);
			if (width > 0) minWidth = width;
		}
		int summed = border * 2 + (2 + cellSpacing) * (columns + 1) - 2;
		for (int ic = 0; ic < columns; ic++) {
			ColumnInfo column = (ColumnInfo)columnInfos.elementAt(ic);
			int iwidth = column.computeWidth(minWidth);
			summed += iwidth;
			widths.push(iwidth);
		}
		widths.push(summed);
		return widths;
	}
	/**
	 * Closes the current row and opens a new one. The closed row is padded to the length of the
	 * row above with rowspan carry-overs or blank cells, so every row is at least as long as the
	 * one before it.
	 */
	public void newTr() {
		if (!rows.isEmpty()) {
			Stack row = (Stack)rows.peek();
			if (!row.isEmpty()) {
				FieldInfo data = (FieldInfo)row.peek();
				if (data.node != null) {
					data.readSpans();
					for (int isp = 1; isp < data.colspan; isp++)
						row.push(new FieldInfo());
				}
			}
		}
		if (rows.size() > 1) {
			Stack row = (Stack)rows.pop();
			Vector row1 = (Stack)rows.peek();
			for (int sofs = row.size(); sofs < row1.size(); sofs++) {
				FieldInfo data = (FieldInfo)row1.elementAt(sofs);
				if (data.rowspan > 1) {
					row.push(data);
					--data.rowspan;
					for (int isp = 1; isp < data.colspan; isp++, sofs++)
						row.push(new FieldInfo());
				} else 
					row.push(new FieldInfo());
			}
			rows.push(row);
		}
		// The column count only grows, taken as the length of the longest closed row.
		if (!rows.isEmpty()) {
			int scolumns = ((Stack)rows.peek()).size();
			if (columns < scolumns)
				columns = scolumns;
		}
		rows.push(new Stack());
	}
}
