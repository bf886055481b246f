package jet.report.fax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import jet.datastream.OnePageResult;

/**
 * A fax as the scheduler's JRSFax sends it: JRFax built over the page images, then send. This
 * machine has no serial port, so send must fail with the fax's own FaxException naming the port.
 * The pages the modem pulls (getFaxPage) are the cover first, then the report pages, then null.
 */
class JRFaxTest {
	/**
	 * getImage does not check its index. Because getFaxPage returns null past the last page
	 * instead of throwing, JRFax must stop at getPageNumber.
	 */
	private static JRImageProducer pages(final Image... images) {
		return new JRImageProducer() {
			public Image getImage(int pageIndex) {
				return images[pageIndex];
			}

			public int getPageNumber() {
				return images.length;
			}
		};
	}

	@Test
	void sendWithoutASerialPortFailsWithFaxException() {
		// This machine has no COM9. The fax therefore has no port to open.
		JRFax fax = new JRFax(pages(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)), "COM9", "ATZ",
				0, 0, "AT&K3", 0, 30, 1, false, false, false, false, "5551234");
		FaxException ex = assertThrows(FaxException.class, fax::send);
		assertTrue(ex.getMessage().contains("COM9"), ex.getMessage());
		// A failed send leaves the flag false.
		assertEquals(false, fax.getFlag());
	}

	@Test
	void faxPagesAreCoverThenReportPagesThenNone() {
		BufferedImage p0 = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		BufferedImage p1 = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		JRFax plain = new JRFax(pages(p0, p1), "COM9", "ATZ", 0, 0, "", 0, 30, 1, false, false, false,
				false, "5551234");
		assertSame(p0, plain.getFaxPage(0));
		assertSame(p1, plain.getFaxPage(1));
		assertNull(plain.getFaxPage(2));

		// The only change from the plain fax is the last flag before the number. Turning it on
		// shifts every report page one place back, behind the cover.
		JRFax covered = new JRFax(pages(p0, p1), "COM9", "ATZ", 0, 0, "", 0, 30, 1, false, false, false,
				true, "5551234");
		Image cover = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// The cover is set after construction and still comes out as page 0.
		covered.setCoverImage(cover);
		assertSame(cover, covered.getFaxPage(0));
		assertSame(p0, covered.getFaxPage(1));
		assertSame(p1, covered.getFaxPage(2));
		assertNull(covered.getFaxPage(3));
	}

	/** JRSFax builds the fax over the result itself: each report page becomes a fax-sized image with the page drawn on it. */
	@Test
	void reportPagesBecomeFaxImages() {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		JRFax fax = new JRFax(result.communicator, "COM9", "ATZ", 0, 0, "", 0, 30, 1, false, false, false,
				false, "5551234");
		BufferedImage page = (BufferedImage) fax.getFaxPage(0);
		assertNotNull(page);
		assertEquals(1728, page.getWidth());
		assertEquals(2387, page.getHeight());
		// Counts pixels whose blue channel is below half (128) in the top-left 800 by 400 area,
		// where the label is drawn. A blank area would count 0.
		int dark = 0;
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 800; x++)
				if ((page.getRGB(x, y) & 0xff) < 128)
					dark++;
		assertTrue(dark > 20, "the field's text is drawn near the top left: " + dark);
		// The mask drops alpha, so only the colour is compared against white.
		assertEquals(0xffffff, page.getRGB(1700, 2300) & 0xffffff, "the rest of the page is white");
		// A one-page result gives exactly one fax page, with no cover.
		assertNull(fax.getFaxPage(1));
	}
}
