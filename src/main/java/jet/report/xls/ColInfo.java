package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * COLINFO: width (in 1/256 of a character), format and options of a range of columns.
 */
public class ColInfo extends Biff {
    short colFirst;
    short colLast;
    short width;
    short ixfe;
    short options;

    public ColInfo() {
        length = 12;
    }

    /**
     * Column numbers are zero-based and inclusive. Width is in 1/256 of a character, so 10
     * characters is 2560.
     */
    public ColInfo(short colFirst, short colLast, short width, short ixfe, short options) {
        this();
        this.colFirst = colFirst;
        this.colLast = colLast;
        this.width = width;
        this.ixfe = ixfe;
        this.options = options;
    }

    public void input(RandomAccessStream f) throws IOException {
        colFirst = readShort(f);
        colLast = readShort(f);
        width = readShort(f);
        ixfe = readShort(f);
        options = readShort(f);
        // Skips the reserved last field, which output writes as zero.
        readShort(f);
    }

    public int output(RandomAccessStream f) throws IOException {
        super.output(f);
        writeShort(f, colFirst);
        writeShort(f, colLast);
        writeShort(f, width);
        writeShort(f, ixfe);
        writeShort(f, options);
        writeShort(f, (short) 0);
        // The body plus the 4-byte record header, which makes 16 bytes.
        return length + 4;
    }

    public final int opcode() { return COLINFO; }
}
