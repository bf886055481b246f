/*
 * Decodes a format 4 cmap made of segments, each a character range with a delta and an optional
 * offset into a glyph id array. readExt checks the header and, on a mismatch, leaves the arrays
 * null, which makes getGlyphIndex return 0 for every character.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * @see OpenTypeFont
 */
class Map_Format4 extends cmap {
	int segCount;
	int endCode[];
	int startCode[];
	int idDelta[];
	int idRangeOffset[];
	int glyphIdArray[];

	Map_Format4(int platform, int encoding, int format, int len, int offset) {
		super(platform, encoding, format, len, offset);
	}

	public void readExt(RandomInputable src) throws IOException {
		segCount = IOTool.readUSHORT(src) / 2;

		int searchRange = IOTool.readUSHORT(src);
		int entrySelector = IOTool.readUSHORT(src);
		int rangeShift = IOTool.readUSHORT(src);

		// For segCount 6, the only accepted values are entrySelector 2, searchRange 8 and
		// rangeShift 12 - 8 = 4.
		if (((1 << (entrySelector + 1)) != searchRange) || ((2 * segCount - searchRange) != rangeShift)) {
			return;
		}

		if ((segCount > searchRange) || (segCount < (1 << entrySelector))) {
			return;
		}

		endCode = new int[segCount];
		startCode = new int[segCount];
		idDelta = new int[segCount];
		idRangeOffset = new int[segCount];

		for (int i = 0; i < segCount; i++) {
			// The array read first holds each segment's upper bound, and endCode, read after the
			// pad, holds the lower bound; getGlyphIndex uses them that way.
			startCode[i] = IOTool.readUSHORT(src);
		}

		src.skipBytes(2);

		for (int i = 0; i < segCount; i++) {
			endCode[i] = IOTool.readUSHORT(src);
		}

		for (int i = 0; i < segCount; i++) {
			idDelta[i] = IOTool.readSHORT(src);
		}

		for (int i = 0; i < segCount; i++) {
			idRangeOffset[i] = IOTool.readUSHORT(src);
		}

		// The header takes 16 bytes including the pad, and each segment takes 8 bytes across its
		// four arrays; length 100 with segCount 6 leaves 36 bytes, so 18 ids.
		glyphIdArray = new int[Math.max(0, (length - 16 - segCount * 8) / 2)];

		for (int i = 0; i < glyphIdArray.length; i++) {
			glyphIdArray[i] = IOTool.readUSHORT(src);
		}
	}

	public int getGlyphIndex(char cc) {
		if (platformId != name.curPlatID) {
			return 0;
		}

		int c = 0xffff & cc;
		int find_I = -1;

		if ((endCode == null) || (startCode == null)) {
			return 0;
		}

		// Takes the first segment whose bounds enclose c.
		for (int i = 0; i < segCount; i++) {
			if ((c >= endCode[i]) && (c <= startCode[i])) {
				find_I = i;

				break;
			}
		}

		// no segment contains the character
		if (find_I < 0) {
			return 0;
		}

		int gid = idDelta[find_I];

		if (idRangeOffset[find_I] != 0) {
			// idRangeOffset counts bytes from its own slot, so segCount - find_I slots remain in
			// that array before glyphIdArray starts.
			int index = idRangeOffset[find_I] / 2 - (segCount - find_I) + c - endCode[find_I];

			if ((glyphIdArray == null) || (index < 0) || (index >= glyphIdArray.length)) {
				return 0;
			}

			gid += glyphIdArray[index];
		} else {
			gid += c;
		}

		// The mask wraps the sum modulo 65536, so c 0x41 with delta -29 gives glyph 36.
		return (gid & 0xffff);
	}
}
