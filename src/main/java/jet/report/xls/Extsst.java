package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/** 
 * The Extsst record specifies information about unique strings.
 * (i.e. speeding up string lookup)
 */

public class Extsst extends Biff 
{
	short value;
	Vector entries;
	
	public void input(RandomAccessStream istr) throws IOException
	{
	}

	/*
	 * returns the opcode of this record
	 */

	public final int opcode() 
	{
		return 255;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		length = getLength() - 4;
		super.output(ostr);
		writeShort(ostr, value);
		
		if(entries != null) {
			// Entries that fit in 1016 bytes are followed by zero padding up to 1016. Larger lists
			// are written without padding.
			for(int i = 0; i < entries.size(); i++) {
				((Isstinf)entries.elementAt(i)).writeEntry(ostr, this);
			}
			for(int i = entries.size() * 8; i < 1016; i++) {
				ostr.writeByte((byte)0);
			}
		}
		
		return length + 4;
	}
	
	public Extsst(short count)
	{
		// The length grows past 1018 only when the entries need more than 1016 bytes.
		length = 1018;		// 2 bytes + 1016 bytes of entries
		entries = new Vector();
		value = count;
	}

	/**
	 * Returns the length of this record + 4.
	 */
	
	public int getLength()
	{
		return (entries != null && entries.size() * 8 > 1016 ? 2 + entries.size() * 8 : length) + 4;
	}
}
