/*
 * Reads the italic angle, underline position and thickness, and fixed-pitch flag from the post
 * table header.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class post {
	float italicAngle;// 4
	short underlinePosition;// 8
	short underlineThickness;// 10
	boolean isFixedPitch;// 12

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1886352244); // 'post'
		file.seek(tab[0]);
		IOTool.readFIXED(file); // version
		italicAngle = IOTool.readFIXED(file); // 4
		underlinePosition = IOTool.readSHORT(file); // 8
		underlineThickness = IOTool.readSHORT(file); // 10
		// Only a stored value of exactly 1 counts as fixed pitch.
		isFixedPitch = (IOTool.readULONG(file) == 1); // 12
	}
}
