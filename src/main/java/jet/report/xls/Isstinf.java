package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Writes one eight-byte entry: a four-byte offset, a two-byte size and two zero bytes, all through
 * the write helpers of the given Biff.
 */
public class Isstinf {
	int sstOffset;
	short size;
	void writeEntry(RandomAccessStream out, Biff biff)throws IOException{
		biff.writeInt(out, sstOffset);
	    biff.writeShort(out, size);
	    biff.writeShort(out, (short)0);//reserved
	}
	public Isstinf(int sstOffset, short size){
		this.sstOffset = sstOffset;
		this.size = size;
	}

}
