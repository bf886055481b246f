/*
 * Holds value-axis settings for a chart: maximum, minimum, major increment and crossing point,
 * each paired with a bit in autoFlags. A value of zero is taken to mean automatic. The value
 * setters and the full constructor keep each value and its flag bit in step, so callers set
 * numbers and the flags follow.
 */
package jet.report.xls;

public class YAxisInfo extends AxisInfo {
	// Axis Tick Marks
	public static final byte NONE = 0x00;
	public static final byte INSIDE = 0x01;
	public static final byte OUTSIDE = 0x02;
	public static final byte CROSS = 0x03;
	// Auto Options
	public static final short AUTOMIN = 0x0001;
	public static final short AUTOMAX = 0x0002;
	public static final short AUTOMAJOR = 0x0004;
	public static final short AUTOMINOR = 0x0008;
	public static final short AUTOCROSS = 0x0010;
	public static final short LOGSCALE = 0x0020;
	public static final short REVERSE = 0x0040;
	public static final short MAXCROSS = 0x0080;
	double maxValue;
	double minValue;
	double increment;
	double crossValue;
	/** OptionFlag */
	short autoFlags;

	/**
	 * Zero turns AUTOMIN on and any other value turns it off. setMaxValue and setCrossValue follow
	 * the same rule for their own bits.
	 */
	public void setMinValue(double minValue) {
		this.minValue = minValue;
		if (minValue == 0)
			setAutoMin(true);
		else
			setAutoMin(false);
	}

	public double getMinValue() {
		return minValue;
	}

	public void setCrossValue(double crossValue) {
		this.crossValue = crossValue;
		if (crossValue == 0)
			setAutoCross(true);
		else
			setAutoCross(false);
	}

	public double getCrossValue() {
		return crossValue;
	}

	public boolean isAutoMin() {
		if ((autoFlags & AUTOMIN) != AUTOMIN)
			return false;
		return true;
	}

	public YAxisInfo() {
		super();
		// 0x001f sets AUTOMIN, AUTOMAX, AUTOMAJOR, AUTOMINOR and AUTOCROSS (1+2+4+8+0x10).
		// LOGSCALE, REVERSE and MAXCROSS stay clear.
		autoFlags = (short) 0x001f;
	}

	public YAxisInfo(LineFormatInfo lineFormat, FontInfo fontInfo, byte tickFlags, short labelFlags,
			boolean autoText, double maxValue, double minValue, double crossValue) {
		super(lineFormat, fontInfo, tickFlags, labelFlags, autoText);
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.crossValue = crossValue;
		// Starts with only AUTOMAJOR and AUTOMINOR set (0x000c), then adds a bit for each zero
		// value. For example, max 100, min 0 and cross 0 give 0x001d.
		this.autoFlags = 0x000c;
		if (maxValue == 0)
			setAutoMax(true);
		if (minValue == 0)
			setAutoMin(true);
		if (crossValue == 0)
			setAutoCross(true);
	}

	public void setAutoMax(boolean autoMax) {
		autoFlags = (short) (autoMax ? autoFlags | AUTOMAX : autoFlags & ~(AUTOMAX));
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
		if (maxValue == 0)
			setAutoMax(true);
		else
			setAutoMax(false);
	}

	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * A nonzero increment clears AUTOMAJOR. Zero leaves the flag unchanged, unlike the min, max
	 * and cross setters, which switch auto back on.
	 */
	public void setIncrement(double increment) {
		this.increment = increment;
		if (increment != 0)
			setAutoMajor(false);
	}

	public double getIncrement() {
		return increment;
	}

	public void setAutoMajor(boolean autoMajor) {
		autoFlags = (short) (autoMajor ? autoFlags | AUTOMAJOR : autoFlags & ~(AUTOMAJOR));
	}

	public boolean isAutoMax() {
		if ((autoFlags & AUTOMAX) != AUTOMAX)
			return false;
		return true;
	}

	public boolean isAutoMajor() {
		if ((autoFlags & AUTOMAJOR) != AUTOMAJOR)
			return false;
		return true;
	}

	public void setAutoMinor(boolean autoMinor) {
		autoFlags = (short) (autoMinor ? autoFlags | AUTOMINOR : autoFlags & ~(AUTOMINOR));
	}

	public void setAutoCross(boolean autoCross) {
		autoFlags = (short) (autoCross ? autoFlags | AUTOCROSS : autoFlags & ~(AUTOCROSS));
	}

	public void setAutoMin(boolean autoMin) {
		autoFlags = (short) (autoMin ? autoFlags | AUTOMIN : autoFlags & ~(AUTOMIN));
	}

	public boolean isAutoMinor() {
		if ((autoFlags & AUTOMINOR) != AUTOMINOR)
			return false;
		return true;
	}

	public boolean isAutoCross() {
		if ((autoFlags & AUTOCROSS) != AUTOCROSS)
			return false;
		return true;
	}
}
