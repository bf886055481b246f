package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The region class stores a range of four numbers for the first and last
 * column and first and last row.
 */
public class Region {
    short firstColumn;
    short lastColumn;
    short firstRow;
    short lastRow;

    /**
     * Written as first column, last column, first row, last row. The constructor takes first
     * column, first row, last column, last row instead.
     */
    void writeRegion(RandomAccessStream output, Biff biff) throws IOException {
	biff.writeShort(output, firstColumn);
	biff.writeShort(output, lastColumn);
	biff.writeShort(output, firstRow);
	biff.writeShort(output, lastRow);
    }

    /**
     * Base Constructor for the Region Class.
     */
    public Region() {
    }

    /**
     * Constructor.
     * @param firstCol      The first column.
     * @param firstRow      The first row.
     * @param lastCol       The last column.
     * @param lastRow       The last row.
     */
    public Region(short firstCol, short firstRow, short lastCol, short lastRow) {
        firstColumn = firstCol;
        lastColumn = lastCol ;
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    public boolean contains( short col,  short row )
    {
        // All four bounds are inclusive.
        return ( firstColumn<=col && lastColumn>=col
                 && firstRow<=row && lastRow >=row );
    }
    /**
     * Overwrites this region's fields and also returns a new Region with the same values.
     */
    Region input(RandomAccessStream input, Biff biff) throws IOException {

        firstColumn= biff.readShort(input);
        lastColumn = biff.readShort(input);
        firstRow = biff.readShort(input);
        lastRow=biff.readShort(input);
        return new Region(firstColumn, firstRow, lastColumn, lastRow);

    }
    public int getArea()
    {
        // Bounds are inclusive, so columns 2..4 and rows 0..1 give 3 * 2 = 6. The shorts are
        // widened to int, so the product does not wrap at 16 bits. An inverted range gives zero or
        // less.
        return ( 1+lastColumn-firstColumn)*( 1+lastRow-firstRow);
    }
    protected int getLength() {
        // Four 2-byte shorts, matching writeRegion.
        return 4 * 2;
    }


}
