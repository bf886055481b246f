package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DIMENSIONS: the used range of a sheet. A worksheet keeps its first and last used row and
 * column (inclusive) and writes one past the last; a range given to the constructor is written
 * as it stands.
 */
public class Dimensions extends Biff {
    int rowFirst;
    /**
     * A last of -1 with a first of 0 means nothing is used yet; output then writes 0 to 0.
     */
    int rowLast = -1;
    int colFirst;
    int colLast = -1;
    private boolean inclusive = true;

    public Dimensions() {
        length = 14;
    }

    public Dimensions(int rowFirst, int rowLast, short colFirst, short colLast) {
        this();
        this.rowFirst = rowFirst;
        this.rowLast = rowLast;
        this.colFirst = colFirst;
        this.colLast = colLast;
        inclusive = false;
    }

    public void input(RandomAccessStream f) throws IOException {
        rowFirst = readInt(f);
        // The file holds one past the last, and subtracting one makes the range inclusive, like a
        // worksheet's.
        rowLast = readInt(f) - 1;
        colFirst = readShort(f);
        colLast = readShort(f) - 1;
        readShort(f);
        inclusive = true;
    }

    public int output(RandomAccessStream f) throws IOException {
        super.output(f);
        int add = inclusive ? 1 : 0;
        writeInt(f, rowFirst);
        // Rows 0 to 9 write 0 and 10; the max keeps the last from falling below the first.
        writeInt(f, Math.max(rowLast + add, rowFirst));
        writeShort(f, (short) colFirst);
        writeShort(f, (short) Math.max(colLast + add, colFirst));
        writeShort(f, (short) 0);
        return length + 4;
    }

    public final int opcode() { return DIMENSIONS; }
}
