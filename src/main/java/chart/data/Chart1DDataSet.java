/*
 * Turns nested raw lists into chart series and derives the matrices, sums and ranges drawn from
 * them. initDataSeries builds seriesList from extraList through the model's value map, then calls
 * formatValues. formatValues copies the raw values into a series-by-category matrix and, depending
 * on info.minMaxType, info.valueType and the filter's log-scale flag, stacks, drops or
 * log-transforms them. The result goes into values, which getValue, getPercentOfGroup and
 * calculateMinMax read. The hint, origin, sum and null-flag methods read the raw series instead.
 */
package chart.data;

import chart.util.ChartMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Chart1DDataSet extends ChartDataSet {

    double min, max;
    /**
     * Series-by-category matrix from formatValues; it can hold running totals or logs rather than
     * raw values.
     */
    Number values[][];
    /**
     * Filled by setValuesName; the legend methods prefer it for one-group models.
     */
    String valueNames[];

    public double getSumOfSeries(int index) {

        return ((Chart1DDataSeries) seriesList.get(index)).getSum();

    }

    /**
     * For each series, divides every non-null cell of the formatted matrix by that series'
     * absolute raw sum, leaving null cells at 0.0; columns follow the model's category count.
     */
    public double[][] getPercentOfGroup() {
        int snum, cnum;

        snum = seriesList.size();
        cnum = model.getCategoryCount();

        double result[][] = new double[snum][cnum];

        for (int i = 0; i < snum; i++) {
            double sum = getAbsoluteValueSumOfSeries(i);
            for (int j = 0; j < cnum; j++) {
                if (getValue(i, j) != null) {
                    // Example: a series 2, -3, null that formatting leaves unchanged has an
                    // absolute sum of 5, giving 0.4, -0.6 and 0.0.
                    result[i][j] = getValue(i, j).doubleValue() / sum;
                }
            }
        }

        return result;
    }

    public double getMin() {
        return min;
    }

    /**
     * Formatted value, possibly stacked or logged; getOriginValue and getHintValue return the raw
     * one.
     */
    public Number getValue(int sindex, int cindex) {

        return values[sindex][cindex];

    }

    public Chart1DDataSet(ChartDataSetModel model, ChartDataSetInfo info) {

        super(model, info);

    }

    /**
     * extraList holds one entry per group, each a list of series lists, as initDataSeries reads
     * it.
     */
    public Chart1DDataSet(ChartDataSetModel model, List extraList,
            ChartDataSetInfo info) {
        super(model, info);
        this.extraList = extraList;

    }

    // adds each series onto the running total of the previous series, per category
    private void accumulate(Number values[][]) {
        // Works on one category column at a time, in place. A null cell after a running total
        // takes that total, and a null before any value leaves the total unset: 1, null, 2 becomes
        // 1, 1, 3, and null, 4, 5 becomes null, 4, 9. Reads values[0], so it needs at least one
        // row.
        Number sum;
        int xcnt, ycnt;

        xcnt = values.length;
        ycnt = values[0].length;

        for (int i = 0; i < ycnt; i++) {
            sum = values[0][i];
            for (int j = 1; j < xcnt; j++) {
                if (sum != null) {
                    if (values[j][i] != null) {
                        values[j][i] = new Double(values[j][i].doubleValue() +
                                                  sum.doubleValue());
                        sum = values[j][i];
                    } else {
                        values[j][i] = sum;
                    }
                } else if (values[j][i] != null) {
                    sum = values[j][i];
                }
            }

        }

    }

    /**
     * Magnitude sum of the raw values in one category over all series, skipping nulls;
     * calculateMinMax divides by it.
     */
    public double getAbsoluteValueSumOfCategory(int categoryIndex) {

        double r = 0.0;
        for (int sindex = 0; sindex < seriesList.size(); sindex++) {
            Number n = ((Chart1DDataSeries) seriesList.get(sindex)).getValue(
                    categoryIndex);
            if (n != null) {
                r += Math.abs(n.doubleValue());
            }
        }
        return r;
    }

    /**
     * Hands out the field itself, so a caller's changes alter this data set.
     */
    public Number[][] getValues() {

        return values;
    }

    /**
     * Returns null when there are no series, so the helpers, which all read row 0, only ever get
     * non-empty matrices.
     */
    public Number[][] formatValues() {

        boolean isLogScale = false;

        // For minMaxType 2 a filter is ensured, created with a single two-element entry if absent,
        // and log scale is switched off before it is read below.
        if (info.minMaxType == 2) {

            if (filter == null) {
                filter = new ChartDataFilter();
                Vector v = (Vector) filter.getFilters();
                Object nf[] = new Object[2];
                nf[0] = new Integer(1);
                nf[1] = "0%";
                v.add(nf);
                filter.setFilters(v);
            }
            filter.init();
            filter.setLogScale(false);
        }

        if (filter != null) {
            isLogScale = filter.isLogScale();
        }

        boolean isValue, isInPercentage;

        isValue = info.valueType == 2;
        // Any nonzero minMaxType makes the branches below stack series per category through
        // accumulate.
        isInPercentage = info.minMaxType != 0;

        int xnum, ynum;
        xnum = getCategorySize();
        ynum = getSeriesSize();

        Number result[][] = null;

        if (ynum > 0) {
            result = new Number[ynum][xnum];
            for (int i = 0; i < ynum; i++) {
                Chart1DDataSeries series = (Chart1DDataSeries) seriesList.get(
                        i);
                for (int j = 0; j < xnum; j++) {
                    result[i][j] = series.getValue(j);
                }
            }
        } else {
            return result;
        }

        // In the stacked log case, non-positive cells are nulled and flagged, accumulate still
        // carries the total through them, and the flags blank them again after log10. Column 10,
        // -5, 90 becomes 10, null, 90, then 10, 10, 100, then 1, 1, 2, and finally 1, null, 2.
        if (isLogScale) {
            if (isValue) {
                if (isInPercentage) {
                    boolean mask[][] = new boolean[ynum][xnum];
                    maskNonPositive(result, mask);
                    accumulate(result);
                    applyLog10(result);
                    applyNullMask(result, mask);
                    negativesToDouble(result);
                } else {
                    // Without stacking, non-positive cells are simply dropped, since log10 is
                    // undefined for them.
                    removeNonPositive(result);
                    applyLog10(result);
                    negativesToDouble(result);
                }
            } else {
                if (isInPercentage) {
                    boolean mask[][] = new boolean[ynum][xnum];
                    maskNonPositive(result, mask);
                    accumulate(result);
                    applyLog10(result);
                    applyNullMask(result, mask);
                } else {
                    removeNonPositive(result);
                    applyLog10(result);
                }

            }
        } else {
            if (isValue) {
                negativesToDouble(result);
                if (isInPercentage) {
                    accumulate(result);
                }
            } else {
                // Stacks positives and negatives apart: non-negatives accumulate in result,
                // negatives in tmp, and the negative positions, which accumulate fills with
                // positive totals, are blanked and refilled from tmp. Column 3, -2, 4, -1 gives
                // result 3, 3, 7, 7 and tmp null, -2, -2, -3, so the output is 3, -2, 7, -3.
                if (isInPercentage) {
                    Number values[][] = result;
                    result = new Number[ynum][xnum];
                    Number tmp[][] = new Number[ynum][xnum];
                    boolean mask[][] = new boolean[ynum][xnum];
                    splitBySign(values, result, tmp, mask);
                    accumulate(result);
                    accumulate(tmp);

                    applyNullMask(result, mask);
                    restoreMaskedValues(result, tmp, mask);

                }

            }
        }

        return result;
    }

    /**
     * Copies values[start] through values[end - 1], so start 1 and end 3 keep two names. A null
     * array leaves valueNames unchanged; end below start throws NegativeArraySizeException.
     */
    public void setValuesName(String values[], int start, int end)
            throws ArrayIndexOutOfBoundsException {

        if (values != null) {

            int length = end - start;
            valueNames = new String[length];
            for (int i = 0; i < length; i++) {
                valueNames[i] = values[i + start];
            }

        }
    }

    /**
     * Builds model.getYcnt() groups, each a list of series lists holding one random Double per
     * category: one series per group for a one-group model, else one per model series. Groups
     * before the separating index use the first range, the rest the second.
     */
    static List generateRandomValues(ChartDataSetModel model, float max1,
                                     float min1, float max2, float min2) {

        List list = new ArrayList();
        int ycnt, xcnt;
        int i, j, k;

        ycnt = model.getYcnt();
        int xcntnum = model.getSeriesCount();
        xcnt = model.getCategoryCount();
        boolean oneGroup = model.isOneGroup();

        List values[] = new List[ycnt];
        double value;
        int[] index = model.getSeparatingIndex();
        int separator = (index[0] < 0) ? ycnt : index[0];

        float realmin1, realmax1, realmin2, realmax2;
        // A range whose minimum is not below its maximum falls back to 0 to 100; Math.random keeps
        // values below the maximum.
        if (min1 < max1) {
            realmin1 = min1;
            realmax1 = max1;
        } else {
            realmin1 = 0.0f;
            realmax1 = 100.0f;
        }

        if (min2 < max2) {
            realmin2 = min2;
            realmax2 = max2;
        } else {
            realmin2 = 0.0f;
            realmax2 = 100.0f;

        }

        if (oneGroup) {
            for (i = 0; i < ycnt; i++) {
                values[i] = new ArrayList();
                List series = new ArrayList();

                for (j = 0; j < xcnt; j++) {

                    if (i < separator) {
                        value = realmin1 + Math.random() * (realmax1 - realmin1);
                    }

                    else {
                        value = realmin2 + Math.random() * (realmax2 - realmin2);
                    }

                    series.add(new Double(value));
                }
                values[i].add(series);

            }
        }

        else {
            for (i = 0; i < ycnt; i++) {
                values[i] = new ArrayList();
                for (k = 0; k < xcntnum; k++) {
                    List series = new ArrayList();
                    for (j = 0; j < xcnt; j++) {
                        if (i < separator) {
                            value = realmin1 +
                                    Math.random() * (realmax1 - realmin1);
                        } else {
                            value = realmin2 +
                                    Math.random() * (realmax2 - realmin2);
                        }

                        series.add(new Double(value));
                    }
                    values[i].add(series);
                }
            }
        }

        for (i = 0; i < values.length; i++) {
            list.add(values[i]);
        }
        return list;
    }

    /**
     * A missing series list gives null, but an out-of-range index still throws.
     */
    public Number getOriginValue(int sindex, int cindex) {

        if (getSeriesSize() > 0) {
            return ((Chart1DDataSeries) seriesList.get(sindex)).getValue(
                    cindex);
        } else {
            return null;
        }
    }

    private void applyNullMask(Number n[][], boolean nullMask[][]) {

        int xnum = n.length;
        int cnum = n[0].length;
        for (int i = 0; i < xnum; i++) {
            for (int j = 0; j < cnum; j++) {
                if (nullMask[i][j] == true) {
                    n[i][j] = null;
                }
            }
        }
    }

    public boolean[][] isNullValue() {

        int seriesCount = getSeriesSize();
        int categoryCount = getCategorySize();

        boolean r[][] = new boolean[seriesCount][categoryCount];
        Chart1DDataSeries series;
        for (int sindex = 0; sindex < seriesCount; sindex++) {
            series = (Chart1DDataSeries) seriesList.get(sindex);
            for (int cindex = 0; cindex < categoryCount; cindex++) {
                if (series.getValue(cindex) == null) {
                    r[sindex][cindex] = true;
                } else {
                    r[sindex][cindex] = false;
                }
            }
        }
        return r;
    }

    /**
     * Category names for a single, unturned one-group bar data set; valueNames for a one-group
     * model with primary type 2, 3, 5 or 6 or two data sets; otherwise by primary type. With that
     * second case and no valueNames, the list comes back empty.
     */
    public java.util.List getLegendSeriesLabels() {

        List l = new ArrayList();
        int type = ChartTypeInfo.getPrimType(info.getChartType());
        ChartTypeInfo.getSubType(info.getChartType());

        boolean oribg = model.oneGroup;
        if (model.isOneGroupForBar() && !model.isTurnedXZ() &&
            model.chartDataSets.size() == 1) {
            for (int i = 0; i < getCategorySize(); i++) {
                l.add(model.getCategoryName(i));
            }
            return l;
        }

        if (oribg && (type == 2 ||
                      type == 3 ||
                      type == 5 ||
                      type == 6 ||
                      model.chartDataSets.size() == 2)) {
            if (valueNames != null) {
                for (int i = 0; i < valueNames.length; i++) {
                    l.add(valueNames[i]);
                }
                return l;
            }
        } else switch (type) {
            case 4:
                for (int i = 0; i < getCategorySize(); i++) {
                    l.add(model.getCategoryName(i));
                }
                break;

            case 7:
                break;

            default:
                for (int i = 0; i < seriesList.size(); i++) {
                    // seriesList repeats the model's series per group, so the index wraps: two
                    // groups of three series give names 0, 1, 2, 0, 1, 2.
                    l.add(model.getSeriesName(i % model.getSeriesCount()));
                }
                break;

        }
        return l;
    }

    /**
     * Refills each flagged null cell from the matching tmp cell, in place, and returns the same
     * array.
     */
    private Number[][] restoreMaskedValues(Number n[][], Number mask[][],
                                           boolean nullMask[][]) {

        int xnum = nullMask.length;
        int cnum = nullMask[0].length;

        for (int i = 0; i < xnum; i++) {
            for (int j = 0; j < cnum; j++) {
                if (n[i][j] == null && nullMask[i][j] == true) {
                    n[i][j] = mask[i][j];
                }
            }
        }
        return n;
    }

    /**
     * Same rules as getLegendSeriesLabels, but with the model's filtered category and series
     * names.
     */
    public java.util.List getFilterLegendSeriesLabels() {

        List l = new ArrayList();
        int type = ChartTypeInfo.getPrimType(info.getChartType());
        ChartTypeInfo.getSubType(info.getChartType());

        boolean oribg = model.oneGroup;
        if (model.isOneGroupForBar() && !model.isTurnedXZ() &&
            model.chartDataSets.size() == 1) {
            for (int i = 0; i < getCategorySize(); i++) {
                l.add(model.getFilteredCategoryName(i));
            }
            return l;
        }
        if (oribg && (type == 2 ||
                      type == 3 ||
                      type == 5 ||
                      type == 6 ||
                      model.chartDataSets.size() == 2)) {
            if (valueNames != null) {
                for (int i = 0; i < valueNames.length; i++) {
                    l.add(valueNames[i]);
                }
                return l;
            }
        } else switch (type) {
            case 4:
                for (int i = 0; i < getCategorySize(); i++) {
                    l.add(model.getFilteredCategoryName(i));
                }
                break;

            case 7:
                break;

            default:
                for (int i = 0; i < seriesList.size(); i++) {
                    l.add(model.getFilteredSeriesName(i %
                            model.getSeriesCount()));
                }
                break;

        }
        return l;
    }


    public double getMax() {

        return max;

    }

    /**
     * Starts the range at zero, so min never exceeds 0 and max never drops below it; values must
     * already be filled by initDataSeries.
     */
    public void calculateMinMax() {

        max = min = 0.0;
        for (int i = 0; i < getSeriesSize(); i++) {
            for (int j = 0; j < getCategorySize(); j++) {
                Number n = values[i][j];
                double sum = getAbsoluteValueSumOfCategory(j);
                // The magnitude sum is never negative, so this only catches a zero sum and divides
                // by 1 instead.
                if (sum < Double.MIN_VALUE) {
                    sum = 1.0;
                }

                double value;
                if (n != null) {
                    if (info.minMaxType == 2) {
                        // Example: raw values 3 and -1 in a category sum to 4, so a cell of 3
                        // gives 0.75.
                        value = n.doubleValue() / sum;
                    } else {
                        value = n.doubleValue();
                    }
                    min = min < value ? min : value;
                    max = max > value ? max : value;
                }
            }
        }

    }


    public double getAbsoluteValueSumOfSeries(int seriesIndex) {

        return ((Chart1DDataSeries) seriesList.get(seriesIndex)).
                getAbsoluteValueSum();
    }

    /**
     * Each extraList group yields one series per model series, each with one mapped value per
     * category, so seriesList grows to groups times series count; a shorter inner list makes get
     * throw.
     */
    public void initDataSeries() {

        int i, j;
        seriesList = new ArrayList();
        ChartValueMap vm = model.getValueMap();

        int xcnt = model.getCategoryCount();
        int ycnt = model.getSeriesCount();

        for (i = 0; i < extraList.size(); i++) {
            List extra = (List) extraList.get(i);

            for (j = 0; j < ycnt; j++) {
                Chart1DDataSeries newSeries = new Chart1DDataSeries();
                List series = (List) extra.get(j);

                for (int x = 0; x < xcnt; x++) {

                    newSeries.addValue(vm.getValue(series.get(x)));
                }
                seriesList.add(newSeries);
            }

        }

        // Formatting needs the full seriesList, so it runs last; min and max are left to
        // calculateMinMax.
        values = formatValues();

    }

    public String getFormatedHintValue(int sindex, int cindex) {

        Number n = ((Chart1DDataSeries) seriesList.get(sindex)).getValue(
                cindex);

        return model.getFormatedHintValue(n);
    }

    /**
     * Signed sum, so raw values 3 and -1 in a category give 2.
     */
    public double getSumOfCategory(int categoryIndex) {

        double r = 0.0;
        for (int sindex = 0; sindex < seriesList.size(); sindex++) {
            Number n = ((Chart1DDataSeries) seriesList.get(sindex)).getValue(
                    categoryIndex);
            if (n != null) {
                r += n.doubleValue();
            }
        }

        return r;
    }

    public Number getHintValue(int sindex, int cindex) {

        return ((Chart1DDataSeries) seriesList.get(sindex)).getValue(cindex);

    }


    /**
     * Per category, averages raw values over all series; a null adds nothing but still counts in
     * the divisor, so 2, null and 4 give 2. Under log scale each mean then goes through
     * ChartMath.log10.
     */
    public double[] getMeanValue() {

        int xnum, ynum;
        xnum = getSeriesSize();
        ynum = getCategorySize();

        double result[] = new double[ynum];

        boolean isLogScale = false;
        if (filter != null) {
            isLogScale = filter.isLogScale();
        }

        for (int i = 0; i < ynum; i++) {
            double sum = 0;
            for (int j = 0; j < xnum; j++) {
                Chart1DDataSeries series = (Chart1DDataSeries) seriesList.get(
                        j);
                if (series.getValue(i) != null) {
                    sum += series.getValue(i).doubleValue();
                }
            }
            if (xnum > 0) {
                result[i] = sum / (double) xnum;
            }
            if (isLogScale) {
                result[i] = ChartMath.log10(result[i]);
            }
        }

        return result;
    }

    // non-negative values go to result, negative ones to tmp and are flagged in nullMask
    private void splitBySign(Number values[][], Number result[][], Number tmp[][],
                     boolean nullMask[][]) {

        int xcnt, ycnt;
        xcnt = values.length;
        ycnt = values[0].length;
        for (int i = 0; i < xcnt; i++) {
            for (int j = 0; j < ycnt; j++) {
                // Null cells stay null in both outputs, and zero counts as non-negative; all four
                // arrays must share one shape.
                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() < 0.0) {
                        tmp[i][j] = values[i][j];
                        nullMask[i][j] = true;
                    } else {
                        result[i][j] = values[i][j];
                    }
                }

            }

        }

    }

    private void removeNonPositive(Number values[][]) {

        int xnum, ynum;
        xnum = values.length;
        ynum = values[0].length;

        for (int i = 0; i < xnum; i++) {

            for (int j = 0; j < ynum; j++) {

                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() <= 0.0) {
                        values[i][j] = null;
                    }
                }
            }
        }

    }

    /**
     * Like removeNonPositive, but each cleared cell is flagged so applyNullMask can blank it again
     * after accumulate fills it.
     */
    private void maskNonPositive(Number values[][], boolean nullMask[][]) {

        int cnum, xnum;
        cnum = values.length;
        xnum = values[0].length;

        for (int i = 0; i < cnum; i++) {

            for (int j = 0; j < xnum; j++) {

                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() <= 0.0) {
                        values[i][j] = null;
                        nullMask[i][j] = true;
                    }
                }

            }
        }

    }

    /**
     * Zero, positive and null cells keep their original objects.
     */
    private void negativesToDouble(Number values[][]) {

        int xnum, ynum;
        xnum = values.length;
        ynum = values[0].length;

        for (int i = 0; i < xnum; i++) {
            for (int j = 0; j < ynum; j++) {
                if (values[i][j] != null) {
                    if (values[i][j].doubleValue() < 0.0) {
                        values[i][j] = new Double(values[i][j].doubleValue());
                    }
                }
            }
        }
    }

    /**
     * Callers clear non-positive cells first; each remaining cell becomes a Double.
     */
    private void applyLog10(Number tmp[][]) {

        int cnum, xnum;
        cnum = tmp.length;
        xnum = tmp[0].length;

        for (int i = 0; i < cnum; i++) {
            for (int j = 0; j < xnum; j++) {
                if (tmp[i][j] != null) {
                    tmp[i][j] = new Double(ChartMath.log10(tmp[i][j]).
                                           doubleValue());
                }
            }

        }

    }

}
