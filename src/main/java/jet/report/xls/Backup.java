/*
 * Record with opcode 64 whose 2-byte body is backupFlag, written after the header; output returns
 * 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Backup extends Biff {

    public Backup() {
        length = 2;
    }

    public void input(RandomAccessStream matched) throws IOException {
    }

    public final int opcode() {
        return 64;
    }

    public int output(RandomAccessStream file) throws IOException {
        super.output(file);
        writeShort(file, backupFlag);
        return 4 + length;
    }

    short backupFlag;
}
