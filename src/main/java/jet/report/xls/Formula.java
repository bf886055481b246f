/*
 * Cell record holding a cached numeric result, option flags and a byte array of formula tokens; it
 * extends Blank, and input reads that part's row, column and XF index before the Formula fields.
 * The ALWAYSCALC, CALCONLOAD and SHRFMLA bits in flags are toggled by paired setters and tested by
 * is-methods. The text form of the formula is kept separately in formulaText and output does not
 * write it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The formula record holds a cell formula together with its value.
 */

public class Formula extends Blank
{
	double value;
	short flags;
	int extraBits = 0;
	short formulaLength;
	byte[] tokens;
	String formulaText;
	
	public static final short ALWAYSCALC = 0x01;
	public static final short CALCONLOAD = 0x02;
	public static final short SHRFMLA = 0x08;

	public int output(RandomAccessStream ostr) throws IOException
	{
		// Recomputed from tokens on every write: 22 bytes plus one per token, 16 of which are the
		// value, flags, extraBits and count written below. For example, 10 tokens give 32, and the
		// method returns 36.
		length = 22 + tokens.length;
		super.output(ostr);
		// The double is written as its raw IEEE 754 bits, which input turns back into a double
		// with longBitsToDouble.
		writeLong(ostr, Double.doubleToLongBits(value));
		writeShort(ostr, flags);
		writeInt(ostr, extraBits);
		writeShort(ostr, formulaLength);
		ostr.writeByteArray(tokens);

		return length + 4;
	}
	
	public Formula(int rw, int co, int ixfe, double value, short flags, byte[] ptg)
	{
		super(rw, co, ixfe);
		this.value = value;
		this.flags = flags;
		this.tokens = ptg;
		// formulaLength mirrors the token array length as a short and is written just before the
		// tokens.
		this.formulaLength = (short) ptg.length;
	}

	public Formula(int rw, int co, int ixfe, double value, short flags, String ptgstring)
	{
		super(rw, co, ixfe);
		this.value = value;
		this.flags = flags;
		formulaText = ptgstring;
	}

	Formula()
	{
	}

	public void setCalcOnLoad( boolean flag )
	{
		flags = ( ( flag == true ) ? (short) ( flags | CALCONLOAD ) : (short) ( flags & ~CALCONLOAD ) );	
	}

	/**
	 * Sets the flag which is shrFmla.
	 */

	public void setShrFmla(boolean flag)
	{
		this.flags = (short)(flag==true ? (flags | SHRFMLA) : (flags&(~SHRFMLA)));
	}

	public boolean isShrFmla()
	{
		if( ( flags & SHRFMLA ) != SHRFMLA ) return false;
		else return true;
	}

	public void input(RandomAccessStream istr) throws IOException
	{
		row = readShort(istr);
		col = readShort(istr);
		ixfe = readShort(istr);
		value = Double.longBitsToDouble(readLong(istr));
		flags = readShort(istr);
		extraBits = readInt(istr);
		formulaLength = readShort(istr);
		tokens = new byte[formulaLength];
		tokens = istr.readByteArray(formulaLength);
	}

	public boolean isCalcOnLoad()
	{
		if( ( flags & CALCONLOAD ) != CALCONLOAD ) return false;
		else return true;
	}

	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 6;
	}

	public void setFormulaStr( String Formula )
	{
		formulaText = Formula;
	}

	public String getFormulaStr()
	{
		return formulaText;
	}
	
	/**
	 * Returns the length of this record + 4.
	 */
	
	public int getLength()
	{
		// Like output, this updates the length field as a side effect before returning it plus 4.
		length = 22 + tokens.length;
		return length + 4;
	}

	public void setAlwaysCalc( boolean flag )
	{
		flags = ( ( flag == true ) ? (short)( flags | ALWAYSCALC ) : (short)( flags & ~ALWAYSCALC ) );			
	}

	public boolean isAlwaysCalc()
	{
		if( ( flags & ALWAYSCALC ) != ALWAYSCALC ) return false;
		else return true;
	}
}
