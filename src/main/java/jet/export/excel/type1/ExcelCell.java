/*
 * Holds one placed Excel output object with its top-left row and column and how many rows and
 * columns it spans, plus constants for object kinds.
 */
package jet.export.excel.type1;

public class ExcelCell
{
	public int row;
	public int col;
	public int rowSpan;
	public int colSpan;
	public Object object;
	public static final int CELL = 0;
	public static final int IMAGE = 1;
	public static final int CHART = 1; 
	public static final int SHAPE = 2; 
	
	/**
	 * Both spans default to 1, a single cell.
	 */
	public ExcelCell(int row,int col,Object object){
		this.row = row;
		this.col = col;
		this.object = object;
		this.rowSpan = 1;
		this.colSpan = 1;
	}
	public ExcelCell(int row,int col,int rowSpan,int colSpan,Object object){
		this.row = row;
		this.col = col;
		this.object = object;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}
}
