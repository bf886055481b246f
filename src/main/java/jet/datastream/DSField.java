/*
 * Holds one laid-out report field that is read from and written to a data stream, and paints it.
 * readProperties and writeProperties mirror each other, and propLength gives the byte count that
 * writeProperties produces; readProperties also accepts older layouts, chosen by the stream's
 * version code. The template's isTextobjFieldable flag selects between two modes throughout:
 * text-object fields carry a character range, a baseline and strike and underline offsets, while
 * other fields carry a stretch height. At paint time toString picks the visible text, and paint
 * either draws it at the stored baseline, splits it by the stored line-break table through
 * drawJustifiedLines, or hands it to Painter for wrapping.
 */
package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbChar;
import jet.util.Containable;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.VersionControlable;

public class DSField extends JRVisiableResult 
{
	/**
	 * -1 means no stretch height was set, and getStretchHeight then falls back to getHeight.
	 */
	int stretchHeight = -1;
	/**
	 * Text-object layout values; baseline, underlineWidth, strikeline and strikelineWidth are kept
	 * in stream units, and their getters convert them to pixels at the current resolution.
	 */
	int lineNum, startChar, charLength,baseline,underlineWidth,strikeline,strikelineWidth;
	/**
	 * Each entry is {offset, length} of one line within the adjusted text; null means there is no
	 * break table, and only lines startLine through endLine are painted.
	 */
	int lineBreakPos[][] = null;
	int startLine, endLine; 
	protected Locale locale;
	protected TimeZone timezone;
	boolean drawPattern = false;
	/**
	 * Index into the parent DSTextObj's paragraph formats; -1 means none.
	 */
	private int paraFormatNo = -1;

	/**
	 * Reads in a fixed order that must match writeProperties: the mode-specific block, then the
	 * line-break table, then paraFormatNo. Version code 0 is treated as the newest layout in every
	 * check. An input without a version reads only the stretch height in non-text-object mode and
	 * skips every later block.
	 */
	protected void readProperties(DataInput dialog, DSDataStreamable dsgot) throws IOException
	{
		super.readProperties(dialog, dsgot);
		if ( isTextobjFieldable()) 
		{
			if ( dialog instanceof VersionControlable )
			{
				int svcode = ((VersionControlable) dialog).getVersion();
				// Newer streams store the seven values as ints, older ones as shorts.
				if (svcode == 0 || svcode >= 131072)
				{
					lineNum = dialog.readInt();
					startChar = dialog.readInt();
					charLength = dialog.readInt();
					baseline = dialog.readInt();
					underlineWidth =dialog.readInt();
					strikeline = dialog.readInt();
					strikelineWidth = dialog.readInt();
					// older streams stored these values on a 0..65535 scale
					if (svcode < 131087 && svcode != 0)
					{
						// Rescales to the current units: a stored 65535 becomes 65535 * 120 * 48 /
						// 65535 = 5760, and 32768 rounds to 2880.
						baseline = (int) Math.round(baseline  * 120d * 48 / 65535d);
						underlineWidth = (int) Math.round(underlineWidth * 120d * 48 / 65535d);
						strikeline = (int) Math.round(strikeline * 120d * 48 / 65535d);
						strikelineWidth = (int) Math.round(strikelineWidth * 120d * 48 / 65535d);
					}
				}
				else
				{
					lineNum = dialog.readShort();
					startChar = dialog.readShort();
					charLength = dialog.readShort();
					baseline = dialog.readShort();
					underlineWidth =dialog.readShort();
					strikeline = dialog.readShort();
					strikelineWidth = dialog.readShort();
				}
			}
		} 
		else 
			stretchHeight = dialog.readInt();

		if ( dialog instanceof VersionControlable )
		{
			int svcode = ((VersionControlable) dialog).getVersion();
			// Streams in this version range carry two ints, which are read and discarded so that
			// the following fields stay aligned.
			if (svcode >= 7
					&& svcode < 131076)
				for (int i = 0; i < 2; ++i)
					dialog.readInt();
		}

		if ( dialog instanceof VersionControlable )
		{
			int svcode = ((VersionControlable) dialog).getVersion();
			// This int layout matches what writeProperties emits; a zero count means there is no
			// table, and then no start or end line follows.
			if (svcode == 0 || svcode >= 131085) 
			{
				int len = dialog.readInt();
				if (len < 0)
					throw new IOException("Invalid line break count: " + len);
				if (len != 0) 
				{
					lineBreakPos = readLineBreakPos(dialog, len, true);
					startLine = dialog.readInt();
					endLine = dialog.readInt();
				}
			} else if (svcode >= 10 || svcode == 0) {
				short shortLen = dialog.readShort();
				if (shortLen < 0)
					throw new IOException("Invalid line break count: " + shortLen);
				if (shortLen != 0) {
					lineBreakPos = readLineBreakPos(dialog, shortLen, false);
					startLine = dialog.readShort();
					endLine = dialog.readShort();
				}

			}
        }
        
		if ( dialog instanceof VersionControlable )
		{
			int svcode = ((VersionControlable) dialog).getVersion();
			// paraFormatNo is present only in newer streams; otherwise it stays -1.
			if (svcode >= 131098
					|| svcode == 0) 
			{
				paraFormatNo = dialog.readInt();
			}
		}

    }

