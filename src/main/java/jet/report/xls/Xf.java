package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** <b>Xf</b> - extended format (XF) record
  */
public class Xf extends Biff
{
	// Flags for flags
	/** Cell locked */
	public static final short FLOCKED = 0x0001;
	/** Cell hidden */
	public static final short FHIDDEN = 0x0002;
	/** Cell XF */
	public static final short FSTYLE = 0x0004;
	/** 123 prefix char */
	public static final short F123PREFIX = 0x0008;
	// Flags for ixfParent
	/** Parent XF index mask */
	public static final int IXFPARENT = 0xfff0;
	// Flags for formatInd
	/** General format index */
	public static final int GENERAL = 0xfffc;
	// Flags for alignFlags
	/** Flags for horizontal alignment */
	/** Horizontal - left */
	public static final short LEFT = 0x0001;
	/** Horizontal - center */
	public static final short CENTER = 0x0002;
	/** Horizontal - right */
	public static final short RIGHT = 0x0003;
	/** Horizontal - fill */
	public static final short FILL = 0x0004;
	/** Horizontal - justify */
	public static final short JUSTIFY = 0x0005;
	/** Horizontal - center selection */
	public static final short CENTER_SELECTION = 0x0006;
	/** Text wrap */
	public static final short FWRAP = 0x0008;
	/** Flags for vertical alignment */
	/** Vertical - top */
	public static final int VERTICAL_TOP = 0xffcf;
	/** Vertical - center */
	public static final short VERTICAL_CENTER = 0x0010;
	/** Vertical - bottom */
	public static final short VERTICAL_BOTTOM = 0x0020;
	/** Vertical - justify */
	public static final short VERTICAL_JUSTIFY = 0x0030;
	/** Flags for justify last */
	public static final short FJUSTLAST = 0x0080;
	/** Flags for text rotation */
	public static final int TROT = 0xff00;
	// Flags for miscFlags
	/** Flags for cIndent */
	public static final short CINDENT = 0x000F;
	/** Flags for fShrinkToFit */
	public static final short FSHRINKTOFIT = 0x0010;
	/** Flags for fMergeCell */
	public static final short FMERGECELL = 0x0020;
	/** Flags for Context Order */
	public static final int ORDER_CONTEXT = 0xff3f;
	/** Flags for LTOR Order */
	public static final short ORDER_LTOR = 0x0040;
	/** Flags for RTOL Order */
	public static final short ORDER_RTOL = 0x0080;
	/** Flag for rAtrNum */
	public static final short FATRNUM = 0x0400;
	/** Flag for rAtrFnt */
	public static final short FATRFNT = 0x0800;
	/** Flag for rAtrAlc */
	public static final short FATRALC = 0x1000;
	/** Flag for rAtrBdr */
	public static final short FATRBDR = 0x2000;
	/** Flag for rAtrPat */
	public static final short FATRPAT = 0x4000;
	/** Flag for rAtrProt */
	public static final int FATRPROT = 0x8000;
	// Flags for borderFlags
	/** Border line style - left */
	public static final short DGLEFT = 0x000F;
	/** Border line style - right */
	public static final short DGRIGHT = 0x00F0;
	/** Border line style - top */
	public static final short DGTOP = 0x0F00;
	/** Border line style - bottom */
	public static final int DGBOTTOM = 0xF000;

	/** Border - none */
	public static final short NONE = 0x0000;
	/** Border - thin */
	public static final short THIN = 0x0001;
	/** Border - medium */
	public static final short MEDIUM = 0x0002;
	/** Border - dashed */
	public static final short DASHED = 0x0003;
	/** Border - dotted */
	public static final short DOTTED = 0x0004;
	/** Border - thick */
	public static final short THICK = 0x0005;
	/** Border - double */
	public static final short DOUBLE = 0x0006;
	/** Border - hair */
	public static final short HAIR = 0x0007;
	/** Border - medium dashed */
	public static final short MEDIUM_DASHED = 0x0008;
	/** Border - dash dot */
	public static final short DASH_DOT = 0x009;
	/** Border - medium dash dot */
	public static final short MEDIUM_DASH_DOT = 0x000A;
	/** Border - dash dot dot */
	public static final short DASH_DOT_DOT = 0x000B;
	/** Border - medium dash dot dot */
	public static final short MEDIUM_DASH_DOT_DOT = 0x000C;
	/** Border - slanted dash dot */
	public static final short SLANTED_DASH_DOT = 0x000D;

