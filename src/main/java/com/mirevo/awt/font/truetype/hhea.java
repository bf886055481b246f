/*
 * Reads the horizontal header, or the vertical one when vertical is set before read, with one
 * shared layout. numberOfHMetrics sizes the hmtx arrays, so this table must be read first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class hhea implements tag {
	int ascender;
	int descender;
	int lineGap;
	int advanceWidthMax;
	int minLeftSideBearing;
	int minRightSideBearing;
	int xMaxExtent;
	short caretSlopeRise;
	short caretSlopeRun;
	short caretOffset;
	int numberOfHMetrics;
	boolean vertical = false;

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		// 'vhea' or 'hhea'
		long[] tab = (long[]) font.tableDirectory
				.get(vertical ? 1986553185 : 1751672161);
		file.seek(tab[0]);
		// Skips the 4-byte version.
		file.skipBytes(4);

		ascender = IOTool.readFWORD(file); // 4
		descender = IOTool.readFWORD(file); // 6
		lineGap = IOTool.readFWORD(file); // 8
		advanceWidthMax = IOTool.readUSHORT(file); // 10
		minLeftSideBearing = IOTool.readFWORD(file); // 12
		minRightSideBearing = IOTool.readFWORD(file); // 14
		xMaxExtent = IOTool.readFWORD(file); // 16
		caretSlopeRise = IOTool.readSHORT(file); // 18
		caretSlopeRun = IOTool.readSHORT(file); // 20

		// Skips bytes 22 to 31; the SHORT at offset 32 is what goes into caretOffset.
		file.skipBytes(10); // 22
		caretOffset = IOTool.readSHORT(file); // 32
		numberOfHMetrics = IOTool.readUSHORT(file); // 34
	}
}
