/*
 * Writes and reads a record made of four ints followed by one int per entry in dbcells. The body
 * size is recomputed from the vector before each write, so adding entries never leaves length out
 * of date.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

public class Index extends Biff {
	int reserved;
	int firstRow;
	int lastRowAdd1;
	int reservedTail;
	Vector dbcells;
	public Index(){
		reserved = 0;		
		reservedTail = 0;
		dbcells = new Vector();
	}
	public void addDBCell(int dbcell){
		dbcells.addElement(new Integer(dbcell));
	}
    public void setFirstRow(int firstRow){
    	this.firstRow = firstRow;
    }
    public int getFirstRow(){
    	return firstRow;
    }
    public int output(RandomAccessStream out)throws IOException{
    	// Sixteen bytes for the four fixed ints plus four per entry. Three entries give 28, and
    	// the method returns 32.
    	length = 16 + 4*(dbcells!=null?dbcells.size() : 0);
    	super.output(out);
    	writeInt(out, reserved);
    	writeInt(out, firstRow);
    	writeInt(out, lastRowAdd1);
    	writeInt(out, reservedTail);
    	if(dbcells != null){
    	    for(int i=0;i<dbcells.size(); i++){
    	    	writeInt(out, ((Integer)dbcells.elementAt(i)).intValue());
    	    }
    	}
    	return length + 4;
    }
    public void setLastRowAdd1(int lastRowAdd1){
    	this.lastRowAdd1 =lastRowAdd1;
    }
	public int getLastRowAdd1(){
		return lastRowAdd1;
	}
    public void input(RandomAccessStream in)throws IOException{
    	reserved = readInt(in);
    	firstRow = readInt(in);
    	lastRowAdd1 = readInt(in);
    	reservedTail = readInt(in);
    	// Consumes length-16 bytes of entries, so length must already hold the body size when
    	// input is called.
    	for(int i=0; i < length-16; i+=4){
    		dbcells.add(new Integer(readInt(in)));
    	}
    }
	public final int opcode(){
		return 523;
	}
	public void setDBCell(int index, int dbcell){
		// Replaces an existing entry. index must be below dbcells.size().
		dbcells.set(index, new Integer(dbcell));
	}
	public int getLength(){
		length = 16 + 4*(dbcells!=null?dbcells.size() : 0);
		return length + 4;
	}
}
