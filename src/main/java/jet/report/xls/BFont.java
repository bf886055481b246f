/*
 * Builds a font record with opcode 0x31 from height, option flag bits, color, weight,
 * super/subscript, underline, family, charset and a BUnicode name. The boolean setters and getters
 * each toggle or test one bit of optionFlags. getLength sets the length field that output returns,
 * so getLength must run before output for that result to match the bytes written.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BFont
        extends Biff {
    public static final int ITALIC = 0x00000002;
    public static final int STRIKEOUT = 0x00000008;
    public static final int OUTLINE = 0x00000010;
    public static final int SHADOW = 0x00000020;
    public static final short SS_NONE = 0x0000;
    public static final short SS_SUPER = 0x0001;
    public static final short SS_SUB = 0x0002;
    public static final byte U_NONE = 0x00;
    public static final byte U_SINGLE = 0x01;
    public static final byte U_DOUBLE = 0x02;
    public static final byte U_SINGLE_ACCOUNTING = 0x21;
    public static final byte U_DOUBLE_ACCOUNTING = 0x22;

    short fontHeight;
    short optionFlags;
    short color;
    short weight;
    short superscript;
    byte underline;
    byte family;
    byte charset;
    BUnicode fontName;

    /**
     *
     * @param o RandomAccessStream
     * @return int = 4bytes (DataSize) + (length)
     * @throws IOException
     */
    public int output(RandomAccessStream o) throws IOException {
        // The base record output runs first, then the fields in a fixed order.
        super.output(o);
        writeShort(o, fontHeight);
        writeShort(o, optionFlags);
        writeShort(o, color);
        writeShort(o, weight);
        writeShort(o, superscript);
        o.writeByte(underline);
        o.writeByte(family);
        o.writeByte(charset);
        // A constant zero byte follows the charset before the name.
        o.writeByte( (byte) (0x00));
        // The name is forced to the same high-byte mode that getLength measured it in, so the
        // written size matches the computed length.
        fontName.setHighByte(true);
        fontName.output(o, this);
        // This is the length computed by the last getLength call plus the 4-byte header.
        return 4 + length;
    }

    public void setOutline(boolean outline) {
        optionFlags = outline ?
                      (short) (optionFlags | OUTLINE) :
                      (short) (optionFlags & (~OUTLINE));
    }

    public boolean getOutline() {
        return ( ( (optionFlags & OUTLINE) != OUTLINE) ? false : true);
    }

    /**
     * Joins the decimal values with no separator between them. For the default font the numbers
     * alone give 2000327674000000, followed by the name's text.
     */
    public String toString() {
        return 
        	Integer.toString(fontHeight)+
        	Integer.toString(optionFlags)+
        	Integer.toString(color)+
        	Integer.toString(weight)+
        	Integer.toString(superscript)+
        	Integer.toString(underline)+
        	Integer.toString(family)+
        	Integer.toString(charset)+
        	fontName.toString();
            
    }

    /**
     * The defaults are height 200, no flags, color 0x7FFF, weight 400 (normal), no scripting or
     * underline, and the name Arial.
     */
    public BFont() {
        this( (short) 200, (short) 0x0000, (short) 0x7FFF,
             (short) 400, SS_NONE, U_NONE, (byte) 0x00, (byte) 0x00, "Arial");
    }

    /**
     * Copies each field and builds a new BUnicode from the old name's text, so the copy does not
     * share the name object.
     */
    public BFont(BFont OldFont) {
        this(OldFont.fontHeight, OldFont.optionFlags, OldFont.color,
             OldFont.weight, OldFont.superscript, OldFont.underline,
             OldFont.family, OldFont.charset, OldFont.fontName.toString());
    }

    public BFont(short fontHeight, short optionFlags, short color, short weight,
                 short superscript, byte underline, byte family, byte charset,
                 String fontName) {
        this.fontHeight = fontHeight;
        this.optionFlags = optionFlags;
        this.color = color;
        this.weight = weight;
        this.superscript = superscript;
        this.underline = underline;
        this.family = family;
        this.charset = charset;
        this.fontName = new BUnicode(fontName, true);
    }

    public void setColor(short color) {
        this.color = color;
    }

    public void setCharset(byte charset) {
        this.charset = charset;
    }

    /**
     * Only 700 or 400 are set, so any other weight is replaced.
     */
    public void setBoldStyle(boolean bold) {
        weight = bold ? (short) 700 : (short) 400;
    }

    /**
     * The high-byte mode is set at once, matching what output and getLength apply.
     */
    public void setFontName(String fontname) {
        this.fontName = new BUnicode(fontname, true);
        this.fontName.setHighByte(true);
    }

    public void setFontHeight(short fontheight) {
        this.fontHeight = fontheight;
    }

    public void input(RandomAccessStream in) throws IOException {}

    public void setStrickout(boolean strickout) {
        optionFlags = strickout ?
                      (short) (optionFlags | STRIKEOUT) :
                      (short) (optionFlags & (~STRIKEOUT));
    }

    public boolean getStrickout() {
        return ( ( (optionFlags & STRIKEOUT) != STRIKEOUT) ? false : true);
    }

    public void setUnderline(byte underline) {
        this.underline = underline;
    }

    public final int opcode() {
        return 0x31;
    }

    public void setFamily(byte style) {
        family = style;
    }

    public void setSuperSubScript(short ss) {
        superscript = ss;
    }

    public void setItalic(boolean italic) {
        optionFlags = italic ?
                      (short) (optionFlags | ITALIC) :
                      (short) (optionFlags & (~ITALIC));
    }

    public void setShadow(boolean shadow) {
        optionFlags = shadow ?
                      (short) (optionFlags | SHADOW) :
                      (short) (optionFlags & (~SHADOW));
    }

    public boolean getItalic() {
        return ( ( (optionFlags & ITALIC) != ITALIC) ? false : true);
    }

    public boolean getShadow() {
        return ( ( (optionFlags & SHADOW) != SHADOW) ? false : true);
    }

    /**
     * The 14 fixed bytes are five shorts (10) plus four single bytes (4), exactly what output
     * writes before the name. The return value adds the 4-byte header.
     */
    public int getLength() {
        fontName.setHighByte(true);
        length = 14 + fontName.getLength();
        return 4 + length;
    }
}
