package jet.swingviewer.print;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import org.junit.jupiter.api.Test;

import jet.datastream.OnePageResult;

/** Printing through java.awt.print, headless: the sheets are drawn onto an image. */
class JReportSwingPrintViewer_JDK12Test {
	/** A report page split over two by two sheets puts another part of the page on its second sheet. */
	@Test
	void theSecondSheetOfASplitPageShowsAnotherPartOfIt() throws Exception {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		JReportSwingPrintViewer_JDK12 viewer = new JReportSwingPrintViewer_JDK12(result.communicator, 1.0f);
		viewer.setJava13(true);
		PageFormat format = new PageFormat();
		// The 1100 by 1400 area is split into sheets that print walks through by page index.
		viewer.splitPages(format, new Rectangle(0, 0, 1100, 1400));
		// Only the viewer area's position is checked, not the drawing, so a tiny image is enough.
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		viewer.print(g, format, 0);
		// The area's position after sheet 0 is kept to compare with sheet 1.
		Point first = viewer.getViewerArea().getLocation();
		viewer.print(g, format, 1);
		g.dispose();
		assertNotEquals(first, viewer.getViewerArea().getLocation());
	}
}
