/*
 * Reads numberOfHMetrics pairs of advance width and left side bearing, 4 bytes per pair, so hhea
 * must be loaded before this table.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class hmtx implements tag {

	int[] advanceWidths, leftSideBearings;

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1752003704); // 'hmtx'
		file.seek(tab[0]);

		advanceWidths = new int[font.hhea.numberOfHMetrics];
		leftSideBearings = new int[font.hhea.numberOfHMetrics];
		for (int i = 0; i < advanceWidths.length; i++) {
			advanceWidths[i] = IOTool.readFWORD(file);
			leftSideBearings[i] = IOTool.readFWORD(file);
		}
	}
}
