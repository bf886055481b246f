package jet.report;

/**
 * Layout of the fields of one crosstab cell: its total size and the column widths and row
 * heights of its field grid. rowIndex holds the extent along a row (the width) and colIndex the
 * extent along a column (the height).
 */
public class CrosstabCellInfo
{
	public int rowIndex;
	public int colIndex;
	public int[] xgaps;
	public int[] ygaps;

	public CrosstabCellInfo(int width, int height, int[] xgaps, int[] ygaps)
	{
		// Width goes to rowIndex and height to colIndex.
		rowIndex = width;
		colIndex = height;
		// The gap arrays are kept, not copied.
		this.xgaps = xgaps;
		this.ygaps = ygaps;
	}
}
