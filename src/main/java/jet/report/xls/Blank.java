/*
 * Record with opcode 513 for an empty cell. Its 6-byte body holds row, column and ixfe as
 * little-endian shorts; input reads them in that order, and output writes them after the header
 * and returns 10.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Blank extends Biff {

    Blank() {
    }

    public Blank(int row, int col, int ixfe) {
        this.row = row;
        this.col = col;
        this.ixfe = ixfe;
        length = 6;
    }

    /**
     * Each value comes from readShort, which is signed, and then widens to int.
     */
    public void input(RandomAccessStream file) throws IOException {
        row = readShort(file);
        col = readShort(file);
        ixfe = readShort(file);
    }

    public int output(RandomAccessStream file) throws IOException {
        super.output(file);
        writeShort(file, row);
        writeShort(file, (short) col);
        writeShort(file, (short) ixfe);
        return 4 + length;
    }

    public int opcode() {
        return 513;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getCol() {
        return col;
    }

    public void setIxfe(int ixfe) {
        this.ixfe = ixfe;
    }

    public int getIxfe() {
        return ixfe;
    }

    public static final int META = 64;
    int row;
    int col;
    int ixfe;
}
