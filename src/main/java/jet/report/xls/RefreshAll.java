package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The refreshAll record is used to define whether all queries should be run
 * after opening the current workbook.
 */

public class RefreshAll extends Biff {

    short refreshFlag;

    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	writeShort(output, refreshFlag);
	return length + 4;
    }

    /** Constructor. */
    public RefreshAll() {
	// The body is only the 2-byte refreshFlag.
	length = 2;
    }

    /**
     * BIFF record id 0x1B7.
     */
    public final int opcode() { return 439; }
}
