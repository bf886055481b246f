/*
 * Holds one series of four values per category as four parallel lists.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart4DDataSeries extends ChartDataSeries {
    List value1 = new ArrayList();
    List value2 = new ArrayList();
    List value3 = new ArrayList();
    List value4 = new ArrayList();

    public Number getV4(int categoryIndex) {
        return (Number)value4.get(categoryIndex);
    }

    public Number getV2(int categoryIndex) {
        return (Number)value2.get(categoryIndex);
    }

    /**
     * The four values are appended together, so the lists keep equal length. This lets the same
     * category index read one value from each of getV1 to getV4.
     */
    public void addValue(Number value1, Number value2, Number value3, Number value4) {
        this.value1.add(value1);
        this.value2.add(value2);
        this.value3.add(value3);
        this.value4.add(value4);
    }

    public Number getV1(int categoryIndex) {
        return (Number)value1.get(categoryIndex);
    }

    public Number getV3(int categoryIndex) {
        return (Number)value3.get(categoryIndex);
    }
}
