/*
 * Lays out and paints a grid of gauge dials, one Graph2DGuageDial per category, with each dial
 * covering every series of that category. init copies axis, pen, threshold and label settings from
 * the object properties, paper and layer into fields, reads the dataset into
 * values[series][category] and builds the dials, passing each one this object and its category
 * index. locate then picks the grid shape, sizes the cells, fills outerPoints and calls each
 * dial's init. paint has each dial paint and then collects the item shapes the dials hold. The
 * order init, locate, paint is required because each step uses arrays and settings filled by the
 * one before.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.template.ChartNumericAxisProperties;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * 仪表盘
 */
public class Graph2DGuageDials extends Chart2DObject {
    /**
     * Indexed [series][category]. It stays all null until paint fills it from the dials, so search
     * finds nothing before the first paint.
     */
    private Shape[][] itemShapes;
    private ChartNumericAxisProperties yAxisProperties;
    private boolean shadow;
    private boolean[][] nullValues;
    private ChartPenStyle tickPen;
    private ChartPenStyle curvePen;
    private ChartPenStyle linePen;
    private boolean showLabel;
    private boolean contour;
    private float maxValue;
    private float minValue;
    private float normalValueMin;
    private float alertValueMin;
    private float errorValueMin;
    private float normalValueMax;
    private float alertValueMax;
    private float errorValueMax;
    /**
     * Indexed [series][category]. Entries whose dataset value is null keep the default 0, and
     * nullValues marks them.
     */
    private float[][] values;
    private ChartFillPattern normalPattern;
    private ChartFillPattern alertPattern;
    private ChartFillPattern errorPattern;
    private ChartTextStyle valueTextStyle;
    private ChartTextStyle colNameTextStyle;
    private int labelValue;
    private int labelScale;
    private int labelStyle;
    /**
     * Holds the series count.
     */
    private int row;
    private int numOfTicks;
    private double tickPace;//每格代表多少value
    private float axisIncrement;//从zero开始每跳多少个值
    /**
     * Holds the category count, which is also the number of dials and the length of dials and
     * outerPoints.
     */
    private int majorTickLength;
    /**
     * outerPoints[category] is the {x, y} top-left corner of the square of side 2*outerRadius
     * centred on that dial, written by locate.
     */
    private float[][] outerPoints;
    private Graph2DGuageDial[] dials;
    private int outerRadius;
    /**
     * init seeds this from the range property, and locate then replaces it with the per-dial cell
     * size.
     */
    private float unitSize;
    private int lineStyle;
    private int curveStyle;
    private int tickMarkStyle;
    private int arrowStyle;
    private int startAngle;
    private int stopAngle;
    private String[] colNames;
    private boolean fillGuageCurve;
    private int labelAxisGap;
    private int labelWidth;
    private int labelHeight;
    private int outerInnerGap;
    private ChartDataSetModel dataSetModel;


    public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * Returns unitSize, so the result depends on whether locate has run yet.
     */
    public float getRange() {
        return unitSize;
    }

    public float getOuterY(int colIndex) {
        return outerPoints[colIndex][1];
    }

    public int getArrowStyle() {
        return arrowStyle;
    }

    public int getTickMarkLength() {
        return yAxisProperties.getMajorTickLength();
    }

    public ChartFillPattern getAlertPattern() {
        return alertPattern;
    }

