package chart.axis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import chart.template.ChartNumericAxisProperties;

/**
 * A value axis built as Chart2DPaper builds it: the configured limits and the data range.
 */
class ChartNumericAxisTest {

	@Test
	void fixedMinimumWithAutomaticMaximumCoversTheData() {
		// minimum fixed at 50, maximum left at 0 to follow the data, which reaches 120
		ChartNumericAxisProperties p = new ChartNumericAxisProperties();
		p.setMinValue(50);
		// 10 and 120 are the lowest and highest data values; the fixed minimum of 50 wins over 10,
		// while the maximum must still reach 120.
		ChartNumericAxis axis = new ChartNumericAxis(p, 10, 120);
		axis.init();
		assertEquals(50, axis.getMin(), 0);
		assertTrue(axis.getMax() >= 120, "max " + axis.getMax());
	}
}
