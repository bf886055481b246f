/*
 * Holds a chart value-axis range record: minimum, maximum, major and minor unit, cross value and a
 * bit set of options. It writes these to a stream, or reads them from one, as five 8-byte doubles
 * followed by a 2-byte flags word. Each setter and getter works on one bit of flags.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ValueRange extends Biff
{
	/**
	 * The five doubles are written and read in declaration order: minimum, maximum, major, minor,
	 * crossValue.
	 */
	double minimum;
	double maximum;
	double major;
	double minor;
	double crossValue;
	/**
	 * Bit set built from the masks below; each mask is a single distinct bit, so they combine with
	 * OR.
	 */
	short  flags;
	public static final short AUTOMIN = 0x0001; 
	public static final short AUTOMAX = 0x0002; 
	public static final short AUTOMAJOR = 0x0004; 
	public static final short AUTOMINOR = 0x0008; 
	public static final short AUTOCROSS = 0x0010; 
	public static final short LOGSCALE = 0x0020; 
	public static final short REVERSE = 0x0040; 
	public static final short MAXCROSS = 0x0080; 
	
	public void setMaxCross(boolean isMaxCross) {
		// The bit operations widen the short to int, so the result is cast back; ~MAXCROSS clears
		// only that one bit.
		flags = (short)(isMaxCross ? (flags | MAXCROSS) : (flags & ~MAXCROSS));
	}	
	public ValueRange()
	{
	}	
	public ValueRange(double minimum, double maximum, double major, double minor, double crossValue, short flags)
	{	
		this.minimum = minimum;
		this.maximum = maximum;
		this.major = major;
		this.minor = minor;
		this.crossValue = crossValue;
		this.flags = flags;		
		// Body size: five 8-byte doubles (40 bytes) plus the 2-byte flags.
		length = 42;
	}	
	
	public int output(RandomAccessStream os) throws IOException
	{
		// The base class writes first, then the body fields in the same order input reads them.
		super.output(os);
		
		writeLong(os, Double.doubleToLongBits(minimum));
		writeLong(os, Double.doubleToLongBits(maximum));
		writeLong(os, Double.doubleToLongBits(major));
		writeLong(os, Double.doubleToLongBits(minor));
		writeLong(os, Double.doubleToLongBits(crossValue));
		writeShort(os, flags);
		
		// With the full constructor this returns 4 + 42 = 46.
		return 4 + length;
	}
	
	public void setAutoMin(boolean isAutoMin) {
		// Example: flags 0x0003 with false gives 0x0003 & ~0x0001 = 0x0002.
		flags = (short)(isAutoMin ? (flags | AUTOMIN) : (flags & ~AUTOMIN));
	}

	public void setAutoMax(boolean isAutoMax) {
		flags = (short)(isAutoMax ? (flags | AUTOMAX) : (flags & ~AUTOMAX));
	}

	public void setAutoMajor(boolean isAutoMajor) {
		flags = (short)(isAutoMajor ? (flags | AUTOMAJOR) : (flags & ~AUTOMAJOR));
	}
	
	public void setAutoMinor(boolean isAutoMinor) {
		flags = (short)(isAutoMinor ? (flags | AUTOMINOR) : (flags & ~AUTOMINOR));
	}

	public void setAutoCross(boolean isAutoCross) {
		flags = (short)(isAutoCross ? (flags | AUTOCROSS) : (flags & ~AUTOCROSS));
	}

	public void setLogScale(boolean isLogScale) {
		flags = (short)(isLogScale ? (flags | LOGSCALE) : (flags & ~LOGSCALE));
	}

	public void setReverse(boolean isReverse) {
		flags = (short)(isReverse ? (flags | REVERSE) : (flags & ~REVERSE));
	}
	
	public boolean isAutoMin() {
		// True only when the AUTOMIN bit is set; other bits do not matter.
		if((flags & AUTOMIN) != AUTOMIN) return false;
		return true;
	}

	public boolean isAutoMax() {
		if((flags & AUTOMAX) != AUTOMAX) return false;
		return true;
	}

	public boolean isAutoMajor() {
		if((flags & AUTOMAJOR) != AUTOMAJOR) return false;
		return true;
	}
	
	public boolean isAutoMinor() {
		if((flags & AUTOMINOR) != AUTOMINOR) return false;
		return true;
	}

	public boolean isAutoCross() {
		if((flags & AUTOCROSS) != AUTOCROSS) return false;
		return true;
	}

	public boolean isLogScale() {
		if((flags & LOGSCALE) != LOGSCALE) return false;
		return true;
	}

	public boolean isReverse() {
		if((flags & REVERSE) != REVERSE) return false;
		return true;
	}
	
	public boolean isMaxCross() {
		if((flags & MAXCROSS) != MAXCROSS) return false;
		return true;
	}
	public final int opcode()
	{
		return 0x101F;
	}
	/**
	 * Reads only the body, in the order output writes it; it neither reads a header nor sets
	 * length.
	 */
	public void input(RandomAccessStream is) throws IOException
	{
		minimum = Double.longBitsToDouble(readLong(is));
		maximum = Double.longBitsToDouble(readLong(is));
		major = Double.longBitsToDouble(readLong(is));
		minor = Double.longBitsToDouble(readLong(is));
		crossValue = Double.longBitsToDouble(readLong(is));
		flags = readShort(is);
	}
}
