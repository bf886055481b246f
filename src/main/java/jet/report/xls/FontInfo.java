/*
 * Mutable font and alignment settings for a cell: the style flags are packed into the grbit
 * bitmask, boldness is held as a weight value, and each color assignment is also registered with a
 * GlobalWorksheet through addColor. Both constructors default the alignment to CENTER in both
 * directions; other fields start at zero or null unless the full constructor supplies them.
 */
package jet.report.xls;

public class FontInfo
{
	// grbit masks
	public static final int ITALIC = 2;
	public static final int STRIKEOUT = 8;
	public static final int OUTLINE = 16;
	public static final int SHADOW = 32;

	// effects values
	public static final short SS_NONE = 0;
	public static final short SS_SUPER = 1;
	public static final short SS_SUB = 2;

	// underline enumerations
	public static final byte U_NONE = 0;
	public static final byte U_SINGLE = 1;
	public static final byte U_DOUBLE = 2;

	// weight constants
	public static final short BOLD = 0x02BC;
	public static final short NOBOLD = 0x0190;

	// alignment constants
	public static final byte LEFT = 1;
	public static final byte CENTER = 2;
	public static final byte RIGHT = 3;

	public static final byte TOP = 1;
	public static final byte BOTTOM = 3;

	/**
	 * grbit carries the ITALIC, STRIKEOUT, OUTLINE and SHADOW bits, which are distinct powers of
	 * two so each can be set or cleared without touching the others.
	 */
	short fontHeight;
	short grbit;
	short weight;
	short effect;
	short rotation;
	byte underline;
	byte hAlignment;
	byte vAlignment;
	int color;
	String fontName;		// font familyname

	/* setEffect= 0  none;
					1 super_script
					2 sub_script  */		

	public void setEffect( short effect )
	{
		this.effect = effect;
	}

	public short getEffect()
	{
		return effect;
	}

	public void setOutline( boolean flag )
	{
		// Sets or clears only the OUTLINE bit: grbit 2 (italic) becomes 18 with true and goes back
		// to 2 with false. The strikeout, italic and shadow setters work the same way on their own
		// bits.
		grbit = (short) ( flag ? ( grbit | OUTLINE ) : (grbit & (~OUTLINE)) );	
	}

	public boolean getOutline()
	{
		if( ( grbit & OUTLINE ) != OUTLINE )
			return false;
		else
			return true;		
	}


	/**
	 * Creates a default font info object.
	 */

	public FontInfo()
	{
		hAlignment = CENTER;
		vAlignment = CENTER;
	}


	/**
	 * gws must be non-null because the color is registered with it; grbit and weight are stored as
	 * given, so the weight may be something other than BOLD or NOBOLD.
	 */
	public FontInfo(short fontHeight, short grbit, short weight, short effect, byte underline, int color, String fontName, GlobalWorksheet gws)
	{
		this.fontHeight = fontHeight;
		this.grbit = grbit;
		this.weight = weight;
		this.effect = effect;
		this.underline = underline;
		this.color = color;
		gws.addColor(color);
		this.fontName = fontName;
		hAlignment = CENTER;
		vAlignment = CENTER;
	}

	public short getGrbit()
	{
		return grbit;
	}

	/**
	 * The color is stored before it is registered, so a null gws throws after the field has
	 * already changed.
	 */
	public void setColor( int color, GlobalWorksheet gws )
	{
		this.color = color;
		gws.addColor(color);
	}

	public int getColor()
	{
		return color;
	}

	/**
	 * Sets the horizontal text alignment for this cell.
	 *
	 * @param hAlignment should be one of <ul>
	 * 											<li>FontInfo.LEFT
	 * 											<li>FontInfo.CENTER
	 * 											<li>FontInfo.RIGHT
	 * 										</ul>
	 */

	public void setHAlignment(byte hAlignment)
	{
		this.hAlignment = hAlignment;
	}

	public void setBoldStyle( boolean flag )
	{
		// Only the two fixed weights, 700 for bold and 400 for normal, can be set through this
		// method.
		weight = flag ? BOLD : NOBOLD;
	}

	public boolean getBoldStyle()
	{
		// True only for exactly BOLD, so any other weight, including the 0 left by the no-arg
		// constructor, reads as not bold.
		if( weight != BOLD )
			return false;
		else
			return true;
	}

	public void setFontName( String Name )
	{
		fontName = Name;
	}

	public String getFontName()
	{
		return this.fontName;
	}

	/**
	 * @return the horizontal text alignment for this cell.
	 */

	public byte getHAlignment()
	{
		return hAlignment;
	}

	public void setFontHeight( short value )
	{
		this.fontHeight = value;
	}

	public short getFontHeight( )
	{
		return this.fontHeight;
	}	

	public void setRotation( short value )
	{
		rotation = value;
	}

	public short getRotation()
	{
		return this.rotation;
	}
	/**
	 * Meant for TOP, CENTER or BOTTOM, but any byte is stored as given.
	 */
	public void setVAlignment( byte value)
	{
		vAlignment = value;
	}

	public byte getVAlignment()
	{
		return vAlignment; 
	}
	public void setStrickout( boolean flag )
	{
		grbit = (short)( flag ? (grbit | STRIKEOUT) : (grbit & ( ~STRIKEOUT)) );
	}

	public boolean getStrickout()
	{
		if( ( grbit & STRIKEOUT ) != STRIKEOUT )
			return false;
		else
			return true;
	
	}

	public void setUnderline( byte value )
	{
		underline = value;
	}

	public byte getUnderline( )
	{
		return this.underline;
	}

	public void setItalic( boolean flag )
	{
		grbit = (short) ( flag ? (grbit | ITALIC) : (grbit & ( ~ITALIC )) );
	}	

	public void setShadow( boolean flag )
	{
		grbit = (short)(flag ? (grbit | SHADOW) : (grbit & (~SHADOW)) );
	}


	public boolean getItalic()
	{
		if( ( grbit & ITALIC ) != ITALIC )
			return false;
		else
			return true;
	}

	public boolean getShadow()
	{
		if( (grbit & SHADOW) != SHADOW )
			return false;
		else
			return true;
	}
}
