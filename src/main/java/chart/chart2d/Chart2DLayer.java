package chart.chart2d;

import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Lays out the axes, the wall, the grid lines and the threshold areas of a
 * 2D chart in the chart layer and transforms them into the screen system.
 */
public class Chart2DLayer {
    static public final int AXIS_X_POSITION_YORIGIN = 0;
    static public final int AXIS_X_POSITION_YMIN = 1;
    static public final int AXIS_X_POSITION_YMAX = 2;
    static public final int AXIS_Y_POSITION_XORIGIN = 0;
    static public final int AXIS_Y_POSITION_XMIN = 1;
    static public final int AXIS_Y_POSITION_XMAX = 2;

    private ChartAxis axisX; // x axis of layer
    private ChartAxis axisY; // y axis of layer

    // Region control
    private Rectangle2D.Float availableArea; // Chart bound in model system
    private Rectangle2D.Float targetBounds; // Region of chart in data object
                                            // system
    private float factorA; // scaling factor between availableBounds and
                           // drawBounds
    private float factorB; // Used factor scaling in shape axis, which is real
                           // canvas height, and vice versa

    // Transformation matrices
    private Chart2DMatrix tempMatrix;
    private Chart2DMatrix drawMatrix;

    // Zero position
    private float zeroX;
    private float zeroY;

    // Position of the x axis relative to the y range
    private int fillStyle;

    // Position of the y axis relative to the x range
    private int xLabelPosition;

    // layout elements:
    private float[][] axisPoints; // location of axis points
    private float[][] borderPoints;
    private float[][] xTickPoints; // x ticks in chart layer
    private float[][] yTickPoints;
    private float[][] xLabelPoints; // labels
    private float[][] xTickScreen; // x ticks in screen
    private float[][] xLabelScreen;
    private float[][] yTickScreen;
    private float[][] xTickShadow; // buffer for deep display
    private float[][] xLabelShadow; // for shadow display of deep style
    private float[][] yTickShadow;

    // axis bounding
    private float[][] axisXShadow;
    private float[][] axisYShadow;

    // axis controls
    private boolean showAxisY;
    private boolean showAxisX;

    // dynamic wall, which uses wall for actual purpose
    private float[][] wallCornersRaw;
    private float[][] wallCorners;
    private boolean showWall; // show wall flag
    private Point2D.Float[] wallPoints; // points for wall shape
    private ChartWall wall; // wall shape
    private ChartFillPattern wallPattern1; // wall color fill pattern
    private ChartFillPattern wallPattern2;
    private boolean boundFillEnabled;

    // grid line control, dynamic grid line
    private ChartPenStyle gridPenY;
    private ChartPenStyle gridPenX;
    private boolean showGridX; // show gridLineX flag
    private boolean showGridY; // show gridLineY flag

    // threshold line control
    private boolean showThreshold; // Show first threshold line
    private boolean showThreshold2; // Show second threshold line
    private boolean fillThreshold; // fill first threshold area?
    private boolean fillThreshold2; // fill second threshold area
    private float[][] thresholdRegion; // Defined in chart layer area (axis)
    private float[][] thresholdRegionScreen; // Defined in real screen
    private float[][] thresholdFillRegion; // Defined in chart layer
    private float[][] thresholdFillScreen; // Defined in real screen
    private float thresholdValue1; // threshold value 1 in real number
    private float thresholdValue2; // threshold value 2 in real number
    private Color thresholdLineColor;
    private Color thresholdLineColor2;
    private int thresholdLineStyle;

    // Axis value ranges
    private float yMax;
    private float yMin;
    private float xMax;
    private float xMin;

    private float[][] axisPointsScreen;
    private float[][] borderScreen;
    private boolean hasDepth;
    private int depth; // Depth offset, pixel based for 3D or prespective effect

    // Special wall
    private ChartPenStyle wallBorderPen;
    private Chart2DPaper paper;
    private boolean benchMode;

    // Radar style
    public int col;
    public int row;
    private boolean radar;
    private float[][] vertexPoints;
    private float[][] vertexPointsMirror;
    private int tickCount;
    private float[][] borderPoints3D;
    private float[][] labelPoints3D;

    /**
     * 1 draws each threshold region separately, 2 draws the band between them, any other value
     * draws nothing.
     */
    public void setThresholdLineStyle(int thresholdLineStyle) {
        this.thresholdLineStyle = thresholdLineStyle;
    }

    /**
     * do transform for bench2 (rotate to left)
     */
    public void transformBench2() {
        float originBaseX = availableArea.width / 2;
        float originBaseY = availableArea.height / 2;
        // The chart is turned a quarter, so the model width maps to the target height and the
        // model height to the target width. factorA and factorB change places compared with
        // transformNormal for the same reason.
        float factorX = targetBounds.height / availableArea.width;
        float factorY = targetBounds.width / availableArea.height;
        float scaleX = factorX * factorB;
        float scaleY = factorY * factorA;
        float originX = targetBounds.x + targetBounds.width / 2;
        float originY = targetBounds.y + targetBounds.height / 2;
        updateZeroPositions();

        tempMatrix.unit();
        drawMatrix.unit();

        // shift original point to actual chart layout center
        drawMatrix.shift(-originBaseX, -originBaseY);
        // scale the chart to fit in the target bounds
        drawMatrix.scale(scaleX, scaleY);

        // rotate two way in y axis
        tempMatrix.bench2();
        // Uses bench2 followed by the mirror; the zero shift below negates the y term instead of
        // the x term.
        drawMatrix.mul(tempMatrix);

        // mirror along x axis
        tempMatrix.xmirror();
        drawMatrix.mul(tempMatrix);

        // shift to actual origin in the model system
        drawMatrix.shift(originX, originY);

        // shift x axis to zero position
        drawMatrix.shift(-zeroY * scaleY, zeroX * scaleX);
        benchMode = true;
    }

