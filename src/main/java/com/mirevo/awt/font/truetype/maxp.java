package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The 'maxp' table: the number of glyphs of the font and, from version 1.0 on, the maxima that
 * TrueType outlines need.
 * This class is used internally by OpenTypeFont.
 * @see OpenTypeFont
 */
class maxp implements tag {
	float version;
	int numGlyphs;
	int maxPoints;
	int maxContours;
	int maxCompositePoints;
	int maxCompositeContours;

	public final void read(OpenTypeFont font, RandomInputable file) throws IOException {
		// The first entry of the table's directory record is its offset in the file.
		long[] tab = (long[]) font.tableDirectory.get(OpenTypeFont.TAG_MAXP);
		file.seek(tab[0]);
		// The version is a 16.16 fixed number, so 0.5 and 1.0 compare exactly as floats.
		version = IOTool.readFIXED(file);
		numGlyphs = IOTool.readUSHORT(file);
		// version 0.5 (CFF outlines) has the glyph count only
		if (version >= 1.0f) {
			maxPoints = IOTool.readUSHORT(file);
			maxContours = IOTool.readUSHORT(file);
			maxCompositePoints = IOTool.readUSHORT(file);
			maxCompositeContours = IOTool.readUSHORT(file);
		}
	}
}
