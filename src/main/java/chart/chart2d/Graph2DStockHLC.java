package chart.chart2d;

import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * High-low-close stock chart (stock type 1): the high-low line of each item with a small line
 * to its right at the close.
 */
public class Graph2DStockHLC extends Graph2DStockOC {

	Graph2DStockHLC(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataSet, paper, layer);
		stockType = 1;
	}

	/**
	 * The X, Y and Z of the 3D dataset hold high, low and close.
	 */
	protected Number getHigh(int series, int category) {
		return ((Chart3DDataSet) dataset).getX(series, category);
	}

	protected Number getLow(int series, int category) {
		return ((Chart3DDataSet) dataset).getY(series, category);
	}

	protected Number getClose(int series, int category) {
		return ((Chart3DDataSet) dataset).getZ(series, category);
	}

	public void init() {
		super.init();
		smallLinePen = objectProperties.getSmallLinePen();
		if (smallLinePen != null && objectProperties.getSmallLineColor() != null)
			smallLinePen.setPenColor(objectProperties.getSmallLineColor());
		// Two points per item, the small line of item (i, j) starting at index 2 * (i * col + j).
		smallLine = new float[2 * row * col][2];
		tSmallLine = new float[2 * row * col][2];
		smallLineShapes = new Shape[row];
		for (int i = 0; i < row; i++) {
			smallLineShapes[i] = new GeneralPath();
			for (int j = 0; j < col; j++) {
				int k = 2 * (i * col + j);
				float y = toY(getClose(i, j));
				smallLine[k][0] = categoryX(j);
				smallLine[k][1] = y;
				// The small line runs a quarter of a slot to the right of the category position.
				smallLine[k + 1][0] = categoryX(j) + unitX / 4;
				smallLine[k + 1][1] = y;
			}
		}
	}

	void locate() {
		super.locate();
		// Transformed after super.locate, with the same layer as the high-low lines.
		layer.transformPoints(smallLine, tSmallLine);
		for (int i = 0; i < row; i++) {
			GeneralPath path = (GeneralPath) smallLineShapes[i];
			path.reset();
			for (int j = 0; j < col; j++) {
				// A null close gets no small line, and its stockCItemShapes entry is left unset.
				if (getClose(i, j) == null)
					continue;
				int k = 2 * (i * col + j);
				path.moveTo(tSmallLine[k][0], tSmallLine[k][1]);
				path.lineTo(tSmallLine[k + 1][0], tSmallLine[k + 1][1]);
				// The item's square sits at the left end of its small line.
				stockCItemShapes[i][j] = itemSquare(tSmallLine[k]);
			}
		}
	}
}
