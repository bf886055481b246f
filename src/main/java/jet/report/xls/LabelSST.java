/*
 * Writes a cell that refers to a shared string by index. The body is the fields Blank writes
 * followed by the four-byte sstIndex.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** the class represents the LABELSST biff record */
public class LabelSST extends Blank{
	int sstIndex;

    public int output(RandomAccessStream out)throws IOException{
		super.output(out);
		writeInt(out, sstIndex);
		return length+4;
   }
   public LabelSST(int row,int col,int ixfe,int sstIndex){
		super(row, col, ixfe);
		this.sstIndex = sstIndex;
		// 10 bytes: three two-byte fields (row, col, ixfe) plus the four-byte index, the same
		// order input reads them in.
		this.length = 10;
   }
   LabelSST(){
		super();
   }
  public void input(RandomAccessStream in)throws IOException{
		row = readShort(in);
		col = readShort(in);
		ixfe =  readShort(in);
		sstIndex = readInt(in);
  }
  public final int opcode(){
		return 253;
  }
}