	/**
	 * Reads len {offset, length} pairs. The array starts with at most 1024 slots and doubles as
	 * entries arrive, capped at len, so capacity follows what was actually read rather than the
	 * declared count; for example, len 3000 grows from 1024 to 2048 to 3000.
	 */
	private static int[][] readLineBreakPos(DataInput in, int len, boolean wide) throws IOException
	{
		int[][] pos = new int[Math.min(len, 1024)][];
		for (int i = 0; i < len; ++i)
		{
			if (i == pos.length)
			{
				int[][] grown = new int[(int) Math.min((long) len, pos.length * 2L)][];
				System.arraycopy(pos, 0, grown, 0, pos.length);
				pos = grown;
			}
			if (wide)
				pos[i] = new int[] { in.readInt(), in.readInt() };
			else
				pos[i] = new int[] { in.readShort(), in.readShort() };
		}
		return pos;
	}

	/**
	 * Always uses the int layout and always writes paraFormatNo, which readProperties accepts for
	 * version 0 or the newest version codes. The bytes written must add up to propLength.
	 */
	protected void writeProperties(DataOutput dialog) throws IOException {
		super.writeProperties(dialog);
		if ( isTextobjFieldable()) {
			dialog.writeInt(lineNum);
			dialog.writeInt(startChar);
			dialog.writeInt(charLength);
			dialog.writeInt(baseline);
			dialog.writeInt(underlineWidth);
			dialog.writeInt(strikeline);
			dialog.writeInt(strikelineWidth);
		} else {
			dialog.writeInt(stretchHeight);
		}

		// A null table is written as a single zero count, which readProperties reads back as null.
		if ( lineBreakPos != null) 
		{
			dialog.writeInt(lineBreakPos.length);
			for (int i = 0; i < lineBreakPos.length; ++i) 
			{
				dialog.writeInt(lineBreakPos[i][0]); //offset
				dialog.writeInt(lineBreakPos[i][1]); //length
			}
			dialog.writeInt(startLine);
			dialog.writeInt(endLine);
		} 
		else
			dialog.writeInt(0);

		dialog.writeInt(paraFormatNo);
	}
	
    /**
     * Resolves paraFormatNo against the containing DSTextObj. It returns null when the number is
     * negative, when the field has no parent, or when the parent is not a DSTextObj.
     */
    public HashVector getTextObjParaFmts()
    {
    	Containable containable = getParent();
    	
    	if ( paraFormatNo >= 0 && containable != null && containable instanceof DSTextObj)
    	{
    		return ((DSTextObj) containable).getParaFormat(paraFormatNo);
    	}
    	else
    		return null;
    }
    
    public void setStrikelineWidth( int w){strikelineWidth = w;}
    public int getStrikelineWidth(){return Unit.convertUnitToPixel( strikelineWidth, getResolution());}
    
