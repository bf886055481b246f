/*
 * Holds a chart-format record body of four zeroed 32-bit words followed by two 16-bit flag words,
 * written by output and read by input in the same order. Only bit 0 of flags is given meaning
 * here, through isVaried and setVaried.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ChartFormat extends Biff {
    public static final short VARIED = 1;
    public static final short MONOCHROIC = 0;
    short               flags;
    short               extraFlags;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        // The four reserved ints are always written as zero, and input reads and discards the same
        // four.
        writeInt(os,0);
        writeInt(os,0);
        writeInt(os,0);
        writeInt(os,0);
        writeShort(os,flags);
        writeShort(os,extraFlags);
        return length+4;
    }

    public boolean isVaried() {
		if((flags&VARIED)!=VARIED) return false;
		return true;
	}

    public ChartFormat() {
    }

    public ChartFormat(short flags, short extraFlags) {
        this.flags      = flags;
        this.extraFlags = extraFlags;
        this.length     = 20;
    }

    public void input(RandomAccessStream is) throws IOException {
        readInt(is);
        readInt(is);
        readInt(is);
        readInt(is);
        flags = readShort(is);
        extraFlags = readShort(is);
    }

    public final int opcode() {
        return 0x1014;
    }
    
    public void setVaried(boolean b){
    	// Sets or clears only bit 0; e.g. flags 0x0002 becomes 0x0003 when true, and 0x0003
    	// becomes 0x0002 when false, with the cast trimming the int result back to a short.
    	flags = (short)(b?(flags|VARIED):(flags&~VARIED));
    }
    
}
