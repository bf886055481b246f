package chart.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Chart2DDataSetTest {

	@Test
	void stockPreviewPricesComeFromThePriceRange() {
		ChartDataSetModel model = new ChartDataSetModel();
		model.setDatasetInfos(new ChartDataSetInfo[] {new ChartDataSetInfo(
				ChartTypeInfo.TYPE_STOCK | ChartTypeInfo.SUBTYPE_OC | ChartTypeInfo.SERIESTYPE_2V)});
		model.setSeparatingIndex(new int[] {-1});
		model.setValuesName(new String[] {"Open", "Close"});
		model.setOneGroup(true);
		model.setValueMap(v -> (Number) v);
		model.setYMinValue(50);
		model.setYMaxValue(60);
		model.createFakeData();
		model.init();
		Chart2DDataSet set = (Chart2DDataSet) model.getChartDataSet(0);
		assertEquals(20, set.getCategorySize());
		for (int i = 0; i < 20; i++) {
			double open = set.getX(0, i).doubleValue(), close = set.getY(0, i).doubleValue();
			assertTrue(open >= 50 && open <= 60 && close >= 50 && close <= 60, open + " / " + close);
		}
	}
}