	/** Icv - Left color */
	public static final short ICVLEFT = 0x007F;
	/** Icv - Right color */
	public static final short ICVRIGHT = 0x3F80;

	/** Border Diag orientation */
	public static final short DIAGDOWN = 0x4000;
	/** Border Diag orientation */
	public static final int DIAGUP = 0x8000;
	/** Border Diag orientation */
	public static final int DIAGBOTH = 0xC000;

	// Flags for colorFlags
	/** Top color */
	public static final int ICVTOP = 0x0000007f;
	/** Bottom color */
	public static final int ICVBOTTOM = 0x00003f80;
	/** Diag color */
	public static final int ICVDIAG = 0x001fc000;
	/** Diag line style */
	public static final int DGDIAG = 0x01e00000;
	/** Fill pattern */
	public static final int FLS = 0xfc000000;
	/** Foreground color */
	public static final short ICVFORE = 0x007F;
	/** Background color */
	public static final short ICVBACK = 0x3F80;
	/** Cell XF create from button */
	public static final short FSXBUTTON = 0x4000;

	/** Cell Shading Patterns */
	public static final short NO_FILL = 0x0000;
	/**
	 * Shading pattern values for the FLS field of colorFlags, set with setFls(). The field is 6
	 * bits wide, so only values 0 to 63 survive the mask.
	 */
	public static final short SOLID_FOREGROUND = 0x0001;
	public static final short FINE_DOTS = 0x0002;
	public static final short ALT_BARS = 0x0003;
	public static final short SPARSE_DOTS = 0x0004;
	public static final short THICK_HORZ_BANDS = 0x0005;
	public static final short THICK_VERT_BANDS = 0x0006;
	public static final short THICK_BACKWARD_DIAG = 0x0007;
	public static final short THICK_FORWARD_DIAG = 0x0008;
	public static final short BIG_SPOTS = 0x0009;
	public static final short BRICKS = 0x000A;
	public static final short THIN_HORZ_BANDS = 0x000B;
	public static final short THIN_VERT_BANDS = 0x000C;
	public static final short THIN_BACKWARD_DIAG = 0x000D;
	public static final short THIN_FORWARD_DIAG = 0x000E;
	public static final short SQUARES = 0x000F;
	public static final short DIAMONDS = 0x0010;


