/*
 * Record carrying a single short count: the constructor fixes the body at 2 bytes, and output
 * writes the Biff base part and then the count, returning 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class FngroupCount extends Biff
{
	short count;

	public void input(RandomAccessStream istr) throws IOException
	{
	}

	/*
	 * returns the opcode of this record
	 */

	public final int opcode() 
	{
		return 156;
	}
	
	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, count);
		
		return length + 4;
	}
	
	public FngroupCount(short count) 
	{
		length = 2;
		this.count = count;
	}
}
