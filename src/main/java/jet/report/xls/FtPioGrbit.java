package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This subrecord specifies more picture properties.
 */

public class FtPioGrbit extends Biff
{
	short grbit;

	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 8;
	}

	public void input(RandomAccessStream istr) throws IOException
	{
		grbit = readShort(istr);
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, grbit);

		return length + 4;
	}

	public FtPioGrbit() 
	{
		// The body is the 2-byte grbit.
		length = 2;
	}

	public FtPioGrbit( short grbit )
	{
		length = 2;
		this.grbit = grbit;
	}	
}
