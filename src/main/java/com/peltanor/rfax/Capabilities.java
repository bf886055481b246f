package com.peltanor.rfax;

/**
 * The facsimile capabilities of a DIS or DCS frame (ITU T.30), bits 1 to 24 of its information
 * field, bit 1 being the most significant bit of the first byte: data rate, T.4 operation,
 * vertical resolution, coding, line width and scan line time.
 */
public class Capabilities {
	/** The class 1 modulation (24, 48, 72, 96, 121 or 145, the rate in hundreds of bit/s). */
	public int rate = 96;
	/** Bits 11 to 14 (bit 11 the most significant): the modulation of the data rate. */
	public int vRate = 8;
	/** 0 normal (3.85 lines/mm), 1 fine (7.7 lines/mm). */
	public int resolution = 0;
	/** Pixels in a line: 1728, 2048 or 2432. */
	public int width = 1728;
	/** 1 for one-dimensional coding only, 2 when two-dimensional coding is also possible. */
	public int huffman = 1;
	/** Whether the station can take T.4 documents. */
	public boolean t4 = true;

	/** The data rate bits for each class 1 modulation. */
	private static final int[][] RATES = {{24, 0}, {48, 4}, {72, 12}, {96, 8}, {121, 5}, {145, 1}};

	public byte[] encodeCapabilities() {
		// There are 25 slots so that bits[i] is bit i of the field; slot 0 is never used.
		boolean[] bits = new boolean[25];
		bits[10] = t4;
		bits[11] = (vRate & 8) != 0;
		bits[12] = (vRate & 4) != 0;
		bits[13] = (vRate & 2) != 0;
		bits[14] = (vRate & 1) != 0;
		bits[15] = resolution == 1;
		bits[16] = huffman == 2;
		// bits 17 and 18: line width
		bits[17] = width == 2048;
		bits[18] = width == 2432;
		// bits 21 to 23 all set: scan line time 0 ms
		bits[21] = true;
		bits[22] = true;
		bits[23] = true;
		byte[] res = new byte[3];
		// Bit i goes to byte (i - 1) / 8 under mask 0x80 >> (i - 1) % 8. For example, bit 11 is
		// byte 1, mask 0x20.
		for (int i = 1; i <= 24; i++)
			if (bits[i])
				res[(i - 1) / 8] |= (byte) (0x80 >> ((i - 1) % 8));
		return res;
	}

	public void decodeCapabilities(byte[] data) {
		if (data == null || data.length < 2)
			return;
		t4 = bit(data, 10);
		vRate = (bit(data, 11) ? 8 : 0) | (bit(data, 12) ? 4 : 0) | (bit(data, 13) ? 2 : 0) | (bit(data, 14) ? 1 : 0);
		// The rate falls back to 24 when vRate matches no entry of RATES.
		rate = 24;
		for (int i = 0; i < RATES.length; i++)
			if (RATES[i][1] == vRate)
				rate = RATES[i][0];
		// With only two bytes, resolution, coding and width keep their earlier values.
		if (data.length >= 3) {
			resolution = bit(data, 15) ? 1 : 0;
			huffman = bit(data, 16) ? 2 : 1;
			// Bit 18 wins when bits 17 and 18 are both set.
			width = bit(data, 18) ? 2432 : bit(data, 17) ? 2048 : 1728;
		}
	}

	private static boolean bit(byte[] data, int i) {
		int index = (i - 1) / 8;
		// A bit past the end of data reads as not set.
		return index < data.length && (data[index] & (0x80 >> ((i - 1) % 8))) != 0;
	}
}
