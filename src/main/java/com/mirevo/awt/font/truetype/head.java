/*
 * Reads selected fields of the font header at fixed byte offsets: flags, units per em, the
 * bounding box, style bits and indexToLocFormat, which loca uses to choose 16- or 32-bit offsets.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class head implements tag {
	int unitsPerEm; // 18 UShort
	int flags; // 16 USHORT
	boolean baselineAtZero;
	boolean leftSideBearingAtZero;

	int macStyle; // 44 USHORT
	short lowestRecPPEM; // 46 SHORT
	short indexToLocFormat; // 50 SHORT
	short fontDirectionHint; // 48 SHORT

	int xMin, yMin, xMax, yMax; // 36,38,40,42

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1751474532); // 'head'
		file.seek(tab[0]);

		// Skips version, font revision, checksum adjustment and magic number, four 4-byte fields.
		file.skipBytes(16); // 0
		flags = IOTool.readUSHORT(file); // 16
		unitsPerEm = IOTool.readUSHORT(file); // 18
		file.skipBytes(16); // 20
		// created: LONGDATETIME
		// modified: LONGDATETIME

		xMin = IOTool.readSHORT(file); // 36
		yMin = IOTool.readSHORT(file); // 38
		xMax = IOTool.readSHORT(file); // 40
		yMax = IOTool.readSHORT(file); // 42

		// Bit 0 and bit 1 of flags give the two booleans.
		baselineAtZero = (flags & 1) != 0;
		leftSideBearingAtZero = (flags & 2) != 0;
		// Reads continue in file order, so this sequence must match offsets 44 to 50.
		macStyle = IOTool.readUSHORT(file); // 44
		lowestRecPPEM = IOTool.readSHORT(file); // 46
		fontDirectionHint = IOTool.readSHORT(file); // 48
		indexToLocFormat = IOTool.readSHORT(file); // 50
	}
}
