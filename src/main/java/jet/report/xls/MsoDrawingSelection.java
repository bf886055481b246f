/*
 * Carries a fixed 24-byte selection body that input fills and output writes back. The array-taking
 * constructor sets length 24, so output then returns 28.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class MsoDrawingSelection extends Biff
{
	byte[] selectionData = new byte[24];

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
	    for(int i = 0; i < 24; i++)
	        out.writeByte(selectionData[i]);
		return length + 4;
	}

	public MsoDrawingSelection()
	{
	}

	/**
	 * The array must hold at least 24 bytes, since output and input touch exactly the first 24.
	 */
	public MsoDrawingSelection(byte[] selectionData)
	{
		this.selectionData = selectionData;
		length = 24;
	}

	public void input(RandomAccessStream in) throws IOException
	{
	    for(int i = 0; i < 24; i++)
	        selectionData[i] = in.readByte();
	}

	public final int opcode()
	{
		return 237;
	}
}
