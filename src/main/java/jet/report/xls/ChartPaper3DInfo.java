package jet.report.xls;

/** The plot of a 3-D chart: also its floor, the depth grid and the depth axis. */
public class ChartPaper3DInfo extends ChartPaperInfo {
    AreaFormatInfo floor;
    LineFormatInfo gridZ;
    /**
     * The no-argument constructor leaves the floor, the depth grid and the depth axis null until
     * set.
     */
    AxisInfo zAxis;

    public ChartPaper3DInfo() {
    }

    public AreaFormatInfo getFloor() { return floor; }
    public void setFloor(AreaFormatInfo floor) { this.floor = floor; }
    public LineFormatInfo getGridZ() { return gridZ; }
    public void setGridZ(LineFormatInfo gridZ) { this.gridZ = gridZ; }
    public AxisInfo getZAxis() { return zAxis; }
    public void setZAxis(AxisInfo zAxis) { this.zAxis = zAxis; }
}
