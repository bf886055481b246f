/*
 * Line-format record made of a 32-bit colour followed by style, weight, flag and colour-index
 * shorts, a 12-byte body that output and input handle in the same order. One constructor takes the
 * colour index directly; the other asks the worksheet to map the colour to an index. Pattern and
 * weight have getters and setters, and tick drawing and auto-format are read from the flag bits.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class LineFormat extends Biff {
	public static final short AUTOFORMAT      = 0x01;
	public static final short PATTERN_SOLID   = 0x00;
	public static final short PATTERN_DASH    = 0x01;
	public static final short PATTERN_DOT     = 0x02;
	public static final short PATTERN_DASH_DOT=0x03;
	public static final short PATTERN_DASHDOT_DOT = 0x04;
	public static final short PATTERN_NONE    = 0x05;
	public static final short PATTERN_DARKGRAYPATTERN = 0x06;
	public static final short PATTERN_MEDIUMGRAYPATTERN = 0x07;
	public static final short PATTERN_LIGHTGRAYPATTERN = 0x08;
	/**
	 * Weight codes from -1 to 2 belong in weight, while the PATTERN_ codes above belong in
	 * lineStyle.
	 */
	public static final short WEIGHT_HAIRLINE = -1;
	public static final short WEIGHT_NARROW   = 0;
	public static final short WEIGHT_MEDIUM   = 1;
	public static final short WEIGHT_WIDE     = 2;

	/**
	 * Bit 2 of formatFlags, separate from AUTOFORMAT in bit 0; formatFlags 0x05 sets both.
	 */
	public static final short DRAWTICK  	  = 0x04;
	int   			lineColor;
	short 			lineStyle;
	short 			weight;
	short 			formatFlags;
	short 			colorIndex;


    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
		writeInt(os,lineColor);
		writeShort(os,lineStyle);
		writeShort(os,weight);
		writeShort(os,formatFlags);
		writeShort(os,colorIndex);
        return length+4;
    }


    public boolean isDrawTick() {
		if((formatFlags&DRAWTICK)!=DRAWTICK) return false;
		return true;
	}


    public LineFormat() {
    }
    public LineFormat(int lineColor, short lineStyle, short weight, short formatFlags, short colorIndex) {
    	this.lineColor  = lineColor;
        this.lineStyle 	= lineStyle;
        this.weight    	= weight;
        this.formatFlags= formatFlags;
		this.colorIndex	= colorIndex;
        this.length    	= 12;
    }
    
    public LineFormat(int lineColor, short lineStyle, short weight, short formatFlags, GlobalWorksheet ws) {
    	this.lineColor  = lineColor;
        this.lineStyle 	= lineStyle;
        this.weight    	= weight;
        this.formatFlags= formatFlags;
        // The int from getColorIndex is narrowed to short, keeping only its low 16 bits.
        this.colorIndex	= (short)ws.getColorIndex(lineColor);
        this.length    	= 12;
    }


    public boolean isAutoFormat() {
		// Same test as AUTOFORMAT, written with the literal 0x01.
		if((formatFlags&0x01)!=0x01) return false;
		return true;
	}


    public void input(RandomAccessStream is) throws IOException {
    	lineColor = readInt(is);
    	lineStyle = readShort(is);
    	weight    = readShort(is);
    	formatFlags = readShort(is);
    	colorIndex = readShort(is);
    }

    public final int opcode() {
        return  0x1007;
    }
	public void setPattern(short linestyle) {
		// The pattern is stored in lineStyle with no range check, so any short is accepted.
		lineStyle = linestyle;
	}
	public short getPattern() {
		return lineStyle;
	}
	public void setWeight(short weight){
		this.weight = weight;
	}
	
	public short getWeight(){
		return weight;
	}

}
