/*
 * Builds and reads two-value chart data: generateRandomData makes nested sample lists, the
 * constructor stores such lists as extraList, and initDataSeries turns them into Chart2DDataSeries
 * objects in seriesList. The lists are nested three deep: one list per value list, one list per
 * series inside it, and one entry per category inside that. padValues fills in missing X lists
 * before the pairs are read two at a time. calculateMinMax then scans seriesList to fill the
 * cached X and Y ranges that the getters return. initDataSeries must therefore run before any
 * getter or range calculation.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart2DDataSet extends ChartDataSet {
    /**
     * Cached ranges filled by calculateMinMax. They stay 0 until it runs, and they also stay 0
     * when minMaxType is not 0.
     */
    double minX, maxX, minY, maxY;

    public Number getX(int seriesIndex, int categoryIndex) {
        Chart2DDataSeries series = (Chart2DDataSeries)seriesList.get(seriesIndex);
        return series.getX(categoryIndex);
    }

    public double getXMin() {
        return minX;
    }

    /**
     * Starts from 0, so the result is never above zero. For example, minX 3 and minY 5 give 0,
     * while minX -2 and minY 5 give -2.
     */
    public double getMin() {
        double d = 0;
        d = (d < minX) ? d : minX;
        return (d < minY) ? d : minY;
    }

    public Chart2DDataSet(ChartDataSetModel dataModel, ChartDataSetInfo info) {
        super(dataModel, info);
    }

    /**
     * actualData becomes extraList, the raw nested lists that initDataSeries later pads in place
     * and reads.
     */
    public Chart2DDataSet(ChartDataSetModel dataModel, List actualData, ChartDataSetInfo info) {
        super(dataModel, info);
        this.extraList = actualData;
    }

    public double getYMin() {
        return minY;
    }

    // Completes the value lists with X values (category names, indexes or zeros) so they come in X/Y pairs.
    private void padValues(List values, int S, int C) {
        // The value lists are changed in place, so the caller's extraList grows. Only primary
        // types 8 and 10 are handled; other types leave the list untouched.
        int type = ChartTypeInfo.getPrimType(info.chartType);
        boolean isNumeric = model.isNumericCategories();
        int v = values.size();
        switch(type) {
            case 8:
                // An even count already pairs up. Because an even count is left alone, a second
                // call adds nothing more.
                if(v%2 != 0) {
                    List xvalues = new ArrayList();
                    List row = new ArrayList();
                    // A single list is treated as Y-only. An X list goes in front of it: category
                    // names when the categories are numeric, otherwise 1..C. For example, with C=3
                    // the list is [1,2,3].
                    if(v == 1) {
                        if(isNumeric) {
                            for(int j = 0; j < C; j++) {
                                row.add(model.getCategoryName(j));
                            }
                        }
                        else {
                            for(int j = 0; j < C; j++) {
                                row.add(new Integer(j+1));
                            }
                        }
                        for(int i = 0; i < S; i++) {
                            // Every series shares the same row list object, so changing one
                            // series' X row changes them all.
                            xvalues.add(row);
                        }
                        values.add(0,xvalues);
                    }
                    else {
                        // With an odd count above one, a list of C zeros per series is appended.
                        // For example, 3 lists become 4, so initDataSeries can step by two.
                        for(int j = 0; j < C; j++) {
                            row.add(new Integer(0));
                        }
                        for(int i = 0; i < S; i++) {
                            xvalues.add(row);
                        }
                        values.add(xvalues);
                    }
                }
                break;
            case 10:
                // Type 10 is never padded; it must arrive with exactly two lists, otherwise a
                // RuntimeException is thrown.
                if(v != 2) {
                    throw new RuntimeException("wrong values size for stock_2v");
                }
        }
    }

    /**
     * Returns v = getYcnt lists. Each holds one list per series, or a single list when the model
     * is one group, and each inner list holds C Doubles. That is the nesting initDataSeries
     * expects. Swapped or equal bounds fall back to defaults.
     */
    static List generateRandomData(ChartDataSetModel model, float max, float min, float max1, float min1) {
        List actualData = new ArrayList();
        boolean isOneGroup = model.isOneGroup();
        int type = model.getDatasetInfos()[0].getChartType();

        int S = model.getSeriesCount();
        int C = model.getCategoryCount();
        // An empty or inverted range such as min 50, max 10 becomes 0..100. The second range
        // becomes 0..20.
        if(min >= max) {
            min = 0;
            max = 100;
        }
        if(min1 >= max1) {
            min1 = 0;
            max1 = 20;
        }
        int v = model.getYcnt();
        List values[] = new List[v];
        if(ChartTypeInfo.getPrimType(type) == 10) {
            // Two fixed rows of 20 columns, read one column per category. C must therefore be at
            // most 20.
            float data[][] = new float[][] {{12.42f,10.50f,26.30f,37.90f,45.50f,
              50.99f,55.23f,48.32f,63.87f,50.56f,42.42f,45.50f,36.30f,55.70f,85.50f,
              73.99f,65.23f,68.32f,83.87f,92.56f},
              {14.60f,16.90f,29.90f,45.70f,46.00f,
              60.65f,56.78f,52.65f,68.99f,55.68f,
              44.60f,46.90f,39.90f,55.70f,86.00f,
              75.65f,66.78f,69.65f,88.99f,95.68f}};
            for(int i = 0; i < C; i++) {
                float rand = (float)Math.random();
                for(int j = 0; j < 2; j++) {
                    // One random factor per category scales both rows alike, so each column keeps
                    // its two values in proportion. For example, 50 with min 0, max 100 and rand
                    // 0.5 gives 50/100*100*0.5+0 = 25.
                    data[j][i] = (data[j][i]/100*(max - min))*rand + min;
                }
            }
            List xData = new ArrayList();
            List yData = new ArrayList();
            for(int i = 0; i < C; i++) {
                xData.add(new Double(data[0][i]));
                yData.add(new Double(data[1][i]));
            }
            for(int j = 0; j < v; j++) {
                // One group always fills only slots 0 and 1, rewriting them on every pass with the
                // same lists. This assumes v is at least 2; any slot past 1 stays null.
                if(isOneGroup == true) {
                    values[0] = new ArrayList();
                    values[1] = new ArrayList();

                    values[0].add(xData);
                    values[1].add(yData);
                }
                else {
                    values[j] = new ArrayList();
                    for(int i = 0; i < S; i++) {
                        List data1 = new ArrayList();
                        double val;
                        for(int k = 0; k < C; k++) {
                            val = min + Math.random()*(max - min);
                            data1.add(new Double(val));
                        }
                        values[j].add(data1);
                    }
                }
            }
        }
        else {
            if(isOneGroup) {
                for(int j = 0; j < v; j++) {
                    values[j] = new ArrayList();
                    List data = new ArrayList();
                    double val;
                    for(int i = 0; i < C; i++) {
                        // Even-indexed lists, the X side of each pair, draw from min1..max1, and
                        // odd ones draw from min..max. For example, with v=2, list 0 falls in
                        // 0..20 by default and list 1 in 0..100.
                        if(j%2 == 0) {
                            val = min1 + Math.random()*(max1 - min1);
                        }
                        else {
                            val = min + Math.random()*(max - min);
                        }
                        data.add(new Double(val));
                    }
                    values[j].add(data);
                }
            }
            else {
                for(int j = 0; j < v; j++) {
                    values[j] = new ArrayList();
                    for(int i = 0; i < S; i++) {
                        List data = new ArrayList();
                        double val;
                        for(int k = 0; k < C; k++) {
                            if(j%2 == 0) {
                                val = min1 + Math.random()*(max1 - min1);
                            }
                            else {
                                val = min + Math.random()*(max - min);
                            }
                            data.add(new Double(val));
                        }
                        values[j].add(data);
                    }
                }
            }
        }
        // The array order is kept, so list 0 stays the first X list when initDataSeries pairs
        // them.
        for(int i = 0; i < values.length; i++) {
            actualData.add(values[i]);
        }
        return actualData;
    }
    /**
     * Only primary type 8 yields labels; every other type returns an empty list. seriesList holds
     * numSeries entries per pair, so the index wraps around the model's series count. For example,
     * S=3 with two pairs gives names 0,1,2,0,1,2. One group instead yields "Series1", "Series2"
     * and so on.
     */
    public List getLegendSeriesLabels() {
        List list = new ArrayList();
        int type = ChartTypeInfo.getPrimType(info.chartType);
        boolean isOneGroup = model.isOneGroup();
        switch(type) {
            case 8:
                if(isOneGroup) {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add("Series" + (series+1));
                    }
                }
                else {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add(model.getSeriesName(series%model.getSeriesCount()));
                    }
                }
                break;
            default:
                break;
        }
        return list;
    }
    /**
     * Same walk as getLegendSeriesLabels, but the names come from getFilteredSeriesName.
     */
    public List getFilterLegendSeriesLabels() {
        List list = new ArrayList();
        int type = ChartTypeInfo.getPrimType(info.chartType);
        boolean isOneGroup = model.isOneGroup();
        switch(type) {
            case 8:
                if(isOneGroup) {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add("Series" + (series+1));
                    }
                }
                else {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add(model.getFilteredSeriesName(series%model.getSeriesCount()));
                    }
                }
                break;
            default:
                break;
        }
        return list;
    }

    public double getXMax() {
        return maxX;
    }

    /**
     * Starts from 0, so the result is never below zero. For example, maxX -4 and maxY -1 give 0.
     */
    public double getMax() {
        double d = 0;
        d = (d > maxX) ? d : maxX;
        return (d > maxY) ? d : maxY;
    }

    public Number getY(int seriesIndex, int categoryIndex) {
        Chart2DDataSeries series = (Chart2DDataSeries)seriesList.get(seriesIndex);
        return series.getY(categoryIndex);
    }
    /**
     * The ranges are reset first, so stale values never survive a recompute. Any minMaxType other
     * than 0 leaves every bound at 0.
     */
    public void calculateMinMax() {
        minX = maxX = 0;
        minY = maxY = 0;
        switch(info.minMaxType) {
            case 0 :
                computeMinMax();
                break;
            default :
                break;
        }
    }
    /**
     * The bounds start at 0, so each range always includes zero. For example, Y values 5 and 8
     * give minY 0 and maxY 8. Null X or Y entries are skipped independently of each other.
     */
    private void computeMinMax() {
        double d = 0;
        for(int i = 0; i < getSeriesSize(); i++) {
            Chart2DDataSeries series = (Chart2DDataSeries)seriesList.get(i);
            for(int j = 0; j < getCategorySize(); j++) {
                Number n1 = series.getX(j);
                Number n2 = series.getY(j);
                if(n1 != null) {
                    d = n1.doubleValue();
                    minX = (minX < d) ? minX : d;
                    maxX = (maxX > d) ? maxX : d;
                }
                if(n2 != null) {
                    d = n2.doubleValue();
                    minY = (minY < d) ? minY : d;
                    maxY = (maxY > d) ? maxY : d;
                }
            }
        }
    }

    public double getYMax() {
        return maxY;
    }

    /**
     * Rebuilds seriesList from scratch, so calling it again discards the earlier series. extraList
     * must already be set by the three-argument constructor.
     */
    public void initDataSeries() {
        int numSeries = model.getSeriesCount();
        int numCategories = model.getCategoryCount();
        seriesList = new ArrayList();
        ChartValueMap map = model.getValueMap();
        // Padding must come first so the list count is even. Otherwise counter+1 would run past
        // the end on an odd count.
        padValues(extraList, numSeries, numCategories);

        // Each X/Y pair of value lists adds numSeries series, so seriesList ends up with pairs
        // times numSeries entries.
        for(int counter = 0; counter < extraList.size(); counter+=2) {
            List xVals = (List)extraList.get(counter);
            List yVals = (List)extraList.get(counter+1);
            for(int series = 0; series < numSeries; series++) {
                Chart2DDataSeries per_series = new Chart2DDataSeries();
                List innerXVals = (List)xVals.get(series);
                List innerYVals = (List)yVals.get(series);
                for(int category = 0; category < numCategories; category++) {
                    // Raw entries, which can be category names, Integers or Doubles, are passed
                    // through the model's value map to get the Number stored in the series.
                    Number x = map.getValue(innerXVals.get(category));
                    Number y = map.getValue(innerYVals.get(category));
                    per_series.addValue(x, y);
                }
                seriesList.add(per_series);
            }
        }
    }
}
