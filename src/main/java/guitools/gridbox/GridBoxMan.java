/*
 * Declares a single boolean query taking a column index and a row index.
 */
package guitools.gridbox;

public interface GridBoxMan {
	public boolean canCellLostCurrent(int col, int row);
}
