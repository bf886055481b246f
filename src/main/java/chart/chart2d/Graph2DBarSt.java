package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Stacked bars: the bars of a category lie on one another, positive values upwards from 0 and
 * negative values downwards.
 */
public class Graph2DBarSt extends Graph2DBar {

	Graph2DBarSt(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	/**
	 * The value of an item, as it is stacked.
	 */
	protected float getStackValue(int series, int category) {
		return value[series][category];
	}

	float[] getBar(int series, int category) {
		float below = 0;
		float v = getStackValue(series, category);
		for (int n = 0; n < series; n++) {
			float w = getStackValue(n, category);
			// Only earlier values of the same sign lie below, so positive and negative stacks grow
			// apart from 0. With 2, -1 and 3, the third bar spans 2 to 5. Zero counts as positive.
			if ((w < 0) == (v < 0))
				below += w;
		}
		float left = getGroupStart(category);
		return new float[] {left, left + groupWidth, getY(below), getY(below + v)};
	}
}
