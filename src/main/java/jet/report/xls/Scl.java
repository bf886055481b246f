package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The Scl record stores the zoom magnification of the Workbook window.
 */

public class Scl extends Biff {

    /**
     * numerator of the zoom magnification expressed as a fraction
     */
    short numerator;

    /** denominator of the zoom magnification fraction */
    short denominator;

    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	// Zoom is numerator / denominator, so 3 and 2 mean 150%. Nothing here rejects a zero
	// denominator.
	writeShort(output, numerator);
	writeShort(output, denominator);
	return length + 4;
    }

    /** Base Constructor. */
    public Scl() {
    }

    /**
     * Constructor. 
     * @param numerator zoom magnification expressed as fraction
     * @param denominator denominator of the fraction
     */
    public Scl(short numerator, short denominator) {
	// The body is the two 2-byte fields.
	length = 4;
	this.numerator = numerator;
	this.denominator = denominator;
    }

    public void input(RandomAccessStream input) throws IOException
    {
        numerator = readShort(input);
        denominator = readShort(input);
    }

    /**
     * BIFF record id 0xA0.
     */
    public final int opcode() { return 160; }
}
