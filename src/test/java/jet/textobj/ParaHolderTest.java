package jet.textobj;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import jet.textobj.rtf.RTFParser;

/** The paragraphs of a text object laid out on a page, as the report engine does (JTextObjCreater). */
public class ParaHolderTest {
	static PageHolder laidOut(String rtf) throws Exception {
		RtfDest dest = new RTFParser(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.ISO_8859_1)), null).rtf();
		PageHolder page = new PageHolder();
		page.setRtf(dest);
		// The height of Integer.MAX_VALUE lets the whole text fit, so layout never stops for lack
		// of room.
		page.setBounds(0, 0, 400, Integer.MAX_VALUE);
		// The metrics template of the parsed document is set before layout.
		page.mtrcTmpl = dest.chrMtrcTmpl;
		page.doLayout();
		return page;
	}

	/** Line spacing of "at least" a line (slmult 0), as word processors write it, is laid out as single spacing. */
	@Test
	public void aParagraphWithSlmult0IsLaidOutWithSingleSpacing() throws Exception {
		PageHolder page = laidOut("{\\rtf1{\\fonttbl{\\f0 Dialog}}\\f0\\sl240\\slmult0 Hello\\par}");
		assertTrue(page.layoutOk);
		// The same text without any line spacing gives the single-spaced size to compare against.
		assertEquals(laidOut("{\\rtf1{\\fonttbl{\\f0 Dialog}}\\f0 Hello\\par}").getContentSize(), page.getContentSize());
	}
}
