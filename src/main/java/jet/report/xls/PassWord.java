/*
 * Writes a record with opcode 0x13 whose two-byte body is the password short; output returns
 * length plus 4, which is 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PassWord extends Biff {
    short password;

    public PassWord() {
        length = 2;
    }

    public final int opcode() {
        return 0x13;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os, password);
        return length + 4;
    }
}
