/*
 * Draws the static hint labels of a 2D chart, one for each data cell in a range of rows. The
 * constructor stores the drawing context, the data set, the flat table of point positions and,
 * optionally, the bar heights. paint() reads the chart type to set the orientation flags, then
 * calls paintHintAt for each row in [startRow, endRow) and each category. paintHintAt picks the
 * text, chooses an anchor code and calls textPositions, which turns the data point into the text's
 * drawing origin. textPositions writes that origin back into the shared point array, and
 * paintHintAt then draws the text there.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartText;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/*
 * 静态hint的绘图类
 */

public class Graph2DStaticHint {


//文本对象
    private ChartText hintText;

    /**
     * Context that every hint is drawn on; set only by the constructors.
     */
    private Graphics2D graphics;

//存放每一个hint点的坐标
    private float[][] positions;

    /**
     * Taken from recordBottom or the layer's X axis unit, depending on the constructor; for
     * primitive type 5, paint() replaces it with the Y1 axis label width, or 60 when that width is
     * not positive.
     */
    private float labelWidth;

//存放每一个hint点对应的高度[row][col];
    private float[][] heights;

    /**
     * Scratch pair of pixel coordinates shared by paintHintAt and textPositions: it first holds
     * the data point, then the text origin that drawText uses, so it must not be reused between
     * those calls.
     */
    private float[] point = new float[2];

    /**
     * Pixel gap between the data point and the hint text on the value axis, used by the inverted
     * and default layouts.
     */
    private int hintOffset = 4;
//hint点偏离data点的位置数。

    private int categoryCount;
//column数

    private String text;
//当前cell的hint值
    private boolean horizontal = false;

    /**
     * Set when the primitive chart type is 0, just as horizontal is set for type 1; these flags
     * choose the layout in paintHintAt.
     */
    private boolean vertical = false;

    /**
     * True when the chart sub type equals 512; the hint then goes on the side of the point that
     * matches the value's sign, not at the middle of the bar.
     */
    private boolean inverted = false;

    /**
     * Set for primitive type 5, whose hints are centred on their point.
     */
    private boolean special = false;

    private float[] extent = new float[2];

//渲染范围
    private float[] bounds = new float[4];

    /**
     * First row painted, inclusive; endRow is exclusive.
     */
    private int startRow;

    private int endRow;

//hint数据点所属的数据集
    private ChartDataSet dataSet;

    private Chart2DLayer layer;

    private Chart2DPaper paper;

    /**
     * Copied from the paper in paint(); paintHintAt and formatHintText read category names, series
     * names and the hint format from it, so paint() must run before them.
     */
    private ChartDataSetModel model;

    private java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();

    private Rectangle[][] cells;

