/*
 * Holds chart data where each category point carries four values, read from an extra list of value
 * groups. initDataSeries walks that list in blocks of four lists, one list per value slot, each
 * holding one value list per series, and builds one Chart4DDataSeries per series and block.
 * calculateMinMax must run after initDataSeries to fill the eight bound fields that the min and
 * max getters return. createRandomData builds sample data in the same block-of-four layout that
 * initDataSeries reads.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart4DDataSet extends ChartDataSet {

	/**
	 * Lower and upper bounds for each of the four value slots; they stay zero until
	 * calculateMinMax runs.
	 */
	double minV1;
	double maxV1;
	double minV2;
	double maxV2;
	double minV3;
	double maxV3;
	double minV4;
	double maxV4;

	public double getV3Min() {
		return minV3;
	}

	/**
	 * Folds the four slot minimums with a starting value of 0, so the result is never above zero:
	 * minimums 5, 3, 7, 9 give 0, while a minimum of -2 gives -2.
	 */
	public double getMin() {
		double min = 0;
		min = min < minV1 ? min : minV1;
		min = min < minV2 ? min : minV2;
		min = min < minV3 ? min : minV3;
		min = min < minV4 ? min : minV4;
		return min;
	}

	/**
	 * The first index picks the series and the second the category; the cast holds because
	 * initDataSeries fills seriesList only with Chart4DDataSeries.
	 */
	public Number getV4(int index, int index2) {
		return ((Chart4DDataSeries) seriesList.get(index)).getV4(index2);
	}

	public Chart4DDataSet(ChartDataSetModel model, ChartDataSetInfo info) {
		super(model, info);
	}

	/**
	 * The list is kept as extraList, which initDataSeries later reads in groups of four.
	 */
	public Chart4DDataSet(ChartDataSetModel model, List list, ChartDataSetInfo info) {
		super(model, info);
		extraList = list;
	}

	public double getV2Min() {
		return minV2;
	}

	public Number getV2(int index, int index2) {
		return ((Chart4DDataSeries) seriesList.get(index)).getV2(index2);
	}

	private void validateValueSize(List list, int seriedCnt, int catCnt) {
		// Only primary type 10 is checked: it must supply exactly four items, which is one block
		// of four value lists. Other types pass through with no check.
		int itType = ChartTypeInfo.getPrimType(info.chartType);
		int itemCnt = list.size();
		switch (itType) {
		case 10:
			if (itemCnt != 4) {
				throw new RuntimeException((new StringBuilder()).append("wrong values size for stock_4v").toString());
			}
			break;
		}

	}

	static List createRandomData(ChartDataSetModel chartModel, float valueMax, float valueMin) {
		List valueList = new ArrayList();
		// An empty or inverted range falls back to 0 to 100.
		if (valueMin >= valueMax) {
			valueMin = 0;
			valueMax = 100;
		}
		int seriesSize = chartModel.getSeriesCount();
		int categorySize = chartModel.getCategoryCount();
		int ycnt = chartModel.getYcnt();
		boolean isOnegroup = chartModel.isOneGroup();

		List groups[] = new List[ycnt];
		List v1List = new ArrayList();
		List v2List = new ArrayList();
		List v3List = new ArrayList();
		List v4List = new ArrayList();

		// Four fixed rows of twenty sample values, one row per value slot, so categorySize must be
		// at most 20 to stay inside the columns.
		float[][] tv = new float[][]{
				{12.42f, 10.5f, 26.3f, 37.9f, 45.5f, 50.99f, 55.23f, 48.32f, 63.87f, 50.56f, 42.42f, 45.5f, 36.3f, 55.7f, 85.5f, 73.99f, 65.23f, 68.32f, 83.87f, 92.56f},
				{14.6f, 16.9f, 29.9f, 45.7f, 46.0f, 60.65f, 56.78f, 52.65f, 68.99f, 55.68f, 44.6f, 46.9f, 39.9f, 55.7f, 86.0f, 75.65f, 66.78f, 69.65f, 88.99f, 95.68f},
				{11.55f, 7.99f, 24.32f, 35.7f, 42.88f, 45.22f, 54.32f, 39.88f, 59.66f, 48.32f, 41.55f, 42.99f, 34.32f, 45.7f, 82.88f, 71.22f, 64.32f, 59.88f, 82.66f, 88.32f},
				{13.56f, 9.87f, 25.66f, 39.1f, 44.6f, 53.54f, 55.0f, 40.55f, 65.33f, 50.56f, 43.56f, 43.87f, 34.32f, 49.1f, 84.6f, 72.54f, 65.0f, 65.55f, 85.33f, 93.56f}};

		for (int j = 0; j < categorySize; j++) {
			// One random rate per category scales all four values of that category alike. Example:
			// 50 with range 0 to 100 and rate 0.5 gives 50 / 100 * 100 * 0.5 + 0 = 25.
			float rate = (float) Math.random();
			for (int i = 0; i < 4; i++) {
				tv[i][j] = tv[i][j] / 100 * (valueMax - valueMin) * rate + valueMin;
			}
		}

		for (int j = 0; j < categorySize; j++) {
			v1List.add(new Double(tv[0][j]));
			v2List.add(new Double(tv[1][j]));
			v3List.add(new Double(tv[2][j]));
			v4List.add(new Double(tv[3][j]));
		}
		for (int t = 0; t < ycnt; t++) {
			if (!isOnegroup) {
				groups[t] = new ArrayList();
				for (int i = 0; i < seriesSize; i++) {
					List list = new ArrayList();
					for (int j = 0; j < categorySize; j++) {
						double v = valueMin + Math.random() * (valueMax - valueMin);
					}

				}

			} else {
				// Writes groups 0 to 3 whatever t is, so ycnt must be at least 4. Each group holds
				// a single series list, matching the per-series lists that initDataSeries reads.
				groups[0] = new ArrayList();
				groups[1] = new ArrayList();
				groups[2] = new ArrayList();
				groups[3] = new ArrayList();
				groups[0].add(v1List);
				groups[1].add(v2List);
				groups[2].add(v3List);
				groups[3].add(v4List);
			}
		}
		for (int i = 0; i < groups.length; i++) {
			valueList.add(groups[i]);
		}
		return valueList;
	}

	public double getV1Min() {
		return minV1;
	}

	public double getV4Min() {
		return minV4;
	}

	public List getLegendSeriesLabels() {
		// Every chart type reaches the default branch, so the result is always a new empty list.
		ArrayList list = new ArrayList();
		int itType = ChartTypeInfo.getPrimType(info.chartType);
		switch (itType) {
		default:
			return list;
		}
	}

	public List getFilterLegendSeriesLabels() {
		// As with the unfiltered labels, every type reaches the default branch and yields an empty
		// list.
		ArrayList list = new ArrayList();
		int itType = ChartTypeInfo.getPrimType(info.chartType);
		switch (itType) {
		default:
			return list;
		}
	}

	public double getV3Max() {
		return maxV3;
	}

	/**
	 * Mirror of getMin: starts from 0, so the result is never below zero.
	 */
	public double getMax() {
		double max = 0;
		max = max > maxV1 ? max : maxV1;
		max = max > maxV2 ? max : maxV2;
		max = max > maxV3 ? max : maxV3;
		max = max > maxV4 ? max : maxV4;
		return max;
	}

	public Number getV1(int index, int index2) {
		return ((Chart4DDataSeries) seriesList.get(index)).getV1(index2);
	}

	public void calculateMinMax() {
		// Every bound is reset to 0 first. As a result a slot whose values are all positive still
		// reports a minimum of 0, and any minMaxType other than 0 leaves all eight bounds at 0.
		minV1 = minV2 = minV3 = minV4 = maxV1 = maxV2 = maxV3 = maxV4 = 0;
		switch (info.minMaxType) {
		case 0:
			computeMinMax();
			break;
		}
	}

	private void computeMinMax() {
		// Visits every series and category through the base class counts. Null values are skipped,
		// so a slot whose values are all null keeps its zero bounds.
		for (int t = 0; t < getSeriesSize(); t++) {
			Chart4DDataSeries series = (Chart4DDataSeries) seriesList.get(t);
			for (int j = 0; j < getCategorySize(); j++) {
				double v;

				Number value1 = series.getV1(j);
				Number value2 = series.getV2(j);
				Number value3 = series.getV3(j);
				Number value4 = series.getV4(j);
				if (value1 != null) {
					v = value1.doubleValue();
					minV1 = minV1 < v ? minV1 : v;
					maxV1 = maxV1 > v ? maxV1 : v;
				}
				if (value2 != null) {
					v = value2.doubleValue();
					minV2 = minV2 < v ? minV2 : v;
					maxV2 = maxV2 > v ? maxV2 : v;
				}
				if (value3 != null) {
					v = value3.doubleValue();
					minV3 = minV3 < v ? minV3 : v;
					maxV3 = maxV3 > v ? maxV3 : v;
				}
				if (value4 != null) {
					v = value4.doubleValue();
					minV4 = minV4 < v ? minV4 : v;
					maxV4 = maxV4 > v ? maxV4 : v;
				}
			}
		}
	}

	public double getV2Max() {
		return maxV2;
	}

	public void initDataSeries() {
		int seriesCnt = model.getSeriesCount();
		int categoryCnt = model.getCategoryCount();
		seriesList = new ArrayList();
		ChartValueMap valueMap = model.getValueMap();
		// extraList must be non-null, and its size must be a multiple of four or the reads at i +
		// 1 to i + 3 run past its end.
		validateValueSize(extraList, seriesCnt, categoryCnt);
		for (int i = 0; i < extraList.size(); i += 4) {
			List list1 = (List) extraList.get(i);
			List list2 = (List) extraList.get(i + 1);
			List list3 = (List) extraList.get(i + 2);
			List list4 = (List) extraList.get(i + 3);

			// Each block of four adds seriesCnt series, so seriesList grows by seriesCnt per
			// block. Each per-series list needs at least categoryCnt entries.
			for (int t = 0; t < seriesCnt; t++) {
				Chart4DDataSeries series = new Chart4DDataSeries();

				List vList1 = (List) list1.get(t);
				List vList2 = (List) list2.get(t);
				List vList3 = (List) list3.get(t);
				List vList4 = (List) list4.get(t);

				for (int j = 0; j < categoryCnt; j++) {
					// Each raw entry goes through the model's value map before it is stored.
					series.addValue(valueMap.getValue(vList1.get(j)), valueMap.getValue(vList2.get(j)), valueMap.getValue(vList3.get(j)), valueMap.getValue(vList4.get(j)));
				}

				seriesList.add(series);
			}

		}

	}

	public double getV1Max() {
		return maxV1;
	}

	public double getV4Max() {
		return maxV4;
	}

	public Number getV3(int index, int index2) {
		return ((Chart4DDataSeries) seriesList.get(index)).getV3(index2);
	}
}
