package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The RefMode record stores whether Excel is in A1 or R1C1 mode.
 */

public class RefMode extends Biff {

    short refMode;

    /**
     * 1 selects A1 and 0 selects R1C1, not the reverse.
     */
    public static final short USE_A1_MODE   = 1;
    public static final short USE_R1C1_MODE = 0;

    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	writeShort(output, refMode);
	return length + 4;
    }

    /** Constructor. */
    public RefMode() {
	length = 2;
    }

    public void input(RandomAccessStream input)
        throws IOException
    {
        // Reads only the 2-byte body written by output.
        refMode = readShort(input);
    }

    /**
     * BIFF record id 0x0F.
     */
    public final int opcode() { return 15; }
}
