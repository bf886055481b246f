package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Writes a record whose body is the two-byte hideMode. input reads nothing from the stream.
 */
public class HideOBJ extends Biff {
	short hideMode;

    public int output(RandomAccessStream out)throws IOException{
		super.output(out);
		writeShort(out, hideMode);
		return length+4;
	}
	public HideOBJ(){
		length = 2;
	}

    public void input(RandomAccessStream in)throws IOException{}
	public final int opcode(){
		return 141;
	}
}
