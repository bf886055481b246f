package jet.textobj.rtf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import jet.report.JetRptTextObject;
import jet.textobj.RtfDest;

/**
 * The RTF of a report's text object: JetRTFProperty parses it with RTFParser when the text is
 * asked for, and writes it back as RTF when the report is saved (toString).
 */
public class RTFParserTest {
	/**
	 * The color table starts with ";" for the automatic color, so \cf1 is the red entry.
	 */
	static final String RTF = "{\\rtf1{\\fonttbl{\\f0 Dialog}}{\\colortbl;\\red255\\green0\\blue0;}"
			+ "\\f0 Hello {\\b bold} {\\cf1 red}\\par second line\\par}";

	static String toRtf(RtfDest d) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		d.toRTF(new DataOutputStream(bo));
		return new String(bo.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	/** The job: the text object's RTF is parsed and written back with its text and formatting. */
	@Test
	public void textObjectRtfParsedAndWrittenBack() throws Exception {
		JetRptTextObject obj = new JetRptTextObject();
		obj.rtfProp.set(RTF);
		// The text is parsed only now, when it is asked for.
		RtfDest dest = obj.rtfProp.get();
		assertNotNull(dest, "the RTF did not parse");
		// toString writes the document back as RTF.
		String out = obj.rtfProp.toString();
		assertTrue(out.startsWith("{\\rtf"), out);
		for (String s : new String[] { "Hello", "bold", "red", "second line", "\\b", "\\par" })
			assertTrue(out.contains(s), s + " missing in " + out);
		// what is written reads back to the same document
		RtfDest again = new RTFParser(new ByteArrayInputStream(out.getBytes(StandardCharsets.ISO_8859_1)), null).rtf();
		// The reparsed document is compared with the first writing, not with the input, whose form
		// the writer need not keep.
		assertEquals(out, toRtf(again));
	}

	/** An RTF text that is cut off is refused, and the text object keeps no document. */
	@Test
	public void brokenRtfIsRefused() {
		// Both the bold group and the document are left open.
		String cut = "{\\rtf1{\\fonttbl{\\f0 Dialog}}\\f0 Hello {\\b bold";
		assertThrows(ParseException.class,
				() -> new RTFParser(new ByteArrayInputStream(cut.getBytes(StandardCharsets.ISO_8859_1)), null).rtf());
		JetRptTextObject obj = new JetRptTextObject();
		// A text that fails to parse leaves no document: get gives null rather than throwing.
		obj.rtfProp.set(cut);
		assertNull(obj.rtfProp.get());
	}

	/** An empty RTF text is refused as a parse error, like any other text that is not RTF. */
	@Test
	public void anEmptyRtfTextIsAParseError() {
		assertThrows(ParseException.class, () -> new RTFParser(new ByteArrayInputStream(new byte[0]), null).rtf());
	}

	/** Bold turned off inside bold text is written back as such, and reads back with its text. */
	@Test
	public void boldTurnedOffInsideBoldTextIsWrittenBackWithItsText() throws Exception {
		JetRptTextObject obj = new JetRptTextObject();
		// \b0 inside the bold group turns bold off for "plain" only.
		obj.rtfProp.set("{\\rtf1{\\fonttbl{\\f0 Dialog}}\\f0 {\\b bold {\\b0 plain}}\\par}");
		String out = obj.rtfProp.toString();
		String back = toRtf(new RTFParser(new ByteArrayInputStream(out.getBytes(StandardCharsets.ISO_8859_1)), null).rtf());
		// The read-back writing is checked, so a lost \b0 or a lost run of text would show.
		assertTrue(back.contains("\\b0") && back.contains("plain"), back);
	}
}
