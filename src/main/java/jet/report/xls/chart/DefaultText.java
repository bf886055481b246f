/*
 * Default-text record carrying one short textType, one of SHOWLABELS, VALANDPERCENT or TEXT,
 * written and read as a two-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class DefaultText extends Biff {

    public static final short SHOWLABELS    = 0;
    public static final short VALANDPERCENT = 1;
    public static final short TEXT          = 2;
    short textType;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,textType);
        return length+4;
    }

    public DefaultText() {
    }

    public DefaultText(short textType) {
        this.textType = textType;
        // Two bytes, matching the one short that output writes.
        this.length   = 2;
    }

    public void input(RandomAccessStream is) throws IOException {
        textType = readShort(is);
    }

    public final int opcode() {
        return 0x1024;
    }

}
