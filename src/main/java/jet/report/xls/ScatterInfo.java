package jet.report.xls;

import jet.log.JRLogger;

public class ScatterInfo extends ChartTypeInfo {

    /**
     * Style bits: SHOWNEGBUBBLES includes the BUBBLES bit, and the value-4 bit is the shadow flag.
     */
    public static final short NORMAL          = 0;
    public static final short BUBBLES         = 1;
    public static final short SHOWNEGBUBBLES  = 3;

    short	style;
    /**
     * Defaults hold until the setters change them: ratio 100, size 1.
     */
    short	bubbleRatio = 100;
    short	bubbleSize = 1;
    boolean	smoothLine;
    boolean	hasLine;
    public boolean hasShadow() {
	// Shadow is the value-4 bit of style, alongside the bubble bits.
	return ( style == 0 ) ? false : (style & 4) == 4;
    }

    /**
      *	Returns whether the line is smoothed.
      *	@return	boolean		The smooth line value.
      */
    public boolean isSmoothLine() { return smoothLine; }

    /**
      *	Sets the has line.
      *	@param	hasLine		The has line.
      */
    public void setHasLine(boolean hasLine) { this.hasLine = hasLine; }

    /**
     *	Constructs a new Scatter info.
     *	@param	numberOfSeries	the number of series
     *	@param	dataLayout	the data layout
     *	@param	info3D		the 3D settings
     *	@param	style		the style
     */
    public ScatterInfo(short numberOfSeries, boolean dataLayout, Info3D info3D, short style) {
	super(numberOfSeries, dataLayout, info3D);
	this.style = style;
    }

    /**
      *	Returns the has line.
      *	@return	boolean		The has line value.
      */
    public boolean hasLine() { return hasLine; }

    /**
      *	Returns the style.
      *	@return	short		The style value.
      */
    public short getStyle() { return style; }

    /**
     *	Sets the style.
     *	@param	style		The style.
     */
    public void setStyle(short style) { this.style = style; }

    public void addSeries(Series2VInfo seriesInfo ) {
        super.addSeries( seriesInfo );
    }
    public int getChartType() { return 7; }

    public void addSeries(Series3VInfo seriesInfo) {
	super.addSeries(seriesInfo);
    }

    /**
     * Only Series2VInfo and Series3VInfo are accepted. A call whose argument has static type
     * SeriesInfo lands here and throws, even if the object is a Series2VInfo.
     */
    public void addSeries(SeriesInfo seriesInfo) {
	throw new RuntimeException("you should use addSeries(Series2VInfo seriesInfo)");
    }

    public void insertSeries(int position , Series2VInfo seriesInfo ) {
        super.insertSeries( position , seriesInfo );
    }

    public void insertSeries(int position,Series3VInfo seriesInfo) {
	super.insertSeries(position,seriesInfo);
    }

    public short getBubbleSize() {
	return bubbleSize;
    }

    public void setBubbleSize( short bubbleSize ) {
	this.bubbleSize = bubbleSize;
    }

    public short getBubbleRatio() {
	return bubbleRatio;
    }

    public void setBubbleRatio( short bubbleRatio ) {
	this.bubbleRatio = bubbleRatio;
    }

    public void setSmoothLine(boolean smoothLine) {
	this.smoothLine = smoothLine;
    }

    public void insertSerires(int position,SeriesInfo seriesInfo) {
	throw new RuntimeException("you should use addSeries(int index, Series2VInfo seriesInfo)");
    }

    public void setHasShadow(boolean hasShadow) {
        // Sets or clears the value-4 bit. If style ends up 0 an error is logged, but the change
        // stays and nothing is thrown.
        style = (short)(hasShadow ? (style | 4) : (style & ~4));
        if (style == 0 && logger.isErrorEnabled())
	     logger.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
    }

    private static Class scatterInfoClass ;
    /**
     * scatterInfoClass is still null at this point, so the class is looked up by name once and
     * cached.
     */
    private static JRLogger logger = (JRLogger)JRLogger.getLogger((scatterInfoClass != null ? scatterInfoClass : ( scatterInfoClass = classForName("jet.report.xls.ScatterInfo"))).getName());

    private static Class classForName(String className) {
	try{
	    return Class.forName(className);
	} catch(ClassNotFoundException ex ) {
	    // Rethrown as an Error, so a missing class makes class initialization fail.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
}
