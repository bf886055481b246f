package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Scatter chart that joins the nodes of each series with smooth curves.
 */
public class Graph2DScatterS extends Graph2DScatter {

	Graph2DScatterS(ChartDataSet ds, Chart2DPaper p, Chart2DLayer l) {
		super(ds, p, l);
		scatterType = 2;
		// Only this type creates a curve object, for the smooth lines of type 2.
		curve = new Graph2DScatterCurve();
	}
}
