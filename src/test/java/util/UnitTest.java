package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/**
 * The internal length unit (5760 to the inch) in millimetres, and paper names for the sizes
 * getPaperSize gives.
 */
class UnitTest {
	@Test
	void lengthsConvertToMillimetres() {
		// Unit.DPI internal units make one inch, which is 25.4 mm.
		assertEquals(25.4f, Unit.pixelToMM(Unit.DPI), 1e-3f);
		// The two-argument form takes its own resolution: 96 pixels at 96 dpi is one inch.
		assertEquals(25.4f, Unit.pixelToMM(96, 96), 1e-3f);
	}

	@Test
	void paperSizesAreNamedBack() {
		Dimension a4 = Unit.getPaperSize("A4", Unit.PORTRAIT);
		// The size of a named paper gives back that name, in both orientations.
		assertEquals("A4", Unit.getPaper(a4.width, a4.height, Unit.PORTRAIT));
		Dimension letter = Unit.getPaperSize("Letter", Unit.LANDSCAPE);
		assertEquals("Letter", Unit.getPaper(letter.width, letter.height, Unit.LANDSCAPE));
		// no paper of that size
		assertEquals("Custom size", Unit.getPaper(Unit.DPI, Unit.DPI, Unit.PORTRAIT));
	}
}
