package com.mirevo.awt.ps;

import com.mirevo.awt.JGraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The graphics of a PostScript file. Each page is drawn (at 72 pixels per inch, like the page
 * of a PrintJob) into an image of twice that resolution, and written to the file as an image
 * when the page is disposed. The PrintJob of getPrintJob hands out the next page.
 * <p>
 * Use: make the printer, set the page size, draw the first page on the printer, dispose it,
 * get each further page from the print job, and end the last page with disposeEndPage (or
 * end the print job).
 */
public class PSPrinter extends JGraphics implements PrintGraphics
{
	/**
	 * The page image has SCALE image pixels per page pixel.
	 */
	private static final int SCALE = 2;

	private PrintStream out;
	private boolean fullPage;
	private double pageWidth = 8.5;
	private double pageHeight = 11;
	private BufferedImage page = null;
	private int pageCount = 0;
	private boolean closed = false;
	private PSPrintJob printJob = new PSPrintJob();

	/**
	 * @param file the PostScript file to write
	 * @param fullPage whether the pages are drawn from the paper's corner instead of inside
	 *            its margins
	 */
	public PSPrinter(File file, boolean fullPage) throws IOException
	{
		// There is no graphics yet; newPage at the end of the constructor sets impl.
		super(null);
		this.fullPage = fullPage;
		// One byte per character. Everything written is ASCII text.
		out = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)), false, "ISO-8859-1");
		out.print("%!PS-Adobe-3.0\n");
		out.print("%%Creator: PSPrinter\n");
		// The page count is known only when close writes the trailer.
		out.print("%%Pages: (atend)\n");
		out.print("%%EndComments\n");
		newPage();
	}

	public boolean isFullPage()
	{
		return fullPage;
	}

	/**
	 * The size of the pages, in inches; the page being drawn starts again at this size.
	 */
	public void setPageSize(double widthInch, double heightInch)
	{
		pageWidth = widthInch;
		pageHeight = heightInch;
		// The current page image is replaced without being written, so anything already drawn on
		// it is lost.
		newPage();
	}

	/**
	 * The page size in page pixels (points).
	 */
	Dimension getPageDimension()
	{
		// For example, 8.5 x 11 inches gives 612 x 792 points.
		return new Dimension((int) Math.round(pageWidth * 72), (int) Math.round(pageHeight * 72));
	}

	/**
	 * Starts an empty white page to draw on.
	 */
	private void newPage()
	{
		Dimension d = getPageDimension();
		// Letter size gives 1224 x 1584 pixels. The floor of 1 pixel keeps a zero page size from
		// failing to make an image.
		page = new BufferedImage(Math.max(1, d.width * SCALE), Math.max(1, d.height * SCALE), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		g.setColor(Color.black);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Callers draw in points: the scale maps them onto the doubled image, and the clip is the
		// page in points.
		g.scale(SCALE, SCALE);
		g.setClip(0, 0, d.width, d.height);
		impl = g;
	}

	public PrintJob getPrintJob()
	{
		return printJob;
	}

	/**
	 * Drawing on a copy draws on the same page.
	 */
	public Graphics create()
	{
		// The copy is a plain JGraphics, so disposing it does not end the page.
		return new JGraphics(impl.create());
	}

	/**
	 * Ends the page: writes it to the file.
	 */
	public void dispose()
	{
		// Disposing a second time, or after close, writes nothing.
		if (closed || page == null)
			return;
		writePage();
		impl.dispose();
		// A null page marks the page as written, so getGraphics and end do not write it again.
		page = null;
	}

	/**
	 * Ends the last page and the file.
	 */
	public void disposeEndPage()
	{
		dispose();
		close();
	}

	private void writePage()
	{
		pageCount++;
		Dimension d = getPageDimension();
		int w = page.getWidth(), h = page.getHeight();
		out.print("%%Page: " + pageCount + " " + pageCount + "\n");
		out.print("%%PageBoundingBox: 0 0 " + d.width + " " + d.height + "\n");
		// Each page sets its own size, so pages may differ in size.
		out.print("<< /PageSize [" + d.width + " " + d.height + "] >> setpagedevice\n");
		out.print("gsave\n");
		// Holds one image row of RGB samples, 3 bytes per pixel.
		out.print("/picstr " + (w * 3) + " string def\n");
		// The unit square becomes the page. The matrix maps w x h pixels onto it with row 0 at the
		// top, because PostScript's y axis runs upward.
		out.print(d.width + " " + d.height + " scale\n");
		out.print(w + " " + h + " 8 [" + w + " 0 0 " + (-h) + " 0 " + h + "]\n");
		out.print("{currentfile picstr readhexstring pop} false 3 colorimage\n");
		StringBuffer line = new StringBuffer(80);
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			page.getRGB(0, y, w, 1, row, 0, w);
			for (int x = 0; x < w; x++) {
				hex(line, (row[x] >> 16) & 0xff);
				hex(line, (row[x] >> 8) & 0xff);
				hex(line, row[x] & 0xff);
				// Each pixel adds 6 hex digits, so lines break at 72 digits (12 pixels).
				// readhexstring skips the newlines.
				if (line.length() >= 72) {
					out.print(line.append('\n'));
					line.setLength(0);
				}
			}
		}
		if (line.length() > 0)
			out.print(line.append('\n'));
		out.print("grestore\nshowpage\n");
	}

	private static void hex(StringBuffer sb, int b)
	{
		final String digits = "0123456789abcdef";
		sb.append(digits.charAt(b >> 4)).append(digits.charAt(b & 0xf));
	}

	private void close()
	{
		if (closed)
			return;
		closed = true;
		out.print("%%Trailer\n");
		out.print("%%Pages: " + pageCount + "\n");
		out.print("%%EOF\n");
		out.close();
	}

	/**
	 * True if writing the file failed.
	 */
	public boolean checkError()
	{
		return out.checkError();
	}

	/**
	 * The print job of the file: it hands out the printer with a new page.
	 */
	private class PSPrintJob extends PrintJob
	{
		public Graphics getGraphics()
		{
			// A page that was not disposed is written before the next one starts.
			if (page != null && !closed)
				writePage();
			newPage();
			// Every page is drawn through this same printer object.
			return PSPrinter.this;
		}

		public Dimension getPageDimension()
		{
			return PSPrinter.this.getPageDimension();
		}

		public int getPageResolution()
		{
			return 72;
		}

		public boolean lastPageFirst()
		{
			return false;
		}

		public void end()
		{
			// As in getGraphics, an unwritten page is written before the file ends.
			if (page != null && !closed)
				writePage();
			close();
		}
	}
}
