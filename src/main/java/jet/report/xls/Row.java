package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The Row class defines a row in the Excel XLS file format.
 */
public class Row extends Biff
{
    /** Constants. */
    public static final int COLLAPSED   = 0x0010;
    public static final int DYZERO      = 0x0020;
    public static final int UNSYNCED    = 0x0040;
    public static final int GHOSTDIRTY  = 0x0080;
    public static final int EXASC       = 0x1000;
    public static final int EXDSC       = 0x2000;
    public static final int OUTLEVEL    = 0x0007;

    public static final int DEFAULT = -1;

    /** The row index. */
    int rowIndex;
    /** The first column. */
    short firstCol;
    /** The last column. */
    short lastCol;
    /** The height. */
    short  height;
    /** The format index. */
    short formatIndex;
    /** The row options. */
    short rowOptions;
    /** The extra options. */
    short extraOptions;

    /** Extra ascent flag. */
    public void setExAsc(boolean exasc) {
	// Bit operations yield int, so the cast back to short is needed. EXASC and EXDSC both fit in
	// 16 bits.
	extraOptions = (short)(exasc ? (extraOptions | EXASC) : (extraOptions & ~EXASC));
    }

    /** Extra ascent flag. */
    public boolean getExAsc() {
	if ((extraOptions & EXASC) == EXASC)
	    return true;
	else
	    return false;
    }

    /** True ghost dirty. */
    public void setGhostDirty(boolean ghost) {
	rowOptions = (short)(ghost ? (rowOptions | GHOSTDIRTY) : (rowOptions & ~GHOSTDIRTY));
    }

    /** True ghost dirty. */
    public boolean getGhostDirty() {
	if ((rowOptions & GHOSTDIRTY) == GHOSTDIRTY)
	    return true;
	else
	    return false;
    }

    /** Writes the row data to the output stream.  */
    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	writeShort(output, rowIndex);
	writeShort(output, firstCol);
	writeShort(output, lastCol);
	writeShort(output, height);
	writeShort(output, formatIndex);
	// Reserved word, always written as zero. input reads it and drops it.
	writeShort(output, (short)0);
	writeShort(output, rowOptions);
	writeShort(output, extraOptions);
	return length + 4;
    }

    /** Constructor. */
    public Row(int rowIndex, short firstCol, short lastCol,
	  short height, short formatIndex, short rowOptions, short extraOptions) {
	// Eight 2-byte fields make the 16-byte body.
	length = 16;

	this.rowIndex = rowIndex;
	this.firstCol = firstCol;
	this.lastCol = lastCol;
	this.height = height;
	this.formatIndex = formatIndex;
	this.rowOptions = rowOptions;
	this.extraOptions = extraOptions;
    }

    /** Base Constructor. */
    public Row() {}

    /** Extra descent flag. */
    public void setExDsc(boolean exdsc) {
	extraOptions = (short)(exdsc ? (extraOptions | EXDSC) : (extraOptions & ~EXDSC));
    }

    /** Extra descent flag. */
    public boolean getExDsc() {
	if ((extraOptions & EXDSC) == EXDSC)
	    return true;
	else
	    return false;
    }

    public void input(RandomAccessStream input) throws IOException
    {
	// Must read in the same order that output writes.
	rowIndex = readShort(input);
	firstCol = readShort(input);
	lastCol = readShort(input);
	height = readShort(input);
	formatIndex = readShort(input);
	readShort(input);
	rowOptions = readShort(input);
	extraOptions = readShort(input);
    }

    /**
     * BIFF record id 0x208.
     */
    public final int opcode() { return 520; }
    void setHeight(short v)
    {
	height = v;
    }

    /** Row is collapsed. */
    public void setCollapsed(boolean collapsed) {
	rowOptions = (short)(collapsed ? (rowOptions | COLLAPSED) : (rowOptions & ~COLLAPSED));
    }

    /** Row is collapsed. */
    public boolean getCollapsed() {
	if ((rowOptions & COLLAPSED) == COLLAPSED)
	    return true;
	else
	    return false;
    }

    /** Font/row height not synced. */
    public void setUnsynced(boolean synced) {
	// Despite the parameter name, true sets the UNSYNCED bit.
	rowOptions = (short)(synced ? (rowOptions | UNSYNCED) : (rowOptions & ~UNSYNCED));
    }

    /** Font/row height not synced. */
    public boolean getUnsynced() {
	if ((rowOptions & UNSYNCED) == UNSYNCED)
	    return true;
	else
	    return false;
    }

    /** OutlineLevel of row. */
    public int getOutlineLevel() {
	// The outline level is the low three bits, 0 to 7. For example, rowOptions 0x0012 gives level
	// 2 with COLLAPSED set.
	return rowOptions & OUTLEVEL;
    }

    /** Row is hidden. */
    public void setDyZero(boolean dyzero) {
	// DYZERO marks a hidden row.
	rowOptions = (short)(dyzero ? (rowOptions | DYZERO) : (rowOptions & ~DYZERO));
    }

    /** Row is hidden. */
    public boolean getDyZero() {
	if ((rowOptions & DYZERO) == DYZERO)
	    return true;
	else
	    return false;
    }
}
