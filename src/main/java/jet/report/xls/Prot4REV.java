package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The Prot4Rev record is used to define whether the current sheet in a
 * shared workbook is protected.  This record is only applied to shared
 * workbooks.
 */

public class Prot4REV extends Biff {

    short protectedFlag;

    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	writeShort(output, protectedFlag);
	// Returns the full record size: the 2-byte body plus the 4 header bytes of opcode and length.
	return length + 4;
    }

    /** Constructor. */
    public Prot4REV() {
	length = 2;
    }

    /**
     * BIFF record id 0x1AF.
     */
    public final int opcode() { return 431; }
}
