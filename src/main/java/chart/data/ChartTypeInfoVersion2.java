/*
 * Packs a chart type into one int: the low byte holds the primary type, the next byte the subtype,
 * the third byte a second series' subtype, bits 24 to 27 the axis type and the top four bits the
 * 2D or 3D effect. The static get methods each pull one field out with its mask. BUILTINTYPES
 * lists the preset combinations grouped by primary type, and getRowandCol maps a packed value back
 * to its place in that table. Each instance holds one packed value plus a multiPaper flag, and
 * every is*Chart test looks only at the primary-type field.
 */
package chart.data;

public final class ChartTypeInfoVersion2 implements Cloneable
{
	public static final int TYPE_MASK =0x00ff;
	public static final int TYPE_BAR=0;
	public static final int TYPE_BENCH=1;
	public static final int TYPE_LINE=2;
	public static final int TYPE_AREA=3;
	public static final int TYPE_PIE=4;
	public static final int TYPE_BAR_LINE=5;
	public static final int TYPE_LINE_LINE=6;
	public static final int TYPE_BAR_AREA=7;
	public static final int TYPE_STOCK=8;
	public static final int TYPE_RADAR=9;
	public static final int TYPE_SCATTER=10;
	public static final int TYPE_BUBBLE=11;
	/**
	 * The mask is the top four bits and is negative as an int, but getEffect only ANDs with it, so
	 * a 3D value yields 1<<28 and a 2D value yields 0.
	 */
	public static final int EFFECT_MASK =0xf0000000;
	public static final int EFFECT_2D=0;
	public static final int EFFECT_3D=1<<28;
	public static final int SUBTYPE_MASK =0xff00;
	/**
	 * Stack is encoded as zero, meaning neither subtype bit is set, and SUBTYPE_ARRAY (0x0300) is
	 * the percent and side-by-side bits together, so getSubType returns 0, 0x100, 0x200 or 0x300.
	 */
	public static final int SUBTYPE_STACK=0;
	public static final int SUBTYPE_PERCENT=1<<8;
	public static final int SUBTYPE_SIDEBYSIDE=1<<9;
	public static final int SUBTYPE_ARRAY =0x0300;
	/**
	 * The same subtype encoding shifted up eight more bits, for the second series of a combined
	 * chart.
	 */
	public static final int SUBTYPE_MASK2 =0xff0000;
	public static final int SUBTYPE_STACK2=0;
	public static final int SUBTYPE_PERCENT2=1<<16;
	public static final int SUBTYPE_SIDEBYSIDE2=1<<17;
	public static final int SUBTYPE_ARRAY2=0x00030000;
	public static final int AXISTYPE_MASK=0x0f000000;
	public static final int AXISTYPE_1Y=0;
	public static final int AXISTYPE_2Y=1<<24;
	/**
	 * Row i holds the presets whose primary type is i: bar is row 0 and bubble is row 11, so the
	 * rows follow the TYPE_ constants in order.
	 */
	public static final int[][] BUILTINTYPES={
		{//bar
		TYPE_BAR|SUBTYPE_SIDEBYSIDE|EFFECT_2D,
		TYPE_BAR|SUBTYPE_STACK|EFFECT_2D,
		TYPE_BAR|SUBTYPE_PERCENT|EFFECT_2D,
		TYPE_BAR|SUBTYPE_SIDEBYSIDE|EFFECT_3D,
		TYPE_BAR|SUBTYPE_STACK|EFFECT_3D,
		TYPE_BAR|SUBTYPE_PERCENT|EFFECT_3D,
		TYPE_BAR|SUBTYPE_ARRAY|EFFECT_3D,
		},
		{	//bench
		TYPE_BENCH|SUBTYPE_SIDEBYSIDE|EFFECT_2D,
		TYPE_BENCH|SUBTYPE_STACK|EFFECT_2D,
		TYPE_BENCH|SUBTYPE_PERCENT|EFFECT_2D,
		TYPE_BENCH|SUBTYPE_SIDEBYSIDE|EFFECT_3D,
		TYPE_BENCH|SUBTYPE_STACK|EFFECT_3D,
		TYPE_BENCH|SUBTYPE_PERCENT|EFFECT_3D,
		TYPE_BENCH|SUBTYPE_ARRAY|EFFECT_3D,
		},
		{	//line
		TYPE_LINE|SUBTYPE_ARRAY|EFFECT_2D,
		TYPE_LINE|SUBTYPE_STACK|EFFECT_2D,
		TYPE_LINE|SUBTYPE_PERCENT|EFFECT_2D,
		TYPE_LINE|SUBTYPE_ARRAY|EFFECT_3D,
		},
		{	//area
		TYPE_AREA|SUBTYPE_ARRAY|EFFECT_2D,
		TYPE_AREA|SUBTYPE_STACK|EFFECT_2D,
		TYPE_AREA|SUBTYPE_PERCENT|EFFECT_2D,
		TYPE_AREA|SUBTYPE_ARRAY|EFFECT_3D,
		TYPE_AREA|SUBTYPE_STACK|EFFECT_3D,
		TYPE_AREA|SUBTYPE_PERCENT|EFFECT_3D,
		},
		{//pie
		TYPE_PIE|SUBTYPE_SIDEBYSIDE|EFFECT_2D,
		TYPE_PIE|SUBTYPE_SIDEBYSIDE|EFFECT_3D,
		},
		{
		//bar&line
		TYPE_BAR_LINE|SUBTYPE_SIDEBYSIDE|SUBTYPE_ARRAY2|AXISTYPE_2Y,
		TYPE_BAR_LINE|SUBTYPE_STACK|SUBTYPE_ARRAY2|AXISTYPE_2Y,
		TYPE_BAR_LINE|SUBTYPE_PERCENT|SUBTYPE_ARRAY2|AXISTYPE_2Y,
		TYPE_BAR_LINE|SUBTYPE_SIDEBYSIDE|SUBTYPE_STACK2|AXISTYPE_2Y,
		TYPE_BAR_LINE|SUBTYPE_STACK|SUBTYPE_STACK2|AXISTYPE_2Y,
		TYPE_BAR_LINE|SUBTYPE_PERCENT|SUBTYPE_STACK2|AXISTYPE_2Y,

		},
		{
		//line&line
		TYPE_LINE_LINE|SUBTYPE_STACK|SUBTYPE_PERCENT|SUBTYPE_ARRAY|SUBTYPE_ARRAY2|AXISTYPE_2Y,
		},
		{
		//bar&area
		TYPE_BAR_AREA|SUBTYPE_SIDEBYSIDE|SUBTYPE_STACK2|AXISTYPE_2Y,
		TYPE_BAR_AREA|SUBTYPE_STACK|SUBTYPE_STACK2|AXISTYPE_2Y,
		TYPE_BAR_AREA|SUBTYPE_PERCENT|SUBTYPE_STACK2|AXISTYPE_2Y,
		},
		{//stock
		TYPE_STOCK|SUBTYPE_SIDEBYSIDE|EFFECT_2D,
		TYPE_STOCK|SUBTYPE_ARRAY|EFFECT_2D
		},
		{//radar
		TYPE_RADAR|SUBTYPE_SIDEBYSIDE|EFFECT_2D,
		},
		{//scatter
		TYPE_SCATTER|SUBTYPE_ARRAY|EFFECT_2D,
		TYPE_SCATTER|SUBTYPE_STACK|EFFECT_2D,
		TYPE_SCATTER|SUBTYPE_SIDEBYSIDE|EFFECT_2D,
		},
		{//bubble
		TYPE_BUBBLE|SUBTYPE_ARRAY|EFFECT_2D,
		},	
		};
	
