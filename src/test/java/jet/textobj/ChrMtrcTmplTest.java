package jet.textobj;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jet.report.JetRptTextObject;

/** The fonts and colours a text object's document draws with. */
public class ChrMtrcTmplTest {
	/** A document without a font table gets a default font added, and the text object keeps it. */
	@Test
	public void documentWithoutFontTableGetsDefaultFont() {
		JetRptTextObject obj = new JetRptTextObject();
		obj.rtfProp.set("{\\rtf1 plain\\par}");
		RtfDest dest = obj.rtfProp.get();
		assertNotNull(dest, "the RTF did not parse");
		assertEquals(1, ((Vect) dest.getObjValue("fonttbl")).size());
	}
}
