package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Writes a record whose body is the two-byte codePage given to the constructor. input reads
 * nothing.
 */
public class InterfaceHDR extends Biff {
	short codePage;

    public int output(RandomAccessStream out)throws IOException{
		super.output(out);
		writeShort(out, codePage);
		return length+4;
	}
	public InterfaceHDR(short codePage){
		length = 2;
		this.codePage = codePage;
	}
    public void input(RandomAccessStream in)throws IOException{
	}
	public final int opcode(){
		return 225;
	}
}
