/*
 * Base class for line charts. init copies the dataset into value[series][category] with nulls as
 * 0, creates one GeneralPath per series and one per point, and reads pen, node-style, legend and
 * axis-unit settings. locate here only empties those paths, leaving subclasses to fill lines and
 * tLines and rebuild the paths. Points are stored flat and row-major at index col*series+category.
 * paint draws each series line and its nodes, then optional shadows and a static hint from tLines.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 基本曲线
 */
public class Graph2DLine extends Chart2DObject{
    /**
     * seriesShapes[series] is the whole line and itemShapes[series][category] is one point's hit
     * area. All are GeneralPaths created by init and emptied by locate.
     */
    protected Shape[] seriesShapes;
    protected Shape[][] itemShapes;//Semantic hierarchy: seriesShape -> itemShapes
    protected GeneralPath temPath;
    protected ChartPenStyle linePen;
    protected Graph2DLineNode lineNode;
    protected float startX;
    protected float unitX, unitY;
    protected int row, col;
    protected float[][] value;
    protected Number tempValue;
    protected float[] absSumOfCols;
    protected float[] len;
    /**
     * lines holds point coordinates in chart units and tLines their transformed positions. Both
     * are sized col*row with one {x, y} row per point.
     */
    protected float[][] lines;
    protected float[][] tLines;
    /**
     * Half the side of each point's square hit area.
     */
    protected static final float gap = 5f;
    protected int[] nodeStyleList;
    protected int style;
    protected boolean isLineUnit;
    protected boolean isShadow;
    protected int lineThickness;
    private int[] legendStyleList;
    private int legendOffset;

    public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * Returns {series, category} for the first point whose hit area contains (x, y), or null. It
     * relies on init having created every itemShape, since nulls are not checked.
     */
    public int[] search(int x, int y) {
        int[] index = new int[2];
        for (int i = 0; i < row; i++)
            for (int j = 0; j < col; j++)
                if (itemShapes[i][j].contains(x, y)) {
                    index[0] = i;
                    index[1] = j;
                    return index;
                }
        return null;
    }

    /**
     * Series whose pattern is not a ChartColorPattern draw nothing. The single linePen is
     * recoloured per series before drawing, and nodes are drawn only for non-null values.
     */
    public void drawLine(Graphics2D g, int seriesIndex) {
        if (seriesPattern[seriesIndex] instanceof ChartColorPattern) {
            linePen.setPenColor((ChartColorPattern) seriesPattern[seriesIndex]);
            linePen.draw(g, seriesShapes[seriesIndex]);
            for (int j = 0; j < col; j++)
                if (((Chart1DDataSet) dataset).getValue(seriesIndex, j) != null) {
                    int style = this.style;
                    // With a legend, the node style combines the object style with the legend icon
                    // style at (seriesIndex + legendOffset) mod the list length. For example, with
                    // 4 styles, offset 1 and series 3, the index is 0.
                    if(legendStyleList != null)
                        style = paper.formatLineNode(this.style, legendStyleList[(seriesIndex + legendOffset) % legendStyleList.length]);
                    lineNode.drawNode(g, (int) tLines[col * seriesIndex + j][0],
                            (int) tLines[col * seriesIndex + j][1], style);
                }
        }
    }

    public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
        return itemShapes[seriesIndex][categoryIndex];
    }

    Graph2DLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void paint(Graphics2D g) {
        // Set before the drawLine calls, which use it to pick node styles.
        legendOffset = paper.getLineLegendIconDescent();
        for (int i = 0; i < row; i++)
            drawLine(g, i);
        if (isShadow)
            drawLineShadow(g);
        if (paper.properties.isStaticHint())
            new Graph2DStaticHint(g, dataset, paper, layer, tLines, 0, row).paint();
    }

    /**
     * Empties every path so that a subclass's locate rebuilds them instead of appending to the
     * previous layout.
     */
    void locate() {

        for (int i = 0; i < row; i++) {
            ((GeneralPath) seriesShapes[i]).reset();
            for (int j = 0; j < col; j++)
                ((GeneralPath) itemShapes[i][j]).reset();
        }
    }

    /**
     * Draws shadows only for colour-patterned series with a thickness above 2, one segment for
     * each pair of neighbouring points in tLines.
     */
    public void drawLineShadow(Graphics2D g) {
        float[][] tempPoints = new float[2][2];
        for (int i = 0; i < row; i++) {
            if (seriesPattern[i] instanceof ChartColorPattern) {
                if (lineThickness > 2)
                    for (int j = 0; j < col - 1; j++) {
                        tempPoints[0][0] = tLines[col * i + j][0];
                        tempPoints[0][1] = tLines[col * i + j][1];
                        tempPoints[1][0] = tLines[col * i + j + 1][0];
                        tempPoints[1][1] = tLines[col * i + j + 1][1];
                        ChartShadow.drawLineShadow(g, tempPoints, lineThickness);
                    }
            }
        }
    }

    public Shape getShapeBySeries(int seriesIndex) {
        return seriesShapes[seriesIndex];
    }

    public void init() {
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        value = new float[row][col];
        for (int i = 0; i < row; i++)
            for (int j = 0; j < col; j++) {
                tempValue = ((Chart1DDataSet) dataset).getValue(i, j);
                // Null becomes 0 here, but drawLine still checks the dataset for null, so those
                // points get no node.
                if (tempValue == null)
                    value[i][j] = 0;
                else
                    value[i][j] = tempValue.floatValue();
            }

        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        temPath = new GeneralPath();
        for (int i = 0; i < row; i++) {
            seriesShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++)
                itemShapes[i][j] = new GeneralPath();

        }
        isShadow = objectProperties.isShadow();
        linePen = objectProperties.getLinePen();
        lineNode = new Graph2DLineNode();
        style = objectProperties.getLineNodeStyle();
        lineThickness = objectProperties.getLineThickness();
        // Without a legend, legendStyleList stays null and drawLine uses style unchanged.
        if(paper.platform.getChartLegend() != null)
            legendStyleList = paper.platform.getChartLegend().getIconStyleList();
        lines = new float[col * row][2];
        tLines = new float[col * row][2];
        unitX = layer.getXAxisUnit();
        unitY = layer.getYAxisUnit();
        linePen.setPenWidth(lineThickness);
        isLineUnit = ((ChartCategoryAxis) layer.getAxisX()).isLineUnit();
        // On a line-unit axis the first point sits at the origin; otherwise points sit at category
        // centres, half a unit in.
        if (isLineUnit)
            startX = 0;
        else
            startX = unitX / 2f;
    }

    float[][] getStaticHintLocation() {
        return null;
    }
}
