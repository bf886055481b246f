/*
 * Builds and paints a 3D area chart. Each series' height at a category is its share of that
 * category's total absolute value, and it is drawn as one strip per pair of adjacent categories,
 * with optional translucent threshold planes. init lays out the strip, bottom and threshold
 * geometry from the data set and paper settings. transform then projects every vertex through a
 * matrix and rereads the view-facing flags, and only after that can paint, the hit tests and the
 * cover methods read the projected tVertex coordinates. The GeneralPath drawAreaSurface is scratch
 * space shared by the face methods, and each call resets it, so its contents last only until the
 * next such call.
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

public class Graph3DAreaP extends Chart3DObject
{
    ChartDataSet dataSet;

    Chart3DPaper paper;

    int [] intType;

    /**
     * Per series and segment flag that bottomCover reads to pick whether the top strip or the
     * bottom strip is added first; init allocates it with every entry false.
     */
    boolean [][] areaSurface;

    /**
     * Indexed [series][segment], with one top strip and one bottom strip for each gap between
     * adjacent categories, so the second dimension is categoryCount - 1.
     */
    protected Chart3DStrip[][] strip, bottom;

    protected Chart3DStrip[][] areas; 
    /*阀值分区显示的面，first：阀值序号 second:（0 和 1 为前后两个面）*/

    protected ChartFillPattern[] pattern;

    protected ChartCompass compass;

    int categoryCount;

    int seriesCount;

    /**
     * Whether faces are outlined with the drawArea pen; init reads it from the object properties.
     */
    boolean draw;

    private ChartPenStyle drawArea;

    /**
     * Scratch path reused by paintInnerFace, paintOuterFace, innerFaceCover and outerFaceCover,
     * each of which resets it before tracing.
     */
    GeneralPath drawAreaSurface;

    /**
     * Set by transform from bit 5 of the paper's shown-face mask; it picks which long side
     * (vertices 0/1 or 3/2) forms the outer face and which threshold face is painted last.
     */
    protected boolean outerAscending;

    /**
     * Set by transform from bit 0 of the shown-face mask (set bit means false); it picks the end
     * cap and the order segments are painted in.
     */
    protected boolean innerAscending;

    /**
     * As used in init, [0] is the x width of one segment, [1] is the height scale for a full
     * share, and [2] caps the 20-unit depth w.
     */
    float[] units;

    Rectangle bounds= new Rectangle();
    float [][] absoluteValueSums;
    /**
     * init overwrites this with 0, 1 or 2 depending on which threshold lines are enabled.
     */
    int thresholdCount = 2;//阀值的条数
    /**
     * init sorts these ascending and swaps thresholdColors in step, so index k of both arrays
     * always describes the same line.
     */
    float[] thresholdValues;//阀值的具体值集合
    Color[] thresholdColors;//阀值的颜色集合
    /**
     * Fill transparency percentage divided by 100, e.g. 40 becomes 0.4.
     */
    float contourTransparency;//分区的透明程度

    /**
     * Builds a hit box per [series][category] around the projected top point of that category.
     * Each box reaches 5 pixels past the strip's edge x range on both sides and is centred on the
     * point's y. The parameter c is not read, and the result is null with fewer than two
     * categories.
     */
    public Shape[][] getItemShapes(int c)
    {
        if (categoryCount < 2) { return null; }


        Shape[][] s = new Shape[seriesCount][categoryCount];
        int[] b = new int[2];

        float x2, y2, x5=0, y5=0, space =5;

        for(int i=0; i<seriesCount; i++)
        {//i is series index
            for(int j=0; j<categoryCount; j++)
            {
                //j is categories
                if (j==categoryCount-1)
                {//the last category has no strip of its own, so the previous strip is used
                    // The last category has no segment starting at it, so its box is taken from
                    // the end edge (vertices 1 and 2) of the previous segment.
                    x2 = Math.min(strip[i][j-1].tVertex[1][0], strip[i][j-1].tVertex[2][0]);
                    x5 = Math.max(strip[i][j-1].tVertex[2][0], strip[i][j-1].tVertex[1][0]);
                    // Both arguments are the same vertex, so y2 and y5 equal its y. The box is
                    // therefore 2 * space = 10 pixels tall; e.g. x 100..104 and y 50 give x
                    // 95..109 and y 45..55.
                    y2 = Math.max(strip[i][j-1].tVertex[1][1], strip[i][j-1].tVertex[1][1]);
                    y5 = Math.min(strip[i][j-1].tVertex[1][1], strip[i][j-1].tVertex[1][1]);
                }
                else
                {
                    // Other categories use the start edge (vertices 0 and 3) of their own segment.
                    x2 = Math.min(strip[i][j].tVertex[0][0], strip[i][j].tVertex[3][0]);
                    x5 = Math.max(strip[i][j].tVertex[3][0], strip[i][j].tVertex[0][0]);
                    y2 = Math.min(strip[i][j].tVertex[0][1], strip[i][j].tVertex[0][1]);
                    y5 = Math.max(strip[i][j].tVertex[0][1], strip[i][j].tVertex[0][1]);
                }
                //矩形向四周各扩展 space 个象素
                s[i][j] = new GeneralPath();
                ((GeneralPath) s[i][j]).moveTo(x2-space, y5+space);
                ((GeneralPath) s[i][j]).lineTo(x5+space, y5+space);
                ((GeneralPath) s[i][j]).lineTo(x5+space, y2-space);
                ((GeneralPath) s[i][j]).lineTo(x2-space, y2-space);

                ((GeneralPath) s[i][j]).lineTo(x2-space, y5+space);
            }
        }

        return s;
    }

    /**
     * Returns {series, category} for the first box containing (x, y), scanning series in order and
     * segments left to right. It returns null when nothing matches or fewer than two categories
     * exist.
     */
    public int[] search(int x, int y)
    {
       if (categoryCount < 2) { return null; }

       int[] b = new int[2];

       for(int i=0; i<seriesCount; i++)
        {//i is series index

            for(int j=0; j<categoryCount-1; j++)
            {  //j is categories
                if (this.inSide(i, j, x, y))
                {
                    b[0] = i; b[1] = j;
                    return b;
                }
                // Only the final segment can stand for the last category, so its end edge is
                // tested as category j+1 after its own start edge misses.
                if (j==categoryCount-2)
                {
                    float x1=strip[i][j].tVertex[1][0], x2=strip[i][j].tVertex[2][0];
                    // Here y2 is y1 + 5, so the accepted y range is y1 - 5 to y1 + 10, the same
                    // band inSide uses for start edges.
                    float y1=strip[i][j].tVertex[1][1], y2=strip[i][j].tVertex[1][1]+5;
                    float space = 5;

                    if (x >= x1-space && x <= x2+space
                        && y <= Math.max(y1+space, y2+space)
                        && y >= Math.min(y1-space, y2-space))
                    {
                        b[0] = i; b[1] = j+1;
                        return b;
                    }

                }
            }
        }
        return null;
    }

    /**
     * j is a segment index and must be below categoryCount - 1; the shape comes from the strip's
     * own toHtml outline.
     */
    public Shape getShapeByItem(int i, int j)
    {
        return (strip[i][j]).toHtml();
    }

 public Shape getShapeBySeries(int i)
    {//此方法在面积图中无用
        return null;
    }



    /**
     * Only copies settings; the geometry arrays stay null until init runs.
     */
    Graph3DAreaP(ChartDataSet d, Chart3DPaper p)
    {
        super(d, p);

        dataSet = d;
        intType = p.getIntType();
        paper = p;
        categoryCount = dataSet.getCategorySize();
        seriesCount = dataSet.getSeriesSize();
        // One fill pattern per series, indexed by series number in the face painters and strip
        // constructors.
        pattern = p.getChartPlatform().getFillPatternByArarry(0);
        this.contourTransparency = p.getProperties().getObject().getFillTransparent() / 100.0F;
    }

    /**
     * Paints back to front. The threshold face further from the viewer goes first, then the top
     * and bottom surfaces of the last series segment by segment, then each series' cap and outer
     * face from the last series down to series 0, and finally the nearer threshold face.
     */
    public void paint(Graphics2D g2D)
    {
        if (categoryCount < 2) { return; }
        for (int ts = 0; ts < thresholdCount; ts++) {
            if (!outerAscending) {
                areas[ts][1].drawArea(g2D, 0);
            } else {
                areas[ts][0].drawArea(g2D, 0);
            }
        }
        // Only the last series' top and bottom surfaces are painted here; the other series show
        // through their inner and outer faces only.
        int last = seriesCount - 1;
        int m;
        for (int i = 0; i < categoryCount - 1; i++) {
            m = i;
            if (!innerAscending) {
                // Walks segments in reverse; e.g. with 4 categories, m runs 2, 1, 0.
                m = categoryCount - i - 1 - 1;
            }
            // Bit 3 of the shown-face mask decides whether the bottom is painted under or over the
            // top surface.
            if (((paper.getShownFace() >> 3) & 1) == 1) {
                bottom[0][m].drawAreaSurface(g2D, draw);
                strip[last][m].drawAreaSurface(g2D, draw);
            } else {
                strip[last][m].drawAreaSurface(g2D, draw);
                bottom[0][m].drawAreaSurface(g2D, draw);
            }
        }
        // Descending order paints series 0 last, so it lies over every later series.
        for (int i = seriesCount - 1; i >= 0; i--) {
            paintInnerFace(g2D, i);
            paintOuterFace(g2D, i);
        }
        // Uses the opposite face index to the first loop, so each threshold's two faces bracket
        // the series.
        for (int ts = 0; ts < thresholdCount; ts++) {
            if (!outerAscending) {
                areas[ts][0].drawArea(g2D, 0);
            } else {
                areas[ts][1].drawArea(g2D, 0);
            }
        }
    }

    public void setCompass(ChartCompass c)
    {
        compass = c;
    }

    /**
     * Fills and outlines the end cap of series i. When innerAscending is false it is the start
     * edge of the first segment (vertices 0 and 3 of strip and bottom); otherwise it is the end
     * edge of the last segment (vertices 1 and 2).
     */
    protected void paintInnerFace(Graphics2D g2D, int i)
    {
        int last = strip[i].length - 1;
        drawAreaSurface.reset();
        if (!innerAscending) {
            drawAreaSurface.moveTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
            drawAreaSurface.lineTo(strip[i][0].tVertex[0][0], strip[i][0].tVertex[0][1]);
            drawAreaSurface.lineTo(strip[i][0].tVertex[3][0], strip[i][0].tVertex[3][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[3][0], bottom[i][0].tVertex[3][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
        } else {
            drawAreaSurface.moveTo(bottom[i][last].tVertex[1][0], bottom[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(strip[i][last].tVertex[1][0], strip[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(strip[i][last].tVertex[2][0], strip[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[2][0], bottom[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[1][0], bottom[i][last].tVertex[1][1]);
        }

        // A series without a fill pattern is only outlined, and only when draw is set.
        if (pattern[i] != null) {
            pattern[i].fill(g2D, drawAreaSurface);
        }
        if (draw)
            drawArea.draw(g2D, drawAreaSurface);
    }
    /**
     * Empty; all geometry is laid out by init and projected by transform.
     */
    void locate()
    {
    }

    /**
     * Bit 5 of the shown-face mask set means the side traced through vertices 3 and 2 is the
     * visible outer face.
     */
    private void updateOuterAscending()
    {
        if (((paper.getShownFace() >> 5) & 1) == 1)
             outerAscending = true;
        else
            outerAscending = false;
    }

    /**
     * Hit test on the start top point of one segment. x must lie within 5 of vertex 0..3's x
     * range, and y within y1 - 5 to y1 + 10, since y2 = y1 + 5; e.g. y1 = 50 accepts 45..60.
     */
    public boolean inSide(int series, int cate, int x, int y)
    {
        float space = 5;
        float x1=strip[series][cate].tVertex[0][0], x2=strip[series][cate].tVertex[3][0];
        float y1=strip[series][cate].tVertex[0][1], y2=strip[series][cate].tVertex[0][1]+space;

        if (x >= x1-space && x <= x2+space
            && y <= Math.max(y2+space, y1-space)
            && y >= Math.min(y2+space, y1-space))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the outer face of series i as an Area. It runs from the bottom's start, along the
     * top points of every segment, down the last segment's end, and back along the bottom. The
     * Area is built from the scratch path, so later resets do not affect it.
     */
    protected Area outerFaceCover(int i)
    {
        int last = strip[i].length - 1;
        drawAreaSurface.reset();
        if (!outerAscending) {
            drawAreaSurface.moveTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
            for (int j = 0; j <= last; j++) {
                drawAreaSurface.lineTo(strip[i][j].tVertex[0][0], strip[i][j].tVertex[0][1]);
            }
            drawAreaSurface.lineTo(strip[i][last].tVertex[1][0], strip[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[1][0], bottom[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
        } else {
            drawAreaSurface.moveTo(bottom[i][0].tVertex[3][0], bottom[i][0].tVertex[3][1]);
            for (int j = 0; j <= last; j++) {
                drawAreaSurface.lineTo(strip[i][j].tVertex[3][0], strip[i][j].tVertex[3][1]);
            }
            drawAreaSurface.lineTo(strip[i][last].tVertex[2][0], strip[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[2][0], bottom[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[3][0], bottom[i][0].tVertex[3][1]);
        }
        return new Area(drawAreaSurface);
    }

    /**
     * Must run after init and before paint or any hit test, because those read tVertex and the
     * ascending flags set here.
     */
    void transform(ChartMatrix matrix)
    {
        if (categoryCount < 2) { return; }
        for (int i = 0; i < seriesCount; i++)
        {
            // Skips a series whose strips were never allocated.
            if (strip[i] == null) continue;
            for (int j = 0; j < strip[i].length; j++)
            {
               strip[i][j].transform(matrix);
               bottom[i][j].transform(matrix);
            }
        }
        for (int ts = 0; ts < thresholdCount; ts++) {
            for (int i = 0; i < areas[ts].length; i++) {
                areas[ts][i].transform(matrix);

            }
        }
        // Ascending flags depend on the current view, so they are recomputed on every transform.
        updateAscending();
    }

    /**
     * Traces the same cap as paintInnerFace but returns it as an Area instead of painting it.
     */
    protected Area innerFaceCover(int i)
    {
        int last = strip[i].length - 1;
        drawAreaSurface.reset();
        if (!innerAscending) {
            drawAreaSurface.moveTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
            drawAreaSurface.lineTo(strip[i][0].tVertex[0][0], strip[i][0].tVertex[0][1]);
            drawAreaSurface.lineTo(strip[i][0].tVertex[3][0], strip[i][0].tVertex[3][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[3][0], bottom[i][0].tVertex[3][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
        } else {
            drawAreaSurface.moveTo(bottom[i][last].tVertex[1][0], bottom[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(strip[i][last].tVertex[1][0], strip[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(strip[i][last].tVertex[2][0], strip[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[2][0], bottom[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[1][0], bottom[i][last].tVertex[1][1]);
        }
        return new Area(drawAreaSurface);
    }

    /**
     * Unions the top and bottom surface areas of every segment of series i into one Area. The
     * visiting order follows innerAscending, and bit 3 together with areaSurface picks which of
     * each pair is added first.
     */
    protected Area bottomCover(int i)
    {

        Area bottomSurface = new Area();
        int m;

        for (int j = 0; j < strip[i].length; j++)
        {
            m = j;
            if (!innerAscending)
            {
                m = strip[i].length - j - 1;
            }

            if (((paper.getShownFace() >> 3) & 1) == 1) {
                if (areaSurface[i][m]) {
                    bottomSurface.add(strip[i][m].areaSurface());
                    bottomSurface.add(bottom[i][m].areaSurface());
                } else {
                    bottomSurface.add(bottom[i][m].areaSurface());
                    bottomSurface.add(strip[i][m].areaSurface());
                }
            } else {
                if (areaSurface[i][m]) {
                    bottomSurface.add(bottom[i][m].areaSurface());
                    bottomSurface.add(strip[i][m].areaSurface());
                } else {
                    bottomSurface.add(strip[i][m].areaSurface());
                    bottomSurface.add(bottom[i][m].areaSurface());
                }
            }
        }
        return bottomSurface;
    }

    /**
     * Called at the end of transform, so both flags always match the matrix just applied.
     */
    private void updateAscending()
    {
        updateInnerAscending();
        updateOuterAscending();
    }

    /**
     * Lays out all geometry. It reads contour settings, then (with at least two categories) picks
     * and sorts threshold lines, converts values to share heights, and builds a top and bottom
     * strip per series and segment plus two faces per threshold. The pen and scratch path are set
     * before the early return, so they exist even for a one-category chart.
     */
    public void init()
    {
        drawAreaSurface = new GeneralPath();
        draw = paper.getProperties().getObject().isContour();
        drawArea = properties.getContourPen();
        if (this.categoryCount < 2) { return; }

        setCompass(paper.getCompass());
        strip = new Chart3DStrip[seriesCount][categoryCount-1];
        bottom = new Chart3DStrip[seriesCount][categoryCount-1];
        areas = new Chart3DStrip[thresholdCount][2];

        units = paper.getUnit();
        // Depth of the chart, capped at units[2]; offset places every series at the same z of
        // units[2] - w/2.
        float w = 20;  //it is bar's width on x.
        if (w > units[2]) { w = units[2]; }
        float rib = 0;
        float leftX = paper.getOriginY();
        float w0=units[0], ln = 0, offset =  units[2]-w/2 ;
         /*开始点的相当位置*/
        float x = 0, z = offset;
        float end =0;
        float temp;
        absoluteValueSums = new float[seriesCount][categoryCount];
        areaSurface = new boolean[seriesCount][categoryCount-1];
        float [] absoluteValueSumOfCategory = new float[categoryCount];
        // Two enabled threshold lines give thresholdCount 2; one gives 1 with that line's value
        // and colour; none gives empty arrays.
        if (paper.getProperties().getObject().isShowThresholdLine() == true &&
            paper.getProperties().getObject().isShowThresholdLine2() == true) {
            thresholdCount = 2;

            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];

            thresholdValues[0] = paper.getProperties().getObject().
                getThresholdValue();
            thresholdValues[1] = paper.getProperties().getObject().
                getThresholdValue2();

            thresholdColors[0] = paper.getProperties().getObject().
                getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getObject().
                getThresholdLineColor2();

        } else if (paper.getProperties().getObject().isShowThresholdLine() ==
                   true) {
            thresholdCount = 1;

            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];

            thresholdValues[0] = paper.getProperties().getObject().
                getThresholdValue();

            thresholdColors[0] = paper.getProperties().getObject().
                getThresholdLineColor();
        } else if (paper.getProperties().getObject().isShowThresholdLine2() ==
                   true) {
            thresholdCount = 1;

            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];

            thresholdValues[0] = paper.getProperties().getObject().
                getThresholdValue2();

            thresholdColors[0] = paper.getProperties().getObject().
                getThresholdLineColor2();
        } else {
            thresholdCount = 0;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
        }
        //阀值值的排序(从小到大排序)
        for (int ts = 0; ts < thresholdCount; ts++) {
            temp = 0;

            for (int ts2 = ts; ts2 < thresholdCount; ts2++) {
                // With at most two entries this ascending swap is enough; e.g. values 80 and 30
                // become 30 and 80, with their colours swapped too.
                if (thresholdValues[ts] > thresholdValues[ts2]) {
                    temp = thresholdValues[ts2];
                    thresholdValues[ts2] = thresholdValues[ts];
                    thresholdValues[ts] = temp;

                    Color c = thresholdColors[ts2];
                    thresholdColors[ts2] = thresholdColors[ts];
                    thresholdColors[ts] = c;

                }
            }
        }

        float[] thresholdLens = new float[thresholdCount];
        for (int ts = 0; ts < thresholdCount; ts++) {
            // Threshold values are scaled by units[1] like the shares, so 0.5 sits at the height
            // of a series holding half its category's total.
            thresholdLens[ts] = paper.availableLength(thresholdValues[ts] *
                units[1]);
            // A nonzero height below 2 is raised by 3 so a very low threshold still shows as a
            // visible band; e.g. 1.5 becomes 4.5.
            if (thresholdLens[ts] < 2 && thresholdLens[ts] != 0) {
                thresholdLens[ts] += 3; //阀值的最小单位为线，为了体现出来，则加上宽度增加
            }
        }

        for (int i = 0; i < categoryCount; i++) {
            for (int j = 0; j < seriesCount; j++) {
                // Missing values count as 0, and negative values count by magnitude.
                if (((Chart1DDataSet) dataSet).getValue(j, i) == null) {

                    absoluteValueSums[j][i] = 0;
                    continue;
                } else {
                    float value = ((Chart1DDataSet) dataSet).getValue(j, i).floatValue();
                    absoluteValueSums[j][i] = Math.abs(value);
                }
            }
            // The category total comes from the data set, and each series is divided by it below.
            absoluteValueSumOfCategory[i] = (float) ((Chart1DDataSet) dataSet).
                getAbsoluteValueSumOfCategory(i);
        }

       float preThresholdLen =0,preThresholdLen2 = 0,thresholdLen=0;


       float[][] Len = new float[categoryCount - 1][2];

        for (int i = 0; i < categoryCount - 1; i++)
        {
            Len[i][0] = 0;
            Len[i][1] = 0;
        }

        for (int i = 0; i < seriesCount; i++)
        {
            for (int j = 0; j < categoryCount - 1; j++)
            {
                /*该series在每段首尾两端所占的高度比例*/
                float h1,h2;
                if (absoluteValueSumOfCategory[j] != 0)
                {
                    // Share of full height; e.g. units[1] = 200, |value| = 30 and a category total
                    // of 120 give 50. A zero total gives 0 instead of dividing by zero.
                    h1 = units[1] * absoluteValueSums[i][j] / absoluteValueSumOfCategory[j];
                }
                else
                {
                    h1 = 0;
                }
                if (absoluteValueSumOfCategory[j + 1] != 0)
                {
                    h2 = units[1] * absoluteValueSums[i][j + 1] / absoluteValueSumOfCategory[j + 1];
                }
                else
                {
                    h2 =0;
                }

                // Both ends go through the paper's availableLength before being used as strip
                // heights.
                float acttualhead = paper.availableLength(h1);
                float acttualtail = paper.availableLength(h2);
               // Each segment spans units[0] along x, so segment j runs from j*units[0] to
               // (j+1)*units[0].
               end = x + w0;
               leftX = paper.availableOriginY(leftX);
                strip[i][j] = new Chart3DStrip(pattern[i], draw,drawArea);
                strip[i][j].setAreaSurfaceVertex(x,acttualhead,z,end,acttualtail,z,w);

                bottom[i][j] = new Chart3DStrip(pattern[i], draw,drawArea);

                // The bottom strip uses the same x and z as the top strip but sits at the baseline
                // leftX at both ends.
                bottom[i][j].setAreaSurfaceVertex(x,leftX,z,end,leftX,z,w);

                x = end;
                Len[j][0] = h1;
                Len[j][1] = h2;
            }
                    // x restarts for each series, so every series covers the same x range.
                    x = 0;
        }

         for (int ts = 0; ts < thresholdCount; ts++) {//线区域

                 // Each threshold gets two faces built with the first series' pattern. Face 1
                 // passes units[2] + w/2 where face 0 passes 0, and both pass the full x extent
                 // units[0] * (categoryCount - 1) that the strips cover.
                 areas[ts][0] = new Chart3DStrip(pattern[0], draw, drawArea);
                 areas[ts][0].setLineVertex1(0, thresholdLens[ts], 0, 0,
                                             units[2] - w / 2,
                                             units[0] * (categoryCount - 1));

                 areas[ts][1] = new Chart3DStrip(pattern[0], draw, drawArea);

                 areas[ts][1].setLineVertex1(0, thresholdLens[ts],
                                             units[2] + w / 2, 0,
                                             units[2] - w / 2,
                                             units[0] * (categoryCount - 1));
                 for (int ts1 = 0; ts1 < 2; ts1++) {
                     areas[ts][ts1].setThresholdColor(thresholdColors[ts],
                         this.contourTransparency);
                 }
             }

}
    /**
     * Bit 0 of the shown-face mask set means segments are walked in reverse and the start cap is
     * shown.
     */
    private void updateInnerAscending()
    {
        if ((paper.getShownFace() & 1) == 1)
            innerAscending = false;
        else
           innerAscending = true;
    }

    /**
     * Fills and outlines the outer face of series i along the same outline as outerFaceCover. The
     * fill is skipped when the series has no pattern, and the outline is drawn only when draw is
     * set.
     */
    protected void paintOuterFace(Graphics2D g2D, int i)
    {
       int last = strip[i].length - 1;
       drawAreaSurface.reset();
       if (!outerAscending)
       {
            drawAreaSurface.moveTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
            for(int j = 0; j <= last; j++)
            {
                drawAreaSurface.lineTo(strip[i][j].tVertex[0][0], strip[i][j].tVertex[0][1]);
            }
            drawAreaSurface.lineTo(strip[i][last].tVertex[1][0], strip[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[1][0], bottom[i][last].tVertex[1][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[0][0], bottom[i][0].tVertex[0][1]);
        }
        else
        {
            drawAreaSurface.moveTo(bottom[i][0].tVertex[3][0], bottom[i][0].tVertex[3][1]);
            for(int j = 0; j <= last; j++)
            {
                drawAreaSurface.lineTo(strip[i][j].tVertex[3][0], strip[i][j].tVertex[3][1]);
            }
            drawAreaSurface.lineTo(strip[i][last].tVertex[2][0], strip[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][last].tVertex[2][0], bottom[i][last].tVertex[2][1]);
            drawAreaSurface.lineTo(bottom[i][0].tVertex[3][0], bottom[i][0].tVertex[3][1]);
        }
        if (pattern[i] != null)
        {
            pattern[i].fill(g2D, drawAreaSurface);
        }
        if (draw)
            drawArea.draw(g2D, drawAreaSurface);
    }

}
