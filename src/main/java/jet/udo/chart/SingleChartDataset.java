/*
 * Declares read access to chart values by sub-series, by series index and sub-series, and as X, Y
 * and Z arrays.
 */
package jet.udo.chart;

public interface SingleChartDataset {
    public boolean is3D();
    public Object[] getValues(String subSer);
    public Object[] getValues(int serIdx, String subSer);
    public Object[] getX();
    public Object[] getZ();
    public Object[] getY(int type);
}
