package jet.report.html;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.datastream.OnePageResult;

/**
 * The HTML result as JREngine.exportToHtml makes it: ExportToHtml over the result's communicator,
 * publish, and the files it names. The page file holds the text of the page's fields.
 */
class ExportToHtmlTest {
	@TempDir
	Path dir;

	@Test
	void pageFileHoldsTheFieldsText() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		String path = dir.toString();
		ExportToHtml0 export = new ExportToHtml(result.communicator, path, "out.html", true, false, false, false);
		export.setTitle("Sales");
		Stack files = export.publish();

		assertFalse(files.isEmpty());
		String html = null;
		for (Object f : files) {
			assertTrue(new File((String) f).exists(), (String) f);
			if (((String) f).endsWith(".html") || ((String) f).endsWith(".htm"))
				html = new String(Files.readAllBytes(new File((String) f).toPath()), StandardCharsets.ISO_8859_1);
		}
		assertTrue(html != null, files.toString());
		assertTrue(html.toLowerCase().contains("<html"), html);
		assertTrue(html.contains("Hello") && html.contains("World"), html);
		assertTrue(html.indexOf("Hello") < html.indexOf("World"), html);
	}
}
