package jet.report.html;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Stack;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.datastream.OnePageResult;

/**
 * The HTML result as JREngine.exportToHtml makes it: ExportToHtml over the result's communicator,
 * publish, and the files it names. The page file holds the text of the page's fields, each placed
 * where the field is on the page.
 */
class ExportToHtmlTest {
	@TempDir
	Path dir;

	@Test
	void pageFileHoldsTheFieldsText() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		// Hello sits at the section's origin and World 3 inches right and 1 inch down. The
		// assertions below check both placements.
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		String path = dir.toString();
		ExportToHtml0 export = new ExportToHtml(result.communicator, path, "out.html", true, false, false, false);
		export.setTitle("Sales");
		// publish returns the paths of every file it wrote. Each path must exist on disk.
		Stack files = export.publish();

		assertFalse(files.isEmpty());
		String html = null;
		for (Object f : files) {
			assertTrue(new File((String) f).exists(), (String) f);
			// Only one page file is expected here. If there were several, the last .html or .htm
			// in the stack would be the one checked.
			if (((String) f).endsWith(".html") || ((String) f).endsWith(".htm"))
				html = new String(Files.readAllBytes(new File((String) f).toPath()), StandardCharsets.ISO_8859_1);
		}
		assertTrue(html != null, files.toString());
		// Lower-cased so that the test does not depend on the case of the tag.
		assertTrue(html.toLowerCase().contains("<html"), html);
		assertTrue(html.contains("Hello") && html.contains("World"), html);
		// each field is a block placed at its own spot: section at half an inch, 96 pixels an inch
		assertTrue(Pattern.compile("left:48px; top:48px;\">\\s*Hello<").matcher(html).find(), html);
		// World at 3 in by 1 in: left is 3 × 96 + 48 = 336, top is 96 + 48 = 144. The trailing "<"
		// makes sure the text ends the block.
		assertTrue(Pattern.compile("left:336px; top:144px;\">\\s*World<").matcher(html).find(), html);
	}

	/**
	 * Page by page, as JREngine.exportToHtml(file) asks for it: each page file links the one
	 * stylesheet, which holds the styles of the page's fields.
	 */
	@Test
	void pageFilesShareOneStylesheet() throws Exception {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		// Compared with the test above, the two flags are swapped. The pages then go to numbered
		// files, named out_1.html and so on, that share out.css.
		ExportToHtml0 export = new ExportToHtml(result.communicator, dir.toString(), "out.html", false, true, false, false);
		export.publish();

		String html = new String(Files.readAllBytes(dir.resolve("out_1.html")), StandardCharsets.ISO_8859_1);
		assertTrue(html.contains("href=\"out.css\"") && html.contains("Hello"), html);
		String css = new String(Files.readAllBytes(dir.resolve("out.css")), StandardCharsets.ISO_8859_1);
		// At least one rule keyed by a field id, in the form #field<id> {.
		assertTrue(Pattern.compile("#field\\w+\\s*\\{").matcher(css).find(), css);
	}

	/** The Excel-compatible HTML (JREngine.exportToHtml with xlsCompatible) holds the fields' text. */
	@Test
	void excelCompatiblePageHoldsTheFieldsText() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		// Same arguments as the plain HTML export. Only the exporter class differs.
		ExportToHtml0 export = new ExportToHtml1(result.communicator, dir.toString(), "out.html", true, false, false, false);
		export.setTitle("Sales");
		Stack files = export.publish();

		String html = null;
		for (Object f : files) {
			assertTrue(new File((String) f).exists(), (String) f);
			if (((String) f).endsWith(".html") || ((String) f).endsWith(".htm"))
				html = new String(Files.readAllBytes(new File((String) f).toPath()), StandardCharsets.ISO_8859_1);
		}
		assertTrue(html != null, files.toString());
		assertTrue(html.contains("Hello") && html.contains("World"), html);
	}

	/** The DHTML pages (JREngine.exportToDhtml, no title bar): a frameset, a contents page, and the page with the fields. */
	@Test
	void dhtmlPagesHoldTheFieldsText() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		// The base name is given without an extension. The exporter adds its own for the frameset
		// and the pages.
		ExportToHtml0 export = new ExportToDhtml(result.communicator, dir.toString(), "out", false, false, false, false);
		export.setTitle("Sales");
		Stack files = export.publish();

		StringBuilder all = new StringBuilder();
		for (Object f : files) {
			// the tree images come from the report home, which this result has none of
			if (((String) f).endsWith(".html") || ((String) f).endsWith(".htm"))
				all.append(new String(Files.readAllBytes(new File((String) f).toPath()), StandardCharsets.ISO_8859_1));
		}
		String html = all.toString();
		assertTrue(html.toLowerCase().contains("<frameset"), html);
		assertTrue(html.contains("Hello") && html.contains("World"), html);
		// The text is searched across all HTML files together, because the frameset, contents and
		// page are separate files.
		assertTrue(html.contains("Report"), "the contents page names the report group");
	}

	/**
	 * Font sizes in points, as JREngine.exportToHtml asks for them for a Mozilla browser (explorer
	 * 2, sizes not absolute): the 10 point label's rule says so and the rule goes on after it.
	 */
	@Test
	void mozillaStylesheetGivesTheFontSizeInPoints() throws Exception {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		ExportToHtml0 export = new ExportToHtml(result.communicator, dir.toString(), "out.html", false, true, false, false);
		export.setAbsoluteFontSize(false);
		export.setBrowser(ExportToHtml0.MOZILLA);
		export.publish();

		String css = new String(Files.readAllBytes(dir.resolve("out.css")), StandardCharsets.ISO_8859_1);
		// The semicolon is part of the match, so the size has to be a complete declaration.
		assertTrue(css.contains("font-size:10pt;"), css);
	}
}
