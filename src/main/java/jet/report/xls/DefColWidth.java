package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** DEFCOLWIDTH: the default width of the columns, in characters. */
public class DefColWidth extends Biff {
    /**
     * Whole characters, unlike the 1/256 units of COLINFO.
     */
    short width;

    public DefColWidth() {
        length = 2;
    }

    public void input(RandomAccessStream f) throws IOException {
        width = readShort(f);
    }

    public int output(RandomAccessStream f) throws IOException {
        super.output(f);
        // The record body is this one short, which is why length is 2.
        writeShort(f, width);
        return length + 4;
    }

    public final int opcode() { return DEFCOLWIDTH; }
}
