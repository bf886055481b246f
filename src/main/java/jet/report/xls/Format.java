package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The format record is used to specify the output format for a cell.
 */

public class Format extends Biff
{
	short index;
	BUnicode text;

	/*
	 * returns the opcode of this record
	 */

	public final int opcode() 
	{
		return 1054;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, index);
		text.output(ostr, this);
		return length + 4;
	}

	public Format(short index, String text, String locale)
	{
		this.index = index;
		this.text = new BUnicode(text);
		this.text.setHighByte(true);
		// The 2 extra bytes are the index short written ahead of the text.
		length = this.text.getLength() + 2;
	}
	
	public void input(RandomAccessStream istr) throws IOException
	{
	}
}
