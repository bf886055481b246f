/*
 * Chart-line record whose two-byte body is a single lineType code, one of DROPLINE, HILOLINE or
 * SERIESLINE, read and set through getId and setId.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ChartLine extends Biff {
    public static final short DROPLINE   = 0;
    public static final short HILOLINE   = 1;
    public static final short SERIESLINE = 2;
    short lineType;

    public short getId() {
    	return lineType;
    }
    public void setId(short i) {
    	lineType = i;
    }
    
    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,lineType);
        return length+4;
    }

    public ChartLine() {
    }

    public ChartLine(short lineType) {
        // Two bytes, matching the single short that output writes.
        this.lineType = lineType;
        this.length   = 2;
    }

    public void input(RandomAccessStream is) throws IOException {
        // Only lineType is replaced; length keeps whatever value it had.
        lineType = readShort(is);
    }

    public final int opcode() {
        return 0x101c;
    }

}
