/*
 * Draws a bubble chart from a three-valued data set: X and Y place each bubble, and the third
 * value sets its diameter relative to the largest one. init reads the data into flat arrays
 * indexed row * categoryCount + col, scales X and Y by the layer's axis units and computes the
 * diameters. locate then projects the scaled points through the layer and rebuilds one circle per
 * point, plus one union path per series. paint fills the bubbles, strokes the series outlines when
 * contours are on, and in interactive mode describes the bubble under the last position given to
 * search.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * 定义二维气泡图的功能．
 */
public class Graph2DBubble extends Chart2DObject {

    /**
     * 每个系列所有气泡合成的形状
     */
    private Shape[] seriesShapes;

    /**
     * 每个气泡的形状
     */
    private Shape[][] itemShapes;

    /**
     * 气泡轮廓的画笔
     */
    private ChartPenStyle contourPen;

    /**
     * 是否绘制气泡轮廓
     */
    private boolean contour;

    /**
     * X坐标轴的最大值
     */
    private float axisMax;

    /**
     * X坐标轴的最小值
     */
    private float axisMin;

    /**
     * 系列的个数
     */
    private int seriesCount;

    /**
     * 每个系列中点的个数
     */
    private int categoryCount;

    /**
     * 提示位置的X坐标
     */
    private int hintX;

    /**
     * 提示位置的Y坐标
     */
    private int hintY;

    /**
     * X坐标的单位
     */
    private float xUnit;

    /**
     * Y坐标的单位
     */
    private float yUnit;

    /**
     * Copied from the layer's X length during init.
     */
    private float xLength;

    /**
     * 投影前气泡点集
     */
    private float[][] scaledPoints;

    /**
     * 气泡中心点集
     */
    private float[][] centerPoints;

    /**
     * 气泡大小值
     */
    private float[] sizeValues;

    /**
     * 气泡直径
     */
    private float[] radii;

    /**
     * 原始数据中的点集
     */
    private float[][] rawPoints;

    /**
     * 大小值中的最大值
     */
    private float maxSizeValue;

    /**
     * 提示工具提示内容
     */
    private ChartText hintText;

    /**
     * X坐标轴的刻度间隔
     */
    private double tickPace;

    /**
     * 获取每个气泡的形状
     */
    public Shape[][] getItemShapes() {
        // Returns the live array, and locate replaces its entries with new paths each time it
        // runs, so references kept across a relocate may be stale.
        return itemShapes;
    }

    /**
     * 记录鼠标位置，用于绘制提示
     */
    public int[] search(int x, int y) {
        // Only stores the pointer position; drawHint uses it on the next paint, and the null
        // return means no item index is reported.
        this.hintX = x;
        this.hintY = y;
        return null;
    }
    
	public Shape getShapeByItem(int seriesIndex, int itemIndex) {
		return itemShapes[seriesIndex][itemIndex];
	}

    /**
     * 定义气泡图类构造函数．
     */
    Graph2DBubble(ChartDataSet dataModel, Chart2DPaper paper, Chart2DLayer chart3DLayer) {
        super(dataModel, paper, chart3DLayer);
    }

    /**
     * 绘制气泡图．
     */
    public void paint(Graphics2D g2) {
        // Series are painted in index order, so later series lie on top; drawHint searches in
        // reverse to match this stacking.
        for (int row = 0; row < seriesCount; row++) {
            drawBubble(g2, row);
        }
		if (paper.getProperties().isInteractive()) {
			drawHint(g2);
		}
   }

