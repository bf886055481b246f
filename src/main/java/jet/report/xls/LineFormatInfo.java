/*
 * Holds a line's color, pattern, weight and style bits. The constructor that takes a color and
 * setLineColor both pass the color to GlobalWorksheet.addColor, so gs must not be null there. The
 * no-argument constructor registers nothing.
 */
package jet.report.xls;

public class LineFormatInfo {
	/**
	 * Bits in styleFlags, tested by isAutoFormat and isDrawTick.
	 */
	public static final short AUTOFORMAT=0x0001;
	public static final short DRAWTICK=0x0004;
	/**
	 * Values for pattern.
	 */
	public static final short PATTERN_SOLID=0;
	public static final short PATTERN_DASH=1;
	public static final short PATTERN_DOT=2;
	public static final short PATTERN_DASH_DOT=3;
	public static final short PATTERN_DASHDOT_DOT=4;
	public static final short PATTERN_NONE=5;
	public static final short PATTERN_DARKGRAYPATTERN=6;
	public static final short PATTERN_MEDIUMGRAYPATTERN=7;
	public static final short PATTERN_LIGHTGRAYPATTERN=8;
	/**
	 * Values for weight.
	 */
	public static final short WEIGHT_HAIRLINE=-1;
	public static final short WEIGHT_NARROW=0;
	public static final short WEIGHT_MEDIUM=1;
	public static final short WEIGHT_WIDE=2;
	short pattern;
	short weight;
	short styleFlags;
	int lineColor;
	public boolean isDrawTick() {
		return ((styleFlags & DRAWTICK) == DRAWTICK)?true:false;
	}

	/** Creates a new instance of LineFormatInfo */
	public LineFormatInfo() {
		// 5 equals PATTERN_NONE. The line color stays 0 and is not registered.
		pattern = 5;//default;
	}
	/** Creates a new instance of LineFormatInfo */
	public LineFormatInfo(int lineColor,short pattern,short weight,short styleFlags, GlobalWorksheet gs) {
		this.lineColor = lineColor;
		this.pattern = pattern;
		this.weight = weight;
		this.styleFlags = styleFlags;
		gs.addColor(lineColor);
	}
	public boolean isAutoFormat(){
		return ((styleFlags & AUTOFORMAT) == AUTOFORMAT)?true:false;
	}
	public void setLineColor(int lineColor, GlobalWorksheet gs) {
		this.lineColor = lineColor;
		gs.addColor(lineColor);
	}
	public int getLineColor() {
		return lineColor;
	}
	public void setPattern(short pattern) {
		this.pattern = pattern;
	}
	public short getPattern() {
		return pattern;
	}
	public void setWeight(short weight) {
		this.weight = weight;
	}
	public short getWeight() {
		return weight;
	}
}