    /**
     * draw threshold line onto screen
     * 
     * @param g the graphics 2D canvas
     */
    public void paintThresholdLine(Graphics2D g) {
        GeneralPath path2D = new GeneralPath();
        // Style 1 draws each threshold region on its own. Style 2 draws one band between both
        // threshold lines. Any other style draws nothing. Both styles need a layoutChart run with
        // showThreshold or showThreshold2 set, since the screen arrays are only built then.
        switch (thresholdLineStyle) {
        case 1:
            if (showThreshold) { // paint first threshold line
                path2D.reset();
                path2D.moveTo(thresholdRegionScreen[0][0],
                    thresholdRegionScreen[0][1]);
                path2D.lineTo(thresholdRegionScreen[1][0],
                    thresholdRegionScreen[1][1]);
                path2D.lineTo(thresholdRegionScreen[2][0],
                    thresholdRegionScreen[2][1]);
                path2D.lineTo(thresholdRegionScreen[3][0],
                    thresholdRegionScreen[3][1]);
                path2D.lineTo(thresholdRegionScreen[0][0],
                    thresholdRegionScreen[0][1]);
                path2D.closePath();
                // The fill uses ChartColorPattern.transparent with 0.7; the line itself uses the
                // plain color. Line ends are truncated to int.
                g.setColor(ChartColorPattern.transparent(thresholdLineColor,
                    0.7f));
                // fill the first threshold area
                if (fillThreshold) {
                    g.fill(path2D);
                }
                g.setColor(thresholdLineColor);
                g.drawLine((int)thresholdRegionScreen[0][0],
                    (int)thresholdRegionScreen[0][1],
                    (int)thresholdRegionScreen[1][0],
                    (int)thresholdRegionScreen[1][1]);
            }
            if (showThreshold2) { // paint second threshold line
                path2D.reset();
                path2D.moveTo(thresholdFillScreen[0][0],
                    thresholdFillScreen[0][1]);
                path2D.lineTo(thresholdFillScreen[1][0],
                    thresholdFillScreen[1][1]);
                path2D.lineTo(thresholdFillScreen[2][0],
                    thresholdFillScreen[2][1]);
                path2D.lineTo(thresholdFillScreen[3][0],
                    thresholdFillScreen[3][1]);
                path2D.lineTo(thresholdFillScreen[0][0],
                    thresholdFillScreen[0][1]);
                path2D.closePath();
                g.setColor(ChartColorPattern.transparent(thresholdLineColor2,
                    0.7f));
                // fill the second threshold area
                if (fillThreshold2) {
                    g.fill(path2D);
                }
                g.setColor(thresholdLineColor2);
                // For the second region the threshold line is edge 2-3, not 0-1; edge 0-1 lies at
                // model y 0.
                g.drawLine((int)thresholdFillScreen[2][0],
                    (int)thresholdFillScreen[2][1],
                    (int)thresholdFillScreen[3][0],
                    (int)thresholdFillScreen[3][1]);
            }
            break;
        case 2:
            // paint the band between both threshold lines
            if (showThreshold) {
                path2D.reset();
                path2D.moveTo(thresholdRegionScreen[0][0],
                    thresholdRegionScreen[0][1]);
                path2D.lineTo(thresholdRegionScreen[1][0],
                    thresholdRegionScreen[1][1]);
                // The band takes edge 0-1 of the first region and edge 2-3 of the second. It
                // depends only on showThreshold, fillThreshold and the first color.
                path2D.lineTo(thresholdFillScreen[2][0],
                    thresholdFillScreen[2][1]);
                path2D.lineTo(thresholdFillScreen[3][0],
                    thresholdFillScreen[3][1]);
                path2D.lineTo(thresholdRegionScreen[0][0],
                    thresholdRegionScreen[0][1]);
                path2D.closePath();
                g.setColor(ChartColorPattern.transparent(thresholdLineColor,
                    0.7f));
                // fill the area between both threshold lines
                if (fillThreshold) {
                    g.fill(path2D);
                }
                g.setColor(thresholdLineColor);
                g.drawLine((int)thresholdRegionScreen[0][0],
                    (int)thresholdRegionScreen[0][1],
                    (int)thresholdRegionScreen[1][0],
                    (int)thresholdRegionScreen[1][1]);
                g.drawLine((int)thresholdFillScreen[2][0],
                    (int)thresholdFillScreen[2][1],
                    (int)thresholdFillScreen[3][0],
                    (int)thresholdFillScreen[3][1]);
            }
            break;
        default:
            break;
        }
    }

    /**
     * @return float
     */
    public float getThresholdValue2() {
        return thresholdValue2;
    }

    /**
     * @param thresholdValue2 new value for thresholdValue2
     */
    public void setThresholdValue2(float thresholdValue2) {
        this.thresholdValue2 = thresholdValue2;
    }

    /**
     * @return ChartAxis
     */
    public ChartAxis getAxisY() {
        return axisY;
    }

    /**
     * @param axisY set the axis y to this layer
     */
    public void setAxisY(ChartAxis axisY) {
        this.axisY = axisY;
    }

    /**
     * Get all tick marks on a numerical axis and fill in yTickPoints which is
     * a two dimensional array (the actual coordinates of tick marks on shape
     * axis in chart layout system)
     * 
     * @param factor unit length of the y axis
     * @param baseX base point of x, the vertical axis in shape system
     */
    private void fillNumericAxisTicks(float factor, float baseX) {
        // set the radar arrow style
        if (radar) {
            axisY.setRadarArrowStyle(paper.getRadarArrowStyle());
        }
        ChartNumericAxis axis = (ChartNumericAxis)axisY;
        // The array is sized by the label count, but the loop writes numOfTick + 1 entries. The
        // axis must therefore supply at least numOfTick + 1 labels.
        yTickPoints = new float[axis.getLabels().length][2];
        float step = (float)axis.getTickPace() * factor;
        float y = (float)axis.getLabelStartValue() * factor;
        int tickCount = axis.getNumOfTick();
        // layoutChart sizes the radar rings from this field and paintGrid loops over it. Both rely
        // on this method running first.
        this.tickCount = tickCount;
        float offset = y;
        // In radar mode the first tick sits at half the paper height, which is the y of the
        // polygon centre in layoutChart. The label start value is then ignored.
        if (radar) {
            offset = paper.getBounds().height / 2;
        }
        for (int i = 0; i <= tickCount; i++) {
            yTickPoints[i][0] = baseX;
            yTickPoints[i][1] = offset;
            offset = offset + step;
        }
    }

    /**
     * Gets the gridPenY.
     * 
     * @return Returns a ChartPenStyle
     */
    public ChartPenStyle getGridPenY() {
        return gridPenY;
    }