    /**
     * 气泡图定位．
     */
    void locate() {
        // Every path is cleared first, so points skipped below end up as empty shapes rather than
        // circles left from an earlier layout.
        for (int row = 0; row < seriesCount; row++) {
            for (int col = 0; col < categoryCount; col++) {
                ((GeneralPath) itemShapes[row][col]).reset();
            }
            ((GeneralPath) seriesShapes[row]).reset();
        }
        //点投影处理
        layer.transformPoints(scaledPoints, centerPoints);
        // 遍历所有点形成气泡图的形状
        for (int row = 0; row < seriesCount; row++) {
            for (int col = 0; col < categoryCount; col++) {
                // A point missing X, Y or size gets no bubble and adds nothing to its series
                // outline.
                if (((Chart3DDataSet) dataset).getX(row, col) == null
						|| ((Chart3DDataSet) dataset).getY(row, col) == null
						|| ((Chart3DDataSet) dataset).getZ(row, col) == null)
                    continue;
                // Negative sizes give negative diameters and are skipped. Otherwise the arc's
                // bounding box is centred on the projected point: centre (200, 150) with diameter
                // 30 gives a 30 by 30 box starting at (185, 135).
                if (radii[row * categoryCount + col] < 0)
                    continue;
                // 根据气泡中心点和直径形成当前气泡
                itemShapes[row][col] = new GeneralPath(new Arc2D.Double(
                        centerPoints[row * categoryCount + col][0] - (int) radii[row * categoryCount + col] / 2.0f,
                        centerPoints[row * categoryCount + col][1] - radii[row * categoryCount + col] / 2.0f,
                        radii[row * categoryCount + col], radii[row * categoryCount + col], 0d, 360d, Arc2D.OPEN));
                ((GeneralPath) seriesShapes[row]).append(itemShapes[row][col], false);
            }
        }
    }

    /**
     * 绘制一个系列的气泡及其轮廓．
     */
    public void drawBubble(Graphics2D g2, int row) {
        // Without a series pattern the bubbles stay unfilled, but the outline can still be
        // stroked.
        if (seriesPattern[row] != null) {
            for (int col = 0; col < categoryCount; col++)
                seriesPattern[row].fill(g2, itemShapes[row][col]);
        }
        // The outline strokes the series union path, so every circle edge shows even where bubbles
        // overlap.
        if (contour)
            contourPen.draw(g2, seriesShapes[row]);
    }

    public Shape getShapeBySeries(int seriesIndex) {
        return seriesShapes[seriesIndex];
    }

    /**
     * 图形属性初始化．
     */
    public void init() {
        contour = objectProperties.isContour();
        contourPen = objectProperties.getContourPen();
        seriesCount = dataset.getSeriesSize();
        categoryCount = dataset.getCategorySize();
        xUnit = layer.getXAxisUnit();
        yUnit = layer.getYAxisUnit();
        xLength = layer.getXLength();

        // Each array holds one slot per series-category pair, at index row * categoryCount + col.
        sizeValues = new float[seriesCount * categoryCount];
        radii = new float[seriesCount * categoryCount];
        scaledPoints = new float[seriesCount * categoryCount][2];
        centerPoints = new float[seriesCount * categoryCount][2];
        rawPoints = new float[seriesCount * categoryCount][2];

        // One text object is shared across paints; drawHint only swaps its string.
        hintText = new ChartText("", new ChartTextStyle());
        hintText.getTextStyle().setFontSize(20);

        itemShapes = new Shape[seriesCount][categoryCount];
        seriesShapes = new Shape[seriesCount];

        for (int row = 0; row < seriesCount; row++) {
            for (int col = 0; col < categoryCount; col++) {
                // Each slot starts as an empty path, so fill and contains never meet null before
                // locate has run.
                itemShapes[row][col] = new GeneralPath();
            }
            seriesShapes[row] = new GeneralPath();
        }

        for (int row = 0; row < seriesCount; row++) {
            for (int col = 0; col < categoryCount; col++) {
                // Missing values stay 0 in these arrays; locate skips such points by checking the
                // data set again.
                if (((Chart3DDataSet) dataset).getX(row, col) != null)
                    rawPoints[row * categoryCount + col][0] = ((Chart3DDataSet) dataset).getX(row, col).floatValue(); // X轴上的点
                if (((Chart3DDataSet) dataset).getY(row, col) != null)
                    rawPoints[row * categoryCount + col][1] = ((Chart3DDataSet) dataset).getY(row, col).floatValue(); // Y轴上的点
                if (((Chart3DDataSet) dataset).getZ(row, col) != null)
                    sizeValues[row * categoryCount + col] = ((Chart3DDataSet) dataset).getZ(row, col).floatValue(); // 大小值
                // The running maximum also sees the zeros stored for missing sizes.
                maxSizeValue = maxSizeValue < sizeValues[row * categoryCount + col] ? sizeValues[row * categoryCount + col]
                        : maxSizeValue;

            }
        }
        // Diameters are scaled by the X axis tick interval, so the largest bubble spans exactly
        // one tick.
        axisMax = (float) ((ChartNumericAxis) layer.getAxisX()).getMax();
        axisMin = (float) ((ChartNumericAxis) layer.getAxisX()).getMin();
        tickPace = ((ChartNumericAxis) layer.getAxisX()).getTickPace();

        // 将原始数据点进行投影
        for (int row = 0; row < seriesCount; row++) {
            for (int col = 0; col < categoryCount; col++) {
                // Each raw value passes through the layer's availableValueX or availableValue and
                // is then multiplied by that axis's unit, giving the point that locate projects.
                scaledPoints[row * categoryCount + col][0] = xUnit
                        * layer.availableValueX(rawPoints[row * categoryCount + col][0]);
                scaledPoints[row * categoryCount + col][1] = yUnit
                        * layer.availableValue(rawPoints[row * categoryCount + col][1]);

                // A zero maximum becomes 1 so the division stays finite, and all diameters are
                // then 0. Example: size 5, maximum 10, tick interval 2 and xUnit 30 give 5 / 10 *
                // 2 * 30 = 30 pixels.
                if (maxSizeValue == 0) {
                    maxSizeValue = 1f;
                }
                // 根据当前点集大小值与大小值最大值的比值再乘以刻度间隔和X坐标单位得到气泡直径
                radii[row * categoryCount + col] = (float) (sizeValues[row * categoryCount + col] / maxSizeValue * tickPace * xUnit);
            }
        }
    }

