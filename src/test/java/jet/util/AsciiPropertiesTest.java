package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The settings reader: key=value lines where a backslash is a plain character.
 */
class AsciiPropertiesTest {
	/**
	 * Read as ISO-8859-1, the encoding the round trip below is read back in.
	 */
	private static AsciiProperties load(String text) throws IOException {
		AsciiProperties p = new AsciiProperties();
		p.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
		return p;
	}

	@Test
	void readsLinesAsTheyAreWritten() throws IOException {
		// Unlike java.util.Properties, backslashes stay as written; blanks around key and value
		// go.
		AsciiProperties p = load("# comment\n! also a comment\n\n tempPath = C:\\jreport\\temp \n"
				+ "url=http://host:8888/a=b\nhost: localhost\nflag\n");
		assertEquals("C:\\jreport\\temp", p.getProperty("tempPath"));
		// the first '=' separates; ':' only where there is none
		assertEquals("http://host:8888/a=b", p.getProperty("url"));
		assertEquals("localhost", p.getProperty("host"));
		// A key with no separator gets an empty value.
		assertEquals("", p.getProperty("flag"));
		assertNull(p.getProperty("# comment"));
		// Comment and blank lines add no entries.
		assertEquals(4, p.size());
	}

	@Test
	void storedTextIsReadBack() throws IOException {
		AsciiProperties p = new AsciiProperties();
		p.put("helpPath", "D:\\help\\");
		p.put("name", "caf\u00e9");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.store(out, "saved");
		// Both the backslashes and the é must come back unchanged.
		AsciiProperties back = load(out.toString("ISO-8859-1"));
		assertEquals(p, back);
	}
}
