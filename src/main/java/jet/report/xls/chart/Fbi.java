/*
 * Font record of five shorts (font index, flags, height, weight and escapement) written and read
 * in that fixed order to form a 10-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Fbi extends Biff {
    short fontIndex;
    short fontFlags;
    short fontHeight;
    short fontWeight;
    short fontEscapement;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        // This order must match input exactly, since neither side writes any field tags.
        writeShort(os,fontIndex);
        writeShort(os,fontFlags);
        writeShort(os,fontHeight);
        writeShort(os,fontWeight);
        writeShort(os,fontEscapement);
        return length+4;
    }

    public Fbi() {
    }

    public Fbi(short fontIndex, short fontFlags, short fontHeight, short fontWeight,
                     short fontEscapement) {
        this.fontIndex      = fontIndex;
        this.fontFlags      = fontFlags;
        this.fontHeight     = fontHeight;
        this.fontWeight     = fontWeight;
        this.fontEscapement = fontEscapement;
        // Five shorts at two bytes each give 10.
        this.length         = 10;
    }

    public void input(RandomAccessStream is) throws IOException {
        fontIndex      = readShort(is);
        fontFlags      = readShort(is);
        fontHeight     = readShort(is);
        fontWeight     = readShort(is);
        // Reads exactly the ten bytes output writes; length is not updated here.
        fontEscapement = readShort(is);
    }

    public final int opcode() {
        return 0x1060;
    }

}
