/*
 * Record 0x0D with one 16-bit mode word: length is fixed at 2, output writes it after Biff.output
 * and returns 6, and input reads it back.
 */
package jet.report.xls;

import util.RandomAccessStream;

public class CalcMode extends Biff {
	short mode;

	public int output(RandomAccessStream f) throws java.io.IOException{
		super.output(f);
		writeShort(f,mode);
		return length+4;
	}

	public CalcMode(){
		length = 2;
	}

	public void input(RandomAccessStream f) throws java.io.IOException{
		mode = readShort(f);
	}

	public final int opcode(){ return 0x0d; }
}
