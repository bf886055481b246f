/*
 * Writes a fill description as 29 numbered 32-bit property values plus a fixed trailing entry, and
 * builds the matching subclass when reading. getInstance parses the values, picks a subclass by
 * the first one, stores the declared data length and then calls input, which passes any extra
 * bytes to the subclass's _input; output likewise appends the subclass's _output bytes.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public abstract class GelFrame extends Biff {
	public static final int GRADIENT  = 0;
	public static final int PATTERN   = 1;
    int values[] = new int[29];
    int dataLength;
    public int output(RandomAccessStream os) throws IOException {
        // Called first so the subclass can recompute length and dataLength before the header and
        // dataLength are written.
        getLength();
        super.output(os);
        writeShort(os,(short)0x01e3);
        writeShort(os,(short)0xf00b);
        writeInt(os,dataLength);
        for (int i=0;i<values.length;i++){
	        // Ids 6, 7 and 23 take 0xc180+i and the rest take 0x0180+i; e.g. entry 5 is written as
	        // 0x0185 and entry 6 as 0xc186.
	        if(i==6||i==7||i==23)
	        	writeShort(os,(short)(0xc180+i));
	        else
	        	writeShort(os,(short)(0x0180+i));
	        writeInt(os,values[i]);
        }
        writeShort(os,(short)0x01bf);
        writeShort(os,(short)0x001c);
        writeShort(os,(short)0x001f);
        return length+_output(os)+4;
    }
    abstract int _output(RandomAccessStream os) throws IOException;
    
    public void input(RandomAccessStream is) throws IOException {
        _input(is);
    }
    abstract void _input(RandomAccessStream is) throws IOException;
    public final int opcode() {
        return  0x1066;
    }
    public static GelFrame getInstance(RandomAccessStream is) throws IOException{
        GelFrame result ;
        is.skip(4);
        // Little-endian 32-bit value, low byte first; bytes B4 00 00 00 give 180.
        int length = (is.readByte()&0xff)+((is.readByte()&0xff)<<8)+((is.readByte()&0xff)<<16)+((is.readByte()&0xff)<<24);
        int values[] = new int[29];
        for (int i=0;i<values.length;i++){
            is.skip(2);
            values[i] = (is.readByte()&0xff)+((is.readByte()&0xff)<<8)+((is.readByte()&0xff)<<16)+((is.readByte()&0xff)<<24);
        }
        is.skip(6);
        // 1 gives PatternDescribe, 2 gives TextureDescribe, and any other value, GRADIENT (0)
        // included, gives GradientDescribe.
        switch(values[0]){
	        case GelFrame.PATTERN:
	            result = new PatternDescribe(values);
	        	break;
            case 0x02:
                result = new TextureDescribe(values);
                break;
	        case 0x05:
	        case 0x06:
            case 0x07:
	        	result = new GradientDescribe(values);
	        	break;
            default:
                result = new GradientDescribe(values);
        }
		result.dataLength = length;
		result.input(is);
        return result;
    }
}
