/*
 * Holds one row's pixel height and a flag word whose lowest bit records the mark. setMark changes
 * only that bit and leaves the others untouched.
 */
package guitools.gridbox;

/**
	Stores the height and mark state of one row.
*/
public class RowInformation
{
	private	int		height = 0;
	private int		flags = 0;       

	public RowInformation( int height)
	{
		this.height = height;
	}

	public void setMark(boolean marked)
	{
		if (marked)
			flags |= 0x1;
		else
			flags &= ~0x1;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int h)
	{
		height = h;
	}

	public boolean isMarked()
	{
		if ((flags & 0x1) == 0)
			return false;
		else
			return true;
	}
}
