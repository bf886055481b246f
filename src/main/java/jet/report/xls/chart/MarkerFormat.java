/*
 * Marker-format record holding foreground and background colours, a marker type, a flag word, two
 * colour indexes and a size, which together form a 20-byte body. Output and input share one field
 * order that differs from the declaration order, with the size placed last. One constructor takes
 * the colour indexes as given; the other looks both up in the worksheet from the colours. The
 * AUTOCOLOR, NOBACK and NOFORE flag bits each have an is and set pair.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class MarkerFormat extends Biff {
    /**
     * Shape codes stored in markerType.
     */
    public static final short NONE     = 0x00;
    public static final short SQUARE   = 0x01;
    public static final short DIAMOND  = 0x02;
    public static final short TRIANGLE = 0x03;
    public static final short X        = 0x04;
    public static final short STAR     = 0x05;
    public static final short DOWJONES = 0x06;
    public static final short DEVIATION= 0x07;
    public static final short CIRCLE   = 0x08;
    public static final short PLUSSIGN = 0x09;

    /**
     * Bits of markerFlags; e.g. AUTOCOLOR|NOBACK|NOFORE is 0x31.
     */
    public static final short AUTOCOLOR = 0x01;
    public static final short NOBACK   = 0x10;
    public static final short NOFORE = 0x20;
    
    int markerForeColor;
    int markerBackColor;
    int markerSize;
    short markerType;
    short markerFlags;
    short foreColorIndex;
    short backColorIndex;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeInt(os,markerForeColor);
        writeInt(os,markerBackColor);
        writeShort(os,markerType);
        writeShort(os,markerFlags);
        writeShort(os,foreColorIndex);
        writeShort(os,backColorIndex);
        // The size follows the four shorts here even though it is declared third, and input reads
        // it in the same last place.
        writeInt(os,markerSize);
        return length+4;
    }

    public MarkerFormat() {
    }

    public MarkerFormat(int markerForeColor,int markerBackColor,short markerType,
    						short markerFlags,short foreColorIndex,short backColorIndex,
    						int markerSize) {
    	this.markerForeColor = markerForeColor;
    	this.markerBackColor = markerBackColor;
        this.markerType      = markerType;
        this.markerFlags     = markerFlags;
        this.foreColorIndex  = foreColorIndex;
        this.backColorIndex	 = backColorIndex;
        this.markerSize = markerSize;
        // 4 + 4 + four shorts (8) + 4 = 20 bytes.
        this.length          = 20;
    }
    
    public MarkerFormat(int markerForeColor,int markerBackColor,short markerType,
    						short markerFlags,int markerSize,GlobalWorksheet ws) {
    	this.markerForeColor = markerForeColor;
    	this.markerBackColor = markerBackColor;
        this.markerType      = markerType;
        this.markerFlags     = markerFlags;
        // Each colour is mapped separately and then narrowed to short.
        this.foreColorIndex  = (short)ws.getColorIndex(markerForeColor);
        this.backColorIndex	 = (short)ws.getColorIndex(markerBackColor);
		this.markerSize = markerSize;
        this.length          = 20;
    }

    public boolean isAutoColor() {
		if((markerFlags&AUTOCOLOR)!=AUTOCOLOR) return false;
		return true;
	}

	public void setNofore(boolean b) {
		// Sets or clears only bit 0x20; e.g. 0x11 becomes 0x31 when true and 0x11 again when
		// false.
		markerFlags = (short)(b?markerFlags | NOFORE:markerFlags & ~NOFORE);
	}

	public boolean isNofore() {
		if((markerFlags&NOFORE)!=NOFORE) return false;
		return true;
	}

    public void input(RandomAccessStream is) throws IOException {
        markerForeColor = readInt(is);
        markerBackColor = readInt(is);
        markerType 		= readShort(is);
        markerFlags 	= readShort(is);
        foreColorIndex 	= readShort(is);
        backColorIndex  = readShort(is);
        markerSize 		= readInt(is);
    }

    public final int opcode() {
        return  0x1009;
    }
	public void setType(byte type) {
		// The byte widens to short, so a negative byte stays negative; the getter returns the
		// short.
		markerType = type;
	}
	public short getType() {
		return markerType;
	}
	public void setNoback(boolean b) {
		markerFlags = (short)(b?markerFlags | NOBACK:markerFlags & ~NOBACK);
	}
	public boolean isNoback() {
		if((markerFlags&NOBACK)!=NOBACK) return false;
		return true;
	}

	public void setAutoColor(boolean b) {
		markerFlags = (short)(b?markerFlags | AUTOCOLOR:markerFlags&~AUTOCOLOR);
	}
}
