/*
 * Record holding one short, which input reads and output writes after the Biff base part; the
 * default constructor fixes the body at 2 bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class GridSet extends Biff
{
	short value;

	public void input(RandomAccessStream istr) throws IOException
	{
		value = readShort(istr);
	}

	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 130;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, value);
		
		return length + 4;
	}

	public GridSet() 
	{
		length = 2;
	}
}
