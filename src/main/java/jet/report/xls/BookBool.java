/*
 * Record 0xDA with one 16-bit option word: output writes via Biff.output, then the word, and
 * returns length+4 = 6; input reads the word back.
 */
package jet.report.xls;

import util.RandomAccessStream;

/*
 * Set various book options
 * 0--flag
 * 1--tail flag
 */
public class BookBool extends Biff {
	short option;

	public int output(RandomAccessStream f) throws java.io.IOException{
		super.output(f);
		writeShort(f,option);
		return length+4;
	}

	public BookBool()
	{
	   length=2;
	}
	public final int opcode(){ return 0xda; }

	public void input(RandomAccessStream f) throws java.io.IOException{
		option = readShort(f);
	}
}
