/*
 * Holds the settings of a pie-style chart on top of what ChartTypeInfo keeps for legend, variation
 * and 3D. These are the style byte (NORMALPIE, PIEOFPIE and BAROFPIE are declared for it), the
 * split choice with its position, percent and value, the size of the second plot, the gap and a
 * shadow flag. The constructor fills in defaults, and each other member stores or returns one
 * field as given.
 */
package jet.report.xls;

public class BoPPoPInfo extends ChartTypeInfo{

	public static final byte NORMALPIE    = 0;
	public static final byte PIEOFPIE     = 1;
	public static final byte BAROFPIE	  = 2;

	public static final short POSITION  = 0;
	public static final short VALUE     = 1;
	public static final short PERCENT   = 2;
	public static final short CUSTOM    = 3;

	
	byte style;
	byte autoSplit;
	short split;
	short splitPos;
	short splitPercent;
	short pie2Size;
	short gap;
	short shadow;
	/**
	 * The constructor never sets this, so it stays 0.0 until setSplitValue is called.
	 */
	double splitValue;

	
	
	public short getPie2Size() {
		return pie2Size;
	}

	public void setPie2Size(short Pie2Size) {
		this.pie2Size = Pie2Size;
	}

	/**
	 * True only when shadow is exactly 1, which setShadow(true) stores; a new object reports false
	 * because shadow starts at 0.
	 */
	public boolean hasShadow()
	{
		if(shadow == 1)
			return true;
		return false;
	}

	public short getGap() {
		return gap;
	}
	
	public boolean isAutoSplit()
	{
		if(autoSplit == 1)
			return true;
		return false;
	}

	public short getSpit() {
		return split;
	}

	public void setSpit(short split) {
		this.split = split;
	}

	public void setGap(short gap) {
		this.gap = gap;
	}

	public double getSplitValue() {
		return splitValue;
	}

	/**
	 * Defaults are auto split on, split 0, split position 2, split percent 33, second plot size 75
	 * and gap 100; shadow and splitValue stay 0.
	 */
	public BoPPoPInfo(short legendFlag,
						boolean fullVaried, 
						Info3D info3D,
						byte style) {		
		super(legendFlag, fullVaried, info3D);
		this.style = style;
		autoSplit = 1;
		split = 0;
		splitPos = 2;
		splitPercent = 33;
		pie2Size = 75;
		gap =100;
	}

	public void setSplitValue(double splitValue) {
		this.splitValue = splitValue;
	}

	public short getStyle() {
		return style;
	}

	public void setStyle(byte style) {
		this.style = style;
	}
	/**
	 * Returns the fixed code 9 for every instance, whatever the style byte holds.
	 */
	public int getChartType() {
		return 9;
	}

	public short getSplitPercent() {
		return splitPercent;
	}

	public void setSplitPercent(short splitPercent) {
		this.splitPercent = splitPercent;
	}

	public void setShadow(boolean shadow) {
		this.shadow = (short)(shadow?1:0);
	}

	public void setAutoSplit(boolean autoSplit) {
		this.autoSplit = (byte)(autoSplit?1:0);
	}

	public short getSplitPos() {
		return splitPos;
	}

	public void setSplitPos(short splitPos) {
		this.splitPos = splitPos;
	}
	
}
