package jet.report.xls;

/** A 3-D chart of cones. */
public class ConeInfo extends BarExtendInfo {
    /**
     * Type 11 tells cones apart from cylinders, which return 10.
     */
    public int getChartType() { return 11; }

    public ConeInfo(short shape, short flags) {
        super(shape, flags);
    }
}
