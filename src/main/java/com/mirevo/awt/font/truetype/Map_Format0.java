/*
 * Maps characters through a 256-entry byte table to glyph ids, giving 0 for other platforms and
 * for codes above 255.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * @see OpenTypeFont
 */
class Map_Format0 extends cmap {
	byte[] glyphIndexArray = null;

	Map_Format0(int platform, int encoding, int format, int len, int offset) {
		super(platform, encoding, format, len, offset);
	}

	public void readExt(RandomInputable src) throws IOException {
		glyphIndexArray = new byte[256];
		src.read(glyphIndexArray);
	}

	public int getGlyphIndex(char c) {
		if (platformId != name.curPlatID) {
			return 0;
		}

		int i = 0xffff & c;

		// Bytes are signed, so the mask turns a stored -56 into glyph 200.
		return (glyphIndexArray.length > i ? glyphIndexArray[i] : 0) & 0xff;
	}
}
