/*
 * Reads and writes a record with opcode 43 holding one short flag; input fills gridlines from the
 * stream, and output calls the inherited output first, then writes the flag, returning 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PrintGridlines extends Biff {

    short gridlines;                    // 1 = print gridlines; 0 = not

    public PrintGridlines() {
        length = 2;
    }

    public final int opcode() {
        return 43;
    }

    public void input(RandomAccessStream is) throws IOException {
        gridlines = readShort(is);
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os, gridlines);
        return length + 4;
    }
}
