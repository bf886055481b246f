/*
 * Reads big-endian font primitives from a RandomInputable, widening unsigned values by masking and
 * decoding the two fixed-point formats.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class IOTool {
	public final static float readFIXED(RandomInputable src) throws IOException {
		// Signed integer part plus unsigned fraction: the words 0x0001 and 0x8000 give 1 +
		// 32768/65536 = 1.5.
		return (readSHORT(src) + (readUSHORT(src) / 65536.0f));
	}

	// bit 14 is the integer part, bit 15 the two's complement sign, the low 14 bits the fraction
	public final static float readF2DOT14(RandomInputable src) throws IOException {
		short w = readSHORT(src);

		// For 0x7000 this yields 1 + 0x3000/16384 = 1.75; for 0xC000 it yields 1 - 2 + 0 = -1.
		return ((((w & 0x4000) >> 14) - ((w & 0x8000) != 0 ? 2 : 0)) + ((w & 0x3fff) / 16384.0f));
	}

	public static int readUSHORT(RandomInputable src) throws IOException {
		// Masking undoes sign extension, so a stored 0xFFFF reads as 65535, not -1.
		return (src.readShort() & 0xFFFF);
	}

	public static long readULONG(RandomInputable src) throws IOException {
		// Returned as long because values above 0x7FFFFFFF do not fit in an int.
		return (src.readInt() & 0xFFFFFFFFL);
	}

	public final static int readUBYTE(RandomInputable src) throws IOException {
		return (src.readByte() & 0xFF);
	}

	public static short readSHORT(RandomInputable src) throws IOException {
		return (src.readShort());
	}

	public final static int readFWORD(RandomInputable src) throws IOException {
		return readSHORT(src);
	}
}
