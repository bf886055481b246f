package com.mirevo.awt.ps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PostScript writer as PSTransfer drives it: a page size in inches, each page but the last
 * ended by dispose, the last by disposeEndPage, the next page taken from the print job.
 */
class PSPrinterTest {
	@TempDir
	Path dir;

	/** The hex image data of page n (1 based), without line ends. */
	private static String pageData(String ps, int n) {
		// Page n starts at its "%%Page: n n" comment; its data runs from after "colorimage" to the
		// next grestore.
		int at = ps.indexOf("%%Page: " + n + " " + n);
		int from = ps.indexOf("colorimage\n", at) + "colorimage\n".length();
		int to = ps.indexOf("grestore", from);
		return ps.substring(from, to).replace("\n", "");
	}

	private static String pixel(String data, int width, int x, int y) {
		// Six hex digits per pixel (red, green, blue), rows of width pixels each.
		int i = (y * width + x) * 6;
		return data.substring(i, i + 6);
	}

	@Test
	void pagesAreWrittenAsImagesOfThePageSize() throws Exception {
		Path file = dir.resolve("out.ps");
		PSPrinter printer = new PSPrinter(file.toFile(), false);
		// 2 by 1 inches is 144 by 72 points at 72 points per inch.
		printer.setPageSize(2, 1);
		PrintJob job = printer.getPrintJob();
		assertEquals(144, job.getPageDimension().width);
		printer.setClip(0, 0, 144, 72);
		printer.setColor(Color.red);
		printer.fillRect(10, 10, 20, 20);
		Graphics copy = printer.create();
		copy.setColor(Color.blue);
		copy.fillRect(100, 40, 10, 10);
		copy.dispose();
		printer.dispose();

		printer = (PSPrinter) job.getGraphics();
		printer.setColor(Color.green);
		printer.fillRect(0, 0, 144, 72);
		printer.disposeEndPage();
		// This page is taken but never drawn, and the trailer must still count 2 pages.
		job.getGraphics();
		job.end();
		assertTrue(!printer.checkError());

		String ps = new String(Files.readAllBytes(file), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS-Adobe-3.0\n"));
		assertTrue(ps.contains("%%PageBoundingBox: 0 0 144 72\n"));
		assertTrue(ps.endsWith("%%Trailer\n%%Pages: 2\n%%EOF\n"), ps.substring(ps.length() - 40));
		// the image has 2 pixels per point
		String one = pageData(ps, 1);
		assertEquals(288 * 144 * 6, one.length());
		// Point (20, 20), inside the red square, is pixel (40, 40) at 2 pixels per point.
		assertEquals("ff0000", pixel(one, 288, 40, 40));
		// Point (105, 45) lies inside the blue square drawn through the copy, so the copy draws on
		// the same page.
		assertEquals("0000ff", pixel(one, 288, 210, 90));
		// Point (75, 10) was not painted and stays white.
		assertEquals("ffffff", pixel(one, 288, 150, 20));
		// The same point on the second page is green.
		assertEquals("00ff00", pixel(pageData(ps, 2), 288, 150, 20));
	}
}
