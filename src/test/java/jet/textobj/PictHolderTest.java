package jet.textobj;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** A picture of a text object laid out on a page, as the report engine does (JTextObjCreater). */
public class PictHolderTest {
	/** A picture with a goal of one inch (1440 twips, 96 pixels) scaled to 200% is laid out 192 pixels wide. */
	@Test
	public void aPictureScaledTo200PercentIsLaidOutAtTwiceItsGoalSize() throws Exception {
		ByteArrayOutputStream bmp = new ByteArrayOutputStream();
		// A 4 by 4 BMP is the bitmap converted into the picture data of the RTF.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
		char[] wmf = new PictDest().bitmapToWmfAscCharBuf(new String(bmp.toByteArray(), StandardCharsets.ISO_8859_1).toCharArray());
		String rtf = "{\\rtf1{\\fonttbl{\\f0 Dialog}}\\f0 {\\pict\\wmetafile8\\picwgoal1440\\pichgoal1440\\picscalex200\\picscaley200 "
				+ new String(wmf).replace("\0", "") + "}\\par}";
		Holder leaf = ParaHolderTest.laidOut(rtf);
		// Heads are followed down to the first leaf of the page.
		while (!(leaf instanceof TextHolder))
			leaf = (Holder) leaf.getHead();
		assertTrue(leaf instanceof PictHolder, leaf.toString());
		// 1440 twips is one inch, 96 pixels; scaled to 200% that is 192.
		assertEquals(192, leaf.getBounds().width);
	}
}