    /**
     * Must equal the bytes writeProperties emits: 28 for the seven text-object ints or 4 for
     * stretchHeight; then 8 per line-break entry plus 12 for the count, startLine and endLine, or
     * 4 for a bare zero count; then 4 for paraFormatNo. For example, three breaks on a
     * non-text-object field add 4 + 24 + 12 + 4 = 44.
     */
    protected int propLength() {
		int iRet = super.propLength();
		if ( isTextobjFieldable())
			iRet += 7 * 4; // lineNum, startChar,charLength, baseline, underlinewidth,strikeline, strikelineWidth
		else
			iRet += 4;
		if (lineBreakPos != null)
			iRet += lineBreakPos.length * 2 * 4 + 3 * 4; //length,startLine, endLine;
		else
			iRet += 4;
		iRet += 4; // paraFormatNo
		return iRet;
	}
    /**
     * Replaces tab, carriage return and newline one for one with spaces, so the string length is
     * unchanged and the offsets in startChar and charLength still line up.
     */
    public static final String convertTextForTextObject(String in)
    {
    	char[] crtab = { '\t', '\r', '\n'};
		for (int i = 0; i < crtab.length; ++i) 
		{
			in = in.replace(crtab[i], ' ');
		}
		return in;
    }
    
    /**
     * Sets drawPattern before returning the same text as toString.
     */
    public String toStringPipe()
    {
    	drawPattern = true;
    	return toString();
    }

	public void setStringValue(String s) {
	}

	public DSField() {
	}
	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartChar(short startChar) {
		this.startChar = startChar;
	}

	public int getStartChar() {
		return startChar;
	}

	public void setStretchHeight(int height) {
		stretchHeight = height;
	}

	public int getStretchHeight() {
		if (stretchHeight == -1) {
			return getHeight();
		}
		return stretchHeight;
	}

	public void setTimeZone(TimeZone timezone) {
		this.timezone = timezone;
	}

	public TimeZone getTimeZone() {
		return timezone;
	}

	/**
	 * Copies through dup, so the clone shares the line-break array with this field.
	 */
	public Object clone() {
		return dup(new DSField());
	}

	/**
	 @param charLength
	 */
	public void setCharLength(short charLength) 
	{
		this.charLength = charLength;
	}

	/**
	 @return int
	 */
	public int getCharLength() {
		return charLength;
	}

	/**
	 * An empty array is ignored and the previous table is kept, so null remains the only marker
	 * for no table.
	 */
	public void setLineBreakPos(int pos[][]) {
		if (pos.length > 0)
			lineBreakPos = pos;
	}

	public int[][] getLineBreakPos() {
		return lineBreakPos;
	}

	/**
	 * Delegates to the template, which must implement TextobjFieldable or the cast fails.
	 */
	public boolean isTextobjFieldable()
	{
		return ((TextobjFieldable)getTemplate()).isTextobjFieldable();
	}
	/**
	 * Formats a database value with the report format registered for its SQL type and this field's
	 * locale, and falls back to the value's own toString when no format is found.
	 */
	protected String get(DbChar dc) {
		DbValueFormat dvf = ReportFormat.getOneFormat( dc.getSqlType(), "XXXXXXXXXX....", locale);
		return (dvf != null)? dvf.format(dc) : dc.toString();
	}

	public void setLineNum(int n) 
	{
		lineNum = n;
	}

	/**
	 @return int
	 */
	public int getLineNum() 
	{
		return lineNum;
	}

	/**
	 @param end
	 */
	public void setEndLine(int end) {
		endLine = end;
	}

	/**
	 @return int
	 */
	public int getEndLine() {
		return endLine;
	}

	public void setBaseline(int b)
	{
		baseline = b;
	}
	public int getBaseline() 
	{
		return Unit.convertUnitToPixel( baseline, getResolution());
	}

	public void setStrikeline(int b)
	{
		strikeline = b;
	}
	public int getStrikeline() 
	{
		return Unit.convertUnitToPixel( strikeline, getResolution());
	}

