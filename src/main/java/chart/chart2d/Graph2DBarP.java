package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * Percent stacked bars: stacked like Graph2DBarSt, each value taken as its part of the absolute
 * sum of its category.
 */
public class Graph2DBarP extends Graph2DBarSt {

	/**
	 * The absolute sum of each category, 1 where it is 0.
	 */
	protected float[] absSumOfCols;

	Graph2DBarP(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	public void init() {
		super.init();
		absSumOfCols = new float[col];
		for (int k = 0; k < col; k++) {
			float sum = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(k);
			// A zero sum becomes 1, so an all-zero category gives flat bars rather than NaN.
			absSumOfCols[k] = sum == 0 ? 1 : sum;
		}
	}

	protected float getStackValue(int series, int category) {
		// For example, values 3 and -1 in one category have an absolute sum of 4 and stack as 0.75
		// and -0.25.
		return value[series][category] / absSumOfCols[category];
	}
}
