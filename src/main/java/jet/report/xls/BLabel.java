/*
 * Writes and reads a text cell record with opcode 0x204: the row, column and format index from
 * Blank, followed by a BUnicode string. The stream and file are lent to the string only during a
 * write or read. Text longer than 8218 bytes is sized differently from shorter text.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

public class BLabel
        extends Blank
        implements DataConstants {
    BUnicode text;

    OutputStream outStream;
    RandomAccessFile randomFile;

    /**
     *
     * @param o RandomAccessStream
     * @return int : 4bytes+length
     * @throws IOException
     */
    public int output(RandomAccessStream o) throws IOException {
        // The 6 bytes are the row, column and format index written by the base class, three shorts
        // as input reads them.
        int size = 6;
        super.output(o);
        // The text gets this record's stream and file only for the write, and they are cleared
        // afterwards so it keeps no reference.
        text.outStream = this.outStream;
        text.file = this.randomFile;
        size += text.output(o, this);
        text.outStream = null;
        text.file = null;
        return 4 + size;
    }

    /**
     * Starts with an empty string object for input to fill.
     */
    BLabel() {
        this.text = new BUnicode(false);
    }

    public BLabel(int row, int col, int ixfe, String stringValue, String fn) {
        super(row, col, ixfe);
        this.text = new BUnicode(stringValue);
        this.text.setHighByte(true);
    }

    public void input(RandomAccessStream in) throws IOException {
        super.row = readShort(in);
        super.col = readShort(in);
        super.ixfe = readShort(in);
        this.text.file = this.randomFile;
        text.input(in, this);
        this.text.file = null;
    }

    public final int opcode() {
        return 0x204;
    }

    public int getLength() {
        length = text.getLength();
        // For long text, the recorded length is capped at 8223 or 8224, chosen by flag bit 0x01.
        // The returned size instead comes from calcRecordSize plus 10 (4 header and 6 cell bytes).
        if (length > 8218) {
            int textReallyOccupyLength = text.calcRecordSize(null, 10, 8218);
            length = (((text.flags & 0x01)==0x01)?8223:8224);
            return  textReallyOccupyLength + 10;
        } else {
            // Short text example: a text length of 20 gives length 26 and a return of 30.
            length += 6;
            return  4 + length;
        }
    }
    
    public String getLabel(){
    	return text.toString();
    }
    
    /**
     * Replaces the string object instead of editing it, and sets it to high-byte mode as the
     * public constructor does.
     */
    public void setLable(String stringValue){
    	this.text = new BUnicode(stringValue);
        this.text.setHighByte(true);
    }
}