	/**
	 * In text-object mode the visible text is the slice from startChar to startChar + charLength
	 * of the flattened text. For a text field whose slice runs past the end, the text is repeated
	 * until it is long enough: "abc" with startChar 2 and charLength 4 grows to "abcabcabc" and
	 * yields "cabc". Any other range leaves the whole flattened text.
	 */
	public String toString() {
		String txt = getText();
		if ( isTextobjFieldable()) {
			txt = convertTextForTextObject(txt);
			int len = txt.length();
			if (startChar < len && startChar + charLength <= len)
				txt = txt.substring(startChar, startChar + charLength);
			else if (getObjectType() == DSTemplatible.TEXTFIELD && startChar < len && startChar + charLength > len) {
				String repeated = txt;
				for (int i = startChar; i < startChar + charLength;) {
					repeated += txt;
					i += len;
				}
				txt = repeated.substring(startChar, startChar + charLength);
			}

		}
		return txt;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	public Locale getLocale() {
		return locale;
	}

	//////////////////////////
	//// paint  ////
	//////////////////////////

	
	public void paint(Graphics g) {
		// get info from template
		int resolution = getResolution();
		// Painting works in the field's own coordinates from 0,0: the border and shadow cover the
		// full bounds, and the text is laid out inside them.
		int style = 0;

		Color bordercolor = getTemplate().getBorderColor(this);
		int borderwidth = getTemplate().getBorderWidth(this);
		Color bgcolor = getTemplate().getBackground(this);
		int top = getTemplate().getTopLine(this);
		int bottom = getTemplate().getBottomLine(this);
		int left = getTemplate().getLeftLine(this);
		int right = getTemplate().getRightLine(this);
		boolean shadow = getTemplate().getShadow(this);
		Color shadowcolor = getTemplate().getShadowColor(this);
		String fontface = getTemplate().getFontFace(this);
		boolean bold = getTemplate().getBold(this);
		boolean italic = getTemplate().getItalic(this);
		int fontsize = getTemplate().getFontSize(this);
		int fillmode = getTemplate().getPatternStyle(this);
		Color fillcolor = getTemplate().getPatternColor(this);
		boolean strike = getTemplate().getStrikeOut(this);
		boolean udline = getTemplate().getUnderline(this);
		int alignment = getTemplate().getAlignment(this);
		boolean wordwrap = getTemplate().getWordWrap(this);
		Color fontcolor = getTemplate().getForeground(this);

		// actual paint section;
		if (bold)
			style |= Font.BOLD;
		if (italic)
			style |= Font.ITALIC;

		// Border and shadow widths are stored in units and are converted to pixels before use.
		borderwidth = Unit.convertUnitToPixel(borderwidth, resolution);
		int shadowwidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);

		Rectangle r = getBounds();
		Painter.drawBorder( g, 
				new Dimension(r.width,  r.height), bgcolor, bordercolor, 
				borderwidth, top, bottom, left, right, shadow, shadowcolor,
				shadowwidth);

		// toString has already applied the text-object slice, so the steps below see only the
		// visible text.
		String str = toString();
		Font font = FontSets.getFont(fontface, style, fontsize, resolution);
		if (str != null && str.length() > 0) {
			// r1 is the content area: the bounds shrunk by each drawn border side, and by the
			// shadow on the right and bottom.
			Rectangle r1 = new Rectangle(0, 0, r.width, r.height);
			// a double line (type 5) takes three times the border width
			if (left != 0) {
				int inset = (left == 5 ? 3 : 1) * borderwidth;
				r1.x += inset;
				r1.width -= inset;
			}
			if (top != 0) {
				int inset = (top == 5 ? 3 : 1) * borderwidth;
				r1.y += inset;
				r1.height -= inset;
			}
			if (right != 0) {
				r1.width -= (right == 5 ? 3 : 1) * borderwidth;
			}
			if (bottom != 0) {
				r1.height -= (bottom == 5 ? 3 : 1) * borderwidth;
			}

			//adjust for shadow if needed
			if (shadow) {
				r1.width -= shadowwidth;
				r1.height -= shadowwidth;
			}

			//--- Draw Pattern
			Painter.drawPattern(g, r1, fillcolor, fillmode);
			// draw string
			if ( isTextobjFieldable()) {
				// Text-object fields draw one line from the left edge at the stored baseline. The
				// underline uses the baseline as its top edge, and both decoration lines span the
				// full field width.
				g.setFont(font);
				g.setColor(fontcolor);
				Painter.drawText(g, str, 0, getBaseline());
				if ( strike)
					g.fillRect(0, getStrikeline(), r.width, getStrikelineWidth());
	
				if (udline)
					g.fillRect(0, getBaseline(), r.width, getUnderlineWidth());
			} 
			else {
				int pos[][] = getLineBreakPos();
				int start = getStartLine();
				int end = getEndLine();
				if (pos != null) {
					// A negative start line draws no text.
					if (start < 0) {
						;
					} 
					else {
						// Break offsets refer to the adjusted string, so lines are cut from dStr
						// rather than from str. Each entry is clamped to the string's end and
						// skipped if it starts past it: with length 10, {8, 5} yields characters 8
						// to 10.
						String dStr = Painter.adjustString(str);
						Vector vec = new Vector(pos.length);
						// Only lines start through end are kept, limited to the last table entry.
						for (int i = start; i <= Math.min(pos.length - 1, end); ++i) {
							int kEnd = pos[i][0] + pos[i][1];
							if (kEnd > dStr.length())
								kEnd = dStr.length();
							if (pos[i][0] < dStr.length())
								vec.addElement(dStr.substring(pos[i][0], kEnd));
						}
						drawJustifiedLines(g, r1, vec, font, fontcolor,
								udline, strike, alignment);
					}
				} 
				else
				{
					// SQL-statement system fields pass ',' as an extra argument to the wrapping
					// call; every other field uses the default call.
					if ( getObjectType() == DSTemplatible.SYSTEMFIELD && getTemplate().getFieldType(this) == SystemVariableConstants.QUERY_SQL_STATEMENT)
						Painter.drawText(g, r1, str, font, fontcolor, wordwrap,
								udline, strike, alignment, ',');
					else
						Painter.drawText(g, r1, str, font, fontcolor, wordwrap,
								udline, strike, alignment);
				}
			}
		}
	}

