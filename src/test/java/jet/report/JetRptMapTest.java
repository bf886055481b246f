package jet.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class JetRptMapTest {
	/**
	 * An all-black image of the given size, encoded as PNG; also used by JetRptPictureTest.
	 */
	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A map's embedded image replaced by a smaller one keeps only the smaller one. */
	@Test
	void aSmallerImageReplacesALargerOne() throws Exception {
		JetRptMap map = new JetRptMap();
		// Ten thousand zero bytes, far larger than the 2x2 PNG and never decoded.
		map.setEmbedImage(new byte[10000]);
		byte[] small = png(2, 2);
		map.setEmbedImage(small);
		// Nothing of the larger array may remain.
		assertArrayEquals(small, map.getEmbedImageBytes());
	}

	/** Showing the embedded image keeps its bytes, so the map is saved with it. */
	@Test
	void theImageIsKeptAfterItIsShown() throws Exception {
		JetRptMap map = new JetRptMap();
		byte[] png = png(2, 2);
		map.setEmbedImage(png);
		// Decoding the image for display must not drop the bytes.
		assertNotNull(map.getEmbedImage());
		assertArrayEquals(png, map.getEmbedImageBytes());
	}
}
