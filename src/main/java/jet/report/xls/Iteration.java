/*
 * Writes and reads a record whose body is the two-byte iterationCount.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** the class represents the ITERATION biff record */
public class Iteration extends Biff {
    short iterationCount;
    public int output(RandomAccessStream out)throws IOException{
		super.output(out);
		writeShort(out, iterationCount);
	    return length+4;
   }
   public Iteration(){
		length = 2;
   }
   public void input(RandomAccessStream in)throws IOException{
		iterationCount = readShort(in);
   }
   public final int opcode(){
		return 17;
   }
}
