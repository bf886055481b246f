/*
 * Gathers the width limits of one table column from its cells. Each updateWidths call raises the
 * min, max, content and percent widths to the largest value seen. computeWidth then picks the
 * column width for a given table width. addCell pushes other ColumnInfo entries onto pendingCells,
 * which is created on first use.
 */
package html;

import java.util.Stack;

class ColumnInfo {
	int minWidth;
	int maxWidth;
	int percentWidth;
	int contentWidth;
	int cellCount;
	Stack pendingCells;

	ColumnInfo() {
		super();
	}

	ColumnInfo(int min, int max, int content, int percent, int count) {
		minWidth = min;
		maxWidth = max;
		contentWidth = content;
		percentWidth = percent;
		cellCount = count;
	}

	void addCell(ColumnInfo cell) {
		if (pendingCells == null) {
			pendingCells = new Stack();
		}
		pendingCells.push(cell);
	}

	void updateWidths(int min, int max, int content, int percent) {
		if (minWidth < min) {
			minWidth = min;
		}
		if (maxWidth < max) {
			maxWidth = max;
		}
		if (contentWidth < content) {
			contentWidth = content;
		}
		// Percent values outside 1..100 are ignored.
		if (percent > 0 && percent <= 100 && percentWidth < percent) {
			percentWidth = percent;
		}
	}

	int computeWidth(int targetWidth) {
		// E.g. target 500 at 20% gives 100; a content width of 120 raises it to 120, and minWidth
		// can only raise it further.
		int result = percentWidth > 0 && percentWidth <= 100 ? (int) (targetWidth * percentWidth / 100.0) : 0;
		if (result < contentWidth) {
			result = contentWidth;
		}
		if (result < minWidth) {
			result = minWidth;
		}
		return result;
	}
}
