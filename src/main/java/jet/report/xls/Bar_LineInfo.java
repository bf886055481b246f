/*
 * Settings for chart type 15, built on ColumnInfo with no 3D and no Info3D. They add line and
 * marker styles and two axis labels.
 */
package jet.report.xls;

public class Bar_LineInfo extends ColumnInfo {

    public Bar_LineInfo(short chartType, short style) {
        super(chartType, false, null, style);
        // Marker style starts at 2 and line style at 0 until the setters change them.
        markStyle = 2;
        lineStyle = 0;
    }

    public ChartLabelInfo getY1AxisName() {
        return y1AxisName;
    }

    public void setY1AxisName(ChartLabelInfo axisName) {
        y1AxisName = axisName;
    }

    public short getLineStyle() {
        return lineStyle;
    }

    public int getChartType() {
        return 15;
    }

    public void setLineStyle(short lineStyle) {
        this.lineStyle = lineStyle;
    }

    public short getMarkStyle() {
        return markStyle;
    }

    public void setMarkStyle(short markStyle) {
        this.markStyle = markStyle;
    }

    public ChartLabelInfo getX1AxisName() {
        return x1AxisName;
    }

    public void setX1AxisName(ChartLabelInfo axisName) {
        x1AxisName = axisName;
    }

    short markStyle;
    short lineStyle;
    ChartLabelInfo x1AxisName;
    ChartLabelInfo y1AxisName;
}
