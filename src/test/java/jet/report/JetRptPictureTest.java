package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class JetRptPictureTest {
	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** An embedded picture replaced by another one shows the new one. */
	@Test
	void aNewEmbeddedImageReplacesTheShownOne() throws Exception {
		JetRptPicture picture = new JetRptPicture();
		picture.setEditable();
		picture.setEmbedImage(png(10, 10));
		assertEquals(10, picture.getEmbedImage().getWidth(null));
		picture.setEmbedImage(png(20, 5));
		assertEquals(20, picture.getEmbedImage().getWidth(null));
	}
}
