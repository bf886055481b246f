/*
 * Record 0x0C with one 16-bit count: length is fixed at 2, output writes the count after
 * Biff.output and returns 6, and input reads it back.
 */
package jet.report.xls;

import util.RandomAccessStream;

public class CalcCount extends Biff {
	short count;

	public int output(RandomAccessStream f) throws java.io.IOException{
		super.output(f);
		writeShort(f ,count);
		return length+4;
	}

	public CalcCount()
	{
		length = 2;
	}
	public void input(RandomAccessStream f) throws java.io.IOException{
		count = readShort(f);
	}

	public final int opcode(){ return 0x0c; }
}
