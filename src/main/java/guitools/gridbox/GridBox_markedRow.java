/*
 * Thread that forwards one markedRow notification (box, row index, marked state) to a listener
 * when started.
 */
package guitools.gridbox;

class GridBox_markedRow  extends Thread
{
	GridBox			box;
	GridBoxListener markedRow;
	int 			row;
	boolean 		marked;

	GridBox_markedRow(GridBox box, GridBoxListener markedRow, int row, boolean marked)
	{
		this.box=box;
		this.markedRow = markedRow;
		this.row=row;
		this.marked=marked;
	}
	
	public void run()
	{
		this.markedRow.markedRow(this.box, this.row, this.marked);
	} 
}
