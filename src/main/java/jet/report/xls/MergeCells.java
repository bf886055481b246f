package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * Merged-cell record: a 16-bit count followed by one region per merged area, counted as 8 bytes
 * each.
 */
public class MergeCells extends Biff
{
	Vector regions;

	public MergeCells()
	{
		regions = new Vector();
	}

	/**
	 * <pre>
     * Written onto RandomAccessStream object in BIFF format, the MergeCells recorder.
     * if there are two merged cells: from (col1,row1) to (col2,row2) and from (col3,row3) to (col4,row4). then:
     * ------------------------------------------------------
     * | Count of the merged regions no:2 Index2 	 	  	| <- row 1
     * | first row no:1 last row no:1 first col no:1 last col no:1	| <- row 2
     * | first row no:1 last row no:1 first col no:1 last col no:1	| <- row 3
     * |-----------------------------------------------------
     * @param stream util.RandomAccessStream the BIFF format will be written to this object.
     * @return int return the length of data after writing.
     * @exception IOException
     */
    public int output(RandomAccessStream stream)throws IOException
	{
		int count = regions.size();
		// Called for its side effect: length must match the current region count before
		// super.output runs.
		getLength();
		super.output(stream);
		// The count is written as a 16-bit value.
		writeShort(stream, (short)count);
		for(int i = 0; i < count; i++)
			((Region)(regions.elementAt(i))).writeRegion(stream, this);
		// Example: 3 regions give 2 + 3 * 8 + 4 = 30 bytes, the last 4 being the record header.
		return 2 + count * 8 + 4;
	}

	/**
	 * <pre>
     * Read data from RandomAccessStream object to MergeCells object.
     * if there are two merged cells: from (col1,row1) to (col2,row2) and from (col3,row3) to (col4,row4). then:
     * ------------------------------------------------------
     * | Count of the merged regions no:2 Index2 	 	  	| <- row 1
     * | first row no:1 last row no:1 first col no:1 last col no:1	| <- row 2
     * | first row no:1 last row no:1 first col no:1 last col no:1	| <- row 3
     * |-----------------------------------------------------
     * @param stream util.RandomAccessStream the BIFF format will be read from this object.
     * @exception IOException
     */
	public void input(RandomAccessStream stream) throws IOException
	{
		// Read as a signed short; a stored count above 32767 comes out negative and no region is
		// added.
		short count = readShort(stream);
		for(int i = 0; i < count; i++)
			regions.add(new Region().input(stream, this));
	}
	
	/**
     * Get the BIFF code value of this object.
     * @return int BIFF code value.
     */
	public int opcode()
	{
		return 229;
	}

    /**
     * Calculate the length of the data.
     */
	public int getLength()
    {
        length = 2;
        int count = regions.size();
        length += count * 8;
        // The length field excludes the 4-byte record header, but the returned size includes it.
        return length + 4;
    }
}
