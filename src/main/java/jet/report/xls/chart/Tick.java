/*
 * Holds one chart tick record with a fixed 30-byte body: three tick bytes, a background mode, a
 * color, a flag word, colorIndex and a separate rotation short. output writes four zero ints after
 * color; input reads and drops them, so no field keeps them. Flag bits 0, 1 and 5 are single
 * switches, and bits 2 to 4 form a rotation field read and written by getRot and setRot.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class Tick extends Biff
{

    public Tick()
    {
    }

    public Tick(byte tickMajor, byte tickMinor, byte tlt, byte bgMode, int color, short flags, 
            short colorIndex, short rotation)
    {
        this.tickMajor = tickMajor;
        this.tickMinor = tickMinor;
        this.tlt = tlt;
        this.bgMode = bgMode;
        this.color = color;
        this.flags = flags;
        this.colorIndex = colorIndex;
        this.rotation = rotation;
        length = 30;
    }

    /**
     * colorIndex is derived from worksheet.getColorIndex(color), so worksheet must not be null.
     * rotation stays 0.
     */
    public Tick(byte tickMajor, byte tickMinor, byte tlt, byte bgMode, int color, short flags, 
            GlobalWorksheet worksheet)
    {
        this.tickMajor = tickMajor;
        this.tickMinor = tickMinor;
        this.tlt = tlt;
        this.bgMode = bgMode;
        this.color = color;
        this.flags = flags;
        colorIndex = (short)worksheet.getColorIndex(color);
        length = 30;
    }

    public byte getTlt()
    {
        return tlt;
    }

    public void setAutoRot(boolean flag)
    {
        flags = (short)(flag ? flags | 0x20 : flags & 0xffffffdf);
    }

    /**
     * rot is ORed in unmasked, so it must lie within 0x1c, as UPRIGHT 4, ROT90COUNTERCLOCK 8 and
     * ROT90CLOCK 12 do. The mask clears bits 2 to 4 first. Example: flags 0x0027 with rot 8
     * becomes 0x0023, then 0x002B.
     */
    public void setRot(short rot)
    {
        flags &= 0xffffffe3;
        flags |= rot;
    }

    /**
     * The masked bits are returned unshifted, so the result is comparable with the rotation
     * constants.
     */
    public short getRot()
    {
        return (short)(flags & 0x1c);
    }

    public boolean isAutoRot()
    {
        return (flags & 0x20) == 32;
    }

    /**
     * Four bytes, color, four zero ints and three shorts make 4+4+16+6 = 30 bytes, matching
     * length. input reads the same sequence.
     */
    public int output(RandomAccessStream stream)
        throws IOException
    {
        super.output(stream);
        stream.writeByte(tickMajor);
        stream.writeByte(tickMinor);
        stream.writeByte(tlt);
        stream.writeByte(bgMode);
        writeInt(stream, color);
        writeInt(stream, 0);
        writeInt(stream, 0);
        writeInt(stream, 0);
        writeInt(stream, 0);
        writeShort(stream, flags);
        writeShort(stream, colorIndex);
        writeShort(stream, rotation);
        return length + 4;
    }

    public void setTickMinor(byte tickMinor)
    {
        this.tickMinor = tickMinor;
    }

    public byte getTickMinor()
    {
        return tickMinor;
    }

    public boolean isAutoColor()
    {
        return (flags & 1) == 1;
    }

    /**
     * rotation is a separate short written after colorIndex. It is independent of the rotation
     * bits in flags.
     */
    public void setRotation(short rotation)
    {
        this.rotation = rotation;
    }

    public short getRotation()
    {
        return rotation;
    }

    public void input(RandomAccessStream stream)
        throws IOException
    {
        tickMajor = stream.readByte();
        tickMinor = stream.readByte();
        tlt = stream.readByte();
        bgMode = stream.readByte();
        color = readInt(stream);
        readInt(stream);
        readInt(stream);
        readInt(stream);
        readInt(stream);
        flags = readShort(stream);
        colorIndex = readShort(stream);
        rotation = readShort(stream);
    }

    public void setAutoBg(boolean flag)
    {
        flags = (short)(flag ? flags | 2 : flags & 0xfffffffd);
    }

    public final int opcode()
    {
        return 4126;
    }

    public boolean isAutoBg()
    {
        return (flags & 2) == 2;
    }

    public void setBgMode(byte bgMode)
    {
        this.bgMode = bgMode;
    }

    public byte getBgMode()
    {
        return bgMode;
    }

    public void setTickMajor(byte tickMajor)
    {
        this.tickMajor = tickMajor;
    }

    public byte getTickMajor()
    {
        return tickMajor;
    }

    public void setAutoColor(boolean flag)
    {
        flags = (short)(flag ? flags | 1 : flags & 0xfffffffe);
    }

    public void setTlt(byte tlt)
    {
        this.tlt = tlt;
    }

    public static final byte NONE = 0;
    public static final byte INSIDE = 1;
    public static final byte OUTSIDE = 2;
    public static final byte CROSS = 3;
    public static final byte SHOWNONE = 0;
    public static final byte LOWAREA = 1;
    public static final byte HIGHAREA = 2;
    public static final byte NEXTAXIS = 3;
    public static final byte TRANSPARENT = 1;
    public static final byte OPAQUE = 2;
    public static final short AUTOCOLOR = 1;
    public static final short AUTOBG = 2;
    /**
     * As a short, -29 is 0xFFE3: every bit set except bits 2 to 4. It is the same mask setRot
     * applies.
     */
    public static final short DEFAULT = -29;
    public static final short NOROTATION = 0;
    public static final short UPRIGHT = 4;
    public static final short ROT90COUNTERCLOCK = 8;
    public static final short ROT90CLOCK = 12;
    public static final short AUTOROT = 32;
    byte tickMajor;
    byte tickMinor;
    byte tlt;
    byte bgMode;
    int color;
    short flags;
    short colorIndex;
    short rotation;
}
