package jet.export.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Column letters as formulas and references on an exported sheet name them.
 */
class ExcelToolkitTest {
	@Test
	void theColumnAfterZIsAA() {
		assertEquals("Z", ExcelToolkit.numToStr(25));
		assertEquals("AA", ExcelToolkit.numToStr(26));
		// Numbers are zero based: 26 one-letter and 26 * 26 = 676 two-letter columns, so 702 = 26
		// + 676 is the first three-letter one.
		assertEquals("AAA", ExcelToolkit.numToStr(702));
	}
}
