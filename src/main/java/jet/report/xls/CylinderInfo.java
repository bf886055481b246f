package jet.report.xls;

/** A 3-D chart of cylinders. */
public class CylinderInfo extends BarExtendInfo {
    /**
     * Type 10 tells cylinders apart from cones, which return 11.
     */
    public int getChartType() { return 10; }

    public CylinderInfo(short shape, short flags) {
        super(shape, flags);
    }
}
