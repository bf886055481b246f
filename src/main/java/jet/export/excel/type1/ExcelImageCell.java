package jet.export.excel.type1;

/**
 * <p>ExcelImageCell provides cell-info when export image to excel.</p>
 */
public class ExcelImageCell extends ExcelCell {
	private ImageLocInfo colLocation;
	private ImageLocInfo rowLocation;

	// the last cell (row) which the image occupy.
	public int getEndRow() {
		return rowLocation.getEndCell();
	}

	/**
	 * Covers one cell. The end is the next cell at offset 0, so getEndCol returns col + 1.
	 */
	public ExcelImageCell(int row, int col, Object v) {
		super(row, col, v);
		colLocation = new ImageLocInfo(col, 0, col + 1, 0);
		rowLocation = new ImageLocInfo(row, 0, row + 1, 0);
	}

	public ExcelImageCell(int startCol, int startXOffset, int endCol, int endXOffset, int startRow, int startYOffset, int endRow, int endYOffset, Object v) {
		// Spans are inclusive; startCol 2 to endCol 4 occupies 3 columns.
		super(startRow, startCol, endRow - startRow + 1, endCol - startCol + 1, v);
		colLocation = new ImageLocInfo(startCol, startXOffset, endCol, endXOffset);
		rowLocation = new ImageLocInfo(startRow, startYOffset, endRow, endYOffset);
	}

	public ExcelImageCell(ImageLocInfo col, ImageLocInfo row, Object v) {
		// Like the constructor above, this passes row values before column values to super.
		super(row.getStartCell(), col.getStartCell(), row.getEndCell() - row.getStartCell() + 1, col.getEndCell() - col.getStartCell() + 1, v);
		this.colLocation = col;
		this.rowLocation = row;
	}

	// the offset of the last cell at which the image occupie.
	public int getEndColOffset() {
		return colLocation.getEndOffset();
	}

	public int getEndRowOffset() {
		return rowLocation.getEndOffset();
	}

	// the last cell at which image occupied.
	public int getEndCol() {
		return colLocation.getEndCell();
	}

	public int getStartRow() {
		return rowLocation.getStartCell();
	}

	// the offset of first cell which the image occupy.
	public int getStartColOffset() {
		return colLocation.getStartOffset();
	}

	public int getStartRowOffset() {
		return rowLocation.getStartOffset();
	}

	// the first cell which the image occupy.
	public int getStartCol() {
		return colLocation.getStartCell();
	}
}
