package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * This class forms objects of the same category to an area. Actual sums will be
 * used to draw the areas.
 *
 */
public class Graph2DAreaA extends Graph2DArea {
	/**
	 * @param dataset ChartDataSet.
	 * @param paper Chart2DPaper.
	 * @param layer Chart2DLayer.
	 */
	Graph2DAreaA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}
	/**
	 * initialize the Shape.
	 * @see Graph2DArea#init()
	 */
	public void init() {
		super.init();
	}
	/**
	 * calculate the shape.
	 * @see Graph2DArea#locate()
	 */
	void locate() {
		super.locate();
		for (int n = 0; n < this.row; n++) {
			this.setPath(n);
		}
	}
	/**
	 * @param n the n-th series.
	 */
	void setPath(int n) {
		// The baseline at value zero is computed and transformed once, for series 0. tlastpoint is
		// never updated in this class, so every series area reaches down to that baseline.
		if (n == 0) {
			for (int j = 0; j < this.col; j++) {
				this.lastpoint[j][0] = this.startX + this.unitX * j;
				this.lastpoint[j][1] = this.layer.availableValue(0.0F) * this.unitY;

			}
			this.layer.transformPoints(this.lastpoint, this.tlastpoint);
		}

		// The outline runs right to left along the baseline, then left to right over the series
		// points, then back to the last baseline point, closing the polygon.
		for (int j = this.col - 1; j >= 0; j--) {
			if (j == this.col - 1)
				((GeneralPath) this.seriesShapes[n]).moveTo(
						this.tlastpoint[j][0], this.tlastpoint[j][1]);
			else
				((GeneralPath) this.seriesShapes[n]).lineTo(
						this.tlastpoint[j][0], this.tlastpoint[j][1]);

		}

		for (int j = 0; j < this.col; j++) {

			this.point[j][0] = this.startX + this.unitX * j;
			this.point[j][1] = this.unitY
					* this.layer.availableValue(this.value[n][j]);
		}
		this.layer.transformPoints(this.point, this.tpoint);
		for (int j = 0; j < this.col; j++)
			((GeneralPath) this.seriesShapes[n]).lineTo(this.tpoint[j][0],
					this.tpoint[j][1]);
		if (this.col > 0) {
			((GeneralPath) this.seriesShapes[n]).lineTo(
					this.tlastpoint[this.col - 1][0],
					this.tlastpoint[this.col - 1][1]);
		}

		// Hit areas are squares of side 2 * gap = 10 centred on each transformed point.
		for (int j = 0; j < this.col; j++) {
			Rectangle2D.Float shape=new Rectangle2D.Float(this.tpoint[j][0] - this.gap,
					this.tpoint[j][1] - this.gap, this.gap * 2, this.gap * 2);
			this.itemShapes[n][j]=shape;
		}

	}
}