	/** Index to FONT record */
	short fontIndex;
	/** Index to FORMAT record */
	short formatIndex;
	/** XF_TYPE_PROT - XF Type, cell protetction */
	short flags;
	/** XF_ALIGN_PROP - Alignment properties and text rotation */
	short alignFlags;
	/** Text indentation, shrink to fit, merge cell, reading order, attribute flags */
	short miscFlags;
	/** XF_BORDER_LINES - Cell border lines */
	short borderFlags;
	/** Left and right border colors, diagonal border flags */
	short diagFlags;
	/** Top, bottom and diagonal border colors, diagonal line style, fill pattern */
	int colorFlags;
	/** XF_Ficv - Color of pattern forground*/
	/** whether button was generated from cell */
	short colorFlags2;
	/** Temp variable for bit shift */
	int shift;
/** @return Indicate of whether JUSTIFY last is used */
	public boolean isJustLast() { if ((alignFlags & FJUSTLAST) != FJUSTLAST ) return false; return true; }
/** @return Indicate whether cell has a diagonal from top left to bottom right */
	public boolean isDiagdown() { if ((diagFlags & DIAGDOWN) != DIAGDOWN ) return false; return true; }
/** @param locked Specify whether cell is locked */
	public void setLocked(boolean locked) { flags = (short)(locked ? flags | FLOCKED : flags & (~FLOCKED) ); }
/** @param style Specify whether XF is StyleXF */
	public void setStyle(boolean style) { flags = (short)(style ? flags | FSTYLE : flags & (~FSTYLE) ); }
/** @param color Right's colour */
	public void setIcvRight(int color)
	{ shift = trailingZeros(ICVRIGHT); diagFlags = (short)((diagFlags & ~ICVRIGHT) | ((color << shift) & ICVRIGHT)); }
/** @return Cell right's color */
	public int getIcvRight() { shift = trailingZeros(ICVRIGHT); return (diagFlags & ICVRIGHT) >> shift; }
/** @param degrees Rotation, negative values are mapped to 90 - degrees */
	public void setTextRotationDegree(short degrees){ degrees = degrees < 0 ? (short)(90 - degrees) : degrees; setTrot(degrees); }
/** @param shrink Set Whether text shrink to fit the cell's size */
	public void setShrinkToFit(boolean shrink) { miscFlags = (short)(shrink ? miscFlags | FSHRINKTOFIT : miscFlags & (~FSHRINKTOFIT) ); }
/** Get trailing zeros of a bitmap flag */
	int trailingZeros(int i)
	{
		// A zero mask returns 0 at once. Without this check the loop below would never find a set
		// bit and would not end.
		int n = 0;
		if (i == 0)
			return n;
		// Ends at the lowest set bit. For example, 0x3F80 gives 7, 0x0F00 gives 8 and FLS
		// (0xfc000000) gives 26. With a negative mask the right shift keeps the sign bit, so the
		// loop still ends.
		while (true)
		{
			if ((i & 0x01) != 0)
				break;
			n++;
			i >>= 1;
		}
		return n;
	}

/** @param diagboth Set the Cell has both diagonal borders, DIAGDOWN and DIAGUP bit both set */
	public void setDiagboth(boolean diagboth)
	{ diagFlags = (short)(diagboth ? diagFlags | DIAGBOTH : diagFlags & (~DIAGBOTH) ); }
/** @return Indicate of whether vertical alignment is top */
	public boolean isVertical_top() { if (((alignFlags & 0xffff) | VERTICAL_TOP) != VERTICAL_TOP ) return false; return true; }
/** @param color Top border line style */
	public void setBorderTop(short color)
	{ shift = trailingZeros(DGTOP); borderFlags = (short)((borderFlags & ~DGTOP) | ((color << shift) & DGTOP)); }
/** @return Indicate of whether horizontal alignment is left */
	public boolean isLeft() { if ((alignFlags & 0x0007) != LEFT ) return false; return true; }
/** @return Indicate of whether horizontal alignment is right */
	public boolean isRight() { if ((alignFlags & RIGHT) != RIGHT ) return false; return true; }
/** @param color Left border line style */
	public void setBorderLeft(short color)
	{ borderFlags = (short)(( borderFlags & ~DGLEFT) | (color & DGLEFT)); }
/** @return Indicate of whether vertical alignment is bottom */
	public boolean isVertical_bottom() { if ((alignFlags & VERTICAL_BOTTOM) != VERTICAL_BOTTOM ) return false; return true; }
/** @return Left border line style */
	public short getBorderLeft() { return (short)(borderFlags & DGLEFT); }
/** @param color Right border line style */
	public void setBorderRight(short color)
	{ shift = trailingZeros(DGRIGHT); borderFlags = (short)((borderFlags & ~DGRIGHT) | ((color << shift) & DGRIGHT)); }
/** @param hidden Is cell hidden ? */
	public void setHidden(boolean hidden) { flags = (short)(hidden ? flags | FHIDDEN : flags & (~FHIDDEN) ); }
/** @return Right border line style */
	public short getBorderRight()
	{ shift = trailingZeros(DGRIGHT); return (short)((borderFlags & DGRIGHT) >> shift); }
/** @return Top border line style */
	public short getBorderTop()
	{ shift = trailingZeros(DGTOP); return (short)((borderFlags & DGTOP) >> shift); }
/** @return Indicate that cell has both diagonal borders, DIAGDOWN and DIAGUP bit both set */
	public boolean isDiagboth() { if ((diagFlags & DIAGBOTH) != DIAGBOTH ) return false; return true; }
/** @param index Index to the font record */
	public void setFontIndex(short index) { fontIndex = index; };
/** @param color Bottom's colour  */
	public void setIcvBottom(int color)
	{ shift = trailingZeros(ICVBOTTOM); colorFlags = (colorFlags & ~ICVBOTTOM) | ((color << shift) & ICVBOTTOM); }
/** @return Bottom's color */
	public int getIcvBottom() { shift = trailingZeros(ICVBOTTOM); return (colorFlags & ICVBOTTOM) >> shift; }
	/**
	 * Joins the nine field values as decimal numbers in record order, with no separator between
	 * them. Negative shorts print with a leading minus sign.
	 */
	public String toString()
	{
		return Integer.toString(fontIndex) + Integer.toString(formatIndex) + Integer.toString(flags) + Integer.toString(alignFlags) + Integer.toString(miscFlags) + Integer.toString(borderFlags) + Integer.toString(diagFlags) + Integer.toString(colorFlags) + Integer.toString(colorFlags2);
	}
/** @param attr Set attribute PATTERN */
	public void setAtrPat(boolean attr)
	{ miscFlags = (short)(attr ? miscFlags | FATRPAT : miscFlags & (~FATRPAT) ); }
/** @return Indicate of whether horizontal alignment is justify */
	public boolean isJustify(){ if ((alignFlags & JUSTIFY) != JUSTIFY ) return false; return true; }
/** @return Indicate of whether 123 prefix was set */
	public boolean is123Prefix() { if ((flags & F123PREFIX) != F123PREFIX ) return false; return true; }
/** @return Indicate of whether cell locked flag is set */
	public boolean isLocked() { if ((flags & FLOCKED) != FLOCKED ) return false; return true; }
/** @param fls Fill pattern */
	public void setFls(int fls)
	{ shift = trailingZeros(FLS); colorFlags = (colorFlags & ~FLS) | ((fls << shift) & FLS); }
/** @return Fill pattern */
	public int getFls() { shift = trailingZeros(FLS); return (colorFlags & FLS) >> shift; }
/** @return Indicate of whether LTOR reading order is set */
	public boolean isOrder_LToR() { if ((miscFlags & ORDER_LTOR) != ORDER_LTOR ) return false; return true; }
/** @return Indicate of whether XF is StyleXF */
	public boolean isStyle() { if ((flags & FSTYLE) != FSTYLE ) return false; return true; }
/** @param color Foreground's colour */
	public void setIcvFore(int color) { colorFlags2 = (short)((colorFlags2 & ~ICVFORE) | (color & ICVFORE)); }
/** @return Indicate of whether horizontal alignment is center */
	public boolean isCenter() { if ((alignFlags & CENTER) != CENTER ) return false; return true; }
/** @return Indicate of whether horizontal alignment is fill */
	public boolean isFill() { if ((alignFlags & FILL) != FILL ) return false; return true; }
/** @param merge Set Merge cells */
	public void setMergeCell(boolean merge) { miscFlags = (short)(merge ? miscFlags | FMERGECELL : miscFlags & ~(FMERGECELL) ); }
/** @param order Reading order */
	public void setReadOrder(int order) { miscFlags &= ORDER_CONTEXT; miscFlags |= order; }
/** @return Foreground's color */
	public int getIcvFore() { return (colorFlags2 & ICVFORE); }
/** @param sxCreate Specify whether button was generated from cell */
	public void setSxButton(boolean sxCreate)
	{ colorFlags2 = (short)(sxCreate ? colorFlags2 | FSXBUTTON : colorFlags2 & (~FSXBUTTON) ); }
/** @param parent Index of the parent XF Record or parent style if isStyleXF returns true */
	public void setixfParent(short parent)
	{ shift = trailingZeros(IXFPARENT); flags = (short)(( flags & ~IXFPARENT) | ((parent << shift) & IXFPARENT)); }
/** @return Index of the parent XF Record or parent style if isStyleXF returns true */
	public short getixfParent() { shift = trailingZeros(IXFPARENT); return (short)((flags & IXFPARENT) >> shift); }
/** @param alignment Set horizontal cell alignment */
	public void setAlignment(int alignment)
	{
		// Clears bits 0-2 of the horizontal alignment before the new value is ORed in.
		alignFlags &= 0xfff8;
		// GENERAL is a mask, not a field value, so passing it stores 0 in the alignment bits.
		alignFlags |= ((alignment != GENERAL) ? alignment : 0);
		// reset indent parameter if align is not LEFT
		if (alignment != LEFT)
			setIndent((short) 0);
	}
/** @param indent Indentation (0 - 15)*/
	public void setIndent(short indent)
	{
		// The indent is kept only while horizontal alignment is left; otherwise the indent bits
		// are forced to 0. Set the alignment first, because setAlignment() resets the indent for
		// any value other than LEFT. The indent is masked to 4 bits, so 17 is stored as 1.
		if (isLeft())
			miscFlags = (short)((miscFlags & ~CINDENT) | (indent & CINDENT));
		else
			miscFlags &= ~CINDENT;
	}
/** @return Indentation (0 - 15) */
	public short getIndent() { return (short)(miscFlags & CINDENT); }
/** @return Indicate of whether Shrink to fit was set */
	public boolean isShrinkToFit()
	{ if ((miscFlags & FSHRINKTOFIT) != FSHRINKTOFIT ) return false; return true; }
/** @param attr Set attribute number */
	public void setAtrNum(boolean attr)
	{ miscFlags = (short)(attr ? miscFlags | FATRNUM : miscFlags & (~FATRNUM) ); }
/** @param attr Set attribute ALC */
	public void setAtrAlc(boolean attr)
	{ miscFlags = (short)(attr ? miscFlags | FATRALC : miscFlags & (~FATRALC) ); }
/** @return Indicate of whether horizontal alignment is center in selection */
	public boolean isCenter_selection() { if ((alignFlags & CENTER_SELECTION) != CENTER_SELECTION ) return false; return true; }
/** @return Indicate whether cell was generated from a button */
	public boolean isSxButton() { if ((colorFlags2 & FSXBUTTON) != FSXBUTTON ) return false; return true; }
/** @param color Bottom border line style */
	public void setBorderBottom(short color)
	{ shift = trailingZeros(DGBOTTOM); borderFlags = (short)((borderFlags & ~DGBOTTOM) | ((color << shift) & DGBOTTOM)); }
/** @return Bottom border line style */
	public short getBorderBottom() { shift = trailingZeros(DGBOTTOM); return (short)((borderFlags & DGBOTTOM) >> shift); }
/** @return Is cell hidden ? */
	public boolean isHidden() { if ((flags & FHIDDEN) != FHIDDEN ) return false; return true; }
/** @param attr Set attribute Font */
	public void setAtrFnt(boolean attr)
	{ miscFlags = (short)(attr ? miscFlags | FATRFNT : miscFlags & (~FATRFNT) ); }
/** @return Indicate of whether attribute Font is set */
	public boolean isAtrFnt() { if ((miscFlags & FATRFNT) != FATRFNT ) return false; return true; }
/** @param color Diag's colour */
	public void setIcvDiag(int color)
	{ shift = trailingZeros(ICVDIAG); colorFlags = (colorFlags & ~ICVDIAG) | ((color << shift) & ICVDIAG); }
/** @return Diag's color */
	public int getIcvDiag() { shift = trailingZeros(ICVDIAG); return (colorFlags & ICVDIAG) >> shift; }
/** @param color Top's colour */
	public void setIcvTop(int color) { colorFlags = (colorFlags & ~ICVTOP) | (color & ICVTOP); }
/** @return Top's color */
	public int getIcvTop() { return (colorFlags & ICVTOP); }
/** @return Indicate of whether Wrap was set */
	public boolean isWrap() { if ((alignFlags & FWRAP) != FWRAP ) return false; return true; }
/** @return Opcode for data in Excel stream */
	public final int opcode() { return 224; }
/** @return Indicate of whether vertical alignment is justify */
	public boolean isVertical_justify() { if ((alignFlags & VERTICAL_JUSTIFY) != VERTICAL_JUSTIFY ) return false; return true; }
/** @return Indicate of whether context reading order is set */
	public boolean isOrder_context() { if ((miscFlags | ORDER_CONTEXT) != ORDER_CONTEXT ) return false; return true; }
/** @param color Left's colour */
	public void setIcvLeft(int color)
	{ diagFlags = (short)(( diagFlags & ~ICVLEFT ) | ( color & ICVLEFT)); }
/** @param format Format record index */
	public void setFormatIndex(short format) { formatIndex = format; }
/** @return Left's color */
	public int getIcvLeft() { return (diagFlags & ICVLEFT); }
/** @return Indicate of whether attribute Protection is set */
	public boolean isAtrProt() { if ((miscFlags & FATRPROT) != FATRPROT ) return false; return true; }
/** @param color Background's colour */
	public void setIcvBack(int color)
	{ shift = trailingZeros(ICVBACK); colorFlags2 = (short)((colorFlags2 & ~ICVBACK) |
		((color << shift) & ICVBACK)); }
/** @return Background's color */
	public int getIcvBack() { shift = trailingZeros(ICVBACK); return (colorFlags2 & ICVBACK) >> shift;}
/** @return Indicate whether Bdr was set */
	public boolean isAtrBdr() { if ((miscFlags & FATRBDR) != FATRBDR ) return false; return true; }
/** @param prefix Specify whether 123 prefix char exists */
	public void set123Prefix(boolean prefix)
	{ flags = (short)(prefix ? flags | F123PREFIX : flags & ~F123PREFIX); }

