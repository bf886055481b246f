package jet.report.xls;

/**
 * A column chart: bars standing upright. Its styles are those of a bar chart without the
 * horizontal flag.
 */
public class ColumnInfo extends BarInfo {
    public static final short NORMAL = 0;
    public static final short STACKED = 2;
    public static final short F100STACKED = 6;

    /**
     * style is NORMAL, STACKED or F100STACKED; any value other than NORMAL is taken as stacked.
     */
    public ColumnInfo(short chartType, boolean is3D, Info3D info3D, short style) {
        super(chartType, is3D, info3D, style);
        // stacked columns overlap fully
        spbBars = style != NORMAL ? (short) 100 : 0;
    }

    public int getChartType() {
        return 3;
    }
}
