package chart.chart2d;

import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * Scatter chart that joins the nodes of each series with straight lines. An item without X or Y
 * breaks the line.
 */
public class Graph2DScatterL extends Graph2DScatter {

	Graph2DScatterL(ChartDataSet ds, Chart2DPaper p, Chart2DLayer l) {
		super(ds, p, l);
		scatterType = 0;
	}

	public void locate() {
		super.locate();
		for (int s = 0; s < row; s++) {
			GeneralPath path = (GeneralPath) seriesShapes[s];
			boolean started = false;
			for (int c = 0; c < col; c++) {
				// A null X or Y ends the current piece. The next valid point starts a new one with
				// moveTo.
				if (((Chart2DDataSet) dataset).getX(s, c) == null || ((Chart2DDataSet) dataset).getY(s, c) == null) {
					started = false;
					continue;
				}
				// tScatters holds one device point per item at index s * col + c.
				float[] pt = tScatters[s * col + c];
				if (started)
					path.lineTo(pt[0], pt[1]);
				else
					path.moveTo(pt[0], pt[1]);
				started = true;
			}
		}
	}
}
