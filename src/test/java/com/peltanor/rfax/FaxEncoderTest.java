package com.peltanor.rfax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class FaxEncoderTest {
	/**
	 * A pixel counts as black when its RGB bits are all zero; the alpha byte is masked off.
	 */
	private static boolean black(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) & 0xFFFFFF) == 0;
	}

	/**
	 * The job: a page is coded as the modem sends it, then turned into a TIFF file as the receiver
	 * stores it (lines without EOLs, TiffWriter); the JDK's TIFF reader reads the picture back.
	 */
	@Test
	void aPageIsCodedAndReadBackAsTiff() throws Exception {
		BufferedImage src = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = src.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 100);
		g.setColor(Color.black);
		g.fillRect(20, 20, 60, 60);
		g.dispose();

		FaxEncoder sender = new FaxEncoder();
		byte[] coded = sender.encode(src, false);
		int lines = sender.getLinesInImage();
		// The 200 pixels scale to 1728 dots a line, 8.64 per pixel; 3.85 lines per mm over
		// 1728/215 dots per mm gives 100 * 8.64 * 0.479 = 414 lines.
		assertEquals(Math.round(100 * (1728 / 200.0) * (3.85 / (1728 / 215.0))), lines);

		FaxEncoder receiver = new FaxEncoder();
		byte[] rows = receiver.removeEOL(coded);
		assertEquals(lines, receiver.getLinesInImage());

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		TiffWriter t = new TiffWriter();
		t.setOutput(new DataOutputStream(file));
		// The line width is read from the receiver, the side that removed the EOLs.
		t.writeG3Image(rows, receiver.lineWidth, receiver.getLinesInImage(), true, false);

		BufferedImage back = ImageIO.read(new ByteArrayInputStream(file.toByteArray()));
		assertEquals(1728, back.getWidth());
		assertEquals(lines, back.getHeight());
		// Row 207 falls in the middle of the square, which covers source rows 20 to 80. Column 432
		// is source x 50, in the square; 100 and 1500 are source x 11.6 and 173.6, outside it.
		int y = lines / 2;
		assertTrue(black(back, 432, y), "inside the square");
		assertFalse(black(back, 100, y), "left of the square");
		assertFalse(black(back, 1500, y), "right of the square");
		assertFalse(black(back, 432, 5), "above the square");

		// the fine mode has twice the lines
		sender.encode((Image) src, true);
		// The fine mode gives 7.7 lines per mm, about 828 lines. The delta of 1 allows for
		// rounding.
		assertEquals(Math.round(100 * (1728 / 200.0) * (7.7 / (1728 / 215.0))), sender.getLinesInImage(), 1);
	}

	/** A blank line is the make-up code of 1728 white runs and then the terminating code of 0. */
	@Test
	void aBlankLineKeepsItsTerminatingCode() {
		BufferedImage src = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		src.setRGB(0, 0, 0xFFFFFF);
		FaxEncoder f = new FaxEncoder();
		byte[] rows = f.removeEOL(f.encode(src, false));
		// Once the EOLs are removed, each blank line is exactly three bytes.
		assertEquals(3 * f.getLinesInImage(), rows.length);
		assertEquals(0x9A, rows[1] & 0xFF);
	}

	/** With no serial port of that name the modem does not open, and says why. */
	@Test
	void aMissingPortFailsCleanly() {
		FaxModem modem = new FaxModem();
		modem.setPortName("NO_SUCH_PORT_P8");
		// open returns false, and lastError holds the port name, which the message shown on
		// failure checks.
		assertFalse(modem.open(page -> null));
		assertTrue(modem.lastError.contains("NO_SUCH_PORT_P8"), modem.lastError);
	}
}
