package chart;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The legend's mouse handling, called as a wrapper component forwards it.
 */
class ChartLegendTest {

	@Test
	void rightButtonReleaseWithNoMenuPassesQuietly() {
		ChartLegend legend = new ChartLegend(new ChartPlatform());
		legend.mouseReleased(new MouseEvent(new JPanel(), MouseEvent.MOUSE_RELEASED, 0,
				InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
	}
}
