/*
 * Subrecord describing a drawing object by type, id and an options bitmask. output writes the
 * three shorts and then twelve zero bytes, 18 in all, matching the length both constructors set;
 * input reads the same layout and discards the trailing twelve bytes. The LOCKED, PRINT, AUTOFILL
 * and AUTOLINE option bits are each set, cleared and tested on their own by paired methods.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The ftCmo subrecord specifies common object properties.
 */

public class FtCmo extends Biff
{
	/**
	 * Values for objectType.
	 */
	public static final short LINE = 0x01;
	public static final short RECTANGLE = 0x02;
	public static final short OVAL = 0x03;
	public static final short ARC = 0x04;
	public static final short CHART = 0x05;
	public static final short PICTURE = 0x08;
	public static final short MODRAWING = 0x1e;

	/**
	 * Bits combined in options; for example, LOCKED together with PRINT gives 0x11.
	 */
	public static final short LOCKED = 0x01;
	public static final short PRINT = 0x10;
	public static final short AUTOFILL = 0x2000;
	public static final short AUTOLINE = 0x4000;

	short objectType;
	short objectId;
	short options;

	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 21;
	}
	
	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		writeShort(ostr, objectType);
		writeShort(ostr, objectId);
		writeShort(ostr, options);
		writeInt(ostr, 0);
		writeInt(ostr, 0);
		writeInt(ostr, 0);

		return length + 4;
	}

	public FtCmo() 
	{
		length = 18;
	}

	public FtCmo(short objectType, short objectId, short options)
	{
		length = 18;

		this.objectType = objectType;
		this.objectId = objectId;
		this.options = options;
	}

	public void setLocked( boolean flag )
	{
		// Sets or clears only LOCKED; the cast back to short keeps every defined bit, the highest
		// being 0x4000.
		options = ( ( flag == true ) ? (short) ( options | LOCKED ) : (short) ( options & ~LOCKED ) );
	}

	public boolean getLocked()
	{
		if( ( options & LOCKED ) != LOCKED )
			return false;
		else
			return true;
	}	

	public void input(RandomAccessStream istr) throws IOException
	{
		objectType = readShort(istr);
		objectId = readShort(istr);
		options = readShort(istr);
		// These twelve bytes are read only to move the stream past them.
		readInt(istr);
		readInt(istr);
		readInt(istr);
	}

	public void setPrintable( boolean flag )
	{
		options = ( ( flag == true ) ? (short)( options | PRINT ) : (short)( options & ~PRINT ) );	
	}

	public boolean getPrintable()
	{
		if( ( options & PRINT ) != PRINT )
			return false;
		else
			return true;
	}

	public void setAutofill( boolean flag )
	{
		options = ( ( flag == true ) ? (short) ( options | AUTOFILL ) : (short) ( options & ~AUTOFILL ) );
	}

	public boolean getAutofill()
	{
		if( ( options & AUTOFILL ) != AUTOFILL )
			return false;
		else
			return true;
	}	
	
	public void setAutoline( boolean flag )
	{
		options = ( ( flag == true ) ? (short) ( options | AUTOLINE ) : (short) ( options & ~AUTOLINE ) );
	}

	public boolean getAutoline()
	{
		if( ( options & AUTOLINE ) != AUTOLINE )
			return false;
		else
			return true;
	}
}
