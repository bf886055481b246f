/*
 * Writes and reads a record whose body is the single two-byte centered value, so length is 2.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Hcenter extends Biff {
	short centered;

    public int output(RandomAccessStream out)throws IOException{
		super.output(out);
		writeShort(out, centered);
		return length+4;
	}
	public Hcenter(){
		length = 2;
	}

    public void input(RandomAccessStream in)throws IOException{
		centered = readShort(in);
	}
	public final int opcode(){
		return 131;
	}
}
