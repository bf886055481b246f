/*
 * Decodes a format 2 cmap, in which a character's high byte picks a subheader and its low byte
 * indexes into a shared glyph array. readExt fills the keys, the subheaders and the array in file
 * order. getGlyphIndex then uses them and returns 0 for other platforms or for codes outside a
 * subheader's range.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * @see OpenTypeFont
 */
class Map_Format2 extends cmap {
	int[] subHeaderKeys;
	Map2_subheader[] subHeaders;
	int[] glyphIndexArray;

	Map_Format2(int platform, int encoding, int format, int len, int offset) {
		super(platform, encoding, format, len, offset);
		subHeaderKeys = new int[256];
	}

	public void readExt(RandomInputable src) throws IOException {
		int numSubHeaders = 0;

		for (int i = 0; i < 256; i++) {
			subHeaderKeys[i] = IOTool.readUSHORT(src);
			// Keys are byte offsets into the subheader array and each subheader takes 8 bytes, so
			// dividing by 8 gives an index; the largest index fixes how many subheaders follow.
			numSubHeaders = Math.max(numSubHeaders, subHeaderKeys[i] / 8);
		}

		subHeaders = new Map2_subheader[numSubHeaders + 1];

		for (int i = 0; i <= numSubHeaders; i++) {
			subHeaders[i] = new Map2_subheader();
			subHeaders[i].firstCode = IOTool.readUSHORT(src);
			subHeaders[i].entryCount = IOTool.readUSHORT(src);
			subHeaders[i].idDelta = IOTool.readSHORT(src);
			subHeaders[i].idRangeOffset = IOTool.readUSHORT(src);
		}

		// Bytes left after the 512 bytes of keys and 8 bytes per subheader, counted from length;
		// for example, length 600 with only subheader 0 leaves 80 bytes, so 40 entries.
		int x = length - 256 * 2 - (numSubHeaders + 1) * 8;

		glyphIndexArray = new int[Math.max(0, x / 2)];

		for (int i = 0; i < glyphIndexArray.length; i++) {
			glyphIndexArray[i] = IOTool.readUSHORT(src);
		}
	}

	static int curPlatID = 8;

	public int getGlyphIndex(char cc) {
		if (platformId != name.curPlatID) {
			return 0;
		}

		int glyphIndex = 0;
		int c = 0xffff & cc;
		int lowChar = 0xff & c;
		int highChar = 0xff & (c >> 8);
		int subHeaderIndex = subHeaderKeys[highChar] / 8;
		Map2_subheader subHeader = subHeaders[subHeaderIndex];

		// Subheader 0 maps the low byte directly into the array.
		if (subHeaderIndex == 0) {
			if (lowChar >= glyphIndexArray.length) {
				return 0;
			}

			glyphIndex = glyphIndexArray[lowChar];

			if (glyphIndex > 0) {
				glyphIndex += subHeader.idDelta;
			}
		} else if ((lowChar >= subHeader.firstCode) && (lowChar < (subHeader.firstCode + subHeader.entryCount))) {
			// idRangeOffset counts bytes from its own field, so, in ushort units, one slot for
			// that field and four per later subheader lie before the array; removing them and
			// adding lowChar - firstCode gives the entry.
			int index = subHeader.idRangeOffset / 2 - (subHeaders.length - subHeaderIndex - 1) * 4 + lowChar - subHeader.firstCode - 1;

			if ((index < 0) || (index >= glyphIndexArray.length)) {
				return 0;
			}

			glyphIndex = glyphIndexArray[index];

			// A zero entry stays 0; other entries are shifted by idDelta.
			if (glyphIndex > 0) {
				glyphIndex += subHeader.idDelta;
			}
		}

		return glyphIndex;
	}
}
