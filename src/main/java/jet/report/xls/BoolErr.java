/*
 * Cell record 0x205 holding one byte that is either a boolean (valueType 0, stored as 1 or 0) or
 * an error code (valueType 1). output appends the two bytes after what Blank.output writes; input
 * reads row, column and format index, then the two bytes.
 */
package jet.report.xls;

import util.RandomAccessStream;

public class BoolErr extends Blank {
	byte errValue;
	byte valueType;		/* 0 - boolean 1 - error code */

	public void setErrValue(byte errValue)
	{
	   	this.errValue=errValue;
	   	valueType=1;
	}

	public int output(RandomAccessStream f) throws java.io.IOException{
		super.output(f);
		f.writeByte(errValue);
		f.writeByte(valueType);
		return length+4;
	}

	public BoolErr(int rw,int col,int ixfe,byte err,byte valType)
	{
		super(rw,col,ixfe);
		errValue=err;
		valueType=valType;
		// 8 = three 16-bit fields (row, col, ixfe) plus the two bytes, the same layout input
		// reads.
		length=8;
	}
	BoolErr(){}

	public void setBoolValue(boolean boolValue)
	{
		errValue = boolValue?(byte)1:0;
		valueType = 0;
	}

	public void input(RandomAccessStream f) throws java.io.IOException{
		row = readShort(f);
		col = readShort(f);
		ixfe = readShort(f);
		errValue = f.readByte();
		valueType = f.readByte();
	}

  	public final int opcode(){ return 0x205; }
}
