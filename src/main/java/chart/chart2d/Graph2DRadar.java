/*
 * Computes and draws a radar chart in which each series is a closed polygon and each category is a
 * spoke at an equal angle. init reads the dataset and the y axis range, clamps each value into
 * that range and places it on its spoke as an unscaled point. locate hands those points to the
 * layer, which fills the screen-point array that paint and the other methods use. paint draws the
 * polygon edges, rebuilds the hit squares, draws the nodes, then the optional static hint and the
 * translucent fill. init, locate and paint must run in that order.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * <b>Graphical representation of 2D radar chart.</b><br>
 * 
 */
public class Graph2DRadar extends Chart2DObject {
    private float radius;
    private float valueRange;
    private float minValue;
    private double angleStep;
    private ChartPenStyle draw;
    /**
     * Hit squares indexed [series][category], rebuilt from the screen points on every paint; until
     * then they are empty paths, so search finds nothing.
     */
    private GeneralPath[][] drawNode;
    /**
     * Scratch path shared by edge drawing and polygon filling; every use resets it first.
     */
    private GeneralPath fill = new GeneralPath();
    private Graph2DLineNode lineNode = new Graph2DLineNode();
    private double pi;
    private int nodeSize = 5;
    private int nodeColor;
    private int seriesCount;
    private int categoryCount;
    private int lineWidth = 1;
    private boolean fillRadar;
    private float[] size = new float[2];
    /**
     * Opacity of the polygon fill, taken in init from a percentage, so 40 gives 0.4.
     */
    private float fillAlpha = 0.4f;
    private float value;
    /**
     * Both arrays hold one point per item at index categoryCount * s + c; axisPoints comes from
     * init, seriesPoints from locate.
     */
    private float[][] axisPoints, seriesPoints;

    Shape[][] getItemShapes() {
        return drawNode;
    }

    /**
     * Scans series by series and returns {series, category} of the first hit square containing the
     * point, or null if none does.
     */
    public int[] search(int x, int y) {
        int[] is = new int[2];
        for (int s = 0; s < seriesCount; s++) {
            for (int c = 0; c < categoryCount; c++) {
                if (drawNode[s][c].contains(x, y)) {
                    is[0] = s;
                    is[1] = c;
                    return is;
                }
            }
        }
        return null;
    }

    /**
     * Draws the single edge leaving category c of series s, so calling it for every c traces the
     * whole closed polygon.
     */
    private void drawSeriesLine(Graphics2D g, int s, int c) {
        draw = new ChartPenStyle("Solid Line");
        fill.reset();
        // The last category joins back to category 0; with 5 categories, c = 4 draws from point 4
        // to point 0.
        if ((c + 1) % categoryCount == 0) {
            fill.moveTo(seriesPoints[categoryCount * s + c][0],
                    seriesPoints[categoryCount * s + c][1]);
            fill.lineTo(seriesPoints[categoryCount * s][0], seriesPoints[categoryCount * s][1]);
            if (seriesPattern[s] instanceof ChartColorPattern) {
                draw.setPenColor((ChartColorPattern) seriesPattern[s]);
                draw.setPenWidth(lineWidth);
                if (seriesPattern[s] != null) {
                    draw.draw(g, fill);
                }
            }
        } else {
            fill.moveTo(seriesPoints[categoryCount * s + c][0],
                    seriesPoints[categoryCount * s + c][1]);
            fill.lineTo(seriesPoints[categoryCount * s + c + 1][0],
                    seriesPoints[categoryCount * s + c + 1][1]);
            if (seriesPattern[s] instanceof ChartColorPattern) {
                draw.setPenColor((ChartColorPattern) seriesPattern[s]);
                draw.setPenWidth(lineWidth);
                draw.draw(g, fill);
            }
        }
    }

    public Shape getShapeByItem(int i, int i1) {
        return null;
    }

    Graph2DRadar(ChartDataSet ds, Chart2DPaper p, Chart2DLayer l) {
        super(ds, p, l);
    }

    /**
     * Edges go first so that nodes and the fill are painted over them.
     */
    public void paint(Graphics2D g) {
        for (int c = 0; c < categoryCount; c++) {
            for (int s = 0; s < seriesCount; s++) {
                drawSeriesLine(g, s, c);
            }
        }
        // Squares are rebuilt here because the screen points may have changed since the last
        // locate.
        buildNodeShapes();
        for (int c = 0; c < categoryCount; c++) {
            for (int s = 0; s < seriesCount; s++) {
                if (((Chart1DDataSet) dataset).getValue(s, c) != null) {
                    drawItem(g, s, c);
                }
            }
        }
        // The hint receives the screen points with series range 0 to seriesCount.
        if (paper.properties.isStaticHint()) {
            Graph2DStaticHint hint = new Graph2DStaticHint(g, dataset, paper, layer, seriesPoints, 0,
                    seriesCount);
            hint.paint();
        }
        // Each series polygon starts at category 0, runs through every category in order, and
        // closes back to the start.
        if (fillRadar) {
            for (int s = 0; s < seriesCount; s++) {
                fill.reset();
                fill
                        .moveTo(seriesPoints[s * categoryCount][0],
                                seriesPoints[s * categoryCount][1]);
                for (int c = 1; c < categoryCount; c++) {
                    fill.lineTo(seriesPoints[categoryCount * s + c][0],
                            seriesPoints[categoryCount * s + c][1]);
                }
                fill.closePath();
                if (seriesPattern[s] != null) {
                    if (seriesPattern[s] instanceof ChartColorPattern) {
                        draw = new ChartPenStyle("Solid Line");
                        draw.setPenColor((ChartColorPattern) seriesPattern[s]);
                        g.setColor(draw.getPenColor().getColor());
                        // Color patterns are filled with their own color made translucent by
                        // fillAlpha.
                        ChartColorPattern fillPattern = new ChartColorPattern(ChartColorPattern.transparent(g
                                .getColor(), fillAlpha));
                        fillPattern.fill(g, fill);
                    } else {
                        // Patterns other than plain colors fill at full opacity.
                        seriesPattern[s].fill(g, fill);
                    }
                }
            }
        }
    }

