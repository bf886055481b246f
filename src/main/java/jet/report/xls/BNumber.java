/*
 * Writes and reads a number cell record with opcode 0x203. Its 14 data bytes are the 6 cell bytes
 * from Blank plus an 8-byte double.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BNumber
        extends Blank {
    double value;

    public void setValue(double v) {
        value = v;
    }

    public double getValue() {
        return value;
    }

    public int output(RandomAccessStream o) throws IOException {
        super.output(o);
        // NaN is written as one fixed bit pattern instead of the bits that doubleToLongBits gives
        // for it.
        if (Double.isNaN(value)) {
            writeLong(o, -276939487313920L);
        } else {
            writeLong(o, Double.doubleToLongBits(value));
        }
        return 4 + length; //4bytes(Header) + length
    }

    public BNumber(int row, int col, int ixfe, double value) {
        super(row, col, ixfe);
        // The 6 bytes of row, column and format index plus 8 bytes for the double.
        length = 6 + 8;
        this.value = value;
    }

    BNumber() {
    }

    public void input(RandomAccessStream in) throws IOException {
        super.row = readShort(in);
        super.col = readShort(in);
        super.ixfe = readShort(in);
        // Reads the fields in the same order that output writes them.
        value = Double.longBitsToDouble(readLong(in));
    }

    public final int opcode() {
        return 0x203;
    }
}
