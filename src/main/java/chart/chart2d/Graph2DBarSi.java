package chart.chart2d;

import chart.data.ChartDataSet;

/**
 * Side by side bars: the bars of a category stand next to each other, each from 0 to its value.
 */
public class Graph2DBarSi extends Graph2DBar {

	Graph2DBarSi(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	float[] getBar(int series, int category) {
		// The series share the group equally, and row 0 avoids dividing by zero. For example,
		// groupWidth 30 and 3 series give 10 each, with series 2 starting 20 in.
		float width = groupWidth / (row > 0 ? row : 1);
		float left = getGroupStart(category) + width * series;
		return new float[] {left, left + width, getY(0), getY(value[series][category])};
	}
}
