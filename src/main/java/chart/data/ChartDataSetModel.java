/*
 * Holds a chart's category names, series names and values, and turns them into one ChartDataSet
 * per ChartDataSetInfo in init(). Values are nested lists indexed [value list][series][category],
 * filled by the constructor or by createFakeData. init() first swaps series and categories when a
 * single-group bar or bench chart asks for it. It then cuts the values to the data window, applies
 * reversal, and gives each dataset its slice of value lists by separatingIndex. The inner
 * TableRange keeps the window and clamps it against the current name lists, and every name getter
 * reads through it and the reverse flags.
 */
package chart.data;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChartDataSetModel {
    public static final int DATASET_TYPE_STANDARD = 0;

    public static final int DATASET_TYPE_DYNAMIC = 1;

    int version;

    /** reverse */
    private boolean reverseCategory;

    /**
     * Set by setReverseSeries; when true, getSeriesName, getSeriesNames and applyReverse list
     * series back to front, and swapSeriesAndCategory trades it with reverseCategory.
     */
    private boolean reverseSeries;

    /**
     * Every category name, ignoring the data window and reversal; the constructor keeps the
     * caller's list and replaces its null entries with "" in place.
     */
    List originalCategoryNames;

    /**
     * Every series name, handled like originalCategoryNames; when no series names are given it
     * holds a single "" entry.
     */
    List originalSeriesNames;

    /**
     * Raw values as [value list][series][category] over the full name lists; swapSeriesAndCategory
     * replaces it with a transposed copy.
     */
    private List dataValues;

    /**
     * One entry per dataset built by init(); entry 0 picks the random generator in createFakeData
     * and, when it is the only entry, decides whether series and categories are swapped.
     */
    private ChartDataSetInfo[] datasetInfos;

    /** to separate datasets into different groups */
    private int[] separatingIndex;

    /**
     * Number of original category names; applyDataWindow compares the window to it to skip
     * building views when the window covers everything.
     */
    private int categoryTotal;

    /**
     * Number of original series names, the series counterpart of categoryTotal.
     */
    private int seriesTotal;

    /** how many datasets */
    private int datasetCount;

    /** the datasets by full data */
    List chartDataSets;

    /**
     * True when the model has a single "" series: set by the constructor when it gets no series or
     * no category names, or by setOneGroup.
     */
    boolean oneGroup;

    /**
     * Recomputed by updateTurnedXZ: true for a single-group chart with one dataset whose prim type
     * is bar or bench.
     */
    boolean oneGroupForBar;

    /**
     * Whether dataValues and the name lists are currently transposed; updateTurnedXZ swaps only
     * when this flag changes, so it must match the data's actual orientation.
     */
    private boolean turnedXZ;

    /**
     * Data window over the original names; stored ends are inclusive and -1 means unset.
     */
    TableRange tableRange;

    /** map method of value */
    ChartValueMap valueMap;

    /**
     * Applied to category names by the filtered name getters; when null, names are shown with
     * toString().
     */
    ChartDataFilter categoryFilter;

    ChartDataFilter seriesFilter;

    /**
     * Handed to the first dataset by init(), after its own init() has run.
     */
    ChartDataFilter primFilter;

    /**
     * Handed to the second dataset by init(), when there is one.
     */
    ChartDataFilter secFilter;

    /**
     * Built from hintFormat by init() and setHintFormat; null until one of them has run, so the
     * hint formatters need one of them first.
     */
    DecimalFormat decimalFormat;

    /**
     * DecimalFormat pattern with grouping and no fraction digits: 12345.6 formats as 12,346 where
     * the grouping separator is a comma.
     */
    private String hintFormat = "#,##0";

    /**
     * Fixed series names used by createFakeData, only when the model is not one group.
     */
    public static String fakeSeries[] = { "2001", "2002", "2003", "2004" };

    /**
     * Fixed category names used by createFakeData for every type except stock.
     */
    public static String fakeCategory[] = { "Quarter1", "Quarter2",
            "Quarter3", "Quarter4" };

    /**
     * One name per value list; its length sets how many value lists createFakeData produces, and
     * init() passes it with each slice's bounds to one-value datasets.
     */
    private String valuesName[];

    /**
     * Value bounds stored by the setters and passed to the random generators in createFakeData.
     */
    private float yMaxValue, yMinValue, y2MaxValue, y2MinValue;

    private float xMaxValue, xMinValue;

    /**
     * Maps the display index through getSeriesName, so the window and reverseSeries apply, then
     * uses the filter's two-argument form with that same index.
     */
    public String getFilteredSeriesName(int seriesIndex) {
        ChartDataFilter filter = getSeriesFilter();
        Object orgName = getSeriesName(seriesIndex);
        String filteredSeriesName;
        if (filter != null) {
            filteredSeriesName = filter.filter(orgName, seriesIndex);
        } else {
            filteredSeriesName = orgName.toString();
        }
        return filteredSeriesName;
    }

    /**
     * Judges by the first non-null category only: [null, 3, "a"] gives true, ["a", 3] gives false,
     * and an empty or all-null list gives false.
     */
    boolean isNumericCategories() {
        for (int i = 0; i < this.originalCategoryNames.size(); i++) {
            if (originalCategoryNames.get(i) == null) {
            	continue;
            }
            if (originalCategoryNames.get(i) instanceof Number) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public ChartDataFilter getCategoryFilter() {
        return categoryFilter;
    }

    public void setCategoryFilter(ChartDataFilter categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public boolean isOneGroupForBar() {
        return oneGroupForBar;
    }

    public boolean isReverseSeries() {
        return reverseSeries;
    }

    /**
     * Returns the number of value lists, not the number of series.
     */
    public int getYcnt() {
        return datasetCount;
    }

    public List getOriginalCategoryNames() {
        return this.originalCategoryNames;
    }

    /**
     * TableRange gives a start and an exclusive end, so with five categories and a stored window
     * of 1 to 3 this is subList(1, 4). Unreversed it is a view backed by the original list;
     * reversed it is a new list, e.g. [c3, c2, c1].
     */
    public List getCategoryNames() {
        int start = tableRange.categoryStart();
        int end = tableRange.categoryEnd();
        List names = this.originalCategoryNames.subList(start, end);
        if (this.reverseCategory) {
            names = reverseList(names);
        }
        return names;
    }

    /**
     * get the category array after applying filter
     */
    public String[] getFilteredCategoryNames() {
        // Uses the filter's one-argument form, without an index, unlike getFilteredCategoryName.
        ChartDataFilter filter = getCategoryFilter();
        List catNames = getCategoryNames();
        String[] showNames = new String[catNames.size()];
        if (filter != null) {
            for (int i = 0; i < catNames.size(); i++) {
                showNames[i] = filter.filter(catNames.get(i));
            }
        } else {
            for (int i = 0; i < catNames.size(); i++) {
                showNames[i] = catNames.get(i).toString();
            }
        }
        return showNames;
    }

    public void setValueMap(ChartValueMap map) {
        valueMap = map;
    }

    public ChartValueMap getValueMap() {
        return valueMap;
    }

    /**
     * Replaces names and values with generated data and needs valuesName and datasetInfos set
     * first. Stock charts get twenty numbered categories and other types the four quarters; series
     * come from fakeSeries unless oneGroup, which leaves a single "" series. The value generator
     * is chosen by the series type of datasetInfos[0] and fed the stored bounds.
     */
    public void createFakeData() {
        int seriesCount = valuesName.length;
        //category names
        Vector source1[] = new Vector[seriesCount];
        //series names
        Vector source2[] = new Vector[seriesCount];
        final int primType = datasetInfos[0].getChartType();
        final int lastType = ChartTypeInfo.getSeriesType(primType);
        for (int i = 0; i < seriesCount; i++) {
            String[] catgs = null;
            if (ChartTypeInfo.getPrimType(primType) == ChartTypeInfo.TYPE_STOCK) {
                source1[i] = new Vector(20);
                source2[i] = new Vector(4);
                catgs = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
                        "9", "10", "11", "12", "13", "14", "15", "16", "17",
                        "18", "19", "20" };
            } else {
                source1[i] = new Vector(4);
                source2[i] = new Vector(4);
                catgs = fakeCategory;
            }
            for (int j = 0; j < catgs.length; j++) {
                source1[i].add(catgs[j]);
            }
            String[] srs = null;
            // In one-group mode srs stays null, so no series are added here; the "" series is
            // appended below.
            if (!oneGroup) {
                srs = fakeSeries;
            }
            if (srs != null) {
                for (int j = 0; j < srs.length; j++) {
                    source2[i].add(srs[j]);
                }
            }
        }

        // Only the first pair of vectors is read; every pair holds the same names.
        this.originalCategoryNames = new ArrayList();
        for (int i = 0; i < source1[0].size(); i++) {
            originalCategoryNames.add(source1[0].get(i));
        }
        originalSeriesNames = new ArrayList();
        for (int i = 0; i < source2[0].size(); i++) {
            originalSeriesNames.add(source2[0].get(i));
        }
        if (oneGroup) {
            originalSeriesNames.add("");
            seriesTotal = 1;
        }
        datasetCount = valuesName.length;
        // A series type outside the four cases leaves dataValues as it was.
        switch(lastType){
        case ChartTypeInfo.SERIESTYPE_1V:
            dataValues = Chart1DDataSet.generateRandomValues(this,
                            this.yMaxValue,
                            this.yMinValue,
                            this.y2MaxValue,
                            this.y2MinValue);
            break;
        case ChartTypeInfo.SERIESTYPE_2V:
            dataValues = Chart2DDataSet.generateRandomData(this,
                            this.yMaxValue, this.yMinValue, this.xMaxValue,
                            this.xMinValue);
            break;
        case ChartTypeInfo.SERIESTYPE_3V:
            dataValues = Chart3DDataSet.generateRandomData(this,
                            this.yMaxValue,
                            this.yMinValue,
                            this.xMaxValue,
                            this.xMinValue);
            break;
        case ChartTypeInfo.SERIESTYPE_4V:
            dataValues = Chart4DDataSet.createRandomData(this,
                            this.yMaxValue,
                            this.yMinValue);
            break;
        }
    }

    /**
     * Copies into a new ArrayList back to front and leaves the input untouched, so a reversed
     * result is never a view of the original.
     */
    private List reverseList(List list) {
        List newList = new ArrayList();
        for (int i = list.size() - 1; i >= 0; i--) {
            newList.add(list.get(i));
        }
        return newList;
    }

    /**
     * Width of the clamped window, e.g. 2 for stored bounds 1 and 2.
     */
    public int getCategoryCount() {
        return tableRange.categoryCount();
    }

    public boolean isTurnedXZ() {
        return turnedXZ;
    }

    public void setYMaxValue(float maxValue) {
        yMaxValue = maxValue;
    }

    public void setYMinValue(float minValue) {
        yMinValue = minValue;
    }

    /**
     * Name getters see the change at once; values are only reordered on the next init().
     */
    public void setReverseCategory(boolean reverse) {
        this.reverseCategory = reverse;
    }

    public void setXMaxValue(float maxValue) {
        xMaxValue = maxValue;
    }

    public void setY2MaxValue(float maxY2Value) {
        y2MaxValue = maxY2Value;
    }

    public void setOneGroup(boolean oneGroup) {
        this.oneGroup = oneGroup;
    }

    public ChartDataSetInfo[] getDatasetInfos() {
        return datasetInfos;
    }

    public void setDatasetInfos(ChartDataSetInfo[] infos) {
        this.datasetInfos = infos;
    }

    public ChartDataFilter getPrimFilter() {
        return primFilter;
    }

    public void setPrimFilter(ChartDataFilter f1) {
        this.primFilter = f1;
    }

    public List getChartDataSets() {
        return chartDataSets;
    }

    public List getOriginalSeriesNames() {
        return originalSeriesNames;
    }

    /**
     * Same windowing and reversal as getCategoryNames, using the series bounds.
     */
    public List getSeriesNames() {
        int start = tableRange.seriesStart();
        int end = tableRange.seriesEnd();
        List names = this.originalSeriesNames.subList(start, end);
        if (this.reverseSeries) {
            names = reverseList(names);
        }
        return names;
    }

    /**
     * get the series array after applying filter
     */
    public String[] getFilteredSeriesNames() {
        // One-argument filter form, as for categories.
        ChartDataFilter filter = getSeriesFilter();
        List serNames = getSeriesNames();
        String[] showNames = new String[serNames.size()];
        if (filter != null) {
            for (int i = 0; i < serNames.size(); i++) {
                showNames[i] = filter.filter(serNames.get(i));
            }
        } else {
            for (int i = 0; i < serNames.size(); i++) {
                showNames[i] = serNames.get(i).toString();
            }
        }
        return showNames;
    }

    public void setReverseSeries(boolean reverse) {
        this.reverseSeries = reverse;
    }

    // exchanges series with categories in the values, names, range and reverse flags
    private void swapSeriesAndCategory() {
        // Copies into an array first because the new lists are filled category by category. Each
        // value list must have exactly as many series as there are series names, each with one
        // value per category name, or get() throws. Example: one value list of 2 series by 3
        // categories becomes 3 series by 2 categories.
        Object[][][] values = new Object[this.dataValues.size()][this.originalSeriesNames
                .size()][this.originalCategoryNames.size()];

        for(int i = 0; i < this.dataValues.size(); i++) {
            for(int s = 0; s < this.originalSeriesNames.size(); s++) {
                for(int c = 0; c < this.originalCategoryNames.size(); c++) {
                    values[i][s][c] = ((List) ((List) this.dataValues.get(i)).get(s)).get(c);
                }
            }
        }

        // Rebuild as [value list][former category][former series].
        List dtl = new ArrayList();
        for(int i = 0; i < this.dataValues.size(); i++) {
            List catl = new ArrayList();
            for(int c = 0; c < this.originalCategoryNames.size(); c++) {
                List spel = new ArrayList();
                for(int s = 0; s < this.originalSeriesNames.size(); s++) {
                    spel.add(values[i][s][c]);
                }
                catl.add(spel);
            }
            dtl.add(catl);
        }


        this.dataValues = dtl;

        // Names and totals follow the values, so the old categories now act as series.
        List tmp = this.originalCategoryNames;
        this.originalCategoryNames = this.originalSeriesNames;
        this.originalSeriesNames = tmp;
        this.seriesTotal = this.originalSeriesNames.size();
        this.categoryTotal = this.originalCategoryNames.size();

        // Swaps the stored raw bounds, not the clamped ones, so an unset -1 stays unset on the
        // other axis.
        int tmpi = tableRange.categoryStart;
        tableRange.categoryStart = tableRange.seriesStart;
        tableRange.seriesStart = tmpi;

        tmpi = tableRange.categoryEnd;
        tableRange.categoryEnd = tableRange.seriesEnd;
        tableRange.seriesEnd = tmpi;

        // Reversal moves with its axis, so reversed categories stay reversed after becoming
        // series.
        boolean b = this.reverseCategory;
        this.reverseCategory = reverseSeries;
        this.reverseSeries = b;
    }

    /**
     * Returns clamped bounds as {categoryStart, seriesStart, categoryEnd, seriesEnd}. The ends
     * here are exclusive while setDataWindow takes inclusive ends, e.g. a stored categoryEnd of 2
     * is returned as 3.
     */
    public int[] getDataWindow() {
        return new int[] { tableRange.categoryStart(),
                tableRange.seriesStart(), tableRange.categoryEnd(),
                tableRange.seriesEnd() };
    }

    public int getSeriesCount() {
        return tableRange.seriesCount();
    }

    /**
     * Stores raw inclusive bounds with no checks, and TableRange clamps them when read. With four
     * categories and three series, setDataWindow(1, 0, 2, -1) shows categories 1 to 2 and all
     * series.
     */
    public void setDataWindow(int categoryStart, int seriesStart,
            int categoryEnd, int seriesEnd) {
        this.tableRange.categoryStart = categoryStart;
        this.tableRange.seriesStart = seriesStart;
        this.tableRange.categoryEnd = categoryEnd;
        this.tableRange.seriesEnd = seriesEnd;
    }

    public String getHintFormat() {
        return hintFormat;
    }

    /**
     * Rebuilds the formatter at once; DecimalFormat throws IllegalArgumentException for a bad
     * pattern, after hintFormat has already been replaced.
     */
    public void setHintFormat(String hintFormat) {
        this.hintFormat = hintFormat;
        this.decimalFormat = new DecimalFormat(hintFormat);
    }

    public void setXMinValue(float minValue) {
        xMinValue = minValue;
    }

    /**
     * Starts empty, with every window bound at -1, meaning the whole table.
     */
    public ChartDataSetModel() {
        this.version=0;
        this.originalCategoryNames = new ArrayList();
        this.originalSeriesNames = new ArrayList();
        this.categoryTotal = 0;
        this.seriesTotal = 0;
        this.oneGroup = false;
        chartDataSets = new ArrayList();
        this.tableRange = new TableRange();
    }

    /**
     * With no category names, builds a table of one "" category and one "" series whose values are
     * null; otherwise keeps the caller's lists by reference.
     */
    public ChartDataSetModel(List catNames, List serNames, List values,
            ChartValueMap valueMap, ChartDataSetInfo[] datasetInfos,
            int[] separatingIndex) {
        this();
        this.valueMap = valueMap;
        if (catNames == null || catNames.size() <= 0) {
            this.categoryTotal = 1;
            this.seriesTotal = 1;
            List tmpCats = new ArrayList();
            for (int i = 0; i < categoryTotal; i++) {
                tmpCats.add("");
            }
            this.originalCategoryNames = tmpCats;
            if (datasetInfos == null || datasetInfos.length == 0) {
                datasetInfos = new ChartDataSetInfo[1];
                datasetInfos[0] = new ChartDataSetInfo();
            }
            this.datasetInfos = datasetInfos;
            int gpcnt = datasetInfos.length;
            List newValues = new ArrayList();
            List tmps = new ArrayList();
            // tmpss is one series holding one null value, and the same list instance is added for
            // every value list.
            for (int i = 0; i < categoryTotal; i++) {
                tmps.add(null);
            }
            List tmpss = new ArrayList();
            tmpss.add(tmps);
            // One dataset: -1 in separatingIndex lets init() hand it all value lists, and its
            // series type sets how many, from one for 1V up to four for 4V.
            if (gpcnt == 1) {
                separatingIndex = new int[1];
                separatingIndex[0] = -1;
                final int primType = datasetInfos[0].getChartType();
                switch (ChartTypeInfo.getSeriesType(primType)) {
                case ChartTypeInfo.SERIESTYPE_1V:
                    datasetCount = 1;
                    break;
                case ChartTypeInfo.SERIESTYPE_2V:
                    datasetCount = 2;
                    break;
                case ChartTypeInfo.SERIESTYPE_3V:
                    datasetCount = 3;
                    break;
                case ChartTypeInfo.SERIESTYPE_4V:
                    datasetCount = 4;
                    break;
                }
                for (int i = 0; i < datasetCount; i++) {
                    newValues.add(tmpss);
                }
            }
            // Two datasets: separatingIndex is {1, 2}, so init() gives value list 0 to the first
            // and list 1 to the second. Other dataset counts add no value lists.
            if (gpcnt == 2) {
                datasetCount = 2;
                separatingIndex = new int[2];
                separatingIndex[0] = datasetCount / 2;
                separatingIndex[1] = datasetCount;
                for (int i = 0; i < datasetCount; i++) {
                    newValues.add(tmpss);
                }
            }
            this.separatingIndex = separatingIndex;
            this.dataValues = newValues;
            List tmpSers = new ArrayList();
            tmpSers.add("");
            this.originalSeriesNames = tmpSers;
            oneGroup = true;
        } else {
            // Nulls become "" in the caller's list itself, since it is stored rather than copied.
            this.categoryTotal = catNames.size();
            originalCategoryNames = catNames;
            for (int i = 0; i < catNames.size(); i++) {
                if (catNames.get(i) == null) {
                    originalCategoryNames.set(i, "");
                }
            }

            if (serNames != null && serNames.size() > 0) {
                this.seriesTotal = serNames.size();
                originalSeriesNames = serNames;
                for (int i = 0; i < serNames.size(); i++) {
                    if (serNames.get(i) == null) {
                        originalSeriesNames.set(i, "");
                    }
                }
            } else {
                // No series names: add a "" series to the empty list from this() and switch to
                // one-group mode.
                originalSeriesNames.add("");
                seriesTotal = 1;
                oneGroup = true;
            }

            // values must be non-null here, and its size becomes datasetCount; separatingIndex is
            // stored as given, so init() needs its first entry.
            this.dataValues = values;
            datasetCount = values.size();

            // Only a null array is replaced; an empty one is kept.
            if (datasetInfos == null) {
                datasetInfos = new ChartDataSetInfo[1];
                datasetInfos[0] = new ChartDataSetInfo();
            }
            this.datasetInfos = datasetInfos;
            this.separatingIndex = separatingIndex;

        }
    }

    public void setY2MinValue(float minY2Value) {
        y2MinValue = minY2Value;
    }

    public ChartDataFilter getSecFilter() {
        return secFilter;
    }

    public void setSecFilter(ChartDataFilter f2) {
        this.secFilter = f2;
    }

    /**
     * Maps a display index to a name: unreversed it counts from the window start, reversed from
     * the window end. With window 1 to 3 (end 4 exclusive), index 0 gives original 1, or original
     * 3 when reversed.
     */
    public Object getCategoryName(int index) {
        if (this.reverseCategory) {
            return originalCategoryNames.get(tableRange.categoryEnd() - 1
                    - index);
        }
        return originalCategoryNames.get(index + tableRange.categoryStart());
    }

    /**
     * Passes the display index with the name to the filter's two-argument form.
     */
    public String getFilteredCategoryName(int index) {
        ChartDataFilter filter = getCategoryFilter();
        Object orgName = getCategoryName(index);
        String filteredCatName;
        if (filter != null) {
            filteredCatName = filter.filter(orgName, index);
        } else {
            filteredCatName = orgName.toString();
        }
        return filteredCatName;
    }

    public void setValuesName(String[] valuesName) {
        this.valuesName = valuesName;
    }

    public String[] getValuesName() {
        return valuesName;
    }

    /**
     * Turns "" into null and returns other names unchanged; rowName must not be null.
     */
    public String mapRowName(String rowName) {
        return rowName.equals("") ? null : rowName;
    }

    /**
     * Valid only after init(); ix follows the order of datasetInfos.
     */
    public ChartDataSet getChartDataSet(int ix) {
        return (ChartDataSet) chartDataSets.get(ix);
    }

    public int[] getSeparatingIndex() {
        return separatingIndex;
    }

    public void setSeparatingIndex(int[] separatingIndex) {
        this.separatingIndex = separatingIndex;
    }

    /**
     * A single-group chart with one bar or bench dataset is turned when that dataset's minMaxType
     * is nonzero. The swap runs only when the turned state changes, so calling init() twice does
     * not swap back, while a later minMaxType of 0 swaps the data back.
     */
    private void updateTurnedXZ() {
        this.oneGroupForBar = oneGroup
                && (datasetInfos.length == 1)
                && (ChartTypeInfo.getPrimType(datasetInfos[0].chartType) == ChartTypeInfo.TYPE_BAR || ChartTypeInfo
                        .getPrimType(datasetInfos[0].chartType) == ChartTypeInfo.TYPE_BENCH);

        boolean oldValue = this.turnedXZ;

        this.turnedXZ = oneGroupForBar && (datasetInfos[0].minMaxType != 0);

        if (oldValue ^ this.turnedXZ) {
            swapSeriesAndCategory();
        }
    }

    public ChartDataFilter getSeriesFilter() {
        return seriesFilter;
    }

    public void setSeriesFilter(ChartDataFilter seriesFilter2) {
        this.seriesFilter = seriesFilter2;
    }

    //reverse series list or category list.
    private List applyReverse(List original) {
        if (!this.reverseCategory && !reverseSeries) {
            return original;
        }
        
        List catlist = null;
        List serlist = null;

        if (reverseSeries) {
            catlist = new ArrayList();
            for (int i = 0; i < original.size(); i++) {
                catlist.add(reverseList((List) original.get(i)));
            }
        }

        if (this.reverseCategory) {
            serlist = null == catlist ? original : catlist;
            catlist = new ArrayList();
            for (int i = 0; i < serlist.size(); i++) {
                List l = (List) serlist.get(i);
                List newl = new ArrayList();
                for (int j = 0; j < l.size(); j++) {
                    newl.add(reverseList((List) l.get(j)));
                }
                catlist.add(newl);
            }
            return catlist;
        }
        // Reached only when reverseSeries alone is set.
        return catlist;
    }

    public boolean isOneGroup() {
        return oneGroup;
    }

    // restrict the values to the series and category range of the data window
    private List applyDataWindow(List original) {
        int catS = tableRange.categoryStart();
        int catE = tableRange.categoryEnd();
        int serS = tableRange.seriesStart();
        int serE = tableRange.seriesEnd();
        // A window covering everything returns the input as is, with no views built.
        if (catS == 0 && catE == categoryTotal && serS == 0
                && serE == seriesTotal) {
            return original;
        }
        List catlist = new ArrayList();
        List newcat = new ArrayList();
        // Only the first datasetCount value lists are kept; the inner lists are subList views
        // backed by dataValues, not copies.
        for (int m = 0; m < datasetCount; m++) {
            catlist.add(((List) original.get(m)).subList(serS, serE));
        }
        for (int m = 0; m < datasetCount; m++) {
            List cl2 = (List) catlist.get(m);
            List newser = new ArrayList();
            for (int i2 = 0; i2 < cl2.size(); i2++) {
                newser.add(((List) cl2.get(i2)).subList(catS, catE));
            }
            newcat.add(newser);
        }
        return newcat;
    }

    /**
     * Rebuilds chartDataSets from scratch, so calling it again replaces earlier datasets.
     */
    public void init() {
        chartDataSets = new ArrayList();
        decimalFormat = new DecimalFormat(hintFormat);
        //if one group, series and category may need to be exchanged.
        updateTurnedXZ();
        // The window is cut after updateTurnedXZ because a swap also exchanges the window bounds
        // and the value layout.
        List newValues = applyReverse(applyDataWindow(dataValues));
        ChartDataSet dataset = null;
        int start = 0;
        // A negative first separator means one group taking all datasetCount value lists;
        // otherwise the first dataset gets lists 0 up to separatingIndex[0].
        int end = separatingIndex[0] < 0 ? datasetCount : separatingIndex[0];
        for (int i = 0; i < datasetInfos.length; i++) {
            final int primType = datasetInfos[i].chartType;
            // The dataset class follows the info's series type, and each dataset gets its
            // value-list slice as a subList of newValues.
            switch (ChartTypeInfo.getSeriesType(primType)) {
            case ChartTypeInfo.SERIESTYPE_1V:
                dataset = new Chart1DDataSet(this, newValues == null ? null
                        : newValues
                                .subList(start, end), datasetInfos[i]);
                ((Chart1DDataSet) dataset).setValuesName(valuesName, start,
                        end);
                break;
            case ChartTypeInfo.SERIESTYPE_2V:
                dataset = new Chart2DDataSet(this, newValues == null ? null
                        : newValues
                                .subList(start, end), datasetInfos[i]);
                break;
            case ChartTypeInfo.SERIESTYPE_3V:
                dataset = new Chart3DDataSet(this, newValues == null ? null
                        : newValues.subList(start, end), datasetInfos[i]);
                break;
            case ChartTypeInfo.SERIESTYPE_4V:
                dataset = new Chart4DDataSet(this, newValues == null ? null
                        : newValues.subList(start, end), datasetInfos[i]);
            }
            // The primary filter goes to the first dataset and the secondary to the second, and
            // each filter's init() runs before it is attached.
            if (i == 0 && primFilter != null) {
                primFilter.init();
                dataset.setDataFilter(primFilter);
            }
            if (i == 1 && secFilter != null) {
                secFilter.init();
                dataset.setDataFilter(secFilter);
            }

            dataset.initDataSeries();
            dataset.calculateMinMax();
            chartDataSets.add(dataset);
            // Advance to the next slice, from separatingIndex[i] up to separatingIndex[i + 1].
            // With five value lists, two infos and separatingIndex {3, 5}, the first dataset gets
            // lists 0 to 2 and the second gets lists 3 and 4.
            if (i < datasetInfos.length - 1) {
                start = separatingIndex[i];
                end = separatingIndex[i + 1];
            }
        }
    }

    /**
     * Returns null for a null number; otherwise needs decimalFormat, built by init() or
     * setHintFormat.
     */
    public String getFormatedHintValue(Number numValue) {
        if (numValue == null) {
            return null;
        }
        return decimalFormat.format(numValue);
    }
    public String getFormatedHintValue(double numValue) {
        return decimalFormat.format(numValue);
    }

    public boolean isReverseCategory() {
        return reverseCategory;
    }

    /**
     * Mirrors getCategoryName for the series axis.
     */
    public Object getSeriesName(int index) {
        if (this.reverseSeries) {
            return originalSeriesNames.get(tableRange.seriesEnd() - 1 - index);
        }
        return originalSeriesNames.get(index + tableRange.seriesStart());
    }

    /**
     * Stores the window as raw inclusive bounds, with -1 meaning unset, and reports them clamped
     * to the owner's current name lists as a start and an exclusive end, so the bounds adapt when
     * names change or are swapped.
     */
    class TableRange {
        /**
         * Category and Series range to use
         */
        int categoryStart;

        int seriesStart;

        /**
         * The enclosing model, read for the current name list sizes.
         */
        final ChartDataSetModel owner;
        int categoryEnd;

        int seriesEnd;
        
        int seriesCount() {
            return seriesEnd() - seriesStart();
        }

        /**
         * Every bound at -1 selects the whole table.
         */
        TableRange() {
            this.owner=ChartDataSetModel.this;
            categoryStart = -1;
            seriesStart = -1;
            categoryEnd = -1;
            seriesEnd = -1;
        }

        /**
         * Raw end plus one, or the list size when the raw end is negative, past the list or before
         * the start. With five series: end 2 gives 3, end 7 gives 5, and start 3 with end 2 gives
         * 5.
         */
        int seriesEnd() {
            return (seriesEnd >= owner.originalSeriesNames.size()
                    || seriesEnd < 0 || seriesStart > seriesEnd) ? owner.originalSeriesNames
                    .size()
                    : seriesEnd + 1;
        }

        /**
         * Returns 0 when the raw start is negative or lies after a positive end, size minus one
         * when past the list, and otherwise the raw start. With five series: start 8 gives 4 and
         * start 3 with end 1 gives 0. Start 3 with end 0 stays 3, since an end of 0 is not
         * positive, and seriesEnd() then gives 5.
         */
        int seriesStart() {
            return (seriesStart < 0 || (seriesStart > seriesEnd && seriesEnd > 0)) ? 0
                    : (seriesStart >= owner.originalSeriesNames.size()) ? owner.originalSeriesNames
                            .size() - 1
                            : seriesStart;
        }

        int categoryCount() {
            return categoryEnd() - categoryStart();
        }

        /**
         * Same rules as seriesEnd(), for categories.
         */
        int categoryEnd() {
            return (categoryEnd >= owner.originalCategoryNames.size()
                    || categoryEnd < 0 || categoryStart > categoryEnd) ? owner.originalCategoryNames
                    .size()
                    : categoryEnd + 1;
        }

        /**
         * Same rules as seriesStart(), for categories.
         */
        int categoryStart() {
            return (categoryStart < 0 || (categoryStart > categoryEnd && categoryEnd > 0)) ? 0
                    : (categoryStart >= owner.originalCategoryNames.size()) ? owner.originalCategoryNames.size() - 1
                            : categoryStart;
        }
    }
}
