/*
 * Settings for chart type 17, built on AreaInfo with no 3D, no Info3D and area style 1. They add a
 * separate bar style and two axis labels.
 */
package jet.report.xls;

public class Bar_AreaInfo extends AreaInfo {

    public Bar_AreaInfo(short chartType, short barStyle) {
        super(chartType, false, null, (short) 1);
        // barStyle takes the constants below (0, 2, 6 or 1); nothing here checks the value.
        this.barStyle = barStyle;
    }

    public ChartLabelInfo getY1AxisName() {
        return y1AxisName;
    }

    public void setY1AxisName(ChartLabelInfo axisName) {
        y1AxisName = axisName;
    }

    public int getChartType() {
        return 17;
    }

    public ChartLabelInfo getX1AxisName() {
        return x1AxisName;
    }

    public void setX1AxisName(ChartLabelInfo axisName) {
        x1AxisName = axisName;
    }

    public short getBarStyle() {
        return barStyle;
    }

    public void setBarStyle(short barStyle) {
        this.barStyle = barStyle;
    }

    public static final short NORMAL = 0;
    public static final short STACKED = 2;
    public static final short F100STACKED = 6;
    public static final short AREASTACKED = 1;
    short barStyle;
    ChartLabelInfo x1AxisName;
    ChartLabelInfo y1AxisName;
}
