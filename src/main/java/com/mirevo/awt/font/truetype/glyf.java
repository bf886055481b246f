/*
 * Decodes one glyph from the glyf table. A glyph with a positive contour count yields flags and
 * absolute point coordinates; otherwise the data is read as a chain of composite components.
 * readGlyf finds each glyph through loca offsets, so loca must already be loaded.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

class glyf implements tag {
	short numberOfContours;
	int xMin, yMin, xMax, yMax;
	int[] endPtsOfContours;
	int instructionLength;
	byte[] instructions;
	byte[] flags;
	short[] xCoords;
	short[] yCoords;
	int pointCount;

	Vector components;

	public final void read(OpenTypeFont font, RandomInputable file)
			throws IOException {
		numberOfContours = IOTool.readSHORT(file); // 0
		xMin = IOTool.readSHORT(file); // 2
		yMin = IOTool.readSHORT(file); // 4
		xMax = IOTool.readSHORT(file); // 6
		yMax = IOTool.readSHORT(file); // 8

		if (numberOfContours > 0) {
			endPtsOfContours = new int[numberOfContours];
			for (int i = 0; i < numberOfContours; i++) {
				endPtsOfContours[i] = IOTool.readUSHORT(file);
			}

			// The last contour's end point index plus one is the total point count.
			pointCount = endPtsOfContours[numberOfContours - 1] + 1;
			/*
			 * This kind of glyph data consists of the following parts -
			 * instructionLength - instructions - flags[pointCount] -
			 * xcoordinates[pointCount] - ycoordinates[pointCount]
			 */
			instructionLength = IOTool.readUSHORT(file);
			if (instructionLength != 0) {
				instructions = new byte[instructionLength];
				file.read(instructions);
			}
			xCoords = new short[pointCount];
			yCoords = new short[pointCount];
			flags = new byte[pointCount];
			int index = 0;
			while (index < pointCount) {
				byte flag = file.readByte();
				flags[index++] = flag;
				// Flag bit 8 means the next byte repeats this flag that many more times; repeats
				// past pointCount are read but dropped.
				if ((flag & 8) != 0) {
					int repeat = IOTool.readUBYTE(file);
					while (repeat-- > 0) {
						if (index < pointCount)
							flags[index++] = flag;
					}
				}
			}
			int xCoordinate = 0;
			for (int idx = 0; idx < pointCount; idx++) {
				byte flag = flags[idx];
				// Bit 2 marks a one-byte delta whose sign comes from bit 16 (set means positive);
				// without bit 2, bit 16 means the coordinate repeats the previous one, else a
				// two-byte delta follows.
				if ((flag & 2) != 0) {
					if ((flag & 16) != 0) {
						xCoordinate += IOTool.readUBYTE(file);
					} else {
						xCoordinate -= IOTool.readUBYTE(file);
					}
				} else if ((flag & 16) == 0) {
					// The delta is read unsigned, but the running sum is cut to 16 bits when
					// stored, so a raw 0xFFFF after 10 gives 65545, stored as 9.
					xCoordinate += IOTool.readUSHORT(file);
				}
				xCoords[idx] = (short) xCoordinate;
			}
			int yCoordinate = 0;
			for (int i = 0; i < pointCount; i++) {
				byte flag = flags[i];
				// Same scheme as x, using bits 4 and 32.
				if ((flag & 4) != 0) {
					if ((flag & 32) != 0) {
						yCoordinate += IOTool.readUBYTE(file);
					} else {
						yCoordinate -= IOTool.readUBYTE(file);
					}
				} else if ((flag & 32) == 0) {
					yCoordinate += IOTool.readUSHORT(file);
				}
				yCoords[i] = (short) yCoordinate;
			}
		} else {
			int tmp;
			components = new Vector(5);
			do {
				tmp = IOTool.readUSHORT(file); /* flags */
				comGlyf comp = new comGlyf();
				comp.read(file, tmp);
				// Bit 32 of each component's flags says another component follows.
				components.addElement(comp);
			} while ((tmp & 32) != 0);
		}
	}

	public static final glyf[] make(OpenTypeFont font, RandomInputable file)
			throws IOException {
		long[] tab = (long[]) font.tableDirectory.get(1735162214); // 'glyf'

		// Only the array is created here; no glyph data is read.
		return new glyf[font.maxp.numGlyphs];
	}

	public static final glyf readGlyf(OpenTypeFont font, int gid,
			RandomInputable file) throws IOException {
		glyf glyph = new glyf();
		long[] tab = (long[]) font.tableDirectory.get(1735162214); // 'glyf'
		// Equal consecutive offsets mean the glyph has no outline, so an empty glyf object is
		// returned without reading.
		if (font.loca.offsets[gid + 1] - font.loca.offsets[gid] > 0) {
			file.seek(tab[0] + font.loca.offsets[gid]);
			glyph.read(font, file);
		}
		return glyph;
	}
}