    /**
     * Each square has side 2 * nodeSize centered on the point, so with nodeSize 5 a node at (100,
     * 50) covers x 95 to 105 and y 45 to 55.
     */
    private void buildNodeShapes() {
        for (int s = 0; s < seriesCount; s++) {
            for (int c = 0; c < categoryCount; c++) {
                drawNode[s][c].reset();
                drawNode[s][c].moveTo(seriesPoints[s * categoryCount + c][0] - nodeSize,
                        seriesPoints[s * categoryCount + c][1] + nodeSize);
                drawNode[s][c].lineTo(seriesPoints[s * categoryCount + c][0] - nodeSize,
                        seriesPoints[s * categoryCount + c][1] - nodeSize);
                drawNode[s][c].lineTo(seriesPoints[s * categoryCount + c][0] + nodeSize,
                        seriesPoints[s * categoryCount + c][1] - nodeSize);
                drawNode[s][c].lineTo(seriesPoints[s * categoryCount + c][0] + nodeSize,
                        seriesPoints[s * categoryCount + c][1] + nodeSize);
                drawNode[s][c].lineTo(seriesPoints[s * categoryCount + c][0] - nodeSize,
                        seriesPoints[s * categoryCount + c][1] + nodeSize);
            }
        }
    }

    /**
     * Maps the unscaled points to screen coordinates; paint needs this result.
     */
    public void locate() {
        layer.transformPoints(axisPoints, seriesPoints);
    }

    /**
     * Uses the pen that drawSeriesLine set earlier in paint, so it only works after the edges have
     * been drawn.
     */
    private void drawItem(Graphics2D g, int s, int c) {
        nodeColor = objectProperties.getLineNodeStyle();
        if (seriesPattern[s] instanceof ChartColorPattern) {
            draw.setPenColor((ChartColorPattern) seriesPattern[s]);
            g.setColor(draw.getPenColor().getColor());
            if (((Chart1DDataSet) dataset).getValue(s, c) != null) {
                lineNode.drawNode(g, (int) seriesPoints[categoryCount * s + c][0],
                        (int) seriesPoints[categoryCount * s + c][1], nodeColor);
            }
        }
    }

    public Shape getShapeBySeries(int i) {
        return null;
    }

    /**
     * Computes each point's position relative to the center of the paper; nothing is drawn here.
     */
    public void init() {
        pi = Math.PI;
        seriesCount = ((Chart1DDataSet) dataset).getSeriesSize();
        categoryCount = ((Chart1DDataSet) dataset).getCategorySize();
        // The spokes divide the full circle evenly, so 4 categories give a step of pi / 2.
        angleStep = 2f / categoryCount * pi;
        drawNode = new GeneralPath[seriesCount][categoryCount];
        for (int s = 0; s < seriesCount; s++) {
            for (int c = 0; c < categoryCount; c++) {
                drawNode[s][c] = new GeneralPath();
            }
        }
        axisPoints = new float[categoryCount * seriesCount][2];
        seriesPoints = new float[seriesCount * categoryCount][2];
        fillRadar = objectProperties.isFillRadar();
        lineWidth = objectProperties.getLineThickness();
        fillAlpha = objectProperties.getFillTransparent() / 100f;
        valueRange = (float) ((ChartNumericAxis) paper.yAxis).getMax();
        minValue = (float) ((ChartNumericAxis) paper.yAxis).getMin();
        size[0] = paper.getBounds().width;
        size[1] = paper.getBounds().height;
        valueRange -= minValue;
        // The shorter side of the paper is the starting size, and the layer then gives the actual
        // spoke length.
        radius = size[1] > size[0] ? size[0] : size[1];
        radius = layer.getRadarAxisLength(radius);
        for (int s = 0; s < seriesCount; s++) {
            value = 0;
            for (int c = 0; c < categoryCount; c++) {
                // A missing value counts as 0 and is then clamped, so the point falls at the
                // center whenever the axis minimum is 0 or more.
                if (((Chart1DDataSet) dataset).getValue(s, c) == null) {
                    value = 0;
                } else {
                    value = ((Chart1DDataSet) dataset).getValue(s, c).floatValue();
                }
                // Values are clamped to [0, valueRange] after the minimum is subtracted; with min
                // 0 and max 100, the value 120 becomes 100 and -5 becomes 0.
                value = (value - minValue) > 0 ? (value - minValue) : 0;
                value = value > valueRange ? valueRange : value;
                // Angles start at pi / 2; with min 0, max 100, radius 200 and a 400 by 300 paper,
                // the value 50 for category 0 gives (200, 150 + 100).
                axisPoints[categoryCount * s + c][0] = size[0]
                        / 2f
                        + value
                        / valueRange
                        * radius
                        * (float) Math.cos(
                                +0.5 * pi + angleStep * c);
                axisPoints[categoryCount * s + c][1] = size[1]
                        / 2f
                        + value
                        / valueRange
                        * radius
                        * (float) Math.sin( 
                                +0.5 * pi + angleStep * c);
            }
        }
    }

    public float[][] getStaticHintLocation() {
        return null;
    }
}
