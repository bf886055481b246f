/*
 * Base for binary records: each record is a 4-byte header, opcode then body length as
 * little-endian shorts, followed by the body. Subclasses set length and return their opcode. Their
 * output calls this output first for the header, then writes exactly length body bytes and returns
 * 4 + length. The protected helpers read and write the little-endian numbers the bodies use, and
 * the constants name numeric identifiers used as opcodes.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import util.RandomAccessStream;

public abstract class Biff implements DataConstants {

    public Biff() {
    }

    /**
     * By default reads nothing and leaves the stream position unchanged; record types with a body
     * override it.
     */
    public void input(RandomAccessStream file) throws IOException {
    }

    /**
     * Writes only the header, yet the count returned already includes the body the subclass still
     * has to write. For example, length 6 returns 10.
     */
    public int output(RandomAccessStream file) throws IOException {
        writeShort(file, (short) opcode());
        writeShort(file, (short) length);
        return 4 + length;
    }

    public abstract int opcode();

    /**
     * Full record size including the header; it is right only once length has been set.
     */
    public int getLength() {
        return 4 + length;
    }

    /**
     * Encodes text with the named charset, or the platform default when that name is unsupported,
     * then keeps only the first 255 bytes. So a 300-byte result becomes 255; the cap counts bytes,
     * not characters.
     */
    byte[] encodeBytes(String text, String encode_) {
        byte bytes[];
        try {
            bytes = text.getBytes(encode_);
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        if (bytes.length > 255) {
            byte b[] = new byte[255];
            System.arraycopy(bytes, 0, b, 0, 255);
            bytes = b;
        }
        return bytes;
    }

    /**
     * Low byte first: 0x01020304 goes out as 04 03 02 01. The unsigned shift plus mask gives the
     * plain two's-complement bytes for negative values, so -1 writes four 0xff.
     */
    protected void writeInt(RandomAccessStream file, int integer)
        throws IOException {
        file.writeByte((byte) (integer & 0xff));
        file.writeByte((byte) (integer >>> 8 & 0xff));
        file.writeByte((byte) (integer >>> 16 & 0xff));
        file.writeByte((byte) (integer >>> 24 & 0xff));
    }

    /**
     * The same little-endian order over eight bytes. Each value is shifted as a long and cast to
     * int only afterwards, so the upper 32 bits reach their bytes.
     */
    protected void writeLong(RandomAccessStream file, long integer)
        throws IOException {
        file.writeByte((byte) ((int) integer & 0xff));
        file.writeByte((byte) ((int) (integer >>> 8) & 0xff));
        file.writeByte((byte) ((int) (integer >>> 16) & 0xff));
        file.writeByte((byte) ((int) (integer >>> 24) & 0xff));
        file.writeByte((byte) ((int) (integer >>> 32) & 0xff));
        file.writeByte((byte) ((int) (integer >>> 40) & 0xff));
        file.writeByte((byte) ((int) (integer >>> 48) & 0xff));
        file.writeByte((byte) ((int) (integer >>> 56) & 0xff));
    }

    /**
     * The short widens to int with sign extension before the shift, and the mask strips it, so -2
     * (0xfffe) writes FE FF.
     */
    protected void writeShort(RandomAccessStream file, short integer)
        throws IOException {
        file.writeByte((byte) (integer & 0xff));
        file.writeByte((byte) (integer >>> 8 & 0xff));
    }

    /**
     * Keeps only the low 16 bits: 70000 (0x11170) writes 70 11, and the top bit is dropped.
     */
    protected void writeShort(RandomAccessStream file, int integer)
        throws IOException {
        file.writeByte((byte) (integer & 0xff));
        file.writeByte((byte) (integer >>> 8 & 0xff));
    }

    /**
     * Reverses writeInt. Each byte is masked to 0..255 before shifting so sign bits do not spread,
     * and a top byte of 0x80 or more gives a negative int.
     */
    protected int readInt(RandomAccessStream file) throws IOException {
        return (file.readByte() & 0xff) + ((file.readByte() & 0xff) << 8) + ((file.readByte() & 0xff) << 16) + ((file.readByte() & 0xff) << 24);
    }

    /**
     * Each byte is widened to long before shifting; an int shifted by 32 or more would use the
     * distance modulo 32 and land in the wrong place.
     */
    protected long readLong(RandomAccessStream file) throws IOException {
        return (long) (file.readByte() & 0xff) + ((long) (file.readByte() & 0xff) << 8) + ((long) (file.readByte() & 0xff) << 16) + ((long) (file.readByte() & 0xff) << 24) + ((long) (file.readByte() & 0xff) << 32) + ((long) (file.readByte() & 0xff) << 40) + ((long) (file.readByte() & 0xff) << 48) + ((long) (file.readByte() & 0xff) << 56);
    }

    /**
     * Builds the 16-bit value low byte first, then casts to short, so FF FF reads as -1 and 00 80
     * as -32768.
     */
    protected short readShort(RandomAccessStream file) throws IOException {
        return (short) (((short) file.readByte() & 0xff) + (((short) file.readByte() & 0xff) << 8));
    }

    /**
     * These values are what output writes as the opcode. FOOTER and FTCMO share 21, so that number
     * alone does not tell which one is meant.
     */
    public static final int FTEND = 0;
    public static final int FORMULA = 6;
    public static final int FTCF = 7;
    public static final int FTPIOGRBIT = 8;
    public static final int EOF = 10;
    public static final int CALCCOUNT = 12;
    public static final int CALCMODE = 13;
    public static final int PRECISION = 14;
    public static final int REFMODE = 15;
    public static final int DELTA = 16;
    public static final int ITERATION = 17;
    public static final int PROTECT = 18;
    public static final int PASSWORD = 19;
    public static final int HEADER = 20;
    public static final int FOOTER = 21;
    public static final int FTCMO = 21;
    public static final int EXTERNCOUNT = 22;
    public static final int EXTERNSHEET = 23;
    public static final int NAME = 24;
    public static final int WINDOWPROTECT = 25;
    public static final int VERTICALPAGEBREAKS = 26;
    public static final int HORIZONTALPAGEBREAKS = 27;
    public static final int NOTE = 28;
    public static final int SELECTION = 29;
    public static final int DATE1904 = 34;
    public static final int LEFTMARGIN = 38;
    public static final int RIGHTMARGIN = 39;
    public static final int TOPMARGIN = 40;
    public static final int BOTTOMMARGIN = 41;
    public static final int PRINTHEADERS = 42;
    public static final int PRINTGRIDLINES = 43;
    public static final int FILEPASS = 47;
    public static final int BFONT = 49;
    public static final int UNKNOWN = 51;
    public static final int CONTINUE = 60;
    public static final int WINDOW1 = 61;
    public static final int BACKUP = 64;
    public static final int PANE = 65;
    public static final int CODEPAGE = 66;
    public static final int PLS = 77;
    public static final int DCON = 80;
    public static final int DCONREF = 81;
    public static final int DCONNAME = 82;
    public static final int DEFCOLWIDTH = 85;
    public static final int WRITEACCESS = 92;
    public static final int OBJ = 93;
    public static final int SAVERECALC = 95;
    public static final int COLINFO = 125;
    public static final int RK = 126;
    public static final int GUTS = 128;
    public static final int WSBOOL = 129;
    public static final int GRIDSET = 130;
    public static final int HCENTER = 131;
    public static final int VCENTER = 132;
    public static final int BOUNDSHEET = 133;
    public static final int COUNTRY = 140;
    public static final int HIDEOBJ = 141;
    public static final int PALETTE = 146;
    public static final int FNGROUPCOUNT = 156;
    public static final int SCL = 160;
    public static final int SETUP = 161;
    public static final int MMS = 193;
    public static final int DBCELL = 215;
    public static final int BOOKBOOL = 218;
    public static final int XF = 224;
    public static final int INTERFACEHDR = 225;
    public static final int INTERFACEEND = 226;
    public static final int MERGECELLS = 229;
    public static final int MSODRAWINGGROUP = 235;
    public static final int MSODRAWING = 236;
    public static final int MSODRAWINGSELECTION = 237;
    public static final int MSODRAWINGUNKNOWN = 239;
    public static final int SST = 252;
    public static final int LABELSST = 253;
    public static final int EXTSST = 255;
    public static final int TABID = 317;
    public static final int USESELFS = 352;
    public static final int DSF = 353;
    public static final int SUPBOOK = 430;
    public static final int PROT4REV = 431;
    public static final int REFRESHALL = 439;
    public static final int HLINK = 440;
    public static final int PROT4REVPASS = 444;
    public static final int UNKNOWN10 = 449;
    public static final int DIMENSIONS = 512;
    public static final int BLANK = 513;
    public static final int INTEGER = 514;
    public static final int NUMBER = 515;
    public static final int LABEL = 516;
    public static final int BOOLERR = 517;
    public static final int STRING = 519;
    public static final int ROW = 520;
    public static final int INDEX = 523;
    public static final int DEFROWHEIGHT = 549;
    public static final int TABLE = 566;
    public static final int WINDOW2 = 574;
    public static final int STYLE = 659;
    public static final int FORMAT = 1054;
    public static final int BOF = 2057;
    public static final int UNKNOWN2 = 2128;
    public static final int UNKNOWN3 = 2130;
    public static final int UNKNOWN4 = 2131;
    public static final int UNKNOWN5 = 2134;
    public static final int UNKNOWN6 = 2129;
    public static final int UNKNOWN7 = 2132;
    public static final int UNKNOWN8 = 2133;
    public static final int UNKNOWN9 = 2135;
    public static final int UNITS = 4097;
    public static final int CHART = 4098;
    public static final int SERIES = 4099;
    public static final int DATAFORMAT = 4102;
    public static final int LINEFORMAT = 4103;
    public static final int MARKERFORMAT = 4105;
    public static final int AREAFORMAT = 4106;
    public static final int PIEFORMAT = 4107;
    public static final int ATTACHEDLABEL = 4108;
    public static final int SERIESTEXT = 4109;
    public static final int CHARTFORMAT = 4116;
    public static final int LEGEND = 4117;
    public static final int BAR = 4119;
    public static final int LINE = 4120;
    public static final int PIE = 4121;
    public static final int AREA = 4122;
    public static final int SCATTER = 4123;
    public static final int CHARTLINE = 4124;
    public static final int AXIS = 4125;
    public static final int TICK = 4126;
    public static final int VALUERANGE = 4127;
    public static final int CATERRANGE = 4128;
    public static final int AXISLINEFORMAT = 4129;
    public static final int DEFTEXT = 4132;
    public static final int TEXT = 4133;
    public static final int FONTX = 4134;
    public static final int OBJECTLINK = 4135;
    public static final int FRAME = 4146;
    public static final int BEGIN = 4147;
    public static final int END = 4148;
    public static final int PLOTAREA = 4149;
    public static final int CHART3D = 4154;
    public static final int DROPBAR = 4157;
    public static final int RADAR = 4158;
    public static final int SURFACE = 4159;
    public static final int RADARAREA = 4160;
    public static final int AXISPARENT = 4161;
    public static final int LEGENDDXN = 4163;
    public static final int SHTPROPS = 4164;
    public static final int SERTOCRT = 4165;
    public static final int AXESUSED = 4166;
    public static final int IFMT = 4174;
    public static final int POS = 4175;
    public static final int AI = 4177;
    public static final int SERFORMAT = 4189;
    public static final int UNKNOWN1 = 4191;
    public static final int FBI = 4192;
    public static final int BOPPOP = 4193;
    public static final int AXCEXT = 4194;
    public static final int PLOTGROWTH = 4196;
    public static final int SIINDEX = 4197;
    public static final int GELFRAME = 4198;
    /**
     * Body length in bytes, excluding the 4-byte header. Subclasses set it, and output and
     * getLength both depend on it.
     */
    protected int length;
}
