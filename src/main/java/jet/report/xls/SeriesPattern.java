/*
 * Formatting for a chart series: border line, fill area, marker, a label type code and a series
 * format code. SeriesInfo holds these in arrays; any field not supplied by a constructor or setter
 * stays null or 0, except seriesIndex.
 */
package jet.report.xls;

public class SeriesPattern {

    public static final short SHOWNONE		= 0;
    public static final short SHOWVALUE		= 1;
    public static final short SHOWPERCENT	= 2;
    public static final short SHOWLABPER	= 22;
    public static final short SHOWLABEL		= 16;
    public static final short SHOWBUBBLESIZE	= 32;

    /**
     * Single-bit flags that can be OR-combined, e.g. SMOOTHEDLINE | SHADOW gives 0x05.
     */
    public final static short SMOOTHEDLINE	= 0x01;
    public final static short BUBBLES3D		= 0x02;
    public final static short SHADOW		= 0x04;

    LineFormatInfo seriesBorder;
    AreaFormatInfo seriesArea;
    short	labelType;
    short	serFormat;
    MarkerFormatInfo markerInfo;
    /**
     * Defaults to -1; only the six-argument constructor assigns it, and there is no setter, so
     * patterns built any other way keep -1.
     */
    short	seriesIndex = -1;

    /**
     *	Sets the area.
     *	@param	a		The area.
     */
    public void setSeriesArea(AreaFormatInfo a) { this.seriesArea = a; }

    /**
     *	Returns the area.
     *	@return	AreaFormatInfo	The area.
     */
    public AreaFormatInfo getSeriesArea() { return seriesArea; }

    public SeriesPattern() {
    }

    public SeriesPattern(short seriesIndex, LineFormatInfo seriesBorder, AreaFormatInfo seriesArea, MarkerFormatInfo markerInfo, short labelType, short serFormat) {
	this.seriesIndex = seriesIndex;
	this.seriesBorder = seriesBorder;
	this.seriesArea = seriesArea;
	this.markerInfo = markerInfo;
	this.labelType = labelType;
	this.serFormat = serFormat;
    }

    /**
     * Same as the six-argument form, but seriesIndex stays at its -1 default.
     */
    public SeriesPattern(LineFormatInfo seriesBorder, AreaFormatInfo seriesArea, MarkerFormatInfo markerInfo, short labelType, short serFormat) {
        this.seriesBorder = seriesBorder;
        this.seriesArea = seriesArea;
        this.markerInfo = markerInfo;
	this.labelType = labelType;
	this.serFormat = serFormat;
    }

    /**
     * The value is stored as given; bits outside the flags above are not rejected.
     */
    public void setSerFormat(short serFormat) {
	this.serFormat = serFormat;
    }

    public short getSerFormat() {
	return serFormat;
    }

    public void setLabelType(short labelType) {
	this.labelType = labelType;
    }

    public short getLabelType() {
	return labelType;
    }

    public void setMarkerInfo(MarkerFormatInfo markerInfo) {
	this.markerInfo = markerInfo;
    }

    public MarkerFormatInfo getMarkerInfo() {
	return markerInfo;
    }

    public void setSeriesBorder(LineFormatInfo seriesBorder) {
	this.seriesBorder = seriesBorder;
    }

    public LineFormatInfo getSeriesBorder() {
	return seriesBorder;
    }
}
