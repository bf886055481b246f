package com.peltanor.rfax;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * The one-dimensional Modified Huffman coding of fax pages (ITU T.4): a page image is coded line
 * by line, each line led by an EOL and the page ended by RTC (six EOLs), bits most significant
 * first. Received data can be turned back into lines without EOLs, each starting on a byte, as
 * TIFF compression 2 keeps them.
 */
public class FaxEncoder {
	/** Pixels in a line: 1728 for an A4 page. */
	public int lineWidth = 1728;
	private int linesInImage;

	/**
	 * An EOL is eleven zeros and a one.
	 */
	private static final String EOL = "000000000001";

	// terminating codes, run lengths 0 to 63
	private static final String[] WHITE_TERM = {"00110101", "000111", "0111", "1000", "1011", "1100", "1110",
		"1111", "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101", "101010", "101011",
		"0100111", "0001100", "0001000", "0010111", "0000011", "0000100", "0101000", "0101011", "0010011",
		"0100100", "0011000", "00000010", "00000011", "00011010", "00011011", "00010010", "00010011", "00010100",
		"00010101", "00010110", "00010111", "00101000", "00101001", "00101010", "00101011", "00101100",
		"00101101", "00000100", "00000101", "00001010", "00001011", "01010010", "01010011", "01010100",
		"01010101", "00100100", "00100101", "01011000", "01011001", "01011010", "01011011", "01001010",
		"01001011", "00110010", "00110011", "00110100"};
	private static final String[] BLACK_TERM = {"0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
		"000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000", "0000010111",
		"0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
		"00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101",
		"000001101000", "000001101001", "000001101010", "000001101011", "000011010010", "000011010011",
		"000011010100", "000011010101", "000011010110", "000011010111", "000001101100", "000001101101",
		"000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
		"000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111",
		"000000111000", "000000100111", "000000101000", "000001011000", "000001011001", "000000101011",
		"000000101100", "000001011010", "000001100110", "000001100111"};
	// make-up codes, run lengths 64 to 1728 in steps of 64
	private static final String[] WHITE_MAKEUP = {"11011", "10010", "010111", "0110111", "00110110", "00110111",
		"01100100", "01100101", "01101000", "01100111", "011001100", "011001101", "011010010", "011010011",
		"011010100", "011010101", "011010110", "011010111", "011011000", "011011001", "011011010", "011011011",
		"010011000", "010011001", "010011010", "011000", "010011011"};
	private static final String[] BLACK_MAKEUP = {"0000001111", "000011001000", "000011001001", "000001011011",
		"000000110011", "000000110100", "000000110101", "0000001101100", "0000001101101", "0000001001010",
		"0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
		"0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100",
		"0000001010101", "0000001011010", "0000001011011", "0000001100100", "0000001100101"};

	/** code -> run length, for decoding; keyed by (bit length << 16) | bits. */
	private static final HashMap[] DECODE = {new HashMap(), new HashMap()};

	static {
		// DECODE[0] holds the white codes and DECODE[1] the black ones, indexed by the colour in
		// decodeLine.
		fill(DECODE[0], WHITE_TERM, 0, 1);
		fill(DECODE[0], WHITE_MAKEUP, 64, 64);
		fill(DECODE[1], BLACK_TERM, 0, 1);
		fill(DECODE[1], BLACK_MAKEUP, 64, 64);
	}

	private static void fill(HashMap map, String[] codes, int first, int step) {
		// The length is part of the key because the value alone loses leading zeros: "0111" (white
		// 2) and "00111" (white 10) both parse to 7.
		for (int i = 0; i < codes.length; i++)
			map.put(new Integer((codes[i].length() << 16) | Integer.parseInt(codes[i], 2)), new Integer(first + i * step));
	}

	/** The number of lines of the last page coded or of the last data turned into lines. */
	public int getLinesInImage() {
		return linesInImage;
	}

	// ---- coding ----

	private static class BitWriter {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int current;
		int count;

		void put(String bits) {
			for (int i = 0; i < bits.length(); i++)
				putBit(bits.charAt(i) == '1' ? 1 : 0);
		}

		void putBit(int b) {
			// Bits gather most significant first; a byte is written once eight are in.
			current = (current << 1) | b;
			if (++count == 8) {
				out.write(current);
				current = 0;
				count = 0;
			}
		}

		/**
		 * Pads with zero bits up to the next byte; writes nothing when already on a byte.
		 */
		void align() {
			while (count != 0)
				putBit(0);
		}

		byte[] bytes() {
			align();
			return out.toByteArray();
		}
	}

	private static void putRun(BitWriter w, int run, boolean black) {
		String[] term = black ? BLACK_TERM : WHITE_TERM;
		String[] makeup = black ? BLACK_MAKEUP : WHITE_MAKEUP;
		// Runs of 64 or more take make-up codes, at most 27 * 64 = 1728 each. For example, run
		// 1800 is coded as 1728, then 64, then terminating code 8.
		while (run >= 64) {
			int m = Math.min(run / 64, makeup.length);
			w.put(makeup[m - 1]);
			run -= m * 64;
		}
		// Every run ends with a terminating code, even a run of 0.
		w.put(term[run]);
	}

