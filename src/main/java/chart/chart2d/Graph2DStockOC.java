package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Stock chart of two values per item (stock type 0): a vertical line from the first value to the
 * second one in the slot of each category. The HLC and OHLC charts add to it.
 */
public class Graph2DStockOC extends Graph2DStock {

	Graph2DStockOC(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataSet, paper, layer);
		// Set after the super constructor. categoryX reads it, so subclasses set their own type
		// the same way.
		stockType = 0;
	}

	/**
	 * The upper end of the line of an item, or null.
	 */
	protected Number getHigh(int series, int category) {
		return ((Chart2DDataSet) dataset).getX(series, category);
	}

	/**
	 * The lower end of the line of an item, or null.
	 */
	protected Number getLow(int series, int category) {
		return ((Chart2DDataSet) dataset).getY(series, category);
	}

	protected float toY(Number n) {
		// A missing value is placed at 0 on the value axis. locate leaves such items out of the
		// line.
		return unitY * layer.availableValue(n == null ? 0f : n.floatValue());
	}

	public void init() {
		super.init();
		stockLineColor = objectProperties.getStockLineColor();
		// Fresh shapes on each init, one line path per series and one open and one close hit shape
		// per item.
		stockLineShapes = new Shape[row];
		stockOItemShapes = new Shape[row][col];
		stockCItemShapes = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			stockLineShapes[i] = new GeneralPath();
			for (int j = 0; j < col; j++) {
				stockOItemShapes[i][j] = new GeneralPath();
				stockCItemShapes[i][j] = new GeneralPath();
			}
		}
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				// Two points per item, the high and then the low. With col 3, series 1 and
				// category 2 give k = 10, so points 10 and 11. stockLine needs 2 * row * col rows.
				int k = 2 * (i * col + j);
				stockLine[k][0] = categoryX(j);
				stockLine[k][1] = toY(getHigh(i, j));
				stockLine[k + 1][0] = categoryX(j);
				stockLine[k + 1][1] = toY(getLow(i, j));
			}
		}
	}

	/**
	 * The x of a category, as init of Graph2DStock places it: the middle of its slot, or the
	 * start for stock type 1.
	 */
	protected float categoryX(int category) {
		return unitX * (category + (stockType == 1 ? 0 : 0.5f));
	}

	/**
	 * A small square around a device point, for hit tests.
	 */
	protected Shape itemSquare(float[] p) {
		// A square of side 2 * gap centred on p.
		return new Rectangle2D.Float(p[0] - gap, p[1] - gap, gap * 2, gap * 2);
	}

	void locate() {
		super.locate();
		// The device points must exist before the paths below read them.
		layer.transformPoints(stockLine, tStockLine);
		for (int i = 0; i < row; i++) {
			GeneralPath path = (GeneralPath) stockLineShapes[i];
			// Reset so that a repeated locate does not add the lines a second time.
			path.reset();
			for (int j = 0; j < col; j++) {
				int k = 2 * (i * col + j);
				// An item without both ends gets no line. Its hit shapes are emptied so that
				// squares from an earlier locate do not remain.
				if (getHigh(i, j) == null || getLow(i, j) == null) {
					stockOItemShapes[i][j] = new GeneralPath();
					stockCItemShapes[i][j] = new GeneralPath();
					continue;
				}
				path.moveTo(tStockLine[k][0], tStockLine[k][1]);
				path.lineTo(tStockLine[k + 1][0], tStockLine[k + 1][1]);
				stockOItemShapes[i][j] = itemSquare(tStockLine[k]);
				stockCItemShapes[i][j] = itemSquare(tStockLine[k + 1]);
			}
		}
	}
}
