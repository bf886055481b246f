package com.mirevo.image.encoder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.jupiter.api.Test;

import guitools.image.GIF;

/**
 * The image encoders of the report output: ImageEncoder (GIF for images of at most 256 colors,
 * JPEG otherwise) and guitools.image.GIF (any image as GIF, scaled when asked).
 */
class ImageEncoderTest {
	private static BufferedImage decode(byte[] b) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(b));
	}

	@Test
	void palettedImageBecomesAGifWithTheSamePixels() throws Exception {
		// A 4-entry palette of black, red, green and blue at 2 bits per pixel, so the image has at
		// most 256 colors.
		byte[] r = {0, (byte) 255, 0, 0}, g = {0, 0, (byte) 255, 0}, bl = {0, 0, 0, (byte) 255};
		BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_BYTE_INDEXED,
				new IndexColorModel(2, 4, r, g, bl));
		// Every pixel is a palette color, so it must come back exactly.
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 7; x++)
				img.setRGB(x, y, ((x + y) % 4 == 1) ? 0xff0000 : (x % 3 == 0 ? 0x0000ff : 0x00ff00));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int mode = new ImageEncoder().encode(img, new DataOutputStream(out));
		assertEquals(ImageEncoder.ENCODE_GIF, mode);
		BufferedImage back = decode(out.toByteArray());
		assertEquals(7, back.getWidth());
		assertEquals(5, back.getHeight());
		for (int y = 0; y < 5; y++)
			for (int x = 0; x < 7; x++)
				assertEquals(img.getRGB(x, y) & 0xffffff, back.getRGB(x, y) & 0xffffff, "pixel " + x + "," + y);
	}

	@Test
	void trueColorImageBecomesAJpeg() throws Exception {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 30);
		g.setColor(new Color(200, 30, 30));
		g.fillRect(0, 0, 20, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(ImageEncoder.ENCODE_JPEG, new ImageEncoder().encode(img, new DataOutputStream(out)));
		BufferedImage back = decode(out.toByteArray());
		assertEquals(40, back.getWidth());
		assertEquals(30, back.getHeight());
		Color left = new Color(back.getRGB(5, 15)), right = new Color(back.getRGB(35, 15));
		// JPEG is lossy, so colors are checked within 12 levels.
		assertEquals(200, left.getRed(), 12);
		assertEquals(30, left.getGreen(), 12);
		// The right half stayed white, so its blue is near 255.
		assertEquals(255, right.getBlue(), 12);
		// asked for a GIF, a true color image is written as GIF too
		out.reset();
		// With GIF asked for, a true color image is written as GIF; with only two colors here the
		// pixel comes back exact.
		assertEquals(ImageEncoder.ENCODE_GIF,
				new ImageEncoder().encode(img, new DataOutputStream(out), ImageEncoder.ENCODE_GIF));
		BufferedImage gif = decode(out.toByteArray());
		assertEquals(40, gif.getWidth());
		assertEquals(new Color(200, 30, 30).getRGB() & 0xffffff, gif.getRGB(5, 15) & 0xffffff);
	}

	@Test
	void gifIsScaledKeepingItsAspect() throws Exception {
		BufferedImage img = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.blue);
		g.fillRect(0, 0, 100, 50);
		g.dispose();
		GIF gif = new GIF(true);
		// Asked for 50 by 50, the 100 by 50 image fits as 50 by 25, keeping its 2:1 aspect.
		gif.setDimensions(50, 50);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		gif.encode(img, new DataOutputStream(out));
		BufferedImage back = decode(out.toByteArray());
		assertEquals(50, back.getWidth());
		assertEquals(25, back.getHeight());
		// The middle pixel shows the scaled image kept its color.
		assertEquals(0x0000ff, back.getRGB(25, 12) & 0xffffff);
	}

	/** A producer that hands over rows of a larger buffer (offset and scan size), as a crop does. */
	@Test
	void croppedImageKeepsItsPixels() throws Exception {
		BufferedImage rgb = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		BufferedImage indexed = new BufferedImage(6, 4, BufferedImage.TYPE_BYTE_INDEXED);
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 6; x++) {
				// Left half red, right half green above blue, so a crop that is off by a row or a
				// column changes colors.
				rgb.setRGB(x, y, x < 3 ? 0xff0000 : (y < 2 ? 0x00ff00 : 0x0000ff));
				// The indexed copy is compared against its own pixels, so any rounding to its
				// palette does not matter.
				indexed.setRGB(x, y, rgb.getRGB(x, y));
			}
		for (BufferedImage img : new BufferedImage[] {rgb, indexed}) {
			Image crop = Toolkit.getDefaultToolkit().createImage(
					new FilteredImageSource(img.getSource(), new CropImageFilter(2, 1, 3, 2)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new ImageEncoder().encode(crop, new DataOutputStream(out), ImageEncoder.ENCODE_GIF);
			BufferedImage back = decode(out.toByteArray());
			assertEquals(3, back.getWidth());
			assertEquals(2, back.getHeight());
			for (int y = 0; y < 2; y++)
				for (int x = 0; x < 3; x++)
					assertEquals(img.getRGB(x + 2, y + 1) & 0xffffff, back.getRGB(x, y) & 0xffffff, "pixel " + x + "," + y);
		}
	}

	/**
	 * A true color GIF is cut into pieces of at most 256 colors: here 256 grays fill the first,
	 * and the transparent pixel after them starts the second (with one more color), which keeps
	 * it transparent.
	 */
	@Test
	void trueColorGifKeepsItsColorsAndTransparency() throws Exception {
		BufferedImage img = new BufferedImage(258, 1, BufferedImage.TYPE_INT_ARGB);
		// Grays 0 to 255 use all 256 colors; pixel 256 is never set and so stays at alpha 0, and
		// pixel 257 is red.
		for (int x = 0; x < 256; x++)
			img.setRGB(x, 0, 0xff000000 | x * 0x010101);
		img.setRGB(257, 0, 0xffff0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageEncoder().encode(img, new DataOutputStream(out), ImageEncoder.ENCODE_GIF);
		// ImageIO.read gives only the first image, so a reader is needed to reach the second
		// piece.
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray())));
		BufferedImage grays = reader.read(0);
		assertEquals(256, grays.getWidth());
		for (int x = 0; x < 256; x++)
			assertEquals(img.getRGB(x, 0), grays.getRGB(x, 0), "pixel " + x);
		BufferedImage rest = reader.read(1);
		// The second piece starts at pixel 256: its first pixel is transparent and its second is
		// the red one.
		assertEquals(0, rest.getRGB(0, 0) >>> 24);
		assertEquals(0xffff0000, rest.getRGB(1, 0));
	}
}