    public int getTextObjParaFmtNO()
    {
    	return paraFormatNo;
    }
    
    public void setTextObjParaFmtNO( int no)
    {
    	paraFormatNo = no;
    }
    public void setUnderlineWidth( int w)
    {
    	underlineWidth = w;
    }
    public int getUnderlineWidth(){return Unit.convertUnitToPixel( underlineWidth, getResolution());}
	
    /**
     * Copies every field of this class after the superclass copy; the line-break array is assigned
     * rather than copied, so both objects share it.
     */
    public DSField dup( DSField newField ){
        super.dup(newField);
		newField.stretchHeight = stretchHeight;
		newField.lineNum = lineNum;
		newField.startChar = startChar;
		newField.charLength = charLength;
		newField.baseline = baseline;
		newField.underlineWidth =underlineWidth ;
		newField.strikeline = strikeline;
		newField.strikelineWidth = strikelineWidth;
		newField.lineBreakPos = lineBreakPos;
		newField.startLine = startLine;
		newField.endLine = endLine; 
		newField.locale = locale;
		newField.timezone = timezone;
		newField.paraFormatNo = paraFormatNo;
        return newField;
    }
	/**
	 * Only text fields have template text; any other object type throws.
	 */
	public String getText()
	{
		if ( getObjectType() == DSTemplatible.TEXTFIELD)
			return getTemplate().getText( this);
		else
			throw new RuntimeException();
	}
	
