package jet.report;

import static jet.report.JetRptMapTest.png;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JetRptPictureTest {
	/** An embedded picture replaced by another one shows the new one. */
	@Test
	void aNewEmbeddedImageReplacesTheShownOne() throws Exception {
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.setEmbedImage(png(10, 10));
		// Widths 10 and 20 tell the two pictures apart.
		assertEquals(10, picture.getEmbedImage().getWidth(null));
		picture.setEmbedImage(png(20, 5));
		assertEquals(20, picture.getEmbedImage().getWidth(null));
	}
}
