package jet.report.pdf.itext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.datastream.OnePageResult;

/**
 * The PDF result as JREngine writes it to a stream: ExportToPDF over the result's communicator,
 * then publish. The file is read back with iText's reader: one letter page that holds the text
 * of the page's fields.
 */
class ExportToPDFTest {
	@Test
	void pageAndItsTextAreInThePdf() throws Exception {
		OnePageResult result = new OnePageResult();
		int inch = OnePageResult.INCH;
		result.addLabel("Hello", 0, 0, 2 * inch, inch / 4);
		result.addLabel("World", 3 * inch, inch, 2 * inch, inch / 4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExportToPDF(result.communicator, out, false, 100, false, false, null).publish();

		PdfReader reader = new PdfReader(out.toByteArray());
		assertEquals(1, reader.getNumberOfPages());
		// Letter size at 72 points an inch: 8.5 × 72 = 612 wide, 11 × 72 = 792 high. The tolerance
		// is 1 point.
		assertEquals(612, reader.getPageSize(1).getWidth(), 1);
		assertEquals(792, reader.getPageSize(1).getHeight(), 1);
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text.contains("Hello") && text.contains("World"), text);
		reader.close();
	}

	/** File mode (JREngine.exportToPdf to a path): a name without extension gets ".pdf", and publish names the file. */
	@Test
	void fileModeWritesTheNamedPdf(@TempDir Path dir) throws Exception {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		// The name has no extension, so ".pdf" is appended.
		Stack files = new ExportToPDF(result.communicator, dir.resolve("out").toString()).publish();

		assertEquals(1, files.size(), files.toString());
		// Both sides go through File.getPath, so separators are compared in the same form.
		assertEquals(dir.resolve("out.pdf").toString(), new File((String) files.peek()).getPath());
		PdfReader reader = new PdfReader((String) files.peek());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Hello"));
		reader.close();
	}
}