	/**
	 * Defaults are font 0, format 0, locked, bottom vertical alignment, and no borders or fill.
	 * colorFlags2 8384 is 0x20C0, so getIcvFore() returns 64 and getIcvBack() returns 65.
	 */
	public Xf() {
		this(
			/* fontIndex - Index to font record */					(short)0,
			/* formatIndex - Index to format record */				(short)0,
			/* flags - XF_TYPE_PROT - XF type, cell protection */	FLOCKED,
			/* alignFlags - XF_ALIGN_PROP - alignment properties */	VERTICAL_BOTTOM,
			/* miscFlags - indentation, shrink to fit, merge cell, reading order and attribute flags*/ (short)0,
			/* borderFlags - XF_BORDER_LINES - cell border lines */	(short)0,
			/* diagFlags - left and right border colors, diagonal flags */		(short)0,
			/* colorFlags - top, bottom and diagonal border colors, fill pattern */	0,
			/* colorFlags2 - Ficv - color of pattern foreground and background */	(short)8384
		);
	}
	/**
	 * Copies all nine record fields. shift is scratch space that every accessor recomputes, so it
	 * is not copied.
	 */
	public Xf(Xf xf)
	{
		this(xf.fontIndex, xf.formatIndex, xf.flags, xf.alignFlags, xf.miscFlags, xf.borderFlags,
				xf.diagFlags, xf.colorFlags, xf.colorFlags2);
	}
	/**
	 * The arguments follow output order. flag2 goes to diagFlags, backFlag to colorFlags and
	 * backFlag2 to colorFlags2.
	 */
	public Xf(short fontIndex, short formatIndex, short flag, short alignFlag, short miscFlag, short borderFlag, short flag2, int backFlag, short backFlag2)
	{
		// The record body is 20 bytes: seven shorts (14), one int (4) and one short (2). This must
		// match the writes in output().
		this.length = 0 + 8 + 4 + 4 + 4;
		this.fontIndex = fontIndex;
		this.formatIndex = formatIndex;
		this.flags = flag;
		this.alignFlags = alignFlag;
		this.miscFlags = miscFlag;
		this.borderFlags = borderFlag;
		this.diagFlags = flag2;
		this.colorFlags = backFlag;
		this.colorFlags2 = backFlag2;
	}
/** @param vAlign Set vertical cell alignment */
	public void setVAlignment(int vAlign) {
		// 0xffcf clears only bits 4-5, the vertical alignment field, and keeps the rotation, wrap
		// and horizontal bits.
		alignFlags &= 0xffcf;
		// VERTICAL_TOP is the clearing mask rather than a field value, so passing it leaves bits
		// 4-5 at 0. VERTICAL_CENTER (0x10) stores 01 in those bits.
		alignFlags |= ((vAlign != VERTICAL_TOP) ? vAlign : 0);
	}

