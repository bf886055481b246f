package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The SaveRecalc record stores whether the current workbook should be
 * recalculated upon opening in a viewer.
 */

public class SaveRecalc extends Biff {

    short recalcMode;

    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	writeShort(output, recalcMode);
	return length + 4;
    }

    public SaveRecalc() {
	// The body is only the 2-byte recalcMode.
	length = 2;
    }

    public void input(RandomAccessStream input)
        throws IOException
    {
        // Reads only the 2-byte body.
        recalcMode = readShort(input);
    }

    /**
     * BIFF record id 0x5F.
     */
    public final int opcode() { return 95; }
}
