package jet.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The PDF writer as PDFTransfer drives it: one PDFGraphics per file, a page ended by dispose,
 * the next page taken from the print job, the file finished by PrintJob.end. The file is then
 * opened with a PDF reader.
 */
class PDFGraphicsTest {
	@TempDir
	Path dir;

	@Test
	void pagesDrawnAreInTheFileAReaderOpens() throws Exception {
		String path = dir.resolve("out.pdf").toString();
		// The page is 200 by 300 points.
		PDFGraphics g = new PDFGraphics(new PdfExt(path), new Dimension(200, 300), -1, false);
		PrintJob job = g.getPrintJob();
		assertEquals(new Dimension(200, 300), job.getPageDimension());
		// The clip covers the whole page.
		g.setClip(0, 0, 200, 300);
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		g.setColor(Color.red);
		g.fillRect(10, 10, 50, 40);
		g.setColor(Color.black);
		g.drawString("Hello page one", 20, 100);
		// dispose ends page one; the job's next graphics draws page two.
		g.dispose();

		Graphics g2 = job.getGraphics();
		g2.setFont(new Font("Dialog", Font.PLAIN, 12));
		g2.drawLine(0, 0, 100, 100);
		g2.drawString("Second", 20, 150);
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		g2.drawImage(img, 50, 50, null);
		g2.dispose();
		// end finishes the file; it is read only after this.
		job.end();

		PdfReader reader = new PdfReader(path);
		try {
			assertEquals(2, reader.getNumberOfPages());
			Rectangle size = reader.getPageSize(1);
			// Sizes are compared to within half a point.
			assertEquals(200, size.getWidth(), 0.5);
			assertEquals(300, size.getHeight(), 0.5);
			PdfTextExtractor text = new PdfTextExtractor(reader);
			assertTrue(text.getTextFromPage(1).contains("Hello page one"), text.getTextFromPage(1));
			assertTrue(text.getTextFromPage(2).contains("Second"));
			String content1 = new String(reader.getPageContent(1), "ISO-8859-1");
			// the red rectangle is filled
			assertTrue(content1.contains(" 50 40 re"), content1);
			// Red as "1 0 0 rg", allowing decimals and small rounding such as 0.001.
			assertTrue(Pattern.compile("1(\\.0*)? 0(\\.0*1?)? 0(\\.0*1?)? rg").matcher(content1).find(), content1);
		} finally {
			reader.close();
		}
	}

	@Test
	void aSingleRunAbove255GetsAFontName() throws Exception {
		String path = dir.resolve("wide.pdf").toString();
		PDFGraphics g = new PDFGraphics(new PdfExt(path), new Dimension(200, 300), -1, false);
		PrintJob job = g.getPrintJob();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		boolean chinese = PDFGraphics.bIsChinese;
		// bIsChinese is static; it is forced off and restored.
		PDFGraphics.bIsChinese = false;
		try {
			// One run of characters above 255.
			g.drawString("\u0101\u0103", 20, 100);
		} finally {
			PDFGraphics.bIsChinese = chinese;
		}
		g.dispose();
		job.end();
		PdfReader reader = new PdfReader(path);
		try {
			String content = new String(reader.getPageContent(1), "ISO-8859-1");
			assertTrue(content.contains(" Tf"), content);
			// The font resource must have a real name.
			assertTrue(!content.contains("/null"), content);
		} finally {
			reader.close();
		}
	}
}
