/*
 * Record listing Xti entries after a leading short: the constructor sizes the body at 2 bytes plus
 * 6 per entry, and output writes the short and then has each Xti write itself in array order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This contains information about external sheets.
 */

public class ExternSheet extends Biff
{
	short firstSheet;
	Xti[] xtis;

	public void input(RandomAccessStream istr) throws IOException
	{
	}

	/**
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 23;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, firstSheet);
		for(int i = 0; i < xtis.length; i++) {
			xtis[i].write(ostr, this);
		}
		return length + 4;
	}
	
	public ExternSheet(short firstSheet, Xti[] xtis) 
	{
		this.firstSheet = firstSheet;
		this.xtis = xtis;
		// Example: three entries give a length of 20, so output returns 24; xtis must be non-null
		// here.
		length = 2 + xtis.length * 6;
	}
}
