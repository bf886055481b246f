package jet.report.xls;

/**
 * Line chart that adds a second marker style, a line style and X1/Y1 axis names to LineInfo.
 */
public class Line_LineInfo extends LineInfo
{
	short markStyle2 = DIAMOND;
	short lineStyle = NORMAL;
	ChartLabelInfo x1AxisName;
	ChartLabelInfo y1AxisName;

	/**
	 * Set the name of X1 axis.
	 */
	public void setX1AxisName(ChartLabelInfo aInfo)
	{
		x1AxisName = aInfo;
	}
	
	public short getMarkStyle2(){ return markStyle2; }
	public void setMarkStyle2(short s){ markStyle2 = s; }
	
	public Line_LineInfo(short aAxis, short style)
	{
		// Always built unstacked and with no 3D info, so the style argument is always kept as
		// given.
		super(aAxis, false, null, style);
	}
	
	/**
	 * Get the name of Y1 axis.
	 * @see jet.report.xls.ChartLabelInfo
	 */
	public ChartLabelInfo getY1AxisName()
	{
		return y1AxisName;
	}
	/**
	 * Set the name of Y1 axis.
	 */
	public void setY1AxisName(ChartLabelInfo aInfo)
	{
		y1AxisName = aInfo;
	}
	
	public short getLineStyle(){ return lineStyle; }
	public void setLineStyle(short s){ lineStyle = s; }
	
	public int getChartType()
	{
		return 16;
	}

	public ChartLabelInfo getX1AxisName() {
		return x1AxisName;
	}
}
