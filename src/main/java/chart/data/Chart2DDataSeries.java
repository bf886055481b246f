/*
 * Holds X and Y values in two parallel lists; addValue appends to both, so getX(i) and getY(i)
 * form one point.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart2DDataSeries extends ChartDataSeries {

    List x = new ArrayList();
    List y = new ArrayList();

    public Number getX(int index) {

        return (Number) x.get(index);
    }

    public void addValue(Number X, Number Y) {

        x.add(X);
        y.add(Y);

    }

    public Number getY(int index) {

        return (Number) y.get(index);
    }
}
