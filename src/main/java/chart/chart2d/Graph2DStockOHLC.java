package chart.chart2d;

import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Open-high-low-close stock chart (stock type 2): the high-low line of each item with a bar from
 * the open to the close, in the up pattern where the close is not below the open, else in the
 * down pattern.
 */
public class Graph2DStockOHLC extends Graph2DStockOC {

	Graph2DStockOHLC(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataSet, paper, layer);
		stockType = 2;
	}

	protected Number getOpen(int series, int category) {
		return ((Chart4DDataSet) dataset).getV1(series, category);
	}

	/**
	 * The overrides of getHigh and getLow let the high-low line of Graph2DStockOC use V2 and V3.
	 */
	protected Number getHigh(int series, int category) {
		return ((Chart4DDataSet) dataset).getV2(series, category);
	}

	protected Number getLow(int series, int category) {
		return ((Chart4DDataSet) dataset).getV3(series, category);
	}

	protected Number getClose(int series, int category) {
		return ((Chart4DDataSet) dataset).getV4(series, category);
	}

	public void init() {
		super.init();
		stockBarPen = objectProperties.getBarLinePen();
		stockUpBarPattern = objectProperties.getUpBarPattern();
		stockDownBarPattern = objectProperties.getDownBarPattern();
		// Four corners per item, going round the open-close bar.
		stockBar = new float[4 * row * col][2];
		tStockBar = new float[4 * row * col][2];
		upShapes = new Shape[row];
		downShapes = new Shape[row];
		// The bar is a third of the slot wide. With unitX 60, half is 10 and the bar spans x - 10
		// to x + 10.
		float half = unitX / 6;
		for (int i = 0; i < row; i++) {
			upShapes[i] = new GeneralPath();
			downShapes[i] = new GeneralPath();
			for (int j = 0; j < col; j++) {
				// With col 3, series 1 and category 2 give k = 20, so corners 20 to 23.
				int k = 4 * (i * col + j);
				float x = categoryX(j);
				// A null open or close is placed at 0 here; locate skips such items.
				float open = toY(getOpen(i, j));
				float close = toY(getClose(i, j));
				stockBar[k][0] = x - half;
				stockBar[k][1] = open;
				stockBar[k + 1][0] = x + half;
				stockBar[k + 1][1] = open;
				stockBar[k + 2][0] = x + half;
				stockBar[k + 2][1] = close;
				stockBar[k + 3][0] = x - half;
				stockBar[k + 3][1] = close;
			}
		}
	}

	void locate() {
		super.locate();
		// super.locate runs first, so the open and close squares set below replace the squares at
		// the line ends. An item skipped here keeps the squares that super.locate set.
		layer.transformPoints(stockBar, tStockBar);
		for (int i = 0; i < row; i++) {
			GeneralPath up = (GeneralPath) upShapes[i];
			GeneralPath down = (GeneralPath) downShapes[i];
			up.reset();
			down.reset();
			for (int j = 0; j < col; j++) {
				Number open = getOpen(i, j), close = getClose(i, j);
				if (open == null || close == null)
					continue;
				int k = 4 * (i * col + j);
				// An unchanged price, close equal to open, goes to the up pattern.
				GeneralPath path = close.doubleValue() >= open.doubleValue() ? up : down;
				path.moveTo(tStockBar[k][0], tStockBar[k][1]);
				for (int m = 1; m < 4; m++)
					path.lineTo(tStockBar[k + m][0], tStockBar[k + m][1]);
				path.closePath();
				// The open square sits at the middle of the open edge (corners 0 and 1), the close
				// square at the middle of the close edge (corners 2 and 3).
				stockOItemShapes[i][j] = itemSquare(new float[] {(tStockBar[k][0] + tStockBar[k + 1][0]) / 2, tStockBar[k][1]});
				stockCItemShapes[i][j] = itemSquare(new float[] {(tStockBar[k + 2][0] + tStockBar[k + 3][0]) / 2, tStockBar[k + 2][1]});
			}
		}
	}
}
