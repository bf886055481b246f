package jet.export.excel.type1;

/**
 * Where an image lies along one axis of a sheet: the first and last cell (column or row) it
 * covers and its offsets into them.
 */
public class ImageLocInfo {
	private int startCell;
	/**
	 * Offsets run from the grid line that starts the cell, e.g. an edge at 130 in a cell starting
	 * at 100 has offset 30.
	 */
	private int startOffset;
	private int endCell;
	private int endOffset;

	public ImageLocInfo(int startCell, int startOffset, int endCell, int endOffset) {
		this.startCell = startCell;
		this.startOffset = startOffset;
		this.endCell = endCell;
		this.endOffset = endOffset;
	}

	public int getStartCell() {
		return startCell;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndCell() {
		return endCell;
	}

	public int getEndOffset() {
		return endOffset;
	}
}
