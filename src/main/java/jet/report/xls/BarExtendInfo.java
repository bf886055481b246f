/*
 * Base for bar chart settings that are always 3D: the constructor passes a new Info3D with
 * perspective off and clusters only the normal styles. Subclasses supply the chart type.
 */
package jet.report.xls;

public abstract class BarExtendInfo extends ChartTypeInfo {

    public BarExtendInfo(short chartType, short style) {
        super(chartType, true, new Info3D());
        if (style == 1 || style == 0)
            info3D.setCluster(true);
        info3D.setPerspective(false);
        // Styles 0 and 1 get spbBars 0, every other style 100; spbCats starts at 150.
        spbBars = style != 1 && style != 0 ? (short) 100 : 0;
        spbCats = 150;
        // TRUE3D (10) is stored as 0, after it has already been given no cluster and spbBars 100
        // above.
        this.style = style == 10 ? (short) 0 : style;
    }

    public boolean hasShadow() {
        return false;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public abstract int getChartType();

    /**
     * The getter and setter both negate, so a value that is set comes back unchanged.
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

    public static final short HNORMAL = 1;
    public static final short VNORMAL = 0;
    public static final short HSTACKED = 3;
    public static final short VSTACKED = 2;
    public static final short HF100STACKED = 7;
    public static final short VF100STACKED = 6;
    public static final short TRUE3D = 10;
    short style;
    short spbBars;
    short spbCats;
}
