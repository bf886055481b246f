/*
 * Settings for bar charts of type 2, whose style short also carries a shadow bit (8). The 3D state
 * comes from the superclass field is3D.
 */
package jet.report.xls;

import jet.log.JRLogger;

public class BarInfo extends ChartTypeInfo {

    public BarInfo(short chartType, boolean is3Dchart, Info3D info3D, short style) {
        super(chartType, is3Dchart, info3D);
        // Only NORMAL (1) starts with spbBars 0; other styles get 100.
        spbBars = style != 1 ? (short) 100 : 0;
        spbCats = 150;
        this.style = style;
    }

    public boolean hasShadow() {
        // A 3D chart reports no shadow, whatever bit 8 holds.
        return is3D ? false : (style & 8) == 8;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public int getChartType() {
        return 2;
    }

    /**
     * Stored negated, and negated back here, so a value set comes back unchanged.
     */
    public short getSpbBars() {
        return (short) -spbBars;
    }

    public void setSpbBars(short spbBars) {
        this.spbBars = (short) -spbBars;
    }

    public short getSpbCats() {
        return spbCats;
    }

    public void setSpbCats(short spbCats) {
        this.spbCats = spbCats;
    }

    public void setHasShadow(boolean hasShadow) {
        // Bit 8 is set, or cleared with mask -9, before the 3D check, so a 3D chart still has the
        // bit changed. The error is only logged, and only when error logging is enabled.
        style = (short) (hasShadow ? style | 8 : style & -9);
        if (is3D && error.isErrorEnabled())
            error.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
    }

    public static final short NORMAL = 1;
    public static final short STACKED = 3;
    public static final short F100STACKED = 7;
    short style;
    short spbBars;
    short spbCats;
    private static JRLogger error = (JRLogger) JRLogger.getLogger(BarInfo.class.getName());

}
