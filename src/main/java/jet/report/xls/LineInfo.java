/*
 * Holds the settings of a line chart: a style code from the first three constants and a marker
 * style code from the rest. It reports chart type 4 and never a shadow. Axis, stacking and 3D data
 * go to ChartTypeInfo.
 */
package jet.report.xls;

public class LineInfo extends ChartTypeInfo
{
	public static final short NORMAL = 0;
	public static final short STACKED = 1;
	public static final short F100STACKED = 3;
	public static final short NONE = 0;
	public static final short SQUARE = 1;
	public static final short DIAMOND = 2;
	public static final short TRIANGLE = 3;
	public static final short X = 4;
	public static final short STAR = 5;
	public static final short DOWJONES = 6;
	public static final short DEVIATION = 7;
	public static final short CIRCLE = 8;
	public static final short PLUSSIGN = 9;
	short style;
	short markStyle;

	public boolean hasShadow()
	{
		return false;
	}
	
	public LineInfo(short aAxis, boolean stacked2D, Info3D info, short style)
	{
		super(aAxis, stacked2D, info);
		// When the chart is stacked in 2D, the passed style is ignored and NORMAL is stored, so
		// getStyle returns 0 until setStyle changes it.
		if(stacked2D)
			this.style = NORMAL;
		else
			this.style = style;
		// Every new line chart starts with DIAMOND (2) markers, whatever style was passed.
		markStyle = DIAMOND;
	}
	public short getMarkStyle(){ return markStyle; }
	public void setMarkStyle(short s){ markStyle = s; }
	
	public short getStyle(){ return style; }
	public void setStyle(short s){ style = s; }
	
	public int getChartType()
	{
		return 4;
	}
}
