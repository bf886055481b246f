package guitools.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/**
 * The report length unit (5760 to the inch) and the paper table, as the exports convert page
 * sizes (PDFTransfer at 72 dpi) and the designer names them.
 */
class UnitTest {
	@Test
	void unitsConvertToPixelsAtAGivenResolution() {
		// Unit.UNIT is one inch, so it converts to as many pixels as the resolution gives.
		assertEquals(72, Unit.convertUnitToPixel(Unit.UNIT, 72));
		assertEquals(300, Unit.convertUnitToPixel(Unit.UNIT, 300));
		// 8.5 inches at 72 dpi is 612 pixels. The other way, 612 pixels is 8.5 * 5760 = 48960
		// units.
		assertEquals(612, Unit.convertUnitToPixel(Unit.convertInchToUnit(8.5), 72));
		assertEquals(8 * 5760 + 2880, Unit.convertPixelToUnit(612, 72));
		// 2.54 cm is one inch, 5760 units.
		assertEquals(5760, Unit.convertCentimeterToUnit(2.54));
		assertEquals(2.54, Unit.convertUnitToCentimeter(5760), 1e-9);
		// the headless screen has a resolution too
		assertTrue(Unit.getResolution() > 0);
	}

	@Test
	void paperSizesAreFoundByNameAndBySize() {
		int a4 = Unit.getPaperType("A4");
		assertEquals("A4", Unit.getPaperName(a4));
		// A4, 210 by 297 mm, comes back as 210000 by 297000. Landscape swaps width and height.
		assertEquals(new Dimension(210000, 297000), Unit.getPaperSize(a4, Unit.PORTRAIT));
		assertEquals(new Dimension(297000, 210000), Unit.getPaperSize(a4, Unit.LANDSCAPE));
		assertEquals(a4, Unit.getPaperType(21.0, 29.7, Unit.PORTRAIT, Unit.CENTIMETER));
		assertEquals(a4, Unit.getPaperType(29.7, 21.0, Unit.LANDSCAPE, Unit.CENTIMETER));
		assertEquals(Unit.getPaperType("Letter"), Unit.getPaperType(8.5, 11, Unit.PORTRAIT, Unit.INCH));
		// no paper of that size: custom
		assertEquals(Unit.PAPERTYPECOUNT, Unit.getPaperType(10, 10, Unit.PORTRAIT, Unit.INCH));
		assertEquals("Custom size", Unit.getPaperName(Unit.PAPERTYPECOUNT));
		assertNull(Unit.getPaperSize(Unit.PAPERTYPECOUNT, Unit.PORTRAIT));
		assertEquals(Unit.PAPERTYPECOUNT, Unit.getPaperType("Napkin"));
	}
}
