package com.mirevo.util;

import java.io.ByteArrayOutputStream;

/**
 * LZW compression as GIF uses it: variable-length codes of codeSize+1 up to 12 bits, packed
 * least significant bit first, starting with a clear code and ending with the end code. The
 * caller writes the code size byte and splits the result into sub-blocks.
 */
public class LZWTools {
	private static final int MAX_BITS = 12;
	/**
	 * That is 4096 codes, so every code fits in 12 bits.
	 */
	private static final int MAX_CODES = 1 << MAX_BITS;
	/** open hash of (prefix code, pixel) -> code, at most half full */
	private static final int HASH_SIZE = 8192;

	private LZWTools() {
	}

	/**
	 * Compresses the color indices of an image for a GIF-89a image data block.
	 * @param indices one color index per pixel, each below 2^codeSize
	 * @param codeSize the minimum code size (2..8) that precedes the data
	 * @return the packed codes
	 */
	public static byte[] compressDataForGIF89(byte[] indices, int codeSize) {
		return new Compressor(codeSize).compress(indices);
	}

	private static class Compressor {
		final int clearCode;
		final int endCode;
		final int startBits;
		int bits;
		int nextCode;
		boolean resetPending;
		final int[] hashKeys = new int[HASH_SIZE];
		final int[] hashCodes = new int[HASH_SIZE];
		int bitBuffer;
		int bitCount;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Compressor(int codeSize) {
			// For example, codeSize 8 gives clear 256, end 257, first free code 258 and 9-bit
			// codes.
			clearCode = 1 << codeSize;
			endCode = clearCode + 1;
			startBits = codeSize + 1;
			bits = startBits;
			nextCode = clearCode + 2;
			clearTable();
		}

		void clearTable() {
			for (int i = 0; i < HASH_SIZE; i++)
				hashKeys[i] = -1;
		}

		byte[] compress(byte[] indices) {
			writeCode(clearCode);
			if (indices != null && indices.length > 0) {
				// Masking reads the indices as 0..255 rather than as signed bytes.
				int ent = indices[0] & 0xff;
				for (int i = 1; i < indices.length; i++) {
					int c = indices[i] & 0xff;
					// The prefix code is below 4096, so the key fits in 20 bits and is never -1,
					// the empty mark.
					int key = (ent << 8) | c;
					// HASH_SIZE is a power of two, so the mask takes the index modulo it. At most
					// 4096 - 258 entries fill the 8192 slots, so probing always ends.
					int slot = (key * 31) & (HASH_SIZE - 1);
					while (hashKeys[slot] != -1 && hashKeys[slot] != key)
						slot = (slot + 1) & (HASH_SIZE - 1);
					if (hashKeys[slot] == key) {
						ent = hashCodes[slot];
						continue;
					}
					writeCode(ent);
					ent = c;
					if (nextCode < MAX_CODES) {
						hashKeys[slot] = key;
						hashCodes[slot] = nextCode++;
					} else {
						// table full: start a new one
						clearTable();
						nextCode = clearCode + 2;
						// The clear code is still written at the full width; writeCode then drops
						// back to startBits.
						resetPending = true;
						writeCode(clearCode);
					}
				}
				writeCode(ent);
			}
			writeCode(endCode);
			// This flushes the last partial byte. Its unused high bits are 0.
			if (bitCount > 0)
				out.write(bitBuffer & 0xff);
			return out.toByteArray();
		}

		/** writes code with the current width, then widens the codes as the decoder will */
		void writeCode(int code) {
			// bitCount is below 8 here and codes have at most 12 bits, so the buffer never
			// overflows an int.
			bitBuffer |= code << bitCount;
			bitCount += bits;
			while (bitCount >= 8) {
				out.write(bitBuffer & 0xff);
				bitBuffer >>>= 8;
				bitCount -= 8;
			}
			if (resetPending) {
				bits = startBits;
				resetPending = false;
			} else if (nextCode > (1 << bits) - 1 && bits < MAX_BITS) {
				bits++;
			}
		}
	}
}