    /**
     * draws the wall of chart paper
     * 
     * @param g Graphics2D
     */
    public void paintWall(Graphics2D g) {
        // Needs a non-radar layoutChart with both axes, because wallCorners, wall and yTickScreen
        // come from it. Corner 0-1 is the bottom edge, 0-3 the left edge and 2 the opposite
        // corner.
        GeneralPath path2D = new GeneralPath();
        // draw wall
        if (showWall) {
            // draw the plain wall if a pattern is set
            if (wallCorners != null && wallPattern1 != null) {
                // paint bottom of the wall
                wall.setPattern(this.wallPattern1);
                wall.setPen(wallBorderPen);
                wall.draw(g);
                // paint left side if having depth
                if (hasDepth) {
                    // Side faces are the wall edges pushed by (-depth, +depth): the left face uses
                    // corners 0 and 3, the back face corners 0 and 1.
                    path2D.reset();
                    path2D.moveTo(wallCorners[0][0], wallCorners[0][1]);
                    path2D.lineTo(wallCorners[0][0] - depth, wallCorners[0][1]
                        + depth);
                    path2D.lineTo(wallCorners[3][0] - depth, wallCorners[3][1]
                        + depth);
                    path2D.lineTo(wallCorners[3][0], wallCorners[3][1]);
                    path2D.closePath();
                    wallPattern1.fill(g, path2D);
                    wallBorderPen.draw(g, path2D);
                    // paint back side if having depth
                    path2D.reset();
                    path2D.moveTo(wallCorners[0][0], wallCorners[0][1]);
                    path2D.lineTo(wallCorners[0][0] - depth, wallCorners[0][1]
                        + depth);
                    path2D.lineTo(wallCorners[1][0] - depth, wallCorners[1][1]
                        + depth);
                    path2D.lineTo(wallCorners[1][0], wallCorners[1][1]);
                    path2D.closePath();
                    wallPattern1.fill(g, path2D);
                    wallBorderPen.draw(g, path2D);
                }
            }

            // draw the wall with bound fill
            if (boundFillEnabled && wallPattern2 != null) {
                // do the bottom fill of the wall
                float[][] points = new float[4][2];
                // allocate buffer and wrap in the points
                Point2D.Float[][] boundFillPoints = new Point2D.Float[yTickScreen.length - 1][4];
                // Each y tick interval fills only its lower half, from tick i to the midpoint
                // toward tick i + 1, so the fills form stripes. A yTickScreen of length 1 gives no
                // stripes. With ticks at y 200 and 160 the stripe runs from 200 to 180.
                for (int index = 0; index < yTickScreen.length - 1; index++) {
                    if (!benchMode) {
                        points[0][0] = wallCorners[0][0];
                        points[0][1] = yTickScreen[index][1];
                        points[1][0] = wallCorners[1][0];
                        points[1][1] = yTickScreen[index][1];
                        points[2][0] = wallCorners[0][0];
                        points[2][1] = (yTickScreen[index][1] + yTickScreen[index + 1][1])
                            / 2.0f;
                        points[3][0] = wallCorners[1][0];
                        points[3][1] = (yTickScreen[index][1] + yTickScreen[index + 1][1])
                            / 2.0f;
                    } else {
                        points[0][0] = yTickScreen[index][0];
                        points[0][1] = wallCorners[0][1];
                        points[1][0] = yTickScreen[index][0];
                        points[1][1] = wallCorners[2][1];
                        points[2][0] = (yTickScreen[index][0] + yTickScreen[index + 1][0])
                            / 2.0f;
                        points[2][1] = wallCorners[0][1];
                        points[3][0] = (yTickScreen[index][0] + yTickScreen[index + 1][0])
                            / 2.0f;
                        points[3][1] = wallCorners[2][1];
                    }
                    // The points are stored in the order 0, 1, 3, 2, so the quadrilateral goes
                    // around its edge. Taking 2 before 3 would join opposite corners and make a
                    // self-crossing shape.
                    boundFillPoints[index][0] = new Point2D.Float(points[0][0],
                        points[0][1]);
                    boundFillPoints[index][1] = new Point2D.Float(points[1][0],
                        points[1][1]);
                    boundFillPoints[index][2] = new Point2D.Float(points[3][0],
                        points[3][1]);
                    boundFillPoints[index][3] = new Point2D.Float(points[2][0],
                        points[2][1]);
                }
                wall.setPattern(wallPattern2);
                wall.setPen(wallBorderPen);
                wall.setBoundFillPoint(boundFillPoints);
                wall.boundFill(g);
                if (hasDepth) {
                    // do the side fills of the wall
                    float[][] shadowPoints = new float[4][2];
                    // This side pass reuses boundFillPoints and overwrites it. The stripes handed
                    // to the first boundFill are only valid until that call returns.
                    for (int index = 0; index < yTickScreen.length - 1; index++) {
                        points[0][0] = yTickScreen[index][0];
                        points[0][1] = yTickScreen[index][1];
                        points[1][0] = yTickScreen[index][0] - depth;
                        points[1][1] = yTickScreen[index][1] + depth;
                        points[2][0] = yTickScreen[index + 1][0];
                        points[2][1] = yTickScreen[index + 1][1];
                        points[3][0] = yTickScreen[index + 1][0] - depth;
                        points[3][1] = yTickScreen[index + 1][1] + depth;
                        // shadowPoints[0] and [1] now refer to the rows of points, not copies.
                        // This only works because their values are copied into new Point2D objects
                        // before points is written again.
                        shadowPoints[0] = points[0];
                        shadowPoints[1] = points[1];
                        shadowPoints[2][0] = (points[0][0] + points[2][0])
                            / 2.0f;
                        shadowPoints[2][1] = (points[0][1] + points[2][1])
                            / 2.0f;
                        shadowPoints[3][0] = (points[1][0] + points[3][0])
                            / 2.0f;
                        shadowPoints[3][1] = (points[1][1] + points[3][1])
                            / 2.0f;
                        boundFillPoints[index][0] = new Point2D.Float(
                            shadowPoints[0][0], shadowPoints[0][1]);
                        boundFillPoints[index][1] = new Point2D.Float(
                            shadowPoints[1][0], shadowPoints[1][1]);
                        boundFillPoints[index][2] = new Point2D.Float(
                            shadowPoints[3][0], shadowPoints[3][1]);
                        boundFillPoints[index][3] = new Point2D.Float(
                            shadowPoints[2][0], shadowPoints[2][1]);
                    }
                    wall.setPattern(wallPattern2);
                    wall.setPen(wallBorderPen);
                    wall.setBoundFillPoint(boundFillPoints);
                    wall.boundFill(g);
                    // Mask one more side of the wall
                    path2D.reset();
                    path2D.moveTo(wallCorners[0][0], wallCorners[0][1]);
                    path2D.lineTo(wallCorners[0][0] - depth, wallCorners[0][1]
                        + depth);
                    path2D.lineTo(wallCorners[3][0] - depth, wallCorners[3][1]
                        + depth);
                    path2D.lineTo(wallCorners[3][0], wallCorners[3][1]);
                    path2D.closePath();
                    wallBorderPen.draw(g, path2D);
                }
            }
            // decorate the sides of the wall
            wall.drawSides(g);
        } else if (!showWall && wallCorners != null) {
            // draw the grid for deep display
            path2D.reset();
            path2D.moveTo(wallCorners[0][0], wallCorners[0][1]);
            path2D.lineTo(wallCorners[0][0] - depth, wallCorners[0][1] + depth);
            path2D.lineTo(wallCorners[1][0] - depth, wallCorners[1][1] + depth);
            path2D.lineTo(wallCorners[1][0], wallCorners[1][1]);
            path2D.closePath();
            gridPenY.draw(g, path2D);
        }
    }

