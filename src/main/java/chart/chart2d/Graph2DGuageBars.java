/*
 * Lays out one gauge bar per category of a one-dimensional dataset, stacking the bars top to
 * bottom on the paper. init reads the Y1 axis and object properties and copies the dataset into a
 * series-by-category value matrix. It also records each category's maximum and creates a
 * Graph2DGuageBar for each category, handing it this object and its index. locate splits the paper
 * into equal-height slots and lays out each bar, and paint draws the bars and caches their item
 * shapes for search. init must run before locate, paint or search, since it allocates every array
 * they index.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.template.ChartNumericAxisProperties;

import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph2DGuageBars extends Chart2DObject {

    private ChartNumericAxisProperties yAxisProperties;
    
    /**
     * Indexed [series][category] and allocated full of nulls by init; entries are filled only by
     * paint, so before the first paint they are null and search finds nothing.
     */
    private Shape[][] shapes;
    
    private float maxValue;
    private float minValue;
    private double tickPace;
    /**
     * Indexed [series][category]; a null dataset value is stored as 0.
     */
    private float[][] values;
    /**
     * Largest value across all series for each category, computed once in init.
     */
    private float[] categoryMaxValues;
    private ChartPenStyle tickPenStyle;
    private ChartPenStyle contourPen;
    private int categoryCount;
    private int row;

    private float paperWidth;
    private float paperHeight;
    /**
     * Top-left corner of each category's gauge slot, written by locate.
     */
    private float[] x;
    private float[] y;
    private float guageWidth;
    private float guageHeight;
    
    /**
     * Fraction of the paper width and height the gauges occupy. locate resets it to 0.9 on every
     * call, so a value from init or setRange lasts only until the next layout.
     */
    private float range;
    
    private Graph2DGuageBar guageBars[];
    
    Graph2DGuageBars(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }
   
    /**
     * Bars are painted before their shapes are read, so the cache holds the geometry of this
     * paint. Row i of the cache is series i, and column j comes from bar j.
     */
    public void paint(Graphics2D g) {
        for (int i = 0; i < categoryCount; i++) {
            guageBars[i].paint(g);
        }
        // cache the painted item shapes for hit testing in search()
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < categoryCount; j++) {
                shapes[i][j] = guageBars[j].getItemShapes(i);
            }
        }
    }

    /**
     * Axis scale and tick settings come from the layer's Y axis, while label and tick styling come
     * from the paper's Y1 axis properties.
     */
    public void init() {
        yAxisProperties = paper.getProperties().getAxisY1();
        
        contour = objectProperties.isContour();
        tickPenStyle = yAxisProperties.getTickPen();
        // The layer's Y axis must be a ChartNumericAxis; any other axis type makes these casts
        // throw.
        maxValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        minValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
        numOfTicks = ((ChartNumericAxis) layer.getAxisY()).getNumOfTick();
        tickPace = ((ChartNumericAxis) layer.getAxisY()).getTickPace();
        valueTextStyle = yAxisProperties.getLabelStyle();
        axisIncrement = yAxisProperties.getAxisIncrement();
        tickMarkStyle = yAxisProperties.getMajorTickMarkType();
        tickMarkLength = yAxisProperties.getMajorTickLength();
        // The label start value is truncated toward zero when cast to int.
        labelValue = (int) yAxisProperties.getLabelStartValue();
        labelScale = yAxisProperties.getLabelScale();
        labelAxisGap = yAxisProperties.getLabelAxisGap();
        labelPrecision = yAxisProperties.getLabelPrecision();
        labelWidth = yAxisProperties.getLabelWidth();
        
        normalValueMin = objectProperties.getNormalValueMin();
        alertValueMin = objectProperties.getAlertValueMin();
        errorValueMin = objectProperties.getErrorValueMin();
        normalPattern = objectProperties.getNormalPattern();
        alertPattern = objectProperties.getAlertPattern();
        errorPattern = objectProperties.getErrorPattern();
        contourPen = objectProperties.getContourPen();
        barStyle = objectProperties.getGuageBarStyle();

        categoryCount = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        guageBars = new Graph2DGuageBar[categoryCount];
        values = new float[row][categoryCount];
        categoryMaxValues = new float[categoryCount];
        range = objectProperties.getRange();

        shapes = new Shape[row][categoryCount];
        x = new float[categoryCount];
        y = new float[categoryCount];

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // The dataset must be a Chart1DDataSet. getValue is called again only when the
                // first call returned non-null.
                values[i][j] = ((Chart1DDataSet) dataset).getValue(i, j) == null ? 0 : ((Chart1DDataSet) dataset).getValue(i, j).floatValue();
            }
        }

        // Each maximum is seeded from series 0, so values 3, 7, 5 for one category yield 7.
        // Seeding this way needs at least one series whenever there are categories.
        for (int i = 0; i < categoryCount; i++) {
            categoryMaxValues[i] = values[0][i];
            for (int j = 0; j < row; j++) {
                if (values[j][i] > categoryMaxValues[i]) {
                    categoryMaxValues[i] = values[j][i];
                }
            }
        }

        // one gauge bar per category
        for (int i = 0; i < categoryCount; i++) {
            guageBars[i] = new Graph2DGuageBar(this, i);
        }
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    float[][] getStaticHintLocation() {
        return null;
    }

    public Shape getShapeBySeries(int series) {
        return null;
    }

    public Shape[][] getItemShapes() {
        return shapes;
    }

    /**
     * Uses the data model's filtered category list, so col counts only the categories that remain
     * after filtering.
     */
    public String getColName(int col) {
        return dataset.getChartDataSetModel().getFilteredCategoryName(col);
    }

    /**
     * Scans in series-major order and returns the first shape that contains the point as {series,
     * category}. When shapes overlap, the lower series index wins, and null means no hit or
     * nothing painted yet.
     */
    public int[] search(int mouseX, int mouseY) {
        int[] indices = new int[2];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < categoryCount; j++) {
                if (shapes[i][j] != null && shapes[i][j].contains(mouseX, mouseY)) {
                    indices[0] = i;
                    indices[1] = j;
                    return indices;
                }
            }
        }
        return null;
    }

    // %%%%%%%%%%%%%%%%%%%setters and getters%%%%%%%%%%%%%%%%%%%
    public void setTickPen(ChartPenStyle tickPenStyle) {
        this.tickPenStyle = tickPenStyle;
    }

    public ChartPenStyle getTickPen() {
        return tickPenStyle;
    }

    public float getX(int i) {
        return x[i];
    }

    public void setX(float[] x) {
        this.x = x;
    }

    public float getY(int i) {
        return y[i];
    }

    public void setY(float[] y) {
        this.y = y;
    }

    /**
     * Uses the same [series][category] indices as search; it returns null before the first paint.
     */
    public Shape getShapeByItem(int i, int j) {
        return shapes[i][j];
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public float getValue(int i, int j) {
        return values[i][j];
    }

    public float getCategoryMaxValue(int i) {
        return categoryMaxValues[i];
    }

    public float getMinValue() {
        return minValue;
    }

    public boolean isContour() {
        return contour;
    }
    
    public void setContour(boolean contour) {
        this.contour = contour;
    }

    public int getNumOfTicks() {
        return numOfTicks;
    }

    public void setNumOfTicks(int numOfTicks) {
        this.numOfTicks = numOfTicks;
    }

    public float getAxisIncrement() {
        return axisIncrement;
    }

    public void setAxisIncrement(float axisIncrement) {
        this.axisIncrement = axisIncrement;
    }

    public int getTickMarkLength() {
        return tickMarkLength;
    }

    public void setTickMarkLength(int tickMarkLength) {
        this.tickMarkLength = tickMarkLength;
    }

    public float getTickMarkStyle() {
        return tickMarkStyle;
    }

    public void setTickMarkStyle(float tickMarkStyle) {
        this.tickMarkStyle = tickMarkStyle;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelScale() {
        return labelScale;
    }

    public void setLabelScale(int labelScale) {
        this.labelScale = labelScale;
    }

    public int getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(int labelValue) {
        this.labelValue = labelValue;
    }

    public double getTickPace() {
        return tickPace;
    }

    public float getGuageWidth() {
        return guageWidth;
    }

    public void setGuageWidth(float guageWidth) {
        this.guageWidth = guageWidth;
    }

    public float getGuageHeight() {
        return guageHeight;
    }

    public void setGuageHeight(float guageHeight) {
        this.guageHeight = guageHeight;
    }

    /**
     * Axis visibility comes from the Y1 axis properties, while isShowLabel and getLabelXWidth
     * below read the X axis properties.
     */
    public boolean isShowAxis() {
        return yAxisProperties.isShowAxis();
    }

    public boolean isShowLabel() {
        return paper.getProperties().getAxisX().isShowLabels();
    }

    public void setLabelPrecision(int labelPrecision) {
        this.labelPrecision = labelPrecision;
    }

    public int getLabelPrecision() {
        return labelPrecision;
    }

    public int getLabelXWidth() {
        return paper.getProperties().getAxisX().getLabelWidth();
    }

    public ChartTextStyle getValueTextStyle() {
        return valueTextStyle;
    }

    public void setValueTextStyle(ChartTextStyle valueTextStyle) {
        this.valueTextStyle = valueTextStyle;
    }

    public ChartPenStyle getContourPen() {
        return contourPen;
    }

    public void setContourPen(ChartPenStyle contourPen) {
        this.contourPen = contourPen;
    }

    public ChartFillPattern getNormalPattern() {
        return normalPattern;
    }

    public void setNormalPattern(ChartFillPattern normalPattern) {
        this.normalPattern = normalPattern;
    }

    public float getNormalValueMin() {
        return normalValueMin;
    }

    public void setNormalValueMin(float normalValueMin) {
        this.normalValueMin = normalValueMin;
    }

    public float getAlertValueMin() {
        return alertValueMin;
    }

    public void setAlertValueMin(float alertValueMin) {
        this.alertValueMin = alertValueMin;
    }

    public float getErrorValueMin() {
        return errorValueMin;
    }

    public void setErrorValueMin(float errorValueMin) {
        this.errorValueMin = errorValueMin;
    }

    public ChartFillPattern getAlertPattern() {
        return alertPattern;
    }

    public void setAlertPattern(ChartFillPattern alertPattern) {
        this.alertPattern = alertPattern;
    }

    public ChartFillPattern getErrorPattern() {
        return errorPattern;
    }

    public void setErrorPattern(ChartFillPattern errorPattern) {
        this.errorPattern = errorPattern;
    }

    public void setSeriesPattern(ChartFillPattern seriesPatterns[]) {
        this.seriesPattern = seriesPatterns;
    }

    public ChartFillPattern[] getSeriesPattern() {
        return seriesPattern;
    }

    public int getGuageBarStyle() {
        return barStyle;
    }

    public int getLabelAxisGap() {
        return labelAxisGap;
    }

    public void setLabelAxisGap(int labelAxisGap) {
        this.labelAxisGap = labelAxisGap;
    }

    /**
     * With a 200 by 100 paper and range 0.9, the margins are 10 and 5 and the gauge width is 180.
     * With 3 categories each slot is (100 - 10) / 3 = 30 high, so the slots start at y = 5, 35 and
     * 65.
     */
    void locate() {
        range = 0.9f;
        paperWidth = (float) paper.getBounds().width;
        paperHeight = (float) paper.getBounds().height;
        
        marginX = paperWidth * (1 - range) / 2;
        marginY = paperHeight * (1 - range) / 2;

        // The margins are computed before this check, but zero-sized paper or an empty dataset
        // leaves the previous positions, sizes and bar layouts unchanged. The check also prevents
        // dividing by zero categories below.
        if (paperWidth == 0 || paperHeight == 0 || categoryCount == 0) {
            return;
        }

        guageWidth = paperWidth - marginX*2;
        guageHeight = (paperHeight - marginY*2) / categoryCount;

        // Every slot shares the left margin as its x, and only y advances by one gauge height per
        // category.
        x[0] = marginX;
        y[0] = marginY;

        for (int i = 0; i < categoryCount; i++) {
            x[i] = x[0];
            y[i] = y[0] + i * guageHeight;
        }

        // The bars are located only after x, y and the gauge sizes are set, because each bar is
        // laid out from these values.
        for (int i = 0; i < categoryCount; i++) {
            guageBars[i].locate();
        }
    }

    // &&&&&&&&&&&&&&&&&&&&&&&&&&&&property
    private boolean contour;

    private float marginX;
    private float marginY;
    
    /**
     * Three value floors kept alongside their fill patterns from the object properties; this class
     * only stores them for the bars.
     */
    private float normalValueMin;        
    private float alertValueMin;         
    private float errorValueMin;         
    private ChartFillPattern normalPattern;
    private ChartFillPattern alertPattern;
    private ChartFillPattern errorPattern;
    private ChartTextStyle valueTextStyle;
    private int numOfTicks;
    private float axisIncrement;
    private float tickMarkStyle;
    private int labelValue;
    private int labelScale;
    private int labelPrecision;
    private int labelAxisGap;
    private int labelWidth;
    private int tickMarkLength;
    private int barStyle;
}