    /**
     * 绘制气泡图区域提示．
     */
    public void drawHint(Graphics2D g2) {
        g2.setColor(Color.black);
        StringBuffer textX = new StringBuffer();
        StringBuffer textY = new StringBuffer();
        StringBuffer textR = new StringBuffer();
        // Walks backwards from the last series and category, so the bubble painted last, and
        // therefore on top, is the one described.
        for (int i = seriesCount - 1; i >= 0; i--) {
            for (int j = categoryCount - 1; j >= 0; j--) {
                if (itemShapes[i][j].contains(hintX, hintY)) {
                    textX.setLength(0);
                    textY.setLength(0);
                    textR.setLength(0);
                    if (((Chart3DDataSet) dataset).getX(i, j) != null) {
                        // A hit bubble that lacks X, Y or a positive size is passed over, and the
                        // search moves on to the next bubble underneath.
                        textX.append("X: ").append(dataset.getFormatedHintValue(((Chart3DDataSet) dataset).getX(i, j)));
                        if (((Chart3DDataSet) dataset).getY(i, j) != null) {
                            textY.append("Y: ").append(dataset.getFormatedHintValue(((Chart3DDataSet) dataset).getY(i, j)));
                            if (((Chart3DDataSet) dataset).getZ(i, j) != null
                                    && !(sizeValues[i * categoryCount + j] <= 0)) {
                                textR.append("R: ").append(
                                        dataset.getFormatedHintValue(((Chart3DDataSet) dataset).getZ(i, j)));
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // The first full match writes three stacked lines: X 40 pixels above the
                    // pointer, Y 20 above it and the size at the pointer. The search then stops.
                    hintText.setText(textX.toString());
                    hintText.drawText(g2, hintX, hintY - 40);
                    hintText.setText(textY.toString());
                    hintText.drawText(g2, hintX, hintY - 20);
                    hintText.setText(textR.toString());
                    hintText.drawText(g2, hintX, hintY);
                    return;
                }
            }
        }
    }

    /**
     * Bubbles have no fixed hint positions.
     */
    float[][] getStaticHintLocation() {
        return null;
    }
}
