/*
 * Draws a stock chart for each series: a line, plus small lines or up/down bars depending on
 * stockType, and an optional interactive hint. init() reads the series and category counts and the
 * axis units, places each category on the x axis and works out the plot's logical bounds. locate()
 * then turns those bounds and positions into screen coordinates and, except for stock type 1,
 * resets each series and item path. paint() draws each series and, when the chart is interactive,
 * draws a hint line. That hint lists the high and low values, plus close or open and close, at the
 * pointer position last stored by search(). Stock type 0 reads a 2D data set, type 1 a 3D one and
 * type 2 a 4D one.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DStock extends Chart2DObject {

  /**
   * Series count from init(); the outer loop bound in paint and drawHintLine.
   */
  protected int row;
  /**
   * Category count from init().
   */
  protected int col;
  /**
   * 0 draws the line only, 1 adds small lines and 2 adds up/down bars; it also decides which data
   * set type drawHintLine casts to.
   */
  protected int stockType;

  protected ChartPenStyle stockLinePen;
  protected ChartColorPattern stockLineColor;
  /**
   * Sized to two points for each series and category pair.
   */
  protected float[][] stockLine;
  protected float[][] tStockLine;

  protected java.awt.geom.GeneralPath stockBarPath;
  protected float[][] stockBar;
  protected float[][] tStockBar;
  protected ChartPenStyle stockBarPen;
  protected ChartFillPattern stockUpBarPattern;
  protected ChartFillPattern stockDownBarPattern;
  protected boolean isContour;

  protected float[][] smallLine;
  protected float[][] tSmallLine;
  protected ChartPenStyle smallLinePen;
  protected java.awt.geom.GeneralPath smallLinePath;

  protected float unitX;
  protected float unitY;
  protected float startX;
  protected float startY;
  protected static final float gap = 5;

  protected java.awt.Shape[] stockLineShapes;

  protected java.awt.Shape[][] stockOItemShapes;
  protected java.awt.Shape[][] stockCItemShapes;

  protected java.awt.Shape[] smallLineShapes;
  protected java.awt.Shape[][] stockHItemShapes;
  protected java.awt.Shape[][] stockLItemShapes;

  protected java.awt.Shape[] downShapes;
  protected java.awt.Shape[] upShapes;

  /**
   * These hold the pointer's pixel x and y from search(), not a row and a column; paint passes
   * them to drawHintLine.
   */
  private int hintRow;
  private int hintColumn;

  /**
   * Two corners of the plot in logical units; locate() writes their screen form into screenBounds.
   */
  private float logicalBounds[][];
  private float screenBounds[][];
  private Number openValue;
  private Number highValue;
  private Number lowValue;
  private Number closeValue;
  private ChartText hintText;
  /**
   * Logical x of each category's centre line; transformedX holds the screen form that drawHintLine
   * uses to find the category under the pointer.
   */
  private float[][] xPositions;
  private float[][] transformedX;

  /**
   * These buffers are reused for every cell and emptied with setLength(0) before each cell.
   */
  private StringBuffer openText = new StringBuffer();
  private StringBuffer highText = new StringBuffer();
  private StringBuffer lowText = new StringBuffer();
  private StringBuffer closeText = new StringBuffer();

  public java.awt.Shape[][] getItemShapes() {
    return null;
  }

  public java.awt.Shape getStockLineShapes(int index) {
    return stockLineShapes[index];
  }

  /**
   * Only records the pointer position for the next interactive paint.
   */
  public int[] search(int x, int y) {
    hintRow = x;
    hintColumn = y;
    return null;
  }

  /**
   * The pen's colour is set before each draw.
   */
  public void drawLine(Graphics2D shell, int seriesIndex) {
    stockLinePen.setPenColor(stockLineColor);
    stockLinePen.draw(shell, stockLineShapes[seriesIndex]);
  }

  public java.awt.Shape getShapeByItem(int seriesIndex, int itemIndex) {
    return null;
  }

  Graph2DStock(ChartDataSet dataSet, Chart2DPaper style, Chart2DLayer layer) {
    super(dataSet, style, layer);
  }

  /**
   * Each series is drawn in index order; a stockType other than 0, 1 or 2 draws nothing for it.
   */
  public void paint(Graphics2D shell) {
    for (int i = 0; i < row; i++) {
      switch (stockType) {
        case 0:
          drawLine(shell, i);
          break;
        case 1:
          drawLine(shell, i);
          drawSmallLine(shell, i);
          break;
        case 2:
          drawLine(shell, i);
          drawBar(shell, i);
          break;
        default:
      }

    }
    // The hint uses the pointer position from the last search() call.
    if (paper.getProperties().isInteractive()) {
      drawHintLine(shell, hintRow, hintColumn);
    }

  }

  public void drawSmallLine(Graphics2D shell, int seriesIndex) {
    smallLinePen.draw(shell, smallLineShapes[seriesIndex]);
  }

  /**
   * Needs the arrays from init(); type 1 only transforms coordinates, while the other types also
   * clear each series path and each open and close item path.
   */
  void locate() {
    layer.transformPoints(logicalBounds, screenBounds);
    layer.transformPoints(xPositions, transformedX);
    if (stockType == 1) {} else {
      for (int i = 0; i < row; i++) {
        ( (GeneralPath) stockLineShapes[i]).reset();

        for (int j = 0; j < col; j++) {
          ( (GeneralPath) stockOItemShapes[i][j]).reset();
          ( (GeneralPath) stockCItemShapes[i][j]).reset();
        }
      }
      return;
    }
  }

  /**
   * Up bars are filled before down bars, and both are outlined only when contour is on.
   */
  public void drawBar(Graphics2D shell, int seriesIndex) {
    stockUpBarPattern.fill(shell, upShapes[seriesIndex]);
    stockDownBarPattern.fill(shell, downShapes[seriesIndex]);
    if (isContour) {
      stockBarPen.draw(shell, upShapes[seriesIndex]);
      stockBarPen.draw(shell, downShapes[seriesIndex]);
    }
  }

  public java.awt.Shape getShapeBySeries(int seriesIndex) {
    return null;
  }

  public java.awt.Shape getStockOItemShapes(int seriesIndex, int itemIndex) {
    return stockOItemShapes[seriesIndex][itemIndex];
  }

  public void init() {
    row = dataset.getSeriesSize();
    col = dataset.getCategorySize();
    unitX = layer.getXAxisUnit();
    unitY = layer.getYAxisUnit();
    stockLine = new float[2 * row * col][2];
    tStockLine = new float[2 * row * col][2];
    isContour = objectProperties.isContour();
    stockLinePen = objectProperties.getStockLinePen();
    logicalBounds = new float[2][2];
    screenBounds = new float[2][2];
    xPositions = new float[col][2];
    transformedX = new float[col][2];
    // Type 1 puts points on unit boundaries, while the other types centre them in each unit: with
    // unitX 20, category 2 is at 50, or 40 for type 1.
    float offset = 0.5f;
    if (stockType == 1) {
      offset = 0;
    }
    for (int i = 0; i < col; i++) {
      xPositions[i][0] = unitX * (i + offset);
    }

    // x runs from a tenth of a unit to nine tenths into the last unit; with 5 categories and unitX
    // 20 that is 2 to 98. y spans the numeric Y axis range scaled by unitY, which requires a
    // ChartNumericAxis.
    logicalBounds[0][0] = unitX / 10;
    logicalBounds[0][1] = (float) ( ( (ChartNumericAxis) layer.getAxisY()).getMin() *
                                   unitY);
    logicalBounds[1][0] = (col - 1) * unitX + unitX * 9 / 10;
    logicalBounds[1][1] = (float) ( ( (ChartNumericAxis) layer.getAxisY()).getMax() *
                                   unitY);

    hintText = new ChartText("", new ChartTextStyle());
    hintText.setTextStyle(paper.getProperties().getHintTextStyle());
  }

  /**
   * A black vertical line is drawn at the pointer when it lies strictly inside the screen bounds.
   * screenBounds[1][1] is the top edge, since screen y grows downward.
   */
  public void drawHintLine(Graphics2D shell, int x, int y) {
    shell.setColor(Color.black);
    if (x > screenBounds[0][0] && x < screenBounds[1][0] && y > screenBounds[1][1] &&
        y < screenBounds[0][1]) {
      shell.drawLine(x, (int) screenBounds[0][1], x, (int) screenBounds[1][1]);
    }

    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        openText.setLength(0);
        highText.setLength(0);
        lowText.setLength(0);
        closeText.setLength(0);
        // Types 0 and 1 leave openValue unread, and type 0 also leaves closeValue unread.
        switch (stockType) {
          case 0:
            highValue = ( (Chart2DDataSet) dataset).getX(i, j);
            lowValue = ( (Chart2DDataSet) dataset).getY(i, j);
            break;
          case 1:
            highValue = ( (Chart3DDataSet) dataset).getX(i, j);
            lowValue = ( (Chart3DDataSet) dataset).getY(i, j);
            closeValue = ( (Chart3DDataSet) dataset).getZ(i, j);
            break;
          case 2:
            openValue = ( (Chart4DDataSet) dataset).getV1(i, j);
            highValue = ( (Chart4DDataSet) dataset).getV2(i, j);
            lowValue = ( (Chart4DDataSet) dataset).getV3(i, j);
            closeValue = ( (Chart4DDataSet) dataset).getV4(i, j);

            break;
        }
        // Close text is built only for types 1 and 2, and open text only for type 2; a null value
        // is shown as a blank placeholder.
        if (stockType != 0) {
          if (closeValue == null) {
            closeText.append(" Close:").append(" ");
          } else {
            closeText.append(" Close:").append(dataset.getFormatedHintValue(
                closeValue));
          }
          if (stockType == 2) {
            if (openValue == null) {
              openText.append(" Open: ").append("");
            } else {
              openText.append(" Open: ").append(dataset.getFormatedHintValue(
                  openValue));
            }
          }
        }
        if (highValue == null) {
          highText.append(" High:  ").append(" ");
        } else {
          highText.append(" High:  ").append(dataset.getFormatedHintValue(
              highValue));
        }
        if (lowValue == null) {
          lowText.append(" Low:  ").append(" ");
        } else {
          lowText.append(" Low:  ").append(dataset.getFormatedHintValue(
              lowValue));
        }
        // A cell matches when the pointer is within 1 pixel of the category's screen x and inside
        // the plot's vertical range. The labels are stacked upward at 20-pixel steps: for type 2,
        // close is at y-10, low at y-30, high at y-50 and open at y-70.
        if (x < transformedX[j][0] + 1 && x > transformedX[j][0] - 1 &&
            y > screenBounds[1][1] && y < screenBounds[0][1]) {

          switch (stockType) {
            case 0:
              hintText.setText(lowText.toString());
              hintText.drawText(shell, x, y - 10);
              hintText.setText(highText.toString());
              hintText.drawText(shell, x, y - 30);
              break;
            case 1:
              hintText.setText(closeText.toString());
              hintText.drawText(shell, x, y - 10);
              hintText.setText(lowText.toString());
              hintText.drawText(shell, x, y - 30);
              hintText.setText(highText.toString());
              hintText.drawText(shell, x, y - 50);
              break;
            case 2:
              hintText.setText(closeText.toString());
              hintText.drawText(shell, x, y - 10);
              hintText.setText(lowText.toString());
              hintText.drawText(shell, x, y - 30);
              hintText.setText(highText.toString());
              hintText.drawText(shell, x, y - 50);
              hintText.setText(openText.toString());
              hintText.drawText(shell, x, y - 70);
              break;
          }
        }
      }
    }
  }

  public java.awt.Shape getStockCItemShapes(int seriesIndex, int itemIndex) {
    return stockCItemShapes[seriesIndex][itemIndex];
  }

  float[][] getStaticHintLocation() {
    return null;
  }

}
