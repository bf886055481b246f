/*
 * Record naming a font by a single short index, sent as a two-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Fontx extends Biff {
    short fontIndex;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,fontIndex);
        return length+4;
    }

    public Fontx() {
    }

    public Fontx(short index) {
        fontIndex = index;
        length    = 2;
    }

    public void input(RandomAccessStream is) throws IOException {
        // Reads the two bytes output writes; length stays as it was.
        fontIndex = readShort(is);
    }

    public final int opcode() {
        return 0x1026;
    }

}
