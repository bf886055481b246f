package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * This class forms objects of the same category to an areagraph and  calculate
 * the percentage ratio of each object in cumulative area's.
 * 
 */
public class Graph2DAreaP extends Graph2DArea {
	/**
	 * @param dataset ChartDataSet.
	 * @param paper Chart2DPaper.
	 * @param layer Chart2DLayer.
	 */
	Graph2DAreaP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}
	/**
	 * initialize the Shape.
	 * @see Graph2DArea#init()
	 */
	public void init() {
		super.init();
		// One divisor per category, used by setPath.
		this.absSumOfCols = new float[col];
		for (int k = 0; k < this.col; k++) {
			// if the sum is zero
			// zero will be replaced with one
			float absSumCol=(float) ((Chart1DDataSet) dataset)
					.getAbsoluteValueSumOfCategory(k);
			absSumOfCols[k] = absSumCol==0 ? 1
					: (float) ((Chart1DDataSet) dataset)
							.getAbsoluteValueSumOfCategory(k);
		}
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
		// The zero baseline is only built for series 0. Later series start from the previous
		// series' top edge held in tlastpoint, so setPath must run in series order.
		if (n == 0) {
			for (int j = 0; j < this.col; j++) {
				this.lastpoint[j][0] = this.startX + this.unitX * j;
				this.lastpoint[j][1] = this.layer.availableValue(0.0F) * this.unitY;
			}
			this.layer.transformPoints(this.lastpoint, this.tlastpoint);
		}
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
			// Each value is divided by its category's absolute sum before availableValue: 3 with a
			// sum of 4 gives 0.75 * unitY.
			this.point[j][1] = this.unitY
					* this.layer.availableValue(this.value[n][j]
							/ this.absSumOfCols[j]);
		}
		this.layer.transformPoints(this.point, this.tpoint);

		// tlastpoint becomes this series' top edge for the next series. The old last-category
		// corner is saved to tlastpoint2 first, because the closing line below still needs it.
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
		// Hit areas are squares of side 2 * gap = 10 centred on each transformed point.
		for (int j = 0; j < this.col; j++) {
			Rectangle2D.Float shape=new Rectangle2D.Float(this.tpoint[j][0] - this.gap,
					this.tpoint[j][1] - this.gap, this.gap * 2, this.gap * 2);
			this.itemShapes[n][j]=shape;
		}
	}

}