	/**
	 * Writes the header through super.output(), then the fields in record order. The order must
	 * stay as it is, because the position of each field in the stream defines its meaning.
	 */
	public int output(RandomAccessStream pout) throws IOException
	{
	    super.output( pout );
	    writeShort(pout, fontIndex);
	    writeShort(pout, formatIndex);
	    writeShort(pout, flags);
	    writeShort(pout, alignFlags);
	    writeShort(pout, miscFlags);
	    writeShort(pout, borderFlags);
	    writeShort(pout, diagFlags);
	    // colorFlags is the only 4-byte field. It holds top, bottom and diagonal colours, the
	    // diagonal style and the fill pattern.
	    writeInt(pout, colorFlags);
	    writeShort(pout, colorFlags2);
	    // Returns the total bytes written: the 20-byte body plus the 4-byte BIFF record header, 24
	    // in all.
	    return length + 4;
	}
/**
 * Reading order sits in bits 6-7. setReadOrder() clears both bits before ORing, so RTOL (0x80) and
 * LTOR (0x40) replace each other.
 */
public boolean isOrder_RToL()
{
	if (( miscFlags & ORDER_RTOL ) != ORDER_RTOL )
		return false;
	return true;
}
/**
 * The diagonal line style is 4 bits starting at bit 21. Only the low 4 bits of dgDiag are kept, so
 * DASHED (3) becomes 0x00600000.
 */
public void setDgDiag( short dgDiag )
{
	shift = trailingZeros(DGDIAG);
	colorFlags = (colorFlags & ~DGDIAG) | (( dgDiag << shift) & DGDIAG);
}
public short getDgDiag(  )
{
	// DGDIAG lies below the sign bit, so the masked value is never negative and the result is 0 to
	// 15.
	shift = trailingZeros(DGDIAG);
	return (short)((colorFlags & DGDIAG) >> shift);
}
/**
 * Rotation occupies bits 8-15, and only the low 8 bits of trot are kept. setTextRotationDegree()
 * maps a negative angle to 90 - degrees before calling this, so -30 is stored as 120.
 */
public void setTrot( short trot )
{
	shift = trailingZeros(TROT);
	alignFlags = (short)(( alignFlags & ~TROT ) | (( trot << shift ) & TROT ));
}
public short getTrot(  )
{
	// The AND with 0xff00 drops the sign extension of alignFlags, so the result is always 0 to
	// 255.
	shift = trailingZeros(TROT);
	return (short)((alignFlags & TROT) >> shift);
}

/**
 * FATRPROT is bit 15, so setting it makes the stored short negative. Readers still test it with a
 * mask.
 */
public void setAtrProt( boolean atrProt )
{
	miscFlags = (short)(atrProt ? miscFlags | FATRPROT : miscFlags & ~FATRPROT);
}
public void setWrap( boolean wrap )
{
	alignFlags = (short)(wrap ? alignFlags | FWRAP : alignFlags & ( ~FWRAP ));
}
/**
 * DIAGUP and DIAGDOWN are separate bits, and DIAGBOTH is their union. Clearing one here leaves the
 * other as it was.
 */
public void setDiagup( boolean diagup )
{
	diagFlags = (short)(diagup ? (diagFlags | DIAGUP) : (diagFlags & ~DIAGUP));
}
public boolean isAtrPat(  )
{
	if ((miscFlags & FATRPAT) != FATRPAT )
		return false;
	return true;
}
public void setJustLast( boolean justLast )
{
	alignFlags = (short)(justLast ? alignFlags | FJUSTLAST : alignFlags & (~FJUSTLAST));
}

public boolean isVertical_center(  )
{
	if ((alignFlags & VERTICAL_CENTER) != VERTICAL_CENTER )
		return false;
	return true;
}
public void setAtrBdr( boolean atrBdr )
{
	miscFlags = (short)(atrBdr ? miscFlags | FATRBDR : miscFlags & ~FATRBDR);
}
/**
 * Also true when both diagonals are set, because only the DIAGUP bit is tested.
 */
public boolean isDiagup(  )
{
	if ((diagFlags & DIAGUP) != DIAGUP)
		return false;
	return true;
}
public boolean isAtrAlc(  )
{
	if ((miscFlags & FATRALC) != FATRALC )
		return false;
	return true;
}
/**
 * DIAGDOWN is bit 14, just below DIAGUP in the same field as the left and right border colours.
 */
public void setDiagdown( boolean diagdown )
{
	diagFlags = (short)(diagdown ? diagFlags | DIAGDOWN : diagFlags & (~DIAGDOWN));
}
public boolean isMergeCell(  )
{
	if ((miscFlags & FMERGECELL) != FMERGECELL )
		return false;
	return true;
}
public boolean isGeneral(  )
{
	if ((alignFlags & 0x0007) != 0)
		return false;
	return true;
}
public boolean isAtrNum(  )
{
	if ((miscFlags & FATRNUM) != FATRNUM)
		return false;
	return true;
}
}
