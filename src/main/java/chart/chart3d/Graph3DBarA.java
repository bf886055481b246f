/*
 * Builds and draws a 3D bar chart as a grid of ChartCube objects, one per series (row) and
 * category (column). init must run first: it reads the data values, collects up to two threshold
 * lines sorted ascending, and lays out each cube's vertices, including levels where thresholds
 * cross the bar. transform then applies a view matrix to every cube and refreshes three
 * orientation flags from the paper's shown-face bits. paint and search read those flags and the
 * shared faceBits field, and visit the cubes in opposite orders so that a hit test finds the bar
 * drawn last.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DBarA extends Chart3DObject
{
    ChartDataSet chartDataSet;

    Chart3DPaper paper;

    protected int[] grpIdx;

    protected int[][] barIdx;

    ChartPenStyle solidLine;

    protected boolean contour;

    private ChartPenStyle contourPen;

    private ChartCompass compass;

    /**
     * One cube per [series][category]. It stays null until init runs, so paint, search, transform
     * and the shape getters all need init first.
     */
    ChartCube[][] cubes;

    /**
     * True where the value is below zero. A null value counts as zero and is not negative.
     * Negative cells get their face bits mirrored before drawing or hit testing.
     */
    boolean[][] negative;

    /**
     * Working face mask shared by paint, search and mirrorBits. It is overwritten for every cube,
     * so between calls it holds only the last cube's mask.
     */
    int faceBits;

    protected ChartMatrix tempM = new ChartMatrix();

    /**
     * The three orientation flags are set only by updateFlags, which only transform calls, so they
     * stay false until the first transform.
     */
    private boolean reverseSeries;

    private boolean reverseCategories;

    private boolean compassEnabled;

    int[] intTypes;

    protected ChartMatrix matrix;
    protected int col;
    protected int row;
    protected int numofTicks;
    protected ChartFillPattern[] pattern;

    /**
     * Axis units from the paper, as init uses them: index 0 is the category slot width, 1 scales
     * the values, and 2 is the series slot depth.
     */
    float[] unit;

    float values[][];

    /**
     * init replaces this with 0, 1 or 2 depending on which threshold lines are enabled; the
     * initial 2 is never read before that.
     */
    int thresholdCount = 2;

    float thresholds[];

    Color[] thresholdColors;

    /**
     * The constructor overwrites this with the fill transparency percentage divided by 100, so 60
     * gives 0.6. init passes it to each cube together with the threshold colours.
     */
    float transparency = 0.6F;

    /**
     * Collects each cube's outline into a row-by-column array in data order, regardless of the
     * reverse flags.
     */
    public Shape[][] getItemShapes(int index)
    {
        Shape[][] itemShapes = new Shape[row][col];
        for (int r = 0; r < row; r++)
        {
            for (int c = 0; c < col; c++)
            {
                itemShapes[r][c] = getShapeByItem(r, c);
            }
        }
        return itemShapes;
    }

    /**
     * Hit-tests point (x, y) and returns {series, category} of the first cube containing it, or
     * null. The loops run in exactly the reverse of paint's order: paint walks backwards when a
     * flag is false, and search walks forwards. The first cube hit is therefore the one painted
     * last, on top.
     */
    public int[] search(int x, int y)
    {
        int[] index = new int[2];
        for (int r = 0; r < row; r++)
        {
            int i = r;
            if (reverseSeries)
            {
                i = row - r - 1;
            }

            for (int c = 0; c < col; c++)
            {
                int j = c;
                if (reverseCategories)
                {
                    j = col - c - 1;
                }

                // Uses the paper's single shown-face mask for every cube, unlike paint, which asks
                // the compass per cube. It must be reset on each pass because mirrorBits changed
                // it for the previous negative cube.
                faceBits = paper.getShownFace();
                if (negative[i][j])
                {
                    mirrorBits();
                }
                if (cubes[i][j].inBar(i, j, x, y))
                {
                    index[0] = i;
                    index[1] = j;
                    return index;
                }
            }//for
        }
        return null;
    }

    public Shape getShapeByItem(int r, int c)
    {
        return cubes[r][c].buildOutline();
    }

    /**
     * Rows are series and columns are categories. pattern is indexed by series in init and by
     * category or series in paint, so it needs at least as many entries as whichever count is
     * used.
     */
    Graph3DBarA(ChartDataSet data, Chart3DPaper cp3d)
    {
        super(data, cp3d);
        chartDataSet = data;
        intTypes = cp3d.getIntType();
        paper = cp3d;
        col = data.getCategorySize();
        row = data.getSeriesSize();
        pattern = cp3d.getChartPlatform().getFillPatternByArarry(0);
        transparency = cp3d.getProperties().getObject().getFillTransparent() / 100.0F;
    }

    /**
     * Draws every cube, starting from the last series and last category unless the matching
     * reverse flag is set. For each cube the face mask comes from the compass using the cube's
     * transformed vertices, and it is mirrored for negative values.
     */
    public void paint(Graphics2D g2d)
    {
        for (int r = 0; r < row; r++)
        {
            int i = r;
            if (!reverseSeries)
            {
                i = row - r - 1;
            }
            for (int c = 0; c < col; c++)
            {
                int j = c;

                if (!reverseCategories)
                {
                    j = col - c - 1;
                }

                faceBits = compass.shownFace(cubes[i][j].tVertex, 0);

                if (negative[i][j])
                {
                    mirrorBits();
                }
                // When all bars form one group and the axes are not turned, each bar is coloured
                // by category, otherwise by series. This overrides the series pattern set in init.
                if (dataset.getChartDataSetModel().isOneGroupForBar() && !dataset.getChartDataSetModel().isTurnedXZ())
                {
                    cubes[i][j].setPattern(pattern[j]);
                }
                else
                {
                    cubes[i][j].setPattern(pattern[i]);
                }

                // With the compass flag on, non-negative bars use drawInOrder and negative ones
                // use draw2; with it off the two are swapped. The fourth argument is true exactly
                // for non-negative bars.
                if (compassEnabled)//也要考虑-1值的问题
                {
                    if (!negative[i][j])
                    {
                        cubes[i][j].drawInOrder(
                            g2d,//Graphics2D;
                            faceBits,//显示面位置
                            contour,
                            true,
                            contourPen);
                    }
                    else
                    {
                        cubes[i][j].draw2(
                            g2d,//Graphics2D;
                            faceBits,//显示面位置
                            contour,
                            false,
                            contourPen);
                    }
                }
                else
                {
                    if (!negative[i][j])
                    {
                        cubes[i][j].draw2(
                            g2d,//Graphics2D;
                            faceBits,//显示面位置
                            contour,
                            true,
                            contourPen);

                    }//beyond;
                    else
                    {
                        cubes[i][j].drawInOrder(
                            g2d,//Graphics2D;
                            faceBits,//显示面位置
                            contour,
                            false,
                            contourPen);
                    }//beleow;
                }//else;
            }//col;
        }//row;
    }//paint;


    public void setCompass(ChartCompass compass)
    {
        this.compass = compass;
    }

    void locate()
    {
    }

    /**
     * Reads bit 5 of the paper's shown-face mask. For example, a mask of 40 (binary 101000) sets
     * reverseSeries and compassEnabled, and because bit 0 is clear it also sets reverseCategories.
     */
    private void updateReverseSeries()
    {
        if ((paper.getShownFace() >> 5 & 1) == 1)
        {
            reverseSeries = true;
        }
        else
        {
            reverseSeries = false;
        }
    }

    private void updateCompassEnabled()
    {
        if ((paper.getShownFace() >> 3 & 1) == 1)
        {
            compassEnabled = true;
        }
        else
        {
            compassEnabled = false;
        }
    }

    /**
     * Transforms each cube's vertices by the matrix and lets the cube recompute its x unit. It
     * then refreshes the orientation flags so that later paint and search calls see the current
     * view.
     */
    void transform(ChartMatrix mtrix)
    {
        for (int i = 0; i < row; i++)
        {
            for (int j = 0; j < col; j++)
            {
                cubes[i][j].transform(mtrix);
                cubes[i][j].updateXUnit();
            }
        }

        this.updateFlags();
    }

    // 交换每对相对面的位（0<->1, 2<->3, 4<->5）
    private void mirrorBits()
    {
        int[] bits = new int[6];
        int face = 0;
        for (face = 0; face < 6; face++)
        {
            bits[face] = faceBits >> face & 1;
        }
        faceBits = 0;
        int opposite;

        // Builds the result from the top bit down: each step adds the partner's bit, then shifts
        // left, except after bit 0. Example: faceBits 5 (binary 000101) becomes 10 (binary
        // 001010). Input bits above bit 5 are dropped.
        for (int i = 5; i >= 0; i--)
        {
            if (i % 2 == 0)
            {
                opposite = i + 1;
            }
            else
            {
                opposite = i - 1;
            }
            faceBits += bits[opposite];
            if (i == 0)
            {
                continue;
            }
            else
            {
                faceBits <<= 1;
            }
        }
    }

    public Shape getShapeBySeries(int index)
    {
        return null;
    }

    private void updateFlags()
    {
        updateReverseCategories();
        updateReverseSeries();
        updateCompassEnabled();
    }

    /**
     * Must run before paint, search or transform. It reads the compass, the contour settings and
     * the axis units, stores each value and its sign, collects the thresholds, and then builds
     * every cube's vertex list.
     */
    public void init()
    {
        setCompass(paper.getCompass());
        contour = paper.getProperties().getObject().isContour();
        contourPen = properties.getContourPen();
        cubes = new ChartCube[row][col];
        values = new float[row][col];
        negative = new boolean[row][col];
        solidLine = new ChartPenStyle("Solid Line");
        unit = paper.getUnit();
        // Each bar takes the middle half of its slot. With deep = unit[0]/2 and x starting at 3/4
        // unit[0], the bar spans unit[0]/4 to 3/4 unit[0]; likewise y = 3/4 unit[2] with width
        // unit[2]/2 spans unit[2]/4 to 3/4 unit[2]. For example, unit[0] = 40 gives x from 10 to
        // 30.
        float deep = unit[0] / 2;
        float barspace = unit[0] * 5 / 4;
        float width = unit[2] / 2;

        float deepindent = 0;
        float widthindent = 0;
        float Oy = paper.getOriginY();

        float x = unit[0] * 3 / 4;
        float y = unit[2] - width / 2;
        float z = 0;
        for (int r = 0; r < row; r++)
        {
            for (int c = 0; c < col; c++)
            {
                Number value = ((Chart1DDataSet) dataset).getValue(r, c);
                if (value == null)
                {
                    values[r][c] = 0;
                    negative[r][c] = false;
                }
                else
                {
                    values[r][c] = value.floatValue();
                    if (values[r][c] < 0)
                    {
                        negative[r][c] = true; // -ve
                    }
                    else
                    {
                        negative[r][c] = false; // +ve
                    }
                }
            }
        }

        // 确定阈值线条数，并将值存进thresholds数组中，颜色存进thresholdColors
        if (paper.getProperties().getObject().isShowThresholdLine() && paper.getProperties().getObject().isShowThresholdLine2())
        {
            thresholdCount = 2;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholds[0] = paper.getProperties().getObject().getThresholdValue();
            thresholds[1] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
        }
        else if (paper.getProperties().getObject().isShowThresholdLine())
        {

            thresholdCount = 1;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholds[0] = paper.getProperties().getObject().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
        }
        else if (paper.getProperties().getObject().isShowThresholdLine2())
        {

            thresholdCount = 1;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholds[0] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
        }
        else
        {
            thresholdCount = 0;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
        }

        // 对阈值进行排序
        for (int a = 0; a < thresholdCount; a++)
        {
            float s = 0;
            Color sc = null;
            for (int b = a; b < thresholdCount; b++)
            {
                if (thresholds[a] > thresholds[b])
                {
                    s = thresholds[b];
                    thresholds[b] = thresholds[a];
                    thresholds[a] = s;
                    sc = thresholdColors[b];
                    thresholdColors[b] = thresholdColors[a];
                    thresholdColors[a] = sc;
                }
            }
        }

        float[] coordOfThresholds = new float[thresholdCount];
        // Converts each threshold to a paper coordinate. Any nonzero result below 2, negative ones
        // included, is raised by 3, so 1.5 becomes 4.5.
        for (int i = 0; i < thresholdCount; i++)
        {
            coordOfThresholds[i] = paper.availableLength(thresholds[i] * unit[1]);
            if (coordOfThresholds[i] < 2 && coordOfThresholds[i] != 0)
            {
                coordOfThresholds[i] += 3;
            }
        }

        for (int r = 0; r < row; r++)
        {
            // x and zero restart for each series, while y and z advance by unit[2] after it.
            // Categories therefore lie along the first axis and series along the third.
            x = unit[0] * 3 / 4;
            float zero = 0;
            for (int c = 0; c < col; c++)
            {
                cubes[r][c] = new ChartCube();
                cubes[r][c].mode = thresholdCount;
                cubes[r][c].setPattern(pattern[r]);
                // y1 is the top of the bar and zero1 is its base. The branches below choose the
                // bar's direction by comparing these two, not by the negative flag.
                float y1 = paper.availableLength(values[r][c] * unit[1]);
                float zero1 = paper.availableOriginY(Oy);
                int[] number = new int[3];
                number[0] = thresholdCount; // number[1]、number[2]表示阈值条或空白条的数量
                number[1] = 0;
                number[2] = 0;

                // 柱形条底面
                cubes[r][c].addVertex(x - deep, zero1, y - width);
                cubes[r][c].addVertex(x, zero1, y - width);
                cubes[r][c].addVertex(x, zero1, y);
                cubes[r][c].addVertex(x - deep, zero1, y);

                // For an upward bar, each threshold strictly between base and top adds a level of
                // four vertices. Thresholds are visited ascending, so these levels run from base
                // to top. Thresholds at or below the base are counted in number[2], and those at
                // or above the top are skipped. For example, coordinates 5 and 20 with base 10 and
                // top 60 give number = {2, 1, 1}.
                if (zero1 <= y1)
                {
                    for (int i = 0; i < thresholdCount; i++)
                    {
                        // 阈值条的生成
                        if (coordOfThresholds[i] < y1 && coordOfThresholds[i] > zero1)
                        {
                            cubes[r][c].addVertex(x - deep, coordOfThresholds[i], y - width);
                            cubes[r][c].addVertex(x, coordOfThresholds[i], y - width);
                            cubes[r][c].addVertex(x, coordOfThresholds[i], y);
                            cubes[r][c].addVertex(x - deep, coordOfThresholds[i], y);
                            number[1] = number[1] + 1;
                        }
                        else if (coordOfThresholds[i] <= zero1)
                        {
                            number[2] = number[2] + 1;
                        }
                    }
                }
                else
                {
                    // A downward bar visits the thresholds in descending order, so its crossing
                    // levels again run from the base toward the top. Thresholds at or above the
                    // base are counted in number[2].
                    for (int i = thresholdCount - 1; i >= 0; i--)
                    {
                        if (coordOfThresholds[i] > y1 && coordOfThresholds[i] < zero1)
                        {
                            // 阈值条的生成
                            cubes[r][c].addVertex(x - deep, coordOfThresholds[i], y - width);
                            cubes[r][c].addVertex(x, coordOfThresholds[i], y - width);
                            cubes[r][c].addVertex(x, coordOfThresholds[i], y);
                            cubes[r][c].addVertex(x - deep, coordOfThresholds[i], y);

                            number[1] = number[1] + 1;
                        }
                        else if (coordOfThresholds[i] >= zero1)
                        {
                            // 空白条的计数
                            number[2] = number[2] + 1;
                        }
                    }
                }

                // 柱形条顶面
                cubes[r][c].addVertex(x - deep, y1, y - width);
                cubes[r][c].addVertex(x, y1, y - width);
                cubes[r][c].addVertex(x, y1, y);
                cubes[r][c].addVertex(x - deep, y1, y);

                // After the top face, every threshold adds a plane covering the whole slot cell,
                // from zero to zero + unit[0] and from z to z + unit[2], in the same order as the
                // crossing levels. The vertex list is thus base, crossings, top, planes: the
                // example above gives 4 + 4 + 4 + 8 = 20 vertices.
                if (zero1 <= y1)
                {
                    for (int j = 0; j < thresholdCount; j++)
                    {

                        // 阈值所在的水平面
                        cubes[r][c].addVertex(zero, coordOfThresholds[j], z);
                        cubes[r][c].addVertex(zero + unit[0], coordOfThresholds[j], z);
                        cubes[r][c].addVertex(zero + unit[0], coordOfThresholds[j], z + unit[2]);
                        cubes[r][c].addVertex(zero, coordOfThresholds[j], z + unit[2]);
                    }
                }
                else
                {
                    for (int j = thresholdCount - 1; j >= 0; j--)
                    {
                        // 阈值所在的水平面
                        cubes[r][c].addVertex(zero, coordOfThresholds[j], z);
                        cubes[r][c].addVertex(zero + unit[0], coordOfThresholds[j], z);
                        cubes[r][c].addVertex(zero + unit[0], coordOfThresholds[j], z + unit[2]);
                        cubes[r][c].addVertex(zero, coordOfThresholds[j], z + unit[2]);
                    }
                }
                cubes[r][c].setNumber(number);
                cubes[r][c].setThresholdColor(thresholdColors, transparency);
                // Marks cells whose value is null; their geometry is built as for a zero value.
                if (((Chart1DDataSet) dataset).getValue(r, c) == null)
                {

                    cubes[r][c].isNullValueBar(true);
                }
                x += unit[0];
                zero += unit[0];
            }
            y += unit[2];
            z += unit[2];
        }
    }//init();

    /**
     * Inverted relative to the other two flags: bit 0 set means categories are not reversed.
     */
    private void updateReverseCategories()
    {
        if ((paper.getShownFace() & 1) == 1)
        {
            reverseCategories = false;
        }
        else
        {
            reverseCategories = true;
        }
    }

    public Shape getHTMLShape()
    {
        return null;
    }


}//class;
