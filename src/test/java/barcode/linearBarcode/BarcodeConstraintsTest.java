package barcode.linearBarcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import barcode.BarcodeConstants;
import barcode.BarcodeTable;

/**
 * Barcodes drawn as the viewers and exports draw them (JReportBarcode): BarcodeConstraints sized
 * with calculateWidth, then painted; the bars are read back from the pixels.
 */
class BarcodeConstraintsTest {
	private static final int W = 400, H = 200, MODULE = 2;

	private static BarcodeConstraints constraints(int symbology, String message) {
		BarcodeConstraints c = new BarcodeConstraints();
		c.setBounds(0, 0, W, H);
		c.setBarSymbology(symbology);
		c.setBarMessage(message);
		c.setBarScaleMode(BarcodeConstants.SCALEPOINT);
		c.setUnit(100);
		c.setBarNarrowWidth((short) MODULE);
		c.setBarHeight((short) 60);
		c.setForeground(Color.black);
		c.setBarHRDisplay(false);
		return c;
	}

	/** Paints and gives the modules ('1' bar, '0' space) from the first bar to the last. */
	private static String draw(BarcodeConstraints c) {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, W, H);
		c.calculateWidth(g);
		c.paint(g);
		g.dispose();
		int y = H / 2, first = -1, last = -1;
		for (int x = 0; x < W; x++)
			if ((img.getRGB(x, y) & 0xffffff) == 0) {
				if (first < 0)
					first = x;
				last = x;
			}
		StringBuilder sb = new StringBuilder();
		if (first < 0)
			return "";
		for (int x = first + MODULE / 2; x <= last; x += MODULE)
			sb.append((img.getRGB(x, y) & 0xffffff) == 0 ? '1' : '0');
		return sb.toString();
	}

	/** Bar and space widths (bar first) as modules. */
	private static String modules(String widths) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < widths.length(); i++)
			for (int n = widths.charAt(i) - '0'; n > 0; n--)
				sb.append(i % 2 == 0 ? '1' : '0');
		return sb.toString();
	}

	@Test
	void ean13IsDrawnWithItsCheckDigit() {
		// 590123412345 gets check digit 7; first digit 5 gives the parity L G G L L G
		String expected = "101" + "0001011" + "0100111" + "0110011" + "0010011" + "0111101" + "0011101"
				+ "01010" + "1100110" + "1101100" + "1000010" + "1011100" + "1001110" + "1000100" + "101";
		BarcodeConstraints c = constraints(BarcodeConstants.TYPE_EAN13, "590123412345");
		assertEquals(expected, draw(c));
		assertTrue(c.getPreferredSize().width >= 95 * MODULE);
		assertEquals(expected, draw(constraints(BarcodeConstants.TYPE_EAN13, "5901234123457")));
		// a wrong check digit is refused: nothing drawn
		assertEquals("", draw(constraints(BarcodeConstants.TYPE_EAN13, "5901234123450")));
		assertEquals("", draw(constraints(BarcodeConstants.TYPE_EAN13, "59012341234X")));
	}

	@Test
	void firstPaintIsCentredOnTheComponent() {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, W, H);
		constraints(BarcodeConstants.TYPE_EAN13, "590123412345").paint(g);
		g.dispose();
		int first = -1, last = -1;
		for (int x = 0; x < W; x++)
			if ((img.getRGB(x, H / 2) & 0xffffff) == 0) {
				if (first < 0)
					first = x;
				last = x;
			}
		assertTrue(first >= 0);
		assertEquals(W / 2, (first + last + 1) / 2, MODULE);
	}

	@Test
	void ean8IsDrawnWithItsCheckDigit() {
		// 9638507 gets check digit 4
		String expected = "101" + "0001011" + "0101111" + "0111101" + "0110111"
				+ "01010" + "1001110" + "1110010" + "1000100" + "1011100" + "101";
		assertEquals(expected, draw(constraints(BarcodeConstants.TYPE_EAN8, "9638507")));
	}

	@Test
	void code128TextUsesCodeSetB() {
		// Start B, 'A' (33), 'B' (34), check (104 + 33 + 2 * 34) % 103 = 102, stop
		String expected = modules("211214" + "111323" + "131123" + "411131" + "2331112");
		assertEquals(expected, draw(constraints(BarcodeConstants.TYPE_CODE128, "AB")));
	}

	@Test
	void code128DigitsUseCodeSetCWithAValidCheck() {
		String bars = draw(constraints(BarcodeConstants.TYPE_CODE128, "123456"));
		assertTrue(bars.endsWith(modules("2331112")));
		List<Integer> symbols = new ArrayList<Integer>();
		for (int i = 0; i + 11 <= bars.length() - 13; i += 11) {
			int bits = Integer.parseInt(bars.substring(i, i + 11), 2);
			int value = -1;
			for (int v = 0; v < BarcodeTable.code128table1.length; v++)
				if (BarcodeTable.code128table1[v] == bits)
					value = v;
			symbols.add(value);
		}
		// Start C, 12, 34, 56, check
		assertEquals(5, symbols.size());
		assertEquals(105, symbols.get(0));
		assertEquals(List.of(12, 34, 56), symbols.subList(1, 4));
		assertEquals((105 + 12 + 2 * 34 + 3 * 56) % 103, (int) symbols.get(4));
	}

	@Test
	void code39IsWrappedInStartAndStop() {
		BarcodeConstraints c = constraints(BarcodeConstants.TYPE_CODE39, "A1");
		c.setBarCheckEnable(false);
		String star = "100101101101", a = "110101001011", one = "110100101011";
		assertEquals(star + "0" + a + "0" + one + "0" + star, draw(c));
		// characters outside Code 39 are refused
		BarcodeConstraints bad = constraints(BarcodeConstants.TYPE_CODE39, "a1");
		bad.setBarCheckEnable(false);
		assertEquals("", draw(bad));
	}

	@Test
	void code39CheckCharacterGoesBeforeAGivenStop() {
		// "*A1*" sums to A (10) + 1 = 11, so the check character is 'B', placed before the stop
		BarcodeConstraints c = constraints(BarcodeConstants.TYPE_CODE39, "*A1*");
		c.setBarCheckEnable(true);
		String star = "100101101101", a = "110101001011", one = "110100101011", b = "101101001011";
		assertEquals(star + "0" + a + "0" + one + "0" + b + "0" + star, draw(c));
	}
}
