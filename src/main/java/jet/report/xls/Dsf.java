/*
 * Record with a fixed 2-byte body holding one short; output writes the Biff base part, then the
 * value, and returns 6 in total.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Dsf extends Biff
{
	short value;
	
	/**
	 * Reading is a no-op, so value keeps whatever was assigned before output.
	 */
	public void input(RandomAccessStream istr) throws IOException
	{
	}

	/*
	 * returns the opcode of this record
	 */

	public final int opcode() 
	{
		return 353;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, value);
		
		return length + 4;
	}
	
	public Dsf() 
	{
		length = 2;
	}
	
}
