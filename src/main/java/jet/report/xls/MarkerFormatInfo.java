/*
 * Describes how a chart marker is drawn: foreground and background colors, a symbol size, a shape
 * code from 0 to 9, and a set of flag bits. Colors given to the full constructor or to the color
 * setters are also registered with the GlobalWorksheet passed in, so the workbook's color list
 * holds them. Each setX(boolean) sets or clears one flag bit and leaves the others alone, and each
 * isX tests that bit.
 */
package jet.report.xls;

public class MarkerFormatInfo
{
	static public final short NONE = 0;
	static public final short SQUARE = 1;
	static public final short DIAMOND = 2;
	static public final short TRIANGLE = 3;
	static public final short X = 4;
	static public final short STAR = 5;
	static public final short DOWJONES = 6;
	static public final short DEVIATION = 7;
	static public final short CIRCLE = 8;
	static public final short PLUSSIGN = 9;
	
	/**
	 * The three flags use distinct bits and can be combined in flags, e.g. AUTOCOLOR with NOFORE
	 * gives 0x1 | 0x20 = 0x21.
	 */
	static public final short AUTOCOLOR = 0x1;  //Automatic color flag
	static public final short NOBACK = 0x10;  //No background flag
	static public final short NOFORE = 0x20;  //No foreground flag
	
	int foreColor;
	int backColor;
	int symbolSize;
	short type;
	short flags;

	public MarkerFormatInfo()
	{
	}

	/**
	 * aGws is used for both colors, so it must not be null here.
	 */
	public MarkerFormatInfo(int aForeColor, int aBackColor, short aType, short flags2, int aSymbolSize, GlobalWorksheet aGws)
	{
		foreColor = aForeColor;
		backColor = aBackColor;
		type = aType;
		flags = flags2;
		aGws.addColor(aForeColor);
		aGws.addColor(aBackColor);
		symbolSize = aSymbolSize;
	}

	public void setForeColor(int aForeColor, GlobalWorksheet aGws)
	{
		foreColor = aForeColor;
		aGws.addColor(aForeColor);
		if(foreColor != -1)
		{
			aGws.addColor(foreColor);
		}
	}
	
	public int getForeColor(){ return foreColor; }
	
	public boolean isAutoColor(){ return ((flags & AUTOCOLOR) == AUTOCOLOR); }
	
	public void setNofore(boolean b)
	{
		if(b)
		{
			// The cast back to short is needed because | yields an int; flags 0x1 becomes 0x21.
			flags = (short)(flags | NOFORE);
		}
		else
		{
			// ANDing with the complement clears only NOFORE, e.g. 0x31 becomes 0x11.
			flags = (short)(flags & ~NOFORE);
		}
	}
	
	public boolean isNofore(){ return ((flags & NOFORE) == NOFORE); }
	
	public void setBackColor(int aBackColor, GlobalWorksheet aGws)
	{
		backColor = aBackColor;
		aGws.addColor(aBackColor);
		if(backColor != -1)
		{
			aGws.addColor(backColor);
		}
	}
	
	public int getBackColor(){ return backColor; }
	
	/**
	 * Takes a byte that widens to short, so only codes from -128 to 127 can be set here; the shape
	 * codes 0 to 9 all fit.
	 */
	public void setType(byte t){ type = t; }
	
	public short getType(){ return type; }
	
	public void setNoback(boolean b)
	{
		if(b)
		{
			flags = (short)(flags | NOBACK);
		}
		else
		{
			flags = (short)(flags & ~NOBACK);
		}
	}
	
	public int getSize(){ return symbolSize; }
	
	public void setSize(int size){ symbolSize = size; }
	
	public boolean isNoback(){ return ((flags & NOBACK) == NOBACK); }
	
	public void setAutoColor(boolean b)
	{
		if(b)
		{
			flags = (short)(flags | AUTOCOLOR);
		}
		else
		{
			flags = (short)(flags & ~AUTOCOLOR);
		}
	}

}
