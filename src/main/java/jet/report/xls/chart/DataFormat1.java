/*
 * Data-format record of four shorts (source type, source index, format index and flags) that
 * output writes and input reads in the same order, giving an 8-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class DataFormat1 extends Biff {
    public static final short ENTIRESERIES = -1;
    public static final short AUTOFORMAT   = 1;

    short                     sourceType;
    short                     sourceIndex;
    short                     formatIndex;
    short                     flags;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,sourceType);
        writeShort(os,sourceIndex);
        writeShort(os,formatIndex);
        writeShort(os,flags);
        return length+4;
    }

    public DataFormat1() {
    }

    public DataFormat1(short sourceType, short sourceIndex, short formatIndex, short flags) {
        this.sourceType  = sourceType;
        this.sourceIndex = sourceIndex;
        this.formatIndex = formatIndex;
        this.flags       = flags;
        // Four shorts at two bytes each make 8; the no-argument constructor does not assign
        // length, so it relies on being filled some other way.
        this.length      = 8;
    }

    public boolean isAutoFormat() {
		// True only when bit 0 is set, whatever the other bits hold; e.g. flags 0x0003 gives true
		// and 0x0002 gives false.
		if((flags&AUTOFORMAT)!=AUTOFORMAT) return false;
		return true;
	}

    public void input(RandomAccessStream is) throws IOException {
        sourceType  = readShort(is);
        sourceIndex = readShort(is);
        formatIndex = readShort(is);
        flags       = readShort(is);
    }

    public final int opcode() {
        return 0x1006;
    }

}
