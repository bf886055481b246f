/*
 * Holds one series of X, Y and Z points as three parallel lists. addValue appends to all three
 * together, so one category index reads a matching point from each getter.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart3DDataSeries extends ChartDataSeries {
    List x = new ArrayList();
    List y = new ArrayList();
    List z = new ArrayList();

    public Number getZ(int categoryIndex) {
        return (Number)z.get(categoryIndex);
    }

    public Number getX(int categoryIndex) {
        return (Number)x.get(categoryIndex);
    }

    public void addValue(Number x, Number y, Number z) {
        this.x.add(x);
        this.y.add(y);
        this.z.add(z);
    }

    public Number getY(int categoryIndex) {
        return (Number)y.get(categoryIndex);
    }
}
