/*
 * Draws a scatter chart of series of (x, y) items in one of three modes: linked by straight lines,
 * as bare nodes, or linked by curves. init reads every value and turns it into unscaled
 * coordinates through the layer's axis units. locate asks the layer for screen points and rebuilds
 * each series' polyline and a hit square for each item. paint draws according to scatterType and
 * then a value hint near the position search last recorded. init must run first, and locate must
 * run before paint or drawCurve, since both read the screen points.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DScatter extends Chart2DObject {
    protected ChartPenStyle pen;
    protected int col;
    protected int row;
    protected int style;
    protected Shape[] seriesShapes;
    protected Shape[][] itemShapes;
    protected Graph2DLineNode lineNode;
    protected int scatterType;
    /**
     * Half the side of each item's hit square, and also the hint tolerance in pixels on each side.
     */
    protected static final float gap = 5f;
    /**
     * One point per item at index s * col + c; scatters holds unscaled positions and tScatters
     * holds screen positions.
     */
    protected float[][] scatters, tScatters;
    protected float[][] value;
    protected float unitX, unitY;
    protected float minX;
    protected Graph2DScatterCurve curve;
    private ChartText hintText;
    private int halfRow;
    private int hintX, hintY;
    private Number xValue, yValue;
    private int[] legendStyles;

    public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * Only records the position for the next paint's hint and never reports a hit.
     */
    public int[] search(int x, int y) {
        hintX = x;
        hintY = y;
        return null;
    }

    /**
     * Strokes the polyline that locate built and skips series whose pattern is not a plain color.
     */
    public void drawLine(Graphics2D g, int s) {
        if (seriesPattern[s] instanceof ChartColorPattern) {
            pen.setPenColor((ChartColorPattern) seriesPattern[s]);
            pen.draw(g, seriesShapes[s]);
        }
    }

    public Shape getShapeByItem(int i, int i1) {
        return itemShapes[i][i1];
    }

    Graph2DScatter(ChartDataSet ds, Chart2DPaper p, Chart2DLayer l) {
        super(ds, p, l);
    }

    /**
     * 0 draws series lines, 1 draws nodes only, 2 draws curves; every mode draws the nodes
     * afterward.
     */
    public void paint(Graphics2D g) {
        switch (scatterType) {
            // series lines plus nodes
            case 0: {
                for (int s = 0; s < row; s++) {
                    drawLine(g, s);
                    for (int c = 0; c < col; c++) {
                        drawScatterN(g, s, c);
                    }
                }
                break;
            }
            // nodes only
            case 1: {
                // node style 9 is drawn as style 2 here
                if (style == 9) {
                    style = 2;
                }
                for (int s = 0; s < row; s++) {
                    for (int c = 0; c < col; c++) {
                        drawScatterN(g, s, c);
                    }
                }
                break;
            }
            // curves plus nodes
            case 2: {
                drawCurve(g);
                for (int s = 0; s < row; s++) {
                    for (int c = 0; c < col; c++) {
                        drawScatterN(g, s, c);
                    }
                }
                break;
            }
        }
        if (paper.getProperties().isInteractive()) {
        }
        // Uses the position stored by search; on the first paint that position is still (0, 0).
        drawHint(g, hintX, hintY);
    }

    /**
     * Paths are reset first because locate can run repeatedly over the same path objects.
     */
    public void locate() {
        for (int s = 0; s < row; s++) {
            ((GeneralPath) seriesShapes[s]).reset();
            for (int c = 0; c < col; c++) {
                ((GeneralPath) itemShapes[s][c]).reset();
            }
        }
        layer.transformPoints(scatters, tScatters);
        for (int s = 0; s < row; s++) {
            // A missing x or y ends the current run, so the next valid item begins a new subpath
            // and the gap is not bridged.
            boolean started = false;
            for (int c = 0; c < col; c++) {
                // Each valid item also gets a closed 2 * gap square around its point.
                if (((Chart2DDataSet) dataset).getX(s, c) != null
                        && ((Chart2DDataSet) dataset).getY(s, c) != null) {
                    if (started) {
                        ((GeneralPath) seriesShapes[s]).lineTo(tScatters[s * col + c][0],
                                tScatters[s * col + c][1]);
                    } else {
                        ((GeneralPath) seriesShapes[s]).moveTo(tScatters[s * col + c][0],
                                tScatters[s * col + c][1]);
                        started = true;
                    }
                    ((GeneralPath) itemShapes[s][c]).moveTo(tScatters[s * col + c][0]
                            - gap, tScatters[s * col + c][1]
                            + gap);
                    ((GeneralPath) itemShapes[s][c]).lineTo(tScatters[s * col + c][0]
                            + gap, tScatters[s * col + c][1]
                            + gap);
                    ((GeneralPath) itemShapes[s][c]).lineTo(tScatters[s * col + c][0]
                            + gap, tScatters[s * col + c][1]
                            - gap);
                    ((GeneralPath) itemShapes[s][c]).lineTo(tScatters[s * col + c][0]
                            - gap, tScatters[s * col + c][1]
                            - gap);
                    ((GeneralPath) itemShapes[s][c]).closePath();
                } else {
                    started = false;
                }
            }
        }
    }

    /**
     * Breaks each series into runs of consecutive items that have both x and y, and hands each run
     * to the curve drawer.
     */
    public void drawCurve(Graphics2D g) {
        float[][] fs = new float[col][2];
        // The stroke is set once for all series, and only the color changes per series.
        g.setStroke(pen.createStroke());
        for (int s = 0; s < row; s++) {
            if (seriesPattern[s] instanceof ChartColorPattern) {
                pen.setPenColor((ChartColorPattern) seriesPattern[s]);
                g.setColor(pen.getPenColor().getColor());
                int n = 0;
                for (int k = 0; k < col; k++) {
                    // The last item, when valid, closes the run; with col 4 and a missing item 1,
                    // items 2 and 3 form a two-point curve. When all four are valid, n is 3 here
                    // and this branch is skipped.
                    if (k == col - 1 && n != col - 1
                            && ((Chart2DDataSet) dataset).getX(s, k) != null
                            && ((Chart2DDataSet) dataset).getY(s, k) != null) {
                        float[][] fs1 = new float[n + 1][2];
                        fs1[n][0] = tScatters[col * s + col - 1][0];
                        fs1[n][1] = tScatters[col * s + col - 1][1];
                        for (int m = 0; m < n; m++) {
                            fs1[m][0] = fs[m][0];
                            fs1[m][1] = fs[m][1];
                        }
                        curve.drawCurve(g, fs1);
                    } else if (((Chart2DDataSet) dataset).getX(s, k) != null
                            && ((Chart2DDataSet) dataset).getY(s, k) != null) {
                        fs[n][0] = tScatters[col * s + k][0];
                        fs[n][1] = tScatters[col * s + k][1];
                        // A run that covers every column is drawn with the full buffer, without
                        // copying.
                        if (n == col - 1) {
                            curve.drawCurve(g, fs);
                        }
                        n++;
                    } else {
                        // A missing item ends the run, and only runs of two or more points are
                        // drawn.
                        if (n > 1) {
                            float[][] fs1 = new float[n][2];
                            for (int m = 0; m < n; m++) {
                                fs1[m][0] = fs[m][0];
                                fs1[m][1] = fs[m][1];
                            }
                            curve.drawCurve(g, fs1);
                        }
                        // A fresh buffer is needed because an earlier run may still be referenced
                        // by fs in the full-row case.
                        fs = new float[col][2];
                        n = 0;
                    }
                }
            }
        }
    }

    public Shape getShapeBySeries(int i) {
        return seriesShapes[i];
    }

    /**
     * Builds all arrays and empty paths, sized rows by columns, before any locate.
     */
    public void init() {
        pen = objectProperties.getLinePen();
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        style = objectProperties.getLineNodeStyle();
        lineNode = new Graph2DLineNode();
        pen.setPenWidth(objectProperties.getLineThickness());
        // Legend icon styles, when a legend exists, later adjust each series' node style.
        if (paper.platform.getChartLegend() != null) {
            legendStyles = paper.platform.getChartLegend().getIconStyleList();
        }
        scatters = new float[row * col][2];
        tScatters = new float[row * col][2];
        value = new float[row * col][2];
        hintText = new ChartText("", new ChartTextStyle());
        hintText.setTextStyle(paper.getProperties().getHintTextStyle());
        halfRow = row / 2;
        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        unitX = layer.getXAxisUnit();
        unitY = layer.getYAxisUnit();
        for (int s = 0; s < row; s++) {
            seriesShapes[s] = new GeneralPath();
            for (int c = 0; c < col; c++) {
                itemShapes[s][c] = new GeneralPath();
            }
        }
        // A missing x or y keeps its default of 0 in value.
        for (int s = 0; s < row; s++) {
            for (int c = 0; c < col; c++) {
                if (((Chart2DDataSet) dataset).getX(s, c) != null) {
                    value[s * col + c][0] = ((Chart2DDataSet) dataset).getX(s, c)
                            .floatValue();
                }
                if (((Chart2DDataSet) dataset).getY(s, c) != null) {
                    value[s * col + c][1] = ((Chart2DDataSet) dataset).getY(s, c)
                            .floatValue();
                }
            }
        }
        minX = (float) ((ChartNumericAxis) layer.getAxisX()).getMin();
        for (int s = 0; s < row; s++) {
            for (int c = 0; c < col; c++) {
                // Each coordinate is first passed through the layer's value adjustment and then
                // multiplied by that axis's unit size.
                scatters[s * col + c][0] = layer.availableValueX(value[s * col
                        + c][0])
                        * unitX;
                scatters[s * col + c][1] = unitY
                        * layer.availableValue(value[s * col + c][1]);
            }
        }
    }

    /**
     * Draws one node at the item's screen point, rounded down to whole pixels.
     */
    public void drawScatterN(Graphics2D g, int s, int c) {
        int style = this.style;
        if (legendStyles != null) {
            // The legend styles are reused cyclically, so with 3 legend styles series 4 uses style
            // index 1.
            style = paper.formatLineNode(this.style, legendStyles[s % legendStyles.length]);
        }
        // Nodes are drawn only for items with both values and a plain color pattern.
        if (((Chart2DDataSet) dataset).getX(s, c) != null
                && ((Chart2DDataSet) dataset).getY(s, c) != null
                && seriesPattern[s] instanceof ChartColorPattern) {
            pen.setPenColor((ChartColorPattern) seriesPattern[s]);
            g.setColor(pen.getPenColor().getColor());
            lineNode.drawNode(g, (int) tScatters[s * col + c][0],
                    (int) tScatters[s * col + c][1], style);
        }
    }

    /**
     * Finds the first item whose hit box contains (x, y) and draws its formatted x and y values.
     */
    public void drawHint(Graphics2D g, float x, float y) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer1 = new StringBuffer();
        for (int s = 0; s < row; s++) {
            for (int c = 0; c < col; c++) {
                buffer.setLength(0);
                buffer1.setLength(0);
                // The box runs from gap below to gap above the point on each axis, borders
                // included.
                if (x >= tScatters[col * s + c][0] - gap
                        && x <= tScatters[col * s + c][0] + gap
                        && y <= tScatters[col * s + c][1] + gap
                        && y >= tScatters[col * s + c][1] - gap) {
                    xValue = ((Chart2DDataSet) dataset).getX(s, c);
                    yValue = ((Chart2DDataSet) dataset).getY(s, c);
                    if (xValue != null) {
                        buffer.append("X: ").append(dataset.getFormatedHintValue(xValue));
                        if (yValue != null) {
                            buffer1.append("Y: ").append(dataset.getFormatedHintValue(yValue));
                            hintText.setText(buffer.toString());
                            // The x line is drawn 20 pixels above the y line, both anchored at the
                            // stored position.
                            hintText.drawText(g, hintX, hintY - 20);
                            hintText.setText(buffer1.toString());
                            hintText.drawText(g, hintX, hintY);
                            // Only the first matching item is shown; items missing x or y are
                            // skipped and the search goes on.
                            return;
                        }
                    }
                }
            }
        }
    }

    float[][] getStaticHintLocation() {
        return null;
    }
}
