package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import chart.template.Chart2DPaperProperties;
import jet.report.JetRptChart2DCoordinatepaper;

import org.junit.jupiter.api.Test;

class DSChartPlatformTest {
	/** The axis labels of a 2D chart take the axis's transparency, not its fill pattern number. */
	@Test
	void axisLabelsOfA2DChartTakeTheAxisTransparency() {
		JetRptChart2DCoordinatepaper paper = new JetRptChart2DCoordinatepaper();
		paper.setEditable();
		JRVisiableResult result = new JRVisiableResult();
		result.setTemplate(paper);
		Chart2DPaperProperties properties = new DSChartPlatform().getChart2DPaperProperties(result);
		// The label alpha is the axis transparency percentage over 100: a value of 50 gives 0.5f.
		assertEquals(paper.axisXBgTrans.intValue() / 100.0f, properties.getAxisX().getLabelStyle().getFontColor().getAlpha());
		assertEquals(paper.axisY1BgTrans.intValue() / 100.0f, properties.getAxisY1().getLabelStyle().getFontColor().getAlpha());
	}
}
