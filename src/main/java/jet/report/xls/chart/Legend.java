/*
 * Legend record with a 20-byte body: four 32-bit ints for position and size, a one-byte position
 * type, a one-byte spacing code and a 16-bit flag word. Output and input walk the fields in that
 * order, and the flag bits are read and changed one at a time through is and set pairs.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Legend extends Biff {
    int  x, y, width, height;
    byte type;

	/**
	 * Values for type (BOTTOM to NODOCK); the CLOSE, MEDIUM and OPEN codes below go in expand.
	 */
	public static final byte BOTTOM      = 0x00;
    public static final byte CORNER      = 0x01;
    public static final byte TOP         = 0x02;
    public static final byte RIGHT       = 0x03;
    public static final byte LEFT        = 0x04;
    public static final byte NODOCK      = 0x07;
	byte                      expand;

    public static final byte CLOSE       = 0x00;
    public static final byte MEDIUM      = 0x01;
    public static final byte OPEN        = 0x02;
    short                     flags;
    public static final short AUTOPOSITION  = 0x0001;
    public static final short AUTOSERIES    = 0x0002;
    public static final short AUTOPOSX      = 0x0004;
    public static final short AUTOPOSY      = 0x0008;
    public static final short VERT 			= 0x0010;

    public void setAutoPosX(boolean b) {
		// Sets or clears only AUTOPOSX; e.g. flags 0x0003 becomes 0x0007 when true and returns to
		// 0x0003 when false, with the cast trimming the int result to a short.
		flags = (short)(b?flags|AUTOPOSX:flags&~AUTOPOSX);
	}		
    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeInt(os,x);
        writeInt(os,y);
        writeInt(os,width);
        writeInt(os,height);
        // Single bytes written straight to the stream rather than through writeShort or writeInt.
        os.writeByte(type);
        os.writeByte(expand);
        writeShort(os,flags);
        return length+4;
    }
    public Legend() {
    }
    public Legend(int x, int y, int width, int height, byte pos
						, short flags) {
        this.x        = x;
        this.y        = y;
        this.width    = width;
        this.height   = height;
        this.type     = pos;
        // expand is always MEDIUM for a legend built here, since the constructor takes no argument
        // for it.
        this.expand = MEDIUM;
        this.flags    = flags;
        // Four ints (16 bytes) plus two bytes plus one short come to 20.
        this.length   = 20;
    }

    public boolean isVert() {
		if((flags&VERT)!=VERT) return false;
		return true;
	}

	public boolean isAutoPosX() {
		if((flags&AUTOPOSX)!=AUTOPOSX) return false;
		return true;
	}

	public void setAutoPosition(boolean b) {
		flags = (short)(b?flags|AUTOPOSITION:flags&~AUTOPOSITION);
	}

    public void input(RandomAccessStream is) throws IOException {
        x        = readInt(is);
        y        = readInt(is);
        width    = readInt(is);
        height   = readInt(is);
        type     = is.readByte();
        expand = is.readByte();
        flags    = readShort(is);
    }

    public final int opcode() {
        return  0x1015;
    }

	public void setAutoPosY(boolean b) {
		flags = (short)(b?flags|AUTOPOSY:flags&~AUTOPOSY);
	}

	public void setAutoSeries(boolean b) {
		flags = (short)(b?flags|AUTOSERIES:flags&~AUTOSERIES);
	}	
	public void setType(byte ty){
		type = ty;
	}
	public byte getType(){
		return type;
	}


	public boolean isAutoPosition() {
		if((flags&AUTOPOSITION)!=AUTOPOSITION) return false;
		return true;
	}

	public boolean isAutoSeries() {
		if((flags&AUTOSERIES)!=AUTOSERIES) return false;
		return true;
	}

	public boolean isAutoPosY() {
		if((flags&AUTOPOSY)!=AUTOPOSY) return false;
		return true;
	}
	
	public void setVert(boolean b) {
		flags = (short)(b?flags|VERT:flags&~VERT);
	}
}
