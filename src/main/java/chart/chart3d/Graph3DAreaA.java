/*
 * Builds and paints a 3D area chart in which each series is a band of fixed depth standing on the
 * baseline taken from the paper's Y origin, with optional threshold lines drawn across its faces
 * and hit-testing of data points. init reads the values and splits every category span where the
 * sign flips into two pieces that meet at the baseline. It then builds the surface, bottom and
 * threshold strips in model space. transform projects them and picks the drawing directions from
 * the paper's shown-face bits. paint, getItemShapes and search need init and transform to have run
 * first, and all of them share one GeneralPath, so their calls must not overlap.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class Graph3DAreaA extends Chart3DObject {

    ChartDataSet dataSet;
    Chart3DPaper paper;

    int[] intType;
    /**
     * Indexed by series, then piece; each row has one more slot than the series has pieces. init
     * sets a slot when that piece lies on the negative side of the baseline, and paint and
     * bottomCover read it to swap the surface/bottom drawing order.
     */
    boolean[][] negativeSegment;  //数值为负的面，决定面与底面的绘制顺序

    /**
     * Indexed [series][piece]. A series has categorySize - 1 pieces plus one extra piece for every
     * sign change between neighbouring values.
     */
    protected Chart3DStrip[][] strip;             //存储区域的面
    protected Chart3DStrip[][] bottom;            //区域的底面
    /**
     * Indexed [series][piece][threshold][face]. Faces 0 and 1 lie in the depth gaps before and
     * after the band, and face 2 holds the lines across the band's surface and bottom.
     */
    protected Chart3DStrip[][][][] areas;         //阈值线在区域左右面及区域面上的阴影
    /**
     * Strips for series i are built with pattern[i], while every threshold strip uses pattern[0].
     */
    protected ChartFillPattern[] pattern;         //填充的图案,一个区域
    protected ChartCompass compass;               //游标尺

    int categorySize;                         //数据单元列数
    int seriesSize;                           //数据单元的区域数

    boolean showContour;                      //绘制轮廓
    private ChartPenStyle contourPen;     //画筆

    /**
     * Scratch path that the face painters and the cover builders each reset before use.
     */
    GeneralPath path;                         //建立的路径
    /**
     * Set by transform from bit 5 of the paper's shown faces. It picks the vertex pair of the
     * profile face and the order in which paint walks the series.
     */
    protected boolean outerAscending;         //区域外表面取点方向，占据区域四边形的两个点
    /**
     * Set by transform from bit 0 of the shown faces; it is false when that bit is set. It picks
     * which end cap is drawn and the order in which the pieces are walked.
     */
    protected boolean innerAscending;         //区域内表面取点方向，占据区域四边形的两个点
    /**
     * init uses unit[0] as the x step per category, unit[1] to scale values before
     * availableLength, and unit[2] as the depth slot given to each series.
     */
    float[] unit;                                 //每个小区域的大小（长 高 宽）
    /**
     * Overwritten by search with the last marker rectangle it tested.
     */
    Rectangle hitRect = new Rectangle();

    /**
     * Indexed [series][category]; null data points are stored as 0.
     */
    float[][] fillValues;            //二维折线的Y值集合
    /**
     * init resets this to 0, 1 or 2 according to which threshold lines the properties enable.
     */
    int thresholdLineCount = 2;                     //阈值线的条数
    /**
     * init sorts these ascending and swaps thresholdColors along with them, so index k always
     * pairs a value with its own color.
     */
    float[] thresholdValues;         //阈值线的数值
    /**
     * Indexed [series][piece][threshold][bucket]. Bucket 0 counts lines beyond both ends and the
     * baseline on the greater side, bucket 2 counts lines beyond all three on the lesser side, and
     * buckets 1 and 3 count lines that cross the piece on the greater or lesser side of the
     * baseline.
     */
    int[][][][] counts;                             //用于判断阈值线与折线边框相交的情况
    Color[] thresholdColors;                  //阈值线的颜色
    /**
     * Fill transparency percentage divided by 100, so 40 becomes 0.4.
     */
    float fillAlpha;                         //填充颜色的透明度

    /**
     * Returns a 10x10 marker square per data point, centered on that point's projected surface
     * vertex. A point gets null when the covers of the series processed before it fully contain
     * its square. Returns null outright when there are fewer than two categories.
     */
    public Shape[][] getItemShapes(int index) {
        if (categorySize < 2) {
            return null;
        }
        Area area = new Area();
        Shape[][] shapes = new Shape[seriesSize][categorySize];
        // span counts the sign changes already passed in this series, which turns category j into
        // piece j + span. For values [3, -2, 4], category 0 maps to piece 0 and category 1 to
        // piece 2.
        for (int i = 0, span = 0; i < seriesSize; i++, span = 0) {
            for (int j = 0; j < categorySize; j++) {
                Rectangle rectangle;
                if (j != categorySize - 1) {
                    rectangle = new Rectangle((int) strip[i][j + span].tVertex[0][0] - 5, (int) strip[i][j + span].tVertex[0][1] - 5, 10, 10);
                    if ((fillValues[i][j] > 0 && fillValues[i][j + 1] < 0) || (fillValues[i][j] < 0 && fillValues[i][j + 1] > 0)) {
                        span++;
                    }
                } else {
                    // The last category has no piece starting at it, so it uses end vertex 1 of
                    // the final piece. For [3, -2, 4], span is 2 here, so j + span - 1 = 3, the
                    // last of the 4 pieces.
                    rectangle = new Rectangle((int) strip[i][j + span - 1].tVertex[1][0] - 5, (int) strip[i][j + span - 1].tVertex[1][1] - 5, 10, 10);
                }
                // area holds only the covers of the series before i, so a series never hides its
                // own markers.
                if (area.contains(rectangle)) {
                    shapes[i][j] = null;
                } else {
                    // Closed square path traced from the lower-left corner through (x, y) to (x +
                    // 10, y + 10).
                    shapes[i][j] = new GeneralPath();
                    int x = (int) rectangle.getX();
                    int y = (int) rectangle.getY();
                    int r = x + 10;
                    int b = y + 10;
                    ((GeneralPath) shapes[i][j]).moveTo(x, b);
                    ((GeneralPath) shapes[i][j]).lineTo(r, b);
                    ((GeneralPath) shapes[i][j]).lineTo(r, y);
                    ((GeneralPath) shapes[i][j]).lineTo(x, y);
                    ((GeneralPath) shapes[i][j]).lineTo(x, b);
                }
            }
            // The cover is added only after this series' markers are tested, so it hides only the
            // series that come later.
            appendCover(area, i);
        }
        return shapes;
    }

    /**
     * Maps a point to {series, category}, building the same marker squares as getItemShapes. The
     * first square that contains the point decides the result: if that square lies inside an
     * earlier series' cover, the method returns null at once and tests nothing after it.
     */
    public int[] search(int x, int y) {
        if (categorySize < 2) {
            return null;
        }
        Area area = new Area();
        for (int i = 0, span = 0; i < seriesSize; i++, span = 0) {
            for (int j = 0; j < categorySize; j++) {
                if (j != categorySize - 1) {
                    // Each test overwrites the hitRect field instead of using a local variable.
                    hitRect = new Rectangle((int) strip[i][j + span].tVertex[0][0] - 5, (int) strip[i][j + span].tVertex[0][1] - 5, 10, 10);
                    if ((fillValues[i][j] > 0 && fillValues[i][j + 1] < 0) || (fillValues[i][j] < 0 && fillValues[i][j + 1] > 0)) {
                        span++;
                    }
                } else {
                    hitRect = new Rectangle((int) strip[i][j + span - 1].tVertex[1][0] - 5, (int) strip[i][j + span - 1].tVertex[1][1] - 5, 10, 10);
                }
                if (hitRect.contains(x, y)) {
                    if (area.contains(hitRect)) {
                        return null;
                    } else {
                        return new int[]{i, j};
                    }
                }
            }
            appendCover(area, i);
        }
        return null;
    }

    /**
     * The first index selects the strip row, which init fills per series, and the second selects
     * the piece within that row.
     */
    public Shape getShapeByItem(int itemIndex, int seriesIndex) {
        return strip[itemIndex][seriesIndex].toHtml();
    }

    /**
     * Copies the category and series counts from the data set. Without at least two categories
     * every other method returns early.
     */
    Graph3DAreaA(ChartDataSet dataSet, Chart3DPaper paper) {
        super(dataSet, paper);
        this.dataSet = dataSet;
        this.intType = paper.getIntType();
        this.paper = paper;
        categorySize = dataSet.getCategorySize();
        seriesSize = dataSet.getSeriesSize();
        // Takes the fill pattern array from the platform; init indexes it by series.
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        // The paper's transparency is a percentage, for example 40 -> 0.4, and every threshold
        // strip is colored with this alpha.
        fillAlpha = paper.getProperties().getObject().getFillTransparent() / 100f;
    }

    /**
     * Draws the series back to front in three passes per series. First come the threshold strips
     * on one depth side, then the surface, bottom and threshold lines piece by piece, then the end
     * cap, the profile face, and last the threshold strips on the other depth side.
     */
    public void paint(Graphics2D g) {
        if (categorySize < 2) {
            return;
        }
        // n keeps the loop counter while the body works on a mirrored i, and i is restored before
        // the increment. With seriesSize 3 and outerAscending false, the series are drawn in the
        // order 2, 1, 0.
        for (int i = 0, n = i; i < seriesSize; i++, n = i) {

            if (!outerAscending) {
                // Mirrors the series index in place; the restore at the end of the body keeps the
                // for-increment counting from the saved value.
                i = seriesSize - i - 1;
            }
            // Uses the same mirror-and-restore trick with m. It walks categorySize - 1 spans,
            // which are at most the number of pieces in areas[i].
            for (int j = 0, m = j; j < categorySize - 1; j++, m = j) {
                if (!innerAscending) {
                    j = categorySize - 1 - j - 1;
                }
                for (int k = 0; k < thresholdLineCount; k++) {
                    if (!outerAscending) {
                        // The depth side opposite to the one drawn in the final pass is drawn
                        // first, so that the final pass covers it.
                        areas[i][j][k][1].drawArea(g, 0);
                    } else {
                        areas[i][j][k][0].drawArea(g, 0);
                    }
                }
                j = m;
            }//end for j;底部和左右内测面的画法
            //画区域面、最后画阈值线上的X条阴影线
            for (int j = 0, m = j; j < strip[i].length; j++, m = j) {
                if (!innerAscending) {
                    j = strip[i].length - j - 1;
                }
                // Bit 3 of the shown faces and the piece's negative flag together decide whether
                // the surface or the bottom is drawn first, and which threshold buckets go before
                // and after them.
                if ((paper.getShownFace() >> 3 & 1) == 1) {
                    if (negativeSegment[i][j]) {
                        // Face 2 entries are reached by offset in bucket order 3, 1, 0, 2. With
                        // counts 3 = 1, 1 = 0, 0 = 2, 2 = 0, bucket 3 draws index 0 and bucket 0
                        // draws indexes 1 and 2.
                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][2]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][0] + counts[i][j][k][1] + counts[i][j][k][3]);
                            }
                            for (int h = 0; h < counts[i][j][k][3]; h++) {
                                areas[i][j][k][2].drawArea(g, h);
                            }
                        }
                        // Negative piece with bit 3 set: the surface is drawn before the bottom,
                        // so the bottom ends up on top.
                        strip[i][j].drawAreaSurface(g, showContour);
                        bottom[i][j].drawAreaSurface(g, showContour);     //绘制底部

                        // Buckets 1 and 0 are drawn after both surfaces so that those lines stay
                        // visible over them.
                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][1]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][3]);

                            }
                            for (int h = 0; h < counts[i][j][k][0]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][1] + counts[i][j][k][3]);
                            }
                        }
                    } else {
                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][2]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][0] + counts[i][j][k][1] + counts[i][j][k][3]);
                            }
                            for (int h = 0; h < counts[i][j][k][3]; h++) {
                                areas[i][j][k][2].drawArea(g, h);
                            }
                        }
                        // Non-negative piece with bit 3 set: the bottom is drawn first and the
                        // surface covers it.
                        bottom[i][j].drawAreaSurface(g, showContour);     //绘制底部
                        strip[i][j].drawAreaSurface(g, showContour);
                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][1]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][3]);

                            }
                            for (int h = 0; h < counts[i][j][k][0]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][1] + counts[i][j][k][3]);
                            }
                        }
                    }
                } else {
                    // Bit 3 clear reverses the order: buckets 0 and 1 are drawn first, and buckets
                    // 3 and 2 after the surfaces.
                    if (negativeSegment[i][j]) {
                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][0]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][1] + counts[i][j][k][3]);
                            }
                            for (int h = 0; h < counts[i][j][k][1]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][3]);
                            }
                        }
                        // Negative piece with bit 3 clear: the bottom is drawn before the surface.
                        bottom[i][j].drawAreaSurface(g, showContour);     //绘制底部
                        strip[i][j].drawAreaSurface(g, showContour);

                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][3]; h++) {
                                areas[i][j][k][2].drawArea(g, h);
                            }
                            for (int h = 0; h < counts[i][j][k][2]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][1] + counts[i][j][k][0] + counts[i][j][k][3]);
                            }
                        }
                    } else {
                        // Non-negative piece with bit 3 clear: buckets 0 and 1 go behind the
                        // surface and the bottom.
                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][0]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][1] + counts[i][j][k][3]);
                            }
                            for (int h = 0; h < counts[i][j][k][1]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][3]);
                            }
                        }
                        // The surface is drawn before the bottom here, the reverse of the negative
                        // branch just above.
                        strip[i][j].drawAreaSurface(g, showContour);
                        bottom[i][j].drawAreaSurface(g, showContour);     //绘制底部

                        for (int k = 0; k < thresholdLineCount; k++) {
                            for (int h = 0; h < counts[i][j][k][3]; h++) {
                                areas[i][j][k][2].drawArea(g, h);
                            }
                            for (int h = 0; h < counts[i][j][k][2]; h++) {
                                areas[i][j][k][2].drawArea(g, h + counts[i][j][k][3] + counts[i][j][k][0] + counts[i][j][k][1]);
                            }
                        }
                    }
                }
                j = m;
            }
            // The caps and the profile face are painted after every piece, so they cover the
            // surfaces drawn above.
            paintInnerFace(g, i);             //画区域的内外表面
            paintOuterFace(g, i);
            // Last pass: the threshold strips on the depth side not drawn in the first pass, so
            // they sit on top of this series.
            for (int j = 0, m = j; j < categorySize - 1; j++, m = j) {
                if (!innerAscending) {
                    j = categorySize - 1 - j - 1;
                }
                for (int k = 0; k < thresholdLineCount; k++) {
                    if (!outerAscending) {
                        areas[i][j][k][0].drawArea(g, 0);
                    } else {
                        areas[i][j][k][1].drawArea(g, 0);
                    }
                }
                j = m;
            }

            i = n;
        }
    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

    /**
     * Unions the screen regions of a series' profile face, end cap and all piece surfaces.
     * getItemShapes and search use this union to hide markers.
     */
    protected void appendCover(Area area, int itemIndex) {
        area.add(outerFaceCover(itemIndex));
        area.add(innerFaceCover(itemIndex));
        area.add(bottomCover(itemIndex));
    }

    /**
     * Fills and outlines the end cap of a band as a quadrilateral from the bottom to the surface.
     * With innerAscending false it is built from vertices 0 and 3 of the first piece, otherwise
     * from vertices 1 and 2 of the last piece.
     */
    protected void paintInnerFace(Graphics2D g, int itemIndex) {
        int count = strip[itemIndex].length - 1;
        // The shared path may still hold a previous face, so it is reset first.
        path.reset();    //重置内表面
        if (!innerAscending) {
            path.moveTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);
            path.lineTo(strip[itemIndex][0].tVertex[0][0], strip[itemIndex][0].tVertex[0][1]);
            path.lineTo(strip[itemIndex][0].tVertex[3][0], strip[itemIndex][0].tVertex[3][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[3][0], bottom[itemIndex][0].tVertex[3][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);
        } else {
            path.moveTo(bottom[itemIndex][count].tVertex[1][0], bottom[itemIndex][count].tVertex[1][1]);
            path.lineTo(strip[itemIndex][count].tVertex[1][0], strip[itemIndex][count].tVertex[1][1]);
            path.lineTo(strip[itemIndex][count].tVertex[2][0], strip[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[2][0], bottom[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[1][0], bottom[itemIndex][count].tVertex[1][1]);
        }
        // A series without a pattern gets only its outline, and that only when contours are on.
        if (pattern[itemIndex] != null) {
            pattern[itemIndex].fill(g, path);
        }
        if (showContour) {
            contourPen.draw(g, path);
        }
    }

    void locate() {
    }

    /**
     * Bit 5 of the shown faces set makes outerAscending true; bit 5 clear makes it false.
     */
    private void updateOuterAscending() {
        if ((paper.getShownFace() >> 5 & 1) == 1) {
            outerAscending = true;
        } else {
            outerAscending = false;
        }
    }

    /**
     * Builds the profile face of a band as an Area. The outline goes from the first bottom vertex
     * up through the chosen surface vertex of every piece, across to the end vertex of the last
     * piece, down to the bottom and back. Vertex pair 0/1 is used when outerAscending is false,
     * and pair 3/2 otherwise.
     */
    protected Area outerFaceCover(int itemIndex) {
        int count = strip[itemIndex].length - 1;
        path.reset();
        if (!outerAscending) {
            path.moveTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);
            for (int j = 0; j <= count; j++) {
                path.lineTo(strip[itemIndex][j].tVertex[0][0], strip[itemIndex][j].tVertex[0][1]);
            }
            path.lineTo(strip[itemIndex][count].tVertex[1][0], strip[itemIndex][count].tVertex[1][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[1][0], bottom[itemIndex][count].tVertex[1][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);

        } else {
            path.moveTo(bottom[itemIndex][0].tVertex[3][0], bottom[itemIndex][0].tVertex[3][1]);
            for (int j = 0; j <= count; j++) {
                path.lineTo(strip[itemIndex][j].tVertex[3][0], strip[itemIndex][j].tVertex[3][1]);
            }
            path.lineTo(strip[itemIndex][count].tVertex[2][0], strip[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[2][0], bottom[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[3][0], bottom[itemIndex][0].tVertex[3][1]);
        }

        // Area takes a snapshot of the path's geometry, so reusing the shared path afterwards does
        // not change the result.
        return new Area(path);
    }

    /**
     * Projects every surface, bottom and threshold strip with the matrix. It then recomputes the
     * drawing directions, which paint, the covers and the face painters read. It needs init to
     * have built the arrays and does nothing below two categories.
     */
    void transform(ChartMatrix matrix) {
        if (categorySize < 2) {
            return;
        }
        for (int i = 0; i < seriesSize; i++) {
            // Guards against rows that were never built; init builds every row whenever there are
            // two or more categories.
            if (strip[i] != null) {
                for (int j = 0; j < strip[i].length; j++) {
                    strip[i][j].transform(matrix);
                    bottom[i][j].transform(matrix);
                    for (int k = 0; k < thresholdLineCount; k++) {
                        // Each threshold has exactly three faces, matching the size init
                        // allocates.
                        for (int h = 0; h < 3; h++) {
                            areas[i][j][k][h].transform(matrix);
                        }
                    }
                }
            }
        }
        updateAscending();
    }

    /**
     * Builds the same end-cap quadrilateral as paintInnerFace, but returns it as an Area instead
     * of painting it.
     */
    protected Area innerFaceCover(int itemIndex) {
        int count = strip[itemIndex].length - 1;
        path.reset();
        if (!innerAscending) {
            path.moveTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);
            path.lineTo(strip[itemIndex][0].tVertex[0][0], strip[itemIndex][0].tVertex[0][1]);
            path.lineTo(strip[itemIndex][0].tVertex[3][0], strip[itemIndex][0].tVertex[3][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[3][0], bottom[itemIndex][0].tVertex[3][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);
        } else {
            path.moveTo(bottom[itemIndex][count].tVertex[1][0], bottom[itemIndex][count].tVertex[1][1]);
            path.lineTo(strip[itemIndex][count].tVertex[1][0], strip[itemIndex][count].tVertex[1][1]);
            path.lineTo(strip[itemIndex][count].tVertex[2][0], strip[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[2][0], bottom[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[1][0], bottom[itemIndex][count].tVertex[1][1]);
        }
        return new Area(path);
    }

    /**
     * Unions the projected surface and bottom regions of every piece of one series. The branches
     * follow paint's order, but the union comes out the same either way.
     */
    protected Area bottomCover(int itemIndex) {
        Area m1 = new Area();
        for (int i = 0; i < strip[itemIndex].length; i++) {
            int j = i;
            if (!innerAscending) {
                // Mirrors the piece index exactly as paint does when innerAscending is false.
                j = strip[itemIndex].length - j - 1;
            }
            if ((paper.getShownFace() >> 3 & 1) == 1) {
                if (negativeSegment[itemIndex][j]) {
                    m1.add(strip[itemIndex][j].areaSurface());
                    m1.add(bottom[itemIndex][j].areaSurface());
                } else {
                    m1.add(bottom[itemIndex][j].areaSurface());
                    m1.add(strip[itemIndex][j].areaSurface());
                }
            } else if (negativeSegment[itemIndex][j]) {
                m1.add(bottom[itemIndex][j].areaSurface());
                m1.add(strip[itemIndex][j].areaSurface());
            } else {
                m1.add(strip[itemIndex][j].areaSurface());
                m1.add(bottom[itemIndex][j].areaSurface());
            }
        }
        return m1;
    }

    public Shape getShapeBySeries(int itemIndex) {
        return null;
    }

    /**
     * Both directions come only from the paper's shown-face bits; transform calls this after
     * projecting.
     */
    private void updateAscending() {
        updateInnerAscending();
        updateOuterAscending();
    }

    /**
     * Builds all model-space geometry. It reads the values, counts sign changes, selects and sorts
     * the threshold lines, sizes the arrays, and then walks each series span by span. A span that
     * changes sign is split at the baseline crossing into two pieces; any other span becomes one
     * piece. Each piece gets threshold strips filed into the four count buckets. It must run
     * before transform and paint.
     */
    public void init() {
        int count;
        float height;
        float W0, W, L;
        float x0, x;
        float y;
        float z0, z, depth;
        float contange;
        float contain;
        float maxValue1;
        float minValue1, minValue2;
        path = new GeneralPath();
        // The contour flag and pen are set before the category check, so they are assigned even
        // when nothing else is built.
        showContour = paper.getProperties().getObject().isContour();
        this.contourPen = properties.getContourPen();
        if (categorySize < 2) {
            return;
        }
        setCompass(paper.getCompass());
        strip = new Chart3DStrip[seriesSize][];
        bottom = new Chart3DStrip[seriesSize][];
        areas = new Chart3DStrip[seriesSize][][][];
        counts = new int[seriesSize][][][];
        unit = paper.getUnit();
        contain = 20f;

        // Band thickness is capped at 20 and at the series depth slot, so with unit[2] = 12 the
        // thickness is 12.
        if (contain > unit[2]) {
            contain = unit[2];
        }


        L = 0;
        // Screen position of the Y origin; every piece is split at this line and every bottom lies
        // on it.
        maxValue1 = paper.availableOriginY(paper.getOriginY());//Y轴的原点坐标
        W = unit[0];
        W0 = 0;
        // Centers the band in its depth slot: with unit[2] = 50 and contain = 20, series 0 spans z
        // 15..35 and the next series starts at 65.
        z0 = (unit[2] / 2 - contain / 2);
        depth = unit[2];
        this.fillValues = new float[seriesSize][categorySize];
        negativeSegment = new boolean[seriesSize][];
        int[] sx = new int[seriesSize];
        // Reads each adjacent pair once: f1 fills column j, and f2 also fills the last column when
        // j reaches the final pair.
        for (int i = 0; i < seriesSize; i++) {
            for (int j = 0; j < categorySize - 1; j++) {
                Number number = ((Chart1DDataSet) dataSet).getValue(i, j);
                Number num = ((Chart1DDataSet) dataSet).getValue(i, j + 1);
                float f1;
                if (number == null) {
                    f1 = 0f;
                } else {
                    f1 = number.floatValue();
                }

                float f2;
                if (num == null) {
                    f2 = 0f;
                } else {
                    f2 = num.floatValue();
                }
                // A sign change needs one strictly positive and one strictly negative value, so
                // [3, 0, -2] has no split while [3, -2] has one.
                if ((f1 > 0 && f2 < 0) || (f1 < 0 && f2 > 0)) {    //需要相交
                    sx[i]++;
                }
                fillValues[i][j] = f1;
                if (j == categorySize - 2) {
                    fillValues[i][j + 1] = f2;
                }
            }
        }

        // 支持第2条阈值线
        if (paper.getProperties().getObject().isShowThresholdLine() && paper.getProperties().getObject().isShowThresholdLine2()) {
            thresholdLineCount = 2;
            thresholdValues = new float[thresholdLineCount];
            thresholdColors = new Color[thresholdLineCount];
            thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
            thresholdValues[1] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
        } else if (paper.getProperties().getObject().isShowThresholdLine()) {
            thresholdLineCount = 1;

            thresholdValues = new float[thresholdLineCount];
            thresholdColors = new Color[thresholdLineCount];
            thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
        } else if (paper.getProperties().getObject().isShowThresholdLine2()) {
            thresholdLineCount = 1;

            thresholdValues = new float[thresholdLineCount];
            thresholdColors = new Color[thresholdLineCount];
            thresholdValues[0] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
        } else {
            thresholdLineCount = 0;
            thresholdValues = new float[thresholdLineCount];
            thresholdColors = new Color[thresholdLineCount];
        }

		/*
         * 排序
		 */
        float temp6;
        Color temp7;
        // Swap sort into ascending order that moves each color with its value. For values [80,
        // 30], the result is [30, 80] with the colors swapped.
        for (int i = 0; i < thresholdLineCount; i++) {
            temp6 = 0;
            for (int j = i; j < thresholdLineCount; j++) {
                if (thresholdValues[i] > thresholdValues[j]) {
                    temp6 = thresholdValues[j];
                    thresholdValues[j] = thresholdValues[i];
                    thresholdValues[i] = temp6;
                    temp7 = thresholdColors[j];
                    thresholdColors[j] = thresholdColors[i];
                    thresholdColors[i] = temp7;
                }
            }
        }
        float[] abscissas = new float[thresholdLineCount];
        for (int i = 0; i < thresholdLineCount; i++) {
            // Thresholds are scaled like data values; a nonzero result below 2 is moved up by 3.
            abscissas[i] = paper.availableLength(thresholdValues[i] * unit[1]);
            if (abscissas[i] < 2 && abscissas[i] != 0) {
                abscissas[i] = abscissas[i] + 3;
            }
        }

        for (int i = 0; i < seriesSize; i++) {
            // Pieces per series are categorySize - 1 plus the sign changes, so [3, -2, 4] gives 2
            // + 2 = 4 pieces.
            count = categorySize - 1 + sx[i];
            strip[i] = new Chart3DStrip[count];
            bottom[i] = new Chart3DStrip[count];
            negativeSegment[i] = new boolean[count + 1];
            areas[i] = new Chart3DStrip[count][thresholdLineCount][3];
            counts[i] = new int[count][thresholdLineCount][4];
        }
        x = y = height = contange = x0 = z = 0;
        for (int i = 0; i < seriesSize; i++) {
            // count is the number of extra pieces inserted so far in this series, so span j is
            // stored at piece j + count.
            z = z0;
            count = 0;
            for (int j = 0; j < categorySize - 1; j++) {
                x = x0 + W;
                float a = fillValues[i][j];
                float b = fillValues[i][j + 1];
                contange = a * unit[1];
                height = b * unit[1];
                minValue1 = paper.availableLength(contange);
                minValue2 = paper.availableLength(height);
                // Sign change: the span is split where the straight line between the two screen
                // values meets the baseline.
                if ((fillValues[i][j] > 0 && fillValues[i][j + 1] < 0) || (fillValues[i][j] < 0 && fillValues[i][j + 1] > 0)) {

                    // Equal screen values would divide by zero in the interpolation below, so the
                    // crossing is set to the span's end.
                    if (minValue2 == minValue1) {
                        y = x;
                    } else {
                        // Despite its name, y holds the x of the crossing. For x0 = 0, x = 40,
                        // minValue1 = 100, minValue2 = 20 and maxValue1 = 60, it gives (0 + 2400 -
                        // 4000) / -80 = 20, the span's midpoint.
                        y = (x0 * minValue2 + (x - x0) * maxValue1 - x * minValue1) / (minValue2 - minValue1);//求交点
                    }

                    // The first piece runs from the start value down to the crossing on the
                    // baseline, and the second runs from the crossing to the end value.
                    strip[i][j + count] = new Chart3DStrip(pattern[i], showContour, contourPen);
                    strip[i][j + count].setAreaSurfaceVertex(x0, minValue1, z, y, maxValue1, z, contain);

                    strip[i][j + count + 1] = new Chart3DStrip(pattern[i], showContour, contourPen);
                    strip[i][j + count + 1].setAreaSurfaceVertex(y, maxValue1, z, x, minValue2, z, contain);

                    // Both bottom pieces lie on the baseline and share the crossing x with the
                    // surface pieces.
                    bottom[i][j + count] = new Chart3DStrip(pattern[i], showContour, contourPen);
                    bottom[i][j + count].setAreaSurfaceVertex(x0, maxValue1, z, y, maxValue1, z0, contain);

                    bottom[i][j + count + 1] = new Chart3DStrip(pattern[i], showContour, contourPen);
                    bottom[i][j + count + 1].setAreaSurfaceVertex(y, maxValue1, z, x, maxValue1, z0, contain);

                    // Exactly one of the two pieces is negative: the second when the span starts
                    // positive, otherwise the first.
                    if (fillValues[i][j] > 0) {
                        negativeSegment[i][j + count + 1] = true;
                    } else {
                        negativeSegment[i][j + count] = true;
                    }

                    // Both pieces get three fresh threshold strips colored with the threshold's
                    // color and the fill alpha.
                    for (int m = 0; m < 2; m++) {  //为交点两侧的两个面初始化阈值线阴影
                        for (int k = 0; k < thresholdLineCount; k++) {
                            counts[i][j + count + m][k][0] = 0;
                            counts[i][j + count + m][k][1] = 0;
                            counts[i][j + count + m][k][2] = 0;
                            counts[i][j + count + m][k][3] = 0;
                            areas[i][j + count + m][k][0] = new Chart3DStrip(pattern[0], showContour, contourPen);
                            areas[i][j + count + m][k][1] = new Chart3DStrip(pattern[0], showContour, contourPen);
                            areas[i][j + count + m][k][2] = new Chart3DStrip(pattern[0], showContour, contourPen);
                            areas[i][j + count + m][k][0].setThresholdColor(this.thresholdColors[k], this.fillAlpha);
                            areas[i][j + count + m][k][1].setThresholdColor(this.thresholdColors[k], this.fillAlpha);
                            areas[i][j + count + m][k][2].setThresholdColor(this.thresholdColors[k], this.fillAlpha);
                        }
                    }
                    // A threshold strictly between the two end values crosses the span. It is
                    // filed on the piece whose side of the baseline it falls on: bucket 1 when
                    // greater than the baseline, bucket 3 when less.
                    for (int k = 0; k < thresholdLineCount; k++) {
                        if (abscissas[k] < minValue1 && abscissas[k] > minValue2) {//阈值线边都穿过了相邻的两条线
                            if (abscissas[k] > maxValue1) {
                                // Begins the line at the x where the threshold meets the first
                                // piece, interpolated between its ends, and runs it to the
                                // crossing.
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j + (abscissas[k] - minValue1) / (maxValue1 - minValue1) * (y - x0), abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, (y - x0) - (abscissas[k] - minValue1) / (maxValue1 - minValue1) * (y - x0));
                                counts[i][j + count][k][1]++;
                            } else {
                                areas[i][j + count + 1][k][2].setLineVertex1(y, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, (x - y) - (abscissas[k] - minValue2) / (maxValue1 - minValue2) * (x - y));
                                counts[i][j + count + 1][k][3]++;
                            }
                        } else if (abscissas[k] > minValue1 && abscissas[k] < minValue2) {
                            if (abscissas[k] > maxValue1) {
                                areas[i][j + count + 1][k][2].setLineVertex1(y, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, (x - y) - (abscissas[k] - minValue2) / (maxValue1 - minValue2) * (x - y));
                                counts[i][j + count + 1][k][1]++;
                            } else {
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j + (abscissas[k] - minValue1) / (maxValue1 - minValue1) * (y - x0), abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, (y - x0) - (abscissas[k] - minValue1) / (maxValue1 - minValue1) * (y - x0));
                                counts[i][j + count][k][3]++;
                            }
                        }
                    }
                    // A threshold beyond the baseline is tested against each piece's own end value
                    // separately, so it may land on one piece, both pieces or neither.
                    for (int k = 0; k < thresholdLineCount; k++) {
                        if (abscissas[k] > maxValue1) {
                            if (abscissas[k] > minValue1) {
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, y - x0);
                                counts[i][j + count][k][0]++;
                            }
                            if (abscissas[k] > minValue2) {
                                areas[i][j + count + 1][k][2].setLineVertex1(y, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, x - y);
                                counts[i][j + count + 1][k][0]++;
                            }
                        } else if (abscissas[k] < maxValue1) {
                            if (abscissas[k] < minValue1) {
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, y - x0);
                                counts[i][j + count][k][2]++;
                            }
                            if (abscissas[k] < minValue2) {
                                areas[i][j + count + 1][k][2].setLineVertex1(y, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, x - y);
                                counts[i][j + count + 1][k][2]++;
                            }
                        }
                    }
                    // Every later span shifts one piece to the right because of the piece inserted
                    // here.
                    count++;

                } else {
                    // No sign change: one piece from the start value to the end value over one
                    // unit[0] of width.
                    strip[i][j + count] = new Chart3DStrip(pattern[i], showContour, contourPen);
                    strip[i][j + count].setAreaSurfaceVertex(x0, minValue1, z, x, minValue2, z0, contain);

                    bottom[i][j + count] = new Chart3DStrip(pattern[i], showContour, contourPen);
                    bottom[i][j + count].setAreaSurfaceVertex(x0, maxValue1, z, x, maxValue1, z0, contain);
                    // The end value's flag goes into the next slot, which the next span may
                    // overwrite; this is why each row has an extra slot.
                    if (fillValues[i][j] < 0) {
                        negativeSegment[i][j + count] = true;
                    }
                    if (fillValues[i][j + 1] < 0) {
                        negativeSegment[i][j + count + 1] = true;
                    }

                    for (int k = 0; k < thresholdLineCount; k++) {
                        counts[i][j + count][k][0] = 0;
                        counts[i][j + count][k][1] = 0;
                        counts[i][j + count][k][2] = 0;
                        counts[i][j + count][k][3] = 0;
                        areas[i][j + count][k][0] = new Chart3DStrip(pattern[0], showContour, contourPen);
                        areas[i][j + count][k][1] = new Chart3DStrip(pattern[0], showContour, contourPen);
                        areas[i][j + count][k][2] = new Chart3DStrip(pattern[0], showContour, contourPen);
                        areas[i][j + count][k][0].setThresholdColor(this.thresholdColors[k], this.fillAlpha);
                        areas[i][j + count][k][1].setThresholdColor(this.thresholdColors[k], this.fillAlpha);
                        areas[i][j + count][k][2].setThresholdColor(this.thresholdColors[k], this.fillAlpha);
                    }
                    // Threshold strictly between the ends: the line covers only the part of the
                    // span beyond the crossing point, using the ratio (abscissa - minValue1) /
                    // (minValue2 - minValue1) of unit[0].
                    for (int k = 0; k < thresholdLineCount; k++) {
                        if (abscissas[k] < minValue1 && abscissas[k] > minValue2) {//阈值线穿过了这条线段
                            if (abscissas[k] > maxValue1) {
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j + (abscissas[k] - minValue1) / (minValue2 - minValue1) * unit[0], abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, unit[0] - (abscissas[k] - minValue1) / (minValue2 - minValue1) * unit[0]);
                                counts[i][j + count][k][1]++;
                            } else {
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, (abscissas[k] - minValue1) / (minValue2 - minValue1) * unit[0]);
                                counts[i][j + count][k][3]++;
                            }
                        } else if (abscissas[k] > minValue1 && abscissas[k] < minValue2) {
                            if (abscissas[k] > maxValue1) {
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, (abscissas[k] - minValue1) / (minValue2 - minValue1) * unit[0]);
                                counts[i][j + count][k][1]++;
                            } else {
                                areas[i][j + count][k][2].setLineVertex1(unit[0] * j + (abscissas[k] - minValue1) / (minValue2 - minValue1) * unit[0], abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, unit[0] - (abscissas[k] - minValue1) / (minValue2 - minValue1) * unit[0]);
                                counts[i][j + count][k][3]++;
                            }
                        }
                    }
                    // A threshold beyond both ends and the baseline spans the full width: bucket 0
                    // on the greater side, bucket 2 on the lesser side.
                    for (int k = 0; k < thresholdLineCount; k++) {
                        if (abscissas[k] > minValue1 && abscissas[k] > minValue2 && abscissas[k] > maxValue1) {//阈值线不与该线段相交
                            areas[i][j + count][k][2].setLineVertex1(unit[0] * j, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, unit[0]);
                            counts[i][j + count][k][0]++;
                        } else if (abscissas[k] < minValue1 && abscissas[k] < minValue2 && abscissas[k] < maxValue1) {
                            areas[i][j + count][k][2].setLineVertex1(unit[0] * j, abscissas[k], (i * unit[2] + unit[2] / 2 - contain / 2), 0, contain, unit[0]);
                            counts[i][j + count][k][2]++;
                        }
                    }

                }
                // The next span starts where this one ended.
                x0 = x;
                // The side strips fill the depth gaps before and after the band: face 0 from the
                // slot start i * unit[2], face 1 from the band's far edge, each unit[2] / 2 -
                // contain / 2 deep.
                for (int k = 0; k < thresholdLineCount; k++) {//设置左右两面的阈值线
                    areas[i][j][k][0].setLineVertex1(unit[0] * j, abscissas[k], i * unit[2], 0, unit[2] / 2 - contain / 2, unit[0]);
                    areas[i][j][k][1].setLineVertex1(unit[0] * j, abscissas[k], i * unit[2] + unit[2] / 2 + contain / 2, 0, unit[2] / 2 - contain / 2, unit[0]);
                }

            }
            // Each series restarts at x 0, and the band's z moves back one depth slot.
            x0 = W0;
            z0 = z0 + depth;
        }
    }

    /**
     * Bit 0 of the shown faces set gives innerAscending false; bit 0 clear gives true.
     */
    private void updateInnerAscending() {
        if ((paper.getShownFace() & 1) == 1) {
            innerAscending = false;
        } else {
            innerAscending = true;
        }
    }

    /**
     * Fills and outlines the profile face over the same outline that outerFaceCover builds. The
     * vertex pair 0/1 or 3/2 follows outerAscending, and the fill uses the series' pattern when
     * one is set.
     */
    protected void paintOuterFace(Graphics2D g, int itemIndex) {
        int count = strip[itemIndex].length - 1;
        path.reset();   //重置每个外表面
        if (!outerAscending) {
            path.moveTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);
            for (int j = 0; j <= count; j++) {
                path.lineTo(strip[itemIndex][j].tVertex[0][0], strip[itemIndex][j].tVertex[0][1]);
            }
            path.lineTo(strip[itemIndex][count].tVertex[1][0], strip[itemIndex][count].tVertex[1][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[1][0], bottom[itemIndex][count].tVertex[1][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[0][0], bottom[itemIndex][0].tVertex[0][1]);

        } else {
            path.moveTo(bottom[itemIndex][0].tVertex[3][0], bottom[itemIndex][0].tVertex[3][1]);
            for (int j = 0; j <= count; j++) {
                path.lineTo(strip[itemIndex][j].tVertex[3][0], strip[itemIndex][j].tVertex[3][1]);
            }
            path.lineTo(strip[itemIndex][count].tVertex[2][0], strip[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][count].tVertex[2][0], bottom[itemIndex][count].tVertex[2][1]);
            path.lineTo(bottom[itemIndex][0].tVertex[3][0], bottom[itemIndex][0].tVertex[3][1]);
        }
        if (pattern[itemIndex] != null) {
            pattern[itemIndex].fill(g, path);
        }
        if (showContour) {
            contourPen.draw(g, path);
        }
    }
}
