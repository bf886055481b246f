package jet.report.xls;

public class RadarInfo extends ChartTypeInfo {

    public static final short NORMAL   = 0;
    public static final short HASLABEL = 1;

    short style;
    boolean shadow;
    boolean filled;

    // filled radars keep the shadow flag separately, others in style bit 2
    public boolean hasShadow() {
	return ( filled ) ? shadow : (style & 2) == 2;
    }

    /**
      *	Sets whether the radar is filled.
      *	@param	filled		The filled value.
      */
    public void setFilled(boolean filled) { this.filled = filled;}

    /**
     *	Constructs a new Radar info.
     *	@param	style		The style.
     */
    public RadarInfo(short numberOfSeries, short style, boolean filled) {
	// Radar charts take no data layout flag and no 3D settings.
	super(numberOfSeries, false, null);
	this.style = style;
	this.filled = filled;
    }

    public boolean isFilled() {
        return filled;
    }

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

    public int getChartType() { return 6; }

    /**
     * Mirrors hasShadow. Where the flag is stored depends on filled at call time, so changing
     * filled afterwards hides the earlier setting.
     */
    public void setHasShadow(boolean hasShadow) {
	if ( !filled ) {
	    style = (short)(hasShadow ? (style | 2) : (style & ~2));
        } else {
	    this.shadow = hasShadow;
	}
    }
}
