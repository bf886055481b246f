package jet.thinviewer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import jet.datastream.DSLabel;
import jet.datastream.OnePageResult;

/** A field of a result painted by the viewer, headless: onto an image. */
class JReportFieldTest {
	/** Line breaks that all lie past the end of the text leave no line to draw, and painting goes on. */
	@Test
	void aFieldWhoseLineBreaksLiePastItsTextPaintsWithoutFailing() {
		DSLabel label = new OnePageResult().addLabel("abc", 0, 0, OnePageResult.INCH, OnePageResult.INCH / 4);
		// Both positions lie past the end of the three-character text "abc", so no line of it
		// falls between them.
		label.setLineBreakPos(new int[][] { { 10, 5 } });
		JReportField field = new JReportField();
		field.setProperty(label);
		field.setSize(100, 20);
		// An image's graphics lets painting run without a screen; it is disposed once the paint
		// returns.
		Graphics g = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB).getGraphics();
		field.paint(g);
		g.dispose();
	}
}
