/*
 * Reads and writes a record with opcode 42 holding one short flag; input fills headers, and output
 * calls the inherited output first, then writes the flag, returning 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PrintHeaders extends Biff {

    short headers;          // 1 = print row/column headers; 0 = not

    public PrintHeaders() {
        length = 2;
    }

    public final int opcode() {
        return 42;
    }

    public void input(RandomAccessStream is) throws IOException {
        headers = readShort(is);
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os, headers);
        return length + 4;
    }
}
