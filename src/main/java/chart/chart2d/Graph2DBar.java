package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The superclass of the 2D bar objects. Each item is a bar in the slot of its category; the
 * subclasses say where the bar of an item starts and ends (stacked, percent or side by side).
 * The bars are built in layer units and turned into device shapes by the layer, so bench charts
 * come out horizontal.
 */
public abstract class Graph2DBar extends Chart2DObject {

	/**
	 * the number of series.
	 */
	protected int row;
	/**
	 * the number of categories.
	 */
	protected int col;
	/**
	 * values of the dataset, 0 for null.
	 */
	protected float[][] value;
	/**
	 * true where the dataset has no value.
	 */
	protected boolean[][] isNull;
	protected float unitX;
	protected float unitY;
	/**
	 * The width of the bars of a category together, in layer units.
	 */
	protected float groupWidth;
	protected boolean isContour;
	protected ChartPenStyle contourPen;
	protected Shape[] seriesShapes;
	protected Shape[][] itemShapes;
	/**
	 * The four corners of each bar in layer units, and on the device; bar (n, k) starts at row
	 * (n * col + k) * 4.
	 */
	protected float[][] corners;
	protected float[][] tCorners;
	/**
	 * The middle of the top of each bar, on the device, for the static hints.
	 */
	protected float[][] hintPoints;
	protected float[][] tHintPoints;

	Graph2DBar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	/**
	 * The bar of an item in layer units: left, right, bottom and top.
	 */
	abstract float[] getBar(int series, int category);

	public void init() {
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		unitX = layer.getXAxisUnit();
		unitY = layer.getYAxisUnit();
		isContour = objectProperties.isContour();
		contourPen = objectProperties.getContourPen();
		// barWidth is a percentage of a category slot. For example, unitX 40 at 75 gives
		// groupWidth 30.
		groupWidth = unitX * objectProperties.getBarWidth() / 100f;
		value = new float[row][col];
		isNull = new boolean[row][col];
		for (int n = 0; n < row; n++) {
			for (int k = 0; k < col; k++) {
				Number v = ((Chart1DDataSet) dataset).getValue(n, k);
				isNull[n][k] = v == null;
				// Null values are stored as 0, so they add nothing to stacks. isNull keeps them
				// out of the shapes.
				value[n][k] = v == null ? 0f : v.floatValue();
			}
		}
		// Four corners per bar. Bar (n, k) starts at row (n * col + k) * 4, so with col 3, bar (1,
		// 2) starts at row 20.
		corners = new float[row * col * 4][2];
		tCorners = new float[row * col * 4][2];
		hintPoints = new float[row * col][2];
		tHintPoints = new float[row * col][2];
		seriesShapes = new Shape[row];
		itemShapes = new Shape[row][col];
		for (int n = 0; n < row; n++) {
			seriesShapes[n] = new GeneralPath();
			for (int k = 0; k < col; k++)
				itemShapes[n][k] = new GeneralPath();
		}
	}

	/**
	 * The left edge of the slot of the category: the group of bars is centred in it.
	 */
	protected float getGroupStart(int category) {
		// For example, unitX 40, groupWidth 30 and category 2 give 80 + 5 = 85.
		return unitX * category + (unitX - groupWidth) / 2;
	}

	/**
	 * The device position of a value on the value axis, in layer units, kept inside the axis.
	 */
	protected float getY(float v) {
		return unitY * layer.availableValue(v);
	}

	void locate() {
		for (int n = 0; n < row; n++) {
			for (int k = 0; k < col; k++) {
				float[] b = getBar(n, k);
				// Corners go bottom-left, bottom-right, top-right, top-left, so the closed path
				// runs round the bar.
				int i = (n * col + k) * 4;
				corners[i][0] = b[0];
				corners[i][1] = b[2];
				corners[i + 1][0] = b[1];
				corners[i + 1][1] = b[2];
				corners[i + 2][0] = b[1];
				corners[i + 2][1] = b[3];
				corners[i + 3][0] = b[0];
				corners[i + 3][1] = b[3];
				hintPoints[n * col + k][0] = (b[0] + b[1]) / 2;
				hintPoints[n * col + k][1] = b[3];
			}
		}
		// All points are transformed together. Shapes are then built from the device corners only.
		layer.transformPoints(corners, tCorners);
		layer.transformPoints(hintPoints, tHintPoints);
		for (int n = 0; n < row; n++) {
			GeneralPath series = (GeneralPath) seriesShapes[n];
			// Shapes are reset so that repeated calls to locate do not pile up paths.
			series.reset();
			for (int k = 0; k < col; k++) {
				GeneralPath item = (GeneralPath) itemShapes[n][k];
				item.reset();
				// A null item keeps an empty shape and is left out of its series shape.
				if (isNull[n][k])
					continue;
				int i = (n * col + k) * 4;
				item.moveTo(tCorners[i][0], tCorners[i][1]);
				for (int j = 1; j < 4; j++)
					item.lineTo(tCorners[i + j][0], tCorners[i + j][1]);
				item.closePath();
				series.append(item, false);
			}
		}
	}

	/**
	 * The pattern of an item: by category when one group of bars is shown, else by series.
	 */
	protected ChartFillPattern getPattern(int series, int category) {
		if (seriesPattern == null)
			return null;
		// With one group of bars each category gets its own pattern; otherwise each series does.
		int i = dataset.getChartDataSetModel().isOneGroupForBar() ? category : series;
		// An item with no pattern for its index is left unfilled.
		return i < seriesPattern.length ? seriesPattern[i] : null;
	}

	public void paint(Graphics2D g) {
		for (int n = 0; n < row; n++) {
			for (int k = 0; k < col; k++) {
				if (isNull[n][k])
					continue;
				ChartFillPattern p = getPattern(n, k);
				if (p != null)
					p.fill(g, itemShapes[n][k]);
				if (isContour && contourPen != null)
					contourPen.draw(g, itemShapes[n][k]);
			}
		}
		// Hints cover series 0 to row from the device hint points.
		if (paper.properties.isStaticHint())
			new Graph2DStaticHint(g, dataset, paper, layer, tHintPoints, 0, row).paint();
	}

	/**
	 * The series and category of the bar under the point, or null.
	 */
	public int[] search(int x, int y) {
		// Searches from the last bar painted, so the topmost bar under the point wins.
		for (int n = row - 1; n >= 0; n--)
			for (int k = col - 1; k >= 0; k--)
				if (!isNull[n][k] && itemShapes[n][k].contains(x, y))
					return new int[] {n, k};
		return null;
	}

	public Shape[][] getItemShapes() {
		return itemShapes;
	}

	public Shape getShapeByItem(int series, int category) {
		return itemShapes[series][category];
	}

	public Shape getShapeBySeries(int series) {
		return seriesShapes[series];
	}

	float[][] getStaticHintLocation() {
		return tHintPoints;
	}
}
