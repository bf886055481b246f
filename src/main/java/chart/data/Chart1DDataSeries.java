/*
 * Stores one series' values, one Number per category index in insertion order, with nulls allowed;
 * both sum methods skip nulls, so an empty or all-null series sums to 0.0.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart1DDataSeries extends ChartDataSeries {

    List values = new ArrayList();

    public Number getValue(int categoryIndex) {
        return (Number) values.get(categoryIndex);
    }

    public int size() {
        return values.size();
    }

    public void addValue(Number n) {
        values.add(n);
    }

    /**
     * Adds magnitudes only, so the values 2, -3 and null give 5.0.
     */
    public double getAbsoluteValueSum() {
        double r = 0.0;
        for (int i = 0; i < values.size(); i++) {
            Number n = (Number) values.get(i);
            if (n != null) {
                r += Math.abs(n.doubleValue());
            }
        }
        return r;
    }

    public double getSum() {
        double r = 0.0;
        for (int i = 0; i < values.size(); i++) {
            Number n = (Number) values.get(i);
            if (n != null) {
                r += n.doubleValue();
            }
        }
        return r;
    }

}
