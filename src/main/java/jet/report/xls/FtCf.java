/*
 * Subrecord holding one short, which input reads back and output writes after the Biff base part;
 * both constructors fix the body at 2 bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class FtCf extends Biff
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
		return 7;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, value);
		
		return length + 4;
	}
	
	public FtCf() 
	{
		length = 2;
	}

	public FtCf( short value )
	{
		length = 2;
		this.value = value;
	}
}