    /**
     * 在oneCell中做图
     * @param row int
     * @param column int
     */
    private void paintHintAt(int row, int column) {

        // Stays 0 for hint types 1 and 2, so only type 0 can reach the reformatting branch.
        double value = 0.0;
        // positions is a flat row-major table: with categoryCount 4, row 2 column 1 reads entry
        // 2*4+1 = 9.
        point[0] = positions[row * categoryCount + column][0];
        point[1] = positions[row * categoryCount + column][1];
        // 0 shows the cell's value, 1 the category name and 2 the series name.
        int staticHintType = paper.getProperties().getStaticHintType();

        switch (staticHintType) {
        case 0:
            // Type 0 needs a Chart1DDataSet; a null raw value or a null formatted value leaves
            // text null, so the cell is skipped.
            if (((Chart1DDataSet)dataSet).getHintValue(row, column) != null) {
                value = ( (Chart1DDataSet) dataSet).getHintValue(row, column).doubleValue();
                if (((Chart1DDataSet)dataSet).getFormatedHintValue(row, column) != null) {
                    text = ((Chart1DDataSet)dataSet).getFormatedHintValue(row, column).
                        toString();
                }
                else {
                    text = null;
                }
            }
            else {
                text = null;
            }
            break;
        case 1:
            text = model.getFilteredCategoryName(column);
            break;
        case 2:
            text = model.getFilteredSeriesName(row);
            break;
        default:
            break;
        }

        if (text == null) {
            return;
        }

        // A new text object is built for each cell, using the paper's hint text style.
        hintText = new ChartText(text, paper.properties.getHintTextStyle());

        if (staticHintType == 0) {
            // Values above 10000 are formatted again with the model's hint format, which replaces
            // the data set's formatted text; 12345.6 is reformatted, but 10000 itself is not.
            if (value > 10000) {
                formatHintText(value);
            }

            if (hintText == null) {
                return;
            }
        }

        // Vertical layout: with inverted on, positive values get anchor 1 just above the point and
        // others get anchor 2 just below it (screen y grows downward); otherwise the text is
        // centred half the cell's height below the point.
        if (vertical) {
            if (inverted) {
                if (isPositive(row, column)) {
                    textPositions(point[0], point[1] - hintOffset, hintText,
                                  1);
                }
                else {
                    textPositions(point[0], point[1] + hintOffset, hintText,
                                  2);
                }
            }
            else {
                // heights is only supplied by the constructor that takes it.
                point[1] += heights[row][column] / 2;
                textPositions(point[0], point[1], hintText,
                              0);
            }
        }
        else if (horizontal) {
            // Horizontal layout mirrors this along x: positive values get anchor 4 to the right,
            // others get anchor 3 to the left, and the non-inverted case centres half the height
            // to the left.
            if (inverted) {
                if (isPositive(row, column)) {
                    textPositions(point[0] + hintOffset, point[1], hintText,
                                  4);
                }
                else {
                    textPositions(point[0] - hintOffset, point[1], hintText,
                                  3);
                }
            }
            else {
                point[0] -= heights[row][column] / 2;
                textPositions(point[0], point[1], hintText,
                              0);
            }
        }
        else if (special) {
            textPositions(point[0], point[1], hintText,
                          0);
        }
        else {
            // All other chart types put the text above the point for positive values and below it
            // otherwise.
            if (isPositive(row, column)) {
                textPositions(point[0], point[1] - hintOffset, hintText,
                              1);


            }
            else {
                textPositions(point[0], point[1] + hintOffset, hintText,
                              2);
            }
        }

        // point now holds the origin that textPositions computed, not the data point.
        hintText.drawText(graphics, point[0], point[1]);
    }

    /**
     * Used when the caller knows the bar heights; recordBottom is stored as labelWidth.
     */
    public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet,
                           Chart2DPaper paper, Chart2DLayer layer,
                           float[][] hintLocations, float recordBottom,
                           float[][] heights, int startRow, int endRow) {

        this.graphics = graphics;
        this.dataSet = dataSet;
        this.paper = paper;
        this.layer = layer;
        positions = hintLocations;
        this.labelWidth = recordBottom;
        this.heights = heights;
        this.startRow = startRow;
        this.endRow = endRow;
    }


    //生成器
    public Graph2DStaticHint(Graphics2D graphics, ChartDataSet dataSet,
                           Chart2DPaper paper, Chart2DLayer layer,
                           float[][] hintLocations, int startRow, int endRow) {

      // Leaves heights null, and sets labelWidth from the layer's X axis unit.
      this.graphics = graphics;
      this.dataSet = dataSet;
      this.paper = paper;
      this.layer = layer;
      positions = hintLocations;
      labelWidth = layer.getXAxisUnit();
      this.startRow = startRow;
      this.endRow = endRow;
  }