    public ChartFillPattern getErrorPattern() {
        return errorPattern;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public int getCurveStyle() {
        return curveStyle;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    /**
     * Returns the Y-axis label precision, which is stored in labelStyle.
     */
    public int getLabelPrecision() {
        return labelStyle;
    }

    public double getTickPace() {
        return tickPace;
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Picks the smallest column count cols for which some row count rows fits all dials, with rows
     * bounded by the panel's aspect ratio. For example, 5 dials in 800x400: i=1 allows j up to 2
     * (too few), while i=2 allows j up to 4 and 2*3 >= 5, giving cols=2 and rows=3. Once i reaches
     * the dial count, j=1 always fits, so for a panel with positive size the search ends whenever
     * there is at least one dial.
     */
    void locate() {
        float width = paper.getBounds().width;
        float height = paper.getBounds().height;

        float minSize = Math.min(width, height);
        float maxSize = Math.max(width, height);
        int tag = 0;
        int cols = 1, rows = 1;
        int i, j, k, l;
        for (i = 1; i <= majorTickLength; i++) {
            cols = i;
            for (j = 1; j <= (int) (maxSize / (minSize / i)); j++)
                if (i * j >= majorTickLength) {
                    rows = j;
                    tag = 1;
                    break;
                }
            if (tag == 1) break;
        }
        // k: number of dial lines (vertical), l: dials per line (horizontal)
        if (width >= height) {
            k = cols;
            l = rows;
        } else {
            k = rows;
            l = cols;
        }
        // Any angle outside 0..180 selects this full-size layout. Only when both angles lie in
        // 0..180 does the else branch give each line a band just unitSize tall.
        if ((startAngle < 0 || startAngle > 180) || (stopAngle < 0 || stopAngle > 180)) {
            // unitSize is half the smaller of cell height and cell width. In the example it is
            // min(400/2/2, 800/3/2) = min(100, 133.3) = 100, so outerRadius = 80.
            unitSize = Math.min(height / k / 2f, width / l / 2f);
            outerRadius = (int) (unitSize * 0.8);
            // Leftover space is split as half a gap on each side of every cell. In the example,
            // gap_h = (800 - 600) / 3 / 2 = 33.3 and gap_v = 0.
            double tempWidth = width - unitSize * 2 * l;
            double tempHeight = height - unitSize * 2 * k;
            double gap_h = tempWidth / l / 2;
            double gap_v = tempHeight / k / 2;
            int[][] dp = new int[majorTickLength][2];
            int line;
            for (int dial = 0; dial < majorTickLength; dial++) {
                // line is the 1-based line of this dial, and the x expression gives the centre of
                // its column. Dial 0 gets x = (int)(1 * 133.3) = 133 and y = 1 * 100 = 100, so
                // outerPoints = (53, 20).
                line = dial / l + 1;
                dp[dial][0] = (int) (((dial - (line - 1) * l + 1) * 2 - 1) * (unitSize + gap_h));
                dp[dial][1] = (int) ((2 * line - 1) * (unitSize + gap_v));
                outerPoints[dial][0] = dp[dial][0] - outerRadius;
                outerPoints[dial][1] = dp[dial][1] - outerRadius;
                // Each dial is initialised only after its outerPoints entry is written.
                dials[dial].init();
            }
        } else {
            // Each line takes unitSize of height, each dial still takes 2*unitSize of width, and
            // the 0.7 factor leaves 30% of each dimension for spacing.
            unitSize = Math.min(height * 0.7f / k, width * 0.7f / l / 2f);
            // The radius here is 0.9 of unitSize, against 0.8 in the full layout.
            outerRadius = (int) (unitSize * 0.9);
            double tempWidth = width - unitSize * l * 2;
            double tempHeight = height - unitSize * k;
            double gap_h = tempWidth / l / 2;
            // The k lines share k+1 equal vertical gaps, so line n's y is n*unitSize + n*gap_v,
            // the bottom edge of that line's band.
            double gap_v = tempHeight / (k + 1);
            int[][] dp = new int[majorTickLength][2];
            int line;
            for (int dial = 0; dial < majorTickLength; dial++) {
                line = dial / l + 1;
                dp[dial][0] = (int) (((dial - (line - 1) * l + 1) * 2 - 1) * (unitSize + gap_h));
                dp[dial][1] = (int) (line * (unitSize) + line * gap_v);
                outerPoints[dial][0] = dp[dial][0] - outerRadius;
                outerPoints[dial][1] = dp[dial][1] - outerRadius;
                dials[dial].init();
            }
        }
    }

    public float getOuterX(int colIndex) {
        return outerPoints[colIndex][0];
    }

    public int getLabelValue() {
        return labelValue;
    }

    public boolean isNullValue(int row, int col) {
        return nullValues[row][col];
    }

    public ChartFillPattern getNormalPattern() {
        return normalPattern;
    }

    /**
     * Dials expose only per-item shapes, so callers always get null for a series.
     */
    public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    public ChartPenStyle getTickPen() {
        return tickPen;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public int getLabelScale() {
        return labelScale;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getStopAngle() {
        return stopAngle;
    }

    /**
     * Scans series first, then categories, and returns {series, category} for the first item shape
     * containing the point, or null when none does. Null shapes, which is all of them before
     * paint, are skipped.
     */
    public int[] search(int x, int y) {
        int[] index = new int[2];
        for (int i = 0; i < row; i++)
            for (int j = 0; j < majorTickLength; j++)
                if (itemShapes[i][j] != null && itemShapes[i][j].contains(x, y)) {
                    index[0] = i;
                    index[1] = j;
                    return index;
                }
        return null;
    }

    public int getOuterInnerGap() {
        return outerInnerGap;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getNormalValueMin() {
        return normalValueMin;
    }

    public float getValue(int row, int col) {
        return values[row][col];
    }

    public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
        return itemShapes[seriesIndex][categoryIndex];
    }

    public boolean isShadow() {
        return shadow;
    }

    Graph2DGuageDials(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * itemShapes is refreshed from the dials right after they paint, so search reflects the most
     * recent paint.
     */
    public void paint(Graphics2D g) {
        for (int i = 0; i < majorTickLength; i++)
            dials[i].paint(g);

        for (int i = 0; i < row; i++)
            for (int j = 0; j < majorTickLength; j++)
                itemShapes[i][j] = dials[j].getItemShape(i);
    }

    public int getNumOfTicks() {
        return numOfTicks;
    }

    public float getOuterRadius() {
        return outerRadius;
    }

    public float getAlertValueMin() {
        return alertValueMin;
    }

    public ChartPenStyle getCurvePen() {
        return curvePen;
    }

    public float getErrorValueMin() {
        return errorValueMin;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public ChartPenStyle getLinePen() {
        return linePen;
    }

    /**
     * Takes the label width from the X axis, unlike getLabelWidth, which holds the Y-axis value.
     */
    public int getLabelXWidth() {
        return paper.getProperties().getAxisX().getLabelWidth();
    }

    public float getNormalValueMax() {
        return normalValueMax;
    }

    public ChartTextStyle getValueTextStyle() {
        return valueTextStyle;
    }

    public int getTickMarkStyle() {
        return tickMarkStyle;
    }

    public boolean isContour() {
        return contour;
    }

    public int getRow() {
        return row;
    }

    public int getLabelAxisGap() {
        return labelAxisGap;
    }

    /**
     * Must run before locate, because it allocates the outerPoints and dials arrays that locate
     * writes to. It requires the layer's Y axis to be a ChartNumericAxis and the dataset a
     * Chart1DDataSet; otherwise the casts throw ClassCastException.
     */
    public void init() {
        shadow = objectProperties.isShadow();
        majorTickLength = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        values = new float[row][majorTickLength];
        outerPoints = new float[majorTickLength][2];
        dials = new Graph2DGuageDial[majorTickLength];

        yAxisProperties = paper.getProperties().getAxisY1();
        tickPen = yAxisProperties.getTickPen();
        curvePen = objectProperties.getGuageCurvePen();
        linePen = objectProperties.getLinePen();
        contour = objectProperties.isContour();
        showLabel = yAxisProperties.isShowLabels();
        maxValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        minValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
        nullValues = ((Chart1DDataSet) dataset).isNullValue();
        normalValueMin = objectProperties.getNormalValueMin();
        normalValueMax = objectProperties.getNormalValueMax();
        alertValueMin = objectProperties.getAlertValueMin();
        alertValueMax = objectProperties.getAlertValueMax();
        errorValueMin = objectProperties.getErrorValueMin();
        errorValueMax = objectProperties.getErrorValueMax();
        normalPattern = objectProperties.getNormalPattern();
        alertPattern = objectProperties.getAlertPattern();
        errorPattern = objectProperties.getErrorPattern();
        valueTextStyle = yAxisProperties.getLabelStyle();
        colNameTextStyle = paper.getProperties().getAxisX().getLabelStyle();
        numOfTicks = ((ChartNumericAxis) layer.getAxisY()).getNumOfTick();
        axisIncrement = yAxisProperties.getAxisIncrement();
        tickPace = ((ChartNumericAxis) layer.getAxisY()).getTickPace();//每格代表多少值
        labelValue = objectProperties.getLabelValue();
        labelScale = yAxisProperties.getLabelScale();
        labelStyle = yAxisProperties.getLabelPrecision();
        labelAxisGap = yAxisProperties.getLabelAxisGap();
        labelWidth = yAxisProperties.getLabelWidth();
        // This is only a starting value, and locate overwrites it.
        unitSize = objectProperties.getRange();
        startAngle = objectProperties.getStartAngle();
        stopAngle = objectProperties.getStopAngle();
        lineStyle = objectProperties.getLineStyle();
        tickMarkStyle = paper.getProperties().getAxisY1().getMajorTickMarkType();
        arrowStyle = objectProperties.getGuageArrowStyle();
        fillGuageCurve = objectProperties.isFillGuageCurve();
        outerInnerGap = objectProperties.getOuterInnerGap();
        curveStyle = objectProperties.getCurveStyle();
        dataSetModel = dataset.getChartDataSetModel();
        colNames = dataSetModel.getFilteredCategoryNames();

        itemShapes = new Shape[row][majorTickLength];
        for (int i = 0; i < majorTickLength; i++)
            dials[i] = new Graph2DGuageDial(this, i);

        // Null dataset values are skipped, which leaves 0 in values; isNullValue reports those
        // cells.
        for (int i = 0; i < row; i++)
            for (int j = 0; j < majorTickLength; j++)
                if (((Chart1DDataSet) dataset).getValue(i, j) != null)
                    values[i][j] = ((Chart1DDataSet) dataset).getValue(i, j).floatValue();


    }

    public float getAxisIncrement() {
        return axisIncrement;
    }

    public float getAlertValueMax() {
        return alertValueMax;
    }

    public float getErrorValueMax() {
        return errorValueMax;
    }

    public boolean isFillGuageCurve() {
        return fillGuageCurve;
    }

    public String getColName(int colIndex) {
        return colNames[colIndex];
    }

    float[][] getStaticHintLocation() {
        return null;
    }

    public ChartFillPattern[] getSeriesPattern() {
        return seriesPattern;
    }

    public ChartTextStyle getColNameTextStyle() {
        return colNameTextStyle;
    }

}
