/*
 * Drop-bar record whose two-byte body is the gap value, 150 unless set or read otherwise.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class DropBar extends Biff {
    short gap = 150;

    public short getGap() {
        return gap;
    }

    public void setGap(short gap) {
        this.gap = gap;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,gap);
        return length+4;
    }

    public DropBar() {
        // The no-argument constructor sets length, so a new DropBar can be written at once with
        // the default gap.
        this.length = 2;
    }

    public void input(RandomAccessStream is) throws IOException {
        gap = readShort(is);
    }

    public final int opcode() {
        return 0x103d;
    }
}
