package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** DELTA: the largest change that ends an iterative calculation. */
public class Delta extends Biff {
    double maxChange = 0.001;

    public Delta() {
        length = 8;
    }

    public void input(RandomAccessStream f) throws IOException {
        // The 8 bytes are the IEEE bits of the double, read and written as a long.
        maxChange = Double.longBitsToDouble(readLong(f));
    }

    public int output(RandomAccessStream f) throws IOException {
        super.output(f);
        writeLong(f, Double.doubleToLongBits(maxChange));
        return length + 4;
    }

    public final int opcode() { return DELTA; }
}
