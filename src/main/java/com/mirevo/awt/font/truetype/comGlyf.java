/*
 * Holds one component of a composite glyph: the referenced glyph index, an x/y offset and a 2x2
 * scale matrix read from the component record, and maps points of that glyph through the matrix
 * and offset into the composite's space.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class comGlyf {
	int flags;
	int glyphIndex;
	float xScale;
	float scale01;
	float scale10;
	float yScale;
	float offsetX;
	float offsetY;

	public float getX(float scale, float x, float y) {
		// With xScale 1, scale10 0, offsetX 100, point x 50 and scale 0.5 this gives (50 + 100) *
		// 0.5 = 75.
		return (xScale * x + scale10 * y + offsetX) * scale;
	}

	/**
	 * flg is the flags word the caller already read; these reads must consume exactly this
	 * component's bytes so the next component starts in the right place.
	 */
	public void read(RandomInputable file, int flg) throws IOException {
		this.flags = flg;
		glyphIndex = IOTool.readUSHORT(file);

		// Bit 0x1 selects 2-byte arguments; with only bit 0x2 they are signed bytes, and with
		// neither they are unsigned bytes.
		if (((flg & 0x1) != 0) && ((flg & 0x2) != 0)) {
			offsetX = IOTool.readSHORT(file); // arg1
			offsetY = IOTool.readSHORT(file); // arg2
		} else if (!((flg & 0x1) != 0) && ((flg & 0x2) != 0)) {
			offsetX = file.readByte();
			offsetY = file.readByte();
		} else if (((flg & 0x1) != 0) && !((flg & 0x2) != 0)) {
			offsetX = IOTool.readSHORT(file);
			offsetY = IOTool.readSHORT(file);
		} else if (!((flg & 0x1) != 0) && !((flg & 0x2) != 0)) {
			offsetX = IOTool.readUBYTE(file);
			offsetY = IOTool.readUBYTE(file);
		}

		// Only one transform form is read, tested in the order 0x80, 0x40, 0x08; scale01 and
		// scale10 stay 0 unless the two-by-two form is present.
		if ((flg & 0x80) != 0) {
			// WE_HAVE_A_TWO_BY_TWO
			xScale = IOTool.readF2DOT14(file);
			scale01 = IOTool.readF2DOT14(file);
			scale10 = IOTool.readF2DOT14(file);
			yScale = IOTool.readF2DOT14(file);
		} else if ((flg & 0x40) != 0) {
			// WE_HAVE_AN_X_AND_Y_SCALE
			xScale = IOTool.readF2DOT14(file);
			yScale = IOTool.readF2DOT14(file);
		} else if ((flg & 0x08) != 0) {
			// WE_HAVE_A_SCALE
			xScale = yScale = IOTool.readF2DOT14(file);
		} else {
			xScale = yScale = 1.0f;
		}
	}

	public float getXScale() {
		return xScale;
	}

	public float getYScale() {
		return yScale;
	}

	public float getY(float scale, float x, float y) {
		return (scale01 * x + yScale * y + offsetY) * scale;
	}
}
