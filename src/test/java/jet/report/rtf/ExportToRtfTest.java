package jet.report.rtf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.datastream.OnePageResult;

/**
 * The RTF result as JREngine.exportToRtf makes it: ExportToRtf over the result's communicator,
 * publish. The file is an RTF document, its groups balanced, holding the fields' text in page
 * order.
 */
class ExportToRtfTest {
	@TempDir
	Path dir;

	@Test
	void documentHoldsTheFieldsText() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		Stack files = new ExportToRtf(result.communicator, dir.toString(), "out.rtf", false).publish();

		assertEquals(1, files.size(), files.toString());
		String rtf = new String(Files.readAllBytes(Paths.get((String) files.peek())), StandardCharsets.ISO_8859_1);
		assertTrue(rtf.startsWith("{\\rtf"), rtf);
		// Counts brace depth. A backslash skips the character after it, so \{, \} and \\ are not
		// counted as groups.
		int depth = 0;
		for (int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '\\')
				i++;
			else if (c == '{')
				depth++;
			else if (c == '}')
				depth--;
			assertTrue(depth >= 0 || i == rtf.length() - 1, "closed too early at " + i);
		}
		// Any group left open or closed twice ends with a depth other than 0.
		assertEquals(0, depth, "groups balanced");
		// Hello is above World on the page, so its text must come first in the file.
		assertTrue(rtf.indexOf("Hello") >= 0 && rtf.indexOf("Hello") < rtf.indexOf("World"), rtf);
	}
}
