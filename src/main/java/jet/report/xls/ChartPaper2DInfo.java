/*
 * Adds a second y axis and its grid line format to the plot area settings kept by ChartPaperInfo.
 */
package jet.report.xls;

public class ChartPaper2DInfo extends ChartPaperInfo {
    
    LineFormatInfo gridY2;
    YAxisInfo y2Axis;



    /**
     * Leaves gridY2 and y2Axis null.
     */
    public ChartPaper2DInfo() {

    }

    public ChartPaper2DInfo(int x,int y,
                        int width,
                        int height,
                        ChartAreaInfo chartAreaInfo,
                        LineFormatInfo gridX,
                        LineFormatInfo gridY,
                        LineFormatInfo gridY2,
                        AreaFormatInfo backFormat,
                        AxisInfo xAxis,
                        YAxisInfo yAxis,
                        YAxisInfo y2Axis) {
        // Every argument except gridY2 and y2Axis goes to the superclass in the same order; those
        // two are kept here.
        super(x,y,width,height,chartAreaInfo,gridX,gridY,backFormat,xAxis,yAxis);
        this.gridY2 = gridY2;
        this.y2Axis = y2Axis;
    }

    public void setY2Axis(YAxisInfo y2Axis) {
        this.y2Axis = y2Axis;
    }

    public YAxisInfo getY2Axis() {
        return y2Axis;
    }

    public void setGridY2(LineFormatInfo gridY2) {
        this.gridY2 = gridY2;
    }

    public LineFormatInfo getGridY2() {
        return gridY2;
    }

}
