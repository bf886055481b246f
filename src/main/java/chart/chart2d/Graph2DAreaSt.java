/*
 * Builds, for each series, a closed polygon whose lower edge is the previous series' line (the
 * zero baseline for the first series) and whose upper edge is this series' values, plus a square
 * hit shape around each point. init must run before locate, and locate must call setPath for
 * series 0 upward, because each call leaves its transformed points in tlastpoint for the next.
 */
package chart.chart2d;

import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * This class forms objects of the same category to an area and draw the areas
 * using actual sums.
 * 
 */
public class Graph2DAreaSt extends Graph2DArea {
	/**
	 * @param dataset ChartDataSet.
	 * @param paper Chart2DPaper.
	 * @param layer Chart2DLayer.
	 */
	Graph2DAreaSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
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
		// Only the first series seeds tlastpoint with the zero baseline; later series reuse the
		// previous series' points.
		if (n == 0) {
			for (int j = 0; j < this.col; j++) {
				this.lastpoint[j][0] = this.startX + this.unitX * j;
				this.lastpoint[j][1] = this.layer.availableValue(0.0F) * this.unitY;
			}
			this.layer.transformPoints(this.lastpoint, this.tlastpoint);
		}

		// Walking the lower edge right to left lets the polygon go back along it, then out along
		// the upper edge.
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
		// tlastpoint2 keeps the old last-column lower point before it is overwritten, since the
		// closing segment must return to the moveTo point.
		for (int j = 0; j < this.col; j++) {
			if (j == this.col - 1) {
				this.tlastpoint2[j][0] = this.tlastpoint[j][0];
				this.tlastpoint2[j][1] = this.tlastpoint[j][1];
			}
			this.tlastpoint[j][0] = this.tpoint[j][0];
			this.tlastpoint[j][1] = this.tpoint[j][1];
		}
		for (int j = 0; j < this.col; j++)
			((GeneralPath) this.seriesShapes[n]).lineTo(this.tpoint[j][0],
					this.tpoint[j][1]);
		if (this.col > 0) {
			((GeneralPath) this.seriesShapes[n]).lineTo(
					this.tlastpoint2[this.col - 1][0],
					this.tlastpoint2[this.col - 1][1]);
		}
		// With gap 5, each item shape is a 10 by 10 square centred on its transformed point.
		for (int j = 0; j < this.col; j++) {
			Rectangle2D.Float shape=new Rectangle2D.Float(this.tpoint[j][0] - this.gap,
					this.tpoint[j][1] - this.gap, this.gap * 2, this.gap * 2);
			this.itemShapes[n][j]=shape;
		}

	}
}
