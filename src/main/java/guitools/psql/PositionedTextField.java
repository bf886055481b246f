package guitools.psql;

import java.awt.TextField;

/**
 * A text field that keeps its row and column position.
 */
public class PositionedTextField extends TextField
{

	private int row = 0;
	private int col = 0;
	
	public int getCol()
    {
        return col;
    }
    public void setCol(int col)
    {
        this.col = col;
    }
	
	public PositionedTextField(int row, int col)
	{
		this.row = row;
		this.col = col;
	}
	
	public int getRow()
	{
		return row;
	}
	
	public void setRow(int row)
	{
		this.row = row;
	}

}
