package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The Protect record is used to determine if the current sheet or workbook
 * is protected.
 */

public class Protect extends Biff {

    /** protectFlag 0 = no protection, protectFlag 1 = protected */
    short protectFlag;

    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	writeShort(output, protectFlag);
	return length + 4;
    }

    /** Constructor. */
    public Protect() {
	// The body is only the 2-byte protectFlag.
	length = 2;
    }

    /**
     * BIFF record id 0x12.
     */
    public final int opcode() { return 18; }
}
