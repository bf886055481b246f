package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter chart that shows the nodes only.
 */
public class Graph2DScatterN extends Graph2DScatter {

	Graph2DScatterN(ChartDataSet ds, Chart2DPaper p, Chart2DLayer l) {
		super(ds, p, l);
		// Type 1 shows the nodes only and creates no curve.
		scatterType = 1;
	}
}
