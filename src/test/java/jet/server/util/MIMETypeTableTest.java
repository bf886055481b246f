package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import jet.server.api.exception.UnknownMIMEType;

import org.junit.jupiter.api.Test;

/**
 * The content type table read from "extension=type" lines, as the server reads its content-type
 * file, and its lookups: by extension (any case), unknown ones as octet-stream, and the check of
 * a file name against a type.
 */
class MIMETypeTableTest {
	@Test
	void typesByExtensionAndTheCheckOfAFileName() throws Exception {
		MIMETypeTable t = new MIMETypeTable(new ByteArrayInputStream(
				".CLS=application/x-jrreport\nhtml = text/html\n.htm=text/html\n".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals("application/x-jrreport", t.getMimeType(".cls"));
		assertEquals("text/html", t.getMimeType(".HTML"));
		assertEquals(MIMETypeTable.DEFAULT_TYPE, t.getMimeType(".exe"));
		// An empty extension also falls back to the default type.
		assertEquals(MIMETypeTable.DEFAULT_TYPE, t.getMimeType(""));
		// Both .html and .htm map to text/html.
		assertEquals(2, t.getExts("text/html").length);
		assertTrue(t.mimeCheck("text/html", "Index.HTM"));
		assertFalse(t.mimeCheck("application/x-jrreport", "a.htm"));
		// A type missing from the table throws rather than giving false.
		assertThrows(UnknownMIMEType.class, () -> t.mimeCheck("image/png", "a.png"));
		// the built-in table knows the report types
		assertEquals("application/x-jrreport", MIMETypeTable.getDefaultMIMETypeTable().getMimeType(".cls"));
	}
}