	/**
	 * Codes a page: the image is scaled to the line width (keeping its proportions, at 98 or,
	 * fine, 196 lines per inch of an A4 page at most) and made black and white.
	 */
	public byte[] encode(Image image, boolean fine) {
		// getWidth and getHeight give -1 while the size is not yet known; 1 keeps the scale
		// positive and finite.
		int iw = Math.max(image.getWidth(null), 1);
		int ih = Math.max(image.getHeight(null), 1);
		// These are the lines of a 297 mm A4 page: 297 * 3.85 = 1143 and 297 * 7.7 = 2287.
		int maxLines = fine ? 2287 : 1143;
		// the width of an A4 page is 215 mm for 1728 pixels; lines are 3.85 or 7.7 per mm
		double lineScale = (fine ? 7.7 : 3.85) / (1728 / 215.0);
		int height = Math.min(maxLines, (int) Math.round(ih * ((double) lineWidth / iw) * lineScale));
		BufferedImage page = new BufferedImage(lineWidth, Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		// The page is filled white first, so transparent or uncovered parts of the image come out
		// white.
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, page.getWidth(), page.getHeight(), null);
		g.dispose();
		return encode(page);
	}

	private byte[] encode(BufferedImage page) {
		BitWriter w = new BitWriter();
		int[] row = new int[lineWidth];
		for (int y = 0; y < page.getHeight(); y++) {
			// The page was made lineWidth wide, so a whole line fits row.
			page.getRGB(0, y, lineWidth, 1, row, 0, lineWidth);
			w.put(EOL);
			// Each line starts with a white run, so a line that opens black is coded with a white
			// run of 0 first.
			boolean black = false;
			int x = 0;
			while (x < lineWidth) {
				int start = x;
				while (x < lineWidth && isBlack(row[x]) == black)
					x++;
				putRun(w, x - start, black);
				black = !black;
			}
		}
		// Six EOLs in a row are RTC, the end of the page.
		for (int i = 0; i < 6; i++)
			w.put(EOL);
		linesInImage = page.getHeight();
		return w.bytes();
	}

	private static boolean isBlack(int rgb) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		// Weighted brightness, scaled by 1000: a pixel is black below 128. For example, (128, 128,
		// 128) gives 128000 and is white.
		return r * 299 + g * 587 + b * 114 < 128000;
	}

	// ---- received data ----

	/**
	 * The lines of received data without their EOLs, each starting on a byte; the number of
	 * lines is then getLinesInImage(). A line that cannot be read is left out.
	 */
	public byte[] removeEOL(byte[] data) {
		int total = data.length * 8;
		BitWriter w = new BitWriter();
		linesInImage = 0;
		// Bits before the first EOL are skipped.
		int p = nextEOL(data, 0, total);
		while (p >= 0 && p < total) {
			// an EOL right after an EOL: the end of the page (RTC)
			if (skipZeros(data, p, total) - p >= 11)
				break;
			int end = decodeLine(data, p, total);
			// An unreadable line is dropped, and reading resumes after the next EOL; linesInImage
			// counts only the lines kept.
			if (end < 0) {
				p = nextEOL(data, p, total);
				continue;
			}
			// Only the code bits between the EOL and the line's end are copied; align then starts
			// the next line on a byte.
			for (int i = p; i < end; i++)
				w.putBit(bit(data, i));
			w.align();
			linesInImage++;
			p = nextEOL(data, end, total);
		}
		return w.bytes();
	}

	private static int bit(byte[] data, int i) {
		return (data[i >> 3] >> (7 - (i & 7))) & 1;
	}

	private static int skipZeros(byte[] data, int p, int total) {
		while (p < total && bit(data, p) == 0)
			p++;
		return p;
	}

	/** The position just past the next EOL (11 or more zeros and a one) from p, or -1. */
	private static int nextEOL(byte[] data, int p, int total) {
		while (p < total) {
			int q = skipZeros(data, p, total);
			if (q >= total)
				return -1;
			// More than eleven zeros also count, so fill bits before an EOL are allowed.
			if (q - p >= 11)
				return q + 1;
			// A shorter zero run is not an EOL; the search goes on past its one.
			p = q + 1;
		}
		return -1;
	}

	/** Decodes one line from p; returns the position after it, or -1 when it cannot be read. */
	private int decodeLine(byte[] data, int p, int total) {
		int x = 0;
		// 0 is white and 1 is black; every line starts white.
		int color = 0;
		boolean makeup = false;
		// After a make-up code a terminating code must follow, even when x has already reached
		// lineWidth.
		while (x < lineWidth || makeup) {
			int code = 0;
			int len = 0;
			Integer run = null;
			while (run == null) {
				// No code is longer than 13 bits (black make-up "0000001101100"), so 13 unmatched
				// bits mean a bad code.
				if (p >= total || len >= 13)
					return -1;
				code = (code << 1) | bit(data, p++);
				len++;
				run = (Integer) DECODE[color].get(new Integer((len << 16) | code));
			}
			x += run.intValue();
			makeup = run.intValue() >= 64;
			// The colour changes only after a terminating code.
			if (run.intValue() < 64)
				color ^= 1;
		}
		// The runs must add up to exactly lineWidth.
		return x == lineWidth ? p : -1;
	}
}
