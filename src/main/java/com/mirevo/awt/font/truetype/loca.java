/*
 * Loads numGlyphs + 1 glyph data offsets relative to the glyf table, so glyph i spans offsets[i]
 * to offsets[i+1]; head and maxp must be read first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class loca implements tag {
	long[] offsets;
	
	/**
	 * Expects offsets already allocated and the file positioned, as read arranges.
	 */
	public void readLong(OpenTypeFont font, RandomInputable file)
	throws IOException {
		for (int i = 0; i < font.maxp.numGlyphs + 1; i++) {
			offsets[i] = IOTool.readULONG(file);
		}
	}
	
	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1819239265); // 'loca'
		file.seek(tab[0]);
		offsets = new long[font.maxp.numGlyphs + 1];
		if(font.head.indexToLocFormat == 0) {
		   readShort(font, file);
		}else{
		   readLong(font, file);
		}
	}
	
	public void readShort(OpenTypeFont font, RandomInputable file)
			throws IOException {
		for (int i = 0; i < font.maxp.numGlyphs + 1; i++) {
			// The short format stores offsets halved; a stored 256 becomes 512.
			offsets[i] = IOTool.readUSHORT(file) * 2;
		}
	}
}
