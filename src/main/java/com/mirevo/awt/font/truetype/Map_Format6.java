/*
 * Maps a contiguous range of character codes, starting at firstCode, to glyph ids through a table
 * of entryCount entries.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format6 extends cmap {
	int firstCode, entryCount;
	int glyphIndexArray[];

	Map_Format6(int platform, int encoding, int format, int len, int offset) {
		super(platform, encoding, format, len, offset);
	}

	public void readExt(RandomInputable src) throws IOException {
		firstCode = IOTool.readUSHORT(src);
		entryCount = IOTool.readUSHORT(src);
		glyphIndexArray = new int[entryCount];

		for (int i = 0; i < entryCount; i++) {
			glyphIndexArray[i] = IOTool.readUSHORT(src);
		}
	}

	public int getGlyphIndex(char cc) {
		int c = 0xffff & cc;

		if (platformId != name.curPlatID) {
			return 0;
		}

		// With firstCode 32 and entryCount 95, 'A' (65) reads entry 33, while 127 gives 95, falls
		// outside and returns 0.
		if ((c < firstCode) || ((c - firstCode) >= entryCount)) {
			return 0;
		}

		return glyphIndexArray[c - firstCode];
	}
}
