package jet.thinviewer.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import jet.datastream.OnePageResult;

/** Printing through java.awt.PrintJob, headless: a job that draws its sheets onto images. */
class JReportPrintViewer_JDK11Test {
	/** Sheets of 250 by 300 points, counted. */
	static class SheetCounter extends PrintJob {
		int sheets;

		public Graphics getGraphics() {
			// A sheet is counted each time the job hands out a Graphics to print on.
			sheets++;
			return new BufferedImage(250, 300, BufferedImage.TYPE_INT_RGB).getGraphics();
		}

		public Dimension getPageDimension() {
			return new Dimension(250, 300);
		}

		public int getPageResolution() {
			return 72;
		}

		public boolean lastPageFirst() {
			return false;
		}

		public void end() {
		}
	}

	/** A letter page split over sheets of 250 by 300 points takes three by three sheets. */
	@Test
	void aPageWiderAndTallerThanTheSheetIsPrintedOnAllItsTiles() {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		JReportPrintViewer_JDK11 viewer = new JReportPrintViewer_JDK11(result.communicator, 1.0f);
		SheetCounter job = new SheetCounter();
		viewer.printJob = job;
		viewer.printAll = true;
		// Set to the job's page resolution of 72, the unit the sheet sizes are given in.
		viewer.dpi = 72;
		viewer.separatePages = true;
		viewer.doPrint();
		// A letter page is 612 by 792 points: 612/250 rounds up to 3 columns and 792/300 to 3
		// rows, 9 sheets.
		assertEquals(9, job.sheets);
	}
}
