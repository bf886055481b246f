/*
 * Number-format record whose two-byte body is a single formatIndex short.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Ifmt extends Biff {

    short formatIndex;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,formatIndex);
        return length+4;
    }

    public Ifmt() {
    }

    public Ifmt(short formatIndex) {
        this.formatIndex = formatIndex;
        // The no-argument constructor does not assign length, and input reads only formatIndex.
        this.length      = 2;
    }

    public void input(RandomAccessStream is) throws IOException {
        formatIndex = readShort(is);
    }
    
    public final int opcode() {
        return 0x104e;
    }
}
