package chart.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Label text of chart values, as axis and data labels show them.
 */
class ChartRenderToolsTest {

	@Test
	void decimalsAreWrittenAsTyped() {
		// -1 leaves the digit count open; 0.1 must show as typed, without binary noise.
		assertEquals("0.1", ChartRenderTools.truncate(0.1, -1, -1));
		// half-way, rounded up
		assertEquals("1.01", ChartRenderTools.truncate(1.005, 2, -1));
	}

	@Test
	void leadingZerosAreNotCountedAgainstThePrecision() {
		// Three significant digits: the zeros after the point do not use them up.
		assertEquals("0.000123", ChartRenderTools.truncate(0.00012345, -1, 3));
	}
}
