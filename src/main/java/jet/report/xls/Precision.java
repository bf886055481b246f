/*
 * Writes a record with opcode 14 whose two-byte body is the precision flag; output returns length
 * plus 4, which is 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Precision extends Biff {

    short precision;                    // 1 = full; 0 = as displayed

    public Precision() {
        length = 2;
    }

    public final int opcode() {
        return 14;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os, precision);
        return length + 4;
    }
}
