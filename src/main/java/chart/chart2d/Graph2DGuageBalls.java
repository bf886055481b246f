/*
 * Lays out a grid of gauge balls, one cell per series and category, and colours each ball by
 * whichever of three value ranges (normal, alert, error) holds its value. init reads the ranges,
 * falls back to thirds of the Y axis when none are set, sizes the cells from 80% of the paper and
 * stores each centre and value. Only after that does it create a Graph2DGuageBall per non-null
 * cell, and each ball reads those values back through the getters here. In one-group mode the
 * first data series is shown as three rows, one per range.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph2DGuageBalls extends Chart2DObject {

    /**
     * 每个系列的形状 *
     */
    private Shape[] shapes;

    /**
     * 每个量规球的形状
     */
    private Shape[][] itemShapes;
    
    /**
     * 量规球
     */
    private Graph2DGuageBall[][] gauges;
    
    /**
     * 系列的个数
     */
    private int seriesCount;

    /**
     * 类别的个数
     */
    private int categoryCount;
    
    /**
     * x coordinate of gauges
     */
    private float[][] gaugeCenterX;
    
    /**
     * y coordinate of gauges
     */
    private float[][] gaugeCenterY;
    
    /**
     * radius of each gauge ball
     */
    private float ballRadius;
    
    /**
     * 球半径相对单元格的缩放比例 *
     */
    private float rangeScale;
    
    /**
     * width of a cell
     */
    private float cellWidth;
    
    /**
     * height of a cell
     */
    private float cellHeight;
    
    /**
     * half of the smaller cell side
     */
    private float cellRadius;
    
    /**
     * values of gauges
     */
    private float[][] values;
    
    /**
     * the minimum value of the Normal state
     */
    private float valueMin;

    /**
     * the maximum value of the Normal range
     */
    private float valueMax;

    /**
     * the minimum value of the alert range
     */
    private float gradientMin;

    /**
     * the maximum value of the alert range
     */
    private float gradientMax;

    /**
     * the minimum value of the error range
     */
    private float greenMin;

    /**
     * the maximum value of the error range
     */
    private float greenMax;

    /**
     * the normal pattern
     */
    private ChartFillPattern valuePattern;

    /**
     * the alert pattern
     */
    private ChartFillPattern gradientPattern;

    /**
     * the error pattern
     */
    private ChartFillPattern greenPattern;
    
    /**
     * Y坐标轴的最大值 *
     */
    private float axisMax;
    
    /**
     * Y坐标轴的最小值 *
     */
    private float axisMin;  
    
    /**
     * true if labels should be displayed
     */
    private boolean showLabels;

    /**
     * offset from the left border of the component
     */
    private float offsetX;

    /**
     * offset from the top border of the component
     */
    private float offsetY;
    
    /**
     * part of the paper used for the gauges
     */
    private float plotRatio = 0.8f;
    
    /**
     * Read directly by each Graph2DGuageBall during its init.
     */
    protected boolean isOneGroup;
    
	/**
	 * True where a data cell is null; in one-group mode only row 0 is consulted, for all three
	 * display rows.
	 */
	private boolean[][] nullMask;
    
    /**
     * 获取各量规球的形状
     */
    public Shape[][] getItemShapes() {
        // In one-group mode a ball exposes its shape only when highlighted, so the three rows are
        // collapsed into one row per category. If several rows of a column have shapes, the later
        // row wins. This matches the {0, col} indices that search returns.
        if (isOneGroup) {
            Shape[][] shape = new Shape[1][categoryCount];

            for (int row = 0; row < seriesCount; row++)
                for (int col = 0; col < categoryCount; col++) {
                    if (itemShapes[row][col] != null)
                        shape[0][col] = itemShapes[row][col];
                }
            return shape;

        } else {
            return itemShapes;
        }
    }
    
    /**
     * set the scale of the ball radius
     */
    public void setRange(float alpha) {
        // init assigns 0.8 here and derives ballRadius from it at that point; a value set later
        // changes neither the radius nor balls already built.
        rangeScale = alpha;
    }

    /**
     * get the scale of the ball radius
     */
    public float getRange() {
        return rangeScale;
    }

    /**
     * 获取鼠标点所在的图形项
     */
    public int[] search(int x, int y) {
        // Scans rows then columns and returns {row, col} of the first ball containing the point,
        // or null on a miss.
        int[] temp = new int[2];
        // Only highlighted balls have shapes in this mode, and the row is reported as 0 because
        // all three rows show the same data cell.
        if (isOneGroup) {
            for (int row = 0; row < seriesCount; row++)
                for (int col = 0; col < categoryCount; col++)
                    if (itemShapes[row][col] != null) {
                        if (itemShapes[row][col].contains(x, y)) {
                            temp[0] = 0;
                            temp[1] = col;
                            return temp;
                        }
                    }
            return null;
        }

        for (int row = 0; row < seriesCount; row++)
            for (int col = 0; col < categoryCount; col++)
                if (itemShapes[row][col] != null) {
                    if (itemShapes[row][col].contains(x, y)) {
                        temp[0] = row;
                        temp[1] = col;
                        return temp;
                    }
                }

        return null;
    }

    /**
     * In one-group mode only row 0 exists, and each ball asks for row 0 itself.
     */
    public float getValue(int row, int col) {
    	return values[row][col];
    }
    
    public float getNormalValueMin() {
        return valueMin;
    }

    /**
     * Returns the Y axis minimum captured in init, not the lower bound of any state range.
     */
    public float getMinValue() {
        return axisMin;
    }
    
    public Shape getShapeByItem(int seriesIndex, int itemIndex)
    {
    	return itemShapes[seriesIndex][itemIndex];
    }
    
    /**
     * 构造函数．
     */
    Graph2DGuageBalls(ChartDataSet dataModel, Chart2DPaper paper, Chart2DLayer chart3DLayer) {
        super(dataModel, paper, chart3DLayer);
    }

    /**
     * 绘制量规球．
     */
    public void paint(Graphics2D g2) {

        // All three rows reuse row 0 of the null mask. Only category names are drawn, because
        // these rows are not data series.
        if (isOneGroup) {

            for (int row = 0; row < seriesCount; row++) {
                for (int col = 0; col < categoryCount; col++)
                    if (!nullMask[0][col]) {
                         gauges[row][col].paint(g2);
                    }
            }
            drawCategoryNames(g2);
            return;
        }
        // Null cells have no gauge object, so the same mask that init used guards each call.
        for (int row = 0; row < seriesCount; row++) {
            for (int col = 0; col < categoryCount; col++)
                if (!nullMask[row][col]) {
                     gauges[row][col].paint(g2);
                } //end if
        } //end for
        drawCategoryNames(g2);
        drawSeriesNames(g2);
    }
    
    public ChartFillPattern getAlertPattern() {
        return gradientPattern;
    }
    
    public ChartFillPattern getErrorPattern() {
        return greenPattern;
    }

    /**
     * draw the category names
     */
    public void drawCategoryNames(Graphics2D g2) {
        // Labels follow the X axis visibility setting and use its label style.
        if (showLabels) {
            ChartTextStyle style = paper.getProperties().getAxisX().getLabelStyle();
            String[] s = dataset.getChartDataSetModel().getFilteredCategoryNames();
            for (int col = 0; col < categoryCount; col++) {
                if (s[col] == null || s[col].equals(""))
                    continue;
                ChartText text = new ChartText(s[col]);
                text.setTextStyle(style);
                // Each name is centred over its column at a fixed y of 8. With offsetX 50,
                // cellWidth 80, column 2 and text 40 wide, x = 50 + 160 + 40 - 20 = 230.
                text.drawText(g2, (float) (offsetX + col * cellWidth
                        + cellWidth / 2.0f - text.getBounds()
                        .getWidth() / 2.0), 8);
            }
        }
    }

    
	public float getMaxValue() {
		return axisMax;
	}
	
	public float getCenterY(int seriesInde,int categoryInde) {
		return gaugeCenterY[seriesInde][categoryInde];
	}

    /**
     * 量规球在init中定位，这里无需处理．
     */
    public void locate() {}

    public float getAlertValueMin() {
        return gradientMin;
    }

    public float getErrorValueMin() {
        return greenMin; 
    }

    public float getNormalValueMax() {
        return valueMax;
    }

    public ChartFillPattern getNormalPattern() {
        return valuePattern;     
     }

    public float getRadius() {
        return ballRadius;
    }
    
    public Chart2DPaper getChart2DPaper() {
        return paper;               
    }

    /**
     * draw the series names
     */
    public void drawSeriesNames(Graphics2D g2) {
        if (showLabels) {
            ChartTextStyle style = paper.getProperties().getAxisX().getLabelStyle();
            String[] s = dataset.getChartDataSetModel().getFilteredSeriesNames();
            for (int row = 0; row < seriesCount; row++) {
                if (s[row] == null || s[row].equals(""))
                    continue;
                ChartText text = new ChartText(s[row]);
                text.setTextStyle(style);
                // Series names start 8 pixels from the left, at the vertical centre of their row.
                text.drawText(g2, 8, (offsetY + row * cellHeight + cellHeight / 2.0f));
            }
        }
    }
    
	public Shape getShapeBySeries(int seriesIndex) {
		return shapes[seriesIndex];
	}
	
    /**
     * 图形属性初始化．
     */
    public void init() {
        isOneGroup = dataset.getChartDataSetModel().isOneGroup();
        seriesCount = dataset.getSeriesSize();
        categoryCount = dataset.getCategorySize();

        // With no categories or series, init returns before any array is allocated.
        if(categoryCount==0||seriesCount==0)
            return;
        // One-group mode shows three rows, one per range, whatever the data set's series count.
        seriesCount = isOneGroup ? 3 : dataset.getSeriesSize();
        showLabels = paper.getProperties().getAxisX().isShowAxis();
        
        // set up the value boundaries
        valueMin = objectProperties.getNormalValueMin();
        valueMax = objectProperties.getNormalValueMax();
        gradientMin = objectProperties.getAlertValueMin();
        gradientMax = objectProperties.getAlertValueMax();
        greenMin = objectProperties.getErrorValueMin();
        greenMax = objectProperties.getErrorValueMax();
        
        this.nullMask = ((Chart1DDataSet) dataset).isNullValue();
        axisMax = (float)((ChartNumericAxis) layer.getAxisY()).getMax();
        axisMin = (float)((ChartNumericAxis) layer.getAxisY()).getMin();
        
        valuePattern = objectProperties.getNormalPattern();
        gradientPattern = objectProperties.getAlertPattern();
        greenPattern = objectProperties.getErrorPattern();
        
        // ranges whose minimum exceeds the maximum are reset; if all ranges
        // are unset, the axis range is split into thirds instead.
        if (valueMin > valueMax) {
            valueMin = 0;
            valueMax = 0;
        }
        if (gradientMin > gradientMax) {
            gradientMin = 0;
            gradientMax = 0;
        }
        if (greenMin > greenMax) {
            greenMin = 0;
            greenMax = 0;
        }

        // Example: a Y axis from 0 to 90 with no ranges set gives normal 0–30, alert 30–60 and
        // error 60–90. A single nonzero bound keeps all six values as read.
        if (valueMin == 0 && valueMax == 0 && greenMin == 0
                && greenMax == 0 && gradientMin == 0
                && gradientMax == 0) {
            valueMin = axisMin;
            valueMax = axisMin + (axisMax - axisMin) / 3;
            gradientMin = axisMin + (axisMax - axisMin) / 3;
            gradientMax = axisMin + ((float) 2) * (axisMax - axisMin) / 3;
            greenMin = axisMin + ((float) 2) * (axisMax - axisMin) / 3;
            greenMax = axisMax;
        }

        // ballRadius below depends on this scale.
        rangeScale = 0.8f;
        gauges = new Graph2DGuageBall[seriesCount][categoryCount];
        itemShapes = new Shape[seriesCount][categoryCount];
        gaugeCenterX = new float[seriesCount][categoryCount];
        gaugeCenterY = new float[seriesCount][categoryCount];        

        // The grid fills 80% of the paper with a 10% margin on each side. Example: a 500 by 300
        // paper, 5 categories and 3 series give 80 by 80 cells, cellRadius 40, ballRadius 32,
        // offsetX 50 and offsetY 30.
        cellWidth = paper.getBounds().width * plotRatio
                / categoryCount;
        cellHeight = paper.getBounds().height * plotRatio
        / seriesCount;
        cellRadius = cellWidth <= cellHeight? cellWidth / 2f
                : cellHeight / 2f;
        ballRadius = cellRadius * rangeScale;
        offsetX = (paper.getBounds().width * (1 - plotRatio)/2);
        offsetY = (paper.getBounds().height * (1 - plotRatio)/2);
		// Null cells keep the value 0; in one-group mode only the first data series is read.
		if (isOneGroup) {
			values = new float[1][categoryCount];
			for (int col = 0; col < categoryCount; col++) {
				if (!nullMask[0][col]) {
					values[0][col] = ((Chart1DDataSet)dataset).getValue(0,
							col).floatValue();
				}
			}
		} else {
			values = new float[seriesCount][categoryCount];
			for (int row = 0; row < seriesCount; row++) {
				for (int col = 0; col < categoryCount; col++) {
					if (!nullMask[row][col]) {
						values[row][col] = ((Chart1DDataSet)dataset).getValue(
								row, col).floatValue();
					}
				}
			}
		}

		// Centres, radius, values and ranges must all be set before this loop, because each
		// Graph2DGuageBall constructor reads them straight back. With the layout example, row 1
		// and column 2 are centred at (250, 150).
		for (int row = 0; row < seriesCount; row++) {
			for (int col = 0; col < categoryCount; col++) {
				if (!(isOneGroup ? nullMask[0][col] : nullMask[row][col])) {
					gaugeCenterX[row][col] = (offsetX
							+ col * cellWidth + cellWidth / 2.0f);
					gaugeCenterY[row][col] = (offsetY
							+ row * cellHeight + cellHeight / 2.0f);

					// Cells masked as null get neither a gauge nor an item shape; paint and search
					// skip these nulls.
					gauges[row][col] = new Graph2DGuageBall(this, row, col);
					itemShapes[row][col] = gauges[row][col].getItemShape();
				}
			}
		}
	}

    public float getCenterX(int seriesIndex,int categoryIndex) {
        return gaugeCenterX[seriesIndex][categoryIndex];
    }

    public float getAlertValueMax() {
        return gradientMax;
    }

    public float getErrorValueMax() {
        return greenMax;
    }
   
    /**
     * Gauge balls have no fixed hint positions.
     */
    float[][] getStaticHintLocation() {
        return null;
    }
}
