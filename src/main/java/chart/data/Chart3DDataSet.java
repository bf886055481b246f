/*
 * Builds and reads three-value chart data the same way the two-value set does, but with X/Y/Z
 * triples. generateRandomData makes nested sample lists: per value list, per series, per category.
 * The constructor keeps them as extraList, and initDataSeries pads them to a multiple of three and
 * turns each triple into Chart3DDataSeries objects. calculateMinMax then scans those series to
 * fill the cached X, Y and Z ranges. initDataSeries must run before the getters or the range scan.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart3DDataSet extends ChartDataSet {
    /**
     * Cached ranges filled by calculateMinMax. They stay 0 until it runs, or when minMaxType is
     * not 0.
     */
    double minX, maxX, minY, maxY, minZ, maxZ;

    public Number getZ(int seriesIndex, int categoryIndex) {
        Chart3DDataSeries series = (Chart3DDataSeries)seriesList.get(seriesIndex);
        return series.getZ(categoryIndex);
    }

    public Number getX(int seriesIndex, int categoryIndex) {
        Chart3DDataSeries series = (Chart3DDataSeries)seriesList.get(seriesIndex);
        return series.getX(categoryIndex);
    }

    public double getXMin() {
        return minX;
    }

    /**
     * Starts from 0, so the result is never above zero. For example, minX 2, minY -3 and minZ 1
     * give -3.
     */
    public double getMin() {
        double d = 0;
        d = (d < minX) ? d : minX;
        d = (d < minY) ? d : minY;
        return (d < minZ) ? d : minZ;
    }

    public Chart3DDataSet(ChartDataSetModel dataModel, ChartDataSetInfo info) {
        super(dataModel, info);
    }

    /**
     * actualData becomes extraList, which padValues later extends in place.
     */
    public Chart3DDataSet(ChartDataSetModel dataModel, List actualData, ChartDataSetInfo info) {
        super(dataModel, info);
        this.extraList = actualData;
    }

    public double getYMin() {
        return minY;
    }

    public double getZMin() {
        return minZ;
    }

    // Completes the value lists with X values (category names, indexes or zeros) so they come in X/Y/Z triples.
    private void padValues(List values, int S, int C) {
        // Only primary types 9 and 10 are handled; other types leave the lists unchanged.
        int type = ChartTypeInfo.getPrimType(info.chartType);
        boolean isNumeric = model.isNumericCategories();
        int v = values.size();
        switch(type) {
            case 9:
                // A count that is already a multiple of three is left alone, so repeating the call
                // adds nothing.
                if(v%3 != 0) {
                    List xvalues = new ArrayList();
                    List row = new ArrayList();
                    // Two lists are taken as the second and third members of the triple. An X list
                    // is put in front: category names for numeric categories, otherwise 1..C.
                    if(v == 2) {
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
                            // All series share one row list object.
                            xvalues.add(row);
                        }
                        values.add(0,xvalues);
                    }
                    else {
                        for(int j = 0; j < C; j++) {
                            row.add(new Integer(0));
                        }
                        for(int i = 0; i < S; i++) {
                            xvalues.add(row);
                        }
                        // This branch adds zero lists at the end to reach a multiple of three: one
                        // list when the remainder is 2, two copies of the same list when it is 1.
                        // For example, 5 lists become 6, and 4 lists become 6.
                        if(v%3 == 2) {
                            values.add(xvalues);
                        }
                        else {
                            values.add(xvalues);
                            values.add(xvalues);
                        }
                    }
                }
                break;
            case 10:
                // Type 10 is never padded and must arrive with exactly three lists, otherwise a
                // RuntimeException is thrown.
                if(v != 3) {
                    throw new RuntimeException("wrong values size for stock_3v");
                }
        }
    }

    /**
     * Returns v = getYcnt lists, each holding one list per series (or one list for a single group)
     * of C Doubles. Unlike the two-value version, the first range also falls back to 0..100.
     */
    static List generateRandomData(ChartDataSetModel model, float max, float min, float max1, float min1) {
        List actualData = new ArrayList();
        List xVals = new ArrayList();
        List yVals = new ArrayList();
        List zVals = new ArrayList();
        boolean isOneGroup = model.isOneGroup();

        int type = model.getDatasetInfos()[0].getChartType();

        // An inverted or empty range such as min 10, max 10 is replaced by 0..100.
        if(min >= max) {
            min = 0;
            max = 100;
        }
        if(min1 >= max1) {
            min1 = 0;
            max1 = 100;
        }

        int S = model.getSeriesCount();
        int C = model.getCategoryCount();
        int v = model.getYcnt();
        List values[] = new List[v];
        if(ChartTypeInfo.getPrimType(type) == 10) {
            // Three fixed rows of 20 columns, read one column per category, so C must be at most
            // 20.
            float data[][] = new float[][] {{14.60f,16.90f,29.90f,45.70f,46.00f,
              60.65f,56.78f,52.65f,68.99f,55.68f,44.60f,46.90f,39.90f,55.70f,86.00f,
              75.65f,66.78f,69.65f,88.99f,95.68f},
              {11.55f,7.99f,24.32f,35.70f,42.88f,
              45.22f,54.32f,39.88f,59.66f,48.32f,41.55f,42.99f,34.32f,45.70f,82.88f,
              71.22f,64.32f,59.88f,82.66f,88.32f},
              {13.56f,9.87f,25.66f,39.10f,44.60f,
              53.54f,55.00f,40.55f,65.33f,50.56f,43.56f,43.87f,34.32f,49.10f,84.60f,
              72.54f,65.00f,65.55f,85.33f,93.56f}};
            for(int i = 0; i < C; i++) {
                float rand = (float)Math.random();
                for(int j = 0; j < 3; j++) {
                    // One random factor per category scales all three rows alike. For example, 40
                    // with min 10, max 110 and rand 0.25 gives 40/100*100*0.25+10 = 20.
                    data[j][i] = (data[j][i]/100*(max - min))*rand + min;
                }
            }
            for(int i = 0; i < C; i++) {
                xVals.add(new Double(data[0][i]));
                yVals.add(new Double(data[1][i]));
                zVals.add(new Double(data[2][i]));
            }
            for(int j = 0; j < v; j++) {
                // One group fills only slots 0 to 2, rewriting them on every pass. It needs v of
                // at least 3, and any slot past 2 stays null.
                if(isOneGroup == true) {
                    values[0] = new ArrayList();
                    values[1] = new ArrayList();
                    values[2] = new ArrayList();
                    values[0].add(xVals);
                    values[1].add(yVals);
                    values[2].add(zVals);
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
            for(int j = 0; j < v; j++) {
                if(isOneGroup == true) {
                    values[j] = new ArrayList();
                    List data = new ArrayList();
                    double val;
                    for(int i = 0; i < C; i++) {
                        // Lists at index 0, 3, 6 and so on, the first member of each triple, use
                        // min1..max1; the rest use min..max.
                        if(j%3 == 0) {
                            val = min1 + Math.random()*(max1 - min1);
                        }
                        else {
                            val = min + Math.random()*(max - min);
                        }
                        data.add(new Double(val));
                    }
                    values[j].add(data);
                }
                else {
                    values[j] = new ArrayList();
                    for(int i = 0; i < S; i++) {
                        List data = new ArrayList();
                        double val;
                        for(int k = 0; k < C; k++) {
                            if(j%3 == 0) {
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
        // The array order is kept so that initDataSeries reads the triples in the order they were
        // generated.
        for(int i = 0; i < values.length; i++) {
            actualData.add(values[i]);
        }
        return actualData;
    }
    /**
     * Only primary type 9 gives labels; other types return an empty list. seriesList holds
     * seriesCount entries per triple, so the modulo repeats the names. For example, S=2 with two
     * triples gives names 0,1,0,1.
     */
    public List getLegendSeriesLabels() {
        List list = new ArrayList();
        int type = ChartTypeInfo.getPrimType(info.chartType);
        int seriesCount = model.getSeriesCount();
        boolean isOneGroup = model.isOneGroup();
        switch(type) {
            case 9:
                if(isOneGroup) {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add("Series" + (series+1));
                    }
                }
                else {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add(model.getSeriesName(series%seriesCount));
                    }
                }
                break;
            default:
                break;
        }
        return list;
    }
    /**
     * Same as getLegendSeriesLabels, but the names come from getFilteredSeriesName.
     */
    public List getFilterLegendSeriesLabels() {
        List list = new ArrayList();
        int type = ChartTypeInfo.getPrimType(info.chartType);
        int seriesCount = model.getSeriesCount();
        boolean isOneGroup = model.isOneGroup();
        switch(type) {
            case 9:
                if(isOneGroup) {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add("Series" + (series+1));
                    }
                }
                else {
                    for(int series = 0; series < seriesList.size(); series++) {
                        list.add(model.getFilteredSeriesName(series%seriesCount));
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
     * Starts from 0, so the result is never below zero.
     */
    public double getMax() {
        double d = 0;
        d = (d > maxX) ? d : maxX;
        d = (d > maxY) ? d : maxY;
        return (d > maxZ) ? d : maxZ;
    }

    public Number getY(int seriesIndex, int categoryIndex) {
        Chart3DDataSeries series = (Chart3DDataSeries)seriesList.get(seriesIndex);
        return series.getY(categoryIndex);
    }
    /**
     * Every bound is zeroed first. Only minMaxType 0 triggers the scan.
     */
    public void calculateMinMax() {
        minX = minY = minZ = maxX = maxY = maxZ = 0;
        switch(info.minMaxType) {
            case 0 :
                computeMinMax();
                break;
            default :
                break;
        }
    }
    /**
     * Because the bounds start at 0, every range covers zero. For example, Z values 4 and 9 give
     * minZ 0 and maxZ 9. Null members are skipped one axis at a time.
     */
    private void computeMinMax() {
        double d = 0;
        for(int i = 0; i < getSeriesSize(); i++) {
            Chart3DDataSeries series = (Chart3DDataSeries)seriesList.get(i);
            for(int j = 0; j < getCategorySize(); j++) {
                Number n1 = series.getX(j);
                Number n2 = series.getY(j);
                Number n3 = series.getZ(j);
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
                if(n3 != null) {
                    d = n3.doubleValue();
                    minZ = (minZ < d) ? minZ : d;
                    maxZ = (maxZ > d) ? maxZ : d;
                }
            }
        }
    }

    public double getYMax() {
        return maxY;
    }

    public double getZMax() {
        return maxZ;
    }

    /**
     * seriesList is replaced, so earlier series are dropped. extraList must have been supplied
     * through the three-argument constructor.
     */
    public void initDataSeries() {
        int numSeries = model.getSeriesCount();
        int numCategories = model.getCategoryCount();
        seriesList = new ArrayList();
        ChartValueMap map = model.getValueMap();
        // Padding first guarantees a multiple of three, so the counter+1 and counter+2 reads stay
        // in range.
        padValues(extraList, numSeries, numCategories);

        for(int counter = 0; counter < extraList.size(); counter+=3) {
            List xVals = (List)extraList.get(counter);
            List yVals = (List)extraList.get(counter+1);
            List zVals = (List)extraList.get(counter+2);
            // Each triple adds numSeries series to seriesList.
            for(int series = 0; series < numSeries; series++) {
                Chart3DDataSeries per_series = new Chart3DDataSeries();
                List innerXVals = (List)xVals.get(series);
                List innerYVals = (List)yVals.get(series);
                List innerZVals = (List)zVals.get(series);
                for(int category = 0; category < numCategories; category++) {
                    // Each raw entry goes through the model's value map to become the stored
                    // Number.
                    Number x = map.getValue(innerXVals.get(category));
                    Number y = map.getValue(innerYVals.get(category));
                    Number z = map.getValue(innerZVals.get(category));
                    per_series.addValue(x, y, z);
                }
                seriesList.add(per_series);
            }
        }
    }
}
