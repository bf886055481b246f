/*
 * Frame record of two shorts: a border type and a flag word whose AUTOSIZE and AUTOPOSITION bits
 * are tested by isAutoSize and isAutoPosition.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Frame extends Biff {
    /**
     * The border values go in borderType; the bit constants that follow go in frameFlags.
     */
    public static final short REGULARBORDER = 0x0000;
    public static final short SHADOWBORDER  = 0x0004;
    public static final short AUTOSIZE      = 0x0001;
    public static final short AUTOPOSITION  = 0x0002;

    short borderType;
    short frameFlags;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,borderType);
        writeShort(os,frameFlags);
        return length+4;
    }

    public Frame() {
    }

    public Frame(short borderType, short frameFlags) {
        this.borderType = borderType;
        this.frameFlags = frameFlags;
        this.length     = 4;
    }

    public void input(RandomAccessStream is) throws IOException {
        borderType = readShort(is);
        frameFlags = readShort(is);
    }

    public final int opcode() {
        return 0x1032;
    }

	public boolean isAutoSize() {
		// Tests frameFlags, not borderType; e.g. frameFlags 0x0003 makes both tests true, while
		// 0x0002 makes only isAutoPosition true.
		if((frameFlags&AUTOSIZE)!=AUTOSIZE) return false;
		return true;
	}

	public boolean isAutoPosition() {
		if((frameFlags&AUTOPOSITION)!=AUTOPOSITION) return false;
		return true;
	}

}
