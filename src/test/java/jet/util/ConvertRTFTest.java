package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The font sizes of an old report's RTF text, scaled from 96 to 72 dots per inch when JetCReader
 * reads it.
 */
class ConvertRTFTest {
	@Test
	void everySizeIsScaledWhenAnEarlierOneLosesADigit() {
		String field = "{\\field {\\fldinst10{\\fs16 JetField_0 }}{\\fldrslt10{\\fs16 XXX}}}";
		String scaled = "{\\field {\\fldinst10{\\fs12 JetField_0 }}{\\fldrslt10{\\fs9 XXX}}}";
		// 100 × 72 / 96 = 75, one digit shorter; the sizes after it must still each be found and
		// scaled.
		assertEquals("{\\rtf10 {\\fs75 a}" + scaled + scaled + "}",
				convertRTF.convert("{\\rtf10 {\\fs100 a}" + field + field + "}"));
	}
}
