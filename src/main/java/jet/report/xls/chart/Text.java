/*
 * Holds one chart text record with a fixed 32-byte body and moves it between its fields and a
 * RandomAccessStream. input fills the fields in the same order output writes them. The boolean
 * accessors each read or set one bit of flags, and setRot and getRot handle a three-bit field
 * inside it. Callers either pass colorIndex directly or pass a GlobalWorksheet that maps color to
 * colorIndex. The class's own code uses none of the public constants; they are values for callers
 * to pass in.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class Text extends Biff
{

    public void setVAType(byte vaType)
    {
        this.vaType = vaType;
    }

    public byte getVAType()
    {
        return vaType;
    }

    public void setVert(boolean flag)
    {
        // -9 has every bit set except the one worth 8, so the false branch clears only the VERT
        // bit. The int result is narrowed back to short, as in every other flag setter.
        flags = (short)(flag ? flags | 8 : flags & -9);
    }

    public void setHAType(byte haType)
    {
        this.haType = haType;
    }

    /**
     * rot is ORed in without masking, so it must already sit in bits 8 to 10, like UPRIGHT 256 or
     * ROT90CLOCK 768. The mask 0xf8ff clears just those bits first. Example: flags 0x0305 with rot
     * 512 becomes 0x0005, then 0x0205.
     */
    public void setRot(short rot)
    {
        flags &= 0xf8ff;
        flags |= rot;
    }

    /**
     * The bits are returned unshifted, so the result compares directly with NOROTATION, UPRIGHT,
     * ROT90COUNTERCLOCK or ROT90CLOCK.
     */
    public short getRot()
    {
        return (short)(flags & 0x700);
    }

    public void setShLabPct(boolean flag)
    {
        flags = (short)(flag ? flags | 0x800 : flags & 0xfffff7ff);
    }

    public boolean isShowPct()
    {
        return (flags & 0x1000) == 4096;
    }

    public void setShowPct(boolean flag)
    {
        flags = (short)(flag ? flags | 0x1000 : flags & 0xffffefff);
    }

    /**
     * The body is two bytes, one short, five ints and four shorts: 1+1+2+20+8 = 32 bytes, which is
     * why every constructor sets length to 32. The return value adds 4 to that. Any change to this
     * order must be mirrored in input.
     */
    public int output(RandomAccessStream stream)
        throws IOException
    {
        super.output(stream);
        stream.writeByte(haType);
        stream.writeByte(vaType);
        writeShort(stream, bgMode);
        writeInt(stream, color);
        writeInt(stream, x);
        writeInt(stream, y);
        writeInt(stream, width);
        writeInt(stream, height);
        writeShort(stream, flags);
        writeShort(stream, colorIndex);
        writeShort(stream, dlp);
        writeShort(stream, extraFlags);
        return length + 4;
    }

    public boolean isGenerated()
    {
        return (flags & 0x20) == 32;
    }

    public boolean isDeleted()
    {
        return (flags & 0x40) == 64;
    }

    public void setAutoMode(boolean flag)
    {
        flags = (short)(flag ? flags | 0x80 : flags & 0xffffff7f);
    }

    public boolean isVert()
    {
        return (flags & 8) == 8;
    }

    /**
     * Reads the 32 body bytes in exactly the order output writes them. It does not touch length,
     * so the constructor's 32 stays in place.
     */
    public void input(RandomAccessStream stream)
        throws IOException
    {
        haType = stream.readByte();
        vaType = stream.readByte();
        bgMode = readShort(stream);
        color = readInt(stream);
        x = readInt(stream);
        y = readInt(stream);
        width = readInt(stream);
        height = readInt(stream);
        flags = readShort(stream);
        colorIndex = readShort(stream);
        dlp = readShort(stream);
        extraFlags = readShort(stream);
    }

    public void setShowValue(boolean flag)
    {
        flags = (short)(flag ? flags | 4 : flags & 0xfffffffb);
    }

    public boolean isShowLabel()
    {
        return (flags & 0x4000) == 16384;
    }

    public void setShowKey(boolean flag)
    {
        flags = (short)(flag ? flags | 2 : flags & 0xfffffffd);
    }

    public Text()
    {
        length = 32;
    }

    public Text(byte haType, byte vaType, short bgMode, int color, int x, int y, int width, int height, short flags, 
            short colorIndex, short dlp, short extraFlags)
    {
        this.haType = haType;
        this.vaType = vaType;
        this.bgMode = bgMode;
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.colorIndex = colorIndex;
        this.dlp = dlp;
        this.extraFlags = extraFlags;
        length = 32;
    }

    /**
     * Same as the explicit constructor except for colorIndex, which comes from
     * worksheet.getColorIndex(color) narrowed to short. worksheet is dereferenced, so it must not
     * be null.
     */
    public Text(byte haType, byte vaType, short bgMode, int color, int x, int y, int width, int height, short flags, 
            short dlp, short extraFlags, GlobalWorksheet worksheet)
    {
        this.haType = haType;
        this.vaType = vaType;
        this.bgMode = bgMode;
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.dlp = dlp;
        this.extraFlags = extraFlags;
        colorIndex = (short)worksheet.getColorIndex(color);
        length = 32;
    }

    public void setBGMode(short bgMode)
    {
        this.bgMode = bgMode;
    }

    public short getBGMode()
    {
        return bgMode;
    }

    public boolean isAutoColor()
    {
        return (flags & 1) == 1;
    }

    public boolean isAutoMode()
    {
        return (flags & 0x80) == 128;
    }

    public boolean isShLabPct()
    {
        return (flags & 0x800) == 2048;
    }

    public boolean isShowKey()
    {
        return (flags & 2) == 2;
    }

    public void setShowBubSize(boolean flag)
    {
        flags = (short)(flag ? flags | 0x2000 : flags & 0xffffdfff);
    }

    public void setShowLabel(boolean flag)
    {
        flags = (short)(flag ? flags | 0x4000 : flags & 0xffffbfff);
    }

    /**
     * Unknown6.input matches this same code, 4133, to rebuild a Text.
     */
    public final int opcode()
    {
        return 4133;
    }

    public void setDlp(short dlp)
    {
        this.dlp = dlp;
    }

    public short getDlp()
    {
        return dlp;
    }

    public void setAutoText(boolean flag)
    {
        flags = (short)(flag ? flags | 0x10 : flags & 0xffffffef);
    }

    public boolean isShowBubSize()
    {
        return (flags & 0x2000) == 8192;
    }

    public boolean isShowValue()
    {
        return (flags & 4) == 4;
    }

    public void setGenerated(boolean flag)
    {
        flags = (short)(flag ? flags | 0x20 : flags & 0xffffffdf);
    }

    public void setDeleted(boolean flag)
    {
        flags = (short)(flag ? flags | 0x40 : flags & 0xffffffbf);
    }

    public void setAutoColor(boolean flag)
    {
        flags = (short)(flag ? flags | 1 : flags & 0xfffffffe);
    }

    public boolean isAutoText()
    {
        return (flags & 0x10) == 16;
    }

    public byte getHAType()
    {
        return haType;
    }

    /**
     * TOP and BOTTOM reuse the byte values 1 and 3 of LEFT and RIGHT.
     */
    public static final byte LEFT = 1;
    public static final byte CENTER = 2;
    public static final byte RIGHT = 3;
    public static final byte JUSTIFY = 4;
    public static final byte TOP = 1;
    public static final byte BOTTOM = 3;
    public static final short TRANSPARENT = 1;
    public static final short OPAQUE = 2;
    public static final short HORIZONTAL = 0;
    public static final short UP90 = 90;
    public static final short DOWN180 = 180;
    public static final short DOWN = 90;
    /**
     * These single-bit masks match the bits the flag accessors test, from bit 0 to bit 7. Bits 8
     * to 10 hold the rotation values below, and SHLABPCT to SHOWLABEL are bits 11 to 14.
     */
    public static final short AUTOCOLOR = 1;
    public static final short SHOWKEY = 2;
    public static final short SHOWVALUE = 4;
    public static final short VERT = 8;
    public static final short AUTOTEXT = 16;
    public static final short GENERATED = 32;
    public static final short DELETED = 64;
    public static final short AUTOMODE = 128;
    /**
     * As a short, -1793 is 0xF8FF: every bit set except the rotation bits 8 to 10. It is the same
     * mask setRot applies.
     */
    public static final short DEFAULT = -1793;
    public static final short NOROTATION = 0;
    public static final short UPRIGHT = 256;
    public static final short ROT90COUNTERCLOCK = 512;
    public static final short ROT90CLOCK = 768;
    public static final short SHLABPCT = 2048;
    public static final short SHOWPCT = 4096;
    public static final short SHOWBUBSIZE = 8192;
    public static final short SHOWLABEL = 16384;
    public static final short OUTSIDE = 1;
    public static final short INSIDE = 2;
    public static final short CENTER1 = 3;
    public static final short AXIS = 4;
    public static final short ABOVE = 5;
    public static final short BELOW = 6;
    public static final short LEFT1 = 7;
    public static final short RIGHT1 = 8;
    public static final short AUTO = 9;
    public static final short MOVED = 10;
    byte haType;
    byte vaType;
    /**
     * color is kept exactly as given. colorIndex is a separate short, set explicitly or derived
     * from the worksheet.
     */
    int color;
    int x;
    int y;
    int width;
    int height;
    short bgMode;
    /**
     * Bit field shared by every is/set flag accessor and by setRot/getRot. Each setter changes
     * only its own bit or field and leaves the rest as they were.
     */
    short flags;
    short colorIndex;
    short dlp;
    short extraFlags;
}
