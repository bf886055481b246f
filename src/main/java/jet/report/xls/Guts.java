/*
 * Record with four shorts, two gutter sizes and two maximum levels, which input and output handle
 * in the same order so a written record reads back field for field.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Guts extends Biff
{
	short rowGutter;
	short colGutter;
	short rowLevelMax;
	short colLevelMax;

	public void input(RandomAccessStream istr) throws IOException
	{
		rowGutter = readShort(istr);
		colGutter = readShort(istr);
		rowLevelMax = readShort(istr);
		colLevelMax = readShort(istr);
	}

	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 128;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, rowGutter);
		writeShort(ostr, colGutter);
		writeShort(ostr, rowLevelMax);
		writeShort(ostr, colLevelMax);
		
		return length + 4;
	}

	public Guts() 
	{
	}

	/**
	 * Only this constructor sets length, to 8, which matches the four 2-byte fields that output
	 * writes.
	 */
	public Guts(short rowGutter, short colGutter, short rowLevelMax, short colLevelMax)
	{
		length = 8;
		this.rowGutter = rowGutter;
		this.colGutter = colGutter;
		this.rowLevelMax = rowLevelMax;
		this.colLevelMax = colLevelMax;
	}
}
