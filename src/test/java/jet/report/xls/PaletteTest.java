package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The workbook palette as GlobalWorksheet fits the colours of a sheet into its 56 slots.
 */
class PaletteTest {
	@Test
	void everyColourGetsASlotWhenTooManyAreUsed() {
		GlobalWorksheet globals = new GlobalWorksheet("book");
		// 58 colours, two more than the 56 palette slots.
		int[] colours = new int[58];
		// 29 hues, each twice with blue differing by one, so that pairs share a bucket
		for (int k = 0; k < 29; k++) {
			colours[2 * k] = Color.HSBtoRGB(k / 29f, 0.6f, 0.7f) & 0xffffff;
			// Flips the lowest bit of blue, making a near-twin of the colour before it.
			colours[2 * k + 1] = colours[2 * k] ^ 1;
		}
		for (int c : colours)
			globals.addColor(c);
		// The palette is built after every colour has been added and before any lookup.
		globals.makePalette();
		for (int c : colours) {
			int index = globals.getColorIndex(c);
			// 8 to 63 are the 56 palette slots: 64 − 8 = 56. Every colour must map to one of them,
			// even when some have to share.
			assertTrue(index >= 8 && index < 64, Integer.toHexString(c) + " has index " + index);
		}
	}
}
