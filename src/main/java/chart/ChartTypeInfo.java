/*
 * Packs a chart type into one int and stores it, with a multi-page flag, in a small mutable
 * object. The low byte holds the primary type, bits 8 to 15 the subtype, bits 16 to 23 a second
 * subtype, bits 24 to 27 the axis type and the top four bits the 2D or 3D effect. Static getters
 * mask out each field. BUILTINTYPES lists the supported combinations, and the instance predicates
 * classify the stored code by its primary type alone.
 */
package chart;

public final class ChartTypeInfo implements Cloneable {

    /**
     * Defaults to entry [0][0], a 2D side-by-side bar with packed value 0x200, and a single page.
     */
    public ChartTypeInfo() {
        this(BUILTINTYPES[0][0], false);
    }

    public  ChartTypeInfo(int type, boolean multipaper) {
        chartType=type;
        this.multiPaper=multipaper;
    }


    public final static int TYPE_BAR=0;
    public final static int TYPE_BENCH=1;
    public final static int TYPE_LINE=2;
    public final static int TYPE_AREA=3;
    public final static int TYPE_PIE=4;
    public final static int TYPE_BAR_LINE=5;
    public final static int TYPE_LINE_LINE=6;
    public final static int TYPE_BAR_AREA=7;
    public final static int TYPE_STOCK=8;
    public final static int TYPE_RADAR=9;
    public final static int TYPE_SCATTER=10;
    public final static int TYPE_BUBBLE=11;
    public final static int EFFECT_2D=0x00000000,
            EFFECT_3D=0x01<<28;

    /**
     * Subtypes occupy bits 8 to 15. STACK is zero, so a stacked code cannot be told apart from one
     * with no subtype. The *2 copies hold the same values shifted into bits 16 to 23.
     */
    public final static int SUBTYPE_STACK=0;
    public final static int SUBTYPE_PERCENT= 0x0001<<8;
    public final static int SUBTYPE_SIDEBYSIDE= 0x0002<<8;
    public final static int SUBTYPE_ARRAY= 0x0003<<8;
    public final static int SUBTYPE_STACK2=0;
    public final static int SUBTYPE_PERCENT2= 0x0001<<16;
    public final static int SUBTYPE_SIDEBYSIDE2= 0x0002<<16;
    public final static int SUBTYPE_ARRAY2= 0x0003<<16;

    public final static int AXISTYPE_1Y=0;
    public final static int AXISTYPE_2Y= 0x1<<24;

    /**
     * EFFECT_MASK is 0xF0000000, which is negative as an int, but & still isolates the top nibble.
     * For example, TYPE_BAR|SUBTYPE_PERCENT|EFFECT_3D is 0x10000100, which gives primary type 0,
     * subtype 0x100 and effect 0x10000000.
     */
    public final static int TYPE_MASK= 0x00ff;
    public final static int EFFECT_MASK= 0xf<<28;
    public final static int SUBTYPE_MASK= 0xff<<8;
    public final static int SUBTYPE_MASK2= 0xff<<16;
    public final static int AXISTYPE_MASK= 0xf<<24;


