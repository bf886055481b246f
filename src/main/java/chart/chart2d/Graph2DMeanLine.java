/*
 * Draws a line through the mean of each category, with a marker at each mean and a hover hint
 * showing its value. init reads the means and axis units and lays out one model-space point per
 * category, locate maps them into device points, and paint rebuilds the square hit paths, draws
 * the line in the configured style, then the markers and, in interactive mode, the hint. search
 * only records the pointer position that the next paint uses for the hint, so the calls run in the
 * order init, locate, then paint.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DMeanLine extends Chart2DObject {
    private GeneralPath meanPolyline = new GeneralPath();
    private int categoryCount;
    private int seriesCount;
    private float xUnit;
    private float yUnit;
    /**
     * Model-space mean positions from init; nodePoints holds the same points in device space after
     * locate.
     */
    private float[][] meanPoints;
    private float[][] nodePoints;
    private double[] meanValues;
    private ChartPenStyle linePen;
    private ChartColorPattern lineColorPattern;
    private Color lineColor;
    private int lineStyle;
    private Graph2DScatterCurve scatterCurve = new Graph2DScatterCurve();
    private Graph2DLineNode nodeShape;
    private int nodeStyle;
    private GeneralPath[] nodePaths;
    private int lineWidth;
    /**
     * Added to the x of every mean point, in the same units as the layout.
     */
    private float meanOffset;
    private ChartText hintText;
    private int hintX;
    private int hintY;
    /**
     * Half the side of each square hit path, giving 10-pixel squares.
     */
    private int halfSize;
    private boolean benchFlag;
    /**
     * benchFlag is handed to the curve painter for line style 2; seriesFlag picks the Y1 or Y2
     * hint prefix.
     */
    private boolean seriesFlag;

    /**
     * Records the pointer for the next paint and always returns null, so no item is reported as
     * hit here.
     */
    @Override // chart.chart2d.Chart2DObject
    public int[] search(int hintX, int hintY) {
        this.hintX = hintX;
        this.hintY = hintY;
        return null;
    }

    @Override // chart.chart2d.Chart2DObject
    public Shape getShapeBySeries(int seriesIndex) {
        return null;
    }

    /**
     * seriesIndex is ignored since there is one mean per category; the path stays empty until the
     * first paint fills it.
     */
    @Override // chart.chart2d.Chart2DObject
    public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
        return this.nodePaths[categoryIndex];
    }

    @Override // chart.chart2d.Chart2DObject
    Shape[][] getItemShapes() {
        return null;
    }

    @Override // chart.chart2d.Chart2DObject
    float[][] getStaticHintLocation() {
        return null;
    }

    /**
     * Category and series counts are fixed here, so init sizes its arrays from the dataset as it
     * was at construction.
     */
    Graph2DMeanLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, boolean benchFlag, boolean seriesFlag) {
        super(dataset, paper, layer);
        this.linePen = new ChartPenStyle();
        this.lineColorPattern = new ChartColorPattern();
        this.halfSize = 5;
        this.benchFlag = benchFlag;
        this.seriesFlag = seriesFlag;
        this.categoryCount = dataset.getCategorySize();
        this.seriesCount = dataset.getSeriesSize();
    }

    @Override // chart.chart2d.Chart2DObject
    public void init() {
        this.meanPoints = new float[this.categoryCount][2];
        this.nodePoints = new float[this.categoryCount][2];
        this.meanValues = new double[this.categoryCount];
        // Needs at least categoryCount means, since the layout loop reads one per category.
        this.meanValues = ((Chart1DDataSet) this.dataset).getMeanValue();
        this.xUnit = this.layer.getXAxisUnit();
        this.yUnit = this.layer.getYAxisUnit();
        this.lineWidth = 1;
        this.hintText = new ChartText("");
        this.nodeShape = new Graph2DLineNode();
        this.nodeStyle = this.paper.getProperties().getObject().getMeanLineNodeStyle();
        this.lineColor = this.paper.getProperties().getObject().getMeanLineColor();
        this.lineStyle = this.paper.getProperties().getObject().getMeanLineType();
        // For example a start of 0.5 with an x unit of 40 puts the first mean at x 20 and the next
        // at 60.
        this.meanOffset = this.xUnit * this.paper.getMeanLineStartX();
        this.lineStyle = this.paper.getProperties().getObject().getMeanLineType();
        this.nodePaths = new GeneralPath[this.categoryCount];
        this.lineColorPattern.setColor(this.lineColor);
        this.linePen.setPenColor(this.lineColorPattern);
        this.linePen.setPenWidth(this.lineWidth);
        for (int i = 0; i < this.categoryCount; i++) {
            this.nodePaths[i] = new GeneralPath();
            this.meanPoints[i][0] = this.meanOffset + (i * this.xUnit);
            // y is the mean scaled by the y unit, so a mean of 2.5 with unit 10 gives 25 before
            // locate transforms it.
            this.meanPoints[i][1] = (float) (this.yUnit * this.meanValues[i]);
        }
    }

    @Override // chart.chart2d.Chart2DObject
    void locate() {
        this.layer.transformPoints(this.meanPoints, this.nodePoints);
    }

    @Override // chart.chart2d.Chart2DObject
    public void paint(Graphics2D g2d) {
        // Rebuilt on every paint from the current device points so hover testing matches the
        // latest layout; each square is closed by returning to its first corner.
        for (int i = 0; i < this.categoryCount; i++) {
            this.nodePaths[i].reset();
            this.nodePaths[i].moveTo(this.nodePoints[i][0] - this.halfSize, this.nodePoints[i][1] + this.halfSize);
            this.nodePaths[i].lineTo(this.nodePoints[i][0] - this.halfSize, this.nodePoints[i][1] - this.halfSize);
            this.nodePaths[i].lineTo(this.nodePoints[i][0] + this.halfSize, this.nodePoints[i][1] - this.halfSize);
            this.nodePaths[i].lineTo(this.nodePoints[i][0] + this.halfSize, this.nodePoints[i][1] + this.halfSize);
            this.nodePaths[i].lineTo(this.nodePoints[i][0] - this.halfSize, this.nodePoints[i][1] + this.halfSize);
        }
        // Style 1 draws a straight polyline and styles 2 and 3 hand the points to the curve
        // painter; any other value draws no line but markers and hint are still drawn.
        switch (this.lineStyle) {
            case 1:
                drawPolyline(g2d);
                break;
            case 2:
                g2d.setStroke(this.linePen.createStroke());
                g2d.setColor(this.lineColor);
                this.scatterCurve.isBench = this.benchFlag;
                this.scatterCurve.col = this.categoryCount;
                this.scatterCurve.tpoint1 = this.nodePoints;
                this.scatterCurve.paint(g2d, this.lineStyle);
                break;
            case 3:
                g2d.setStroke(this.linePen.createStroke());
                g2d.setColor(this.lineColor);
                // Only the points are set here, so the curve painter keeps whatever isBench and
                // col it already held.
                this.scatterCurve.tpoint1 = this.nodePoints;
                this.scatterCurve.paint(g2d, this.lineStyle);
                break;
        }
        drawNodes(g2d, this.nodeStyle);
        if (this.paper.getProperties().isInteractive()) {
            this.hintText.setTextStyle(this.paper.getProperties().getHintTextStyle());
            drawHintText(g2d, this.hintX, this.hintY);
        }
    }

    private void drawNodes(Graphics2D g, int style) {
        for (int i = 0; i < this.categoryCount; i++) {
            this.nodeShape.drawNode(g, (int) this.nodePoints[i][0], (int) this.nodePoints[i][1], style);
        }
    }

    private void drawPolyline(Graphics2D g) {
        // Fewer than two means leave nothing to connect.
        if (this.categoryCount <= 1) {
            return;
        }
        this.meanPolyline.reset();
        this.meanPolyline.moveTo(this.nodePoints[0][0], this.nodePoints[0][1]);
        for (int i = 1; i < this.categoryCount; i++) {
            this.meanPolyline.lineTo(this.nodePoints[i][0], this.nodePoints[i][1]);
        }
        this.linePen.draw(g, this.meanPolyline);
    }

    private void drawHintText(Graphics2D g2d, int hintX, int hintY) {
        StringBuffer hintStr = new StringBuffer();
        for (int i = 0; i < this.categoryCount; i++) {
            // The first category whose square contains the pointer wins; its hint is drawn 10
            // pixels right of and above the pointer and the loop stops.
            if (this.nodePaths[i].contains(hintX, hintY)) {
                hintStr.setLength(0);
                if (this.seriesFlag) {
                    hintStr.append("Y1: ");
                } else {
                    hintStr.append("Y2: ");
                }
                hintStr.append(this.dataset.getChartDataSetModel().getFormatedHintValue(this.meanValues[i]));
                this.hintText.setText(hintStr.toString());
                this.hintText.drawText(g2d, hintX + 10, hintY - 10);
                return;
            }
        }
    }
}
