package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The Selection record defines the active cell position and selected range in
 * the current sheet.
 */
public class Selection extends Biff {

    /** Constants. */
    public static final byte BOTTOMRIGHT = 0;
    public static final byte TOPRIGHT = 1;
    public static final byte BOTTOMLEFT = 2;
    public static final byte TOPLEFT = 3;

    /**
     * Without splits, the only pane is the top-left one.
     */
    public static final byte NOSPLITS  = TOPLEFT;

    /** pane = BOTTOMRIGHT, TOPRIGHT, BOTTOMLEFT, TOPLEFT */
    byte pane;

    /** activeRow = activeCell's row */
    short activeRow;

    /** activeCol = activeColumn */
    short activeCol;

    /** the index of cell reference array */
    short activeRef;

    /** number of references in rgCellRef array */
    short cellRefCount;

    /** The list of cell reference ranges */
    byte []cellRefs ;

    public int output(RandomAccessStream output) throws IOException {
	super.output(output);
	// pane takes one byte, so the body is 1 + 4 * 2 + 6 = 15 bytes, the length set in the
	// constructor.
	output.writeByte( pane);
	writeShort(output, activeRow);
	writeShort(output, activeCol);
	writeShort(output, activeRef);
	writeShort(output, cellRefCount);
	// Written as is. It must hold exactly 6 bytes to match length.
	output.writeByteArray(cellRefs);
	return length + 4;
    }

    public Selection() {
    }

    public Selection(byte pane, short activeRow, short activeCol,
                     short activeRef, short cellRefCount) {
	length = 15;
        this.pane =  pane;
        this.activeRow = activeRow ;
        this.activeCol = activeCol;
        this.activeRef = activeRef;
        this.cellRefCount = cellRefCount;
        // Room for one 6-byte reference, left zero-filled. cellRefCount is not checked against it.
        this.cellRefs = new byte[ 3*2];
    }

    public void input(RandomAccessStream input) throws IOException {
        pane = input.readByte();
        activeRow = readShort(input);
        activeCol = readShort(input);
        activeRef = readShort(input);
        cellRefCount = readShort(input);
        // Always reads 6 bytes, whatever cellRefCount says.
        cellRefs = input.readByteArray( 3*2);
    }

    /**
     * BIFF record id 0x1D.
     */
    public final int opcode() { return 29; }
}
