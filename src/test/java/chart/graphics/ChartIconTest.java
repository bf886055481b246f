package chart.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ChartIconTest {

	@Test
	void cloneOfAStruckThroughIconKeepsItsWidth() {
		ChartIcon icon = new ChartIcon(0, 10, 10);
		icon.setStrikethrough(true);
		ChartIcon copy = (ChartIcon) icon.clone();
		assertEquals(30, copy.getIconWidth());
		copy.setStrikethrough(false);
		assertEquals(10, copy.getIconWidth());
	}

	@Test
	void cloneOfAnImageIconKeepsItsFile() {
		ChartIcon icon = new ChartIcon();
		icon.setIconFileName("images/logo.png");
		ChartIcon copy = (ChartIcon) icon.clone();
		assertEquals("images/logo.png", copy.getIconFileName());
		assertFalse(copy.isNoIcon());
	}
}
