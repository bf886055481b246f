package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DEFROWHEIGHT: the default height of the rows (in twips) and its options; bit 0 tells that it
 * does not match the default font.
 */
public class DefRowHeight extends Biff {
    short options;
    /**
     * In twips; it stays 0xff (255) until it is set or read.
     */
    short height = 0xff;

    public DefRowHeight() {
        length = 4;
    }

    public void setIncompatible(boolean incompatible) {
        // Sets or clears only bit 0; the other option bits stay as they are.
        options = (short) (incompatible ? options | 1 : options & ~1);
    }

    public void input(RandomAccessStream f) throws IOException {
        options = readShort(f);
        height = readShort(f);
    }

    public int output(RandomAccessStream f) throws IOException {
        super.output(f);
        writeShort(f, options);
        writeShort(f, height);
        return length + 4;
    }

    public final int opcode() { return DEFROWHEIGHT; }
}
