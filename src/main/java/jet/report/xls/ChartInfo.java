/*
 * Collects the description of one chart: its float rectangle, chart type settings, title and axis
 * labels, legend, anchor location, area format, plot paper, and per-axis number-format indexes and
 * scale units. Each setter and getter stores or returns one field unchanged, sharing the object
 * passed in rather than copying it. Nothing here checks that the parts agree with each other.
 */
package jet.report.xls;

public class ChartInfo {

	/**
	 * Value held by the number-format and scale-unit fields until a setter replaces it.
	 */
	public static final int   DEFAULT=-1;
	public static final short MONOCHROIC=0;   /*  Use False for a monochroic green chart...and True to use auto format*/
	public static final short VARIED    =1;   /*  in category charts */

    /**
     * Position of the chart rectangle tangent to the top-left of the chart
     * coodinates system.
     */
	float x;
	float y;
	/**
	 * Size of chart rectangle.
	 */
	float width, height;

	/**
	 * Flags that define various characteristis of the chart.
	 */
	short  chartFormat;
	ChartLabelInfo chartTitle;
	ChartLabelInfo xAxisName;
	ChartLabelInfo yAxisName;
	ChartLabelInfo zAxisName;
	ChartTypeInfo chartTypeInfo;
	LegendInfo legendInfo;
	ChartLocInfo chartLocInfo;
	ChartAreaInfo chartAreaInfo;
    ChartPaperInfo paperInfo;

	/**
	 * These initializers run for both constructors, so every instance starts with -1 in all six
	 * fields whichever constructor built it.
	 */
	int xIfmt=DEFAULT;
	int yIfmt=DEFAULT;
	int y2Ifmt=DEFAULT;//according to y2axis info 
	int zIfmt=DEFAULT;
	int yScaleUnit=DEFAULT;
	int y2ScaleUnit=DEFAULT;

	public ChartLabelInfo getXAxisName() {
		return xAxisName;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getX() {
		return this.x;
	}

	public ChartLabelInfo getYAxisName() {
		return yAxisName;
	}

	public void setYAxisName(ChartLabelInfo yAxisName) {
		this.yAxisName = yAxisName;
	}

	public ChartLabelInfo getZAxisName() {
		return zAxisName;
	}

	public void setZAxisName(ChartLabelInfo zAxisName) {
		this.zAxisName = zAxisName;
	}

	public void setXIfmt(int xIfmt) {
		this.xIfmt = xIfmt;
	}

	public int getXIfmt() {
		return this.xIfmt;
	}

	public void setY2Ifmt(int y2Ifmt) {
		this.y2Ifmt = y2Ifmt;
	}

	public int getY2Ifmt() {
		return this.y2Ifmt;
	}

	public void setY2ScaleUnit(int y2ScaleUnit) {
		this.y2ScaleUnit = y2ScaleUnit;
	}

	public int getY2ScaleUnit() {
		return this.y2ScaleUnit;
	}

	public void setChartAreaInfo(ChartAreaInfo chartAreaInfo) {
		this.chartAreaInfo = chartAreaInfo;
	}

	public ChartAreaInfo getChartAreaInfo() {
		return chartAreaInfo;
	}

	public void setPaperInfo(ChartPaperInfo paperInfo) {
		this.paperInfo = paperInfo;
	}

	public ChartPaperInfo getPaperInfo() {
		return paperInfo;
	}

	public void setWidth(float width) {
		this.width = width;
		
	}

	public float getWidth()
	{
		return this.width;
	}

	public void setChartFormat(short chartFormat) {
		this.chartFormat = chartFormat;
	}

	public short getChartFormat() {
		return chartFormat;
	}

	/**
	 * Leaves every reference null, the rectangle and chartFormat at 0, and the int fields at -1.
	 */
	public ChartInfo() {

	}

	/**
	 * Stores each argument in its field as given. paperInfo is not among them and stays null until
	 * setPaperInfo; globalSheet is not stored.
	 */
	public ChartInfo(float x,float y,
					float width,float height,
					ChartTypeInfo chartTypeInfo,
					ChartLabelInfo xAxisName,
					ChartLabelInfo yAxisName,
					ChartLabelInfo zAxisName,
					ChartLabelInfo chartTitle,
					LegendInfo legendInfo,
					ChartLocInfo chartLocInfo,
					ChartAreaInfo chartAreaInfo,
					short chartFormat,
					GlobalWorksheet globalSheet) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.chartTypeInfo = chartTypeInfo;
		this.xAxisName = xAxisName;
		this.yAxisName = yAxisName;
		this.zAxisName = zAxisName;
		this.chartTitle = chartTitle;
		this.legendInfo = legendInfo;
		this.chartLocInfo = chartLocInfo;
		this.chartAreaInfo = chartAreaInfo;
		this.chartFormat = chartFormat;
	}

	public void setLegendInfo(LegendInfo legendInfo) {
		this.legendInfo = legendInfo;
	}

	public LegendInfo getLegendInfo() {
		return legendInfo;
	}

	public ChartLabelInfo getChartTitle() {
		return chartTitle;
	}
	
	public void setChartTitle(ChartLabelInfo chartTitle) {
		this.chartTitle = chartTitle;
	}
	
	public void setYIfmt(int yIfmt) {
		this.yIfmt = yIfmt;
	}

	public int getYIfmt() {
		return yIfmt;
	}

	public void setZIfmt(int zIfmt) {
		this.zIfmt = zIfmt;
	}

	public int getZIfmt() {
		return this.zIfmt;
	}

	public void setChartTypeInfo(ChartTypeInfo chartTypeInfo) {
		this.chartTypeInfo = chartTypeInfo;
	}

	public void setChartLocInfo(ChartLocInfo chartLocInfo) {
		this.chartLocInfo = chartLocInfo;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return this.y;
	}

	public ChartLocInfo getChartLocInfo() {
		return this.chartLocInfo;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getHeight() {
		return this.height;
	}

	public void setYScaleUnit(int yScaleUnit) {
		this.yScaleUnit = yScaleUnit;
	}

	public int getYScaleUnit() {
		return this.yScaleUnit;
	}

	public ChartTypeInfo getChartTypeInfo()
	{
		return this.chartTypeInfo;
	}

	public void setXAxisName(ChartLabelInfo xAxisName) {
		this.xAxisName = xAxisName;
	}

}