    /**
     * Row i holds the variants of primary type i, so BUILTINTYPES[getPrimType(code)] is the row
     * for any built-in code. Rows 5 to 7 carry AXISTYPE_2Y, and row lengths range from 1 to 7.
     */
    public final static int[][] BUILTINTYPES={
        //1st Type
        {TYPE_BAR|SUBTYPE_SIDEBYSIDE|EFFECT_2D, TYPE_BAR|SUBTYPE_STACK|EFFECT_2D,
            TYPE_BAR|SUBTYPE_PERCENT|EFFECT_2D,TYPE_BAR|SUBTYPE_SIDEBYSIDE|EFFECT_3D,
            TYPE_BAR|SUBTYPE_STACK|EFFECT_3D, TYPE_BAR|SUBTYPE_PERCENT|EFFECT_3D,
            TYPE_BAR|SUBTYPE_ARRAY|EFFECT_3D},

        //2nd Type
        {TYPE_BENCH|SUBTYPE_SIDEBYSIDE|EFFECT_2D, TYPE_BENCH|SUBTYPE_STACK|EFFECT_2D,
            TYPE_BENCH|SUBTYPE_PERCENT|EFFECT_2D,TYPE_BENCH|SUBTYPE_SIDEBYSIDE|EFFECT_3D,
            TYPE_BENCH|SUBTYPE_STACK|EFFECT_3D, TYPE_BENCH|SUBTYPE_PERCENT|EFFECT_3D,
            TYPE_BENCH|SUBTYPE_ARRAY|EFFECT_3D},

        //3rd Type
        {TYPE_LINE|SUBTYPE_ARRAY|EFFECT_2D, TYPE_LINE|SUBTYPE_STACK|EFFECT_2D,
            TYPE_LINE|SUBTYPE_PERCENT|EFFECT_2D,TYPE_LINE|SUBTYPE_ARRAY|EFFECT_3D},

        //4rd Type
        {TYPE_AREA|SUBTYPE_ARRAY|EFFECT_2D, TYPE_AREA|SUBTYPE_STACK|EFFECT_2D,
            TYPE_AREA|SUBTYPE_PERCENT|EFFECT_2D,TYPE_AREA|SUBTYPE_ARRAY|EFFECT_3D,
            TYPE_AREA|SUBTYPE_STACK|EFFECT_3D, TYPE_AREA|SUBTYPE_PERCENT|EFFECT_3D},

        //5rd Type
        {TYPE_PIE|SUBTYPE_SIDEBYSIDE|EFFECT_2D, TYPE_PIE|SUBTYPE_SIDEBYSIDE|EFFECT_3D},

        //6th Type : double Y axis
        {TYPE_BAR_LINE|SUBTYPE_SIDEBYSIDE|SUBTYPE_ARRAY2|AXISTYPE_2Y,
                TYPE_BAR_LINE|SUBTYPE_STACK|SUBTYPE_ARRAY2|AXISTYPE_2Y,
                TYPE_BAR_LINE|SUBTYPE_PERCENT|SUBTYPE_ARRAY2|AXISTYPE_2Y,
                TYPE_BAR_LINE|SUBTYPE_SIDEBYSIDE|AXISTYPE_2Y,
                TYPE_BAR_LINE|SUBTYPE_STACK|AXISTYPE_2Y,
                TYPE_BAR_LINE|SUBTYPE_PERCENT|AXISTYPE_2Y},
        //7th Type : double Y axis
        {TYPE_LINE_LINE|SUBTYPE_ARRAY|SUBTYPE_ARRAY2|AXISTYPE_2Y},
        //8th Type : double Y axis
        {TYPE_BAR_AREA|SUBTYPE_SIDEBYSIDE|AXISTYPE_2Y,
                TYPE_BAR_AREA|SUBTYPE_STACK|AXISTYPE_2Y,
                TYPE_BAR_AREA|SUBTYPE_PERCENT|AXISTYPE_2Y },

        //9th Type
        {TYPE_STOCK|SUBTYPE_SIDEBYSIDE, TYPE_STOCK|SUBTYPE_ARRAY},

        {TYPE_RADAR|SUBTYPE_SIDEBYSIDE},           //10th

        {TYPE_SCATTER|SUBTYPE_ARRAY, TYPE_SCATTER|SUBTYPE_STACK,
            TYPE_SCATTER|SUBTYPE_SIDEBYSIDE},       //11th

        {TYPE_BUBBLE| SUBTYPE_ARRAY}             //12th
    };

    /**
     * Both constructors overwrite this. As -1, every bit is set, so the primary type would read
     * 0xff and match none of the predicates.
     */
    private int chartType=-1;
    private boolean  multiPaper=false;

    public boolean isStockChart() {
        return getPrimType(chartType)==TYPE_STOCK;
    }

    public static int getAxisType(int type) {
        return type & AXISTYPE_MASK;
    }

    /**
     * Searches the table in order and stops at the first equal entry through the labelled break.
     * It returns {row, column}, or {-1, -1} when the code is not built in. For example, 0x10000000
     * (3D stacked bar) gives {0, 4}.
     */
    public static int[] getRowandCol(int type) {
        int[] pos= {-1, -1};
        loop: for(int i=0; i<BUILTINTYPES.length; i++)
            for (int j =0; j <BUILTINTYPES[i].length; j++) {
                if(type==BUILTINTYPES[i][j]) {
                    pos[0]=i;
                    pos[1]=j;
                    break loop;
                }
            }
        return pos;
    }

    public static int getSubType(int type) {
        return (type& SUBTYPE_MASK);
    }

    public static int getSubType2(int type) {
        return (type& SUBTYPE_MASK2);
    }

    public static int getPrimType(int type) {
        return (type & TYPE_MASK);
    }

    public static int getEffect(int type) {
        return(type& EFFECT_MASK);
    }

    public boolean isScatterChart() {
        return getPrimType(chartType)==TYPE_SCATTER;
    }

    public boolean isMultiDataChart() {
        return isCombinedChart() || isScatterChart() || isBubbleChart() || isStockChart();
    }

    public boolean isBubbleChart() {
        return getPrimType(chartType)==TYPE_BUBBLE;
    }

    public boolean isCombinedChart() {
        switch(getPrimType(chartType)) {
        case TYPE_BAR_LINE:
        case TYPE_LINE_LINE:
        case TYPE_BAR_AREA: return true;
        default: return false;
        }
    }

    /**
     * Builds a new instance from the two primitive fields instead of calling super.clone(), so no
     * CloneNotSupportedException can arise.
     */
    public Object clone() {
        return new ChartTypeInfo(chartType,multiPaper);
    }

    public void setChartType(int type) {
        chartType=type;
    }

    public int getChartType() {
        return chartType;
    }

    public void setMultiPaper(boolean multiPaper) {
        this.multiPaper=multiPaper;
    }

    public boolean isMultiPaper() {
        return multiPaper;
    }
}