//统一的hint计算与渲染方法
    public void paint() {

        // Must come before the loop, because paintHintAt and formatHintText read the model.
        model = paper.dataSetModel;

        ChartDataSet dataSet = this.dataSet;
        Chart2DLayer layer = this.layer;

        // Must be set before the loop: it is the stride of the flat positions index.
        categoryCount = this.dataSet.getCategorySize();


//初始化元胞格数据;
        cells = new Rectangle[this.dataSet.getSeriesSize()][categoryCount];
        // Type 5 uses unbounded limits and the label width; the other types use limits taken from
        // the wall corners.
        int primType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
        if (primType == 5) {
            special = true;
            bounds[0] = 0;
            bounds[1] = Integer.MAX_VALUE;
            bounds[2] = 0;
            bounds[3] = Integer.MAX_VALUE;

            labelWidth = paper.getProperties().getAxisY1().getLabelWidth();
            labelWidth = labelWidth > 0 ? labelWidth : 60;
        }
        else {
            if (primType == 1) {
                horizontal = true;
            }
            if ( primType == 0) {
                vertical = true;
            }
            // Recomputed on every paint, unlike the orientation flags, which are only ever set to
            // true.
            inverted = ChartTypeInfo.getSubType(this.dataSet.getChartDataSetInfo().
                                                getChartType()) ==
                512;
            float[][] renderBounds = layer.getWallCoordinate();
            // Horizontal charts take the X range from corners 0 and 2 and the Y range from corners
            // 1 and 0; the other types use corners 0 and 1 for X and corners 2 and 0 for Y.
            if (horizontal) {
                bounds[0] = renderBounds[0][0];
                bounds[1] = renderBounds[2][0];
                bounds[2] = renderBounds[1][1];
                bounds[3] = renderBounds[0][1];
            }
            else {
                bounds[0] = renderBounds[0][0];
                bounds[1] = renderBounds[1][0];
                bounds[2] = renderBounds[2][1];
                bounds[3] = renderBounds[0][1];
            }

        }

//对于相应数据行中的相应列生成hint值
        for (int i = startRow; i < endRow; i++) {
            for (int j = 0; j < categoryCount; j++) {
//生成hint-tips图形
                paintHintAt(i, j);
            }
        }

    }

    /**
     * A missing hint value counts as positive, so its text goes above the point or to the right;
     * 0, negative values and NaN are not positive because the test is "> 0.0".
     */
    private boolean isPositive(int row, int column) {
        if (((Chart1DDataSet)dataSet).getHintValue(row, column) != null) {
            if (!(((Chart1DDataSet)dataSet).getHintValue(row, column).doubleValue() > 0.0))
                return false;
            else
                return true;
        }
        else
            return true;
    }

/**
 * 在单元格上生成一个格式化的字符串
 * 
 *
 * @param value double
 */
    private void formatHintText(double value) {
        // Adds one entry to a fresh filter's list: the pair of Integer 1 and the model's hint
        // format. It then initialises the filter with log scale off and replaces the hint text
        // with the filtered value.
        ChartDataFilter filter = new ChartDataFilter();

        Vector filters = (Vector) filter.getFilters();
        Object[] one = new Object[2];
        one[0] = new Integer(1);
        one[1] =  model.getHintFormat();
        filters.add(one);
        filter.setFilters(filters);
        filter.init();
        filter.setLogScale(false);
        hintText.setText(filter.filter(new Double(value)));
    }

/**
 * 取得文本的象素尺寸;
 *
 * @param text ChartText 将要操作的文本
 * @return float[]
 */
    private float[] textSize(ChartText text) {

        // The clone is measured instead, so that setting its rotation to zero leaves the drawn
        // text's angle unchanged; the result is the width and height along the text's own axes.
        ChartText nontTilted = (ChartText) text.clone();

        float[] textSize = new float[2];

        nontTilted.getTextStyle().setRotation(0.0);

        // The cast assumes that getNotSpecialBounds returns a Rectangle2D.Float.
        Rectangle2D.Float bounds = (Rectangle2D.Float) nontTilted.getNotSpecialBounds();

        textSize[0] = bounds.width;
        textSize[1] = bounds.height;

        return textSize;
    }

    /*
     * 根据文字的旋转角度来决定绘制位置
     */