    /**
     * Sets the gridPenY.
     * 
     * @param gridPenY The gridPenY to set
     */
    public void setGridPenY(ChartPenStyle gridPenY) {
        this.gridPenY = gridPenY;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    /**
     * @return ChartAxis
     */
    public ChartAxis getAxisX() {
        return axisX;
    }

    /**
     * @param axis new axis for axisX
     */
    public void setAxisX(ChartAxis axis) {
        axisX = axis;
    }

    /**
     * Get all tick marks on the x axis and fill in xTickPoints which
     * is a two dimensional array (the actual coordinates of tick marks
     * on shape axis in chart draw system)
     * 
     * @param factor unit length of the x axis
     * @param baseY base point of y, the horizontal axis in shape system
     */
    private void fillAxisBounds(float factor, float baseY) {
        if (axisX instanceof ChartNumericAxis) {
            ChartNumericAxis axis = (ChartNumericAxis)axisX;
            xTickPoints = new float[axis.getLabels().length][2];
            float step = (float)axis.getTickPace() * factor;
            float x = (float)axis.getLabelStartValue() * factor;
            int tickCount = axis.getNumOfTick();
            float offset = x;
            for (int i = 0; i <= tickCount; i++) {
                xTickPoints[i][0] = offset;
                xTickPoints[i][1] = baseY;
                offset = offset + step;
            }
            // Numeric x labels share the tick array itself. Writing to one changes the other, and
            // both screen arrays come from it.
            xLabelPoints = xTickPoints;
        } else {
            // With no labels, or in radar mode, the tick and label arrays keep their earlier
            // contents, or null.
            ChartCategoryAxis axis = (ChartCategoryAxis)axisX;
            String[] labels = axis.getLabels();
            // if we have a category axis, but no radar style, we fill the
            // axis bounds
            if (labels != null && !radar) {
                // With line units there is one tick per label, starting at 0.
                if (axis.isLineUnit()) {
                    xTickPoints = new float[labels.length][2];
                    float offset = 0f;
                    for (int i = 0; i < labels.length; i++) {
                        xTickPoints[i][0] = offset;
                        xTickPoints[i][1] = baseY;
                        offset = offset + factor;
                    }
                    xLabelPoints = xTickPoints;
                } else {
                    // Otherwise there is one more tick than labels, bounding each category, and
                    // labels sit at cell centres. With 3 labels and factor 40, ticks are at 0, 40,
                    // 80, 120 and labels at 20, 60, 100.
                    float offset = 0f;
                    xTickPoints = new float[labels.length + 1][2];
                    for (int i = 0; i <= labels.length; i++) {
                        xTickPoints[i][0] = offset;
                        xTickPoints[i][1] = baseY;
                        offset = offset + factor;
                    }
                    offset = factor / 2f;
                    xLabelPoints = new float[labels.length][2];
                    for (int i = 0; i < labels.length; i++) {
                        xLabelPoints[i][0] = offset;
                        xLabelPoints[i][1] = baseY;
                        offset = offset + factor;
                    }
                }
            }
        }
    }

    /**
     * control whether shows background plane
     * 
     * @param flag true/false to wheter show background plane
     */
    public void setShowWall(boolean flag) {
        this.showWall = flag;
    }

    public Color getThresholdLineColor2() {
        return thresholdLineColor2;
    }

    /**
     * @param thresholdLineColor2 new value for thresholdLineColor2
     */
    public void setThresholdLineColor2(Color thresholdLineColor2) {
        this.thresholdLineColor2 = thresholdLineColor2;
    }

    /**
     * Return the available label value within the x range
     * 
     * @param value the label value
     * @return the post-computation availableLabelValue
     */
    public float availableValueX(float value) {
        // Same clamp as availableValue, but for [xMin, xMax]. xMin and xMax are only set by init
        // when the x axis is a ChartNumericAxis; otherwise they keep their earlier values, or 0.
        float result = value;
        result = (result < xMax) ? result : xMax;
        result = (result > xMin) ? result : xMin;
        return result;
    }

    /**
     * @return ChartPenStyle for gridpen x
     */
    public ChartPenStyle getGridPenX() {
        return gridPenX;
    }

    /**
     * @param gridPenX set the gridx style
     */
    public void setGridPenX(ChartPenStyle gridPenX) {
        this.gridPenX = gridPenX;
    }

    /**
     * Sets the col and row.
     * 
     * @param col The col to set
     * @param row The row to set
     */
    public void setColAndRow(int col, int row) {
        // In radar mode col is the number of spokes and must be above 0 before layoutChart.
        this.col = col;
        this.row = row;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    /**
     * @return float
     */
    public float getXLength() {
        return availableArea.width;
    }

    public boolean isFillThreshold2() {
        return fillThreshold2;
    }

    public boolean isShowThreshold2() {
        return showThreshold2;
    }

    /**
     * sets flag to fill threshold or not
     * 
     * @param flag the flag for fill threshold
     */
    public void setFillThreshold(boolean flag) {
        this.fillThreshold = flag;
    }

    /**
     * sets flag to show threshold
     * 
     * @param flag the flag for show threshold
     */
    public void setShowThreshold(boolean flag) {
        this.showThreshold = flag;
    }

    /**
     * Returns the showWall.
     * 
     * @return boolean
     */
    public boolean isShowWall() {
        return showWall;
    }

    /**
     * Initiation of drawing parameters
     */
    public void init() {
        // chart type 5 is the radar chart
        radar = ((ChartDataSet)(this.paper.dataSets.get(0))).
            getChartDataSetInfo().getChartType() == 5;
        // When set, axisY must be a ChartNumericAxis, because its min and max are read through
        // this cast.
        if (axisY != null) {
            this.yMin = (float)((ChartNumericAxis)axisY).getMin();
            this.yMax = (float)((ChartNumericAxis)axisY).getMax();
        }
        if (axisX instanceof ChartNumericAxis) {
            this.xMin = (float)((ChartNumericAxis)axisX).getMin();
            this.xMax = (float)((ChartNumericAxis)axisX).getMax();
        }
        if (radar) {
            // In radar mode only showAxisY is taken from the axis. The wall pens and patterns are
            // not loaded and showAxisX keeps its value.
            showAxisY = axisY.getProperties().showAxis();
        } else if ((axisX == null || axisY == null)) { // at least one axis
                                                                // missing
            showAxisX = false;
            showAxisY = false;
            showWall = false;
            showThreshold = false;
            showThreshold2 = false;
            showGridX = false;
            showGridY = false;
        } else { // both two axis exist
            // Wall pen, patterns and bound fill are only read when both axes exist; paintWall
            // relies on them.
            showAxisX = axisX.getProperties().showAxis();
            showAxisY = axisY.getProperties().showAxis();
            wallBorderPen = paper.getProperties().getWall().getBorder();
            boundFillEnabled = paper.getProperties().getWall().isBoundFill();
            wallPattern1 = paper.getProperties().getWall().getPattern1();
            wallPattern2 = paper.getProperties().getWall().getPattern2();
        }
    }

    float getXAxisUnit() {
        if (axisX == null) {
            // Without an axis one unit spans the whole width.
            return availableArea.width;
        }
        return axisX.getUnit(availableArea.width);
    }

    /**
     * @return Color
     */
    public Color getThresholdLineColor() {
        return thresholdLineColor;
    }

    /**
     * @param thresholdLineColor new value for thresholdLineColor
     */
    public void setThresholdLineColor(Color thresholdLineColor) {
        this.thresholdLineColor = thresholdLineColor;
    }

    /**
     * sets the fill style
     * 
     * @param style the fill style
     */
    void setFillStyle(int style) {
        fillStyle = style;
    }

    /**
     * Draw the chart axis onto screen
     * 
     * @param g the 2D graphics parameter
     */
    public void paintAxis(Graphics2D g) {
        if (radar) {
            if (axisX != null && paper.isShowRadarColumnName()) {
                axisX.setLabelPoint(labelPoints3D);
                axisX.paints(g);
            }
        } else if (axisX != null && showAxisX // X axis needs drawing
            && axisX.getAxisPosition() != 0) {
            // With depth the x axis is drawn at its shadow position, moved by (-depth, +depth)
            // from the screen points.
            if (hasDepth) {
                axisX.setAxisPoint(axisXShadow);
                axisX.setTickMarkPoint(xTickShadow);
                axisX.setLabelPoint(xLabelShadow);
            } else {
                axisX.setAxisPoint(axisPointsScreen);
                axisX.setTickMarkPoint(xTickScreen);
                axisX.setLabelPoint(xLabelScreen);
            }
            axisX.paints(g);
        }
        // draw vertical axis
        if (axisY != null && showAxisY // vertical axis needs drawing
            && axisY.getAxisPosition() != 0) {
            if (radar) {
                float[][] axisPointsY = new float[2][2];
                axisPointsY[0][0] = borderScreen[0][0];
                axisPointsY[0][1] = borderScreen[0][1];
                axisY.setLabelPoint(yTickScreen);
                for (int i = 0; i < col; i++) {
                    axisPointsY[1][0] = borderScreen[i + 1][0];
                    axisPointsY[1][1] = borderScreen[i + 1][1];
                    axisY.setAxisPoint(axisPointsY);
                    // The y axis is painted once per spoke, but tick labels are shown only on the
                    // first. Otherwise they would repeat col times.
                    if (i == 0) {
                        axisY.setShowRadarLabel(true);
                    } else {
                        axisY.setShowRadarLabel(false);
                    }
                    axisY.paints(g);
                }
                // Radar charts stop here, so the cartesian axis points below are never used for
                // them.
                return;
            }
            if (hasDepth) { // deep point updated here
                axisY.setAxisPoint(axisYShadow);
                axisY.setTickMarkPoint(yTickShadow);
                axisY.setLabelPoint(yTickShadow);
            } else {
                axisY.setAxisPoint(borderScreen);
                axisY.setTickMarkPoint(yTickScreen);
                axisY.setLabelPoint(yTickScreen);
            }
            axisY.paints(g);
        }
    }

    /**
     * do transform for bench0 (rotate to right)
     */
    public void transformBench0() {
        float originBaseX = availableArea.width / 2;
        float originBaseY = availableArea.height / 2;
        float factorX = targetBounds.height / availableArea.width;
        float factorY = targetBounds.width / availableArea.height;
        float scaleX = factorX * factorB;
        float scaleY = factorY * factorA;
        float originX = targetBounds.x + targetBounds.width / 2;
        float originY = targetBounds.y + targetBounds.height / 2;
        updateZeroPositions();

        tempMatrix.unit();
        drawMatrix.unit();

        // shift original point to actual chart layout center
        drawMatrix.shift(-originBaseX, -originBaseY);
        // scale the chart to fit in the target bounds
        drawMatrix.scale(scaleX, scaleY);

        // rotate one way in y axis
        tempMatrix.bench1();
        drawMatrix.mul(tempMatrix);

        // shift to actual origin in the model system
        drawMatrix.shift(originX, originY);

        // shift x axis to zero position
        drawMatrix.shift(zeroY * scaleY, zeroX * scaleX);
        // benchMode makes paintWall, paintGrid and the label width setup use the swapped-axis
        // branches.
        benchMode = true;
    }

    float getYAxisUnit() {
        if (axisY == null) {
            return availableArea.height;
        }
        return axisY.getUnit(availableArea.height);
    }

    /**
     * @return float
     */
    public float getYLength() {
        return availableArea.height;
    }

    /**
     * @return int
     */
    public int getDepth() {
        return depth;
    }

    /**
     * update zero position
     */
    private void updateZeroPositions() {
        if (axisX != null) {
            // A missing axis keeps its previous zero position. Radar always resets both to 0, so
            // it has no offset shift.
            zeroX = axisX.getZeroPosition(availableArea.width);
        }
        if (axisY != null) {
            zeroY = axisY.getZeroPosition(availableArea.height);
        }
        if (radar) { // do zero process for radar style
            zeroX = 0;
            zeroY = 0;
        }
    }

    /**
     * paints the grid lines of axis x or y, if they show.
     * 
     * @param g - the Graphics2D object
     */
    public void paintGrid(Graphics2D g) {
        GridLine line = new GridLine();
        float[][] points = new float[2][2];

        // x grid
        if (axisX != null && showGridX && !radar) {
            line.setPenStyle(gridPenX);
            for (int i = 0; i < xTickScreen.length; i++) {
                // In bench mode the axes are swapped, so x grid lines run across y at each tick's
                // y, from corner 0 to corner 2.
                if (!benchMode) {
                    points[0][0] = xTickScreen[i][0];
                    points[0][1] = wallCorners[0][1];
                    points[1][0] = xTickScreen[i][0];
                    points[1][1] = wallCorners[2][1];
                } else {
                    points[0][0] = wallCorners[0][0];
                    points[0][1] = xTickScreen[i][1];
                    points[1][0] = wallCorners[2][0];
                    points[1][1] = xTickScreen[i][1];
                }
                line.setLocation(points);
                line.draw(g);
            }
            if (hasDepth) { // draw the grid for deep display
                // A shadow point plus (depth, -depth) is its screen tick again. Each line
                // therefore links a tick's shadow to the tick.
                for (int i = 0; i < xTickShadow.length; i++) {
                    points[0][0] = xTickShadow[i][0];
                    points[0][1] = xTickShadow[i][1];
                    points[1][0] = xTickShadow[i][0] + depth;
                    points[1][1] = xTickShadow[i][1] - depth;
                    line.setLocation(points);
                    line.draw(g);
                }
            }
        }

        // y grid
        if (axisY != null && showGridY) {
            line.setPenStyle(gridPenY);
            if (radar) {
                for (int i = 0; i < col * tickCount; i++) {
                    // vertexPointsMirror holds tickCount rings of col points each, stored ring by
                    // ring. The last point of a ring links back to the first point of the same
                    // ring, which closes the polygon. With col 5, i = 4 links to 0 and i = 9 links
                    // to 5; every other point links to i + 1.
                    if ((i + 1) % col == 0) {
                        points[0][0] = vertexPointsMirror[i][0];
                        points[0][1] = vertexPointsMirror[i][1];
                        points[1][0] = vertexPointsMirror[i - col + 1][0];
                        points[1][1] = vertexPointsMirror[i - col + 1][1];
                    } else {
                        points[0][0] = vertexPointsMirror[i][0];
                        points[0][1] = vertexPointsMirror[i][1];
                        points[1][0] = vertexPointsMirror[i + 1][0];
                        points[1][1] = vertexPointsMirror[i + 1][1];
                    }
                    line.setLocation(points);
                    line.draw(g);
                }
                return;
            }
            for (int i = 0; i < yTickScreen.length; i++) {
                if (!benchMode) {
                    points[0][0] = wallCorners[0][0];
                    points[0][1] = yTickScreen[i][1];
                    points[1][0] = wallCorners[1][0];
                    points[1][1] = yTickScreen[i][1];
                } else {
                    points[0][0] = yTickScreen[i][0];
                    points[0][1] = wallCorners[0][1];
                    points[1][0] = yTickScreen[i][0];
                    points[1][1] = wallCorners[2][1];
                }
                line.setLocation(points);
                line.draw(g);
            }
            if (hasDepth) { // draw the grid for deep display
                // Each line runs from a y tick to its shadow, the same offset used for
                // yTickShadow.
                for (int i = 0; i < yTickScreen.length; i++) {
                    points[0][0] = yTickScreen[i][0];
                    points[0][1] = yTickScreen[i][1];
                    points[1][0] = yTickScreen[i][0] - depth;
                    points[1][1] = yTickScreen[i][1] + depth;
                    line.setLocation(points);
                    line.draw(g);
                }
            }
        }
    }

    /**
     * @param depth sets the new depth for the chart
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * layout chart onto the chart layout panel
     */
    void layoutChart() {
        // Any depth above 0 turns on the shadow arrays and the side faces; 0 or less draws flat.
        hasDepth = depth > 0;
        if (radar) {
            // The base shape for radar style is an effective regular
            // polygon, so all points are equally divided in accordance
            // with division angle.
            double dividedAngle = 2.0f / col * Math.PI;
            int paperYSize = paper.getBounds().height;
            int paperXSize = paper.getBounds().width;
            borderPoints = new float[col + 1][2];
            borderScreen = new float[col + 1][2];
            borderPoints3D = new float[col][2];
            labelPoints3D = new float[col][2];
            // One border point in the center
            borderPoints[0][0] = paperXSize / 2;
            borderPoints[0][1] = paperYSize / 2;
            // The polygon is sized from the smaller paper side so it fits both ways. Label points
            // lie 25 units beyond the spoke ends.
            int paperSize = paperYSize > paperXSize ? paperXSize : paperYSize;
            int radarAxisLength = axisX.getRadarAxisLength(paperSize,
                paper.isShowRadarColumnName());
            float radarUnit = axisY.getUnit(radarAxisLength);
            // Calculate the out printed points of base shape
            for (int j = 0; j < col; j++) {
                borderPoints[j + 1][0] = paperXSize / 2 + radarAxisLength
                    * (float)Math.cos(dividedAngle * j + Math.PI / 2);
                borderPoints[j + 1][1] = paperYSize / 2 + radarAxisLength
                    * (float)Math.sin(dividedAngle * j + Math.PI / 2);
                // Get the points for drawing the label
                borderPoints3D[j][0] = paperXSize / 2 + (radarAxisLength + 25)
                    * (float)Math.cos(dividedAngle * j + Math.PI / 2);
                borderPoints3D[j][1] = paperYSize / 2 + (radarAxisLength + 25)
                    * (float)Math.sin(dividedAngle * j + Math.PI / 2);
            }

            // This must run before vertexPoints is allocated, because it sets tickCount, and the
            // ring arrays are sized col * tickCount.
            fillNumericAxisTicks(radarUnit, borderPoints[0][0]);
            yTickScreen = new float[yTickPoints.length][2];
            vertexPoints = new float[col * tickCount][2];
            vertexPointsMirror = new float[col * tickCount][2];
            // Ring j lies at (j + 1) / tickCount of the spoke length. With tickCount 4 the rings
            // sit at 25, 50, 75 and 100 percent. A tickCount of 0 gives empty arrays and no
            // division by zero.
            for (int j = 0; j < tickCount; j++) {
                for (int k = 0; k < col; k++) {
                    vertexPoints[j * col + k][0] = paperXSize / 2
                        + (float)(j + 1) / tickCount * radarAxisLength
                        * (float)Math.cos(dividedAngle * k + Math.PI / 2);
                    vertexPoints[j * col + k][1] = paperYSize / 2
                        + (float)(j + 1) / tickCount * radarAxisLength
                        * (float)Math.sin(dividedAngle * k + Math.PI / 2);
                }
            }
            fillAxisBounds(radarUnit, borderPoints[0][0]);

            // Transform the non-screen point to screen point
            drawMatrix.transform(borderPoints, borderScreen);
            drawMatrix.transform(yTickPoints, yTickScreen);
            drawMatrix.transform(vertexPoints, vertexPointsMirror);
            drawMatrix.transform(borderPoints3D, labelPoints3D);
            return;
        }
        // With an axis missing, no layout arrays are rebuilt. Those from an earlier layout, or
        // null, stay in place for the paint methods.
        if (axisX == null || axisY == null) { // missing axis
                                              // just exit the process here
            return;
        }
        // when two axes exist
        axisPoints = new float[2][2];
        borderPoints = new float[2][2];
        float xUnit = axisX.getUnit(availableArea.width);
        float yUnit = axisY.getUnit(availableArea.height);

        // compute the available wrap width in the axis properties
        if (axisX.getProperties().getWordWrap()) {
            if (this.benchMode) {
                // In bench mode the wrap width is the configured label width, or 60 when that is 0
                // or less. Otherwise it is one x unit scaled by drawMatrix.m00, so a transform
                // method must have run before this.
                axisX.getProperties().setWordWrapWidth(
                    axisX.getProperties().getLabelWidth() > 0 ? axisX.getProperties()
                        .getLabelWidth() : 60);
            } else {
                axisX.getProperties().setWordWrapWidth(
                    xUnit * drawMatrix.m00);
            }
        }
        if (!this.benchMode) {
            int setWidth = 0;
            // Here a label width of 0 is kept; only a negative one becomes 60. For a category axis
            // the label width is one x unit in screen scale, truncated to int.
            if (axisX instanceof ChartNumericAxis) {
                setWidth = axisX.getProperties().getLabelWidth();
                setWidth = setWidth < 0 ? 60 : setWidth;
            } else {
                setWidth = (int)(xUnit * drawMatrix.m00);
            }
            axisX.setLabelWidth(setWidth);
        }

        // A numeric x axis spans xMin * xUnit to xMax * xUnit. A category axis always spans 0 to
        // the full available width.
        if (axisX instanceof ChartNumericAxis) {
            axisPoints[0][0] = xMin * xUnit;
            axisPoints[1][0] = xMax * xUnit;
        } else {
            axisPoints[0][0] = 0;
            axisPoints[1][0] = availableArea.width;
        }

        // vertical position of the horizontal axis
        float xposition = 0f;
        float yposition = 0f;
        // Values 0, 1 and 2 match AXIS_X_POSITION_YORIGIN, YMIN and YMAX. Any other value leaves
        // the axis at y 0.
        switch (fillStyle) {
        case 0:
            yposition = 0f;
            break;
        case 1:
            yposition = yMin * yUnit;
            break;
        case 2:
            yposition = yMax * yUnit;
            break;
        }
        axisPoints[0][1] = yposition;
        axisPoints[1][1] = yposition;
        borderPoints[0][1] = yMin * yUnit;
        borderPoints[1][1] = yMax * yUnit;

        // horizontal position of the vertical axis
        switch (xLabelPosition) {
        case AXIS_X_POSITION_YORIGIN:
            xposition = 0f;
            break;
        case AXIS_X_POSITION_YMIN:
            xposition = axisPoints[0][0];
            break;
        case AXIS_X_POSITION_YMAX:
            xposition = axisPoints[1][0];
            break;
        }
        borderPoints[0][0] = xposition;
        borderPoints[1][0] = xposition;

        // fill tick marks on axises
        fillAxisBounds(xUnit, yposition);
        fillNumericAxisTicks(yUnit, xposition);

        // transform from the non-screen point to screen point
        axisPointsScreen = new float[axisPoints.length][2];
        borderScreen = new float[borderPoints.length][2];
        drawMatrix.transform(axisPoints, axisPointsScreen);
        drawMatrix.transform(borderPoints, borderScreen);

        xTickScreen = new float[xTickPoints.length][2];
        xLabelScreen = new float[xLabelPoints.length][2];
        yTickScreen = new float[yTickPoints.length][2];
        drawMatrix.transform(xTickPoints, xTickScreen);
        drawMatrix.transform(xLabelPoints, xLabelScreen);
        drawMatrix.transform(yTickPoints, yTickScreen);

        // Each shadow point is its screen point moved by -depth in x and +depth in y. With depth
        // 10, (100, 50) becomes (90, 60).
        if (hasDepth) { // shadow numbers for axis, bound, tickmark and label
            axisXShadow = new float[axisPoints.length][2];
            axisYShadow = new float[borderPoints.length][2];
            xTickShadow = new float[xTickPoints.length][2];
            xLabelShadow = new float[xLabelPoints.length][2];
            yTickShadow = new float[yTickPoints.length][2];
            for (int i = 0; i < axisPointsScreen.length; i++) {
                axisXShadow[i][0] = axisPointsScreen[i][0] - depth;
                axisXShadow[i][1] = axisPointsScreen[i][1] + depth;
            }
            for (int i = 0; i < xTickScreen.length; i++) {
                xTickShadow[i][0] = xTickScreen[i][0] - depth;
                xTickShadow[i][1] = xTickScreen[i][1] + depth;
            }
            for (int i = 0; i < xLabelScreen.length; i++) {
                xLabelShadow[i][0] = xLabelScreen[i][0] - depth;
                xLabelShadow[i][1] = xLabelScreen[i][1] + depth;
            }
            for (int i = 0; i < borderScreen.length; i++) {
                axisYShadow[i][0] = borderScreen[i][0] - depth;
                axisYShadow[i][1] = borderScreen[i][1] + depth;
            }
            for (int i = 0; i < yTickScreen.length; i++) {
                yTickShadow[i][0] = yTickScreen[i][0] - depth;
                yTickShadow[i][1] = yTickScreen[i][1] + depth;
            }
        }

        // create the wall system
        setWallCorners(axisPoints[0][0], axisPoints[1][0], borderPoints[0][1],
            borderPoints[1][1]);

        // layout threshold if it needs drawing
        if (showThreshold || showThreshold2) {
            // layout first threshold line region
            thresholdRegion = new float[4][2];
            // The first region runs from the clamped threshold 1 up to the yMax border, across the
            // whole available width. With y 0..100 and threshold 80 it covers 80 to 100 in y
            // units. Edge 0-1 is the threshold line itself.
            thresholdRegion[0][0] = 0.0f;
            thresholdRegion[0][1] = availableValue(thresholdValue1) * yUnit;
            thresholdRegion[1][0] = availableArea.width;
            thresholdRegion[1][1] = thresholdRegion[0][1];
            thresholdRegion[2][0] = availableArea.width;
            thresholdRegion[2][1] = borderPoints[1][1];
            thresholdRegion[3][0] = 0.0f;
            thresholdRegion[3][1] = borderPoints[1][1];

            // layout second threshold line region
            thresholdFillRegion = new float[4][2];
            // The second region runs from model y 0, not yMin, to the clamped threshold 2. Edge
            // 2-3 is that threshold line.
            thresholdFillRegion[0][0] = 0.0f;
            thresholdFillRegion[0][1] = 0f;
            thresholdFillRegion[1][0] = availableArea.width;
            thresholdFillRegion[1][1] = 0f;
            thresholdFillRegion[2][0] = availableArea.width;
            thresholdFillRegion[2][1] = availableValue(thresholdValue2)
                * yUnit;
            thresholdFillRegion[3][0] = 0.0f;
            thresholdFillRegion[3][1] = thresholdFillRegion[2][1];

            // transform the screen region
            thresholdRegionScreen = new float[4][2];
            thresholdFillScreen = new float[4][2];
            drawMatrix.transform(thresholdRegion, thresholdRegionScreen);
            drawMatrix.transform(thresholdFillRegion, thresholdFillScreen);
        }
    }

    /**
     * determine the actual wall coordinate value in a square shape
     * 
     * @return float[4][2] the real wall coordinate
     */
    public float[][] getWallCoordinate() {
        // Returns the field itself, not a copy. Writing into it changes the corners that paintWall
        // and paintGrid use.
        return wallCorners;
    }

    /**
     * determine the bounding of available area in model system and actual
     * drawing area in data object system, and also scaling factor.
     * 
     * @param r bounding of available area in model system
     * @param s bounding of actual drawing area in data object system
     * @param fa scaling factor between availableBounds and drawBounds
     * @param fb used factor scaling in shape axis, which is real canvas
     *            height, and vice versa
     */
    void setBounds(Rectangle r, Rectangle s, float fa, float fb) {
        // Copies the integer rectangles into float ones. Later changes to r or s do not reach this
        // layer.
        availableArea = new Rectangle2D.Float(r.x, r.y, r.width, r.height);
        targetBounds = new Rectangle2D.Float(s.x, s.y, s.width, s.height);
        factorA = fa;
        factorB = fb;
    }

    /**
     * @return ChartFillPattern for drawing wall
     */
    public ChartFillPattern getWallPattern() {
        return wallPattern1;
    }

    /**
     * @param wallPattern new pattern for drawing wall
     */
    public void setWallPattern(ChartFillPattern wallPattern) {
        this.wallPattern1 = wallPattern;
    }

    /**
     * transform the points in shape system and apply them in drawing system
     * 
     * @param pointsRaw non-screen points
     * @param pointsScreen screen points in screen system
     */
    void transformPoints(float[][] pointsRaw, float[][] pointsScreen) {
        // Uses whichever transform method ran last.
        drawMatrix.transform(pointsRaw, pointsScreen);
    }

    /**
     * @return whether the first threshold area is filled
     */
    public boolean isFillThreshold() {
        return fillThreshold;
    }

    public boolean isShowThreshold() {
        return showThreshold;
    }

    /**
     * setWallCorners
     * 
     * @param value1 the x corner axis position
     * @param value2 the x corner axis position
     * @param value3 the y corner axis position
     * @param value4 the y corner axis position
     */
    private void setWallCorners(float value1, float value2, float value3,
        float value4) {
        // Corner order is (x1, y1), (x2, y1), (x2, y2), (x1, y2). paintWall and paintGrid index
        // the corners by this order.
        wallCornersRaw = new float[4][2];
        wallCornersRaw[0][0] = value1;
        wallCornersRaw[0][1] = value3;
        wallCornersRaw[1][0] = value2;
        wallCornersRaw[1][1] = value3;
        wallCornersRaw[2][0] = value2;
        wallCornersRaw[2][1] = value4;
        wallCornersRaw[3][0] = value1;
        wallCornersRaw[3][1] = value4;
        wallCorners = new float[4][2];
        drawMatrix.transform(wallCornersRaw, wallCorners);
        // wrap the screen corners of the wall as points
        wallPoints = new Point2D.Float[4];
        wallPoints[0] = new Point2D.Float(wallCorners[0][0], wallCorners[0][1]);
        wallPoints[1] = new Point2D.Float(wallCorners[1][0], wallCorners[1][1]);
        wallPoints[2] = new Point2D.Float(wallCorners[2][0], wallCorners[2][1]);
        wallPoints[3] = new Point2D.Float(wallCorners[3][0], wallCorners[3][1]);
        // create a wall shape for bounding fill and filling in wall
        wall = new ChartWall(wallPoints);
    }

    /**
     * get the display label on axis x
     * 
     * @param x the x value on the chart
     * @param y the y value on the chart
     * @return the displayed value
     */
    public String searchAxisX(int x, int y)
    {
        // axisX must be set.
        return axisX.searchAxis(x, y);
    }

    /**
     * set the label position
     * 
     * @param i the labelposition to set
     */
    void setXLabelPosition(int i) {
        xLabelPosition = i;
    }

    /**
     * @param boo true/false to control whether paints y grid
     */
    public void setShowGridY(boolean boo) {
        this.showGridY = boo;
    }

    /**
     * do transform for normal bench (no rotation)
     */
    public void transformNormal() {
        // Transforms must run before layoutChart, which reads drawMatrix, m00 and benchMode. Each
        // call rebuilds both matrices from unit.
        float originBaseX = availableArea.width / 2;
        float originBaseY = availableArea.height / 2;
        float factorX = targetBounds.width / availableArea.width;
        float factorY = targetBounds.height / availableArea.height;
        float scaleX = factorX * factorA;
        float scaleY = factorY * factorB;
        float originX = targetBounds.x + targetBounds.width / 2;
        float originY = targetBounds.y + targetBounds.height / 2;
        // Zero positions are read before the final shift, which moves the axes by the zero offsets
        // in screen scale.
        updateZeroPositions();

        tempMatrix.unit();
        drawMatrix.unit();

        // shift original point to actual chart layout center
        drawMatrix.shift(-originBaseX, -originBaseY);
        // scale the chart to fit in the target bounds
        drawMatrix.scale(scaleX, scaleY);

        // mirror along x axis
        tempMatrix.xmirror();

        // shift to actual origin in the model system
        tempMatrix.shift(originX, originY);
        drawMatrix.mul(tempMatrix);

        // shift x axis to zero position
        drawMatrix.shift(zeroX * scaleX, -zeroY * scaleY);
        benchMode = false;
    }

    /**
     * Chart2DLayer constructor
     * 
     * @param paper existing paper for this layer
     */
    Chart2DLayer(Chart2DPaper paper) {
        // Both matrices are created once and reused; every transform resets them with unit.
        this.paper = paper;
        // Initiate transform matrix
        tempMatrix = new Chart2DMatrix();
        drawMatrix = new Chart2DMatrix();
        zeroX = 0;
        zeroY = 0;
    }

    /**
     * do transform for bench1 (rotate to right)
     */
    public void transformBench1() {
        float originBaseX = availableArea.width / 2;
        float originBaseY = availableArea.height / 2;
        float factorX = targetBounds.height / availableArea.width;
        float factorY = targetBounds.width / availableArea.height;
        float scaleX = factorX * factorB;
        float scaleY = factorY * factorA;
        float originX = targetBounds.x + targetBounds.width / 2;
        float originY = targetBounds.y + targetBounds.height / 2;
        updateZeroPositions();

        tempMatrix.unit();
        drawMatrix.unit();

        // shift original point to actual chart layout center
        drawMatrix.shift(-originBaseX, -originBaseY);
        // scale the chart to fit in the target bounds
        drawMatrix.scale(scaleX, scaleY);

        // rotate one way in y axis
        tempMatrix.bench1();
        drawMatrix.mul(tempMatrix);

        // mirror along x axis
        tempMatrix.xmirror();
        // Unlike transformBench0, this mirrors after the turn. That is why the zero shift below
        // negates the x term, while transformBench0 keeps both positive.
        drawMatrix.mul(tempMatrix);

        // shift to actual origin in the model system
        drawMatrix.shift(originX, originY);

        // shift x axis to zero position
        drawMatrix.shift(zeroY * scaleY, -zeroX * scaleX);
        benchMode = true;
    }

    /**
     * @return float
     */
    public float getThresholdValue1() {
        return thresholdValue1;
    }

    /**
     * @param thresholdValue1 new value for thresholdValue1
     */
    public void setThresholdValue1(float thresholdValue1) {
        this.thresholdValue1 = thresholdValue1;
    }

    /**
     * @param showGridX flag to to control whether paints x grid
     */
    public void setShowGridX(boolean showGridX) {
        this.showGridX = showGridX;
    }

    /**
     * @return boolean
     */
    public boolean isDepth() {
        return hasDepth;
    }

    /**
     * @param fillThreshold2 new value for fillThreshold2
     */
    public void setFillThreshold2(boolean fillThreshold2) {
        this.fillThreshold2 = fillThreshold2;
    }

    /**
     * @param showThreshold2 new value for showThreshold2
     */
    public void setShowThreshold2(boolean showThreshold2) {
        this.showThreshold2 = showThreshold2;
    }

    /**
     * @return the radar axis length for the given paper size
     */
    public int getRadarAxisLength(float paperSize) {
        // paperSize is truncated to int, so 299.9 is treated as 299.
        return this.axisX.getRadarAxisLength((int)paperSize,
            this.paper.isShowRadarColumnName());
    }

    /**
     * Return the available label value in the y range
     * 
     * @param value the label value
     * @return the post-computation availableLabelValue
     */
    public float availableValue(float value) {
        // Clamps the value into [yMin, yMax]. With yMin 0 and yMax 100, 150 gives 100 and -5 gives
        // 0. A NaN input fails the first test, becomes yMax and stays there. If yMin is above yMax
        // the result is always yMin.
        float result = value;
        result = (result < yMax) ? result : yMax;
        result = (result > yMin) ? result : yMin;
        return result;
    }

    /**
     * @return int
     */
    public int getThresholdLineStyle() {
        return thresholdLineStyle;
    }

}