	/**
	 * Draws pre-split lines inside r, placing them vertically and horizontally by the alignment
	 * code and, for some codes, stretching lines to the full width. A null color draws nothing.
	 */
	private void drawJustifiedLines(Graphics g, Rectangle r,
            Vector lines, Font font, Color color, boolean udline,
            boolean strike, int alignment) 
    {
		if (color == null) // don't draw
			return;
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int leading = fm.getLeading();
        int linespace = fm.getHeight();
        int ascent = fm.getAscent();
        int size = lines.size();
        int cp = r.y;// start position
        // Codes 4, 5, 6 and 11 center the block vertically, and 7, 8, 9 and 12 push it to the
        // bottom; all others start at the top. With r.height 100, three lines of height 20 and
        // leading 2, centering adds 22 and bottom alignment adds 42.
        switch (alignment) {
            case 4:
            case 5:
            case 6:
            case 11:
                cp += ((r.height - size * linespace) / 2 + leading);
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                cp += r.height - size * linespace + leading;
                break;
        }
        g.setColor(color);
        // cp holds the current line's top and becomes its baseline once ascent is added; drawing
        // stops when cp passes the bottom of r. A line whose baseline is 0 or less is skipped, but
        // cp still advances past it.
        for (int i = 0; i < size && cp < r.y + r.height; i++) 
        {
            cp = cp + ascent;
            if (cp > 0) 
            {
                String curStr = (String) lines.elementAt(i);
                int curStrLength = fm.stringWidth(curStr);
                int hp = r.x;// start position
                // Codes 2, 5 and 8 center each line, codes 3, 6 and 9 right-align it one pixel in
                // from the edge, and the rest indent it by the leading.
                switch (alignment) {
                    case 2:
                    case 5:
                    case 8:
                        hp += (r.width - curStrLength) / 2;
                        break;
                    case 3:
                    case 6:
                    case 9:
                        hp += (r.width - curStrLength - 1);
                        break;
                    default:
                        hp += leading;
                }
                // justified alignments are above 9
                if (lines.size() > 1 && alignment > 9) 
                {
                    // The flag stays true only when the line is empty or holds nothing but spaces
                    // and newlines. Such lines are drawn unstretched, and so is the last line.
                    boolean justify = true;
                    char[] chs = curStr.toCharArray();
                    for (int ii = 0; justify && ii < chs.length; ii++) 
                    {
                        if (chs[ii] == ' ' || chs[ii] == '\n')
                            justify = true;
                        else
                            justify = false;
                    }
                    if ( i == size - 1)
                        justify = true;
                    if (!justify) 
                    {
                        // Trailing and then leading spaces are trimmed so that stretching works on
                        // the words alone; index ends as the trimmed length.
                        int index = curStr.length();
                        while (index > 0 && curStr.charAt(index - 1) == ' ') 
                        {
                            curStr = curStr.substring(0, curStr.length() - 1);
                            --index;
                        }
                        index = curStr.length();
                        while (index > 0 && curStr.charAt(0) == ' ') 
                        {
                            curStr = curStr.substring(1);
                            --index;
                        }
                        curStrLength = fm.stringWidth(curStr);
                        int k = curStr.indexOf(' ');
                        // Stretching needs a space strictly inside the line.
                        // Painter.adjustJustifyString is called with the number of space widths
                        // still missing, repeatedly, until the line is within one space width of
                        // r.width.
                        if ( k > 0 && k < index - 1) 
                        {
                            int len = fm.charWidth(' ');
                            while( curStrLength < r.width - len) 
                            {
                                curStr = Painter.adjustJustifyString(curStr, (r.width - curStrLength) / len);
                                curStrLength = fm.stringWidth(curStr);
                            } 
                        }
                    }
                }
                Painter.drawText(g, curStr, hp, cp);
                {
                	// Decoration thickness is a tenth of the font size, plus 2 when bold, and at
                	// least 1: size 12 bold gives 1 and size 24 gives 2. The underline sits 2
                	// pixels below the baseline, and the strike line sits about half the ascent
                	// above it.
                	int textHeight = font.getSize() + (font.isBold() ? 2 : 0);
                	int lineWidth = Math.max(textHeight / 10, 1);
                    int width = fm.stringWidth(curStr);
                    if (udline)
                        g.fillRect(hp, cp + 2, width, lineWidth);
                    if (strike)
                        g.fillRect(hp, cp - fm.getAscent() / 2 + 1, width, lineWidth);
                }
            }
            cp += (linespace - ascent);
        }
    }

}