	/**
	 * Both constructors overwrite this, so -1 is never seen after construction.
	 */
	private int chartType=-1;
	private boolean multiPaper=false;
	public static int getAxisType(int i)
	{
		return i&AXISTYPE_MASK;
	}
	public boolean isMultiDataChart()
	{
		// Combined, scatter, bubble and stock charts count as multi-data; the flag depends only on
		// the primary type.
		return (isCombinedChart()||isScatterChart()||isBubbleChart()||isStockChart());
	}
	public static int getEffect(int i)
	{
		return i&EFFECT_MASK;
	}
	public ChartTypeInfoVersion2()
	{
		// The default is the first bar preset, TYPE_BAR|SUBTYPE_SIDEBYSIDE|EFFECT_2D, which is
		// 0x0200, with multiPaper off.
		this(BUILTINTYPES[0][0],false);
	}
	public ChartTypeInfoVersion2(int chartType,boolean multiPaper)
	{
		this.chartType=chartType;
		this.multiPaper=multiPaper;
	}
	public boolean isScatterChart()
	{
		if(getPrimType(this.chartType)==TYPE_SCATTER)
			return true;
		return false;

	}
	public static int getPrimType(int i)
	{
		return i&TYPE_MASK;
	}
	public boolean isStockChart()
	{
		if(getPrimType(this.chartType)==TYPE_STOCK)
			return true;
		return false;
	}
	public void setMultiPaper(boolean b)
	{
		this.multiPaper=b;
	}
	public int getChartType()
	{
		return this.chartType;
	}
	public void setChartType(int type)
	{
		this.chartType=type;
	}
	public boolean isBubbleChart()
	{
		if(getPrimType(chartType)==TYPE_BUBBLE)
			return true;
		return false;

	}
	public boolean isMultiPaper()
	{
		return this.multiPaper;
	}
	/**
	 * Scans the table row by row and returns the first exact match of the whole packed value as
	 * {row, column}, or {-1, -1} when no preset matches. For example,
	 * TYPE_PIE|SUBTYPE_SIDEBYSIDE|EFFECT_3D gives {4, 1}. A new array is built on every call.
	 */
	public static int[] getRowandCol(int type)
	{
		int[] is={-1,-1};
		for(int i=0;i<BUILTINTYPES.length;i++)
		{
			for(int j=0;j<BUILTINTYPES[i].length;j++)
			{
				if(type==BUILTINTYPES[i][j])
				{
					is[0]=i;
					is[1]=j;
					return is;
				}
			}
		}
		return is;
	}
	/**
	 * Builds a new instance from the two fields instead of calling super.clone, so no
	 * CloneNotSupportedException can arise.
	 */
	public Object clone()
	{
		return new ChartTypeInfoVersion2(chartType,multiPaper);
	}
	public static int getSubType2(int i)
	{
		return i&SUBTYPE_MASK2;
	}
	public boolean isCombinedChart()
	{
		int primType=getPrimType(this.chartType);
		switch(primType)
		{
		case TYPE_BAR_LINE:	
		case TYPE_BAR_AREA:
		case TYPE_LINE_LINE:
			return true;
		default:
			return false;
		}
	}
	public static int getSubType(int i)
	{
		return i&SUBTYPE_MASK;
	}
}
