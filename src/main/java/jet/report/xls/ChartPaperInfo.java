package jet.report.xls;

/**
 * The plot of a chart: its bounds, the chart area, the grid lines, the wall behind the plot and
 * the axes.
 */
public class ChartPaperInfo {
    /**
     * The bounds have no setters here; only the full constructor gives them values.
     */
    int x;
    int y;
    int width;
    int height;
    ChartAreaInfo paperArea;
    LineFormatInfo gridX;
    LineFormatInfo gridY;
    AreaFormatInfo wall;
    AxisInfo xAxis;
    /**
     * The value axis has its own type, YAxisInfo, unlike the category axis.
     */
    YAxisInfo yAxis;

    /**
     * Leaves the bounds at zero and every part null until set.
     */
    public ChartPaperInfo() {
    }

    public ChartPaperInfo(int x, int y, int width, int height, ChartAreaInfo paperArea, LineFormatInfo gridX,
            LineFormatInfo gridY, AreaFormatInfo wall, AxisInfo xAxis, YAxisInfo yAxis) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.paperArea = paperArea;
        this.gridX = gridX;
        this.gridY = gridY;
        this.wall = wall;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public ChartAreaInfo getPaperArea() { return paperArea; }
    public void setPaperArea(ChartAreaInfo paperArea) { this.paperArea = paperArea; }
    public LineFormatInfo getGridX() { return gridX; }
    public void setGridX(LineFormatInfo gridX) { this.gridX = gridX; }
    public LineFormatInfo getGridY() { return gridY; }
    public void setGridY(LineFormatInfo gridY) { this.gridY = gridY; }
    public AreaFormatInfo getWall() { return wall; }
    public void setWall(AreaFormatInfo wall) { this.wall = wall; }
    public AxisInfo getXAxis() { return xAxis; }
    public void setXAxis(AxisInfo xAxis) { this.xAxis = xAxis; }
    public YAxisInfo getYAxis() { return yAxis; }
    public void setYAxis(YAxisInfo yAxis) { this.yAxis = yAxis; }
}
