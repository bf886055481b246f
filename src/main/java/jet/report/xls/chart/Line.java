/*
 * Chart-line record holding one short of flags whose STACKED, F100 and HASSHADOW bits are tested
 * and toggled one at a time; the body is that single two-byte word.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Line extends Biff {
    /**
     * Bits combine, so STACKED|F100|HASSHADOW gives 7.
     */
    public static final short STACKED    = 1;
    public static final short F100       = 2;
    public static final short HASSHADOW  = 4;

    short lineFlags;

	public boolean isHasShadow() {
		if((lineFlags&HASSHADOW)!=HASSHADOW) return false;
		return true;
	}

	public int output(RandomAccessStream os) throws IOException {
        super.output (os);
        writeShort(os,lineFlags);
        return length+4;
    }

	public boolean isStacked() {
		if((lineFlags&STACKED)!=STACKED) return false;
		return true;
	}

	public boolean isF100() {
		if((lineFlags&F100)!=F100) return false;
		return true;
	}

	public Line() {
    }

    public Line(short lineFlags) {
        this.lineFlags = lineFlags;
        this.length    = 2;
    }

    public void input(RandomAccessStream is) throws IOException {
        // Reads only lineFlags; length is not changed.
        lineFlags = readShort(is);
    }

    public final int opcode() {
        return 0x1018;
    }

	public void setHasShadow(boolean b) {
		// Sets or clears only the HASSHADOW bit; e.g. lineFlags 3 becomes 7 when true and 3 again
		// when false.
		lineFlags = (short)(b?lineFlags|HASSHADOW:lineFlags&~HASSHADOW);
	}
	public void setStacked(boolean b){
		lineFlags = (short)(b?lineFlags|STACKED:lineFlags&~STACKED);
	}
	public void setF100(boolean b) {
		lineFlags = (short)(b?lineFlags|F100:lineFlags&~F100);
	}
}
