/*
 * Writes a two-byte body, an add count then a delete count, one byte each. The constructor sets
 * length 2, so output returns 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Mms extends Biff
{
	byte addCount;
	byte delCount;

	public int output(RandomAccessStream stream)throws IOException
	{
		super.output(stream);
		stream.writeByte(addCount);
		stream.writeByte(delCount);
		return length + 4;
	}

	public Mms()
	{
		length = 2;
	}

	final public int opcode()
	{
		return 193;
	}
}