/**
 * 生成文本的象素图形位置，即左下角坐标;
 * 
 *
       * @param x float 文本基准点的X坐标 (hint中为数据点的象素X坐标)
       * @param y float 文本基准点的Y坐标(hint中为数据点的象素Y坐标)
       * @param text ChartText 实际的文本类
       * @param anchor int 锚点代码(0-4)
       * @return float[][] 第一行为文本左下角坐标
 */
    private float[][] textPositions(float x, float y, ChartText text,
                                    int anchor) {

        // Rotation is in radians. Exact multiples of pi take the first branch and other exact
        // multiples of pi/2 take the second. Any other angle uses the general sine and cosine
        // formulas.
        double rad = text.getTextStyle().getRotation();

        double Chart = Math.PI;
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);
        boolean HV = false; // horizontal or vertical,hint的四种情况。
        boolean angle45 = false; //90度
        // The float remainder tests are exact, so an angle that is only close to a multiple of pi
        // falls through to the general formulas.
        HV = rad % Chart == 0;
        if (!HV) {
            angle45 = rad % (Chart / 2) == 0;
        }

//文本的宽和高。
        float[] size = textSize(text);
        float textWidth = size[0];
        float textHeight = size[1];

        float[][] textLocations = new float[4][2];

        // With rotation 0 and text 40 wide by 10 high at (100, 50), the anchors give the origins 0
        // (80, 55) centred, 1 (80, 50) above, 2 (80, 60) below, 3 (60, 55) left and 4 (100, 55)
        // right. cos < 0 means a rotation of pi, so every offset is mirrored.
        if (HV) {
            if (cos < 0) {
                switch (anchor) {
                case 0:
                    textLocations[0][0] = x + textWidth / 2;
                    textLocations[0][1] = y - textHeight / 2;
                    break;
                case 1:
                    textLocations[0][0] = x + textWidth / 2;
                    textLocations[0][1] = y - textHeight;
                    break;
                case 2:
                    textLocations[0][0] = x + textWidth / 2;
                    textLocations[0][1] = y;
                    break;
                case 3:
                    textLocations[0][0] = x;
                    textLocations[0][1] = y - textHeight;
                    break;
                case 4:
                    textLocations[0][0] = x + textWidth;
                    textLocations[0][1] = y - textHeight / 2;
                    break;
                default:
                    break;
                }
            }
            else {
                switch (anchor) {
                case 0:
                    textLocations[0][0] = x - textWidth / 2;
                    textLocations[0][1] = y + textHeight / 2;
                    break;
                case 1:
                    textLocations[0][0] = x - textWidth / 2;
                    textLocations[0][1] = y;
                    break;
                case 2:
                    textLocations[0][0] = x - textWidth / 2;
                    textLocations[0][1] = y + textHeight;
                    break;
                case 3:
                    textLocations[0][0] = x - textWidth;
                    textLocations[0][1] = y + textHeight / 2;
                    break;
                case 4:
                    textLocations[0][0] = x;
                    textLocations[0][1] = y + textHeight / 2;
                    break;
                default:
                    break;
                }
            }

        }

        else if (angle45) {
            // At plus or minus pi/2 the text width runs along y and the height runs along x, so
            // the two sizes trade places in the offsets.
            if (sin > 0) {
                switch (anchor) {
                case 0:
                    textLocations[0][0] = x - textHeight / 2;
                    textLocations[0][1] = y - textWidth / 2;
                    break;
                case 1:
                    textLocations[0][0] = x - textHeight / 2;
                    textLocations[0][1] = y - textWidth;
                    break;
                case 2:
                    textLocations[0][0] = x - textHeight / 2;
                    textLocations[0][1] = y;
                    break;
                case 3:
                    textLocations[0][0] = x - textHeight;
                    textLocations[0][1] = y - textWidth / 2;
                    break;
                case 4:
                    textLocations[0][0] = x;
                    textLocations[0][1] = y - textWidth / 2;
                    break;
                default:
                    break;
                }
            }
            else {
                switch (anchor) {
                case 0:
                    textLocations[0][0] = x + textHeight / 2;
                    textLocations[0][1] = y + textWidth / 2;
                    break;
                case 1:
                    textLocations[0][0] = x + textHeight / 2;
                    textLocations[0][1] = y;
                    break;
                case 2:
                    textLocations[0][0] = x + textHeight / 2;
                    textLocations[0][1] = y + textWidth;
                    break;
                case 3:
                    textLocations[0][0] = x;
                    textLocations[0][1] = y + textWidth / 2;
                    break;
                case 4:
                    textLocations[0][0] = x + textHeight;
                    textLocations[0][1] = y + textWidth / 2;
                    break;
                default:
                    break;
                }
            }
        }
        else if (anchor == 0) {
            textLocations[0][0] = (float) (x -
                                           (textWidth * cos / 2.0D +
                                            textHeight * sin / 2.0D));
            textLocations[0][1] = (float) (y -
                                           (textWidth * sin / 2.0D -
                                            textHeight * cos / 2.0D));
        }
        else if (sin > 0 && cos > 0) {
            switch (anchor) {
            case 1:
            case 3:
                textLocations[0][0] = (float) (x - (textWidth * cos +
                    textHeight * sin / 2.0D));
                textLocations[0][1] = (float) (y -
                                              (textWidth * sin -
                                               textHeight * cos / 2.0D));
                break;
            case 2:
            case 4:
                textLocations[0][0] = (float) (x - textHeight * sin / 2.0D);
                textLocations[0][1] = (float) (y +
                                              textHeight * cos / 2.0D);
                break;
            default:
                break;
            }
        }
        else if (sin > 0 && cos < 0) {
            switch (anchor) {
            case 1:
            case 4:
                textLocations[0][0] = (float) (x - (textWidth * cos +
                    textHeight * sin / 2.0D));
                textLocations[0][1] = (float) (y -
                                              (textWidth * sin -
                                               textHeight * cos / 2.0D));
                break;
            case 2:
            case 3:
                textLocations[0][0] = (float) (x - textHeight * sin / 2.0D);
                textLocations[0][1] = (float) (y +
                                              textHeight * cos / 2.0D);
                break;
            default:
                break;
            }
        }
        else if (sin < 0 && cos < 0) {
            switch (anchor) {
            case 1:
            case 3:
                textLocations[0][0] = (float) (x - textHeight * sin / 2.0D);
                textLocations[0][1] = (float) (y +
                                              textHeight * cos / 2.0D);
                break;
            case 2:
            case 4:
                textLocations[0][0] = (float) (x - (textWidth * cos +
                    textHeight * sin / 2.0D));
                textLocations[0][1] = (float) (y -
                                              (textWidth * sin -
                                               textHeight * cos / 2.0D));
                break;
            default:
                break;
            }
        }
        else if (sin < 0 && cos > 0) {
            switch (anchor) {
            case 1:
            case 4:
                textLocations[0][0] = (float) (x - textHeight * sin / 2.0D);
                textLocations[0][1] = (float) (y +
                                              textHeight * cos / 2.0D);
                break;
            case 2:
            case 3:
                textLocations[0][0] = (float) (x - (textWidth * cos +
                    textHeight * sin / 2.0D));
                textLocations[0][1] = (float) (y -
                                              (textWidth * sin -
                                               textHeight * cos / 2.0D));
                break;
            default:
                break;
            }
        }
        // Only row 0 of the result is filled; copying it into point is what paintHintAt relies on
        // before it draws. An anchor code that no branch handles leaves the origin at (0, 0).
        point[0] = textLocations[0][0];
        point[1] = textLocations[0][1];
        return textLocations;
    }


}
